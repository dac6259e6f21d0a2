/*
 * Loads a tool's stats from one of two shared static database tables, picked by goodsType in init,
 * and applies tool effects to soldiers, tanks and their equipment through static treatment
 * methods. Both tables open lazily on first use and stay open for all instances until
 * closeToolDataBase clears them. The export and import methods write and read the same fields in
 * the same order, so a saved tool can be rebuilt without the database. getToolValue adds the
 * player's healing bonuses to treatment tools, and shoot may pack the extra-state code into the
 * high bits of the returned value.
 */
package game;

import Actor.Player;

import Sms.Sms_2;

import basic.KFile;
import basic.KUtils;

import db.KDBTable;

import draw.MapDraw;

/**
 * <p>Title: ToolData</p>
 * <p>Description:这个类，里面的数据是现实世界里道具的基本属性</p>
 */
public class Tool extends Goods {
	/**
	 * Codes for m_nType: getToolValue adds healing bonuses only for code 0, and personnel tools of
	 * code 2 are forced to target the enemy.
	 */
	public final static int TYPE_TREATMENT = 0;
	public final static int TYPE_DEL_EXTRA = 1;
	public final static int TYPE_ATTACK = 2;
	public final static int TYPE_DEFENCE = 3;
	public final static int TYPE_EXTRA_ATTACK = 4;
	public final static int TYPE_MISSION = 5;
	
	public final static int APPEAR_SHOP = 0;
	public final static int APPEAR_BATTLE = 1;
	
	public final static int TARGET_PEOPLE = 0;
	public final static int TARGET_TANK = 1;
	public final static int TARGET_EQUIPMENT = 2;
	public final static int TARGET_ENEMY = 3;
	
	/**
	 * Shared by every Tool instance; getToolNum reads these directly, so the matching table must
	 * already be open before it is called.
	 */
	public static KDBTable m_dbCarTool;
	public static KDBTable m_dbPeoTool;
    
	public int m_nAppearPro;
	public int m_nTarget;
	public int m_nRounds;
	public int m_nRange;
	public int m_nExtraStateType;
	/**
	 * The raw effect amount from column 4; callers read it through getToolValue, which may add
	 * player bonuses.
	 */
	private int m_nValue;
	
	public Tool() {
	}
	
	public Tool( int id ) {
		m_nId = id;
	}
	
	// 关闭道具数据库（0：车辆道具，1：人员道具）
	public static void closeToolDataBase( int table ) {
		// Any code other than 0 or 1 does nothing; resetting the field to null lets the open
		// methods reopen the table later.
		switch ( table ) {
		case 0:
			if ( m_dbCarTool != null ) {
				m_dbCarTool.close();
				m_dbCarTool = null;
			}
			break;

		case 1:
			if ( m_dbPeoTool != null ) {
				m_dbPeoTool.close();
				m_dbPeoTool = null;
			}
			break;
		}
	}
	
	// 去除一个士兵身上的状态
	private static void delExtraState( Tool t, Soldier s ) {
		// Soldier extra-state codes 4, 2 and 5 clear poison, fire and ice; any other code leaves
		// the soldier unchanged, and code 2 means fire here as it does for tanks.
		switch ( t.m_nExtraStateType ) {
		case 4:
			s.relievePoison();
			break;
		
		case 2:
			s.relieveFire();
			break;
		
		case 5:
			s.relieveIce();
			break;
		}
	}
	
	// 得到道具的个数（0：车辆道具，1：人员道具）
	public static int getToolNum( int table ) {
		int num = 0;
		
		switch ( table ) {
		case 0:
			num = m_dbCarTool.getRowCount();
			break;

		case 1:
			num = m_dbPeoTool.getRowCount();
			break;
		}
		
		return num;
	}
	
	// 从数据库初始化车辆道具
	private void initCarTool() {
		if ( m_dbCarTool == null ) {
			openCarToolDataBase();
		}

		// The row is looked up by the id as a decimal string, and columns 1 to 13 are read in the
		// same order that exportCarDate writes them.
		String[] str = m_dbCarTool.getRow( m_nId + "" );
		m_sName = str[1];//道具名字
		m_nType = Integer.parseInt( str[2] );//道具类型
		m_nExtraStateType = Integer.parseInt( str[3] );//道具效果类型
		m_nValue = Integer.parseInt( str[4] );//道具使用效果的数值
		m_nAppearPro = Integer.parseInt( str[5] );//出现效果概率
		m_nTarget = Integer.parseInt( str[6] );//使用对象
		m_nRange = Integer.parseInt( str[7] );//使用范围
		m_nRounds = Integer.parseInt( str[8] );//使用回合数
		m_sInfo = str[9];//效果描述
		// Multiplying before dividing keeps precision, for example base 200 with dicount 10 and
		// concessionCard 5 gives 200*85/100 = 170, truncated by integer division.
		buyMoney =( Integer.parseInt( str[10] )*(100-(Player.dicount + Sms_2.concessionCard)))/100;
		sellMoney = Integer.parseInt( str[11] );
		m_nBuyMethod = Integer.parseInt( str[12] );
		
		m_nEffectID = Integer.parseInt( str[13] );
	}

	// 从数据库初始化人员道具
	private void initPeoTool() {
		// Every time the personnel tool with id 27 is initialised, Const.scoreRecord goes up by
		// one.
		if ( m_nId == 27 ) {
			Const.scoreRecord++;
		}
		
		if ( m_dbPeoTool == null ) {
			openPeoToolDataBase();
		}

		String[] str = m_dbPeoTool.getRow( m_nId + "" );
		m_sName = str[1];//道具名字
		m_nType = Integer.parseInt( str[2] );//道具类型
		m_nExtraStateType = Integer.parseInt( str[3] );//道具效果类型
		m_nValue = Integer.parseInt( str[4] );//道具成功释放对该类型的效果
		m_nAppearPro = Integer.parseInt( str[5] );//出现效果概率
		m_nTarget = Integer.parseInt( str[6] );//使用对象
		m_nRange = Integer.parseInt( str[7] );//使用范围
		m_nRounds = Integer.parseInt( str[8] );//使用回合数
		m_sInfo = str[9];//效果描述
		buyMoney = (Integer.parseInt( str[10] )*(100-(Player.dicount + Sms_2.concessionCard)))/100;
		sellMoney = Integer.parseInt( str[11] );
		m_nBuyMethod = Integer.parseInt( str[12] );
		
		m_nEffectID = Integer.parseInt( str[13] );
		
		// Attack tools always target the enemy, whatever column 6 says.
		if ( m_nType == Tool.TYPE_ATTACK ) {
			m_nTarget = Tool.TARGET_ENEMY;
		}
	}
	
	// 打开车辆道具数据库
	public static void openCarToolDataBase() {
		if ( m_dbCarTool == null ) {
			 try {
				// If opening throws, the stack trace is printed and the field stays null, so the
				// next call tries again.
				m_dbCarTool = KDBTable.openDB( "/data/chdaoju.db" );
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	
	// 打开人员道具数据库
	public static void openPeoToolDataBase() {
		if ( m_dbPeoTool == null ) {
			try {
				m_dbPeoTool = KDBTable.openDB( "/data/rdaoju.db" );
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	
	// 使用道具后，恢复一门炮弹身上的特殊属性
	public static void treatmentEquipment( Equipment e, Tool t ) {
		e.operateBullet( t.getToolValue() );
	}
	
	// 使用道具后，治疗士兵的hp和状态
	public static void treatmentSoldier( Soldier s, Tool t ) {
		// A range-1 treatment heals every soldier in MapDraw.m_cSoldier and ignores s; other types
		// do nothing here.
		if ( t.m_nType == Tool.TYPE_TREATMENT && t.m_nRange == 1 ) {
			for ( int i = 0; i < MapDraw.m_cSoldier.length; ++i ) {
				MapDraw.m_cSoldier[i].operateHP( t.getToolValue() );
			}
		} else {
			if ( t.m_nType == Tool.TYPE_TREATMENT ) {
				s.operateHP( t.getToolValue() );
			} else if ( t.m_nType == Tool.TYPE_DEL_EXTRA ) {
				delExtraState( t, s );
			}
		}
	}
	
	// 使用道具后，治疗飞船的装甲和状态
	public static void treatmentTank( Tank tank, Tool t ) {
		// Branches are tried in order: equipment with range 1 or range 0, then armor repair for
		// the whole team or one tank (extra-state code 0), then state removal.
		if ( t.m_nTarget == Tool.TARGET_EQUIPMENT && t.m_nRange == 1 ) {
			for ( int i = 0; i < MapDraw.m_cTank.length; ++i ) {
				if ( MapDraw.m_cTank[i].isInTeam ) {
					treatmentEquipment( MapDraw.m_cTank[i].getEquipment()[0], t );
					// The offset armor is set to the tool value and m_bIsShowHP is raised for each
					// tank whose isInTeam flag is set.
					MapDraw.m_cTank[i].m_nOffsetArmoring = t.getToolValue();
					MapDraw.m_cTank[i].m_bIsShowHP = true;
				}
			}
		} else if ( t.m_nTarget == Tool.TARGET_EQUIPMENT && t.m_nRange == 0 ) {
			treatmentEquipment( tank.getEquipment()[0], t );
			tank.m_nOffsetArmoring = t.getToolValue();
			tank.m_bIsShowHP = true;
		} else if ( t.m_nRange == 1 && t.m_nExtraStateType == Tool.TYPE_TREATMENT ) {
			 for ( int i = 0; i < MapDraw.m_nTeam.length; i++ ) {
	             // Only team entries whose first column is 0 are tanks; their second column
	             // indexes MapDraw.m_cTank.
	             switch( MapDraw.m_nTeam[i][0] ) {
		             case 0:
		            	 MapDraw.m_cTank[ MapDraw.m_nTeam[i][1] ].operateArmoring( t.getToolValue() );
		            	 break;
	             }
	         }
		} else if ( t.m_nExtraStateType == Tool.TYPE_TREATMENT ) {
			tank.operateArmoring( t.getToolValue() );
		} else if ( t.m_nExtraStateType != Tool.TYPE_TREATMENT ) {
			// Tank codes 1, 2 and 3 clear electric, fire and acid states; other codes change
			// nothing.
			switch ( t.m_nExtraStateType ) {
			case 1:
				tank.relieveElec();
				break;
			
			case 2:
				tank.relieveFire();
				break;
			
			case 3:
				tank.relieveAcid();
				break;
			}
		}
		
		// Whatever branch ran, the armor is capped at getAllArmor.
		if ( tank.m_nArmoring > tank.getAllArmor() ) {
			tank.m_nArmoring = tank.getAllArmor();
		}
	}
            
    //导出车辆的道具
    @Override
    public void exportCarDate( KFile file ) throws Exception {
        // This order must match importCarDate field for field; the personnel format below is
        // identical.
        file.writeInt( goodsType );
        file.writeInt( m_nId );//道具ID
        file.writeUTF( m_sName );//道具名
        file.writeInt( m_nType );// 道具类型
        file.writeInt( m_nExtraStateType );//道具的效果类型
        file.writeInt( m_nValue );//道具使用效果的数值
        file.writeInt( m_nAppearPro );//道具出现概率 
        file.writeInt( m_nTarget );//使用对象
        file.writeInt( m_nRange );//使用范围
        file.writeInt( m_nRounds );//使用回合数
        file.writeUTF( m_sInfo );//道具描述
        file.writeInt( buyMoney );//购买价格
        file.writeInt( sellMoney );//道具出售价格
        file.writeInt( m_nBuyMethod );//道具购买形式
        file.writeInt( m_nEffectID );
    }
    
    //导出人员的道具
    @Override
    public void exportPerDate( KFile file ) throws Exception {
        file.writeInt( goodsType );
        file.writeInt( m_nId );//道具ID
        file.writeUTF( m_sName );//道具名
        file.writeInt( m_nType);// 道具类型
        file.writeInt( m_nExtraStateType );//道具的效果类型
        file.writeInt( m_nValue );//道具使用效果的数值
        file.writeInt( m_nAppearPro );//道具出现概率
        file.writeInt( m_nTarget );//使用对象
        file.writeInt( m_nRange );//使用范围
        file.writeInt( m_nRounds );//使用回合数
        file.writeUTF( m_sInfo );//道具描述
        file.writeInt( buyMoney );//购买价格
        file.writeInt( sellMoney );//道具出售价格
        file.writeInt( m_nBuyMethod );//道具购买形式
        file.writeInt( m_nEffectID );
    }
    
    //计算实际道具的使用效果的值，主要是针对替代给予恢复血量的道具
    public int getToolValue() {
    	// For treatment tools with m_nValue 100, exResumePercent 20 and exResume 5, the result is
    	// 100 + 20 + 5 = 125.
    	if ( m_nType == 0 ) {
    		return ( m_nValue + m_nValue*Player.exResumePercent/100 + Player.exResume );
    	} else {
    		return m_nValue;
    	}
    }
    
    //导入车辆的道具
    @Override
    public void importCarDate( KFile file ) throws Exception {
    	goodsType = file.readInt();
        m_nId = file.readInt();//道具ID
        m_sName = file.readUTF();//道具名
        m_nType = file.readInt();// 道具类型
        m_nExtraStateType = file.readInt();//道具的效果类型
        m_nValue = file.readInt();//道具使用效果的数值
        m_nAppearPro = file.readInt();//道具出现概率
        m_nTarget = file.readInt();//使用对象
        m_nRange = file.readInt();//使用范围
        m_nRounds = file.readInt();//使用回合数
        m_sInfo = file.readUTF();//道具描述
        buyMoney = file.readInt();//购买价格
        sellMoney = file.readInt();//道具出售价格
        m_nBuyMethod = file.readInt();//道具购买形式
        m_nEffectID = file.readInt();
    }
    
    //导入人员的道具
    @Override
    public void importPerDate( KFile file ) throws Exception {
    	goodsType = file.readInt();
        m_nId = file.readInt();//道具ID
        m_sName = file.readUTF();//道具名
        m_nType = file.readInt();// 道具类型
        m_nExtraStateType = file.readInt();//道具的效果类型
        m_nValue = file.readInt();//道具使用效果的数值
        m_nAppearPro = file.readInt();//道具出现概率 
        m_nTarget = file.readInt();//使用对象
        m_nRange = file.readInt();//使用范围
        m_nRounds = file.readInt();//使用回合数
        m_sInfo = file.readUTF();//道具描述
        buyMoney = file.readInt();//购买价格
        sellMoney = file.readInt();//道具出售价格
        m_nBuyMethod = file.readInt();//道具购买形式  
        m_nEffectID = file.readInt();
    }
    
    // 初始化道具，从道具数据库读取
    public void init() {
    	// goodsType must be set before calling; 2 reads the vehicle table, 0 the personnel table,
    	// and any other value leaves the fields unchanged.
    	if ( goodsType == 2 ) {
    		initCarTool();
    	} else if ( goodsType == 0 ) {
    		initPeoTool();
    	}
    }
    
    // 使用道具时候开始成功的概率
    public int shoot() {
    	int value = getToolValue();
    	// When the random roll is at most m_nAppearPro, the extra-state code is ORed in from bit
    	// 24 upward, for example value 125 with code 2 gives 33554432 | 125 = 33554557.
    	if ( KUtils.getRandomNum( 0, 100 ) <= m_nAppearPro ) {
    		value |= ( m_nExtraStateType << 24 );
		}
    	return value;
    }
}
