/*
 * Static, stateless helpers for the player, most of them for SSA/ASS-style subtitles.
 * parseSubtitleFormat reads a header from a Parcel into a Config holding screen metrics, design
 * resolution, the field count of the events Format line and the column indices of known fields.
 * filterSubtitleText and parseSubtitleRect then use that Config to cut text and screen rectangles
 * out of single event lines. The other methods stand alone: reading a DTS description file,
 * getting and setting Android system properties through reflection, copying an asset, checking
 * connectivity and printing an int as dotted IPv4.
 */
package app.util4;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.youku.aliplayercore.utils.ApcConstants;

import j.x.c.f.info.DtsInformation;
import j.x.c.f.info.ScreenDefaultProperty;
import j.x.c.f.info.SubtitleData.Config;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlayerUtils {
    public static final String TAG = "Ap_Core_" + PlayerUtils.class.getSimpleName();

    /**
     * A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; hh is
     * the 12-hour clock with no AM/PM marker, so 1 am and 1 pm both print as 01.
     */
    public static String formatNow() {
        final SimpleDateFormat f =
                new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss:SSS", Locale.getDefault());
        return f.format(new Date());
    }

    /**
     * Copies the "pb.xml" asset into a private app file.
     * @param context
     * @param filename name of the private file to write
     */
    public static boolean copyAssetToFile(Context context, String filename) {
        InputStream assetInput = null;

        try {
            // If the asset cannot be opened the stream stays null, nothing is written and the
            // method returns false.
            assetInput = context.getResources().getAssets().open("pb.xml");
        } catch (Exception e) {
            AppLog.debug(TAG, "Read bp.xml fail form assets folder!!!");
        }

        if (assetInput != null) {
            FileOutputStream fileOutput = null;
            BufferedOutputStream bfos = null;
            try {
                // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file of that name.
                fileOutput = context.openFileOutput(filename, 0);
                bfos = new BufferedOutputStream(fileOutput);
                byte[] buffer = new byte[1024];
                int length = -1;

                // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
                // asset.
                while ((length = assetInput.read(buffer)) != -1) {
                    bfos.write(buffer, 0, length);
                }

                // The finally block runs before true is returned, closing the asset and then the
                // buffered stream, whose close flushes the last buffered bytes; exceptions from
                // closing are ignored and do not change the result.
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (assetInput != null) {
                        assetInput.close();
                    }

                    if (bfos != null) {
                        bfos.close();
                    }
                } catch (Exception e) {
                }
            }
        }

        return false;
    }

    // replace "\\N" with '\n' and remove "\\h"
    public static String normalizeSubtitleText(String text) {
        // Null and empty input come back unchanged; otherwise a line such as Hi\Nthere\h! becomes
        // "Hi", a newline and "there!".
        if ((text == null) || ("".equals(text))) {
            return text;
        }

        text = text.replace("\\N", "\n");
        text = text.replace("\\h", "");
        return text;
    }

    /**
     * Reads a system property via reflection; returns null on failure.
     *
     * @param name property key
     */
    public static String getSystemProperty(String name) {
        String value = null;

        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class[] {
                String.class
            });
            // Unlike DebugTrace.getSystemProperty, this loads the class with Class.forName and
            // reports failure as null rather than an empty string.
            value = (String) get.invoke(SystemProperties, name);
        } catch (Exception e) {
            AppLog.debug(TAG, "Get system property fail :" + e.getMessage());
        }

        return value;
    }

    /**
     * Returns null only for a null path, a missing file or a file that cannot be opened; otherwise
     * it returns a DtsInformation holding whatever fields were found, possibly none.
     */
    public static DtsInformation parseDtsFile(String dtsFile) {
        if (dtsFile == null) {
            AppLog.debug(TAG, "Input parameter is null ,can'nt get DTS information");
            return null;
        }

        File file = new File(dtsFile);

        if (!file.exists()) {
            AppLog.debug(TAG, "DTS information file disexists~");
            return null;
        }

        // Counts keyword hits, not errors; three hits end the scan, and a keyword repeated on
        // several lines counts each time, so three hits need not cover all three keywords.
        int errorCode = 0;
        DtsInformation dtsInfo = new DtsInformation();
        InputStream is = null;

        try {
            is = new FileInputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        InputStreamReader reader = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(reader);
        try {
            for (String str = bufferedReader.readLine(); str != null;
                str = bufferedReader.readLine()) {
                if (null == str) {
                    break;
                }

                // stream type
                if (str.contains("StreamType")) {
                    // Only the single character right after the keyword is taken as the value:
                    // "StreamType2" yields 2, while "StreamType: 2" yields ":" and the parse
                    // throws. The outer catch logs that and ends the scan, keeping the fields
                    // already set.
                    int index = str.indexOf("StreamType");
                    String streamtype = str.substring(index + "StreamType".length(),
                            index + "StreamType".length() + 1);
                    AppLog.info(TAG, "DTS audio Streamtype :" + streamtype);
                    dtsInfo.setStreamType(Integer.valueOf(streamtype).intValue());
                    errorCode++;
                }

                // total audio presentation count
                if (str.contains("ApreCnt")) {
                    int index = str.indexOf("ApreCnt");
                    String totalApre = str.substring(index + "ApreCnt".length(),
                            index + "ApreCnt".length() + 1);
                    AppLog.info(TAG, "DTS audio presention count :" + totalApre);
                    dtsInfo.setTotalApre(Integer.valueOf(totalApre).intValue());
                    errorCode++;
                }

                // The three checks are independent, so one line carrying several keywords sets
                // each of them and adds that many hits.
                if (str.contains("HPSHint")) {
                    int index = str.indexOf("HPSHint");
                    String hpsHint = str.substring(index + "HPSHint".length(),
                            index + "HPSHint".length() + 1);
                    AppLog.info(TAG, "DTS audio HPSHint :" + hpsHint);
                    dtsInfo.setHpsHint(Integer.valueOf(hpsHint).intValue());
                    errorCode++;
                }

                // find all three keyword then break
                if (errorCode == 3) {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            AppLog.debug(TAG, "Parse dts file fail!" + e.getMessage());
        } finally {
            try {
                // is cannot be null here, because the method already returned if opening the file
                // failed.
                is.close();
            } catch (Exception e) {
            }
        }

        return dtsInfo;
    }

    /**
     * Removes the "{...}" override blocks from a subtitle text and returns the remaining text.
     */
    public static String stripOverrideTags(String subtitle) {
        // Null or empty input returns null rather than an empty string.
        if (TextUtils.isEmpty(subtitle)) {
            AppLog.verbose(TAG, "removeExcessContent,input parameter subtitle ==null");
            return null;
        }

        int endIndex = 0;
        String dialog = subtitle;
        StringBuilder sbText = new StringBuilder();

        // Each pass either copies text up to the next "{" or skips from a leading "{" past its
        // first "}", so "{\b1}Hi {\i1}there" becomes "Hi there". A "{" with no later "}" is copied
        // with the rest, so "a{b" stays "a{b", and a lone "}" outside a block is kept.
        while (true) {
            if (dialog.startsWith("{") || (dialog.indexOf("{") != -1)) {
                if (dialog.startsWith("{")) {
                    endIndex = dialog.indexOf("}");
                    if (endIndex == -1) {
                        sbText.append(dialog);
                        break;
                    }
                    dialog = dialog.substring(endIndex + 1, dialog.length());
                } else {
                    endIndex = dialog.indexOf("{");
                    sbText.append(dialog.substring(0, endIndex));
                    dialog = dialog.substring(endIndex, dialog.length());
                }
            } else {
                sbText.append(dialog);
                break;
            }
        }

        subtitle = sbText.toString();
        return subtitle;
    }

    /**
     * delete folder and file under split subtitle folder
     */
    public static boolean deleteDataDir(Context context, String dirName) {
        // Returns false for a null context or name; otherwise the result comes from
        // ProxyUtils.deleteFile.
        if ((context == null) || (dirName == null)) {
            AppLog.debug(TAG, "deleteDataDirFile,input parameter == null");
            return false;
        }

        // Mode 0 is Context.MODE_PRIVATE, and getDir creates the directory if it does not exist
        // yet, so a missing directory is created and then handed to the delete.
        File file = context.getDir(dirName, 0x0000);

        if (file != null) {
            AppLog.verbose(TAG, "The " + dirName + " dir is:" + file.getAbsolutePath());
        } else {
            AppLog.debug(TAG, "Not find the " + dirName);
            return false;
        }

        return ProxyUtils.deleteFile(file);
    }

    /**
     * Reads an integer system property via reflection; returns 0 on failure.
     */
    public static int getSystemPropertyInt(String key) {
        int value = 0;

        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt",
                new Class[] {
                    String.class, int.class
                });
            // The default 0 passed to getInt is also the failure result, so an unset property, an
            // unparsable one and a reflection failure all read as 0.
            value = (Integer) get.invoke(SystemProperties, key, 0);
        } catch (Exception e) {
            AppLog.debug(TAG, "Get system property fail :" + e.getMessage());
        }

        return value;
    }

    public static void setSystemProperty(String key, String value) {
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("set",
                new Class[] {
                    String.class, String.class
                });
            // Failures are only logged, so the caller cannot tell whether the property was set.
            get.invoke(SystemProperties, key, value);
        } catch (Exception e) {
            AppLog.debug(TAG, "Set system property fail :" + e.getMessage());
        }
    }


    /**
     * Splits one event line on commas and, when it has at least style fields, reads the four
     * fields whose column indices sit in margins. The values at margins[0] and margins[1] go
     * unscaled into left and top, while those at margins[2] and margins[3] are multiplied by the
     * screen density into right and bottom. With margins {5,6,7,8}, those fields reading 10, 20,
     * 30, 40 and density 2.0, the rect is left 10, top 20, right 60, bottom 80.
     */
    public static Rect parseSubtitleRect(String subtitle, Config mSubtitleConfig) {
        // A null line returns null, but mSubtitleConfig must be non-null, since it is dereferenced
        // at the length check outside any try.
        if (subtitle == null) {
            AppLog.debug(TAG, "Input parameter subtitle == null");
            return null;
        }

        Rect mRect = new Rect();
        String[] splitStr = null;

        try {
            splitStr = subtitle.split(",");
        } catch (Exception e) {
            AppLog.debug(TAG, "filterSubtitleRect,parse x y exception :" + e.getMessage());
            return mRect;
        }

        if ((splitStr != null) && ((splitStr.length >= mSubtitleConfig.style))) {
            int marginL = 0;
            int marginR = 0;
            int marginT = 0;
            int marginB = 0;

            // An index outside the split array or a non-numeric field is caught here and yields
            // the still all-zero Rect, never null.
            try {
                marginL = Integer.parseInt(splitStr[mSubtitleConfig.margins[0]]);
                marginR = Integer.parseInt(splitStr[mSubtitleConfig.margins[1]]);
                marginT = Integer.parseInt(splitStr[mSubtitleConfig.margins[2]]);
                marginB = Integer.parseInt(splitStr[mSubtitleConfig.margins[3]]);
            } catch (Exception e) {
                AppLog.debug(TAG, "filterSubtitleRect,parse x y exception :" + e.getMessage());
                return mRect;
            }

            float designMatchScale = (mSubtitleConfig.screen.displayDensity);

            mRect.left = marginL;
            mRect.top = marginR;
            mRect.right = (int) (marginT * designMatchScale);
            mRect.bottom = (int) (marginB * designMatchScale);

            AppLog.info(TAG, "filterSubtitleRect: rect:" + mRect);
        } else if (splitStr == null) {
            AppLog.debug(TAG, "filterSubtitleRect: splitStr== null");
        } else {
            AppLog.debug(TAG, "filterSubtitleRect: splitStr.length != format.eventCount)" +
                " length:" + splitStr.length + " ,count:" + mSubtitleConfig.style);
        }

        return mRect;
    }

    // keeps the path elements from the seventh one on
    public static String stripPathPrefix(String path) {
        // An absolute path starts with an empty element, so "/a/b/c/d/e/f/g.ts" splits into 8
        // elements and gives "f/g.ts". A path of fewer than 7 elements gives an empty string, and
        // because split drops trailing empty elements a trailing "/" is not kept.
        String[] pathElems = path.split("/");
        int index = 0;

        StringBuilder sb = new StringBuilder();

        for (String childPath : pathElems) {
            if (index < 6) {
            } else if (index < pathElems.length) {
                // The last element gets no trailing "/", so kept elements are joined with single
                // slashes.
                if (index < (pathElems.length - 1)) {
                    sb.append(childPath + "/");
                } else {
                    sb.append(childPath);
                }
            }

            index++;
        }

        return sb.toString();
    }

    /**
     * Extracts the text of a subtitle event line, fills the rect from a "{\pos(x,y)}" tag
     * if present and removes the override blocks.
     */
    public static byte[] filterSubtitleText(String subtitle, Config format, Rect mRect) {
        if (subtitle == null) {
            AppLog.debug(TAG, "filterSubtitleText,Input parameter subtitle == null");
            return null;
        }

        AppLog.info(TAG, "filterSubtitleText,full subtitle text:" + subtitle);

        String[] splitStr = null;
        StringBuilder sb = new StringBuilder();

        try {
            // Normalizing before the split turns \N into real newlines, so they stay inside the
            // text field.
            subtitle = normalizeSubtitleText(subtitle);
            splitStr = subtitle.split(",");
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.debug(TAG, "filterSubtitleText,Split subtitle text exception :" + e.getMessage());
        }

        try {
            // The text field comes last and may itself contain commas, so fields from index
            // style-1 onward are rejoined with commas. With style 10, "Dialogue:
            // 0,0:00:01.00,0:00:03.00,Default,,0,0,0,,Hello, world" splits into 11 fields and
            // fields 9 and 10 rejoin into "Hello, world".
            if ((splitStr != null) && (splitStr.length >= format.style)) {
                if (splitStr != null) {
                    // join the fields from the last format field on
                    int i = format.style - 1;

                    for (; i < splitStr.length - 1; i++) {
                        sb.append(splitStr[i]);
                        sb.append(",");
                    }

                    sb.append(splitStr[i]);
                    subtitle = sb.toString();
                    sb.delete(0, sb.length());
                }
            } else {
                // otherwise use the text after the last comma
                int startPos = subtitle.lastIndexOf(",");
                AppLog.info(TAG, "filterSubtitleText,Test start position is:" + startPos);

                // A line with no comma is returned whole as bytes, skipping the position and tag
                // handling below.
                if (startPos == -1) {
                    AppLog.info(TAG, "filterSubtitleText,subtitle do'nt contain ,");
                    return subtitle.getBytes();
                }

                subtitle = subtitle.substring(startPos + 1, subtitle.length());
            }
        } catch (Exception e) {
            AppLog.debug(TAG, "Parse subtitle text exception e:" + e.getMessage());
            e.printStackTrace();
        }

        AppLog.info(TAG, "filterSubtitleText,Subtitle text:" + subtitle);

        if (subtitle != null) {
            // Text without any "}" is returned as it is; otherwise a \pos tag, if present, fills
            // the rect, and then all {...} blocks are removed.
            if (subtitle.lastIndexOf("}") == -1) {
                AppLog.info(TAG, "filterSubtitleText,subtitle do'nt contain {}");
            } else {
                if (subtitle.contains("{\\pos(")) {
                    try {
                        AppLog.info(TAG,
                            "filterSubtitleText,the subtitle contains position information");

                        // intercept "{\pos(440, 639) }"
                        String posStr = subtitle.substring(subtitle.indexOf("{\\pos("),
                            subtitle.length());

                        // get 440,639
                        String pos = posStr.substring(6, posStr.indexOf(")"));
                        // pos is the text between "{\pos(" and the first ")" after it; a missing
                        // ")" or fewer than two comma parts throws, and the catch leaves the rect
                        // untouched.
                        String[] strp = pos.split(",");

                        // change to int
                        strp[0] = strp[0].trim();

                        int leftStart = Integer.parseInt(strp[0]);

                        strp[1] = strp[1].trim();

                        int topY = Integer.parseInt(strp[1]);

                        // Coordinates are scaled from the script's design resolution to a 1280x720
                        // reference and then by density: with designWidth 640, density 1.5 and x
                        // 100, leftStart becomes 100 × 2 × 1.5 = 300. A design size of 0 gives an
                        // infinite float scale, which the int cast turns into Integer.MAX_VALUE
                        // for positive coordinates.
                        float xScale = 1280.0F / format.designWidth;
                        float yScale = 720.0F / format.designHeight;

                        leftStart = (int) (leftStart * xScale * format.screen.displayDensity);
                        topY = (int) (topY * yScale * format.screen.displayDensity);

                        int rightEnd = 0;

                        // The rect records a side rather than a box. When x falls in the left
                        // half, left is 1 and right is the distance from the left edge; otherwise
                        // left is 0 and right is the distance to the right edge. top is always 1
                        // and bottom is the scaled y. With displayWidth 1920, x 300 gives left 1,
                        // right 300, and x 1200 gives left 0, right 720.
                        if (leftStart < (format.screen.displayWidth / 2)) {
                            rightEnd = leftStart;
                            leftStart = 1;
                        } else {
                            rightEnd = (format.screen.displayWidth - leftStart);
                            leftStart = 0;
                        }

                        mRect.left = leftStart;
                        mRect.top = 1;
                        mRect.right = rightEnd;
                        mRect.bottom = topY;
                        AppLog.info(TAG, "filterSubtitleText: rect:" + mRect);
                    } catch (Exception e) {
                        AppLog.debug(TAG, "filterSubtitleText,split string exception :" +
                            e.getMessage());
                    }
                }

                // strip the override blocks to get the plain text
                try {
                    // Blocks are stripped whether or not a \pos tag was found or parsed
                    // successfully.
                    subtitle = stripOverrideTags(subtitle);
                    AppLog.info(TAG, "filterSubtitleText,after filter subtitle content:" + subtitle);
                } catch (Exception e) {
                    AppLog.debug(TAG, "filterSubtitleText,Split subtitle text exception :" +
                        e.getMessage());
                }
            }
        }

        // getBytes encodes with the platform default charset.
        return subtitle.getBytes();
    }

    /**
     * This function used for parsing the x y value PlayResX: 1280 || PlayResY: 720
     * @param lineData input string data
     * @param sign the sign will be search
     * @return integer value
     */
    public static final int parseDefaultXY(String lineData, String sign) {
        // Returns 0 for null input, for a line without the key and for a value that does not
        // parse.
        int value = 0;

        if ((lineData == null) || (sign == null)) {
            AppLog.debug(TAG, "parseDefaultXY,input parameter ==null");

            return 0;
        }

        if (lineData.indexOf(sign) != -1) {
            // The number is read from offset sign.length(), so the key must begin the line:
            // "PlayResX: 1280" gives 1280, while "  PlayResX: 1280" parses "X: 1280", fails and
            // leaves 0.
            String response = lineData.substring(sign.length(), lineData.length()).trim();

            try {
                value = Integer.parseInt(response);
                AppLog.info(TAG, "parseDefaultXY ,subtitle default x y:" + value);
            } catch (Exception e) {
                AppLog.debug(TAG, "parseSubtitleFormat ,parseInt exception :" + e.getMessage());
            }
        }

        return value;
    }

    /**
     * Never returns null: a null parcel or context gives a Config with only its defaults, and
     * later parse failures are caught, keeping the fields set so far. Otherwise screen comes from
     * the application's display metrics, and a non-empty header also becomes fontName.
     */
    public static Config parseSubtitleFormat(Parcel parcel, Context context) {
        Config format = new Config();

        if ((parcel == null) || context == null) {
            AppLog.debug(TAG, "parseSubtitleFormat,input parameter parcel == null");
            return format;
        }

        ScreenDefaultProperty mConfig = new ScreenDefaultProperty();

        DisplayMetrics metrics = new DisplayMetrics();
        metrics = context.getApplicationContext().getResources().getDisplayMetrics();

        mConfig.displayWidth = metrics.widthPixels;
        mConfig.displayHeight = metrics.heightPixels;
        mConfig.displayDensity = metrics.density;
        mConfig.displayDensityDpi = metrics.densityDpi;

        AppLog.verbose(TAG, "parseSubtitleFormat,screen displayer property:" +
            mConfig.toString());

        format.screen = mConfig;

        int subtitleFlag = 0;
        int dataSet = 0;
        long pts = 0, size = 0;
        byte[] dataArray;

        // Reset Parcel data position pointer to head
        parcel.setDataPosition(0);

        // These reads must follow the writer's order of int, int, long, long, so that
        // createByteArray starts at the header bytes.
        subtitleFlag = parcel.readInt();
        dataSet = parcel.readInt();
        pts = parcel.readLong();
        size = parcel.readLong();

        dataArray = parcel.createByteArray();

        if ((dataArray != null) && (dataArray.length > 0)) {
            String subtitle = new String(dataArray);
            // The bytes are copied and decoded again, so fontName holds the same full header text
            // as subtitle.
            byte[] formatDst = new byte[dataArray.length];

            System.arraycopy(dataArray, 0, formatDst, 0, dataArray.length);

            String name = new String(formatDst);

            format.fontName = name;

            String str = null;

            try {
                // The design size and the Format line are only looked for when the header mentions
                // PlayResX or PlayResY. Otherwise str stays null, and both the substring and the
                // split below throw and are caught, so margins and style keep their defaults.
                if (subtitle.contains("PlayResX:") || subtitle.contains("PlayResY:")) {
                    InputStream is = null;

                    try {
                        is = new ByteArrayInputStream(subtitle.getBytes());

                        InputStreamReader inputReader = new InputStreamReader(is);
                        BufferedReader bufReader = new BufferedReader(inputReader);
                        String line = null;
                        int i = 0;

                        line = bufReader.readLine();

                        // Hits are counted per matching line and the scan stops after three,
                        // normally PlayResX, PlayResY and [Events]; a value of 0 or one that does
                        // not parse keeps the default design size.
                        for (; line != null; line = bufReader.readLine()) {
                            if (line.indexOf("PlayResX:") != -1) {
                                int leftX = parseDefaultXY(line, "PlayResX:");

                                if (0 != leftX) {
                                    format.designWidth = leftX;
                                }

                                i++;
                            }

                            if (line.indexOf("PlayResY:") != -1) {
                                int leftY = parseDefaultXY(line, "PlayResY:");

                                if (0 != leftY) {
                                    format.designHeight = leftY;
                                }

                                i++;
                            }

                            if (line.contains("[Events]")) {
                                // The line right after "[Events]" is taken as the Format line;
                                // reading it here means the loop's next readLine moves past it.
                                str = bufReader.readLine();
                                i++;
                            }

                            if (i == 3) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        AppLog.debug(TAG, "parseSubtitleFormat,change is exceptione :" +
                            e.getMessage());
                    }
                }

                // Keeps the text after "Format:", so "Format: Layer, Start, End, Style, Text"
                // becomes "Layer, Start, End, Style, Text".
                str = str.substring(str.indexOf("Format:") + "Format:".length(), str.length());
                str = str.trim();
                AppLog.verbose(TAG, "After parsed subtitle format:" + str);
            } catch (Exception e) {
                AppLog.debug(TAG, "parseSubtitleFormat,substring exception :" + e.getMessage());
            }

            AppLog.verbose(TAG, "parseSubtitleFormat,subtitle header:" + str);

            try {
                String[] strArray = str.split(",");

                if ((strArray != null) && (strArray.length > 0)) {
                    for (int i = 0; i < strArray.length; i++) {
                        if (strArray[i] == null) {
                            continue;
                        }

                        strArray[i] = strArray[i].trim();

                        // Each trimmed field name is compared with the entries of
                        // ApcConstants.SUBTITLE_FORMAT_FIELD, and a match with entry k stores the
                        // field's column in margins[k]: a field at column 5 matching entry 0 sets
                        // margins[0] to 5. Entries never matched keep their previous value.
                        for (int k = 0; k < ApcConstants.SUBTITLE_FORMAT_FIELD.length; k++) {
                            if ((strArray[i] != null) &&
                                strArray[i].equals(ApcConstants.SUBTITLE_FORMAT_FIELD[k])) {
                                format.margins[k] = i;
                                AppLog.info(TAG, "parseSubtitleFormat,subtitle format position index:" +
                                    i);

                                break;
                            }
                        }
                    }
                }

                // style holds the field count, e.g. 5 for "Layer, Start, End, Style, Text", which
                // filterSubtitleText and parseSubtitleRect use as the minimum field count of a
                // line and, minus one, as the text column.
                format.style = strArray.length;
                AppLog.verbose(TAG, "parseSubtitleFormat,subtitle header event count:" +
                    strArray.length);
            } catch (Exception e) {
                AppLog.debug(TAG, "parseSubtitleFormat,split exception :" + e.getMessage());
            }

            return format;
        }

        return format;
    }

    /**
     * Returns true only when there is an active network that reports itself available; a null
     * context or missing ConnectivityManager gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            AppLog.debug(TAG, "isNetworkAvailable, imput parameter context == null");
            return false;
        }

        ConnectivityManager cm
            = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            AppLog.debug(TAG, "isNetworkAvailable,cm == null");
            return false;
        }

        NetworkInfo ni = cm.getActiveNetworkInfo();

        return (ni != null) && ni.isAvailable();
    }

    public static String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append((ipInt >> 24) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append(ipInt & 0xFF);
        return sb.toString();
    }
}
