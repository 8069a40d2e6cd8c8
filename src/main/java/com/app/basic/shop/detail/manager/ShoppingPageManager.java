/*
 * Drives the shopping detail page. bindActivity stores the activity and addViewManager stores the
 * three view managers. initViews then paints gradient backgrounds, reads the goods id from the
 * current route's "gid" query parameter and starts the detail, play-info and similar-goods
 * requests. The results are read back from in-memory storage maps keyed by goods id. Detail data
 * goes to both the player and info managers, and similar goods go to the goods manager. A failed
 * or missing detail result opens a dialog that leaves the page. The calls must come in this order:
 * bindActivity, addViewManager, then initViews.
 */
package com.app.basic.shop.detail.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.app.basic.R;
import com.app.basic.shop.model.GoodsListModel;
import com.app.basic.shop.loader.ShoppingLoader;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.router.AppRouterUtil;
import com.lib.tc.storage.StorageManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import j.o.y.b.page.PageBase;
import app.playback2.BackPressHandler;
import app.ui.dialog.DialogPresenter;
import app.context2.ResManager;

import java.util.Map;

/**
 * 详情页面管理
 */
public class ShoppingPageManager extends BasePageManager {

    /**
     * Request types; the feedback listener switches on these values, so they must stay distinct.
     */
    private static final int TYPE_DETAIL = 1; //详情
    private static final int TYPE_PLAY_INFO = 2;//播放信息
    private static final int TYPE_SIMILAR      = 3;//同类商品

    /**
     * Set in bindActivity and used for view lookups, loader calls and the error dialog, so it must
     * be bound before initViews.
     */
    private Activity activity;
    /**
     * Set by initViews; the feedback listener reads this field to look up each stored result.
     */
    private String goodsId;
    private FocusRecyclerView recyclerView;
    private boolean loaded = false;
    private DetailPlayerViewManager playerManager;
    private DetailInfoViewManager infoManager;
    private GoodsBelowViewManager goodsManager;
    private String pageKey;

    @Override
    public void bindActivity(Activity rootView) {
        activity = rootView;
        recyclerView = (FocusRecyclerView) rootView.findViewById(R.id.shopping_recycler_view);

    }

    /**
     * Expects exactly three managers in player, info, goods order; fewer throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void addViewManager(PageBase[] viewManagers) {
        playerManager = (DetailPlayerViewManager) viewManagers[0];
        infoManager = (DetailInfoViewManager) viewManagers[1];
        goodsManager = (GoodsBelowViewManager) viewManagers[2];

    }

    @Override
    public void initViews() {
        applyBackgrounds();
        /** 获取页面传递参数 **/
        goodsId = AppRouterUtil.getCurrPageRouteUri().getQueryParameter("gid");
        // goodsId is assigned before the requests start, so the listener compares results against
        // the same id.
        loadData(goodsId);
    }

    private void applyBackgrounds() {
        // Each panel is a top-to-bottom gradient from its first colour to its second.
        FocusManagerLayout rootLayout = (FocusManagerLayout)activity.findViewById(R.id.shopping_focus_manager_layout);
        GradientDrawable rootPanel = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { Color.parseColor("#005566"), Color.parseColor("#0091a0") });
        rootLayout.setBackgroundDrawable(rootPanel);
        View rightView = activity.findViewById(R.id.shopping_detail_right_area_view);
        GradientDrawable rightPanel = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { Color.parseColor("#005563"), Color.parseColor("#027e8b") });
        rightView.setBackgroundDrawable(rightPanel);
    }

    /**
     * All three requests share one listener and run with the id current at call time.
     */
    private void loadData(String goodsId) {
        // The three requests are started back to back without waiting for each other; the listener
        // tells their results apart by the type passed here.
        ShoppingLoader.requestDetail(activity, TYPE_DETAIL,goodsId,feedbackListener);
        ShoppingLoader.requestPlayInfo(activity, TYPE_PLAY_INFO,goodsId,feedbackListener);
        ShoppingLoader.requestSimilar(activity, TYPE_SIMILAR,goodsId,feedbackListener);
    }


    private EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int type, String feedback, boolean isSuccessful, T t) {
            if (isSuccessful) {
                switch (type) {
                    case TYPE_DETAIL:
                        /** 商品详情**/
                        Map goodsDetailData = (Map) StorageManager.getInstance().getMemoryData("shopping_detail_data");
                        // A successful request without an entry for this goodsId is treated like a
                        // failed one.
                        if (goodsDetailData != null && goodsDetailData.containsKey(goodsId)) {
                            // Both managers get the same value; the player manager ignores it
                            // unless it is DetailData.
                            playerManager.setData(goodsDetailData.get(goodsId));
                            infoManager.setData(goodsDetailData.get(goodsId));
                        } else {
                            showRequestErrorDialog();
                        }
                        break;

                    // A play-info result causes no action here, whether it succeeds or fails.
                    case TYPE_PLAY_INFO:
                        break;

                    case TYPE_SIMILAR:
                        Map<String, GoodsListModel.SimilarGoodsData> similarData = (Map<String, GoodsListModel.SimilarGoodsData>) StorageManager.getInstance().getMemoryData("shopping_similar_data");
                        // The goods manager is called only when an entry for goodsId exists with a
                        // non-empty list. For example, an entry with zero goods changes nothing
                        // and shows no dialog.
                        if (similarData != null && similarData.containsKey(goodsId) && similarData.get(goodsId).goodsList != null && similarData.get(goodsId).goodsList.size() > 0) {
                            goodsManager.setData(similarData.get(goodsId));
                        }
                }

            } else {
                switch (type) {
                    // Only a failed detail request opens the error dialog; the other two types
                    // have no failure action.
                    case TYPE_DETAIL:
                        showRequestErrorDialog();
                        break;
                    case TYPE_PLAY_INFO:
                        break;
                    case TYPE_SIMILAR:
                }
            }
        }
    };



    /**
     * 显示数据请求异常弹框
     */
    private void showRequestErrorDialog() {
        // Both the OK button and cancelling go back a page, so the dialog always leaves the page.
        new DialogPresenter.Builder(activity).setMessage(ResManager.getInstance().getString(R.string.rank_dialog_request_error))
                .setPositiveButton(ResManager.getInstance().getString(R.string.rank_dialog_button_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Going back closes the detail page, so the user never stays on a
                                // page without data.
                                BackPressHandler.onBackPressed();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        BackPressHandler.onBackPressed();
                    }
                }).show();
    }


}
