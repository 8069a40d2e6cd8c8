/*
 * Pill-shaped, single-line text button used in the bottom row of a help item. It holds a CardInfo
 * whose title becomes its text, and it forwards clicks and focus changes to one shared
 * IContentListener. Each focus change rebuilds its look: a white rounded background with bold text
 * in the focused color when focused, and the white_10 background with regular white_80 text
 * otherwise.
 */
package com.app.newsetting.module.customerservice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.table.CardInfo;
import com.lib.service.ServiceManager;
import com.lib.view.widget.navi.IContentListener;
import com.quadarix.app.library.R;

import app.focus.FocusParams;
import app.focus.FocusDrawable;
import ui.layout.util.DimensionUtil;
import app.context2.ResManager;
import app.base.loading.view.drawable.RoundCornerDrawable;

public class CustomerServiceHelperButtonView  extends FocusTextView {

    /**
     * Log tag passed to the log service when onMeasure throws.
     */
    public static final String TAG = "CustomerServiceHelperButtonView";

    public CardInfo mBtnInfo;

    public CustomerServiceHelperButtonView(Context context) {
        super(context);
        init();
    }

    public CustomerServiceHelperButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomerServiceHelperButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    /**
     * ColorDrawable(0) is fully transparent, so the focus drawable adds nothing visible; the
     * visible focus state comes from the background and text changes in onFocusChanged.
     */
    private void init() {
        setFocusable(true);
        setClickable(true);
        setDrawFocusAboveContent(false);

        setGravity(Gravity.CENTER);
        setTextColor(ResManager.getInstance().getColor(R.color.white_80));
        // Sizes are given in design units and converted to screen pixels by DimensionUtil, which
        // is why COMPLEX_UNIT_PX is used.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(32));
        setEllipsize(TextUtils.TruncateAt.END);
        setIncludeFontPadding(false);
        setSingleLine(true);
        setPadding(DimensionUtil.designToScreen(35),0, DimensionUtil.designToScreen(35),0);

        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1);
        focusParams.setDrawable(new FocusDrawable(new ColorDrawable(0)));
        setFocusPadding(new Rect(16,6,16,35));
        setFocusParams(focusParams);
    }

    public CardInfo getBtnInfo() {
        return mBtnInfo;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // A corner radius of half the current height gives the button fully rounded ends.
            setBackgroundDrawable(new RoundCornerDrawable(
                    ResManager.getInstance().getColor(R.color.white),
                    getHeight() /2));
            setTextColor(ResManager.getInstance().getColor(R.color.setting_item_focused_color));
        } else {
            setBackgroundDrawable(new RoundCornerDrawable(
                    ResManager.getInstance().getColor(R.color.white_10),
                    getHeight() /2));
            setTextColor(ResManager.getInstance().getColor(R.color.white_80));
        }
        // Fake bold is set on the paint directly, so the text looks bold without a change of
        // typeface.
        setBoldText(gainFocus);
    }

    /**
     * After the normal measure, the background for the current focus state is rebuilt with a
     * radius taken from heightMeasureSpec. This is skipped when that int is zero or negative. Any
     * exception raised while building it is logged and swallowed, which leaves the previous
     * background in place.
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(heightMeasureSpec > 0) {
            try {
                if(isFocused()) {
                    setBackgroundDrawable(new RoundCornerDrawable(
                            ResManager.getInstance().getColor(R.color.white),
                            DimensionUtil.designToScreen(heightMeasureSpec / 2)));
                } else {
                    setBackgroundDrawable(new RoundCornerDrawable(
                            ResManager.getInstance().getColor(R.color.white_10),
                            DimensionUtil.designToScreen(heightMeasureSpec / 2)));
                }
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "onMeasure Exception = " + e);
            }
        }
    }

    public void setBoldText(boolean bold) {
        TextPaint paint = getPaint();
        if (paint != null) {
            paint.setFakeBoldText(bold);
        }
    }

    /**
     * 设置监听
     */
    public void setContentListener(IContentListener contentListener) {
        // The listener must implement both View.OnClickListener and View.OnFocusChangeListener,
        // and it receives both kinds of event from this button.
        setOnClickListener(contentListener);
        setOnFocusChangeListener(contentListener);
    }


    /**
     * A null card clears mBtnInfo but keeps the previous text.
     */
    public void setData(CardInfo data) {
        mBtnInfo = data;
        if(mBtnInfo != null) {
            setText(mBtnInfo.title);
        }
    }
}
