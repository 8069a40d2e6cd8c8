package app.player.mergeurl;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.mergeurl.AliPlayerMergeUrl;
import com.youku.aliplayer.moduletype.ApModuleType;
import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercore.hulkcache.HulkCache;

import app.cache3.CacheRequest;
import app.cache3.StreamSegment;
import app.ut.core.UtEventManager;
import app.ut.params.UtEventParams;

import java.util.List;

/**
 * describe：播放器MergeUrl
 */

public class MergeUrlBase implements AliPlayerMergeUrl, ModuleTypeAble {

    public static final String AUTO_MODE = "auto";
    /**
     * Shared by every instance; each instance posts with itself as token and removes only its own
     * callbacks on release.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    //当前类名，用于日志打点
    public final String TAG = "Ap_Api_" + this.getClass().getSimpleName();

    //回调接口
    public AliPlayerMergeUrl.Callback callback;

    /**
     * Empty base step; subclasses call it before their own checks.
     */
    @Override
    public void mergeListUrl(List<StreamSegment> streamsegmentList) throws AliPlayerException {

    }

    /**
     * 获取超时时间
     * @return 超时时间
     */
    public int getTimeout() {
        return HulkCache.getInstance().getMaxSize();
    }

    //模块类型
    @Override
    public ModuleType getModuleType() {
        return ApModuleType.ModuleType_Merge_Url;
    }

    /**
     * 资源回收
     */
    @Override
    public void release() {
        // Removes only the callbacks this instance posted on the shared main-thread handler.
        mainHandler.removeCallbacksAndMessages(this);
        // Posted runnables hold their own callback reference, so clearing this field does not stop
        // one already queued.
        callback = null;
    }

    /**
     * 资源合并成功回调
     * @param callback 回调接口
     * @param request 合并结果
     */
    public void notifyMergeOk(final AliPlayerMergeUrl.Callback callback, final CacheRequest request){
        //切换到主线程回调
        mainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // The callback is captured at post time; null here only skips delivery.
                if (callback != null) {
                    callback.onMergeOk(request);
                }
            }
        }, MergeUrlBase.this, SystemClock.uptimeMillis());
    }

    /**
     * 资源合并失败回调
     * @param callback 回调接口
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    public void notifyMergeFailed(final Callback callback, final int errorCode, final String errorMessage){
        //切换到主线程回调
        mainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onMergeFailed(errorCode,errorMessage);
                }
            }
        }, MergeUrlBase.this, SystemClock.uptimeMillis());
    }

    /**
     * 错误信息上报
     * @param eventName 事件名
     * @param errorCode 错误码
     * @param message 错误信息
     * @param extraInfo 扩充文本信息（资源ID）
     */
    public void reportError(String eventName, int errorCode, String message, String extraInfo[]) {
        UtEventParams eventParams = UtEventManager.newEventParams();
        // 将播放器内部错误码转化为api类型错误码
        int errorCodeuse = ModuleCode2SDKCode.convertToSdkCode(ApModuleType.ModuleType_Merge_Url,errorCode);
        eventParams.put("errorMsg", message);
        // Each entry becomes "extra0", "extra1" and so on; extraInfo must be non-null or this loop
        // throws.
        for(int i = 0; i < extraInfo.length; i++){
            eventParams.put("extra"+i, extraInfo[i]);
        }
        UtEventManager.getInstance().sendErrorEvent(this, eventName, errorCodeuse, eventParams);
    }

    /**
     * 开始时间点上报
     * @param eventName 事件名
     */
    public void reportCostStart(String eventName) {
        UtEventManager.getInstance().sendEventStart(eventName);
    }

    /**
     * 结束时间点上报
     * @param eventName 事件名
     */
    public void reportCostEnd(String eventName) {
        UtEventParams eventParams = UtEventManager.newEventParams();
        UtEventManager.getInstance().sendEventEnd(this, eventName, eventParams);
    }
}
