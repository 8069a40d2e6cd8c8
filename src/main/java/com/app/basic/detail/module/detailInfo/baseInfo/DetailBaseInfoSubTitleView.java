/*
 * Builds a single row of grey info labels for a program, such as hot value, duration, year and
 * tags, separated by thin vertical lines and fitted into a given maximum width. setData runs once
 * per view; later calls are ignored because mIsInit stays set. When isOpenTag is true, the tags
 * are left out of the main list. They are appended afterwards as separate labels, each added only
 * if it still fits.
 */
package com.app.basic.detail.module.detailInfo.baseInfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.detail.data.ProgramInfo;
import app.detail.stat.DetailUtils;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailBaseInfoSubTitleView extends FocusLinearLayout {
    /**
     * Set by the first setData with non-null info. Nothing resets it, so the row is built only
     * once.
     */
    public boolean mIsInit;

    public DetailBaseInfoSubTitleView(Context context) {
        super(context);
        init(context);
    }

    public DetailBaseInfoSubTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DetailBaseInfoSubTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private View getLineView() {
        View v = new View(getContext());
        v.setBackgroundColor(ResManager.getInstance().getColor(R.color.white_40));
        // One pixel wide and 24 design units tall, with 16-unit margins on both sides. This is why
        // each placed label advances the running width by 33 design units (16 + 16 plus the line).
        LinearLayout.LayoutParams lineLayoutParms = new LinearLayout.LayoutParams(1, DimensionUtil.designToScreen(24));
        lineLayoutParms.setMargins(DimensionUtil.designToScreen(16), 0, DimensionUtil.designToScreen(16), 0);
        v.setLayoutParams(lineLayoutParms);
        return v;
    }

    private FocusTextView getTagView() {
        FocusTextView tv = new FocusTextView(getContext());
        LayoutParams rLayoutParms = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(rLayoutParms);
        tv.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28.0F));
        tv.setIncludeFontPadding(false);
        tv.setSingleLine();
        return tv;
    }


    public void setData(ProgramInfo programInfo, boolean isOpenTag, final int maxWidth) {
        if (programInfo == null || mIsInit) {
            return;
        }
        mIsInit = true;
        // Width used so far, including the separator gap that follows each placed label.
        int lineData = 0;
        boolean startLine = true;
        List<String> mData = new ArrayList<String>();
        if (programInfo.hotValue > 0) {
            mData.add(ResManager.getInstance().getString(R.string.detail_hot_value) + programInfo.hotValue);
        }
        if (programInfo.duration > 0) {
            mData.add(programInfo.duration + ResManager.getInstance().getString(R.string.detail_minute));
        }
        // A year of "0" is treated as missing.
        if (!TextUtils.isEmpty(programInfo.year) && !"0".equals(programInfo.year)) {
            mData.add(programInfo.year);
        }
        String tags = DetailUtils.join(programInfo.tags);
        // With isOpenTag, the joined tags are skipped here and shown one by one later.
        if (!TextUtils.isEmpty(tags) && !isOpenTag) {
            mData.add(tags);
        }

        boolean isHaveTag = !CollectionUtil.isEmpty(programInfo.tags);

        final int dSize = mData.size();
        for (int i = 0; i < dSize; i++) {
            TextView tv = getTagView();
            tv.setText(mData.get(i));
            // Text width plus one pixel of rounding. Example with no scaling and a maxWidth of
            // 500: labels 200 and 250 wide both fit, and lineData becomes 233, then 516. A third
            // label 100 wide gives 616 and falls to the else branch. Its remaining width, 500 -
            // 516 - 33 = -49, is not above 28, so it is dropped.
            int tvWidth = (int) (tv.getPaint().measureText(mData.get(i)) + 1);
            int totalTmp = tvWidth + lineData;
            if (totalTmp < maxWidth) {
                if (!startLine) {
                    addView(getLineView());
                }
                addView(tv);
                startLine = false;
                lineData += tvWidth + DimensionUtil.designToScreen(33);
            } else {
                // A label that does not fit is still placed, even if wider than the space left,
                // when more than 28 design units remain after the separator gap.
                int remainWidth = maxWidth - lineData;
                if (!startLine) {
                    remainWidth -= DimensionUtil.designToScreen(33);
                }
                if (remainWidth > DimensionUtil.designToScreen(28)) {
                    if (!startLine) {
                        addView(getLineView());
                    }
                    addView(tv);
                    startLine = false;
                    lineData += tvWidth + DimensionUtil.designToScreen(33);
                }
            }
        }

        // Runs only with isOpenTag and a non-empty tag list. A separator is added first, and
        // lineData is lowered by 61 design units before the tags are measured.
        if (isHaveTag && isOpenTag) {
            addView(getLineView());
            lineData -= DimensionUtil.designToScreen(61);
            List<String> tagTmp = programInfo.tags;
            final int tSize = tagTmp.size();
            for (int i = 0; i < tSize; i++) {
                TextView tv = getTagView();
                String tagText = null;
                // Tags after the first get a leading space so they read apart without separators.
                if (i == 0) {
                    tagText = tagTmp.get(i);
                } else {
                    tagText = " " + tagTmp.get(i);
                }
                tv.setText(tagText);
                int tvPaintWidth = (int) (tv.getPaint().measureText(tagText) + 1);
                int totalWidth = lineData + tvPaintWidth;
                // A tag that does not fit is skipped without changing lineData, so a later,
                // shorter tag can still be added.
                if (totalWidth < maxWidth) {
                    addView(tv);
                    lineData = totalWidth;
                }
            }
        }
    }
}
