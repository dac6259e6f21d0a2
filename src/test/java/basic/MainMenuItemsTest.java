package basic;

import static basic.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import draw.MainMenuDraw;
import game.GameMenu;

/**
 * Continue opens the record page (empty slots), sound the option page, help its text; more
 * games asks first: F2 goes back, F1 hands its URL to platformRequest and ends the MIDlet.
 */
public class MainMenuItemsTest {
	private static void choose(MainMenuDraw menu, int presses) {
		for (int i = 0; i < presses; i++)
			press(RIGHT);
		press(FIRE);
	}

	private static void backToMenu(MainMenuDraw menu) {
		press(SOFT_RIGHT);
		await("back on the menu's list", () -> top() == menu && menu.menuStatus == MainMenuDraw.drawMenu, 3000);
	}

	@Test
	public void continueSoundAndHelpOpenTheirPagesAndGoBack() {
		MainMenuDraw menu = toMainMenu();

		choose(menu, 1);                       // continue
		await("the record page opens", () -> top() == BeginMidlet.gameMenu && GameMenu.m_nMenuStatus == 8
				&& BeginMidlet.gameMenu.isBeginLoad && BeginMidlet.gameMenu.m_nOptionLabel == 0, 3000);
		for (int slot = 0; slot < 3; slot++)
			assertNull("slot " + slot + " is empty on a new machine", RecordManager.getRecordName(slot)[0]);
		backToMenu(menu);                      // back resets the choice to new game

		choose(menu, 2);                       // sound
		await("the option page opens on sound", () -> top() == BeginMidlet.gameMenu
				&& GameMenu.m_nMenuStatus == 8 && BeginMidlet.gameMenu.m_nOptionLabel == 1, 3000);
		backToMenu(menu);

		choose(menu, 3);                       // help
		await("the help text shows", () -> menu.menuStatus == MainMenuDraw.drawExcept, 3000);
		backToMenu(menu);

		choose(menu, 2);                       // more games (a text page's back keeps the choice)
		await("the more-games prompt", () -> menu.menuStatus == MainMenuDraw.moreGame, 3000);
		backToMenu(menu);
		choose(menu, 0);
		await("the more-games prompt", () -> menu.menuStatus == MainMenuDraw.moreGame, 3000);
		press(SOFT_LEFT);
		await("the MIDlet is destroyed", GameHarness::destroyed, 5000);
		await("the URL handed to platformRequest",
				() -> messages.stream().anyMatch(m -> m.endsWith(" http://localhost/more")), 5000);
		assertFalse("not the exit's URL", messages.stream().anyMatch(m -> m.contains("/web")));
	}
}
