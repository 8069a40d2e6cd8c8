/*
 * Wraps a native DRM library as a single per-process instance. The constructor copies config files
 * from the assets data folder into the app's data directory, then calls native_init with that
 * directory, a JSON device description and the application context. startup and shutdown forward
 * to the native library and return its integer status unchanged.
 */
package com.youku.aliplayercore.drm.irdeto;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChinaDrm {
    private static String TAG = ChinaDrm.class.getSimpleName();
    private static ChinaDrm ourInstance = null;

    private Context mContext = null;
    private DeviceInfo mDeviceInfo = null;
    private String mSecurePath = null;

    /**
     * Lazily creates the instance; the context from the first call is kept, and later calls ignore
     * their context argument.
     */
    public static ChinaDrm getInstance(Context context) {
        if (null == ourInstance) {
            ourInstance = new ChinaDrm(context);
        }

        return ourInstance;
    }

    private ChinaDrm(Context context) {
        mContext = context;
        // The secure directory is the app's private data folder for the current user.
        mSecurePath = mContext.getApplicationInfo().dataDir + "/";

        // new device info
        mDeviceInfo = new DeviceInfo();

        // copy acv.dat and cdrm_config.dat from assets folder to data/data/ folder
        this.copyConfigFiles(mContext, mSecurePath);

        this.native_init(mSecurePath, mDeviceInfo.toJson(), context.getApplicationContext());
    }

    /**
     * Passes the same secure path and device JSON as native_init.
     */
    public int startup() {
        return this.native_startup(mSecurePath, mDeviceInfo.toJson());
    }

    public int shutdown() {
        return this.native_shutdown();
    }

    /**
     * If listing the assets fails, the exception is swallowed, fileNames stays null and nothing is
     * copied.
     */
    private void copyConfigFiles(Context context, String dirPath) {
        String[] fileNames = null;
        try {
            AssetManager assets = context.getAssets();
            fileNames = assets.list("data");
        } catch (Exception e) {
        }

        if (null != fileNames) {
            for (String curFileName : fileNames) {
                // Matching is by prefix, so a name such as "acv.dat.bak" would also be copied.
                if (curFileName.startsWith("acv.dat") || curFileName.startsWith("cdrm_config.dat")) {
                    String assetsName = "data/" + curFileName;
                    String fileName = new StringBuilder(dirPath).append("/").append(curFileName).toString();
                    try {
                        copyFile(context, assetsName, fileName);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Copies in 4096-byte chunks, overwriting any existing destination file. Errors while opening,
     * reading or writing are printed rather than thrown; only closing the streams can throw
     * IOException to the caller.
     */
    private void copyFile(Context context, String assetsFilePath, String fileName) throws IOException {
        InputStream is = null;
        Log.d(TAG, "copy file " + assetsFilePath + " to " + fileName);
        FileOutputStream fos = null;

        try {
            AssetManager assets = context.getAssets();
            is = assets.open(assetsFilePath);

            fos = new FileOutputStream(fileName);
            byte[] buffer = new byte[4096];
            int count = -1;
            // read returns -1 at end of stream and otherwise the byte count, which may be less
            // than 4096, so only count bytes are written.
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                is.close();
            }
            if (null != fos) {
                fos.close();
            }
        }
    }

    private native int native_init(String securePath, String deviceInfo, Context applicationContext);

    private native int native_startup(String securePath, String deviceInfo);

    private native int native_shutdown();

    /**
     * Describes the device to the native library, using the build model, the fixed name "Android
     * Phone" and the OS release string.
     */
    private class DeviceInfo {
        private String model = "";
        private String osName = "";
        private String osVersion = "";

        DeviceInfo() {
            model = android.os.Build.MODEL;

            osName = "Android Phone";

            osVersion = android.os.Build.VERSION.RELEASE;
        }

        /**
         * Returns the constant "Android " with a trailing space.
         */
        public String getPlatform() {
            return new StringBuilder("Android ").toString();
        }

        /**
         * Builds the JSON by plain concatenation, for example
         * {"DMDeviceModel":"<model>","DMOS":"Android Phone","DMOSVersion":"<release>"}, with the
         * values inserted unescaped.
         */
        public String toJson() {
            return "{" +
                    "\"DMDeviceModel\":\"" + model + "\"," +
                    "\"DMOS\":\"" + osName + "\"," +
                    "\"DMOSVersion\":\"" + osVersion + "\"" +
                    "}";
        }
    }
}
