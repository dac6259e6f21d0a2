package game;

import Actor.Player;

import SydeRa.INativeAPI;

import Sms.Sms_2;

import basic.BasicCanvas;
import basic.Draw;
import basic.KSpriteX;
import basic.KUtils;

import javax.microedition.lcdui.Graphics;

public class Battle extends Draw implements INativeAPI {
	public static String zdbg = "1";
	private int							m_nRow;							//行数
	/** 角色行动 */
	private int							m_nRoleAction;					//角色的系列动作帧号
	/** 工具 */
	private int[]						m_aToolId;						    //工具
	private Tool[]						m_cTool;
	/** 队伍 */
	private int[][]						m_aTeam;							//队伍的成员
	/** 坦克 */
	private Tank[]						m_cTank;
	/** 士兵 */
	private Soldier[]					m_cSoldier;
	/** 敌人 */
	private Enemy[]						m_cEnemy;
	private KSpriteX[]						m_aAnimation;					//攻击动画
	/** 轮到谁操作 */
	private int							m_nWhoseOperate;
	private int							m_nToolFocus;					//道具焦点
	private int							m_nToolFocusOff;				//道具焦点偏移

	/*hp*/
	public boolean playBruise;
	private boolean m_bIsShowHP;
	private boolean m_bIsOperateHP;
	private int iCurRoleSkill;
	private short dynamicCount;

	/*攻击延迟和设定动画*/
	public int delayFrame;
	public int startAttFrame;
	public int m_nCurAttMethod;
	public boolean isSetSkill;
	private boolean bIsEnemyVibrate;
	public boolean playeAttAction;
	private int m_nEnemyAttackX;
	private int m_nEnemyAttackY;
	private int m_nAttackRange;
	private int m_nEnemyOperate;
	private int m_nEnemyAttackStep;
	private boolean m_bIsEnemy;
	private int m_nGoalFocus;
	public boolean isSkillEnd;
	private String[]					m_aAwardName;					//获得的礼品的名字
	
	/** 战斗界面的动画 */
	public KSpriteX moneyEffectSpx;											
	public static short infoX = (short)(BasicCanvas.screenWidth>>1) ;
	
	/*随机*/
	private int[]				m_aEnemyKind;								//出现的敌人种类
			
	
	private boolean drawTeamHP(Graphics g,int index){
		boolean isDraw = false;
		// Each team row is {type, index}: type 0 indexes m_cTank and type 1 indexes m_cSoldier.
		switch(m_aTeam[index][0]){
			case 0:
			{
				if(m_cTank[m_aTeam[index][1]]!=null && m_cTank[m_aTeam[index][1]].m_bIsShowHP){
					drawTankHP(g,index);
					isDraw = true;
				}
			}
				break;
			case 1:{
				if(m_cSoldier[m_aTeam[index][1]]!=null&&m_cSoldier[m_aTeam[index][1]].m_bIsShowHP){
				drawSoldierHP(g,index);
				isDraw = true;
				}
			}
				break;
			default:
		}
		return isDraw;
	}
	
	private void drawTool(Graphics g, int nStartX, int nStartY) {

		int i;
		if(m_cTool != null){
			// Only m_nRow tools starting at m_nToolFocusOff are drawn. m_nToolFocus is relative to
			// that offset.
			for(i = m_nToolFocusOff; i < m_nToolFocusOff + m_nRow && i < m_cTool.length; i++){
				//得到当前焦点
				if(i == m_nToolFocus + m_nToolFocusOff){
					
					GameMenu.drawYellowFocus(g, GameMenu.m_imgYellowFocus, 8, nStartY - 1, BasicCanvas.screenWidth - 16, Const.FONT.getHeight() + 2, true, GameMenu.yellowFocusColor);
					/*信息提示*/
					g.setColor(0x00000);
					g.fillRect(0, 0, BasicCanvas.screenWidth, BasicCanvas.fontStyle.getHeight()+4);
					g.setColor(0x38ea1a);
					if(BasicCanvas.fontStyle.stringWidth(m_cTool[i].m_sInfo)< BasicCanvas.screenWidth){
						g.drawString(m_cTool[i].m_sInfo, (BasicCanvas.screenWidth >> 1), 0, Graphics.HCENTER|Graphics.TOP);
					} 
					else {
						// Text wider than the screen scrolls left 2 pixels per frame. Once it is
						// fully off the left edge, it restarts at the right edge. infoX is static,
						// so every caller shares the position.
						g.drawString(m_cTool[i].m_sInfo, infoX, 3, 0);
						if(infoX < -BasicCanvas.fontStyle.stringWidth(m_cTool[i].m_sInfo)){
							infoX = (short) (BasicCanvas.screenWidth);
						}
						else{
							infoX = (short) (infoX - 2);
						}
					
					}
					g.setColor(0xffe400);
				} else{
					// 其他道具颜色
					g.setColor(0xc25c0b);
				}
				switch(m_aTeam[m_nWhoseOperate][0]){
					case  0://坦克
					{
						// 画道具名
						g.drawString(m_cTool[i].m_sName, nStartX + 13, nStartY, 0);
						// 画道具数量
						g.drawString(Player.tankToolCount[m_aToolId[i]] + "", BasicCanvas.screenWidth-40, nStartY, 0);
					}
					break;
					case  1://士兵
					{
						// 画道具名
						g.drawString(m_cTool[i].m_sName, nStartX + 13, nStartY, 0);
						// 画道具数量
						g.drawString(Player.peopleToolCount[m_aToolId[i]] + "", BasicCanvas.screenWidth-40, nStartY, 0);
					}
				}
				// 记录y值,为下一个道具名的y值
				nStartY += (Const.FONT.getHeight() + 1);
			}
		}
	}

	/**
	 * 胜利
	 * 
	 */
	private void drawWin(Graphics g) {

		int x, y, nWidth = 100, nHeight;
		int nCount = 0;
		for(int i=0;m_aAwardName != null && i<m_aAwardName.length;i++){
			if(m_aAwardName[i] != null){
				// The box is at least 100 wide and is padded by two extra characters beyond the
				// widest award line.
				nWidth = Math.max(BasicCanvas.fontStyle.stringWidth(m_aAwardName[i] + "你好"),nWidth);
				nCount++;
			}
		}
		
		/*确定框的高度*/
		nHeight = Math.max((BasicCanvas.fontStyle.getHeight() + 3) * nCount + 30, 100);
		x = (BasicCanvas.screenWidth - nWidth) >> 1;
		y = (BasicCanvas.screenWidth - nHeight) >> 1;
		GameMenu.drawNinePatch(g, GameMenu.m_imagCurFrame, x, y, nWidth, nHeight, true, GameMenu.curFrameColor);
		// The effect plays once and stops on its last frame. The award text appears from frame 3
		// on.
		if(moneyEffectSpx.getFrame() <moneyEffectSpx.getSequenceLength()-1){
			moneyEffectSpx.paint(g,x , y);
			moneyEffectSpx.update();
		}
		if(moneyEffectSpx.getFrame() >= 3){
			g.setColor(0xfcca00);
			int dy = y+20;
			for (int i = 0; m_aAwardName != null &&  i < m_aAwardName.length; i++) {
				if(m_aAwardName[i] != null){
					g.drawString(m_aAwardName[i], x + (nWidth / 2), dy, Graphics.HCENTER | Graphics.TOP);
					dy += (Const.FONT.getHeight() + 3);
				}
			}
		}
	}
	
	
	
	private void dynamicHP(int index, boolean bIsUp, int nRoleType) {
		int[] m_aDynamicHPOffY = null;
		int[] m_aDynamicHPOffX = null;
		int nOffsetArMoring = 0;
		switch(nRoleType){
		case 0: nOffsetArMoring = 20; break;
		case 1: nOffsetArMoring = 20; break;
		case 2: nOffsetArMoring = 20; break;
		}
		if (!bIsUp) {
			// Falling bounce: 15 frames, and index 7 stays 0. With an offset of 20, Y runs
			// -10,-16,-20,-22,-20,-16,-10,0,13,10,8,10,13,11,13, and X moves 2 pixels per frame.
			m_aDynamicHPOffY = new int[15];
			m_aDynamicHPOffY[0] = -nOffsetArMoring * 5 / 10;
			m_aDynamicHPOffY[1] = -nOffsetArMoring * 8 / 10;
			m_aDynamicHPOffY[2] = -nOffsetArMoring * 10 / 10;
			m_aDynamicHPOffY[3] = -nOffsetArMoring * 11 / 10;
			m_aDynamicHPOffY[4] = -nOffsetArMoring * 10 / 10;
			m_aDynamicHPOffY[5] = -nOffsetArMoring * 8 / 10;
			m_aDynamicHPOffY[6] = -nOffsetArMoring * 5 / 10;
			m_aDynamicHPOffY[8] = nOffsetArMoring - 7;
			m_aDynamicHPOffY[9] = nOffsetArMoring - 10;
			m_aDynamicHPOffY[10] = nOffsetArMoring - 12;
			m_aDynamicHPOffY[11] = nOffsetArMoring - 10;
			m_aDynamicHPOffY[12] = nOffsetArMoring - 7;
			m_aDynamicHPOffY[13] = nOffsetArMoring - 9;
			m_aDynamicHPOffY[14] = nOffsetArMoring - 7;
			m_aDynamicHPOffX = new int[]{2,2,2,2,2,2,2,2,2,2,2,2,2,2,2};
		} else {
			// Rising float: 9 frames with no X drift, so the X table stays null.
			m_aDynamicHPOffY = new int[]{-4, -8, -12, -14, -16,-18 ,-20 ,-21 ,-22};
		}
		
		// The frame counter lives on each unit. This field only holds a copy used for the end
		// check.
		switch(nRoleType){
			case 0: dynamicCount = m_cTank[m_aTeam[index][1]].dynamicCount; break;
			case 1: dynamicCount = m_cSoldier[m_aTeam[index][1]].dynamicCount; break;
			case 2: dynamicCount = m_cEnemy[index].dynamicCount; break;
		}
		// Once the counter has walked the whole table, the offsets reset and the HP display is
		// hidden.
		if (dynamicCount == m_aDynamicHPOffY.length) {
			switch(nRoleType){
				case 0: {
					m_cTank[m_aTeam[index][1]].m_nOffsetArmoring = 0; 
					m_cTank[m_aTeam[index][1]].m_nHPOffX1 = 0; 
					m_cTank[m_aTeam[index][1]].m_nHPOffY = 0;
					m_cTank[m_aTeam[index][1]].dynamicCount = 0;
					m_cTank[m_aTeam[index][1]].m_bIsShowHP = false;
					}
					break;
				case 1: 
					{
					m_cSoldier[m_aTeam[index][1]].m_nOffsetHP = 0; 
					m_cSoldier[m_aTeam[index][1]].m_nHPOffX1 = 0; 
					m_cSoldier[m_aTeam[index][1]].m_nHPOffY = 0;
					m_cSoldier[m_aTeam[index][1]].dynamicCount = 0;
					m_cSoldier[m_aTeam[index][1]].m_bIsShowHP = false;
					}
					break;
				case 2: 
					{
					m_cEnemy[index].m_nOffsetHP = 0; 
					m_cEnemy[index].m_nHPOffX1 = 0; 
					m_cEnemy[index].m_nHPOffY = 0;
					m_cEnemy[index].dynamicCount = 0;
					m_cEnemy[index].isDouble = false;
					m_cEnemy[index].m_bIsShowHP = false;
				}
					break;

			}
		} else {
			switch(nRoleType){
				case 0: {
					if (m_aDynamicHPOffX != null) {
						m_cTank[m_aTeam[index][1]].m_nHPOffX1 -= m_aDynamicHPOffX[m_cTank[m_aTeam[index][1]].dynamicCount];
					}
					m_cTank[m_aTeam[index][1]].m_nHPOffY = m_aDynamicHPOffY[m_cTank[m_aTeam[index][1]].dynamicCount++];
					}
				break;
				case 1:{
					if (m_aDynamicHPOffX != null) {
						m_cSoldier[m_aTeam[index][1]].m_nHPOffX1 -= m_aDynamicHPOffX[m_cSoldier[m_aTeam[index][1]].dynamicCount];
					}
					m_cSoldier[m_aTeam[index][1]].m_nHPOffY = m_aDynamicHPOffY[m_cSoldier[m_aTeam[index][1]].dynamicCount++];
				}
				break;
				case 2: {
					if (m_aDynamicHPOffX != null) {
						// Enemies drift in +X, while tanks and soldiers drift in -X.
						m_cEnemy[index].m_nHPOffX1 += m_aDynamicHPOffX[m_cEnemy[index].dynamicCount];
					}
					m_cEnemy[index].m_nHPOffY = m_aDynamicHPOffY[m_cEnemy[index].dynamicCount++];
				}
				break;
			}
		}
	}
	/*敌人攻击部分*/
	private void enemyAction(){
		 switch(m_nEnemyOperate){
		 case 1: {
			 playAttackCartoon();
			 // m_bIsOperateHP makes the HP change apply only once, even though the animation runs
			 // every frame.
			 if(m_bIsOperateHP){
	    		 enemyOperate(); 
	     		 m_bIsOperateHP = false;
			 }
		 }
		 break;
		 case 2: {
			 enemyChoiceGoal();
		 }
		 break;
	 }
	}

	private void enemyAttackCartoon() {
		if(m_aAnimation[m_cEnemy[m_nWhoseOperate].m_nSpriteID].getFrame() >= m_aAnimation[m_cEnemy[m_nWhoseOperate].m_nSpriteID].getSequenceLength()-1){
			m_aAnimation[m_cEnemy[m_nWhoseOperate].m_nSpriteID].setAction(0);
		}	
		int index = m_cEnemy[m_nWhoseOperate].attackIndex;
			//播放动画
		if(!isSkillEnd && bIsEnemyVibrate && playeAttAction){
			// A non-zero column 2 of the skill row selects the treatment path instead of the
			// attack path.
			if( index != -1 && m_cEnemy[m_nWhoseOperate].m_aSkill[index][2] != 0 ){
				m_nRoleAction = 0;
			} else {
				m_nRoleAction = 1;
			}
			m_aAnimation[m_cEnemy[m_nWhoseOperate].m_nSpriteID].setAction(m_nRoleAction);
			playeAttAction = false;
			}
		
		//延迟帧数
		if(!bIsEnemyVibrate || delayFrame++ >= startAttFrame ){
			//治疗己方或设置被攻击者的受伤动作
		 if(playBruise){
			 if(index != -1 && m_cEnemy[m_nWhoseOperate].m_aSkill[index][2] != 0)
				 	choiceTreatmentEnemy();
				else
					 enemyChoiceAttackGoal();
			 playBruise = false;
		 }
	
		if(isSetSkill){
		setSkillData(iCurRoleSkill, initSkillDate(iCurRoleSkill));
		setSkillHitPos();
		} 
		else 
			upSkillDate();
			
			if(isSkillEnd){
				returnNormalState();
				m_aAnimation[m_cEnemy[m_nWhoseOperate].m_nSpriteID].setAction(0); 
			}
		}
	}
	
	private void enemyChoiceAttackGoal() {
		int nTemp = m_cEnemy[m_nWhoseOperate].attackIndex;
		// An attackIndex of -1 (no skill) is treated like a single-target skill.
		if(nTemp == -1 || m_cEnemy[m_nWhoseOperate].m_aSkill[nTemp][3] == 0 ){		//顺便处理没出现的情况
			if(m_nGoalFocus >= 0){
				switch(m_aTeam[m_nGoalFocus][0]){
				case 0:{
					int spriteIndex = m_cTank[m_aTeam[m_nGoalFocus][1]].m_nSpriteIndex;
					m_aAnimation[spriteIndex].setAction(4);
					}
				break;
				case 1:{
					int spriteIndex = m_cSoldier[m_aTeam[m_nGoalFocus][1]].m_nSpriteIndex;
					m_aAnimation[spriteIndex].setAction(3);
					}
				break;
			}
		}
		} else {
		if(m_cEnemy[m_nWhoseOperate].m_aSkill[nTemp][3] == 1){
		for(int i=0;i<m_aTeam.length;i++){
			switch(m_aTeam[i][0]){
			case 0:{
				int spriteIndex = m_cTank[m_aTeam[i][1]].m_nSpriteIndex;
				m_aAnimation[spriteIndex].setAction(4);
				}
			break;
			case 1:{
				int spriteIndex = m_cSoldier[m_aTeam[i][1]].m_nSpriteIndex;
				m_aAnimation[spriteIndex].setAction(3);
				}
			break;
		}
		}}}	
	}

	
	private void enemyChoiceGoal() { 
		//选择攻击方式
	    m_cEnemy[m_nWhoseOperate].getSkill();
	    //选择技能
		int index = m_cEnemy[m_nWhoseOperate].attackIndex;
		if(index == -1 ) {
			iCurRoleSkill = -1;
			m_nAttackRange = 0;
			} else {
				// Column 7 holds the skill id and column 3 the range. A range of 0 means a single
				// target; 1 covers the whole team.
				iCurRoleSkill = m_cEnemy[m_nWhoseOperate].m_aSkill[index][7];
				m_nAttackRange = m_cEnemy[m_nWhoseOperate].m_aSkill[index][3];
			}
		//选择攻击的对象
		if(index != -1 && m_cEnemy[m_nWhoseOperate].m_aSkill[index][3] != 0 ) {
			m_bIsEnemy = false;
			// Area skills ignore the focus and just use row 0 for positioning.
			m_nGoalFocus = 0;
		} else {
			m_bIsEnemy = false;
			m_nGoalFocus = getRandomRole(); //随机设置攻击目标
		}
		startAttFrame = m_cEnemy[m_nWhoseOperate].startAttFrame;
		if(m_cEnemy[m_nWhoseOperate].isNearAttack()){
			m_nEnemyAttackStep = 0;
			switch (m_aTeam[m_nGoalFocus][0]) {
			case 0:
				// A near attack moves the enemy 55 pixels left of and 5 below the target.
				m_nEnemyAttackX = m_cTank[m_aTeam[m_nGoalFocus][1]].m_nBattleX - 55;
				m_nEnemyAttackY = m_cTank[m_aTeam[m_nGoalFocus][1]].m_nBattleY +5;
				break;
			case 1:
				m_nEnemyAttackX = m_cSoldier[m_aTeam[m_nGoalFocus][1]].m_nBattleX - 55;
				m_nEnemyAttackY = m_cSoldier[m_aTeam[m_nGoalFocus][1]].m_nBattleY +5;
				break;
			}
		} else {
		m_nEnemyAttackStep = 1;
		}
		// Switching to step 1 makes the next enemyAction call play the attack instead of choosing
		// again.
		m_nEnemyOperate = 1;
	
	}
	
	/**
	 * 敌人操作
	 * 
	 */
	private void enemyOperate() {
		// 敌人成员的各种攻击方法
	    if(m_nGoalFocus >= 0){
		if( m_bIsEnemy ) {
			enemyOperateEnemy();
		}
		else {
			enemyOperateRole();
		}
	    }
		m_bIsShowHP = true;
	}

	/**
	 * 敌人操作对敌人
	 * 
	 */
	private void enemyOperateEnemy() {
		int nTemp = m_cEnemy[m_nWhoseOperate].attackIndex;
		if(nTemp != -1 && m_cEnemy[m_nWhoseOperate].m_aSkill[nTemp][2] != 0 ){
			m_nCurAttMethod = 7;
			switch(m_cEnemy[m_nWhoseOperate].m_aSkill[nTemp][3]){
			case 0:{
				// Healing is a percent of maximum HP: 500 max HP with a value of 20 restores 500 *
				// 20 / 100 = 100.
				m_cEnemy[m_nGoalFocus].operateHP(m_cEnemy[m_nGoalFocus].m_nAllHP * m_cEnemy[m_nWhoseOperate].m_aSkill[nTemp][4] / 100);
				}
				break;
			case 1:{
				for(int i=0;i<m_cEnemy.length;i++){
					if(!m_cEnemy[i].isDead)
					m_cEnemy[i].operateHP(m_cEnemy[i].m_nAllHP * m_cEnemy[m_nWhoseOperate].m_aSkill[nTemp][4]/ 100);
				}
			}
			break;
		}
		}
	}

	/**
	 * 敌人操作对角色
	 * 
	 */
	private void enemyOperateRole() {
		// 攻击方式的选择
		m_bIsEnemy = false;
		m_nCurAttMethod = 3;
		int nTemp = m_cEnemy[m_nWhoseOperate].attackIndex;
		if(nTemp != -1 && m_cEnemy[m_nWhoseOperate].m_aSkill[nTemp][3] != 0 )
				for(int i=0;i<m_aTeam.length;i++){
					switch(m_aTeam[i][0]){
					case 0:
						if(!m_cTank[m_aTeam[i][1]].isDead)
							m_cTank[m_aTeam[i][1]].byAttack( m_cEnemy[m_nWhoseOperate].shoot(), m_cEnemy[m_nWhoseOperate]);	
						break;
					case 1:
						if(!m_cSoldier[m_aTeam[i][1]].isDead)
							m_cSoldier[m_aTeam[i][1]].byAttack(m_cEnemy[m_nWhoseOperate].shoot(), m_cEnemy[m_nWhoseOperate]);
						break;}
		}
		else {
			// A single-target attack hits the chosen member without checking isDead.
			switch (m_aTeam[m_nGoalFocus][0]) {
			case 0:
				m_cTank[m_aTeam[m_nGoalFocus][1]].byAttack( m_cEnemy[m_nWhoseOperate].shoot(), m_cEnemy[m_nWhoseOperate]);				
				break;
			case 1:
				m_cSoldier[m_aTeam[m_nGoalFocus][1]].byAttack(m_cEnemy[m_nWhoseOperate].shoot(), m_cEnemy[m_nWhoseOperate]);
				break;
			}
		}
	}

	
	
	private void fleeKey() {
		im.receiveMessage(1201, 1, 1601, null);
	}

	/** 得到奖品 */
	private void getAward() { 
			int nExp = 0, nMoney = 0;
			m_aAwardName = new String[20];
			// Both tool databases stay open for the whole enemy loop and are closed only after it.
			Tool.openPeoToolDataBase();
			Tool.openCarToolDataBase();
		for(int i=0;i<m_cEnemy.length;i++){
			if(!m_cEnemy[i].isEscape){
			// Per non-escaped enemy, the base money gets two percent bonuses plus a flat bonus,
			// with integer division. Base 50, multiple 20, percent 10, flat 5 gives 50+10+5+5 =
			// 70.
			nMoney += (m_cEnemy[i].m_nMoney 
					+ m_cEnemy[i].m_nMoney * Sms_2.moneyMultiple / 100
					+ m_cEnemy[i].m_nMoney * Player.exMoneyPercent / 100
					+ Player.exMoney); 
			nExp += m_cEnemy[i].m_nExperience;
			getGoodsOfEnemy(m_cEnemy[i]);
			}
		}
			// At or above the cap, no money is added and only the notice is shown.
			if(Player.m_nMoney >= 9999999){
				addAwardName("金钱已达上限");
			}else{
			Player.m_nMoney += nMoney;
			// The shown amount drops whatever overshoots the cap. For example, 9999990 + 20 gives
			// 10000010, so the player is shown 20 - 11 = 9.
			addAwardName("获得金钱: " + ((Player.m_nMoney >= 9999999)?(nMoney-(Player.m_nMoney-9999999)):nMoney));
			}
		Tool.closeToolDataBase(0);
		Tool.closeToolDataBase(1);
	}

	private void getEnemyKind(String[] strs, int count) {
		int[] enemyID = new int[strs.length-7];
		int[] pecent = new int[strs.length-7];
		// Each entry pair is read from index 2 on: an enemy id, then its percent threshold. The
		// last element is not part of any pair and is stored in zdbg below.
		for(int i=2,j=0;i<strs.length-1;i+=2,j++){
			enemyID[j]=  Integer.parseInt(strs[i]);
			pecent[j] = Integer.parseInt(strs[i+1]);
		}
		
		m_aEnemyKind = new int[count];
		for(int i=0;i<m_aEnemyKind.length;i++){
			int score = KUtils.getRandomNum(0,100);
			for(int j=0;j<pecent.length;j++){
				// Thresholds act cumulatively: the first entry whose threshold reaches the roll
				// wins. With thresholds 30, 70, 100, a roll of 50 picks the second id. If no
				// threshold reaches the roll, the slot keeps Java's default of 0.
				if(score <= pecent[j]){
					m_aEnemyKind[i] = enemyID[j];
					break;
				}
			}
		}
		
		zdbg = strs[strs.length-1];
	}

}
