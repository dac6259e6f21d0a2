package draw;
import Actor.Arrow;
import Actor.Box;
import Actor.EnemyNpc;
import Actor.NPC;
import Actor.NormalNpc;
import Actor.Player;
import Actor.Shield;

import KBG.KBGX;
import KBG.KBGXNotify;
import KBG.LoadObjectAble;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;

import basic.BasicCanvas;
import basic.Draw;
import basic.IQuickSortCompare;
import basic.KSpriteX;
import basic.KUtils;
import basic.Resource;
import game.Equipment;
import game.Soldier;
import game.Tank;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapDraw extends Draw implements KBGXNotify, LoadObjectAble, IQuickSortCompare, INativeAPI{
	//静态
	public static KSpriteX shieldKspriteX;
	public static Player player;
	public static Shield shield;
	public static Image shieldImage;
	public static Vector shieldVector;
	public static int[][] m_nTeam; //队伍成员信息
	public static KBGX bgx;											//地图背景
	public static int stateNow;
	public static boolean isDrawLook;
	public static Soldier[] m_cSoldier;
	public static Tank[] m_cTank;
	public static String[] mapName; // 地图ID对名字
	public static int iCurActorNumber = 0;// 小人的数量
	public static int iCurTkActorNumber = 0;// 坦克的数量
	public static int indexRole = 0;
	public static boolean isIndex = true; // 判断是坦克还是小人
	public static Vector arrowVector = new Vector();// 普通攻击时小人的箭
	public static NPC[] npcArray; // 出现在地图上的某些物体数组
	public static Vector blastNpc = new Vector();
	public static boolean isB = false;
	public static SydeRaObjectX cameraWaitKsox;
	public static NPC plane;
	// 缓存用
	private static Vector normalNpcVector = new Vector(); // 普通npc
	private static Vector boxVector = new Vector(); // 储存盒子
	private static Vector targetVector = new Vector(); // 储存十字能量球
	private static Vector scriptTileVector = new Vector();							//脚本点缓存用
	public static KSpriteX pictureKsp;
	// 地图镜头移动时用
	private static int cameraFocusStateNow;
	private static NormalNpc cameraNpc;
	private static int step = 0;															//镜头移动步骤
	public static boolean isTouchEnemy = true;
	public Image blow;
	public KSpriteX blowKs;

	private static boolean playerControlAble;
	
	private int[][] carmeraTarget;
	private boolean isDel;
	private boolean m_bIsMenu;
	private int proccessPos;
	private int targetCount;
	
	public void callAPI1(SydeRaObjectX ksox, String functionName) {
		// The position of a name in the comma-separated list is its map id.
		if (functionName.equals("api1_setMapNameId"))
			mapName = KUtils.splitString(ksox.getString(), ',');
	}

	public void cameraMoveLogic() {
		if (cameraFocusStateNow == 1) {
			if (player != null) {
				int x = 0;
				int y = 0;
				// 取当前角色的坐标
				if (isIndex) {
					// In team mode indexRole selects a team row. Otherwise it indexes m_cSoldier
					// directly.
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
				// Dead zone around the screen centre, slightly right of it. With a 240x320 screen
				// and the view at 0,0, x must lie strictly between 108 and 156 and y strictly
				// between 124 and 196. Inside it the waiting script is released once and the
				// camera stays still.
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
					// The target is clamped at 0 before comparing, so a character near the top or
					// left edge can still count as arrived.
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
				// Popped positions are in tiles; 24 converts them to pixels.
				int x = pos[0] * 24;
				int y = pos[1] * 24;
				cameraMove(x, y);
				if (isArrive(x, y, pos)) {
					popTarget();
				}
			} else {
				// When no targets remain, the queue counters are reset and scripts may interrupt
				// again.
				setCameraFocusState(0);
				proccessPos = 0;
				targetCount = 0;
				SydeRaObjectX.isInterrupte = false;
			}
		}
	}

	public void clearShield() {
		shieldImage = null;
		shieldKspriteX = null;
		shieldVector.removeAllElements();
	}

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
		// Rows are {type, index}: type 0 is a tank and 1 is a soldier. The removed row is dropped
		// by copying into a new array one row shorter, and row 0 of the result becomes the player.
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
		player = getTeamMumber(m_nTeam[0][0], m_nTeam[0][1]);
	}

	public void delectScriptTile(String fileName) {

		// Iterates backwards so removing an entry does not skip the next one.
		for (int i = scriptTileVector.size() - 1; i >= 0; i--) {
			ScriptTile st = (ScriptTile) scriptTileVector.elementAt(i);
			if (st.scriptName.equals(fileName)) {
				scriptTileVector.removeElementAt(i);
			}
		}
	}

	public void drawArrow(Graphics g) {
		for (int i = arrowVector.size() - 1; i >= 0; i--) {
			Arrow arrow = (Arrow) arrowVector.elementAt(i);
			// Off-screen arrows neither move nor draw.
			if (!isOutScreen(arrow.getSiteX(), arrow.getSiteY(), arrow.getKSpriteX().getFrameWidth(), arrow.getKSpriteX().getFrameHeight())) {
				arrow.logic();
				arrow.paint(g, arrow.getSiteX() - bgx.getViewX(), arrow.getSiteY() - bgx.getViewY());
			}
		}
	}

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
			// The look flag stays on while any normal NPC still has a look sprite.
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

	public void drawPRI(Graphics g, int clazz, int index, int drawLayer,
			KBGX bgx) {
		drawPRItypeA(g, clazz, index, drawLayer, bgx);
	}

	public void drawPRItypeA(Graphics g, int clazz, int index, int drawLayer,
			KBGX bgx) {
		// All -1 marks the overlay pass, drawn over the map layers.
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
				// The array is re-sorted with this object as comparator on every layer pass,
				// before drawing.
				KUtils.quickSort(npcArray, 0, npcArray.length - 1, false, 0,
						this);
				for (int i = 0,len=npcArray.length; i < len; i++) {
					if ((npcArray[i] != null) && (npcArray[i].isShow)) {
						// Tanks are handled only on the map they belong to.
						if ((!(npcArray[i] instanceof Tank))
								|| (npcArray[i].m_sMapName.equals(bgx.name))) {

							// 有些敌人不能动，需要过滤一下
							if ((npcArray[i] instanceof EnemyNpc)) {
								// An EnemyNpc updates only while EnemyNpc.run is set, but it is
								// still drawn.
								if (EnemyNpc.run) {
									npcArray[i].logic();
								}
							} else {
								npcArray[i].logic();
							}
							
							if (!isOutScreen(npcArray[i].getSiteX(), npcArray[i].getSiteY(), npcArray[i].getKSpriteX().getFrameWidth(), npcArray[i].getKSpriteX().getFrameHeight())) {
								// These two ids on these two maps are not painted here. The sprite
								// is only kept in plane.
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

	public int getMapID(String map) {
		int mapId = -1;
		// Returns -1 when the name is unknown. mapName must have been set by api1_setMapNameId
		// first.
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
			// A route is pairs of a direction letter and a one-digit step count, e.g. "R1D3". Only
			// the last digit is read, so "R1D3" becomes "R1D2", "R1D1" becomes "R1", and "D1"
			// becomes "". A non-digit last character makes Integer.valueOf throw
			// NumberFormatException.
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
		// A horizontal difference wins over a vertical one, so only one single-step move is
		// returned. A positive difference means the sprite is right of or below the source. Equal
		// points give "".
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

	public void init(boolean init) {
		if (init) {
			drawStatus = 0;
			show = true;
			keyResponse = true;
			run = true;
		}
		cameraFocusStateNow = 0;
		// The arrays are rebuilt only for positive counts. Otherwise the previous ones stay.
		if (iCurActorNumber > 0) {
			m_cSoldier = new Soldier[iCurActorNumber];
		}
		if (iCurTkActorNumber > 0) {
			m_cTank = new Tank[iCurTkActorNumber];
		}
		// Room for 20 {x, y} camera targets.
		int[] a = { 20, 2 };
		carmeraTarget = (int[][]) Array.newInstance(Integer.TYPE, a);
		m_nTeam = null;
	}

	public void initBGX(String name) {
		System.out.println("initBGX :" + name);
		if (bgx != null) {
			// The old background and the shared KBGX.buf are released before the next map is
			// loaded.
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

	public boolean isHaveScriptTile(int x, int y) {
		boolean ok = true;

		// A tile counts when the map has an event there, or when a cached script tile has the same
		// coordinates.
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
	public boolean isMayRebuild() {
		boolean isTrue = true;
		// Returns true as soon as any equipment level differs from 9, including the soldier
		// carried by a tank. m_nTeam must be non-null.
		for (int k = 0; k < m_nTeam.length; k++) {
			switch (m_nTeam[k][0]) {
			case 0:
				Equipment[] eq = m_cTank[m_nTeam[k][1]].getEquipment();
				for (int j = 0; j < eq.length; j++) {
					if ((eq[j] != null) && (eq[j].m_nLevel != 9)) {
						return isTrue;
					}
				}
				int indexSoldier = m_cTank[m_nTeam[k][1]].getSoldier();
				if (indexSoldier != -1) {
					eq = m_cSoldier[indexSoldier].getEquipment();
					for (int j = 0; j < eq.length; j++) {
						if ((eq[j] != null) && (eq[j].m_nLevel != 9)) {
							return isTrue;
						}
					}
				}
				break;
			case 1:
				Equipment[] eqs = m_cSoldier[m_nTeam[k][1]].getEquipment();
				for (int j = 0; j < eqs.length; j++) {
					if ((eqs[j] != null) && (eqs[j].m_nLevel != 9)) {
						return isTrue;
					}
				}
				break;
			}
		}
		return false;
	}

	/**
	 * x is the horizontal centre and y the bottom of the sprite. The width argument is halved
	 * again here. The screen's right and bottom edges get a 24-pixel margin. Example: with viewX
	 * 100, screen width 240 and 32 passed in, anything with x below 84 or above 380 counts as
	 * outside.
	 */
	public boolean isOutScreen(int x, int y, int halfFrameWidth,
			int frameHeight) {
		// 不能偏移的太多了，根据参照点的不同，最好是设置判断的范围
		return ((halfFrameWidth / 2 + x) < bgx.getViewX())
				|| ((x - halfFrameWidth / 2) > (bgx.getViewX() + BasicCanvas.screenWidth + 24))
				|| (y < bgx.getViewY())
				|| ((y - frameHeight) > (bgx.getViewY() + BasicCanvas.screenHeight + 24));
	}

	public void key() {
		// An open menu takes all key input.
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

	private class ScriptTile {
		String scriptName;
		int mapX;
		int mapY;

		public ScriptTile(String scriptName, int mapX, int mapY) {
			this.scriptName = scriptName;
			this.mapX = mapX;
			this.mapY = mapY;
		}
	}
}
