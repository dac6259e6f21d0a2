/*
 * Stand-in for the DianJin ad and billing SDK (not shipped here): the service that
 * DianJinPlatform.initialize starts and destroy stops. It does nothing while it runs.
 */
package com.nd.dianjin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PackageChangedService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
