package game;

import static basic.GameHarness.*;
import static game.MenuSession.*;
import static org.junit.Assert.*;

import org.junit.Test;

import Actor.Player;

/**
 * The shops that the town's NPCs open from their scripts (enterShop, saleGoods). Buying
 * takes the money and adds the goods, selling gives money and takes the goods, buying without
 * enough money leads to the purchase screen.
 */
public class ShopTest {
	@Test
	public void buyingAndSellingChangeMoneyAndGoods() {
		newGame();
		assertEquals("a new game starts with no money", 0, Player.m_nMoney);

		// the veteran (22,13) gives 500 for the first missions
		walkAbove(22, 12);
		talkBelow("the veteran's money", () -> Player.m_nMoney == 500 && mapReady());

		// the equipment shop (16,13): shop.db row 1, entry 0 is the money exchange
		step(LEFT, 6);
		talkBelow("the equipment shop", () -> menuOpen(GameMenu.MENU_SHOP) && menu().keyResponse);
		sleep(300);
		press(DOWN);                                     // 步枪 (rzhb 2), 300
		assertEquals(1, intField(menu(), "m_nShopFocus"));
		buyFocused();
		assertEquals("buying took the price", 200, Player.m_nMoney);
		assertEquals("the rifle is in the bag", 1, bagCount(Goods.TYPE_PEO_EQUIPMENT, 2));

		press(DOWN);                                     // 防弹衣 (rzhb 8), 250 > 200
		press(FIRE);
		await("the buy menu", () -> boolField(menu(), "m_bIsShopMenu"), 2000);
		press(FIRE);
		await("not enough money leads to the purchase screen", MenuSession::purchaseScreen, 5000);
		assertEquals("nothing was bought", 200, Player.m_nMoney);
		assertEquals(0, bagCount(Goods.TYPE_PEO_EQUIPMENT, 8));
		// back from the purchase screen (the stand-in answers unpaid) to the shop
		pressUntil(SOFT_RIGHT, "the shop again", () -> menuOpen(GameMenu.MENU_SHOP) && menu().keyResponse, 10000, 150);
		assertEquals(200, Player.m_nMoney);

		press(DOWN);                                     // 军靴 (rzhb 11), 200
		buyFocused();
		assertEquals(0, Player.m_nMoney);
		assertEquals(1, bagCount(Goods.TYPE_PEO_EQUIPMENT, 11));
		backToMap();

		// the tool shop (19,13): a select box, 卖东西 opens the sale list (saleGoods)
		step(RIGHT, 3);
		talkBelow("the select box", MenuSession::selectShows);
		pressSettled(DOWN);
		press(FIRE);
		await("the sale list", () -> menuOpen(GameMenu.MENU_SHOP) && menu().keyResponse, 5000);
		sleep(300);
		Goods[] list = (Goods[]) field(menu(), "m_aShopGoods");
		assertEquals("the sale list holds what the bag holds", 2, list.length);
		assertEquals(2, list[0].m_nId);
		press(FIRE);
		await("the sell menu", () -> boolField(menu(), "m_bIsShopMenu"), 2000);
		press(FIRE);
		await("the rifle sold for half its price", () -> Player.m_nMoney == 150, 3000);
		assertEquals("the rifle left the bag", 0, bagCount(Goods.TYPE_PEO_EQUIPMENT, 2));
		assertEquals(1, bagCount(Goods.TYPE_PEO_EQUIPMENT, 11));
		backToMap();

		// and again, 买道具: a tool costs 50
		talkBelow("the select box", MenuSession::selectShows);
		pressSettled(FIRE);
		await("the tool shop", () -> menuOpen(GameMenu.MENU_SHOP) && menu().keyResponse, 5000);
		sleep(300);
		press(DOWN);                                     // 急救包 (rdaoju 1), 50
		int before = bagCount(Goods.TYPE_PEO_TOOL, 1);
		buyFocused();
		assertEquals(100, Player.m_nMoney);
		assertEquals(before + 1, bagCount(Goods.TYPE_PEO_TOOL, 1));
		backToMap();
	}

	/** FIRE on the focused goods, FIRE on 确定; waits for the notice to close. */
	private static void buyFocused() {
		int money = Player.m_nMoney;
		press(FIRE);
		await("the buy menu", () -> boolField(menu(), "m_bIsShopMenu"), 2000);
		press(FIRE);
		if (!waitFor(() -> Player.m_nMoney != money, 2000)) {
			save(frame(), "/tmp/menu-scratch/fail.png");
			fail("no purchase: focus " + intField(menu(), "m_nShopFocus") + " info " + field(menu(), "m_sInfo") + " money " + Player.m_nMoney + " count " + field(menu(), "curCount") + " type " + field(menu(), "m_nShopType") + " top " + top() + " goods " + java.util.Arrays.stream((Goods[]) field(menu(), "m_aShopGoods")).map(g -> g.m_sName + g.buyMoney).collect(java.util.stream.Collectors.joining(",")));
		}
		await("the notice closes", () -> !boolField(menu(), "m_bIsShowInfo"), 5000);
	}
}
