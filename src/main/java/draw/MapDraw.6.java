package draw;
import Actor.NPC;
import Actor.NormalNpc;
import Actor.Player;

import KBG.KBGX;
import KBG.KBGXNotify;
import KBG.LoadObjectAble;

import SydeRa.INativeAPI;

import Sms.Sms_2;

import appoffer.offerUtils;

import basic.BasicCanvas;
import basic.BeginMidlet;
import basic.Draw;
import basic.IQuickSortCompare;
import basic.KBGXLoad;
import basic.KSpriteX;
import basic.KeyControl;
import basic.Resource;
import game.Const;
import game.Equipment;
import game.Soldier;
import game.Tank;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MapDraw extends Draw implements KBGXNotify,LoadObjectAble,IQuickSortCompare,INativeAPI{
	private static int stateNowTemp;//用来备份状态用
	private static int cameraFocusStateNowTemp;
	
	public int showMapTimes = 0;
	public String showMapName;
	//地图
	public static KBGX bgx;
	
	public static Soldier[] m_cSoldier;
	public static Tank[] m_cTank;
	public static int[][] m_nTeam;
	private static KSpriteX ksp;
	
	public static Player player;
	private static Vector normalNpcVector = new Vector();
	private static Vector boxVector = new Vector();
	public static Vector spriteVector=new Vector();
	public static NPC[] npcArray;
	
	public boolean isPlayBlow=false;
	public Vector blowDraw = new Vector();
	
	public static NPC plane;
	public static int stateNow;
	private static int keyTouchType = 2;
	private static int step = 0;
	
	private static KBGXLoad load;
	public static boolean isTouchEnemy = true;//默认触发战斗isTouchEnemy=true;true遇战斗
	private static boolean isPlayerThree = false;
	
	private boolean isStopPoint =true;
	
	public short x1,x2,y1,y2;
	public String playMap;

	public static boolean bMustOnTeam = false;//记录换队
	public static boolean bStopOnTeam = false;//记录暂停
	 
	//判断是否打开菜单
	private boolean m_bIsMenu;
	private boolean m_bIsMenuCount = false;
	private byte menuCount = 0;

	//弹出菜单实例
	private int m_nPullType;
	private int m_nPullId;
	
	/**
	 * Rows of m_nTeam are [type, index]: type 0 reads m_cTank, any other type reads m_cSoldier.
	 * Row 0 is the leader. Because the loop runs forward, each member copies its predecessor's
	 * already-updated spot, so every member ends on the leader's site, tile and speed.
	 */
	public void linkTeamPos(){//根据变化过的队伍重新建立联系
		if(m_nTeam!=null && m_nTeam.length>1){
			for(int i=1;m_nTeam!=null && i<m_nTeam.length;i++){
				int tp1 = m_nTeam[i][0];
				int tp2 = m_nTeam[i-1][0];
				int index1 = m_nTeam[i][1];
				int index2 = m_nTeam[i-1][1];
				NormalNpc p2 = null;
				if(tp2==0){
					p2 = m_cTank[index2];
				}else{
					p2 = m_cSoldier[index2];
				}

				switch(tp1){
				case 0://坦克
					m_cTank[index1].setSite(p2.getSiteX(), p2.getSiteY());//放置在队列后位置
					m_cTank[index1].setMapArraySite(p2.getMapArrayX(), p2.getMapArrayY());
					m_cTank[index1].setMapArraySite(p2.getMapArrayX(), p2.getMapArrayY());
					
					m_cTank[index1].speedX = p2.speedX;
					m_cTank[index1].speedY = p2.speedY;
					break;
				case 1://士兵
					m_cSoldier[index1].setSite(p2.getSiteX(), p2.getSiteY());//放置在队列后位置
					m_cSoldier[index1].setMapArraySite(p2.getMapArrayX(), p2.getMapArrayY());

					m_cSoldier[index1].speedX = p2.speedX;
					m_cSoldier[index1].speedY = p2.speedY;
					break;
				}
			}
		}
	}
	
	public boolean loadObject(int x, int y, int attribute, int type, String var,
			int id) {
		// The loader is created on first use and shared by every instance.
		if(load==null){
			load = new KBGXLoad();
		}
		load.loadObject(x,y,attribute,type,var,id);
		return true;
	}

	public void logicContent() {
		if(!bStopOnTeam){
			teamMove();
		}
		cameraMoveLogic();
		noTeamMove();
		// Team links are rebuilt after this frame's movement, and the flag is cleared so the
		// rebuild runs once per request. Positions are copied before linking.
		if(bMustOnTeam){
			linkTeamPos();
			onTeam();
			bMustOnTeam = false;
		}
		if(bgx!=null){
			bgx.update();
		}
		if(playMap!=null && bgx.name.equals(playMap)){
			int x = getPlayerMapArrayX();
			int y = getPlayerMapArrayY();
			// The bounds are inclusive and the corners may be given in either order: x1=5, x2=2
			// covers tiles 2..5.
			if(x<=Math.max(x1,x2) && x>=Math.min(x1,x2) && y<=Math.max(y1,y2) && y>=Math.min(y1,y2)){
				isPlayBlow=true;
			}else{
				isPlayBlow=false;
			}
		}
		
		if(isPlayBlow){
			playBlowLogic();
		}
		if(isPlayerThree){
			addThreeLayer(ksp);
		}
	}
	
	/**
	 * loadIndex rises once per call, so loading ends after about 20 calls.
	 */
	public void logicLoad() {
		if(loadIndex==1 || loadIndex==2 || loadIndex==3){
			
		}else if(loadIndex>=20){
			drawStatus = 1;
			show = false;
		}
		loadIndex++;
	}
	public void onTeam(){//组队，换队
		// Row 0 becomes the controlled player, and each later member is linked to the one before
		// it. With fewer than two rows nothing changes.
		for(int i=1;m_nTeam!=null && i<m_nTeam.length;i++){
			Player p1 = getTeamMumber(m_nTeam[i-1][0], m_nTeam[i-1][1]);
			if((i-1)==0){
				player = p1;
			}
			Player p2 = getTeamMumber(m_nTeam[i][0], m_nTeam[i][1]);
			linkTeam(p2,p1);
			p2.isInTeam=true;
			p1.isInTeam=true;
		}
	}
	public void paintContent(Graphics g) {
		BasicCanvas.playScreenVibrate(g);
		if(bgx!=null){
			bgx.paint(g);
		}
		// The plane is drawn for one frame only and then cleared, so it must be set again every
		// frame to stay visible.
		if(plane != null){
			plane.paint(g, plane.getSiteX()-bgx.getViewX(), plane.getSiteY()-bgx.getViewY());
			plane = null;
		}
		
		// Only the map and plane get the vibration offset; the menu and text below are drawn
		// without shake.
		BasicCanvas.reSetScreenVibrate(g);
		
		if(m_bIsMenu){
			drawPullMenu(g);
		}
		
		if(showMapTimes>0){
			Resource.sk_brick.drawRect(g, 20, 5, BasicCanvas.screenWidth-40, Const.FONT.getHeight()+6);
			g.setColor(0xffff00);
			g.drawString(showMapName, BasicCanvas.screenWidth/2, 10, Graphics.HCENTER|Graphics.TOP);
			showMapTimes--;
		}
		if(playMap!=null && bgx.name.equals(playMap)){
			int len=blowDraw.size();
			// Walk backwards so removeElementAt does not shift an unvisited element into the
			// current index.
			for(int i=len-1;i>=0;i--){
				KSpriteX k = (KSpriteX)blowDraw.elementAt(i);
				if(isOutScreen(k.getX(),k.getY())){
					blowDraw.removeElementAt(i);
				}else{
					k.paint(g, k.getX()-bgx.getViewX(), k.getY()-bgx.getViewY());
					if(k.ActionEnd()){
						blowDraw.removeElementAt(i);
					}else{
						k.update();
					}
						
				}
			}
			len=blowDraw.size();
		}
		
		boolean isDialogue = BasicCanvas.getTopCanvas() instanceof DialogueDraw;

		BasicCanvas.drawJifen(g);

		// Each label is drawn twice: first a dark shadow one pixel down and right, then yellow on
		// top. 0x14 is Graphics.TOP|Graphics.LEFT.
		g.setClip(-200, 0, 840, 360);
		g.setColor(0x1b1202);
		g.drawString("不遇敌", BasicCanvas.shorcutSite[0][0]+1, BasicCanvas.shorcutSite[0][1]+1, 0x14);
		g.drawString("乘降", BasicCanvas.shorcutSite[9][0]+1, BasicCanvas.shorcutSite[9][1]+1, 0x14);
		g.drawString("任务", BasicCanvas.shorcutSite[2][0]+1, BasicCanvas.shorcutSite[2][1]+1, 0x14);
		g.drawString("系统", BasicCanvas.shorcutSite[10][0]+1, BasicCanvas.shorcutSite[10][1]+1, 0x14);
		g.setColor(0xffff00);
		g.drawString("不遇敌", BasicCanvas.shorcutSite[0][0], BasicCanvas.shorcutSite[0][1], 0x14);
		g.drawString("乘降", BasicCanvas.shorcutSite[9][0], BasicCanvas.shorcutSite[9][1], 0x14);
		g.drawString("任务", BasicCanvas.shorcutSite[2][0], BasicCanvas.shorcutSite[2][1], 0x14);
		g.drawString("系统", BasicCanvas.shorcutSite[10][0], BasicCanvas.shorcutSite[10][1], 0x14);
	}
	
	public void playerControl(){//主控制
		if(player!=null){
			// Movement keys use pressKey so holding repeats; the rest use hitKey. The else-if
			// chain handles at most one action per frame.
			if(KeyControl.pressKey(32800)){
				playerMoveLeft();
			}else if(KeyControl.pressKey(65664)){
				playerMoveRight();
			}else if(KeyControl.pressKey(8200)){
				playerMoveUp();
			}else if(KeyControl.pressKey(16896)){
				playerMoveDown();
			}else if(KeyControl.hitKey(2048)){//打开状态界面
				im.receiveMessage(1701,0,0,null);//更新状态界面
			}else if(KeyControl.hitKey(1024)){//切换防护罩功能
				// Encounters can only be toggled after a shield is bought; the shield effect is
				// added only when switching encounters off.
				if(Sms_2.buyShield==1||Sms_2.tempBuyShield==1){
					isTouchEnemy = !isTouchEnemy;
					if(!isTouchEnemy){
						addShield();
					}
				}
			}else if(KeyControl.hitKey(2)){
				offerUtils.sendHandlerMessage(5, 0);
			}else if(KeyControl.hitKey(4096)||KeyControl.hitKey(262144)){
				//不处理
			}else if(KeyControl.hitKey(524288)){//打开任务界面
				im.receiveMessage(1901,0,0,null);//更新任务列表界面
			}else if(KeyControl.hitKey(256)){//打开系统界面
				im.receiveMessage(1701,7,0,null);//打开系统界面
				BeginMidlet.mapDraw.show = false;
			}else if(KeyControl.hitKey(4)){//乘降
				isStopPoint = !isStopPoint;
				if(isStopPoint){
					downCar();
				}else{
					upCar();
				}
			}else if(isArrive(player)){
				toStand();
			}
		}
	}
	public void playerMove(){//移动主角
		if(player.getSiteX()<player.getTargetX()){
			// Speeds are in thousandths of a pixel: a speed of 3500 moves 3 pixels per call, and a
			// speed below 1000 moves nothing. Math.min and Math.max stop the step at the target,
			// so it never overshoots.
			int x = Math.min(player.getSiteX()+player.getMoveSpeedX()/1000, player.getTargetX());
			player.setSite(x, player.getSiteY());
		}else if(player.getSiteX()>player.getTargetX()){
			int x = Math.max(player.getSiteX()-player.getMoveSpeedX()/1000, player.getTargetX());
			player.setSite(x, player.getSiteY());
		}
		if(player.getSiteY()<player.getTargetY()){
			int y = Math.min(player.getTargetY(), player.getSiteY()+player.getMoveSpeedY()/1000);
			player.setSite(player.getSiteX(), y);
		}else if(player.getSiteY()>player.getTargetY()){
			int y = Math.max(player.getTargetY(), player.getSiteY()-player.getMoveSpeedY()/1000);
			player.setSite(player.getSiteX(), y);
		}
	
		// On arrival, a special result at the tile opens the pull-down menu for that entry type
		// and id.
		if(isArrive(player)){
			int[] m_cConst = getDeadRole(player.getTargetX(),player.getSiteY());
			if(m_cConst != null){
				m_bIsMenu = true;
				m_bIsMenuCount = true;
				menuCount=0;
				m_nPullType =  m_cConst[0];
				m_nPullId =  m_cConst[1];
			}
			step++;
			toReturnControl();
		}
	}
	public void playerMoveDown() {
		int x = player.getMapArrayX();
		int y = player.getMapArrayY()+1;
		if(isCanMove(x,y)){
			player.setMapArrayTarget(x,y);
			player.setAction(4);
			setState(2);
		}else if(isNormalNpcCanPass(x,y) && isBoxCanPass(x,y)){
			// The way ahead is blocked by terrain, not by an NPC or box. The player slides
			// sideways if the side tile and the tile beside the current one are both free.
			// Otherwise they face the wall and stand.
			if(isCanMove(x-1,y) && isCanMove(x-1,y-1)){
				playerMoveLeft();
			}else if(isCanMove(x+1,y) && isCanMove(x+1,y-1)){
				playerMoveRight();
			}else{
				player.setAction(4);
				toStand();

				if(keyTouchType == 2){
					touchScript();//判断是否触发
				}
			}
		}else {
			player.setAction(4);
			toStand();

			if(keyTouchType == 2){
				touchScript();//判断是否触发
			}
		}//end if(isCanMove(x,y))
	}
	public void playerMoveLeft() {
		int x = player.getMapArrayX()-1;
		int y = player.getMapArrayY();
		if(isCanMove(x,y)){
			player.setMapArrayTarget(x,y);
			player.setAction(5);
			setState(2);
		}else if(isNormalNpcCanPass(x,y) && isBoxCanPass(x,y)){
			if(isCanMove(x,y+1) && isCanMove(x+1,y+1)){
				playerMoveDown();
			}else if(isCanMove(x,y-1) && isCanMove(x+1,y-1)){
				playerMoveUp();
			}else{
				player.setAction(5);
				toStand();

				if(keyTouchType == 2){
					touchScript();//判断是否触发
				}
			}
		}else {
			player.setAction(5);
			toStand();

			if(keyTouchType == 2){
				touchScript();//判断是否触发
			}
		}//end if(isCanMove(x,y))
	}
	
	public void playerMoveRight() {
		int x = player.getMapArrayX()+1;
		int y = player.getMapArrayY();
		if(isCanMove(x,y)){
			player.setMapArrayTarget(x,y);
			player.setAction(7);
			setState(2);
		}else if(isNormalNpcCanPass(x,y) && isBoxCanPass(x,y)){
			if(isCanMove(x,y+1) && isCanMove(x-1,y+1)){
				playerMoveDown();
			}else if(isCanMove(x,y-1) && isCanMove(x-1,y-1)){
				playerMoveUp();
			}else{
				player.setAction(7);
				toStand();

				if(keyTouchType == 2){
					touchScript();//判断是否触发
				}
			}
		}else {
			player.setAction(7);
			toStand();

			if(keyTouchType == 2){
				touchScript();//判断是否触发
			}
		}//end if(isCanMove(x,y))
	}
	
	public void playerMoveUp() {
		int x = player.getMapArrayX();
		int y = player.getMapArrayY()-1;
		if(isCanMove(x,y)){
			player.setMapArrayTarget(x,y);
			player.setAction(6);
			setState(2);
		}else if(isNormalNpcCanPass(x,y) && isBoxCanPass(x,y)){
			if(isCanMove(x-1,y) && isCanMove(x-1,y+1)){
				playerMoveLeft();
			}else if(isCanMove(x+1,y) && isCanMove(x+1,y+1)){
				playerMoveRight();
			}else {
				player.setAction(6);
				toStand();

				if(keyTouchType == 2){
					touchScript();//判断是否触发
				}
			}
		}else {
			player.setAction(6);
			toStand();

			if(keyTouchType == 2){
				touchScript();//判断是否触发
			}
		}//end if(isCanMove(x,y))
	}
	
	/**
	 * m_nTeam must not be null. A tank's crew soldier is updated along with the tank.
	 */
	public void rebuildAllEquip(short index){//重新构造所有身上装备
		for(int i=0;i<m_nTeam.length;i++){
			Equipment[] equip = null;
			switch(m_nTeam[i][0]){
			case 0:
				equip = m_cTank[m_nTeam[i][1]].getEquipment();
				upDateLv(equip,false,index,m_cTank[m_nTeam[i][1]]);
				int k = m_cTank[m_nTeam[i][1]].getSoldier();
				if(k!=-1){
					equip = m_cSoldier[k].getEquipment();
					upDateLv(equip,true,index,m_cSoldier[k]);
				}
				break;
			case 1:
				equip = m_cSoldier[m_nTeam[i][1]].getEquipment();
				upDateLv(equip,true,index,m_cSoldier[m_nTeam[i][1]]);
				break;
			}
		}
	}
	
	public void resumeTankSX(int index){
		for(int i=0;i<m_nTeam.length;i++){
			@SuppressWarnings("unused")
			int fat = m_nTeam[i][1];
			switch(m_nTeam[i][0]){
			case 0:
				Equipment[] equip = m_cTank[m_nTeam[i][1]].getEquipment();
				for(int k=0;k<equip.length;k++){
				    equip[k].resumeTankEquip(index);
				}
				break;
			}
		}
	}
	
	public void resumeRoleHP(){//恢复角色生命值
		for(int i=0;i<m_nTeam.length;i++){
			@SuppressWarnings("unused")
			int fat = m_nTeam[i][1];
			switch(m_nTeam[i][0]){
			case 0:
				// Only soldiers are healed: a tank row restores its crew soldier, if any (-1 means
				// none), and leaves the tank itself unchanged.
				if(m_cTank[m_nTeam[i][1]].getSoldier()!=-1){
					m_cSoldier[m_cTank[m_nTeam[i][1]].getSoldier()].m_nCurHP = m_cSoldier[m_cTank[m_nTeam[i][1]].getSoldier()].getAllHP();
				}
				break;
			case 1:
				m_cSoldier[m_nTeam[i][1]].m_nCurHP = m_cSoldier[m_nTeam[i][1]].getAllHP();
				break;
			}
		}
	}
	
	public void resetNpcArrayExceptEnemy(){
		int len1 = normalNpcVector.size();
		int len2 = boxVector.size();
		int len3=0;
		int len4=  spriteVector.size();
		int len5=0;
		int len6=0;

		if(m_cSoldier!=null){
			len5 = m_cSoldier.length;
		}
		if(m_cTank!=null){
			len6 = m_cTank.length;
		}
		
		// Order is normal NPCs, boxes, sprites, soldiers, tanks; len3 is always 0. With 2 NPCs, 1
		// box, no sprites, 3 soldiers and 1 tank the array has 7 entries, with the soldiers at
		// 3..5 and the tank at 6.
		npcArray=new NPC[len1+len2+len3+len4+len5+len6];
		for(int i=0;i<len1;i++){
			npcArray[i+len3]=(NPC)normalNpcVector.elementAt(i);
		}

		for(int i=0;i<len2;i++){
			npcArray[i+len3+len1]=(NPC)boxVector.elementAt(i);
		}
		
		for(int i=0; i<len4; i++){
			npcArray[i+len3+len1+len2]=(NPC)spriteVector.elementAt(i);
		}
			
		for(int i=0;i<len5;i++){
			npcArray[i+len3+len1+len2+len4]=m_cSoldier[i];
		}
		for(int i=0;i<len6;i++){
			npcArray[i+len3+len1+len2+len4+len5]=m_cTank[i];
		}
	}
	
	public void releaseScript(){

	}//end releaseScript

	public void release() {
	}


	public void returnState() {
		stateNow = stateNowTemp;
		cameraFocusStateNow = cameraFocusStateNowTemp;
		
	}

		
}
