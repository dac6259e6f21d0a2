/*
 * Runs a scripted map NPC as a small state machine driven by the per-frame logic() call: idle (0),
 * following a route string (1), walking tile by tile toward a goal (2), or wandering between
 * random points from a list (3). Script commands arrive through callAPI, which sets the route,
 * goal or wander data and switches the state. When a walk is marked as waiting, the script object
 * is held in routeWaitKsox and released only on arrival. Positions live both as map tiles
 * (mapArrayX/Y) and as pixels (siteX/Y), linked by setMapArrayTarget and setNpcMapArray, and
 * exportData and importData save and restore the movement state in one fixed order.
 */
package Actor;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;

import basic.KDebug;
import basic.KFile;
import basic.KSpriteX;
import basic.KUtils;
import basic.Resource;

import draw.MapDraw;

import javax.microedition.lcdui.Graphics;

/**
 * A map NPC whose movement is driven by script calls through callAPI and advanced one tick per
 * logic() call; the fields below hold the state of each movement mode.
 */
public class NormalNpc
extends NPC
implements INativeAPI {
    public KSpriteX npcLookSpriteX;
    /**
     * Two-character route steps, each a direction letter followed by a single digit, as split by
     * setRoute.
     */
    private String[] routeArray;
    public int iType;
    /**
     * One of STATE_NORMAL, STATE_ROUTE, STATE_ASTAR or STATE_MOVE; logic() dispatches on it.
     */
    public int stateNow;
    /**
     * Holds stateNow while saveState has forced the NPC idle, so returnNormal can restore it.
     */
    public int stateTemp;
    public static final int STATE_NORMAL = 0;
    private static final int ROUTE_JUDGE = 1;
    private static final int ROUTE_MOVE = 2;
    /**
     * Route sub-state: ROUTE_JUDGE reads the next step, ROUTE_MOVE slides the pixels toward the
     * step's target.
     */
    private int routeState;
    private int routeIndex;
    public static final int STATE_ROUTE = 1;
    private static final int ASTAR_JUDGE = 1;
    private static final int ASTAR_MOVE = 2;
    /**
     * Sub-state shared by the goal walk and wandering: ASTAR_JUDGE picks the next tile, ASTAR_MOVE
     * slides toward it.
     */
    private int aStarState;
    public static final int STATE_ASTAR = 2;
    public static final int STATE_MOVE = 3;
    public static final int TYPE_NPC = 0;
    public static final int TYPE_ACTOR = 1;
    public static final int TYPE_TKACTOR = 2;
    public static final int TYPE_Soldier = 3;
    private int aStarTargetX;
    private int aStarTargetY;
    /**
     * Candidate wander destinations in tiles, filled pairwise by the setMove command; logic()
     * picks one index at random for both arrays.
     */
    private short[] moveX;
    private short[] moveY;
    /**
     * Number of idle frames counted in state 0 before the next wander starts.
     */
    private short delayStep;
    private short frameNum;
    public int everyStepNum;
    /**
     * Speeds are in thousandths of a pixel per frame; the movement code divides by 1000, so the
     * default 6000 moves 6 pixels each frame.
     */
    public int speedX;
    public int speedY;
    /**
     * Tile the NPC is currently heading for; targetX and targetY hold its pixel form.
     */
    int targetMapArrayX;
    int targetMapArrayY;
    int targetX;
    int targetY;
    public int totalStepNum;
    public int curStepNum;
    /**
     * Pixel offset of the look sprite from the view position passed to paintLook; the default
     * draws it 42 pixels above.
     */
    public int lookX;
    public int lookY;
    /**
     * Tile the NPC has just left, so getValue can refuse to step straight back onto it.
     */
    private int oldX;
    private int oldY;
    /**
     * True while saveState has paused the NPC; it stops the wander timer in logic() state 0.
     */
    public boolean isNotRun;
    /**
     * Action to apply when a walk ends, or -1 for none; it is cleared back to -1 after use.
     */
    public int afterMoveAction;
    /**
     * Wander sub-state: 2 means a new random destination must be picked, 1 means one has been
     * picked and is being walked to.
     */
    private short inteRouteState;
    public KSpriteX pictureKsp;
    /**
     * Facing of the player shared by all NPCs, read by the faceToPlayer and backToPlayer commands.
     */
    public static int playerAction;

    /**
     * Starts with 6-pixel speed, the look sprite above the head, no pending action and one step
     * per route entry.
     */
    public NormalNpc() {
        this.speedX = 6000;
        this.speedY = 6000;
        this.lookX = 0;
        this.lookY = -42;
        this.afterMoveAction = -1;
        this.iType = 0;
        this.curStepNum = 0;
        this.everyStepNum = 1;
        this.totalStepNum = 0;
    }

    /**
     * Undoes saveState by restoring the saved state and letting the wander timer run again.
     */
    private void returnNormal() {
        this.stateNow = this.stateTemp;
        this.isNotRun = false;
    }

    /**
     * Pauses the NPC in the idle state while remembering the current state; calling it twice in a
     * row loses the first saved state, since stateTemp is then overwritten with 0.
     */
    private void saveState() {
        this.stateTemp = this.stateNow;
        this.stateNow = 0;
        this.isNotRun = true;
    }

    public static void setPlayerAction(int action) {
        NormalNpc.playerAction = action;
    }

    /**
     * Walks toward aStarTargetX/Y one tile at a time: the judge phase either finishes or picks the
     * neighbouring tile, and the move phase slides the pixels there before judging again.
     */
    public void aStarLogic() {
        if (this.aStarState == 1) {
            // Arrival: go idle, free any waiting script, stand still, mark the wanderer as ready
            // for a new destination and apply the pending action.
            if (this.mapArrayX == this.aStarTargetX && this.mapArrayY == this.aStarTargetY) {
                this.setState(0);
                if (this.routeWaitKsox != null) {
                    this.routeWaitKsox.setWait(true);
                    this.routeWaitKsox = null;
                    MapDraw.bIsTeamMove = false;
                }
                this.stand();
                this.inteRouteState = 2;
                if (this.afterMoveAction != -1) {
                    this.setAction(this.afterMoveAction);
                    this.afterMoveAction = -1;
                }
                if (MapDraw.player != null) {
                    // Puts the player's speed back to the map's role speed once this walk ends.
                    MapDraw.player.setMoveSpeed(MapDraw.m_nRoleSpeedX, MapDraw.m_nRoleSpeedY);
                }
            } else {
                this.setBestTarget(this.mapArrayX, this.mapArrayY, this.aStarTargetX, this.aStarTargetY);
            }
        } else if (this.aStarState == 2) {
            // Each axis moves at most speed/1000 pixels and is clamped so it never passes the
            // target; for example siteX 50 toward 60 at speed 6000 goes 56, then 60.
            if (this.siteX < this.targetX) {
                this.siteX = Math.min(this.siteX + this.speedX / 1000, this.targetX);
            } else if (this.siteX > this.targetX) {
                this.siteX = Math.max(this.siteX - this.speedX / 1000, this.targetX);
            }
            if (this.siteY < this.targetY) {
                this.siteY = Math.min(this.targetY, this.siteY + this.speedY / 1000);
            } else if (this.siteY > this.targetY) {
                this.siteY = Math.max(this.targetY, this.siteY - this.speedY / 1000);
            }
            if (this.siteX == this.targetX && this.siteY == this.targetY) {
                // Remember the tile being left before updating the tile position, so the next
                // choice will not step back onto it.
                this.oldX = this.mapArrayX;
                this.oldY = this.mapArrayY;
                this.setMapArraySite(this.targetMapArrayX, this.targetMapArrayY);
                this.aStarState = 1;
                // Judge at once in the same frame so no frame is lost between steps; this
                // recursion goes only one level deep because the judge phase does not call back
                // in.
                this.aStarLogic();
            }
        }
    }

    /**
     * Dispatches a script command by name, reading its arguments from ksox with getString, getInt
     * and getBoolean in the order each branch shows.
     */
    @Override
    public void callAPI(SydeRaObjectX ksox, String name) {
        System.out.println(new StringBuffer().append("NormalNpc callApi:").append(name).toString());
        if (name.equals("addToMap")) {
            MapDraw.addNormalNpc(this);
        } else if (name.equals("initKSpriteX")) {
            // Action name is read before the resource directory; once the sprite is set, a script
            // waiting in tempKsox is released.
            String actionName = ksox.getString();
            String dir = ksox.getString();
            this.setKSpriteX(Resource.getKSpriteX(dir, actionName));
            if (this.tempKsox != null) {
                this.tempKsox.setWait(true);
                this.tempKsox = null;
            }
        } else if (name.equals("initHeadPic")) {
            String actionName = ksox.getString();
            String dir = ksox.getString();
            this.pictureKsp = Resource.getKSpriteX(dir, actionName);
        } else if (name.equals("setRect")) {
            // Arguments come in the order offsetY, offsetX, rectY, rectX.
            this.offsetY = (short)ksox.getInt();
            this.offsetX = (short)ksox.getInt();
            this.rectY = (short)ksox.getInt();
            this.rectX = (short)ksox.getInt();
        } else if (name.equals("faceToPlayer")) {
            this.isWait = false;
            // Maps player facing 0 to 3 onto standing up, right, down and left; any other value
            // leaves the action as it was.
            switch (NormalNpc.playerAction) {
                case 0: {
                    this.setAction(ACTION_STAND_UP);
                    break;
                }
                case 1: {
                    this.setAction(ACTION_STAND_RIGHT);
                    break;
                }
                case 2: {
                    this.setAction(ACTION_STAND_DOWN);
                    break;
                }
                case 3: {
                    this.setAction(ACTION_STAND_LEFT);
                    break;
                }
            }
        } else if (name.equals("backToPlayer")) {
            this.isWait = false;
            // Uses the player's action value itself as this NPC's action.
            this.setAction(NormalNpc.playerAction);
        } else if (name.equals("setAction")) {
            this.isWait = false;
            this.setAction(ksox.getInt());
        } else if (name.equals("playAction")) {
            // Registers ksox as waiting before starting the action.
            this.setKsoxWait(ksox);
            this.setAction(ksox.getInt());
        } else if (name.equals("getId")) {
            ksox.setRetVal(this.ownId);
        } else if (name.equals("setRoute")) {
            boolean wait = ksox.getBoolean();
            String route = ksox.getString();
            // An odd length is logged and ignored; otherwise "d3r2" becomes the steps "d3" and
            // "r2", walked from the first.
            int strLen = route.length();
            if (strLen % 2 == 0) {
                int strNumLen = strLen / 2;
                this.routeArray = new String[strNumLen];
                for (int i = 0; i < strNumLen; ++i) {
                    this.routeArray[i] = route.substring(i * 2, i * 2 + 2);
                }
                this.routeIndex = 0;
                this.routeState = 1;
                this.setState(1);
                if (wait) {
                    this.routeWaitKsox = ksox;
                    // setWait(false) holds the script here until routeLogic calls setWait(true) at
                    // the end of the route.
                    this.routeWaitKsox.setWait(false);
                } else {
                    this.routeWaitKsox = null;
                }
            } else {
                KDebug.printf(new StringBuffer().append("setRoute wrong:").append(route).toString());
            }
        } else if (name.equals("moveTo")) {
            // Reads the action to apply on arrival, the wait flag, then the goal tile with Y
            // before X.
            this.afterMoveAction = ksox.getInt();
            boolean waitFlag = ksox.getBoolean();
            this.aStarTargetY = ksox.getInt();
            this.aStarTargetX = ksox.getInt();
            if (waitFlag) {
                this.routeWaitKsox = ksox;
                this.routeWaitKsox.setWait(false);
            } else {
                this.routeWaitKsox = null;
            }
            this.setState(2);
            this.aStarState = 1;
        } else if (name.equals("setMove")) {
            // Reads the idle delay, the number of destinations, then each destination as Y
            // followed by X; inteRouteState 2 makes logic() pick one on the first wander frame.
            this.delayStep = (short)ksox.getInt();
            this.frameNum = 0;
            this.inteRouteState = 2;
            int arrayMaxLength = ksox.getInt();
            this.moveX = new short[arrayMaxLength];
            this.moveY = new short[arrayMaxLength];
            for (int i = 0; i < arrayMaxLength; ++i) {
                this.moveY[i] = (short)ksox.getInt();
                this.moveX[i] = (short)ksox.getInt();
            }
            this.setState(3);
            this.aStarState = 1;
        } else if (name.equals("setSpeed")) {
            // Y speed is read before X speed.
            this.speedY = ksox.getInt();
            this.speedX = ksox.getInt();
        } else if (name.equals("returnNormal")) {
            this.returnNormal();
        } else if (name.equals("saveState")) {
            this.saveState();
        } else if (name.equals("setPass")) {
            this.isPass = ksox.getBoolean();
        } else if (name.equals("runNPCMethod")) {
            // Lets the current script continue, then runs the named method on the NPC with the
            // given id and hands it this script object; if no such NPC exists the script is put
            // back into waiting.
            ksox.setWait(false);
            String method = ksox.getString();
            int npcId = ksox.getInt();
            NormalNpc npc = MapDraw.getNormalNpc(npcId);
            if (npc != null) {
                npc.runMethod(method);
                npc.setSuperSydeRaObjectX(ksox);
            } else {
                ksox.setWait(true);
            }
        } else if (name.equals("runSuperKsp") && this.tempKsox != null) {
            this.tempKsox.setWait(true);
            this.tempKsox = null;
        }
    }

    @Override
    public void exportData(KFile file) throws Exception {
        super.exportData(file);
        file.writeInt(this.ownId);
        file.writeInt(this.stateNow);
        file.writeInt(this.aStarState);
        file.writeInt(this.aStarTargetX);
        file.writeInt(this.aStarTargetY);
        file.writeInt(this.speedX);
        file.writeInt(this.speedY);
        file.writeInt(this.targetX);
        file.writeInt(this.targetY);
        file.writeInt(this.targetMapArrayX);
        file.writeInt(this.targetMapArrayY);
        file.writeInt(this.lookX);
        file.writeInt(this.lookY);
        file.writeInt(this.oldX);
        file.writeInt(this.oldY);
        file.writeInt(this.afterMoveAction);
    }

    @Override
    public int getId() {
        return this.ownId;
    }

    /**
     * Scores a tile by ten times its Manhattan distance to the aim, e.g. (3,4) toward (5,7) gives
     * 20+30=50; the tile just left scores Integer.MAX_VALUE.
     */
    public int getValue(int startX, int startY, int aimX, int aimY) {
        int value = Math.abs(startX - aimX) * 10 + Math.abs(startY - aimY) * 10;
        if (startX == this.oldX && startY == this.oldY) {
            value = Integer.MAX_VALUE;
        }
        return value;
    }

    @Override
    public void importData(KFile file) throws Exception {
        super.importData(file);
        this.ownId = file.readInt();
        this.stateNow = file.readInt();
        this.aStarState = file.readInt();
        this.aStarTargetX = file.readInt();
        this.aStarTargetY = file.readInt();
        this.speedX = file.readInt();
        this.speedY = file.readInt();
        this.targetX = file.readInt();
        this.targetY = file.readInt();
        this.targetMapArrayX = file.readInt();
        this.targetMapArrayY = file.readInt();
        // Places the NPC directly on the tile it was heading for, so a half-finished step resumes
        // from its destination.
        this.siteX = this.targetX;
        this.siteY = this.targetY;
        this.mapArrayX = this.targetMapArrayX;
        this.mapArrayY = this.targetMapArrayY;
        this.lookX = file.readInt();
        this.lookY = file.readInt();
        this.oldX = file.readInt();
        this.oldY = file.readInt();
        this.afterMoveAction = file.readInt();
    }

    @Override
    public void logic() {
        super.logic();
        switch (this.stateNow) {
            // Idle: after the subclass hook, an NPC with wander points counts frames up to
            // delayStep and then switches to wandering; saveState stops this count through
            // isNotRun.
            case 0: {
                this.normalLogic();
                if (this.isNotRun || this.moveX == null || this.moveY == null) break;
                ++this.frameNum;
                if (this.frameNum >= this.delayStep) {
                    this.frameNum = 0;
                    this.setState(3);
                }
                this.aStarState = 1;
                break;
            }
            case 1: {
                this.routeLogic();
                break;
            }
            case 2: {
                this.aStarLogic();
                break;
            }
            case 3: {
                // When a new destination is due, choose a random entry from the wander list, then
                // walk to it with the same logic as a goal walk.
                if (this.inteRouteState == 2) {
                    if (this.moveX != null && this.moveY != null) {
                        int index = KUtils.genRand(0, this.moveX.length - 1);
                        this.aStarTargetX = this.moveX[index];
                        this.aStarTargetY = this.moveY[index];
                    }
                    this.inteRouteState = 1;
                }
                this.aStarLogic();
                break;
            }
        }
    }

    /**
     * Java-side form of the moveTo command: it sets the pending action, the goal tile and the
     * waiting script, then starts the walk.
     */
    public void moveTo(int destX, int destY, boolean isWait, int action, SydeRaObjectX ksox) {
        this.afterMoveAction = action;
        this.aStarTargetY = destY;
        this.aStarTargetX = destX;
        if (isWait) {
            this.routeWaitKsox = ksox;
            this.routeWaitKsox.setWait(false);
        } else {
            this.routeWaitKsox = null;
        }
        this.setState(2);
        this.aStarState = 1;
    }

    /**
     * Hook run every idle frame; empty here.
     */
    public void normalLogic() {
    }

    /**
     * Draws the look sprite relative to the view position; setLook must have been called first
     * because there is no null check here.
     */
    public void paintLook(Graphics g, int viewX, int viewY) {
        this.npcLookSpriteX.update();
        this.npcLookSpriteX.paint(g, this.lookX + viewX, this.lookY + viewY);
    }

    public void releaseScript() {
    }

    /**
     * Steps through routeArray: the judge phase turns the current entry into a facing or a target
     * tile, and the move phase slides toward it and returns to judge.
     */
    public void routeLogic() {
        if (this.routeState == 1) {
            // Route finished: go idle, release a waiting script and the player's speed, stand, and
            // apply the pending action.
            if (this.routeIndex >= this.routeArray.length) {
                this.setState(0);
                if (this.routeWaitKsox != null) {
                    this.routeWaitKsox.setWait(true);
                    this.routeWaitKsox = null;
                    if (MapDraw.player != null) {
                        MapDraw.player.setMoveSpeed(MapDraw.m_nRoleSpeedX, MapDraw.m_nRoleSpeedY);
                    }
                }
                this.stand();
                if (this.afterMoveAction != -1) {
                    this.setAction(this.afterMoveAction);
                    this.afterMoveAction = -1;
                }
            } else {
                System.out.println(this.routeIndex);
                System.out.println(this.routeArray[this.routeIndex].charAt(1));
                char routeChar = this.routeArray[this.routeIndex].charAt(0);
                // Subtracting 48, the character code of '0', turns the digit into a step count;
                // any non-digit falls outside 0 to 9 and is logged, and routeIndex does not move
                // past it.
                int num = this.routeArray[this.routeIndex].charAt(1) - 48;
                this.totalStepNum = num;
                this.curStepNum = num;
                this.everyStepNum = num;
                if (num >= 0 && num <= 9) {
                    switch (routeChar) {
                        case 'd': 
                        case 'D': {
                            // A zero count only turns the NPC to face that way and goes on to the
                            // next entry.
                            if (num == 0) {
                                this.setAction(ACTION_STAND_DOWN);
                                ++this.routeIndex;
                                break;
                            }
                            this.setAction(ACTION_WALK_DOWN);
                            // The target lies the whole count of tiles away in one straight line,
                            // e.g. "d3" from tile (4,2) aims at (4,5).
                            this.setMapArrayTarget(this.getMapArrayX(), this.getMapArrayY() + this.everyStepNum);
                            this.routeState = 2;
                            break;
                        }
                        case 'u': 
                        case 'U': {
                            if (num == 0) {
                                this.setAction(ACTION_STAND_UP);
                                ++this.routeIndex;
                                break;
                            }
                            this.setAction(ACTION_WALK_UP);
                            this.setMapArrayTarget(this.getMapArrayX(), this.getMapArrayY() - this.everyStepNum);
                            this.routeState = 2;
                            break;
                        }
                        case 'l': 
                        case 'L': {
                            if (num == 0) {
                                this.setAction(ACTION_STAND_LEFT);
                                ++this.routeIndex;
                                break;
                            }
                            this.setAction(ACTION_WALK_LEFT);
                            this.setMapArrayTarget(this.getMapArrayX() - this.everyStepNum, this.getMapArrayY());
                            this.routeState = 2;
                            break;
                        }
                        case 'r': 
                        case 'R': {
                            if (num == 0) {
                                this.setAction(ACTION_STAND_RIGHT);
                                ++this.routeIndex;
                                break;
                            }
                            this.setAction(ACTION_WALK_RIGHT);
                            this.setMapArrayTarget(this.getMapArrayX() + this.everyStepNum, this.getMapArrayY());
                            this.routeState = 2;
                            break;
                        }
                        default: {
                            KDebug.printf(new StringBuffer().append("routeLogic dir wrong:").append(this.routeArray[this.routeIndex]).toString());
                            break;
                        }
                    }
                } else {
                    KDebug.printf(new StringBuffer().append("routeLogic step wrong:").append(this.routeArray[this.routeIndex]).toString());
                }
            }
        } else if (this.routeState == 2) {
            if (this.siteX < this.targetX) {
                this.siteX = Math.min(this.siteX + this.speedX / 1000, this.targetX);
            } else if (this.siteX > this.targetX) {
                this.siteX = Math.max(this.siteX - this.speedX / 1000, this.targetX);
            }
            if (this.siteY < this.targetY) {
                this.siteY = Math.min(this.targetY, this.siteY + this.speedY / 1000);
            } else if (this.siteY > this.targetY) {
                this.siteY = Math.max(this.targetY, this.siteY - this.speedY / 1000);
            }
            // Unlike the goal walk, the route pushes each pixel change through setSite.
            this.setSite(this.siteX, this.siteY);
            if (this.siteX == this.targetX && this.siteY == this.targetY) {
                // Advances to the next entry and commits the target tile once the pixel target is
                // reached.
                if (this.curStepNum == this.totalStepNum) {
                    ++this.routeIndex;
                    this.curStepNum = 0;
                }
                this.setMapArraySite(this.targetMapArrayX, this.targetMapArrayY);
                this.routeState = 1;
            }
        }
    }

    /**
     * Chooses the next tile toward the aim among the four neighbours, accepting only walkable
     * tiles that do not move away from the aim on that axis, and takes the lowest getValue score.
     */
    public void setBestTarget(int startX, int startY, int aimX, int aimY) {
        int targetMapArrayX = startX;
        int targetMapArrayY = startY;
        int minValue = Integer.MAX_VALUE;
        int action = this.getAction();
        if (MapDraw.isCanMove(startX, startY - 1) && startY >= aimY) {
            int value = this.getValue(startX, startY - 1, aimX, aimY);
            // Score is lowered by one to favour continuing in the direction already walked, or the
            // axis with more distance left, so ties resolve that way.
            if (Math.abs(startX - aimX) < Math.abs(startY - 1 - aimY) || this.getAction() == ACTION_WALK_UP) {
                --value;
            }
            // The previous tile scores Integer.MAX_VALUE and can only win when it also gets the
            // one-point bonus; if no neighbour wins, the NPC keeps its own tile as the target.
            if (value < minValue) {
                minValue = value;
                targetMapArrayX = startX;
                targetMapArrayY = startY - 1;
                // Action codes 6, 4, 5 and 7 stand for walking up, down, left and right in this
                // method.
                action = 6;
            }
        }
        if (MapDraw.isCanMove(startX, startY + 1) && startY <= aimY) {
            int value = this.getValue(startX, startY + 1, aimX, aimY);
            if (Math.abs(startX - aimX) < Math.abs(startY + 1 - aimY) || this.getAction() == ACTION_WALK_DOWN) {
                --value;
            }
            if (value < minValue) {
                minValue = value;
                targetMapArrayX = startX;
                targetMapArrayY = startY + 1;
                action = 4;
            }
        }
        if (MapDraw.isCanMove(startX - 1, startY) && startX >= aimX) {
            int value = this.getValue(startX - 1, startY, aimX, aimY);
            if (Math.abs(startX - 1 - aimX) > Math.abs(startY - aimY) || this.getAction() == ACTION_WALK_LEFT) {
                --value;
            }
            if (value < minValue) {
                minValue = value;
                targetMapArrayX = startX - 1;
                targetMapArrayY = startY;
                action = 5;
            }
        }
        if (MapDraw.isCanMove(startX + 1, startY) && startX <= aimX) {
            int value = this.getValue(startX + 1, startY, aimX, aimY);
            if (Math.abs(startX - 1 - aimX) > Math.abs(startY - aimY) || this.getAction() == ACTION_WALK_RIGHT) {
                --value;
            }
            if (value < minValue) {
                targetMapArrayX = startX + 1;
                targetMapArrayY = startY;
                action = 7;
            }
        }
        this.setMapArrayTarget(targetMapArrayX, targetMapArrayY);
        // Tile centre in pixels: x*24+12 across, the bottom edge (y+1)*24 down, so tile (2,3) maps
        // to (60,96).
        this.setTarget(targetMapArrayX * 24 + 12, (targetMapArrayY + 1) * 24);
        this.setAction(action);
        this.aStarState = 2;
        // In a team move, soldier 1 gets the same pixel target and the map records that the team
        // must stay together.
        if (MapDraw.bIsTeamMove) {
            MapDraw.m_cSoldier[1].setTarget(this.targetX, this.targetY);
            MapDraw.addRoleTarget();
            MapDraw.bMustOnTeam = true;
        }
    }

    /**
     * Sets the script id and the TYPE_ constant describing what kind of actor this is.
     */
    public void setId(int id, int npcType) {
        this.ownId = id;
        this.iType = npcType;
    }

    public void setLook(KSpriteX look) {
        this.npcLookSpriteX = look;
    }

    /**
     * Changes the look sprite's action, logging instead when no look sprite has been set.
     */
    public void setLookAction(int lookAction) {
        if (this.npcLookSpriteX != null) {
            this.npcLookSpriteX.setAction(lookAction);
        } else {
            KDebug.printf("setLookAction wrong: null");
        }
    }

    /**
     * Stores the tile target and its pixel form, e.g. tile (2,3) becomes pixel (60,96).
     */
    public void setMapArrayTarget(int targetX, int targetY) {
        this.targetMapArrayX = targetX;
        this.targetMapArrayY = targetY;
        this.targetX = targetX * 24 + 12;
        this.targetY = (targetY + 1) * 24;
    }

    /**
     * Puts the NPC on a tile at once and makes the current position its target, so no walk is left
     * pending.
     */
    public void setNpcMapArray(int x, int y) {
        this.mapArrayX = x;
        this.mapArrayY = y;
        this.setSite(x * 24 + 12, (y + 1) * 24);
        this.targetX = this.siteX;
        this.targetY = this.siteY;
        this.targetMapArrayX = this.mapArrayX;
        this.targetMapArrayY = this.mapArrayY;
    }

    /**
     * Java-side setRoute: it splits the route into two-character steps like the script command,
     * but with a null ksox the previous waiting script is left as it was.
     */
    public void setRoute(boolean isWait, String route, SydeRaObjectX ksox) {
        int strLen = route.length();
        if (strLen % 2 == 0) {
            int strNumLen = strLen / 2;
            this.routeArray = new String[strNumLen];
            for (int i = 0; i < strNumLen; ++i) {
                this.routeArray[i] = route.substring(i * 2, i * 2 + 2);
            }
            this.routeIndex = 0;
            this.routeState = 1;
            this.setState(1);
            if (ksox != null) {
                if (isWait) {
                    this.routeWaitKsox = ksox;
                    this.routeWaitKsox.setWait(false);
                } else {
                    this.routeWaitKsox = null;
                }
            }
        } else {
            KDebug.printf(new StringBuffer().append("setRoute wrong:").append(route).toString());
        }
    }

    /**
     * Changes only the top-level state; callers set any sub-state themselves.
     */
    public void setState(int state) {
        this.stateNow = state;
    }

    public void setTarget(int targetX, int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
    }

    /**
     * Turns a walking action into the standing action facing the same way; any other action is
     * left unchanged.
     */
    public void stand() {
        if (this.getAction() == ACTION_WALK_DOWN) {
            this.setAction(ACTION_STAND_DOWN);
        } else if (this.getAction() == ACTION_WALK_UP) {
            this.setAction(ACTION_STAND_UP);
        }
        if (this.getAction() == ACTION_WALK_LEFT) {
            this.setAction(ACTION_STAND_LEFT);
        }
        if (this.getAction() == ACTION_WALK_RIGHT) {
            this.setAction(ACTION_STAND_RIGHT);
        }
    }
}
