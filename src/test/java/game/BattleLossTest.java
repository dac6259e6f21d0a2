package game;

import static basic.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import Actor.Player;
import Sms.Sms_2;
import basic.BasicCanvas;
import basic.BeginMidlet;
import draw.DialogueDraw;
import draw.MapDraw;

/**
 * A lost battle, as the code ends it: the coach's second choice (enemy 2, the beast) kills the
 * team; the battle allows the ultimate, so a loss first offers the revive purchase (Sms_2, entry
 * 10); refusing it (right soft key) shows "全体阵亡", a key goes back to the map, the battle's
 * type 1 runs /npcss/fuhuo.s (the team stands up with full HP), and the coach's script reads
 * isWin and says its line for a loss. No reward is given.
 */
public class BattleLossTest {
	@Test
	public void lostBattleRevivesTheTeamAndTheScriptSaysSo() throws Exception {
		newGame();
		int money = Player.m_nMoney;

		BattleSupport.talkToCoachAndFight(BattleSupport.CHOICE_BEAST);
		Battle battle = BeginMidlet.battle;
		assertEquals("铁甲兽", BattleWinTest.enemies(battle)[0].m_sName);

		BattleSupport.fightUntil("the purchase screen offers a revive", () -> top() instanceof Sms_2,
				90000);
		for (Soldier s : BattleSupport.team())
			assertTrue(s.m_sName + " fell", s.isDead);
		BattleSupport.maybeShot("loss-0-offer");

		pressUntil(SOFT_RIGHT, "the battle shows its defeat", () -> top() instanceof Battle
				&& battle.m_nStatus == Battle.STATUS_FAIL, 20000, 10 * FRAME);
		sleep(6 * FRAME);
		BattleSupport.maybeShot("loss-1-defeat");

		pressUntil(FIRE, "the battle ends", () -> !BasicCanvas.isInBattle, 20000, 10 * FRAME);
		assertFalse(BeginMidlet.midlet.isBattleWin);
		await("the coach's line for a loss", () -> top() instanceof DialogueDraw
				&& BattleSupport.dialogue().contains("输了也别灰心"), 10000);
		assertEquals("town", MapDraw.bgx.name);
		for (Soldier s : BattleSupport.team()) {
			assertFalse(s.m_sName + " stands up again (fuhuo.s)", s.isDead);
			assertEquals(s.m_sName + "'s HP (fuhuo.s)", s.getAllHP(), s.m_nCurHP);
		}
		assertEquals("no money for a loss", money, Player.m_nMoney);
		BattleSupport.maybeShot("loss-2-map");

		pressUntil(FIRE, "the player has control again", () -> top() instanceof MapDraw
				&& MapDraw.stateNow == MapDraw.STATE_PLAYER_CONTROL, 20000, 10 * FRAME);
	}
}
