package game;

import Actor.Player;

import basic.BasicCanvas;
import basic.Draw;
import basic.KSpriteX;
import basic.KUtils;
import draw.UtilsDrawWords;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu extends Draw{

	public static Image		m_imagFont[];	/** 文字图片 */
	public static Image		m_imgTile;	/** 状态文字前面的图标 */

	// 任务菜单使用的数据
	/** 任务提示文本 */
	public static String[]		m_sMissionAdvice;
	/** 任务内容 */
	public static String[]		m_sMissionInfo;
	/** 当前任务菜单焦点 */
	public static short			m_nMissionFocus;
	/** 当前任务菜单偏移量 */
	public static short			m_nMissionFocusOff;
	/** 任务菜单显示的任务总数 */
	public static short			m_iMissionRow;
	public static KSpriteX	m_kspMoney			= null;

	// 游戏内所需要的图片资源
	public static Image m_imgYellowFocus;

	public static Image m_imagCurFrame;

	public static Image m_imagContentBlock;

	public static Image m_imagButton;

	public static Image m_imagButtonFocus;

	public static Image m_imagArrow[];

	public static Image m_imagRange;	/** 攻击范围 */
	public static int curFrameColor = 0x233147;
	public static int yellowFocusColor = 0xb73648;
	public static int buttonColor = 0x393273;
	public static int buttonFocusColor = 0xcda962;
	//小数字
	public static Image m_imagNum1;
	//大数字
	public static Image m_imagNum;	
	private int contentColor;
	private int fontColor;
	private int hatchingColor;
	//装备信息
	private String[] curAttbute;
	private String[] focusAttbute;
	// 物品信息
	private byte m_nEquipmentMenuFocus; /** 装备菜单选项焦点 */
	private byte m_nToolMenuFocus; /** 道具选择框选择焦点 */
	private byte m_nEquipmentOff; /** 物品偏移量 */
	private String[] m_aEquipmentMenu; /** 装备菜单 */
	
	private String m_sInfo;/** 提示信息 （保留） */
	
	public short		allLines;		/* 当前剧情全部行数 */
	public short		showLines;
	private int[] imgIndex;
	private int[] attbuteFont;
	private byte m_nEquipmentFocus;
	private boolean isMissionInfo;
	UtilsDrawWords helpWords; 
	UtilsDrawWords missionWords;
	short helpWidth;
	short helpHeight;
	short x,y;
	private byte m_nEquipmentRow;		/** 装备显示的总数 */
	private boolean m_bIsShowRole;

	// 该菜单所显示的装备栏
	private Equipment [] m_cRoleEquipment; /** 该菜单显示的装备栏  */
	private byte tempLevel;
	// 当前选中的装备属性栏
	private int[] m_aEquAttImg;
	private int[] m_aEquAttFont;
	private int[] m_aEquAttbute;
	
	private void drawEquipment(Graphics g) {
		short x = this.x;
		background(g, (short) 190, (short) 0);// 背景
		int y = drawRoleImage(g, 8, 25) + 5;
		drawEquipmentList(g, x + 5, y, 120 + 45, 80, Const.FONT.getHeight() + 4);
		// This moves below the 80-high list plus a 3px gap.
		y += 83;
		drawEquipmentAttbute(g, x + 5, y, 120 + 45, 48 );
		drawHatching(g, x + 35, y + 48 + 5, 102, 15 + 3, hatchingColor);
		m_kspMoney.paint(g, x + 35 + 5, y + 48 + 5 + 3);
		KUtils.paintNumber(g, m_imagNum, Player.m_nMoney,
				  x + 35 + 5 + 10 + 5, y + 48 + 5 + 3,
				  m_imagNum.getWidth() / 11, false);
		// The sprite is updated after it is painted, so its animation advances once per draw.
		m_kspMoney.update();
	}
	
	private void drawEquipmentAttbute(Graphics g, int x, int y) {
		final short WIDTH = 80;
		final short HEIGHT = 26;
		// The small digit strip holds 10 equal glyphs. m_imagNum is cut into 11 glyphs instead.
		final short itemW = (short) (m_imagNum1.getWidth() / 10);		
		short offset = (short) (x + 37);
		for (int i=0; i<imgIndex.length; i++) {			
			short xDeResualt = (short)(m_imagRange.getWidth() >> 1);
			drawHatching(g, x, y, WIDTH, HEIGHT, hatchingColor);
			drawFont(g, imgIndex[i], attbuteFont[i], x + (WIDTH - m_imagFont[imgIndex[i]].getWidth()) / 2, y);
			// 数值行位于文字图片下方
			int numY = getFontHeight(imgIndex[i]) + y + 2;
			// A null current value draws 0, but focusAttbute[i] is always parsed and must hold a
			// number.
			if (curAttbute[i]!=null) {
				if (attbuteFont[i]==7) {
					KUtils.drawClip(g, m_imagRange, x + 2, numY - 2, xDeResualt * Integer.parseInt(curAttbute[i]), 0,
							xDeResualt, m_imagRange.getHeight());
				}else {
					KUtils.paintNumber(g, m_imagNum1, Integer.parseInt(curAttbute[i]), x + 2, numY,itemW, false);
				}
			}else KUtils.paintNumber(g, m_imagNum1, 0, x + 2, numY,itemW, false);
	        g.setColor(0xffffff);
	        KUtils.drawTriangle(g, offset, numY, offset, numY + 9,
	                            offset + 3, numY + 5);
	        if (attbuteFont[i]==7) {
	        	KUtils.drawClip(g, m_imagRange, offset + 5, numY - 2, xDeResualt * Integer.parseInt(focusAttbute[i]), 0,
						xDeResualt, m_imagRange.getHeight());
	        }else KUtils.paintNumber(g, m_imagNum1, Integer.parseInt(focusAttbute[i]), offset + 5, numY,itemW, false);
					
			// Each box is 26 high, so boxes sit 2px apart.
			y += 28;
		}	
	}	

	private void drawEquipmentAttbute(Graphics g, int x , int y, int w, int h) {
		drawNinePatch(g, m_imagContentBlock, x, y, w, h , true, contentColor);
		if (m_cRoleEquipment [m_nEquipmentFocus + m_nEquipmentOff] == null)
			return;
		//装备信息
		if (m_aEquAttbute==null) return;
		int originX = x + 3;
		int originY = y + 5;
		final int lineHeight = 20;
		int itemW = m_imagNum1.getWidth() / 10;
		// Slots are laid out three per row in two rows, so m_aEquAttbute may hold at most 6
		// entries.
		int xPos[] = {originX, originX + 60,
				originX + 120 - 5 - 5, originX, originX + 60, originX + 120 - 5};
		int yPos[] = {originY, originY, originY, originY + lineHeight,
				originY + lineHeight, originY + lineHeight};
		for (int i = 0; i < m_aEquAttbute.length; i++) {
				drawFont(g, m_aEquAttImg[i], m_aEquAttFont[i], xPos[i], yPos[i]);
			// Font index 7 shows a frame of m_imagRange instead of digits. The image holds two
			// frames side by side, so the value must be 0 or 1.
			if (m_aEquAttFont[i] == 7) {
				KUtils.drawClip( g, m_imagRange
						, xPos[i] + m_imagFont[m_aEquAttImg[i]].getWidth() + 1, yPos[i], m_aEquAttbute[i]
				                         *  (m_imagRange.getWidth()>>1), 0 
				                         ,m_imagRange.getWidth()>>1, m_imagRange.getHeight());
			}						 
			else					
				KUtils.paintNumber(g, m_imagNum1,
						(m_aEquAttbute[i]),
						xPos[i] + m_imagFont[m_aEquAttImg[i]].getWidth() + 1,
						yPos[i] + 4, itemW, false);
		}
	}

	private void drawEquipmentChange(Graphics g) {
		short x = this.x;
		background(g, (short) 190, (short) 0);// 背景
		int y = drawRoleImage(g, 8, 25) + 5;
		drawEquipmentList(g, x + 15, y, 63 + 56, 131, Const.FONT
				.getHeight() + 10);
		drawChangeImage(g, x + 15 + 119 + 5, y + 5,Const.FONT.getHeight() + 10);
		// This moves below the 131-high list plus a 2px gap.
		y += 133;
		drawHatching(g, x + 15 + 20, y, 102, 15 + 3, hatchingColor);
		m_kspMoney.paint(g, x + 15 + 20 + 5, y + 3);
		KUtils.paintNumber(g, m_imagNum, Player.m_nMoney,
				  x + 15 + 20 + 5 + 10 + 5, y + 3,
				  m_imagNum.getWidth() / 11, false);
		m_kspMoney.update();
	}

	private void drawEquipmentList(Graphics g, int x, int y, int w, int h
			, int lineHeight) {
		drawNinePatch(g, m_imagContentBlock, x, y, w, h , true, contentColor);
		short drawX = (short)x;
		short drawY = (short)y;
		int drawWidth = w;
		int startX = x + 5;
		int eqStartX = startX + m_imagFont[2].getWidth() + 10;
		// Vertical centring offset. For example, lineHeight = fontHeight + 10 gives 5.
		int h0 = (lineHeight - Const.FONT.getHeight()) / 2; // 补偿
		byte [] map;
		if (m_bIsShowRole) {
			map = new byte[]{7,9,8};
		} else {
			map = new byte []{0,1,2,3};
		}
		for (int i = m_nEquipmentOff; i < m_nEquipmentOff + m_nEquipmentRow
				&& i < m_cRoleEquipment.length; i++) {
			if (i == m_nEquipmentOff + m_nEquipmentFocus) {
				drawYellowFocus(g, m_imgYellowFocus, startX - 5 + 2, y + 3, drawWidth - 4, lineHeight, true, yellowFocusColor);
				fontColor = 0xfcdc02;
			}else fontColor = 0xb73648;

				// map is indexed by the absolute slot i, not the on-screen row. So
				// m_cRoleEquipment must hold no more than 3 slots when showing the role, or 4
				// otherwise.
				drawFont(g, 2, map[i], startX, y + 3 + h0);

			g.setColor(fontColor);
			if (m_cRoleEquipment [i] != null) {
				g.drawString(m_cRoleEquipment [i].m_sName+ " "
						+ m_cRoleEquipment [i].m_nLevel, eqStartX + 5,
						y + 3 + h0, 20);
			}else g.drawString("无", eqStartX + 5,
					y + 3 + h0, 20);
			y += lineHeight;
		}

		// The up arrow shows once the list is scrolled. The down arrow shows while the focused
		// slot is not the last one.
		if (m_nEquipmentOff > 0) {
			g
					.drawImage(m_imagArrow[0], drawX + w
							- m_imagArrow[0].getWidth() - 3, drawY, 20);
		}

		if (m_nEquipmentOff + m_nEquipmentFocus < m_cRoleEquipment.length - 1) {
			g
					.drawImage(m_imagArrow[1], drawX + w
							- m_imagArrow[1].getWidth() - 3, drawY + h
							- m_imagArrow[1].getHeight(), 20);
		}

	}

	/** 显示装备菜单 */
	private void drawEquipmentMenu(Graphics g) {
		// 居中对齐
		int width = Const.FONT.stringWidth(m_aEquipmentMenu[0]) * 2;
		// The box width is twice the first entry's width. Longer entries are not measured.
		int height = m_aEquipmentMenu.length * (Const.FONT.getHeight() + 10);
		int x = (BasicCanvas.screenWidth - width) >> 1;
		int y = (BasicCanvas.screenHeight - height) >> 1;
		drawNinePatch(g, m_imagCurFrame, x, y, width, height , true, curFrameColor);
		y += 5;
		for (int i = 0; i < m_aEquipmentMenu.length; i++) {
			if (i == m_nEquipmentMenuFocus) {
				drawYellowFocus(g, m_imgYellowFocus, x + 8, y-3, width - 16, Const.FONT.getHeight() + 6, true, yellowFocusColor);
				fontColor = 0xffffff;
			}else fontColor = 0x2baa03;
			g.setColor(fontColor);
			// Anchor 17 is HCENTER|TOP, so the text is centred on the screen, not on the box.
			g.drawString(m_aEquipmentMenu[i], BasicCanvas.screenWidth >> 1, y, 17);
			y += Const.FONT.getHeight() + 6;
		}
	}
	/** 提示是否退出 */
	private void drawExit(Graphics g) {
		final String []content = { "是", "否" };
		// The box is sized to the title plus one character of margin on each side. The title is
		// drawn after skipping one character width to sit inside that margin.
		final int width = BasicCanvas.fontStyle.stringWidth("是是否确定退出否");
		final int height = (BasicCanvas.fontStyle.getHeight() + 6)*3;
		final int x = (BasicCanvas.screenWidth - width) >> 1;
		final int y = (BasicCanvas.screenHeight - height) >> 1;
		drawNinePatch(g, m_imagCurFrame, x, y, width, height , true, curFrameColor);
		g.setColor(0x37eb1a);
		g.drawString("是否确定退出", x + BasicCanvas.fontStyle.stringWidth("是"), y + 4, 0);
		for (int i = 0; i < content.length; i++) {
			if (i == m_nToolMenuFocus) {
				// Each option row is fontHeight + 4 high, and the focus bar moves with
				// m_nToolMenuFocus.
				drawYellowFocus(g, m_imgYellowFocus, x + 8, y
						+ (BasicCanvas.fontStyle.getHeight() + 4) * (m_nToolMenuFocus + 1),
						width - 16, BasicCanvas.fontStyle.getHeight() + 2, true, yellowFocusColor);
				g.setColor(0xffffff);
			}else g.setColor(0x38e900);			
			g.drawString(content[i], BasicCanvas.screenWidth >> 1,
					 (BasicCanvas.fontStyle.getHeight() + 4) * (i + 1) + y + 1, 17);					 
		}
	}
	
	/** 画血条：先画底图，再按宽度画上层 */
	public static void drawHPblock(Graphics g, Image imgHP, int x, int y, int width) {
		// h holds the image width. The image stacks two equal halves: the lower half is drawn at
		// full width as the base, then the upper half is cut to width, which should not exceed the
		// image width.
		int h = imgHP.getWidth();
		int b = imgHP.getHeight();
		KUtils.drawClip(g, imgHP, x, y, 0, b >> 1, h, b >> 1);
		KUtils
				.drawClip(g, imgHP, x, y, 0, 0, width, b >> 1);
	}
	
	
	/** 画叠影 */
	public static void drawHatching(Graphics g, int x, int y, int width, int height, int color) {
		g.setColor(color);
		// The clip is reset to the full screen afterwards, so any clip the caller had set is lost.
		g.setClip(x, y, width, height);
		g.fillRect(x, y, width, height);
		g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
	}

	private void drawHelp(Graphics g) {
		// Shift binds looser than minus, so this is (176 - helpWidth) >> 1, centring the text in a
		// 176-wide area. For example, helpWidth 160 gives an offset of 8.
		drawWordsInfo(g, helpWords, x + (176 - helpWidth >> 1), y + 35, helpWidth, helpHeight);
	}
	/** 显示提示信息 */
	private void drawInformation(Graphics g) {
		// m_sInfo must be set before this is drawn.
		int width = Const.FONT.stringWidth(m_sInfo) + 20;
		int height = Const.FONT.getHeight() + 10;
		int x = (BasicCanvas.screenWidth - width) >> 1;
		int y = (BasicCanvas.screenHeight - height) >> 1;
		drawNinePatch(g, m_imagCurFrame, x, y, width, height , true,curFrameColor);
		g.setColor(0xffffff);
		g.drawString(	m_sInfo, x + 3 + ((width - Const.FONT.stringWidth(m_sInfo)) >> 1),
						y + 3 + ((height - Const.FONT.getHeight()) >> 1),
						0);
	}
	
	private int drawLevel(Graphics g, int x, int y, int level) {
		g.setColor(0xffffff);
        KUtils.drawTriangle(g, x - 2, y + 7, x - 2, y + 16, x - 8, y + 12);
        drawThreeSideRect(g, x, y, m_imgTile.getWidth() / 3 * 10 + 6, 26, 0,0xc0d611,0);
        x+=3;y+=3;
        int jump = m_imgTile.getWidth() / 3;
        // Draws ten segments, 0 to 9, using three frames of m_imgTile. The first frame is for
        // segments up to level, the second for those up to tempLevel, and the third for the rest.
        for (int i = 0; i <= 9; i++) {
            if (i <= level) {
                KUtils.drawClip(g, m_imgTile, x, y, 0, 0, jump,
                                    m_imgTile.getHeight());
            } else if (i > level && i <= tempLevel) {
                KUtils.drawClip(g, m_imgTile, x, y, jump, 0, jump,
                                    m_imgTile.getHeight());
            }
            else KUtils.drawClip(g,m_imgTile,x,y,jump*2,0,jump,m_imgTile.getHeight());
            x += jump;
        }
        g.setColor(0xffffff);
        y-=3;
        x+=3;
        KUtils.drawTriangle(g, x + 2, y + 7, x + 2, y + 16,
                            x + 8, y + 12);
		// The height is fixed and matches the 26px frame above.
		return 26;
	}

	private void drawMissinInfo(Graphics g, int x, int y, int w, int h) {
		if (missionWords == null) { // 剧情对话绘制初始化
			missionWords = new UtilsDrawWords();
		}
		// Text is reloaded only when the selected entry exists. Otherwise the words left from the
		// previous entry are drawn.
		if (m_sMissionInfo != null
				&& m_sMissionInfo[(m_nMissionFocusOff + m_nMissionFocus)] != null) {
			showLines = (short) missionWords.setWords(
					m_sMissionInfo[(m_nMissionFocusOff + m_nMissionFocus)], w
							, h, 0, 0, "", "");
			allLines = (short) missionWords.getAllLines();
		}
		drawWordsInfo(g, missionWords, x, y, w, h);
	}

	private void drawMission(Graphics g) {
		final int x = this.x;
		final int y = this.y;
		background(g, (short) 190, (short) 0);// 背景
		drawNinePatch(g, m_imagContentBlock, x+8, y+25, 160, 152, true, contentColor);
		if (isMissionInfo) {
			drawMissinInfo(g, x + (176 - helpWidth >> 1), y + 35, helpWidth, helpHeight);
		}else drawMissionTitle(g, (short)(x + 8), (short)(y + 25), (short)160);
	}

	private void drawMissionTitle(Graphics g, short x, short y
			, short width) {
		int h = 35; 
		// This reads as (h - fontHeight) >> 1 and centres text in the 35px row. For example, a
		// 15px font gives 10.
		short h0 = (short) (h - Const.FONT.getHeight() >> 1); // 补偿
		int w = width - 10 - 4;
		for (int i = m_nMissionFocusOff; i < m_nMissionFocusOff
				+ m_iMissionRow; i++) {
			if (i == m_nMissionFocusOff + m_nMissionFocus) {
				drawYellowFocus(g, m_imgYellowFocus, x + 2, y + 7, width - 4, h, true, yellowFocusColor);
				drawNinePatch(g, m_imagButtonFocus, x + 5 + 2, y + 7 + 1
		    			, w, h - 2, true, buttonFocusColor);
				fontColor= 0xffffff;
			}
			else {				
				drawNinePatch(g, m_imagButton, x + 5 + 2, y + 7 + 1
		    			, w, h - 2, true, buttonColor);
				fontColor = 0x64d0b8;
			}
			g.setColor(fontColor);
			if (m_sMissionAdvice != null) {
				// Rows past the end of the advice array show "空".
				if (i < m_sMissionAdvice.length) {
					// Only the focused row uses drawDynTitle. Other rows are clipped to their
					// button and the clip is then reset to the full screen.
					if (i == m_nMissionFocusOff + m_nMissionFocus) {
						drawDynTitle(g, m_sMissionAdvice[i], x + 5 + 2, y + 7 + 1
							, w, h - 2, y + h0 + 7);
					}else {
						g.setClip(x + 5 + 2, y + 7 + 1
				    			, w, h - 2);
						g.drawString(m_sMissionAdvice[i], BasicCanvas.screenWidth / 2, y + h0
								+ 7, 17);
						g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
					}
				}else g.drawString("空", BasicCanvas.screenWidth / 2, y + h0
							+ 7, 17);
			}
			y += h;
		}
	}	
	
	/** 画一个自动拉伸的九宫格
	 * @param bottom 是否填充方框
	 */
	public static void drawNinePatch(Graphics g, Image img, int x, int y, int w, int h,
			 boolean bottom, int color) {
		// The image is a 3×3 grid of equal cells; W and H are one cell's size, and COLS/ROWS count
		// the whole cells that fit in w and h.
		final short W = (short) (img.getWidth() / 3);
		final short H = (short) (img.getHeight() / 3);
		final short COLS = (short) (w / W);
		short lastColW = (short) (w % W);
		final short ROWS = (short) (h / H);
		short lastRowH = (short) (h % H);
		short cols = W;
		short rows = H;
		// With fewer than two whole cells across, the corners shrink to half the width, rounded
		// up, and no remainder column is drawn. For example, w=11 with W=8 gives COLS=1 and
		// corners 6 wide, overlapping by one pixel. The edge loops below then run zero times.
		if (COLS < 2) {
			cols = (short)(w >> 1);
			if (w % 2 != 0) {
				cols++;
			}
			lastColW = 0;
		}		
		if (ROWS < 2) {
			rows = (short)(h >> 1);
			if (h % 2 != 0) {
				rows++;
			}
			lastRowH = 0;
		}
		if (!bottom) { 
			for (int i = 0; i < COLS - 2; i++) {
				// 中
				for (int j = 0; j < ROWS - 2; j++) {
					KUtils.drawClip(g, img, x + (i + 1) * W, y
							+ (j + 1) * H, W, H, cols, rows);
				}
				// 下侧
				if (lastRowH > 0)
					KUtils.drawClip(g, img, x + (i + 1) * W, y
							+ (ROWS - 2) * H, W, H, cols, lastRowH);
			}
			// 右侧
			if (lastColW > 0) {
				for (int j = 0; j < ROWS - 2; j++) {
					KUtils.drawClip(g, img, x + (COLS - 2) * W, y
							+ (j + 1) * H, W, H, lastColW, rows);
				}
				// 右下
				if (lastRowH > 0)
					KUtils.drawClip(g, img, x + (COLS - 2) * W, y
							+ (ROWS - 2) * H, W, H, lastColW, lastRowH);
			}
		}else{
			// A filled box skips tiling the centre cell and paints a solid rectangle inset 5px. It
			// comes before the borders so they are drawn over its edges.
			g.setColor(color);
			g.fillRect(x+5, y+5, w-10, h-10);
		}
		// 上下侧
		for (int i = 0; i < COLS - 2; i++) {
			KUtils.drawClip(g, img, x + (i + 1) * W, y, W, 0,
					cols, rows);
			KUtils.drawClip(g, img, x + (i + 1) * W, y + h - rows,
					W, H * 2, cols, rows);
		}
		if (lastColW > 0) {
			KUtils.drawClip(g, img, x + (COLS - 1) * W, y, W, 0,
					lastColW, rows);
			KUtils.drawClip(g, img, x + (COLS - 1) * W, y + h - rows,
					W, H * 2, lastColW, rows);
		}
		// 左右侧
		for (int i = 0; i < ROWS - 2; i++) {
			KUtils.drawClip(g, img, x, y + (i + 1) * H, 0, H,
					cols, rows);
			KUtils.drawClip(g, img, x + w - cols, y
					+ (i + 1) * H, W * 2, H, cols, rows);
		}		
		if (lastRowH > 0) {
			KUtils.drawClip(g, img, x, y + (ROWS - 1) * H, 0, H,
					cols, lastRowH);
			KUtils.drawClip(g, img, x + w - cols, y + (ROWS - 1)
					* H, W * 2, H, cols, lastRowH);
		}
		// 四角
		KUtils.drawClip(g, img, x, y, 0, 0, cols, rows);
		KUtils.drawClip(g, img, x + w - cols, y, W * 2, 0,
				cols, rows);
		KUtils.drawClip(g, img, x, y + h - rows, 0, H * 2,
				cols, rows);
		KUtils.drawClip(g, img, x + w - cols, y + h - rows, W * 2,
				H * 2, cols, rows);		
	}
}
