/*
 * Drives the purchase screen with GameHarness key presses and polls the game's statics until each
 * expected state appears. newGameOnTheMap runs once for the class, so both tests share one session
 * and each must start on the map and end there, in whichever order JUnit runs them. buyState
 * snapshots money and every purchase record before a purchase so it can be compared afterwards.
 * openFromTheMap also checks pixels of the centred box.
 */
package Sms;

import static basic.GameHarness.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import Actor.Player;
import appoffer.offerUtils;
import basic.BasicCanvas;
import basic.BeginMidlet;
import basic.Draw;
import draw.MapDraw;

/**
 * The purchase screen (Sms_2, /smsmenu.s) opened with the right soft key on the map. A
 * confirmed purchase goes to the billing stand-in, which answers unpaid; the screen says so and
 * nothing is granted. Back returns to the map. One MIDlet session: a new game on the town map.
 */
public class SmsPurchaseTest {
	/**
	 * Values of BeginMidlet's m_nGameStatus: mapTakesKeys expects MAP_DRAW and openFromTheMap
	 * expects SMS_DRAW.
	 */
	private static final int MAP_DRAW = 1201, SMS_DRAW = 1901;

	@BeforeClass
	public static void newGameOnTheMap() {
		newGame();
		// newGame already waits for mapReady; mapTakesKeys is stricter, also requiring
		// keyResponse, run, DRAW_CONTENT and playerControlAble.
		await("the town map takes keys", SmsPurchaseTest::mapTakesKeys, 30000);
	}

	@Test
	public void confirmedPurchaseAnswersUnpaidAndGrantsNothing() {
		// Taken before the screen opens, so anything any offer grants shows up as a difference.
		Object[] before = buyState();
		assertEquals("no purchase sent yet", Sms_2.SMS_SEND_BEFOR, Sms_2.iCurSendState);

		Sms_2 sms = openFromTheMap();
		// Read by reflection; each row's element 1 is the offer name that the text must contain.
		String[][] offers = (String[][]) field(sms, "noteButton");
		assertTrue("the screen lists offers", offers.length >= 2);
		for (int i = 0; i < offers.length; i++) {
			final int row = i;
			// The list opens on row 0, and back from an offer keeps the choice, so one DOWN per
			// row reaches row i.
			if (i > 0) {
				press(DOWN);
				await("the choice moves to offer " + i, () -> intField(sms, "descFocus") == row, 2000);
			}
			Sms_2.iCurSendState = Sms_2.SMS_SEND_BEFOR;
			press(FIRE);
			await("offer " + offers[i][1] + " shows its text", () -> sms.smsStatus == Sms_2.SMS_DRAW_EXPLAIN, 3000);
			assertTrue("the text names the offer", String.join("", wordsShown()).contains(offers[i][1]));
			assertEquals("the text's page (/ui/rms.png)", 0x9EE4AA, rgb(frame(), 0, 0));
			assertEquals("nothing sent before confirming", Sms_2.SMS_SEND_BEFOR, Sms_2.iCurSendState);

			press(SOFT_LEFT);                            // confirm: the purchase is sent
			// String.valueOf turns a null cueStr into "null" instead of throwing inside the poll.
			await("the screen says the purchase failed", () -> sms.smsStatus == Sms_2.SMS_DRAW_SEND
					&& String.valueOf(field(sms, "cueStr")).contains("购买失败"), 3000);
			assertEquals("the billing answer: unpaid", Sms_2.SMS_SEND_ERROR, Sms_2.iCurSendState);
			// The screen returns to the text on its own after the failure cue, so this waits
			// longer than the other steps.
			await("the offer's text shows again", () -> sms.smsStatus == Sms_2.SMS_DRAW_EXPLAIN, 5000);
			assertArrayEquals("nothing granted after buying " + offers[i][1], before, buyState());

			press(SOFT_RIGHT);                           // back to the list
			await("the list shows again", () -> sms.smsStatus == Sms_2.SMS_DRAW_DESC && top() == sms, 3000);
		}
		// A second back, now from the list, leaves the screen.
		press(SOFT_RIGHT);
		await("back on the map", SmsPurchaseTest::mapTakesKeys, 3000);
		assertArrayEquals("nothing granted", before, buyState());
	}

	@Test
	public void backReturnsToTheMap() {
		Sms_2 sms = openFromTheMap();
		press(SOFT_RIGHT);
		await("back on the map from the list", SmsPurchaseTest::mapTakesKeys, 3000);
		assertFalse("the screen is off the stack", BasicCanvas.drawVector.contains(sms));

		sms = openFromTheMap();
		// The lambda below needs a final variable because sms is reassigned.
		final Sms_2 s = sms;
		press(FIRE);
		await("an offer's text shows", () -> s.smsStatus == Sms_2.SMS_DRAW_EXPLAIN, 3000);
		press(SOFT_RIGHT);
		await("the list shows again", () -> s.smsStatus == Sms_2.SMS_DRAW_DESC && top() == s, 3000);
		press(SOFT_RIGHT);
		await("back on the map from the offer", SmsPurchaseTest::mapTakesKeys, 3000);
		assertFalse("the screen is off the stack", BasicCanvas.drawVector.contains(sms));
		assertEquals(SMS_DRAW, BeginMidlet.getMidlet().m_nLastStatus);
	}

	/** Right soft key on the map: the list of offers, on top, taking keys. */
	private static Sms_2 openFromTheMap() {
		assertTrue("on the map", mapTakesKeys());
		press(SOFT_RIGHT);
		// noteButton is non-null only once the list is built, so a screen still loading does not
		// count as open.
		await("the purchase screen lists its offers", () -> top() == BeginMidlet.sms
				&& BeginMidlet.sms.smsStatus == Sms_2.SMS_DRAW_DESC && field(BeginMidlet.sms, "noteButton") != null
				&& BeginMidlet.getMidlet().m_nGameStatus == SMS_DRAW, 3000);
		Sms_2 sms = BeginMidlet.sms;
		assertFalse("the map is paused under it", MapDraw.mapDraw.keyResponse);
		// the list's box, centred, drawn from /ui/rms.png (a 2-pixel 0x9ee4aa/0x64d0b8 frame)
		int w = intField(sms, "width"), h = intField(sms, "height");
		// For example, a 400x200 box on a 640x360 screen gives x = 120 and y = 80.
		int x = (BasicCanvas.screenWidth - w) / 2, y = (BasicCanvas.screenHeight - h) / 2;
		int[] f = frame();
		assertEquals("the box's corner (/ui/rms.png)", 0x9EE4AA, rgb(f, x, y));
		// Six pixels in from the left edge at mid-height lies past the 2-pixel frame, on the box's
		// ground.
		assertEquals("the box's ground", 0x372C2D, rgb(f, x + 6, y + h / 2));
		return sms;
	}

	private static boolean mapTakesKeys() {
		MapDraw map = MapDraw.mapDraw;
		// Both checks are private or state fields, read through staticField and direct access
		// rather than through MapDraw's own methods.
		return map != null && top() == map && map.keyResponse && map.run && Draw.drawStatus == Draw.DRAW_CONTENT
				&& BeginMidlet.getMidlet().m_nGameStatus == MAP_DRAW && MapDraw.stateNow == 1
				&& (Boolean) staticField(MapDraw.class, "playerControlAble");
	}

	/** Money and every record a purchase would change. */
	private static Object[] buyState() {
		// Arrays.toString copies buyRecord's contents now; the array itself would compare equal to
		// itself even after being changed.
		return new Object[] { Player.m_nMoney, Arrays.toString(Sms_2.buyRecord), Sms_2.moneyMultiple,
				Sms_2.buyShield, Sms_2.tempBuyShield, Sms_2.concessionCard, Sms_2.playBuy, Sms_2.buyMoneyTime,
				Sms_2.isHaveKey, Sms_2.sendedNote, Sms_2.sendNoteNum, Sms_2.buyTKResult, offerUtils.point,
				MapDraw.isTouchEnemy };
	}

	private static String[] wordsShown() {
		return draw.UtilsDrawWords.wordsArray;
	}
}
