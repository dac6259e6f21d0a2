/*
 * Holds one map event, an ID, a map position and a script path, and reads the whole event list
 * from a stream.
 */
package KBG;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;

import basic.KUtils;

import java.io.IOException;
import java.io.InputStream;

public class KEvent implements INativeAPI{

	private static final int ID_EVENT = 0x42455645;
	private static final int VERSION_EVENT  = 1;
	int ID;
	int x, y;
	String  script;
	public SydeRaObjectX  ksox;
	public KEvent(int ID, int x, int y, String script)
	{
		this.ID = ID;
		this.x = x;
		this.y = y;
		this.script = script;
	}
	
	/**
	 * Stream layout: a count word, then for each event ID, x and y words and a Unicode string;
	 * each script name is prefixed with KBGX.getDir(). Returns null for a null stream or on
	 * IOException, so callers must check.
	 */
	public static KEvent[] loadEvent(InputStream is)
	{
		if(is == null) return null;	

		try{		
			int event_num = KUtils.readWord(is,1);
			
					KEvent[] kevents = new KEvent[event_num];
						for(int i = 0 ; i < event_num ; i++)
						{
							int ID = KUtils.readWord(is,1);
							int x  = KUtils.readWord(is,1);
							int y  = KUtils.readWord(is,1);
							String script = KUtils.readString(is,KUtils.STRING_FORMAT_UNICODE);
							script = KBGX.getDir() + script;
							kevents[i] = new KEvent(ID,x,y,script);
						}		
					return kevents;	
			
		}catch(IOException ex){ex.printStackTrace();}
		return null;
	}
	
	public void callAPI(SydeRaObjectX ksox, String interfaceName) {
		
	}

	
	public void releaseScript(){
		
	}
	
	public int getID()
	{
		return ID;
	}
	
	public String getScript()
	{
		return script;
	}
	
	public int getX()
	{
		return x;
	}
	
	public int getY()
	{
		return y;
	}
}
