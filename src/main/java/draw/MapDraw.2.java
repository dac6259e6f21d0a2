package draw;
import Actor.Box;
import Actor.NormalNpc;
import Actor.Player;
import Actor.ThreeLayer;

import KBG.KBGX;
import KBG.KBGXNotify;
import KBG.KTile;
import KBG.LoadObjectAble;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;

import basic.BasicCanvas;
import basic.BeginMidlet;
import basic.Draw;
import basic.GameInformation;
import basic.IQuickSortCompare;
import basic.KDebug;
import basic.Resource;
import game.Soldier;
import game.Tank;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Team slots live in m_nTeam as rows of {kind, index}: kind 0 means the index points into m_cTank,
 * kind 1 into m_cSoldier.
 */
public class MapDraw extends Draw implements KBGXNotify,LoadObjectAble,IQuickSortCompare,INativeAPI{
	private static class ImageItem {
		public String imageName;
		public Image image;
	}

	public static KBGX bgx;
	public static Soldier[] m_cSoldier;
	public static Tank[] m_cTank;
	public static int[][] m_nTeam;
	public static Player player;
	public static Vector threeLayerVector;
	private static Vector normalNpcVector = new Vector();//一般NPC
	private static Vector boxVector = new Vector();//箱子向量
	public static Vector tagVector = new Vector();//tag向量
	public static int iCurActorNumber = 0; //当前的活动精灵数
	public static int iCurTkActorNumber = 0; //当前的装甲车数量
	private static Vector npcImageVector = new Vector();
	private int[][] carmeraTarget;
	private int proccessPos,targetCount;
	private boolean m_bIsMenuCount=false;
	private byte menuCount=0;
	
	/**
	 * Removes soldier i and shrinks the array by one; with one or no soldier left the array
	 * becomes null instead.
	 */
	private void delSoldier(int i) {
		if (m_cSoldier.length <= 1) {
			m_cSoldier = null;
		} else {
			Soldier[] tsol = m_cSoldier;
			m_cSoldier = new Soldier[tsol.length-1];
			
			// m_nTeam also loses one row, and it is always the last row that is dropped, whatever
			// i is.
			int[][] m_Team=m_nTeam;
			m_nTeam= new int[m_nTeam.length-1][m_nTeam[0].length];
			
			if (i == 0) {
				System.arraycopy(tsol, 1, m_cSoldier, 0, tsol.length - 1);
				System.arraycopy(m_Team,0,m_nTeam, 0, m_Team.length-1);
				// If the first team slot is a soldier, the player is re-pointed at the new first
				// soldier, since indexes have shifted.
				if(m_nTeam[0][0]==1)
				setPlayer(m_cSoldier[0]);
			} else if (i == tsol.length - 1) {
				System.arraycopy(tsol, 0, m_cSoldier, 0, tsol.length - 1);	
				System.arraycopy(m_Team,0,m_nTeam, 0, m_Team.length-1);
			} else {
				System.arraycopy(tsol, 0, m_cSoldier, 0, i);
				System.arraycopy(tsol, i + 1, m_cSoldier, i, (tsol.length - i - 1));
				System.arraycopy(m_Team,0,m_nTeam, 0, m_Team.length-1);
				if(m_nTeam[0][0]==1)
					setPlayer(m_cSoldier[0]);
			}
			
			if (iCurActorNumber > 0) {
				iCurActorNumber--;
			}
			upDateShield();
		}
	}

	/**
	 * The sprite and the tank are released before the slot is nulled and the array is shrunk, so
	 * later lookups by index see the shifted order.
	 */
	private void delTank(int i) {
		Tank[] temp = m_cTank;
		m_cTank[i].getKSpriteX().release();
		m_cTank[i].release();
		m_cTank[i] = null;
		if (iCurTkActorNumber > 0) {
			iCurTkActorNumber--;
		}
		if (temp.length == 1) {
			m_cTank = null;
		} else {
			m_cTank = new Tank[temp.length - 1];
			if (i == 0) {
				System.arraycopy(temp, 1, m_cTank, 0, temp.length - 1);
			} else if (i == temp.length - 1) {
				System.arraycopy(temp, 0, m_cTank, 0, temp.length - 1);
			} else {
				System.arraycopy(temp, 0, m_cTank, 0, i);
				System.arraycopy(temp, i + 1, m_cTank, i, (temp.length - i - 1));
			}
		}
	}

	public static void downCar() {
		if (m_cTank != null) {
			for (int i = 0; i < m_nTeam.length; i++) {
				if (m_nTeam[i][0] == 0) {
					if (m_cTank[m_nTeam[i][1]] != null
							&& !m_cTank[m_nTeam[i][1]].isDead) {
						int id = m_cTank[m_nTeam[i][1]].getSoldier();
						if (id != -1 && m_cSoldier[id] != null
								&& !m_cSoldier[id].isDead) {
							downCar(m_nTeam[i][1], id, i);
						}
					}
				}
			}
		}
		upDateShield();
	}

	/**
	 * A slot index past the team length, or a slot that is not a tank, returns without refreshing
	 * the shields.
	 */
	public static void downCar(int id) {
		if (m_cTank != null) {
			if (id >= m_nTeam.length) {
				return;
			}
			if (m_nTeam[id][0] != 0) {
				return;
			}
			if (m_cTank[m_nTeam[id][1]] != null) {
				int soldierId = m_cTank[m_nTeam[id][1]].getSoldier();
				if (soldierId != -1 && m_cSoldier[soldierId] != null
						&& !m_cSoldier[soldierId].isDead) {
					downCar(m_nTeam[id][1], soldierId, id);
				}
			}
		}
		upDateShield();
	}

	/**
	 * Hands the tank's position, route, target, speed, battle cell, action and map name to the
	 * soldier, then switches the team slot from tank to soldier.
	 */
	public static boolean downCar(int tankId, int soldierId, int teamId) {
		boolean bDownSucess = true;
		if (tankId == -1 || soldierId == -1) {
			bDownSucess = false;
		} else {
			m_cTank[tankId].setSoldier(-1);
			m_cSoldier[soldierId].isShow = true;
			m_cSoldier[soldierId].setSite(m_cTank[tankId].getSiteX(),
					m_cTank[tankId].getSiteY());
			// Pixel site to grid cell is the inverse of the box placement formula: x 60, y 72
			// gives column (60-12)/24 = 2 and row 72/24-1 = 2.
			m_cSoldier[soldierId].setMapArraySite(
					(m_cTank[tankId].getSiteX() - 12) / 24,
					m_cTank[tankId].getSiteY() / 24 - 1);
			m_cSoldier[soldierId].setTankID(-1);
			m_cSoldier[soldierId].setRoute(m_cTank[tankId].getRoute(),
					m_cTank[tankId].m_nRouteProccess,
					m_cTank[tankId].m_nRouteCount);
			m_cSoldier[soldierId].setTarget(m_cTank[tankId].getTargetX(),
					m_cTank[tankId].getTargetY());
			m_cSoldier[soldierId].setMapArrayTarget(m_cTank[tankId]
					.getTargetMapArrayX(), m_cTank[tankId]
					.getTargetMapArrayY());
			m_cSoldier[soldierId].setMoveSpeed(
					m_cTank[tankId].getMoveSpeedX(),
					m_cTank[tankId].getMoveSpeedY());
			m_cSoldier[soldierId].m_nBattleX = m_cTank[tankId].m_nBattleX;
			m_cSoldier[soldierId].m_nBattleY = m_cTank[tankId].m_nBattleY;
			m_cSoldier[soldierId].isInTeam = true;
			m_cTank[tankId].isInTeam = false;
			m_cTank[tankId].m_bIsPull = false;

			m_nTeam[teamId][0] = 1;
			m_nTeam[teamId][1] = soldierId;
			m_cSoldier[soldierId].m_sMapName = m_cTank[tankId].m_sMapName;

			// The empty tank is pinned to its own cell so it stands where it was left.
			m_cTank[tankId].setTarget(m_cTank[tankId].getSiteX(),m_cTank[tankId].getSiteY());

			m_cTank[tankId].setMapArrayTarget(m_cTank[tankId].getMapArrayX(), m_cTank[tankId].getMapArrayY());

			m_cSoldier[soldierId].setAction(m_cTank[tankId].getAction());
			m_cTank[tankId].stand();
			// Soldier 0 always becomes the player again once it leaves the tank.
			if (soldierId == 0) {
				player = getTeamMumber(1,soldierId);
			}
		}
		return bDownSucess;
	}
    
	private void drawPullMenu(Graphics g) {
		//添加定时
		if(m_bIsMenuCount==true && menuCount++>2){
			BeginMidlet.getMidlet().toSelectDraw("牵引,不牵引",true,0);
			keyResponse=false;
			m_bIsMenuCount=false;
			menuCount=0;
		}
	}
	public static void drawThreeLayer(Graphics g) {
		if (threeLayerVector != null) {
			// Walks backwards so removeElementAt(i) does not skip the next element.
			for (int i = threeLayerVector.size() - 1; i >= 0; i--) {
				ThreeLayer threeLayer = (ThreeLayer) threeLayerVector
						.elementAt(i);
				threeLayer.paint(g, threeLayer.getSiteX(), threeLayer
						.getSiteY());
				threeLayer.logic();
				threeLayer.setSite(threeLayer.getSiteX() + threeLayer.getMoveX(),threeLayer.getSiteY() + threeLayer.getMoveY());
				// Layer positions are screen-relative, so the view offset is added back before the
				// bounds test.
				if (isOutScreen(threeLayer.getSiteX() + bgx.getViewX(),threeLayer.getSiteY() + bgx.getViewY())) {
					threeLayerVector.removeElementAt(i);
				}
			}
		}
	}

	public static Box getBox(int id) {
		Box box = null;
		for (int i = boxVector.size() - 1; i >= 0; i--) {
			Box temp = (Box) boxVector.elementAt(i);
			if (temp.getId() == id) {
				box = temp;
				break;
			}
		}
		return box;
	}

	private int getDBIndex(int id,int m_dID[]) {
		int index=-1;
		for (int j = 0; j < m_dID.length; j++) {
			if (id == m_dID[j]) {
				index=j;
				break;
			}
		}
		if (index == -1) {
			System.out.println("没有找到该dbid=" + id);
		}
		return index;
	}
	
	
	
	/**
	 * No break here, so the last matching unpulled dead tank wins; the result is a {kind, index}
	 * pair or null.
	 */
	private int[] getDeadRole(int mapArrayX, int mapArrayY) {
		int[] retRole = (int[]) null;
		if (m_cTank != null) {
			for (int i = 0; i < m_cTank.length; i++) {
				if (m_cTank[i] != null
						&& m_cTank[i].m_sMapName.equals(bgx.name)
						&& m_cTank[i].getSiteX() == mapArrayX
						&& m_cTank[i].getSiteY() == mapArrayY
						&& m_cTank[i].isDead
						&& m_cTank[i].m_bIsPull == false)
					retRole = new int[] {
							0, i
					};
			}
		}
		return retRole;
	}

	public static NormalNpc getNormalNpc(int id) {
		NormalNpc npc = null;
		for (int i = normalNpcVector.size() - 1; i >= 0; i--) {
			NormalNpc n = (NormalNpc) normalNpcVector.elementAt(i);
			if (n.getId() == id) {
				npc = n;
				break;
			}
		}
		return npc;
	}

	public static Image getNpcImage(String imageName) {
		Image image = null;
		System.out.println("imageName =" + imageName);
		// Images are cached by name; a miss loads the image once and stores it for later calls.
		if (isNpcVectorHaveThisImage(imageName) == true) {
			for (int i = npcImageVector.size() - 1; i >= 0; i--) {
				ImageItem item = (ImageItem) npcImageVector.elementAt(i);
				if (item.imageName.equals(imageName)) {
					return item.image;
				}
			}
			KDebug.printf("getNpcImage wrong:" + imageName);
		} else {
			ImageItem item = new ImageItem();
			item.imageName = imageName;
			item.image = Resource.getImage(item.image, imageName);
			addNpcImage(item);
			image = item.image;
		}
		return image;
	}

	public static int getPlayerMapArrayX() {
		return player.getMapArrayX();
	}

	public static int getPlayerMapArrayY() {
		return player.getMapArrayY();
	}

	private int[] getPop() {
		// Cycles through the camera targets by modulo until targetCount is reached, then yields
		// null.
		return proccessPos < targetCount ? carmeraTarget[proccessPos
				% carmeraTarget.length] : null;
	}

	public static int getTank(int mapArrayX, int mapArrayY) {
		int retTank = -1;
		if (m_cTank != null){
			for (int i = 0; i < m_cTank.length; i++) {
				if (m_cTank[i]!=null) {
					int m_nX = m_cTank[i].getSiteX();
					int m_nY = m_cTank[i].getSiteY();
					System.out.println("m_cTank[i].getSoldier() ="+ m_cTank[i].getSoldier());
					if (m_cTank[i].m_sMapName.equals(bgx.name)
							&& mapArrayX == m_nX && mapArrayY == m_nY
							&& m_cTank[i].getSoldier() == -1) {
						retTank = i;
						break;
					}
				}
			}
		}
		return retTank;
	}

	/**
	 * State 0 reads a tank, 1 reads a soldier; any other state gives null.
	 */
	private static Player getTeamMumber(int state,int id) {
		Player temPlayer = null;
		switch (state) {
		case 0:
			temPlayer = m_cTank[id];
			break;
		case 1:
			temPlayer = m_cSoldier[id];
			break;
		}
		return temPlayer;
	}

	private void initBox(SydeRaObjectX paramSydeRaObjectX,
			String fileStructName, String boxName) {
		// The script stores row before column, so the read order must stay as is.
		int mapArrayY = paramSydeRaObjectX.getInt();
		int mapArrayX = paramSydeRaObjectX.getInt();
		String scriptName = paramSydeRaObjectX.getString();
		int boxId = paramSydeRaObjectX.getInt();
		Box box = new Box(boxId);
		box.setMapArraySite(mapArrayX, mapArrayY);
		// The box sits at the cell's horizontal centre and bottom edge: column 2, row 1 gives (60,
		// 48).
		box.setSite(mapArrayX * 24 + 12, (mapArrayY + 1) * 24);
		box
				.setKSpriteX(Resource.getKSpriteX(fileStructName,
						boxName));
		box.setScriptName("" + scriptName);
		if (GameInformation.getBoxLabel(boxId)) {
			box.setAction(1);
		} else {
			box.setAction(0);
		}
		addBox(box);
	}

	/**
	 * Also counts as arrived when the target cell is so near the map edge that the view cannot
	 * scroll further.
	 */
	private boolean isArrive(int viewX, int viewY, int[] pop) {
		boolean isArrive = false;
		if (bgx.getViewX() == viewX) {
			if (bgx.getViewY() == viewY || (pop[1] + bgx.getViewHeight() / 24 >= bgx
					.getRows() || pop[0] < 0)) {
				isArrive = true;
			}
		} else {
			if (bgx.getViewY() == viewY && (pop[0] + bgx.getViewWidth() / 24 >= bgx.getColumns() || pop[1] < 0)) {
				isArrive = true;
			}
		}
		return isArrive;
	}
	private boolean isArrive(Player player){
		boolean isArrive=false;
		if(player.getSiteX()==player.getTargetX() && player.getSiteY()==player.getTargetY()){
			isArrive=true;
		}
		return isArrive;
	}
	public static boolean isBoxCanPass(int destMapArrayX, int destMapArrayY) {
		boolean isCanPass = true;
		for (int i = boxVector.size() - 1; i >= 0; i--) {
			Box box = (Box) boxVector.elementAt(i);
			if (box.getMapArrayX() == destMapArrayX
					&& box.getMapArrayY() == destMapArrayY) {
				isCanPass = false;
				break;
			}
		}
		return isCanPass;
	}

	public static boolean isCanMove(int mapArrayX, int mapArrayY) {
		boolean flag=true;
		if (mapArrayX < 0 || mapArrayX >= bgx.getColumns() || mapArrayY < 0
				|| mapArrayY >= bgx.getRows()) {
			flag= false;
		} else {		
			// flyState 1 skips tile, box and NPC blocking; only the map bounds still apply.
			if (player.flyState!=1) {		
					if (isTileCanPass(mapArrayX, mapArrayY) == false) {
						flag=false;
					} else {					
						if (isBoxCanPass(mapArrayX, mapArrayY) == false) {
							flag= false;
						}else{
							if (isNormalNpcCanPass(mapArrayX, mapArrayY) == false) {
								flag=false;
							}
						}
					}
			}
		}
		return flag;
	}

	/**
	 * Tag 0 never blocks. Type 0 checks entering a cell, type 1 checks stopping on it. The loop
	 * stops at the first team member that blocks.
	 */
	private static boolean isCanTeamMove(int tag, byte type) {
		boolean flag = true;
		if (tag != 0 && m_nTeam != null) {
			for (int i = 0; i < m_nTeam.length; i++) {				
				switch (m_nTeam[i][0]) {
				case 0: // 车
					if(m_cTank[m_nTeam[i][1]].stateNow==1 && tag!=3){
						flag=false;		
					}else if (tag != 2) {
						toCue("请断开拖引或下机关人(兽)才能进入", 50);
						flag = false;
					} else if (tag == 2 && i == 0) {
						return flag;
					}
					break;
				case 1: // 主角
						if(m_cSoldier[m_nTeam[i][1]].stateNow==1 && tag!=3){
							flag=false;
							break;
						}else
				    	if (tag != 1 && type==0) {				 		
							toCue("请第一主角乘坐坦克才能通行", 50);
							flag = false;
						} else if (tag == 1 && type==1) {
							toCue("此处不可乘降战车",50);
				 			flag = false;
						}
					break;
				default:
					break;
				}
				if (!flag) {
					break;
				}
			}
		}
		return flag;
	}
	
	private static boolean isCanTeamMove(int mapArrayX,int mapArrayY,byte type) {
		boolean isCanPass = true;
		for (int i = 0; i < tagVector.size(); i++) {
			byte[] temp = (byte[])tagVector.elementAt(i);
			// Entries are {?, column, row, tag}; only the first entry at the cell is used.
			if (temp[1] == mapArrayX && temp[2] == mapArrayY) {
				isCanPass = isCanTeamMove(temp[3],type);
				break;
			}
		}
		return isCanPass;
	}
	
	private static boolean isCanTeamStopPoint(){
		boolean flag=false;
		for(int i=0;m_nTeam != null && i<m_nTeam.length;i++){
			switch(m_nTeam[i][0]){
			// Tank slots add no stop-point limits; only soldier cells are checked.
			case 0: //车
				break;
			case 1: //主角
				int mapArrayX=m_cSoldier[m_nTeam[i][1]].getMapArrayX();
				int mapArrayY=m_cSoldier[m_nTeam[i][1]].getMapArrayY();
				int layers=bgx.getLayers();
				for(int j=0; j<layers; j++){
					KTile tile=null;
					try{
						tile=bgx.getTile(j,mapArrayX,mapArrayY);
					}catch(Exception e){
						return true;
					}
					if(tile!=null){
						if(isCanTeamMove(tile.getTag(),(byte)1)==false || isCanTeamMove(mapArrayX,mapArrayY,(byte)1)==false){
							return flag;
						}
					}
				}
				break;
			}
		}
		return true;
	}

	public static boolean isNormalNpcCanPass(int destMapArrayX,
			int destMapArrayY) {
		boolean isCanPass = true;
		for (int i = normalNpcVector.size() - 1; i >= 0; i--) {
			NormalNpc npc = (NormalNpc) normalNpcVector.elementAt(i);
			if (!npc.isPass) {
				// The NPC's area spans rectX to rectX+offsetX inclusive in either direction: rectX
				// 5, offsetX -2 covers columns 3 to 5.
				if ((npc.getMapArrayX() == destMapArrayX && npc
						.getMapArrayY() == destMapArrayY)
						|| (destMapArrayX <= Math.max(npc.rectX, npc.rectX
								+ npc.offsetX)
								&& destMapArrayX >= Math.min(npc.rectX,
										npc.rectX + npc.offsetX)
								&& destMapArrayY <= Math.max(npc.rectY,
										npc.rectY + npc.offsetY) && destMapArrayY >= Math
								.min(npc.rectY, npc.rectY + npc.offsetY))) {
					isCanPass = false;
					break;
				}
			}
		}
		return isCanPass;
	}

	public static boolean isNpcVectorHaveThisImage(String imageName) {
		boolean flag = false;
		for (int i = npcImageVector.size() - 1; i >= 0; i--) {
			ImageItem item = (ImageItem) npcImageVector.elementAt(i);
			if (item.imageName.equals(imageName)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public static boolean isOutScreen(int x, int y) {
		boolean isOutScreen = false;
		// Allows one tile (24) past the right edge and two tiles (48) below the bottom edge before
		// a point counts as off screen.
		if (x < bgx.getViewX()
				|| x > bgx.getViewX() + BasicCanvas.screenWidth + 24
				|| y < bgx.getViewY()
				|| y > bgx.getViewY() + BasicCanvas.screenHeight + 48) {
			isOutScreen = true;
		}
		return isOutScreen;
	}

	public static boolean isTileCanPass(int destMapArrayX, int destMapArrayY) {
		boolean isCanPass = false;
		if (destMapArrayX < 0 || destMapArrayX >= bgx.getColumns()
				|| destMapArrayY < 0 || destMapArrayY >= bgx.getRows()) {
			isCanPass = false;
		} else {
			isCanPass = true;
			int layers = bgx.getLayers();
			for (int i = 0; i < layers; i++) {
				// A missing layer 1 ends the scan, so higher layers are never checked.
				if(i==1 && bgx.getTileLayer(1)==null)
					break;
				KTile tile = bgx.getTile(i, destMapArrayX, destMapArrayY);
				if (tile != null) {
					int tag = tile.getTag();			
					if (tile.canPass() == false 
							|| isCanTeamMove(tag,(byte)0)==false
							|| isCanTeamMove(destMapArrayX,destMapArrayY,(byte)0)==false) {
						isCanPass = false;
						break;
					} else if (Resource.bAllowDoubleBuf && tile.getPRI() > 0) {
					    isCanPass = false;
					    break;
					}				
				}
			}
		}
		return isCanPass;
	}	
	private void keyPullMenu(){
			
	}
}
