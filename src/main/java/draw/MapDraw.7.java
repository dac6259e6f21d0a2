package draw;
import Actor.Box;
import Actor.NormalNpc;
import Actor.Player;

import KBG.KBGX;
import KBG.KBGXNotify;
import KBG.KEvent;
import KBG.LoadObjectAble;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;
import basic.BeginMidlet;
import basic.Draw;
import basic.GameInformation;
import basic.IQuickSortCompare;
import basic.Resource;
import game.Soldier;
import game.Tank;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class MapDraw extends Draw implements KBGXNotify, LoadObjectAble, IQuickSortCompare, INativeAPI {
    public static MapDraw mapDraw;
    public static KBGX bgx;
    private static SydeRaObjectX boxKsox;
    private static SydeRaObjectX scriptTileKsox;
    public static Player player;
    public static Tank[] m_cTank;
    public static Soldier[] m_cSoldier;
    public static int[][] m_nTeam;
    public static int m_nRoleSpeedX = 6 * 1000, m_nRoleSpeedY = 6 * 1000;
    /////////////////////////////////////////////////////
    private static NormalNpc cameraNpc;
    private boolean isDel;
    /////////////////////////////////////////////////////

    private static Vector normalNpcVector = new Vector();
    private static Vector boxVector = new Vector();
    private static Vector scriptTileVector = new Vector();
    public static boolean isEnterBattle = true;

    private static int boxId;

    private static int cameraFocusStateNow;

    private static class ImageItem {
        Image image;
        String imageName;
    }

    ////////////////////////////////////
    public void roleMove(Player role, int teamIndex) {
        // Speeds are stored multiplied by 1000, so dividing by 1000 gives pixels per tick; 6000
        // moves 6 pixels. The min/max clamps keep the role from stepping past its target.
        if (role.getSiteX() < role.getTargetX()) {
            role.setSite(Math.min(role.getSiteX() + role.getMoveSpeedX() / 1000, role.getTargetX()), role.getSiteY());
            role.setAction(7);
        } else if (role.getSiteX() > role.getTargetX()) {
            role.setSite(Math.max(role.getSiteX() - role.getMoveSpeedX() / 1000, role.getTargetX()), role.getSiteY());
            role.setAction(5);
        }

        // The Y step runs after the X step in the same tick, so when both axes move, the Y action
        // replaces the X action.
        if (role.getSiteY() < role.getTargetY()) {
            int y = Math.min(role.getTargetY(), role.getSiteY() + role.getMoveSpeedY() / 1000);
            role.setSite(role.getSiteX(), y);
            role.setAction(4);
        } else if (role.getSiteY() > role.getTargetY()) {
            int y = Math.max(role.getTargetY(), role.getSiteY() - role.getMoveSpeedY() / 1000);
            role.setSite(role.getSiteX(), y);
            role.setAction(6);
        }
        //是否到位
        if (isArrive(role)) {
            // Snap exactly onto the target so the pixel position and the map cell agree before the
            // next target is chosen.
            role.setSite(role.getTargetX(), role.getTargetY());
            role.setMapArraySite(role.getTargetMapArrayX(), role.getTargetMapArrayY());
            if (role.isInTeam != false) {
                int x = role.getTargetMapArrayX();
                int y = role.getTargetMapArrayY();
                int[] detla = role.popTarget();
                // 设置下一个目标并保持队形
                if (detla != null) {
                    // The cell just reached goes to the next team member as its next target, so
                    // each follower walks the leader's path one cell behind. The last member has
                    // no follower.
                    role.setMapArrayTarget(detla[0], detla[1]);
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
  public void setTeamRoute(boolean moveType, String globalRoute,
            int arb, SydeRaObjectX ksox) {
        cameraFocusStateNow = 1;

        // Each m_nTeam row is {type, index}: type 0 indexes m_cTank and type 1 indexes m_cSoldier.
        // Row 0 is the leader.
        int teamNumber = m_nTeam.length;
        String[] routes = new String[teamNumber];//得到路线
        routes[0] = globalRoute;

        int orignRoleMapX = 0,orignRoleMapY = 0;
        int roleMapX, roleMapY;
        // This halves the stored speed, so 6000 becomes 3000, or 3 pixels per tick.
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
                // Only the leader gets the script object. Followers get null.
                m_cTank[m_nTeam[f][1]].setRoute(moveType, routes[f], f == 0 ? ksox : null);
                // When arb is -1, each member keeps its current afterMoveAction.
                if (arb != -1) {
                    m_cTank[m_nTeam[f][1]].afterMoveAction = arb;
                }
                // A skipped member leaves these unchanged, so the next member paths toward the
                // last member that got a route.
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
    public void teamMove() {
        // This starts at 1 because only followers are driven here. A null team does nothing.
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
   public void toLand() {
        if (player.flyState != 0) {
            player.flyState = 0;
            int dir = player.getAction();
            MapDraw mapDraw = BeginMidlet.mapDraw;
            Image image = getNpcImage("/role/actor1.png");
            player.setKSpriteX(Resource.getKSpriteX("/role/actor1.sprite", image));
            // This keeps the facing the player had before the sprite was swapped.
            player.spriteX.setAction(dir);
        }
    }

    public void toReturnControl() {
        player.setSite(player.getTargetX(), player.getTargetY());
        player.setMapArraySite(player.getTargetMapArrayX(), player.getTargetMapArrayY());
        addRoleTarget();
        setState(1);
        // A script tile on the arrival cell takes priority over a random battle check.
        if (isHaveScriptTile(player.getMapArrayX(), player.getMapArrayY())) {
            toStand();
            touchScriptTile(player.getTargetMapArrayX(), player.getTargetMapArrayY());
        } else {
            if (randomBattle()) {
                toStand();
            } else {
                // Battles are re-enabled only when control returns with no tile script and no
                // battle.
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
        // The search runs from the end, so the last-added box on a cell wins. Only that one is
        // handled.
        for (int i = boxVector.size() - 1; i >= 0; i--) {
            Box box = (Box) boxVector.elementAt(i);

            if (box.getMapArrayX() == x && box.getMapArrayY() == y) {
                //清楚上一个对象的内存指针
                if (GameInformation.getBoxLabel(box.getId()) == false) {
                    // The previous box script is released before a new one replaces it.
                    if (boxKsox != null) {
                        BeginMidlet.clearSydeRaObjectX(boxKsox); //内存优化
                    }
                    System.out.println("scripte =" + box.getScriptName());
                    System.out.println("box id =" + box.getId());
                    boxKsox = Resource.getKSOX(box.getScriptName(), this);
                    if (boxKsox != null) {
                        saveState();
                        // boxId is recorded only when the script loaded.
                        boxId=box.getId();
                        boxKsox.runMethods("touch");
                    }
                }
                break;
            }
        }
    }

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

    public void touchScript() {
        // Touching is ignored while the player is in state 1.
        if (player.stateNow == 1) {
            return;
        }
        int x;
        int y;
        int action = player.getAction();
        // Action 1 looks at x-1, 3 at x+1, 2 at y-1 and 0 at y+1. Any other action touches
        // nothing.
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
        // A blocking box has priority over a blocking NPC on the same cell.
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
        // The previous tile script is released first, so a failed load below leaves the field
        // null.
        if (scriptTileKsox != null) {
            BeginMidlet.clearSydeRaObjectX(scriptTileKsox); //内存优化
            scriptTileKsox = null;
        }
        KEvent event = bgx.getEvent(x, y);
        if (event != null) {
            scriptTileKsox = Resource.getKSOX(event.getScript(), this);
        }
        // The ScriptTile list is used only when the map has no event script at this cell.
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
