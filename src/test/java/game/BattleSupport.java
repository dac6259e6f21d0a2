package game;

import static basic.GameHarness.*;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import basic.BasicCanvas;
import basic.BeginMidlet;
import draw.DialogueDraw;
import draw.MapDraw;
import draw.SelectDraw;

/**
 * Shared steps of the battle tests: walking on the town map, talking to the coach (NPC
 * 20 at (25,12), /map/town/coach.s) and playing a battle with the keys.
 */
final class BattleSupport {
	/** The coach's cell on the town map, and the cell above it where the player stands to talk. */
	static final int COACH_X = 25, COACH_Y = 12;
	/** Choices of the coach: 0 the wolf (enemy 1), 1 the beast (enemy 2), 2 not now. */
	static final int CHOICE_WOLF = 0, CHOICE_BEAST = 1;

	private BattleSupport() {
	}

	/**
	 * Holds a direction until the player starts a step (or something else takes over), then lets
	 * go and waits for the step to end. True when the player stands on a new cell with control.
	 */
	static boolean step(int key) {
		int x = px(), y = py();
		display().keyPressed(key);
		waitFor(() -> px() != x || py() != y || MapDraw.stateNow != MapDraw.STATE_PLAYER_CONTROL
				|| !(top() instanceof MapDraw), 2000);
		display().keyReleased(key);
		waitFor(() -> MapDraw.stateNow == MapDraw.STATE_PLAYER_CONTROL || !(top() instanceof MapDraw)
				|| BasicCanvas.isInBattle, 3000);
		sleep(2 * FRAME);
		return (px() != x || py() != y) && top() instanceof MapDraw
				&& MapDraw.stateNow == MapDraw.STATE_PLAYER_CONTROL;
	}

	/** Walks cell by cell to (x, y): first down or up by one row, then along, then the rest. */
	static void walkTo(int x, int y) {
		while (px() != x) {
			if (!step(px() < x ? RIGHT : LEFT))
				fail("blocked at (" + px() + "," + py() + ") walking to " + x);
		}
		while (py() != y) {
			if (!step(py() < y ? DOWN : UP))
				fail("blocked at (" + px() + "," + py() + ") walking to row " + y);
		}
	}

	/**
	 * From the start (6,6) to the cell above the coach, then a step down into him: his dialogue
	 * opens; then the choice (DOWN presses) and FIRE. Returns when the battle screen runs.
	 */
	static void talkToCoachAndFight(int choice) {
		walkTo(px(), 7);
		walkTo(COACH_X, 7);
		walkTo(COACH_X, COACH_Y - 1);
		display().keyPressed(DOWN);
		await("the coach talks", () -> top() instanceof DialogueDraw, 5000);
		display().keyReleased(DOWN);
		assertTrue(dialogue(), dialogue().contains("教官"));
		pressUntil(FIRE, "the coach's choice shows", () -> top() instanceof SelectDraw, 20000, 10 * FRAME);
		SelectDraw select = (SelectDraw) top();
		for (int i = 0; i < choice; i++) {
			int want = i + 1;
			pressUntil(DOWN, "choice " + want + " is focused", () -> intField(select, "focusIndex") == want, 20000,
					10 * FRAME);
		}
		pressUntil(FIRE, "the battle starts", () -> BasicCanvas.isInBattle, 20000, 10 * FRAME);
		awaitBattle();
	}

	/** Waits until the battle screen has loaded and runs. */
	static Battle awaitBattle() {
		await("the battle screen loads", () -> BasicCanvas.isInBattle && top() instanceof Battle
				&& basic.Draw.drawStatus == basic.Draw.DRAW_CONTENT, 20000);
		return (Battle) top();
	}

	/** The current dialogue text (its lines joined), or "" when none is open. */
	static String dialogue() {
		String[] lines = (String[]) staticField(DialogueDraw.class, "wordsArray");
		return lines == null ? "" : String.join("", lines);
	}

	/** A private int field of the battle (the menu state that the screen shows). */
	static int battleInt(String name) {
		return intField(BeginMidlet.battle, name);
	}

	/** True while a member's command bar is open and takes keys (Battle status 3, menu 0). */
	static boolean menuOpen() {
		Battle b = BeginMidlet.battle;
		return b != null && BasicCanvas.isInBattle && b.m_nStatus == Battle.STATUS_ROLE_OPERATE
				&& battleInt("m_nOperateStatus") == 0 && Battle.iShowInfoTimes <= 0
				&& battleInt("m_nOldMenuFocus") == battleInt("m_nMenuFocus");
	}

	/** Fights on: FIRE on each open command bar (the choice it shows) until done holds. */
	static void fightUntil(String what, java.util.function.BooleanSupplier done, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out fighting until " + what);
			if (menuOpen())
				press(FIRE);
			else
				sleep(FRAME);
		}
	}

	/** The soldiers of the team (the team has no tank in these tests). */
	static Soldier[] team() {
		Soldier[] s = new Soldier[MapDraw.m_nTeam.length];
		for (int i = 0; i < s.length; i++) {
			assertTrue("member " + i + " is a soldier", MapDraw.m_nTeam[i][0] == 1);
			s[i] = MapDraw.m_cSoldier[MapDraw.m_nTeam[i][1]];
		}
		return s;
	}

	/** Saves a 640x360 screenshot into the folder named by -Dbattle.shots, when given. */
	static void maybeShot(String name) {
		String dir = System.getProperty("battle.shots");
		if (dir != null)
			shot(dir + "/" + name + ".png");
	}

	/** Writes the whole 640x360 canvas to a PNG (GameHarness.frame() cuts the battle's 360). */
	static void shot(String path) {
		javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(640, 360);
		display().paint(img.getGraphics());
		int[] argb = new int[640 * 360];
		img.getRGB(argb, 0, 640, 0, 0, 640, 360);
		java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(640, 360,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		out.setRGB(0, 0, 640, 360, argb, 0, 640);
		try {
			javax.imageio.ImageIO.write(out, "png", new java.io.File(path));
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
