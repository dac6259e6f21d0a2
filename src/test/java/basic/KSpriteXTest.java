/*
 * Tests KSpriteX without a running MIDlet. setUpDevice installs a MicroEmulator device once so
 * that Image works. load reads a fresh sprite before every test, so no test's frame, action or
 * position leaks into another. The tests cover parsing, the action and frame rules, copies,
 * painting under a clip, and a failed load.
 */
package basic;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;

/**
 * /sprite/test.* come from /work/tools/spritegen.py: sprite_grid(8, 6, [[0, 1, 2], [3]], cols=2,
 * refs={3: [(5, -4)]}) (reference point at each frame's bottom centre) and png(16, 12, (255, 0, 0)).
 */
public class KSpriteXTest {

	private KSpriteX sprite;

	/** Images need MicroEmulator's device; a J2SEDevice with no window or input thread is enough. */
	@BeforeClass
	public static void setUpDevice() {
		System.setProperty("java.awt.headless", "true");
		// Only the display and fonts are real; resources come from the class path, and
		// platformRequest refuses every URL.
		EmulatorContext context = new EmulatorContext() {
			private DeviceDisplay display = new J2SEDeviceDisplay(this);
			private FontManager fonts = new J2SEFontManager();
			public DisplayComponent getDisplayComponent() { return null; }
			public InputMethod getDeviceInputMethod() { return null; }
			public DeviceDisplay getDeviceDisplay() { return display; }
			public FontManager getDeviceFontManager() { return fonts; }
			public InputStream getResourceAsStream(String name) { return KSpriteXTest.class.getResourceAsStream(name); }
			public boolean platformRequest(String url) { return false; }
		};
		J2SEDevice device = new J2SEDevice();
		device.init(context);
		// Image.createImage looks the device up here, so it must be set before any test builds an
		// image.
		DeviceFactory.setDevice(device);
	}

	@Before
	public void load() throws IOException {
		// Without a running MIDlet, createImage(String) cannot find class-path files; a stream can.
		Image image = Image.createImage(KSpriteXTest.class.getResourceAsStream("/sprite/test.png"));
		sprite = new KSpriteX(0, 0);
		// The file holds four 8x6 frames and actions [[0, 1, 2], [3]]; frame 3 has the one
		// reference point (5, -4).
		sprite.loadSpx("/sprite/test.sprite", image);
	}

	@Test
	public void loadsActionsFramesAndReferencePoints() {
		assertEquals("/sprite/test.sprite", sprite.spxName);
		assertEquals(2, sprite.getActionCount());
		assertEquals(3, sprite.getSequenceLength());
		assertEquals(8, sprite.getFrameWidth());
		assertEquals(6, sprite.getFrameHeight());
		// Action 1's frame 0 is frame index 3, whose point 0 is (5, -4).
		assertEquals(5, sprite.getRefPosX(0, 1, 0));
		assertEquals(-4, sprite.getRefPosY(0, 1, 0));
		// For index 1, slot 6 + 2 * 1 + 0 = 8 is past the 8 shorts of frame 3, so the result is 0.
		assertEquals(0, sprite.getRefPosX(1, 1, 0));
	}

	@Test
	public void sameActionKeepsFrameOtherActionRestarts() {
		// Frame 0 becomes 1. setAction(0) names the current action, so the frame stays 1; action 1
		// restarts at 0; action 5 is past the 2 actions and is ignored.
		sprite.update();
		sprite.setAction(0);
		assertEquals(1, sprite.getFrame());
		sprite.setAction(1);
		assertEquals(1, sprite.getAction());
		assertEquals(0, sprite.getFrame());
		sprite.setAction(5);
		assertEquals(1, sprite.getAction());
	}

	@Test
	public void updateWrapsAndActionEndsOnLastFrame() {
		// With length 3: 0 → 1 (not last), 1 → 2 (last, since 2 = 3 - 1), then (2 + 1) % 3 = 0;
		// setFrame(7) is outside 0..2 and is ignored.
		sprite.update();
		assertFalse(sprite.ActionEnd());
		sprite.update();
		assertEquals(2, sprite.getFrame());
		assertTrue(sprite.ActionEnd());
		sprite.update();
		assertEquals(0, sprite.getFrame());
		sprite.setFrame(7);
		assertEquals(0, sprite.getFrame());
	}

	@Test
	public void copyTakesStateThenAnimatesOnItsOwn() {
		sprite.setPosition(30, 40);
		sprite.update();
		// The copy takes frame 1 and position (30, 40); its own update and move below leave the
		// original unchanged.
		KSpriteX copy = new KSpriteX(sprite);
		assertEquals(1, copy.getFrame());
		assertEquals(30, copy.getX());
		assertSame(sprite.getImage(), copy.getImage());
		copy.update();
		copy.move(5, -5);
		assertEquals(1, sprite.getFrame());
		assertEquals(40, sprite.getY());
		sprite.release();
		sprite.release();
		assertNull(sprite.getImage());
		assertNotNull(copy.getImage());
		// release drops only the image, so a copy made afterwards still shares the 2 actions.
		assertEquals(2, new KSpriteX(sprite).getActionCount());
	}

	@Test
	public void paintDrawsAtXYAndKeepsPosition() {
		Image screen = Image.createImage(40, 40);
		Graphics g = screen.getGraphics();
		sprite.setPosition(1, 1);
		g.setClip(0, 0, 20, 40);
		// The explicit point overrides the stored position (1, 1). The frame's offsets are (-4,
		// -6), so it is drawn from (16, 14).
		sprite.paint(g, 20, 20);
		assertEquals(1, sprite.getX());
		assertEquals(1, sprite.getY());
		// Bottom centre at (20, 20): the frame covers x 16..23, y 14..19; the clip ends at x 20.
		assertTrue(isRed(screen, 16, 14));
		assertTrue(isRed(screen, 19, 19));
		// x = 20 lies outside the clip, and y = 20 lies below the frame.
		assertFalse(isRed(screen, 20, 19));
		assertFalse(isRed(screen, 16, 20));
		sprite.setVisible(false);
		// Visible, the frame would cover x 1..8 and y 24..29, so pixel (5, 29) tests that nothing
		// was drawn.
		sprite.paint(g, 5, 30);
		assertFalse(isRed(screen, 5, 29));
	}

	@Test
	public void missingFileThrowsAndLeavesAnEmptySprite() {
		KSpriteX empty = new KSpriteX(0, 0);
		try {
			empty.loadSpx("/sprite/none.sprite", null);
			fail("no exception");
		} catch (IOException expected) {
		}
		// spxName is set before the stream lookup throws.
		assertEquals("/sprite/none.sprite", empty.spxName);
		empty.update();
		empty.setAction(1);
		// With no actions loaded, every term is 0, and setAction(1) is ignored.
		assertEquals(0, empty.getAction() + empty.getFrame() + empty.getSequenceLength()
				+ empty.getFrameWidth() + empty.getRefPosX(0, 1, 0));
		empty.paint(Image.createImage(4, 4).getGraphics());
	}

	private static boolean isRed(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		// Masks off alpha, which the image reports along with the colour.
		return (pixel[0] & 0xffffff) == 0xff0000;
	}
}
