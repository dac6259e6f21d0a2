/*
 * Holds global game state in static fields: registered actors, 200 box-opened flags and 400
 * short-valued labels, with accessors that log and fall back when an index is past the end.
 * exportData and importData serialize isCanFly, labels and box flags in one fixed order, and
 * callAPI exposes box and label queries to scripts by event name.
 */
package basic;

import Actor.Actor_2;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;

import java.util.Vector;

/**
 * @concept 游戏基本信息类，供引擎和游戏主类使用
 */
public class GameInformation implements INativeAPI{
	public static boolean isCanFly = false;
	public static Vector actorVector = new Vector();

	// 宝箱状态
	private static boolean[] boxLabel = new boolean[200];
	// 游戏信息存储
	private static short[] label = new short[400];

	/**
	 * Instance method that resets the shared static arrays to fresh all-false and all-zero tables
	 * of the default sizes; isCanFly and the actor list are left as they are.
	 */
	public void release() {
		boxLabel = null;
		boxLabel = new boolean[200];
		label = null;
		label = new short[400];
	}

	public void releaseScript(){

	}

	/**
	 * Writes isCanFly, then the label count and each label as an int, then the box count and each
	 * flag; importData must read in exactly this order.
	 */
	public static void exportData(KFile file) throws Exception {
		file.writeBoolean(isCanFly);
		file.writeInt(label.length);
		for (int i = 0; i < label.length; i++) {
			file.writeInt(label[i]);
		}

		file.writeInt(boxLabel.length);
		for (int i = 0; i < boxLabel.length; i++) {
			file.writeBoolean(boxLabel[i]);
		}
	}

	public static void importData(KFile file) throws Exception {
		isCanFly = file.readBoolean();
		int size = file.readInt();
		// Arrays are rebuilt at the stored sizes, so a save with other lengths changes the bounds
		// every later accessor checks against.
		label = new short[size];
		for (int i = 0; i < size; i++) {
			label[i] = (short)file.readInt();
		}

		size = file.readInt();
		boxLabel = new boolean[size];
		for (int i = 0; i < size; i++) {
			boxLabel[i] = file.readBoolean();
		}
	}

	/**
	 * 根据数字索引查找指定的人物
	 *
	 * @param index 角色的编号即在其加入的顺序
	 * @return Actor_2 对应的角色，索引越界时为null
	 */
	public static Actor_2 getActor(int index) {
		int size = actorVector.size();
		if (index < 0 || index > size - 1) {
			KDebug.printf("getActor \u53c2\u6570\u9519\u8bef:" + index);
			return null;
		}

		return (Actor_2) actorVector.elementAt(index);
	}

	public static void addActor(String scriptName){
		Actor_2 b = new Actor_2();
		b.scriptName = scriptName;
		// The actor is built and its script's main is run, but it is not put into actorVector
		// here.
		b.setSydeRaObjectX(Resource.getKSOX("" + scriptName, b));
		b.runMethods("main");
	}

	/**
	 * 提供给外部增加人物
	 *
	 * @param	b 是一个人物将要加入的目标角色
	 * */
	public static void addActor(Actor_2 b) {
		//把角色保存在一个vector里面
		System.out.println("begin addActor====");
		// Duplicates are detected by reference identity, not by name, so two distinct objects with
		// the same name are both kept.
		if (isHaveThisActor(b) == true){
			KDebug.printf("\u91cd\u590d\u6dfb\u52a0\u89d2\u8272:" + b.name);
			return;
		}
		actorVector.addElement(b);
		System.out.println("end addActor====");
	}
	
	/**
	 * 根据人物名字移除人物
	 */
	public static void removeActor(String name) {
		// Scans from the end and removes only the first actor found with that name; if none
		// matches it logs instead.
		for (int i = actorVector.size() - 1; i >= 0; i--) {
			Actor_2 t = (Actor_2) actorVector.elementAt(i);
			if(t.name.equals(name)){
				actorVector.removeElement(t);
				return;
			}
		}

		KDebug.printf("removeActor \u89d2\u8272\u4e0d\u5b58\u5728" + name);
	}

	/**
	 * 移除所有角色
	 */
	public static void removeAllActor() {
		actorVector.removeAllElements();
	}

	/**
	 * 判断人物是否已经在列表中
	 *
	 * @description 每个人物都有自己的独特的名字，所以名字没有相同的情况
	 */
	private static boolean isHaveThisActor(Actor_2 t) {
		for (int i = actorVector.size() - 1; i >= 0; i--) {
			Actor_2 actor = (Actor_2) actorVector.elementAt(i);
			if(actor == t){
				return true;
			}
		}

		return false;
	}
            
	// 打开箱子
	public static void openBox(int index) {
		if (index >= boxLabel.length) {
			KDebug.printf("openBox wrong:" + index + " >=" + boxLabel.length);
			return;
		}
		
		boxLabel[index] = true;
	}

	// 关闭箱子
	public static void closeBox(int index) {
		if (index >= boxLabel.length) {
			KDebug.printf("openBox wrong:" + index + " >=" + boxLabel.length);
			return;
		}

		boxLabel[index] = false;
	}

	// 获得箱子的标志
	public static boolean getBoxLabel(int index) {
		if (index >= boxLabel.length) {
			KDebug.printf("getBoxLabel wrong:" + index + " >=" + boxLabel.length);
			return false;
		}

		return boxLabel[index];
	}
	
	public static void setLabel(int index, int label_value) {
		if (index >= label.length) {
			KDebug.printf("setLabel wrong:" + index + " >=" + label.length);
			return;
		}
		
		// The value is narrowed to 16 bits; e.g. 70000 is stored as 4464.
		label[index] = (short)label_value;
	}

	public static int getLabel(int index) {
		if (index >= label.length) {
			KDebug.printf("getLabel wrong:" + index + " >=" + label.length);
			return -1;
		}

		return label[index];
	}

	/*(non-Javadoc)
	 * @see SydeRa.INativeAPI#callAPI(SydeRa.SydeRaObjectX, java.lang.String)
	 */
	public void callAPI(SydeRaObjectX script, String eventName) {
		System.out.println("event callApi:" + eventName);
		// Returns true when the box has not been opened; an index past the end returns false after
		// logging.
		if (eventName.equals("isBoxClose")) {
			int index = script.getInt();
			if (index > boxLabel.length - 1) {
				script.setRetVal(false);
				KDebug.printf("\u5b9d\u7bb1\u7684\u7d22\u5f15\u8303\u56f4\u8d85\u51fa\u754c\u9650\u4e86:" + index + "\u6700\u5927\u5bb9\u79ef:" + boxLabel.length);
			} else {
				script.setRetVal(!getBoxLabel(index));
			}
		} else if (eventName.equals("getLabel")) {
			int index = script.getInt();
			
			script.setRetVal(getLabel(index));
			System.out.println("getLabel = " + index + " -> " + getLabel(index));
		} else if (eventName.equals("setLabel")) {
			// The script must supply the value before the index, because they are read in that
			// order.
			int v = script.getInt();
			int index = script.getInt();
			
			setLabel(index, v);
			System.out.println("setLabel = " + index + " -> " + v);
		}
	}
}
