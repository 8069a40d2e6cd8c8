/*
 * Lays out the play area of a recommendation row: one untitled playlist tile plus any number of
 * vertical program lists, each placed inside the base view's focus layout. initPosition must run
 * first, since it reads the element's frame and, through initView, creates the untitled child.
 * setPlayDataMaps then hands over four maps keyed by line index. setPlayData builds the untitled
 * tile, then one list per line that has both a FocusListView and cards. Each list gets a
 * RecPlayListAdapter, and the adapter creates one RecPlayListItemView per card.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusListView;
import com.lib.baseView.widget.BaseRowRecView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.FrameInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 播放区域控件，包括无标题的播单和有标题的播单列表控件
 */
public class RecPlayAreaWidget extends BaseRowRecView<ElementInfo> {

    public static final String VIEW_TAG = "VIEW_REC_PLAY_AREA_TAG";

    /**
     * Guards initView so the focus layout setup and the untitled child are created only once per
     * instance; release does not reset it.
     */
    public boolean mIsInited = false;

    public ElementInfo mPlayInfo;  //播放区域数据
    public ElementInfo mElementInfo;  //播放区域数据
    public FrameInfo mFrameInfo;   //播放区域尺寸
    public RecPlayNoTitleWidget mRecPlayNoTitleWidget; //无标题播单
    /**
     * The four maps share line-index keys and are the caller's own instances, not copies, so
     * entries removed while building lists also disappear for the caller.
     */
    public TreeMap<Integer, FocusListView> mFocusListViewMap = null;    //播放列表控件集合
    public TreeMap<Integer, ArrayList<CardInfo>> mProgramMap = null;    //播放列表对应的节目集合
    public TreeMap<Integer, ArrayList<CardLayoutInfo>> mLayoutMap = null;   //播放列表对应的节目位置集合
    public TreeMap<Integer, Integer> mProgramIndexMap = null;  //播放列表对角播单高亮的位置

    public Rect mRect;

    public int mWidth;
    public int mHeight;

    public IRowItemListener mRowItemListener;
    public RecPlayListItemView.RecPlayItemOnFocusChangedListener mItemOnFocusChangedListener;

    public RecPlayAreaWidget(Context context) {
        super(context);
    }

    public RecPlayAreaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecPlayAreaWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecPlayAreaWidget(Context context, ElementInfo elementInfo) {
        super(context);
        mElementInfo = elementInfo;
    }

    /**
     * 初始化所有的播单控件
     */
    private void initPlayListWidgets() {
        // setPlayDataMaps must be called before setPlayData, or no list is built; mProgramIndexMap
        // is only checked here.
        if (mProgramMap == null || mProgramIndexMap == null || mFocusListViewMap == null || mLayoutMap == null) {
            return;
        }

        // A raw Iterator is used so that iterator.remove() can drop an entry mid-loop without a
        // ConcurrentModificationException; TreeMap visits lines in ascending key order.
        Iterator iterator = mProgramMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ArrayList<CardInfo>> entry = (Map.Entry<Integer, ArrayList<CardInfo>>) iterator.next();
            int lineIndex = entry.getKey();
            // Lines without a FocusListView are skipped and stay in every map.
            if (mFocusListViewMap.containsKey(lineIndex)) {
                ArrayList<CardInfo> curlineList = entry.getValue();
                if (CollectionUtil.isEmpty(curlineList)) {
                    // An empty line is dropped from the view, program and layout maps together,
                    // keeping the keys aligned.
                    mFocusListViewMap.remove(lineIndex);
                    iterator.remove();
                    mLayoutMap.remove(lineIndex);
                } else {
                    FocusListView listView = mFocusListViewMap.get(lineIndex);
                    ArrayList<CardLayoutInfo> playLayoutList = mLayoutMap.get(lineIndex);
                    if (listView != null && !CollectionUtil.isEmpty(playLayoutList)) {
                        // The list height is trimmed to a whole number of rows, e.g. frame 700 and
                        // row 120 give count 5 and height 600. If the row is taller than the
                        // frame, count is 0 and the full frame height is kept.
                        int layoutHeight = DimensionUtil.designToScreen(mFrameInfo.h);
                        int itemHeight = DimensionUtil.designToScreen(playLayoutList.get(0).h);
                        if (layoutHeight > 0 && itemHeight > 0) {
                            int count = layoutHeight / itemHeight;
                            if (count>0)
                            {
                                layoutHeight = count * itemHeight;
                            }
                        }
                        // The preview spacing is 0 at the top and one row height at the bottom.
                        listView.setPreviewTopLength(0);
                        listView.setPreviewBottomLength(itemHeight);

                        // The first layout entry supplies width and x/y for the whole list; its h
                        // is taken as the height of every row.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(playLayoutList.get(0).w),
                                layoutHeight);
                        layoutParams.leftMargin = DimensionUtil.designToScreen(playLayoutList.get(0).x);
                        layoutParams.topMargin = DimensionUtil.designToScreen(playLayoutList.get(0).y);
                        mFocusLayoutView.addView(listView, layoutParams);

                        RecPlayListAdapter recPlayListAdapter = new RecPlayListAdapter();
                        recPlayListAdapter.setItemOnFocusChangedListener(mItemOnFocusChangedListener);
                        // lineIndex becomes the adapter's x position, which each item reports back
                        // through the focus listener.
                        recPlayListAdapter.setDataList(curlineList, playLayoutList, lineIndex);

                        listView.setAdapter(recPlayListAdapter);
                    }
                }
            }
        }
    }

    /**
     * 初始化无标题播单
     */
    private void initRecNoTitleWidget() {
        if (mPlayInfo == null) {
            return;
        }

        //设置坐标位置大小
        Rect rect = new Rect();
        // Without layout info the rect stays empty, so the child is sized 0×0 at the origin.
        CardLayoutInfo playLayoutInfo = mPlayInfo.mCardLayoutInfo;
        if (playLayoutInfo != null) {
            int x = playLayoutInfo.x;
            int y = playLayoutInfo.y;
            rect.set(x, y, x + playLayoutInfo.w, y + playLayoutInfo.h);
        }
        // initPosition converts the design-unit rect to screen units and sets the layout params
        // read back on the next lines, so it must run first.
        mRecPlayNoTitleWidget.initPosition(rect);
        mRecPlayNoTitleWidget.setData(mPlayInfo);

        RelativeLayout.LayoutParams childParams = (RelativeLayout.LayoutParams) mRecPlayNoTitleWidget.getLayoutParams();
        mFocusLayoutView.addView(mRecPlayNoTitleWidget, childParams);
    }

    public RecPlayNoTitleWidget getRecPlayNoTitleWidget() {
        return mRecPlayNoTitleWidget;
    }

    @Override
    public void initPosition(Rect rect) {
        // The position comes from mElementInfo.frameInfo and the rect argument is ignored; with no
        // frame, nothing is created.
        if (mElementInfo == null || mElementInfo.frameInfo == null) {
            return;
        }

        mFrameInfo = mElementInfo.frameInfo;
        // The frame is in design units, e.g. x=100, y=50, w=800, h=450 give rect (100,50,900,500);
        // size and margins are each passed through designToScreen.
        mRect = new Rect(mFrameInfo.x, mFrameInfo.y, mFrameInfo.x + mFrameInfo.w, mFrameInfo.y + mFrameInfo.h);
        mWidth = DimensionUtil.designToScreen(mRect.width());
        mHeight = DimensionUtil.designToScreen(mRect.height());
        initView(getContext());

        int width = DimensionUtil.designToScreen(mRect.left);
        int height = DimensionUtil.designToScreen(mRect.top);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
        params.leftMargin = width;
        params.topMargin = height;
        this.setLayoutParams(params);
    }

    /**
     * Creates the untitled child that initRecNoTitleWidget and setContentListener depend on, and
     * tags this view with VIEW_TAG.
     */
    public void initView(Context context) {
        if (mIsInited) {
            return;
        }
        mIsInited = true;
        mFocusLayoutView.setFocusable(false);
        mFocusLayoutView.setClipToPadding(false);
        this.setTag(VIEW_TAG);

        // 初始化无标题播单
        mRecPlayNoTitleWidget = new RecPlayNoTitleWidget(context);
    }

    /**
     * Clears the tile image and detaches every child view, but mIsInited stays true, so initView
     * will not recreate anything.
     */
    public void release() {
        if (mRecPlayNoTitleWidget != null) {
            if (mRecPlayNoTitleWidget.mImgView != null) {
                mRecPlayNoTitleWidget.mImgView.setImageDrawable(null);
            }
        }

        if (mFocusLayoutView != null)
            mFocusLayoutView.removeAllViews();
    }

    @Override
    public Drawable getShadowDrawable() {
        return null;
    }

    @Override
    public FocusParams getRecFocusParams() {
        return null;
    }

    @Override
    public Rect getShadowPaddingRect() {
        return null;
    }

    @Override
    public Rect getRecPaddingRect() {
        return null;
    }

    @Override
    public void setContentListener(IRowItemListener clickListener, int typeDim) {
        mRowItemListener = clickListener;
        if (mRecPlayNoTitleWidget != null) {
            mRecPlayNoTitleWidget.setContentListener(clickListener, typeDim);
        }
    }

    public void setItemOnFocusChangedListener(RecPlayListItemView.RecPlayItemOnFocusChangedListener itemOnFocusChangedListener) {
        mItemOnFocusChangedListener = itemOnFocusChangedListener;
    }

    /**
     * Builds the untitled tile first, then the lists; both rely on initPosition and
     * setPlayDataMaps having run.
     */
    public void setPlayData(ElementInfo elementInfo) {
        mPlayInfo = elementInfo;
        initRecNoTitleWidget();
        initPlayListWidgets();
    }

    public void setPlayDataMaps(TreeMap<Integer, FocusListView> focusViewMap,
                                TreeMap<Integer, ArrayList<CardInfo>> programMap,
                                TreeMap<Integer, ArrayList<CardLayoutInfo>> layoutMap,
                                TreeMap<Integer, Integer> indexMap) {
        mFocusListViewMap = focusViewMap;
        mProgramMap = programMap;
        mLayoutMap = layoutMap;
        mProgramIndexMap = indexMap;
    }

    @Override
    public void setData(ElementInfo info) {
        // The base class handles the data first; the element is then kept so a later initPosition
        // reads its frame.
        super.setData(info);
        mElementInfo = info;
    }
}
