/*
 * Loads a tile sheet image with a binary tile description, draws single tiles by copying cells out
 * of that sheet, and animates tiles by changing which cell each tile index points to. Both
 * loadTileSet variants parse the same format into KTile records and build the set through the
 * constructor. The mapping array is shared by drawing and animation: drawTile reads it,
 * updateAnimationTile writes each animated tile's current frame into it, and resetAnimation or
 * resetMappint set it back to identity. Animation only moves when updateAnimationTile is called,
 * so callers must invoke it repeatedly, for example once per drawn frame.
 */
package KBG;

import basic.KUtils;
import basic.Resource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class KTileSet
{
  /**
   * The first dword of a tile-set file must equal this value; the loaders compare against the same
   * literal rather than this constant.
   */
  private static final int ID_TILESET = 1112753492;
  private static final int VERSION_TILESET = 1;
  Image image;
  int tileWidth;
  int tileHeight;
  int columns;
  int rows;
  KTile[] tiles;
  /**
   * For each tile index, this holds the sheet cell that drawTile draws; it equals the index until
   * an animated tile rewrites its entry.
   */
  int[] mapping;

  /**
   * The mapping gets one entry per tile and starts as identity, so without animation tile i draws
   * cell i; tiles must not be null.
   */
  public KTileSet(Image image, int tileWidth, int tileHeight, int columns, int rows, KTile[] tiles)
  {
    this.image = image;
    this.tileWidth = tileWidth;
    this.tileHeight = tileHeight;
    this.columns = columns;
    this.rows = rows;
    this.tiles = tiles;
    this.mapping = new int[tiles.length];
    resetMappint();
  }

  /**
   * Reads the binary description from resource name and the sheet from name plus ".png". It prints
   * a message and returns null when the image is missing or the identifier or version differs, and
   * it returns null on IOException; once the stream is open, finally closes it on every path.
   */
  public static KTileSet loadTileSet(String name)
  {
    KTileSet tileSet = null;
    InputStream stream = Resource.getResourceAsStream(name);
    if (stream == null)
      return null;
    try
    {
      Image image = Image.createImage(name + ".png");
      if (image == null)
      {
        System.out.println("图片不存在");
        return null;
      }
      if (KUtils.readDWord(stream, 0) != 1112753492)
      {
        System.out.println("文件头不符合");
        return null;
      }
      if (KUtils.readByte(stream) != 1)
      {
        System.out.println("文件版本不符合");
        return null;
      }
      // After the id and version, the header holds tile width and height in pixels, then sheet
      // columns and rows, then a dword tile count.
      int tileWidth = KUtils.readWord(stream, 1);
      int tileHeight = KUtils.readWord(stream, 1);
      int columns = KUtils.readWord(stream, 1);
      int rows = KUtils.readWord(stream, 1);
      int tileCount = KUtils.readDWord(stream, 1);
      KTile[] tiles = new KTile[tileCount];
      for (int i = 0; i < tileCount; i++)
      {
        // Each tile record is five bytes passed straight to KTile, a frame-count byte, and that
        // many dwords; a count of 0 leaves frames null. Example: a frame count of 2 makes a record
        // of 6 + 2*4 = 14 bytes.
        int b1 = KUtils.readByte(stream);
        int b2 = KUtils.readByte(stream);
        int b3 = KUtils.readByte(stream);
        int b4 = KUtils.readByte(stream);
        int b5 = KUtils.readByte(stream);
        int frameCount = KUtils.readByte(stream);
        int[] frames = null;
        if (frameCount != 0)
        {
          frames = new int[frameCount];
          for (int j = 0; j < frameCount; j++)
            frames[j] = KUtils.readDWord(stream, 1);
        }
        tiles[i] = new KTile(b1, b2, b3, b4, b5, frames);
      }
      tileSet = new KTileSet(image, tileWidth, tileHeight, columns, rows, tiles);
      return tileSet;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return null;
    }
    finally
    {
      try
      {
        stream.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Reads the same format from byte arrays, but prints no console messages: a bad identifier or
   * version just returns null.
   */
  public static KTileSet loadTileSet(byte[] data, byte[] imageData)
  {
    KTileSet tileSet = null;
    InputStream stream = new ByteArrayInputStream(data);
    if (stream == null)
      return null;
    try
    {
      Image image = Image.createImage(imageData, 0, imageData.length);
      if (image != null)
      {
        if (KUtils.readDWord(stream, 0) != 1112753492)
          return null;
        if (KUtils.readByte(stream) != 1)
          return null;
        int tileWidth = KUtils.readWord(stream, 1);
        int tileHeight = KUtils.readWord(stream, 1);
        int columns = KUtils.readWord(stream, 1);
        int rows = KUtils.readWord(stream, 1);
        int tileCount = KUtils.readDWord(stream, 1);
        KTile[] tiles = new KTile[tileCount];
        for (int i = 0; i < tileCount; i++)
        {
          int b1 = KUtils.readByte(stream);
          int b2 = KUtils.readByte(stream);
          int b3 = KUtils.readByte(stream);
          int b4 = KUtils.readByte(stream);
          int b5 = KUtils.readByte(stream);
          int frameCount = KUtils.readByte(stream);
          int[] frames = null;
          if (frameCount != 0)
          {
            frames = new int[frameCount];
            for (int j = 0; j < frameCount; j++)
              frames[j] = KUtils.readDWord(stream, 1);
          }
          tiles[i] = new KTile(b1, b2, b3, b4, b5, frames);
        }
        tileSet = new KTileSet(image, tileWidth, tileHeight, columns, rows, tiles);
      }
      return tileSet;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return null;
    }
    finally
    {
      try
      {
        stream.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  public final Image GetImage()
  {
    return this.image;
  }

  public void clear()
  {
    this.image = null;
  }

  public final void drawTile(Graphics graphics, int x, int y, int tileIndex, int transform)
  {
    // Indices past the end of mapping are ignored and nothing is drawn.
    if (tileIndex > this.mapping.length - 1)
      return;
    int mapped = this.mapping[tileIndex];
    int clipX = graphics.getClipX();
    int clipY = graphics.getClipY();
    int clipWidth = graphics.getClipWidth();
    int clipHeight = graphics.getClipHeight();
    // Cells are numbered row by row across the sheet. Example: with 8 columns and 16x16 tiles,
    // mapped 19 gives srcX = 3*16 = 48 and srcY = 2*16 = 32.
    int srcX = mapped % this.columns * this.tileWidth;
    int srcY = mapped / this.columns * this.tileHeight;
    // The clip is narrowed to the tile's screen rectangle for the draw, then restored to the
    // caller's saved clip; anchor 20 is TOP|LEFT.
    graphics.clipRect(x, y, this.tileWidth, this.tileHeight);
    graphics.drawRegion(this.image, srcX, srcY, this.tileWidth, this.tileHeight, transform, x, y, 20);
    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  public final int getColumns()
  {
    return this.columns;
  }

  public final int getRows()
  {
    return this.rows;
  }

  public final KTile getTile(int index)
  {
    if ((this.tiles == null) || (index < 0) || (index >= this.tiles.length))
      return null;
    return this.tiles[index];
  }

  public final int getTileCount()
  {
    return this.tiles == null ? 0 : this.tiles.length;
  }

  public final int getTileHeight()
  {
    return this.tileHeight;
  }

  public final int getTileWidth()
  {
    return this.tileWidth;
  }

  /**
   * Rewinds every animated tile to frame 0 with next-update time -1, so the next
   * updateAnimationTile restarts its timing, and restores identity mapping.
   */
  public void resetAnimation()
  {
    for (int i = 0; i < this.tiles.length; i++)
    {
      KTile tile = this.tiles[i];
      if (tile.getFrameCount() != 0)
      {
        tile.setFrame(0);
        tile.setNextUpdateTime(-1L);
      }
      this.mapping[i] = i;
    }
  }

  /**
   * Restores identity mapping only; tile frames and timers keep their state, so the next update
   * writes animated cells back.
   */
  public void resetMappint()
  {
    for (int i = 0; i < this.mapping.length; i++)
      this.mapping[i] = i;
  }

  /**
   * Each tile steps at most one frame per call, even if several intervals have passed. Example: a
   * tile started at 1000 with frameMs 100 is due at 1100; a call at 1250 moves it one frame and
   * schedules the next change from 1250 using the new frame's duration.
   */
  public void updateAnimationTile()
  {
    for (int i = 0; i < this.tiles.length; i++)
    {
      KTile tile = this.tiles[i];
      if (tile.getFrameCount() == 0)
        continue;
      // -1 marks an animation that has not been started yet
      if (tile.getNextUpdateTime() == -1L)
      {
        tile.setFrame(0);
        int frameTile = tile.getFrameTile();
        int frameMs = tile.getFrameMs();
        tile.setNextUpdateTime(KUtils.getMillis() + frameMs);
        this.mapping[i] = frameTile;
      }
      else
      {
        if (KUtils.getMillis() < tile.getNextUpdateTime())
          continue;
        tile.nextFrame();
        int frameTile = tile.getFrameTile();
        int frameMs = tile.getFrameMs();
        tile.setNextUpdateTime(KUtils.getMillis() + frameMs);
        this.mapping[i] = frameTile;
      }
    }
  }
}
