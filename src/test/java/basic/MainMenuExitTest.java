package basic;

import static basic.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import draw.MainMenuDraw;

/**
 * Left/right move the main menu's choice (it wraps); exit asks, F1 then asks about more
 * games (the menu script's endGame), and F1 hands its URL to platformRequest and ends the MIDlet.
 */
public class MainMenuExitTest {
	/** The colour of the menu word image now shown (each item's image has its own ground). */
	private static int word() {
		return rgb(frame(), 250, 315);
	}

	@Test
	public void movingToExitAndConfirmingEndsTheMidlet() {
		MainMenuDraw menu = toMainMenu();
		assertEquals("new game", 0x288C3C, word());
		press(RIGHT);
		await("the choice moves to continue", () -> word() == 0x285AAA, 2000);
		press(LEFT);
		await("the choice moves back to new game", () -> word() == 0x288C3C, 2000);
		press(LEFT);
		await("the choice wraps to exit", () -> word() == 0xB42828, 2000);

		press(FIRE);
		await("exit asks", () -> menu.menuStatus == MainMenuDraw.exit, 2000);
		assertFalse(destroyed());
		press(SOFT_LEFT);
		await("the more-games prompt", () -> menu.menuStatus == MainMenuDraw.moreGame, 2000);
		assertFalse(destroyed());
		press(SOFT_LEFT);
		await("the MIDlet is destroyed", GameHarness::destroyed, 5000);
		assertTrue(BeginMidlet.isQuit);
		await("the web URL handed to platformRequest",
				() -> messages.stream().anyMatch(m -> m.endsWith(" http://localhost/web")), 5000);
	}
}
