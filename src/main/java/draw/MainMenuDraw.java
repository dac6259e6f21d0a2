/*
 * Runs the title and main-menu screen as a state machine on menuStatus, which both key() and
 * paintContent() switch on. Its content comes from a script object: addMainKsox loads it and runs
 * "init", and the script calls back through callAPI to supply images, menu positions, texts and
 * links. Until the script sends "initEnd", loadEnd stays false and only a loading text is painted.
 * Key handlers move between states, forward choices to im, run named script methods, or set the
 * BeginMidlet quit flags.
 */
package draw;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;

import basic.BasicCanvas;
import basic.BeginMidlet;
import basic.Draw;
import basic.KSpriteX;
import basic.KeyControl;
import basic.Resource;

import game.GameMenu;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenuDraw extends Draw implements INativeAPI {

	/**
	 * Points at the live instance; set at the end of the constructor and set to null by clear.
	 */
	public static MainMenuDraw mainMenuDraw;
	/**
	 * Values of menuStatus; rank is handled by the same key code as drawExcept.
	 */
	public static final byte drawMenu = 0;
	public static final byte drawChange = 1;
	public static final byte startMenu = 2;
	public static final byte drawExcept = 3;
	public static final byte moreGame = 4;
	public static final byte exit=5;
	public static final byte rank=6;
	public static final byte score=7;
	public static final byte returnScore=8;
	public static boolean isRank=false;
	public byte menuStatus;
	public static final byte DATE_GET = 1;
	public static final byte DATE_FALSE = 2;
	public static final byte DATE_LINK = 0;

	/**
	 * Menu positions supplied by the script's register calls. Unregistered ones stay 0 and so
	 * match index 0, and Menukey tests MENU_NEWGAME before the others.
	 */
	public static byte MENU_NEWGAME;
	public static byte MENU_READMS;
	public static byte MENU_TEACH;
	public static byte MENU_ABOUT;
	public static byte MENU_HELP;
	public static byte MENU_MORE;
	public static byte MENU_EXIT;
	public static byte MENU_VOLUME;
	public static byte MENU_QQForum;
	public static byte MENU_QQRANK;
	public static byte gameId = 0x11;
	public static byte cpId = 0x21;
	public static String url;
	public static byte isGetDate;
	private SydeRaObjectX ksox;
	/**
	 * Set by the script's "endGame" call; when true, confirming exit opens the more-games prompt
	 * instead of quitting.
	 */
	private boolean endGame=false;
	private int timeCount = 0;
	/**
	 * Alpha of the black fade-in overlay, lowered by 20 each background frame until it is 20 or
	 * less.
	 */
	private int alColor=255;

	public static String[] userRecord;
	
	Image coverImage;
	Image selectImage;
	Image startImage;
	private Image[] wordsArray;
	private Image words;
	private KSpriteX select, coverKSpriteX;
	public boolean isDrawBack;
	private int selectIndex;
	private String explain,moreUrl,webUrl;
	/**
	 * Scroll window for the synopsis text: lines beginLine to beginLine+showLines-1 of allLines
	 * are visible.
	 */
	private static short showLines;
	private static short beginLine;
	private static short allLines;
	/**
	 * Holds exit once the exit prompt was confirmed, so moreGameKey picks webUrl and quits on
	 * either key.
	 */
	private byte tempStatus;
	public boolean loadEnd=false;
	/**
	 * Frame counters for blinking the scroll arrows.
	 */
	private short readTimeUp;
	private short readTimeDown;
	private static UtilsDrawWords utilsWords;
	Image logoBg;

	// 新游戏的UI---------------------------------------------
	byte m_nShopMenuFocus;

	/**
	 * Starts on the press-start state and loads the shared frame, focus, arrow and background
	 * images into GameMenu.
	 */
	public MainMenuDraw() {
		super();
		drawStatus = 1;
		menuStatus = MainMenuDraw.startMenu;
		isDrawBack = true;
		keyResponse = false;
		GameMenu.m_imagCurFrame = MapDraw.getNpcImage("/ui/cueFrame.png");
		GameMenu.m_imgYellowFocus = MapDraw.getNpcImage("/ui/yellowB.png");
		if (GameMenu.m_imagArrow == null) {
			GameMenu.m_imagArrow = new Image[4];
		}
		for (int i = 0; i < GameMenu.m_imagArrow.length; i++) {
			GameMenu.m_imagArrow[i] = MapDraw.getNpcImage("/ui/arrow" + i + ".png");
		}
		GameMenu.m_imagSelorback = MapDraw.getNpcImage("/ui/selorback.png");
		mainMenuDraw = this;
	}

	/** 主菜单按键处理 */
	private void Menukey() {
		// 按键下一个
		if (KeyControl.hitKey(KeyControl.KEY_GAME_RIGHT)) {
			// Right wraps from the last entry to 0; left below wraps from 0 to the last entry.
			if (selectIndex < wordsArray.length - 1) {
				selectIndex++;
			} else {
				selectIndex = 0;
			}
			isDrawBack = true;
			// Action 2 for right and 1 for left play a slide animation; paintContent puts the
			// sprite back to action 0 after its last frame.
			select.setAction(2);
			select.setFrame(0);
		}// 按键上一个
		else if (KeyControl.hitKey(KeyControl.KEY_GAME_LEFT)) {

			if (selectIndex > 0) {
				selectIndex--;
			} else {
				selectIndex = wordsArray.length - 1;
			}
			isDrawBack = true;
			select.setAction(1);
			select.setFrame(0);
		}// 按键确定
		else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
			// Entries are matched against the script-registered positions. New game, load and
			// volume go to im with the index; about, help and more run script methods.
			if (selectIndex == MENU_NEWGAME) {
				im.receiveMessage(ownId, selectIndex, 0, null);
			} else if (selectIndex == MENU_READMS) {
				im.receiveMessage(ownId, selectIndex, 0, null);
			} else if (selectIndex == MENU_EXIT) {
				menuStatus = MainMenuDraw.exit;
			} else if (selectIndex == MENU_ABOUT) {
				ksox.runMethods("About");
			} else if (selectIndex == MENU_HELP) {
				ksox.runMethods("help");
			} else if (selectIndex == MENU_MORE) {
				ksox.runMethods("moreGame");
			} else if (selectIndex == MENU_VOLUME) {
				im.receiveMessage(ownId, selectIndex, 0, null);
			} else if (selectIndex == MENU_QQForum) {
			}

		}

	}
	private void exceptKey()
	{
		if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {//返回菜单
			returnMenu();
		} else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
			// beginLine stays between 0 and allLines-showLines, so the window never scrolls past
			// either end.
			if(beginLine>0)
			beginLine--;
		} else if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
			if (beginLine + showLines < allLines)
				beginLine++;
		} else {
			// Any other key is discarded.
			KeyControl.clearKey();
		}
	
	}
	private void exitKey()
	{
		if (KeyControl.hitKey(KeyControl.KEY_SOFT_LEFT))
		{
			tempStatus=exit;
			if(endGame)
				menuStatus=moreGame;
			else
				quit();
		} else if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)) {
			returnMenu();
		}
	}
	public static void formateString(String words) {
		if (utilsWords == null)
			utilsWords = new UtilsDrawWords();
		utilsWords.setColor(0x38E819);
		// Text is wrapped into the screen less 40 pixels each way; paintContent draws it at
		// (20,20), leaving a 20-pixel margin all round.
		showLines = (short) utilsWords.setWords(words, BasicCanvas.screenWidth -40, BasicCanvas.screenHeight -40, 0, 0, "", "");
		allLines = (short) utilsWords.getAllLines();
		beginLine = 0;

	}
	private void moreGameKey()
	{
		 
		if (KeyControl.hitKey(KeyControl.KEY_SOFT_LEFT))
		{
			// A prompt reached through exit opens webUrl; one reached through the script's "more"
			// call opens moreUrl.
			if(tempStatus==exit)
				url=webUrl;
			else
				url=moreUrl;
		  quit();
		  BasicCanvas.moreGame=true;
		}
		else if (KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT))
		{
			// No from the exit path still quits, since exit was already confirmed.
			if(tempStatus==exit)
				quit();
			else
				returnMenu();
		}

	}
	private void quit()
	{
		// Only raises the BeginMidlet flags; nothing here ends the app directly.
		BeginMidlet.isQuit = true;
		BeginMidlet.isPause = true;	
	}
	private void returnMenu()
	{
		menuStatus = drawMenu;
		isDrawBack = true;
	}
	private void selectKey()
	{
		
		if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN) ||KeyControl.hitKey(KeyControl.KEY_GAME_UP))
		{
			// Up and down both toggle between the two options.
			m_nShopMenuFocus  = (m_nShopMenuFocus == 0)? (byte)1 : 0;
		}// 按键确定
		 else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) 
		 {
			 switch(m_nShopMenuFocus)
			{
		 	case 0:	
		 		// Yes stores the fixed default name, marks naming as finished and sends a new-game
		 		// message to the main menu id.
		 		BeginMidlet.sUserName = "墨言" ;
		 		BeginMidlet.iDefineState = BeginMidlet.END_DEFINE_NAME;
		 		
				im.receiveMessage(BeginMidlet.MAIN_MENU, 0, 0, "New Game");
				loadEnd=false;
		 		break;
		 	case 1:
				im.receiveMessage(ownId, selectIndex, 0, null);
				// Clearing loadEnd in both branches makes paintContent show the loading text
				// afterwards.
				loadEnd=false;
		 		break;
			}
		}
	}
	private void startKey()
	{
		// timeCount grows only while the start image is painted, so OK is ignored for the first
		// five frames.
		if(timeCount>=5&&KeyControl.hitKey(KeyControl.KEY_GAME_OK))
		{
			menuStatus = drawMenu;
			isDrawBack = true;
			timeCount=0;
		}
	}
	public void addMainKsox(String fileName) {
		setSydeRaObjectX(Resource.getKSOX(fileName, this));
		// Releases every other script object before "init" runs, so callbacks reach this screen.
		BeginMidlet.clearSydeRaObjectXExcept(ksox);
		ksox.runMethods("init");
		
	}
	/**
	 * Script callback. Each name reads its arguments from ksox in a fixed order, and the script
	 * must send them in that order.
	 */
	public void callAPI(SydeRaObjectX ksox, String apiName)
	{
		if (apiName.equals("addFengMian")) {
			String fileName = ksox.getString();
			coverImage = Resource.getImage(coverImage, fileName);
		} else if (apiName.equals("initLogo5")) {
			String fileName = ksox.getString();
			logoBg = Resource.getImage(logoBg, fileName);
		} else if (apiName.equals("addFengMianKSpriteX")) {
			String fileName = ksox.getString();
			String s1 = ksox.getString();
			Image i = null;
			// If the file cannot be read, i stays null and is still handed to getKSpriteX.
			try {
				i = Image.createImage(fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}

			coverKSpriteX = Resource.getKSpriteX(s1, i);
		} else if (apiName.equals("addSelectButton")) {
			String fileName = ksox.getString();
			String s1 = ksox.getString();
			selectImage = Resource.getImage(selectImage, fileName);
			select = Resource.getKSpriteX(s1, selectImage);
			select.setAction(0);
		} else if (apiName.equals("addAnyStart")) {
			String fileName = ksox.getString();
			startImage = Resource.getImage(startImage, fileName);
		}

		else if (apiName.equals("getSelectNum")) {
			// Must come before "addSelectImage", which fills this array.
			wordsArray = new Image[ksox.getInt()];

		} else if (apiName.equals("addSelectImage")) {
			// Fills from the last slot down: with three slots and script ints 5, 6, 7, slot 2 gets
			// words5.png, slot 1 words6.png and slot 0 words7.png.
			for (int i = wordsArray.length - 1; i >= 0; i--) {
				wordsArray[i] = Resource.getImage(wordsArray[i], "/logo/words" + ksox.getInt() + ".png");
			}
		} else if (apiName.equals("registerNewGame")) {
			// The int is cast to byte, so only -128 to 127 keep their value.
			MENU_NEWGAME = (byte) ksox.getInt();
		} else if (apiName.equals("registerReadMS")) {
			MENU_READMS = (byte) ksox.getInt();
		} else if (apiName.equals("registerTeach")) {
			MENU_TEACH = (byte) ksox.getInt();
		} else if (apiName.equals("registerAbout")) {
			MENU_ABOUT = (byte) ksox.getInt();
		} else if (apiName.equals("registerHelp")) {
			MENU_HELP = (byte) ksox.getInt();
		} else if (apiName.equals("registerMore")) {
			MENU_MORE = (byte) ksox.getInt();
		} else if (apiName.equals("registerExite")) {
			MENU_EXIT = (byte) ksox.getInt();
		} else if (apiName.equals("registerVolume")) {
			MENU_VOLUME = (byte) ksox.getInt();
		} else if (apiName.equals("registerQQForum")) {
			MENU_QQForum = (byte) ksox.getInt();
		} else if (apiName.equals("registerQQRank")) {
			MENU_QQRANK = (byte) ksox.getInt();
		}

		 else if (apiName.equals("setGameInfo")) {
			gameId = (byte) ksox.getInt();
			cpId = (byte) ksox.getInt();
		}
		 else if (apiName.equals("synopsis")) {
			explain = ksox.getString();
			// Restarts the arrow blink before the text is shown.
			readTimeUp = 0;
			readTimeDown = 0;
			formateString(explain);
			menuStatus = MainMenuDraw.drawExcept;
		} else if (apiName.equals("more")) {
			boolean directMore = ksox.getBoolean();
			moreUrl = ksox.getString();
			// A direct link quits at once; otherwise the yes/no prompt is shown.
			if (directMore) {
				url=moreUrl;
			  quit();
			  BasicCanvas.moreGame=true;
				
			} else {
				menuStatus = MainMenuDraw.moreGame;
			}
		} else if(apiName.equals("endGame"))
		{
			endGame=ksox.getBoolean();
			webUrl=ksox.getString();
		} else if (apiName.equals("initEnd")) {

    	 // Loading is finished; paintContent now draws the menu.
    	 loadEnd = true;
    }else if (apiName.equals("menuHelp")) {
			GameMenu.helpInfo = ksox.getString();
}

	}
	/**
	 * Drops all images and the static instance; the script object is released only when
	 * isClearKSOX is true.
	 */
	public void clear(boolean isClearKSOX) {
		coverImage = null;
		startImage = null;
		selectImage = null;
		coverKSpriteX = null;
		logoBg = null;
		if (wordsArray != null) {
			for (int i = 0; i < wordsArray.length; i++) {
				wordsArray[i] = null;
			}
		}
		wordsArray = null;
		select = null;
		words = null;
		if (isClearKSOX) {
			BeginMidlet.clearSydeRaObjectX(ksox);
		}
		utilsWords=null;
		mainMenuDraw = null;
		GameMenu.m_imagCurFrame = null;
		GameMenu.m_imgYellowFocus = null;
	}
	public void key() {
		// No handler runs when pressKeyInfo is 0 or 1.
		if (KeyControl.pressKeyInfo == 0 || KeyControl.pressKeyInfo == 1) {
			return;
		}
		switch (menuStatus) {
			case drawMenu:
				Menukey();
				break;
			case drawChange:
				selectKey();
				break;
			case startMenu:
				startKey();
				break;
			case drawExcept:
			case rank:
				exceptKey();
				break;
			case moreGame:
				moreGameKey();
				break;
			case exit:
				exitKey();
				break;
		}
	}

	public void logicContent() {
		switch (menuStatus) {
		}

	}

	public void logicLoad() {

	}
	public void painArrow(Graphics g)
	{
		// Each arrow shows only when there is more text that way, and blinks: counter%5>1 holds on
		// 3 of every 5 frames.
		if (beginLine > 0&&readTimeUp%5>1) {
			g.drawImage(GameMenu.m_imagArrow[0], BasicCanvas.screenWidth / 2, 10, Graphics.HCENTER | Graphics.BOTTOM);
		}
		if (beginLine + showLines < allLines&&readTimeDown%5>1) {
			
			g.drawImage(GameMenu.m_imagArrow[1], BasicCanvas.screenWidth / 2, BasicCanvas.screenHeight - 8, Graphics.VCENTER | Graphics.HCENTER);
		}
		readTimeUp++;
		readTimeDown++;
	}
	
	public void paintContent(Graphics g) {
	
		if(loadEnd)
		{
			if (isDrawBack)
			{
				g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
				g.drawImage(coverImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				if (coverKSpriteX != null) {
					coverKSpriteX.paint(g, 0, 0);
					coverKSpriteX.update();
				}
				// While alColor is above 20 the frame ends after the overlay: 255, 235 down to 35
				// gives 12 fading frames; at 15 keys are enabled.
				if(alColor>20)
				{
						Image img = GameMenu.creatAlphaImage(BasicCanvas.screenWidth, BasicCanvas.screenHeight, 0, alColor);
						alColor-=20;		
					g.drawImage(img, 0, 0, 0);
					return;
				}else
				 keyResponse=true;
			}
		
		
		 
			switch (menuStatus) {
				// 主菜单画面
				case drawMenu:
					words = wordsArray[selectIndex];
					select.paint(g, BasicCanvas.screenWidth / 2, BasicCanvas.screenHeight - 24);
					g.drawImage(words, BasicCanvas.screenWidth / 2, BasicCanvas.screenHeight - 23, Graphics.HCENTER | Graphics.BOTTOM);
					// Once a slide animation reaches its last frame the sprite returns to the idle
					// action 0.
					if (select.getAction() != 0) {
						if (select.getFrame() >= select.getSequenceLength() - 1) {
							select.setAction(0);
							select.setFrame(0);
						}
					}
					select.update();
					g.setColor(0xFF);
					break;
				// 新游戏询问
				case drawChange:
					g.setColor(0x000000);
					g.fillRect(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
					String str[] =
				{ "是","否" };
					// Box is as wide as a fixed ten-character string and four rows tall: title,
					// name, yes, no. With font height 12 each row is 16, the box 69 high, and the
					// options sit at rectY+34 and rectY+50.
					final int rectWidth =BasicCanvas.fontStyle.stringWidth("是是否使用默认名字否");
					final int rectHeight = (BasicCanvas.fontStyle.getHeight() + 4) * 4+5;
					final int rectX = (BasicCanvas.screenWidth - rectWidth) >> 1;
					final int rectY = (BasicCanvas.screenHeight - rectHeight) >> 1;
					GameMenu.drawNinePatch(g, GameMenu.m_imagCurFrame, rectX, rectY, rectWidth, rectHeight, true, GameMenu.curFrameColor);
					g.setColor(0x37EB1A);
					g.drawString("是否使用默认名字", rectX + BasicCanvas.fontStyle.stringWidth("是"), rectY + 4, 0);
					g.setColor(0xFFFFFF);
					g.drawString("墨言", BasicCanvas.screenWidth >> 1, rectY + (BasicCanvas.fontStyle.getHeight() + 4) + 2, Graphics.TOP|Graphics.HCENTER);
					for (int i = 0; i < str.length; i++)
					{
						if (i == m_nShopMenuFocus)
						{
							GameMenu.drawYellowFocus(g, GameMenu.m_imgYellowFocus, rectX + 8, rectY + (BasicCanvas.fontStyle.getHeight() + 4) * (m_nShopMenuFocus + 2), rectWidth - 16, BasicCanvas.fontStyle.getHeight() + 4, true, GameMenu.yellowFocusColor);
							g.setColor(0xFFE400);
						} else
							g.setColor(0x000000);
						g.drawString(str[i], BasicCanvas.screenWidth >> 1, rectY + (BasicCanvas.fontStyle.getHeight() + 4) * (i + 2) + 2, Graphics.TOP|Graphics.HCENTER);
					}
					break;
			
				// 开始按钮画面
				case startMenu:
					// Same blink rule as the arrows; the increment also feeds startKey's
					// five-frame wait.
					if(timeCount++%5>1)
					g.drawImage(startImage, BasicCanvas.screenWidth / 2, BasicCanvas.screenHeight - 26, Graphics.BOTTOM|Graphics.HCENTER);
					// Keeps the background repainted each frame under the blinking image.
					isDrawBack=true;
					break;
				case drawExcept:
					GameMenu.drawNinePatch(g, GameMenu.m_imagCurFrame, 0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight, true, GameMenu.curFrameColor);
					GameMenu.drawSelorback(g, 0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight, false, true);
					utilsWords.drawWords(g, 20, 20, beginLine);
					painArrow(g);
					break;
				case moreGame:
					g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
					g.setColor(0x000000);
					g.fillRect(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
					g.setColor(0x00FFFF);
					g.drawString("是否进入更多游戏", BasicCanvas.screenWidth / 2, BasicCanvas.screenHeight / 2, Graphics.HCENTER|Graphics.TOP);
					
					g.drawString("是", 3, BasicCanvas.screenHeight-3, Graphics.BOTTOM|Graphics.LEFT);
					g.drawString("否", BasicCanvas.screenWidth-3, BasicCanvas.screenHeight-3, Graphics.BOTTOM|Graphics.RIGHT);
					
				
					break;
				case exit:
					g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
					g.setColor(0x000000);
					g.fillRect(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
					g.setColor(0x00FFFF);
					g.drawString("是否确定退出游戏", BasicCanvas.screenWidth / 2, BasicCanvas.screenHeight / 2, Graphics.HCENTER|Graphics.TOP);
					
					g.drawString("确定", 3, BasicCanvas.screenHeight-3, Graphics.BOTTOM|Graphics.LEFT);
					g.drawString("返回", BasicCanvas.screenWidth-3, BasicCanvas.screenHeight-3, Graphics.BOTTOM|Graphics.RIGHT);
					break;

			}
		}
		else
		{
			// Shown until the script sends "initEnd".
			g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
			g.setColor(0x000000);
			g.fillRect(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
			g.setColor(0x00FFFF);
			g.drawString("载入中...", BasicCanvas.screenWidth / 2, BasicCanvas.screenHeight / 2, Graphics.HCENTER|Graphics.TOP);
		}

	}

	public void release() {

	}

	/**
	 * Also forces the background to be repainted.
	 */
	public void setSelectIndex(int index) {
		this.selectIndex = index;
		isDrawBack = true;
	}

	public void setSydeRaObjectX(SydeRaObjectX KSOX) {
		this.ksox = KSOX;
	}
}
