package game;

import Actor.Player;

import Sms.Sms_2;

import basic.BasicCanvas;
import basic.Draw;
import basic.KSpriteX;
import basic.KUtils;

import draw.MapDraw;
import draw.UtilsDrawWords;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu extends Draw {
    public static Image m_imgYellowFocus;
    public static String[] m_sMissionAdvice;
    public static int[] m_sMissionID;
    public static String[] m_sMissionInfo;
    public static short m_sMissionCount = 0;
    public static int curFrameColor = 2306375;
    public static int yellowFocusColor = 12006984;
    private boolean m_bIsDrawCount;
    private boolean m_bIsShopMenu;
    byte[] count;
    private String m_sInfo;
    private int m_nCountNum;
    private boolean ensure;
    private boolean sureValue;
    private int contentColor;
    private byte chipRowNum;
    UtilsDrawWords drawWords;
    private int[] curLevelAtt;
    private int[] nxtLevelAtt;
    private boolean m_bIsChangeMenu;
    private int[] m_aEquAttImg;
    private int[] m_aEquAttFont;
    private int m_nToolFocusOff;
    private int m_nToolFocus;
    private byte m_nEquipmentOff;
    private Equipment[] m_cRoleEquipment;
    private Player m_cCurRole;
    private byte m_nNextMenuStatus;
    private short beginNum;
    private byte m_nChoiceRoleFocus;
    private boolean m_bIsShowInfo;
    private boolean m_bIsShowRole;
    private boolean m_bIsEquipmentMenu;
    private byte m_nEquipmentFocus;

    private final void clearRes() {
        // The database is closed only when it is open.
        if (Equipment.m_dbEquipment != null) {
            Equipment.closeEquipmentDataBase();
        }
    }

    public static short dynTitleX;
    short x;
    short y;

    /**
     * Each pixel is (alpha << 24) + color. alpha is expected in 0..255 and color in 24 bits; with
     * +, a color carrying a high byte would spill into alpha. For example, alpha 128 and color
     * 0x112233 give 0x80112233.
     */
    public static Image creatAlphaImage(int w, int h, int color, int alpha) {
        int[] imageData = new int[w * h];
        for (int i = 0; i < imageData.length; i++) {
            imageData[i] = (alpha << 24) + color;
        }
        return Image.createRGBImage(imageData, w, h, true);
    }

    public static Image m_imagNum1;

    public static KSpriteX m_imagFocus;
    public static Image[] m_imagArrow;
    public static Image m_imagContentBlock;
    private int m_nGoodsIndex;
    public static Image m_imagChipGround;
    public static Image[] m_imagFont;
    public static Image m_imagChange;
    public static Image m_imagRange;
    public static Image m_imagCurFrame;

    private byte tempLevel;

    /**
     * Works in two modes. While ensure is set, keys drive the yes/no dialog. Otherwise they step
     * the preview level or ask for confirmation.
     */
    private void changeMenuKey() {
        if (ensure) {
            if (basic.KeyControl.hitKey(32800)) {
                sureValue = true;
            } else if (basic.KeyControl.hitKey(65664)) {
                sureValue = false;
            } else if (basic.KeyControl.hitKey(393280)) {
                if (sureValue) {
                    // The copy is taken between the two updata calls, so it carries the state set
                    // by updata(true, tempLevel), and it then takes the original's slot in the
                    // array.
                    m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].updata(true, tempLevel);
                    Equipment equipment = new Equipment();
                    m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].sleepCopy(equipment);
                    m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].updata(false, tempLevel);

                    setEquipment(equipment, false);

                    m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff] = equipment;
                    // The price is the last entry of nxtLevelAtt, less a percent discount of
                    // dicount plus concessionCard. Multiplying before dividing keeps precision.
                    // For example, 1000 with 10 + 5 gives 1000 * 85 / 100 = 850. The same formula
                    // appears in the checks below and in drawChangeMenu, so the price shown and
                    // the money taken stay equal only while all copies match.
                    Player.m_nMoney -= nxtLevelAtt[nxtLevelAtt.length - 1] * (100 - (Player.dicount + Sms_2.concessionCard)) / 100;
                    initChangeEquAttbute();
                    m_bIsEquipmentMenu = true;
                    m_bIsChangeMenu = false;
                    flush();
                    initEquipmentAttbute();
                }
                ensure = false;
            }
        } else {
            if (basic.KeyControl.hitKey(65536)) {
                // The preview level is capped at 9.
                if (tempLevel < 9) {
                    tempLevel++;
                }
                initChangeEquAttbute();
            } else if (basic.KeyControl.hitKey(32800)) {
                // The preview never drops below one level above the item's current level.
                if (tempLevel > m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nLevel + 1) {
                    tempLevel--;
                }
                initChangeEquAttbute();
            } else if (basic.KeyControl.hitKey(393280)) {
                // Confirmation opens only when the money covers the discounted price and the item
                // is below level 9.
                if (Player.m_nMoney >= nxtLevelAtt[nxtLevelAtt.length - 1] * (100 - (Player.dicount + Sms_2.concessionCard)) / 100
                        && m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nLevel < 9) {
                    m_sInfo = "是否确定改造该装备";
                    ensure = true;
                } else if (Player.m_nMoney < nxtLevelAtt[nxtLevelAtt.length - 1] * (100 - (Player.dicount + Sms_2.concessionCard)) / 100) {
                    m_sInfo = "金钱不够";
                    m_bIsShowInfo = true;
                }
            } else if (basic.KeyControl.hitKey(524288)) {
                m_bIsChangeMenu = false;
                flush();
                initEquipmentAttbute();
            }
        }
    }

    private void chipKey() {
        beginNum = 0;
        if (basic.KeyControl.hitKey(16896)) {
            // m_nEquipmentOff is the chip row and m_nEquipmentFocus is the column, so the chip
            // index is row * chipRowNum + column. With 12 chips and 4 per row, the row stays in
            // 0..2.
            if (m_nEquipmentOff < Const.c_pImageIndex.length / chipRowNum - 1) {
                m_nEquipmentOff++;
            }
        } else if (basic.KeyControl.hitKey(8200)) {
            if (m_nEquipmentOff > 0) {
                m_nEquipmentOff--;
            }
        } else if (basic.KeyControl.hitKey(32800)) {
            if (m_nEquipmentFocus > 0) {
                m_nEquipmentFocus--;
            }
        } else if (basic.KeyControl.hitKey(65664)) {
            if (m_nEquipmentFocus < chipRowNum - 1) {
                m_nEquipmentFocus++;
            }
        } else if (basic.KeyControl.hitKey(524288)) {
            menuBack();
        }

    }
    private byte len;
    private byte m_nTitleSelectFocus;

    private byte m_nToolMenuFocus;

    private void choiceRoleKey() {
        if (basic.KeyControl.hitKey(16896)) {
            if (m_nChoiceRoleFocus < len - 1) {
                m_nChoiceRoleFocus++;
            }
        } else if (basic.KeyControl.hitKey(8200)) {
            if (m_nChoiceRoleFocus > 0) {
                m_nChoiceRoleFocus--;
            }
        } else if (basic.KeyControl.hitKey(393280)) {
            m_nTitleSelectFocus = 0;
            m_bIsShowRole = true;
            // m_nTeam[i][0] == 0 marks a tank, and [1] indexes m_cTank. Any other value makes [1]
            // an index into m_cSoldier. A tank opens with title focus 1 and without the role view.
            if (MapDraw.m_nTeam[m_nChoiceRoleFocus][0] == 0) {
                m_cCurRole = MapDraw.m_cTank[MapDraw.m_nTeam[m_nChoiceRoleFocus][1]];
                m_nTitleSelectFocus = 1;
                m_bIsShowRole = false;
            } else {
                m_cCurRole = MapDraw.m_cSoldier[MapDraw.m_nTeam[m_nChoiceRoleFocus][1]];
            }
            m_cRoleEquipment = m_cCurRole.getEquipment();
            // The focus resets because the equipment list now belongs to a different role.
            m_nEquipmentFocus = 0;
            m_nEquipmentOff = 0;
            // Status 2 and 3 need their attribute data built before setMenuState switches to them.
            if (m_nNextMenuStatus == 2) {
                attributeSelect = new byte[1];
                attributeSelect[0] = 4;
                initStatusAttribute();
            } else if ((m_nNextMenuStatus == 3)) {
                initEquipmentAttbute();

            }
            setMenuState(m_nNextMenuStatus);
            flush();

        } else if (basic.KeyControl.hitKey(524288)) {
            menuBack();
        }
    }

    private void countKey() {
        // The count wraps, going from 1 to max and from max back to 1.
        byte max = count[m_nGoodsIndex];
        if (basic.KeyControl.hitKey(16896)) {
            if (m_nCountNum > 1) {
                m_nCountNum--;
            } else {
                m_nCountNum = max;
            }
        } else if (basic.KeyControl.hitKey(8200)) {
            if (m_nCountNum < max) {
                m_nCountNum++;
            } else {
                m_nCountNum = 1;
            }
        } else if (basic.KeyControl.hitKey(524288)) {
            // Cancelling resets the count to 1. Confirming keeps the chosen count for the shop
            // menu.
            m_bIsDrawCount = false;
            m_nCountNum = 1;
            flush();
        } else if (basic.KeyControl.hitKey(393280)) {
            m_bIsDrawCount = false;
            m_bIsShopMenu = true;
            m_nToolMenuFocus = 0;
            flush();
        }
    }
    private int m_nCountType;
    private short m_nRow;
    Goods[] tool;

    /**
     * Only count type 0 removes goods. It removes the same stack m_nCountNum times.
     */
    private void countKeyFire() {
        Goods good = null;
        byte max = count[m_nGoodsIndex];
        Goods tool = this.tool[m_nGoodsIndex];
        switch (m_nCountType) {
            case 0:
                for (int i = 0; i < m_nCountNum; i++) {
                    if (tool != null) {
                        good = tool;
                        Player.dellGoods(good);
                    }
                }
                initToolPack();
                break;
        }
        m_bIsShopMenu = false;
        // Taking fewer than the whole stack leaves the focus where it is.
        if (m_nCountNum < max) {
            m_nCountNum = 1;
        } else {
            // the whole stack is gone, so move the focus back by one entry
            if (m_nToolFocus > 0) {
                m_nToolFocus--;
            } else if (m_nToolFocusOff > 0) {
                // When the focus is already at the top of the page, the page scrolls back one and
                // the focus goes to row m_nRow.
                m_nToolFocusOff--;
                m_nToolFocus = m_nRow;
            } else {
                m_nToolFocusOff = 0;
                m_nToolFocus = 0;
            }
            m_nCountNum = 1;
            flush();
        }
    }

    private void drawChangeImage(Graphics g, int x, int y, int height) {
        for (int i = 0; i < m_cRoleEquipment.length; i++) {
            GameMenu.drawThreeSideRect(g, x, y, 19, 19, 2243345, 0, 2894892);
            // The image holds two halves side by side. The left half marks the selected slot and
            // the right half the others.
            if (i == m_nEquipmentFocus + m_nEquipmentOff) {
                KUtils.drawClip(g, m_imagChange, x + 4, y + 3, 0, 0, m_imagChange.getWidth() >> 1, m_imagChange.getHeight());
            } else {
                KUtils.drawClip(g, m_imagChange, x + 4, y + 3, (m_imagChange.getWidth() >> 1), 0, (m_imagChange.getWidth() >> 1), m_imagChange.getHeight());
            }
            y += height;
        }
    }
    private byte[] attributeSelect;

    private void drawChangeMenu(Graphics g) {
        int xClip = x + 13;
        int xClipEndOff = 149;
        int yClip = y + 28;
        int yClipEndOff = 151;
        drawNinePatch(g, m_imagCurFrame, xClip, yClip, xClipEndOff, yClipEndOff, true, curFrameColor);
        xClip += 20;
        yClip += 10;
        // Row 0 is the centred title plus level bar, and the last row is the discounted price.
        // Rows in between show the current value, an arrow and the next value, read from index j -
        // 1 because row 0 has no value.
        for (int j = 0; j < m_aEquAttFont.length; j++) {
            if (j == 0) {
                drawFont(g, m_aEquAttImg[0], m_aEquAttFont[0], xClip + (xClipEndOff - m_imagFont[m_aEquAttImg[0]].getWidth()) / 2 - 20, yClip);
            } else {
                drawFont(g, m_aEquAttImg[j], m_aEquAttFont[j], xClip, yClip);
            }
            if (j == 0) {
                yClip += drawLevel(g, xClip - 5, yClip + getFontHeight(m_aEquAttImg[j]) + 2, m_cRoleEquipment[m_nEquipmentFocus + m_nEquipmentOff].m_nLevel) + 5;
            } else if (j < m_aEquAttFont.length - 1) {
                int valueX = xClip + m_imagFont[m_aEquAttImg[j]].getWidth() + 5;
                // Rows with font 7 draw a frame of m_imagRange chosen by the value, each frame
                // being half the image width.
                if (m_aEquAttFont[j] == 7) {
                    short range = (short) (m_imagRange.getWidth() >> 1);
                    KUtils.drawClip(g, m_imagRange, valueX, yClip - 1, range * curLevelAtt[j - 1], 0, range, m_imagRange.getHeight());
                    int arrowX = valueX + (range + 5);
                    g.setColor(0xffffff);
                    KUtils.drawTriangle(g, arrowX, yClip + 3, arrowX, yClip + 10, arrowX + 4, yClip + 7);
                    KUtils.drawClip(g, m_imagRange, arrowX + 10, yClip - 1, range * nxtLevelAtt[j - 1], 0, range, m_imagRange.getHeight());
                } else {
                    // paintNumber returns the drawn width, which places the arrow. Digit width is
                    // a tenth of m_imagNum1's width.
                    int arrowX = valueX + KUtils.paintNumber(g, m_imagNum1, curLevelAtt[j - 1], valueX, yClip + 3, m_imagNum1.getWidth() / 10, false) + 5;
                    g.setColor(0xffffff);
                    KUtils.drawTriangle(g, arrowX, yClip + 3, arrowX, yClip + 10, arrowX + 4, yClip + 7);
                    KUtils.paintNumber(g, m_imagNum1, nxtLevelAtt[j - 1], arrowX + 10, yClip + 3, m_imagNum1.getWidth() / 10, false);
                }
            } else if (j == m_aEquAttFont.length - 1) {
                int valueX = xClip + m_imagFont[m_aEquAttImg[j]].getWidth() + 5;
                KUtils.paintNumber(g, m_imagNum1, nxtLevelAtt[j - 1] * (100 - (Player.dicount + Sms_2.concessionCard)) / 100, valueX, yClip + 3, m_imagNum1.getWidth() / 10, false);
            }
            yClip += getFontHeight(m_aEquAttImg[j]) + 3;
        }

    }

    private void drawChip(Graphics g) {
        int x = this.x;
        int y = this.y;
        background(g, (short) 190, (short) 0);
        drawNinePatch(g, m_imagContentBlock, x + 7, y + 24, 161, 114, true, contentColor);
        drawNinePatch(g, m_imagContentBlock, x + 7, y + 24 + 114 + 3, 161, 45, true, contentColor);
        g.drawImage(m_imagChipGround, x + 7 + 9, y + 24 + 2, 20);
        y = y + 24 + 2;
        x = x + 7 + 9;
        int width = m_imagFont[4].getWidth() + 13;
        int height = getFontHeight(4) + 5;
        for (int i = 0; i < Const.c_pImageIndex.length; i++) {
            int drawX = i % chipRowNum;
            int drawY = i / chipRowNum;
            // A chip with both c_pIsHave and c_pSmsHave zero is drawn with image 0 in place of its
            // own.
            if ((Const.c_pIsHave[i] | Const.c_pSmsHave[i]) == 0) {
                drawFont(g, 4, 0, x + 13 + width * drawX, y + 5 + height * drawY);
            } else {
                drawFont(g, 4, Const.c_pImageIndex[i], x + 13 + width * drawX, y + 5 + height * drawY);
            }
            if (i == m_nEquipmentOff * chipRowNum + m_nEquipmentFocus) {
                m_imagFocus.paint(g, x + 13 + 15 + width * drawX, y + 5 + 5 + height * drawY);
                m_imagFocus.update();
            }
        }
        drawWords(g, Const.c_pInfo[m_nEquipmentOff * chipRowNum + m_nEquipmentFocus], x - 4, y + 114 + 3, 151, 41);
    }

    private void drawChoiceRole(Graphics g) {
        int width = Const.FONT.stringWidth("啊啊啊啊啊啊");
        int height = (Const.FONT.getHeight() + 4) * len + 12;
        int x = (BasicCanvas.screenWidth - width) >> 1;
        int y = (BasicCanvas.screenHeight - height) >> 1;
        drawNinePatch(g, m_imagCurFrame, x, y, width, height, true, curFrameColor);
        x += 8;
        y += 8;
        height = Const.FONT.getHeight() + 4;
        for (int i = 0; i < MapDraw.m_nTeam.length; i++) {
            if (i == m_nChoiceRoleFocus) {
                drawYellowFocus(g, m_imgYellowFocus, x, y + height * i - 2, width - 16, height, true, yellowFocusColor);
                g.setColor(0xffffff);
            } else {
                g.setColor(0x64D0B8);
            }
            int index = 0;
            if (MapDraw.m_nTeam[i][0] == 0) {
                // a tank row shows the name of its driver, if any
                index = MapDraw.m_cTank[MapDraw.m_nTeam[i][1]].getSoldier();
                // A tank without a driver is skipped, so its row stays empty while still counting
                // for the focus position.
                if (index == -1) {
                    continue;
                }
            } else {
                index = MapDraw.m_nTeam[i][1];
            }
            g.drawString(MapDraw.m_cSoldier[index].m_sName, BasicCanvas.screenWidth >> 1, y + height * i, 17);
        }
    }

    private void drawCount(Graphics g) {
        int width = Const.FONT.stringWidth("\u6570\u91cf20") + 25;
        int height = Const.FONT.getHeight() + m_imagArrow[0].getHeight() * 2 + 10;
        int x = (BasicCanvas.screenWidth - width) >> 1;
        int y = (BasicCanvas.screenHeight - height) >> 1;
        drawNinePatch(g, m_imagCurFrame, x, y, width, height, true, curFrameColor);
        drawFont(g, 1, 16, x + 12, y + ((height - 13) >> 1));
        int numX = Const.FONT.stringWidth("\u6570\u91cf") + x + 15;
        int numY = y + ((height - Const.FONT.getHeight()) >> 1);
        g.setColor(0xC25C0B);
        g.drawString("\u6570\u91cf", x + 10, numY, 20);
        // Counts below 10 get a leading zero so the number always takes two digits.
        if (m_nCountNum < 10) {
            g.drawString("0" + m_nCountNum, numX, numY, 0);
        } else {
            g.drawString("" + m_nCountNum, numX, numY, 0);
        }
        g.drawImage(m_imagArrow[0], numX, numY, 36);
        g.drawImage(m_imagArrow[1], numX, numY + Const.FONT.getHeight(), 20);
    }

    /**
     * The three mission arrays are parallel and shrink together. Removing the first or last entry
     * needs one copy per array, and any other index needs two. The count never goes below 0.
     */
    public static void delMissionFromIndex(int m_nAdviscID) {
        if (m_sMissionAdvice.length > 1) {
            String[] advise = m_sMissionAdvice;
            int[] id = m_sMissionID;
            String[] info = m_sMissionInfo;
            m_sMissionAdvice = new String[advise.length - 1];
            m_sMissionID = new int[id.length - 1];
            m_sMissionInfo = new String[m_sMissionInfo.length - 1];
            if (m_nAdviscID == 0) {
                System.arraycopy(advise, 1, m_sMissionAdvice, 0, advise.length - 1);
                System.arraycopy(id, 1, m_sMissionID, 0, id.length - 1);
                System.arraycopy(info, 1, m_sMissionInfo, 0, info.length - 1);
            } else if (m_nAdviscID == advise.length - 1) {
                System.arraycopy(advise, 0, m_sMissionAdvice, 0, advise.length - 1);
                System.arraycopy(id, 0, m_sMissionID, 0, id.length - 1);
                System.arraycopy(info, 0, m_sMissionInfo, 0, info.length - 1);
            } else {
                System.arraycopy(advise, 0, m_sMissionAdvice, 0, m_nAdviscID);
                System.arraycopy(advise, m_nAdviscID + 1, m_sMissionAdvice, m_nAdviscID, id.length - m_nAdviscID - 1);
                System.arraycopy(id, 0, m_sMissionID, 0, m_nAdviscID);
                System.arraycopy(id, m_nAdviscID + 1, m_sMissionID, m_nAdviscID, id.length - m_nAdviscID - 1);
                System.arraycopy(info, 0, m_sMissionInfo, 0, m_nAdviscID);
                System.arraycopy(info, m_nAdviscID + 1, m_sMissionInfo, m_nAdviscID, info.length - m_nAdviscID - 1);
            }
            if (m_sMissionCount > 0) {
                m_sMissionCount--;
            }
        } else {
            // Removing the only remaining mission sets the advice and id arrays to null.
            m_sMissionAdvice = null;
            m_sMissionID = null;
        }
    }

    /**
     * Only the first mission with a matching id is removed. m_sMissionID must be non-null here.
     */
    public static void delMissionFromID(int value) {
        for (int i = 0; i < GameMenu.m_sMissionID.length; i++) {
            if (GameMenu.m_sMissionID[i] == value) {
                delMissionFromIndex(i);
                break;
            }
        }
    }

    // titles wider than the given width scroll to the left inside the clip
    public static void drawDynTitle(Graphics g, String string, int x, int y, int width, int height, int drawY) {
        // A title that fits is centred on the screen.
        if (Const.FONT.stringWidth(string) < width) {
            g.drawString(string, (basic.BasicCanvas.screenWidth / 2), drawY, 17);
        } else {
            g.setClip(x, y, width, height);
            // dynTitleX is a static shared by every scrolling title. It moves 2 pixels left per
            // call, and once the text has passed fully off the left side it restarts at half the
            // width.
            g.drawString(string, x + (width / 2) + dynTitleX, drawY, 20);
            // The clip is restored to the full screen so later drawing is not cut off.
            g.setClip(0, 0, basic.BasicCanvas.screenWidth, basic.BasicCanvas.screenHeight);
            if (dynTitleX < -Const.FONT.stringWidth(string)) {
                dynTitleX = (short) (width >> 1);
            } else {
                dynTitleX -= 2;
            }
        }
    }

    private void drawEnsure(Graphics g) {
        int width = Const.FONT.stringWidth(m_sInfo) + 20;
        int height = (Const.FONT.getHeight() + 10) * 2;
        int x = (BasicCanvas.screenWidth - width) >> 1;
        int y = (BasicCanvas.screenHeight - height) >> 1;
        int buttonW = Const.FONT.stringWidth("\u786e\u5b9a") + 8;
        drawNinePatch(g, m_imagCurFrame, x, y, width, height, true, curFrameColor);
        g.setColor(0xC25C0B);
        g.drawString(m_sInfo, x + ((width - Const.FONT.stringWidth(m_sInfo)) >> 1), y + 5, 0);
        // The selected button is drawn yellow and 2 pixels higher than the other.
        if (sureValue) {
            g.setColor(0xffff00);
            g.drawString("\u786e\u5b9a", x + width - (buttonW * 2 + 12), y + Const.FONT.getHeight() + 13, 0);
            g.setColor(0xffffff);
            g.drawString("\u53d6\u6d88", x + width - (buttonW * 1 + 5), y + Const.FONT.getHeight() + 15, 0);
        } else {
            g.setColor(0xffffff);
            g.drawString("\u786e\u5b9a", x + width - (buttonW * 2 + 10), y + Const.FONT.getHeight() + 15, 0);
            g.setColor(0xffff00);
            g.drawString("\u53d6\u6d88", x + width - (buttonW * 1 + 7), y + Const.FONT.getHeight() + 13, 0);
        }
    }
}
