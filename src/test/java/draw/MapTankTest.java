package draw;

import static basic.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Sms.Sms_2;
import basic.BasicCanvas;
import game.Soldier;
import game.Tank;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The tank that joined on new game waits at (6,2); the soldier boards it with 1, drives
 * it with the team following, and leaves it with 1. A tank for sale joins only when paid. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapTankTest {
  @BeforeClass
  public static void start() {
    newGame();
  }

  /** One tap down, then waits for the player to stand on row y. */
  private static void step(int key, int y) {
    press(key);
    await("row " + y, () -> py() == y
        && MapDraw.player.getSiteY() == MapDraw.player.getTargetY(), 3000);
  }

  /** One tap left or right, then waits for the player to stand in column x. */
  private static void stepX(int key, int x) {
    press(key);
    await("column " + x, () -> px() == x
        && MapDraw.player.getSiteX() == MapDraw.player.getTargetX(), 3000);
  }

  @Test
  public void boardDriveAndLeaveTheTank() {
    assertEquals("two soldiers in the team", 2, MapDraw.m_nTeam.length);
    Tank tank = MapDraw.m_cTank[0];
    Soldier soldier = MapDraw.m_cSoldier[0];
    Soldier mate = MapDraw.m_cSoldier[1];
    assertEquals(120, tank.getDBID());
    assertFalse(tank.isInTeam);
    assertEquals(6, tank.getMapArrayX());
    assertEquals(2, tank.getMapArrayY());

    hold(UP, "the tank's cell", () -> px() == 6 && py() == 2, 8000);
    press(KEY_1);
    await("the soldier in the tank", () -> MapDraw.player == tank, 3000);
    assertEquals("the tank leads the team", 0, MapDraw.m_nTeam[0][0]);
    assertTrue(tank.isInTeam);
    assertFalse("the soldier is inside", soldier.isShow);

    step(DOWN, 3);
    step(DOWN, 4);
    assertEquals(4, tank.getMapArrayY());
    await("the mate to follow", () -> mate.getMapArrayY() == 3, 3000);

    press(KEY_1);
    await("the soldier out of the tank", () -> MapDraw.player == soldier, 3000);
    assertTrue(soldier.isShow);
    assertFalse(tank.isInTeam);
    assertEquals(1, MapDraw.m_nTeam[0][0]);
    assertEquals(4, soldier.getMapArrayY());

    step(DOWN, 5);
    step(DOWN, 6);
    assertSame(soldier, MapDraw.player);
    assertEquals("the empty tank stays", 4, tank.getMapArrayY());
    assertEquals(6, tank.getMapArrayX());
  }

  /** After the first test, from (6,6) to (9,4), under the seller at (9,3). */
  @Test
  public void tankForSaleStaysWithTheSellerUnpaid() {
    int tanks = MapDraw.m_cTank.length;
    stepX(RIGHT, 7);
    stepX(RIGHT, 8);
    step(UP, 5);
    step(UP, 4);
    stepX(RIGHT, 9);
    hold(UP, "the seller speaks", () -> BasicCanvas.getTopCanvas() instanceof DialogueDraw, 5000);
    refusePurchaseFromAScript("购买战车", "the seller");
    assertEquals("no tank joined", tanks, MapDraw.m_cTank.length);
    assertEquals(0, Sms_2.buyTKResult);
  }
}
