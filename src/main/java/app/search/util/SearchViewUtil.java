/*
 * Static helpers for the search screens. They log under a shared "SearchLogInfo-" tag prefix,
 * format scores, detect the first item in a row, set left margins and save and restore the scroll
 * and focus position of a row-based recycler. buildResumeData and restoreFocus work as a pair. The
 * first records a row's layout position, its top offset and the focused child index. The second
 * scrolls back to that row and, after the next posted frame, refocuses the matching item.
 */
package app.search.util;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.basic.rec.holder.RecTitleHolder;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.rowview.resume.ResumeData;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.service.ServiceManager;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.base.IRowView;
import com.quadarix.daldadex.baseview.FocusRowRecycleView;
import com.quadarix.daldadex.baseview.RowView;

import ui.layout.util.DimensionUtil;
import app.ui.poster.adapter.LayoutTypes;

/**
 * 视图工具类
 */
public class SearchViewUtil {
    /**
     * Both log helpers prefix the tag with "SearchLogInfo-" so search messages share one tag
     * family; this one uses develop, the next one publish.
     */
    public static void logDevelop(String tag, String message) {
        ServiceManager.getLogService().develop("SearchLogInfo-" + tag, message);
    }

    public static void logPublish(String tag, String message) {
        ServiceManager.getLogService().publish("SearchLogInfo-" + tag, message);
    }

    /**
     * Truncates the score to one decimal: "7.86" gives scoreInt 7 and scoreFloat (int)(78.6 % 10)
     * = 8, so the result is "7.8". Values of 10 or more give "10", while zero, negative, empty or
     * unparsable input gives "".
     */
    public static String formatScore(String score) {
        try {
            if (!TextUtils.isEmpty(score)) {
                float value = Float.valueOf(score);
                if (value > 0 && value < 10) {
                    int scoreInt = (int) (value % 10);
                    int scoreFloat = (int) (value * 10 % 10);
                    return String.format("%s.%s", scoreInt, scoreFloat);
                } else if (value >= 10) {
                    return "10";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 判断视图是否为所在行的第一个子项
     */
    public static boolean isFirstInRow(View view) {
        IRowView rowView = null;
        int index = -1;
        // A view that is itself a row returns false. Otherwise the loop climbs the parents until
        // one of them is a row, and the index of the last ancestor below that row decides. Only
        // index 0 returns true; reaching the root without finding a row leaves index at -1, which
        // returns false.
        if (view instanceof IRowView) {
        } else {
            while (rowView == null && view != null) {
                if (view.getParent() instanceof IRowView) {
                    rowView = (IRowView) view.getParent();
                    index = ((ViewGroup) rowView).indexOfChild(view);
                } else if (view.getParent() instanceof View) {
                    view = (View) view.getParent();
                } else {
                    view = null;
                }
            }
            if (index == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only positions 16 to 19 change the margin. Position 16 uses designToScreen(507), or
     * designToScreen(998) when spanCount is 8. Position 18 uses designToScreen(520), and 17 and 19
     * reset it to 0. Other positions re-apply the params unchanged. The cast requires
     * FrameLayout.LayoutParams.
     */
    public static void applyLeftMargin(View view, int position, int spanCount) {
        if (view == null)
            return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (16 == position) {
            params.leftMargin = DimensionUtil.designToScreen(507);
            if (8 == spanCount)
                params.leftMargin = DimensionUtil.designToScreen(998);
        } else if (17 == position) {
            params.leftMargin = 0;
        } else if (18 == position) {
            params.leftMargin = DimensionUtil.designToScreen(520);
        } else if (19 == position) {
            params.leftMargin = 0;
        }

        view.setLayoutParams(params);
    }

    /**
     * Applies the same margin rules as applyLeftMargin, then passes errorInfo to the error view
     * with 1 as the first argument when show is true and the view is non-null.
     */
    public static void applyLeftMarginAndShowError(View view, CommonErrorView errorView, int position, int spanCount, boolean show, String errorInfo) {
        if (view == null)
            return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (16 == position) {
            params.leftMargin = DimensionUtil.designToScreen(507);
            if (8 == spanCount)
                params.leftMargin = DimensionUtil.designToScreen(998);
        } else if (17 == position) {
            params.leftMargin = 0;
        } else if (18 == position) {
            params.leftMargin = DimensionUtil.designToScreen(520);
        } else if (19 == position) {
            params.leftMargin = 0;
        }

        view.setLayoutParams(params);

        if (null != errorView && show) {
            errorView.setData(1, errorInfo, null);
        }
    }

    /**
     * Returns the row at resumePosition, stepping forward by recursion past RecTitleHolder views:
     * if position 3 is a title and 4 a row, the view at 4 is returned. An out-of-range position,
     * or one whose view is not laid out, gives null.
     */
    public static RowView findRowView(FocusRecyclerView recyclerView, int resumePosition) {
        if (recyclerView == null)
            return null;
        RowView curRowView = null;
        if (resumePosition < recyclerView.getLayoutManager().getItemCount()) {
            View view = recyclerView.getLayoutManager().findViewByPosition(resumePosition);
            if (view instanceof RecTitleHolder) {
                resumePosition++;
                return findRowView(recyclerView, resumePosition);
            } else {
                curRowView = (RowView) view;
            }
        }
        return curRowView;
    }

    /**
     * Two modes: with showFirstItem it records the row that holds the last selected view and that
     * view's index in the row; otherwise it records only the first visible row. Either mode
     * returns null when no row is found.
     */
    public static ResumeData buildResumeData(FocusRowRecycleView recyclerView, boolean showFirstItem) {
        if (recyclerView == null)
            return null;

        if (showFirstItem) {
            View child = recyclerView.getLastSelectedView();
            if (null == child)
                return null;
            ResumeData resumeData = new ResumeData();
            int indexOfFocusedChild = 0;
            IRowView focusedRowView = null;
            // When the selected view is itself a row, the child index stays 0.
            if (child instanceof IRowView) {
                focusedRowView = (IRowView) child;
            } else {
                while (focusedRowView == null && child != null) {
                    if (child.getParent() instanceof IRowView) {
                        focusedRowView = (IRowView) child.getParent();
                        indexOfFocusedChild = ((ViewGroup) focusedRowView).indexOfChild(child);
                    } else if (child.getParent() instanceof View) {
                        child = (View) child.getParent();
                    } else {
                        child = null;
                    }
                }
            }
            if (null == focusedRowView)
                return null;
            FocusRecyclerView.RecyclerLayoutParams params = (FocusRecyclerView.RecyclerLayoutParams) ((View) focusedRowView).getLayoutParams();
            int pos = params.getViewLayoutPosition();
            resumeData.focusRowPosition = pos;
            Rect outRect = new Rect();
            //获取要记录的位置项
            try {
                ((View) focusedRowView).getDrawingRect(outRect);
                // offsetDescendantRectToMyCoords throws when the row is not a descendant of the
                // recycler, and that case returns null.
                recyclerView.offsetDescendantRectToMyCoords(((View) focusedRowView), outRect);
            } catch (Exception e) {
                return null;
            }
            // The offset is in recycler coordinates, so a row scrolled partly off the top records
            // a negative value such as -40.
            resumeData.focusRowOffset = outRect.top;
            resumeData.focusChildIndex = indexOfFocusedChild;
            // -1 for the inner index records that no position inside the child is kept.
            resumeData.focusChildInnerIndex = -1;
            return resumeData;
        } else {
            // Only a RowView counts; any other first visible view yields null, and focusChildIndex
            // keeps ResumeData's default.
            View firstVisibleView = recyclerView.getLayoutManager().findFirstVisibleView();
            if (firstVisibleView instanceof RowView) {
                ResumeData resumeData = new ResumeData();
                FocusRecyclerView.RecyclerLayoutParams params = (FocusRecyclerView.RecyclerLayoutParams) firstVisibleView.getLayoutParams();
                resumeData.focusRowPosition = params.getViewLayoutPosition();

                Rect outRect = new Rect();
                //获取要记录的位置项
                try {
                    firstVisibleView.getDrawingRect(outRect);
                    recyclerView.offsetDescendantRectToMyCoords(firstVisibleView, outRect);
                } catch (Exception e) {
                    return null;
                }
                resumeData.focusRowOffset = outRect.top;
                return resumeData;
            }
        }

        return null;
    }

    public static void restoreFocus(final FocusManagerLayout focusManagerLayout, final FocusRecyclerView recyclerView, final ResumeData resumeData, final boolean resumeFocus) {
        if (focusManagerLayout == null || recyclerView == null || resumeData == null)
            return;

        // The scroll is applied at once, while focusing is posted so that it runs after the
        // recycler has laid out the restored position.
        recyclerView.getLayoutManager().scrollToPositionWithOffset(resumeData.focusRowPosition, resumeData.focusRowOffset);
        if (!resumeFocus)
            return;

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(View.VISIBLE);
                View firstVisibleView = recyclerView.getChildAt(0);
                if (null == firstVisibleView)
                    return;
                FocusRecyclerView.RecyclerLayoutParams params = (FocusRecyclerView.RecyclerLayoutParams) firstVisibleView.getLayoutParams();
                // Child indexes are relative to the first attached child: a saved row 12 with the
                // first child at adapter position 10 starts the scan at child 2.
                int firstVisibleItemPosition = params.getViewAdapterPosition();
                //计算聚焦所在position
                int focusPos = resumeData.focusRowPosition - firstVisibleItemPosition;
                View focusedView;
                // The scan moves forward to the first RowView and stops after the last attached
                // child; when none is found, focus is left unchanged.
                do {
                    focusedView = recyclerView.getChildAt(focusPos);
                    focusPos++;
                    if (focusPos >= recyclerView.getChildCount())
                        break;
                } while (!(focusedView instanceof RowView));

                if (focusedView instanceof RowView) {
                    RowView curFocusView = (RowView) focusedView;
                    // The saved child index is used only when it exists in this row; otherwise the
                    // first child gets focus.
                    View childView = curFocusView.getChildAt(
                            resumeData.focusChildIndex < curFocusView.getChildCount()
                                    ? resumeData.focusChildIndex : 0);
                    if (childView instanceof IRowItemView) {
                        View child = ((IRowItemView) childView).getFocusView();
                        focusManagerLayout.setFocusedViewWithoutAnimation(
                                child, View.FOCUS_DOWN);
                    } else {
                        // Children that are not IRowItemView are resolved through
                        // LayoutTypes.findRowItemView; if that finds nothing, focus is left
                        // unchanged.
                        IRowItemView itemView = LayoutTypes.findRowItemView(childView);
                        if (itemView != null) {
                            focusManagerLayout.setFocusedViewWithoutAnimation(
                                    itemView.getFocusView(), View.FOCUS_DOWN);
                        }
                    }
                }
            }
        });
    }
}
