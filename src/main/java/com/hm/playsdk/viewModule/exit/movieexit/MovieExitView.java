/*
 * Builds a movie exit overlay with a title and a horizontal row of up to five recommendations
 * above the exit button. updateLikeList fills mInfoList and the adapter, then updateViewLocation
 * shows or hides the row and moves the button between two heights. Showing, button clicks, back
 * and recommendation clicks each send a PlayBiReporter record built from the first five sids, with
 * mTitleType naming the section. A recommendation click also sends a PlayerStateMsg carrying the
 * chosen info.
 */
package com.hm.playsdk.viewModule.exit.movieexit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.baseview.PlayFocusButton;
import com.hm.playsdk.viewModule.exit.AbstractExitView;
import com.hm.playsdk.viewModule.exit.ExitProperty;
import com.quadarix.app.library.R;

import app.play.info.model.PlayInfo2;
import app.sport.model.SportChannelInfo;
import playback.stats.PlayBiReporter;
import app.player.msg.MsgCenter;
import play.ui.PlayViewHelper;
import app.common2.VirtualProgramHelper;
import play.message.PlayerStateMsg;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

public class MovieExitView extends AbstractExitView {
    /**
     * Kept apart from the adapter's copy. The reports read this list, and onShow can clear it
     * while the adapter keeps its entries.
     */
    public List<PlayInfo2> mInfoList = new ArrayList<PlayInfo2>();

    public MovieExitAdapter mAdapter;

    public FocusListView mListView;
    public FocusTextView mLikeTextView;
    public String mTitleType;

    /**
     * Assigned only after the superclass constructor has run init, so init hands the adapter a
     * null listener. The adapter has no entries until updateLikeList sets the listener again, so
     * no cell is built with null.
     */
    public ExitProperty.ItemClickListener mItemClickListener = new ExitProperty.ItemClickListener() {
        @Override
        public void itemClick(PlayInfo2 info) {
            if (info != null) {
                StringBuffer sb = new StringBuffer();
                if (mInfoList != null && mInfoList.size() > 0) {
                    // Joins at most five sids, matching the adapter's cap: with sids s1 to s7 the
                    // string is "s1,s2,s3,s4,s5".
                    int count = mInfoList.size() > 5 ? 5 : mInfoList.size();
                    for (int i = 0; i < count; i++) {
                        sb.append(mInfoList.get(i).getSid());
                        if (i < count -1) {
                            sb.append(",");
                        }
                    }
                }
                PlayBiReporter.reportPlayDispatch("userexit");
                // The play state is reported plus one, as a string, so a state of 0 is sent as
                // "1".
                PlayBiReporter.reportPlayBackClick("click", info.getSid(), String.valueOf(info.getPlayState() + 1), info.category, info.genre, sb.toString() ,mTitleType, "1");

                MsgCenter.getInstance().send(new PlayerStateMsg(9, info));
            }
        }
    };

    public MovieExitView(Context context) {
        super(context);
    }

    @Override
    public View getDefaultFocueView() {
        return mExitButton;
    }

    /**
     * Called from the superclass constructor, before this class's field initializers, so mInfoList
     * and mItemClickListener are still null here.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        mTitleType = "peopleAlsoLike";
        mLikeTextView = PlayViewHelper.createTextView(context, PlayResColor.white_80, "看过该电影的人还喜欢", DimensionUtil.designToScreen(48));
        mLikeTextView.setVisibility(GONE);
        RelativeLayout.LayoutParams tParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tParam.topMargin = DimensionUtil.designToScreen(166);
        tParam.leftMargin = DimensionUtil.designToScreen(273);
        addView(mLikeTextView, tParam);

        // Sport channels get a different title text and the highlights title type in reports.
        if (PlayInfoCenter.getPlayInfo() instanceof SportChannelInfo) {
            mLikeTextView.setText("精品栏目");
            mTitleType = "highlights";
        }

        mListView = new FocusListView(context);
        // This tag is switched to 1 on an up key-up and set back to 3 in onHide.
        mListView.setTag(R.id.find_focus_view, Integer.valueOf(3));
        mListView.setClipChildren(false);
        mListView.setOrientation(LinearLayout.HORIZONTAL);
        mListView.setDividerWidth(DimensionUtil.designToScreen(36));
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));

        mAdapter = new MovieExitAdapter();
        mAdapter.setItemClickListener(mItemClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(GONE);

        // The height is the 369-unit item area plus 46. The top margin puts the row 98 below the
        // title's 166 margin.
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(369 + 46));
        lParam.topMargin = DimensionUtil.designToScreen(166 + 98);
        lParam.leftMargin = DimensionUtil.designToScreen(273);
        addView(mListView, lParam);

        mExitButton = new PlayFocusButton(context);
        mExitButton.setOnClickListener(this);
        mExitButton.setText("退出");
        RelativeLayout.LayoutParams bParam = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(360), DimensionUtil.designToScreen(90));
        bParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 495 is also the no-list position used by updateViewLocation, so the button starts where
        // the empty layout places it.
        bParam.topMargin = DimensionUtil.designToScreen(495);
        addView(mExitButton, bParam);
    }

    /**
     * Reports the button click with an empty sid and state, taking category and genre from the
     * first recommendation. The base class then sets the click flag and closes the tip.
     */
    @Override
    public void onClick(View v) {
        StringBuffer sb = new StringBuffer();
        String category = "", genre = "";
        if (mInfoList != null && mInfoList.size() > 0) {
            int count = mInfoList.size() > 5 ? 5 : mInfoList.size();
            category = mInfoList.get(0).category;
            genre = mInfoList.get(0).genre;
            for (int i = 0; i < count; i++) {
                sb.append(mInfoList.get(i).getSid());
                if (i < count -1) {
                    sb.append(",");
                }
            }
        }
        PlayBiReporter.reportPlayBackClick("click", "", "", category, genre, sb.toString(), mTitleType, "button");
        super.onClick(v);
    }

    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        // Back is only reported here; the base class still consumes it and closes the tip.
        if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_BACK) {
            StringBuffer sb = new StringBuffer();
            String category = "", genre = "";
            if (mInfoList != null && mInfoList.size() > 0) {
                int count = mInfoList.size() > 5 ? 5 : mInfoList.size();
                category = mInfoList.get(0).category;
                genre = mInfoList.get(0).genre;
                for (int i = 0; i < count; i++) {
                    sb.append(mInfoList.get(i).getSid());
                    if (i < count -1) {
                        sb.append(",");
                    }
                }
            }
            PlayBiReporter.reportPlayBackClick("click", "", "", category, genre, sb.toString(), mTitleType, "telecontroller");
        }

        if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_DPAD_UP) {
            if (mListView != null) {
                mListView.setTag(R.id.find_focus_view, Integer.valueOf(1));
            }
        }

        return super.onGetKeyUp(keyCode, event);
    }

    @Override
    public void onHide() {
        // Resets the row's focus tag and selection to their starting state, but only when there
        // are entries.
        if (mListView != null && mInfoList != null && mInfoList.size() > 0) {
            mListView.setTag(R.id.find_focus_view, Integer.valueOf(3));
            mListView.setSelection(0);
        }
        super.onHide();
    }

    @Override
    public void onShow() {
        super.onShow();

        PlayData playData = PlayInfoCenter.getPlayData();
        // This also skips the view report, and the adapter still holds its earlier entries.
        if (playData != null && playData.getJumpType() == 1) {
            // No recommendations are shown for this jump type
            updateViewLocation(false);
            mInfoList.clear();
            return;
        }

        StringBuffer sb = new StringBuffer();
        String category = "", genre = "";
        if (mInfoList != null && mInfoList.size() > 0) {
            int count = mInfoList.size() > 5 ? 5 : mInfoList.size();
            category = mInfoList.get(0).category;
            genre = mInfoList.get(0).genre;
            for (int i = 0; i < count; i++) {
                sb.append(mInfoList.get(i).getSid());
                if (i < count -1) {
                    sb.append(",");
                }
            }
        }
        // A view report, sent on each show, listing what updateLikeList last stored.
        PlayBiReporter.reportPlayBackClick("view", "", "", category, genre, sb.toString(), mTitleType, "");
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Each entry goes through VirtualProgramHelper.mergeVirtualProgram before being stored. A null
     * or empty list clears mInfoList and hides the row, but leaves the adapter's entries as they
     * were.
     */
    public void updateLikeList(List<PlayInfo2> list) {
        mInfoList.clear();
        if (list != null && list.size() >0) {
            for (PlayInfo2 info : list) {
                VirtualProgramHelper.mergeVirtualProgram(info);
            }
            mInfoList.addAll(list);

            mAdapter.setDataList(list);
            // Set again because the listener was still null when init ran.
            mAdapter.setItemClickListener(mItemClickListener);
            mAdapter.notifyDataSetChanged();
            updateViewLocation(true);
        } else {
            updateViewLocation(false);
        }
    }

    /**
     * The button's top margin is 739 design units with the row and 495 without, and the button is
     * made visible in both cases.
     */
    private void updateViewLocation(boolean hasLike) {
        mLikeTextView.setVisibility(hasLike ? VISIBLE : GONE);
        mListView.setVisibility(hasLike ? VISIBLE : GONE);

        RelativeLayout.LayoutParams bParam = (RelativeLayout.LayoutParams)mExitButton.getLayoutParams();
        if (hasLike) {
            bParam.topMargin = DimensionUtil.designToScreen(739);
        } else {
            bParam.topMargin = DimensionUtil.designToScreen(495);
        }
        mExitButton.setLayoutParams(bParam);
        mExitButton.setVisibility(VISIBLE);
    }
}
