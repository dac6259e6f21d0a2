/*
 * Models a combat soldier: base stats, three equipment slots, status effects and hit points, all
 * extending Player. init() reads the base stats from a database row, then fills default gear and
 * adds that gear's attributes. byAttack resolves incoming damage, shoot resolves outgoing damage,
 * and performStatusAttack applies the fire, poison and skip-turn effects each turn. exportData and
 * importData write and read the same fields in the same order. The static ex* bonuses are shared
 * by every Soldier instance.
 */
package game;

import Actor.Player;

import basic.KFile;
import basic.KSpriteX;
import basic.KUtils;

import db.KDBTable;

public class Soldier extends Player {
	/**
	 * Set to true when HP reaches zero in operateHP or killDeadSoldier; cleared by reLiveSoldier
	 * or restored by importData.
	 */
	public boolean isDead;

	/**
	 * Slot indexes into m_cEquipment. Weapon attributes feed attack, hit and attack speed; clothes
	 * and corselet feed max HP, defence and dodge.
	 */
	public static final byte EQUIP_ARMAMENT = 0; // 武器
	public static final byte EQUIP_CLOTHES = 1; // 衣服
	public static final byte EQUIP_CORSELET = 2; // 盔甲

	/**
	 * Compared against m_nID and m_nDbID in initEquipment to pick default gear.
	 */
	public static final short ROLE_JIE_KE = 100; // 荆轲
	public static final short ROLE_JIE_RUI = 101; // 结绥
	public static final short ROLE_KE_LIN = 102; // 柯林
	public static final short ROLE_TOM = 103; // 汤姆
	public static final short ROLE_SHOU_NV = 104; // 首女
	public static final short ROLE_KE_LI_SI = 105; // 克里斯

	/**
	 * Opened lazily in init and closed and nulled at the end of it, so each init call reopens the
	 * table.
	 */
	public static KDBTable m_dbActor = null;

	public KSpriteX normalKscripteX;// 角色的移动状态主图片
	public KSpriteX deadKscripteX;// 角色的死亡状态主图片

	public int m_nAttack; // 攻击// soldier
	private int m_nDefence; // 防御// soldier
	public int m_nHit = 100; // 命中// soldier
	public int m_nShun; // 闪避// soldier
	private int m_nAttackSpeed; // 攻击速度// soldier
	private int m_nTankID;
	private Equipment[] m_cEquipment; // 装备

	/**
	 * Base max HP before the static bonuses; read it through getAllHP to get the effective value.
	 */
	private int m_nAllHP = 100; // 当前生命上限// soldier
	public int m_nCurHP = 50; // 当前生命值// soldier

	public int m_nID;

	public boolean isRenew = false;
	/**
	 * Held as shorts but persisted as ints, so importData truncates any value outside the short
	 * range.
	 */
	public short[] Bonus = {100, 100, 100, 100, 100};// 5个属性，武器，衣服，盔甲加成//soldier

	/**
	 * Number of active status effects; addExtraAttack adds nothing once it reaches 2, and
	 * reLiveSoldier and resumeHP reset it to 0.
	 */
	private byte statusNum = 0;

	/**
	 * Counts fire ticks and is reset when a new burn starts, so the burn clears after its third
	 * tick.
	 */
	private int m_nFireCount;// 连续烧伤的次数
	private int m_nElecCount;// 连续麻痹的次数
	private int m_nAcidCount;// 连续中毒的次数
	private int m_nShakeCount;// 连续被震的次数

	// 额外的加成的参数
	public static short exHP;// hp extra
	/**
	 * These are static, so every soldier shares them; flat values are added after the percent
	 * bonus.
	 */
	public static short exAttack;// attack
	public static short exDefence;// defence

	public static short exSpeed;// speed
	public static short exDoubles;
	public static short exDoublePro;

	/**
	 * A percent value p scales a base by (p+100)/100, e.g. base 200 with p 10 gives 220.
	 */
	public static short exHPPercent;// HP %
	public static short exAttackPercent;// attack %
	public static short exDefencePercent;// defence %
	/**
	 * Lowers the poison tick from 5 percent of current HP; Math.max keeps it from going negative.
	 */
	public static short dePoison;

	/**
	 * Last signed offset passed to operateHP.
	 */
	public int m_nOffsetHP;

	public Soldier(int id) {
		// Slots start empty; init must run to load stats and default gear.
		m_nID = id;
		isDead = false;
		m_nTankID = -1;
		m_cEquipment = new Equipment[3];
		className = "soldier";
	}

	private void addExtraAttack(int kind) {
		// kind is a bit index into m_nStatus: 2 (mask 4) burns, 4 (mask 0x10) poisons, 5 (mask
		// 0x20) makes performStatusAttack skip a turn. Other kinds are ignored, and a status
		// already set does not raise the count.
		if (statusNum >= 2)
			return;
		switch (kind) {
		case 2:
			if (!isStatus(kind)) {
				m_nFireCount = 0;
				m_nStatus |= (1 << kind);
				addStatusNum();
			}
			break;
		case 4:
			if (!isStatus(kind)) {
				m_nStatus |= (1 << kind);
				addStatusNum();
			}
			break;
		case 5:
			if (!isStatus(kind)) {
				m_nStatus |= (1 << kind);
				addStatusNum();
			}
			break;
		}
	}

	private int getShunPercent(int level) {
		// Dodge drops 2 per attacker level, e.g. shun 30 against level 5 gives 20.
		return m_nShun - 2 * level;
	}

	public void addStatusNum() {
		statusNum++;
	}

	public void alterHP() {
		// Sets HP to 1 without touching isDead.
		this.m_nCurHP = 1;
	}

	// 当士兵被攻击的时候
	// 伤害值 攻击者
	public boolean byAttack(int attack, Enemy enemy) {
		// Returns true when the blow lands. Hit chance is enemy hit minus adjusted dodge, e.g. 90
		// - (30 - 2*5) = 70. Negative values are flipped before unpacking.
		if (attack < 0) {
			attack = -attack;
		}
		boolean shun = false;
		m_bIsShowHP = true;
		int hitChance = enemy.getHit() - getShunPercent(enemy.m_nLevel); // 计算命中率
		if (KUtils.getRandomNum(0, 100) <= hitChance) {
			// 高8位为附加攻击的类型
			int percent = attack >>> 24 & 0xff;
			// The top 8 bits carry an extra-attack kind and the low 24 bits carry damage. For
			// example, (2<<24)|150 is fire with 150 damage. The status is applied only when a
			// second roll exceeds 70.
			if (percent > 0) {
				if (KUtils.getRandomNum(0, 100) > 70) {
					addExtraAttack(percent);
				}
			}

			attack = attack & 0xFFFFFF;
			// When defence absorbs all the damage, damage under 100 becomes getRandomNum(1, 9) and
			// damage of 100 or more becomes getRandomNum(10, 20). Otherwise damage minus defence
			// is dealt, e.g. 150 - 40 = 110.
			if (attack < 100 && attack - getDefence() <= 0) {// 普通攻击
				attack = KUtils.getRandomNum(1, 9);
			} else if (attack >= 100 && attack - getDefence() <= 0) {
				// 特殊攻击该伤害值在10~20点之间
				attack = KUtils.getRandomNum(10, 20);
			} else {
				attack = attack - getDefence();
			}
			operateHP(-attack);
			shun = true;
		}
		return shun;
	}

	// 导出数据
	@Override
	public void exportData(KFile dos) throws Exception {
		// Field order must match importData exactly. Each slot writes marker 1, id, kind and its
		// own data, or marker 0 when empty.
		super.exportData(dos);
		dos.writeUTF(m_sName);
		dos.writeInt(m_nAttack);
		dos.writeInt(m_nAllHP);
		dos.writeInt(m_nCurHP);
		dos.writeInt(m_nDefence);
		dos.writeInt(m_nHit);
		dos.writeInt(m_nShun); // 士兵属性
		dos.writeInt(m_nAttackSpeed);
		dos.writeInt(m_nLevel);
		dos.writeInt(m_nTankID);

		dos.writeInt(this.m_nFireCount);
		dos.writeInt(this.m_nShakeCount);
		dos.writeBoolean(this.isDead);

		for (int i = 0; i < m_cEquipment.length; i++) {
			if (m_cEquipment[i] != null) {
				dos.writeByte(1);
				dos.writeInt(m_cEquipment[i].m_nId);
				dos.writeInt(m_cEquipment[i].m_nEquipmentKind); // 装备ID
				m_cEquipment[i].exportData(dos);
			} else {
				dos.writeByte(0);
			}
		}
		for (int i = 0; i < this.Bonus.length; i++) {
			dos.writeInt(Bonus[i]);
		}
	}

	public int getAllHP() {
		// For example, base 200, exHPPercent 10 and exHP 5 give 200*110/100+5 = 225.
		return m_nAllHP * (exHPPercent + 100) / 100 + exHP;
	}

	// 判断是否开启连击
	@Override
	public int getAttack(int i) {
		int attack = i;
		// The chance is the double-attack rate from getRealAttribute(0, 4). On success the attack
		// grows by (exDoubles+100)% of itself, so with exDoubles 0 an attack of 50 becomes 100.
		// shoot reads and clears isDouble.
		if (KUtils.getRandomNum(0, 100) <= getRealAttribute(0, 4)) {
			attack += (exDoubles + 100) * attack / 100;
			isDouble = true;
		}
		return attack;
	}

	public int getAttackSpeed() {
		return m_nAttackSpeed + exSpeed;
	}

	// 按损失的生命值计算金钱
	public int getConstMoney() {
		// For example, max 225 and current 75 give 50.
		return (getAllHP() - m_nCurHP) / 3;
	}

	public KSpriteX getDeadKscripteX() {
		return deadKscripteX;
	}

	public int getDefence() {
		return m_nDefence * (exDefencePercent + 100) / 100 + exDefence;
	}

	@Override
	public Equipment[] getEquipment() {
		return m_cEquipment;
	}

	public int getHit() {
		return m_nHit;
	}

	public KSpriteX getNormalKscripteX() {
		return normalKscripteX;
	}

	public int getRealAttack(int i) {
		// For example, 80 with exAttackPercent 25 and exAttack 3 gives 103.
		return (exAttackPercent + 100) * i / 100 + exAttack;
	}

	@Override
	public int getRealAttribute(int idx, int paraId) {
		int ret = 0;
		// idx is ignored; any paraId outside 0 to 4 returns 0.
		switch (paraId) {
		/* 攻击力 */
		case 0:
			ret = getRealAttack(m_nAttack);
			break;
		/* 防御力 */
		case 1:
			ret = getDefence();
			break;
		case 2:
			ret = m_nShun;
			break;
		case 3:
			ret = m_nHit;
			break;
		case 4:
			ret = m_nDoubleAttack * (exDoublePro + 100) / 100;
			break;
		default:
			break;
		}
		return ret;
	}

	public int getTankID() {
		return m_nTankID;
	}

	@Override
	public void importData(KFile dis) throws Exception {
		// Must mirror exportData. The saved equipment id is read and discarded, and each piece is
		// rebuilt from Equipment(0) plus its kind.
		super.importData(dis);
		m_sName = dis.readUTF();
		m_nAttack = dis.readInt();
		m_nAllHP = dis.readInt();
		m_nCurHP = dis.readInt();
		m_nDefence = dis.readInt();
		m_nHit = dis.readInt();
		m_nShun = dis.readInt(); // 士兵属性
		m_nAttackSpeed = dis.readInt();
		m_nLevel = dis.readInt();
		m_nTankID = dis.readInt();
		m_nFireCount = dis.readInt();
		m_nShakeCount = dis.readInt();
		isDead = dis.readBoolean();

		int i = 0;
		byte flag = 0;
		if (m_cEquipment != null) {
			for (i = 0; i < m_cEquipment.length; i++) {
				flag = dis.readByte();
				// A marker other than 0 or 1 leaves the slot as it was.
				if (flag == 1) {
					// goodsId
					dis.readInt();
					int equipmentType = dis.readInt();
					m_cEquipment[i] = new Equipment(0);
					m_cEquipment[i].m_nEquipmentKind = equipmentType;
					m_cEquipment[i].importData(dis);
				} else if (flag == 0) {
					m_cEquipment[i] = null;
				}
			}

		}
		for (i = 0; i < this.Bonus.length; i++) {
			this.Bonus[i] = (short) dis.readInt();
		}
	}

	public void init() {
		int level = 0;
		int i;
		try {
			// The row whose column 0 equals getDBID is used; if none matches, level stays 0 and
			// row 0 is taken. Columns 1 to 8 are HP, attack, defence, hit, dodge, attack speed,
			// double attack and name.
			if (m_dbActor == null) {
				m_dbActor = KDBTable.openDB("/data/chushi.db");
			}
		} catch (Exception ex1) {
			System.out.println("error is " + ex1.toString());
			ex1.printStackTrace();
		}
		short[] kinds = (short[]) m_dbActor.getColumIndex(0);
		int dbID = this.getDBID();
		for (i = 0; i < kinds.length; i++) {
			if (kinds[i] == dbID) {
				level = i;
				break;
			}
		}
		String[] datas = m_dbActor.getRowFromIndex(level);
		m_nCurHP = Integer.parseInt(datas[1]);
		m_nAllHP = Integer.parseInt(datas[1]);
		m_nAttack = Integer.parseInt(datas[2]);
		m_nDefence = Integer.parseInt(datas[3]);
		m_nHit = Integer.parseInt(datas[4]);
		m_nShun = Integer.parseInt(datas[5]);
		m_nAttackSpeed = Integer.parseInt(datas[6]);
		m_nDoubleAttack = Integer.parseInt(datas[7]);
		m_sName = datas[8];

		if (m_dbActor != null) {
			m_dbActor.close();
			m_dbActor = null;
		}
		// 初始化默认装备
		initEquipment();
		// 装备加成
		// 装备附加属性
		int[] temp_values;
		// Default gear adds its getCurAttbute values here, while the set* methods use getAttbute.
		if (m_cEquipment[EQUIP_ARMAMENT] != null) {
			temp_values = m_cEquipment[EQUIP_ARMAMENT].getCurAttbute();
			m_nAttack += temp_values[0];
			m_nHit += temp_values[1];
			m_nAttackSpeed += temp_values[2];

		}
		if (m_cEquipment[EQUIP_CLOTHES] != null) {
			temp_values = m_cEquipment[EQUIP_CLOTHES].getCurAttbute();
			m_nAllHP += temp_values[0];
			m_nCurHP += temp_values[0];
			m_nDefence += temp_values[1];
			m_nShun += temp_values[2];

		}
		if (m_cEquipment[EQUIP_CORSELET] != null) {
			temp_values = m_cEquipment[EQUIP_CORSELET].getCurAttbute();
			m_nAllHP += temp_values[0];
			m_nCurHP += temp_values[0];
			m_nDefence += temp_values[1];
			m_nShun += temp_values[2];
		}

	}

	// 初始化默认装备
	public void initEquipment() {
		// Ids 100, 101, 103 and 104 get no gear; 102 and 105 get pieces 1, 7 and 10; any other id
		// gets 4, 9 and 12.
		switch (m_nID) {
		case ROLE_KE_LI_SI:
			m_cEquipment[EQUIP_ARMAMENT] = new Equipment(1);// 默认武器
			m_cEquipment[EQUIP_CLOTHES] = new Equipment(7);// 默认皮甲
			m_cEquipment[EQUIP_CORSELET] = new Equipment(10);// 默认盔甲
			break;
		case ROLE_JIE_KE:
			break;
		case ROLE_JIE_RUI:
			break;
		case ROLE_KE_LIN:
			m_cEquipment[EQUIP_ARMAMENT] = new Equipment(1);// 默认武器
			m_cEquipment[EQUIP_CLOTHES] = new Equipment(7);// 默认皮甲
			m_cEquipment[EQUIP_CORSELET] = new Equipment(10);// 默认盔甲
			break;
		case ROLE_TOM:
			break;
		case ROLE_SHOU_NV:
			break;
		default:
			m_cEquipment[EQUIP_ARMAMENT] = new Equipment(4);// 默认武器
			m_cEquipment[EQUIP_CLOTHES] = new Equipment(9);// 默认皮甲
			m_cEquipment[EQUIP_CORSELET] = new Equipment(12);// 默认盔甲
			break;
		}
		int i = 0;
		for (i = 0; i < m_cEquipment.length; i++) {
			if (m_cEquipment[i] != null) {
				m_cEquipment[i].goodsType = 1;
				m_cEquipment[i].init();
			}
		}
		// For an m_nDbID outside the six role ids, each slot is replaced by updateLv(true, 9).
		// This relies on all three slots having been filled above.
		switch (m_nDbID) {
		case ROLE_KE_LI_SI:
			break;
		case ROLE_SHOU_NV:
			break;
		case ROLE_KE_LIN:
			break;
		case ROLE_TOM:
			break;
		case ROLE_JIE_RUI:
			break;
		case ROLE_JIE_KE:

			break;

		default:
			m_cEquipment[EQUIP_ARMAMENT] = m_cEquipment[EQUIP_ARMAMENT].updateLv(true, (short) 9);
			m_cEquipment[EQUIP_CLOTHES] = m_cEquipment[EQUIP_CLOTHES].updateLv(true, (short) 9);
			m_cEquipment[EQUIP_CORSELET] = m_cEquipment[EQUIP_CORSELET].updateLv(true, (short) 9);
			break;
		}
	}

	public void killDeadSoldier() {
		// Acts only on a living soldier with positive HP.
		if (m_nCurHP > 0 && !isDead) {
			m_nCurHP = 0;
			isDead = true;
		}

	}

	public void operateHP(int offset) {

		// Ignored once dead. HP is clamped to the range 0 to getAllHP(), e.g. 20 with offset -25
		// gives 0 and marks the soldier dead.
		if (!isDead) {
			m_nCurHP += offset;
			this.m_nOffsetHP = offset;
			if (m_nCurHP <= 0) {
				// 这里有杀死效果
				m_nCurHP = 0;
				isDead = true;
			} else {
				if (m_nCurHP > getAllHP()) {
					m_nCurHP = getAllHP();
				}
			}
			this.m_bIsShowHP = true;
		}
	}

	public boolean performStatusAttack() {
		// Returns false when the 0x20 bit was set; that bit is cleared here, so it lasts one turn.
		// Effects run in order: skip turn, fire, then poison.
		boolean act = true;
		if ((m_nStatus & 0x20) != 0) {
			m_nStatus &= ~0x20;
			reduStatusNum();
			act = false;
		}

		/* 火对人物造成的是百分比伤害来算 */
		if ((m_nStatus & 4) != 0) {
			// For example, 200 HP burns for 200*5/100+1 = 11.
			int fire_num = this.m_nCurHP * 5 / 100 + 1;
			operateHP(-fire_num);
			m_nFireCount++;
			if (m_nFireCount > 2) {
				m_nStatus &= ~4;
				reduStatusNum();
			}
		}

		if ((m_nStatus & 0x10) != 0) {
			// Poison is not cleared here, only by relievePoison. For example, 200 HP with dePoison
			// 2 loses 7.
			int poison_num = this.m_nCurHP * Math.max(0, 5 - dePoison) / 100
					+ 1;
			operateHP(-poison_num);
		}
		return act;
	}

	public void reLiveSoldier() {
		// Revives at 1 HP. Statuses are cleared even if the soldier was alive.
		if (isDead) {
			isDead = false;
			m_nCurHP = 1;
			this.m_bIsShowHP = true;
		}
		m_nStatus = 0;
		statusNum = 0;
	}

	public void reduStatusNum() {
		// Decrements without checking for zero or whether a status was actually set.
		statusNum--;
	}

	public void release() {
		// After this, getEquipment returns null.
		if (m_cEquipment != null) {
			int i;
			for (i = 0; i < m_cEquipment.length; i++) {
				if (m_cEquipment[i] != null) {
					m_cEquipment[i].release();
				}
				m_cEquipment[i] = null;
			}
			m_cEquipment = null;
		}
	}

	public void relieveFire() {
		m_nStatus &= ~4;
		reduStatusNum();
	}

	public void relieveIce() {
		m_nStatus &= ~0x20;
		reduStatusNum();
	}

	public void relievePoison() {
		m_nStatus &= ~0x10;
		reduStatusNum();
	}

	public void resumeHP() {
		// Refills HP only for a living soldier; statuses are cleared either way.
		if(m_nCurHP > 0 && !isDead){
			m_nCurHP = getAllHP();
		}
		m_nStatus = 0;
		statusNum = 0;
	}

	public void setArmor(Equipment equip, boolean isPack) {
		// Keeps the HP ratio in ten-thousandths: 150 of 200 gives 7500, and with a new max of 260,
		// HP becomes 195. With isPack, the old piece goes back through addGoods and the new one is
		// taken through dellGoods. Passing null only unequips.
		int per = m_nCurHP * 10000 / getAllHP();// 当前生命的血量万分比
		if (m_cEquipment[Soldier.EQUIP_CORSELET] != null) {
			int[] temp_goods = m_cEquipment[Soldier.EQUIP_CORSELET]
					.getAttbute();
			if (isPack) {
				addGoods(m_cEquipment[Soldier.EQUIP_CORSELET]);
			}
			m_nAllHP -= temp_goods[0];
			m_nDefence -= temp_goods[1];
			m_nShun -= temp_goods[2];
			m_cEquipment[Soldier.EQUIP_CORSELET] = null;
		}

		if (equip == null) {
			m_nCurHP = getAllHP() * per / 10000;
		} else {
			m_cEquipment[Soldier.EQUIP_CORSELET] = equip;
			if (isPack) {
				dellGoods(equip);
			}
			int[] temp_goods = m_cEquipment[Soldier.EQUIP_CORSELET]
					.getAttbute();
			m_nAllHP += temp_goods[0];
			m_nDefence += temp_goods[1];
			m_nShun += temp_goods[2];
			m_nCurHP = getAllHP() * per / 10000;
		}

	}

	public void setClothes(Equipment equip, boolean isPack) {
		// Same flow as setArmor, for the clothes slot.
		int per = m_nCurHP * 10000 / getAllHP();// 当前生命的血量万分比
		if (m_cEquipment[Soldier.EQUIP_CLOTHES] != null) {
			int[] temp_goods = m_cEquipment[Soldier.EQUIP_CLOTHES].getAttbute();
			if (isPack) {
				addGoods(m_cEquipment[Soldier.EQUIP_CLOTHES]);
			}
			m_nAllHP -= temp_goods[0];
			m_nDefence -= temp_goods[1];
			m_nShun -= temp_goods[2];
			m_cEquipment[Soldier.EQUIP_CLOTHES] = null;
		}

		if (equip == null) {
			m_nCurHP = getAllHP() * per / 10000;
		} else {
			m_cEquipment[Soldier.EQUIP_CLOTHES] = equip;
			if (isPack) {
				dellGoods(equip);
			}
			int[] temp_goods = m_cEquipment[Soldier.EQUIP_CLOTHES].getAttbute();
			m_nAllHP += temp_goods[0];
			m_nDefence += temp_goods[1];
			m_nShun += temp_goods[2];
			m_nCurHP = getAllHP() * per / 10000;
		}
	}

	public void setDeadKscripteX(KSpriteX deadKscripteX) {
		this.deadKscripteX = deadKscripteX;
	}

	public void setNormalKscripteX(KSpriteX normalKscripteX) {
		this.normalKscripteX = normalKscripteX;
	}

	public void setTankID(int id) {
		m_nTankID = id;
	}

	public void setWeapon(Equipment equip, boolean isPack) {
		// No HP rescaling is needed, since weapon attributes do not touch HP.
		if (m_cEquipment[Soldier.EQUIP_ARMAMENT] != null) {
			int[] temp_goods = m_cEquipment[Soldier.EQUIP_ARMAMENT]
					.getAttbute();
			if (isPack) {
				addGoods(m_cEquipment[Soldier.EQUIP_ARMAMENT]);
			}
			m_nAttack -= temp_goods[0];
			m_nHit -= temp_goods[1];
			m_nAttackSpeed -= temp_goods[2];
			m_cEquipment[Soldier.EQUIP_ARMAMENT] = null;
		}

		if (equip != null) {
			m_cEquipment[Soldier.EQUIP_ARMAMENT] = equip;
			if (isPack) {
				dellGoods(equip);
			}
			int[] temp_goods = m_cEquipment[Soldier.EQUIP_ARMAMENT]
					.getAttbute();
			m_nAttack += temp_goods[0];
			m_nHit += temp_goods[1];
			m_nAttackSpeed += temp_goods[2];
		}
	}

	public boolean shoot(Enemy enemy) {// 敌人对象
		// Hit chance is own hit minus enemy dodge, e.g. 100 - 20 = 80. The attack and its double
		// flag are taken and reset before the roll, so a miss still clears isDouble.
		boolean shoot = false;
		enemy.m_bIsShowHP = true;
		int shootChance = m_nHit - enemy.m_nShun;
		int attack = getAttack(getRealAttack(m_nAttack));
		boolean isDouble = this.isDouble;
		this.isDouble = false;
		if (KUtils.getRandomNum(1, 100) <= shootChance) {// 命中
			shoot = enemy.byAttack(attack, m_nHit, isDouble);// 造成伤害
		}
		return shoot;
	}
}
