/*
 * Parses one compiled script into in-memory tables: imported script names, exported identifiers
 * with their indices, the global identifier count, exported method names, a string table, and each
 * method's stack size and bytecode blocks. Both loaders read the same layout, from a resource
 * package by default (while isLoadrc is true) or from a plain resource stream. Afterwards each
 * loader loads every import through KVMX.loadScript, which can call back into this class. cloneNum
 * counts the objects made by getObjectScript and is lowered as they are released.
 */
package SydeRa;

import basic.KDebug;
import basic.KUtils;
import basic.Resource;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class SydeRaX
{
	public class Param extends KSVariable
	{
		
	}
	/**
	 * Pairs an exported identifier's name with the index read for it from the script;
	 * getExportIdentIndex returns that index, not the array position.
	 */
	public class ExportIdent
	{
		public String ownName;
		public int ownIndex;
	}
	private static KResPackage pack; 
	/**
	 * Static, so it picks the loader for every instance at once.
	 */
	public static boolean isLoadrc = true;
	/**
	 * Number of live objects built from this script; it starts at 0 and only getObjectScript
	 * raises it.
	 */
	private int cloneNum;
	public String scriptName;
	private DataInputStream dis;
	/**
	 * Holds one fresh KSVariable per exported identifier, in the same order as exportIdentMessage.
	 */
	public KSVariable[] exportIdent;
	public ExportIdent[] exportIdentMessage;
	public KSMethods[] methodsArray;
	public String[] exportMethodsName;
	public String[] stringList;
	public int globalIdentSize;
	public String[] importClassName;
	/**
	 * The slot in KVMX.ksxArray, set by KVMX.loadScript before loading and copied into each object
	 * as ownScriptIndex.
	 */
	public int ownIndexInKVM;
	private InputStream fileIn;
	private static Hashtable packRes = new Hashtable();

	public SydeRaX()
	{
		this.cloneNum = 0;
	}

	/**
	 * Lowers the count just as reduceCloneNum does, but KVMX.dischargeObjectScript calls it
	 * without freeing the slot at 0.
	 */
	public void dischargeObjectScript()
	{
		this.cloneNum -= 1;
	}

	public int getCloneNum()
	{
		return this.cloneNum;
	}

	/**
	 * Returns the stored ownIndex of the first export with this name, or -1; an entry ("hp", 4) at
	 * position 0 yields 4.
	 */
	public int getExportIdentIndex(String name)
	{
		int k=0;
		int j=-1;
		k = this.exportIdentMessage.length;

		for (int i = 0; i < k; i++)
			if (this.exportIdentMessage[i].ownName.equals(name))
			{
				j = this.exportIdentMessage[i].ownIndex;
				break;
			} else {
				j = -1;
			}
		return j;
	}

	/**
	 * Unlike getExportIdentIndex, this returns the position in methodsArray of the first matching
	 * method, or -1.
	 */
	public int getMethdosIndex(String name)
	{
		int k=0;
		int j=-1;
		k = this.methodsArray.length;
		for (int i = 0; i < k; i++)
			if (this.methodsArray[i].ownName.equals(name))
			{
				j = i;
				break;
			} else {
				j = -1;
			}
		return j;
	}

	/**
	 * The object is counted before it is built. stackPoint is set after init() so it replaces
	 * anything init leaves there; with globalIdentSize 12, stackPoint starts at 12.
	 */
	public SydeRaObjectX getObjectScript(INativeAPI apiClass)
	{
		this.cloneNum += 1;
		SydeRaObjectX kso = new SydeRaObjectX(apiClass);

		kso.ownScriptName = this.scriptName;
		kso.ownScriptIndex = this.ownIndexInKVM;
		kso.init();
		kso.stackPoint = this.globalIdentSize;
		return kso;
	}

	public String getScriptName()
	{
		return this.scriptName;
	}

	public void loadScript(String name)
	{
		if(isLoadrc)
		{
			loadScriptFromRc(name);
			return;
		}
		// scriptName is set before parsing, so an import chain leading back here finds this script
		// by name in KVMX instead of loading it again.
		this.scriptName = name;
		try
		{
			this.fileIn = Resource.getResourceAsStream(name);
			this.dis = new DataInputStream(this.fileIn);
			if (this.dis == null) {
				KDebug.printf("脚本" + name + "没有找到");
				return;
			}
			// The layout is read big-endian: an import count and UTF names; an export count and
			// (UTF name, int index) pairs; the global count; exported method count and names;
			// string count and strings; then per method a UTF name, stack size, block count and,
			// per block, an int length and that many bytes.
			int importClassNum = dis.readInt();
			this.importClassName = new String[importClassNum];

			for(int m=0 ; m<importClassNum ; m++)
			{
				this.importClassName[m] = this.dis.readUTF();
				System.out.println("eeeeeeeeeeeeeeeeeeeeeee ="+this.importClassName[m]);
			}

			int exportIdentNum = this.dis.readInt();
			this.exportIdent = new KSVariable[exportIdentNum];
			this.exportIdentMessage = new ExportIdent[exportIdentNum];
			for (int m = 0; m < exportIdentNum; m++)
			{
				this.exportIdent[m] = new KSVariable();
				this.exportIdentMessage[m] = new ExportIdent();
				this.exportIdentMessage[m].ownName = this.dis.readUTF();
				this.exportIdentMessage[m].ownIndex = this.dis.readInt();
			}

			this.globalIdentSize = this.dis.readInt();

			int exportMethodsNameNum = this.dis.readInt();
			this.exportMethodsName = new String[exportMethodsNameNum];
			for(int k=0 ; k<exportMethodsNameNum ; k++)
			{
				this.exportMethodsName[k] = this.dis.readUTF();
			}

			int stringListNum = this.dis.readInt();
			this.stringList = new String[stringListNum];
			for(int t=0 ; t<stringListNum ; t++)
			{
				this.stringList[t] = this.dis.readUTF();
			}

			int methodsNum = this.dis.readInt();

			this.methodsArray = new KSMethods[methodsNum];
			int codeBlockNum = 0; int codeLength = 0; int codeByte = 0;
			for (int m = 0; m < methodsNum; m++)
			{
                this.methodsArray[m] = new KSMethods();
				this.methodsArray[m].ownName = this.dis.readUTF();
				this.methodsArray[m].stackSize = this.dis.readInt();
				codeBlockNum = this.dis.readInt();
				this.methodsArray[m].codeArray = new byte[codeBlockNum][];
				for (int blockIdx = 0; blockIdx < codeBlockNum; blockIdx++) {
					codeLength = this.dis.readInt();

					this.methodsArray[m].codeArray[blockIdx] = new byte[codeLength];
					for (int byteIdx = 0; byteIdx < codeLength; byteIdx++)
					{
						codeByte = this.dis.readByte();

						this.methodsArray[m].codeArray[blockIdx][byteIdx] = ((byte)codeByte);
					}
				}
			}
			this.fileIn.close();

			this.dis = null;
			this.fileIn = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		 // Imports are loaded only after this script's tables are read, each as "/name.s"; an
		 // import that is already loaded reuses its slot.
		 int i = this.importClassName.length;
		for (int j = 0; j < i; j++)
		{
			KVMX.loadScript("/" + this.importClassName[j] + ".s");
		}
	}
	public void loadScriptFromRc(String name)
	{
		System.out.println(" obj "+ name);
		this.scriptName = name;

		InputStream  fis = null;
		try
		{
			String rcPackName = null;

			// top-level and role scripts live in /ss.rc, others in a package named after their folder
			if(name.indexOf('/',1)==-1)
			{
				// For example, "/intro.s" has no '/' after its first character.
				rcPackName = "/ss.rc";
			}
			else
			{
				String []fstring = KUtils.splitString(name,'/');
				// Names under "/map" lose their first four characters before the package lookup,
				// so "/map/a/b.s" is fetched as "/a/b.s", while scriptName keeps the full name.
				if(name.startsWith("/map"))
				{
					rcPackName = "/"+fstring[1]+".rc";
					name = name.substring(4,name.length());
				}
				else
				{
					rcPackName = "/"+fstring[0]+".rc";
				}
				if(fstring[0].equals("role"))
				{
					rcPackName = "/ss.rc";
				}
			}

			KResPackage kr = null;
			try
			{
				System.out.println(" rcPackName "+rcPackName);
				// A failure to open the package is swallowed here and leaves kr null.
				kr = KResPackage.openPack(rcPackName);
			}
			catch( Exception  ex)
			{}


			if(kr!=null)
			{
				System.out.println(name);

				// A null from getFile makes the ByteArrayInputStream constructor throw, and the
				// outer catch turns that into a RuntimeException naming the script.
				byte [] ob = kr.getFile(name);
				if(ob != null)
				{
					System.out.println("ScriptName:"+name );
					System.out.println(ob.length);
				}
				fis = new ByteArrayInputStream(ob);					
				// The package can be closed now because the script's bytes are already in memory,
				// and the reader below uses only that array.
				kr.close();
			}
		}
		catch(Exception  ex)
		{
			ex.printStackTrace();
			throw new RuntimeException("脚本" + name + "没有找到");
		}

		try
		{
			this.dis = new DataInputStream(fis);
			if (this.dis == null)
			{
				System.out.println("脚本" + name + "没有找到");
				return;
			}
			// This reads the same layout as the stream reader in loadScript.
			int importClassNum = dis.readInt();
			this.importClassName = new String[importClassNum];

			for(int m=0 ; m<importClassNum ; m++)
			{
				this.importClassName[m] = this.dis.readUTF();
			}

			int exportIdentNum = this.dis.readInt();
			this.exportIdent = new KSVariable[exportIdentNum];
			this.exportIdentMessage = new ExportIdent[exportIdentNum];
			for (int m=0;m<exportIdentNum;m++)
			{
				this.exportIdent[m] = new KSVariable();
				this.exportIdentMessage[m] = new ExportIdent();
				this.exportIdentMessage[m].ownName = this.dis.readUTF();
				this.exportIdentMessage[m].ownIndex = this.dis.readInt();
			}

			this.globalIdentSize = this.dis.readInt();

			int exportMethodsNameNum = this.dis.readInt();
			this.exportMethodsName = new String[exportMethodsNameNum];
			for(int k=0 ; k<exportMethodsNameNum ; k++)
			{
				this.exportMethodsName[k] = this.dis.readUTF();
			}

			int stringListNum = this.dis.readInt();
			this.stringList = new String[stringListNum];
			for(int t=0 ; t<stringListNum ; t++)
			{
				this.stringList[t] = this.dis.readUTF();
			}

			int methodsNum = this.dis.readInt(); //methods数量
			this.methodsArray = new KSMethods[methodsNum];
			int codeBlockNum = 0; int codeLength = 0; int codeByte = 0;
			for (int m = 0; m < methodsNum; m++)
			{
                this.methodsArray[m] = new KSMethods();
				this.methodsArray[m].ownName = this.dis.readUTF();
				this.methodsArray[m].stackSize = this.dis.readInt();
				codeBlockNum = this.dis.readInt();
				this.methodsArray[m].codeArray = new byte[codeBlockNum][];
				for (int blockIdx = 0; blockIdx < codeBlockNum; blockIdx++) {
					codeLength = this.dis.readInt();
					this.methodsArray[m].codeArray[blockIdx] = new byte[codeLength];
					for (int byteIdx = 0; byteIdx < codeLength; byteIdx++) {
						codeByte = this.dis.readByte();

						this.methodsArray[m].codeArray[blockIdx][byteIdx] = ((byte)codeByte);
					}
				}
			}
			fis.close();
			this.dis = null;
		}
		catch(Exception  ex)
		{
			ex.printStackTrace();
		}

		int i = this.importClassName.length;
		for (int j = 0; j < i; j++)
		{
			KVMX.loadScript("/" + this.importClassName[j] + ".s");
		}
	}

	/**
	 * KVMX.release calls this and frees the script's slot once the count reaches 0.
	 */
	public void reduceCloneNum()
	{
		this.cloneNum -= 1;
	}

	public void setCloneNum(int cloneNum)
	{
		this.cloneNum = cloneNum;
	}

	/**
	 * An exact-name check; a method can be in methodsArray without being listed here, since the
	 * two tables are read separately.
	 */
	public boolean whetherExportMethods(String name)
	{
		int k=0;
		boolean bl = false;
		k = this.exportMethodsName.length;

		for (int i = 0; i < k; i++)
			if (this.exportMethodsName[i].equals(name))
			{
				bl = true;
				break;
			}

		return bl;
	}
}
