/*
 * Keeps a wrapping off-screen image of background tiles so that scrolling redraws only the tiles
 * that came into view. reset reads map and tile sizes from tile layer 0 of bg, setRect sizes the
 * buffer in tiles from a view size, and createOffscreen then allocates the image, in that order.
 * Each frame the caller sets curViewX/curViewY through setViewPosition, update repaints the dirty
 * tile strips into the buffer via invalidateTiles, and drawOffscreen copies it to the screen in
 * four pieces clipped to the viewport. Tile column c always lands at pixel (c * tileWidth) mod
 * offScreenWidth in the buffer, and rows likewise.
 */
package KBG;

import basic.Resource;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class KBufBG {

	int mapWidth, mapHeight;
	int tileWidth, tileHeight;

	int offScreenWidth, offScreenHeight;
	int offScreenTileWidth, offScreenTileHeight;

	public int viewportX, viewportY;
	int viewportWidth, viewportHeight;

	public int lastTileX, lastTileY;

	Image offScreen;
	Graphics offScreenGraphics;

	public int curViewX, curViewY;
	public int oldViewX, oldViewY;

	KBGX bg;
	public KBufBG(KBGX bg)
	{
		this.bg = bg;
		System.out.println("befor kbufbg reset");
		reset();
		System.out.println("after kbufbg reset");
	}
	
	public void setRect(int w, int h)
	{
		// Adds one spare column beyond the view, two when the width is not a whole number of
		// tiles, so a view starting mid-tile is still covered; w=176 with 16-pixel tiles gives 12
		// columns, w=180 gives 13.
		offScreenTileWidth = w / tileWidth + 1; //宽度
		if ((w % tileWidth) != 0)
		{
			offScreenTileWidth++;
		}

		offScreenTileHeight = h / tileHeight + 1;//高度
		if ((h % tileHeight) != 0)
		{
			offScreenTileHeight++;
		}

		offScreenWidth  = offScreenTileWidth  * tileWidth;
		offScreenHeight = offScreenTileHeight * tileHeight;
	}
	
	public void update() 
	{		
		int tileX = curViewX / tileWidth;
		int tileY = curViewY / tileHeight;

		int oldTileX = oldViewX / tileWidth;
		int oldTileY = oldViewY / tileHeight;
		
		int minOriginX, minOriginY;
		int maxOriginX, maxOriginY;

		int lStartX, lStartY;
		int lEndX, lEndY;

		// Works in tile units: while the view's top-left tile is unchanged nothing is redrawn, but
		// the old view is still recorded so the next move is measured from here.
		if ((tileX == lastTileX) && (tileY == lastTileY))
		{
			oldViewX = curViewX;
			oldViewY = curViewY;

			return;
		}

		// The incremental path needs a previous draw (the -1 sentinels from reset force a full
		// redraw) and a move smaller than the buffer on both axes; otherwise the buffer shares no
		// tiles with the new view.
		if (((lastTileX != -1) || (lastTileY != -1)) &&
			(Math.abs(tileX - oldTileX) < offScreenTileWidth)  &&
			(Math.abs(tileY - oldTileY) < offScreenTileHeight))
		{
			// minOrigin and maxOrigin are the old and new tile origins sorted by direction of
			// travel.
			if (curViewX >= oldViewX)
			{
				minOriginX = oldTileX;
				maxOriginX = tileX;
			}

			else
			{
				minOriginX = tileX;
				maxOriginX = oldTileX;
			}

			if (curViewY >= oldViewY)
			{
				minOriginY = oldTileY;
				maxOriginY = tileY;
			}
			else
			{
				minOriginY = tileY;
				maxOriginY = oldTileY;
			}

			// First strip is the columns that entered, over the full buffer height: moving right
			// from tile 0 to tile 2 with a 12-column buffer gives columns 12 up to 14 (exclusive),
			// moving left gives the new origin up to the old one.
			if (oldViewX < curViewX)
			{
				lStartX = minOriginX + offScreenTileWidth;
			}
			else
			{
				lStartX = minOriginX;
			}

			lEndX = lStartX + (maxOriginX - minOriginX);

			// When the tile column did not change but the pixel position did, one column on the
			// side of travel is redrawn anyway.
			if (lStartX == lEndX)
			{
				if (curViewX > oldViewX)
				{
					lStartX--;
				}

				else if (curViewX < oldViewX)
				{
					lEndX++;
				}
			}

			if (oldViewY <= curViewY)
			{
				lStartY = maxOriginY;
			}

			else
			{
				lStartY = minOriginY;
			}

			lEndY = lStartY + offScreenTileHeight;

			//invalidate Tiles v
			invalidateTiles(offScreenGraphics, lStartX, lStartY, lEndX, lEndY);

			// Second strip is the rows that entered, across columns maxOriginX up to the old left
			// edge plus the buffer width; an empty row range is widened by one row as above, and a
			// move with no vertical change leaves it empty.
			lEndX = minOriginX + offScreenTileWidth;

			if (oldViewY < curViewY)
			{
				lStartY = minOriginY + offScreenTileHeight;
			}

			else
			{
				lStartY = minOriginY;
			}

			if (oldViewY < curViewY)
			{
				lEndY = maxOriginY + offScreenTileHeight;
			}

			else
			{
				lEndY = maxOriginY;
			}

			if (lStartY == lEndY)
			{
				if (curViewY > oldViewY)
				{
					lStartY--;
				}

				else if (curViewY < oldViewY)
				{
					lEndY++;
				}
			}
			
			//invalidate Tiles v	
			invalidateTiles(offScreenGraphics, maxOriginX, lStartY, lEndX, lEndY);
		}
		else
		{	
			//everything is dirty!
			invalidateTiles(offScreenGraphics, tileX, tileY, tileX + offScreenTileWidth, tileY + offScreenTileHeight);
		}

		// Records the tile origin just drawn so the next call can tell whether the view left it.
		lastTileX = tileX;
		lastTileY = tileY;

		oldViewX  = curViewX;
		oldViewY  = curViewY;
	}
	
	
	
	public void drawOffscreen(Graphics g)
	{			
		int width1, width2;
		int height1, height2;
		int offsetX, offsetY;

		// The buffer wraps, so the view's top-left pixel sits at offset curViewX mod
		// offScreenWidth; the four copies put the part after that offset at the screen's top-left
		// and the wrapped part after it. Width 192 and curViewX 200 give offsetX 8, width1 184,
		// width2 8: buffer columns 8..191 fill screen 0..183 and columns 0..7 fill 184..191.
		offsetX = curViewX % offScreenWidth;
		offsetY = curViewY % offScreenHeight;

		width1 = offScreenWidth  - offsetX;
		width2 = offScreenWidth  - width1;

		height1 = offScreenHeight - offsetY;
		height2 = offScreenHeight - height1;

		copyOffscreen(g, 0, 0, width1, height1, -offsetX, -offsetY);
		copyOffscreen(g, width1, 0, width2, height1, width1, -offsetY);
		copyOffscreen(g, 0, height1, width1, height2, -offsetX, height1);
		copyOffscreen(g, width1, height1, width2, height2, width1, height1);
	}
	
	public void createOffscreen()
	{
		// Must follow setRect, which supplies the size.
		offScreen = Image.createImage(offScreenWidth, offScreenHeight);
		offScreenGraphics = offScreen.getGraphics();
	}
	
	public void reset()
	{
		// All sizes come from tile layer 0 only; setRect and invalidateTiles depend on them.
		mapWidth   = bg.getTileLayer(0).getColumns();//这里要小心
		mapHeight  = bg.getTileLayer(0).getRows();//这里要小心
		tileWidth  = bg.getTileLayer(0).getCellWidth();//这里要小心
		tileHeight = bg.getTileLayer(0).getCellHeight();//这里要小心

		// -1 marks nothing drawn yet, so the next update redraws the whole buffer.
		lastTileX = -1;
		lastTileY = -1;

		oldViewX = -1;
		oldViewY = -1;
	}

	public void setViewPosition(int x, int y)
	{
		curViewX = x;
		curViewY = y;
	}

	public void setViewport(int x, int y, int w, int h)
	{
		viewportX = x;
		viewportY = y;

		viewportWidth = w;
		viewportHeight = h;
	}
	
	public void enableBugBG2(boolean enable)
	{
		
	}

	public void  refurbish()
	{
		if (Resource.bAllowDoubleBuf)
		{
			// Clears the buffer to black and repaints every tile slot from the current view's tile
			// origin, without changing lastTile or oldView.
			offScreenGraphics.setColor(0xFF000000);
			offScreenGraphics.fillRect(0, 0, offScreen.getWidth(), offScreen.getHeight());
			
			int tileX = curViewX / tileWidth;
			int tileY = curViewY / tileHeight;
			
			invalidateTiles(offScreenGraphics, tileX, tileY, tileX + offScreenTileWidth, tileY + offScreenTileHeight);
		}
	}
	
	public Graphics getOffGrap()
	{
		// Replaces the shared Graphics with a fresh one from the image, so clip and colour left by
		// earlier drawing are not carried over; needs createOffscreen first.
		offScreenGraphics = offScreen.getGraphics();
		return offScreenGraphics;
	}
		
	public void invalidateTiles(Graphics g, int startX, int startY, int endX, int endY)
	{
		// Range is in tile columns and rows, end exclusive, clamped to the map; an empty range
		// returns before touching g.
		if (startX < 0)//防止越界
		{
			startX = 0;
		}

		if (startY < 0)
		{
			startY = 0;
		}

		if (endX > mapWidth)
		{
			endX = mapWidth;
		}

		if (endY > mapHeight)
		{
			endY = mapHeight;
		}

		if ((startX == endX) || (startY == endY))//长或者宽为0
		{
			return;
		}
		
		int x, y;//绝对坐标(点阵坐标)
		int tx, ty;//缓冲区坐标(点阵坐标)
		int dx, dy;//地图坐标

		// Resets the clip to the whole buffer so a tile anywhere in it can be painted.
		g.setClip(0, 0, offScreenWidth, offScreenHeight);

		for (dx = startX; dx < endX; dx++)//这里是遍历更新
		{
			for (dy = startY; dy < endY; dy++)
			{
				x = dx;//绝对坐标,地图坐标
				y = dy;//绝对坐标,地图坐标

				x += (mapWidth * y);//绝对坐标
				// Wrapped slot, the same mapping drawOffscreen undoes: column 13 with 16-pixel
				// tiles and a 192-pixel buffer lands at x 16.
				tx = (tileWidth * dx) % offScreenWidth;//缓冲区坐标
				ty = (tileHeight * dy) % offScreenHeight;//缓冲区坐标
				
				{
					KTileLayer layer = bg.getTileLayer(0);
					KTileSet   tileSet  = null;	
									
					int cw   = layer.getCellWidth();
					int ch   = layer.getCellHeight();
					int cell = layer.getCell(dx, dy);
					int tileIndex = layer.getTileSetID(cell);							
					
					// tile set 0 means an empty cell
					if(tileIndex == 0)
					{
						// Buffer slots are reused as the view scrolls, so an empty cell must be
						// painted over rather than skipped.
						g.setColor(0x0);
						g.fillRect(tx, ty, cw, ch);
						continue;
					}
					
					// Stored tile set and tile IDs are 1-based, hence the -1; a null tile set
					// leaves the slot unpainted.
					tileSet = bg.getTileSet(tileIndex-1);	
					tileIndex = layer.getTileID(cell)-1;					
					int transform = layer.getTileTransform(cell);
					if((tileSet != null))
					{
						tileSet.drawTile(g,tx, ty, tileIndex, transform);
					}										
				}
			}
		}				
	}	
	public void copyOffscreen(Graphics g, int clipX, int clipY, int clipWidth, int clipHeight, int x, int y)
	{
		int maxX, maxY;

		// Intersects the requested screen rectangle with the viewport and draws the whole buffer
		// image at (x, y) through that clip; a rectangle outside the viewport or of zero size
		// draws nothing.
		if (clipX < viewportX)
		{
			clipWidth -= viewportX - clipX;
			clipX = viewportX;
		}

		if (clipY < viewportY)
		{
			clipHeight -= viewportY - clipY;			
			clipY = viewportY;
		}

		maxX = viewportX + viewportWidth;

		if ((clipX + clipWidth) > maxX)
		{
			clipWidth = maxX - clipX;
		}

		maxY = viewportY + viewportHeight;

		if ((clipY + clipHeight) > maxY)
		{
			clipHeight = maxY - clipY;
		}

		if ((clipWidth <= 0) || (clipHeight <= 0))
		{
			return;
		}

		g.setClip(clipX, clipY, clipWidth, clipHeight);

		g.drawImage(offScreen, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
