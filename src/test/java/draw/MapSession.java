package draw;

import basic.BasicCanvas;
import basic.GameHarness;
import java.util.function.BooleanSupplier;

/**
 * The map tests' steps over basic.GameHarness: a new game from the main menu, keys held until
 * something happens, and the player's cell. One session a test class (one MIDlet a JVM).
 */
final class MapSession {
  static final int UP = GameHarness.UP, DOWN = GameHarness.DOWN, LEFT = GameHarness.LEFT,
      RIGHT = GameHarness.RIGHT, FIRE = GameHarness.FIRE;
  static final int KEY_1 = '1', KEY_2 = '2', KEY_4 = '4', KEY_6 = '6', KEY_8 = '8';

  private MapSession() {}

  static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** Waits until cond holds; fails naming what (and where the player is) after ms. */
  static void waitFor(String what, BooleanSupplier cond, long ms) {
    GameHarness.await(what + " [" + describe() + "]", cond, ms);
  }

  /** Main menu, item 0 (new game), then waits until the player has control on the map. */
  static void newGame() {
    GameHarness.toMainMenu();
    GameHarness.press(FIRE);
    waitFor("the new game's map with control", MapSession::mapReady, 30000);
  }

  static boolean mapReady() {
    return BasicCanvas.getTopCanvas() instanceof MapDraw && MapDraw.mapDraw.show
        && MapDraw.stateNow == MapDraw.STATE_PLAYER_CONTROL && MapDraw.player != null
        && MapDraw.bgx != null;
  }

  /** Holds a key until cond holds (fails after ms), then releases it. */
  static void hold(int code, String what, BooleanSupplier cond, long ms) {
    GameHarness.display().keyPressed(code);
    try {
      waitFor(what, cond, ms);
    } finally {
      GameHarness.display().keyReleased(code);
      sleep(2 * GameHarness.FRAME);
    }
  }

  /** Holds a key for ms milliseconds. */
  static void holdFor(int code, long ms) {
    GameHarness.display().keyPressed(code);
    sleep(ms);
    GameHarness.display().keyReleased(code);
    sleep(2 * GameHarness.FRAME);
  }

  /** One press (three frames): one cell for a direction key. */
  static void tap(int code) {
    GameHarness.press(code);
  }

  /** Presses a key every 250 ms until cond holds (screens ignore keys for 8 frames on opening). */
  static void tapUntil(int code, String what, BooleanSupplier cond, long ms) {
    long end = System.currentTimeMillis() + ms;
    while (!cond.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what + " [" + describe() + "]");
      }
      tap(code);
      GameHarness.waitFor(cond, 250);
    }
  }

  static int px() {
    return MapDraw.player.getMapArrayX();
  }

  static int py() {
    return MapDraw.player.getMapArrayY();
  }

  static String describe() {
    return "top=" + BasicCanvas.getTopCanvas() + " map=" + (MapDraw.bgx == null ? null : MapDraw.bgx.name)
        + " player=" + (MapDraw.player == null ? null : MapDraw.player.getClass().getSimpleName()
            + "(" + MapDraw.player.getMapArrayX() + "," + MapDraw.player.getMapArrayY() + ")")
        + " state=" + MapDraw.stateNow;
  }
}
