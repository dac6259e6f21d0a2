package game;

import Actor.Player;
import basic.Draw;
import basic.KSpriteX;
import basic.KeyControl;
import basic.Resource;

import draw.MapDraw;
import draw.UtilsDrawWords;

import javax.microedition.lcdui.Image;

public class GameMenu extends Draw {
    public static String helpInfo = "";

    /**
     * 键事件
     */
    private void helpKey() {
        if (KeyControl.hitKey(524288)) {
            menuBack();
        } else if (KeyControl.hitKey(16896)) {// 下
            // Scrolling keeps beginLine between 0 and allLines - showLines, so the last page stays
            // full.
            if (beginLine + showLines < allLines) {
                beginLine++;
            }
        } else if (KeyControl.hitKey(8200)) {//上
            if (beginLine > 0) {
                beginLine--;
            }
        }
    }

    //转移装备攻防文字
    private int m_aEquAttFont[] = null;
    private int m_aEquAttImg[] = null;
    private int curLevelAtt[];
    private int nxtLevelAtt[];
    private Player m_cCurRole;

    private void initChangeEquAttbute() {
        nxtLevelAtt = null;
        curLevelAtt = null;
        m_aEquAttFont = null;
        m_aEquAttImg = null;

        // Each label array has one more entry than the value arrays: a leading 12 and a trailing
        // 11 frame the values. Kinds not listed leave every array null before getChangeAttbute is
        // called.
        switch (m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nEquipmentKind) {
            case 1:
                curLevelAtt = new int[5];
                nxtLevelAtt = new int[5];
                if (m_aEquAttFont == null) {
                    m_aEquAttFont = new int[]{12, 0, 3, 5, 7, 11};
                    m_aEquAttImg = new int[]{1, 3, 3, 3, 3, 3};
                }
                break;
            case 3:
            case 4:
                curLevelAtt = new int[4];
                nxtLevelAtt = new int[4];
                if (m_aEquAttFont == null) {
                    m_aEquAttFont = new int[]{12, 9, 1, 2, 11};
                    m_aEquAttImg = new int[]{1, 3, 3, 3, 3};
                }
                break;
            case 5:
                curLevelAtt = new int[5];
                nxtLevelAtt = new int[5];
                if (m_aEquAttFont == null) {
                    m_aEquAttFont = new int[]{12, 0, 6, 3, 7, 11};
                    m_aEquAttImg = new int[]{1, 3, 3, 3, 3, 3};
                }
                break;
            case 6:
            case 7:
                curLevelAtt = new int[4];
                nxtLevelAtt = new int[4];
                if (m_aEquAttFont == null) {
                    m_aEquAttFont = new int[]{12, 0, 3, 7, 11};
                    m_aEquAttImg = new int[]{1, 3, 3, 3, 3};
                }
                break;
            case 8:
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

    private int m_aEquAttbute[];

    //装备属性文字
    private void initEquipmentAttbute() {
        m_aEquAttbute = null;
        m_aEquAttFont = null;
        m_aEquAttImg = null;

        // With no equipment in the focused slot, values and labels all stay null.
        if (m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff] != null) {
            int attbute[] = m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].getCurAttbute();
            // The last value slot always holds the equipment level, labelled 10; the label array
            // has one entry per value.
            switch (m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nEquipmentKind) {
                case 1:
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
                case 3:
                case 4:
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
                case 5:
                case 7:
                case 6:
                    // Kinds 5, 6 and 7 take attributes 0, 1, 3 and 4, leaving out 2.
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
                case 8:
                    // Kind 8 takes attributes 0, 1 and 4, then the level.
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

    private Goods[] m_aShopGoods;
    byte count[];

    /**
     * 初始化装备商店
     *
     * @param tpye 0武器，1防具
     * @param nUnShop 商品编号，从下标2开始，0表示无商品
     */
    private void initEquipmentShop(int nLvl, int tpye, String[] nUnShop) {
        int weaponType = 0;
        // tpye 0 opens database 1 and tags goods as kind 1; tpye 1 opens database 0 and tags them
        // as kind 3. Any other value opens nothing and leaves goodsType 0.
        switch (tpye) {
            case 0:
                Equipment.openEquipmentDataBase(1);
                weaponType = 1;
                break;
            case 1:
                Equipment.openEquipmentDataBase(0);
                weaponType = 3;
                break;
        }
        m_aShopGoods = null;
        // nUnShop needs at least two entries, since ids start at index 2; with exactly two the
        // shop is empty. Zero ids are skipped and the array is trimmed to num afterwards.
        m_aShopGoods = new Goods[nUnShop.length - 2];
        int num = 0;
        for (int i = 2; i < nUnShop.length; i++) {
            // A non-numeric id throws NumberFormatException from here.
            int n = Integer.parseInt(nUnShop[i]);
            if (n == 0) {
                continue;
            }
            // Goods are built while the database is open; it is closed only after the loop.
            Equipment equipment = new Equipment(n);
            equipment.goodsType = weaponType;
            equipment.init();
            m_aShopGoods[num] = equipment;
            num++;
        }
        Goods[] g = m_aShopGoods;
        m_aShopGoods = new Goods[num];
        System.arraycopy(g, 0, m_aShopGoods, 0, num);
        Equipment.closeEquipmentDataBase();
    }

    UtilsDrawWords helpWords;

    //帮助信息
    private void initHelp() {
        if (helpWords == null) {
            helpWords = new UtilsDrawWords();
        }
        // setWords returns the number of lines that fit in the box; the view always reopens at the
        // top.
        showLines = (short) helpWords.setWords(helpInfo, helpWidth, helpHeight, 0, 0, "", "");
        allLines = (short) helpWords.getAllLines();
        beginLine = 0;
    }

    public short allLines;
    public short beginLine;
    public short showLines;
    short helpWidth, helpHeight;

    Goods tool[];

    private void initSaleTool() {
        m_aShopGoods = null;
        count = null;
        // Buffers are sized to the longer of the two lists because each pass on its own fills them
        // from index 0.
        m_aShopGoods = new Goods[Math.max(Player.peopleTool.length, Player.tankTool.length)];
        count = new byte[Math.max(Player.peopleToolCount.length, Player.tankToolCount.length)];
        int j = 0;
        for (int i = 0; i < Player.peopleTool.length; i++) {
            // Empty slots and goods with sellMoney 0 are left out of the sale list.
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

        // The first pass has been copied out, so this pass reuses the same buffers from index 0; j
        // keeps counting, so j - temp.length is the write position.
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

        // Result order is all sellable people tools first, then all sellable tank tools, with
        // count kept at the same index as its goods.
        m_aShopGoods = new Goods[j];
        System.arraycopy(temp, 0, m_aShopGoods, 0, temp.length);
        System.arraycopy(temp1, 0, m_aShopGoods, temp.length, temp1.length);

        count = new byte[j];
        System.arraycopy(countTemp, 0, count, 0, countTemp.length);
        System.arraycopy(countTemp1, 0, count, countTemp.length, countTemp1.length);

    }

    private String[] m_aStopPoint;
    private byte m_nStopPointFocus;

    private void initStopPoint() {
        m_nStopPointFocus = 0;
        m_aStopPoint = null;
        byte b = 0;
        int index = 0;
        // Counts team entries that index m_cTank and whose tank reports getSoldier() == -1; any
        // such entry switches the layout to two fixed slots.
        for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
            if (MapDraw.m_nTeam[i][0] == 0) {
                if (MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].getSoldier() == -1) {
                    b++;
                    index = 2;
                }
            }
        }
        if (b != 0) {
            // The first two slots are fixed entries, so members start at index 2; tanks with
            // getSoldier() == -1 get no name slot. Example: 4 team entries, 1 of them such a tank,
            // gives 4 - 1 + 2 = 5 slots.
            m_aStopPoint = new String[MapDraw.m_nTeam.length - b + 2];
            m_aStopPoint[1] = "断开牵引";
        }
        if (m_aStopPoint == null) {
            // Without such tanks only slot 0 is fixed, so members start at index 1 and the array
            // has one slot per team entry plus one.
            m_aStopPoint = new String[MapDraw.m_nTeam.length + 1];
            index = 1;
        }

        byte temp = 0;
        m_aStopPoint[0] = "全体乘降";
        // Entries with [0] == 1 name a soldier from m_cSoldier and entries with [0] == 0 name a
        // tank from m_cTank; other values are skipped without using a slot.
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

    private boolean m_bIsShowRole;//人或车
    private byte m_nStatusAttributeFocus;

    private short[][] statusAttibute;
    private short[] attributeList;

    private void initStatusAttribute() {
        // Allocated on the first call only; later calls reuse it at its first length and just
        // refresh the values for the current focus.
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
        // Same layout as the equipment shop: ids from index 2, zeros skipped, result trimmed to
        // the number actually built.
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
        // Both tool databases are closed whichever one was opened.
        Tool.closeToolDataBase(0);
        Tool.closeToolDataBase(1);
    }

    //子选项
    private byte m_nTitleSelectFocus;
    private byte[] titleSelectList;

    //装备子选项
    private Equipment m_cRoleEquipment[];
    private byte m_nEquipmentFocus;
    private byte m_nEquipmentOff;

    //更换装备
    private byte m_nTypeEquipmentFocus;
    private byte m_nTypeEquFocusOff;
    private Equipment m_cTypeEquipment[];
    private String curAttbute[];
    private String focusAttbute[];
    private int imgIndex[];
    private int attbuteFont[];
    private Equipment m_cFocusEquipment;

    private void initTypeEquipment(int type) {
        m_nTypeEquipmentFocus = 0;
        m_nTypeEquFocusOff = 0;

        curAttbute = null;
        focusAttbute = null;
        // The worn item is the one at m_nEquipmentFocus + m_nEquipmentOff; it is compared against
        // candidates of the same kind.
        m_cFocusEquipment = m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff];
        m_cTypeEquipment = null;
        // The role side looks only at people tools with goodsType 1, the other side only at tank
        // tools with goodsType 3; both cast those entries to Equipment.
        if (m_bIsShowRole) {
            for (int i = 0; i < Player.peopleTool.length; i++) {
                if (Player.peopleTool[i] != null) {
                    if (Player.peopleTool[i].goodsType == 1) {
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
                    if (Player.tankTool[i].goodsType == 3) {
                        Equipment e = (Equipment) Player.tankTool[i];
                        if (e.m_nEquipmentKind == type) {
                            addTypeEquipment(e);
                        }
                    }
                }
            }
        }
        // When nothing matches, m_cTypeEquipment stays null, and neither the row count nor the
        // preview is set up.
        if (m_cTypeEquipment != null) {
            // Rows that fit in 134 pixels at font height plus 5. Example: font height 16 gives 134
            // / 21 = 6 rows.
            m_nRow = (short) (134 / (Const.FONT.getHeight() + 5));
            initTypeEquipmentAttbute(m_cTypeEquipment[0]);
        }
    }

    private short m_nRow;

    /**
     * 初始化军团当前装备和替换装备属性
     *
     * @param equipment 排列第一的装备
     */
    private void initTypeEquipmentAttbute(Equipment equipment) {
        // The array sizes follow the candidate's kind. curAttbute was cleared in
        // initTypeEquipment, so it is filled from the worn item once per list; focusAttbute is
        // refilled on every call.
        switch (equipment.m_nEquipmentKind) {
            case 1:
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
            case 3:
            case 4:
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
            case 5:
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
            case 6:
            case 7:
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
            case 8:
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
        // Kinds not listed leave focusAttbute as it was, which is null on the first call.
        getAttbute(focusAttbute, equipment);
    }

    //任务菜单
    public static short m_nMissionFocus;
    public static short m_nMissionFocusOff;
    public static short m_iMissionRow;
    private boolean isMissionInfo;

    private void initeMission() {
        m_nTitleSelectFocus = 0;
        // A single sub-option, so m_nTitleSelectFocus can only be 0.
        titleSelectList = new byte[]{8};

        m_nMissionFocus = 0;
        m_nMissionFocusOff = 0;
        m_iMissionRow = 4;
        // beginLine is shared with the help text scroller, so a mission view always starts at its
        // first line.
        beginLine = 0;//初始化帮助
        isMissionInfo = false;
    }

    /**
     * 两种类型的攻击范围是否匹配
     *
     * @param kind0 类型1
     * @param kind1 类型2
     * @return kind0和kind1是否匹配
     */
    private boolean isAttackRange(int kind0, int kind1) {
        // True only for the pairs (1,3), (5,3), (6,2) and (7,2); argument order matters.
        switch (kind0) {
            case 1:
                if (kind1 == 3) {
                    return true;
                }
                break;
            case 5:
                if (kind1 == 3) {
                    return true;
                }
                break;
            case 6:
            case 7:
                if (kind1 == 2) {
                    return true;
                }
                break;
        }
        return false;
    }

    public static Image[] m_imagFont;
    public static Image m_imagBack;
    public static Image m_imagBlock;
    public static Image m_imagButton;
    public static Image m_imagButtonFocus;
    public static Image m_imagSelorback;
    public static Image m_imagRange;
    public static Image m_imagNum;
    public static Image m_imagNum1;
    public static Image m_imagArrow[];
    public static Image m_imagSound;
    public static Image m_imagChange;
    public static Image m_imagContentBlock;
    public static Image m_imagCurFrame;
    public static Image m_imagHPBlock;
    public static Image m_imagSPBlock;
    public static Image m_imgTile;
    public static Image m_imgStatus;
    public static Image m_imgSay;
    public static Image m_imagChipGround;
    public static Image m_imgYellowFocus;
    public static KSpriteX m_nMainMenu;
    public static KSpriteX m_imagFocus;
    public static Image m_imgZhujue[];
    public static KSpriteX m_kspMoney;

    public static void loadImage() {
        if (m_imagFont == null) {
            m_imagFont = new Image[5];
        }
        // Slot 0 is never loaded; the files are font1 to font4.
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
        // Arrays are created once, so repeated calls refill the same arrays rather than replacing
        // them.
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
        if (m_imgZhujue == null) {
            m_imgZhujue = new Image[3];
        }
        for (int i = 0; i < m_imgZhujue.length; i++) {
            m_imgZhujue[i] = Resource.getImage(m_imgZhujue[i], "/battle/ui/zhujue" + i + ".png");
        }
    }

}
