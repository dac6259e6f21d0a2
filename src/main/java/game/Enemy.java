/*
 * Builds one battle enemy from a row of a shared static monster table and a skill table, and
 * tracks its hit points and status effects during a fight. openEnemyDataBasic must run before any
 * constructor, since init reads the tables directly. Incoming and outgoing attacks use one packed
 * int: the low 24 bits carry damage and the top byte carries an effect code. byAttack unpacks a
 * hit, subtracts defence through operateHP and sets status bits. action then applies
 * damage-over-time each turn. getSkill chooses attackIndex, which isNearAttack and shoot then read
 * to build the enemy's own packed attack.
 */
package game;

import basic.KSpriteX;
import basic.KUtils;

import db.KDBTable;

import javax.microedition.lcdui.Graphics;

public class Enemy {
	public static final int RANGE_SINGLE = 0;
	public static final int RANGE_ALL = 1;

	public static final int ATTACK_FAR = 0;
	public static final int ATTACK_NEAR = 1;

	public static final int TYPE_ATTACK = 0;
	public static final int TYPE_TREATMENT = 1;

	/**
	 * Shared by every Enemy; closeEnemyDataBasic nulls them so a later openEnemyDataBasic reopens
	 * both files.
	 */
	public static KDBTable m_dbEnemy;
	public static KDBTable m_dbSkill;

	public int m_nID; //怪物id

	public int m_nAllHP; //总血量
	public int m_nHP; //当前怪物的血量
	public int m_nBattleX; //在场景中的最现实的坐标位置
	public int m_nBattleY; //在场景中的最现实的坐标位置

	public int m_nLevel; //怪的等级
	public String m_sName; //怪的名字

	public int m_nShun; //闪
	public int m_nDefence; //防御
	public int m_nAttackSpeed; //攻击速度
	public int m_nAttackDis; //怪物攻击使用的类型 0是远程攻击，1是近战

	public int m_nExperience;
	public int m_nMoney;
	public int m_aPeopleTool[]; //战斗者掉落的道具
	public int m_aCarTool[]; //车
	/**
	 * Each row is a skill slot: [0] skill id (a 1-based skill table row, 0 means empty), [1]
	 * chance compared against a 0..10 roll in getSkill, [4] damage percent used by shoot, [6] read
	 * as near/far by isNearAttack and packed into the top byte by shoot.
	 */
	public int[][] m_aSkill; //技能。。。
	public String[] m_aSkillName;

	public int m_nSpriteID;

	public short escapePro; //逃跑几率
	public short startAttFrame; //开始攻击帧

	public String sSpriteName; //sprite文件名
	public String sPngName; //png图片名

	public KSpriteX spriteX;

	public boolean isDouble;
	public int m_nOffsetHP; //加血、减血值
	public boolean m_bIsShowHP;

	public boolean deathEffectPending = true;
	public byte dead_Time = 0; //死亡倒计时
	public short dynamicCount = 0; //动态计数器
	public int m_nHPOffY = 0;
	public int m_nHPOffX1 = 0;

	public boolean isShield; //是否开启护盾
	public boolean isEscape; //是否逃跑
	public boolean isDead = false;
	public int attackIndex; //攻击技能索引

	private int m_nAcidCount; //酸
	private int m_nElecCount; //电
	private int m_nFireCount; //火
	/**
	 * Bit s is set while status s is active: 1 electric, 2 fire, 3 acid, 4 numb, 5 stun, matching
	 * the codes addExtraAttack receives.
	 */
	private int m_nStatus; //存放各种状态数据
	private int m_nAttack; //攻击

	private int m_nHit; //命中
	private int m_nExtraAttack; //加的效果
	private int m_nShakeCount; //震动

	/**
	 * Changed only through addStatusNum and reduStatusNum, so it counts additions minus removals
	 * rather than set bits.
	 */
	private byte statusNum = 0; //记录状态的个数

	public Enemy(int id) {
		m_nID = id;
		init();
	}

	/**
	 * 对怪物状态存值
	 */
	private void addExtraAttack(int s) {
		// Codes 1 to 3 reset their tick counter and count only when the bit is not already set, so
		// reapplying does not extend the effect. Codes 4 and 5 increment statusNum on every call
		// even if already active. Any other code is ignored.
		switch (s) {
		case 1: //电
			if (!isStatus(s)) {
				m_nElecCount = 0;
				m_nStatus |= 1 << s;
				addStatusNum();
			}
			break;
		case 2: //火
			if (!isStatus(s)) {
				m_nFireCount = 0;
				m_nStatus |= 1 << s;
				addStatusNum();
			}
			break;
		case 3: //酸
			if (!isStatus(s)) {
				m_nAcidCount = 0;
				m_nStatus |= 1 << s;
				addStatusNum();
			}
			break;
		case 4: //麻
			m_nStatus |= 1 << s;
			addStatusNum();
			break;
		case 5: //昏
			m_nStatus |= 1 << s;
			addStatusNum();
			break;
		}
	}

	/**
	 * 关闭数据库
	 */
	public static void closeEnemyDataBasic() {
		if (m_dbEnemy != null) {
			m_dbEnemy.close();
			m_dbEnemy = null;
		}
		if (m_dbSkill != null) {
			m_dbSkill.close();
			m_dbSkill = null;
		}
	}

	/**
	 * 初始化一些变量
	 */
	private void init() {
		m_aSkill = new int[3][8];
		m_aSkillName = new String[3];
		m_aPeopleTool = new int[2];
		m_aCarTool = new int[2];
		// Monster ids are 1-based, so id 1 reads row 0; columns are read by fixed position and
		// each must parse as a number.
		String temp[] = m_dbEnemy.getRowFromIndex(m_nID - 1);
		m_sName = temp[1];
		m_nLevel = Integer.parseInt(temp[2]);
		m_nAllHP = m_nHP = Integer.parseInt(temp[3]);
		m_nHit = Integer.parseInt(temp[4]);
		m_nShun = Integer.parseInt(temp[5]);
		m_nAttack = Integer.parseInt(temp[6]);
		m_nDefence = Integer.parseInt(temp[7]);
		m_nAttackSpeed = Integer.parseInt(temp[8]);
		m_nAttackDis = Integer.parseInt(temp[9]);
		m_nExtraAttack = Integer.parseInt(temp[10]);
		m_nExperience = Integer.parseInt(temp[11]);
		m_nMoney = Integer.parseInt(temp[12]);

		// Drop columns are stored in reverse order: column 13 fills index 1 and column 14 fills
		// index 0.
		m_aPeopleTool[1] = Integer.parseInt(temp[13]);
		m_aPeopleTool[0] = Integer.parseInt(temp[14]);
		m_aCarTool[1] = Integer.parseInt(temp[15]);
		m_aCarTool[0] = Integer.parseInt(temp[16]);

		m_aSkill[0][0] = Integer.parseInt(temp[17]);
		m_aSkill[0][1] = Integer.parseInt(temp[18]);
		m_aSkill[1][0] = Integer.parseInt(temp[19]);
		m_aSkill[1][1] = Integer.parseInt(temp[20]);
		m_aSkill[2][0] = Integer.parseInt(temp[21]);
		m_aSkill[2][1] = Integer.parseInt(temp[22]);
		sSpriteName = temp[23];
		sPngName = temp[24];
		escapePro = Short.parseShort(temp[25]);
		startAttFrame = Short.parseShort(temp[26]);

		//初始化已配置的技能
		for (int i = 0; i < m_aSkill.length; i++) {
			// Only slots with a positive skill id get their remaining fields loaded from the skill
			// table.
			if (m_aSkill[i][0] > 0) {
				initSkill(i);
			}
		}
	}

	/**
	 * 初始化怪物技能
	 */
	private void initSkill(int i) {
		// Skill table column 5 is never read: column 6 goes into slot 5 and column 7 into slot 7.
		// Slot 6 ends as 0 on both branches, which equals ATTACK_FAR.
		String temp[] = m_dbSkill.getRowFromIndex(m_aSkill[i][0] - 1);
		m_aSkillName[i] = temp[1];
		m_aSkill[i][2] = Integer.parseInt(temp[2]);
		m_aSkill[i][3] = Integer.parseInt(temp[3]);
		m_aSkill[i][4] = Integer.parseInt(temp[4]);
		m_aSkill[i][5] = Integer.parseInt(temp[6]);
		m_aSkill[i][7] = Integer.parseInt(temp[7]);

		if (m_aSkill[i][0] == 11) {
			m_aSkill[i][6] = 0;
		} else {
			m_aSkill[i][6] = 0;
		}
	}

	/**
	 * 打开数据仓库
	 */
	public static void openEnemyDataBasic() {
		// Only m_dbEnemy is tested because both tables are opened together; an exception is
		// printed and the tables may stay null.
		if (m_dbEnemy == null) {
			try {
				m_dbEnemy = KDBTable.openDB("/data/NPC.db"); // 打开数据库
				m_dbSkill = KDBTable.openDB("/data/NPCSkill.db");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 行为  处理当前的状态效果
	 */
	public void action() {
		// With no status bits set, no per-turn effect runs.
		if (m_nStatus != 0) {
			performStatusAttack();
		}
	}

	/**
	 * 状态个数增加
	 */
	public void addStatusNum() {
		statusNum++;
	}

	/**
	 * 受到角色的攻击
	 */
	public boolean byAttack(int valueAttack, int nHit, boolean isDouble) {
		// Example: 0x0200004B gives effect s = 2 (fire) and damage 75. With defence 30, sub is
		// -45. With defence 80, the damage falls back to KUtils.genRand(1, 9), or to genRand(10,
		// 20) when damage is 100 or more.
		int value = Math.abs(valueAttack);
		this.isDouble = isDouble;
		int s = (value >>> 24) & 0xff;
		value &= 0x00ffffff;
		int sub = -(value < 100 && value - m_nDefence <= 0 ? KUtils.genRand(1, 9)
				: value >= 100 && value - m_nDefence <= 0 ? KUtils.genRand(10, 20)
						: value - m_nDefence);
		operateHP(sub);
		if (s > 0) { //有附加效果
			System.out.println("增加怪物的负面效果  = " + s);
			addExtraAttack(s);
		}
		return true;
	}

	/**
	 * 画血
	 */
	public void drawHp(Graphics g) {
		g.setColor(0xFF0000);
		g.drawString("总血量" + m_nHP + "  当前血量" + m_nAllHP, m_nBattleX,
				m_nBattleY - 50, Graphics.BOTTOM | Graphics.LEFT);
	}

	/**
	 * 得到防御值
	 */
	public int getDefence() {
		return m_nDefence;
	}

	/**
	 * 得到命中值
	 */
	public int getHit() {
		// Accuracy grows with level; hit 20 at level 5 gives 25.
		return m_nHit + m_nLevel;
	}

	/**
	 * 闪避技的百分比
	 */
	public int getShunPercent(int range) {
		return range / m_nShun;
	}

	public void getSkill() {
		// A random slot is picked. It is used only if it holds a skill and a 0..10 roll is below
		// its chance. Otherwise attackIndex is -1, meaning the plain attack.
		int random = KUtils.getRandomNum(0, m_aSkill.length - 1); //获取技能随机值
		if (m_aSkill[random][0] > 0) {
			if (KUtils.getRandomNum(0, 10) < m_aSkill[random][1]) //如果成立选中此技能
				attackIndex = random;
			else
				attackIndex = -1;
		} else {
			attackIndex = -1;
		}
	}

	/**
	 * 是否近战攻击
	 */
	public boolean isNearAttack() {
		// The plain attack uses the monster's own range column; a skill uses its slot 6.
		return attackIndex == -1 ? (m_nAttackDis == ATTACK_NEAR)
				: (m_aSkill[attackIndex][6] == ATTACK_NEAR);
	}

	/**
	 * 状态检察  看是否已经做上了某个状态
	 */
	public boolean isStatus(int s) {
		return (m_nStatus & (1 << s)) != 0;
	}

	/**
	 *	血变化  HP  操作
	 */
	public void operateHP(int offsetHP) {
		// HP is clamped at 0 and flags death. The change is kept in m_nOffsetHP so it can be shown
		// while m_bIsShowHP is set.
		m_nHP += offsetHP;
		m_nOffsetHP = offsetHP;
		if (m_nHP <= 0) {
			isDead = true;
			m_nHP = 0;
		}
		m_bIsShowHP = true;
	}

	/**
	 * 开启状态攻击
	 */
	public boolean performStatusAttack() {
		// Stun is consumed first and makes the result false. Each damage effect then takes 5% of
		// current HP plus 1 using integer division: at HP 200, acid takes 11 and electric then
		// takes 189*5/100+1 = 10. Acid, electric and fire clear after their third tick. Numb has
		// no counter and is not cleared here.
		boolean isOver = true;
		if ((m_nStatus & (1 << 5)) != 0) { //昏迷
			m_nStatus &= ~(1 << 5);
			reduStatusNum();
			isOver = false;
		}
		if ((m_nStatus & (1 << 3)) != 0) { //酸
			operateHP(-(m_nHP * 5 / 100 + 1));
			m_nAcidCount++;
			if (m_nAcidCount > 2) {
				m_nStatus &= ~(1 << 3);
				reduStatusNum();
			}
		}
		if ((m_nStatus & (1 << 1)) != 0) { //电
			operateHP(-(m_nHP * 5 / 100 + 1));
			m_nElecCount++;
			if (m_nElecCount > 2) {
				m_nStatus &= ~(1 << 1);
				reduStatusNum();
			}
		}
		if ((m_nStatus & (1 << 2)) != 0) { //火
			operateHP(-(m_nHP * 5 / 100 + 1));
			m_nFireCount++;
			if (m_nFireCount > 2) {
				m_nStatus &= ~(1 << 2);
				reduStatusNum();
			}
		}
		if ((m_nStatus & (1 << 4)) != 0) { //麻
			operateHP(-(m_nHP * 5 / 100 + 1));
		}
		return isOver;
	}

	/**
	 * 状态消减
	 */
	public void reduStatusNum() {
		statusNum--;
	}

	//对象的释放
	public void release() {
		m_aSkill = null;
		m_aPeopleTool = null;
		m_aCarTool = null;
	}

	/**
	 * 发射子弹  也就是攻击他人
	 */
	public int shoot() {
		int nExtraAttack = 0;
		switch (attackIndex) {
		case -1:
			// The plain attack packs the column 10 effect into the top byte, e.g. attack 40 with
			// effect 2 gives 0x02000028.
			nExtraAttack = m_nAttack | (m_nExtraAttack << 24);
			break;
		default:
			// Skill damage is a percentage of base attack: 40 at 150% gives 60, with slot 6 as the
			// top byte. An empty slot yields 0.
			nExtraAttack = m_aSkill[attackIndex][0] > 0 ? (m_nAttack
					* m_aSkill[attackIndex][4] / 100 | (m_aSkill[attackIndex][6] << 24))
					: 0;
			break;

		}

		return nExtraAttack;
	}
}
