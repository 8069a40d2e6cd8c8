/*
 * Builds one row of grey labels for a ranking program: duration in minutes, year, area and the
 * joined tags, with thin vertical dividers between them. setData clears and rebuilds the row on
 * each call. It adds only the labels whose text still fits inside the given width, so narrow rows
 * drop the labels that would overflow.
 */
package com.app.basic.rank.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.detail.stat.DetailUtils;
import ui.layout.util.DimensionUtil;
import ranking.model.RankingModels;

import java.util.ArrayList;
import java.util.List;

public class RankInfoView extends FocusLinearLayout {

    public RankInfoView(Context context) {
        super(context);
        init(context);
    }

    public RankInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private View getLineView() {
        View line = new View(getContext());
        line.setBackgroundColor(ResManager.getInstance().getColor(R.color.white_40));
        // The divider is 1 pixel wide and 24 design units tall, with 16 design units of margin on
        // each side.
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(1, DimensionUtil.designToScreen(24));
        lineLayoutParams.setMargins(DimensionUtil.designToScreen(16), 0, DimensionUtil.designToScreen(16), 0);
        line.setLayoutParams(lineLayoutParams);
        return line;
    }

    private FocusTextView getTagView() {
        FocusTextView textView = new FocusTextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28.0f));
        textView.setIncludeFontPadding(false);
        textView.setSingleLine();
        return textView;
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setData(RankingModels.RankingProgram program, int maxWith) {
        if (program == null) {
            return;
        }

        List<String> labels = new ArrayList<>();
        // Duration is shown only when positive and is followed by the detail_minute string, so 95
        // becomes "95" plus that unit.
        if(program.duration2 > 0){
            StringBuilder sb = new StringBuilder();
            labels.add(sb.append(program.duration2).append(ResManager.getInstance().getString(R.string.detail_minute)).toString());
        }
        // A year of "0" is treated as missing.
        if(!TextUtils.isEmpty(program.year2) && !"0".equals(program.year2)){
            labels.add(program.year2);
        }
        if(!TextUtils.isEmpty(program.area2)){
            labels.add(program.area2);
        }
        final String tags = DetailUtils.join(program.tags);
        if(!TextUtils.isEmpty(tags)){
            labels.add(tags);
        }
        int count  = labels.size();
        // Clearing first keeps repeated setData calls from stacking rows; when there are no labels
        // the row is left empty.
        removeAllViews();

        // nCurWidth sums the measured widths of the labels already placed, each plus 1 px, and
        // isFirstAdd keeps the divider out of the spot before the first placed label. A label that
        // does not fit is skipped, but later shorter ones may still be placed. For example, with
        // maxWith 300 and widths 100, 150 and 80, the running totals are 101 and 252, and the
        // third label would reach 333, so it is dropped.
        for (int i = 0,nCurWidth = 0,isFirstAdd = 1; i < count; i++) {
            FocusTextView textView = getTagView();
            textView.setText(labels.get(i));
            Paint paint = textView.getPaint();
            float textWidth = paint.measureText(labels.get(i)) + 1;
            int newWidth = (int)textWidth + nCurWidth;
            // The test is strict, so a label that would end exactly at maxWith is dropped.
            if (newWidth < maxWith){
                if(isFirstAdd == 1){
                    isFirstAdd = 0;
                }else {
                    addView(getLineView());
                }
                addView(textView);
                nCurWidth = newWidth;
            }
        }
    }
}
