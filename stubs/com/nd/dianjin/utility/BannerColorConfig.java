/*
 * Stand-in for the DianJin ad and billing SDK (not shipped here): the colours (ARGB) of an
 * OfferBanner.
 */
package com.nd.dianjin.utility;

public class BannerColorConfig {
	private int backgroundColor = 0xff000000;
	private int detailColor = 0xffffffff;
	private int nameColor = 0xffffffff;
	private int rewardColor = 0xffffffff;

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setDetailColor(int color) {
		detailColor = color;
	}

	public void setNameColor(int color) {
		nameColor = color;
	}

	public void setRewardColor(int color) {
		rewardColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getDetailColor() {
		return detailColor;
	}

	public int getNameColor() {
		return nameColor;
	}

	public int getRewardColor() {
		return rewardColor;
	}
}
