package game;

import Actor.Player;

import basic.BasicCanvas;
import basic.Draw;
import basic.KSpriteX;
import basic.KUtils;
import draw.UtilsDrawWords;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the in-game menu screens: item target choice, save slots, the title selector, the shop,
 * the shop popup and the sound settings. Images, colours and the menu status are static, so every
 * instance shares them.
 */
public class GameMenu extends Draw {
    public static Image[] m_imagArrow;
    public static Image m_imagBack;
    public static Image m_imagBlock;
    public static Image m_imagButton;
    public static Image m_imagButtonFocus;
    public static Image m_imagContentBlock;
    public static Image m_imagCurFrame;
    public static Image[] m_imagFont;
    public static Image m_imagHPBlock;
    public static Image m_imagNum;
    public static Image m_imagSPBlock;
    public static Image m_imagSound;
    public static Image m_imgYellowFocus;
    public static Image[] m_imgZhujue;
    public static KSpriteX m_kspMoney;
    /**
     * The value 12 hides the title selector's side arrows.
     */
    public static byte m_nMenuStatus;
    public static final String[] STR_4_FONT = {"确定", "取消", "使用", "丢弃"};
    public static int curFrameColor = 2306375;
    public static int yellowFocusColor = 12006984;
    public static int buttonColor = 3748467;
    public static int buttonFocusColor = 13478242;
    UtilsDrawWords drawWords;
    public int gameMenuTime;
    private String[][] m_aRecordName;
    private Goods[] m_aShopGoods;
    public boolean m_bIsDrawBack;
    private Player m_cCurRole;
    private Tool m_cFocusTool;
    private byte m_nChoiceRoleFocus;
    private int m_nOperateRoleFocus;
    private int m_nRecordFocus;
    private short m_nRow;
    private int m_nShopFocus;
    private int m_nShopFocusOff;
    private byte m_nShopType;
    private byte m_nTitleSelectFocus;
    private byte m_nToolMenuFocus;
    private Tank[] regroupTank;
    private Soldier[] teamSoldier;
    private byte[] titleSelectList;
    byte[] count;
    private String[] m_aSoundNum;
    private int curCount;
    private short shopListH;
    private short shopListW;
    private int hatchingColor;
    private int blockColor;
    private int contentColor;
    private int fontColor;
    short x;
    short y;

    /**
     * 绘制道具使用对象的选择菜单
     * @param g
     */
    private void drawOperateRole(Graphics g){
        // 选项高
        short nItemH = (short)(Const.FONT.getHeight() + 4 + getFontHeight(2) + 8);
        // 角色信息显示面板的宽、高
        short nInfoPanelW = (short)Math.max(106, Const.FONT.stringWidth("姓名:   欧阳飞雪") + 25);
        // The height fits exactly three entries plus 10 px of padding. A fourth entry would be
        // drawn below the panel.
        short nInfoPanelH = (short)(nItemH * 3 + 10);

        // 在屏幕的中央开始绘制角色信息显示面板
        short nStartX = (short)(BasicCanvas.screenWidth - nInfoPanelW >> 1);
        short nStartY = (short)(BasicCanvas.screenHeight - nInfoPanelH >> 1);

        drawNinePatch(g, m_imagCurFrame, nStartX, nStartY, nInfoPanelW, nInfoPanelH, true, curFrameColor);

        // 角色选择项目的宽
        int nItemW = nInfoPanelW - 16;

        // 物品类型为0时列出战友，否则按目标列出战车或战车的主炮
        if (m_cFocusTool.goodsType == 0){
            // m_nOperateRoleFocus is an index into whichever array is being listed here.
            for (int i = 0; i < teamSoldier.length; i++){
                int nFontColor;
                if (m_nOperateRoleFocus == i){
                    // 画焦点矩形
                    drawYellowFocus(g, m_imgYellowFocus, nStartX + 8, i * nItemH + nStartY + 4, nItemW, nItemH, true, yellowFocusColor);
                    // 16777215 is 0xFFFFFF, white, for the focused entry.
                    nFontColor = 16777215;
                }else{
                    nFontColor = 3729664;
                }

                drawOperateRole(g, 1, i, nStartX + 8 + 4, i * nItemH + nStartY + 4 + 4, nFontColor);
            }
            // Soldier-type goods never reach the target switch below.
            return;
        }

        switch (m_cFocusTool.m_nTarget){
            case 1:
                for (int i = 0; i < regroupTank.length; i++){
                    int nFontColor;
                    if (m_nOperateRoleFocus == i){
                        // 画矩形
                        drawYellowFocus(g, m_imgYellowFocus, nStartX + 8, i * nItemH + nStartY + 4, nItemW, nItemH, true, yellowFocusColor);
                        nFontColor = 16777215;
                    }else{
                        nFontColor = 3729664;
                    }

                    drawOperateRole(g, 0, i, nStartX + 8 + 4, i * nItemH + nStartY + 4 + 4, nFontColor);
                }
                break;
            case 2:
                // 遇到没有主炮的战车即停止
                for (int i = 0; i < regroupTank.length && regroupTank[i].getEquipment()[0] != null; i++){
                    int nFontColor;
                    if (m_nOperateRoleFocus == i){
                        // 画矩形
                        drawYellowFocus(g, m_imgYellowFocus, nStartX + 8, i * nItemH + nStartY + 4, nItemW, nItemH, true, yellowFocusColor);
                        nFontColor = 16777215;
                    }else{
                        nFontColor = 3729664;
                    }

                    drawOperateRole(g, 2, i, nStartX + 8 + 4, i * nItemH + nStartY + 4 + 4, nFontColor);
                }
                break;
            default:
                break;
        }
    }

    /**
     * nRoleType 0 shows tank armour, 1 shows soldier HP and 2 shows the tank's main gun. Each bar
     * is current * image width / maximum. Multiplying first keeps the integer result from
     * collapsing to zero.
     */
    private void drawOperateRole(Graphics g, int nRoleType, int nRoleIndex, int nStartX, int nStartY, int nFontColor){

        g.setColor(nFontColor);

        switch (nRoleType){
            case 0:
                {
                    // 战车
                    // 写名字
                    g.drawString("姓名:   " + regroupTank[nRoleIndex].m_sName, nStartX, nStartY, Graphics.TOP | Graphics.LEFT);
                    nStartY += (Const.FONT.getHeight() + 4);
                    drawFont(g, 2, 5, nStartX, nStartY - 5);
                    // 按装甲比例画条
                    drawHPblock(g, m_imagSPBlock, m_imagFont[2].getWidth() + nStartX + 4, nStartY, regroupTank[nRoleIndex].m_nArmoring * m_imagSPBlock.getWidth() / regroupTank[nRoleIndex].getAllArmor());
                    break;
                }
            case 1:
                {
                    // 士兵
                    // 写名字
                    g.drawString("姓名:   " + teamSoldier[nRoleIndex].m_sName, nStartX, nStartY, Graphics.TOP | Graphics.LEFT);
                    nStartY += (Const.FONT.getHeight() + 4);
                    drawFont(g, 2, 6, nStartX, nStartY - 5);
                    // 按血量比例画血条
                    drawHPblock(g, m_imagHPBlock, m_imagFont[2].getWidth() + nStartX + 4, nStartY, teamSoldier[nRoleIndex].m_nCurHP * m_imagHPBlock.getWidth() / teamSoldier[nRoleIndex].getAllHP());
                    break;
                }
            case 2:
                {
                    // 战车的主炮
                    Equipment equ = regroupTank[nRoleIndex].getEquipment()[0];
                    // 写名字
                    g.drawString("姓名:   " + regroupTank[nRoleIndex].m_sName, nStartX, nStartY, Graphics.TOP | Graphics.LEFT);
                    nStartY += (Const.FONT.getHeight() + 4);
                    drawFont(g, 2, 10, nStartX, nStartY - 5);
                    // 按当前属性与最大属性的比例画条
                    drawHPblock(g, m_imagSPBlock, m_imagFont[2].getWidth() + nStartX + 4, nStartY, equ.getCurAttbute()[1] * m_imagSPBlock.getWidth() / equ.getAttbute()[1]);
                    break;
                }
            default:
                break;
        }
    }

    private void drawRecord(Graphics g){
        String[] aName = {"存档一", "存档二", "存档三"};

        // 计算第一条的开始绘制的基点
        short nStartX = (short)(BasicCanvas.screenWidth - 156 >> 1);
        // The slots sit in a centred 156x208 area, with the first row 31 px below its top. Each
        // row is 47 px high.
        short nStartY = (short)((BasicCanvas.screenHeight - 208 >> 1) + 31);

        // 文字在每条中的纵向偏移
        short nTextStartY = (short)(47 - Const.FONT.getHeight() >> 1);

        for (int i = 0; i < m_aRecordName.length; i++){

            if (i == m_nRecordFocus){
                // 画选择框状态
                drawYellowFocus(g, m_imgYellowFocus, nStartX, nStartY, 156, 47, true, yellowFocusColor);

                drawNinePatch(g, m_imagButtonFocus, nStartX + 1, nStartY + 3, 154, 41, true, buttonFocusColor);

                fontColor = 16777215;
            }else{
                drawNinePatch(g, m_imagButton, nStartX + 1, nStartY + 3, 154, 41, true, buttonColor);
                fontColor = 2861571;
            }

            g.setColor(fontColor);

            // An empty slot shows its default label from aName, which has three entries. Any empty
            // slot must therefore have an index below 3.
            if (m_aRecordName[i][0] == null){
                // 空存档
                g.drawString(aName[i], BasicCanvas.screenWidth >> 1, nStartY + nTextStartY, Graphics.TOP | Graphics.HCENTER);
            }else if (i == m_nRecordFocus){
                // 画动态标题
                drawDynTitle(g, m_aRecordName[i][1], nStartX + 1, nStartY + 3, 154, 41, nStartY + nTextStartY);
            }else{
                // Clips to the button so a long save name cannot spill past it.
                g.setClip(nStartX + 1, nStartY + 3, 154, 41);
                g.drawString(m_aRecordName[i][1], BasicCanvas.screenWidth >> 1, nStartY + nTextStartY, Graphics.TOP | Graphics.HCENTER);

                // Restores the full-screen clip, because later drawing assumes nothing is clipped.
                g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
            }

            nStartY += 47;
        }

    }

    private int drawRoleImage(Graphics g, int x, int y){
        // 头像底板的宽、高
        short nRoleBackW = (short)(m_imgZhujue[m_nChoiceRoleFocus].getWidth() + 2);
        short nRoleBackH = (short)(m_imgZhujue[m_nChoiceRoleFocus].getHeight() + 2);

        // 头像的x y
        int nRoleBackX = 0 + (this.x + x);
        int nRoleBackY = 0 + (this.y + y);

        // 头像的底板
        drawNinePatch(g, m_imagContentBlock, nRoleBackX, nRoleBackY, nRoleBackW, nRoleBackH, true, contentColor);

        // 画头像
        g.drawImage(m_imgZhujue[m_nChoiceRoleFocus], nRoleBackX + 1, nRoleBackY + 1, Graphics.TOP | Graphics.LEFT);

        // 名字背景的位置
        nRoleBackX += nRoleBackW + 5;
        nRoleBackY += nRoleBackH / 2;

        // 写名字
        drawHatching(g, nRoleBackX, nRoleBackY, Const.FONT.stringWidth(m_cCurRole.m_sName) + 20, nRoleBackH / 2, hatchingColor);
        g.setColor(16777215);
        // The caller continues layout from the returned value. It is the name's baseline, about 5
        // px below the portrait's bottom edge.
        nRoleBackY += nRoleBackH / 2 + 5;
        g.drawString(m_cCurRole.m_sName, nRoleBackX + 10, nRoleBackY, Graphics.BASELINE | Graphics.LEFT);

        return nRoleBackY;
    }

    /**
     * The backdrop and the neighbouring titles are drawn only when m_bIsDrawBack is set. The
     * current title and its arrows are always drawn. Returns the height of the background image,
     * not of the whole panel.
     */
    private int drawSelectBack(Graphics g, int nFontNum, int nStartX, int nStartY, short nH, short bh){
        boolean bLeft = false, bRight = false;

        // 标题部分的高
        short titleH = (short) (m_imagBack.getHeight() + 5);
        // 下方面板的起始y
        int nPanelY = m_imagBack.getHeight() + nStartY + 5 - 4;
        int nReserved = 50 - 10;

        if (m_bIsDrawBack){
            // 画背景
            drawTileImage(g, m_imagBack, nStartX, nStartY + 5, 176);

            // 画前一项
            if (m_nTitleSelectFocus > 0)
                drawFont(g, nFontNum, titleSelectList[m_nTitleSelectFocus - 1], nStartX + 2, nStartY + 7);

            // 画后一项
            if (m_nTitleSelectFocus < titleSelectList.length - 1)
                drawFont(g, nFontNum, titleSelectList[m_nTitleSelectFocus + 1], nStartX + 176 - 20 - m_imagFont[nFontNum].getWidth(), nStartY + 7);

            // The overlay is drawn after the neighbouring labels so it covers them. The title
            // panel and the current title come after it and stay on top.
            g.drawImage(creatAlphaImage(176, m_imagBack.getHeight(), 0, 153), nStartX, nStartY + 5, Graphics.TOP | Graphics.LEFT);

            // 画头的那部分深色面板
            drawNinePatch(g, m_imagBlock, nStartX + 40, nStartY, 75, titleH + 10, true, blockColor);

            // 画下面的面板
            drawNinePatch(g, m_imagBlock, nStartX, nPanelY, 176, nH, true, blockColor);
            // 画下面的第二个面板
            if(bh!=0)
                drawNinePatch(g, m_imagBlock, nStartX, nPanelY+(nH-4), 176, bh, true, blockColor);
        }

        g.setColor(contentColor);
        // The filled ellipse is the backdrop for the current title, so it has to be drawn before
        // the title text.
        g.fillArc(nStartX + 40 + (75 - m_imagFont[nFontNum].getWidth()) / 2, nStartY + titleH - getFontHeight(nFontNum) - 4, m_imagFont[nFontNum].getWidth(), getFontHeight(nFontNum), 0, 360);

        drawFont(g, nFontNum, titleSelectList[m_nTitleSelectFocus], nStartX + 40 + (75 - m_imagFont[nFontNum].getWidth()) / 2, nStartY + titleH - getFontHeight(nFontNum) - 4);


        if (m_nTitleSelectFocus > 0)
            bLeft = true;
        if (m_nTitleSelectFocus < titleSelectList.length - 1)
            bRight = true;

        // 此状态下不画箭头
        if (m_nMenuStatus == 12){
            bLeft = false;
            bRight = false;
        }

        // The offsets repeat every six frames. gameMenuTime must not be negative, or the index
        // would be out of range.
        byte[] bAddBuf = {3,2,1,1,2,3}; // 箭头随时间摆动的偏移
        if (bLeft != false){
            int nOff = bAddBuf[gameMenuTime % bAddBuf.length];
            // Anchor 24 is TOP|RIGHT. The left arrow ends at the title's left edge and swings
            // further left by nOff.
            g.drawImage(m_imagArrow[2], nStartX + 40 + (75 - m_imagFont[nFontNum].getWidth()) / 2 - nOff, nStartY + titleH - getFontHeight(nFontNum) - 4, 24);
        }

        if (bRight != false){
            byte nOff = bAddBuf[gameMenuTime % bAddBuf.length];
            // Anchor 20 is TOP|LEFT. The right arrow starts at the title's right edge and swings
            // right by nOff.
            g.drawImage(m_imagArrow[3], nStartX + 40 + (75 - m_imagFont[nFontNum].getWidth()) / 2 + m_imagFont[nFontNum].getWidth() + nOff, nStartY + titleH - getFontHeight(nFontNum) - 4, 20);
        }


        return m_imagBack.getHeight();

    }

    public static void drawSelorback(Graphics g, int nStartX, int nStartY, int nW, int nH, boolean bSelor, boolean orback){
    }

    /**
     * 绘制商店界面
     */
    private void drawShop(Graphics g){
        short curX = x;
        short curY = y;

        // 绘制背景
        background(g, (short) 104, (short) 91);
        // 绘制商店物品列表框
        drawNinePatch(g, m_imagContentBlock, curX + 8,  curY + 27, shopListW, shopListH, true, contentColor);
        // 绘制物品说明框
        drawNinePatch(g, m_imagContentBlock, curX + 12, curY + 127, 154, 50, true, contentColor);
        // 绘制金钱显示条
        short goldOffY = (short) 182;
        drawHatching(g, curX + 37, curY + goldOffY, 102, 18, hatchingColor);
        m_kspMoney.paint(g, curX + 37 + 5, curY + goldOffY + 3);
        // Paint comes before update, so the current frame is shown and then the animation advances
        // one step per draw.
        m_kspMoney.update();

        // m_imagNum holds 11 equal-width glyphs. A 110 px strip gives 10 px per glyph.
        KUtils.paintNumber(g, m_imagNum, Player.m_nMoney, curX + 37 + 5 + 10 + 10, curY + goldOffY + 3, m_imagNum.getWidth() / 11, false);

        // 物品名的坐标
        short x2 = (short)(curX + 8 + 3);
        short y2 = (short)(curY + 27 + 5);
        // 行高
        int h = Const.FONT.getHeight() + 2;
        // 价格的坐标
        int x1 = x2 + 80;
        int y1 = curY + 27 + shopListH;

        if (m_aShopGoods != null && m_aShopGoods.length != 0){
            // Shows a window of m_nRow items starting at m_nShopFocusOff. Null entries are skipped
            // without advancing y2, so they take up no row.
            for (int i = m_nShopFocusOff; i < m_nShopFocusOff + m_nRow && i < m_aShopGoods.length; i++){
                if (m_aShopGoods[i] != null){
                    // m_nShopFocus is relative to the window, so it is added to the offset before
                    // comparing.
                    if (i == m_nShopFocusOff + m_nShopFocus){
                        // 画选择框
                        drawYellowFocus(g, m_imgYellowFocus, x2, y2, shopListW - 6, h, true, yellowFocusColor);
                        fontColor = 16768512;
                    }else{
                        fontColor = 12737547;
                    }

                    g.setColor(fontColor);

                    // In the buy shop (type 0), slot 0 is the money-exchange entry. It is outlined
                    // by drawing four 1 px offset copies, then the main colour on top.
                    if (m_nShopType == 0 && i == 0){
                        // 带描边居中显示
                        g.setColor(9003786);
                        g.drawString("兑换金钱", (BasicCanvas.screenWidth >> 1) - 1, y2 + 4, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("兑换金钱", (BasicCanvas.screenWidth >> 1) + 1, y2 + 4, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("兑换金钱", BasicCanvas.screenWidth >> 1, y2 + 3, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("兑换金钱", BasicCanvas.screenWidth >> 1, y2 + 5, Graphics.HCENTER | Graphics.TOP);
                        g.setColor(16776960);
                        g.drawString("兑换金钱", BasicCanvas.screenWidth >> 1, y2 + 4, Graphics.HCENTER | Graphics.TOP);
                    }
                    else{
                        // 画名字
                        g.drawString(m_aShopGoods[i].m_sName, x2 + 10, y2 + 1, 0);

                        // 数量的坐标
                        short x3 = (short)(x2 + 120);
                        short y3 = (short)(y2 + 1);

                        if (i == m_nShopFocusOff + m_nShopFocus){
                            drawFont(g, 3, 12, x1, y1);

                            if (m_nShopType == 0){
                                // 画数量
                                g.drawString(String.valueOf(curCount), x3, y3, 0);

                                // The price is the unit price times the chosen count. At 25 each,
                                // 3 items cost 75.
                                KUtils.paintNumber(g, m_imagNum, m_aShopGoods[i].buyMoney * curCount, m_imagFont[3].getWidth() + x1 + 3, y1 + 1, m_imagNum.getWidth() / 11, false);
                            }else if(m_nShopType == 1){
                                // 画数量
                                int goodsNum = count[i] - curCount + 1;
                                g.drawString(String.valueOf(goodsNum), x3, y3, 0);

                                // Goods with no sell price show "--" instead of a total.
                                if (m_aShopGoods[i].sellMoney == 0) {
                                    g.drawString("--", m_imagFont[3].getWidth() + x1 + 3, y1, 0);
                                } else {
                                    KUtils.paintNumber(g, m_imagNum, m_aShopGoods[i].sellMoney * goodsNum, m_imagFont[3].getWidth() + x1 + 3, y1 + 1, m_imagNum.getWidth() / 11, false);
                                }
                            }
                            g.setColor(16777215);
                            // 画数量两侧的箭头
                            KUtils.drawTriangle(g, x3 - 2, y3 + 5, x3 - 2, y3 + 11, x3 - 6, y3 + 8);
                            // The right arrow sits two digit widths past the quantity, leaving
                            // room for two digits.
                            KUtils.drawTriangle(g, BasicCanvas.fontStyle.charWidth('0') * 2 + x3 + 2, y3 + 5,
                                    BasicCanvas.fontStyle.charWidth('0') * 2 + x3 + 2, y3 + 11,
                                    BasicCanvas.fontStyle.charWidth('0') * 2 + x3 + 6, y3 + 8);
                        }else if (m_nShopType == 0){
                            // 画数量
                            g.drawString("1", x3, y3, 0);
                        }else if(m_nShopType == 1){
                            // 画数量
                            g.drawString(String.valueOf(count[i]), x3, y3, 0);
                        }
                    }

                    y2 += h;
                }
            }
        }
        // The combined offset and focus must stay within m_aShopGoods for the description to be
        // drawn.
        if (m_aShopGoods != null && m_aShopGoods.length != 0 && m_aShopGoods[m_nShopFocusOff + m_nShopFocus] != null){
            drawWords(g, getFormatEquipmentInfo(m_aShopGoods[m_nShopFocusOff + m_nShopFocus]), curX + 12 + 15, curY + 127 + 5, 124, (Const.FONT.getHeight() + 5) * 2);
        }
    }

    private void drawShopMenu(Graphics g, boolean bUseMenu){
        int nStrNum[] = new int[2];

        // Indexes into STR_4_FONT: use/discard for items, confirm/cancel otherwise.
        if (bUseMenu)
        {
            // 使用
            nStrNum[0] = 2;
            // 丢弃
            nStrNum[1] = 3;
        }
        else
        {
            // 确定
            nStrNum[0] = 0;
            // 取消
            nStrNum[1] = 1;
        }

        int nItemH = Const.FONT.getHeight() + 2;
        // The width and the centring both use the first label only. This assumes all four labels
        // are the same width, which holds for the two-character labels here.
        int nMenuW = Math.max(30, Const.FONT.stringWidth(STR_4_FONT[0]) * 2);
        int nMenuH = Math.max(30, (nItemH + 4) * 2);

        int nMenuX = BasicCanvas.screenWidth - nMenuW >> 1;
        int nMenuY = BasicCanvas.screenHeight - nMenuH >> 1;

        drawNinePatch(g, m_imagCurFrame, nMenuX, nMenuY, nMenuW, nMenuH, true, curFrameColor);

        for (int i = 0; i < nStrNum.length; i++)
        {
            if (i == m_nToolMenuFocus)
            {
                drawYellowFocus(g, m_imgYellowFocus, nMenuX + 8, nMenuY + 4 + m_nToolMenuFocus * nItemH, nMenuW - 16, Const.FONT.getHeight() + 2, true, yellowFocusColor);

                fontColor = 16777215;
            }
            else
            {
                fontColor = 2861571;
            }

            g.setColor(fontColor);

            g.drawString(STR_4_FONT[nStrNum[i]], (nMenuW - Const.FONT.stringWidth(STR_4_FONT[0]) >> 1) + nMenuX, nItemH * i + nMenuY + 5, Graphics.TOP | Graphics.LEFT);

        }
    }

    /**
     * Rows are 35 px high. The focus comes from m_nRecordFocus, the same field the save list uses.
     * The speaker image holds two frames side by side.
     */
    private void drawSound(Graphics g){
        short nStartX = (short)(BasicCanvas.screenWidth - 156 >> 1);
        short nStartY = (short)((BasicCanvas.screenHeight - 208 >> 1) + 31);

        // 喇叭图标的x
        int nTextureStartX = nStartX + 34 + 28;

        for (int i = 0; i < m_aSoundNum.length; i++){
            if (i == m_nRecordFocus){
                // 选择框
                drawYellowFocus(g, m_imgYellowFocus, nStartX, nStartY, 156, 35, true, yellowFocusColor);

                // 矩形框
                drawNinePatch(g, m_imagButtonFocus, nStartX + 34, nStartY + 2, 88, 31, true, buttonFocusColor);

                // 喇叭图标（右半帧）
                KUtils.drawClip(g, m_imagSound, nTextureStartX, nStartY + 2 + 7, m_imagSound.getWidth() >> 1, 0,
                    m_imagSound.getWidth() >> 1, m_imagSound.getHeight());

                fontColor = 16777215;
            }else{
                drawNinePatch(g, m_imagButton, nStartX + 34, nStartY + 2, 88, 31, true, buttonColor);

                // 喇叭图标（左半帧）
                KUtils.drawClip(g, m_imagSound, nTextureStartX, nStartY + 2 + 7, 0, 0,
                    m_imagSound.getWidth() >> 1, m_imagSound.getHeight());
                fontColor = 2861571;
            }

            g.setColor(fontColor);

            // 绘制音量条，档位越低条数越少
            for (int j = 3; j - i > 0; j--){
                drawHatching(g, m_imagSound.getWidth() / 2 + nTextureStartX + (j - i) * 6,
                     nStartY + 2 + 12 - (j - i) * 1, 3, (j - i) * 2 + 8,
                     fontColor);
            }
            // 静音项画个叉
            if (i == 3){
                // The cross is a square whose side is 6 px less than the speaker image's height.
                int nMul = m_imagSound.getHeight() - 6;
                g.drawLine(m_imagSound.getWidth() / 2 + nTextureStartX + 6, nStartY + 5 + 7,
                    m_imagSound.getWidth() / 2 + nTextureStartX + 6 + nMul, nStartY + 5 + 7 + nMul);

                g.drawLine(m_imagSound.getWidth() / 2 + nTextureStartX + 6 + nMul, nStartY + 5 + 7,
                    m_imagSound.getWidth() / 2 + nTextureStartX + 6, nStartY + 5 + 7 + nMul);
            }

            nStartY += 35;
        }
    }
}
