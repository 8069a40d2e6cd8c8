/*
 * Process-wide singleton holding live detail page state: activity, focus layout, event listener,
 * launch Uri parameters and the current WebCastPlayInfo. parseUri and setDetailInfo both write sid
 * and contentType, so whichever runs later wins. handleEvent forwards actions to the listener
 * under view-manager id 1000. release clears part of the state and drops the instance, so the next
 * getInstance builds a fresh one.
 */
package app.ui.page.live.manager;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.trans.page.bus.BasePageManager;

import app.playback.webcast.WebCastPlayInfo;

public class LiveDetailManager  {
    public final static String TAG = "LiveDetailDataManager";
    public final static int LIVE_DETAIL_VIEW_MANAGER_ID = 1000;
    public WebCastPlayInfo detailInfo;
    public Activity activity;
    public BasePageManager.EventListener eventListener;
    public Uri uri;


    public static LiveDetailManager instance;
    public int sourceType = 0;
    public String contentType;
    public String alg;
    public String biz;
    public String sid;
    public int linkType;

    public static LiveDetailManager getInstance() {
        if (instance == null) {
            synchronized (LiveDetailManager.class) {
                if (instance == null) {
                    instance = new LiveDetailManager();
                }
            }
        }
        return instance;
    }

    public static void release() {
        if(instance != null) {
            instance.reset();
        }
        instance = null;
    }

    /**
     * Only contentType, sid, detailInfo, focusLayout and eventListener are cleared; activity, uri,
     * alg, biz, linkType and sourceType keep their values.
     */
    private void reset() {
        contentType = "";
        sid = "";

        detailInfo = null;
        focusLayout = null;
        eventListener = null;

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public FocusManagerLayout focusLayout;
    public FocusManagerLayout getFocusLayout() {
        return focusLayout;
    }

    public View getFocusedView() {
        if (focusLayout != null) {
            return focusLayout.getFocusedView();
        }
        return null;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * A null view or a missing layout makes this a no-op.
     */
    public void setFocusedView(View view) {
        if (view != null && focusLayout != null) {
            focusLayout.setFocusedView(view, 0);
        }
    }

    /**
     * contentType is taken from contentType, then altContentType, and if both are empty becomes
     * "sports" when playParamsExtra is set, else "webcast". A null info changes neither sid nor
     * contentType.
     */
    public void setDetailInfo(WebCastPlayInfo info) {
        this.detailInfo = info;
        if (detailInfo != null) {
            if(!TextUtils.equals(sid,detailInfo.sid)){
                sid = detailInfo.sid;
            }
            contentType = detailInfo.contentType;
            if(TextUtils.isEmpty(contentType)){
                contentType = detailInfo.altContentType;
            }
            if(TextUtils.isEmpty(contentType)){
                if(detailInfo.playParamsExtra!=null) {
                    contentType = "sports";
                }else{
                    contentType = "webcast";
                }
            }
        }
    }

    /**
     * For "?linkValue=abc&linkType=5" this gives sid "abc", contentType "webcast" and linkType 5.
     * linkType keeps its old value when the parameter is absent, and a non-numeric value throws
     * NumberFormatException. Missing alg and biz become "".
     */
    public void parseUri(Uri uri) {
        this.uri = uri;
        sid = uri.getQueryParameter("sid");
        if(TextUtils.isEmpty(sid)){
            sid= uri.getQueryParameter("linkValue");
        }
        contentType = uri.getQueryParameter("contentType");
        if(TextUtils.isEmpty(contentType)){
            contentType = "webcast";
        }

        String strLinkType = uri.getQueryParameter("linkType");
        if(!TextUtils.isEmpty(strLinkType)){
            linkType= Integer.parseInt(strLinkType);
        }

        alg = uri.getQueryParameter("alg");
        if (alg == null) {
            alg = "";
        }

        biz = uri.getQueryParameter("biz");
        if (biz == null) {
            biz = "";
        }
    }

    /**
     * Actions are dropped when no listener is set.
     */
    public void handleEvent(int action, Object obj) {
        if (eventListener != null) {
            eventListener.handleViewManager(LIVE_DETAIL_VIEW_MANAGER_ID, action, obj);
        }
    }
}
