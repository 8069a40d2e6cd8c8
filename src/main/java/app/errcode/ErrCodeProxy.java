/*
 * Looks up error details by code in a JSON mapping file kept in the config directory.
 * readErrMappingContent reads the custom file when it is valid and falls back to the default file.
 * getErrMappingInfo parses that content again on every call and picks out the entry for one code.
 * writeErrMappingFile replaces the custom file. Failures are printed and swallowed, so callers get
 * an empty string or null instead of an exception.
 */
package app.errcode;

import com.lanvezo.ott.utils.LogUtils;

import app.config.ConfigPath;
import app.config.DefaultConfig;
import app.file.FileUtils2;
import app.file.JsonUtils;
import app.file.StringUtils2;

import org.json.JSONObject;

public class ErrCodeProxy {
    public static final String TAG = "ErrCodeProxy";
    public static ErrCodeProxy instance = null;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static ErrCodeProxy getInstance() {
        if (instance == null) {
            instance = new ErrCodeProxy();
        }

        return instance;
    }

    public static final String DEF_ERR_MAPPING_FILE = "DefErrorCodeMapping.json";
    public static final String ERR_MAPPING_FILE = "ErrorCodeMapping.json";

    /**
     * Returns "" when reading fails, and getErrMappingInfo treats that as meaning no mapping
     * exists.
     */
    public String readErrMappingContent() {
        String ret = "";

        try {
            String filePath = ConfigPath.getInstance().getConfigPath() + "/" + ERR_MAPPING_FILE;
            if (!FileUtils2.isValidFile(filePath, true)) {
                filePath = ConfigPath.getInstance().getConfigPath() + "/" + DEF_ERR_MAPPING_FILE;
            }

            LogUtils.debug(TAG, "getErrMappingContent from " + filePath);
            ret = FileUtils2.readFileToString(filePath);
            LogUtils.debug(TAG, "getErrMappingContent return length " + ret.length());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    public void writeErrMappingFile(String content) {
        try {
            String filePath = ConfigPath.getInstance().getConfigPath() + "/" + ERR_MAPPING_FILE;
            LogUtils.debug(TAG, "writeToErrMappingFile : " + filePath + ", size = " + content.length());

            // Empty content leaves the existing file as it is. A null content throws at the length
            // log above; the catch swallows it, so nothing is written.
            if (StringUtils2.isNotEmpty(content)) {
                FileUtils2.writeText(content, filePath, false);

                if (!DefaultConfig.getInstance().isOttMode10()) {
                    FileUtils2.chmodPath(filePath, null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects content shaped like {"Response":{"Body":{"<code>": entry}}}. Returns null when the
     * file is empty, the code is missing, or parsing fails.
     */
    public ErrCodeInfo getErrMappingInfo(String errcode) {
        ErrCodeInfo ret = null;

        String errjson = readErrMappingContent();
        if (StringUtils2.isNotEmpty(errjson)) {
            try {
                JSONObject json = new JSONObject(errjson);
                // A missing "Response" object throws here, and the catch leaves the result null.
                JSONObject response = json.getJSONObject("Response");
                JSONObject body = JsonUtils.getJSONObjectSafely(response, "Body");

                String entryJson = JsonUtils.getStringSafely(body, errcode, null);
                ret = JsonUtils.fromJson2(entryJson, ErrCodeInfo.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (ret != null) {
            LogUtils.debug(TAG, "getErrMappingInfo(" + errcode + ") return " + ret.errorCode);
        } else {
            LogUtils.debug(TAG, "getErrMappingInfo(" + errcode + ") return null.");
        }
        return ret;
    }

}
