package game;

import Actor.Actor_2;

import SydeRa.INativeAPI;

import basic.BasicCanvas;
import basic.Draw;
import basic.KSpriteX;
import basic.KUtils;
import basic.KeyControl;
import basic.Resource;

import draw.MapDraw;
import java.util.Vector;

/**
 * Runs the battle screen: command menus, tool use, boarding and leaving vehicles, and the skill
 * effect sprites kept in skillVector.
 */
public class Battle extends Draw implements INativeAPI {
	//动画效果
	private KSpriteX[] m_aAnimation;

    private KSpriteX skillKSpriteX;//技能特效
	public static String sBattleInfo= "";
	public static short iShowInfoTimes= 0;
	public static short infoX = (short)(BasicCanvas.screenWidth >> 1);
    private Vector skillVector;
    private final int[] rolePosX;
    private final int[] rolePosY;
    public int[] enemyPosX;
    public int[] enemyPosY;
    public int m_nCurAttMethod;	 
    /**
     * Each row is one party slot. [0] is 0 for a tank or 1 for a soldier, and [1] indexes m_cTank
     * or m_cSoldier. The row index also indexes rolePosX and rolePosY.
     */
    private int[][] m_aTeam;
    private Soldier[] m_cSoldier;
    private Tank[] m_cTank;
    private Enemy[] m_cEnemy;
    private int m_nRow;
    private Tool[] m_cTool;
    private short m_nWhose;
    /**
     * First tool shown in a list window of m_nRow rows. m_nToolFocus is the row inside that
     * window, so the chosen tool is m_cTool[m_nToolFocus + m_nToolFocusOff].
     */
    private int m_nToolFocusOff;
    private int m_nToolFocus;
    private boolean m_bIsEnemy;
    private int iCurRoleSkill;
    private int m_nGoalFocus;
    private boolean m_bIsOperateHP;
    //攻击范围
    private int m_nAttackRange;
    //主菜单类别
    private int m_nMainMenuType;
    //菜单焦点
    private int m_nMenuFocus;
    //记录上一个焦点
    private int m_nOldMenuFocus;
    //操作状态
    private short m_nOperateStatus;
    //记录正在操作谁的数组下标
    private int m_nWhoseOperate;

	public boolean isSetSkill;
	public boolean isSkillEnd;
	private int skill_Target;
	public static int skill_state;	//技能效果的阶段: 0-行进, 1-进行, 2-准备
	public static int skill_method;	//技能效果的方式
	public static int skill_action;
	/**
	 * Static, so the wave timer is shared by all Battle instances.
	 */
	private static int timeCount;
	//技能效果伤害执行的次数
	private int iSingleCycTotal;
	//技能效果的移动方式, 2:抛物线
	private int iSkillMoveMethod;

	//技能效果y轴的偏移量
	private short iSkillOffY;
	//技能效果x轴的偏移量
	private short iSkillOffX;
	//移动的
	private short iSkillMoveX;
	private short iSkillMoveY;
	//x轴随机
	private short iSkillRandX;
	//y轴随机
	private short iSkillRandY;
	private boolean bIsEnemyVibrate;
	private boolean bIsScreenVibrate;
	/**
	 * Loads the effect parameters for a skill index. sstate 0 starts the travel phase and 2 the
	 * prepare phase. sstate 1 turns an arrived or prepared effect into its hit phase by changing
	 * only skill_action and skill_state. Fields a case does not set keep their earlier values,
	 * except iSkillOffX, which is zeroed here. An unknown index changes nothing else.
	 */
	private void setSkillData(int index,int sstate) {
		isSetSkill = false;
		isSkillEnd = false;
		iSkillOffX = 0;
		switch(index)
		{
			case -1:
			case 0:
				skill_action = 2;
				iSingleCycTotal = 1;
				skill_state = 1;
				skill_method = 0;
				break;
			case 1:
				skill_action = 3;
				iSingleCycTotal = 1;
				skill_state = 1;
				skill_method = 0;
				break;
			case 2:
				skill_action = 7;
				iSingleCycTotal = 1;
				iSkillOffY = -5;
				skill_state = 1;
				skill_method = 1;
				break;
			case 3:
				skill_action = 0;
				iSingleCycTotal = 1;
				skill_state = 1;
				skill_method = 0;
				break;
			case 4:
				skill_action = 0;
				iSingleCycTotal = 1;
				skill_state = 1;
				skill_method = 0;
				break;
			case 5:
				skill_action = 18;
				iSingleCycTotal = 1;
				skill_state = 1;
				skill_method = 0;
				break;
			case 6:
				skill_action = 15;
				iSingleCycTotal = 1;
				skill_state = 1;
				skill_method = 1;
				break;
			case 7:
				skill_action = 18;
				iSingleCycTotal = 1;
				skill_state = 1;
				skill_method = 1;
				break;
			case 8:
			case 9:
			// These fly along a parabola from the caster; iSkillMoveX -10 moves the sprite 10 px
			// left per frame.
			if(sstate == 0) {
				skill_action = 1;
				iSingleCycTotal = 1;
				iSkillMoveX = -10;
				iSkillOffX = -10;
				iSkillOffY = -10;
				skill_state = 0;
				skill_method = 3;
				iSkillMoveMethod = 2;
			}else if(sstate == 1) {
				skill_action = 2;
				skill_state = 1;
			}
				break;
			case 10:
				// Falling effect in 4 waves. Each sprite starts above the target and drops at a
				// speed that starts at iSkillMoveY and grows each frame.
				if(sstate == 0) {
					skill_action = 10;
					iSingleCycTotal = 4;
					iSkillMoveX = 0;
					iSkillMoveY = 5;
					iSkillRandX = 50;
					iSkillRandY = 100;
					skill_state = 0;
					skill_method = 1;
					iSkillMoveMethod = 0;
				}else if(sstate == 1) {
					skill_action = 2;
					skill_state = 1;
				}
				break;
			case 11:
				if(sstate == 0) {
					skill_action = 10;
					iSingleCycTotal = 4;
					iSkillMoveX = 0;
					iSkillMoveY = 4;
					iSkillRandX = 50;
					iSkillRandY = 100;
					skill_state = 0;
					skill_method = 1;
					iSkillMoveMethod = 0;
				}else if(sstate == 1) {
					skill_action = 3;
					skill_state = 1;
				}
				break;
			case 12:
				if(sstate == 0) {
					skill_action = 10;
					iSingleCycTotal = 4;
					iSkillMoveX = 0;
					iSkillMoveY = 4;
					iSkillRandX = 50;
					iSkillRandY = 100;
					skill_state = 0;
					skill_method = 1;
					iSkillMoveMethod = 0;
				}else if(sstate == 1) {
					skill_action = 12;
					skill_state = 1;
				}
				break;
			case 13:
				skill_action = 14;
				iSingleCycTotal = 1;
				iSkillOffY = -8;	
				iSkillRandX = 10;
				iSkillRandY = 5;
				skill_state = 1;
				skill_method = 2;
				break;
			case 14:
				skill_action = 13;
				iSingleCycTotal = 1;
				iSkillOffY = -8;	
				skill_state = 1;
				skill_method = 1;
				break;
			case 15:
				if(sstate == 0) {
					skill_action = 16;
					iSingleCycTotal = 2;
					iSkillMoveX = 0;
					iSkillMoveY = 4;
					iSkillRandX = 50;
					iSkillRandY = 100;
					skill_state = 0;
					skill_method = 1;
					iSkillMoveMethod = 0;
				}else if(sstate == 1) {
					skill_action = 11;
					skill_state = 1;
				}
				break;
			case 16:
				skill_action = 6;
				iSingleCycTotal = 1;
				skill_state = 1;
				skill_method = 0;
				break;
			case 17:
				// Prepare phase: the action plays 25 px above the target, then upSkillDate calls
				// this again with 1.
				if(sstate == 2) {
					skill_action = 8;
					iSingleCycTotal = 1;
					iSkillOffY = -25;	
					skill_state = 2;	
					skill_method = 1;					
				}else if(sstate == 1) {
					skill_action = 6;
					skill_state = 1;
				}
				break;
			case 18:
				if(sstate == 2) {
					skill_action = 8;
					iSingleCycTotal = 1;
					iSkillOffY = -25;	
					skill_state = 2;	
					skill_method = 1;					
				}else if(sstate == 1){
					skill_action = 2;
					skill_state = 1;
				}
				break;
			case 19:
				skill_action = 4;
				iSingleCycTotal = 1;
				iSkillRandX = 20;
				iSkillRandY = 10;
				skill_state = 1;
				skill_method = 3;
				break;
			case 20:
				skill_action = 5;
				iSingleCycTotal = 3;
				iSkillRandX = 20;
				iSkillRandY = 5;
				iSkillOffY = -8;	
				skill_state = 1;
				skill_method = 2;
				break;
			case 21:
				skill_action = 12;
				iSingleCycTotal = 1;
				skill_state = 1;
				skill_method = 0;
				break;
			case 22:
				skill_action = 15;
				iSingleCycTotal = 3;
				iSkillRandX = 10;
				iSkillRandY = 10;
				skill_state = 1;
				skill_method = 3;
				break;
			case 23:
				if(sstate == 2) {
					skill_action = 8;
					iSingleCycTotal = 1;
					iSkillOffY = -25;	
					skill_state = 2;	
					skill_method = 1;	
				}else if(sstate == 1){
					skill_action = 18;
					skill_state = 1;
				}
				break;
			case 24:
				skill_action = 2;
				iSingleCycTotal = 3;
				iSkillRandX = 20;
				iSkillRandY = 15;
				skill_state = 1;
				skill_method = 3;
				break;
			case 25:
				if(sstate == 2) {
					skill_action = 8;
					iSingleCycTotal = 1;
					iSkillOffY = -25;	
					skill_state = 2;	
					skill_method = 1;					
				}else if(sstate == 1){
					skill_action = 18;
					skill_state = 1;
				}
				break;
			default:
				break;
		}
	}
	/**
	* 设置技能效果的目标位置
	*/
	private void setSkillHitPos() {
		int[] dataposX = null;
		int[] dataposY = null;
		int[] dataposXtemp = null;
		int[] dataposYtemp = null;
		if (m_bIsEnemy) {
			skill_Target = 0;
		} else {
			skill_Target = 1;
		}		
		// Range 0 hits the one target picked by m_nGoalFocus; range 1 hits every eligible target
		// on the chosen side.
		if (m_nAttackRange != 1) {
			if (m_nAttackRange == 0) {//单点选择
				dataposX = new int[1];
				dataposY = new int[1];
				//首先确认选择的是对方还是己方
				if (skill_Target == 0) {//对敌方单点攻击
					// The modulo wraps a focus past the end onto a valid slot.
					dataposX[0] = enemyPosX[m_nGoalFocus % enemyPosX.length];
					dataposY[0] = enemyPosY[m_nGoalFocus % enemyPosY.length];
				} else if (skill_Target == 1) {//对己方攻击
					dataposX[0] = rolePosX[m_nGoalFocus % rolePosX.length];
					dataposY[0] = rolePosY[m_nGoalFocus % rolePosY.length];
				}
			}
		} else {//范围选择,
			int tempcount = 0;
			if (skill_Target == 0) {//全体敌方目标
				dataposXtemp = new int[enemyPosX.length];
				dataposYtemp = new int[enemyPosY.length];
				for (int temp = 0; temp < m_cEnemy.length; temp++) {					
					// Dead, shielded or escaped enemies get no effect sprite.
					if (!m_cEnemy[temp].isDead && !m_cEnemy[temp].isShield&&!m_cEnemy[temp].isEscape) {
						dataposXtemp[tempcount] = enemyPosX[temp];
						dataposYtemp[tempcount] = enemyPosY[temp];
						tempcount++;
					}
				}
			} else if (skill_Target == 1) {//全体己方目标
				dataposXtemp = new int[rolePosX.length];
				dataposYtemp = new int[rolePosY.length];
				for (int temp = 0; temp < m_aTeam.length; temp++) {
					switch (m_aTeam[temp][0]) {
						case 0:
							if (!m_cTank[m_aTeam[temp][1]].isDead) {
								dataposXtemp[tempcount] = rolePosX[temp];
								dataposYtemp[tempcount] = rolePosY[temp];								
								tempcount++;
							}
							break;
						case 1:
							if (!m_cSoldier[m_aTeam[temp][1]].isDead) {
								dataposXtemp[tempcount] = rolePosX[temp];
								dataposYtemp[tempcount] = rolePosY[temp];
								tempcount++;
							}
							break;
					}
				}
			}			
			// Trim to the number of living targets. With none, no sprite is created.
			dataposX = new int[tempcount];
			dataposY = new int[tempcount];
			System.arraycopy(dataposXtemp, 0, dataposX, 0, tempcount);
			System.arraycopy(dataposYtemp, 0, dataposY, 0, tempcount);
		}
		
		SkillObject sko;
		for (int i = 0; i < dataposX.length; i++) {
					
			sko = new SkillObject(skillKSpriteX);
			if (skill_state == 0) {
				//技能的行进过程: 下落或施法者->目标点
				switch (skill_method) {
					case 1:
						// Start y is a random value in [-iSkillRandY, 0] minus 10, e.g. a random
						// -40 gives -50, above the target.
						short tempdatapos = (short) (KUtils.getRandomNum(
								-iSkillRandY, 0));
						tempdatapos -= (10);
						sko.ksp.setPosition(dataposX[i] + KUtils.getRandomNum(-iSkillRandX,
								iSkillRandX), tempdatapos);
						sko.setTarget((short) sko.ksp.getX(), (short) dataposY[i]);
						break;
					case 3:
						//抛物线类型的动画,施法者->目标点
						int soureX,sourceY;
							soureX = rolePosX[m_nWhose] + iSkillOffX;
							sourceY = rolePosY[m_nWhose] + iSkillOffY;
						int targetX = dataposX[i];
						int targetY = dataposY[i];
						sko.ksp.setPosition(soureX, sourceY);
						sko.setTarget((short) targetX, (short) targetY);
						// The apex is half the horizontal distance to the right of the target and
						// 100 px above the source. For example, source x 200 and target x 100 give
						// apex x 150.
						sko.setTopSite((short) (targetX + (Math.abs(soureX - targetX) / 2)),

						(short) (sourceY - 100));
						break;
				}
			} else if (skill_state == 1) {
				// A hit-phase sprite appears on the target at once, so the shake starts now.
				Battle.this.bIsEnemyVibrate = true;
				//攻击效果,最基本的攻击效果.
				switch (skill_method) {
					case 0:
						sko.ksp.setPosition(dataposX[i], dataposY[i]);
						break;
					case 1:						
						sko.ksp.setPosition(dataposX[i]+iSkillOffX, dataposY[i]+iSkillOffY);
						break;
					case 2:						
						sko.ksp.setX(dataposX[i] + KUtils.getRandomNum(-iSkillRandX, iSkillRandX));
						sko.ksp.setY(dataposY[i] +iSkillOffY+ KUtils.getRandomNum(0, iSkillRandY));
						break;
					case 3:
						sko.ksp.setX(dataposX[i] + KUtils.getRandomNum(-iSkillRandX, iSkillRandX));
						sko.ksp.setY(dataposY[i] + KUtils.getRandomNum(-iSkillRandY, iSkillRandY));
						break;
				}
			} else if (skill_state == 2) {
				switch (skill_method) {
					case 0:
						sko.ksp.setPosition(dataposX[i], dataposY[i]);
						sko.setTarget((short) dataposX[i], (short) dataposY[i]);
					break;
					case 1:
						sko.ksp.setPosition(dataposX[i], dataposY[i]+iSkillOffY);
						sko.setTarget((short) dataposX[i], (short) dataposY[i]);
					break;
				}
			}
			// Each sprite copies the current move speeds, and upSkillDate changes only its copies.
			sko.ksp.setAction(skill_action);
			sko.setState(skill_state);
			sko.setMethod(skill_method);
			sko.setMoveX(iSkillMoveX);
			sko.setMoveY(iSkillMoveY);
			skillVector.addElement(sko);
		}
	}


	//----------------------------------------------------------------------
	// 换乘
	//----------------------------------------------------------------------
	  private void stopPoint() {
	    //更新值
	    int curRole = m_aTeam[m_nWhoseOperate][1];
	    switch (m_aTeam[m_nWhoseOperate][0]) {
	      case 0: {
	
	          int spriteIndex = m_cTank[curRole].m_nSpriteIndex;
	          boolean bIsExit = MapDraw.downCar(curRole, m_cTank[curRole].getSoldier(),
	                                         m_nWhoseOperate);
	          // Re-read the slot from MapDraw, since leaving the vehicle can replace the row with
	          // the soldier.
	          m_aTeam[m_nWhoseOperate] = MapDraw.m_nTeam[m_nWhoseOperate];
	          if (bIsExit) {
	            // The slot keeps the same animation index; only the sprite behind it is swapped.
	            m_aAnimation[spriteIndex].release();
	            m_aAnimation[spriteIndex] = null;
	            curRole = m_aTeam[m_nWhoseOperate][1];
	            KSpriteX temp = Resource.getKSpriteX(Actor_2.
	                regActorBTSpriteName[m_cSoldier[curRole].m_nResIndex],
	                Actor_2.
	                regActorBTPngName[m_cSoldier[curRole].m_nResIndex]);
	            m_aAnimation[spriteIndex] = temp;
	            m_cSoldier[curRole].m_nSpriteIndex = spriteIndex;
	            m_nMainMenuType = 1;
	            m_nMenuFocus = 0;
				// Show the message with a count of 8 (1 << 3).
				iShowInfoTimes = (byte)(1 << 3);
				sBattleInfo = "换乘成功";
	            m_cSoldier[m_aTeam[m_nWhoseOperate][1]].recordOldSque = 0;
	            m_cSoldier[m_aTeam[m_nWhoseOperate][1]].recordSque = 0;
	
	            m_nMenuFocus = 0;
	            m_nOldMenuFocus = 0;
	          }
	      }
	      break;
	      case 1: {
	
	              int spriteIndex = m_cSoldier[curRole].m_nSpriteIndex;
	              boolean bIsEnter = MapDraw.upCar(curRole, m_nWhoseOperate);
	              m_aTeam[m_nWhoseOperate] = MapDraw.m_nTeam[m_nWhoseOperate];
	              if (bIsEnter) {
	                m_aAnimation[spriteIndex].release();
	                m_aAnimation[spriteIndex] = null;
	                curRole = m_aTeam[m_nWhoseOperate][1];
	                KSpriteX temp = Resource.getKSpriteX(Actor_2.
	                    regTkActorBTSpriteName[m_cTank[curRole].m_nResIndex],
	                    Actor_2.
	                    regTkActorBTPngName[m_cTank[curRole].m_nResIndex]);
	                m_aAnimation[spriteIndex] = temp;
	                m_cTank[curRole].m_nSpriteIndex = spriteIndex;
	                m_nMainMenuType = 0;
	                m_nMenuFocus = 0;
					iShowInfoTimes = (byte)(1 << 3);
					sBattleInfo = "换乘成功";
	                m_cTank[m_aTeam[m_nWhoseOperate][1]].recordOldSque = 0;
	                m_cTank[m_aTeam[m_nWhoseOperate][1]].recordSque = 0;
	
	                m_nMenuFocus = 0;
	                m_nOldMenuFocus = 0;
	              }
					else {
					  iShowInfoTimes = (byte)(1 << 3);
					  sBattleInfo = "无机关人(兽)不可操控";
	              }
	      }
	      break;
	    }
	    // Runs whether or not the switch succeeded.
	    returnNormalState();
	}

	private void toolAttack(Enemy enC) {
		(enC).byAttack(m_cTool[m_nToolFocus + m_nToolFocusOff].shoot() +
					   (enC).m_nDefence,
				   m_cSoldier[m_aTeam[m_nWhoseOperate][1]].getHit(), false);
	}


	private void toolKey() {
		// This key leaves the tool list, but the keys below are still read in the same frame.
		if (KeyControl.hitKey(524288))
			m_nOperateStatus = 0;
		if (m_cTool != null) {
			if (KeyControl.hitKey(16896)) {
				// With more tools than rows, moving past the last row scrolls the window.
				// Otherwise focus stops at the last tool.
				if (m_nRow < m_cTool.length) {
					if (m_nToolFocus < m_nRow - 1) {
						m_nToolFocus++;
						// Re-centre infoX whenever the selection changes.
						infoX = (short)(BasicCanvas.screenWidth >> 1);
					} else {
						if (m_nToolFocusOff < m_cTool.length - m_nRow) {
							m_nToolFocusOff++;
							infoX = (short)(BasicCanvas.screenWidth >> 1);
						}
					}
				} else {
					if (m_nToolFocus < m_cTool.length - 1) {
						m_nToolFocus++;
						infoX = (short)(BasicCanvas.screenWidth >> 1);
					}
				}
			} else if (KeyControl.hitKey(8200)) {
				if (m_nToolFocus > 0) {
					m_nToolFocus--;
					infoX = (short)(BasicCanvas.screenWidth >> 1);
				} else {
					if (m_nToolFocusOff > 0) {
						m_nToolFocusOff--;
						infoX = (short)(BasicCanvas.screenWidth >> 1);
					}
				}
			} else if (KeyControl.hitKey(393280)) {
				m_nAttackRange = m_cTool[m_nToolFocus + m_nToolFocusOff].m_nRange;
				// Tools with target 3 aim at enemies with attack method 4; all others aim at the
				// party with method 5.
				if (m_cTool[m_nToolFocus + m_nToolFocusOff].m_nTarget == 3) {
					m_bIsEnemy = true;
					m_nCurAttMethod = 4;
				} else {
					m_bIsEnemy = false;
					m_nCurAttMethod = 5;
				}
				iCurRoleSkill = m_cTool[m_nToolFocus + m_nToolFocusOff].m_nEffectID;
				m_nGoalFocus = getGoal();
				// Single-target tools go to target selection (status 3) unless isGotoPerform says
				// to act at once. Range 1 needs no choice.
				if (m_nAttackRange != 1) {
					if (!isGotoPerform()) {
						m_nOperateStatus = 3;
					} else {
						gotoPerform();
					}
				} else {
					gotoPerform();
				}
			}
		}
	}


	private void upSkillDate() {
		for (int i = 0; i < this.skillVector.size(); i++) {
			SkillObject sko_temp = (SkillObject) this.skillVector.elementAt(i);
			// Hit-phase sprites are dropped once their last frame is reached.
			if (sko_temp.getState() == 1) { //动画播完即从Sprite集中删除
				if (sko_temp.ksp.getFrame() >= sko_temp.ksp.getSequenceLength() - 1) {
					this.skillVector.removeElementAt(i);
				}
			} else if (sko_temp.getState() == 0) { //移动到指定位置,然后继续播放攻击的动画(同时伤害判定)
				int isPosX = 0;
				int isPosY = 0;
				if (sko_temp.getMethod() == 1) { //垂直下落
					sko_temp.ksp.move(sko_temp.getMoveX(), sko_temp.getMoveY());
					// Speed grows by 1 px per frame only when the skill's base move on that axis
					// is non-zero, e.g. iSkillMoveY 4 falls 4, 5, 6 ... px.
					if (iSkillMoveX != 0) {
						sko_temp.setMoveX((short) (sko_temp.getMoveX() + 1));
					}
					if (iSkillMoveY != 0) {
						sko_temp.setMoveY((short) (sko_temp.getMoveY() + 1));
					}
				} else if (sko_temp.getMethod() == 3) { //抛物线类型的动画
					// y = (x - topX)^2 / 70 + topY, so 35 px from the apex is 1225 / 70 = 17 px
					// below it.
					int curPosX = sko_temp.ksp.getX() + sko_temp.getMoveX();
					int curPosY = 
							(curPosX - sko_temp.getTopX()) * (curPosX - sko_temp.getTopX()) /
							70 + sko_temp.getTopY();
					sko_temp.ksp.setPosition(curPosX,curPosY);
				} 
				//x轴是否移动到位了
				if (iSkillMoveMethod == 0 ||
					(iSkillMoveMethod == 2 &&
					 sko_temp.ksp.getX() <= sko_temp.getTargetX())) isPosX = 1;
				//Y轴是否移动到位了
				if ((iSkillMoveMethod == 0 ||
					iSkillMoveMethod == 2) &&
					 sko_temp.ksp.getY() >= sko_temp.getTargetY()) isPosY = 1;
				//如果X,Y轴上都不能再移动了，说明达到目的地了.
				if (isPosX != 0 && isPosY != 0) {
					// Arrival: with move method 0 only y reaching targetY counts; with 2, x must
					// also be at or left of targetX. On arrival the sprite snaps to the target and
					// takes the hit action.
					Battle.this.bIsEnemyVibrate = true;
					if (sko_temp.getMethod() == 1) {
						Battle.this.bIsScreenVibrate = true;						
					}
					// Reads iCurRoleSkill, so the skill must not change while sprites are still
					// travelling.
					setSkillData(iCurRoleSkill, 1);
					sko_temp.setState(skill_state);
					sko_temp.ksp.setAction(skill_action);
					sko_temp.ksp.setPosition(sko_temp.getTargetX(), sko_temp.getTargetY());
				}
			} else if (sko_temp.getState() == 2) { //动画播完后转入技能进行阶段
				if (sko_temp.ksp.getFrame() >= sko_temp.ksp.getSequenceLength() - 1) {
					Battle.this.bIsEnemyVibrate = true;
					setSkillData(iCurRoleSkill, 1);
					sko_temp.setState(skill_state);
					sko_temp.ksp.setAction(skill_action);
					sko_temp.ksp.setPosition(sko_temp.getTargetX(), sko_temp.getTargetY());
				}
			}
			sko_temp.ksp.update();
		}
		// timeCount++ > 2 fires on every 4th frame, so iSingleCycTotal 3 calls setSkillHitPos
		// twice more, about 4 frames apart.
		if (iSingleCycTotal > 1) {
			if (timeCount++ > 2) {
				setSkillHitPos();
				timeCount = 0;
				--iSingleCycTotal;
			}
		}
		// HP is applied once, after the last wave is spawned and a sprite has hit. Setting
		// iSingleCycTotal to 0 stops it repeating.
		if (iSingleCycTotal == 1 && bIsEnemyVibrate) {			
			m_bIsOperateHP = true;
			iSingleCycTotal = 0;
		}
		// isSkillEnd is set only when every sprite is gone.
		if (this.skillVector.size() == 0) {
			isSkillEnd = true;
		}
	}
}
