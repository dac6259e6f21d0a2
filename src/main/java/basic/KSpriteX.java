package basic;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated sprite: frames are regions of one image, actions are sequences of frames.
 * <p>
 * File layout (name.sprite beside name.png): dword big-endian 0x42535058 ("BSPX"), u8 version 1,
 * then little-endian: u16 frameCount; per frame u8 refCount, then s16 srcX, srcY, width, height
 * (the region of the png), offX, offY (where the region's top-left is drawn, from the sprite's
 * reference point) and refCount pairs of s16 x, y (points from the reference point, such as a
 * gun's muzzle); u16 actionCount; per action u16 length, then length u16 frame indexes.
 * <p>
 * Copies share the loaded data and animate on their own. Until a load succeeds the getters give 0
 * and paint and update do nothing.
 */
public class KSpriteX {

	private static final int ID_SPRITE = 0x42535058;
	private static final int VERSION_SPRITE = 1;

	/** The resource name given to loadSpx; Resource caches sprites by it. */
	public String spxName;

	// Shared with copies. frames[i] is {srcX, srcY, width, height, offX, offY, refX0, refY0, ...};
	// actions[a] holds frame indexes.
	private short[][] frames;
	private short[][] actions;

	private Image image;
	private int action;
	private int frame;
	private int x;
	private int y;
	private int mapArrayX;
	private int mapArrayY;
	private boolean visible = true;

	public KSpriteX(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public KSpriteX(KSpriteX source) {
		frames = source.frames;
		actions = source.actions;
		spxName = source.spxName;
		image = source.image;
		action = source.action;
		frame = source.frame;
		x = source.x;
		y = source.y;
		mapArrayX = source.mapArrayX;
		mapArrayY = source.mapArrayY;
		visible = source.visible;
	}

	/**
	 * Reads the sprite data from resource name and keeps img for drawing. Throws if the file is
	 * missing, short, or has a wrong tag, version or frame index; the sprite then stays empty.
	 */
	public void loadSpx(String name, Image img) throws IOException {
		spxName = name;
		image = img;
		InputStream stream = Resource.getResourceAsStream(name);
		if (stream == null)
			throw new IOException("sprite not found: " + name);
		try {
			// The tag is big-endian, as in KTileSet; every later field is little-endian.
			if (KUtils.readDWord(stream, 0) != ID_SPRITE
					|| KUtils.readByte(stream) != VERSION_SPRITE)
				throw new IOException("not a sprite file: " + name);
			short[][] f = new short[KUtils.readWord(stream, 1)][];
			for (int i = 0; i < f.length; i++) {
				f[i] = new short[6 + 2 * KUtils.readByte(stream)];
				for (int j = 0; j < f[i].length; j++)
					f[i][j] = (short) KUtils.readWord(stream, 1);
			}
			short[][] a = new short[KUtils.readWord(stream, 1)][];
			for (int i = 0; i < a.length; i++) {
				a[i] = new short[KUtils.readWord(stream, 1)];
				for (int j = 0; j < a[i].length; j++) {
					int index = KUtils.readWord(stream, 1);
					if (index >= f.length)
						throw new IOException("bad frame index " + index + ": " + name);
					a[i][j] = (short) index;
				}
			}
			frames = f;
			actions = a;
		} finally {
			stream.close();
		}
	}

	public void setImage(Image img) {
		image = img;
	}

	public Image getImage() {
		return image;
	}

	/** Drops this sprite's image only; the loaded data stays for copies. */
	public void release() {
		image = null;
	}

	/** The same action keeps its frame; another one starts at frame 0; unknown ones are ignored. */
	public void setAction(int a) {
		if (a == action || actions == null || a < 0 || a >= actions.length)
			return;
		action = a;
		frame = 0;
	}

	public int getAction() {
		return action;
	}

	public int getActionCount() {
		return actions == null ? 0 : actions.length;
	}

	public void setFrame(int f) {
		if (f >= 0 && f < getSequenceLength())
			frame = f;
	}

	public int getFrame() {
		return frame;
	}

	/** The number of frames of the current action. */
	public int getSequenceLength() {
		if (actions == null || action >= actions.length)
			return 0;
		return actions[action].length;
	}

	/** Moves one frame on; after the last frame the action starts again at 0. */
	public void update() {
		int length = getSequenceLength();
		if (length > 0)
			frame = (frame + 1) % length;
	}

	/** True on the last frame of the action, and for an empty action, which has nothing to wait for. */
	public boolean ActionEnd() {
		return frame >= getSequenceLength() - 1;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void move(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public void setMapArraySite(int tileX, int tileY) {
		mapArrayX = tileX;
		mapArrayY = tileY;
	}

	public int getFrameWidth() {
		short[] f = currentFrame();
		return f == null ? 0 : f[2];
	}

	public int getFrameHeight() {
		short[] f = currentFrame();
		return f == null ? 0 : f[3];
	}

	/** The x of reference point index of frame f of action a, from the sprite's reference point. */
	public int getRefPosX(int index, int a, int f) {
		return getRefPos(index, a, f, 0);
	}

	/** The y of reference point index of frame f of action a, from the sprite's reference point. */
	public int getRefPosY(int index, int a, int f) {
		return getRefPos(index, a, f, 1);
	}

	public void paint(Graphics g) {
		paint(g, x, y);
	}

	/** Draws the current frame with the reference point at (px, py), under the caller's clip. */
	public void paint(Graphics g, int px, int py) {
		short[] f = currentFrame();
		if (!visible || image == null || f == null)
			return;
		// drawRegion throws for a region outside the image (a png that does not match the file).
		if (f[0] < 0 || f[1] < 0 || f[0] + f[2] > image.getWidth() || f[1] + f[3] > image.getHeight())
			return;
		g.drawRegion(image, f[0], f[1], f[2], f[3], 0, px + f[4], py + f[5],
				Graphics.TOP | Graphics.LEFT);
	}

	private short[] currentFrame() {
		if (getSequenceLength() == 0)
			return null;
		return frames[actions[action][frame]];
	}

	private int getRefPos(int index, int a, int f, int axis) {
		if (actions == null || a < 0 || a >= actions.length || f < 0 || f >= actions[a].length)
			return 0;
		short[] box = frames[actions[a][f]];
		int i = 6 + 2 * index + axis;
		return index < 0 || i >= box.length ? 0 : box[i];
	}
}
