package game;

import Actor.Player;

import basic.BasicCanvas;
import basic.BeginMidlet;
import basic.Draw;
import basic.KSpriteX;
import basic.KUtils;
import basic.KeyControl;

import draw.MapDraw;
import draw.UtilsDrawWords;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu extends Draw {

    public static byte m_nMenuStatus;
 
    /** 帧的颜色 */
    public static int curFrameColor = 0x233147;
    /** 聚焦的颜色 */
    public static int yellowFocusColor = 0xB73648;
    /** 中央框图片 */
    public static Image m_imagContentBlock;
    /** 环形边框 */
    public static Image m_imagCurFrame;
    /** 黄色光标 */
    public static Image m_imgYellowFocus;
    /**字体*/
    public static Image[] m_imagFont;
    /** 翻页图标 */
    public static Image[] m_imagArrow;
    /** 主页 图标*/
    public static KSpriteX m_nMainMenu;
    /** 退出菜单聚焦行 */
    private byte m_nToolMenuFocus;
    private byte len ;
    /** 停止点菜单聚焦行 */
    private byte m_nStopPointFocus;
    private String[] m_aStopPoint;
    /** 中央 显示的行数 */
    private short m_nRow;

    private byte m_nTitleSelectFocus;
    private byte[] titleSelectList;
    /** 装备当前聚焦的行数，聚焦后后面出现的菜单 */
    private byte m_nEquipmentFocus;
    /** 装备菜单当前聚焦行 */
    private byte m_nEquipmentMenuFocus;
    /** 装备子菜单项 */
    private String m_aEquipmentMenu[];
    /** 是否处于改造菜单 */
    private boolean m_bIsChangeMenu;
    /** 是否处于装备子菜单 */
    private boolean m_bIsEquipmentMenu;
    /** 装备偏移量 */
    private byte m_nEquipmentOff;
    /** 显示哪个工位的装备 */
    private Player m_cCurRole;
    /** 当前角色的装备 */
    private Equipment m_cRoleEquipment[];
    /** 哪类装备 */
    private Equipment m_cTypeEquipment[];
    /** 选择当前装备的菜单 */
    private byte m_nTypeEquipmentFocus;
    /** 换装备聚焦偏移 */
    private byte m_nTypeEquFocusOff;
    private String curAttbute[];
    /** 装备行数 */
    private byte m_nEquipmentRow;
    private byte tempLevel;
    private boolean m_bIsShowRole;
    public boolean m_bIsDrawAlphaImage;
    public boolean drawMain;
    private int contentColor;
    short x;
    short y;

    /*绘制停止点菜单*/
    private void drawStopPoint(Graphics g){
            // The box sits just above the main menu sprite with a 1 pixel gap. It is seven wide
            // characters across, and each row is the font height plus 2, with 8 pixels of padding.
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
                // Each entry is centred within the box width.
                g.drawString(m_aStopPoint[i], 20
                        + (w - Const.FONT.stringWidth(m_aStopPoint[i])) / 2 , y + (Const.FONT.getHeight() + 2)
                        * i, 0);
            }
    }

    
    /**三边框*/
    public static void drawThreeSideRect(Graphics g, int x, int y, int w, int h, int c1, int c2, int c3){
    	// The clip limits all three layers to the box, and it is reset to the full screen after so
    	// later drawing is not cut off.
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
            	// The visible window shows m_nRow items from m_nTypeEquFocusOff. The focus index
            	// is relative to that offset.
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
            		 // The arrow positions use the same 72 by 144 size as the content box above.
            		 g.drawImage(m_imagArrow[0], (boxX + 72 - m_imagArrow[0].getWidth()) - 3, 
 						boxY, Graphics.TOP | Graphics.LEFT);
            	}
            	// The down arrow stays while the focused item is not the last one in the list, not
            	// just while items lie beyond the window.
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

    UtilsDrawWords drawWords;
    private short beginNum;
    private short timeCount;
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
		if (drawWords == null) {
			drawWords = new UtilsDrawWords();
		}
		drawWords.setColor(0x64D0B8);
    	// The text is laid out again on every call. beginNum and timeCount are shared by every
    	// text drawn here.
    	int lines = drawWords.setWords(txt, w, h, 0, 0, "", "");
		int allLineNum = drawWords.getAllLines();
		drawWords.drawWords(g, x, y, beginNum);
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

    /**关键语句信息*/
	private String m_sInfo;
	public short allLines;
    public short beginLine;
	public short showLines;
	
	private int fontColor;
	
	private void drawWordsInfo(Graphics g,UtilsDrawWords m_txtInfo,int m_txtInfoX, int m_txtInfoY, int m_txtInfoW, int m_txtInfoH) {
		m_txtInfo.drawWords(g, m_txtInfoX, m_txtInfoY, beginLine);
		// 绘制表示可滚动的上下方向标志
		if(beginLine > 0){
			 g.drawImage(m_imagArrow[0], m_txtInfoX + m_txtInfoW - m_imagArrow[0].getWidth(), 
						m_txtInfoY - m_imagArrow[0].getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		// The down arrow shows while lines remain below the shown window. The up arrow shows once
		// the window has scrolled.
		if(beginLine + showLines < allLines){
			 g.drawImage(m_imagArrow[1], m_txtInfoX + m_txtInfoW - m_imagArrow[0].getWidth(), 
						m_txtInfoY + m_txtInfoH, Graphics.TOP | Graphics.LEFT);
		}
	}

	private boolean m_bIsShowInfo;
	
	/*绘制黄色区域*/
	public static void drawYellowFocus(Graphics g, Image imgYellowFocus, int x, int y,
            int theWidth, int theHeight, boolean isFriend, int dyellowFocusColor) {
    	// Fills a solid rectangle in the given colour. The clip is reset to the full screen
    	// afterwards.
    	g.setClip(x, y, theWidth, theHeight);
    	g.setColor(dyellowFocusColor);
        g.fillRect(x, y, theWidth, theHeight);
        g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
    }


    /**改变装备菜单*/
    private void equipmentChangeKey() {
        if (m_bIsChangeMenu) {
            changeMenuKey();
            return;
        }
        // The focus stays within the equipment array: it never goes below 0 or past length - 1.
        if (KeyControl.hitKey(16896)) {
            if (m_nEquipmentFocus < m_cRoleEquipment.length - 1)
                m_nEquipmentFocus++;
        } else if (KeyControl.hitKey(8200)) {
            if (m_nEquipmentFocus > 0)
                m_nEquipmentFocus--;
        } else if (KeyControl.hitKey(524288)) {
            drawMain = true;
            menuBack();
        } else if (KeyControl.hitKey(32800)) {
            m_nEquipmentFocus = 0;
            if (!m_bIsShowRole) {
                m_bIsShowRole = true;
                // Going from tank to role view swaps the tank for the soldier it carries.
                if(m_cCurRole.className.equals("tank")){
                	Tank temp = (Tank)m_cCurRole;
                	m_cCurRole = MapDraw.m_cSoldier[temp.getSoldier()];
                }
            	m_cRoleEquipment = m_cCurRole.getEquipment();
            	flush();
            }

        } else if (KeyControl.hitKey(65664)) {
            m_nEquipmentFocus = 0;
            if (m_bIsShowRole) {
                if(m_cCurRole.className.equals("soldier")){
                	Soldier temp = (Soldier)m_cCurRole;
                	// A tank ID of -1 means the soldier has no tank. Then a message is shown
                	// instead and the view stays put.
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
        } else if (KeyControl.hitKey(393280)) {
            // Menu entry 2 is the third entry of the equipment submenu, so this fire goes straight
            // to its upgrade action.
            m_nEquipmentMenuFocus = 2;
            equipmentMenuKeyFire();
        }

    }
    
    
    /**装备键监听*/
    private void equipmentKey() {
        // Open overlays take the keys first: the submenu, then the upgrade menu, then the list
        // itself.
        if (m_bIsEquipmentMenu) {
            equipmentMenuKey();
            return;
        }
        if (m_bIsChangeMenu) {
            changeMenuKey();
            return;
        }
        if (KeyControl.hitKey(32800)) {
            if (!m_bIsShowRole) {
                m_nEquipmentFocus = 0;
                m_nEquipmentOff = 0;
                Tank temp = (Tank) m_cCurRole;
                if (temp.getSoldier() != -1) {
                    // The title tab focus follows the switch between tank and soldier views.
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
        } else if (KeyControl.hitKey(65664)) {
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
        } else if (KeyControl.hitKey(16896)) {
            // When the list is longer than the visible rows, down moves the cursor to the last row
            // and then scrolls the offset. Example: 6 items and 4 rows give cursor 3, then offset
            // up to 2, which selects item 5.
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
        } else if (KeyControl.hitKey(8200)) {
            // Up scrolls the window back before it moves the cursor, whatever row the cursor is
            // on.
            if (m_nEquipmentOff > 0) {
                m_nEquipmentOff--;
                initEquipmentAttbute();
            } else if (m_nEquipmentFocus > 0) {
                m_nEquipmentFocus--;
                initEquipmentAttbute();
            }
        } else if (KeyControl.hitKey(524288)) {
            drawMain = true;
            menuBack();
        } else if (KeyControl.hitKey(393280)) {
            equipmentKeyFire();
        }
    }

    /**装备子菜单*/
    private void equipmentKeyFire() {
        // The submenu labels are built once. The focus resets to the first entry each time it
        // opens.
        if (m_aEquipmentMenu == null) {
        	m_aEquipmentMenu = new String[] {"更换", "卸载", "改造" };
        }
        m_nEquipmentMenuFocus = 0;
        m_bIsEquipmentMenu = true;
    }

    /**装备子菜单键监听*/
    private void equipmentMenuKey() {
        if (KeyControl.hitKey(16896)) {
            if (m_nEquipmentMenuFocus < m_aEquipmentMenu.length - 1)
                m_nEquipmentMenuFocus++;
        } else if (KeyControl.hitKey(8200)) {
            if (m_nEquipmentMenuFocus > 0)
                m_nEquipmentMenuFocus--;
        } else if (KeyControl.hitKey(524288)) {
            m_bIsEquipmentMenu = false;
            flush();
        } else if (KeyControl.hitKey(393280)) {
            equipmentMenuKeyFire();
        }
    }

    /**装备子菜单监听*/
    private void equipmentMenuKeyFire() {
        int kind = 0;
	switch (m_nEquipmentMenuFocus) {
	    case 0:/* "更换" */
                if (m_bIsShowRole) {
                    // The selected slot is focus + offset. Role slots 0 to 2 map to kinds 1, 3 and
                    // 4, tank slots 0 to 3 to kinds 5 to 8. Any other slot keeps kind 0.
                    switch (m_nEquipmentFocus+m_nEquipmentOff) {
                        case 0:
                            kind = 1;
                        break;
                        case 1:
                            kind = 3;
                        break;
                        case 2:
                            kind = 4;
                        break;
                    }
                } else {
                    switch (m_nEquipmentFocus+m_nEquipmentOff) {
                        case 0:
                            kind = 5;
                        break;
                        case 1:
                            kind = 6;
                        break;
                        case 2:
                            kind = 7;
                        break;
                        case 3:
                            kind = 8;
                        break;
                    }
                }
                boolean isContain = false;
                Goods[] list;
                if (m_bIsShowRole) {
                    list = Player.peopleTool;
                }else{
                	list = Player.tankTool;
                }
                if (list!= null  && list.length != 0) {
                    for (int i = 0; i < list.length; i++) {
                        // Only goods of type 3 or 1 are cast to Equipment, so every such good must
                        // be an Equipment.
                        if(list[i]!= null && (list[i].goodsType == (byte)3 || list[i].goodsType == (byte)1) &&
                        	((Equipment)list[i]).m_nEquipmentKind == kind){
                        	isContain = true;
                            break;
                        }
                    }
                }
                if (isContain) {
                    setMenuState((byte) 12);
                    initTypeEquipment(kind);
                    flush();
                } else {
                	m_sInfo = "无符合要求的装备";
            		m_bIsShowInfo = true;
                    // Returning here skips the code that closes the submenu below, so it stays
                    // open behind the message.
                    return;
                }
		break;
	    case 1:/* "卸载" */
			uninstallEquipment();
        	// The array is read again after uninstalling so the list shows the change.
        	m_cRoleEquipment = m_cCurRole.getEquipment();
			break;
	    case 2:/* "改造" */
                // Upgrading needs a filled slot. The target level is one above the current one.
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
        if (KeyControl.hitKey(16896) || KeyControl.hitKey(8200)) {
            // With only two entries, up and down both toggle the focus between 0 and 1.
            m_nToolMenuFocus = (byte) (m_nToolMenuFocus != 0 ? 0 : 1);
        }else if (KeyControl.hitKey(393280)) {
            switch (m_nToolMenuFocus) {
                case 0:
                	BasicCanvas.playMusic(BasicCanvas.musicPath);
	        	im.receiveMessage(1002, 0, 0, null);
		        break;
		    case 1:
		        // Entry 1 closes the menu and shows the map again.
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
		if(equ != null){
	        int[] temp = equ.getCurAttbute();
	    	switch (equ.m_nEquipmentKind) {
	            case 5: 
	                // For kind 5 the display skips temp[2]: display entry j from 2 on reads temp[j
	                // + 1]. Kinds 6 and 7 skip temp[1] and temp[2], and kind 8 skips temp[2] to
	                // temp[4]. Example for kind 6: entry 1 shows temp[3]. temp must be long enough
	                // for these offsets.
	                for (int j = 0; j < curAttbute.length - 1; j++) {
		            	if(j < 2){
	                        curAttbute[j] = temp[j] + "";
		            	}else{
	                            // Where isAttackRange holds, only the values 0 and 1 are written.
	                            // Any other value leaves the entry as it was.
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
	            case 6:
	            case 7:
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
	            case 8:
	                for (int j = 0; j < curAttbute.length - 1; j++) {
	                    if(j < 2) {
	                    	curAttbute[j] = temp[j] + "";
	                    }else{
	                    	curAttbute[j] = temp[j + 3] + "";
	                    }
	                }
	
	                break;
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
	        // The last display entry always holds the equipment level, so the loops above stop one
	        // short.
	        curAttbute[curAttbute.length - 1] = equ.m_nLevel + "";
	    }
	}

    /**改变属性*/
    private void getChangeAttbute(int[] curAttbute, int[] targetAttbute) {
        // Slots map to attribute indices just as in getAttbute. The last entry of targetAttbute
        // only gains the per-level increment for each level stepped up to tempLevel, and only
        // while the equipment level is below 9. Since tempLevel is always level + 1 here, the loop
        // runs once. The last entry of curAttbute is never written.
        int[] temp = m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff]
                .getAttbute();
        int[] temp1 = m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff]
                .getAttbute(tempLevel);
        for (int i = m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nLevel; 
            i < tempLevel; i++) {
            int[] temp2 = m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff]
                    .getAttbute(i + 1);
            if (m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nLevel < 9)
                targetAttbute[targetAttbute.length - 1] += temp2[temp1.length - 1];
        }
        switch (m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nEquipmentKind) {
            case (byte) 1:
            case (byte) 3:
            case (byte) 4:
                for (int i = 0; i < curAttbute.length - 1; i++) {
                    curAttbute[i] = temp[i];
                    targetAttbute[i] = temp1[i];
                }
                break;
            case (byte) 5:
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
            case (byte) 6:
            case (byte) 7:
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
            case (byte) 8:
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
	int fontHeight = 0;
	// Each font image is split into a fixed count of equal rows. Font indices other than 1 to 4
	// give height 0.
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
        len = 0;
        for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
            // A type-0 entry indexes m_cTank and counts only if that tank carries a soldier. A
            // type-1 entry always counts. The result is also kept in len.
            if (MapDraw.m_nTeam[i][0] == 0
                    && MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].getSoldier() != -1) {
                len++;
            } else if (MapDraw.m_nTeam[i][0] == 1) {
                len++;
            }
        }
        return len;
    }

}
