package game;

import static basic.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import Actor.Player;
import basic.BasicCanvas;
import basic.BeginMidlet;
import draw.MapDraw;

/**
 * A random battle and a flight: walking on "field" (the map that /data/EnemyLayout.db lists)
 * starts a battle against the layout's enemies; each member chooses flight (the fourth command)
 * until one succeeds; "逃跑成功" shows and a key goes back to the map with no reward.
 */
public class BattleFleeTest {
	@Test
	public void randomBattleOnTheFieldAndAFlight() throws Exception {
		newGame();
		BattleSupport.walkTo(6, 9);
		display().keyPressed(DOWN);                       // onto the door (6,10): to the field
		await("the field map takes the player's keys", () -> "field".equals(MapDraw.bgx.name)
				&& top() instanceof MapDraw && MapDraw.stateNow == MapDraw.STATE_PLAYER_CONTROL, 20000);
		display().keyReleased(DOWN);
		int money = Player.m_nMoney;

		// At most 36 steps on a listed map bring a battle (MapDraw.randomBattle).
		int dir = RIGHT;
		for (int steps = 0; !BasicCanvas.isInBattle; steps++) {
			if (steps > 60)
				fail("no random battle after 60 steps on the field");
			int x = px();
			if (x >= 20)
				dir = LEFT;
			else if (x <= 6)
				dir = RIGHT;
			BattleSupport.step(dir);
		}
		Battle battle = BattleSupport.awaitBattle();
		assertTrue("a random battle", Battle.isRandom);
		assertTrue("random battles allow flight", Battle.isCanFlee);
		for (Enemy e : BattleWinTest.enemies(battle))
			assertTrue(e.m_sName, e.m_sName.equals("沙蝎") || e.m_sName.equals("野狼"));
		BattleSupport.maybeShot("flee-0-start");

		long end = System.currentTimeMillis() + 90000;
		while (battle.m_nStatus != 9) {                   // Battle.STATUS_FLEE
			assertTrue("the battle runs until the flight", System.currentTimeMillis() < end);
			assertFalse("no member falls before the flight", battle.m_nStatus == Battle.STATUS_WIN
					|| battle.m_nStatus == Battle.STATUS_FAIL || battle.m_nStatus == 8);
			if (BattleSupport.menuOpen()) {
				if (BattleSupport.battleInt("m_nMenuFocus") != 3)
					press(RIGHT);
				else
					press(FIRE);
			} else {
				sleep(FRAME);
			}
		}
		sleep(6 * FRAME);
		BattleSupport.maybeShot("flee-1-fled");

		pressUntil(FIRE, "the battle ends", () -> !BasicCanvas.isInBattle, 20000, 10 * FRAME);
		assertFalse(BeginMidlet.midlet.isBattleWin);
		await("back on the field with control", () -> top() instanceof MapDraw
				&& MapDraw.stateNow == MapDraw.STATE_PLAYER_CONTROL, 10000);
		assertEquals("field", MapDraw.bgx.name);
		assertEquals("no reward for a flight", money, Player.m_nMoney);
		for (Soldier s : BattleSupport.team())
			assertFalse(s.m_sName + " lives", s.isDead);
		BattleSupport.maybeShot("flee-2-map");
	}
}
