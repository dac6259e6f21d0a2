package draw;

import Actor.Actor_2;
import Actor.Arrow;
import Actor.Box;
import Actor.EnemyNpc;
import Actor.NPC;
import Actor.NormalNpc;
import Actor.Player;

import KBG.KBGX;
import KBG.KBGXNotify;
import KBG.LoadObjectAble;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;

import Sms.Sms_2;

import basic.BasicCanvas;
import basic.BeginMidlet;
import basic.Draw;
import basic.GameInformation;
import basic.IQuickSortCompare;
import basic.KDebug;
import basic.KSpriteX;
import basic.KUtils;
import basic.Resource;
import game.Const;
import game.Equipment;
import game.Goods;
import game.Soldier;
import game.Tank;
import java.util.Vector;

public class MapDraw extends Draw implements KBGXNotify,LoadObjectAble,IQuickSortCompare,INativeAPI
{
	public static KBGX bgx;
	public static MapDraw mapDraw;
	
	/** 当前地图需要装入内存的NPC队列数组*/
	public static NPC[] npcArray;
	/** 正常的NPC列表*/
	private static Vector normalNpcVector = new Vector();
	
	private static Vector enemyVector = new Vector();
	/**保存箭头的vector*/
	public static Vector arrowVector = new Vector();
	private static Vector targetVector = new Vector();
	public static Vector blastNpc = new Vector();
	public static Vector tagVector = new Vector();
	
	public static KSpriteX pictureKsp;
	/**当前需要显示的角色数量*/
	public static int iCurActorNumber = 0;
	public static int iCurTkActorNumber = 0;
	/** 存储当前地图出现的角色队列*/
	public static Soldier[] m_cSoldier;
	/** 存储当前地图出现的坦克队列*/
	public static Tank[] m_cTank;
	/** 坦克与角色的队伍结构：[i][0] 类型（0 坦克，1 士兵），[i][1] 对应数组下标*/
	public static int[][] m_nTeam;
	/** 人物是用哪个形象来移动视角*/
	public static int indexRole = 0;
	/** 是否使用那个号数的角色*/
	public static boolean isIndex = true;
	/**玩家角色*/
	public static Player player;
	/** 是否处于三人同在状态*/
	private static boolean isPlayerThree ;
	/** 三人同在时的特效精灵*/
	private static KSpriteX ksp;
	/** 三人同在 总的 停留帧数*/
	private static short endFrame;
	/** 三人同在，特效的起始帧数*/
	private static short beginFrame;
	/** 人物的移动速度*/
	public static int m_nRoleSpeedX = 6000;
	public static int m_nRoleSpeedY = 6000;
	/** 保存当前地图的路径*/
	public static String mapPathName;
	/** 坦克 人三人同在，特效状态下的 移动状态 左右*/
	private static byte moveDirX = (byte)1;
	/** 坦克 人三人同在，特效状态下的 移动状态 上下*/
	private static byte moveDirY = (byte)1;
	
	/**
	 * Set by the touchEnemy call and reset to true on every loadMap.
	 */
	public static boolean touchEnemy = true;
	/** 临时的队伍编队 */
	public static int[][] m_nTempTeam;
	/**
	 * Set by alterShield. A false value also adds a shield.
	 */
	public static boolean isTouchEnemy = true;
	
	/** 相机移动的速度*/
	public static int cameraMoveSpeedX = 12000;
	public static int cameraMoveSpeedY = 12000;
	
	public static boolean bStopOnTeam = false;
	
	/** 是否存在爆炸效果*/
	public static boolean isB = false;
	/** 是否绘制表情图标*/
	public static boolean isDrawLook = false;
	
	/** 主角是否可控*/
	private static boolean playerControlAble;
	
	/** 当前相机关注的状态*/
	private static int cameraFocusStateNow;
	
	private static int boxId;
	
	public String showMapName;
	public int showMapTimes = 0;
	
	/**
	 * A script name bound to one map tile, registered by addScriptTile and removed by name.
	 */
	private class ScriptTile
	{
		/** 脚本名称*/
		String scriptName; 
		int mapX;
		int mapY;
		
		
		public ScriptTile(String scriptName , int x , int y)
		{
			this.scriptName = scriptName;
			this.mapX = x;
			this.mapY = y;
		}
	}
	
	
	
	/**
	 * 脚本调用本地接口的分发入口
	 */
	@Override
	public void callAPI(SydeRaObjectX dialogueKsox , String funcString)
	{
		// Dispatches a script call by name. Each branch reads its arguments in a fixed order, and
		// several read y before x. Changing the order of the get calls changes which script value
		// lands in which variable. A name that matches no branch does nothing.
		System.out.println("mapDraw callApi:"+funcString);
		// This prefix test runs before every exact match, so any name starting with api1 goes to
		// callAPI1 and never reaches the branches below.
		if( funcString.startsWith("api1") )
		{
			callAPI1(dialogueKsox, funcString);
		}
		else if( funcString.equals("addThree"))
		{
			int dir = dialogueKsox.getInt();
			endFrame = (short) dialogueKsox.getInt();;
			beginFrame = (short) dialogueKsox.getInt();;
			String pngName = dialogueKsox.getString();
			String spriteName = dialogueKsox.getString();
			// The sprite is loaded only on the first addThree. Later calls keep that sprite and
			// ignore the names they pass.
			if( ksp == null)
			{
				ksp = Resource.getKSpriteX(spriteName,pngName);
			}
			// Any dir of 0 or below moves up (-1); only a positive dir moves down.
			if( dir > 0 )
			{
				moveDirY = (byte)1;
			}
			else
			{
				moveDirY = (byte)-1;
			}
			// The horizontal direction is random: below 50 moves right, otherwise left.
			int ran = KUtils.getRandomNum(0, 100);
			if( ran < 50 )
			{
				moveDirX =(byte) 1;
			}
			else
			{
				moveDirX = (byte)-1;
			}
			isPlayerThree = true;
		}
		else if( funcString.equals("upCar") )
		{
			int index = dialogueKsox.getInt();
			System.out.println("index ="+index);
			upCar(index);
		}
		else if( funcString.equals("addMapTileTag") )
		{
			byte c = (byte) dialogueKsox.getInt();
			byte b = (byte) dialogueKsox.getInt();
			byte a = (byte) dialogueKsox.getInt();
			byte id = (byte) dialogueKsox.getInt();
			// The tag is stored as {id,a,b,c}. Element 0 is what delMapTileTag matches, so the id
			// must stay first.
			byte[] tag = new byte[]{id,a,b,c};
			tagVector.addElement(tag);
		}
		else if( funcString.equals("delMapTileTag"))
		{
			byte id = (byte) dialogueKsox.getInt();
			for (int i = 0; i < tagVector.size(); i++) {
				if( ((byte[])tagVector.elementAt(i))[0] == id)
				{
					tagVector.removeElementAt(i);
				}
			}
		}
		else if( funcString.equals("openSysMenu"))
		{
			im.receiveMessage(1701, 0, 0, null);
		}
		else if( funcString.equals("downCar")){
			int index = dialogueKsox.getInt();
			downCar(index);
		}
		else if( funcString.equals("downAllCar"))
		{
			downCar();
		}
		else if( funcString.equals("isUpCar"))
		{
			int index = dialogueKsox.getInt();
			boolean bool = false;
			// A non-negative index asks whether that team slot holds a tank (type 0); the stored
			// array index is not needed.
			if( index >= 0 )
			{
				int a = m_nTeam[index][1];
				if( m_nTeam[index][0] == 0 )
				{
					bool = true;
				}
			}
			else
			{
				// For a negative index the answer is true only if at least one entry is a tank and
				// no entry is a soldier; the first soldier stops the loop with false. A null or
				// empty team gives false.
				for (int i = 0;m_nTeam != null &&  i < m_nTeam.length; i++) {
					int type =  m_nTeam[i][0];
					int temp_index = m_nTeam[i][1];
					if( type == 0 )
					{
						bool = true;
					}
					else  if( type == 1)
					{
						bool = false;
						break;
					}
				}
			}
			dialogueKsox.setRetVal(bool);
			return;
		}
		else if( funcString.equals("getNpcNum"))
		{
			int id = dialogueKsox.getInt();
			if( id < 100 )
			{
				NormalNpc n = getNormalNpc(id);
				dialogueKsox.setRetVal(n.getMapArrayX());
			}
			return;
		}
		else if( funcString.equals("getActionIndex"))
		{
			NormalNpc n = getNormalNpc(dialogueKsox.getInt());
			dialogueKsox.setRetVal(n.getAction());
		}
		else if( funcString.equals("getNpcPosition"))
		{
			// Ids below 100 address normal NPCs, 100 to 119 soldiers, and 120 and above tanks.
			int id = dialogueKsox.getInt();
			if( id <100 )
			{
				NormalNpc n = getNormalNpc(id);
				dialogueKsox.setRetVal(n.getPosition());
			}
			else if( id < 120 )
			{
				int index = Actor_2.getActorIndex(id);
				// A soldier riding a tank reports the tank's position, because the tank is what is
				// on the map.
				if( m_cSoldier[index].getTankID() != -1)
				{
					int position = (int)m_cTank[m_cSoldier[index].getTankID()].getPosition();
					dialogueKsox.setRetVal(position);
				}
				else
				{
					int position = (int)m_cSoldier[index].getPosition();
					dialogueKsox.setRetVal(position);
				}
			}
			else
			{
				int index = Actor_2.getTkActorIndex(id);
				int position = (int)m_cTank[index].getPosition();
				dialogueKsox.setRetVal(position);
			}
		}
		else if( funcString.equals("getActorX"))
		{
			int id = dialogueKsox.getInt();
			// Normal NPC ids set no return value here, so the script keeps whatever value it
			// already had.
			if( id < 100 )
			{
				return;
			}
			else if( id < 120 )
			{
				int sque = Actor_2.getActorSque(id);
				// A soldier outside the team that is riding a tank reports the tank's column.
				// Otherwise the soldier's own site is used.
				if( !m_cSoldier[sque].isInTeam && m_cSoldier[sque].getTankID() != -1  )
				{
					// Site x is the tile centre, col*24+12, so dividing by 24 gives the column
					// back: a site x of 252 (column 10) gives 252/24 = 10.
					int x = m_cTank[m_cSoldier[sque].getTankID()].getSiteX()/24;
					dialogueKsox.setRetVal(x);
				}
				else
				{
					int x = m_cSoldier[sque].getSiteX()/24;
					dialogueKsox.setRetVal(x);
				}
			}
			else
			{
				int index = Actor_2.getTkActorIndex(id);
				// A tank in the team reports its own column. A tank outside the team reports the
				// column of the soldier from getSoldier(), which must not be -1 here.
				if( m_cTank[index].isInTeam )
				{
					int x = m_cTank[index].getSiteX()/24;
					dialogueKsox.setRetVal(x);
				}
				else
				{
					int sque = m_cTank[index].getSoldier();
					int x = m_cSoldier[sque].getSiteX()/24;
					dialogueKsox.setRetVal(x);
				}
			}
		}
		else if( funcString.equals("getPlayerX"))
		{
			dialogueKsox.setRetVal(player.getSiteX()/24);
		}
		else if( funcString.equals("getPlayerY"))
		{
			// Site y is the bottom edge of the tile, (row+1)*24, so the row is site/24 minus 1:
			// row 5 is stored as 144, and 144/24 - 1 = 5.
			dialogueKsox.setRetVal(player.getSiteY()/24 - 1);
		}
		else if( funcString.equals("getNpcX"))
		{
			int id = dialogueKsox.getInt();
			if( id < 100 )
			{
				NormalNpc n = getNormalNpc(id);
				dialogueKsox.setRetVal(n.getMapArrayX());
			}
		}
		else if( funcString.equals("getNpcY"))
		{
			int id = dialogueKsox.getInt();
			if( id < 100 )
			{
				NormalNpc n = getNormalNpc(id);
				dialogueKsox.setRetVal(n.getMapArrayY());
			}
		}
		else if( funcString.equals("getActorY"))
		{
			int id = dialogueKsox.getInt();
			if( id < 100 )
			{
				return;
			}
			else  if( id< 120 )
			{
				int sque = Actor_2.getActorSque(id);
				if( !m_cSoldier[sque].isInTeam && m_cSoldier[sque].getTankID() != -1  )
				{
					int y = m_cTank[m_cSoldier[sque].getTankID()].getSiteY()/24;
					// The pre-decrement turns the bottom-edge site into the row, as for the
					// player: a site y of 144 returns 5.
					dialogueKsox.setRetVal(--y);
				}
				else
				{
					int y = m_cSoldier[sque].getSiteY()/24;
					dialogueKsox.setRetVal(--y);
				}
			}
			else
			{
				int index = Actor_2.getTkActorIndex(id);
				if( m_cTank[index].isInTeam )
				{
					int y = m_cTank[index].getSiteY()/24;
					dialogueKsox.setRetVal(--y);
				}
				else
				{
					int sque = m_cTank[index].getSoldier();
					int y = m_cSoldier[sque].getSiteY()/24;
					dialogueKsox.setRetVal(--y);
				}
			}
		}
		else if( funcString.equals("linkTeamPos")){
			linkTeamPos();
			onTeam();
		}
		else if( funcString.equals("getMapID"))
		{
			int mapID = getMapID(bgx.name);
			dialogueKsox.setRetVal(mapID);
		}
		else if( funcString.equals("existNpc") )
		{
			int id = dialogueKsox.getInt();
			int flag = dialogueKsox.getInt();
			boolean exist = false;
			// Flag 0 searches normal NPCs by ownId, 1 the registered soldier DB ids, 2 the
			// registered tank DB ids. Any other flag returns false.
			switch(  flag ) {
            case 0:
            	for (int i = 0; i < npcArray.length; i++) {
					// Every npcArray entry is cast to NormalNpc, and only entries with iType 0
					// count.
					if( ((NormalNpc)npcArray[i]).ownId == id && ((NormalNpc)npcArray[i]).iType == 0 )
					{
						exist = true;
						break;
					}
				}
                break;
            case 1:
            	for (int i = 0; i < Actor_2.regActorDBID.length; i++) {
            		if( id == Actor_2.regActorDBID[i] )
            		{
            			exist = true;break;
            		}
				}
                break;
            case 2:
            	for (int i = 0; i < Actor_2.regTkActorDBID.length; i++) {
            		if( id == Actor_2.regTkActorDBID[i] )
            		{
            			exist = true;break;
            		}
				}
                break;

            }
			dialogueKsox.setRetVal(exist);
		}
		else if( funcString.equals("sayAt"))
		{
			// These advice flags are set before delegating to say. say clears bAdvice again for
			// speakers below 100, so sayAt keeps its effect only for actor ids.
			DialogueDraw.bAdvice = true;
			DialogueDraw.sayVice = true;
			DialogueDraw.iShowTime = 0;
			DialogueDraw.iCurTime = 0;
			callAPI(dialogueKsox, "say");
		}
		else if( funcString.equals("say"))
		{
			int imageID = dialogueKsox.getInt();
			// 该参数未使用
			dialogueKsox.getInt();
			DialogueDraw.iAdviceType = dialogueKsox.getInt();
			int lookActionID = dialogueKsox.getInt();
			String sayString = dialogueKsox.getString();
			int npcID = dialogueKsox.getInt();
			
			DialogueDraw.curTalkerID = npcID;
			// Ids of 100 and above are actors looked up through Actor_2, and the dialogue opens
			// even when the lookup gives -1.
			if( npcID >= 100 )
			{
				int sque = Actor_2.getActorSque(npcID);
				if( sque !=-1 && lookActionID > -1){
					
					isDrawLook = true;
					if( m_cSoldier[sque].getTankID() == -1 )
					{
						m_cSoldier[sque].setLook(Resource.getKSpriteX("/role/look.sprite","/role/look.png"));
						m_cSoldier[sque].setLookAction(lookActionID);
					}
					else
					{
						isDrawLook = true;
						//乘坐坦克时，说话人变为坦克的dbid
						DialogueDraw.curTalkerID = m_cTank[m_cSoldier[sque].getTankID()].m_nDbID;
						m_cTank[m_cSoldier[sque].getTankID()].setLook(Resource.getKSpriteX("/role/look.sprite","/role/look.png"));
						m_cTank[m_cSoldier[sque].getTankID()].setLookAction(lookActionID);
					}
				}
				if( sque !=-1 && imageID > -1)
				{
					int index = Actor_2.getActorIndex(npcID);
					System.out.println("draw actor image");
					pictureKsp = Resource.getKSpriteX(Actor_2.regActorPicSpriteName[index],Actor_2.regActorPicName[index]);
					// The portrait sits above three text lines. With a screen height of 320 and a
					// font height of 16 this gives 320 - (16+3)*3 - 4 - 8 + 5 = 256.
					pictureKsp.setPosition(10,BasicCanvas.screenHeight-(Const.FONT.getHeight()+3)*3-4-8+5);
				}
				// The script object is stored and its wait flag cleared before the dialogue opens,
				// so the dialogue draw has the object to resume when it ends.
				BeginMidlet.getMidlet().dialogueKsox = dialogueKsox;
				BeginMidlet.getMidlet().dialogueKsox.setWait(false);
				BeginMidlet.getMidlet().toDialogueDraw(sayString);
			}
			else
			{	
				// An npcID of 0 skips the look and portrait but still opens the dialogue.
				if( npcID > 0 && lookActionID > -1)
				{
					NormalNpc n = getNormalNpc(npcID);
					if( n == null)
					{
						KDebug.printf("setNpcLook id wrong:"+npcID);
						// An unknown NPC id returns here, before toDialogueDraw, so no dialogue is
						// shown for it.
						return;
					}
					isDrawLook = true;
					n.setLook(Resource.getKSpriteX("/role/look.sprite","/role/look.png"));
					n.setLookAction(lookActionID);
					if( imageID > -1 )
					{
						if( n.pictureKsp != null )
						{
							pictureKsp = n.pictureKsp;
							pictureKsp.setPosition(10,BasicCanvas.screenHeight-(Const.FONT.getHeight()+3)*3-4-8+5);
						}
					}
				}
				DialogueDraw.bAdvice = false;
				BeginMidlet.getMidlet().dialogueKsox = dialogueKsox;
				BeginMidlet.getMidlet().dialogueKsox.setWait(false);
				BeginMidlet.getMidlet().toDialogueDraw(sayString);
				
			}
		}
		else if( funcString.equals("delNpc"))
		{
			int id = dialogueKsox.getInt();
			int flag = dialogueKsox.getInt();
			
			// Flag 0 deletes a normal NPC, 1 a soldier by DB id, 2 a tank by DB id. The draw list
			// is rebuilt after each deletion.
			switch(flag)
			{
			case 0:
				delNormalNpc(id);
				resetNpcArray();
				break;
			case 1:
				for (int i = 0; i < m_cSoldier.length; i++) {
					if( id == m_cSoldier[i].getDBID() )
					{
						delSoldier(i);
						resetNpcArray();
						break;
					}
				}
				break;
			case 2:
				for (int i = 0; m_cTank != null && i < m_cTank.length ; i++) {
					if( id == m_cTank[i].getDBID() )
					{
						delTank(i);
						resetNpcArray();
						break;
					}
				}
				break;
			}
		}
		else if( funcString.equals("hideNpc"))
		{
			boolean b = dialogueKsox.getBoolean();
			int id = dialogueKsox.getInt();
			int flag = dialogueKsox.getInt();
			switch(flag)
			{
			case 0:
			{
				int len = normalNpcVector.size();
				for (int i = 0; i < len; i++) {
					NormalNpc n = (NormalNpc)normalNpcVector.elementAt(i);
					if( n.ownId == id && n.iType == 0 )
					{
						// A true argument hides, a false one shows.
						n.isShow = !b;
						break;
					}
				}
			}
				break;
			case 1:
				for (int i = 0;m_nTeam != null && i < m_nTeam.length ; i++) {
					switch( m_nTeam[i][0])
					{
					case 0:
						// A tank entry with a driver is hidden only when the driver's DB id
						// matches. A tank entry without a driver is changed whatever id was given.
						if( m_cTank[m_nTeam[i][1]].getSoldier() != -1){
							if( m_cSoldier[m_cTank[m_nTeam[i][1]].getSoldier()].getDBID() == id )
							{
								m_cTank[m_nTeam[i][1]].isShow = !b;
							}
						}
						else
						{
							m_cTank[m_nTeam[i][1]].isShow = !b;
						}
						break;
					case 1:
						if( m_cSoldier[m_nTeam[i][1]].getDBID() == id )
						{
							m_cSoldier[m_nTeam[i][1]].isShow = !b;
						}
						break;
					}
				}
				break;
			case 2:
				for (int i = 0; m_cTank != null && i < m_cTank.length; i++) {
					if( m_cTank[i].getDBID() == id )
					{
						m_cTank[i].isShow = !b;
						break;
					}
				}
				break;
			case 3:
				for (int i = 0; i < m_cSoldier.length; i++) {
					if( m_cSoldier[i].getDBID() == id )
					{
						// A soldier riding a tank hides or shows the tank instead, since the
						// soldier is not drawn on its own.
						if( m_cSoldier[i].getTankID() != -1 )
						{
							int index = m_cSoldier[i].getTankID();
							m_cTank[index].isShow = !b;
						}
						else
						{
							m_cSoldier[i].isShow = !b;
						}
						break;
					}
				}
				break;
			}
		}
		else if( funcString.equals("setActorSite"))
		{
			short action = (short) dialogueKsox.getInt();
			short addY = (short) dialogueKsox.getInt();
			short addX = (short) dialogueKsox.getInt();
			short teamIndex = (short) dialogueKsox.getInt();
			short dbID = (short) dialogueKsox.getInt();
			
			int toX = 0;
			int toY = 0;
			// The target cell is an offset from a team member's cell. With the member at (10,4),
			// addX 1 and addY -1, the soldier is placed at (11,3).
			switch (m_nTeam[teamIndex][0]) {
			case 0://tank
				toX = m_cTank[m_nTeam[teamIndex][1]].getMapArrayX();
				toY = m_cTank[m_nTeam[teamIndex][1]].getMapArrayY();
				break;
			case 1://soldier
				toX = m_cSoldier[m_nTeam[teamIndex][1]].getMapArrayX();
				toY = m_cSoldier[m_nTeam[teamIndex][1]].getMapArrayY();
				break;
			}
			for (int i = 0; i < m_cSoldier.length; i++) {
				if( m_cSoldier[i].getDBID() == dbID )
				{
					m_cSoldier[i].isShow = true;
					// Site and target are both set to the new cell.
					m_cSoldier[i].setMapArraySite(toX+addX, toY+addY);
					m_cSoldier[i].setMapArrayTarget(toX+addX, toY+addY);
					m_cSoldier[i].setAction(action);
					break;
				}
			}
		}
		else if( funcString.equals("getGoodsNum"))
		{
			int num = 0;
			int index = dialogueKsox.getInt();
			int type = dialogueKsox.getInt();
			// Types 0 and 1 count people tools, 2 and 3 tank tools. Any other type returns 0.
			switch(type)
			{
			case 0:
			case 1:
				num = Player.getPeopleToolNum(index);
				break;
			case 2:
			case 3:
				num = Player.getTankToolNum(index);
				break;
			}
			dialogueKsox.setRetVal(num);
		}
		else if( funcString.equals("addGoods"))
		{
			boolean isWait = dialogueKsox.getBoolean();
			// When waiting, the script object is handed to BeginMidlet and its wait flag cleared
			// before the goods are added.
			if( isWait )
			{
				BeginMidlet.dialogueKsox = dialogueKsox;
				dialogueKsox.setWait(false);
			}
			int id = dialogueKsox.getInt();
			int count = dialogueKsox.getInt();
			int type = dialogueKsox.getInt();
			
			// Plain addGoods always adds at level 0.
			addAPIGoods(type, count, id, (short)0, isWait);
		}
		else if( funcString.equals("addGoodsLv"))
		{
			boolean isWait = dialogueKsox.getBoolean();
			if( isWait )
			{
				BeginMidlet.dialogueKsox = dialogueKsox;
				dialogueKsox.setWait(false);
			}
			int lv = dialogueKsox.getInt();
			int id = dialogueKsox.getInt();
			int count = dialogueKsox.getInt();
			int type = dialogueKsox.getInt();
			addAPIGoods(type, count, id, (short)lv, isWait);
		}
		else if( funcString.equals("delGoods") )
		{
			int count = dialogueKsox.getInt();
			int id = dialogueKsox.getInt();
			int type = dialogueKsox.getInt();
			// index ends as the last slot with this id that holds at least count items. If none
			// holds enough, nothing is removed.
			int index = -1;
			switch(type)
			{
				case 0:
				case 1:
					for (int i = 0; i < Player.peopleTool.length; i++) {
						if( Player.peopleTool[i]==null )continue;
						if( Player.peopleTool[i].m_nId == id && Player.peopleToolCount[i] >= count )
						{
							index = i;
						}
					}
					if( index != -1 )
					{
						// delPeopleTool is called once per item, count times on the same slot.
						for (int i = 0; i < count; i++) {
							Player.delPeopleTool(index);
						}
					}
					break;
				case 2:
				case 3:
					for (int i = 0; i < Player.tankTool.length; i++) {
						if( Player.tankTool[i]==null )continue;
						if( Player.tankTool[i].m_nId == id && Player.tankToolCount[i] >= count )
						{
							index = i;
						}
					}
					if( index != -1 )
					{
						for (int i = 0; i < count; i++) {
							Player.delTankTool(index);
						}
					}
					break;
			}
		}
		else if( funcString.equals("clearGoods"))
		{
			Player.peopleToolNum = 0;
			Player.tankToolNum = 0;
			Player.peopleTool = null;
			Player.peopleToolCount = null;
			Player.tankTool = null;
			Player.tankToolCount = null;
			// All four inventory arrays restart with 99 empty slots and zero counts.
			Player.peopleTool = new Goods[99];
			Player.peopleToolCount = new int[99];
			Player.tankTool = new Goods[99];
			Player.tankToolCount = new int[99];
		}
		else if( funcString.equals("showMapName"))
		{
			showMapTimes = dialogueKsox.getInt();
			showMapName = dialogueKsox.getString();
		}
		else if( funcString.equals("transfer") )
		{
			// 不做处理
		}
		else if( funcString.equals("appendTkActor"))
		{
			int y = dialogueKsox.getInt();
			int x = dialogueKsox.getInt();
			int id = dialogueKsox.getInt();
			int action = dialogueKsox.getInt();
			// The counter is raised before the array grows. The new tank's id,
			// iCurTkActorNumber-1, matches its array position only while the counter equals
			// m_cTank.length.
			iCurTkActorNumber++;
			int index = getDBIndex(id, Actor_2.regTkActorDBID);
			if( m_cTank == null )
			{
				// The first tank sizes the array from the counter, which must be 1 at this point
				// or the array gets empty trailing slots.
				m_cTank = new Tank[iCurTkActorNumber];
				m_cTank[0] = new Tank(1);
				m_cTank[0].setId(0, 2);
				m_cTank[0].setDBID(Actor_2.regTkActorDBID[index]);
				m_cTank[0].initEquipment();
				m_cTank[0].setKSpriteX(Resource.getKSpriteX(Actor_2.regTkActorSpriteName[index],Actor_2.regTkActorPngName[index]));
				m_cTank[0].m_sMapName = bgx.name;
				// Tile (3,5) becomes pixel site (84,144): 3*24+12 across, and (5+1)*24 for the
				// bottom edge of the row.
				m_cTank[0].setSite(x*24+12, (y+1)*24);
				m_cTank[0].setAction(action);
				m_cTank[0].setMapArraySite(x, y);
				m_cTank[0].setMapArrayTarget(x, y);
				m_cTank[0].m_nResIndex = index;
				resetNpcArray();
			}
			else
			{
				Tank tank = new Tank(1);
				tank.setId(iCurTkActorNumber-1, 2);
				tank.setDBID(Actor_2.regTkActorDBID[index]);
				tank.initEquipment();
				tank.setKSpriteX(Resource.getKSpriteX(Actor_2.regTkActorSpriteName[index],Actor_2.regTkActorPngName[index]));
				tank.m_sMapName = bgx.name;
				tank.setSite(x*24+12, (y+1)*24);
				tank.setAction(action);
				tank.m_nResIndex = index;
				tank.setMapArraySite(x, y);
				tank.setMapArrayTarget(x, y);
				Tank[] T = m_cTank;
				// The array grows by one, keeping the old tanks at their positions and appending
				// the new one last.
				m_cTank = new Tank[T.length+1];
				System.arraycopy(T, 0, m_cTank, 0, T.length);
				m_cTank[T.length] = null;
				m_cTank[T.length] = tank;
				resetNpcArray();
			}
			
		}
		else if( funcString.equals("moveDrTKTo"))
		{
			callAPI(dialogueKsox,"moveTKTo");
		}
		else if( funcString.equals("moveTKTo"))
		{
			int y = dialogueKsox.getInt();
			int x = dialogueKsox.getInt();
			String mapName = dialogueKsox.getString();
			int id = dialogueKsox.getInt();
			int flag = dialogueKsox.getInt();
			// A positive id moves only the matching tank outside the team.
			if( id > 0 )
			{
				for (int i = 0; i < m_cTank.length; i++) {
					if( !m_cTank[i].isInTeam &&  m_cTank[i].getDBID() == id)
					{
						m_cTank[i].m_sMapName = mapName;
						m_cTank[i].setMapArraySite(x, y);
						m_cTank[i].setSite(x*24+12, (y+1)*24);
						m_cTank[i].setMapArrayTarget(x, y);
						m_cTank[i].setAction(flag);
						break;
					}
				}
			}
			else  
			{	
				// Otherwise every tank outside the team is lined up on row y, with tank i at
				// column x+i. If tank 0 is in the team and tanks 1 and 2 are not, they go to x+1
				// and x+2.
				for (int i = 0; i < m_cTank.length; i++) {
					if( !m_cTank[i].isInTeam )
					{
						m_cTank[i].m_sMapName = mapName;
						m_cTank[i].setMapArraySite(x+i, y);
						m_cTank[i].setSite(x*24+i*24+12, (y+1)*24);
						m_cTank[i].setMapArrayTarget(x+i, y);
						m_cTank[i].setAction(flag);
					}
				}
			}
		}
		else if( funcString.equals("resetNpcArray"))
		{
			resetNpcArray();
		}
		else if( funcString.equals("removeTeam"))
		{
			
			int t = dialogueKsox.getInt();
			// The tow is cut and team slot t dismounted before its type and index are recorded, so
			// the saved values are the ones after downCar.
			cutTow();
			downCar(t);
			
			// m_nTempTeam rows are {team index, type, array index}. A row already saved for the
			// same team index is overwritten instead of adding another row.
			for (int i = 0; m_nTempTeam != null && i < m_nTempTeam.length; i++) {
				if( m_nTempTeam[i][0] == t )
				{
					// m_nTeam[t] is read before delTeam(t), which changes the team array.
					m_nTempTeam[i][1] = m_nTeam[t][0];
					m_nTempTeam[i][2] = m_nTeam[t][1];
					mapDraw.delTeam(t);
					upDateShield();
					return;
				}
			}
			int[][] temp = null;
			if( m_nTempTeam == null )
			{
				temp = new int[1][3];
			}
			else
			{
				temp = new int[m_nTempTeam.length + 1][3];
				System.arraycopy(m_nTempTeam, 0, temp, 0,m_nTempTeam.length);
			}
			temp[temp.length - 1][0] = t;
			temp[temp.length - 1][1] = m_nTeam[t][0];
			temp[temp.length - 1][2] = m_nTeam[t][1];
			m_nTempTeam = temp;
			mapDraw.delTeam(t);
			upDateShield();
		}
		else if( funcString.equals("addTeam"))
		{
			int id = dialogueKsox.getInt();
			cutTow();
			// Needs a prior removeTeam, because m_nTempTeam must not be null. Column 2 is used as
			// a soldier index whatever the saved type. The matching row stays in m_nTempTeam.
			for (int i = 0; i < m_nTempTeam.length; i++) {
				if( id ==  m_cSoldier[m_nTempTeam[i][2]].getDBID() )
				{
					mapDraw.addTeam(m_nTempTeam[i][1], m_nTempTeam[i][2]);
					break;
				}
			}
			upDateShield();
		}
		else if( funcString.equals("appendActor"))
		{
			int id = dialogueKsox.getInt();
			iCurActorNumber++;
			int index = getDBIndex(id, Actor_2.regActorDBID);
			if( m_cSoldier == null)
			{
				// The first soldier starts the array and becomes team member 0. It takes the user
				// name when one is set.
				m_cSoldier = new Soldier[iCurActorNumber];
				m_cSoldier[0] = new Soldier(Actor_2.regActorDBID[index]);
				m_cSoldier[0].setId(0, 1);
				m_cSoldier[0].setDBID(Actor_2.regActorDBID[index]);
				m_cSoldier[0].init();
				m_cSoldier[0].setKSpriteX(Resource.getKSpriteX(Actor_2.regActorSpriteName[index],Actor_2.regActorPngName[index]));
				m_cSoldier[0].isInTeam = true;
				m_cSoldier[0].m_sMapName = bgx.name;
				m_cSoldier[0].m_nResIndex = index;
				if( BeginMidlet.sUserName != null )
				{
					m_cSoldier[0].m_sName = BeginMidlet.sUserName.toString();
				}
				mapDraw.addTeam(1, 0);
				resetNpcArray();
			}
			else 
			{
				cutTow();
				Soldier soldier = new Soldier(Actor_2.regActorDBID[index]);
				soldier.setId(iCurActorNumber-1, 1);
				soldier.setDBID(Actor_2.regActorDBID[index]);
				soldier.init();
				soldier.setKSpriteX(Resource.getKSpriteX(Actor_2.regActorSpriteName[index],Actor_2.regActorPngName[index]));
				soldier.m_sMapName = bgx.name;
				
				// Later soldiers are appended at the end of the array, which assumes
				// iCurActorNumber equals its new length.
				Soldier[] temp_SoldierNpc=m_cSoldier;
				m_cSoldier = new Soldier[temp_SoldierNpc.length+1];
				System.arraycopy(temp_SoldierNpc, 0, m_cSoldier, 0, temp_SoldierNpc.length);
				m_cSoldier[temp_SoldierNpc.length] = null;
				m_cSoldier[temp_SoldierNpc.length] = soldier;
						
				mapDraw.addTeam(1, soldier.getId());
				m_cSoldier[iCurActorNumber-1].isInTeam = true;
				// The new member starts on the previous soldier's pixel site and tile, so it joins
				// the team where the last member stands.
				m_cSoldier[iCurActorNumber-1].setSite(m_cSoldier[iCurActorNumber-2].getSiteX(), m_cSoldier[iCurActorNumber-2].getSiteY());
				m_cSoldier[iCurActorNumber-1].setMapArraySite(m_cSoldier[iCurActorNumber-2].getMapArrayX(), m_cSoldier[iCurActorNumber-2].getMapArrayY());
				m_cSoldier[iCurActorNumber-1].m_nResIndex = index;
				resetNpcArray();
				onTeam();
				
			}
			upDateShield();
		}
		else if( funcString.equals("resumeRoleHP"))
		{
			resumeRoleHP();
		}
		else if( funcString.equals("resumeTankSX"))
		{
			resumeTankSX(dialogueKsox.getInt());
		}
		else if( funcString.equals("addArrow"))
		{
			int i = dialogueKsox.getInt();
			int x = dialogueKsox.getInt();
			int y = dialogueKsox.getInt();
			Arrow a = new Arrow();
			// Here y is used as the column and x as the row: the read variables are swapped
			// compared with the other site calls.
			a.setSite(y*24+12, (x+1)*24);
			a.setKSpriteX(Resource.getKSpriteX("/role/arrow.sprite","/role/arrow.png"));
			a.setAction(i);
			this.addArrow(a,arrowVector);
		}
		else if( funcString.equals("addTarget"))
		{
			int id = dialogueKsox.getInt();
			int i = dialogueKsox.getInt();
			int x = dialogueKsox.getInt();
			int y = dialogueKsox.getInt();
			Arrow a = new Arrow(id);
			a.setSite(y*24+12, (x+1)*24);
			a.setKSpriteX(Resource.getKSpriteX("/role/renwubiaoshi.sprite","/role/renwubiaoshi.png"));
			a.setAction(i);
			this.addArrow(a,targetVector);
		}
		else if( funcString.equals("delTarget"))
		{
			int id = dialogueKsox.getInt();
			for (int i = 0; i < targetVector.size(); i++) {
				if( ((Arrow)targetVector.elementAt(i)).id == id )
				{
					targetVector.removeElementAt(i);
					return;
				}
			}
		}
		else if(funcString.equals("setFocusToSite"))
		{
			setCameraFocusState(3);
			// dx and dy are the tile at the screen centre. With viewX 240 and a screen width of
			// 240 that is (240+120)/24 = 15.
			int dy = (bgx.getViewY() + (BasicCanvas.screenHeight >> 1) ) / 24;
			int dx = (bgx.getViewX() + (BasicCanvas.screenWidth >> 1) ) / 24;
			boolean b = dialogueKsox.getBoolean();
			int toY = dialogueKsox.getInt();
			int toX = dialogueKsox.getInt();
			if( b )
			{
				SydeRaObjectX.isInterrupte = true;
			}
			
			// The view is shifted by the distance from the centre tile to the target tile. With
			// the view at column 10 and centre column 15, target 20 moves the view to column 15.
			int addX = toX - dx;
			int addY = toY - dy;
			
			int tempX = (bgx.getViewX() / 24) + addX;
			int tempY = (bgx.getViewY() / 24) + addY;
			
			// The view is clamped to the map. With 30 columns and a 240-pixel view (10 tiles), the
			// left column can be at most 20.
			if( tempX < 0 )
			{
				tempX = 0;
			}
			else if( tempX + (bgx.getViewWidth()/24 )>bgx.getColumns()  )
			{
				tempX = bgx.getColumns() - (bgx.getViewWidth()/24);
			}
			if( tempY < 0 )
			{
				tempY = 0;
			}
			else if( tempY + (bgx.getViewHeight()/24)>bgx.getRows()  )
			{
				tempY = bgx.getRows() - (bgx.getViewHeight()/24);
			}
			this.addCarmeraTarget(tempX,tempY);
		}
		else if( funcString.equals("setWindowPosition"))
		{
			int x = dialogueKsox.getInt();
			int y = dialogueKsox.getInt();
			setWindowPosition(y, x);
		}
		else if( funcString.equals("addBox"))
		{
			initBox(dialogueKsox,"/role/box.sprite", "/role/box.png");
		}
		else if( funcString.equals("addSpecialBox")){
			initBox(dialogueKsox, "/role/mbox.sprite", "/role/mbox.png");
		}
		else if( funcString.equals("openBox"))
		{
			int index = dialogueKsox.getInt();
			GameInformation.openBox(index);
			Box b = MapDraw.getBox(index);
			if( b!= null)
			{
				b.setAction(1);
			}
			else
			{
				KDebug.printf("openBox :"+index+"没有找到");
			}
		}
		else if( funcString.equals("closeBox"))
		{
			int index = dialogueKsox.getInt();
			GameInformation.closeBox(index);
			Box b = MapDraw.getBox(index);
			if( b != null)
			{
				b.setAction(0);
			}
			else
			{
				KDebug.printf("openBox :"+index+"没有找到");
			}
		}
		//大石头
		else if( funcString.equals("addRock"))
		{
			int y = dialogueKsox.getInt();
			int x = dialogueKsox.getInt();
			String scriptName = dialogueKsox.getString();
			int id = dialogueKsox.getInt();
			// A rock whose box label is already set in GameInformation is not created again.
			if(  GameInformation.getBoxLabel( id ) )
			{
				return;
			}
			
			Box c = new Box(id);
			c.setMapArraySite(x, y);
			// Concatenating with "" turns a null script name into the string "null".
			c.setScriptName(""+scriptName);
			c.setSuperSydeRaObjectX(dialogueKsox);
			c.setSydeRaObjectX(Resource.getKSOX(""+scriptName,c),scriptName);
			c.runMethod("main");
		}
		else if( funcString.equals("openRock") )
		{
			int id = dialogueKsox.getInt();
			GameInformation.openBox(id);
			Box box = MapDraw.getBox(id);
			if( box != null)
			{
				box.setSuperSydeRaObjectX(dialogueKsox);
				box.callAPI(dialogueKsox, "openRock");
			}
			else
			{
				KDebug.printf("openBox :"+id+"没有找到");
			}
		}
		else if( funcString.equals("delRock") )
		{
			int id = dialogueKsox.getInt();
			System.out.println("del Rock  id="+id);
			delBox(id);
		}
		else if( funcString.equals("setMapView") )
		{
			int nRow = dialogueKsox.getInt();
			// The view is placed so the given column and row are centred. The vertical value is
			// capped at the bottom edge: row 20 with a screen height of 320 and 25 rows gives
			// min(492-160, 600-320) = 280.
			int addX = dialogueKsox.getInt() * 24 +12 - BasicCanvas.screenWidth/2;
			int scrRowName = nRow * 24 + 12 - BasicCanvas.screenHeight/2;
			int scrRowMax = bgx.getRows() * 24 - BasicCanvas.screenHeight;
			int addY  = Math.min(scrRowName, scrRowMax);
			bgx.setViewPosition(addX, addY);
			// The background buffer is rebuilt after the view jumps.
			KBGX.InitBuffer(bgx);
			setCameraFocusState(0);
		}
		else if( funcString.equals("addNpc") )
		{
			int y = dialogueKsox.getInt();
			int x = dialogueKsox.getInt();
			String scriptName = dialogueKsox.getString();
			int id = dialogueKsox.getInt();
			// The wait flag is cleared before the NPC's main runs.
			dialogueKsox.setWait(false);
			NormalNpc npc = new NormalNpc();
			npc.setId(id,0);
			npc.setMapArraySite(x, y);
			npc.setSite( x * 24 + 12 , (y+1) * 24 );
			npc.setSuperSydeRaObjectX(dialogueKsox);
			npc.setSydeRaObjectX(Resource.getKSOX(""+scriptName,npc),scriptName);
			npc.runMethod("main");
		}
		else if( funcString.equals("addEnemy"))
		{
			int y = dialogueKsox.getInt();
			int x = dialogueKsox.getInt();
			String scriptName = dialogueKsox.getString();
			int id = dialogueKsox.getInt();
			EnemyNpc npc = new EnemyNpc();
			npc.setId(id);
			npc.setMapArraySite(x, y);
			npc.setOriginalSite(x, y);
			npc.setSite( x * 24 + 12 , (y+1) * 24 );
			npc.setSydeRaObjectX(Resource.getKSOX(""+scriptName,npc));
			npc.runMethod("main");
		}
		else if( funcString.equals("delEnemy"))
		{
			int id = dialogueKsox.getInt();
			int len = enemyVector.size();
			for (int i = 0; i < len; i++) {
				EnemyNpc npc = (EnemyNpc)enemyVector.elementAt(i);
				if( npc.getId() == id )
				{
					enemyVector.removeElementAt(i);
					resetNpcArray();
					return;
				}
			}
		}
		else if ( funcString.equals("getBoxId"))
		{
			dialogueKsox.setRetVal(boxId);
		}
		else if( funcString.equals("setViewToNpc") )
		{
			boolean mvFlag = dialogueKsox.getBoolean();
			int id = dialogueKsox.getInt();
			NormalNpc npc;
			boolean isDel = false;
			// An id of -1 reads two more arguments and uses a temporary NPC at that tile as the
			// camera target, flagged for deletion.
			if (id==-1) {
				// 以临时NPC作为相机目标
				int y = dialogueKsox.getInt();
				int x = dialogueKsox.getInt();
				npc = new NormalNpc();
				npc.setMapArraySite(x, y);
				npc.setSite( x * 24 + 12 , (y+1) * 24 );
				isDel = true;
			}
			else{
				npc = getNormalNpc(id);
				if(npc==null){
					KDebug.printf("setViewToNpc id 错误："+id);
					return;
				}
			}
			setCameraNpc(npc,isDel);
			setCameraMove(mvFlag, 2, dialogueKsox);
		}
		else if( funcString.equals("setViewToSoldier") )
		{
			boolean mvFlag = dialogueKsox.getBoolean();
			indexRole = Actor_2.getActorSque(dialogueKsox.getInt());
			isIndex = false;
			setCameraMove(mvFlag, 1, dialogueKsox);
		}
		else if( funcString.equals("setViewToPlayer") )
		{
			boolean mvFlag = dialogueKsox.getBoolean();
			indexRole = dialogueKsox.getInt();
			isIndex = true;
			setCameraMove(mvFlag, 1, dialogueKsox);
		}
		else if( funcString.equals("setActorAction"))
		{
			int index = dialogueKsox.getInt();
			if( index >= 0 && index < m_nTeam.length)
			{
				int temp_index = m_nTeam[index][1];
				if( m_nTeam[index][0] == 0 )
				{
					m_cTank[temp_index].callAPI(dialogueKsox, "setAction");
				}
				else if( m_nTeam[index][0] == 1)
				{
					m_cSoldier[temp_index].callAPI(dialogueKsox, "setAction");
				}
			}
		}
		else if( funcString.equals("setSoldierAction"))
		{
			int id = dialogueKsox.getInt();
			int sque = Actor_2.getActorSque(id);
			m_cSoldier[sque].callAPI(dialogueKsox, "setAction");
		}
		else if( funcString.equals("setNpcAction") ){
			callNpcAPI(dialogueKsox, "setAction",false);
		}
		else if( funcString.equals("setNpcRect") ){
			callNpcAPI(dialogueKsox, "setRect",false);
		}
		else if( funcString.equals("setNpcPlay") ){
			callNpcAPI(dialogueKsox, "playAction",true);
		}
		else if( funcString.equals("setNpcRoute")){
			callNpcAPI(dialogueKsox,"setRoute",false);
		}
		else if( funcString.equals("setNpcPass")){
			callNpcAPI(dialogueKsox,"setPass",false);
		}
		else if( funcString.equals("setControl")){
			boolean con = dialogueKsox.getBoolean();
			if(!con){
				playerControlAble = false;
			}
			else{
				// Giving control back also resets the state, sets the camera focus to 1 and
				// selects role 0.
				playerControlAble = true;
				setState(1);
				cameraFocusStateNow = 1;
				indexRole = 0;
			}
		}
		else if( funcString.equals("loadMap")){
			touchEnemy = true;
			EnemyNpc.run = true;
			
			BasicCanvas.timeStop = false;
			
			mapPathName = dialogueKsox.getString();
			// A leading "/map" is stripped, so "/map/a1" becomes "/a1".
			if( mapPathName.startsWith("/map")  )
			{
				mapPathName = mapPathName.substring(4, mapPathName.length());
			}
			// The old map's vectors are cleared before the new background loads. Every team member
			// then takes the new map name.
			clearVector();
			initBGX(""+mapPathName);
			if( m_nTeam != null)
			for (int i = 0, length = m_nTeam.length; i < length; i++) {
				
				int type = m_nTeam[i][0];
				int temp_index = m_nTeam[i][1];
				switch(type)
				{
					case 0: 
						m_cTank[temp_index].m_sMapName = bgx.name;
						break;
					case 1: 
						m_cSoldier[temp_index].m_sMapName = bgx.name;
						break;
				}
			}
			// The map stays hidden until the script calls setMapShow.
			show = false;
		}
		else if( funcString.equals("setMapShow") ){
			show = true;
			run = true;
		}
		else if( funcString.equals("setNpcTo") )
		{
			int y = dialogueKsox.getInt();
			int x = dialogueKsox.getInt();
			int id = dialogueKsox.getInt();
			setNpcMapArray(id, x, y);
		}
		else if( funcString.equals("setActorTo"))
		{
			int y = dialogueKsox.getInt();
			int x = dialogueKsox.getInt();
			int id = dialogueKsox.getInt();
			if( id < m_nTeam.length )
			{
				switch( m_nTeam[id][0] )
				{
				case 0:
					m_cTank[m_nTeam[id][1]].setNpcMapArray(x, y);
					break;
				case 1:
					m_cSoldier[m_nTeam[id][1]].setNpcMapArray(x, y);
					break;
				}
			}
		}
		else if( funcString.equals("setPlayerTo") )
		{
			int y = dialogueKsox.getInt();
			int x = dialogueKsox.getInt();
			setPlayerMapArray(null, x, y);
		}
		else if( funcString.equals("setRoleTo") )
		{
			int mapId = dialogueKsox.getInt();
			int y = dialogueKsox.getInt();
			int x = dialogueKsox.getInt();
			int id = dialogueKsox.getInt();
			int type = dialogueKsox.getInt();
			setRoleTo(type,id, x, y,mapId);
		}
		else if( funcString.equals("setPlayerAction") )
		{
			int next = dialogueKsox.getInt();
			player.setAction(next);
		}
		else if( funcString.equals("toLand")){
			//角色进入到地上
			toLand();
		}
		else if( funcString.equals("setActorRoute") )
		{
			int id = dialogueKsox.getInt();
			boolean b = dialogueKsox.getBoolean();
			String route = dialogueKsox.getString();
			if( id >= 0 && id < m_nTeam.length )
			{
				if( m_nTeam[id][0] == 0)
				{
					System.out.println("route ="+route);
					m_cTank[m_nTeam[id][1]].setRoute(b, route, dialogueKsox);
				}
				else if( m_nTeam[id][0] == 1)
				{
					// Team member 0 is the player and is slowed to half speed while it follows a
					// route.
					if( id == 0  )
					{
						player.setMoveSpeed(m_nRoleSpeedX/2, m_nRoleSpeedY/2);
					}
					m_cSoldier[m_nTeam[id][1]].setRoute(b, route, dialogueKsox);
				}
			}
			else
			{
				KDebug.printf("setActorAction index1 :"+id);
				KDebug.printf("setActorAction wrong:"+id);
			}
			
		}
		else if( funcString.equals("setTKRoute") )
		{
			int id = dialogueKsox.getInt();
			boolean b = dialogueKsox.getBoolean();
			String route = dialogueKsox.getString();
			
			m_cTank[Actor_2.getTKIndex(id)].setRoute(b, route, dialogueKsox);
		}
		else if (funcString.equals("setSoldierRoute")) 
		{
			int id = dialogueKsox.getInt();
			boolean b = dialogueKsox.getBoolean();
			String route = dialogueKsox.getString();
			
			if( m_cSoldier[Actor_2.getActorSque(id)].getTankID() == -1 )
			{
				m_cSoldier[Actor_2.getActorSque(id)].setRoute(b, route, dialogueKsox);
			}
			else
			{
				m_cTank[m_cSoldier[Actor_2.getActorSque(id)].getTankID()].setRoute(b, route, dialogueKsox);
			}
		}
		else if( funcString.equals("setPlayerRoute") )
		{			
			player.callAPI(dialogueKsox, "setRoute");
		}
		else if( funcString.equals("moveTeamTo") )
		{
			// The player walks at half speed along the generated route.
			player.setMoveSpeed(m_nRoleSpeedX/2, m_nRoleSpeedY/2);
			int id = dialogueKsox.getInt();
			boolean b = dialogueKsox.getBoolean();
			int setY = dialogueKsox.getInt();
			int setX = dialogueKsox.getInt();
			// The route is built from the player's tile to the target, horizontal part first. From
			// (10,5) to (7,8) gives moveX 3 and moveY -3, which becomes "L3D3".
			int moveX = player.getMapArrayX() - setX;
			int moveY = player.getMapArrayY() - setY;
			String setXStr;
			String setYStr;
			if( moveX == 0 )
			{
				setXStr = "";
			} 
			else if(  moveX > 0 )
			{
				setXStr = "L";
			}
			else
			{
				setXStr = "R";
			}
			if( moveY == 0 ) 
			{
				setYStr = "";
			}
			else if( moveY > 0 )
			{
				setYStr = "U";
			}
			else
			{
				setYStr = "D";
			}
			String route = "";
			if( moveX != 0 && moveY != 0 )
			{
				route = setXStr+Math.abs(moveX)+setYStr+Math.abs(moveY);
			}
			else if( moveX != 0 )
			{
				route = setXStr+Math.abs(moveX);
			}
			else
			{
				route = setYStr+Math.abs(moveY);
			}
			if( route==null || route == "")return;
			setTeamRoute(b, route, id, dialogueKsox);
		}
		else if( funcString.equals("setTeamRouteBy") )
		{
			int id = dialogueKsox.getInt();
			boolean wait = dialogueKsox.getBoolean();
			String route = dialogueKsox.getString();
			setTeamRoute(wait,route,id,dialogueKsox);
		}
		else if( funcString.equals("setTeamRoute") )
		{
			boolean wait = dialogueKsox.getBoolean();
			String route = dialogueKsox.getString();
			setTeamRoute(wait,route,-1,dialogueKsox);
		}
		else if( funcString.equals("setNpcLook") ){
			int lookID = dialogueKsox.getInt();
			int id = dialogueKsox.getInt();
			NormalNpc n = getNormalNpc(id);
			if(n == null){
				KDebug.printf("setNpcLook id wrong:"+id);
				return;
			}
			isDrawLook = true;
			n.setLook(Resource.getKSpriteX("/role/look.sprite","/role/look.png"));
			n.setLookAction(lookID);
		}
		else if( funcString.equals("closeNpcLook") ){
			int id = dialogueKsox.getInt();
			NormalNpc n = getNormalNpc(id);
			if(n == null){
				KDebug.printf("closeNpcLook id wrong:"+id);
				return;
			}
			n.setLook(null);
		}
		else if( funcString.equals("setPlayerLook") ){
			int id = dialogueKsox.getInt();
			if(player != null)
			{
				player.setLook(Resource.getKSpriteX("/role/look.sprite","/role/look.png"));
				player.setLookAction(id);
			}
		}
		else if( funcString.equals("setActorLook") ){
			int lookID = dialogueKsox.getInt();
			int id = dialogueKsox.getInt();
			int temp_index = m_nTeam[id][1];
			if( id >= 0 && id < m_nTeam.length )
			{			
				if( m_nTeam[id][0] == 0 )
				{
					m_cTank[temp_index].setLook(Resource.getKSpriteX("/role/look.sprite","/role/look.png"));
					m_cTank[temp_index].setLookAction(lookID);
				}
				else if( m_nTeam[id][0] == 1)
				{
					m_cSoldier[temp_index].setLook(Resource.getKSpriteX("/role/look.sprite","/role/look.png"));
					m_cSoldier[temp_index].setLookAction(lookID);
				}
			}
		}
		else if( funcString.equals("closePlayerLook") ){
			if(player != null)
			{
				player.setLook(null);
			}
		}
		else if( funcString.equals("closeActorLook") )
		{
			int id = dialogueKsox.getInt();
			if( id >= m_nTeam.length )
			{return;}
			
			int temp_index = m_nTeam[id][1] ;
			if( m_nTeam[id][0] == 0 )
			{
				m_cTank[temp_index].setLook( null);
			}
			else if( m_nTeam[id][0] == 1)
			{
				m_cSoldier[temp_index].setLook(null);
			}
		}
		else if( funcString.equals("addScriptTile") ){
			int setY = dialogueKsox.getInt();
			int setX = dialogueKsox.getInt();
			String scriptName = dialogueKsox.getString();
			addScriptTile(new ScriptTile(""+scriptName,setX,setY));
		}
		else if( funcString.equals("delectScriptTile") ){
			delectScriptTile(""+dialogueKsox.getString());
		}
		else if( funcString.equals("hideEnemy"))
		{
			resetNpcArrayExceptEnemy();
		}
		else if( funcString.equals("showEnemy")){
			resetNpcArray();
		}
		else if( funcString.equals("moveNpcTo") ){
			int id = dialogueKsox.getInt();
			NormalNpc n = getNormalNpc(id);
			if(n == null){
				KDebug.printf("moveNpcTo id wrong:"+id);
				return;
			}
			n.callAPI(dialogueKsox, "moveTo");
		}   
		else if( funcString.equals("movePlayerTo") ){
			player.setMoveSpeed(m_nRoleSpeedX/2, m_nRoleSpeedY/2);
			player.callAPI(dialogueKsox, "moveTo");
		}
		else if( funcString.equals("moveActorTo") ){
			int id = dialogueKsox.getInt();
			boolean b = dialogueKsox.getBoolean();
			int setX = dialogueKsox.getInt();
			int setY = dialogueKsox.getInt();
			int priority = 0;
			priority = dialogueKsox.getInt();
			// A priority of 0 is the team slot of the player, which is slowed to half speed.
			if( priority == 0 )
			{
				player.setMoveSpeed(m_nRoleSpeedX/2, m_nRoleSpeedY/2);
			}
			if( m_nTeam[priority][0] == 0)
			{
				m_cTank[m_nTeam[priority][1]].moveTo(setY, setX, b, id, dialogueKsox);
			}
			else if( m_nTeam[priority][0] == 1)
			{
				m_cSoldier[m_nTeam[priority][1]].moveTo(setY, setX, b, id, dialogueKsox);
			}
		}
		else if( funcString.equals("setActorDispose"))
		{
			int action_1 = dialogueKsox.getInt();
			int action_2 = dialogueKsox.getInt();
			int action = dialogueKsox.getInt();
			
			int addY_1 = dialogueKsox.getInt();
			int addX_1 = dialogueKsox.getInt();
			int addY_2 = dialogueKsox.getInt();
			int addX_2 = dialogueKsox.getInt();
			
			int addY = dialogueKsox.getInt();
			int addX = dialogueKsox.getInt();
			
			int actorID_1 = dialogueKsox.getInt();
			int actorID_2 = dialogueKsox.getInt();
			int actorID = dialogueKsox.getInt();
			
			// actorID is a team index. The leader walks to its own cell plus (addX,addY).
			int index = m_nTeam[actorID][1];
			int targetMapX = 0, targetMapY = 0;
			if( m_nTeam[actorID][0] == 0)
			{
				targetMapX = m_cTank[index].getMapArrayX() + addX;
				targetMapY = m_cTank[index].getMapArrayY() + addY;
				m_cTank[index].moveTo(targetMapX, targetMapY, false, action, dialogueKsox);
			}
			else if( m_nTeam[actorID][0] == 1)
			{
				targetMapX = m_cSoldier[index].getMapArrayX()+ addX;
				targetMapY = m_cSoldier[index].getMapArrayY()+ addY;
				m_cSoldier[index].moveTo(targetMapX, targetMapY, false, action, dialogueKsox);
			}
			
			// 有第一个随从时由它等待，第二个随从不再等待
			boolean b = true;
			if( actorID_1 >= 0 && actorID_1 < m_nTeam.length)
			{
				// Followers aim at the leader's target plus their own offset. With the leader
				// going to (10,8) and an offset of (-1,0), the follower goes to (9,8).
				int newX = targetMapX + addX_1;
				int newY = targetMapY + addY_1;
				int temp_index = m_nTeam[actorID_1][1];
				if( m_nTeam[actorID_1][0] == 0)
				{
					m_cTank[temp_index].moveTo(newX, newY, true, action_1, dialogueKsox);
				}
				else if( m_nTeam[actorID_1][0] == 1)
				{
					m_cSoldier[temp_index].moveTo(newX, newY, true, action_1, dialogueKsox);
				}
				b = false;
			}
			
			if( actorID_2 >= 0 && actorID_2 < m_nTeam.length)
			{
				int newX = targetMapX + addX_2;
				int newY = targetMapY + addY_2;
				
				int temp_index = m_nTeam[actorID_2][1];
				if( m_nTeam[actorID_2][0] == 0)
				{
					// The second follower waits only when there is no first follower. The leader
					// never waits.
					m_cTank[temp_index].moveTo(newX, newY, b, action_2, dialogueKsox);
				}
				else if( m_nTeam[actorID_2][0] == 1)
				{
					m_cSoldier[temp_index].moveTo(newX, newY, b, action_2, dialogueKsox);
				}
			}
			
		}
		else if( funcString.equals("setNpcSpeed") ){
			int id = dialogueKsox.getInt();
			NormalNpc n = getNormalNpc(id);
			if(n == null){
				KDebug.printf("setNpcSpeed id wrong:"+id);
				return;
			}
			n.callAPI(dialogueKsox, "setSpeed");
		}
		else if( funcString.equals("setNpcMove") ){
			int id = dialogueKsox.getInt();
			NormalNpc n = getNormalNpc(id);
			if(n == null){
				KDebug.printf("setNpcSpeed id wrong:"+id);
				return;
			}
			n.callAPI(dialogueKsox, "setMove");
		}
		else if( funcString.equals("setPlayerSpeed") ){
			// The y speed is read before the x speed.
			int moveSpeedY = dialogueKsox.getInt();
			int moveSpeedX = dialogueKsox.getInt();
			m_nRoleSpeedX = moveSpeedX;
			m_nRoleSpeedY = moveSpeedY;
			
			// The loop starts at 1, skipping slot 0, because the player's speed is set after the
			// loop.
			for (int i = 1; m_nTeam != null && i < m_nTeam.length; i++) {
				int type = m_nTeam[i][0];
				int temp_index = m_nTeam[i][1];
				switch(type)
				{
				case 0:
					m_cTank[m_nTeam[i][1]].setMoveSpeed(m_nRoleSpeedX, m_nRoleSpeedY);
					break;
				case 1:
					m_cSoldier[m_nTeam[i][1]].setMoveSpeed(m_nRoleSpeedX, m_nRoleSpeedY);
					break;
				}
			}
			player.setMoveSpeed(m_nRoleSpeedX, m_nRoleSpeedY);
		}
		else if( funcString.equals("setCameraSpeed") ){
			int moveSpeedY = dialogueKsox.getInt();
			int moveSpeedX = dialogueKsox.getInt();
			cameraMoveSpeedX = moveSpeedX;
			cameraMoveSpeedY = moveSpeedY;
		}
		else if( funcString.equals("onTeam"))
		{
			onTeam();
		}
		else if( funcString.equals("stopOnTeam"))
		{
			bStopOnTeam = dialogueKsox.getBoolean();
		}
		else if( funcString.equals("clearMemory") ){
			// Other script objects are cleared first, except the one running this call.
			BeginMidlet.clearSydeRaObjectXExcept(dialogueKsox);
			clearMemory();
			BasicCanvas.isload = true;
		}
		else if( funcString.equals("isHasSpace") ){
			int type = dialogueKsox.getInt();
			boolean b = Player.isHasSpace(type); 
			dialogueKsox.setRetVal(b);
		}
		else if( funcString.equals("enterShop") ){
			int index = dialogueKsox.getInt();
			int id = dialogueKsox.getInt();
			int type = dialogueKsox.getInt();
			BeginMidlet.gameMenu.enterShop( type , id , index );
		}
		else if( funcString.equals("saleGoods")  ){
			BeginMidlet.gameMenu.enterShop(-100, 0, 0);
		}
		else if( funcString.equals("setBlast") ){
			boolean dialog = dialogueKsox.getBoolean();
			int action= dialogueKsox.getInt();
			int time = dialogueKsox.getInt();
			Arrow a = new Arrow();
			
			int y = dialogueKsox.getInt();
			int x = dialogueKsox.getInt();
			String pngName = dialogueKsox.getString();
			String spriteName = dialogueKsox.getString();
			if( dialog )
			{
				dialogueKsox.setWait(false);
				a.setSydeRaObjectX(dialogueKsox, null);
			}
			a.setKSpriteX(Resource.getKSpriteX(spriteName,pngName));
			a.setAction(action);
			a.setMapArraySite(x, y);
			a.setSite(x*24+12, (y+1)*24);
			a.playTime = time;
			isB = true;
			blastNpc.addElement(a);
		}
		else if( funcString.equals("isEquipment") ){
			boolean isTank = dialogueKsox.getBoolean();
			String name = dialogueKsox.getString();
			int dbid = dialogueKsox.getInt();
			name = name.trim();
			if( isTank )
			{
				if( m_cTank != null)
				{
					for (int j = 0; j < m_cTank.length; j++) {
						if( m_cTank[j].m_nDbID == dbid )
						{
							Equipment[] e = m_cTank[j].getEquipment();
							for (int i = 0; i < e.length; i++) {
								if( e[i] != null && e[i].m_sName.trim().equals(name) )
								{
									dialogueKsox.setRetVal(true);
									return;
								}
							}
						}
					}
				}
			}
			else
			{
				if( m_cSoldier != null)
				{
					for (int j = 0; j < m_cSoldier.length; j++) {
						if( m_cSoldier[j].m_nDbID == dbid )
						{
							Equipment[] e = m_cSoldier[j].getEquipment();
							for (int i = 0; i < e.length; i++) {
								if( e[i] != null && e[i].m_sName.trim().equals(name) )
								{
									dialogueKsox.setRetVal(true);
									return;
								}
							}
						}
					}
				}
			}
			dialogueKsox.setRetVal(false);
		}
		else if( funcString.equals("getEquipmentLv") ){
			boolean isTank = dialogueKsox.getBoolean();
			String name = dialogueKsox.getString();
			int dbid = dialogueKsox.getInt();
			name = name.trim();
			if( isTank )
			{
				if( m_cTank != null)
				{
					for (int j = 0; j < m_cTank.length; j++) {
						if( m_cTank[j].m_nDbID == dbid )
						{
							Equipment[] e = m_cTank[j].getEquipment();
							for (int i = 0; i < e.length; i++) {
								if( e[i] != null && e[i].m_sName.trim().equals(name) )
								{
									dialogueKsox.setRetVal(e[i].m_nLevel);
									return;
								}
							}
						}
					}
				}
			}
			else
			{
				if( m_cSoldier != null)
				{
					for (int j = 0; j < m_cSoldier.length; j++) {
						if( m_cSoldier[j].m_nDbID == dbid )
						{
							Equipment[] e = m_cSoldier[j].getEquipment();
							for (int i = 0; i < e.length; i++) {
								if( e[i] != null && e[i].m_sName.trim().equals(name) )
								{
									dialogueKsox.setRetVal(e[i].m_nLevel);
									return;
								}
							}
						}
					}
				}
			}
			dialogueKsox.setRetVal(false);
		}
		else if( funcString.equals("isHaveEquip"))
		{
			boolean isTank = dialogueKsox.getBoolean();
			int type = dialogueKsox.getInt();
			if( isTank )
			{
				if( m_cTank != null)
				{
					for (int j = 0; j < m_cTank.length; j++) {
						Equipment[] e = m_cTank[j].getEquipment();
						switch(type)
						{
						// Tank types 5 to 8 map to equipment slots 0 to 3. Every tank in the array
						// is checked, not only team members.
						case 5:
							if( e[0] != null ){dialogueKsox.setRetVal(true);return;}
							break;
						case 6:
							if( e[1] != null ){dialogueKsox.setRetVal(true);return;}
							break;
						case 7:
							if( e[2] != null ){dialogueKsox.setRetVal(true);return;}
							break;
						case 8:
							if( e[3] != null ){dialogueKsox.setRetVal(true);return;}
							break;
						}
					}
				}
			}
			else
			{
				if( m_cSoldier != null)
				{
					for (int j = 0; j < m_cSoldier.length; j++) {
						Equipment[] e = m_cSoldier[j].getEquipment();
						switch(type)
						{
						// Soldier types 1, 3 and 4 map to equipment slots 0, 1 and 2.
						case 1:
							if( e[0] != null ){dialogueKsox.setRetVal(true);return;}
							break;
						case 3:
							if( e[1] != null ){dialogueKsox.setRetVal(true);return;}
							break;
						case 4:
							if( e[2] != null ){dialogueKsox.setRetVal(true);return;}
							break;
						}
						
					}
				}
			}
			dialogueKsox.setRetVal(false);
		}
		else if( funcString.equals("getPlaneEnterX") ){
			// This column is counted in 16-pixel units: viewX 320 on a 240-pixel screen gives 20 +
			// 15 + 1 = 36.
			int x = (bgx.getViewX()/16+BasicCanvas.screenWidth/16+1)  ;
			dialogueKsox.setRetVal(x);
		}
		else if( funcString.equals("getPlaneEnterXStr") ){
			
			int dir = dialogueKsox.getInt();
			int myX = player.getMapArrayX();
			int offX ;
			if( dir == 0)
			{
				int x = (bgx.getViewX()/16+BasicCanvas.screenWidth/16+1)  ;
				offX = x - myX;
			}
			else
			{
				offX  = myX  - (bgx.getViewX()/16);
			}
			String str = "";
			// The offset is split into steps of at most 9: an offset of 22 gives "L9L9L4", and 18
			// gives "L9L9L0".
			int numX = offX/9;
			int numX_OK = offX%9;
			for (int i = 0; i < numX; i++) {
				str += "L9";
			}
			str += "L"+numX_OK;
			dialogueKsox.setRetVal(str);
			return;
		}
		else if( funcString.equals("getPlaneEnterY") ){
			int y = (bgx.getViewY()/16+BasicCanvas.screenHeight/16+1)  ; 
			dialogueKsox.setRetVal(y);
		}
		else if( funcString.equals("getPlaneEnterYStr") ){
			int dir = dialogueKsox.getInt();
			int myY = player.getMapArrayY();
			int offY ;
			if( dir == 0)
			{
				int y = (bgx.getViewY()/16+BasicCanvas.screenHeight/16+1)  ;  
				offY = y - myY ;
			}
			else
			{
				offY  = myY - (bgx.getViewY()/16);
			}
			String str = "";
			// Same split as the horizontal route: an offset of 20 gives "U9U9U2".
			int numY = offY/9;
			int numY_OK = offY%9;
			for (int i = 0; i < numY; i++) {
				str += "U9";
			}
			str += "U"+numY_OK;
			dialogueKsox.setRetVal(str);
			return;
		}
		else if( funcString.equals("hideAllActor"))
		{
			boolean b = dialogueKsox.getBoolean();
			if( b )
			{
				for (int i = 0; i < m_nTeam.length; i++) {
					int type = m_nTeam[i][0];
					int temp_index = m_nTeam[i][1];
					switch(type)
					{
						case 0:
							m_cTank[m_nTeam[i][1]].isShow = false;
							break;
						case 1:
							m_cSoldier[m_nTeam[i][1]].isShow = false;
							break;
					}
				}
			}
			else
			{
				for (int i = 0; i < m_nTeam.length; i++) {
					int type = m_nTeam[i][0];
					int temp_index = m_nTeam[i][1];
					switch(type)
					{
						case 0:
							m_cTank[m_nTeam[i][1]].isShow = true;
							break;
						case 1:
							m_cSoldier[m_nTeam[i][1]].isShow = true;
							break;
					}
				}
			}
		}
		else if (funcString.equals("cutTow")) {
			cutTow();
		}
		else if (funcString.equals("upDateShield"))
		{
			upDateShield();
		}
		else if( funcString.equals("alterShield"))
		{
			isTouchEnemy = dialogueKsox.getBoolean();
			// Only turning enemy contact off adds a shield. Turning it on just sets the flag.
			if(!isTouchEnemy ) 
			{
				addShield();
			}
		}
		else if( funcString.equals("getMoveTKCost"))
		{
			int num = 0;
			for (int i = 0; m_cTank != null && i < m_cTank.length; i++) {
				if(!m_cTank[i].isInTeam)
				{
					num++;
				}
			}
			// The cost is 200 for each tank outside the team: three such tanks cost 600.
			dialogueKsox.setRetVal(num * 200);
		}
		else if( funcString.equals("touchEnemy"))
		{
			touchEnemy = dialogueKsox.getBoolean();
		}
		else if( funcString.equals("isHaveGoods") ){
			// A null people tool array returns without setting any value.
			if( Player.peopleTool == null )return;
			for (int i = 0; i < Player.peopleTool.length; i++) {
				if( Player.peopleTool[i] == null ) continue;
				dialogueKsox.setRetVal(true);
				return;
			}
			if( Player.tankTool != null )
			{
				for (int i = 0; i < Player.tankTool.length; i++) {
					if( Player.tankTool[i] == null)continue;
					dialogueKsox.setRetVal(true);
					return;
				}
			}
			Equipment[] e = null;
			int type;
			int index;
			// With no goods at all, any equipped item on a team member still counts as having
			// goods.
			for (int i = 0; i < m_nTeam.length; i++) {
				type = m_nTeam[i][0];
				index = m_nTeam[i][1];
				e = (type == 0 ? m_cTank : m_cSoldier)[index].getEquipment();
				for (int j = 0; e != null && j < e.length; j++) {
					if( e[j] != null )
					{
						dialogueKsox.setRetVal(true);
						return;
					}
				}
			}
			dialogueKsox.setRetVal(false);
		}
		else if( funcString.equals("isMaxLv") ){
			dialogueKsox.setRetVal(isMayRebuild());
		}
		else if( funcString.equals("updateLv") ){
			short type = (short)dialogueKsox.getInt();
			rebuildAllEquip(type);
		}
		
		else if( funcString.equals("clearBgBuff")){
			EffectDraw.clearBgBuff();
		}
		else if( funcString.equals("createBgBuff")){
			// 不做处理
		}
		else if( funcString.equals("registerTime"))
		{
			BeginMidlet.basicCanvas.startTime = BasicCanvas.gameTime;
			BeginMidlet.basicCanvas.viewTime = true;
			BeginMidlet.getMidlet().m_nGameStatus = 1201;
			BeginMidlet.basicCanvas.timeLength = dialogueKsox.getInt();
			BeginMidlet.basicCanvas.timeScriptName = dialogueKsox.getString();
		}
		else if( funcString.equals("clearRegister"))
		{
			BeginMidlet.basicCanvas.startTime = 0L;
			BeginMidlet.basicCanvas.viewTime = false;
			BeginMidlet.basicCanvas.timeLength = 0;
			BeginMidlet.basicCanvas.timeScriptName =  null;
			BeginMidlet.basicCanvas.timeNum = null;
		}
		else if( funcString.equals("isHaveKey"))
		{
			// The cast to int is for printing only; the value itself is returned.
			System.out.println("Sms.isHaveKey ="+(int)Sms_2.isHaveKey);
			dialogueKsox.setRetVal(Sms_2.isHaveKey);
		}
	}
	
	
}
