/*
 * Runs the in-game text-message purchase screens: it draws an option menu, scrollable explanation
 * pages, a download-description page and a timed notice box, and sends a text message on a
 * background thread. Commands arrive as strings through callAPI from objects loaded from
 * /smsmenu.s. Each command reads its arguments from the passed object in a fixed order and answers
 * through setRetVal, while setWait(false) and setWait(true) pairs hold the caller until a send or
 * a timed notice finishes. key, logicContent and paintContent all dispatch on smsStatus, which the
 * commands and formateString set. Purchase flags go into buyRecord through RecordManager, and
 * per-option send data and counters are written to two record stores whose save and load byte
 * layouts match.
 */
package Sms;

import Actor.Player;

import SydeRa.INativeAPI;
import SydeRa.SydeRaObjectX;

import appoffer.offerUtils;

import basic.BasicCanvas;
import basic.BeginMidlet;
import basic.Draw;
import basic.IMessage;
import basic.KConfig;
import basic.KFile;
import basic.KeyControl;
import basic.RecordManager;
import basic.Resource;

import draw.UtilsDrawWords;

import game.Const;
import game.GameMenu;

import java.lang.reflect.Array;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Acts in three roles: a Draw layer pushed with BasicCanvas.addDrawToTop, the Runnable for the
 * send thread, and the INativeAPI target whose callAPI receives commands.
 */
public class Sms_2 extends Draw implements Runnable, INativeAPI {

    /**
     * Screen states held in smsStatus; key, logicContent and paintContent each switch on them.
     */
    public static final byte SMS_DRAW_DESC = 0;  
    public static final byte SMS_DRAW_EXPLAIN = 1;   
    public static final byte SMS_DRAW_SEND = 2;
    public static final byte SMS_DRAW_EXPLAINA = 3; 
    public static final byte SMS_DRAW_EXPLAINTK = 4;
    public static final byte SMS_DRAW_DL = 5; 
      
    /**
     * Send outcomes stored in iCurSendState and handed back through smsKsox.setRetVal once run
     * finishes.
     */
    public static final byte SMS_SEND_BEFOR = 0;
    public static final byte SMS_SEND_NOW = 1;
    public static final byte SMS_SEND_SUCCEED = 2;
    public static final byte SMS_SEND_ERROR = 3;
	public static final byte SMS_SEND_RELIVE = 10;
	public static final byte SMS_SEND_BUYTK  = 11;
	public static final byte SMS_SEND_MONEY  = 12;
	public static final byte SMS_SEND_ESOTERICE = 13;
	public static final byte SMS_SEND_PLAY = 14;
	
    /**
     * Their values match the column positions that saveSendMethod and loadSendMethod use in a
     * sendInfoArray row.
     */
    public static final byte DL_FREECODE = 0;
    public static final byte DL_FREECONDTENT = 1;
    public static final byte DL_UPCODE = 2;
    public static final byte DL_UPCONTENT = 3;
    public static final byte DL_UPDES = 4;
    public static final byte DL_ZIFNABSTANDARD = 5;
    public static final byte DL_ISBLUR = 6;
    public static final byte DL_SENDNUM = 7;
    
    /**
     * Sub-states in curStatus for the SMS_DRAW_SEND screen; only CUR_VIEW runs the countdown in
     * curLogic.
     */
    public static final byte CUR_VIEW = 0;
    public static final byte CUR_SEND = 1;
    
    /**
     * Set to this by setIm and passed to BasicCanvas.addDrawToTop, so setIm must run before any
     * command that pushes the screen.
     */
    private Sms_2 sms;
    public IMessage im;
    KConfig config;
    private int countTime;
    private int delayTime;
    private int focus;
    private byte descFocus;
    private byte buttonNum;
    private Image smBackImage;
    /**
     * Rows of the option menu: [0] is the numeric code as text and [1] the label. initButton sizes
     * it, and addNote fills it in order through arraySite.
     */
    private String[][] noteButton;
    private String explain;
    /**
     * Rows of the option list on the SMS_DRAW_EXPLAINA screen: [0] is a numeric count as text and
     * [1] the label drawn.
     */
    private String[][] button;
    private String dlPlain;
   
    private short width;
    private short height;
    private int arraySite;
    
    /**定义短信每种计费代码对应发送条数*/
	public static final String rmsName = "jb2_note";//发送条数rms名
	public static final String rmsSendInfo = "jb2_sendInfo";//发送参数rms名
	public static String SMS_CMD = "test";  //发送的指令
	public static String SMS_NUMBER = "13000000000" ;      //发送的端口号
	/**
	 * Two bytes per option code, addressed as 2 * select + index, so the 30 bytes cover codes 0 to
	 * 14; saveNoteRms writes this array followed by registerArray.
	 */
	public static byte[] bwNum = new byte[30];
	public static byte[] registerArray = new byte[30];
	public SydeRaObjectX mainKsox;
	public static byte noteAllNum;
	public static int meitiao;

	/**
	 * Written by the send thread and read through getSmsState, so the UI sees SMS_SEND_NOW while
	 * the connection is open.
	 */
	public static int iCurSendState = 0;
	public static final byte SMS_SHIELD   = 1;
	/**购买记录，*/
	public static byte[] buyRecord = new byte[9];
	public static byte moneyMultiple = 0;
	public static byte sendNoteNum = 0;
	public static byte buyShield = 0;
	public static byte concessionCard = 0;//有多少张优惠卡
	public static byte sendedNote = 0;//发送了多少条短信
	public  static byte playBuy = 0;
	public static byte buyMoneyTime = 0;// 一共购买了多少次钱
	public static byte isHaveKey = 0;
	public static byte tempBuyShield;
    /**
     * The caller waiting on a send or a timed notice; run and curLogic call setWait(true) on it to
     * let it continue.
     */
    public static SydeRaObjectX smsKsox;
    /**
     * Object loaded from /smsmenu.s with this class as its callback; initKsox frees and reloads
     * it, while several key handlers load it only when it is null.
     */
    public static SydeRaObjectX tempKsox;
    public static byte buyTKResult ;
    
    /**注册发送条数*/
    private short registerNum;
    public static final byte SMS_HAVEKEY = 1;
    
    /**
     * smsStatus picks the current screen; oldStatus keeps the last explanation screen so the
     * download page can return to it.
     */
    public short smsStatus;
    public short curStatus;
    public short oldStatus;
    
    private String content;          //内容
    private String tel_number;       //电话号码
    public UtilsDrawWords utilsWords;
    /**
     * beginLine is the first visible wrapped line, allLines the total reported by utilsWords and
     * showLines the count that fits. Scrolling down stops once beginLine + showLines reaches
     * allLines.
     */
    private int beginLine;
    private int allLines;
    private int showLines;
    private int readTimeUp;
    private int readTimeDown;
    /**
     * One row per option code, with string columns 0 to 7 written by saveSendMethod; saveSendInfo
     * persists the whole table.
     */
    public static String[][] sendInfoArray = new String[30][10]; 
    public static final byte smsMoney = 2;
    public boolean result;
    Thread innerThread;
    /**下面的方法是免费代码发送内容变量*/
    String freeCode;
    String freeContent;
    /**上行代码*/
    String upCode;
    /**上行发送内容*/
    String upContent;
    /**上行下行描述*/
    String upDes;
    /**zinfab标准*/
    private byte zifnabStandard ;
    
    
    boolean isBlur = false;//是否模糊发送
    private byte getDLSendNum ;//根据deve应计费代码所对应的普通次数
    public boolean haveSend;
    private String cueStr;//延迟界面显示
    public boolean isStringA = false;
    /**
     * True while a send notice (toSendCue) is showing, which stops curLogic from counting down and
     * releasing smsKsox.
     */
    private boolean isRunCur = false;
    /**
     * Resets the shared send state; the screen still needs setIm and initSms before it can be
     * pushed and painted.
     */
    public Sms_2() {
    	iCurSendState = SMS_SEND_BEFOR;
        innerThread = null;
    }

    /**
     * Only CUR_VIEW has a handler, and viewKey ignores keys, so the notice screens take no input.
     */
    private void curKey() {
        switch (curStatus) {
            case CUR_VIEW:
                viewKey();
                break;
        }
    }
    
    private void viewKey() {
    }
    
    private void descKey() {
    	// Keys are ignored until paintContent has set height to the painted box height. initSms
    	// and clearRes reset height to 0, so at least one frame must be painted first.
    	int allH = (BasicCanvas.fontStyle.getHeight() + 7) * noteButton.length + 20;
    	if(height <allH){
    		return ;
    	}
        // UP and DOWN wrap the highlight: from the first row UP goes to the last, and from the
        // last row DOWN goes to row 0.
        if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
            if (descFocus <= 0) {
                descFocus = (byte) (noteButton.length - 1);
            } else {
                descFocus--;
            } 
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
            if (descFocus >= noteButton.length - 1) {
            	descFocus = 0;
            } else {
            	descFocus++;
            }
        }else if(KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)){
        	clearRes();
        	if(BeginMidlet.getMidlet().m_nLastStatus == 1701)
        		im.receiveMessage(1701, 1901, 0, null);
        	else 
               im.receiveMessage(1201, 0, 0, null);
        }else if (KeyControl.hitKey(KeyControl.KEY_GAME_OK)) {
        	if(tempKsox == null)
        		tempKsox = Resource.getKSOX("/smsmenu.s", this);
			tempKsox.runMethods("main");
		}else {
            KeyControl.clearKey();
        }
    }

    /**
     * Handles the explanation screen that has an option list. exPlainKey sees the same key state
     * first, then UP and DOWN change focus with wrap-around and reset the text to its top.
     */
    private void exPlainAKey() {
        exPlainKey();
        // DOWN moves focus to the previous index and UP to the next, and noteAllNum follows the
        // focused row. For example, rows {"3",..} and {"5",..} with focus 0: UP gives focus 1 and
        // noteAllNum 5.
        if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
        	if(focus > 0)
        	  --focus;
        	else
          	  focus = button.length-1;
        	beginLine = 0;
        	noteAllNum = (byte) Integer.parseInt(button[focus][0]);

        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
        	if(focus < (button.length-1))
           	  ++focus;
        	else
        	  focus = 0;
        	beginLine = 0;
        	noteAllNum = (byte) Integer.parseInt(button[focus][0]);
        }else {
            KeyControl.clearKey();
        }
    }

    /**
     * Plain explanation screen: after exPlainKey the key state is always cleared.
     */
    private void exPlainBKey() {
        exPlainKey();
        KeyControl.clearKey();      
    }

    private void exPlainKey() {
        if (KeyControl.hitKey(KeyControl.KEY_SOFT_LEFT)) {
        	// Confirm works only once the text is scrolled to its end: with allLines 12 and
        	// showLines 8, beginLine must reach 4 before the sms method runs.
        	int allLineTemp = (beginLine+showLines);
        	if(allLineTemp < allLines)
        	return ;
        	    if(tempKsox == null)
        		   tempKsox = Resource.getKSOX("/smsmenu.s", this);
			    tempKsox.runMethods("sms");
		     
		}else if(KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)){
        	// descFocus values 10 to 14 are set directly (by toNoteBuyTK or setSmsState) rather
        	// than by menu navigation. Each leaves with its own message, and 11 or 14 also reset
        	// buyTKResult and release mainKsox.
        	if (descFocus == 10) {
				clearRes();
				im.receiveMessage(1601, 1901, 0,null);
				return;
			} else if(descFocus == 13){
				clearRes();
				im.receiveMessage(1601, 1901, 3,null);
            	return;
			}else if (descFocus == 11 || descFocus == 14){
				clearRes();
				im.receiveMessage(1201, 0, 0,null);
				buyTKResult = 0;
				mainKsox.setWait(true);
				return;
			}else if(descFocus == 12){
				clearRes();
				im.receiveMessage(1701, 1901, 0,null);
				return ;
			}else{
				smsStatus = SMS_DRAW_DESC;
            }
        }else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
            if (beginLine > 0) {
                beginLine--;
            }
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
        	if ((beginLine + showLines) < allLines) {
        	   beginLine++;
            }
        }
        
    }
    
    /**
     * Download description page: soft-left runs the sms method without the scroll-to-end check
     * that exPlainKey applies.
     */
    private void dlPlainKey() {
        if (KeyControl.hitKey(KeyControl.KEY_SOFT_LEFT)) 
        {
        	if(tempKsox == null)
        		tempKsox = Resource.getKSOX("/smsmenu.s", this);
			tempKsox.runMethods("sms");
		}
        else if(KeyControl.hitKey(KeyControl.KEY_SOFT_RIGHT)){
            // Soft-right returns to the screen saved in oldStatus and re-wraps explain with that
            // screen's layout, because utilsWords currently holds the download text.
            smsStatus = oldStatus;
            readTimeUp = 0;
            readTimeDown = 0;
            registerNum = 0;
            if (isStringA==false) {
            formateString(explain, SMS_DRAW_EXPLAIN, BasicCanvas.screenHeight - 45);
            } else {
            formateString(explain, SMS_DRAW_EXPLAINA, BasicCanvas.screenHeight - 45);
            }
        }
        else if (KeyControl.hitKey(KeyControl.KEY_GAME_UP)) {
            if (beginLine > 0) {
                beginLine--;
            }
        } else if (KeyControl.hitKey(KeyControl.KEY_GAME_DOWN)) {
        	if ((beginLine + showLines) < allLines) {
        	   beginLine++;
            }
        }
       
    }

    /**
     * Draws a highlighted button as five nested rounded rectangles, each inset 1 pixel and 2
     * pixels smaller in each dimension than the last, which gives a layered border.
     */
    private void drawButtonFocuce(Graphics g, int x, int y, int w, int h, int hRadio, int vRadio) {
        g.setColor(0xf6e700);
        g.fillRoundRect(x, y, w, h, hRadio, vRadio);
        g.setColor(0xf7b500);
        g.fillRoundRect(x + 1, y + 1, w - 2, h - 2, hRadio, vRadio);
        g.setColor(0xe88f03);
        g.fillRoundRect(x + 2, y + 2, w - 4, h - 4, hRadio, vRadio);
        g.setColor(0xd27108);
        g.fillRoundRect(x + 3, y + 3, w - 6, h - 6, hRadio, vRadio);
        g.setColor(0xb73648);
        g.fillRoundRect(x + 4, y + 4, w - 8, h - 8, hRadio, vRadio);
  }
    /**
     * Draws an unselected button: a light outer rectangle with a dark fill inset by 1 pixel.
     */
    private void drawButtonFrame(Graphics g, int x, int y, int w, int h, int hRadio, int vRadio) {
        g.setColor(0x9ee4aa);
        g.fillRoundRect(x, y, w, h, hRadio, vRadio);
        g.setColor(0x382f44);
        g.fillRoundRect(x + 1, y + 1, w - 2, h - 2, hRadio, vRadio);
    }
    /**
     * Drops the send thread reference; a send already running still finishes and reports to
     * smsKsox.
     */
    public void Release() {
		innerThread = null;
    }
	/**
	 * Writes the next menu row. initButton must have sized noteButton first, and a call beyond its
	 * row count throws ArrayIndexOutOfBoundsException.
	 */
	private void addNote(String des, int num) {
       noteButton[arraySite][0] = String.valueOf(num);
       noteButton[arraySite][1] = des;
       arraySite++; 
    }

    private int getIndex(int allNum, int numForMt) {
        int index = 0;
        
        return index;
    }

    /**
     * Resolves the option code: fixed focus values 10 to 14 are used as they are, otherwise the
     * code comes from the focused menu row. Codes 1 and 12 both map to 1, so they share one
     * sendInfoArray row and one pair of counter bytes.
     */
    private int getSelect() {
    	int select = 0;
    	if (descFocus == 10 || descFocus == 12 || descFocus == 11 || descFocus == 13 || descFocus == 14) 
    		select = descFocus;
    	else if(noteButton != null)
           select = Integer.parseInt(noteButton[descFocus][0]);
    	switch(select)
    	{
    	case 1:
    		select = 1;
    		break;
    	case 12:
    		select = 1;
    		break;
    	}
        return select;
    }
    /**
     * Reads one counter byte; for example, select 3 with index 1 reads bwNum[7].
     */
    public static byte getBwSendNum(int select, int index) {
        return bwNum[2 * select + index];
    }

    public static byte getRegisterSendNum(int select, int index) {
        return registerArray[2 * select + index];
    }
    
    /**
     * Wraps str into utilsWords for the given screen. Each case passes the remaining count (the
     * total minus sendNoteNum, clamped at 0, so a total of 5 with 7 sent gives 0) together with
     * the sent count.
     */
    private void formateString(String str, byte status, int h) {
        switch (status) {
            case SMS_DRAW_EXPLAIN:{
                int sendNoteNumForti = noteAllNum - sendNoteNum;
                if (sendNoteNumForti < 0) {
                	sendNoteNumForti = 0;
                } 
                showLines = utilsWords.setWords(str, BasicCanvas.screenWidth-60, h, sendNoteNumForti, sendNoteNum,"","");
            }
            break;
            case SMS_DRAW_EXPLAINA:{
                // The explanation-with-list screen takes its total from the focused row rather
                // than from noteAllNum.
                int sendNoteNumForti = Integer.parseInt(button[focus][0]) - sendNoteNum;
                if (sendNoteNumForti < 0) {
                	sendNoteNumForti = 0;
                } 
                showLines = utilsWords.setWords(str, BasicCanvas.screenWidth-60, h, sendNoteNumForti, sendNoteNum,"","");
                
            }
            break;
            
            case SMS_DRAW_DL:{
                int sendNoteNumForti = noteAllNum - sendNoteNum;
                if (sendNoteNumForti < 0) {
                	sendNoteNumForti = 0; 
                }
                showLines = utilsWords.setWords(str, BasicCanvas.screenWidth-60, h, sendNoteNumForti, sendNoteNum, "", "");

            }
            break;

        }
        // Each new text starts at the top. The status is recorded in smsStatus, and in oldStatus
        // unless it is the download screen.
        allLines = utilsWords.getAllLines();
        beginLine = 0;
        smsStatus = status;
        if (status != SMS_DRAW_DL)
            oldStatus = status;
    }


    @Override
    public void key() {
    	// Key 0 posts a message to offerUtils on every screen, before the per-screen handler runs.
    	if(KeyControl.hitKey(KeyControl.KEY_NUM0))
    	{
    		offerUtils.sendHandlerMessage(5,0);
    	}
        switch (smsStatus) {
            case SMS_DRAW_DESC:
                descKey();
                break;
            case SMS_DRAW_EXPLAIN:
                exPlainBKey();
                break;
            case SMS_DRAW_EXPLAINA:
            	exPlainAKey();
            	break;
            case SMS_DRAW_SEND:
                curKey();
                break;
            case SMS_DRAW_DL:
            	dlPlainKey();
            	break;
        }
    }
    public void logicLoad() {
    }

    /**
     * Only the send notice has per-frame logic.
     */
    public void logicContent() {
        switch (smsStatus) {
            case SMS_DRAW_SEND:
                curLogic();
                break;
        }
    }
    /**
     * Counts frames for a timed notice: after delayTime ticks (for example 30), smsKsox is
     * released and both counters reset. While isRunCur is set, both counters stay at 0.
     */
    public void curLogic() {
        switch (curStatus) {
            case CUR_VIEW:
            	if(!isRunCur)
            	{
            		if (countTime < delayTime) {
            			++countTime;
            		} else {
            			smsKsox.setWait(true);
            			countTime = 0;
            			delayTime = 0;
            		}
            	}
            	else
            	{
            		countTime = 0;
        			delayTime = 0;
            	}
                break;
        }
    }
    /**
     * Prepares the menu for a fresh session: resets the row cursor, height and focus, sizes the
     * box from a fixed label's width plus 20, and loads the background, notice and arrow images
     * through Resource.getImage.
     */
    public void initSms() {
        arraySite = 0;
        height = 0;
        descFocus = 0;
        utilsWords = new UtilsDrawWords();
        width = (short) (BasicCanvas.fontStyle.stringWidth("购买至宗贵宾卡") + 20);
        smBackImage = Resource.getImage(smBackImage, "/ui/rms.png");
        GameMenu.m_imagSelorback = Resource.getImage(GameMenu.m_imagSelorback, "/ui/selorback.png");
        GameMenu.m_imgSay = Resource.getImage(GameMenu.m_imgSay, "/ui/say.png");
		if (GameMenu.m_imagArrow == null) {
			GameMenu.m_imagArrow = new Image[4];
		}

		// Fills four arrow slots from /ui/arrow0.png to /ui/arrow3.png; paintContent uses slots 0
		// and 1 as the up and down scroll marks.
		for (int ii = 0; ii < GameMenu.m_imagArrow.length; ii++) {
			GameMenu.m_imagArrow[ii] = Resource.getImage(
					GameMenu.m_imagArrow[ii], "/ui/arrow" + ii + ".png");
		}
    }

    @Override
	public void paintLoad(Graphics g) {
	}

    @Override
    public void paintContent(Graphics g) {
        switch (smsStatus) {
        
            case SMS_DRAW_DESC: {
                g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
                // Box height is (font height + 7) per row plus 20: with a 16-pixel font and 3 rows
                // that gives 89, centred vertically. descKey computes the same value to tell
                // whether painting has happened.
                height = (short) ((BasicCanvas.fontStyle.getHeight() + 7) * noteButton.length + 20);
                short dx = (short) ((BasicCanvas.screenWidth - width) / 2);
                short dy = (short) (((BasicCanvas.screenHeight) - height) / 2);
                GameMenu.drawNinePatch(g, smBackImage, dx, dy, width, height, true, 0x372c2d);
                // Clipping to the box keeps long labels inside it.
                g.setClip(dx, dy, width, height);
                short optY = (short) (dy + 10);
                if (noteButton != null) {
                    for (int i = 0; i < noteButton.length; i++) {
                        if (i == descFocus) 
                        {
                            drawButtonFocuce(g, dx + 10, optY, width - 20, BasicCanvas.fontStyle.getHeight() + 6, 11, 11);
                            g.setColor(0xffffff);
                            g.drawString(noteButton[i][1], BasicCanvas.screenWidth >> 1, optY + 3, 17);
                        } else {
                        	drawButtonFrame(g,dx + 10, optY, width - 20, BasicCanvas.fontStyle.getHeight() + 6, 11, 11);
                       	    g.setColor(0x64d0b8);
                       	    g.drawString(noteButton[i][1], BasicCanvas.screenWidth >> 1, optY + 3, 17);
                        }
                        optY += 7 + BasicCanvas.fontStyle.getHeight();
                    }
                }
            }
            
            break;

            case SMS_DRAW_EXPLAIN:
            case SMS_DRAW_DL:
            	GameMenu.drawNinePatch(g, smBackImage, 0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight, true, 0x372c2d);
            	// The bottom bar's first flag is true only when the text is scrolled to its end,
            	// the same condition exPlainKey needs before confirming.
            	if ((beginLine + showLines) >= allLines) 
            	GameMenu.drawSelorback(g, 0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight, true, true);
            	else
            		GameMenu.drawSelorback(g, 0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight, false, true);
                utilsWords.setColor(0x64d0b8);
                utilsWords.drawWords(g, 13, 20, beginLine);
                // The arrows show only when there is text above or below the visible lines.
                if (beginLine > 0) {
                	g.drawImage(GameMenu.m_imagArrow[0], BasicCanvas.screenWidth >> 1, 0, 17);
                }             
                if ((beginLine + showLines) < allLines) {
                    g.drawImage(GameMenu.m_imagArrow[1], BasicCanvas.screenWidth >> 1, BasicCanvas.screenHeight, 33);
                } 
            
            break;
            case SMS_DRAW_EXPLAINA:
                GameMenu.drawNinePatch(g, smBackImage, 0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight, true, 0x372c2d);
                g.setColor(0x38e819);
                short optYPlain = 15;
                // Rows step by Const.FONT height plus 6, while the boxes use BasicCanvas.fontStyle
                // height plus 4; the wrapped text starts 10 pixels below the last row.
                for (int i = 0; i < button.length; i++) {
                    if (i == focus) 
                     {
                         drawButtonFocuce(g, 15, optYPlain - 2, BasicCanvas.screenWidth - 30, BasicCanvas.fontStyle.getHeight()+4, 11, 11);
                         g.setColor(0xffffff);
                         g.drawString(button[focus][1], BasicCanvas.screenWidth / 2, optYPlain, 17);
                     } else {
                    	drawButtonFrame(g, 15, optYPlain - 2, BasicCanvas.screenWidth - 30, BasicCanvas.fontStyle.getHeight() + 4, 11, 11);
                    	g.setColor(0x64d0b8);
                    	g.drawString(button[i][1], BasicCanvas.screenWidth / 2, optYPlain, 17);
                      }
                      optYPlain += Const.FONT.getHeight()+6; 
                }
                utilsWords.setColor(0x64d0b8);
                utilsWords.drawWords(g, 20, optYPlain + 10, beginLine);
                GameMenu.drawSelorback(g, 0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight, true, true);
            	break;
            case SMS_DRAW_SEND:{
            	 // Box width is capped at the screen width minus 40 for long notices. Otherwise it
            	 // is the notice width plus three extra glyph widths when the notice ends with
            	 // "..." and one extra glyph width when it does not.
            	 int width = 0;
		            if(Const.FONT.stringWidth(cueStr) > (BasicCanvas.screenWidth - 40)){
		            	width = BasicCanvas.screenWidth - 40;
		            }else{
		            	if(cueStr.endsWith("..."))
		            		width = Const.FONT.stringWidth(cueStr + "\u6211\u6211\u6211");
		            	else
		            		width = Const.FONT.stringWidth(cueStr + "\u6211");
		            }
            	if (utilsWords == null) {
            		utilsWords = new UtilsDrawWords();
            	}
            	utilsWords.setColor(0x64d0b8);

            	// Re-wraps the notice every frame to the box width minus one glyph. The box height
            	// is fontHeight + 5 per wrapped line, so 2 lines at 16 pixels give 42, centred on
            	// screen.
            	utilsWords.setWords(cueStr,width - Const.FONT.stringWidth("\u6211"), BasicCanvas.screenHeight, 0, 0,"","");
            	int lineSize = UtilsDrawWords.wordsArray.length;
            	int s = (BasicCanvas.fontHeight + 5) * lineSize;
            	GameMenu.drawNinePatch(g, GameMenu.m_imgSay, (BasicCanvas.screenWidth - width) / 2, (BasicCanvas.screenHeight - s) / 2, width, s, true, GameMenu.sayColor);
            	utilsWords.drawWords(g, (BasicCanvas.screenWidth - width + Const.FONT.stringWidth("\u6211")) >> 1, ((BasicCanvas.screenHeight - s )+ 10) / 2, 0);
            	
               break;
            }
        }
        //绘制游戏积分
        BasicCanvas.drawJifen(g);
    }

    @Override
    public void release() {
    }

	@Override
	public void callAPI(SydeRaObjectX ksox, String cmd) {
		System.out.println("note callApi:"+cmd);
		if (cmd.equals("initButton")) {
			noteButton = new String[ksox.getInt()][2];
        } else if (cmd.equals("addNoteButton")) {
            addNote(ksox.getString(), ksox.getInt());
        } else if (cmd.equals("toNoteDraw")) {
            drawStatus = 1;
            smsStatus = SMS_DRAW_DESC;
            BasicCanvas.addDrawToTop(sms);
        } else if (cmd.equals("getSelect")) {
        	// Unlike getSelect(), this returns the raw row code, so a row code of 12 is not mapped
        	// to 1.
        	if (descFocus == 10 || descFocus == 12 || descFocus == 11 || descFocus == 13 || descFocus == 14) 
        		 ksox.setRetVal(descFocus);
        	else if (noteButton != null)
        		ksox.setRetVal(Integer.parseInt(noteButton[descFocus][0]));
		} else if (cmd.equals("setNoteString")) {
            noteAllNum = (byte) ksox.getInt();
            meitiao = ksox.getInt();
            explain = ksox.getString();
            readTimeUp = 0;
            readTimeDown = 0;
            isStringA=false;
            // Only the first '#' is replaced by offerUtils.point; for example, "cost # points"
            // with point 30 becomes "cost 30 points".
            int index = explain.indexOf('#');
            if(index!=-1){
            	String a =explain.substring(0, index);
            	String b =explain.substring(index+1,explain.length());
            	explain=a+offerUtils.point+b;
            }
            formateString(explain, SMS_DRAW_EXPLAIN, BasicCanvas.screenHeight - 45);
            BasicCanvas.addDrawToTop(sms);
} else if (cmd.equals("setNoteAString")) {
          focus = 0;
          meitiao = ksox.getInt();
          buttonNum = (byte) ksox.getInt();
          button = new String[buttonNum][3];
          // Rows are read last index first, so the first row sent ends up in button[buttonNum -
          // 1]; the explanation text follows them.
          for (int i = buttonNum-1; i >= 0; --i) {
              button[i][0] = String.valueOf(ksox.getInt());
              button[i][1] = ksox.getString();
              button[i][2] = ksox.getString();
          }
          explain = ksox.getString();
          // The total starts from row 0, matching focus 0.
          noteAllNum = (byte) Integer.parseInt(button[focus][0]);
          readTimeUp = 0;
          readTimeDown = 0;
          isStringA = true;
          formateString(explain, SMS_DRAW_EXPLAINA, BasicCanvas.screenHeight - 45);
          BasicCanvas.addDrawToTop(sms);
	 }else if (cmd.equals("getNoteAllNum")) {
            ksox.setRetVal(noteAllNum);
        } else if (cmd.equals("getNoteNum")) {
            ksox.setRetVal(sendNoteNum);
        } else if (cmd.equals("setNoteNum")) {
        	// Each setter stores the value both in its static field and in buyRecord before
        	// saving, which keeps the two in step.
        	sendNoteNum = (byte) ksox.getInt();
        	buyRecord[1] = sendNoteNum;
        	saveRecord();
       	} else if (cmd.equals("getStandard")) {
       	     ksox.setRetVal(zifnabStandard);
        } else if (cmd.equals("getRegister")) {
            // Counter lookups address the byte arrays with the option code from getSelect(); the
            // matching setters also rewrite the whole counter store.
            ksox.setRetVal(Sms_2.getRegisterSendNum(getSelect(), getIndex(noteAllNum, meitiao)));
        } else if (cmd.equals("setRegister")) {
        	byte registerNum = (byte)ksox.getInt();
        	Sms_2.setRegisterSendNum(getSelect(), getIndex(noteAllNum, meitiao), registerNum);
        } else if (cmd.equals("getSendNum")) {
            ksox.setRetVal(Sms_2.getBwSendNum(getSelect(), getIndex(noteAllNum, meitiao)));
        } else if (cmd.equals("setSendNum")) {
            int bwSendNum = ksox.getInt();
            Sms_2.setBwSendNum(getSelect(), getIndex(noteAllNum, meitiao), bwSendNum);
        } else if (cmd.equals("sendFreeSMS")) {
        	// Both arguments are consumed from ksox. The message actually sent is freeContent to
        	// freeCode, which getCPInfo (loadSendMethod) must have loaded first.
        	String freeNumCode = ksox.getString();
        	int upNumCode = ksox.getInt();
        	// setWait(false) holds the caller until run reports the outcome and calls
        	// setWait(true) on smsKsox.
        	ksox.setWait(false);
        	Sms_2.smsKsox = ksox;
			sendMessage(freeContent, freeCode);
		} else if (cmd.equals("getIsBlur")) { 
		   ksox.setRetVal(isBlur);
		}else if(cmd.equals("getDlDes")){ 
		   ksox.setRetVal(upDes);
		}else if(cmd.equals("loadLF")){ 
	        // loadLF and loadDesc reload a fresh copy of /smsmenu.s before running a method.
	        initKsox();
	        tempKsox.runMethods("DL");
		}else if(cmd.equals("setDLString")){
            noteAllNum = (byte) ksox.getInt();
            meitiao = ksox.getInt();
            dlPlain = ksox.getString();
            readTimeUp = 0;
            readTimeDown = 0;
            // The download text uses a 30-pixel margin instead of 45 and does not overwrite
            // oldStatus.
            formateString(dlPlain, SMS_DRAW_DL, BasicCanvas.screenHeight - 30);
            BasicCanvas.addDrawToTop(sms);
	    }else if(cmd.equals("setRegisterNum")){
	    	registerNum = (short) ksox.getInt();
		}else if(cmd.equals("getRegisterNum")){
    	    ksox.setRetVal(registerNum);
		}else if(cmd.equals("getCPInfo")){
			loadSendMethod();//读指定cp地址，service信息
		}else if(cmd.equals("setMoneyMultiple")){
			moneyMultiple = (byte) ksox.getInt();
			buyRecord[0] = moneyMultiple;
			saveRecord();
		}else if(cmd.equals("setShield")){
			buyShield = Sms_2.SMS_SHIELD;
			buyRecord[2] = buyShield;
			saveRecord();
		}else if(cmd.equals("setDiscount")){
			concessionCard = (byte) ksox.getInt();//获得优惠卡
			buyRecord[3] = concessionCard;
			saveRecord();
		}else if(cmd.equals("setSendedAllNum")){
			sendedNote = (byte) ksox.getInt();
			buyRecord[4] = sendedNote;
			saveRecord();
		}else if(cmd.equals("setBuyMoneyTime")){
			buyMoneyTime = (byte) ksox.getInt();
			buyRecord[6] = buyMoneyTime;
			saveRecord();
		}else if(cmd.equals("setHaveKey")){
			isHaveKey = Sms_2.SMS_HAVEKEY;
			buyRecord[7] = isHaveKey;
			saveRecord();
		}else if(cmd.equals("getHaveKey")){
			ksox.setRetVal(isHaveKey);
		}else if(cmd.equals("getBuyMoneyTime")){
			ksox.setRetVal(buyMoneyTime);
		}else if(cmd.equals("getSendedAllNum")){
			ksox.setRetVal(sendedNote);
		}else if(cmd.equals("getDiscount")){
			ksox.setRetVal(concessionCard);
		}else if(cmd.equals("getShield")){
			ksox.setRetVal(buyShield);
		}else if(cmd.equals("getMoneyMultiple")){
			ksox.setRetVal(moneyMultiple);
		}else if(cmd.equals("toNoteCue")){
			// Timed notice: delayTime is the number of logic frames before curLogic releases the
			// caller.
			delayTime = ksox.getInt();
			cueStr = ksox.getString();
			smsStatus = SMS_DRAW_SEND;
			curStatus = 0;
			smsKsox = ksox;
			isRunCur = false;
			ksox.setWait(false);
		}else if(cmd.equals("sendSMS")){
			// Sending is handed to offerUtils along with the type; the caller stays held by
			// setWait(false) until something releases smsKsox.
			int sendType = ksox.getInt();
			ksox.setWait(false);
			smsKsox = ksox;
			offerUtils.sendHandlerMessage(3, sendType);
		}else if(cmd.equals("loadMain")){
			// A cleared menu (noteButton is null after clearRes) is rebuilt by the init method;
			// otherwise the existing rows are shown again.
			if(noteButton == null)
			{
				if(tempKsox == null)
					tempKsox = Resource.getKSOX("/smsmenu.s", this);
			    tempKsox.runMethods("init");
			}else{
				smsStatus = SMS_DRAW_DESC;
			}
		}else if(cmd.equals("toSendCue")){
			cueStr = ksox.getString();
			isRunCur = true;
			smsStatus = SMS_DRAW_SEND;
			curStatus = CUR_SEND;
			
		}else if(cmd.equals("loadDesc")){
			initKsox();
			tempKsox.runMethods("main");
		}else if(cmd.equals("reliveAll")){
			clearRes();
			im.receiveMessage(1601, 1901, 1,null);
		}else if(cmd.equals("toReturn")){
			// Leaves a fixed-purchase screen with the message that matches descFocus. Focus 10
			// sends nothing here, and clearRes runs last in every case.
			if (descFocus == 12) {
				im.receiveMessage(1701, 1901, 0, null);
			}else if(descFocus == 11 || descFocus == 14){
				im.receiveMessage(1201, 0, 0, null);
				mainKsox.setWait(true);
			}else if(descFocus == 13){
				im.receiveMessage(1601, 1901, 2, null);
			}
			clearRes();
		}else if(cmd.equals("toNoteBuyTK")){
			// Opens the explanation screen with focus 11 and keeps ksox in mainKsox, held until
			// the screen is left through soft-right or toReturn.
			smsStatus = SMS_DRAW_EXPLAIN;
			descFocus = 11;
			readTimeUp = 0;
            readTimeDown = 0;
            mainKsox = ksox;
            ksox.setWait(false);
            BasicCanvas.addDrawToTop(sms);
		}else if(cmd.equals("initSms")){
			mainKsox = ksox;
			ksox.setWait(false);
			im.receiveMessage(1901, 11, 0, null);
		}else if(cmd.equals("initPlay")){
			mainKsox = ksox;
			ksox.setWait(false);
			im.receiveMessage(1901, 14, 0, null);
		}else if(cmd.equals("setBuyTKResult")){
			buyTKResult = 1;
		}else if(cmd.equals("getBuyTKResult")){
			ksox.setRetVal(buyTKResult);
		}else if(cmd.equals("isOutMoneyMax")){
			// Reports true once the player's money reaches 9999999.
			if(Player.m_nMoney >= 9999999){
				ksox.setRetVal(true);
			}else{
				ksox.setRetVal(false);
			} 
		}else if(cmd.equals("getOfferPoint")){
			ksox.setRetVal((int)offerUtils.point);
		}else if(cmd.equals("showAppOffer")){
			offerUtils.sendHandlerMessage(5, 1);
		}
	}
	/**发送短信*/
	public void sendMessage(String mes, String phone){
		content = mes;
        tel_number= phone;
        iCurSendState = 0;
        innerThread = new Thread(this);
        innerThread.start();
     }
	
	public void run() {
         long now = System.currentTimeMillis();//用于计算时间
         try {
        	 iCurSendState = SMS_SEND_NOW;
        	 MessageConnection mc = (MessageConnection)Connector.open("sms://" + tel_number);
             TextMessage textMessage = (TextMessage)mc.newMessage("text");
             textMessage.setPayloadText(content);
             mc.send(textMessage);
             mc.close();
             // A send that returns within 200 ms counts as an error: 150 ms gives SMS_SEND_ERROR,
             // while 250 ms gives SMS_SEND_SUCCEED.
             long timeDiff = System.currentTimeMillis() - now;
             if(timeDiff < 200){
            	 iCurSendState = SMS_SEND_ERROR; 
             }else{
            	 iCurSendState = SMS_SEND_SUCCEED; 
            	 
             }
         } catch (Exception e) {
        	 iCurSendState = SMS_SEND_ERROR;
         }finally{
     	     smsKsox.setRetVal(iCurSendState);
     	     smsKsox.setWait(true);
         }
     }
	
	/**
	 * Frees the previous loaded object through BeginMidlet before loading a new one, so each call
	 * starts with fresh state.
	 */
	private void initKsox(){
		if(tempKsox != null)
		{
           BeginMidlet.clearSydeRaObjectX(tempKsox);
           tempKsox = null;
		}
        
        tempKsox = Resource.getKSOX("/smsmenu.s", this);
	}
	
	/**
	 * Drops the menu rows and background image and resets the sizes. Height 0 makes descKey ignore
	 * keys until the next paint, and a null noteButton makes loadMain rebuild the menu.
	 */
	public void clearRes()
	{
	    arraySite = 0;
	    height = 0;
	    descFocus = 0;
	    width = (short) (BasicCanvas.fontStyle.stringWidth("购买至宗贵宾卡") + 20);
	    noteButton = null;
	    smBackImage = null;
	}
	
   	/**保存购买记录*/
	public void saveRecord(){ 
		RecordManager.saveBuyRecord();
	}
	
	/**
	 * Reloads /smsmenu.s and runs its init method.
	 */
	public void initDesc()
	{
		initKsox();
		if(tempKsox != null)
		{
		tempKsox.runMethods("init");
		}
	}
	
   /**保存免费代码信息*/
	public void saveSendMethod() {
		int select = getSelect();
		sendInfoArray[select][0] = freeCode;
		sendInfoArray[select][1] = freeContent;
		sendInfoArray[select][2] = upCode;
		sendInfoArray[select][3] = upContent;
		sendInfoArray[select][4] = upDes;
		sendInfoArray[select][5] = "" + zifnabStandard;
		if(!isBlur){
			sendInfoArray[select][6] = "0";
		}else{
		   sendInfoArray[select][6] = "1";
		}
		sendInfoArray[select][7] = "" + getDLSendNum;
		saveSendInfo();
	}
	
	/**
	 * Reads the layout that saveSendInfo writes: for each of the 30 x 10 cells, a flag byte
	 * followed by a UTF string only when the flag is non-zero. Cells with flag 0 keep their
	 * current value, and a missing store or a read error leaves unread cells as they are.
	 */
	public static void loadSendInfo() {
		KFile file = new KFile();
		boolean isExsit = file.open(rmsSendInfo, 1);
		try {
			if (isExsit) {
				if(sendInfoArray == null)
					sendInfoArray = new String[30][10];
				for (int i = 0; i < sendInfoArray.length; ++i) {
					for (int j = 0; j < sendInfoArray[i].length; ++j) {
						int flag = file.readByte();
						if (flag != 0)
							sendInfoArray[i][j] = file.readUTF();
					}
				}
				file.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes and rewrites the whole store, so the cell order here must match loadSendInfo.
	 */
	public static void saveSendInfo() {
		KFile file = new KFile();
		KFile.delete(rmsSendInfo);
		file.open(rmsSendInfo, 6); // 如果没有RMS，便创建
		try {
			for (int i = 0; i < sendInfoArray.length; ++i) {
				for (int j = 0; j < sendInfoArray[i].length; ++j) {
					if (sendInfoArray[i][j] == null)
						file.writeByte((byte) 0);
					else {
						file.writeByte((byte) 1);
						file.writeUTF(sendInfoArray[i][j]);
					}
				}
			}
			file.close();
		} catch (Exception e) {
		}
	}
	
	/**加载cp地址，service号码的方法*/
	public void loadSendMethod() {
		// Loads the row for getSelect(). Columns 5 to 7 must hold numbers written by
		// saveSendMethod, since Byte.parseByte throws on null or non-numeric text.
		int select = getSelect();
		freeCode = sendInfoArray[select][0];
		freeContent = sendInfoArray[select][1];
		upCode = sendInfoArray[select][2];
		upContent = sendInfoArray[select][3];
		upDes = sendInfoArray[select][4];
		zifnabStandard = Byte.parseByte(sendInfoArray[select][5]);
		if(Byte.parseByte(sendInfoArray[select][6]) == 0){
			isBlur = false;
		}else{
			isBlur = true;
		}
		getDLSendNum = Byte.parseByte(sendInfoArray[select][7]);
	}
	
	/**
	 * Each counter change rewrites the whole counter store.
	 */
	public static void setBwSendNum(int select, int index, int bwSendNum) {
       bwNum[2 * select + index] = (byte) bwSendNum;
       Sms_2.saveNoteRms();
    }
	
	public static void setRegisterSendNum(int select, int index, int bwSendNum) {
	       registerArray[2 * select + index] = (byte) bwSendNum;
	       Sms_2.saveNoteRms();
	    }
	
	 /**
	  * Writes 60 bytes, the 30 of bwNum and then the 30 of registerArray; loadNoteRms reads them
	  * back in that order.
	  */
	 public static void saveNoteRms() {
		 KFile file = new KFile();
		 KFile.delete(rmsName);
		 file.open(rmsName, 6);
		 try {
			 for (int i = 0; i < bwNum.length; ++i) {
				 file.writeByte(bwNum[i]);
			 }
			 for (int i = 0; i < registerArray.length; ++i) {
				 file.writeByte(registerArray[i]);
			 }
			 file.close();
		 } catch (Exception e) {
		 }
	 }
	
	 /**
	  * Restores both counter arrays only when the store exists; otherwise the arrays keep their
	  * current bytes.
	  */
	 public static void loadNoteRms() {
	     KFile file = new KFile();
		 boolean isExsit = file.open(rmsName, 1);
	     try {
	    	 if (isExsit) {
	    		 for (int i = 0; i < bwNum.length; ++i) {
	    			 bwNum[i] = file.readByte();
	    		 }
	    		 for (int i = 0; i < registerArray.length; ++i) {
	    			 registerArray[i] = file.readByte();
	    		 }
	    		 file.close();
	    	 }
	 	 } catch (Exception e) {
	 	 }
	 }
	 
    public final int getSmsState() {
 		return iCurSendState;
     }
    
    /**
     * Only state 1 is handled: it sets descFocus directly, then reloads /smsmenu.s and runs its
     * main method.
     */
    public void setSmsState(short state, byte des) {
    	switch (state) {
    	case 1:
             descFocus = des;
             initKsox();
		     tempKsox.runMethods("main");
    		break;
    	}
    }
    

	
	/**
	 * Must be called before the screen is used: it supplies the message target used when leaving
	 * the screen, and it sets sms, which the commands pass to addDrawToTop.
	 */
	public void setIm(IMessage im) {
		this.im = im;
        sms = this;
	}
	
	
}
