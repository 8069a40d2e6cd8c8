/*
 * Builds a focusable list row by inflating a layout into itself and wiring its inner layout so
 * that gaining focus enlarges it, shows a highlight drawable and brightens the title and date
 * text, while losing focus dims them again. All three constructors funnel into the same setup, so
 * the child references are set however the view is created.
 */
package com.app.ucenter.paidProduct.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

public class PaidProductListItemView extends FocusRelativeLayout{
    public FocusTextView mTitle;
    public FocusTextView mDate;
    public FocusRelativeLayout mLayout;

    public PaidProductListItemView(Context context) {
        super(context);
        init();
    }

    public PaidProductListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaidProductListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Turned off so the inner layout, when scaled up on focus, can draw past this view's
        // bounds.
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.view_paid_product_list_item,this,true);
        mLayout = (FocusRelativeLayout) findViewById(R.id.paid_product_list_item_layout);
        mTitle = (FocusTextView) findViewById(R.id.paid_product_list_item_title);
        mDate = (FocusTextView) findViewById(R.id.paid_product_list_item_date);

        FocusParams focusParams = new FocusParams(1.05f,1.05f,0,1.0f);
        focusParams.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        setOverlayRoundedConnerRadius(4);
        // The inner layout is made focusable because the focus params, padding and colour listener
        // below are all attached to it.
        mLayout.setFocusable(true);
        mLayout.setFocusPadding(new Rect(58,16,58,91));
        mLayout.setFocusParams(focusParams);
        // Focused means title in white and date in white_60; unfocused drops the title to white_60
        // and the date to white_40, so the date always stays one step dimmer than the title.
        mLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    mTitle.setTextColor(ResManager.getInstance().getColor(R.color.white));
                    mDate.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                }else {
                    mTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                    mDate.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                }
            }
        });
    }
}
