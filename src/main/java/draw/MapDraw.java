/*
 * Runs the tile-map screen: it owns the background map (bgx), static lists of NPCs, boxes,
 * enemies, arrows, markers and script tiles, and the party arrays m_cSoldier and m_cTank, which
 * are reached through the team table m_nTeam. Each frame logicContent moves followers, the camera
 * and off-team units, key() steers the leader in state 1 or 2, and the map's drawPRI callbacks
 * paint sorted actors and overlays. Scripts drive almost everything through callAPI, which reads
 * arguments from the script object in a fixed order. Row 0 of m_nTeam is the leader, and player
 * points at that member. Any change to the lists or the party arrays needs resetNpcArray before it
 * is drawn or updated.
 */
package draw;
import Actor.Actor_2;
import Actor.Arrow;
import Actor.Box;
import Actor.EnemyNpc;
import Actor.NPC;
import Actor.NormalNpc;
import Actor.Player;
import Actor.Shield;
import Actor.ThreeLayer;

import KBG.KBGX;
import KBG.KBGXNotify;
import KBG.KEvent;
import KBG.KTile;
import KBG.LoadObjectAble;

import Sms.Sms_2;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;

import appoffer.offerUtils;

import basic.BasicCanvas;
import basic.BeginMidlet;
import basic.Draw;
import basic.GameInformation;
import basic.IQuickSortCompare;
import basic.KBGXLoad;
import basic.KDebug;
import basic.KSpriteX;
import basic.KUtils;
import basic.KeyControl;
import basic.RecordManager;
import basic.Resource;

import db.KDBTable;

import game.Battle;
import game.Const;
import game.Equipment;
import game.Goods;
import game.Soldier;
import game.Tank;
import game.Tool;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One live instance is stored in mapDraw by the constructor. Most state is static, so scripts,
 * actors and other screens reach it through the class rather than through the instance.
 */
public class MapDraw extends Draw implements KBGXNotify,LoadObjectAble, IQuickSortCompare, INativeAPI {

	/**
	 * Frames left to show the showMapName banner. paintContent counts it down by one per painted
	 * frame.
	 */
	public int showMapTimes = 0;
	public String showMapName;
	/**
	 * When bgx.name equals this map name, logicContent checks whether the player's tile lies in
	 * the rectangle x1..x2, y1..y2 and turns the blast effect on or off.
	 */
	public String playMap;
	/**
	 * Most recent Shield made by addShield. shieldVector holds one shield for each team row.
	 */
	public static Shield shield; //士兵与坦克
	public static Vector shieldVector ;
	public static Image shieldImage;
	//静态
	public static KSpriteX shieldKspriteX;
	//地图
	//地图背景
	public static KBGX bgx;// 背景图
	/**
	 * Filled during drawPRItypeA instead of being painted, then painted by paintContent after
	 * bgx.paint and cleared, so it appears over the map layers.
	 */
	public static NPC plane;// 飞机
	/**
	 * Cloud sprites created by addThreeLayer. drawThreeLayer moves them and drops the ones that
	 * leave the view.
	 */
	public static Vector threeLayerVector; //三层云彩
	// endFrame:
	/** 三人同在 总的 停留帧数*/
	// beginFrame:
	/** 三人同在，特效的起始帧数*/
	private static short beginFrame,endFrame; //三层云彩间隔时间
	/**
	 * Corner tiles of the blast rectangle. Either corner may be the larger one, because both
	 * logicContent and playBlowLogic take min and max.
	 */
	public short x1,x2,y1,y2;
    // 镜头
	public static SydeRaObjectX cameraWaitKsox;
	/** 正常的NPC列表*/
	// 缓存用
    /////////////////////////////////////////////////////
	// 普通npc
	private static Vector normalNpcVector = new Vector();//一般NPC
	// 储存盒子
	private static Vector boxVector = new Vector();//箱子向量
	static int a;
	/**
	 * Count of camera targets queued so far. carmeraTarget is used as a ring buffer with
	 * proccessPos as the read position, and both counters return to 0 when the queue empties.
	 */
	private int targetCount;
    //机关数据
	private int [][] carmeraTarget;
	/**
	 * Enemy NPCs drawn through npcArray. Their logic runs only while EnemyNpc.run is set.
	 */
	private static Vector enemyVector = new Vector();
	/**保存箭头的vector*/
	public static Vector arrowVector = new Vector();// 普通攻击时小人的箭
	/**
	 * Marker arrows with ids, added by the addTarget command and removed by delTarget.
	 */
	private static Vector targetVector = new Vector(); // 储存十字能量球
	public static Vector spriteVector = new Vector(); // Vector.Sprite
	//tag向量
	public static Vector tagVector = new Vector(); // Vector.Tag
	/**当前需要显示的角色数量*/
	//当前的活动精灵数
	// 小人的数量
	public static int iCurActorNumber =0; // 当前人物追加的数量，用于头像位移
	//当前的装甲车数量
	// 坦克的数量
	public static int iCurTkActorNumber =0;// 坦克追加的数量，用于头像位移
	public static Image arrowImage;
    //Npc数组
	/** 当前地图需要装入内存的NPC队列数组*/
	// 出现在地图上的某些物体数组
	public static NPC[] npcArray; // 所有npc
	/**
	 * Created on the first loadObject call and then shared by all later calls.
	 */
	private static KBGXLoad load;
	/**
	 * True when cameraNpc is a temporary NPC built only as a camera target. cameraMoveLogic drops
	 * it once the view reaches it.
	 */
	private boolean isDel; // 临时删除cameraNpc
	/** 三人同在时的特效精灵*/
	private static KSpriteX ksp; // 当前npc精灵
	public static KSpriteX feeCodeKsp;
	public static KSpriteX mainMapKsp;
	public static KSpriteX pictureKsp;
    /////////////////////////////////////////////////////
	private static NormalNpc cameraNpc; // 摄像机的参考对象
	/** 是否处于三人同在状态*/
	private static boolean isPlayerThree;
	/** 人物是用哪个形象来移动视角*/
	public static int indexRole = 0;
	/** 是否使用那个号数的角色*/
	public static boolean isIndex = true; // 判断是坦克还是小人
	private static Vector npcImageVector = new Vector();
	private static Vector scriptTileVector = new Vector();							//脚本点缓存用
	/**
	 * Script object of the last touched box. touchBox hands it to BeginMidlet.clearSydeRaObjectX
	 * before loading the next one.
	 */
	private static SydeRaObjectX boxKsox;
	/**
	 * Id of the last box whose touch script ran. Scripts read it back with getBoxId.
	 */
	private static int boxId;
	/**玩家角色*/
	public static Player player; // 角色
	/**
	 * Set to TOUCH_TYPE_B (2) here, and the move methods call touchScript on a blocked step only
	 * when it equals 2.
	 */
	private static int keyTouchType = MapDraw.TOUCH_TYPE_B;
	/** 人物的移动速度*/
	public static int m_nRoleSpeedX = 6 * 1000;
	public static int m_nRoleSpeedY = 6 * 1000;
	/**
	 * Tiles walked since the last random battle. playerMove raises it on each arrival, and initBGX
	 * and a triggered battle reset it to 0.
	 */
	private static int step = 0;															//镜头移动步骤
	/**
	 * Value of step when randomBattle took its snapshot. A battle check runs only once step has
	 * moved past it.
	 */
	private int tempStep; // 移动的时候尽量步调一致
	/**
	 * addThreeLayer counts delayTime up each frame. When it exceeds timeSpace, a cloud batch
	 * spawns and a new random gap is drawn.
	 */
	private static int delayTime = 0;
	private static int timeSpace = 10;
	// moveDirX:
	/** 坦克 人三人同在，特效状态下的 移动状态 左右*/
	// moveDirY:
	/** 坦克 人三人同在，特效状态下的 移动状态 上下*/
	private static byte moveDirX =1,moveDirY =1; //云彩的移动方向
	/**
	 * Timed effect sprites added by the setBlast command. drawBlast removes each one once its
	 * isShow goes false.
	 */
	public static Vector blastNpc = new Vector();
	public static boolean touchEnemy = true;
	/**
	 * Random battles need touchEnemy, isTouchEnemy and isEnterBattle all true. Turning
	 * isTouchEnemy off also makes the screen draw party shields.
	 */
	public static boolean isTouchEnemy = true;//默认触发战斗isTouchEnemy=true;true遇战斗
	public static boolean isEnterBattle = true;
	/**
	 * Values for cameraFocusStateNow. cameraMoveLogic compares against the literals 1, 2 and 3
	 * rather than these names.
	 */
	public static final int CAMERA_NULL = 0;
	public static final int CAMERA_FOCUS_PLAYER = 1;
	public static final int CAMERA_FOCUS_NPC = 2;
	public static final int CAMERA_MOVE = 3;
	/**
	 * Compare sorts by y only for direction 0, and drawPRItypeA sorts npcArray with that
	 * direction.
	 */
	public static final int COMPARE_OBJ = 0;
    //协助数据
	private int m_nPullId;
	private int m_nPullFocus;
	//弹出菜单实例
	private int m_nPullType;
	private static final int TOUCH_TYPE_A = 1;
	private static final int TOUCH_TYPE_B = 2;
	/**
	 * Speeds in thousandths of a pixel per frame: slow, normal and fast give 3, 6 and 12 pixels a
	 * frame.
	 */
	public static final int MOVE_SPEED_SLOW = 3 * 1000;
	public static final int MOVE_SPEED_NORMAL = 6 * 1000;
	public static final int MOVE_SPEED_FAST = 12 * 1000;
	/**
	 * key() runs playerControl in state 1, playerMove in state 2, and does nothing in state 0.
	 */
	public static final int STATE_PLAYER_CONTROL = 1;
	public static final int STATE_PLAYER_MOVE = 2;
	public static final int STATE_NULL = 0;
    //scripts脚本索引
	public static int stateNow = STATE_NULL;
	/**
	 * saveState copies stateNow here and sets stateNow to 0. returnState puts the copy back.
	 */
	private static int stateNowTemp = STATE_NULL; //用来备份状态用
	/** 相机移动的速度*/
	public static int cameraMoveSpeedX = MOVE_SPEED_FAST;
	public static int cameraMoveSpeedY = MOVE_SPEED_FAST;
    //询问菜单
	//判断是否打开菜单
	private boolean m_bIsMenu;
	/** 存储当前地图出现的角色队列*/
	public static Soldier[] m_cSoldier;
	/** 存储当前地图出现的坦克队列*/
	public static Tank[] m_cTank;
	public static boolean bIsTeamMove = false;
	/**
	 * When set, the next logicContent runs linkTeamPos and onTeam once and then clears it.
	 */
	public static boolean bMustOnTeam = false;//记录换队
	/**
	 * While true, logicContent skips teamMove, so followers freeze. The stopOnTeam command sets
	 * it.
	 */
	public static boolean bStopOnTeam = false;//记录暂停
	public static int m_nTow[] ;
    //引索
	/** 坦克与角色的队伍结构：[i][0] 类型（0 坦克，1 士兵），[i][1] 对应数组下标*/
	public static int[][] m_nTeam; //队伍成员信息
	/** 临时的队伍编队 */
	public static int[][] m_nTempTeam;
	/** 是否存在爆炸效果*/
	public static boolean isB = false;
	/** 是否绘制表情图标*/
	public static boolean isDrawLook = false;
	/** 保存当前地图的路径*/
	public static String mapPathName;
	/** 当前相机关注的状态*/
	// 地图镜头移动时用
	private static int cameraFocusStateNow = CAMERA_NULL;
	private static int cameraFocusStateNowTemp = CAMERA_NULL;
	/**
	 * Blast sprites spawned by playBlowLogic. paintContent draws them, and removes each one when
	 * its action ends or it leaves the view.
	 */
	public Vector blowDraw = new Vector();
	public Image blow;
	public KSpriteX blowKs;
	public boolean isPlayBlow = false;
	/**
	 * playBlowLogic spawns one blast each time delay reaches a multiple of times, so with times 2
	 * a blast appears every second frame.
	 */
	public byte delay = 0;
	public byte times = 2;
	public short offsetHP = -10;
	public static MapDraw mapDraw;
	boolean rest;
	/** 主角是否可控*/
	private static boolean playerControlAble;
	/**
	 * Read index into the carmeraTarget ring. It is compared against targetCount, and the modulo
	 * is taken only when indexing.
	 */
	private int proccessPos;
	/**
	 * True when randomBattle should take a new snapshot of step.
	 */
	private boolean isRunlogic = true;
	/**
	 * Toggled by key 1. After the toggle, true gets every rider out (downCar) and false boards
	 * tanks (upCar).
	 */
	private boolean isStopPoint = true;
	/**
	 * drawPullMenu waits a few frames after m_bIsMenuCount is set before it opens the select menu.
	 */
	private boolean m_bIsMenuCount = false;
	private byte menuCount = 0;
	/**
	 * Step threshold for a random battle. randomBattle draws a new one between 6 and 50 whenever
	 * step is a multiple of 6.
	 */
	int randomNum = 99;

	/**
	 * Map names indexed by map id, filled from a comma-separated string by the api1_setMapNameId
	 * call. getMapID searches it.
	 */
	public static String[] mapName; // 地图ID对名字
	
	/**
	 * Script object of the last triggered script tile. touchScriptTile frees it before loading
	 * another.
	 */
	private static SydeRaObjectX scriptTileKsox;
	
	/**
	 * Column 1 of the enemy layout table. randomBattle starts battles only when bgx.name appears
	 * in this list.
	 */
	private String[] battleMapName ;
	/**
	 * Stores this instance in mapDraw. The enemy layout table lives in a static field of Battle,
	 * so it is opened only if no one has opened it yet.
	 */
	public MapDraw() {
		mapDraw=this;
		if (battleMapName == null) {
			if (Battle.m_dbEnemyLayout == null) {
				try {
					Battle.m_dbEnemyLayout = KDBTable
							.openDB("/data/EnemyLayout.db");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			battleMapName =  (String[]) Battle.m_dbEnemyLayout.getColumIndex(1);
		}
	}

	/**
	 * Drops the current map and every per-map list, and sets the state to STATE_NULL so key()
	 * ignores input until a script sets it again. m_cSoldier, m_cTank and m_nTeam are left alone;
	 * clearPlayer handles those.
	 */
	public static void clearMemory() {
		stateNow = STATE_NULL;
		if (bgx != null) {
			bgx.clear();
		}
		bgx = null;
		npcArray = null;
		clearVector();
		cameraNpc = null;
		arrowImage = null;

		if (ksp != null) {
			ksp.release();
			ksp = null;
		}

		isPlayerThree = false;
	}

	/**
	 * Drops the whole party, the soldier and tank counters, the carried tools and the money. The
	 * map lists are not touched.
	 */
	public static void clearPlayer() {
		if (m_nTeam != null) {
			for (int i = 0; i < m_nTeam.length; i++) {
				m_nTeam[i] = null;
			}
		}
		m_nTeam = null;
		if (m_cSoldier != null) {
			for (int i = 0; i < m_cSoldier.length; i++) {
				m_cSoldier[i] = null;
			}
		}
		m_cSoldier = null;
		if (m_cTank != null) {
			for (int i = 0; i < m_cTank.length; i++) {
				m_cTank[i] = null;
			}
		}
		m_cTank = null;
		iCurActorNumber = 0; // 当前人物追加的数量，用于头像位移
		iCurTkActorNumber = 0;// 坦克追加的数量，用于头像位移
		Player.clearTool();
		Player.m_nMoney = 0;
	}

	/**
	 * Empties every per-map registry and the shared sprite table. npcArray becomes null, so
	 * drawPRItypeA draws no actors until resetNpcArray runs again; initBGX does that when the next
	 * map loads.
	 */
	public static void clearVector() {
		npcImageVector.removeAllElements();
		if (Resource.spriteTable != null) {
			Resource.spriteTable.clear();
		}
		normalNpcVector.removeAllElements();
		arrowVector.removeAllElements();
		targetVector.removeAllElements();
		boxVector.removeAllElements();
		enemyVector.removeAllElements();
		spriteVector.removeAllElements();
		tagVector.removeAllElements();
		scriptTileVector.removeAllElements();

		if (npcArray != null) {
			for (int i = 0; i < npcArray.length; i++) {
				npcArray[i] = null;
			}
			npcArray = null;
		}
		scriptTileKsox = null;
		boxKsox = null;
	}

	public static void addNpcImage(ImageItem imageItem) {
		npcImageVector.addElement(imageItem);
	}

	/**
	 * Matches by reference and removes only the first matching entry.
	 */
	public static void delNpcImage(Image image) {
		int size = npcImageVector.size();
		for (int i = 0; i < size; i++) {
			ImageItem imageItem = (ImageItem) npcImageVector.elementAt(i);
			if (imageItem.image == image) {
				npcImageVector.removeElementAt(i);
				break;
			}
		}
	}

	/**
	 * Rebuilds npcArray right away so the new NPC is drawn and updated.
	 */
	public static void addNormalNpc(NormalNpc npc) {
		normalNpcVector.addElement(npc);
		resetNpcArray();
	}

	/**
	 * Scans from the end so that removing an element does not skip its neighbour, and removes
	 * every NPC with the id. npcArray is not rebuilt here, so callers such as the delNpc command
	 * call resetNpcArray themselves.
	 */
	public static void delNormalNpc(int id) {
		for (int i = normalNpcVector.size() - 1; i >= 0; i--) {
			NormalNpc npc = (NormalNpc) normalNpcVector.elementAt(i);
			if (npc.getId() == id) {
				normalNpcVector.removeElementAt(i);
			}
		}
	}

	/**
	 * Shared helper that appends to whichever list is passed. callAPI uses it for both arrowVector
	 * and targetVector.
	 */
	public static void addArrow(Arrow arrow, Vector VV) {
		VV.addElement(arrow);
	}

	public static void addEnemy(EnemyNpc enemy) {
		enemyVector.addElement(enemy);
		resetNpcArray();
	}

	public static void addBox(Box box) {
		boxVector.addElement(box);
		resetNpcArray();
	}

	/**
	 * Removes only the last-added box with the id, then rebuilds npcArray.
	 */
	public static void delBox(int id) {
		for (int i = boxVector.size() - 1; i >= 0; i--) {
			Box box = (Box) boxVector.elementAt(i);
			if (box.getId() == id) {
				boxVector.removeElementAt(i);
				break;
			}
		}
		resetNpcArray();
	}

	/**
	 * Reads the NPC id as the next script argument and leaves the remaining arguments for the
	 * NPC's own callAPI. When readSuper is set, the calling script is handed to
	 * setSuperSydeRaObjectX first; only the setNpcPlay command asks for this. An unknown id only
	 * logs and returns.
	 */
	private void callNpcAPI(SydeRaObjectX ksox, String cmdName,
			boolean readSuper) {
		int id = ksox.getInt();
		NormalNpc npc = getNormalNpc(id);
		if (npc == null) {
			KDebug.printf("setNpc id :" + id);
			KDebug.printf(new StringBuilder(String.valueOf(cmdName)).append(
					" wrong:").append(id).toString());
			return;
		}
		if (readSuper) {
			npc.setSuperSydeRaObjectX(ksox);
		}
		npc.callAPI(ksox, cmdName);
	}

	/**
	 * 给予物品，goodsType为0、2时是道具，1、3时是装备
	 */
	private void addAPIGoods(int goodsType, int goodsId, int count, short level, boolean showAdvice) {
		String goodsName = "";
		switch (goodsType) {
		case 0:
		case 2: {
			Tool tool = new Tool(goodsId);
			tool.goodsType = goodsType;
			tool.init();
			goodsName = tool.m_sName;
			for (int i = 0; i < count; i++) {
				Player.addGoods(tool);
			}
		} break;
		case 1:
		case 3: {
			Equipment equipment = new Equipment(goodsId);
			equipment.goodsType = goodsType;
			equipment.init();
			goodsName = equipment.m_sName;
			if (level != 0) {
				equipment.updata(true, level);
				Equipment copy = new Equipment();
				equipment.sleepCopy(copy);
				equipment = copy;
			}
			for (int i = 0; i < count; i++) {
				Player.addGoods(equipment);
			}
		} break;
		default:
			break;
		}
		if (showAdvice) {
			DialogueDraw.playCurFrame = true;
			BeginMidlet.getMidlet().toAdviceDraw(60, 0, "获得：" + goodsName + "X" + count);
		}
	}

	// 摄像机目标点循环存放
	private void addCarmeraTarget(int x, int y) {
		carmeraTarget[targetCount % carmeraTarget.length][0] = x;
		carmeraTarget[targetCount % carmeraTarget.length][1] = y;
		targetCount++;
	}

	/**
	 * 多角色时，可以同时跟随的先行对象
	 */
	public static void addRoleTarget() {
		if (m_nTeam.length > 1) {

			Player pUpdate = getTeamMumber(m_nTeam[0][0], m_nTeam[0][1]);
			Player pTarget = getTeamMumber(m_nTeam[1][0], m_nTeam[1][1]);
			if (pTarget != null && pUpdate != null) {
				pTarget
						.addTarget(pUpdate.getTargetMapArrayX(), pUpdate
								.getTargetMapArrayY());
			}
		}
	}

	/**
	 * 把队伍中没有士兵驾驶的坦克移出队伍
	 */
	public static void cutTow() {
		if (m_nTeam != null) {
			for (int i = m_nTeam.length - 1; i >= 0; i--) {
				int nType = m_nTeam[i][0];
				int nIdentity = m_nTeam[i][1];
				if (nType == 0 && m_cTank[nIdentity].getSoldier() == -1) {
					m_cTank[nIdentity].m_bIsPull = false;
					m_cTank[nIdentity].isInTeam = false;
					m_cTank[nIdentity].stand();
					m_cTank[nIdentity].setSite(m_cTank[nIdentity].getTargetX(), m_cTank[nIdentity].getTargetY());
					m_cTank[nIdentity].setMapArraySite(m_cTank[nIdentity].getTargetMapArrayX(), m_cTank[nIdentity].getTargetMapArrayY());
					int[][] oldTeam = m_nTeam;
					m_nTeam = null;
					m_nTeam = new int[oldTeam.length - 1][2];
					if (i == oldTeam.length - 1) {
						System.arraycopy(oldTeam, 0, m_nTeam, 0, oldTeam.length - 1);
					} else {
						System.arraycopy(oldTeam, 0, m_nTeam, 0, i);
						System.arraycopy(oldTeam, i + 1, m_nTeam, i, oldTeam.length - 1 - i);
					}
				}
			}
			upDateShield();
		}
	}


	/**
	 * Loads the shield image and sprite once, then rebuilds shieldVector with one Shield per team
	 * row. Each shield gets its own KSpriteX copy and is bound to that member, so drawShield can
	 * follow it. If the image fails to load, the stack trace is printed and the sprite is
	 * requested with a null image.
	 */
	public static void addShield() {
		try {
			if (shieldImage==null) {
				shieldImage = Image.createImage("/role/shield.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (shieldKspriteX==null) {
			shieldKspriteX = Resource.getKSpriteX("/role/shield.sprite", shieldImage);
		}
		if (shieldVector!=null) {
			shieldVector.removeAllElements();
		}

		shieldVector = new Vector();
		for (int curTeam = 0; curTeam < m_nTeam.length; curTeam++) {
			switch (m_nTeam[curTeam][0]) {
			case 0: {
				shield = new Shield();
				shield.setPlayer(m_cTank[m_nTeam[curTeam][1]]);
				shield.setKSpriteX(new KSpriteX(shieldKspriteX));
				shield.setSite(m_cTank[m_nTeam[curTeam][1]].getSiteX(),m_cTank[m_nTeam[curTeam][1]].getSiteY());
				shield.setAction(0);
				addshield(shield);
				shieldKspriteX.update();
			} break;
			case 1: {
				shield = new Shield();
				shield.setPlayer(m_cSoldier[m_nTeam[curTeam][1]]);
				shield.setKSpriteX(new KSpriteX(shieldKspriteX));
				shield.setSite(m_cSoldier[m_nTeam[curTeam][1]].getSiteX(),m_cSoldier[m_nTeam[curTeam][1]].getSiteY());
				shield.setAction(0);
				addshield(shield);
				shieldKspriteX.update();
			}
			default:
				break;
			}
		}
	}
	
	public static void addshield(Shield shield) {
		shieldVector.addElement(shield);
	}
	


	/**
	 * Runs every frame while isPlayerThree is set. When delayTime passes timeSpace, it spawns 1 to
	 * 3 clouds, each with its own sprite copy, a random action, and a drift of 1-5 pixels across
	 * and 4-10 pixels down or up per frame. The next gap is a random value between beginFrame and
	 * endFrame.
	 */
	public static void addThreeLayer(KSpriteX sourceKsp){
		delayTime++;
		if (delayTime>timeSpace) {
			timeSpace = KUtils.getRandomNum(beginFrame, endFrame);
			delayTime =0;
			int skyPoint;
			if (threeLayerVector==null) {
				threeLayerVector = new Vector();
			}
			int effNum = KUtils.getRandomNum(1,3); //本次生成的云彩数量
			for (int i = 0; i < effNum; i++) {
				KSpriteX ksp = Resource.getKSpriteX(sourceKsp);
				ThreeLayer tl = new ThreeLayer();
				tl.setKSpriteX(ksp);
				int halfMoveX = KUtils.getRandomNum(1,5); //云彩移动
				int halfMoveY = KUtils.getRandomNum(4,10); //云彩移动
				tl.setMoveX((short)(moveDirX*halfMoveX));
				tl.setAction(KUtils.genRand(ksp.getActionCount()));
				tl.setMoveY((short)(moveDirY*halfMoveY));
				skyPoint = KUtils.getRandomNum(0,BasicCanvas.screenWidth);
				// Clouds whose x is more than 10 pixels from either side start on the top edge
				// when drifting down and on the bottom edge when drifting up. Near the side edges,
				// y is random. Example with a width of 240: x 5 gets a random y, and x 120 with
				// moveDirY 1 starts at y 0.
				tl.setSite(skyPoint, (skyPoint>10 && skyPoint<(BasicCanvas.screenWidth-10))?
						((moveDirY>0)?0:BasicCanvas.screenHeight):KUtils.getRandomNum(0, BasicCanvas.screenHeight));
				threeLayerVector.addElement(tl);
			}	
		}
	}

  
	/**
	 * Adds lessHP to every member except slot 0 and clamps the result to 0..max. Tanks change
	 * their armor and soldiers their HP. Example: HP 30 of 100 with lessHP -50 gives -20, which is
	 * clamped to 0.
	 */
	public static void alterTeamHp(int lessHP){
		for (int i = 1; m_nTeam != null && i < m_nTeam.length; i++) {
			int nIdentity = m_nTeam[i][1];
			switch (m_nTeam[i][0]) {
			case 0:
				m_cTank[nIdentity].m_nArmoring+=lessHP;
				if (m_cTank[nIdentity].m_nArmoring > m_cTank[nIdentity].getAllArmor()) {
					m_cTank[nIdentity].m_nArmoring = m_cTank[nIdentity].getAllArmor();
				}
				if (m_cTank[nIdentity].m_nArmoring<0) {
					m_cTank[nIdentity].m_nArmoring = 0;
				}
				break;
			case 1:
				m_cSoldier[nIdentity].m_nCurHP+=lessHP;
				if (m_cSoldier[nIdentity].m_nCurHP > m_cSoldier[nIdentity].getAllHP()) {
					m_cSoldier[nIdentity].m_nCurHP = m_cSoldier[nIdentity].getAllHP();
				}
				if (m_cSoldier[nIdentity].m_nCurHP<0) {
					m_cSoldier[nIdentity].m_nCurHP = 0;
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Clamps the wanted view origin to the map (for example, 40 columns and a 240-pixel screen
	 * give 40*24-240 = 720 as the largest x). It then moves the view at most speed/1000 pixels per
	 * axis. With a speed of 12000 and a gap of 5 pixels, the view moves 5. A map smaller than the
	 * screen clamps to 0. The clamped goal is returned so callers can test arrival.
	 */
	private int []cameraMove(int cx, int cy) {
		int[] point = new int[2];
		cx = Math.min(cx, bgx.getColumns() * 24 - BasicCanvas.screenWidth);
		cy = Math.min(cy, bgx.getRows() * 24 - BasicCanvas.screenHeight);
		cx = Math.max(cx, 0);
		cy = Math.max(cy, 0);

		if (bgx.getViewY() < cy) {
			bgx.moveView(0, Math.min(cameraMoveSpeedY / 1000, cy - bgx.getViewY()));
		} else if (bgx.getViewY() > cy) {
			bgx.moveView(0, Math.max(-cameraMoveSpeedY / 1000, cy - bgx.getViewY()));
		}

		if (bgx.getViewX() < cx) {
			bgx.moveView(Math.min(cameraMoveSpeedX / 1000, cx - bgx.getViewX()), 0);
		} else if (bgx.getViewX() > cx) {
			bgx.moveView(Math.max(-cameraMoveSpeedX / 1000, cx - bgx.getViewX()), 0);
		}
		point[0] = cx;
		point[1] = cy;
		return point;
	}

	/**
	 * Cache entry pairing a resource path with the image loaded from it.
	 */
	private static class ImageItem {
		Image image;
		String imageName;
	}
	
	/**
	 * Removes soldier i and shortens m_nTeam by copying its first length-1 rows. If row 0 is then
	 * a soldier, player is set to m_cSoldier[0]. When only one soldier exists, the soldier array
	 * becomes null and the team is left as it was.
	 */
	private void delSoldier(int i) {
		if (m_cSoldier.length <= 1) {
			m_cSoldier = null;
		} else {
			Soldier[] oldSoldiers = m_cSoldier;
			m_cSoldier = new Soldier[oldSoldiers.length-1];
			
			int[][] m_Team=m_nTeam;
			m_nTeam= new int[m_nTeam.length-1][m_nTeam[0].length];
			
			if (i == 0) {
				System.arraycopy(oldSoldiers, 1, m_cSoldier, 0, oldSoldiers.length - 1);
				System.arraycopy(m_Team,0,m_nTeam, 0, m_Team.length-1);
				if(m_nTeam[0][0]==1)
				setPlayer(m_cSoldier[0]);
			} else if (i == oldSoldiers.length - 1) {
				System.arraycopy(oldSoldiers, 0, m_cSoldier, 0, oldSoldiers.length - 1);	
				System.arraycopy(m_Team,0,m_nTeam, 0, m_Team.length-1);
			} else {
				System.arraycopy(oldSoldiers, 0, m_cSoldier, 0, i);
				System.arraycopy(oldSoldiers, i + 1, m_cSoldier, i, (oldSoldiers.length - i - 1));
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
	 * Releases the tank's sprite and the tank, then compacts m_cTank around index i. If i was the
	 * only tank, the array becomes null. Tanks after i move down by one index.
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

	/**
	 * Gets every live driver out of every live tank in the team. Each such team row switches from
	 * the tank to the soldier. m_nTeam must exist whenever m_cTank does.
	 */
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
	 * id is a team slot. Out-of-range slots and slots that hold a soldier return early, without
	 * the shield refresh.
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
	 * Moves the soldier out of the tank. The soldier takes over the tank's pixel site, route,
	 * targets, speed, battle coordinates, map name and facing. The tank stops in place and leaves
	 * the team. The tile is derived by reversing the anchor: site (252, 192) gives column
	 * (252-12)/24 = 10 and row 192/24-1 = 7. If soldier 0 gets out, player becomes that soldier.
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

			m_cTank[tankId].setTarget(m_cTank[tankId].getSiteX(),m_cTank[tankId].getSiteY());

			m_cTank[tankId].setMapArrayTarget(m_cTank[tankId].getMapArrayX(), m_cTank[tankId].getMapArrayY());

			m_cSoldier[soldierId].setAction(m_cTank[tankId].getAction());
			m_cTank[tankId].stand();
			if (soldierId == 0) {
				player = getTeamMumber(1,soldierId);
			}
		}
		return bDownSucess;
	}
    
	/**
	 * menuCount is post-incremented, so the menu opens on the fourth painted frame after
	 * playerMove sets the flags. Keys stay disabled until addtow sets keyResponse again.
	 */
	private void drawPullMenu(Graphics g) {
		//添加定时
		if(m_bIsMenuCount==true && menuCount++>2){
			BeginMidlet.getMidlet().toSelectDraw("牵引,不牵引",true,0);
			keyResponse=false;
			m_bIsMenuCount=false;
			menuCount=0;
		}
	}

	/**
	 * Cloud sites are screen coordinates, which is why the view offset is added only for the
	 * off-screen test. Each cloud is painted, animated and moved by its step. The loop runs
	 * backwards so removals are safe.
	 */
	public static void drawThreeLayer(Graphics g) {
		if (threeLayerVector != null) {
			for (int i = threeLayerVector.size() - 1; i >= 0; i--) {
				ThreeLayer threeLayer = (ThreeLayer) threeLayerVector
						.elementAt(i);
				threeLayer.paint(g, threeLayer.getSiteX(), threeLayer
						.getSiteY());
				threeLayer.logic();
				threeLayer.setSite(threeLayer.getSiteX() + threeLayer.getMoveX(),threeLayer.getSiteY() + threeLayer.getMoveY());
				if (isOutScreen(threeLayer.getSiteX() + bgx.getViewX(),threeLayer.getSiteY() + bgx.getViewY())) {
					threeLayerVector.removeElementAt(i);
				}
			}
		}
	}

	/**
	 * Returns the last-added box with the id, or null.
	 */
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

	/**
	 * Linear search that returns -1 and prints a message when the id is missing. Callers use the
	 * result directly as an array index.
	 */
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
	 * Compares against getSiteX and getSiteY, so callers pass pixel coordinates. It returns {0,
	 * index} for the last matching tank on this map that is dead and not being towed, or null.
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

	/**
	 * Returns the last-added NPC with the id, or null.
	 */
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

	/**
	 * Looks the path up in npcImageVector. On a miss it loads the image through Resource and
	 * caches it, so each path is loaded once per map until clearVector.
	 */
	public static Image getNpcImage(String imageName) {
		Image image = null;
		System.out.println("imageName =" + imageName);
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

	/**
	 * Looks at the next camera target without consuming it. popTarget consumes it.
	 */
	private int[] getPop() {
		return proccessPos < targetCount ? carmeraTarget[proccessPos
				% carmeraTarget.length] : null;
	}

	/**
	 * Pixel coordinates again. Returns the first tank on the current map standing exactly at that
	 * site with no driver, or -1.
	 */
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
	 * Type 0 reads m_cTank and type 1 reads m_cSoldier. Any other type yields null.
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

	/**
	 * Arguments are read as row, column, script name and id. The box is anchored at the bottom
	 * centre of its 24-pixel tile. A box already recorded as opened in GameInformation starts on
	 * action 1, otherwise on action 0.
	 */
	private void initBox(SydeRaObjectX paramSydeRaObjectX,
			String fileStructName, String boxName) {
		int mapArrayY = paramSydeRaObjectX.getInt();
		int mapArrayX = paramSydeRaObjectX.getInt();
		String scriptName = paramSydeRaObjectX.getString();
		int boxId = paramSydeRaObjectX.getInt();
		Box box = new Box(boxId);
		box.setMapArraySite(mapArrayX, mapArrayY);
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
	 * viewX and viewY are the target in pixels and pop is the same target in tiles. The target
	 * counts as reached when both view coordinates match. It also counts when one matches and the
	 * target lies beyond the map edge on the other axis, because cameraMove clamps and would never
	 * get there. This keeps the queue from stalling.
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

	/**
	 * Arrival means the pixel site equals the pixel target exactly. The movers clamp each step to
	 * the target, so this is reached without overshoot.
	 */
	private boolean isArrive(Player player){
		boolean isArrive=false;
		if(player.getSiteX()==player.getTargetX() && player.getSiteY()==player.getTargetY()){
			isArrive=true;
		}
		return isArrive;
	}

	/**
	 * True unless some box sits on the tile.
	 */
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

	/**
	 * Tiles outside the map fail. When player.flyState is 1, any in-map tile passes. Otherwise the
	 * tile rules, boxes and then blocking NPCs are checked in that order.
	 */
	public static boolean isCanMove(int mapArrayX, int mapArrayY) {
		boolean flag=true;
		if (mapArrayX < 0 || mapArrayX >= bgx.getColumns() || mapArrayY < 0
				|| mapArrayY >= bgx.getRows()) {
			flag= false;
		} else {		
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
	 * tag 0 always passes. For each member: a member whose stateNow is 1 blocks unless tag is 3. A
	 * tank also blocks with a message unless tag is 2, and tag 2 with a leading tank passes at
	 * once. A soldier blocks with a message when walking (type 0) onto a tag other than 1, and
	 * when boarding (type 1) on tag 1. The first blocking member ends the loop.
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
	
	/**
	 * tagVector rows are {id, column, row, tag}. Only the first row at the tile is checked. A tile
	 * without such a row passes.
	 */
	private static boolean isCanTeamMove(int mapArrayX,int mapArrayY,byte type) {
		boolean isCanPass = true;
		for (int i = 0; i < tagVector.size(); i++) {
			byte[] temp = (byte[])tagVector.elementAt(i);
			if (temp[1] == mapArrayX && temp[2] == mapArrayY) {
				isCanPass = isCanTeamMove(temp[3],type);
				break;
			}
		}
		return isCanPass;
	}
	
	/**
	 * Used before boarding. Each soldier member's tile is checked on every layer with the boarding
	 * rules (type 1), and any refusal returns false. Tank rows are skipped, and an exception from
	 * getTile returns true.
	 */
	private static boolean isCanTeamStopPoint(){
		boolean flag=false;
		for(int i=0;m_nTeam != null && i<m_nTeam.length;i++){
			switch(m_nTeam[i][0]){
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

	/**
	 * An NPC that is not isPass blocks its own tile and the rectangle from rectX to rectX+offsetX
	 * and from rectY to rectY+offsetY, whichever way the offsets point. Example: rectX 5 with
	 * offsetX -2 covers columns 3 to 5.
	 */
	public static boolean isNormalNpcCanPass(int destMapArrayX,
			int destMapArrayY) {
		boolean isCanPass = true;
		for (int i = normalNpcVector.size() - 1; i >= 0; i--) {
			NormalNpc npc = (NormalNpc) normalNpcVector.elementAt(i);
			if (!npc.isPass) {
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

	/**
	 * Uses map pixel coordinates. A point counts as on screen up to 24 pixels past the right edge
	 * and 48 past the bottom, with no margin on the left or top.
	 */
	public static boolean isOutScreen(int x, int y) {
		boolean isOutScreen = false;
		if (x < bgx.getViewX()
				|| x > bgx.getViewX() + BasicCanvas.screenWidth + 24
				|| y < bgx.getViewY()
				|| y > bgx.getViewY() + BasicCanvas.screenHeight + 48) {
			isOutScreen = true;
		}
		return isOutScreen;
	}

	/**
	 * Checks every layer, stopping early when layer 1 does not exist. A tile blocks when it cannot
	 * be passed, when the team rules reject its tag or a dynamic tag, or, with double buffering,
	 * when its priority is above 0. Empty cells do not block.
	 */
	public static boolean isTileCanPass(int destMapArrayX, int destMapArrayY) {
		boolean isCanPass = false;
		if (destMapArrayX < 0 || destMapArrayX >= bgx.getColumns()
				|| destMapArrayY < 0 || destMapArrayY >= bgx.getRows()) {
			isCanPass = false;
		} else {
			isCanPass = true;
			int layers = bgx.getLayers();
			for (int i = 0; i < layers; i++) {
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

    /**
     * Zeroing both states stops input and camera work while a triggered script runs. A second call
     * before returnState saves the zeros over the first backup.
     */
    public static void saveState() {
        stateNowTemp = stateNow;
        stateNow = 0;
        cameraFocusStateNowTemp = cameraFocusStateNow;
        cameraFocusStateNow = 0;
    }

    //部件Lv等级转换
    private void upDateLv(Equipment[] equipment, boolean isRental, short upLv, Player player) {
        for (int i = 0; equipment != null && i < equipment.length; i++) {
            if (equipment[i] != null && equipment[i].m_nLevel < Equipment.MAX_LEVEL) {
                equipment[i].updata(true, (short) (equipment[i].m_nLevel + upLv));

                Equipment temp = new Equipment();
                equipment[i].sleepCopy(temp);

                equipment[i].updata(false, upLv);

                Player.setEquipment(temp, false, isRental, player, -1);
            }
        }

    }

    //移动队伍

    private void linkTeam(Player temp, Player teamTemp) {
        temp.resetRoute();

        if (temp.getMapArrayX() != teamTemp.getMapArrayX()) {
            if (temp.getMapArrayX() < teamTemp.getMapArrayX()) {
                for (int tempx = temp.getMapArrayX() + 1; tempx <= teamTemp.getMapArrayX(); tempx++) {
                    temp.addTarget(tempx, temp.getMapArrayY());
                }
            } else {
                for (int tempx = temp.getMapArrayX() - 1; tempx >= teamTemp.getMapArrayX(); tempx--) {
                    temp.addTarget(tempx, temp.getMapArrayY());
                }
            }
        } else if (temp.getMapArrayY() != teamTemp.getMapArrayY()) {
            if (temp.getMapArrayY() < teamTemp.getMapArrayY()) {
                for (int tempy = temp.getMapArrayY() + 1; tempy <= teamTemp.getMapArrayY(); tempy++) {
                    temp.addTarget(temp.getMapArrayX(), tempy);
                }
            } else {
                for (int tempy = temp.getMapArrayY() - 1; tempy >= teamTemp.getMapArrayY(); tempy--) {
                    temp.addTarget(temp.getMapArrayX(), tempy);
                }
            }
        } else if (temp.getMapArrayY() == teamTemp.getMapArrayY() && temp.getMapArrayX() == teamTemp.getMapArrayX()) {
            temp.addTarget(temp.getMapArrayX(), temp.getMapArrayY());
        }

        temp.setMoveSpeed(m_nRoleSpeedX, m_nRoleSpeedY);
        teamTemp.setMoveSpeed(m_nRoleSpeedX, m_nRoleSpeedY);

        int target[] = temp.popTarget();

        if (target != null) {
            temp.setMapArrayTarget(target[0], target[1]);
        }
    }


    /**
     * Moves units outside the team toward their own targets. Passing m_nTeam.length as the slot
     * stops roleMove from handing tiles to anyone. m_nTeam must not be null.
     */
    private void noTeamMove() {
        for (int i = 0; m_cTank != null && i < m_cTank.length; i++) {
            if (m_cTank[i] != null && !m_cTank[i].isInTeam) {
                roleMove(m_cTank[i], m_nTeam.length);
            }
        }

        for (int i = 0; m_cSoldier != null && i < m_cSoldier.length; i++) {
            if (m_cSoldier[i] != null && !m_cSoldier[i].isInTeam) {
                roleMove(m_cSoldier[i], m_nTeam.length);
            }
        }
    }

    /**
     * Every times-th frame, spawns a blast sprite copy at a random tile inside the rectangle,
     * anchored at the tile's bottom centre. With times 2 the byte counter is reset at 102, below
     * its limit of 127.
     */
    private void playBlowLogic() {
        if (++delay % times == 0) {

            int x;
            int y;

            if (x1 <= x2) {
                x = KUtils.getRandomNum(x1, x2);
            } else {
                x = KUtils.getRandomNum(x2, x1);
            }

            if (y1 <= y2) {
                y = KUtils.getRandomNum(y1, y2);
            } else {
                y = KUtils.getRandomNum(y2, y1);
            }

            KSpriteX temp = new KSpriteX(blowKs);
            temp.setMapArraySite((short) x, (short) y);
            temp.setPosition(x * 24 + 12, (y + 1) * 24);
            temp.setAction(0);

            blowDraw.addElement(temp);

            if (delay > 100) {
                delay = 0;
            }

        }
    }

    //机关部分
    private int[] popTarget() {
        int temp[] = null;

        if (proccessPos < targetCount) {
            temp = carmeraTarget[proccessPos % carmeraTarget.length];
            proccessPos++;
        }

        return temp;
    }

    /**
     * Works only while the screen runs and only on maps listed in battleMapName. One call takes a
     * snapshot of step; a later call with a different step checks and then re-arms the snapshot. A
     * battle starts when step reaches randomNum and is above 6, or at 36 regardless. Example: step
     * 12 and randomNum 10 start a battle. The battle flags are set, step is reset, and the battle
     * message is sent.
     */
    private boolean randomBattle() {
        if (run && battleMapName != null) {
            for (int i = 0; i < battleMapName.length; i++) {
                if (bgx.name.equals(battleMapName[i])) {
                    if (isRunlogic) {
                        tempStep = step;
                        isRunlogic = false;
                    }

                    if (step != tempStep) {
                        isRunlogic = true;
                        if (step % 6 == 0) {
                            randomNum = KUtils.getRandomNum(6, 50);
                        }
                        if (isTouchEnemy && isEnterBattle && touchEnemy && (step >= randomNum && step > 6 || step >= 36)) {
                            Battle.battleType = 1;
                            Battle.isRandom = true;
                            Battle.isCanStop = true;
                            Battle.isCanFlee = true;
                            Battle.isSms = true;
                            Battle.enemyLayout = 0;
                            step = 0;
                            im.receiveMessage(BeginMidlet.BATTLE, 0, 0, null);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds the draw and update list in a fixed order: normal NPCs, boxes, enemies, sprites,
     * soldiers, tanks. It fills a temporary array and swaps it in at the end, so drawing never
     * sees a half-filled list. drawPRItypeA sorts the array in place every frame, so this order
     * only holds until the first sort.
     */
    public static void resetNpcArray() {
        //新建数组
        NPC[] npcTemp;

        int normalNpcLength = normalNpcVector.size();
        int boxLength = boxVector.size();
        int enemyLength = enemyVector.size();
        int spriteLength = spriteVector.size();

        int m_ncSoldierLength = 0;
        int m_ncTankLength = 0;

        if (m_cSoldier != null) {
            m_ncSoldierLength = m_cSoldier.length;
        }

        if (m_cTank != null) {
            m_ncTankLength = m_cTank.length;
        }

        // Null arrays count as zero length, so the list works before any party member exists.
        npcTemp = new NPC[0 + normalNpcLength + boxLength + enemyLength + spriteLength + m_ncSoldierLength + m_ncTankLength];

        for (int i = 0; i < normalNpcLength; i++) {
            npcTemp[i + 0] = (NPC) normalNpcVector.elementAt(i);
        }

        for (int i = 0; i < boxLength; i++) {
            npcTemp[i + 0 + normalNpcLength] = (NPC) boxVector.elementAt(i);
        }

        for (int i = 0; i < enemyLength; i++) {
            npcTemp[i + 0 + normalNpcLength + boxLength] = (NPC) enemyVector.elementAt(i);
        }

        for (int i = 0; i < spriteLength; i++) {
            npcTemp[i + 0 + normalNpcLength + boxLength + enemyLength] = (NPC) spriteVector.elementAt(i);
        }

        for (int i = 0; i < m_ncSoldierLength; i++) {
            npcTemp[i + 0 + normalNpcLength + boxLength + enemyLength + spriteLength] = m_cSoldier[i];
        }

        for (int i = 0; i < m_ncTankLength; i++) {
            npcTemp[i + 0 + normalNpcLength + boxLength + enemyLength + spriteLength + m_ncSoldierLength] = m_cTank[i];
        }

        //替换旧的
        npcArray = npcTemp;
    }


    /**
     * With a null s, the three slot names are loaded first. Play time is scaled by 63 before it is
     * split, so one real minute (60000 ms) becomes 3780000 and shows as 1:3. Slot id gets the main
     * character's name, the time and the map title. The RMS record "jb2_game"+id and the constants
     * are then saved. m_cSoldier[0] and mapDraw must exist.
     */
    public static void saveGame(String[][] s, int id) {
        //创建个字符串
        if (s == null) {
            s = new String[3][2];
            for (int list = 0; list < s.length; list++) {
                s[list] = RecordManager.getRecordName(list);
            }
        }
        long time = BasicCanvas.gameTime + BasicCanvas.oldTime;
        time *= 63;
        int hour = (int) (time / 3600000);
        int minute = (int) ((time % 3600000) / 60000);
        s[id][0] = "主角名       " + m_cSoldier[0].m_sName;
        System.out.println(" hour =" + hour + "   minute=" + minute);
        s[id][1] = hour + ":" + minute + "  " + mapDraw.showMapName;
        RecordManager.saveGameTime(BasicCanvas.gameTime + BasicCanvas.oldTime, (byte) id);

        RecordManager.saveRecordName(s[id], id);
        RecordManager.saveRMS("jb2_game" + id);
        if (BeginMidlet.gameMenu != null) {
            BeginMidlet.gameMenu.setRecordName(s[id], id);
        }
        RecordManager.saveConst(id);
    }


    // 接口实现

    @Override
    public int Compare(Object object1, Object object2, int direction, boolean inverted) {
        // Direction 0 orders NPCs by their y anchor, with smaller y first unless inverted.
        // drawPRItypeA therefore paints actors lower on screen later, on top. Any other direction
        // treats everything as equal.
        if (direction == 0) {

            NPC one = (NPC) object1;
            NPC two = (NPC) object2;

            if (one.getSiteY() < two.getSiteY()) {
                return inverted ? 1 : -1;
            } else if (one.getSiteY() > two.getSiteY()) {
                return inverted ? -1 : 1;
            } else {
                return 0;
            }

        }

        return 0;
    }

    public static void setCameraFocusState(int type) {
        cameraFocusStateNow = type;
    }

    /**
     * With isWaitScript, the script gets setWait(false) now and setWait(true) from cameraMoveLogic
     * once the view arrives. Otherwise any earlier waiting script is forgotten.
     */
    public static void setCameraMove(boolean isWaitScript, int cameraState, SydeRaObjectX script) {
        setCameraFocusState(cameraState);
        if (isWaitScript) {
            cameraWaitKsox = script;
            cameraWaitKsox.setWait(false);
        } else {
            cameraWaitKsox = null;
        }
    }

    //npc相关
    public static void setNpcMapArray(int id, int x, int y) {
        NormalNpc temp = getNormalNpc(id);
        temp.setMapArraySite(x, y);
        temp.setMapArrayTarget(x, y);
        temp.setSite(x * 24 + 12, (y + 1) * 24);
    }

    //设定角色地图引索
    public static void setPlayerMapArray(NormalNpc npc, int x, int y) {
        if (npc == null) {
            if (player != null) {
                player.setMapArraySite(x, y);
                player.setMapArrayTarget(x, y);
                player.setSite(x * 24 + 12, (y + 1) * 24);
            }
        } else {
            npc.setMapArraySite(x, y);
            npc.setMapArrayTarget(x, y);
            npc.setSite(x * 24 + 12, (y + 1) * 24);
        }
    }

    // roleType: 0 为车辆, 1 为士兵
    private void setRoleTo(final int id, final int roleType, int x, int y, int action) {

        switch (roleType) {
            case 1:
                int squeIndex = Actor_2.getActorSque(id);

                if (squeIndex < m_cSoldier.length && m_cSoldier[squeIndex] != null) {
                    m_cSoldier[squeIndex].setMapArraySite(x, y);
                    m_cSoldier[squeIndex].setSite(24 * x + 12, 24 * (y + 1));
                    m_cSoldier[squeIndex].setAction(action);
                }

                break;

            case 0:
                int tkIndex = Actor_2.getTKIndex(id);

                if (tkIndex < m_cTank.length && m_cTank[tkIndex] != null && m_cTank[tkIndex].m_sMapName.equals(bgx.name)) {
                    m_cTank[tkIndex].setMapArraySite(x, y);
                    m_cTank[tkIndex].setSite(24 * x + 12, 24 * (y + 1));
                    m_cTank[tkIndex].setAction(action);
                }

                break;
        }

    }

    // 设定状态
    public static void setState(int state) {
        stateNow = state;
    }

    // 设定主角
    public static void setPlayer(Player play) {
        player = play;
    }

    // 设定镜头位置
    private void setWindowPosition(int x, int y) {
        if (bgx != null) {
            bgx.setViewPosition(x, y);
        }
    }

    // 显示DialogueDraw，显示提示
    public static void toCue(String s, int time) {
        DialogueDraw.iShowTime = time;
        DialogueDraw.iCurTime = 0;
        DialogueDraw.bAdvice = true;
        DialogueDraw.iAdviceType = 0;
        BeginMidlet.getMidlet().toDialogueDraw(s);
    }

    // 死亡状态
    public static void toDead(int id) {

        int action = m_cSoldier[id].getAction();
        m_cSoldier[id].spriteX.setAction(action);

        KSpriteX temp = m_cSoldier[id].getDeadKscripteX();

        if (temp == null) {
            m_cSoldier[id].setDeadKscripteX(Resource.getKSpriteX("/role/actorDead.sprite", "/role/actorDead.png"));

            temp = m_cSoldier[id].getDeadKscripteX();
        }

        m_cSoldier[id].setKSpriteX(temp);
        m_cSoldier[id].spriteX.setAction(action);
    }

    // 车辆牵引部分

    private static void upCar() {
        if (isCanTeamStopPoint()) {
            if (m_cSoldier != null) {
                for (int i = 0; i < m_nTeam.length; i++) {
                    if (m_nTeam[i][0] == 1) {
                        if (m_cSoldier[m_nTeam[i][1]] != null && m_cSoldier[m_nTeam[i][1]].isShow && !m_cSoldier[m_nTeam[i][1]].isDead) {

                            //车辆牵引重整
                            upCar(m_nTeam[i][1], i);
                        }
                    }
                }
            }

            upDateShield();
        }
    }

    /**
     * Single-slot version: roleIndex must be a team slot holding a soldier, otherwise it returns
     * without refreshing the shields.
     */
    public static void upCar(int roleIndex) {
        if (isCanTeamStopPoint()) {
            if (m_cSoldier != null) {
                if (m_nTeam[roleIndex][0] != 1) return;
                if (m_cSoldier[m_nTeam[roleIndex][1]] != null && m_cSoldier[m_nTeam[roleIndex][1]].isShow && !m_cSoldier[m_nTeam[roleIndex][1]].isDead) {

                    //车辆牵引重整
                    upCar(m_nTeam[roleIndex][1], roleIndex);
                }
            }

            upDateShield();
        }
    }


    /**
     * Looks for a free tank at the soldier's pixel site. The tank takes over the soldier's route,
     * targets, speed and battle coordinates, joins the team under the soldier's row and is marked
     * as towed. The soldier is hidden and leaves the team. When soldier 0 boards, player becomes
     * the tank. Returns false when no live free tank is there.
     */
    public static boolean upCar(int npcIndex, int carIndex) {
        boolean isSucceed = true;

        int tankIndex = getTank(m_cSoldier[npcIndex].getSiteX(), m_cSoldier[npcIndex].getSiteY());

        if (tankIndex != -1 && m_cTank[tankIndex] != null && !m_cTank[tankIndex].isDead) {
            //索引车
            m_cTank[tankIndex].setSoldier(npcIndex);
            //索引人
            m_cSoldier[npcIndex].setTankID(tankIndex);

            //路由，设置车
            m_cTank[tankIndex].setRoute(m_cSoldier[npcIndex].getRoute(), m_cSoldier[npcIndex].m_nRouteProccess, m_cSoldier[npcIndex].m_nRouteCount);
            //目标坐标
            m_cTank[tankIndex].setTarget(m_cSoldier[npcIndex].getTargetX(), m_cSoldier[npcIndex].getTargetY());
            //目标引索
            m_cTank[tankIndex].setMapArrayTarget(m_cSoldier[npcIndex].getTargetMapArrayX(), m_cSoldier[npcIndex].getTargetMapArrayY());
            //移动速度
            m_cTank[tankIndex].setMoveSpeed(m_cSoldier[npcIndex].getMoveSpeedX(), m_cSoldier[npcIndex].getMoveSpeedY());

            //设置目标状态
            m_cTank[tankIndex].m_nBattleX = m_cSoldier[npcIndex].m_nBattleX;
            m_cTank[tankIndex].m_nBattleY = m_cSoldier[npcIndex].m_nBattleY;

            //设置队伍信息
            m_cTank[tankIndex].isInTeam = true;
            m_cTank[tankIndex].m_bIsPull = true;

            m_cSoldier[npcIndex].m_bIsPull = true;
            m_cSoldier[npcIndex].isShow = false;
            m_cSoldier[npcIndex].isInTeam = false;

            m_cTank[tankIndex].m_sMapName = bgx.name;

            //设置队伍id与状态
            m_nTeam[carIndex][0] = 0;
            m_nTeam[carIndex][1] = tankIndex;

            if (npcIndex == 0) {
                player = getTeamMumber(0, tankIndex);
            }

        } else {
            isSucceed = false;
        }

        return isSucceed;

    }

    /**
     * Shields exist only after a purchase (either flag at 1), and only while encounters are off.
     */
    public static void upDateShield() {
        if ((Sms_2.buyShield == 1 || Sms_2.tempBuyShield == 1) && !isTouchEnemy) {
            addShield();
        }
    }

    public void addScriptTile(ScriptTile tile) {
        scriptTileVector.addElement(tile);
    }

    /**
     * Appends to m_cSoldier and tags the soldier with the current map. It does not join the team
     * or npcArray.
     */
    public void addSoldier(Soldier soldier) {
        if (MapDraw.m_cSoldier == null) {
            MapDraw.m_cSoldier = new Soldier[1];
            MapDraw.m_cSoldier[0] = soldier;
        } else {
            Soldier[] temp = MapDraw.m_cSoldier;
            MapDraw.m_cSoldier = new Soldier[temp.length + 1];
            System.arraycopy(temp, 0, MapDraw.m_cSoldier, 0, temp.length);
            MapDraw.m_cSoldier[temp.length] = soldier;
        }
        soldier.m_sMapName = bgx.name;
    }

    /**
     * Appends to m_cTank and tags the tank with the current map. It does not join the team or
     * npcArray.
     */
    public void addTank(Tank tank) {
        if (MapDraw.m_cTank == null) {
            MapDraw.m_cTank = new Tank[1];
            MapDraw.m_cTank[0] = tank;
        } else {
            Tank[] temp = MapDraw.m_cTank;
            MapDraw.m_cTank = new Tank[temp.length + 1];
            System.arraycopy(temp, 0, MapDraw.m_cTank, 0, temp.length);
            MapDraw.m_cTank[temp.length] = tank;
        }
        tank.m_sMapName = bgx.name;
    }

    //牵引菜单

    public void addtow(int cursor) {
        // cursor：选择光标当前位置
        if (cursor == 0) {
            addTeam(m_nPullType, m_nPullId);
            resetNpcArray();

            //创建护盾
            upDateShield();
        }

        m_bIsMenu = false;
        keyResponse = true;
    }

    // type: 0 为车辆, 1 为士兵
    public void addTeam(int type, int id) {
        boolean isFrist = false;
        if (m_nTeam == null) {
            m_nTeam = new int[1][2];
            m_nTeam[0][0] = type;
            m_nTeam[0][1] = id;
            isFrist = true;
        } else {
            int temp[][] = m_nTeam;
            m_nTeam = new int[temp.length + 1][2];
            System.arraycopy(temp, 0, m_nTeam, 0, temp.length);
            m_nTeam[temp.length][0] = type;
            m_nTeam[temp.length][1] = id;
        }

        switch (type) {
            case 0:
                m_cTank[id].m_bIsPull = true;
                break;

            case 1:
                m_cSoldier[id].m_bIsPull = true;
                break;
        }

        if (isFrist) {
            player = getTeamMumber(type, id);
        }

        onTeam();

    }
	
	/**
	 * Extra script trigger placed by scripts on top of the map's own events. touchScriptTile
	 * checks the map event first.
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
		System.out.println("mapDraw callApi:"+funcString);
		if( funcString.startsWith("api1") )
		{
			callAPI1(dialogueKsox, funcString);
		}
		else if( funcString.equals("addThree"))
		{
			// Reads direction, endFrame, beginFrame, image and sprite. The sprite is loaded only
			// when ksp is null, so later calls keep the first one. A positive direction makes
			// clouds fall down the screen, and the horizontal drift sign is a coin flip.
			int dir = dialogueKsox.getInt();
			endFrame = (short) dialogueKsox.getInt();;
			beginFrame = (short) dialogueKsox.getInt();;
			String pngName = dialogueKsox.getString();
			String spriteName = dialogueKsox.getString();
			if( ksp == null)
			{
				ksp = Resource.getKSpriteX(spriteName,pngName);
			}
			if( dir > 0 )
			{
				moveDirY = (byte)1;
			}
			else
			{
				moveDirY = (byte)-1;
			}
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
			// Arguments arrive as tag, row, column and id, and are stored as {id, column, row,
			// tag} for the isCanTeamMove lookup.
			byte c = (byte) dialogueKsox.getInt();
			byte b = (byte) dialogueKsox.getInt();
			byte a = (byte) dialogueKsox.getInt();
			byte id = (byte) dialogueKsox.getInt();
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
			im.receiveMessage(BeginMidlet.GAME_MENU, 0, 0, null);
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
			// A slot of 0 or more asks whether that slot holds a tank. A negative value asks
			// whether the team has at least one row and every row is a tank, because the first
			// soldier row ends with false.
			int index = dialogueKsox.getInt();
			boolean bool = false;
			if( index >= 0 )
			{
				if( m_nTeam[index][0] == 0 )
				{
					bool = true;
				}
			}
			else
			{
				for (int i = 0;m_nTeam != null &&  i < m_nTeam.length; i++) {
					int type =  m_nTeam[i][0];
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
			// Only ids below 100 get an answer: the NPC's column. Other ids leave no return value.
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
			// Ids below 100 are map NPCs, 100 to 119 are party soldiers (a riding soldier reports
			// its tank), and 120 or more are tanks.
			int id = dialogueKsox.getInt();
			if( id <100 )
			{
				NormalNpc n = getNormalNpc(id);
				dialogueKsox.setRetVal(n.getPosition());
			}
			else if( id < 120 )
			{
				int index = Actor_2.getActorIndex(id);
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
			// Columns are derived as siteX/24: site 252 gives 10. A soldier who is riding and out
			// of the team reports the tank's column. A tank in the team reports its own column,
			// and otherwise its driver's.
			int id = dialogueKsox.getInt();
			if( id < 100 )
			{
				return;
			}
			else if( id < 120 )
			{
				int sque = Actor_2.getActorSque(id);
				if( !m_cSoldier[sque].isInTeam && m_cSoldier[sque].getTankID() != -1  )
				{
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
			// The anchor sits at the bottom of the tile, so the row is siteY/24 - 1. Site 192
			// gives row 7.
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
			// Same id ranges and riding rules as getActorX, with the row taken from the bottom
			// anchor.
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
			// Flag 0 searches npcArray for an NPC with that own id and type 0. Flag 1 searches the
			// registered soldier ids and flag 2 the registered tank ids.
			int id = dialogueKsox.getInt();
			int flag = dialogueKsox.getInt();
			boolean exist = false;
			switch(  flag ) {
            case 0:
            	for (int i = 0; i < npcArray.length; i++) {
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
			DialogueDraw.bAdvice = true;
			DialogueDraw.sayVice = true;
			DialogueDraw.iShowTime = 0;
			DialogueDraw.iCurTime = 0;
			callAPI(dialogueKsox, "say");
		}
		else if( funcString.equals("say"))
		{
			// Reads image id, an ignored value, advice type, emote action, text and speaker id, in
			// that order.
			int imageID = dialogueKsox.getInt();
			// 该参数未使用
			dialogueKsox.getInt();
			DialogueDraw.iAdviceType = dialogueKsox.getInt();
			int lookActionID = dialogueKsox.getInt();
			String sayString = dialogueKsox.getString();
			int npcID = dialogueKsox.getInt();
			
			DialogueDraw.curTalkerID = npcID;
			// Speakers from 100 up are party soldiers. A riding soldier's emote goes on its tank,
			// and the talker id switches to the tank's db id. The portrait comes from the Actor_2
			// tables.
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
					// Places the portrait above three text lines. With a font height of 16 it sits
					// at screenHeight - 64.
					pictureKsp.setPosition(10,BasicCanvas.screenHeight-(Const.FONT.getHeight()+3)*3-4-8+5);
				}
				// The script becomes the midlet's dialogue script and gets setWait(false) before
				// the dialogue opens.
				BeginMidlet.getMidlet().dialogueKsox = dialogueKsox;
				BeginMidlet.getMidlet().dialogueKsox.setWait(false);
				BeginMidlet.getMidlet().toDialogueDraw(sayString);
			}
			else
			{	
				// Other speakers are map NPCs with an id above 0. An unknown id logs and returns
				// before any dialogue opens. The portrait is used only if that NPC already has
				// one.
				if( npcID > 0 && lookActionID > -1)
				{
					NormalNpc n = getNormalNpc(npcID);
					if( n == null)
					{
						KDebug.printf("setNpcLook id wrong:"+npcID);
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
			// Flag 0 removes a map NPC by id, flag 1 a soldier by db id and flag 2 a tank by db
			// id. npcArray is rebuilt after each removal.
			int id = dialogueKsox.getInt();
			int flag = dialogueKsox.getInt();
			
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
			// A true first argument hides the unit. Flag 0 targets a map NPC, 1 a team member by
			// soldier db id (team tanks without a driver are affected whatever the id), 2 a tank
			// by db id, and 3 a soldier or, if riding, its tank.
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
			// Puts the soldier with dbID at an offset from the tile of the member in teamIndex and
			// shows it. Its target is set to the same tile so it does not walk.
			short action = (short) dialogueKsox.getInt();
			short addY = (short) dialogueKsox.getInt();
			short addX = (short) dialogueKsox.getInt();
			short teamIndex = (short) dialogueKsox.getInt();
			short dbID = (short) dialogueKsox.getInt();
			
			int toX = 0;
			int toY = 0;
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
					m_cSoldier[i].setMapArraySite(toX+addX, toY+addY);
					m_cSoldier[i].setMapArrayTarget(toX+addX, toY+addY);
					m_cSoldier[i].setAction(action);
					break;
				}
			}
		}
		else if( funcString.equals("getGoodsNum"))
		{
			// Types 0 and 1 count people tools and types 2 and 3 count tank tools.
			int num = 0;
			int index = dialogueKsox.getInt();
			int type = dialogueKsox.getInt();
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
			// When waiting, the script is saved as the midlet's dialogue script and released from
			// waiting, and addAPIGoods shows the advice line.
			boolean isWait = dialogueKsox.getBoolean();
			if( isWait )
			{
				BeginMidlet.dialogueKsox = dialogueKsox;
				dialogueKsox.setWait(false);
			}
			int id = dialogueKsox.getInt();
			int count = dialogueKsox.getInt();
			int type = dialogueKsox.getInt();
			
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
			// Picks the last slot with that id and at least count items, then deletes one item
			// count times. Nothing is removed if no slot holds enough.
			int count = dialogueKsox.getInt();
			int id = dialogueKsox.getInt();
			int type = dialogueKsox.getInt();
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
			// Replaces both inventories with empty arrays of TOOL_TILE slots.
			Player.peopleToolNum = 0;
			Player.tankToolNum = 0;
			Player.peopleTool = null;
			Player.peopleToolCount = null;
			Player.tankTool = null;
			Player.tankToolCount = null;
			Player.peopleTool = new Goods[Player.TOOL_TILE];
			Player.peopleToolCount = new int[Player.TOOL_TILE];
			Player.tankTool = new Goods[Player.TOOL_TILE];
			Player.tankToolCount = new int[Player.TOOL_TILE];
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
			// Arguments are row, column, db id and action. The counter is raised first, so each
			// new tank's id (counter - 1) equals its array index. The tank does not join the team.
			int y = dialogueKsox.getInt();
			int x = dialogueKsox.getInt();
			int id = dialogueKsox.getInt();
			int action = dialogueKsox.getInt();
			iCurTkActorNumber++;
			int index = getDBIndex(id, Actor_2.regTkActorDBID);
			if( m_cTank == null )
			{
				m_cTank = new Tank[iCurTkActorNumber];
				m_cTank[0] = new Tank(1);
				m_cTank[0].setId(0, 2);
				m_cTank[0].setDBID(Actor_2.regTkActorDBID[index]);
				m_cTank[0].initEquipment();
				m_cTank[0].setKSpriteX(Resource.getKSpriteX(Actor_2.regTkActorSpriteName[index],Actor_2.regTkActorPngName[index]));
				m_cTank[0].m_sMapName = bgx.name;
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
				Tank[] oldTanks = m_cTank;
				m_cTank = new Tank[oldTanks.length+1];
				System.arraycopy(oldTanks, 0, m_cTank, 0, oldTanks.length);
				m_cTank[oldTanks.length] = tank;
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
			// A positive id moves the first tank outside the team with that db id. Otherwise every
			// tank outside the team is moved onto one row starting at the given column and offset
			// by its array index, for example tanks 0 and 2 go to x and x+2.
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
			
			// t is a team slot. Towed empty tanks are dropped and the slot's driver gets out
			// first. The slot's type and index are then recorded in m_nTempTeam (an existing
			// record for the same slot is overwritten) before the row is removed.
			int t = dialogueKsox.getInt();
			cutTow();
			downCar(t);
			
			for (int i = 0; m_nTempTeam != null && i < m_nTempTeam.length; i++) {
				if( m_nTempTeam[i][0] == t )
				{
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
			// Finds the saved record whose soldier has the db id and adds that type and index back
			// to the team.
			int id = dialogueKsox.getInt();
			cutTow();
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
			// The first soldier creates the array, joins the team as leader and takes the user
			// name. Later soldiers are added after empty tanks are cut, placed on the previous
			// soldier's site, joined to the team and relinked by onTeam.
			int id = dialogueKsox.getInt();
			iCurActorNumber++;
			int index = getDBIndex(id, Actor_2.regActorDBID);
			if( m_cSoldier == null)
			{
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
				
				Soldier[] temp_SoldierNpc=m_cSoldier;
				m_cSoldier = new Soldier[temp_SoldierNpc.length+1];
				System.arraycopy(temp_SoldierNpc, 0, m_cSoldier, 0, temp_SoldierNpc.length);
				m_cSoldier[temp_SoldierNpc.length] = soldier;
						
				mapDraw.addTeam(1, soldier.getId());
				m_cSoldier[iCurActorNumber-1].isInTeam = true;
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
			// The value read into x is used as the row and the one read into y as the column.
			int i = dialogueKsox.getInt();
			int x = dialogueKsox.getInt();
			int y = dialogueKsox.getInt();
			Arrow a = new Arrow();
			a.setSite(y*24+12, (x+1)*24);
			a.setKSpriteX(Resource.getKSpriteX("/role/arrow.sprite","/role/arrow.png"));
			a.setAction(i);
			this.addArrow(a,arrowVector);
		}
		else if( funcString.equals("addTarget"))
		{
			// Same placement as addArrow, plus an id for delTarget. The arrow goes into
			// targetVector and is drawn with the overlays.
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
			// Turns a target tile into a view origin. The offset from the current screen-centre
			// tile is added to the view's top-left tile, then clamped so the view stays inside the
			// map. Example: a 240x320 screen at view (0,0) has centre tile (5,6). Target (15,10)
			// gives top-left tile (10,4), which is queued for camera state 3.
			setCameraFocusState(3);
			int dy = (bgx.getViewY() + (BasicCanvas.screenHeight >> 1) ) / 24;
			int dx = (bgx.getViewX() + (BasicCanvas.screenWidth >> 1) ) / 24;
			boolean b = dialogueKsox.getBoolean();
			int toY = dialogueKsox.getInt();
			int toX = dialogueKsox.getInt();
			if( b )
			{
				SydeRaObjectX.isInterrupte = true;
			}
			
			int addX = toX - dx;
			int addY = toY - dy;
			
			int tempX = (bgx.getViewX() / 24) + addX;
			int tempY = (bgx.getViewY() / 24) + addY;
			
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
			// The first value read is passed as the vertical position and the second as the
			// horizontal one.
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
			// Records the box as opened, then shows its open frame if the box is on this map.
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
			// Skipped when the id is already recorded as opened. The Box is not added to any list
			// here; its own script runs main, with this script as its super object.
			int y = dialogueKsox.getInt();
			int x = dialogueKsox.getInt();
			String scriptName = dialogueKsox.getString();
			int id = dialogueKsox.getInt();
			if(  GameInformation.getBoxLabel( id ) )
			{
				return;
			}
			
			Box c = new Box(id);
			c.setMapArraySite(x, y);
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
			// Centres the view on the given tile. Example: row 10 on a 320-pixel screen gives
			// 10*24+12-160 = 92. Only y is capped, at the bottom edge. The map buffer is rebuilt
			// and camera control is released.
			int nRow = dialogueKsox.getInt();
			int addX = dialogueKsox.getInt() * 24 +12 - BasicCanvas.screenWidth/2;
			int centredY = nRow * 24 + 12 - BasicCanvas.screenHeight/2;
			int scrRowMax = bgx.getRows() * 24 - BasicCanvas.screenHeight;
			int addY  = Math.min(centredY, scrRowMax);
			bgx.setViewPosition(addX, addY);
			KBGX.InitBuffer(bgx);
			setCameraFocusState(0);
		}
		else if( funcString.equals("addNpc") )
		{
			// The NPC is not registered here. Its script's main runs with this script as its super
			// object, and the calling script is set not to wait.
			int y = dialogueKsox.getInt();
			int x = dialogueKsox.getInt();
			String scriptName = dialogueKsox.getString();
			int id = dialogueKsox.getInt();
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
			// Id -1 builds a throwaway NPC at the given tile as the camera target and marks it for
			// removal on arrival. An unknown id logs and returns before the camera changes.
			boolean mvFlag = dialogueKsox.getBoolean();
			int id = dialogueKsox.getInt();
			NormalNpc npc;
			boolean isDel = false;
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
			// Follows a soldier by array index (isIndex false). setViewToPlayer instead follows a
			// team slot.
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
			// Enabling control also returns to state 1 and points the camera at the leader slot.
			boolean con = dialogueKsox.getBoolean();
			if(!con){
				playerControlAble = false;
			}
			else{
				playerControlAble = true;
				setState(1);
				cameraFocusStateNow = 1;
				indexRole = 0;
			}
		}
		else if( funcString.equals("loadMap")){
			// Re-enables enemies and the clock, strips a leading "/map" (4 characters), clears the
			// per-map lists and loads the new map. Team members are tagged with the new map name.
			// The screen stays hidden until setMapShow.
			touchEnemy = true;
			EnemyNpc.run = true;
			
			BasicCanvas.timeStop = false;
			
			mapPathName = dialogueKsox.getString();
			if( mapPathName.startsWith("/map")  )
			{
				mapPathName = mapPathName.substring(4, mapPathName.length());
			}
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
			// Steers a team slot along a route string. When slot 0 is a soldier, the player is
			// slowed to half speed for the scripted walk.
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
			// Builds a route from the player's tile to the target, horizontal part first. Example:
			// player at (5,8) and target (2,10) give "L3D2".
			player.setMoveSpeed(m_nRoleSpeedX/2, m_nRoleSpeedY/2);
			int id = dialogueKsox.getInt();
			boolean b = dialogueKsox.getBoolean();
			int setY = dialogueKsox.getInt();
			int setX = dialogueKsox.getInt();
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
			// Both team-route commands pass through setTeamRoute. setTeamRoute passes -1 so no
			// after-move action is set.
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
			// priority is the team slot that moves. Slot 0 also halves the player's speed.
			int id = dialogueKsox.getInt();
			boolean b = dialogueKsox.getBoolean();
			int setX = dialogueKsox.getInt();
			int setY = dialogueKsox.getInt();
			int priority = dialogueKsox.getInt();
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
			// The main member moves by its offset. Followers then move to offsets from the main
			// member's new target tile.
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
			// Values are in thousandths of a pixel per frame and are applied to the player and
			// every follower.
			int moveSpeedY = dialogueKsox.getInt();
			int moveSpeedX = dialogueKsox.getInt();
			m_nRoleSpeedX = moveSpeedX;
			m_nRoleSpeedY = moveSpeedY;
			
			for (int i = 1; m_nTeam != null && i < m_nTeam.length; i++) {
				int type = m_nTeam[i][0];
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
			// Frees every other script object except the caller before clearing the map state.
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
			// The effect is placed at the tile's bottom-centre anchor and shown until its playTime
			// ends. With a dialog flag, the script is attached to the effect and released from
			// waiting.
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
			// Compares trimmed names on the tank or soldier with the db id. Answers false when
			// nothing matches.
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
			// Answers the level of the first matching item, or false when none matches.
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
			// Slot mapping: for tanks, types 5 to 8 are slots 0 to 3; for soldiers, types 1, 3 and
			// 4 are slots 0 to 2. Any unit with that slot filled answers true.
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
			// Uses 16-pixel cells, not 24-pixel tiles. It gives the cell just past the right edge;
			// for example view x 480 on a 240-pixel screen gives 30+15+1 = 46.
			int x = (bgx.getViewX()/16+BasicCanvas.screenWidth/16+1)  ;
			dialogueKsox.setRetVal(x);
		}
		else if( funcString.equals("getPlaneEnterXStr") ){
			
			// Splits the distance into moves of at most 9, because route counts are single digits.
			// An offset of 20 gives "L9L9L2".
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
			// Same 9-step split as the X version, written as upward moves.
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
			// True hides every team member and false shows them again.
			boolean b = dialogueKsox.getBoolean();
			if( b )
			{
				for (int i = 0; i < m_nTeam.length; i++) {
					int type = m_nTeam[i][0];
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
			if(!isTouchEnemy ) 
			{
				addShield();
			}
		}
		else if( funcString.equals("getMoveTKCost"))
		{
			// Charges 200 for each tank outside the team.
			int num = 0;
			for (int i = 0; m_cTank != null && i < m_cTank.length; i++) {
				if(!m_cTank[i].isInTeam)
				{
					num++;
				}
			}
			dialogueKsox.setRetVal(num * 200);
		}
		else if( funcString.equals("touchEnemy"))
		{
			touchEnemy = dialogueKsox.getBoolean();
		}
		else if( funcString.equals("isHaveGoods") ){
			// Answers true for any carried tool or any equipped item. With no people-tool array it
			// returns without an answer.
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
			// Starts the on-screen timer from the current game time with a length and a script
			// name. clearRegister resets all of it.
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
			System.out.println("Sms.isHaveKey ="+(int)Sms_2.isHaveKey);
			dialogueKsox.setRetVal(Sms_2.isHaveKey);
		}
	}
	
	/**
	 * Only api1_setMapNameId is handled. It fills mapName from a comma-separated list.
	 */
	public void callAPI1(SydeRaObjectX ksox, String functionName) {
		if (functionName.equals("api1_setMapNameId"))
			mapName = KUtils.splitString(ksox.getString(), ',');
	}

	/**
	 * State 1 centres the followed unit but leaves the view still while the unit stays inside a
	 * box from 12 pixels left to 36 right of centre and 36 pixels above or below. A waiting script
	 * is released inside that box or when the clamped view arrives. State 2 follows cameraNpc.
	 * State 3 walks the queued targets, then returns to state 0 and resets the queue.
	 */
	public void cameraMoveLogic() {
		if (cameraFocusStateNow == 1) {
			if (player != null) {
				int x = 0;
				int y = 0;
				// 取当前角色的坐标
				if (isIndex) {
					int teamId = m_nTeam[indexRole][0];
					int index = m_nTeam[indexRole][1];
					if (teamId == 0) {
						x = m_cTank[index].getSiteX();
						y = m_cTank[index].getSiteY();
					} else if (teamId == 1) {
						x = m_cSoldier[index].getSiteX();
						y = m_cSoldier[index].getSiteY();
					}
				} else {
					x = m_cSoldier[indexRole].getSiteX();
					y = m_cSoldier[indexRole].getSiteY();
				}
				if (bgx!=null&&x > bgx.getViewX() + BasicCanvas.screenWidth / 2 + 12 - 24
						&& x < bgx.getViewX() + BasicCanvas.screenWidth / 2 + 12 + 24
						&& y > bgx.getViewY() + BasicCanvas.screenHeight / 2 - 24 - 12
						&& y < bgx.getViewY() + BasicCanvas.screenHeight / 2 + 24 + 12) {
					if (cameraWaitKsox != null) {
						cameraWaitKsox.setWait(true);
						cameraWaitKsox = null;
					}
				} else {
					int pos[] = cameraMove(x - BasicCanvas.screenWidth/2, y - BasicCanvas.screenHeight/2);
					int dx = pos[0];
					int dy = pos[1];
					dx = Math.max(dx, 0);
					dy = Math.max(dy, 0);
					if (bgx.getViewX() == dx && bgx.getViewY() == dy && cameraWaitKsox != null) {
						cameraWaitKsox.setWait(true);
						cameraWaitKsox = null;
					}
				}
			}
		} else if (cameraFocusStateNow == 2) {
			if (cameraNpc != null) {
				int pos[] = cameraMove(cameraNpc.getSiteX() - BasicCanvas.screenWidth / 2, cameraNpc.getSiteY() - BasicCanvas.screenHeight / 2);
				int x = pos[0];
				int y = pos[1];
				if (bgx.getViewX() == x && bgx.getViewY() == y) {
					if (cameraWaitKsox != null) {
						cameraWaitKsox.setWait(true);
						cameraWaitKsox = null;
					}
					if (isDel)
						cameraNpc = null;
				}
			}
		} else if (cameraFocusStateNow == 3) {
			int[] pos = getPop();

			if (pos != null) {
				int x = pos[0] * 24;
				int y = pos[1] * 24;
				cameraMove(x, y);
				if (isArrive(x, y, pos)) {
					popTarget();
				}
			} else {
				setCameraFocusState(0);
				proccessPos = 0;
				targetCount = 0;
				SydeRaObjectX.isInterrupte = false;
			}
		}
	}

	/**
	 * Forgets the shield image and sprite. shieldVector must already exist.
	 */
	public void clearShield() {
		shieldImage = null;
		shieldKspriteX = null;
		shieldVector.removeAllElements();
	}

	/**
	 * Marks the unit as out of the team and removes its row. Example: removing slot 0 of three
	 * rows keeps rows 1 and 2. Removing the only row makes m_nTeam null. player is then re-pointed
	 * at the new row 0.
	 */
	public void delTeam(int index) {
		switch (m_nTeam[index][0]) {
		case 0:
			m_cTank[m_nTeam[index][1]].isInTeam = false;
			break;
		case 1:
			m_cSoldier[m_nTeam[index][1]].isInTeam = false;
			break;
		}
		int[][] team = m_nTeam;
		if (index == 0 && m_nTeam.length >= 2) {
			int[] a = { m_nTeam.length - 1, 2 };

			m_nTeam = (int[][]) Array.newInstance(Integer.TYPE, a);
			System.arraycopy(team, 1, m_nTeam, 0, team.length - 1);
		} else if (index == m_nTeam.length - 1) {
			if (index == 0) {
				m_nTeam = null;
			} else {
				int[] a = { m_nTeam.length - 1, 2 };

				m_nTeam = (int[][]) Array.newInstance(Integer.TYPE, a);
				System.arraycopy(team, 0, m_nTeam, 0, team.length - 1);
			}
		} else {
			int[] a = { m_nTeam.length - 1, 2 };

			m_nTeam = (int[][]) Array.newInstance(Integer.TYPE, a);
			System.arraycopy(team, 0, m_nTeam, 0, index);
			System.arraycopy(team, index + 1, m_nTeam, index, team.length - 1
					- index);
		}
		if (m_nTeam != null) {
			player = getTeamMumber(m_nTeam[0][0], m_nTeam[0][1]);
		}
	}

	/**
	 * Removes every script tile with that name.
	 */
	public void delectScriptTile(String fileName) {

		for (int i = scriptTileVector.size() - 1; i >= 0; i--) {
			ScriptTile st = (ScriptTile) scriptTileVector.elementAt(i);
			if (st.scriptName.equals(fileName)) {
				scriptTileVector.removeElementAt(i);
			}
		}
	}

	/**
	 * Arrows are animated only while on screen. The test uses their frame size, so partly visible
	 * arrows still count.
	 */
	public void drawArrow(Graphics g) {
		for (int i = arrowVector.size() - 1; i >= 0; i--) {
			Arrow arrow = (Arrow) arrowVector.elementAt(i);
			if (!isOutScreen(arrow.getSiteX(), arrow.getSiteY(), arrow.getKSpriteX().getFrameWidth(), arrow.getKSpriteX().getFrameHeight())) {
				arrow.logic();
				arrow.paint(g, arrow.getSiteX() - bgx.getViewX(), arrow.getSiteY() - bgx.getViewY());
			}
		}
	}

	/**
	 * Each effect is painted and then removed once its isShow is false. isB drops when the list
	 * empties, so this pass stops until setBlast adds more.
	 */
	public void drawBlast(Graphics g) {
		if (isB) {
			for (int i = blastNpc.size() - 1; i >= 0; i--) {
				Arrow b = (Arrow) blastNpc.elementAt(i);
				b.paint(g, b.getSiteX() - bgx.getViewX(), b.getSiteY() - bgx.getViewY());
				if (!b.isShow) {
					blastNpc.removeElement(b);
					i--;
				}
				b.logic();
			}
			if(blastNpc.size()==0)
				isB = false;
		}
	}

	public void drawBox(Graphics g) {
		for (int i = boxVector.size() - 1; i >= 0; i--) {
			Box box = (Box) boxVector.elementAt(i);
			if (!isOutScreen(box.getSiteX(), box.getSiteY())) {
				box.logic();
				box.paint(g, box.getSiteX() - bgx.getViewX(), box.getSiteY() - bgx.getViewY());
			}
		}
	}

	/**
	 * Party emotes are drawn whenever set. NPC emotes are drawn only while isDrawLook, which
	 * clears itself once no NPC has an emote left.
	 */
	public void drawNpcLook(Graphics g) {
		if (m_cSoldier != null) {
			for (int i = 0,len=m_cSoldier.length; i < len; i++) {
				if (m_cSoldier[i].npcLookSpriteX != null)
					m_cSoldier[i].paintLook(g, m_cSoldier[i].getSiteX() - bgx.getViewX(), m_cSoldier[i].getSiteY() - bgx.getViewY());
			}
		}
		if (m_cTank != null) {
			for (int i = 0,len=m_cTank.length; i < len; i++) {
				if (m_cTank[i].npcLookSpriteX != null)
					m_cTank[i].paintLook(g, m_cTank[i].getSiteX() - bgx.getViewX(), m_cTank[i].getSiteY() - bgx.getViewY());
			}
		}
		if (isDrawLook) {
			boolean ok = true;

			for (int i = normalNpcVector.size() - 1; i >= 0; i--) {
				NormalNpc npc = (NormalNpc) normalNpcVector.elementAt(i);
				if (npc.npcLookSpriteX != null) {
					npc
							.paintLook(g, npc.getSiteX() - bgx.getViewX(), npc.getSiteY()
									- bgx.getViewY());
					ok = false;
				}
			}
			if (ok) {
				isDrawLook = false;
			}
		}
	}

	public void drawNpcPic(Graphics g) {
		if (pictureKsp != null) {
			pictureKsp.paint(g);
			pictureKsp.update();
		}
	}

	/**
	 * Map callback: it always uses the typeA drawing rules.
	 */
	public void drawPRI(Graphics g, int clazz, int index, int drawLayer,
			KBGX bgx) {
		drawPRItypeA(g, clazz, index, drawLayer, bgx);
	}

	public void drawPRItypeA(Graphics g, int clazz, int index, int drawLayer,
			KBGX bgx) {
		// The (-1,-1,-1) pass draws overlays above the actors: emotes, effects, markers, portrait
		// and clouds.
		if ((clazz == -1) && (index == -1) && (drawLayer == -1)) {

			drawNpcLook(g);
			drawBlast(g);
			drawTarget(g);
			drawNpcPic(g);
			drawThreeLayer(g);
		} else if (((clazz == 1) && (drawLayer > 0))
				|| ((clazz == 1) && (drawLayer == -1) && (index <= 0))
				|| ((clazz == 100) && (index == 100) && (drawLayer == 100))) {
			drawArrow(g);
			if (npcArray != null) {
				// Actors are sorted by y each pass so lower ones are painted over higher ones.
				// Logic runs even off screen, tanks on other maps are skipped completely, and
				// enemies only update while EnemyNpc.run is set.
				KUtils.quickSort(npcArray, 0, npcArray.length - 1, false, 0,
						this);
				for (int i = 0,len=npcArray.length; i < len; i++) {
					if ((npcArray[i] != null) && (npcArray[i].isShow)) {
						if ((!(npcArray[i] instanceof Tank))
								|| (npcArray[i].m_sMapName.equals(bgx.name))) {

							// 有些敌人不能动，需要过滤一下
							if ((npcArray[i] instanceof EnemyNpc)) {
								if (EnemyNpc.run) {
									npcArray[i].logic();
								}
							} else {
								npcArray[i].logic();
							}
							
							if (!isOutScreen(npcArray[i].getSiteX(), npcArray[i].getSiteY(), npcArray[i].getKSpriteX().getFrameWidth(), npcArray[i].getKSpriteX().getFrameHeight())) {
								// These two ids on these two maps are kept in plane and painted
								// later by paintContent instead of here.
								if ((npcArray[i].getId() == 90 && bgx.name.equals("ankena")) 
										|| ((npcArray[i].getId() == 40 && bgx.name.equals("lvguan")))) {
									plane = npcArray[i];
								} else {
									npcArray[i]
											.paint(g, npcArray[i].getSiteX()
													- bgx.getViewX(),
													npcArray[i].getSiteY()
															- bgx.getViewY());
								}
							}
						}
					}
				}
			}
			if (!isTouchEnemy) {
				drawShield(g);
			}
		}
	}

	/**
	 * Each shield follows its member's site and is drawn only while that member is shown and in
	 * the team.
	 */
	public void drawShield(Graphics g) {

		if (shieldVector != null) {
			for (int i = shieldVector.size()-1; i >= 0; i--) {
				Shield shield = (Shield) shieldVector.elementAt(i);
				if (shield.getPlayer().isShow && shield.getPlayer().isInTeam) {
					shield.setSite(shield.getPlayer().getSiteX(), shield
							.getPlayer().getSiteY());
					shield.paint(g, shield.getSiteX() - bgx.getViewX(),
							shield.getSiteY() - bgx.getViewY());
					shield.logic();
				}
			}
		}
	}

	public void drawTarget(Graphics g) {
		for (int i = targetVector.size() - 1; i >= 0; i--) {
			Arrow t = (Arrow) targetVector.elementAt(i);
			if (!isOutScreen(t.getSiteX(), t.getSiteY())) {
				t.logic();
				t.paint(g, t.getSiteX() - bgx.getViewX(), t.getSiteY()
						- bgx.getViewY());
			}
		}
	}

	/**
	 * Returns -1 for an unknown name. mapName must already be set.
	 */
	public int getMapID(String map) {
		int mapId = -1;
		for (int i = 0,len=mapName.length; i < len; i++) {
			if (map.equals(mapName[i])) {
				mapId = i;
				break;
			}
		}
		return mapId;
	}

	/**
	 * 路线最后一步的步数减一，步数用完则去掉这一步
	 * 
	 */
	public final String getNewRoute(String oldS) {
		System.out.println(" oldS   " + oldS);
		StringBuffer sb = new StringBuffer(oldS);
		int size = oldS.length();
		String newS = null;
		if (size < 2) {
			newS = "";
		} else {
			int i = Integer.valueOf(String.valueOf(sb.charAt(size - 1)));
			if (i > 1) {
				newS = sb.deleteCharAt(sb.length() - 1) + String.valueOf(i - 1);
			} else {
				if (oldS.length() > 2) {
					sb.setLength(size - 2);

					newS = sb.toString();
				} else {
					newS = "";
				}
			}
		}
		return newS;
	}

	/**
	 * 获取目标点和源点的关系
	 * 
	 * @param sourceX
	 *            ：目标x坐标
	 * @param sourceY
	 *            ：目标y坐标
	 * @param spX
	 *            ：当前sp x坐标
	 * @param spY
	 *            ：当前sp y坐标
	 */
	public final String getSpacingRoute(int sourceX, int sourceY, int spX,
			int spY) {
		int f = spX - sourceX;
		int s = spY - sourceY;
		String r;
		if (f != 0) {
			r = f > 0 ? "R1" : "L1";
		} else {
			if (s != 0) {
				r = s > 0 ? "D1" : "U1";
			} else {
				r = "";
			}
		}
		return r;
	}

	/**
	 * Allocates the 20-row camera ring. It also replaces m_cSoldier and m_cTank with empty arrays
	 * sized by the counters and clears the team, so party members must be rebuilt after this.
	 */
	public void init(boolean init) {
		if (init) {
			drawStatus = 0;
			show = true;
			keyResponse = true;
			run = true;
		}
		cameraFocusStateNow = 0;
		if (iCurActorNumber > 0) {
			m_cSoldier = new Soldier[iCurActorNumber];
		}
		if (iCurTkActorNumber > 0) {
			m_cTank = new Tank[iCurTkActorNumber];
		}
		int[] a = { 20, 2 };
		carmeraTarget = (int[][]) Array.newInstance(Integer.TYPE, a);
		m_nTeam = null;
	}

	/**
	 * Releases the old map and the shared KBGX buffer before loading. This object serves as both
	 * notify target and loader. The actor list is rebuilt and the step count reset.
	 */
	public void initBGX(String name) {
		System.out.println("initBGX :" + name);
		if (bgx != null) {
			bgx.clear();
			KBGX.buf = null;
			bgx = null;
		}
		bgx = Resource.getKBGX(name, this, this);
		bgx.setViewSize(BasicCanvas.screenWidth, BasicCanvas.screenHeight);
		resetNpcArray();
		step = 0;

	}

	public void initBlow() {
		blow = Resource.getImage(blow, "/role/bz.png");
		blowKs = Resource.getKSpriteX("/role/bz.sprite", blow);
	}

	/**
	 * True when the tile has a map event or a script tile.
	 */
	public boolean isHaveScriptTile(int x, int y) {
		boolean ok = true;

		if (bgx.getEvent(x, y) == null) {
			ok = false;
			for (int i = scriptTileVector.size() - 1; i >= 0; i--) {
				ScriptTile st = (ScriptTile) scriptTileVector.elementAt(i);
				if (st.mapX == x && st.mapY==y) {
					ok = true;

					break;
				}
			}
		}
		return ok;
	}

	/**
	 * True when any equipped item on a team tank, its driver or a team soldier is below MAX_LEVEL.
	 */
	public boolean isMayRebuild() {
		boolean isTrue = true;
		for (int k = 0; k < m_nTeam.length; k++) {
			switch (m_nTeam[k][0]) {
			case 0:
				Equipment[] eq = m_cTank[m_nTeam[k][1]].getEquipment();
				for (int j = 0; j < eq.length; j++) {
					if ((eq[j] != null) && (eq[j].m_nLevel != Equipment.MAX_LEVEL)) {
						return isTrue;
					}
				}
				int indexSoldier = m_cTank[m_nTeam[k][1]].getSoldier();
				if (indexSoldier != -1) {
					eq = m_cSoldier[indexSoldier].getEquipment();
					for (int j = 0; j < eq.length; j++) {
						if ((eq[j] != null) && (eq[j].m_nLevel != Equipment.MAX_LEVEL)) {
							return isTrue;
						}
					}
				}
				break;
			case 1:
				Equipment[] eqs = m_cSoldier[m_nTeam[k][1]].getEquipment();
				for (int j = 0; j < eqs.length; j++) {
					if ((eqs[j] != null) && (eqs[j].m_nLevel != Equipment.MAX_LEVEL)) {
						return isTrue;
					}
				}
				break;
			}
		}
		return false;
	}

	/**
	 * Sprites are anchored at the bottom centre. The width argument (callers pass the full frame
	 * width) is halved for the horizontal test, and the top is y - frameHeight.
	 */
	public boolean isOutScreen(int x, int y, int halfFrameWidth,
			int frameHeight) {
		// 不能偏移的太多了，根据参照点的不同，最好是设置判断的范围
		return ((halfFrameWidth / 2 + x) < bgx.getViewX())
				|| ((x - halfFrameWidth / 2) > (bgx.getViewX() + BasicCanvas.screenWidth + 24))
				|| (y < bgx.getViewY())
				|| ((y - frameHeight) > (bgx.getViewY() + BasicCanvas.screenHeight + 24));
	}

	/**
	 * While the tow menu is pending, the normal controls are skipped.
	 */
	public void key() {
		if (m_bIsMenu) {
			keyPullMenu();
		} else {
			switch (stateNow) {
			case 1:
				if (playerControlAble)
					playerControl();
				break;
			case 2:
				playerMove();
				break;
			case 0:
			}
		}
	}
	
	/**
	 * Each follower takes the site, tile and speed of the member ahead of it, which was itself
	 * just moved. The whole team therefore ends on the leader's tile.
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
	
	/**
	 * Hands every object to one shared KBGXLoad and always reports success.
	 */
	public boolean loadObject(int type, int direction, int x, int y, String name,
			int orderType) {
		if(load==null){
			load = new KBGXLoad();
		}
		load.loadObject(type,direction,x,y,name,orderType);
		return true;
	}

	/**
	 * Order per frame: followers step (unless stopped), the camera follows, units outside the team
	 * step, a pending relink runs, the map updates, then the blast and cloud effects. The leader
	 * itself moves in key().
	 */
	public void logicContent() {
		if(!bStopOnTeam){
			teamMove();
		}
		cameraMoveLogic();
		noTeamMove();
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
	 * After 20 calls it switches to drawStatus 1 and hides the screen.
	 */
	public void logicLoad() {
		if(loadIndex==1 || loadIndex==2 || loadIndex==3){
			
		}else if(loadIndex>=20){
			drawStatus = 1;
			show = false;
		}
		loadIndex++;
	}

	/**
	 * Links each member to the one ahead of it and marks both as in the team. With two or more
	 * rows, player becomes the row 0 member; a one-row team changes nothing here.
	 */
	public void onTeam(){//组队，换队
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

	/**
	 * The screen-shake offset wraps only the map and plane. After that come the tow menu, the
	 * map-name banner and blasts. Each shortcut label is drawn first in a dark colour one pixel
	 * down-right and then in yellow, which gives a shadow. 0x14 is Graphics.TOP | Graphics.LEFT.
	 */
	public void paintContent(Graphics g) {
		BasicCanvas.playScreenVibrate(g);
		if(bgx!=null){
			bgx.paint(g);
		}
		if(plane != null){
			plane.paint(g, plane.getSiteX()-bgx.getViewX(), plane.getSiteY()-bgx.getViewY());
			plane = null;
		}
		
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
		
		BasicCanvas.drawJifen(g);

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
	
	/**
	 * Handles one key per frame in this priority order. Directions react while held, the other
	 * keys on a press. With no key, a unit that has arrived just stands.
	 */
	public void playerControl(){//主控制
		if(player!=null){
			if(KeyControl.pressKey(KeyControl.KEY_GAME_LEFT)){
				playerMoveLeft();
			}else if(KeyControl.pressKey(KeyControl.KEY_GAME_RIGHT)){
				playerMoveRight();
			}else if(KeyControl.pressKey(KeyControl.KEY_GAME_UP)){
				playerMoveUp();
			}else if(KeyControl.pressKey(KeyControl.KEY_GAME_DOWN)){
				playerMoveDown();
			}else if(KeyControl.hitKey(KeyControl.KEY_STAR)){//打开状态界面
				im.receiveMessage(BeginMidlet.GAME_MENU,0,0,null);//更新状态界面
			}else if(KeyControl.hitKey(KeyControl.KEY_NUM9)){//切换防护罩功能
				if(Sms_2.buyShield==1||Sms_2.tempBuyShield==1){
					isTouchEnemy = !isTouchEnemy;
					if(!isTouchEnemy){
						addShield();
					}
				}
			}else if(KeyControl.hitKey(KeyControl.KEY_NUM0)){
				offerUtils.sendHandlerMessage(5, 0);
			}else if(KeyControl.hitKey(KeyControl.KEY_POUND)||KeyControl.hitKey(KeyControl.KEY_SOFT_LEFT)){
				//不处理
			}else if(KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)){//打开任务界面
				im.receiveMessage(1901,0,0,null);//更新任务列表界面
			}else if(KeyControl.hitKey(KeyControl.KEY_NUM7)){//打开系统界面
				im.receiveMessage(BeginMidlet.GAME_MENU,7,0,null);//打开系统界面
				BeginMidlet.mapDraw.show = false;
			}else if(KeyControl.hitKey(KeyControl.KEY_NUM1)){//乘降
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

	/**
	 * Steps toward the pixel target by speed/1000, clamped so it stops exactly there. On arrival,
	 * a dead tank at the spot opens the tow menu, step rises and control returns.
	 */
	public void playerMove(){//移动主角
		if(player.getSiteX()<player.getTargetX()){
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
	
		if(isArrive(player)){
			// Passes the pixel target x with the current pixel y, matching getDeadRole's use of
			// site coordinates.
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

	/**
	 * If terrain blocks the tile below but no NPC or box does, the player slides sideways when
	 * both the side tile and the one diagonally below it are free. That lets the player round
	 * corners. Otherwise the player faces down, stands, and may trigger whatever blocks the way.
	 */
	public void playerMoveDown() {
		int x = player.getMapArrayX();
		int y = player.getMapArrayY()+1;
		if(isCanMove(x,y)){
			player.setMapArrayTarget(x,y);
			player.setAction(NPC.ACTION_WALK_DOWN);
			setState(2);
		}else if(isNormalNpcCanPass(x,y) && isBoxCanPass(x,y)){
			if(isCanMove(x-1,y) && isCanMove(x-1,y-1)){
				playerMoveLeft();
			}else if(isCanMove(x+1,y) && isCanMove(x+1,y-1)){
				playerMoveRight();
			}else{
				player.setAction(NPC.ACTION_WALK_DOWN);
				toStand();

				if(keyTouchType == 2){
					touchScript();//判断是否触发
				}
			}
		}else {
			player.setAction(NPC.ACTION_WALK_DOWN);
			toStand();

			if(keyTouchType == 2){
				touchScript();//判断是否触发
			}
		}//end if(isCanMove(x,y))
	}

	/**
	 * Same sliding rule as playerMoveDown, trying down and then up around the blocked tile on the
	 * left.
	 */
	public void playerMoveLeft() {
		int x = player.getMapArrayX()-1;
		int y = player.getMapArrayY();
		if(isCanMove(x,y)){
			player.setMapArrayTarget(x,y);
			player.setAction(NPC.ACTION_WALK_LEFT);
			setState(2);
		}else if(isNormalNpcCanPass(x,y) && isBoxCanPass(x,y)){
			if(isCanMove(x,y+1) && isCanMove(x+1,y+1)){
				playerMoveDown();
			}else if(isCanMove(x,y-1) && isCanMove(x+1,y-1)){
				playerMoveUp();
			}else{
				player.setAction(NPC.ACTION_WALK_LEFT);
				toStand();

				if(keyTouchType == 2){
					touchScript();//判断是否触发
				}
			}
		}else {
			player.setAction(NPC.ACTION_WALK_LEFT);
			toStand();

			if(keyTouchType == 2){
				touchScript();//判断是否触发
			}
		}//end if(isCanMove(x,y))
	}
	
	/**
	 * Same sliding rule, trying down and then up around the blocked tile on the right.
	 */
	public void playerMoveRight() {
		int x = player.getMapArrayX()+1;
		int y = player.getMapArrayY();
		if(isCanMove(x,y)){
			player.setMapArrayTarget(x,y);
			player.setAction(NPC.ACTION_WALK_RIGHT);
			setState(2);
		}else if(isNormalNpcCanPass(x,y) && isBoxCanPass(x,y)){
			if(isCanMove(x,y+1) && isCanMove(x-1,y+1)){
				playerMoveDown();
			}else if(isCanMove(x,y-1) && isCanMove(x-1,y-1)){
				playerMoveUp();
			}else{
				player.setAction(NPC.ACTION_WALK_RIGHT);
				toStand();

				if(keyTouchType == 2){
					touchScript();//判断是否触发
				}
			}
		}else {
			player.setAction(NPC.ACTION_WALK_RIGHT);
			toStand();

			if(keyTouchType == 2){
				touchScript();//判断是否触发
			}
		}//end if(isCanMove(x,y))
	}
	
	/**
	 * Same sliding rule, trying left and then right around the blocked tile above.
	 */
	public void playerMoveUp() {
		int x = player.getMapArrayX();
		int y = player.getMapArrayY()-1;
		if(isCanMove(x,y)){
			player.setMapArrayTarget(x,y);
			player.setAction(NPC.ACTION_WALK_UP);
			setState(2);
		}else if(isNormalNpcCanPass(x,y) && isBoxCanPass(x,y)){
			if(isCanMove(x-1,y) && isCanMove(x-1,y+1)){
				playerMoveLeft();
			}else if(isCanMove(x+1,y) && isCanMove(x+1,y+1)){
				playerMoveRight();
			}else {
				player.setAction(NPC.ACTION_WALK_UP);
				toStand();

				if(keyTouchType == 2){
					touchScript();//判断是否触发
				}
			}
		}else {
			player.setAction(NPC.ACTION_WALK_UP);
			toStand();

			if(keyTouchType == 2){
				touchScript();//判断是否触发
			}
		}//end if(isCanMove(x,y))
	}
	
	/**
	 * Applies upDateLv to each team member's equipment. For a tank slot this also covers its
	 * driver; tank items use isRental false and soldier items true.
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
	
	/**
	 * Calls resumeTankEquip(index) on each equipped item of every team tank. Soldier rows are
	 * skipped.
	 */
	public void resumeTankSX(int index){
		for(int i=0;i<m_nTeam.length;i++){
			switch(m_nTeam[i][0]){
			case 0:
				Equipment[] equip = m_cTank[m_nTeam[i][1]].getEquipment();
				for(int k=0;k<equip.length;k++){
				    if (equip[k] != null) {
				        equip[k].resumeTankEquip(index);
				    }
				}
				break;
			}
		}
	}
	
	/**
	 * Restores full HP to every soldier in the team, including drivers inside team tanks. Tank
	 * armor is unchanged.
	 */
	public void resumeRoleHP(){//恢复角色生命值
		for(int i=0;i<m_nTeam.length;i++){
			switch(m_nTeam[i][0]){
			case 0:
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
	
	/**
	 * Same layout as resetNpcArray with the enemy block left out, which hides enemies from drawing
	 * and logic. Any later resetNpcArray, such as from addEnemy or showEnemy, brings them back.
	 */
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


	/**
	 * Undoes saveState.
	 */
	public void returnState() {
		stateNow = stateNowTemp;
		cameraFocusStateNow = cameraFocusStateNowTemp;
		
	}

    ////////////////////////////////////
    public void roleMove(Player role, int teamIndex) {
        if (role.getSiteX() < role.getTargetX()) {
            role.setSite(Math.min(role.getSiteX() + role.getMoveSpeedX() / 1000, role.getTargetX()), role.getSiteY());
            role.setAction(NPC.ACTION_WALK_RIGHT);
        } else if (role.getSiteX() > role.getTargetX()) {
            role.setSite(Math.max(role.getSiteX() - role.getMoveSpeedX() / 1000, role.getTargetX()), role.getSiteY());
            role.setAction(NPC.ACTION_WALK_LEFT);
        }

        if (role.getSiteY() < role.getTargetY()) {
            int y = Math.min(role.getTargetY(), role.getSiteY() + role.getMoveSpeedY() / 1000);
            role.setSite(role.getSiteX(), y);
            role.setAction(NPC.ACTION_WALK_DOWN);
        } else if (role.getSiteY() > role.getTargetY()) {
            int y = Math.max(role.getTargetY(), role.getSiteY() - role.getMoveSpeedY() / 1000);
            role.setSite(role.getSiteX(), y);
            role.setAction(NPC.ACTION_WALK_UP);
        }
        //是否到位
        if (isArrive(role)) {
            role.setSite(role.getTargetX(), role.getTargetY());
            role.setMapArraySite(role.getTargetMapArrayX(), role.getTargetMapArrayY());
            if (role.isInTeam != false) {
                int x = role.getTargetMapArrayX();
                int y = role.getTargetMapArrayY();
                int[] target = role.popTarget();
                // 设置下一个目标并保持队形
                if (target != null) {
                    role.setMapArrayTarget(target[0], target[1]);
                    if (teamIndex < m_nTeam.length - 1) {
                        Player cRole = getTeamMumber(m_nTeam[teamIndex + 1][0], m_nTeam[teamIndex + 1][1]);
                        cRole.addTarget(x, y);
                    }
                }
            } else {
                role.stand();
            }
        }
    }

 /**
     * 设置特殊NPC跟踪镜头
     */
    public void setCameraNpc(NormalNpc normalNpc, boolean isDel) {
        cameraNpc = normalNpc;
        this.isDel = isDel;
    }

  /**
   * The leader gets globalRoute. Each later member gets the previous member's route shortened by
   * one step, and when that route is longer than 2 characters, a first step toward the previous
   * member's tile is prepended. Example: "R3U2" becomes "R1R3U1" for a follower one tile left of
   * the leader. Only the leader receives the script, so only it reports completion. Empty routes
   * are skipped.
   */
  public void setTeamRoute(boolean moveType, String globalRoute,
            int arb, SydeRaObjectX ksox) {
        cameraFocusStateNow = 1;

        int teamNumber = m_nTeam.length;
        String[] routes = new String[teamNumber];//得到路线
        routes[0] = globalRoute;

        int orignRoleMapX = 0,orignRoleMapY = 0;
        int roleMapX, roleMapY;
        player.setMoveSpeed(m_nRoleSpeedX / 2, m_nRoleSpeedY / 2);
        for (int f = 0; f < teamNumber; f++) {
            if (m_nTeam[f][0] == 0) {
                roleMapX = m_cTank[m_nTeam[f][1]].getMapArrayX();
                roleMapY = m_cTank[m_nTeam[f][1]].getMapArrayY();

                if (f != 0) {
                    //首先补上第一步开始与对象的路径
                    routes[f] = (routes[f - 1].length() > 2 ? getSpacingRoute(roleMapX, roleMapY, orignRoleMapX, orignRoleMapY) : "" )+ getNewRoute(routes[f - 1]);
                }
                if (routes[f] == null || routes[f] == "") {
                    continue;
                }
                m_cTank[m_nTeam[f][1]].setRoute(moveType, routes[f], f == 0 ? ksox : null);
                if (arb != -1) {
                    m_cTank[m_nTeam[f][1]].afterMoveAction = arb;
                }
                orignRoleMapX = roleMapX;
                orignRoleMapY = roleMapY;

            } else if (m_nTeam[f][0] == 1) {
                 roleMapX = m_cSoldier[m_nTeam[f][1]].getMapArrayX();
                 roleMapY = m_cSoldier[m_nTeam[f][1]].getMapArrayY();

                if (f != 0) {
                    //首先补上第一步开始与对象的路径
                    routes[f] = (routes[f - 1].length() > 2 ? getSpacingRoute(roleMapX, roleMapY, orignRoleMapX, orignRoleMapY) : "" )+ getNewRoute(routes[f - 1]);
                    System.out.println("11 =" + (routes[f-1].length() > 2? getSpacingRoute(roleMapX, roleMapY, orignRoleMapX, orignRoleMapY) : ""));

                }
                if (routes[f] == null || routes[f] == "") {
                    continue;
                }
                m_cSoldier[m_nTeam[f][1]].setRoute(moveType, routes[f], f == 0 ? ksox : null);
                if (arb != -1) {
                    m_cSoldier[m_nTeam[f][1]].afterMoveAction = arb;
                }
                orignRoleMapX = roleMapX;
                orignRoleMapY = roleMapY;
            }
        }

    }

    /**
     * Moves slot 1 and higher only. Members with nothing to do are set standing.
     */
    public void teamMove() {
        for (int f = 1; m_nTeam != null && f < m_nTeam.length; f++) {
            int iType = m_nTeam[f][0];
            int iId = m_nTeam[f][1];
            switch (iType) {
                case 0:
                    if ((m_cTank[iId] != null) && m_cTank[iId].isMove()) {
                        //移动
                        roleMove(m_cTank[iId], f);
                    } else if ((m_cTank[iId] != null) && !m_cTank[iId].isMove()) {
                        m_cTank[iId].stand();
                    }

                    break;
                case 1:
                    if ((m_cSoldier[iId] != null) && m_cSoldier[iId].isMove()) {
                        //移动
                        roleMove(m_cSoldier[iId], f);
                    } else if ((m_cSoldier[iId] != null) && !m_cSoldier[iId].isMove()) {
                        m_cSoldier[iId].stand();
                    }

                    break;
            }
        }

    }

   /**
    * Leaves the flying state by switching back to the walking sprite and keeping the facing
    * action.
    */
   public void toLand() {
        if (player.flyState != 0) {
            player.flyState = 0;
            int dir = player.getAction();
            Image image = getNpcImage("/role/actor1.png");
            player.setKSpriteX(Resource.getKSpriteX("/role/actor1.sprite", image));
            player.spriteX.setAction(dir);
        }
    }

    /**
     * Snaps the player onto its target and passes the new tile to the first follower. A script
     * tile takes priority over a random battle. Without either, input is read again at once so a
     * held key keeps walking without a pause.
     */
    public void toReturnControl() {
        player.setSite(player.getTargetX(), player.getTargetY());
        player.setMapArraySite(player.getTargetMapArrayX(), player.getTargetMapArrayY());
        addRoleTarget();
        setState(1);
        if (isHaveScriptTile(player.getMapArrayX(), player.getMapArrayY())) {
            toStand();
            touchScriptTile(player.getTargetMapArrayX(), player.getTargetMapArrayY());
        } else {
            if (randomBattle()) {
                toStand();
            } else {
                isEnterBattle = true;
                playerControl();
            }
        }
    }

    public void toStand() {
        player.stand();
    }

     /**
     * 触发盒子
     */
    public void touchBox(int x, int y) {
        for (int i = boxVector.size() - 1; i >= 0; i--) {
            Box box = (Box) boxVector.elementAt(i);

            if (box.getMapArrayX() == x && box.getMapArrayY() == y) {
                //清楚上一个对象的内存指针
                if (GameInformation.getBoxLabel(box.getId()) == false) {
                    if (boxKsox != null) {
                        BeginMidlet.clearSydeRaObjectX(boxKsox); //内存优化
                    }
                    System.out.println("scripte =" + box.getScriptName());
                    System.out.println("box id =" + box.getId());
                    boxKsox = Resource.getKSOX(box.getScriptName(), this);
                    if (boxKsox != null) {
                        saveState();
                        boxId=box.getId();
                        boxKsox.runMethods("touch");
                    }
                }
                break;
            }
        }
    }

    /**
     * Triggers the first NPC whose tile or rectangle covers the tile. The player's facing is
     * passed along first.
     */
    public void touchNormalNpc(int x, int y, int action) {
        for (int i = normalNpcVector.size() - 1; i >= 0; i--) {
            NormalNpc npc = (NormalNpc) normalNpcVector.elementAt(i);

            if (npc.getMapArrayX() == x && npc.getMapArrayY() == y) {
                saveState();
                NormalNpc.setPlayerAction(action);
                npc.runMethod("touch");
                break;
            } else if (x <= Math.max(npc.rectX, npc.rectX + npc.offsetX) && x >= Math.min(npc.rectX, npc.rectX + npc.offsetX)
                    && y <= Math.max(npc.rectY, npc.rectY + npc.offsetY) && y >= Math.min(npc.rectY, npc.rectY + npc.offsetY)) {
                saveState();
                NormalNpc.setPlayerAction(action);
                npc.runMethod("touch");
                break;
            }
        }
    }

    /**
     * Does nothing while player.stateNow is 1. Facing actions 1, 3, 2 and 0 look left, right, up
     * and down. A box is checked before an NPC. Touching either clears isEnterBattle, which holds
     * off random battles until toReturnControl resets it.
     */
    public void touchScript() {
        if (player.stateNow == 1) {
            return;
        }
        int x;
        int y;
        int action = player.getAction();
        switch (action) {
            case 1:
                x = player.getMapArrayX() - 1;
                y = player.getMapArrayY();
                break;
            case 3:
                x = player.getMapArrayX() + 1;
                y = player.getMapArrayY();
                break;
            case 2:
                x = player.getMapArrayX();
                y = player.getMapArrayY() - 1;
                break;
            case 0:
                x = player.getMapArrayX();
                y = player.getMapArrayY() + 1;
                break;
            default:
                return;
        }
        if (!isBoxCanPass(x, y)) {
            touchBox(x, y);
            isEnterBattle = false;
        } else if (!isNormalNpcCanPass(x, y)) {
            touchNormalNpc(x, y, action);
            isEnterBattle = false;
        }
    }

 /**
     * 触发脚本地块
     */
    public void touchScriptTile(int x, int y) {
        if (scriptTileKsox != null) {
            BeginMidlet.clearSydeRaObjectX(scriptTileKsox); //内存优化
            scriptTileKsox = null;
        }
        KEvent event = bgx.getEvent(x, y);
        if (event != null) {
            scriptTileKsox = Resource.getKSOX(event.getScript(), this);
        }
        if (scriptTileKsox == null) {
            for (int i = scriptTileVector.size() - 1; i >= 0; i--) {
                ScriptTile tile = (ScriptTile) scriptTileVector.elementAt(i);

                if (tile.mapX == x && tile.mapY == y) {
                    scriptTileKsox = Resource.getKSOX(tile.scriptName, this);
                    if (scriptTileKsox != null) {
                        saveState();
                        scriptTileKsox.runMethods("main");
                    }
                    break;
                }
            }
        } else {
            saveState();
            scriptTileKsox.runMethods("main");
        }
    }

}
