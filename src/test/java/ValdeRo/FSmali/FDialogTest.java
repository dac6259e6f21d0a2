/*
 * Runs FDialog under Robolectric. The first test shows the notice twice and checks that only the
 * first show opens a dialog and counts it. The second test clicks JoinQQ and checks the intent it
 * starts.
 */
package ValdeRo.FSmali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The notice shows once; the count is kept in SharedPreferences. */
@RunWith(RobolectricTestRunner.class)
public class FDialogTest {

	@Test
	public void showsTheNoticeOnlyTheFirstTime() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FDialog.show(activity);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(notice);
		assertTrue(notice.isShowing());
		// The count is stored under "time" in the preferences named by FDialog.key.
		assertEquals(1, activity.getSharedPreferences(FDialog.key, Activity.MODE_PRIVATE).getInt("time", 0));
		notice.dismiss();

		FDialog.show(activity);
		// The latest dialog is still the first one, so the second show built none and left the
		// count at 1.
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, activity.getSharedPreferences(FDialog.key, Activity.MODE_PRIVATE).getInt("time", 0));
	}

	@Test
	public void joinQQHandsOnToJoinQQGroup() {
		// The started intent is read back from this same activity.
		FDialog.con = Robolectric.buildActivity(Activity.class).setup().get();
		// JoinQQ.onClick ignores both arguments.
		new JoinQQ().onClick(null, 0);
		assertTrue(shadowOf(FDialog.con).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://"));
	}
}
