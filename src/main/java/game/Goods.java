/*
 * Abstract base for inventory items, holding name, info, type, prices and stack count. Subclasses
 * write and read their data through a KFile, with separate methods for car and person data.
 */
package game;

import basic.KFile;

public abstract class Goods {
    public static final int TYPE_PEO_TOOL = 0;
    public static final int TYPE_PEO_EQUIPMENT = 1;
    public static final int TYPE_CAR_TOOL = 2;
    public static final int TYPE_CAR_EQUIPMENT = 3;

    public String m_sName = "\u7269\u54c1\u540d\u5b57";
    public String m_sInfo = "\u8fd9\u662f\u4fe1\u606f";
    public int m_nType;
    public int m_nEffectID;
    public int m_nBuyMethod;
    public int m_nId;
    public int buyMoney;
    public int sellMoney;
    /**
     * Stack count, starting at 0 for a new item.
     */
    public int count = 0;

    public abstract void exportCarDate(KFile k) throws Exception;
    public abstract void exportPerDate(KFile k) throws Exception;

    public abstract void importCarDate(KFile k) throws Exception;

    public abstract void importPerDate(KFile k) throws Exception;

    public int goodsType; //物品类型 0是人道具，1是人装备，2是车道具，3车装备
}
