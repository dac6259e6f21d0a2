package draw;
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
import KBG.LoadObjectAble;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;

import basic.BasicCanvas;
import basic.BeginMidlet;
import basic.Draw;
import basic.IQuickSortCompare;
import basic.KBGXLoad;
import basic.KDebug;
import basic.KSpriteX;
import basic.KUtils;
import basic.Resource;

import db.KDBTable;

import game.Battle;
import game.Equipment;
import game.Soldier;
import game.Tank;
import game.Tool;

import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class MapDraw extends Draw implements KBGXNotify,LoadObjectAble, IQuickSortCompare, INativeAPI {

	public int showMapTimes = 0;
	public String showMapName;
	public String playMap;
	public static Shield shield; //士兵与坦克
	public static Vector shieldVector ;
	public static Image shieldImage;
	public static KSpriteX shieldKspriteX;
	public static KBGX bgx;// 背景图
	public static NPC plane;// 飞机
	public static Vector threeLayerVector; //三层云彩
	private static short beginFrame,endFrame; //三层云彩间隔时间
	public short x1,x2,y1,y2;
	public static SydeRaObjectX cameraWaitKsox;
	private static Vector normalNpcVector = new Vector();
	private static Vector boxVector = new Vector();
	static int a;
	private int targetCount;
	private int [][] carmeraTarget;
	private static Vector enemyVector = new Vector();
	public static Vector arrowVector = new Vector();
	private static Vector targetVector = new Vector();
	public static Vector spriteVector = new Vector(); // Vector.Sprite
	public static Vector tagVector = new Vector(); // Vector.Tag
	public static int iCurActorNumber =0; // 当前人物追加的数量，用于头像位移
	public static int iCurTkActorNumber =0;// 坦克追加的数量，用于头像位移
	public static Image arrowImage;
	public static NPC[] npcArray; // 所有npc
	private static KBGXLoad load;
	private boolean isDel; // 临时删除cameraNpc
	private static KSpriteX ksp; // 当前npc精灵
	public static KSpriteX feeCodeKsp;
	public static KSpriteX mainMapKsp;
	public static KSpriteX pictureKsp;
	private static NormalNpc cameraNpc; // 摄像机的参考对象
	private static boolean isPlayerThree;
	public static int indexRole = 0;
	public static boolean isIndex = true;
	private static Vector npcImageVector = new Vector();
	private static Vector scriptTileVector = new Vector();
	private static SydeRaObjectX boxKsox;
	private static int boxId;
	public static Player player; // 角色
	private static int keyTouchType = MapDraw.TOUCH_TYPE_B;
	/**
	 * Speeds are in thousandths of a pixel per frame: 6 * 1000 moves 6 pixels.
	 */
	public static int m_nRoleSpeedX = 6 * 1000;
	public static int m_nRoleSpeedY = 6 * 1000;
	private static int step = 0;
	private int tempStep; // 移动的时候尽量步调一致
	private static int delayTime = 0;
	private static int timeSpace = 10;
	private static byte moveDirX =1,moveDirY =1; //云彩的移动方向
	public static Vector blastNpc = new Vector();
	public static boolean touchEnemy = true;
	public static boolean isTouchEnemy = true;
	public static boolean isEnterBattle = true;
	public static final int CAMERA_NULL = 0;
	public static final int CAMERA_FOCUS_PLAYER = 1;
	public static final int CAMERA_FOCUS_NPC = 2;
	public static final int CAMERA_MOVE = 3;
	public static final int COMPARE_OBJ = 0;
	private int m_nPullId;
	private int m_nPullFocus;
	private int m_nPullType;
	private static final int TOUCH_TYPE_A = 1;
	private static final int TOUCH_TYPE_B = 2;
	public static final int MOVE_SPEED_SLOW = 3 * 1000;
	public static final int MOVE_SPEED_NORMAL = 6 * 1000;
	public static final int MOVE_SPEED_FAST = 12 * 1000;
	public static final int STATE_PLAYER_CONTROL = 1;
	public static final int STATE_PLAYER_MOVE = 2;
	public static final int STATE_NULL = 0;
	public static int stateNow = STATE_NULL;
	private static int stateNowTemp = STATE_NULL;
	public static int cameraMoveSpeedX = MOVE_SPEED_FAST;
	public static int cameraMoveSpeedY = MOVE_SPEED_FAST;
	private boolean m_bIsMenu;
	public static Soldier[] m_cSoldier;
	public static Tank[] m_cTank;
	public static boolean bIsTeamMove = false;
	public static boolean bMustOnTeam = false;
	public static boolean bStopOnTeam = false;
	public static int m_nTow[] ;
	public static int[][] m_nTeam;
	public static int[][] m_nTempTeam;
	public static boolean isB = false;
	public static boolean isDrawLook = false;
	public static String mapPathName;
	private static int cameraFocusStateNow = CAMERA_NULL;
	private static int cameraFocusStateNowTemp = CAMERA_NULL;
	public Vector blowDraw = new Vector();
	public Image blow;
	public KSpriteX blowKs;
	public boolean isPlayBlow = false;
	public byte delay = 0;
	public byte times = 2;
	public short offsetHP = -10;
	public static MapDraw mapDraw;
	boolean rest;
	private static boolean playerControlAble;
	private int proccessPos;
	private boolean isRunlogic = true;
	private boolean isStopPoint = true;
	private boolean m_bIsMenuCount = false;
	private byte menuCount = 0;
	int randomNum = 99;

	public static String[] mapName;
	
	private static SydeRaObjectX scriptTileKsox;
	
	private String[] battleMapName ;
	public MapDraw() {
		// Keeps the latest instance in the static mapDraw.
		mapDraw=this;
		if (battleMapName == null) {
			// The enemy layout table is static and opened only once, then shared by all instances.
			if (Battle.m_dbEnemyLayout == null) {
				try {
					Battle.m_dbEnemyLayout = KDBTable
							.openDB("/data/EnemyLayout.db");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Column 1 of the enemy layout table supplies the battle map names.
			battleMapName =  (String[]) Battle.m_dbEnemyLayout.getColumIndex(1);
		}
	}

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
			// Releases the sprite before dropping the reference.
			ksp.release();
			ksp = null;
		}

		isPlayerThree = false;
	}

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
		// Also resets carried tools and money, so this is a full party reset, not just a map
		// reset.
		Player.clearTool();
		Player.m_nMoney = 0;
	}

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

	public static void delNpcImage(Image image) {
		int size = npcImageVector.size();
		for (int i = 0; i < size; i++) {
			ImageItem imageItem = (ImageItem) npcImageVector.elementAt(i);
			// Matches by reference, and only the first entry holding this image is removed.
			if (imageItem.image == image) {
				npcImageVector.removeElementAt(i);
				break;
			}
		}
	}

	public static void addNormalNpc(NormalNpc npc) {
		normalNpcVector.addElement(npc);
		resetNpcArray();
	}

	public static void delNormalNpc(int id) {
		// Removes every npc with this id. Unlike addNormalNpc and delBox, it does not rebuild
		// npcArray.
		for (int i = normalNpcVector.size() - 1; i >= 0; i--) {
			NormalNpc npc = (NormalNpc) normalNpcVector.elementAt(i);
			if (npc.getId() == id) {
				normalNpcVector.removeElementAt(i);
			}
		}
	}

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

	public static void delBox(int id) {
		// Only the first box with a matching id is removed.
		for (int i = boxVector.size() - 1; i >= 0; i--) {
			Box box = (Box) boxVector.elementAt(i);
			if (box.getId() == id) {
				boxVector.removeElementAt(i);
				break;
			}
		}
		resetNpcArray();
	}

	private void callNpcAPI(SydeRaObjectX ksox, String cmdName,
			boolean readSuper) {
		// The npc id is the first script argument. If no npc has that id, only the id has been
		// read from ksox before returning.
		int id = ksox.getInt();
		NormalNpc npc = getNormalNpc(id);
		if (npc == null) {
			KDebug.printf("setNpc id :" + id);
			KDebug.printf(new StringBuilder(String.valueOf(cmdName)).append(
					" wrong:").append(id).toString());
			return;
		}
		// Attaches the calling script to the npc before callAPI runs.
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
		// Types 0 and 2 make tools, types 1 and 3 make equipment. Any other type adds nothing, yet
		// the notice still shows with an empty name.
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
			// An upgraded item is copied into a fresh Equipment after the level change, and that
			// copy is what gets added.
			if (level != 0) {
				equipment.updata(true, level);
				Equipment copy = new Equipment();
				equipment.sleepCopy(copy);
				equipment = copy;
			}
			// The same instance is passed count times.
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
		// Ring buffer: targetCount keeps growing and the modulo wraps the slot. With 4 slots, the
		// fifth target overwrites slot 0.
		carmeraTarget[targetCount % carmeraTarget.length][0] = x;
		carmeraTarget[targetCount % carmeraTarget.length][1] = y;
		targetCount++;
	}

	/**
	 * 多角色时，可以同时跟随的先行对象
	 */
	public static void addRoleTarget() {
		// Needs m_nTeam set. Only the second member is given the first member's target cell to
		// follow.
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
		// Walks backwards so removing entry i does not shift entries that are still to be checked.
		if (m_nTeam != null) {
			for (int i = m_nTeam.length - 1; i >= 0; i--) {
				int nType = m_nTeam[i][0];
				int nIdentity = m_nTeam[i][1];
				// Type 0 entries index m_cTank. A soldier id of -1 means no driver, so the tank
				// leaves the team.
				if (nType == 0 && m_cTank[nIdentity].getSoldier() == -1) {
					m_cTank[nIdentity].m_bIsPull = false;
					m_cTank[nIdentity].isInTeam = false;
					m_cTank[nIdentity].stand();
					// Snaps the tank onto its pending target, in pixels and in map cells, so it
					// stops on a whole cell.
					m_cTank[nIdentity].setSite(m_cTank[nIdentity].getTargetX(), m_cTank[nIdentity].getTargetY());
					m_cTank[nIdentity].setMapArraySite(m_cTank[nIdentity].getTargetMapArrayX(), m_cTank[nIdentity].getTargetMapArrayY());
					int[][] oldTeam = m_nTeam;
					m_nTeam = null;
					// Rebuilds the team one row shorter. The row arrays are copied by reference,
					// so the new array's own rows are replaced.
					m_nTeam = new int[oldTeam.length - 1][2];
					if (i == oldTeam.length - 1) {
						System.arraycopy(oldTeam, 0, m_nTeam, 0, oldTeam.length - 1);
					} else {
						System.arraycopy(oldTeam, 0, m_nTeam, 0, i);
						System.arraycopy(oldTeam, i + 1, m_nTeam, i, oldTeam.length - 1 - i);
					}
				}
			}
			// Shields are refreshed once after all removals, not per removed tank.
			upDateShield();
		}
	}


	public static void addShield() {
		try {
			// If the image fails to load, the error is only printed and the sprite is built with
			// whatever shieldImage holds.
			if (shieldImage==null) {
				shieldImage = Image.createImage("/role/shield.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (shieldKspriteX==null) {
			shieldKspriteX = Resource.getKSpriteX("/role/shield.sprite", shieldImage);
		}
		// Empties the previous list before replacing it, so old shields do not stay reachable
		// through other holders of that list.
		if (shieldVector!=null) {
			shieldVector.removeAllElements();
		}

		shieldVector = new Vector();
		// Needs m_nTeam set. Each shield gets its own KSpriteX built from the shared template, so
		// the shields animate independently.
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
	


	public static void addThreeLayer(KSpriteX sourceKsp){
		// Called once per frame. After more than timeSpace frames, it picks a new interval between
		// beginFrame and endFrame and spawns a batch of clouds.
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
				// Clouds starting more than 10 pixels from both side edges enter at the top edge
				// when moving down, else at the bottom edge. Clouds near a side edge get a random
				// height.
				tl.setSite(skyPoint, (skyPoint>10 && skyPoint<(BasicCanvas.screenWidth-10))?
						((moveDirY>0)?0:BasicCanvas.screenHeight):KUtils.getRandomNum(0, BasicCanvas.screenHeight));
				threeLayerVector.addElement(tl);
			}	
		}
	}

  
	public static void alterTeamHp(int lessHP){
		// Starts at index 1, so the first team member is never changed. A negative lessHP deals
		// damage. Results are clamped to 0..max: armour 5 with lessHP -8 becomes 0.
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
	 * Clamps the target view origin to the map, with tiles 24 pixels square, then steps the view
	 * toward it by at most one speed step per axis per call. Speeds are in thousandths of a pixel,
	 * so MOVE_SPEED_FAST (12000) moves 12 pixels. With 40 columns and a 240-pixel screen, cx is
	 * capped at 40*24-240 = 720. A map smaller than the screen gives a negative cap, which the
	 * max() raises to 0. Returns the clamped target, not the current view.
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

	private static class ImageItem {
		Image image;
		String imageName;
	}

}
