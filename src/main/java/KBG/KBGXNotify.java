/*
 * Callback through which KBGX lets callers draw between tile layers and priority passes.
 */
package KBG;

import javax.microedition.lcdui.Graphics;

public interface KBGXNotify {
	void drawPRI(Graphics g, int index, int pri, int pri2, KBGX bgx);
}
