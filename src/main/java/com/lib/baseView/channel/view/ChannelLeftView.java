/*
 * Builds a left column from a title area, a title image that starts hidden and a list, and passes
 * list setup, selection and listeners straight to the list. Its own logic is in onLayout, which
 * gives the list preview lengths above and below the selected row. When none were set, it works
 * them out from the list and item heights.
 */
package com.lib.baseView.channel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.CorrectFocusListView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

public class ChannelLeftView extends FocusRelativeLayout {

    public View mTitleView;
    public FocusTextView mTitle;
    public FocusTextView mSubTitle;
    public NetFocusImageView mTitleImg;
    public CorrectFocusListView mListView;
    /**
     * -1 means work out in onLayout; once worked out the value is kept, so later size changes do
     * not update it unless setPreviewLength sets -1 again.
     */
    public int mPreviewBottomLength = -1;
    public int mPreviewTopLength = -1;
    /**
     * Zero until setItemHeight is called, and it must be set before the first layout to shape the
     * default preview lengths.
     */
    public int mItemHeight;

    public ChannelLeftView(Context context) {
        super(context);
        initView(context);
    }

    public ChannelLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChannelLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.channel_left_view, this, true);
        mTitleView = findViewById(R.id.poster_left_view_title);
        mTitle = (FocusTextView) findViewById(R.id.poster_left_title);
        mSubTitle = (FocusTextView) findViewById(R.id.poster_left_sub_title);
        mTitleImg = (NetFocusImageView) findViewById(R.id.poster_left_title_img);
        // showImgTitle later swaps this image with the text title area.
        mTitleImg.setVisibility(View.INVISIBLE);
        mListView = (CorrectFocusListView) findViewById(R.id.poster_left_content);
        mListView.setDisableParentFocusSearch(true);
        mListView.setFollowKeyEventToFastScrolling(true);
    }

    public void setTitle(String title, String sub) {

        // Null or empty text becomes an empty string, so an old title is cleared rather than kept.
        mTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        mSubTitle.setText(TextUtils.isEmpty(sub) ? "" : sub);
    }

    public void setTitleImg(String url) {
        mTitleImg.loadNetImg(url);
    }

    public void setTitleSize(int size) {
        // The size is taken in pixels, not scaled units.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setImgHeight(int height) {
        // The cast works only while the image's layout params are RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleImg.getLayoutParams();
        params.height = height;
        mTitleImg.setLayoutParams(params);
    }

    public void showTitle(boolean isShow) {
        mTitle.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void showImgTitle(boolean isShow) {
        // Shows exactly one of the text title area and the image.
        mTitleView.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        mTitleImg.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }


    public void setPreviewLength(int bottomLength, int topLength) {
        mPreviewBottomLength = bottomLength;
        mPreviewTopLength = topLength;
    }

    public void setDividerHeight(int height) {
        mListView.setDividerHeight(height);
    }

    public void setAdapter(BaseAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (mPreviewBottomLength == -1) {
            // Half the list height minus half an item centres a row: a list of 600 and items of 80
            // give 260.
            mPreviewBottomLength = mListView.getHeight() / 2 - mItemHeight / 2;
        }

        if (mPreviewTopLength == -1) {
            mPreviewTopLength = mListView.getHeight() / 2 - mItemHeight / 2;
        }

        // Pushed on every layout pass, so values from setPreviewLength reach the list at the next
        // layout.
        mListView.setPreviewBottomLength(mPreviewBottomLength);
        mListView.setPreviewTopLength(mPreviewTopLength);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener l) {
        mListView.setOnItemSelectedListener(l);
    }

    public CorrectFocusListView getListView() {
        return mListView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mListView.setOnItemClickListener(l);
    }

    public void addHeadView(View headView) {
        mListView.addHeaderView(headView);
    }

    public FocusManagerLayout getFocusManagerLayout() {
        return mListView.peekFocusManagerLayout();
    }

    public void setItemHeight(int height) {
        mItemHeight = height;
    }

    public void setSelectPositionFrom(int position, int from) {
        // from is the row's offset from the top of the list.
        mListView.setSelectionFromTop(position, from);
    }

    public void setSelectPosition(int position) {
        mListView.setSelection(position);
    }

}
