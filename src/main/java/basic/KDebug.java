/*
 * Static debug logging: each printf stores the latest message in debugWords and prints it with a
 * "Debug:" prefix.
 */
package basic;

/**
 * @concept 调试类
 */
public class KDebug {
    static public boolean bIsDebug = false;
    static public String debugWords;

    private KDebug() {

    }

    static public final void printf(int value) {
        printf("Debug:" + value);
    }

    static public final void printf(String msg) {
        debugWords = msg;
        System.out.println("Debug:" + msg);
    }
}
