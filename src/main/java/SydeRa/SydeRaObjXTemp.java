/*
 * Call record that pairs a launched script with the script that launched it; both of its methods
 * are empty.
 */
package SydeRa;

public class SydeRaObjXTemp
  implements INativeAPI
{
  public SydeRaObjectX currentScript;
  public SydeRaObjectX frontScript;

  public void callAPI(SydeRaObjectX frontScript, String currentMethod) {}

  public void releaseScript() {}
}
