/*
 * Base class for map characters: it keeps a tile position with a matching pixel position, the
 * current action, a sprite and two script objects. logic advances the sprite each tick. After
 * setKsoxWait sets isWait, the sprite stops at its last frame and both scripts get setWait(true)
 * once, so a script can wait for an animation to end. exportData and importData write and read the
 * same seven fields in the same order, so a saved record has to be read back in that order.
 */
package Actor;

import SydeRa.SydeRaObjectX;

import basic.KFile;
import basic.KSpriteX;

import javax.microedition.lcdui.Graphics;

/**
 * NPC
 * <li>提供所有NPC的基本属性，如地图坐标,屏幕像素坐标、朝向等</li>
 * <li>所有NPC有实现了自己的AI逻辑和DATA的NPC继承此类完成基本实现</li>
 *
 */

public abstract class NPC {
	/**
	 * Actions 0-3 stand and 4-7 walk, each in the order down, left, up, right, so action % 4 is
	 * the facing that getPosition returns.
	 */
	public static final int ACTION_STAND_DOWN = 0;
	public static final int ACTION_STAND_LEFT = 1;
	public static final int ACTION_STAND_UP = 2;
	public static final int ACTION_STAND_RIGHT = 3;
	public static final int ACTION_WALK_DOWN = 4;
	public static final int ACTION_WALK_LEFT = 5;
	public static final int ACTION_WALK_UP = 6;
	public static final int ACTION_WALK_RIGHT = 7;
	
	public String ksoxPath;
	public int ownId;
	
	public KSpriteX spriteX;
	private int actionIndex;
	
	public SydeRaObjectX ksox;
	/**
	 * Second script object, set by setSuperSydeRaObjectX and sent setWait calls alongside ksox.
	 */
	public SydeRaObjectX tempKsox;
	
	public short offsetY;
	public short offsetX;
	
	/**
	 * setMapArraySite copies the tile coordinates into these as shorts.
	 */
	public short rectX;
	public short rectY;
	
	protected int siteX;
	protected int siteY;
	protected int mapArrayX;
	protected int mapArrayY;
	
	/**
	 * Counts ticks spent on the last frame while waiting; setKsoxWait resets it to 0.
	 */
	protected int count;
	
	public String m_sMapName;
	public SydeRaObjectX objTemp;
	
	public SydeRaObjectX routeWaitKsox;
	public boolean isWait = false;
    public boolean isPass=false;
    public boolean isShow=true;
	/**
	 * 默认构造函数
	 */
	public NPC() {
	}
	
	/**
	 * 将NPC信息输出到文件
	 * @param file 文件操作句柄
	 * @throws Exception
	 */
    public void exportData(KFile file)
    throws Exception
    {
    	// The field order here must match importData exactly.
    	file.writeUTF( m_sMapName );
    	file.writeInt( siteX );
    	file.writeInt( siteY );
    	file.writeInt( mapArrayX );
    	file.writeInt( mapArrayY );
    	file.writeInt( actionIndex );
    	file.writeBoolean( isShow );
    	System.out.println("is Show ="+isShow);
    }
	
	/**
	 * 获得Action的对应的整形值
	 * @return
	 */
	public int getAction(){
		return actionIndex;
	}
	
	/**
	 * 获得id
	 * @return
	 */
	public int getId() {
		return ownId;
	}
	
	/**
	 * 获得图层句柄
	 * @return
	 */
	public KSpriteX getKSpriteX() {
		return spriteX;
	}
	
	/**
	 * 获得地图数组坐标X
	 * @return
	 */
	public int getMapArrayX() {
		return mapArrayX;
	}

	/**
	 * 获得地图数组坐标Y
	 * @return
	 */
	public int getMapArrayY() {
		return mapArrayY;
	}
	
	/**
	 * 根据朝向获得NPC朝向整形值
	 * @return
	 */
	public byte getPosition() {
		// Gives 0 down, 1 left, 2 up or 3 right, and -1 for an action outside 0-7.
		int action = -1;
		
		switch (getAction()) {
		case ACTION_STAND_LEFT:
		case ACTION_WALK_LEFT:
			action = 1;
			break;
		case ACTION_STAND_RIGHT:
		case ACTION_WALK_RIGHT:
			action = 3;
			break;
		case ACTION_STAND_UP:
		case ACTION_WALK_UP:
			action = 2;
			break;
		case ACTION_STAND_DOWN:
		case ACTION_WALK_DOWN:
			action = 0;
			break;
		}
		
		return (byte)action;
	}
	
	/**
	 * 获取像素坐标X
	 * @return
	 */
	public int getSiteX() {
		return siteX;
	}
	
	/**
	 * 获取像素坐标Y
	 * @return
	 */
	public int getSiteY() {
		return siteY;
	}
	
	/**
	 * 从文件读取相应的NPC文件
	 * @param file 文件句柄
	 * @throws Exception 
	 */
    public void importData(KFile file)
    throws Exception
    {
    	// Reads in exportData's order; only actionIndex is restored, and the sprite's own action
    	// is left as it was.
    	this.m_sMapName	= file.readUTF();
    	this.siteX 		= file.readInt();
    	this.siteY 		= file.readInt();
    	this.mapArrayX 	= file.readInt();
    	this.mapArrayY 	= file.readInt();
    	this.actionIndex= file.readInt();
    	isShow= file.readBoolean();
    }
	
	/**
	 * NPC的默认逻辑函数
	 */
	public void logic() {
		if (spriteX != null && isShow) {
			// In wait mode the first tick on the last frame (count 1) releases ksox and tempKsox,
			// and later ticks only return, so each setKsoxWait releases the scripts once.
			if (isWait) {
				if (spriteX.getFrame() >= spriteX.getSequenceLength() - 1) {
					count++;
					if (count <= 1) {
						if (ksox != null)
							ksox.setWait(true);
						if(tempKsox!=null){
							tempKsox.setWait(true);
						}
					}
					return;
				}
				spriteX.update();
			}else{
				spriteX.update();
			}
		}
	}
	
	/**
	 * 在指定的原点绘制向素字符
	 * @param g
	 * @param offsetX
	 * @param offsetY
	 */
	public void paint(Graphics g, int offsetX, int offsetY){
		if(spriteX != null && isShow){
			spriteX.paint(g, offsetX, offsetY);
		}
	}
	
	/**
	 * 运行相应名字的协程
	 * @param methodName 协程名
	 */
	public void runMethod(String methodName){
		if(ksox != null)
			ksox.runMethods(methodName);
	}
	
	/**
	 * 帧动作设置
	 * @param action 帧动画号
	 */
	public void setAction(int action){
		// spriteX must be set first. Actions beyond the sprite's action count and repeats of the
		// current action are ignored, so the running animation does not restart and actionIndex
		// stays unchanged.
		if (action >= spriteX.getActionCount() || spriteX.getAction() == action) return;
		spriteX.setAction(action);
		this.actionIndex = action;
	}
	
	/**
	 * 将协程虚拟机绑定到NPC
	 * @param ksox 协程虚拟机
	 * @param ksoxPath 协程脚本名
	 */
	public void setSydeRaObjectX(SydeRaObjectX ksox, String ksoxPath){
		this.ksox = ksox;
		this.ksoxPath=ksoxPath;
	}
	
	/**
	 * 设置图层句柄
	 * @param spriteX　图层句柄
	 */
	public void setKSpriteX(KSpriteX spriteX){
		this.spriteX = spriteX;
	}
	
	/**
	 * 暂停或启动相应的协程
	 * @param vm 协程虚拟机
	 */
	public void setKsoxWait(SydeRaObjectX vm) {
		// Pops a boolean from the script, and both script objects get setWait with its opposite
		// now; logic later calls setWait(true) once the animation ends.
		isWait = vm.getBoolean();
		if( ksox != null )
			ksox.setWait(!isWait);
		if(tempKsox != null){
			tempKsox.setWait( isWait ? false : true );
		}
		
		count = 0;
	}
	
	/**
	 * 设置地图数组坐标，同时计算像素坐标
	 * @param x　地图数据X坐标
	 * @param y	地图数据Y坐标
	 */
	public void setMapArraySite(int x, int y) {
		mapArrayX = x;
		mapArrayY = y;
		
		rectX = (short)x;
		rectY = (short)y;

		// Tile to pixel at the bottom centre of a 24-pixel tile, e.g. tile (2,0) gives (60,24).
		siteX = mapArrayX * 24 + 12;
		siteY = (mapArrayY+1) * 24;
	}
	
	/**
	 * 设置像素坐标
	 * @param x　像素坐标X
	 * @param y 像素坐标Y
	 */
	public void setSite(int x, int y) {
		this.siteX = x;
		this.siteY = y;
	}
	
	/**
	 * 设置NPC的父虚拟机
	 * @param ksox
	 */
	public void setSuperSydeRaObjectX(SydeRaObjectX ksox){
		this.tempKsox = ksox;
	}
}
