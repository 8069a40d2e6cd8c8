/*
 * A single focusable key of the full keyboard that draws its own title rather than holding child
 * views. setData supplies a SearchFilterItem whose getCount() is used as the width and getLimit()
 * as the height. onMeasure, onDraw and click handling all read it, so setData must run before the
 * first layout. Clicks send the title with code 1001 to the callback, and every focus change is
 * reported through keyFocused with this view.
 */
package com.app.basic.search.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.app.basic.search.search.model.SearchDataModel;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.app.library.R;

import app.base.loading.view.drawable.GradientCornerDrawable;
import app.common2.CommonUtil;
import app.context2.ResManager;
import app.search.filter.SearchFilterItem;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class FullKeyBoardItemView extends FocusRelativeLayout {

    /**
     * One zero rect, reused and returned by getPaddingRect.
     */
    public final Rect mFocusPadding = new Rect(0, 0, 0, 0);
    public FocusParams mFocusParams;
    public FocusDrawable mFocusDrawable;


    public Paint mPaint;
    public SearchFilterItem mKeyInfo;
    public SearchDataModel.OnKeyBoardSelectedCallback mKeyBoardSelectedCallback;


    @Override
    public boolean canInside() {
        return false;
    }

    public FullKeyBoardItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setFocusable(true);
        setDrawFocusAboveContent(false);
        setClipChildren(false);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The gradient focus drawable built below is attached to these params in getFocusParams.
        mFocusParams = new FocusParams(1.2f, 1.2f, 0, 1.0f);
        GradientCornerDrawable gradientDraw = new GradientCornerDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{ResManager.getInstance().getColor(R.color.search_btn_left_color),
                        ResManager.getInstance().getColor(R.color.search_btn_right_color)},
                CommonUtil.getConfigIntValue()
        );
        mFocusDrawable = new FocusDrawable(gradientDraw);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click does nothing until a callback is set; it reads mKeyInfo, so setData must
                // already have run.
                if (mKeyBoardSelectedCallback != null) {
                    mKeyBoardSelectedCallback.keySelected(1001, mKeyInfo.getTitle());
                }
            }
        });
    }

    @Override
    public FocusParams getFocusParams() {
        // Attaches the gradient drawable on every request and returns the same shared params
        // instance.
        mFocusParams.setDrawable(mFocusDrawable);
        return mFocusParams;
    }

    @Override
    public Rect getItemRect() {
        Rect rect = new Rect();
        // A new rect is made on each call, filled with the drawing bounds, which include the
        // scroll offset.
        getDrawingRect(rect);
        return rect;
    }

    @Override
    public Rect getPaddingRect() {
        // Every field is reset to zero on each call, so a caller that changes the returned rect
        // does not affect later calls.
        mFocusPadding.left = 0;
        mFocusPadding.right = 0;
        mFocusPadding.top = 0;
        mFocusPadding.bottom = 0;
        return mFocusPadding;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawItemView(canvas);
    }

    private void drawItemView(Canvas canvas) {
        // The paint is shared between draws, so both colour and bold must be set on every draw:
        // white and bold when focused, white_60 and regular otherwise.
        if (hasFocus()) {
            mPaint.setColor(ResManager.getInstance().getColor(R.color.white));
            mPaint.setFakeBoldText(true);
        } else {
            mPaint.setColor(ResManager.getInstance().getColor(R.color.white_60));
            mPaint.setFakeBoldText(false);
        }
        String text = mKeyInfo.getTitle();
        mPaint.setTextSize(DimensionUtil.designToScreen(36));
        // With centre alignment, x = getCount() / 2 puts the text at the key's horizontal middle.
        // The division is integer, so a width of 75 gives x = 37.
        canvas.drawText(text, mKeyInfo.getCount() / 2, getTextBaseY(mKeyInfo.getLimit()), mPaint);
    }

    /**
     * Returns the baseline that centres the font's top-to-bottom box within height. Example:
     * height 100, top -40 and bottom 10 give content 50, margin 25 and baseline 100 - 25 - 10 =
     * 65, so the text box spans 25 to 75.
     */
    private float getTextBaseY(int height) {
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float contentHeight = fontMetrics.bottom - fontMetrics.top;
        return height - (height - contentHeight) / 2 - fontMetrics.bottom;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mKeyBoardSelectedCallback != null) {
            mKeyBoardSelectedCallback.keyFocused(gainFocus, this);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size the parent measured with the size from the key data, so layout params
        // cannot change the key's size.
        setMeasuredDimension(mKeyInfo.getCount(), mKeyInfo.getLimit());
    }

    /**
     * 设置每个key对应的数据内容
     *
     * @param keyInfo 包含key的信息：文字、宽度、高度
     * @param index   索引值
     */
    public void setData(SearchFilterItem keyInfo, int index) {
        setTag(R.id.item_position_tag, index);
        mKeyInfo = keyInfo;
        // A view group skips onDraw by default, and this call lets the title be drawn.
        setWillNotDraw(false);
    }

    /**
     * 设置回调接口
     *
     * @param callback 回调callback
     */
    public void setOnKeyBoardSelectedCallback(SearchDataModel.OnKeyBoardSelectedCallback callback) {
        mKeyBoardSelectedCallback = callback;
    }

}
