/*
 * Builds the exit screen: an exit button plus a "guess you like" label and horizontal list backed
 * by ShortExitAdapter, both hidden until updateLikeList supplies items. updateLikeList copies the
 * items into mPlayInfoList and the adapter, then updateViewLocation shows or hides the row and
 * moves the button. onShow, onClick and the back key each send a report built from mPlayInfoList:
 * every sid joined by commas, plus the first item's category and genre. Clicking a row item
 * releases the current play-list helper, sends that item for playback and closes the exit tip.
 * onHide puts the row back on its first item and restores its focus tag.
 */
package com.hm.playsdk.viewModule.exit.shortexit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.baseview.PlayFocusButton;
import com.hm.playsdk.viewModule.exit.AbstractExitView;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import play.message.ControllerExtraMsg;
import app.play.info.model.PlayInfo2;
import app.play.view.PlayTips;
import app.common2.VirtualProgramHelper;
import app.player.msg.MsgCenter;
import playback.stats.PlayBiReporter;
import play.ui.PlayViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Exit screen with an exit button and an optional "guess you like" row; the button moves down when
 * the row is shown.
 */
public class ShortExitView extends AbstractExitView {
    /**
     * Created once in init and never replaced; it keeps its own copy of the items, while
     * mPlayInfoList below is what the report code reads.
     */
    public ShortExitAdapter mAdapter;
    public FocusTextView mLikeTextView;
    public FocusListView mListView;
    /**
     * Filled only by updateLikeList. Its first item supplies the category and genre sent with
     * every impression, button and back-key report.
     */
    public List<PlayInfo2> mPlayInfoList = new ArrayList<PlayInfo2>();

    public ShortExitView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // mExitButton comes from the parent class; its clicks reach this view's onClick, which
        // reports before handing the click to super.
        mExitButton = new PlayFocusButton(context);
        mExitButton.setOnClickListener(this);
        mExitButton.setText("退出");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(360), DimensionUtil.designToScreen(90));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 495 is the no-recommendation position; updateViewLocation overwrites this margin every
        // time the list is updated.
        layoutParams.topMargin = DimensionUtil.designToScreen(495);
        addView(mExitButton, layoutParams);

        mLikeTextView = PlayViewHelper.createTextView(context, PlayResColor.white_80, "猜你喜欢", DimensionUtil.designToScreen(48));
        // The label and the list both start GONE and are only shown together by
        // updateViewLocation(true).
        mLikeTextView.setVisibility(View.GONE);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DimensionUtil.designToScreen(302);
        layoutParams.leftMargin = DimensionUtil.designToScreen(132);
        addView(mLikeTextView, layoutParams);

        mListView = new FocusListView(context);
        // Tag 3 selects the focus-finding behaviour of the list; key-up on DPAD_UP switches it to
        // 1 and onHide restores 3.
        mListView.setTag(R.id.find_focus_view, Integer.valueOf(3));
        mListView.setClipChildren(false);
        mListView.setOrientation(LinearLayout.HORIZONTAL);
        mListView.setDividerWidth(DimensionUtil.designToScreen(36));
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mListView.setVisibility(View.GONE);
        mListView.setIgnoreEdge(true);
        // The 132 preview and edge lengths match the label's left margin, so the first cell lines
        // up under the label text.
        mListView.setOffsetPreViewLength(true, DimensionUtil.designToScreen(132));
        mListView.setIgnoreEdgeLeftLength(DimensionUtil.designToScreen(132));
        mListView.setIgnoreEdgeRightLength(DimensionUtil.designToScreen(132));
        mListView.setScrollMode(1);
        // 278 high, the same height the adapter gives each cell.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DimensionUtil.designToScreen(278));
        layoutParams.topMargin = DimensionUtil.designToScreen(400);
        addView(mListView, layoutParams);

        mAdapter = new ShortExitAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position comes from the list, so getItem reads the adapter's copy, which may
                // differ from mPlayInfoList if the last update was empty.
                if (mAdapter != null) {
                    PlayInfo2 item = mAdapter.getItem(position);
                    if (item instanceof PlayInfo2) {
                        // Comma-joined sids of every recommended item, e.g. "a,b,c", reported with
                        // the clicked item.
                        StringBuffer recommendSidBuffer = new StringBuffer();
                        if (mPlayInfoList != null && mPlayInfoList.size() > 0) {
                            for (int i = 0; i < mPlayInfoList.size(); i++) {
                                recommendSidBuffer.append(mPlayInfoList.get(i).getSid());
                                if (i < mPlayInfoList.size() - 1) {
                                    recommendSidBuffer.append(",");
                                }
                            }
                        }
                        // The clicked item's category and genre are stored as the reporter's
                        // defaults, and only then is the dispatch reported.
                        PlayBiReporter.defaultAlg = item.category;
                        PlayBiReporter.defaultBiz = item.genre;
                        PlayBiReporter.reportPlayDispatch("userexit");
                        // Position is reported one-based.
                        PlayBiReporter.reportPlayBackClick("click", item.getSid(), String.valueOf(position + 1), item.category,
                                item.genre, recommendSidBuffer.toString(), "guessYouLike", "1");

                        // The current play-list helper is released and unregistered before the
                        // recommended item is sent for playback, so the old list does not keep
                        // driving playback.
                        IPlayBase helper = PlayInfoCenter.getInstance().playListHelper;
                        if (helper != null) {
                            helper.release();
                        }
                        // The flag marks the coming change as a switch to a recommendation, and is
                        // set before the play-list helper is cleared.
                        PlayInfoCenter.getPlayParams().isRecommendChange = true;
                        PlayInfoCenter.registPlayListHelper(null, false); //置空

                        // Play mode is reset to 0 before the message is sent, so the new item
                        // starts under that mode.
                        PlayInfoCenter.getPlayData().changePlayMode(0);
                        item.playState = 0;
                        // The list item itself is reset to play state 0 and sent, so the shared
                        // object is changed.
                        MsgCenter.getInstance().send(new ControllerExtraMsg(12, item));

                        // The exit tip is closed only after the playback message is sent.
                        PlayTips.showExit(false);
                    }
                }
            }
        });
    }

    @Override
    public View getDefaultFocueView() {
        // Focus starts on the exit button, not on the recommendation row.
        return mExitButton;
    }

    @Override
    public void onShow() {
        // super.onShow runs first, then one impression report. With no items, category, genre and
        // the sid list all stay empty strings.
        super.onShow();
        StringBuffer recommendSidBuffer = new StringBuffer();
        String cat="";
        String type="";
        if (mPlayInfoList != null && mPlayInfoList.size() > 0) {
            cat =mPlayInfoList.get(0).category;
            type =mPlayInfoList.get(0).genre;
            // For items with sids a, b and c the loop gives "a,b,c"; the comma is skipped after
            // the last item.
            for (int i = 0; i < mPlayInfoList.size(); i++) {
                recommendSidBuffer.append(mPlayInfoList.get(i).getSid());
                if (i < mPlayInfoList.size() - 1) {
                    recommendSidBuffer.append(",");
                }
        }
        }
        // Empty sid and position mark an impression report rather than an item click.
        PlayBiReporter.reportPlayBackClick("view", "", "", cat, type, recommendSidBuffer.toString(), "guessYouLike", "");
    }

    @Override
    public void onHide() {
        // The reset only runs when there are items; with an empty list the row is hidden and its
        // selection is left as it is.
        if (mListView != null) {
            if (mPlayInfoList != null && mPlayInfoList.size() > 0) {
                mListView.setTag(R.id.find_focus_view, Integer.valueOf(3));
                // Hiding resets the row to its first item, offset 132 to match the list's edge
                // spacing.
                mListView.setSelectionFromLeft(0, DimensionUtil.designToScreen(132));
            }
        }
        // super.onHide runs after the row reset, so the reset is finished before the parent's hide
        // steps.
        super.onHide();
    }


    @Override
    public void onClick(View view) {
        StringBuffer recommendSidBuffer = new StringBuffer();
        String cat="";
        String type="";
        // The same report fields as in onShow, rebuilt on each click from the current
        // mPlayInfoList.
        if (mPlayInfoList != null && mPlayInfoList.size() > 0) {
            cat =mPlayInfoList.get(0).category;
            type =mPlayInfoList.get(0).genre;
            for (int i = 0; i < mPlayInfoList.size(); i++) {
                recommendSidBuffer.append(mPlayInfoList.get(i).getSid());
                if (i < mPlayInfoList.size() - 1) {
                    recommendSidBuffer.append(",");
                }
            }
        }
        // "button" distinguishes the exit-button click from the back-key exit reported as
        // "telecontroller".
        PlayBiReporter.reportPlayBackClick("click", "", "",cat, type, recommendSidBuffer.toString(), "guessYouLike", "button");
        // Reporting comes first, so the click is recorded before the parent class handles the
        // exit.
        super.onClick(view);
    }

    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        // Keys are compared after normalizeKey. Back only adds a report; the event still goes to
        // super below.
        if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK) {
            StringBuffer recommendSidBuffer = new StringBuffer();
            String cat="";
            String type="";
            if (mPlayInfoList != null && mPlayInfoList.size() > 0) {
                cat =mPlayInfoList.get(0).category;
                type =mPlayInfoList.get(0).genre;
                for (int i = 0; i < mPlayInfoList.size(); i++) {
                    recommendSidBuffer.append(mPlayInfoList.get(i).getSid());
                    if (i < mPlayInfoList.size() - 1) {
                        recommendSidBuffer.append(",");
                    }
                }
            }
            PlayBiReporter.reportPlayBackClick("click", "", "", cat, type, recommendSidBuffer.toString(), "guessYouLike", "telecontroller");
        }
        // On key-up of DPAD_UP the row's focus tag switches from 3 to 1; onHide puts back 3.
        if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_UP) {
            if (mListView != null)
                mListView.setTag(R.id.find_focus_view, Integer.valueOf(1));
        }
        // Whether the key is consumed is decided by the parent class; this method only adds side
        // effects.
        return super.onGetKeyUp(keyCode, event);
    }

    public void updateLikeList(List<PlayInfo2> list) {
        // Cleared first, so a null or empty list hides the row; the adapter then keeps its old
        // items but is not shown.
        mPlayInfoList.clear();
        if (list != null && list.size() > 0) {
            for (PlayInfo2 item : list) {
                // Items are changed in place before being stored.
                VirtualProgramHelper.mergeVirtualProgram(item);
            }
            mPlayInfoList.addAll(list);
            // The adapter gets the same items but copies them, so mPlayInfoList and the adapter
            // hold separate lists of the same objects.
            mAdapter.setDataList(list);
            mAdapter.notifyDataSetChanged();
            // The row is shown only after the adapter has been notified, so the list is filled
            // when it becomes visible.
            updateViewLocation(true);
        } else {
            updateViewLocation(false);
        }
    }

    /**
     * true shows the label and list and moves the button below the row; false hides both and moves
     * the button back up.
     */
    private void updateViewLocation(boolean exsit) {
        mLikeTextView.setVisibility(exsit ? View.VISIBLE : View.GONE);
        mListView.setVisibility(exsit ? View.VISIBLE : View.GONE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mExitButton.getLayoutParams();
        // 738 places the button below the row, which ends at 400+278; 495 is used when the row is
        // hidden.
        layoutParams.topMargin = DimensionUtil.designToScreen(exsit ? 738 : 495);
        mExitButton.setLayoutParams(layoutParams);
        // The button is made visible in both cases, whether or not recommendations exist.
        mExitButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void release() {
        // Only delegates to the parent; the list, adapter and stored items are kept.
        super.release();

    }
}
