/*
 * Loads, fetches and caches the tag configuration that AppShareManager serves. loadImageTags runs
 * on the event queue and reads the raw response cached under the "ImageTagInfo" key. It either
 * rebuilds an ImageTagResponse from that cache or, when nothing is cached, calls requestImageTags.
 * A fetched response passes through ImageTagRequestTask to ImageTagFeedback, which caches the raw
 * body in the background and hands the parsed response to AppShareManager. The static requested
 * flag stops repeat calls to requestImageTags from sending again.
 */
package app.image.tag;

import android.content.Context;
import android.text.TextUtils;

import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.base.Requests;
import app.core.AppBootstrap;
import app.event.http.JsonResult;
import app.event.http.PipelineStep;

import j.o.h.storage.KeyValueCache;

import org.json.JSONObject;

public class ImageTagManager {
    /**
     * Key used both to store and to read the raw tag response.
     */
    public static String tag = "ImageTagInfo";
    /**
     * Set once a request has been dispatched; requestImageTags checks it before anything else.
     */
    public static boolean requested;

    /**
     * 运营位存储key
     **/
    public static String getTag() {
        return tag;
    }

    /**
     * 运营位缓存于本地（注意，该方法处于当前线程，可能会被阻塞）
     */
    public static void cacheTag(String key, String value) {
        writeTagToStore(key, value);
    }

    /**
     * 运营位缓存于本地（该方法在事件队列中执行，不会阻塞当前线程）
     */
    public static void cacheTagInBackground(final String key, final String value) {
        // Wraps cacheTag in a high-priority pipeline step. inputs and outputs carry nothing
        // because key and value are captured from the enclosing call.
        EventParams params = new EventParams(null, null, EventParams.EVENT_PRIORITY.HIGH, new PipelineStep() {

            @Override
            public boolean doTask() {
                cacheTag(key, value);
                return false;
            }

            @Override
            public <Params> void inputs(Params input) {

            }

            @Override
            public <TResult> TResult outputs() {
                return null;
            }
        });
        AppBootstrap.getEventHelper().executeLinkedEvent(params);
    }


    /**
     * 将运营位写入本地缓存
     */
    public static void writeTagToStore(String key, String value) {
        KeyValueCache.KeyValueEntry entry = new KeyValueCache.KeyValueEntry();
        entry.key = key;
        entry.value = value;
        // Stamps the entry with the time service's current millis.
        entry.date = ServiceManager.getTimeService().getMillis();
        KeyValueCache.getInstance().saveValue(entry);
    }


    /**
     * 获取缓存的运营位数据
     */
    public static String getCachedTag(String tag) {
        //读取本地缓存
        return readTagFromStore(tag);
    }

    /**
     * @param context 开始运营位信息请求
     */
    public static void requestImageTags(Context context) {
        // Once requested is true, later calls return at once without building a url or sending.
        if (requested) {
            return;
        }
        StringBuffer url = new StringBuffer();
        url.append(DomainUtil.buildDomainUrl("vod")).append(context.getString(R.string.unified_image_tag));

        //http请求
        Requests.getRequest(url.toString(), new ImageTagFeedback(),
                -1, new ImageTagRequestTask());
        //标记已经开始请求
        requested = true;
    }

    /**
     * 运营位信息回调
     **/
    public static class ImageTagFeedback implements EventParams.IFeedback {

        public ImageTagFeedback() {
        }

        @Override
        public <T> void processFeedback(int code, String uri, boolean succeed, T data) {
            //运营位信息缓存于本地
            if (succeed && data != null && data instanceof JsonResult) {
                // ImageTagRequestTask outputs a JsonResult whose message is the raw body and whose
                // data is an ImageTagResponse. Any other shape, or an empty message, is ignored
                // and nothing is cached.
                JsonResult result = (JsonResult) data;
                if (!TextUtils.isEmpty(result.message)) {
                    if (result.data == null || !(result.data instanceof ImageTagResponse)) {
                        return;
                    }
                    // The raw body is cached rather than the parsed object, so loadImageTags can
                    // rebuild the response from it later.
                    ImageTagManager.cacheTagAsync(ImageTagManager.getTag(), result.message);
                    //运营位存入SharedManager
                    AppShareManager.getInstance().setTableConfig((ImageTagResponse) result.data);
                }
            }

        }
    }

    /**
     * 运营位信息缓存于本地（该方法在事件队列中执行，不会阻塞当前线程）
     */
    public static void cacheTagAsync(String tag, String message) {
        //运营位信息缓存于本地
        ImageTagManager.cacheTagInBackground(tag, message);
    }

    /*
    * 从本地缓存中读取运营位并缓存于AppShareManager中，本地没有时发起请求
    * */
    public static void loadImageTags(final Context context) {
        EventParams params = new EventParams(null, null, EventParams.EVENT_PRIORITY.HIGH, new PipelineStep() {
            @Override
            public boolean doTask() {
                try {
                    //首先从本地读取运营位缓存
                    String value = getCachedTag(getTag());
                    // readTagFromStore returns null when no entry exists; isEmpty treats that like
                    // an empty string, which triggers a request.
                    if (TextUtils.isEmpty(value)) {
                        //本地没有：通过http请求获取运营位信息
                        requestImageTags(context);
                    } else {
                        //本地读取到：将运营位数缓存于AppShareManager中
                        JSONObject jsonObject = new JSONObject(value);
                        // Only a cached body whose status is 200 is applied. Any other cached
                        // value is left unused and no request is made.
                        if(jsonObject.optInt("status") == 200){
                            ImageTagResponse response = new ImageTagResponse(jsonObject);
                            AppShareManager.getInstance().setTableConfig(response);
                        }
                    }
                } catch (Exception e) {
                    // Invalid cached JSON ends up here, leaving AppShareManager unchanged and
                    // sending no request.
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public <Params> void inputs(Params input) {

            }

            @Override
            public <TResult> TResult outputs() {
                return null;
            }
        });
        AppBootstrap.getEventHelper().executeLinkedEvent(params);
    }

    /*
    * 从本地缓存中读取运营位信息
    * */
    public static String readTagFromStore(String tag) {
        KeyValueCache.KeyValueEntry entry = KeyValueCache.getInstance().getEntry(tag);
        return entry != null ? entry.value : null;
    }
}
