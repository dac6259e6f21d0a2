package draw;

import static basic.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Actor.NormalNpc;
import basic.BasicCanvas;
import basic.GameInformation;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/** Walking into the town elder runs his script: dialogue with a portrait, a two-way
 * choice whose answer the script reads (it stores it in label 10 and answers differently; on
 * "yes" he walks to (8,9) while the script waits), a notice, and control comes back. A
 * townsperson wanders by himself. */
public class MapNpcTest {
  @BeforeClass
  public static void start() {
    newGame();
  }

  private static boolean top(Class<?> c) {
    return c.isInstance(BasicCanvas.getTopCanvas());
  }

  /** Talks to the elder and picks choice `index` (0 yes, 1 no). */
  private static void talk(int index) {
    hold(RIGHT, "the elder's dialogue", () -> top(DialogueDraw.class), 8000);
    assertEquals("the elder speaks", 1, DialogueDraw.curTalkerID);
    assertNotNull("his portrait is shown", MapDraw.pictureKsp);
    assertNotNull("his look mark is shown", MapDraw.getNormalNpc(1).npcLookSpriteX);
    assertEquals("the map waits for the script", 0, MapDraw.stateNow);

    pressUntil(FIRE, "the choice", () -> top(SelectDraw.class), 8000, 250);
    sleep(800);                                   // SelectDraw ignores keys for 8 frames
    if (index == 1) {
      press(DOWN);
    }
    press(FIRE);
    await("the answer in label 10", () -> GameInformation.getLabel(10) == index + 1, 5000);
    await("the answer's dialogue", () -> top(DialogueDraw.class) && !DialogueDraw.bAdvice, 5000);
    if (index == 0) {
      NormalNpc elder = MapDraw.getNormalNpc(1);
      pressUntil(FIRE, "the elder sets off", () -> elder.stateNow == NormalNpc.STATE_ASTAR, 8000, 250);
      assertFalse("his script waits: no notice yet", top(DialogueDraw.class));
      await("the elder at (8,9)", () -> elder.getMapArrayX() == 8 && elder.getMapArrayY() == 9, 8000);
    }
    pressUntil(FIRE, "the notice", () -> top(DialogueDraw.class) && DialogueDraw.bAdvice, 8000, 250);
    // the notice closes by itself (40 frames)
    await("control back on the map", () -> mapReady(), 10000);
  }

  @Test
  public void dialoguePortraitChoiceNotice() {
    assertEquals(0, GameInformation.getLabel(10));
    talk(1);
    assertEquals("answer 'no' reached the script", 2, GameInformation.getLabel(10));
    assertEquals(9, px());

    hold(LEFT, "a step back", () -> px() == 8, 3000);
    talk(0);
    assertEquals("answer 'yes' reached the script", 1, GameInformation.getLabel(10));
    assertTrue(MapDraw.pictureKsp == null);
  }

  @Test
  public void aTownspersonWandersByHimself() {
    NormalNpc walker = MapDraw.getNormalNpc(5);
    // he stands on (10,13) at first and walks to (8,12), (12,12) or (10,14) at random
    await("the walker on one of his cells", () -> walker.getMapArrayY() == 12
        && (walker.getMapArrayX() == 8 || walker.getMapArrayX() == 12)
        || walker.getMapArrayX() == 10 && walker.getMapArrayY() == 14, 15000);
  }

  @Test
  public void aKeywordPastTheHundredAndTwentySeventhCharacterIsRed() {
    DialogueDraw dialogue = new DialogueDraw();
    dialogue.setRect(20, 0, 0, 200);
    StringBuilder words = new StringBuilder();
    for (int i = 0; i < 130; i++) {
      words.append('一');
    }
    dialogue.setWords(words + "<red>红</>");
    Image image = Image.createImage(BasicCanvas.screenWidth, BasicCanvas.screenHeight);
    dialogue.drawWords(image.getGraphics(), 0);

    int line = 130 / dialogue.iEachLinesWordsNum;
    int x = 20 + 7 + DialogueDraw.WORDS_WIDTH * (130 % dialogue.iEachLinesWordsNum);
    int y = 7 + line * DialogueDraw.EACHLINE_HEIGHT;
    int[] cell = new int[DialogueDraw.WORDS_WIDTH * DialogueDraw.EACHLINE_HEIGHT];
    image.getRGB(cell, 0, DialogueDraw.WORDS_WIDTH, x, y, DialogueDraw.WORDS_WIDTH, DialogueDraw.EACHLINE_HEIGHT);
    boolean red = false;
    for (int p : cell) {
      // the glyph is smoothed against white, so its core is near, not exactly, 0xFF0000
      red |= (p >> 16 & 0xFF) > 0xC0 && (p >> 8 & 0xFF) < 0x40 && (p & 0xFF) < 0x40;
    }
    assertTrue("the 131st character is drawn in the keyword's red", red);
  }
}
