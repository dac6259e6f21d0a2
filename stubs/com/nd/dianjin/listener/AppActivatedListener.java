/*
 * Stand-in for the DianJin ad and billing SDK (not shipped here): the listener that
 * DianJinPlatform.setAppActivatedListener takes.
 */
package com.nd.dianjin.listener;

public interface AppActivatedListener {
	/** act is DianJinPlatform.APP_ACTIVATED_SUCESS or APP_ACTIVATED_ERROR; data is the reward. */
	void onAppActivatedResponse(int act, Float data);
}
