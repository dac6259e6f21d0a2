package basic;

import static basic.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import Actor.Actor_2;
import draw.LogoDraw;
import draw.MainMenuDraw;

/** The logo screens and the music question lead to the main menu, drawn from its art. */
public class MainMenuStartTest {
	@Test
	public void startShowsTheLogoThenTheMainMenu() {
		start();
		await("the first logo (/logo/logo0.png, a blue plate) shows", () -> top() instanceof LogoDraw
				&& rgb(frame(), 170, 130) == 0x283C8C, 10000);

		MainMenuDraw menu = toMainMenu();
		assertSame(menu, top());
		int[] f = frame();
		assertEquals("cover (/logo/cover.png)", 0x1E504B, rgb(f, 320, 100));
		assertEquals("the first item's word image (/logo/words0.png, new game)", 0x288C3C, rgb(f, 250, 315));

		// /regActor.s ran: the soldiers and tanks that the new game appends are registered
		assertEquals(6, Actor_2.regActorTotal);
		assertEquals(100, Actor_2.regActorDBID[0]);
		assertEquals("/role/actor100.sprite", Actor_2.regActorSpriteName[0]);
		assertEquals(7, Actor_2.regTkActorTotal);
		assertEquals(120, Actor_2.regTkActorDBID[0]);
	}

	/** An actor removed by name is that actor, not whichever was added last. */
	@Test
	public void removeActorTakesTheActorOfThatName() {
		Actor_2 first = new Actor_2();
		Actor_2 second = new Actor_2();
		first.name = "甲";
		second.name = "乙";
		GameInformation.addActor(first);
		GameInformation.addActor(second);
		GameInformation.removeActor("甲");
		assertFalse(GameInformation.actorVector.contains(first));
		assertTrue(GameInformation.actorVector.contains(second));
		GameInformation.removeActor("乙");
	}
}
