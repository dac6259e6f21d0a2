package game;

import Actor.Actor_2;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;

import basic.BasicCanvas;
import basic.BeginMidlet;
import basic.Draw;
import basic.KSpriteX;
import basic.KeyControl;
import basic.Resource;

import draw.MapDraw;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Battle extends Draw implements INativeAPI{
	public static short enemyId; //当前战斗敌人ID
	/**
	 * -1 means no shield, and release restores it to that value.
	 */
	public static short enemyShieldId = -1;

	private byte m_nTempStatus; // 临时状态

	// 全局变量
	private int m_nTimes; // 计数器

	private boolean m_bIsDrawScence;

	private Image m_imghead;

	// 贴图
	private Image m_imgBack; // 背景图
	private Image planbar;
	public static String zdbg = "1";
	// 精灵
	private KSpriteX m_cFocusSprite; // 回合前出现的标记号
	private KSpriteX m_cMenuSprite; // 按钮背景
	public static Image imaTouchBoard = null;//触摸板
	private KSpriteX redSprite;
	public static short offHP;
	public boolean isEsoterice = false;
	
	// 队伍
	private int[][] m_aTeam;
	private Soldier[] m_cSoldier;
	private Tank[] m_cTank;

	private int[] m_aTeamTime;
	private int[] m_aTeamPlan;
	private int[] m_aEnemyTime;
	private int[] m_aEnemyPlan;
	private int[] m_aEnemyKind;

	// 道具
	private Tool[] m_cTool;
	private int[] m_aToolId;

	// 奖励
	private String[] m_aAwardName;
	private int m_nAwardCount;

	public byte stateNow;
	public byte tempState;

	// 动画
	private KSpriteX[] m_aAnimation;
	private int m_nAnimationCount;

	// 菜单
	private int m_nMenuFocus; // 菜单
	private int m_nOldMenuFocus; // 菜单旧值
	private int m_nGunFocus; // 武器焦点
	private int m_nToolFocus; // 道具焦点
	private int m_nGoalFocus; // 目标焦点
	private Image m_imgHurt;
	private Image m_imgDouble;
	private Image m_imgRescue;
	private Image m_imgMiss;
	public int m_nCurAttMethod;
	private int m_nAttackRange;
	private KSpriteX battleMenuSprite;

	// 战斗/攻击菜单
	private short m_nOperateStatus; // 操作状态
	public byte m_nStatus; // 当前状态
	private boolean m_bIsEnemy; // 炸弹/抓捕的目标是否是敌人;
	public KSpriteX moneyEffectSpx;

	public int delayFrame;

	private KSpriteX skillKSpriteX;

	private KSpriteX focusSprite;
	private KSpriteX m_cEnemyFocus;

	private KSpriteX battleSxPanletSprite;

	private KSpriteX bombSprite;
	private Vector bombVector;
	public static short iShowInfoTimes = 0;
	public static short infoX = (short)(BasicCanvas.screenWidth>>1);
	private short m_nBackStep;
	private boolean bIsEnemyVibrate;
	private boolean bIsScreenVibrate;
	public SydeRaObjectX battleKsox;

	public boolean playeAttAction;

	public boolean isShowEnd;
	public boolean isSkillEnd;
	class SkillObject{
		KSpriteX ksp;
		private int skill_method;
		private int skill_state;
		private short targetX,targetY;
		private short topX,topY;
		private short moveX,moveY;

		SkillObject(KSpriteX ksp){
			// Each skill object gets its own KSpriteX built from the given sprite.
			this.ksp=new KSpriteX(ksp);
		}

		public int getMethod() {
			return skill_method;
		}

		public short getMoveX() {
			return moveX;
		}
		public short getMoveY() {
			return moveY;
		}

		public int getState() {
			return skill_state;
		}

		public short getTargetX() {
			return targetX;
		}
		public short getTargetY() {
			return targetY;
		}

		public short getTopX() {
			return topX;
		}
		public short getTopY() {
			return topY;
		}


		public void setMethod(int method) {
			this.skill_method=method;
		}

		public void setMoveX(short movex) {
			this.moveX=movex;
		}

		public void setMoveY(short movey) {
			this.moveY=movey;
		}

		public void setState(int state) {
			this.skill_state=state;
		}

		public void setTarget(short x,short y) {
			this.targetX=x;
			this.targetY=y;
		}

		public void setTopSite(short x,short y) {
			this.topX=x;
			this.topY=y;
		}

	}
	public static int skill_method;
	public static int skill_state;
	private Vector drawDeadId;
	private boolean isPerform;
	public boolean isSetSkill;

	//将动画加入到数组
	public int addAnimation (KSpriteX spriteX) {
		if (m_aAnimation == null) {
			m_aAnimation = new KSpriteX[10];
			m_aAnimation[m_nAnimationCount] = spriteX;
		} else if (m_nAnimationCount < m_aAnimation.length) {
			m_aAnimation[m_nAnimationCount] = spriteX;
		} else {
			KSpriteX aAnimationNew[] = m_aAnimation;
			m_aAnimation = new KSpriteX[aAnimationNew.length + 10];
			System.arraycopy(aAnimationNew, 0, m_aAnimation, 0,
					aAnimationNew.length);
			m_aAnimation[m_nAnimationCount] = spriteX;
		}
		m_nAnimationCount++;
		return (m_nAnimationCount - 1);
	}

	//敌人
	private Enemy[] m_cEnemy; //敌人数组

	private int m_nEnemyCount; //敌人个数

	//增加敌人
	public void addEnemy(Enemy enemy) {
		if (m_cEnemy == null) {
			m_cEnemy = new Enemy[1];
			m_aEnemyTime = new int[1];
			m_aEnemyPlan = new int[1];
			m_cEnemy[0] = enemy;
		} else if (m_nEnemyCount < m_cEnemy.length) {
			m_cEnemy[m_nEnemyCount] = enemy;
		} else {
			Enemy cEnemyNew[] = m_cEnemy;
			m_cEnemy = new Enemy[cEnemyNew.length + 1];
			System.arraycopy(cEnemyNew, 0, m_cEnemy, 0, cEnemyNew.length);
			m_cEnemy[m_nEnemyCount] = enemy;
			// When the array grows by one, both arrays are reallocated to the new length, so
			// earlier time and plan values are lost. When there is still spare room, they keep
			// their old contents.
			m_aEnemyTime = null ;
			m_aEnemyPlan = null;
			m_aEnemyTime = new int[m_cEnemy.length];
			m_aEnemyPlan = new int[m_cEnemy.length];
		}
		m_nEnemyCount++;
	}

	//脚本回调
	public void callAPI(SydeRaObjectX x, String s) {
		System.out.println("main callApi:" + s);
		if (s.equals("returnState")) {
			returnState();
		} else if (s.equals("alterOffHP")) {
			offHP = (short) x.getInt();
		}
	}

	//画炸弹
	public void drawEsoterice(Graphics g) {
		for (int i = 0; i < bombVector.size(); i++) {
			((KSpriteX) bombVector.elementAt(i)).paint(g);
		}
	}

	//炸弹逻辑
	public void esotericeLogic() {
		if (bombVector.size() >= 1) {
			KSpriteX first = (KSpriteX) bombVector.elementAt(0);
			// Frames of the first bomb drive the sequence: frame 4 starts the shaking, while
			// frames 5 and 8 each append a fresh copy at another screen position.
			if (first.getFrame() == 4) {
				bIsEnemyVibrate = true;
				bIsScreenVibrate = true;
			} else if (first.getFrame() == 5) {
				KSpriteX copy = new KSpriteX(first);
				copy.setPosition(BasicCanvas.screenWidth >> 1, BasicCanvas.screenHeight * 5 / 8);
				copy.setAction(0);
				copy.setFrame(0);
				bombVector.addElement(copy);
			} else if (first.getFrame() == 8) {
				KSpriteX copy = new KSpriteX(first);
				copy.setPosition(BasicCanvas.screenWidth * 1 / 4, BasicCanvas.screenHeight * 6 / 8);
				copy.setAction(0);
				copy.setFrame(0);
				bombVector.addElement(copy);
			}
		}
		for (int i = 0; i < bombVector.size(); i++) {
			KSpriteX bomb = (KSpriteX) bombVector.elementAt(i);
			if (bomb.getFrame() == bomb.getSequenceLength() - 1) {
				bomb.setVisible(false);
			}
		}
		// Bombs are only ever appended, so the last element finishes last. The sequence stays
		// running until it reaches its final frame. The vector must hold at least one sprite here,
		// which initBomb(true) guarantees.
		KSpriteX last = (KSpriteX) bombVector.elementAt(bombVector.size() - 1);
		if (last != null && last.getFrame() < last.getSequenceLength() - 1) {
			if (bIsEnemyVibrate) {//敌人震动
				// Because m_nTimes advances once per paint, the offset alternates 1, 3, 1, 3 and
				// makes the target shake.
				if (m_nTimes % 2 == 0) {
					m_nBackStep = 1;
				} else {
					m_nBackStep = 3;
				}
			}
			for (int i = 0; i < bombVector.size(); i++) {
				KSpriteX bomb = (KSpriteX) bombVector.elementAt(i);
				if (bomb.getFrame() < bomb.getSequenceLength() - 1) {
					bomb.update();
				}
			}
			return;
		}
		// Once every bomb has ended, damage is applied only for an enemy target. The previous
		// status is then kept in m_nTempStatus before switching to status 4.
		bombVector.removeAllElements();
		if (m_bIsEnemy) {
			performAttackEnemy();
		}
		returnTime();
		returnNormalState();
		isAttackMainBody();
		m_nTempStatus = m_nStatus;
		m_nStatus = 4;
	}

	/**
	 * The battle runs on a 360x360 logical screen, and release switches it back to 640x360.
	 */
	public void init(){
		BasicCanvas.screenWidth  = 360;
		BasicCanvas.screenHeight = 360;
		BasicCanvas.isInBattle=true;
		isEnter = true;
		m_nTimes = 0;

		drawStatus = 0;
		m_bIsDrawScence = true;
		playeAttAction = true;
		isSetSkill=true;
		isSkillEnd = true;
		isShowEnd = false;
		m_nAwardCount = 0;

		loadIndex = 0;
		m_nOperateStatus = 0;
		m_nStatus = 1;
		delayFrame = 0;

		m_nEnemyCount = 0;

		m_nAnimationCount = 0;

		m_nMenuFocus = 0;
		m_nOldMenuFocus = 0;
		m_nGunFocus = 0;
		m_nToolFocus = 0;
		m_nGoalFocus = 0;
		stateNow = 0;//普通状态
	}

	//武器炮击
	public void initBomb(boolean isMessionEnd) {
		m_nStatus = 3;
		isEsoterice = false;
		// Without the flag, this only enters the operate status and clears isEsoterice; no bomb is
		// created.
		if (isMessionEnd) {
			m_nAttackRange = 1;
			m_nCurAttMethod = 8;

			bombSprite = Resource.getKSpriteX(
					"/battle/role/zhadan.sprite",
					"/battle/role/zhadan.png");
			bombSprite.setAction(0);
			bombSprite.setFrame(0);
			bombSprite.setPosition(BasicCanvas.screenWidth * 1/4, BasicCanvas.screenHeight * 4 /8);
			bombSprite.setVisible(true);

			bombVector = new Vector();
			bombVector.addElement(bombSprite);

			m_nOperateStatus = 5;
			m_bIsEnemy = true;
		}
	}
	public void key() {
		// Input is ignored for key codes 0 and 1, while a script has paused the battle, and while
		// an info message is shown.
		if (KeyControl.pressKeyInfo == 0|| KeyControl.pressKeyInfo == 1 ||
				stateNow ==1||iShowInfoTimes>0) {
			return;
		}

		switch (m_nStatus) {
		case 3: {//战斗状态
			if(isOperate()){
				RoleKey();
			}
			break;
		}
		case 6:
			WinKey();
			break;
		case 7:
			LoseKey();
			break;
		case 9:
			fleeKey();
			break;
		default:
			break;
		}
	}

	public void logicContent() {
		if (stateNow ==1||iShowInfoTimes>0) {
			return;
		}
		switch (m_nStatus) {
		case 1: {//进入战斗画面1个过程
			// The script fires only once the current enemy has lost at least offHP. For example,
			// with 100 total HP, 60 remaining and offHP 40, the script runs. saveState sets
			// stateNow to 1, which stops key and logic until the script calls returnState.
			if(battleKsox!=null&&Battle.offHP>=0){
				boolean b=false;
				for (int i = 0; i < m_cEnemy.length; i++) {
					if(m_cEnemy[i] != null
							&&m_cEnemy[i].m_nID==enemyId
							&&(m_cEnemy[i].m_nAllHP-m_cEnemy[i].m_nHP)>=Battle.offHP){
						b=true;
						break;
					}
				}
				if(b){
					saveState();
					battleKsox.runMethods("main");
					return;
				}
			}
			countTime();
			break;
		}
		case 3: {//战斗状态
			roleOperateLogic();
			break;
		}
		case 2: {//敌方 走路 /战斗状态
			enemyAction();
			break;
		}
		case 8://失败
			run = false;
			keyResponse = false;
			if(isEsoterice){
				im.receiveMessage(1901, 1601, 1, null);	
			}else{
				im.receiveMessage(1901, 1601, 0, null);
			}
			break;
		default:
			break;
		}

		// Attack method 6 only restores the saved status and resets. Any other method advances
		// time and checks for a win or loss.
		if(isSkillEnd&&isShowEnd){
			if (m_nCurAttMethod == 6) {
				m_nStatus = m_nTempStatus;
				reset();
			} else {
				returnTime();
				judgeResult();
				isAttackMainBody();
			}
			isPerform=false;
		}

	}
	private Image[] m_imgZhujue;
	public void logicLoad() {
		try {
			if (loadIndex == 0) {
				m_imgHurt = Resource.getImage(m_imgHurt,"/battle/ui/delnum.png");
				m_imgDouble = Resource.getImage(m_imgDouble,"/battle/ui/double.png");
				m_imgRescue = Resource.getImage(m_imgRescue,"/battle/ui/addnum.png");
				GameMenu.m_imagCurFrame = MapDraw.getNpcImage("/ui/cueFrame.png");
				m_imghead =  Resource.getImage(m_imghead, "/battle/ui/head.png");
				m_imgMiss = Resource.getImage(m_imgMiss, "/battle/ui/miss.png");
			} else if (loadIndex == 1) {//初始化队伍
				initTeam();
			} else if (loadIndex == 2) {//初始化敌人背景
				initEnemy();
				
				m_imgBack=Resource.getImage(m_imgBack,"/battle/ui/bg"+zdbg+".png");
				imaTouchBoard=Resource.getImage(imaTouchBoard,"/tcboard.png");
						battleSxPanletSprite = Resource
								.getKSpriteX("/battle/ui/sxPanel.sprite",
										"/battle/ui/sxPanel.png");
					
				  if(GameMenu.m_imagFont==null){
						GameMenu.m_imagFont=new Image[5];
					}

					  m_imgHP_SP = Resource.getImage(GameMenu.m_imagFont[2], "/ui/font2.png");
		
			} else if (loadIndex == 3) {
				// Sized from the team, so this step must come after initTeam at step 1.
				m_aTeamTime = new int[m_aTeam.length];
				m_aTeamPlan = new int[m_aTeam.length];
			} else if (loadIndex == 4) {
				// The images from GameMenu are reused when present. Otherwise one image is loaded
				// for each team member, using the member's index in the file name.
				if(GameMenu.m_imgZhujue!=null){
					m_imgZhujue=GameMenu.m_imgZhujue;
				}else{
					m_imgZhujue=new Image[m_aTeam.length];
					for(int i=0;i<m_imgZhujue.length;i++){//主角图片的加载
						m_imgZhujue[i] = Resource.getImage(m_imgZhujue[i], "/battle/ui/zhujue"+i+".png");
					}
				}
				planbar = Resource.getImage(planbar, "/battle/ui/planbar.png");
				GameMenu.m_imagSPBlock = Resource.getImage(GameMenu.m_imagSPBlock, "/ui/SP.png");
				GameMenu.m_imagHPBlock = Resource.getImage(GameMenu.m_imagHPBlock, "/ui/HP.png");
			} else if (loadIndex == 5) {//菜单精灵
				if(battleMenuSprite==null)
					battleMenuSprite=Resource.getKSpriteX("/battle/ui/battleMenu.sprite","/battle/ui/battleMenu.png");
				battleMenuSprite.setAction(0);
				if(focusSprite==null)
					focusSprite = Resource.getKSpriteX("/battle/ui/focusImg.sprite",
						"/battle/ui/focusImg.png");
					if (m_cMenuSprite == null) {
						m_cMenuSprite = Resource.getKSpriteX("/battle/ui/jiu.sprite",
						"/battle/ui/jiu.png");
					}
					m_cFocusSprite = Resource.getKSpriteX("/battle/ui/jiantou.sprite",
					"/battle/ui/jiantou.png");
			} else if (loadIndex == 6) {
				skillKSpriteX = Resource.getKSpriteX("/battle/role/tankSkill.sprite","/battle/role/tankSkill.png");
				GameMenu.m_imgYellowFocus = Resource.getImage(GameMenu.m_imgYellowFocus, "/ui/yellowB.png");
				moneyEffectSpx = Resource.getKSpriteX(
						"/role/moneyEffect.sprite",
						"/role/moneyEffect.png");
			} else if (loadIndex == 8) {
				m_cEnemyFocus = Resource.getKSpriteX("/battle/ui/enemyFocus.sprite", "/battle/ui/enemyFocus.png");
				redSprite = Resource.getKSpriteX("/battle/ui/red.sprite", "/battle/ui/red.png");
				GameMenu.m_imgStatus = Resource.getImage(GameMenu.m_imgStatus, "/ui/status.png");
			} else if (loadIndex == 10) {
				drawStatus = 1;
			}
			// The increment sits inside the try, so a step that throws is not counted and is
			// retried on the next call. Steps 7 and 9 do no work but still advance the index; step
			// 10 sets drawStatus to 1, which marks loading as finished.
			loadIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private Image m_imgHP_SP;

	public void paintContent(Graphics g) {

		// This counter is advanced per paint, not per logic tick, and it drives the shake parity.
		m_nTimes++;
		if (m_bIsDrawScence) {//画人物，中间的框框
			drawGameScence(g);
		}
		
		switch (m_nStatus) {
		case 3: {//选择技能
			drawRoleOperate(g);
			break;
		}
		case 2: {//敌方 走路 and敌方 动作and战斗状态
			drawEnemyOperate(g);
			break;
		}
		case 4:
			drawShowHP(g);
			break;
		case 9:{//逃跑
			drawFail(g);
			break;
		}
		case 6: {
			if(iShowInfoTimes<=0)
			drawWin(g);
			break;
		}
		case 7:
			if(iShowInfoTimes<=0)
			drawFail(g);
			break;
		default:
			break;
		}

		if (m_bIsDrawScence) {
			drawGameBottom(g);
		}
		if(iShowInfoTimes>0){
			drawGameInfo(g);
		}
		// The touch board is drawn last so it stays on top, with the clip widened beyond the
		// 360-wide screen. The second draw uses transform 2, the mirror transform, to place a
		// flipped copy on the right side.
		if(imaTouchBoard!=null){
			g.setClip(-200, 0, 840, 360);
			g.drawImage(imaTouchBoard, -140, 0, Graphics.LEFT|Graphics.TOP);
			g.drawRegion(imaTouchBoard, 0, 0, imaTouchBoard.getWidth(), imaTouchBoard.getHeight(), 2,
					500, 0, Graphics.TOP|Graphics.RIGHT);
		}
	}

	// 全员复活
	public void reLiveAll() {
		for (int i = 0; i < m_aTeam.length; i++) {
			// Column 0 of a team row selects tank (0) or soldier (1), and column 1 indexes into
			// the matching array.
			switch (m_aTeam[i][0]) {
			case 0:
				m_cTank[m_aTeam[i][1]].repairTK();
				m_aAnimation[m_cTank[m_aTeam[i][1]].m_nSpriteIndex].setAction(0);
				break;
			case 1:
				m_cSoldier[m_aTeam[i][1]].reLiveSoldier();
				m_cSoldier[m_aTeam[i][1]].resumeHP();//恢复hp
				m_aAnimation[m_cSoldier[m_aTeam[i][1]].m_nSpriteIndex].setAction(0);
				break;
			default:
				break;
			}
		}
		for(int i=0;MapDraw.m_cTank!=null&&i<MapDraw.m_cTank.length;i++){
			m_cTank[i].repairTK();//fix all tank
		}
		MapDraw.cutTow();
	}
	//删除信息
	public void release() {
		infoX = (short)(BasicCanvas.screenWidth>>1);
		m_imgBack = null;

		m_cFocusSprite.release();
		m_cFocusSprite = null;
		m_aTeamTime = null;
		m_aTeamPlan = null;
		m_aEnemyTime = null;
		m_aEnemyPlan = null;

		loadIndex = 0;

		m_cMenuSprite.release();
		m_cMenuSprite = null;

		m_cTool = null;
		m_aToolId = null;
		m_aEnemyKind = null;
		Battle.enemyShieldId = -1;
		if (m_cEnemy != null) {
			for (int i = 0; i < m_cEnemy.length; i++) {
				m_cEnemy[i].release();
				m_cEnemy[i] = null;
			}
			m_cEnemy = null;
		}

		if (m_aAnimation != null) {
			for (int i = 0; i < m_aAnimation.length; i++) {
				if (m_aAnimation[i] != null) {
					m_aAnimation[i].release();
					m_aAnimation[i] = null;
				}
			}
			m_aAnimation = null;
		}

		// This must run before m_aTeam, m_cTank and m_cSoldier are cleared below, because it reads
		// all three.
		for (int i = 0; i < m_aTeam.length; i++) {//将人/坦克的状态改为正常
			switch (m_aTeam[i][0]) {
			case 0:
				this.cancelState(m_cTank[m_aTeam[i][1]]);
				break;
			case 1:
				this.cancelState(m_cSoldier[m_aTeam[i][1]]);
				break;
			default:
				break;
			}
		}
		
		m_aAwardName = null;
		m_cSoldier = null;
		m_cTank = null;
		m_aTeam = null;
		drawDeadId.removeAllElements();

		if(bombSprite != null){
			bombSprite.release();
			bombSprite = null;
		}

		if(battleKsox!=null){
			BeginMidlet.clearSydeRaObjectX(battleKsox);
			battleKsox=null;
		}

		battleMenuSprite.release();
		battleMenuSprite = null;
		if(redSprite != null){
			redSprite.release();
			redSprite = null;
		}
		battleSxPanletSprite.release();
		battleSxPanletSprite = null;
		skillKSpriteX.release();
		skillKSpriteX = null;

		BasicCanvas.screenWidth = 640;
		BasicCanvas.screenHeight = 360;
		BasicCanvas.isInBattle=false;
	}
	/**
	 * stateNow 1 pauses key and logicContent; the prior value is kept so that returnState can
	 * restore it.
	 */
	public void saveState(){
		tempState=stateNow;
		stateNow=1;
	}
	public void returnState(){
		stateNow=tempState;
	}

	/**
	 * Only soldiers are handled. Dead ones are passed to MapDraw; living ones get their normal
	 * sprite back with their current action kept. That sprite is loaded on first need from the
	 * Actor_2 tables by resource index.
	 */
	public void updateDeadTeam() {
		int nLength = m_aTeam.length;
		for (int i = 0; i < nLength; i++) {
			switch (m_aTeam[i][0]) {
			case 1:
				int n = m_aTeam[i][1];
				if(m_cSoldier[n].isDead){
				MapDraw.toDead(n);
				} else {
					int action = m_cSoldier[n].getAction();
					int index = m_cSoldier[n].m_nResIndex;
					KSpriteX temp = m_cSoldier[n].getNormalKscripteX();
					if(temp==null){
						m_cSoldier[n].setNormalKscripteX(Resource.getKSpriteX(Actor_2.regActorSpriteName[index],Actor_2.regActorPngName[index]));
						temp=m_cSoldier[n].getNormalKscripteX();
					}
					m_cSoldier[n].setKSpriteX(temp);
					m_cSoldier[n].spriteX.setAction(action);
				}
				break;
			default:
				break;
			}
		}
	}
}
