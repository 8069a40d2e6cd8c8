/*
 * Drives a subject page that shows a horizontal poster list over a detail panel and a full-screen
 * video preview playing behind it. bindView wires the views and puts a hidden PlayerView beneath
 * them. setData builds the optional tool bar and the list from the first poster group, then picks
 * the initial focus. Focusing an item posts the shared DetailUpdater on rootLayout; it fills the
 * detail texts and background and starts playback, and player events fade the background or hide
 * the player. Focus area, index and scroll offset go into a Bundle, and onRevertBundle must run
 * before setData for them to be restored.
 */
package com.app.sub.blockbusters.manager;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import com.app.sub.base.BaseSubViewManager;
import com.app.sub.base.SubInterfaceDefine;
import com.app.sub.rank.view.SubToolBarTopView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.lib.baseView.score.ScoreTextView;
import com.lib.control.activity.BaseActivity;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.subject.blockbusters.adapter.BlockBustersAdapter;
import app.subject.util.StatsReporter;
import app.subject.util.SubjectUtils;
import ui.layout.util.DimensionUtil;
import app.playback2.BackPressHandler;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.common2.UiHelper;
import app.control.PageManager;
import app.popup.image.ImagePopup;
import play.message.PlayerStateMsg;
import app.context2.ResManager;
import com.calbetra.m3u8Proxy.RuntimeConfig;

import java.util.ArrayList;
import java.util.List;

public class BlockBustersSubViewManager extends BaseSubViewManager {
    /**
     * Bundle key for the focused item's horizontal pixel offset, fed to scrollToPositionWithOffset
     * on restore.
     */
    public static final String LIST_OFFSET_KEY = "list_offset_key";
    public static final String LIST_FOCUSED_INDEX_KEY = "list_focused_index";
    public FocusRelativeLayout rootLayout;
    public FocusManagerLayout focusManagerLayout;
    public FocusRecyclerView recyclerView;
    public FocusTextView briefIntroductionView;
    public FocusTextView mainPerformerView;
    public SubToolBarTopView toolBarView;
    public ScoreTextView scoreView;
    public FocusTextView tagInfoView;
    public NetFocusImageView tagImageView;
    public FocusTextView titleView;
    public PlayerView playerView;
    public ViewPropertyAnimator alphaAnimator;
    // 1: tool bar focused, 2: list focused
    public int focusArea = 2;
    /**
     * Index of the item whose details are shown; DetailUpdater.run sets it only after applying
     * details, and onFocused compares against it.
     */
    public int focusedIndex = 0;
    /**
     * Offset read from the bundle on restore, 0 when the key is absent.
     */
    public int listOffset;
    /**
     * Stays true until the first list focus, so that focus loads details with no delay even when
     * its position equals focusedIndex.
     */
    public boolean focusOnStart = true;
    /**
     * Kept because the tool bar that needs it is only created later, in setData.
     */
    public Bundle revertBundle;
    /**
     * One shared runnable; every post is preceded by removeCallbacks, so only the latest scheduled
     * item is ever shown.
     */
    public DetailUpdater detailUpdater = new DetailUpdater();
    /**
     * Delay before a focus change loads details; moving focus again within it cancels the pending
     * load.
     */
    public static final int DELAY_MS = 800;
    /**
     * Last built play data, reused by exit to restart playback.
     */
    public PlayData playData;
    public List<GlobalModel.RouterDetailInfo> itemList;
    /**
     * Set by onRevertBundle; setData reads it to choose between a fresh start and restoring scroll
     * and focus.
     */
    public boolean hasRevertedState = false;
    /**
     * In-memory guard so the tip preference is written at most once per instance.
     */
    public boolean collectTipShown = false;
    public BlockBustersAdapter listAdapter;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // The root view must be the FocusManagerLayout itself, or this cast throws.
        focusManagerLayout = (FocusManagerLayout) view;
        rootLayout = view.findViewById(R.id.blockbusters_rootview);
        briefIntroductionView = view.findViewById(R.id.brief_introduction_view);
        mainPerformerView = view.findViewById(R.id.main_performer_view);
        scoreView = view.findViewById(R.id.movie_score_view);
        scoreView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.score_bg));
        tagInfoView = view.findViewById(R.id.tag_info_view);
        tagImageView = view.findViewById(R.id.movie_tagview);
        titleView = view.findViewById(R.id.movie_title_view);
        playerView = new PlayerView(context);
        playerView.setPlayStatus(11, false);
        // Index 0 makes the player the first child, so it draws beneath every other view; it stays
        // invisible until player event 10.
        focusManagerLayout.addView(playerView, 0);
        rootLayout.setBackgroundColor(ResManager.getInstance().getColor(R.color.color_black_40));
        playerView.setVisibility(View.INVISIBLE);
        playerView.setPlayEventListener(playerEventListener);
        recyclerView = view.findViewById(R.id.blockbusters_listview);
        recyclerView.setTag(R.id.find_focus_view, Integer.valueOf(1));
        recyclerView.setDisableHorizontalParentFocusSearch(true);
        recyclerView.setClipChildren(false);
        // Gives each item a 36 design-px top gap and left gap, but 132 (48+84) on the left of the
        // first item and on the right of the last. In a one-item list, position 0 takes the first
        // branch only, so it gets no right gap.
        recyclerView.addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = ((FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                outRect.top = DimensionUtil.designToScreen(36);

                if (position == 0) {
                    outRect.left = DimensionUtil.designToScreen(48 + 84);
                } else {
                    outRect.left = DimensionUtil.designToScreen(36);

                    // listAdapter is read at layout time, which only happens after setData has set
                    // the adapter.
                    if (position == listAdapter.getItemCount() - 1) {
                        outRect.right = DimensionUtil.designToScreen(48 + 84);
                    }
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        ((View) collectButton).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!collectTipShown && hasFocus) {
                    collectTipShown = true;
                    PreferenceStore.savePreference("key_up_blockbusters_subject_collect_tip_switch", Integer.valueOf(1));
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On every key-down, up/down tells the adapter true and any other key false; the event is
        // never consumed here.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean isItemView = (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN);

            if (listAdapter != null) {
                listAdapter.setPlaying(isItemView);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public <T> void onRevertBundle(T data) {
        super.onRevertBundle(data);

        if (data instanceof Bundle) {
            hasRevertedState = true;
            Bundle bundle = (Bundle) data;
            revertBundle = bundle;
            // These two values are unboxed, so a bundle missing either key throws here; only the
            // offset has a default.
            focusArea = (Integer) bundle.get("focus_area_key");
            focusedIndex = (Integer) bundle.get(LIST_FOCUSED_INDEX_KEY);
            listOffset = bundle.getInt(LIST_OFFSET_KEY, 0);
        }
    }

    @Override
    public <T> void onSaveBundle(T data) {
        super.onSaveBundle(data);

        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            // Writes 1 when the tool bar holds focus, otherwise 2, matching the focusArea values.
            bundle.putInt("focus_area_key",
                    toolBarView != null && toolBarView.hasFocus() ? 1 : 2);
            bundle.putInt(LIST_FOCUSED_INDEX_KEY, focusedIndex);

            // The item view exists only while laid out; if it has scrolled away no offset is
            // stored, and restore uses 0.
            View itemView = recyclerView.getLayoutManager().findViewByPosition(focusedIndex);

            if (itemView != null) {
                Rect itemRect = new Rect();
                // With an empty rect this yields minus the item's left position, e.g. an item at
                // x=300 gives -300, stored as 300.
                focusManagerLayout.offsetRectIntoDescendantCoords(itemView, itemRect);
                bundle.putInt(LIST_OFFSET_KEY, Math.abs(itemRect.left));
            }

            if (toolBarView != null && toolBarView.hasFocus()) {
                // The tool bar saves its own inner focus only when it owns focus.
                toolBarView.onSaveFocus(bundle);
            }
        }
    }

    @Override
    public <T> void setData(T data) {
        super.setData(data);

        // A default background is set before any item loads, so the page never starts blank.
        Drawable back = UiHelper.createSubjectBackground();
        backgroundImage.setImageDrawable(back);

        if (data instanceof GlobalModel.ProgramDetail) {
            pageModel = (GlobalModel.ProgramDetail) data;

            if (!CollectionUtil.isEmpty(pageModel.relatedItems)) {
                // The tool bar exists only when relatedItems is non-empty; otherwise toolBarView
                // stays null, which onSaveBundle checks.
                toolBarView = new SubToolBarTopView(context);
                toolBarView.disableLeftBorderFocusSearch();
                toolBarView.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(48));
                layoutParams.topMargin = DimensionUtil.designToScreen(24);
                layoutParams.rightMargin = DimensionUtil.designToScreen(24);
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.subject_collect_view);
                rootLayout.addView(toolBarView, layoutParams);
                toolBarView.setData(pageModel);

                // Inner focus is restored while still invisible, then the bar is shown.
                if (hasRevertedState) {
                    toolBarView.onRevertFocus(revertBundle);
                }

                toolBarView.setVisibility(View.VISIBLE);
            }

            // Only the first poster group feeds the list; if it is missing or empty, no list,
            // scroll or focus setup happens.
            if (pageModel.posterGroups != null && pageModel.posterGroups.size() > 0 && !CollectionUtil.isEmpty(pageModel.posterGroups.get(0).items)) {
                ArrayList<GlobalModel.RouterDetailInfo> items = pageModel.posterGroups.get(0).items;
                itemList = items;

                // Later calls reuse the adapter and swap items; the selected index is only set
                // when the adapter is created.
                if (listAdapter == null) {
                    listAdapter = new BlockBustersAdapter(items, programListListener);
                    listAdapter.setSelectedIndex(focusedIndex);
                    recyclerView.setAdapter(listAdapter);
                } else {
                    listAdapter.setItems(items);
                }

                // A fresh start resets to item 0 and shows the collect tip while the preference is
                // 0; a restore scrolls back to the saved item and offset.
                if (!hasRevertedState) {
                    focusedIndex = 0;
                    int tipType = PreferenceStore.getPreference("key_up_blockbusters_subject_collect_tip_switch", Integer.valueOf(0));

                    if (tipType == 0) {
                        BaseActivity topActivity = PageManager.getInstance().getTopActivity();
                        if (topActivity != null) {
                            ImagePopup.show(topActivity, R.drawable.key_up_collect_subject_tip, DimensionUtil.designToScreen(431), DimensionUtil.designToScreen(126), 0).scheduleShow();

                        }
                    }
                } else {
                    recyclerView.scrollToPositionWithOffset(focusedIndex, listOffset);
                }

                // Only a restore can make focusArea 1 (tool bar). The list then gets no focus and
                // onFocused never fires, so details for focusedIndex are posted directly.
                if (focusArea != 2) {
                    if (itemList != null && focusedIndex < itemList.size() && itemList.get(focusedIndex) != null) {
                        if (hasRevertedState) {
                            // Clearing this makes a later list focus on the same index skip
                            // reloading details.
                            focusOnStart = false;
                        }

                        GlobalModel.RouterDetailInfo item = itemList.get(focusedIndex);
                        rootLayout.removeCallbacks(detailUpdater);
                        detailUpdater.update(item, focusedIndex);
                        rootLayout.post(detailUpdater);
                    }
                } else {
                    // Restore focus to the previously focused list item once it is laid out
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after layout. Focusing the inner view fires onFocused, which
                            // with focusOnStart still true loads details with zero delay.
                            View itemView = recyclerView.getLayoutManager().findViewByPosition(focusedIndex);

                            if (itemView != null) {
                                View realFocusedView = itemView.findViewById(R.id.focus_subject_item_view);
                                focusManagerLayout.setFocusedView(realFocusedView, View.FOCUS_DOWN);
                            }
                        }
                    });
                }
            }
        }
    }

    public SubInterfaceDefine.OnProgramListListener programListListener = new SubInterfaceDefine.OnProgramListListener() {
        @Override
        public void onClick(View view, int position) {
            // Set before routing, so a later save keeps the clicked item.
            focusedIndex = position;

            if (listAdapter != null) {
                GlobalModel.RouterDetailInfo item = listAdapter.getItem(position);

                if (pageModel != null && pageModel.posterGroups != null && pageModel.posterGroups.size() > 0) {
                    // Stays empty when the first group is null.
                    String moduleSid = "";
                    if (pageModel.posterGroups.get(0) != null) {
                        moduleSid = pageModel.posterGroups.get(0).name;
                    }

                    // Position is reported one-based, e.g. the third poster reports "3".
                    StatsReporter.reportSubjectClick(pageModel.jumpUrl, "", pageModel.contentType,
                            moduleSid, String.valueOf(position + 1), "", item.linkType + "",
                            item.linkValue, item.title, item.parentSid, item.alg, item.biz);
                }
            }

            SubjectUtils.routeToSubject(context, pageModel, null, listAdapter.getItem(position), position, 0);
        }

        @Override
        public void onFocused(View view, int position, boolean hasFocus) {
            if (hasFocus) {
                rootLayout.removeCallbacks(detailUpdater);
                if (focusOnStart || focusedIndex != position) {
                    if (itemList != null && itemList.get(position) != null) {
                        GlobalModel.RouterDetailInfo item = itemList.get(position);
                        detailUpdater.update(item, position);

                        long delayTime = 0;
                        if (!focusOnStart) {
                            delayTime = DELAY_MS;
                        }
                        rootLayout.postDelayed(detailUpdater, delayTime);
                    }
                    focusOnStart = false;
                }
            }
        }
    };

    /**
     * Shows the details of the given item and starts playing its video.
     */
    public class DetailUpdater implements Runnable {
        /**
         * Written by update and read by run; the instance is reposted, so whichever update came
         * last before run wins.
         */
        public GlobalModel.RouterDetailInfo item;
        public int position;

        public void update(GlobalModel.RouterDetailInfo item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void run() {
            // Before the first update item is null, and run does nothing.
            if (item != null) {
                titleView.setText(item.title);

                // markCode is looked up in the shared table under "detail_title"; an empty result
                // hides the tag image.
                String markCode = AppShareManager.getInstance().getTableValue(item.markCode, "detail_title");
                if (!TextUtils.isEmpty(markCode)) {
                    tagImageView.setVisibility(View.VISIBLE);
                    tagImageView.loadNetImg(markCode);
                } else {
                    tagImageView.setVisibility(View.GONE);
                }

                // A non-empty shortDesc that is not a number is treated as zero, and
                // the score badge is shown only when the parsed value is strictly above zero.
                if (TextUtils.isEmpty(item.shortDesc) != true && RuntimeConfig.parseFloat(item.shortDesc) > 0f) {
                    scoreView.setText(item.shortDesc);
                    scoreView.setVisibility(View.VISIBLE);
                } else {
                    scoreView.setVisibility(View.GONE);
                }

                // Builds "duration | shareUrl | tags | labels", skipping empty parts. A movie with
                // duration 120 starts as "120分钟 | ".
                String midfix = "";
                if ("movie".equals(item.contentType) && item.duration > 0) {
                    midfix = item.duration + "分钟";
                }

                if (!TextUtils.isEmpty(midfix)) {
                    midfix += " | ";
                }

                // A shareUrl of "0" counts as absent.
                if (TextUtils.isEmpty(item.shareUrl) != true && !("0".equals(item.shareUrl))) {
                    midfix = midfix + item.shareUrl;
                }

                // Append tags while the text still fits the available width
                if (item.tagsList != null) {
                    for (int i = 0; i < item.tagsList.size(); i++) {
                        if (TextUtils.isEmpty(midfix) != true) {
                            midfix += " | ";
                        }

                        midfix += item.tagsList.get(i);

                        if (UiHelper.measureTextWidth(midfix, tagInfoView.getTextSize()) > DimensionUtil.designToScreen(1006)) {
                            // On overflow past 1006 design px, the last tag and its 3-char " | "
                            // are cut. E.g. "X | Drama" becomes "X".
                            midfix = midfix.substring(0, midfix.length() - item.tagsList.get(i).length() - 3);
                            break;
                        }
                    }
                }

                // Labels follow one " | " and are joined by single spaces. An empty label stops
                // the loop, and an overflowing label is cut with its leading space.
                if (item.labelList != null) {
                    if (!TextUtils.isEmpty(midfix)) {
                        midfix += " | ";
                    }

                    for (int i = 0; i < item.labelList.size(); i++) {
                        if (TextUtils.isEmpty(item.labelList.get(i))) {
                            break;
                        }

                        if (!TextUtils.isEmpty(midfix)) {
                            midfix += " ";
                        }

                        midfix += item.labelList.get(i);

                        if (UiHelper.measureTextWidth(midfix, tagInfoView.getTextSize()) > DimensionUtil.designToScreen(1006)) {
                            midfix = midfix.substring(0, midfix.length() - item.labelList.get(i).length() - 1);
                            break;
                        }
                    }
                }

                if (!TextUtils.isEmpty(midfix)) {
                    tagInfoView.setText(midfix);
                    tagInfoView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the line's space in the layout, unlike the GONE used for
                    // score and performers.
                    tagInfoView.setVisibility(View.INVISIBLE);
                }

                // Names follow a resource prefix, joined by "/", up to 1098 design px. An empty
                // entry stops the loop.
                String actors = ResManager.getInstance().getString(R.string.actors_pre_str);

                if (item.idList != null) {
                    for (int i = 0; i < item.idList.size(); i++) {
                        if (TextUtils.isEmpty(item.idList.get(i))) {
                            break;
                        }

                        actors += item.idList.get(i);
                        if (UiHelper.measureTextWidth(actors, mainPerformerView.getTextSize()) > DimensionUtil.designToScreen(1098)) {
                            // The name that overflowed is cut, plus one more character.
                            actors = actors.substring(0, actors.length() - item.idList.get(i).length() - 1);
                            break;
                        }

                        if (i < item.idList.size() - 1) {
                            actors += "/";
                        }

                        // When only the added "/" overflows, just the slash is cut.
                        if (UiHelper.measureTextWidth(actors, mainPerformerView.getTextSize()) > DimensionUtil.designToScreen(1098)) {
                            actors = actors.substring(0, actors.length() - 1);
                            break;
                        }
                    }
                }

                // Shown whenever idList is non-empty, even if truncation left only the prefix.
                if (item.idList != null && item.idList.size() > 0) {
                    mainPerformerView.setText(actors);
                    mainPerformerView.setVisibility(View.VISIBLE);
                } else {
                    mainPerformerView.setVisibility(View.GONE);
                }

                RelativeLayout.LayoutParams briefParams = (RelativeLayout.LayoutParams) briefIntroductionView.getLayoutParams();

                // With performers hidden, the brief sits below the title with a 76 design-px
                // (18+44+14) margin, otherwise 18 px below the performers. Both calls set the same
                // BELOW rule, so the anchor is replaced.
                if (mainPerformerView.getVisibility() != View.VISIBLE) {
                    briefParams.topMargin = DimensionUtil.designToScreen(18 + 44 + 14);
                    briefParams.addRule(RelativeLayout.BELOW, R.id.movie_title_view);
                } else {
                    briefParams.topMargin = DimensionUtil.designToScreen(18);
                    briefParams.addRule(RelativeLayout.BELOW, R.id.main_performer_view);
                }

                briefIntroductionView.setLayoutParams(briefParams);
                briefIntroductionView.setText(item.cover);

                // A fade still running from the previous item is stopped, and the background is
                // back at full alpha before the new video starts.
                if (alphaAnimator != null) {
                    alphaAnimator.cancel();
                    alphaAnimator = null;
                }

                backgroundImage.setAlpha(1.0f);

                // Only in full mode with high level enabled is a background loaded, trying
                // item.label, then pageModel.sid, then the default. Otherwise the current image
                // stays.
                if (!CommonUtil.isSimplifyMode() && AppShareManager.getInstance().isHighLevelEnabled()) {
                    Drawable back = UiHelper.createSubjectBackground();
                    if (!TextUtils.isEmpty(item.label)) {
                        backgroundImage.loadNetImg(item.label, 0, back, back, back, null);
                    } else if (!TextUtils.isEmpty(pageModel.sid)) {
                        backgroundImage.loadNetImg(pageModel.sid, 0, back, back, back, null);
                    } else {
                        backgroundImage.setImageDrawable(back);
                    }
                }

                // Uses item.lastUpdate as vid and updateDesc as content type, on a full 1920x1080
                // design rect, without saving a play record.
                final PlayData.PlayDataBuilder playDataBuilder = new PlayData.PlayDataBuilder();
                playDataBuilder.setVid(item.lastUpdate);
                playDataBuilder.setSavePlayRecord(false);
                playDataBuilder.setContentType(item.updateDesc);
                playDataBuilder.setRect(new Rect(0, 0, DimensionUtil.designToScreen(1920), DimensionUtil.designToScreen(1080)));
                playData = playDataBuilder.build();
                playerView.startPlay(playData);
                // Selection and focusedIndex move only here, once details are shown.
                listAdapter.setSelectedIndex(position);
                focusedIndex = position;
            }
        }
    }

    public IPlayerEventListener playerEventListener = new AbstractPlayerEventListener() {
        @Override
        public Object onPlayEvent(PlayerStateMsg playerStateMsg) {
            if (playerStateMsg != null) {
                switch (playerStateMsg.getMsgId()) {
                    // Event 23 stops playback and falls through to the base handler.
                    case 23: {
                        if (playerView != null) {
                            playerView.stopPlay();
                        }

                        break;
                    }

                    case 30: {
                        // Event 30 returns 2 without reaching the base handler.
                        return 2;
                    }

                    case 10: {
                        // Event 10 fades the background out over 700 ms and reveals the player.
                        // The animator is kept so the next detail update can cancel it.
                        alphaAnimator = backgroundImage.animate().alpha(0f).setDuration(700);
                        playerView.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

            return super.onPlayEvent(playerStateMsg);
        }

        @Override
        public boolean handPlayerError(int code) {
            // Code 11 returns false and leaves the views unchanged. Any other code shows the
            // background, hides the player and returns true.
            if (code == 11) {
                return false;
            }

            backgroundImage.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.INVISIBLE);
            return true;
        }

        @Override
        public void exit(String code) {
            super.exit(code);

            // This exit code finishes play and leaves the page through a back press; any other
            // code restarts the last playData.
            if (TextUtils.equals("notsupportsourceexit", code)) {
                if (playerView != null) {
                    playerView.finishPlay();
                }
                BackPressHandler.onBackPressed();
            } else {
                playerView.startPlay(playData);
            }
        }
    };
}
