/*
 * Parses key/value text into a Hashtable of strings. open reads "key=value" lines from a resource
 * name, byte array or stream, deciding on the first line whether bytes are single-byte ASCII or
 * little-endian two-byte Unicode marked by a leading 0xFF, and skipping blank and ';' lines.
 * defineInput instead decodes a whole stream as UTF-8 and splits each line on a caller-given tag.
 * Values are read back by key with defaults, or by the numeric keys "0", "1", ... into an array or
 * one joined string.
 */
package basic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * @concept Kconfig类似读取ini文件，将文件保存在一个hashtable中
 * 对输入的资料进行分析处理
 */
public class KConfig {

    // 文件编码的枚举
    private static final int ASCII = 0; // 0:ASCII
    private static final int UNICODE = 1; // 1:UNICODE
    private static final int UTF8 = 2; // 2:UTF-8
    private static final int UNKNOWN = -1; // -1:UNKNOWN
    /**
     * Detected encoding, kept across getLine calls; close resets it to UNKNOWN so the next open
     * detects it again.
     */
    int characterset = UNKNOWN;

    // 保存资料的表格
    Hashtable hashtable = new Hashtable();

    public KConfig() {
    }

    // 直接传入档名和资料，保存信息
    public KConfig(String FileName, byte[] data) {
        this();
        // A null or empty byte array falls back to loading the named resource.
        if (data == null || data.length < 1) {
            open(FileName);
        } else {
            open(data);
        }
    }

    // 从InputStream读取行的讯息状态
    private String getLine(InputStream fp) throws IOException {
        String string = null;
        int b1 = 0;
        int b2 = 0;
        StringBuffer sb = new StringBuffer();

        b1 = fp.read();
        // Null is returned only when the stream is already at its end; a last line without a line
        // break is still returned as text.
        if (b1 == -1) {
            return string;
        }

        // 检查characterset
        if (characterset == UNKNOWN) {
            // 看前两个bytes是不是file seperator
            if (b1 == 0xFF) {
                // After the 0xFF mark the next byte is skipped as the second mark byte, then the
                // first character's two bytes are read.
                fp.skip(1);
                b1 = fp.read();
                b2 = fp.read();
                characterset = UNICODE;
            } else {
                characterset = ASCII;
            }
        } else if (characterset == UNICODE) {
            b2 = fp.read();
        }

        // 开始一行一行的读进来
        switch (characterset) {
            case ASCII: {
                // 寻找行尾
                while (b1 != -1) {
                    // A carriage return ends the line and the byte after it is skipped as the line
                    // feed; every other byte becomes one char.
                    if (b1 == 0x0D) { // 如果是碰到\r\n换行
                        fp.skip(1); // 就把后面的\n跳过
                        break; // 然后结束迴圈
                    }
                    
                    // 把读进来的英文字加到buffer里
                    sb.append((char) (b1));
                    b1 = fp.read();
                }

                break;
            }
            case UNICODE: {
                // 寻找行尾
                while (b1 != -1 && b2 != -1) {
                    // 如果结尾存在\r\n或reach end of file
                    if (b1 == 0x0D && b2 == 0x00) {
                        // CR as 0x0D 0x00 ends the line, and the next two bytes, the LF character,
                        // are skipped.
                        fp.skip(2); // 把后面的\n跳过
                        break; // 然后结束迴圈
                    }

                    // 把读进来的字combine起来，加到buffer里
                    sb.append((char) ((b1 & 0x000000ff) | (b2 & 0x000000ff) << 8));
                    b1 = fp.read();

                    b2 = fp.read();
                }
                break;
            }
            case UTF8: {
                break;
            }
            default:
                return string;
        }

        string = sb.toString(); // 从StringBuffer转成字串传回
        return string;
    }

    public void close() {
        hashtable.clear();
        characterset = UNKNOWN;
    }

    // 直接传入数据流
    public void defineInput(InputStream is, String tag) {
        StringBuffer sb = new StringBuffer();
        String s = null;
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int length;
        try {
            // The whole stream is buffered before decoding so multi-byte UTF-8 characters are not
            // split across reads.
            while ((length = is.read(buffer)) >= 0) {
                bos.write(buffer, 0, length);
            }
            sb.append(new String(bos.toByteArray(), "UTF-8"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        s = sb.toString();
        int i = 0;
        char[] ch = s.toCharArray();
        for (int k = 0; k <= ch.length; k++) {
            int n = 0;
            if (k == ch.length || ch[k] == '\n') {
                String line = s.substring(i, k);
                // The next line starts at the '\n', which trim removes. Text after the last
                // newline is parsed as a final line.
                i = k;

                // Splits at the first occurrence of the tag, with the value starting one character
                // after it; existing entries are kept, and a repeated key takes the later value.
                n = line.indexOf(tag);
                if (n != -1) {
                    String str1 = line.substring(0, n);
                    String str2 = line.substring(n + 1, line.length());
                    
                    str1 = str1.trim();
                    str2 = str2.trim();
                    
                    hashtable.put(str1, str2);
                }
            }
        }
    }

    public int getHashTableSize() {
        return hashtable.size();
    }

    // 根据索引字串传回int的值 
    public int getIntProp(String name, int defaultvalue) {
        int value = defaultvalue;
        String s = (String) hashtable.get(name);
        if (s != null) {
            // A value that is not a decimal integer makes Integer.parseInt throw
            // NumberFormatException.
            value = Integer.parseInt(s);
        }
        return value;
    }

    // 根据索引字串传回string的值 
    public String getStringProp(String name, String defaultvalue) {
        String value = (String) hashtable.get(name);
        if (value == null) {
            value = defaultvalue;
        }
        return value;
    }

    // 指定某一个array传入资料 
    public void initArray(String[] string) {

        for (int i = 0; (string != null) && (i < string.length); i++) {
            // A missing numeric key leaves an empty string in that slot.
            string[i] = getStringProp("" + i, "");
        }
    }

    // 最后利用指定hashtable传回一个String
    public String initString() {
        StringBuffer sb = new StringBuffer();

        // Joins the values for keys "0" up to size-1 in order; e.g. {"0"="ab", "1"="cd"} gives
        // "abcd".
        for (int i = 0; i < hashtable.size(); i++) {
            sb.append((String) hashtable.get("" + i));
        }

        return sb.toString();
    }

    public boolean open(InputStream is) {

        boolean status = false;

        // Clearing first drops earlier entries and the detected encoding, so each open starts a
        // fresh table.
        close();

        if (is == null) {
            return status;
        }

        try {
            String line = "";

            while (true) {

                line = getLine(is);

                if (line == null) {
                    break;
                }

                // 如果是第一个字符是';'或空白，那么就是注解
                if (line.equals("") || (line.charAt(0) == ';')) {
                    continue;
                }

                // 寻找"="的位置
                int index = line.indexOf("=");
                // 有发现"="的就是需要
                if (index != -1) {
                    String line1 = line.substring(0, index);
                    String line2 = line.substring(index + 1, line.length());

                    // 要刽行字串全Trim
                    line1 = line1.trim();
                    line2 = line2.trim();

                    // 然后放到hashtable
                    hashtable.put(line1, line2);

                }
            }

            // True means the stream was read to its end without an IOException, even if no line
            // held a '='.
            status = true;

        } catch (IOException exp) {
            exp.printStackTrace();
        }
        return status;
    }

    public boolean open(String file_name) {
        boolean status = false;
        InputStream is = Resource.getResourceAsStream(file_name);

        if (is == null) {
            KDebug.printf("KConfig open() can not found !" +  file_name);
        } else {
            status = open(is);

            try {
                is.close();
            } catch (IOException exp) {
                exp.printStackTrace();
            }
        }

        return status;
    }

    public boolean open(byte[] DATA) {
        boolean status = false;
        InputStream is = null;

        if (DATA != null) {
            is = new ByteArrayInputStream(DATA);
            if (is != null) {
                status = open(is);

                try {
                    is.close();
                } catch (IOException exp) {
                    exp.printStackTrace();
                }
            }
        }
        return status;
    }
}
