/*
 * Shows a vertical list of labelled buttons with one focused entry and reports the chosen index.
 * The caller sets position and size with setSite and setSize, then calls addSelect(String[]),
 * which builds one Frame per string from those values; setIM must be called before OK is pressed.
 * The frame list and images are static, so every instance shares them and clearMemory empties
 * them.
 */
package draw;

import basic.BasicCanvas;
import basic.BeginMidlet;
import basic.Draw;
import basic.IMessage;
import basic.KDebug;
import basic.KeyControl;
import basic.Resource;

import game.GameMenu;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SelectDraw extends Draw
{

	public static final byte SELECT = 0;
	public static final byte PAUSE = 1;
	private static Image selectImage;
	private static Image focusSelectImage;
	/**
	 * Shared by all instances; addSelect(String[]) empties it before adding.
	 */
	private static Vector selectVector = new Vector();
	private int focusIndex;
	public int select_state;
	public int width;
	public int height;
	private int beginX;
	private int beginY;
	private IMessage im;
	/**
	 * While positive, each key() call uses up one count and drops the pending key.
	 */
	public int waitCount;
	public boolean isKsObj=false;

	public static void clearMemory()
	{
		selectVector.removeAllElements();
		focusSelectImage = null;
		selectImage = null;
	}

	public static void setFocusSelectImage(Image image)
	{
		focusSelectImage = image;
	}

	public static void setSelectImage(Image image)
	{
		selectImage = image;
	}

	/**
	 * One button rectangle with its label; the focused one uses the focus art and yellow text.
	 */
	public class Frame
	{

		int x;
		int y;
		int width;
		int height;
		String words;

		public Frame(int x, int y, int width, int height, String words)
		{
			this.x = x;
			// Moved down 1 pixel and made 2 pixels taller, so neighbouring frames overlap by 2
			// pixels.
			this.y = y + 1;
			this.width = width;
			this.height = height + 2;

			this.words = words;
		}

		public void paintFocusBack(Graphics g)
		{
			GameMenu.drawNinePatch(g, GameMenu.m_imagButtonFocus, x, y, width, height, true, GameMenu.buttonFocusColor);
		}

		public void paintFocusWords(Graphics g)
		{
			// MIDP uses only the low 24 bits, giving 0xFFF000.
			g.setColor(0x0FFFF000);
			// Bottom of the text sits height/8 above the frame's bottom, by integer division: a
			// 22-pixel frame puts it at y+20. The focused label is moved 1 pixel up and left.
			g.drawString(words, x + width / 2 - 1, y + height - height * 1 / 8 - 1, Graphics.HCENTER | Graphics.BOTTOM);
		}

		public void paintNormalBack(Graphics g)
		{
			GameMenu.drawNinePatch(g, GameMenu.m_imagButton, x, y, width, height, true, GameMenu.buttonColor);
		}

		public void paintNormalWords(Graphics g)
		{
			g.setColor(0xffffff);
			g.drawString(words, x + width / 2, y + height - height * 1 / 8, Graphics.HCENTER | Graphics.BOTTOM);
		}

	}

	public SelectDraw()
	{
		super();
		drawStatus = 1;
		GameMenu.m_imagCurFrame = MapDraw.getNpcImage("/ui/cueFrame.png");
	}

	public void addSelect(Frame menu)
	{
		if (selectVector == null)
		{
			selectVector = new Vector();
		}
		selectVector.addElement(menu);
	}

	/**
	 * Focus is reset to 0 even when strings is null.
	 */
	public void addSelect(String[] strings)
	{
		focusIndex = 0;
		if (strings == null)
		{
			KDebug.printf("addSelect wrong :null");
			return;
		}
		if (selectVector != null)
		{
			selectVector.removeAllElements();
		}
		final int frameNum = strings.length;
		for (int i = 0; i < frameNum; i++)
		{
			// Frame i starts height*i below beginY, so the list grows downward.
			Frame frame = new Frame(beginX, beginY + height * i, width, height, strings[i]);
			addSelect(frame);
		}
		if (GameMenu.m_imagCurFrame == null)
		{
			GameMenu.m_imagCurFrame = Resource.getImage(GameMenu.m_imagCurFrame, "/ui/cueFrame.png");
		}
		// The frames are painted with GameMenu's button art, loaded only by GameMenu.loadImage.
		GameMenu.m_imagButton = Resource.getImage(GameMenu.m_imagButton, "/ui/button.png");
		GameMenu.m_imagButtonFocus = Resource.getImage(GameMenu.m_imagButtonFocus, "/ui/buttonFocus.png");
	}

	public void key()
	{
		if (waitCount > 0)
		{
			waitCount--;
			KeyControl.pressKeyInfo = 0;
			return;
		}
		if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN))
		{
			// Up and down stop at the ends and do not wrap.
			if (focusIndex < selectVector.size() - 1)
			{
				focusIndex++;
			}
		} else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP))
		{
			if (focusIndex > 0)
			{
				focusIndex--;
			}
		} else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK))
		{
			if(isKsObj)
			{
				BeginMidlet.mapDraw.addtow(focusIndex);
			}
			// Sends the focused index as the second argument; for script-driven lists mapDraw is
			// told first.
			im.receiveMessage(ownId, 393280, focusIndex, null);
		} else
		{
			KeyControl.clearKey();
		}
	}

	public void logicContent()
	{

	}

	public void logicLoad()
	{

	}

	public void paintContent(Graphics g)
	{
		g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
		// Painted from last to first, so where frames overlap the upper one is drawn on top.
		for (int i = selectVector.size()-1; i >=0 ; i--)
		{
			Frame frame = (Frame) selectVector.elementAt(i);
			if (i != focusIndex)
			{
				frame.paintNormalBack(g);
				frame.paintNormalWords(g);
			} else
			{
				frame.paintFocusBack(g);
				frame.paintFocusWords(g);
			}
		}
	}

	public void release()
	{

	}

	public void setIM(IMessage Im)
	{
		im = Im;
	}

	public void setId(int Id)
	{
		ownId = Id;
	}

	public void setSite(int x, int y)
	{
		beginX = x;
		beginY = y;
	}

	public void setSize(int w, int h)
	{
		width = w;
		height = h;
	}

	public void setState(int state)
	{
		select_state = state;
	}

}
