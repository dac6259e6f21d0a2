/*
 * Plays a logo sequence scripted in a SydeRa object: addLogoKsox loads the script with this object
 * as its native handler and runs its main method, and the script's commands arrive in callAPI.
 * Those commands set one of three modes in shared static state, a timed image, a sprite animation
 * or a music prompt, and logicContent, key and paintContent each act on the current mode.
 * logicContent calls setWait on the script when a delay runs out or an animation ends, and
 * toMainMenu sends a message to the listener. Images, sprite, position, timer and mode are static,
 * so every instance shares them.
 */
package draw;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;

import basic.BasicCanvas;
import basic.Draw;
import basic.KSpriteX;
import basic.KeyControl;
import basic.Resource;

import game.Const;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Logo screen driven by a script.
 */
public class LogoDraw extends Draw implements INativeAPI {

	public static Image image ;
	public static KSpriteX sprite ;
	private static int imageSiteX , imageSiteY , imageTime ;
	public static final int STATE_IMAGE = 1 ;
	public static final int STATE_SPRITE = 2 ;
	public static final int STATE_MUSIC = 3 ;
	
	private static int state ;
	private SydeRaObjectX ksox ;
	
	public static Image logo1 ;
	public static Image logo2 ;
	public static Image logo3 ;
	
	/**
	 * Background colour behind the image, set from a code in the initImage command.
	 */
	private int gbColor = 0x000000;

	
	public LogoDraw() {
		drawStatus = 1 ;
	} 
	
	private void setSydeRaObjectX( SydeRaObjectX ksox ) {
		this.ksox = ksox ;
		
	}
	
	public static void setSite( int x , int y ) {
		imageSiteX = x ;
		imageSiteY = y ;
	}
	
	public void addImage(String a,int x,int y,int delay) {
		// Shows the named image centred at (x, y) for delay logic ticks; if the load returns null,
		// state becomes 0 and nothing is drawn.
		state = STATE_IMAGE ;
		image = null ;
		image = Resource.getImage(image, a) ; 
		imageSiteX = x ; 
		imageSiteY = y ;
		imageTime = delay ;
		if ( image == null ) state = 0 ; 
	}
	
	public void addKSpriteX( KSpriteX sprite , int x , int y ) {
		imageSiteX = x ;
		imageSiteY = y ;
		LogoDraw.sprite = sprite ;
		state = STATE_SPRITE ;
		// A null sprite leaves no mode active.
		if ( sprite == null ) state = 0 ;
	}
	
	public void addLogoKsox( String name ) {
		// The script must be stored before runMethods, because callAPI, reached from main, calls
		// setWait on this.ksox.
		setSydeRaObjectX( Resource.getKSOX( name , this) ) ;
		ksox.runMethods( "main" ) ;
	}

	/** Handles native calls from the logo script. */
	public void callAPI(SydeRaObjectX ksox, String cmd) {
		System.out.println("call " + cmd);
		// Arguments are read from ksox in a fixed order per command: initImage reads a name, a
		// colour code and a delay.
		if ( cmd.equals("initImage") ) {
			String imageName = ksox.getString() ;
			int color = ksox.getInt() ;
			int delay = ksox.getInt() ;
			// Codes 0 to 3 pick white, black, green and orange; any other code keeps the previous
			// colour.
			switch ( color ) {
			case 0:
				gbColor = 0xffffff ;
				break;
			case 1:
				gbColor = 0x000000 ;
				break;
			case 2:
				gbColor = 0x98cb00 ;
				break;
			case 3:
				gbColor = 0xff9000 ;
				break;
			}
			addImage( imageName , BasicCanvas.screenWidth / 2 , BasicCanvas.screenHeight / 2 , delay ) ;
			this.ksox.setWait( false ) ;
		} else if ( cmd.equals( "initDelay" )) {
			int delay = ksox.getInt() ;
			imageTime = delay ;
		} else if ( cmd.equals("initLogo1")) {
			String imageName = ksox.getString() ;
			logo1 = Resource.getImage(logo1, imageName);
		} else if ( cmd.equals("initLogo2")) {
			String imageName = ksox.getString() ;
			logo2 = Resource.getImage(logo2, imageName);
		} else if ( cmd.equals("initLogo3")) {
			String imageName = ksox.getString() ;
			logo3 = Resource.getImage(logo3, imageName);
		} else if ( cmd.equals("toDraw")) {
			BasicCanvas.addDrawToTop( this ) ;
			// Adds this screen to the top of the canvas and clears the mode until a later command
			// sets one.
			state = 0;
		} else if ( cmd.equals("initKSpriteX") ) {
			String imageName = ksox.getString() ;
			String kspriteName = ksox.getString() ;
			Image sprite = null ;
			try {
				// A failed load is ignored, and sprite stays null when passed on.
				sprite = Image.createImage( imageName ) ;
			} catch (IOException e) {
			}
			addKSpriteX( Resource.getKSpriteX(kspriteName,sprite), BasicCanvas.screenWidth/2 , BasicCanvas.screenHeight/2 ) ;
			this.ksox.setWait( false ) ;
		} else if ( cmd.equals("initMusic") ) {
			String musicName = ksox.getString() ;
			BasicCanvas.musicPath = musicName ;
			this.startMusic() ;
			this.ksox.setWait( false ) ;
		} else if ( cmd.equals("toMainMenu") ) {
			// Plays the chosen music only if isStartMusic is still set, then sends a message under
			// id 1002.
			if (BasicCanvas.isStartMusic) BasicCanvas.playMusic( BasicCanvas.musicPath ) ;
			this.setId(1002) ;
			im.receiveMessage( ownId , 0 , 0 , null ) ;
		} 
		
	}
	
	public void clear() {
		if ( sprite != null ) {
			// The sprite's image goes to MapDraw.delNpcImage before the reference is dropped.
			MapDraw.delNpcImage(sprite.getImage()) ;
		}
		image = null ;
		sprite = null ;
		
		logo1 = null ;
		logo2 = null ;
		logo3 = null ;
	}
	
	public void key() {
		if ( state == STATE_MUSIC ) {
			musicKey() ;
		}
	}
	
	public void logicContent() {
		if ( state == STATE_IMAGE ) {
			// With delay 30, setWait(true) first happens on the 31st tick, when imageTime goes
			// negative, and again on every tick after.
			imageTime-- ;
			if ( imageTime < 0 ) {
				ksox.setWait(true) ;
			}
		} else if ( state == STATE_SPRITE ) {
			if ( sprite != null ) {
				sprite.update() ;
				// On every tick where the frame is at or past the last index, the wait flag is set
				// and a message is sent.
				if ( sprite.getFrame() >= sprite.getSequenceLength() - 1 ) {
					ksox.setWait(true);
					im.receiveMessage(ownId , 0 , 0 , null) ; 
				}
			}
		} else if ( state == STATE_MUSIC ) { 
			// The timer only counts down to -1 here; the soft keys in musicKey move the script on.
			if ( imageTime >= 0 ) {
				imageTime-- ;
			}
		}
	}
	
	public void logicLoad() {
	}
	
	/** Left soft key turns music on, right soft key turns it off. */
	public void musicKey() {
		// Both keys set the wait flag; only the left key calls BasicCanvas.reset, and only the
		// right key clears isStartMusic and copies musicPath into fileName.
		if (KeyControl.hitKey(KeyControl.KEY_SOFT_LEFT)) {
			BasicCanvas.reset();
			ksox.setWait(true);
		} else if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
			BasicCanvas.isStartMusic = false;
			BasicCanvas.fileName = BasicCanvas.musicPath;
			ksox.setWait(true);
		}
	}
	
	public void paintContent(Graphics g) {
		// Clears to black each frame, then paints the current mode on top.
		g.setClip( 0 , 0 , BasicCanvas.screenWidth , BasicCanvas.screenHeight ) ;
		g.setColor( 0x000000 ) ;
		g.fillRect(0 , 0 , BasicCanvas.screenWidth , BasicCanvas.screenHeight) ;
		if ( state == STATE_IMAGE ) {
			g.setClip( 0 , 0 , BasicCanvas.screenWidth , BasicCanvas.screenHeight ) ;
			g.setColor( gbColor ) ;
			g.fillRect(0 , 0 , BasicCanvas.screenWidth , BasicCanvas.screenHeight) ;
			if ( image != null ) g.drawImage(image, imageSiteX , imageSiteY , Graphics.HCENTER|Graphics.VCENTER) ;
		} else if ( state == STATE_SPRITE ) {
			if ( sprite != null ) sprite.paint(g, imageSiteX, imageSiteY) ;
		} else if ( state == STATE_MUSIC ) {
			g.setColor(0xffffff);
			// The y argument parses as (screenHeight - font height) >> 1, since shift binds looser
			// than minus: a 320-pixel screen with a 16-pixel font gives 152. The two labels below
			// sit 3 pixels in from the bottom-left and bottom-right corners, matching the two soft
			// keys musicKey reads.
			g.drawString("\u662f\u5426\u5f00\u542f\u97f3\u4e50\uff1f",BasicCanvas.screenWidth>>1 ,
					BasicCanvas.screenHeight - Const.FONT.getHeight()>>1, 
					Graphics.TOP | Graphics.HCENTER);
			g.drawString("\u662f", 3 , BasicCanvas.screenHeight - 3 ,
					Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("\u5426", BasicCanvas.screenWidth - 3 ,
					BasicCanvas.screenHeight - 3 , Graphics.BOTTOM |Graphics.RIGHT);
		}
	}

	public void release() {
	}
	
	public void startMusic(){
		// Selects the music prompt, so key routes input to musicKey.
		state = STATE_MUSIC ;
	}
	
	public void toFPUDraw(){
		// Sends a message under the current id with no payload.
		im.receiveMessage( ownId , 0 , 0 , null );
	}
}
