/*
 * Turns a map object record into a live game object by type, converting pixel coordinates to
 * 24-pixel tiles and handing NPCs and enemies to their scripts and arrows to MapDraw lists.
 */
package basic;

import Actor.Arrow;
import Actor.EnemyNpc;
import Actor.NormalNpc;

import draw.MapDraw;

public class KBGXLoad {
	
	public static final int TYPE_NORMAL_NPC = 1;
	public static final int TYPE_ENEMY = 2;
	
	public static final int TYPE_BOX = 3;
	public static final int TYPE_ARROW = 4;

	// 对需要跳出的事件处理
	public static final int TYPE_SCRIPT_TILE = 5;
	
	/* 根据传入的type来选择加载的内容，坐标按24像素的格子换算*/
	public void loadObject(int type, int direction, int x, int y, String name, int orderType) {
		switch (type) {
		case TYPE_NORMAL_NPC:
			int eventX = x / 24;
			int eventY = y / 24;
			NormalNpc npc = new NormalNpc();
			npc.setId(1000, 0);
			npc.setMapArraySite(eventX, eventY);
			// NPCs are placed at the tile's horizontal centre and bottom edge; e.g. x=100, y=50
			// gives tile (4,2) and site (108,72).
			npc.setSite(eventX * 24 + 12, (eventY + 1) * 24);
			npc.setSydeRaObjectX(Resource.getKSOX("" + name, npc), name);
			npc.runMethod("main");

			break;
			
		case TYPE_ENEMY:
			System.out.println("add ENEMY");
			// Clears the enemy-contact flag before the new enemy is created.
			MapDraw.touchEnemy = false;
			eventX = x / 24;
			eventY = y / 24;
			EnemyNpc e = new EnemyNpc();
			
			e.setId(2000);
			e.setMapArraySite(eventX,eventY);
			e.setOriginalSite(eventX,eventY);
			e.setSite(eventX * 24 + 12, (eventY + 1) * 24);
			e.setSydeRaObjectX(Resource.getKSOX("" + name, e));
			e.runMethod("main");
			break;
			
		case TYPE_BOX:
			
			break;
			
		case TYPE_ARROW:
			eventX = x / 24;
			eventY = y / 24;

			Arrow a = new Arrow();
			a.setMapArraySite(eventX - 1, eventY - 1);
			a.setSite(eventX * 24, eventY * 24);
			a.setKSpriteX(Resource.getKSpriteX(name + ".sprite", name + ".png"));
			a.setAction(direction);
			
			// orderType 0 adds to spriteVector and 1 to arrowVector; any other value adds nothing,
			// yet the NPC array is still reset.
			if (orderType == 0) {
				MapDraw.addArrow(a, MapDraw.spriteVector);
			} else if (orderType == 1) {
				MapDraw.addArrow(a, MapDraw.arrowVector);
			}
			
			MapDraw.resetNpcArray();
			
			break;
		}
	}
}
