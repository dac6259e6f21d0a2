/*
 * An NPC linked to one Player whose per-frame logic only advances its sprite animation.
 */
package Actor;

public class Shield extends NPC {

    Player player;

    @Override
    public void logic(){
        spriteX.update();
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player p) {
        player = p;
    }

}
