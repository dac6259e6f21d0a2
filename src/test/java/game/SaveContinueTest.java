package game;

import static basic.GameHarness.*;
import static game.MenuSession.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import Actor.Player;
import draw.MainMenuDraw;
import draw.MapDraw;

/**
 * Jobs 7 and 10: the game menu's options save the game to a slot (RMS); back to the title,
 * continue opens that slot, and the map, position, team, money, goods, missions (appended,
 * updated and deleted by the veteran's script) and the chip come back.
 */
public class SaveContinueTest {
	@Test
	public void saveThenContinueRestoresTheState() throws Exception {
		newGame();
		// the veteran (22,13): missions 1 and 2 beside the new game's mission 0, and 500 money
		walkAbove(22, 12);
		talkBelow("the veteran's money", () -> Player.m_nMoney == 500 && mapReady());
		assertArrayEquals("appendMission", new int[] { 0, 1, 2 }, GameMenu.m_sMissionID);
		// again: mission 1 updated, mission 2 deleted, chip 1 given
		talkBelow("the veteran's chip", () -> Const.c_pIsHave != null && Const.c_pIsHave[0] == 1
				&& top() instanceof draw.DialogueDraw);
		await("the notice closes", () -> mapReady(), 10000);
		assertArrayEquals("delMission", new int[] { 0, 1 }, GameMenu.m_sMissionID);
		assertEquals("updataMission", "老兵的委托（续）", GameMenu.m_sMissionAdvice[1]);
		onCanvas(() -> {                                 // as a box or a battle's drop does
			Tool t = new Tool(3);
			t.goodsType = Goods.TYPE_PEO_TOOL;
			t.init();
			Player.addGoods(t);
			Player.addGoods(t);
		});
		step(LEFT, 1);

		String map = MapDraw.bgx.name;
		int x = px(), y = py(), money = Player.m_nMoney, tools = bagCount(Goods.TYPE_PEO_TOOL, 3);
		int[] team = teamIds();
		String[] missions = GameMenu.m_sMissionAdvice.clone();
		String[] infos = GameMenu.m_sMissionInfo.clone();
		assertEquals(2, tools);

		// * -> 设置 -> 存档, slot 1 (index 0), 确定
		openGameMenu();
		menuItem(7, GameMenu.MENU_OPTION);
		pressSettled(FIRE);
		await("the save's confirm menu", () -> boolField(menu(), "m_bIsShopMenu"), 2000);
		press(FIRE);
		await("the slot written", () -> Arrays.asList(stores()).contains("jb2_game00"), 3000);
		assertTrue(Arrays.asList(stores()).contains("jb2_name00"));

		// what happens after the save must not come back
		backToMap();
		step(LEFT, 1);
		onCanvas(() -> {
			Player.m_nMoney = 7;
			GameMenu.delMissionFromID(1);
			Player.dellGoods(Player.peopleTool[indexOf(3)]);
		});

		// * -> 退出 -> 是: the title
		openGameMenu();
		menuItem(9, GameMenu.MENU_EXIT);
		pressSettled(FIRE);
		await("the title", () -> top() instanceof MainMenuDraw, 10000);
		MainMenuDraw title = (MainMenuDraw) top();
		await("the title takes keys", () -> title.loadEnd && title.keyResponse
				&& title.menuStatus == MainMenuDraw.startMenu, 10000);
		pressSettled(FIRE);
		await("the title's list", () -> title.menuStatus == MainMenuDraw.drawMenu, 3000);
		pressSettled(RIGHT);
		assertEquals("继续游戏", 1, intField(title, "selectIndex"));
		press(FIRE);
		await("the slots to load", () -> top() == menu() && GameMenu.m_nMenuStatus == GameMenu.MENU_OPTION
				&& menu().isBeginLoad, 5000);
		pressSettled(FIRE);
		await("the load's confirm menu", () -> boolField(menu(), "m_bIsShopMenu"), 2000);
		press(FIRE);
		await("the saved map with control", () -> mapReady(), 30000);

		assertEquals("map", map, MapDraw.bgx.name);
		assertEquals("x", x, px());
		assertEquals("y", y, py());
		assertArrayEquals("team", team, teamIds());
		assertEquals("money", money, Player.m_nMoney);
		assertEquals("goods", tools, bagCount(Goods.TYPE_PEO_TOOL, 3));
		assertArrayEquals("missions", new int[] { 0, 1 }, GameMenu.m_sMissionID);
		assertArrayEquals(missions, GameMenu.m_sMissionAdvice);
		assertArrayEquals(infos, GameMenu.m_sMissionInfo);

		assertEquals("the chip", 1, Const.c_pIsHave[0]);

		// the mission page lists them
		openGameMenu();
		menuItem(6, GameMenu.MENU_MISSION);
		backToMap();
		// and the game goes on: a step on the loaded map
		step(RIGHT, 1);
	}

	private static String[] stores() {
		String[] s = RecordStore.listRecordStores();
		return s == null ? new String[0] : s;
	}

	/** Db ids of the team in order (soldiers 1xx, tanks 12x). */
	private static int[] teamIds() {
		int[] ids = new int[MapDraw.m_nTeam.length];
		for (int i = 0; i < ids.length; i++) {
			int kind = MapDraw.m_nTeam[i][0], index = MapDraw.m_nTeam[i][1];
			ids[i] = kind == 1 ? MapDraw.m_cSoldier[index].m_nDbID : MapDraw.m_cTank[index].m_nDbID;
		}
		return ids;
	}

	private static int indexOf(int toolId) {
		for (int i = 0; i < Player.peopleTool.length; i++)
			if (Player.peopleTool[i] != null && Player.peopleTool[i].goodsType == 0 && Player.peopleTool[i].m_nId == toolId)
				return i;
		throw new AssertionError("no tool " + toolId);
	}
}
