/*
 * Reads device identity (CPU id, MAC, serial number, user data), memory, disk, uptime, HDMI and
 * audio state from sysfs nodes, /proc files, system properties and config files. It also writes
 * audio, font-scale, mode and upgrade settings back. A CPU id is parsed once from /proc/cpuinfo
 * when the class loads, and it selects the branch many methods take, such as which node holds the
 * serial or how an upgrade reaches recovery. getInstance builds a shared instance whose
 * constructor fills the static configCache, and getMac, getUserData and getDeviceType read that
 * cache, so the instance must exist first. Upgrade requests rewrite the file path through an
 * ordered prefix table, then pass a recovery argument either to SetTopBoxFramework.bootCommand or
 * to a command file under /rs_data/upgrade.
 */
package com.lanvezo.ott.hal;

import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.RecoverySystem;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import stubs.device.SetTopBoxFramework;

public class BSPSystem {
    public static final String ACTION_HDMI_HW_PLUGGED = "android.intent.action.HDMI_HW_PLUGGED";
    /**
     * Flag values for getDiskSize: 1 returns available space, while 0 or any other value returns
     * total space.
     */
    public static final int AVAILABLE_SIZE = 1;
    public static final String CONFIG_PATH = "BESTV_CONF_PATH";
    public static final boolean DEBUG = true;
    public static final String EXTRA_HDMI_PLUGGED_STATE = "state";
    public static final int TOTAL_SIZE = 0;
    /**
     * Keys of the static configCache. BUILD_ID, KERNEL_ID and RECOVERY_ID reuse these same Integer
     * values, but they only key the one-entry maps built by readBuildProp, so the two sets never
     * share a map.
     */
    public static final Integer MODE = Integer.valueOf(0);
    public static final Integer MAC = Integer.valueOf(1);
    public static final Integer USERDATA = Integer.valueOf(2);
    public static final Integer BUILD_ID = MODE;
    public static final Integer KERNEL_ID = MAC;
    public static final Integer RECOVERY_ID = USERDATA;
    public static final Integer UBOOT_ID = 3;
    public static final String TAG = "BSPSystem";
    /**
     * Shared instance, created lazily by getInstance.
     */
    public static BSPSystem instance = null;
    /**
     * Filled by loadConfig. After that, MODE is always present, while MAC and USERDATA are present
     * only when MODE is 1. getMac, getUserData and getDeviceType unbox the MODE entry, so calling
     * them before loadConfig has run throws a NullPointerException.
     */
    public static Map<Integer, Object> configCache = null;
    /**
     * Reboot-flag nodes. writeFileValue writes "1" or "0" into them only when they already exist,
     * and the CPU id decides which one is used.
     */
    public static File hwinfoRebootFile = new File("/sys/class/hwinfo/need_reboot");
    public static File shutdownRebootFile = new File("/sys/class/shutdown/need_reboot");
    /**
     * resetUpgradeState clears the recovery command file for M6 or AMLS8 ids. The upgrade command
     * file is the one writeCommandAndReboot writes for all other ids.
     */
    public static File recoveryDir = new File("/cache/recovery");
    public static File recoveryCommandFile = new File(recoveryDir, "command");
    public static File upgradeDir = new File("/rs_data/upgrade");
    public static File upgradeCommandFile = new File(upgradeDir, "command");
    /**
     * Static initializers run in text order, so this is set before the static block below reads
     * it. It stays null when /proc/cpuinfo has no recognised Hardware line.
     */
    public static final String mCpuId = getCpuId();
    /**
     * Ordered (public prefix, device prefix) pairs used by the two install methods. The first
     * device prefix that matches wins, so order matters.
     */
    public ArrayList<PathMapping> pathMappings = null;
    /**
     * getFontScale merges the system configuration into this object, and setFontScale sends the
     * whole object back.
     */
    public final Configuration configuration = new Configuration();

    static {
        Log.i(TAG, "init mCpuId is " + mCpuId);
        // The native library behind readSn is loaded only for ids containing AMLS8, and getSn
        // calls readSn only under that same test.
        if (mCpuId != null && mCpuId.contains("AMLS8")) {
            System.loadLibrary("secure_apijni");
        }
    }

    /**
     * Builds the path table, then fills configCache. getInstance repeats both steps when
     * configCache is null on an existing instance.
     */
    public BSPSystem() {
        initPathMappings();
        loadConfig();	//for MODE config
    }

    private String getMemAvailable() {
        long mem = 0;
        ArrayList<MemInfoEntry> memInfoList = readKeyValueFile("/proc/meminfo");
        if (memInfoList != null) {
            int freeCount = 0;
            int count = memInfoList.size();
            for (int i = 0; i < count; i++) {
                MemInfoEntry entry = memInfoList.get(i);
                if (entry != null && ("MemFree:".equals(entry.key) || "Cached:".equals(entry.key))) {
                    mem += Long.parseLong(entry.value);
                    freeCount++;
                }
                if (freeCount >= 2) {
                    break;
                }
            }
        }
        return Long.toString(mem);
    }

    /**
     * Derives a short id from the first /proc/cpuinfo line starting with "Hardware". That line is
     * lowercased and split on single spaces. After the word with the checked prefix, two exact
     * next-word values give fixed ids. Any other layout gives "AML", then the second word after
     * the prefix, then the last character of the first word after it. Example: words "p x7 y" give
     * "AMLy7".
     */
    public static String getCpuId() {
        CharSequence cpuInfo = readCpuInfo();

        if (cpuInfo != null) {
            String[] info = ((String) cpuInfo).split("\n");

            for (int i = 0; i < info.length; i++) {
                Log.i(TAG, "getCpuId line" + i + ": " + info[i]);
                // Only the first Hardware line is examined; the break below leaves the outer loop
                // whether or not an id was found.
                if (info[i].startsWith("Hardware")) {
                    String[] words = info[i].toLowerCase().split(" ");
                    for (int j = 0; j < words.length; j++) {
                        Log.i(TAG, "getCpuId line" + j + ": " + words[j]);
                        if (words[j].startsWith("amlogic")) {
                            // A prefix word in last position leaves nothing to inspect, so parsing
                            // stops and null is returned.
                            if (j + 1 >= words.length) break;
                            if (words[(j + 1)].equals("meson8")) {
                                // For this match the u-boot variable decides between two ids: a
                                // value containing "m8m2" gives AMLS812, and anything else,
                                // including an unset value, gives AMLS802.
                                String aml_dt = SystemProperties.get("ubootenv.var.aml_dt");

                                return aml_dt != null && aml_dt.contains("m8m2") ? "AMLS812" : "AMLS802";
                            }
                            if (words[(j + 1)].equals("meson8b")) {
                                return "AMLS805";
                            }
                            // j now indexes the second word after the prefix. Both that word and
                            // the one before it must exist for the generic id.
                            j += 2;
                            if (j >= words.length) break;
                            // Index of the last character of the first word after the prefix, or
                            // -1 if that word is empty (two spaces in a row produce empty words).
                            int length = words[(j - 1)].length() > 0 ? words[(j - 1)].length() - 1 : -1;
                            if (length >= 0) {
                                return "AML" + words[j] + words[(j - 1)].charAt(length);
                            }

                            break;
                        }
                    }

                    break;
                }
            }
        }

        return null;
    }

    /**
     * Runs cat on /proc/cpuinfo with /system/bin as the working directory. execCommand returns an
     * empty string rather than null on failure, and getCpuId treats that as having no Hardware
     * line.
     */
    public static String readCpuInfo() {
        CommandRunner cr = new CommandRunner();
        String strCpuInfo = null;
        try {
            strCpuInfo = cr.execCommand(new String[]{"/system/bin/cat", "/proc/cpuinfo"}, "/system/bin/");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return strCpuInfo;
    }

    /**
     * Reads MODE, MAC and USERDATA from test-bspconfig.properties in the config directory: the
     * CONFIG_PATH environment variable, else /cus_config. Only the exact text "1" selects mode 1.
     * Missing keys read as "0", so in mode 1 a missing MAC is cached as "0".
     */
    private void loadConfig() {	//for MODE configation
        int mode = 0;
        // A new map replaces any earlier one, so a repeated call keeps no MAC or USERDATA from a
        // previous run.
        configCache = new HashMap();
        File directory = getDirectory("BESTV_CONF_PATH", "/cus_config");
        if (directory.exists()) {
            File file = new File(directory, "test-bspconfig.properties");
            if (file.exists()) {
                Properties properties = loadProperties(file);
                String modestring = properties.getProperty("MODE", "0");
                String macstring = properties.getProperty("MAC", "0");
                String userdatastring = properties.getProperty("USERDATA", "0");

                Log.d(TAG, "getProp, modeStr: " + modestring);
                Log.d(TAG, "getProp, macStr: " + macstring);
                Log.d(TAG, "getProp, useridStr: " + userdatastring);
                if (modestring.equals("1")) {
                    mode = 1;
                }
                // MAC and USERDATA are cached only in mode 1; in mode 0 the getters read the
                // hardware instead.
                if (mode == 1) {
                    configCache.put(MAC, macstring);
                    configCache.put(USERDATA, userdatastring);
                }
            } else {
                Log.d(TAG, file.getAbsolutePath() + " is not exist!!!");
            }
        } else {
            Log.d(TAG, directory.getAbsolutePath() + " is not exist!!!");
        }
        // MODE is stored on every path, including a missing directory or file, so later unboxing
        // of this entry always finds a value.
        configCache.put(MODE, Integer.valueOf(mode));
    }

    /**
     * Returns the MemTotal value from /proc/meminfo as text, in the file's own unit, or "0" if the
     * file can't be read. A non-numeric value makes parseLong throw NumberFormatException.
     */
    private String getMemTotal() {
        long mem = 0;
        ArrayList<MemInfoEntry> memInfoList = readKeyValueFile("/proc/meminfo");
        if (memInfoList != null) {
            int count = memInfoList.size();
            for (int i = 0; i < count; i++) {
                MemInfoEntry entry = memInfoList.get(i);
                if (entry != null && "MemTotal:".equals(entry.key)) {
                    mem += Long.parseLong(entry.value);
                }
            }
        }
        return Long.toString(mem);
    }

    /**
     * Reads the user data from one of three sources, chosen by CPU id and by whether the security
     * node exists, and trims it. Example for the security_sn branch: a 30-character line keeps
     * characters 6 to 23, 18 in all. A line of 6 or fewer characters is returned whole.
     */
    private String readUserData() {
        File userdatafile = new File("/sys/class/security_class/security_device/security_sn");
        String userdata = null;
        Log.i(TAG, "getUserData mCpuId is " + mCpuId);
        if (mCpuId != null && mCpuId.contains("AMLS8")) {
            try {
                // AMLS8 ids use the serial property instead. A leading "000000" is stripped and
                // the rest capped at index 24, so a 20-character value of six zeros plus 14
                // characters yields those 14. Any other value is returned unchanged.
                userdata = getRoSerialNo();
                if (userdata.length() > 6 && userdata.startsWith("000000")) {
                    userdata = userdata.substring(6, Math.min(userdata.length(), 24));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (userdatafile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/security_class/security_device/security_sn")));
                try {
                    userdata = reader.readLine();
                } finally {
                    reader.close();
                }
                if (userdata == null) {
                    return null;
                }
                int length = Math.min(userdata.length(), 24);

                if (length > 6) {
                    userdata = userdata.substring(6, length);
                }
                if (DEBUG) {
                    Log.d(TAG, "security userdata: " + userdata + ", len: " + userdata.length());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Used when neither condition above holds: the first line of the efuse node, cut
                // to at most 18 characters.
                BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/efuse/userdata")));
                try {
                    userdata = reader.readLine();
                } finally {
                    reader.close();
                }
                if (userdata == null) {
                    return null;
                }
                int length = Math.min(userdata.length(), 18);

                if (length > 0) {
                    userdata = userdata.substring(0, length);
                }
                if (DEBUG) {
                    Log.d(TAG, "userdata: " + userdata + ", len: " + userdata.length() + ", getlen: " + length);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return userdata;
    }

    private String getRoMac() {
        return SystemProperties.get("ro.mac");
    }

    private String getRoSerialNo() {
        return SystemProperties.get("ro.serialno");
    }

    /**
     * Each entry is (publicPath, devicePath). A canonical path has no trailing slash, so device
     * prefixes ending in "/" match only files below that directory, not the directory itself.
     */
    private void initPathMappings() {
        pathMappings = new ArrayList();
        pathMappings.add(new PathMapping("/sdcard/", "/storage/external_storage/sdcard1"));
        pathMappings.add(new PathMapping("/sdcard/", "/mnt/sdcard/external_sdcard/"));
        pathMappings.add(new PathMapping("/sdcard/", "/sdcard/external_sdcard/"));
        pathMappings.add(new PathMapping("/media/", "/sdcard/"));
        pathMappings.add(new PathMapping("/media/", "/mnt/sdcard/"));
        pathMappings.add(new PathMapping("/udisk/", "/storage/external_storage/sda1/"));
        pathMappings.add(new PathMapping("/udisk/", "/mnt/sda1/"));
        pathMappings.add(new PathMapping("/rs_data/", "/rs_data/"));
    }

    /**
     * Writes str plus a newline as the only content of /rs_data/upgrade/command. It then reboots
     * into recovery, or, when rebootflag is false, writes "1" to the hwinfo reboot node if that
     * node exists. Runtime.exec starts chmod and sync without waiting for them to finish.
     */
    private void writeCommandAndReboot(Context context, String str, Boolean rebootflag) throws IOException {
        Runtime.getRuntime().exec("chmod 0755 /rs_data/upgrade");
        Runtime.getRuntime().exec("chmod 644 /rs_data/upgrade/command");
        BSPSystem.upgradeDir.mkdirs();
        BSPSystem.upgradeCommandFile.delete();
        FileWriter fileWriter = new FileWriter(
                BSPSystem.upgradeCommandFile);
        try {
            fileWriter.write(str);
            fileWriter.write("\n");

            Runtime.getRuntime().exec("chmod 0755 /rs_data/upgrade");
            Runtime.getRuntime().exec("chmod 644 /rs_data/upgrade/command");
            Runtime.getRuntime().exec("sync");
            Runtime.getRuntime().exec("sync");
        } finally {
            fileWriter.close();
        }

        // PowerManager.reboot does not return when it succeeds, so reaching the throw means the
        // reboot did not happen. upgradeFile and installFromDirectory turn that exception into -4.
        if (rebootflag.booleanValue()) {
            ((PowerManager) context.getSystemService("power")).reboot("recovery");
            throw new IOException("Reboot failed (no permissions?)");
        } else {
            writeFileValue(BSPSystem.hwinfoRebootFile, "1");
        }
    }

    public boolean isHdmiPlugged() {
        return checkHdmiState();
    }

    /**
     * Reads up to 15 characters, drops the last one (expected to be the newline) and parses the
     * rest as an integer; a nonzero value means plugged. Example: "1\n" gives n = 2, parses "1"
     * and returns true. A read of one character or less, a parse failure or an I/O error all give
     * false.
     */
    public boolean checkHdmiState() {
        File file = new File("/sys/devices/virtual/switch/hdmi/state");
        boolean plugged = false;
        if (file.exists()) {
            FileReader fileReader = null;
            try {
                fileReader = new FileReader("/sys/class/switch/hdmi/state");
                char[] buffer = new char[15];
                int n = fileReader.read(buffer);
                if (n > 1) {
                    if (Integer.parseInt(new String(buffer, 0, n - 1)) != 0) {
                        plugged = true;
                    }
                }

                try {
                    fileReader.close();
                } catch (IOException e) {
                    Log.e(TAG, "isHdmiPlugin, FileReader close IOException!");
                }
            } catch (IOException e) {
                Log.e(TAG, "isHdmiPlugin, IOException!");
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e2) {
                        Log.e(TAG, "isHdmiPlugin, FileReader close IOException!");
                    }
                }
            } catch (NumberFormatException e3) {
                Log.e(TAG, "isHdmiPlugin, NumberFormatException!");
                try {
                    fileReader.close();
                } catch (IOException e4) {
                    Log.e(TAG, "isHdmiPlugin, FileReader close IOException!");
                }
            } catch (Throwable th) {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e5) {
                        Log.e(TAG, "isHdmiPlugin, FileReader close IOException!");
                    }
                }
                throw th;
            }

        }

        return plugged;
    }

    /**
     * Scans the HDMI EDID dump. It collects the lines between the one starting with the audio
     * header and the one starting with "Speaker Allocation:". For each line, the text between its
     * first '{' and the next ',' is compared with "10". Example: "{10, 2, 7}" yields "10" and
     * returns true, while "{ 10, 2}" yields " 10" and does not match. Without the header the list
     * stays empty and the result is false.
     */
    public boolean isSupportDolbyDigital() {
        try {
            BufferedReader br = new BufferedReader(new FileReader("/sys/class/amhdmitx/amhdmitx0/edid"));
            ArrayList<String> list = new ArrayList<String>();
            boolean ret = false;
            String str = null;
            boolean audio_token = false;
            try {
                while((str = br.readLine())!=null){
                    if (str.startsWith("Audio {format, channel, freq, cce}")) {
                        audio_token = true;
                        continue;
                    } else if (str.startsWith("Speaker Allocation:")) {
                        break;
                    }
                    if (audio_token) {
                        list.add(str);
                    }
                }
                int len = list.size();
                for(int k=0;k<len;k++){
                    String j = list.get(k);
                    if(j==null)
                        continue;
                    int length = j.length();
                    StringBuffer buffer = new StringBuffer();
                    boolean begin_flag = false;
                    // Characters before '{' are ignored. If no ',' follows, everything after '{'
                    // is taken, including a closing '}'.
                    for(int i=0;i<length;i++){
                        char tmp = j.charAt(i);
                        if(tmp=='{'){
                            begin_flag = true;
                        }else if(tmp==','){
                            break;
                        }else{
                            if(begin_flag==true)
                                buffer.append(tmp);
                        }
                    }
                    String id = new String(buffer);
                    Log.d(TAG, "support id: "+id);
                    if(id.equals("10")) {
                        ret = true;
                        break;
                    }
                }
            } finally {
                br.close();
            }
            return ret;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "isSupportDolbyD FileNotFoundException");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the two scale commands to the DRC node, each through its own open, write and close.
     * It then records "1" in the u-boot property even if a write failed. Returns false if either
     * write failed.
     */
    public boolean enableDrc() {
        boolean ret = true;
        String out = new String("drchighcutscale 64");
        String out2 = new String("drclowboostscale 64");

        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter("/sys/class/audiodsp/ac3_drc_control"));
            try {
                bw.write(out);
            } finally {
                bw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }

        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter("/sys/class/audiodsp/ac3_drc_control"));
            try {
                bw.write(out2);
            } finally {
                bw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }

        SystemProperties.set("ubootenv.var.audiodrcmode", "1");
        return ret;
    }

    /**
     * Writes "2" to digital_raw. Returns true even when the write fails; the error is only
     * printed. disableDigitalRaw does the same with "0".
     */
    public boolean enableDigitalRaw() {
        String out = new String("2");

        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter("/sys/class/audiodsp/digital_raw"));
            try {
                bw.write(out);
            } finally {
                bw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Clears pending upgrade state. On M6 or AMLS8 ids it sets the u-boot step property to "0" and
     * deletes the recovery command; on other ids it deletes the /rs_data upgrade command. It then
     * writes "0" to the shutdown node for AMLS8 ids, or to the hwinfo node for all others, M6
     * included, and only if that node exists.
     */
    public void resetUpgradeState() {
        Log.i(TAG, "mCpuId is " + mCpuId);
        if (mCpuId != null && (mCpuId.contains("M6") || mCpuId.contains("AMLS8"))) {
            SystemProperties.set("ubootenv.var.upgrade_step", "0");
            recoveryDir.mkdirs();
            recoveryCommandFile.delete();
        } else {
            upgradeDir.mkdirs();
            upgradeCommandFile.delete();
        }

        if (mCpuId != null && mCpuId.contains("AMLS8")) {
            writeFileValue(shutdownRebootFile, "0");
        } else {
            writeFileValue(hwinfoRebootFile, "0");
        }
    }

    public boolean disableDigitalRaw() {
        String out = new String("0");

        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter("/sys/class/audiodsp/digital_raw"));
            try {
                bw.write(out);
            } finally {
                bw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Maps PCM, DD and DDPLUS to "0", "1" and "2". Any other name falls back to "0", and a null
     * mode throws NullPointerException. getAudioOutputMode maps the node's value back to these
     * names.
     */
    public boolean setAudioOutputMode(String mode) {
        String out = new String("0");

        if (mode.equals("PCM"))
            out = new String("0");
        else if (mode.equals("DD"))
            out = new String("1");
        else if (mode.equals("DDPLUS"))
            out = new String("2");
        else
            out = new String("0");

        Log.d(TAG, "setAudioOutputmode AudioOutputMode is " + mode);

        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter("/sys/class/audiodsp/digital_raw"));
            try {
                bw.write(out);
                SystemProperties.set("ubootenv.var.audiooutputmode", out);
            } finally {
                bw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public String getOutputMode() {
        return SystemProperties.get("ubootenv.var.outputmode");
    }

    /**
     * Takes the wanted state from the u-boot property, then checks the DRC node. The node must
     * have exactly three lines, and the second and third must both contain "100%" when enabled, or
     * "0%" when disabled. Any other content, a missing node or a read error reapplies the wanted
     * state through enableDrc or disableDrc. The return value is the property state, not what the
     * node showed.
     */
    public boolean isDrcEnabled() {
        String str = SystemProperties.get("ubootenv.var.audiodrcmode");
        boolean state = false;

        Log.i(TAG, "ubootenv.var.audiodrcmode is " + str);
        if ("1".equals(str)) {
            state = true;
        }

        boolean reset = false;
        String checkstr = null;
        if (state) {
            checkstr = new String("100%");
        } else {
            checkstr = new String("0%");
        }
        try {
            BufferedReader br = new BufferedReader(new FileReader("/sys/class/audiodsp/ac3_drc_control"));
            ArrayList<String> list = new ArrayList<String>();
            try {
                do {
                    str = br.readLine();
                    if (str != null) {
                        list.add(str);
                    } else {
                        if (list.size() != 3) {
                            reset = true;
                        } else {
                            String secondLine = list.get(1);
                            String thirdLine = list.get(2);
                            if (secondLine == null || thirdLine == null || (!(secondLine.contains(checkstr)) || (!thirdLine.contains(checkstr)))) {
                                reset = true;
                            }
                        }
                        break;
                    }
                }
                while (true);
            } finally {
                br.close();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getDRCState FileNotFoundException");
            reset = true;
        } catch (Exception e2) {
            e2.printStackTrace();
            reset = true;
        }

        Log.i(TAG, "reset is " + reset);
        Log.i(TAG, "state is " + state);
        if (reset) {
            if (state) {
                enableDrc();
            } else {
                disableDrc();
            }
        }

        return state;
    }

    /**
     * elapsedRealtime counts time spent in deep sleep, unlike the uptimeMillis used by getUptime,
     * so the two results can differ.
     */
    public String getRunTime() {
        return formatUptime(SystemClock.elapsedRealtime() / 1000L);
    }

    public String getHwVersion() {
        return new String("9901A0");
    }

    /**
     * Uses the build.properties key "id". When the directory, file or key is missing it falls back
     * to Build.ID, where the kernel, recovery and u-boot getters return null instead.
     */
    public String getFirmwareVersion() {
        HashMap<Integer, Object> prop = readBuildProp("id", BUILD_ID);
        String ver = null;
        if (prop == null) {
            ver = Build.ID;
        } else {
            ver = (String) prop.get(BUILD_ID);
        }
        Log.d(TAG, "getFirmwareVersion, version is " + ver);
        return ver;
    }

    /**
     * Merges the current system configuration into the shared field and returns its fontScale as
     * text. On RemoteException the field keeps, and returns, whatever it held before.
     */
    public String getFontScale() {
        try {
            configuration.updateFrom(ActivityManagerNative.getDefault().getConfiguration());
        } catch (RemoteException rex) {
        }
        return "" + configuration.fontScale;
    }

    public String getGdSerialNo() {
        return SystemProperties.get("ro.gd_serialno");
    }

    public String getHardwareName() {
        return new String("BESTV V1000 HW 1.0");
    }

    /**
     * Returns the build.properties key "kernel_id", or null when the directory, file or key is
     * missing.
     */
    public String getKernelVersion() {
        HashMap<Integer, Object> prop = readBuildProp("kernel_id", KERNEL_ID);
        String ver = null;
        if (prop != null) {
            ver = (String) prop.get(KERNEL_ID);
        }
        Log.d(TAG, "getKernelVersion, version is " + ver);
        return ver;
    }

    public String getLcdDensity() {
        return SystemProperties.get("ro.sf.lcd_density");
    }

    /**
     * In mode 1 returns the MAC cached from the config file. Otherwise AMLS8 ids read the ro.mac
     * property, and other devices read the first line of the security_mac node if it exists, else
     * the efuse mac node. A read failure leaves null.
     */
    public String getMac() {
        if (((Integer) configCache.get(MODE)).intValue() == 1) {
            return (String) configCache.get(MAC);
        }
        String mac = null;
        File macfile = new File("/sys/class/security_class/security_device/security_mac");
        Log.i(TAG, "getUserData mCpuId is " + mCpuId);
        if (mCpuId != null && mCpuId.contains("AMLS8")) {
            try {
                mac = getRoMac();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (macfile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/security_class/security_device/security_mac")));
                try {
                    mac = reader.readLine();
                } finally {
                    reader.close();
                }
                if (DEBUG && mac != null) {
                    Log.d(TAG, "security mac: " + mac + ", len: " + mac.length());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/efuse/mac")));
                try {
                    mac = reader.readLine();
                } finally {
                    reader.close();
                }
                if (DEBUG && mac != null) {
                    Log.d(TAG, "mac: " + mac + ", len: " + mac.length());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mac;
    }

    /**
     * Reads MODE from bspconfig.properties, the file setMode writes, where loadConfig reads
     * test-bspconfig.properties. It does not touch configCache. Anything but the text "1" gives 0.
     */
    public int getMode() { ////for MODE configation
        int mode = 0;
        File directory = getDirectory("BESTV_CONF_PATH", "/cus_config");

        if (directory.exists()) {
            File file = new File(directory, "bspconfig.properties");
            if (file.exists()) {
                Properties properties = loadProperties(file);
                String str = properties.getProperty("MODE", "0");

                Log.d(TAG, "getProp, modeStr: " + str);
                if (str.equals("1")) {
                    mode = 1;
                }
            } else {
                Log.d(TAG, file.getAbsolutePath() + " is not exist!!!");
            }
        } else {
            Log.d(TAG, directory.getAbsolutePath() + " is not exist!!!");
        }
        return mode;
    }

    public String getTotalMemory() {
        return getMemTotal();
    }

    public String getUbootEnvVersion() {
        return SystemProperties.get("ubootenv.var.ver");
    }

    /**
     * Returns the build.properties key "recovery_id", or null when the directory, file or key is
     * missing.
     */
    public String getRecoveryVersion() {
        HashMap<Integer, Object> prop = readBuildProp("recovery_id", RECOVERY_ID);
        String ver = null;
        if (prop != null) {
            ver = (String) prop.get(RECOVERY_ID);
        }
        Log.d(TAG, "getRecoveryVersion, version is " + ver);
        return ver;
    }

    /**
     * In mode 1 returns the cached USERDATA, which is "0" when the key was missing. Otherwise it
     * reads the hardware on each call.
     */
    public String getUserData() {
        if (((Integer) configCache.get(MODE)).intValue() == 1) {
            return (String) configCache.get(USERDATA);
        }
        return readUserData();
    }

    /**
     * AMLS8 ids call the native readSn. Other devices take the first 24 characters of the
     * security_sn node. When that node is missing, or the read fails, the result is null.
     */
    public String getSn() {
        String serialnoString = null;
        File snfile = new File("/sys/class/security_class/security_device/security_sn");
        Log.i(TAG, "getUserData mCpuId is " + mCpuId);
        if (mCpuId != null && mCpuId.contains("AMLS8")) {
            try {
                serialnoString = readSn();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (snfile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/security_class/security_device/security_sn")));
                try {
                    serialnoString = reader.readLine();
                } finally {
                    reader.close();
                }
                if (serialnoString == null) {
                    return null;
                }
                int length = Math.min(serialnoString.length(), 24);

                if (length > 0) {
                    serialnoString = serialnoString.substring(0, length);
                }
                if (DEBUG) {
                    Log.d(TAG, "security sn: " + serialnoString + ", len: " + serialnoString.length());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return serialnoString;
    }

    /**
     * Total size of /mnt/sdcard/ in KiB (flag 0) as text, or "0" if StatFs fails.
     */
    public String getSdcardSize() {
        return Long.toString(getDiskSize("/mnt/sdcard/", 0));
    }

    /**
     * Builds the type from the first four characters of the user data, uppercased, joined to the
     * CPU id with "_". Example: user data "ab12xyz" and id "AMLS805" give "AB12_AMLS805". Shorter
     * or null user data gives just the id, a null id gives just the prefix, and both missing give
     * null.
     */
    public String getDeviceType() {
        String type = null;
        String ids = null;
        String userdata = null;
        ids = mCpuId;
        if (((Integer) configCache.get(MODE)).intValue() == 1) {
            userdata = (String) configCache.get(USERDATA);
        } else {
            userdata = readUserData();
        }
        if (userdata != null && userdata.length() >= 4) {
            String strFactoryId = userdata.substring(0, 4);

            Log.d(TAG, "factoryid: " + strFactoryId);
            type = strFactoryId.toUpperCase();
        }

        if (ids != null && type != null) {
            type = type + "_" + ids;
        } else if (type == null) {
            type = ids;
        }
        Log.d(TAG, "type: " + type);
        return type;
    }

    /**
     * Returns the build.properties key "uboot_id", or null when the directory, file or key is
     * missing.
     */
    public String getUbootVersion() {
        HashMap<Integer, Object> prop = readBuildProp("uboot_id", UBOOT_ID);
        String ver = null;
        if (prop != null) {
            ver = (String) prop.get(UBOOT_ID);
        }
        Log.d(TAG, "getUbootVersion, version is " + ver);
        return ver;
    }

    public String getUptime() {
        return formatUptime(SystemClock.uptimeMillis() / 1000L);
    }

    /**
     * The first pass looks for each candidate followed by '*' in the HDMI capability text, in the
     * listed order; if none is found, a second pass looks for the bare names. Matching is by
     * substring, so "1080p" also matches "1080p50hz". Example: text containing "720p*" and "1080i"
     * gives "720p" in the first pass. With no match at all, the current output mode is returned.
     * Each check reads the node again.
     */
    public String getBestDisplayMode() {
        String mode = getOutputMode();
        String[][] candidateModes = {//0:test string, 1: mode string
                {"1080p50hz*", "1080p50hz"},
                {"1080p*", "1080p"},
                {"1080i50hz*", "1080i50hz"},
                {"1080i*", "1080i"},
                {"720p50hz*", "720p50hz"},
                {"720p*", "720p"},
                {"576i*", "576i"},
                {"480i*", "480i"}
        };
        int i = 0;

        for (i = 0; i < candidateModes.length; i++) {
            if (isDispModeSupported(candidateModes[i][0])) {
                mode = candidateModes[i][1];
                break;
            }
        }
        // i equals the array length only when the first loop ran to the end without a match.
        if (i == candidateModes.length) {
            for (i = 0; i < candidateModes.length; i++) {
                String m = candidateModes[i][1];
                if (isDispModeSupported(m)) {
                    mode = m;
                    break;
                }
            }
        }
        return mode;
    }

    public boolean isHdmiModeValid() {
        int ret = checkHdmiMode(getOutputMode());
        // This is true only when checkHdmiMode returns 1: the mode is listed. An unlisted mode or
        // a missing or unreadable node (0), or an empty read (-1) gives false.
        return ret == 1;
    }

    /**
     * Reads at most 99 characters, so index n stays inside the 100-slot buffer when the newline is
     * stored there. Text past that point is never searched.
     */
    private int checkHdmiMode(String mode) {
        int ret = -1;
        try {
            char[] buffer = new char[100];
            FileReader fr = new FileReader("/sys/class/amhdmitx/amhdmitx0/disp_cap");
            int n = fr.read(buffer, 0, 99);
            fr.close();
            if (n > 0) {
                buffer[n] = '\n';
                String str = new String(buffer, 0, n);
                Log.d(TAG, "checkHDMIMode, allHdmiValues: " + str);
                if (str.indexOf(mode) >= 0) {
                    ret = 1;
                } else {
                    ret = 0;
                }
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "checkHDMIMode FileNotFoundException");
            return 0;
        } catch (Exception e2) {
            e2.printStackTrace();
            return 0;
        }
        return ret;
    }

    /**
     * Both arguments are ignored. The first call creates the instance; later calls rebuild the
     * path table and config only when configCache is null.
     */
    public static BSPSystem getInstance(String someKindOfId, String someKindOfKey) {
        if (instance == null) {
            instance = new BSPSystem();
        } else if (configCache == null) {
            instance.initPathMappings();
            instance.loadConfig();
        }
        return instance;
    }

    /**
     * Starts an install through SetTopBoxFramework with flag 2. Returns 0 once the request is
     * handed off and -1 if that call throws. So 0 does not mean the install succeeded; failures
     * are reported later by the InstallObserver broadcast.
     */
    public int installApkSilently(Context context, String filename) {
        int ret = 0;
        try {
            PackageManager pm = context.getPackageManager();

            InstallObserver observer = new InstallObserver(context);
            observer.apkPath = filename;
            Log.d(TAG, "install_apk_slient: " + observer.apkPath);
            SetTopBoxFramework.installPackage(pm, Uri.fromFile(new File(filename)), observer, 2, null);
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * Same pattern for removal: 0 means the delete request was issued, and a failing result code
     * triggers the UninstallObserver broadcast.
     */
    public int uninstallApkSilently(Context context, String packageName) {
        int ret = 0;
        try {
            PackageManager pm = context.getPackageManager();

            UninstallObserver observer = new UninstallObserver(context);
            observer.packageName = packageName;
            Log.d(TAG, "uninstall_apk_slient: " + observer.packageName);
            pm.deletePackage(packageName, observer, 0);
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        }

        return ret;
    }

    public boolean isDispModeSupported(String mode) {
        return checkHdmiMode(mode) == 1;
    }

    /**
     * Pads to two digits: 7 gives "07", 42 gives "42".
     */
    private String twoDigits(int n) {
        if (n >= 10) {
            return String.valueOf(n);
        }
        return "0" + String.valueOf(n);
    }

    /**
     * Loads every line, then splits each on runs of whitespace and keeps the first two tokens as
     * key and value; lines with fewer than two tokens are dropped. Example: "MemTotal:   2048000
     * kB" gives key "MemTotal:" and value "2048000". A line starting with whitespace yields an
     * empty key. Returns null on any error.
     */
    private ArrayList<MemInfoEntry> readKeyValueFile(String fileName) {
        if (fileName == null) {
            return null;
        }
        ArrayList<MemInfoEntry> list = new ArrayList();
        try {
            FileReader fileReader = new FileReader(fileName);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            ArrayList<String> strings = new ArrayList();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                strings.add(line);
            }
            bufferedReader.close();
            fileReader.close();
            int count = strings.size();
            for (int i = 0; i < count; i++) {
                String line = strings.get(i);
                if (line != null) {
                    String[] parts = line.split("\\s+");
                    if (parts != null && parts.length >= 2) {
                        MemInfoEntry entry = new MemInfoEntry();
                        entry.key = parts[0];
                        entry.value = parts[1];
                        list.add(entry);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    private native String readChipid();

    private native String readMac();

    private native String readSn();

    /**
     * Same steps as enableDrc but with zero scales, recording "0" in the u-boot property.
     */
    public boolean disableDrc() {
        String out = new String("drchighcutscale 0");
        String out2 = new String("drclowboostscale 0");
        boolean ret = true;
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter("/sys/class/audiodsp/ac3_drc_control"));
            try {
                bw.write(out);
            } finally {
                bw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }

        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter("/sys/class/audiodsp/ac3_drc_control"));
            try {
                bw.write(out2);
            } finally {
                bw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }

        SystemProperties.set("ubootenv.var.audiodrcmode", "0");
        return ret;
    }

    /**
     * Reads digital_raw and maps it back to a mode name, testing for "0", then "1", then "2" as
     * substrings, so text holding several digits is named by the first match in that order.
     * Example: "2\n" gives "DDPLUS". An empty read, or text with none of these digits, gives
     * "PCM". An open or read error gives null.
     */
    public String getAudioOutputMode() {
        String str = null;
        try {
            char[] buffer = new char[100];
            FileReader fr = new FileReader("/sys/class/audiodsp/digital_raw");
            int n = fr.read(buffer, 0, 99);
            fr.close();
            if (n > 0) {
                buffer[n] = '\n';
                str = new String(buffer, 0, n);
                Log.d(TAG, "AudioOutputMode is " + str);
                if (str.indexOf("0") >= 0) {
                    return "PCM";
                }
                if (str.indexOf("1") >= 0) {
                    return "DD";
                }
                if (str.indexOf("2") >= 0) {
                    return "DDPLUS";
                }
                if (str.indexOf("2") < 0) {
                    return "PCM";
                }
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getAudioOutputmode FileNotFoundException");
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }

        return "PCM";
    }

    /**
     * Uses StatFs and converts bytes to KiB. Example: block size 4096 and 1000 blocks give 4096000
     * / 1024 = 4000. Flag 1 selects available blocks and anything else selects total blocks. A
     * null path or a StatFs error gives 0.
     */
    private long getDiskSize(String directory, int flag) {
        long size = 0;
        if (directory == null) {
            return 0;
        }
        try {
            StatFs statfs = new StatFs(directory);
            long blockSize = statfs.getBlockSize();
            long totalBlocks = statfs.getBlockCount();
            long availableBlocks = statfs.getAvailableBlocks();

            long totalSize = (blockSize * totalBlocks) / 1024;
            long availableSize = (blockSize * availableBlocks) / 1024;
            if (flag == 1) {
                return availableSize;
            }
            return totalSize;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return size;
    }

    /**
     * Formats seconds as h:mm:ss with unbounded hours. Example: 3725 gives 5 seconds and 62
     * minutes, which becomes 2 minutes and 1 hour, so "1:02:05". Zero is raised to 1, so the
     * result is never "0:00:00".
     */
    private String formatUptime(long uptime) {
        if (uptime == 0) {
            uptime = 1;
        }
        int seconds = (int) (uptime % 60);
        uptime /= 60;
        int minutes = (int) (uptime % 60);
        uptime /= 60;
        int hours = (int) uptime;

        return hours + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
    }

    /**
     * Delegates to SetTopBoxFramework, or returns null when no ConnectivityManager is available.
     */
    public String getIpAddress(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            return SetTopBoxFramework.getBPlaneIpAddr(conMgr);
        } else {
            return null;
        }
    }

    /**
     * Looks up key in build.properties under the config directory and returns a one-entry map from
     * num to its value. Returns null when the directory, file or key is missing. A load failure
     * leaves the Properties empty, so it also ends in null.
     */
    private HashMap<Integer, Object> readBuildProp(String key, int num) {
        HashMap<Integer, Object> map = new HashMap<Integer, Object>();
        File directory = getDirectory(CONFIG_PATH, "/cus_config");
        if (directory.exists()) {
            File buildProp = new File(directory, "build.properties");
            if (buildProp.exists()) {
                Properties properties = loadProperties(buildProp);
                String ver = properties.getProperty(key, null);
                Log.d(TAG, "getBuildProp, " + key + ": " + ver);
                if (ver != null) {
                    map.put(num, ver);
                    return map;
                }
            } else {
                Log.d(TAG, buildProp.getAbsolutePath() + " is not exist!!!");
            }
        } else {
            Log.d(TAG, directory.getAbsolutePath() + " is not exist!!!");
        }
        return null;
    }

    /**
     * The environment variable, when set, replaces the default directory.
     */
    private File getDirectory(String env, String defaultDirectory) {
        String path = System.getenv(env);
        Log.d(TAG, "getDirectory, path: " + path);
        return path == null ? new File(defaultDirectory) : new File(path);
    }

    /**
     * Tries mode+"50hz*", then mode+"*", then mode+"50hz" against the HDMI capability text. The
     * first hit returns mode+"50hz", mode, or mode+"50hz" respectively. Example: mode "1080i" with
     * text holding "1080i*" but not "1080i50hz*" returns "1080i". No hit, an empty read or any
     * error returns mode unchanged.
     */
    public String getPreferDispMode(String mode) {
        try {
            HashMap<Integer, String> test_modes = new HashMap<Integer, String>();
            test_modes.put(0, mode + "50hz*");
            test_modes.put(1, mode + "*");
            test_modes.put(2, mode + "50hz");

            HashMap<Integer, String> output_modes = new HashMap<Integer, String>();
            output_modes.put(0, mode + "50hz");
            output_modes.put(1, mode + "");
            output_modes.put(2, mode + "50hz");

            char[] buffer = new char[100];
            FileReader fr = new FileReader("/sys/class/amhdmitx/amhdmitx0/disp_cap");
            int n = fr.read(buffer, 0, 99);
            fr.close();
            if (n > 0) {
                buffer[n] = '\n';
                String str = new String(buffer, 0, n);
                Log.d(TAG, "getPreferDispMode, allHdmiValues is " + str);
                for (int i = 0, size = test_modes.size(); i < size; i++) {
                    if (str.indexOf(test_modes.get(i)) >= 0) {
                        return output_modes.get(i);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getPreferDispMode, FileNotFoundException");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return mode;
    }

    /**
     * Rewrites the canonical path through the first matching mapping, then passes --update_package
     * toward recovery. M6 and AMLS8 ids go through SetTopBoxFramework.bootCommand. Other ids write
     * the command file, and reboot only when reboot_flag is true.
     */
    private void installUpdatePackage(Context context, File file, Boolean reboot_flag) throws IOException {
        String filename = file.getCanonicalPath();
        int count = pathMappings.size();
        Log.d(TAG, "count: " + count);
        for (int i = 0; i < count; i++) {
            PathMapping mapping = pathMappings.get(i);
            // First match wins. "/sdcard/external_sdcard/" comes before "/sdcard/", so a file
            // there maps to "/sdcard/" rather than "/media/external_sdcard/".
            if (filename.startsWith(mapping.devicePath)) {
                Log.d(TAG, filename + ", "
                        + mapping.publicPath + ", " + mapping.devicePath);
                // String.replace swaps every occurrence of the device prefix, not only the leading
                // one. Example: "/mnt/sda1/fw.zip" becomes "/udisk/fw.zip".
                filename = filename.replace(mapping.devicePath, mapping.publicPath);
                Log.d(TAG, "filename: " + filename);
                break;
            }
        }

        String arg = "--update_package=" + filename;
        Log.i(TAG, "arg is " + arg);

        Log.i(TAG, "mCpuId is " + mCpuId);
        if (mCpuId != null && (mCpuId.contains("M6")
                || mCpuId.contains("AMLS8"))) {
            new RecoverySystem();
            SetTopBoxFramework.bootCommand(context, arg, reboot_flag.booleanValue(), false, true);
        } else {
            writeCommandAndReboot(context, arg, Boolean.valueOf(reboot_flag.booleanValue()));
        }

    }

    /**
     * Same path rewrite as installUpdatePackage, but with --update_patch. reboot_flag is fixed at
     * false, so on other ids this only writes the command and sets the hwinfo reboot node; it
     * never reboots here.
     */
    private void installUpdatePatch(Context context, File file) throws IOException {
        String filename = file.getCanonicalPath();
        Boolean reboot_flag = false;
        int count = pathMappings.size();
        Log.d(TAG, "count: " + count);
        for (int i = 0; i < count; i++) {
            PathMapping mapping = pathMappings.get(i);
            if (filename.startsWith(mapping.devicePath)) {
                Log.d(TAG, filename + ", "
                        + mapping.publicPath + ", " + mapping.devicePath);
                filename = filename.replace(mapping.devicePath, mapping.publicPath);
                Log.d(TAG, "filename: " + filename);
                break;
            }
        }

        String arg = "--update_patch=" + filename;
        Log.i(TAG, "arg is " + arg);
        Log.i(TAG, "mCpuId is " + mCpuId);
        if (mCpuId != null && (mCpuId.contains("M6")
                || mCpuId.contains("AMLS8"))) {
            new RecoverySystem();
            SetTopBoxFramework.bootCommand(context, arg, reboot_flag.booleanValue(), reboot_flag.booleanValue(), true);
        } else {
            writeCommandAndReboot(context, arg, Boolean.valueOf(reboot_flag.booleanValue()));
        }

    }

    /**
     * Any failure is printed and an empty or partly loaded Properties is returned, so callers see
     * their defaults instead of an exception.
     */
    private Properties loadProperties(File file) {
        Properties properties = new Properties();
        try {
            FileInputStream inputStream = new FileInputStream(file);
            properties.load(inputStream);
            inputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return properties;
    }

    /**
     * Sets fontScale on the shared configuration and pushes that whole object as the persistent
     * configuration, so any fields merged by an earlier getFontScale go with it. Returns false
     * only on RemoteException.
     */
    public boolean setFontScale(float f) {
        try {
            configuration.fontScale = f;
            ActivityManagerNative.getDefault().updatePersistentConfiguration(configuration);
            return true;
        } catch (RemoteException rex) {
            return false;
        }
    }

    /**
     * Any value but 1 is stored as "0". If the file is missing, the load throws and nothing is
     * written. The stored MODE is seen by getMode but not by configCache, which loadConfig fills
     * from test-bspconfig.properties.
     */
    public void setMode(int mode) { //define as 0: for config; as 1: for read efuse data
        Log.d(TAG, "set mode to " + mode);
        String str = "" + (mode == 1 ? 1 : 0);
        Properties properties = new Properties();
        File directory = getDirectory("BESTV_CONF_PATH", "/cus_config");
        if (directory.exists()) {
            File file = new File(directory, "bspconfig.properties");
            try {
                Runtime.getRuntime().exec("/system/bin/chmod 644 "
                        + "/cus_config/bspconfig.properties");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                FileInputStream inputStream = new FileInputStream(file);
                properties.load(inputStream);
                // Opening this stream truncates the file, which is why the existing properties
                // were loaded just before. The other keys are written back together with the new
                // MODE.
                FileOutputStream outputStream = new FileOutputStream(file);
                properties.setProperty("MODE", str);
                properties.store(outputStream, "EFUSE MODE  1: READ  0: CONFIG");
                inputStream.close();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes only to a file that already exists, so absent sysfs nodes are skipped without error;
     * write errors are printed.
     */
    private void writeFileValue(File file, String val) {
        if (file.exists()) {
            Log.d(TAG, "wite " + file.getPath() + " val " + val);

            try {
                FileWriter fwriter = new FileWriter(file);
                fwriter.write(val, 0, val.length());
                fwriter.flush();
                fwriter.close();
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
        }
    }

    /**
     * Passes --install_directory either to bootCommand with its first flag true, or to the command
     * file with a reboot. Returns -1 for a null context or directory, -2 if the path is not a
     * directory, -4 on an exception, else 0. On ids other than M6 and AMLS8, writeCommandAndReboot
     * throws if the reboot returns, which also ends as -4.
     */
    public int installFromDirectory(Context context, String directory) {
        if (context == null) {
            return -1;
        }
        if (directory == null) {
            return -1;
        }
        if (!(new File(directory)).isDirectory()) {
            Log.d(TAG, "directory(" + directory + ") is not exists!!!");
            return -2;
        }

        String arg = "--install_directory=" + directory;
        Log.d(TAG, "arg is " + arg);
        try {
            Log.d(TAG, "mCpuId is " + mCpuId);
            if (mCpuId != null && (mCpuId.contains("M6")
                    || mCpuId.contains("AMLS8"))) {
                new RecoverySystem();
                SetTopBoxFramework.bootCommand(context, arg, true, false, false);
            } else {
                writeCommandAndReboot(context, arg, true);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -4;
        }
    }

    /**
     * @param fileName
     * @param mode 4: install as a patch; 1: install the package and reboot; other: install the package without rebooting
     * @return 0 on success, -1 on missing arguments, -2 if the file does not exist, -4 on failure
     */
    public int upgradeFile(Context context, int mode, String fileName) {
        if (context == null) {
            return -1;
        }
        if (fileName == null) {
            return -1;
        }
        File file = new File(fileName);
        if (!file.exists()) {
            Log.d(TAG, "file(" + fileName + ") is not exists!!!");
            return -2;
        }
        Log.d(TAG, "fileName: " + fileName + ", mode is " + mode);
        try {
            // On ids other than M6 and AMLS8, mode 1 leads to a reboot request. If that call
            // returns, the IOException it raises becomes -4 here.
            if (mode == 4) {
                installUpdatePatch(context, file);
            } else {
                installUpdatePackage(context, file, Boolean.valueOf(mode == 1));
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -4;
        }
    }

    public static class CommandRunner {
        public CommandRunner() {
        }

        /**
         * Starts the command with stderr merged into stdout and collects all output. With a null
         * workdir no process is started and "" is returned. Each 1024-byte chunk is decoded on its
         * own with the default charset. Any exception is printed and the output read so far is
         * returned. synchronized locks only this instance, and readCpuInfo makes a new one on each
         * call.
         */
        public synchronized String execCommand(String[] commands, String workdir) throws IOException {
            String result = "";
            try {
                ProcessBuilder processbuilder = new ProcessBuilder(commands);
                InputStream stdout = null;
                if (workdir != null) {
                    processbuilder.directory(new File(workdir));
                    processbuilder.redirectErrorStream(true);
                    Process process = processbuilder.start();
                    stdout = process.getInputStream();
                    byte[] buffer = new byte[1024];
                    int n;
                    while ((n = stdout.read(buffer)) != -1) {
                        result = result + new String(buffer, 0, n);
                    }
                }
                if (stdout != null) {
                    stdout.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Install callback: any result code other than 1 sends the fixed install-failure broadcast
     * through the stored context.
     */
    public class InstallObserver extends SetTopBoxFramework.PackageInstallObserver {
        public Context context = null;
        public String apkPath = null;

        public InstallObserver(Context context) {
            this.context = context;
        }

        public void packageInstalled(String packageName, int returnCode) {
            Log.d(TAG, "packageInstalled returncode: " + returnCode);
            if (returnCode != 1) {
                Intent intent = new Intent("com.amlogic.tv.ott.home.installfail");
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * One key/value pair from readKeyValueFile. The value stays as text; the memory getters parse
     * it.
     */
    public class MemInfoEntry {
        public String key;
        public String value;
    }

    public class PathMapping {
        public String devicePath;
        public String publicPath;

        /**
         * The public prefix comes first and the device prefix second, the reverse of the field
         * order above.
         */
        public PathMapping(String publicPath, String devicePath) {
            this.publicPath = publicPath;
            this.devicePath = devicePath;
        }
    }

    /**
     * Delete callback for uninstallApkSilently: result codes other than 1 send the fixed
     * uninstall-failure broadcast.
     */
    public class UninstallObserver extends IPackageDeleteObserver.Stub {
        public Context context = null;
        public String packageName = null;

        public UninstallObserver(Context context) {
            this.context = context;
        }

        public void packageDeleted(String packageName, int returnCode) {
            Log.d(TAG, "packageDeleted returncode: " + returnCode);
            if (returnCode != 1) {
                Intent intent = new Intent("com.amlogic.tv.ott.home.uninstallfail");
                context.sendBroadcast(intent);
            }
        }
    }
}
