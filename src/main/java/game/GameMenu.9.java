package game;

import Actor.Player;

import basic.BasicCanvas;
import basic.BeginMidlet;
import basic.Draw;
import basic.KSpriteX;
import basic.KUtils;
import basic.KeyControl;
import basic.RecordManager;

import draw.MapDraw;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu extends Draw{
	public static byte m_nMenuStatus;
	public static byte m_nMenuTop;
	public static byte[] m_aMenuStack; //控制上一级菜单

	public byte m_nOptionLabel;//选项标记

	private int m_nRecordFocus;
	public static KSpriteX m_nMainMenu;
	private byte m_nMainMenuFocus; // 主菜单光标位置

	private byte m_nNextMenuStatus;
	public static KSpriteX m_imagFocus; // 菜单焦点
	public static Image m_imagChipGround;
	public static Image m_imagBlock; // 显示道具背包和装备背包
	public static Image m_imagBack; // 背景黑色
	public static Image[] m_imagFont; //字体图片
	public static Image[] m_imagArrow; //暂停时屏幕外的箭头
	public static Image m_imagSound;// 声音图片
	public static Image m_imagContentBlock;
	public static Image m_imagSelorback;
	public static Image m_imagButton;
	public static Image m_imagButtonFocus;
    public static Image  m_imgStatus,m_imgTile,m_imagCurFrame;//状态属性界面的图像
	public static Image m_imagChange;

	public static Image[] m_imgZhujue;
	public static Image m_imagHPBlock, m_imagSPBlock;
	public static Image m_imagNum, m_imagNum1; // 数字图片
	public static KSpriteX m_kspMoney;

	// 任务
	private Goods[] m_tMission;
	private byte[] m_tMissionCount; // 每个任务的数量

	// 战士道具
	private Goods[] m_tSoldierTool;
	private byte[] m_tSoldierToolCount; // 每个道具的持有个数
	// 战车道具
	private Goods[] m_tTankTool;
	private byte[] m_tTankToolCount; // 每个道具的持有个数
	// 战车装备
	private Goods[] m_tTankEquipment;
	private byte[] m_tTankEquipmentCount;
	// 战士装备
	private Goods[] m_tSoldierEquipment;
	private byte[] m_tSoldierEquipmentCount;

	private byte m_nToolMenuFocus; // 道具菜单光标
	private byte m_nEquipmentFocus; // 装备菜单光标
	private byte m_nStopPointFocus; // 暂停菜单光标
	private byte m_nTitleSelectFocus; // 标题光标
	private byte[] titleSelectList; // 道具界面下能选的标题列表
	private int m_nToolFocus;
	private int m_nToolFocusOff;
	private short beginNum; // 系列帧动画播放控制时用到的变量
	private short timeCount;
	private short m_nRow;
    private  byte len;//随从数量
    public boolean drawMain = false;

	public int gameMenuTime;
	private byte increment;
	private boolean m_bIsOperateRole;
	private boolean m_bIsShowRole;
	private boolean m_bIsToolMenu;
	String[] m_aStrAtt;

	private Equipment m_cFocusEquipment; // 焦点装备
    private boolean m_bIsShopMenu;//商店菜单
	private boolean m_bIsDrawCount; // 是否画数量选择框

	public boolean m_bIsDrawAlphaImage;// 半透明效果

	private Equipment[] m_cTypeEquipment; // 同类型装备
	private boolean m_bIsChangeMenu; // 是否画交换装备提示菜单
	private boolean m_bIsEquipmentMenu;
	private String[][] m_aRecordName; // 档案列表

	public boolean m_bIsDrawBack;

	private int delayTime; // 信息显示延时
	private boolean m_bIsShowInfo; // 显示信息
	private String m_sInfo; // 显示信息
	
	private final short toolRowH;
	private boolean ensure;

	public void flush(){
		m_bIsDrawBack = true;
	}
	
	public String getFormatEquipmentInfo(Goods g){
		String s;
		
		// Types 1 and 3 are the two equipment kinds and are cast to Equipment. Any other type uses
		// its info text as is.
		if(g.goodsType == 3 || g.goodsType == 1){
			
			// 装备信息中的属性占位符替换为当前数值
			Equipment e = (Equipment)g;
			
			// The order of these values must match the placeholders in m_aStrAtt, since replace
			// pairs them by position.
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

		// The three save-slot names are read once and kept across later init calls until release
		// clears them.
		if (m_aRecordName == null) {
			m_aRecordName = new String[3][2];
			for (int i = 0; i < m_aRecordName.length; i++)
				m_aRecordName[i] = RecordManager.getRecordName(i);
		}
	}

	public void release() {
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
		// After release, m_nMainMenu, m_kspMoney and m_imagFocus are null, so they must be
		// assigned again before init or a second release.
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
		switch (nCurType) {
		case 7: // 任务
			initeMission();
			break;
		case 8: // 系统设置
			m_nTitleSelectFocus = 0;
			// Only labels 0 and 1 set the tab list. Any other value keeps the previous
			// titleSelectList.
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
		// Rows that fit in an 84-pixel area with 2 pixels between rows. For example, toolRowH 12
		// gives 84 / 14 = 6 rows.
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
		int aplantTNum = 0;
		// 战士装备个数
		int aplantP = 0;
		// 战车道具个数
		int taTNum = 0;
		// 战车装备个数
		int taPlane = 0;
		// 任务个数
		int mNum = 0;
		// Each scratch array is sized to the whole bag because every slot could fall into one
		// category. The filled prefix is then copied into arrays of exact length, so a category
		// with no items gives an empty array, never null.
		Goods[] apTool = new Goods[Player.peopleTool.length];
		byte[] aplantTC = new byte[Player.peopleTool.length];
		Goods[] aplantE = new Goods[Player.peopleTool.length];
		byte[] aplantEC = new byte[Player.peopleTool.length];
		Goods[] mission = new Goods[Player.peopleTool.length];
		byte[] missionCount = new byte[Player.peopleTool.length];
		// 战士道具信息
		for (int i = 0; i < Player.peopleTool.length; i++) {
			if (Player.peopleTool[i] == null)
			    continue;
			switch (Player.peopleTool[i].goodsType) {
			// goodsType 0 splits on m_nType: 5 goes to the mission list, anything else to soldier
			// tools. Types other than 0 and 1 are skipped in this bag.
			case 0:
				if (Player.peopleTool[i].m_nType != 5) {
					apTool[aplantTNum] = Player.peopleTool[i];
					aplantTC[aplantTNum] = (byte) Player.peopleToolCount[i];
					aplantTNum++;
				} else {
					mission[mNum] = Player.peopleTool[i];
					missionCount[mNum] = (byte) Player.peopleToolCount[i];
					mNum++;
				}
				break;
			case 1:
				aplantE[aplantP] = Player.peopleTool[i];
				aplantEC[aplantP] = (byte) Player.peopleToolCount[i];
				aplantP++;
				break;
			default:
				break;
			}
		}
		this.m_tSoldierTool = new Goods[aplantTNum];
		System.arraycopy(apTool, 0, this.m_tSoldierTool, 0, aplantTNum);
		this.m_tSoldierToolCount = new byte[aplantTNum];
		System.arraycopy(aplantTC, 0, this.m_tSoldierToolCount, 0, aplantTNum);
		this.m_tSoldierEquipment = new Goods[aplantP];
		System.arraycopy(aplantE, 0, this.m_tSoldierEquipment, 0, aplantP);
		this.m_tSoldierEquipmentCount = new byte[aplantP];
		System.arraycopy(aplantEC, 0, this.m_tSoldierEquipmentCount, 0, aplantP);
		this.m_tMission = new Goods[mNum];
		System.arraycopy(mission, 0, this.m_tMission, 0, mNum);
		this.m_tMissionCount = new byte[mNum];
		System.arraycopy(missionCount, 0, this.m_tMissionCount, 0, mNum);

		// 战车
		Goods[] taTool = new Goods[Player.tankTool.length];
		byte[] taTC = new byte[Player.tankTool.length];
		Goods[] taPlaneList = new Goods[Player.tankTool.length];
		byte[] tankECList = new byte[Player.tankTool.length];
		for (int i = 0; i < Player.tankTool.length; i++) {
			if (Player.tankTool[i] == null)
			    continue;
			// The tank bag keeps only goodsType 2 (tools) and 3 (equipment).
			switch (Player.tankTool[i].goodsType) {
			case 2:
				taTool[taTNum] = Player.tankTool[i];
				taTC[taTNum] = (byte) Player.tankToolCount[i];
				taTNum++;
				break;
			case 3:
				taPlaneList[taPlane] = Player.tankTool[i];
				tankECList[taPlane] = (byte) Player.tankToolCount[i];
				taPlane++;
				break;
			default:
				break;
			}
		}
		this.m_tTankTool = new Goods[taTNum];
		System.arraycopy(taTool, 0, this.m_tTankTool, 0, taTNum);
		this.m_tTankToolCount = new byte[taTNum];
		System.arraycopy(taTC, 0, this.m_tTankToolCount, 0, taTNum);
		this.m_tTankEquipment = new Goods[taPlane];
		System.arraycopy(taPlaneList, 0, this.m_tTankEquipment, 0, taPlane);
		this.m_tTankEquipmentCount = new byte[taPlane];
		System.arraycopy(tankECList, 0, this.m_tTankEquipmentCount, 0, taPlane);
	}
	
	public void paintContent(Graphics g) {
		if (m_bIsDrawAlphaImage) {
			// One half-screen overlay is drawn four times, once at each corner, to cover the
			// screen. For example, 240x320 gives a 120x160 image at alpha 0x99.
			Image img = creatAlphaImage(BasicCanvas.screenWidth >> 1, BasicCanvas.screenHeight >> 1,
						0, 0x99);
			
			g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(img, BasicCanvas.screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
			g.drawImage(img, 0, BasicCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(img, BasicCanvas.screenWidth, BasicCanvas.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			// The overlay is drawn once per request, because drawing a translucent layer again
			// would darken the screen further. logicContent turns the map back on whenever a new
			// overlay is requested.
			m_bIsDrawAlphaImage = false;
			MapDraw.mapDraw.show = false;
		}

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
			// The main menu is drawn under the role chooser only on frames that request it.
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
		
		// delayTime counts painted frames. The message hides after 16 frames, and the money
		// message also stops this screen and sends message 1901.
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
		gameMenuTime++;
		switch (m_nMenuStatus) {
		case 0:
			// A negative increment means the menu is closing. Keys come back and the menu pops
			// only when the sprite reaches its last frame.
			if(increment < 0){
				m_bIsDrawAlphaImage = true;
				if(m_nMainMenu.getFrame() >= m_nMainMenu.getSequenceLength() - 1){
					keyResponse = true;
					menuBack();
				}
			}
			break;
		case 11:
			len = getTeamLen();
			if(drawMain)
				m_bIsDrawAlphaImage = true;
			break;
		}
		
		if (m_bIsDrawAlphaImage) {
			MapDraw.mapDraw.show = true;
		}
	}

	public void key() {
		// Key states 0 and 1 are ignored.
		if (KeyControl.pressKeyInfo == 0
				|| KeyControl.pressKeyInfo == 1)
			return;

		if (m_bIsShowInfo) {
			// A key dismisses the message only after more than 5 frames, and never the money
			// message, which waits for its timeout in paintContent.
			if(delayTime > 5 && !m_sInfo.equals("金钱不够")){
				m_bIsShowInfo = false;
				m_bIsOperateRole = false;
				flush();
				KeyControl.pressKeyInfo = 0;
			}
		} else if(m_bIsDrawCount){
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
		// m_bIsShopMenu marks the confirm menu as open. Without it, the slot list gets the keys.
		if (m_bIsShopMenu)
			recordKey((byte) 1);
		else
			recordPlug();
	}

	public void saveRecord() {
		if (m_bIsShopMenu)
			recordKey((byte) 0);
		else
			recordPlug();
	}

	/*
	 * 存档/读档确认菜单按键处理，b为0时存档，为1时读档
	 */
	public void recordKey(byte b) {
		if (KeyControl.hitKey(16896) || KeyControl.hitKey(8200)) {
			// 上下键在两个选项间切换
			m_nToolMenuFocus = (byte) (m_nToolMenuFocus != 0 ? 0 : 1);
		} else if (KeyControl.hitKey(393280)) {
			switch (m_nToolMenuFocus) {
			case 0:
				switch (b) {
				case 0:
					MapDraw.saveGame(m_aRecordName, m_nRecordFocus);
					break;
				case 1:
					// A slot with a null name has no save, so loading shows a message instead.
					if (m_aRecordName[m_nRecordFocus][0] != null) {
						drawStatus = 3;
						BeginMidlet.count = 0;
						im.receiveMessage(1801, m_nRecordFocus, 0, null);
					} else {
						m_sInfo = "没有存档";
						m_bIsShowInfo = true;
					}
					break;
				}
				// Every confirm and cancel path closes the confirm menu, whether or not the action
				// ran.
				m_bIsShopMenu = false;
				break;
			case 1:
				m_bIsShopMenu = false;
				break;
			}
		} else if (KeyControl.hitKey(524288)) {
			m_bIsShopMenu = false;
		}
	}

	/*
	 * 进入新菜单，当前菜单压栈
	 */
	public final void setMenuState(byte status) {
		// The stack holds 10 levels and init leaves m_nMenuTop at -1, so the first push lands at
		// index 0 and an eleventh nested push overflows the array. init must run before this,
		// since it allocates the stack.
		m_nMenuTop++;
		m_aMenuStack[m_nMenuTop] = GameMenu.m_nMenuStatus;
		GameMenu.m_nMenuStatus = status;
	}

	public void setRecordName(String[] ss, int i) {
		// Ignored when the names have not been loaded by init.
		if (m_aRecordName != null)
			m_aRecordName[i] = ss;
	}

	public void toolKey() {
		if (m_bIsToolMenu) {
			toolMenuKey();
		} else if (m_bIsOperateRole) {
			OperateRoleKey();
		} else if (KeyControl.hitKey(16896)) { // 下
			// The length checked depends on the current tab: 2 tank equipment, 3 soldier
			// equipment, 4 missions, 9 soldier tools, 10 tank tools.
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
		} else if (KeyControl.hitKey(8200)) { // 上
			// Moving up uses up the offset before the focus.
			if (m_nToolFocusOff > 0)
				m_nToolFocusOff--;
			else if (m_nToolFocus > 0)
				m_nToolFocus--;
			beginNum = 0;
		} else if (KeyControl.hitKey(32800)) { // 左
			if (m_nTitleSelectFocus > 0) {
				m_nTitleSelectFocus--;
				// Changing tabs resets focus and offset, since the old positions may be out of
				// range in the new list, and asks for a full redraw.
				m_nToolFocus = 0;
				m_nToolFocusOff = 0;
				flush();
			}
		} else if (KeyControl.hitKey(65664)) { // 右
			if (m_nTitleSelectFocus < titleSelectList.length - 1) {
				m_nTitleSelectFocus++;
				m_nToolFocus = 0;
				m_nToolFocusOff = 0;
				flush();
			}
		} else if (KeyControl.hitKey(524288)) { // 返回
			menuBack();
		} else if (KeyControl.hitKey(393280)) { // 确定
			toolFire();
		}
	}
}
