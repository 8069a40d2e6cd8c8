/*
 * Runs the user-center tag page. It reads the stored tag records of one tab, sorts them and packs
 * their names into rows by measured text width. The resulting row map goes to a RecyclerView
 * adapter, and adapter positions are used as row indices. handleMessage drives the lifecycle:
 * action 257 first builds the list, and later actions reload it, detach or re-add it, delete one
 * tag, clear a tab, and record or restore focus. A click stores the item's row, column, index and
 * top, which onSaveBundle writes out. onRevertBundle reads them back so that restoreFocus, called
 * at the end of initViews, can scroll to that row and refocus that column.
 */
package com.app.ucenter.home.category;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.app.ucenter.R;
import com.app.ucenter.UCenterStatsReporter;
import com.app.ucenter.UCenterTagDb;
import com.app.ucenter.home.adapter.UCenterTagAdapter;
import com.app.ucenter.home.manager.UserCenterRightViewManager;
import com.app.ucenter.home.model.UCenterTabInfo;
import com.app.ucenter.home.view.tagSubscribe.TagItemLayout;
import com.app.ucenter.home.view.tagSubscribe.TagItemView;
import com.app.ucenter.home.view.tagSubscribe.TagSingleLineView;
import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.hm.playsdk.viewModule.exit.shortexit.SpaceItemDecoration;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.trans.page.bus.BaseViewManager;
import com.lib.util.TextUtil;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的标签
 */
public class UCenterTagViewManager extends BaseViewManager {
    /**
     * Sentinel used only by maxPageCount, marking that no row limit has been set yet.
     */
    private static final int NO_POSITION = -9999;

    //保存与恢复焦点相关的key
    static final String SCROLL_Y_KEY = "SCROLL_Y", FOCUS_POSITION_KEY = "FOCUS_POSITION", LINE_COUNT_KEY = "KEY_LINE_COUNT", LINE_INDEX_KEY = "KEY_LINE_INDEX";

    protected FocusFrameLayout containerLayout;
    private FocusRecyclerView recyclerView;
    private UCenterTagAdapter adapter;
    private UCenterTabInfo tabInfo;
    private List<DBDefine.TagRecord> tagList;
    /**
     * After a reload, entry i here is the name of entry i of the sorted tagList. That i becomes
     * TagItemLayout.index, which action 516 passes to deleteTag.
     */
    private ArrayList<String> tagNames = new ArrayList<>();
    /**
     * Left edge for the next item that createItemLayout reads. layoutTags must set it before each
     * createItemLayout call.
     */
    private int rowOffset = 0;
    private int maxRowWidth = DimensionUtil.designToScreen(1540);  //定义最大的行宽
    private int maxTagWidth = DimensionUtil.designToScreen(492);   //定义item最大宽度

    private int minTagWidth = DimensionUtil.designToScreen(230);   //定义item最小宽度
    private int itemHeight = DimensionUtil.designToScreen(108);     //定义item的高度

    private int rowGap = DimensionUtil.designToScreen(32);          //定义横向间隙
    private int columnGap = DimensionUtil.designToScreen(36);       //定义纵向间隙
    /**
     * textSize is handed to TextUtil.getTextWidth. Unlike the widths and gaps above, textSize,
     * tagPadding and the text paddings are used as raw numbers, not passed through designToScreen.
     */
    private int textSize = 30;
    private int tagPadding = 12;

    private int textPaddingLeft = 30;         //定义item文本内容的左边距
    private int textPaddingRight = 30;        //定义item文本内容的右边距
    private int maxPageCount = NO_POSITION;    //定义最大的行数，NO_POSITION表示尚未设定
    /**
     * Maps row index to a map of column index to layout. reloadTags and layoutTags clear it and
     * refill it in place. Each reload path then calls setItemLayouts or notifyDataSetChanged.
     */
    private Map<Integer, Map<Integer, TagItemLayout>> itemLayoutMap = new HashMap<>();
    /**
     * Set only by action 518. Actions 516, 519 and 1041 read it.
     */
    private View focusedView;
    private UserCenterRightViewManager rightViewManager;

    //item的监听事件
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is recorded before reporting and routing, so a later onSaveBundle has
            // the clicked item's row, column and top.
            TagItemView itemView = (TagItemView) v;
            TagItemLayout itemLayout = itemView.getItemLayout();
            scrollY = itemView.getTop();
            focusPosition = itemLayout.index;
            lineCount = itemLayout.row;
            lineIndex = itemLayout.column;
            UCenterStatsReporter.report(tabInfo.name, focusPosition, 100007, "", itemLayout.tagName);
            routeToTag(itemLayout);
        }
    };

    /**
     * onRevertBundle sets this to true, and onSaveBundle sets it to false. restoreFocus consumes
     * it, so a restore happens at most once per revert.
     */
    boolean needRestoreFocus = false;
    /**
     * lineCount of -1 means there is no row to restore.
     */
    int scrollY = 0, focusPosition = -1, lineCount = -1, lineIndex = -1;
    /**
     * Orders records by sortKey descending by flipping the sign of compareTo. For example, keys
     * "b" and "a" come out as "b", then "a". Equal keys compare as 0, and Collections.sort keeps
     * them in their queried order.
     */
    private Comparator<DBDefine.TagRecord> tagComparator = new Comparator<DBDefine.TagRecord>() {
        @Override
        public int compare(DBDefine.TagRecord o1, DBDefine.TagRecord o2) {
            return compareTags(o1, o2);
        }

        public int compareTags(DBDefine.TagRecord tag1, DBDefine.TagRecord tag2) {
            int compareBack = tag1.sortKey.compareTo(tag2.sortKey);
            if (compareBack > 0) {
                return -1;
            } else if (compareBack < 0) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    @Override
    public void bindView(View view) {
        super.bindView(view);
        containerLayout = (FocusFrameLayout) view;
    }

    @Override
    public <T> void setData(T data) {
        if (data instanceof UserCenterRightViewManager) {
            rightViewManager = (UserCenterRightViewManager) data;
        }
    }

    /**
     * Order matters here. reloadTags fills itemLayoutMap before setupRecyclerView hands it to the
     * adapter. restoreFocus runs last because it scrolls and searches the RecyclerView after it
     * has been added. The width 1564 is a raw value, while the top margin goes through
     * designToScreen.
     */
    private void initViews() {
        recyclerView = new FocusRecyclerView(containerLayout.getContext());
        reloadTags();
        setupRecyclerView(itemClickListener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1564, FrameLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = DimensionUtil.designToScreen(150);
        containerLayout.addView(recyclerView, params);
        restoreFocus();
    }

    private void reloadTags() {
        // The list and the layout map are cleared before they are refilled; a null query result
        // leaves both tagNames and itemLayoutMap empty.
        if (tagNames != null) {
            tagNames.clear();
        }
        itemLayoutMap.clear();
        // Depends on tabInfo, which action 257 sets before the first call.
        tagList = UCenterTagDb.queryTags(tabInfo.id);
        if (tagList != null) {
            // Sorts the queried list in place. Names are copied out only after sorting, so index
            // order matches the comparator's order.
            Collections.sort(tagList, tagComparator);
            for (int i = 0; i < tagList.size(); i++) {
                tagNames.add(tagList.get(i).tagName);
            }
            layoutTags(tagNames, textSize);
        }
    }

    /**
     * 设置recyclerView的基础设置
     */
    private void setupRecyclerView(View.OnClickListener onClickListener) {
        // A vertical linear list: each adapter item is one row of tags.
        recyclerView.setLayoutManager(new LinearLayoutManager(containerLayout.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, DimensionUtil.designToScreen(36)));
        recyclerView.setTag(R.id.find_focus_view, 3);
        recyclerView.setClipChildren(false);
        recyclerView.setPreviewTopLength(200);
        recyclerView.setPreviewBottomLength(200);

        adapter = new UCenterTagAdapter(onClickListener);
        adapter.setItemLayouts(itemLayoutMap);
        recyclerView.setAdapter(adapter);
    }


    /**
     * 标签排版，按宽度依次排列，超过最大行宽则换行
     */
    private void layoutTags(ArrayList<String> tagNames, int textSize) {
        // Worked example at a scale where designToScreen returns its argument. A measured width of
        // 100 plus 60 of text padding is 160, which is raised to 230, so itemWidth is 242.
        // Successive items sit at left edges 0, 274, 548, 822 and 1096, each 242 wide plus a 32
        // gap. A sixth item would need 1370 + 242 = 1612, which is not below 1540, so it starts
        // row 1 at left 0. With an empty name list, the map stays empty.
        itemLayoutMap.clear();
        rowOffset = 0;
        Map<Integer, TagItemLayout> rowLayout = new HashMap<Integer, TagItemLayout>();
        int columnPosition = 0;
        int rowPosition = 0;
        int adjustTotalWidth = 0;
        for (int i = 0; i < tagNames.size(); i++) {
            String tagStr = tagNames.get(i);
            // 需要一个宽度
            int tagWidth = TextUtil.getTextWidth(tagStr, textSize) + textPaddingLeft + textPaddingRight;
            // Clamping to maxTagWidth keeps every item narrower than maxRowWidth, so a lone item
            // always fits on a new row.
            if (tagWidth > maxTagWidth) {  //超过最大宽度，以最大的宽度为基准
                tagWidth = maxTagWidth;
            } else if (tagWidth < minTagWidth) { //比最小宽度还短，以最小宽度为基准
                tagWidth = minTagWidth;
            }
            int itemWidth = tagPadding + tagWidth;
            int rowEnd;
            // 加上后，如果超过最大宽度，换一行
            if (adjustTotalWidth + itemWidth < maxRowWidth) {
                TagItemLayout tagLayout = createItemLayout(i, tagStr, false, columnPosition, rowPosition, itemWidth);
                rowLayout.put(columnPosition, tagLayout);
                columnPosition += 1;
                rowEnd = adjustTotalWidth + itemWidth;
            } else {
                // A row is stored only when the next item wraps, or by the final-element check
                // below.
                itemLayoutMap.put(rowPosition, rowLayout);
                rowLayout = new HashMap<Integer, TagItemLayout>();
                rowPosition += 1;
                columnPosition = 0;
                rowEnd = itemWidth;
                // The limit is set on the first wrap and checked only at wraps. Rows 0 to 99 are
                // stored, and on reaching row 100 the method returns, dropping that tag and every
                // later one.
                if (maxPageCount == NO_POSITION) {
                    maxPageCount = 100; //最多100行
                }
                if (rowPosition >= maxPageCount) {
                    return;
                } else {
                    rowOffset = 0;
                    TagItemLayout tagLayout = createItemLayout(i, tagStr, false, columnPosition, rowPosition, itemWidth);
                    rowLayout.put(columnPosition, tagLayout);
                    columnPosition += 1;
                }
            }

            //如果是最后一个元素，需要把他装到itemLayoutMap中去。
            if (i == tagNames.size() - 1) {
                itemLayoutMap.put(rowPosition, rowLayout);
            }
            // rowOffset and adjustTotalWidth both become the end of the item just placed plus one
            // rowGap, which is the next left edge.
            rowOffset = rowEnd + rowGap;
            adjustTotalWidth = rowOffset;
        }
    }

    /**
     * top is the row times (itemHeight + columnGap). Row 2 at scale 1 gives 2 × (108 + 36) = 288.
     * Both callers pass selected as false.
     */
    private TagItemLayout createItemLayout(int index, String name, boolean selected, int column, int row, int width) {
        TagItemLayout itemLayout = new TagItemLayout();
        itemLayout.index = index;
        itemLayout.height = itemHeight;
        itemLayout.column = column;
        itemLayout.row = row;
        itemLayout.width = width;
        itemLayout.left = rowOffset;
        itemLayout.top = (itemHeight + columnGap) * row;
        itemLayout.tagName = name;
        itemLayout.selected = selected;
        return itemLayout;
    }

    @Override
    public <T> void handleMessage(int action, T data) {
        super.handleMessage(action, data);
        switch (action) {
            case 257: //初始化或切换标签模块
                if (adapter == null) {
                    tabInfo = (UCenterTabInfo) data;
                    containerLayout.removeAllViews();
                    initViews();
                } else {
                    UCenterTabInfo newTabInfo = (UCenterTabInfo) data;
                    if (newTabInfo.id != tabInfo.id) {
                        tabInfo = newTabInfo;
                        reloadTags();
                        adapter.setItemLayouts(itemLayoutMap);
                        recyclerView.scrollToPosition(0);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            // Only the views are removed. The fields, including recyclerView, stay, so action 515
            // can reload and add back the same list.
            case 514: //移除所有视图
                if (containerLayout != null) {
                    containerLayout.removeAllViews();
                }
                break;
            // Does nothing until action 257 has created recyclerView.
            case 515: //重新加载数据并添加列表
                if (recyclerView != null) {
                    reloadTags();
                    adapter.setItemLayouts(itemLayoutMap);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1564, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.topMargin = DimensionUtil.designToScreen(150);
                    containerLayout.addView(recyclerView, params);

                }
                break;
            case 516: //删除某个标签
                // The cast relies on action 518 having recorded a TagItemView as the focused view.
                TagItemView tagItemView = (TagItemView) focusedView;
                TagItemLayout itemLayout = tagItemView.getItemLayout();

                // Row and column are taken before reloadTags, which replaces every layout in the
                // map.
                final int rowIndex = itemLayout.row;
                final int colIndex = itemLayout.column;

                UCenterTagDb.deleteTag(tabInfo.id, itemLayout.index);
                reloadTags();
                adapter.notifyDataSetChanged();
                //如果当前的adapter中的数据为空，则让左侧菜单重新获取焦点
                if (adapter.getItemCount() == 0) {
                    rightViewManager.makeLeftManagerFocused();
                } else {
                    // Posting runs the lookups after this message has been handled, once the list
                    // has had a chance to rebind its rows.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            int newColIndex = colIndex;
                            TagItemView tagItemView = null;
                            // Example: after deleting row 1, column 2, focus goes to whatever now
                            // sits at row 1, column 2. If row 1 has no column 2, focus goes to
                            // column 1. If row 1 no longer exists, focus goes to the last item of
                            // row 0.
                            TagSingleLineView singleLineView = (TagSingleLineView) recyclerView.findViewByPosition(rowIndex);
                            if (singleLineView != null) {
                                tagItemView = singleLineView.getTagItemView(newColIndex);
                                if (tagItemView != null) {
                                    peekFocusManagerLayout().setFocusedView(tagItemView, View.FOCUS_DOWN);
                                } else {
                                    newColIndex--;
                                    if (newColIndex >= 0) {
                                        tagItemView = singleLineView.getTagItemView(newColIndex);
                                        peekFocusManagerLayout().setFocusedView(tagItemView, View.FOCUS_DOWN);
                                    }
                                }
                            } else { //如果要删除的最后一个recyclerView的元素，则向上移动一个recyclerView元素
                                singleLineView = (TagSingleLineView) recyclerView.findViewByPosition(rowIndex - 1);
                                if (singleLineView != null) {
                                    tagItemView = singleLineView.getTagItemView(singleLineView.getItemLayouts().size() - 1);
                                    peekFocusManagerLayout().setFocusedView(tagItemView, View.FOCUS_DOWN);
                                }
                            }
                        }
                    });
                }
                break;
            case 517: //清除当前模块的所有标签
                UCenterTagDb.clearTags(tabInfo.id);
                reloadTags();
                adapter.notifyDataSetChanged();
                rightViewManager.makeLeftManagerFocused();
                break;
            case 518: //记录当前焦点
                focusedView = peekFocusManagerLayout().getFocusedView();
                break;
            case 519: //焦点回到记录的视图
                // Actions 519 and 1041 are identical. Both restore focus to the view recorded by
                // action 518, deferred with post.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        peekFocusManagerLayout().setFocusedView(focusedView, View.FOCUS_DOWN);
                    }
                });
                break;
            case 1041: //焦点回到记录的视图
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        peekFocusManagerLayout().setFocusedView(focusedView, View.FOCUS_DOWN);
                    }
                });
                break;
        }
    }


    //点击标签后跳转
    private void routeToTag(TagItemLayout itemLayout) {
        // The keyword is the clicked tag's name, and the source is the fixed string "tag".
        BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
        builder.setLinkType(100007);
        builder.setKeyword(itemLayout.tagName);
        builder.setSource("tag");
        AppRouterUtil.routerTo(containerLayout.getContext(), builder.build());
    }

    //恢复焦点
    private void restoreFocus() {
        // When lineCount is -1, the flag is still cleared, so a later call does nothing. The
        // clicked item's top is reused as the scroll offset of its row. After the saved column is
        // focused, lineCount is reset to -1.
        if (needRestoreFocus) {
            needRestoreFocus = false;
            if (lineCount == -1) {
                return;
            }
            recyclerView.scrollToPositionWithOffset(lineCount, scrollY);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    View itemView = recyclerView.findViewByPosition(lineCount);
                    if (itemView instanceof TagSingleLineView) {
                        TagItemView tagItemView = ((TagSingleLineView) itemView).getTagItemView(lineIndex);
                        peekFocusManagerLayout().setFocusedView(tagItemView, View.FOCUS_DOWN);
                        lineCount = -1;
                    }
                }
            });
        }
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        // Clearing the flag means a restore waits for the next onRevertBundle.
        super.onSaveBundle(bundle);
        if (bundle instanceof Bundle) {
            needRestoreFocus = false;
            ((Bundle) bundle).putInt(SCROLL_Y_KEY, scrollY);
            ((Bundle) bundle).putInt(FOCUS_POSITION_KEY, focusPosition);
            ((Bundle) bundle).putInt(LINE_COUNT_KEY, lineCount);
            ((Bundle) bundle).putInt(LINE_INDEX_KEY, lineIndex);
        }
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        // Missing keys read back as 0, not -1, so a bundle without them makes restoreFocus target
        // row 0, column 0.
        super.onRevertBundle(bundle);
        if (bundle instanceof Bundle) {
            needRestoreFocus = true;
            scrollY = ((Bundle) bundle).getInt(SCROLL_Y_KEY, 0);
            focusPosition = ((Bundle) bundle).getInt(FOCUS_POSITION_KEY, 0);
            lineCount = ((Bundle) bundle).getInt(LINE_COUNT_KEY, 0);
            lineIndex = ((Bundle) bundle).getInt(LINE_INDEX_KEY, 0);
        }
    }

    /**
     * Walks up the ancestors, starting at containerLayout's parent, and returns the first
     * FocusManagerLayout. If the walk reaches a null parent first, it returns null. The direct
     * parent is caught by the loop condition together with the check after the loop.
     */
    public FocusManagerLayout peekFocusManagerLayout() {
        FocusManagerLayout result = null;
        ViewParent parent = containerLayout.getParent();
        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null) {
                break;
            } else {
                parent = parent.getParent();
                if (parent instanceof FocusManagerLayout) {
                    result = (FocusManagerLayout) parent;
                    break;
                }
            }
        }
        if (parent instanceof FocusManagerLayout) {
            result = (FocusManagerLayout) parent;
        }
        return result;
    }

}
