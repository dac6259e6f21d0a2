/*
 * Stand-in for the DianJin ad and billing SDK (not shipped here): instead of the service, one
 * account kept in this process. It starts at 0 points and only setBalance, which a test calls,
 * puts points on it. Answers reach the listener on the main thread, after the call returns.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.dianjin.DianJinPlatform;

public class RequestHelper {
	private static float balance = 0;
	private static int lastConsumptionId = 0;

	/** For tests only: sets the stand-in account's points. */
	public static synchronized void setBalance(float points) {
		balance = points;
	}

	public static synchronized float getBalance() {
		return balance;
	}

	/**
	 * GET_BALANCE answers DIANJIN_SUCCESS with the balance (a Float). CONSUMPTION above the
	 * balance answers DIANJIN_ERROR_BALANCE_NO_ENOUGH; otherwise it takes the amount off and
	 * answers DIANJIN_SUCCESS with a new consumption id (an Integer). Any other act is a
	 * DIANJIN_ERROR.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void conditionalMonitor(Context context, ServiceRequest request,
			final WebServiceListener listener) {
		final int code;
		final Object result;
		synchronized (RequestHelper.class) {
			if (request.act == DianJinPlatform.GET_BALANCE) {
				code = DianJinPlatform.DIANJIN_SUCCESS;
				result = Float.valueOf(balance);
			} else if (request.act == DianJinPlatform.CONSUMPTION) {
				if (request.amount > balance) {
					code = DianJinPlatform.DIANJIN_ERROR_BALANCE_NO_ENOUGH;
					result = null;
				} else {
					balance -= request.amount;
					code = DianJinPlatform.DIANJIN_SUCCESS;
					result = Integer.valueOf(++lastConsumptionId);
				}
			} else {
				code = DianJinPlatform.DIANJIN_ERROR;
				result = null;
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResponse(code, result);
			}
		});
	}
}
