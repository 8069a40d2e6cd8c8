/*
 * Builds title and content rows for a blockbuster page and swaps them into a parent view as the
 * page moves up or down. The up and down handlers read the anchor view's rect in parent
 * coordinates before removing anything. They then remove the child tagged with the target index,
 * add new rows offset by a top margin computed from that rect, and tag each new row with its list
 * index. Entries whose rowViewType is -1 are titles; content height comes from frameInfo.h scaled
 * by DimensionUtil. The listener is told what was added.
 */
package com.app.home.util;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.basic.rec.holder.RecBriefHolder;
import com.app.basic.rec.holder.RecTitleHolder;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.templete.poster.cyclelist.CycleListRowView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.FrameInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.baseview.RowView;

import app.home.init.HomeLogger;
import app.util.view.ViewIdGenerator;
import poster.image.HomeImageConverter;
import app.daldadex.factory.RowViewFactory;
import ui.layout.util.DimensionUtil;

import java.util.Collection;
import java.util.List;

/**
 * Helpers that swap blockbuster rows in and out of an absolutely positioned parent. Each child is
 * tagged with its list index under home_block_buster_page_position_tag, and the tags are what the
 * find and remove helpers match on.
 */
public class HomeBlockBusterUtil {
    /**
     * Log tag for the handle methods. The handle-type constants below are not read in this class;
     * the handle methods pass their handleType to the listener unchanged.
     */
    public static final String LOG_TAG = "HomeBlockBusterUtil";
    /**
     * 替换到上一位置(向上滑动)
     */
    public static final int BLOCK_BUSTER_HANDLE_TYPE_PRE = 0;
    /**
     * 替换到下一位置(向下滑动)
     */
    public static final int BLOCK_BUSTER_HANDLE_TYPE_NEXT = 1;
    /**
     * 替换到下两个位置
     */
    public static final int BLOCK_BUSTER_HANDLE_TYPE_NEXT_TWO = 2;

    /**
     * 创建一个新bean的空白view
     */
    public static RowView<RecommendContentInfo, ElementInfo> createContentRowView(Context context, int contentHeight, int paddingLeft, int titleTopMargin,
                                                                                  RecommendContentInfo recommendContentInfo) {
        // A null context or bean yields null rather than a view.
        if (context == null || recommendContentInfo == null) {
            return null;
        }
        // The concrete row class is chosen from the bean's rowViewType; only the cycle-list type
        // receives the image converter.
        RowView<RecommendContentInfo, ElementInfo> contentRowView = createRowViewByType(context, recommendContentInfo.getRowViewType(), HomeImageConverter.getInstance());
        // A fresh generated id keeps the new row distinct from the one it replaces.
        contentRowView.setId(ViewIdGenerator.generateId());
        // With clipping off, children may draw past the row's bounds.
        contentRowView.setClipChildren(false);
        contentRowView.setClipToPadding(false);
        // The height is fixed to the scaled content height, and the top margin carries the offset
        // that the caller computed from the anchor rect.
        LinearLayout.LayoutParams layoutParamsAddBean = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, contentHeight);
        layoutParamsAddBean.topMargin = titleTopMargin;
        contentRowView.setLayoutParams(layoutParamsAddBean);
        // Content rows are indented with left padding, while titles use a left margin of the same
        // size.
        contentRowView.setPadding(paddingLeft, 0, 0, 0);
        return contentRowView;
    }

    /**
     * 创建一个新的标题view
     */
    public static RecTitleHolder createTitleHolder(Context context, int titleHeight, int paddingLeft,
                                                   int titleTopMargin) {
        // Returns null without a context; the handlers dereference the result directly.
        if (context == null) {
            return null;
        }
        RecTitleHolder recTitleHolder = new RecTitleHolder(context);
        recTitleHolder.setId(ViewIdGenerator.generateId());
        recTitleHolder.setClipChildren(false);
        recTitleHolder.setClipToPadding(false);
        LinearLayout.LayoutParams layoutParamsPlaceholderAddBean = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
        layoutParamsPlaceholderAddBean.topMargin = titleTopMargin;
        // The indent here is a margin, so the title itself is shifted rather than its contents.
        layoutParamsPlaceholderAddBean.leftMargin = paddingLeft;
        recTitleHolder.setLayoutParams(layoutParamsPlaceholderAddBean);
        return recTitleHolder;
    }

    /**
     * 处理向上操作时的标题和内容view
     *
     * @param destView        需要移除的view，以此为标记向上增加bean
     */
    public static void handleUpTitleAndContentView(List<RecommendContentInfo> contentInfoList, ViewGroup destParent, View destView, int destPosition, int paddingLeft, int handleType, RowViewFactory<RecommendContentInfo, ElementInfo> mRecycler, BlockbusterEventListener listener) {
        // With any of these missing, the method returns and leaves the parent untouched.
        if (destParent == null || destView == null || CollectionUtil.isEmpty(contentInfoList)) {
            return;
        }
        HomeLogger.log(LOG_TAG, "handleUpTitleAndContentView index = " + destPosition + ", contentInfoListSize = " + contentInfoList.size());
        // Positions above the size of the list are not checked, so a destPosition at or past the
        // end throws on get.
        if (destPosition < 0) {
            return;
        }
        // The entry at destPosition must be a content row; a title entry (-1) there stops the
        // method.
        RecommendContentInfo newContentInfo = contentInfoList.get(destPosition);
        if (newContentInfo == null || -1 == newContentInfo.rowViewType) {
            return;
        }
        // A title anchor gets the smaller 42 gap, and any other anchor gets 48.
        boolean isNeedHandleNewTitle = false;
        if (destView instanceof RecTitleHolder) {
            isNeedHandleNewTitle = true;
        }
        // A title is added above only when the entry one before destPosition has rowViewType -1;
        // at destPosition 0 there is none.
        int upTitleIndex = destPosition - 1;
        RecommendContentInfo newUpTitleInfo = null;
        if (upTitleIndex >= 0) {
            newUpTitleInfo = contentInfoList.get(upTitleIndex);
        }
        FrameInfo frameInfo = newContentInfo.frameInfo;
        // A row without a frame or with zero height is not inserted, and nothing is removed.
        if (frameInfo != null && frameInfo.h > 0) {
            final int contentHeight = DimensionUtil.designToScreen(frameInfo.h);
            // The rect must be read before any removal, since destView may itself be the child
            // about to be removed.
            Rect destRect = getViewRectInGroup(destParent, destView);
            // Forward search: the earliest child carrying this tag is removed first.
            removeViewAtPosition(destParent, destPosition, false);
            // The new row sits one gap plus its own height above destRect.top. The gap is 42 when
            // destView is a title and 48 otherwise. For example, with top 600, content 300 and gap
            // 48, the margin is 252.
            int titleTopMargin = destRect.top - (isNeedHandleNewTitle ? DimensionUtil.designToScreen(42) : DimensionUtil.designToScreen(48)) - contentHeight;
            RowView<RecommendContentInfo, ElementInfo> contentRowView = createContentRowView(destParent.getContext(), contentHeight, paddingLeft, titleTopMargin, newContentInfo);
            // This tag is what the find and remove helpers later match on.
            contentRowView.setTag(R.id.home_block_buster_page_position_tag, Integer.valueOf(destPosition));
            // The content row is added fully transparent and INVISIBLE; this method never makes it
            // visible.
            contentRowView.setAlpha(0.0f);
            contentRowView.setVisibility(View.INVISIBLE);
            destParent.addView(contentRowView);
            RecTitleHolder recTitleHolder = null;
            if (newUpTitleInfo != null && -1 == newUpTitleInfo.rowViewType) {
                // The old child tagged upTitleIndex is replaced by the new title.
                removeViewAtPosition(destParent, upTitleIndex, false);
                int titleHeight = getTitleViewHeight(newUpTitleInfo);
                // The title sits one 24 gap plus its own height above the content row.
                titleTopMargin = titleTopMargin - DimensionUtil.designToScreen(24) - titleHeight;
                // In design units, with a content margin of 252 and a title height of 60, the
                // title margin is 252 - 24 - 60 = 168.
                recTitleHolder = createTitleHolder(destParent.getContext(), titleHeight, paddingLeft, titleTopMargin);
                recTitleHolder.setTag(R.id.home_block_buster_page_position_tag, Integer.valueOf(upTitleIndex));
                // The title only starts at alpha 0; its visibility is not changed.
                recTitleHolder.setAlpha(0.0f);
                destParent.addView(recTitleHolder);
                // Data is bound after addView, so the holder is already attached when it fills.
                recTitleHolder.setData(newUpTitleInfo, mRecycler);
            }
            // titleView is null when no title entry precedes the content.
            if (listener != null) {
                listener.onTitleAndContentViewEvent(handleType, contentRowView, recTitleHolder, destPosition, contentHeight, newContentInfo);
            }
        }
    }

    /**
     * 获取标题的高度
     */
    public static int getTitleViewHeight(RecommendContentInfo recommendContentInfo) {
        // A null bean yields height 0.
        if (recommendContentInfo == null) {
            return 0;
        }
        int titleTextHeight;
        // 处理标题高度问题
        if (!CollectionUtil.isEmpty(recommendContentInfo.titleList)) {
            // Two or more title strings take the taller 60 height.
            if (CollectionUtil.getSize((Collection) recommendContentInfo.titleList) >= 2) {
                titleTextHeight = DimensionUtil.designToScreen(60);
            } else {
                // A single title equal to elementName takes 49, and a different single title takes
                // 60. An empty list also takes 49.
                if (TextUtils.equals(recommendContentInfo.titleList.get(0), recommendContentInfo.elementName)) {
                    titleTextHeight = DimensionUtil.designToScreen(49);
                } else {
                    titleTextHeight = DimensionUtil.designToScreen(60);
                }
            }
        } else {
            titleTextHeight = DimensionUtil.designToScreen(49);
        }
        return titleTextHeight;
    }

    /**
     * 处理向下滑动时的标题和内容view
     */
    public static void handleDownTitleAndContentView(List<RecommendContentInfo> contentInfoList, ViewGroup destParent, View destView, int destPosition, int paddingLeft, int handleType, RowViewFactory<RecommendContentInfo, ElementInfo> mRecycler, BlockbusterEventListener listener) {
        // Same guards as the up handler; no view is changed when they fail.
        if (destParent == null || destView == null || CollectionUtil.isEmpty(contentInfoList)) {
            return;
        }
        int contentInfoListSize = contentInfoList.size();
        HomeLogger.log(LOG_TAG, "handleDownTitleAndContentView index = " + destPosition + ", contentInfoListSize = " + contentInfoListSize);
        // Positions past the list end are ignored here.
        if (destPosition >= contentInfoListSize) {
            return;
        }
        RecommendContentInfo newTitleInfo = contentInfoList.get(destPosition);
        if (newTitleInfo == null) {
            return;
        }
        // By default the entry is its own content row, inserted at destPosition.
        RecommendContentInfo newContentInfo = newTitleInfo;
        int insertPosition = destPosition;
        boolean isHasTitle = false;
        // A title entry pulls in the entry right after it as content. If the title is the last
        // entry, the method returns before anything is removed.
        if (-1 == newTitleInfo.rowViewType) {
            isHasTitle = true;
            int nextIndex = destPosition + 1;
            if (contentInfoList.size() > nextIndex) {
                newContentInfo = contentInfoList.get(nextIndex);
                insertPosition = nextIndex;
            } else {
                return;
            }
        }
        // 内容项为空或仍为标题时不处理
        if (newContentInfo == null || -1 == newContentInfo.rowViewType) {
            // A missing entry, or a title followed by another title, is skipped.
            return;
        }
        FrameInfo frameInfo = newContentInfo.frameInfo;
        // As in the up handler, nothing changes unless a positive frame height exists.
        if (frameInfo != null && frameInfo.h > 0) {
            final int contentHeight = DimensionUtil.designToScreen(frameInfo.h);
            // The new rows are stacked below destRect.bottom.
            Rect destRect = getViewRectInGroup(destParent, destView);
            int titleHeight = 0;
            RecTitleHolder newTitleView = null;
            if (isHasTitle) {
                // Removal searches from the end (targetBack), so the newest child carrying this
                // tag is dropped first when tags repeat.
                removeViewAtPosition(destParent, destPosition, true);
                titleHeight = getTitleViewHeight(newTitleInfo);
                // The title sits 42 design units below the anchor's bottom edge.
                int titleTopMargin = destRect.bottom + DimensionUtil.designToScreen(42);
                newTitleView = createTitleHolder(destParent.getContext(), titleHeight, paddingLeft, titleTopMargin);
                // The title keeps destPosition as its tag, and the content takes insertPosition,
                // which is one higher when a title is present.
                newTitleView.setTag(R.id.home_block_buster_page_position_tag, Integer.valueOf(destPosition));
                destParent.addView(newTitleView);
                newTitleView.setData(newTitleInfo, mRecycler);
            }
            // When no child carries the tag, nothing is removed, and the new row is still added.
            removeViewAtPosition(destParent, insertPosition, true);
            int nextTitleTopMargin = 0;
            if (isHasTitle) {
                // With a title, the content sits below the title's top gap of 42, the title's
                // height, and a 24 gap (66 = 42 + 24). Without one, only the 48 row gap applies.
                nextTitleTopMargin = titleHeight + destRect.bottom + DimensionUtil.designToScreen(66);
            } else {
                // In design units with bottom 900 and a title height of 60, the title is at 942
                // and the content at 900 + 60 + 66 = 1026, which equals 942 + 60 + 24. Without a
                // title, the content is at 948.
                nextTitleTopMargin = destRect.bottom + DimensionUtil.designToScreen(48);
            }
            RowView<RecommendContentInfo, ElementInfo> newContentRowView = createContentRowView(destParent.getContext(), contentHeight, paddingLeft, nextTitleTopMargin, newContentInfo);
            newContentRowView.setTag(R.id.home_block_buster_page_position_tag, Integer.valueOf(insertPosition));
            // Unlike the up handler, the new rows are added at full alpha and default visibility.
            destParent.addView(newContentRowView);
            // contentIndex reports insertPosition, not destPosition.
            if (listener != null) {
                listener.onTitleAndContentViewEvent(handleType, newContentRowView, newTitleView, insertPosition, contentHeight, newContentInfo);
            }
        }
    }

    /**
     * 获取view在父布局中的Rect
     */
    public static Rect getViewRectInGroup(ViewGroup destParent, View destView) {
        Rect destRect = new Rect();
        // On failure, for example when destView is not a descendant, the rect keeps whatever was
        // filled before the exception and the caller goes on with it.
        try {
            // The drawing rect is in destView's own coordinates, scroll included.
            destView.getDrawingRect(destRect);
            // This converts the rect into destParent's coordinate space, which the handlers'
            // margin math assumes.
            destParent.offsetDescendantRectToMyCoords(destView, destRect);
        } catch (Exception e) {
            HomeLogger.log("HomeBlockBusterUtil", "offsetContentLayoutChildRectToMyCoords exception = " + e);
        }
        return destRect;
    }

    /**
     * 找到指定位置的前一个view，前一个为标题时取前两个位置的view
     */
    public static View findPrecedingItemView(ViewGroup destParent, int index) {
        // An empty or null parent yields null.
        if (destParent != null && destParent.getChildCount() > 0) {
            // searchIndex is the row directly above, and nextIndex is the one above that, used
            // when the direct neighbour is a title.
            int searchIndex = index - 1;
            int nextIndex = index - 2;
            View moveView = null;
            View precedingView = null;
            // Children are scanned in child order. A later child with a repeated tag overwrites an
            // earlier match until both have been found.
            for (int i = 0; i < destParent.getChildCount(); i++) {
                View view = destParent.getChildAt(i);
                Object upObject = view.getTag(R.id.home_block_buster_page_position_tag);
                if (upObject instanceof Integer) {
                    int contentIndex = ((Integer) upObject).intValue();
                    if (searchIndex == contentIndex) {
                        moveView = view;
                    }
                    //前两行的布局
                    if (nextIndex == contentIndex) {
                        precedingView = view;
                    }
                    //两者都找到后再返回
                    if (moveView != null && precedingView != null) {
                        // Example: with index 5, if the child tagged 4 is a title, the child
                        // tagged 3 is returned; otherwise the child tagged 4 is returned.
                        if (moveView instanceof RecTitleHolder) {
                            return precedingView;
                        }
                        return moveView;
                    }
                }
            }
            // If the pass ends without both matches, the direct neighbour is still returned when
            // it is not a title. A lone title, or no match, gives null.
            if (moveView != null && !(moveView instanceof RecTitleHolder)) {
                return moveView;
            }
        }
        return null;
    }

    /**
     * 移除指定位置的view
     *
     * @param targetBack 是否反查
     */
    public static void removeViewAtPosition(ViewGroup destParent, int tagIndex, boolean targetBack) {
        if (destParent == null) {
            return;
        }
        // Only the first matching child in the chosen direction is removed; any other children
        // with the same tag stay.
        int childCount = destParent.getChildCount();
        if (childCount <= 0) {
            return;
        }
        if (targetBack) {
            // Backward search from the last child finds the most recently added child with this
            // tag.
            for (int i = childCount - 1; i >= 0; i--) {
                View view = destParent.getChildAt(i);
                if (view == null) {
                    continue;
                }
                Object upObject = view.getTag(R.id.home_block_buster_page_position_tag);
                if (upObject instanceof Integer) {
                    int contentIndex = ((Integer) upObject).intValue();
                    if (tagIndex == contentIndex) {
                        destParent.removeView(view);
                        return;
                    }
                }
            }
        } else {
            // Forward search finds the earliest added child with this tag.
            for (int i = 0; i < childCount; i++) {
                View view = destParent.getChildAt(i);
                if (view == null) {
                    continue;
                }
                Object upObject = view.getTag(R.id.home_block_buster_page_position_tag);
                if (upObject instanceof Integer) {
                    int contentIndex = ((Integer) upObject).intValue();
                    if (tagIndex == contentIndex) {
                        destParent.removeView(view);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 创建内容实体类
     */
    public static RowView<RecommendContentInfo, ElementInfo> createRowViewByType(Context context, int type, IConverter converter) {
        // View types are -1 for title, -100 for cycle list, -2 for brief, and anything else for a
        // plain row. Cycle-list and plain rows stop rightward focus search from escaping to the
        // parent.
        if (-1 == type) {
            // A title holder is returned as the row type for type -1.
            return new RecTitleHolder(context);
        } else if (-100 == type) {
            CycleListRowView cycleListRowView = new CycleListRowView(context);
            // 设置焦点嵌套失效
            cycleListRowView.setDisableRightParentFocusSearch(true);
            // The plain row and the brief holder are returned without the converter.
            cycleListRowView.setConverter(converter);
            return cycleListRowView;
        } else if (-2 == type) {
            return new RecBriefHolder(context);
        } else {
            RowView<RecommendContentInfo, ElementInfo> rowView = new RowView(context);
            // 设置焦点嵌套失效
            rowView.setDisableRightParentFocusSearch(true);
            return rowView;
        }
    }

    /**
     * Called after a handler has added its new rows, with the scaled content height and the bean
     * used to build the content row.
     */
    public interface BlockbusterEventListener {
        /**
         * @param handleType   当前的操作类型
         * @param contentView  新内容的view
         * @param titleView    新标题的view
         * @param contentIndex 需要替换的index
         * @param contentInfo  内容的bean
         */
        void onTitleAndContentViewEvent(int handleType, RowView<RecommendContentInfo, ElementInfo> contentView, RecTitleHolder titleView, int contentIndex, int contentHeight, RecommendContentInfo contentInfo);
    }
}
