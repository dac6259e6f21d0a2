/*
 * A tank unit that fights through four equipment slots: main gun, secondary gun, missile and
 * armor. Slot attributes, scaled by the static ex bonus fields shared by every tank, give its
 * armor, defence, evasion, speed and damage. An incoming hit goes through byAttack, which rolls to
 * hit, unpacks a status effect from the top byte, subtracts defence and applies the damage through
 * operateArmoring. That method clamps armor and sets isDead. shoot packs a missile's status into
 * the top byte before calling the enemy's byAttack, and exportData and importData must keep the
 * same field order.
 */
package game;

import Actor.Player;

import basic.KFile;
import basic.KUtils;

import db.KDBTable;

//坦克
public class Tank extends Player {
    //坦克装备格 统一为(0--主炮 1--副炮 2--导弹 3--装甲)
    private int m_nAllArmoring = 100;//最大防护力
    /**
     * Current armor, used as hit points; operateArmoring keeps it between 0 and getAllArmor().
     */
    public int m_nArmoring = 10;//防护力
    /**
     * Holds the last amount passed to operateArmoring, negative for damage, until resetBout sets
     * it back to 0.
     */
    public int m_nOffsetArmoring;//本次防护力变化值
    public int m_nAllBulletNum;//最大弹药
    public int m_nBulletNum;//弹药容量
    public int m_nMainGunBulletNum; //坦克第一重炮弹数量
    public int m_nMainGunBulletTotal;//坦克第一重炮弹最大数量
    public int m_nDaoDanBulletTotal;//巡航弹最大数量
    /**
     * The constructor gives it length 4. getShun, getDefence and getAttackSpeed read slot 3 with
     * no null check, so armor must be fitted before those run.
     */
    private Equipment[] m_cEquipment;
    public int m_nTankID; //坦克id
    /**
     * -1 means no soldier is aboard; the constructor sets it.
     */
    private int m_nSoldierID; //搭载士兵id
    /**
     * 命中率
     */
    private int m_nHit = 100;
    /**
     * Subtracted from acid's 5 percent per turn in performStatusAttack, floored at 0; a value of 2
     * leaves 3 percent.
     */
    public static short deAcidity;//去除酸性持续扣血值

    public static short exDoublePro;//计算双击概率的百分比 非百分比相加
    public static short exDoubles;//计算双击的百分比 非百分比相加
    /**
     * These bonuses are static, so every tank shares them. Each Percent field scales a base as
     * base*(100+percent)/100, with integer division, before the matching flat field is added: base
     * 200, percent 10, flat 5 gives 225.
     */
    public static short exHP;
    public static short exHPPercent;
    public static short exDefence;
    public static short exDefencePercent;
    public static short exSpeed;
    public static short exMainAttack;
    public static short exMainAttackPercent;
    public static short exSencendAttack;
    public static short exSencendAttackPercent;
    public static short exMissileAttack;
    public static short exMissileAttackPercent;

    public static final int m_nHPOffX = 0;

    /**
     * Sets armor to 1000 and leaves every slot empty until initEquipment, importData or a setter
     * fills it.
     */
    public Tank(int tankID) {
        m_nArmoring = 1000;
        m_nAllArmoring = 1000;
        m_sName = "aa";
        isDead = false;
        m_cEquipment = new Equipment[4];
        m_nTankID = tankID;
        m_nSoldierID = -1;
        className = "tank";
    }

    @Override
    public void exportData(KFile file) throws Exception {
		// importData reads these values in exactly this order after super.importData, so any
		// change here must be mirrored there.
		super.exportData(file);
		file.writeUTF(m_sName);
		file.writeInt(m_nAllArmoring);
		file.writeInt(m_nArmoring);
		file.writeInt(m_nAllBulletNum);
		file.writeInt(m_nBulletNum);
		file.writeInt(m_nSoldierID);
		file.writeInt(m_nTankID);
		file.writeBoolean(isDead);
		// Each slot is written as a flag byte: 1 followed by id, kind and the equipment's own
		// data, or 0 alone for an empty slot.
		for(int i=0;i<m_cEquipment.length;i++)
		{
			if(m_cEquipment[i]!=null){
			file.writeByte(1);
			file.writeInt(m_cEquipment[i].m_nId);
			file.writeInt(m_cEquipment[i].m_nEquipmentKind);
			m_cEquipment[i].exportData(file);
			}
			else
			{
			file.writeByte(0);
			}
		}
	}
	@Override
	public void importData(KFile file) throws Exception {
		super.importData(file);
		m_sName=file.readUTF();
		m_nAllArmoring=file.readInt();
		m_nArmoring=file.readInt();
		m_nAllBulletNum=file.readInt();
		m_nBulletNum=file.readInt();
		m_nSoldierID=file.readInt();
		m_nTankID=file.readInt();
		isDead=file.readBoolean();
		// A slot whose flag is 0 is left untouched rather than set to null.
		for(int i=0;i<m_cEquipment.length;i++){
			if(file.readByte()==1){
				int id=file.readInt();
				int kind=file.readInt();
				m_cEquipment[i]=new Equipment(id);
				// goodsType 3 is the same value initEquipment gives its equipment.
				m_cEquipment[i].goodsType=3;
				m_cEquipment[i].m_nEquipmentKind=kind;
				m_cEquipment[i].importData(file);
			}
		}
	}
    /**
     * 初始化装备
     */
    public void initEquipment() {
    	String data[]=null;
    	// The table is opened once and kept in Soldier.m_dbActor for reuse; an open failure is
    	// only printed and execution continues.
    	try {
			if (Soldier.m_dbActor == null) {
				Soldier.m_dbActor = KDBTable.openDB("/data/chushi.db");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Column 0 holds row ids, scanned for m_nDbID; if no row matches, rowIndex stays 0 and the
		// first row is used.
		short nID[]=(short[]) Soldier.m_dbActor.getColumIndex(0);
		int rowIndex=0;
		for(int i=0;i<nID.length;i++){
			if(nID[i]==m_nDbID){
				rowIndex=i;		
				break;
			}
		}
		data=Soldier.m_dbActor.getRowFromIndex(rowIndex);
		// Column 7 is parsed as the double-attack rate and column 8 becomes the name.
		m_nDoubleAttack=Integer.parseInt(data[7]);
		m_sName=data[8];
		System.out.println(m_sName);
		// The equipment database stays open while the Equipment objects are built and init() runs;
		// it is closed only after that loop.
		Equipment.openEquipmentDataBase(0);
    	// Only ids 120 to 126 get a loadout; any other id leaves all four slots empty.
    	switch (m_nDbID) {
		case 120:
			m_cEquipment[0] =new Equipment(1);//主炮
			m_cEquipment[1] =new Equipment(6);//副炮
			m_cEquipment[2] =new Equipment(11);//导弹
			m_cEquipment[3]=new Equipment(16);//装甲
			break;
		case 121:
			m_cEquipment[0] =new Equipment(2);//主炮
			m_cEquipment[1] =new Equipment(7);//副炮
			m_cEquipment[2] =new Equipment(12);//导弹
			m_cEquipment[3]=new Equipment(17);//装甲
			break;
		case 122:
			m_cEquipment[0] =new Equipment(21);//主炮
			m_cEquipment[1] =new Equipment(8);//副炮
			m_cEquipment[2] =new Equipment(13);//导弹
			m_cEquipment[3]=new Equipment(18);//装甲
			break;
		case 123:
			m_cEquipment[0] =new Equipment(3);//主炮
			m_cEquipment[1] =new Equipment(22);//副炮
			m_cEquipment[2] =new Equipment(13);//导弹
			m_cEquipment[3]=new Equipment(18);//装甲
			break;
		case 124:
			m_cEquipment[0] =new Equipment(3);//主炮
			m_cEquipment[1] =new Equipment(8);//副炮
			m_cEquipment[2] =new Equipment(23);//导弹
			m_cEquipment[3]=new Equipment(18);//装甲
			break;
		case 125:
			m_cEquipment[0] =new Equipment(3);//主炮
			m_cEquipment[1] =new Equipment(8);//副炮
			m_cEquipment[2] =new Equipment(13);//导弹
			m_cEquipment[3]=new Equipment(18);//装甲
			break;
		case 126:
			m_cEquipment[0] =new Equipment(3);//主炮
			m_cEquipment[1] =new Equipment(8);//副炮
			m_cEquipment[2] =new Equipment(13);//导弹
			m_cEquipment[3]=new Equipment(18);//装甲
			break;
		}
    	for(int i=0;i<m_cEquipment.length;i++){
    		if(m_cEquipment[i]!=null){
    			m_cEquipment[i].goodsType=3;
    			m_cEquipment[i].init();
    		}
    	}
    	Equipment.closeEquipmentDataBase();
    	// Attribute 0 of the armor replaces the constructor's 1000 for both maximum and current
    	// armor.
    	if(m_cEquipment[3]!=null){
    		m_nAllArmoring =m_nArmoring = m_cEquipment[3].getAttbute()[0];//装甲第0位为防护力
    	}
		switch (m_nDbID) {
		case 120:
				break;
		case 121:
				break;
		case 122:
				break;
		}
    }

    public boolean isDead;
    /**
     * Count of active status effects, changed only through addStatusNum and reduStatusNum.
     */
    private byte statusNum = 0;

    private int m_nAcidCount;
    private int m_nElecCount;
    private int m_nFireCount;

    /**
     * The index is also the bit position in m_nStatus: 1 slack, 2 fire, 3 acid. The bit is only
     * set if it is clear, so the count is not raised twice for the same effect.
     */
    private void addExtraAttack(int index) {
        switch (index) {
            case 1:

                if (!isStatus(1)) {
                    m_nElecCount = 0;
                    m_nStatus |= 1 << 1;
                    addStatusNum();//松弛状态
                }
                break;
            case 2:
                if (!isStatus(2)) {
                    m_nFireCount = 0;
                    m_nStatus |= 1 << 2;
                    addStatusNum();//引火状态
                }
                break;
            case 3:
                if (!isStatus(3)) {
                    m_nAcidCount = 0;
                    m_nStatus |= 1 << 3;
                    addStatusNum();//酸性状态
                }
                break;
        }
    }

    /**
     * Evasion is attribute 4 of the armor slot.
     */
    private int getShun() {
        return m_cEquipment[3].getCurAttbute()[4];
    }

    /**
     * Each attacker level removes 2 points of evasion: evasion 30 against level 5 leaves 20.
     */
    private int getShunPercent(int toShun) {
        return getShun() - toShun * 2;
    }

    /**
     * The hit lands if the roll is at or below attacker hit minus adjusted evasion; hit 90,
     * evasion 30, level 5 gives a threshold of 70. The low 24 bits are the damage. Returns true
     * only when the hit lands.
     */
    public boolean byAttack(int nAttack, Enemy pSolider) {
        boolean bATK = false;
        int nAtt = 0;
        int nDef = 0;
        int extAtt;
        nAttack = Math.abs(nAttack);
        m_bIsShowHP = true;
        if (KUtils.getRandomNum(0, 100) <= pSolider.getHit() - getShunPercent(pSolider.m_nLevel)) {//命中判定
            //高8位为附加状态攻击
            extAtt = ((nAttack >>> 24) & 0xff);
            if (extAtt > 0) {
                // The status effect is applied only when this second roll is above 70.
                if (KUtils.getRandomNum(0, 100) > 70) {
                    addExtraAttack(extAtt);
                }
            }
            nAttack &= 0xffffff;
            nDef = getDefence();
            // When defence absorbs the whole attack, chip damage still applies: 1 to 9 for attacks
            // under 100, and 10 to 20 otherwise.
            if (nAttack < 100 && nAttack - nDef <= 0) {
                nAtt = KUtils.getRandomNum(1, 9);
            } else if (nAttack >= 100 && nAttack - nDef <= 0) {
                nAtt = KUtils.getRandomNum(10, 20);
            } else {
                nAtt = nAttack - nDef;
            }

            reduceArmor(nAtt, false);
            bATK = true;
        }
        return bATK;
    }

    /**
     * Percent mode takes nAtt percent of current armor plus 1: with 1000 armor and 5 percent, 51
     * is removed.
     */
    private void reduceArmor(int nAtt, boolean isPercent) {
        if (isPercent) {
            operateArmoring(-((m_nArmoring * nAtt / 100) + 1));
        } else {
            operateArmoring(-nAtt);
        }
    }

    private int getDefence() {
        // Defence is armor attribute 1 scaled by the static bonuses; 80 with exDefencePercent 25
        // and exDefence 10 gives 110.
        return (m_cEquipment[3].getCurAttbute()[1] * (Tank.exDefencePercent + 100) / 100) + Tank.exDefence;
    }

    public void addStatusNum() {
        statusNum++;
    }

    public void reduStatusNum() {
        statusNum--;
    }

    public void repairTK() {//补给
        m_nArmoring = getAllArmor();
        isDead = false;
    }

    public void resetBout() {
        m_nOffsetArmoring = 0;
    }

    /**
     * isDead is recomputed on every call, so healing above 0 clears it.
     */
    public void operateArmoring(int num) {
        m_nArmoring += num;
        m_nOffsetArmoring = num;
        if (m_nArmoring <= 0) {
            m_nArmoring = 0;
            isDead = true;
        } else {
            isDead = false;
        }

        // The cap uses getAllArmor, which includes the static HP bonuses.
        if (m_nArmoring > getAllArmor()) {
            m_nArmoring = getAllArmor();
        }
        m_bIsShowHP = true;
    }

    public void relieveElec() {
        m_nStatus &= ~(1 << 1);
        reduStatusNum();
    }
    /**
     * 对战时状态攻击
     * @return
     */
    public boolean performStatusAttack() {//松弛状态时返回false
        boolean isOver = true;
        if ((m_nStatus & (1 << 3)) != 0) {
            int n = Math.max(5-deAcidity,0);
            reduceArmor(n,true);
        }
        if ((m_nStatus & (1 << 1)) != 0) {//松驰
            m_nStatus &= ~(1 << 1);
            reduStatusNum();
            isOver = false;
        }
        if ((m_nStatus & (1 << 2)) != 0) {
            reduceArmor(5, true);
            m_nFireCount++;
            if (m_nFireCount > 2) {
                m_nStatus &= ~(1 << 2);
                reduStatusNum();
            }
        }
        return isOver;
    }
    public void relieveFire(){
    	 m_nStatus &= ~(1 << 2);
         reduStatusNum();
    }
    public  void relieveIce(){
    	m_nStatus &= ~(1 << 5);
        reduStatusNum();
    }
    public  void relieveAcid(){
    	m_nStatus &= ~(1 << 3);
        reduStatusNum();
    }
	@Override
	public Equipment[] getEquipment() {
		return m_cEquipment;
	}

    public int getAllArmor() {
        // A base of 1000 with exHPPercent 20 and exHP 50 gives 1250.
        return (m_nAllArmoring *(100+exHPPercent) /100 ) + Tank.exHP;
    }

    public int getConstMoney() {
        // Repair cost is a third of the missing armor: 300 missing costs 100.
        return (getAllArmor() - m_nArmoring) / 3;
    }

    public int getAttackSpeed() {
        // Only the array is checked; slot 3 must be filled or this throws.
        return m_cEquipment != null ? m_cEquipment[3].getCurAttbute()[5] + Tank.exSpeed : 1;
    }

    @Override
    public int getRealAttribute(int nClass, int nID) {
        int nV = 0;
        int cb[] = m_cEquipment[nClass] != null ? m_cEquipment[nClass].getCurAttbute() : null;
        switch (nID) {
            case 0://获取威力
                nV =  cb == null ? 0 : getRealAttack(nClass,cb[0]);
                break;
            case 1://获取防御
                nV = getDefence();
                break;
            case 2://获取闪躲
                nV = getShun();
                break;
            case 3://获取命中率
                nV = (cb == null ? 0 : cb[3]) + m_nHit;
                break;
            case 4://获取双击率
                nV = m_nDoubleAttack * (100+exDoublePro)/100;
                break;
        }

        return nV;
    }

    /**
     * Slot 3 or any other index returns 0.
     */
    public int getRealAttack(int nIndex,int nBaseAttack){
    	int nRealAttack=0;
    	if(nIndex==0){
    		nRealAttack=(nBaseAttack*(exMainAttackPercent+100)/100)+exMainAttack;
    	}
    	else if(nIndex==1){
    		nRealAttack=(nBaseAttack*(exSencendAttackPercent+100)/100)+exSencendAttack;
    	}
    	else if(nIndex==2){
    		nRealAttack=(nBaseAttack*(exMissileAttackPercent+100)/100)+exMissileAttack;
    	}
    	return nRealAttack;
    }
    @Override
    public int getAttack(int n) {
        // On a double, (100+exDoubles) percent of n is added, so with exDoubles 0 a 40 becomes 80.
        // isDouble is left set for shoot to read and clear.
        if (KUtils.getRandomNum(0, 100) <= (m_nDoubleAttack * (100+exDoublePro)/100)){//双击判定
            n += (100+exDoubles) * n / 100;
            isDouble = true;
        }
        return n;
    }

    /**
     * When b is true, the removed gun goes back to the inventory and the new one is taken out of
     * it. Ammo capacity moves by attribute 1 of each gun. If ammo was full before the swap it
     * stays full; otherwise it is capped at the new maximum.
     */
    public void setSceondGun(Equipment equipment, boolean b) {
        int count = 0;

        if (m_nBulletNum == m_nAllBulletNum) {
            count = 1;
        }

        if (m_cEquipment[1] != null) {
            int cb[] = m_cEquipment[1].getAttbute();
            if (b) {
                Player.addGoods(m_cEquipment[1]);
            }
            m_nAllBulletNum -= cb[1];
            m_cEquipment[1] = null;
        }
        if (equipment != null) {
            m_cEquipment[1] = equipment;
            if (b) {
                Player.dellGoods(equipment);
            }
            int cb[] = m_cEquipment[1].getAttbute();
            m_nAllBulletNum += cb[1];

            if (m_nBulletNum > m_nAllBulletNum || count != 0) {
                m_nBulletNum = m_nAllBulletNum;
            }
        } else if (m_nBulletNum > m_nAllBulletNum) {
            m_nBulletNum = m_nAllBulletNum;
        }
    }

    /**
     * The same swap rules as setSceondGun, applied to slot 0.
     */
    public void setMainGun(Equipment equipment, boolean b) {
        int count = 0;

        if (m_nBulletNum == m_nAllBulletNum) {
            count = 1;
        }

        if (m_cEquipment[0] != null) {
            int cb[] = m_cEquipment[0].getAttbute();
            if (b) {
                Player.addGoods(m_cEquipment[0]);
            }

            m_nAllBulletNum -= cb[1];
            m_cEquipment[0] = null;
        }

        if (equipment != null) {
            m_cEquipment[0] = equipment;
            if (b) {
                Player.dellGoods(equipment);
            }

            int cb[] = m_cEquipment[0].getAttbute();
            m_nAllBulletNum += cb[1];
            if (m_nBulletNum > m_nAllBulletNum || count != 0) {
                m_nBulletNum = m_nAllBulletNum;
            }
        } else if (m_nBulletNum > m_nAllBulletNum) {
            m_nBulletNum = m_nAllBulletNum;
        }
    }

    /**
     * The same swap rules as setSceondGun, applied to slot 2.
     */
    public void setMissile(Equipment equipment, boolean b) {
        int count = 0;

        if (m_nBulletNum == m_nAllBulletNum) {
            count = 1;
        }

        if (m_cEquipment[2] != null) {
            int cb[] = m_cEquipment[2].getAttbute();
            if (b) {
                Player.addGoods(m_cEquipment[2]);
            }
            m_nAllBulletNum -= cb[1];
            m_cEquipment[2] = null;
        }

        if (equipment != null) {
            m_cEquipment[2] = equipment;
            if (b) {
                Player.dellGoods(equipment);
            }
            int cb[] = m_cEquipment[2].getAttbute();
            m_nAllBulletNum += cb[1];
            if (m_nBulletNum > m_nAllBulletNum || count != 0) {
                m_nBulletNum = m_nAllBulletNum;
            }

        } else if (m_nBulletNum > m_nAllBulletNum) {
            m_nBulletNum = m_nAllBulletNum;
        }
    }

    public void setMainControl(Equipment equipment, boolean b) {
        // Keeps the armor share in hundredths of a percent: 600 of 1000 gives 6000, so a new
        // maximum of 1500 gives 900. Removing armor without a replacement leaves current armor
        // unchanged.
        int ratio = m_nArmoring * 10000 / getAllArmor();
        if (m_cEquipment[3] != null) {
            int cb[] = m_cEquipment[3].getAttbute();
            if (b) {
                Player.addGoods(m_cEquipment[3]);
            }
            m_nAllArmoring -= cb[0];

            m_cEquipment[3] = null;
        }

        if (equipment != null) {
            m_cEquipment[3] = equipment;
            if (b) {
                Player.dellGoods(equipment);
            }
            int cb[] = m_cEquipment[3].getAttbute();
            m_nAllArmoring += cb[0];
            m_nArmoring = getAllArmor() * ratio / 10000;
        }
    }

    public void setSoldier(int n) {
        m_nSoldierID = n;
    }

    public int getSoldier() {
        return m_nSoldierID;
    }

    /**
     * Hit chance is m_nHit plus weapon accuracy minus enemy evasion. Damage is the scaled attack,
     * possibly doubled, times the soldier's bonus percent for that slot.
     */
    public boolean shoot(int nClass, Enemy enemy, Soldier s) {
        boolean b = false;

        int n = 0;

        enemy.m_bIsShowHP = true;
        int cb[] = m_cEquipment[nClass].getCurAttbute();
        n = m_nHit + cb[3] - enemy.m_nShun;
        if (KUtils.getRandomNum(0, 100) <= n) {
            int attack = getAttack(getRealAttack(nClass,cb[0])) * (s.Bonus[nClass]) / 100;
            int m_nExtraAttack = 0;

            // The double flag is copied and then cleared, so it does not carry over to the next
            // shot.
            boolean isDouble = this.isDouble;
            this.isDouble = false;
            //导弹的附加状态存入高8位
            if (nClass == 2) {
                // The missile's status index goes into the top byte, the same layout byAttack here
                // unpacks.
                if (cb[5] != 0) {
                    m_nExtraAttack = cb[5] << 24;
                    attack |= m_nExtraAttack;
                }
            }
            m_cEquipment[nClass].setExtraStateType(0);
            b = enemy.byAttack(attack, cb[3], isDouble);
        }
        return b;
    }

    /**
     * Each slot is released and the array is dropped; any method that reads a slot fails after
     * this call.
     */
    public void release(){
    	if(m_cEquipment!=null){
    		for(int i=0;i<m_cEquipment.length;i++){
    			if(m_cEquipment[i]!=null){
    				m_cEquipment[i].release();
    				m_cEquipment[i]=null;
    			}
    		}
    		m_cEquipment=null;
    	}

    }
}
