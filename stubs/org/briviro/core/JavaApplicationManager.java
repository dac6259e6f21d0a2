/*
 * Stand-in for the J2ME runtime of the phone package (a host, not shipped here): it hands out the
 * Activity that its caller set, which ResourceUtils loads bitmaps from.
 */
package org.briviro.core;

import android.app.Activity;

public class JavaApplicationManager {
	private static final JavaApplicationManager instance = new JavaApplicationManager();

	private final AndroidActivityProxy activityProxy = new AndroidActivityProxy();

	public static JavaApplicationManager getInstance() {
		return instance;
	}

	public AndroidActivityProxy getAndroidActivityProxy() {
		return activityProxy;
	}

	public static class AndroidActivityProxy {
		private Activity activity;

		public Activity getActivity() {
			return activity;
		}

		public void setActivity(Activity activity) {
			this.activity = activity;
		}
	}
}
