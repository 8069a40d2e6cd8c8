/*
 * Manages a fixed pool of Lua virtual machines that turn flagged page URLs into playable stream
 * info, plus the upgrade of the Lua scripts and the dynamic plugin they run. Init builds the VM
 * pool and asks an upgrade service for newer lua and dynamic versions. It then either updates the
 * scripts or keeps the local copy and loads that path into every VM. It also sets up
 * DynamicManager and records app version info. After a successful Init, Parse hands each flagged
 * URL to the first idle VM, and plain URLs go straight back to the callback. SetContext must be
 * called before Init because almost every step reads the shared context.
 */
package com.belravex.videoParser;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.dradavex.client.DomainClient;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.RequestListener;
import com.dradavex.client.net.ResultInfo;
import com.belravex.parserutils.HttpDnsUtil;
import com.belravex.parserutils.MLog;
import com.belravex.parserutils.Version;
import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.callback.IParseCallback.ErrorType;
import com.belravex.videoParser.callback.IParseCallback.ParseType;
import com.belravex.videoParser.result.ParsedResultInfo;
import com.belravex.videoParser.versionManager.LuaVersionManager;

import j.g.i.c;
import j.g.i.e;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ixnefen.dynamic.DynamicManager;
import org.ixnefen.extend.LuaSysAttr;
import org.ixnefen.luajava.LuaState;
import org.ixnefen.luajava.LuaStateFactory;

public class VideoParserInner {
    public static final String KEY_HOST_VERSION = "hostVersion";
    public static final String KEY_COMPONENTTYPE = "componenttype";
    public static final String KEY_PLUGIN = "pluginList";
    public static final String KEY_PLUGIN_NAME = "pluginName";
    public static final String PLUGIN_DYNAMIC="dynamic";
    public static final String PLUGIN_LUA = "lua";
    public static final int COMPONENTTYPE_LUA = 6;
    public static final int COMPONENTTYPE_DYNAMIC = 7;
    public static final int HOST_VERSION = 1;
    public static final String DEVICE_YOUKU = "youku";
    public static final String DEVICE_KIDSEDU = "kidsedu";
    public static final String DEVICE_MORETV = "whitecat_tencent";
    public static final String DEVICE_SUMMERTV = "summertv";
    /**
     * Both %d slots take HOST_VERSION, so the query always reads pluginHostList=lua,1;dynamic,1;
     * the remaining five %s slots are filled URL-encoded by getPluginUpgradeInfo.
     */
    public static final String YOUKU_API_QUERY_FMT = "/upgrade/plugin?" +
            "pluginType=md&pluginHostList=lua,%d;dynamic,%d&channel=%s&mac=%s&productModel=%s&ip=%s&ispCode=%s";
    public static final String KIDSEDU_API_QUERY_FMT = "/kidsedu-upgrade/plugin?" +
            "pluginType=md&pluginHostList=lua,%d;dynamic,%d&channel=%s&mac=%s&productModel=%s&ip=%s&ispCode=%s";
    public static final String UPGRADE_API_FMT = "/upgrade/Service/moretvComponent?" +
            "componenttype=ALL&productModel=%s&mac=%s";
    public static final String LOCATION_API_FMT = "/basicservice/location?app=%s";
    public static final String TAG = "VideoParserInner";
    /**
     * Created lazily by GetInstance on first call and reused after that; the public constructor
     * still allows separate instances.
     */
    public static VideoParserInner sInstance = null;

    public Context context = null;
    /**
     * Size of the VM pool: makeLuaVmList creates this many LuaStates and LuaParseTasks, and Init
     * walks the same count.
     */
    public final int luaVm_num = 3;
    public LuaParseTask[] LuaTaskList = null;
    /**
     * Set only by Init from the VM initialisation result; isAvailable returns it and Parse refuses
     * work while it is false.
     */
    public boolean ready = false;
    public boolean debug = false;
    public static final String SUMMERTV_API_QUERY_FMT = "/grouper-app-upgrade/plugin?appName=SUMMERTV&" +
            "pluginType=md&pluginHostList=lua,%d;dynamic,%d&channel=%s&mac=%s&productModel=%s&ip=%s&ispCode=%s";
    /**
     * Empty until setDevice; Init replaces an empty value with "whitecat", which selects the
     * component upgrade API in prepareUpgradInfo.
     */
    public String mDevice = "";

    public static VideoParserInner GetInstance() {
        if (sInstance == null) {
            sInstance = new VideoParserInner();
        }
        return sInstance;
    }

    public VideoParserInner() {

    }

    public void setDevice(String device) {
        mDevice = device;
    }

    public String getDevice() {
        return mDevice;
    }

    /**
     * Returns true only when every VM loaded the chosen script path; if an exception escapes the
     * main block, the value of updated at that moment is returned instead and ready keeps its old
     * value.
     */
    public boolean Init() {
        boolean updated = false;
        try {
            if ("".equals(mDevice)) {
                mDevice = "whitecat";
            }
            MLog.i(TAG, "lua module version: LUA_ARCHITECTURE_3.1.0.1_ADVINCED");
            MLog.i(TAG, "lua module device: " + mDevice);
            MLog.i(TAG, "call VideoParserInner Init....");
            // The pool must exist before the loop below calls Init on each task, and a second Init
            // call builds a fresh pool.
            makeLuaVmList();
            LuaVersionManager luaVersionManager = new LuaVersionManager(context);
            luaVersionManager.debug = debug;
            luaVersionManager.device = mDevice;

            // Runs before NeedUpdate so the version manager already knows the upgrade version
            // reported by the server; in debug mode nothing is set.
            prepareUpgradInfo(luaVersionManager);

            //set local param
            SharedPreferences preferences = context.getSharedPreferences("luas", Context.MODE_PRIVATE);
            String appVersion = preferences.getString("appVersion", "");
            String series = preferences.getString("series", "");
            String devicesId = preferences.getString("devicesId", "");
            String ip = preferences.getString("ip", "");
            String desc = preferences.getString("desc", "");
            luaVersionManager.setUpdateParams(devicesId, series, appVersion, ip, desc);
            String luaPath = "";
            if(!luaVersionManager.NeedUpdate()){
                MLog.i(TAG, "no need to update! already in latest version");
                luaPath = luaVersionManager.GetCurLuaPath();
            }else {
                MLog.i(TAG, "need update!");
                // If the update fails, the current local scripts are used, so the VMs always get a
                // path to load.
                updated = luaVersionManager.Update();
                if(updated){
                    luaPath = luaVersionManager.GetNewLuaPath();
                }else {
                    MLog.i(TAG, "lua update fialed! use local version!");
                    luaPath = luaVersionManager.GetCurLuaPath();
                }
            }
            boolean result = true;
            for(int i = 0; i < luaVm_num; i++){
                // once one VM fails, the remaining ones are not initialized
                if(result && LuaTaskList[i].Init(luaPath)){
                    result = true;
                }else{
                    result = false;
                }
                if(result == true){
                    LuaTaskList[i].SetAppInfo("LUA_ARCHITECTURE_3.1.0.1_ADVINCED", mDevice);
                }
            }
            // A new version is recorded only when the update succeeded and every VM loaded it, so
            // a script set that fails to load in any VM is not saved as current.
            if (result && updated) {
                luaVersionManager.SaveNewVersion();
            }

            ready = result;
            // Dynamic plugin setup and cache cleanup have their own try, so a failure here does
            // not change the result already stored in ready.
            try {
                DynamicManager.getInstance().setUpdateParams(devicesId, series, appVersion, ip, desc);
                DynamicManager.getInstance().init(context);
                clearP2PCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info;
                info = manager.getPackageInfo(context.getPackageName(), 0);
                LuaSysAttr.setAppVersion(info.versionName);
                LuaSysAttr.setAppVersionCode(info.versionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        catch (UnsatisfiedLinkError e) {
            MLog.e(TAG, MLog.separator + " error's occured in Init() when load library" + MLog.separator);
            e.printStackTrace();
            MLog.e(TAG, MLog.separator + " error end " + MLog.separator);
        }
        catch (Exception e) {
            MLog.e(TAG, MLog.separator + " error's occured in Init() " + MLog.separator);
            e.printStackTrace();
            MLog.e(TAG, MLog.separator + " error end " + MLog.separator);
        }
        catch (Throwable e) {
            // any other error falls through to the update result below
        }

        return updated;
    }

    /**
     * Picks the upgrade API by device: the three named devices use the plugin query keyed by
     * plugin name, and every other device, including the default "whitecat", uses the component
     * query keyed by component type. Found entries are turned into versions for the Lua manager
     * and for DynamicManager.
     */
    private void prepareUpgradInfo(LuaVersionManager luaVersionManager){
        if (debug){
            return;
        }
        String formatString = null;
        if (DEVICE_KIDSEDU.equals(mDevice)) {
            formatString = KIDSEDU_API_QUERY_FMT;
        } else if (DEVICE_YOUKU.equals(mDevice)) {
            formatString = YOUKU_API_QUERY_FMT;
        } else if (DEVICE_SUMMERTV.equals(mDevice)) {
            formatString = SUMMERTV_API_QUERY_FMT;
        }
        if (!TextUtils.isEmpty(formatString)) {
            Map<String, JSONObject> upgradeInfo = getPluginUpgradeInfo(formatString);
            if (upgradeInfo.containsKey(PLUGIN_LUA)) {
                luaVersionManager.setUpgradeVersion(Version.genPluginVersion(upgradeInfo.get(PLUGIN_LUA)));
            }
            if (upgradeInfo.containsKey(PLUGIN_DYNAMIC)) {
                DynamicManager.getInstance().setUpgradeVersion(Version.genPluginVersion(upgradeInfo.get(PLUGIN_DYNAMIC)));
            }
        } else {
            Map<Integer, JSONObject> upgradeInfo = getComponentUpgradeInfo();
            if (upgradeInfo.containsKey(COMPONENTTYPE_LUA)) {
                luaVersionManager.setUpgradeVersion(Version.genComponentVersion(upgradeInfo.get(COMPONENTTYPE_LUA)));
            }
            if (upgradeInfo.containsKey(COMPONENTTYPE_DYNAMIC)) {
                DynamicManager.getInstance().setUpgradeVersion(Version.genComponentVersion(upgradeInfo.get(COMPONENTTYPE_DYNAMIC)));
            }
        }
    }

    /**
     * Fills the returned map from the onFinish listener, so it holds only what the listener stored
     * before client.request returned; on any failure it comes back empty, not null.
     */
    private Map<String, JSONObject> getPluginUpgradeInfo(String urlFormat) {
        final Map<String, JSONObject> upgradeInfo = new HashMap<String, JSONObject>();
        try {
            String urlString = String.format(urlFormat,
                    HOST_VERSION, HOST_VERSION,
                    URLEncoder.encode(getChannel(), "UTF-8"),
                    URLEncoder.encode(getMacAddress(), "UTF-8"),
                    URLEncoder.encode(e.e(), "UTF-8"),
                    URLEncoder.encode(c.c(context), "UTF-8"),
                    URLEncoder.encode(getIspCode(),"UTF-8"));
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setScheme("http://");
            // The host is looked up by the domain key "u" inside DomainClient; the URL here
            // carries only path and query.
            requestInfo.setDomainKey("u");
            requestInfo.setResource(urlString);
            DomainClient client = new DomainClient(new RequestListener() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
                    try {
                        JSONObject obj = new JSONObject(resultInfo.getData().toString());
                        if (obj.has(KEY_PLUGIN)) {
                            JSONArray plugList = obj.getJSONArray(KEY_PLUGIN);
                            for (int i = 0; i < plugList.length(); i++) {
                                JSONObject plugin = (JSONObject) plugList.get(i);
                                String pluginName = plugin.optString(KEY_PLUGIN_NAME);
                                int targetHostVersion = plugin.optInt(KEY_HOST_VERSION);
                                // optInt gives 0 when hostVersion is missing, so such entries are
                                // skipped along with any built for a host version other than 1.
                                if (targetHostVersion != HOST_VERSION){
                                    continue;
                                }
                                // A later entry with the same plugin name replaces an earlier one
                                // in the map.
                                if (PLUGIN_LUA.equals(pluginName)) {
                                    upgradeInfo.put(PLUGIN_LUA, plugin);
                                } else if (PLUGIN_DYNAMIC.equals(pluginName)) {
                                    upgradeInfo.put(PLUGIN_DYNAMIC, plugin);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            client.request(requestInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return upgradeInfo;
    }

    /**
     * Same request pattern as getPluginUpgradeInfo but for the component API, keyed by
     * componenttype: 6 maps to the Lua scripts and 7 to the dynamic plugin, and other types are
     * ignored.
     */
    private Map<Integer, JSONObject> getComponentUpgradeInfo() {
        final Map<Integer, JSONObject> upgradeInfo = new HashMap<Integer, JSONObject>();
        try {
            String urlString = String.format(UPGRADE_API_FMT,
                    URLEncoder.encode(e.e(), "UTF-8"),
                    URLEncoder.encode(getMacAddress(), "UTF-8"));
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setScheme("http://");
            requestInfo.setDomainKey("u");
            requestInfo.setResource(urlString);
            DomainClient client = new DomainClient(new RequestListener() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
                    try {
                        JSONObject obj = new JSONObject(resultInfo.getData().toString());
                        if (obj.has(KEY_PLUGIN)) {
                            JSONArray plugList = obj.getJSONArray(KEY_PLUGIN);
                            for (int i = 0; i < plugList.length(); i++) {
                                JSONObject plugin = (JSONObject) plugList.get(i);
                                int coponentType = plugin.optInt(KEY_COMPONENTTYPE);
                                switch (coponentType) {
                                    case COMPONENTTYPE_LUA:
                                        upgradeInfo.put(COMPONENTTYPE_LUA, plugin);
                                        break;
                                    case COMPONENTTYPE_DYNAMIC:
                                        upgradeInfo.put(COMPONENTTYPE_DYNAMIC, plugin);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            client.request(requestInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return upgradeInfo;
    }


    public void unInit(){
    }

    /**
     * Stores the update parameters under the "luas" preferences that Init reads; apply() writes
     * asynchronously, and the in-memory values are visible to a later Init at once.
     */
    public void setUpdateParams(String devicesId, String series, String appVersion,
                                String ip, String desc) {
        SharedPreferences preferences = context.getSharedPreferences("luas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("devicesId", devicesId);
        editor.putString("series", series);
        editor.putString("appVersion", appVersion);
        editor.putString("ip", ip);
        editor.putString("desc", desc);
        editor.apply();
    }

    public void SetContext(Context context){
        this.context = context;
    }

    public void SetDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * bitType must be non-null because it is upper-cased before use. Failures are reported through
     * the callback proxy with an empty ParsedResultInfo and an error type.
     */
    public void Parse(String url, String bitType, IParseCallback callback, AuthenticationResultInfo authInfo){
        ParseCallbackProxy callbackProxy = new ParseCallbackProxy(callback, url);
        if (!isAvailable()) {
            MLog.e(TAG, "error's occured in Parse()! Lua Module is not available. Maybe call Init() failed.");
            ParsedResultInfo info = new ParsedResultInfo();
            callbackProxy.onParseEvent(ParseType.PARSE_FAILED, ErrorType.ERROR_PARSER_LUANOTREADY, info, url);
            return;
        }
        if(needParse(url)){
            // Null means all three VMs are busy, which happens when a fourth Parse arrives before
            // any running task finishes.
            LuaParseTask task = getValidTask();
            if(task != null){
                String pageUrl = getPageUrl(url);
                // In this branch only a log line is written and the callback is not invoked.
                if(task.IsReady()){
                    MLog.i(TAG, "start parse, page: " + url);
                    // The flag suffix is removed before the task sees the URL, while the callback
                    // proxy keeps the original url.
                    task.TaskStart(pageUrl, bitType.toUpperCase(), callbackProxy, authInfo);
                }else{
                    MLog.e(TAG, "error's occured in Parse()! Selected lua virtual machines is already running!");
                }
            } else {
                MLog.e(TAG, "error's occured in Parse()! Not enough lua virtual machines. Maybe call Parse() too fast.");
                ParsedResultInfo info = new ParsedResultInfo();
                callbackProxy.onParseEvent(ParseType.PARSE_FAILED, ErrorType.ERROR_PARSER_NOVALIDLUAVM, info, url);
            }
        }
        else {
            // urls without a parse flag are returned as they are
            ParsedResultInfo info = new ParsedResultInfo();
            info.addUrlByBittype("SD", url);
            info.setPageUrl(url);
            callbackProxy.onParseEvent(ParseType.PARSE_OK, ErrorType.ERROR_PARSER_NOERROR, info, url);
        }
    }

    /**
     * Matches only at the end of the URL, so a flag followed by more parameters, as in
     * "...&flag=.moretv&x=1", is not treated as needing a parse.
     */
    private boolean needParse(String url){
        if(url.endsWith("&flag=.moretv") ||
                url.endsWith("&flag=.analyze")||
                url.endsWith("&flag=.ganalyze")){
            return true;
        }
        return false;
    }

    /**
     * Scans in index order and returns the first task that is not running, so task 0 is preferred
     * whenever it is idle; returns null if all are running.
     */
    private LuaParseTask getValidTask(){
        LuaParseTask task = null;
        for(int i = 0; i < LuaTaskList.length; i++){
            if(!LuaTaskList[i].IsRunning()){
                task = LuaTaskList[i];
                break;
            }
        }

        return task;
    }

    /**
     * Registers luaVm_num new LuaStates with LuaStateFactory first, then builds and starts one
     * LuaParseTask per index 0 to 2, each with its own thread started at once.
     */
    private void makeLuaVmList(){
        MLog.i(TAG, "create lua virtual machine group....");
        for(int i = 0;i < luaVm_num; i++){
            LuaState lua_state = LuaStateFactory.newLuaState();
            LuaStateFactory.insertLuaState(lua_state);
        }
        LuaTaskList = new LuaParseTask[luaVm_num];
        for(int i = 0; i < LuaTaskList.length; i++){
            LuaParseTask task = new LuaParseTask(i);
            task.start();
            LuaTaskList[i] = task;
        }
    }

    private String getPageUrl(String url) {
        String newUrl = url;
        try {

            newUrl = newUrl.replace("&flag=.moretv", "");
            newUrl = newUrl.replace("&flag=.analyze", "");
            newUrl = newUrl.replace("&flag=.ganalyze", "");
        } catch (Exception e){
            e.printStackTrace();
        }

        return newUrl;
    }

    public String getDynamicVersion() {
        return DynamicManager.getInstance().getDexVersion();
    }

    /**
     * Builds a new LuaVersionManager each call and returns "" if reading the version throws;
     * context must already be set.
     */
    public String getLuaVersion() {
        String version = "";
        try {
            version = new LuaVersionManager(context).getCurVersionInfo();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        MLog.d(TAG, "getLuaVersion : " + version);
        return version;
    }

    public boolean isAvailable() {
        return ready;
    }

    /**
     * Deletes two fixed folders under the app's external Downloads directory; if that directory is
     * unavailable, the resulting exception is caught and nothing is deleted.
     */
    private void clearP2PCache() {
        try {
            String dirPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "2a4dc4d9";
            String dirPathOld = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "32d45b4c";
            File dir = new File(dirPath);
            File dirOld = new File(dirPathOld);
            if(dir.exists()) {
                deleteDirWihtFile(dir);
            }
            if (dirOld.exists()) {
                deleteDirWihtFile(dirOld);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes only plain files at the top level and then the folder; File.delete fails on a
     * non-empty folder, so a folder that still has subfolders is left in place.
     */
    private void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            }
        }
        dir.delete();
    }

    public void stop() {
        MLog.i(TAG, "parse stop receive callback");
    }

    /**
     * Strips colons and upper-cases the string from c.a, so "0a:1b:2c" becomes "0A1B2C" before it
     * is URL-encoded into the upgrade query.
     */
    private String getMacAddress() {
        return c.a(context).replace(":", "").toUpperCase();
    }

    /**
     * Starts with "isp" set to "" so the method returns an empty string, never null, unless the
     * location response stored an ispCode before request returned.
     */
    private String getIspCode() {
        final Map<String, String> info = new HashMap<String, String>();
        info.put("isp", "");
        try {
            String urlString = String.format(LOCATION_API_FMT,
                    URLEncoder.encode(mDevice + ""));
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setScheme("http://");
            // Uses the "api" domain key, unlike the upgrade queries, which use "u".
            requestInfo.setDomainKey("api");
            requestInfo.setResource(urlString);
            DomainClient client = new DomainClient(new RequestListener() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
                    try {
                        JSONObject obj = new JSONObject(resultInfo.getData().toString());
                        if (obj.has("data")) {
                            JSONObject data = obj.getJSONObject("data");
                            info.put("isp", data.optString("ispCode", ""));
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            client.request(requestInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return info.get("isp");
    }

    /**
     * Falls back to "general" when there is no context or the stored commonChannelNo is empty.
     */
    private String getChannel() {
        String channelvolume = "";
        if (this.context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    "sharePreferenceInfo", Context.MODE_PRIVATE);

            channelvolume = sp.getString("commonChannelNo", "");
            if (TextUtils.isEmpty(channelvolume)) {
                return "general";
            }
            return channelvolume;
        }
        return "general";
    }

    /**
     * Feature switches are held by LuaSysAttr, so they apply to every VM in the pool and not to
     * this instance alone.
     */
    public void setFeatureEnabled(int feature, boolean enabled) {
        LuaSysAttr.setFeatureEnabled(feature, enabled);
    }

    public boolean hasFeature(int feature) {
        return LuaSysAttr.hasFeature(feature);
    }

    public void setHttpDnsEnabled(boolean enabled) {
        HttpDnsUtil.setHttpDnsEnabled(enabled);
    }
}
