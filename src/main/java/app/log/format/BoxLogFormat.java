/*
 * Renders a LogEvent as a bordered text box for terminal output: a tag/message/upload-date
 * section, a thread name plus source section, an optional meta section and an optional path
 * section, separated by divider lines. formatBoxed splits each section's text on commas into rows.
 * padLine then fits each row between "|" borders to the configured width, counting non-ASCII
 * characters as two columns as displayWidth computes. parse is not supported and returns null.
 */
package app.log.format;

import app.log.LogEvent;
import com.lib.log.format.LogFormat;
import com.lib.service.ServiceManager;

public class BoxLogFormat implements LogFormat {
    /**
     * Fifty dashes to match the default width; it is a literal, so changing width does not change
     * the divider length.
     */
    public String divider = "--------------------------------------------------";
    public String border = "|";
    public String space = " ";
    /**
     * Total columns of a boxed row including both borders, so the text area is width - 2, i.e. 48
     * by default.
     */
    public int width = 50;
    /**
     * Added to the column count in padLine to account for the three-space indent written before
     * the first character of wrapped text.
     */
    public int padding = 3;

    private String formatLevel(LogEvent info) {
        StringBuffer strBuf = null;
        strBuf = new StringBuffer();
        // A null meta makes this return null, which format uses to leave out the meta section and
        // its divider.
        if (info.meta == null) {
            return null;
        }
        strBuf.append(formatBoxed(info.meta.toString())).append("\n");
        return strBuf.toString();
    }


    private String formatPath(LogEvent info) {
        StringBuffer strBuf = null;
        strBuf = new StringBuffer();
        strBuf.append(border).append(padLine("path=", info.path)).append(border).append("\n");
        return strBuf.toString();
    }

    private String formatThread(LogEvent info) {
        StringBuffer strBuf = null;
        strBuf = new StringBuffer();
        strBuf.append(border).append(padLine("threadName=", info.threadName)).append(border + "\n");
        // info.source must be non-null; its toString is split on commas into boxed rows under the
        // thread line.
        strBuf.append(formatBoxed(info.source.toString()));
        strBuf.append("\n");
        return strBuf.toString();
    }

    private String formatDetails(LogEvent info) {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(formatTagMessage(info)).append("\n");

        return strBuf.toString();
    }

    private String formatTagMessage(LogEvent info) {
        if (info.tag == null && info.message == null && info.uploadDate == null) {
            return null;
        }
        String flag = info.tag;
        String tag = info.message;
        if (tag == null || "".equals(tag)) {
            tag = "null";
        } else {
            tag = "";
        }
        StringBuffer strBuf = new StringBuffer();
        // Fields are joined with commas so formatBoxed gives each its own row; a comma inside a
        // value also splits that value across rows.
        strBuf.append("tag=" + flag + ",");
        strBuf.append("message=" + info.message + tag + ",");
        strBuf.append("upLoadDate=" + info.uploadDate);


        return formatBoxed(strBuf.toString());
    }

    @Override
    public String format(LogEvent info) {
        if (info == null) {
            return "无效输出信息";
        }
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(divider + "\n");
        strBuf.append(formatDetails(info));
        strBuf.append(divider + "\n");
        strBuf.append(formatThread(info));
        strBuf.append(divider + "\n");
        if (formatLevel(info) != null) {
            strBuf.append(formatLevel(info));
            strBuf.append(divider + "\n");
        }


        // The path section is added only for a non-null path, and the closing divider gets no
        // newline, so the box ends without a trailing line break.
        if (info.path != null) {
            strBuf.append(formatPath(info));
            strBuf.append(divider);

        }
        // Every formatted event is also echoed to the develop log via its toString.
        ServiceManager.getLogService().develop("MainActivity_d.toString", info.toString());

        return strBuf.toString();
    }

    @Override
    public LogEvent parse(String msg) {
        return null;
    }

    /**
     * 将节点信息进行包装
     *
     * @param str 节点信息
     * @return 返回一个包装后的字符串
     */
    private String formatBoxed(String str) {
        if (str == null || "".equals(str)) {
            return null;
        }
        // Braces and single quotes are removed before splitting, e.g. "{a=1, b='x'}" becomes the
        // rows "a=1" and " b=x", keeping the space after the comma.
        str = str.replaceAll("[{}\']", "");
        String[] arr = str.split(",");

        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < arr.length; i++) {
            strBuf.append(border);
            strBuf.append(padLine("", arr[i]));
            strBuf.append(border);
            // The last row gets no newline; callers append one after the whole block.
            if (i != arr.length - 1) {
                strBuf.append("\n");
            }
        }

        return strBuf.toString();
    }

    /**
     * 计算数据在终端的显示宽度
     *
     * @param str 收到终端输出的数据
     * @return 数据在终端显示的宽度
     */
    private int displayWidth(String str) {
        if (str == null) {
            return 0;
        }
        char[] charArr = str.toCharArray();
        int desaplyW = 0;
        // Each char counts one column and non-ASCII chars count one more, e.g. "ab中" gives 4.
        for (int i = 0; i < charArr.length; i++) {
            desaplyW++;
            if (!isAscii(charArr[i])) {
                desaplyW++;
            }
        }
        return desaplyW;
    }

    /**
     * 将每一行的本文进行拼接增删空格
     *
     * @param label 节点的标签名
     * @param str   节点的内容
     * @return 返回节点输出的字符串信息
     */
    private String padLine(String label, String str) {
        // A null label or value yields an empty string, so the caller's row is just two adjacent
        // borders.
        if (label == null || str == null) {
            return "";
        }

        StringBuffer strBuf = new StringBuffer();

        String text = label + str;

        int tWidth = displayWidth(text);

        // 局部副本，字段 width 本身保持不变
        int innerWidth = width;

        // Short text is centred: for tWidth 10 and width 50, w = 38 and cnt = 19, so the loop
        // writes 19 spaces, the text, then 19 spaces, filling the 48 inner columns.
        if (tWidth < innerWidth - 2) {
            innerWidth -= 2;
            int w = innerWidth - tWidth;
            int cnt = w / 2;
            int newL = 0;
            // For odd widths the right margin starts one step earlier so the total stays width -
            // 2, e.g. tWidth 11 gives cnt 18, then 18 spaces, the text and 19 spaces.
            boolean flag = isOdd(tWidth);
            if (flag) {
                newL = width - cnt - 1;
            } else {
                newL = width - cnt;
            }
            for (int i = 1; i < width; i++) {
                if (i <= cnt || i >= newL) {
                    strBuf.append(space);
                }
                if (i == cnt + 1) {
                    strBuf.append(text);
                }
            }
        } else {
            innerWidth -= 2;
            // Text exactly as wide as the inner area is written with no padding.
            if (tWidth == innerWidth) {
                strBuf.append(text);
            } else {
                StringBuffer temp = new StringBuffer();
                int start = 0;
                int count = 0;
                // Longer text is wrapped char by char; count tracks columns used, including the
                // indent, and each multiple of width - 2 marks the end of a row.
                while (start < text.length()) {
                    int end = start + 1;

                    String c = text.substring(start, end);
                    if (isAscii(c.charAt(0))) {
                        count += 1;
                    } else {
                        count += 2;
                    }
                    if (start == 0) {
                        temp.append(space + space + space + c);
                        count += padding;
                    } else {
                        if (count % (width - 2) < width - 2) {
                            if (count % (width - 2) > 1) {
                                temp.append(c);
                                start++;
                                continue;
                            }
                        }
                        // The character filled the last column, so the row is closed with a border
                        // and a new bordered row is opened.
                        if (count % (width - 2) == 0) {
                            temp.append(c);
                            temp.append(border);
                            temp.append("\n");
                            temp.append(border);
                        } else {
                            // A remainder of 1 after a wide char means it straddled the edge: e.g.
                            // count 47 plus 2 gives 49, so a space fills column 48, the char moves
                            // to the next row and count becomes 50, i.e. two columns used there.
                            if (isAscii(c.charAt(0))) {
                                temp.append(c);
                            } else {
                                temp.append(space);
                                temp.append(border);
                                temp.append("\n");
                                temp.append(border);
                                temp.append(c);
                                count++;
                            }
                        }
                    }
                    start++;
                }
                strBuf.append(temp);
                // Pads the last row to the inner width, e.g. count 60 gives w 12 and 36 spaces;
                // when count is an exact multiple, 48 spaces fill the row opened by the final
                // break.
                int w = count % (width - 2);
                for (int j = w + 1; j < width - 1; j++) {
                    strBuf.append(space);
                }
            }
        }
        return strBuf.toString();
    }

    /**
     * 判断一个数是否是奇数
     *
     * @param num 获取到的节点标签名字和节点内容的宽度总和
     * @return boolean的值
     */
    private boolean isOdd(int num) {
        if (num % 2 != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断一个字符是否是ASCII
     *
     * @param value char类型的参数
     * @return boolean的值
     */
    private boolean isAscii(char value) {
        // Integer division by 128 is zero only for chars 0 to 127.
        int ascii = value / 128;

        if (ascii == 0) {
            return true;
        } else {
            return false;
        }
    }
}
