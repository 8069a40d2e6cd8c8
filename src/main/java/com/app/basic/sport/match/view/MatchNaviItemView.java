/*
 * Builds one fixed-size navigation tab for the match screen. Each constructor runs initView, which
 * sizes the tab for a FocusRecyclerView, sets its four text colours and centres the inherited tab
 * text view with no margin or padding; setData then sets the tab title.
 */
package com.app.basic.sport.match.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.view.widget.navi.NaviTextTabLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

/**
 * 描述 ：Navi项
 */
public class MatchNaviItemView extends NaviTextTabLayout {
    public MatchNaviItemView(Context context) {
        super(context);
        initView();
    }
    private void initView(){
        // The tab is 300 by 90 design units, converted to screen pixels by DimensionUtil.
        setLayoutParams(new FocusRecyclerView.RecyclerLayoutParams(DimensionUtil.designToScreen(300), DimensionUtil.designToScreen(90)));
        setColor(ResManager.getInstance().getColor(R.color.white), ResManager.getInstance().getColor(R.color.notif_color),
                ResManager.getInstance().getColor(R.color.white),ResManager.getInstance().getColor(R.color.white));

        // The cast requires the tab text view's parent to be a FrameLayout; the existing params
        // are edited in place and set back so the change takes effect.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabView.getLayoutParams();
        lp.gravity = Gravity.CENTER;//居中显示
        lp.leftMargin = 0;
        mTabView.setLayoutParams(lp);

        // Clearing padding as well as margin keeps the text centred exactly within the tab bounds.
        mTabView.setPadding(0,0,0,0);
        mTabView.setGravity(Gravity.CENTER);

    }

    public void setData(String title) {
        mTabView.setText(title);
    }
    public MatchNaviItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MatchNaviItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
}
