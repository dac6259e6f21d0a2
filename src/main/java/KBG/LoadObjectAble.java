/*
 * Single-method callback that receives type, direction, coordinates, name and order type, and
 * returns a boolean.
 */
package KBG;

public abstract interface LoadObjectAble
{
  public abstract boolean loadObject(int type, int direction, int x, int y, String name, int orderType);
}
