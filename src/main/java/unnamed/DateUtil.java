/*
 * Static helpers for files on external storage and for identifiers. The paths are fixed from the
 * external storage directory when the class loads. NetworkUtils2 uses the md5 and formatMac pair
 * to build a fallback MAC, and CrashLog appends its file output through writeLog.
 */
package unnamed;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String appDir = externalStorageDir + "/funP2P";
    public static final String appDirPath = appDir;
    public static final String iniFilePath = externalStorageDir + "/SYSTEM_FUNSHION.ini";
    public static final String logFilePath = appDir + "/fslog.txt";

    public static final File logFile = new File(logFilePath);

    /**
     * md5算法
     */
    public static  String md5(String input) {
        // Hashes the UTF-8 bytes and writes the 16-byte digest as 32 hex characters. It returns
        // characters 8 through 23 in upper case, which is 16 digits, or null if MD5 or UTF-8 is
        // unavailable.
        String md5Str = null;
        try {
            MessageDigest calculator = MessageDigest.getInstance("MD5");
            calculator.reset();
            calculator.update(input.getBytes("UTF-8"));
            byte digest[] = calculator.digest();

            StringBuffer result = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {

                /*
                 * 易错陷阱:byte与0xff进行与运算，是为了获取最低的8位有效值。
                 * 因为int类型是4个字节，一个字节是8位，所有，需要将高24位清零。 而byte类型是1个字节，不存在清零问题。
                 */

                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    // A byte such as 0x0A prints as "a", so the added zero keeps every byte two
                    // characters wide and the substring offsets lined up.
                    result.append("0").append(Integer.toHexString(0xFF & digest[i]));
                } else {
                    result.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
            md5Str = result.substring(8, 24).toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            CrashLog.error("FileUtil", e.toString());
        } catch (UnsupportedEncodingException e) {
            CrashLog.error("FileUtil", e.toString());
        }

        return md5Str;
    }
    /**
     * 返回sd卡是否可用
     */
    public static boolean isSdCardMounted() {
        boolean sdCardExist = false;
        try {
            sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sdCardExist;
    }

    /**
     * Appends the text as it is, with no newline, to fslog.txt. Empty text or unmounted storage is
     * skipped, and I/O failures are dropped silently. The method is synchronized on the class, so
     * writers in this process can't interleave their seek and write.
     */
    synchronized public static void writeLog(String text) {
        if (!TextUtils.isEmpty(text)) {
            // check sd card valid.
            if (!isSdCardMounted()) {
                return;
            }

            try {

                if (!logFile.exists()) {
                    logFile.createNewFile();
                }

                RandomAccessFile randomFile = new RandomAccessFile(logFile, "rw");
                // Seeking to the current length turns every write into an append.
                randomFile.seek(randomFile.length());// 文件长度，字节数
                randomFile.writeBytes(text);
                randomFile.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 将字符串按前缀和“:”间隔格式化为mac地址形式
     */
    public static String formatMac(String input, int byteCount, String spliteFlag) {
        // Writes spliteFlag and a colon, then copies characters until byteCount UTF-8 bytes are
        // used, with a colon after every even count except the last. For example,
        // "ABCDEF0123456789" with byteCount 10 and flag "AF" gives "AF:AB:CD:EF:01:23". A null
        // input gives "".
        String output = "";
        try {
            if (input == null) {
                return "";
            } else {
                char tempChars[] = input.toCharArray();
                StringBuilder sb = new StringBuilder();
                int currentCount = 0;

                sb.append(spliteFlag).append(":");
                for (int i = 0; i < tempChars.length; i++) {
                    if (byteCount <= currentCount)
                        break;

                    currentCount += String.valueOf(tempChars[i]).getBytes("UTF-8").length;

                    sb.append(tempChars[i]);
                    if (currentCount % 2 == 0 && currentCount != byteCount)
                        sb.append(":");
                }
                output = sb.toString();
                if (!TextUtils.isEmpty(output))
                    output = output.trim().toUpperCase(Locale.US);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return output;
    }
    /**
     * Current local time as fourteen digits, from year to seconds.
     */
    public static String getTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Calendar instance = Calendar.getInstance(Locale.getDefault());
        Date nowDate = instance.getTime();
        return sdf.format(nowDate);
    }
}
