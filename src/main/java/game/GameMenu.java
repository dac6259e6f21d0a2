package game;

import Actor.Player;

import basic.BasicCanvas;
import basic.Draw;
import basic.KSpriteX;
import basic.KeyControl;

import draw.MapDraw;
import draw.UtilsDrawWords;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu extends Draw {

	
	public static final byte SHOP_PEO_EQU = 0x00;
	public static final byte SHOP_PEO_TOOL = 0x02;
	public static final byte SHOP_CAR_EQU = 0x01;
	public static final byte SHOP_CAR_TOOL = 0x03;


	public static final byte SHOP_BUY = 0x00;
	public static final byte SHOP_SALE = 0x01;

	public static byte[] m_aMenuStack;

	public static final byte FONT_2_MAIN_GUN = 0x00;
	public static final byte FONT_2_SECOND_GUN = 0x01;
	public static final byte FONT_2_MISSILE = 0x02;
	public static final byte FONT_2_MainControl = 0x03;

	public static final byte FONT_2_ATTRIBUTE = 0x04;

	public static final byte FONT_2_SP = 0x05;
	public static final byte FONT_2_HP = 0x06;
	public static final byte FONT_2_GUN = 0x07;
	public static final byte FONT_2_SHOES = 0x08;
	public static final byte FONT_2_ClOTH = 0x09;
	public static final byte FONT_2_BULLET_NUM = 0x0A;

	public static final byte FONT_2_NUM = 0x0B;

	public static final byte FONT_3_SHUN = 0x02;
	public static final byte FONT_3_RANGE = 0x07;
	public static final byte FONT_3_SPEED = 0x05;
	public static final byte FONT_3_SP = 0x08;
	public static final byte FONT_3_HP = 0x09;
	public static final byte FONT_3_ATTACK = 0x00;
	public static final byte FONT_3_DEFENCE = 0x01;
	public static final byte FONT_3_MAGAZINE = 0x06;
	public static final byte FONT_3_LEVEL = 0x0A;
	public static final byte FONT_3_DOUBLE = 0x04;
	public static final byte FONT_3_HIT = 0x03;

	public static final byte FONT_3_CHARGE = 0x0B;
	public static final byte FONT_3_PRICE = 0x0C;
	public static final byte FONT_3_NUM = 0x0D;

	public static final byte MENU_MAIN = 0x00;
	public static final byte MENU_STOP_POINT = 0x01;
	public static final byte MENU_STATUS = 0x02;
	public static final byte MENU_TOOL = 0x04;
	public static final byte MENU_SHOP = 0x0D;
	public static final byte MENU_CHIP = 0x06;
	public static final byte MENU_OPTION = 0x08;
	public static final byte MENU_MISSION=0x07;
	public static final byte MENU_FEECODE = 0x09;
	public static final byte MENU_EXIT = 0x0A;
	public static final byte MENU_CHOICE_ROLE = 0x0B;
	/**
	 * Menu state values are ids, not positions in m_aMainMenu.
	 */
	public static final int MENU_EQUIPMENT = 0x03;
	public static final byte MENU_TYPE_EQUIPMENT = 0x0C;
	public static final byte MENU_EQUIPMENTCHANGE = 0x05;

	private byte m_nChoiceRoleFocus;
	private byte m_nStatusAttributeFocus;

	public static byte m_nMenuStatus = MENU_MAIN;

	public static byte m_nMenuTop;

	/**
	 * The order here must match the switch cases in MainMenuKey (focus plus 1) and the sprite
	 * actions; reordering one means reordering all three.
	 */
	private final String[] m_aMainMenu = { "乘降", "状态", "装备", "道具", "改造", "芯片",
			"任务", "设置", "商城", "退出" };

	private short[] attributeList = { 0, 1, 2, 3, 4 };

	public static KSpriteX m_imagFocus, m_nMainMenu, m_kspMoney;
	public static Image m_imagBack, m_imagNum, m_imagNum1, m_imgStatus,
			m_imagSelorback, m_imgSay, m_imagChange, m_imagSound,
			m_imagButtonFocus, m_imagButton,m_imagCurFrame,
			m_imagHPBlock, m_imagSPBlock, m_imagContentBlock, m_imgYellowFocus,
			m_imagBlock, m_imgTile, m_imagChipGround, m_imagRange;

	public static Image[] m_imagFont, m_imagArrow, m_imgZhujue;
	
	private byte m_nMainMenuFocus;
	
	public byte m_nOptionLabel;
	private boolean m_bIsEquipmentMenu;
	public boolean m_bIsDrawAlphaImage;
	public boolean m_bIsDrawBack;
	
	public static boolean isReadRMS = true;
	
	public static final byte RECORD_SAVE = 0X00;
	public static final byte RECORD_READ = 0X01;
	
	public static final byte FONT_1_TANKEQUIPMENT = 0X02;
	public static final byte FONT_1_SOLDIEREQUIPMENT = 0X03;
	public static final byte FONT_1_MISSIONTOOL = 0X04;
	public static final byte FONT_1_SOUNDOPTION = 0X05;
	public static final byte FONT_1_READRMS = 0X06;
	public static final byte FONT_1_SAVERMS = 0X07;
	public static final byte FONT_1_MISSION=0X08;
	public static final byte FONT_1_SOLDIERTOOL = 0X09;
	public static final byte FONT_1_TANKTOOL = 0X0A;
	public static final byte FONT_1_TANKOPTION = 0X00;
	public static final byte FONT_1_HELP = 0X0B;
	public static final byte FONT_1_CHANGE = 0X0C;
	public static final byte FONT_1_SHOP = 0X0D;
	public static final byte FONT_1_CHIP = 15;
	public static final byte FONT_1_SOLDIEROPTION = 1;
	public static final byte FONT_1_SALE = 14;
	public static final byte FONT_1_NUM = 16;

	public static final byte FONT_4_OK = 0;
	public static final byte FONT_4_CANCEL = 1;
	public static final byte FONT_4_USER = 2;
	public static final byte FONT_4_DISCARD = 3;
	public static final byte FONT_4_CHIPNum = 10;

	private byte m_nEquipmentRow = 3;
	
	private final short m_nTypeEquWidth = 72;
	private final short m_nTypeEquHeight = 144;
	public static final String[] STR_4_FONT={"确定","取消","使用","丢弃"};
	
	private String[] m_aEquipmentMenu;
	private boolean m_bIsOperateRole;
	private boolean m_bIsShowRole;
	private byte m_nNextMenuStatus;
	private boolean m_bIsShowInfo;
	private int m_nOperateRoleFocus;
	private Goods m_tMission[];
	private byte m_tMissionCount[];
	private Soldier[] teamSoldier;
	private Tank[] regroupTank;
	private int m_nToolFocus, m_nToolFocusOff;
	private short m_nRow;
	private byte m_nTitleSelectFocus;
	private byte[] titleSelectList;
	private boolean m_bIsToolMenu;
	private boolean m_bIsTool;
	private Goods m_tTankEquipment[];
	private byte m_tTankEquipmentCount[];
	private Goods m_tTankTool[];
	private byte m_tTankToolCount[];
	private Goods m_tSoldierEquipment[];
	private byte m_tSoldierEquipmentCount[];
	private Goods m_tSoldierTool[];
	private byte m_tSoldierToolCount[];
	Goods[] tool;
	byte[] count;
	int toolNum;
	private byte m_nToolMenuFocus;
	String m_aStrAtt[] = { "<a>", "<b>", "<c>", "<d>", "<e>" };
	/**
	 * Fixed height of 84 pixels (2 times 21, plus 21, plus 21).
	 */
	private final short toolH = 2 * 21 + 21 + 21;
	private final short toolRowH;
	private short numCount;
	private short shopListW = 162;
	private byte m_nEquipmentMenuFocus;
	private String m_sInfo = "";
	private int delayTime = 0;
	private int m_nCountNum = 1;
	private boolean m_bIsDrawCount;
	private boolean ensure;
	private boolean sureValue = true;
	public int gameMenuTime;


	private boolean m_bIsShopMenu;
	private byte m_nShopType;
	private int m_nShopFocus;
	private int m_nShopFocusOff;
	private Equipment m_cFocusEquipment;
	private Tool m_cFocusTool;
	private int m_cFocusCount;
	public static short m_sMissionCount = 0;
	private Goods[] m_aShopGoods;
	public static String[] m_sMissionInfo;
	public static String[] m_sMissionAdvice;
	public static int m_sMissionID[];
	public static short m_iMissionRow;
	public static short m_nMissionFocus, m_nMissionFocusOff;
	private boolean isMissionInfo;
	private Image m_cCurRoleImage;
	private Player m_cCurRole;
	private int m_nGoodsIndex;
	private Equipment[] m_cRoleEquipment;
	public static final byte COUNT_DISCARD = 0;
	private byte m_nEquipmentFocus;
	private byte m_nEquipmentOff;
	private Equipment[] m_cTypeEquipment;
	private byte m_nTypeEquipmentFocus;
	private byte m_nTypeEquFocusOff;
	public static short dynTitleX;
	private String[] m_aSoundNum = { "大", "中", "小", "关" };

	UtilsDrawWords missionWords, helpWords, drawWords;
	private String curAttbute[];
	private String focusAttbute[];
	private int[] attbuteFont;
	private byte[] attributeSelect;
	private int[] imgIndex, curLevelAtt, nxtLevelAtt;
	private final short statusWidth = 176, statusHeight = 208, overArea = 4;
	private byte chipRowNum;
	private byte tempLevel;
	short helpWidth = 140, helpHeight = 135;
	private int curCount = 1;

	private short shopListH = 75;
	private int hatchingColor = 0x9C6440, blockColor = 0x9C6440,
			contentColor = 0x311814, fontColor = 0x000000;
	public static int buttonColor = 0x393273, buttonFocusColor = 0xCDA962,
			sayColor = 0x3B464C, curFrameColor = 0x233147,
			yellowFocusColor = 0xB73648;

	public short beginLine, allLines;
	private short timeCount;
	public short showLines;
	private byte increment;
	private short beginNum;

	public static String helpInfo = "";
	public boolean isBeginLoad = false;
	private short[][] statusAttibute;
	private int[] m_aEquAttFont, m_aEquAttImg, m_aEquAttbute;
	private byte len = 0;
	public boolean drawMain = false;
	private boolean drawSelect = true, drawBack = true;
	private String[] m_aStopPoint;
	private byte m_nStopPointFocus;
	/**
	 * These are computed once, when the object is built, from the screen size at that time. On a
	 * 240 by 320 screen the 176 by 208 panel gets x = 32 and y = 56.
	 */
	short x = (short) ((BasicCanvas.screenWidth - statusWidth) >> 1);
	short y = (short) ((BasicCanvas.screenHeight - statusHeight) >> 1);

	private boolean m_bIsChangeMenu;
	private String[][] m_aRecordName;
	private int m_nRecordFocus;

	private int m_nCountType;

	public GameMenu() {
		// Row height depends on the font, so it can only be set here; a 16 pixel font gives 19.
		toolRowH = (short) (Const.FONT.getHeight() + 3);
	}

	/**
	 * Keys are read as bit masks through KeyControl.hitKey, and only once the opening animation is
	 * on its last frame.
	 */
	private void MainMenuKey() {
		// wait until the menu opening animation has finished
		if (m_nMainMenu.getFrame() >= (m_nMainMenu.getSequenceLength() - 1)) {

			// next entry
			if (KeyControl.hitKey(65664)) {
				
				if (m_nMainMenuFocus < m_aMainMenu.length - 1) {
					m_nMainMenuFocus++;
				} else {
					m_nMainMenuFocus = 0;
				}
				// Sprite action is the focus plus 1, so entries use actions 1 to 10 and action 11
				// is kept for closing.
				m_nMainMenu.setAction(m_nMainMenuFocus+1);

			// previous entry
			} else if (KeyControl.hitKey(32800)) {
				
				if (m_nMainMenuFocus > 0) {
					m_nMainMenuFocus--;
				} else {
					m_nMainMenuFocus = (byte) (m_aMainMenu.length - 1);
				}
				m_nMainMenu.setAction(m_nMainMenuFocus+1);
			// confirm
			} else if (KeyControl.hitKey(393280)) {
				// Map drawing stays off while a sub-menu is open; case 9 turns it back on.
				MapDraw.mapDraw.show = false;
				m_bIsDrawBack = true;

				// Each sub-menu starts on its first title tab. titleSelectList gives the tab fonts
				// in the order the focus indexes them.
				m_nTitleSelectFocus = 0;
				switch (m_nMainMenuFocus + 1) {
				case 1:
					setMenuState(MENU_STOP_POINT);
					m_nStopPointFocus = 0;
					initStopPoint();
					break;
				case 2:
					setMenuState(MENU_CHOICE_ROLE);
					m_nChoiceRoleFocus = 0;
					m_bIsShowRole = true;
					m_nNextMenuStatus = MENU_STATUS;
					m_nStatusAttributeFocus = 0;
					titleSelectList = new byte[] { FONT_1_SOLDIEROPTION,
							FONT_1_TANKOPTION };
					break;
				case 3:
					setMenuState(MENU_CHOICE_ROLE);
					m_nChoiceRoleFocus = 0;
					// Equipment shows 3 rows and the change menu in case 5 shows 4.
					m_nEquipmentRow = 3;
					m_bIsShowRole = true;
					m_nNextMenuStatus = MENU_EQUIPMENT;
					titleSelectList = new byte[] { FONT_1_SOLDIEREQUIPMENT,
							FONT_1_TANKEQUIPMENT };
					break;
				case 4:
					setMenuState(MENU_TOOL);
					m_nTitleSelectFocus = 0;
					titleSelectList = new byte[] { FONT_1_SOLDIERTOOL,
							FONT_1_TANKTOOL, FONT_1_SOLDIEREQUIPMENT,
							FONT_1_TANKEQUIPMENT, FONT_1_MISSIONTOOL };
					initTool();
					initToolPack();
					break;
				case 5:
					setMenuState(MENU_CHOICE_ROLE);
					m_nChoiceRoleFocus = 0;
					m_nEquipmentRow = 4;
					m_bIsShowRole = true;
					m_nNextMenuStatus = MENU_EQUIPMENTCHANGE;
					titleSelectList = new byte[] { FONT_1_CHANGE,
							FONT_1_CHANGE, };
					break;
				case 6:
					chipRowNum = 4;
					m_nEquipmentFocus = 0;
					m_nEquipmentOff = 0;

					m_nTitleSelectFocus = 0;
					beginNum = 0;
					timeCount = 0;
					titleSelectList = new byte[] { FONT_1_CHIP };
					Const.initChipName();
					setMenuState(MENU_CHIP);
					break;
				case 7:
					setMenuState(MENU_MISSION);
					initeMission();
					break;
				case 8:
					setMenuState(MENU_OPTION);
					m_nTitleSelectFocus = 0;
					titleSelectList = new byte[] { FONT_1_SAVERMS,
							FONT_1_READRMS,
							FONT_1_SOUNDOPTION,
							FONT_1_HELP
							 };
					m_bIsShopMenu = false;
					m_nRecordFocus = 0;
					m_nToolMenuFocus = 0;
					initHelp();
					break;
				case 9:
					// Case 9 hands control over through message 1901 and shuts this menu off
					// completely: no drawing, no input, and the map shown again.
					im.receiveMessage(1901, 0, 0, null);
					run=false;
					keyResponse = false;
					show = false;
					MapDraw.mapDraw.show = true;
					
					break;
				case 10:
					m_nToolMenuFocus = 0;
					// Exit sets the state directly rather than going through setMenuState.
					m_nMenuStatus = MENU_EXIT;
					break;
				default:
					break;
				}
			// back
			} else if (KeyControl.hitKey(524288)) {
				// Back plays the closing action and stops key handling, so no second key press is
				// taken during the animation.
				increment = -1;
				m_nMainMenu.setAction(11);
				keyResponse = false;
			}
		}

	}

	


	/**
	 * Picks the role a tool is used on. Tools of goods type 0 go to soldiers and the rest go to
	 * tanks. m_cFocusTool must be set before the next key is pressed.
	 */
	private void OperateRoleKey() {
		// next role
		if (KeyControl.hitKey(16896)) {
			if (m_cFocusTool.goodsType == 0) {
				// With no team there is nothing to step to, so the key is ignored.
				if (teamSoldier == null) {
					return;
				}
				// The focus stops at the last role and does not wrap, unlike the main and stop
				// point menus.
				if (m_nOperateRoleFocus < teamSoldier.length - 1) {
					m_nOperateRoleFocus = m_nOperateRoleFocus + 1;
				}
			} else {
				if (regroupTank == null) {
					return;
				} else {
					// Target 2 bounds the focus by numCount instead of the tank array length.
					if (m_cFocusTool.m_nTarget != 2) {
						if (m_nOperateRoleFocus < regroupTank.length - 1) {
							m_nOperateRoleFocus = m_nOperateRoleFocus + 1;
						}
					} else {
						if (m_nOperateRoleFocus < numCount - 1) {
							m_nOperateRoleFocus = m_nOperateRoleFocus + 1;
						}
					}
				}
			}
		}
		// previous role
		else if (KeyControl.hitKey(8200)) {
			if (m_nOperateRoleFocus > 0) {
				m_nOperateRoleFocus = m_nOperateRoleFocus - 1;
			}

		}
		else if (KeyControl.hitKey(393280)) {
			operateRoleKeyFire();
		}
		else if (KeyControl.hitKey(524288)) {
			m_bIsOperateRole = false;
			flush();
		}
	}

	/**
	 * Focus wraps at both ends. m_aStopPoint needs at least one entry, because an empty list would
	 * set the focus to -1.
	 */
	private void StopPointKey() {
		if (KeyControl.hitKey(16896)) {
			if (m_nStopPointFocus < (m_aStopPoint.length - 1)) {
				m_nStopPointFocus = (byte) (m_nStopPointFocus + 1);
			} else {
				m_nStopPointFocus = 0;
			}
		} else if (KeyControl.hitKey(8200)) {
			if (m_nStopPointFocus > 0) {
				m_nStopPointFocus = (byte) (m_nStopPointFocus - 1);
			} else {
				m_nStopPointFocus = (byte) (m_aStopPoint.length - 1);
			}
		} else if (KeyControl.hitKey(393280)) {
			// The stop point is applied before message 1201 is sent.
			stopPointFire();

			im.receiveMessage(1201, 0, 0, null);
		} else if (KeyControl.hitKey(524288)) {
			menuBack();
		}
	}

	/**
	 * Grows the list one slot at a time and copies it each call, so n adds copy about n squared
	 * over 2 elements. Duplicates are kept.
	 */
	private void addTypeEquipment(Equipment equ) {
		if (m_cTypeEquipment == null) {
			m_cTypeEquipment = new Equipment[1];
			m_cTypeEquipment[0] = equ;

		} else {
			Equipment temp[] = m_cTypeEquipment;
			m_cTypeEquipment = new Equipment[temp.length + 1];
			System.arraycopy(temp, 0, m_cTypeEquipment, 0, temp.length);
			m_cTypeEquipment[m_cTypeEquipment.length - 1] = equ;

		}
	}

	/**
	 * Mission info is held in three parallel arrays that always grow together, so one index reads
	 * the ID, advice and info of the same mission. An ID of 0 replaces all three with single-entry
	 * arrays and drops every earlier mission. Any other ID appends, so ID 0 must have been added
	 * first or the old arrays are null.
	 */
	public static void appendMission(int iD, String string, String info) {
		if (iD == 0) {
			m_sMissionAdvice = new String[1];
			m_sMissionID = new int[1];
			m_sMissionInfo = new String[1];
			m_sMissionAdvice[0] = string;
			m_sMissionID[0] = iD;
			m_sMissionInfo[0] = info;

			// The count is only raised when it is 0, so adding ID 0 again leaves an existing count
			// as it is.
			if (m_sMissionCount == 0) {
				m_sMissionCount++;
			}

		} else {
			int[] missions = m_sMissionID;
			m_sMissionID = new int[missions.length + 1];
			System.arraycopy(missions, 0, m_sMissionID, 0, missions.length);
			m_sMissionID[missions.length] = iD;

			String[] missionAdvices = m_sMissionAdvice;
			m_sMissionAdvice = new String[missionAdvices.length + 1];
			System.arraycopy(missionAdvices, 0, m_sMissionAdvice, 0,
					missionAdvices.length);
			m_sMissionAdvice[missionAdvices.length] = null;
			m_sMissionAdvice[missionAdvices.length] = string;

			String[] missionInof = m_sMissionInfo;
			m_sMissionInfo = new String[missionInof.length + 1];
			System.arraycopy(missionInof, 0, m_sMissionInfo, 0,
					missionInof.length);
			m_sMissionInfo[missionInof.length] = info;

			m_sMissionCount++;
		}
	}

	/**
	 * The panel is centred, and the clip is reset to the full screen so later drawing is not cut
	 * by the panel clip.
	 */
	private void background(Graphics g, short leftPos, short topPos) {
		short menuX = (short) ((BasicCanvas.screenWidth - statusWidth) >> 1);
		short menuY = (short) ((BasicCanvas.screenHeight - statusHeight) >> 1);
		drawSelectBack(g, 1, menuX, menuY, leftPos, topPos);

		if (drawSelect)
			drawSelorback(g, menuX, menuY, statusWidth, statusHeight, true,
					false);
		if (drawBack)
			drawSelorback(g, menuX, menuY, statusWidth, statusHeight, false,
					true);
		g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);

	}
	
	/**
	 * The shop index is the visible focus plus the scroll offset, for example focus 2 with offset
	 * 5 buys entry 7.
	 */
	private void buyTool() {
		Goods tool = m_aShopGoods[m_nShopFocus + m_nShopFocusOff];

		if (tool.m_nBuyMethod == 0) {
			// The whole order is priced at once, for example a price of 120 with curCount 3 needs
			// at least 360 money.
			if (Player.m_nMoney < tool.buyMoney * curCount) {
				// Every outcome shows a message, leaves the shop list and resets the tool menu
				// focus to 0.
				m_sInfo = "金钱不够";
				m_bIsShowInfo = true;
				m_bIsShopMenu = false;
				m_nToolMenuFocus = 0;
			} else {
				// Space is checked once for the goods type, then all curCount copies are added
				// before the money is taken.
				if (Player.isHasSpace(tool.goodsType)) {
					for (int i = 0; i < curCount; i++) {
						Player.addGoods(tool);
					}
					Player.m_nMoney -= tool.buyMoney * curCount;
					m_sInfo = "购买成功";
					m_bIsShowInfo = true;
					m_bIsShopMenu = false;
					m_bIsDrawBack = true;
					m_nToolMenuFocus = 0;
				} else {
					m_sInfo = "物品已满";
					m_bIsShowInfo = true;
					m_bIsShopMenu = false;
					m_nToolMenuFocus = 0;
				}
			}
		} else if (tool.m_nBuyMethod == 1) {

		}
	}

}
