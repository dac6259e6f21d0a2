/*
 * Turns a marked-up message into wrapped lines and draws a window of them. setWords expands
 * placeholder characters and strips colour tags, recording where each coloured span starts and
 * ends. It then splits the text on the two-character sequence "/n", wraps each piece by pixel
 * width through formate, and stores the lines in the static wordsArray along with how many rows
 * fit on one screen. drawWords paints rows starting at a caller-chosen line. Because wordsArray is
 * static, every instance shares the last text set by any of them, and setWords must run before
 * drawWords or getAllLines.
 */
package draw;

import basic.BasicCanvas;
import basic.BeginMidlet;

import game.Const;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class UtilsDrawWords {
	/**
	 * Width of one full-width glyph plus a one-pixel gap, used to estimate how many characters fit
	 * on a line.
	 */
	public static final int WORDS_WIDTH = Const.FONT.stringWidth("我")+1;//单字宽度
	public static final int EACHLINE_HEIGHT = BasicCanvas.fontHeight+1;//每行高度
	/**
	 * Static, so one setWords call replaces the lines seen by every instance; it stays null until
	 * setWords first runs.
	 */
	public static String[] wordsArray;
	/**
	 * Set by setWords from the box height and never below one.
	 */
	private int showLines;//每屏显示行数
	protected int iEachLinesWordsNum = 0;//每行字数
	public int wordsColor = 0X0064D0B8;//默认字体颜色
	
	protected byte btCurKeyword =0;//当前对话框中关键字啊
	protected byte bKeywordHead = 0;
	protected byte bKeywordEnd = 0;
	/**
	 * Start and end positions of up to five coloured spans. Spans after the fifth are not
	 * recorded. Positions are stored as bytes, so values above 127 do not fit.
	 */
	protected byte[] sbKeywordHead = new byte[5];
	protected byte[] sbKeywordEnd = new byte[5];
	protected int []sbKeywordColor = new int[5];
	protected boolean bIsKeyword = false;
	protected boolean bCheckKeyword = false;
	public UtilsDrawWords() {

	}
	/**
	 * Searches at most ten characters from start for '>' and returns the text between start and
	 * that '>'. For an opening tag any '>' counts, so "<red>" yields "red". For a closing tag the
	 * character before '>' must be '/', so "</>" yields "/". Returns null when nothing matches
	 * inside that window, and the caller then keeps the '<' as ordinary text.
	 */
	private String findTag(StringBuffer sMsg ,int start, boolean bHaveProp)
	{
		for(int i = start ;i < Math.min(start+10,sMsg.length());i++)
		{
			if(sMsg.charAt(i)=='>')
			{
				if(bHaveProp)return sMsg.toString().substring(start, i);
				else if(sMsg.charAt(i-1)=='/')return sMsg.toString().substring(start, i);
			}
		}
		return null;
	}
	/**
	 * Greedy pixel wrap: a line keeps growing one character at a time while the width left is at
	 * least one full-width glyph. With stringWidth 100 and a glyph 12 pixels wide, a line grows
	 * while its text measures 88 pixels or less. An empty piece produces no line, so consecutive
	 * breaks do not create blank rows.
	 */
	private Vector formate(int stringWidth,Vector msg){
		Vector vTmp = new Vector();
		int i = 0;
		int j = 0;
		String temp = null;
		for (int k = 0; k < msg.size(); k++) {
			temp = (String) msg.elementAt(k);
			while (j < temp.length()) {
				if (stringWidth - Const.FONT.stringWidth(temp.substring(i, j)) 
						>= Const.FONT.stringWidth("我")) 
				{
					j++;//添加一个
					if(j>=temp.length()){vTmp.addElement(temp.substring(i, j));break;}
				}
				else {
					if(j>=temp.length())break;
					vTmp.addElement(temp.substring(i, j));
					i = j;
					j++;
					if(j == temp.length())
					{
						if(!temp.substring(i, j).equals(""))vTmp.addElement(temp.substring(i, j));
					}
				}
			}
			if(j>=temp.length())
			{					
				j=0;
				i=0;
				continue;
			}
			else{
				j=0;
				i=0;
			}
		}

		return vTmp;
	}
	/**
	 * Maps a tag name to an RGB value; any name not listed gives white.
	 */
	private int getColor(String sStr)
	{
		return sStr.equals("red")?0X00FF0000:
				sStr.equals("yellow")?0X00FFFF00:
					sStr.equals("blue")?0X000000FF:
						sStr.equals("black")?0X00000000:0X00FFFFFF;
	}
	/**
	 * 绘制对方讲话，人物，敌人，NPC等
	 * @param g
	 * @param iStartX
	 * @param iStartY
	 */
	public void drawWords(Graphics g,int iStartX,int iStartY,int iStartLines) {
		
		g.setColor(wordsColor);
		int end = Math.min(
				iStartLines + showLines, wordsArray.length);//显示到的最后一行

		btCurKeyword=0;
		for (int i = iStartLines; i < end; i++) {
				g.drawString(wordsArray[i], iStartX, iStartY
					+ (i - iStartLines) * EACHLINE_HEIGHT, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	public int getAllLines() {
		return wordsArray.length;
	}

	public void setColor(int pColor)
	{
		wordsColor = pColor;
	}
	/**
	 * Returns how many rows fit in iStrHeight, at least one: a height of 40 with 13-pixel rows
	 * gives 3.
	 */
	public int setWords(String sStr, int iStrWidth, int iStrHeight, int iPlayerId,int iType, String sName,String sName2)
		{
		wordsArray = null;
		StringBuffer sbStr = new StringBuffer(sStr);
		iEachLinesWordsNum = (iStrWidth-4) / WORDS_WIDTH;
		btCurKeyword = 0;
		for(byte i = 0;i<sbKeywordHead.length;i++){sbKeywordHead[i]=0;sbKeywordEnd[i]=0;}
		boolean bHead = false;
		Vector vLines = new Vector();
		// Markers are replaced in place: '#' by the user name, '@' by iPlayerId, '$' by iType, '^'
		// by a literal '@', every uppercase 'L' by sName and '&' by sName2.
		for(int i = 0 ;i < sbStr.length();i++)
		{
			if(sbStr.charAt(i)=='<')
			{
				if(!bHead)
				{
					String sTemp = findTag(sbStr,i+1,true);
					if(sTemp==null)continue;
					bHead = true;
					int iGap = sTemp.length()+2;
					for(int j = 0 ;j < iGap;j++)
						sbStr.deleteCharAt(i);
					// The span position is taken after the tag is removed, so it is the index of
					// the span's first visible character in the text as built so far.
					bKeywordHead = (byte)i;
					bCheckKeyword = true;
					if(btCurKeyword < sbKeywordHead.length)
					{
						sbKeywordHead[btCurKeyword] = (byte)i;
						sbKeywordColor[btCurKeyword]=getColor(sTemp);
					}
					// Steps back so the character that slid into position i after the deletion is
					// examined on the next pass.
					i--;
				}
				else{
					String sTemp = findTag(sbStr,i+1,false);
					if(sTemp==null)continue;
					bHead = false;
					int iGap = sTemp.length()+2;
					for(int j = 0 ;j < iGap;j++)
						sbStr.deleteCharAt(i);
					bKeywordEnd = (byte)i;
					if(btCurKeyword < sbKeywordEnd.length)sbKeywordEnd[btCurKeyword]=(byte)i;
					btCurKeyword++;
					i--;
				}
			}
			else if(sbStr.charAt(i)=='#')
			{
				sbStr.deleteCharAt(i);
				int iLen = sbStr.length();
				sbStr.insert(i, BeginMidlet.sUserName);
				// Moves past the inserted name so its characters are not expanded again; with an
				// empty name this steps back one, so the next original character is still checked.
				i += sbStr.length()-iLen-1;
			}
			else if(sbStr.charAt(i)=='@')
			{
				sbStr.deleteCharAt(i);
				// The digits inserted here are rescanned but match no marker.
				sbStr.insert(i, iPlayerId);
			}
			else if(sbStr.charAt(i)=='$')
			{
				sbStr.deleteCharAt(i);
				sbStr.insert(i, iType);
			}
			else if(sbStr.charAt(i)=='^')
			{
				// After this insert the loop resumes at i+1, so the inserted character is not
				// scanned again. This keeps this '@' from being expanded as the
				// player id.
				sbStr.deleteCharAt(i);
				sbStr.insert(i, '@');
			}
			else if(sbStr.charAt(i)=='L')
			{
				sbStr.deleteCharAt(i);
				int iLen = sbStr.length();
				sbStr.insert(i, sName);
				i += sbStr.length()-iLen-1;
			}
			else if(sbStr.charAt(i)=='&')
			{
				sbStr.deleteCharAt(i);
				int iLen = sbStr.length();
				sbStr.insert(i, sName2);
				i += sbStr.length()-iLen-1;
			}
		}
		int iTmp=0;
		// The break marker is the two characters '/' and 'n', not a newline; each break closes the
		// current piece and the pair is deleted, then i is stepped back to check the character
		// that moved into its place.
		for(int i = 0 ;i < sbStr.length()-1;i++)
		{

			if(sbStr.charAt(i)=='/'&&sbStr.charAt(i+1)=='n')
			{
				vLines.addElement(sbStr.toString().substring(iTmp, i));
				sbStr.delete(i,i+2);
				iTmp=i;
				i--;
			}
		}
		// Text after the last break, or the whole text when there is none, becomes the final
		// piece.
		vLines.addElement(sbStr.toString().substring(iTmp,sbStr.length()));
		vLines = formate(iStrWidth,vLines);
		int showLen = vLines.size();

		wordsArray = new String[showLen];
		for (int i = 0; i < showLen; i++) {
			wordsArray[i] = (String) vLines.elementAt(i);
		}
		showLines = iStrHeight / EACHLINE_HEIGHT;//每屏显示行数
		showLines=	Math.max(showLines, 1);
	
		return showLines;
	}
	
}
