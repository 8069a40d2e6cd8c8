package shared.kids.home.data.manager;

import android.text.TextUtils;

import com.app.home.entity.HomeTableInfos;
import com.app.kids.entity.KidsDefine;
import com.app.kids.viewpresenter.base.KidsHomeModel;
import com.app.kids.viewpresenter.base.ModelCallback;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.StorageManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.base.RequestTask;
import app.base.Requests;
import app.common2.UrlBuilder;
import app.context2.ResManager;
import common.home.data.error.ErrorInfo;

/**
 * The kids home page's data: the page of its recommendation position (KidsDefine's
 * KidsHomePosition) from the content server, kept in memory under that key while the page lives
 * and handed to the page's callback.
 */
public class KidsHomeDataManager implements KidsHomeModel {

    public static final String TAG = "KidsHomeDataManager";

    private static KidsHomeDataManager instance;

    private ModelCallback<HomeTableInfos> callback;

    /** Counts the requests; an answer of an earlier or cancelled request is dropped. */
    private int requestSeq;

    public static synchronized KidsHomeDataManager getInstance() {
        if (instance == null) {
            instance = new KidsHomeDataManager();
        }
        return instance;
    }

    public void setModelCallback(ModelCallback<HomeTableInfos> callback) {
        this.callback = callback;
    }

    public void onEnter() {
        onStart();
    }

    public void onExit() {
        onCancel();
        onRelease();
    }

    @Override
    public void onStart() {
        Object held = StorageManager.getInstance().getMemoryData(KidsDefine.InterfaceDefine.KIDSHOME_POSITION);
        if (held instanceof HomeTableInfos) {
            if (callback != null) {
                callback.onSuccess((HomeTableInfos) held);
            }
            return;
        }
        final int seq = ++requestSeq;
        UrlBuilder params = new UrlBuilder().appendParam("code", KidsDefine.InterfaceDefine.KIDSHOME_POSITION)
                .appendIntParam("pageIndex", 1);
        String url = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("vod"),
                ResManager.getInstance().getString(R.string.page_detail_by_page), params);
        ServiceManager.getLogService().publish(TAG, "onStart url = " + url);
        Requests.getRequest(url, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int what, String msg, boolean status, T obj) {
                if (seq != requestSeq || callback == null) {
                    return;
                }
                if (status && obj instanceof HomeTableInfos) {
                    StorageManager.getInstance().saveMemoryData(KidsDefine.InterfaceDefine.KIDSHOME_POSITION, obj);
                    callback.onSuccess((HomeTableInfos) obj);
                } else {
                    callback.onFailure(new ErrorInfo(what, msg));
                }
            }
        }, new PageParser());
    }

    @Override
    public void onCancel() {
        requestSeq++;
    }

    @Override
    public void onRelease() {
        callback = null;
        synchronized (KidsHomeDataManager.class) {
            instance = null;
        }
    }

    /** The page's answer as the home page reads its pages: its tables of rows, or none. */
    static class PageParser extends RequestTask {
        HomeTableInfos page;

        @Override
        public boolean doTask() {
            if (inputParams == null || inputParams.getStatusCode() != 200 || TextUtils.isEmpty(inputParams.getMessage())) {
                return false;
            }
            HomeTableInfos parsed = new HomeTableInfos(inputParams.getMessage());
            if (parsed.status != 200 || parsed.tables.isEmpty()) {
                return false;
            }
            page = parsed;
            return true;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <TResult> TResult outputs() {
            return (TResult) page;
        }
    }
}
