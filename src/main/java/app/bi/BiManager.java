/*
 * Holds the process-wide analytics state: the context, the shared BIConfig2, a session id and a
 * message counter. initialize sets up domain fallbacks, preferences, a connectivity receiver, and
 * the common_bi.db tables with their callbacks, then starts ScheduleManager. recordEvent and
 * recordEventWithBinder stamp each event with sessionId and the next sequence number, then hand a
 * GenerateBiTask to TaskExecutor. The config-value methods keep per-name JSON in the extend table
 * through BiStore. Both configure overloads patch config in place and reload it remotely when that
 * is enabled.
 */
package app.bi;

import android.content.Context;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import j.i.d.config.BIConfig2;
import j.i.d.config.BIConfigManager;
import app.bi.executor.DomainConfigManager;
import app.bi.executor.TaskExecutor;
import app.bi.queue.task.GenerateBiTask;
import app.bi.queue.task.ScheduleManager;
import app.util3.DomainUpdater;
import bi.db.DbManager;
import bi.db.PreferenceStore;
import bi.storage.BiStore;
import bi.storage.BiTableCallback;
import bi.storage.ConfigTableCallback;
import bi.storage.DbRequest;
import bi.storage.ExtendTableCallback;
import com.bi.config.db.SQLiteCreateOrOnUpgradeListener;
import com.bi.config.event.EventParams;
import com.bi.server.db.BIConstants.ExtendEntry;
import com.bi.server.strategy.UploadStrategy;
import com.bi.server.test.NetworkReceiver;
import domain.cache.DomainCache2;
import domain.init.DomainInit2;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class BiManager {

    public static final String TAG = "BIManager"; // 用于日志输出

    /**
     * Created lazily by getInstance; every static entry point goes through this one object.
     */
    public static BiManager instance;

    public Context context;

    /**
     * Incremented only inside the two synchronized record methods, so events from this manager are
     * numbered 1, 2, 3… in call order, shared across both methods.
     */
    public volatile int messageSeq = 0;

    /**
     * When true, recordEvent replaces the caller's strategy with the immediate one;
     * recordEventWithBinder ignores this flag.
     */
    public boolean isImmediateUpload = false; // 是否立即上传

    public int configVersion = 0; // 配置版本

    public BIConfig2 config = new BIConfig2(); // 配置项

    /**
     * Fixed for the life of this manager and copied into every event's BiParams, so all events
     * from one process run share it.
     */
    public String sessionId = UUID.randomUUID().toString(); // 每个实例生成一个随机UUID作为标识

    public BiManager() {
        messageSeq = 0;
    }

    /**
     * Listens for connectivity-change broadcasts. A new receiver object is created on each call.
     */
    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkReceiver networkReceiver = new NetworkReceiver();
        context.registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Double-checked creation: the outer test skips the lock once the manager exists, and the
     * inner test stops two threads that both saw null from each building a manager.
     */
    public static BiManager getInstance() {
        if (instance == null) {
            synchronized (BiManager.class) {
                if (instance == null) {
                    instance = new BiManager();
                }
            }
        }

        return instance;
    }

    /**
     * Steps run in order: host name, fallback domains, domain resolution, preferences, network
     * receiver, database and table callbacks, and finally the scheduler. The scheduler therefore
     * starts only after the tables and their callbacks exist.
     */
    public void initialize(Context context, String platForm) {

        String logText = "platForm = " + platForm;

        // TextUtils.isEmpty is true for both null and "", so either one yields "medusa", which
        // becomes config.hostName and the key for the fallback domain list.
        if (TextUtils.isEmpty(platForm)) {
            platForm = "medusa";
        }

        this.context = context;

        // Reset on every initialize, so a repeat call starts with immediate upload off and config
        // version 0.
        isImmediateUpload = false;

        configVersion = 0;

        // The fallback domains for this platform are stored before DomainInit2.init runs.
        config.hostName = platForm;
        // 写入该平台默认的domain列表
        DomainCache2.putAllFallback(DomainConfigManager.getInstance().getDomains(platForm));

        // 初始化Domain解析
        DomainInit2.init(context, new DomainUpdater());

        PreferenceStore.getInstance().init(context);

        // 注册监听网络改变的广播
        registerNetworkReceiver();

        // 创建数据库
        DbManager.getInstance().open(context, "common_bi.db",
                1, new SQLiteCreateOrOnUpgradeListener() {

                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        // "if not exists" keeps each CREATE harmless when the table is already
                        // there. The bi columns mirror the BiParams fields strategy, apiVersion,
                        // appender and json.
                        StringBuilder biBuilder = new StringBuilder();
                        biBuilder.append("Create table if not exists bi")
                                .append(" (")
                                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                                .append("url TEXT,")
                                .append("strategy INTEGER, ")
                                .append("apiVersion INTEGER, ")
                                .append("appender INTEGER, ")
                                .append("json TEXT ")
                                .append(")");
                        db.execSQL(biBuilder.toString());

                        StringBuilder extendBuilder = new StringBuilder();
                        extendBuilder.append("Create table if not exists extend")
                                .append(" (")
                                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                                .append("extendKey TEXT,")
                                .append("json TEXT ")
                                .append(")");
                        db.execSQL(extendBuilder.toString());

                        StringBuilder configBuilder = new StringBuilder();
                        configBuilder.append("Create table if not exists bi_config")
                                .append(" (")
                                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                                .append("configKey TEXT,")
                                .append("json TEXT ")
                                .append(")");
                        db.execSQL(configBuilder.toString());
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                });

        // 注册数据库监听回调
        DbManager.getInstance().register("common_bi.db", "bi",
                new BiTableCallback());
        DbManager.getInstance().register("common_bi.db", "extend",
                new ExtendTableCallback());
        DbManager.getInstance().register("common_bi.db", "bi_config",
                new ConfigTableCallback());

        // 启动
        ScheduleManager.getInstance().start();
    }
    
    /**
     * Expects the first extend row for configName to hold JSON shaped {configName: {...}}. If
     * there is no row, nothing happens. If the inner object is missing, getJSONObject throws, the
     * exception is caught, and nothing is written.
     */
    public void removeConfigValue(String configName, String key) {
        try {
            DbRequest dbRequest = new DbRequest(true, false, false, configName);
            List<ExtendEntry> entries = (List<ExtendEntry>) BiStore.queryExtend(dbRequest);
            if (!entries.isEmpty()) {
                ExtendEntry entry = entries.get(0);
                JSONObject jsonObject = new JSONObject(entry.json);
                JSONObject configJson = jsonObject.getJSONObject(configName);
                configJson.remove(key);
                entry.json = jsonObject.toString();
                BiStore.updateExtend(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
   }

    public int getConfigVersion() {
        return configVersion;
    }

    /**
     * Builds the same request shape as deleteConfig, but with an empty key.
     */
    public void clearConfigCache() {
        DbRequest dbRequest = new DbRequest(false, true, false, "");
        BiStore.deleteExtend(dbRequest);
    }

    /**
     * Returns only the inner object. For example, a row {"ads":{"a":"1"}} with configName "ads"
     * yields {"a":"1"}. With no row or a parse failure the result is "" rather than null.
     */
    public String getConfigJson(String configName) {
        try {
            DbRequest dbRequest = new DbRequest(true, false, false, configName);
            List<ExtendEntry> entries = (List<ExtendEntry>) BiStore.queryExtend(dbRequest);
            if (!entries.isEmpty()) {
                ExtendEntry entry = entries.get(0);
                JSONObject jsonObject = new JSONObject(entry.json);
                return jsonObject.getJSONObject(configName).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public void setImmediateUpload(boolean isImmediateUpload) {
        this.isImmediateUpload = isImmediateUpload;
    }

    public void setConfigVersion(int configVersion) {
        this.configVersion = configVersion;
    }
    
    /**
     * Synchronized so that incrementing messageSeq and capturing its value happen as one step; two
     * callers never share a sequence number. A plain event carries false, receive time 0 and no
     * binder.
     */
    synchronized public void recordEvent(String eventName, int strategy, int apiVersion, int appenderType, String jsonContent) {
        messageSeq++;
        if (isImmediateUpload) {
            strategy = UploadStrategy.getStrategy(UploadStrategy.IMMEDIATELY);
        }
        GenerateBiTask task = new GenerateBiTask();
        GenerateBiTask.BiParams params = new GenerateBiTask.BiParams(
                sessionId, messageSeq, eventName, strategy, apiVersion,
                appenderType, jsonContent, false, 0, null);
        TaskExecutor.getInstance().dispatch(new EventParams(params, null, task));
    }

    public Context getContext() {
        return context;
    }

    /**
     * Same numbering as recordEvent, but the caller's strategy is kept even when isImmediateUpload
     * is set. The binder and receiveTime travel in BiParams with the flag true.
     */
    synchronized public void recordEventWithBinder(IBinder binder, String eventName, int strategy,
            int apiVersion, int appenderType, long receiveTime, String jsonContent) throws RemoteException {
        messageSeq++;
        GenerateBiTask task = new GenerateBiTask();
        GenerateBiTask.BiParams params = new GenerateBiTask.BiParams(
                sessionId, messageSeq, eventName, strategy, apiVersion, appenderType,
                jsonContent, true, receiveTime, binder);
        TaskExecutor.getInstance().dispatch(new EventParams(params, null, task));
    }
    
    public void saveConfigValue(String configName, String key, String value) {
        // The key "base_info" bypasses the extend table entirely and goes to BiStore.putCache,
        // whatever configName is.
        if (!TextUtils.isEmpty(key) && key.equals("base_info")) {
            BiStore.putCache(key, value);
            return;
        }

        try {
            DbRequest dbRequest = new DbRequest(true, false, false, configName);
            List<ExtendEntry> entries = (List<ExtendEntry>) BiStore.queryExtend(dbRequest);
            if (!entries.isEmpty()) {
                ExtendEntry entry = entries.get(0);
                JSONObject jsonObject = new JSONObject(entry.json);
                JSONObject configJson = jsonObject.getJSONObject(configName);
                
                // Probes whether value parses as a JSON object; null or non-object text falls
                // through to the plain put.
                boolean isJson = true;
                try {
                    new JSONObject(value);
                } catch (Exception e) {
                    isJson = false;
                }
                if (isJson) {
                    // Stored as the re-serialised string, not as a nested object. For example,
                    // value {"x": 1} becomes the string "{\"x\":1}" under key.
                    configJson.put(key, new JSONObject(value).toString());
                } else {
                    configJson.put(key, value);
                }
                
                entry.json = jsonObject.toString();
                BiStore.updateExtend(entry);
            } else {
                // First write for this configName creates {configName: {key: value}}. This path
                // stores value raw, without the JSON probe.
                JSONObject jsonObject = new JSONObject();
                JSONObject configJson = new JSONObject();
                configJson.put(key, value);
                jsonObject.put(configName, configJson);
                ExtendEntry newEntry = new ExtendEntry(configName, jsonObject.toString());
                BiStore.saveExtend(newEntry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void deleteConfig(String key) {
        DbRequest dbRequest = new DbRequest(false, true, false, key);
        BiStore.deleteExtend(dbRequest);
    }
    
    public BIConfig2 getConfig() {
        return config;
    }
    
    /**
     * Changes the live config object directly, with no persistence.
     */
    public void putConfigExtra(String key, String value) {
        BIConfig2 config = getConfig();
        config.headers.put(key, value);
    }
    
    /**
     * 用于初始化config，外部程序请调用该方法
     */
    public void configure(boolean isUseDomain,
            boolean isUseNetConfigServer, String biUrl, String testBiUrl) {
        String logText = "init config..." +
                "isUseDomain: " + isUseDomain +
                " isUseNetConfigServer: " + isUseNetConfigServer +
                " biServer: " + (TextUtils.isEmpty(biUrl) ? "" : biUrl) +
                " testBiServer: " + (TextUtils.isEmpty(testBiUrl) ? "" : testBiUrl);

        if (!TextUtils.isEmpty(biUrl)) {
            this.config.logUrl = biUrl;
        }
        if (!TextUtils.isEmpty(testBiUrl)) {
            this.config.testLogUrl = testBiUrl;
        }
        this.config.useHttpUpload = isUseDomain;
        this.config.configEnabled = isUseNetConfigServer;
        if (this.config.configEnabled) {
            // 重新获取
            BIConfigManager.getInstance().loadConfig(context);
        }
    }

    /**
     *  用于初始化config，外部程序请调用该方法
     */
    public void configure(boolean isUseDomain,
            boolean isUseNetConfigServer,
            String biUrl, String testBiUrl,
            String configToken, String testConfigUrl,
            String domainKey, String configName, String hostName) {
        String logText = "init config..." +
                "isUseDomain: " + isUseDomain +
                " isUseNetConfigServer: " + isUseNetConfigServer +
                " biServer: " + (TextUtils.isEmpty(biUrl) ? "" : biUrl) +
                " testBiServer: " + (TextUtils.isEmpty(testBiUrl) ? "" : testBiUrl);
        
        if (!TextUtils.isEmpty(biUrl)) {
            this.config.logUrl = biUrl;
        }
        if (!TextUtils.isEmpty(testBiUrl)) {
            this.config.testLogUrl = testBiUrl;
        }
        if (!TextUtils.isEmpty(configToken)) {
            this.config.configToken = configToken;
        }
        if (!TextUtils.isEmpty(testConfigUrl)) {
            this.config.testConfigUrl = testConfigUrl;
        }
        if (!TextUtils.isEmpty(domainKey)) {
            this.config.domainKey = domainKey;
        }
        if (!TextUtils.isEmpty(configName)) {
            this.config.configName = configName;
            
        }
        if(!TextUtils.isEmpty(hostName)){
            this.config.hostName=hostName;
        }
        this.config.useHttpUpload = isUseDomain;
        this.config.configEnabled = isUseNetConfigServer;
        if (this.config.configEnabled) {
            // 重新获取
            BIConfigManager.getInstance().loadConfig(context);
        }
    }
}
