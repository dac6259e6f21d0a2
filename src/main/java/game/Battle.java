/*
 * Runs a turn-based battle screen between the party taken from MapDraw and enemies built from a
 * layout table or from enemyList. logicLoad builds resources one step per call, keyed by
 * loadIndex. After that, logicContent drives m_nStatus each frame: countTime fills every unit's
 * progress bar until one reaches 109, that unit acts, and STATUS_SHOW_HP plays the floating
 * numbers before returnTime restarts its bar. key() sends input to the menu, tool lists, target
 * choice or result screens according to m_nStatus and m_nOperateStatus, and paintContent draws the
 * scene, the current overlay and the bottom panel. Attack visuals are SkillObject copies kept in
 * skillVector: setSkillData picks their action and motion, setSkillHitPos places them, and
 * upSkillDate moves them and raises m_bIsOperateHP once, which is when damage or healing is
 * applied.
 */
package game;

import Actor.Actor_2;
import Actor.Player;

import Sms.Sms_2;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;

import basic.BasicCanvas;
import basic.BeginMidlet;
import basic.Draw;
import basic.KSpriteX;
import basic.KUtils;
import basic.KeyControl;
import basic.Resource;

import db.KDBTable;

import draw.MapDraw;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the battle state: turn status, menu and target focus, tool lists and skill animation. Many
 * fields are static, so they outlive any single Battle instance.
 *
 * Draws the battle screen. Party members are listed in m_aTeam, and each row points into either
 * m_cTank or m_cSoldier.
 *
 * Runs the battle screen: command menus, tool use, boarding and leaving vehicles, and the skill
 * effect sprites kept in skillVector.
 */
public class Battle extends Draw implements INativeAPI { // 战斗系统

    /**
     * Compared with each enemy's m_nID in logicContent; together with offHP it decides when
     * battleKsox runs its "main" method.
     */
    public static short enemyId; //当前战斗敌人ID
    /**
     * HP-loss threshold for the enemy named by enemyId, written by callAPI("alterOffHP"); the
     * script check is skipped while it is negative.
     */
    public static short offHP;
    /**
     * Drawn last in paintContent, once as-is and once mirrored, so it sits on top of everything
     * else.
     */
    public static Image imaTouchBoard; //触摸板

    /**
     * Static frame counter that paces the extra waves of a multi-wave skill in upSkillDate; it is
     * reset only when a wave fires, so a leftover count carries into the next skill.
     */
    private static int timeCount;

    /**
     * Set by mainMenuFire when focus 5 is fired with isSms on; logicContent's status-8 branch
     * sends 1 instead of 0 when it is set.
     */
    public boolean isEsoterice = false; // 是否运行绝技逻辑
	/**
	 * Used as the enemy kinds whenever loadEnemyLayout gets a nonzero layout; the count becomes
	 * its length, 4, including the -1 entry.
	 */
    // 随机遇敌编号
    public static int[] enemyList = { 1, 2, -1, 1 };
    public static int battleType = 0;
    /**
     * Read only by the soldier menu's escape item (focus 3); when false that item shows a message
     * instead of rolling.
     */
    public static boolean isCanFlee = true;// 是否可以逃走
    /**
     * Gates the tank menu's item 4 and the automatic dismount of a destroyed tank's driver in
     * isRoleAllDead.
     */
    public static boolean isCanStop = true;
    /**
     * Also decides the outcome of a full party wipe in judgeResult: status 8 when true,
     * STATUS_FAIL when false.
     */
    public static boolean isSms = true; // 是否可以使用绝技

    /**
     * Image suffix for "/battle/ui/bg" + value + ".png"; getEnemyKind overwrites it with the last
     * column of the matched layout row before logicLoad builds the path.
     */
    public static String battleBackground = "1";
    /**
     * When false, initEnemy hands loadEnemyLayout a count of 0; when true the count is random and
     * bounded by living party members and by 3.
     */
    public static boolean isRandom = false;
    /**
     * 0 selects the layout row by map name from m_dbEnemyLayout; any other value makes
     * loadEnemyLayout copy enemyList instead.
     */
    public static int enemyLayout = 0;

    // 标记敌人数量
    private int m_nEnemyCount; //敌人个数

	/*随机*/
    /** 标记显示哪个敌人类型 */
    private int[] m_aEnemyKind; //出现的敌人种类

    /** 标记敌人原始的轮 */
    private int[] m_aEnemyTime;

    /**
     * Rebuilt by initEnemy; index i matches m_cEnemy[i] and is used by setSkillHitPos as the
     * effect target point for that enemy.
     */
    public int[] enemyPosX;

    /**
     * Paired with enemyPosX; when enemyShieldId is 0 or more, initEnemy reads the previous
     * contents of both arrays as offsets from the first enemy at (75, 180).
     */
    public int[] enemyPosY;

    /**
     * Opened lazily on the first layout-0 battle and kept in a static field, so later battles
     * reuse the same table instead of opening the file again.
     */
    public static KDBTable m_dbEnemyLayout = null; // 敌人库

    /**
     * Per party slot, the number of countTime ticks since that slot's last turn; allocated at
     * loadIndex 3 and zeroed for a slot by returnTime.
     */
    private int[] m_aTeamTime;

	/** 敌人 */
	//敌人
    private Enemy[] m_cEnemy; //敌人数组

	/** 士兵 */
    private Soldier[] m_cSoldier;

	/** 坦克 */
    private Tank[] m_cTank;

	/** 角色行动 */
    private int m_nRoleAction; //角色的系列动作帧号

	// 道具
    private Tool[] m_cTool;

    /** 标记猛攻可用的道具数组 */
    private Tool[] m_cDaoDanTool;

    /**
     * Codes used here: 0 main gun, 1 sub gun, 2 launcher, 3 soldier weapon or enemy hit, 4 tool on
     * enemies, 5 tool on party, 6 showing the actor's own status change, 7 enemy healing, 8 bomb
     * sequence.
     */
    public int m_nCurAttMethod; // 当前攻击的方式

	/** 工具 */
    /** 标记道具 */
    private int[] m_aToolId; //工具

    /** 标记猛攻用的道具 */
    private int[] m_aDaoDanToolId;

    /** 目标焦点 */
    private int m_nGoalFocus; // 目标焦点

    /**
     * Source slot in rolePosX/rolePosY for TYPE_FALLING_THROW effects; no statement in this class
     * assigns it, so it keeps its default 0.
     */
    private short m_nWhose;

    /**
     * Horizontal shake subtracted from targeted enemies' X in drawEnemy; the skill logic
     * alternates it between 1 and 3 by m_nTimes parity while enemies shake and sets it to 0
     * otherwise.
     */
    private short m_nBackStep;

    /**
     * Enemy kind that starts shielded; 0 or more also switches initEnemy to offset placement, and
     * release() puts it back to -1.
     */
    public static short enemyShieldId = -1;

	// 精灵
    private KSpriteX m_cFocusSprite; // 回合前出现的标记号
    /**
     * Text for the centred message box; shown while iShowInfoTimes is above 0.
     */
    public static String sBattleInfo = "";
    /**
     * While above 0, key() and logicContent return at once and drawGameInfo counts it down by one
     * per paint, so setting 8 pauses the battle for 8 painted frames.
     */
    public static short iShowInfoTimes = 0;
    /**
     * X of scrolling text that is wider than the screen; reset to the screen centre whenever a
     * menu or list focus changes so new text starts unscrolled.
     */
    public static short infoX = (short) (BasicCanvas.screenWidth >> 1);

    //菜单焦点
	// 菜单
    /** 主菜单选择焦点 */
    private int m_nMenuFocus;

    //记录上一个焦点
    /** 主菜单选择焦点老值 */
    private int m_nOldMenuFocus; // 菜单旧值

    //主菜单类别
    private int m_nMainMenuType;

    /** 道具选择焦点 */
    // 当前选择的道具
    // 道具焦点
    private int m_nToolFocus; //道具焦点

    /** 道具选择偏移 */
    private int m_nToolFocusOff; //道具焦点偏移

	// 奖励
    /** 奖励名称列表 */
    private String[] m_aAwardName; //获得的礼品的名字

    /** 奖励名称数量 */
    private int m_nAwardCount;

    /** 战斗状态 */
    public byte m_nStatus; // 当前状态

    /**
     * Status to return to after STATUS_SHOW_HP when m_nCurAttMethod is 6; logicContent restores it
     * instead of ending the turn.
     */
    private byte m_nTempStatus; // 临时状态

    /**
     * Holds stateNow while saveState forces it to 1, so returnState can restore it.
     */
    public byte tempState;

    /** 玩家死亡id值 */
    private int m_nDeadId;

    /**
     * Full-screen flash painted at (0, 0) while a double-hit number is shown; reset() rewinds it
     * to frame 0 for the next turn.
     */
    private KSpriteX redSprite;

    /**
     * saveState sets it to 1 before the script runs and returnState restores it; while it is 1,
     * key(), logicContent, drawMenu and drawBetween all do nothing.
     */
    public byte stateNow; //因为是现实后在模式的状态，所以如果是1的时候就不显示，如果是0的时候就显示

    private KSpriteX bombSprite;

    private int throwParam;

    /**
     * Bomb sprites of the focus-5 sequence; initBomb fills it with one sprite and esotericeLogic
     * adds copies at fixed frames.
     */
    private Vector bombVector;

    /** 当前选择的武器 */
    // 武器焦点
    private int m_nGunFocus; // 当前选择的枪

    /**
     * Weapon chosen by mainMenuFire; gotoChoiceAttackGoal reads its attack range from
     * getAttbute(), index 4 for tanks and index 3 for soldiers.
     */
    private Equipment m_cAttackEqu; // 当前攻击的装备

    private Image m_imghead;

    private Image[] m_imgZhujue;

    private Image m_imgDouble;

    /**
     * Label strip cut into 11 equal rows; drawRoleStatus uses row 5 for tanks and row 6 for
     * soldiers.
     */
    private Image m_imgHP_SP;

    /**
     * Digit strip holding 10 glyphs side by side, so KUtils.paintNumber receives width / 10 as the
     * glyph width; m_imgRescue and m_imgDouble are cut the same way.
     */
    private Image m_imgHurt; //伤害数字

    private Image m_imgMiss;  //MISS

    private Image m_imgRescue; //恢复数字

    /** 目标是否是敌人 */
    // 炸弹/抓捕的目标是否是敌人;
    private boolean m_bIsEnemy; // 判断是否攻击敌人

    /** 多人死亡标识 */
    private Vector drawDeadId = new Vector();

    private KSpriteX m_cEnemyFocus;

	// 贴图
    private Image m_imgBack; // 背景图

    /**
     * 0 means a melee enemy has just chosen its target and is drawn at home for one frame; 1 means
     * the attack is playing and a melee enemy is drawn next to its target.
     */
    private int m_nEnemyAttackStep;

    /**
     * Melee attack spot, 55 pixels left of and 5 pixels below the target's battle position, set in
     * enemyChoiceGoal.
     */
    private int m_nEnemyAttackX;

    private int m_nEnemyAttackY;

    /**
     * ENEMY_* values are the stages of m_nEnemyOperate during an enemy turn: countTime sets
     * ENEMY_CHOICE_GOAL, then enemyChoiceGoal moves it to ENEMY_PERFORM.
     */
    private final int ENEMY_OPERATE = 0;

    private final int ENEMY_PERFORM = 1;

    private final int ENEMY_CHOICE_GOAL = 2;

	/*攻击延迟和设定动画*/
    public int delayFrame;

    /**
     * 技能状态, 取值见 STATE_SKILL_*
     */
    public static int skill_state;	//技能效果的阶段: 0-行进, 1-进行, 2-准备

    /**
     * 动作
     */
    public static int skill_action;

	//技能效果伤害执行的次数
    /**
     * 技能单循环的次数
     */
    private int iSingleCycTotal;

    /**
     * 根据技能的不同调用不同的方法
     */
    public static int skill_method;	//技能效果的方式

	//技能效果的移动方式, 2:抛物线
    /**
     * 攻击的方向, 取值见 SKILL_MOVE_*
     */
    private int iSkillMoveMethod;

	//移动的
    /**
     * 移动时的X坐标,技能移动时修改坐标
     */
    private short iSkillMoveX;

    /**
     * 移动时的Y坐标,技能移动时修改坐标
     */
    private short iSkillMoveY;

	//技能效果x轴的偏移量
    /**
     * 贴图时的X坐标偏移
     */
    private short iSkillOffX;

	//技能效果y轴的偏移量
    /**
     * 贴图时的Y坐标偏移
     */
    private short iSkillOffY;

    /**
     * 当前使用的技能
     */
    private int iCurRoleSkill; // 当前发动的攻击效果索引

	//x轴随机
    /**
     * 当不是人物攻击时有多个攻击目标时,此时随机的人物,记录其坐标以画技能
     */
    private short iSkillRandX;

	//y轴随机
    /**
     * 随机目标的Y坐标
     */
    private short iSkillRandY;

    /**
     * Same value as the literal 109 countTime uses for a full progress bar.
     */
    private final short TIME_SLOT = 109;

	// 全局变量
    private int m_nTimes; // 计数器
    /**
     * Set when an effect reaches its hit stage; it starts the shake, lets an enemy set its attack
     * action, and makes enemy turns and drawPerform wait for delayFrame to reach startAttFrame.
     */
    private boolean bIsEnemyVibrate;
    /**
     * Makes drawGameScence offset the background by 2 or -2 pixels on alternate frames; set when a
     * vertical fall lands or a bomb reaches frame 4.
     */
    private boolean bIsScreenVibrate;

    /**
     * Script object run from logicContent when the watched enemy has lost offHP HP; release()
     * clears it through BeginMidlet.clearSydeRaObjectX.
     */
    public SydeRaObjectX battleKsox;

    private KSpriteX m_cMenuSprite; // 按钮背景

    /**
     * Bottom menu sprite; action 5 is the tank menu, 4 the soldier menu, 1 and 2 are played by
     * drawBetween on entry, 3 on exit, and 0 is the rest action.
     */
    private KSpriteX battleMenuSprite;

    private KSpriteX battleSxPanletSprite;

	/** 战斗界面的动画 */
    public KSpriteX moneyEffectSpx;

    /**
     * Cursor drawn over the focused menu icon; drawMenu glides it between icons over two frames.
     */
    private KSpriteX focusSprite;

	/** 队伍 */
    /**
     * Each row is one party slot. [0] is 0 for a tank or 1 for a soldier, and [1] indexes m_cTank
     * or m_cSoldier. The row index also indexes rolePosX and rolePosY.
     */
	// 队伍
    /** 我方队伍 */
    // { { type, index }, { type, index }, }
    private int[][] m_aTeam; //队伍的成员

    /** 标记敌我轮 */
    private int[] m_aTeamPlan;

    /**
     * Per enemy, how full its bar is, from 0 to 109; reallocated together with m_aEnemyTime by
     * addEnemy.
     */
    private int[] m_aEnemyPlan;

	//动画效果
	// 动画
    /** 动画 */
    private KSpriteX[] m_aAnimation; //攻击动画

    /** 动画计数 */
    private int m_nAnimationCount;

    /**
     * Progress-bar image clipped to m_aTeamPlan[i] pixels wide, so a full bar is 109 pixels.
     */
    private Image planbar;

    /**
     * Live SkillObject instances of the current effect; when it becomes empty upSkillDate sets
     * isSkillEnd and the action can finish.
     */
    private Vector skillVector = new Vector();

    /** 技能动画 */
    private KSpriteX skillKSpriteX;//技能特效

    /**
     * Frames to wait, counted by delayFrame, before an effect is set up or advanced; mainMenuFire
     * uses 3 and enemies copy their own value.
     */
    public int startAttFrame;// 攻击时的动画前空帧数

    /**
     * 0 when the effect targets enemies and 1 when it targets the party, chosen from m_bIsEnemy in
     * setSkillHitPos.
     */
    private int skill_Target;

    // 标记是否正在播放某个主动技能
    private boolean m_bIsPlayExtSkill = false;

    /**
     * Becomes true once drawBetween has finished the exit animation, so it plays once per action;
     * logicContent clears it when the action completes.
     */
    private boolean isPerform = false;

    /**
     * True means the next logic tick calls setSkillData and setSkillHitPos to start the effect;
     * after that upSkillDate runs until reset() sets it again.
     */
    public boolean isSetSkill = true;
    public boolean isSkillEnd = true; // 是否结束
    /**
     * drawShowHP sets it when no number is left to draw; together with isSkillEnd it lets
     * logicContent end the action.
     */
    public boolean isShowEnd = true; // 是否结束显示数值等消息
    /**
     * Lets an enemy turn set its attack action only once; reset() re-arms it.
     */
    public boolean playeAttAction = true;
	/*hp*/
    public boolean playBruise = true;

    //攻击范围
    /** 攻击范围 */
    private int m_nAttackRange;

	/** 轮到谁操作 */
    //记录正在操作谁的数组下标
    // 玩家的哪一轮
    private int m_nWhoseOperate;

    /**
     * Where the tank's muzzle or launcher animation plays: the tank's battle position plus its
     * sprite's reference point for action 1 (main gun) or 3 (launcher).
     */
    private int m_nExMagicX;

    private int m_nExMagicY;

    /**
     * Holds one of the ENEMY_* stage values during an enemy turn.
     */
    private int m_nEnemyOperate;

    //操作状态
	// 战斗/攻击菜单
    private short m_nOperateStatus; // 操作状态

    // 操作状态
    private final static byte OPERATE_MENU = 0;
    /**
     * OPERATE_* values, plus the literals 5 (bomb sequence) and 6 (menu entry animation), are the
     * values of m_nOperateStatus during a party turn.
     */
    private final static byte OPERATE_TOOL = 1;
    private final static int OPERATE_DAODAN = 2;
    private final static byte OPERATE_GOAL = 3;
    private final static byte OPERATE_PERFORM = 4;

    /**
     * ATTACK_* values are m_nCurAttMethod codes; they share numbers with OPERATE_* but live in a
     * different field.
     */
    private final static byte ATTACK_TOOL = 4;
    private final static byte RESUME_TOOL = 5;
    private final static byte ATTACK_STATE = 6;
    private final static byte ATTACK_RESUM = 7;
    private final static byte ATTACK_ESOTERICE = 8;
    /**
     * Menu focus reached with the up key in both the tank and soldier menus; drawMenu draws no
     * icon cursor for it and shows a separate description bar.
     */
    private final static byte MENU_ESOTERICE = 5;

    /**
     * Same value as the literal 6 countTime stores in m_nOperateStatus to start the menu entry
     * animation.
     */
    private final static int BETWEEN_MENU = 6;

    /**
     * Menu focus indices; CAR_MENU_DOWN (4) is the rightmost tank item carMainMenuKey allows,
     * while the soldier menu stops at 3.
     */
    private final static byte CAR_MENU_CENTER = 0;
    private final static byte PEO_MENU_LEFT = 1;
    private final static byte PEO_MENU_RIGHT = 2;
    private final static byte CAR_MENU_LEFT = 1;
    private final static byte CAR_MENU_RIGHT = 2;
    private final static byte PEO_MENU_UP = 0;
    private final static byte CAR_MENU_UP = 3;
    private final static byte PEO_MENU_DOWN = 3;
    private final static byte CAR_MENU_DOWN = 4;
    private final static byte PEO_ACTION_STAND = 0;
    private final static byte PEO_ACTION_ATT = 1;
    private final static byte PEO_ACTION_RESUME = 2;
    private final static byte CAR_ACTION_STAND = 0;
    private final static byte CAR_ACTION_ZHUPAO = 1;
    private final static byte CAR_ACTION_FUPAO = 2;
    private final static byte CAR_ACTION_DAODAN = 3;
    private final static byte CAR_ACTION_BRUISE = 4;

    /**
     * These values are shared by m_nGunFocus (0 to 2) and m_nCurAttMethod (0 to 3), which is why
     * ChoiceGoalKey can compare m_nCurAttMethod with them.
     */
    private final static byte CAR_ATT_ZHUPAO = 0;
    private final static byte CAR_ATT_FUPAO = 1;
    private final static byte CAR_ATT_DAODAN = 2;
    private final static byte PEO_ATT_GUN = 3;

    private final static byte PEO_ACTION_BRUISE = 3;

    private final static byte PEO_ACTION_DEAD = 4;

    private final static byte ATT_EQUIPMENT_ZHUPAO = 0;
    private final static byte ATT_EQUIPMENT_GUN = 0;
    private final static byte ATT_EQUIPMENT_FUPAO = 1;
    private final static byte ATT_EQUIPMENT_DAODAN = 2;

    // 技能移动方向
    private final static byte SKILL_MOVE_HIGH_LOW = 0;
    /**
     * Values of iSkillMoveMethod; upSkillDate only tests arrival for SKILL_MOVE_HIGH_LOW (Y only)
     * and SKILL_MOVE_RIGHT_LEFT (X and Y).
     */
    private final static byte SKILL_MOVE_LOW_HIGH = 1;
    private final static byte SKILL_MOVE_RIGHT_LEFT = 2;
    private final static byte SKILL_MOVE_LEFT_RIGHT = 3;

    /**
     * Effect IDs carried in iCurRoleSkill; setSkillData switches on the same numbers, and -1, the
     * plain enemy attack, is handled like 0.
     */
    private final static byte SKILL_ATT_NORMAL = -1;

    private final static byte SKILL_ZHUPAO_1 = 0;
    private final static byte SKILL_ZHUPAO_2 = 1;
    private final static byte SKILL_ZHUPAO_3 = 2;
    private final static byte SKILL_FUPAO_1 = 3;
    private final static byte SKILL_FUPAO_2 = 4;
    private final static byte SKILL_FUPAO_3 = 5;
    private final static byte SKILL_JIQIANG_1 = 6;
    private final static byte SKILL_JIQIANG_2 = 7;
    private final static byte SKILL_PEO_THROW = 8;
    private final static byte SKILL_PEO_ZYB = 9;
    private final static byte SKILL_DD_1 = 10;
    private final static byte SKILL_DD_2 = 11;
    private final static byte SKILL_DD_3 = 12;
    private final static byte SKILL_PEO_RESUME = 13;
    private final static byte SKILL_CAR_RESUME = 14;
    private final static byte SKILL_ROCK = 15;
    private final static byte SKILL_JG_1 = 16;
    private final static byte SKILL_JG_2 = 17;
    private final static byte SKILL_ZJ = 18;
    private final static byte SKILL_DY = 19;
    private final static byte SKILL_RS = 20;
    private final static byte SKILL_BW = 21;
    private final static byte SKILL_ZHL = 22;
    private final static byte SKILL_YH = 23;
    private final static byte SKILL_HJ = 24;
    private final static byte SKILL_DJ = 25;

    private final static byte TYPE_HITTAR_NONE = 0;
    /**
     * The hit-stage placement methods in setSkillHitPos use the numbers 0 to 3 directly: exact
     * point, point plus offsets, random X with downward Y, random in both axes.
     */
    private final static byte TYPE_HITTAR_CURPOS = 1;
    private final static byte TYPE_HITTAR_UNITRAND = 2;

    private final static byte TYPE_HITTAR_RAND = 3;

    private final static byte TYPE_FALLING_NONE = 0;
    /**
     * Falling-stage values of skill_method; setSkillHitPos and upSkillDate handle only VERTICAL
     * and THROW.
     */
    private final static byte TYPE_FALLING_VERTICAL = 1;
    private final static byte TYPE_FALLING_MUTOLD = 2;
    private final static byte TYPE_FALLING_THROW = 3;
    private final static byte TYPE_FALLING_LEVEL = 4;

    public final static byte OPEN_DBFILE = 0;
    public final static byte OPEN_SCRIPT = 1;

    /**
     * Stage of each SkillObject: FALLING moves to its target, COMPOSE plays a lead-in, and both
     * then become HITTARGET, which is removed when its animation ends.
     */
    private final static byte STATE_SKILL_FALLING = 0;
    private final static byte STATE_SKILL_HITTARGET = 1;
    private final static byte STATE_SKILL_COMPOSE = 2;

    /**
     * Values of m_nStatus; 5 is not used, and 8 (STATUS_SELECT) is written as a literal by
     * judgeResult and mainMenuFire and handled as a literal in logicContent.
     */
    public final static byte STATUS_LOGIC = 0;
    public final static byte STATUS_TIME = 1;
    private final static byte STATUS_ENEMY_OPERATE = 2;
    public final static byte STATUS_ROLE_OPERATE = 3;
    private final static byte STATUS_SHOW_HP = 4;

    public final static byte STATUS_WIN = 6;
    public final static byte STATUS_FAIL = 7;
    private final static byte STATUS_SELECT = 8;
    private final static int STATUS_FLEE = 9;

    /**
     * Set by mainMenuFire; playCartoonLogic does nothing unless it is true.
     */
    private boolean m_bIsCartoonLogic;

    private boolean m_bIsDrawScence;

    public final static byte TARGET_ENEMY = 0;
    public final static byte TARGET_ROLE = 1;

    /** m_nTempStatus 默认值 */
    public final static byte STATUS_NULL = 1;

    /**
     * Three fixed party positions indexed by team slot, so the same index is used for m_aTeam, the
     * status panel columns and setSkillHitPos targets.
     */
    private final int[] rolePosX = { 304, 296, 305 };
    private final int[] rolePosY = { 151, 219, 289 };

    /**
     * Visible rows of the tool lists, computed from the height left below the background image.
     */
    private int m_nRow; //行数

    /**
     * Index into m_aAnimation of the muzzle or launcher animation drawPerform plays; reset() puts
     * it back to -1.
     */
    private int iCurExtSkill = -1; // 当前攻击参照物的动作索引

    /**
     * menuKey reads keys only while this is true; drawMenu sets it once the cursor rests on the
     * focused item and clears it during a glide, so keys are ignored mid-animation.
     */
    private boolean mainMenuKeyPress = false;

    /**
     * Raised once by upSkillDate when the last wave has landed; the turn logic applies damage or
     * healing a single time and clears it.
     */
    private boolean m_bIsOperateHP = false;

    /**
     * Set when damage or healing is applied; drawPerform then calls drawShowHP, which clears it
     * when no numbers are left to draw.
     */
    private boolean m_bIsShowHP = false; // 判断是否需要场景后的数值显示

    private byte opNum = 3;

    /**
     * Scratch copy of the unit's own dynamicCount; the step counter itself is stored on each unit.
     */
    private short dynamicCount;

    /**
     * Glide step of the menu cursor: 0 paints it halfway, 1 paints it 5 pixels short of the target
     * and records the focus, larger values paint nothing until old and new focus match; countTime
     * starts it at 2.
     */
    private short index;

    /**
     * Handles the target-choice screen; m_nCurAttMethod tells which earlier screen the right soft
     * key returns to, and m_bIsEnemy picks enemy or party cycling.
     */
    private void ChoiceGoalKey() {
        // Tools (4, 5) go back to the tool list, guns go back to the main menu and cancel the
        // pending muzzle animation, and the launcher goes back to its ammunition list.
        if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
            // 返回到选择目标前的操作
            if (m_nCurAttMethod == ATTACK_TOOL || m_nCurAttMethod == RESUME_TOOL) {
                m_nOperateStatus = OPERATE_TOOL;
            } else if (m_nCurAttMethod == CAR_ATT_ZHUPAO || m_nCurAttMethod == CAR_ATT_FUPAO
                    || m_nCurAttMethod == PEO_ATT_GUN) {
                m_nOperateStatus = OPERATE_MENU;
                m_bIsPlayExtSkill = false;
            } else if (m_nCurAttMethod == CAR_ATT_DAODAN) {
                m_nOperateStatus = OPERATE_DAODAN;
            }
        } else if (m_bIsEnemy) {
            choiceEnemyKey();
        } else {
            choiceRoleKey();
        }
    }

    /**
     * Scrolling launcher-ammunition list: m_nToolFocus is the row inside the visible window and
     * m_nToolFocusOff the first visible item, so the chosen item is their sum.
     */
    private void DaoDanToolKey() {
        if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
            m_nOperateStatus = OPERATE_MENU;
        }
        // With no ammunition, the pressed key is cleared so nothing else reacts to it this frame.
        if (m_cDaoDanTool == null) {
            KeyControl.pressKeyInfo = 0;
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
            // When the list is longer than the window, down moves the cursor to the last row and
            // then scrolls; with 6 items and 4 rows the offset stops at 2, making the last
            // reachable item 3 + 2 = 5.
            if (m_nRow < m_cDaoDanTool.length) {
                if (m_nToolFocus < m_nRow - 1) {
                    m_nToolFocus++;
                } else if (m_nToolFocusOff < m_cDaoDanTool.length - m_nRow) {
                    m_nToolFocusOff++;
                }
            } else if (m_nToolFocus < m_cDaoDanTool.length - 1) {
                m_nToolFocus++;
            }
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
            if (m_nToolFocus > 0) {
                m_nToolFocus--;
            } else if (m_nToolFocusOff > 0) {
                m_nToolFocusOff--;
            }
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
            // The ammunition supplies the effect; m_bIsPlayExtSkill makes drawPerform play the
            // launcher animation set up by mainMenuFire.
            iCurRoleSkill = m_cDaoDanTool[m_nToolFocus + m_nToolFocusOff].m_nEffectID;
            m_bIsPlayExtSkill = true;
            gotoChoiceAttackGoal();
        }
    }

    /**
     * Leaves the battle with argument 0; fleeKey does the same with argument 1.
     */
    private void LoseKey() {
        im.receiveMessage(BeginMidlet.MAP_DRAW, 0, BeginMidlet.BATTLE, null);
    }

    /**
     * roleType is column 0 of the team row (0 tank, 1 soldier) and roleIndex column 1; a tank
     * fires the weapon slot in m_nGunFocus and is passed its crew soldier from getSoldier().
     */
    private void RoleAttackEnemy(int roleType, int roleIndex, Enemy enemy) {
        switch (roleType) {
        case 0:
            // 战车攻击, 猛攻时按道具概率附加状态
            if (m_nGunFocus == CAR_ATT_DAODAN
                    && KUtils.getRandomNum(0, 100) <= m_cDaoDanTool[m_nToolFocus + m_nToolFocusOff].m_nAppearPro) {
                m_cAttackEqu.setExtraStateType(m_cDaoDanTool[m_nToolFocus + m_nToolFocusOff].m_nExtraStateType);
            }
            m_cTank[roleIndex].shoot(m_nGunFocus, enemy, m_cSoldier[m_cTank[roleIndex].getSoldier()]);
            break;
        case 1:
            m_cSoldier[roleIndex].shoot(enemy);
            break;
        default:
            break;
        }
    }

    /**
     * Operate states 5 (bomb sequence) and 6 (menu entry) take no input.
     */
    private void RoleKey() {
        switch (m_nOperateStatus) {
        case OPERATE_MENU:
            menuKey();
            break;
        case OPERATE_TOOL:
            toolKey();
            break;
        case OPERATE_DAODAN:
            DaoDanToolKey();
            break;
        case OPERATE_GOAL:
            ChoiceGoalKey();
            break;
        default:
            break;
        }
    }

    /**
     * Any key leaves the win screen only after moneyEffectSpx reached its last frame, which
     * drawWin stops advancing at.
     */
    private void WinKey() {
        if (moneyEffectSpx.getFrame() >= moneyEffectSpx.getSequenceLength() - 1) {
            im.receiveMessage(BeginMidlet.MAP_DRAW, 0, BeginMidlet.BATTLE, null);
        }
    }

    /**
     * Appends at m_nAwardCount; getAward allocates the 20 slots this writes into.
     */
    private void addAwardName(String name) {
        m_aAwardName[m_nAwardCount] = name;
        m_nAwardCount++;
    }

    /**
     * Grows the two parallel arrays by one, so the tool and its index into Player.tankTool stay at
     * the same position for drawing counts and deleting.
     */
    private void addDaoDanTool(Tool tool, int toolId) {
        if (m_cDaoDanTool == null) {
            m_cDaoDanTool = new Tool[1];
            m_aDaoDanToolId = new int[1];
            m_cDaoDanTool[0] = tool;
            m_aDaoDanToolId[0] = toolId;
        } else {
            Tool[] oldTools = m_cDaoDanTool;
            int[] oldIds = m_aDaoDanToolId;
            m_cDaoDanTool = new Tool[oldTools.length + 1];
            m_aDaoDanToolId = new int[oldIds.length + 1];
            System.arraycopy(oldTools, 0, m_cDaoDanTool, 0, oldTools.length);
            System.arraycopy(oldIds, 0, m_aDaoDanToolId, 0, oldIds.length);
            m_cDaoDanTool[m_cDaoDanTool.length - 1] = tool;
            m_aDaoDanToolId[m_aDaoDanToolId.length - 1] = toolId;
        }
    }

    /**
     * Same growth as addDaoDanTool; the stored id indexes Player.tankTool or Player.peopleTool
     * depending on who is operating.
     */
    private void addTool(Tool tool, int toolId) {
        if (m_cTool == null) {
            m_cTool = new Tool[1];
            m_aToolId = new int[1];
            m_cTool[0] = tool;
            m_aToolId[0] = toolId;
        } else {
            Tool[] oldTools = m_cTool;
            int[] oldIds = m_aToolId;
            m_cTool = new Tool[oldTools.length + 1];
            m_aToolId = new int[oldIds.length + 1];
            System.arraycopy(oldTools, 0, m_cTool, 0, oldTools.length);
            System.arraycopy(oldIds, 0, m_aToolId, 0, oldIds.length);
            m_cTool[m_cTool.length - 1] = tool;
            m_aToolId[m_aToolId.length - 1] = toolId;
        }
    }

    /**
     * Clears status bits 1, 2, 3 and 5 of the player's bit mask; for example 46 (bits 1, 2, 3 and
     * 5 set) becomes 0, while other bits are kept.
     */
    private void cancelState(Player player) {
        // 清除这些状态位
        int[] states = { 3, 1, 2, 5 };
        for (int i = 0; i < states.length; i++) {
            player.m_nStatus &= ~(1 << states[i]);
        }
    }

    /**
     * Tank menu: up jumps to the focus-5 item, down returns from it to item 0, and left/right step
     * through items 0 to 4 but do nothing while item 5 is focused.
     */
    private void carMainMenuKey() {
        if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
            // Recording the old focus as 0 too means drawMenu sees old equal to new and skips the
            // glide back.
            if (m_nMenuFocus == MENU_ESOTERICE) {
                m_nMenuFocus = CAR_MENU_CENTER;
                m_cTank[m_aTeam[m_nWhoseOperate][1]].recordOldSque = (byte) m_nMenuFocus;
            }
            // Each arrow resets the scroll position so the newly focused item's text starts
            // centred.
            infoX = (short) (BasicCanvas.screenWidth >> 1);
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
            m_nMenuFocus = MENU_ESOTERICE;
            infoX = (short) (BasicCanvas.screenWidth >> 1);
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_LEFT)) {
            if (m_nMenuFocus > 0 && m_nMenuFocus != MENU_ESOTERICE) {
                m_nMenuFocus--;
            }
            infoX = (short) (BasicCanvas.screenWidth >> 1);
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_RIGHT)) {
            if (m_nMenuFocus < CAR_MENU_DOWN && m_nMenuFocus != MENU_ESOTERICE) {
                m_nMenuFocus++;
            }
            infoX = (short) (BasicCanvas.screenWidth >> 1);
        }
    }

    /**
     * Only single-target attacks stop here; all-target attacks go straight to gotoPerform from
     * gotoChoiceAttackGoal.
     */
    private void choiceEnemyKey() {
        // 只有单体攻击范围需要选择目标
        if (m_nAttackRange == 0) {
            if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
                m_nGoalFocus = getNextEnemyIndex();
            } else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
                m_nGoalFocus = getFrontEnemyIndex();
            } else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
                gotoPerform();
            }
        }
    }

    /**
     * Party target choice for tools: arrows skip dead members, and OK checks the tool's m_nTarget
     * against the focused slot's type before performing.
     */
    private void choiceRoleKey() {
        if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
            m_nGoalFocus = getNextRoleIndex();
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
            m_nGoalFocus = getFrontRoleIndex();
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
            // Target 0 requires a soldier slot and targets 1 and 2 require a tank slot; a mismatch
            // shows a message for 8 frames and leaves the player on this screen.
            switch (m_cTool[m_nToolFocus + m_nToolFocusOff].m_nTarget) {
            case 0:
                if (m_aTeam[m_nGoalFocus][0] == 1) {
                    gotoPerform();
                    break;
                }
                iShowInfoTimes = 8;
                sBattleInfo = "\u8be5\u836f\u54c1\u4e0d\u80fd\u4f5c\u7528\u4e8e\u6218\u8f66";
                break;
            case 1:
            case 2:
                if (m_aTeam[m_nGoalFocus][0] == 0) {
                    gotoPerform();
                    break;
                }
                iShowInfoTimes = 8;
                sBattleInfo = "\u8be5\u836f\u54c1\u4e0d\u80fd\u4f5c\u7528\u4e8e\u4eba\u8eab\u4e0a";
                break;
            default:
                break;
            }
        }
    }

    /**
     * Picks the living enemy with the lowest HP; a dead enemy 0 is replaced by the first living
     * one and ties go to the later index, so HP {dead, 30, 30} gives target 2.
     */
    private void choiceTreatmentEnemy() {
        // 选择血量最少的存活敌人
        int target = 0;
        for (int n = 1; n < m_cEnemy.length; n++) {
            if (!m_cEnemy[n].isDead && (m_cEnemy[target].isDead || m_cEnemy[n].m_nHP <= m_cEnemy[target].m_nHP)) {
                target = n;
            }
        }
        m_bIsEnemy = true;
        m_nGoalFocus = target;
    }
  
  /**
   * Advances every bar by one tick, party before enemies; the first unit that reaches 109 takes
   * the turn and the method returns, so party members win ties and lower slots win over higher
   * ones.
   */
  private void countTime()
  {
    // keeps the last speed when a team entry has an unknown type
    int m = 0;
    // Dead members are skipped with continue, so their timers and bars do not move.
    for (int i = 0; i < this.m_aTeamTime.length; i++)
    {
      switch (this.m_aTeam[i][0])
      {
      case 0: 
        if (this.m_cTank[this.m_aTeam[i][1]].isDead) {
          continue;
        }
        m = this.m_cTank[this.m_aTeam[i][1]].getAttackSpeed();
        break;
      case 1: 
        if (this.m_cSoldier[this.m_aTeam[i][1]].isDead) {
          continue;
        }
        m = this.m_cSoldier[this.m_aTeam[i][1]].getAttackSpeed();
      }
      // Higher attack speed gives a smaller divisor; with speed 10, dt is 8, the bar reads time *
      // 109 / 8, and it fills when time reaches 8, on the ninth tick.
      int dt = 83 / m;
      this.m_aTeamPlan[i] = (this.m_aTeamTime[i] * 109 / dt);
      this.m_aTeamTime[i] += 1;
      // A full bar is clamped to 109 and opens the party turn: operate state 6 plays the menu
      // entry through drawBetween, which then switches to OPERATE_MENU.
      if (this.m_aTeamPlan[i] >= 109)
      {
        this.m_nWhoseOperate = i;
        this.m_aTeamPlan[i] = 109;
        this.m_nStatus = STATUS_ROLE_OPERATE;
        // Stops the menu cursor from being painted until the focus values loaded in
        // roleOperateLogic settle.
        this.index = 2;
        this.m_nOperateStatus = 6;
        this.m_nMenuFocus = 0;
        this.m_nMainMenuType = this.m_aTeam[this.m_nWhoseOperate][0];
        // When performStatusAttack returns false the turn is given up at once through returnTime,
        // which restarts the bar and returns to STATUS_TIME.
        if (!performRoleExtraAttack()) {
          returnTime();
        }
        // judgeRoleHP may then switch to STATUS_SHOW_HP to show the status change, storing
        // whichever status is now current for the return.
        judgeRoleHP();
        return;
      }
    }
    for (int i = 0; i < this.m_aEnemyTime.length; i++)
    {
      // Null, dead and escaped enemies neither advance nor act.
      if ((this.m_cEnemy[i] == null) || (this.m_cEnemy[i].isDead) || (this.m_cEnemy[i].isEscape)) {
        continue;
      }
      // Same bar formula as the party, using the enemy's own attack speed.
      int dt = 83 / this.m_cEnemy[i].m_nAttackSpeed;
      this.m_aEnemyPlan[i] = (this.m_aEnemyTime[i] * 109 / dt);
      this.m_aEnemyTime[i] += 1;
      if (this.m_aEnemyPlan[i] >= 109)
      {
        this.m_aEnemyPlan[i] = 109;
        this.m_nStatus = STATUS_ENEMY_OPERATE;
        this.m_nEnemyOperate = ENEMY_CHOICE_GOAL;
        this.m_nWhoseOperate = i;
        // Escape chance is escapePro out of the 0 to 1000 roll; an escape ends the turn and may
        // end the battle through judgeResult.
        if (KUtils.getRandomNum(0, 1000) < this.m_cEnemy[this.m_nWhoseOperate].escapePro)
        {
          this.m_cEnemy[this.m_nWhoseOperate].isEscape = true;
          iShowInfoTimes = 8;
          sBattleInfo = ("胆小的" + this.m_cEnemy[this.m_nWhoseOperate].m_sName + "逃跑了");
          returnTime();
          judgeResult();
          return;
        }
        // As with the party, a false return gives up the turn.
        if (!this.m_cEnemy[this.m_nWhoseOperate].performStatusAttack()) {
          returnTime();
        }
        // A status change to the enemy's HP is shown first; method 6 makes logicContent restore
        // m_nTempStatus afterwards instead of ending the turn.
        if (this.m_cEnemy[this.m_nWhoseOperate].m_nOffsetHP != 0)
        {
          this.m_bIsEnemy = true;
          this.m_nTempStatus = this.m_nStatus;
          this.m_nStatus = STATUS_SHOW_HP;
          this.m_nCurAttMethod = 6;
          this.isSkillEnd = true;
          this.m_cEnemy[this.m_nWhoseOperate].m_nHPOffY = 0;
        }
        return;
      }
    }
  }
  
  /**
   * Rebuilds both launcher arrays without the entry at index, keeping ids aligned with tools; with
   * 4 items and index 2, items 0 and 1 are copied and item 3 moves to position 2.
   */
  private void delDaoDanGoods(int index)
  {
    // Removing the last item leaves null, which the list key and draw code treat as empty.
    if (this.m_cDaoDanTool.length <= 1)
    {
      this.m_cDaoDanTool = null;
      this.m_aDaoDanToolId = null;
    }
    else
    {
      Tool[] DaoDanTool = this.m_cDaoDanTool;
      int[] DaoDanToolId = this.m_aDaoDanToolId;
      this.m_cDaoDanTool = new Tool[this.m_cDaoDanTool.length - 1];
      this.m_aDaoDanToolId = new int[this.m_aDaoDanToolId.length - 1];
      if (index == 0)
      {
        System.arraycopy(DaoDanTool, 1, this.m_cDaoDanTool, 0, DaoDanTool.length - 1);
        System.arraycopy(DaoDanToolId, 1, this.m_aDaoDanToolId, 0, DaoDanToolId.length - 1);
      }
      else if (index == DaoDanTool.length - 1)
      {
        System.arraycopy(DaoDanTool, 0, this.m_cDaoDanTool, 0, DaoDanTool.length - 1);
        System.arraycopy(DaoDanToolId, 0, this.m_aDaoDanToolId, 0, DaoDanToolId.length - 1);
      }
      else
      {
        System.arraycopy(DaoDanTool, 0, this.m_cDaoDanTool, 0, index);
        System.arraycopy(DaoDanTool, index + 1, this.m_cDaoDanTool, index, DaoDanTool.length - index - 1);
        System.arraycopy(DaoDanToolId, 0, this.m_aDaoDanToolId, 0, index);
        System.arraycopy(DaoDanToolId, index + 1, this.m_aDaoDanToolId, index, DaoDanToolId.length - index - 1);
      }
    }
  }
  
  /**
   * Same removal as delDaoDanGoods, for the general tool list and its ids.
   */
  private void delGoods(int index)
  {
    if (this.m_cTool.length <= 1)
    {
      this.m_cTool = null;
      this.m_aToolId = null;
    }
    else
    {
      Tool[] tool = this.m_cTool;
      int[] toolId = this.m_aToolId;
      this.m_cTool = new Tool[this.m_cTool.length - 1];
      this.m_aToolId = new int[this.m_aToolId.length - 1];
      if (index == 0)
      {
        System.arraycopy(tool, 1, this.m_cTool, 0, tool.length - 1);
        System.arraycopy(toolId, 1, this.m_aToolId, 0, toolId.length - 1);
      }
      else if (index == tool.length - 1)
      {
        System.arraycopy(tool, 0, this.m_cTool, 0, tool.length - 1);
        System.arraycopy(toolId, 0, this.m_aToolId, 0, toolId.length - 1);
      }
      else
      {
        System.arraycopy(tool, 0, this.m_cTool, 0, index);
        System.arraycopy(tool, index + 1, this.m_cTool, index, tool.length - index - 1);
        System.arraycopy(toolId, 0, this.m_aToolId, 0, index);
        System.arraycopy(toolId, index + 1, this.m_aToolId, index, toolId.length - index - 1);
      }
    }
  }
  
  /**
   * Plays the menu sprite's entry (wind true) or exit (wind false) animation and returns true once
   * the exit animation ends; while stateNow is 1 it does nothing and returns false.
   */
  private boolean drawBetween(Graphics g, boolean wind)
  {
    boolean end = false;
    if (this.stateNow != 1)
    {
      if (wind)
      {
        // The tank main menu starts its entry action at the bottom-left corner; other cases use
        // action 1.
        if (this.m_nMainMenuType == 0)
        {
          this.battleMenuSprite.setPosition(0, basic.BasicCanvas.screenHeight);
          this.battleMenuSprite.setAction(2);
        }
        else if ((this.m_nCurAttMethod != 4) || (this.m_nCurAttMethod != 5) || (this.m_nCurAttMethod != 2))
        {
          this.battleMenuSprite.setAction(1);
        }
      }
      else
      {
        this.battleMenuSprite.setAction(3);
      }
      if (wind)
      {
        // When the entry animation ends, the real menu opens and keys stay blocked until drawMenu
        // sees the cursor at rest.
        if (this.battleMenuSprite.getFrame() >= this.battleMenuSprite.getSequenceLength() - 1)
        {
          this.battleMenuSprite.paint(g);
          this.mainMenuKeyPress = false;
          this.m_nOperateStatus = OPERATE_MENU;
        }
      }
      else if (this.battleMenuSprite.getFrame() >= this.battleMenuSprite.getSequenceLength() - 1)
      {
        // Ending the exit animation resets the sprite to action 0 and reports completion, which
        // callers store in isPerform.
        this.battleMenuSprite.setAction(0);
        end = true;
      }
    }
    return end;
  }
  
  /**
   * Marks the current target: for enemies only single-target range draws the marker and name,
   * while a party target gets the arrow 40 pixels (tank) or 45 pixels (soldier) above it.
   */
  private void drawChoiceGoal(Graphics g)
  {
    g.setColor(16711680);
    if (this.m_bIsEnemy)
    {
      switch (this.m_nAttackRange)
      {
      case 0: 
        for (int i = 0; i < this.m_cEnemy.length; i++) {
          if (this.m_nGoalFocus == i)
          {
            this.m_cEnemyFocus.paint(g, this.m_cEnemy[i].m_nBattleX, this.m_cEnemy[i].m_nBattleY);
            this.m_cEnemyFocus.update();
            drawInfo(g, this.m_cEnemy[i].m_sName, 3729946);
          }
        }
      }
    }
    else {
      switch (this.m_aTeam[this.m_nGoalFocus][0])
      {
      case 0: 
        this.m_cFocusSprite.paint(g, this.m_cTank[this.m_aTeam[this.m_nGoalFocus][1]].m_nBattleX, this.m_cTank[this.m_aTeam[this.m_nGoalFocus][1]].m_nBattleY - 40);
        this.m_cFocusSprite.update();
        drawInfo(g, this.m_cTank[this.m_aTeam[this.m_nGoalFocus][1]].m_sName, 3729946);
        break;
      case 1: 
        this.m_cFocusSprite.paint(g, this.m_cSoldier[this.m_aTeam[this.m_nGoalFocus][1]].m_nBattleX, this.m_cSoldier[this.m_aTeam[this.m_nGoalFocus][1]].m_nBattleY - 45);
        this.m_cFocusSprite.update();
        drawInfo(g, this.m_cSoldier[this.m_aTeam[this.m_nGoalFocus][1]].m_sName, 3729946);
      }
    }
  }
  
  /**
   * Draws the visible window of the launcher ammunition list; the focused row gets the yellow bar
   * and its description in the top info strip.
   */
  private void drawDaoDanTool(Graphics g, int x, int y)
  {
    if (this.m_cDaoDanTool != null) {
      for (int i = this.m_nToolFocusOff; (i < this.m_nToolFocusOff + this.m_nRow) && (i < this.m_cDaoDanTool.length); i++)
      {
        if (i == this.m_nToolFocus + this.m_nToolFocusOff)
        {
          GameMenu.drawYellowFocus(g, GameMenu.m_imgYellowFocus, 8, y - 1, basic.BasicCanvas.screenWidth - 16, Const.FONT.getHeight() + 2, true, GameMenu.yellowFocusColor);
          drawInfo(g, this.m_cDaoDanTool[i].m_sInfo, 3729946);
          g.setColor(16770048);
        }
        else
        {
          g.setColor(12737547);
        }
        g.drawString(this.m_cDaoDanTool[i].m_sName, x + 13, y, 0);
        // Count comes from Player.tankToolCount at the stored inventory index, not at the list
        // position.
        g.drawString(new StringBuilder(String.valueOf(Player.tankToolCount[this.m_aDaoDanToolId[i]])).toString(), basic.BasicCanvas.screenWidth - 40, y, 0);
        y += Const.FONT.getHeight() + 2;
      }
    }
  }
  
  /**
   * Draws each enemy that is alive and present, and a dead or escaped one while its dead_Time is
   * still above 0, then plays and prunes the death effects.
   */
  private void drawEnemy(Graphics g)
  {
    int i = 0;
    for (i = 0; i < this.m_cEnemy.length; i++) {
      if ((this.m_cEnemy[i] != null) && (((!this.m_cEnemy[i].isDead) && (!this.m_cEnemy[i].isEscape)) || 
        (this.m_cEnemy[i].dead_Time > 0)))
      {
        int id = this.m_cEnemy[i].m_nSpriteID;
        // During a party action or the bomb sequence, targeted enemies are pushed left by
        // m_nBackStep: only the focus for single-target range, every enemy for range 1.
        if ((this.m_nStatus == STATUS_ROLE_OPERATE) && ((this.m_nOperateStatus == OPERATE_PERFORM) || (this.m_nOperateStatus == 5)) && (this.m_bIsEnemy)) {
          switch (this.m_nAttackRange)
          {
          case 0: 
            if (this.m_nGoalFocus == i) {
              this.m_aAnimation[id].paint(g, this.m_cEnemy[i].m_nBattleX - this.m_nBackStep, this.m_cEnemy[i].m_nBattleY);
            } else {
              this.m_aAnimation[id].paint(g, this.m_cEnemy[i].m_nBattleX, this.m_cEnemy[i].m_nBattleY);
            }
            break;
          case 1: 
            this.m_aAnimation[id].paint(g, this.m_cEnemy[i].m_nBattleX - this.m_nBackStep, this.m_cEnemy[i].m_nBattleY);
          }
        } else if (((this.m_nStatus != STATUS_ENEMY_OPERATE) || (this.m_nEnemyOperate != ENEMY_PERFORM) || (this.m_nWhoseOperate != i) || 
          (!this.m_cEnemy[i].isNearAttack())) || (this.m_nEnemyAttackStep != 1)) {
          // Every case except a melee enemy in its attack step draws the enemy at home; that one
          // is drawn next to its target.
          this.m_aAnimation[id].paint(g, this.m_cEnemy[i].m_nBattleX, this.m_cEnemy[i].m_nBattleY);
        } else {
          this.m_aAnimation[id].paint(g, this.m_nEnemyAttackX, this.m_nEnemyAttackY);
        }
        this.m_aAnimation[id].update();
        // dead_Time counts down on every drawn frame; for living enemies it goes negative and is
        // pulled back to 0 at -100 to stay bounded.
        this.m_cEnemy[i].dead_Time -= 1;
        if (this.m_cEnemy[i].dead_Time < -100) {
          this.m_cEnemy[i].dead_Time = 0;
        }
      }
      // deathEffectPending is used once: it starts a death effect on a copy of the skill sprite and keeps
      // the body drawn for 20 more frames.
      if ((this.m_cEnemy[i] != null) && (this.m_cEnemy[i].isDead) && (this.m_cEnemy[i].deathEffectPending))
      {
        KSpriteX skill = new KSpriteX(this.skillKSpriteX);
        skill.setAction(17);
        skill.setPosition(this.m_cEnemy[i].m_nBattleX, this.m_cEnemy[i].m_nBattleY);
        this.drawDeadId.addElement(skill);
        this.m_cEnemy[i].deathEffectPending = false;
        this.m_cEnemy[i].dead_Time = 20;
      }
    }
    // Walks backwards so removeElementAt does not skip the next effect.
    for (i = this.drawDeadId.size() - 1; i >= 0; i--)
    {
      KSpriteX deadAni = (KSpriteX)this.drawDeadId.elementAt(i);
      deadAni.paint(g);
      if (deadAni.ActionEnd()) {
        this.drawDeadId.removeElementAt(i);
      } else {
        deadAni.update();
      }
    }
  }
  
  /**
   * Positive offsets use the heal digits, negative ones the hurt digits or the double-hit digits
   * with a red flash, and 0 draws the MISS image; dynamicHP then moves the number one step.
   */
  private void drawEnemyHP(Graphics g, int i)
  {
    boolean isRescue = false;
    if (this.m_cEnemy[i].m_nOffsetHP != 0)
    {
      Image HP;
      if (this.m_cEnemy[i].m_nOffsetHP >= 0)
      {
        isRescue = true;
        HP = this.m_imgRescue;
      }
      else
      {
        HP = this.m_imgHurt;
        if (this.m_cEnemy[i].isDouble)
        {
          HP = this.m_imgDouble;
          if ((this.redSprite != null) && (this.redSprite.getFrame() < this.redSprite.getSequenceLength() - 1))
          {
            this.redSprite.paint(g, 0, 0);
            this.redSprite.update();
          }
        }
      }
      // The signed offset is what paintNumber draws, positioned 15 pixels left of and 25 above the
      // enemy plus the current float offsets.
      int height = this.m_cEnemy[i].m_nOffsetHP;
      int x = this.m_cEnemy[i].m_nBattleX - 15 + this.m_cEnemy[i].m_nHPOffX1;
      int y = this.m_cEnemy[i].m_nBattleY - 25 + this.m_cEnemy[i].m_nHPOffY;
      KUtils.paintNumber(g, HP, height, x, y, HP.getWidth() / 10, isRescue);
    }
    else
    {
      g.drawImage(this.m_imgMiss, this.m_cEnemy[i].m_nBattleX - 15 + this.m_cEnemy[i].m_nHPOffX1, this.m_cEnemy[i].m_nBattleY - 25 + this.m_cEnemy[i].m_nHPOffY, 0);
    }
    dynamicHP(i, isRescue, 2);
  }
  
  private void drawEnemyOperate(Graphics g)
  {
    switch (this.m_nEnemyOperate)
    {
    case ENEMY_PERFORM: 
      drawPerform(g);
    }
  }
  
  /**
   * Draws a 100 x 100 framed box in the screen centre with the title for STATUS_FAIL or
   * STATUS_FLEE; anchor 33 is HCENTER plus BOTTOM.
   */
  private void drawFail(Graphics g)
  {
    String title = "";
    switch (this.m_nStatus)
    {
    case STATUS_FAIL: 
      title = "全体阵亡";
      break;
    case STATUS_FLEE: 
      title = "逃跑成功";
    }
    int width = basic.BasicCanvas.screenWidth - 100 >> 1;
    int height = basic.BasicCanvas.screenHeight - 100 >> 1;
    GameMenu.drawNinePatch(g, GameMenu.m_imagCurFrame, width, height, 100, 100, true, GameMenu.curFrameColor);
    g.setColor(16580352);
    g.drawString(title, basic.BasicCanvas.screenWidth >> 1, basic.BasicCanvas.screenHeight >> 1, 33);
  }
  
  /**
   * Bottom area: the menu sprite is painted here only when the main menu is not up, since drawMenu
   * paints it itself; tool lists replace the status panel.
   */
  private void drawGameBottom(Graphics g)
  {
    int y = this.m_imgBack.getHeight();
    if ((this.m_nStatus != STATUS_ROLE_OPERATE) || (this.m_nOperateStatus != OPERATE_MENU))
    {
      this.battleMenuSprite.setPosition(0, basic.BasicCanvas.screenHeight);
      this.battleMenuSprite.paint(g);
    }
    this.battleMenuSprite.update();
    y += 13;
    switch (this.m_nOperateStatus)
    {
    case OPERATE_TOOL: 
      drawTool(g, 16, y);
      break;
    case OPERATE_DAODAN: 
      drawDaoDanTool(g, 16, y);
      break;
    default: 
      // The fuel line appears only on a tank's turn, in addition to the normal status panel.
      if ((this.m_nStatus == STATUS_ROLE_OPERATE) && (this.m_aTeam[this.m_nWhoseOperate][0] == 0)) {
        drawRoleStatus2(g, y);
      }
      drawRoleStatus(g, y);
    }
  }
  
  /**
   * Message box at least 100 pixels wide, or the text width plus one extra glyph; each paint
   * consumes one frame of iShowInfoTimes.
   */
  private void drawGameInfo(Graphics g)
  {
    int x = basic.BasicCanvas.screenWidth >> 1;
    int y = basic.BasicCanvas.screenHeight >> 1;
    int w = Math.max(100, basic.BasicCanvas.fontStyle.stringWidth(new StringBuilder(String.valueOf(sBattleInfo)).append("我").toString()));
    int h = 40;
    GameMenu.drawNinePatch(g, GameMenu.m_imagCurFrame, x - w / 2, y - 20, w, h, true, GameMenu.curFrameColor);
    g.setColor(3729946);
    if (sBattleInfo != null) {
      g.drawString(sBattleInfo, x, y - 10, 17);
    }
    iShowInfoTimes = (short)(iShowInfoTimes - 1);
  }
  
  private void drawGameScence(Graphics g)
  {
    // The shake alternates between +2 and -2 pixels each paint, using the m_nTimes parity.
    if (this.bIsScreenVibrate) {
      g.translate(this.m_nTimes % 2 == 0 ? 2 : -2, this.m_nTimes % 2 == 0 ? 2 : -2);
    }
    g.drawImage(this.m_imgBack, 0, 0, 0);
    if (this.bIsScreenVibrate) {
      g.translate(0, 0);
    }
    // Party before enemies, so enemies are drawn over the party.
    drawRole(g);
    drawEnemy(g);
  }
  
  /**
   * Shared top info strip: a black band as tall as the font plus 4, with text centred when it
   * fits.
   */
  public static void drawInfo(Graphics g, String info, int color)
  {
    g.setColor(0);
    g.fillRect(0, 0, basic.BasicCanvas.screenWidth, basic.BasicCanvas.fontStyle.getHeight() + 4);
    g.setColor(color);
    // Anchor 17 is HCENTER plus TOP.
    if (basic.BasicCanvas.fontStyle.stringWidth(info) < basic.BasicCanvas.screenWidth)
    {
      g.drawString(info, basic.BasicCanvas.screenWidth >> 1, 2, 17);
    }
    else
    {
      // text wider than the screen scrolls to the left
      g.drawString(info, infoX, 3, 0);
      // Wider text scrolls 2 pixels left per call and jumps back to the right edge once fully off
      // screen; on a 360-pixel screen with 500-pixel text it runs from the centre to below -500,
      // then restarts at 360.
      if (infoX < -basic.BasicCanvas.fontStyle.stringWidth(info)) {
        infoX = (short)basic.BasicCanvas.screenWidth;
      } else {
        infoX = (short)(infoX - 2);
      }
    }
  }


    /**
     * 绘制菜单
     *
     * @param g Graphics
     */
    private void drawMenu(Graphics g) {
        if (stateNow != 1) {
            int x[] = null;
            int y[] = null;
            // Icons sit on a row 74 pixels above the bottom; the description sprite is drawn 15
            // pixels higher.
            int iPosY = BasicCanvas.screenHeight - 74;
            String info = "";

            // Menu type 0 is the tank menu with five icons 66 pixels apart; the soldier menu has
            // four icons 75 pixels apart.
            if (m_nMainMenuType == 0) {
                x = new int[]{33, 99, 165, 231, 297};
                y = new int[]{iPosY, iPosY, iPosY, iPosY, iPosY};

                switch (m_nMenuFocus) {
                    case 0:
                        info = "威力巨大的单体攻击，有火弹限制";
                        break;
                    case 1:
                        info = "敌全体攻击，无火弹限制";
                        break;
                    case 2:
                        info = "敌全体攻击，需要有灵符才可以使用";
                        break;
                    case 3:
                        info = "使用机关用道具，对机关人（兽）进行修理补给";
                        break;
                    case 4:
                        info = "变成人物战斗模式";
                        break;
                    default:
                        break;

                }

                battleMenuSprite.setAction(5);
            } else {
                x = new int[]{53, 128, 203, 278};
                y = new int[]{iPosY, iPosY, iPosY, iPosY};
                switch (m_nMenuFocus) {
                    case 0:
                        info = "使用武器攻击敌人";
                        break;
                    case 1:
                        info = "使用道具攻击敌人，或治疗自己";
                        break;
                    case 2:
                        info = "在有机关人（兽）的时候，可以操作机关人（兽）";
                        break;
                    case 3:
                        info = "一定几率脱离战斗";
                        break;
                    default:
                        break;
                }
                battleMenuSprite.setAction(4);
            }

            battleMenuSprite.setPosition(0, BasicCanvas.screenHeight);
            battleMenuSprite.paint(g);


            //绘制武器选择光标
            if (m_nMenuFocus != 5) {
                // Equal old and new focus means the cursor is at rest, which also unblocks menu
                // keys.
                if (m_nOldMenuFocus == m_nMenuFocus) {
                    index = 0;
                    mainMenuKeyPress = true;
                    focusSprite.paint(g, x[m_nMenuFocus], y[m_nMenuFocus]);
                } else {
                    mainMenuKeyPress = false;
                    switch (index) {
                        case 0:
                            // First glide frame paints halfway; moving from soldier item 0 (x 53)
                            // to item 1 (x 128) paints at x 90.
                            focusSprite.paint(g, (x[m_nOldMenuFocus] + x[m_nMenuFocus]) >> 1,
                                    (y[m_nOldMenuFocus] + y[m_nMenuFocus]) >> 1);
                            break;
                        case 1:
                            // Second glide frame paints 5 pixels short on the side the cursor came
                            // from.
                            if (m_nOldMenuFocus < m_nMenuFocus) {
                                focusSprite.paint(g, x[m_nMenuFocus] - 5, y[m_nMenuFocus]);
                            } else {
                                focusSprite.paint(g, x[m_nMenuFocus] + 5, y[m_nMenuFocus]);
                            }

                            //替用户保存操作位置
                            switch (m_nMainMenuType) {
                                case 0:
                                    // Storing the focus as the old focus makes the next
                                    // roleOperateLogic load equal values, ending the glide.
                                    m_cTank[m_aTeam[m_nWhoseOperate][1]].recordOldSque = (byte) m_nMenuFocus;
                                    break;
                                case 1:
                                    m_cSoldier[m_aTeam[m_nWhoseOperate][1]].recordOldSque = (byte) m_nMenuFocus;
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    index++;
                }


                if (focusSprite.getFrame() >= focusSprite.getSequenceLength() - 1)
                    focusSprite.setFrame(0);

                focusSprite.update();

            }

            // Focus 5 switches the description sprite to action 1 and keeps keys enabled, because
            // it has no glide.
            iPosY -= 15;

            //绘制下方介绍栏
            if (m_nMenuFocus == 5) {
                info = "使用太极炎秒杀所有敌人仅限本次,推荐仅对强力怪使用.需要短信付费";
                m_cMenuSprite.setAction(1);
                mainMenuKeyPress = true;
            } else {
                m_cMenuSprite.setAction(0);
            }
            m_cMenuSprite.paint(g, BasicCanvas.screenWidth >> 1, iPosY);

            if (m_cMenuSprite.getFrame() >= m_cMenuSprite.getSequenceLength() - 1) {
                m_cMenuSprite.setFrame(0);
            }
            m_cMenuSprite.update();
            drawInfo(g, info, 0x38EA1A);

            //绘制箭头
            short iPosX = 0;
            iPosY = 0;
            // The arrow sits above the operating unit's sprite: frame height plus 5 pixels for a
            // tank and 10 for a soldier.
            switch (m_aTeam[m_nWhoseOperate][0]) {
                case 0:
                    iPosX = (short) m_cTank[m_aTeam[m_nWhoseOperate][1]].m_nBattleX;
                    iPosY = (short) (m_cTank[m_aTeam[m_nWhoseOperate][1]].m_nBattleY -
                            m_aAnimation[m_cTank[m_aTeam[m_nWhoseOperate][1]].m_nSpriteIndex].getFrameHeight() - 5);
                    break;
                case 1:
                    iPosX = (short) m_cSoldier[m_aTeam[m_nWhoseOperate][1]].m_nBattleX;
                    iPosY = (short) (m_cSoldier[m_aTeam[m_nWhoseOperate][1]].m_nBattleY -
                            m_aAnimation[m_cSoldier[m_aTeam[m_nWhoseOperate][1]].m_nSpriteIndex].getFrameHeight() - 10);
                    break;
            }

            m_cFocusSprite.paint(g, iPosX, iPosY);
            m_cFocusSprite.update();


        }
    }


    //绘制技能的图片。
    private void drawPerform(Graphics g) {
        // The muzzle or launcher animation plays through once, then stops and rewinds to frame 0.
        if (m_bIsPlayExtSkill) {
            m_aAnimation[iCurExtSkill].paint(g, m_nExMagicX, m_nExMagicY);
            if (m_aAnimation[iCurExtSkill].getFrame() <
                    m_aAnimation[iCurExtSkill].getSequenceLength() - 1) {
                m_aAnimation[iCurExtSkill].update();
            } else {
                m_bIsPlayExtSkill = false;
                m_aAnimation[iCurExtSkill].setFrame(0);
            }
        }

        // Once shaking has started, effect sprites stay hidden until delayFrame reaches
        // startAttFrame, matching the wait in enemyAttackCartoon.
        if (bIsEnemyVibrate && delayFrame < startAttFrame) {
            return;
        }

        for (int i = 0; i < skillVector.size(); i++) {
            SkillObject skillOb = (SkillObject) skillVector.elementAt(i);
            skillOb.ksp.paint(g);
        }

        // Numbers appear once damage has been applied and m_bIsShowHP was set.
        if (m_bIsShowHP) {
            drawShowHP(g);
        }

    }

    //计算每个角色动作处理画面。
    private void drawRole(Graphics g) {
        // Draws each party slot from its tank or soldier data; dead units get a fixed action and
        // skip roleAction, so their animation is not advanced.
        int spriteIndex = 0;
        int iPosX = 0;
        int iPosY = 0;

        for (int i = 0; i < m_aTeam.length; i++) {
            switch (m_aTeam[i][0]) {
                case 0:
                    spriteIndex = m_cTank[m_aTeam[i][1]].m_nSpriteIndex;
                    iPosX = m_cTank[m_aTeam[i][1]].m_nBattleX;
                    iPosY = m_cTank[m_aTeam[i][1]].m_nBattleY;

                    // A destroyed tank with crew is drawn with action 5; a tank without crew is
                    // not drawn at all.
                    if (m_cTank[m_aTeam[i][1]].isDead && m_cTank[m_aTeam[i][1]].getSoldier() != -1) {
                        m_aAnimation[spriteIndex].setAction(5);
                        m_aAnimation[spriteIndex].paint(g, iPosX, iPosY);
                        continue;
                    }

                    if (m_cTank[m_aTeam[i][1]].getSoldier() != -1) {
                        m_aAnimation[spriteIndex].paint(g, iPosX, iPosY);
                    }

                    // Status icons are hidden for the unit that is currently performing.
                    if (isRolePerformCartoon(i) == false) {
                        m_cTank[m_aTeam[i][1]].drawStatus(g, GameMenu.m_imgStatus, iPosX - 25, iPosY);
                    }

                    break;
                case 1:
                    spriteIndex = m_cSoldier[m_aTeam[i][1]].m_nSpriteIndex;
                    iPosX = m_cSoldier[m_aTeam[i][1]].m_nBattleX;
                    iPosY = m_cSoldier[m_aTeam[i][1]].m_nBattleY;

                    if (m_cSoldier[m_aTeam[i][1]].isDead) {
                        m_aAnimation[spriteIndex].setAction(4);
                        m_aAnimation[spriteIndex].paint(g, iPosX, iPosY);
                        continue;
                    }

                    m_aAnimation[spriteIndex].paint(g, iPosX, iPosY);

                    if (isRolePerformCartoon(i) == false) {
                        //对角色操作部分绘制HP
                        m_cSoldier[m_aTeam[i][1]].drawStatus(g, GameMenu.m_imgStatus,
                                m_cSoldier[m_aTeam[i][1]].m_nBattleX - 25,
                                m_cSoldier[m_aTeam[i][1]].m_nBattleY);
                    }

                    break;
            }
            roleAction(spriteIndex, i);

        }

    }


    /**
     * States 3, 4 and 5 play the menu exit animation once, guarded by isPerform, before their own
     * drawing; state 6 plays the entry animation.
     */
    private void drawRoleOperate(Graphics g) {
        switch (m_nOperateStatus) {
            case OPERATE_MENU:
                //绘制选择菜单
                drawMenu(g);
                break;
            case OPERATE_GOAL:
                if (!isPerform) {
                    isPerform = drawBetween(g, false);
                }
                drawChoiceGoal(g);
                break;
            case OPERATE_PERFORM:
                if (!isPerform) {
                    isPerform = drawBetween(g, false);
                }
                drawPerform(g);
                break;
            case 5:
                if (!isPerform) {
                    isPerform = drawBetween(g, false);
                }
                drawEsoterice(g);
                break;
            case 6:
                drawBetween(g, true);
                break;
        }
    }

    /**
     * Status panel with three columns matching the three team slots; its second argument is not
     * read.
     */
    private void drawRoleStatus(Graphics g, int iStatus) {
        int nOff = BasicCanvas.screenHeight;
        int y[] = new int[]{nOff, nOff, nOff};
        int x[] = new int[]{15, 129, 243};
        int hpd2;
        int nsoldierHP;
        int ncanvas;

        battleSxPanletSprite.setAction(0);
        battleSxPanletSprite.paint(g, 0, y[0]);


        hpd2 = m_imgHP_SP.getHeight() / 11;
        nsoldierHP = m_imgHP_SP.getWidth();

        for (int i = 0; i < m_aTeam.length; i++) {
            g.drawImage(m_imgZhujue[i], x[i] + 14, y[i] - 35, Graphics.TOP | Graphics.LEFT);
            // The progress bar is clipped to m_aTeamPlan[i] pixels, so it grows with the turn
            // timer.
            KUtils.drawClip(g, planbar, x[i] - 2, y[i] - 44, 0, 0,
                    m_aTeamPlan[i], planbar.getHeight());

            switch (m_aTeam[i][0]) {
                //机关
                case 0:
                    // The head strip is cut at x 13 for tanks and at x 0 for soldiers, 13 pixels
                    // wide in both cases.
                    KUtils.drawClip(g, m_imghead, x[i] + 52 + 28, y[i] - 35, 13, 0,
                            13, m_imghead.getHeight());


                    KUtils.drawClip(g, m_imgHP_SP, x[i] - 6 + 14, y[i] - 22, 0, 5 * hpd2,
                            nsoldierHP, hpd2);

                    // Bar length is current over maximum times the block width; 150 of 300 armour
                    // with a 60-pixel block draws 30 pixels.
                    ncanvas = (m_cTank[m_aTeam[i][1]].m_nArmoring * GameMenu.m_imagSPBlock.getWidth()) / m_cTank[m_aTeam[i][1]].getAllArmor();
                    GameMenu.drawHPblock(g, GameMenu.m_imagSPBlock, x[i] + nsoldierHP - 7 + 14, y[i] - 17, ncanvas);
                    break;
                //士兵
                case 1:
                    KUtils.drawClip(g, m_imghead, x[i] + 52 + 28, y[i] - 35, 0, 0,
                            13, m_imghead.getHeight());


                    KUtils.drawClip(g, m_imgHP_SP, x[i] - 6 + 14, y[i] - 22, 0, 6 * hpd2,
                            nsoldierHP, hpd2);

                    ncanvas = (m_cSoldier[m_aTeam[i][1]].m_nCurHP * GameMenu.m_imagHPBlock.getWidth()) / m_cSoldier[m_aTeam[i][1]].getAllHP();
                    GameMenu.drawHPblock(g, GameMenu.m_imagHPBlock, x[i] + nsoldierHP - 7 + 14, y[i] - 17, ncanvas);
                    break;
            }
        }

    }

    /**
     * Shows the main gun's ammunition, element 1 of getCurAttbute() (the value mainMenuFire checks
     * and performGunAttack decrements), only while menu focus 0 is selected.
     */
    private void drawRoleStatus2(Graphics g, int iStatus) {
        int iOffset = 0;
        int iPosX, iPosY;

        g.setFont(Const.FONT);
        if (m_nMenuFocus == 0) {
            if (m_nMenuFocus == 0) {
                if (m_cTank[m_aTeam[m_nWhoseOperate][1]].getEquipment()[0] != null) {
                    iOffset = m_cTank[m_aTeam[m_nWhoseOperate][1]].getEquipment()[0].getCurAttbute()[1];
                } else iOffset = 0;
            }

            iPosX = BasicCanvas.screenWidth - 1;
            iPosY = BasicCanvas.fontStyle.getHeight() + 5;

            // 描边
            g.setColor(0x1C441B);
            // Drawing the text four times one pixel off in a dark colour, then once on top in
            // green, gives it an outline.
            g.drawString("火药量:" + iOffset, iPosX - 1, iPosY, Graphics.TOP | Graphics.RIGHT);
            g.drawString("火药量:" + iOffset, iPosX + 1, iPosY, Graphics.TOP | Graphics.RIGHT);
            g.drawString("火药量:" + iOffset, iPosX, iPosY - 1, Graphics.TOP | Graphics.RIGHT);
            g.drawString("火药量:" + iOffset, iPosX, iPosY + 1, Graphics.TOP | Graphics.RIGHT);

            g.setColor(0x38EA1A);
            g.drawString("火药量:" + iOffset, iPosX, iPosY, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Method 6 shows the acting unit's own change; other methods show the focused target or, for
     * range 1, every side member with a pending number.
     */
    private void drawShowHP(Graphics g) {
        boolean flag = false;

        g.setColor(0xff0000);

        if (m_bIsEnemy) {
            //招式是否为全体攻击
            switch (m_nCurAttMethod) {
                case 6:
                    if (m_cEnemy[m_nWhoseOperate].m_bIsShowHP) {
                        drawEnemyHP(g, m_nWhoseOperate);
                        flag = true;
                    }
                    break;
                default:
                    switch (m_nAttackRange) {
                        case 0:
                            if (m_cEnemy[m_nGoalFocus].m_bIsShowHP) {
                                drawEnemyHP(g, m_nGoalFocus);
                                flag = true;
                            }
                            break;
                        case 1:
                            for (int i = 0; i < m_cEnemy.length; i++) {
                                if (m_cEnemy[i].m_bIsShowHP) {
                                    drawEnemyHP(g, i);
                                    flag = true;
                                }
                            }
                            break;
                    }
                    break;
            }
        } else {
            //招式是否为全体攻击
            switch (m_nCurAttMethod) {
                case 6:
                    flag = drawTeamHP(g, m_nWhoseOperate);
                    break;
                default:
                    switch (m_nAttackRange) {
                        case 0:
                            flag = drawTeamHP(g, m_nGoalFocus);
                            break;
                        case 1:
                            for (int i = 0; i < m_aTeam.length; i++) {
                                if ((m_aTeam[i][0] == 1 ? m_cSoldier : m_cTank)[m_aTeam[i][1]].m_bIsShowHP) {
                                    flag = drawTeamHP(g, i);
                                }
                            }
                            break;
                    }
                    break;
            }
        }

        // When nothing was drawn the numbers are finished, which lets logicContent end the action.
        if (!flag) {
            isShowEnd = true;
            m_bIsShowHP = false;
        }
    }

    //绘制士兵的HP变化
    private void drawSoldierHP(Graphics g, int index) {
        // Numbers are placed from the soldier sprite's frame size, 10 - width / 2 - 20 pixels from
        // its X and one frame height above it, plus the float offsets.
        boolean isRescue = false;
        int nNumHeight = m_cSoldier[m_aTeam[index][1]].getKSpriteX().getFrameHeight();
        int nNumWidth = m_cSoldier[m_aTeam[index][1]].getKSpriteX().getFrameWidth();


        if (m_cSoldier[m_aTeam[index][1]].m_nOffsetHP != 0) {
            //判断是伤害数字还是恢复数字
            Image imgHP;

            if (m_cSoldier[m_aTeam[index][1]].m_nOffsetHP >= 0) {
                isRescue = true;
                imgHP = m_imgRescue;
            } else {
                imgHP = m_imgHurt;
            }


            KUtils.paintNumber(g,
                    imgHP,
                    m_cSoldier[m_aTeam[index][1]].m_nOffsetHP,
                    m_cSoldier[m_aTeam[index][1]].m_nBattleX + 10 - nNumWidth / 2 +
                            m_cSoldier[m_aTeam[index][1]].m_nHPOffX1 - 20,
                    m_cSoldier[m_aTeam[index][1]].m_nBattleY - nNumHeight +
                            m_cSoldier[m_aTeam[index][1]].m_nHPOffY,
                    imgHP.getWidth() / 10, isRescue);

        } else {
            g.drawImage(m_imgMiss,
                    m_cSoldier[m_aTeam[index][1]].m_nBattleX + 10 - nNumWidth / 2 +
                            m_cSoldier[m_aTeam[index][1]].m_nHPOffX1 - 20,
                    m_cSoldier[m_aTeam[index][1]].m_nBattleY - nNumHeight
                            + m_cSoldier[m_aTeam[index][1]].m_nHPOffY, 0);
        }

        dynamicHP(index, isRescue, 1);
    }

    //绘制机关的护甲变化
    private void drawTankHP(Graphics g, int index) {
        // Same layout as drawSoldierHP, but driven by the tank's armour change.
        boolean isRescue = false;
        int nNumHeight = m_cTank[m_aTeam[index][1]].getKSpriteX().getFrameHeight();
        int nNumWidth = m_cTank[m_aTeam[index][1]].getKSpriteX().getFrameWidth();


        if (m_cTank[m_aTeam[index][1]].m_nOffsetArmoring != 0) {
            //判断是伤害数字还是恢复数字
            Image imgHP;

            if (m_cTank[m_aTeam[index][1]].m_nOffsetArmoring >= 0) {
                isRescue = true;
                imgHP = m_imgRescue;
            } else {
                imgHP = m_imgHurt;
            }

            KUtils.paintNumber(g,
                    imgHP,
                    m_cTank[m_aTeam[index][1]].m_nOffsetArmoring,
                    m_cTank[m_aTeam[index][1]].m_nBattleX + 10 - nNumWidth / 2 +
                            m_cTank[m_aTeam[index][1]].m_nHPOffX1 - 20,
                    m_cTank[m_aTeam[index][1]].m_nBattleY - nNumHeight +
                            m_cTank[m_aTeam[index][1]].m_nHPOffY,
                    imgHP.getWidth() / 10, isRescue);

        } else {
            g.drawImage(m_imgMiss,
                    m_cTank[m_aTeam[index][1]].m_nBattleX + 10 - nNumWidth / 2 +
                            m_cTank[m_aTeam[index][1]].m_nHPOffX1 - 20,
                    m_cTank[m_aTeam[index][1]].m_nBattleY - nNumHeight
                            + m_cTank[m_aTeam[index][1]].m_nHPOffY, 0);
        }
        dynamicHP(index, isRescue, 0);
    }
			
	
	/**
	 * Returns whether a number was drawn for that slot, which drawShowHP uses to detect the end of
	 * the numbers.
	 */
	private boolean drawTeamHP(Graphics g,int index){
		boolean isDraw = false;
		switch(m_aTeam[index][0]){
			case 0:
			{
				if(m_cTank[m_aTeam[index][1]]!=null && m_cTank[m_aTeam[index][1]].m_bIsShowHP){
					drawTankHP(g,index);
					isDraw = true;
				}
			}
				break;
			case 1:{
				if(m_cSoldier[m_aTeam[index][1]]!=null&&m_cSoldier[m_aTeam[index][1]].m_bIsShowHP){
				drawSoldierHP(g,index);
				isDraw = true;
				}
			}
				break;
			default:
		}
		return isDraw;
	}
	
	/**
	 * Visible window of the general tool list; counts come from the tank or people count array
	 * because the stored ids index those inventories.
	 */
	private void drawTool(Graphics g, int nStartX, int nStartY) {

		int i;
		if(m_cTool != null){
			for(i = m_nToolFocusOff; i < m_nToolFocusOff + m_nRow && i < m_cTool.length; i++){
				//得到当前焦点
				if(i == m_nToolFocus + m_nToolFocusOff){
					
					GameMenu.drawYellowFocus(g, GameMenu.m_imgYellowFocus, 8, nStartY - 1, BasicCanvas.screenWidth - 16, Const.FONT.getHeight() + 2, true, GameMenu.yellowFocusColor);
					/*信息提示*/
					g.setColor(0x00000);
					g.fillRect(0, 0, BasicCanvas.screenWidth, BasicCanvas.fontStyle.getHeight()+4);
					g.setColor(0x38ea1a);
					// Same scrolling as drawInfo, written inline for the focused tool's
					// description.
					if(BasicCanvas.fontStyle.stringWidth(m_cTool[i].m_sInfo)< BasicCanvas.screenWidth){
						g.drawString(m_cTool[i].m_sInfo, (BasicCanvas.screenWidth >> 1), 0, Graphics.HCENTER|Graphics.TOP);
					} 
					else {
						g.drawString(m_cTool[i].m_sInfo, infoX, 3, 0);
						if(infoX < -BasicCanvas.fontStyle.stringWidth(m_cTool[i].m_sInfo)){
							infoX = (short) (BasicCanvas.screenWidth);
						}
						else{
							infoX = (short) (infoX - 2);
						}
					
					}
					g.setColor(0xffe400);
				} else{
					// 其他道具颜色
					g.setColor(0xc25c0b);
				}
				switch(m_aTeam[m_nWhoseOperate][0]){
					case  0://坦克
					{
						// 画道具名
						g.drawString(m_cTool[i].m_sName, nStartX + 13, nStartY, 0);
						// 画道具数量
						g.drawString(Player.tankToolCount[m_aToolId[i]] + "", BasicCanvas.screenWidth-40, nStartY, 0);
					}
					break;
					case  1://士兵
					{
						// 画道具名
						g.drawString(m_cTool[i].m_sName, nStartX + 13, nStartY, 0);
						// 画道具数量
						g.drawString(Player.peopleToolCount[m_aToolId[i]] + "", BasicCanvas.screenWidth-40, nStartY, 0);
					}
				}
				// 记录y值,为下一个道具名的y值
				nStartY += (Const.FONT.getHeight() + 1);
			}
		}
	}

	/**
	 * 胜利
	 * 
	 */
	private void drawWin(Graphics g) {

		// Award box is at least 100 pixels wide, or the widest name plus two extra glyphs, and
		// (font height + 3) per line + 30 tall with a minimum of 100.
		int x, y, nWidth = 100, nHeight;
		int nCount = 0;
		for(int i=0;m_aAwardName != null && i<m_aAwardName.length;i++){
			if(m_aAwardName[i] != null){
				nWidth = Math.max(BasicCanvas.fontStyle.stringWidth(m_aAwardName[i] + "你好"),nWidth);
				nCount++;
			}
		}
		
		/*确定框的高度*/
		nHeight = Math.max((BasicCanvas.fontStyle.getHeight() + 3) * nCount + 30, 100);
		x = (BasicCanvas.screenWidth - nWidth) >> 1;
		y = (BasicCanvas.screenWidth - nHeight) >> 1;
		GameMenu.drawNinePatch(g, GameMenu.m_imagCurFrame, x, y, nWidth, nHeight, true, GameMenu.curFrameColor);
		// The money effect stops advancing at its last frame, which is the condition WinKey waits
		// for.
		if(moneyEffectSpx.getFrame() <moneyEffectSpx.getSequenceLength()-1){
			moneyEffectSpx.paint(g,x , y);
			moneyEffectSpx.update();
		}
		// Award names appear from frame 3 of the effect onwards.
		if(moneyEffectSpx.getFrame() >= 3){
			g.setColor(0xfcca00);
			int dy = y+20;
			for (int i = 0; m_aAwardName != null &&  i < m_aAwardName.length; i++) {
				if(m_aAwardName[i] != null){
					g.drawString(m_aAwardName[i], x + (nWidth / 2), dy, Graphics.HCENTER | Graphics.TOP);
					dy += (Const.FONT.getHeight() + 3);
				}
			}
		}
	}
	
	
	
	/**
	 * Moves a floating number one step per call using per-unit counters; nRoleType 0 is a tank, 1
	 * a soldier and 2 an enemy, and index is a team slot for 0 and 1 but an enemy index for 2.
	 */
	private void dynamicHP(int index, boolean bIsUp, int nRoleType) {
		int[] m_aDynamicHPOffY = null;
		int[] m_aDynamicHPOffX = null;
		int nOffsetArMoring = 0;
		switch(nRoleType){
		case 0: nOffsetArMoring = 20; break;
		case 1: nOffsetArMoring = 20; break;
		case 2: nOffsetArMoring = 20; break;
		}
		// Damage path: with amplitude 20 the Y steps are -10, -16, -20, -22, -20, -16, -10, 0
		// (slot 7 keeps its default), 13, 10, 8, 10, 13, 11, 13, and X drifts 2 pixels per step.
		if (!bIsUp) {
			m_aDynamicHPOffY = new int[15];
			m_aDynamicHPOffY[0] = -nOffsetArMoring * 5 / 10;
			m_aDynamicHPOffY[1] = -nOffsetArMoring * 8 / 10;
			m_aDynamicHPOffY[2] = -nOffsetArMoring * 10 / 10;
			m_aDynamicHPOffY[3] = -nOffsetArMoring * 11 / 10;
			m_aDynamicHPOffY[4] = -nOffsetArMoring * 10 / 10;
			m_aDynamicHPOffY[5] = -nOffsetArMoring * 8 / 10;
			m_aDynamicHPOffY[6] = -nOffsetArMoring * 5 / 10;
			m_aDynamicHPOffY[8] = nOffsetArMoring - 7;
			m_aDynamicHPOffY[9] = nOffsetArMoring - 10;
			m_aDynamicHPOffY[10] = nOffsetArMoring - 12;
			m_aDynamicHPOffY[11] = nOffsetArMoring - 10;
			m_aDynamicHPOffY[12] = nOffsetArMoring - 7;
			m_aDynamicHPOffY[13] = nOffsetArMoring - 9;
			m_aDynamicHPOffY[14] = nOffsetArMoring - 7;
			m_aDynamicHPOffX = new int[]{2,2,2,2,2,2,2,2,2,2,2,2,2,2,2};
		} else {
			// Heal path: nine steps rising from -4 to -22 pixels with no X drift.
			m_aDynamicHPOffY = new int[]{-4, -8, -12, -14, -16,-18 ,-20 ,-21 ,-22};
		}
		
		switch(nRoleType){
			case 0: dynamicCount = m_cTank[m_aTeam[index][1]].dynamicCount; break;
			case 1: dynamicCount = m_cSoldier[m_aTeam[index][1]].dynamicCount; break;
			case 2: dynamicCount = m_cEnemy[index].dynamicCount; break;
		}
		// When the unit's counter reaches the table length, its offsets, counter and show flag are
		// cleared, which ends its number in drawShowHP.
		if (dynamicCount == m_aDynamicHPOffY.length) {
			switch(nRoleType){
				case 0: {
					m_cTank[m_aTeam[index][1]].m_nOffsetArmoring = 0; 
					m_cTank[m_aTeam[index][1]].m_nHPOffX1 = 0; 
					m_cTank[m_aTeam[index][1]].m_nHPOffY = 0;
					m_cTank[m_aTeam[index][1]].dynamicCount = 0;
					m_cTank[m_aTeam[index][1]].m_bIsShowHP = false;
					}
					break;
				case 1: 
					{
					m_cSoldier[m_aTeam[index][1]].m_nOffsetHP = 0; 
					m_cSoldier[m_aTeam[index][1]].m_nHPOffX1 = 0; 
					m_cSoldier[m_aTeam[index][1]].m_nHPOffY = 0;
					m_cSoldier[m_aTeam[index][1]].dynamicCount = 0;
					m_cSoldier[m_aTeam[index][1]].m_bIsShowHP = false;
					}
					break;
				case 2: 
					{
					m_cEnemy[index].m_nOffsetHP = 0; 
					m_cEnemy[index].m_nHPOffX1 = 0; 
					m_cEnemy[index].m_nHPOffY = 0;
					m_cEnemy[index].dynamicCount = 0;
					m_cEnemy[index].isDouble = false;
					m_cEnemy[index].m_bIsShowHP = false;
				}
					break;

			}
		} else {
			switch(nRoleType){
				case 0: {
					if (m_aDynamicHPOffX != null) {
						// Party numbers drift left and enemy numbers drift right.
						m_cTank[m_aTeam[index][1]].m_nHPOffX1 -= m_aDynamicHPOffX[m_cTank[m_aTeam[index][1]].dynamicCount];
					}
					m_cTank[m_aTeam[index][1]].m_nHPOffY = m_aDynamicHPOffY[m_cTank[m_aTeam[index][1]].dynamicCount++];
					}
				break;
				case 1:{
					if (m_aDynamicHPOffX != null) {
						m_cSoldier[m_aTeam[index][1]].m_nHPOffX1 -= m_aDynamicHPOffX[m_cSoldier[m_aTeam[index][1]].dynamicCount];
					}
					m_cSoldier[m_aTeam[index][1]].m_nHPOffY = m_aDynamicHPOffY[m_cSoldier[m_aTeam[index][1]].dynamicCount++];
				}
				break;
				case 2: {
					if (m_aDynamicHPOffX != null) {
						m_cEnemy[index].m_nHPOffX1 += m_aDynamicHPOffX[m_cEnemy[index].dynamicCount];
					}
					m_cEnemy[index].m_nHPOffY = m_aDynamicHPOffY[m_cEnemy[index].dynamicCount++];
				}
				break;
			}
		}
	}

	/*敌人攻击部分*/
	private void enemyAction(){
		 // Enemy turn: ENEMY_CHOICE_GOAL picks skill and target once, then ENEMY_PERFORM plays the
		 // effect and applies it when upSkillDate raises m_nOperateHP.
		 switch(m_nEnemyOperate){
		 case ENEMY_PERFORM: {
			 playAttackCartoon();
			 if(m_bIsOperateHP){
	    		 enemyOperate(); 
	     		 m_bIsOperateHP = false;
			 }
		 }
		 break;
		 case ENEMY_CHOICE_GOAL: {
			 enemyChoiceGoal();
		 }
		 break;
	 }
	}

	/**
	 * Enemy attack timeline: the first call picks targets and starts the effect, which in the hit
	 * stage starts shaking; later calls set the attack action once, wait startAttFrame frames and
	 * advance the effect.
	 */
	private void enemyAttackCartoon() {
		if(m_aAnimation[m_cEnemy[m_nWhoseOperate].m_nSpriteID].getFrame() >= m_aAnimation[m_cEnemy[m_nWhoseOperate].m_nSpriteID].getSequenceLength()-1){
			m_aAnimation[m_cEnemy[m_nWhoseOperate].m_nSpriteID].setAction(0);
		}	
		int index = m_cEnemy[m_nWhoseOperate].attackIndex;
			//播放动画
		if(!isSkillEnd && bIsEnemyVibrate && playeAttAction){
			// Skills with a nonzero column 2 act on the enemy side and use action 0; other attacks
			// use action 1.
			if( index != -1 && m_cEnemy[m_nWhoseOperate].m_aSkill[index][2] != 0 ){
				m_nRoleAction = 0;
			} else {
				m_nRoleAction = 1;
			}
			m_aAnimation[m_cEnemy[m_nWhoseOperate].m_nSpriteID].setAction(m_nRoleAction);
			playeAttAction = false;
			}
		
		//延迟帧数
		if(!bIsEnemyVibrate || delayFrame++ >= startAttFrame ){
			//治疗己方或设置被攻击者的受伤动作
		 if(playBruise){
			 // Chosen once per turn: column-2 skills aim at the weakest enemy, others set the hurt
			 // action on party targets.
			 if(index != -1 && m_cEnemy[m_nWhoseOperate].m_aSkill[index][2] != 0)
				 	choiceTreatmentEnemy();
				else
					 enemyChoiceAttackGoal();
			 playBruise = false;
		 }
	
		if(isSetSkill){
		setSkillData(iCurRoleSkill, initSkillDate(iCurRoleSkill));
		setSkillHitPos();
		} 
		else 
			upSkillDate();
			
			if(isSkillEnd){
				returnNormalState();
				m_aAnimation[m_cEnemy[m_nWhoseOperate].m_nSpriteID].setAction(0); 
			}
		}
	}
	
	/**
	 * Sets the hurt action (4 for tanks, 3 for soldiers) on the focused member, or on every member
	 * when the skill's column 3 is 1.
	 */
	private void enemyChoiceAttackGoal() {
		int nTemp = m_cEnemy[m_nWhoseOperate].attackIndex;
		if(nTemp == -1 || m_cEnemy[m_nWhoseOperate].m_aSkill[nTemp][3] == 0 ){		//顺便处理没出现的情况
			if(m_nGoalFocus >= 0){
				switch(m_aTeam[m_nGoalFocus][0]){
				case 0:{
					int spriteIndex = m_cTank[m_aTeam[m_nGoalFocus][1]].m_nSpriteIndex;
					m_aAnimation[spriteIndex].setAction(4);
					}
				break;
				case 1:{
					int spriteIndex = m_cSoldier[m_aTeam[m_nGoalFocus][1]].m_nSpriteIndex;
					m_aAnimation[spriteIndex].setAction(3);
					}
				break;
			}
		}
		} else {
		if(m_cEnemy[m_nWhoseOperate].m_aSkill[nTemp][3] == 1){
		for(int i=0;i<m_aTeam.length;i++){
			switch(m_aTeam[i][0]){
			case 0:{
				int spriteIndex = m_cTank[m_aTeam[i][1]].m_nSpriteIndex;
				m_aAnimation[spriteIndex].setAction(4);
				}
			break;
			case 1:{
				int spriteIndex = m_cSoldier[m_aTeam[i][1]].m_nSpriteIndex;
				m_aAnimation[spriteIndex].setAction(3);
				}
			break;
		}
		}}}	
	}

	
	/**
	 * getSkill sets attackIndex: -1 is the plain attack (effect -1, range 0); otherwise column 7
	 * is the effect ID and column 3 the range.
	 */
	private void enemyChoiceGoal() { 
		//选择攻击方式
	    m_cEnemy[m_nWhoseOperate].getSkill();
	    //选择技能
		int index = m_cEnemy[m_nWhoseOperate].attackIndex;
		if(index == -1 ) {
			iCurRoleSkill = -1;
			m_nAttackRange = 0;
			} else {
				iCurRoleSkill = m_cEnemy[m_nWhoseOperate].m_aSkill[index][7];
				m_nAttackRange = m_cEnemy[m_nWhoseOperate].m_aSkill[index][3];
			}
		//选择攻击的对象
		if(index != -1 && m_cEnemy[m_nWhoseOperate].m_aSkill[index][3] != 0 ) {
			// Range skills only need focus 0 as a placeholder; single attacks aim at a random
			// living member.
			m_bIsEnemy = false;
			m_nGoalFocus = 0;
		} else {
			m_bIsEnemy = false;
			m_nGoalFocus = getRandomRole(); //随机设置攻击目标
		}
		startAttFrame = m_cEnemy[m_nWhoseOperate].startAttFrame;
		// Melee enemies start at step 0 and are drawn next to the target during step 1; ranged
		// enemies start directly at step 1.
		if(m_cEnemy[m_nWhoseOperate].isNearAttack()){
			m_nEnemyAttackStep = 0;
			switch (m_aTeam[m_nGoalFocus][0]) {
			case 0:
				m_nEnemyAttackX = m_cTank[m_aTeam[m_nGoalFocus][1]].m_nBattleX - 55;
				m_nEnemyAttackY = m_cTank[m_aTeam[m_nGoalFocus][1]].m_nBattleY +5;
				break;
			case 1:
				m_nEnemyAttackX = m_cSoldier[m_aTeam[m_nGoalFocus][1]].m_nBattleX - 55;
				m_nEnemyAttackY = m_cSoldier[m_aTeam[m_nGoalFocus][1]].m_nBattleY +5;
				break;
			}
		} else {
		m_nEnemyAttackStep = 1;
		}
		m_nEnemyOperate = ENEMY_PERFORM;
	
	}
	
	/**
	 * 敌人操作
	 * 
	 */
	private void enemyOperate() {
		// 敌人成员的各种攻击方法
	    if(m_nGoalFocus >= 0){
		// m_bIsEnemy is true only when choiceTreatmentEnemy ran, so this branch heals allies
		// instead of hitting the party.
		if( m_bIsEnemy ) {
			enemyOperateEnemy();
		}
		else {
			enemyOperateRole();
		}
	    }
		// Set even when there was no goal, so drawShowHP runs and can finish the numbers.
		m_bIsShowHP = true;
	}

	/**
	 * 敌人操作对敌人
	 * 
	 */
	private void enemyOperateEnemy() {
		// Heals by the percentage in column 4 of the enemy's maximum HP; with max HP 200 and 25,
		// operateHP gets 50, for the focus or for every living enemy.
		int nTemp = m_cEnemy[m_nWhoseOperate].attackIndex;
		if(nTemp != -1 && m_cEnemy[m_nWhoseOperate].m_aSkill[nTemp][2] != 0 ){
			m_nCurAttMethod = 7;
			switch(m_cEnemy[m_nWhoseOperate].m_aSkill[nTemp][3]){
			case 0:{
				m_cEnemy[m_nGoalFocus].operateHP(m_cEnemy[m_nGoalFocus].m_nAllHP * m_cEnemy[m_nWhoseOperate].m_aSkill[nTemp][4] / 100);
				}
				break;
			case 1:{
				for(int i=0;i<m_cEnemy.length;i++){
					if(!m_cEnemy[i].isDead)
					m_cEnemy[i].operateHP(m_cEnemy[i].m_nAllHP * m_cEnemy[m_nWhoseOperate].m_aSkill[nTemp][4]/ 100);
				}
			}
			break;
		}
		}
	}

	/**
	 * 敌人操作对角色
	 * 
	 */
	private void enemyOperateRole() {
		// 攻击方式的选择
		m_bIsEnemy = false;
		// Method 3 makes drawShowHP show numbers on the party by range.
		m_nCurAttMethod = 3;
		int nTemp = m_cEnemy[m_nWhoseOperate].attackIndex;
		// A range skill hits each living member and calls shoot() once per target; otherwise only
		// the focused slot is hit.
		if(nTemp != -1 && m_cEnemy[m_nWhoseOperate].m_aSkill[nTemp][3] != 0 )
				for(int i=0;i<m_aTeam.length;i++){
					switch(m_aTeam[i][0]){
					case 0:
						if(!m_cTank[m_aTeam[i][1]].isDead)
							m_cTank[m_aTeam[i][1]].byAttack( m_cEnemy[m_nWhoseOperate].shoot(), m_cEnemy[m_nWhoseOperate]);	
						break;
					case 1:
						if(!m_cSoldier[m_aTeam[i][1]].isDead)
							m_cSoldier[m_aTeam[i][1]].byAttack(m_cEnemy[m_nWhoseOperate].shoot(), m_cEnemy[m_nWhoseOperate]);
						break;}
		}
		else {
			switch (m_aTeam[m_nGoalFocus][0]) {
			case 0:
				m_cTank[m_aTeam[m_nGoalFocus][1]].byAttack( m_cEnemy[m_nWhoseOperate].shoot(), m_cEnemy[m_nWhoseOperate]);				
				break;
			case 1:
				m_cSoldier[m_aTeam[m_nGoalFocus][1]].byAttack(m_cEnemy[m_nWhoseOperate].shoot(), m_cEnemy[m_nWhoseOperate]);
				break;
			}
		}
	}

	
	
	private void fleeKey() {
		im.receiveMessage(BeginMidlet.MAP_DRAW, 1, BeginMidlet.BATTLE, null);
	}

	/** 得到奖品 */
	private void getAward() { 
			// Money per enemy that did not escape is base + base * moneyMultiple / 100 + base *
			// exMoneyPercent / 100 + exMoney; base 100, 50 %, 10 % and 5 give 165.
			int nExp = 0, nMoney = 0;
			m_aAwardName = new String[20];
			Tool.openPeoToolDataBase();
			Tool.openCarToolDataBase();
		for(int i=0;i<m_cEnemy.length;i++){
			if(!m_cEnemy[i].isEscape){
			nMoney += (m_cEnemy[i].m_nMoney 
					+ m_cEnemy[i].m_nMoney * Sms_2.moneyMultiple / 100
					+ m_cEnemy[i].m_nMoney * Player.exMoneyPercent / 100
					+ Player.exMoney); 
			nExp += m_cEnemy[i].m_nExperience;
			getGoodsOfEnemy(m_cEnemy[i]);
			}
		}
			// Already at the cap, no money is added; otherwise the shown amount has the overflow
			// beyond MONEYMAX taken off.
			if(Player.m_nMoney >= Player.MONEYMAX){
				addAwardName("金钱已达上限");
			}else{
			Player.m_nMoney += nMoney;
			addAwardName("获得金钱: " + ((Player.m_nMoney >= Player.MONEYMAX)?(nMoney-(Player.m_nMoney-Player.MONEYMAX)):nMoney));
			}
		// Both tool tables are opened for the drop rolls and closed with indexes 0 and 1 once all
		// enemies are handled.
		Tool.closeToolDataBase(0);
		Tool.closeToolDataBase(1);
	}

	/**
	 * Chooses count enemy kinds from a layout row using cumulative percent thresholds; pairs (5,
	 * 40) and (6, 100) give kind 5 for scores up to 40 and kind 6 above.
	 */
	private void getEnemyKind(String[] strs, int count) {
		int[] enemyID = new int[strs.length-7];
		int[] percent = new int[strs.length-7];
		// Each entry pair is read from index 2 on: an enemy id, then its percent threshold. The
		// last element is not part of any pair and is stored in battleBackground below.
		for(int i=2,j=0;i<strs.length-1;i+=2,j++){
			enemyID[j]=  Integer.parseInt(strs[i]);
			percent[j] = Integer.parseInt(strs[i+1]);
		}
		
		m_aEnemyKind = new int[count];
		for(int i=0;i<m_aEnemyKind.length;i++){
			// A score above every threshold leaves that kind at 0.
			int score = KUtils.getRandomNum(0,100);
			for(int j=0;j<percent.length;j++){
				if(score <= percent[j]){
					m_aEnemyKind[i] = enemyID[j];
					break;
				}
			}
		}
		
		battleBackground = strs[strs.length-1];
	}

	/**
	 * Steps backwards with wrap-around to the previous living, unshielded, present enemy; it
	 * returns the current focus when none is found or the range is not 0.
	 */
	private int getFrontEnemyIndex() {
		int index = m_nGoalFocus - 1;
		if (index < 0) {
			index = m_cEnemy.length - 1;
		}
		switch (m_nAttackRange) {
		case 0:
			while (index != m_nGoalFocus) {
				if ((m_cEnemy[index].isDead == false)
						&& (m_cEnemy[index].isShield == false)
						&& (m_cEnemy[index].isEscape == false)) {
					return index;
				}
				index--;
				if (index < 0) {
					index = m_cEnemy.length - 1;
				}
			}
			break;
		}
		return m_nGoalFocus;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 向前循环,获取上一个攻击目标
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private int getFrontRoleIndex() {
		// Backward party cycling that skips dead members; unlike the enemy version it returns 0
		// when no other member is alive.
		int index = m_nGoalFocus - 1;
		if (index < 0) {
			index = m_aTeam.length - 1;
		}
		while (index != m_nGoalFocus) {
			switch (m_aTeam[index][0]) {
			case 0:
				if (m_cTank[m_aTeam[index][1]].isDead == false) {
					return index;
				}
				break;

			case 1:
				if (m_cSoldier[m_aTeam[index][1]].isDead == false) {
					return index;
				}
				break;
			}
			index--;
			if (index < 0) {
				index = m_aTeam.length - 1;
			}
		}
		return 0;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 获取攻击目标
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private int getGoal() {
		// First valid target in order: for enemies alive, unshielded and present, for the party
		// alive; 0 when none qualifies.
		int index = 0;
		if (m_bIsEnemy) {
			for (int i = 0; i < m_cEnemy.length; i++) {
				if ((m_cEnemy[i].isDead == false)
						&& (m_cEnemy[i].isShield == false)
						&& (m_cEnemy[i].isEscape == false)) {
					return i;
				}
			}
		} else {
			for (int i = 0; i < m_aTeam.length; i++) {
				switch (m_aTeam[i][0]) {
				case 0:
					if (m_cTank[m_aTeam[i][1]].isDead == false) {
						index = i;
						return index;
					}
					break;
				case 1:
					if (m_cSoldier[m_aTeam[i][1]].isDead == false) {
						index = i;
						return index;
					}
					break;
				}
			}
		}
		return index;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 从敌人身上获得物品
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private void getGoodsOfEnemy(Enemy enemy) {
		// Column 0 of each drop array is the tool id and column 1 the drop percent; soldier and
		// tank drops are rolled separately, and ids of 0 or less drop nothing.
		int idTool = enemy.m_aPeopleTool[0];
		int dropRate = enemy.m_aPeopleTool[1];
		if (KUtils.getRandomNum(0, 100) <= dropRate) {
			if (idTool > 0) {
				Tool toTool = new Tool(idTool);
				toTool.goodsType = Goods.TYPE_PEO_TOOL;
				toTool.init();
				Player.addGoods(toTool);
				addAwardName("获得:" + toTool.m_sName);
			}
		}
		idTool = enemy.m_aCarTool[0];
		dropRate = enemy.m_aCarTool[1];
		if (KUtils.getRandomNum(0, 100) <= dropRate) {
			if (idTool > 0) {
				Tool toTool = new Tool(idTool);
				toTool.goodsType = Goods.TYPE_CAR_TOOL;
				toTool.init();
				Player.addGoods(toTool);
				addAwardName("获得:" + toTool.m_sName);
			}
		}
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 获取下一个目标
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private int getNextEnemyIndex() {
		// Forward cycling with modulo wrap; with three enemies, focus 2, enemy 0 dead and enemy 1
		// alive, it returns 1.
		int idx = (m_nGoalFocus + 1) % m_cEnemy.length;
		switch (m_nAttackRange) {
		case 0:
			while (idx != m_nGoalFocus) {
				if ((m_cEnemy[idx].isDead == false)
						&& (m_cEnemy[idx].isShield == false)
						&& (m_cEnemy[idx].isEscape == false)) {
					return idx;
				}
				idx = (idx + 1) % m_cEnemy.length;
			}
			break;
		}
		return m_nGoalFocus;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 向后循环,获取下一个攻击目标
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private int getNextRoleIndex() {
		// Forward party cycling; returns 0 when no other member is alive.
		int index = m_nGoalFocus + 1;
		if (index >= m_aTeam.length) {
			index = 0;
		}
		while (index != m_nGoalFocus) {
			switch (m_aTeam[index][0]) {
			case 0:
				if (m_cTank[m_aTeam[index][1]].isDead == false) {
					return index;
				}
				break;

			case 1:
				if (m_cSoldier[m_aTeam[index][1]].isDead == false) {
					return index;
				}
				break;
			}
			index = (index + 1) % m_aTeam.length;
		}
		return 0;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 获得随机的攻击者
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private int getRandomRole() {
		// Repeats random picks until it lands on a living member.
		int index = -1;
		while (true) {
			index = KUtils.getRandomNum(0, m_aTeam.length - 1);
			switch (m_aTeam[index][0]) {
			case 0:
				if (m_cTank[m_aTeam[index][1]].isDead == true) {
					continue;
				}
				return index;

			case 1:
				if (m_cSoldier[m_aTeam[index][1]].isDead == true) {
					continue;
				}
				return index;
			}
		}
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 选择要攻击的目标
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private void gotoChoiceAttackGoal() {
		// Reads the range from the chosen weapon, then performs at once for range 1 or when only
		// one valid target exists; otherwise it opens the target choice.
		m_bIsEnemy = true;
		Equipment equipment = m_cAttackEqu;
		int[] dwAttr = equipment.getAttbute();
		switch (m_aTeam[m_nWhoseOperate][0]) {
		case 0:
			m_nAttackRange = dwAttr[4];
			break;

		case 1:
			m_nAttackRange = dwAttr[3];
			break;
		}
		m_nGoalFocus = getGoal();
		if (m_nAttackRange == 1 || isGotoPerform()) {
			gotoPerform();
			return;
		}
		if (m_nAttackRange == 0) {
			m_nOperateStatus = OPERATE_GOAL;
		}
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 进入表演效果
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private final void gotoPerform() {
		// For a party turn the actor's sprite switches to m_nRoleAction (1 main gun, 2 sub gun or
		// soldier tool, 3 launcher, 4 tank tool), which roleAction plays once.
		m_nOperateStatus = OPERATE_PERFORM;
		int index = 0;
		switch (m_nStatus) {
		case STATUS_ROLE_OPERATE:
			switch (m_aTeam[m_nWhoseOperate][0]) {
			case 0:
				index = m_cTank[m_aTeam[m_nWhoseOperate][1]].m_nSpriteIndex;
				break;
			case 1:
				index = m_cSoldier[m_aTeam[m_nWhoseOperate][1]].m_nSpriteIndex;
				break;
			}
			m_aAnimation[index].setAction(m_nRoleAction);
			break;
		}
	}

	private void initDaoDanTool() {
		m_cDaoDanTool = null;
		m_aDaoDanToolId = null;
		Goods[] tool = Player.tankTool;
		for (int i = 0; i < tool.length; i++) {
			// Only tank tools of type 4 count as launcher ammunition; initTool leaves them out of
			// the general list.
			if ((tool[i] != null) && (tool[i].goodsType == Goods.TYPE_CAR_TOOL)
					&& (tool[i].m_nType == 4)) {
				addDaoDanTool((Tool) tool[i], i);
			}
		}
		if (m_cDaoDanTool != null) {
			m_nRow = ((BasicCanvas.screenHeight - m_imgBack.getHeight()) - 12)
					/ (Const.FONT.getHeight() + 1);
		}
		// Without ammunition the menu stays open with a message; otherwise the list opens with its
		// cursor reset.
		if (m_cDaoDanTool == null) {
			iShowInfoTimes = 8;
			sBattleInfo = "没有弹药";
		} else {
			m_nToolFocus = 0;
			m_nToolFocusOff = 0;
			m_nOperateStatus = OPERATE_DAODAN;
			battleMenuSprite.setAction(0);
		}
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 初始化敌人
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private void initEnemy() throws Exception {
		// Counts living members to bound a random enemy count; with 3 alive the count is random
		// from the range 1 to 4 and capped at 3.
		int num = 0;
		for (int i = 0; i < m_aTeam.length; i++) {
			switch (m_aTeam[i][0]) {
			case 0:
				if (m_cTank[m_aTeam[i][1]].isDead == false) {
					num++;
				}
				break;
			case 1:
				if (m_cSoldier[m_aTeam[i][1]].isDead == false) {
					num++;
				}
				break;
			}
		}
		num = Math.min(isRandom ? KUtils.getRandomNum(1, num + 1) : 0, 3);
		// A nonzero enemyLayout replaces the count with enemyList's length.
		num = loadEnemyLayout(enemyLayout, num);
		Enemy.openEnemyDataBasic();
		// With a shield enemy, the first enemy is placed at (75, 180) and each later one at that
		// point plus the previous arrays' entry i - 1.
		if (enemyShieldId >= 0) {
			int[] tempx = enemyPosX;
			int[] tempy = enemyPosY;
			enemyPosX = new int[num];
			enemyPosY = new int[num];
			enemyPosX[0] = 75;
			enemyPosY[0] = 180;
			for (int i = 1; i < num; i++) {
				enemyPosX[i] = enemyPosX[0] + tempx[i - 1];
				enemyPosY[i] = enemyPosY[0] + tempy[i - 1];
			}
		} else {
			// Fixed placements for one to four enemies.
			switch (num) {
			case 1:
				enemyPosX = new int[] { 48 };
				enemyPosY = new int[] { 200 };
				break;
			case 2:
				enemyPosX = new int[] { 45, 40 };
				enemyPosY = new int[] { 160, 240 };
				break;
			case 3:
				enemyPosX = new int[] { 37, 73, 36 };
				enemyPosY = new int[] { 141, 199, 260 };
				break;
			case 4:
				enemyPosX = new int[] { 37, 44, 48, 36 };
				enemyPosY = new int[] { 135, 165, 200, 237 };
				break;
			}
		}
		for (int i = 0; i < num; i++) {
			Enemy enemy = new Enemy(m_aEnemyKind[i]);
			// Only a kind equal to a positive enemyShieldId starts shielded.
			if ((enemyShieldId > 0) && (enemyShieldId == m_aEnemyKind[i])) {
				enemy.isShield = true;
			}
			// Each enemy gets its own animation slot, whose index is stored in m_nSpriteID.
			enemy.m_nSpriteID = addAnimation(Resource.getKSpriteX(
					("/battle/enemy" + enemy.sSpriteName),
					("/battle/enemy" + enemy.sPngName)));
			addEnemy(enemy);
			enemy.m_nBattleX = enemyPosX[i];
			enemy.m_nBattleY = enemyPosY[i];
		}
		System.out.println("m_cEnemy =" + m_cEnemy.length);
		Enemy.closeEnemyDataBasic();
		return;
	}

	/**
	 * Chooses the starting stage passed to setSkillData: 2 (lead-in) for effects 17, 18, 23 and
	 * 25, otherwise 0, which starts falling for 8, 10, 11, 12 and 15.
	 */
	private int initSkillDate(int id) {
		int skillType = 0;
		switch (id) {
		case 0x11:
		case 0x12:
		case 0x17:
		case 0x19:
			skillType = 2;
			break;

		case 8:
		case 10:
		case 11:
		case 0xc:
		case 0xf:
			skillType = 0;
			break;
		}
		return skillType;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 初始化队伍
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private void initTeam() {
		// Copies MapDraw's team rows, skipping tanks without crew; the rows are the same int
		// arrays as MapDraw's, so later MapDraw changes to them show here.
		final String[] anEquSpriteName = { "/zhupao", "/daodanfashe" };
		int[] anEquSpriteIndex = new int[2];
		m_aTeam = new int[MapDraw.m_nTeam.length][2];
		short num = 0;
		for (short i = 0; i < MapDraw.m_nTeam.length; i++) {
			switch (MapDraw.m_nTeam[i][0]) {
			case 0:
				if (MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].getSoldier() == -1) {
					continue;
				}
				m_aTeam[num] = MapDraw.m_nTeam[i];
				num = (short) (num + 1);
				break;
			case 1:
				m_aTeam[num] = MapDraw.m_nTeam[i];
				num = (short) (num + 1);
				break;
			}
		}
		// Trims the team to the members actually kept.
		int[][] aTeam = new int[num][2];
		System.arraycopy(m_aTeam, 0, aTeam, 0, num);
		m_aTeam = aTeam;
		m_cSoldier = MapDraw.m_cSoldier;
		m_cTank = MapDraw.m_cTank;
		// Weapon sprites are added before any unit, so in a fresh battle they take animation slots
		// 0 (main gun) and 1 (launcher).
		for (int i = 0; i < anEquSpriteName.length; i++) {
			anEquSpriteIndex[i] = addAnimation(Resource
					.getKSpriteX(("/battle/role" + anEquSpriteName[i] + ".sprite"),
							("/battle/role" + anEquSpriteName[i] + ".png")));
		}
		// b counts kept slots and indexes the three fixed positions.
		byte b = 0;
		for (int i = 0; i < m_aTeam.length; i++) {
			int idx = m_aTeam[i][1];
			switch (m_aTeam[i][0]) {
			case 0:
				if (m_cTank[idx].getSoldier() == -1) {
					continue;
				}
				KSpriteX anActorAnimation = Resource
						.getKSpriteX((Actor_2.regTkActorBTSpriteName[m_cTank[idx].m_nResIndex]),
								(Actor_2.regTkActorBTPngName[m_cTank[idx].m_nResIndex]));
				m_cTank[idx].m_nSpriteIndex = addAnimation(anActorAnimation);
				m_cTank[idx].m_bIsShowHP = false;
				m_cTank[idx].m_nOffsetArmoring = 0;
				Equipment[] anEquipment = m_cTank[idx].getEquipment();
				if (anEquipment[0] != null) {
					anEquipment[0].m_nSpriteID = anEquSpriteIndex[0];
				}
				if (anEquipment[2] != null) {
					anEquipment[2].m_nSpriteID = anEquSpriteIndex[1];
				}
				m_cTank[idx].m_nBattleX = rolePosX[b];
				m_cTank[idx].m_nBattleY = rolePosY[b];
				break;

			case 1:
				KSpriteX anActorAnimation2 = Resource
						.getKSpriteX((Actor_2.regActorBTSpriteName[m_cSoldier[idx].m_nResIndex]),
								(Actor_2.regActorBTPngName[m_cSoldier[idx].m_nResIndex]));
				m_cSoldier[idx].m_nSpriteIndex = addAnimation(anActorAnimation2);
				m_cSoldier[idx].m_bIsShowHP = false;
				m_cSoldier[idx].m_nOffsetHP = 0;
				m_cSoldier[idx].m_nBattleX = rolePosX[b];
				m_cSoldier[idx].m_nBattleY = rolePosY[b];
				break;
			}
			b = (byte) (b + 1);
		}
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 初始化道具
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private void initTool() {
		// Tank operators list tank tools except launcher ammunition (type 4); soldiers list people
		// tools except type 5.
		m_cTool = null;
		m_aToolId = null;

		switch (m_aTeam[m_nWhoseOperate][0]) {
		case 0:
			Goods[] tankTool = Player.tankTool;
			for (int i = 0; i < tankTool.length; i++) {
				if ((tankTool[i] != null)
						&& (tankTool[i].goodsType == Goods.TYPE_CAR_TOOL)
						&& (tankTool[i].m_nType != 4)) {
					addTool((Tool) tankTool[i], i);
				}
			}
			break;
		case 1:
			Goods[] peopleTool = Player.peopleTool;
			for (int i = 0; i < peopleTool.length; i++) {
				if ((peopleTool[i] != null)
						&& (peopleTool[i].goodsType == Goods.TYPE_PEO_TOOL)
						&& (peopleTool[i].m_nType != 5)) {
					addTool((Tool) peopleTool[i], i);
				}
			}
			break;
		}
		if (m_cTool == null) {
			iShowInfoTimes = 8;
			sBattleInfo = "无可用道具";
		} else {
			// Row count subtracts 5 from the space below the background, where the launcher list
			// subtracts 12.
			m_nRow = ((BasicCanvas.screenHeight - m_imgBack.getHeight()) - 5)
					/ (Const.FONT.getHeight() + 1);
			m_nOperateStatus = OPERATE_TOOL;
			battleMenuSprite.setAction(0);
			m_nToolFocus = 0;
			m_nToolFocusOff = 0;
		}
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 检测是否正确的攻击到了敌人主体
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private void isAttackMainBody() {
		// When a shielded enemy remains and every other enemy is dead or gone, the shield is
		// removed so it can be targeted.
		int c = 0;
		int idx = -1;
		for (int i = 0; i < m_cEnemy.length; i++) {
			if (m_cEnemy[i].isShield) {
				idx = i;
			} else if ((m_cEnemy[i].isDead == false)
					&& (m_cEnemy[i].isEscape == false)) {
				c++;
			}
		}
		if ((enemyShieldId >= 0) && (c == 0) && (idx >= 0)) {
			m_cEnemy[idx].isShield = false;
		}
	}

	/**
	 * 判断敌人是否全部被杀
	 */
	private boolean isEnemyAllDead() {
		// Escaped enemies count as gone, so a battle where every enemy fled ends as a win.
		for (int i = 0; i < m_cEnemy.length; i++) {
			if ((m_cEnemy[i].isDead == false)
					&& (m_cEnemy[i].isEscape == false)) {
				return false;
			}
		}
		return true;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 判断是否可以直接进入表演
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private boolean isGotoPerform() {
		// True when range is 1 or fewer than two valid targets exist, so selection would offer no
		// choice.
		int num = 0;
		if (m_bIsEnemy) {
			switch (m_nAttackRange) {
			case 0:
				for (int i = 0; i < m_cEnemy.length; i++) {
					if ((m_cEnemy[i].isDead == false)
							&& (m_cEnemy[i].isShield == false)
							&& (m_cEnemy[i].isEscape == false)) {
						if (++num >= 2) {
							return false;
						}
					}
				}
				break;
			case 1:
				return true;
			}
		} else {
			switch (m_nAttackRange) {
			case 0:
				for (int i = 0; i < m_aTeam.length; i++) {
					switch (m_aTeam[i][0]) {
					case 0:
						if (m_cTank[m_aTeam[i][1]].isDead == false) {
							if (++num >= 2) {
								return false;
							}
						}
						break;
					case 1:
						if (m_cSoldier[m_aTeam[i][1]].isDead == false) {
							if (++num >= 2) {
								return false;
							}
						}
						break;
					}
				}
				break;
			case 1:
				return true;
			}
		}
		return true;
	}

	/**
	 * 返回该角色是否可以操作
	 */
	private boolean isOperate() {
		// A unit with status 5 takes no input on its turn.
		switch (m_aTeam[m_nWhoseOperate][0]) {
		case 0:
			if (m_cTank[m_aTeam[m_nWhoseOperate][1]].isStatus(5)) {
				return false;
			}
			break;
		case 1:
			if (m_cSoldier[m_aTeam[m_nWhoseOperate][1]].isStatus(5)) {
				return false;
			}
			break;
		}
		return true;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 判断我方人员是否全部挂
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private boolean isRoleAllDead() {
		// Before checking for defeat, destroyed tanks with crew are left automatically when
		// isCanStop allows it, so the driver fights on as a soldier.
		for (int i = 0; i < m_aTeam.length; i++) {
			switch (m_aTeam[i][0]) {
			case 0:
				if (m_cTank[m_aTeam[i][1]].getSoldier() != -1) {
					if ((m_cTank[m_aTeam[i][1]].isDead)
							&& Battle.isCanStop) {
						int idxTank = m_aTeam[i][1];
						int oldSpriteIndex = m_cTank[idxTank].m_nSpriteIndex;
						// downCar changes MapDraw.m_nTeam, so the row is re-read; on success the
						// tank's animation slot is reused for the soldier sprite.
						boolean bl = MapDraw.downCar(idxTank,
								m_cTank[idxTank].getSoldier(), i);
						m_aTeam[i] = MapDraw.m_nTeam[i];
						if (bl) {
							m_aAnimation[oldSpriteIndex].release();
							m_aAnimation[oldSpriteIndex] = null;
							int idxSoldier = m_aTeam[i][1];
							KSpriteX kspritex = Resource
									.getKSpriteX((Actor_2.regActorBTSpriteName[m_cSoldier[idxSoldier].m_nResIndex]),
											(Actor_2.regActorBTPngName[m_cSoldier[idxSoldier].m_nResIndex]));
							m_aAnimation[oldSpriteIndex] = kspritex;
							m_cSoldier[idxSoldier].m_nSpriteIndex = oldSpriteIndex;
							m_nMainMenuType = 1;
							m_nMenuFocus = 0;
							iShowInfoTimes = 8;
							sBattleInfo = "机甲人(兽)已损坏";
						}
					}
				}
				break;
			default:
				break;
			}
		}
		for (int i = 0; i < m_aTeam.length; i++) {
			switch (m_aTeam[i][0]) {
			case 0:
				if (m_cTank[m_aTeam[i][1]].isDead == false) {
					return false;
				}
				break;
			case 1:
				if (m_cSoldier[m_aTeam[i][1]].isDead == false) {
					return false;
				}
				break;
			}
		}
		return true;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 角色是否播放攻击动画
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private boolean isRolePerformCartoon(int index) {
		if ((m_nStatus == STATUS_ROLE_OPERATE) && (m_nOperateStatus == OPERATE_PERFORM)) {
			if (m_nWhoseOperate == index) {
				return true;
			}
			return false;
		}
		return false;
	}

	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * 判断结果:敌方或我方一方全部被灭
	 * ///////////////////////////////////////////////////////////////////////////////
	 */
	private void judgeResult() {
		// Win is checked first, so a turn that empties both sides counts as a win.
		if (isEnemyAllDead()) {
			m_nStatus = STATUS_WIN;
			getAward();
		} else if (isRoleAllDead()) {
			if (isSms) {
				m_nStatus = 8;
			} else {
				m_nStatus = 7;
			}
		}
	}

	/**
	 * Shows the acting party member's own status change; method 6 makes drawShowHP read
	 * m_nWhoseOperate and logicContent restore the saved status afterwards.
	 */
	private void judgeRoleHP() {
		m_bIsEnemy = false;
		m_nCurAttMethod = 6;
		switch (m_aTeam[m_nWhoseOperate][0]) {
		case 0:
			if (m_cTank[m_aTeam[
				m_nWhoseOperate][1]].m_nOffsetArmoring != 0) {
				m_nTempStatus = m_nStatus;
				m_nStatus = STATUS_SHOW_HP;
				isSkillEnd = true;
                m_cTank[m_aTeam[m_nWhoseOperate][1]].m_nHPOffY = 0;
			}
			break;
		case 1:
			if (m_cSoldier[ m_aTeam[
				m_nWhoseOperate][1]].m_nOffsetHP != 0) {
				m_nTempStatus = m_nStatus;
				m_nStatus = STATUS_SHOW_HP;
				isSkillEnd = true;
                m_cSoldier[m_aTeam[m_nWhoseOperate][1]].m_nHPOffY = 0;
			}
			break;
		}
	}

	/**
	 * Layout 0 matches MapDraw.bgx.name against column 1 of the table; without a match
	 * m_aEnemyKind is left as it was.
	 */
	private int loadEnemyLayout(int s_enemyLayout,int nEnemyCount) throws Exception {
		if (s_enemyLayout == 0) {
			if (m_dbEnemyLayout == null)
				m_dbEnemyLayout = KDBTable
						.openDB("/data/EnemyLayout.db");
			String[] name = (String[]) m_dbEnemyLayout
					.getColumIndex(1);
			for (int i = 0; i < name.length; i++) {
				if (MapDraw.bgx.name.equals(name[i])) {
					getEnemyKind(
							m_dbEnemyLayout.getRowFromIndex(i),nEnemyCount);
					break;
				}
			}
		} else {
			// Layout nonzero copies enemyList, including any -1 entry, and returns its length as
			// the count.
			m_aEnemyKind = new int[enemyList.length];
			for(int k = 0;k < enemyList.length;k ++){
				m_aEnemyKind[k] = enemyList[k];
			}
			nEnemyCount = m_aEnemyKind.length;
		}
		return nEnemyCount;
	}

	/**
	 * 菜单功能键
	 */
	private void mainMenuFire() {
		// Fires the focused menu item; every failed precondition shows a message for 8 frames and
		// leaves the menu open.
		m_bIsCartoonLogic = true;
		startAttFrame = 3;
		int i = m_aTeam[m_nWhoseOperate][1];
		if (m_nMainMenuType == 0) {
			Equipment[] equ = (m_cTank[i].getEquipment());
			switch (m_nMenuFocus) {
			case 0:
				// The main gun needs the weapon and element 1 of getCurAttbute() above 0, the same
				// value performGunAttack decrements.
				if (equ[0] == null) {
					iShowInfoTimes = 8;
					sBattleInfo = "无主炮";
					return;
				} else if (m_cTank[i].getEquipment()[0].getCurAttbute()[1] <= 0) {
					iShowInfoTimes = 8;
					sBattleInfo = "没有弹药";
					return;
				} else {
					m_cAttackEqu = equ[0];
					iCurRoleSkill = m_cAttackEqu.getAttEffectID();
					iCurExtSkill = m_cAttackEqu.m_nSpriteID;
					m_bIsPlayExtSkill = true;
					m_nGunFocus = 0;
					m_nRoleAction = 1;
					// The muzzle point is the tank position plus its sprite's reference point for
					// action 1.
					m_nExMagicX = m_cTank[i].m_nBattleX
							+ m_aAnimation[
							                        		               m_cTank[i].m_nSpriteIndex]
							                        		               .getRefPosX(0, 1, 0);
					m_nExMagicY = m_cTank[i].m_nBattleY
							+ m_aAnimation[
							                        		               m_cTank[i].m_nSpriteIndex]
							                        		               .getRefPosY(0, 1, 0);

					m_nCurAttMethod = 0;
					gotoChoiceAttackGoal();
				}
				break;
			case 1:
				if (equ[1] == null) {
					iShowInfoTimes = 8;
					sBattleInfo = "无副炮";
					return;
				} else {
					m_cAttackEqu = equ[1];
					iCurRoleSkill = m_cAttackEqu.getAttEffectID();
					m_nGunFocus = 1;
					m_nRoleAction = 2;
					m_nCurAttMethod = 1;
					gotoChoiceAttackGoal();
				}
				break;
			case 2:
				if (equ[2] == null) {
					iShowInfoTimes = 8;
					sBattleInfo = "无导弹发射架";
					return;
				} else{
					m_cAttackEqu = equ[2];
					iCurExtSkill = m_cAttackEqu.m_nSpriteID;
					m_nGunFocus = 2;
					m_nRoleAction = 3;
					m_nCurAttMethod = 2;
					m_nExMagicX = m_cTank[i].m_nBattleX
							+  m_aAnimation[
							                        		               m_cTank[i].m_nSpriteIndex]
							                        		               .getRefPosX(0,3,0);
					m_nExMagicY = m_cTank[i].m_nBattleY
							+ m_aAnimation[
							                        		               m_cTank[i].m_nSpriteIndex]
							                        		               .getRefPosY(0, 3, 0);

					// Launcher ammunition is chosen in a list before the target.
					initDaoDanTool();
				}
				break;
			case 3:
				m_nRoleAction = 4;
				initTool();
				break;
			case 4:
				// Leaving the vehicle does not end the turn; the same slot keeps acting with the
				// soldier menu.
				if (isCanStop) {
					stopPoint();
				} else {
					iShowInfoTimes = 8;
					sBattleInfo = "有机关人（兽）时可以操控";
				}
				break;

			default:
				break;
			}
		} else {
			Equipment[] equ = m_cSoldier[i].getEquipment();
			switch (m_nMenuFocus) {
			case 0:
				if(equ[0] == null){
					iShowInfoTimes = 8;
					sBattleInfo = "没有装备武器";
					return;
				}else{
					m_cAttackEqu = equ[0];
					iCurRoleSkill = m_cAttackEqu.getAttEffectID();
					m_nGunFocus = 0;
					m_nRoleAction = 1;
					m_nCurAttMethod = 3;
					gotoChoiceAttackGoal();
				}
				break;
			case 1:
				m_nRoleAction = 2;
				initTool();
				break;
			case 2:
				stopPoint();
				break;
			case 3: // 逃跑
				if (isCanFlee) {
					// Escape succeeds when the 0 to 100 roll is at least 65 - escapePercent; with
					// 15 the roll must reach 50; a failure ends the turn.
					if (KUtils.getRandomNum(0, 100) >= 65-Player.escapePercent) {
						m_nStatus = STATUS_FLEE;
					} else {
						iShowInfoTimes = 8;
						sBattleInfo = "逃跑失败";
						returnTime();
					}
				} else {
					iShowInfoTimes = 8;
					sBattleInfo = "不可进行逃跑";
				}
				break;
			default:
				break;
			}
		}
		// Focus 5 is handled after both menus because its value is the same for tank and soldier.
		if (m_nMenuFocus==5) {
			if (isSms) {
				m_nStatus = 8;
				isEsoterice = true;
			} else {
				iShowInfoTimes = 8;
				sBattleInfo = "该剧情不能使用究级功能";
			}
		}
	}

	/**
	 * Records the focus before and after the arrow keys on the unit, so roleOperateLogic loads
	 * them as old and new focus and drawMenu glides between them.
	 */
	private void menuKey() {
		if (mainMenuKeyPress == true) {
			switch (m_nMainMenuType) {
			case 0:
				m_cTank[m_aTeam[m_nWhoseOperate][1]].recordOldSque = (byte) m_nMenuFocus;
				carMainMenuKey();
				m_cTank[m_aTeam[m_nWhoseOperate][1]].recordSque = (byte) m_nMenuFocus;
				break;
			case 1:
				m_cSoldier[m_aTeam[m_nWhoseOperate][1]].recordOldSque = (byte) m_nMenuFocus;
				roleMainMenuKey();
				m_cSoldier[m_aTeam[m_nWhoseOperate][1]].recordSque = (byte) m_nMenuFocus;
				break;
			}
			if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
				mainMenuFire();
			}
		}
	}

	/**
	 * 玩家攻击敌人
	 */
	private void performAttackEnemy() {
		// Methods 0 to 3 are weapon attacks, 4 a tool attack and 8 the bomb sequence.
		switch (m_nCurAttMethod) {
		case 0:
		case 1:
		case 2:
		case 3:
			performGunAttack();
			break;
		case 4:
			performToolAttack();
			break;
		case 8:
			performSecKill();
			break;
		default:
			break;
		}
	}

	/**
	 * 攻击敌人
	 */
	private void performGunAttack() {
        switch (m_nAttackRange) {
			case 0: // 单体
				// A single-target shot checks only dead and escaped, so a focused shielded enemy
				// can still be hit; range 1 skips shielded enemies.
				if (!m_cEnemy[m_nGoalFocus].isDead
						&& !m_cEnemy[m_nGoalFocus].isEscape)
					RoleAttackEnemy(m_aTeam[m_nWhoseOperate][0], m_aTeam[m_nWhoseOperate][1], m_cEnemy[m_nGoalFocus]);
				break;
			case 1: // 群体
				for (int i = 0; i < m_cEnemy.length; i++) {
					if (!m_cEnemy[i].isDead
							&& !m_cEnemy[i].isShield
							&& !m_cEnemy[i].isEscape) {
						RoleAttackEnemy(m_aTeam[m_nWhoseOperate][0],m_aTeam[
										m_nWhoseOperate][1],
										m_cEnemy[i]);
					}
				}
				break;
		}
		switch (m_aTeam[m_nWhoseOperate][0]) {
		case 0: // 坦克
			// After the shot, a launcher uses one of the chosen ammunition and the main gun loses
			// one from its ammunition value.
			if(m_nCurAttMethod == 2){
				reduceDaoDanGoods(m_nToolFocus+m_nToolFocusOff, 0);
			}else if(m_nCurAttMethod == 0){
				if(m_cTank[m_aTeam[
				                m_nWhoseOperate][1]].getEquipment()[0].getCurAttbute()[1] > 0){
					m_cTank[m_aTeam[
				                m_nWhoseOperate][1]].getEquipment()[0].getCurAttbute()[1] --;
				}
			}
			break;
		}
	}
	
	/**
	 * 运行剧情
	 */
	private void performLogic() {
		playCartoonLogic();
	}

	/**
	 * 执行当前角色的附加状态攻击
	 */
	private boolean performRoleExtraAttack() {
		// Runs the acting unit's status attack and passes on its result; countTime gives up the
		// turn when it is false.
		boolean b = false;
		switch (m_aTeam[
		                 m_nWhoseOperate][0]) {
		case 0:
			b = m_cTank[ m_aTeam[m_nWhoseOperate][1]].performStatusAttack();
			break;
		case 1:
			b = m_cSoldier[m_aTeam[m_nWhoseOperate][1]].performStatusAttack();
			break;
		}
		return b;
	}
	

	private void performSecKill() {
		for (int i = 0; i < m_cEnemy.length; i ++) {
			if (!m_cEnemy[i].isDead && !m_cEnemy[i].isEscape) {
				// Damage is each enemy's HP plus its defence, with hit value 0.
				m_cEnemy[i].byAttack(m_cEnemy[i].m_nHP+m_cEnemy[i].m_nDefence, 0, false);
			}
		}
	}
	
	/**
	 * Tank slots accept the tool directly; soldiers accept only tool types 0 and 1, and for other
	 * types nothing happens and nothing is used up.
	 */
	private void performToRole() {
		switch (m_aTeam[m_nGoalFocus][0]) {
		case 0: // 坦克
			Tool.treatmentTank(m_cTank[m_aTeam[m_nGoalFocus][1]],m_cTool[m_nToolFocus+m_nToolFocusOff]);
			reduceGoods(m_nToolFocus+m_nToolFocusOff, 0);
			break;
		case 1: // 士兵
			switch (m_cTool[m_nToolFocus+m_nToolFocusOff].m_nType) {
			case 0:
			case 1:
				Tool.treatmentSoldier(m_cSoldier[m_aTeam[m_nGoalFocus][1]],m_cTool[m_nToolFocus+m_nToolFocusOff]);
				reduceGoods(m_nToolFocus+m_nToolFocusOff, 1);
				break;
			default:
				break;
			}
			break;
		}
	}

	/**
	 * 使用道具攻击敌人
	 */
	private void performToolAttack() {
		switch (m_nAttackRange) {
		case 0: // 单体
			// A single target checks only escape; range 1 skips dead, shielded and escaped
			// enemies.
			if (!m_cEnemy[m_nGoalFocus].isEscape)
				toolAttack(m_cEnemy[m_nGoalFocus]);
			break;
		case 1: // 群攻
			for (int i = 0; i < m_cEnemy.length; i++) {
				if (!m_cEnemy[i].isDead
						&& !m_cEnemy[i].isShield
						&& !m_cEnemy[i].isEscape)
					toolAttack(m_cEnemy[i]);
			}
			break;
		}
		// One tool is used per action however many enemies it hits.
		reduceGoods(m_nToolFocus+m_nToolFocusOff, 1);
	}

	/**
	 * 敌人攻击 回合制
	 */
	private void playAttackCartoon() {
		// Step 0 lasts one frame, so a melee enemy is seen at home before jumping to its target.
		switch (m_nEnemyAttackStep) {
			case 0:
				m_nEnemyAttackStep = 1;
				break;
			case 1:
				enemyAttackCartoon();
				break;
		}

	}
	
	/**
	 * 玩家攻击敌人播放动画逻辑
	 */
	private void playAttackEnemyCartoonLogic() {
		// With startAttFrame 3, delayFrame is compared before it increments, so the effect starts
		// on the fourth call.
		if (delayFrame++ >= startAttFrame) {
			if (isSetSkill) {
				setSkillData(iCurRoleSkill,initSkillDate(iCurRoleSkill));
				setSkillHitPos();
			} else {
				upSkillDate();
			}
			// While the effect runs and enemies shake, m_nBackStep alternates between 1 and 3.
			if (!isSkillEnd) {
				if (bIsEnemyVibrate) {
					if (m_nTimes % 2 == 0) {
						m_nBackStep = 1;
					} else {
						m_nBackStep = 3;
					}
				} else {
					m_nBackStep = 0;
				}
			} else {
				m_nBackStep = 0;
			}
			if (isSkillEnd) {
				returnNormalState();
			}
		} 
	}
	
	/**
	 *  播放动画逻辑
	 */
	private void playCartoonLogic() {
		// Damage or healing is applied once, on the tick where upSkillDate raised m_bIsOperateHP.
		if (m_bIsCartoonLogic) {
			playAttackEnemyCartoonLogic();
			if (m_bIsOperateHP) {
				roleOperate();
				m_bIsOperateHP = false;
			}
		}
	}

	/**
	 *  更新道具
	 */

	private void reduceDaoDanGoods(int index, int nCamp) {
        // nCamp 0 deletes from the tank inventory and 1 from the people inventory; when the call
        // returns false the entry is also removed from the local list.
        boolean isOK = false;
        switch (nCamp) {
            case 0:
            isOK = Player.delTankTool(m_aDaoDanToolId[index]);
            break;
            case 1:
            isOK = Player.delPeopleTool(m_aDaoDanToolId[index]);
            break;
            }
        if (!isOK) {
            delDaoDanGoods(index);
        }

    }


	private void reduceGoods(int index, int nCamp) {
		boolean isOK = false;
		switch (nCamp) {
			case 0:
			isOK = Player.delTankTool(m_aToolId[index]);
			break;
			case 1:
			isOK = Player.delPeopleTool(m_aToolId[index]);
			break;
		}
		if (!isOK) {
			delGoods(index);
		}
	}
	
	
	/**
	 * reset变量
	 */
	private void reset() {
		// Re-arms the per-action flags; isShowEnd starts false so the next action waits for its
		// numbers again.
		iCurExtSkill = -1;
		delayFrame = 0;
		isSetSkill = true;
		bIsEnemyVibrate = false;
		playeAttAction = true;
		isShowEnd = false;
		playBruise = true;
		bIsScreenVibrate = false;
		m_bIsPlayExtSkill = false;
		if (redSprite != null)
			redSprite.setFrame(0);
	}
	
	/**
	 * Dead units get action 4 and all others action 0.
	 */
	private void returnNormalState() {
        for (int i = 0; i < m_aTeam.length; i ++) {
            switch (m_aTeam[i][0]) {
                case 0:
                int spriteIndex = m_cTank[m_aTeam[i][1]].m_nSpriteIndex;
                if (m_cTank[m_aTeam[i][1]].isDead) {
                    m_aAnimation[spriteIndex].setAction(4);
                } else if (m_cTank[m_aTeam[i][1]].m_nArmoring < m_cTank[
                        m_aTeam[i][1]].getAllArmor()*40/100) {
                    m_aAnimation[spriteIndex].setAction(0);
                } else {
                    m_aAnimation[spriteIndex].setAction(0);
                }
                break;
                case 1:
                int iSoldierIndex = m_cSoldier[m_aTeam[i][1]].m_nSpriteIndex;
                if (m_cSoldier[m_aTeam[i][1]].isDead) {
                    m_aAnimation[iSoldierIndex].setAction(4);
                } else if (m_cSoldier[m_aTeam[i][1]].m_nCurHP < m_cSoldier[
                        m_aTeam[i][1]].getAllHP()*40/100) {
                    m_aAnimation[iSoldierIndex].setAction(0);
                } else {
                    m_aAnimation[iSoldierIndex].setAction(0);
                }
                break;
            }
        }
	}

    /**
     * Zeroes the timer of whoever is acting and returns to STATUS_TIME; it must run while
     * m_nStatus still names the acting side, because that status selects the array to reset.
     */
    private final void returnTime() {
        switch (m_nStatus) {
            case STATUS_ENEMY_OPERATE:
                m_aEnemyTime[m_nWhoseOperate] = 0;
                break;
            case STATUS_ROLE_OPERATE:
                m_aTeamTime[m_nWhoseOperate] = 0;
                break;
        }
        reset();
        m_nStatus = STATUS_TIME;
    }
	
	
	/**
	 * 每个人物，有攻击，等待等 动画效果
	 */
	private void roleAction(int spriteIndex, int teamIndex) {
		// The performing unit plays its action once and then returns to action 0; every other
		// unit's animation keeps looping.
		if (m_nOperateStatus == OPERATE_PERFORM&& 
			m_nWhoseOperate == teamIndex && m_nStatus == STATUS_ROLE_OPERATE) {
			if (m_aAnimation[spriteIndex].getFrame() < m_aAnimation[spriteIndex].getSequenceLength() - 1) {
				m_aAnimation[spriteIndex].update();
			} else {
				m_aAnimation[spriteIndex].setAction(0);
			}
		} else {
			m_aAnimation[spriteIndex].update();
		}
	}
	

	/**
	 * Soldier menu keys; same layout as carMainMenuKey, but right stops at item 3.
	 */
	private void roleMainMenuKey() {
		if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
			if (m_nMenuFocus == 5){
				m_nMenuFocus = 0;
				m_cSoldier[m_aTeam[m_nWhoseOperate][1]].recordOldSque = (byte) m_nMenuFocus;
			}
			infoX = (short) (BasicCanvas.screenWidth >> 1);
		} else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
			m_nMenuFocus = 5;
			infoX = (short) (BasicCanvas.screenWidth >> 1);
		} else if (KeyControl.hitKey(KeyControl.KEY_GAME_LEFT)) {
			if (m_nMenuFocus > 0 && m_nMenuFocus != 5)
				m_nMenuFocus--;
			infoX = (short) (BasicCanvas.screenWidth >> 1);
		} else if (KeyControl.hitKey(KeyControl.KEY_GAME_RIGHT)) {
			if (m_nMenuFocus < 3 && m_nMenuFocus != 5)
				m_nMenuFocus++;
			infoX = (short) (BasicCanvas.screenWidth >> 1);
		}
	}
	
	/**
	 * 玩家操作 选择攻击或者是道具使用
	 */
	private void roleOperate() {
		// Tool use on the party goes through performToRole; everything else is an attack.
		if (m_bIsEnemy){
			performAttackEnemy();
		}else{
			performToRole();
		}
		m_bIsShowHP = true;
	}
	
	/**
	 * On each menu frame the focus is reloaded from values stored on the unit, so each unit keeps
	 * its last menu choice between turns.
	 */
	private final void roleOperateLogic() {
		switch (m_nOperateStatus) {
		case OPERATE_MENU:
			switch (m_nMainMenuType) {
			case 0:
				m_nMenuFocus = m_cTank[m_aTeam[m_nWhoseOperate][1]].recordSque;
				m_nOldMenuFocus = m_cTank[m_aTeam[m_nWhoseOperate][1]].recordOldSque;
				break;
			case 1:
				m_nMenuFocus = m_cSoldier[m_aTeam[
					m_nWhoseOperate][1]].recordSque;
				m_nOldMenuFocus = m_cSoldier[m_aTeam[
					m_nWhoseOperate][1]].recordOldSque;
				break;
			}
			break;
		case OPERATE_PERFORM:
			performLogic();
			break;
		case 5:
			esotericeLogic();
			break;
		}
	}

	/**
	 * Sets the effect's action, number of waves, starting stage and placement method for effect
	 * index; sstate matters only for effects with staged cases.
	 */
	private void setSkillData(int index,int sstate) {
		isSetSkill = false;
		isSkillEnd = false;
		// iSkillOffX is cleared on every call; the offsets belong to the effect being configured.
		iSkillOffX = 0;
		switch(index)
		{
			case -1:
			case 0:
				skill_action = 2;
				iSingleCycTotal = 1;
				skill_state = STATE_SKILL_HITTARGET;
				skill_method = 0;
				break;
			case 1:
				skill_action = 3;
				iSingleCycTotal = 1;
				skill_state = STATE_SKILL_HITTARGET;
				skill_method = 0;
				break;
			case 2:
				skill_action = 7;
				iSingleCycTotal = 1;
				iSkillOffY = -5;
				skill_state = STATE_SKILL_HITTARGET;
				skill_method = 1;
				break;
			case 3:
				skill_action = 0;
				iSingleCycTotal = 1;
				skill_state = STATE_SKILL_HITTARGET;
				skill_method = 0;
				break;
			case 4:
				skill_action = 0;
				iSingleCycTotal = 1;
				skill_state = STATE_SKILL_HITTARGET;
				skill_method = 0;
				break;
			case 5:
				skill_action = 18;
				iSingleCycTotal = 1;
				skill_state = STATE_SKILL_HITTARGET;
				skill_method = 0;
				break;
			case 6:
				skill_action = 15;
				iSingleCycTotal = 1;
				skill_state = STATE_SKILL_HITTARGET;
				skill_method = 1;
				break;
			case 7:
				skill_action = 18;
				iSingleCycTotal = 1;
				skill_state = STATE_SKILL_HITTARGET;
				skill_method = 1;
				break;
			case 8:
			case 9:
			// The throw effects move right-to-left from the thrower; on arrival upSkillDate calls
			// again with sstate 1 to switch to the hit action.
			if(sstate == 0) {
				skill_action = 1;
				iSingleCycTotal = 1;
				iSkillMoveX = -10;
				iSkillOffX = -10;
				iSkillOffY = -10;
				skill_state = STATE_SKILL_FALLING;
				skill_method = TYPE_FALLING_THROW;
				iSkillMoveMethod = SKILL_MOVE_RIGHT_LEFT;
			}else if(sstate == 1) {
				skill_action = 2;
				skill_state = STATE_SKILL_HITTARGET;
			}
				break;
			case 10:
				if(sstate == 0) {
					skill_action = 10;
					// Four waves: upSkillDate spawns three more copies, one every fourth call.
					iSingleCycTotal = 4;
					iSkillMoveX = 0;
					iSkillMoveY = 5;
					iSkillRandX = 50;
					iSkillRandY = 100;
					skill_state = STATE_SKILL_FALLING;
					skill_method = TYPE_FALLING_VERTICAL;
					iSkillMoveMethod = SKILL_MOVE_HIGH_LOW;
				}else if(sstate == 1) {
					skill_action = 2;
					skill_state = STATE_SKILL_HITTARGET;
				}
				break;
			case 11:
				if(sstate == 0) {
					skill_action = 10;
					iSingleCycTotal = 4;
					iSkillMoveX = 0;
					iSkillMoveY = 4;
					iSkillRandX = 50;
					iSkillRandY = 100;
					skill_state = STATE_SKILL_FALLING;
					skill_method = TYPE_FALLING_VERTICAL;
					iSkillMoveMethod = SKILL_MOVE_HIGH_LOW;
				}else if(sstate == 1) {
					skill_action = 3;
					skill_state = STATE_SKILL_HITTARGET;
				}
				break;
			case 12:
				if(sstate == 0) {
					skill_action = 10;
					iSingleCycTotal = 4;
					iSkillMoveX = 0;
					iSkillMoveY = 4;
					iSkillRandX = 50;
					iSkillRandY = 100;
					skill_state = STATE_SKILL_FALLING;
					skill_method = TYPE_FALLING_VERTICAL;
					iSkillMoveMethod = SKILL_MOVE_HIGH_LOW;
				}else if(sstate == 1) {
					skill_action = 12;
					skill_state = STATE_SKILL_HITTARGET;
				}
				break;
			case 13:
				skill_action = 14;
				iSingleCycTotal = 1;
				iSkillOffY = -8;	
				iSkillRandX = 10;
				iSkillRandY = 5;
				skill_state = STATE_SKILL_HITTARGET;
				skill_method = 2;
				break;
			case 14:
				skill_action = 13;
				iSingleCycTotal = 1;
				iSkillOffY = -8;	
				skill_state = STATE_SKILL_HITTARGET;
				skill_method = 1;
				break;
			case 15:
				if(sstate == 0) {
					skill_action = 16;
					iSingleCycTotal = 2;
					iSkillMoveX = 0;
					iSkillMoveY = 4;
					iSkillRandX = 50;
					iSkillRandY = 100;
					skill_state = STATE_SKILL_FALLING;
					skill_method = TYPE_FALLING_VERTICAL;
					iSkillMoveMethod = SKILL_MOVE_HIGH_LOW;
				}else if(sstate == 1) {
					skill_action = 11;
					skill_state = STATE_SKILL_HITTARGET;
				}
				break;
			case 16:
				skill_action = 6;
				iSingleCycTotal = 1;
				skill_state = STATE_SKILL_HITTARGET;
				skill_method = 0;
				break;
			case 17:
				// Stage 2 plays a lead-in 25 pixels above the target; when it ends, upSkillDate
				// calls again with sstate 1.
				if(sstate == 2) {
					skill_action = 8;
					iSingleCycTotal = 1;
					iSkillOffY = -25;	
					skill_state = STATE_SKILL_COMPOSE;	
					skill_method = 1;					
				}else if(sstate == 1) {
					skill_action = 6;
					skill_state = STATE_SKILL_HITTARGET;
				}
				break;
			case 18:
				if(sstate == 2) {
					skill_action = 8;
					iSingleCycTotal = 1;
					iSkillOffY = -25;	
					skill_state = STATE_SKILL_COMPOSE;	
					skill_method = 1;					
				}else if(sstate == 1){
					skill_action = 2;
					skill_state = STATE_SKILL_HITTARGET;
				}
				break;
			case 19:
				skill_action = 4;
				iSingleCycTotal = 1;
				iSkillRandX = 20;
				iSkillRandY = 10;
				skill_state = STATE_SKILL_HITTARGET;
				skill_method = 3;
				break;
			case 20:
				skill_action = 5;
				iSingleCycTotal = 3;
				iSkillRandX = 20;
				iSkillRandY = 5;
				iSkillOffY = -8;	
				skill_state = STATE_SKILL_HITTARGET;
				skill_method = 2;
				break;
			case 21:
				skill_action = 12;
				iSingleCycTotal = 1;
				skill_state = STATE_SKILL_HITTARGET;
				skill_method = 0;
				break;
			case 22:
				skill_action = 15;
				iSingleCycTotal = 3;
				iSkillRandX = 10;
				iSkillRandY = 10;
				skill_state = STATE_SKILL_HITTARGET;
				skill_method = 3;
				break;
			case 23:
				if(sstate == 2) {
					skill_action = 8;
					iSingleCycTotal = 1;
					iSkillOffY = -25;	
					skill_state = STATE_SKILL_COMPOSE;	
					skill_method = 1;	
				}else if(sstate == 1){
					skill_action = 18;
					skill_state = STATE_SKILL_HITTARGET;
				}
				break;
			case 24:
				skill_action = 2;
				iSingleCycTotal = 3;
				iSkillRandX = 20;
				iSkillRandY = 15;
				skill_state = STATE_SKILL_HITTARGET;
				skill_method = 3;
				break;
			case 25:
				if(sstate == 2) {
					skill_action = 8;
					iSingleCycTotal = 1;
					iSkillOffY = -25;	
					skill_state = STATE_SKILL_COMPOSE;	
					skill_method = 1;					
				}else if(sstate == 1){
					skill_action = 18;
					skill_state = STATE_SKILL_HITTARGET;
				}
				break;
			default:
				break;
		}
	}

	/**
	* 设置技能效果的目标位置
	*/
	private void setSkillHitPos() {
		// Builds one SkillObject per target point for the current stage and adds them to
		// skillVector.
		int[] dataposX = null;
		int[] dataposY = null;
		int[] dataposXtemp = null;
		int[] dataposYtemp = null;
		if (m_bIsEnemy) {
			skill_Target = 0;
		} else {
			skill_Target = 1;
		}		
		// Single range takes the focused enemy's or party slot's position; modulo keeps the index
		// inside the position arrays.
		if (m_nAttackRange != 1) {
			if (m_nAttackRange == 0) {//单点选择
				dataposX = new int[1];
				dataposY = new int[1];
				//首先确认选择的是对方还是己方
				if (skill_Target == 0) {//对敌方单点攻击
					dataposX[0] = enemyPosX[m_nGoalFocus % enemyPosX.length];
					dataposY[0] = enemyPosY[m_nGoalFocus % enemyPosY.length];
				} else if (skill_Target == 1) {//对己方攻击
					dataposX[0] = rolePosX[m_nGoalFocus % rolePosX.length];
					dataposY[0] = rolePosY[m_nGoalFocus % rolePosY.length];
				}
			}
		} else {//范围选择,
			// Range 1 collects every valid target's position in order, then trims the arrays to
			// the number found.
			int tempcount = 0;
			if (skill_Target == 0) {//全体敌方目标
				dataposXtemp = new int[enemyPosX.length];
				dataposYtemp = new int[enemyPosY.length];
				for (int temp = 0; temp < m_cEnemy.length; temp++) {					
					if (!m_cEnemy[temp].isDead && !m_cEnemy[temp].isShield&&!m_cEnemy[temp].isEscape) {
						dataposXtemp[tempcount] = enemyPosX[temp];
						dataposYtemp[tempcount] = enemyPosY[temp];
						tempcount++;
					}
				}
			} else if (skill_Target == 1) {//全体己方目标
				dataposXtemp = new int[rolePosX.length];
				dataposYtemp = new int[rolePosY.length];
				for (int temp = 0; temp < m_aTeam.length; temp++) {
					switch (m_aTeam[temp][0]) {
						case 0:
							if (!m_cTank[m_aTeam[temp][1]].isDead) {
								dataposXtemp[tempcount] = rolePosX[temp];
								dataposYtemp[tempcount] = rolePosY[temp];								
								tempcount++;
							}
							break;
						case 1:
							if (!m_cSoldier[m_aTeam[temp][1]].isDead) {
								dataposXtemp[tempcount] = rolePosX[temp];
								dataposYtemp[tempcount] = rolePosY[temp];
								tempcount++;
							}
							break;
					}
				}
			}			
			dataposX = new int[tempcount];
			dataposY = new int[tempcount];
			System.arraycopy(dataposXtemp, 0, dataposX, 0, tempcount);
			System.arraycopy(dataposYtemp, 0, dataposY, 0, tempcount);
		}
		
		SkillObject sko;
		for (int i = 0; i < dataposX.length; i++) {
					
			sko = new SkillObject(skillKSpriteX);
			// Vertical falls start above the screen: X is within iSkillRandX of the target and Y
			// is a random value down to -iSkillRandY minus 10, so effect 10 starts between -110
			// and -10.
			if (skill_state == STATE_SKILL_FALLING) {
				//技能的行进过程: 下落或施法者->目标点
				switch (skill_method) {
					case TYPE_FALLING_VERTICAL:
						short tempdatapos = (short) (KUtils.getRandomNum(
								-iSkillRandY, 0));
						tempdatapos -= (10);
						sko.ksp.setPosition(dataposX[i] + KUtils.getRandomNum(-iSkillRandX,
								iSkillRandX), tempdatapos);
						sko.setTarget((short) sko.ksp.getX(), (short) dataposY[i]);
						break;
					case TYPE_FALLING_THROW:
						//抛物线类型的动画,施法者->目标点
						int soureX,sourceY;
							// The apex is half the horizontal distance beyond the target and 100
							// pixels above the start; from (294, 141) to target X 48 it is (171,
							// 41).
							soureX = rolePosX[m_nWhose] + iSkillOffX;
							sourceY = rolePosY[m_nWhose] + iSkillOffY;
						int targetX = dataposX[i];
						int targetY = dataposY[i];
						sko.ksp.setPosition(soureX, sourceY);
						sko.setTarget((short) targetX, (short) targetY);
						sko.setTopSite((short) (targetX + (Math.abs(soureX - targetX) / 2)),

						(short) (sourceY - 100));
						break;
				}
			} else if (skill_state == STATE_SKILL_HITTARGET) {
				// Any hit-stage placement starts the shaking.
				Battle.this.bIsEnemyVibrate = true;
				//攻击效果,最基本的攻击效果.
				switch (skill_method) {
					case 0:
						sko.ksp.setPosition(dataposX[i], dataposY[i]);
						break;
					case 1:						
						sko.ksp.setPosition(dataposX[i]+iSkillOffX, dataposY[i]+iSkillOffY);
						break;
					// Method 2 scatters the effect horizontally and drops it up to iSkillRandY
					// below the offset point; method 3 scatters it both ways.
					case 2:						
						sko.ksp.setX(dataposX[i] + KUtils.getRandomNum(-iSkillRandX, iSkillRandX));
						sko.ksp.setY(dataposY[i] +iSkillOffY+ KUtils.getRandomNum(0, iSkillRandY));
						break;
					case 3:
						sko.ksp.setX(dataposX[i] + KUtils.getRandomNum(-iSkillRandX, iSkillRandX));
						sko.ksp.setY(dataposY[i] + KUtils.getRandomNum(-iSkillRandY, iSkillRandY));
						break;
				}
			} else if (skill_state == STATE_SKILL_COMPOSE) {
				// The lead-in is drawn at the offset point and its target keeps the exact point
				// for the hit stage.
				switch (skill_method) {
					case 0:
						sko.ksp.setPosition(dataposX[i], dataposY[i]);
						sko.setTarget((short) dataposX[i], (short) dataposY[i]);
					break;
					case 1:
						sko.ksp.setPosition(dataposX[i], dataposY[i]+iSkillOffY);
						sko.setTarget((short) dataposX[i], (short) dataposY[i]);
					break;
				}
			}
			sko.ksp.setAction(skill_action);
			sko.setState(skill_state);
			sko.setMethod(skill_method);
			sko.setMoveX(iSkillMoveX);
			sko.setMoveY(iSkillMoveY);
			skillVector.addElement(sko);
		}
	}


	//----------------------------------------------------------------------
	// 换乘
	//----------------------------------------------------------------------
	  private void stopPoint() {
	    //更新值
	    int curRole = m_aTeam[m_nWhoseOperate][1];
	    // Switches the acting slot between soldier and vehicle through MapDraw and reuses the same
	    // animation slot for the new sprite.
	    switch (m_aTeam[m_nWhoseOperate][0]) {
	      case 0: {
	
	          int spriteIndex = m_cTank[curRole].m_nSpriteIndex;
	          boolean bIsExit = MapDraw.downCar(curRole, m_cTank[curRole].getSoldier(),
	                                         m_nWhoseOperate);
	          // downCar changes MapDraw.m_nTeam, so the row is re-read before it is used.
	          m_aTeam[m_nWhoseOperate] = MapDraw.m_nTeam[m_nWhoseOperate];
	          if (bIsExit) {
	            m_aAnimation[spriteIndex].release();
	            m_aAnimation[spriteIndex] = null;
	            curRole = m_aTeam[m_nWhoseOperate][1];
	            KSpriteX temp = Resource.getKSpriteX(Actor_2.
	                regActorBTSpriteName[m_cSoldier[curRole].m_nResIndex],
	                Actor_2.
	                regActorBTPngName[m_cSoldier[curRole].m_nResIndex]);
	            m_aAnimation[spriteIndex] = temp;
	            m_cSoldier[curRole].m_nSpriteIndex = spriteIndex;
	            m_nMainMenuType = 1;
	            m_nMenuFocus = 0;
				iShowInfoTimes = (byte)(1 << 3);
				sBattleInfo = "换乘成功";
	            // Stored menu positions are reset so the new menu opens at its first item without
	            // a glide.
	            m_cSoldier[m_aTeam[m_nWhoseOperate][1]].recordOldSque = 0;
	            m_cSoldier[m_aTeam[m_nWhoseOperate][1]].recordSque = 0;
	
	            m_nMenuFocus = 0;
	            m_nOldMenuFocus = 0;
	          }
	      }
	      break;
	      case 1: {
	
	              int spriteIndex = m_cSoldier[curRole].m_nSpriteIndex;
	              boolean bIsEnter = MapDraw.upCar(curRole, m_nWhoseOperate);
	              m_aTeam[m_nWhoseOperate] = MapDraw.m_nTeam[m_nWhoseOperate];
	              if (bIsEnter) {
	                m_aAnimation[spriteIndex].release();
	                m_aAnimation[spriteIndex] = null;
	                curRole = m_aTeam[m_nWhoseOperate][1];
	                KSpriteX temp = Resource.getKSpriteX(Actor_2.
	                    regTkActorBTSpriteName[m_cTank[curRole].m_nResIndex],
	                    Actor_2.
	                    regTkActorBTPngName[m_cTank[curRole].m_nResIndex]);
	                m_aAnimation[spriteIndex] = temp;
	                m_cTank[curRole].m_nSpriteIndex = spriteIndex;
	                m_nMainMenuType = 0;
	                m_nMenuFocus = 0;
					iShowInfoTimes = (byte)(1 << 3);
					sBattleInfo = "换乘成功";
	                m_cTank[m_aTeam[m_nWhoseOperate][1]].recordOldSque = 0;
	                m_cTank[m_aTeam[m_nWhoseOperate][1]].recordSque = 0;
	
	                m_nMenuFocus = 0;
	                m_nOldMenuFocus = 0;
	              }
					else {
					  iShowInfoTimes = (byte)(1 << 3);
					  sBattleInfo = "无机关人(兽)不可操控";
	              }
	      }
	      break;
	    }
	    // All sprites return to their resting actions after the change.
	    returnNormalState();
	}

	/**
	 * Damage is the tool's shoot() value plus the enemy's defence, with the hit value of the
	 * soldier in the acting slot.
	 */
	private void toolAttack(Enemy enC) {
		(enC).byAttack(m_cTool[m_nToolFocus + m_nToolFocusOff].shoot() +
					   (enC).m_nDefence,
				   m_cSoldier[m_aTeam[m_nWhoseOperate][1]].getHit(), false);
	}


	/**
	 * General tool list keys; the scrolling works as in DaoDanToolKey, and OK decides between
	 * enemy and party use.
	 */
	private void toolKey() {
		if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT))
			m_nOperateStatus = OPERATE_MENU;
		if (m_cTool != null) {
			if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
				if (m_nRow < m_cTool.length) {
					if (m_nToolFocus < m_nRow - 1) {
						m_nToolFocus++;
						infoX = (short)(BasicCanvas.screenWidth >> 1);
					} else {
						if (m_nToolFocusOff < m_cTool.length - m_nRow) {
							m_nToolFocusOff++;
							infoX = (short)(BasicCanvas.screenWidth >> 1);
						}
					}
				} else {
					if (m_nToolFocus < m_cTool.length - 1) {
						m_nToolFocus++;
						infoX = (short)(BasicCanvas.screenWidth >> 1);
					}
				}
			} else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
				if (m_nToolFocus > 0) {
					m_nToolFocus--;
					infoX = (short)(BasicCanvas.screenWidth >> 1);
				} else {
					if (m_nToolFocusOff > 0) {
						m_nToolFocusOff--;
						infoX = (short)(BasicCanvas.screenWidth >> 1);
					}
				}
			} else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
				m_nAttackRange = m_cTool[m_nToolFocus + m_nToolFocusOff].m_nRange;
				// Target 3 means enemies (method 4); every other target uses the tool on the party
				// (method 5).
				if (m_cTool[m_nToolFocus + m_nToolFocusOff].m_nTarget == 3) {
					m_bIsEnemy = true;
					m_nCurAttMethod = 4;
				} else {
					m_bIsEnemy = false;
					m_nCurAttMethod = 5;
				}
				iCurRoleSkill = m_cTool[m_nToolFocus + m_nToolFocusOff].m_nEffectID;
				m_nGoalFocus = getGoal();
				// Single-range tools open target choice only when more than one valid target
				// exists.
				if (m_nAttackRange != 1) {
					if (!isGotoPerform()) {
						m_nOperateStatus = OPERATE_GOAL;
					} else {
						gotoPerform();
					}
				} else {
					gotoPerform();
				}
			}
		}
	}


	/**
	 * Advances every effect sprite one frame, spawns the next wave when due, and reports when
	 * damage should apply and when the effect is over.
	 */
	private void upSkillDate() {
		for (int i = 0; i < this.skillVector.size(); i++) {
			SkillObject sko_temp = (SkillObject) this.skillVector.elementAt(i);
			// Hit-stage sprites are removed once their animation reaches the last frame.
			if (sko_temp.getState() == STATE_SKILL_HITTARGET) { //动画播完即从Sprite集中删除
				if (sko_temp.ksp.getFrame() >= sko_temp.ksp.getSequenceLength() - 1) {
					this.skillVector.removeElementAt(i);
				}
			} else if (sko_temp.getState() == STATE_SKILL_FALLING) { //移动到指定位置,然后继续播放攻击的动画(同时伤害判定)
				int arrivedX = 0;
				int arrivedY = 0;
				if (sko_temp.getMethod() == TYPE_FALLING_VERTICAL) { //垂直下落
					// Vertical falls speed up by 1 pixel per frame, so a step of 5 becomes 6, 7, 8
					// and so on.
					sko_temp.ksp.move(sko_temp.getMoveX(), sko_temp.getMoveY());
					if (iSkillMoveX != 0) {
						sko_temp.setMoveX((short) (sko_temp.getMoveX() + 1));
					}
					if (iSkillMoveY != 0) {
						sko_temp.setMoveY((short) (sko_temp.getMoveY() + 1));
					}
				} else if (sko_temp.getMethod() == TYPE_FALLING_THROW) { //抛物线类型的动画
					// The throw follows y = (x - topX)^2 / 70 + topY, so 70 pixels from the apex
					// it is 70 pixels lower.
					int curPosX = sko_temp.ksp.getX() + sko_temp.getMoveX();
					int curPosY = 
							(curPosX - sko_temp.getTopX()) * (curPosX - sko_temp.getTopX()) /
							70 + sko_temp.getTopY();
					sko_temp.ksp.setPosition(curPosX,curPosY);
				} 
				//x轴是否移动到位了
				if (iSkillMoveMethod == SKILL_MOVE_HIGH_LOW ||
					(iSkillMoveMethod == SKILL_MOVE_RIGHT_LEFT &&
					 sko_temp.ksp.getX() <= sko_temp.getTargetX())) arrivedX = 1;
				//Y轴是否移动到位了
				if ((iSkillMoveMethod == SKILL_MOVE_HIGH_LOW ||
					iSkillMoveMethod == SKILL_MOVE_RIGHT_LEFT) &&
					 sko_temp.ksp.getY() >= sko_temp.getTargetY()) arrivedY = 1;
				//如果X,Y轴上都不能再移动了，说明达到目的地了.
				if (arrivedX != 0 && arrivedY != 0) {
					// On arrival the sprite becomes a hit-stage sprite placed exactly at its
					// target; vertical falls also shake the screen.
					Battle.this.bIsEnemyVibrate = true;
					if (sko_temp.getMethod() == TYPE_FALLING_VERTICAL) {
						Battle.this.bIsScreenVibrate = true;						
					}
					setSkillData(iCurRoleSkill, 1);
					sko_temp.setState(skill_state);
					sko_temp.ksp.setAction(skill_action);
					sko_temp.ksp.setPosition(sko_temp.getTargetX(), sko_temp.getTargetY());
				}
			} else if (sko_temp.getState() == STATE_SKILL_COMPOSE) { //动画播完后转入技能进行阶段
				if (sko_temp.ksp.getFrame() >= sko_temp.ksp.getSequenceLength() - 1) {
					Battle.this.bIsEnemyVibrate = true;
					setSkillData(iCurRoleSkill, 1);
					sko_temp.setState(skill_state);
					sko_temp.ksp.setAction(skill_action);
					sko_temp.ksp.setPosition(sko_temp.getTargetX(), sko_temp.getTargetY());
				}
			}
			sko_temp.ksp.update();
		}
		// Extra waves fire on every fourth call, because timeCount is compared before it
		// increments past 2.
		if (iSingleCycTotal > 1) {
			if (timeCount++ > 2) {
				setSkillHitPos();
				timeCount = 0;
				--iSingleCycTotal;
			}
		}
		// Damage applies once, after the last wave has started and hit-stage shaking has begun.
		if (iSingleCycTotal == 1 && bIsEnemyVibrate) {			
			m_bIsOperateHP = true;
			iSingleCycTotal = 0;
		}
		// An empty vector ends the effect.
		if (this.skillVector.size() == 0) {
			isSkillEnd = true;
		}
	}

	/**
	 * One effect sprite with its stage, placement method, target point, parabola apex and
	 * per-frame step.
	 */
	class SkillObject{
		KSpriteX ksp;
		private int skill_method;
		private int skill_state;
		private short targetX,targetY;
		private short topX,topY;
		private short moveX,moveY;

		/**
		 * Each object works on its own copy of the shared sprite, so every copy keeps its own
		 * frame and position.
		 */
		SkillObject(KSpriteX ksp){
			this.ksp=new KSpriteX(ksp);
		}

		public int getMethod() {
			return skill_method;
		}

		public short getMoveX() {
			return moveX;
		}
		public short getMoveY() {
			return moveY;
		}

		public int getState() {
			return skill_state;
		}

		public short getTargetX() {
			return targetX;
		}
		public short getTargetY() {
			return targetY;
		}

		public short getTopX() {
			return topX;
		}
		public short getTopY() {
			return topY;
		}


		public void setMethod(int method) {
			this.skill_method=method;
		}

		public void setMoveX(short movex) {
			this.moveX=movex;
		}

		public void setMoveY(short movey) {
			this.moveY=movey;
		}

		public void setState(int state) {
			this.skill_state=state;
		}

		public void setTarget(short x,short y) {
			this.targetX=x;
			this.targetY=y;
		}

		public void setTopSite(short x,short y) {
			this.topX=x;
			this.topY=y;
		}

	}

	//将动画加入到数组
	public int addAnimation (KSpriteX spriteX) {
		// Stores the sprite and returns its slot, growing the array by 10 when full; the 11th
		// sprite grows it to 20 and gets slot 10.
		if (m_aAnimation == null) {
			m_aAnimation = new KSpriteX[10];
			m_aAnimation[m_nAnimationCount] = spriteX;
		} else if (m_nAnimationCount < m_aAnimation.length) {
			m_aAnimation[m_nAnimationCount] = spriteX;
		} else {
			KSpriteX aAnimationNew[] = m_aAnimation;
			m_aAnimation = new KSpriteX[aAnimationNew.length + 10];
			System.arraycopy(aAnimationNew, 0, m_aAnimation, 0,
					aAnimationNew.length);
			m_aAnimation[m_nAnimationCount] = spriteX;
		}
		m_nAnimationCount++;
		return (m_nAnimationCount - 1);
	}

	//增加敌人
	public void addEnemy(Enemy enemy) {
		// Grows the enemy array one at a time; when it grows, the time and plan arrays are
		// reallocated at the new length, which zeroes every enemy's bar.
		if (m_cEnemy == null) {
			m_cEnemy = new Enemy[1];
			m_aEnemyTime = new int[1];
			m_aEnemyPlan = new int[1];
			m_cEnemy[0] = enemy;
		} else if (m_nEnemyCount < m_cEnemy.length) {
			m_cEnemy[m_nEnemyCount] = enemy;
		} else {
			Enemy cEnemyNew[] = m_cEnemy;
			m_cEnemy = new Enemy[cEnemyNew.length + 1];
			System.arraycopy(cEnemyNew, 0, m_cEnemy, 0, cEnemyNew.length);
			m_cEnemy[m_nEnemyCount] = enemy;
			m_aEnemyTime = null ;
			m_aEnemyPlan = null;
			m_aEnemyTime = new int[m_cEnemy.length];
			m_aEnemyPlan = new int[m_cEnemy.length];
		}
		m_nEnemyCount++;
	}

	//脚本回调
	public void callAPI(SydeRaObjectX x, String s) {
		// Script callback: "returnState" restores stateNow after saveState, and "alterOffHP"
		// replaces the HP-loss threshold with x.getInt() narrowed to short.
		System.out.println("main callApi:" + s);
		if (s.equals("returnState")) {
			returnState();
		} else if (s.equals("alterOffHP")) {
			offHP = (short) x.getInt();
		}
	}

	//画炸弹
	public void drawEsoterice(Graphics g) {
		for (int i = 0; i < bombVector.size(); i++) {
			((KSpriteX) bombVector.elementAt(i)).paint(g);
		}
	}

	//炸弹逻辑
	public void esotericeLogic() {
		// At frame 4 of the first bomb shaking starts; at frames 5 and 8 copies are added lower in
		// the centre and on the left.
		if (bombVector.size() >= 1) {
			KSpriteX first = (KSpriteX) bombVector.elementAt(0);
			if (first.getFrame() == 4) {
				bIsEnemyVibrate = true;
				bIsScreenVibrate = true;
			} else if (first.getFrame() == 5) {
				KSpriteX copy = new KSpriteX(first);
				copy.setPosition(BasicCanvas.screenWidth >> 1, BasicCanvas.screenHeight * 5 / 8);
				copy.setAction(0);
				copy.setFrame(0);
				bombVector.addElement(copy);
			} else if (first.getFrame() == 8) {
				KSpriteX copy = new KSpriteX(first);
				copy.setPosition(BasicCanvas.screenWidth * 1 / 4, BasicCanvas.screenHeight * 6 / 8);
				copy.setAction(0);
				copy.setFrame(0);
				bombVector.addElement(copy);
			}
		}
		// Bombs that reached their last frame are hidden.
		for (int i = 0; i < bombVector.size(); i++) {
			KSpriteX bomb = (KSpriteX) bombVector.elementAt(i);
			if (bomb.getFrame() == bomb.getSequenceLength() - 1) {
				bomb.setVisible(false);
			}
		}
		KSpriteX last = (KSpriteX) bombVector.elementAt(bombVector.size() - 1);
		// While the newest bomb is still playing, enemies shake and unfinished bombs advance.
		if (last != null && last.getFrame() < last.getSequenceLength() - 1) {
			if (bIsEnemyVibrate) {//敌人震动
				if (m_nTimes % 2 == 0) {
					m_nBackStep = 1;
				} else {
					m_nBackStep = 3;
				}
			}
			for (int i = 0; i < bombVector.size(); i++) {
				KSpriteX bomb = (KSpriteX) bombVector.elementAt(i);
				if (bomb.getFrame() < bomb.getSequenceLength() - 1) {
					bomb.update();
				}
			}
			return;
		}
		// After the last bomb, damage is applied, the turn timer restarts, and the numbers are
		// shown with STATUS_TIME saved as the status to return to.
		bombVector.removeAllElements();
		if (m_bIsEnemy) {
			performAttackEnemy();
		}
		returnTime();
		returnNormalState();
		isAttackMainBody();
		m_nTempStatus = m_nStatus;
		m_nStatus = STATUS_SHOW_HP;
	}

	public void init(){
		// The battle runs on a 360 x 360 screen; release() restores 640 x 360.
		BasicCanvas.screenWidth  = 360;
		BasicCanvas.screenHeight = 360;
		BasicCanvas.isInBattle=true;
		isEnter = true;
		m_nTimes = 0;

		drawStatus = 0;
		m_bIsDrawScence = true;
		playeAttAction = true;
		isSetSkill=true;
		isSkillEnd = true;
		isShowEnd = false;
		m_nAwardCount = 0;

		// Restarts resource loading from its first step.
		loadIndex = 0;
		m_nOperateStatus = OPERATE_MENU;
		m_nStatus = STATUS_TIME;
		delayFrame = 0;

		m_nEnemyCount = 0;

		m_nAnimationCount = 0;

		m_nMenuFocus = 0;
		m_nOldMenuFocus = 0;
		m_nGunFocus = 0;
		m_nToolFocus = 0;
		m_nGoalFocus = 0;
		stateNow = 0;//普通状态
	}

	//武器炮击
	public void initBomb(boolean isMessionEnd) {
		// Only when isMessionEnd is true is the bomb sequence set up: range 1, method 8 and
		// operate state 5, which roleOperateLogic and drawRoleOperate route to the bomb code.
		m_nStatus = STATUS_ROLE_OPERATE;
		isEsoterice = false;
		if (isMessionEnd) {
			m_nAttackRange = 1;
			m_nCurAttMethod = 8;

			bombSprite = Resource.getKSpriteX(
					"/battle/role/zhadan.sprite",
					"/battle/role/zhadan.png");
			bombSprite.setAction(0);
			bombSprite.setFrame(0);
			bombSprite.setPosition(BasicCanvas.screenWidth * 1/4, BasicCanvas.screenHeight * 4 /8);
			bombSprite.setVisible(true);

			bombVector = new Vector();
			bombVector.addElement(bombSprite);

			m_nOperateStatus = 5;
			m_bIsEnemy = true;
		}
	}

	/**
	 * Input is ignored for pressKeyInfo values 0 and 1, while the script holds stateNow at 1, and
	 * while a message is showing.
	 */
	public void key() {
		if (KeyControl.pressKeyInfo == 0|| KeyControl.pressKeyInfo == 1 ||
				stateNow ==1||iShowInfoTimes>0) {
			return;
		}

		switch (m_nStatus) {
		case STATUS_ROLE_OPERATE: {//战斗状态
			if(isOperate()){
				RoleKey();
			}
			break;
		}
		case STATUS_WIN:
			WinKey();
			break;
		case STATUS_FAIL:
			LoseKey();
			break;
		case STATUS_FLEE:
			fleeKey();
			break;
		default:
			break;
		}
	}

	public void logicContent() {
		// Messages and script runs pause all battle logic.
		if (stateNow ==1||iShowInfoTimes>0) {
			return;
		}
		switch (m_nStatus) {
		case STATUS_TIME: {//进入战斗画面1个过程
			// Checked on each timer frame: once the enemy with enemyId has lost at least offHP HP,
			// the battle freezes and the script's "main" method runs.
			if(battleKsox!=null&&Battle.offHP>=0){
				boolean b=false;
				for (int i = 0; i < m_cEnemy.length; i++) {
					if(m_cEnemy[i] != null
							&&m_cEnemy[i].m_nID==enemyId
							&&(m_cEnemy[i].m_nAllHP-m_cEnemy[i].m_nHP)>=Battle.offHP){
						b=true;
						break;
					}
				}
				if(b){
					saveState();
					battleKsox.runMethods("main");
					return;
				}
			}
			countTime();
			break;
		}
		case STATUS_ROLE_OPERATE: {//战斗状态
			roleOperateLogic();
			break;
		}
		case STATUS_ENEMY_OPERATE: {//敌方 走路 /战斗状态
			enemyAction();
			break;
		}
		// Status 8 stops the screen and sends a message whose third value is 1 after the focus-5
		// item and 0 otherwise.
		case 8://失败
			run = false;
			keyResponse = false;
			if(isEsoterice){
				im.receiveMessage(1901, 1601, 1, null);	
			}else{
				im.receiveMessage(1901, 1601, 0, null);
			}
			break;
		default:
			break;
		}

		// An action ends when its effect and numbers are both done; status-change displays return
		// to the saved status, and everything else restarts the timer and checks for a result.
		if(isSkillEnd&&isShowEnd){
			if (m_nCurAttMethod == 6) {
				m_nStatus = m_nTempStatus;
				reset();
			} else {
				returnTime();
				judgeResult();
				isAttackMainBody();
			}
			isPerform=false;
		}

	}

	/**
	 * Loads one step per call; steps 7 and 9 do nothing, and step 10 sets drawStatus to 1.
	 */
	public void logicLoad() {
		try {
			if (loadIndex == 0) {
				m_imgHurt = Resource.getImage(m_imgHurt,"/battle/ui/delnum.png");
				m_imgDouble = Resource.getImage(m_imgDouble,"/battle/ui/double.png");
				m_imgRescue = Resource.getImage(m_imgRescue,"/battle/ui/addnum.png");
				GameMenu.m_imagCurFrame = MapDraw.getNpcImage("/ui/cueFrame.png");
				m_imghead =  Resource.getImage(m_imghead, "/battle/ui/head.png");
				m_imgMiss = Resource.getImage(m_imgMiss, "/battle/ui/miss.png");
			} else if (loadIndex == 1) {//初始化队伍
				// Team before enemies: the weapon and unit sprites take the first animation slots,
				// and m_aTeam must exist before steps 3 and 4.
				initTeam();
			} else if (loadIndex == 2) {//初始化敌人背景
				initEnemy();
				
				m_imgBack=Resource.getImage(m_imgBack,"/battle/ui/bg"+battleBackground+".png");
				imaTouchBoard=Resource.getImage(imaTouchBoard,"/tcboard.png");
						battleSxPanletSprite = Resource
								.getKSpriteX("/battle/ui/sxPanel.sprite",
										"/battle/ui/sxPanel.png");
					
				  if(GameMenu.m_imagFont==null){
						GameMenu.m_imagFont=new Image[5];
					}

					  m_imgHP_SP = Resource.getImage(GameMenu.m_imagFont[2], "/ui/font2.png");
		
			} else if (loadIndex == 3) {
				m_aTeamTime = new int[m_aTeam.length];
				m_aTeamPlan = new int[m_aTeam.length];
			} else if (loadIndex == 4) {
				if(GameMenu.m_imgZhujue!=null){
					m_imgZhujue=GameMenu.m_imgZhujue;
				}else{
					m_imgZhujue=new Image[m_aTeam.length];
					for(int i=0;i<m_imgZhujue.length;i++){//主角图片的加载
						m_imgZhujue[i] = Resource.getImage(m_imgZhujue[i], "/battle/ui/zhujue"+i+".png");
					}
				}
				planbar = Resource.getImage(planbar, "/battle/ui/planbar.png");
				GameMenu.m_imagSPBlock = Resource.getImage(GameMenu.m_imagSPBlock, "/ui/SP.png");
				GameMenu.m_imagHPBlock = Resource.getImage(GameMenu.m_imagHPBlock, "/ui/HP.png");
			} else if (loadIndex == 5) {//菜单精灵
				if(battleMenuSprite==null)
					battleMenuSprite=Resource.getKSpriteX("/battle/ui/battleMenu.sprite","/battle/ui/battleMenu.png");
				battleMenuSprite.setAction(0);
				if(focusSprite==null)
					focusSprite = Resource.getKSpriteX("/battle/ui/focusImg.sprite",
						"/battle/ui/focusImg.png");
					if (m_cMenuSprite == null) {
						m_cMenuSprite = Resource.getKSpriteX("/battle/ui/jiu.sprite",
						"/battle/ui/jiu.png");
					}
					m_cFocusSprite = Resource.getKSpriteX("/battle/ui/jiantou.sprite",
					"/battle/ui/jiantou.png");
			} else if (loadIndex == 6) {
				skillKSpriteX = Resource.getKSpriteX("/battle/role/tankSkill.sprite","/battle/role/tankSkill.png");
				GameMenu.m_imgYellowFocus = Resource.getImage(GameMenu.m_imgYellowFocus, "/ui/yellowB.png");
				moneyEffectSpx = Resource.getKSpriteX(
						"/role/moneyEffect.sprite",
						"/role/moneyEffect.png");
			} else if (loadIndex == 8) {
				m_cEnemyFocus = Resource.getKSpriteX("/battle/ui/enemyFocus.sprite", "/battle/ui/enemyFocus.png");
				redSprite = Resource.getKSpriteX("/battle/ui/red.sprite", "/battle/ui/red.png");
				GameMenu.m_imgStatus = Resource.getImage(GameMenu.m_imgStatus, "/ui/status.png");
			} else if (loadIndex == 10) {
				drawStatus = 1;
			}
			// The increment is inside the try, so a step that throws is printed and retried on the
			// next call.
			loadIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void paintContent(Graphics g) {

		// m_nTimes counts paints, and its parity drives both shake effects.
		m_nTimes++;
		if (m_bIsDrawScence) {//画人物，中间的框框
			drawGameScence(g);
		}
		
		switch (m_nStatus) {
		case STATUS_ROLE_OPERATE: {//选择技能
			drawRoleOperate(g);
			break;
		}
		case STATUS_ENEMY_OPERATE: {//敌方 走路 and敌方 动作and战斗状态
			drawEnemyOperate(g);
			break;
		}
		case STATUS_SHOW_HP:
			drawShowHP(g);
			break;
		case STATUS_FLEE:{//逃跑
			drawFail(g);
			break;
		}
		case STATUS_WIN: {
			// Win and fail boxes wait until the message box has expired.
			if(iShowInfoTimes<=0)
			drawWin(g);
			break;
		}
		case STATUS_FAIL:
			if(iShowInfoTimes<=0)
			drawFail(g);
			break;
		default:
			break;
		}

		if (m_bIsDrawScence) {
			drawGameBottom(g);
		}
		if(iShowInfoTimes>0){
			drawGameInfo(g);
		}
		if(imaTouchBoard!=null){
			// The clip is widened past the screen edges so the board can be drawn at x -140 and
			// mirrored (transform 2) against x 500.
			g.setClip(-200, 0, 840, 360);
			g.drawImage(imaTouchBoard, -140, 0, Graphics.LEFT|Graphics.TOP);
			g.drawRegion(imaTouchBoard, 0, 0, imaTouchBoard.getWidth(), imaTouchBoard.getHeight(), 2,
					500, 0, Graphics.TOP|Graphics.RIGHT);
		}
	}

	// 全员复活
	public void reLiveAll() {
		// Revives every team member and returns its sprite to action 0, then repairs every tank in
		// MapDraw's list.
		for (int i = 0; i < m_aTeam.length; i++) {
			switch (m_aTeam[i][0]) {
			case 0:
				m_cTank[m_aTeam[i][1]].repairTK();
				m_aAnimation[m_cTank[m_aTeam[i][1]].m_nSpriteIndex].setAction(0);
				break;
			case 1:
				m_cSoldier[m_aTeam[i][1]].reLiveSoldier();
				m_cSoldier[m_aTeam[i][1]].resumeHP();//恢复hp
				m_aAnimation[m_cSoldier[m_aTeam[i][1]].m_nSpriteIndex].setAction(0);
				break;
			default:
				break;
			}
		}
		for(int i=0;MapDraw.m_cTank!=null&&i<MapDraw.m_cTank.length;i++){
			m_cTank[i].repairTK();//fix all tank
		}
		MapDraw.cutTow();
	}

	//删除信息
	public void release() {
		// Frees battle resources; team states are cleared before the team arrays are dropped,
		// because cancelState reads them.
		infoX = (short)(BasicCanvas.screenWidth>>1);
		m_imgBack = null;

		m_cFocusSprite.release();
		m_cFocusSprite = null;
		m_aTeamTime = null;
		m_aTeamPlan = null;
		m_aEnemyTime = null;
		m_aEnemyPlan = null;

		loadIndex = 0;

		m_cMenuSprite.release();
		m_cMenuSprite = null;

		m_cTool = null;
		m_aToolId = null;
		m_aEnemyKind = null;
		Battle.enemyShieldId = -1;
		if (m_cEnemy != null) {
			for (int i = 0; i < m_cEnemy.length; i++) {
				m_cEnemy[i].release();
				m_cEnemy[i] = null;
			}
			m_cEnemy = null;
		}

		if (m_aAnimation != null) {
			for (int i = 0; i < m_aAnimation.length; i++) {
				if (m_aAnimation[i] != null) {
					m_aAnimation[i].release();
					m_aAnimation[i] = null;
				}
			}
			m_aAnimation = null;
		}

		for (int i = 0; i < m_aTeam.length; i++) {//将人/坦克的状态改为正常
			switch (m_aTeam[i][0]) {
			case 0:
				this.cancelState(m_cTank[m_aTeam[i][1]]);
				break;
			case 1:
				this.cancelState(m_cSoldier[m_aTeam[i][1]]);
				break;
			default:
				break;
			}
		}
		
		m_aAwardName = null;
		m_cSoldier = null;
		m_cTank = null;
		m_aTeam = null;
		drawDeadId.removeAllElements();

		if(bombSprite != null){
			bombSprite.release();
			bombSprite = null;
		}

		if(battleKsox!=null){
			BeginMidlet.clearSydeRaObjectX(battleKsox);
			battleKsox=null;
		}

		battleMenuSprite.release();
		battleMenuSprite = null;
		if(redSprite != null){
			redSprite.release();
			redSprite = null;
		}
		battleSxPanletSprite.release();
		battleSxPanletSprite = null;
		skillKSpriteX.release();
		skillKSpriteX = null;

		// Restores the screen size changed in init().
		BasicCanvas.screenWidth = 640;
		BasicCanvas.screenHeight = 360;
		BasicCanvas.isInBattle=false;
	}

	/**
	 * Freezes key handling and logic by forcing stateNow to 1 while remembering the previous
	 * value.
	 */
	public void saveState(){
		tempState=stateNow;
		stateNow=1;
	}

	public void returnState(){
		stateNow=tempState;
	}

	/**
	 * After battle, dead soldiers are passed to MapDraw.toDead and living ones get their map
	 * sprite back, loaded on first use, with their current action kept.
	 */
	public void updateDeadTeam() {
		int nLength = m_aTeam.length;
		for (int i = 0; i < nLength; i++) {
			switch (m_aTeam[i][0]) {
			case 1:
				int n = m_aTeam[i][1];
				if(m_cSoldier[n].isDead){
				MapDraw.toDead(n);
				} else {
					int action = m_cSoldier[n].getAction();
					int index = m_cSoldier[n].m_nResIndex;
					KSpriteX temp = m_cSoldier[n].getNormalKscripteX();
					if(temp==null){
						m_cSoldier[n].setNormalKscripteX(Resource.getKSpriteX(Actor_2.regActorSpriteName[index],Actor_2.regActorPngName[index]));
						temp=m_cSoldier[n].getNormalKscripteX();
					}
					m_cSoldier[n].setKSpriteX(temp);
					m_cSoldier[n].spriteX.setAction(action);
				}
				break;
			default:
				break;
			}
		}
	}

}
