package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the WMA interface (JSR 120, not served): the part that Sms_2 uses. MicroEmulator's
 * Connector refuses "sms://", so no connection of this type is ever opened here.
 */
public interface MessageConnection extends Connection {

	Message newMessage(String type);

	void send(Message msg) throws IOException;
}
