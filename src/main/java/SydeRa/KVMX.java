/*
 * Runs a single shared script machine with two fixed pools, 50 loaded scripts and 100 live
 * objects, each paired with a boolean array marking used slots. createObject claims a free object
 * slot, loads or reuses the named script, and has that script build the object, which records both
 * slot indices. release later uses those indices to free the object slot and to drop the script
 * once its clone count reaches 0. run steps every live object, and callAPI routes calls to native
 * classes registered by key.
 */
package SydeRa;

import java.util.Hashtable;

public final class KVMX
{
	public static SydeRaX[] ksxArray;
	public static boolean [] scriptAliveBoolean;
	public static boolean [] scriptObjAliveBoolean;
	public static int scriptLength = 50;
	public static int scriptObjLength = 100;
	public static SydeRaObjectX[] ksxobjArray;
	static KVMX vm;
	public  Hashtable apiClassList;

	private KVMX()
	{
		// Every script slot starts as an empty SydeRaX with a null name and a false alive flag, so
		// each one counts as free.
		ksxArray = new SydeRaX[scriptLength];
		scriptAliveBoolean = new boolean[scriptLength];

		for(int i=0 ; i<scriptLength ; i++)
		{
			ksxArray[i] = new SydeRaX();
		}

		ksxobjArray = new SydeRaObjectX[scriptObjLength];
		scriptObjAliveBoolean = new boolean[scriptObjLength];
		for(int i=0 ; i<scriptObjLength ; i++)
		{
			scriptObjAliveBoolean[i] = false;
			ksxobjArray[i] = null;
		}

		this.apiClassList=new Hashtable();
	}

	/**
	 * Returns the first slot whose alive flag is false, or -1 when all are taken; with slots 0 to
	 * 2 in use it returns 3.
	 */
	public static int getCanUseScriptIndex()
	{
		int k=0;
		int j=-1;
		int i = 0;
		for(k=scriptLength;i<k;i++)
		{
			if(scriptAliveBoolean[i]==false)
			{
				j = i;
				break;
			}
			else
			{
				j = -1;
			}
		}

		return j;
	}

	public static KVMX getInstance()
	{
		if (vm == null)
		{
			vm = new KVMX();
		}

		return vm;
	}

	/**
	 * Only live slots are compared, against the "/name.s" form SydeRaX uses for imports, so "a"
	 * finds a script loaded as "/a.s".
	 */
	public static int getScriptIndex(String scriptBuffer)
	{
		int k=0;
		int j=-1;
		int i = 0;

		String ss = "/"+scriptBuffer+".s";

		for(k=scriptLength;i<k;i++)
		{
			if((scriptAliveBoolean[i]==true))
			{
				if(ksxArray[i].scriptName.equals(ss))
				{
					j = i;
					break;
				}
				else
				{
					j = -1;
				}
			}

		}
		return j;
	}

	public static boolean  haveThisScript(String name)
	{
		boolean bl = false;
		int i = 0;
        for(int j=scriptLength;i<j;i++)
		{
			if((ksxArray[i]!=null))
			{
				if( ksxArray[i].scriptName!=null)
				{
					if(ksxArray[i].scriptName.equals(name))
					{
						bl = true;
						break;
					}
				}		
			}
		}
		return bl;
	}

	/**
	 * A name that is already loaded returns its slot with its flags and clone count unchanged.
	 * Otherwise the new slot is marked alive before SydeRaX.loadScript runs, because loading
	 * imports calls this method again and would otherwise be handed the same free slot.
	 */
	public static int loadScript(String name)
	{
		int i=0;
		int j=0;
		int k = 0;
		if(haveThisScript(name))
		{
			for(j=scriptLength;i<j;i++)
			{
				if( ksxArray[i]!=null)
				{
					if(ksxArray[i].scriptName.equals(name))
					{
						return i;
					}
				}
			}
		}

		i = getCanUseScriptIndex();
		if(i == -1)
		{
			k = -1;
		}
		else
		{
			k = i;
			ksxArray[i] = new SydeRaX();
			ksxArray[i].ownIndexInKVM = i;
			scriptAliveBoolean[i]=true;
			ksxArray[i].loadScript(name);
		}
		return k;
	}

	/**
	 * With two objects from one script, the first release leaves the script loaded. The second
	 * brings the clone count to 0 and clears the script slot as well.
	 */
	private static void release(int scriptIndex, int objIndex)
	{
    	scriptObjAliveBoolean[objIndex] = false;
    	ksxobjArray[objIndex] = null;

        if(ksxArray[scriptIndex] != null)
        {
	   		ksxArray[scriptIndex].reduceCloneNum();
			if(ksxArray[scriptIndex].getCloneNum() == 0)
			{
				scriptAliveBoolean[scriptIndex] = false;
			    ksxArray[scriptIndex] = null;
			}
		}
	}

	public static void release(SydeRaObjectX ksx)
	{
    	int i = ksx.getOwnScriptIndex();
    	int j = ksx.getObjIndex();

    	release(i, j);
	}

	/**
	 * After this, the object's own script has no other users, so its clone count is reset to 1 to
	 * match.
	 */
	public static void releaseExcept(SydeRaObjectX ksx)
	{
        int a = ksxArray.length;
		for (int i=0 ; i<a ; i++)
		{
			if(ksx.getOwnScriptIndex() != i)
			{
            	scriptAliveBoolean[i] = false;
		        ksxArray[i] = null;
			}
		}

        a = ksxobjArray.length;
		for (int i=0 ; i<a ; i++)
		{
        	if(ksx.getObjIndex() != i)
			{
            	scriptObjAliveBoolean[i] = false;
		        ksxobjArray[i] = null;
			}
		}

		ksxArray[ksx.getOwnScriptIndex()].setCloneNum(1);
	}

	public void callAPI(SydeRaObjectX ksx, String className, String methodName)
	{
		INativeAPI apiClass = (INativeAPI)this.apiClassList.get(className);
		if (apiClass != null)
		{
			apiClass.callAPI(ksx, methodName);
		}
	}

	/**
	 * getObjectScript raises the script's clone count, and release lowers it again using the two
	 * indices stored here.
	 */
	public SydeRaObjectX creatObjectScript(int scriptIndex, int objIndex, INativeAPI apiClass)
	{
		scriptObjAliveBoolean[objIndex] = true;

		ksxobjArray[objIndex] = ksxArray[scriptIndex].getObjectScript(apiClass);

		ksxobjArray[objIndex].setObjIndex(objIndex);
		ksxobjArray[objIndex].setOwnScriptIndex(scriptIndex);
		return ksxobjArray[objIndex];
	}

	/**
	 * A full object pool returns null before any script is loaded. A failed load also returns null
	 * and leaves the object slot unclaimed.
	 */
	public SydeRaObjectX createObject(String scriptName, INativeAPI apiClass)
	{
		int objIndex = getCanUseObjectScriptIndex();
		if (objIndex == -1)
		{
			return null;
		}
		int scriptIndex = loadScript(scriptName);
		if (scriptIndex == -1)
		{
			return null;
		}

		return creatObjectScript(scriptIndex, objIndex, apiClass);
	}

	public void dischargeObjectScript(int scriptIndex)
	{
		ksxArray[scriptIndex].dischargeObjectScript();
	}

	public int getCanUseObjectScriptIndex()
	{
		int k=0;
		int j=-1;
		int i = 0;
		for(k=scriptObjLength;i<k;i++)
		{
			if(scriptObjAliveBoolean[i]==false)
			{
				j = i;
				break;
			}
			else
			{
				j = -1;
			}
		}

		return j;
	}

	public void quitVM()
	{
	}

	public void registerClass(INativeAPI apiClass, String key)
	{
		this.apiClassList.put(key, apiClass);
	}

	/**
	 * Each live object runs once per call, in slot order; a slot released earlier in the pass is
	 * skipped.
	 */
	public void run()
	{
		for (int i = 0; i < scriptObjLength; i++)
		{
			if ((scriptObjAliveBoolean[i] == true) && (ksxobjArray[i] != null))
			{
				ksxobjArray[i].runScript();
			}
		}
	}

	public void unregisterClass(String className)
	{
		this.apiClassList.remove(className);
	}
}
