/*
 * Tracks key state as one bitmask in the shared static pressKeyInfo, with one power-of-two bit per
 * key and bit 1 (ANY_KEY) kept apart from the key bits. pressKey only tests bits, while hitKey and
 * anyHitKey also clear what they report, so one press is seen only once.
 */
package basic;

public class KeyControl {
  public static final int ANY_KEY = 1;

  public static final int KEY_NUM0 = 2;

  public static final int KEY_NUM1 = 4;

  public static final int KEY_NUM2 = 8;

  public static final int KEY_NUM3 = 16;

  public static final int KEY_NUM4 = 32;

  public static final int KEY_NUM5 = 64;

  public static final int KEY_NUM6 = 128;

  public static final int KEY_NUM7 = 256;

  public static final int KEY_NUM8 = 512;

  public static final int KEY_NUM9 = 1024;

  public static final int KEY_STAR = 2048;

  public static final int KEY_POUND = 4096;

  public static final int KEY_UP = 8192;

  public static final int KEY_DOWN = 16384;

  public static final int KEY_LEFT = 32768;

  public static final int KEY_RIGHT = 65536;

  public static final int KEY_OK = 131072;

  public static final int KEY_SOFT_LEFT = 262144;

  public static final int KEY_SOFT_RIGHT = 524288;

  /**
   * Each game key combines a digit bit with an arrow or OK bit, so a test passes if either is set;
   * KEY_GAME_UP is 8 | 8192 = 8200.
   */
  public static final int KEY_GAME_UP = KEY_NUM2 | KEY_UP;

  public static final int KEY_GAME_DOWN = KEY_NUM8 | KEY_DOWN;

  public static final int KEY_GAME_LEFT = KEY_NUM4 | KEY_LEFT;

  public static final int KEY_GAME_RIGHT = KEY_NUM6 | KEY_RIGHT;

  public static final int KEY_GAME_OK = KEY_NUM5 | KEY_OK | KEY_SOFT_LEFT;

  public static int pressKeyInfo;

  /**
   * Filled by initKeyCode from entries "0" to "19" of /phone/keyset.ini, each 0 when its entry is
   * missing.
   */
  public static int[] keyCodeArray;

  public static void initKeyCode() {
    keyCodeArray = new int[20];
    KConfig keyConfig = Resource.getKConfig("/phone/keyset.ini");
    for (int i = keyCodeArray.length - 1; i > -1; i--) {
      keyCodeArray[i] = keyConfig.getIntProp("" + i, 0);
    }
  }

  public static boolean pressKey(int key) {
    return ((pressKeyInfo & key) != 0);
  }

  /**
   * Tests the given bits and then clears them, so a second call returns false until a bit is set
   * again.
   */
  public static boolean hitKey(int key) {
    final boolean isHited = ((pressKeyInfo & key) != 0);
    pressKeyInfo &= ~key;
    return isHited;
  }

  public static boolean anyHitKey() {
    // True when any key bit is set; for example, pressKeyInfo 3 (ANY_KEY plus KEY_NUM0) returns
    // true and leaves just ANY_KEY.
    final boolean isHited = (pressKeyInfo != ANY_KEY) && (pressKeyInfo != 0);
    if (isHited) {
      pressKeyInfo = ANY_KEY;
    }
    return isHited;
  }

  public static boolean anyPressKey() {
    return ((pressKeyInfo & ~ANY_KEY) != 0);
  }

  /**
   * True only when pressKeyInfo is exactly ANY_KEY, the value that anyHitKey leaves.
   */
  public static boolean anyKeyUp() {
    return (pressKeyInfo == ANY_KEY);
  }

  public static void clearKey() {
    pressKeyInfo = 0;
  }
}
