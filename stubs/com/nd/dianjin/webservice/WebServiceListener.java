/*
 * Stand-in for the DianJin ad and billing SDK (not shipped here): the answer to a request that
 * RequestHelper.conditionalMonitor sends.
 */
package com.nd.dianjin.webservice;

public interface WebServiceListener<T> {
	/** EventType is DianJinPlatform.DIANJIN_SUCCESS or an error code; result is read on success. */
	void onResponse(int EventType, T result);
}
