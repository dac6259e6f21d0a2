/*
 * Keeps two static inventories shared by every Player: goods of type 0 and 1 go in peopleTool,
 * types 2 and 3 in tankTool. Each inventory is a slot array of Goods with a parallel count array
 * and an occupied-slot counter. Adding stacks goods onto a slot with the same id until it holds
 * TOOL_COUNT; otherwise the goods fill the first empty slot and taxisPeo/taxisTK move them beside
 * a same-name item. Deleting decrements a stack and, at zero, arrangeArray shifts later slots
 * left. Each instance also queues route targets in a ring buffer through addTarget and popTarget,
 * and importData and exportData must read and write fields in the same order.
 */
package Actor;

import basic.KFile;
import basic.KUtils;

import game.Equipment;
import game.Goods;
import game.Soldier;
import game.Tank;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player extends NormalNpc {

    public static final int MONEYMAX = 9999999;

    public static final int STATE_LAND = 0;
    public static final int STATE_FLY = 1;
    /**
     * TOOL_COUNT caps one stack; TOOL_TILE is the number of slots in each bag and the limit
     * isHasSpace checks.
     */
    public static final int TOOL_COUNT = 99;
    public static final int TOOL_TILE = 99;
    /**
     * Slot array for people goods; peopleToolCount holds the stack size at the same index and
     * peopleToolNum the number of occupied slots. taxisPeo can replace both arrays with new ones,
     * so references to them must not be kept.
     */
    public static Goods[] peopleTool = new Goods[TOOL_TILE];
    public static int[] peopleToolCount = new int[TOOL_TILE];
    public static int peopleToolNum;
    /**
     * Same layout as peopleTool, used for goods of type 2 and 3.
     */
    public static Goods[] tankTool = new Goods[TOOL_TILE];
    public static int[] tankToolCount = new int[TOOL_TILE];
    public static int tankToolNum;
    public static int m_nMoney;       //该帐号上的钱
    public static int c_pState;//仓库打开时的提出，存入标志位
    public short dynamicCount = 0;//用于显示的整数值
    public static short exResume;//回复术的加血
    public static short exMoney;//百胜书，增益钱的数量
    public static short dicount;//蒙面人的打折
    public static short escapePercent;
    public static short exMoneyPercent;
    public static short exResumePercent;
    
    public boolean m_bIsShowHP; // 本次战斗是否显示人物血条
    public int m_nBattleX;
    public int m_nBattleY;
    public int m_nLevel;
    public int m_nHPOffX1;
    public int m_nHPOffY;
    public int m_nSpriteIndex; // 资源下标
    public int m_nStatus;
    public int flyState;
    public int m_nDbID;/*在NPCManager为复制的时候有用*/
    public String className;///用于保存人物类的描述信息,注意要通过包名加类名，
    
    public boolean isDouble = false;//是否双倍攻击
    public int m_nDoubleAttack;//双倍攻击的概率
    public int m_nResIndex;// 主角资源位置
    public String m_sName;
    
    /**记录寻路层数，只在主相工作,*/
    public byte recordSque = 0;
    /**记录相对的层数，只在主相工作，用于半身群相，正常表现为相同，遇传送门不同*/
    public byte recordOldSque = 0;
    /** 路径 */
    private int[][] m_aRoute;
    /** 是否组队 */
    public boolean isInTeam;
    /**是否扳动道具*/
    public boolean m_bIsPull;
    /**
     * 用于记录每次处理到了哪个点。该值只会变大，表示寻路到达第几个点了
     * m_nRouteProccess<m_nRouteCount 时就去走路线
     */
    public int m_nRouteProccess;
    /**
     * 本次路线有多少个点 单位：格子
     */
    public int m_nRouteCount;

    public Player() {
        m_aRoute = new int[20][2];
        m_bIsPull = false;
        m_nRouteCount = 0;
        m_nRouteProccess = 0;
    }

    /**
     * Appends at m_nRouteCount modulo the buffer length, so with 20 slots the 21st target lands in
     * slot 0 and overwrites any unread point there.
     */
    public void addTarget(int mapArrayX, int mapArrayY) {

        m_aRoute[m_nRouteCount % m_aRoute.length][0] = mapArrayX;
        m_aRoute[m_nRouteCount % m_aRoute.length][1] = mapArrayY;
        m_nRouteCount++;

    }

    /**
     * Splits by type: 0 and 1 go to the people bag, 2 and 3 to the tank bag, and any other type is
     * ignored.
     */
    public static void addGoods(Goods theGoods) {
        switch (theGoods.goodsType) {
            case 0:
            case 1:
                addPeopleTool(theGoods);
                break;
            case 2:
            case 3:
                addTankTool(theGoods);
                break;
            default:
                break;
        }
    }

    private static void addPeopleTool(Goods theGoods) {

        //类名相同而ID不同的物品的位置
        int index_SameClass = -1;
        // A single pass remembers the last slot whose item has the same m_sName (compared with ==)
        // but a different id. It also stacks onto the first slot with the same id and type that
        // holds fewer than TOOL_COUNT items.
        for (int i = 0; i < peopleTool.length; i++) {
            if (peopleTool[i] == null) {
                continue;
            }
            //记录类名相同的物品位置，使相同类名的物品放在一起
            if (peopleTool[i].m_sName == theGoods.m_sName && peopleTool[i].m_nId != theGoods.m_nId) {
                index_SameClass = i;
            }
            //如果在包裹里查找到相同的就直接就数量加一
            if (peopleTool[i].m_nId == theGoods.m_nId) {
                if (peopleToolCount[i] < TOOL_COUNT && theGoods.goodsType == peopleTool[i].goodsType) {
                    peopleToolCount[i]++;
                    return;
                }
            }
        }
        //如果没找到就塞一个新的
        for (int i = 0; i < peopleTool.length; i++) {
            if (peopleTool[i] == null) {
                peopleTool[i] = theGoods;
                peopleToolCount[i]++;
                peopleToolNum++;
                //如果找到了相同类名的物品，就将其放到相同类名物品的下面
                //索引(目标位置,要找的位置)
                taxisPeo(index_SameClass, i);
                return;
            }
        }
    }

    /**
     * Same algorithm as addPeopleTool, applied to the tank bag and taxisTK.
     */
    private static void addTankTool(Goods theGoods) {

        //类名相同而ID不同的物品的位置
        int index_SameClass = -1;
        for (int i = 0; i < tankTool.length; i++) {
            if (tankTool[i] == null) {
                continue;
            }
            //记录类名相同的物品位置，使相同类名的物品放在一起
            if (tankTool[i].m_sName == theGoods.m_sName && tankTool[i].m_nId != theGoods.m_nId) {
                index_SameClass = i;
            }
            if (tankTool[i].m_nId == theGoods.m_nId) {
                if (tankToolCount[i] < TOOL_COUNT && theGoods.goodsType == tankTool[i].goodsType) {
                    tankToolCount[i]++;
                    return;
                }
            }
        }
        for (int i = 0; i < tankTool.length; i++) {
            if (tankTool[i] == null) {
                tankTool[i] = theGoods;
                tankToolCount[i]++;
                tankToolNum++;
                //如果找到了相同类名的物品，就将其放到相同类名物品的下面
                //索引(目标位置,要找的位置)
                taxisTK(index_SameClass, i);
                return;
            }
        }
    }

    /**
     * Closes the gap at index by moving every later Goods and count one slot left and nulling each
     * moved-from Goods slot. For example, A,_,C at 0..2 with index 1 becomes A,C,null. Returns the
     * same count array it was given.
     */
    private static int[] arrangeArray(Goods[] goodsarray, int[] a, int index) {

        for (int i = index + 1; i < goodsarray.length; i++) {
            goodsarray[i - 1] = goodsarray[i];
            goodsarray[i] = null;
            a[i - 1] = a[i];
        }
        return a;
    }

    /**
     * Empties both bags: every slot becomes null, every count 0, and both occupied counters 0.
     */
    public static void clearTool() {
        if (tankTool != null) {
            for (int i = 0; i < tankTool.length; i++) {
                tankTool[i] = null;
            }
        }
        if (tankToolCount != null) {
            for (int i = 0; i < tankToolCount.length; i++) {
                tankToolCount[i] = 0;
            }
        }
        if (peopleTool != null) {
            for (int i = 0; i < peopleTool.length; i++) {
                peopleTool[i] = null;
            }
        }
        if (peopleToolCount != null) {
            for (int i = 0; i < peopleToolCount.length; i++) {
                peopleToolCount[i] = 0;
            }
        }
        peopleToolNum = 0;
        tankToolNum = 0;

    }

    /**
     * Removes one item from slot i, which must be in range and occupied. Returns true while the
     * stack still has items. Returns false once the slot was emptied and later slots shifted left,
     * after which index i holds the next item.
     */
    public static boolean delPeopleTool(int i) {

        boolean have = true;

        if (peopleToolCount[i] > 1) {
            peopleToolCount[i]--;
        } else {
            peopleToolCount[i] = 0;
            peopleTool[i] = null;
            if (peopleToolNum > 0) {
                peopleToolNum--;
            }
            peopleToolCount = arrangeArray(peopleTool, peopleToolCount, i);
            have = false;
        }
        return have;
    }

    /**
     * Tank-bag counterpart of delPeopleTool.
     */
    public static boolean delTankTool(int i) {
        
        boolean have = true;
        
        if (tankToolCount[i] > 1) {
            tankToolCount[i]--;
        } else {
            tankToolCount[i] = 0;
            tankTool[i] = null;
            if (tankToolNum > 0) {
                tankToolNum--;
            }
            tankToolCount = arrangeArray(tankTool, tankToolCount, i);
            have=false;
        }
        return have;
    }

    /**删除主相中的单个事物品
     *
     * @param theGoods 待删除的物品
     */
    public static void dellGoods(Goods theGoods) {
        // Uses the same type split as addGoods; other types are ignored.
        switch (theGoods.goodsType) {
            case 0:
            case 1:
                dellPeopleTool(theGoods);
                break;
            case 2:
            case 3:
                dellTankTool(theGoods);
                break;
            default:
                break;
        }
    }

    /**
     * Takes one item from the first slot with the same id and type, compacting the bag when that
     * stack empties. Does nothing if no slot matches.
     */
    public static void dellPeopleTool(Goods theGoods) {
        for (int i = 0; i < peopleTool.length; i++) {
            if (peopleTool[i] == null) {
                continue;
            }
            if (peopleTool[i].m_nId == theGoods.m_nId) {
                if (theGoods.goodsType == peopleTool[i].goodsType) {
                    if (peopleToolCount[i] > 1) {
                        peopleToolCount[i]--;
                    } else {
                        peopleToolCount[i] = 0;
                        peopleTool[i] = null;
                        if (peopleToolNum > 0) {
                            peopleToolNum--;
                        }
                        peopleToolCount = arrangeArray(peopleTool, peopleToolCount, i);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Tank-bag counterpart of dellPeopleTool.
     */
    public static void dellTankTool(Goods theGoods) {
        for (int i = 0; i < tankTool.length; i++) {
            if (tankTool[i] == null) {
                continue;
            }
            if (tankTool[i].m_nId == theGoods.m_nId) {
                if (theGoods.goodsType == tankTool[i].goodsType) {
                    if (tankToolCount[i] > 1) {
                        tankToolCount[i]--;
                    } else {
                        tankToolCount[i] = 0;
                        tankTool[i] = null;
                        if (tankToolNum > 0) {
                            tankToolNum--;
                        }
                        tankToolCount =
                                arrangeArray(tankTool, tankToolCount, i);
                    }
                    return;
                }
            }
        }
}

    /**
     * Returns the count of the first stack with this id that holds fewer than TOOL_COUNT items, so
     * full stacks are skipped. With stacks of 99 and 5 it returns 5; with a single stack of 99 it
     * returns 0. Also returns 0 when the id is absent.
     */
    public static int getPeopleToolNum(int nId) {
        for (int i = 0; peopleTool != null && i < peopleTool.length; i++) {
            if (peopleTool[i] == null) {
                continue;
            }
            if (peopleTool[i].m_nId == nId) {
                if (peopleToolCount[i] < TOOL_COUNT) {
                    return peopleToolCount[i];
                }
            }
}
        return 0;
    }
    /**
     * Tank-bag counterpart of getPeopleToolNum, with the same rule for full stacks.
     */
    public static int getTankToolNum(int nId) {
        for (int i = 0; tankTool != null && i < tankTool.length; i++) {
            if (tankTool[i] == null) {
                continue;
            }
            if (tankTool[i].m_nId == nId) {
                if (tankToolCount[i] < TOOL_COUNT) {
                    return tankToolCount[i];
                }
            }
}
        return 0;
}

    /**
     * True when the bag for this goods type has fewer than TOOL_TILE occupied slots; false for
     * unknown types. Free room on an existing stack is not considered.
     */
    public static boolean isHasSpace(int type) {
        switch (type) {
            case 0:
            case 1:
                if (peopleToolNum < TOOL_TILE) {
                    return true;
                }
                break;
            case 2:
            case 3:
                if (tankToolNum < TOOL_TILE) {
                    return true;
                }
                break;
            default:
                break;
}
        return false;
    }

    /**
     * 设置当前人物的装备情况
     * @param equip 要加载或卸载的装备
     * @param attach 是否为附上该装备
     * @param isSoldier 是否为士兵
     * @param p 被作用的对象
     * @param eID 装备种类，equip不为空时取equip的种类，-1表示全部
     */
    public static void setEquipment(Equipment equip, boolean attach,
                                           boolean isSoldier, Player p, int eID) {
        // A non-null equip decides the kind, so eID only matters when equip is null; for example,
        // a null equip with eID -1 passes null to every setter of that side.
        if (equip != null) {
            eID = equip.m_nEquipmentKind;
        }
        // p must really be a Soldier when isSoldier is true and a Tank otherwise, or the cast
        // throws ClassCastException.
        if (isSoldier) {
            Soldier soldier = (Soldier) p;
            switch (eID) {
                // With -1 each case falls through to the next, so the weapon, clothes and armor
                // setters all run. Any other kind runs only its own setter, and kinds other than
                // 1, 3 and 4 run none.
                case -1: // 全部装备，依次向下执行
                case 1:
                    soldier.setWeapon(equip, attach);
                    if (eID != -1) {
                        break;
                    }
                case 3:
                    soldier.setClothes(equip, attach);
                    if (eID != -1) {
                        break;
                    }
                case 4:
                    soldier.setArmor(equip, attach);
                    if (eID != -1) {
                        break;
                    }
                default:
                    break;
            }
        } else {
            Tank tank = (Tank) p;
            switch (eID) {
                // Tank kinds 5, 6, 7 and 8 reach the main gun, second gun, missile and main
                // control setters; -1 falls through all four in the same way.
                case -1:
                case 5:
                    tank.setMainGun(equip, attach);
                    if (eID != -1) {
                        break;
                    }
                case 6:
                    tank.setSceondGun(equip, attach);
                    if (eID != -1) {
                        break;
                    }
                case 7:
                    tank.setMissile(equip, attach);
                    if (eID != -1) {
                        break;
                    }
                case 8:
                    tank.setMainControl(equip, attach);
                    if (eID != -1) {
                        break;
}
                default:
                    break;
}
}
}

    /**
     * Moves the newly filled slot i1 to just after the same-name slot i, shifting entries
     * i+1..i1-1 down by one. Both arrays are rebuilt so goods and counts stay aligned; for
     * example, i=2 and i1=5 turn slots 0..5 into 0,1,2,5,3,4. Nothing happens when either index is
     * -1.
     */
    private static void taxisPeo(int i, int i1) {
        if (i != -1 && i1 != -1) {
            Goods[] goodss = new Goods[peopleTool.length];
            System.arraycopy(peopleTool, 0, goodss, 0, i + 1);
            goodss[i + 1] = peopleTool[i1];
            System.arraycopy(peopleTool, i + 1, goodss, i + 2, i1 - i - 1);
            peopleTool = goodss;
            int[] is = new int[peopleTool.length];
            System.arraycopy(peopleToolCount, 0, is, 0, i + 1);
            is[i + 1] = peopleToolCount[i1];
            System.arraycopy(peopleToolCount, i + 1, is, i + 2, i1 - i - 1);
            peopleToolCount = is;
        }
    }

    /**
     * Tank-bag counterpart of taxisPeo.
     */
    private static void taxisTK(int i, int i1) {
        if (i != -1 && i1 != -1) {
            Goods[] goodss = new Goods[tankTool.length];
            System.arraycopy(tankTool, 0, goodss, 0, i + 1);
            goodss[i + 1] = tankTool[i1];
            System.arraycopy(tankTool, i + 1, goodss, i + 2, i1 - i - 1);
            tankTool = goodss;
            int[] is = new int[tankTool.length];
            System.arraycopy(tankToolCount, 0, is, 0, i + 1);
            is[i + 1] = tankToolCount[i1];
            System.arraycopy(tankToolCount, i + 1, is, i + 2, i1 - i - 1);
            tankToolCount = is;
        }
    }

    /**
     * Doubles the damage when KUtils.getRandomNum(0, 100) is at most m_nDoubleAttack (for example,
     * att 30 becomes 60) and sets isDouble. This method never clears isDouble.
     */
    public int getAttack(int att) {
        int hurt = att;
        if (KUtils.getRandomNum(0, 100) <= m_nDoubleAttack) {
            hurt += hurt;
            isDouble = true;
        }
        return hurt;
}

    /**
     * 获得当前角色在精灵资源中对应的项
     * @param tag 指定的项
     * @param sIndex 精灵的索引
     * @return 指定项的编号
     */
    public int getRealAttribute(int tag, int sIndex) {
        // Returns 0 here regardless of tag and sIndex.
        return 0;
}

    /**移动时的速度X*/
    public int getMoveSpeedX() {
        return speedX;
}

    /**移动时的速度Y*/
    public int getMoveSpeedY() {
        return speedY;
}

    public int[][] getRoute() {

        return m_aRoute;

    }

    public int getTargetMapArrayX() {
        return targetMapArrayX;
    }

    public int getTargetMapArrayY() {
        return targetMapArrayY;
}

    public int getTargetX() {
        return targetX;
    }

    public int getTargetY() {
        return targetY;
}

    /**
     * True while route points remain unread, that is, while m_nRouteCount exceeds
     * m_nRouteProccess.
     */
    public boolean isMove() {
        if (m_nRouteCount - m_nRouteProccess < 1) {
            return false;
        }
        return true;
}

    /**
     * 移动速度在此不可设置
     */
    public final void setMoveSpeed(int a, int b) {
}

    /**
     * Returns the next unread target and advances m_nRouteProccess, or null when the route is used
     * up. The returned int[] is the buffer row itself, so a later addTarget that wraps onto that
     * slot changes it.
     */
    public int[] popTarget() {
        if (m_nRouteProccess < m_nRouteCount) {

            int[] tar = m_aRoute[m_nRouteProccess % m_aRoute.length];
            m_nRouteProccess++;
            return tar;
        }
        return null;
}

    /**
     * Empties the route by resetting both counters. Old points stay in the buffer but are
     * unreachable until overwritten.
     */
    public void resetRoute() {
        m_nRouteProccess = 0;
        m_nRouteCount = 0;
}

    /**
     * Copies pxRGB's row references into the buffer from index 0, so the rows are shared with the
     * caller. pxRGB must not be longer than the buffer, and process and count are taken as given.
     */
    public void setRoute(int[][] pxRGB, int process, int count) {
        System.arraycopy(pxRGB, 0, m_aRoute, 0, pxRGB.length);

        m_nRouteProccess = process;
        m_nRouteCount = count;

}

    @Override
    public void importData(KFile kf) throws Exception {
        // Fields are read in exactly the order exportData writes them, after the NormalNpc part.
        super.importData(kf);
        flyState = kf.readInt();
        // The sprite action is read even when spriteX is null, so the reads that follow stay
        // aligned with the stream.
        int visibleAction = kf.readInt();
        if (spriteX != null) {
            spriteX.setAction(visibleAction);
}
        m_nDoubleAttack = kf.readInt();
        // The route buffer is rebuilt with the saved length, so after loading it need not be 20.
        int len = kf.readInt();
        m_aRoute = new int[len][2];
        for (int i = 0; i < m_aRoute.length; i++) {
            m_aRoute[i][0] = kf.readInt();
            m_aRoute[i][1] = kf.readInt();
}
        m_nRouteCount = kf.readInt();
        m_nRouteProccess = kf.readInt();
        m_nStatus = kf.readInt();
        m_bIsPull = kf.readBoolean();
        isInTeam = kf.readBoolean();
        m_nDbID = kf.readInt();
        m_nResIndex = kf.readInt();
}

    @Override
    public void exportData(KFile kf) throws Exception {
        // The write order defines the file format; any change here needs the same change in
        // importData.
        super.exportData(kf);
        kf.writeInt(flyState);
        kf.writeInt(spriteX.getAction());
        kf.writeInt(m_nDoubleAttack);
        kf.writeInt(m_aRoute.length);
        for (int i = 0; i < m_aRoute.length; i++) {
            kf.writeInt(m_aRoute[i][0]);
            kf.writeInt(m_aRoute[i][1]);
}
        kf.writeInt(m_nRouteCount);
        kf.writeInt(m_nRouteProccess);

        kf.writeInt(m_nStatus);
        kf.writeBoolean(m_bIsPull);
        kf.writeBoolean(isInTeam);
        kf.writeInt(m_nDbID);
        kf.writeInt(m_nResIndex);
}

    /**
     * 以下是一个类似盖章的功能，用于坦克头上状态图的表现。
     * 状态图纵向分为5格，依次绘制处于的状态。
     */
    public void drawStatus(Graphics g, Image back, int x, int y) {
        // back is a vertical strip of 5 equal cells. Icons are drawn in a row whose bottom edge
        // sits at y, each one width+2 pixels to the right of the last.
        int add = back.getWidth() + 2;
        int height = back.getHeight() / 5;
        y -= height;
        // Bits 3, 4, 1, 2 and 5 map to cells 0 to 4 of the strip. For example, a 20x50 image gives
        // cells 10 high; with bits 3 and 2 set, cell 0 is drawn at x and cell 3 at x+22.
        if (isStatus(3)) {
            KUtils.drawClip(g, back, x, y, 0, 0, back.getWidth(), height);
            x += add;
        }
        if (isStatus(4)) {
            KUtils.drawClip(g, back, x, y, 0, height, back.getWidth(), height);
            x += add;
        }
        if (isStatus(1)) {
            KUtils.drawClip(g, back, x, y, 0, height * 2, back.getWidth(), height);
            x += add;
        }
        if (isStatus(2)) {
            KUtils.drawClip(g, back, x, y, 0, height * 3, back.getWidth(), height);
            x += add;
        }
        if (isStatus(5)) {
            KUtils.drawClip(g, back, x, y, 0, height * 4, back.getWidth(), height);
            x += add;
        }
}

    /**
     * this method is used by drawStatus() method
     */
    public boolean isStatus(int which) {
        // Tests bit which of m_nStatus; for example, m_nStatus 8 (binary 1000) makes isStatus(3)
        // true and every other bit false.
        return (m_nStatus & (1 << which)) != 0;
}

    public int getDBID() {
        return m_nDbID;
    }

    public void setDBID(int m_nDbID) {
        this.m_nDbID = m_nDbID;
    }

    public Equipment[] getEquipment() {
        return null;
    }
}
