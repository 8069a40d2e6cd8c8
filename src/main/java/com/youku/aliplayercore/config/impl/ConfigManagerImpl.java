/*
 * Provides the configuration manager backed by native code: the ability configuration lives in the
 * native layer, and the Java side prepares files, forwards keys and config text, and reads the
 * system player type from the returned JSON. Initialization picks an update file, either an asset
 * copy tagged with the app version or a fixed debug file when one exists. It hands that file and a
 * persistent file path to the native layer, then probes the device's hardware decoders and pushes
 * what it finds as an extra update. The static block creates the native side once per class load,
 * and release passes teardown to it.
 */
package com.youku.aliplayercore.config.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.config.ConfigManager;
import com.youku.aliplayercore.config.exception.ConfigManagerException;

import app.codec.MediaCodecUtil;
import app.util4.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManagerImpl implements ConfigManager {

    public static final String TAG = "Ap_Core_" + ConfigManagerImpl.class.getSimpleName();
    public static final String ABILITY_FILE_NAME = "aliplayer_player_ability.json"; // 持久化配置文件
    public static final String ASSET_ABILITY_FILE_NAME = "player_ability.json"; // assets中的默认配置文件
    public static final String TEST_ABILITY_FILE_PATH = "/data/local/tmp/player_ability.json"; // 用于test,调试的文件

    //system mediaplayer type
    public static final String KEY_SYSTEM_MEDIA_PLAYER_TYPE = "system_media_player_type";

    // 本地支持的解码能力
    public static final String DTS_AUDIO_DECODE_CONFIG = "\"hw_audio_dec_dts\":\"enable:1\",";
    /**
     * Like the DTS fragment above, each fragment is a JSON member ending in a comma, so
     * loadLocalConfig can concatenate any selection and trim only the final comma.
     */
    public static final String AC3_AUDIO_DECODE_CONFIG = "\"hw_audio_dec_ac3\":\"enable:1\",";
    public static final String H265_4K_30FPS_CONFIG = "\"hw_video_dec_h265\":\"enable:1,width:3840,height:2160,framerate:30\",";
    public static final String H265_4K_60FPS_CONFIG = "\"hw_video_dec_h265\":\"enable:1,width:3840,height:2160,framerate:60\",";
    public static final String H265_1080P_30FPS_CONFIG = "\"hw_video_dec_h265\":\"enable:1,width:1920,height:1080,framerate:30\",";
    public static final String H265_1080P_60FPS_CONFIG = "\"hw_video_dec_h265\":\"enable:1,width:1920,height:1080,framerate:60\",";

    public int playerHandle;

    static {
        // Runs when the class is initialized, so the native library must already be loaded by then
        // or the JVM throws UnsatisfiedLinkError.
        _create();
    }

    @Override
    public int updateConfig(String config) throws ConfigManagerException {
        AppLog.verbose(TAG, "updateConfig");
        // The native call returns 0 on success; any other value is treated as a failure code.
        int result = _update_config(config);
        if (result != 0) {
            // The failing native code is passed in the playerHandle slot, and the rejected text is
            // kept as "playerAbility=<config>" for reporting.
            throw new ConfigManagerException(ConfigManagerException.ErrorCode.AliPlayerCore_Ability_Internal_Error, result, "playerAbility=" + config);
        }
        return 0;
    }

    @Override
    public String getConfig(String key) {
        AppLog.verboseArgs(TAG, "getConfig ", key);
        // The key goes straight to the native lookup; getAliPlayerType passes null here and parses
        // the result as a whole JSON object.
        return _get_config(key);
    }

    @Override
    public void init(Context context) {
        AppLog.verboseArgs(TAG, "init config path dir ", context.getFilesDir().getAbsolutePath());
        InputStream in = null;
        FileOutputStream out = null;
        // Persistent file handed to the native layer alongside the update file; it is deleted
        // whenever a fresh asset copy is written.
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator + ABILITY_FILE_NAME;
        //update file
        String udpateFilePath = getUpdateFilePath(context);
        // A file at the fixed debug path overrides the bundled asset entirely.
        if (!new File(TEST_ABILITY_FILE_PATH).exists()) {
            try {
                File file = new File(udpateFilePath);
                // The update file name carries the app version, so the asset is copied only once
                // per installed version and later launches reuse the existing copy.
                if (file.exists()) {
                    AppLog.verboseArgs(TAG, "file exits , ignore write update file ", file.getAbsolutePath());
                } else {
                    in = context.getAssets().open(ASSET_ABILITY_FILE_NAME);
                    out = new FileOutputStream(file);
                    // Copies in 100 KB chunks and logs each chunk as text, decoded with the
                    // platform default charset.
                    byte[] buffer = new byte[1024 * 100];
                    int byteRead;
                    while ((byteRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, byteRead);
                        byte[] newbyte = new byte[byteRead];
                        System.arraycopy(buffer, 0, newbyte, 0, byteRead);
                        AppLog.verboseArgs(TAG, "buffer ", new String(newbyte));
                    }
                    //delete the old file
                    File oldFile = new File(filePath);
                    if (oldFile.exists() && oldFile.isFile()) {
                        oldFile.delete();
                    }
                }
            } catch (IOException e) {
                // Copy failures are only logged; init still goes on to _init with the same paths,
                // whether or not the update file was written.
                AppLog.verboseWithError(TAG, "read and write " + context.getFilesDir().getAbsolutePath() + " dir failed ", e);
            } finally {
                // Each stream is closed in its own try, so a failure closing one still lets the
                // other close.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            AppLog.verbose(TAG, "use test config");
            File file = new File(udpateFilePath);
            // Deleting the version-tagged copy means the asset is copied again on the next start
            // without the debug file.
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            udpateFilePath = TEST_ABILITY_FILE_PATH;
        }
        AppLog.verboseArgs(TAG, " persistFilePath ", filePath, ", updateFilePath ", udpateFilePath);
        // Runs before loadLocalConfig, whose decoder fragment is then sent through updateConfig to
        // the same native side.
        _init(filePath, udpateFilePath);
        loadLocalConfig();
    }


    @Override
    public AliPlayerType getAliPlayerType() {
        String conf = getConfig(null);
        // Stays 0 when the key is absent or the text fails to parse as JSON, so
        // AliPlayerType.from(0) is returned in those cases.
        int type = 0;
        try {
            JSONObject jsonObject = new JSONObject(conf);
            if (jsonObject.has(KEY_SYSTEM_MEDIA_PLAYER_TYPE)) {
                type = jsonObject.getInt(KEY_SYSTEM_MEDIA_PLAYER_TYPE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLog.notice(TAG, "getAliPlayerType failed");
        }
        AppLog.verboseArgs(TAG, "getAliPlayerType type ", String.valueOf(type));
        return AliPlayerType.from(type);
    }

    @Override
    public void release() {
        AppLog.verbose(TAG, "release");
        // Hands teardown to the native side created by the static block.
        _finalize();
    }


    /**
     * Builds the update file path in the app's files directory:
     * aliplayer_player_ability_update_<versionName>_<versionCode>.json when package info is found,
     * otherwise the untagged aliplayer_player_ability_update.json.
     */
    private String getUpdateFilePath(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return context.getFilesDir().getAbsolutePath() + File.separator + "aliplayer_player_ability_update_" + packageInfo.versionName + "_" + packageInfo.versionCode + ".json";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return context.getFilesDir().getAbsolutePath() + File.separator + "aliplayer_player_ability_update.json";
    }

    public static native void _create();

    private native void _init(String persistFilePath, String updateFilePath);

    private native String _get_config(String key);

    private native int _update_config(String config);

    private native void _finalize();

    /**
     * 索引机型本地支持的能力，添加到配置中
     */
    private void loadLocalConfig() {
        // Decoder probing is skipped below API 16 (Jelly Bean), leaving only the file-based
        // configuration.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        String audio = "";
        String video = "";
        try {
            if (MediaCodecUtil.getDecoderInfo("audio/dts") != null) {
                audio += DTS_AUDIO_DECODE_CONFIG;
            }
            if (MediaCodecUtil.getDecoderInfo("audio/dolby") != null) {
                audio += AC3_AUDIO_DECODE_CONFIG;
            }
            MediaCodecUtil.DecoderInfo decoderInfo = MediaCodecUtil.getDecoderInfo("video/hevc");
            if (decoderInfo != null) {
                // Only a maximum width of exactly 3840 or 1920 produces an HEVC entry; any other
                // width adds nothing, and any frame rate other than 60 selects the 30 fps variant.
                if (decoderInfo.maxWidth == 3840) {
                    video += decoderInfo.maxFrameRate == 60 ? H265_4K_60FPS_CONFIG : H265_4K_30FPS_CONFIG;
                } else if (decoderInfo.maxWidth == 1920) {
                    video += decoderInfo.maxFrameRate == 60 ? H265_1080P_60FPS_CONFIG : H265_1080P_30FPS_CONFIG;
                }
            }
        } catch (Exception e) {
            AppLog.fatalArgs(TAG, "read local config fail", e.getMessage());
        }

        String feature = audio + video;
        if (feature.length() > 0) {
            // Drops the trailing comma of the last fragment and wraps the rest in braces; for
            // example DTS plus a 1920-wide 60 fps HEVC decoder gives
            // {"hw_audio_dec_dts":"enable:1","hw_video_dec_h265":"enable:1,width:1920,height:1080,framerate:60"}.
            String localConfig = "{" + feature.substring(0, feature.length() - 1) + "}";
            AppLog.verboseArgs(TAG, "local config: ", localConfig);
            try {
                updateConfig(localConfig);
            } catch (ConfigManagerException exception) {
                exception.printStackTrace();
            }
        }
    }
}
