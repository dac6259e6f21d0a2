/*
 * Runs full-screen transitions that cover the screen in black or uncover it, in four styles chosen
 * by the type field. setState picks the style and direction and seeds the counters. logicContent
 * then advances one frame per call through the matching grow or shrink routine, and paintContent
 * draws from the same counters or tile sizes. When a transition finishes, the listener set by
 * setIM receives this object's id and the finished state, and stateNow drops to 0 so later logic
 * calls do nothing. The tile style can reveal a map snapshot captured by initBgBuff instead of
 * black, painted over nextDraw.
 */
package draw;

import basic.BasicCanvas;
import basic.Draw;
import basic.IMessage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Screen transition effects that close to black or open from black. */
public class EffectDraw extends Draw {
	/**
	 * Values of stateNow: CLOSE and CLOSE_SPE grow the cover, OPEN and OPEN_SPE shrink it, the
	 * first pair for the bar styles and the second for tiles.
	 */
	public static final byte CLOSE = 1 ;
	public static final byte OPEN = 2 ;
	public static final byte CLOSE_SPE = 3 ;
	public static final byte OPEN_SPE = 4 ;
	/**
	 * Values of type: 0 is one bar from the left, 1 two bars from the sides, 2 four corner blocks,
	 * 3 mirrored tiles.
	 */
	public static final byte TYPE_A = 0 ;
	public static final byte TYPE_B = 1 ;
	public static final byte TYPE_C = 2 ;
	public static final byte TYPE_D = 3 ;
	public static boolean effectBlack;
	/** Snapshot of the map used by the tile effect. */
	public static Image backImage;
	/** Draw painted beneath the tile effect. */
	public static Draw nextDraw;
	
	private int ownId ;
	private IMessage im ;
	public byte type ;
	public int stateNow ;
	boolean end = false ;
	/** Captures the current map into the background buffer. */
	public static void initBgBuff() {
		if ( backImage == null ) {
			// Paints the map into a mutable image, then replaces it with an immutable copy;
			// capture happens only while backImage is null, so clearBgBuff must run before a fresh
			// snapshot can be taken.
			backImage = Image.createImage( BasicCanvas.screenWidth , BasicCanvas.screenHeight ) ;
			Graphics g = backImage.getGraphics() ;
			MapDraw.mapDraw.paintContent( g ) ;
			backImage = Image.createImage( backImage ) ;
		}
	}
	
	public static void clearBgBuff() {
		backImage = null;
	} 
	
	/** Shrinks the black area until the screen is open. */
	public void aLogic() {
		// The finish check runs before the step, so the listener hears on the frame after both
		// counters reach 0; stateNow is cleared after the message so the message still carries the
		// finished state.
		if ( countW == 0 && countH == 0 ) {
			im.receiveMessage( ownId , stateNow , 0 , null ) ;
			stateNow = 0;
		}
		// effectSpeed is in thousandths of a pixel: the default 8000 gives 8 pixels per frame, so
		// a 240-pixel-wide open takes 30 frames; speeds below 1000 move nothing.
		countW = Math.max( 0 , countW - (effectSpeed/1000) ) ;
		countH = Math.max( 0 , countH - (effectSpeed/1000) ) ;
	}
	/** Grows the black area until the screen is covered. */
	public void bLogic() {
		// Both counters must reach their limits: on a 240 by 320 screen at 8 pixels per frame
		// countW is done after 30 frames but countH only after 40.
		if ( countW == BasicCanvas.screenWidth && countH == BasicCanvas.screenHeight ) {
			im.receiveMessage( ownId , stateNow , 0 , null ) ;
			stateNow = 0 ;
		}
		countW = Math.min( countW + (effectSpeed/1000) , BasicCanvas.screenWidth ) ;
		countH = Math.min( countH + (effectSpeed/1000) , BasicCanvas.screenHeight ) ;
	}
	/** Shrinks the tiles, starting from the far corner. */
	public void cLogic() {
		// The counts fall by one per frame from tileNumW and tileNumH, so the band of shrinking
		// tiles widens from the highest indices toward index 0.
		if ( tileCountW > 0 ) tileCountW -- ;
		if ( tileCountH > 0 ) tileCountH -- ;
		// Tile [0][0] is the last to start shrinking, so its reaching 0 marks the end.
		if ( tile[0][0] <= 0 ) {
			im.receiveMessage(ownId, stateNow , 0 , null) ;
			stateNow = 0 ;
			end = true ;
		}
		for(int x = tileNumW - 1;x >= tileCountW;x--){		
			for(int y = tileNumH - 1;y >= tileCountH;y--){
				if(x < tile.length && y < tile[x].length && tile[x][y] > 0){
					// Each tile shrinks 2 pixels per frame; from the start size tileWidth + 4,
					// which is 24, it reaches 0 in 12 frames.
					tile[x][y]--;
					tile[x][y]--;
				}
			}
		}
	}
	/** Grows the tiles, starting from the near corner. */
	public void dLogic() {
		// The tile at the highest indices is the last to start growing, so its reaching tileWidth
		// marks the end.
		if ( tile[tileNumW-1][tileNumH-1] >= tileWidth ) {
			im.receiveMessage(ownId, stateNow , 0 , null) ;
			stateNow = 0 ;
			end = true ;
		}
		if (tileCountW < tileNumW - 1) tileCountW ++ ;
		if ( tileCountH < tileNumH - 1) tileCountH ++ ;
		for(int x = 0;x <= tileCountW;x++){		
			for(int y = 0;y <= tileCountH;y++){
				if( x < tile.length && y < tile[x].length && tile[x][y] < tileWidth ){
					// Tiles grow 2 pixels per frame from -4, so a tile is 0 after two steps and 20
					// after twelve.
					tile[x][y] ++ ;
					tile[x][y] ++ ;
				}
			}
		}
	}
	public void key() {}
	public void logicContent() {
		// Maps stateNow to its routine; 0 or any other value does nothing.
		switch ( stateNow )	 {
		case 1:
			bLogic() ;
			break;
		case 2:
			aLogic() ;
			break;
		case 3:
			dLogic() ;
			break;
		case 4:
			cLogic() ;
			break; 
		}
	}
	public void logicLoad() {}
	public void setIM( IMessage im ) {
		this.im = im ;
	} 
	public void setId( int id ) {
		ownId = id ;
	}
	
	private int countW , countH ;
	private short tile[][] ;
	private short tileNumW , tileNumH , tileCountW , tileCountH ;
	private short tileWidth ;
	private short tileHeight ;
	public EffectDraw() {
		drawStatus = 1 ;
	}
	/** Speed of the effect; divided by 1000 to get pixels per frame. */
	public int effectSpeed = 8000;
	/**
	 * Starts an effect.
	 * @param effectSpeed speed of the effect, divided by 1000 per frame
	 */
	public void setState( int a , int b , int effectSpeed ) {
		// Odd a closes and even a opens; a of 1-2, 3-4, 5-6 and 7-8 give types 0 to 3. For the
		// tile type, b decides the direction instead: 7 closes, 8 opens.
		if( a % 2 != 0 ) {
			stateNow = CLOSE ;
			countW = 0 ;
			countH = 0 ; 
		} else if( a % 2 == 0 ) {
			stateNow = OPEN ;
			countW = BasicCanvas.screenWidth ;
			countH = BasicCanvas.screenHeight ;
		}
		switch( a ) {
		case 1:
		case 2:
			type = 0 ;
			break;
		case 3:
		case 4:
			type = 1;
			break;
		case 5:
		case 6:
			type = 2;
			break;
		case 7:
		case 8:
			type = 3;
			tileWidth = 20 ;
			tileHeight = 20 ;
			end = false ;
			// Tiles cover one quarter of the screen and are mirrored into the others; the column
			// count is halved and rounded up when odd, so a 220-pixel width gives 11 columns, 5
			// after halving, then 6.
			tileNumW = (short) (BasicCanvas.screenWidth / tileWidth / 2) ;
			if(BasicCanvas.screenWidth / tileWidth % 2 != 0)tileNumW++;
			tileNumH = (short) (BasicCanvas.screenHeight / tileWidth / 2) ;
			if(BasicCanvas.screenHeight / tileWidth % 2 != 0)tileNumH++;
			
			tile = new short[tileNumW][tileNumH] ;
			if ( b == 8 ) {
				stateNow = OPEN_SPE ;
				tileCountW = tileNumW ;
				tileCountH = tileNumH ;
				for(int x = 0;x < tile.length;x++){
					for(int y = 0;y < tile[x].length;y++){
						tile[x][y] = (short) (tileWidth + 4) ;
					}
				}	
			} else if ( b == 7 ) {
				stateNow = CLOSE_SPE ; 
				tileCountW = 0 ; 
				tileCountH = 0 ;
				for(int x = 0;x < tile.length;x++){
					for(int y = 0;y < tile[x].length;y++){
						tile[x][y] = (short) -4 ;
					}
				}
			}
			break;
		}
		// Stored after the counters are set; only the bar styles read it.
		this.effectSpeed = effectSpeed;
	}
	public void paintContent( Graphics g ) {
		g.setClip( 0 , 0 , BasicCanvas.screenWidth , BasicCanvas.screenHeight ) ;
		g.setColor( 0 ) ;
		if( type == 0 ) {
			// The two-bar style halves countW per side, so the bars meet in the middle when countW
			// equals the screen width.
			g.fillRect( 0 , 0 , countW , BasicCanvas.screenHeight ) ;
		} else if( type == 1 ) {
			g.fillRect( 0 , 0 , (countW / 2) , BasicCanvas.screenHeight );
			g.fillRect( BasicCanvas.screenWidth - (countW / 2) , 0 , BasicCanvas.screenWidth / 2, BasicCanvas.screenHeight ) ;
		} else if( type == 2 ) {
			g.fillRect( 0, 0, countW / 2 , countH / 2 ) ;
			g.fillRect( BasicCanvas.screenWidth - (countW / 2) , 0 , (countW / 2) , (countH / 2) ) ;
			g.fillRect( 0 , BasicCanvas.screenHeight - (countH / 2) , (countW / 2) , (countH / 2) ) ;
			g.fillRect( BasicCanvas.screenWidth - (countW / 2) , BasicCanvas.screenHeight - (countH / 2) , (countW / 2) , (countH / 2) ) ;
		} else if( type == 3 ) {
			// Paints nextDraw first so the tile squares are drawn over it.
			if( nextDraw != null ) {
				nextDraw.paintContent( g ) ;
			} 
			
			int sizeX = tileNumW ;
			int sizeY = tileNumH ;
			
			// each tile is mirrored into all four corners of the screen
			for(int x = sizeX-1;x >= 0;x--){
				for(int y = sizeY-1;y >= 0;y--){
					int lengthX = tile[x][y] ;
					int lengthY = tile[x][y] ;
					if(backImage != null) {
						// Each clip is a lengthX square inside tile cell (x, y) or its mirrors,
						// and drawing backImage at 0,0 through it reveals that part of the
						// snapshot. The right and bottom copies add tileWidth - lengthX to keep
						// the square against the cell's outer edge: for x = 0 and lengthX = 8 the
						// right copy starts at screenWidth - 8.
						g.setClip( tileWidth * x , tileHeight * y , lengthX ,  lengthY) ;
						g.drawImage( backImage , 0 , 0 , 0 ) ;
						
						g.setClip( BasicCanvas.screenWidth - tileWidth * (x + 1) + (tileWidth - lengthX) , tileHeight * y, lengthX, lengthY ) ;
						g.drawImage( EffectDraw.backImage , 0 , 0 , 0) ;
						
						g.setClip( tileWidth * x , BasicCanvas.screenHeight - tileHeight * (y + 1) + ( tileHeight - lengthY) , lengthX , lengthY ) ;
						g.drawImage( backImage , 0 , 0 , 0 ) ;
						
						g.setClip( BasicCanvas.screenWidth - tileWidth * (x + 1) + (tileWidth - lengthX) , BasicCanvas.screenHeight - tileHeight * (y + 1) + ( tileHeight - lengthY) , lengthX , lengthY ) ;
						g.drawImage( EffectDraw.backImage , 0 , 0 , 0) ;
					} else {
						// Without a snapshot the same four squares are filled black.
						g.setColor( 0 ) ;
						g.fillRect( tileWidth * x  , tileHeight * y , lengthX , lengthY ) ;
						g.fillRect( BasicCanvas.screenWidth - tileWidth * (x + 1) + (tileWidth - lengthX) , tileHeight * y , lengthX , lengthY ) ;
						g.fillRect( tileWidth * x , BasicCanvas.screenHeight - tileHeight * (y + 1) + ( tileHeight - lengthY ) , lengthX , lengthY ) ;
						g.fillRect( BasicCanvas.screenWidth - tileWidth * (x + 1) + (tileWidth - lengthX) , BasicCanvas.screenHeight - tileHeight * (y + 1) + ( tileHeight - lengthY ), lengthX , lengthY ) ;
					}
				} 
			}
		} 
	}
	
	public void release() {
		
	}

}
