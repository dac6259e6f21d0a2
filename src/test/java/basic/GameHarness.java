package basic;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import draw.LogoDraw;
import draw.MainMenuDraw;

/**
 * One game session for a test class: BeginMidlet in MicroEmulator's Headless (640x360, RMS in
 * memory). Static state is per JVM and surefire forks one JVM per test class, so a class gets one
 * MIDlet. Key codes are MIDP codes, as /phone/keyset.ini maps them.
 */
public final class GameHarness {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
			SOFT_RIGHT = -7, STAR = 42, POUND = 35;
	/** One frame of BasicCanvas.run, in ms. */
	public static final int FRAME = BasicCanvas.eachFrameTime;

	private static boolean started;

	private GameHarness() {
	}

	/** Starts the MIDlet once and waits until its canvas is the current displayable. */
	public static synchronized void start() {
		if (started)
			return;
		started = true;
		System.setProperty("java.awt.headless", "true");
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

	/** Waits until cond holds, checking every frame; fails the test after timeoutMs, naming what. */
	public static void await(String what, BooleanSupplier cond, long timeoutMs) {
		if (!waitFor(cond, timeoutMs))
			fail("timed out after " + timeoutMs + " ms waiting until " + what);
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

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
