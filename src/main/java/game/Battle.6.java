package game;

import Actor.Player;

import SydeRa.INativeAPI;

import basic.BasicCanvas;
import basic.Draw;
import basic.KSpriteX;
import basic.KUtils;
import basic.KeyControl;

import db.KDBTable;

import draw.MapDraw;

public class Battle extends Draw implements INativeAPI{
	private int m_nAttackRange;
	public static boolean isCanFlee = true;// 是否可以逃走
	public static boolean isCanStop = true;
	public static boolean isSms = true; // 是否可以使用绝技
	public static String sBattleInfo = "";
	public static short iShowInfoTimes = 0;
	public static short infoX = (short) (BasicCanvas.screenWidth >> 1);
	private Enemy[] m_cEnemy;
	public byte m_nStatus;
	private int m_nGunFocus; // 当前选择的枪
	private int m_nToolFocus; // 当前选择的道具
	private int m_nToolFocusOff;
    private int[] m_aToolId;
	/**
	 * Each row is {kind, index}: kind 0 indexes m_cTank and kind 1 indexes m_cSoldier; every
	 * switch on the kind ignores other values.
	 */
	private int[][] m_aTeam;
	private Tank[] m_cTank;
    private int[] m_aDaoDanToolId;
	private Soldier[] m_cSoldier;
	private int[] m_aEnemyKind;
	private int[] m_aEnemyTime;

	private Equipment m_cAttackEqu; // 当前攻击的装备
	/**
	 * 0 main gun, 1 secondary gun, 2 missile, 3 soldier weapon; performAttackEnemy also routes 4
	 * to tools and 8 to performSecKill.
	 */
	public int m_nCurAttMethod; // 当前攻击的方式
	private int m_nWhoseOperate;
	private KSpriteX[] m_aAnimation;
	private int m_nRoleAction;
	private int m_nGoalFocus;
	private boolean m_bIsEnemy; // 判断是否攻击敌人
	private int m_nExMagicX;
	private int m_nExMagicY;
	private int m_nMainMenuType;
	private int m_nMenuFocus;
	private int m_nOldMenuFocus;
	private short m_nOperateStatus;

	private int m_nTimes;
	public int delayFrame;
	public int startAttFrame;
	private boolean m_bIsShowHP; // 判断是否需要场景后的数值显示

	public boolean isSetSkill;
	private int iCurRoleSkill; // 当前发动的攻击效果索引
	private int iCurExtSkill; // 当前攻击参照物的动作索引
	private boolean m_bIsPlayExtSkill;
    public boolean playBruise;
    private boolean bIsEnemyVibrate;

	public boolean playeAttAction;
	
	public static KDBTable m_dbEnemyLayout = null; // 敌人库

	public boolean isShowEnd; // 是否结束显示数值等消息
	public boolean isSkillEnd; // 是否结束
	private byte m_nTempStatus;
	private short m_nBackStep;
	private boolean bIsScreenVibrate;
	
	/**
	 * Used as the enemy kinds whenever loadEnemyLayout gets a nonzero layout; the count becomes
	 * its length, 4, including the -1 entry.
	 */
	public static int[] enemyList = {1, 2, -1, 1};
	public boolean isEsoterice = false; // 是否运行绝技逻辑
	private boolean m_bIsCartoonLogic;
	private boolean mainMenuKeyPress = false;
	private boolean m_bIsOperateHP;
	private Tool[] m_cTool;
	private int m_nEnemyAttackStep;
	private KSpriteX redSprite;

    private int[] m_aTeamTime;

	/**
	 * Switches to status 4 only when the acting unit has a pending armour or HP offset, saving the
	 * current status in m_nTempStatus first so it can be restored.
	 */
	private void judgeRoleHP() {
		m_bIsEnemy = false;
		m_nCurAttMethod = 6;
		switch (m_aTeam[m_nWhoseOperate][0]) {
		case 0:
			if (m_cTank[m_aTeam[
				m_nWhoseOperate][1]].m_nOffsetArmoring != 0) {
				m_nTempStatus = m_nStatus;
				m_nStatus = 4;
				isSkillEnd = true;
                m_cTank[m_aTeam[m_nWhoseOperate][1]].m_nHPOffY = 0;
			}
			break;
		case 1:
			if (m_cSoldier[ m_aTeam[
				m_nWhoseOperate][1]].m_nOffsetHP != 0) {
				m_nTempStatus = m_nStatus;
				m_nStatus = 4;
				isSkillEnd = true;
                m_cSoldier[m_aTeam[m_nWhoseOperate][1]].m_nHPOffY = 0;
			}
			break;
		}
	}
	private int loadEnemyLayout(int s_enemyLayout,int nEnemyCount) throws Exception {
		if (s_enemyLayout == 0) {
			// The layout table is static and opened once, then shared by every battle.
			if (m_dbEnemyLayout == null)
				m_dbEnemyLayout = KDBTable
						.openDB("/data/EnemyLayout.db");
			String[] name = (String[]) m_dbEnemyLayout
					.getColumIndex(1);
			// If no row matches the current map name, m_aEnemyKind is left as it was and the
			// caller's count is returned unchanged.
			for (int i = 0; i < name.length; i++) {
				if (MapDraw.bgx.name.equals(name[i])) {
					getEnemyKind(
							m_dbEnemyLayout.getRowFromIndex(i),nEnemyCount);
					break;
				}
			}
		} else {
			m_aEnemyKind = new int[enemyList.length];
			for(int k = 0;k < enemyList.length;k ++){
				m_aEnemyKind[k] = enemyList[k];
			}
			nEnemyCount = m_aEnemyKind.length;
		}
		return nEnemyCount;
	}
	/**
	 * 菜单功能键
	 */
	private void mainMenuFire() {
		// Set before any check, so the cartoon logic is enabled even when the choice fails with a
		// message and returns early.
		m_bIsCartoonLogic = true;
		startAttFrame = 3;
		int i = m_aTeam[m_nWhoseOperate][1];
		if (m_nMainMenuType == 0) {
			Equipment[] equ = (m_cTank[i].getEquipment());
			switch (m_nMenuFocus) {
			case 0:
				if (equ[0] == null) {
					iShowInfoTimes = 8;
					sBattleInfo = "无主炮";
					return;
				} else if (m_cTank[i].getEquipment()[0].getCurAttbute()[1] <= 0) {
					iShowInfoTimes = 8;
					sBattleInfo = "没有弹药";
					return;
				} else {
					m_cAttackEqu = equ[0];
					iCurRoleSkill = m_cAttackEqu.getAttEffectID();
					iCurExtSkill = m_cAttackEqu.m_nSpriteID;
					m_bIsPlayExtSkill = true;
					m_nGunFocus = 0;
					m_nRoleAction = 1;
					m_nExMagicX = m_cTank[i].m_nBattleX
							+ m_aAnimation[
							                        		               m_cTank[i].m_nSpriteIndex]
							                        		               .getRefPosX(0, 1, 0);
					m_nExMagicY = m_cTank[i].m_nBattleY
							+ m_aAnimation[
							                        		               m_cTank[i].m_nSpriteIndex]
							                        		               .getRefPosY(0, 1, 0);

					m_nCurAttMethod = 0;
					gotoChoiceAttackGoal();
				}
				break;
			case 1:
				if (equ[1] == null) {
					iShowInfoTimes = 8;
					sBattleInfo = "无副炮";
					return;
				} else {
					m_cAttackEqu = equ[1];
					iCurRoleSkill = m_cAttackEqu.getAttEffectID();
					m_nGunFocus = 1;
					m_nRoleAction = 2;
					m_nCurAttMethod = 1;
					gotoChoiceAttackGoal();
				}
				break;
			case 2:
				if (equ[2] == null) {
					iShowInfoTimes = 8;
					sBattleInfo = "无导弹发射架";
					return;
				} else{
					m_cAttackEqu = equ[2];
					iCurExtSkill = m_cAttackEqu.m_nSpriteID;
					m_nGunFocus = 2;
					m_nRoleAction = 3;
					m_nCurAttMethod = 2;
					m_nExMagicX = m_cTank[i].m_nBattleX
							+  m_aAnimation[
							                        		               m_cTank[i].m_nSpriteIndex]
							                        		               .getRefPosX(0,3,0);
					m_nExMagicY = m_cTank[i].m_nBattleY
							+ m_aAnimation[
							                        		               m_cTank[i].m_nSpriteIndex]
							                        		               .getRefPosY(0, 3, 0);

					// The missile does not go straight to target choice; the launcher item list is
					// built first.
					initDaoDanTool();
				}
				break;
			case 3:
				m_nRoleAction = 4;
				initTool();
				break;
			case 4:
				if (isCanStop) {
					stopPoint();
				} else {
					iShowInfoTimes = 8;
					sBattleInfo = "有机关人（兽）时可以操控";
				}
				break;

			default:
				break;
			}
		} else {
			Equipment[] equ = m_cSoldier[i].getEquipment();
			switch (m_nMenuFocus) {
			case 0:
				if(equ[0] == null){
					iShowInfoTimes = 8;
					sBattleInfo = "没有装备武器";
					return;
				}else{
					m_cAttackEqu = equ[0];
					iCurRoleSkill = m_cAttackEqu.getAttEffectID();
					m_nGunFocus = 0;
					m_nRoleAction = 1;
					m_nCurAttMethod = 3;
					gotoChoiceAttackGoal();
				}
				break;
			case 1:
				m_nRoleAction = 2;
				initTool();
				break;
			case 2:
				stopPoint();
				break;
			case 3: // 逃跑
				if (isCanFlee) {
					// The threshold drops as escapePercent rises: escapePercent 15 gives 65-15 =
					// 50, so rolls of 50 and up escape.
					if (KUtils.getRandomNum(0, 100) >= 65-Player.escapePercent) {
						m_nStatus = 9;
					} else {
						iShowInfoTimes = 8;
						sBattleInfo = "逃跑失败";
						// A failed escape still uses up the turn, because returnTime clears the
						// turn timer.
						returnTime();
					}
				} else {
					iShowInfoTimes = 8;
					sBattleInfo = "不可进行逃跑";
				}
				break;
			default:
				break;
			}
		}
		// Checked after both switches, so it applies to tanks and soldiers alike.
		if (m_nMenuFocus==5) {
			if (isSms) {
				m_nStatus = 8;
				isEsoterice = true;
			} else {
				iShowInfoTimes = 8;
				sBattleInfo = "该剧情不能使用究级功能";
			}
		}
	}

	private void menuKey() {
		if (mainMenuKeyPress == true) {
			switch (m_nMainMenuType) {
			case 0:
				// Focus is saved before and after key handling so roleOperateLogic can restore the
				// unit's last menu position on its next turn.
				m_cTank[m_aTeam[m_nWhoseOperate][1]].recordOldSque = (byte) m_nMenuFocus;
				carMainMenuKey();
				m_cTank[m_aTeam[m_nWhoseOperate][1]].recordSque = (byte) m_nMenuFocus;
				break;
			case 1:
				m_cSoldier[m_aTeam[m_nWhoseOperate][1]].recordOldSque = (byte) m_nMenuFocus;
				roleMainMenuKey();
				m_cSoldier[m_aTeam[m_nWhoseOperate][1]].recordSque = (byte) m_nMenuFocus;
				break;
			}
			if (KeyControl.hitKey(393280)) {
				mainMenuFire();
			}
		}
	}

	/**
	 * 玩家攻击敌人
	 */
	private void performAttackEnemy() {
		switch (m_nCurAttMethod) {
		case 0:
		case 1:
		case 2:
		case 3:
			performGunAttack();
			break;
		case 4:
			performToolAttack();
			break;
		case 8:
			performSecKill();
			break;
		default:
			break;
		}
	}

	/**
	 * 攻击敌人
	 */
	private void performGunAttack() {
        switch (m_nAttackRange) {
			case 0: // 单体
				if (!m_cEnemy[m_nGoalFocus].isDead
						&& !m_cEnemy[m_nGoalFocus].isEscape)
					RoleAttackEnemy(m_aTeam[m_nWhoseOperate][0], m_aTeam[m_nWhoseOperate][1], m_cEnemy[m_nGoalFocus]);
				break;
			case 1: // 群体
				// The group attack skips shielded, dead and escaped enemies; the single-target
				// case above checks only dead and escaped.
				for (int i = 0; i < m_cEnemy.length; i++) {
					if (!m_cEnemy[i].isDead
							&& !m_cEnemy[i].isShield
							&& !m_cEnemy[i].isEscape) {
						RoleAttackEnemy(m_aTeam[m_nWhoseOperate][0],m_aTeam[
										m_nWhoseOperate][1],
										m_cEnemy[i]);
					}
				}
				break;
		}
		switch (m_aTeam[m_nWhoseOperate][0]) {
		case 0: // 坦克
			if(m_nCurAttMethod == 2){
				// The missile item is removed once per attack, whatever the number of targets.
				reduceDaoDanGoods(m_nToolFocus+m_nToolFocusOff, 0);
			}else if(m_nCurAttMethod == 0){
				if(m_cTank[m_aTeam[
				                m_nWhoseOperate][1]].getEquipment()[0].getCurAttbute()[1] > 0){
					m_cTank[m_aTeam[
				                m_nWhoseOperate][1]].getEquipment()[0].getCurAttbute()[1] --;
				}
			}
			break;
		}
	}
	
	/**
	 * 运行剧情
	 */
	private void performLogic() {
		playCartoonLogic();
	}

	/**
	 * 执行当前角色的附加状态攻击
	 */
	private boolean performRoleExtraAttack() {
		boolean b = false;
		switch (m_aTeam[
		                 m_nWhoseOperate][0]) {
		case 0:
			b = m_cTank[ m_aTeam[m_nWhoseOperate][1]].performStatusAttack();
			break;
		case 1:
			b = m_cSoldier[m_aTeam[m_nWhoseOperate][1]].performStatusAttack();
			break;
		}
		return b;
	}
	

	private void performSecKill() {
		for (int i = 0; i < m_cEnemy.length; i ++) {
			if (!m_cEnemy[i].isDead && !m_cEnemy[i].isEscape) {
				// Damage is current HP plus defence, e.g. HP 120 and defence 30 passes 150.
				m_cEnemy[i].byAttack(m_cEnemy[i].m_nHP+m_cEnemy[i].m_nDefence, 0, false);
			}
		}
	}
	
	private void performToRole() {
		switch (m_aTeam[m_nGoalFocus][0]) {
		case 0: // 坦克
			// The sum is the absolute position in m_cTool and m_aToolId; a tank takes any tool
			// type.
			Tool.treatmentTank(m_cTank[m_aTeam[m_nGoalFocus][1]],m_cTool[m_nToolFocus+m_nToolFocusOff]);
			reduceGoods(m_nToolFocus+m_nToolFocusOff, 0);
			break;
		case 1: // 士兵
			// Soldiers only accept tool types 0 and 1; for other types nothing is applied and
			// nothing is used up.
			switch (m_cTool[m_nToolFocus+m_nToolFocusOff].m_nType) {
			case 0:
			case 1:
				Tool.treatmentSoldier(m_cSoldier[m_aTeam[m_nGoalFocus][1]],m_cTool[m_nToolFocus+m_nToolFocusOff]);
				reduceGoods(m_nToolFocus+m_nToolFocusOff, 1);
				break;
			default:
				break;
			}
			break;
		}
	}
	/**
	 * 使用道具攻击敌人
	 */
	private void performToolAttack() {
		switch (m_nAttackRange) {
		case 0: // 单体
			if (!m_cEnemy[m_nGoalFocus].isEscape)
				toolAttack(m_cEnemy[m_nGoalFocus]);
			break;
		case 1: // 群攻
			for (int i = 0; i < m_cEnemy.length; i++) {
				if (!m_cEnemy[i].isDead
						&& !m_cEnemy[i].isShield
						&& !m_cEnemy[i].isEscape)
					toolAttack(m_cEnemy[i]);
			}
			break;
		}
		// The tool is used up once, even when no enemy was hit.
		reduceGoods(m_nToolFocus+m_nToolFocusOff, 1);
	}

	/**
	 * 敌人攻击 回合制
	 */
	private void playAttackCartoon() {
		switch (m_nEnemyAttackStep) {
			case 0:
				m_nEnemyAttackStep = 1;
				break;
			case 1:
				enemyAttackCartoon();
				break;
		}

	}
	
	/**
	 * 玩家攻击敌人播放动画逻辑
	 */
	private void playAttackEnemyCartoonLogic() {
		// Post-increment: with startAttFrame 3 the skill starts on the fourth call, when
		// delayFrame reaches 3.
		if (delayFrame++ >= startAttFrame) {
			if (isSetSkill) {
				setSkillData(iCurRoleSkill,initSkillDate(iCurRoleSkill));
				setSkillHitPos();
			} else {
				upSkillDate();
			}
			if (!isSkillEnd) {
				if (bIsEnemyVibrate) {
					// While the enemy vibrates, the back step alternates between 1 and 3 on even
					// and odd m_nTimes.
					if (m_nTimes % 2 == 0) {
						m_nBackStep = 1;
					} else {
						m_nBackStep = 3;
					}
				} else {
					m_nBackStep = 0;
				}
			} else {
				m_nBackStep = 0;
			}
			if (isSkillEnd) {
				returnNormalState();
			}
		} 
	}
	
	/**
	 *  播放动画逻辑
	 */
	private void playCartoonLogic() {
		if (m_bIsCartoonLogic) {
			playAttackEnemyCartoonLogic();
			// Cleared right after use, so damage or healing is applied only once per action.
			if (m_bIsOperateHP) {
				roleOperate();
				m_bIsOperateHP = false;
			}
		}
	}

	/**
	 *  更新道具
	 */

	private void reduceDaoDanGoods(int index, int nCamp) {
        boolean isOK = false;
        switch (nCamp) {
            case 0:
            isOK = Player.delTankTool(m_aDaoDanToolId[index]);
            break;
            case 1:
            isOK = Player.delPeopleTool(m_aDaoDanToolId[index]);
            break;
            }
        // When the delete reports false, the entry is also dropped from the local launcher list.
        if (!isOK) {
            delDaoDanGoods(index);
        }

    }


	private void reduceGoods(int index, int nCamp) {
		boolean isOK = false;
		switch (nCamp) {
			case 0:
			isOK = Player.delTankTool(m_aToolId[index]);
			break;
			case 1:
			isOK = Player.delPeopleTool(m_aToolId[index]);
			break;
		}
		// When the delete reports false, the entry is also dropped from the local item list.
		if (!isOK) {
			delGoods(index);
		}
	}
	
	
	/**
	 * reset变量
	 */
	private void reset() {
		// -1 means no reference skill until one is set again.
		iCurExtSkill = -1;
		delayFrame = 0;
		isSetSkill = true;
		bIsEnemyVibrate = false;
		playeAttAction = true;
		isShowEnd = false;
		playBruise = true;
		bIsScreenVibrate = false;
		m_bIsPlayExtSkill = false;
		if (redSprite != null)
			redSprite.setFrame(0);
	}
	
	private void returnNormalState() {
        for (int i = 0; i < m_aTeam.length; i ++) {
            switch (m_aTeam[i][0]) {
                case 0:
                int spriteIndex = m_cTank[m_aTeam[i][1]].m_nSpriteIndex;
                if (m_cTank[m_aTeam[i][1]].isDead) {
                    m_aAnimation[spriteIndex].setAction(4);
                } else if (m_cTank[m_aTeam[i][1]].m_nArmoring < m_cTank[
                        m_aTeam[i][1]].getAllArmor()*40/100) {
                    m_aAnimation[spriteIndex].setAction(0);
                } else {
                    m_aAnimation[spriteIndex].setAction(0);
                }
                break;
                case 1:
                int iSoldierIndex = m_cSoldier[m_aTeam[i][1]].m_nSpriteIndex;
                // Dead units get action 4; all others return to action 0.
                if (m_cSoldier[m_aTeam[i][1]].isDead) {
                    m_aAnimation[iSoldierIndex].setAction(4);
                } else if (m_cSoldier[m_aTeam[i][1]].m_nCurHP < m_cSoldier[
                        m_aTeam[i][1]].getAllHP()*40/100) {
                    m_aAnimation[iSoldierIndex].setAction(0);
                } else {
                    m_aAnimation[iSoldierIndex].setAction(0);
                }
                break;
            }
        }
	}

    private final void returnTime() {
        // Status 2 clears the enemy's turn timer and status 3 the team's; reset then runs before
        // the battle goes back to status 1.
        switch (m_nStatus) {
            case 2:
                m_aEnemyTime[m_nWhoseOperate] = 0;
                break;
            case 3:
                m_aTeamTime[m_nWhoseOperate] = 0;
                break;
        }
        reset();
        m_nStatus = 1;
    }
	
	
	/**
	 * 每个人物，有攻击，等待等 动画效果
	 */
	private void roleAction(int spriteIndex, int teamIndex) {
		// During this unit's own action the animation plays once and drops back to action 0 on its
		// last frame instead of looping.
		if (m_nOperateStatus == 4&& 
			m_nWhoseOperate == teamIndex && m_nStatus == 3) {
			if (m_aAnimation[spriteIndex].getFrame() < m_aAnimation[spriteIndex].getSequenceLength() - 1) {
				m_aAnimation[spriteIndex].update();
			} else {
				m_aAnimation[spriteIndex].setAction(0);
			}
		} else {
			m_aAnimation[spriteIndex].update();
		}
	}
	

	private void roleMainMenuKey() {
		if (KeyControl.hitKey(16896)) {
			// Focus 5 is the special-skill entry; this key leaves it for entry 0.
			if (m_nMenuFocus == 5){
				m_nMenuFocus = 0;
				m_cSoldier[m_aTeam[m_nWhoseOperate][1]].recordOldSque = (byte) m_nMenuFocus;
			}
			// Every focus change recentres the info text.
			infoX = (short) (BasicCanvas.screenWidth >> 1);
		} else if (KeyControl.hitKey(8200)) {
			m_nMenuFocus = 5;
			infoX = (short) (BasicCanvas.screenWidth >> 1);
		} else if (KeyControl.hitKey(32800)) {
			// Stepping between entries 0 to 3 is blocked while focus is on 5.
			if (m_nMenuFocus > 0 && m_nMenuFocus != 5)
				m_nMenuFocus--;
			infoX = (short) (BasicCanvas.screenWidth >> 1);
		} else if (KeyControl.hitKey(65664)) {
			if (m_nMenuFocus < 3 && m_nMenuFocus != 5)
				m_nMenuFocus++;
			infoX = (short) (BasicCanvas.screenWidth >> 1);
		}
	}
	
	/**
	 * 玩家操作 选择攻击或者是道具使用
	 */
	private void roleOperate() {
		if (m_bIsEnemy){
			performAttackEnemy();
		}else{
			performToRole();
		}
		m_bIsShowHP = true;
	}
	
	private final void roleOperateLogic() {
		switch (m_nOperateStatus) {
		case 0:
			switch (m_nMainMenuType) {
			case 0:
				// Restores the focus saved by menuKey for this unit.
				m_nMenuFocus = m_cTank[m_aTeam[m_nWhoseOperate][1]].recordSque;
				m_nOldMenuFocus = m_cTank[m_aTeam[m_nWhoseOperate][1]].recordOldSque;
				break;
			case 1:
				m_nMenuFocus = m_cSoldier[m_aTeam[
					m_nWhoseOperate][1]].recordSque;
				m_nOldMenuFocus = m_cSoldier[m_aTeam[
					m_nWhoseOperate][1]].recordOldSque;
				break;
			}
			break;
		case 4:
			performLogic();
			break;
		case 5:
			esotericeLogic();
			break;
		}
	}

}
