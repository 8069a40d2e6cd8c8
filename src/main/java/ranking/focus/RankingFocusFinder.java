/*
 * Adjusts the focus target that the base FocusFinder proposes when focus moves into a container
 * tagged with R.id.find_focus_view. When focus enters that container from outside, the container's
 * Integer tag picks a strategy. Mode 1 uses the selected child, 2 uses the first focusable, 3 uses
 * the one nearest the container's top-left corner, 5 does the same but prefers a selected child,
 * and 4 uses the one nearest the current focus. In every other case the proposed newFocus is
 * returned unchanged.
 */
package ranking.focus;

import android.view.View;
import android.view.ViewGroup;

import com.app.basic.rec.widget.IFocusSelected;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.quadarix.app.library.R;

import java.util.ArrayList;

public class RankingFocusFinder extends FocusFinder {

    @Override
    public View findNextFocus(ViewGroup parent, View focused, View newFocus, int direction) {

        if (newFocus != null && newFocus.isSelected()) {
            // 候选焦点已处于选中状态时直接使用
            return newFocus;
        }

        // The container whose R.id.find_focus_view tag drives the strategy; when it is null,
        // newFocus is returned as proposed.
        ViewGroup focusFinder = findTaggedParent(parent, newFocus, R.id.find_focus_view);
        if (focusFinder != null) {
            ArrayList<View> focusableList = new ArrayList<>();
            focusFinder.addFocusables(focusableList, direction);
            filterFocusables((View) focusFinder, focused, direction, focusableList);

            Object positionTag = focusFinder.getTag(R.id.find_focus_view);
            // Strategies run only when focus comes from outside the container and the candidate
            // lies inside it; movement within the container, a missing tag or a non-Integer tag
            // all keep newFocus.
            if (focusableList.contains(focused) || !focusableList.contains(newFocus) || positionTag == null || !(positionTag instanceof Integer)) {
                return newFocus;
            }

            int pos = (Integer) positionTag;

            // Mode 1 returns the container's own selected view if it implements IFocusSelected,
            // otherwise the first selected focusable; if none is selected it falls through to
            // newFocus.
            if (pos == 1) {
                if (focusFinder instanceof IFocusSelected) {
                    return ((IFocusSelected) focusFinder).getSelectedView();
                } else {
                    for (View view : focusableList) {
                        if (view.isSelected()) {
                            return view;
                        }
                    }
                }

            } else if (pos == 2) {
                if (focusableList.size() > 0) {
                    // Mode 2 takes the first view in the order addFocusables produced.
                    newFocus = focusableList.get(0);
                }
            } else if (pos == 3 || pos == 5) {

                if (pos == 5) {
                    // 优先返回已选中的view
                    for (View view : focusableList) {
                        if (view.isSelected()) {
                            return view;
                        }
                    }
                }

                int[] containerLocation = new int[2];
                int[] focusableLocation = new int[2];
                focusFinder.getLocationOnScreen(containerLocation);
                // -1 marks "no candidate yet", so the first valid view always becomes the current
                // best.
                double minDistance = -1;
                View target = null;

                // 取位于容器右下方且距容器左上角最近的view
                for (View focusable : focusableList) {
                    // 跳过位置无效的view
                    focusable.getLocationOnScreen(focusableLocation);
                    if (!isValidLocation(focusableLocation, focusable.getWidth(), focusable.getHeight())) {
                        continue;
                    }

                    int x = focusableLocation[0] - containerLocation[0];
                    int y = focusableLocation[1] - containerLocation[1];
                    // Only views at or right of and below the container's top-left corner count;
                    // e.g. container at (100,50) and view at (130,90) give x=30, y=40, distance
                    // 50, while a view at (90,60) is skipped.
                    if (x >= 0 && y >= 0) {
                        double distance = Math.sqrt(x * x + y * y);
                        if (minDistance == -1 || distance < minDistance) {
                            minDistance = distance;
                            target = focusable;
                        }
                    }

                }

                if (target != null) {
                    newFocus = target;
                }

            } else if (pos == 4) {
                // Mode 4 needs a current focus; without one, newFocus is kept.
                if (focused != null) {
                    int[] coordinate1 = new int[2];
                    focused.getLocationOnScreen(coordinate1);
                    double minDistance = -1;
                    View target = null;

                    // 取距当前焦点最近的view
                    for (View focusable : focusableList) {
                        int[] coordinate2 = new int[2];
                        focusable.getLocationOnScreen(coordinate2);

                        // 跳过位置无效的view
                        if (!isValidLocation(coordinate2, focusable.getWidth(), focusable.getHeight())) {
                            continue;
                        }

                        // Straight-line distance between the top-left corners of the focused view
                        // and the candidate; e.g. (0,0) to (30,40) gives 50, and the smallest such
                        // distance wins.
                        double distance = Math.sqrt((coordinate2[0] - coordinate1[0]) * (coordinate2[0] - coordinate1[0]) + (coordinate2[1] - coordinate1[1]) * (coordinate2[1] - coordinate1[1]));
                        if (minDistance == -1 || distance < minDistance) {
                            minDistance = distance;
                            target = focusable;
                        }
                    }
                    if (target != null) {
                        newFocus = target;
                    }
                }
            }
        }
        return newFocus;
    }
}
