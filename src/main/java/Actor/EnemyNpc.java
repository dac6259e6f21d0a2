/*
 * An enemy that runs a three-state machine each tick once the map is active and a player exists.
 * In judge state it steps one tile toward a grounded player within two tiles, and otherwise tries
 * a random step kept near its original tile. In move state it slides its pixel position to the
 * target and returns to judge on arrival. Coming within 12 pixels of a grounded player saves map
 * state, runs the script's "touch" method and starts revive state, in which the enemy is hidden
 * for REVIVE_TIME ticks and then placed back on its original tile.
 */
package Actor;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;

import basic.KDebug;
import basic.KSpriteX;
import basic.KUtils;
import basic.Resource;

import draw.MapDraw;

import javax.microedition.lcdui.Graphics;

/**
 * <p> Title: EnemyNpc.java </p>
 * <p> Description: 敌人类实现了相关的接口。并且要注意NPC类中定义了的一些相关变量和属性
 *     敌人Id通过setId或KS传递过来的参数进行赋值
 * </p>
 */
public class EnemyNpc extends NPC implements INativeAPI {
	/**
	 * 关于state的说明：方便以后阅读
	 * @param 敌人的运动状态
	 */
	public static final int STATE_JUDGE = 0;
	public static final int STATE_MOVE = 1;
	public static final int STATE_REVIVE = 2;
	/**
	 * Holds one STATE_* value; the constructor starts it at STATE_JUDGE.
	 */
	private int stateNow;

	/**
	 * Half-size in tiles of the box around the original tile that random steps keep to; with 1 the
	 * enemy wanders a 3x3 block.
	 */
	public static final int MOVE_SCOPE_X = 1;
	public static final int MOVE_SCOPE_Y = 1;
	
	public int originalX;
	public int originalY;
	private int targetX;
	private int targetY;

	/**
	 * Thousandths of a pixel per tick; moveLogic divides by 1000, so 3000 moves 3 pixels a tick
	 * and 6000 moves 6.
	 */
	private int speedX = 3000;
	private int speedY = 3000;
	
	private int targetMapArrayX;
	private int targetMapArrayY;

	/**
	 * This private field hides NPC.ksox; runMethod and setSydeRaObjectX here use it, while the
	 * inherited logic and setKsoxWait use NPC's field.
	 */
	private SydeRaObjectX ksox;
	
	/**
	 * 相关的常量和属性
	 */
	public static final int TOUCH_SCOPE_X = 2;
	public static final int TOUCH_SCOPE_Y = 2;
	/**
	 * Counted in logic ticks; each reviveLogic call takes off one.
	 */
	public static final int REVIVE_TIME = 200;//复活时间
	private int ownId;
	
	public int reviveCount;
	
	public static boolean run = true;

	/**
	 * 实现INativeAPI的接口，处理脚本的调用
	 */
	public void callAPI(SydeRaObjectX vm, String methodName) {
		System.out.println("EnemyNpc callApi:" + methodName);
		if (methodName.equals("getId")) {
			// Passes this enemy's id back to the script as the call's return value.
			vm.setRetVal(ownId);
		} else if (methodName.equals("addToMap")) {
			System.out.println("addto enemy");
			MapDraw.addEnemy(this);
		} else if (methodName.equals("initKSpriteX")) {
			// The sheet name is popped first, yet it is passed as the second argument of
			// getKSpriteX.
			String sheetName = vm.getString();
			KSpriteX kspriteX = Resource.getKSpriteX(vm.getString(), sheetName);
			setKSpriteX(kspriteX);
		}
	}
	/**
	 * 实现Actor的接口，获得参数的Id
	 */
	public int getId() {
		return ownId;
	}

	/**
	 * 对Id进行赋值
	 * @param ownId 
	 */
	public void setId(int ownId) {
		this.ownId = ownId;
	}
	
	/**
	 * 对于map的坐标的字段进行赋值
	 * @param x
	 * @param y
	 */
	public void setMapArraySite(int x, int y) {
		// NPC's version also recomputes the pixel position from the tile.
		super.setMapArraySite(x, y);
	}	
	/**
	 * 调用KS的相关方法
	 * @param methodName KS的方法名
	 */
	public void runMethod(String methodName) {
		if(ksox != null)
			ksox.runMethods(methodName);
	}
	
	/**
	 * 绑定协程虚拟机
	 * @param ksox
	 */
	public void setSydeRaObjectX(SydeRaObjectX ksox) {
		this.ksox = ksox;
	}

	/*关于初始化的默认值*/
	public EnemyNpc() {
		super();
		stateNow = STATE_JUDGE;
		reviveCount = 0;
	}
	
	/**
	 * 对自身坐标进行赋值
	 * @param x
	 * @param y
	 */
	public void setOriginalSite(int x, int y) {
		this.originalX = x;
		this.originalY = y;
	}
	
	/**
	 * 实现复活函数的调用
	 */
	public void toRevive() {
		reviveCount = REVIVE_TIME;
		stateNow = STATE_REVIVE;
	}
	 /**
	  * 认为敌人可以移动函数
	  * @param x 下一个点的X坐标
	  * @param y 下一个点的Y坐标
	  * @return 是否可以移动
	  */
    public boolean canMove(int x,int y){
    	// True only if MapDraw allows the tile and the tile lies within MOVE_SCOPE of the original
    	// tile on both axes, e.g. origin (5,5) accepts x from 4 to 6.
    	return (MapDraw.isCanMove(x,y)&&x<=(originalX+MOVE_SCOPE_X)&&x>=(originalX-MOVE_SCOPE_X)
    			&&y<=(originalY+MOVE_SCOPE_Y)&&y>=(originalY-MOVE_SCOPE_Y));
    }
    
    /**
     * 逻辑处理函数
     */
	public void logic() {

		// The base logic advances the sprite animation before the state step runs.
		super.logic();
		switch (stateNow) {
		case STATE_JUDGE:
			judgeLogic();
			break;
		case STATE_MOVE:
			moveLogic();
			break;
		case STATE_REVIVE:
			reviveLogic();
			break;
		}
	}
	
	/**
	 * 仅在驻守状态下，即没有对玩家进行碰撞处理，
	 * 处理相关的逻辑。
	 * 根据上下左右的情况进行调整和处理
	 */
	public void judgeLogic() {
		// Nothing happens while MapDraw.stateNow is 0 or no player exists.
		if(MapDraw.stateNow != 0 && MapDraw.player != null){
			
			/**玩家在追踪范围内且未飞行时，向玩家靠近*/
			if(Math.abs(mapArrayX - MapDraw.player.mapArrayX) <= TOUCH_SCOPE_X && Math.abs(mapArrayY - MapDraw.player.mapArrayY) <= TOUCH_SCOPE_Y
				&&MapDraw.player.flyState == 0)
			{
				int x = mapArrayX;
				int y = mapArrayY;
				int action = getAction();
					
				// Each axis is adjusted separately, so the chase can step diagonally; when both
				// axes differ the vertical action wins, e.g. a player to the lower right gives
				// x+1, y+1 and ACTION_WALK_DOWN.
				if(mapArrayX<MapDraw.player.mapArrayX){
					x++;
					action = NPC.ACTION_WALK_RIGHT;
				}else if(mapArrayX>MapDraw.player.mapArrayX){
					x--;
					action = NPC.ACTION_WALK_LEFT;
				}
				if(mapArrayY<MapDraw.player.mapArrayY){
					y++;
					action = NPC.ACTION_WALK_DOWN;
				}else if(mapArrayY>MapDraw.player.mapArrayY){
					y--;
					action = NPC.ACTION_WALK_UP;
				}

				// Chasing checks only MapDraw.isCanMove and not canMove, so a chase may leave the
				// wander box.
				if(MapDraw.isCanMove(x,y) 
						) {
					setAction(action);
					setSpeed(6000, 6000);
					setMapTarget(x, y);
					// The pixel target is the tile's bottom centre, e.g. tile (3,4) gives
					// (84,120).
					setTarget(x*24 + 12, (y+1)*24);
					stateNow = STATE_MOVE;
				}
			}else{				
				// The drawn value is both the step direction and the ACTION_WALK_* code: 4 down, 5
				// left, 6 up, 7 right. Any other value is logged and leaves x and y at 0.
				int dir1 = KUtils.getRandomNum(4,7);
				int x = 0;
				int y = 0;
				switch (dir1) {
				case 4:
					x = mapArrayX;
					y = mapArrayY + 1;
					break;
				case 5:
					x = mapArrayX - 1;
					y = mapArrayY;
					break;
				case 6:
					x = mapArrayX;
					y = mapArrayY - 1;
					break;
				case 7:
					x = mapArrayX + 1;
					y = mapArrayY;
					break;
				default:	
					KDebug.printf("enemy judgelogic dir wrong:" + dir1);
					break;
				}
				if(canMove(x,y)) {
					setAction(dir1);
					setSpeed(3000, 3000);	
					setMapTarget(x, y);
					setTarget(x*24 + 12, (y+1)*24);
					stateNow = STATE_MOVE;
				}
			}
			
		}
	}
	
	/**
	 * 仅在有位移时，对敌人和玩家的碰撞进行处理
	 */
	public void moveLogic() {
		
		if(MapDraw.stateNow != 0 && MapDraw.player != null){
			
			// Each axis moves speed/1000 pixels and is clamped so it never passes the target, e.g.
			// siteX 80 heading for 84 at speed 6000 stops at 84, not 86.
			if (siteX<targetX)
				siteX = Math.min(siteX+speedX/1000, targetX);
			else if (siteX>targetX)
				siteX = Math.max(siteX-speedX/1000, targetX);
			if (siteY<targetY)
				siteY = Math.min(targetY, siteY+speedY/1000);
			else if (siteY>targetY)
				siteY = Math.max(targetY, siteY-speedY/1000);
			
			// The tile coordinates change only on arrival, so during a move mapArrayX and
			// mapArrayY still name the starting tile.
			if(siteX==targetX && siteY==targetY){
				setMapArraySite(targetMapArrayX, targetMapArrayY);
				stateNow = STATE_JUDGE;
			}
			
			// The touch test runs on every moving tick, using a box of 12 pixels on each axis,
			// about half a tile.
			if(Math.abs(siteX - MapDraw.player.getSiteX()) <= 12 
					&& Math.abs(siteY - MapDraw.player.getSiteY()) <= 12
					&&MapDraw.player.flyState == 0
				){
				MapDraw.saveState();
				
				toRevive();
				runMethod("touch");
			}
			
		}
	}
	
	/**
	 * 复活等待期间不绘制
	 */
	public void paint(Graphics g, int cameraX, int cameraY) {
		// The empty statement makes revive state skip painting entirely.
		if(stateNow==STATE_REVIVE);
		else super.paint(g, cameraX, cameraY);
	}
	
	/**
	 * 处理移动时，具体显示移动的格式的函数
	 * @param targetX 移动到X的点
	 * @param targetY	//Y
	 */
	public void setTarget(int targetX, int targetY) {
		this.targetX = targetX;
		this.targetY = targetY;
	}

	/**
	 * 实现对速度的设置
	 * @param speedX
	 * @param speedY
	 */
	public void setSpeed(int speedX, int speedY) {
		this.speedX = speedX;
		this.speedY = speedY;
	}
	
	/**
	 * 对自身移动目标的判断
	 */
	public void setMapTarget(int x, int y) {
		 this.targetMapArrayX = x ;
		 this.targetMapArrayY = y ;
	}
	
	/**
	 * 关于复活逻辑的处理
	 */
	public void reviveLogic(){
		// From REVIVE_TIME 200, the count reaches 0 on the 200th reviveLogic call, which is the
		// first one below 1, and the enemy reappears.
		reviveCount--;
		if(reviveCount<1){
			
			stateNow = STATE_JUDGE;
			setMapArraySite(originalX, originalY);
			setSite(originalX*24 + 12, (originalY+1)*24);

		}
	}
	
	/**
	 * 函数存储对空脚本的处理
	 */
	public void releaseScript() {}
}
