/*
 * Holds one actor's combat stats, set from a script call, plus static tables that map database ids
 * to resource names for ordinary actors and for tank actors. A script first calls "regActorTotal"
 * or "regTkActorTotal" to size a set of tables, then calls "regActor" or "regTkActor" once per
 * slot to fill it. The static lookups scan these tables, or the soldier and tank lists held by
 * MapDraw, for the first matching dbID and return its position, or -1 if there is none.
 * "initActor" fills the instance fields and "addActor" hands the instance to GameInformation.
 */
package Actor;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;

import basic.GameInformation;
import basic.KSpriteX;

import draw.MapDraw;

/**
 * <p> Title: Actor_2.java </p>
 * <p> Description: 用于读取Actor数据并对各属性进行赋值 </p>
 */
public class Actor_2 implements INativeAPI{
	public int attack;
	public int magicAttack;
	public int defense;
	public int mp;
	public int hp;
	public int lv;
	
	public SydeRaObjectX ksox;
	public String scriptName;

	public int dbID ; // 读取
	
	public static KSpriteX spriteX[];
	public static KSpriteX deadSpriteX[];
/*一般移动的精灵名*/
	public static int regActorTotal =0;
	/**
	 * Parallel tables indexed by registration slot, so entry i of each array describes the same
	 * actor.
	 */
	public static String regActorPicName[];
	public static String regActorPicSpriteName[];
	public static String regActorBTPngName[];
	public static String regActorBTSpriteName[];
	public static String regActorPngName[];
	public static String regActorSpriteName[];
	public static int regActorDBID[];		// 从数据库里读出来的
/*TK移动的精灵名*/	
	public static int regTkActorTotal =0;
	/**
	 * Tank tables follow the same parallel-slot layout but have no picture entries.
	 */
	public static String regTkActorBTPngName[];
	public static String regTkActorBTSpriteName[];
	public static String regTkActorPngName[];
	public static String regTkActorSpriteName[];
	public static int regTkActorDBID[];		
/*名字*/	
	public String name;
	
	public void releaseScript() {}

	/**
	 * 根据dbID获取ActorIndex（图片在资源中的索引）
	 * @param dbID 从数据库读出来的
	 * @return 用于数据库相关的索引
	 */
	public static int getActorIndex(int dbID){
		// First-match linear scan, e.g. regActorDBID {10, 20, 20} with dbID 20 gives 1. The table
		// only exists after the "regActorTotal" script call, so that call must come before any
		// lookup.
		int idx = -1;
		int length = regActorDBID.length;
		for(int i=0; i<length; i++){
			if(dbID == regActorDBID[i]){
				idx = i;
				break;
			}
		}
		return idx;
	}
	
	/**
	 * 根据dbID获取就收中队员的Index（队员在链表中的位置）
	 * @param dbID 从数据库读出来的
	 * @return 用于数据库相关的索引
	 */
	public static int getActorSque(int dbID){
		int idx = -1;
		// With no soldier list this returns -1; otherwise each entry's getDBID is compared in
		// order and the first match wins.
		if(MapDraw.m_cSoldier == null){
			return -1;
		}
		int length = MapDraw.m_cSoldier.length;
		for(int i=0; i<length; i++){
			if(dbID == MapDraw.m_cSoldier[i].getDBID()){
				idx = i;
				break;
			}
		}
		return idx;
	}
	
	/**
	 * 根据坦克的dbID获取坦克链表的索引（坦克在链表中的位置）
	 * @param dbID 从数据库读出来的
	 * @return 用于数据库相关的索引
	 */
	public static int getTKIndex(int dbID){
		int idx = -1;
		// Same first-match scan on each tank's m_nDbID field; MapDraw.m_cTank must be set, because
		// here the list is read without a null check.
		int length = MapDraw.m_cTank.length;
		for(int i=0; i<length; i++){
			if(dbID == MapDraw.m_cTank[i].m_nDbID){
				idx = i;
				break;
			}
		}
		return idx;
	}
	/**
	 * 根据坦克的Index获取ActorIndex（图片在资源中的索引）
	 * @param idx 从数据库读出来的
	 * @return 用于数据库相关的索引
	 */
	public static int getTkActorIndex(int idx){
		// The argument is compared with registered tank dbIDs, so callers pass a tank dbID; the
		// result is its slot in the regTk tables or -1.
		int index = -1;	
		int length = regTkActorDBID.length;
		for(int i=0; i<length; i++){
			if(idx == regTkActorDBID[i]){
				index = i;
				break;
			}
		}
		return index;
	}
	
	public void callAPI(SydeRaObjectX vm, String methodName) {
		System.out.println("Actor callAPI :" + methodName);
		// The reads must follow the order the script pushed its arguments.
		if( methodName.equals("initActor") )
		{
			// Eight values are popped: six ints into the stats, then the name string, then dbID.
			// Reordering these lines changes which argument lands in which field.
			magicAttack	 = vm.getInt();
			defense		 = vm.getInt();	
			attack	     = vm.getInt();
			mp 			 = vm.getInt();
			hp 			 = vm.getInt();	
			lv 			 = vm.getInt();
			name 		 = vm.getString();
			dbID 		 = vm.getInt();
		}else if( methodName.equals("initKSpriteX") )
		{
		} else if (methodName.equals("addActor")) {
			GameInformation.addActor( this );
			// The printed count is GameInformation.actorVector's size right after the add.
			System.out.println("legn = " + GameInformation.actorVector.size());
		}else if (methodName.equals("appendActor")) {
		}else if (methodName.equals("regActorTotal")) {
			// All seven ordinary tables are reallocated at the new size, so earlier registrations
			// are dropped; a total of 0 leaves empty tables, and every getActorIndex call then
			// returns -1.
			regActorTotal			= vm.getInt();
			regActorSpriteName		= null;			
			regActorPngName			= null;		
			regActorDBID			= null;
			regActorBTSpriteName	= null;
			regActorBTPngName		= null;
			regActorPicSpriteName	= null;		
			regActorPicName			= null;		
			regActorSpriteName		= new String[regActorTotal];			
			regActorPngName			= new String[regActorTotal];		
			regActorDBID			= new int[regActorTotal];
			regActorBTSpriteName	= new String[regActorTotal];
			regActorBTPngName		= new String[regActorTotal];
			regActorPicSpriteName	= new String[regActorTotal];		
			regActorPicName			= new String[regActorTotal];
		}else if (methodName.equals("regActor")) { 
			// The slot index is read first and must lie in 0..regActorTotal-1. The six names
			// follow in the order assigned below, and the dbID comes last.
			int index				= vm.getInt();
			regActorPicName[index]			= vm.getString();
			regActorPicSpriteName[index]	= vm.getString();
			regActorBTPngName[index]		= vm.getString();
			regActorBTSpriteName[index]		= vm.getString();
			regActorPngName[index]			= vm.getString();
			regActorSpriteName[index]		= vm.getString();
			regActorDBID[index]				= vm.getInt();
		}else if (methodName.equals("regTkActorTotal")) {
			// Reallocates the five tank tables, discarding any earlier tank registrations.
			regTkActorTotal			= vm.getInt();
			regTkActorSpriteName	= null;			
			regTkActorPngName		= null;		
			regTkActorDBID			= null;
			regTkActorBTSpriteName	= null;
			regTkActorBTPngName		= null;
			regTkActorSpriteName	= new String[regTkActorTotal];			
			regTkActorPngName		= new String[regTkActorTotal];		
			regTkActorDBID			= new int[regTkActorTotal];
			regTkActorBTSpriteName	= new String[regTkActorTotal];
			regTkActorBTPngName		= new String[regTkActorTotal];
		}else if (methodName.equals("regTkActor")) { 
			// Slot index first, then four names, then the dbID, matching the order of the script's
			// arguments.
			int index				= vm.getInt();
			regTkActorBTPngName[index]			= vm.getString();
			regTkActorBTSpriteName[index]		= vm.getString();
			regTkActorPngName[index]			= vm.getString();
			regTkActorSpriteName[index]			= vm.getString();
			regTkActorDBID[index]				= vm.getInt();
		}
	}
	
	public void runMethods(String methodName) {
		// ksox is used without a check, so setSydeRaObjectX must bind it before this is called.
		ksox.runMethods(methodName);
	}

	public void setSydeRaObjectX(SydeRaObjectX ksox) {
		this.ksox = ksox;
	}	
}
