/*
 * Base class for screens driven by a game loop: logic() and paint() dispatch on the shared static
 * drawStatus to the load-phase or content-phase hooks that subclasses supply. The load phase
 * paints a black backdrop, a framed diagonal-striped progress bar filled in tenths of loadIndex,
 * and a randomly chosen line from strArray, which must hold at least one string before the first
 * load frame.
 */
package basic;

import draw.UtilsDrawWords;

import javax.microedition.lcdui.Graphics;

public abstract class Draw {
	/* 绘制载入界面 */
	public static final byte DRAW_LOAD = 0;

	/* 绘制游戏内容 */
	public static final byte DRAW_CONTENT = 1;
	
	public static final byte SMS_LOAD = 3;
	
	/*绘制状态*/
	public static byte drawStatus = -1;
	
	/*暂存当前状态*/
	public static byte oldDraw;
	
	/*载入界面随机显示的文字*/
	public static String[] strArray;
	private UtilsDrawWords drawArray;
	
	/*当前显示的文字索引*/
	public short i = 0;
	
	protected IMessage im;
	
	public boolean isEnter = true;
	
	protected int ownId;
	
	public int loadIndex;
	
	/***
	 * 在指定区域内绘制黄橙相间的斜条纹进度条
	 * x,y为起始位置，sprWidth,sprHeight为条纹区域的宽和高，xA为可见宽度
	 * */
	public static void drawSqueImage(Graphics g, int x, int y,
			int sprWidth, int sprHeight, int xA) {
		int i, j;
		j = sprHeight >> 1;
		// Each stripe period spans 7 + sprHeight - 1 pixels and the count rounds up; e.g. width
		// 100 and height 6 give period 12, 8 remainder 4, so 9 periods.
		i = sprWidth / (7 + sprHeight - 1);
		if ((sprWidth % (7 + sprHeight - 1)) != 0) {
			i++;
		}
		// Clipping to width xA hides the stripes beyond the current progress.
		g.setClip(x, y, xA, sprHeight);
		for (int a = 0; a < i; a++) {
			g.setColor(0xFFFC00);
			for (int b = 0; b < j; b++) {
				// Each period draws j one-pixel rows, each shifted one pixel right and down, as a
				// yellow diagonal, then an orange one starting j pixels further right and down.
				g.fillRect(x + b, y + b, 7, 1);
			}
			g.setColor(0xE69D11);
			for (int b = 0; b < j; b++) {
				g.fillRect(x + j + b, y + j + b, 7, 1);
			}

			x += 7 + sprHeight - 1;
		}
		// The clip is restored to the full screen so painting after this call is not cut to the
		// bar.
		g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
	}
	
	public Draw() {
		show = true;
		run = true;
		keyResponse = true;
	}
	
	public Draw(boolean bShow, boolean bRun, boolean canResponse) {
		this.show = bShow;
		this.run = bRun;
		this.keyResponse = canResponse;
	}
	
	public int getId(){
		return ownId;
	}

	public boolean keyResponse;

	public boolean show;

	public boolean run;

	/**
	 * 键盘响应
	 * */
	public abstract void key();

	/**
	 * 游戏逻辑部分的内部方法
	 * */
	public void logic() {
		switch (drawStatus) {
			case DRAW_LOAD:
				logicLoad();
				break;
			case DRAW_CONTENT:
				logicContent();
				break;
		}
	}

	/**
	 * 游戏内容的逻辑
	 * */
	public abstract void logicContent();

	/**
	 * 游戏加载时逻辑部分
	 * */
	public abstract void logicLoad();
	
	public void paint(Graphics g){
		switch (drawStatus) {
			case DRAW_LOAD:
				paintLoad(g);
				break;
			case DRAW_CONTENT:
				paintContent(g);
				break;
		}
	}

	/**
	 * 游戏内容的绘制
	 * */
	public abstract void paintContent(Graphics g);
	
	/**
	 * 按加载进度来绘制进度条....
	 * 此方法已经包括在draw中，可以随时调用。
	 * */
	public void paintLoad(Graphics g) {
		// 判断是否进入到下一个环节（或者是第一个状态）
		// 如果是的话，就初始化词语
		if (loadIndex == 0 | loadIndex == 1) {
			// isEnter makes the text pick happen once at the start of loading; later frames reuse
			// the same words until isEnter is set true again.
			if (isEnter) {
				// 随机到当前应该绘制的字符串
				i = (short)KUtils.getRandomNum(0, strArray.length);
				if (i >= strArray.length)
					i = 0;
				if (drawArray == null) {
					drawArray = new UtilsDrawWords();
				}
                drawArray.setWords(strArray[i], BasicCanvas.screenWidth - 50, BasicCanvas.screenHeight - 100, 0, 0, "", "");
                isEnter = false;
			}
		}
		
		g.setClip(-200, 0, 840, 360);
                
		g.setColor(0x000000);
		g.fillRect(-200, 0, 840, 360);
		
		// 绘制进度框
		g.setColor(0x1E8A7C);
		g.fillRect(15, 98, BasicCanvas.screenWidth - 30, 10);
		g.setColor(0x0B2115);
		g.fillRect(25, 99, BasicCanvas.screenWidth - 50, 8);
		// 绘制进度
		int min = Math.min(loadIndex, 10);
		drawSqueImage(g, 26, 100, BasicCanvas.screenWidth - 52, 6, (BasicCanvas.screenWidth - 52) * min / 10);
    	// Covers loading that began past index 1, where the text was never set up above.
    	if (drawArray == null) {
    		drawArray = new UtilsDrawWords();
			// 随机到当前应该绘制的字符串
			i = (short)KUtils.getRandomNum(0, strArray.length);
			if (i >= strArray.length)
				i = 0;
            drawArray.setWords(strArray[i], BasicCanvas.screenWidth - 50, BasicCanvas.screenHeight - 100, 0, 0, "", "");
        }
        drawArray.drawWords(g,25, 125, 0);
	}
	
	/**
	 * 资源的释放
	 * */
	public abstract void release();
	
	public void setDrawStatus(int parame) {
		drawStatus = (byte)parame;
	}
	
	public void setIM(IMessage im){
		this.im=im;
	}
	
	public void setId(int id){
		ownId = id;
	}
}
