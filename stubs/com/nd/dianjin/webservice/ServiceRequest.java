/*
 * Stand-in for the DianJin ad and billing SDK (not shipped here): a request to the service, with
 * only the setters that DianJinPlatform calls. Nothing is sent anywhere; RequestHelper answers it.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

public class ServiceRequest {
	static int appId;
	static String appKey;

	short act;
	byte encryptionMethod;
	String orderSerial;
	float amount;
	int actId;

	public ServiceRequest(Context context) {
	}

	public static void setAppId(int id) {
		appId = id;
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	public void setAct(short act) {
		this.act = act;
	}

	public void setEncryptionMethod(byte method) {
		encryptionMethod = method;
	}

	public void setOrder_serial(String serial) {
		orderSerial = serial;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setActId(int actId) {
		this.actId = actId;
	}
}
