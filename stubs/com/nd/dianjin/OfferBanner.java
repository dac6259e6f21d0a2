/*
 * Stand-in for the DianJin ad and billing SDK (not shipped here): the ad banner. It fetches no
 * ads; it shows one plain banner (name, detail and reward lines) in the configured colours.
 */
package com.nd.dianjin;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.dianjin.utility.BannerColorConfig;

public class OfferBanner extends LinearLayout {

	public enum AnimationType {
		ANIMATION_PUSHLEFT,
	}

	/** interval is how often a real banner would change (ms); this one never changes. */
	public OfferBanner(Context context, int interval, AnimationType animation,
			BannerColorConfig config) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(config.getBackgroundColor());
		addLine(context, "点金推广", config.getNameColor());
		addLine(context, "暂无推广应用", config.getDetailColor());
		addLine(context, "奖励M币:0", config.getRewardColor());
	}

	private void addLine(Context context, String text, int color) {
		TextView line = new TextView(context);
		line.setText(text);
		line.setTextColor(color);
		addView(line);
	}
}
