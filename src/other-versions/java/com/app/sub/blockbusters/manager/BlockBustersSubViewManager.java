/*
 * Drives a subject page that shows a horizontal row of programs over a full-screen preview.
 * Focusing an item fills in the title, mark image, score, info line, cast and description, swaps
 * the background and starts playback of that item. The list adapter reports clicks and focus
 * through programListListener, and focus posts the shared DetailRefresher on rootView, which
 * writes the detail views, builds PlayData and starts playerView. playerEventListener then fades
 * the background out and shows the player, or brings the background back on error. Focus area,
 * focused index and scroll offset go into a Bundle on save and are read back before setData, so
 * the page returns to the same item.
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

import com.app.sub.R;
import com.app.sub.base.BaseSubViewManager;
import com.app.sub.base.SubInterfaceDefine;
import com.app.sub.rank.view.SubToolBarTopView;
import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.lib.baseView.score.ScoreTextView;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.util.CollectionUtil;
import com.lib.util.DeviceUtil;
import com.lib.util.DrawableUtil;
import com.lib.util.TextWidthUtil;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.ResourceManager;

import java.util.List;

import subject.ProgramListAdapter;
import subject.SubjectJumpUtil;
import subject.SubjectReportUtil;
import com.calbetra.m3u8Proxy.RuntimeConfig;

public class BlockBustersSubViewManager extends BaseSubViewManager {
    /**
     * Bundle keys for the focused list index and the list scroll offset; the focus area uses its
     * own literal key in onSaveBundle and onRevertBundle.
     */
    private static final String focusedIndexKey = "list_focused_index";
    private static final String listOffsetKey = "list_offset_key";
    /**
     * Wait before refreshing details after focus moves to another item; a newer focus cancels the
     * pending refresh, so only an item that keeps focus this long is loaded.
     */
    private static final int focusDelayMillis = 800;

    /**
     * Index of the item whose details were last shown; it is also the list position that is saved
     * and restored.
     */
    private int focusedIndex;
    /**
     * Distance of the focused item's left edge from the layout, as saved by onSaveBundle; it is
     * passed to scrollToPositionWithOffset on restore.
     */
    private int listOffset;

    private ProgramListAdapter programAdapter;
    private List<GlobalModel.ProgramInfo> programList;
    private PlayData playData;
    /**
     * Bundle given to onRevertBundle, kept so that the toolbar, which is only created in setData,
     * can restore its own focus from it.
     */
    private Bundle savedBundle;

    private FocusManagerLayout focusManagerLayout;
    private FocusRelativeLayout rootView;
    private FocusTextView briefIntroView;
    private FocusTextView mainPerformerView;
    private ScoreTextView scoreView;
    private FocusTextView tagInfoView;
    private FocusTextView titleView;
    private NetFocusImageView tagImageView;
    private PlayerView playerView;
    private FocusRecyclerView listView;
    private SubToolBarTopView toolBarTopView;
    /**
     * Background fade started by the player event; it is cancelled at each detail refresh before
     * the alpha is reset.
     */
    private ViewPropertyAnimator alphaAnimator;

    /**
     * 1- toolBarTopView
     * 2 - listView
     */
    private int focusArea = 2;

    /**
     * True until the first list focus event, which refreshes with no delay even if the position
     * equals focusedIndex.
     */
    private boolean firstFocus = true;
    /**
     * Set by onRevertBundle; makes setData scroll to the saved item and restore toolbar focus
     * instead of resetting focusedIndex to 0.
     */
    private boolean restoring = false;


    @Override
    public void bindView(View view) {
        super.bindView(view);
        // The bound view must be a FocusManagerLayout, or this cast throws.
        focusManagerLayout = (FocusManagerLayout) view;
        rootView = view.findViewById(R.id.blockbusters_rootview);
        briefIntroView = view.findViewById(R.id.brief_introduction_view);
        mainPerformerView = view.findViewById(R.id.main_performer_view);
        scoreView = view.findViewById(R.id.movie_score_view);
        scoreView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(R.drawable.score_bg));
        tagInfoView = view.findViewById(R.id.tag_info_view);
        tagImageView = view.findViewById(R.id.movie_tagview);
        titleView = view.findViewById(R.id.movie_title_view);

        // The player is inserted at child index 0, so it is drawn beneath the other children, and
        // it stays invisible until the player reports message 10.
        playerView = new PlayerView(context);
        playerView.setPlayStatus(11, false);
        focusManagerLayout.addView(playerView, 0);
        rootView.setBackgroundColor(ResourceManager.getInstance().getColor(R.color.color_black_40));
        playerView.setVisibility(View.INVISIBLE);
        playerView.setPlayEventListener(playerEventListener);

        listView = view.findViewById(R.id.blockbusters_listview);
        listView.setTag(R.id.find_focus_view, 1);
        listView.setDisableHorizontalParentFocusSearch(true);
        listView.setClipChildren(false);
        // Every item gets 36 design units above it; the first item gets 132 on its left, later
        // items get 36, and the last item also gets 132 on its right. With 5 items, position 0
        // gets left 132, positions 1 to 4 get left 36, and position 4 gets right 132. A single
        // item only gets the left 132, because position 0 never reaches the last-item check.
        listView.addItemDecoration(new FocusRecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int curPosition = ((FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams()).getViewPosition();
                outRect.top = DimensionUtil.designToScreen(36);
                if (curPosition == 0) {
                    outRect.left = DimensionUtil.designToScreen(132);
                } else {
                    outRect.left = DimensionUtil.designToScreen(36);
                    if (curPosition == programAdapter.getItemCount() - 1) {
                        outRect.right = DimensionUtil.designToScreen(132);
                    }
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // 0: 横向排列
        layoutManager.setOrientation(0);
        listView.setLayoutManager(layoutManager);
    }

    @Override
    public <T> void setData(T data) {
        super.setData(data);

        Drawable drawable = DrawableUtil.getDefaultBackground();
        // Shows the default background before any item's details arrive.
        backgroundView.setImageDrawable(drawable);

        if (data instanceof GlobalModel.SubjectInfo) {
            subjectInfo = (GlobalModel.SubjectInfo) data;

            //添加顶部toolBar
            if (!CollectionUtil.isEmpty(subjectInfo.toolBarList)) {
                // The toolbar is created only when the subject has toolbar entries, and it stays
                // hidden while it is filled and, on restore, given back its saved focus.
                toolBarTopView = new SubToolBarTopView(context);
                toolBarTopView.disableLeftBorderFocusSearch();
                toolBarTopView.setVisibility(View.INVISIBLE);

                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(48));
                rlp.topMargin = DimensionUtil.designToScreen(24);
                rlp.rightMargin = DimensionUtil.designToScreen(24);
                rlp.addRule(RelativeLayout.LEFT_OF, R.id.subject_collect_view);
                rootView.addView(toolBarTopView, rlp);

                toolBarTopView.setData(subjectInfo);

                if (restoring) {
                    toolBarTopView.onRevertFocus(savedBundle);
                }
                toolBarTopView.setVisibility(View.VISIBLE);
            }

            // Without programs in the first group the method stops here; the toolbar above is
            // still added, but on first load the list gets no adapter.
            if (subjectInfo.programGroups == null || subjectInfo.programGroups.size() == 0 || CollectionUtil.isEmpty(subjectInfo.programGroups.get(0).programs)) {
                return;
            }
            programList = subjectInfo.programGroups.get(0).programs;

            // The adapter is built once with the current focusedIndex; later calls only swap its
            // data.
            if (programAdapter == null) {
                programAdapter = new ProgramListAdapter(programList, programListListener);
                programAdapter.setFocusedIndex(focusedIndex);
                listView.setAdapter(programAdapter);
            } else {
                programAdapter.setData(programList);
            }

            //设置初始焦点
            if (!restoring) {
                focusedIndex = 0;
            } else {
                // Restores the saved scroll so that the saved item is laid out before the posted
                // focus lookup below.
                listView.scrollToPositionWithOffset(focusedIndex, listOffset);
            }
            if (focusArea == 2) {
                // Posted so that the lookup runs after the list has laid out its items; if the
                // focused item's view does not exist, no focus is set.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        View view = listView.getLayoutManager().findViewByPosition(focusedIndex);
                        if (view != null) {
                            View v = view.findViewById(R.id.focus_subject_item_view);
                            focusLayout.setFocusedView(v, View.FOCUS_DOWN);
                        }
                    }
                });
            } else {
                // The toolbar keeps focus here, so no list focus event will fire and the details
                // are refreshed directly. On restore, firstFocus is cleared so that a later focus
                // on the same item does not refresh again.
                if (programList != null && focusedIndex < programList.size() && programList.get(focusedIndex) != null) {
                    if (restoring) {
                        firstFocus = false;
                    }
                    GlobalModel.ProgramInfo entry = programList.get(focusedIndex);
                    rootView.removeCallbacks(detailRefresher);
                    detailRefresher.setEntry(entry, focusedIndex);
                    rootView.post(detailRefresher);
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // On each key press the adapter is told whether the move is up or down, before the
            // base class dispatches the key.
            boolean isVertical = (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN);
            if (programAdapter != null)
                programAdapter.setVerticalMove(isVertical);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public <T> void onSaveBundle(T params) {
        super.onSaveBundle(params);
        if (params instanceof Bundle) {
            Bundle bundle = (Bundle) params;
            // Focus area 1 means the toolbar held focus and 2 means the list did; the toolbar's
            // own focus state is saved only in case 1.
            bundle.putInt("focus_area_key", toolBarTopView != null && toolBarTopView.hasFocus() ? 1 : 2);

            bundle.putInt(focusedIndexKey, focusedIndex);

            // The offset is stored only when the focused item's view exists, and onRevertBundle
            // then falls back to 0. offsetRectIntoDescendantCoords on an empty rect gives the
            // item's position relative to the layout with its sign flipped, so the absolute value
            // of left is the distance.
            View view = listView.getLayoutManager().findViewByPosition(focusedIndex);
            if (view != null) {
                Rect rect = new Rect();
                focusManagerLayout.offsetRectIntoDescendantCoords(view, rect);
                bundle.putInt(listOffsetKey, Math.abs(rect.left));
            }

            if (toolBarTopView != null && toolBarTopView.hasFocus()) {
                toolBarTopView.onSaveFocus(bundle);
            }
        }
    }

    @Override
    public <T> void onRevertBundle(T params) {
        super.onRevertBundle(params);
        if (params instanceof Bundle) {
            restoring = true;
            Bundle bundle = (Bundle) params;
            savedBundle = bundle;
            // Expects a bundle filled by onSaveBundle. The focus area and index are unboxed
            // directly, so a bundle without them fails here, while a missing offset defaults to 0.
            focusArea = (Integer) bundle.get("focus_area_key");
            focusedIndex = (Integer) bundle.get(focusedIndexKey);
            listOffset = bundle.getInt(listOffsetKey, 0);
        }
    }

    private SubInterfaceDefine.OnProgramListListener programListListener = new SubInterfaceDefine.OnProgramListListener() {
        @Override
        public void onClick(View view, int position) {
            // Stored before the jump so that a later save keeps the clicked position.
            focusedIndex = position;
            if (programAdapter != null) {
                GlobalModel.ProgramInfo entry = programAdapter.getItem(position);

                if (subjectInfo != null && subjectInfo.programGroups != null && subjectInfo.programGroups.size() > 0) {
                    String firstId = subjectInfo.programGroups.get(0) != null ? ((GlobalModel.ProgramGroup) subjectInfo.programGroups.get(0)).id : "";
                    // The position is reported one-based; the first group's id is sent, or an
                    // empty string when that group is null.
                    SubjectReportUtil.reportItemClick(subjectInfo.subjectCode, "", subjectInfo.subjectName, firstId, String.valueOf(position + 1),
                            "", entry.linkType + "", entry.linkValue, entry.title,
                            entry.parentSid, entry.alg, entry.biz);
                }
            }
            SubjectJumpUtil.jumpToProgram(context, subjectInfo, null, programAdapter.getItem(position), position, 0);
        }

        @Override
        public void onFocused(View view, int position, boolean b) {
            if (b) {
                rootView.removeCallbacks(detailRefresher);
                // Refocusing the item already shown does nothing, except on the first focus. Any
                // pending refresh was removed above, so only the newest focus gets refreshed.
                if (firstFocus || focusedIndex != position) {
                    if (programList != null && programList.get(position) != null) {
                        GlobalModel.ProgramInfo entry = programList.get(position);
                        detailRefresher.setEntry(entry, position);
                        // The first focus shows details at once; later moves wait
                        // focusDelayMillis.
                        long delay = firstFocus ? 0 : focusDelayMillis;
                        rootView.postDelayed(detailRefresher, delay);
                    }
                    firstFocus = false;
                }
            }
        }
    };

    /**
     * One shared runnable; setEntry overwrites its item, so whenever it runs it shows the latest
     * entry that was set.
     */
    private DetailRefresher detailRefresher = new DetailRefresher();

    class DetailRefresher implements Runnable {
        private GlobalModel.ProgramInfo entry;
        private int position;

        private DetailRefresher() {
        }

        public void setEntry(GlobalModel.ProgramInfo entry, int position) {
            this.entry = entry;
            this.position = position;
        }

        @Override
        public void run() {
            // Nothing is drawn until setEntry has supplied an item.
            if (entry == null) {
                return;
            }

            titleView.setText(entry.title);
            //计算当前image_tag的地址
            String tag_imgurl = AppShareManager.getInstance().getMarkImageUrl(entry.markCode, "detail_title");
            // The mark image is shown only when a URL is found for the item's mark code; otherwise
            // the view keeps its place in the layout but is hidden.
            if (!TextUtils.isEmpty(tag_imgurl)) {
                tagImageView.setVisibility(View.VISIBLE);
                tagImageView.loadNetImg(tag_imgurl);
            } else {
                tagImageView.setVisibility(View.INVISIBLE);
            }

            // A score that is not a number is taken as zero; only positive scores are shown.
            if (!TextUtils.isEmpty(entry.score) && RuntimeConfig.parseFloat(entry.score) > 0) {
                scoreView.setText(entry.score);
                scoreView.setVisibility(View.VISIBLE);
            } else {
                scoreView.setVisibility(View.GONE);
            }

            // The info line is built from duration, year, areas and then tags, each added only if
            // present, and cut to fit 1006 design units. For a movie of 120 minutes from year 2010
            // with areas A and B, it reads 120 plus the minutes suffix, then | 2010 | A | B.
            String tagInfoStr = "";
            if ("movie".equals(entry.contentType) && entry.duration > 0) {
                tagInfoStr = entry.duration + "分钟";
            }
            if (!TextUtils.isEmpty(tagInfoStr)) {
                tagInfoStr += " | ";
            }
            // A year of 0 is treated as missing.
            if (!TextUtils.isEmpty(entry.year) && !"0".equals(entry.year)) {
                tagInfoStr += entry.year;
            }
            if (entry.areas != null) {
                for (int i = 0; i < entry.areas.size(); i++) {
                    if (!TextUtils.isEmpty(tagInfoStr)) {
                        tagInfoStr += " | ";
                    }
                    tagInfoStr += entry.areas.get(i);

                    // When an area makes the line too wide, that area and the separator before it
                    // are removed and no further areas are added.
                    if (TextWidthUtil.getTextWidth(tagInfoStr, tagInfoView.getTextSize()) > DimensionUtil.designToScreen(1006)) {
                        tagInfoStr = tagInfoStr.substring(0, tagInfoStr.length() - entry.areas.get(i).length() - " | ".length());
                        break;
                    }
                }
            }

            if (entry.tags != null) {
                if (!TextUtils.isEmpty(tagInfoStr)) {
                    tagInfoStr += " | ";
                }

                for (int i = 0; i < entry.tags.size(); i++) {
                    // An empty tag ends the tag list.
                    if (TextUtils.isEmpty(entry.tags.get(i))) {
                        break;
                    }

                    if (!TextUtils.isEmpty(tagInfoStr)) {
                        tagInfoStr += " ";
                    }
                    tagInfoStr += entry.tags.get(i);

                    // Same width rule as for areas: the tag and the space before it are removed.
                    if (TextWidthUtil.getTextWidth(tagInfoStr, tagInfoView.getTextSize()) > DimensionUtil.designToScreen(1006)) {
                        tagInfoStr = tagInfoStr.substring(0, tagInfoStr.length() - entry.tags.get(i).length() - " ".length());
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(tagInfoStr)) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) tagInfoView.getLayoutParams();
                // Without a visible score, the info line moves to a left margin of 132 design
                // units; next to the score it keeps 30.
                if (scoreView.getVisibility() != View.VISIBLE) {
                    rlp.leftMargin = DimensionUtil.designToScreen(132);
                } else {
                    rlp.leftMargin = DimensionUtil.designToScreen(30);
                }
                tagInfoView.setLayoutParams(rlp);
                tagInfoView.setText(tagInfoStr);
                tagInfoView.setVisibility(View.VISIBLE);
            } else {
                tagInfoView.setVisibility(View.INVISIBLE);
            }

            // The cast line starts with the resource prefix, joins names with slashes and stops
            // before it exceeds 1098 design units.
            String performerStr = ResourceManager.getInstance().getString(R.string.actors_pre_str);
            if (entry.actors != null) {
                for (int i = 0; i < entry.actors.size(); i++) {
                    if (TextUtils.isEmpty(entry.actors.get(i))) {
                        break;
                    }

                    performerStr += entry.actors.get(i);
                    // If a name itself overflows, it is removed together with the slash before it;
                    // if only the slash that follows overflows, just that slash is removed.
                    if (TextWidthUtil.getTextWidth(performerStr, mainPerformerView.getTextSize()) > DimensionUtil.designToScreen(1098)) {
                        performerStr = performerStr.substring(0, performerStr.length() - entry.actors.get(i).length()
                                - "/".length());
                        break;
                    }

                    if (i < entry.actors.size() - 1) {
                        performerStr += "/";
                    }

                    if (TextWidthUtil.getTextWidth(performerStr, mainPerformerView.getTextSize()) > DimensionUtil.designToScreen(1098)) {
                        performerStr = performerStr.substring(0, performerStr.length() - "/".length());
                        break;
                    }
                }
            }

            // Visibility depends only on the actor list being non-empty, not on how many names
            // fit.
            if (entry.actors != null && entry.actors.size() > 0) {
                mainPerformerView.setText(performerStr);
                mainPerformerView.setVisibility(View.VISIBLE);
            } else {
                mainPerformerView.setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) briefIntroView.getLayoutParams();
            // The description sits 76 units below the title when there is no cast line, and
            // otherwise 18 units below the cast line.
            if (mainPerformerView.getVisibility() != View.VISIBLE) {
                rlp.topMargin = DimensionUtil.designToScreen(76);
                rlp.addRule(RelativeLayout.BELOW, R.id.movie_title_view);
            } else {
                rlp.topMargin = DimensionUtil.designToScreen(18);
                rlp.addRule(RelativeLayout.BELOW, R.id.main_performer_view);
            }
            briefIntroView.setLayoutParams(rlp);

            briefIntroView.setText(entry.description);

            // A fade left over from the previous item is stopped and the background made opaque
            // again, so the new item starts from the full background.
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
                alphaAnimator = null;
            }
            backgroundView.setAlpha(1f);
            // On low-end devices, or when backgrounds are turned off, the current image is kept.
            // Otherwise the item's background is used, then the subject's, then the default.
            if (!DeviceUtil.isLowEndDevice() && AppShareManager.getInstance().isShowBackground()) {
                Drawable drawable = DrawableUtil.getDefaultBackground();
                if (!TextUtils.isEmpty(entry.backgroundUrl)) {
                    backgroundView.loadNetImg(entry.backgroundUrl, 0, drawable, drawable, drawable, null);
                } else if (!TextUtils.isEmpty(subjectInfo.backgroundUrl)) {
                    backgroundView.loadNetImg(subjectInfo.backgroundUrl, 0, drawable, drawable, drawable, null);
                } else {
                    backgroundView.setImageDrawable(drawable);
                }
            }

            // The play data covers the full 1920 by 1080 design area and is kept in playData so
            // that exit can restart the same item.
            PlayData.Builder dataBuilder = new PlayData.Builder();
            dataBuilder.setSid(entry.sid);
            dataBuilder.setPlayMode(false);
            dataBuilder.setPlayMode(entry.playMode);
            dataBuilder.setPlayRect(new Rect(0, 0, DimensionUtil.designToScreen(1920), DimensionUtil.designToScreen(1080)));
            playData = dataBuilder.build();
            playerView.startPlay(playData);

            // The adapter and focusedIndex change only when the refresh actually runs, so a focus
            // cancelled before its delay leaves them as they were.
            programAdapter.setFocusedIndex(position);
            focusedIndex = position;
        }
    }

    private IPlayerEventListener playerEventListener = new AbstractPlayerEventListener() {
        @Override
        public Object onPlayEvent(MsgPlayEvent msg) {
            if (msg == null)
                return super.onPlayEvent(msg);

            switch (msg.getMsgId()) {
                // Message 10 fades the background to transparent over 700 ms and reveals the
                // player; the animator is kept so that the next refresh can cancel it.
                case 10:
                    alphaAnimator = backgroundView.animate()
                            .alpha(0)
                            .setDuration(700);
                    playerView.setVisibility(View.VISIBLE);

                    break;
                // Message 23 stops playback; message 30 is answered with 2 without reaching the
                // base listener.
                case 23:
                    if (playerView != null) {
                        playerView.stopPlay();
                    }
                    break;
                case 30:
                    return 2;
            }

            return super.onPlayEvent(msg);
        }

        @Override
        public boolean handPlayerError(int errotype) {
            backgroundView.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.INVISIBLE);

            return true;
        }

        @Override
        public void exit(String s) {
            // After the base exit handling, the last built play data is started again.
            super.exit(s);
            playerView.startPlay(playData);
        }
    };
}
