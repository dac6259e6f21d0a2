package KBG;

/**
 * Takes a record of five ints and one string, and reports the outcome.
 */
public abstract interface LoadObjectAble
{
  public abstract boolean loadObject(int value1, int value2, int value3, int value4, String text, int value5);
}
