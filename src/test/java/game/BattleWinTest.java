package game;

import static basic.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import Actor.Player;
import Sms.Sms_2;
import basic.BasicCanvas;
import basic.BeginMidlet;
import draw.DialogueDraw;
import draw.MapDraw;

/**
 * A scripted battle won by attacking: the coach's script starts it with enterBattleBy (one wolf,
 * enemy 1 of /data/NPC.db: money 30, drops people tool 1 at 100 %), each member attacks with its
 * weapon, the wolf's HP falls, the win screen lists the reward, FIRE goes back to the town map
 * with the money and the tool added, and the script goes on with its line for a win.
 */
public class BattleWinTest {
	@Test
	public void wonByAttackingReturnsToTheMapWithTheReward() throws Exception {
		newGame();
		int money = Player.m_nMoney;
		int kits = bagCount(Goods.TYPE_PEO_TOOL, 1);         // 急救包

		BattleSupport.talkToCoachAndFight(BattleSupport.CHOICE_WOLF);
		Battle battle = BeginMidlet.battle;
		assertEquals("enterBattleBy's type", 1, Battle.battleType);
		Enemy wolf = enemies(battle)[0];
		assertEquals("野狼", wolf.m_sName);
		assertEquals(60, wolf.m_nAllHP);
		BattleSupport.maybeShot("win-0-start");

		BattleSupport.fightUntil("the wolf takes damage", () -> wolf.m_nHP < wolf.m_nAllHP, 30000);
		BattleSupport.maybeShot("win-1-hit");
		BattleSupport.fightUntil("the battle is won", () -> battle.m_nStatus == Battle.STATUS_WIN, 60000);
		assertTrue(wolf.isDead);
		String award = String.join("/", awards(battle));
		int gain = 30 + 30 * Sms_2.moneyMultiple / 100 + 30 * Player.exMoneyPercent / 100 + Player.exMoney;
		assertTrue(award, award.contains("获得金钱: " + gain));
		assertTrue(award, award.contains("获得:急救包"));
		sleep(12 * FRAME);
		BattleSupport.maybeShot("win-2-award");

		pressUntil(FIRE, "the battle ends", () -> !BasicCanvas.isInBattle, 20000, 10 * FRAME);
		assertTrue(BeginMidlet.midlet.isBattleWin);
		assertEquals("money after the win", money + gain, Player.m_nMoney);
		assertEquals("first-aid kits after the win", kits + 1, bagCount(Goods.TYPE_PEO_TOOL, 1));
		await("the coach's line for a win", () -> top() instanceof DialogueDraw
				&& BattleSupport.dialogue().contains("干得漂亮"), 10000);
		assertEquals("town", MapDraw.bgx.name);
		BattleSupport.maybeShot("win-3-map");

		pressUntil(FIRE, "the player has control again", () -> top() instanceof MapDraw
				&& MapDraw.stateNow == MapDraw.STATE_PLAYER_CONTROL, 20000, 10 * FRAME);
		for (Soldier s : BattleSupport.team())
			assertTrue(s.m_sName + " lives", !s.isDead);
	}

	static Enemy[] enemies(Battle b) {
		return (Enemy[]) field(b, "m_cEnemy");
	}

	static String[] awards(Battle b) {
		String[] a = (String[]) field(b, "m_aAwardName");
		return java.util.Arrays.stream(a).filter(x -> x != null).toArray(String[]::new);
	}
}
