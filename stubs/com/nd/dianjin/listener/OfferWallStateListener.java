/*
 * Stand-in for the DianJin ad and billing SDK (not shipped here): the listener that
 * DianJinPlatform.setOfferWallStateListener takes.
 */
package com.nd.dianjin.listener;

public interface OfferWallStateListener {
	/** code is DianJinPlatform.DIANJIN_OFFERWALL_START or DIANJIN_OFFERWALL_DESTROY. */
	void onOfferWallState(int code);
}
