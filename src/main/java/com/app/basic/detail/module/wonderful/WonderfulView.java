/*
 * Detail-page module that hosts a TitbitsGroupView of clip items and turns item clicks into
 * playback or navigation. init builds the group view and a click listener. Each click first
 * reports a statistic and then routes the item: a playable item sends full-screen play data to the
 * view manager with code 24. Link type 95 sends data carrying the showing group with code 27, and
 * any other item opens a router target. setData reads the current ProgramInfo from the
 * DetailDataManager singleton and stores the module title and code used by click reports. It also
 * marks the playing episode in the group view.
 */
package com.app.basic.detail.module.wonderful;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.module.BaseDetailModuleView;
import com.app.basic.detail.utils.IExposure;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.viewModule.baseview.titbitsGroup.TitbitsGroupView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.util.CollectionUtil;

import app.channel.row.ChannelItem;
import app.detail.cache.DetailDataManager;
import app.detail.data.DetailItemData;
import app.detail.data.DetailRowData;
import app.detail.data.ProgramInfo;
import app.detail.stat.DetailStatistics;
import app.daldadex.factory.RowViewFactory;

public class WonderfulView extends BaseDetailModuleView<DetailRowData, DetailItemData> implements IExposure {
    public TitbitsGroupView mTitbitsGroupView;

    /**
     * Set on each setData call, including to null. Clicks use it to choose between the series
     * report and the table report.
     */
    public ProgramInfo mInfoEntity;

    public WonderfulView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        mTitbitsGroupView = new TitbitsGroupView(getContext(), true);
        mTitbitsGroupView.setHorizontalPadding(DetailDefine.RCMD_MODULE_PADDING);
        mTitbitsGroupView.setLogPrefix("DetailInfo");
        addView(mTitbitsGroupView);

        mTitbitsGroupView.setTitbitsItemListener(new OnRecyclerItemListener<ChannelItem>() {
            @Override
            public void onItemClickListener(View view, int index, ChannelItem item) {
                // A program with a season group reports a series click. Otherwise a table click is
                // reported with the module code as both the first and second arguments, the link
                // type as a string, and the clicked index.
                if (mInfoEntity != null && mInfoEntity.seasonGroup != null) {
                    DetailStatistics.reportSeriesClick(item.contentSid, item.channelSid);
                } else {
                    DetailStatistics.reportTableClick(mModuleCode, mModuleCode, String.valueOf(item.linkType), item.contentSid, index, item.contentId);
                }
                handleTitbitsRoute(index, item);
            }

            @Override
            public void onItemFocusChangeListener(View view, int index, boolean hasFocus, ChannelItem item) {
            }
        });
    }

    @Override
    public String getFocusMemoryTag() {
        return "wonderful";
    }

    @Override
    public void onFocusRestore(Bundle bundle) {
    }

    /**
     * Storing focus state calls release on the group view. onFocusRestore does nothing, so no
     * state is rebuilt here.
     */
    @Override
    public void onFocusStore(Bundle bundle) {
        if (mTitbitsGroupView != null) {
            mTitbitsGroupView.release();
        }
    }

    //处理跳转
    private void handleTitbitsRoute(int position, ChannelItem item) {
        // isPlayable is tested first, so a playable item with link type 95 still takes this
        // branch.
        if (item.isPlayable) {
            PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
            // Plays the clicked item: its contentSid is the sid, the current detail sid is the
            // parent, channelSid is the title, vid is empty and the jump type is 0.
            builder.setSid(item.contentSid);
            builder.setPid(DetailDataManager.getInstance().getSid());
            builder.setContentType(DetailDataManager.getInstance().getContentType());
            builder.setTitle(item.channelSid);
            builder.setVid("");
            builder.setPlayIndex(position);
            builder.setJumpType(0);
            PlayData playData = builder.build();
            playData.isNeedFullScreen = true;
            DetailDataManager.getInstance().notifyViewManager(24, playData);
        } else if (95 == item.linkType) {
            // Plays within the current episode: sid is the playing episode, channelName is the
            // vid, and the showing group index and title are added with jump type 1.
            PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
            builder.setPid(DetailDataManager.getInstance().getSid());
            builder.setContentType(DetailDataManager.getInstance().getContentType());
            builder.setSid(DetailDataManager.getInstance().playingEpisodeSid);
            builder.setVid(item.channelName);
            builder.setTitle(item.channelSid);
            builder.setPlayIndex(position);
            builder.setLinkType(item.linkType);
            builder.setTitbitsGroupIndex(mTitbitsGroupView.getShowingGroupIndex());
            builder.setTitbitsGroupTitle(mTitbitsGroupView.getShowingGroupTitle());
            builder.setJumpType(1);
            PlayData playData = builder.build();
            playData.isNeedFullScreen = true;
            DetailDataManager.getInstance().notifyViewManager(27, playData);
        } else {
            // Any other item is opened through the router. contentSid is the link value,
            // channelDesc the parent sid and channelType the content type, launched from the
            // DetailDataManager activity.
            BasicRouterInfo.Builder routerBuilder = new BasicRouterInfo.Builder();
            routerBuilder.setLinkType(item.linkType);
            routerBuilder.setLinkValue(item.contentSid);//sid值
            routerBuilder.setParentSid(item.channelDesc); //parentSid
            routerBuilder.setContentType(item.channelType);
            AppRouterUtil.routerTo(DetailDataManager.getInstance().getActivity(), routerBuilder.build());
        }
    }

    @Override
    public void setData(DetailRowData data, RowViewFactory<DetailRowData, DetailItemData> factory) {
        ProgramInfo infoEntity = DetailDataManager.getInstance().getDetailInfo();
        this.mInfoEntity = infoEntity;
        // If the group view, the row data or the program info is missing, nothing is updated, and
        // title and code keep their previous values.
        if (mTitbitsGroupView != null && data != null && infoEntity != null) {
            mTitbitsGroupView.setData(data.wonderfulItems, false);
            // The row's description becomes the module title and its subtitle becomes the code
            // used in click reports.
            mModuleTitle = data.description;
            mModuleCode = data.subtitle;
            // Only when an episode is playing and the program uses the "thumbnailSimple" episode
            // style is that episode marked, at position 0.
            if (!TextUtils.isEmpty(DetailDataManager.getInstance().playingEpisodeSid) && "thumbnailSimple".equals(mInfoEntity.episodeStyle)) {
                mTitbitsGroupView.changePlayingVid(0, DetailDataManager.getInstance().playingEpisodeSid);
            }
        }
    }

    public String mModuleTitle;

    public String mModuleCode;

    @Override
    public String getModuleTitle() {
        return mModuleTitle;
    }

    /**
     * Passes the position and id straight to the group view so it can mark that item as playing.
     */
    public void changeTitbisPlay(int position, String playID) {
        mTitbitsGroupView.changePlayingVid(position, playID);
    }

    @Override
    public void onExposed(boolean isRefresh) {
        if (mTitbitsGroupView != null) {
            mTitbitsGroupView.onExposed(isRefresh);
        }
    }

    public void clearPlayingAnim() {
        mTitbitsGroupView.clearPlayingAnim();
    }

    /**
     * Returns null when the group view was never created; otherwise it returns whatever view the
     * group view picks.
     */
    public View findNextFocusView() {
        if (mTitbitsGroupView != null) {
            return mTitbitsGroupView.findFocusView();
        }
        return null;
    }
}
