/*
 * Reports device RAM and storage sizes, mostly in gigabytes (bytes divided by 1024 three times),
 * for picking memory modes. LargerMemoryMode and smallMemoryMode share the static memsize cache.
 * -1 means not yet measured, and whichever of them is called first fills it from getMemeorySize.
 * getMemeorySize uses ActivityManager on API 16 and above, and otherwise parses /proc/meminfo
 * through getTotalRAM. Storage sizes come from StatFs on the external storage and data
 * directories, and failures become 0.
 */
package com.calbetra.m3u8Proxy.PUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.calbetra.ottsdkwrapper.PLg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HardwardInfoUtil {

    public static final String TAG = HardwardInfoUtil.class.getSimpleName();
    /**
     * Total RAM in GB, measured once and then reused; -1 marks it as not yet measured.
     */
    public static float memsize = -1;
    public static boolean isLowMemory = false;
    public static float lowMemLimit;

    /**
     * True when total RAM is at least 1.4 GB; for example, 2.0 gives true and 1.0 gives false.
     */
    public static boolean LargerMemoryMode(Context context) {
        if (memsize == -1) {
            memsize = getMemeorySize(context);
            if (ShuttleLog.isPrintD()) {
                PLg.i("memory", "LargerMemoryMode size = " + memsize);
            }
        }
        if (memsize >= (float) 1.4) {
            return true;
        }
        return false;
    }

    /**
     * True only when the external storage state is MEDIA_MOUNTED; a read-only mount or any thrown
     * error gives false.
     */
    public static boolean externalMemoryAvailable() {
        boolean ext = false;
        try {
            ext = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ext;
    }

    /**
     * Free external storage in GB, or 0 when it is not mounted.
     */
    public static float freeUsedSize() {
        if (externalMemoryAvailable()) {
            return getAvailaleExternalStorageSize();
        }
        return 0;
    }

    /**
     * Total capacity of external storage in GB, block count times block size; returns 0 on any
     * exception or error.
     */
    public static float getAllExternalStorageSize() {
        try {
            File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
            StatFs stat = new StatFs(path.getPath());
            // The product is taken in long before the float conversion; for example, 2,097,152
            // blocks of 4096 bytes is 8,589,934,592 bytes, giving 8.0.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getBlockCount();
            return ((float) (availableBlocks * blockSize) / 1024f / 1024f / 1024f);
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getAllExternalStorageSize Exception", e);
            }
        } catch (Error e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getAllExternalStorageSize Error", e);
            }
        }
        return 0;
    }

    /**
     * Free space on the data partition in GB, counting only blocks available to the app.
     */
    public static float getAvailableInternalMemorySize() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();

            return (float) availableBlocks * blockSize / 1024f / 1024f / 1024f;
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getAvailableInternalMemorySize Exception", e);
            }
        } catch (Error e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getAvailableInternalMemorySize Error", e);
            }
        }
        return 0;
    }

    /**
     * Same calculation as getAllExternalStorageSize, but only blocks available to the app are
     * counted.
     */
    public static float getAvailaleExternalStorageSize() {
        try {
            File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();

            return ((float) (availableBlocks * blockSize) / 1024f / 1024f / 1024f); // 同样因为知道有多少个block,因此SDCard可用空间=availableBlocks * blockSize
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getAvailaleExternalStorageSize Exception", e);
            }
        } catch (Error e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getAvailaleExternalStorageSize Error", e);
            }
        }
        return 0;
    }

    /**
     * Total RAM in GB. On API 16 and above it uses MemoryInfo.totalMem in bytes, so 2147483648
     * gives 2.0; older releases fall back to getTotalRAM. context is used only on the first path.
     */
    public static float getMemeorySize(Context context) {
        float totalMemorySize = 0;

        if (android.os.Build.VERSION.SDK_INT >= 16) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);

            totalMemorySize = (float) (memInfo.totalMem) / 1024f / 1024f / 1024f;
        } else {
            totalMemorySize = getTotalRAM();
        }
        return totalMemorySize;
    }

    /**
     * Total size of the data partition in GB; the local availableBlocks holds the full block count
     * here.
     */
    public static float getTotalInternalMemorySize() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getBlockCount();

            return ((float) (availableBlocks * blockSize) / 1024f / 1024f / 1024f);
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getTotalInternalMemorySize Exception", e);
            }
        } catch (Error e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getTotalInternalMemorySize Error", e);
            }
        }
        return 0;
    }

    /**
     * Returns MemTotal from /proc/meminfo in kB, not GB. Each line is lowercased and the text
     * between ':' and "kb" is parsed, so "memtotal: 2048000 kb" gives 2048000.0. Returns 0 when no
     * such line exists or parsing fails.
     */
    public static double getTotalMemoryFromFile() {
        FileReader fstream = null;
        BufferedReader reader = null;
        double initial_memory = 0;
        try {
            fstream = new FileReader("/proc/meminfo");
            reader = new BufferedReader(fstream, 8192);
            String load = reader.readLine();
            while (load != null) {
                load = load.trim();
                load = load.toLowerCase();
                if (load.contains("memtotal")) {
                    String value = load.substring(load.indexOf(":") + 1, load.indexOf("kb")).trim();
                    initial_memory = Double.valueOf(value);
                    break;
                }
                load = reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            if (fstream != null) {
                try {
                    fstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return initial_memory;
    }

    /**
     * Reads only the first line of /proc/meminfo, which on Linux is the MemTotal entry in kB, and
     * divides its number by 1024 * 1024 to get GB; "MemTotal: 2048000 kB" gives about 1.95. An
     * empty file or a line without digits makes parsing throw, and 0 is returned.
     */
    public static float getTotalRAM() {
        DecimalFormat df = new DecimalFormat("#.##");
        float ram = 0.0F;
        RandomAccessFile reader = null;
        String load = null;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();
            // Get the Number value from the string
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String value = "";
            // find runs until no match is left, so value ends up as the last group of digits on
            // the line.
            while (m.find()) {
                value = m.group(1);
            }
            ram = (float) (Double.parseDouble(value) / (1024 * 1024));
        } catch (Throwable e) {
            ram = 0;
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                }
            }
        }
        return ram;
    }

    /**
     * True when total RAM is at most 0.70 GB, using the same memsize cache as LargerMemoryMode. A
     * measurement of 0, which getTotalRAM returns on failure, counts as small memory and stays
     * cached.
     */
    public static boolean smallMemoryMode(Context context) {
        if (memsize == -1) {
            memsize = getMemeorySize(context);

            if (ShuttleLog.isPrintD()) {
                PLg.i("memory", "smallMemoryMode size = " + memsize);
            }
        }

        if (memsize <= (float) 0.70) {
            return true;
        }
        return false;
    }
}
