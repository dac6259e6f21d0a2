/*
 * Models one piece of gear for a person or a car. It holds a table of stats for each upgrade level
 * (rows 0 to MAX_LEVEL) and a "current" row that the game reads and changes during play. init
 * fills the table from a row of the shared static equipment database, deriving each level above 0
 * from base and growth columns. importData instead rebuilds it from a stream written by exportData
 * in the same field order. The equipment kind decides which table/current pair is used, and updata
 * or updateLv move the level and re-point the current row.
 */
package game;

import Actor.Player;

import Sms.Sms_2;

import basic.KFile;

import db.KDBTable;

import java.lang.reflect.Array;

public class Equipment extends Goods {

    //--------------------汽车部件类别-------------------
    public static final int KIND_CAR_MAIN_GUN = 5; // 汽车主武器
    public static final int KIND_CAR_SEC_GUN = 6;  // 汽车副武器
    public static final int KIND_CAR_MISSILE = 7;  // 汽车导弹
    public static final int KIND_CAR_CONTROL = 8;  // 汽车控制部件

    /**
     * Argument values for openEquipmentDataBase: DB_CAR selects the car database file and
     * DB_PEOPLE the person one; init passes them as the literals 0 and 1.
     */
    public static final int DB_CAR = 0;
    public static final int DB_PEOPLE = 1;
    /**
     * Highest level index; every level table has MAX_LEVEL + 1 = 10 rows, and both updata and
     * getAttbute(int) clamp larger levels down to this value.
     */
    public static final int MAX_LEVEL = 9;
    public static final int KIND_PEO_GUN = 1;    // 人武器
    public static final int KIND_PEO_CLOTHES = 3; // 人衣服
    public static final int KIND_PEO_ARMOR = 4; // 人饰品

    /**
     * Column indexes into a person-weapon level row: init stores attack at 0, the buy price at 4
     * and the sell price at 5, matching PEO_ATT_ATTACK, PEO_ATT_BUY and PEO_ATT_SALE.
     */
    public static final byte PEO_ATT_ATTACK = 0;
    public static final byte PEO_ATT_MZXZ = 1;
    public static final byte PEO_ATT_GJXL = 2;
    public static final byte PEO_ATT_GJFW = 3;
    public static final byte PEO_ATT_BUY = 4;
    public static final byte PEO_ATT_SALE = 5;
    public static final int ATTACK_SINGLE = 0;
    public static final int ATTACK_ALL = 1;
    public static final int KIND_ALL = -1;
    /**
     * Written by exportData, read by importData and copied by sleepCopy; nothing else in this
     * class sets or checks it.
     */
    public int m_Status; // 是否可用
    /**
     * Read from database column 3 by init and copied by sleepCopy; it is not in the exported
     * stream, so importData leaves it unchanged.
     */
    public int m_nNeedLevel;

    /**
     * After init or updataValue, the person rows and the car-defence current row point at a row of
     * their level table, so writes reach the table. m_aCurCarAtt is only ever filled by copying
     * into its own array. importData fills all four as separate arrays.
     */
    private int[] m_aCurPeoAtt; // 装备现在的属性
    private int[] m_aCurPeoDef; // 装备现在的属性
    private int[] m_aCurCarAtt; // 装备现在的属性
    private int[] m_aCurCarDef; // 装备现在的属性
    /**
     * Per-level stat tables indexed [level][column]. init and importData allocate only the one for
     * the current kind, with 10 rows of 7 (person weapon), 6 (person defence) or 9 (either car
     * table) columns.
     */
    private int[][] m_aPeoAtt;
    private int[][] m_aPeoDef;
    private int[][] m_aCarAtt;
    private int[][] m_aCarDef;
    // 装备数据库
    public static KDBTable m_dbEquipment;
    /**
     * Attack effect ID, loaded from column 27 for car weapons and column 23 for person weapons; it
     * is written to the stream only for those weapon kinds.
     */
    private int m_aCarAttEffectID = 0;

    public int m_nEquipmentKind;

    public int m_nLevel; // 等级
    /**
     * Level saved by updata before an upgrade; updata(false, ...) restores it, so only one step of
     * undo is kept.
     */
    public int m_nTempLevel; // 临时等级
    /**
     * Starts at -1; this class only passes it on in sleepCopy.
     */
    public int m_nSpriteID = -1;

    public Equipment() {
    }

    /**
     * Sets only the ID; the stat tables stay null until init or importData runs.
     */
    public Equipment(int equipmentID) {
        m_nId = equipmentID;
    }

    /**
     * Clears the shared reference after closing, so a second call does nothing and init has to
     * reopen a file before its next lookup.
     */
    public static void closeEquipmentDataBase() {
        if (m_dbEquipment != null) {
            m_dbEquipment.close();
            m_dbEquipment = null;
        }
    }

    /**
     * Writes every car-attack level row in row-major order, then the current row, in the order
     * importCarAttack reads them back. When the level table is null it returns before writing
     * anything, including the current row.
     */
    private void exportCarAttack(KFile dos) throws Exception {
        if (m_aCarAtt != null) {
            for (int i = 0; i < m_aCarAtt.length; i++) {
                for (int j = 0; j < m_aCarAtt[i].length; j++) {
                    dos.writeInt(m_aCarAtt[i][j]);
                }
            }
        } else {
            return;
        }
        // 写当前属性
        for (int i = 0; i < m_aCurCarAtt.length; i++) {
            dos.writeInt(m_aCurCarAtt[i]);
        }
    }

    /**
     * Same layout for car-control parts; each loop is skipped when its own array is null, so the
     * table and the current row are written independently.
     */
    private void exportCarDefence(KFile dos) throws Exception {
        // 写各等级属性
        for (int i = 0; m_aCarDef != null && i < m_aCarDef.length; i++) {
            for (int j = 0; j < m_aCarDef[i].length; j++) {
                dos.writeInt(m_aCarDef[i][j]);
            }
        }
        // 写当前属性
        for (int i = 0; m_aCurCarDef != null && i < m_aCurCarDef.length; i++) {
            dos.writeInt(m_aCurCarDef[i]);
        }
    }

    /**
     * There is no null check here, unlike the car versions: m_aPeoDef and m_aCurPeoDef must
     * already be allocated by init or importData.
     */
    private void exportPeopleDefence(KFile dos) throws Exception {
        // 写各等级属性
        for (int i = 0; i < m_aPeoDef.length; i++) {
            for (int j = 0; j < m_aPeoDef[i].length; j++) {
                dos.writeInt(m_aPeoDef[i][j]);
            }
        }
        // 写当前属性
        for (int i = 0; i < m_aCurPeoDef.length; i++) {
            dos.writeInt(m_aCurPeoDef[i]);
        }
    }

    /**
     * Writes the 10 x 7 person-weapon table, then the 7-int current row; like exportPeopleDefence
     * it needs both arrays allocated.
     */
    private void exportPeopleGun(KFile dos) throws Exception {
        // 写各等级属性
        for (int i = 0; i < m_aPeoAtt.length; i++) {
            for (int j = 0; j < m_aPeoAtt[i].length; j++) {
                dos.writeInt(m_aPeoAtt[i][j]);
            }
        }
        // 写当前属性
        for (int i = 0; i < m_aCurPeoAtt.length; i++) {
            dos.writeInt(m_aCurPeoAtt[i]);
        }
    }

    /**
     * Builds full equipment from plain goods. The shop fields are copied first, then init looks up
     * the row by m_nId. init overwrites the name, and for every kind it handles also the price,
     * sell price and buy method. The description survives only when goodsType is neither 1 nor 3.
     */
    public static Equipment getEquipmentFromGoods(Goods goods) {
        Equipment equipment = new Equipment(goods.m_nId);
        equipment.goodsType = goods.goodsType;
        equipment.m_sInfo = goods.m_sInfo;
        equipment.m_sName = goods.m_sName;
        equipment.buyMoney = goods.buyMoney;
        equipment.sellMoney = goods.sellMoney;
        equipment.m_nBuyMethod = goods.m_nBuyMethod;
        equipment.init();
        return equipment;
    }

    /**
     * Reads back what exportCarAttack wrote, filling the arrays importData has just allocated; the
     * ints must come in exactly the export order.
     */
    private void importCarAttack(KFile dis) throws Exception {
        // 读汽车属性
        for (int i = 0; m_aCarAtt != null && i < m_aCarAtt.length; i++) {
            for (int j = 0; j < m_aCarAtt[i].length; j++) {
                m_aCarAtt[i][j] = dis.readInt();
            }
        }
        // 读当前属性
        for (int i = 0; m_aCurCarAtt != null && i < m_aCurCarAtt.length; i++) {
            m_aCurCarAtt[i] = dis.readInt();
        }
    }

    private void importCarDefence(KFile dis) throws Exception {
        // 读各等级属性
        for (int i = 0; m_aCarDef != null && i < m_aCarDef.length; i++) {
            for (int j = 0; j < m_aCarDef[i].length; j++) {
                m_aCarDef[i][j] = dis.readInt();
            }
        }
        // 读当前属性
        for (int i = 0; m_aCurCarDef != null && i < m_aCurCarDef.length; i++) {
            m_aCurCarDef[i] = dis.readInt();
        }
    }

    private void importPeopleDefence(KFile dis) throws Exception {
        // 读身体属性
        for (int i = 0; m_aPeoDef != null && i < m_aPeoDef.length; i++) {
            for (int j = 0; j < m_aPeoDef[i].length; j++) {
                m_aPeoDef[i][j] = dis.readInt();
            }
        }
        // 读当前属性
        for (int i = 0; m_aCurPeoDef != null && i < m_aCurPeoDef.length; i++) {
            m_aCurPeoDef[i] = dis.readInt();
        }
    }

    /**
     * The level-table loop has no null check, so importData must allocate m_aPeoAtt before calling
     * this.
     */
    private void importPeopleGun(KFile dis) throws Exception {
        // 读身体属性
        for (int i = 0; i < m_aPeoAtt.length; i++) {
            for (int j = 0; j < m_aPeoAtt[i].length; j++) {
                m_aPeoAtt[i][j] = dis.readInt();
            }
        }
        // 读当前属性
        for (int i = 0; m_aCurPeoAtt != null && i < m_aCurPeoAtt.length; i++) {
            m_aCurPeoAtt[i] = dis.readInt();
        }
    }

    /**
     * Fills the car-weapon table from one database row. Row 0 takes the base columns. Each later
     * row is derived from growth columns, some linearly from row 0 and some by a step that itself
     * grows with each level.
     */
    private void initCarAtt(String[] str) {
        for (int i = 0; i < m_aCarAtt.length; i++) {
            if (i == 0) {
                m_aCarAtt[0][0] = Integer.parseInt(str[4]); //　攻击力
                m_aCarAtt[0][1] = Integer.parseInt(str[12]); //　汽车炮弹
                m_aCarAtt[0][2] = Integer.parseInt(str[10]); //　汽车距离
                m_aCarAtt[0][3] = Integer.parseInt(str[7]); // 攻击方式
                m_aCarAtt[0][4] = Integer.parseInt(str[14]); // 攻击效果
                // Only row 0 is discounted: column 22 * (100 - (Player.dicount +
                // Sms_2.concessionCard)) / 100 in integer arithmetic, so 250 with 10 + 5 gives 250
                // * 85 / 100 = 212. That value also becomes buyMoney.
                buyMoney = m_aCarAtt[0][6] = Integer.parseInt(str[22]) * (100 - (Player.dicount + Sms_2.concessionCard)) / 100;// 金钱
                m_aCarAtt[0][7] = Integer.parseInt(str[23]); // 售钱
                m_aCarAtt[0][8] = Integer.parseInt(str[29]); // 爆头率
            } else {
                // Attack grows by a rising step: row i = row i-1 + (col 5 + (i-1) * col 6). With
                // base 10, col 5 = 3 and col 6 = 2, rows 0 to 3 are 10, 13, 18, 25.
                m_aCarAtt[i][0] = m_aCarAtt[i - 1][0]
                        + (Integer.parseInt(str[5]) + (i - 1)
                        * Integer.parseInt(str[6])); //　攻击力
                // Ammo and range grow linearly from row 0: row i = row 0 + step * i.
                m_aCarAtt[i][1] = m_aCarAtt[0][1]
                        + (Integer.parseInt(str[13])) * i; //　汽车炮弹
                m_aCarAtt[i][2] = m_aCarAtt[0][2]
                        + (Integer.parseInt(str[11]) * i); //　汽车距离
                m_aCarAtt[i][3] = Integer.parseInt(str[7]); // 攻击方式
                m_aCarAtt[i][4] = Integer.parseInt(str[14]); // 攻击效果
                // Rows above 0 keep the raw, undiscounted price.
                m_aCarAtt[i][6] = Integer.parseInt(str[22]); // 金钱
                // Sell price uses the same rising step, from columns 24 and 25: with a base of
                // 100, 50 and 10, the rows run 100, 150, 210, 280.
                m_aCarAtt[i][7] = m_aCarAtt[i - 1][7]
                        + (Integer.parseInt(str[24]) + (i - 1)
                        * Integer.parseInt(str[25])); // 售钱
                // Crit rate multiplies by (i - 1), so row 1 equals row 0 and growth starts at row
                // 2: base 5 with step 2 gives 5, 5, 7, 9.
                m_aCarAtt[i][8] = m_aCarAtt[0][8]
                        + (Integer.parseInt(str[30]) * (i - 1)); // 爆头率
            }
        }
        m_nBuyMethod = Integer.parseInt(str[26]); // 购买方式
        m_aCarAttEffectID = Integer.parseInt(str[27]); // 攻击图片
        // sellMoney starts at the level-0 sell price; updataValue replaces it whenever the level
        // moves.
        sellMoney = m_aCarAtt[0][7];
        // Column 5 is never filled here and stays 0 in the table. The current row is a copy, so
        // ammo and range can drop in play while the table keeps the full values that operateBullet
        // and resumeTankEquip use as limits.
        for (int i = 0; i < m_aCurCarAtt.length; i++) {
            m_aCurCarAtt[i] = m_aCarAtt[0][i];
        }
    }

    /**
     * Fills the car-control table. HP (column 0) and columns 2 and 7 grow by a rising step, armour
     * and columns 3 to 5 grow linearly from row 0, and crit grows from row 2 on.
     */
    private void initCarDefence(String[] str) {
        for (int i = 0; i < m_aCarDef.length; i++) {
            if (i == 0) {
                m_aCarDef[i][0] = Integer.parseInt(str[15]); //　车HP
                m_aCarDef[i][1] = Integer.parseInt(str[18]); //　车护甲厚度
                m_aCarDef[i][2] = Integer.parseInt(str[10]);
                m_aCarDef[i][3] = Integer.parseInt(str[12]);
                m_aCarDef[i][4] = Integer.parseInt(str[20]);
                m_aCarDef[i][5] = Integer.parseInt(str[8]);
                // The price here is column 6, discounted in row 0 only, as for car weapons.
                buyMoney = m_aCarDef[i][6] = Integer.parseInt(str[22]) * (100 - (Player.dicount + Sms_2.concessionCard)) / 100;//金钱
                m_aCarDef[i][7] = Integer.parseInt(str[23]); // 售钱
                m_aCarDef[i][8] = Integer.parseInt(str[29]); // 爆头率
            } else {
                m_aCarDef[i][0] = m_aCarDef[i - 1][0]
                        + (Integer.parseInt(str[16]) + (i - 1)
                        * Integer.parseInt(str[17])); //　车HP
                m_aCarDef[i][1] = m_aCarDef[0][1]
                        + (Integer.parseInt(str[19]) * i); //　车护甲厚度
                m_aCarDef[i][2] = m_aCarDef[i - 1][2]
                        + (Integer.parseInt(str[10]) + (i - 1)
                        * Integer.parseInt(str[11]));
                m_aCarDef[i][3] = m_aCarDef[0][3]
                        + (Integer.parseInt(str[13]) * i);
                m_aCarDef[i][4] = m_aCarDef[0][4]
                        + (Integer.parseInt(str[21]) * i);
                m_aCarDef[i][5] = m_aCarDef[0][5]
                        + (Integer.parseInt(str[9]) * i);
                m_aCarDef[i][6] = Integer.parseInt(str[22]); //　金钱
                m_aCarDef[i][7] = m_aCarDef[i - 1][7]
                        + (Integer.parseInt(str[24]) + (i - 1)
                        * Integer.parseInt(str[25])); // 售钱
                m_aCarDef[i][8] = m_aCarDef[0][8]
                        + (Integer.parseInt(str[30]) * (i - 1)); // 爆头率
            }
        }

        m_nBuyMethod = Integer.parseInt(str[26]);
        sellMoney = m_aCarDef[0][7];
        // The current row is the level-0 array itself, so any change to m_aCurCarDef also changes
        // that table row.
        m_aCurCarDef = m_aCarDef[0];
    }

    /**
     * Person defence: HP, defence and sell price grow by a rising step. Column 2 adds column 16
     * once per level (row i = row 0 + col16 * i), and crit grows from row 2 on.
     */
    private void initPeoDefence(String[] str) {
        for (int i = 0; i < m_aPeoDef.length; i++) {
            if (i == 0) {
                m_aPeoDef[i][0] = Integer.parseInt(str[9]); //　HP
                m_aPeoDef[i][1] = Integer.parseInt(str[12]); //　防御
                m_aPeoDef[i][2] = Integer.parseInt(str[15]);
                // In this table the price sits in column 3, not 6 as in the car tables; only row 0
                // is discounted.
                buyMoney = m_aPeoDef[0][3] = Integer.parseInt(str[18]) * (100 - (Player.dicount + Sms_2.concessionCard)) / 100;//金钱
                m_aPeoDef[i][4] = Integer.parseInt(str[19]);  //售钱
                m_aPeoDef[i][5] = Integer.parseInt(str[25]); // 爆头率
            } else {
                m_aPeoDef[i][0] = m_aPeoDef[i - 1][0]
                        + (Integer.parseInt(str[10]) + (i - 1)
                        * Integer.parseInt(str[11])); //　HP
                m_aPeoDef[i][1] = m_aPeoDef[i - 1][1]
                        + (Integer.parseInt(str[13]) + (i - 1)
                        * Integer.parseInt(str[14])); //　防御
                m_aPeoDef[i][2] = m_aPeoDef[i - 1][2]
                        + Integer.parseInt(str[16]);
                m_aPeoDef[i][3] = Integer.parseInt(str[18]); //　金钱

                m_aPeoDef[i][4] = m_aPeoDef[i - 1][4]
                        + (Integer.parseInt(str[20]) + (i - 1)
                        * Integer.parseInt(str[21])); //　售钱
                m_aPeoDef[i][5] = m_aPeoDef[0][5]
                        + (Integer.parseInt(str[26]) * (i - 1)); //爆头率
            }
        }

        m_nBuyMethod = Integer.parseInt(str[22]); // 购买方式
        sellMoney = m_aPeoDef[0][4];
        // As with car control, the current row aliases table row 0 rather than copying it.
        m_aCurPeoDef = m_aPeoDef[0];
    }

    /**
     * Person weapon: attack (column 0) and column 2 grow linearly, columns 1 and 3 are the same at
     * every level, sell grows by a rising step and crit grows from row 2 on.
     */
    private void initPeoGun(String[] str) {
        for (int i = 0; i < m_aPeoAtt.length; i++) {
            if (i == 0) {
                m_aPeoAtt[0][0] = Integer.parseInt(str[4]);
                m_aPeoAtt[0][1] = Integer.parseInt(str[6]);
                m_aPeoAtt[0][2] = Integer.parseInt(str[7]);
                m_aPeoAtt[0][3] = Integer.parseInt(str[17]);
                buyMoney = m_aPeoAtt[0][4] = Integer.parseInt(str[18]) * (100 - (Player.dicount + Sms_2.concessionCard)) / 100; // 金钱
                m_aPeoAtt[0][5] = Integer.parseInt(str[19]); // 售钱
                m_aPeoAtt[0][6] = Integer.parseInt(str[25]); // 爆头率
            } else {
                m_aPeoAtt[i][0] = m_aPeoAtt[0][0]
                        + (Integer.parseInt(str[5]) * i);
                m_aPeoAtt[i][1] = Integer.parseInt(str[6]);
                m_aPeoAtt[i][2] = m_aPeoAtt[0][2]
                        + (Integer.parseInt(str[8]) * i);
                m_aPeoAtt[i][3] = Integer.parseInt(str[17]);
                m_aPeoAtt[i][4] = Integer.parseInt(str[18]); // 金钱
                m_aPeoAtt[i][5] = m_aPeoAtt[i - 1][5]
                        + (Integer.parseInt(str[20]) + (i - 1)
                        * Integer.parseInt(str[21])); // 售钱
                m_aPeoAtt[i][6] = m_aPeoAtt[0][6]
                        + (Integer.parseInt(str[26]) * (i - 1)); // 爆头率
            }
        }
        m_aCarAttEffectID = Integer.parseInt(str[23]);
        m_nBuyMethod = Integer.parseInt(str[22]); // 购买方式
        sellMoney = m_aPeoAtt[0][5];
        m_aCurPeoAtt = m_aPeoAtt[0];
    }

    /**
     * Maps DB_CAR or DB_PEOPLE to a resource path and replaces the shared table; any other type
     * leaves the path null. An exception from openDB is printed and not rethrown, and
     * m_dbEquipment keeps its previous value.
     */
    public static void openEquipmentDataBase(int type) {
        String fileName = null;
        switch (type) {
            case DB_CAR:
                fileName = "/data/chzhb.db";
                break;
            case DB_PEOPLE:
                fileName = "/data/rzhb.db";
                break;
        }
        try {
            m_dbEquipment = KDBTable.openDB(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the current row to the row for m_nLevel and sets sellMoney from that row's sell column
     * (5, 4 or 7 by kind). Car weapons get an element copy instead, which refills ammo and range
     * to the level's full values. Kinds not listed change nothing.
     */
    private void updataValue() {

        switch (m_nEquipmentKind) {
            case KIND_PEO_GUN:
                m_aCurPeoAtt = m_aPeoAtt[m_nLevel];
                sellMoney = m_aPeoAtt[m_nLevel][5];
                break;
            case KIND_PEO_CLOTHES:
            case KIND_PEO_ARMOR:
                m_aCurPeoDef = m_aPeoDef[m_nLevel];
                sellMoney = m_aPeoDef[m_nLevel][4];
                break;
            case KIND_CAR_MAIN_GUN:
            case KIND_CAR_SEC_GUN:
            case KIND_CAR_MISSILE:
                // Allocated here when release left it null, so the copy below has a target.
                if (m_aCurCarAtt == null) {
                    m_aCurCarAtt = new int[9];
                }
                for (int i = 0; i < m_aCurCarAtt.length; i++) {
                    m_aCurCarAtt[i] = m_aCarAtt[m_nLevel][i];
                }
                sellMoney = m_aCarAtt[m_nLevel][7];
                break;
            case KIND_CAR_CONTROL:
                m_aCurCarDef = m_aCarDef[m_nLevel];
                sellMoney = m_aCarDef[m_nLevel][7];
                break;
        }
    }

    /**
     * Car and person saves share one format; both entry points just delegate to exportData.
     */
    @Override
    public void exportCarDate(KFile file) throws Exception {
        exportData(file);
    }

    /**
     * Stream layout: goodsType, name, level, status, kind, id, info, sellMoney, then the kind's
     * data. importData reads the fields in this order, so any change here must be mirrored there.
     * buyMoney, m_nNeedLevel and the buy method are not written.
     */
    public void exportData(KFile dos) throws Exception {

        dos.writeInt(goodsType);
        dos.writeUTF(m_sName);
        dos.writeInt(m_nLevel);
        dos.writeInt(m_Status);
        //---------------------------------------------------------
        dos.writeInt(m_nEquipmentKind);
        dos.writeInt(m_nId);
        dos.writeUTF(m_sInfo);
        dos.writeInt(sellMoney);

        //---------------------------------------------------------
        switch (m_nEquipmentKind) {
            // 人武器
            case KIND_PEO_GUN:
                // The effect ID goes out through write() rather than writeInt(), and importData
                // reads it with the paired read().
                dos.write(m_aCarAttEffectID);
                exportPeopleGun(dos);
                break;
            // 人衣服
            case KIND_PEO_CLOTHES:
                // 人饰品
            case KIND_PEO_ARMOR:
                exportPeopleDefence(dos);
                break;
            // 汽车主武器
            case KIND_CAR_MAIN_GUN:
                // 汽车副武器
            case KIND_CAR_SEC_GUN:
                // 汽车导弹
            case KIND_CAR_MISSILE:
                dos.write(m_aCarAttEffectID);
                exportCarAttack(dos);
                break;
            // 汽车控制部件
            case KIND_CAR_CONTROL:
                exportCarDefence(dos);
                break;
        }
    }

    @Override
    public void exportPerDate(KFile file) throws Exception {
        exportData(file);
    }

    public int getAttEffectID() {
        return m_aCarAttEffectID;
    }

    /**
     * Returns the live full-value row for the current level in the kind's table, not a copy; other
     * kinds, including 2, get null.
     */
    public int[] getAttbute() {
        int[] states;
        switch (m_nEquipmentKind) {
            // 人武器
            case KIND_PEO_GUN:
                states = m_aPeoAtt[m_nLevel];
                break;
            // 人衣服
            case KIND_PEO_CLOTHES:
                // 人饰品
            case KIND_PEO_ARMOR:
                states = m_aPeoDef[m_nLevel];
                break;
            // 汽车主武器
            case KIND_CAR_MAIN_GUN:
                // 汽车副武器
            case KIND_CAR_SEC_GUN:
                // 汽车导弹
            case KIND_CAR_MISSILE:
                states = m_aCarAtt[m_nLevel];
                break;
            // 汽车控制部件
            case KIND_CAR_CONTROL:
                states = m_aCarDef[m_nLevel];
                break;
            default:
                states = null;
                break;
        }
        return states;
    }

    /**
     * Works like getAttbute() for any level: values above MAX_LEVEL are clamped to it, while a
     * negative level goes straight to the array index.
     */
    public int[] getAttbute(int level) {
        int[] states;
        if (level > MAX_LEVEL) {
            level = MAX_LEVEL;
        }
        switch (m_nEquipmentKind) {
            case KIND_PEO_GUN:
                states = m_aPeoAtt[level];
                break;
            case KIND_PEO_CLOTHES:
            case KIND_PEO_ARMOR:
                states = m_aPeoDef[level];
                break;
            case KIND_CAR_MAIN_GUN:
            case KIND_CAR_SEC_GUN:
            case KIND_CAR_MISSILE:
                states = m_aCarAtt[level];
                break;
            case KIND_CAR_CONTROL:
                states = m_aCarDef[level];
                break;
            default:
                states = null;
                break;
        }
        return states;
    }

    /**
     * Column 0 of the current weapon row; defensive kinds return 0.
     */
    public int getCurAttack() {

        int state = 0;
        switch (m_nEquipmentKind) {
            // 人武器
            case KIND_PEO_GUN:
                state = m_aCurPeoAtt[0];
                break;
            // 汽车主武器
            case KIND_CAR_MAIN_GUN:
                // 汽车副武器
            case KIND_CAR_SEC_GUN:
                // 汽车导弹
            case KIND_CAR_MISSILE:
                state = m_aCurCarAtt[0];
                break;
        }

        return state;
    }

    public int[] getCurAttbute() {
        int[] curAttbute;
        switch (m_nEquipmentKind) {
            // 人武器
            case KIND_PEO_GUN:
                curAttbute = m_aCurPeoAtt;
                break;
            // 人衣服
            case KIND_PEO_CLOTHES:
                // 人饰品
            case KIND_PEO_ARMOR:
                curAttbute = m_aCurPeoDef;
                break;
            // 汽车主武器
            case KIND_CAR_MAIN_GUN:
                // 汽车副武器
            case KIND_CAR_SEC_GUN:
                // 汽车导弹
            case KIND_CAR_MISSILE:
                curAttbute = m_aCurCarAtt;
                break;
            // 汽车控制部件
            case KIND_CAR_CONTROL:
                curAttbute = m_aCurCarDef;
                break;
            default:
                curAttbute = null;
                break;
        }
        return curAttbute;
    }

    /**
     * Column 1 of the current defence row; weapon kinds return 0.
     */
    public int getCurDefence() {

        int state = 0;
        switch (m_nEquipmentKind) {
            // 人衣服
            case KIND_PEO_CLOTHES:
                // 人饰品
            case KIND_PEO_ARMOR:
                state = m_aCurPeoDef[1];
                break;
            // 汽车控制部件
            case KIND_CAR_CONTROL:
                state = m_aCurCarDef[1];
                break;
        }

        return state;
    }

    /**
     * Column 0 of the current defence row, which init fills from the HP column; weapon kinds
     * return 0.
     */
    public int getCurHP() {
        int state = 0;
        switch (m_nEquipmentKind) {
            // 人衣服
            case KIND_PEO_CLOTHES:
                // 人饰品
            case KIND_PEO_ARMOR:
                state = m_aCurPeoDef[0];
                break;
            // 汽车控制部件
            case KIND_CAR_CONTROL:
                state = m_aCurCarDef[0];
                break;
        }
        return state;
    }

    /**
     * Column 1 of the current weapon row, which for car weapons is the ammo count that
     * operateBullet changes.
     */
    public int getCurHit() {
        int num;
        switch (m_nEquipmentKind) {
            // 人武器
            case KIND_PEO_GUN:
                num = m_aCurPeoAtt[1];
                break;
            // 汽车主武器
            case KIND_CAR_MAIN_GUN:
                // 汽车副武器
            case KIND_CAR_SEC_GUN:
                // 汽车导弹
            case KIND_CAR_MISSILE:
                num = m_aCurCarAtt[1];
                break;
            default:
                num = 0;
                break;
        }
        return num;
    }

    /**
     * Reads column 2 for person defence but column 4 for car control; other kinds give 0.
     */
    public int getCurShun() {
        int state;
        switch (m_nEquipmentKind) {
            // 人衣服
            case KIND_PEO_CLOTHES:
            // 人饰品
            case KIND_PEO_ARMOR:
                state = m_aCurPeoDef[2];
                break;
            //　汽车控制部件
            case KIND_CAR_CONTROL:
                state = m_aCurCarDef[4];
                break;
            default:
                state = 0;
                break;
        }
        return state;
    }

    @Override
    public void importCarDate(KFile file) throws Exception {
        importData(file);
    }

    /**
     * Rebuilds the object from exportData's stream: reads the header, then allocates fresh arrays
     * of the sizes init uses and fills them. The current rows end up as separate arrays, not
     * aliases of a table row as after init. A kind not listed reads only the header.
     */
    public void importData(KFile dis) throws Exception {
        goodsType = dis.readInt();
        m_sName = dis.readUTF();
        m_nLevel = dis.readInt();
        m_Status = dis.readInt();
        // ------------------------------------------------------------------

        m_nEquipmentKind = dis.readInt();
        m_nId = dis.readInt();
        m_sInfo = dis.readUTF();
        sellMoney = dis.readInt();
        switch (m_nEquipmentKind) {
            // 人
            case KIND_PEO_GUN: // 人武器
                // Array.newInstance with dimensions {10, 7} builds the same int[10][7] shape that
                // init allocates.
                m_aPeoAtt = (int[][]) Array.newInstance(int.class, new int[] {10, 7});
                m_aCurPeoAtt = new int[7];
                m_aCarAttEffectID = dis.read();
                importPeopleGun(dis);
                break;
            case KIND_PEO_CLOTHES: // 人衣服
                // 人饰品
            case KIND_PEO_ARMOR:
                m_aPeoDef = (int[][]) Array.newInstance(int.class, new int[] {10, 6});
                m_aCurPeoDef = new int[6];
                importPeopleDefence(dis);
                break;
            // 汽车
            case KIND_CAR_MAIN_GUN: // 汽车主武器
                // 汽车副武器
            case KIND_CAR_SEC_GUN:
                // 汽车导弹
            case KIND_CAR_MISSILE:
                m_aCarAtt = (int[][]) Array.newInstance(int.class, new int[] {10, 9});
                m_aCurCarAtt = new int[9];
                m_aCarAttEffectID = dis.read();
                importCarAttack(dis);
                break;
            case KIND_CAR_CONTROL: // 汽车控制部件
                m_aCarDef = (int[][]) Array.newInstance(int.class, new int[] {10, 9});
                m_aCurCarDef = new int[9];
                importCarDefence(dis);
                break;
        }
    }

    @Override
    public void importPerDate(KFile file) throws Exception {
        importData(file);
    }

    /**
     * goodsType 3 opens the car database and 1 the person one; for any other value the shared
     * table opened earlier is used as it is. The row is looked up by the ID as a string, and the
     * description column differs: 28 for car rows, 24 for person rows.
     */
    public void init() {
        if (goodsType == 3) {
            openEquipmentDataBase(0);

        } else if (goodsType == 1) {
            openEquipmentDataBase(1);

        }
        String[] str = m_dbEquipment.getRow("" + m_nId);
        if (goodsType == 3) {
            m_sInfo = str[28];
        } else if (goodsType == 1) {
            m_sInfo = str[24];
        }
        m_sName = str[1];
        // Column 2 picks the kind, which decides both the table shape and which growth columns the
        // init method reads.
        m_nEquipmentKind = Integer.parseInt(str[2]);
        m_nNeedLevel = Integer.parseInt(str[3]);
        switch (m_nEquipmentKind) {
            case KIND_PEO_GUN: // 身体武器
            // Kind 2 is also built with the person-weapon table and growth columns.
            case 2:
                m_aPeoAtt = (int[][]) Array.newInstance(int.class, new int[] {10, 7});
                m_aCurPeoAtt = new int[7];
                initPeoGun(str);
                break;
            // 身体衣服
            case KIND_PEO_CLOTHES:
                // 饰品
            case KIND_PEO_ARMOR:
                m_aPeoDef = (int[][]) Array.newInstance(int.class, new int[] {10, 6});
                m_aCurPeoDef = new int[6];
                initPeoDefence(str);
                break;

            // 汽车主武器
            case KIND_CAR_MAIN_GUN:

                // 汽车副武器
            case KIND_CAR_SEC_GUN:

                // 汽车导弹
            case KIND_CAR_MISSILE:

                m_aCarAtt = (int[][]) Array.newInstance(int.class, new int[] {10, 9});
                m_aCurCarAtt = new int[9];
                initCarAtt(str);
                break;
            // 汽车控制部件
            case KIND_CAR_CONTROL:
                m_aCarDef = (int[][]) Array.newInstance(int.class, new int[] {10, 9});
                m_aCurCarDef = new int[9];
                initCarDefence(str);
                break;
        }
    }

    /**
     * Adds deltaNum to the current ammo (column 1) and clamps the result to 0..the level's full
     * value. With a full value of 30 and current 25, +10 gives 30 and -40 gives 0. It needs a
     * car-weapon kind, since it reads m_aCurCarAtt and the car-attack row from getAttbute.
     */
    public void operateBullet(int deltaNum) {
        int[] equipmentCarAttr = this.getAttbute();
        m_aCurCarAtt[1] = m_aCurCarAtt[1] + deltaNum;
        if (m_aCurCarAtt[1] > equipmentCarAttr[1]) {
            m_aCurCarAtt[1] = equipmentCarAttr[1];
        }

        if (m_aCurCarAtt[1] < 0) {
            m_aCurCarAtt[1] = 0;
        }

    }

    /**
     * Drops every table and current row; afterwards the getters and updataValue need init or
     * importData to run first.
     */
    public void release() {
        m_aPeoAtt = null;

        m_aPeoDef = null;

        m_aCarAtt = null;

        m_aCarDef = null;

        m_aCurPeoAtt = null;

        m_aCurPeoDef = null;

        m_aCurCarAtt = null;

        m_aCurCarDef = null;
    }

    /**
     * Refills one current value from the level's full row. For car weapons, part 1 is range
     * (column 2) and part 2 is ammo (column 1). For car control, part 0 is HP and parts 1 and 2
     * are columns 2 and 3. Other parts and kinds change nothing.
     */
    public void resumeTankEquip(int part) {
        int[] equipmentCarAttr = this.getAttbute();
        switch (m_nEquipmentKind) {
            case KIND_CAR_MAIN_GUN:
            case KIND_CAR_SEC_GUN:
            case KIND_CAR_MISSILE:
                switch (part) {
                    case 1:
                        m_aCurCarAtt[2] = equipmentCarAttr[2];
                        break;
                    case 2:
                        m_aCurCarAtt[1] = equipmentCarAttr[1];
                        break;
                }
                break;

            case KIND_CAR_CONTROL:
                switch (part) {
                    case 0:
                        m_aCurCarDef[0] = equipmentCarAttr[0];
                        break;
                    case 1:
                        m_aCurCarDef[2] = equipmentCarAttr[2];
                        break;
                    case 2:
                        m_aCurCarDef[3] = equipmentCarAttr[3];
                        break;
                }
                break;

        }
    }

    public void setAttEffectID(int id) {
        m_aCarAttEffectID = id;
    }

    /**
     * Writes column 5 of the current car-weapon row, a column init leaves at 0; the level table is
     * not touched.
     */
    public void setExtraStateType(int type) {
        m_aCurCarAtt[5] = type;
    }

    /**
     * Copies this equipment into dst. Level tables are shared by reference, while each current row
     * is copied into dst's own array, allocated at init sizes when missing. Later play on one
     * object's current row therefore does not reach the other's.
     */
    public void sleepCopy(Equipment dst) {
        dst.m_nEquipmentKind = m_nEquipmentKind;
        dst.m_nLevel = m_nLevel;
        dst.m_aPeoAtt = m_aPeoAtt;
        if (dst.m_aCurPeoAtt == null) {
            dst.m_aCurPeoAtt = new int[7];
        }
        if (m_aCurPeoAtt != null) {
            System.arraycopy(m_aCurPeoAtt, 0, dst.m_aCurPeoAtt, 0,
                    m_aCurPeoAtt.length);
        }

        dst.m_aPeoDef = m_aPeoDef;
        if (dst.m_aCurPeoDef == null) {
            dst.m_aCurPeoDef = new int[6];
        }
        if (m_aCurPeoDef != null) {
            System.arraycopy(m_aCurPeoDef, 0, dst.m_aCurPeoDef, 0,
                    m_aCurPeoDef.length);
        }
        dst.m_aCarAtt = m_aCarAtt;
        if (dst.m_aCurCarAtt == null) {
            dst.m_aCurCarAtt = new int[9];
        }
        if (m_aCurCarAtt != null) {
            System.arraycopy(m_aCurCarAtt, 0, dst.m_aCurCarAtt, 0,
                    m_aCurCarAtt.length);
        }

        dst.m_aCarAttEffectID = m_aCarAttEffectID;

        dst.m_aCarDef = m_aCarDef;
        if (dst.m_aCurCarDef == null) {
            dst.m_aCurCarDef = new int[9];
        }
        if (m_aCurCarDef != null) {
            System.arraycopy(m_aCurCarDef, 0, dst.m_aCurCarDef, 0,
                    m_aCurCarDef.length);
        }
        dst.m_Status = m_Status;
        dst.m_nSpriteID = m_nSpriteID;
        dst.m_nNeedLevel = m_nNeedLevel;
        dst.goodsType = goodsType;
        // The copy's ID encodes the level: ID 12 at level 3 becomes 12 + 3 * 100 = 312.
        dst.m_nId = m_nId + m_nLevel * 100;
        dst.m_sInfo = m_sInfo;
        dst.m_sName = m_sName;
        dst.buyMoney = buyMoney;
        dst.sellMoney = sellMoney;
        dst.count = count;
        dst.m_nBuyMethod = m_nBuyMethod;
        dst.m_nType = m_nType;
        dst.m_nEffectID = m_nEffectID;
    }

    /**
     * An upgrade only runs below MAX_LEVEL: it saves the old level in m_nTempLevel, takes the
     * given level clamped to 9 and recomputes. At max it only records the level. false restores
     * m_nTempLevel when the level is at least 1 and ignores the argument: from level 2,
     * updata(true, 5) gives 5, then updata(false, 0) gives 2.
     */
    public void updata(boolean isUpgrade, short level) {
        if (isUpgrade) {
            if (m_nLevel < MAX_LEVEL) {
                m_nTempLevel = m_nLevel;
                m_nLevel = level;
                if (m_nLevel > MAX_LEVEL) {
                    m_nLevel = MAX_LEVEL;
                }
                updataValue();
            } else {
                m_nTempLevel = m_nLevel;
            }
        } else {
            if (m_nLevel >= 1) {
                m_nLevel = m_nTempLevel;
                updataValue();
            }
        }
    }

    /**
     * Applies updata, then returns a new snapshot made by sleepCopy whose ID carries the new
     * level; this object keeps the changed level too.
     */
    public Equipment updateLv(boolean up, short val) {
        updata(up, val);
        Equipment dst = new Equipment();
        sleepCopy(dst);
        return dst;
    }
}
