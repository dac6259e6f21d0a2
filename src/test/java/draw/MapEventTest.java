package draw;

import static basic.GameHarness.*;
import static org.junit.Assert.assertEquals;

import Sms.Sms_2;
import SydeRa.KVMX;
import basic.BasicCanvas;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 4, 9 and 11: the town's event tile takes the team to the field (fade, name, music) and the
 * field's takes it back. On the field, the guard's gate opens the full-game purchase screen;
 * unpaid, the gate stays shut and the player stays on the field. */
public class MapEventTest {
  @BeforeClass
  public static void start() {
    newGame();
  }

  /** Script objects alive in the VM (it has 100 slots). */
  private static int scriptObjects() {
    int n = 0;
    for (boolean alive : KVMX.scriptObjAliveBoolean) {
      if (alive) {
        n++;
      }
    }
    return n;
  }

  @Test
  public void eventTilesChangeTheMap() {
    assertEquals("town", MapDraw.bgx.name);
    int objects = scriptObjects();
    await("the town's music", () -> "/music/town.mid".equals(BasicCanvas.fileName), 3000);

    hold(DOWN, "the event tile", () -> !(BasicCanvas.getTopCanvas() instanceof MapDraw), 8000);
    await("the field", () -> mapReady() && "field".equals(MapDraw.bgx.name), 15000);
    assertEquals(5, px());
    assertEquals(9, py());
    assertEquals("荒野", MapDraw.mapDraw.showMapName);
    assertEquals("/music/field.mid", BasicCanvas.fileName);
    for (int i = 0; i < MapDraw.m_cSoldier.length; i++) {
      assertEquals("the team came along", "field", MapDraw.m_cSoldier[i].m_sMapName);
      assertEquals(5, MapDraw.m_cSoldier[i].getMapArrayX());
    }

    press(RIGHT);
    await("a step east", () -> px() == 6 && mapReady(), 3000);
    press(RIGHT);
    await("a step east", () -> px() == 7 && mapReady(), 3000);
    hold(UP, "the guard at (7,8) speaks", () -> BasicCanvas.getTopCanvas() instanceof DialogueDraw, 5000);
    refusePurchaseFromAScript("开启完整游戏", "the guard");
    assertEquals("the gate stays shut", 0, Sms_2.playBuy);
    assertEquals("field", MapDraw.bgx.name);
    assertEquals(7, px());
    assertEquals(9, py());

    hold(LEFT, "the field's event tile", () -> !(BasicCanvas.getTopCanvas() instanceof MapDraw), 8000);
    await("the town again", () -> mapReady() && "town".equals(MapDraw.bgx.name), 15000);
    assertEquals(6, px());
    assertEquals(11, py());
    assertEquals("/music/town.mid", BasicCanvas.fileName);
    assertEquals("a round trip leaves no script objects behind", objects, scriptObjects());
  }
}
