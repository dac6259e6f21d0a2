package draw;

import static basic.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** A new game reaches the town; the player walks (arrows and 2/4/6/8), walls block, the
 * camera follows, the map name is shown. */
public class MapWalkTest {
  @BeforeClass
  public static void start() {
    newGame();
  }

  @Test
  public void walksStopsAtWallsAndTheCameraFollows() {
    assertEquals("town", MapDraw.bgx.name);
    assertEquals("新手村", MapDraw.mapDraw.showMapName);
    assertTrue("the map name is on screen", MapDraw.mapDraw.showMapTimes > 0);
    assertEquals(6, px());
    assertEquals(6, py());

    // left: one cell, then the wall at x 4 stops the player however long the key is held
    hold(LEFT, "a step left", () -> px() == 5, 5000);
    holdFor(LEFT, 1200);
    assertEquals("the wall stops the player", 5, px());
    assertEquals(6, py());

    // the digit keys walk too
    press(KEY_6);
    await("a step right with 6", () -> px() == 6 && MapDraw.player.getSiteX() == 6 * 24 + 12, 3000);
    press(KEY_8);
    await("a step down with 8", () -> py() == 7, 3000);
    press(KEY_4);
    await("a step left with 4", () -> px() == 5, 3000);
    press(KEY_2);
    await("a step up with 2", () -> py() == 6, 3000);

    // down column 5 and right along row 18 (no NPCs there): the view scrolls after the player
    assertEquals(0, MapDraw.bgx.getViewX());
    hold(DOWN, "row 18", () -> py() == 18, 8000);
    hold(RIGHT, "column 20", () -> px() >= 20, 8000);
    await("the camera to follow", () -> MapDraw.bgx.getViewX() > 0, 3000);
  }
}
