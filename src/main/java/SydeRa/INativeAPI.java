/*
 * Callback that receives the calling script object and the name of the requested API.
 */
package SydeRa;

public abstract interface INativeAPI
{
  public abstract void callAPI(SydeRaObjectX script, String name);
}
