/*
 * A focusable, clickable search-screen button that shows one centred text label whose colour and
 * weight follow its focus and selection state. The constructors build the label and the gradient
 * focus drawable, then setBtnInfo fills in the id, text, size, normal colour and background from a
 * SearchDataModel.SearchFocusState. Focus changes and clicks are forwarded to the IRowItemListener
 * given to setContentListener, and selection is driven from outside through setSelectStatus. Every
 * state change goes through changeTitleViewStatus, which reads both isFocused() and isSelected()
 * so that each flag picks the right colour.
 */
package com.app.basic.search.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.basic.search.search.model.SearchDataModel;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.base.loading.view.drawable.GradientCornerDrawable;
import app.base.loading.view.drawable.RoundCornerDrawable;
import app.common2.CommonUtil;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class SearchNormalBtnView extends FocusRelativeLayout {
    public FocusTextView mBtnTextView;
    public IRowItemListener mBtnListener;
    /**
     * Flag values accepted by changeTitleViewStatus; any other value leaves the label unchanged.
     */
    public static final int UN_FOCUS = 0;
    public static final int FOCUS = 1;
    public static final int SELECTED = 2;
    public static final int UN_SELECTED = 3;
    /**
     * Field initializers run after the super constructor and before initView, so initView can
     * already apply this colour to the label.
     */
    public int mNormalTextColor = ResManager.getInstance().getColor(R.color.white_60);

    public SearchNormalBtnView(Context context) {
        super(context);
        initView(context);
    }

    public SearchNormalBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchNormalBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        setFocusable(true);
        setDrawFocusAboveContent(false);
        setClickable(true);//设置标题按钮可以被点击

        mBtnTextView = new FocusTextView(context);
        mBtnTextView.setGravity(Gravity.CENTER);
        mBtnTextView.setTextColor(mNormalTextColor);
        mBtnTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
        mBtnTextView.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mBtnTextView, textViewParams);

        initFocusParam();

        // The plain background is the resting look; the focus drawable from initFocusParam is
        // drawn separately.
        setBackgroundDrawable(new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_5), CommonUtil.getConfigIntValue()));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is only forwarded when a listener has been set; before
                // setContentListener it is dropped.
                if (null != mBtnListener) {
                    mBtnListener.onClick(v);
                }
            }
        });
    }

    private void initFocusParam() {
        mFocusParams = new FocusParams(1.1f, 1.1f, 0.0f, 1.0f);
        GradientCornerDrawable gradientDrawable = new GradientCornerDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{ResManager.getInstance().getColor(R.color.search_btn_left_color), ResManager.getInstance().getColor(R.color.search_btn_right_color)}, CommonUtil.getConfigIntValue());
        FocusDrawable focusDrawable = new FocusDrawable(gradientDrawable);
        mFocusParams.setDrawable(focusDrawable);
        setFocusParams(mFocusParams);
        setFocusPadding(0, 0, 0, 0);
    }

    /**
     * Focus wins over selection: when focused the label is white and bold, and when unfocused a
     * selected button keeps white_80 rather than the normal colour. For example, a selected button
     * losing focus arrives here with UN_FOCUS and isSelected() true, so it turns white_80.
     */
    public void changeTitleViewStatus(int flag) {
        switch (flag) {
            case FOCUS:
                mBtnTextView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                setTextBold(true);
                break;
            case UN_FOCUS:
                if (isSelected()) {
                    mBtnTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                } else {
                    mBtnTextView.setTextColor(mNormalTextColor);
                }
                setTextBold(false);
                break;
            case SELECTED:
                // The selected flag is set first so that a later UN_FOCUS sees it through
                // isSelected().
                setSelected(true);
                //通过焦点状态改变文字颜色
                if (isFocused()) {
                    mBtnTextView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                } else {
                    mBtnTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                }
                setTextBold(false);
                break;
            case UN_SELECTED:
                setSelected(false);
                mBtnTextView.setTextColor(mNormalTextColor);
                setTextBold(false);
                break;
        }

    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The label is updated before the listener runs, so the listener sees the new look.
        changeTitleViewStatus(gainFocus ? FOCUS : UN_FOCUS);
        if (null != mBtnListener) {
            mBtnListener.onFocusChange(this, gainFocus);
        }
    }

    /**
     * A null model leaves the button as it is. The model's focusMode becomes the view id, and a
     * positive offset replaces the text size in pixels.
     */
    public void setBtnInfo(SearchDataModel.SearchFocusState data) {
        if (null == data) {
            return;
        }
        setId(data.focusMode);
        if (null != mBtnTextView) {
            mBtnTextView.setText(data.keyword);
            if (data.offset > 0) {
                mBtnTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,data.offset);
            }
        }
        // A row of zero keeps the current normal colour. The new colour is not applied to the
        // label here; it is used from the next UN_FOCUS or UN_SELECTED change.
        if (data.row != 0) {
            mNormalTextColor = data.row;
        }

        // A count of -1 removes the resting background; the focus drawable is left as it is.
        if (-1 == data.count) {
            setBackgroundDrawable(null);
        }
    }

    public void setContentListener(IRowItemListener listener) {
        mBtnListener = listener;
    }

    public void setSelectStatus(boolean isSelect) {
        if (isSelect) {
            changeTitleViewStatus(SELECTED);
        } else {
            changeTitleViewStatus(UN_SELECTED);
        }
    }

    /**
     * The fake-bold flag is set on the label's paint; if the label or its paint is missing,
     * nothing is changed.
     */
    private void setTextBold(boolean isBold) {
        if (null == mBtnTextView) {
            return;
        }
        TextPaint textPaint = mBtnTextView.getPaint();
        if (null == textPaint) {
            return;
        }
        textPaint.setFakeBoldText(isBold);
    }
}
