package game;

import static basic.GameHarness.*;
import static game.MenuSession.*;
import static org.junit.Assert.*;

import org.junit.Test;

import Actor.Player;

/** Job 7, tools: the game menu's tool page uses 急救包 (rdaoju.db 1: +50 HP) on a member. */
public class ToolUseTest {
	@Test
	public void aToolHealsAMember() {
		newGame();
		Soldier s = soldier(0);
		onCanvas(() -> {
			Tool t = new Tool(1);                        // as the town box gives it
			t.goodsType = Goods.TYPE_PEO_TOOL;
			t.init();
			Player.addGoods(t);
			Player.addGoods(t);
			s.m_nCurHP = 40;                             // as a battle leaves it
		});
		assertEquals(2, bagCount(Goods.TYPE_PEO_TOOL, 1));

		openGameMenu();
		menuItem(3, GameMenu.MENU_TOOL);                 // 道具: soldier tools, 急救包 first
		pressSettled(FIRE);
		await("使用 / 丢弃", () -> boolField(menu(), "m_bIsToolMenu"), 2000);
		press(FIRE);
		await("the members to use it on", () -> boolField(menu(), "m_bIsOperateRole"), 2000);
		pressSettled(FIRE);
		await("the member healed", () -> s.m_nCurHP == 90, 3000);
		assertEquals("one kit used", 1, bagCount(Goods.TYPE_PEO_TOOL, 1));
		backToMap();
	}
}
