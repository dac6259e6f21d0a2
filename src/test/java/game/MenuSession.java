package game;

import static basic.GameHarness.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;

import Actor.EnemyNpc;
import Sms.Sms_2;
import basic.BasicCanvas;
import basic.BeginMidlet;
import basic.Draw;
import basic.GameHarness;
import draw.DialogueDraw;
import draw.MapDraw;
import draw.SelectDraw;

/**
 * Helpers for the game-menu, shop and save tests, on top of GameHarness (one MIDlet a test
 * class): walking one cell at a time, talking to the town's NPCs
 * (the town map puts the equipment shop at (16,13), the tool shop at (19,13), the veteran who appends
 * missions at (22,13)), and the game menu's own state. The town's roaming enemy is held still
 * while the player walks.
 */
final class MenuSession {
	static final int START_X = 6, START_Y = 6;   // the player's cell on new game

	private MenuSession() {
	}

	/** Runs r on the canvas thread between two frames (as a one-off Draw under the others). */
	static void onCanvas(Runnable r) {
		final boolean[] done = { false };
		BasicCanvas.addCanvas(new Draw(false, true, false) {
			@Override
			public void logic() {
				if (!done[0]) {
					BasicCanvas.removeCanvas(this);
					r.run();
					done[0] = true;
				}
			}

			@Override
			public void key() {
			}

			@Override
			public void logicContent() {
			}

			@Override
			public void logicLoad() {
			}

			@Override
			public void paintContent(Graphics g) {
			}

			@Override
			public void release() {
			}
		});
		await("the canvas thread", () -> done[0], 10000);
	}

	/** One step in a direction (arrow key code); waits until the player stands on the next cell. */
	static void step(int code, int n) {
		for (int i = 0; i < n; i++) {
			int x = px(), y = py();
			int tx = x + (code == LEFT ? -1 : code == RIGHT ? 1 : 0);
			int ty = y + (code == UP ? -1 : code == DOWN ? 1 : 0);
			await("the map takes keys", GameHarness::mapReady, 10000);
			// the town's roaming enemy (battle part) must not start a battle on the way; the game
			// sets this back whenever a screen returns to the map
			EnemyNpc.run = false;
			press(code);
			await("the player at (" + tx + "," + ty + ") from (" + x + "," + y + ")",
					() -> px() == tx && py() == ty && mapReady(), 5000);
		}
	}

	/** Walks from the start cell to the cell above an NPC's cell (x, y + 1 is the NPC). */
	static void walkAbove(int x, int y) {
		// the town: a wall column at x 4, a house on row 8 from x 16 to 23; row 7 and
		// column 15 are free
		if (px() == START_X && py() == START_Y) {
			step(DOWN, 1);
			step(RIGHT, 15 - px());
			step(DOWN, y - py());
		} else {
			await("the player on row " + y, () -> py() == y, 1000);
		}
		step(x > px() ? RIGHT : LEFT, Math.abs(x - px()));
	}

	/** Walks into the NPC below, taps through its lines until what holds. */
	static void talkBelow(String what, BooleanSupplier until) {
		await("the map takes keys", GameHarness::mapReady, 10000);
		press(DOWN);
		await("the NPC talks", () -> top() instanceof DialogueDraw, 5000);
		// FIRE only while a line shows: the screen that the script opens next must not get it
		long end = System.currentTimeMillis() + 15000;
		while (!until.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting until " + what + "; top=" + top());
			if (top() instanceof DialogueDraw)
				press(FIRE);
			waitFor(until, 150);
		}
	}

	/** Presses a key once the screen has been on top for a while (they ignore early keys). */
	static void pressSettled(int code) {
		sleep(600);
		press(code);
	}

	static GameMenu menu() {
		return BeginMidlet.gameMenu;
	}

	static boolean menuOpen(int status) {
		return top() == menu() && GameMenu.m_nMenuStatus == status;
	}

	/** * on the map; returns when the menu bar has opened and takes keys (focus on item 0). */
	static void openGameMenu() {
		await("the map takes keys", GameHarness::mapReady, 10000);
		press(STAR);
		await("the game menu's bar", () -> top() == menu() && GameMenu.m_nMenuStatus == GameMenu.MENU_MAIN
				&& menu().keyResponse && barOpened(), 5000);
	}

	static boolean barOpened() {
		basic.KSpriteX bar = (basic.KSpriteX) field(menu(), "m_nMainMenu");
		return bar.getFrame() >= bar.getSequenceLength() - 1;
	}

	/** From the opened bar: moves to item index (0 乘降 ... 9 退出) and confirms it. */
	static void menuItem(int index, int status) {
		for (int i = 0; i < index; i++) {
			int want = i + 1;
			pressUntil(RIGHT, "the bar's focus on item " + want,
					() -> intField(menu(), "m_nMainMenuFocus") == want && barOpened(), 3000, 150);
		}
		pressUntil(FIRE, "menu status " + status, () -> GameMenu.m_nMenuStatus == status, 3000, 150);
	}

	/** Back (right soft key) until the map has control again. */
	static void backToMap() {
		pressUntil(SOFT_RIGHT, "the map with control", GameHarness::mapReady, 10000, 150);
	}

	static boolean purchaseScreen() {
		return top() instanceof Sms_2;
	}

	static boolean selectShows() {
		return top() instanceof SelectDraw;
	}

	static Soldier soldier(int i) {
		return MapDraw.m_cSoldier[i];
	}
}
