package Actor;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;

import basic.KSpriteX;
import basic.Resource;

import draw.MapDraw;

/**
 * <p> Title: Box.java </p>
 * <p> Description: 箱子类，用于处理处理打开和关闭的逻辑 </p>
 */
public class Box extends NPC implements INativeAPI
{
	/**
	 * 箱子打开时的状态
	 */
	public static final int BOX_OPENED = 1;
	
	/**
	 * 箱子关闭时的状态
	 */
	public static final int BOX_ACTION_CLOSE = 0;
	
	/**
	 * id 和 脚本名
	 */
	private int ownId;
	private String scriptName;
	
	/**
	 * Funtion: Box的构造函数，对id进行初始化
	 * @param id Box的Id
	 */
	public Box(int id)
	{
		ownId = id;
	}
	
	/**
	 * Functin: 实现了INativateAPI的接口，用于协程和JAVA之间的相互调用。
	 * 注意initKSpriteX和openRock 中的异同~~~
	 */
	public void callAPI(SydeRaObjectX vm, String methodName)
	{
		System.out.println( "Box callApi:" + methodName );
		if( methodName.equals("initKSpriteX") )
		{
			// The sheet name is popped first, then the second string becomes getKSpriteX's first
			// argument.
			String sheetName = vm.getString();
			KSpriteX kspriteX = Resource.getKSpriteX( vm.getString(), sheetName );
			setKSpriteX(kspriteX);
			// A parent script that waits for this box resumes once the sprite exists. The field is
			// cleared so it resumes only once.
			if( tempKsox != null )
			{
				tempKsox.setWait(true);
				tempKsox = null;			
			}
			// setAction reads spriteX, so the sprite must be set first.
			setAction( BOX_ACTION_CLOSE );
			MapDraw.addBox( this );
		}else if( methodName.equals("openRock") )
		{
			// Reads a boolean from the script to decide whether script execution pauses until the
			// open animation ends.
			setKsoxWait(vm);
			setAction(BOX_OPENED);
		}
	}
	
	/**
	 * Funtion: 返回箱子自身保存的Id
	 * @return 箱子的Id
	 */
	public int getId()
	{
		return ownId;
		
	}

	/**
	 * Function:得到箱子的脚本的名字，由setScriptName赋值
	 * @return 脚本名字
	 */
	public String getScriptName()
	{
		return scriptName;
	}

	/**
	 * Function：对脚本的名字进行一次赋值
	 * @param scriptName
	 */
	public void setScriptName(String scriptName)
	{
		this.scriptName = scriptName;
	}
}
