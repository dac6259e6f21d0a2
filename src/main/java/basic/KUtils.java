/*
 * Static helpers for the game. Drawing helpers clip image regions or digits from a digit strip,
 * then reset the clip to the full BasicCanvas screen. Random numbers all come from one shared
 * Random. The file also offers rectangle overlap tests, resource loading through Resource, and
 * stream decoding of bytes, words and strings in either byte order. A quickSort works through an
 * IQuickSortCompare and gives equal Soldier and Tank elements a set order. String helpers replace
 * text and split on a separator.
 */
package basic;

import game.Soldier;
import game.Tank;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 工具类，所有方法均为静态，不可实例化
 */
public class KUtils {

	public static final int STRING_FORMAT_GB2312 = 2;

	public static final int STRING_FORMAT_UNICODE = 0;

	public static final int STRING_FORMAT_UTF8 = 1;

	private static Random random;
	static {
		random = new Random();
	}
	
	public static int numWidth = 8;// 图片数字宽度
	public static int numHeight = 7;// 图片数字高度
	
	private KUtils() {
	}

	/**
	 * 画被剪切的对象。
	 */
	public static void drawClip(Graphics g, Image image, int destX, int destY,
			int x, int y, int w, int h) {
		// Clips to a w×h box at the destination and shifts the image so its point (x, y) lands
		// there; with x 16, the image is drawn at destX - 16.
		g.setClip(destX, destY, w, h);
		g.drawImage(image, destX - x, destY - y, 0);
		g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);		
	}

	/**
	 * 画边线为平行线或垂直线的三角形
	 * 
	 * @param g
	 *            Graphics
	 * @param x
	 *            int 端点A的x坐标
	 * @param y
	 *            int 端点A的y坐标
	 * @param x1
	 *            int 端点B的x坐标
	 * @param y1
	 *            int 端点B的y坐标
	 * @param x2
	 *            int 端点C的x坐标
	 * @param y2
	 *            int 端点C的y坐标
	 */
	public static void drawTriangle(Graphics g, int x, int y, int x1, int y1,
			int x2, int y2) {
		g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);//裁剪区域
		// Only triangles with a vertical side (this branch) or a horizontal side (the next) are
		// handled; any other triangle draws nothing.
		if (x == x1 || x == x2 || x1 == x2) {
			int n = 0;
			short dx = 0;
			short dy = 0;
			short a = 0;
			short b = 0;
			if (x == x1) {
				a = (short) Math.abs(y1 - y); // 获取另外两边与平行边的边长
				b = (short) Math.abs(x2 - x);
				if (x < x2)
					n = 1; // 记录三角形的三个顶点分布情况(右,左，下，或上上下下)
				else
					n = 0;
				if (y < y1) { // 记录起始点的xy坐标
					dx = (short) x;
					dy = (short) y;
				} else if (y > y1) {
					dx = (short) x1;
					dy = (short) y1;
				}
			} else if (x == x2) {
				a = (short) Math.abs(y2 - y);
				b = (short) Math.abs(x1 - x);
				if (x < x1)
					n = 1;
				else
					n = 0;
				if (y < y2) {
					dx = (short) x;
					dy = (short) y;
				} else if (y > y2) {
					dx = (short) x2;
					dy = (short) y2;
				}
			} else if (x1 == x2) {
				a = (short) Math.abs(y2 - y1);
				b = (short) Math.abs(x1 - x);
				if (x1 < x)
					n = 1;
				else
					n = 0;
				if (y1 < y2) {
					dx = (short) x1;
					dy = (short) y1;
				} else if (y1 > y2) {
					dx = (short) x2;
					dy = (short) y2;
				}
			}
			short i = 0, j = 0;
			// Draws one horizontal line per row and moves one row down each time; the line grows
			// by one pixel per row for b rows, and the loop below then shrinks it back.
			for (i = 0; i < b; i++) { // 上面部分,通过循环画横切直线的方法实现
				g.drawLine(dx, dy, dx + i, dy);
				switch (n) {
				case 0:
					dx--;
					dy++;
					break;
				case 1:
					dy++;
					break;
				}
			}
			for (j = i; j >= 0; j--) { // 下面部分
				g.drawLine(dx, dy, dx + j, dy);
				switch (n) {
				case 0:
					dx++;
					dy++;
					break;
				case 1:
					dy++;
					break;
				}
			}
		} else if (y == y1 || y == y2 || y1 == y2) {
			int n = 0;
			short dx = 0;
			short dy = 0;
			short a = 0;
			short b = 0;
			if (y == y1) {
				b = (short) Math.abs(x1 - x);
				a = (short) Math.abs(y2 - y);
				if (y < y2)
					n = 0;
				else if (y > y2)
					n = 1;
				if (x < x1) {
					dx = (short) x;
					dy = (short) y;
				} else if (x > x1) {
					dx = (short) x1;
					dy = (short) y1;
				}
			} else if (y == y2) {
				b = (short) Math.abs(x2 - x);
				a = (short) Math.abs(y1 - y);
				if (y < y1)
					n = 0;
				else if (y > y1)
					n = 1;
				if (x < x2) {
					dx = (short) x;
					dy = (short) y;
				} else if (x > x2) {
					dx = (short) x2;
					dy = (short) y2;
				}
			} else if (y1 == y2) {
				b = (short) Math.abs(x2 - x1);
				a = (short) Math.abs(y1 - y);
				if (y1 < y)
					n = 0;
				else if (y1 > y)
					n = 1;
				if (x1 < x2) {
					dx = (short) x1;
					dy = (short) y1;
				} else if (x1 > x2) {
					dx = (short) x2;
					dy = (short) y2;
				}
			}
			// Starts with a line of width b on the horizontal side; each next row moves one pixel
			// right and shortens by 2, so both ends move inward, going down for n 0 and up for n
			// 1.
			for (int i = b; i >= 0; i -= 2) {
				g.drawLine(dx, dy, dx + i, dy);
				switch (n) {
				case 0:
					dx++;
					dy++;
					break;
				case 1:
					dx++;
					dy--;
					break;
				}
			}
		}
	}

	/**
	 * 描述：生成一个不相应的随机数
	 * 
	 * @return 随机数
	 */
	public static int genRand() {
		// Returns 0 to Integer.MAX_VALUE - 2, since the bound itself is excluded.
		return genRand(Integer.MAX_VALUE);
	}

	/**
	 * 描述：生成一个大于等于0且小于参数number的随机数
	 * 
	 * @return 随机数
	 */
	public static int genRand(int number) {
		// The mask clears the sign bit so the modulo is never negative; number must be positive,
		// and 0 throws ArithmeticException.
		return (random.nextInt() & 0x7fffffff) % number;
	}

	/**
	 * 描述：生成一个大于等于leftNumber且小于等于rightNumber的随机数
	 * 
	 * @return 随机数
	 */
	public static int genRand(int leftNumber, int rightNumber) {
		// For (3, 5) this is genRand(3) + 3, giving 3, 4 or 5.
		return genRand(rightNumber - leftNumber + 1) + leftNumber;
	}

	/**
	 * 获取字符串数组中最大的字符串长度
	 * 
	 * @param strings
	 *            字符串数组
	 * @return 最大字符串长度
	 */
	public static int getMaxLength(String[] strings) {
		int maxLength = 0;
		for (int ind = 0; ind < strings.length; ind++) {
			if (strings[ind].length() > maxLength)
				maxLength = strings[ind].length();
		}

		return maxLength;
	}

	/**
	 * 描述：获取当前时间的毫秒数
	 * 
	 * @return 毫秒数，为从世界协调时间细节时间，1970年1月1日午夜以来到现在的毫秒数
	 */
	public static long getMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * 获取provider至client范围内的随机数,包含provider与client两个数据
	 * 
	 * @param provider
	 *            随机数的起始值,包含此值
	 * @param client
	 *            随机数的结束值,包含此值
	 * @return 随机数
	 */
	public static int getRandomNum(int provider, int client) {
		return (Math.abs(random.nextInt()) % (client + 1 - provider)) + provider;
	}

	/**
	 * 判断两个矩形是否碰撞
	 * 
	 * @param sx
	 *            开始碰撞的矩形x坐标
	 * @param sy
	 *            开始碰撞的矩形y坐标
	 * @param sw
	 *            开始碰撞的矩形宽
	 * @param sh
	 *            开始碰撞的矩形高
	 * @param ex
	 *            目标碰撞的矩形x坐标
	 * @param ey
	 *            目标碰撞的矩形y坐标
	 * @param ew
	 *            目标碰撞的矩形宽
	 * @param eh
	 *            目标碰撞的矩形高
	 * @return true则碰撞
	 * 
	 */
	public static boolean hit(int sx, int sy, int sw, int sh, int ex, int ey,
			int ew, int eh) {
		// A rectangle of zero width or height never hits anything; touching edges count as a hit,
		// so (0,0,10,10) and (10,0,5,5) hit because 10 <= 0 + 10.
		return sw != 0 && sh != 0 && ew != 0 && eh != 0 && sx <= ex + ew
				&& ex <= sx + sw && sy <= ey + eh && ey <= sy + sh;
	}

	/**
	 * 通过资源文件名获取文件输入流
	 * 
	 * @param resourceName
	 *            资源文件名
	 * @return 文件输入流
	 */
	public static InputStream loadResource(String resourceName) {
		return Resource.getResourceAsStream(resourceName);
	}

	/**
	 * 描述：通过资源文件名获取文件内容,然后将其转换为字节数据
	 * 
	 * @param resourceName
	 *            资源文件名
	 * @return 文件内容的字节数据
	 */
	public static byte[] loadResourceData(String resourceName) {
		byte[] result = null;

		InputStream input = loadResource(resourceName);
		if (input != null) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] resData = new byte[1024];
			int count;

			try {
				// Reads in 1024-byte chunks; on an IOException the bytes read so far are returned,
				// and a missing resource gives null.
				while ((count = input.read(resData)) != -1) {
					output.write(resData, 0, count);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			result = output.toByteArray();
		}

		return result;
	}

	/**
	 * 描述：从左到右画数字(负号不画)，画完后剪切区域恢复为全屏
	 * 
	 * @param g
	 *            <code>Graphics</code>
	 * @param numImage
	 *            用于画数字的图片
	 * @param num
	 *            将要画的数字
	 * @param x
	 *            画数字的起始x坐标
	 * @param y
	 *            画数字的起始y坐标
	 * @param len
	 *            数字单图片真实长度
	 * @param isLeft
	 *            未使用
	 * @return 数字图片的宽度
	 */
	public static int paintNumber(Graphics g, Image numImage, int num, int x,
			int y, int len, boolean isLeft) {
		String str = String.valueOf(num);
		StringBuffer buffer = new StringBuffer(str);
		// The minus sign is dropped, so -45 draws as "45".
		if (buffer.charAt(0) == '-') { // 去掉负号
			buffer.deleteCharAt(0);
		}
		char[] numChar = buffer.toString().toCharArray();
		int numLength = numChar.length;
		// The width is digits times len: 3 digits with len 8 give 24.
		int width = numLength * len;

		for (int i = 0; i < numLength; i++)
			paintOneNum(g, numImage, Integer.parseInt(numChar[i] + ""),
					x + i * len, y, len);

		return width;
	}

	/**
	 * 描述：画数字图片中的某个数字，画完后剪切区域恢复为全屏
	 * 
	 * @param g
	 *            <code>Graphics</code>
	 * @param numImage
	 *            用于画数字的图片
	 * @param num
	 *            将要画的数字
	 * @param x
	 *            画数字的起始x坐标
	 * @param y
	 *            画数字的起始y坐标
	 * @param len
	 *            数字单图片真实长度
	 */
	private static void paintOneNum(Graphics g, Image numImage, int num, int x,
			int y, int len) {
		// 只剪切numImage数字图片中的某个数字的图片，然后画在相应的位置上
		g.setClip(x, y, len, numImage.getHeight());
		// Digits 0–9 sit side by side in the strip, each len wide; shifting by len * num puts
		// digit num inside the clip, so num 3 with len 8 draws the strip at x - 24.
		g.drawImage(numImage, x - len * num, y, Graphics.TOP | Graphics.LEFT);
		// 恢复剪切区域
		g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
	}

	/**
	 * 快速排序数据
	 * 
	 * @param a
	 *            排序对象数组
	 * @param low
	 *            排序起始位置
	 * @param high
	 *            排序结束位置
	 * @param isDirection
	 *            是否是正向
	 * @param property
	 *            排序属性字段
	 */
	public static void quickSort(Object[] a, int low, int high,
			boolean isDirection, int property, IQuickSortCompare quickSortCompare) {
		int lo = low;
		int hi = high;
		if (high > low) {
			// Partitions around the middle element: lo moves right past smaller elements and hi
			// moves left past larger ones, both kept within low..high.
			Object middle = a[(low + high) / 2];
			while (lo <= hi) {
				while ((lo < high)
						&& quickSortCompare.Compare(a[lo], middle, property,
								isDirection) < 0)
					++lo;

				while ((hi > low)
						&& quickSortCompare.Compare(a[hi], middle, property,
								isDirection) > 0)
					--hi;

				if (lo <= hi) {
					// When the pair compares equal, a Tank is moved ahead of a Soldier, and a
					// non-Soldier, non-Tank element ahead of a Soldier or Tank; other equal pairs
					// stay in place.
					if ((quickSortCompare.Compare(a[lo], a[hi], property,
							isDirection)) == 0) {
							if ((a[lo] instanceof Soldier)
									&& (a[hi] instanceof Tank)) {
								Object T = a[lo];
								a[lo] = a[hi];
								a[hi] = T;++lo;--hi;continue;
							}else{
								if(((a[lo] instanceof Soldier)||(a[lo] instanceof Tank))&&
										(!(a[hi] instanceof Soldier)) && (!(a[hi] instanceof Tank))){
										Object T = a[lo];
										a[lo] = a[hi];
										a[hi] = T;++lo;--hi;continue;
								}
								++lo;--hi;continue;
							}
							
						}
					   Object T = a[lo];
						a[lo] = a[hi];
						a[hi] = T;
					++lo;
					--hi;
				}
			}
			// Recurses on the part left of the crossing point and on the part right of it, if
			// either has more than one element.
			if (low < hi)
				quickSort(a, low, hi, isDirection, property, quickSortCompare);
			if (lo < high)
				quickSort(a, lo, high, isDirection, property, quickSortCompare);
		}
	}

	private static void transfer(Object p,Object q,boolean isDirection,int property,IQuickSortCompare quickSortCompare){
		if (quickSortCompare.Compare(p,q,property,isDirection) == 0){
			if ((p instanceof Soldier)||(p instanceof Tank)){
				if(!((q instanceof Soldier)||(q instanceof Tank))){
					
					}
			  }else{
			  }
		 }else{
			 
		 }
}
	
	/**
	 * 读出一个字节
	 * 
	 * @param input
	 *            输入流
	 * @return 一个字节
	 * @throws IOException
	 */
	public static int readByte(InputStream input) throws IOException {
		int ch = input.read();
		if (ch < 0)
			throw (new EOFException());

		return ch;
	}

	/**
	 * 读出四个字节
	 * 
	 * @param input
	 *            输入流
	 * @param byteFormat
	 *            字节序,0为高位在前,否则低位在前
	 * @return 四个字节组成的整数
	 * @throws IOException
	 */
	public static int readDWord(InputStream input, int byteFormat)
			throws IOException {
		int ch1 = input.read();
		int ch2 = input.read();
		int ch3 = input.read();
		int ch4 = input.read();
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw (new EOFException());

		// For bytes 01 02 03 04, format 0 gives 0x01020304 and any other format gives 0x04030201.
		if (byteFormat == 0)
			return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
		else
			return ((ch1 << 0) + (ch2 << 8) + (ch3 << 16) + (ch4 << 24));
	}

	/**
	 * 读出字符串
	 * 
	 * @param input
	 *            输入流
	 * @param stringFormat
	 *            字符串的编码格式
	 * @return 字符串
	 */
	public static String readString(InputStream input, int stringFormat) {
		String value = null;

		try {
			switch (stringFormat) {
			case STRING_FORMAT_UNICODE:
				StringBuffer stringBuffer = new StringBuffer();

				// A one-byte length prefix limits the string to 255 chars, and each char is a
				// little-endian 16-bit unit; other formats log and return null, and a read error
				// also returns null.
				int length = readByte(input);
				stringBuffer.setLength(length);
				for (int ind = 0; ind < length; ind++)
					stringBuffer.setCharAt(ind,
							(char) readWord(input, 1)); // 低位在前
				value = stringBuffer.toString();
				break;
			default:
				KDebug.printf("不支持的格式:" + stringFormat);
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
			KDebug.printf("字符串格式错误:" + stringFormat);
		}

		return value;
	}

	/**
	 * 读出两个字节
	 * 
	 * @param input
	 *            输入流
	 * @param byteFormat
	 *            字节序,0为高位在前,否则低位在前
	 * @return 两个字节
	 * @throws IOException
	 */

	public static int readWord(InputStream input, int byteFormat)
			throws IOException {
		int ch1 = input.read();
		int ch2 = input.read();
		if ((ch1 | ch2) < 0) {
			throw (new EOFException());
		}

		if (byteFormat == 0) {
			return ((ch1 << 8) + (ch2 << 0));
		} else {
			// For bytes 12 34, format 0 gives 0x1234 and any other format gives 0x3412.
			return ((ch1 << 0) + (ch2 << 8));
		}
	}

	/**
	 * 功能：将字符串中每个查询串首次出现的位置替换为对应的字符串
	 * 
	 * @param oldStr
	 *            检测字符串
	 * @param param
	 *            查询串
	 * @param toStr
	 *            要替换成的字符串
	 * @return 替换后的字符串
	 */
	public static String replace(String oldStr, String[] param, String[] toStr) {
		for (int i = 0; i < param.length; i++) {
			// Searches the trimmed string, then adds the offset of the trimmed text within oldStr,
			// so the index points into the untrimmed string.
			int startIndex = (short) oldStr.trim().indexOf(param[i]);
			if (startIndex != -1) {
				startIndex += oldStr.indexOf(oldStr.trim());
				// Only the first match of each query is replaced, and queries are applied in
				// order, so later ones see earlier replacements; toStr needs at least as many
				// entries as param.
				oldStr = new StringBuffer().append(
						oldStr.substring(0, startIndex)).append(toStr[i])
						.append(
								oldStr.substring(param[i].length()
										+ startIndex, oldStr.length()))
						.toString();
			}
		}
		return oldStr;
	}

	/**
	 * 描述：设置数字的长宽大小
	 * 
	 * @param width
	 *            数字单图片宽度
	 * @param height
	 *            数字单图片高度
	 */
	public static void setNumSize(int width, int height) {
		numWidth = width;
		numHeight = height;
	}

	/**
	 * 分割字符串
	 * 
	 * @param task
	 *            要分割的字符串
	 * @param splitCharacter
	 *            分割符
	 * @return 分割后的字符串数组
	 */
	public static String[] splitString(String task, char splitCharacter) {
		String array[] = null;
		if (task != null) {

			int positionBegin = 0, positionEnd;
			Vector vector;
			String object;
			int count;
			int length = task.length();

			vector = new Vector();
			for (positionEnd = 0; positionEnd < length; positionEnd++) {
				if (task.charAt(positionEnd) == splitCharacter) { // 该方法对于Unicode的兼容性如何??
					// Consecutive separators produce no empty entries, so "a,,b," splits into "a"
					// and "b".
					if (positionEnd - positionBegin >= 1) {
						object = task.substring(positionBegin, positionEnd);
						vector.addElement(object);
					}
					positionBegin = positionEnd + 1;
				} else if (positionEnd == length - 1) {
					object = task.substring(positionBegin, length
							- positionBegin + positionBegin);
					vector.addElement(object);
				}
			}

			count = vector.size();
			// A null or empty string, or one made only of separators, returns null rather than an
			// empty array.
			if (count != 0) {
				array = new String[count];
				for (positionEnd = 0; positionEnd < count; positionEnd++)
					array[positionEnd] = (String) vector
							.elementAt(positionEnd);
			}
		}

		return array;
	}
}
