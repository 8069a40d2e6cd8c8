/*
 * Shows the product video area of the detail page. bindView looks up the player, background image
 * and progress bar inside the shared focus root, computes the play rectangle and sets up the
 * background's focus frame. setData takes detail data with play items, makes the player visible,
 * turns the items into play infos and assembles a play request from the first one. bindView must
 * run before setData, because setData uses playerView and preparePlayData reads playRect, both of
 * which bindView sets. When the player exits, the event listener finishes playback and logs the
 * exit type.
 */
package com.app.basic.shop.detail.manager;

import android.graphics.Rect;
import android.view.View;

import com.app.basic.R;
import com.app.basic.shop.model.GoodsListModel;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import play.message.PlayerStateMsg;
import com.lib.baseView.videoProgressBar.HorizontalProgressBar;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BaseViewManager;
import app.context2.ResManager;
import app.play.info.model.PlayInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页面播放器布局
 */
public class DetailPlayerViewManager extends BaseViewManager {

    private static final String TAG = "DetailPlayerViewManager";

    private FocusManagerLayout rootLayout;
    private PlayerView playerView;
    private FocusImageView backgroundView;
    /**
     * Play area in screen pixels, computed once in bindView from design pixels and copied into the
     * play request builder.
     */
    private Rect playRect;
    private HorizontalProgressBar progressBar;
    /**
     * One PlayInfo2 per play item of the last DetailData whose play list was non-empty; it stays
     * null until such data arrives.
     */
    private List<PlayInfo2> playInfos;
    /**
     * Last DetailData received; each later call with that type replaces it.
     */
    private GoodsListModel.DetailData detailData;

    @Override
    public void bindView(View view) {
        rootLayout = (FocusManagerLayout)view;
        playerView = (PlayerView) view.findViewById(R.id.shopping_detail_player_view);
        // playEventListener is an instance field initializer, so it is already non-null when
        // bindView runs.
        playerView.setPlayEventListener(playEventListener);
        backgroundView = (FocusImageView) view.findViewById(R.id.shopping_detail_player_bg_view);
        progressBar = (HorizontalProgressBar) view.findViewById(R.id.shopping_detail_video_progressbar_view);
        // Left/top 60/120, right/bottom add the 1056x594 size: (60,120)-(1116,714) before scaling.
        playRect = new Rect(DimensionUtil.designToScreen(60),DimensionUtil.designToScreen(120),DimensionUtil.designToScreen(1056+60),DimensionUtil.designToScreen(594+120));

        FocusDrawable backgroundDrawable = new FocusDrawable(
                ResManager.getInstance().getDrawable(com.lib.common.R.drawable.common_normal_focused));
        FocusParams focusParams = new FocusParams(1f, 1f, 0f, 1f,12,200);
        focusParams.setDrawable(backgroundDrawable);
        // Focus frame extends 48 left/right, 16 above and 90 below the background view, in design
        // pixels.
        backgroundView.setFocusPadding(new Rect(DimensionUtil.designToScreen(48),DimensionUtil.designToScreen(16),DimensionUtil.designToScreen(48),DimensionUtil.designToScreen(90)));
        backgroundView.setFocusParams(focusParams);
    }

    /**
     * Only DetailData with a non-empty playList makes the player visible; otherwise its visibility
     * stays as inflated.
     */
    @Override
    public <T> void setData(T data) {
        if(data instanceof GoodsListModel.DetailData){
            detailData = (GoodsListModel.DetailData) data;

            if(detailData.playList != null && detailData.playList.size() > 0){
                /** 播放视频 **/
                playerView.setVisibility(View.VISIBLE);
                // The check above guarantees a non-empty list, so toPlayInfos returns a list here
                // and not null.
                playInfos = toPlayInfos(detailData.playList);

                // Runs after playInfos is assigned, because preparePlayData reads it together with
                // playRect.
                preparePlayData();

            }
        }
    }

    /**
     * Uses only the first play info at index 0; the built PlayData is not passed on here.
     */
    private void preparePlayData() {
        if(playInfos != null && playInfos.size() > 0 ){
            // The sid and content type come from the first info only, so a list of three items
            // still builds a request for entry 0.
            PlayInfo2 playInfo = playInfos.get(0);
            PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
            builder.setListTitle("节目列表");
            builder.setSid(playInfo.getSid());
            builder.setPlayMode(0);
            builder.setContentType(playInfo.getContentType());
            builder.setPlayIndex(0);
            builder.setRect(playRect);
        }
    }

    /**
     * 转化播放数据
     */
    private List<PlayInfo2> toPlayInfos(ArrayList<GoodsListModel.PlayItem> itemList) {
        // Null or empty input gives null rather than an empty list, which callers must check.
        if (itemList == null || itemList.size() <= 0) {
            return null;
        }
        List<PlayInfo2> playInfoList = new ArrayList<>();
        // Produces one PlayInfo2 per item, each with content type "mmall", so the output size
        // equals the input size; for example, two items give two infos.
        for (int i = 0; i < itemList.size(); i++) {
            GoodsListModel.PlayItem playItem = itemList.get(i);
            PlayInfo2 basePlayInfo = new PlayInfo2();
            basePlayInfo.contentType = "mmall";
            playInfoList.add(basePlayInfo);
        }
        return playInfoList;
    }

    /**
     * A single listener instance per manager, shared by every playback on this player view.
     */
    private AbstractPlayerEventListener playEventListener = new AbstractPlayerEventListener() {
        @Override
        public void exit(String what) {
            super.exit(what);
            // Playback is finished before the exit is logged, so the log follows the stop.
            playerView.finishPlay();
            ServiceManager.getLogService().publish(TAG, "exit, type=" + what);

        }

        @Override
        public Object onPlayEvent(PlayerStateMsg playEvent) {
            // Passes every player event to the base class behaviour unchanged.
            return super.onPlayEvent(playEvent);
        }

    };

}
