/*
 * Reads files out of one resource pack through a single forward-only stream. openPack parses a
 * 16-byte header and a file table of 16 bytes per entry, leaving the stream just after the table,
 * where filepos counts 0. A name is found by uppercasing it, taking String.hashCode and probing
 * the fileHashs slots linearly; that slot indexes the parallel offset, packed-length and size
 * arrays. getFile skips forward to an offset, or calls reset to rewind or reopen the stream when
 * the offset lies behind filepos. The array form of getFile sorts requests by offset so reads move
 * forward, and close drops the table and stream.
 */
package SydeRa;

import basic.Resource;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class KResPackage
{
  public static final int ASCII_STRING = 0;
  public static final int UNICODE_STRING = 1;
  public static final int UTF8_STRING = 2;
  public static final int BIG_ENDIAN = 0;
  public static final int LITTLE_ENDIAN = 1;
  public static final int HEADER_ID = 21059;
  public static final int VERSION = 1;
  /**
   * When false, getFile ignores the table and loads each name as its own resource.
   */
  public static boolean FROM_PACK = true;
  /**
   * getByteArray uses this pack name; openPack rejects names shorter than two characters, so the
   * empty default yields null.
   */
  public static String resName = "";
  private static final int HEADER_SIZE = 16;
  protected int headerID;
  protected int version;
  protected int flags;
  protected int packSize;
  protected int passVerify;
  protected int fileCount;
  /**
   * These parallel arrays are indexed by hash slot, not by file order.
   */
  protected int[] fileHashs;
  protected int[] fileOffsets;
  protected int[] filePackeds;
  protected int[] fileSizes;
  protected boolean isEncrypt;
  protected String packName;
  protected InputStream is;
  /**
   * Counts bytes consumed since the end of the file table; pack offsets are measured from that
   * same point.
   */
  protected int filepos;
  /**
   * Shared by all packs: after one failed mark-reset, every later reset reopens the stream
   * instead.
   */
  private static boolean SUPPORT_RESET = true;
  private static Hashtable byteInputTable = new Hashtable();

  private KResPackage()
  {
  }

  /**
   * Orders two names by pack offset; a missing name gives offset -1, which makes the OR negative
   * and throws IllegalArgumentException.
   */
  private int compare(String s1, String s2)
  {
    int g1 = getFileOffset(s1);
    int g2 = getFileOffset(s2);

    if ((g1 | g2) < 0)
    {
      throw new IllegalArgumentException();
    }
    if (g1 > g2)
      return 1;
    if (g1 < g2) {
      return -1;
    }
    return 0;
  }

  /**
   * Opens the pack named resName, reads all names in one pass and closes it; returns null when
   * FROM_PACK is off, the pack is missing, or anything throws.
   */
  public static byte[][] getByteArray(String[] fileNames)
  {
    if (!FROM_PACK)
    {
      return (byte[][])null;
    }
    try
    {
      KResPackage res = openPack(resName);

      if (res == null)
        return (byte[][])null;
      byte[][] bytes = res.getFile(fileNames);

      res.close();
      return bytes;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return (byte[][])null;
  }

  public static KResPackage openPack(String packName)
    throws Exception
  {
    if ((packName == null) || (packName.length() < 2))
    {
      return null;
    }
    InputStream is = Resource.getResourceAsStream(packName);

    if (is == null)
    {
      return null;
    }

    try
    {
      // The header word is always read big-endian. In the flags byte, bit 7 picks the byte order
      // of the later fields, bit 6 marks encryption, and the low four bits must be 1.
      int hid = readWord(is, 0);
      int version = readByte(is);
      int flags = readByte(is);

      int endian = (flags & 0x80) >> 7;

      int isEncrypt = (flags & 0x40) >> 6;
      int packtag = flags & 0xF;
      int packSize = readDWord(is, endian);
      int passVerify = readDWord(is, endian);
      int fileCount = readDWord(is, endian);

      if ((hid != HEADER_ID) || 
        (packtag != 1))
      {
        return null;
      }

      if (version == VERSION)
      {
        int[] fileHashs = new int[fileCount];
        int[] fileOffsets = new int[fileCount];
        int[] filePackeds = new int[fileCount];
        int[] fileSizes = new int[fileCount];

        // The table lists all fileCount hashes first, then one offset, packed-length and size
        // triple per file, so each entry totals 16 bytes.
        for (int i = 0; i < fileCount; i++)
        {
          fileHashs[i] = readDWord(is, endian);
        }

        for (int i = 0; i < fileCount; i++)
        {
          fileOffsets[i] = readDWord(is, endian);
          filePackeds[i] = readDWord(is, endian);
          fileSizes[i] = readDWord(is, endian);
        }

        KResPackage pack = new KResPackage();

        if (pack != null)
        {
          pack.headerID = hid;
          pack.version = version;
          pack.flags = flags;
          pack.packSize = packSize;
          pack.passVerify = passVerify;
          pack.fileCount = fileCount;
          pack.fileHashs = fileHashs;
          pack.fileOffsets = fileOffsets;
          pack.filePackeds = filePackeds;
          pack.fileSizes = fileSizes;
          pack.isEncrypt = (isEncrypt == 1);
          pack.packName = packName;
          pack.is = is;
          pack.filepos = 0;
          return pack;
        }

        return null;
      }
    }
    catch (Exception e)
    {
      // A failure while parsing closes the stream before the exception is rethrown.
      is.close();
      throw e;
    }

    return null;
  }

  public static int readByte(InputStream is)
    throws IOException
  {
    int i = is.read();

    if (i < 0)
    {
      throw new EOFException();
    }

    return i;
  }

  /**
   * EOF shows as -1 from read, which makes the OR negative. Example: bytes 01 02 03 04 give
   * 0x01020304 with endian 0 and 0x04030201 otherwise.
   */
  public static int readDWord(InputStream is, int endian)
    throws IOException
  {
    int b1 = is.read();
    int b2 = is.read();
    int b3 = is.read();
    int b4 = is.read();

    if ((b1 | b2 | b3 | b4) < 0)
    {
      throw new EOFException();
    }

    if (endian == 0)
    {
      return (b1 & 0xFF) << 24 | (b2 & 0xFF) << 16 | (b3 & 0xFF) << 8 | (b4 & 0xFF) << 0;
    }

    return (b1 & 0xFF) << 0 | (b2 & 0xFF) << 8 | (b3 & 0xFF) << 16 | (b4 & 0xFF) << 24;
  }

  public static String readString(InputStream is, int endian, int format)
    throws Exception
  {
    // only the unicode format is supported
    if (format == UNICODE_STRING)
    {
      // The length word counts bytes, so halving it gives a char count; for example, 6 gives 3
      // chars, each read as one word.
      int size = readWord(is, endian) / 2;

      char[] charArray = new char[size];

      for (int i = 0; i < size; i++)
      {
        charArray[i] = (char)readWord(is, endian);
      }

      return new String(charArray);
    }

    throw new IllegalArgumentException();
  }

  public static int readWord(InputStream is, int endian) throws IOException
  {
    int b1 = is.read();
    int b2 = is.read();

    if ((b1 | b2) < 0)
    {
      throw new EOFException();
    }

    if (endian == 0)
    {
      return (b1 & 0xFF) << 8 | (b2 & 0xFF) << 0;
    }

    return (b1 & 0xFF) << 0 | (b2 & 0xFF) << 8;
  }

  /**
   * Once packName is null this does nothing, so a second close is a no-op.
   */
  public void close()
    throws Exception
  {
    if (this.packName != null)
    {
      this.fileHashs = null;
      this.fileOffsets = null;
      this.filePackeds = null;
      this.fileSizes = null;
      this.packName = null;
      this.filepos = 0;

      if (this.is != null)
      {
        this.is.close();
      }

      this.is = null;
    }
  }

  public byte[] getFile(String fileName)
    throws IOException
  {
    return getFile(fileName, FROM_PACK);
  }

  /**
   * In pack mode the result has the stored length from filePackeds, and fileSizes is not used.
   * Outside pack mode the named resource is read whole, sized by available().
   */
  public byte[] getFile(String fileName, boolean fromPack)
    throws IOException
  {
    byte[] b = null;

    if (fromPack)
    {
      int index = getFileIndex(fileName);

      if (index == -1)
      {
        return null;
      }
      int fileOffset = this.fileOffsets[index];
      int filePacked = this.filePackeds[index];
      int need = fileOffset - this.filepos;

      if (need < 0)
      {
        // the stream can only move forward, so restart it before seeking back
        try
        {
          reset();
          this.is.skip(fileOffset);
          this.filepos = fileOffset;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        this.filepos += need;
        this.is.skip(need);
      }
      if ((b = new byte[filePacked]) != null)
      {
        int got = 0;

        // read may return fewer bytes than asked, so the loop runs until the packed length is
        // reached or the stream ends.
        while (got < filePacked)
        {
          int n = this.is.read(b, got, filePacked - got);

          if (n < 0)
          {
            break;
          }
          got += n;
        }
        this.filepos += got;

        // A stream that ends before the whole file is read yields null.
        if (got != filePacked)
        {
          b = null;
        }

      }

    }
    else
    {
      InputStream is = Resource.getResourceAsStream(fileName);

      if (is == null)
      {
        return null;
      }

      b = new byte[is.available()];
      new DataInputStream(is).readFully(b);
      is.close();
    }

    return b;
  }

  public byte[][] getFile(String[] fileNames)
    throws IOException
  {
    return getFile(fileNames, FROM_PACK);
  }

  /**
   * Sorts fileNames in place by offset, so the caller's array comes back reordered. restore[i]
   * remembers the original position of the name now at i, and each result is stored at that
   * position.
   */
  public byte[][] getFile(String[] fileNames, boolean fromPack)
    throws IOException
  {
    int[] restore = new int[fileNames.length];
    for (int i = 0; i < restore.length; i++)
    {
      restore[i] = i;
    }

    // read the files in pack order, then put them back in the caller's order
    qsortFile(fileNames, restore, 0, fileNames.length - 1);

    byte[][] b = new byte[fileNames.length][];

    for (int i = 0; i < fileNames.length; i++)
    {
      b[restore[i]] = getFile(fileNames[i], fromPack);
    }

    return b;
  }

  public int getFileCount()
  {
    return this.fileCount;
  }

  public int getFileHash(int index)
  {
    return this.fileHashs[index];
  }

  public int getFileHash(String fileName)
  {
    int index = getFileIndex(fileName);

    if (index != -1)
    {
      return this.fileHashs[index];
    }

    return -1;
  }

  /**
   * Matching ignores case because of toUpperCase, and the first slot with a matching hash wins, so
   * two names with equal hashes resolve to the same entry. fileCount must be positive, since a
   * modulo by 0 throws ArithmeticException.
   */
  public int getFileIndex(String fileName)
  {
    int hash = fileName.toUpperCase().hashCode();

    // hash table lookup with linear probing
    int firstslot = hash & 0x7FFFFFFF;
    // Example: with fileCount 5, hash -7 masks to 2147483641, and 2147483641 % 5 = 1; slots 1, 2,
    // 3, 4 and 0 are tried, and coming back to 1 yields -1.
    firstslot %= this.fileCount;
    int slot = firstslot;

    while (true) {
      if (this.fileHashs[slot] == hash)
      {
        break;
      }

      slot += 1;
      slot %= this.fileCount;

      if (this.fileHashs[slot] == hash)
        break;
      if (slot == firstslot)
      {
        slot = -1;
        break;
      }
    }

    return slot;
  }

  public int getFileOffset(int index)
  {
    return this.fileOffsets[index];
  }

  public int getFileOffset(String fileName)
  {
    int index = getFileIndex(fileName);

    if (index != -1)
    {
      return this.fileOffsets[index];
    }

    return -1;
  }

  public int getFilePacked(int index)
  {
    return this.filePackeds[index];
  }

  public int getFilePacked(String fileName)
  {
    int index = getFileIndex(fileName);

    if (index != -1)
    {
      return this.filePackeds[index];
    }

    return -1;
  }

  public int getFilePos()
  {
    return this.filepos;
  }

  public int getFileSize(int index)
  {
    return this.fileSizes[index];
  }

  public int getFileSize(String fileName)
  {
    int index = getFileIndex(fileName);

    if (index != -1)
    {
      return this.fileSizes[index];
    }

    return -1;
  }

  public int getFlags()
  {
    return this.flags;
  }

  public int getHeaderID()
  {
    return this.headerID;
  }

  public Image getImage(String fileName)
    throws IOException
  {
    byte[] b = getFile(fileName);

    return Image.createImage(b, 0, b.length);
  }

  public Image[] getImage(String[] fileNames)
    throws IOException
  {
    byte[][] b = getFile(fileNames);
    Image[] image = new Image[fileNames.length];

    for (int i = 0; i < fileNames.length; i++)
    {
      image[i] = Image.createImage(b[i], 0, b[i].length);
    }

    return image;
  }

  public String getName()
  {
    return this.packName;
  }

  public int getPackSize()
  {
    return this.packSize;
  }

  public int getPassVerify()
  {
    return this.passVerify;
  }

  public int getVersion()
  {
    return this.version;
  }

  public boolean isEncrypt()
  {
    return this.isEncrypt;
  }

  /**
   * Quicksorts by pack offset and swaps restore along with the names. Example: names [B, A] with
   * offsets 100 and 0 end as [A, B] with restore [1, 0], so A's bytes land in slot 1 of the
   * result.
   */
  public void qsortFile(String[] s, int[] restore, int left, int right)
  {
    int i = left;
    int j = right;

    if (j > i)
    {
      String baseVal = s[((i + j) / 2)];

      while (i <= j)
      {
        while ((i < right) && (compare(s[i], baseVal) < 0))
        {
          i++;
        }
        while ((j > left) && (compare(s[j], baseVal) > 0))
        {
          j--;
        }

        if (i <= j)
        {
          String temp = s[i];
          s[i] = s[j];
          s[j] = temp;
          int temp2 = restore[i];
          restore[i] = restore[j];
          restore[j] = temp2;
          i++;
          j--;
        }
      }

      if (left < j)
      {
        qsortFile(s, restore, left, j);
      }
      if (i < right)
      {
        qsortFile(s, restore, i, right);
      }
    }
  }

  /**
   * There are two ways back to the start: mark-reset on the open stream, or reopening the pack by
   * name once mark-reset has failed. Either way the header and table are then skipped, so filepos
   * 0 again matches the first stored byte; for example, fileCount 3 skips 3*16 + 16 = 64 bytes.
   */
  public void reset()
    throws Exception
  {
    if ((this.packName != null) && (this.is != null))
    {
      if (SUPPORT_RESET)
      {
        try
        {
          this.is.reset();
        }
        catch (IOException e)
        {
          SUPPORT_RESET = false;
          this.is.close();
          this.is = Resource.getResourceAsStream(this.packName);

          if (this.is == null)
          {
            throw new IOException();
          }
        }
      }
      else
      {
        if (this.is != null)
        {
          this.is.close();
          this.is = null;
        }

        // This reopen looks the pack up through the String class's getResourceAsStream rather than
        // Resource.
        this.is = this.packName.getClass().getResourceAsStream(this.packName);

        if (this.is == null)
        {
          throw new IOException();
        }
      }

      // skip the header and the file table
      this.is.skip(this.fileCount * 16 + 16);
      this.filepos = 0;
    }
  }
}
