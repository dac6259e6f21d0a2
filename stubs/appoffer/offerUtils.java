package appoffer;

import Sms.Sms_2;

/**
 * Stand-in for the phone package's ad-offer and billing service (not rebuilt here). The offer
 * points stay 0. Message 3 is a purchase: it always answers unpaid, as Sms_2's failed send state,
 * and resumes the waiting script with that state. 1 (init), 2 (fetch points) and 5 (show the
 * offer wall) change nothing.
 */
public class offerUtils {

	public static long point = 0;

	public static void sendHandlerMessage(int what, int type) {
		if (what == 3) {
			Sms_2.iCurSendState = Sms_2.SMS_SEND_ERROR;
			if (Sms_2.smsKsox != null) {
				Sms_2.smsKsox.setRetVal(Sms_2.SMS_SEND_ERROR);
				Sms_2.smsKsox.setWait(true);
			}
		}
	}
}
