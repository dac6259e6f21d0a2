package basic;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import Actor.Player;
import Sms.Sms_2;
import draw.DialogueDraw;
import draw.LogoDraw;
import draw.MainMenuDraw;
import draw.MapDraw;
import draw.UtilsDrawWords;
import game.GameMenu;
import game.Goods;

/**
 * One game session for a test class: BeginMidlet in MicroEmulator's Headless (640x360, RMS in
 * memory). Static state is per JVM and surefire forks one JVM per test class, so a class gets one
 * MIDlet. Key codes are MIDP codes, as /phone/keyset.ini maps them.
 */
public final class GameHarness {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
			SOFT_RIGHT = -7, STAR = 42, POUND = 35, KEY_1 = '1', KEY_2 = '2', KEY_4 = '4', KEY_6 = '6',
			KEY_8 = '8';
	/** One frame of BasicCanvas.run, in ms. */
	public static final int FRAME = BasicCanvas.eachFrameTime;

	/** What MicroEmulator reported, in order (a platformRequest's URL is reported so). */
	public static final List<String> messages = new CopyOnWriteArrayList<>();

	private static boolean started;

	private GameHarness() {
	}

	/** Starts the MIDlet once and waits until its canvas is the current displayable. */
	public static synchronized void start() {
		if (started)
			return;
		started = true;
		System.setProperty("java.awt.headless", "true");
		Message.addListener((level, title, text, throwable) -> messages.add(text));
		Thread t = new Thread(() -> Headless.main(new String[] { "--appclassloader", "system",
				"--resizableDevice", "640", "360", "basic.BeginMidlet" }), "headless");
		t.setDaemon(true);
		t.start();
		await("the MIDlet shows its canvas", () -> BeginMidlet.midlet != null
				&& display() != null && display().getCurrent() == BasicCanvas.canvas, 20000);
	}

	/** The MIDlet's display access (null before it starts or after it is destroyed). */
	public static DisplayAccess display() {
		if (BeginMidlet.midlet == null || MIDletBridge.getMIDletContext(BeginMidlet.midlet) == null)
			return null;
		MIDletAccess access = MIDletBridge.getMIDletAccess(BeginMidlet.midlet);
		return access == null ? null : access.getDisplayAccess();
	}

	/** Presses a key for three frames, releases it (unless that ended the MIDlet), waits three frames. */
	public static void press(int code) {
		display().keyPressed(code);
		sleep(3 * FRAME);
		DisplayAccess d = display();
		if (d != null)
			d.keyReleased(code);
		sleep(3 * FRAME);
	}

	/** Holds a key until cond holds (fails after timeoutMs), releases it, waits two frames. */
	public static void hold(int code, String what, BooleanSupplier cond, long timeoutMs) {
		display().keyPressed(code);
		try {
			await(what, cond, timeoutMs);
		} finally {
			display().keyReleased(code);
			sleep(2 * FRAME);
		}
	}

	/** Holds a key for ms milliseconds, releases it, waits two frames. */
	public static void holdFor(int code, long ms) {
		display().keyPressed(code);
		sleep(ms);
		display().keyReleased(code);
		sleep(2 * FRAME);
	}

	/** Presses code, then waits up to everyMs for cond, until it holds; fails after timeoutMs. */
	public static void pressUntil(int code, String what, BooleanSupplier cond, long timeoutMs, long everyMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out after " + timeoutMs + " ms pressing " + code + " until " + what + " ["
						+ describe() + "]");
			press(code);
			waitFor(cond, everyMs);
		}
	}

	/** Waits until cond holds, checking every frame; fails after timeoutMs, naming what and the state. */
	public static void await(String what, BooleanSupplier cond, long timeoutMs) {
		if (!waitFor(cond, timeoutMs))
			fail("timed out after " + timeoutMs + " ms waiting until " + what + " [" + describe() + "]");
	}

	/** True as soon as cond holds, false when timeoutMs passes first. */
	public static boolean waitFor(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			try {
				if (cond.getAsBoolean())
					return true;
			} catch (RuntimeException e) {
				// state read while the game thread changes it: try again next frame
			}
			sleep(FRAME);
		}
		return cond.getAsBoolean();
	}

	/** The draw on top of the game's stack (it gets the keys), or null. */
	public static Draw top() {
		return BasicCanvas.drawVector == null ? null : BasicCanvas.getTopCanvas();
	}

	/** Paints the current screen into a 640x360 image and returns its ARGB pixels, row by row. */
	public static int[] frame() {
		Image img = Image.createImage(BasicCanvas.screenWidth, BasicCanvas.screenHeight);
		display().paint(img.getGraphics());
		int[] argb = new int[img.getWidth() * img.getHeight()];
		img.getRGB(argb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
		return argb;
	}

	/** The RGB (no alpha) of pixel (x, y) of a frame(). */
	public static int rgb(int[] frame, int x, int y) {
		return frame[y * BasicCanvas.screenWidth + x] & 0xFFFFFF;
	}

	/** Writes a frame() to a PNG file (for a person to look at). */
	public static void save(int[] frame, String path) {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(BasicCanvas.screenWidth,
				BasicCanvas.screenHeight, java.awt.image.BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight, frame, 0, BasicCanvas.screenWidth);
		try {
			javax.imageio.ImageIO.write(img, "png", new java.io.File(path));
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** True once MicroEmulator has destroyed the MIDlet (notifyDestroyed dropped its context). */
	public static boolean destroyed() {
		return BeginMidlet.midlet != null && MIDletBridge.getMIDletContext(BeginMidlet.midlet) == null;
	}

	/**
	 * Starts if needed and goes through the logo and the music question (F2: no music) to the
	 * main menu's list, past its start screen; returns the menu (its choice is item 0).
	 */
	public static MainMenuDraw toMainMenu() {
		start();
		await("the logo shows", () -> top() instanceof LogoDraw, 10000);
		await("the music question shows", () -> top() instanceof LogoDraw && BasicCanvas.musicPath != null, 10000);
		press(SOFT_RIGHT);
		await("the main menu shows", () -> top() instanceof MainMenuDraw, 5000);
		MainMenuDraw menu = (MainMenuDraw) top();
		await("the menu's start screen takes keys", () -> menu.loadEnd && menu.keyResponse
				&& menu.menuStatus == MainMenuDraw.startMenu, 5000);
		sleep(6 * FRAME);
		press(FIRE);
		await("the menu's list shows", () -> menu.menuStatus == MainMenuDraw.drawMenu, 3000);
		return menu;
	}

	/** Main menu, item 0 (new game); returns when the player has control on the town map. */
	public static void newGame() {
		toMainMenu();
		press(FIRE);
		await("the new game's town map with control", GameHarness::mapReady, 30000);
	}

	/** True while the map is on top and shown, the player has control and walks no scripted route. */
	public static boolean mapReady() {
		return top() instanceof MapDraw && MapDraw.mapDraw.show && MapDraw.stateNow == MapDraw.STATE_PLAYER_CONTROL
				&& MapDraw.player != null && MapDraw.bgx != null && MapDraw.player.stateNow != 1; // 1: a route
	}

	/**
	 * From a map script's line to the purchase screen that the script opens on offer: confirms
	 * (F1), sees the unpaid answer 购买失败 and the offer's text again, goes back (F2), and taps
	 * through the line that the script then says (who answers) until the player has control.
	 */
	public static void refusePurchaseFromAScript(String offer, String who) {
		Sms_2 sms = BeginMidlet.sms;
		pressUntil(FIRE, "the offer " + offer, () -> top() == sms && sms.smsStatus == Sms_2.SMS_DRAW_EXPLAIN,
				10000, 250);
		if (!String.join("", UtilsDrawWords.wordsArray).contains(offer))
			fail("the text names " + offer);
		press(SOFT_LEFT);
		await("the purchase fails", () -> String.valueOf(field(sms, "cueStr")).contains("购买失败"), 3000);
		await("the offer's text again", () -> sms.smsStatus == Sms_2.SMS_DRAW_EXPLAIN, 5000);
		press(SOFT_RIGHT);
		await(who + " answers", () -> top() instanceof DialogueDraw, 5000);
		pressUntil(FIRE, "control back", GameHarness::mapReady, 10000, 250);
	}

	/** The player's map cell, x. */
	public static int px() {
		return MapDraw.player.getMapArrayX();
	}

	/** The player's map cell, y. */
	public static int py() {
		return MapDraw.player.getMapArrayY();
	}

	/** How many people goods id of type (Goods.TYPE_PEO_TOOL, TYPE_PEO_EQUIPMENT) the bag holds. */
	public static int bagCount(int type, int id) {
		int n = 0;
		for (int i = 0; i < Player.peopleTool.length; i++) {
			Goods g = Player.peopleTool[i];
			if (g != null && g.goodsType == type && g.m_nId == id)
				n += Player.peopleToolCount[i];
		}
		return n;
	}

	/** The top draw, map, player cell, map state and game menu status, for failure messages. */
	public static String describe() {
		try {
			return "top=" + top() + " map=" + (MapDraw.bgx == null ? null : MapDraw.bgx.name) + " player="
					+ (MapDraw.player == null ? null
							: MapDraw.player.getClass().getSimpleName() + "(" + px() + "," + py() + ")")
					+ " state=" + MapDraw.stateNow + " menu status=" + GameMenu.m_nMenuStatus;
		} catch (RuntimeException | LinkageError e) {
			return "state unknown: " + e;
		}
	}

	/** The value of field name (private or not) that o's class declares. */
	public static Object field(Object o, String name) {
		return read(o.getClass(), o, name);
	}

	/** The value of static field name (private or not) that c declares. */
	public static Object staticField(Class<?> c, String name) {
		return read(c, null, name);
	}

	/** field(o, name) as an int. */
	public static int intField(Object o, String name) {
		return ((Number) field(o, name)).intValue();
	}

	/** field(o, name) as a boolean. */
	public static boolean boolField(Object o, String name) {
		return (Boolean) field(o, name);
	}

	/** The value of field name that c declares, in o (null: a static field). */
	private static Object read(Class<?> c, Object o, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Sleeps ms milliseconds (keeps the interrupt flag). */
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
