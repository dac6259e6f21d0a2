/*
 * Saves and loads game state in KFile records, with separate records for save time, name strings,
 * Const data, purchase flags and the full map state. saveRMS opens a record and calls saveMap,
 * which writes achievements, map and script names, view and counter values, then team, tanks,
 * soldiers, missions, goods, the spare array and time control in a fixed order. loadRMS reads the
 * same sequence back, so a field added on one side must be added at the same place on the other.
 * Most methods keep their open handle in the static file field and set it to null afterward.
 * callAPI gives map scripts read access to that handle, and loadRMS keeps it open while loadMap
 * runs the map script.
 */
package basic;

import Actor.Actor_2;
import Actor.NormalNpc;
import Actor.Player;

import KBG.KBGX;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjXTemp;
import SydeRa.SydeRaObjXTempManager;
import SydeRa.SydeRaObjectX;

import Sms.Sms_2;

import draw.MapDraw;

import game.Const;
import game.Equipment;
import game.GameMenu;
import game.Goods;
import game.Soldier;
import game.Tank;
import game.Tool;

import java.io.IOException;

public class RecordManager implements INativeAPI {

  /**
   * Record name prefixes: the slot number is appended to RMS_NAME, RMS_TIME and RMS_CHIP, while
   * RMS_CONST is used alone, so one purchase record is shared by all slots.
   */
  public static final String RMS_NAME = "jb2_name";

  public static final String RMS_TIME = "jb2_time";

  public static final String RMS_GAME = "jb2_game";

  public static final String RMS_CONST = "jb2_buyRecordName";
  
  public static final String RMS_CHIP = "jb2_chip";

  /**
   * 文件对象
   */
  public static KFile file;

  /**
   * Script object for the current map, built in loadMap and also stored as the current script of
   * the temp pushed there.
   */
  private static SydeRaObjectX ksox;

  /**
   * Spare ints saved with each game; saveArray puts Const.scoreRecord in element 0, and loadArray
   * replaces the array with one of the stored length.
   */
  private static int[] spareArray = new int[10];

  /**
   * Returns the long that saveGameTime stored for the slot, or 0 when the record does not open or
   * reading fails; slot 2 uses the record jb2_time2.
   */
  public static long getGameTime(byte slot) {
    long time = 0;
    try {
      file = new KFile();
      if (file.open(RMS_TIME + slot, KFile.MODE_READ)) {
        time = file.readLong();
      }
      file.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    file = null;
    return time;
  }

  public static String[] getRecordName(int slot) {
    // The result always has two elements; they stay null when the record is missing, otherwise
    // they are the first two UTF strings written by saveRecordName.
    String[] name = new String[2];
    try {
      file = new KFile();
      if (file.open(RMS_NAME + slot, KFile.MODE_READ)) {
        for (int i = 0; i < name.length; i++) {
          name[i] = file.readUTF();
        }
      }
      file.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    file = null;
    return name;
  }

  /**
   * 从文档中取数组
   * 
   * @param file
   * @throws IOException
   */
  private static void loadArray(KFile file) throws IOException {
    // The stored length comes first, so any saved size is accepted; with a stored length of 0 the
    // read of element 0 throws, and loadRMS catches it.
    spareArray = new int[file.readInt()];
    for (int i = 0; i < spareArray.length; i++) {
      spareArray[i] = file.readInt();
    }
    Const.scoreRecord = spareArray[0];
  }

  /**
   * 载入购买记录 载入游戏中购买记录
   */
  public static void loadBuyRecord() {
    // Reads two optional blocks in the order saveBuyRecord writes them: a flag byte, then, when it
    // is 1, a length and that many bytes. If the record does not open, Const.c_pSmsHave and the
    // Sms_2 fields keep their current values.
    file = new KFile();
    if (file.open(RMS_CONST, 1)) {
      try {
        if (file.readByte() == 1) {
          Const.c_pSmsHave = new byte[file.readInt()];
          file.readFully(Const.c_pSmsHave);
        } else {
          Const.c_pSmsHave = null;
        }
        // A flag other than 1 in this second block leaves Sms_2.buyRecord and its fields
        // unchanged, whereas the first block sets c_pSmsHave to null.
        if (file.readByte() == 1) {
          Sms_2.buyRecord = new byte[file.readInt()];
          file.readFully(Sms_2.buyRecord);
          // Indices 0 to 8 of the array map by position to the Sms_2 fields set here, so the saved
          // array needs at least nine bytes.
          Sms_2.moneyMultiple = Sms_2.buyRecord[0];
          Sms_2.sendNoteNum = Sms_2.buyRecord[1];
          Sms_2.buyShield = Sms_2.buyRecord[2];
          Sms_2.concessionCard = Sms_2.buyRecord[3];
          Sms_2.sendedNote = Sms_2.buyRecord[4];
          Sms_2.playBuy = Sms_2.buyRecord[5];
          Sms_2.buyMoneyTime = Sms_2.buyRecord[6];
          Sms_2.isHaveKey = Sms_2.buyRecord[7];
          Sms_2.tempBuyShield = Sms_2.buyRecord[8];
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      file.close();
    }

  }
  public static void loadConst(int slot) {
    try {
      file = new KFile();
      // Const.importData decides the layout of this record; when the record does not open, Const
      // is left as it was.
      if (file.open(RMS_CHIP + slot, KFile.MODE_READ)) {
        Const.importData(file);
      }
      file.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    file = null;
  }
  /**
   * 从文档中取出物品数据
   * 
   * @param file
   * @throws Exception
   */
  private static void loadGoods(KFile file) throws Exception {
    // Reads what saveGoods writes: a person-item array with a presence byte and a type byte per
    // entry, the item count, a count array, then the same three parts for tank items. A stored
    // length of 0 leaves the current Player array in place rather than clearing it.
    int len = file.readInt();
    if (len != 0) {
      Player.peopleTool = new Goods[len];
      for (int i = 0; i < Player.peopleTool.length; i++) {
        if (file.readByte() == 1) {
          byte type = file.readByte();
          // The type byte is the goodsType written by saveGoods: 0 builds a Tool and 1 builds an
          // Equipment for person items.
          if (type == 0) {
            Player.peopleTool[i] = new Tool();
          } else if (type == 1) {
            Player.peopleTool[i] = new Equipment();
          }
          Player.peopleTool[i].importPerDate(file);
        }
      }
    }
    Player.peopleToolNum = file.readInt();
    len = file.readInt();
    if (len != 0) {
      Player.peopleToolCount = new int[len];
      for (int i = 0; i < Player.peopleToolCount.length; i++) {
        Player.peopleToolCount[i] = file.readInt();
      }
    }

    len = file.readInt();
    if (len != 0) {
      Player.tankTool = new Goods[len];
      for (int i = 0; i < Player.tankTool.length; i++) {
        if (file.readByte() == 1) {
          byte type = file.readByte();
          // Tank items use type 2 for Tool and 3 for Equipment, and read their data through
          // importCarDate.
          if (type == 2) {
            Player.tankTool[i] = new Tool();
          } else if (type == 3) {
            Player.tankTool[i] = new Equipment();
          }
          Player.tankTool[i].importCarDate(file);
        }
      }
    }
    Player.tankToolNum = file.readInt();
    len = file.readInt();
    if (len != 0) {
      Player.tankToolCount = new int[len];
      for (int i = 0; i < Player.tankToolCount.length; i++) {
        Player.tankToolCount[i] = file.readInt();
      }
    }

  }

  /**
   * Loads the map image from MapDraw.mapPathName, builds the map script with this object as its
   * native API, pushes it as the current temp with the previous top script as its frontScript,
   * then runs its main method. Both names must be set before the call, as loadRMS does.
   */
  private void loadMap() {
    System.out.println("loadMapScriptName ="
        + SydeRaObjXTempManager.loadMapScriptName);
    // 装载地图bgx
    MapDraw.mapDraw.initBGX("" + MapDraw.mapPathName);
    // 装载地图脚本名
    ksox = BeginMidlet.getSydeRaObjectX("" + SydeRaObjXTempManager.loadMapScriptName, this);
    SydeRaObjXTemp systemTemp = new SydeRaObjXTemp();
    // The new instance is not kept; the lines that follow use the static
    // SydeRaObjXTempManager.obj.
    new SydeRaObjXTempManager();
    // The previous script is recorded only when a temp already exists.
    if (SydeRaObjXTempManager.obj.getNextTemp() != null) {
      systemTemp.frontScript = SydeRaObjXTempManager.obj.getNextTemp().currentScript;
    }
    systemTemp.currentScript = ksox;
    SydeRaObjXTempManager.obj.addTemp(systemTemp);
    systemTemp.currentScript.runMethods("main");
  
  }

  private static void loadMission(KFile file) {
    try {
      // The focus values are stored as ints and narrowed to bytes here, so values outside -128 to
      // 127 wrap. Each string or id array is replaced only when its stored length is nonzero.
      GameMenu.m_nMissionFocus = (byte) file.readInt();
      GameMenu.m_nMissionFocusOff = (byte) file.readInt();
      int len = file.readInt();
      if (len != 0) {
        GameMenu.m_sMissionAdvice = new String[len];
        for (int i = 0; i < GameMenu.m_sMissionAdvice.length; i++) {
          GameMenu.m_sMissionAdvice[i] = file.readUTF();
        }
      }
      len = file.readInt();
      if (len != 0) {
        GameMenu.m_sMissionID = new int[len];
        for (int i = 0; i < GameMenu.m_sMissionID.length; i++) {
          GameMenu.m_sMissionID[i] = file.readInt();
        }
      }
      len = file.readInt();
      if (len != 0) {
        GameMenu.m_sMissionInfo = new String[len];
        for (int i = 0; i < GameMenu.m_sMissionInfo.length; i++) {
          GameMenu.m_sMissionInfo[i] = file.readUTF();
        }
      }
      GameMenu.m_sMissionCount = (byte) file.readInt();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * 从文档中取出士兵数据
   * 
   * @param file
   * @throws Exception
   */
  private static void loadSoldier(KFile file) throws Exception {
    int len = file.readInt();
    // MapDraw.m_cSoldier is always replaced with a new array of the stored length. Each entry
    // starts with the int that saveSoldier wrote from m_nID, which is passed to the Soldier
    // constructor as the army type.
    MapDraw.m_cSoldier = new Soldier[len];
    for (int i = 0; i < len; i++) {
      int armyType = file.readInt();
      if (MapDraw.m_cSoldier[i] == null) {
        MapDraw.m_cSoldier[i] = new Soldier(armyType);
      }
      MapDraw.m_cSoldier[i].importData(file);
      int id = MapDraw.m_cSoldier[i].m_nResIndex;
      // Dead soldiers get the shared dead sprite, and living ones use the sprite and image names
      // registered for their resource index.
      if (!MapDraw.m_cSoldier[i].isDead) {
        MapDraw.m_cSoldier[i].setKSpriteX(Resource.getKSpriteX(
            Actor_2.regActorSpriteName[id], Actor_2.regActorPngName[id]));
      } else {
        MapDraw.m_cSoldier[i].setKSpriteX(Resource.getKSpriteX(
            "/role/actorDead.sprite", "/role/actorDead.png"));
      }
      // The action restored by importData is applied again once the sprite is attached.
      MapDraw.m_cSoldier[i].setAction(MapDraw.m_cSoldier[i].getAction());
    }
  }

  /**
   * 从文档中取装甲车数据
   * 
   * @param file
   * @throws Exception
   */
  private static void loadTank(KFile file) throws Exception {
    int len = file.readInt();
    // A stored length of 0 sets m_cTank to null, matching saveTank writing 0 for a null array;
    // otherwise each tank is rebuilt from the m_nTankID written before its data.
    if (len == 0) {
      MapDraw.m_cTank = null;
    } else {
      MapDraw.m_cTank = new Tank[len];
      for (int i = 0; i < len; i++) {
        int armyType = file.readInt();
        if (MapDraw.m_cTank[i] == null) {
          MapDraw.m_cTank[i] = new Tank(armyType);
        }
        MapDraw.m_cTank[i].importData(file);
        int id = MapDraw.m_cTank[i].m_nResIndex;
        MapDraw.m_cTank[i].setKSpriteX(Resource.getKSpriteX(
            Actor_2.regTkActorSpriteName[id], Actor_2.regTkActorPngName[id]));
        MapDraw.m_cTank[i].setAction(MapDraw.m_cTank[i].getAction());
       
      }
    }
  }

  private static void loadTeam(KFile file) throws Exception {
    // Reads type and index pairs for m_nTeam; loadRMS later picks the player from the first pair.
    MapDraw.m_nTeam = new int[file.readInt()][2];
    for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
      MapDraw.m_nTeam[i][0] = file.readInt();
      MapDraw.m_nTeam[i][1] = file.readInt();
    }
    // When the flag is 1, a short count of triples follows; with flag 0, the existing m_nTempTeam
    // is kept.
    if (file.readByte() == 1) {
      MapDraw.m_nTempTeam = new int[file.readShort()][3];
      for (int i = 0; i < MapDraw.m_nTempTeam.length; i++) {
        MapDraw.m_nTempTeam[i][0] = file.readInt();
        MapDraw.m_nTempTeam[i][1] = file.readInt();
        MapDraw.m_nTempTeam[i][2] = file.readInt();
      }
    }
  }

  /**
   * 保存备用数组，首位为分数记录
   * 
   * @param file
   * @throws IOException
   */
  private static void saveArray(KFile file) throws IOException {
    // Element 0 is overwritten with the current score on every save.
    spareArray[0] = Const.scoreRecord;
    file.writeInt(spareArray.length);
    for (int i = 0; i < spareArray.length; i++) {
      file.writeInt(spareArray[i]);
    }
  }

  /**
   * 保存游戏中购买记录 保存Const中购买记录
   */
  public static void saveBuyRecord() {
    // Deletes and recreates the shared purchase record, then writes each array as a 0 byte when it
    // is null, or as a 1 byte, its length and its bytes, the form that loadBuyRecord reads.
    file = new KFile();
    KFile.delete(RMS_CONST);
    file.open(RMS_CONST, 6);
    try {
      if (Const.c_pSmsHave == null) {
        file.writeByte(0);
      } else {
        file.writeByte(1);
        file.writeInt(Const.c_pSmsHave.length);
        file.write(Const.c_pSmsHave);
      }
      if (Sms_2.buyRecord == null) {
        file.writeByte(0);
      } else {
        file.writeByte(1);
        file.writeInt(Sms_2.buyRecord.length);
        file.write(Sms_2.buyRecord);
      }
      file.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    file = null;
  }
  public static void saveConst(int slot) {
    file = new KFile();
    // The record is deleted first, so each save writes it from the start.
    KFile.delete(RMS_CHIP + slot);
    file.open(RMS_CHIP + slot, KFile.MODE_CREATE | KFile.MODE_WRITE);
    try {
      Const.exportData(file);
      file.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    file = null;
  }

  public static void saveGameTime(long time, byte slot) {
    try {
      file = new KFile();
      // One long per slot, read back by getGameTime.
      KFile.delete(RMS_TIME + slot);
      file.open(RMS_TIME + slot, KFile.MODE_CREATE | KFile.MODE_WRITE);
      file.writeLong(time);
      file.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    file = null;
  }

  /**
   * 保存物品的数据
   * 
   * @param file
   * @throws Exception
   */
  private static void saveGoods(KFile file) throws Exception {
    // A null array is written as length 0, which loadGoods treats as "keep the current array". A 1
    // byte and the goodsType come before each item's data, and a 0 byte marks an empty entry;
    // goodsType must be 0 or 1 for person items and 2 or 3 for tank items for loadGoods to rebuild
    // them.
    if (Player.peopleTool != null) {
      file.writeInt(Player.peopleTool.length);
      for (int i = 0; i < Player.peopleTool.length; i++) {
        if (Player.peopleTool[i] != null) {
          file.writeByte(1);
          file.writeByte(Player.peopleTool[i].goodsType);
          Player.peopleTool[i].exportPerDate(file);
        } else {
          file.writeByte(0);
        }
      }
    } else {
      file.writeInt(0);
    }
    file.writeInt(Player.peopleToolNum);
    if (Player.peopleToolCount != null) {
      file.writeInt(Player.peopleToolCount.length);
      for (int i = 0; i < Player.peopleToolCount.length; i++) {
        file.writeInt(Player.peopleToolCount[i]);
      }
    } else {
      file.writeInt(0);
    }

    if (Player.tankTool != null) {
      file.writeInt(Player.tankTool.length);
      for (int i = 0; i < Player.tankTool.length; i++) {
        if (Player.tankTool[i] != null) {
          file.writeByte(1);
          file.writeByte(Player.tankTool[i].goodsType);
          Player.tankTool[i].exportCarDate(file);
        } else {
          file.writeByte(0);
        }
      }
    } else {
      file.writeInt(0);
    }
    file.writeInt(Player.tankToolNum);
    if (Player.tankToolCount != null) {
      file.writeInt(Player.tankToolCount.length);
      for (int i = 0; i < Player.tankToolCount.length; i++) {
        file.writeInt(Player.tankToolCount[i]);
      }
    } else {
      file.writeInt(0);
    }

  }

  /**
   * 游戏保存，把游戏中的数据全部保存在RMS中
   * 
   * @param file
   */
  private static void saveMap(KFile file) {

    try {
      // 保存用户成就
      GameInformation.exportData(file);

      /**
       * 当前所在地图的bgx文件名
       */
      file.writeUTF(MapDraw.mapPathName);
      /**
       * 当前所在地图的脚本文件名
       */
      file.writeUTF(SydeRaObjXTempManager.getLoadMapScriptName());
      System.out
          .println("SydeRaObjXTempManager.getLoadMapScriptName()="
              + SydeRaObjXTempManager.getLoadMapScriptName());

      // Camera position, camera speed and buffer viewport are saved so loadRMS can restore the
      // view after loadMap has rebuilt the map.
      file.writeInt(MapDraw.bgx.viewX);
      file.writeInt(MapDraw.bgx.viewY);
      // 视角的移动速度
      file.writeInt(MapDraw.cameraMoveSpeedX);
      file.writeInt(MapDraw.cameraMoveSpeedY);
      file.writeInt(KBGX.buf.viewportX);
      file.writeInt(KBGX.buf.viewportY);
      file.writeInt(NormalNpc.playerAction);
      file.writeInt(Player.m_nMoney);
      file.writeInt(MapDraw.iCurActorNumber);
      file.writeInt(MapDraw.iCurTkActorNumber);
      file.writeBoolean(MapDraw.touchEnemy);
      file.writeBoolean(MapDraw.bStopOnTeam);
      // 保存行军队伍的信息
      saveTeamInfo(file);
      saveTank(file);
      saveSoldier(file);
      saveMission(file);
      saveGoods(file);
      saveArray(file);
      // 时间控制的信息
      file.writeBoolean(BasicCanvas.getCanvas().viewTime);
      file.writeInt(BasicCanvas.getCanvas().LeaveTime);
      // A flag byte tells loadRMS whether a time script name follows.
      if (BasicCanvas.getCanvas().timeScriptName == null) {
        file.writeByte(0);
      } else {
        file.write(1);
        file.writeUTF(BasicCanvas.getCanvas().timeScriptName);
      }
    } catch (Exception e) {
      // Any exception ends the save early and is swallowed here, so saveRMS still closes the
      // record with the data written so far.
      KDebug.printf("saveMap wrong"); // 保存的过程中有异常
      e.printStackTrace();
    }
  }

  private static void saveMission(KFile file) {
    try {
      // Null arrays are written as length 0; the focus values and count are written as ints, and
      // loadMission narrows them back to bytes.
      file.writeInt(GameMenu.m_nMissionFocus);
      file.writeInt(GameMenu.m_nMissionFocusOff);
      if (GameMenu.m_sMissionAdvice == null) {
        file.writeInt(0);
      } else {
        file.writeInt(GameMenu.m_sMissionAdvice.length);
        for (int i = 0; i < GameMenu.m_sMissionAdvice.length; i++) {
          file.writeUTF(GameMenu.m_sMissionAdvice[i]);
        }
      }
      if (GameMenu.m_sMissionID == null) {
        file.writeInt(0);
      } else {
        file.writeInt(GameMenu.m_sMissionID.length);
        for (int i = 0; i < GameMenu.m_sMissionID.length; i++) {
          file.writeInt(GameMenu.m_sMissionID[i]);
        }
      }
      if (GameMenu.m_sMissionInfo == null) {
        file.writeInt(0);
      } else {
        file.writeInt(GameMenu.m_sMissionInfo.length);
        for (int i = 0; i < GameMenu.m_sMissionInfo.length; i++) {
          file.writeUTF(GameMenu.m_sMissionInfo[i]);
        }
      }
      file.writeInt(GameMenu.m_sMissionCount);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * The slot string is the record name itself. The record is deleted and recreated before saveMap
   * fills it, and exceptions inside saveMap never reach the caller.
   */
  public static void saveRMS(String slot) {
    file = new KFile();
    KFile.delete(slot);
    file.open(slot, KFile.MODE_CREATE | KFile.MODE_WRITE);
    saveMap(file);
    file.close();
    file = null;
  }

  /**
   * 保存用户的名字和头像
   * 
   * @param name
   * @param slot
   */
  public static void saveRecordName(String[] name, int slot) {
    try {
      file = new KFile();
      KFile.delete(RMS_NAME + slot);
      file.open(RMS_NAME + slot, KFile.MODE_CREATE | KFile.MODE_WRITE);
      // Writes every given string in order; getRecordName reads exactly two, so passing two names
      // keeps both sides in step.
      for (int i = 0; i < name.length; i++) {
        file.writeUTF(name[i]);
      }
      file.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    file = null;
  }

  /**
   * 保存士兵的数据
   * 
   * @param file
   * @throws Exception
   */
  private static void saveSoldier(KFile file) throws Exception {
    // Unlike saveTank, this writes the length with no null check, so m_cSoldier and each of its
    // entries must be non-null.
    file.writeInt(MapDraw.m_cSoldier.length);
    for (int i = 0; i < MapDraw.m_cSoldier.length; i++) {
      file.writeInt((MapDraw.m_cSoldier[i].m_nID));
      MapDraw.m_cSoldier[i].exportData(file);
    }
  }

  /**
   * 保存装甲车的数据
   * 
   * @param file
   * @throws Exception
   */
  private static void saveTank(KFile file) throws Exception {
    System.out.println("in the saveTank =" + MapDraw.m_cTank);
    // A null tank array is written as length 0, which loadTank turns back into null.
    if (MapDraw.m_cTank == null) {
      file.writeInt(0);
    } else {
      file.writeInt(MapDraw.m_cTank.length);
      for (int i = 0; i < MapDraw.m_cTank.length; i++) {
        file.writeInt(MapDraw.m_cTank[i].m_nTankID);
        MapDraw.m_cTank[i].exportData(file);
      }
    }
  }

  private static void saveTeamInfo(KFile file) throws Exception {
    // m_nTeam must be non-null. m_nTempTeam is optional, and its row count is stored as a short.
    file.writeInt(MapDraw.m_nTeam.length);
    for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
      file.writeInt(MapDraw.m_nTeam[i][0]);
      file.writeInt(MapDraw.m_nTeam[i][1]);
    }
    if (MapDraw.m_nTempTeam == null) {
      file.writeByte(0);
    } else {
      file.writeByte(1);
      file.writeShort(MapDraw.m_nTempTeam.length);
      for (int i = 0; i < MapDraw.m_nTempTeam.length; i++) {
        file.writeInt(MapDraw.m_nTempTeam[i][0]);
        file.writeInt(MapDraw.m_nTempTeam[i][1]);
        file.writeInt(MapDraw.m_nTempTeam[i][2]);
      }
    }

  }

  @Override
  public void callAPI(SydeRaObjectX ksox, String name) {
    System.out.println("rms callApi:" + name);
    if (name.equals("readUTF")) {
      try {
        ksox.setRetVal(file.readUTF());
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (name.equals("readInt")) {
      try {
        ksox.setRetVal(file.readInt());
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (name.equals("readBoolean")) {
      try {
        ksox.setRetVal(file.readBoolean());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 载入游戏存档：地图bgx、地图脚本、位置、队伍、精灵等数据
   * 
   * @param slot
   */
  public void loadRMS(String slot) {
    file = new KFile();
    // When the record cannot be opened, only a debug message is printed and the game state stays
    // as it was.
    if (!file.open(slot, KFile.MODE_READ)) {
      KDebug.printf("没有存档");
    } else {
      try {
        // 读取用户成就
        GameInformation.importData(file);

        MapDraw.mapPathName = file.readUTF();
        SydeRaObjXTempManager.loadMapScriptName = file.readUTF();
        // The map is loaded and its script run right after the two names are read, before the view
        // and actors are restored from the fields that follow.
        loadMap();
        MapDraw.bgx.viewX = file.readInt();
        MapDraw.bgx.viewY = file.readInt();
        MapDraw.cameraMoveSpeedX = file.readInt();
        MapDraw.cameraMoveSpeedY = file.readInt();
        KBGX.buf.viewportX = file.readInt();
        KBGX.buf.viewportY = file.readInt();
        NormalNpc.playerAction = file.readInt();
        Player.m_nMoney = file.readInt();
        MapDraw.iCurActorNumber = file.readInt();
        MapDraw.iCurTkActorNumber = file.readInt();
        MapDraw.touchEnemy = file.readBoolean();
        MapDraw.bStopOnTeam = file.readBoolean();
        loadTeam(file);
        loadTank(file);
        loadSoldier(file);
        // The user name comes from the first stored soldier, so a save needs at least one soldier.
        BeginMidlet.sUserName = MapDraw.m_cSoldier[0].m_sName;
        loadMission(file);
        loadGoods(file);
        loadArray(file);
        // 队伍首位类型为1时是士兵，否则是装甲车
        MapDraw.player = (MapDraw.m_nTeam[0][0] == 1) ? MapDraw.m_cSoldier[MapDraw.m_nTeam[0][1]]
            : MapDraw.m_cTank[MapDraw.m_nTeam[0][1]];
        // The time control values come last, in the order saveMap writes them; the time script
        // name is set only when its flag byte is 1, otherwise the previous name stays.
        BasicCanvas.getCanvas().viewTime = file.readBoolean();
        BasicCanvas.getCanvas().timeLength = file.readInt();
        if (file.readByte() == 1) {
          BasicCanvas.getCanvas().timeScriptName = file.readUTF();
        }
        BasicCanvas.timeStop = false;

        MapDraw.resetNpcArray();
      } catch (Exception e) {
        KDebug.printf("loadGame wrong");
        e.printStackTrace();
      }
      file.close();
      file = null;
    }
  }

  public void releaseScript() {

  }

}
