/*
 * Serves as the MIDlet entry point and as the bridge between the KVMX script engine and the game's
 * screens. The constructor registers this object, a temp manager, the map, an event object and an
 * SMS object with the engine under names, starts the canvas, then prepares the main menu and logo.
 * Scripts call callAPI by method name, reading arguments with getX calls and answering with
 * setRetVal. Screens report back through receiveMessage, which adds or removes draws on the
 * canvas, toggles map and NPC run flags and records the current and last status. Much of the
 * shared state is held in static fields.
 */
package basic;

import Actor.Actor_2;
import Actor.EnemyNpc;
import Actor.Player;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjXTempManager;
import SydeRa.SydeRaObjectX;
import SydeRa.KVMX;

import Sms.Sms_2;

import appoffer.offerUtils;

import draw.DialogueDraw;
import draw.EffectDraw;
import draw.LogoDraw;
import draw.MainMenuDraw;
import draw.MapDraw;
import draw.SelectDraw;

import game.Battle;
import game.Const;
import game.Equipment;
import game.GameMenu;
import game.Goods;
import game.PlayerMusic;
import game.Soldier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import ui.seniorUI;

/**
 * Screens created here get this object through setIM, and receiveMessage is where their results
 * are handled; script objects get it as their INativeAPI, so their native calls arrive in callAPI.
 */
public class BeginMidlet extends MIDlet implements SydeRa.INativeAPI, IMessage {
  // 主菜单界面
  private static MainMenuDraw mmDraw;
  // 选择界面
  private static SelectDraw selectDraw;
  // 暂停选择界面
  public SelectDraw pauseDraw;
  // 情节界面
  private static DialogueDraw dialogueDraw;
  // 特效
  private static EffectDraw effectDraw;
  // 地图
  public static MapDraw mapDraw;

  public static final byte STATE_BASIC_CANVAS = 1; /* 游戏画布所有绘制模块的容器 */

  public static final byte STATE_BASIC_PAUSE = 2;

  /**
   * startApp only shows the canvas, and quit only calls basicCanvas.quit, while this equals
   * STATE_BASIC_CANVAS.
   */
  public static int stateNow = STATE_BASIC_CANVAS;

  // 是否退出
  public static boolean isQuit = false;
  /**
   * Built once in the constructor and set as the current display in startApp.
   */
  public static BasicCanvas basicCanvas;
  public static BeginMidlet midlet;
  public static GameMenu gameMenu;
  public static Battle battle;
  public static RecordManager record;
  public static seniorUI sui;

  /**
   * Held while a dialogue or advice box is open; closing the dialogue back to the map calls
   * setWait(true) on it.
   */
  public static SydeRaObjectX dialogueKsox;

  /**
   * Held while an effect runs; the EFFECT_DRAW case calls setWait(true) on it and then clears it.
   */
  public static SydeRaObjectX effectKsox;

  public static boolean isPause = false;

  public static byte BEFOR_DEFINE_NAME = 0; /* 获取名字的开始前 */

  public static byte QUIT_DEFINE_NAME = 1; /* 取消操作 */

  public static byte BEGIN_DEFINE_NAME = 2; /* 开始进行获取名字 */

  public static byte END_DEFINE_NAME = 3;/* 结束获取名字的操作 */

  /**
   * Holds one of the four *_DEFINE_NAME values; starting a new game from the menu sets
   * END_DEFINE_NAME, and newGame then resets it to BEFOR_DEFINE_NAME.
   */
  public static int iDefineState = BEFOR_DEFINE_NAME;

  public static boolean bIsDefineName = false;

  /**
   * These ids are passed to receiveMessage as nextStatus, focus or currentStatus and stored in
   * m_nGameStatus; the SMS case compares focus with the raw values 1601 and 1701, which equal
   * BATTLE and GAME_MENU.
   */
  public static final short LOGO_FIRST = 1001; /* 第一个 Logo 界面id */

  public static final short LOGO_SECOND = 1002; /* 第二个 Logo 界面id */

  public static final short MAIN_MENU = 1101; /* 主菜单界面id */

  public static final short MAP_DRAW = 1201; /* 地图界面id */

  public static final short DIALOGUE = 1301; /* 情节界面id */

  public static final short SELECT_DRAW = 1401; /* 选择界面id */

  public static final short EFFECT_DRAW = 1501; /* 特效界面id */

  public static final short BATTLE = 1601; /* 战斗界面id */

  public static final short GAME_MENU = 1701; /* 游戏菜单界面id */

  public static final short LOAD_GAME = 1801; /* 进入游戏 */

  public static final short SMS_DRAW = 1901; /* 短信提示界面 */

  public static final short GAME_PAUS = 2001; /* 游戏暂停界面 */

  private static SydeRaObjXTempManager tempManager;

  /**
   * Created in the constructor and registered as "note"; the SMS_DRAW case re-creates it if it has
   * become null.
   */
  public static Sms_2 sms = null;

  /**
   * Steps run in a fixed order: config and resources first, then the engine and its registered
   * objects, then the canvas, then the menus.
   */
  public BeginMidlet() {
    midlet = this;

    // Reads key codes, the help text and the cue strings, and switches on double buffering, debug,
    // music and SMS flags.
    initMidletRes();// 初始化基本资源

    // kvmx must be assigned before initGameRes, because that method registers the map and event
    // objects with it.
    kvmx = KVMX.getInstance();
    kvmx.registerClass(this, "main");

    tempManager = new SydeRaObjXTempManager();
    kvmx.registerClass(tempManager, "temp");

    initGameRes();

    sms = new Sms_2();
    sms.setIm(this);
    kvmx.registerClass(sms, "note");
    // 是否为虚拟机
    isEmulator();
    // 开启主游戏
    if (basicCanvas == null) {
      // The canvas is built and its loop started only when none exists yet.
      basicCanvas = new BasicCanvas();
      basicCanvas.beginRun();
    }

    Resource.init();

    gameMenu = new GameMenu();
    gameMenu.setIM(this);

    // Builds the main menu and loads its script without adding it to the canvas; toMainMenuDraw
    // adds it later.
    toInitMainMenu();
    toLogoDraw();
    offerUtils.sendHandlerMessage(2, 0);
    offerUtils.sendHandlerMessage(1, 0);
  }

  /**
   * Releases one script object through KVMX; a null argument does nothing.
   */
  public static void clearSydeRaObjectX(SydeRaObjectX ksox) {
    if (ksox != null) {
      KVMX.release(ksox);
    }
  }

  /**
   * The temp list is always emptied; with a non-null ksox every other script object is released
   * and Sms_2.tempKsox is cleared, while a null ksox releases nothing.
   */
  public static void clearSydeRaObjectXExcept(SydeRaObjectX ksox) {
    SydeRaObjXTempManager.tempVector.removeAllElements();
    if (ksox != null) {
      KVMX.releaseExcept(ksox);
      Sms_2.tempKsox = null;
    }
  }

  /**
   * Clears the engine's script and object slots; with null every slot in both arrays is marked
   * dead and emptied.
   */
  public static void clearScript(SydeRaObjectX ksox) {
    SydeRaObjXTempManager.tempVector.removeAllElements();
    Sms_2.tempKsox = null;
    if (ksox == null) {
      int len = KVMX.ksxArray.length;
      for (int i = 0; i < len; i++) {
        KVMX.scriptAliveBoolean[i] = false;
        KVMX.ksxArray[i] = null;
      }
      len = KVMX.ksxobjArray.length;
      for (int i = 0; i < len; i++) {
        KVMX.scriptObjAliveBoolean[i] = false;
        KVMX.ksxobjArray[i] = null;
      }
      return;
    }
    // With a given ksox only its own slots survive; e.g. script index 2 and object index 5 keep
    // ksxArray[2] and ksxobjArray[5], and every other slot is cleared.
    int len = KVMX.ksxArray.length;
    for (int i = 0; i < len; i++) {
      if (ksox.getOwnScriptIndex() != i) {
        KVMX.scriptAliveBoolean[i] = false;
        KVMX.ksxArray[i] = null;
      }
    }
    len = KVMX.ksxobjArray.length;
    for (int i = 0; i < len; i++) {
      if (ksox.getObjIndex() != i) {
        KVMX.scriptObjAliveBoolean[i] = false;
        KVMX.ksxobjArray[i] = null;
      }
    }
  }

  /**
   * Returns null when loading fails; the error is logged with the path and not rethrown, so
   * callers must check the result.
   */
  public static SydeRaObjectX getSydeRaObjectX(String path,
      INativeAPI interpreter) {
    SydeRaObjectX ksox = null;
    try {
      ksox = kvmx.createObject(path, interpreter);
    } catch (Exception e) {
      KDebug.printf("载入脚本错误:" + path);
      e.printStackTrace();
    }
    return ksox;
  }

  /**
   * Script object that started the current battle; set by enterBattle and enterBattleBy, and given
   * setWait(true) when the battle returns to the map.
   */
  SydeRaObjectX ksx;

  // 当前游戏状态
  public int m_nGameStatus;

  // 上一次游戏状态
  public int m_nLastStatus;

  // 未来游戏状态
  public int m_nFutureStatus;

  /**
   * Set when a battle returns to the map, true only for Battle.STATUS_WIN; read by the isWin
   * script call.
   */
  public boolean isBattleWin = false;

  public static final BeginMidlet getMidlet() {
    return midlet;
  }

  /**
   * Type 1 searches soldiers and type 3 tanks, returning the first whose m_nDbID matches; any
   * other type or no match gives null.
   */
  private Player getPlayer(int playType, int dbId) {
    Player player = null;
    if (playType == 1) {
      // A null array counts as length zero, so the loop is skipped.
      int max = MapDraw.m_cSoldier != null ? MapDraw.m_cSoldier.length : 0;
      for (int i = 0; i < max; i++) {
        if ((MapDraw.m_cSoldier[i]).m_nDbID == dbId) {
          return MapDraw.m_cSoldier[i];
        }
      }
    }
    if (playType == 3) {
      int max = MapDraw.m_cTank != null ? MapDraw.m_cTank.length : 0;
      for (int i = 0; i < max; i++) {
        if ((MapDraw.m_cTank[i]).m_nDbID == dbId) {
          return MapDraw.m_cTank[i];
        }

      }
    }
    return player;
  }

  private void isEmulator() {
  }

  /**
   * Advances the shared script engine by one run call.
   */
  public static void kvmxRun() {
    kvmx.run();
  }

  /**
   * 加载存档
   */
  public static void loadSquence(int pos) { // 加载进度存档后

    // Restores a save in steps driven by the static count: work happens only when count is 0, 4,
    // 6, 8 or 12, and every call advances count by one, so from count 0 the full load takes
    // thirteen calls.
    switch (BeginMidlet.count) {
      // The game menu and map are dropped only when a game menu exists.
      case 0:
        if (gameMenu != null) {
          BasicCanvas.removeCanvas(gameMenu);
          kvmx.unregisterClass("map");
          MapDraw.clearMemory();
        }
        break;
      // Rebuilds the map and re-registers it under the name unregistered at step 0.
      case 4:
        mapDraw = null;
        mapDraw = new MapDraw();
        kvmx.registerClass(mapDraw, "map");
        break;
      case 6:
        EffectDraw.clearBgBuff();
        break;
      // Relies on the map built at step 4.
      case 8:
        mapDraw.linkTeamPos();
        mapDraw.onTeam();
        break;
      // Reads the record store named by the slot, e.g. pos 2 reads "jb2_game2", then the
      // constants, purchases and stored play time for that slot.
      case 12:
        RecordManager rm = new RecordManager();
        rm.loadRMS("jb2_game" + pos);// 加载运行时需要的对象和数据等
        RecordManager.loadConst(pos);// 加载武器 装备记录
        RecordManager.loadBuyRecord();// 加载购买记录
        BasicCanvas.oldTime = RecordManager.getGameTime((byte) pos); // 读取上次通过关卡历史的时间
        // 设置地图状态
        mapDraw.show = true;
        mapDraw.run = true;
        mapDraw.keyResponse = true;
        MapDraw.drawStatus = 1;
        gameMenu.isBeginLoad = true;
        gameMenu.isBeginLoad = false;
        if (mmDraw != null) {
          mmDraw.clear(true);
          mmDraw = null;
        }
        // 设置npc状态
        MapDraw.isTouchEnemy = true;
        EnemyNpc.run = true;
        // Play time restarts at zero while oldTime holds the total read from the save.
        BasicCanvas.gameTime = 0;
        BasicCanvas.getCanvas().startTime = BasicCanvas.gameTime;
        break;
    }
    count++;
  }

  /**
   * 调用虚拟机的接口处理
   */
  @Override
  public void callAPI(SydeRaObjectX ksox, String method) {
    // Dispatches on the method string; unknown names do nothing. Each branch reads its arguments
    // with getInt, getString or getBoolean, so the number and order of those calls must match what
    // the script passes.
    System.out.println("main callApi:" + method);
    // The two strings are read first description first, but GameMenu receives the id first and
    // then the second description before the first.
    if (method.equals("appendMission")) {
      String fistMissionDesc = ksox.getString();
      String secondMissionDesc = ksox.getString();
      GameMenu.appendMission(ksox.getInt(), secondMissionDesc, fistMissionDesc);
    } else if (method.equals("updataMission")) {
      String fistMissionDesc = ksox.getString();
      String secondMissionDesc = ksox.getString();
      int id = ksox.getInt();
      GameMenu.updateMissionFromID(id, secondMissionDesc, fistMissionDesc);
    } else if (method.equals("delMission")) {
      int id = ksox.getInt();
      GameMenu.delMissionFromID(id);
    } else if (method.equals("addMoney")) {
      // The sum is capped, e.g. adding 500 when money is MONEYMAX - 100 leaves exactly MONEYMAX.
      int count = ksox.getInt();
      Player.m_nMoney += count;
      if (Player.m_nMoney > Player.MONEYMAX) {
        Player.m_nMoney = Player.MONEYMAX;
      }
    }else if(method.equals("addMoneyStr")){
        String str = ksox.getString();
        // The trimmed text is parsed as an int; text that is not a number throws
        // NumberFormatException out of this call.
        Player.m_nMoney += Integer.parseInt(str.trim());
        if (Player.m_nMoney > Player.MONEYMAX) {
          Player.m_nMoney = Player.MONEYMAX;
        }
    } else if (method.equals("getMoney")) {
      System.out.println(Player.m_nMoney);
      ksox.setRetVal(Player.m_nMoney);
    } else if (method.equals("minusMoney")) {
      // The result never goes below zero, e.g. 50 minus 80 leaves 0.
      int money = ksox.getInt();
      Player.m_nMoney -= money;
      if (Player.m_nMoney < 0) {
        Player.m_nMoney = 0;
      }
    } else if (method.equals("getMoneyNum")) {
      ksox.setRetVal(Player.m_nMoney);
    } else if (method.equals("setWordsColor")) { /* 调整gameFrame对话框内容文本色值 */
      DialogueDraw.iKeywordColor = ksox.getInt();
      DialogueDraw.wordsColor = ksox.getInt();
    } else if (method.equals("adviceAt")) { // 通知浮动框
      // The script object is kept and its wait flag cleared until the advice box closes; time,
      // text and position are read in that order.
      dialogueKsox = ksox;
      dialogueKsox.setWait(false);

      int iShowTime = ksox.getInt(); // 时间显示
      String words = ksox.getString(); // 浮动框里面的内容文本
      int iAdviceType = ksox.getInt(); // 浮动框显示位置

      toAdviceDraw(iShowTime, iAdviceType, words);
    } else if (method.equals("return")) { // 返回地图界面
      if (mapDraw != null) {
        mapDraw.returnState();
      }
    } else if (method.equals("showMap")) { // 切换到地图界面
      toMapDraw();
    } else if (method.equals("toSelect")) { // 选择界面
      // The object is kept so SELECT_DRAW can set its wait flag again once a choice is made; the
      // choice is later read back through getSelect.
      selectKsox = ksox;
      selectKsox.setWait(false);
      System.out.println("selectKsox =" + selectKsox);
      String stringSelectItem = ksox.getString();
      toSelectDraw(stringSelectItem, false, 0);
    } else if (method.equals("getSelect")) {
      // Returns the index stored by the SELECT_DRAW case, which is 0 before any selection has been
      // made.
      System.out.println("selectIndex =" + selectIndex); // 对应选择的索引
      ksox.setRetVal(selectIndex);
    } else if (method.equals("toEffect")) {
      // A positive map display counter is reset to zero before the effect starts.
      int effectId = ksox.getInt();
      if (mapDraw != null) {
        if (mapDraw.showMapTimes > 0) {
          mapDraw.showMapTimes = 0;
        }
      }
      // When a background image already exists and the id is 7, nothing is shown and the script's
      // wait flag is left as it is.
      if (EffectDraw.backImage != null && effectId == 7) { // 停止特效
      } else {
        effectKsox = ksox;
        effectKsox.setWait(false);
        EffectDraw.nextDraw = mapDraw;
        BasicCanvas.isload = false;
        // The effect id is passed as both id and command, and the map is set as the draw to
        // follow.
        toEffectDraw(effectId, effectId, 16000);
      }
    } else if (method.equals("toBlack")) {
      // Sets the black-screen flag and clears the background buffer so the next effect frame
      // starts from it.
      EffectDraw.effectBlack = ksox.getBoolean();
      EffectDraw.clearBgBuff();
    } else if (method.equals("saveRMS")) { // 存档
      // The integer argument selects the save slot.
      MapDraw.saveGame(null, ksox.getInt()); // 关卡的数据存储，保存RMS
    } else if (method.equals("clearScript")) { /* 清空没存储的脚本 */
      clearScript(ksox);
    } else if (method.equals("sendSms")) {
    	// When SMS is off, neither argument is read.
    	if(Resource.bAllowSms) {/*仅在允许短信时发送*/
	      String phoneNum = ksox.getString();
	      String sendmsg = ksox.getString();
	      sms.sendMessage(phoneNum, sendmsg);
    	}
    } else if (method.equals("getSmsState")) { /* 获取短信状态 */
    	// When SMS is off, no return value is set.
    	if(Resource.bAllowSms){
    		ksox.setRetVal(sms.getSmsState());
    	}
    } else if (method.equals("setBlowArea")) { /* 地图陷阱 */
      // Reads the trap rectangle corners as y2, x2, y1, x1, truncated to short, then the map to
      // load, and builds the trap from them.
      mapDraw.y2 = (short) ksox.getInt();
      mapDraw.x2 = (short) ksox.getInt();

      mapDraw.y1 = (short) ksox.getInt();
      mapDraw.x1 = (short) ksox.getInt();

      mapDraw.playMap = ksox.getString(); /* 进入地图读取 */
      mapDraw.initBlow();
    } else if (method.equals("enterBattle")) {
      // Preset random battle: type 1, layout 0, stopping, fleeing and SMS allowed; no battle
      // script is loaded because the name is null.
      Battle.battleType = 1;
      Battle.isRandom = true;
      Battle.isCanStop = true;
      Battle.isCanFlee = true;
      Battle.isSms = true;
      Battle.enemyLayout = 0;
      String ksoxName = null;
      receiveMessage(BATTLE, 0, 0, ksoxName);
      // The wait flag is cleared after the battle opens, and the object is kept in ksx so the
      // return to the map can set it again.
      ksox.setWait(false);
      ksx = ksox;
    } else if (method.equals("enterSpecialBattleBy")) {
      // Reads the enemy count p and p coordinate pairs, y before x, filling from the last index,
      // then the shield id; the same object is handed to enterBattleBy to read the rest. The
      // battle is created here because positions are stored on the instance.
      short p = (short) ksox.getInt();
      if (battle == null) {
        battle = new Battle();
        battle.setIM(this);
      }
      battle.enemyPosX = new int[p];
      battle.enemyPosY = new int[p];
      for (int i = p - 1; i >= 0; i--) {
        battle.enemyPosY[i] = ksox.getInt();
        battle.enemyPosX[i] = ksox.getInt();
      }
      Battle.enemyShieldId = (short) ksox.getInt();
      callAPI(ksox, "enterBattleBy");
    } else if (method.equals("enterBattleBy")) {
      String ksoxName = null;
      // When the flag is true, an HP offset, enemy id and battle script path come first; otherwise
      // no script is loaded. Any non-zero value makes the battle random, and the background is the
      // number as text, e.g. 3 gives "3".
      boolean flag = ksox.getBoolean();
      if (flag) {
        Battle.offHP = (short) ksox.getInt();
        Battle.enemyId = (short) ksox.getInt();
        ksoxName = ksox.getString();
      }
      Battle.battleType = ksox.getInt();
      Battle.isRandom = ksox.getInt() == 0 ? false : true;
      Battle.battleBackground = String.valueOf(ksox.getInt());
      Battle.isCanStop = ksox.getBoolean();
      Battle.isSms = ksox.getBoolean();
      Battle.isCanFlee = false;
      int enemyLen = ksox.getInt();
      Battle.enemyLayout = 1;
      Battle.enemyList = null;
      Battle.enemyList = new int[enemyLen];
      // Filled from the last index down; an enemy count of 0 gives an empty list.
      for (int i = enemyLen - 1; i >= 0; i--) {
        Battle.enemyList[i] = ksox.getInt();
      }
      receiveMessage(BATTLE, 0, 0, ksoxName);
      ksox.setWait(false);
      ksx = ksox;
    } else if (method.equals("isWin")) {
      ksox.setRetVal(isBattleWin);
    } else if (method.equals("reLivePlayer")) { // 复活队伍中死亡的士兵
      // Only dead foot soldiers (team type 1) are revived; each gets its sprite reloaded from the
      // registered sprite and png names, and its current action is applied again.
      for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
        if (MapDraw.m_nTeam[i][0] == 1) {
          Soldier teamMate = MapDraw.m_cSoldier[MapDraw.m_nTeam[i][1]];
          if (teamMate.isDead) {
            int sque = Actor_2.getActorIndex(teamMate.getDBID());
            teamMate.reLiveSoldier();
            teamMate.setKSpriteX(Resource.getKSpriteX(Actor_2.regActorSpriteName[sque], Actor_2.regActorPngName[sque]));
            teamMate.setAction(teamMate.getAction());
          }
        }
      }
    } else if (method.equals("reLiveSinglePlayer")) { /* 单独误杀救援 */
      // index must name a team slot holding a foot soldier, because its second column is used as a
      // soldier index.
      int index = ksox.getInt();
      Soldier teamMate = MapDraw.m_cSoldier[MapDraw.m_nTeam[index][1]];
      if (teamMate.isDead) {
        int sque = Actor_2.getActorIndex(teamMate.getDBID());
        teamMate.reLiveSoldier();
        teamMate.setKSpriteX(Resource.getKSpriteX(Actor_2.regActorSpriteName[sque], Actor_2.regActorPngName[sque]));
        teamMate.setAction(teamMate.getAction());
      }
    } else if (method.equals("killSoldier")) { /* 误杀, 打晕 */
      // Every foot-soldier slot whose db id matches is knocked out and passed to toDead; soldiers
      // inside tanks are not searched.
      int dbID = ksox.getInt();
      for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
        if (MapDraw.m_nTeam[i][0] == 1) {
          if (MapDraw.m_cSoldier[MapDraw.m_nTeam[i][1]].m_nDbID == dbID) {
            MapDraw.m_cSoldier[MapDraw.m_nTeam[i][1]].killDeadSoldier();
            MapDraw.toDead(MapDraw.m_nTeam[i][1]);
          }
        }
      }
    } else if (method.equals("isDriveTK")) {
      // Answers true at the first team slot of type 0 (a tank), false if there is none.
      for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
        if (MapDraw.m_nTeam[i][0] == 0) {
          ksox.setRetVal(true);
          return;
        }
      }
      ksox.setRetVal(false);
    } else if (method.equals("repairAllTK")) {
      // A scope of zero or more repairs only tanks in the team; a negative scope repairs every
      // tank on the map. Towing is cut afterwards in both cases.
      int scope = ksox.getInt();
      if (scope >= 0) { /* 全部还是特定队伍 */
        for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
          if (MapDraw.m_nTeam[i][0] == 0) {
            MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].repairTK();
          }
        }
      } else {
        for (int i = 0; (MapDraw.m_cTank != null)
            && (i < MapDraw.m_cTank.length); i++) {
          MapDraw.m_cTank[i].repairTK();
        }
      }
      MapDraw.cutTow();
    } else if (method.equals("operateHP")) {
      // operate 0 applies operateHP(id) to foot soldiers only; any other value restores HP for
      // foot soldiers and for the crew inside team tanks.
      int operate = ksox.getInt(); /* 0为操作血量, 其他为回生 */
      int id = ksox.getInt();
      for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
        if (MapDraw.m_nTeam[i][0] == 1) { /* 不包括坦克兵 */
          if (operate == 0) {
            MapDraw.m_cSoldier[MapDraw.m_nTeam[i][1]].operateHP(id);
          } else {
            MapDraw.m_cSoldier[MapDraw.m_nTeam[i][1]].resumeHP();
          }
        } else if (MapDraw.m_nTeam[i][0] == 0) { /* 只回生坦克兵 */
          if (operate != 0) {
            int index = MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].getSoldier();
            if (index != -1) {
              MapDraw.m_cSoldier[index].resumeHP();
            }
          }
        }
      }
    } else if (method.equals("getMaxHp")) {
      // Returns the largest total HP across the team, truncated to short, e.g. soldiers with 120
      // and 90 give 120.
      short len = 0;
      short temp = 0;
      for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
        if (MapDraw.m_nTeam[i][0] == 1) {
          temp = (short) (MapDraw.m_cSoldier[MapDraw.m_nTeam[i][1]])
              .getAllHP();
        } else if (MapDraw.m_nTeam[i][0] == 0) {
          int index = MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].getSoldier();
          if (index != -1) {
            temp = (short) (MapDraw.m_cSoldier[index]).getAllHP();
          }
        }
        if (len < temp) {
          len = temp;
        }
      }
      ksox.setRetVal(len);
    } else if ((method.equals("getCostMoney"))) {
      // Type 1 sums the cost of foot soldiers and of crew inside tanks; type 0 sums tanks only;
      // any other type returns 0.
      int type = ksox.getInt();
      int count = 0;
      for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
        if (type == 1) {
          if (MapDraw.m_nTeam[i][0] == 1) { /* 士兵 */
            count += MapDraw.m_cSoldier[MapDraw.m_nTeam[i][1]].getConstMoney();
          } else if (MapDraw.m_nTeam[i][0] == 0) { /* 坦克中的士兵 */
            int index = MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].getSoldier();
            if (index != -1) {
              count += MapDraw.m_cSoldier[index].getConstMoney();
            }
          }
        } else if (type == 0) {
          if (MapDraw.m_nTeam[i][0] == 0) {
            count += MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].getConstMoney();
          }
        }
      }
      ksox.setRetVal(count);
    } else if (method.equals("getState")) {
      // Reuses getCostMoney, so it reads the same type argument.
      callAPI(ksox, "getCostMoney");
    } else if (method.equals("getTeamDeadNum")) {
      // Counts dead foot soldiers and dead tanks, e.g. one dead soldier and one wrecked tank give
      // 2.
      byte len = 0;
      for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
        switch (MapDraw.m_nTeam[i][0]) {
          case 1:
            if (MapDraw.m_cSoldier[MapDraw.m_nTeam[i][1]].isDead) {
              len++;
            }
            break;
          case 0:
            if (MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].isDead) {
              len++;
            }
            break;
        }
      }
      ksox.setRetVal(len);
    } else if (method.equals("getTeamNum")) {
      // Each foot-soldier slot counts; a tank slot counts only when the tank is not dead and has a
      // crew member, e.g. two soldiers plus an empty tank give 2.
      byte len = 0;
      for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
        switch (MapDraw.m_nTeam[i][0]) {
          case 1:
            len++;
            break;
          case 0:
            if (!(MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].isDead)) {
              if ((MapDraw.m_cTank[MapDraw.m_nTeam[i][1]]).getSoldier() != -1) {
                len++;
              }
            }
            break;
        }
      }
      ksox.setRetVal(len);
    } else if (method.equals("whiteScreen")) { /* 延迟闪光 */
      // Starts the flash with its counter at zero and the delay read from the script.
      BasicCanvas.flare = true;
      BasicCanvas.flareCount = 0;
      (BasicCanvas.DelayTime) = (short) ksox.getInt();
    } else if (method.equals("bIsScreenVibrate")) { // 屏幕震动
      // Reads the vertical and then horizontal amplitude, the on flag and the delay; switching it
      // off also resets the vibration counter.
      BasicCanvas.screenVibrateY = (short) ksox.getInt();/* 振动的幅度 */
      BasicCanvas.screenVibrateX = (short) ksox.getInt();
      BasicCanvas.bIsScreenVibrate = ksox.getBoolean();
      BasicCanvas.DelayCount = (short) ksox.getInt();
      if (!BasicCanvas.bIsScreenVibrate) {
        BasicCanvas.m_nTimes = 0;
      }
    } else if (method.equals("playMusic")) {
      // A call naming the file already playing is ignored, so the track does not restart.
      String tempStr = ksox.getString();
      if (!(tempStr.equals(BasicCanvas.fileName))) {
        BasicCanvas.playMusic(tempStr);
      }
    } else if (method.equals("stopMusic")) {
      BasicCanvas.stopMusic();
    } else if (method.equals("wearEquipment")) { /* 使用道具 */
      // Tool type 1 uses the people list and type 3 the tank list. The first item of that type
      // whose m_nId, read from a new Equipment filled by sleepCopy, equals actorId is equipped on
      // the player found by db id.
      int id = ksox.getInt();
      int actorId = ksox.getInt();
      int dbId = ksox.getInt();
      Goods myActor[] = (Goods[]) null;
      boolean bIsPeople = false;
      if (id == 1) {
        myActor = Player.peopleTool;
        bIsPeople = true;
      } else if (id == 3) {
        myActor = Player.tankTool;
        bIsPeople = false;
      }
      /* 按dbID找到哪个士兵 */
      Player player = getPlayer(id, dbId);
      // Any other tool type, or no player with that db id, ends the call with nothing equipped.
      if (myActor == null || player == null) {
        return;
      }
      int len = myActor.length;
      /* 按相应的ID找到道具 */
      for (int i = 0; i < len; i++) {
        if (myActor[i] == null) {
          continue;
        }
        if (myActor[i].goodsType == id) {
          Equipment equipment = new Equipment();
          ((Equipment) myActor[i]).sleepCopy(equipment);
          if (equipment.m_nId == actorId) {
            Player.setEquipment(equipment, true, bIsPeople, player, -1);
            return;
          }
        }
      }
    } else if (method.equals("uninstallEquipment")) {
      /**
       * 卸载装备 , 0为单装备 , 1为全队
       */
      int type = ksox.getInt();
      boolean bIsPeople = false;
      // Type 0 removes the piece at a given index from one soldier (type 1) or tank (type 3); type
      // 1 strips every team soldier, tank and tank crew member.
      switch (type) {
        case 0: {
          int index = ksox.getInt();
          int actorId = ksox.getInt(); // 装备类型
          int dbId = ksox.getInt(); // 卸载装备的人
          if (actorId == 1) {
            bIsPeople = true;
          } else if (actorId == 3) {
            bIsPeople = false;
          }
          Player.setEquipment(null, true, bIsPeople, getPlayer(actorId, dbId),
              index);
          break;
        }
        case 1: {
          for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
            switch (MapDraw.m_nTeam[i][0]) {
              case 1:
                Player.setEquipment(null, true, true,
                    MapDraw.m_cSoldier[MapDraw.m_nTeam[i][1]], -1);
                break;
              case 0:
                Player.setEquipment(null, true, false,
                    MapDraw.m_cTank[MapDraw.m_nTeam[i][1]], -1);
                int index = MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].getSoldier();
                if (index != -1) {
                  Player.setEquipment(null, true, true,
                      MapDraw.m_cSoldier[index], -1);
                }
                break;
            }
          }
          break;
        }
      }
    } else if (method.equals("toGameMenu")) {
      // Restarts the menu music and then goes through LOGO_SECOND, which removes every screen and
      // shows the main menu.
      BasicCanvas.playMusic( BasicCanvas.musicPath);
      receiveMessage(LOGO_SECOND, 0, 0, null);
    } else if (method.equals("getModel")) {
      ksox.setRetVal(1);
    } else if (method.equals("getBuyPlay")) {
      ksox.setRetVal(Sms_2.playBuy);
    } else if(method.equals("setBuyPlay")){
      // The value is also kept in purchase record slot 5 and saved at once.
      Sms_2.playBuy = (byte)ksox.getInt();
      Sms_2.buyRecord[5] = Sms_2.playBuy;
      RecordManager.saveBuyRecord();
    } else if (method.equals("addChip")) {
        // Reads the show flag and then the chip type; the score rises by 5. When shown, the script
        // waits on a 60-unit advice box naming the chip.
        boolean bLook = ksox.getBoolean();
        short type = (short) ksox.getInt();
        Const c = new Const(type);
        c.initChip();
        Const.scoreRecord += 5; /*获得灵符则 + 5 */
        if(bLook){
          dialogueKsox = ksox;
          dialogueKsox.setWait(false);
          DialogueDraw.playCurFrame = true;
          BeginMidlet.getMidlet().toAdviceDraw(60,0,"获得：<yellow>" + c.m_sName + "<yellow>,已自动装备在您身上.可通过调用系统菜单查看该灵佩功能");
        }
    } else if(method.equals("getChannel")) {
      ksox.setRetVal(0);
    } else if(method.equals("upLoadScore")) {
      // Creates the main menu if needed, puts it in status 7 with the script object attached,
      // stops the map and NPCs, and shows the menu on top; mapDraw must already exist.
      String str = ksox.getString();
      if (mmDraw == null) {
        mmDraw = new MainMenuDraw();
        mmDraw.setId(MAIN_MENU);
        mmDraw.setIM(this);
      }
      ksox.setWait(false);
      mmDraw.setSydeRaObjectX(ksox);
      mmDraw.menuStatus = 7;
      mmDraw.loadEnd = true;
      mmDraw.isDrawBack = false;
      mmDraw.keyResponse = true;

      MainMenuDraw.formateString(str);
      mapDraw.show = false;
      mapDraw.run = false;
      mapDraw.keyResponse = false;
      EnemyNpc.run = false;
      BasicCanvas.addDrawToTop(mmDraw);
    } else if(method.equals("getScoreRecord")) {
      ksox.setRetVal(Const.scoreRecord);
    } else if(method.equals("getVersion")) {
      ksox.setRetVal(1);
    } else if(method.equals("startTempShield")) /*临时开启护罩*/ {
      // Stored in purchase slot 8 and saved; isTouchEnemy is false while the shield is on.
      Sms_2.tempBuyShield = 1;
      MapDraw.isTouchEnemy = false;
      Sms_2.buyRecord[8] = Sms_2.tempBuyShield; 
      RecordManager.saveBuyRecord();
      MapDraw.upDateShield();
    } else if(method.equals("closeTempShield")) /*临时关闭护罩*/ {
      Sms_2.tempBuyShield = 0;
      Sms_2.buyRecord[8] = Sms_2.tempBuyShield; 
      MapDraw.isTouchEnemy = true;
      RecordManager.saveBuyRecord();
    }else if(method.equals("getIsShield")) /*护罩状态*/{
    	// True only when a bought or temporary shield is active and enemy contact is switched off.
    	if(Sms_2.buyShield == 1 || Sms_2.tempBuyShield == 1){
      	  if(MapDraw.isTouchEnemy == false){
      	    ksox.setRetVal(true); 
      	  }else{
          ksox.setRetVal(false);
      	  }
    	}else{
      	  ksox.setRetVal(false); 
    	}
    }
  }

  /**
   * 停止
   */
  protected void destroyApp(boolean unconditional)
      throws MIDletStateChangeException {
    // Ends the MIDlet whatever the unconditional flag is.
    notifyDestroyed();
  }

  /* 初始化中加载基本图素资源 */
  public void initGameRes() {
    // Reloads the actor registry, creates the map only if none exists, and replaces the event
    // object, releasing the previous one first.
    GameInformation.removeAllActor();
    GameInformation.addActor("/regActor.s");

    if (mapDraw == null) {
      mapDraw = new MapDraw();
      kvmx.registerClass(mapDraw, "map");
    }
    if (gim != null) {
      gim.release();
    }
    gim = new GameInformation();
    kvmx.registerClass(gim, "event");
  }

  /* 初始化中加载基本资源 */
  public final void initMidletRes() {
    KDebug.debugWords = "0.63";
    KeyControl.initKeyCode();
    GameMenu.helpInfo = Resource.getKConfig("/phone/help.ini").initString();
    KConfig phoneConfig = Resource.getKConfig("/phone/cue.ini");
    // The cue array is sized to the number of entries in the cue config before it is filled.
    Draw.strArray = new String[phoneConfig.getHashTableSize()];
    phoneConfig.initArray(Draw.strArray);
    Resource.bAllowDoubleBuf = true;
    Resource.bAllowDebug = true;
    Resource.bAllowMusic = true;
    Resource.bAllowSms = true;

    KDebug.bIsDebug = Resource.bAllowDebug;
  }

  public void newGame(String fileName) {
    // 清除与位置关系的所有资源
    if (MapDraw.shieldVector != null) {
      MapDraw.shieldVector.removeAllElements();
      MapDraw.isTouchEnemy = true;
    }
    BasicCanvas.gameTime = 0; /*初始化游戏时间*/
    BasicCanvas.oldTime = 0; /*初始化上次关卡记录的时间*/
    initGameRes();
    GameMenu.relearMission();
    RecordManager.loadBuyRecord();
    Const.relearConst();
    MapDraw.clearPlayer();
    // 单独特殊处理主要是不会调用new mapDraw()导致代码没有到达初始这一段
    kvmx.unregisterClass("map");
    mapDraw = null;
    mapDraw = new MapDraw();
    mapDraw.init(true);
    kvmx.registerClass(mapDraw, "map");
    BasicCanvas.addDrawToTop(mapDraw);
    // Runs the script's main method; when loading fails, no script runs.
    SydeRaObjectX ksox = Resource.getKSOX("" + fileName, this);
    if (ksox != null) {
      ksox.runMethods("main");
    }
    sui = null;
    iDefineState = BEFOR_DEFINE_NAME;
  }

  /**
   * 暂停应用
   */
  protected void pauseApp() {
    /** 此处调用隐藏初始化 */
    BasicCanvas.hideInit();
  }

  /**
   * Stops sound, quits the canvas loop when the canvas is active, then destroys the app; a failure
   * there is only logged.
   */
  public void quit() {
    PlayerMusic.stopSound();

    if (stateNow == BeginMidlet.STATE_BASIC_CANVAS) {
      basicCanvas.quit();
    }
    try {
      destroyApp(true);
    } catch (Exception e) {
      KDebug.printf("BeginMidlet destroyApp wrong");
      e.printStackTrace();
    }
  }

  /**
   * Index of the last choice, written by the SELECT_DRAW case from currentStatus.
   */
  private static int selectIndex;

  private static SydeRaObjectX selectKsox; // 脚本选择

  /**
   * 接收画面消息
   */
  public void receiveMessage(int nextStatus, int focus, int currentStatus,
      String str) {
    // Tears down the screen that finished and sets up the next one named by nextStatus; focus and
    // currentStatus carry case-specific values.
    switch (nextStatus) {
      // Each known screen is removed and released before the main menu is shown again with focus
      // as its selected item.
      case LOGO_SECOND: { // 返回主菜单
        if (gameMenu != null) {
          BasicCanvas.removeCanvas(gameMenu);
        }
        if (logoDraw != null) {
          BasicCanvas.removeCanvas(logoDraw);
          logoDraw.clear();
          logoDraw = null;
        }
        if (mapDraw != null) {
          MapDraw.clearMemory();
          mapDraw.release();
          BasicCanvas.removeCanvas(mapDraw);
          BasicCanvas.isload = false;
        }
        if (effectDraw != null) {
          BasicCanvas.removeCanvas(effectDraw);
          EffectDraw.clearBgBuff();
          effectDraw = null;
        }
        // Removes any draw still stacked, so the main menu is the only one left.
        BasicCanvas.removeAllCanvas();
        Const.c_pIsHave = null;
        BasicCanvas.getCanvas().viewTime = false;
        toMainMenuDraw(focus);
        break;
      }
      case MAIN_MENU: { // 主菜单到地图
        // Focus 0 starts a new game; the old battle script is released and the menu freed before
        // the start script runs.
        if (focus == 0) { // 是否新游戏
          sUserName = "墨言";
          iDefineState = END_DEFINE_NAME;
          clearSydeRaObjectX(ksx); /*释放脚本对象*/
          BasicCanvas.removeCanvas(mmDraw);
          mmDraw.clear(true); /*清除主菜单资源*/
          mmDraw = null;
          newGame("/begin.s");
        } else {
          BasicCanvas.removeCanvas(mmDraw);
          GameMenu.loadImage();
          mapDraw.show = false;
          // Loading and volume both open the game menu on page 8, with currentStatus 1 or 2
          // choosing option label 0 or 1.
          if (focus == MainMenuDraw.MENU_READMS) {
            receiveMessage(GAME_MENU, 8, 1, null);
          } else if (focus == MainMenuDraw.MENU_VOLUME) {
            receiveMessage(GAME_MENU, 8, 2, null);
          }
        }
        break;
      }
      // currentStatus carries the chosen index; the script waiting on the choice gets its wait
      // flag set and is forgotten.
      case SELECT_DRAW: {
        BasicCanvas.removeCanvas(selectDraw);
        selectIndex = currentStatus;
        if (selectKsox != null) {
          selectKsox.setWait(true);
          System.out.println("selectKsox =" + selectKsox);
          selectKsox = null;
        }
        break;
      }
      case GAME_PAUS: {
        BasicCanvas.removeCanvas(pauseDraw);
        pauseDraw = null;
        if (m_nGameStatus == GAME_MENU) {
          MapDraw.mapDraw.show = true; // 初始化加载画面时退出到主菜单需要
        }
        if (gameMenu != null) {
          gameMenu.flush();
          gameMenu.m_bIsDrawAlphaImage = true;
        }
        // A currentStatus of 1 leaves music as it is; any other value resumes the track saved
        // before the pause.
        if (currentStatus != 1) {
          BasicCanvas.playMusic(BasicCanvas.olderName);
        }
        BasicCanvas.timeStop = false;
        BasicCanvas.pause_count = 0;
        Draw.drawStatus = Draw.oldDraw;
        // 暂停结束时不更新游戏状态
        return;
      }
      case EFFECT_DRAW: {
        if (effectKsox != null) {
          effectKsox.setWait(true);
          effectKsox = null;
        }
        // Only focus 2 or 4 returns to the map with the map visible; other values leave the canvas
        // as the effect left it.
        if (focus == 2 || focus == 4) {
          EffectDraw.clearBgBuff();
          BasicCanvas.removeCanvas(effectDraw);
          toMapDraw();
          mapDraw.show = true;
        }
        effectDraw = null;
        // The recorded game status becomes the id of whatever draw is now on top, not EFFECT_DRAW.
        // This assumes that a draw is still on top after the effect closes.
        nextStatus = BasicCanvas.getTopCanvas().ownId;
        break;
      }
      case BATTLE: {
        // After the SMS prompt in battle: 1 revives everyone and sets status 1, 0 sets status 7, 2
        // and 3 call initBomb with true or false; the battle then resumes.
        if(focus == SMS_DRAW){
          BasicCanvas.removeCanvas(sms);
          if(currentStatus == 1){
            battle.reLiveAll();
            battle.m_nStatus = 1;
          }else if(currentStatus == 0){
            battle.m_nStatus = 7;
          }else if(currentStatus == 2){/*不用发送短信*/
            battle.initBomb(true);
          }else if(currentStatus == 3){
            battle.initBomb(false);
          }
          BasicCanvas.timeStop = false;
          battle.run = true;
          battle.keyResponse = true;
        }else{
          // Starting a battle stops the map and NPCs and saves the current track name so it can be
          // played again after the battle.
          if (battle == null) {
            battle = new Battle();
            battle.setIM(this);
          }
          battle.init();
          if (str != null) {
            battle.battleKsox = Resource.getKSOX(str, battle);
          }
          if (mapDraw != null) {
            mapDraw.run = false;
            mapDraw.show = false;
            mapDraw.keyResponse = false;
          }
          EnemyNpc.run = false;
          BasicCanvas.olderName = BasicCanvas.fileName;
          BasicCanvas.playMusic("/music/fight.mid");
          BasicCanvas.addDrawToTop(battle);
        }
        break;
      }
      case LOAD_GAME: // 进入存档选择
        BasicCanvas.focus = focus;
        break;
      // Cases are tested in order: leaving the main menu, leaving a battle, then the stored game
      // menu or SMS status, then a closing dialogue.
      case MAP_DRAW: { // 返回地图
        if (currentStatus == MAIN_MENU) {
          BasicCanvas.removeCanvas(mmDraw);
          mmDraw.clear(false);
          mmDraw = null;
          mapDraw.show = true;
          mapDraw.run = true;
          mapDraw.keyResponse = true;
          BasicCanvas.timeStop = false;
          EnemyNpc.run = true;
        } else if (currentStatus == BATTLE) { /*结束战斗*/
          // A lost battle of type 1 with focus 0 runs the revival script and keeps NPCs stopped;
          // any other result restarts them.
          isBattleWin = battle.m_nStatus == Battle.STATUS_WIN;
          if (isBattleWin == false && Battle.battleType == 1
              && focus == 0) {/*start 战斗失败*/
              if (basicCanvas.viewTime && basicCanvas.LeaveTime == 0) {
                basicCanvas.viewTime = false;//关闭计时器
              }
              Resource.getKSOX("/npcss/fuhuo.s", this).runMethods("main"); /*战斗失败*/
              EnemyNpc.run = false;
          } else {
            EnemyNpc.run = true;
          }
          battle.updateDeadTeam(); /*配置中士兵生死状态*/
          BasicCanvas.removeCanvas(battle);
          if(BasicCanvas.olderName != null) {
        	BasicCanvas.playMusic(BasicCanvas.olderName);  //播放上一个音乐
          }
          mapDraw.run = true;
          mapDraw.keyResponse = true;
          mapDraw.show = true;
          battle.release();
          MapDraw.upDateShield();
         
          if (ksx != null) {
            ksx.setWait(true);
          }
        } else if (m_nGameStatus == GAME_MENU) { /*游戏菜单到地图界面*/
          BasicCanvas.removeCanvas(gameMenu);
          mapDraw.show = true;
          mapDraw.run = true;
          mapDraw.keyResponse = true;
          BasicCanvas.timeStop = false;
          EnemyNpc.run = true;
        } else if (m_nGameStatus == SMS_DRAW) { /*短信到地图界面*/
          BasicCanvas.removeCanvas(sms);
          mapDraw.show = true;
          mapDraw.run = true;
          mapDraw.keyResponse = true;
          BasicCanvas.timeStop = false;
          EnemyNpc.run = true;
        } else if (focus == DIALOGUE) { // 情节到地图
          if (dialogueKsox != null) {
            dialogueKsox.setWait(true);
          }
          BasicCanvas.removeCanvas(dialogueDraw);
          // Talker cleanup is skipped only for an advice box that is not also speech (bAdvice
          // true, sayVice false).
          if (!(DialogueDraw.bAdvice && !DialogueDraw.sayVice)) {
            // Talker ids below 100 are map NPCs, 100 to 119 soldiers, and 120 or more tanks, e.g.
            // 105 is looked up with getActorSque.
            if (DialogueDraw.curTalkerID > 0) {
              if (DialogueDraw.curTalkerID < 100) {
                MapDraw.getNormalNpc(DialogueDraw.curTalkerID).setLook(null);
              } else if (DialogueDraw.curTalkerID < 120) {
                MapDraw.m_cSoldier[Actor_2.getActorSque(DialogueDraw.curTalkerID)]
                    .setLook(null);
              } else {
                MapDraw.m_cTank[Actor_2.getTKIndex(DialogueDraw.curTalkerID)]
                    .setLook(null);
              }
            }
            DialogueDraw.sayVice = false;
            if (MapDraw.pictureKsp != null) {
              MapDraw.pictureKsp = null;
            }
          }
          DialogueDraw.bAdvice = false;
          DialogueDraw.playCurFrame = false;
          if (DialogueDraw.moneyEffectSpx != null) {
            DialogueDraw.moneyEffectSpx.release();
            DialogueDraw.moneyEffectSpx = null;
          }
        }
        break;
      }
      case GAME_MENU: {
        // Returning from SMS to a game menu still on the canvas reloads and reshows it; status is
        // updated here and the method returns.
        if (focus == SMS_DRAW && currentStatus == 0) { /*短信界面返回游戏菜单*/
          BasicCanvas.removeCanvas(sms);
          if (BasicCanvas.drawVector.contains(gameMenu)) {
            GameMenu.loadImage();
            gameMenu.run = true;
            gameMenu.keyResponse = true;
            gameMenu.m_bIsDrawBack = true;
            gameMenu.show = true;
            gameMenu.m_bIsDrawAlphaImage = true;
            MapDraw.mapDraw.show = true;
          }
          m_nLastStatus = m_nGameStatus;
          m_nGameStatus = nextStatus;
          return;
        }
        if (gameMenu == null) {
          gameMenu = new GameMenu();
          gameMenu.setIM(this);
        }
        GameMenu.loadImage();
        gameMenu.init();
        mapDraw.run = false;
        mapDraw.keyResponse = false;
        EnemyNpc.run = false;
        BasicCanvas.timeStop = true;

        BasicCanvas.addDrawToTop(gameMenu);

        // focus becomes the menu page; pages 8 and 7 also prepare the shop cart for that page.
        GameMenu.m_nMenuStatus = (byte) focus;
        if (currentStatus == 1) {
          gameMenu.isBeginLoad = true;
          gameMenu.m_nOptionLabel = 0;
        } else if (currentStatus == 2) {
          gameMenu.isBeginLoad = true;
          gameMenu.m_nOptionLabel = 1;
        }
        if (focus == 8) {
          gameMenu.initCart((byte) 8);
        } else if(focus == 7) {
          gameMenu.initCart((byte) 7);
        }
        break;
      }
      // Battle focus with currentStatus 0 or 1 selects SMS states 10 or 13, game-menu focus
      // selects 12, focus 11 and 14 pass through, and anything else shows the description and
      // stops the map.
      case SMS_DRAW: { /*短信界面*/
        if (sms == null) {
          sms = new Sms_2();
          sms.setIm(this);
        }
        sms.initSms();
        if (focus == 1601 && currentStatus == 0) {
          sms.setSmsState((short) 1, (byte) 10);
        }else if (focus == 1601 && currentStatus == 1) {
            sms.setSmsState((short) 1, (byte) 13);
          }else if (focus == 1701) { /*游戏菜单中使用*/
          sms.setSmsState((short) 1, (byte) 12);
        }else if(focus == 11){
          sms.setSmsState((short) 1, (byte) 11);
        }else if(focus == 14){
          sms.setSmsState((short) 1, (byte) 14);
        }else {
          sms.initDesc();
          mapDraw.run = false;
          mapDraw.keyResponse = false;
        }
        EnemyNpc.run = false;
        BasicCanvas.timeStop = true;
        break;
      }
    }
    // Every case that does not return ends here, moving the old status to m_nLastStatus.
    m_nLastStatus = m_nGameStatus;
    m_nGameStatus = nextStatus;
  }

  /**
   * Advanced by every loadSquence call; the step switch reads its value.
   */
  public static short count = 0; // 分步载入存档的计数

  private static GameInformation gim;

  private static KVMX kvmx;

  private static LogoDraw logoDraw;

  /**
   * 开始应用
   *
   * @throws MIDletStateChangeException
   */
  protected void startApp() throws MIDletStateChangeException {
    // Re-runs the canvas pause handling, then shows the canvas when it is the active state.
    basicCanvas.pauseInit();
    if (stateNow == BeginMidlet.STATE_BASIC_CANVAS) {
      Display.getDisplay(this).setCurrent(basicCanvas);
    }
  }

  /**
   * Sets the advice timer and position type before the text is passed to the dialogue screen.
   */
  public void toAdviceDraw(int iShowTime, int iAdviceType, String description) {
    DialogueDraw.iShowTime = iShowTime;
    DialogueDraw.iCurTime = 0;
    DialogueDraw.bAdvice = true;
    DialogueDraw.iAdviceType = iAdviceType;
    toDialogueDraw(description);
  }

  public void toDialogueDraw(String description) {
    if (dialogueDraw == null) {
      dialogueDraw = new DialogueDraw();
      dialogueDraw.setImage(Resource.sk_brick.getBufferImage(BasicCanvas.screenWidth - 20,
          (Const.FONT.getHeight() + 3) * 3 + 10));
      dialogueDraw.setId(BeginMidlet.DIALOGUE);
      dialogueDraw.setIM(this);
    }
    // For a 12-pixel font the box is 55 high, since (12 + 3) * 3 + 10 = 55, sits 57 pixels above
    // the bottom edge, and on a 240-wide screen is 164 wide.
    dialogueDraw.setRect(20, BasicCanvas.screenHeight
        - (Const.FONT.getHeight() + 3) * 3 - 4 - 8,
        BasicCanvas.screenWidth * 3 / 4 - 16,
        (Const.FONT.getHeight() + 3) * 3 + 10);
    dialogueDraw.setWords(description);
    dialogueDraw.waitCount = 8;
    BasicCanvas.addDrawToTop(dialogueDraw);
  }

  /**
   * Every other draw is removed, so the effect is the only screen on the canvas.
   */
  public void toEffectDraw(int effectId, int effectCommand, int startFrame) {
    if (effectDraw == null) {
      effectDraw = new EffectDraw();
      effectDraw.setId(BeginMidlet.EFFECT_DRAW);
      effectDraw.setIM(this);
    }
    effectDraw.setState(effectId, effectCommand, startFrame);
    BasicCanvas.removeAllCanvas();
    BasicCanvas.addDrawToTop(effectDraw);
  }

  public void toInitMainMenu() {
    if (mmDraw == null) {
      mmDraw = new MainMenuDraw();
      mmDraw.setId(MAIN_MENU);
      mmDraw.setIM(this);
      mmDraw.addMainKsox("/mainMenu.s");
    }
  }

  public void toLogoDraw() {
    if (logoDraw == null) {
      logoDraw = new LogoDraw();
      logoDraw.setIM(this);
    }
    logoDraw.addLogoKsox("/logo.s");
  }

  /**
   * Builds the menu if it was freed, selects the given item and puts it on top.
   */
  public void toMainMenuDraw(int selectIndex) {
    if (mmDraw == null) {
      toInitMainMenu();
    }
    mmDraw.setSelectIndex(selectIndex);
    BasicCanvas.addDrawToTop(mmDraw);
  }

  /**
   * The map is added hidden; callers set show when it should appear.
   */
  public void toMapDraw() {
    mapDraw.setId(MAP_DRAW);
    mapDraw.setIM(this);
    mapDraw.show = false;
    MapDraw.resetNpcArray();
    BasicCanvas.addDrawToTop(mapDraw);
  }

  public static String sUserName;

  /**
   * Items are separated by commas. Each row is fontHeight * 4 / 3 high, and the width is
   * fontHeight times the longest item plus one fontHeight; e.g. font 12, longest 4 and two items
   * give 60 by 16, centred at x 90 and y 144 on a 240 by 320 screen.
   */
  public void toSelectDraw(String stringSelect, boolean isKsObj, int state) {
    String[] ways = KUtils.splitString(stringSelect, ',');


    // State 0 builds the script choice box and state 1 the pause box; any other state shows
    // nothing.
    if (state == 0) {
      if (selectDraw == null) {
        selectDraw = new SelectDraw();
        selectDraw.setId(SELECT_DRAW);
        selectDraw.setIM(this);
      }

      selectDraw.isKsObj = isKsObj;
      selectDraw.setSize(BasicCanvas.fontHeight
              * KUtils.getMaxLength(ways) + BasicCanvas.fontHeight,
          BasicCanvas.fontHeight * 4 / 3);

      selectDraw
          .setSite((BasicCanvas.screenWidth - selectDraw.width) / 2,
              (BasicCanvas.screenHeight - (selectDraw.height * ways.length)) / 2);

      selectDraw.setState(state);

      selectDraw.addSelect(ways);
      selectDraw.waitCount = 8;
      BasicCanvas.addDrawToTop(selectDraw);
    } else if (state == 1) {
      if (pauseDraw == null) {
        pauseDraw = new SelectDraw();
        pauseDraw.setId(GAME_PAUS);
        pauseDraw.setIM(this);
      }
      pauseDraw.isKsObj = isKsObj;
      pauseDraw
          .setSize(
              BasicCanvas.fontHeight * KUtils.getMaxLength(ways)
                  + BasicCanvas.fontHeight, BasicCanvas.fontHeight * 4 / 3);

      pauseDraw
          .setSite((BasicCanvas.screenWidth - pauseDraw.width) / 2,
              (BasicCanvas.screenHeight - (pauseDraw.height * ways.length)) / 2);

      pauseDraw.setState(state);
      pauseDraw.addSelect(ways);
      pauseDraw.waitCount = 8;
      BasicCanvas.addDrawToTop(pauseDraw);
    }
  }

}
