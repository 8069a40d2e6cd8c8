/*
 * Drives the left-hand channel list view. bindView casts the bound view to ChannelLeftView and
 * attaches the click and selection listeners. setData then sets the title pair, builds a vertical
 * header from the subclass's head item views and installs the subclass's adapter. Subclasses
 * supply the titles, head items, adapter and selection callback. bindView must run before setData
 * or setTitleSize, because both use leftView.
 */
package com.lib.baseView.channel;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.baseView.channel.view.ChannelLeftView;

import ui.layout.util.DimensionUtil;

import java.util.List;

public abstract class ChannelLeftViewManager extends BasicTokenViewManager {

    public ChannelLeftView leftView;
    // total height of the head items and the gaps between them
    public int headHeight;
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A header, when present, takes position 0, so selecting it is swallowed and only real
            // rows reach onItemSelectedListener.
            if (leftView.getListView().getHeaderViewsCount() > 0 && position == 0) {
                return;
            }
            onItemSelectedListener(parent, view, position, id);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
	
	public void setTitleSize(int size){
		leftView.setTitleSize(size);	
	}

    private String[] getTitles() {
        return getTitleAndSubTitle();
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        leftView = (ChannelLeftView) view;
        leftView.setOnItemClickListener(itemClickListener);
        leftView.setOnItemSelectedListener(itemSelectedListener);
    }



    /**
     * Called for every selection except the header at position 0; the positions still count the
     * header.
     */
    public abstract void onItemSelectedListener(AdapterView<?> parent, View view,
                                                int position, long id);

    public abstract String[] getTitleAndSubTitle();

    public abstract List<? extends View> getHeadItemViews();

    public abstract BaseAdapter getAdapter();

    /**
     * Builds a vertical FocusLinearLayout with 10 design units of top padding. Each head item is
     * 190x60 design units, with a 36-unit spacer between items and a 20-unit spacer after the last
     * one. When getHeadItemViews returns null, the layout comes back empty and headHeight is left
     * unchanged.
     */
    public ViewGroup getHeadView() {
        FocusLinearLayout linearLayout = new FocusLinearLayout(leftView.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setClipChildren(false);
        linearLayout.setClipToPadding(false);
        linearLayout.setPadding(0, DimensionUtil.designToScreen(10), 0, 0);
        List<? extends View> itemViews = getHeadItemViews();
        if (itemViews != null) {
            int width = DimensionUtil.designToScreen(190);
            // headHeight first holds the height of one item, which every item's layout params
            // reuse, and is overwritten with the total after the loop.
            headHeight = DimensionUtil.designToScreen(60);
            int size = itemViews.size();
            for (int i = 0; i < size; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, headHeight);
                params.gravity = Gravity.CENTER;
                linearLayout.addView(itemViews.get(i), params);
                if (i < size - 1) {
                    linearLayout.addView(new View(leftView.getContext()), new LinearLayout.LayoutParams(width, DimensionUtil.designToScreen(36)));
                }
                if (i == size - 1) {
                    linearLayout.addView(new View(leftView.getContext()), new LinearLayout.LayoutParams(width, DimensionUtil.designToScreen(20)));
                }
            }
            // The total counts the items and the gaps between them but not the top padding or the
            // trailing 20-unit spacer. For example, three items give 3*60 + 2*36 = 252 design
            // units, with each part converted separately by designToScreen.
            headHeight = headHeight * size + (size - 1) * DimensionUtil.designToScreen(36);
        }
        return linearLayout;
    }

    @Override
    public <T> void setData(T t) {
        // getTitleAndSubTitle is called twice here, and its array must hold at least two entries:
        // the title at index 0 and the subtitle at index 1.
        leftView.setTitle(getTitles()[0], getTitles()[1]);
        ViewGroup headView = getHeadView();
        // The header is attached only when at least one head item was added, so a null or empty
        // item list leaves the list without a header.
        if (headView != null && headView.getChildCount() > 0) {
            leftView.addHeadView(headView);
        }
        leftView.setAdapter(getAdapter());
    }


}
