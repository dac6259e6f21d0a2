package game;

import SydeRa.INativeAPI;

import basic.BasicCanvas;
import basic.Draw;
import basic.KSpriteX;
import basic.KUtils;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the battle screen. Party members are listed in m_aTeam, and each row points into either
 * m_cTank or m_cSoldier.
 */
public class Battle extends Draw implements INativeAPI {

    private boolean bIsEnemyVibrate;

    private Tank m_cTank[];
    private Enemy m_cEnemy[];
    private Soldier m_cSoldier[];

    private KSpriteX m_cMenuSprite;
    private KSpriteX m_cFocusSprite;
    private KSpriteX battleMenuSprite;
    private KSpriteX focusSprite;

    private KSpriteX battleSxPanletSprite;

    private Image m_imghead;
    private Image m_imgHurt; //伤害数字
    private Image m_imgRescue; //恢复数字
    private Image m_imgMiss;  //MISS

    private Image planbar;


    private int m_aTeamPlan[];
    /**
     * Each row is {type, index}. Type 0 selects m_cTank and type 1 selects m_cSoldier. The index
     * points into that array.
     */
    private int m_aTeam[][];
    private KSpriteX m_aAnimation[];

    private int m_nWhoseOperate;
    private short m_nOperateStatus;
    private int m_nMainMenuType;
    private int m_nMenuFocus;
    private int m_nGoalFocus;
    public int m_nCurAttMethod;
    private int m_nAttackRange;
    private boolean m_bIsEnemy;
    public int startAttFrame;
    private int m_nExMagicX;
    private int m_nExMagicY;
    private int m_nOldMenuFocus;
    private boolean mainMenuKeyPress = false;
    /**
     * Counts the frames of the cursor slide between two menu slots. Drawing resets it to 0 once
     * the old and new focus match.
     */
    private short index = 0;

    private boolean m_bIsShowHP;
    private int iCurExtSkill;

    private boolean m_bIsPlayExtSkill;


    private boolean isPerform;

    public byte stateNow; //因为是现实后在模式的状态，所以如果是1的时候就不显示，如果是0的时候就显示

    private Vector skillVector;

    private Image m_imgZhujue[];
    private Image m_imgHP_SP;

    public int delayFrame;

    public boolean isShowEnd;


    /**
     * 绘制菜单
     *
     * @param g Graphics
     */
    private void drawMenu(Graphics g) {
        if (stateNow != 1) {
            int x[] = null;
            int y[] = null;
            int iPosY = BasicCanvas.screenHeight - 74;
            String info = "";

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
                // A settled cursor sits on its slot. On a change, frame 0 draws it at the
                // midpoint, e.g. slots 0 and 1 give (33+99)>>1 = 66. Frame 1 draws it 5 px short
                // of the target on the side it came from. From frame 2 on, nothing is drawn until
                // the old focus catches up.
                if (m_nOldMenuFocus == m_nMenuFocus) {
                    index = 0;
                    // Input is only flagged as accepted while the cursor is at rest, or on focus
                    // 5.
                    mainMenuKeyPress = true;
                    focusSprite.paint(g, x[m_nMenuFocus], y[m_nMenuFocus]);
                } else {
                    mainMenuKeyPress = false;
                    switch (index) {
                        case 0:
                            focusSprite.paint(g, (x[m_nOldMenuFocus] + x[m_nMenuFocus]) >> 1,
                                    (y[m_nOldMenuFocus] + y[m_nMenuFocus]) >> 1);
                            break;
                        case 1:
                            if (m_nOldMenuFocus < m_nMenuFocus) {
                                focusSprite.paint(g, x[m_nMenuFocus] - 5, y[m_nMenuFocus]);
                            } else {
                                focusSprite.paint(g, x[m_nMenuFocus] + 5, y[m_nMenuFocus]);
                            }

                            //替用户保存操作位置
                            switch (m_nMainMenuType) {
                                case 0:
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


                // Rewinding before update() makes the cursor animation loop instead of stopping on
                // its last frame.
                if (focusSprite.getFrame() >= focusSprite.getSequenceLength() - 1)
                    focusSprite.setFrame(0);

                focusSprite.update();

            }

            // The info bar sits 15 px above the menu row, at screenHeight - 89.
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
        // The extra skill animation plays once. On its last frame it stops and rewinds to frame 0
        // for the next use.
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

        // While the enemy shake is active, skill sprites and HP numbers are held back until
        // delayFrame reaches startAttFrame. The extra skill above still plays.
        if (bIsEnemyVibrate && delayFrame < startAttFrame) {
            return;
        }

        for (int i = 0; i < skillVector.size(); i++) {
            SkillObject skillOb = (SkillObject) skillVector.elementAt(i);
            skillOb.ksp.paint(g);
        }

        if (m_bIsShowHP) {
            drawShowHP(g);
        }

    }

    //计算每个角色动作处理画面。
    private void drawRole(Graphics g) {
        int spriteIndex = 0;
        int iPosX = 0;
        int iPosY = 0;

        for (int i = 0; i < m_aTeam.length; i++) {
            switch (m_aTeam[i][0]) {
                case 0:
                    spriteIndex = m_cTank[m_aTeam[i][1]].m_nSpriteIndex;
                    iPosX = m_cTank[m_aTeam[i][1]].m_nBattleX;
                    iPosY = m_cTank[m_aTeam[i][1]].m_nBattleY;

                    // A dead tank that still has a soldier shows its action 5 pose. continue skips
                    // roleAction, so dead roles get no action processing.
                    if (m_cTank[m_aTeam[i][1]].isDead && m_cTank[m_aTeam[i][1]].getSoldier() != -1) {
                        m_aAnimation[spriteIndex].setAction(5);
                        m_aAnimation[spriteIndex].paint(g, iPosX, iPosY);
                        continue;
                    }

                    // A tank whose getSoldier() is -1 gets no sprite, but its status and
                    // roleAction still run.
                    if (m_cTank[m_aTeam[i][1]].getSoldier() != -1) {
                        m_aAnimation[spriteIndex].paint(g, iPosX, iPosY);
                    }

                    if (isRolePerformCartoon(i) == false) {
                        m_cTank[m_aTeam[i][1]].drawStatus(g, GameMenu.m_imgStatus, iPosX - 25, iPosY);
                    }

                    break;
                case 1:
                    spriteIndex = m_cSoldier[m_aTeam[i][1]].m_nSpriteIndex;
                    iPosX = m_cSoldier[m_aTeam[i][1]].m_nBattleX;
                    iPosY = m_cSoldier[m_aTeam[i][1]].m_nBattleY;

                    // A dead soldier shows action 4 and also skips roleAction.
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


    private void drawRoleOperate(Graphics g) {
        switch (m_nOperateStatus) {
            case 0:
                //绘制选择菜单
                drawMenu(g);
                break;
            case 3:
                // States 3, 4 and 5 keep running the transition until drawBetween returns true.
                // isPerform then latches and only the state's own drawing continues.
                if (!isPerform) {
                    isPerform = drawBetween(g, false);
                }
                drawChoiceGoal(g);
                break;
            case 4:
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

    private void drawRoleStatus(Graphics g, int iStatus) {
        int nOff = BasicCanvas.screenHeight;
        // Only three panel slots exist, so m_aTeam and m_imgZhujue must not have more than three
        // entries.
        int y[] = new int[]{nOff, nOff, nOff};
        int x[] = new int[]{15, 129, 243};
        int hpd2;
        int nsoldierHP;
        int ncanvas;

        battleSxPanletSprite.setAction(0);
        battleSxPanletSprite.paint(g, 0, y[0]);


        // m_imgHP_SP is a strip of 11 equal-height rows. Row 5 is the tank bar label and row 6 is
        // the soldier bar label.
        hpd2 = m_imgHP_SP.getHeight() / 11;
        nsoldierHP = m_imgHP_SP.getWidth();

        for (int i = 0; i < m_aTeam.length; i++) {
            g.drawImage(m_imgZhujue[i], x[i] + 14, y[i] - 35, Graphics.TOP | Graphics.LEFT);
            // The plan bar is cut to m_aTeamPlan[i] pixels wide, so the value is a pixel width.
            KUtils.drawClip(g, planbar, x[i] - 2, y[i] - 44, 0, 0,
                    m_aTeamPlan[i], planbar.getHeight());

            switch (m_aTeam[i][0]) {
                //机关
                case 0:
                    // m_imghead holds two 13 px cells: the soldier cell at x 0 and the tank cell
                    // at x 13.
                    KUtils.drawClip(g, m_imghead, x[i] + 52 + 28, y[i] - 35, 13, 0,
                            13, m_imghead.getHeight());


                    KUtils.drawClip(g, m_imgHP_SP, x[i] - 6 + 14, y[i] - 22, 0, 5 * hpd2,
                            nsoldierHP, hpd2);

                    // Multiplying before dividing keeps integer precision. For example, armour 30
                    // of 120 with a 40 px block gives 10 px. A total of 0 would throw
                    // ArithmeticException.
                    ncanvas = (m_cTank[m_aTeam[i][1]].m_nArmoring * GameMenu.m_imagSPBlock.getWidth()) / m_cTank[m_aTeam[i][1]].getAllArmor();
                    GameMenu.drawHPblock(g, GameMenu.m_imagSPBlock, x[i] + nsoldierHP - 7 + 14, y[i] - 17, ncanvas);
                    break;
                //士兵
                case 1:
                    KUtils.drawClip(g, m_imghead, x[i] + 52 + 28, y[i] - 35, 0, 0,
                            13, m_imghead.getHeight());


                    KUtils.drawClip(g, m_imgHP_SP, x[i] - 6 + 14, y[i] - 22, 0, 6 * hpd2,
                            nsoldierHP, hpd2);

                    // Same scaling for HP. For example, 50 of 200 HP on a 60 px block gives 15 px.
                    ncanvas = (m_cSoldier[m_aTeam[i][1]].m_nCurHP * GameMenu.m_imagHPBlock.getWidth()) / m_cSoldier[m_aTeam[i][1]].getAllHP();
                    GameMenu.drawHPblock(g, GameMenu.m_imagHPBlock, x[i] + nsoldierHP - 7 + 14, y[i] - 17, ncanvas);
                    break;
            }
        }

    }

    private void drawRoleStatus2(Graphics g, int iStatus) {
        int iOffset = 0;
        int iPosX, iPosY;

        g.setFont(Const.FONT);
        if (m_nMenuFocus == 0) {
            if (m_nMenuFocus == 0) {
                // The powder amount comes from the second value of equipment slot 0. It shows 0
                // when that slot is empty.
                if (m_cTank[m_aTeam[m_nWhoseOperate][1]].getEquipment()[0] != null) {
                    iOffset = m_cTank[m_aTeam[m_nWhoseOperate][1]].getEquipment()[0].getCurAttbute()[1];
                } else iOffset = 0;
            }

            iPosX = BasicCanvas.screenWidth - 1;
            iPosY = BasicCanvas.fontStyle.getHeight() + 5;

            // 描边
            g.setColor(0x1C441B);
            g.drawString("火药量:" + iOffset, iPosX - 1, iPosY, Graphics.TOP | Graphics.RIGHT);
            g.drawString("火药量:" + iOffset, iPosX + 1, iPosY, Graphics.TOP | Graphics.RIGHT);
            g.drawString("火药量:" + iOffset, iPosX, iPosY - 1, Graphics.TOP | Graphics.RIGHT);
            g.drawString("火药量:" + iOffset, iPosX, iPosY + 1, Graphics.TOP | Graphics.RIGHT);

            g.setColor(0x38EA1A);
            g.drawString("火药量:" + iOffset, iPosX, iPosY, Graphics.TOP | Graphics.RIGHT);
        }
    }

    private void drawShowHP(Graphics g) {
        boolean flag = false;

        g.setColor(0xff0000);

        if (m_bIsEnemy) {
            //招式是否为全体攻击
            switch (m_nCurAttMethod) {
                // Method 6 shows the number on the acting role itself rather than on a target.
                case 6:
                    if (m_cEnemy[m_nWhoseOperate].m_bIsShowHP) {
                        drawEnemyHP(g, m_nWhoseOperate);
                        flag = true;
                    }
                    break;
                default:
                    // Range 0 shows one target at m_nGoalFocus. Range 1 shows every member that
                    // still has m_bIsShowHP set.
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
                                    // flag takes the result of each drawTeamHP call in turn, so it
                                    // ends up with the last member drawn.
                                    flag = drawTeamHP(g, i);
                                }
                            }
                            break;
                    }
                    break;
            }
        }

        // When nothing is left to show, the HP display ends and isShowEnd tells the caller.
        if (!flag) {
            isShowEnd = true;
            m_bIsShowHP = false;
        }
    }

    //绘制士兵的HP变化
    private void drawSoldierHP(Graphics g, int index) {
        boolean isRescue = false;
        int nNumHeight = m_cSoldier[m_aTeam[index][1]].getKSpriteX().getFrameHeight();
        int nNumWidth = m_cSoldier[m_aTeam[index][1]].getKSpriteX().getFrameWidth();


        // A change of 0 is shown as MISS. Positive changes use the heal digits and negative ones
        // use the damage digits.
        if (m_cSoldier[m_aTeam[index][1]].m_nOffsetHP != 0) {
            //判断是伤害数字还是恢复数字
            Image imgHP;

            if (m_cSoldier[m_aTeam[index][1]].m_nOffsetHP >= 0) {
                isRescue = true;
                imgHP = m_imgRescue;
            } else {
                imgHP = m_imgHurt;
            }


            // The digit image holds 10 glyphs, so each is width/10 wide. The x offset works out to
            // battleX - frameWidth/2 - 10 + m_nHPOffX1.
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

        // The last argument is the role type, 1 for soldier, matching the codes in m_aTeam. On a
        // miss, isRescue stays false.
        dynamicHP(index, isRescue, 1);
    }

    //绘制机关的护甲变化
    private void drawTankHP(Graphics g, int index) {
        boolean isRescue = false;
        int nNumHeight = m_cTank[m_aTeam[index][1]].getKSpriteX().getFrameHeight();
        int nNumWidth = m_cTank[m_aTeam[index][1]].getKSpriteX().getFrameWidth();


        // Same rules as drawSoldierHP, applied to armour. A change of 0 shows MISS.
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
        // Type 0 marks a tank, matching the codes in m_aTeam.
        dynamicHP(index, isRescue, 0);
    }

}
