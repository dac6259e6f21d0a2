/*
 * Holds the game's chip bonuses as static totals spread over Player, Soldier and Tank, together
 * with the chip table loaded from /data/chip.db and one ownership flag per table row. An instance
 * stands for one chip id. initChip finds the chip's row, marks it owned and passes its
 * comma-separated type, arm, value and add-type columns to checkChipState. checkChipState adds
 * each effect to the totals or records a purchase through Sms_2 and RecordManager. relearConst
 * zeroes the totals, and exportData and importData save and restore them, plus the ownership
 * flags, in one fixed field order.
 */
package game;

import Actor.Player;

import Sms.Sms_2;

import basic.KFile;
import basic.KUtils;
import basic.RecordManager;

import db.KDBTable;

import javax.microedition.lcdui.Font;

//所以数据集合类，主要是数据的输入与读取

public class Const {
	public static short discount;//折扣
	public static byte breach;
	public static short resume;
	public static short doubleNum; // 额外暴击次数，盾牌
	public static short escape;//闪避
	public static short dePoison=0;	// 额外解毒
	public static final byte CHIP_TYPE_PERCENT = 1;//百分比 1
	public static final byte CHIP_TYPE_TK_PASS = 15;
	public static final byte CHIP_TYPE_DOUBLE_PRO = 17;	
	public static final int TYPE_PEO = 1;
	public static final int TYPE_CAR = 0;
	public static final int TYPE_ENEMY = 2;
	public static final int TEAM_ID = 1;
	public static final int TEAM_TYPE = 0;
	public static final int ATTACK_NO = 0;
	public static final int ATTACK_ELEC = 1;
	public static final int ATTACK_FIRE = 2;
	public static final int ATTACK_ACID = 3;
	public static final int ATTACK_POISON = 4;
	public static final int ATTACK_ICE = 5;
	public static final byte CHIP_SOLDIER = 0;
	public static final byte CHIP_TK = 1;
	public static final byte CHIP_MAINGUN = 2;
	public static final byte CHIP_SENCOND = 3;
	public static final byte CHIP_MISSILE = 4;
	public static final byte CHIP_TYPE_AAD = 0;
	//攻击
	public static final byte CHIP_TYPE_ATTACK = 1;
	//防御
	public static final byte CHIP_TYPE_DEFENSE = 2;
	public static final byte CHIP_TYPE_SMS = 2;// 鼠标 免费短信
	public static final byte CHIP_TYPE_HP = 3;//鲜花
	public static final byte CHIP_TYPE_MONEY = 4;//银行卡 提高金钱获得SMS_2
	public static final byte CHIP_TYPE_DISCOUNT = 5;
	public static final byte CHIP_TYPE_ESCAPE = 6;//长靴 有概率无视普攻和特性
	public static final byte CHIP_TYPE_RESUME = 7;//回血符 直接回到坦克最大血的一定百分比 SMS_2
	public static final byte CHIP_TYPE_DOUBLE = 8;//花卷 有概率进行暴击伤害SMS_2
	public static final byte CHIP_TYPE_FLY= 9;//护盾 免疫特殊地形或特殊攻击SMS_2
	public static final byte CHIP_TYPE_DEPOISON= 10;//染色剂
	public static final byte CHIP_TYPE_SHIELD_EXATTACK= 11;//记事本
	public static final byte CHIP_TYPE_BREACH = 12;//特定区域
	public static final byte CHIP_TYPE_SPECIAL_KEY = 13;  //特殊打开门
	public static final byte CHIP_TYPE_CONTROL_MACHINE = 14;
	public static final byte CHIP_TYPE_SPEED = 16;  //速度
	public static final byte CUE_TYPE_PASS = 0;
	public static final byte CUE_TYPE_STOP = 1;
	public static byte exAttack = 0;
	public static byte fly = 0;
	/**
	 * Name column of the chip table, loaded once by initChipName; its length sizes both flag
	 * arrays.
	 */
	public static String[] c_pNameArr;
	/**
	 * One entry per table row, set to 1 when that chip is owned; saved and restored with the bonus
	 * totals.
	 */
	public static byte []c_pIsHave;
	/**
	 * One entry per table row, set to 1 when a chip's purchase effect is applied; exportData does
	 * not write it.
	 */
	public static byte []c_pSmsHave;
	public static String []c_pInfo;
	public static int []c_pImageIndex;
	public static int scoreRecord ;//增加记录的分数给计分板使用
	/**
	 * Shared small system font, also used by UtilsDrawWords to measure text width.
	 */
	public static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	public static byte special_area;
	public static byte special_machine;
	public static byte special_key;
	public String m_sName;
	public String c_pType;
	public String c_pArm;
	public String c_pFunction;
	public String c_pAddType;
	public int c_pState;
	public short c_pId;
	/**
	 * Opened lazily by initChipName or initChip and set back to null at the end of initChip.
	 */
	public static KDBTable c_dbChip;
	
	
	public Const(short pId)
	{
		c_pId = pId;
	}
	
	/**
	 * Writes 17 Player and Soldier values, then 14 Tank values, then the ownership block: a byte 0
	 * when there are no flags, or a byte 1, an int count and the raw flag bytes. Player.c_pState
	 * is written with writeInt and every other total with writeShort.
	 */
	public static void exportData(KFile pFile) throws Exception {
		pFile.writeShort(Player. exMoney);
		pFile.writeShort(Player.exMoneyPercent);
		pFile.writeShort( Player.dicount);
		pFile.writeShort(Player.escapePercent);
		pFile.writeShort(Player.exResume);
		pFile.writeShort(Player.exResumePercent);
		pFile.writeInt(Player.c_pState);
		pFile.writeShort( Soldier.exHP);
		pFile.writeShort(Soldier.exHPPercent);
		pFile.writeShort( Soldier.exDefence);
		pFile.writeShort(Soldier.exDefencePercent);
		pFile.writeShort( Soldier.exSpeed);
		pFile.writeShort( Soldier.exAttack);
		pFile.writeShort(Soldier.exAttackPercent);
		pFile.writeShort( Soldier.exDoubles);
		pFile.writeShort( Soldier.exDoublePro);
		pFile.writeShort(Soldier.dePoison);
	
		pFile.writeShort( Tank.exHP);
		pFile.writeShort( Tank.exHPPercent);
		pFile.writeShort( Tank.exDefence);
		pFile.writeShort(Tank.exDefencePercent);
		pFile.writeShort( Tank.exSpeed);
		pFile.writeShort(Tank.exMainAttack);
		pFile.writeShort( Tank.exMainAttackPercent);
		pFile.writeShort(Tank.exSencendAttack);
		pFile.writeShort( Tank.exSencendAttackPercent);
		pFile.writeShort(Tank.exMissileAttack);

		pFile.writeShort(Tank.exMissileAttackPercent);
		pFile.writeShort( Tank.exDoubles);
		pFile.writeShort( Tank.exDoublePro);
		pFile.writeShort(Tank.deAcidity);
		if(c_pIsHave == null) pFile.writeByte(0);
		else
		{
			pFile.writeByte(1);
			pFile.writeInt(c_pIsHave.length);
			pFile.write(c_pIsHave);
		}
	}
	
	/**
	 * Must read in exactly the order and widths that exportData writes; adding a field to one
	 * without the other shifts every later value. When the flag byte is anything but 1, c_pIsHave
	 * becomes null and initChipName later allocates it with every flag at zero.
	 */
	public static void importData(KFile pFile) throws Exception {
		Player. exMoney = pFile.readShort();
		Player.exMoneyPercent = pFile.readShort();
		Player. dicount = pFile.readShort();
		Player.escapePercent = pFile.readShort();
		Player.exResume = pFile.readShort();
		Player.exResumePercent = pFile.readShort();
		Player.c_pState = pFile.readInt();
		Soldier. exHP=pFile.readShort();
		Soldier.exHPPercent = pFile.readShort();
		Soldier. exDefence = pFile.readShort();
		Soldier.exDefencePercent = pFile.readShort();
		Soldier. exSpeed=pFile.readShort();
		Soldier. exAttack = pFile.readShort();
		Soldier.exAttackPercent = pFile.readShort();
		Soldier. exDoubles=pFile.readShort();
		Soldier. exDoublePro = pFile.readShort();
		Soldier.dePoison=pFile.readShort();
		
		Tank. exHP = pFile.readShort();
		Tank.exHPPercent = pFile.readShort();
		Tank. exDefence = pFile.readShort();
		Tank.exDefencePercent = pFile.readShort();
		Tank. exSpeed = pFile.readShort();
		Tank.exMainAttack = pFile.readShort();

		Tank. exMainAttackPercent = pFile.readShort();
		Tank.exSencendAttack = pFile.readShort();
		Tank. exSencendAttackPercent = pFile.readShort();
		Tank.exMissileAttack = pFile.readShort();
		Tank. exMissileAttackPercent = pFile.readShort();
		Tank.exDoubles = pFile.readShort();

		Tank. exDoublePro = pFile.readShort();
		Tank.deAcidity = pFile.readShort();
		if(pFile.readByte() == 1)
		{
			c_pIsHave = new byte[pFile.readInt()];
			pFile.readFully(c_pIsHave);
		}
		else c_pIsHave = null;
	}
	/**
	 * Loads the name, info and image-index columns only while c_pNameArr is null. It then
	 * allocates any flag array that is still null with one slot per row, so flags restored by
	 * importData are kept.
	 */
	public static void initChipName()
	{
		if(c_pNameArr == null)
		{
			try{
				if(c_dbChip== null)c_dbChip = KDBTable.openDB("/data/chip.db");
	        }catch(Exception e)
	        {
	        	System.out.println("error is "+e.toString());
	        	e.printStackTrace();}
	        
	        c_pNameArr = (String[])c_dbChip.getColumIndex(1);//第1列是名字
	        c_pInfo = (String[])c_dbChip.getColumIndex(6);//第6列是信息
	        c_pImageIndex = (int[])c_dbChip.getColumIndex(7);//第7列是图片INDEX
		}
		if(c_pIsHave == null) c_pIsHave = new byte[c_pNameArr.length];
		if(c_pSmsHave == null) c_pSmsHave = new byte[c_pNameArr.length];
	}
	/**
	 * Tests bit pTestBit of pAllBit: isStatus(8192, 13) is true because 1<<13 is 8192.
	 */
	public static boolean isStatus(int pAllBit,int pTestBit)
	{
		int pTemp = 1<<pTestBit;
		return (pAllBit & pTemp)!=0;
	}
		
	/**
	 * 清空所有芯片带来的额外加成
	 */
	public static void relearConst()
	{		
		Player.exMoney = 0;				
		Player.exMoneyPercent = 0;			
		Player.dicount = 0;
		Player.escapePercent	= 0;		
		Player.exResume = 0;				
		Player.exResumePercent = 0;	
		Player.c_pState = 0;			
		Soldier.exHP = 0;						
		Soldier.exHPPercent = 0;			
		Soldier.exDefence = 0;			
		Soldier.exDefencePercent = 0;
		Soldier. exSpeed=0;
		Soldier. exAttack = 0;
		Soldier.exAttackPercent = 0;		
		Soldier.exDoubles = 0;				
		Soldier.exDoublePro = 0;	
		Soldier.dePoison=0;
		
		Tank.exHP = 0;							
		Tank.exHPPercent = 0;				
		Tank.exDefence = 0;					
		Tank.exDefencePercent = 0;
		Tank. exSpeed=0;
		Tank.exMainAttack = 0;				
		Tank.exMainAttackPercent = 0;		
		Tank.exSencendAttack = 0;				
		Tank.exSencendAttackPercent = 0;
		Tank.exMissileAttack = 0;				
		Tank.exMissileAttackPercent = 0;
		Tank.exDoubles = 0;						
		Tank.exDoublePro = 0;
		Tank.deAcidity=0;
	}
	
	/**
	 * Entry i of each comma list describes one effect, so pArm, pFunction and pAddType need at
	 * least as many entries as pType. Add type 0 adds a flat amount, 1 a percentage and 2 a
	 * purchase handled through Sms_2. Effects are added to the existing totals, so applying the
	 * same chip twice counts it twice; type codes with no case are ignored.
	 */
	public void checkChipState(String pType,String pArm,String pFunction,String pAddType,int pIndex)
	{
		String[] cTypeArray = KUtils.splitString(pType,',');
		String[] cArmArray = KUtils.splitString(pArm,',');
		String[] cFuncArray = KUtils.splitString(pFunction,',');
		String[] cAddTypeArray = KUtils.splitString(pAddType,',');
		byte bArm = 0;
		byte bAddType = 0;
		short sFuncVal = 0;
		int iType = 0;
		for(int i = 0; i < cTypeArray.length; i++)
		{
			// A non-numeric entry throws NumberFormatException and ends the loop, with the earlier
			// entries already applied.
			bArm = Byte.parseByte(cArmArray[i]);
			bAddType = Byte.parseByte(cAddTypeArray[i]);
			sFuncVal = Short.parseShort(cFuncArray[i]);
			iType = Integer.parseInt(cTypeArray[i]);
			switch(iType)
			{
			// Type 1 is the attack bonus: CHIP_TYPE_PERCENT and CHIP_TYPE_ATTACK share the value
			// 1.
			case Const.CHIP_TYPE_PERCENT:
				switch(bArm)
				{
				case Const.CHIP_SOLDIER:
					if(bAddType == Const.CHIP_TYPE_AAD)
					{
						Soldier.exAttack += sFuncVal;
					}
					else if(bAddType == Const.CHIP_TYPE_PERCENT)
					{
						Soldier.exAttackPercent += sFuncVal;
System.out.println("Soldier.exAttackPercent ="+Soldier.exAttackPercent);
					}
					break;
				// An attack entry for the tank as a whole changes nothing; tank attack bonuses go
				// through the main-gun, secondary and missile arms.
				case Const.CHIP_TK:
					
					break;
				case Const.CHIP_MAINGUN:
					if(bAddType == Const.CHIP_TYPE_AAD)
					{
						Tank.exMainAttack += sFuncVal;
					}
					else if(bAddType == Const.CHIP_TYPE_PERCENT)
					{
						Tank.exMainAttackPercent += sFuncVal;
					}
					break;
				case Const.CHIP_SENCOND:
					if(bAddType == Const.CHIP_TYPE_AAD)
					{
						Tank.exSencendAttack += sFuncVal;
					}
					else if(bAddType == Const.CHIP_TYPE_PERCENT)
					{
						Tank.exSencendAttackPercent += sFuncVal;
					}
					break;
				case Const.CHIP_MISSILE:
					if(bAddType == Const.CHIP_TYPE_AAD)
					{
						Tank.exMissileAttack += sFuncVal;
					}
					else if(bAddType == Const.CHIP_TYPE_PERCENT)
					{
						Tank.exMissileAttackPercent += sFuncVal;
					}
					break;
				}
				break;
			case Const.CHIP_TYPE_DEFENSE:
				switch(bArm)
				{
				case Const.CHIP_SOLDIER:
					if(bAddType == Const.CHIP_TYPE_AAD)
					{
						Soldier.exDefence += sFuncVal;
					}
					else if(bAddType == Const.CHIP_TYPE_PERCENT)
					{
						Soldier.exDefencePercent += sFuncVal;
					}
					break;
				case Const.CHIP_TK:
					if(bAddType == Const.CHIP_TYPE_AAD)
					{
						Tank.exDefence += sFuncVal;
					}
					else if(bAddType == Const.CHIP_TYPE_PERCENT)
					{
						Tank.exDefencePercent += sFuncVal;
					}
					break;
				}
			break;
			case Const.CHIP_TYPE_HP:
				switch(bArm)
				{
				case Const.CHIP_SOLDIER:
					if(bAddType == Const.CHIP_TYPE_AAD)
					{
						Soldier.exHP += sFuncVal;
					}
					else if(bAddType == Const.CHIP_TYPE_PERCENT)
					{
						Soldier.exHPPercent += sFuncVal;
					}
					break;
				case Const.CHIP_TK:
					if(bAddType == Const.CHIP_TYPE_AAD)
					{
						Tank.exHP += sFuncVal;
					}
					else if(bAddType == Const.CHIP_TYPE_PERCENT)
					{
						Tank.exHPPercent += sFuncVal;
					}
					break;
				}
			break;
			case Const.CHIP_TYPE_MONEY:
				if(bAddType == Const.CHIP_TYPE_AAD)
				{
					Player.exMoney += sFuncVal;
				}
				else if(bAddType == Const.CHIP_TYPE_PERCENT)
				{
					Player.exMoneyPercent += sFuncVal;
				}
				else if(bAddType == Const.CHIP_TYPE_SMS)
				{
					Sms_2.moneyMultiple += sFuncVal;
					Sms_2.buyRecord[0] = Sms_2.moneyMultiple;
					c_pSmsHave[pIndex] = 1;
					RecordManager.saveBuyRecord();
					
				}
				break;
			case Const.CHIP_TYPE_DISCOUNT:
				if(bAddType == Const.CHIP_TYPE_SMS)
				{
					Sms_2.concessionCard += sFuncVal;
					Sms_2.buyRecord[3] = Sms_2.concessionCard;
					c_pSmsHave[pIndex] = 1;
					RecordManager.saveBuyRecord();
				}
				else
					Player.dicount += sFuncVal;
				break;
			case Const.CHIP_TYPE_ESCAPE:
				// Applies regardless of arm and add type.
				Player.escapePercent += sFuncVal;
				break;
			case Const.CHIP_TYPE_RESUME:
				if(bAddType == Const.CHIP_TYPE_AAD)
				{
					Player.exResume += sFuncVal;
				}
				else if(bAddType == Const.CHIP_TYPE_PERCENT)
				{
					Player.exResumePercent += sFuncVal;
				}
				break;
			case Const.CHIP_TYPE_DOUBLE:
				switch(bArm)
				{
				case Const.CHIP_SOLDIER:
					Soldier.exDoubles += sFuncVal;
					break;
				case Const.CHIP_TK:
					Tank.exDoubles += sFuncVal;
					break;
				}
				break;
			case Const.CHIP_TYPE_DOUBLE_PRO:
				switch(bArm)
				{
				case Const.CHIP_SOLDIER:
					Soldier.exDoublePro += sFuncVal;
					break;
				case Const.CHIP_TK:
					Tank.exDoublePro += sFuncVal;
					break;
				}
				break;
			// Only flat speed bonuses are taken; percentage entries for speed change nothing.
			case Const.CHIP_TYPE_SPEED:
				switch(bArm)
				{
				case Const.CHIP_SOLDIER:
					if(bAddType == Const.CHIP_TYPE_AAD)
						Soldier.exSpeed += sFuncVal;
					break;
				case Const.CHIP_TK:
					if(bAddType == Const.CHIP_TYPE_AAD)
						Tank.exSpeed += sFuncVal;
					break;
				}
				break;
			case Const.CHIP_TYPE_FLY:				
				// Unlike the other purchases this assigns rather than adds, and the value is cut
				// to a byte before being stored in buyRecord slot 2.
				Sms_2.buyShield = (byte)sFuncVal;

				Sms_2.buyRecord[2] = Sms_2.buyShield;
				c_pSmsHave[pIndex] = 1;
				RecordManager.saveBuyRecord();
				
				break;
			case Const.CHIP_TYPE_DEPOISON:		
				Soldier.dePoison += sFuncVal; 
				break;
			case Const.CHIP_TYPE_SHIELD_EXATTACK:
				Tank.deAcidity += sFuncVal;
				break;
			// These types unlock abilities as bits of Player.c_pState at the position of the type
			// code, so type 13 sets bit 13 (value 8192); a bit that is already set is left alone.
			case Const.CHIP_TYPE_BREACH:
			case Const.CHIP_TYPE_SPECIAL_KEY:
			case Const.CHIP_TYPE_CONTROL_MACHINE:
			case Const.CHIP_TYPE_TK_PASS:
				if(!isStatus(Player.c_pState,iType))
					Player.c_pState |= 1 << iType;
				break;
			
			}
		}
	}

	public void initChip()
	{
	    try{
			if(c_dbChip== null)c_dbChip = KDBTable.openDB("/data/chip.db");//单个碎片表
        }catch(Exception e){System.out.println("error is "+e.toString());e.printStackTrace();}
		// Finds the row whose id column equals c_pId; if none matches, row 0 is used.
		int[] iId = (int[])c_dbChip.getColumIndex(0);//第0列是ID
		int iIndex = 0;
		for(short i=0;i<iId.length;i++)
		{
			if(iId[i] ==c_pId )
			{
				iIndex = i;
				break;
			}
		}
		// Sizes the flag arrays first, since they are indexed by row below and in checkChipState.
		if(c_pIsHave == null || c_pSmsHave == null) initChipName();
		c_pIsHave[iIndex] = 1;
		String[] cTmp = c_dbChip.getRowFromIndex(iIndex);
		m_sName = cTmp[1];
		c_pType = cTmp[2];
		c_pArm = cTmp[3];
		c_pFunction = cTmp[4];
		c_pAddType = cTmp[5];
		// Drops the table handle after reading the row, so the next initChip reopens the file
		// before looking up its id.
		c_dbChip = null;
		checkChipState(c_pType,c_pArm,c_pFunction,c_pAddType,iIndex);
	}
	
}
