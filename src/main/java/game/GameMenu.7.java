package game;

import Actor.Player;
import basic.BeginMidlet;
import basic.Draw;
import basic.KeyControl;

import draw.MapDraw;

public class GameMenu extends Draw {

    public byte m_nOptionLabel;
    public static short dynTitleX;
    public static byte m_nMenuStatus;
    public static byte m_nMenuTop;
    public static byte[] m_aMenuStack;
    private int m_nRecordFocus;
    private short m_nRow;
    private int m_nToolFocus;
    private int m_nToolFocusOff;
    private byte m_nToolMenuFocus;
    private int m_cFocusCount;
    private byte m_nStopPointFocus;
    private boolean m_bIsToolMenu;
    private Tool m_cFocusTool;
    private Goods[] m_aShopGoods;
    private int m_nShopFocus;
    private int m_nShopFocusOff;
    private byte m_nShopType; // 0 购买物品 1 出售物品
    private boolean m_bIsShopMenu;
    private String m_sInfo;
    private int m_nOperateRoleFocus;
    private Tank[] regroupTank;
    private Soldier[] teamSoldier;
    private boolean m_bIsShowInfo;
    private boolean m_bIsEquipmentMenu;
    private byte m_nStatusAttributeFocus;
    private boolean m_bIsShowRole;
    private Player m_cCurRole;
    private Equipment[] m_cRoleEquipment;
    private byte[] attributeSelect;
    private boolean m_bIsTool;
    private int curCount;
    public static short m_sMissionCount = 0;
    // 任务信息
    public static String[] m_sMissionInfo;
    // 任务建议
    public static String[] m_sMissionAdvice;
    // 任务编号
    public static int[] m_sMissionID;
    private boolean isMissionInfo;
    public static short m_nMissionFocus; // 焦点 任务
    public static short m_nMissionFocusOff; // 焦点偏移 任务
    public static short m_iMissionRow;
    public short showLines;
    public short allLines;
    public short beginLine;
    private short beginNum;
    public boolean isBeginLoad;
    public boolean drawMain;
    private String[] m_aStopPoint;
    private String[] m_aSoundNum;
    public boolean m_bIsDrawBack;
    private byte m_nTitleSelectFocus;
    private byte[] titleSelectList;
    public boolean m_bIsDrawAlphaImage;
    Goods[] tool;
    byte[] count;

    /**
     * Pops the previous menu status. An empty stack (m_nMenuTop below 0) sends message 1201
     * instead. Returning to status 0 shows the map again.
     */
    private void menuBack() {
        clearRes();
        m_bIsEquipmentMenu = false;
        if (m_nMenuTop < 0) { // 菜单栈为空
            im.receiveMessage(1201, 0, 0, null);
        } else {
            m_nMenuStatus = m_aMenuStack[m_nMenuTop];
            m_nMenuTop--;
            if (m_nMenuStatus == 0) {
                BeginMidlet.mapDraw.show = true;
                m_bIsDrawAlphaImage = true;
            }
        }
        beginNum = 0;
        reset();
        flush();
    }

    private void missionInfoKey() {
        if (KeyControl.hitKey(524288)) {
            this.isMissionInfo = false;
        } else if (KeyControl.hitKey(16896)) {
            // Scrolling stops once the last line is visible: beginLine plus showLines never passes
            // allLines.
            if (this.beginLine + this.showLines < this.allLines) {
                this.beginLine++;
            }
        } else if (KeyControl.hitKey(8200)) {
            if (this.beginLine > 0) {
                this.beginLine--;
            }
        }
    }

    /**
     * Scrolling list with m_iMissionRow visible rows. m_nMissionFocus is the row inside the window
     * and m_nMissionFocusOff the scroll offset, so the selected mission is focus plus offset.
     * Example: with 10 missions in 4 rows, the down key moves focus to 3, then raises the offset
     * up to 6, reaching mission 9.
     */
    private void missionKey() {
        if (this.isMissionInfo) {
            missionInfoKey();
        } else if (KeyControl.hitKey(16896)) {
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
        } else if (KeyControl.hitKey(8200)) {
            if (m_nMissionFocus > 0) {
                m_nMissionFocus--;
            } else if (m_nMissionFocusOff > 0) {
                m_nMissionFocusOff--;
            }
            reset();
        } else if (KeyControl.hitKey(393280)) {
            this.isMissionInfo = true;
        } else if (KeyControl.hitKey(524288)) {
            menuBack();
        }
    }

    /**
     * m_nTarget chooses what is restored: 0 is soldier HP, 1 is tank armor, 2 is tank shells.
     */
    private void operateRoleKeyFire() {
        switch (m_cFocusTool.m_nTarget) {
            case 0: // 人恢复血量
                switch (m_cFocusTool.m_nType) {
                    case 0:
                        // A single-target item is used only while the soldier is below full HP,
                        // and an all-target item is always used. Otherwise the method returns
                        // early, so the item is not consumed and the focus does not move.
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
                        // Same rule for armor: the early return on full armor keeps the item.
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
        // Removes one unit of the item and rebuilds the pack list.
        reduceTool();
        // When the used item was the last of its kind, its row vanishes, so the focus moves up a
        // row or the window scrolls up.
        if (m_cFocusCount <= 1) {
            if (m_nToolFocus > 0) {
                m_nToolFocus--;
            } else if (m_nToolFocusOff > 0) {
                m_nToolFocusOff--;
                m_nToolFocus = m_nRow;
            } else {
                m_nToolFocus = 0;
            }
        }
        flush();
    }

    /**
     * stopPoint 1 boards only if soldier carID is alive. stopPoint 0 lets member order leave only
     * if tank carID holds a soldier (-1 means none) and is alive.
     */
    public static void operateStopPoint(int stopPoint, int carID, int order) {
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
        // With isBeginLoad there are only two tabs: label 0 reads records and 1 sets sound.
        // Otherwise the tab code in titleSelectList picks the handler.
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
            // While m_bIsShopMenu is set, which recordPlug also sets on fire, the side keys and
            // back are not handled here.
            if (m_bIsShopMenu) {
                return;
            }
        }
        if (KeyControl.hitKey(32800)) {
            if (m_nTitleSelectFocus > 0) {
                m_nTitleSelectFocus--;
                flush();
            }
            // Switching tabs restarts the new tab at its first entry.
            m_nRecordFocus = 0;
        } else if (KeyControl.hitKey(65664)) {
            if (m_nTitleSelectFocus < titleSelectList.length - 1) {
                m_nTitleSelectFocus++;
                flush();
            }
            m_nRecordFocus = 0;
        } else if (KeyControl.hitKey(524288)) {
            // When the options were opened for loading at the start, back leaves through message
            // 1002 instead of the menu stack.
            if (isBeginLoad) {
                im.receiveMessage(1002, 0, 0, null);
                isBeginLoad = false;
            } else {
                menuBack();
            }
        }
    }

    private void recordPlug() {
        // Three record slots, focus 0 to 2.
        if (KeyControl.hitKey(16896)) {
            if (m_nRecordFocus < 2) {
                m_nRecordFocus++;
            }
            reset();
        } else if (KeyControl.hitKey(8200)) {
            if (m_nRecordFocus > 0) {
                m_nRecordFocus--;
            }
            reset();
        } else if (KeyControl.hitKey(393280)) {
            // Fire opens the confirmation submenu through the m_bIsShopMenu flag.
            m_bIsShopMenu = true;
        }
    }

    private void reduceTool() {
        Player.dellGoods(m_cFocusTool);
        initToolPack();
    }

    /**
     * Clears all mission data and the count, so the list stays empty until it is filled again.
     */
    public static void relearMission() {
        m_sMissionAdvice = null;
        m_sMissionInfo = null;
        m_sMissionID = null;
        m_sMissionCount = 0;
    }

    /**
     * Restarts the scrolling title and the text view at the top.
     */
    private void reset() {
        dynTitleX = 0;
        beginLine = 0;
    }

    /**
     * Sells count minus curCount plus one units of the focused goods, so curCount 1 means the
     * whole stack. Example: 5 in stock, curCount 3 and sellMoney 20 sell 3 units for 60.
     */
    private void saleTool() {
        Goods tool = m_aShopGoods[m_nShopFocus + m_nShopFocusOff];
        // A sellMoney of 0 marks goods that cannot be sold.
        if (tool.sellMoney != 0) {
            if (Player.m_nMoney < 9999999) {
                for (int i = 0; i < count[m_nShopFocus + m_nShopFocusOff] - curCount + 1; i++) {
                    Player.dellGoods(tool);
                }
                Player.m_nMoney += tool.sellMoney * (count[m_nShopFocus + m_nShopFocusOff] - curCount + 1);
                initSaleTool();
                m_sInfo = "出售成功";
                m_bIsShowInfo = true;
                m_bIsShopMenu = false;
                m_bIsDrawBack = true;
                m_nToolMenuFocus = 0;
                // With curCount 1 the whole stack is sold, so its row disappears after
                // initSaleTool. The focus then steps back one row or scrolls the window up.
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

    /**
     * Only the listed kinds apply: 1, 3 and 4 for a soldier, 5 to 8 for a tank; any other kind is
     * ignored. The cast follows m_bIsShowRole, so m_cCurRole must match it.
     */
    private void setEquipment(Equipment equipment, boolean isSet) {
        if (m_bIsShowRole) {
            Soldier Role = ((Soldier) m_cCurRole);
            switch (equipment.m_nEquipmentKind) {

                case 1:
                    Role.setWeapon(equipment, isSet);
                    break;
                case 3:
                    Role.setClothes(equipment, isSet);
                    break;
                case 4:
                    Role.setArmor(equipment, isSet);
                    break;
            }
        } else {
            Tank Role = ((Tank) m_cCurRole);
            switch (equipment.m_nEquipmentKind) {

                case 5:
                    Role.setMainGun(equipment, isSet);
                    break;
                case 6:
                    Role.setSceondGun(equipment, isSet);
                    break;
                case 7:
                    Role.setMissile(equipment, isSet);
                    break;
                case 8:
                    Role.setMainControl(equipment, isSet);
                    break;
            }
        }
    }

    private void shopKey() {
        if (m_bIsShopMenu) {
            shopMenuKey();
        } else if (KeyControl.hitKey(16896)) {
            // Moving to another row resets curCount to 1.
            curCount = 1;
            // Same window scheme as the mission list, with m_nRow visible rows. The window scrolls
            // only when the list is longer than m_nRow or already scrolled.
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
        } else if (KeyControl.hitKey(8200)) {
            curCount = 1;
            if (m_nShopFocus > 0) {
                m_nShopFocus--;
            } else if (m_nShopFocusOff > 0) {
                m_nShopFocusOff--;
            }
            reset();
            flush();
        } else if (KeyControl.hitKey(524288)) {
            menuBack();
        } else if (KeyControl.hitKey(393280)) {
            // In the buy list, entry 0 is the exit entry, not goods. Choosing it stops this menu
            // and sends message 1901.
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
        } else if (KeyControl.hitKey(32800)) {
            // In the sell list, this key raises curCount and so lowers the quantity sold. It stops
            // when only one unit would remain to sell.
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
                // In the buy list, curCount is the quantity itself, kept between 1 and 9 by the
                // two side keys.
                if (curCount > 1) {
                    curCount--;
                }
            }
            flush();
        } else if (KeyControl.hitKey(65664)) {
            // This key lowers curCount back toward 1, which sells the whole stack.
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
            KeyControl.clearKey();
        }
    }

    private void shopMenuKey() {
        int lblArsenal = 1;
        if (KeyControl.hitKey(16896) || KeyControl.hitKey(8200)) {
            // The submenu has two entries, 0 confirms and 1 cancels, so either vertical key
            // toggles between them.
            m_nToolMenuFocus = (byte) (m_nToolMenuFocus != 0 ? 0 : lblArsenal);
        } else if (KeyControl.hitKey(393280)) {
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
        } else if (KeyControl.hitKey(524288)) {
            m_bIsShopMenu = false;
            m_nToolMenuFocus = 0;
            flush();
        }
    }

    private void soundKey() {
        if (KeyControl.hitKey(8200)) {
            if (m_nRecordFocus > 0) {
                m_nRecordFocus--;
            }
        } else if (KeyControl.hitKey(16896)) {
            if (m_nRecordFocus < m_aSoundNum.length - 1) {
                m_nRecordFocus++;
            }
        } else if (KeyControl.hitKey(393280)) {
            // Focus 0 to 3 maps to sound levels 100, 50, 20 and 0.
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

    /**
     * The side keys switch between a soldier and its tank. attributeSelect lists the attribute
     * pages of the shown role: {4} for a soldier and {0,1,2} for a tank.
     */
    private void statusAttributeKey() {
        if (KeyControl.hitKey(32800)) {

            if (!m_bIsShowRole) {
                m_nTitleSelectFocus = 0;

                Tank Tank = ((Tank) m_cCurRole);
                m_cCurRole = MapDraw.m_cSoldier[Tank.getSoldier()];
                m_nStatusAttributeFocus = 0;
                attributeSelect = new byte[]{
                    4
                };
                initStatusAttribute();
                m_bIsShowRole = true;
                flush();
            }
        } else if (KeyControl.hitKey(65664)) {
            if (m_bIsShowRole) {
                Soldier Role = ((Soldier) m_cCurRole);
                // A tank ID of -1 means the soldier has no tank.
                if (Role.getTankID() != -1) {
                    m_nTitleSelectFocus = 1;

                    m_cCurRole = MapDraw.m_cTank[Role.getTankID()];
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
        } else if (KeyControl.hitKey(16896)) {
            // Up and down wrap around the attribute pages.
            if (m_nStatusAttributeFocus < attributeSelect.length - 1) {
                m_nStatusAttributeFocus++;
            } else {
                m_nStatusAttributeFocus = 0;
            }


            initStatusAttribute();
        } else if (KeyControl.hitKey(8200)) {
            if (m_nStatusAttributeFocus > 0) {
                m_nStatusAttributeFocus--;
            } else {
                m_nStatusAttributeFocus = (byte) (attributeSelect.length - 1);
            }
            initStatusAttribute();
        } else if (KeyControl.hitKey(524288)) {
            drawMain=true;
            menuBack();
        }
    }

    /**
     * The stop-point list starts with an entry that acts on every team member. When it also holds
     * the "断开牵引" entry, that entry sits at index 1, so member rows are shifted by two instead of
     * one. Example: with the tow entry, focus 3 acts on team member 1.
     */
    private void stopPointFire() {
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

    /**
     * Opens the item submenu at its first entry, and only when the pack is not empty. Goods types
     * 1 and 3 clear m_bIsTool; all others set it.
     */
    private void toolFire() {
        if (this.tool != null && this.tool.length != 0) {
            if (this.tool[this.m_nToolFocus + this.m_nToolFocusOff].goodsType == 3
                    || this.tool[this.m_nToolFocus + this.m_nToolFocusOff].goodsType == 1) {
                m_bIsTool = false;
            } else {
                m_bIsTool = true;
            }
            this.m_nToolMenuFocus = 0;
            this.m_bIsToolMenu = true;
        }
    }

    /**
     * Same window scheme with m_nRow visible rows; focus plus offset never passes length minus 1.
     */
    private void toolKeyDown(int length) {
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
}
