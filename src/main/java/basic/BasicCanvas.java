/*
 * Runs the game's frame loop and draws every frame on one full-screen canvas. A thread started by
 * beginRun() repeats logic(), a synchronous repaint and a sleep to hold about 63 ms per frame, and
 * between frames it starts or stops music that was queued through static flags. Screens are Draw
 * layers in the static drawVector, where index 0 is the top layer: it alone gets key input and it
 * is painted last. Hardware keys and touches on the shorcutSite rectangles both become bits in
 * KeyControl.pressKeyInfo. When the midlet has a pauseDraw, that layer takes over both logic and
 * paint.
 */
package basic;

import Actor.EnemyNpc;

import SydeRa.SydeRaObjectX;

import draw.MainMenuDraw;

import game.Const;
import game.GameMenu;
import game.PlayerMusic;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BasicCanvas extends Canvas  implements Runnable{
	private static Thread canvasThread;
	public static boolean isInBattle;
	public static String fileName = null;
	/**
	 * Frames that run() waits after stopping the old sound before it starts fileName; reset() sets
	 * it to 0, and each start sets it back to 2.
	 */
	public static byte DELAYCOUNT = (byte) 2;
	public int LeaveTime;
	public static final  Font fontStyle = Font.getFont(
			Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final  int fontHeight = fontStyle.getHeight();
	public static boolean flare = false;
	public static int screenWidth = 640;
	public static int screenHeight = 360;
	public static short flareCount;
	public static short DelayTime;	
	public static boolean bIsScreenVibrate;
	public static short screenVibrateX = 2; 
	public static short screenVibrateY = 2;
	public static boolean timeStop = false;
	public static boolean moreGame=false;
	public static boolean isDrawSpxTouch=true;
	public static long gameTime;
	public static boolean isPlay = false;
	private static boolean isPause = false;
	public  static boolean isStartMusic = false;
	public static int pause_count = 0;
	public static long oldTime;
	public static short m_nTimes;
	public static KSpriteX spxJifen;
	public static KSpriteX spxTouch;
	public static int focus;
	public boolean viewTime;
	public String timeScriptName="";
	public int timeLength;
	public long startTime;
	private static long frameTime;
	private static long sleepTime;
	private int delayTime = 0;
	public KSpriteX []touch=null;
	public byte curButtonIndex = -1;
	public Image keyPressBg;
	/**
	 * Target frame length in milliseconds; run() sleeps eachFrameTime minus elapsed minus 2, so a
	 * 40 ms frame is followed by a 21 ms sleep.
	 */
	public static final int eachFrameTime = 63;

	/**
	 * drawVector and canvas are static and first set here, so addCanvas and the other layer
	 * methods need a constructed canvas.
	 */
	public BasicCanvas() {
		setFullScreenMode(true);
		drawVector = new Vector();
		canvas = this;
	}
	
	/**
	 * Appends at the end, which is the bottom of the stack: painted first, and given keys only
	 * when it is the sole layer.
	 */
	public static void addCanvas(Draw draw) {	
		drawVector.addElement(draw);	
	}
	
	/**
	 * Removing before inserting keeps the layer in the vector only once, and index 0 makes it the
	 * layer that logic() sends key() to.
	 */
	public static void addDrawToTop(Draw touchDraw){
		if(drawVector.contains(touchDraw)){
			drawVector.removeElement(touchDraw);
		}
		drawVector.insertElementAt(touchDraw, 0);
	}
	
	/**
	 * The clip runs from x=-200 with width 840, so the sprite can draw past both screen edges; its
	 * anchor is shorcutSite row 1, at x=550+80=630 and y=2. It advances one animation frame per
	 * call.
	 */
	public static void drawJifen(Graphics g) {	
		if (spxJifen != null) {
			g.setClip(
					-200, 
					0, 
					840, 
					360);
			spxJifen.update();
			spxJifen.paint(
					g,
					shorcutSite[1][0]+shorcutSite[1][2],
					shorcutSite[1][1]);	
		}
		
	}
	
	public static BasicCanvas getCanvas() {
		return canvas;
	}

	public static Draw getTopCanvas() {
		if (drawVector.size() > 0) {
			return (Draw) drawVector.elementAt(0);
		}
		return null;
	}

	/**
	 * Keeps the current track in olderName so pauseInit can replay it. BeginMidlet.isPause ends
	 * run()'s inner loop after the current frame, and stateNow=2 is the state that pauseInit
	 * checks to show the pause screen.
	 */
	public static void hideInit() {
		olderName = fileName;
		BeginMidlet.isPause = true;
		PlayerMusic.stopSound();
		KeyControl.clearKey();
		
		if(isEnterInterrupted){
			BeginMidlet.stateNow = 2;
		}
	}
	
	/**
	 * Edges are inclusive, so rectangles that only touch count as hits: (0,0,10,10) and (10,0,5,5)
	 * give 0<=15 and 10<=10, which returns true.
	 */
	public static boolean hit(int x1,int y1,int width1,int height1,
								int x2,int y2,int width2,int height2){
		
		if ( x1 <= x2 + width2  && x2 <= x1 + width1	
			  && y1 <= y2 + height2 && y2 <= y1 + height1) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Only queues the track, and run() starts it later; a null path is ignored, which keeps the
	 * previous fileName.
	 */
	public static void playMusic(String filePath) {
		if (filePath != null) {
			BasicCanvas.fileName = filePath;
			isPlay = true;
		}
	}
	
	/**
	 * Each call shifts the origin, by (+X,-Y) on even counts and (-X,+Y) on odd ones. Shaking
	 * stops once m_nTimes reaches DelayCount; while DelayCount is 0 it never stops.
	 */
	public static void playScreenVibrate(Graphics g) {
		if(bIsScreenVibrate) {
			int y = 0;
			if( (m_nTimes % 2) == 0 ) 
				y = screenVibrateY;
			else
				y = -screenVibrateY;
			
			int x = 0;
			if((m_nTimes % 2)==0) 
				x = screenVibrateX;
			else
				x = -screenVibrateX;
			
			g.translate(x, - y);
			m_nTimes++;
			if(m_nTimes >= DelayCount && DelayCount>0){
				m_nTimes = 0;
				bIsScreenVibrate = false;
			}
		}
	}

	/**
	 * Negating the current translation returns the origin to (0,0), which also drops any other
	 * offset such as paint's 140-pixel battle shift.
	 */
	public static void reSetScreenVibrate(Graphics g) {
		if(bIsScreenVibrate) {
			g.translate(-g.getTranslateX(), -g.getTranslateY());
		}
	}

	public static void removeAllCanvas() {
		drawVector = null;
		drawVector = new Vector();
	}
	
	public static void removeCanvas(Draw draw) {
		drawVector.removeElement(draw);
	}
	
	/**
	 * With DELAYCOUNT 0, the next queued track stops the old sound and starts on the same frame,
	 * because 0>=0 already passes.
	 */
	public static void reset(){
		isStartMusic = true;
		DELAYCOUNT = 0;
		isPlay = false;	
	}

	/**
	 * Sets the private isPause, not BeginMidlet.isPause, so the loop keeps running and stops the
	 * sound on its next frame if isStartMusic is set.
	 */
	public static void stopMusic() {
		olderName = fileName;
		isPause = true;
	}
	

	
	public void beginRun() {
		canvasThread = new Thread(this);
		canvasThread.start();
	}
	
	
	/**
	 * Maps a shorcutSite row index to a key code from KeyControl.keyCodeArray; indexes outside 0
	 * to 10 give 0.
	 */
	public int getKey(int  num){
		int key = 0;
		switch(num) {
		case 0:
			key = KeyControl.keyCodeArray[10];
			break;
		case 1:
			key = KeyControl.keyCodeArray[1];
			break;
		case 2:
			key = KeyControl.keyCodeArray[8];
			break;
		case 3:
			key = KeyControl.keyCodeArray[18];
			break;
		case 4:
			key = KeyControl.keyCodeArray[19];
			break;
		case 5:
			key = KeyControl.keyCodeArray[13];
			break;
		case 6:
			key = KeyControl.keyCodeArray[14];
			break;
		case 7:
			key = KeyControl.keyCodeArray[15];
			break;
		case 8:
			key = KeyControl.keyCodeArray[16];
			break;
		case 9:
			key = KeyControl.keyCodeArray[2];
			break;	
		case 10:
			key = KeyControl.keyCodeArray[11];
			break;	
			
		}
		return key;
	}

	protected void hideNotify() { 
		hideInit();
	}

	/**
	 * Loads the nine button sprites once, copying touch[0] for the rest. Each is placed at its x
	 * offset plus buttonW/2 and at 360 plus its y offset plus buttonH, so button 4 sits at
	 * 139+buttonW/2 and 483+buttonH.
	 */
	public void initTouch(Graphics g) {
		
		if(touch==null){
			touch=new KSpriteX[9];
			touch[0]=Resource.getKSpriteX("/touch.sprite", "/touch.png");
			try {
				keyPressBg = Image.createImage("/keyPress.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			buttonW=touch[0].getFrameWidth();
			buttonH=touch[0].getFrameHeight();
			for(int i=0;i<touch.length;i++){
				if(i!=0)
					touch[i]=new KSpriteX(touch[0]);
				int touchX=0;
				int touchY=360;
				switch(i){
				case 0:
					touchX+=24;
					touchY+=17;
					break;
				case 1:
					touchX+=139;
					touchY+=70;
					break;
				case 2:
					touchX+=247;
					touchY+=17;
					break;
				case 3:
					touchX+=40;
					touchY+=123;
					break;
				case 4:
					touchX+=139;
					touchY+=123;
					break;
				case 5:
					touchX+=239;
					touchY+=123;
					break;
				case 6:
					touchX+=24;
					touchY+=228;
					break;	
				case 7:
					touchX+=139;
					touchY+=176;
					break;
				case 8:
					touchX+=247;
					touchY+=228;
					break;
				}
				touch[i].setPosition(
					(buttonW>>1)+touchX,
					(buttonH)+touchY);
			
			}
		}
		// Limits drawing to the panel below the game area, from y=screenHeight down to 640, which
		// is 280 pixels when the height is 360.
		g.setClip(
				0,
				screenHeight, 
				screenWidth, 
				640-screenHeight);
		GameMenu.drawNinePatch(
				g, 
				keyPressBg, 
				0, screenHeight,
				screenWidth, 640-screenHeight,
				true,
				
				0x7B3F2F);
		g.setClip(
				0, 
				screenHeight, 
				screenWidth, 
				640-screenHeight);
		// Centres the outer box in the panel: x=(640-227)>>1=206 and y=360+((280-114)>>1)=443. The
		// inner 149x66 box lands at x=245, y=467.
		final int infoW = 227;
		final int infoH = 114;
		g.setColor(0x3F251E);
		g.fillRoundRect(
				(screenWidth-infoW)>>1, 
				screenHeight+((640-screenHeight-infoH)>>1),
				infoW, 
				infoH,
				16,
				16);
		
		g.setColor(0x7B3F2F);
		g.fillRoundRect(
				(screenWidth-(infoW-78))>>1, 
				screenHeight+((640-screenHeight-(infoH-48))>>1),
				infoW-78, 
				infoH-48,
				12,
				12);
		
		// The button at curButtonIndex uses action i+9 instead of i, which gives it its pressed
		// frame.
		for (int i = 0; i < touch.length; i++) {
			if(i==curButtonIndex)
				touch[i].setAction(i+9);
			else
				touch[i].setAction(i);
			touch[i].paint(
					g);
		}
		
		// Puts the clip back on the game area for everything drawn later.
		g.setClip(0,0,screenWidth,screenHeight);
	}
	
	public void keyPressed(int keyCode) {
		
		// bit 0 marks "key released"
		KeyControl.pressKeyInfo &= ~1;
		
		// Index 0 is never matched because bit 0 holds the released flag. Only the highest
		// matching index gets its bit, by raw code or by game action.
		for (int i = KeyControl.keyCodeArray.length - 1; i > 0; i--) {
			if(KeyControl.keyCodeArray[i] == getGameAction(keyCode)  ||KeyControl.keyCodeArray[i] == keyCode){
				KeyControl.pressKeyInfo |= (1<<i);
				break;
			}
		}	
	}
	
	protected void keyReleased(int keyCode) {
		
		// Other keys that are still held keep their bits; only the matching bit is cleared.
		KeyControl.pressKeyInfo |= 1;
		
		for (int i = KeyControl.keyCodeArray.length - 1; i > 0; i--) {
			if(KeyControl.keyCodeArray[i] == keyCode || KeyControl.keyCodeArray[i]  ==  getGameAction(keyCode)){
				KeyControl.pressKeyInfo &= ~(1<<i);
				break;
			}
		}
	
	}

	/**
	 * A pause layer replaces all other logic. Otherwise layers run from last to first; only index
	 * 0 gets key(), and only when drawStatus is 1. Exceptions are caught for each layer, so one
	 * failing layer does not stop the rest.
	 */
	public void logic() {
		Draw pauseDraw = BeginMidlet.getMidlet().pauseDraw;
		if (pauseDraw != null) {
			pauseDraw.key();
			pauseDraw.logic();
		}else{
		BeginMidlet.kvmxRun();
		if (Draw.drawStatus == 3) {
			BeginMidlet.loadSquence(	focus);
		}
		for (int i = drawVector.size() - 1; i >= 0; i--) {
			Draw draw = (Draw) drawVector.elementAt(i);
			
			if (i == 0 && draw.keyResponse && Draw.drawStatus==1) {
				try {
					draw.key();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (draw.run) {
				try {
						draw.logic();
					}
					
				
				 catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		}
	}
	int buttonW;
	int buttonH;
	public static boolean isload = false;
	protected void paint(Graphics g) {
		g.setFont(Const.FONT);
		brush = g;
		// fontStyle is set last, so it is the font in effect, not Const.FONT.
		g.setFont(fontStyle);
		
		if(BasicCanvas.isInBattle){
			// In battle everything is drawn 140 pixels to the right.
			g.translate(140, 0);
		}else{
			g.translate(0,0);
		}
		Draw pauseDraw = BeginMidlet.getMidlet().pauseDraw;
		if (pauseDraw != null) {
			g.setClip(0, 0,screenWidth ,screenHeight);
			g.setColor(0x0);
			g.fillRect(0, 0,screenWidth ,screenHeight);
			pauseDraw.paint(g);
		}else{
		// Paints white instead of the layers for DelayTime paints; with DelayTime 3, three paints
		// are white. With 0, one paint is still white, because 1>=0.
		if (flare) {
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, screenWidth,screenHeight);
			flareCount++;
			if (flareCount >= DelayTime) {
				flareCount = 0;
				DelayTime = 0;
				flare = false;
			}
		} else {
		
			if(Draw.drawStatus==3){
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.setColor(0x1E8A7C);
				g.fillRect(15, 98, screenWidth-30, 10);
				g.setColor(0x0B2115);
				g.fillRect(25, 99, screenWidth-50, 8);
				// Progress is capped at 10 steps: with count 4 and width 640, 588*4/10=235 pixels
				// are filled.
				int count = Math.min(BeginMidlet.count,10);
				Draw.drawSqueImage(
						g, 
						26, 
						100, 
						screenWidth-52, 
						6, 
						((screenWidth-52)*count)/10);
			}
			// Drawing from last to first puts index 0 on top. Hidden layers are skipped here but
			// still run in logic().
			for (int i = drawVector.size() - 1; i >= 0; i--) {
				Draw draw = (Draw) drawVector.elementAt(i);
				if (!draw.show) {
					continue;
				}
				draw.paint(g);
			}

		}
		if (isload) {
			if(GameMenu.m_imagCurFrame==null)
			{
			    GameMenu.m_imagCurFrame=Resource.getImage(GameMenu.m_imagCurFrame,
			    		"/ui/cueFrame.png");
			}
		    // The frame is 20 pixels wider and 10 pixels taller than the text and is centred at
		    // 80% of the screen height.
		    GameMenu.drawNinePatch(
		    		g, 
		    		GameMenu.m_imagCurFrame, 
		    		(screenWidth - Const.FONT.stringWidth("\u52a0\u8f7d\u4e2d...") - 20) >> 1,
		    		(screenHeight * 8) / 10 -5, 
		    		Const.FONT.stringWidth("\u52a0\u8f7d\u4e2d...") + 20, 
		    		Const.FONT.getHeight() + 10, 
		    		true,
		    		GameMenu.curFrameColor);
			g.setColor(0xF7EC09);
			g.drawString("\u52a0\u8f7d\u4e2d...", screenWidth >> 1, (screenHeight * 8) / 10,
					Graphics.HCENTER | Graphics.TOP);
		}
		
		if(viewTime){
			// gameTime rises once per unstopped frame, and halving it makes one countdown unit two
			// frames. With timeLength 100 after 50 frames, LeaveTime is 75, shown as 1 and 15.
			int time = (int)(gameTime - startTime);
			LeaveTime=timeLength - (time/2);
			if(LeaveTime<0)
				LeaveTime=0;
			int leaveMinute=LeaveTime/60;
			int leaveSecond=LeaveTime%60;

	        if(timeNum==null)
				try {
					timeNum = Image.createImage("/ui/timeNum.png");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			g.setColor(0xFF0000);
			// The digit strip holds 11 equal cells, and W centres five cells plus 3 pixels. The
			// eleventh cell, at width/11*10, is drawn between minutes and seconds.
			int W = ((screenWidth-timeNum.getWidth()/11*5-3)>>1);
			int wMinute=KUtils.paintNumber(g, timeNum, leaveMinute, W, fontStyle.getHeight()+2,timeNum.getWidth()/11,false);
			KUtils.drawClip(g, timeNum, W+wMinute+2, fontStyle.getHeight()+2, timeNum.getWidth()/11*10, 0, timeNum.getWidth()/11, timeNum.getHeight());
			KUtils.paintNumber(g, timeNum, leaveSecond, W+wMinute+2+1+timeNum.getWidth()/11, fontStyle.getHeight()+2, timeNum.getWidth()/11,false);
		}

		if(viewTime && LeaveTime==0 && BeginMidlet.getMidlet().m_nGameStatus==1201){
			// When the countdown reaches zero in game status 1201, EnemyNpc.run is cleared and the
			// script named timeScriptName runs its "main" method.
			SydeRaObjectX ksoxobj = Resource.getKSOX(""+timeScriptName, BeginMidlet.getMidlet());

			EnemyNpc.run=false;
			ksoxobj.runMethods("main");
		}
		// Runs on every paint; the sprites are loaded only on the first call.
		initTouch(g);
		if(spxJifen==null){
			spxJifen=Resource.getKSpriteX("/jf.sprite", "/jf.png");
		}
		if(spxTouch==null){
			spxTouch=Resource.getKSpriteX("/tc.sprite", "/tc.png");
		}
		if(spxTouch!=null&&isDrawSpxTouch){
			// Same widened clip as drawJifen; the sprite is anchored at the bottom centre of the
			// game area, at (320,360).
			g.setClip(-200, 0, 840, 360);
			spxTouch.paint(
					g,
					screenWidth/2,
					360);
		}
		g.translate(0, 0);
		
		}
		
	}
	
	/**
	 * Shows the pause prompt when hideInit flagged an interruption, no main menu exists, the
	 * status is neither 1101 nor 1901 and this canvas is on screen. pause_count lets it run once.
	 * Otherwise the track saved in olderName is queued again. Both paths clear
	 * BeginMidlet.isPause, which lets run() resume.
	 */
	public  void pauseInit() {
		if(BeginMidlet.stateNow == 2 && 
				MainMenuDraw.mainMenuDraw == null && 
				BeginMidlet.getMidlet().m_nGameStatus != 1101 &&
				BeginMidlet.getMidlet().m_nGameStatus != 1901 &&
				Display.getDisplay(BeginMidlet.getMidlet()).getCurrent() == BeginMidlet.basicCanvas){
			if (pause_count < 1) {
				pause_count++;
				isPlay = false;
				timeStop = true;
				// Saves drawStatus in Draw.oldDraw before the pause prompt is shown.
				Draw.oldDraw = Draw.drawStatus;
				BeginMidlet.getMidlet().toSelectDraw("\u6309O\u952e\u7ee7\u7eed\u6e38\u620f", false,1);
				// serviceRepaints blocks until the prompt has been painted, before stateNow
				// changes.
				this.repaint();
				this.serviceRepaints();
				
				BeginMidlet.stateNow = 1;
			}
		}else{
			this.playMusic(olderName);
		}
		BeginMidlet.isPause = false;
		KeyControl.clearKey();
	}
	
	public static String olderName;
	
	// touch areas: x, y, width, height
	public static short[][] shorcutSite = {
		//按钮1
		{10,	2,	40,	40,},
		//按钮2
		{550,	2,	80,	30,},
		//按钮3
		{130,	2,	50,	35,},	
		//按钮4
		{546,	301-83,	83,	83,},
		//按钮5
		{453,	301-40,	83,	83,},
		//按钮6
		{56,	177,	68,	55,},
		//按钮7
		{56,	299,	68,	55,},
		//按钮8
		{5,	235,	51,	62,},
		//按钮9
		{124,	235,	57	,62,},
		//按钮10
		{70,	2,	40,	40,},
		//按钮11
		{190,	2,	50	,35,},	
	};
	public byte buttonIndex;
	public static Graphics brush;
	protected void pointerPressed(int x, int y) {
		// A 2x2 box at the touch point is tested against each row in order, and the first hit
		// wins. Rows 2 and up pick spxTouch action row-2, so row 5 gives action 3. The press then
		// goes through keyPressed with the mapped key.
		for (int i = 0; i < shorcutSite.length; i++) {
			if (KUtils.hit(x,
					y,
					2,2,
					shorcutSite[i][0],
					shorcutSite[i][1],
					shorcutSite[i][2],
					shorcutSite[i][3])) {
				buttonIndex=(byte) i;
				int index=buttonIndex-2;
				if(spxTouch!=null&&index>=0&&index<spxTouch.getActionCount()){
					spxTouch.setAction(index);
				}
				keyPressed(getKey(buttonIndex));
				return;
			}
		}
		buttonIndex=-1;
	}
	
	/**
	 * Releases whatever buttonIndex the last press recorded. After a miss, no key is released.
	 */
	protected void pointerReleased(int x, int y) {
		if(buttonIndex>=0)
			keyReleased(getKey(buttonIndex));
		// Returns spxTouch to action 0 whether or not the press hit a button.
		if(spxTouch!=null)
			spxTouch.setAction(0);
	}
	

	public void quit(){
		Thread.yield();
	}
	
	/**
	 * Clears the same masks that setKey sets for each num; num 4 clears 0x60040, which is three
	 * bits. It also clears curButtonIndex, so initTouch draws every button unpressed.
	 */
	public void release(int num) {
		switch(num) {
		case 0:
			KeyControl.pressKeyInfo &= ~0x40000;
			break;
		case 1:
			KeyControl.pressKeyInfo &= ~0x2008;
			break;
		case 2:
			KeyControl.pressKeyInfo &= ~0x80000;
			break;
		case 3:
			KeyControl.pressKeyInfo &= ~0x8020;
			break;
		case 4:
			KeyControl.pressKeyInfo &= ~0x60040;
			break;
		case 5:
			KeyControl.pressKeyInfo &= ~0x10080;
			break;
		case 6:
			KeyControl.pressKeyInfo &= ~4;
			break;
		case 7:
			KeyControl.pressKeyInfo &= ~0x4200;
			break;
		case 8:
			KeyControl.pressKeyInfo &= ~0x100;
			break;				
		}
		curButtonIndex = -1;
	}
	
	/**
	 * The outer loop ends only on isQuit, and the inner one stops while BeginMidlet.isPause is
	 * set.
	 */
	public void run() {
		while (!BeginMidlet.isQuit) {
			while (!BeginMidlet.isPause) {
				frameTime = System.currentTimeMillis();	
				logic();
				this.repaint();
				this.serviceRepaints();
				
				if (!timeStop) {
					gameTime++;
				}
				frameTime = System.currentTimeMillis() - frameTime;
				if(frameTime < eachFrameTime){
					try {
						 sleepTime = eachFrameTime - frameTime - 2;
						if(sleepTime < 0){
							sleepTime = 0;
						}
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// A queued track stops the old sound on its first frame. Because delayTime++
				// compares the value before the increment, with DELAYCOUNT 2 the new track starts
				// on the third frame.
				if(BasicCanvas.isStartMusic){
					if (isPlay) {
						if(delayTime==0)
							PlayerMusic.stopSound();
						if (delayTime++ >= DELAYCOUNT ) {
							PlayerMusic.startSound(fileName, -1);
							isPlay=false;
							delayTime =0;
							DELAYCOUNT=2;
						}
					}
					if (isPause) {
						PlayerMusic.stopSound();
						isPause = false;
					}
				}
			}	
		}
		
		// After the loop exits, a set moreGame flag asks the platform to open MainMenuDraw.url
		// before the midlet quits.
		if(moreGame){
			try {
				BeginMidlet.getMidlet().platformRequest(MainMenuDraw.url);
			} catch (Exception e) {
				BeginMidlet.midlet.quit();
				e.printStackTrace();
			}
		}
		BeginMidlet.midlet.quit();
	}

	public void setFull() {
		this.setFullScreenMode(true);
	}

	/**
	 * ORs the mask for num into pressKeyInfo and returns the new value; an unknown num returns 0
	 * and changes nothing.
	 */
	public int setKey(int num) {
		int value = 0;
		switch(num) {
		case 0:
			value = KeyControl.pressKeyInfo | 0x40000;
			KeyControl.pressKeyInfo = value;
			break;
		case 1:
			value = KeyControl.pressKeyInfo | 0x2008;
			KeyControl.pressKeyInfo = value;
			break;
		case 2:
			value = KeyControl.pressKeyInfo | 0x80000;
			KeyControl.pressKeyInfo = value;
			break;
		case 3:
			value = KeyControl.pressKeyInfo | 0x8020;
			KeyControl.pressKeyInfo = value;
			break;
		case 4:
			value = KeyControl.pressKeyInfo | 0x60040;
			KeyControl.pressKeyInfo = value;
			break;	
		case 5:
			value = KeyControl.pressKeyInfo | 0x10080;
			KeyControl.pressKeyInfo = value;
			break;
		case 6:
			value = KeyControl.pressKeyInfo | 4;
			KeyControl.pressKeyInfo = value;
			break;
		case 7:
			value = KeyControl.pressKeyInfo | 0x4200;
			KeyControl.pressKeyInfo = value;
			break;
		case 8:
			value = KeyControl.pressKeyInfo | 0x100;
			KeyControl.pressKeyInfo = value;
			break;	
		}
		return value;

	}

	protected  void showNotify() {
		pauseInit();
	}

	public static boolean isEnterInterrupted=true;

	public static Vector drawVector;

	public static BasicCanvas canvas;

	/**
	 * Number of playScreenVibrate calls before shaking stops; 0 keeps it going.
	 */
	public static short DelayCount;
	public static String musicPath;
	public Image timeNum;
	

	
}
