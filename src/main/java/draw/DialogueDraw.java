/*
 * Draws a dialogue box whose text is wrapped into fixed-width lines, with coloured spans marked by
 * tags and the player's name put in place of '#'. setRect fixes the box geometry, and setWords
 * then parses and splits the text using that width and height. Each frame, paintContent calls
 * drawWords to show one page of showLines lines. Pages advance on a direction or OK key in key(),
 * or on a frame timer in advice mode. After the last page the IMessage receives MAP_DRAW with
 * ownId. Position, text lines, skin and colours are static, so all instances share them.
 */
package draw;

import basic.BasicCanvas;
import basic.BeginMidlet;
import basic.Draw;
import basic.IMessage;
import basic.KSpriteX;
import basic.KeyControl;
import basic.Resource;

import game.GameMenu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DialogueDraw extends Draw {
	/**
	 * Each character takes a cell one pixel wider than the font height, so drawWords places
	 * characters on a fixed grid instead of by measured width.
	 */
	public static final int WORDS_WIDTH = BasicCanvas.fontHeight + 1;
	public static final int EACHLINE_HEIGHT = WORDS_WIDTH + 2;
	public static KSpriteX buttonKsp;
	public static int leftTopX = 0;
	public static int leftTopY = 0;
	public static KSpriteX moneyEffectSpx;
	private static Image skinImage;
	/**
	 * Wrapped lines of the current text, built by setWords and read by drawWords and the paging
	 * logic.
	 */
	private static String[] wordsArray;
	public static int wordsColor = 0x64D0B8;
	public static int iKeywordColor = 0xFF0000;

	public static int curTalkerID = -1;
	public static boolean bAdvice = false;
	public static boolean playCurFrame = false;
	public static boolean sayVice = false;

	public static int iAdviceType = 0;
	public static int iCurTime = 0;
	public static int iShowTime = 0;
	private int showLines;
	private int beginLine;
	protected IMessage im;
	protected int ownId;

	private int width;
	private int height;

	public int waitCount;

	/**
	 * Keyword state: sbKeywordHead and sbKeywordEnd hold start and end offsets into the tag-free
	 * text for up to ten spans, and sbKeywordColor holds their colours.
	 */
	protected boolean bIsKeyword = false;
	protected boolean bCheckKeyword = false;
	protected byte bKeywordHead = 0;
	protected byte bKeywordEnd = 0;
	protected int[] sbKeywordHead = new int[10];
	protected int[] sbKeywordEnd = new int[10];
	protected int[] sbKeywordColor = new int[10];
	/**
	 * Span count reached at the end of the last drawn line, copied into btKeywordNum when the page
	 * advances.
	 */
	private byte index = 0;
	/**
	 * btKeywordNum is the number of spans begun on earlier pages; btCurKeyword counts the spans
	 * passed on the page being drawn.
	 */
	protected byte btCurKeyword = 0;
	protected byte btKeywordNum = 0;
	protected int iEachLinesWordsNum = 0;

	public static void clearMemory() {
		skinImage = null;
		wordsArray = null;
	}

	public DialogueDraw() {
		super();
		this.drawStatus = 1;
	}

	private String findTag(StringBuffer desc, int start, boolean isPrev) {
		// Scans at most ten characters from start for '>' and returns the text in between, so
		// longer tag names are not recognised and the '<' stays as text.
		for (int i = start; i < Math.min(start + 10, desc.length()); i++) {
			if (desc.charAt(i) == '>') {
				return (desc.toString().substring(start, i));
			}
		}
		return null;
	}

	private int getColor(String name) {
		if (name.equals("red"))
			return 0xFF0000;
		if (name.equals("yellow"))
			return 0xFCFF00;
		if (name.equals("blue"))
			return 0xFF;
		if (name.equals("black"))
			return 0x000000;
		// Unknown names fall back to white.
		return 0xFFFFFF;
	}

	public void drawWords(Graphics g, int color_t) {
		g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
		g.setColor(color_t);
		btCurKeyword = 0;
		// Draws from beginLine for at most showLines lines, stopping at the last line of text.
		int end = Math.min(beginLine + showLines, wordsArray.length);
		for (int line = beginLine; line < end; line++) {
			char[] chars = wordsArray[line].toCharArray();
			int wordx = leftTopX + 7;
			int wordy = leftTopY + 7 + (line - beginLine) * EACHLINE_HEIGHT;
			for (int c = 0; c < chars.length; c++) {
				if (btCurKeyword + btKeywordNum < sbKeywordHead.length
						&& sbKeywordHead[btCurKeyword + btKeywordNum] == iEachLinesWordsNum
						* line + c)
					bIsKeyword = true;
				// The end offset is the first character after the span, so colouring is switched
				// off before that character is drawn.
				if (btCurKeyword + btKeywordNum < sbKeywordEnd.length
						&& sbKeywordEnd[btCurKeyword + btKeywordNum] == iEachLinesWordsNum
						* line + c) {
					bIsKeyword = false;
					btCurKeyword++;
				}
				if (bIsKeyword) {
					g.setColor(sbKeywordColor[btCurKeyword]);
					g.drawChar(chars[c], wordx + WORDS_WIDTH * c, wordy,
							Graphics.LEFT | Graphics.TOP);
				} else {
					g.setColor(DialogueDraw.wordsColor);
					g.drawChar(chars[c], wordx + WORDS_WIDTH * c, wordy,
							Graphics.LEFT | Graphics.TOP);
				}

			}
			// Remembers how many spans were passed so that the next page starts colouring from the
			// right entry.
			if (line == end - 1) {
				bIsKeyword = false;
				index = (byte) (btCurKeyword + btKeywordNum);
			}
		}
	}

	public void key() {
		// While waitCount is positive, each frame only counts it down and discards the pressed
		// key, which delays input after the box opens.
		if (waitCount > 0) {
			waitCount--;
			KeyControl.pressKeyInfo = 0x0000;
			return;
		}
		if (KeyControl.hitKey(KeyControl.KEY_GAME_OK) || KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)
				|| KeyControl.hitKey(KeyControl.KEY_GAME_UP) || KeyControl.hitKey(KeyControl.KEY_GAME_LEFT)
				|| KeyControl.hitKey(KeyControl.KEY_GAME_RIGHT)) {
			// On the last page the key closes the box by messaging the owner; otherwise it moves
			// one page on, clamped to the last line.
			if (beginLine + showLines >= wordsArray.length) {
				im.receiveMessage(BeginMidlet.MAP_DRAW, ownId, 0, null);
			} else {
				beginLine += showLines;
				beginLine = Math.min(beginLine, wordsArray.length - 1);
				btKeywordNum = index;
			}
		} else {
			KeyControl.clearKey();
		}
	}

	public void logicContent() {

	}

	public void logicLoad() {
	}

	public void paintContent(Graphics g) {
		int color = 0x0;
		// In playCurFrame mode the say panel is drawn and the money effect plays once through, and
		// the text is held back until the effect reaches frame 3.
		if (playCurFrame) {
			if (GameMenu.m_imgSay == null) {
				GameMenu.m_imgSay = Resource.getImage(GameMenu.m_imgSay,
						"/ui/say.png");
			}
			GameMenu.drawNinePatch(g, GameMenu.m_imgSay, leftTopX - 10,
					leftTopY, width + 10 * 2, height, true, GameMenu.sayColor);
			// Sprites and the panel image are loaded on first paint and kept in statics.
			if (DialogueDraw.moneyEffectSpx == null) {
				DialogueDraw.moneyEffectSpx = Resource.getKSpriteX(
						"/role/moneyEffect.sprite", "/role/moneyEffect.png");
			}
			if (DialogueDraw.moneyEffectSpx.getFrame() < DialogueDraw.moneyEffectSpx
					.getSequenceLength() - 1) {
				DialogueDraw.moneyEffectSpx
						.paint(g, leftTopX - 10, leftTopY);
				DialogueDraw.moneyEffectSpx.update();
			}
		} else {
			color = DialogueDraw.wordsColor;
			if (skinImage != null) {
				g.setClip(0, 0, BasicCanvas.screenWidth,
						BasicCanvas.screenHeight);
				g.drawImage(skinImage, leftTopX - 10, leftTopY, 0);
			} else {
				if (GameMenu.m_imgSay == null) {
					GameMenu.m_imgSay = Resource.getImage(GameMenu.m_imgSay,
							"/ui/say.png");
				}
				GameMenu.drawNinePatch(g, GameMenu.m_imgSay, leftTopX - 10,
						leftTopY, width + 10 * 2, height, true,
						GameMenu.sayColor);
			}
			if (DialogueDraw.buttonKsp == null) {
				DialogueDraw.buttonKsp = Resource.getKSpriteX(
						DialogueDraw.buttonKsp, "/ui/an.sprite",
						"/ui/an.png");
			}
			// The continue button is drawn at the lower right corner of the box.
			DialogueDraw.buttonKsp.paint(g, leftTopX + width + 10 - 10, leftTopY
					+ height - 6);
			DialogueDraw.buttonKsp.update();
		}
		if (playCurFrame) {
			if (DialogueDraw.moneyEffectSpx.getFrame() >= 3)
				drawWords(g, color);
		} else {
			drawWords(g, color);
		}
		// In advice mode iCurTime counts painted frames; after iShowTime frames the page advances
		// as a key press would, and closing clears bAdvice.
		if (iShowTime > 0 && bAdvice) {
			iCurTime++;
			if (iCurTime >= iShowTime) {
				if (beginLine + showLines >= wordsArray.length) {
					im.receiveMessage(BeginMidlet.MAP_DRAW, ownId, 0, null);
					bAdvice = false;
				} else {
					beginLine += showLines;
					beginLine = Math.min(beginLine, wordsArray.length - 1);
					btKeywordNum = index;
				}
				iCurTime = 0;
			}
		}
	}

	public void release() {

	}

	public void setIM(IMessage im) {
		this.im = im;

	}

	public void setId(int id) {
		this.ownId = id;
	}

	public void setImage(Image img) {
		skinImage = img;
	}

	public void setRect(int left, int top, int width, int height) {
		leftTopX = left;
		leftTopY = top;
		// The width argument is ignored: the box spans the screen minus 40 pixels, and setWords
		// derives characters per line from it, so setRect must run first.
		this.width = BasicCanvas.screenWidth - 40;
		this.height = height + 3;
		if (bAdvice) {
			// Advice boxes override the top: -1 pins the box near the top, 0 centres it using the
			// passed height, 1 puts it three quarters down; a screen height of 320 gives 238.
			switch (iAdviceType) {
			case -1:
				leftTopY = 2;
				break;
			case 0:
				leftTopY = (BasicCanvas.screenHeight - height) >> 1;
				break;
			case 1:
				leftTopY = BasicCanvas.screenHeight * 3 / 4
						- 2 ;
				break;
			}
		}
	}

	public void setWordsColor(int color, int iKeyColor) {
		wordsColor = color;
		iKeywordColor = iKeyColor;
	}

	/**
	 * Clears keyword positions from the previous text; spans after the tenth are not coloured.
	 */
	public void setWords(String words) {
		StringBuffer strTemp = new StringBuffer(words);
		// Characters per line, e.g. width 200 and WORDS_WIDTH 13 give 15; a width of 4 +
		// WORDS_WIDTH or less makes this zero, and the division below then throws.
		iEachLinesWordsNum = (width - 4) / WORDS_WIDTH;
		btCurKeyword = 0;
		btKeywordNum = 0;
		for (int i = 0; i < sbKeywordHead.length; i++) {
			sbKeywordHead[i] = 0;
			sbKeywordEnd[i] = 0;
		}
		boolean bIsKeyEnd = false;
		for (int q = 0; q < strTemp.length(); q++) {
			// Each '<' toggles between opening and closing tags: the first tag found sets the
			// colour by name, and the next is taken as its end whatever it says. Removing a tag
			// shifts the text left, so q-- re-examines the character now at q; "a<red>bc</red>d"
			// becomes "abcd" with head 1 and end 3.
			if (strTemp.charAt(q) == '<')
			{
				if (!bIsKeyEnd) {
					String key = findTag(strTemp, q + 1, true);
					if (key != null) {
						bIsKeyEnd = true;
						int iLength = key.length() + 2;
						for (int k = 0; k < iLength; k++) {
							strTemp.deleteCharAt(q);
						}
						bKeywordHead = (byte) q;
						bCheckKeyword = true;
						if (btCurKeyword < sbKeywordHead.length) {
							sbKeywordHead[btCurKeyword] = q;
							sbKeywordColor[btCurKeyword] = getColor(key);
						}
						btKeywordNum++;
						q--;
					}
				} else {
					String key = findTag(strTemp, q + 1, false);
					if (key != null) {
						bIsKeyEnd = false;
						int iLength = key.length() + 2;
						for (int k = 0; k < iLength; k++) {
							strTemp.deleteCharAt(q);
						}
						bKeywordEnd = (byte) q;
						if (btCurKeyword < sbKeywordEnd.length)
							sbKeywordEnd[btCurKeyword] = q;
						btCurKeyword++;
						q--;
					}
				}
			} else if (strTemp.charAt(q) == '#') {
				// '#' is replaced by the player's name, and q moves to the name's last character
				// so scanning resumes after it; a three-letter name advances q by 2 before the
				// loop's q++.
				strTemp.deleteCharAt(q);
				int iLen = strTemp.length();
				strTemp.insert(q, BeginMidlet.sUserName);
				q += strTemp.length() - iLen - 1;
			}
		}
		// Reset so that drawWords counts spans from zero on the first page; btKeywordNum is reset
		// likewise at the end.
		btCurKeyword = 0;
		// The line count is the ceiling of length over line width, e.g. 25 characters at 10 per
		// line give lines of 10, 10 and 5.
		int offset = strTemp.toString().length() / iEachLinesWordsNum;
		if ((strTemp.toString().length() % iEachLinesWordsNum) != 0) {
			offset += 1;
		}
		wordsArray = new String[offset];
		for (int i = 0; i < wordsArray.length; i++) {
			wordsArray[i] = strTemp.toString().substring(
					i * iEachLinesWordsNum,
					Math.min((i + 1) * iEachLinesWordsNum, strTemp.toString()
							.length()));
		}

		showLines = height / EACHLINE_HEIGHT;

		// At least one line is shown even if the box is shorter than one line.
		showLines = Math.max(showLines, 1);

		beginLine = 0;
		btKeywordNum = 0;
	}

}
