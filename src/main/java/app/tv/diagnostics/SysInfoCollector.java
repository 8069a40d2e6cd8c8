/*
 * Gathers device diagnostics into one map and hands it to PlayerUtManager.sendEvent: a license
 * index read by reflection, the cpu0 frequency files, /proc/cpuinfo, /proc/meminfo and
 * /system/build.prop. collectAsync runs this on the PlayerExecutor executor, while collect and
 * reportSysInfo run it on the calling thread. readSysFile catches exceptions and returns text, so
 * an unreadable file gives an empty entry and the report is still sent.
 */
package app.tv.diagnostics;

import com.yunos.tv.player.log.SLog;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.HashMap;

import app.common3.PlayerExecutor;

public class SysInfoCollector {

    public static final String TAG = "SysInfoCollector";

    public static void collectAsync() {
        PlayerExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                collect();
            }
        });
    }

    public static void collect() {
        reportSysInfo();
    }

    public static void reportSysInfo() {
        HashMap<String, String> sysPropMap = new HashMap<>();

        // -1 stays in the report when the class or field cannot be read.
        int license_index = -1;
        String LICEN_CLASS = "com.ju.app.main.BuildConfig";
        try {
            Class<?> builderClass = Class.forName(LICEN_CLASS);
            Field licenseIndexField = builderClass.getDeclaredField("LICENSE_INDEX");
            licenseIndexField.setAccessible(true);
            // getInt ignores its object argument for a static field. A missing class, a missing
            // field or a field not readable as int throws, and the catch keeps -1.
            license_index = licenseIndexField.getInt(builderClass);
            SLog.i(TAG, "checkNorvexLicense licenseIndex=" + license_index);
        } catch (Throwable e) {
            SLog.e(TAG, "checkNorvexLicense failed");
        }

        sysPropMap.put("license_index", String.valueOf(license_index));
    	
        final String sysCpuFreqPath = "/sys/devices/system/cpu/cpu0/cpufreq/";
        String cpuinfoCurFreq = readSysFile(sysCpuFreqPath + "cpuinfo_cur_freq");
        String cpuinfoMaxFreq = readSysFile(sysCpuFreqPath + "cpuinfo_max_freq");
        String cpuinfoMinFreq = readSysFile(sysCpuFreqPath + "cpuinfo_min_freq");

        String cpuinfo = readSysFile("/proc/cpuinfo");

        sysPropMap.put("cpuinfo_cur_freq", cpuinfoCurFreq);
        sysPropMap.put("cpuinfo_max_freq", cpuinfoMaxFreq);
        sysPropMap.put("cpuinfo_min_freq", cpuinfoMinFreq);
        sysPropMap.put("cpuinfo", cpuinfo);
        
        sysPropMap.put("meminfo", readSysFile("/proc/meminfo"));
        sysPropMap.put("build_prop", readSysFile("/system/build.prop"));
        
        PlayerUtManager.getInstance().sendEvent("SysInfo", 19999, "sys_prop_info", sysPropMap);
    }

    public static String readSysFile(String fullPath) {

        if (SLog.isEnable()) {
            SLog.i(TAG, "readSysFile " + fullPath);
        }

        // Lines are joined with "|" as separator
        StringBuilder builder = new StringBuilder();
        String lineStr;
        RandomAccessFile freqReader = null;
        try {
            freqReader = new RandomAccessFile(fullPath, "r");
            // RandomAccessFile.readLine maps each byte to one char, so multi-byte text is not
            // decoded as UTF-8. Every line, the last included, gets a trailing separator, so lines
            // "a" and "b" give "a|b|".
            for (lineStr = freqReader.readLine(); (lineStr != null); lineStr = freqReader.readLine()) {
                builder.append(lineStr).append("|");
            }
        } catch (Exception e) {
            SLog.e(TAG, "readSysFile error " + e);
        } finally {
            if (freqReader != null) {
                try {
                    freqReader.close();
                } catch (IOException e) {
                    SLog.e(TAG, "close reader error" + e);
                }
            }
        }

        return builder.toString();
    }
}
