/*
 * A variable whose ownType selects the live field: 0 for ownInt, 1 for ownF, 2 for ownString.
 */
package SydeRa;

public class KSVariable
{
  int ownType;
  volatile int ownInt;
  volatile String ownString;
  volatile int ownF;

  /**
   * Converts the value to text and switches the variable to type 2 for good; for example, type 0
   * holding 5 becomes type 2 holding "5".
   */
  public String returnString()
  {
    String result = "";
    if (this.ownType == 0)
      result = result + this.ownInt;
    else if (this.ownType == 1)
      result = result + this.ownF;
    else if (this.ownType == 2)
      result = result + this.ownString;
    this.ownType = 2;
    this.ownString = result;
    return result;
  }
}
