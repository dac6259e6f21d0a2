package game;

import Actor.Player;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;

import basic.BasicCanvas;
import basic.Draw;
import basic.KSpriteX;
import basic.KUtils;
import basic.KeyControl;

import db.KDBTable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Holds the battle state: turn status, menu and target focus, tool lists and skill animation. Many
 * fields are static, so they outlive any single Battle instance.
 */
public class Battle extends Draw implements INativeAPI {

    public static short enemyId;
    public static short offHP;
    public static Image imaTouchBoard;

    private static int timeCount;

    public boolean isEsoterice = false;
    // 随机遇敌编号
    public static int[] enemyList = { 1, 2, -1, 1 };
    public static int battleType = 0;
    public static boolean isCanFlee = true;
    public static boolean isCanStop = true;
    public static boolean isSms = true;

    public static String zdbg = "1";
    public static boolean isRandom = false;
    public static int enemyLayout = 0;

    // 标记敌人数量
    private int m_nEnemyCount;

    /** 标记显示哪个敌人类型 */
    private int[] m_aEnemyKind;

    /** 标记敌人原始的轮 */
    private int[] m_aEnemyTime;

    public int[] enemyPosX;

    public int[] enemyPosY;

    public static KDBTable m_dbEnemyLayout = null;

    private int[] m_aTeamTime;

    private Enemy[] m_cEnemy;

    private Soldier[] m_cSoldier;

    private Tank[] m_cTank;

    private int m_nRoleAction;

    private Tool[] m_cTool;

    /** 标记猛攻可用的道具数组 */
    private Tool[] m_cDaoDanTool;

    public int m_nCurAttMethod;

    /** 标记道具 */
    private int[] m_aToolId;

    /** 标记猛攻用的道具 */
    private int[] m_aDaoDanToolId;

    /** 目标焦点 */
    private int m_nGoalFocus;

    private short m_nWhose;

    private short m_nBackStep;

    public static short enemyShieldId = -1;

    private KSpriteX m_cFocusSprite;
    public static String sBattleInfo = "";
    public static short iShowInfoTimes = 0;
    public static short infoX = (short) (BasicCanvas.screenWidth >> 1);

    /** 主菜单选择焦点 */
    private int m_nMenuFocus;

    /** 主菜单选择焦点老值 */
    private int m_nOldMenuFocus;

    private int m_nMainMenuType;

    /** 道具选择焦点 */
    private int m_nToolFocus;

    /** 道具选择偏移 */
    private int m_nToolFocusOff;

    /** 奖励名称列表 */
    private String[] m_aAwardName;

    /** 奖励名称数量 */
    private int m_nAwardCount;

    /** 战斗状态 */
    public byte m_nStatus;

    private byte m_nTempStatus;

    public byte tempState;

    /** 玩家死亡id值 */
    private int m_nDeadId;

    private KSpriteX redSprite;

    public byte stateNow;

    private KSpriteX bombSprite;

    private int throwParam;

    private Vector bombVector;

    /** 当前选择的武器 */
    private int m_nGunFocus;

    private Equipment m_cAttackEqu;

    private Image m_imghead;

    private Image[] m_imgZhujue;

    private Image m_imgDouble;

    private Image m_imgHP_SP;

    private Image m_imgHurt;

    private Image m_imgMiss;

    private Image m_imgRescue;

    /** 目标是否是敌人 */
    private boolean m_bIsEnemy;

    /** 多人死亡标识 */
    private Vector drawDeadId = new Vector();

    private KSpriteX m_cEnemyFocus;

    private Image m_imgBack;

    private int m_nEnemyAttackStep;

    private int m_nEnemyAttackX;

    private int m_nEnemyAttackY;

    private final int ENEMY_OPERATE = 0;

    private final int ENEMY_PERFORM = 1;

    private final int ENEMY_CHOICE_GOAL = 2;

    public int delayFrame;

    /**
     * 技能状态, 取值见 STATE_SKILL_*
     */
    public static int skill_state;

    /**
     * 动作
     */
    public static int skill_action;

    /**
     * 技能单循环的次数
     */
    private int iSingleCycTotal;

    /**
     * 根据技能的不同调用不同的方法
     */
    public static int skill_method;

    /**
     * 攻击的方向, 取值见 SKILL_MOVE_*
     */
    private int iSkillMoveMethod;

    /**
     * 移动时的X坐标,技能移动时修改坐标
     */
    private short iSkillMoveX;

    /**
     * 移动时的Y坐标,技能移动时修改坐标
     */
    private short iSkillMoveY;

    /**
     * 贴图时的X坐标偏移
     */
    private short iSkillOffX;

    /**
     * 贴图时的Y坐标偏移
     */
    private short iSkillOffY;

    /**
     * 当前使用的技能
     */
    private int iCurRoleSkill;

    /**
     * 当不是人物攻击时有多个攻击目标时,此时随机的人物,记录其坐标以画技能
     */
    private short iSkillRandX;

    /**
     * 随机目标的Y坐标
     */
    private short iSkillRandY;

    private final short TIME_SLOT = 109;

    private int m_nTimes;
    private boolean bIsEnemyVibrate;
    private boolean bIsScreenVibrate;

    public SydeRaObjectX battleKsox;

    private KSpriteX m_cMenuSprite;

    private KSpriteX battleMenuSprite;

    private KSpriteX battleSxPanletSprite;

    public KSpriteX moneyEffectSpx;

    private KSpriteX focusSprite;

    /** 我方队伍 */
    private int[][] m_aTeam;

    /** 标记敌我轮 */
    private int[] m_aTeamPlan;

    private int[] m_aEnemyPlan;

    /** 动画 */
    private KSpriteX[] m_aAnimation;

    /** 动画计数 */
    private int m_nAnimationCount;

    private Image planbar;

    private Vector skillVector = new Vector();

    /** 技能动画 */
    private KSpriteX skillKSpriteX;

    public int startAttFrame;// 攻击时的动画前空帧数

    private int skill_Target;

    // 标记是否正在播放某个主动技能
    private boolean m_bIsPlayExtSkill = false;

    private boolean isPerform = false;

    public boolean isSetSkill = true;
    public boolean isSkillEnd = true;
    public boolean isShowEnd = true;
    public boolean playeAttAction = true;
    public boolean playBruise = true;

    /** 攻击范围 */
    private int m_nAttackRange;

    // 玩家的哪一轮
    private int m_nWhoseOperate;

    private int m_nExMagicX;

    private int m_nExMagicY;

    private int m_nEnemyOperate;

    private short m_nOperateStatus;

    // 操作状态
    private final static byte OPERATE_MENU = 0;
    private final static byte OPERATE_TOOL = 1;
    private final static int OPERATE_DAODAN = 2;
    private final static byte OPERATE_GOAL = 3;
    private final static byte OPERATE_PERFORM = 4;

    private final static byte ATTACK_TOOL = 4;
    private final static byte RESUME_TOOL = 5;
    private final static byte ATTACK_STATE = 6;
    private final static byte ATTACK_RESUM = 7;
    private final static byte ATTACK_ESOTERICE = 8;
    private final static byte MENU_ESOTERICE = 5;

    private final static int BETWEEN_MENU = 6;

    /**
     * Car and person menu constants reuse the same numbers (PEO_MENU_UP equals CAR_MENU_CENTER). A
     * focus value means nothing without knowing which menu is open.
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

    private final static byte CAR_ATT_ZHUPAO = 0;
    private final static byte CAR_ATT_FUPAO = 1;
    private final static byte CAR_ATT_DAODAN = 2;
    private final static byte PEO_ATT_GUN = 3;

    private final static byte PEO_ACTION_BRUISE = 3;

    private final static byte PEO_ACTION_DEAD = 4;

    /**
     * Main gun and gun both use equipment slot 0.
     */
    private final static byte ATT_EQUIPMENT_ZHUPAO = 0;
    private final static byte ATT_EQUIPMENT_GUN = 0;
    private final static byte ATT_EQUIPMENT_FUPAO = 1;
    private final static byte ATT_EQUIPMENT_DAODAN = 2;

    // 技能移动方向
    private final static byte SKILL_MOVE_HIGH_LOW = 0;
    private final static byte SKILL_MOVE_LOW_HIGH = 1;
    private final static byte SKILL_MOVE_RIGHT_LEFT = 2;
    private final static byte SKILL_MOVE_LEFT_RIGHT = 3;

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
    private final static byte TYPE_HITTAR_CURPOS = 1;
    private final static byte TYPE_HITTAR_UNITRAND = 2;

    private final static byte TYPE_HITTAR_RAND = 3;

    private final static byte TYPE_FALLING_NONE = 0;
    private final static byte TYPE_FALLING_VERTICAL = 1;
    private final static byte TYPE_FALLING_MUTOLD = 2;
    private final static byte TYPE_FALLING_THROW = 3;
    private final static byte TYPE_FALLING_LEVEL = 4;

    public final static byte OPEN_DBFILE = 0;
    public final static byte OPEN_SCRIPT = 1;

    private final static byte STATE_SKILL_FALLING = 0;
    private final static byte STATE_SKILL_HITTARGET = 1;
    private final static byte STATE_SKILL_COMPOSE = 2;

    public final static byte STATUS_LOGIC = 0;
    public final static byte STATUS_TIME = 1;
    private final static byte STATUS_ENEMY_OPERATE = 2;
    public final static byte STATUS_ROLE_OPERATE = 3;
    private final static byte STATUS_SHOW_HP = 4;

    public final static byte STATUS_WIN = 6;
    public final static byte STATUS_FAIL = 7;
    private final static byte STATUS_SELECT = 8;
    private final static int STATUS_FLEE = 9;

    private boolean m_bIsCartoonLogic;

    private boolean m_bIsDrawScence;

    public final static byte TARGET_ENEMY = 0;
    public final static byte TARGET_ROLE = 1;

    /** m_nTempStatus 默认值 */
    public final static byte STATUS_NULL = 1;

    /**
     * One coordinate per team slot, so the two arrays must stay equal in length.
     */
    private final int[] rolePosX = { 304, 296, 305 };
    private final int[] rolePosY = { 151, 219, 289 };

    private int m_nRow;

    private int iCurExtSkill = -1;

    private boolean mainMenuKeyPress = false;

    private boolean m_bIsOperateHP = false;

    private boolean m_bIsShowHP = false;

    private byte opNum = 3;

    private short dynamicCount;

    private short index;

    private void ChoiceGoalKey() {
        if (KeyControl.hitKey(524288)) {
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

    private void DaoDanToolKey() {
        // The cancel check does not return, so the later key checks still run in the same call.
        if (KeyControl.hitKey(524288)) {
            m_nOperateStatus = OPERATE_MENU;
        }
        if (m_cDaoDanTool == null) {
            // With no missile tools the key state is cleared and nothing is selected. The list is
            // only read in the other branches.
            KeyControl.pressKeyInfo = 0;
        } else if (KeyControl.hitKey(16896)) {
            // The list scrolls in a window of m_nRow rows. m_nToolFocus is the row inside the
            // window and m_nToolFocusOff is the scroll, so the chosen tool is focus + offset. With
            // 5 tools and 3 rows the focus stops at 2 and the offset at 2, which reaches index 4.
            if (m_nRow < m_cDaoDanTool.length) {
                if (m_nToolFocus < m_nRow - 1) {
                    m_nToolFocus++;
                } else if (m_nToolFocusOff < m_cDaoDanTool.length - m_nRow) {
                    m_nToolFocusOff++;
                }
            } else if (m_nToolFocus < m_cDaoDanTool.length - 1) {
                m_nToolFocus++;
            }
        } else if (KeyControl.hitKey(8200)) {
            if (m_nToolFocus > 0) {
                m_nToolFocus--;
            } else if (m_nToolFocusOff > 0) {
                m_nToolFocusOff--;
            }
        } else if (KeyControl.hitKey(393280)) {
            // m_nToolFocus and m_nToolFocusOff must still point at this tool when RoleAttackEnemy
            // reads them for the extra-state roll. The same pair also indexes m_cTool in
            // choiceRoleKey.
            iCurRoleSkill = m_cDaoDanTool[m_nToolFocus + m_nToolFocusOff].m_nEffectID;
            m_bIsPlayExtSkill = true;
            gotoChoiceAttackGoal();
        }
    }

    private void LoseKey() {
        // Sends the same message as WinKey.
        im.receiveMessage(1201, 0, 1601, null);
    }

    private void RoleAttackEnemy(int roleType, int roleIndex, Enemy enemy) {
        switch (roleType) {
        case 0:
            // 战车攻击, 猛攻时按道具概率附加状态
            if (m_nGunFocus == CAR_ATT_DAODAN
                    && KUtils.getRandomNum(0, 100) <= m_cDaoDanTool[m_nToolFocus + m_nToolFocusOff].m_nAppearPro) {
                m_cAttackEqu.setExtraStateType(m_cDaoDanTool[m_nToolFocus + m_nToolFocusOff].m_nExtraStateType);
            }
            // The tank's crew is found through getSoldier(), used as an index into m_cSoldier.
            m_cTank[roleIndex].shoot(m_nGunFocus, enemy, m_cSoldier[m_cTank[roleIndex].getSoldier()]);
            break;
        case 1:
            m_cSoldier[roleIndex].shoot(enemy);
            break;
        default:
            break;
        }
    }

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
        // OPERATE_PERFORM and any other state take no keys.
        default:
            break;
        }
    }

    private void WinKey() {
        // Leaves the battle only once the money effect has reached the last frame of its sequence.
        if (moneyEffectSpx.getFrame() >= moneyEffectSpx.getSequenceLength() - 1) {
            im.receiveMessage(1201, 0, 1601, null);
        }
    }

    private void addAwardName(String name) {
        // The array is never grown here. It must be sized for every award before the first call,
        // or the write throws ArrayIndexOutOfBoundsException.
        m_aAwardName[m_nAwardCount] = name;
        m_nAwardCount++;
    }

    /**
     * Grows both arrays by one per call, keeping m_cDaoDanTool and m_aDaoDanToolId parallel and
     * equal in length. Duplicates are not checked, and the call order is the list order.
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
     * Same growth rule as addDaoDanTool, keeping m_cTool and m_aToolId parallel.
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

    private void cancelState(Player player) {
        // 清除这些状态位
        int[] states = { 3, 1, 2, 5 };
        for (int i = 0; i < states.length; i++) {
            player.m_nStatus &= ~(1 << states[i]);
        }
    }

    private void carMainMenuKey() {
        if (KeyControl.hitKey(16896)) {
            // MENU_ESOTERICE (5) lies outside the car range 0..CAR_MENU_DOWN (4). Leaving it jumps
            // to CAR_MENU_CENTER and stores that value in the tank's recordOldSque. The two
            // stepping keys below do nothing while it is focused.
            if (m_nMenuFocus == MENU_ESOTERICE) {
                m_nMenuFocus = CAR_MENU_CENTER;
                m_cTank[m_aTeam[m_nWhoseOperate][1]].recordOldSque = (byte) m_nMenuFocus;
            }
            // infoX goes back to half the screen width on every handled key.
            infoX = (short) (BasicCanvas.screenWidth >> 1);
        } else if (KeyControl.hitKey(8200)) {
            m_nMenuFocus = MENU_ESOTERICE;
            infoX = (short) (BasicCanvas.screenWidth >> 1);
        } else if (KeyControl.hitKey(32800)) {
            if (m_nMenuFocus > 0 && m_nMenuFocus != MENU_ESOTERICE) {
                m_nMenuFocus--;
            }
            infoX = (short) (BasicCanvas.screenWidth >> 1);
        } else if (KeyControl.hitKey(65664)) {
            if (m_nMenuFocus < CAR_MENU_DOWN && m_nMenuFocus != MENU_ESOTERICE) {
                m_nMenuFocus++;
            }
            infoX = (short) (BasicCanvas.screenWidth >> 1);
        }
    }

    private void choiceEnemyKey() {
        // 只有单体攻击范围需要选择目标
        if (m_nAttackRange == 0) {
            if (KeyControl.hitKey(16896)) {
                m_nGoalFocus = getNextEnemyIndex();
            } else if (KeyControl.hitKey(8200)) {
                m_nGoalFocus = getFrontEnemyIndex();
            } else if (KeyControl.hitKey(393280)) {
                gotoPerform();
            }
        }
    }

    private void choiceRoleKey() {
        if (KeyControl.hitKey(16896)) {
            m_nGoalFocus = getNextRoleIndex();
        } else if (KeyControl.hitKey(8200)) {
            m_nGoalFocus = getFrontRoleIndex();
        } else if (KeyControl.hitKey(393280)) {
            // Tool target 0 applies only to team kind 1, and targets 1 and 2 only to kind 0. A
            // mismatch sets a message with iShowInfoTimes 8 and stays in goal selection, so the
            // player can pick again.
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

    private void choiceTreatmentEnemy() {
        // 选择血量最少的存活敌人
        int target = 0;
        // Starts from index 0, and any living enemy replaces a dead current pick, so a dead enemy
        // 0 never stays chosen while another lives. With <= a later enemy wins a tie: HP 30, 20,
        // 20 picks index 2. If every enemy is dead the target stays 0.
        for (int n = 1; n < m_cEnemy.length; n++) {
            if (!m_cEnemy[n].isDead && (m_cEnemy[target].isDead || m_cEnemy[n].m_nHP <= m_cEnemy[target].m_nHP)) {
                target = n;
            }
        }
        m_bIsEnemy = true;
        m_nGoalFocus = target;
    }

}
