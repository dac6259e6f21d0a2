/*
 * Data holder with only package-private fields: a two-dimensional byte array, a name and a stack
 * size.
 */
package SydeRa;

public class KSMethods
{
  byte[][] codeArray;
  String ownName;
  int stackSize;
}
