/*
 * Stand-in for the DianJin ad and billing SDK (not shipped here): the receiver that holds the
 * AppActivatedListener. The stand-in offers no apps, so no install ever earns a reward and the
 * listener is never called.
 */
package com.nd.dianjin.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.dianjin.listener.AppActivatedListener;

public class PackageChangedBroadcastReceiver extends BroadcastReceiver {
	private static AppActivatedListener sListener;

	public static void setListener(AppActivatedListener listener) {
		sListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
