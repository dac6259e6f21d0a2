package draw;

import Actor.Actor_2;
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
import basic.IQuickSortCompare;
import basic.KSpriteX;
import basic.KUtils;
import basic.RecordManager;
import basic.Resource;

import game.Battle;
import game.Equipment;
import game.Soldier;
import game.Tank;
import java.util.Vector;

public class MapDraw extends Draw implements KBGXNotify, LoadObjectAble, IQuickSortCompare, INativeAPI {
    //引索
    public static int[][] m_nTeam;
    public static Soldier[] m_cSoldier;
    public static Tank[] m_cTank;

    public static int m_nRoleSpeedX = 6000;
    public static int m_nRoleSpeedY = 6000;

    private static Vector normalNpcVector = new Vector();
    private static Vector boxVector = new Vector();
    private static Vector enemyVector = new Vector();
    public static Vector spriteVector = new Vector();
    private static Vector scriptTileVector = new Vector();

    //Npc数组
    public static NPC[] npcArray;

    //scripts脚本索引
    public static int stateNow;
    private static int stateNowTemp;
    private static int cameraFocusStateNow;
    private static int cameraFocusStateNowTemp;

    public static void saveState() {
        // Both states are copied into the temp fields and then cleared to 0.
        stateNowTemp = stateNow;
        stateNow = 0;
        cameraFocusStateNowTemp = cameraFocusStateNow;
        cameraFocusStateNow = 0;
    }


    public KSpriteX blowKs;

    /**
     * A script name bound to one map tile.
     */
    private class ScriptTile {
        public ScriptTile(String name, int mapX, int mapY) {
            this.scriptName = name;
            this.mapX = mapX;
            this.mapY = mapY;
        }

        String scriptName;

        int mapX;
        int mapY;
    }

    //机关数据
    private int[][] carmeraTarget;


    public static Player player;

    public static MapDraw mapDraw;
    public static KBGX bgx;

    //询问菜单
    private boolean m_bIsMenu;


    //协助数据
    private int m_nPullId;
    private int m_nPullType;

    //部件Lv等级转换
    private void upDateLv(Equipment[] equipment, boolean isRental, short upLv, Player player) {
        for (int i = 0; equipment != null && i < equipment.length; i++) {
            // Only equipment below level 9 is raised. The level goes up before the copy, so the
            // copy carries the new level. The second updata call is applied to the original only
            // after the copy is taken.
            if (equipment[i] != null && equipment[i].m_nLevel < 9) {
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
        // Builds a one-tile-per-step route along one axis only, ending on the teammate's tile.
        // When X differs, Y is ignored. When both tiles match, the own tile is added so the route
        // is never empty.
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

        // The first waypoint is popped at once, so movement starts on this call.
        int temptemp[] = temp.popTarget();

        if (temptemp != null) {
            temp.setMapArrayTarget(temptemp[0], temptemp[1]);
        }
    }

    private static int step = 0;
    public static boolean touchEnemy = true;
    public static boolean isTouchEnemy = true;
    public static boolean isEnterBattle = true;
    int randomNum = 99;
    private String[] battleMapName;


    private void noTeamMove() {
        for (int i = 0; m_cTank != null && i < m_cTank.length; i++) {
            if (m_cTank[i] != null && !m_cTank[i].isInTeam) {
                // m_nTeam must be non-null here, because its length is passed to every move.
                roleMove(m_cTank[i], m_nTeam.length);
            }
        }

        for (int i = 0; m_cSoldier != null && i < m_cSoldier.length; i++) {
            if (m_cSoldier[i] != null && !m_cSoldier[i].isInTeam) {
                roleMove(m_cSoldier[i], m_nTeam.length);
            }
        }
    }

    public byte delay = 0;
    public byte times = 2;
    public short x1;
    public short x2;
    public short y1;
    public short y2;
    public Vector blowDraw = new Vector();

    private void playBlowLogic() {
        // A sprite spawns once every `times` calls, so times must not be 0. Resetting delay above
        // 100 keeps the byte from overflowing.
        if (++delay % times == 0) {

            int x;
            int y;

            // The bounds may be given in either order; the smaller one is passed first.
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
            // Tile to pixel: horizontal centre, bottom edge. Tile (3,2) gives (84,72).
            temp.setPosition(x * 24 + 12, (y + 1) * 24);
            temp.setAction(0);

            blowDraw.addElement(temp);

            if (delay > 100) {
                delay = 0;
            }

        }
    }

    private boolean isRunlogic = true;
    private int tempStep;

    private int proccessPos;
    private int targetCount;

    //机关部分
    private int[] popTarget() {
        int temp[] = null;

        // Returns null once targetCount targets have been handed out. The index wraps with the
        // array length, so targetCount may be larger than the array, but the array must not be
        // empty while targets remain.
        if (proccessPos < targetCount) {
            temp = carmeraTarget[proccessPos % carmeraTarget.length];
            proccessPos++;
        }

        return temp;
    }

    private boolean randomBattle() {
        if (run && battleMapName != null) {
            for (int i = 0; i < battleMapName.length; i++) {
                if (bgx.name.equals(battleMapName[i])) {
                    // The first call on a listed map only records the step. Later calls act only
                    // after step has changed.
                    if (isRunlogic) {
                        tempStep = step;
                        isRunlogic = false;
                    }

                    if (step != tempStep) {
                        isRunlogic = true;
                        // A new threshold between 6 and 50 is drawn each time the changed step
                        // count is a multiple of 6.
                        if (step % 6 == 0) {
                            randomNum = KUtils.getRandomNum(6, 50);
                        }
                        // A battle starts once step reaches the threshold and is above 6, or at
                        // step 36 whatever the threshold. Step goes back to 0 either way.
                        if (isTouchEnemy && isEnterBattle && touchEnemy && (step >= randomNum && step > 6 || step >= 36)) {
                            Battle.battleType = 1;
                            Battle.isRandom = true;
                            Battle.isCanStop = true;
                            Battle.isCanFlee = true;
                            Battle.isSms = true;
                            Battle.enemyLayout = 0;
                            step = 0;
                            im.receiveMessage(1601, 0, 0, null);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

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

        // The combined array keeps a fixed block order: normal NPCs, boxes, enemies, sprites,
        // soldiers, then tanks. With 2 normal NPCs, 1 box and no enemies or sprites, the first
        // soldier lands at index 3.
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


    public static void saveGame(String[][] s, int id) {
        //创建个字符串
        if (s == null) {
            // With no table given, a 3-slot table is built from the stored record names. The id
            // must be within the table, and soldier 0 must exist.
            s = new String[3][2];
            for (int list = 0; list < s.length; list++) {
                s[list] = RecordManager.getRecordName(list);
            }
        }
        long time = BasicCanvas.gameTime + BasicCanvas.oldTime;
        // Only the displayed time is multiplied by 63; saveGameTime gets the raw sum. A raw 60000
        // gives 3780000, shown as "1:3", because minutes are not zero-padded.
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
        if (direction == 0) {

            NPC one = (NPC) object1;
            NPC two = (NPC) object2;

            // Sorts by vertical site position. Inverted reverses the order. Any other direction
            // treats every pair as equal.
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

    // 镜头
    public static SydeRaObjectX cameraWaitKsox;

    public static void setCameraMove(boolean isWaitScript, int cameraState, SydeRaObjectX script) {
        setCameraFocusState(cameraState);
        if (isWaitScript) {
            // A script is required when waiting. Its wait flag is cleared as soon as it is stored.
            cameraWaitKsox = script;
            cameraWaitKsox.setWait(false);
        } else {
            cameraWaitKsox = null;
        }
    }

    //npc相关
    public static void setNpcMapArray(int id, int x, int y) {
        // getNormalNpc must find the id, because its result is used without a check.
        NormalNpc temp = getNormalNpc(id);
        temp.setMapArraySite(x, y);
        temp.setMapArrayTarget(x, y);
        temp.setSite(x * 24 + 12, (y + 1) * 24);
    }

    //设定角色地图引索
    public static void setPlayerMapArray(NormalNpc npc, int x, int y) {
        // A null npc means the player. If the player is also null, nothing happens. The target is
        // set to the same tile, so the actor stands still.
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

                // A tank is moved only if it is on the current map. Soldiers are moved regardless.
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

        // The current action is read before the sprite is swapped and then applied to both
        // sprites, so the pose survives the change.
        int action = m_cSoldier[id].getAction();
        m_cSoldier[id].spriteX.setAction(action);

        KSpriteX temp = m_cSoldier[id].getDeadKscripteX();

        // The dead sprite is loaded once and kept on the soldier for later calls.
        if (temp == null) {
            m_cSoldier[id].setDeadKscripteX(Resource.getKSpriteX("/role/actorDead.sprite", "/role/actorDead.png"));

            temp = m_cSoldier[id].getDeadKscripteX();
        }

        m_cSoldier[id].setKSpriteX(temp);
        m_cSoldier[id].spriteX.setAction(action);
    }

    // 车辆牵引部分

    private static void upCar() {
        // Every visible, live soldier slot in the team tries to board a tank at its position. The
        // shield is refreshed after the whole pass.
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

    public static void upCar(int roleIndex) {
        if (isCanTeamStopPoint()) {
            if (m_cSoldier != null) {
                // roleIndex is a slot in m_nTeam, not a soldier index. Tank slots are skipped.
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
     * The tank at the soldier's position takes over the soldier's route, target, speed and battle
     * position, so movement carries on without a stop. Returns false, changing nothing, when no
     * live tank is there.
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

            // If soldier 0 boards, the player becomes the tank team member.
            if (npcIndex == 0) {
                player = getTeamMumber(0, tankIndex);
            }

        } else {
            isSucceed = false;
        }

        return isSucceed;

    }

    public static void upDateShield() {
        // The shield is added only when one has been bought and isTouchEnemy is false.
        if ((Sms_2.buyShield == 1 || Sms_2.tempBuyShield == 1) && !isTouchEnemy) {
            addShield();
        }
    }

    public void addScriptTile(ScriptTile tile) {
        scriptTileVector.addElement(tile);
    }

    public void addSoldier(Soldier soldier) {
        // The array grows by one on each call, so the new soldier's index equals the old length.
        // bgx must be set, because the soldier is tagged with the current map name.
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

    public void addTank(Tank tank) {
        // The array grows by one on each call, so the new tank's index equals the old length. bgx
        // must be set for the map tag.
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

        // The first member ever added becomes the player. Types other than 0 and 1 still take a
        // slot but get no pull flag.
        if (isFrist) {
            player = getTeamMumber(type, id);
        }

        onTeam();

    }
}
