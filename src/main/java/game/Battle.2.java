package game;
import Actor.Player;

import SydeRa.INativeAPI;

import basic.BasicCanvas;
import basic.Draw;
import basic.KSpriteX;
import basic.KUtils;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Battle
  extends Draw
  implements INativeAPI
{
  public byte m_nStatus;
  private int[] m_aEnemyTime;
  private int[] m_aTeamTime;
  private int[] m_aEnemyPlan;
  private int[] m_aTeamPlan;
  private int m_nEnemyOperate;
  private int m_nGoalFocus;
  private KSpriteX m_cFocusSprite;
  private KSpriteX m_cEnemyFocus;
  private int m_nAttackRange;
  private byte m_nTempStatus;
  private Tank[] m_cTank;
  private Soldier[] m_cSoldier;
  private int[][] m_aTeam;
  private Enemy[] m_cEnemy;
  private KSpriteX[] m_aAnimation;
  private Image m_imgBack;
  private KSpriteX battleMenuSprite;
  private int m_nMainMenuType;
  private int m_nMenuFocus;
  private int m_nToolFocus;
  private Tool[] m_cTool;
  private int[] m_aToolId;
  private int m_nToolFocusOff;
  private Tool[] m_cDaoDanTool;
  private int[] m_aDaoDanToolId;
  private short m_nOperateStatus;
  private int m_nWhoseOperate;
  private Image m_imgHurt;
  private Image m_imgDouble;
  private Image m_imgRescue;
  private Image m_imgMiss;
  private int m_nRow;
  private boolean m_bIsEnemy;
  private int m_nEnemyAttackStep;
  private int m_nEnemyAttackX;
  private int m_nEnemyAttackY;
  private short m_nBackStep;
  private int m_nTimes;
  public int m_nCurAttMethod;
  private KSpriteX redSprite;
  private KSpriteX skillKSpriteX;
  private short index;
  public byte stateNow;
  private boolean bIsScreenVibrate;
  private Vector drawDeadId;
  private boolean mainMenuKeyPress = false;
  public boolean isSkillEnd;
  public static String sBattleInfo = "";
  public static short iShowInfoTimes = 0;
  public static short infoX = (short)(basic.BasicCanvas.screenWidth >> 1);
  
  private void countTime()
  {
    // keeps the last speed when a team entry has an unknown type
    int m = 0;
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
      // Speed must be between 1 and 83, or dt becomes zero and the division below throws. For
      // example, speed 4 gives dt 20, so the plan reaches 109 once the time counter is 20.
      int dt = 83 / m;
      // The time is read before it is incremented, so the first tick always shows an empty bar.
      this.m_aTeamPlan[i] = (this.m_aTeamTime[i] * 109 / dt);
      this.m_aTeamTime[i] += 1;
      // Team members are checked before enemies and the method returns on the first one that is
      // ready, so a team member wins a tie within one tick.
      if (this.m_aTeamPlan[i] >= 109)
      {
        this.m_nWhoseOperate = i;
        this.m_aTeamPlan[i] = 109;
        this.m_nStatus = 3;
        this.index = 2;
        this.m_nOperateStatus = 6;
        this.m_nMenuFocus = 0;
        this.m_nMainMenuType = this.m_aTeam[this.m_nWhoseOperate][0];
        // The timer restarts right away only when no extra attack was started.
        if (!performRoleExtraAttack()) {
          returnTime();
        }
        judgeRoleHP();
        return;
      }
    }
    // This loop runs only when no team member became ready in this tick.
    for (int i = 0; i < this.m_aEnemyTime.length; i++)
    {
      if ((this.m_cEnemy[i] == null) || (this.m_cEnemy[i].isDead) || (this.m_cEnemy[i].isEscape)) {
        continue;
      }
      int dt = 83 / this.m_cEnemy[i].m_nAttackSpeed;
      this.m_aEnemyPlan[i] = (this.m_aEnemyTime[i] * 109 / dt);
      this.m_aEnemyTime[i] += 1;
      if (this.m_aEnemyPlan[i] >= 109)
      {
        this.m_aEnemyPlan[i] = 109;
        this.m_nStatus = 2;
        this.m_nEnemyOperate = 2;
        this.m_nWhoseOperate = i;
        // escapePro is compared with a random draw between 0 and 1000, so it works as a per-mille
        // chance to flee instead of acting.
        if (KUtils.getRandomNum(0, 1000) < this.m_cEnemy[this.m_nWhoseOperate].escapePro)
        {
          this.m_cEnemy[this.m_nWhoseOperate].isEscape = true;
          iShowInfoTimes = 8;
          sBattleInfo = ("胆小的" + this.m_cEnemy[this.m_nWhoseOperate].m_sName + "逃跑了");
          returnTime();
          judgeResult();
          return;
        }
        if (!this.m_cEnemy[this.m_nWhoseOperate].performStatusAttack()) {
          returnTime();
        }
        // A nonzero HP change from the status attack switches to status 4 to show the number, and
        // m_nTempStatus keeps the status to return to.
        if (this.m_cEnemy[this.m_nWhoseOperate].m_nOffsetHP != 0)
        {
          this.m_bIsEnemy = true;
          this.m_nTempStatus = this.m_nStatus;
          this.m_nStatus = 4;
          this.m_nCurAttMethod = 6;
          this.isSkillEnd = true;
          this.m_cEnemy[this.m_nWhoseOperate].m_nHPOffY = 0;
        }
        return;
      }
    }
  }
  
  private void delDaoDanGoods(int index)
  {
    // The last tool leaves the lists null rather than empty, so readers must check for null, as
    // drawDaoDanTool does.
    if (this.m_cDaoDanTool.length <= 1)
    {
      this.m_cDaoDanTool = null;
      this.m_aDaoDanToolId = null;
    }
    else
    {
      // Both parallel arrays are rebuilt together so that m_aDaoDanToolId[i] still belongs to
      // m_cDaoDanTool[i]. The index must be in range.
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
  
  private void delGoods(int index)
  {
    // The last tool leaves the lists null rather than empty, so readers must check for null first.
    if (this.m_cTool.length <= 1)
    {
      this.m_cTool = null;
      this.m_aToolId = null;
    }
    else
    {
      // Both parallel arrays shrink together so each id stays next to its tool. The index must be
      // in range.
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
  
  private boolean drawBetween(Graphics g, boolean wind)
  {
    boolean end = false;
    if (this.stateNow != 1)
    {
      if (wind)
      {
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
        // With the menu open, once its opening animation reaches the last frame, keys are accepted
        // again and the main menu state resumes.
        if (this.battleMenuSprite.getFrame() >= this.battleMenuSprite.getSequenceLength() - 1)
        {
          this.battleMenuSprite.paint(g);
          this.mainMenuKeyPress = false;
          this.m_nOperateStatus = 0;
        }
      }
      else if (this.battleMenuSprite.getFrame() >= this.battleMenuSprite.getSequenceLength() - 1)
      {
        this.battleMenuSprite.setAction(0);
        end = true;
      }
    }
    return end;
  }
  
  private void drawChoiceGoal(Graphics g)
  {
    g.setColor(16711680);
    if (this.m_bIsEnemy)
    {
      // Only single-target range 0 draws a focus marker on an enemy.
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
  
  private void drawDaoDanTool(Graphics g, int x, int y)
  {
    if (this.m_cDaoDanTool != null) {
      for (int i = this.m_nToolFocusOff; (i < this.m_nToolFocusOff + this.m_nRow) && (i < this.m_cDaoDanTool.length); i++)
      {
        // m_nToolFocus is relative to the first visible row. For example, with offset 3 and focus
        // 1, item 4 is highlighted.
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
        // The count comes from the shared tank tool counts, indexed by the tool id and not by the
        // list position.
        g.drawString(new StringBuilder(String.valueOf(Player.tankToolCount[this.m_aDaoDanToolId[i]])).toString(), basic.BasicCanvas.screenWidth - 40, y, 0);
        y += Const.FONT.getHeight() + 2;
      }
    }
  }
  
  private void drawEnemy(Graphics g)
  {
    int i = 0;
    for (i = 0; i < this.m_cEnemy.length; i++) {
      // A dead or escaped enemy is still drawn while dead_Time is positive, so its body stays
      // visible for the frames set below.
      if ((this.m_cEnemy[i] != null) && (((!this.m_cEnemy[i].isDead) && (!this.m_cEnemy[i].isEscape)) || 
        (this.m_cEnemy[i].dead_Time > 0)))
      {
        int id = this.m_cEnemy[i].m_nSpriteID;
        // During the player's attack, m_nBackStep pushes back the focused enemy for range 0, or
        // every enemy for range 1.
        if ((this.m_nStatus == 3) && ((this.m_nOperateStatus == 4) || (this.m_nOperateStatus == 5)) && (this.m_bIsEnemy)) {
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
        } else if (((this.m_nStatus != 2) || (this.m_nEnemyOperate != 1) || (this.m_nWhoseOperate != i) || 
          (!this.m_cEnemy[i].isNearAttack())) || (this.m_nEnemyAttackStep != 1)) {
          this.m_aAnimation[id].paint(g, this.m_cEnemy[i].m_nBattleX, this.m_cEnemy[i].m_nBattleY);
        } else {
          this.m_aAnimation[id].paint(g, this.m_nEnemyAttackX, this.m_nEnemyAttackY);
        }
        this.m_aAnimation[id].update();
        // This runs for living enemies too, so it is reset before it keeps falling toward the
        // short minimum.
        this.m_cEnemy[i].dead_Time -= 1;
        if (this.m_cEnemy[i].dead_Time < (short)-100) {
          this.m_cEnemy[i].dead_Time = 0;
        }
      }
      // STATUS_DEAD is used once: it starts a death effect on a copy of the skill sprite and keeps
      // the body drawn for 20 more frames.
      if ((this.m_cEnemy[i] != null) && (this.m_cEnemy[i].isDead) && (this.m_cEnemy[i].STATUS_DEAD))
      {
        KSpriteX skill = new KSpriteX(this.skillKSpriteX);
        skill.setAction(17);
        skill.setPosition(this.m_cEnemy[i].m_nBattleX, this.m_cEnemy[i].m_nBattleY);
        this.drawDeadId.addElement(skill);
        this.m_cEnemy[i].STATUS_DEAD = false;
        this.m_cEnemy[i].dead_Time = 20;
      }
    }
    // Iterating backward lets finished animations be removed without skipping the next element.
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
  
  private void drawEnemyHP(Graphics g, int i)
  {
    boolean isRescue = false;
    if (this.m_cEnemy[i].m_nOffsetHP != 0)
    {
      Image HP;
      // A positive HP change is drawn as a rescue number and a negative one as damage. Zero is
      // drawn as a miss.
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
      int height = this.m_cEnemy[i].m_nOffsetHP;
      int x = this.m_cEnemy[i].m_nBattleX - 15 + this.m_cEnemy[i].m_nHPOffX1;
      int y = this.m_cEnemy[i].m_nBattleY - 25 + this.m_cEnemy[i].m_nHPOffY;
      // The digit image holds ten glyphs side by side, so each digit is a tenth of its width.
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
    case 1: 
      drawPerform(g);
    }
  }
  
  private void drawFail(Graphics g)
  {
    String title = "";
    switch (this.m_nStatus)
    {
    case 7: 
      title = "全体阵亡";
      break;
    case 9: 
      title = "逃跑成功";
    }
    int width = basic.BasicCanvas.screenWidth - 100 >> 1;
    int height = basic.BasicCanvas.screenHeight - 100 >> 1;
    GameMenu.drawNinePatch(g, GameMenu.m_imagCurFrame, width, height, 100, 100, true, GameMenu.curFrameColor);
    g.setColor(16580352);
    // Anchor 33 is HCENTER|BOTTOM, so the title sits just above the screen center.
    g.drawString(title, basic.BasicCanvas.screenWidth >> 1, basic.BasicCanvas.screenHeight >> 1, 33);
  }
  
  private void drawGameBottom(Graphics g)
  {
    int y = this.m_imgBack.getHeight();
    if ((this.m_nStatus != 3) || (this.m_nOperateStatus != 0))
    {
      this.battleMenuSprite.setPosition(0, basic.BasicCanvas.screenHeight);
      this.battleMenuSprite.paint(g);
    }
    this.battleMenuSprite.update();
    y += 13;
    switch (this.m_nOperateStatus)
    {
    case 1: 
      drawTool(g, 16, y);
      break;
    case 2: 
      drawDaoDanTool(g, 16, y);
      break;
    default: 
      if ((this.m_nStatus == 3) && (this.m_aTeam[this.m_nWhoseOperate][0] == 0)) {
        drawRoleStatus2(g, y);
      }
      drawRoleStatus(g, y);
    }
  }
  
  private void drawGameInfo(Graphics g)
  {
    int x = basic.BasicCanvas.screenWidth >> 1;
    int y = basic.BasicCanvas.screenHeight >> 1;
    // The box is at least 100 pixels wide, with one extra character of width as padding around the
    // message.
    int w = Math.max(100, basic.BasicCanvas.fontStyle.stringWidth(new StringBuilder(String.valueOf(sBattleInfo)).append("我").toString()));
    int h = 40;
    GameMenu.drawNinePatch(g, GameMenu.m_imagCurFrame, x - w / 2, y - 20, w, h, true, GameMenu.curFrameColor);
    g.setColor(3729946);
    if (sBattleInfo != null) {
      g.drawString(sBattleInfo, x, y - 10, 17);
    }
    // Counts down once per frame, so the 8 set when an enemy flees keeps the message up for 8
    // frames.
    iShowInfoTimes = (short)(iShowInfoTimes - 1);
  }
  
  private void drawGameScence(Graphics g)
  {
    if (this.bIsScreenVibrate) {
      // The background shifts by 2 pixels in alternating directions based on the parity of
      // m_nTimes.
      g.translate(this.m_nTimes % 2 == 0 ? 2 : -2, this.m_nTimes % 2 == 0 ? 2 : -2);
    }
    g.drawImage(this.m_imgBack, 0, 0, 0);
    if (this.bIsScreenVibrate) {
      g.translate(0, 0);
    }
    drawRole(g);
    drawEnemy(g);
  }
  
  public static void drawInfo(Graphics g, String info, int color)
  {
    g.setColor(0);
    g.fillRect(0, 0, basic.BasicCanvas.screenWidth, basic.BasicCanvas.fontStyle.getHeight() + 4);
    g.setColor(color);
    if (basic.BasicCanvas.fontStyle.stringWidth(info) < basic.BasicCanvas.screenWidth)
    {
      // Anchor 17 is HCENTER|TOP.
      g.drawString(info, basic.BasicCanvas.screenWidth >> 1, 2, 17);
    }
    else
    {
      // text wider than the screen scrolls to the left
      g.drawString(info, infoX, 3, 0);
      // infoX is shared by every caller. It wraps back to the right edge once the whole string has
      // scrolled past the left edge.
      if (infoX < -basic.BasicCanvas.fontStyle.stringWidth(info)) {
        infoX = (short)basic.BasicCanvas.screenWidth;
      } else {
        infoX = (short)(infoX - 2);
      }
    }
  }
}
