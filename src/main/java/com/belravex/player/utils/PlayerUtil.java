/*
 * Static helpers for the player. They obtain a processed play URL from Security, and they report
 * CPU and memory figures. They probe CPU features from the build ABI and /proc/cpuinfo, keeping
 * the result in the static machineSpecs cache. They also pick a stream from parsed results by
 * definition, classify URLs and PlayInfo sources, and read the device model and the self-player
 * preference. machineSpecs is the only state the methods share.
 */
package com.belravex.player.utils;

import android.os.Build;
import android.text.TextUtils;

import com.lib.util.CollectionUtil;
import com.belravex.log.MidPlayerLog;
import com.belravex.player.helper.PlayDataDefine;
import com.belravex.player.info.MsdPlayUrlInfo;
import com.belravex.player.info.MsdPlayUrlInfo.MsdPlayStreamInfo;
import com.belravex.player.info.PlayInfo;
import com.belravex.security.Security;

import app.common2.PreferenceStore;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

public class PlayerUtil {
    public static final String TAG = "PlayerUtil";
    public static MachineSpecs machineSpecs;

    /**
     * Delegates to the Security singleton with a fixed algorithm and the given duration; any
     * exception yields an empty string, so callers must treat "" as failure.
     */
    public static String getCiperURL(String url, long myDuration) {
        String py;
        try {
            py = Security.GetInstance().GetUrl(url, Security.ALG_MOGUV_MSD, myDuration);
        } catch (Exception e) {
            py = "";
            e.printStackTrace();
        }
        return py;
    }

    /**
     * Runs "top -n 1" and keeps only its first non-blank line, followed by heap figures in
     * megabytes from Runtime; any exception clears the builder so the result is "", and a process
     * with no output also gives "".
     */
    public static String getCpu() {
        StringBuilder builder = new StringBuilder();
        try {
            int memmax = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024; /* 内存最大值 */
            long totoal = (int) Runtime.getRuntime().totalMemory() / 1024 / 1024; /* 内存总量 */
            long free = Runtime.getRuntime().freeMemory() / 1024 / 1024; /* 空闲内存 */
            Process p = Runtime.getRuntime().exec("top -n 1");
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;
            while ((line = br.readLine()) != null) {
                if (line.trim().length() >= 1) {
                    builder.append("CPU:" + line + "\n");
                    builder.append("MEM: max:" + memmax + " total:" + totoal + " free:" + free + "\n");
                    break;
                }
            }
        } catch (Exception e) {
            builder.setLength(0);
        }
        return builder.toString();
    }

    /**
     * Probes lazily once and caches in machineSpecs without synchronization; a null result from a
     * failed probe is not kept, so the next call probes again.
     */
    public static MachineSpecs getMachineInfo() {
        if (machineSpecs == null) {
            machineSpecs = getMachineInfoInternal();
        }
        return machineSpecs;
    }

    /**
     * Combines ABI strings from Build with a line-by-line scan of /proc/cpuinfo; it also stores
     * the result in machineSpecs itself, besides returning it.
     */
    public static MachineSpecs getMachineInfoInternal() {
        boolean hasArmV6 = false;
        boolean hasArmV7 = false;
        boolean hasX86 = false;
        boolean hasVfp = false;
        boolean hasMips = false;
        boolean hasNeon = false;
        boolean hasArch64 = false;
        float bogoMIPS = -1.0f;
        int numCores = 0;
        String CPU_ABI2 = "none";
        String CPU_ABI = Build.CPU_ABI;

        // CPU_ABI2 is read by reflection; if the field cannot be read, it keeps the value "none"
        // and only CPU_ABI decides below.
        if (Build.VERSION.SDK_INT >= 8) {
            try {
                @SuppressWarnings("rawtypes")
                Class localClass = Build.class;
                Field CPU_ABI2Field = localClass.getDeclaredField("CPU_ABI2");
                CPU_ABI2 = (String) CPU_ABI2Field.get(null);
            } catch (Exception e) {
                // keep the default "none"
            }
        }

        MidPlayerLog.d("MachineSpecs", "CPU_ABI " + CPU_ABI + "CPU_ABI2 " + CPU_ABI2);

        // An x86 primary ABI wins over CPU_ABI2; an armeabi-v7a match sets both ARM flags because
        // v7 implies v6, while plain armeabi sets only v6.
        if (CPU_ABI.equals("x86")) {
            hasX86 = true;
            hasArmV6 = hasArmV7 = false;
        } else if (CPU_ABI.equals("armeabi-v7a") ||
                CPU_ABI2.equals("armeabi-v7a")) {
            hasArmV7 = hasArmV6 = true;
            hasX86 = false;
        } else if (CPU_ABI.equals("armeabi") ||
                CPU_ABI2.equals("armeabi")) {
            hasArmV6 = true;
            hasArmV7 = false;
            hasX86 = false;
        }

        boolean hasVfpv3 = false;
        // The cpuinfo scan only ever sets flags to true, so it can add features to the ABI result
        // but never remove them; for example an ARM device whose cpuinfo has a "clflush size" line
        // also gets hasX86.
        try {
            FileReader fstream = new FileReader("/proc/cpuinfo");
            BufferedReader in = new BufferedReader(fstream);
            String line = "";
            while ((line = in.readLine()) != null) {
                if (!hasArmV7 && line.contains("ARMv7")) {
                    hasArmV7 = hasArmV6 = true;
                }
                if (!hasArmV7 && !hasArmV6 && line.contains("ARMv6")) {
                    hasArmV6 = true;
                }
                // CPU for PC
                if (line.contains("clflush size")) {
                    hasX86 = true;
                }
                if (line.contains("microsecond timers")) {
                    hasMips = true;
                }
                if (!hasNeon && line.contains("neon")) {
                    hasNeon = true;
                }
                // A line containing "vfpv3" also contains "vfp", so hasVfpv3 true always comes
                // with hasVfp true.
                if (!hasVfp && line.contains("vfp")) {
                    hasVfp = true;
                }
                if (!hasVfpv3 && (line.contains("vfpv3"))) {
                    hasVfpv3 = true;
                }
                if (hasArch64 == false && line.contains("AArch64")) {
                    hasArch64 = true;
                }

                // Counts one core per line that begins with "processor"; if none is found, the
                // count is forced to 1 below.
                if (line.startsWith("processor")) {
                    numCores++;
                }
                // Only the first bogomips line is used, matched case-insensitively; the text after
                // its first colon is parsed, and an unparsable value leaves -1.
                if (bogoMIPS < 0 && line.toLowerCase(Locale.ENGLISH).contains("bogomips")) {
                    String bogustring[] = line.split(":");
                    bogoMIPS = -1;
                    try {
                        bogoMIPS = Float.parseFloat(bogustring[1].trim());
                    } catch (NumberFormatException e) {

                    }
                }
            }

            if (numCores == 0) {
                numCores = 1;
            }

            fstream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Any read failure of /proc/cpuinfo returns null, leaving the cache unset.
            return null;
        }

        // Every detected flag, hasVfpv3 included, is copied into MachineSpecs.
        machineSpecs = new MachineSpecs();
        machineSpecs.hasArmV6 = hasArmV6;
        machineSpecs.hasArmV7 = hasArmV7;
        machineSpecs.hasVfp = hasVfp;
        machineSpecs.hasVfpv3 = hasVfpv3;
        machineSpecs.hasMips = hasMips;
        machineSpecs.hasNeon = hasNeon;
        machineSpecs.hasX86 = hasX86;
        machineSpecs.bogoMIPS = bogoMIPS;
        machineSpecs.processors = numCores;
        machineSpecs.hasArch64 = hasArch64;
        return machineSpecs;
    }

    /**
     * Removes the three flag markers wherever they occur, not just at the end; a null url throws
     * inside the try, which is caught, and null is returned.
     */
    public static String getPageUrl(String url) {
        try {
            url = url.replace("&flag=.moretv", "");
            url = url.replace("&flag=.analyze", "");
            url = url.replace("&flag=.ganalyze", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Picks one stream from playInfo. An exact, case-sensitive brType match with myDefinition
     * returns at once. Otherwise the candidate with the lowest definition number wins, and the
     * fallback order is auto, then XD, then 4K. Example: expecting "HD" from [auto, SD, 4K] with
     * supportDefinitions ["4K"] gives no exact match; auto is set aside, SD becomes the candidate,
     * and 4K is remembered but excluded, so SD is returned. The result is null for a null or empty
     * list, or when nothing qualifies.
     */
    public static MsdPlayStreamInfo getPlayUrlByParseResult(MsdPlayUrlInfo playInfo, String myDefinition, List<String> supportDefinitions) {
        MidPlayerLog.d(TAG,"getPlayUrlByParseResult","expectDefinition:" + myDefinition);

        MsdPlayStreamInfo highestDefinitionElement = null;
        MsdPlayStreamInfo autoDefinitionElement = null;
        MsdPlayStreamInfo XDDefinitionElement = null;
        MsdPlayStreamInfo K4DefinitionElement = null;

        if(null != playInfo && !CollectionUtil.isEmpty((playInfo.streamInfoList))){
            for(MsdPlayStreamInfo streamInfo:playInfo.streamInfoList) {
                if(!TextUtils.isEmpty(streamInfo.brType)) {
                    if(TextUtils.equals(streamInfo.brType, myDefinition)){
                        MidPlayerLog.d(TAG, "getPlayUrlByParseResult", "matched Definition:" + streamInfo.brType +"   url"+streamInfo.url);
                        return streamInfo;
                    }else if ("auto".equalsIgnoreCase(streamInfo.brType)) {
                        autoDefinitionElement = streamInfo;
                        continue;
                    }else if("4K".equalsIgnoreCase(streamInfo.brType)){
                        K4DefinitionElement = streamInfo;
                    }else if("XD".equalsIgnoreCase(streamInfo.brType)){
                        XDDefinitionElement = streamInfo;
                    }

                    // Entries whose upper-cased brType appears in supportDefinitions are excluded
                    // from the candidate choice, so that list must hold upper-case codes to match.
                    if(!CollectionUtil.isEmpty(supportDefinitions) && supportDefinitions.contains(streamInfo.brType.toUpperCase())) {
                        continue;
                    }
                    // A strictly lower number replaces the current candidate, so on a tie the
                    // earlier entry stays.
                    if(null == highestDefinitionElement
                        || (PlayDataDefine.getDefinitionNumByCode(streamInfo.brType) < PlayDataDefine.getDefinitionNumByCode(highestDefinitionElement.brType))){
                        highestDefinitionElement = streamInfo;
                    }
                }
            }

            if(null != highestDefinitionElement){
                MidPlayerLog.d(TAG, "getPlayUrlByParseResult", " highestDefinitionElement :" + highestDefinitionElement.brType +", url"+highestDefinitionElement.url);
            }else {
                MidPlayerLog.d(TAG, "getPlayUrlByParseResult", "no-matched definition! autoDefinitionElement = " + autoDefinitionElement);
                // Fallbacks apply only when no candidate was found, for example when every entry
                // was auto or excluded.
                if (null != autoDefinitionElement) {
                    highestDefinitionElement = autoDefinitionElement;
                } else if (XDDefinitionElement != null) {
                    highestDefinitionElement = XDDefinitionElement;
                } else if (K4DefinitionElement != null) {
                    highestDefinitionElement = K4DefinitionElement;
                }
            }
        }
        return highestDefinitionElement;
    }

    /**
     * Unlike getPageUrl, this matches the markers only as the very end of the URL; a marker
     * followed by more text returns false.
     */
    public static boolean needParse(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.endsWith("&flag=.moretv") || url.endsWith("&flag=.analyze") || url.endsWith("&flag=.ganalyze")) {
            return true;
        }
        return false;
    }

    public static boolean isSupportUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The "http" prefix also covers "https", and a leading "/" accepts absolute local paths.
        return url.startsWith("http") || url.startsWith("/");
    }

    /**
     * The preference defaults to 0; only a stored Integer equal to 1 enables the self player, and
     * any other type or value gives false.
     */
    public static boolean isUseSelfPlayer() {
        Object obj = PreferenceStore.getPreference("key_self_player_enable", 0);
        if(obj instanceof Integer){
            if(1 == ((Integer)obj).intValue()){
                return true;
            }
        }
        return false;
    }

    public static boolean isYouku(PlayInfo streamItem) {
        if (null == streamItem) {
            return false;
        }

        // A Youku item must have at least one of vid, channel flag, pageUrl or liveId; the other
        // source checks below require a non-empty vid instead.
        if (TextUtils.isEmpty(streamItem.vid) && !streamItem.isChannel && TextUtils.isEmpty(streamItem.pageUrl)
                && TextUtils.isEmpty(streamItem.liveId)) {
            return false;
        }

        if (!TextUtils.isEmpty(streamItem.source) && streamItem.source.toLowerCase().contains("youku")) {
            return true;
        }
        return false;
    }

    /**
     * Like the checks that follow, this matches a lower-cased substring of source, so any source
     * containing "sohu" qualifies.
     */
    public static boolean isSohu(PlayInfo streamItem) {
        if (null == streamItem) {
            return false;
        }

        if (TextUtils.isEmpty(streamItem.vid)) {
            return false;
        }

        if (TextUtils.isEmpty(streamItem.source)) {
            return false;
        }
        if (streamItem.source.toLowerCase().contains("sohu")) {
            return true;
        }
        return false;
    }

    public static boolean isBestTv(PlayInfo streamItem) {
        if (null == streamItem) {
            return false;
        }

        if (TextUtils.isEmpty(streamItem.vid)) {
            return false;
        }

        if (TextUtils.isEmpty(streamItem.source)) {
            return false;
        }

        if (streamItem.source.toLowerCase().contains("besttv")) {
            return true;
        }
        return false;
    }

    public static boolean isFunshion(PlayInfo streamItem) {
        if (null == streamItem) {
            return false;
        }

        if (TextUtils.isEmpty(streamItem.vid)) {
            return false;
        }

        if (TextUtils.isEmpty(streamItem.source)) {
            return false;
        }

        if (streamItem.source.toLowerCase().contains("funshion") || streamItem.source.toLowerCase().contains("fengxing")) {
            return true;
        }
        return false;
    }

    /**
     * True when none of the four source checks match; a null item fails all of them, so null
     * counts as a self source.
     */
    public static boolean isSelfSource(PlayInfo streamItem) {
        if (isYouku(streamItem)) {
            return false;
        }

        if (isSohu(streamItem)) {
            return false;
        }

        if (isBestTv(streamItem)) {
            return false;
        }

        if (isFunshion(streamItem)) {
            return false;
        }
        return true;
    }

    /**
     * Strips all spaces from Build.MODEL and maps "<NULL>" in any case to ""; if MODEL were null,
     * replace would throw, and the catch would leave "".
     */
    public static String getProductModel() {
        String prouctModel = "";

        try {
            prouctModel = android.os.Build.MODEL.replace(" ", "");
            if (prouctModel == null) {
                prouctModel = "";
            } else if (prouctModel.equalsIgnoreCase("<NULL>")) {
                prouctModel = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return prouctModel;
    }

    /**
     * Filled only by getMachineInfoInternal; all flags start false and are set by the ABI checks
     * or cpuinfo matches.
     */
    public static class MachineSpecs {
        public boolean hasArmV6;

        public boolean hasArmV7;

        public boolean hasVfp;

        public boolean hasVfpv3;

        public boolean hasNeon;

        /**
         * Set when any cpuinfo line contains "microsecond timers".
         */
        public boolean hasMips;

        public boolean hasX86;

        // return -1 if no bogomips field exists
        public float bogoMIPS;

        // number of cores
        public int processors;

        /**
         * Set when any cpuinfo line contains "AArch64"; the ABI strings do not affect it.
         */
        public boolean hasArch64;

    }

}
