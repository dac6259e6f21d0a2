package game;

import static basic.GameHarness.*;
import static game.MenuSession.*;
import static org.junit.Assert.*;

import org.junit.Test;

import Actor.Player;

/**
 * Equipment: the game menu's equipment page puts a piece from the bag on a soldier
 * (更换) and takes it off again (卸载); the soldier's values follow (rzhb.db: 防弹衣 8 is HP +40,
 * defence +8; 步枪 2 is attack +25).
 */
public class EquipmentChangeTest {
	@Test
	public void changingEquipmentChangesTheValues() {
		newGame();
		onCanvas(() -> {                                 // as the shop's buy does
			for (int id : new int[] { 8, 2 }) {
				Equipment e = new Equipment(id);
				e.goodsType = Goods.TYPE_PEO_EQUIPMENT;
				e.init();
				Player.addGoods(e);
			}
		});
		Soldier s = soldier(0);
		int hp = s.getAllHP(), def = s.getDefence(), att = s.m_nAttack;
		Equipment[] worn = s.getEquipment();
		int[] clothes = worn[Soldier.EQUIP_CLOTHES] == null ? new int[3] : worn[Soldier.EQUIP_CLOTHES].getAttbute();
		int oldClothes = worn[Soldier.EQUIP_CLOTHES] == null ? 0 : worn[Soldier.EQUIP_CLOTHES].m_nId;
		int gun = worn[Soldier.EQUIP_ARMAMENT] == null ? 0 : worn[Soldier.EQUIP_ARMAMENT].getAttbute()[0];

		openGameMenu();
		menuItem(2, GameMenu.MENU_CHOICE_ROLE);          // 装备, then the first member
		pressSettled(FIRE);
		await("the equipment page", () -> GameMenu.m_nMenuStatus == GameMenu.MENU_EQUIPMENT, 3000);

		// 衣服 -> 更换 -> 防弹衣 (HP 40, defence 8)
		pressSettled(DOWN);
		assertEquals(1, intField(menu(), "m_nEquipmentFocus"));
		change();
		assertEquals(8, s.getEquipment()[Soldier.EQUIP_CLOTHES].m_nId);
		assertEquals("HP with the vest", hp - clothes[0] + 40, s.getAllHP());
		assertEquals("defence with the vest", def - clothes[1] + 8, s.getDefence());
		assertEquals("the vest left the bag", 0, bagCount(Goods.TYPE_PEO_EQUIPMENT, 8));
		if (oldClothes != 0)
			assertEquals("the old clothes went to the bag", 1, bagCount(Goods.TYPE_PEO_EQUIPMENT, oldClothes));

		// 衣服 -> 卸载
		press(FIRE);
		await("the piece's menu", () -> boolField(menu(), "m_bIsEquipmentMenu"), 2000);
		press(DOWN);
		press(FIRE);
		await("the vest taken off", () -> s.getEquipment()[Soldier.EQUIP_CLOTHES] == null, 3000);
		assertEquals("HP without clothes", hp - clothes[0], s.getAllHP());
		assertEquals("defence without clothes", def - clothes[1], s.getDefence());
		assertEquals("the vest is back in the bag", 1, bagCount(Goods.TYPE_PEO_EQUIPMENT, 8));

		// 武器 -> 更换 -> 步枪 (attack 25)
		press(UP);
		assertEquals(0, intField(menu(), "m_nEquipmentFocus"));
		change();
		assertEquals(2, s.getEquipment()[Soldier.EQUIP_ARMAMENT].m_nId);
		assertEquals("attack with the rifle", att - gun + 25, s.m_nAttack);

		// the status page shows the new values
		backToMap();
		openGameMenu();
		menuItem(1, GameMenu.MENU_CHOICE_ROLE);
		pressSettled(FIRE);
		await("the status page", () -> GameMenu.m_nMenuStatus == GameMenu.MENU_STATUS, 3000);
		backToMap();
	}

	/** FIRE (the piece's menu), FIRE (更换: the bag's pieces of that kind), FIRE (the first). */
	private static void change() {
		press(FIRE);
		await("the piece's menu", () -> boolField(menu(), "m_bIsEquipmentMenu"), 2000);
		press(FIRE);
		await("the pieces to change to", () -> GameMenu.m_nMenuStatus == GameMenu.MENU_TYPE_EQUIPMENT, 2000);
		pressSettled(FIRE);
		await("back on the equipment page", () -> GameMenu.m_nMenuStatus == GameMenu.MENU_EQUIPMENT, 2000);
	}
}
