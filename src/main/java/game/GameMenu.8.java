package game;

import Actor.Player;

import basic.BasicCanvas;
import basic.BeginMidlet;
import basic.Draw;
import basic.KSpriteX;
import basic.KUtils;
import basic.KeyControl;

import db.KDBTable;

import draw.MapDraw;
import draw.UtilsDrawWords;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu extends Draw {

	public static byte m_nMenuStatus;

	public static Image m_imagNum, m_imagFont[];

	public static Image m_imagBack;

	public static KSpriteX m_nMainMenu;

	public static Image m_imagContentBlock;
	public static Image m_imgStatus;
	public static Image m_imagButton;
	public static Image m_imagButtonFocus;
	public static Image m_imgYellowFocus;
	public static Image[] m_imagArrow;
	public static Image m_imagHPBlock, m_imagSPBlock; // 血防

	public static KSpriteX m_kspMoney;

	public static String[] m_sMissionAdvice, m_sMissionInfo;
	public static int[] m_sMissionID;

	public static int yellowFocusColor = 0xB73648;
	public static int buttonColor = 0x393273;
	public static int buttonFocusColor = 0xCDA962;

	private byte[] titleSelectList; // 二级菜单选择列表
	private byte attributeSelect[];
	private short statusAttibute[][]; // 人物属性
	private short m_nRow;
	private byte m_nTitleSelectFocus; // 一级焦点
	private byte m_nStatusAttributeFocus;
	private int m_nOperateRoleFocus;

	private boolean m_bIsShowRole;
	private boolean m_bIsOperateRole;
	private boolean m_bIsTool;
	private boolean m_bIsShopMenu;
	private boolean m_bIsShowInfo;

	private boolean m_bIsDrawCount;
	private boolean m_bIsToolMenu;		//是否显示道具菜单
	private byte m_nToolMenuFocus;		//道具菜单选项

	private Goods[] m_tSoldierEquipment;
	private Goods[] m_tTankEquipment;
	private Goods[] m_tSoldierTool, m_tTankTool;
	private Goods[] m_tMission;

	private byte[] m_tSoldierEquipmentCount, m_tTankEquipmentCount;
	private byte[] m_tSoldierToolCount, m_tTankToolCount;
	private byte[] m_tMissionCount;

	private Soldier[] teamSoldier; // 临时分配士兵列表
	private Tank[] regroupTank;

	private Player m_cCurRole;

	private final short toolRowH;

	private byte m_nEquipmentFocus;
	private int m_nToolFocus, m_nShopFocus;
	private int m_nToolFocusOff, m_nShopFocusOff;
	private byte m_nEquipmentOff;

	private byte m_nTypeEquipmentFocus;
	private byte m_nTypeEquFocusOff;
	private byte m_nShopType;

	private Tool m_cFocusTool;
	private int m_cFocusCount;

	UtilsDrawWords drawWords;
	Goods[] tool;
	byte[] count;
	int toolNum;
	private short numCount;
	private String m_sInfo;
	private int curCount;
	private int hatchingColor;
	private int contentColor;
	short x;
	short y;

	/**
	 * 当前职业的装备
	 */
	private Equipment[] m_cTypeEquipment;

	private int m_nCountType;

	/**
	 * 当前选中的道具下标
	 */
	private int m_nGoodsIndex;

	private short shopListH;

	/**
	 * Two-entry popup over the shop list. Entry 0 confirms through countKeyFire, while entry 1 or
	 * the 524288 code closes the popup without confirming.
	 */
	private void toolMenu() {

		if (KeyControl.hitKey(16896)
				|| KeyControl.hitKey(8200)) {
			// Flips the focus between 0 and 1; any value other than 0 becomes 0.
			m_nToolMenuFocus = (m_nToolMenuFocus==0) ? (byte) 1
					: 0;

		} else if (KeyControl.hitKey(393280)) {
			switch (m_nToolMenuFocus) {
			case 0:
				countKeyFire();

				break;
			case 1:
				m_bIsShopMenu = false;
				break;

			}

		} else if (KeyControl.hitKey(524288)) {
			m_bIsShopMenu = false;
		}
	}

	/**
	 * Same toggle as toolMenu, but for the item popup. Both cancel and fire end with flush, so the
	 * next frame starts from the new state.
	 */
	private void toolMenuKey() {

		if (KeyControl.hitKey(16896)
				|| KeyControl.hitKey(8200)) {
			m_nToolMenuFocus = (m_nToolMenuFocus==0) ? (byte) 1
					: 0;

		} else if (KeyControl.hitKey(524288)) {
			m_bIsToolMenu = false;
			flush();
		} else if (KeyControl.hitKey(393280)) {
			toolMenuKeyFire();
			flush();
		}
	}

	/**
	 * The item index is always the row focus plus the scroll offset. m_cFocusTool is only
	 * refreshed and read when m_bIsTool is set, so the Tool cast never runs on equipment lists.
	 */
	private void toolMenuKeyFire() {
		if (m_bIsTool) {
			m_cFocusTool = (Tool) tool[m_nToolFocus + m_nToolFocusOff];
			m_cFocusCount = count[m_nToolFocus + m_nToolFocusOff];
		}
		
		
		// Option 1 is the discard path. Items of type 5 are refused with a message. Any other item
		// switches to count entry with m_nCountType 0 and closes the popup.
		if (m_nToolMenuFocus == 1) {

		    if(m_bIsTool && m_cFocusTool.m_nType == 5){
                
                m_sInfo = "\u8be5\u9053\u5177\u4e0d\u53ef\u4e22\u5f03";
                m_bIsShowInfo =true;
                
		    }else{
		        m_nCountType = 0;
		        m_nGoodsIndex = m_nToolFocus + m_nToolFocusOff;
		        m_bIsDrawCount = true;
		        m_bIsToolMenu = false;
		    }
            
		
		}else{
		    if(m_bIsTool){
	            short size = 0;
	            if(m_cFocusTool.goodsType == 2){
    	    		// The array is sized to the whole team as an upper bound. Only living tanks
    	    		// from kind-0 entries are copied, then the array is trimmed. For example, a
    	    		// team of 3 with one dead tank gives size 2 and a 2-element array.
    	    		regroupTank = new Tank[MapDraw.m_nTeam.length];
    	    		for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
    	    			switch (MapDraw.m_nTeam[i][0]) {
    	    			case 0:
    	    				if(!MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].isDead){
    	    					regroupTank[size++] = MapDraw.m_cTank[MapDraw.m_nTeam[i][1]];
    	    				}
    	    				break;
    	    			}
    	    		}
    	    		if(size>0){
    	    			Tank temp[] = new Tank[size];
    	    			System.arraycopy(regroupTank, 0, temp, 0, size);
    	    			regroupTank = null;
    	    			regroupTank = temp;
    	    		}else {
    	    			regroupTank = null;
    	    		}
    	    		
    	    		// With no living tank the method shows a message and returns before the role
    	    		// picker opens.
    	    		if(regroupTank == null ){
    	                m_sInfo = "\u6682\u65f6\u65e0\u673a\u5173\u4eba(\u517d)";
    	                m_bIsShowInfo = true;
    	    		    return;
    	    		}
    	    		if(m_cFocusTool.m_nTarget == 2){
    	    			// Counting stops at the first tank whose equipment slot 0 is null, so
    	    			// tanks after it are not counted.
    	    			for(int i=0;i<regroupTank.length && regroupTank[i].getEquipment()[0] != null;i++){
    	    				numCount++;
    	    			}
    	    			if(numCount == 0){
                            m_sInfo = "\u6218\u8f66\u65e0\u4e3b\u70ae\u53ef\u7528";
                            m_bIsShowInfo = true;
    	    				return;
    	    			}
    	    		}
	            }else if(m_cFocusTool.goodsType == 0){
    	    		// Kind-0 entries add the soldier held by that tank, unless getSoldier returns
    	    		// -1. Kind-1 entries add the soldier only when isInTeam is set.
    	    		teamSoldier = new Soldier[MapDraw.m_nTeam.length];
    	    		for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
    	    			switch (MapDraw.m_nTeam[i][0]) {
    	    			case 0:
    	    				int soldierIndex = MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].getSoldier();
    	    				if (soldierIndex != -1) {
    	    					teamSoldier[size++] = MapDraw.m_cSoldier[soldierIndex];
    	    				}
    	    				break;
    	    			case 1:
    	    				if(MapDraw.m_cSoldier[MapDraw.m_nTeam[i][1]].isInTeam){
    	    					teamSoldier[size++] = MapDraw.m_cSoldier[MapDraw.m_nTeam[i][1]];
    	    				}
    	    				break;
    	    			}
    	    		}
    	    		if(size>0){
    	    			Soldier temp[] = new Soldier[size];
    	    			System.arraycopy(teamSoldier, 0, temp, 0, size);
    	    			teamSoldier = null;
    	    			teamSoldier = temp;
    	    		}
	            }
	            
	            // Only types 0 and 1 open the role picker, and it always starts at the first role.
	            if (m_cFocusTool.m_nType == 1 || m_cFocusTool.m_nType == 0) {
	                m_bIsOperateRole = true;
	                m_nOperateRoleFocus = 0;
	                m_bIsToolMenu = false;
	            } else {
	                m_sInfo = "\u8be5\u9053\u5177\u4e0d\u53ef\u4f7f\u7528";
	                m_bIsShowInfo = true;
	            }
	        }else{
	            m_sInfo = "\u9053\u5177\u680f\u4e0d\u53ef\u4f7f\u7528\u88c5\u5907";
	            m_bIsShowInfo = true;
	        }
		}
	}

	private void typeEquipmentKey() {

		if (KeyControl.hitKey(524288)) {
			menuBack();
			flush();
		}
		// With no equipment list, pressKeyInfo is cleared so the pending key does nothing.
		if (m_cTypeEquipment == null) {
			KeyControl.pressKeyInfo = 0;
		} else {
			if (KeyControl.hitKey(16896)) {
				// The focus moves within the m_nRow visible rows. On the last row the offset grows
				// instead, up to length - m_nRow. For example, 7 items in 5 rows give focus 0..4
				// and offset 0..2, so the highest index is 4 + 2 = 6.
				if (m_cTypeEquipment.length > m_nRow) {
					if (m_nTypeEquipmentFocus < m_nRow - 1) {
						m_nTypeEquipmentFocus++;
					} else if (m_nTypeEquFocusOff < m_cTypeEquipment.length
							- m_nRow) {
						m_nTypeEquFocusOff++;
					}
				} else {
					if (m_nTypeEquipmentFocus < m_cTypeEquipment.length - 1) {
						m_nTypeEquipmentFocus++;
					}
				}
				// The preview is refreshed after every press, even when the focus is already at
				// the end.
				initTypeEquipmentAttbute(m_cTypeEquipment[m_nTypeEquipmentFocus
				                                          + m_nTypeEquFocusOff]);

			} else if (KeyControl.hitKey(8200)) {
				// Mirrors the down key: the focus moves first, and the offset only shrinks once
				// the focus is on the top row.
				if (m_nTypeEquipmentFocus > 0) {
					m_nTypeEquipmentFocus--;
				} else {
					if (m_nTypeEquFocusOff > 0) {
						m_nTypeEquFocusOff--;
					}
				}
				initTypeEquipmentAttbute(m_cTypeEquipment[m_nTypeEquipmentFocus
				                                          + m_nTypeEquFocusOff]);
			} else if (KeyControl.hitKey(393280)) {
				typeEquipmentFire();
			}
		}
	}

	private void typeEquipmentFire() {
		setEquipment(
				m_cTypeEquipment[m_nTypeEquipmentFocus
				                 + m_nTypeEquFocusOff], true);
		// Runs after setEquipment so the recalculated attributes include the item just equipped.
		initEquipmentAttbute();
		menuBack();
		flush();
	}

	/**
	 * The slot is focus plus offset. Soldier slots are 0..2 and tank slots are 0..3. m_bIsShowRole
	 * must match the real class of m_cCurRole, or the cast throws ClassCastException.
	 */
	private void uninstallEquipment() {
		if (m_bIsShowRole) {
			Soldier soldier = (Soldier) m_cCurRole;
			switch (m_nEquipmentFocus + m_nEquipmentOff) {
			case 0:
				soldier.setWeapon(null, true);
				break;
			case 1:
				soldier.setClothes(null, true);
				break;
			case 2:
				soldier.setArmor(null, true);
				break;
			}
		} else {
			Tank tank = (Tank) m_cCurRole;
			switch (m_nEquipmentFocus + m_nEquipmentOff) {
			case 0:
				tank.setMainGun(null, true);
				break;
			case 1:
				tank.setSceondGun(null, true);
				break;
			case 2:
				tank.setMissile(null, true);
				break;
			case 3:
				// 战车引擎不可卸载
				m_sInfo = "\u6218\u8f66\u5f15\u64ce\u4e0d\u53ef\u5378\u8f7d";
				m_bIsShowInfo = true;
				break;
			}
		}

	}

	/**
	 * Only the first matching id is updated; an unknown id changes nothing. The advice and info
	 * arrays must be at least as long as m_sMissionID.
	 */
	public static void updateMissionFromID(int id, String advice, String info) {
		for (int i = 0; i < m_sMissionID.length; i++) {
			if (m_sMissionID[i] == id) {
				m_sMissionAdvice[i] = advice;
				m_sMissionInfo[i] = info;
				break;
			}
		}
	}

	/**
	 * 从字库图片中截取一个字绘制
	 * 
	 */
	public void drawFont(Graphics g, int sort, int index, int x, int y) {
		// Each font image is a vertical strip of equal-height glyphs. With h = 12, index 3 is read
		// from y = 36.
		int h = getFontHeight(sort);

		KUtils.drawClip(g, m_imagFont[sort], x, y, 0, index * h,
				m_imagFont[sort].getWidth(), h);
	}

	/**
	 * 绘制主菜单
	 * @param g
	 */
	public void drawMainMenu(Graphics g) {
		drawHatching(g, 0, BasicCanvas.screenHeight - 42, m_nMainMenu
				.getFrameWidth(), 42, 0x000000);
		m_nMainMenu.paint(g);
		// Plays the sequence up to its last frame, then switches to action 1 once; after that it
		// keeps updating.
		if (m_nMainMenu.getFrame() < m_nMainMenu.getSequenceLength() - 1) {
			m_nMainMenu.update();
		} else if (m_nMainMenu.getAction() == 0) {
			m_nMainMenu.setAction(1);
		} else {
			m_nMainMenu.update();
		}
	}

	public void drawOption(Graphics g) {
		short x = this.x;
		short y = this.y;
		background(g, (short) 190, (short) 0);
		// 绘制选项窗
		drawNinePatch(g, m_imagContentBlock, x + 8, y + 25, 160, 152,
				true, contentColor);
		switch (titleSelectList[m_nTitleSelectFocus]) {
		case 11:
			// 帮助
			drawHelp(g);
			break;
		case 7:
		case 6:
			// 存档,读档
			drawRecord(g);
			break;
		case 5:
			// 声音
			drawSound(g);
			break;
		}
	}

	/**
	 * 背包和各种属性
	 * 
	 * @param g
	 */
	public void drawStatusAttribute(Graphics g) {
		short x = this.x;
		short y = this.y;
		background(g, (short) 48, (short) 146);
		int imgH = 107;
		int listY = m_imagBack.getHeight() + y + 48;
		int listX = x + 7;
		drawNinePatch(g, m_imagContentBlock, listX, listY,
				45, 106, true, contentColor);
		int infoX = listX + 52;
		drawNinePatch(g, m_imagContentBlock, infoX, listY, 113, imgH, true, contentColor);

		int h = (Const.FONT.getHeight() / 2);
		drawHatching(g, x + 7, y + 34, 62, h, hatchingColor);

		m_cCurRole.drawStatus(g, m_imgStatus, x + 7, y + 34 + h
				+ m_imgStatus.getHeight() / 5);

		g.setColor(0xffffff);
		g.drawString(m_cCurRole.m_sName, x + 7 + 31, y + 34
				+ h, 33);

		// The number image holds 11 equal cells. Cell 10 is drawn between the current and the
		// maximum value.
		int num_w = m_imagNum.getWidth() / 11;

		if (m_bIsShowRole) {
			Soldier cSoldier = (Soldier) m_cCurRole;
			int xx = x + 72, yy = y + 34;

			drawFont(g, 2, 6, xx, yy - 5);
			xx = xx + m_imagFont[2].getWidth() + 5;
			// The bar width is the current value times the image width divided by the maximum. 30
			// of 120 on a 60-px bar gives 15 px. getAllHP, like getAllArmor below, must not be 0,
			// or the division throws ArithmeticException.
			drawHPblock(g, m_imagHPBlock, xx, yy, cSoldier.m_nCurHP
					* m_imagHPBlock.getWidth() / cSoldier.getAllHP());

			// Moves back to the start of the line so the numbers sit under the icon, not under the
			// bar.
			xx = xx - (m_imagFont[2].getWidth() + 5);
			yy = yy + m_imagHPBlock.getHeight() / 2 + 4;
			xx = xx
			+ KUtils.paintNumber(g, m_imagNum, cSoldier.m_nCurHP, xx, yy, num_w, false)
			+ 3;
			KUtils.drawClip(g, m_imagNum, xx, yy, num_w * 10, 0, num_w, m_imagNum.getHeight());
			xx = xx + num_w + 3;
			KUtils.paintNumber(g, m_imagNum, cSoldier.getAllHP(), xx, yy, num_w, false);
		} else {
			Tank cTank = (Tank) m_cCurRole;
			int xx = x + 72, yy = y + 34;

			drawFont(g, 2, 5, xx, yy - 5);
			xx = xx + m_imagFont[2].getWidth() + 5;
			drawHPblock(g, m_imagSPBlock, xx, yy, cTank.m_nArmoring
					* m_imagSPBlock.getWidth() / cTank.getAllArmor());

			xx = xx - (m_imagFont[2].getWidth() + 5);
			yy = yy + m_imagSPBlock.getHeight() / 2 + 4;
			xx = xx
			+ KUtils.paintNumber(g, m_imagNum, cTank.m_nArmoring, xx, yy, num_w, false)
			+ 3;
			KUtils.drawClip(g, m_imagNum, xx, yy, num_w * 10, 0, num_w, m_imagNum.getHeight());
			xx = xx + num_w + 3;
			KUtils.paintNumber(g, m_imagNum, cTank.getAllArmor(), xx, yy, num_w, false);
		}

		for (int i = 0; i < attributeSelect.length; i++) {
			byte index = attributeSelect[i];
			if (i == m_nStatusAttributeFocus) {
				Image m_imagButton;
				int bg;
				//draw select pic
				drawYellowFocus(g, m_imgYellowFocus, listX + 2,
						listY + i * 27 + 2, 41, 27, true, yellowFocusColor);
				m_imagButton = GameMenu.m_imagButtonFocus;
				bg = buttonFocusColor;
				drawNinePatch(g, m_imagButton, listX + 2, listY + i * 27 + 2,
						41, 27, true, bg);
			} else {

				drawNinePatch(g, GameMenu.m_imagButton, listX + 2, listY
						+ i * 27 + 2, 41, 27, true, buttonColor);
			}
			// Buttons are stacked 27 px apart, and the glyph index comes straight from
			// attributeSelect.
			drawFont(g, 2, index, listX + 10, listY + i * 27 + 7);
		}

		drawStatusList(g, infoX + 7, listY + 4, num_w);
	}

	/**
	 * 人物状态属性列表
	 * @param g
	 * @param xx
	 * @param yy
	 * @param fontW
	 * @return 列表绘制后的纵坐标
	 */
	public int drawStatusList(Graphics g, int xx, int yy, int fontW) {
		// Font 3 is a strip of 13 glyphs. Rows are spaced one glyph height plus 7 px, and the
		// returned y lies below the last row.
		int h = m_imagFont[3].getHeight() /13;
		for (int i = 0; statusAttibute != null && i < statusAttibute.length; i++) {
			drawFont(g, 3, statusAttibute[i][0], xx , yy );
			KUtils.paintNumber(g, m_imagNum, statusAttibute[i][1], xx + 25, yy,
					fontW, false);
			yy += h+7;
		}
		return yy;
	}

	public  void drawTool(Graphics g) {
		short x = this.x;
		short y = this.y;
		background(g, (short) 104, (short) 91);

		int height = 84;
		int width = 162;

		int helpTextShowRow = 2;

		drawNinePatch(g, m_imagContentBlock, x + 8, y + 27, width,
				height, true, contentColor);
		drawNinePatch(g, m_imagContentBlock, x + 8 + 4, y + 27 + 100, width
				- 8, 50, true, contentColor);

		drawHatching(g, x + 37, y + 183, 102, 18, hatchingColor);
		m_kspMoney.paint(g, x + 37 + 5, y + 183 + 3);
		m_kspMoney.update();
		KUtils.paintNumber(g, m_imagNum,Player.m_nMoney, x + 37 + 5
				+ 10 + 10, y + 183 + 3, m_imagNum.getWidth() / 11, false);

		// tool, count and toolNum are fields set only here, and toolMenuKeyFire indexes them. The
		// list must therefore be drawn before its keys are handled. Title ids other than 2, 3, 4,
		// 9 and 10 keep the previous list.
		switch (titleSelectList[m_nTitleSelectFocus]) {
		case 4:
			tool = m_tMission;
			count = m_tMissionCount;
			toolNum = m_tMission.length;
			break;
		case 2:
			tool = m_tTankEquipment;
			count = m_tTankEquipmentCount;
			toolNum = m_tTankEquipment.length;
			break;
		case 3:
			tool = m_tSoldierEquipment;
			count = m_tSoldierEquipmentCount;
			toolNum = m_tSoldierEquipment.length;
			break;
		case 9:
			tool = m_tSoldierTool;
			count = m_tSoldierToolCount;
			toolNum = m_tSoldierTool.length;
			break;
		case 10:
			tool = m_tTankTool;
			count = m_tTankToolCount;
			toolNum = m_tTankTool.length;
			break;
		}
		
		int xx = x + 129;
		int yy = y + 27;
		// Only the rows from the offset to offset + m_nRow are drawn. Null entries are skipped
		// without using a row.
		for (int i = m_nToolFocusOff; i < m_nToolFocusOff + m_nRow
				&& i < toolNum; i++) {
			if (tool[i] != null) {
				if (i == m_nToolFocus + m_nToolFocusOff) {
					drawYellowFocus(g, m_imgYellowFocus, x + 8 + 3, yy + 2, 156,
							toolRowH, true, yellowFocusColor);
					g.setColor(0xFCDC02);
				} else {
					g.setColor(0xB73648);
				}
				g.drawString(tool[i].m_sName, x + 8 + 4 + 8, yy + 4, 20);
				g.drawString(count[i] + "", xx, yy + 4, 20);
				yy += toolRowH;
			}
		}
		if (m_nToolFocusOff > 0) {
			g.drawImage(m_imagArrow[0], x
					+ 12 + width - m_imagArrow[0].getWidth() - 3, y + 27, 20);
		}
		// The down arrow stays visible until the focused absolute index is the last one in tool.
		if (m_nToolFocusOff + m_nToolFocus < tool.length - 1) {
			g.drawImage(m_imagArrow[1], x + 12 + width
					- m_imagArrow[1].getWidth() - 3, y + 27 + height
					- m_imagArrow[1].getHeight(), 20);
		}
		
		int color = 0x95FFFF;
		g.setColor(color);
		
		// 绘制帮助窗
		if (tool != null && tool.length != 0 && tool[m_nToolFocus + m_nToolFocusOff] != null) {
			drawWords(g, getFormatEquipmentInfo(tool[m_nToolFocus	+ m_nToolFocusOff]),	x + 12
							+ 5, y + 127 + 4, 144, (Const.FONT.getHeight() + 5)* helpTextShowRow);
			
			if(m_bIsToolMenu){
				drawShopMenu(g, true);
			}else if (m_bIsOperateRole) {
				drawOperateRole(g);
			}
		}
	}



	/**
	 * A negative item opens the sell list, with m_nShopType 1. Otherwise row item of /data/shop.db
	 * is read: column 1 values 0 or 1 build an equipment shop, and 2 or 3 build a tool shop. A
	 * non-numeric column 1 makes parseInt throw NumberFormatException.
	 */
	public void enterShop(int item,int param1,int param2){
		if(item>=0){
			KDBTable db = null;
    		try {
    			db = KDBTable.openDB("/data/shop.db");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		String[] temp = db.getRow("" + item);
    		int type = Integer.parseInt(temp[1]);
    		db.close();
			
    		switch (type){
    		case 0:
    		case 1:
    			initEquipmentShop(item,type,temp);
    			break;
    		case 2:
    		case 3:
    			initToolShop(item,type,temp);
    			break;
    		}
			m_nShopType = 0;
    		m_nShopType = 0;
		}else if (item < 0){		//item < 0 为出售装备
			initSaleTool();
			m_nShopType = 1;
		}

		im.receiveMessage(1701, 0, 0, null);
		curCount = 1;
		m_nMenuStatus = 13;
		BeginMidlet.mapDraw.show = false;
		if(m_nShopType == 0){
		    // The single title entry, 13 or 14, selects the shop view the shop screens use.
		    titleSelectList = new byte[] { 13 };
		}else{
		    titleSelectList = new byte[] { 14 };
		}
		m_nTitleSelectFocus = 0;
		m_nShopFocus = 0;
		m_nShopFocusOff = 0;
		m_nToolMenuFocus = 0;
		m_bIsShopMenu = false;
		// The visible rows equal the list height divided by the font height plus 4. For example,
		// 100 px with a 16 px font gives 5 rows.
		m_nRow = (short) (shopListH / (Const.FONT.getHeight() + 4));
		flush();

	}

}
