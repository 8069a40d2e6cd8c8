/*
 * Adjusts the default focus search for a detail page's horizontally scrolling button row. It first
 * asks the base FocusFinder for the next view. When a shared focus layout from DetailDataManager
 * exists and focus moves left from inside the button row, that default is returned at once.
 * Otherwise, if the default lands on a button-row child scrolled past the row's left edge, the
 * first later sibling still close enough to the edge replaces it.
 */
package app.detail.stat;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusScrollLinearLayout;
import com.quadarix.app.library.R;

import app.detail.cache.DetailDataManager;
import ui.layout.util.DimensionUtil;

public class DetailFocusFinder extends FocusFinder {

    @Override
    public View findNextFocus(ViewGroup root, View focused, Rect focusedRect, int direction, boolean requestFocus) {
        // The default result is only post-processed; for the button row with leftward focus it is
        // returned unchanged.
        View result = super.findNextFocus(root, focused, focusedRect, direction, requestFocus);

        // With no focus layout, or any direction but left, the early exit is skipped and only the
        // visibility check below runs.
        FocusManagerLayout containerLayout = DetailDataManager.getInstance().getFocusLayout();
        if (containerLayout != null && View.FOCUS_LEFT == direction) {
            View currentFocusView = containerLayout.getFocusedView();
            View childView = null, parentView = null;
            // The focused view counts as in the row either as a direct child of a
            // FocusScrollLinearLayout or as a grandchild, in which case its parent is taken as the
            // row child.
            if (currentFocusView != null && currentFocusView.getParent() instanceof View) {
                if (currentFocusView.getParent() instanceof FocusScrollLinearLayout) {
                    parentView = (FocusScrollLinearLayout) currentFocusView.getParent();
                    childView = currentFocusView;
                } else if (currentFocusView.getParent().getParent() instanceof FocusScrollLinearLayout) {
                    parentView = (FocusScrollLinearLayout) currentFocusView.getParent().getParent();
                    childView = (View) currentFocusView.getParent();
                }
            } else {
                parentView = null;
                childView = null;
            }

            if (childView != null && parentView != null && R.id.detail_base_info_button_ll == parentView.getId()) {
                //当前焦点在视频信息按钮行内时，直接返回默认查找结果
                return result;
            }
        }

        //判断返回的view是否在左侧不可见位置
        View childView = null;
        LinearLayout parentView = null;
        // The same two-level lookup as above, now applied to the default result, so childView is
        // always a direct child of parentView.
        if (result != null && result.getParent() instanceof View) {
            if (result.getParent() instanceof FocusScrollLinearLayout) {
                parentView = (FocusScrollLinearLayout) result.getParent();
                childView = result;

            } else if (result.getParent().getParent() instanceof FocusScrollLinearLayout) {
                parentView = (FocusScrollLinearLayout) result.getParent().getParent();
                childView = (View) result.getParent();
            }
        } else {
            parentView = null;
            childView = null;
        }
        if (childView != null && parentView != null && R.id.detail_base_info_button_ll == parentView.getId()) {
            int[] locationParentView = new int[2];
            //判断childView是否在parentView左侧不可见位置
            parentView.getLocationOnScreen(locationParentView);
            int[] locationChildView = new int[2];
            // Both locations are screen coordinates, so their x values at index 0 can be compared
            // directly.
            childView.getLocationOnScreen(locationChildView);
            // A child counts as hidden when its left edge plus 48 scaled px is still left of the
            // row's left edge.
            if (locationChildView[0] + DimensionUtil.designToScreen(48) < locationParentView[0]) {
                // indexOfChild gives -1 for a view not in the row, which the index check below
                // rejects.
                int index = parentView.indexOfChild(childView);
                // The pre-increment starts the search at the next sibling. If none is visible, the
                // hidden default result is kept.
                if (parentView.getChildCount() > 0 && index >= 0 && ++index < parentView.getChildCount()) {
                    //寻找同一行,下一个在父控件有效范围内的子控件
                    for (; index < parentView.getChildCount(); index++) {
                        View siblingView = parentView.getChildAt(index);
                        if (siblingView != null) {
                            int[] locationSiblingView = new int[2];
                            siblingView.getLocationOnScreen(locationSiblingView);
                            // Example with 48 scaled to 48 px and the row at x=100: a sibling at
                            // x=60 gives 108, which is not below 100, so it is chosen; one at x=40
                            // gives 88 and is skipped.
                            if (locationSiblingView[0] + DimensionUtil.designToScreen(48) >= locationParentView[0]) {
                                result = siblingView;
                                break;
                            }
                        }
                    }
                }

            }
        }
        // May be null when the base finder found no candidate.
        return result;
    }


}
