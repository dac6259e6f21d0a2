package KBG;

import javax.microedition.lcdui.Graphics;

/**
 * A layer of the map: its position and its size in pixels.
 */
public class KLayer {

	public int x, y;
	public short width, height;

	public KLayer() {
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void paint(Graphics g) {
	}
}
