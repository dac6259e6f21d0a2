/*
 * Runs the in-game pause menu as a state machine. m_nMenuStatus chooses which screen key() sends
 * input to and which screen paintContent() draws, and logicContent() advances the frame counters.
 * setMenuState enters a sub-screen by pushing the current status onto m_aMenuStack; menuBack pops
 * it, or sends BeginMidlet.MAP_DRAW when the stack is empty. All screens share one set of cursor,
 * offset and popup fields (m_bIsShopMenu, for example, also marks the record and discard
 * confirmations), so each entry point (MainMenuKey cases, enterShop, initCart) resets the fields
 * its screen reads. loadImage must run before init, because init and every draw method use the
 * static images it loads.
 */
package game;

import Actor.Player;

import Sms.Sms_2;

import basic.BasicCanvas;
import basic.BeginMidlet;
import basic.Draw;
import basic.KSpriteX;
import basic.KUtils;
import basic.KeyControl;
import basic.RecordManager;
import basic.Resource;

import db.KDBTable;

import draw.MapDraw;
import draw.UtilsDrawWords;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fields such as run, show, keyResponse, drawStatus and im are not declared in this class, so they
 * are inherited from Draw or one of its ancestors.
 */
public class GameMenu extends Draw {

	
	/**
	 * Shop kinds as stored in column 1 of a shop row. enterShop sends 0 and 1 to initEquipmentShop
	 * and 2 and 3 to initToolShop, though those switches use the literal values.
	 */
	public static final byte SHOP_PEO_EQU = 0x00;
	public static final byte SHOP_PEO_TOOL = 0x02;
	public static final byte SHOP_CAR_EQU = 0x01;
	public static final byte SHOP_CAR_TOOL = 0x03;


	/**
	 * Values of m_nShopType, set by enterShop: 0 for the buy list and 1 for the sell list built by
	 * initSaleTool.
	 */
	public static final byte SHOP_BUY = 0x00;
	public static final byte SHOP_SALE = 0x01;

	/**
	 * Earlier menu statuses, pushed by setMenuState and popped by menuBack. init allocates ten
	 * slots and release drops the array.
	 */
	public static byte[] m_aMenuStack; //控制上一级菜单

	/**
	 * Row indices into font sheet 2 (m_imagFont[2]), which getFontHeight splits into eleven rows
	 * (FONT_2_NUM). drawFont picks the row; for example, drawEquipmentList draws rows 7, 9 and 8
	 * for a soldier's three slots and rows 0 to 3 for a tank's four.
	 */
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

	/**
	 * Row indices into font sheet 3, which has 13 rows (FONT_3_NUM). The label arrays built in
	 * initEquipmentAttbute, initChangeEquAttbute and initTypeEquipmentAttbute hold these values. A
	 * label of 7 (FONT_3_RANGE) makes the drawers show a cell of m_imagRange instead of digits.
	 */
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

	/**
	 * Values of m_nMenuStatus. key() and paintContent() switch on the same numbers, partly as
	 * literals: 12 is MENU_TYPE_EQUIPMENT and 13 is MENU_SHOP.
	 */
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
	public static final int MENU_EQUIPMENT = 0x03;
	public static final byte MENU_TYPE_EQUIPMENT = 0x0C;
	public static final byte MENU_EQUIPMENTCHANGE = 0x05;

	/**
	 * Row picked in the role chooser. drawRoleImage also uses it to index m_imgZhujue, which
	 * loadImage sizes at three.
	 */
	private byte m_nChoiceRoleFocus;
	/**
	 * Index into attributeSelect on the status screen. initStatusAttribute passes it as the first
	 * argument of getRealAttribute when it fills the value column.
	 */
	private byte m_nStatusAttributeFocus;

	/**
	 * Static, so the current screen survives between GameMenu instances and can be set from
	 * enterShop or exitKey without a push.
	 */
	public static byte m_nMenuStatus = MENU_MAIN;

	/**
	 * Index of the top of m_aMenuStack. init sets it to -1, meaning empty, which makes menuBack
	 * leave the menu instead of popping.
	 */
	public static byte m_nMenuTop;

	/**
	 * Ten labels (board/alight, status, equipment, items, upgrade, chip, mission, settings, store,
	 * exit). MainMenuKey wraps its cursor over this length and switches on cursor + 1, so the
	 * order here fixes which case each label runs.
	 */
	private final String[] m_aMainMenu = { "乘降", "状态", "装备", "道具", "改造", "芯片",
			"任务", "设置", "商城", "退出" };

	/**
	 * Attribute ids shown on the status screen. initStatusAttribute pairs each id with its value,
	 * so statusAttibute gets one row per entry here, five in all.
	 */
	private short[] attributeList = { 0, 1, 2, 3, 4 };

	// m_nMainMenu:
    /** 主页 图标*/
	// m_imagFocus: 菜单焦点
	public static KSpriteX m_imagFocus, m_nMainMenu, m_kspMoney;
	// m_imgYellowFocus:
	// 游戏内所需要的图片资源
	// m_imagNum1:
	//小数字
	// m_imagNum:
	//大数字
	// m_imagContentBlock:
    /** 中央框图片 */
	// m_imagCurFrame:
    /** 环形边框 */
	// m_imgYellowFocus:
    /** 黄色光标 */
	// m_imgTile: 状态文字前面的图标
	// m_imagRange: 攻击范围
	// m_imagHPBlock, m_imagSPBlock: 血防
	// m_imagBlock: 显示道具背包和装备背包
	// m_imagBack: 背景黑色
	// m_imagSound: 声音图片
	// m_imgStatus, m_imgTile, m_imagCurFrame: 状态属性界面的图像
	// m_imagNum, m_imagNum1: 数字图片
	public static Image m_imagBack, m_imagNum, m_imagNum1, m_imgStatus,
			m_imagSelorback, m_imgSay, m_imagChange, m_imagSound,
			m_imagButtonFocus, m_imagButton,m_imagCurFrame,
			m_imagHPBlock, m_imagSPBlock, m_imagContentBlock, m_imgYellowFocus,
			m_imagBlock, m_imgTile, m_imagChipGround, m_imagRange;

	// m_imagFont:
    /**字体*/
	// m_imagArrow:
    /** 翻页图标 */
	// m_imagFont: 文字图片
	// m_imagFont: 字体图片
	// m_imagArrow: 暂停时屏幕外的箭头
	public static Image[] m_imagFont, m_imagArrow, m_imgZhujue;
	
	/**
	 * Wraps between 0 and 9. The sprite action shown is this value + 1, because action 0 is the
	 * opening sequence.
	 */
	private byte m_nMainMenuFocus; // 主菜单光标位置
	
	/**
	 * Read by optionKey and initCart while isBeginLoad is set: 0 opens the record list for
	 * loading, 1 opens the sound levels.
	 */
	public byte m_nOptionLabel;//选项标记
    /** 是否处于装备子菜单 */
	private boolean m_bIsEquipmentMenu;
	/**
	 * When set, paintContent darkens the screen once with a translucent overlay and then clears
	 * the flag; logicContent also shows the map while it is set.
	 */
	public boolean m_bIsDrawAlphaImage;// 半透明效果
	/**
	 * Set by flush(). While it is true, drawSelectBack repaints the title background, the
	 * neighbouring titles, the overlay and the panels, not only the current title.
	 */
	public boolean m_bIsDrawBack;
	
	public static boolean isReadRMS = true;
	
	public static final byte RECORD_SAVE = 0X00;
	public static final byte RECORD_READ = 0X01;
	
	/**
	 * Row indices into font sheet 1 (16 rows, FONT_1_NUM). titleSelectList holds these values, and
	 * optionKey, drawOption, drawTool and toolKey switch on them as literals, e.g. 5 sound, 6
	 * load, 7 save, 11 help, 2, 3, 4, 9 and 10 for the item pages.
	 */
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

	/**
	 * FONT_4_OK to FONT_4_DISCARD index STR_4_FONT. FONT_4_CHIPNum is the row count that
	 * getFontHeight uses for sheet 4, the chip glyphs.
	 */
	public static final byte FONT_4_OK = 0;
	public static final byte FONT_4_CANCEL = 1;
	public static final byte FONT_4_USER = 2;
	public static final byte FONT_4_DISCARD = 3;
	public static final byte FONT_4_CHIPNum = 10;

    /** 装备行数 */
	private byte m_nEquipmentRow = 3; /** 装备显示的总数 */
	
	private final short m_nTypeEquWidth = 72;
	private final short m_nTypeEquHeight = 144;
	/**
	 * Labels indexed by the FONT_4_* values. drawShopMenu shows entries 0 and 1 or entries 2 and
	 * 3, and sizes and positions its box from entry 0.
	 */
	public static final String[] STR_4_FONT={"确定","取消","使用","丢弃"};
	
    /** 装备子菜单项 */
	private String[] m_aEquipmentMenu; /** 装备菜单 */
	/**
	 * True while the target chooser for using an item is open. toolKey then sends keys to
	 * OperateRoleKey and drawTool draws drawOperateRole. Closing any info popup also clears this
	 * flag.
	 */
	private boolean m_bIsOperateRole;
	/**
	 * True while the soldier side of a role is shown, false for the tank side. The equipment,
	 * status and item code branch on it and cast m_cCurRole to Soldier or Tank accordingly.
	 */
	private boolean m_bIsShowRole;//人或车
	/**
	 * Screen that choiceRoleKey pushes once a role is picked: 2 for status, 3 for equipment or 5
	 * for upgrade, as MainMenuKey sets it. initCart also writes it.
	 */
	private byte m_nNextMenuStatus;
	/**
	 * paintContent hides the popup after more than 15 frames; key() lets a press close it after 5
	 * frames, except for the not-enough-money message.
	 */
	private boolean m_bIsShowInfo; // 显示信息
	/**
	 * Row of teamSoldier or regroupTank that will receive the item; reset to 0 each time the
	 * chooser opens.
	 */
	private int m_nOperateRoleFocus;
	// 任务
	private Goods m_tMission[];
	/**
	 * Counts parallel to m_tMission, one per entry, copied from Player.peopleToolCount.
	 */
	private byte m_tMissionCount[]; // 每个任务的数量
	/**
	 * Rebuilt by toolMenuKeyFire for people items: drivers of manned tanks plus team soldiers
	 * flagged isInTeam, trimmed to the number found.
	 */
	private Soldier[] teamSoldier; // 临时分配士兵列表
	/**
	 * Living team tanks, rebuilt by toolMenuKeyFire for tank items; null when none are left, in
	 * which case the chooser is not opened.
	 */
	private Tank[] regroupTank;
	/**
	 * m_nToolFocus is the cursor row within the visible page and m_nToolFocusOff is the index of
	 * the first visible entry; the selected list entry is their sum.
	 */
	private int m_nToolFocus, m_nToolFocusOff;
    /** 中央 显示的行数 */
	private short m_nRow;
    //子选项
	// 标题光标
	private byte m_nTitleSelectFocus; // 一级焦点
	// 道具界面下能选的标题列表
	private byte[] titleSelectList; // 二级菜单选择列表
	/**
	 * Use/discard popup on the items screen, opened by toolFire and closed by toolMenuKey or
	 * toolMenuKeyFire.
	 */
	private boolean m_bIsToolMenu;		//是否显示道具菜单
	/**
	 * Set by toolFire: true when the selected entry is an item and false when it is equipment,
	 * which toolMenuKeyFire refuses to use.
	 */
	private boolean m_bIsTool;
	// 战车装备
	private Goods m_tTankEquipment[];
	private byte m_tTankEquipmentCount[];
	// 战车道具
	private Goods m_tTankTool[];
	private byte m_tTankToolCount[]; // 每个道具的持有个数
	// 战士装备
	private Goods m_tSoldierEquipment[];
	private byte m_tSoldierEquipmentCount[];
	// 战士道具
	private Goods m_tSoldierTool[];
	private byte m_tSoldierToolCount[]; // 每个道具的持有个数
	/**
	 * The list the items screen currently shows, with count and toolNum; drawTool points them at
	 * one of the five lists by title, and countKey, countKeyFire, toolFire and the sale view read
	 * them afterwards.
	 */
	Goods[] tool;
	byte[] count;
	int toolNum;
    /** 退出菜单聚焦行 */
	//道具菜单选项
	// 道具菜单光标
	private byte m_nToolMenuFocus; /** 道具选择框选择焦点 */
	/**
	 * Placeholders in equipment descriptions that getFormatEquipmentInfo replaces with current
	 * values, in this order.
	 */
	String m_aStrAtt[] = { "<a>", "<b>", "<c>", "<d>", "<e>" };
	private final short toolH = 2 * 21 + 21 + 21;
	/**
	 * Height of one row on the items screen, font height + 3, set in the constructor because it is
	 * final.
	 */
	private final short toolRowH;
	/**
	 * Number of leading regroupTank entries that have a main gun, counted in toolMenuKeyFire for
	 * main-gun items and used by OperateRoleKey as the cursor limit.
	 */
	private short numCount;
	/**
	 * Width of the shop list box; the selected row's highlight is 6 px narrower.
	 */
	private short shopListW = 162;
	// 物品信息
    /** 装备菜单当前聚焦行 */
	private byte m_nEquipmentMenuFocus; /** 装备菜单选项焦点 */
    /**关键语句信息*/
	// 显示信息
	private String m_sInfo = ""; /** 提示信息 （保留） */
	/**
	 * Counts paintContent frames while the info popup is shown; reset to 0 when the popup closes.
	 */
	private int delayTime = 0; // 信息显示延时
	/**
	 * Quantity chosen in the discard spinner, between 1 and the stack size; it goes back to 1
	 * after each confirm or cancel.
	 */
	private int m_nCountNum = 1;
	/**
	 * While set, key() sends keys to countKey ahead of any screen, and paintContent draws the
	 * spinner on top.
	 */
	private boolean m_bIsDrawCount; // 是否画数量选择框
	/**
	 * True while the upgrade yes/no dialog is open. changeMenuKey then handles only that dialog,
	 * and paintContent draws drawEnsure.
	 */
	private boolean ensure;
	/**
	 * Choice in the yes/no dialog: true for yes, which is drawn highlighted.
	 */
	private boolean sureValue = true;
	/**
	 * Incremented once per logicContent call; drawSelectBack uses it to swing the title arrows.
	 */
	public int gameMenuTime;


	/**
	 * Open flag for the confirmation popup. The shop, the record pages and the discard quantity
	 * all reuse it, so it must be cleared when any of those closes.
	 */
	private boolean m_bIsShopMenu;//商店菜单
	private byte m_nShopType; // 0 购买物品 1 出售物品
	/**
	 * Cursor row and first visible row of the shop list; the selected good is
	 * m_aShopGoods[m_nShopFocus + m_nShopFocusOff].
	 */
	private int m_nShopFocus;
	private int m_nShopFocusOff;
	/**
	 * The item equipped in the slot being changed on the type-equipment screen; its values fill
	 * curAttbute.
	 */
	private Equipment m_cFocusEquipment; // 焦点装备
	/**
	 * Item chosen for use, captured by toolMenuKeyFire and applied by operateRoleKeyFire.
	 * m_cFocusCount is the stack size at capture time and decides whether the cursor must step
	 * back after use.
	 */
	private Tool m_cFocusTool;
	private int m_cFocusCount;
	/**
	 * Number of missions listed; missionKey uses it as the list length. appendMission and
	 * delMissionFromIndex keep it in step with the arrays.
	 */
	public static short m_sMissionCount = 0;
	/**
	 * Goods listed by the shop, built by initEquipmentShop, initToolShop or initSaleTool and
	 * trimmed to the entries found.
	 */
	private Goods[] m_aShopGoods;
	/** 任务内容 */
    // 任务信息
	public static String[] m_sMissionInfo;
	// 任务菜单使用的数据
	/** 任务提示文本 */
    // 任务建议
	public static String[] m_sMissionAdvice;
    // 任务编号
	public static int m_sMissionID[];
	/** 任务菜单显示的任务总数 */
	public static short m_iMissionRow;
	// m_nMissionFocus:
	/** 当前任务菜单焦点 */
	// m_nMissionFocusOff:
	/** 当前任务菜单偏移量 */
	// m_nMissionFocus:
    //任务菜单
	// m_nMissionFocus: 焦点 任务
	// m_nMissionFocusOff: 焦点偏移 任务
	public static short m_nMissionFocus, m_nMissionFocusOff;
	/**
	 * True while the mission screen shows the selected mission's text instead of the list;
	 * missionKey then sends keys to missionInfoKey.
	 */
	private boolean isMissionInfo;
	private Image m_cCurRoleImage;
    /** 显示哪个工位的装备 */
	private Player m_cCurRole;
	/**
	 * 当前选中的道具下标
	 */
	private int m_nGoodsIndex;
	// 该菜单所显示的装备栏
    /** 当前角色的装备 */
    //装备子选项
	private Equipment[] m_cRoleEquipment; /** 该菜单显示的装备栏  */
	/**
	 * The only m_nCountType value that countKeyFire acts on (discard).
	 */
	public static final byte COUNT_DISCARD = 0;
    /** 装备当前聚焦的行数，聚焦后后面出现的菜单 */
	private byte m_nEquipmentFocus; // 装备菜单光标
    /** 装备偏移量 */
	private byte m_nEquipmentOff; /** 物品偏移量 */
    /** 哪类装备 */
	/**
	 * 当前职业的装备
	 */
	private Equipment[] m_cTypeEquipment; // 同类型装备
    /** 选择当前装备的菜单 */
    //更换装备
	private byte m_nTypeEquipmentFocus;
    /** 换装备聚焦偏移 */
	private byte m_nTypeEquFocusOff;
	/**
	 * Horizontal offset of the scrolling title, shared by every caller of drawDynTitle; reset()
	 * sets it back to 0 when the focus changes.
	 */
	public static short dynTitleX;
	/**
	 * Labels for the four sound levels; soundKey and drawSound use this length as the row count.
	 */
	private String[] m_aSoundNum = { "大", "中", "小", "关" };

	/**
	 * Word wrappers for the mission text, the help text and the small auto-scrolling boxes, each
	 * created on first use.
	 */
	UtilsDrawWords missionWords, helpWords, drawWords;
	//装备信息
	private String curAttbute[];
	/**
	 * Values of the candidate item shown on the type-equipment screen, refilled by
	 * initTypeEquipmentAttbute for each candidate; curAttbute holds the equipped item's values in
	 * the same layout.
	 */
	private String focusAttbute[];
	/**
	 * Sheet-3 label rows for the type-equipment attributes, parallel to curAttbute and
	 * focusAttbute.
	 */
	private int[] attbuteFont;
	/**
	 * Sheet-2 rows shown as buttons on the status screen: {4} for a soldier, {0, 1, 2} for a tank.
	 */
	private byte[] attributeSelect;
	/**
	 * imgIndex gives the font sheet per type-equipment label. curLevelAtt and nxtLevelAtt hold the
	 * upgrade preview, with the summed charge in the last slot of nxtLevelAtt.
	 */
	private int[] imgIndex, curLevelAtt, nxtLevelAtt;
	/**
	 * Size of the centred menu area that x and y are computed from, and the width most panels are
	 * drawn to.
	 */
	private final short statusWidth = 176, statusHeight = 208, overArea = 4;
	/**
	 * Chips per row on the chip screen, set to 4 by MainMenuKey.
	 */
	private byte chipRowNum;
	/**
	 * Target level in the upgrade popup, kept between the slot's level + 1 and
	 * Equipment.MAX_LEVEL. drawLevel uses it to shade the cells being added.
	 */
	private byte tempLevel;
	/**
	 * Size of the help and mission text boxes; initHelp and drawMissinInfo wrap the text to it.
	 */
	short helpWidth = 140, helpHeight = 135;
	/**
	 * Shop quantity. In buy mode it is the number bought (1 to 9); in sell mode count - curCount +
	 * 1 units are sold.
	 */
	private int curCount = 1;

	/**
	 * Height of the shop list box; enterShop derives the row count from it.
	 */
	private short shopListH = 75;
	/**
	 * Fill colours for stripes, title panels and content boxes. fontColor is overwritten by each
	 * list drawer before text is drawn.
	 */
	private int hatchingColor = 0x9C6440, blockColor = 0x9C6440,
			contentColor = 0x311814, fontColor = 0x000000;
	// curFrameColor:
    /** 帧的颜色 */
	// yellowFocusColor:
    /** 聚焦的颜色 */
	public static int buttonColor = 0x393273, buttonFocusColor = 0xCDA962,
			sayColor = 0x3B464C, curFrameColor = 0x233147,
			yellowFocusColor = 0xB73648;

	// allLines: 当前剧情全部行数
	public short beginLine, allLines;
	/**
	 * Frame counter for drawWords; the text steps one line when it passes 50.
	 */
	private short timeCount;
	/**
	 * showLines is the number of lines visible in the current text box and allLines is the total.
	 * Together they bound beginLine in helpKey and missionInfoKey.
	 */
	public short showLines;
	/**
	 * Direction of the main-bar animation: init sets 1, and back on the main bar sets -1 so that
	 * logicContent closes the menu once the sprite finishes.
	 */
	private byte increment;
	/**
	 * First line shown by drawWords. Many key handlers reset it to 0 so a new description starts
	 * at its top.
	 */
	private short beginNum; // 系列帧动画播放控制时用到的变量

	/**
	 * Help text wrapped by initHelp; static, so it can be set before a menu exists.
	 */
	public static String helpInfo = "";
	/**
	 * Set when the settings pages are opened for loading; optionKey then shows only one page and
	 * back sends BeginMidlet.LOGO_SECOND.
	 */
	public boolean isBeginLoad = false;
	/**
	 * Status rows as (attribute id, value) pairs, allocated once by initStatusAttribute and
	 * refilled when the role or focus changes.
	 */
	private short[][] statusAttibute; // 人物属性
	// m_aEquAttImg:
	// 当前选中的装备属性栏
	// m_aEquAttFont:
    //转移装备攻防文字
	private int[] m_aEquAttFont, m_aEquAttImg, m_aEquAttbute;
	/**
	 * Number of team rows the role chooser can select, recounted each frame by getTeamLen while
	 * that screen is active.
	 */
	private byte len = 0; //随从数量
	/**
	 * Requests one repaint of the main bar beneath the role chooser after returning from a
	 * sub-screen; paintContent clears it after drawing.
	 */
	public boolean drawMain = false;
	/**
	 * Toggles passed to drawSelorback in background().
	 */
	private boolean drawSelect = true, drawBack = true;
	/**
	 * Entries of the stop-point list built by initStopPoint; stopPointFire maps the cursor back to
	 * team rows from this layout.
	 */
	private String[] m_aStopPoint;
    /** 停止点菜单聚焦行 */
	private byte m_nStopPointFocus; // 暂停菜单光标
	/**
	 * Top-left of the 176 x 208 menu area centred on screen, computed once when the object is
	 * built; on a 240 x 320 screen it is (32, 56).
	 */
	short x = (short) ((BasicCanvas.screenWidth - statusWidth) >> 1);
	short y = (short) ((BasicCanvas.screenHeight - statusHeight) >> 1);

    /** 是否处于改造菜单 */
	private boolean m_bIsChangeMenu; // 是否画交换装备提示菜单
	/**
	 * Three save slots, each a name pair. Entry 0 null marks an empty slot and entry 1 is the text
	 * shown.
	 */
	private String[][] m_aRecordName; // 档案列表
	/**
	 * Cursor on the record list, also reused for the sound rows; left and right page changes reset
	 * it.
	 */
	private int m_nRecordFocus;

	/**
	 * Action the discard quantity feeds; set to 0 by toolMenuKeyFire.
	 */
	private int m_nCountType;

	/**
	 * toolRowH is final and computed here from Const.FONT, so the shared font must exist before a
	 * GameMenu is constructed.
	 */
	public GameMenu() {
		toolRowH = (short) (Const.FONT.getHeight() + 3);
	}

	/**
	 * Keys for the bottom menu bar. Nothing is handled until the sprite reaches the last frame of
	 * its current sequence, so presses during the opening or switching animation are ignored.
	 */
	private void MainMenuKey() {
		// wait until the menu opening animation has finished
		if (m_nMainMenu.getFrame() >= (m_nMainMenu.getSequenceLength() - 1)) {

			// next entry
			if (KeyControl.hitKey(KeyControl.KEY_GAME_RIGHT)) {
				
				// Right moves to the next label and wraps from the last (index 9) to 0.
				if (m_nMainMenuFocus < m_aMainMenu.length - 1) {
					m_nMainMenuFocus++;
				} else {
					m_nMainMenuFocus = 0;
				}
				// Sprite action n + 1 shows label n highlighted; action 0 is the opening sequence
				// that drawMainMenu plays after init.
				m_nMainMenu.setAction(m_nMainMenuFocus+1);

			// previous entry
			} else if (KeyControl.hitKey(KeyControl.KEY_GAME_LEFT)) {
				
				// Left moves back and wraps from 0 to the last label.
				if (m_nMainMenuFocus > 0) {
					m_nMainMenuFocus--;
				} else {
					m_nMainMenuFocus = (byte) (m_aMainMenu.length - 1);
				}
				m_nMainMenu.setAction(m_nMainMenuFocus+1);
			// confirm
			} else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
				// Confirm hides the map, marks the title bar for repaint and resets the title
				// focus before each case sets up its own screen.
				MapDraw.mapDraw.show = false;
				m_bIsDrawBack = true;

				m_nTitleSelectFocus = 0;
				// Cases are 1-based, so case 1 is the first label of m_aMainMenu.
				switch (m_nMainMenuFocus + 1) {
				case 1:
					// Board/alight pushes the stop-point screen and rebuilds its entries from the
					// current team.
					setMenuState(MENU_STOP_POINT);
					m_nStopPointFocus = 0;
					initStopPoint();
					break;
				case 2:
					// Status goes through the role chooser first; choiceRoleKey then pushes
					// MENU_STATUS. The two titles are sheet-1 rows for the soldier and tank sides.
					setMenuState(MENU_CHOICE_ROLE);
					m_nChoiceRoleFocus = 0;
					m_bIsShowRole = true;
					m_nNextMenuStatus = MENU_STATUS;
					m_nStatusAttributeFocus = 0;
					titleSelectList = new byte[] { FONT_1_SOLDIEROPTION,
							FONT_1_TANKOPTION };
					break;
				case 3:
					// Equipment also goes through the role chooser, which then opens
					// MENU_EQUIPMENT with three visible slot rows.
					setMenuState(MENU_CHOICE_ROLE);
					m_nChoiceRoleFocus = 0;
					m_nEquipmentRow = 3;
					m_bIsShowRole = true;
					m_nNextMenuStatus = MENU_EQUIPMENT;
					titleSelectList = new byte[] { FONT_1_SOLDIEREQUIPMENT,
							FONT_1_TANKEQUIPMENT };
					break;
				case 4:
					// Items gets five title pages, each mapped by drawTool to one list from
					// initToolPack. initTool resets paging before the lists are rebuilt.
					setMenuState(MENU_TOOL);
					m_nTitleSelectFocus = 0;
					titleSelectList = new byte[] { FONT_1_SOLDIERTOOL,
							FONT_1_TANKTOOL, FONT_1_SOLDIEREQUIPMENT,
							FONT_1_TANKEQUIPMENT, FONT_1_MISSIONTOOL };
					initTool();
					initToolPack();
					break;
				case 5:
					// Upgrade uses the role chooser too, leading to MENU_EQUIPMENTCHANGE with four
					// rows; both titles show the same sheet-1 row.
					setMenuState(MENU_CHOICE_ROLE);
					m_nChoiceRoleFocus = 0;
					m_nEquipmentRow = 4;
					m_bIsShowRole = true;
					m_nNextMenuStatus = MENU_EQUIPMENTCHANGE;
					titleSelectList = new byte[] { FONT_1_CHANGE,
							FONT_1_CHANGE, };
					break;
				case 6:
					// Chip grid with four chips per row. m_nEquipmentOff is reused as the row and
					// m_nEquipmentFocus as the column. Chip names are prepared before the screen
					// is pushed.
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
					// Mission list, reset to the top with the list rather than the text showing.
					setMenuState(MENU_MISSION);
					initeMission();
					break;
				case 8:
					// Settings pages for save, load, sound and help. The help text is wrapped now
					// so helpKey has its line counts.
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
					// Store sends message 1901, stops this menu's run, key and show flags, and
					// shows the map again.
					im.receiveMessage(1901, 0, 0, null);
					run=false;
					keyResponse = false;
					show = false;
					MapDraw.mapDraw.show = true;
					
					break;
				case 10:
					// Exit sets the status directly, so nothing is pushed; exitKey's "no" branch
					// returns straight to status 0 for the same reason.
					m_nToolMenuFocus = 0;
					m_nMenuStatus = MENU_EXIT;
					break;
				default:
					break;
				}
			// back
			} else if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
				// Back sets a negative increment and plays sprite action 11. Key handling stops,
				// and logicContent calls menuBack once that action reaches its last frame.
				increment = -1;
				m_nMainMenu.setAction(11);
				keyResponse = false;
			}
		}

	}

	


	/**
	 * Moves the target cursor and applies the item. The cursor's upper limit is the last soldier
	 * for people items, the last tank for tank items, or numCount - 1 when the item targets main
	 * guns (m_nTarget 2), because only the leading tanks with a main gun are listed.
	 */
	private void OperateRoleKey() {
		// next role
		if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
			if (m_cFocusTool.goodsType == Goods.TYPE_PEO_TOOL) {
				if (teamSoldier == null) {
					return;
				}
				if (m_nOperateRoleFocus < teamSoldier.length - 1) {
					m_nOperateRoleFocus = m_nOperateRoleFocus + 1;
				}
			} else {
				if (regroupTank == null) {
					return;
				} else {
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
		else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
			if (m_nOperateRoleFocus > 0) {
				m_nOperateRoleFocus = m_nOperateRoleFocus - 1;
			}

		}
		else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
			// operateRoleKeyFire applies m_cFocusTool to the row under the cursor.
			operateRoleKeyFire();
		}
		else if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
			// Back closes only the chooser; the items screen stays, and flush repaints its title
			// bar.
			m_bIsOperateRole = false;
			flush();
		}
	}

	/**
	 * Up and down wrap over the entries built by initStopPoint. OK carries out the entry and then
	 * sends BeginMidlet.MAP_DRAW to leave the menu.
	 */
	private void StopPointKey() {
		if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
			if (m_nStopPointFocus < (m_aStopPoint.length - 1)) {
				m_nStopPointFocus = (byte) (m_nStopPointFocus + 1);
			} else {
				m_nStopPointFocus = 0;
			}
		} else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
			if (m_nStopPointFocus > 0) {
				m_nStopPointFocus = (byte) (m_nStopPointFocus - 1);
			} else {
				m_nStopPointFocus = (byte) (m_aStopPoint.length - 1);
			}
		} else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
			stopPointFire();

			im.receiveMessage(BeginMidlet.MAP_DRAW, 0, 0, null);
		} else if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
			menuBack();
		}
	}

	/**
	 * Appends one candidate by copying into an array one slot longer; a null array becomes a
	 * one-element array. Three matching items therefore cost three allocations.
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
	 * Adds a mission to the three parallel static arrays, keeping its ID, advice and info at the
	 * same index.
	 */
	public static void appendMission(int iD, String string, String info) {
		// An ID of 0 replaces all three arrays with one-entry arrays holding this mission, and
		// raises m_sMissionCount to 1 only if it was 0.
		if (iD == 0) {
			m_sMissionAdvice = new String[1];
			m_sMissionID = new int[1];
			m_sMissionInfo = new String[1];
			m_sMissionAdvice[0] = string;
			m_sMissionID[0] = iD;
			m_sMissionInfo[0] = info;

			if (m_sMissionCount == 0) {
				m_sMissionCount++;
			}

		} else {
			// Any other ID appends, copying each array into one a slot longer, so the arrays must
			// already exist from an earlier call.
			int[] missions = m_sMissionID;
			m_sMissionID = new int[missions.length + 1];
			System.arraycopy(missions, 0, m_sMissionID, 0, missions.length);
			m_sMissionID[missions.length] = iD;

			String[] missionAdvices = m_sMissionAdvice;
			m_sMissionAdvice = new String[missionAdvices.length + 1];
			System.arraycopy(missionAdvices, 0, m_sMissionAdvice, 0,
					missionAdvices.length);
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
	 * Draws the frame that most screens share: the title bar, a lower panel leftPos high and, when
	 * topPos is non-zero, a second panel topPos high below it. Both are placed in the centred 176
	 * x 208 area.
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
		// Restores a full-screen clip, since the helpers above leave narrower clips behind.
		g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);

	}
	
	/**
	 * Buys curCount units of the selected shop entry at buyMoney each. For example, price 120 with
	 * curCount 3 needs 360; with 300 money the not-enough-money message shows, and paintContent
	 * leaves the menu when that message expires.
	 */
	private void buyTool() {
		Goods tool = m_aShopGoods[m_nShopFocus + m_nShopFocusOff];

		if (tool.m_nBuyMethod == 0) {
			if (Player.m_nMoney < tool.buyMoney * curCount) {
				m_sInfo = "金钱不够";
				m_bIsShowInfo = true;
				m_bIsShopMenu = false;
				m_nToolMenuFocus = 0;
			} else {
				// Space is checked once for the goods type, then the item is added curCount times
				// before the total is taken from Player.m_nMoney.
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

    /**
     * Closes the equipment database while Equipment.m_dbEquipment is set; menuBack calls this on
     * every return.
     */
    private final void clearRes() {
        if (Equipment.m_dbEquipment != null) {
            Equipment.closeEquipmentDataBase();
        }
    }

    /**
     * Builds a w x h image of a single ARGB colour: alpha goes in the top byte and color, a 24-bit
     * RGB value, is added below it. Alpha 153 (0x99), as used with black by paintContent and
     * drawSelectBack, is about 60 percent opacity.
     */
    public static Image creatAlphaImage(int w, int h, int color, int alpha) {
        int[] imageData = new int[w * h];
        for (int i = 0; i < imageData.length; i++) {
            imageData[i] = (alpha << 24) + color;
        }
        return Image.createRGBImage(imageData, w, h, true);
    }

    /**
     * Upgrade popup in two stages. First, left and right move tempLevel between the slot's level +
     * 1 and Equipment.MAX_LEVEL, refreshing the preview each time, and OK asks for confirmation if
     * the player can pay. Then, while ensure is set, left and right pick yes or no, and OK applies
     * or drops the upgrade.
     */
    private void changeMenuKey() {
        if (ensure) {
            if (basic.KeyControl.hitKey(basic.KeyControl.KEY_GAME_LEFT)) {
                sureValue = true;
            } else if (basic.KeyControl.hitKey(basic.KeyControl.KEY_GAME_RIGHT)) {
                sureValue = false;
            } else if (basic.KeyControl.hitKey(basic.KeyControl.KEY_GAME_OK)) {
                if (sureValue) {
                    // The upgraded state is taken by calling updata(true, ...) on the slot item,
                    // copying it into a fresh Equipment with sleepCopy, and calling updata(false,
                    // ...) on the original. The copy is installed with setEquipment(..., false)
                    // and replaces the slot entry.
                    m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].updata(true, tempLevel);
                    Equipment equipment = new Equipment();
                    m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].sleepCopy(equipment);
                    m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].updata(false, tempLevel);

                    setEquipment(equipment, false);

                    m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff] = equipment;
                    // The price is the summed charge in the last nxtLevelAtt slot, less the
                    // discount percentages, using integer division: charge 500 with dicount 10 and
                    // concessionCard 5 costs 500 * 85 / 100 = 425, and charge 333 costs 283.
                    Player.m_nMoney -= nxtLevelAtt[nxtLevelAtt.length - 1] * (100 - (Player.dicount + Sms_2.concessionCard)) / 100;
                    // The preview and the slot details are rebuilt from the new item, and the
                    // equipment action popup is reopened.
                    initChangeEquAttbute();
                    m_bIsEquipmentMenu = true;
                    m_bIsChangeMenu = false;
                    flush();
                    initEquipmentAttbute();
                }
                // Both yes and no clear ensure, so the dialog closes either way.
                ensure = false;
            }
        } else {
            if (basic.KeyControl.hitKey(basic.KeyControl.KEY_RIGHT)) {
                // MAX_LEVEL caps the target level; the left branch keeps it at least one level
                // above the slot's current level.
                if (tempLevel < Equipment.MAX_LEVEL) {
                    tempLevel++;
                }
                initChangeEquAttbute();
            } else if (basic.KeyControl.hitKey(basic.KeyControl.KEY_GAME_LEFT)) {
                if (tempLevel > m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nLevel + 1) {
                    tempLevel--;
                }
                initChangeEquAttbute();
            } else if (basic.KeyControl.hitKey(basic.KeyControl.KEY_GAME_OK)) {
                // Confirmation needs enough money for the discounted price and a slot below
                // MAX_LEVEL; with enough money and a maxed slot, OK does nothing.
                if (Player.m_nMoney >= nxtLevelAtt[nxtLevelAtt.length - 1] * (100 - (Player.dicount + Sms_2.concessionCard)) / 100
                        && m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nLevel < Equipment.MAX_LEVEL) {
                    m_sInfo = "是否确定改造该装备";
                    ensure = true;
                } else if (Player.m_nMoney < nxtLevelAtt[nxtLevelAtt.length - 1] * (100 - (Player.dicount + Sms_2.concessionCard)) / 100) {
                    m_sInfo = "金钱不够";
                    m_bIsShowInfo = true;
                }
            } else if (basic.KeyControl.hitKey(basic.KeyControl.KEY_SOFT_RIGHT)) {
                // Back closes the popup and rebuilds the slot details, since the popup overwrote
                // the shared label arrays.
                m_bIsChangeMenu = false;
                flush();
                initEquipmentAttbute();
            }
        }
    }

    /**
     * Moves over the chip grid. beginNum is reset on every key so the description restarts at its
     * first line. Rows run from 0 to c_pImageIndex.length / chipRowNum - 1, e.g. 0 to 3 for 16
     * chips four per row, and the selected chip is m_nEquipmentOff * chipRowNum +
     * m_nEquipmentFocus.
     */
    private void chipKey() {
        beginNum = 0;
        if (basic.KeyControl.hitKey(basic.KeyControl.KEY_GAME_DOWN)) {
            if (m_nEquipmentOff < Const.c_pImageIndex.length / chipRowNum - 1) {
                m_nEquipmentOff++;
            }
        } else if (basic.KeyControl.hitKey(basic.KeyControl.KEY_GAME_UP)) {
            if (m_nEquipmentOff > 0) {
                m_nEquipmentOff--;
            }
        } else if (basic.KeyControl.hitKey(basic.KeyControl.KEY_GAME_LEFT)) {
            if (m_nEquipmentFocus > 0) {
                m_nEquipmentFocus--;
            }
        } else if (basic.KeyControl.hitKey(basic.KeyControl.KEY_GAME_RIGHT)) {
            if (m_nEquipmentFocus < chipRowNum - 1) {
                m_nEquipmentFocus++;
            }
        } else if (basic.KeyControl.hitKey(basic.KeyControl.KEY_SOFT_RIGHT)) {
            menuBack();
        }

    }

    /**
     * Picks a team member for the status, equipment or upgrade screen. Each MapDraw.m_nTeam row
     * holds a kind (0 tank, 1 soldier) and an index into MapDraw.m_cTank or MapDraw.m_cSoldier.
     */
    private void choiceRoleKey() {
        if (basic.KeyControl.hitKey(basic.KeyControl.KEY_GAME_DOWN)) {
            if (m_nChoiceRoleFocus < len - 1) {
                m_nChoiceRoleFocus++;
            }
        } else if (basic.KeyControl.hitKey(basic.KeyControl.KEY_GAME_UP)) {
            if (m_nChoiceRoleFocus > 0) {
                m_nChoiceRoleFocus--;
            }
        } else if (basic.KeyControl.hitKey(basic.KeyControl.KEY_GAME_OK)) {
            // A tank starts on the tank side (title 1, m_bIsShowRole false); a soldier starts on
            // the soldier side.
            m_nTitleSelectFocus = 0;
            m_bIsShowRole = true;
            if (MapDraw.m_nTeam[m_nChoiceRoleFocus][0] == 0) {
                m_cCurRole = MapDraw.m_cTank[MapDraw.m_nTeam[m_nChoiceRoleFocus][1]];
                m_nTitleSelectFocus = 1;
                m_bIsShowRole = false;
            } else {
                m_cCurRole = MapDraw.m_cSoldier[MapDraw.m_nTeam[m_nChoiceRoleFocus][1]];
            }
            // The slots and their cursors are reset for the chosen role before the next screen is
            // set up.
            m_cRoleEquipment = m_cCurRole.getEquipment();
            m_nEquipmentFocus = 0;
            m_nEquipmentOff = 0;
            // The status screen (2) shows a soldier with one attribute row, sheet-2 row 4
            // (FONT_2_ATTRIBUTE). The equipment screen (3) needs the first slot's details built.
            // The upgrade screen needs neither.
            if (m_nNextMenuStatus == 2) {
                attributeSelect = new byte[1];
                attributeSelect[0] = 4;
                initStatusAttribute();
            } else if ((m_nNextMenuStatus == 3)) {
                initEquipmentAttbute();

            }
            // setMenuState pushes MENU_CHOICE_ROLE, so back from the next screen returns to this
            // chooser.
            setMenuState(m_nNextMenuStatus);
            flush();

        } else if (basic.KeyControl.hitKey(basic.KeyControl.KEY_SOFT_RIGHT)) {
            menuBack();
        }
    }

    /**
     * Discard quantity spinner. Up and down wrap between 1 and the count held at m_nGoodsIndex, so
     * down from 1 jumps to the whole stack. OK hands over to the confirmation popup by setting
     * m_bIsShopMenu, which key() routes to toolMenu; back resets the quantity to 1.
     */
    private void countKey() {
        byte max = count[m_nGoodsIndex];
        if (basic.KeyControl.hitKey(basic.KeyControl.KEY_GAME_DOWN)) {
            if (m_nCountNum > 1) {
                m_nCountNum--;
            } else {
                m_nCountNum = max;
            }
        } else if (basic.KeyControl.hitKey(basic.KeyControl.KEY_GAME_UP)) {
            if (m_nCountNum < max) {
                m_nCountNum++;
            } else {
                m_nCountNum = 1;
            }
        } else if (basic.KeyControl.hitKey(basic.KeyControl.KEY_SOFT_RIGHT)) {
            m_bIsDrawCount = false;
            m_nCountNum = 1;
            flush();
        } else if (basic.KeyControl.hitKey(basic.KeyControl.KEY_GAME_OK)) {
            m_bIsDrawCount = false;
            m_bIsShopMenu = true;
            m_nToolMenuFocus = 0;
            flush();
        }
    }

    /**
     * Applies the confirmed quantity. Only m_nCountType 0 (COUNT_DISCARD) is handled: the item is
     * removed m_nCountNum times and the bag lists are rebuilt.
     */
    private void countKeyFire() {
        Goods good = null;
        byte max = count[m_nGoodsIndex];
        Goods tool = this.tool[m_nGoodsIndex];
        switch (m_nCountType) {
            case 0:
                for (int i = 0; i < m_nCountNum; i++) {
                    if (tool != null) {
                        good = tool;
                        Player.dellGoods(good);
                    }
                }
                initToolPack();
                break;
        }
        m_bIsShopMenu = false;
        // A partial discard leaves the entry in place. Discarding the whole stack removes the
        // entry, so the cursor steps back one row.
        if (m_nCountNum < max) {
            m_nCountNum = 1;
        } else {
            // the whole stack is gone, so move the focus back by one entry
            if (m_nToolFocus > 0) {
                m_nToolFocus--;
            } else if (m_nToolFocusOff > 0) {
                // When the focus is already at the top of the page, the page scrolls back one and
                // the focus stays on the top row.
                m_nToolFocusOff--;
                m_nToolFocus = 0;
            } else {
                m_nToolFocusOff = 0;
                m_nToolFocus = 0;
            }
            m_nCountNum = 1;
            flush();
        }
    }

    /**
     * Draws one upgrade icon per slot, height px apart: the left half of m_imagChange for the
     * selected slot and the right half for the others.
     */
    private void drawChangeImage(Graphics g, int x, int y, int height) {
        for (int i = 0; i < m_cRoleEquipment.length; i++) {
            GameMenu.drawThreeSideRect(g, x, y, 19, 19, 2243345, 0, 2894892);
            if (i == m_nEquipmentFocus + m_nEquipmentOff) {
                KUtils.drawClip(g, m_imagChange, x + 4, y + 3, 0, 0, m_imagChange.getWidth() >> 1, m_imagChange.getHeight());
            } else {
                KUtils.drawClip(g, m_imagChange, x + 4, y + 3, (m_imagChange.getWidth() >> 1), 0, (m_imagChange.getWidth() >> 1), m_imagChange.getHeight());
            }
            y += height;
        }
    }

    /**
     * Upgrade preview. Row 0 is the sheet-1 title with a level bar, each middle row j shows
     * curLevelAtt[j - 1], an arrow and nxtLevelAtt[j - 1], and the last row shows the discounted
     * charge. With the soldier gun labels {12, 0, 3, 5, 7, 11}, rows 1 to 4 are attack, hit, speed
     * and range, and row 5 shows the charge from nxtLevelAtt[4].
     */
    private void drawChangeMenu(Graphics g) {
        int xClip = x + 13;
        int xClipEndOff = 149;
        int yClip = y + 28;
        int yClipEndOff = 151;
        drawNinePatch(g, m_imagCurFrame, xClip, yClip, xClipEndOff, yClipEndOff, true, curFrameColor);
        xClip += 20;
        yClip += 10;
        for (int j = 0; j < m_aEquAttFont.length; j++) {
            if (j == 0) {
                // The title is centred in the box and then moved 20 px left.
                drawFont(g, m_aEquAttImg[0], m_aEquAttFont[0], xClip + (xClipEndOff - m_imagFont[m_aEquAttImg[0]].getWidth()) / 2 - 20, yClip);
            } else {
                drawFont(g, m_aEquAttImg[j], m_aEquAttFont[j], xClip, yClip);
            }
            if (j == 0) {
                yClip += drawLevel(g, xClip - 5, yClip + getFontHeight(m_aEquAttImg[j]) + 2, m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nLevel) + 5;
            } else if (j < m_aEquAttFont.length - 1) {
                int valueX = xClip + m_imagFont[m_aEquAttImg[j]].getWidth() + 5;
                // The range row (sheet-3 row 7) shows a half of m_imagRange chosen by the value,
                // for both the current and the next level, instead of digits.
                if (m_aEquAttFont[j] == 7) {
                    short range = (short) (m_imagRange.getWidth() >> 1);
                    KUtils.drawClip(g, m_imagRange, valueX, yClip - 1, range * curLevelAtt[j - 1], 0, range, m_imagRange.getHeight());
                    int arrowX = valueX + (range + 5);
                    g.setColor(0xffffff);
                    KUtils.drawTriangle(g, arrowX, yClip + 3, arrowX, yClip + 10, arrowX + 4, yClip + 7);
                    KUtils.drawClip(g, m_imagRange, arrowX + 10, yClip - 1, range * nxtLevelAtt[j - 1], 0, range, m_imagRange.getHeight());
                } else {
                    // paintNumber returns the drawn width, so the arrow is placed 5 px after the
                    // first number whatever its length.
                    int arrowX = valueX + KUtils.paintNumber(g, m_imagNum1, curLevelAtt[j - 1], valueX, yClip + 3, m_imagNum1.getWidth() / 10, false) + 5;
                    g.setColor(0xffffff);
                    KUtils.drawTriangle(g, arrowX, yClip + 3, arrowX, yClip + 10, arrowX + 4, yClip + 7);
                    KUtils.paintNumber(g, m_imagNum1, nxtLevelAtt[j - 1], arrowX + 10, yClip + 3, m_imagNum1.getWidth() / 10, false);
                }
            } else if (j == m_aEquAttFont.length - 1) {
                int valueX = xClip + m_imagFont[m_aEquAttImg[j]].getWidth() + 5;
                // Same discount formula as changeMenuKey, so the shown price matches the amount
                // charged.
                KUtils.paintNumber(g, m_imagNum1, nxtLevelAtt[j - 1] * (100 - (Player.dicount + Sms_2.concessionCard)) / 100, valueX, yClip + 3, m_imagNum1.getWidth() / 10, false);
            }
            // Each row advances by its sheet's row height plus 3; row 0 has already added
            // drawLevel's 26 plus 5.
            yClip += getFontHeight(m_aEquAttImg[j]) + 3;
        }

    }

    /**
     * Chip screen: a grid image with sheet-4 chip glyphs and, in a box below, the auto-scrolling
     * description of the selected chip.
     */
    private void drawChip(Graphics g) {
        int x = this.x;
        int y = this.y;
        background(g, (short) 190, (short) 0);
        drawNinePatch(g, m_imagContentBlock, x + 7, y + 24, 161, 114, true, contentColor);
        drawNinePatch(g, m_imagContentBlock, x + 7, y + 24 + 114 + 3, 161, 45, true, contentColor);
        g.drawImage(m_imagChipGround, x + 7 + 9, y + 24 + 2, 20);
        y = y + 24 + 2;
        x = x + 7 + 9;
        // Cell pitch is the sheet-4 glyph width plus 13 across and its row height plus 5 down.
        int width = m_imagFont[4].getWidth() + 13;
        int height = getFontHeight(4) + 5;
        for (int i = 0; i < Const.c_pImageIndex.length; i++) {
            int drawX = i % chipRowNum;
            int drawY = i / chipRowNum;
            // A chip with both c_pIsHave and c_pSmsHave zero shows sheet-4 row 0; otherwise its
            // own row from c_pImageIndex.
            if ((Const.c_pIsHave[i] | Const.c_pSmsHave[i]) == 0) {
                drawFont(g, 4, 0, x + 13 + width * drawX, y + 5 + height * drawY);
            } else {
                drawFont(g, 4, Const.c_pImageIndex[i], x + 13 + width * drawX, y + 5 + height * drawY);
            }
            // The focus sprite is drawn and advanced only on the selected cell.
            if (i == m_nEquipmentOff * chipRowNum + m_nEquipmentFocus) {
                m_imagFocus.paint(g, x + 13 + 15 + width * drawX, y + 5 + 5 + height * drawY);
                m_imagFocus.update();
            }
        }
        // Description of the selected chip, scrolled by drawWords when it is longer than the box.
        drawWords(g, Const.c_pInfo[m_nEquipmentOff * chipRowNum + m_nEquipmentFocus], x - 4, y + 114 + 3, 151, 41);
    }

    /**
     * Lists team members centred on screen. The box is six wide characters across and len rows
     * high, with len from getTeamLen, which logicContent recounts each frame on this screen.
     */
    private void drawChoiceRole(Graphics g) {
        int width = Const.FONT.stringWidth("啊啊啊啊啊啊");
        int height = (Const.FONT.getHeight() + 4) * len + 12;
        int x = (BasicCanvas.screenWidth - width) >> 1;
        int y = (BasicCanvas.screenHeight - height) >> 1;
        drawNinePatch(g, m_imagCurFrame, x, y, width, height, true, curFrameColor);
        x += 8;
        y += 8;
        height = Const.FONT.getHeight() + 4;
        for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
            if (i == m_nChoiceRoleFocus) {
                drawYellowFocus(g, m_imgYellowFocus, x, y + height * i - 2, width - 16, height, true, yellowFocusColor);
                g.setColor(0xffffff);
            } else {
                g.setColor(0x64D0B8);
            }
            int index = 0;
            if (MapDraw.m_nTeam[i][0] == 0) {
                // a tank row shows the name of its driver, if any
                index = MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].getSoldier();
                // Unmanned tanks are skipped without drawing, while later rows keep the position
                // given by their team index.
                if (index == -1) {
                    continue;
                }
            } else {
                index = MapDraw.m_nTeam[i][1];
            }
            // Anchor 17 is Graphics.TOP | HCENTER, which centres each name on the screen.
            g.drawString(MapDraw.m_cSoldier[index].m_sName, BasicCanvas.screenWidth >> 1, y + height * i, 17);
        }
    }

    /**
     * Quantity box with a label, the number and up/down arrows. Counts below 10 get a leading
     * zero, so 7 shows as 07.
     */
    private void drawCount(Graphics g) {
        int width = Const.FONT.stringWidth("\u6570\u91cf20") + 25;
        int height = Const.FONT.getHeight() + m_imagArrow[0].getHeight() * 2 + 10;
        int x = (BasicCanvas.screenWidth - width) >> 1;
        int y = (BasicCanvas.screenHeight - height) >> 1;
        drawNinePatch(g, m_imagCurFrame, x, y, width, height, true, curFrameColor);
        // Sheet-1 row 16 (FONT_1_NUM) is the glyph drawn on the left.
        drawFont(g, 1, 16, x + 12, y + ((height - 13) >> 1));
        int numX = Const.FONT.stringWidth("\u6570\u91cf") + x + 15;
        int numY = y + ((height - Const.FONT.getHeight()) >> 1);
        g.setColor(0xC25C0B);
        g.drawString("\u6570\u91cf", x + 10, numY, 20);
        if (m_nCountNum < 10) {
            g.drawString("0" + m_nCountNum, numX, numY, 0);
        } else {
            g.drawString("" + m_nCountNum, numX, numY, 0);
        }
        // Anchor 36 (BOTTOM | LEFT) puts the up arrow above the number and anchor 20 (TOP | LEFT)
        // puts the down arrow below it.
        g.drawImage(m_imagArrow[0], numX, numY, 36);
        g.drawImage(m_imagArrow[1], numX, numY + Const.FONT.getHeight(), 20);
    }

    /**
     * Removes the mission at the given index from all three arrays by copying the parts around it.
     * For example, length 4 and index 1 copies entry 0 into slot 0 and entries 2 and 3 into slots
     * 1 and 2.
     */
    public static void delMissionFromIndex(int m_nAdviscID) {
        if (m_sMissionAdvice.length > 1) {
            String[] advise = m_sMissionAdvice;
            int[] id = m_sMissionID;
            String[] info = m_sMissionInfo;
            m_sMissionAdvice = new String[advise.length - 1];
            m_sMissionID = new int[id.length - 1];
            m_sMissionInfo = new String[m_sMissionInfo.length - 1];
            // Index 0 shifts everything after it down by one.
            if (m_nAdviscID == 0) {
                System.arraycopy(advise, 1, m_sMissionAdvice, 0, advise.length - 1);
                System.arraycopy(id, 1, m_sMissionID, 0, id.length - 1);
                System.arraycopy(info, 1, m_sMissionInfo, 0, info.length - 1);
            } else if (m_nAdviscID == advise.length - 1) {
                System.arraycopy(advise, 0, m_sMissionAdvice, 0, advise.length - 1);
                System.arraycopy(id, 0, m_sMissionID, 0, id.length - 1);
                System.arraycopy(info, 0, m_sMissionInfo, 0, info.length - 1);
            } else {
                System.arraycopy(advise, 0, m_sMissionAdvice, 0, m_nAdviscID);
                System.arraycopy(advise, m_nAdviscID + 1, m_sMissionAdvice, m_nAdviscID, id.length - m_nAdviscID - 1);
                System.arraycopy(id, 0, m_sMissionID, 0, m_nAdviscID);
                System.arraycopy(id, m_nAdviscID + 1, m_sMissionID, m_nAdviscID, id.length - m_nAdviscID - 1);
                System.arraycopy(info, 0, m_sMissionInfo, 0, m_nAdviscID);
                System.arraycopy(info, m_nAdviscID + 1, m_sMissionInfo, m_nAdviscID, info.length - m_nAdviscID - 1);
            }
            if (m_sMissionCount > 0) {
                m_sMissionCount--;
            }
        } else {
            // With one entry left, the advice and ID arrays are set to null instead of being
            // shrunk.
            m_sMissionAdvice = null;
            m_sMissionID = null;
        }
    }

    /**
     * Deletes the first mission whose ID matches, leaving later duplicates. m_sMissionID must be
     * non-null.
     */
    public static void delMissionFromID(int value) {
        for (int i = 0; i < GameMenu.m_sMissionID.length; i++) {
            if (GameMenu.m_sMissionID[i] == value) {
                delMissionFromIndex(i);
                break;
            }
        }
    }

    // titles wider than the given width scroll to the left inside the clip
    public static void drawDynTitle(Graphics g, String string, int x, int y, int width, int height, int drawY) {
        // Text narrower than the box is centred on the screen and does not scroll.
        if (Const.FONT.stringWidth(string) < width) {
            g.drawString(string, (basic.BasicCanvas.screenWidth / 2), drawY, 17);
        } else {
            // Wider text starts at the box centre plus dynTitleX, clipped to the box, and moves 2
            // px left per call. Once it has moved further left than its own width it restarts at
            // half the box width.
            g.setClip(x, y, width, height);
            g.drawString(string, x + (width / 2) + dynTitleX, drawY, 20);
            g.setClip(0, 0, basic.BasicCanvas.screenWidth, basic.BasicCanvas.screenHeight);
            if (dynTitleX < -Const.FONT.stringWidth(string)) {
                dynTitleX = (short) (width >> 1);
            } else {
                dynTitleX -= 2;
            }
        }
    }

    /**
     * Yes/no dialog under m_sInfo, sized to that text. The chosen answer is drawn yellow and 2 px
     * higher, the other white.
     */
    private void drawEnsure(Graphics g) {
        int width = Const.FONT.stringWidth(m_sInfo) + 20;
        int height = (Const.FONT.getHeight() + 10) * 2;
        int x = (BasicCanvas.screenWidth - width) >> 1;
        int y = (BasicCanvas.screenHeight - height) >> 1;
        int buttonW = Const.FONT.stringWidth("\u786e\u5b9a") + 8;
        drawNinePatch(g, m_imagCurFrame, x, y, width, height, true, curFrameColor);
        g.setColor(0xC25C0B);
        g.drawString(m_sInfo, x + ((width - Const.FONT.stringWidth(m_sInfo)) >> 1), y + 5, 0);
        if (sureValue) {
            g.setColor(0xffff00);
            g.drawString("\u786e\u5b9a", x + width - (buttonW * 2 + 12), y + Const.FONT.getHeight() + 13, 0);
            g.setColor(0xffffff);
            g.drawString("\u53d6\u6d88", x + width - (buttonW * 1 + 5), y + Const.FONT.getHeight() + 15, 0);
        } else {
            g.setColor(0xffffff);
            g.drawString("\u786e\u5b9a", x + width - (buttonW * 2 + 10), y + Const.FONT.getHeight() + 15, 0);
            g.setColor(0xffff00);
            g.drawString("\u53d6\u6d88", x + width - (buttonW * 1 + 7), y + Const.FONT.getHeight() + 13, 0);
        }
    }
	
	/**
	 * Equipment screen, stacked downward from the y that drawRoleImage returns: slot list,
	 * selected slot's details, then the money bar.
	 */
	private void drawEquipment(Graphics g) {
		short x = this.x;
		background(g, (short) 190, (short) 0);// 背景
		int y = drawRoleImage(g, 8, 25) + 5;
		drawEquipmentList(g, x + 5, y, 120 + 45, 80, Const.FONT.getHeight() + 4);
		y += 83;
		drawEquipmentAttbute(g, x + 5, y, 120 + 45, 48 );
		drawHatching(g, x + 35, y + 48 + 5, 102, 15 + 3, hatchingColor);
		m_kspMoney.paint(g, x + 35 + 5, y + 48 + 5 + 3);
		// m_imagNum holds 11 cells, so each digit is a width / 11 slice.
		KUtils.paintNumber(g, m_imagNum, Player.m_nMoney,
				  x + 35 + 5 + 10 + 5, y + 48 + 5 + 3,
				  m_imagNum.getWidth() / 11, false);
		m_kspMoney.update();
	}
	
	/**
	 * Current and candidate attributes side by side for the type-equipment screen, one 80 x 26
	 * block per entry, 28 px apart. curAttbute belongs to the equipped item and focusAttbute to
	 * the highlighted candidate; both store numbers as strings, which are parsed here.
	 */
	private void drawEquipmentAttbute(Graphics g, int x, int y) {
		final short WIDTH = 80;
		final short HEIGHT = 26;
		final short itemW = (short) (m_imagNum1.getWidth() / 10);		
		short offset = (short) (x + 37);
		for (int i=0; i<imgIndex.length; i++) {			
			short rangeCellWidth = (short)(m_imagRange.getWidth() >> 1);
			drawHatching(g, x, y, WIDTH, HEIGHT, hatchingColor);
			drawFont(g, imgIndex[i], attbuteFont[i], x + (WIDTH - m_imagFont[imgIndex[i]].getWidth()) / 2, y);
			// 数值行位于文字图片下方
			int numY = getFontHeight(imgIndex[i]) + y + 2;
			// A null current entry, which getAttbute leaves when the slot is empty, shows as 0.
			if (curAttbute[i]!=null) {
				// Range rows (label 7) show a half of m_imagRange chosen by the value instead of
				// digits.
				if (attbuteFont[i]==7) {
					KUtils.drawClip(g, m_imagRange, x + 2, numY - 2, rangeCellWidth * Integer.parseInt(curAttbute[i]), 0,
							rangeCellWidth, m_imagRange.getHeight());
				}else {
					KUtils.paintNumber(g, m_imagNum1, Integer.parseInt(curAttbute[i]), x + 2, numY,itemW, false);
				}
			}else KUtils.paintNumber(g, m_imagNum1, 0, x + 2, numY,itemW, false);
	        g.setColor(0xffffff);
	        KUtils.drawTriangle(g, offset, numY, offset, numY + 9,
	                            offset + 3, numY + 5);
	        if (attbuteFont[i]==7) {
	        	KUtils.drawClip(g, m_imagRange, offset + 5, numY - 2, rangeCellWidth * Integer.parseInt(focusAttbute[i]), 0,
						rangeCellWidth, m_imagRange.getHeight());
	        }else KUtils.paintNumber(g, m_imagNum1, Integer.parseInt(focusAttbute[i]), offset + 5, numY,itemW, false);
					
			y += 28;
		}	
	}	

	/**
	 * Details of the selected slot: label/value pairs three per line, 20 px apart, taken from
	 * m_aEquAttbute as built by initEquipmentAttbute. Only the box is drawn for an empty slot or
	 * when no details were built.
	 */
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
		// Six positions; the layouts from initEquipmentAttbute use four or five of them.
		int xPos[] = {originX, originX + 60,
				originX + 120 - 5 - 5, originX, originX + 60, originX + 120 - 5};
		int yPos[] = {originY, originY, originY, originY + lineHeight,
				originY + lineHeight, originY + lineHeight};
		for (int i = 0; i < m_aEquAttbute.length; i++) {
				drawFont(g, m_aEquAttImg[i], m_aEquAttFont[i], xPos[i], yPos[i]);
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

	/**
	 * Upgrade screen: portrait, taller slot list, an upgrade icon beside each slot, and the money
	 * bar below.
	 */
	private void drawEquipmentChange(Graphics g) {
		short x = this.x;
		background(g, (short) 190, (short) 0);// 背景
		int y = drawRoleImage(g, 8, 25) + 5;
		drawEquipmentList(g, x + 15, y, 63 + 56, 131, Const.FONT
				.getHeight() + 10);
		drawChangeImage(g, x + 15 + 119 + 5, y + 5,Const.FONT.getHeight() + 10);
		y += 133;
		drawHatching(g, x + 15 + 20, y, 102, 15 + 3, hatchingColor);
		m_kspMoney.paint(g, x + 15 + 20 + 5, y + 3);
		KUtils.paintNumber(g, m_imagNum, Player.m_nMoney,
				  x + 15 + 20 + 5 + 10 + 5, y + 3,
				  m_imagNum.getWidth() / 11, false);
		m_kspMoney.update();
	}

	/**
	 * Lists slots of m_cRoleEquipment from m_nEquipmentOff, at most m_nEquipmentRow rows. Each row
	 * shows a sheet-2 slot glyph and either the item name with its level or "无" (none) for an
	 * empty slot.
	 */
	private void drawEquipmentList(Graphics g, int x, int y, int w, int h
			, int lineHeight) {
		drawNinePatch(g, m_imagContentBlock, x, y, w, h , true, contentColor);
		short drawX = (short)x;
		short drawY = (short)y;
		int drawWidth = w;
		int startX = x + 5;
		int eqStartX = startX + m_imagFont[2].getWidth() + 10;
		// Offset that centres the text in a row taller than the font.
		int h0 = (lineHeight - Const.FONT.getHeight()) / 2; // 补偿
		byte [] map;
		// Sheet-2 slot glyphs are 7, 9, 8 for a soldier and 0 to 3 for a tank. map is indexed by
		// the absolute slot, so the role's slot count must not exceed its length.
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

		// Up arrow while scrolled; down arrow while the cursor is not on the last slot.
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
		// The box is twice as wide as the first label and one font height plus 10 high per entry,
		// which fits the three labels from equipmentKeyFire.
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
			g.drawString(m_aEquipmentMenu[i], BasicCanvas.screenWidth >> 1, y, 17);
			y += Const.FONT.getHeight() + 6;
		}
	}

	/** 提示是否退出 */
	private void drawExit(Graphics g) {
		// Exit prompt with yes and no rows; m_nToolMenuFocus picks the highlighted one, 0 for yes.
		final String []content = { "是", "否" };
		// The width is measured on a fixed string so that the prompt and both answers fit inside
		// the frame.
		final int width = BasicCanvas.fontStyle.stringWidth("是是否确定退出否");
		final int height = (BasicCanvas.fontStyle.getHeight() + 6)*3;
		final int x = (BasicCanvas.screenWidth - width) >> 1;
		final int y = (BasicCanvas.screenHeight - height) >> 1;
		drawNinePatch(g, m_imagCurFrame, x, y, width, height , true, curFrameColor);
		g.setColor(0x37eb1a);
		g.drawString("是否确定退出", x + BasicCanvas.fontStyle.stringWidth("是"), y + 4, 0);
		for (int i = 0; i < content.length; i++) {
			if (i == m_nToolMenuFocus) {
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
		// The image holds two bars stacked vertically: the lower half is drawn at full width as
		// the background, then the upper half clipped to width. Callers pass current * barWidth /
		// max, so HP 30 of 120 on a 60 px bar fills 15 px. The local h holds the image width and b
		// its height.
		int h = imgHP.getWidth();
		int b = imgHP.getHeight();
		KUtils.drawClip(g, imgHP, x, y, 0, b >> 1, h, b >> 1);
		KUtils
				.drawClip(g, imgHP, x, y, 0, 0, width, b >> 1);
	}
	
	
	/** 画叠影 */
	public static void drawHatching(Graphics g, int x, int y, int width, int height, int color) {
		// Solid fill in the given colour; the clip is narrowed for the fill and then set back to
		// the full screen.
		g.setColor(color);
		g.setClip(x, y, width, height);
		g.fillRect(x, y, width, height);
		g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
	}

	private void drawHelp(Graphics g) {
		// Shift binds looser than minus, so the x offset is (176 - helpWidth) >> 1; with helpWidth
		// 140 the text starts 18 px into the area.
		drawWordsInfo(g, helpWords, x + (176 - helpWidth >> 1), y + 35, helpWidth, helpHeight);
	}

	/** 显示提示信息 */
	private void drawInformation(Graphics g) {
		// Single-line popup sized to m_sInfo plus 20 px and centred on screen.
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
	
	/**
	 * Ten-cell level bar between two arrows; it returns its fixed height of 26. Cells up to level
	 * use the first third of m_imgTile, cells above level up to tempLevel the second third, and
	 * the rest the last third. For level 2 and tempLevel 4: cells 0 to 2 first, 3 and 4 second, 5
	 * to 9 last.
	 */
	private int drawLevel(Graphics g, int x, int y, int level) {
		g.setColor(0xffffff);
        KUtils.drawTriangle(g, x - 2, y + 7, x - 2, y + 16, x - 8, y + 12);
        drawThreeSideRect(g, x, y, m_imgTile.getWidth() / 3 * 10 + 6, 26, 0,0xc0d611,0);
        x+=3;y+=3;
        int jump = m_imgTile.getWidth() / 3;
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
		return 26;
	}

	/**
	 * Wraps the selected mission's text each frame and updates showLines and allLines, which
	 * missionInfoKey and drawWordsInfo use as scroll bounds.
	 */
	private void drawMissinInfo(Graphics g, int x, int y, int w, int h) {
		if (missionWords == null) { // 剧情对话绘制初始化
			missionWords = new UtilsDrawWords();
		}
		if (m_sMissionInfo != null
				&& m_sMissionInfo[(m_nMissionFocusOff + m_nMissionFocus)] != null) {
			showLines = (short) missionWords.setWords(
					m_sMissionInfo[(m_nMissionFocusOff + m_nMissionFocus)], w
							, h, 0, 0, "", "");
			allLines = (short) missionWords.getAllLines();
		}
		drawWordsInfo(g, missionWords, x, y, w, h);
	}

	/**
	 * Mission screen: the detail text while isMissionInfo is set, otherwise the list of mission
	 * titles.
	 */
	private void drawMission(Graphics g) {
		final int x = this.x;
		final int y = this.y;
		background(g, (short) 190, (short) 0);// 背景
		drawNinePatch(g, m_imagContentBlock, x+8, y+25, 160, 152, true, contentColor);
		if (isMissionInfo) {
			drawMissinInfo(g, x + (176 - helpWidth >> 1), y + 35, helpWidth, helpHeight);
		}else drawMissionTitle(g, (short)(x + 8), (short)(y + 25), (short)160);
	}

	/**
	 * Draws m_iMissionRow rows of 35 px from m_nMissionFocusOff. The selected row gets the focus
	 * button and a scrolling title, other rows are clipped to their button, and rows past the end
	 * of m_sMissionAdvice show "空" (empty). No text is written when there are no missions. (35 -
	 * font height) >> 1 centres the text in a row.
	 */
	private void drawMissionTitle(Graphics g, short x, short y
			, short width) {
		int h = 35; 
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
				if (i < m_sMissionAdvice.length) {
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
		// The frame image is three by three cells of W x H. For a 30 x 30 image the cells are 10 x
		// 10; with w = 45, COLS = 4 and lastColW = 5, so edge cells go at x + 10 and x + 20, a 5
		// px remainder at x + 30 and the right corner at x + 35.
		final short W = (short) (img.getWidth() / 3);
		final short H = (short) (img.getHeight() / 3);
		final short COLS = (short) (w / W);
		short lastColW = (short) (w % W);
		final short ROWS = (short) (h / H);
		short lastRowH = (short) (h % H);
		short cols = W;
		short rows = H;
		// With fewer than two whole cells across, the corners become half the width each, rounded
		// up, and no remainder is drawn: for w = 15 the corners are 8 px wide at x and x + 7,
		// overlapping by one pixel.
		if (COLS < 2) {
			cols = (short)(w >> 1);
			if (w % 2 != 0) {
				cols++;
			}
			lastColW = 0;
		}		
		// The same rule is applied vertically when fewer than two whole cells fit in h.
		if (ROWS < 2) {
			rows = (short)(h >> 1);
			if (h % 2 != 0) {
				rows++;
			}
			lastRowH = 0;
		}
		// With bottom false the centre cells are tiled; with bottom true the inside, inset 5 px
		// from each edge, is filled with color instead.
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

    /**
     * 绘制道具使用对象的选择菜单
     * @param g
     */
    private void drawOperateRole(Graphics g){
        // 选项高
        short nItemH = (short)(Const.FONT.getHeight() + 4 + getFontHeight(2) + 8);
        // 角色信息显示面板的宽、高
        short nInfoPanelW = (short)Math.max(106, Const.FONT.stringWidth("姓名:   欧阳飞雪") + 25);
        // The panel fits three rows, each a font line plus a sheet-2 glyph line. Its width is the
        // larger of 106 and a sample label plus 25, and it is centred on screen.
        short nInfoPanelH = (short)(nItemH * 3 + 10);

        // 在屏幕的中央开始绘制角色信息显示面板
        short nStartX = (short)(BasicCanvas.screenWidth - nInfoPanelW >> 1);
        short nStartY = (short)(BasicCanvas.screenHeight - nInfoPanelH >> 1);

        drawNinePatch(g, m_imagCurFrame, nStartX, nStartY, nInfoPanelW, nInfoPanelH, true, curFrameColor);

        // 角色选择项目的宽
        int nItemW = nInfoPanelW - 16;

        // 物品类型为0时列出战友，否则按目标列出战车或战车的主炮
        if (m_cFocusTool.goodsType == Goods.TYPE_PEO_TOOL){
            // People items list every entry of teamSoldier and end the method here.
            for (int i = 0; i < teamSoldier.length; i++){
                int nFontColor;
                if (m_nOperateRoleFocus == i){
                    // 画焦点矩形
                    drawYellowFocus(g, m_imgYellowFocus, nStartX + 8, i * nItemH + nStartY + 4, nItemW, nItemH, true, yellowFocusColor);
                    nFontColor = 16777215;
                }else{
                    nFontColor = 3729664;
                }

                drawOperateRole(g, 1, i, nStartX + 8 + 4, i * nItemH + nStartY + 4 + 4, nFontColor);
            }
            return;
        }

        // Tank items: target 1 lists all of regroupTank by armour; target 2 lists leading tanks
        // until the first without a main gun, matching numCount from toolMenuKeyFire.
        switch (m_cFocusTool.m_nTarget){
            case 1:
                for (int i = 0; i < regroupTank.length; i++){
                    int nFontColor;
                    if (m_nOperateRoleFocus == i){
                        // 画矩形
                        drawYellowFocus(g, m_imgYellowFocus, nStartX + 8, i * nItemH + nStartY + 4, nItemW, nItemH, true, yellowFocusColor);
                        nFontColor = 16777215;
                    }else{
                        nFontColor = 3729664;
                    }

                    drawOperateRole(g, 0, i, nStartX + 8 + 4, i * nItemH + nStartY + 4 + 4, nFontColor);
                }
                break;
            case 2:
                // 遇到没有主炮的战车即停止
                for (int i = 0; i < regroupTank.length && regroupTank[i].getEquipment()[0] != null; i++){
                    int nFontColor;
                    if (m_nOperateRoleFocus == i){
                        // 画矩形
                        drawYellowFocus(g, m_imgYellowFocus, nStartX + 8, i * nItemH + nStartY + 4, nItemW, nItemH, true, yellowFocusColor);
                        nFontColor = 16777215;
                    }else{
                        nFontColor = 3729664;
                    }

                    drawOperateRole(g, 2, i, nStartX + 8 + 4, i * nItemH + nStartY + 4 + 4, nFontColor);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws one target row: the name, then a sheet-2 glyph and a bar below it. Type 0 shows a
     * tank's armour (row 5), type 1 a soldier's HP (row 6), and type 2 the tank main gun's
     * attribute 1 against its full value (row 10). Bar width is current * barWidth / max.
     */
    private void drawOperateRole(Graphics g, int nRoleType, int nRoleIndex, int nStartX, int nStartY, int nFontColor){

        g.setColor(nFontColor);

        switch (nRoleType){
            case 0:
                {
                    // 战车
                    // 写名字
                    g.drawString("姓名:   " + regroupTank[nRoleIndex].m_sName, nStartX, nStartY, Graphics.TOP | Graphics.LEFT);
                    nStartY += (Const.FONT.getHeight() + 4);
                    drawFont(g, 2, 5, nStartX, nStartY - 5);
                    // 按装甲比例画条
                    drawHPblock(g, m_imagSPBlock, m_imagFont[2].getWidth() + nStartX + 4, nStartY, regroupTank[nRoleIndex].m_nArmoring * m_imagSPBlock.getWidth() / regroupTank[nRoleIndex].getAllArmor());
                    break;
                }
            case 1:
                {
                    // 士兵
                    // 写名字
                    g.drawString("姓名:   " + teamSoldier[nRoleIndex].m_sName, nStartX, nStartY, Graphics.TOP | Graphics.LEFT);
                    nStartY += (Const.FONT.getHeight() + 4);
                    drawFont(g, 2, 6, nStartX, nStartY - 5);
                    // 按血量比例画血条
                    drawHPblock(g, m_imagHPBlock, m_imagFont[2].getWidth() + nStartX + 4, nStartY, teamSoldier[nRoleIndex].m_nCurHP * m_imagHPBlock.getWidth() / teamSoldier[nRoleIndex].getAllHP());
                    break;
                }
            case 2:
                {
                    // 战车的主炮
                    Equipment equ = regroupTank[nRoleIndex].getEquipment()[0];
                    // 写名字
                    g.drawString("姓名:   " + regroupTank[nRoleIndex].m_sName, nStartX, nStartY, Graphics.TOP | Graphics.LEFT);
                    nStartY += (Const.FONT.getHeight() + 4);
                    drawFont(g, 2, 10, nStartX, nStartY - 5);
                    // 按当前属性与最大属性的比例画条
                    drawHPblock(g, m_imagSPBlock, m_imagFont[2].getWidth() + nStartX + 4, nStartY, equ.getCurAttbute()[1] * m_imagSPBlock.getWidth() / equ.getAttbute()[1]);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Three save slots, 47 px each. A slot whose name entry 0 is null shows its default label;
     * otherwise entry 1 is shown, scrolling as a marquee when the slot is selected. (47 - font
     * height) >> 1 centres the text in a slot.
     */
    private void drawRecord(Graphics g){
        String[] aName = {"存档一", "存档二", "存档三"};

        // 计算第一条的开始绘制的基点
        short nStartX = (short)(BasicCanvas.screenWidth - 156 >> 1);
        short nStartY = (short)((BasicCanvas.screenHeight - 208 >> 1) + 31);

        // 文字在每条中的纵向偏移
        short nTextStartY = (short)(47 - Const.FONT.getHeight() >> 1);

        for (int i = 0; i < m_aRecordName.length; i++){

            if (i == m_nRecordFocus){
                // 画选择框状态
                drawYellowFocus(g, m_imgYellowFocus, nStartX, nStartY, 156, 47, true, yellowFocusColor);

                drawNinePatch(g, m_imagButtonFocus, nStartX + 1, nStartY + 3, 154, 41, true, buttonFocusColor);

                fontColor = 16777215;
            }else{
                drawNinePatch(g, m_imagButton, nStartX + 1, nStartY + 3, 154, 41, true, buttonColor);
                fontColor = 2861571;
            }

            g.setColor(fontColor);

            if (m_aRecordName[i][0] == null){
                // 空存档
                g.drawString(aName[i], BasicCanvas.screenWidth >> 1, nStartY + nTextStartY, Graphics.TOP | Graphics.HCENTER);
            }else if (i == m_nRecordFocus){
                // 画动态标题
                drawDynTitle(g, m_aRecordName[i][1], nStartX + 1, nStartY + 3, 154, 41, nStartY + nTextStartY);
            }else{
                g.setClip(nStartX + 1, nStartY + 3, 154, 41);
                g.drawString(m_aRecordName[i][1], BasicCanvas.screenWidth >> 1, nStartY + nTextStartY, Graphics.TOP | Graphics.HCENTER);

                g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
            }

            nStartY += 47;
        }

    }

    /**
     * Draws the portrait selected by m_nChoiceRoleFocus on a backing box, with the role's name on
     * a stripe to its right. Returns a y about 5 px below the portrait, which callers use as the
     * top of the next box.
     */
    private int drawRoleImage(Graphics g, int x, int y){
        // 头像底板的宽、高
        short nRoleBackW = (short)(m_imgZhujue[m_nChoiceRoleFocus].getWidth() + 2);
        short nRoleBackH = (short)(m_imgZhujue[m_nChoiceRoleFocus].getHeight() + 2);

        // 头像的x y
        int nRoleBackX = 0 + (this.x + x);
        int nRoleBackY = 0 + (this.y + y);

        // 头像的底板
        drawNinePatch(g, m_imagContentBlock, nRoleBackX, nRoleBackY, nRoleBackW, nRoleBackH, true, contentColor);

        // 画头像
        g.drawImage(m_imgZhujue[m_nChoiceRoleFocus], nRoleBackX + 1, nRoleBackY + 1, Graphics.TOP | Graphics.LEFT);

        // 名字背景的位置
        nRoleBackX += nRoleBackW + 5;
        nRoleBackY += nRoleBackH / 2;

        // 写名字
        drawHatching(g, nRoleBackX, nRoleBackY, Const.FONT.stringWidth(m_cCurRole.m_sName) + 20, nRoleBackH / 2, hatchingColor);
        g.setColor(16777215);
        nRoleBackY += nRoleBackH / 2 + 5;
        g.drawString(m_cCurRole.m_sName, nRoleBackX + 10, nRoleBackY, Graphics.BASELINE | Graphics.LEFT);

        return nRoleBackY;
    }

    /**
     * Title bar used by most screens; returns the height of m_imagBack. While m_bIsDrawBack is set
     * it also draws the bar background, the previous and next titles, a translucent black overlay
     * and the panels below. The current title and its arrows are drawn on every call.
     */
    private int drawSelectBack(Graphics g, int nFontNum, int nStartX, int nStartY, short nH, short bh){
        boolean bLeft = false, bRight = false;

        // 标题部分的高
        short titleH = (short) (m_imagBack.getHeight() + 5);
        // 下方面板的起始y
        int nPanelY = m_imagBack.getHeight() + nStartY + 5 - 4;

        if (m_bIsDrawBack){
            // 画背景
            drawTileImage(g, m_imagBack, nStartX, nStartY + 5, 176);

            // 画前一项
            if (m_nTitleSelectFocus > 0)
                drawFont(g, nFontNum, titleSelectList[m_nTitleSelectFocus - 1], nStartX + 2, nStartY + 7);

            // 画后一项
            if (m_nTitleSelectFocus < titleSelectList.length - 1)
                drawFont(g, nFontNum, titleSelectList[m_nTitleSelectFocus + 1], nStartX + 176 - 20 - m_imagFont[nFontNum].getWidth(), nStartY + 7);

            g.drawImage(creatAlphaImage(176, m_imagBack.getHeight(), 0, 153), nStartX, nStartY + 5, Graphics.TOP | Graphics.LEFT);

            // 画头的那部分深色面板
            drawNinePatch(g, m_imagBlock, nStartX + 40, nStartY, 75, titleH + 10, true, blockColor);

            // 画下面的面板
            drawNinePatch(g, m_imagBlock, nStartX, nPanelY, 176, nH, true, blockColor);
            // 画下面的第二个面板
            if(bh!=0)
                drawNinePatch(g, m_imagBlock, nStartX, nPanelY+(nH-4), 176, bh, true, blockColor);
        }

        g.setColor(contentColor);
        g.fillArc(nStartX + 40 + (75 - m_imagFont[nFontNum].getWidth()) / 2, nStartY + titleH - getFontHeight(nFontNum) - 4, m_imagFont[nFontNum].getWidth(), getFontHeight(nFontNum), 0, 360);

        drawFont(g, nFontNum, titleSelectList[m_nTitleSelectFocus], nStartX + 40 + (75 - m_imagFont[nFontNum].getWidth()) / 2, nStartY + titleH - getFontHeight(nFontNum) - 4);


        if (m_nTitleSelectFocus > 0)
            bLeft = true;
        if (m_nTitleSelectFocus < titleSelectList.length - 1)
            bRight = true;

        // 此状态下不画箭头
        if (m_nMenuStatus == 12){
            // Status 12 (MENU_TYPE_EQUIPMENT) shows no arrows.
            bLeft = false;
            bRight = false;
        }

        // gameMenuTime counts frames, so the arrow offset cycles 3, 2, 1, 1, 2, 3 px over six
        // frames.
        byte[] bAddBuf = {3,2,1,1,2,3}; // 箭头随时间摆动的偏移
        if (bLeft != false){
            int nOff = bAddBuf[gameMenuTime % bAddBuf.length];
            g.drawImage(m_imagArrow[2], nStartX + 40 + (75 - m_imagFont[nFontNum].getWidth()) / 2 - nOff, nStartY + titleH - getFontHeight(nFontNum) - 4, 24);
        }

        if (bRight != false){
            byte nOff = bAddBuf[gameMenuTime % bAddBuf.length];
            g.drawImage(m_imagArrow[3], nStartX + 40 + (75 - m_imagFont[nFontNum].getWidth()) / 2 + m_imagFont[nFontNum].getWidth() + nOff, nStartY + titleH - getFontHeight(nFontNum) - 4, 20);
        }


        return m_imagBack.getHeight();

    }

    public static void drawSelorback(Graphics g, int nStartX, int nStartY, int nW, int nH, boolean bSelor, boolean orback){
    }

    /**
     * 绘制商店界面
     */
    private void drawShop(Graphics g){
        // Shop screen: goods list, description box and money bar. In buy mode entry 0 is the
        // "兑换金钱" (exchange money) row, which shopKey treats as leaving the shop.
        short curX = x;
        short curY = y;

        // 绘制背景
        background(g, (short) 104, (short) 91);
        // 绘制商店物品列表框
        drawNinePatch(g, m_imagContentBlock, curX + 8,  curY + 27, shopListW, shopListH, true, contentColor);
        // 绘制物品说明框
        drawNinePatch(g, m_imagContentBlock, curX + 12, curY + 127, 154, 50, true, contentColor);
        // 绘制金钱显示条
        short goldOffY = (short) 182;
        drawHatching(g, curX + 37, curY + goldOffY, 102, 18, hatchingColor);
        m_kspMoney.paint(g, curX + 37 + 5, curY + goldOffY + 3);
        m_kspMoney.update();

        KUtils.paintNumber(g, m_imagNum, Player.m_nMoney, curX + 37 + 5 + 10 + 10, curY + goldOffY + 3, m_imagNum.getWidth() / 11, false);

        // 物品名的坐标
        short x2 = (short)(curX + 8 + 3);
        short y2 = (short)(curY + 27 + 5);
        // 行高
        int h = Const.FONT.getHeight() + 2;
        // 价格的坐标
        int x1 = x2 + 80;
        int y1 = curY + 27 + shopListH;

        if (m_aShopGoods != null && m_aShopGoods.length != 0){
            for (int i = m_nShopFocusOff; i < m_nShopFocusOff + m_nRow && i < m_aShopGoods.length; i++){
                if (m_aShopGoods[i] != null){
                    if (i == m_nShopFocusOff + m_nShopFocus){
                        // 画选择框
                        drawYellowFocus(g, m_imgYellowFocus, x2, y2, shopListW - 6, h, true, yellowFocusColor);
                        fontColor = 16768512;
                    }else{
                        fontColor = 12737547;
                    }

                    g.setColor(fontColor);

                    // That row gets an outline: the label is drawn four times 1 px off in a dark
                    // colour, then once in yellow on top.
                    if (m_nShopType == 0 && i == 0){
                        // 带描边居中显示
                        g.setColor(9003786);
                        g.drawString("兑换金钱", (BasicCanvas.screenWidth >> 1) - 1, y2 + 4, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("兑换金钱", (BasicCanvas.screenWidth >> 1) + 1, y2 + 4, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("兑换金钱", BasicCanvas.screenWidth >> 1, y2 + 3, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("兑换金钱", BasicCanvas.screenWidth >> 1, y2 + 5, Graphics.HCENTER | Graphics.TOP);
                        g.setColor(16776960);
                        g.drawString("兑换金钱", BasicCanvas.screenWidth >> 1, y2 + 4, Graphics.HCENTER | Graphics.TOP);
                    }
                    else{
                        // 画名字
                        g.drawString(m_aShopGoods[i].m_sName, x2 + 10, y2 + 1, 0);

                        // 数量的坐标
                        short x3 = (short)(x2 + 120);
                        short y3 = (short)(y2 + 1);

                        // Only the selected row shows the quantity with its arrows and the total
                        // in the price box (sheet-3 row 12, FONT_3_PRICE).
                        if (i == m_nShopFocusOff + m_nShopFocus){
                            drawFont(g, 3, 12, x1, y1);

                            if (m_nShopType == 0){
                                // 画数量
                                g.drawString(String.valueOf(curCount), x3, y3, 0);

                                KUtils.paintNumber(g, m_imagNum, m_aShopGoods[i].buyMoney * curCount, m_imagFont[3].getWidth() + x1 + 3, y1 + 1, m_imagNum.getWidth() / 11, false);
                            }else if(m_nShopType == 1){
                                // 画数量
                                int goodsNum = count[i] - curCount + 1;
                                g.drawString(String.valueOf(goodsNum), x3, y3, 0);

                                // A zero sell price shows "--" instead of a total.
                                if (m_aShopGoods[i].sellMoney == 0) {
                                    g.drawString("--", m_imagFont[3].getWidth() + x1 + 3, y1, 0);
                                } else {
                                    KUtils.paintNumber(g, m_imagNum, m_aShopGoods[i].sellMoney * goodsNum, m_imagFont[3].getWidth() + x1 + 3, y1 + 1, m_imagNum.getWidth() / 11, false);
                                }
                            }
                            g.setColor(16777215);
                            // 画数量两侧的箭头
                            KUtils.drawTriangle(g, x3 - 2, y3 + 5, x3 - 2, y3 + 11, x3 - 6, y3 + 8);
                            // The right arrow sits two digit widths after the quantity.
                            KUtils.drawTriangle(g, BasicCanvas.fontStyle.charWidth('0') * 2 + x3 + 2, y3 + 5,
                                    BasicCanvas.fontStyle.charWidth('0') * 2 + x3 + 2, y3 + 11,
                                    BasicCanvas.fontStyle.charWidth('0') * 2 + x3 + 6, y3 + 8);
                        }else if (m_nShopType == 0){
                            // 画数量
                            g.drawString("1", x3, y3, 0);
                        }else if(m_nShopType == 1){
                            // 画数量
                            g.drawString(String.valueOf(count[i]), x3, y3, 0);
                        }
                    }

                    y2 += h;
                }
            }
        }
        // The description goes through getFormatEquipmentInfo, so equipment shows its current
        // values in place of placeholders.
        if (m_aShopGoods != null && m_aShopGoods.length != 0 && m_aShopGoods[m_nShopFocusOff + m_nShopFocus] != null){
            drawWords(g, getFormatEquipmentInfo(m_aShopGoods[m_nShopFocusOff + m_nShopFocus]), curX + 12 + 15, curY + 127 + 5, 124, (Const.FONT.getHeight() + 5) * 2);
        }
    }

    /**
     * Two-row popup: use and discard when bUseMenu is true, otherwise ok and cancel. The highlight
     * follows m_nToolMenuFocus, and every label starts at the x that centres STR_4_FONT[0].
     */
    private void drawShopMenu(Graphics g, boolean bUseMenu){
        int nStrNum[] = new int[2];

        if (bUseMenu)
        {
            // 使用
            nStrNum[0] = 2;
            // 丢弃
            nStrNum[1] = 3;
        }
        else
        {
            // 确定
            nStrNum[0] = 0;
            // 取消
            nStrNum[1] = 1;
        }

        int nItemH = Const.FONT.getHeight() + 2;
        // Both sides are at least 30 px.
        int nMenuW = Math.max(30, Const.FONT.stringWidth(STR_4_FONT[0]) * 2);
        int nMenuH = Math.max(30, (nItemH + 4) * 2);

        int nMenuX = BasicCanvas.screenWidth - nMenuW >> 1;
        int nMenuY = BasicCanvas.screenHeight - nMenuH >> 1;

        drawNinePatch(g, m_imagCurFrame, nMenuX, nMenuY, nMenuW, nMenuH, true, curFrameColor);

        for (int i = 0; i < nStrNum.length; i++)
        {
            if (i == m_nToolMenuFocus)
            {
                drawYellowFocus(g, m_imgYellowFocus, nMenuX + 8, nMenuY + 4 + m_nToolMenuFocus * nItemH, nMenuW - 16, Const.FONT.getHeight() + 2, true, yellowFocusColor);

                fontColor = 16777215;
            }
            else
            {
                fontColor = 2861571;
            }

            g.setColor(fontColor);

            g.drawString(STR_4_FONT[nStrNum[i]], (nMenuW - Const.FONT.stringWidth(STR_4_FONT[0]) >> 1) + nMenuX, nItemH * i + nMenuY + 5, Graphics.TOP | Graphics.LEFT);

        }
    }

    /**
     * Four volume rows matching m_aSoundNum. The highlight follows m_nRecordFocus, which the
     * record list shares.
     */
    private void drawSound(Graphics g){
        short nStartX = (short)(BasicCanvas.screenWidth - 156 >> 1);
        short nStartY = (short)((BasicCanvas.screenHeight - 208 >> 1) + 31);

        // 喇叭图标的x
        int nTextureStartX = nStartX + 34 + 28;

        for (int i = 0; i < m_aSoundNum.length; i++){
            if (i == m_nRecordFocus){
                // 选择框
                drawYellowFocus(g, m_imgYellowFocus, nStartX, nStartY, 156, 35, true, yellowFocusColor);

                // 矩形框
                drawNinePatch(g, m_imagButtonFocus, nStartX + 34, nStartY + 2, 88, 31, true, buttonFocusColor);

                // 喇叭图标（右半帧）
                KUtils.drawClip(g, m_imagSound, nTextureStartX, nStartY + 2 + 7, m_imagSound.getWidth() >> 1, 0,
                    m_imagSound.getWidth() >> 1, m_imagSound.getHeight());

                fontColor = 16777215;
            }else{
                drawNinePatch(g, m_imagButton, nStartX + 34, nStartY + 2, 88, 31, true, buttonColor);

                // 喇叭图标（左半帧）
                KUtils.drawClip(g, m_imagSound, nTextureStartX, nStartY + 2 + 7, 0, 0,
                    m_imagSound.getWidth() >> 1, m_imagSound.getHeight());
                fontColor = 2861571;
            }

            g.setColor(fontColor);

            // 绘制音量条，档位越低条数越少
            for (int j = 3; j - i > 0; j--){
                // Row i draws 3 - i bars, each 6 px further right and taller than the last: row 0
                // has three bars, row 2 one, row 3 none.
                drawHatching(g, m_imagSound.getWidth() / 2 + nTextureStartX + (j - i) * 6,
                     nStartY + 2 + 12 - (j - i) * 1, 3, (j - i) * 2 + 8,
                     fontColor);
            }
            // 静音项画个叉
            if (i == 3){
                // The last row adds a cross of two diagonals sized from the speaker image height.
                int nMul = m_imagSound.getHeight() - 6;
                g.drawLine(m_imagSound.getWidth() / 2 + nTextureStartX + 6, nStartY + 5 + 7,
                    m_imagSound.getWidth() / 2 + nTextureStartX + 6 + nMul, nStartY + 5 + 7 + nMul);

                g.drawLine(m_imagSound.getWidth() / 2 + nTextureStartX + 6 + nMul, nStartY + 5 + 7,
                    m_imagSound.getWidth() / 2 + nTextureStartX + 6, nStartY + 5 + 7 + nMul);
            }

            nStartY += 35;
        }
    }

    /*绘制停止点菜单*/
    private void drawStopPoint(Graphics g){
            // The list is placed just above the main bar: the sprite frame height and the list
            // height are both subtracted from the screen bottom.
            short cx = (short) m_nMainMenu.getFrameHeight();
            short w = (short)Const.FONT.stringWidth("啊啊啊啊啊啊啊");

            short h = (short) ((Const.FONT.getHeight() + 2)
                    * m_aStopPoint.length + 8);
            short y = (short) (BasicCanvas.screenHeight - h - cx - 1);
            drawNinePatch(g, m_imagCurFrame, 20, y, w, h, true, curFrameColor);
            y += 4;
            for (int i = 0; i < m_aStopPoint.length; i++) {
                if (i == m_nStopPointFocus) {
                	/*画黄色光标*/
                    drawYellowFocus(g, m_imgYellowFocus, (short) (20 + 8), (short) (y + i
                            * (Const.FONT.getHeight() + 2) - 1), (short) (w
                            - 8 * 2 ), (short) (Const.FONT.getHeight() + 2),
                            true, yellowFocusColor);
                    g.setColor(0xffffff);
                } else {
                    g.setColor(0x64D0B8);

                }
                g.drawString(m_aStopPoint[i], 20
                        + (w - Const.FONT.stringWidth(m_aStopPoint[i])) / 2 , y + (Const.FONT.getHeight() + 2)
                        * i, 0);
            }
    }

    
    /**三边框*/
    public static void drawThreeSideRect(Graphics g, int x, int y, int w, int h, int c1, int c2, int c3){
    	// Outer outline in c1, inner outline in c2, fill in c3. drawRect covers w + 1 pixels, so
    	// the w x h clip hides the outer outline's right and bottom edges.
    	g.setClip(x, y, w, h);
    	g.setColor(c1);
    	g.drawRect(x, y, w, h);
    	g.setColor(c2);
    	g.drawRect(x + 1, y + 1, w - 2, h - 2);
    	g.setColor(c3);
    	g.fillRect(x + 2, y + 2, w - 4, h - 4);
    	g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);

    }
    
    /**
     * 绘制平铺图片
     * 
     * @param g
     * @param img
     * @param x
     * @param y
     * @param w
     * @return 图片高度
     */
     public static short drawTileImage(Graphics g, Image img, int x, int y,
    		int w) {
		
		// 图片按3等分处理
		short imgW = (short) (img.getWidth() / 3);
		// Treats the image as head, middle and tail thirds. For a 60 px wide image (20 px thirds)
		// and w = 176: num = 8 and lastWidth = 16, so the middle third repeats six times from x +
		// 20, a 16 px piece goes at x + 140, the tail at x + 156 and the head at x.
		short imgH = (short) (img.getHeight());
		// 平铺的数量
		short num = (short) (w / imgW);
		// 剩余不足的像素长度
		short lastWidth = (short) (w %  imgW);
		// /////////绘制内容重复的部分///////////////
		for (int i = 0; i < num - 2 ; i++ ) {
			KUtils.drawClip(g, img, x + imgW  + imgW * i, y, imgW, 0, imgW, imgH);
		}
		// 如果有剩余，绘制剩余图片的部分
		if(lastWidth > 0){
			KUtils.drawClip(g, img, x + imgW * (num - 1), y, imgW, 0, lastWidth, imgH);
		}
		// //////////绘制头,尾//////////////////////////
    	KUtils.drawClip(g, img, x , y, 0, 0, imgW, imgH);
		KUtils.drawClip(g, img, x + w - imgW, y , imgW * 2, 0, imgW, imgH);
		return imgH;
    }

    /*绘制装备选单*/
    private void drawTypeEquipment(Graphics g) {
        // Candidate list in a 72 x 144 box on the left, with arrows while more rows exist, and the
        // current-versus-candidate attributes to its right.
        short x = this.x;
        short y = this.y;
    	
        background(g, (short) 190, (short) 0);
        short boxX = (short) (x + 10);
        short boxY = (short) (y + 32);
            
        	/*画内容框*/
        	drawNinePatch(g, m_imagContentBlock, boxX, boxY, 72, 144, true, contentColor);
        	
        	/*画装备选项*/
            if (m_cTypeEquipment != null) {
                int tempx = boxX + 10;
                int tempy = boxY + 10;
                int lineH = Const.FONT.getHeight() + 4;
            	for (int i = m_nTypeEquFocusOff; i < m_nTypeEquFocusOff
                        + m_nRow && i < m_cTypeEquipment.length; i++) {
            		if(i == m_nTypeEquFocusOff + m_nTypeEquipmentFocus){
    	            	drawYellowFocus(g, m_imgYellowFocus, boxX + 2, tempy - 2, 68, lineH, true, yellowFocusColor);
                        fontColor = 0xFFDE00; /* 黄色 */
            		}else 
                        fontColor = 0xC25C0B;
                        
            		g.setColor(fontColor);
            		g.drawString(m_cTypeEquipment[i].m_sName, tempx, tempy, Graphics.LEFT | Graphics.TOP);
            		tempy += lineH;
                }
            	// 绘制表示可滚动的上下方向标志
            	if(m_nTypeEquFocusOff > 0){
            		 g.drawImage(m_imagArrow[0], (boxX + 72 - m_imagArrow[0].getWidth()) - 3, 
 						boxY, Graphics.TOP | Graphics.LEFT);
            	}
            	if(m_nTypeEquFocusOff + m_nTypeEquipmentFocus < m_cTypeEquipment.length - 1){
            		 g.drawImage(m_imagArrow[1], (boxX + 72 - m_imagArrow[1].getWidth()) - 3, 
  						boxY + 144 - m_imagArrow[1].getHeight(), Graphics.TOP | Graphics.LEFT);
            	}
            }
            	
            /*画装备属性*/
            drawEquipmentAttbute(g,
            		boxX + 72 + 10,
                    boxY + 2);

    }

    /**
     * 绘制通用的UtilsDrawWords格式的文本。可利用其自动换行的功能，文本超出显示行数时定时滚动。
     * 
     * @param g   画笔
     * @param txt   文本
     * @param x   绘制的X坐标
     * @param y   绘制的Y坐标
     * @param w   宽度
     * @param h   高度
     */
    private void drawWords(Graphics g, String txt, int x, int y, int w, int h) {
		// One UtilsDrawWords serves every auto-scrolling box, and the text is laid out again on
		// each call, so the box can change text from frame to frame.
		if (drawWords == null) {
			drawWords = new UtilsDrawWords();
		}
		drawWords.setColor(0x64D0B8);
    	int lines = drawWords.setWords(txt, w, h, 0, 0, "", "");
		int allLineNum = drawWords.getAllLines();
		drawWords.drawWords(g, x, y, beginNum);
		// When the text has more lines than fit, the first shown line moves down one after 52
		// calls and wraps to 0 once the last line has been reached: with 5 lines and 2 visible,
		// beginNum cycles 0, 1, 2, 3.
		if (allLineNum > lines) {
			if (timeCount++ > 50) {
				beginNum++;
				flush();
				timeCount = 0;
				if (beginNum + lines > allLineNum) {
					beginNum = 0;
				}
			}
		}

	}
	
	/**
	 * Draws the text from beginLine, with an up arrow while lines are hidden above and a down
	 * arrow while beginLine + showLines < allLines.
	 */
	private void drawWordsInfo(Graphics g,UtilsDrawWords m_txtInfo,int m_txtInfoX, int m_txtInfoY, int m_txtInfoW, int m_txtInfoH) {
		m_txtInfo.drawWords(g, m_txtInfoX, m_txtInfoY, beginLine);
		// 绘制表示可滚动的上下方向标志
		if(beginLine > 0){
			 g.drawImage(m_imagArrow[0], m_txtInfoX + m_txtInfoW - m_imagArrow[0].getWidth(), 
						m_txtInfoY - m_imagArrow[0].getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		if(beginLine + showLines < allLines){
			 g.drawImage(m_imagArrow[1], m_txtInfoX + m_txtInfoW - m_imagArrow[0].getWidth(), 
						m_txtInfoY + m_txtInfoH, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	/*绘制黄色区域*/
	public static void drawYellowFocus(Graphics g, Image imgYellowFocus, int x, int y,
            int theWidth, int theHeight, boolean isFriend, int dyellowFocusColor) {
    	// Fills the focus rectangle with the given colour inside a matching clip, then restores
    	// the full-screen clip.
    	g.setClip(x, y, theWidth, theHeight);
    	g.setColor(dyellowFocusColor);
        g.fillRect(x, y, theWidth, theHeight);
        g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
    }


    /**改变装备菜单*/
    private void equipmentChangeKey() {
        // Upgrade screen. While the upgrade popup is open, all keys go to changeMenuKey.
        if (m_bIsChangeMenu) {
            changeMenuKey();
            return;
        }
        // Up and down move over every slot without paging.
        if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
            if (m_nEquipmentFocus < m_cRoleEquipment.length - 1)
                m_nEquipmentFocus++;
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
            if (m_nEquipmentFocus > 0)
                m_nEquipmentFocus--;
        } else if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
            drawMain = true;
            menuBack();
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_LEFT)) {
            // Left moves from a tank to its driver. Only right moves a soldier to the tank side.
            m_nEquipmentFocus = 0;
            if (!m_bIsShowRole) {
                m_bIsShowRole = true;
                if(m_cCurRole.className.equals("tank")){
                	Tank temp = (Tank)m_cCurRole;
                	m_cCurRole = MapDraw.m_cSoldier[temp.getSoldier()];
                }
            	m_cRoleEquipment = m_cCurRole.getEquipment();
            	flush();
            }

        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_RIGHT)) {
            m_nEquipmentFocus = 0;
            if (m_bIsShowRole) {
                // Right moves a soldier to the tank given by getTankID; -1 means none and shows a
                // message instead.
                if(m_cCurRole.className.equals("soldier")){
                	Soldier temp = (Soldier)m_cCurRole;
                	if(temp.getTankID() != -1){
                        m_cCurRole = MapDraw.m_cTank[temp.getTankID()];
                        m_bIsShowRole = false;
                        m_cRoleEquipment = m_cCurRole.getEquipment();
                        flush();
                	}else{
		        		m_sInfo = "暂时无机关人(兽)";
		        		m_bIsShowInfo = true;
                	}
                }
            }
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
            // OK runs the upgrade entry (index 2) of the equipment action popup directly, without
            // showing the popup.
            m_nEquipmentMenuFocus = 2;
            equipmentMenuKeyFire();
        }

    }
    
    
    /**装备键监听*/
    private void equipmentKey() {
        // Equipment screen. When the action popup or the upgrade popup is open, it takes all keys.
        if (m_bIsEquipmentMenu) {
            equipmentMenuKey();
            return;
        }
        if (m_bIsChangeMenu) {
            changeMenuKey();
            return;
        }
        // Left moves from a tank to its driver, if it has one, steps the title back, resets the
        // slot cursor and rebuilds the details.
        if (KeyControl.hitKey(KeyControl.KEY_GAME_LEFT)) {
            if (!m_bIsShowRole) {
                m_nEquipmentFocus = 0;
                m_nEquipmentOff = 0;
                Tank temp = (Tank) m_cCurRole;
                if (temp.getSoldier() != -1) {
                    if (m_nTitleSelectFocus > 0)
                        m_nTitleSelectFocus--;
                    m_cCurRole = MapDraw.m_cSoldier[temp.getSoldier()];
                    m_cRoleEquipment = MapDraw.m_cSoldier[temp
                            .getSoldier()].getEquipment();
                    m_bIsShowRole = true;
                    initEquipmentAttbute();
                    flush();
                }
            }
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_RIGHT)) {
            if (m_bIsShowRole) {
                m_nEquipmentFocus = 0;
                m_nEquipmentOff = 0;
                Soldier temp = (Soldier) m_cCurRole;
                if (temp.getTankID() != -1) {
                    if (m_nTitleSelectFocus < titleSelectList.length - 1)
                        m_nTitleSelectFocus++;
                    m_cCurRole = MapDraw.m_cTank[temp.getTankID()];
                    m_cRoleEquipment = MapDraw.m_cTank[temp.getTankID()]
                            .getEquipment();
                    m_bIsShowRole = false;
                    initEquipmentAttbute();
                    flush();
                }else{
                		m_sInfo = "暂时无机关人(兽)";
    	        		m_bIsShowInfo = true;
                }
            }
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
            // Down pages when there are more slots than rows: the cursor moves within
            // m_nEquipmentRow rows, then the offset grows up to length - rows. With 4 slots and 3
            // rows, the cursor goes 0, 1, 2 and then the offset becomes 1.
            if(m_nEquipmentRow < m_cRoleEquipment.length) {
                if (m_nEquipmentFocus < m_nEquipmentRow - 1) {
                    m_nEquipmentFocus++;
                    initEquipmentAttbute();
                } else if (m_nEquipmentOff < m_cRoleEquipment.length
                        - m_nEquipmentRow) {
                    m_nEquipmentOff++;
                    initEquipmentAttbute();
                }
            }else {
                if (m_nEquipmentFocus < m_cRoleEquipment.length - 1) {
                    m_nEquipmentFocus++;
                    initEquipmentAttbute();
                }
            }
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
            // Up scrolls the window back while an offset remains and only then moves the cursor:
            // from cursor 2 and offset 1, up gives offset 0 with the cursor still on 2.
            if (m_nEquipmentOff > 0) {
                m_nEquipmentOff--;
                initEquipmentAttbute();
            } else if (m_nEquipmentFocus > 0) {
                m_nEquipmentFocus--;
                initEquipmentAttbute();
            }
        } else if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
            // drawMain makes the role chooser, which is popped back to, repaint the main bar
            // beneath it once.
            drawMain = true;
            menuBack();
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
            // OK opens the change/remove/upgrade popup for the selected slot.
            equipmentKeyFire();
        }
    }

    /**装备子菜单*/
    private void equipmentKeyFire() {
        // The labels are created once, in the order that equipmentMenuKeyFire switches on: change,
        // remove, upgrade.
        if (m_aEquipmentMenu == null) {
        	m_aEquipmentMenu = new String[] {"更换", "卸载", "改造" };
        }
        m_nEquipmentMenuFocus = 0;
        m_bIsEquipmentMenu = true;
    }

    /**装备子菜单键监听*/
    private void equipmentMenuKey() {
        // Up and down stop at the ends instead of wrapping.
        if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
            if (m_nEquipmentMenuFocus < m_aEquipmentMenu.length - 1)
                m_nEquipmentMenuFocus++;
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
            if (m_nEquipmentMenuFocus > 0)
                m_nEquipmentMenuFocus--;
        } else if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
            m_bIsEquipmentMenu = false;
            flush();
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
            equipmentMenuKeyFire();
        }
    }

    /**装备子菜单监听*/
    private void equipmentMenuKeyFire() {
        // Runs the chosen popup entry on the selected slot and then closes the popup.
        int kind = 0;
	switch (m_nEquipmentMenuFocus) {
	    case 0:/* "更换" */
                // Slot index to equipment kind: soldier 0 gun, 1 clothes, 2 armour; tank 0 main
                // gun, 1 second gun, 2 missile, 3 control.
                if (m_bIsShowRole) {
                    switch (m_nEquipmentFocus+m_nEquipmentOff) {
                        case 0:
                            kind = Equipment.KIND_PEO_GUN;
                        break;
                        case 1:
                            kind = Equipment.KIND_PEO_CLOTHES;
                        break;
                        case 2:
                            kind = Equipment.KIND_PEO_ARMOR;
                        break;
                    }
                } else {
                    switch (m_nEquipmentFocus+m_nEquipmentOff) {
                        case 0:
                            kind = Equipment.KIND_CAR_MAIN_GUN;
                        break;
                        case 1:
                            kind = Equipment.KIND_CAR_SEC_GUN;
                        break;
                        case 2:
                            kind = Equipment.KIND_CAR_MISSILE;
                        break;
                        case 3:
                            kind = Equipment.KIND_CAR_CONTROL;
                        break;
                    }
                }
                // The matching bag is searched for at least one equipment item of that kind before
                // the chooser opens.
                boolean isContain = false;
                Goods[] list;
                if (m_bIsShowRole) {
                    list = Player.peopleTool;
                }else{
                	list = Player.tankTool;
                }
                if (list!= null  && list.length != 0) {
                    for (int i = 0; i < list.length; i++) {
                        if(list[i]!= null && (list[i].goodsType == Goods.TYPE_CAR_EQUIPMENT || list[i].goodsType == Goods.TYPE_PEO_EQUIPMENT) &&
                        	((Equipment)list[i]).m_nEquipmentKind == kind){
                        	isContain = true;
                            break;
                        }
                    }
                }
                if (isContain) {
                    // 12 is MENU_TYPE_EQUIPMENT. The equipment screen is pushed, so
                    // typeEquipmentFire's menuBack returns to it.
                    setMenuState((byte) 12);
                    initTypeEquipment(kind);
                    flush();
                } else {
                	m_sInfo = "无符合要求的装备";
            		m_bIsShowInfo = true;
                    return;
                }
		break;
	    case 1:/* "卸载" */
			// After removal the slot array is fetched again from the role.
			uninstallEquipment();
        	m_cRoleEquipment = m_cCurRole.getEquipment();
			break;
	    case 2:/* "改造" */
                // Upgrade applies only to a filled slot, with the target one level above the
                // current one.
                if (m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff] != null) {
                    m_bIsChangeMenu = true;
                    tempLevel = (byte) (m_cRoleEquipment[m_nEquipmentFocus
                        + m_nEquipmentOff].m_nLevel + 1);
                    initChangeEquAttbute();
                }
		break;
	}
        m_bIsEquipmentMenu = false;
        flush();
    }
    
    /*退出菜单键监听*/
    private void exitKey() {
        // Up or down toggles between yes (0) and no (1).
        if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN) || KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
            m_nToolMenuFocus = (byte) (m_nToolMenuFocus != 0 ? 0 : 1);
        }else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
            switch (m_nToolMenuFocus) {
                case 0:
                	// Yes restarts the music from BasicCanvas.musicPath and sends
                	// BeginMidlet.LOGO_SECOND.
                	BasicCanvas.playMusic(BasicCanvas.musicPath);
	        	im.receiveMessage(BeginMidlet.LOGO_SECOND, 0, 0, null);
		        break;
		    case 1:
		        // No returns straight to the main bar without popping, since entering exit pushed
		        // nothing.
		        m_nMenuStatus = 0;/* 结束当前菜单 */
		        m_nToolMenuFocus  = 0;
		        m_bIsDrawAlphaImage  = true;
                        BeginMidlet.mapDraw.show = true;
		        flush();
                        break;
	        } 
        }
    }

    /**获得属性*/
    private void getAttbute(String[] curAttbute, Equipment equ){
		// Fills curAttbute with the values of equ that its kind's layout shows, as strings taken
		// from getCurAttbute, and puts the level in the last slot. A null equ leaves the array
		// unchanged.
		if(equ != null){
	        int[] temp = equ.getCurAttbute();
	    	switch (equ.m_nEquipmentKind) {
	            // Main gun takes source indices 0, 1, 3 and 4, skipping 2: from {10, 20, 30, 40,
	            // 50} the shown values are 10, 20, 40 and 50.
	            case Equipment.KIND_CAR_MAIN_GUN: 
	                for (int j = 0; j < curAttbute.length - 1; j++) {
		            	if(j < 2){
	                        curAttbute[j] = temp[j] + "";
		            	}else{
	                            // At the range position, the value is written only when it is 0 or
	                            // 1.
	                            if(isAttackRange(equ.m_nEquipmentKind, j))
	                                switch (temp[j + 1]) {
	                                    case 0:
	                                    	curAttbute[j] = "0";
	                                        break;
	                                    case 1:
	                                    	curAttbute[j] = "1";
	                                        break;
	                                }
	                            else
	                            	curAttbute[j] = temp[j + 1] + "";
	            		}
	                }
	                break;
	            // Second gun and missile take index 0, then indices 3 and 4.
	            case Equipment.KIND_CAR_SEC_GUN:
	            case Equipment.KIND_CAR_MISSILE:
	                for (int j = 0; j < curAttbute.length - 1; j++) {
	                    if (j == 0)
	                    	curAttbute[j] = temp[j] + "";
	                    else{
		                	if(isAttackRange(equ.m_nEquipmentKind, j))
		                        switch (temp[j + 2]) {
		                            case 0:
		                            	curAttbute[j] = "0";
		                                break;
		                            case 1:
		                            	curAttbute[j] = "1";
		                                break;
	                        }
		                	else
		                		curAttbute[j] = temp[j + 2] + "";
	                    }
	                }
	                break;
	            // Control takes indices 0, 1 and 5.
	            case Equipment.KIND_CAR_CONTROL:
	                for (int j = 0; j < curAttbute.length - 1; j++) {
	                    if(j < 2) {
	                    	curAttbute[j] = temp[j] + "";
	                    }else{
	                    	curAttbute[j] = temp[j + 3] + "";
	                    }
	                }
	
	                break;
	            // Soldier items map source index to position one to one.
	            default:
	                for (int j = 0; j < curAttbute.length - 1; j++) {
	            			if(isAttackRange(equ.m_nEquipmentKind, j))
		                        switch (temp[j]) {
		                            case 0:
		                            	curAttbute[j] = "0";
		                                break;
		                            case 1:
		                            	curAttbute[j] = "1";
		                                break;
	                        }
	            			else
	            				curAttbute[j] = temp[j] + "";
	                }
	        }
	        curAttbute[curAttbute.length - 1] = equ.m_nLevel + "";
	    }
	}

    /**改变属性*/
    private void getChangeAttbute(int[] curAttbute, int[] targetAttbute) {
        // Fills the upgrade preview. Current values come from getAttbute() and target values from
        // getAttbute(tempLevel), both remapped per kind as in getAttbute, and the charge of every
        // level above the current one up to tempLevel is added into the last target slot.
        int[] temp = m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff]
                .getAttbute();
        int[] temp1 = m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff]
                .getAttbute(tempLevel);
        // From level 2 to tempLevel 4, the charge adds the last entries of getAttbute(3) and
        // getAttbute(4). The target array comes fresh from initChangeEquAttbute, so the sum starts
        // at 0.
        for (int i = m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nLevel; 
            i < tempLevel; i++) {
            int[] temp2 = m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff]
                    .getAttbute(i + 1);
            if (m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nLevel < Equipment.MAX_LEVEL)
                targetAttbute[targetAttbute.length - 1] += temp2[temp1.length - 1];
        }
        // Kind remapping: soldier items one to one, main gun skips index 2, second gun and missile
        // skip 1 and 2, control skips 2 to 4.
        switch (m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nEquipmentKind) {
            case Equipment.KIND_PEO_GUN:
            case Equipment.KIND_PEO_CLOTHES:
            case Equipment.KIND_PEO_ARMOR:
                for (int i = 0; i < curAttbute.length - 1; i++) {
                    curAttbute[i] = temp[i];
                    targetAttbute[i] = temp1[i];
                }
                break;
            case Equipment.KIND_CAR_MAIN_GUN:
                for (int i = 0; i < curAttbute.length - 1; i++) {
                	if(i < 2){
                        curAttbute[i] = temp[i];
                        targetAttbute[i] = temp1[i];
                	}else{
                        curAttbute[i] = temp[i+1];
                        targetAttbute[i] = temp1[i+1];
                	}
                }
                break;
            case Equipment.KIND_CAR_SEC_GUN:
            case Equipment.KIND_CAR_MISSILE:
                for (int i = 0; i < curAttbute.length - 1; i++) {
                	if(i < 1){
                        curAttbute[i] = temp[i];
                        targetAttbute[i] = temp1[i];
                	}else{
                        curAttbute[i] = temp[i + 2];
                        targetAttbute[i] = temp1[i + 2];
                	}
                }
                break;
            case Equipment.KIND_CAR_CONTROL:
                for (int i = 0; i < curAttbute.length - 1; i++) {
                	if(i < 2){
                        curAttbute[i] = temp[i];
                        targetAttbute[i] = temp1[i];
                	}else{
                        curAttbute[i] = temp[i + 3];
                        targetAttbute[i] = temp1[i + 3];
                	}
                }
                break;

        }

    }

    /**获得字体高度*/
     private int getFontHeight(int font) {
	// Row height of a font sheet: sheet 1 has 16 rows, 2 has 11, 3 has 13 and 4 has 10, so a 208
	// px tall sheet 3 has 16 px rows. Any other sheet number gives 0.
	int fontHeight = 0;
	switch (font) {
	case 1:
                fontHeight = m_imagFont[font].getHeight() / 16;
		break;
	case 2:
                fontHeight = m_imagFont[font].getHeight() / 11;
		break;
	case 3:
                fontHeight = m_imagFont[font].getHeight() / 13;
		break;
	case 4:
                fontHeight = m_imagFont[font].getHeight() / 10;
		break;
	}
	return fontHeight;
    }

    /**统计队伍人数*/
    private byte getTeamLen() {
        // Counts the team rows the role chooser can select, every soldier and every tank that has
        // a driver, and also stores the count in len.
        len = 0;
        for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
            if (MapDraw.m_nTeam[i][0] == 0
                    && MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].getSoldier() != -1) {
                len++;
            } else if (MapDraw.m_nTeam[i][0] == 1) {
                len++;
            }
        }
        return len;
    }

    /**
     * 键事件
     */
    private void helpKey() {
        // Scrolls the help text one line at a time between 0 and allLines - showLines; back leaves
        // the settings screen.
        if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
            menuBack();
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {// 下
            if (beginLine + showLines < allLines) {
                beginLine++;
            }
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {//上
            if (beginLine > 0) {
                beginLine--;
            }
        }
    }

    private void initChangeEquAttbute() {
        // Sets up the upgrade preview for the selected slot. The value arrays are sized per kind,
        // and the label arrays are one longer because label 0 is the title. getChangeAttbute then
        // fills the values.
        nxtLevelAtt = null;
        curLevelAtt = null;
        m_aEquAttFont = null;
        m_aEquAttImg = null;

        // The title uses sheet 1 (row 12, FONT_1_CHANGE) and the other labels use sheet 3, ending
        // with row 11 (FONT_3_CHARGE), which drawChangeMenu pairs with the summed charge.
        switch (m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nEquipmentKind) {
            case Equipment.KIND_PEO_GUN:
                curLevelAtt = new int[5];
                nxtLevelAtt = new int[5];
                if (m_aEquAttFont == null) {
                    m_aEquAttFont = new int[]{12, 0, 3, 5, 7, 11};
                    m_aEquAttImg = new int[]{1, 3, 3, 3, 3, 3};
                }
                break;
            case Equipment.KIND_PEO_CLOTHES:
            case Equipment.KIND_PEO_ARMOR:
                curLevelAtt = new int[4];
                nxtLevelAtt = new int[4];
                if (m_aEquAttFont == null) {
                    m_aEquAttFont = new int[]{12, 9, 1, 2, 11};
                    m_aEquAttImg = new int[]{1, 3, 3, 3, 3};
                }
                break;
            case Equipment.KIND_CAR_MAIN_GUN:
                curLevelAtt = new int[5];
                nxtLevelAtt = new int[5];
                if (m_aEquAttFont == null) {
                    m_aEquAttFont = new int[]{12, 0, 6, 3, 7, 11};
                    m_aEquAttImg = new int[]{1, 3, 3, 3, 3, 3};
                }
                break;
            case Equipment.KIND_CAR_SEC_GUN:
            case Equipment.KIND_CAR_MISSILE:
                curLevelAtt = new int[4];
                nxtLevelAtt = new int[4];
                if (m_aEquAttFont == null) {
                    m_aEquAttFont = new int[]{12, 0, 3, 7, 11};
                    m_aEquAttImg = new int[]{1, 3, 3, 3, 3};
                }
                break;
            case Equipment.KIND_CAR_CONTROL:
                curLevelAtt = new int[4];
                nxtLevelAtt = new int[4];
                if (m_aEquAttFont == null) {
                    m_aEquAttFont = new int[]{12, 8, 1, 5, 11};
                    m_aEquAttImg = new int[]{1, 3, 3, 3, 3};
                }
                break;
        }
        getChangeAttbute(curLevelAtt, nxtLevelAtt);
    }

    //装备属性文字
    private void initEquipmentAttbute() {
        // Builds the detail values and labels for the selected slot. For an empty slot they stay
        // null, so drawEquipmentAttbute draws only the box.
        m_aEquAttbute = null;
        m_aEquAttFont = null;
        m_aEquAttImg = null;

        if (m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff] != null) {
            int attbute[] = m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].getCurAttbute();
            switch (m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nEquipmentKind) {
                // Soldier gun: four values plus the level, labelled attack, hit, speed, range and
                // level (sheet-3 rows 0, 3, 5, 7, 10).
                case Equipment.KIND_PEO_GUN:
                    m_aEquAttbute = new int[5];
                    for (int i = 0; i < m_aEquAttbute.length - 1; i++) {
                        m_aEquAttbute[i] = attbute[i];
                    }
                    m_aEquAttbute[m_aEquAttbute.length - 1] = m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nLevel;
                    if (m_aEquAttFont == null) {
                        m_aEquAttFont = new int[]{0, 3, 5, 7, 10};
                        m_aEquAttImg = new int[]{3, 3, 3, 3, 3};
                    }
                    break;
                case Equipment.KIND_PEO_CLOTHES:
                case Equipment.KIND_PEO_ARMOR:
                    m_aEquAttbute = new int[4];
                    for (int i = 0; i < m_aEquAttbute.length - 1; i++) {
                        m_aEquAttbute[i] = attbute[i];
                    }
                    m_aEquAttbute[m_aEquAttbute.length - 1] = m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nLevel;
                    if (m_aEquAttFont == null) {
                        m_aEquAttFont = new int[]{9, 1, 2, 10};
                        m_aEquAttImg = new int[]{3, 3, 3, 3};
                    }
                    break;
                // Tank weapons show source indices 0, 1, 3 and 4, skipping 2, with the magazine
                // label (row 6) second.
                case Equipment.KIND_CAR_MAIN_GUN:
                case Equipment.KIND_CAR_MISSILE:
                case Equipment.KIND_CAR_SEC_GUN:
                    m_aEquAttbute = new int[5];
                    m_aEquAttbute[0] = attbute[0];
                    m_aEquAttbute[1] = attbute[1];
                    m_aEquAttbute[2] = attbute[3];
                    m_aEquAttbute[3] = attbute[4];
                    m_aEquAttbute[m_aEquAttbute.length - 1] = m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nLevel;
                    if (m_aEquAttFont == null) {
                        m_aEquAttFont = new int[]{0, 6, 3, 7, 10};
                        m_aEquAttImg = new int[]{3, 3, 3, 3, 3};
                    }
                    break;
                // Control shows source indices 0, 1 and 4, labelled SP, defence and speed, then
                // the level.
                case Equipment.KIND_CAR_CONTROL:
                    m_aEquAttbute = new int[4];
                    for (int i = 0; i < m_aEquAttbute.length - 2; i++) {
                        m_aEquAttbute[i] = attbute[i];
                    }
                    m_aEquAttbute[2] = attbute[4];
                    m_aEquAttbute[3] = m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nLevel;
                    if (m_aEquAttFont == null) {
                        m_aEquAttFont = new int[]{8, 1, 5, 10};
                        m_aEquAttImg = new int[]{3, 3, 3, 3};
                    }
                    break;
            }
        }

    }

    /**
     * 初始化装备商店
     *
     * @param tpye 0武器，1防具
     * @param nUnShop 商品编号，从下标2开始，0表示无商品
     */
    private void initEquipmentShop(int nLvl, int tpye, String[] nUnShop) {
        // Loads the equipment for one shop row. Type 0 reads the people database and type 1 the
        // car database, and each item gets the matching goods type. Entries from index 2 on are
        // item numbers; zeros are skipped and the array is trimmed, so entries 5, 0, 9 give two
        // goods.
        int weaponType = 0;
        switch (tpye) {
            case 0:
                Equipment.openEquipmentDataBase(Equipment.DB_PEOPLE);
                weaponType = Goods.TYPE_PEO_EQUIPMENT;
                break;
            case 1:
                Equipment.openEquipmentDataBase(Equipment.DB_CAR);
                weaponType = Goods.TYPE_CAR_EQUIPMENT;
                break;
        }
        m_aShopGoods = null;
        m_aShopGoods = new Goods[nUnShop.length - 2];
        int num = 0;
        for (int i = 2; i < nUnShop.length; i++) {
            int n = Integer.parseInt(nUnShop[i]);
            if (n == 0) {
                continue;
            }
            Equipment equipment = new Equipment(n);
            equipment.goodsType = weaponType;
            equipment.init();
            m_aShopGoods[num] = equipment;
            num++;
        }
        Goods[] g = m_aShopGoods;
        m_aShopGoods = new Goods[num];
        System.arraycopy(g, 0, m_aShopGoods, 0, num);
        // The database is closed once all items are built.
        Equipment.closeEquipmentDataBase();
    }

    //帮助信息
    private void initHelp() {
        // Wraps helpInfo to the help box and resets the scroll; helpKey and drawWordsInfo read
        // showLines and allLines from here.
        if (helpWords == null) {
            helpWords = new UtilsDrawWords();
        }
        showLines = (short) helpWords.setWords(helpInfo, helpWidth, helpHeight, 0, 0, "", "");
        allLines = (short) helpWords.getAllLines();
        beginLine = 0;
    }

    /**
     * Builds the sell list: sellable people items first, then tank items, with counts in the same
     * order. Empty slots and items with a zero sell price are left out. The scratch arrays are the
     * size of the larger bag, so each pass fits.
     */
    private void initSaleTool() {
        m_aShopGoods = null;
        count = null;
        m_aShopGoods = new Goods[Math.max(Player.peopleTool.length, Player.tankTool.length)];
        count = new byte[Math.max(Player.peopleToolCount.length, Player.tankToolCount.length)];
        int j = 0;
        for (int i = 0; i < Player.peopleTool.length; i++) {
            if (Player.peopleTool[i] == null || Player.peopleTool[i].sellMoney == 0) {
                continue;
            }
            m_aShopGoods[j] = Player.peopleTool[i];
            count[j] = (byte) Player.peopleToolCount[i];
            j++;
        }
        Goods[] temp = new Goods[j];
        byte countTemp[] = new byte[j];
        System.arraycopy(m_aShopGoods, 0, temp, 0, j);
        System.arraycopy(count, 0, countTemp, 0, j);

        // The tank pass writes from index 0 again (j - temp.length), over the people entries
        // already saved in temp. With 2 people items and 3 tank items, j ends at 5 and the final
        // list has five entries.
        for (int i = 0; i < Player.tankTool.length; i++) {
            if (Player.tankTool[i] == null || Player.tankTool[i].sellMoney == 0) {
                continue;
            }
            m_aShopGoods[j - temp.length] = Player.tankTool[i];
            count[j - countTemp.length] = (byte) Player.tankToolCount[i];
            j++;
        }
        Goods[] temp1 = new Goods[j - temp.length];
        byte countTemp1[] = new byte[j - countTemp.length];
        System.arraycopy(m_aShopGoods, 0, temp1, 0, temp1.length);
        System.arraycopy(count, 0, countTemp1, 0, countTemp1.length);

        // The two parts are joined people first, with counts joined the same way.
        m_aShopGoods = new Goods[j];
        System.arraycopy(temp, 0, m_aShopGoods, 0, temp.length);
        System.arraycopy(temp1, 0, m_aShopGoods, temp.length, temp1.length);

        count = new byte[j];
        System.arraycopy(countTemp, 0, count, 0, countTemp.length);
        System.arraycopy(countTemp1, 0, count, countTemp.length, countTemp1.length);

    }

    /**
     * Builds the stop-point entries. Entry 0 is "全体乘降" (everyone boards or alights). If any team
     * tank lacks a driver, entry 1 is "断开牵引" (cut tow) and members start at 2; otherwise they
     * start at 1. Soldiers appear by name and manned tanks by tank name; unmanned tanks are not
     * listed. A team of three with one unmanned tank gets 3 - 1 + 2 = 4 entries.
     */
    private void initStopPoint() {
        m_nStopPointFocus = 0;
        m_aStopPoint = null;
        byte b = 0;
        int index = 0;
        for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
            if (MapDraw.m_nTeam[i][0] == 0) {
                if (MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].getSoldier() == -1) {
                    b++;
                    index = 2;
                }
            }
        }
        if (b != 0) {
            m_aStopPoint = new String[MapDraw.m_nTeam.length - b + 2];
            m_aStopPoint[1] = "断开牵引";
        }
        if (m_aStopPoint == null) {
            m_aStopPoint = new String[MapDraw.m_nTeam.length + 1];
            index = 1;
        }

        byte temp = 0;
        m_aStopPoint[0] = "全体乘降";
        for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
            switch (MapDraw.m_nTeam[i][0]) {
                case 1:
                    m_aStopPoint[temp + index] = MapDraw.m_cSoldier[MapDraw.m_nTeam[i][1]].m_sName;
                    temp++;
                    break;
                case 0:
                    if (MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].getSoldier() != -1) {
                        m_aStopPoint[temp + index] = MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].m_sName;
                        temp++;
                    }
                    break;
            }
        }
    }

    private void initStatusAttribute() {
        // Pairs each id in attributeList with the current role's value for the focused attribute
        // group. The array is allocated once and refilled on later calls.
        if (statusAttibute == null) {
            statusAttibute = new short[attributeList.length][2];
        }
        for (int i = 0; i < statusAttibute.length; i++) {
            statusAttibute[i][0] = attributeList[i];
            statusAttibute[i][1] = (short) m_cCurRole.getRealAttribute(m_nStatusAttributeFocus, attributeList[i]);
        }
    }

    /**
     * 初始化道具商店
     *
     * @param type 2人物道具，3战车道具
     * @param nUnShop 商品编号，从下标2开始，0表示无商品
     */
    private void initToolShop(int nLvl, int type, String[] nUnShop) {
        // Type 2 opens the people tool database and type 3 the car tool database, assigning goods
        // types 0 and 2. Zeros are skipped and the list trimmed as in initEquipmentShop.
        int toolType = 0;
        switch (type) {
            case 2:
                Tool.openPeoToolDataBase();
                toolType = 0;
                break;
            case 3:
                Tool.openCarToolDataBase();
                toolType = 2;
                break;
        }
        m_aShopGoods = null;
        m_aShopGoods = new Goods[nUnShop.length - 2];
        int num = 0;
        for (int i = 2; i < nUnShop.length; i++) {
            int n = Integer.parseInt(nUnShop[i]);
            if (n == 0) {
                continue;
            }
            Tool t = new Tool(n);
            t.goodsType = toolType;
            t.init();
            m_aShopGoods[num] = t;
            num++;
        }
        Goods[] g = m_aShopGoods;
        m_aShopGoods = new Goods[num];
        System.arraycopy(g, 0, m_aShopGoods, 0, num);
        // Both tool databases are closed, whichever one was opened.
        Tool.closeToolDataBase(0);
        Tool.closeToolDataBase(1);
    }

    private void initTypeEquipment(int type) {
        // Collects bag items of the given kind from the side being shown, keeps the equipped item
        // as m_cFocusEquipment and, when any candidate exists, shows the first one's values.
        m_nTypeEquipmentFocus = 0;
        m_nTypeEquFocusOff = 0;

        // Clearing both arrays makes initTypeEquipmentAttbute recompute the equipped item's values
        // for this kind.
        curAttbute = null;
        focusAttbute = null;
        m_cFocusEquipment = m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff];
        m_cTypeEquipment = null;
        if (m_bIsShowRole) {
            for (int i = 0; i < Player.peopleTool.length; i++) {
                if (Player.peopleTool[i] != null) {
                    if (Player.peopleTool[i].goodsType == Goods.TYPE_PEO_EQUIPMENT) {
                        Equipment e = (Equipment) Player.peopleTool[i];
                        if (e.m_nEquipmentKind == type) {
                            addTypeEquipment(e);
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < Player.tankTool.length; i++) {
                if (Player.tankTool[i] != null) {
                    if (Player.tankTool[i].goodsType == Goods.TYPE_CAR_EQUIPMENT) {
                        Equipment e = (Equipment) Player.tankTool[i];
                        if (e.m_nEquipmentKind == type) {
                            addTypeEquipment(e);
                        }
                    }
                }
            }
        }
        if (m_cTypeEquipment != null) {
            // Rows that fit a 134 px list: a 16 px font gives 134 / 21 = 6.
            m_nRow = (short) (134 / (Const.FONT.getHeight() + 5));
            initTypeEquipmentAttbute(m_cTypeEquipment[0]);
        }
    }

    /**
     * 初始化军团当前装备和替换装备属性
     *
     * @param equipment 排列第一的装备
     */
    private void initTypeEquipmentAttbute(Equipment equipment) {
        // curAttbute, imgIndex and attbuteFont are built only while curAttbute is null, i.e. once
        // per initTypeEquipment; focusAttbute is refilled for every candidate at the end.
        switch (equipment.m_nEquipmentKind) {
            case Equipment.KIND_PEO_GUN:
                if (focusAttbute == null) {
                    focusAttbute = new String[5];
                }
                if (curAttbute == null) {
                    curAttbute = new String[5];
                    getAttbute(curAttbute, m_cFocusEquipment);
                    imgIndex = new int[]{3, 3, 3, 3, 3};
                    attbuteFont = new int[]{0, 3, 5, 7, 10};
                }
                break;
            case Equipment.KIND_PEO_CLOTHES:
            case Equipment.KIND_PEO_ARMOR:
                if (focusAttbute == null) {
                    focusAttbute = new String[4];
                }
                if (curAttbute == null) {
                    curAttbute = new String[4];
                    getAttbute(curAttbute, m_cFocusEquipment);
                    imgIndex = new int[]{3, 3, 3, 3};
                    attbuteFont = new int[]{9, 1, 2, 10};
                }
                break;
            case Equipment.KIND_CAR_MAIN_GUN:
                if (focusAttbute == null) {
                    focusAttbute = new String[5];
                }
                if (curAttbute == null) {
                    curAttbute = new String[5];
                    getAttbute(curAttbute, m_cFocusEquipment);
                    imgIndex = new int[]{3, 3, 3, 3, 3};
                    attbuteFont = new int[]{0, 6, 3, 7, 10};
                }
                break;
            case Equipment.KIND_CAR_SEC_GUN:
            // Second gun and missile use four entries with range in position 2, matching
            // isAttackRange.
            case Equipment.KIND_CAR_MISSILE:
                if (focusAttbute == null) {
                    focusAttbute = new String[4];
                }
                if (curAttbute == null) {
                    curAttbute = new String[4];
                    getAttbute(curAttbute, m_cFocusEquipment);
                    imgIndex = new int[]{3, 3, 3, 3};
                    attbuteFont = new int[]{0, 3, 7, 10};
                }
                break;
            case Equipment.KIND_CAR_CONTROL:
                if (focusAttbute == null) {
                    focusAttbute = new String[4];
                }
                if (curAttbute == null) {
                    curAttbute = new String[4];
                    getAttbute(curAttbute, m_cFocusEquipment);
                    imgIndex = new int[]{3, 3, 3, 3};
                    attbuteFont = new int[]{8, 1, 5, 10};
                }
                break;
        }
        getAttbute(focusAttbute, equipment);
    }

    private void initeMission() {
        // The mission list opens at the top with four visible rows and the list, not the text,
        // showing; its title is sheet-1 row 8 (FONT_1_MISSION).
        m_nTitleSelectFocus = 0;
        titleSelectList = new byte[]{8};

        m_nMissionFocus = 0;
        m_nMissionFocusOff = 0;
        m_iMissionRow = 4;
        beginLine = 0;//初始化帮助
        isMissionInfo = false;
    }

    /**
     * 两种类型的攻击范围是否匹配
     *
     * @param equipmentKind 类型1
     * @param entryIndex 类型2
     * @return equipmentKind和entryIndex是否匹配
     */
    private boolean isAttackRange(int equipmentKind, int entryIndex) {
        // Position of the range entry in each kind's layout: 3 for the soldier gun and the main
        // gun, 2 for the second gun and the missile; other kinds have none.
        switch (equipmentKind) {
            case Equipment.KIND_PEO_GUN:
                if (entryIndex == 3) {
                    return true;
                }
                break;
            case Equipment.KIND_CAR_MAIN_GUN:
                if (entryIndex == 3) {
                    return true;
                }
                break;
            case Equipment.KIND_CAR_SEC_GUN:
            case Equipment.KIND_CAR_MISSILE:
                if (entryIndex == 2) {
                    return true;
                }
                break;
        }
        return false;
    }

    public static void loadImage() {
        // Loads all static menu images; it must run before init and before any drawing. Font slot
        // 0 is left unloaded, and sheets 1 to 4 come from font1.png to font4.png.
        if (m_imagFont == null) {
            m_imagFont = new Image[5];
        }
        for (int i = 1; i < m_imagFont.length; i++) {
            m_imagFont[i] = Resource.getImage(m_imagFont[i], "/ui/font" + i + ".png");
        }
        m_imagBack = Resource.getImage(m_imagBack, "/ui/backKuang.png");
        m_imagBlock = Resource.getImage(m_imagBlock, "/ui/mainBlock.png");
        m_nMainMenu = Resource.getKSpriteX(m_nMainMenu, "/ui/zhucaidan.sprite", "/ui/zhucaidan.png");
        m_kspMoney = Resource.getKSpriteX(m_kspMoney, "/ui/money.sprite", "/ui/money.png");
        m_imagCurFrame = Resource.getImage(m_imagCurFrame, "/ui/cueFrame.png");
        m_imgYellowFocus = Resource.getImage(m_imgYellowFocus, "/ui/yellowB.png");
        m_imagContentBlock = Resource.getImage(m_imagContentBlock, "/ui/contentBlock.png");
        m_imagHPBlock = Resource.getImage(m_imagHPBlock, "/ui/HP.png");
        m_imagSPBlock = Resource.getImage(m_imagSPBlock, "/ui/SP.png");
        m_imagNum = Resource.getImage(m_imagNum, "/ui/num.png");
        m_imagNum1 = Resource.getImage(m_imagNum1, "/ui/num1.png");
        m_imagButton = Resource.getImage(m_imagButton, "/ui/button.png");
        m_imagButtonFocus = Resource.getImage(m_imagButtonFocus, "/ui/buttonFocus.png");
        m_imagSelorback = Resource.getImage(m_imagSelorback, "/ui/selorback.png");
        m_imagRange = Resource.getImage(m_imagRange, "/ui/danqun.png");
        // Arrows 0 and 1 mark lists that scroll up or down; 2 and 3 flank the title in
        // drawSelectBack.
        if (m_imagArrow == null) {
            m_imagArrow = new Image[4];
        }
        for (int i = 0; i < m_imagArrow.length; i++) {
            m_imagArrow[i] = Resource.getImage(m_imagArrow[i], "/ui/arrow" + i + ".png");
        }
        m_imagSound = Resource.getImage(m_imagSound, "/ui/sound.png");
        m_imagChange = Resource.getImage(m_imagChange, "/ui/change.png");
        m_imgTile = Resource.getImage(m_imgTile, "/ui/tile.png");
        m_imgStatus = Resource.getImage(m_imgStatus, "/ui/status.png");
        m_imgSay = Resource.getImage(m_imgSay, "/ui/say.png");
        m_imagChipGround = Resource.getImage(m_imagChipGround, "/ui/chipGround.png");
        m_imagFocus = Resource.getKSpriteX(m_imagFocus, "/ui/focus.sprite", "/ui/focus.png");
        // Three portraits, indexed by the role chooser row in drawRoleImage.
        if (m_imgZhujue == null) {
            m_imgZhujue = new Image[3];
        }
        for (int i = 0; i < m_imgZhujue.length; i++) {
            m_imgZhujue[i] = Resource.getImage(m_imgZhujue[i], "/battle/ui/zhujue" + i + ".png");
        }
    }

    private void menuBack() {
        // Closes the equipment database and the action popup, then pops the previous screen. An
        // empty stack (m_nMenuTop -1) sends BeginMidlet.MAP_DRAW instead.
        clearRes();
        m_bIsEquipmentMenu = false;
        if (m_nMenuTop < 0) { // 菜单栈为空
            im.receiveMessage(BeginMidlet.MAP_DRAW, 0, 0, null);
        } else {
            m_nMenuStatus = m_aMenuStack[m_nMenuTop];
            m_nMenuTop--;
            // Back on the main bar, the map is shown again and the overlay is redrawn.
            if (m_nMenuStatus == 0) {
                BeginMidlet.mapDraw.show = true;
                m_bIsDrawAlphaImage = true;
            }
        }
        // Text scrolling and the title marquee restart for the screen returned to.
        beginNum = 0;
        reset();
        flush();
    }

    private void missionInfoKey() {
        // Back returns to the list; up and down scroll the text within allLines.
        if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
            this.isMissionInfo = false;
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
            if (this.beginLine + this.showLines < this.allLines) {
                this.beginLine++;
            }
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
            if (this.beginLine > 0) {
                this.beginLine--;
            }
        }
    }

    /**
     * Mission list with m_iMissionRow visible rows over m_sMissionCount missions. Down moves the
     * cursor to the last visible row and then scrolls, so with 6 missions and 4 rows the offset
     * stops at 2. reset() restarts the marquee after each move.
     */
    private void missionKey() {
        if (this.isMissionInfo) {
            missionInfoKey();
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
            if (m_iMissionRow < m_sMissionCount) {
                if (m_nMissionFocus < m_iMissionRow - 1) {
                    m_nMissionFocus++;
                } else if (m_nMissionFocusOff < m_sMissionCount - m_iMissionRow) {
                    m_nMissionFocusOff++;
                }
            } else {
                if (m_nMissionFocus < m_sMissionCount - 1) {
                    m_nMissionFocus++;
                }
            }
            reset();
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
            if (m_nMissionFocus > 0) {
                m_nMissionFocus--;
            } else if (m_nMissionFocusOff > 0) {
                m_nMissionFocusOff--;
            }
            reset();
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
            this.isMissionInfo = true;
        } else if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
            menuBack();
        }
    }

    private void operateRoleKeyFire() {
        // Applies m_cFocusTool according to its target: 0 a soldier, 1 a tank's armour, 2 a tank
        // through Tool.treatmentTank. Branches that return early leave the item unspent.
        switch (m_cFocusTool.m_nTarget) {
            case 0: // 人恢复血量
                switch (m_cFocusTool.m_nType) {
                    case 0:
                        // Type 0 with a single target applies only when HP is below maximum and
                        // the soldier is alive; range 1 applies without either check. A single
                        // target at full HP shows "状态已满" (already full) and returns.
                        if (m_cFocusTool.m_nRange == 0
                                && teamSoldier[m_nOperateRoleFocus].m_nCurHP < teamSoldier[m_nOperateRoleFocus].getAllHP()) {
                            if (!teamSoldier[m_nOperateRoleFocus].isDead) {
                                Tool.treatmentSoldier(teamSoldier[m_nOperateRoleFocus], m_cFocusTool);
                                m_sInfo = "单体恢复血量  " + m_cFocusTool.getToolValue();
                                m_bIsShowInfo = true;
                            } else {
                                m_sInfo = "死亡角色无法使用道具  ";
                                m_bIsShowInfo = true;
                                flush();
                                return;
                            }
                            break;
                        } else if (m_cFocusTool.m_nRange == 1) {
                            Tool.treatmentSoldier(teamSoldier[m_nOperateRoleFocus], m_cFocusTool);
                            m_sInfo = "全体恢复血量  " + m_cFocusTool.getToolValue();
                            m_bIsShowInfo = true;
                            break;

                        } else {
                            m_sInfo = "状态已满";
                            m_bIsShowInfo = true;
                            return;
                        }

                    // Type 1 is applied directly and the message names the item spent.
                    case 1:
                        Tool.treatmentSoldier(teamSoldier[m_nOperateRoleFocus], m_cFocusTool);
                        m_sInfo = "消耗一个" + m_cFocusTool.m_sName;
                        m_bIsShowInfo = true;
                        break;
                }
                break;
            case 1: // 战车恢复装甲

                switch (m_cFocusTool.m_nType) {
                    case 0:
                        if (m_cFocusTool.m_nRange == 0
                                && regroupTank[m_nOperateRoleFocus].m_nArmoring < regroupTank[m_nOperateRoleFocus].getAllArmor()) {
                            Tool.treatmentTank(regroupTank[m_nOperateRoleFocus], m_cFocusTool);
                            m_sInfo = "单体恢复装甲" + m_cFocusTool.getToolValue();
                            m_bIsShowInfo = true;
                            break;
                        } else if (m_cFocusTool.m_nRange == 1) {
                            Tool.treatmentTank(regroupTank[m_nOperateRoleFocus], m_cFocusTool);
                            m_sInfo = "全体恢复装甲" + m_cFocusTool.getToolValue();
                            m_bIsShowInfo = true;
                            break;
                        } else {
                            m_sInfo = "状态已满";
                            m_bIsShowInfo = true;
                            return;
                        }

                    case 1:
                        Tool.treatmentTank(regroupTank[m_nOperateRoleFocus], m_cFocusTool);
                        m_sInfo = "消耗一个" + m_cFocusTool.m_sName;
                        m_bIsShowInfo = true;
                        break;
                }
                break;
            case 2: // 恢复战车弹量
                if (m_cFocusTool.m_nRange == 1) {
                    Tool.treatmentTank(regroupTank[m_nOperateRoleFocus], m_cFocusTool);
                    m_sInfo = "恢复主炮弹量  " + m_cFocusTool.getToolValue();
                    m_bIsShowInfo = true;
                } else {
                    m_cCurRole = regroupTank[m_nOperateRoleFocus];
                    m_cRoleEquipment = regroupTank[m_nOperateRoleFocus].getEquipment();
                    Tool.treatmentTank(regroupTank[m_nOperateRoleFocus], m_cFocusTool);
                    m_sInfo = "恢复所有主炮弹量  " + m_cFocusTool.getToolValue();
                    m_bIsShowInfo = true;
                }
                break;
        }
        // One unit is spent and the lists rebuilt. If it was the last unit, the entry disappears
        // and the cursor steps back one row.
        reduceTool();
        if (m_cFocusCount <= 1) {
            if (m_nToolFocus > 0) {
                m_nToolFocus--;
            } else if (m_nToolFocusOff > 0) {
                m_nToolFocusOff--;
                m_nToolFocus = 0;
            } else {
                m_nToolFocus = 0;
            }
        }
        flush();
    }

    public static void operateStopPoint(int stopPoint, int carID, int order) {
        // stopPoint is the team row kind. A soldier (1) boards when alive; a tank (0) lets its
        // driver off when it has one and is intact. order is the team row index passed on to
        // MapDraw.
        switch (stopPoint) {
            case 1: // 上车
                if (!MapDraw.m_cSoldier[carID].isDead) {
                    MapDraw.upCar(order);
                }
                break;
            case 0: // 下车
                if (MapDraw.m_cTank[carID].getSoldier() != -1 && !MapDraw.m_cTank[carID].isDead) {
                    MapDraw.downCar(order); // order下车成员的索引
                }
                break;
        }
    }

    private void optionKey() {
        // In loading mode (isBeginLoad) only one page exists: label 0 handles records and label 1
        // sound. Otherwise the current title picks the handler: 5 sound, 6 load, 7 save, 11 help.
        if (this.isBeginLoad) {
            if (m_nOptionLabel == 0) {
                readRecord();
            } else if (m_nOptionLabel == 1) {
                soundKey();
            }
        } else {
            switch (titleSelectList[m_nTitleSelectFocus]) {
                case 5:// 声效
                    soundKey();
                    break;
                case 6:// 读档
                    readRecord();
                    break;
                case 7:// 存档
                    saveRecord();
                    break;
                case 11:// 帮助
                    helpKey();
                    break;
            }
            // While a confirmation popup is open, left, right and back are not handled here.
            if (m_bIsShopMenu) {
                return;
            }
        }
        // Changing page resets the shared record and sound cursor.
        if (KeyControl.hitKey(KeyControl.KEY_GAME_LEFT)) {
            if (m_nTitleSelectFocus > 0) {
                m_nTitleSelectFocus--;
                flush();
            }
            m_nRecordFocus = 0;
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_RIGHT)) {
            if (m_nTitleSelectFocus < titleSelectList.length - 1) {
                m_nTitleSelectFocus++;
                flush();
            }
            m_nRecordFocus = 0;
        } else if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
            // Back in loading mode sends BeginMidlet.LOGO_SECOND and leaves that mode.
            if (isBeginLoad) {
                im.receiveMessage(BeginMidlet.LOGO_SECOND, 0, 0, null);
                isBeginLoad = false;
            } else {
                menuBack();
            }
        }
    }

    private void recordPlug() {
        // Moves over the three save slots (0 to 2) and opens the confirmation on OK, reusing
        // m_bIsShopMenu as its flag.
        if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
            if (m_nRecordFocus < 2) {
                m_nRecordFocus++;
            }
            reset();
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
            if (m_nRecordFocus > 0) {
                m_nRecordFocus--;
            }
            reset();
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
            m_bIsShopMenu = true;
        }
    }

    private void reduceTool() {
        // Removes one unit of the used item and rebuilds all bag lists so counts and pages stay
        // current.
        Player.dellGoods(m_cFocusTool);
        initToolPack();
    }

    public static void relearMission() {
        // Empties the mission list; appendMission must then start again with ID 0.
        m_sMissionAdvice = null;
        m_sMissionInfo = null;
        m_sMissionID = null;
        m_sMissionCount = 0;
    }

    private void reset() {
        // Restarts the title marquee and the text scroll; called whenever a list cursor moves.
        dynTitleX = 0;
        beginLine = 0;
    }

    private void saleTool() {
        // Sells count - curCount + 1 units of the selected entry at sellMoney each: holding 4 with
        // curCount 2 sells 3 for 3 * sellMoney. A zero price, or money at or above
        // Player.MONEYMAX, refuses the sale with a message.
        Goods tool = m_aShopGoods[m_nShopFocus + m_nShopFocusOff];
        if (tool.sellMoney != 0) {
            if (Player.m_nMoney < Player.MONEYMAX) {
                for (int i = 0; i < count[m_nShopFocus + m_nShopFocusOff] - curCount + 1; i++) {
                    Player.dellGoods(tool);
                }
                Player.m_nMoney += tool.sellMoney * (count[m_nShopFocus + m_nShopFocusOff] - curCount + 1);
                // The list is rebuilt, so a stack that was sold completely vanishes.
                initSaleTool();
                m_sInfo = "出售成功";
                m_bIsShowInfo = true;
                m_bIsShopMenu = false;
                m_bIsDrawBack = true;
                m_nToolMenuFocus = 0;
                // curCount 1 means the whole stack was sold, so the cursor steps back a row or the
                // page scrolls back.
                if (curCount == 1) {
                    if (m_nShopFocus > 0) {
                        m_nShopFocus--;
                    } else if (m_nShopFocusOff > 0) {
                        m_nShopFocusOff--;
                    } else {
                        m_nShopFocusOff = 0;
                    }
                }
            } else {
                m_sInfo = "金币已达上限无法出售";
                m_bIsShowInfo = true;
                m_bIsShopMenu = false;
                m_nToolMenuFocus = 0;
            }
        } else {
            m_sInfo = "该物品不可以出售";
            m_bIsShowInfo = true;
            m_bIsShopMenu = false;
            m_nToolMenuFocus = 0;
        }

    }

    private void setEquipment(Equipment equipment, boolean isSet) {
        // Installs an item in the matching slot of the current soldier or tank, chosen by the
        // item's kind; isSet is passed to the slot setter (true from typeEquipmentFire, false
        // after an upgrade).
        if (m_bIsShowRole) {
            Soldier soldier = ((Soldier) m_cCurRole);
            switch (equipment.m_nEquipmentKind) {

                case Equipment.KIND_PEO_GUN:
                    soldier.setWeapon(equipment, isSet);
                    break;
                case Equipment.KIND_PEO_CLOTHES:
                    soldier.setClothes(equipment, isSet);
                    break;
                case Equipment.KIND_PEO_ARMOR:
                    soldier.setArmor(equipment, isSet);
                    break;
            }
        } else {
            Tank tank = ((Tank) m_cCurRole);
            switch (equipment.m_nEquipmentKind) {

                case Equipment.KIND_CAR_MAIN_GUN:
                    tank.setMainGun(equipment, isSet);
                    break;
                case Equipment.KIND_CAR_SEC_GUN:
                    tank.setSceondGun(equipment, isSet);
                    break;
                case Equipment.KIND_CAR_MISSILE:
                    tank.setMissile(equipment, isSet);
                    break;
                case Equipment.KIND_CAR_CONTROL:
                    tank.setMainControl(equipment, isSet);
                    break;
            }
        }
    }

    private void shopKey() {
        // Shop list keys. While the confirmation popup is open, all keys go to shopMenuKey.
        if (m_bIsShopMenu) {
            shopMenuKey();
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
            // Moving the cursor resets the quantity to 1.
            curCount = 1;
            // When there are more goods than rows, or the list is already scrolled, the cursor
            // moves within m_nRow rows and then the offset grows up to length - m_nRow. Ten goods
            // with 3 rows give cursor 0 to 2, then offset 1 to 7.
            if (m_aShopGoods.length > m_nRow || m_nShopFocusOff != 0) {
                if (m_nShopFocus + m_nShopFocusOff < m_aShopGoods.length - 1) {
                    if (m_nShopFocus < m_nRow - 1) {
                        m_nShopFocus++;
                    } else if (m_nShopFocusOff < m_aShopGoods.length - m_nRow) {
                        m_nShopFocusOff++;
                    }
                } else if (m_nShopFocusOff < m_aShopGoods.length - m_nRow) {
                    m_nShopFocusOff++;
                }
            } else {
                if (m_nShopFocus < m_aShopGoods.length - 1) {
                    m_nShopFocus++;
                }
            }
            reset();
            flush();
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
            curCount = 1;
            if (m_nShopFocus > 0) {
                m_nShopFocus--;
            } else if (m_nShopFocusOff > 0) {
                m_nShopFocusOff--;
            }
            reset();
            flush();
        } else if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
            menuBack();
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
            // In buy mode entry 0 is the exchange row: the shop stops its flags and sends message
            // 1901 with 1701.
            if (m_nShopType == 0 && m_nShopFocus + m_nShopFocusOff == 0) {// 退出
                run = false;
                keyResponse = false;
                show = false;
                im.receiveMessage(1901, 1701, 0, null);
            } else {
                if (m_aShopGoods != null && m_aShopGoods.length != 0) {
                    m_bIsShopMenu = true;
                }
            }
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_LEFT)) {
            // In sell mode, left raises curCount (selling fewer) while at least two would still be
            // sold; in buy mode it lowers curCount down to 1.
            if (m_nShopType == 1) {
                if (m_aShopGoods != null && m_aShopGoods.length != 0) {
                    if (m_aShopGoods[m_nShopFocus + m_nShopFocusOff].sellMoney != 0) {
                        if (count[m_nShopFocus + m_nShopFocusOff] - curCount + 1 >= 2) {
                            curCount++;
                        } else if (count[m_nShopFocus + m_nShopFocusOff] - curCount + 1 < 1) {
                            curCount = count[m_nShopFocus + m_nShopFocusOff];
                        }
                    }
                }
            } else if (m_nShopType == 0) {
                if (curCount > 1) {
                    curCount--;
                }
            }
            flush();
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_RIGHT)) {
            // In sell mode, right lowers curCount (selling more) down to 1; in buy mode it raises
            // curCount up to 9.
            if (m_nShopType == 1) {
                if (m_aShopGoods != null && m_aShopGoods.length != 0) {
                    if (m_aShopGoods[m_nShopFocus + m_nShopFocusOff].sellMoney != 0) {
                        if (curCount <= count[m_nShopFocus + m_nShopFocusOff] + 1 && curCount > 1) {
                            curCount--;
                        } else if (curCount <= 1) {
                            curCount = 1;
                        }
                    }
                }
            } else if (m_nShopType == 0) {
                if (curCount < 9) {
                    curCount++;
                }
            }
            flush();

        } else {
            // Any other key is cleared so it does not carry into the next frame.
            KeyControl.clearKey();
        }
    }

    private void shopMenuKey() {
        // Confirm popup: OK on entry 0 buys or sells according to m_nShopType, and entry 1 or back
        // closes it.
        int cancelEntry = 1;
        if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN) || KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
            m_nToolMenuFocus = (byte) (m_nToolMenuFocus != 0 ? 0 : cancelEntry);
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
            switch (m_nToolMenuFocus) {
                case 0:
                    if (m_nShopType == 0) {
                        buyTool();
                    } else if (m_nShopType == 1) {
                        saleTool();
                    }
                    break;
                case 1:
                    m_bIsShopMenu = false;
                    m_nToolMenuFocus = 0;
                    break;
                default:
                    break;
            }
            flush();
        } else if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
            m_bIsShopMenu = false;
            m_nToolMenuFocus = 0;
            flush();
        }
    }

    private void soundKey() {
        // Rows 0 to 3 pass 100, 50, 20 or 0 to PlayerMusic.setSoundNum on OK and then show "设置已保存"
        // (settings saved).
        if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
            if (m_nRecordFocus > 0) {
                m_nRecordFocus--;
            }
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
            if (m_nRecordFocus < m_aSoundNum.length - 1) {
                m_nRecordFocus++;
            }
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
            switch (m_nRecordFocus) {
                case 0:
                    PlayerMusic.setSoundNum(100);
                    break;
                case 1:
                    PlayerMusic.setSoundNum(50);
                    break;
                case 2:
                    PlayerMusic.setSoundNum(20);
                    break;
                case 3:
                    PlayerMusic.setSoundNum(0);
                    break;
            }
            m_sInfo = "设置已保存";
            m_bIsShowInfo = true;
        }
    }

    private void statusAttributeKey() {
        // Left returns from a tank to its driver with one attribute row (sheet-2 row 4); right
        // moves a soldier to its tank with rows 0, 1, 2. Up and down wrap over attributeSelect,
        // and each change refills the values.
        if (KeyControl.hitKey(KeyControl.KEY_GAME_LEFT)) {

            if (!m_bIsShowRole) {
                m_nTitleSelectFocus = 0;

                Tank tank = ((Tank) m_cCurRole);
                m_cCurRole = MapDraw.m_cSoldier[tank.getSoldier()];
                m_nStatusAttributeFocus = 0;
                attributeSelect = new byte[]{
                    4
                };
                initStatusAttribute();
                m_bIsShowRole = true;
                flush();
            }
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_RIGHT)) {
            if (m_bIsShowRole) {
                Soldier soldier = ((Soldier) m_cCurRole);
                if (soldier.getTankID() != -1) {
                    m_nTitleSelectFocus = 1;

                    m_cCurRole = MapDraw.m_cTank[soldier.getTankID()];
                    m_nStatusAttributeFocus = 0;
                    attributeSelect = new byte[]{
                        0, 1, 2
                    };
                    initStatusAttribute();
                    m_bIsShowRole = false;
                    flush();
                } else {
                    m_sInfo = "暂时无机关人(兽)";
                    m_bIsShowInfo = true;
                }

            }
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
            if (m_nStatusAttributeFocus < attributeSelect.length - 1) {
                m_nStatusAttributeFocus++;
            } else {
                m_nStatusAttributeFocus = 0;
            }


            initStatusAttribute();
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
            if (m_nStatusAttributeFocus > 0) {
                m_nStatusAttributeFocus--;
            } else {
                m_nStatusAttributeFocus = (byte) (attributeSelect.length - 1);
            }
            initStatusAttribute();
        } else if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
            drawMain=true;
            menuBack();
        }
    }

    private void stopPointFire() {
        // Carries out the selected entry. Entry 0 runs operateStopPoint for every team row. With a
        // cut-tow entry present, entry 1 calls MapDraw.cutTow and entry n maps to team row n - 2;
        // otherwise entry n maps to row n - 1.
        boolean isCutTow =false;

        for (int i = 0; i < m_aStopPoint.length; i++) {
            if (m_aStopPoint[i].equals("断开牵引")) {
                isCutTow = true;
            }
        }
        if (m_nStopPointFocus == 0) {
            for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
                operateStopPoint(MapDraw.m_nTeam[i][0], MapDraw.m_nTeam[i][1], i);
            }
        } else {

            if (isCutTow&&m_nStopPointFocus == 1) {
                MapDraw.cutTow();
            } else if (isCutTow){
                operateStopPoint(MapDraw.m_nTeam[m_nStopPointFocus - 2][0], MapDraw.m_nTeam[m_nStopPointFocus - 2][1], m_nStopPointFocus - 2);
            } else {
                operateStopPoint(MapDraw.m_nTeam[m_nStopPointFocus - 1][0], MapDraw.m_nTeam[m_nStopPointFocus - 1][1], m_nStopPointFocus - 1);
            }
        }
    }

    private void toolFire() {
        // Opens the use/discard popup on the selected entry, noting in m_bIsTool whether it is an
        // item rather than equipment; an empty list opens nothing.
        if (this.tool != null && this.tool.length != 0) {
            if (this.tool[this.m_nToolFocus + this.m_nToolFocusOff].goodsType == Goods.TYPE_CAR_EQUIPMENT
                    || this.tool[this.m_nToolFocus + this.m_nToolFocusOff].goodsType == Goods.TYPE_PEO_EQUIPMENT) {
                m_bIsTool = false;
            } else {
                m_bIsTool = true;
            }
            this.m_nToolMenuFocus = 0;
            this.m_bIsToolMenu = true;
        }
    }

    private void toolKeyDown(int length) {
        // Down in a list of length entries: the cursor moves to the last visible row, then the
        // offset grows up to length - m_nRow. Lists that fit on one page only move the cursor.
        if (this.m_nRow < length) {
            if (this.m_nToolFocus < this.m_nRow - 1 && this.m_nToolFocus + this.m_nToolFocusOff < length - 1) {
                this.m_nToolFocus++;
            } else if (this.m_nToolFocusOff < length - this.m_nRow) {
                this.m_nToolFocusOff++;
            }
        } else {
            if (this.m_nToolFocus < length - 1) {
                this.m_nToolFocus++;
            }
        }

    }

	/**
	 * Two-entry popup over the shop list. Entry 0 confirms through countKeyFire, while entry 1 or
	 * the right soft key closes the popup without confirming.
	 */
	private void toolMenu() {

		// Up or down toggles between the two entries.
		if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)
				|| KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
			m_nToolMenuFocus = (m_nToolMenuFocus==0) ? (byte) 1
					: 0;

		} else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
			switch (m_nToolMenuFocus) {
			case 0:
				// Discards m_nCountNum units of the entry at m_nGoodsIndex, both chosen during the
				// quantity step.
				countKeyFire();

				break;
			case 1:
				m_bIsShopMenu = false;
				break;

			}

		} else if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
			m_bIsShopMenu = false;
		}
	}

	private void toolMenuKey() {

		// Use/discard popup: up or down toggles, back closes it, and OK runs the selected entry.
		if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)
				|| KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
			m_nToolMenuFocus = (m_nToolMenuFocus==0) ? (byte) 1
					: 0;

		} else if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
			m_bIsToolMenu = false;
			flush();
		} else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
			toolMenuKeyFire();
			flush();
		}
	}

	private void toolMenuKeyFire() {
		// For items (not equipment) the selected item and its stack size are captured first.
		if (m_bIsTool) {
			m_cFocusTool = (Tool) tool[m_nToolFocus + m_nToolFocusOff];
			m_cFocusCount = count[m_nToolFocus + m_nToolFocusOff];
		}
		
		
		// Entry 1 (discard) opens the quantity spinner, unless the item's m_nType is 5, which
		// shows a message instead.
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
		    // Entry 0 (use) builds the target list before the chooser opens.
		    if(m_bIsTool){
	            short size = 0;
	            if(m_cFocusTool.goodsType == Goods.TYPE_CAR_TOOL){
    	    		// Tank items collect living team tanks; if there are none, a message shows and
    	    		// nothing opens.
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
    	    			regroupTank = temp;
    	    		}else {
    	    			regroupTank = null;
    	    		}
    	    		
    	    		if(regroupTank == null ){
    	                m_sInfo = "\u6682\u65f6\u65e0\u673a\u5173\u4eba(\u517d)";
    	                m_bIsShowInfo = true;
    	    		    return;
    	    		}
    	    		// Main-gun items (target 2) need at least one leading tank with a main gun;
    	    		// counting stops at the first tank without one.
    	    		if(m_cFocusTool.m_nTarget == 2){
    	    			numCount = 0;
    	    			for(int i=0;i<regroupTank.length && regroupTank[i].getEquipment()[0] != null;i++){
    	    				numCount++;
    	    			}
    	    			if(numCount == 0){
                            m_sInfo = "\u6218\u8f66\u65e0\u4e3b\u70ae\u53ef\u7528";
                            m_bIsShowInfo = true;
    	    				return;
    	    			}
    	    		}
	            }else if(m_cFocusTool.goodsType == Goods.TYPE_PEO_TOOL){
    	    		// People items collect drivers of manned tanks plus soldiers flagged isInTeam.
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
    	    			teamSoldier = temp;
    	    		}
	            }
	            
	            // Only types 0 and 1 open the target chooser, starting at its first row.
	            if (m_cFocusTool.m_nType == 1 || m_cFocusTool.m_nType == 0) {
	                m_bIsOperateRole = true;
	                m_nOperateRoleFocus = 0;
	                m_bIsToolMenu = false;
	            } else {
	                m_sInfo = "\u8be5\u9053\u5177\u4e0d\u53ef\u4f7f\u7528";
	                m_bIsShowInfo = true;
	            }
	        }else{
	            // Equipment selected on the items screen shows a message instead of being used.
	            m_sInfo = "\u9053\u5177\u680f\u4e0d\u53ef\u4f7f\u7528\u88c5\u5907";
	            m_bIsShowInfo = true;
	        }
		}
	}

	private void typeEquipmentKey() {

		// Back pops to the equipment screen. With no candidates the key state is cleared.
		// Otherwise up and down move over candidates and refresh the shown values, and OK equips
		// the highlighted one.
		if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
			menuBack();
			flush();
		}
		if (m_cTypeEquipment == null) {
			KeyControl.pressKeyInfo = 0;
		} else {
			if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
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
				initTypeEquipmentAttbute(m_cTypeEquipment[m_nTypeEquipmentFocus
				                                          + m_nTypeEquFocusOff]);

			} else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
				// Up moves the cursor first and scrolls only from the top row.
				if (m_nTypeEquipmentFocus > 0) {
					m_nTypeEquipmentFocus--;
				} else {
					if (m_nTypeEquFocusOff > 0) {
						m_nTypeEquFocusOff--;
					}
				}
				initTypeEquipmentAttbute(m_cTypeEquipment[m_nTypeEquipmentFocus
				                                          + m_nTypeEquFocusOff]);
			} else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
				typeEquipmentFire();
			}
		}
	}

	private void typeEquipmentFire() {
		// Equips the highlighted candidate, rebuilds the slot details and returns to the equipment
		// screen.
		setEquipment(
				m_cTypeEquipment[m_nTypeEquipmentFocus
				                 + m_nTypeEquFocusOff], true);
		initEquipmentAttbute();
		menuBack();
		flush();
	}

	private void uninstallEquipment() {
		// Empties the selected slot by passing null to its setter; tank slot 3 cannot be removed
		// and shows a message instead.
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

	public static void updateMissionFromID(int id, String advice, String info) {
		// Replaces the advice and info of the first mission with this ID; an unknown ID changes
		// nothing.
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
		// A font sheet is one column of fixed-height rows, and index picks the row: with 16 px
		// rows, index 7 is copied from y = 112 at the sheet's full width.
		int h = getFontHeight(sort);

		KUtils.drawClip(g, m_imagFont[sort], x, y, 0, index * h,
				m_imagFont[sort].getWidth(), h);
	}

	/**
	 * 绘制主菜单
	 * @param g
	 */
	public void drawMainMenu(Graphics g) {
		// Black 42 px strip along the bottom, as wide as one sprite frame, with the sprite drawn
		// over it.
		drawHatching(g, 0, BasicCanvas.screenHeight - 42, m_nMainMenu
				.getFrameWidth(), 42, 0x000000);
		m_nMainMenu.paint(g);
		// The sprite advances until its sequence ends. At the end of action 0 it switches to
		// action 1, which highlights the first label; other actions keep updating.
		if (m_nMainMenu.getFrame() < m_nMainMenu.getSequenceLength() - 1) {
			m_nMainMenu.update();
		} else if (m_nMainMenu.getAction() == 0) {
			m_nMainMenu.setAction(1);
		} else {
			m_nMainMenu.update();
		}
	}

	public void drawOption(Graphics g) {
		// Settings screen: content box, then the page for the current title, help (11), save or
		// load (7, 6) or sound (5).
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
		// Status screen: role status image and name, an HP or armour bar with current and maximum
		// numbers, attribute buttons on the left and the value list on the right.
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

		int num_w = m_imagNum.getWidth() / 11;

		if (m_bIsShowRole) {
			Soldier cSoldier = (Soldier) m_cCurRole;
			int xx = x + 72, yy = y + 34;

			drawFont(g, 2, 6, xx, yy - 5);
			xx = xx + m_imagFont[2].getWidth() + 5;
			drawHPblock(g, m_imagHPBlock, xx, yy, cSoldier.m_nCurHP
					* m_imagHPBlock.getWidth() / cSoldier.getAllHP());

			xx = xx - (m_imagFont[2].getWidth() + 5);
			yy = yy + m_imagHPBlock.getHeight() / 2 + 4;
			xx = xx
			+ KUtils.paintNumber(g, m_imagNum, cSoldier.m_nCurHP, xx, yy, num_w, false)
			+ 3;
			// Cell 10 of m_imagNum is drawn between the current and the maximum number.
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

		// Buttons are 27 px apart, each showing the sheet-2 row given by attributeSelect.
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
		// Draws each statusAttibute pair as a sheet-3 label and its value, rows one sheet-3 row
		// height plus 7 apart, and returns the y after the last row. A null list draws nothing.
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
		// Items screen: list box, description box and money bar, with the list chosen by the
		// current title.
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

		// Points the shared tool, count and toolNum fields at the list for this title (4 mission,
		// 2 tank equipment, 3 soldier equipment, 9 soldier items, 10 tank items); the key handlers
		// read them afterwards.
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
		for (int i = m_nToolFocusOff; i < m_nToolFocusOff + m_nRow
				&& i < toolNum; i++) {
			// Null entries take no row.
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
			
			// The popups are drawn only while the list has a selected entry.
			if(m_bIsToolMenu){
				drawShopMenu(g, true);
			}else if (m_bIsOperateRole) {
				drawOperateRole(g);
			}
		}
	}



	/**
	 * Opens the shop. A non-negative item reads that row of /data/shop.db, where column 1 gives
	 * the kind (0 or 1 equipment, 2 or 3 items) and later columns the goods. A negative item opens
	 * the sell list.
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

		// The status is set to 13 (MENU_SHOP) directly, without a push.
		im.receiveMessage(BeginMidlet.GAME_MENU, 0, 0, null);
		curCount = 1;
		m_nMenuStatus = 13;
		BeginMidlet.mapDraw.show = false;
		// The title is sheet-1 row 13 (FONT_1_SHOP) for buying or 14 (FONT_1_SALE) for selling.
		if(m_nShopType == 0){
		    titleSelectList = new byte[] { 13 };
		}else{
		    titleSelectList = new byte[] { 14 };
		}
		m_nTitleSelectFocus = 0;
		m_nShopFocus = 0;
		m_nShopFocusOff = 0;
		m_nToolMenuFocus = 0;
		m_bIsShopMenu = false;
		// Rows that fit the 75 px list: a 16 px font gives 75 / 20 = 3.
		m_nRow = (short) (shopListH / (Const.FONT.getHeight() + 4));
		flush();

	}

	public void flush(){
		// Marks the title bar and panels for a full repaint by drawSelectBack.
		m_bIsDrawBack = true;
	}
	
	public String getFormatEquipmentInfo(Goods g){
		String s;
		
		// For equipment, the placeholders <a> to <e> in m_sInfo become the current attack, hit,
		// HP, defence and shun values, in that order; other goods return their text unchanged.
		if(g.goodsType == Goods.TYPE_CAR_EQUIPMENT || g.goodsType == Goods.TYPE_PEO_EQUIPMENT){
			
			// 装备信息中的属性占位符替换为当前数值
			Equipment e = (Equipment)g;
			
			String[] values = new String[]{
					String.valueOf(e.getCurAttack()),
					String.valueOf(e.getCurHit()),
					String.valueOf(e.getCurHP()),
					String.valueOf(e.getCurDefence()),
					String.valueOf(e.getCurShun())
			};
			
			s = KUtils.replace(e.m_sInfo, m_aStrAtt, values);
		}else{
			s = g.m_sInfo;
		}
		
		return s;
	}

	public void init() {
		// Resets the menu to the main bar before each pause: an empty ten-level stack, the sprite
		// at the bottom edge on action 0, cursors at 0, and overlay and title bar due for repaint.
		increment = 1;
		
		//暂停时统一初始化
		m_nMenuStatus = 0; // 主菜单
		m_nMenuTop = -1;
		m_aMenuStack = new byte[10];

		m_nMainMenu.setPosition(0, BasicCanvas.screenHeight);
		m_nMainMenu.setAction(0);
		m_nMainMenuFocus = 0;	
		m_nStopPointFocus = 0;
		m_nToolFocus = 0;

		m_nEquipmentFocus = 0;
		m_bIsShowInfo = false;
		m_bIsDrawCount =false;
		m_bIsDrawBack = true;
		m_bIsDrawAlphaImage =true;
		m_bIsEquipmentMenu = false;
		gameMenuTime = 0;

		// Save-slot names are read once and kept until release; setRecordName updates them in
		// place.
		if (m_aRecordName == null) {
			m_aRecordName = new String[3][2];
			for (int i = 0; i < m_aRecordName.length; i++)
				m_aRecordName[i] = RecordManager.getRecordName(i);
		}
	}

	public void release() {
		// Drops the menu state and the static images; loadImage must run again before the menu is
		// used.
		m_aMenuStack = null;
		m_aRecordName = null;
		m_cFocusEquipment = null;
		m_cTypeEquipment = null;
		m_aMenuStack = null;

		for (int i = 1; m_imagFont != null && i < m_imagFont.length; i++)
			m_imagFont[i] = null;
		m_imagFont = null;

		m_imagBack = null;
		m_imagBlock = null;
		m_nMainMenu.release();
		m_nMainMenu = null;
		m_kspMoney.release();
		m_kspMoney = null;

		m_imagCurFrame = null;
		m_imagContentBlock = null;
		m_imagHPBlock = null;
		m_imagSPBlock = null;
        m_imagNum = null;
        m_imagNum1 = null;
		m_imagButton = null;
		m_imagButtonFocus = null;
		m_imagSelorback = null;

		for (int i = 0; m_imagArrow != null && i < m_imagArrow.length; i++)
			m_imagArrow[i] = null;
		m_imagArrow = null;
		m_imagSound = null;
		m_imagChange = null;
		m_imgTile = null;
		m_imgStatus = null;
		m_imagChipGround = null;

		m_imagFocus.release();
		m_imagFocus = null;

		for (int i = 0; m_imgZhujue != null && i < m_imgZhujue.length; i++)
			m_imgZhujue[i] = null;

		m_imgZhujue = null;
	}

	/*
	 * 初始化进入二级导航菜单时的变量
	 */
	public void initCart(byte nCurType) {
		// Prepares a screen entered from outside the main bar: 7 is missions, 8 is settings with
		// only the load page (label 0) or the sound page (label 1). It also sets m_nNextMenuStatus
		// and restarts text scrolling.
		switch (nCurType) {
		case 7: // 任务
			initeMission();
			break;
		case 8: // 系统设置
			m_nTitleSelectFocus = 0;
			if(m_nOptionLabel == 0){
				titleSelectList = new byte[]{6};
			} else if (m_nOptionLabel == 1){
				titleSelectList = new byte[]{5};
			}
			m_bIsShopMenu = false;
			m_nRecordFocus =0;
			m_nToolMenuFocus = 0;
			break;
		}
		m_bIsDrawAlphaImage = true;
		m_nNextMenuStatus = nCurType;
		this.beginNum = 0;
		timeCount= 0;
	}

	public void initTool() {
		// Rows that fit the 84 px list: toolRowH is font height + 3, so a 16 px font gives 84 / 21
		// = 4.
		m_nRow = (short) (84 / (toolRowH + 2));
		m_nToolFocusOff = 0;
		m_bIsShowRole = true;
		m_nToolFocus = 0;
		m_bIsToolMenu = false;
		this.beginNum = 0;
		timeCount= 0;
	}

	public void initToolPack() {
		// 战士道具个数
		int soldierToolNum = 0;
		// 战士装备个数
		int soldierEquipNum = 0;
		// 战车道具个数
		int tankToolNum = 0;
		// 战车装备个数
		int tankEquipNum = 0;
		// 任务个数
		int missionNum = 0;
		// Splits the bags into five lists with parallel counts: people items other than m_nType 5,
		// m_nType 5 people items for the mission page, people equipment, tank items and tank
		// equipment. The scratch arrays are bag-sized and then trimmed to the counts found.
		Goods[] soldierTools = new Goods[Player.peopleTool.length];
		byte[] soldierToolCounts = new byte[Player.peopleTool.length];
		Goods[] soldierEquips = new Goods[Player.peopleTool.length];
		byte[] soldierEquipCounts = new byte[Player.peopleTool.length];
		Goods[] mission = new Goods[Player.peopleTool.length];
		byte[] missionCount = new byte[Player.peopleTool.length];
		// 战士道具信息
		for (int i = 0; i < Player.peopleTool.length; i++) {
			if (Player.peopleTool[i] == null)
			    continue;
			switch (Player.peopleTool[i].goodsType) {
			case Goods.TYPE_PEO_TOOL:
				// m_nType 5 items go to the mission page; toolMenuKeyFire also refuses to discard
				// them.
				if (Player.peopleTool[i].m_nType != 5) {
					soldierTools[soldierToolNum] = Player.peopleTool[i];
					soldierToolCounts[soldierToolNum] = (byte) Player.peopleToolCount[i];
					soldierToolNum++;
				} else {
					mission[missionNum] = Player.peopleTool[i];
					missionCount[missionNum] = (byte) Player.peopleToolCount[i];
					missionNum++;
				}
				break;
			case Goods.TYPE_PEO_EQUIPMENT:
				soldierEquips[soldierEquipNum] = Player.peopleTool[i];
				soldierEquipCounts[soldierEquipNum] = (byte) Player.peopleToolCount[i];
				soldierEquipNum++;
				break;
			default:
				break;
			}
		}
		this.m_tSoldierTool = new Goods[soldierToolNum];
		System.arraycopy(soldierTools, 0, this.m_tSoldierTool, 0, soldierToolNum);
		this.m_tSoldierToolCount = new byte[soldierToolNum];
		System.arraycopy(soldierToolCounts, 0, this.m_tSoldierToolCount, 0, soldierToolNum);
		this.m_tSoldierEquipment = new Goods[soldierEquipNum];
		System.arraycopy(soldierEquips, 0, this.m_tSoldierEquipment, 0, soldierEquipNum);
		this.m_tSoldierEquipmentCount = new byte[soldierEquipNum];
		System.arraycopy(soldierEquipCounts, 0, this.m_tSoldierEquipmentCount, 0, soldierEquipNum);
		this.m_tMission = new Goods[missionNum];
		System.arraycopy(mission, 0, this.m_tMission, 0, missionNum);
		this.m_tMissionCount = new byte[missionNum];
		System.arraycopy(missionCount, 0, this.m_tMissionCount, 0, missionNum);

		// 战车
		Goods[] tankTools = new Goods[Player.tankTool.length];
		byte[] tankToolCounts = new byte[Player.tankTool.length];
		Goods[] tankEquips = new Goods[Player.tankTool.length];
		byte[] tankEquipCounts = new byte[Player.tankTool.length];
		for (int i = 0; i < Player.tankTool.length; i++) {
			if (Player.tankTool[i] == null)
			    continue;
			switch (Player.tankTool[i].goodsType) {
			case Goods.TYPE_CAR_TOOL:
				tankTools[tankToolNum] = Player.tankTool[i];
				tankToolCounts[tankToolNum] = (byte) Player.tankToolCount[i];
				tankToolNum++;
				break;
			case Goods.TYPE_CAR_EQUIPMENT:
				tankEquips[tankEquipNum] = Player.tankTool[i];
				tankEquipCounts[tankEquipNum] = (byte) Player.tankToolCount[i];
				tankEquipNum++;
				break;
			default:
				break;
			}
		}
		this.m_tTankTool = new Goods[tankToolNum];
		System.arraycopy(tankTools, 0, this.m_tTankTool, 0, tankToolNum);
		this.m_tTankToolCount = new byte[tankToolNum];
		System.arraycopy(tankToolCounts, 0, this.m_tTankToolCount, 0, tankToolNum);
		this.m_tTankEquipment = new Goods[tankEquipNum];
		System.arraycopy(tankEquips, 0, this.m_tTankEquipment, 0, tankEquipNum);
		this.m_tTankEquipmentCount = new byte[tankEquipNum];
		System.arraycopy(tankEquipCounts, 0, this.m_tTankEquipmentCount, 0, tankEquipNum);
	}
	
	public void paintContent(Graphics g) {
		// The overlay is built at half the screen size and drawn at the four corners to cover the
		// screen, once per request.
		if (m_bIsDrawAlphaImage) {
			Image img = creatAlphaImage(BasicCanvas.screenWidth >> 1, BasicCanvas.screenHeight >> 1,
						0, 0x99);
			
			g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(img, BasicCanvas.screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
			g.drawImage(img, 0, BasicCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(img, BasicCanvas.screenWidth, BasicCanvas.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			m_bIsDrawAlphaImage = false;
			MapDraw.mapDraw.show = false;
		}

		// Draws the screen for the current status; the spinner, yes/no dialog and info popup
		// follow so they appear on top.
		switch (m_nMenuStatus) {
		case 0:
			drawMainMenu(g);
			break;
		case 1:
			drawStopPoint(g);
			break;
		case 2:
			drawStatusAttribute(g);
			break;
		case 3:
			drawEquipment(g);
			if (m_bIsEquipmentMenu)
				drawEquipmentMenu(g);
			if (m_bIsChangeMenu)
				drawChangeMenu(g);
			break;
		case 4:
			drawTool(g);
			if(this.m_bIsShopMenu)
				drawShopMenu(g, false);
			break;
		case 5:
			drawEquipmentChange(g);
			if (m_bIsChangeMenu)
				drawChangeMenu(g);
			break;
		case 6:
			drawChip(g);
			break;
		case 7:
			drawMission(g);
			break;
		case 8:
			drawOption(g);
			if(this.m_bIsShopMenu)
				drawShopMenu(g, false);
			break;
		case 10:
			drawExit(g);
			break;
		case 11:
			// drawMain requests a single repaint of the main bar under the role chooser.
			if(drawMain){
				drawMainMenu(g);
				drawMain = false;
			}
			drawChoiceRole(g);
			break;
		case 12:
			drawTypeEquipment(g);
			break;
		case 13:
			drawShop(g);
			if(this.m_bIsShopMenu)
				drawShopMenu(g, false);
			break;
		}
		
		if(m_bIsDrawCount)
			drawCount(g);
		
		if(ensure)
			drawEnsure(g);
		
		// The info popup lasts 16 frames here. When the "金钱不够" (not enough money) message expires,
		// the menu stops and message 1901 with 1701 is sent.
		if (m_bIsShowInfo) {
			delayTime++;
			drawInformation(g);
			if (delayTime > 15) {
				flush();
				m_bIsShowInfo = false;
				m_bIsOperateRole = false;
				delayTime = 0;
				if (m_sInfo.equals("金钱不够")) {
					run = false;
					keyResponse = false;
					show = false;
					im.receiveMessage(1901, 1701, 0, null);
				} 
			}
		}
	}

	public void logicLoad() {

	}

	public void logicContent() {
		// gameMenuTime counts frames for the title arrow swing.
		gameMenuTime++;
		switch (m_nMenuStatus) {
		case 0:
			// After back on the main bar, waits for the sprite's sequence to end, then re-enables
			// keys and pops.
			if(increment < 0){
				m_bIsDrawAlphaImage = true;
				if(m_nMainMenu.getFrame() >= m_nMainMenu.getSequenceLength() - 1){
					keyResponse = true;
					menuBack();
				}
			}
			break;
		case 11:
			// Team size is recounted every frame while the role chooser is showing.
			len = getTeamLen();
			if(drawMain)
				m_bIsDrawAlphaImage = true;
			break;
		}
		
		// While the overlay is due, the map is shown; paintContent hides it again once the overlay
		// is drawn.
		if (m_bIsDrawAlphaImage) {
			MapDraw.mapDraw.show = true;
		}
	}

	public void key() {
		// pressKeyInfo 0 or 1 leaves nothing to handle.
		if (KeyControl.pressKeyInfo == 0
				|| KeyControl.pressKeyInfo == 1)
			return;

		// An info popup takes all keys. A press closes it once more than 5 frames have passed,
		// except the not-enough-money message, which must time out in paintContent.
		if (m_bIsShowInfo) {
			if(delayTime > 5 && !m_sInfo.equals("金钱不够")){
				m_bIsShowInfo = false;
				m_bIsOperateRole = false;
				flush();
				KeyControl.pressKeyInfo = 0;
			}
		} else if(m_bIsDrawCount){
			// The quantity spinner takes keys ahead of any screen.
			countKey();
		} else {
			switch (m_nMenuStatus) {
			case 0: //主菜单
				MainMenuKey();
				break;
			case 1: //暂停菜单
				StopPointKey();
				break;
			case 2: //状态属性
				statusAttributeKey();
				break;
			case 3: //装备
				equipmentKey();
				break;
			case 4: //坦克、步兵、任务道具界面
				if(m_bIsShopMenu)
					toolMenu();
				else
					toolKey();
				break;
			case 5: //坦克、步兵装备界面
				equipmentChangeKey();
				break;
			case 6: //芯片界面
				chipKey();
				break;
			case 7: //任务界面
				missionKey();
				break;
			case 8: //系统设置
				optionKey();
				break;
			case 10: //退出按键
				exitKey();
				break;
			case 11:
				choiceRoleKey();
				break;
			case 12:
				typeEquipmentKey();
				break;
			case 13:
				shopKey();
				break;
			}
		}
	}

	public void readRecord() {
		// On the load page, the open confirmation loads the slot (recordKey 1); otherwise keys
		// move over the slots.
		if (m_bIsShopMenu)
			recordKey((byte) 1);
		else
			recordPlug();
	}

	public void saveRecord() {
		// On the save page, the open confirmation saves to the slot (recordKey 0); otherwise keys
		// move over the slots.
		if (m_bIsShopMenu)
			recordKey((byte) 0);
		else
			recordPlug();
	}

	/*
	 * 存档/读档确认菜单按键处理，b为0时存档，为1时读档
	 */
	public void recordKey(byte b) {
		if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN) || KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
			// 上下键在两个选项间切换
			m_nToolMenuFocus = (byte) (m_nToolMenuFocus != 0 ? 0 : 1);
		} else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
			// OK on entry 0 saves to or loads from slot m_nRecordFocus. Loading an empty slot
			// (name entry 0 null) shows "没有存档" (no save) instead; a load sets drawStatus to 3,
			// clears BeginMidlet.count and sends BeginMidlet.LOAD_GAME with the slot.
			switch (m_nToolMenuFocus) {
			case 0:
				switch (b) {
				case 0:
					MapDraw.saveGame(m_aRecordName, m_nRecordFocus);
					break;
				case 1:
					if (m_aRecordName[m_nRecordFocus][0] != null) {
						drawStatus = 3;
						BeginMidlet.count = 0;
						im.receiveMessage(BeginMidlet.LOAD_GAME, m_nRecordFocus, 0, null);
					} else {
						m_sInfo = "没有存档";
						m_bIsShowInfo = true;
					}
					break;
				}
				m_bIsShopMenu = false;
				break;
			case 1:
				m_bIsShopMenu = false;
				break;
			}
		} else if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
			m_bIsShopMenu = false;
		}
	}

	/*
	 * 进入新菜单，当前菜单压栈
	 */
	public final void setMenuState(byte status) {
		// init allocates ten stack slots, so at most ten screens can be nested. The status being
		// left is pushed, and menuBack returns to it.
		m_nMenuTop++;
		m_aMenuStack[m_nMenuTop] = GameMenu.m_nMenuStatus;
		GameMenu.m_nMenuStatus = status;
	}

	public void setRecordName(String[] ss, int i) {
		// Updates the stored name pair of slot i once names have been loaded; before init it does
		// nothing.
		if (m_aRecordName != null)
			m_aRecordName[i] = ss;
	}

	public void toolKey() {
		// Items screen: the use/discard popup and the target chooser take keys first, then the
		// list keys.
		if (m_bIsToolMenu) {
			toolMenuKey();
		} else if (m_bIsOperateRole) {
			OperateRoleKey();
		} else if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) { // 下
			// Down pages with the length of the list for the current title.
			switch (titleSelectList[m_nTitleSelectFocus]) {
			case 2:
				toolKeyDown(m_tTankEquipment.length);
				break;
			case 3:
				toolKeyDown(m_tSoldierEquipment.length);
				break;
			case 4:
				toolKeyDown(m_tMission.length);
				break;
			case 9:
				toolKeyDown(m_tSoldierTool.length);
				break;
			case 10:
				toolKeyDown(m_tTankTool.length);
				break;
			}
			beginNum = 0;
		} else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) { // 上
			// Up scrolls back while an offset remains, then moves the cursor.
			if (m_nToolFocusOff > 0)
				m_nToolFocusOff--;
			else if (m_nToolFocus > 0)
				m_nToolFocus--;
			beginNum = 0;
		} else if (KeyControl.hitKey(KeyControl.KEY_GAME_LEFT)) { // 左
			// Left and right change the title page and reset the cursor to the top.
			if (m_nTitleSelectFocus > 0) {
				m_nTitleSelectFocus--;
				m_nToolFocus = 0;
				m_nToolFocusOff = 0;
				flush();
			}
		} else if (KeyControl.hitKey(KeyControl.KEY_GAME_RIGHT)) { // 右
			if (m_nTitleSelectFocus < titleSelectList.length - 1) {
				m_nTitleSelectFocus++;
				m_nToolFocus = 0;
				m_nToolFocusOff = 0;
				flush();
			}
		} else if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) { // 返回
			menuBack();
		} else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) { // 确定
			toolFire();
		}
	}

}
