/*
 * Draws one row of a playlist: a scrolling title, a subtitle and two split lines, drawn in the
 * focus frame of FocusDrawRelativeLayout. Styling depends on two flags: focus, kept by
 * onFocusChanged, and selection, set by setCusSelected. Together they choose the background and
 * text colours and whether the subtitle shows. A click reports the card, notifies the ad event
 * with the row position and routes to the card. Each focus change is passed to the registered
 * listener with the line index and row position that setData stored.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.data.table.CardInfo;
import com.lib.data.table.CardLayoutInfo;
import com.lib.router.AppRouterUtil;
import com.quadarix.app.library.R;

import app.track.VodTrackReporter;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.context2.ResManager;

public class RecPlayListItemView extends FocusDrawRelativeLayout implements IItemFocusPositionListener {

    public CardInfo mInfo; //播单节目数据
    public int mPosition;  //播单下标
    public int mXPosition; //所在播放区域的x轴位置
    /**
     * Returned as the top preview length; the adapter sets it from the item count and row height.
     */
    public int mPreviewTop; //播单item控件高度超出canvas区域的距离

    public boolean mIsFocused = false;
    public boolean mIsSelected = false;

    public ScrollingTextView mTitleView;   //标题
    public FocusTextView mSubTitleView;    //副标题
    public ImageView mTopSplitView;        //顶部分割线
    public ImageView mBottomSplitView;        //底部分割线
    public RecPlayItemOnFocusChangedListener mListener;

    public RecPlayListItemView(Context context) {
        super(context);
        initView();
    }

    public RecPlayListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecPlayListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        setShakable(false);
        setDrawFocusAboveContent(false);

        // Starts in the unselected, unfocused look (white_10), matching the else branch in
        // setCusSelected.
        setBackgroundColor(ResManager.getInstance().getColor(R.color.white_10));

        ResManager.getInstance().inflate(R.layout.rec_play_list_item_view, this, true);
        mTitleView = (ScrollingTextView) findViewById(R.id.rec_play_list_item_title);
        mSubTitleView = (FocusTextView) findViewById(R.id.rec_play_list_item_sub_title);
        mTopSplitView = (ImageView) findViewById(R.id.rec_top_split_line_view);
        mBottomSplitView = (ImageView) findViewById(R.id.rec_bottom_split_line_view);

        FocusDrawable focusDrawable = new FocusDrawable(
                ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        mFocusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
        mFocusParams.setDrawable(focusDrawable);
        setFocusParams(mFocusParams);
        setFocusPadding(new Rect(48, 16, 48, 90));

        // Clicks with no card bound do nothing; otherwise the click is reported, the ad event is
        // notified with the row position, and the view routes to the card.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInfo != null) {
                    VodTrackReporter.reportWindowLocationClick(mInfo);
                    AdOperationUtil.checkIfNeedNofityPlayerAdEvent(AdDefine.AdInteractEvent.CLICKED, mInfo, mPosition);
                    AppRouterUtil.routerTo(getContext(), mInfo);

                }
            }
        });
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Focused and selected gives the full focus look; selected only gives white_20 with white_80
     * title text; unselected gives white_10 with white_60 title text. The title scroll is only
     * started here, never stopped.
     */
    public void setCusSelected(boolean selected) {
        mIsSelected = selected;
        if (mIsSelected) {
            if (mIsFocused) {
                mTitleView.start();
                // The subtitle is shown only when it has text, so an empty recommendation leaves
                // no blank line.
                if (TextUtils.isEmpty(mSubTitleView.getText().toString())) {
                    mSubTitleView.setVisibility(GONE);
                } else {
                    mSubTitleView.setVisibility(VISIBLE);
                }

                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.rec_play_list_item_title_focus));
                mSubTitleView.setTextColor(ResManager.getInstance().getColor(R.color.rec_play_list_item_subtitle_focus));
                setBackgroundColor(ResManager.getInstance().getColor(R.color.white));
            } else {
                setBackgroundColor(ResManager.getInstance().getColor(R.color.white_20));
                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                mSubTitleView.setVisibility(GONE);
            }
        } else {
            mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            setBackgroundColor(ResManager.getInstance().getColor(R.color.white_10));
            mSubTitleView.setVisibility(GONE);
        }
    }

    public void setData(CardInfo info, int xPosition, int position, boolean isEndRow) {
        mInfo = info;
        mPosition = position;
        mXPosition = xPosition;

        if (mInfo != null) {
            // Null or empty title and recommendation text become "" so the views never show stale
            // text from a recycled row.
            mTitleView.setText(TextUtils.isEmpty(info.title) ? "" : info.title);
            mSubTitleView.setText(TextUtils.isEmpty(info.recommandInfo) ? "" : info.recommandInfo);
        }
        // Row 0 hides only its top line and the end row hides only its bottom line; a list with
        // one row counts as row 0.
        if (mPosition == 0) {
            mTopSplitView.setVisibility(GONE);
        } else if (isEndRow) {
            mBottomSplitView.setVisibility(View.GONE);
        } else {
            mTopSplitView.setVisibility(View.VISIBLE);
            mBottomSplitView.setVisibility(View.VISIBLE);
        }
        // Combines card location and row, e.g. locationIndex 3 and row 7 give windowPosition 307.
        mInfo.windowPosition = mInfo.locationIndex * 100 + mPosition;
    }


    public int getXPosition() {
        return mXPosition;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        mIsFocused = focused;

        // Gaining focus starts the title scroll; losing it stops the scroll and always hides the
        // subtitle.
        if (mIsFocused) {
            mTitleView.start();
            if (TextUtils.isEmpty(mSubTitleView.getText().toString())) {
                mSubTitleView.setVisibility(GONE);
            } else {
                mSubTitleView.setVisibility(VISIBLE);
            }
        } else {
            mTitleView.finish();
            mSubTitleView.setVisibility(GONE);
        }

        if (mIsFocused) {
            mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.rec_play_list_item_title_focus));
            mSubTitleView.setTextColor(ResManager.getInstance().getColor(R.color.rec_play_list_item_subtitle_focus));
            setBackgroundColor(ResManager.getInstance().getColor(R.color.white));
        } else {
            // Without focus the selection flag picks between the selected and plain colours; the
            // subtitle colour is left unchanged.
            if (mIsSelected) {
                setBackgroundColor(ResManager.getInstance().getColor(R.color.white_20));
                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
            } else {
                setBackgroundColor(ResManager.getInstance().getColor(R.color.white_10));
                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            }
        }

        // The listener receives the line index (as x) and the row (as y), so a caller can tell
        // which line and row changed.
        if (mListener != null) {
            mListener.onFocusChange(this, mIsFocused, mXPosition, mPosition, mInfo);
        }
    }

    public void initPosition(CardLayoutInfo info) {
        initView();
    }

    @Override
    public int getPreviewTopLength() {
        return mPreviewTop;
    }

    @Override
    public int getPreviewBottomLength() {
        // The bottom, left and right preview lengths are reported as Integer.MAX_VALUE; only the
        // top uses a set value.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewLeftLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewRightLength() {
        return Integer.MAX_VALUE;
    }

    public void setItemOnFocusChangedListener(RecPlayItemOnFocusChangedListener listener) {
        mListener = listener;
    }

    public void setPreviewTopAndBottomLength(int height) {
        mPreviewTop = height;
    }

    public interface RecPlayItemOnFocusChangedListener {
        public void onFocusChange(View itemView, boolean isFocused, int xPosition, int yPosition, CardInfo info);
    }

}
