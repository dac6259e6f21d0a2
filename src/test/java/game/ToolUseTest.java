package game;

import static basic.GameHarness.*;
import static game.MenuSession.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Actor.EnemyNpc;
import Actor.Player;
import draw.MapDraw;

/** Tools: the game menu's tool page uses 急救包 (rdaoju.db 1: +50 HP) on a member, and
 * 炮弹箱 (a tank tool) on a tank of the team. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ToolUseTest {
	@BeforeClass
	public static void start() {
		newGame();
	}

	/** From the tool list: 使用 / 丢弃, then 使用 opens the picker of members or tanks. */
	private static void openPicker(String what) {
		pressSettled(FIRE);
		await("使用 / 丢弃", () -> boolField(menu(), "m_bIsToolMenu"), 2000);
		press(FIRE);
		await(what, () -> boolField(menu(), "m_bIsOperateRole"), 2000);
	}

	@Test
	public void aToolHealsAMember() {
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
		openPicker("the members to use it on");
		pressSettled(FIRE);
		await("the member healed", () -> s.m_nCurHP == 90, 3000);
		assertEquals("one kit used", 1, bagCount(Goods.TYPE_PEO_TOOL, 1));

		onCanvas(() -> {
			s.isDead = true;
			s.m_nCurHP = 0;
		});
		await("the message gone", () -> !boolField(menu(), "m_bIsOperateRole"), 3000);
		openPicker("the members again");
		pressSettled(FIRE);
		await("the refusal", () -> String.valueOf(field(menu(), "m_sInfo")).startsWith("死亡角色无法使用道具"), 3000);
		assertEquals("the refused kit is kept", 1, bagCount(Goods.TYPE_PEO_TOOL, 1));
		onCanvas(() -> {
			s.isDead = false;
			s.m_nCurHP = 90;
		});
		backToMap();
	}

	/** With one tank in the team, the tank picker stays on it however often it opens. */
	@Test
	public void tankToolsPickOnlyTheTeamsTank() {
		EnemyNpc.run = false;
		hold(UP, "the tank's cell", () -> px() == 6 && py() == 2, 8000);
		press(KEY_1);
		await("the soldier in the tank", () -> MapDraw.player == MapDraw.m_cTank[0], 3000);
		onCanvas(() -> {
			Tool t = new Tool(2);                        // 炮弹箱
			t.goodsType = Goods.TYPE_CAR_TOOL;
			t.init();
			Player.addGoods(t);
		});

		openGameMenu();
		menuItem(3, GameMenu.MENU_TOOL);
		pressUntil(RIGHT, "the tank tools", () -> intField(menu(), "m_nTitleSelectFocus") == 1, 3000, 300);
		for (int i = 0; i < 2; i++) {
			openPicker("the tanks to use it on");
			pressSettled(DOWN);
			sleep(300);
			assertEquals("the only tank stays chosen", 0, intField(menu(), "m_nOperateRoleFocus"));
			pressSettled(SOFT_RIGHT);
			await("the picker closed", () -> !boolField(menu(), "m_bIsOperateRole"), 2000);
		}
		backToMap();
	}
}
