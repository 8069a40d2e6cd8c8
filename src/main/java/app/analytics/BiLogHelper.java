/*
 * Collects analytics log entries and sends them to up to two sinks, the app's report proxy and the
 * ObtarenAgent tracker, chosen once at construction from the player settings. A shared instance
 * keeps a stack of open pages and a stack of pages popped since the last push, both guarded by one
 * lock. Each entry can therefore carry the current page id and, optionally, both stacks as JSON
 * paths. reportLog hands entries to a two-thread pool, where LogTask adds time and session fields
 * and fills the shared base info on first use. reportTimedEvent does similar work on the caller's
 * thread and pairs start and end events by uuid.
 */
package app.analytics;

import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obtaren.ObtarenAgent;
import com.dradavex.util.DnsUtil;
import com.lib.control.PageRecord;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.AccountMemberProxy;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.ExecutorTaskQueueListener;
import com.nostra13.universalimageloader.core.ImageLoaderSettings;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;

import device.info.DeviceInfo;
import device.info.NetUtils;
import app.analytics.BiConstants.DeviceInfoKeys;
import app.analytics.BiConstants.LogKeys;
import app.analytics.BiConstants.LogTypes;
import app.common2.CommonUtil;
import device.info.DeviceUtils;
import app.remoteconfig.AppConfig;
import app.control.PageManager;
import app.report.BIProxy;
import app.context2.ResManager;
import ad.net.RequestHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class BiLogHelper {
    public static final String TAG = "BILogHelper";

    /**
     * Set by getInstance and then returned to every caller.
     */
    public static BiLogHelper sInstance;

    /**
     * Sink switches derived from logUploadType in the constructor; sendToPlatforms checks both for
     * every entry.
     */
    public boolean uploadToAppServer;
    public boolean uploadToYiGuan;

    /**
     * Fields merged into every tracked entry. It is a concurrent map because pool threads fill it
     * while callers can read it through getBaseInfoJson or change it through setTrimmedMode.
     */
    public Map<String,String> baseInfo =new ConcurrentHashMap<>();

    /**
     * Maps log type plus key to the uuid of a started timed event, until its end event removes it.
     */
    public Map<String, String> pendingUuids = new HashMap<>();

    /**
     * Open pages from bottom to top; the top entry supplies the current page name and id.
     */
    public Stack<ExposureParams> pageStack = new Stack<>();

    /**
     * Pages popped since the last push, in the order they were popped; onPagePush clears it.
     */
    public Stack<ExposureParams> exitStack=new Stack<>();

    public String sessionId;
    public boolean nativeEnter=true;
    /**
     * Monitor guarding both stacks. Java monitors are reentrant, so methods that hold it can call
     * getPath or getCurrentPageId, which take it again.
     */
    public Object lock=new Object();

    /**
     * Size of the fixed pool that runs LogTask and the info collectors. With two threads, entries
     * submitted one after another may be sent in a different order.
     */
    public static final int MAX_CONNECTIONNUM=2;

    /**
     * Enables developer logging and the image-load listener; set in the constructor.
     */
    public boolean mOutputlog = false;

    /**
     * Registered with the image loader only when mOutputlog is true; it logs the current page when
     * the loader reports that its tasks have finished.
     */
    public ExecutorTaskQueueListener imageLoadListener=new ExecutorTaskQueueListener() {
        @Override
        public void tasksFinish(LoadedFrom loadedFrom) {
            if(mOutputlog){
                ServiceManager.getLogService().develop(TAG, "image load end. currentPage = "+getCurrentPageName()+" loadedFrom = "+loadedFrom);
            }
        }
    };
    public ExecutorService executor;


    /**
     * The outer null check avoids locking once the instance exists. The inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static BiLogHelper getInstance() {
        if (null == sInstance) {
            synchronized (BiLogHelper.class) {
                if (null == sInstance) {
                    sInstance = new BiLogHelper();
                }
            }
        }
        return sInstance;
    }



    public BiLogHelper(){

        executor = Executors.newFixedThreadPool(MAX_CONNECTIONNUM);

        // Output logging is on only when the settings' retryCount is exactly 1.
        mOutputlog = AppShareManager.getInstance().getPlayerSettings().retryCount == 1 ? true : false;
        ServiceManager.getLogService().develop(TAG, "mOutputlog = "+mOutputlog);

        if(mOutputlog){
            ImageLoaderSettings.getInstance().setExecutorTaskQueueListener(imageLoadListener);
        }

        int logUploadType = AppShareManager.getInstance().getPlayerSettings().logUploadType;
        // Maps the setting to sinks: -1 turns both off, 1 keeps only the tracker, 2 keeps only the
        // app server, and any other value, such as 0, turns both on.
        switch (logUploadType) {
            case -1:
                uploadToYiGuan = false;
                uploadToAppServer = false;
                break;
            case 1:
                uploadToYiGuan = true;
                uploadToAppServer = false;
                break;
            case 2:
                uploadToYiGuan = false;
                uploadToAppServer = true;
                break;
            default:
                uploadToYiGuan = true;
                uploadToAppServer = true;

        }

        ServiceManager.getLogService().publish(TAG, "logUploadType:" + logUploadType);
        ServiceManager.getLogService().publish(TAG, "logUploadType uploadLogToAcme:" + uploadToAppServer);
        ServiceManager.getLogService().publish(TAG, "logUploadType uploadLogToYiGuan:" + uploadToYiGuan);
    }

    /**
     * Re-reads the user, device and app fields into baseInfo on a pool thread, so the caller
     * returns at once. Entries sent before the refresh finishes carry the older values.
     */
    public void refreshBaseInfo() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fillBaseInfo();
            }
        });
    }

    /**
     * Builds a device snapshot on a pool thread and reports it through reportLog without path
     * fields; the page id is still added.
     */
    public void reportDeviceInfo() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> deviceInfo = new HashMap();
                deviceInfo.put(DeviceInfoKeys.CITY_LEVEL, AppShareManager.getInstance().getRiskCityCode());
                deviceInfo.put(DeviceInfoKeys.IPS_FROM_IP, CommonUtil.getLocationCode(false));
                deviceInfo.put(DeviceInfoKeys.IPS_FROM_KEEP_ALIVE_IP, CommonUtil.getLocationCode(true));
                deviceInfo.put(DeviceInfoKeys.SSID, NetUtils.getWifiSsid(CommonUtil.getAppContext()));
                String[] dns= DnsUtil.getdns();
                String dnsStr="";
                // Takes the first DNS entry and adds the second after a comma only when exactly
                // two are returned; a null array gives an empty string.
                if(dns!=null){
                    dnsStr+=dns[0];
                    if(dns.length==2){
                        dnsStr+=","+dns[1];
                    }
                }
                deviceInfo.put(DeviceInfoKeys.DNS, dnsStr);
                int netType = NetUtils.getNetworkType(CommonUtil.getAppContext());
                // A type of 1 is reported as wifi, -1 as noNet, and any other value as wired.
                deviceInfo.put(DeviceInfoKeys.NETWORK_TYPE, 1 == netType ? "wifi" : -1 == netType ? "noNet" : "wired");
                deviceInfo.put(DeviceInfoKeys.RAM, String.valueOf(DeviceUtils.getTotalMemoryMb()));
                deviceInfo.put(DeviceInfoKeys.CPU, Build.CPU_ABI);
                deviceInfo.put(DeviceInfoKeys.ANDROID_VERSION, "" + Build.VERSION.SDK_INT);
                deviceInfo.put(DeviceInfoKeys.DEVICE_ARGS, Build.DEVICE);
                deviceInfo.put(DeviceInfoKeys.BRAND, Build.BRAND);

                AppConfig playerSettings =  AppShareManager.getInstance().getPlayerSettings();
                // Reported as high only when settings exist and lowDefinition is false; missing
                // settings count as low.
                deviceInfo.put(DeviceInfoKeys.DEVICE_LEVEL_DEFINITION, null !=playerSettings && !playerSettings.lowDefinition ? "high" : "low");
                deviceInfo.put(DeviceInfoKeys.CITY, CommonUtil.getAreaCode(true));
                deviceInfo.put(DeviceInfoKeys.PROVINCE, CommonUtil.getProvinceCode(true));
                deviceInfo.put(DeviceInfoKeys.WIFI_MAC, NetUtils.getWirelessMac(CommonUtil.getAppContext()));
                reportLog(LogTypes.LOG_TYPE_USER_DEVICE_INFO, false, deviceInfo);

            }
        });

    }

    /**
     * Writes each base field into the concurrent map one key at a time, so a reader running at the
     * same moment can see a partly filled set.
     */
    private void fillBaseInfo(){
        String userId = CommonUtil.getUserId();
        // An empty user id is replaced by a fixed placeholder so that the field is never blank.
        if (TextUtils.isEmpty(userId)) {
            userId = "9999999999999999999999999999999";
        }
        baseInfo.put(LogKeys.KEY_USER_ID,userId);
        String accountId = CommonUtil.getAccountId();
        baseInfo.put(LogKeys.KEY_ACCOUNT_ID,accountId);
        baseInfo.put(LogKeys.KEY_DEVICE_ID,CommonUtil.getDeviceId());
        // Without an account id the user type is unlogin and member info is not queried.
        String memberInfo=TextUtils.isEmpty(CommonUtil.getAccountId()) ? "unlogin" : AccountMemberProxy.getInstance().getMemberInfo2();
        baseInfo.put(LogKeys.KEY_USER_TYPE,memberInfo);
        baseInfo.put(LogKeys.KEY_PROMOTION_CHANNEL, CommonUtil.getChannelNo());
        baseInfo.put(LogKeys.KEY_PRODUCT_MODEL, DeviceInfo.getModel());
        baseInfo.put(LogKeys.KEY_APP_VERSION, DeviceInfo.getAppVersionName(CommonUtil.getAppContext()));
        baseInfo.put(LogKeys.KEY_MAC, NetUtils.getMacAddress2(CommonUtil.getAppContext()));
        String deviceLevel=AppShareManager.getInstance().isHighLevelEnabled() ? "high" : "low";
        baseInfo.put(LogKeys.DEVICE_LEVEL_GENERAL, deviceLevel);
        baseInfo.put(LogKeys.APP_SERIES,CommonUtil.getSerialNo());
        baseInfo.put(LogKeys.APP_VERSION_CODE,DeviceInfo.getAppVersionCode(CommonUtil.getAppContext())+"");
        baseInfo.put(LogKeys.BUILD_DATE,ResManager.getInstance().getString(R.string.build_code));
        // Reflects nativeEnter at fill time; setNativeEnter does not change baseInfo until the
        // next fill.
        baseInfo.put(LogKeys.APP_ENTER_WAY,nativeEnter?"native":"thirdparty");
        baseInfo.put(LogKeys.KEEP_ALIVE_IP, CommonUtil.getLongConnectionIp());
        baseInfo.put(LogKeys.TRIMMED_MODE, CommonUtil.isSimplifyMode()?"on":"off");

    }


    /**
     * Returns the top entry's pageType, or an empty string when the stack is empty. A page pushed
     * without a class has a null pageType, and that null is what this returns.
     */
    public String getCurrentPageName(){
        String pageName="";
        synchronized (lock){

                try {
                    if (pageStack != null&&!pageStack.empty()) {
                        ExposureParams entry=pageStack.peek();
                        if(entry!=null){
                            pageName=entry.pageType;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        ServiceManager.getLogService().develop(TAG, "pageName = "+pageName);
        return pageName;
    }

    /**
     * Same top-entry lookup as getCurrentPageName but for pageId. reportLog and reportTimedEvent
     * stamp this value onto every entry.
     */
    public String getCurrentPageId(){
        String pageUuid="";
        synchronized (lock){

                try {
                    if (pageStack != null&&!pageStack.empty()) {
                        ExposureParams entry=pageStack.peek();
                        if(entry!=null){
                            pageUuid=entry.pageId;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return pageUuid;
    }

    /**
     * Reads the id first, then locks again and returns the top entry only if its id still matches.
     * An empty stack or a top with a different id gives null.
     */
    public ExposureParams getCurrentPageEntry(){
        String pageId=getCurrentPageId();
        synchronized (lock){

                try {
                    if (pageStack != null&&!pageStack.empty()) {
                        ExposureParams entry=pageStack.peek();
                        if(!pageId.equals(entry.pageId)){
                            return null;
                        }
                        return entry;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            return null;
        }

    }

    /**
     * Serializes exitStack from index 0 up, which is pop order. With pages A, B and C open and a
     * pop back to A, the result lists C and then B. An empty stack or a serialization error gives
     * an empty string.
     */
    public String getExitPath(){
        String exitPath="";
        synchronized (lock){

                try {
                    if (exitStack != null&&exitStack.size()>0) {
                        JSONArray jsonArray=new JSONArray();
                        for(int i=0;i<exitStack.size();i++){
                            JSONObject paramsJson=exitStack.get(i).toJson();
                            jsonArray.put(paramsJson);
                        }
                        exitPath=jsonArray.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        ServiceManager.getLogService().develop(TAG, "exitPath = "+exitPath);
        return exitPath;
    }

    /**
     * Serializes pageStack from bottom to top as a JSON array of each entry's toJson, so the root
     * page comes first; an empty stack gives an empty string.
     */
    public String getPath(){
        String path="";
        synchronized (lock){

            try {
                if (pageStack != null&&pageStack.size()>0) {
                    JSONArray jsonArray=new JSONArray();
                    for(int i = 0; i< pageStack.size(); i++){
                        JSONObject paramsJson= pageStack.get(i).toJson();
                        jsonArray.put(paramsJson);
                    }
                    path=jsonArray.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ServiceManager.getLogService().develop(TAG, "path = "+path);
        return path;
    }


    public Map<String, String> newParamMap() {
        return new HashMap<String, String>();
    }

    /**
     * Created on first use and then kept for the life of this instance, so all entries from it
     * share one session id.
     */
    public String getSessionId() {
        if(TextUtils.isEmpty(sessionId)){
            sessionId=UUID.randomUUID().toString();
        }
        return sessionId;
    }

    /**
     * Pushes without building an entry or reporting an event; a null entry is ignored.
     */
    public void pushPage(ExposureParams entry){
        synchronized (lock){

                if(pageStack!=null && entry!=null){
                    pageStack.push(entry);
                }
        }

    }

    /**
     * Records a newly opened page and reports a push event while still holding the lock, so the
     * path sent is the stack as it stands right after this push.
     */
    public void onPagePush(final PageRecord pageRecord){
        synchronized (lock){

            if(pageRecord!=null){
                ExposureParams entry=new ExposureParams();
                if (pageRecord.pageClass != null) {
                    entry.pageType = pageRecord.pageClass.getSimpleName();
                }
                entry.pageId = pageRecord.uuid;
                entry.pageUrl = buildPageQuery(pageRecord);
                pageStack.push(entry);

                // Opening a page discards the earlier pops, so the exit path only describes pops
                // since the latest push.
                exitStack.clear();
                Map<String, String> logEntry=newParamMap();
                logEntry.put(LogKeys.KEY_EVENT,BiConstants.PushStatus.PUSH);
                reportLog(LogTypes.LOG_TYPE_PATH_PUSH_POP, true, logEntry);

            }
        }

    }

    /**
     * Pops entries until the one with the given id is on top, moving each popped entry onto
     * exitStack; if no entry matches, the whole stack moves. The pop event is reported even when
     * nothing was popped, but an empty id returns without reporting.
     */
    public void onPagePop(final String pageUuid){
        synchronized (lock){

            if(TextUtils.isEmpty(pageUuid)){
                return;
            }
                if(pageStack!=null&&!pageStack.empty()){
                    while(!pageStack.empty()){
                        ExposureParams entry=pageStack.peek();
                        if(!pageUuid.equals(entry.pageId)){
                            entry=pageStack.pop();
                            exitStack.push(entry);
                        }else{
                            break;
                        }
                    }
                    Map<String, String> logEntry=newParamMap();
                    logEntry.put(LogKeys.KEY_EVENT,BiConstants.PushStatus.POP);
                    reportLog(LogTypes.LOG_TYPE_PATH_PUSH_POP,true,logEntry);

                }
        }
    }

    /**
     * Adds the current page id, and both paths when addCommon is set, on the caller's thread, so
     * the paths reflect the stacks at call time. It then queues a LogTask that fills and sends
     * this same map on a pool thread. A null entry is dropped.
     */
    public void reportLog(final String pageName,final boolean addCommon,final Map<String, String> logEntry){
        if(logEntry!=null) {
            logEntry.put(LogKeys.KEY_PAGE_ID,getCurrentPageId());
            if(addCommon){
                logEntry.put(LogKeys.KEY_PATH,getPath());
                logEntry.put(LogKeys.KEY_EXIT_PATH, getExitPath());
            }
            LogTask task = new LogTask(pageName, addCommon,logEntry);
            executor.execute(task);
        }

    }

    /**
     * Synchronous counterpart of reportLog: the entry is completed and sent on the caller's
     * thread. log_type serves as the log type and, joined with key, as the uuid slot.
     */
    public void reportTimedEvent(final String log_type,String key, final String status,final boolean addCommon,final Map<String, String> logEntry){
        if(logEntry!=null) {
            logEntry.put(LogKeys.KEY_PAGE_ID,getCurrentPageId());
            if(addCommon){
                logEntry.put(LogKeys.KEY_PATH,getPath());
                logEntry.put(LogKeys.KEY_EXIT_PATH, getExitPath());
            }
            putCommonFields(log_type, addCommon,logEntry);
            putUuid(status, log_type,key,logEntry);
            sendToPlatforms(logEntry);
        }

    }

    /**
     * Passes an empty key, so the uuid slot is the log type alone; a second start for the same log
     * type replaces the uuid of the first.
     */
    public void reportEventWithKey(String log_type,final String status,final boolean addCommon,final Map<String, String> logEntry){
        reportTimedEvent(log_type,"", status, addCommon, logEntry);
    }

    /**
     * Builds the page query from eight fixed parameters in a fixed order; a null record or uri
     * gives an empty string.
     */
    public String buildPageQuery(PageRecord record){
        String pageQuery="";
        if(record!=null){
            Uri uri= record.getUri();
            if(uri!=null){
                // Each query parameter is URL-encoded; a parameter missing from the uri is
                // written as an empty value.
                pageQuery += ("linkType="+ RequestHelper.urlEncode(uri.getQueryParameter("linkType")));
                pageQuery += ("&linkValue="+RequestHelper.urlEncode(uri.getQueryParameter("linkValue")));
                pageQuery += ("&contentType="+RequestHelper.urlEncode(uri.getQueryParameter("contentType")));
                pageQuery += ("&channelType="+RequestHelper.urlEncode(uri.getQueryParameter("channelType")));
                pageQuery += ("&treeSite="+RequestHelper.urlEncode(uri.getQueryParameter("treeSite")));
                pageQuery += ("&siteCode="+RequestHelper.urlEncode(uri.getQueryParameter("siteCode")));
                pageQuery += ("&sid="+RequestHelper.urlEncode(uri.getQueryParameter("sid")));
                pageQuery += ("&title="+RequestHelper.urlEncode(uri.getQueryParameter("title")));
            }


        }
        return pageQuery;
    }

    public void setNativeEnter(boolean nativeEnter) {
        this.nativeEnter = nativeEnter;
    }

    /**
     * Overrides the trimmed-mode field until the next fillBaseInfo, which rewrites it from the
     * simplify setting.
     */
    public void setTrimmedMode(String mode){
        baseInfo.put(LogKeys.TRIMMED_MODE, mode);
    }

    /**
     * pageName is written as the log type, and addCommon is not read here. happen_time comes from
     * the time service and sys_up_time from SystemClock.uptimeMillis, both stored as strings.
     */
    private void putCommonFields(String pageName, boolean addCommon,Map<String, String> params){
        if(params!=null){
            params.put(LogKeys.KEY_LOG_TYPE,pageName);
            params.put(LogKeys.KEY_HAPPEN_TIME,ServiceManager.getTimeService().getMillis()+"");
            params.put(LogKeys.KEY_SYS_UP_TIME,SystemClock.uptimeMillis()+"");
            params.put(LogKeys.KEY_SESSION_ID,getSessionId());
        }
    }

    /**
     * A snapshot of baseInfo as a JSON string, with null values turned into empty strings.
     */
    public String getBaseInfoJson(){
        JSONObject baseInfoJson=toJson(baseInfo);
        String baseInfo=baseInfoJson.toString();
        ServiceManager.getLogService().develop(TAG,  "BaseInfo : "+ baseInfo);
        return baseInfo;

    }

    /**
     * For start, a fresh uuid is stored under pageName+key. For end, the stored uuid is returned
     * and removed. Any other status returns it and keeps it. An end without an earlier start puts
     * a null uuid. Example: a start for log type play with an empty key stores under play, and the
     * matching end returns that uuid and removes play.
     */
    private void putUuid(String status,String pageName,String key, Map<String, String> params){
        if(params!=null){
            String uuid="";
            if(BiConstants.PushStatus.STATUS_START.equals(status)){
                uuid=UUID.randomUUID().toString();
                pendingUuids.put(pageName+key,uuid);
            }else if(BiConstants.PushStatus.STATUS_END.equals(status)){
                uuid=pendingUuids.get(pageName+key);
                pendingUuids.remove(pageName+key);
            }else{
                uuid=pendingUuids.get(pageName+key);
            }
            params.put(LogKeys.KEY_UUID,uuid);
            params.put(LogKeys.KEY_STATUS,status);

        }
    }

    /**
     * Copies each pair into a JSONObject, turning null values into empty strings. A pair that
     * fails to copy is skipped while the rest still go in, and a null map gives an empty object.
     */
    private JSONObject toJson(Map<String,String> dataMap){
        JSONObject json = new JSONObject();
        if(null == dataMap){
            return json;
        }
        Set<String> set = dataMap.keySet();
        Iterator<String> iterator = set.iterator();
        while(iterator.hasNext()){
            String key = iterator.next();
            try {
                String value = "";
                if(dataMap.get(key) != null){
                    value = dataMap.get(key);
                }
                json.putOpt(key, value);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Renames a key by putting a fixed prefix in front of it and keeping its value; an absent key
     * is left alone.
     */
    private void prefixKey(Map<String,Object> map,String oldKey){
        if(map.containsKey(oldKey)){
            Object content=map.get(oldKey);
            map.remove(oldKey);
            map.put(String.format("bestv_ott_%s",oldKey),content);
        }
    }


    /**
     * Always logs the entry, then sends it to each enabled sink. The base info is merged in only
     * on the tracker branch, after the app-server call has already been made.
     */
    private void sendToPlatforms(Map<String, String> logEntry){

        ServiceManager.getLogService().develop(TAG,  "BI : "+ toJson(logEntry));

        if(uploadToAppServer)
        {
            BIProxy.onEvent(logEntry);
        }
        if(uploadToYiGuan){
            try {
                // Normalizes the event name for the tracker, so Home-View becomes home_view. A
                // missing log type throws here, and the tracker send is skipped with a logged
                // message.
                String log_type = logEntry.get(LogKeys.KEY_LOG_TYPE).toLowerCase().replace("-", "_");
                // putAll overwrites any entry key that also appears in baseInfo.
                logEntry.putAll(baseInfo);
                Map<String,Object> params=new HashMap();
                params.putAll(logEntry);
                // These three keys are renamed before tracking, so the tracker receives them only
                // under their prefixed names.
                prefixKey(params, "distinct_id");
                prefixKey(params, "result_num");
                prefixKey(params, "duration");
                ObtarenAgent.track(CommonUtil.getAppContext(), log_type, params);
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "ObtarenAgent track exception:" + e.getMessage());

            }
        }
    }


    /**
     * Rebuilds the page stack with only PageManager's current record, clears the exit history and
     * sends no push event. With no current record, both stacks end up empty.
     */
    public void resetPageStack(){
        synchronized (lock){
            pageStack.clear();
            exitStack.clear();
            PageRecord record=PageManager.getInstance().getCurrentRecord();
            if(record!=null){
                ExposureParams entry=new ExposureParams();
                if (record.pageClass != null) {
                    entry.pageType = record.pageClass.getSimpleName();
                }
                entry.pageId = record.uuid;
                entry.pageUrl = buildPageQuery(record);
                pageStack.push(entry);
            }
        }
    }

    /**
     * Queued by reportLog and run on the pool, so its timestamps reflect when the task runs rather
     * than when reportLog was called.
     */
    public class LogTask implements Runnable{
        public String pageName;
        public Map<String,String> params;
        public boolean addCommon;
        public LogTask(final String pageName, boolean addCommon,final Map<String, String> logEntry){
            this.pageName=pageName;
            this.addCommon=addCommon;
            this.params=logEntry;
        }

        @Override
        public void run() {
            try {
                putCommonFields(pageName,addCommon,params);
                // Fills base info if no refresh has populated it yet, so the merge in
                // sendToPlatforms has fields to add.
                if(baseInfo.isEmpty()){
                    fillBaseInfo();
                }
                sendToPlatforms(params);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

}
