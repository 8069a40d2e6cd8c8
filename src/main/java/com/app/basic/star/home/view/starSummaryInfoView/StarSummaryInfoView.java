/*
 * A vertical panel rebuilt from scratch on each data call: a bold one-line title, a row of tags
 * split by thin separator lines, and an intro text limited to 12 lines. setAllData and setData
 * remove all children and add the title, tag row and intro in that order, which fixes their
 * vertical order. The intro text view is the panel's only focusable child and is remembered as
 * mFocusView for getFirstFocusableItemView. Key dispatch consumes Back, calling the dismiss
 * listener on release, and reports every D-pad key as handled.
 */
package com.app.basic.star.home.view.starSummaryInfoView;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.basic.star.home.manager.StarInfoViewManager;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.star.log.model.StarInfoModel;
import app.context2.ResManager;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

import java.util.List;

public class StarSummaryInfoView extends FocusLinearLayout {
    /**
     * Design-unit sizes are converted to screen pixels once, when each instance is created.
     */
    public int INFO_VIEW_WIDTH = DimensionUtil.designToScreen(1008);

    public int TAGS_VIEW_HEIGHT = DimensionUtil.designToScreen(28);

    public int TAGSVIEW_MARGIN_TOP = DimensionUtil.designToScreen(23);


    public int MAX_LINE_COUNT = 12;
    public StarInfoModel mDetailInfo;
    public FocusTextView mTitleView;
    public FocusLinearLayout mSubTitleLayout;
    /**
     * The same extra line spacing goes to the text view and to the StaticLayout in getLineCount,
     * so the measured line count matches what is drawn.
     */
    public float spacingadd = DimensionUtil.designToScreen(10);
    public StarInfoViewManager.OnDismissClickListener mDismissListener;


    public StarSummaryInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StarSummaryInfoView(Context context) {
        super(context);
        initView();

    }

    private void initView() {
        setFocusable(false);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

    }

    /**
     * The tag row is added to this layout at once, so the order of the add calls sets its place in
     * the panel.
     */
    private FocusLinearLayout addTagsView() {
        FocusLinearLayout mSubTitleInfoView = new FocusLinearLayout(getContext());
        LayoutParams params = new LayoutParams(INFO_VIEW_WIDTH, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, TAGSVIEW_MARGIN_TOP, 0, 0);
        mSubTitleInfoView.setLayoutParams(params);
        mSubTitleInfoView.setOrientation(LinearLayout.HORIZONTAL);
        mSubTitleInfoView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(mSubTitleInfoView);
        return mSubTitleInfoView;
    }

    private FocusTextView addTitleView() {
        FocusTextView mTitleView = new FocusTextView(getContext());
        LayoutParams params = new LayoutParams(INFO_VIEW_WIDTH, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setMaxLines(1);
        mTitleView.setTextColor(getResources().getColor(R.color.white));
        mTitleView.setTypeface(null, Typeface.BOLD);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(48));
        mTitleView.setLayoutParams(params);
        addView(mTitleView);
        return mTitleView;
    }

    private void addInfoView(String detailInfo) {
        if (TextUtils.isEmpty(detailInfo)) {
            // A null or empty intro is replaced with a resource string, so the text view never
            // shows blank and getLineCount never returns 0 here.
            detailInfo = ResManager.getInstance().getString(R.string.detail_no_summary);
        }
        FocusTextView mMoreInfoContent = new FocusTextView(getContext());
        LayoutParams params = new LayoutParams(INFO_VIEW_WIDTH, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DimensionUtil.designToScreen(36), 0, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mMoreInfoContent.setMaxLines(12);
        mMoreInfoContent.setEllipsize(TextUtils.TruncateAt.END);
        mMoreInfoContent.setLineSpacing(spacingadd, 1);
        mMoreInfoContent.setTextColor(ResManager.getInstance().getColor(R.color.white_70));
        mMoreInfoContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(32));
        mMoreInfoContent.setFocusable(true);
        mMoreInfoContent.setFocusParams(new FocusParams(1, 1, 0, 1));
        // Records the intro view as the target returned by getFirstFocusableItemView.
        mFocusView = mMoreInfoContent;
        // Lines are measured with the view's paint at INFO_VIEW_WIDTH before the text is set. A
        // single line is centred; longer text keeps the default start alignment.
        int lineCount = getLineCount(detailInfo, mMoreInfoContent);
        if (lineCount == 1) {
            mMoreInfoContent.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        addView(mMoreInfoContent, params);
        mMoreInfoContent.setText(detailInfo);
    }

    private int getLineCount(String detailInfo, TextView view) {
        if (!TextUtils.isEmpty(detailInfo)) {
            Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
            //控制行间距
            float spacingmult = 1;

            //是否包含额外的文字行间距
            boolean includepad = false;
            // Builds a StaticLayout with line multiplier 1, extra spacing spacingadd and no font
            // padding, then returns its line count; empty text gives 0.
            StaticLayout staticLayout = new StaticLayout(detailInfo, view.getPaint(), INFO_VIEW_WIDTH, align, spacingmult, spacingadd, includepad);
            return staticLayout.getLineCount();
        }
        return 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Back is consumed for both press and release, and the dismiss listener runs only on
        // release, so one press triggers one dismiss.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDismissListener != null && event.getAction() == KeyEvent.ACTION_UP) {
                mDismissListener.dismiss();
            }
            return true;
        }
        // Children get the event first so focus can move inside the panel; afterwards every arrow
        // key is reported as consumed whatever they returned.
        boolean dispatchKeyEvent = super.dispatchKeyEvent(event);
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        return dispatchKeyEvent;
    }

    public void setAllData(StarInfoModel detailInfo, Drawable background, List<String> tagList) {
        // A null model leaves the current content and background unchanged.
        if (detailInfo == null) {
            return;
        }
        // Clearing first makes repeated calls rebuild the panel instead of stacking duplicate
        // views.
        this.removeAllViews();
        this.mDetailInfo = detailInfo;
        if (background != null) {
            // A null background keeps whatever background was set before.
            setBackgroundDrawable(background);
        }
        mTitleView = addTitleView();
        mSubTitleLayout = addTagsView();
        mTitleView.setText(detailInfo.name);
        initSubTitleView(tagList);

        addInfoView(mDetailInfo.intro);

    }

    public void setOnDismissClickListener(StarInfoViewManager.OnDismissClickListener listener) {
        mDismissListener = listener;
    }

    /**
     * Null until setAllData or setData first builds the intro; each rebuild points it at the new
     * intro view.
     */
    public View mFocusView;

    public View getFirstFocusableItemView() {
        if (mFocusView == null) {
            return null;
        }
        return mFocusView;
    }

    /**
     * Builds an empty title and an empty tag row above the given text; mDetailInfo is not updated.
     */
    public void setData(String detailInfo) {
        if (detailInfo == null) {
            return;
        }
        this.removeAllViews();
        mTitleView = addTitleView();
        mSubTitleLayout = addTagsView();
        addInfoView(detailInfo);
    }

    private void initSubTitleView(List<String> listMiddle) {
        // With no tags the row stays in the layout, empty, but still keeps its top margin.
        if (listMiddle == null || listMiddle.isEmpty()) {
            return;
        }
        mSubTitleLayout.removeAllViews();
        FocusLinearLayout mSubTitleInfoView = new FocusLinearLayout(getContext());
        mSubTitleInfoView.setOrientation(LinearLayout.HORIZONTAL);
        mSubTitleInfoView.setGravity(Gravity.CENTER_HORIZONTAL);
        //子标题分隔线的宽度和离两侧的间隔
        LayoutParams paramsInfo = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsInfo.gravity = Gravity.CENTER_HORIZONTAL;

        // Each separator is 1 pixel wide and 28 design units tall, with 16 units of margin on each
        // side and 6 above.
        LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(1, DimensionUtil.designToScreen(28));
        paramsLine.leftMargin = DimensionUtil.designToScreen(16);
        paramsLine.rightMargin = DimensionUtil.designToScreen(16);
        paramsLine.topMargin = DimensionUtil.designToScreen(6);
        for (int i = 0; i < listMiddle.size(); i++) {
            FocusTextView textView = new FocusTextView(getContext());
            textView.setText(listMiddle.get(i));
            textView.setIncludeFontPadding(false);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
            textView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            // One LayoutParams object is shared by every tag text view, and another by every
            // separator.
            textView.setLayoutParams(paramsInfo);
            mSubTitleInfoView.addView(textView);
            // Separators go only between tags; three tags give tag, line, tag, line, tag.
            if (i != listMiddle.size() - 1) {
                View line = new View(getContext());
                line.setBackgroundColor(ResManager.getInstance().getColor(R.color.white_60));
                line.setLayoutParams(paramsLine);
                mSubTitleInfoView.addView(line);//增加分隔线
            }
        }
        mSubTitleLayout.addView(mSubTitleInfoView);

    }

}
