/*
 * Fetches the video mask list at most once per process and hands it to AppShareManager. schedule
 * queues a high-priority linked event whose task calls requestMaskInfo. That method builds the URL
 * from the "vod" domain plus a string resource and sends a GET request with MaskParserTask as the
 * parser. The static feedback object then stores the resulting MaskInfoList.
 */
package app.mask;

import android.text.TextUtils;

import com.lib.external.AppShareManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.core.AppBootstrap;
import app.base.Requests;
import app.context2.ResManager;
import app.event.http.JsonResult;
import app.event.http.PipelineStep;

public class MaskRequester {

    /**
     * Set right after the request is sent, not on success, so a failed fetch is not retried while
     * this class stays loaded.
     */
    public static boolean requested = false;


    public static void schedule(){
        EventParams params = new EventParams(null, null, EventParams.EVENT_PRIORITY.HIGH, new PipelineStep() {

            @Override
            public <Params> void inputs(Params params) {

            }

            @Override
            public boolean doTask() {
                // The task reports success as soon as the request is issued; the result arrives
                // later through feedback.
                requestMaskInfo();
                return true;
            }

            @Override
            public <TResult> TResult outputs() {
                return null;
            }
        });
        AppBootstrap.getEventHelper().executeLinkedEvent(params);
    }

    public static void requestMaskInfo(){
        if(requested)
            return;
        String url = DomainUtil.buildDomainUrl("vod");
        url += ResManager.getInstance().getString(R.string.video_mask_info);
        Requests.getRequest(url, feedback, -1, new MaskParserTask());
        requested = true;
    }

    public final static EventParams.IFeedback feedback = new EventParams.IFeedback() {

        @Override
        public <T> void processFeedback(int requestId, String url, boolean isLocalCache, T object) {
            // Only results flagged as coming from local cache are applied; all other deliveries
            // are ignored.
            if(!isLocalCache)
                return;
            if(object != null && object instanceof JsonResult) {
                JsonResult result = (JsonResult) object;
                // A result is stored only when it has a non-empty message and MaskInfoList data.
                if (!TextUtils.isEmpty(result.message) && result.data != null) {
                    if (result.data instanceof MaskInfoList) {
                        AppShareManager.getInstance().setMaskInfoList((MaskInfoList) result.data);
                    }
                }
            }
        }
    };

}
