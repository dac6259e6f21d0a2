/*
 * Runs scripts on behalf of a running script and keeps a stack of call records so control can come
 * back. loadMapScript and toSubScript take a script name from the caller, clear the caller's wait
 * flag, load that script with a new SydeRaObjXTemp as its handler, push the record and run its
 * main method. loadMapScript also saves the previous map name. The constructor stores itself in
 * the static obj and empties the shared stack, so all state belongs to the manager built last.
 */
package SydeRa;

import basic.KDebug;
import basic.Resource;

import java.util.Vector;

public class SydeRaObjXTempManager
  implements INativeAPI
{
  public static SydeRaObjXTempManager obj;
  public static String loadMapScriptName;
  public static String tempLoadMapScriptName;
  public static Vector tempVector;
  private static SydeRaObjXTemp mapTemp;

  public SydeRaObjXTempManager()
  {
    obj = this;
    tempVector = new Vector();
    mapTemp = null;
  }

  public static String getLoadMapScriptName()
  {
    return loadMapScriptName;
  }

  /**
   * A null record is reported through KDebug and not pushed.
   */
  public void addTemp(SydeRaObjXTemp temp)
  {
    if (temp == null) {
      KDebug.printf("addTemp() null");
    } else {
      tempVector.addElement(temp);
    }
  }

  public void callAPI(SydeRaObjectX frontScript, String name)
  {
    System.out.println("temp callApi:" + name);
    if (name.equals("loadMapScript"))
    {
      String mapScript = frontScript.getString();

      frontScript.setWait(false);
      SydeRaObjXTemp temp = new SydeRaObjXTemp();
      temp.frontScript = frontScript;
      temp.currentScript = Resource.getKSOX("" + mapScript, temp);

      // The record is pushed before main runs, so a returnScript issued during main finds it.
      addTemp(temp);
      mapTemp = temp;

      temp.currentScript.runMethods("main");
      // Only one earlier name is kept: a second loadMapScript before returning overwrites both
      // mapTemp and the saved name. Code run from main still sees the previous name in
      // loadMapScriptName.
      tempLoadMapScriptName = loadMapScriptName;
      loadMapScriptName = mapScript;
    }
    else if (name.equals("toSubScript"))
    {
      String mapScript = frontScript.getString();
      frontScript.setWait(false);
      SydeRaObjXTemp temp = new SydeRaObjXTemp();
      temp.frontScript = frontScript;

      temp.currentScript = Resource.getKSOX("" + mapScript, temp);

      addTemp(temp);

      temp.currentScript.runMethods("main");
    }
    else if (name.equals("returnScript"))
    {
      // Pops the newest record of either kind, restores the saved map name if it was a map load, and
      // sets that caller's wait flag again.
      SydeRaObjXTemp temp = getNextTemp();
      if (temp != null)
      {
        if (temp == mapTemp) {
          loadMapScriptName = tempLoadMapScriptName;
          mapTemp = null;
        }
        temp.frontScript.setWait(true);
      }
    }
  }

  /**
   * Pops from the end of the vector and returns null when it is empty.
   */
  public SydeRaObjXTemp getNextTemp()
  {
    int size = tempVector.size();
    if (size < 1) {
      return null;
    }
    SydeRaObjXTemp temp = (SydeRaObjXTemp)tempVector.elementAt(size - 1);
    tempVector.removeElementAt(size - 1);

    return temp;
  }

  public void releaseScript() {}
}
