/*
 * Loads a binary table resource into memory as one typed array per column, plus a hashtable from
 * the index column's text to row number. openDB reads a fixed header, then a type byte and a name
 * for each field, then the cells row by row. It uses the static readByte, readWord, readDWord and
 * readString helpers with the byte order and string format taken from the header. The getters then
 * return header values, raw columns, and rows as strings, either by row number or by key through
 * the hashtable. close drops the arrays and the map, so no lookup may follow it.
 */
package db;

import basic.Resource;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class KDBTable {
	public final static int ASCII_STRING = 0;
	public final static int LITTLE_ENDIAN = 1;
	public final static int HEADER_ID = 0x4442;
	public final static int BIG_ENDIAN = 0;
	public final static int TYPE_BYTE = 1;
	public final static int TYPE_DWORD = 3;
	public final static int TYPE_STRING = 4;
	public final static int TYPE_WORD = 2;
	public final static int UNICODE_STRING = 1;
	public final static int VERSION = 1;

	/**
	 * Byte order for multi-byte values, BIG_ENDIAN (0) or LITTLE_ENDIAN (1), taken from the high
	 * bit of the header flag.
	 */
	protected int byteEndian;
	protected int fieldCount;
	protected String fieldName[];
	protected int fieldType[];
	protected int fileSize;
	protected int flags;
	/**
	 * Maps each index-column value, as a string, to its Integer row number; with duplicate keys
	 * the last row read wins because put overwrites.
	 */
	protected Hashtable hashtable;
	protected int headerID;
	protected int indexKey;
	protected int rowCount;
	/**
	 * One entry per field, each a byte[], short[], int[] or String[] of rowCount cells according
	 * to fieldType.
	 */
	protected Object[] rows;
	protected int stringFormat;
	protected int version;

	private KDBTable() {
	}

	public static KDBTable openDB(String name) throws Exception {
		KDBTable table = null;
		InputStream input = Resource
				.getResourceAsStream(name);
		if (input != null)
				try {
					// The header ID is read big-endian because the byte order is only known once
					// the flag byte that follows it has been read.
					int headerType = readWord(input, 0);
					int version = readByte(input);
					int flag = readByte(input);
					// high bit of the flag byte selects byte order, low nibble the string format
					int byteEndian = (0x80 & flag) >> 7;
					// For example flag 0x81 gives byteEndian 1 (little-endian) and stringFormat 1
					// (Unicode).
					int stringFormat = flag & 0xF;
					int fileSize = readDWord(input, byteEndian);
					int indexKey = readByte(input);
					int fieldCount = readByte(input);
					int rowCount = readWord(input, byteEndian);
					// Any header mismatch, or an index column outside 0..fieldCount-1, skips
					// parsing, so table stays null and null is returned after the stream is
					// closed.
					if ((headerType != HEADER_ID)
							|| (stringFormat != UNICODE_STRING)
							|| (version != VERSION) || (indexKey < 0)
							|| (indexKey >= fieldCount)) {
					} else {
						// Field descriptors come first, a type byte then a name string per field;
						// each column array is allocated here so the row loop can fill it in
						// place.
						int[] fieldType = new int[fieldCount];
						String filedName[] = new String[fieldCount];
						Object[] rows = new Object[fieldCount];
						for (int i = 0; i < fieldCount; i++) {
							fieldType[i] = readByte(input);
							filedName[i] = readString(input,
									byteEndian, stringFormat);
							switch (fieldType[i]) {
							case TYPE_BYTE:
								rows[i] = new byte[rowCount];
								break;
							case TYPE_WORD:
								rows[i] = new short[rowCount];
								break;
							case TYPE_DWORD:
								rows[i] = new int[rowCount];
								break;
							case TYPE_STRING:
								rows[i] = new String[rowCount];
								break;
							default:
								// An unknown type code aborts with null; the finally block still
								// closes the stream.
								return null;
							}
						}
						Hashtable hs = new Hashtable(rowCount);
						Object key = null;
						Integer line = null;
						// Cells are stored row after row, so each row reads one value for every
						// field in order before moving on.
						for (int i = 0; i < rowCount; i++) {
							for (int j = 0; j < fieldCount; j++) {
								Object obj = rows[j];
								switch (fieldType[j]) {
								case TYPE_BYTE:
									byte[] bytes = (byte[]) obj;
									bytes[i] = (byte) readByte(input);
									if (j == indexKey) {
										// Numeric keys use the signed value, so a byte 200 is
										// keyed as "-56" and a word 0xFFFF as "-1".
										key = "" + bytes[i];
										line = new Integer(i);
									}
									break;
								case TYPE_WORD:
									short[] shorts = (short[]) obj;
									shorts[i] = (short) readWord(
											input, byteEndian);
									if (j == indexKey) {
										key = "" + shorts[i];
										line = new Integer(i);
									}
									break;
								case TYPE_DWORD:
									int[] ints = (int[]) obj;
									ints[i] = readDWord(input,
											byteEndian);
									if (j == indexKey) {
										key = "" + ints[i];
										line = new Integer(i);
									}
									break;
								case TYPE_STRING:
									String[] strings = (String[]) obj;
									strings[i] = readString(input,
											byteEndian, stringFormat);
									if (j == indexKey) {
										key = strings[i];
										line = new Integer(i);
									}
									break;
								}
							}
							// key is set when column indexKey is reached, which the header check
							// guarantees happens in every row.
							hs.put(key, line);
						}

						table = new KDBTable();
						if (table != null) {
							table.headerID = headerType;
							table.flags = flag;
							table.fileSize = fileSize;
							table.version = version;
							table.indexKey = indexKey;
							table.fieldCount = fieldCount;
							table.rowCount = rowCount;
							table.byteEndian = byteEndian;
							table.stringFormat = stringFormat;
							table.fieldType = fieldType;
							table.fieldName = filedName;
							table.hashtable = hs;
							table.rows = rows;
							return table;
						} else {
							return null;
						}
					}
				} catch (Exception e) {
					throw e;
				} finally {
					input.close();
				}

		return table;
	}

	/**
	 * Reads from the named resource only when data is null or empty; otherwise result stays null
	 * and data is not parsed.
	 */
	public static KDBTable openDB(String name, byte[] data) throws Exception {
		KDBTable result = null;
		if ((data == null) || (data.length < 1))
			result = openDB(name);
		return result;
	}

	public static int readByte(InputStream input) throws IOException {
		int read;
		// read() returns -1 at end of stream, which is turned into EOFException so callers never
		// get a partial value.
		if ((read = input.read()) < 0)
			throw new EOFException();
		return read;
	}

	public static int readDWord(InputStream inputStream, int byteEndian)
			throws IOException {

		int b1, b2, b3, b4;
		// The non-short-circuit | performs all four reads, and the OR is negative only if one of
		// them returned -1.
		if (((b1 = inputStream.read()) | (b2 = inputStream.read())
				| (b3 = inputStream.read()) | (b4 = inputStream.read())) < 0)
			throw new EOFException();
		// For bytes 01 02 03 04, big-endian gives 0x01020304 and little-endian gives 0x04030201.
		return byteEndian == BIG_ENDIAN ? ((b1 & 0xFF) << 24)
				| ((b2 & 0xFF) << 16) | ((b3 & 0xFF) << 8)
				| ((b4 & 0xFF) << 0) : ((b1 & 0xFF) << 0) | ((b2 & 0xFF) << 8)
				| ((b3 & 0xFF) << 16) | ((b4 & 0xFF) << 24);
	}

	public static String readString(InputStream input, int byteEndian,
			int stringFormat) throws Exception {
		if (stringFormat == ASCII_STRING)
			throw new IllegalArgumentException();
		if (stringFormat == UNICODE_STRING) {
			// The length word counts bytes, so 6 gives 3 UTF-16 units, each read as a word in the
			// table's byte order.
			int length = readWord(input, byteEndian) / 2;
			char[] chars = new char[length];
			for (int i = 0; i < length; ++i)
				chars[i] = (char) readWord(input, byteEndian);
			return new String(chars);

		}
		throw new IllegalArgumentException();
	}

	public static int readWord(InputStream inputStream, int byteEndian)
			throws IOException {
		int i = inputStream.read();
		int j = inputStream.read();
		if ((i | j) < 0)
			throw new EOFException();
		// Bytes 0x12 0x34 yield 0x1234 big-endian and 0x3412 little-endian; the result always lies
		// in 0..65535.
		return byteEndian == BIG_ENDIAN ? ((i & 0xFF) << 8)
				| (j & 0xFF) << 0 : (i & 0xFF) << 0 | (j & 0xFF) << 8;
	}

	/**
	 * Afterwards getRow and the column getters dereference null fields, so this must be the last
	 * call on the table.
	 */
	public void close() {
		this.fieldType = null;
		this.fieldName = null;
		this.hashtable.clear();
		this.hashtable = null;
		this.rows = null;
	}

	/**
	 * Returns the raw column array; the caller must cast it to match getFieldType(index).
	 */
	public Object getColumIndex(int index) {
		return this.rows[index];
	}

	public int getFieldCount() {
		return this.fieldCount;
	}

	public String getFieldName(int index) {
		return this.fieldName[index];
	}

	public int getFieldType(int index) {
		return this.fieldType[index];
	}

	public int getFileSize() {
		return this.fileSize;
	}

	public int getFlags() {
		return this.flags;
	}

	public int getHeaderID() {
		return this.headerID;
	}

	public int getIndexKey() {
		return this.indexKey;
	}

	/**
	 * Looks up the exact string form built while loading, so numeric keys must be passed as their
	 * signed decimal text.
	 */
	public String[] getRow(String key) {
		String[] result = null;
		Integer line = (Integer) this.hashtable.get(key);
		if (line != null) {
			result = getRowFromIndex(line.intValue());
		}
		return result;
	}

	public int getRowCount() {
		return this.rowCount;
	}

	/**
	 * Builds every cell as text: byte and word cells are masked to unsigned (byte -1 gives "255"),
	 * while -1 & leaves a DWORD unchanged, so it prints signed.
	 */
	public String[] getRowFromIndex(int line) {
		String[] rows = new String[this.fieldCount];
		for (int i = 0; i < this.fieldCount; ++i) {
			Object column = this.rows[i];
			switch (this.fieldType[i]) {
			case TYPE_BYTE:
				rows[i] = ("" + (0xFF & ((byte[]) column)[line]));
				break;
			case TYPE_WORD:
				rows[i] = ("" + (0xFFFF & ((short[]) column)[line]));
				break;
			case TYPE_DWORD:
				rows[i] = ("" + (-1 & ((int[]) column)[line]));
				break;
			case TYPE_STRING:
				rows[i] = ((String[]) column)[line];
				break;
			}

		}

		return rows;
	}

	public int getVersion() {
		return this.version;
	}
}
