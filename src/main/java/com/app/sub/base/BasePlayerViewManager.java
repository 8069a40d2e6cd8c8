/*
 * Drives the embedded player and the panel around it on a subject page: a PlayerView that runs
 * either in the small window rect or full screen, a play background with a focus border, a watch
 * button, a description block with an optional jump link, and a guide ad block. bindView looks up
 * and styles the views and must run before setData, which takes the play list from pageModel's
 * poster groups, builds mPlayData in initPlayData and starts playback. From then on
 * mPlayerEventListener receives the player's callbacks and, through handlePlayEvent, moves
 * mPlayIndex, toggles mSmallMode and the progress bar, reports sequence ad starts and ends, and
 * refreshes the text and focus links via updateItemInfo. onSaveBundle writes the index, window
 * mode and focused area to a Bundle and onRevertBundle reads them back; it has to run before
 * setData for the restored index to win.
 */
package com.app.sub.base;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.sub.widget.PlayBgView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.ad.util.AdAccess;
import com.lib.baseView.videoProgressBar.HorizontalProgressBar;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.FocusImageButton;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ILogService;
import com.lib.service.ServiceManager;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import poster.image.PosterImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.control.PageManager;
import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.UiHelper;
import app.toast.ToastPopup;
import app.event.http.PipelineStep;
import app.playlist.data.StaticPlayList;
import app.play.info.model.PlayInfo2;
import app.player.model.VideoItem;
import play.message.PlayerStateMsg;
import app.play.util.PlayUtil;
import app.context2.ResManager;
import subject.GroupGuideAdDownloadTask;
import app.subject.util.StatsReporter;
import app.subject.util.SubjectUtils;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Its fields are public and shared between the anonymous listeners below; pageModel,
 * managerLayout, collectButton and eventListener come from BaseSubViewManager.
 */
public class BasePlayerViewManager extends BaseSubViewManager {
    /**
     * Key for the saved focus area; the value is one of the FOCUS_AREA constants below, or 0 when
     * onSaveBundle finds none of the five areas focused.
     */
    public static final String KEY_LEFT_FOCUS_AREA = "left_focus_area";
    public static final int FOCUS_AREA_CONTENT = 1;
    public static final int FOCUS_AREA_PLAY_BG = 2;
    public static final int FOCUS_AREA_WATCH_BTN = 3;
    public static final int FOCUS_AREA_DESCRIPTION = 4;
    public static final int FOCUS_AREA_GUIDE = 5;
    /**
     * Bundle keys for the window mode and the play index; onSaveBundle writes both and
     * onRevertBundle unboxes both.
     */
    public static final String KEY_SMALL_MODEL = "small_model_key";
    public static final String KEY_PLAY_INDEX = "play_index_key";
    public static final int EVENT_TYPE_PLAY_INDEX = 1;
    public static final int EVENT_PLAY_INDEX_CHANGED = 1;

    /**
     * Key under which a PlayInfo2 extras map may carry a SequenceAdItemStruct; parseSequenceAd,
     * onStartPlay and onTipClick all read it.
     */
    private static final String KEY_SEQUENCE_AD = "subject.sequence.ad.key";

    public View mGapLineView;
    public HorizontalProgressBar mProgressBar;//播放进度条
    public FocusImageView mFocusBorderView;
    /**
     * Set by parseSequenceAd, onStartPlay and onTipClick, and cleared after message 21 reports the
     * ad's end.
     */
    public SequenceAdItemStruct mPlayingSequenceAd;//当前播放中的序列广告
    public SequenceAdItemStruct mGuideSequenceAd;//引导位展示的序列广告
    public PlayData mPlayData;
    /**
     * Set by message 23 and cleared by message 10; while set, returning to the small window with
     * message 4 does not show the progress bar again.
     */
    public boolean mProgressHidden;
    /**
     * Last of the play background, watch button, collect button, description or guide to gain
     * focus; setRestFocusView moves focus back to it.
     */
    public View mLastFocusView;
    public boolean mViewBound;
    /**
     * Line estimate for the description, recomputed by updateItemInfo; it keeps its old value when
     * the measured width is zero.
     */
    public int mDescriptionLines;
    public PlayerView mPlayerView;//播放器
    public PlayBgView mPlayBgView;
    public FocusRelativeLayout mPlayBtnLayout;
    public FocusImageButton mWatchFilmBtn;
    public FocusTextView mSubjectNameView;
    public FocusImageView mDescriptionJumpImg;
    public NetFocusImageView mGuideAdImg;
    public FocusTextView mSubtitleView;
    public FocusDrawRelativeLayout mDescriptionLayout;
    public FocusDrawRelativeLayout mGuideLayout;
    public FocusTextView mDescriptionView;
    /**
     * Small window in design units, scaled to the screen once at construction: left 60, top 240,
     * right 1020, bottom 780, so a 960 by 540 area before scaling. initPlayData passes it to the
     * play data builder.
     */
    public Rect mSmallWindowRect = new Rect(DimensionUtil.designToScreen(60), DimensionUtil.designToScreen(240), DimensionUtil.designToScreen(1020),
            DimensionUtil.designToScreen(780));
    /**
     * Index into mPlayItems of the item being played. Message 2 can move it one past the end, so
     * every list lookup with it checks the size first.
     */
    public int mPlayIndex = 0;
    public boolean mAutoPlay = false;
    /**
     * Set by onRevertBundle; setData then skips the coverUrl lookup, and initPlayData goes to full
     * screen if the restored mode was not small.
     */
    public boolean mRestored = false;
    /**
     * True after message 10 and false after messages 2, 7 and 11; message 4 shows the progress bar
     * again only while it is true.
     */
    public boolean mPlaying = false;
    public boolean mSmallMode = true;//小窗模式
    /**
     * Replaced in setData by the item list of the poster group under key 0, so it refers to the
     * same list object that pageModel holds.
     */
    public ArrayList<GlobalModel.RouterDetailInfo> mPlayItems = new ArrayList<>();
    /**
     * Focus area restored from the bundle or set to 2 by onTipClick; onSaveBundle keeps the value
     * 2, and hasSavedFocusArea tests it.
     */
    public int mFocusArea = 0;
    /**
     * Set in onPlayInfoReady when the item's content type counts as live and cleared by message
     * 21; while set, messages 4 and 10 leave the progress bar hidden.
     */
    public boolean mHideProgress = false;
    /**
     * Latest playTime from onPlayTimeChanged, passed along with sequence ad click and end reports.
     */
    public long mPlayPosition = 0L;
    /**
     * Starts true; onPreparePlayInfo sets it true for a subject-level guide ad and false
     * otherwise, and parseSequenceAd sets it false for an item-level one.
     */
    public boolean mReportGuideAdStart = true;
    /**
     * Starts empty rather than null because updateItemInfo calls replace and split on it even when
     * no new text was set for the item.
     */
    public String mDescription = "";

    /**
     * Opens the item at mPlayIndex: reports the click when pageModel is set, then routes through a
     * BasicRouterInfo built from that item. Nothing happens when the index is past the end of the
     * list.
     */
    public View.OnClickListener mWatchFilmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ArrayList<GlobalModel.RouterDetailInfo> items = mPlayItems;
            if (items != null && mPlayIndex < items.size()) {
                GlobalModel.RouterDetailInfo item = mPlayItems.get(mPlayIndex);
                GlobalModel.ProgramDetail subjectInfo = pageModel;
                if (subjectInfo != null) {
                    SparseArray<GlobalModel.PosterGroup> groups = subjectInfo.posterGroups;
                    if (groups != null && groups.size() > 0) {
                        String groupName = pageModel.posterGroups.get(0).name;
                    }
                    GlobalModel.ProgramDetail info = pageModel;
                    // The report carries the subject code and content type, the button's current
                    // text, and several fields of the item in string form.
                    StatsReporter.reportSubjectClick(info.code, "", info.contentType, "", "", "" + mWatchFilmBtn.getBtnText(),
                            "" + item.totalEpisodes, "" + item.lastUpdate, item.actors, item.remark, "", "");
                }
                // The router fields are filled from the item as written: link type from
                // totalEpisodes, content type from updateDesc, link value from lastUpdate and
                // title from remark; routing uses managerLayout's context.
                BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                builder.setLinkType(item.totalEpisodes);
                builder.setContentType(item.updateDesc);
                builder.setLinkValue(item.lastUpdate);
                builder.setTitle(item.remark);
                AppRouterUtil.routerTo(managerLayout.getContext(), builder.build());
            }
        }
    };

    /**
     * Single listener handed to the player in initPlayData; its callbacks keep mPlayIndex,
     * mPlayPosition, the sequence ad fields and the progress bar in step with playback.
     */
    public IPlayerEventListener mPlayerEventListener = new AbstractPlayerEventListener() {
        // Reason "notsupportsourceexit" stops the player and closes the top page at once; any
        // other reason goes to handleExit, which in this class acts only on "playendexit".
        @Override
        public void exit(String reason) {
            super.exit(reason);
            if (TextUtils.equals("notsupportsourceexit", reason)) {
                PlayerView playerView = mPlayerView;
                if (playerView != null) {
                    playerView.finishPlay();
                }
                PageManager.getInstance().finishPage();
                return;
            }
            handleExit(reason);
        }

        @Override
        public boolean handPlayerError(int errorCode) {
            // The error is handled as a full-screen status change followed by an exit; returning
            // true tells the player the error was consumed.
            Boolean status = false;
            // Error 11 is left to the player, since returning false marks it as not handled here.
            if (errorCode == 11) {
                return false;
            }
            // For subjects of content type 2, errors 9 and 12 set player status 11 with false, the
            // same status switchToFullScreen sets with true, and then pass a reason to handleExit;
            // handleExit in this class ignores both reasons, so only an override reacts to them.
            GlobalModel.ProgramDetail subjectInfo = pageModel;
            if (subjectInfo != null && subjectInfo.contentType == 2 && errorCode == 9) {
                mPlayerView.setPlayStatus(11, status);
                handleExit("nocopyrightexit");
                return true;
            }
            GlobalModel.ProgramDetail info = pageModel;
            if (info != null && info.contentType == 2 && errorCode == 12) {
                mPlayerView.setPlayStatus(11, status);
                handleExit("accountmultiloginexit");
                return true;
            }
            // Every other code goes to the super handler, and true is still returned.
            super.handPlayerError(errorCode);
            return true;
        }

        // Logs each event, answers a few message ids straight away as queries, and passes
        // everything else, including a null event, to handlePlayEvent and then to the super
        // method.
        @Override
        public Object onPlayEvent(PlayerStateMsg event) {
            ILogService logService = ServiceManager.getLogService();
            StringBuilder builder = new StringBuilder().append("onPlayEvent=>");
            String empty = "";
            logService.publish("BasePlayerViewManager",
                    builder.append(event != null ? "msgId : " + event.getMsgId() : "").toString());
            if (event != null) {
                int msgId = event.getMsgId();
                // Some message ids are answered directly as queries and return before
                // handlePlayEvent runs. Message 12 answers true only for subjects of type 2.
                if (msgId == 12) {
                    GlobalModel.ProgramDetail subjectInfo = pageModel;
                    return subjectInfo != null && subjectInfo.contentType == 2;
                }
                // Message 14 always answers false and message 25 always answers true, whatever the
                // subject.
                if (msgId == 14) {
                    return false;
                }
                if (msgId == 25) {
                    return true;
                }
                // With stopAtLastItem set, this reports true only while the last item in the list
                // is playing. For example, with 4 items, index 3 is the last.
                if (msgId == 37) {
                    GlobalModel.ProgramDetail subjectInfo = pageModel;
                    if (subjectInfo != null && subjectInfo.contentType == 2 && subjectInfo.selected) {
                        return mPlayIndex == mPlayItems.size() - 1;
                    }
                    return false;
                }
                // Message 39 answers with the subject code, or an empty string when no page model
                // is set.
                if (msgId == 39) {
                    GlobalModel.ProgramDetail subjectInfo = pageModel;
                    return subjectInfo != null ? subjectInfo.code : empty;
                }
            }
            handlePlayEvent(event);
            return super.onPlayEvent(event);
        }

        @Override
        public void onPlayInfoReady(PlayInfo2 current, PlayInfo2 next, int index) {
            super.onPlayInfoReady(current, next, index);
            // The player's index becomes the current one before the live check and the hook below
            // read it.
            mPlayIndex = index;
            ArrayList<GlobalModel.RouterDetailInfo> items = mPlayItems;
            // Once set, the hidden-progress flag is cleared only by message 21 in handlePlayEvent,
            // so the progress bar stays hidden until then.
            if (items != null && index < items.size() && app.cache2.SubjectUtils.isLiveContentType(mPlayItems.get(index).contentType)) {
                mHideProgress = true;
            }
            // onPlayItemReady is empty in this class and runs last, after mPlayIndex and
            // mHideProgress are updated for the ready item.
            onPlayItemReady();
        }

        @Override
        public void onPlayTimeChanged(long playTime, long currentTime, long totalTime) {
            super.onPlayTimeChanged(playTime, currentTime, totalTime);
            // The ad reports use playTime, while the progress fraction below uses currentTime.
            mPlayPosition = playTime;
            // Guards against a total of zero or less. For example, 30000 of 120000 gives 0.25.
            float progress = totalTime <= 0L ? 0.0F : currentTime * 1.0F / totalTime * 1.0F;
            setPlayProgress(progress);
        }

        @Override
        public void onPreparePlayInfo(String sid, PlayInfo2 info, int index) {
            super.onPreparePlayInfo(sid, info, index);
            // The item's own sequence ad wins. Only when it has none does the subject-level ad
            // become the guide ad, and its start is then reported when the guide image finishes
            // loading.
            if (!parseSequenceAd(info)) {
                GlobalModel.ProgramDetail subjectInfo = pageModel;
                if (subjectInfo != null) {
                    Object sequenceAd = subjectInfo.extra;
                    if (sequenceAd instanceof SequenceAdItemStruct) {
                        mGuideSequenceAd = (SequenceAdItemStruct) sequenceAd;
                        mReportGuideAdStart = true;
                    } else {
                        mGuideSequenceAd = null;
                        mReportGuideAdStart = false;
                    }
                } else {
                    mGuideSequenceAd = null;
                    mReportGuideAdStart = false;
                }
            }
            // An all-zero corner radius gives a plain placeholder for the loading, failure and
            // empty states.
            Drawable placeholder = PosterImageLoader.createPlaceholder(new int[]{0, 0, 0, 0});
            // The guide image loads with mGuideImageLoadListener, so any start report waits until
            // the picture arrives.
            if (mGuideSequenceAd != null) {
                mGuideAdImg.loadNetImg(mGuideSequenceAd.adCreativeURLGuidePic, 0, placeholder, placeholder,
                        placeholder, mGuideImageLoadListener);
                mGuideLayout.setVisibility(View.VISIBLE);
            } else {
                mGuideLayout.setVisibility(View.INVISIBLE);
            }
            ArrayList<GlobalModel.RouterDetailInfo> items = mPlayItems;
            // Item info is refreshed for the index passed in, which is not written to mPlayIndex
            // here.
            if (items != null && index < items.size()) {
                updateItemInfo(mPlayItems.get(index));
            }
        }

        @Override
        public void onStartPlay(PlayInfo2 current, PlayInfo2 next, int index) {
            super.onStartPlay(current, next, index);
            if (next != null) {
                Map<String, Object> extras = next.getExtras();
                if (extras != null) {
                    // Cast without a type check, so the extras value must be a
                    // SequenceAdItemStruct or null; a missing key clears mPlayingSequenceAd.
                    mPlayingSequenceAd = (SequenceAdItemStruct) extras.get(KEY_SEQUENCE_AD);
                    // The tip is shown only when the next item's extras map carries a sequence
                    // ad with metadata; onTipClick below checks for null as well.
                    if (mPlayingSequenceAd != null && mPlayingSequenceAd.metaData != null) {
                        mPlayerView.showTip(mPlayingSequenceAd.metaData.copyLink,
                                mPlayingSequenceAd.metaData.supportLink == 1);
                    }
                }
            }
        }

        // Reports a click on the sequence ad carried by the next item, using the last play
        // position, and marks focus area 2 when the ad has metadata.
        @Override
        public void onTipClick(PlayInfo2 current, PlayInfo2 next, int index) {
            super.onTipClick(current, next, index);
            if (next != null) {
                Map<String, Object> extras = next.getExtras();
                if (extras != null) {
                    mPlayingSequenceAd = (SequenceAdItemStruct) extras.get(KEY_SEQUENCE_AD);
                    if (mPlayingSequenceAd != null) {
                        if (AdAccess.ins() != null) {
                            AdAccess.ins().actionSubjectSequenceClick(mPlayingSequenceAd, mPlayPosition);
                        }
                        if (mPlayingSequenceAd != null && mPlayingSequenceAd.metaData != null) {
                            mFocusArea = 2;
                        }
                    }
                }
            }
        }
    };

    /**
     * Shared by the guide and description layouts and told apart by view id: the guide reports an
     * ad click, and the description routes to the subject's first related item.
     */
    public View.OnClickListener mLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view != null) {
                BasicRouterInfo info = new BasicRouterInfo();
                if (view.getId() == R.id.sub_guide_layout) {
                    // mGuideSequenceAd is dereferenced without a null check. The click is only
                    // acted on when the ad supports links.
                    if (mGuideSequenceAd.metaData != null && mGuideSequenceAd.metaData.supportLink == 1) {
                        AdAccess.ins().actionSubjectSequenceClick(mGuideSequenceAd, mPlayPosition);
                    }
                } else if (view.getId() == R.id.sub_descrip_layout) {
                    // link stays null when the subject has no related items; then no report is
                    // sent, but routing below still runs with the router info left at its
                    // defaults.
                    GlobalModel.ProgramSummary link = null;
                    GlobalModel.ProgramDetail subjectInfo = pageModel;
                    if (subjectInfo != null) {
                        ArrayList<GlobalModel.ProgramSummary> links = subjectInfo.relatedItems;
                        if (links != null && links.size() > 0) {
                            link = pageModel.relatedItems.get(0);
                            if (link != null) {
                                info.linkType = link.type;
                                // The related item's sid fills linkValue, title and sid alike, and
                                // its other fields map onto content type, the two live types,
                                // package name and parent sid.
                                String linkValue = link.sid;
                                info.linkValue = linkValue;
                                info.title = linkValue;
                                info.sid = linkValue;
                                info.contentType = link.title;
                                info.liveType = link.imageUrl;
                                info.liveType2 = link.linkUrl;
                                info.packageName = link.linkValue;
                                info.parentSid = link.copyrightCode;
                            }
                        }
                    }
                    // The same fixed label goes in as both the area and the name of the report.
                    GlobalModel.ProgramDetail reportInfo = pageModel;
                    if (reportInfo != null && link != null) {
                        StatsReporter.reportSubjectClick(reportInfo.code, "", reportInfo.contentType, "\u63cf\u8ff0\u4fe1\u606f", "",
                                "\u63cf\u8ff0\u4fe1\u606f", "" + link.type, link.sid, "", "", "", "");
                    }
                    GlobalModel.ProgramDetail generalInfo = pageModel;
                    // Link type 58 also carries the subject code and title, with the location set
                    // to "subject".
                    if (generalInfo != null && 58 == info.linkType) {
                        info.generalId = generalInfo.code;
                        info.generalName = generalInfo.title;
                        info.location = "subject";
                    }
                    AppRouterUtil.routerTo(CommonUtil.getAppContext(), info);
                }
            }
        }
    };

    /**
     * Only onLoadingComplete is overridden, so a failed or cancelled load reports nothing.
     */
    public SimpleImageLoadingListener mGuideImageLoadListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String url, View view, Bitmap bitmap) {
            // mReportGuideAdStart is true only for a subject-level guide ad, so its start is
            // reported once the image has loaded.
            if (mGuideSequenceAd != null && mReportGuideAdStart) {
                AdAccess.ins().actionSubjectSequencePlayingStart(mGuideSequenceAd);
            }
        }
    };

    /**
     * Looks up each view from the inflated layout, applies sizes, colors and focus styling, and
     * wires click and focus listeners. collectButton is used after super.bindView returns.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        mViewBound = true;
        mPlayerView = (PlayerView) view.findViewById(R.id.view_sub_playerview);
        mPlayBgView = (PlayBgView) view.findViewById(R.id.view_subject_playview_bg);
        mPlayBgView.setFocusParams(new FocusParams(1.0F, 1.0F, 0.0F, 1.0F));
        mFocusBorderView = (FocusImageView) view.findViewById(R.id.view_playview_focus_border);
        // The separate border view carries the focus frame for the play background and is shown
        // only while the background has focus.
        mFocusBorderView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.rec_common_normal_focused));
        mProgressBar = (HorizontalProgressBar) view.findViewById(R.id.view_play_progressbar);
        mProgressBar.setColor(ResManager.getInstance().getColor(R.color.color_play_progress),
                ResManager.getInstance().getColor(R.color.white_30));
        mPlayBtnLayout = (FocusRelativeLayout) view.findViewById(R.id.subject_play_btn_layout);
        mWatchFilmBtn = (FocusImageButton) view.findViewById(R.id.sub_watch_film_btn);
        mWatchFilmBtn.setDefaultFocusParams();
        mWatchFilmBtn.setBtnText(ResManager.getInstance().getString(R.string.subject_play_main_movie));
        mWatchFilmBtn.setBtnIcons(ResManager.getInstance().getDrawable(R.drawable.subject_play_normal),
                ResManager.getInstance().getDrawable(R.drawable.ic_play_focused));
        mWatchFilmBtn.setOnClickListener(mWatchFilmClickListener);
        mWatchFilmBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mLastFocusView = mWatchFilmBtn;
                }
            }
        });
        mSubjectNameView = (FocusTextView) view.findViewById(R.id.subject_name_txt);
        mSubtitleView = (FocusTextView) view.findViewById(R.id.subject_program_subtitle);
        // Text sizes are set in pixels after scaling from design units, so they follow the screen
        // size rather than the system font scale.
        mSubtitleView.setMaxWidth(DimensionUtil.designToScreen(640));
        mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(36));
        mDescriptionLayout = (FocusDrawRelativeLayout) view.findViewById(R.id.sub_descrip_layout);
        mGuideLayout = (FocusDrawRelativeLayout) view.findViewById(R.id.sub_guide_layout);
        mDescriptionView = (FocusTextView) view.findViewById(R.id.subject_detail_description);
        mDescriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
        mDescriptionView.setLineSpacing(0.0F, 1.2F);
        mGapLineView = view.findViewById(R.id.sub_gapline_view);
        mDescriptionJumpImg = (FocusImageView) view.findViewById(R.id.sub_decrip_jump_img);
        mDescriptionJumpImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_video));
        mGuideAdImg = (NetFocusImageView) view.findViewById(R.id.sub_guide_ad_img);
        mGuideLayout.setOnClickListener(mLayoutClickListener);
        mDescriptionLayout.setOnClickListener(mLayoutClickListener);
        mDescriptionLayout.setHighLightAble(false);
        // Shadow insets are scaled from design units, 8 left and right, 4 top and 12 bottom, and
        // the guide and description layouts both use them.
        int shadowLeft = DimensionUtil.designToScreen(8);
        int shadowRight = DimensionUtil.designToScreen(8);
        int shadowTop = DimensionUtil.designToScreen(4);
        int shadowBottom = DimensionUtil.designToScreen(12);
        // One FocusDrawable instance is set on both the guide and description focus params.
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        mGuideLayout.setFocusable(true);
        mGuideLayout.setClipChildren(false);
        mGuideLayout.setDrawFocusAboveContent(false);
        FocusParams guideParams = new FocusParams(1.1F, 1.1F, 0.0F, 1.0F);
        guideParams.setDrawable(focusDrawable);
        mGuideLayout.setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_list_shadow),
                new Rect(shadowLeft, shadowTop, shadowRight, shadowBottom));
        // The focus padding values are passed as raw pixels, without the designToScreen scaling
        // used for the shadow insets.
        mGuideLayout.setFocusPadding(new Rect(48, 16, 48, 90));
        mGuideLayout.setFocusParams(guideParams);
        mDescriptionLayout.setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_list_shadow),
                new Rect(shadowLeft, shadowTop, shadowRight, shadowBottom));
        mDescriptionLayout.setFocusable(true);
        mDescriptionLayout.setClipChildren(false);
        mDescriptionLayout.setDrawFocusAboveContent(false);
        FocusParams descriptionParams = new FocusParams(1.1F, 1.1F, 0.0F, 1.0F);
        descriptionParams.setDrawable(focusDrawable);
        mDescriptionLayout.setFocusPadding(new Rect(48, 16, 48, 90));
        mDescriptionLayout.setFocusParams(descriptionParams);
        // Clicking the play background switches the player to full screen.
        mPlayBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayBgClick();
            }
        });
        mPlayBgView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mLastFocusView = mPlayBgView;
                    mFocusBorderView.setVisibility(View.VISIBLE);
                } else {
                    mFocusBorderView.setVisibility(View.INVISIBLE);
                }
            }
        });
        collectButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mLastFocusView = (View) collectButton;
                }
            }
        });
        mDescriptionLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mLastFocusView = mDescriptionLayout;
                }
            }
        });
        mGuideLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mLastFocusView = mGuideLayout;
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        PlayerView playerView = mPlayerView;
        // In full screen, keys go straight to the player; in small mode, the page handles them.
        if (playerView != null && !mSmallMode) {
            return playerView.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the guide ad makes a guide image load that completes later skip its start
        // report, as the load listener checks for null.
        mGuideSequenceAd = null;
    }

    @Override
    public <T> void onRevertBundle(T o) {
        super.onRevertBundle(o);
        if (o instanceof Bundle) {
            // Set before the values are read so that setData and initPlayData treat the page as
            // restored.
            mRestored = true;
            Bundle bundle = (Bundle) o;
            // Each restored value is unboxed from the bundle directly, so a bundle saved without
            // these three keys throws NullPointerException here; onSaveBundle always writes all
            // three.
            mPlayIndex = (Integer) bundle.get(KEY_PLAY_INDEX);
            mSmallMode = (Boolean) bundle.get(KEY_SMALL_MODEL);
            mFocusArea = (Integer) bundle.get(KEY_LEFT_FOCUS_AREA);
        }
    }

    @Override
    public <T> void onSaveBundle(T o) {
        // The focus area is chosen by first match: collect button, play background, watch button,
        // a kept value of 2, description, then guide; none of these gives 0.
        super.onSaveBundle(o);
        if (o instanceof Bundle) {
            Bundle bundle = (Bundle) o;
            bundle.putInt(KEY_PLAY_INDEX, mPlayIndex);
            bundle.putBoolean(KEY_SMALL_MODEL, mSmallMode);
            int focusArea = 0;
            if (((View) collectButton).hasFocus()) {
                focusArea = FOCUS_AREA_CONTENT;
            } else if (mPlayBgView.hasFocus()) {
                focusArea = FOCUS_AREA_PLAY_BG;
            } else if (mWatchFilmBtn.hasFocus()) {
                focusArea = FOCUS_AREA_WATCH_BTN;
            } else {
                // Focus area 2 is also set by onTipClick when a sequence ad tip is clicked, so it
                // is kept here even though no play background focus is reported.
                int savedArea = mFocusArea;
                if (savedArea == 2) {
                    focusArea = savedArea;
                } else if (mDescriptionLayout.hasFocus()) {
                    focusArea = FOCUS_AREA_DESCRIPTION;
                } else if (mGuideLayout.hasFocus()) {
                    focusArea = FOCUS_AREA_GUIDE;
                }
            }
            bundle.putInt(KEY_LEFT_FOCUS_AREA, focusArea);
        }
        // This runs even when the argument is not a Bundle, once pageModel is set.
        // Clearing focusSid stops a later setData from recomputing mPlayIndex from it.
        if (pageModel != null) {
            // The field cleared is coverUrl, the value setData passes to indexOfLinkValue when it
            // is non-empty.
            pageModel.coverUrl = null;
        }
    }

    /**
     * After super.setData, the background is set from its URL whenever pageModel exists, but the
     * play list, guide ad, play data and playback all need pageModel to have posters.
     */
    @Override
    public <T> void setData(T o) {
        super.setData(o);
        if (pageModel != null) {
            setBackgroundByUrl();
        }
        GlobalModel.ProgramDetail subjectInfo = pageModel;
        if (subjectInfo != null && SubjectUtils.hasPosters(subjectInfo)) {
            // SparseArray.get(0) looks up key 0, not the first entry, so the play list is the
            // group stored under key 0.
            mPlayItems = pageModel.posterGroups.get(0).items;
            mAutoPlay = 1 == pageModel.autoPlayFlag;
            // A restored index from onRevertBundle takes precedence over focusSid, so the position
            // the user left is kept.
            if (!mRestored && !TextUtils.isEmpty(pageModel.coverUrl)) {
                mPlayIndex = SubjectUtils.indexOfLinkValue(pageModel.coverUrl, mPlayItems);
            }
            GlobalModel.ProgramDetail info = pageModel;
            Object sequenceAd;
            // A subject-level guide ad in extra is kept as mGuideSequenceAd and its download is
            // queued; without one the guide layout is hidden, which updateItemInfo then uses to
            // place the watch button, description and focus links.
            if (info != null && (sequenceAd = info.extra) instanceof SequenceAdItemStruct) {
                SequenceAdItemStruct struct = (SequenceAdItemStruct) sequenceAd;
                mGuideSequenceAd = struct;
                Requests.execute(null, new PipelineStep[]{new GroupGuideAdDownloadTask(struct)});
                // With a guide picture URL the gap line is hidden and the play background is told
                // something sits below it.
                if (!TextUtils.isEmpty(mGuideSequenceAd.adCreativeURLGuidePic)) {
                    mGapLineView.setVisibility(View.INVISIBLE);
                    mPlayBgView.setHasViewBelow(true);
                }
                mGuideLayout.setVisibility(View.VISIBLE);
            } else {
                mGuideLayout.setVisibility(View.INVISIBLE);
            }
            // initPlayData must run before startPlay, since startPlay hands the built mPlayData to
            // the player; startPlay skips both item info and playback when mPlayIndex is outside
            // the list.
            initPlayData();
            startPlay(mPlayIndex);
        }
    }

    public void setRestFocusView() {
        // The refocus is posted one millisecond later so it runs after the current layout pass; it
        // falls back to the play background if the last focused view is gone or not visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLastFocusView == null || mLastFocusView.getVisibility() != View.VISIBLE) {
                    mLastFocusView = mPlayBgView;
                }
                // FOCUS_DOWN is passed as the direction hint along with the view.
                managerLayout.setFocusedView(mLastFocusView, View.FOCUS_DOWN);
            }
        }, 1L);
    }

    /**
     * Registers mPlayerEventListener, then builds mPlayData for the current index from the list
     * content type, the small window rect, the play mode, the whole item list and ids chosen by
     * the current item's link type.
     */
    private void initPlayData() {
        mPlayerView.setPlayEventListener(mPlayerEventListener);
        PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
        builder.setListContentType(pageModel.extraText);
        builder.setRect(mSmallWindowRect);
        // Full screen is requested before the play data is built, so a restore that left the page
        // in full screen comes back in full screen.
        if (mRestored && !mSmallMode) {
            switchToFullScreen();
        }
        builder.setPlayMode(3);
        builder.setPlayIndex(mPlayIndex);
        // The whole item list is handed over as a static play list, with the start index set just
        // above.
        builder.setPlayListHelper2(StaticPlayList.create(SubjectUtils.toSubjectItems((List) mPlayItems)));
        ArrayList<GlobalModel.RouterDetailInfo> items = mPlayItems;
        // Each link type picks how the item is addressed. For the live types 27, 7 and 33, the sid
        // falls back to linkValue when sid is empty.
        if (items != null && items.size() > 0 && mPlayIndex < mPlayItems.size()) {
            GlobalModel.RouterDetailInfo item = mPlayItems.get(mPlayIndex);
            int linkType = item.linkType;
            // Example: an item of link type 7 with an empty sid and linkValue set plays with
            // linkValue as sid and content type live; with both empty, the empty sid is passed.
            if (27 == linkType) {
                String sid = item.sid;
                builder.setSid(TextUtils.isEmpty(sid) && !TextUtils.isEmpty(item.linkValue) ? item.linkValue : sid);
                builder.setContentType("webcast");
            } else if (7 == linkType) {
                String sid = item.sid;
                builder.setSid(TextUtils.isEmpty(sid) && !TextUtils.isEmpty(item.linkValue) ? item.linkValue : sid);
                builder.setContentType("live");
            } else if (33 == linkType) {
                String sid = item.sid;
                builder.setSid(TextUtils.isEmpty(sid) && !TextUtils.isEmpty(item.linkValue) ? item.linkValue : sid);
                builder.setContentType("sportlive");
            } else if (linkType == 96) {
                builder.setPid(item.parentSid);
                builder.setSid(item.linkValue);
            } else if (linkType == 95) {
                builder.setVid(item.linkValue);
            } else if (pageModel.contentType == 8) {
                builder.setContentType("reservation");
                builder.putSpecialDefine(1, 1);
            }
            // An ad video item plays its ad URL as a single-entry ad list ahead of the content.
            if ("ad_video".equals(item.contentType) && !TextUtils.isEmpty(item.cornerMark)) {
                VideoItem adInfo = new VideoItem();
                adInfo.videoId = item.adId;
                adInfo.playUrl = item.cornerMark;
                List<VideoItem> adList = new ArrayList<>();
                adList.add(adInfo);
                builder.setPlayUrlList(adList);
            }
        }
        // With an empty list or an out-of-range index no ids are set, but the data is still built
        // and stored.
        mPlayData = builder.build();
    }

    /**
     * Sets player status 11 with true; handPlayerError sets the same status with false.
     */
    public void switchToFullScreen() {
        mPlayerView.setPlayStatus(11, true);
    }

    public void onPlayBgClick() {
        switchToFullScreen();
    }

    /**
     * Checks index against the list and shows that item's info, but plays mPlayData as built,
     * whose index came from mPlayIndex in initPlayData rather than from this argument.
     */
    public void startPlay(int index) {
        ArrayList<GlobalModel.RouterDetailInfo> items = mPlayItems;
        if (items != null && index < items.size()) {
            updateItemInfo(mPlayItems.get(index));
            mPlayerView.startPlay(mPlayData);
        }
    }

    /**
     * Moves the existing play data to another item in place and restarts it; nothing happens when
     * the index is out of range, and only item info is updated when mPlayData was never built.
     */
    public void changePlayItem(int index) {
        ArrayList<GlobalModel.RouterDetailInfo> items = mPlayItems;
        if (items != null && index < items.size()) {
            GlobalModel.RouterDetailInfo item = mPlayItems.get(index);
            updateItemInfo(item);
            if (mPlayData != null) {
                // The shared player data is reset before the new item is applied, so no settings
                // from the previous item carry over.
                PlayUtil.updatePlayIndex(PlayInfoCenter.getPlayData());
                int linkType = item.linkType;
                if (linkType == 96) {
                    // These follow the same field choice as initPlayData: parent sid and linkValue
                    // for 96, linkValue alone for 95, and the sid fallback for 27.
                    mPlayData.changePlayItem(item.parentSid, item.linkValue, "", index);
                } else if (linkType == 95) {
                    mPlayData.changePlayItem("", "", item.linkValue, index);
                } else if (27 == linkType) {
                    String sid = item.sid;
                    // Only link types 96, 95 and 27 change the item here. Any other type restarts
                    // with the existing mPlayData unchanged.
                    String playSid = TextUtils.isEmpty(sid) && !TextUtils.isEmpty(item.linkValue) ? item.linkValue : sid;
                    mPlayData.changePlayItem("", playSid, "", index);
                    mPlayData.changeContentType("webcast");
                }
                mPlayerView.startPlay(mPlayData);
            }
        }
    }

    /**
     * Refreshes the panel for one item: description text and line estimate, subtitle, the
     * description block's size and margins, visibility of the watch button, jump icon and
     * description, and the down-focus links. It does nothing if pageModel or the item is null, and
     * it reads mGuideLayout's visibility, so the guide must be shown or hidden first.
     */
    private void updateItemInfo(GlobalModel.RouterDetailInfo item) {
        GlobalModel.ProgramDetail subjectInfo = pageModel;
        if (subjectInfo != null && item != null) {
            // The subject's packageName wins over the item's cover as the description; literal
            // backslash-n and backslash-r in either become real line breaks.
            if (!TextUtils.isEmpty(subjectInfo.packageName)) {
                mDescription = pageModel.packageName.replace("\\n", "\n").replace("\\r", "\r");
                mDescriptionView.setText(mDescription);
            } else if (!TextUtils.isEmpty(item.cover)) {
                mDescription = item.cover.replace("\\n", "\n").replace("\\r", "\r");
                mDescriptionView.setText(mDescription);
            } else {
                mDescriptionView.setText("");
            }
            // When neither source has text, mDescription keeps the previous item's text, so the
            // split below is taken from it.
            mDescription = mDescription.replace("\\n", "\n").replace("\\r", "\r");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDescriptionLayout.getLayoutParams();
            // Literal backslash-n sequences were turned into real line breaks above, so explicit
            // breaks decide the line count first.
            String[] lines = mDescription.split("\\n");
            if (lines.length > 1) {
                // Example: text with two real line breaks splits into 3 parts and gives 3 lines.
                mDescriptionLines = lines.length;
            } else {
                //单行文本按宽度估算行数
                int textWidth = UiHelper.measureTextWidth("" + mDescriptionView.getText(), mDescriptionView.getTextSize());
                // A single line is estimated from its measured width in 800-pixel steps. For
                // example, a width of 1200 gives 2 lines and 2000 gives 3. A width of 0 leaves the
                // previous count unchanged.
                if (textWidth > 0 && textWidth <= 800) {
                    mDescriptionLines = 1;
                } else if (textWidth > 800 && textWidth <= 1600) {
                    mDescriptionLines = 2;
                } else if (textWidth > 1600) {
                    mDescriptionLines = 3;
                }
            }
            // Items whose totalEpisodes is 1 get updateTime as subtitle and may show the watch
            // button; all others clear the subtitle.
            if (1 == item.totalEpisodes) {
                mSubtitleView.setText(item.updateTime);
                // When the main link type is 1, a subtitle is shown, so the description is capped
                // at 2 lines and placed lower, at a top margin of 149.
                mDescriptionView.setMaxLines(mDescriptionLines >= 2 ? 2 : 1);
                // Example: 3 estimated lines become 2 max lines and height 126; 1 line gives max 1
                // and height 108, both before scaling.
                layoutParams.height = DimensionUtil.designToScreen(mDescriptionLines < 2 ? 108 : 126);
                layoutParams.setMargins(DimensionUtil.designToScreen(60), DimensionUtil.designToScreen(149), 0, 0);
            } else {
                mSubtitleView.setText("");
                // Without a subtitle the block sits at top margin 24 and grows by line count: 1
                // gives 108, 2 gives 126, 3 or more give 174 with 3 max lines. A count of 0 leaves
                // the height and max lines as they were.
                int lineCount = mDescriptionLines;
                if (lineCount == 1) {
                    mDescriptionView.setMaxLines(1);
                    layoutParams.height = DimensionUtil.designToScreen(108);
                } else if (lineCount == 2) {
                    mDescriptionView.setMaxLines(2);
                    layoutParams.height = DimensionUtil.designToScreen(126);
                } else if (lineCount >= 3) {
                    mDescriptionView.setMaxLines(3);
                    layoutParams.height = DimensionUtil.designToScreen(174);
                }
                layoutParams.setMargins(DimensionUtil.designToScreen(60), DimensionUtil.designToScreen(24), 0, 0);
            }
            // Both branches hide the gap line, so the line stays hidden whatever the text is.
            if (1 != item.totalEpisodes && TextUtils.isEmpty(item.updateTime) || TextUtils.isEmpty(mDescriptionView.getText())) {
                mGapLineView.setVisibility(View.INVISIBLE);
            } else {
                mGapLineView.setVisibility(View.INVISIBLE);
            }
            // The watch button shares space with the guide ad, so it appears only when the guide
            // layout is not visible.
            if (1 == item.totalEpisodes && mGuideLayout.getVisibility() != View.VISIBLE) {
                mPlayBtnLayout.setVisibility(View.VISIBLE);
                mWatchFilmBtn.setVisibility(View.VISIBLE);
            } else {
                mPlayBtnLayout.setVisibility(View.INVISIBLE);
                mWatchFilmBtn.setVisibility(View.INVISIBLE);
            }
            // The edited params are set back so the new height and margins take effect.
            mDescriptionLayout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) mDescriptionView.getLayoutParams();
            GlobalModel.ProgramDetail info = pageModel;
            // A free subject with a packageName shows the jump icon, a light background and a
            // 24-unit text indent; otherwise the background and shadow are removed, and nothing in
            // this class sets the shadow again.
            if (info.isFree && !TextUtils.isEmpty(info.packageName)) {
                mDescriptionJumpImg.setVisibility(View.VISIBLE);
                mDescriptionLayout.setBackgroundColor(ResManager.getInstance().getColor(R.color.white_10));
                textLayoutParams.leftMargin = DimensionUtil.designToScreen(24);
            } else {
                mDescriptionJumpImg.setVisibility(View.GONE);
                mDescriptionLayout.setBackgroundDrawable(null);
                mDescriptionLayout.setShadow(null, null);
                textLayoutParams.leftMargin = 0;
            }
            mDescriptionView.setLayoutParams(textLayoutParams);
            // The guide ad takes the description's place, so the description is hidden whenever
            // the guide is visible.
            if (TextUtils.isEmpty(pageModel.packageName) && TextUtils.isEmpty(item.cover)
                    || mGuideLayout.getVisibility() == View.VISIBLE) {
                mDescriptionLayout.setVisibility(View.INVISIBLE);
            } else {
                mDescriptionLayout.setVisibility(View.VISIBLE);
            }
            // Down from the play background goes to the first visible control below it, in this
            // order: guide, then watch button, then description link.
            if (mGuideLayout.getVisibility() == View.VISIBLE) {
                mPlayBgView.setNextFocusDownId(R.id.sub_guide_layout);
            } else if (mWatchFilmBtn.getVisibility() == View.VISIBLE) {
                mPlayBgView.setNextFocusDownId(R.id.sub_watch_film_btn);
                if (mDescriptionLayout != null) {
                    GlobalModel.ProgramDetail focusInfo = pageModel;
                    if (focusInfo.isFree && !TextUtils.isEmpty(focusInfo.packageName)) {
                        mWatchFilmBtn.setNextFocusDownId(R.id.sub_descrip_layout);
                    } else {
                        // Pointing down at itself keeps focus on the button when no linked
                        // description sits below it.
                        mWatchFilmBtn.setNextFocusDownId(R.id.sub_watch_film_btn);
                    }
                } else {
                    mWatchFilmBtn.setNextFocusDownId(R.id.sub_watch_film_btn);
                }
            } else if (mDescriptionLayout != null) {
                GlobalModel.ProgramDetail focusInfo = pageModel;
                if (focusInfo.isFree && !TextUtils.isEmpty(focusInfo.packageName)) {
                    mPlayBgView.setNextFocusDownId(R.id.sub_descrip_layout);
                }
            }
            // This tells the play background whether anything focusable sits below it.
            if (mGuideLayout.getVisibility() != View.VISIBLE && mWatchFilmBtn.getVisibility() != View.VISIBLE
                    && !pageModel.isFree) {
                // This test uses isFree alone, while the focus links above also need a non-empty
                // packageName.
                mPlayBgView.setHasViewBelow(false);
            } else {
                mPlayBgView.setHasViewBelow(true);
            }
        }
    }

    /**
     * Takes the played fraction of the total from onPlayTimeChanged, or 0 when an item ends or
     * stops.
     */
    public void setPlayProgress(float progress) {
        mProgressBar.setProgress(progress);
    }

    /**
     * INVISIBLE keeps the bar's layout space, so hiding it does not shift the views around it.
     */
    public void showProgressBar(boolean show) {
        if (show) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    public boolean hasSavedFocusArea() {
        int focusArea = mFocusArea;
        // Only the five defined focus areas count; the default 0 means nothing was saved.
        return focusArea == 1 || focusArea == 2 || focusArea == 3 || focusArea == 4 || focusArea == 5;
    }

    /**
     * Acts on message ids from onPlayEvent that were not answered there; a null event is ignored
     * and unknown ids do nothing.
     */
    public void handlePlayEvent(PlayerStateMsg event) {
        if (event == null) {
            return;
        }
        String empty = "";
        switch (event.getMsgId()) {
            // Message 0 shows a toast only and changes no state.
            case 0:
                ToastPopup.show(PageManager.getInstance().getTopActivity(),
                        ResManager.getInstance().getString(R.string.sub_playbefore_toast), 1);
                break;
            // Example: with 3 items and index 2 ending, mPlayIndex becomes 3, the listener gets 3
            // and changePlayItem(3) returns without playing.
            case 2: {
                ToastPopup.show(PageManager.getInstance().getTopActivity(),
                        ResManager.getInstance().getString(R.string.sub_playend_toast), 1);
                mPlaying = false;
                showProgressBar(false);
                setPlayProgress(0.0F);
                // The index is advanced before the bounds check, so after the last item it points
                // past the list. The item info update is skipped in that case, but the listener
                // and changePlayItem still receive the out-of-range index; changePlayItem ignores
                // it.
                int nextIndex = ++mPlayIndex;
                ArrayList<GlobalModel.RouterDetailInfo> items = mPlayItems;
                if (items != null && nextIndex < items.size()) {
                    updateItemInfo(mPlayItems.get(mPlayIndex));
                }
                BasePageManager.EventListener listener = eventListener;
                if (listener != null) {
                    // Both the event type and the event code tell the page listener that the play
                    // index has changed.
                    listener.handleViewManager(1, 512, mPlayIndex);
                }
                // changePlayItem restarts the player with mPlayData moved to the new index.
                changePlayItem(mPlayIndex);
                break;
            }
            // Message 3 records full screen, so keys now go to the player, and reports the switch
            // with the subject code or an empty string.
            case 3: {
                GlobalModel.ProgramDetail subjectInfo = pageModel;
                StatsReporter.reportWindowSwitch(subjectInfo != null ? subjectInfo.code : empty, "full");
                mSmallMode = false;
                showProgressBar(false);
                break;
            }
            case 4: {
                mSmallMode = true;
                GlobalModel.ProgramDetail subjectInfo = pageModel;
                StatsReporter.reportWindowSwitch(subjectInfo != null ? subjectInfo.code : empty, "window");
                // Returning to the small window shows the bar again only while playing and when
                // neither the item type nor a message 23 has hidden it.
                if (mPlaying && View.INVISIBLE == mProgressBar.getVisibility() && !mHideProgress && !mProgressHidden) {
                    showProgressBar(true);
                }
                break;
            }
            // Message 7 stops progress like message 2, but takes its index from the payload
            // instead of advancing it.
            case 7: {
                mPlaying = false;
                showProgressBar(false);
                setPlayProgress(0.0F);
                Object obj = event.getObj();
                if (obj instanceof Integer) {
                    // Only an Integer payload replaces the index; otherwise the current index is
                    // kept.
                    mPlayIndex = (Integer) obj;
                }
                ArrayList<GlobalModel.RouterDetailInfo> items = mPlayItems;
                if (items != null && mPlayIndex < items.size()) {
                    updateItemInfo(mPlayItems.get(mPlayIndex));
                }
                BasePageManager.EventListener listener = eventListener;
                if (listener != null) {
                    // The raw payload is forwarded, which is null or another type when the index
                    // was not replaced.
                    listener.handleViewManager(1, 512, obj);
                }
                break;
            }
            // Message 10 marks playback as running, clears a message 23 hide, and reports the
            // start of a playing sequence ad.
            case 10:
                mPlaying = true;
                mProgressHidden = false;
                if (mSmallMode && View.INVISIBLE == mProgressBar.getVisibility() && !mHideProgress) {
                    showProgressBar(true);
                }
                if (mPlayingSequenceAd != null && AdAccess.ins() != null) {
                    AdAccess.ins().actionSubjectSequencePlayingStart(mPlayingSequenceAd);
                }
                break;
            case 11:
                mPlaying = false;
                showProgressBar(false);
                break;
            case 21:
                if (mPlayingSequenceAd != null && AdAccess.ins() != null) {
                    AdAccess.ins().actionSubjectSequencePlayingEnd(mPlayingSequenceAd, mPlayPosition);
                }
                // Clearing the reference after the end report means a later message 10 does not
                // report the same ad's start again.
                mPlayingSequenceAd = null;
                mHideProgress = false;
                break;
            // Message 23 hides the bar and sets mProgressHidden so message 4 does not show it
            // again; message 10 clears it.
            case 23:
                showProgressBar(false);
                mProgressHidden = true;
                break;
            case 38: {
                Object obj = event.getObj();
                if (obj instanceof ArrayList) {
                    GlobalModel.ProgramDetail subjectInfo = pageModel;
                    if (subjectInfo != null && subjectInfo.contentType == 2) {
                        ArrayList list = (ArrayList) obj;
                        // Only subjects of type 2 with a non-empty list are forwarded to the page,
                        // using event type 2 and code 1024.
                        if (eventListener != null && !CollectionUtil.isEmpty(list)) {
                            eventListener.handleViewManager(2, 1024, list);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    public void handleExit(String reason) {
        // After the whole list ends, playback wraps back to the first item and the page is told
        // about the index change.
        if ("playendexit".equals(reason)) {
            // Only "playendexit" is handled; the index is reset before changePlayItem so the
            // listener below sees 0.
            mPlayIndex = 0;
            changePlayItem(0);
            BasePageManager.EventListener listener = eventListener;
            if (listener != null) {
                listener.handleViewManager(1, 512, mPlayIndex);
            }
        }
    }

    /**
     * Returns true when the info's extras carry a sequence ad with a guide picture URL, making it
     * both the playing and the guide ad. The assignment inside the condition replaces
     * mPlayingSequenceAd whenever the value is a SequenceAdItemStruct, even when the picture URL
     * is empty and false is returned.
     */
    private boolean parseSequenceAd(PlayInfo2 info) {
        boolean parsed = false;
        if (info != null) {
            Map<String, Object> extras = info.getExtras();
            if (extras != null && extras.get(KEY_SEQUENCE_AD) instanceof SequenceAdItemStruct
                    && !TextUtils.isEmpty((mPlayingSequenceAd = (SequenceAdItemStruct) extras.get(KEY_SEQUENCE_AD)).adCreativeURLGuidePic)) {
                mGuideSequenceAd = mPlayingSequenceAd;
                // A guide ad taken from the play item has its start reported by the playback start
                // event, so the image load listener must not report it a second time.
                mReportGuideAdStart = false;
                parsed = true;
            }
        }
        return parsed;
    }

    //子类在播放信息就绪时扩展
    public void onPlayItemReady() {}
}
