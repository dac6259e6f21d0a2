/*
 * Draws a nine-patch panel with GameMenu's shared say image and colour, either onto a given
 * Graphics or into a new off-screen image; loadIni must load that image first.
 */
package ui;

import basic.Resource;

import game.GameMenu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Skin {
	public void drawRect(Graphics g, int x, int y, int width, int height) {
		GameMenu.drawNinePatch(g, GameMenu.m_imgSay, x, y, width, height, true,
				GameMenu.sayColor);
	}

	public Image getBufferImage(int x, int y) {
		Image img = Image.createImage(x, y);
		Graphics pGraphics = img.getGraphics();
		drawRect(pGraphics, 0, 0, x, y);
		return img;
	}

	public void loadIni(String sFileName) {
		GameMenu.m_imgSay = Resource.getImage(GameMenu.m_imgSay, "/ui/say.png");
	}
}
