/*
 * Recycler view holder for one navigation tab. The constructor sizes the VodNaviTabLayout to full
 * width and 80 design units high, and installs a rule that decides the tab's draw status from its
 * focus, the key and its position. Three bind methods then give the tab its data and a focus
 * listener. Two of them also set colors parsed from strings and a text alignment, and differ only
 * in where those colors come from and which alignment they choose.
 */
package app.vod.common.navi;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.vod.VodClassifyViewManager;
import com.app.basic.vod.VodLeftViewManager;
import com.app.basic.vod.view.VodNaviTabLayout;
import com.app.basic.vod.view.VodScrollingNaviTextTabLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.navi.INaviTabCalcDrawer;

import ui.layout.util.DimensionUtil;

public class NaviTabViewHolder extends FocusRecyclerView.ViewHolder{

    public VodNaviTabLayout tabLayout;
    public NaviTabViewHolder(VodNaviTabLayout itemView) {
        super(itemView);
        tabLayout = itemView;
        tabLayout.setLayoutParams(new FocusRecyclerView.RecyclerLayoutParams(
                FocusRecyclerView.RecyclerLayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(80)));
        tabLayout.setCalcDrawer(new INaviTabCalcDrawer() {
            @Override
            public boolean calcDrawStatus(boolean hasFocus, int keyCode, int movePosition, int suggestDirection, int currentPosition) {
                // keyCode is compared with View.FOCUS_* constants and direction with KeyEvent DPAD
                // codes. A suggested direction of 0 counts as right, so an unfocused tab with no
                // suggestion always returns true, while a focused tab returns true for a left
                // move, or for a down move at position 0.
                int direction = suggestDirection;
                if (suggestDirection == 0) {
                    direction = KeyEvent.KEYCODE_DPAD_RIGHT;
                }

                return ((hasFocus && keyCode == View.FOCUS_LEFT)
                        || (hasFocus && currentPosition == 0 && keyCode == View.FOCUS_DOWN)
                        || (!hasFocus && (keyCode == View.FOCUS_RIGHT || direction == KeyEvent.KEYCODE_DPAD_RIGHT || direction == KeyEvent.KEYCODE_DPAD_LEFT))
                        || (!hasFocus && currentPosition == 0 && (keyCode == View.FOCUS_UP || direction == KeyEvent.KEYCODE_DPAD_UP)));
            }
        });
    }

    public void bindData(final GlobalModel.ThemeInfo.ThemeItem data, int position, VodLeftViewManager.ItemFocusListener listener){
        tabLayout.setData(data, position);
        tabLayout.setOnFocusChangeListener(listener);
    }

    public void bindColorData(GlobalModel.ThemeInfo.ThemeHeader headData, GlobalModel.ThemeInfo.ThemeItem data, int position, VodLeftViewManager.ItemFocusListener listener) {
        if (headData != null) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so all
            // four header fields must hold color strings; the subtitle color is passed to setColor
            // before the title color.
            int  title=Color.parseColor(headData.title);
            int  subtitle=Color.parseColor(headData.subtitle);

            int imageUrl = Color.parseColor(headData.imageUrl);
            int linkValue = Color.parseColor(headData.linkValue);

            tabLayout.setColor(subtitle, title, imageUrl, linkValue);
        }
        if (tabLayout instanceof VodScrollingNaviTextTabLayout) {
            ((VodScrollingNaviTextTabLayout) tabLayout).setAlignType(VodScrollingNaviTextTabLayout.AlignType.ALIGN_MIDDLE);
        }

        tabLayout.setData(data, position);
        tabLayout.setOnFocusChangeListener(listener);
    }

    public void bindClassifyData(GlobalModel.ThemeInfo.ThemeItem.ThemeItemExtra linkHead, int defaultTitleFocusColor, GlobalModel.ThemeInfo.ThemeItem data, int position, VodClassifyViewManager.ClassifyFocusListener listener ) {

        if (linkHead != null) {
            // Here the extra's code, name, url and value fields supply the four colors, again with
            // the second passed first; without an extra, only the default title focus color is
            // set.
            int  title=Color.parseColor(linkHead.code);
            int  subtitle=Color.parseColor(linkHead.name);
            int imageUrl = Color.parseColor(linkHead.url);
            int linkValue = Color.parseColor(linkHead.value);

            tabLayout.setColor(subtitle, title, imageUrl, linkValue);

        }else{

            tabLayout.setColor(defaultTitleFocusColor);
        }
        // Classify tabs are right-aligned, whereas bindColorData centers scrolling text tabs.
        if (tabLayout instanceof VodScrollingNaviTextTabLayout) {
            ((VodScrollingNaviTextTabLayout) tabLayout).setAlignType(VodScrollingNaviTextTabLayout.AlignType.ALIGN_RIGHT);
        }

        tabLayout.setData(data, position);
        tabLayout.setOnFocusChangeListener(listener);

    }
}
