/*
 * Collects device hardware and load figures for display as plain numbers or text such as "12.5%"
 * and "512M", reading them from StatFs, /proc and /sys files, the getprop command, Build constants
 * and a reflective call into android.os.Process. CPU load is measured as a difference between two
 * readings, so the previous counters live in public static fields shared by every caller, and the
 * first reading only sets a baseline. Chip name, processor, brand, core count and maximum
 * frequency are cached in static fields after the first successful read. Failures are logged or
 * printed and give 0, -1, an empty string or "unknown" instead of an exception.
 */
package device.info;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.lib.service.ServiceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.lang.reflect.Method;
import java.math.BigDecimal;

/**
 * <h1>Gets information of some hardware, software</h1>
 */
public class DeviceUtils {

    public static final String TAG = "DeviceUtils";

    /**
     * Get the device can be used ROM, unit: Mb.
     *
     */
    public static long getAvailableStorage() {
        // All three values start at 0, so if StatFs throws, the product below is 0 and the method
        // returns 0 instead of failing.
        long result = 0;
        long availableBlocks = 0;
        long blockSize = 0;
        try {
            File root = Environment.getDataDirectory();
            StatFs sf = new StatFs(root.getPath());

            // The long-returning StatFs getters exist only from API 18 (JELLY_BEAN_MR2); older
            // releases fall back to the int getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = sf.getBlockSizeLong();
                availableBlocks = sf.getAvailableBlocksLong();
            } else {
                blockSize = sf.getBlockSize();
                availableBlocks = sf.getAvailableBlocks();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bytes are converted to MB by two integer divisions, e.g. 1,000,000 free blocks of 4096
        // bytes give 4,096,000,000 / 1024 / 1024 = 3906.
        result = availableBlocks * blockSize / 1024 / 1024;
        return result;
    }

    /**
     * Baseline shared by getTotalCpuUsage calls: the busy and idle jiffy sums from the previous
     * reading of /proc/stat.
     */
    public static boolean isFirstSample = true;
    public static double prevTotalCpu = 0;
    public static double prevIdleCpu = 0;

    /*
    * Gets the total cpu usage since the previous call; the first call only takes a sample.
    */
    public static String getTotalCpuUsage() {
        double ret = 0;
        // The first call only stores the baseline counters and returns "0.0%", because one reading
        // of cumulative counters gives no rate.
        if (isFirstSample) {
            isFirstSample = false;
            RandomAccessFile reader =null;
            try {
                reader = new RandomAccessFile("/proc/stat", "r");
                // The aggregate "cpu" line has two spaces after its label, so index 1 is empty and
                // the counters begin at index 2; index 5 is used as idle.
                String[] cpuInfos = reader.readLine().split(" ");
                prevIdleCpu = Double.parseDouble(cpuInfos[5]);
                // The busy sum leaves out index 5 (idle) and takes 2, 3, 4, 6, 7 and 8.
                prevTotalCpu = Double.parseDouble(cpuInfos[2])
                        + Double.parseDouble(cpuInfos[3])
                        + Double.parseDouble(cpuInfos[4])
                        + Double.parseDouble(cpuInfos[6])
                        + Double.parseDouble(cpuInfos[8])
                        + Double.parseDouble(cpuInfos[7]);
            } catch (IOException exception) {
                exception.printStackTrace();
            } finally {
                closeQuietly(reader);
            }
        } else {
            RandomAccessFile reader = null;
            try {
                reader = new RandomAccessFile("/proc/stat", "r");
                String[] cpuInfos = reader.readLine().split(" ");
                double idleCpu = Double.parseDouble(cpuInfos[5]);
                double totalCpu = Double.parseDouble( cpuInfos[2])
                        + Double.parseDouble(cpuInfos[3])
                        + Double.parseDouble(cpuInfos[4])
                        + Double.parseDouble(cpuInfos[6])
                        + Double.parseDouble(cpuInfos[8])
                        + Double.parseDouble(cpuInfos[7]);

                // Despite its name this is busy plus idle, the total jiffies, so the difference
                // below is the whole elapsed CPU time.
                double cpuUsage = totalCpu + idleCpu;

                // Skips the division when no jiffies passed since the last reading; ret then stays
                // 0.
                if (0 != cpuUsage - (prevTotalCpu + prevIdleCpu)) {
                    // Busy share of elapsed time, e.g. busy going 1000 to 1100 and idle 3000 to
                    // 3300 gives 100 * 100 / 400 = 25.00.
                    ret = divideScaled((totalCpu - prevTotalCpu) * 100.0, (cpuUsage - (prevTotalCpu + prevIdleCpu)),
                            2);
                    // The result is clamped to 0..100, which also covers counters that went
                    // backwards.
                    if (ret < 0) {
                        ret = 0;
                    }
                    if (ret > 100) {
                        ret = 100;
                    }
                }
                // Every successful reading becomes the baseline for the next call.
                prevTotalCpu = totalCpu;
                prevIdleCpu = idleCpu;
            } catch (IOException exception) {
                exception.printStackTrace();
            } finally {
                closeQuietly(reader);
            }
        }
        return String.valueOf(ret) + '%';
    }

    /**
     * Empty means not yet found, so getDeviceChipName runs getprop again on the next call until a
     * value is stored.
     */
    public static String chipName = "";

    public static String getDeviceChipName() {
        if (TextUtils.isEmpty(chipName)) {
            try {
                java.lang.Process process = Runtime.getRuntime().exec("getprop ");
                InputStream inputStream = process.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Takes the first property line starting with "[ro" whose text contains
                    // "chip"; e.g. "[ro.board.chip]: [abc]" splits on ":" into " [abc]", which is
                    // trimmed and stripped of brackets to "abc".
                    if (line.startsWith("[ro")) {
                        if (line.contains("chip")) {
                            ServiceManager.getLogService().publish("DeviceInfoUtil", line);
                            String[] temp = line.split(":");
                            String chip = temp[1].trim();
                            chip = chip.replace("[", "");
                            chip = chip.replace("]", "");
                            chipName = chip;
                            // Stops at the first match, so with several matching properties only
                            // the earliest line in getprop's output is used.
                            break;
                        }
                    }
                }
                inputStream.close();
                inputStreamReader.close();
                bufferedReader.close();
            } catch (Exception ex) {
                ServiceManager.getLogService().publish("DeviceInfoUtil", "getDeviceChipName error::" + ex);
            }
        }
        return chipName;
    }

    public static String getAvailableMemoryText() {
        return getAvailableMemoryMb() + "M";
    }

    public static int getAvailableMemoryMb() {
        // The array holds MB values in the order total, free, buffers, cached; the available
        // figure adds free, buffers and cached.
        long[] meminfos = readMemInfo();
        long availMem = meminfos[1] + meminfos[2] + meminfos[3];
        return (int) availMem;
    }

    public static long[] readMemInfo() {
        long[] result = new long[4];
        try {
            // readProcLines is reached by reflection and invoked with a null receiver, as a static
            // method of android.os.Process.
            Class<?> procClazz = Class.forName("android.os.Process");
            Method mReadProclines = procClazz.getMethod("readProcLines", String.class, String[].class, long[].class);
            // Field labels are matched with their colon, as they appear at the start of lines in
            // /proc/meminfo.
            String[] mMemInfoFields = new String[]{
                    "MemTotal:",
                    "MemFree:",
                    "Buffers:",
                    "Cached:",
            };
            long[] mMemInfoSizes = new long[mMemInfoFields.length];
            mMemInfoSizes[0] = 30;
            mMemInfoSizes[1] = -30;
            Object[] args = new Object[]{new String("/proc/meminfo"), mMemInfoFields, mMemInfoSizes};
            if (mReadProclines != null) {
                mReadProclines.invoke(null, args);
                for (int i = 0; i < mMemInfoFields.length; i++) {
                    // /proc/meminfo reports kB, so dividing by 1024 gives MB; if reflection or the
                    // call fails, the array stays all zeros.
                    result[i] = mMemInfoSizes[i] / 1024;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
    * Gets the total memory, in Mb.
    */
    @SuppressWarnings({"unused"})
    public static long getTotalMemoryMb() {
        long[] meminfos = readMemInfo();
        // Index 0 holds the MemTotal value, already in MB, or 0 if readMemInfo failed.
        return meminfos[0];
    }

    public static long getTotalStorage() {
        long result = 0;
        long blockCount = 0;
        long blockSize = 0;
        try {
            File root = Environment.getDataDirectory();
            StatFs sf = new StatFs(root.getPath());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = sf.getBlockSizeLong();
                blockCount = sf.getBlockCountLong();
            } else {
                blockSize = sf.getBlockSize();
                blockCount = sf.getBlockCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same conversion as getAvailableStorage, but over the block count of the data partition
        // rather than its free blocks.
        result = blockCount * blockSize / 1024 / 1024;
        return result;
    }

    /**
     * State shared by getProcessCpuUsage calls whatever pid is passed: the process jiffies and
     * whole-system jiffies of the previous call.
     */
    public static double prevProcessTime = 0;
    public static double processTime = 0;
    public static double totalCpuTime = 0;
    public static double prevTotalCpuTime = 0;

    /*
    * Gets the cpu usage of the given process since the previous call.
    */
    public static String getProcessCpuUsage(int pid) {
        // A negative pid returns an empty string and leaves the stored counters unchanged.
        String cpu = "";
        if (pid >= 0) {
            String[] info = getProcessStat(pid);
            if (null != info && null != info[1] && null != info[2]) {
                // utime plus stime of the process; if the stat file could not be read, processTime
                // keeps its value from the previous call.
                processTime = Double.parseDouble(info[1]) + Double.parseDouble(info[2]);
            }
            String[] infos = getCpuStat();
            if (null != infos) {
                totalCpuTime = 0;
                // Sums every counter from index 2 onward, idle included, giving the system's total
                // jiffies since boot.
                for (int i = 2; i < infos.length; i++) {
                    totalCpuTime += Double.parseDouble(infos[i]);
                }
            }

            // On the first call the previous values are 0, so the rate is the process's share of
            // all CPU time since boot.
            double cpuUsage = totalCpuTime - prevTotalCpuTime;
            double cpuRate = 0;
            if (0 != cpuUsage) {
                // E.g. the process gaining 50 jiffies while the system gains 400 gives 50 * 100 /
                // 400 = 12.50, clamped to 0..100 below.
                cpuRate = divideScaled((processTime - prevProcessTime) * 100, cpuUsage, 2);
                if (cpuRate < 0) {
                    cpuRate = 0;
                }
                if (cpuRate > 100) {
                    cpuRate = 100;
                }
            }

            prevProcessTime = processTime;
            prevTotalCpuTime = totalCpuTime;
            cpu = String.valueOf(cpuRate) + '%';
        }
        return cpu;
    }

    /*
    * According to the PID, reads the process stat file. Array of three elements:
    * {PID, UTIME, STIME}
    */
    public static String[] getProcessStat(int pid) {
        String pidInfo = "/proc/" + pid + "/stat";
        // Entries stay null when the file is missing, unreadable or empty; getProcessCpuUsage
        // checks for that before parsing.
        String[] result = new String[3];
        File pidFile = new File(pidInfo);
        if (pidFile.exists() && pidFile.canRead()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(pidFile), 8 * 1024);
                String line = reader.readLine();
                if (null != line) {
                    String[] info = line.split(" ");
                    // Indexes 13 and 14 are the 14th and 15th space-separated fields of
                    // /proc/<pid>/stat, the user and system time in jiffies.
                    result[0] = info[1];
                    result[1] = info[13];
                    result[2] = info[14];
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            } finally {
                closeQuietly(reader);
            }
        }
        return result;
    }

    /*
    * Reads the first line of /proc/stat split by spaces:
    * {cpu, user, nice, system, idle, iowait, irq, softirq, ...}
    */
    public static String[] getCpuStat() {
        // If the file cannot be read, an array of seven nulls is returned, which
        // getProcessCpuUsage would then try to parse.
        String[] result = new String[7];
        File cpuFile = new File("/proc/stat");
        if (cpuFile.exists() && cpuFile.canRead()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(cpuFile), 8 * 1024);
                String line = reader.readLine();
                if (null != line) {
                    result = line.split(" ");
                }
            } catch (FileNotFoundException exception) {
                exception.printStackTrace();
            } catch (IOException exception) {
                exception.printStackTrace();
            } finally {
                closeQuietly(reader);
            }
        }
        return result;
    }

    /*
    * Provide multiple precision division calculation, with the result truncated to the given scale.
    */
    public static double divideScaled(double v1, double v2, int scale) {
        // Going through Double.toString gives BigDecimal the short decimal form of the double, not
        // its full binary expansion.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        double result = 0;
        try {
            // ROUND_DOWN truncates toward zero, e.g. 100 / 3 at scale 2 gives 33.33; a zero
            // divisor throws ArithmeticException, which is caught and yields 0.
            result = b1.divide(b2, scale, BigDecimal.ROUND_DOWN).doubleValue();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    public static String cpuProcessor;

    public static String getCpuProcessor() {
        if (!TextUtils.isEmpty(cpuProcessor)) {
            return cpuProcessor;
        }
        // The getprop chip name takes precedence; /proc/cpuinfo is read only when no chip property
        // was found.
        cpuProcessor = getDeviceChipName();
        if (!TextUtils.isEmpty(cpuProcessor)) {
            return cpuProcessor;
        }

        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                // A limit of 2 keeps any further colons inside the value; only a line whose
                // trimmed key is exactly "Processor" is used.
                String[] values = line.split(":", 2);
                if (!TextUtils.isEmpty(values[0])) {
                    String aKey = values[0].trim();
                    if ("Processor".equals(aKey)) {
                        cpuProcessor = values[1];
                        if (cpuProcessor != null) {
                            cpuProcessor = cpuProcessor.trim();
                        }
                        break;
                    }
                }
            }
        } catch (IOException exception) {
            Log.e(TAG, "getCpuProcessor exception:" + exception.getMessage());
        } finally {
            closeQuietly(bufferedReader);
            closeQuietly(fileReader);

            // Falls back to "unknown", which is non-empty and therefore cached, so later calls
            // return it without reading again.
            if (TextUtils.isEmpty(cpuProcessor)) {
                cpuProcessor = "unknown";
            }

            Log.e(TAG, "getCpuProcessor:" + cpuProcessor);
        }

        return cpuProcessor;
    }

    public static String cpuBrand;

    public static String getCpuBrand() {
        try {
            if (TextUtils.isEmpty(cpuBrand)) {
                // Build.HARDWARE is read once and cached; the field is static and public, so
                // anything already stored there is returned as is.
                cpuBrand = Build.HARDWARE;
            }
        } catch (Exception e) {
            Log.e(TAG, "getCpuBrand exception:" + e.getMessage());
        }
        return cpuBrand;
    }

    /**
     * -1 means not yet read; it stays -1 after a failure or an unmatched format, so the file is
     * read again on the next call.
     */
    public static int cpuCoreCount = -1;

    /*
    * Gets the number of cpu cores.
    */
    public static int getCpuCoreCount() {
        if (cpuCoreCount < 0) {
            FileReader fr = null;
            BufferedReader br = null;
            try {
                fr = new FileReader("/sys/devices/system/cpu/present");
                br = new BufferedReader(fr);
                String text = null;
                String[] nums = null;
                while ((text = br.readLine()) != null) {
                    if (TextUtils.isEmpty(text)) {
                        continue;
                    }
                    // The present file lists CPU numbers as a range, e.g. "0-7" gives 7 + 1 = 8
                    // cores; a single "0" has no dash, so the count stays -1.
                    nums = text.split("-", 2);
                    if (nums.length == 2) {
                        cpuCoreCount = Integer.parseInt(nums[1]) + 1;
                    }
                    break;
                }
            } catch (Exception exception) {
                Log.e(TAG, "getCpuCoreNo exception:" + exception.getMessage());
            } finally {
                closeQuietly(br);
                closeQuietly(fr);
            }
        }
        return cpuCoreCount;
    }

    public static int cpuMaxFreq = -1;

    /*
    * Gets the maximum frequency of the device cpu.
    */
    public static int getCpuMaxFreq() {
        if (cpuMaxFreq < 0) {
            BufferedReader bufferedReader = null;
            FileReader fileReader = null;
            try {
                // This sysfs value is in kHz and is read only for cpu0, so other cores with a
                // different maximum are not considered.
                fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
                bufferedReader = new BufferedReader(fileReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    // The first non-empty line is parsed; a value that is not a number throws, is
                    // logged, and leaves the cached value at -1.
                    cpuMaxFreq = Integer.parseInt(line);
                    break;
                }
            } catch (Exception exception) {
                Log.e(TAG, "getCpuFreq exception:" + exception.getMessage());
            } finally {
                closeQuietly(bufferedReader);
                closeQuietly(fileReader);
            }
        }
        return cpuMaxFreq;
    }

    /*
    * Gets the cpu_abi in system.
    */
    public static String getCpuAbi() {
        // Build.CPU_ABI holds the primary ABI only, such as a single architecture name, not the
        // full supported list.
        return Build.CPU_ABI;
    }

    /**
     * Closes a reader that may be null, as when its constructor threw in the try block; an
     * IOException on close is printed, not thrown.
     */
    public static void closeQuietly(Reader reader) {
        try {
            if (reader != null)
                reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the Reader overload, for the RandomAccessFile used to read /proc/stat in
     * getTotalCpuUsage.
     */
    public static void closeQuietly(RandomAccessFile accessFile) {
        try {
            if (accessFile != null)
                accessFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
