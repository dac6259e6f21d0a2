/*
 * Drives the DianJinDemo activity under Robolectric: each test builds a fresh activity, clicks its
 * buttons through a helper that drains the main looper, and then reads the results from views,
 * toasts, started intents and dialogs. The balance is set and read through static RequestHelper
 * calls, so it outlives each activity; tests raise it when they need money, and the After method
 * puts it back to 0.
 */
package com.nd.dianjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.webservice.RequestHelper;

import quabevo.game.zyhd.mhjj.R;

/** DianJinDemo with the stand-in account, which starts at 0 points. */
@RunWith(RobolectricTestRunner.class)
public class DianJinDemoTest {
	private DianJinDemo activity;

	@Before
	public void setUp() {
		// setup() runs create, start and resume, so the views exist before any test looks them up.
		activity = Robolectric.buildActivity(DianJinDemo.class).setup().get();
	}

	@After
	public void emptyAccount() {
		// Without this reset, a balance left by one test would change what the next one sees.
		RequestHelper.setBalance(0);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Idling runs the work the click posted, so toasts and text updates are finished before
		// the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void consume(String amount) {
		((EditText) activity.findViewById(R.id.consume_money)).setText(amount);
		click(R.id.consume);
	}

	@Test
	public void startsWithTheBannerInAdContainer() {
		LinearLayout ads = (LinearLayout) activity.findViewById(R.id.ad_container);
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof OfferBanner);
	}

	@Test
	public void checkBalanceShowsZero() {
		click(R.id.check_account);
		assertEquals("当前余额：0.0", ((TextView) activity.findViewById(R.id.show_msg)).getText().toString());
	}

	@Test
	public void consumeAboveTheBalanceIsNotEnough() {
		consume("5");
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		// The account starts at 10, so consuming 5 succeeds and leaves 10 - 5 = 5.
		RequestHelper.setBalance(10);
		consume("5");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("消费成功消费动作号为:"));
		assertEquals(5f, RequestHelper.getBalance(), 0f);
	}

	@Test
	public void emptyOrUnreadableAmountIsRefused() {
		consume("");
		assertEquals("消费金额或者消费act为空", ShadowToast.getTextOfLatestToast());
		RequestHelper.setBalance(10);
		// "." is not empty, so it passes the empty check but fails as a number; the balance stays
		// at 10.
		consume(".");
		assertEquals("消费金额格式错误", ShadowToast.getTextOfLatestToast());
		assertEquals(10f, RequestHelper.getBalance(), 0f);
	}

	@Test
	public void offerWallOpensAndCloses() {
		click(R.id.app_wall);
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(OfferAppActivity.class.getName(), intent.getComponent().getClassName());
		// The default of -1 makes a missing extra fail the test instead of matching ordinal 0.
		assertEquals(DianJinPlatform.Oriention.SENSOR.ordinal(), intent.getIntExtra("oriention", -1));
		ActivityController<OfferAppActivity> wall = Robolectric.buildActivity(OfferAppActivity.class, intent).setup();
		assertEquals("推广墙开始", ShadowToast.getTextOfLatestToast());
		wall.pause().stop().destroy();
		assertEquals("推广墙结束", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksToExit() {
		// A true return means the key was consumed: the activity shows the exit question instead.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("是否确认退出点金Demo?", shadowOf(dialog).getMessage().toString());
	}
}
