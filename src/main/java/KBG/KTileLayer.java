/*
 * A grid of map cells, each a 16-bit word packing a tile set ID, tile ID and transform, stored row
 * by row. It reads the grid from a stream and packs, unpacks, reads and writes single cells with
 * bounds checks. KBufBG reads layer 0 to size and paint the background.
 */
package KBG;

import basic.KUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class KTileLayer extends KLayer{

	private static final int ID_LAYER     = 0x424C4159;
	private static final int VERSION_LAYER	= 3;
	/**
	 * Cell bit layout: tile ID in bits 0-8 (0-511), transform in bits 9-11, tile set ID in bits
	 * 12-15; the custom field has mask 0, so it always reads and packs as 0.
	 */
	private static final int TILE_CUSTOM_SHIFT    = 0;
	private static final int TILE_CUSTOM_MASK     = 0;
	private static final int TILE_ID_SHIFT        = 0;
	private static final int TILE_ID_MASK         = 511;
	private static final int TILE_TRANSFORM_SHIFT = 9;
	private static final int TILE_TRANSFORM_MASK  = 7;
	private static final int TILESET_ID_SHIFT     = 12;
	private static final int TILESET_ID_MASK      = 15;	
	int cellWidth, cellHeight;//绝对坐标，tile的宽高
	int columns, rows;//列数和行数
	short cells[]; //cellID=tiledid+tilesetid+tileTransform
	
	public KTileLayer(int cellWidth, int cellHeight, int columns, int rows, short[] cells) {
		super();
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.columns = columns;
		this.rows = rows;
		this.cells = cells;
	}
	public int getCellHeight() {
		return cellHeight;
	}
	public int getCellWidth() {
		return cellWidth;
	}
	public int getColumns() {
		return columns;
	}
	public int getRows() {
		return rows;
	}
	
	@Override
	public void paint(Graphics g) {
		
	}	
	public static KTileLayer loadTileLayer(InputStream is)
	{
		if(is == null) return null;	

		try{			
			// Layout: cell width, cell height, columns and rows as words, then columns*rows cell
			// words in row order; returns null on a null stream or IOException.
			int cellWidth              = KUtils.readWord(is,1);
			int cellHeight             = KUtils.readWord(is,1);
			int columns                = KUtils.readWord(is,1);
			int rows                   = KUtils.readWord(is,1);	
			int size = columns * rows;
			short[] cells = new short[size];
			for(int i=0;i<size;i++)
						{
							cells[i] =(short)(KUtils.readWord(is,1));
						}

			return new KTileLayer(cellWidth,cellHeight,columns,rows,cells) ;	
		}catch(IOException ex){ex.printStackTrace();}
		return null;
	}
	public int getCell(int col, int row)
	{
		if ((col < 0) || (col >= columns) || (row < 0) || (row >= rows))
		{
			throw new IndexOutOfBoundsException();
		}
		
		// Row-major: column 2, row 1 in a 10-column layer is index 12. The short sign-extends when
		// the tile set ID is 8 or more, but the masked getters still decode it correctly.
		return (int)(cells[(row * columns) + col]);
	}
	
	public int getTileCustom(int cell)
	{
		return (cell >> TILE_CUSTOM_SHIFT) & TILE_CUSTOM_MASK;
	}

	
	public int getTileCustom(int col, int row)
	{
		return getTileCustom(getCell(col, row));
	}
	
	public int getTileID(int cell)
	{
		return ((cell >> TILE_ID_SHIFT) & TILE_ID_MASK);
	}

	
	/**
	 * Unlike the cell-word overloads, the col/row versions of getTileID and getTileSetID return
	 * the 1-based stored ID minus one, so an empty tile set 0 comes back as -1.
	 */
	public int getTileID(int col, int row)
	{
		return getTileID(getCell(col, row)) - 1;
	}
	
	public int getTileSetID(int cell)
	{
		return (cell >> TILESET_ID_SHIFT) & TILESET_ID_MASK;
	}

	
	public int getTileSetID(int col, int row)
	{
		return getTileSetID(getCell(col, row)) - 1;
	}
	
	public int getTileTransform(int cell)
	{
		return (cell >> TILE_TRANSFORM_SHIFT) & TILE_TRANSFORM_MASK;
	}

	
	public int getTileTransform(int col, int row)
	{
		return getTileTransform(getCell(col, row));
	}
	
	public short makeCell(int tileSetID, int tileID, int transform, int custom)
	{
		// Each field is masked before shifting so out-of-range values wrap instead of spilling
		// into neighbours; makeCell(2, 5, 1, 0) gives 2<<12 | 1<<9 | 5 = 8709.
		return (short)(((tileSetID    & TILESET_ID_MASK)      << TILESET_ID_SHIFT)     |
		((tileID       & TILE_ID_MASK)         << TILE_ID_SHIFT)        |
		((transform    & TILE_TRANSFORM_MASK)  << TILE_TRANSFORM_SHIFT) |
		((custom       & TILE_CUSTOM_MASK)     << TILE_CUSTOM_SHIFT));
	}
	
	public int makeCell(int tileSetID, int tileID, int transform)
	{
		return makeCell(tileSetID, tileID, transform, 0);
	}
	
	public void setCell(int col, int row, int cell)
	{
		if ((col < 0) || (col >= columns) || (row < 0) || (row >= rows))
		{
			throw new IndexOutOfBoundsException();
		}
		
		// Stores the raw word truncated to short, the same way cells loaded from a stream are.
		cells[(row * columns) + col] = (short)cell;
	}
	
	public void setCell(int col, int row, int tileSetID, int tileID, int transform, int custom)
	{
		if ((col < 0) || (col >= columns) || (row < 0) || (row >= rows))
		{
			throw new IndexOutOfBoundsException();
		}
		
		cells[(row * columns) + col] = makeCell(tileSetID, tileID, transform, custom);
	}
	
	public void setCell(int col, int row, int tileSetID, int tileID, int transform)
	{
		setCell(col, row, tileSetID, tileID, transform, 0);
	}


}//end class
