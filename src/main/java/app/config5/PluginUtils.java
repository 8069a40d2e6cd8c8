/*
 * Static helpers for the plugin upgrade flow: parsing the app config and the server's plugin list
 * into model objects, reporting load and upgrade results as "plug_service" analytics logs,
 * converting between bytes and lowercase hex, DES-CBC encrypting and decrypting strings with
 * DES_KEY, and small file operations such as removing the private config copy. The parsers wrap
 * JSON and number errors in ConfigException, while the crypto and file helpers signal failure by
 * returning null or false instead of throwing. No state is kept between calls.
 */
package app.config5;

import android.content.Context;
import android.text.TextUtils;

import app.analytics.BiLogHelper;
import app.config.model.PluginConfig;
import app.config.model.UpgradeResponse;
import app.config3.ConfigManager2;
import app.plugin.info.PluginInfo;

import com.jigsaw.loader.core.LoadListener;
import com.jigsaw.loader.modle.PluginType;
import com.lib.service.ServiceManager;
import unnamed.ConfigException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class PluginUtils {
    // DES 加解密 key
    public static final String DES_KEY = "CHANGEME";

    /**
     * Status is "success" only for SUCCESS; enum values without a case keep an empty process_type
     * with status "fail". result must not be null, since switching on a null enum throws
     * NullPointerException, while a null or empty resultStr is sent as "".
     */
    public static void reportPluginLoadResult(String pluginName, LoadListener.LoadError result, String resultStr) {
        String processType = "";
        String status = "fail";
        if (TextUtils.isEmpty(resultStr)) {
            resultStr = "";
        }
        switch (result) {
            case SUCCESS:
                status = "success";
                processType = "SUCCESS";
                break;
            case ERROR_PARSER:
                processType = "ERROR_PARSER";
                break;
            case ERROR_VALIDATE_MODULE_HOST:
                processType = "ERROR_VALIDATE_MODULE_HOST";
                break;
            case ERROR_UNZIP_APK:
                processType = "ERROR_UNZIP_APK";
                break;
            case ERROR_LOAD_RES:
                processType = "ERROR_LOAD_RES";
                break;
            default:
                break;
        }

        Map<String, String> map = new HashMap<>();
        map.put("code", resultStr);
        map.put("status", status);
        map.put("service_name", pluginName);
        map.put("process_type", processType);
        ServiceManager.getLogService().develop("LoadPluginTask", "code: " + resultStr + " status: " + status + " service_name: " + pluginName + " process_type: " + processType);
        BiLogHelper.getInstance().reportLog("plug_service", false, map);
    }

    /**
     * Nothing is reported when result is null or empty. service_name is always "upgrade" and
     * pluginName goes into process_type, the reverse of reportPluginLoadResult.
     */
    public static void reportUpgradeError(String pluginName, String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("code", result);
        map.put("status", "ERROR");
        map.put("service_name", "upgrade");
        map.put("process_type", pluginName);
        BiLogHelper.getInstance().reportLog("plug_service", false, map);
    }

    /**
     * Reads two characters per output byte, e.g. "0aff" gives {10, -1}. Input must have an even
     * length and only hex digits: an odd length makes the last two-character String throw
     * IndexOutOfBoundsException, and a bad digit throws NumberFormatException.
     */
    public static byte[] hexToBytes(String str) {
        byte[] bytes = str.getBytes();
        int length = bytes.length;
        byte[] values = new byte[length / 2];
        int j = 0;
        for (int i = 0; i < length; ) {
            String substring = new String(bytes, i, 2);
            int value = Integer.parseInt(substring, 16);
            values[j++] = (byte) value;
            i = i + 2;
        }
        return values;
    }

    /**
     * Requires a "pluginInfo" object holding a "plugins" array; other missing keys fall back to
     * optString and optInt defaults. Only entries with isEnabled true are kept, so an entry
     * without the flag is skipped.
     */
    public static PluginConfig parseAppConfig(String jsonStr) throws ConfigException {
        PluginConfig result = new PluginConfig();
        try {
            JSONObject jRoot = new JSONObject(jsonStr);

            JSONObject pluginRoot = jRoot.getJSONObject("pluginInfo");
            String pluginName = pluginRoot.optString("code");
            String pluginVersion = pluginRoot.optString("batch");
            String appVer = pluginRoot.optString("appVer");
            int restartFlag = pluginRoot.optInt("loadType");

            result.name = pluginName;
            result.version = appVer;
            result.batch = pluginVersion;
            result.restartFlag = restartFlag;

            JSONArray plugins = pluginRoot.getJSONArray("plugins");
            for (int i = 0; i < plugins.length(); i++) {
                JSONObject config = plugins.getJSONObject(i);
                boolean enable = config.optBoolean("isEnabled", false);
                if (!enable) {
                    continue;
                }
                PluginInfo pluginInfo = new PluginInfo();
                String moduleName = config.optString("pluginName");
                String moduleVersion = config.optString("pluginVersion");
                String pkgName = config.optString("packageName");
                // Integer.decode accepts decimal, "0x" or "#" hex and leading-zero octal, e.g.
                // "0x1F" is 31 and "010" is 8; an empty or non-numeric resId throws
                // NumberFormatException, which becomes ConfigException and aborts the whole parse.
                int versionCode = Integer.decode(config.optString("resId"));
                String loadType = config.optString("pluginType");
                String filePath = config.optString("apkPath");
                String md5 = config.optString("md5", "");
                long fileSize = config.optLong("size");
                config.optBoolean("isDefaultLoad", true);

                // Keys are stored as assigned here: apkPath in packageName, packageName in
                // versionName, pluginVersion in name, size in lastModified and md5 in description;
                // code reading these PluginInfo objects must use this mapping.
                pluginInfo.pluginId = moduleName;
                pluginInfo.packageName = filePath;
                if (filePath.contains("file:///")) {
                    pluginInfo.author = pluginInfo.packageName;
                }
                pluginInfo.type = PluginType.getByName(loadType);
                pluginInfo.versionName = pkgName;
                pluginInfo.name = moduleVersion;
                pluginInfo.versionCode = versionCode;
                pluginInfo.lastModified = fileSize;
                pluginInfo.description = md5;
                result.plugins.add(pluginInfo);
            }
        } catch (JSONException | NumberFormatException e) {
            throw (new ConfigException("app config json file parser exception", e));
        }

        return result;
    }

    /**
     * A missing "pluginList" returns the status and message with an empty plugin list, and an
     * entry without "downloads" gets an empty file list. A non-object array element throws
     * JSONException, rethrown as ConfigException.
     */
    public static UpgradeResponse parsePluginList(String response) throws ConfigException {
        UpgradeResponse result = new UpgradeResponse();
        try {
            JSONObject jRoot = new JSONObject(response);
            result.code = jRoot.optInt("status");
            result.message = jRoot.optString("msg");
            result.plugins = new ArrayList<>();
            JSONArray pluginList = jRoot.optJSONArray("pluginList");
            if (pluginList == null) {
                return result;
            }
            for (int i = 0; i < pluginList.length(); i++) {
                UpgradeResponse.PluginInfo pluginInfo = new UpgradeResponse.PluginInfo();
                JSONObject ps = pluginList.getJSONObject(i);
                pluginInfo.name = ps.optString("pluginName");
                pluginInfo.version = ps.optString("pluginVersion");
                pluginInfo.description = ps.optString("description");
                // hostVersion is stored in type, and below cpuType is stored in fileName.
                pluginInfo.type = ps.optString("hostVersion");
                pluginInfo.files = new ArrayList<>();
                JSONArray downloads = ps.optJSONArray("downloads");
                if (downloads != null) {
                    for (int j = 0; j < downloads.length(); j++) {
                        JSONObject dp = downloads.getJSONObject(j);
                        UpgradeResponse.PluginFile pluginFile = new UpgradeResponse.PluginFile();
                        pluginFile.size = dp.optString("fileSize");
                        pluginFile.md5 = dp.optString("fileMd5");
                        pluginFile.apkPath = dp.optString("fileUrl");
                        pluginFile.fileName = dp.optString("cpuType");
                        pluginInfo.files.add(pluginFile);
                    }
                }
                result.plugins.add(pluginInfo);
            }

        } catch (JSONException e) {
            throw (new ConfigException("plugin json file parser exception", e));
        }
        return result;
    }

    /**
     * A missing "version" key yields "", while unparsable or null input throws ConfigException
     * because every exception is wrapped.
     */
    public static String parseVersion(String jsonStr) throws ConfigException {
        String version = "";
        try {
            JSONObject jRoot = new JSONObject(jsonStr);
            version = jRoot.optString("version", "");
        } catch (Exception e) {
            throw (new ConfigException("app config json file parser exception", e));
        }
        return version;

    }

    /**
     * Inverse of hexToBytes, two lowercase digits per byte: negative bytes are shifted up by 256
     * (-1 becomes 255, "ff") and values below 16 get a leading zero (10 becomes "0a").
     */
    public static String bytesToHex(byte[] bytes) {
        int length = bytes.length;
        int value = -1;
        StringBuffer sb = new StringBuffer(length * 2);
        for (int i = 0; i < length; i++) {
            value = bytes[i];
            while (value < 0)
                value += 256;
            if (value < 16)
                sb.append("0");
            sb.append(Integer.toString(value, 16));
        }
        return sb.toString();
    }

    /**
     * Encrypts the platform-default bytes of source with DES in CBC mode and PKCS5 padding and
     * returns hex whose length is a multiple of 16, e.g. a 5-byte input pads to one 8-byte block,
     * 16 characters. Any failure, including a null source, is printed and returns null.
     */
    public static String encryptDes(String source) {

        try {
            DESKeySpec desKeySpec = new DESKeySpec(DES_KEY.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKeySpec);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // The IV comes from the key spec, so with a fixed key the same source always encrypts
            // to the same hex.
            cipher.init(Cipher.ENCRYPT_MODE, securekey, new IvParameterSpec(desKeySpec.getKey()));
            byte[] encryptB = cipher.doFinal(source.getBytes());
            return bytesToHex(encryptB);
        } catch (Exception exception) {
            System.out.println("exception:" + exception.toString());
        }
        return null;
    }

    /**
     * Reverses encryptDes; odd-length or non-hex input, a different key or bad padding all return
     * null, since every exception is caught.
     */
    public static String decryptDes(String construct) {

        try {
            byte src[] = hexToBytes(construct);
            DESKeySpec desKeySpec = new DESKeySpec(DES_KEY.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKeySpec);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // The IV here is DES_KEY's raw bytes, while encryptDes uses the key spec's first eight
            // bytes; DES-CBC needs an eight-byte IV, so both match only while DES_KEY encodes to
            // exactly eight bytes.
            cipher.init(Cipher.DECRYPT_MODE, securekey, new IvParameterSpec(DES_KEY.getBytes()));
            byte[] decryptoB = cipher.doFinal(src);
            return new String(decryptoB);
        } catch (Exception exception) {
            System.out.println("exception:" + exception.toString());
        }
        return null;
    }

    /**
     * Same file as AppConfigManager.deleteConfigFile, but the context comes from ConfigManager2,
     * which must already hold one; the delete result is ignored.
     */
    public static void deleteAppConfig() {
        Context context = ConfigManager2.getInstance().getContext();
        File pluginRoot = context.getDir("config", Context.MODE_PRIVATE);
        File configFile = new File(pluginRoot, AppConfigManager.APP_CONFIG);
        if (configFile.exists()) configFile.delete();
    }

    /**
     * Overwrites the file at path, creating missing parent directories first; path must have a
     * parent, since a null getParentFile would throw. Returns false if writing or closing fails,
     * because a return in finally replaces the try's true.
     */
    public static boolean writeStringToFile(String path, String data) {
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileWriter oWriter = null;
        try {
            oWriter = new FileWriter(file);
            oWriter.write(data);
            return true;
        } catch (IOException e) {
            ServiceManager.getLogService().develop("Utils", e.getMessage());
            return false;
        } finally {
            try {
                if (oWriter != null) {
                    oWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Replaces target with a byte copy of source in 1 KB chunks until read returns -1. Any
     * exception, such as a missing source or a missing target directory, returns false, and so
     * does a failure while closing, even after all bytes were written.
     */
    public static boolean copyFile(File source, File target) {
        InputStream inBuff = null;
        OutputStream outBuff = null;
        try {
            if (target.exists()) {
                target.delete();
            }
            inBuff = new FileInputStream(source);
            outBuff = new FileOutputStream(target);
            byte[] b = new byte[1024];
            int len;
            while ((len = inBuff.read(b)) > 0) {
                outBuff.write(b, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inBuff != null) {
                    inBuff.close();
                }
                if (outBuff != null) {
                    outBuff.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

}
