/*
 * An NPC whose per-frame logic only advances its sprite animation and which holds a pair of short
 * moveX and moveY values through plain getters and setters.
 */
package Actor;

public class ThreeLayer extends NPC {
    
    private short moveX;
    private short moveY;
    
     @Override
     public void logic(){
       spriteX.update();
     }
    
    public short getMoveX() {
        return moveX;
    }

    public void setMoveX(short moveX) {
        this.moveX = moveX;
    }

    public short getMoveY() {
        return moveY;
    }

    public void setMoveY(short moveY) {
        this.moveY = moveY;
    }
}
