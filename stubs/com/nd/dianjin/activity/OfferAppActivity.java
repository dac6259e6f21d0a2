/*
 * Stand-in for the DianJin ad and billing SDK (not shipped here): the offer wall. It lists no
 * offers; it shows a plain wall and tells the listener when it opens and when it closes.
 */
package com.nd.dianjin.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.listener.OfferWallStateListener;

public class OfferAppActivity extends Activity {
	private static OfferWallStateListener sListener;

	public static void setActivityListener(OfferWallStateListener listener) {
		sListener = listener;
	}

	/** The "oriention" extra is the ordinal of DianJinPlatform.Oriention. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int oriention = getIntent().getIntExtra("oriention",
				DianJinPlatform.Oriention.SENSOR.ordinal());
		if (oriention == DianJinPlatform.Oriention.LANDSCAPE.ordinal()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (oriention == DianJinPlatform.Oriention.PORTRAIT.ordinal()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		TextView wall = new TextView(this);
		wall.setText("推广墙\n暂无推广应用");
		setContentView(wall);
		if (sListener != null) {
			sListener.onOfferWallState(DianJinPlatform.DIANJIN_OFFERWALL_START);
		}
	}

	@Override
	protected void onDestroy() {
		if (sListener != null) {
			sListener.onOfferWallState(DianJinPlatform.DIANJIN_OFFERWALL_DESTROY);
		}
		super.onDestroy();
	}
}
