/*
 * Connects the good-night view manager to app actions. It registers the single view manager under
 * id 1 with its listener and forwards key events and bundle save and restore to it. It then reacts
 * to the callback codes it sends: the sleep and not-remind codes exit the app. The listen-music
 * code requests an album list; on success it picks one album at random, registers the whole list
 * as the play list and routes to the play page. An empty or failed result shows a toast instead.
 */
package com.app.kids.goodnight.manager;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.Toast;

import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.quadarix.app.library.R;

import com.lib.external.AppShareManager;
import com.hm.playsdk.define.PlayData;
import com.lib.view.widget.toast.ToastWidget;
import com.lib.trans.page.bus.BaseViewManager;
import j.o.y.b.page.PageBase;
import core.data.kids.goodnight.request.GoodNightRequester;
import app.playlist.data.StaticPlayList;
import app.subject.util.SubjectUtils;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.Random;

public class KidsGoodNightPageManager extends BasePageManager<PageBase> {

    public BaseViewManager viewManager;
    /**
     * Set in bindActivity and later cast to Activity for toasts and passed to routing, so it must
     * be an Activity.
     */
    public Context context;

    //ViewManager
    public static final int KIDS_GOOD_NIGHT_VIEW_MANAGER = 1;

    //Callback
    public static final int KIDS_GOOD_NIGHT_CALLBACK_SLEEP = 2;
    public static final int KIDS_GOOD_NIGHT_CALLBACK_NOT_REMIND = 3;
    public static final int KIDS_GOOD_NIGHT_CALLBACK_LISTEN_MUSIC = 4;

    @Override
    public void addViewManager(PageBase... viewManagers) {
        // Only the first argument is used. The later calls to initViews, dispatchKeyEvent and the
        // bundle methods need this field set first.
        viewManager = (BaseViewManager) (viewManagers[0]);
        viewManager.setViewManagerId(KIDS_GOOD_NIGHT_VIEW_MANAGER);
        viewManager.registerEventListener(eventListener);
    }

    @Override
    public void bindActivity(Activity activity) {
        this.context = activity;
    }

    @Override
    public void initViews() {
        // The type and data are not read by the good-night view manager; it only chooses between
        // its restored state and the home state.
        viewManager.handleMessage(0, null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The view manager gets the key first; only keys it does not consume reach the base class.
        if(viewManager.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public <E> void onRevertBundle(E savedInstanceState) {
        super.onRevertBundle(savedInstanceState);
        viewManager.onRevertBundle(savedInstanceState);
    }

    @Override
    public <E> void onSaveBundle(E savedInstanceState) {
        super.onSaveBundle(savedInstanceState);
        viewManager.onSaveBundle(savedInstanceState);
    }

    public EventListener eventListener = new EventListener() {
        @Override
        public <T> void handleViewManager(int viewManagerId, int code, T t) {
            // Only the good-night view manager id is handled; any other id is ignored.
            switch (viewManagerId) {
                case KIDS_GOOD_NIGHT_VIEW_MANAGER:
                    switch (code) {
                        case KIDS_GOOD_NIGHT_CALLBACK_SLEEP:
                            AppShareManager.getInstance().exitApp();
                            break;

                        case KIDS_GOOD_NIGHT_CALLBACK_LISTEN_MUSIC:
                            //进入点播播放
                            GoodNightRequester.requestAlbumList(feedbackListener);
                            break;

                        case KIDS_GOOD_NIGHT_CALLBACK_NOT_REMIND:
                            //后续不再提示
                            AppShareManager.getInstance().exitApp();

                        default:
                    }
                    break;

                default:
            }
        }
    };

    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int state, String msg, boolean status, T obj) {
            // A false status or a null result shows the same toast as an empty list.
            if (status && obj != null) {
                ArrayList<GlobalModel.RouterDetailInfo> albumLists = (ArrayList<GlobalModel.RouterDetailInfo>) obj;
                if (albumLists != null && albumLists.size() > 0) {
                    // With 5 albums the index is one of 0 to 4; the same index is used as the play
                    // index, so playback starts at that album's position in the list registered
                    // below.
                    int index = new Random().nextInt(albumLists.size());
                    PlayData.PlayDataBuilder contentBuilder = new PlayData.PlayDataBuilder();
                    contentBuilder.setSid(albumLists.get(index).sid);
                    contentBuilder.setPlayIndex(index);
                    contentBuilder.setContentType(albumLists.get(index).contentType);
                    // A programme on demand: link type 1, as the subject pages hand their play lists on.
                    contentBuilder.setLinkType(1);
                    contentBuilder.setTitle(albumLists.get(index).title);

                    BasicRouterInfo.Builder routerInfoBuilder = new BasicRouterInfo.Builder();
                    routerInfoBuilder.setPlayDataInfo(PlayData.PlayDataCodec.toQueryString(contentBuilder.build()));
                    // Router type 1 of the play content is the play page (link type 100033).
                    routerInfoBuilder.setLinkType(100033);
                    // The whole album list is registered, not only the chosen album, and this
                    // happens before routing.
                    PlayInfoCenter.registPlayListHelper(
                            StaticPlayList.create(SubjectUtils.toSubjectItems(albumLists)), true);

                    //设置跳转关闭，播放页面直接退出到桌面
                    routerInfoBuilder.setOperateMode("keyFinishAndStart");
                    // Uses the activity context that bindActivity stored.
                    AppRouterUtil.routerTo(context, routerInfoBuilder.build());
                } else {
                    // An empty album list ends here with a toast and no routing.
                    ToastWidget.make((Activity) context,
                            ResManager.getInstance().getString(R.string.kids_goodnight_no_wanan),
                            Toast.LENGTH_SHORT).display();
                }
            } else {
                ToastWidget.make((Activity) context,
                        ResManager.getInstance().getString(R.string.kids_goodnight_no_wanan),
                        Toast.LENGTH_SHORT).display();
            }
        }
    };
}
