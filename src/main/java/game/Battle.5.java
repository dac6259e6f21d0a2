package game;

import Actor.Actor_2;
import Actor.Player;

import SydeRa.INativeAPI;

import basic.BasicCanvas;
import basic.Draw;
import basic.KSpriteX;
import basic.KUtils;
import basic.Resource;

import draw.MapDraw;

import javax.microedition.lcdui.Image;

public class Battle extends Draw implements INativeAPI { // 战斗系统
	public static boolean isCanStop = true;
	public static boolean isSms = true;
	public static boolean isRandom = false;
	public static int enemyLayout = 0;
	public static short enemyShieldId = -1;
	public static String sBattleInfo = "";
	public static short iShowInfoTimes = 0;

	public byte m_nStatus;
	private boolean m_bIsEnemy;
	private short m_nOperateStatus;
	private int m_nAttackRange;
	private int m_nGoalFocus;
	private int m_nWhoseOperate;
	private int m_nRoleAction;
	private int[][] m_aTeam; // { { type, index }, { type, index }, }
	private int[] m_aEnemyKind;
	private Enemy[] m_cEnemy;
	private Soldier[] m_cSoldier;
	private Tank[] m_cTank;
	private Image m_imgBack;
	private KSpriteX[] m_aAnimation;

	private Tool[] m_cTool;
	private Tool[] m_cDaoDanTool;
	private int[] m_aToolId;
	private int[] m_aDaoDanToolId;
	private int m_nToolFocus;
	private int m_nToolFocusOff;
	private int m_nRow;

	private int m_nMenuFocus;
	private int m_nMainMenuType;
	private Equipment m_cAttackEqu;
	private KSpriteX battleMenuSprite;

	private final int[] rolePosY;
	private final int[] rolePosX;
	public int[] enemyPosY;
	public int[] enemyPosX;

	/**
	 * This steps backwards with wrap-around, skipping dead, shielded or escaped enemies. With 3
	 * enemies and focus 0 it checks 2, then 1. It moves only for attack range 0; otherwise, or
	 * with no other valid enemy, it keeps the current focus.
	 */
	private int getFrontEnemyIndex() {
		int index = m_nGoalFocus - 1;
		if (index < 0) {
			index = m_cEnemy.length - 1;
		}
		switch (m_nAttackRange) {
		case 0:
			while (index != m_nGoalFocus) {
				if ((m_cEnemy[index].isDead == false)
						&& (m_cEnemy[index].isShield == false)
						&& (m_cEnemy[index].isEscape == false)) {
					return index;
				}
				index--;
				if (index < 0) {
					index = m_cEnemy.length - 1;
				}
			}
			break;
		}
		return m_nGoalFocus;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 向前循环,获取上一个攻击目标
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private int getFrontRoleIndex() {
		int index = m_nGoalFocus - 1;
		if (index < 0) {
			index = m_aTeam.length - 1;
		}
		while (index != m_nGoalFocus) {
			switch (m_aTeam[index][0]) {
			case 0:
				if (m_cTank[m_aTeam[index][1]].isDead == false) {
					return index;
				}
				break;

			case 1:
				if (m_cSoldier[m_aTeam[index][1]].isDead == false) {
					return index;
				}
				break;
			}
			index--;
			if (index < 0) {
				index = m_aTeam.length - 1;
			}
		}
		// Unlike the enemy version, this returns 0 rather than the current focus when no other
		// member is alive.
		return 0;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 获取攻击目标
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private int getGoal() {
		int index = 0;
		if (m_bIsEnemy) {
			for (int i = 0; i < m_cEnemy.length; i++) {
				if ((m_cEnemy[i].isDead == false)
						&& (m_cEnemy[i].isShield == false)
						&& (m_cEnemy[i].isEscape == false)) {
					return i;
				}
			}
		} else {
			for (int i = 0; i < m_aTeam.length; i++) {
				switch (m_aTeam[i][0]) {
				case 0:
					if (m_cTank[m_aTeam[i][1]].isDead == false) {
						index = i;
						return index;
					}
					break;
				case 1:
					if (m_cSoldier[m_aTeam[i][1]].isDead == false) {
						index = i;
						return index;
					}
					break;
				}
			}
		}
		// This returns 0 when nothing qualifies.
		return index;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 从敌人身上获得物品
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private void getGoodsOfEnemy(Enemy enemy) {
		// Each drop entry is { tool id, drop rate }, and an id of 0 or less drops nothing.
		// goodsType 0 is a person tool and 2 is a tank tool, which matches the filters in
		// initTool.
		int idTool = enemy.m_aPeopleTool[0];
		int dropRate = enemy.m_aPeopleTool[1];
		if (KUtils.getRandomNum(0, 100) <= dropRate) {
			if (idTool > 0) {
				Tool toTool = new Tool(idTool);
				toTool.goodsType = 0;
				toTool.init();
				Player.addGoods(toTool);
				addAwardName("获得:" + toTool.m_sName);
			}
		}
		idTool = enemy.m_aCarTool[0];
		dropRate = enemy.m_aCarTool[1];
		if (KUtils.getRandomNum(0, 100) <= dropRate) {
			if (idTool > 0) {
				Tool toTool = new Tool(idTool);
				toTool.goodsType = 2;
				toTool.init();
				Player.addGoods(toTool);
				addAwardName("获得:" + toTool.m_sName);
			}
		}
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 获取下一个目标
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private int getNextEnemyIndex() {
		int idx = (m_nGoalFocus + 1) % m_cEnemy.length;
		switch (m_nAttackRange) {
		case 0:
			while (idx != m_nGoalFocus) {
				if ((m_cEnemy[idx].isDead == false)
						&& (m_cEnemy[idx].isShield == false)
						&& (m_cEnemy[idx].isEscape == false)) {
					return idx;
				}
				idx = (idx + 1) % m_cEnemy.length;
			}
			break;
		}
		return m_nGoalFocus;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 向后循环,获取下一个攻击目标
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private int getNextRoleIndex() {
		int index = m_nGoalFocus + 1;
		if (index >= m_aTeam.length) {
			index = 0;
		}
		while (index != m_nGoalFocus) {
			switch (m_aTeam[index][0]) {
			case 0:
				if (m_cTank[m_aTeam[index][1]].isDead == false) {
					return index;
				}
				break;

			case 1:
				if (m_cSoldier[m_aTeam[index][1]].isDead == false) {
					return index;
				}
				break;
			}
			index = (index + 1) % m_aTeam.length;
		}
		return 0;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 获得随机的攻击者
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private int getRandomRole() {
		int index = -1;
		while (true) {
			index = KUtils.getRandomNum(0, m_aTeam.length - 1);
			switch (m_aTeam[index][0]) {
			case 0:
				if (m_cTank[m_aTeam[index][1]].isDead == true) {
					continue;
				}
				return index;

			case 1:
				if (m_cSoldier[m_aTeam[index][1]].isDead == true) {
					continue;
				}
				return index;
			}
		}
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 选择要攻击的目标
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private void gotoChoiceAttackGoal() {
		m_bIsEnemy = true;
		Equipment equipment = m_cAttackEqu;
		int[] dwAttr = equipment.getAttbute();
		// Tanks take the attack range from attribute 4 and soldiers take it from attribute 3.
		switch (m_aTeam[m_nWhoseOperate][0]) {
		case 0:
			m_nAttackRange = dwAttr[4];
			break;

		case 1:
			m_nAttackRange = dwAttr[3];
			break;
		}
		m_nGoalFocus = getGoal();
		// Range 1 hits all targets, and a single valid target needs no choice, so both go straight
		// to the perform phase. Otherwise status 3 lets the player pick.
		if (m_nAttackRange == 1 || isGotoPerform()) {
			gotoPerform();
			return;
		}
		if (m_nAttackRange == 0) {
			m_nOperateStatus = 3;
		}
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 进入表演效果
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private final void gotoPerform() {
		// Operate status values here are 1 for the tool list, 2 for the ammo list, 3 for target
		// choice and 4 for the perform phase. The actor animation starts only in battle status 3.
		m_nOperateStatus = 4;
		int index = 0;
		switch (m_nStatus) {
		case 3:
			switch (m_aTeam[m_nWhoseOperate][0]) {
			case 0:
				index = m_cTank[m_aTeam[m_nWhoseOperate][1]].m_nSpriteIndex;
				break;
			case 1:
				index = m_cSoldier[m_aTeam[m_nWhoseOperate][1]].m_nSpriteIndex;
				break;
			}
			m_aAnimation[index].setAction(m_nRoleAction);
			break;
		}
	}

	private void initDaoDanTool() {
		m_cDaoDanTool = null;
		m_aDaoDanToolId = null;
		Goods[] tool = Player.tankTool;
		// Tank tools of type 4 are ammo. initTool excludes them from the normal tool list.
		for (int i = 0; i < tool.length; i++) {
			if ((tool[i] != null) && (tool[i].goodsType == 2)
					&& (tool[i].m_nType == 4)) {
				addDaoDanTool((Tool) tool[i], i);
			}
		}
		if (m_cDaoDanTool != null) {
			// This is the number of list rows that fit below the background. For example, a
			// 320-pixel screen, a 200-pixel background and a 15-pixel font give (320 - 200 - 12) /
			// 16 = 6.
			m_nRow = ((BasicCanvas.screenHeight - m_imgBack.getHeight()) - 12)
					/ (Const.FONT.getHeight() + 1);
		}
		// With no ammo, a message shows for 8 ticks and the operate status stays unchanged.
		if (m_cDaoDanTool == null) {
			iShowInfoTimes = 8;
			sBattleInfo = "没有弹药";
		} else {
			m_nToolFocus = 0;
			m_nToolFocusOff = 0;
			m_nOperateStatus = 2;
			battleMenuSprite.setAction(0);
		}
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 初始化敌人
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private void initEnemy() throws Exception {
		int num = 0;
		for (int i = 0; i < m_aTeam.length; i++) {
			switch (m_aTeam[i][0]) {
			case 0:
				if (m_cTank[m_aTeam[i][1]].isDead == false) {
					num++;
				}
				break;
			case 1:
				if (m_cSoldier[m_aTeam[i][1]].isDead == false) {
					num++;
				}
				break;
			}
		}
		// When isRandom is false, 0 is passed to loadEnemyLayout, and the count is never above 3.
		// Its return value becomes the real enemy count.
		num = Math.min(isRandom ? KUtils.getRandomNum(1, num + 1) : 0, 3);
		num = loadEnemyLayout(enemyLayout, num);
		Enemy.openEnemyDataBasic();
		if (enemyShieldId >= 0) {
			// In a shield layout, the first enemy sits at (75, 180) and each later enemy is offset
			// from it by the previous entry of the old position arrays. For example, an old
			// enemyPosX[0] of 10 gives enemyPosX[1] = 85. The old arrays need at least num - 1
			// entries.
			int[] tempx = enemyPosX;
			int[] tempy = enemyPosY;
			enemyPosX = new int[num];
			enemyPosY = new int[num];
			enemyPosX[0] = 75;
			enemyPosY[0] = 180;
			for (int i = 1; i < num; i++) {
				enemyPosX[i] = enemyPosX[0] + tempx[i - 1];
				enemyPosY[i] = enemyPosY[0] + tempy[i - 1];
			}
		} else {
			// Only counts 1 to 4 have fixed positions; any other count keeps the previous arrays.
			switch (num) {
			case 1:
				enemyPosX = new int[] { 48 };
				enemyPosY = new int[] { 200 };
				break;
			case 2:
				enemyPosX = new int[] { 45, 40 };
				enemyPosY = new int[] { 160, 240 };
				break;
			case 3:
				enemyPosX = new int[] { 37, 73, 36 };
				enemyPosY = new int[] { 141, 199, 260 };
				break;
			case 4:
				enemyPosX = new int[] { 37, 44, 48, 36 };
				enemyPosY = new int[] { 135, 165, 200, 237 };
				break;
			}
		}
		for (int i = 0; i < num; i++) {
			Enemy enemy = new Enemy(m_aEnemyKind[i]);
			// An enemyShieldId of 0 selects the shield layout above but never marks an enemy as
			// shielded.
			if ((enemyShieldId > 0) && (enemyShieldId == m_aEnemyKind[i])) {
				enemy.isShield = true;
			}
			enemy.m_nSpriteID = addAnimation(Resource.getKSpriteX(
					("/battle/enemy" + enemy.sSpriteName),
					("/battle/enemy" + enemy.sPngName)));
			addEnemy(enemy);
			enemy.m_nBattleX = enemyPosX[i];
			enemy.m_nBattleY = enemyPosY[i];
		}
		System.out.println("m_cEnemy =" + m_cEnemy.length);
		Enemy.closeEnemyDataBasic();
		return;
	}

	private int initSkillDate(int id) {
		int skillType = 0;
		switch (id) {
		case 0x11:
		case 0x12:
		case 0x17:
		case 0x19:
			skillType = 2;
			break;

		// These ids return the same 0 as any id not listed.
		case 8:
		case 10:
		case 11:
		case 0xc:
		case 0xf:
			skillType = 0;
			break;
		}
		return skillType;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 初始化队伍
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private void initTeam() {
		final String[] anEquSpriteName = { "/zhupao", "/daodanfashe" };
		int[] anEquSpriteIndex = new int[2];
		m_aTeam = new int[MapDraw.m_nTeam.length][2];
		short num = 0;
		for (short i = 0; i < MapDraw.m_nTeam.length; i++) {
			switch (MapDraw.m_nTeam[i][0]) {
			case 0:
				// Tanks with no soldier aboard (getSoldier() == -1) are left out, and the array is
				// trimmed to the kept count. The kept rows are the same int[] objects as in
				// MapDraw.m_nTeam.
				if (MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].getSoldier() == -1) {
					continue;
				}
				m_aTeam[num] = MapDraw.m_nTeam[i];
				num = (short) (num + 1);
				break;
			case 1:
				m_aTeam[num] = MapDraw.m_nTeam[i];
				num = (short) (num + 1);
				break;
			}
		}
		int[][] aTeam = new int[num][2];
		System.arraycopy(m_aTeam, 0, aTeam, 0, num);
		m_aTeam = aTeam;
		m_cSoldier = MapDraw.m_cSoldier;
		m_cTank = MapDraw.m_cTank;
		for (int i = 0; i < anEquSpriteName.length; i++) {
			anEquSpriteIndex[i] = addAnimation(Resource
					.getKSpriteX(("/battle/role" + anEquSpriteName[i] + ".sprite"),
							("/battle/role" + anEquSpriteName[i] + ".png")));
		}
		byte b = 0;
		for (int i = 0; i < m_aTeam.length; i++) {
			int idx = m_aTeam[i][1];
			switch (m_aTeam[i][0]) {
			case 0:
				if (m_cTank[idx].getSoldier() == -1) {
					continue;
				}
				KSpriteX anActorAnimation = Resource
						.getKSpriteX((Actor_2.regTkActorBTSpriteName[m_cTank[idx].m_nResIndex]),
								(Actor_2.regTkActorBTPngName[m_cTank[idx].m_nResIndex]));
				m_cTank[idx].m_nSpriteIndex = addAnimation(anActorAnimation);
				m_cTank[idx].m_bIsShowHP = false;
				m_cTank[idx].m_nOffsetArmoring = 0;
				Equipment[] anEquipment = m_cTank[idx].getEquipment();
				// Equipment slot 0 gets the "/zhupao" sprite and slot 2 gets the "/daodanfashe"
				// sprite.
				if (anEquipment[0] != null) {
					anEquipment[0].m_nSpriteID = anEquSpriteIndex[0];
				}
				if (anEquipment[2] != null) {
					anEquipment[2].m_nSpriteID = anEquSpriteIndex[1];
				}
				m_cTank[idx].m_nBattleX = rolePosX[b];
				m_cTank[idx].m_nBattleY = rolePosY[b];
				break;

			case 1:
				KSpriteX anActorAnimation2 = Resource
						.getKSpriteX((Actor_2.regActorBTSpriteName[m_cSoldier[idx].m_nResIndex]),
								(Actor_2.regActorBTPngName[m_cSoldier[idx].m_nResIndex]));
				m_cSoldier[idx].m_nSpriteIndex = addAnimation(anActorAnimation2);
				m_cSoldier[idx].m_bIsShowHP = false;
				m_cSoldier[idx].m_nOffsetHP = 0;
				m_cSoldier[idx].m_nBattleX = rolePosX[b];
				m_cSoldier[idx].m_nBattleY = rolePosY[b];
				break;
			}
			// b advances once per placed member, so member i takes rolePosX[i] and rolePosY[i].
			b = (byte) (b + 1);
		}
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 初始化道具
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private void initTool() {
		m_cTool = null;
		m_aToolId = null;

		switch (m_aTeam[m_nWhoseOperate][0]) {
		case 0:
			Goods[] tankTool = Player.tankTool;
			for (int i = 0; i < tankTool.length; i++) {
				if ((tankTool[i] != null)
						&& (tankTool[i].goodsType == 2)
						&& (tankTool[i].m_nType != 4)) {
					addTool((Tool) tankTool[i], i);
				}
			}
			break;
		case 1:
			Goods[] peopleTool = Player.peopleTool;
			for (int i = 0; i < peopleTool.length; i++) {
				if ((peopleTool[i] != null)
						&& (peopleTool[i].goodsType == 0)
						&& (peopleTool[i].m_nType != 5)) {
					addTool((Tool) peopleTool[i], i);
				}
			}
			break;
		}
		// With no tools, the menu does not open, and a message shows for 8 ticks.
		if (m_cTool == null) {
			iShowInfoTimes = 8;
			sBattleInfo = "无可用道具";
		} else {
			m_nRow = ((BasicCanvas.screenHeight - m_imgBack.getHeight()) - 5)
					/ (Const.FONT.getHeight() + 1);
			m_nOperateStatus = 1;
			battleMenuSprite.setAction(0);
			m_nToolFocus = 0;
			m_nToolFocusOff = 0;
		}
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 检测是否正确的攻击到了敌人主体
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private void isAttackMainBody() {
		int c = 0;
		int idx = -1;
		for (int i = 0; i < m_cEnemy.length; i++) {
			if (m_cEnemy[i].isShield) {
				idx = i;
			} else if (m_cEnemy[i].isDead == false) {
				c++;
			}
		}
		// Once no unshielded enemy is alive, the shield is removed from the last shielded enemy so
		// it can be targeted.
		if ((enemyShieldId >= 0) && (c == 0) && (idx >= 0)) {
			m_cEnemy[idx].isShield = false;
		}
	}

	/**
	 * 判断敌人是否全部被杀
	 */
	private boolean isEnemyAllDead() {
		// Escaped enemies count as gone, just like dead ones.
		for (int i = 0; i < m_cEnemy.length; i++) {
			if ((m_cEnemy[i].isDead == false)
					&& (m_cEnemy[i].isEscape == false)) {
				return false;
			}
		}
		return true;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 判断是否可以直接进入表演
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private boolean isGotoPerform() {
		int num = 0;
		if (m_bIsEnemy) {
			switch (m_nAttackRange) {
			case 0:
				for (int i = 0; i < m_cEnemy.length; i++) {
					if ((m_cEnemy[i].isDead == false)
							&& (m_cEnemy[i].isShield == false)
							&& (m_cEnemy[i].isEscape == false)) {
						// Counting stops at the second valid target, since two are enough to
						// require a choice.
						if (++num >= 2) {
							return false;
						}
					}
				}
				break;
			case 1:
				return true;
			}
		} else {
			switch (m_nAttackRange) {
			case 0:
				for (int i = 0; i < m_aTeam.length; i++) {
					switch (m_aTeam[i][0]) {
					case 0:
						if (m_cTank[m_aTeam[i][1]].isDead == false) {
							if (++num >= 2) {
								return false;
							}
						}
						break;
					case 1:
						if (m_cSoldier[m_aTeam[i][1]].isDead == false) {
							if (++num >= 2) {
								return false;
							}
						}
						break;
					}
				}
				break;
			case 1:
				return true;
			}
		}
		return true;
	}

	/**
	 * 返回该角色是否可以操作
	 */
	private boolean isOperate() {
		switch (m_aTeam[m_nWhoseOperate][0]) {
		case 0:
			// Status 5 keeps the member from acting this turn.
			if (m_cTank[m_aTeam[m_nWhoseOperate][1]].isStatus(5)) {
				return false;
			}
			break;
		case 1:
			if (m_cSoldier[m_aTeam[m_nWhoseOperate][1]].isStatus(5)) {
				return false;
			}
			break;
		}
		return true;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 判断我方人员是否全部挂
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private boolean isRoleAllDead() {
		for (int i = 0; i < m_aTeam.length; i++) {
			switch (m_aTeam[i][0]) {
			case 0:
				if (m_cTank[m_aTeam[i][1]].getSoldier() != -1) {
					if ((m_cTank[m_aTeam[i][1]].isDead)
							&& Battle.isCanStop) {
						int idxTank = m_aTeam[i][1];
						int oldSpriteIndex = m_cTank[idxTank].m_nSpriteIndex;
						boolean bl = MapDraw.downCar(idxTank,
								m_cTank[idxTank].getSoldier(), i);
						// This refreshes the row from MapDraw.m_nTeam at the same index i, so it
						// relies on m_aTeam and MapDraw.m_nTeam listing members in the same order.
						m_aTeam[i] = MapDraw.m_nTeam[i];
						if (bl) {
							// The crew's soldier sprite goes into the tank's old animation slot,
							// so every other stored sprite index stays valid.
							m_aAnimation[oldSpriteIndex].release();
							m_aAnimation[oldSpriteIndex] = null;
							int idxSoldier = m_aTeam[i][1];
							KSpriteX kspritex = Resource
									.getKSpriteX((Actor_2.regActorBTSpriteName[m_cSoldier[idxSoldier].m_nResIndex]),
											(Actor_2.regActorBTPngName[m_cSoldier[idxSoldier].m_nResIndex]));
							m_aAnimation[oldSpriteIndex] = kspritex;
							m_cSoldier[idxSoldier].m_nSpriteIndex = oldSpriteIndex;
							m_nMainMenuType = 1;
							m_nMenuFocus = 0;
							iShowInfoTimes = 8;
							sBattleInfo = "机甲人(兽)已损坏";
						}
					}
				}
				break;
			default:
				break;
			}
		}
		for (int i = 0; i < m_aTeam.length; i++) {
			switch (m_aTeam[i][0]) {
			case 0:
				if (m_cTank[m_aTeam[i][1]].isDead == false) {
					return false;
				}
				break;
			case 1:
				if (m_cSoldier[m_aTeam[i][1]].isDead == false) {
					return false;
				}
				break;
			}
		}
		return true;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 角色是否播放攻击动画
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private boolean isRolePerformCartoon(int index) {
		// This is true only for the acting member during the perform phase of battle status 3.
		if ((m_nStatus == 3) && (m_nOperateStatus == 4)) {
			if (m_nWhoseOperate == index) {
				return true;
			}
			return false;
		}
		return false;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 判断结果:敌方或我方一方全部被灭
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private void judgeResult() {
		// The enemy check runs first, so a battle where both sides are wiped out counts as a win.
		if (isEnemyAllDead()) {
			m_nStatus = 6;
			getAward();
		} else if (isRoleAllDead()) {
			// isSms chooses between ending status 8 and 7 after a defeat.
			if (isSms) {
				m_nStatus = 8;
			} else {
				m_nStatus = 7;
			}
		}
	}

}
