/*
 * Keeps a Properties set loaded from the auth properties file whose path PathConfig supplies, and
 * serves numbered base-URL keys from it. getInstance builds one shared object on first use, and
 * its constructor loads the file at once. Reads see the file as loaded plus any change made
 * through updateProperty, which writes the whole set back to the same file whenever a value
 * actually changes.
 */
package unnamed;

import android.text.TextUtils;

import app.file.ConfigUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.Properties;

public class AuthConfig {
    public static AuthConfig instance = null;
    public String configFile = null;
    public Properties configProps = null;

    public AuthConfig() {
        loadConfig();
    }

    public static AuthConfig getInstance() {
        if (instance == null) {
            instance = new AuthConfig();
        }
        return instance;
    }

    public final void loadConfig() {
        this.configFile = PathConfig.getInstance().getBestvAuthFile();
        this.configProps = ConfigUtils.loadProperties(this.configFile);
        LogUtils.debug("BesTVAuthConfig", "loadConfig : " + this.configFile, new Object[0]);
    }

    /**
     * Index 1 or less uses the plain key, while index 3 uses oss_base_url3.
     */
    public void setOssBaseUrl(int index, String value) {
        String key = "oss_base_url";
        if (index > 1) {
            key = "oss_base_url" + index;
        }
        updateProperty(key, value);
    }

    public String getOssBaseUrl(int index) {
        String key = "oss_base_url";
        if (index > 1) {
            key = "oss_base_url" + index;
        }
        String value = ConfigUtils.getString(this.configProps, key, "");
        // Only index 1 has a fallback. An empty value there falls to default_oss_base_url and then
        // to the literal default, while index 0 with no entry returns an empty string.
        if (1 != index || !TextUtils.isEmpty(value)) {
            return value;
        }
        return ConfigUtils.getString(this.configProps, "default_oss_base_url", "http://auth.example/aaa");
    }

    public final boolean updateProperty(String key, String value) {
        boolean success = false;
        String oldValue = this.configProps.getProperty(key, "");
        String value2 = StringUtils.safeString(value);
        LogUtils.debug("BesTVAuthConfig", "call setProperty : key=" + key + ", old_value=" + oldValue + ", value=" + value2, new Object[0]);
        if (!value2.equalsIgnoreCase(oldValue)) {
            this.configProps.setProperty(key, value2);
            ConfigUtils.storeProperties(this.configProps, this.configFile);
            success = true;
        }
        return success;
    }
}
