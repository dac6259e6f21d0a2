/*
 * Per-tile map data: pass, priority, height, physics and move-type bytes, plus an optional
 * animation given as packed frame words with a current frame index and next update time that
 * callers advance.
 */
package KBG;

public class KTile {
	public static final int TAG_ALL_MOVE   = 0;
	public static final int TAG_ROLE_MOVE  = 1;
	public static final int TAG_TANK_MOVE  = 2;
	public static final int TAG_FLY_MOVE   = 3;
	/**
	 * PASS_ and PHYS_ values are distinct bits, so several can be combined in one byte.
	 */
	public static final int PASS_NORTH = 0x1;
	public static final int PASS_SOUTH = 0x2;
	public static final int PASS_WEST  = 0x4;
	public static final int PASS_EAST  = 0x8;
	public static final int PASS_UP    = 0x10;
	public static final int PASS_DOWN  = 0x20;
	public static final int PHYS_METAL = 0x1;
	public static final int PHYS_WOOD  = 0x2;
	public static final int PHYS_WATER = 0x4;
	public static final int PHYS_FIRE  = 0x8;
	public static final int PHYS_EARTH = 0x10;
	
	/* Array of frame/milliseconds pairs. */
	int frame[];
	byte pass;/*  Pass*/
	byte PRI;
	byte height;
	byte physics;/*     Physics*/
	byte tag;//move type
	/* Next frame to show in animated tile mode. */
	int frameIndex;
	/* Frame/MS data format. */
	private static final int FRAME_TILE_ID_MASK    = 0xFFFF;
	/**
	 * Each frame word packs the tile ID in the high 16 bits and the display time in milliseconds
	 * in the low 16: 0x00030064 is tile 3 for 100 ms.
	 */
	private static final int FRAME_TILE_ID_SHIFT   = 16;
	private static final int FRAME_TILE_MS_MASK    = 0xFFFF;
	private static final int FRAME_TILE_MS_SHIFT   = 0;
	/* Next update time in animated tile mode. */
	long nextUpdateTime;
	
	/**
	 * Keeps only the low 8 bits of each int; the getters mask with 0xff so a stored byte reads
	 * back as 0..255, e.g. a pass of 200 is held as -56 and returned as 200.
	 */
	public KTile(int pass, int PRI, int height, int physics, int tag, int[] frame)
	{
		this.pass = (byte)(pass & 0xff);
		this.PRI = (byte)(PRI & 0xff);
		this.height = (byte)(height & 0xff);
		this.physics = (byte)(physics & 0xff);
		this.tag = (byte)(tag & 0xff);
		this.frame = frame;
	}//构造器
	
	public boolean isAnimationTile()
	{
		return (getFrameCount() != 0);
	}
	 
	public final int getPass()
	{
		return (pass & 0xff);
	}
	 
	public final int getPRI()
	{
		return (PRI & 0xff);
	}
	 
	public final boolean isPhysics()
	{
		return (physics != 0);
	}

	public final int getPhysics()
	{
		return (physics & 0xff);
	}
	 
	public final void setTag(byte tag)
	{
		this.tag = tag;
	}
	 
	public final int getTag()
	{
		return (tag & 0xff);
	}
	public int getFrameCount()
	{
		return (frame == null) ? 0 : frame.length;
	}
	
	public int getFrameData(int index)
	{/**
	 * returns packed frame time, and index
	 */
		if ((index < 0) || (index >= getFrameCount()))
		{
			throw new IndexOutOfBoundsException();
		}
		
		return frame[index];
	}
	
	public int getFrameTile(int frame)
	{
		return (getFrameData(frame) >> FRAME_TILE_ID_SHIFT) & FRAME_TILE_ID_MASK;
	}

	
	public int getFrameTile()
	{
		return getFrameTile(frameIndex);
	}
	
	public int getFrameMs(int frame)
	{
		return (getFrameData(frame) >> FRAME_TILE_MS_SHIFT) & FRAME_TILE_MS_MASK;
	}

	
	public int getFrameMs()
	{
		return getFrameMs(frameIndex);
	}
	
	public long getFrame()
	{
		return frameIndex;
	}

	
	public void setFrame(int frame)
	{
		frameIndex = frame;
	}
	
	public long getNextUpdateTime()
	{
		return nextUpdateTime;
	}

	
	public void setNextUpdateTime(long millis)
	{
		nextUpdateTime = millis;
	}
	
	public void nextFrame()
	{
		// Wraps to 0 after the last frame; needs at least one frame, since a zero count makes the
		// modulo throw ArithmeticException.
		frameIndex = (frameIndex + 1) % getFrameCount();
	}
	
	public void prevFrame()
	{
		// Wraps from the first frame back to the last.
		if (frameIndex == 0)
		{
			frameIndex = getFrameCount() - 1;
		}		
		else
		{	
			frameIndex--;
		}		
	}
	
	public final int getHeight()
	{
		return (height & 0xff);
	}
	 
	public final boolean canPass()
	{
		return pass != 0;
	}
}//end class
