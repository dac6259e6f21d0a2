package javax.wireless.messaging;

/** Stand-in for the WMA interface (JSR 120, not served): the part that Sms_2 uses. */
public interface Message {
}
