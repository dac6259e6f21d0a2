/*
 * Keeps a game save as one record store whose record 1 holds the whole file. Opening loads that
 * record into an in-memory buffer, reads and writes move a position over the buffer, and flush or
 * close writes the first size bytes back to the record. Store names get the static saveIndex
 * appended, so every instance and the static delete and isExist share one index, and it must be
 * set before opening. Reads and writes use the big-endian layout and modified UTF-8 of DataInput
 * and DataOutput. The intended call order is open (or the two-argument constructor), clear when
 * rewriting, reads or writes, then close.
 */
package basic;

import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * RMS存盘文件管理类
 * 
 */
public class KFile {
	public static final int BUFFER_SIZE = 1024;
	public static final int MODE_CREATE = 4;
	public static final int MODE_READ = 1;
	public static final int MODE_WRITE = 2;
	public static final int SEEK_CUR = 1;
	public static final int SEEK_END = 2;
	public static final int SEEK_SET = 0;
	/**
	 * Static, so changing it through any instance renames the stores used by every KFile and by
	 * delete and isExist.
	 */
	protected static int saveIndex; // 文件名后缀,用来区别不同的游戏存档
	/**
	 * May be longer than the file; only the first size bytes are valid and only those are stored
	 * on flush.
	 */
	protected byte buf[]; // 缓存区
	protected int mode; // 读写模式
	protected String name; // 文件名
	protected int pos; // 文件指针的位置
	protected RecordStore rms; // RMS存盘文件
	protected int size; // 文件的长度,以字节为单位.因为缓存区比较大(>=文件长度),在获取文件长度时不能使用RMS中记录的长度.

	/**
	 * 创建一个未打开的存盘文件对象,需要调用{@link #open(String, int)}打开.
	 */
	public KFile() {
	}

	/**
	 * 创建一个存盘文件并打开.
	 * 
	 * @param name
	 *            文件名.
	 * @param mode
	 *            读写模式.
	 */
	public KFile(String name, int mode) {
		// The open result is dropped, so a failed open is only seen later as an IOException from a
		// read or write.
		open(name, mode);
	}

	/**
	 * 删除一个存盘文件,如果存在这样的文件,则删除,否则不作任何操作. 只能删除使用<code>KFile</code>创建的文件.
	 * 
	 * @param name
	 *            要删除的文件名.
	 * @return 如果删除成功,返回<code>true</code>.
	 */
	public static boolean delete(String name) {
		boolean res = false;

		try {
			// A missing store throws RecordStoreNotFoundException, which is a
			// RecordStoreException, so that case returns false.
			RecordStore.deleteRecordStore(name + saveIndex);
			res = true;
		} catch (RecordStoreException e) {
		}

		return res;
	}

	/**
	 * 检测指定文件名的存盘文件,返回指定的文件是否存在.只能检测使用<code>KFile</code>创建的文件.
	 * 
	 * @param name
	 *            文件名.
	 * @return 如文件存在,返回<code>true</code>.
	 */
	public static boolean isExist(String name) {
		boolean res = false;
		RecordStore rs;
		try {
			// Opening without create fails on a missing store, so reaching the next line proves
			// existence; the store is closed again at once.
			rs = RecordStore.openRecordStore(name + saveIndex, false);
			rs.closeRecordStore();
			res = true;
		} catch (RecordStoreException e) {
		}

		return res;
	}

	/**
	 * 清空内容,相当于删除当前文件,然后重新建立一个文件. 清空后文件指针为零,长度为零.在按照写的模式打开文件之后,一般都要调用该方法,这样可以使文件指针和文件长度初始化.
	 */
	public void clear() {
		// Only the pointer and length are reset; the buffer and the stored record stay as they are
		// until flush, which then writes zero bytes.
		pos = 0;
		size = 0;
	}

	/**
	 * 关闭RMS文件,如果文件已经打开,关闭前会flush.
	 */
	public void close() {
		if (rms != null) {
			// Flushes before closing so pending buffer contents reach the record; the fields below
			// are reset even if closing fails.
			flush();

			try {
				rms.closeRecordStore();
				rms = null;
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}

		name = null;
		mode = 0;
		buf = null;
		pos = 0;
		size = 0;
	}

	/**
	 * 将缓存中的数据写入RMS文件.
	 */
	public void flush() {
		if (rms != null) {
			try {
				// Always record ID 1, which open makes sure exists, because the first record added
				// to a new store gets ID 1.
				rms.setRecord(1, buf, 0, size);
			} catch (InvalidRecordIDException e) {
				e.printStackTrace();
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取当前文件指针的位置. 文件长度为零时,指针位置也为零.
	 */
	public int getPosition() {
		return pos;
	}

	/**
	 * 获取存盘索引号
	 */
	public int getSaveIndex() {
		return saveIndex;
	}

	/**
	 * 获取存盘文件总长度,以字节为单位. 文件长度为零时,指针位置也为零且到达文件尾.
	 */
	public int getSize() {
		return size;
	}

	/**
	 * 创建并打开一个存盘文件,读/写模式由以下常量指定:
	 * <ul>
	 * <li>{@link #MODE_CREATE}
	 * <li>{@link #MODE_READ}
	 * <li>{@link #MODE_WRITE}
	 * </ul>
	 * 执行了以上3个常量之一后,文件的读取指针移动到文件头.
	 * 
	 * @param name
	 *            文件名,不能为<code>null</code>.
	 * @return 如果打开成功,返回<code>true</code>;如果打开失败,返回<code>false</code>.
	 */
	public boolean open(String name, int mode) {
		boolean res = true;

		// Closing first flushes and releases any store this object already had open, and resets
		// size to zero.
		close();

		// With saveIndex 2, the name "save" opens the store "save2".
		this.name = name + saveIndex;
		this.mode = mode;

		// With the create bit set, a missing store is created instead of failing.
		if ((mode & MODE_CREATE) != 0) {
			try {
				rms = RecordStore.openRecordStore(this.name, true);
				// An existing store keeps its data: record 1 becomes the buffer and its length
				// becomes the file size.
				if (rms.getNumRecords() > 0) {
					buf = rms.getRecord(1);
					size = (buf == null) ? 0 : buf.length;
					if (buf == null) {
						buf = new byte[BUFFER_SIZE];
					}
				} else {
					buf = new byte[BUFFER_SIZE];
					// A new store gets a one-byte record so record 1 exists; size stays zero from
					// close, so the file still reads as empty.
					rms.addRecord(buf, 0, 1);
				}
			} catch (RecordStoreException e) {
				res = false;
			}
		} else {
			try {
				// Without the create bit a missing store throws, and open returns false.
				rms = RecordStore.openRecordStore(this.name, false);
				buf = rms.getRecord(1);
				size = (buf == null) ? 0 : buf.length;
				if (buf == null) {
					buf = new byte[BUFFER_SIZE];
				}
			} catch (RecordStoreException e) {
				res = false;
			}
		}

		return res;
	}

	public int read() throws IOException {
		// Requires the MODE_READ bit, so a file opened with MODE_CREATE | MODE_WRITE (6) cannot be
		// read.
		if ((rms == null) || ((mode & MODE_READ) == 0)) {
			throw new IOException();
		}

		// Returns -1 at the end, otherwise 0..255; the mask stops sign extension, so a stored byte
		// -1 reads as 255.
		return (pos >= size) ? (-1) : (buf[pos++] & 0xff);
	}

	public int read(byte b[], int off, int len) throws IOException {
		if ((rms == null) || ((mode & MODE_READ) == 0)) {
			throw new IOException();
		}

		if (b == null) {
			throw new NullPointerException();
		} else if ((off < 0) || (off > b.length) || (len < 0)
				|| ((off + len) > b.length) || ((off + len) < 0)) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return 0;
		}

		if (pos >= size) {
			return -1;
		}

		// Copies at most what is left: with size 10, pos 7 and len 5, it copies 3 bytes and
		// returns 3.
		int l = size - pos;
		if (len > l) {
			len = l;
		}
		System.arraycopy(buf, pos, b, off, len);
		pos += len;

		return len;
	}

	public boolean readBoolean() throws IOException {
		int ch = read();
		if (ch < 0) {
			throw (new EOFException());
		}
		return (ch != 0);
	}

	public byte readByte() throws IOException {
		int ch = read();
		if (ch < 0) {
			throw (new EOFException());
		}
		return (byte) (ch);
	}

	public char readChar() throws IOException {
		return (char) readUnsignedShort();
	}

	public void readFully(byte b[]) throws IOException {
		readFully(b, 0, b.length);
	}

	public void readFully(byte b[], int off, int len) throws IOException {
		if ((rms == null) || ((mode & MODE_READ) == 0)) {
			throw new IOException();
		}

		if (b == null) {
			throw new NullPointerException();
		} else if ((off < 0) || (off > b.length) || (len < 0)
				|| ((off + len) > b.length) || ((off + len) < 0)) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return;
		}

		// Unlike read, a short file throws EOFException here without moving the pointer or copying
		// anything.
		if ((size - pos) < len) {
			throw new EOFException();
		}

		System.arraycopy(buf, pos, b, off, len);
		pos += len;
	}

	public int readInt() throws IOException {
		int ch1 = read();
		int ch2 = read();
		int ch3 = read();
		int ch4 = read();
		// The OR is negative only if some read returned -1; bytes read before the end are still
		// consumed.
		if ((ch1 | ch2 | ch3 | ch4) < 0) {
			throw (new EOFException());
		}
		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
	}

	public long readLong() throws IOException {
		// Java evaluates left to right, so the high word is read first; masking the low word stops
		// its sign from spreading into the high half.
		return (((long) readInt()) << 32L) + (readInt() & 0xFFFFFFFFL);
	}

	public short readShort() throws IOException {
		return (short) readUnsignedShort();
	}

	public String readUTF() throws IOException {
		// The two-byte prefix counts encoded bytes, not chars, so a string with multi-byte chars
		// yields fewer chars than len.
		int len = readUnsignedShort();
		char str[] = new char[len];
		byte buf[] = new byte[len];
		readFully(buf, 0, len);

		int c;
		int c2;
		int c3;
		int count = 0;
		int strLen = 0;
		while (count < len) {
			c = buf[count] & 0xff;
			// The high nibble picks the form: 0–7 is one byte, 12–13 two, 14 three; 8–11 (a stray
			// continuation byte) and 15 (four-byte forms) are rejected.
			switch (c >> 4) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				/* 0xxxxxxx */
				count++;
				str[strLen++] = (char) c;
				break;
			case 12:
			case 13:
				/* 110x xxxx 10xx xxxx */
				count += 2;
				if (count > len) {
					throw new UTFDataFormatException();
				}
				// The byte is sign-extended, but only its masked bits are used, so the sign does
				// not matter.
				c2 = buf[count - 1];
				if ((c2 & 0xc0) != 0x80) {
					throw new UTFDataFormatException();
				}
				str[strLen++] = (char) (((c & 0x1f) << 6) | (c2 & 0x3f));
				break;
			case 14:
				/* 1110 xxxx 10xx xxxx 10xx xxxx */
				count += 3;
				if (count > len) {
					throw new UTFDataFormatException();
				}
				c2 = buf[count - 2];
				c3 = buf[count - 1];
				if (((c2 & 0xc0) != 0x80) || ((c3 & 0xc0) != 0x80)) {
					throw new UTFDataFormatException();
				}
				str[strLen++] = (char) (((c & 0x0f) << 12)
						| ((c2 & 0x3f) << 6) | ((c3 & 0x3f) << 0));
				break;
			default:
				throw new UTFDataFormatException();
			}
		}
		// The number of chars produced may be less than len
		return new String(str, 0, strLen);
	}

	public int readUnsignedByte() throws IOException {
		int ch = read();
		if (ch < 0) {
			throw (new EOFException());
		}
		return ch;
	}

	public int readUnsignedShort() throws IOException {
		int ch1 = read();
		int ch2 = read();
		if ((ch1 | ch2) < 0) {
			throw (new EOFException());
		}
		return ((ch1 << 8) + (ch2 << 0));
	}

	/**
	 * 移动文件指针的位置,根据方式`whence`来计算偏移值`offset`. 如果计算的指针位置小于零或大于文件长度时,设为零或文件长度.
	 * <p>
	 * `whence`的值由以下常量组成:
	 * <ul>
	 * <li>{@link #SEEK_CUR} : 当前指针加上偏移值`offset`,结果为新的指针;
	 * <li>{@link #SEEK_SET} : 偏移量为新的指针;
	 * <li>{@link #SEEK_END} : 当前指针加上文件长度,结果为新的指针.
	 * </ul>
	 * </p>
	 * 
	 * @param offset
	 *            偏移值.
	 * @param whence
	 *            移动方式.
	 * @return 新的指针位置.
	 */
	public int seek(int offset, int whence) {
		if (whence == SEEK_SET) {
			pos = offset;
		} else if (whence == SEEK_CUR) {
			pos += offset;
		} else if (whence == SEEK_END) {
			pos = size + pos;
		}

		// The result is clamped to the file: with size 20, pos 15, SEEK_CUR and offset 10 gives
		// 25, which becomes 20.
		if (pos < 0) {
			pos = 0;
		} else if (pos > size) {
			pos = size;
		}

		return pos;
	}

	/**
	 * 设置存盘索引号
	 * 
	 * @param saveIndex
	 *            存盘索引号
	 */
	public void setSaveIndex(int saveIndex) {
		// An instance method that sets the shared static index, so it affects every KFile and
		// later opens.
		KFile.saveIndex = saveIndex;
	}

	public void write(int b) throws IOException {
		if ((rms == null) || ((mode & MODE_WRITE) == 0)) {
			throw new IOException();
		}

		// The buffer grows once pos reaches its end, to BUFFER_SIZE bytes past pos; only the size
		// valid bytes are copied over.
		if (pos >= buf.length) { // 需要扩展缓存区
			byte newBuf[] = new byte[pos + BUFFER_SIZE];
			System.arraycopy(buf, 0, newBuf, 0, size);
			buf = newBuf;
		}
		buf[pos++] = (byte) b;
		if (pos > size) {
			size = pos;
		}
	}

	public void write(byte b[]) throws IOException {
		write(b, 0, b.length);
	}

	public void write(byte b[], int off, int len) throws IOException {
		if ((rms == null) || ((mode & MODE_WRITE) == 0)) {
			throw new IOException();
		}

		if (b == null) {
			throw new NullPointerException();
		} else if ((off < 0) || (off > b.length) || (len < 0)
				|| ((off + len) > b.length) || ((off + len) < 0)) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return;
		}

		// The new capacity is pos plus the larger of len and BUFFER_SIZE: pos 1000, len 30 and a
		// 1024-byte buffer grow it to 2024.
		if ((pos + len) >= buf.length) { // 需要扩展缓存区
			byte newBuf[] = new byte[pos
					+ (BUFFER_SIZE <= len ? len : BUFFER_SIZE)];
			System.arraycopy(buf, 0, newBuf, 0, size);
			buf = newBuf;
		}
		System.arraycopy(b, off, buf, pos, len);
		pos += len;
		// Overwriting inside existing data keeps the longer size, so the file never shrinks here;
		// use clear to shorten it.
		if (pos > size) {
			size = pos;
		}
	}

	public void writeBoolean(boolean v) throws IOException {
		write(v ? 1 : 0);
	}

	public void writeByte(int v) throws IOException {
		write(v);
	}

	public void writeChar(int v) throws IOException {
		write((v >>> 8) & 0xFF);
		write((v >>> 0) & 0xFF);
	}

	public void writeInt(int v) throws IOException {
		write((v >>> 24) & 0xFF);
		write((v >>> 16) & 0xFF);
		write((v >>> 8) & 0xFF);
		write((v >>> 0) & 0xFF);
	}

	public void writeLong(long v) throws IOException {
		write((int) (v >>> 56) & 0xFF);
		write((int) (v >>> 48) & 0xFF);
		write((int) (v >>> 40) & 0xFF);
		write((int) (v >>> 32) & 0xFF);
		write((int) (v >>> 24) & 0xFF);
		write((int) (v >>> 16) & 0xFF);
		write((int) (v >>> 8) & 0xFF);
		write((int) (v >>> 0) & 0xFF);
	}

	public void writeShort(int v) throws IOException {
		write((v >>> 8) & 0xFF);
		write((v >>> 0) & 0xFF);
	}

	public void writeUTF(String str) throws IOException {
		int strLen = str.length();
		int encodedLen = 0;
		char[] strBuf = new char[strLen];
		str.getChars(0, strLen, strBuf, 0);

		// 计算UTF文件长度
		for (int i = 0; i < strLen; i++) {
			int c = strBuf[i];
			// Char 0 and chars 0x80–0x7FF take two bytes and those above 0x7FF take three, so "A中"
			// encodes to 1 + 3 = 4 bytes and 6 with the prefix.
			if ((c >= 0x0001) && (c <= 0x007F)) {
				encodedLen++;
			} else if (c > 0x07FF) {
				encodedLen += 3;
			} else {
				encodedLen += 2;
			}
		}
		// The length prefix is two bytes, so longer encodings are rejected before anything is
		// written.
		if (encodedLen > 65535) {
			throw new UTFDataFormatException();
		}

		byte encodedBuf[] = new byte[encodedLen + 2];
		int offset = 0;
		encodedBuf[offset++] = (byte) ((encodedLen >>> 8) & 0xFF);
		encodedBuf[offset++] = (byte) ((encodedLen >>> 0) & 0xFF);
		for (int i = 0; i < strLen; i++) {
			int c = strBuf[i];
			if ((c >= 0x0001) && (c <= 0x007F)) {
				encodedBuf[offset++] = (byte) c;
			} else if (c > 0x07FF) {
				encodedBuf[offset++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
				encodedBuf[offset++] = (byte) (0x80 | ((c >> 6) & 0x3F));
				encodedBuf[offset++] = (byte) (0x80 | ((c >> 0) & 0x3F));
			} else {
				encodedBuf[offset++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
				encodedBuf[offset++] = (byte) (0x80 | ((c >> 0) & 0x3F));
			}
		}

		// The prefix and body go out in one write, so a string that is too long leaves the file
		// unchanged.
		write(encodedBuf);
	}
}
