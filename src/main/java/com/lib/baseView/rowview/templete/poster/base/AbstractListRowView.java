/*
 * Abstract base for a row view built from RecommendContentInfo with ElementInfo items; it holds
 * the content width bounds, the item listener and the converter for its subclasses. initView reads
 * the current page record and sets mIsRecPage and the minimum and maximum content widths for that
 * page. On rec pages, setData can then replace the minimum with the width from the row's frame
 * info. That change only lasts if setData runs after initView, because initView overwrites both
 * widths. Focus handling and view lookup are left to subclasses through the abstract methods.
 */
package com.lib.baseView.rowview.templete.poster.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.resume.ResumeData;
import com.lib.control.PageRecord;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableDefine;
import com.quadarix.daldadex.baseview.RowView;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.common2.CommonUtil;
import app.control.PageManager;
import poster.image.PosterConverter;
import app.daldadex.factory.RowViewFactory;
import ui.layout.util.DimensionUtil;

public abstract class AbstractListRowView extends RowView<RecommendContentInfo, ElementInfo> {
    public IRowItemListener mRealPosterItemListener;
    /**
     * These defaults apply when there is no current page record or page class. Otherwise initView
     * replaces them, both for the named pages and for any other page class.
     */
    public int mContentMinWidth = DimensionUtil.designToScreen(1540);
    public int mContentMaxWidth = DimensionUtil.designToScreen(1630);
    public IConverter mConverter;

    /**
     * When true, setData may replace mContentMinWidth with the width taken from the row data's
     * frame info.
     */
    public boolean mIsRecPage = false;

    public AbstractListRowView(Context context) {
        super(context);
    }

    public AbstractListRowView(Context context, AttributeSet set) {
        super(context, set);
    }

    public AbstractListRowView(Context context, AttributeSet set, int i) {
        super(context, set, i);
    }

    public IConverter getConverter() {
        // Falls back to the shared PosterConverter instance when no converter is set, so
        // setConverter(null) restores the default.
        return mConverter == null ? PosterConverter.getInstance() : mConverter;
    }

    public void initView(Context context) {
        PageRecord record = PageManager.getInstance().getCurrentRecord();
        if (record != null) {
            Class<?> cls = record.pageClass;
            if (cls != null) {
                // Width bounds are chosen by the last segment of the page class's string form. Any
                // name not matched below gets the same settings as RecHomeActivity.
                String clsName = CommonUtil.getLastSegment(cls.toString());
                if (TextUtils.equals(clsName, "RecHomeActivity")) {
                    mIsRecPage = true;
                    mContentMinWidth = TableDefine.REC_RIGHT_ORIGIN_WIDTH;
                    mContentMaxWidth = TableDefine.REC_RIGHT_MAX_WIDTH;
                } else if (TextUtils.equals(clsName, "VodActivity")) {
                    mIsRecPage = false;
                    mContentMinWidth = TableDefine.VOD_RIGHT_ORIGIN_WIDTH;
                    mContentMaxWidth = TableDefine.VOD_RIGHT_MAX_WIDTH;
                } else if (TextUtils.equals(clsName, "LauncherActivity")) {
                    //设置主页的该值
                    mIsRecPage = false;
                    mContentMinWidth = TableDefine.LAUNCHER_RIGHT_ORIGIN_WIDTH;
                    mContentMaxWidth = TableDefine.LAUNCHER_RIGHT_MAX_WIDTH;
                } else {
                    mIsRecPage = true;
                    mContentMinWidth = TableDefine.REC_RIGHT_ORIGIN_WIDTH;
                    mContentMaxWidth = TableDefine.REC_RIGHT_MAX_WIDTH;
                }
            }
        }
        // Children may draw outside the row and its padding, and the row itself does not take
        // focus.
        this.setClipToPadding(false);
        this.setFocusable(false);
        this.setClipChildren(false);
    }

    public abstract void resetToFirstFocus();

    @Override
    public void release(){
        super.release();
        mRealPosterItemListener = null;
        mConverter = null;
    }

    @Override
    public void setContentListener(IRowItemListener listener, int rowIndex){
        super.setContentListener(listener, rowIndex);
        // The listener is kept here as well so subclasses can reach it; release clears it.
        mRealPosterItemListener = listener;
    }

    public void setConverter(IConverter converter) {
        this.mConverter = converter;
    }

    @Override
    public void setData(final RecommendContentInfo data, final RowViewFactory<RecommendContentInfo, ElementInfo> RowViewFactory) {
        if(data != null && data.frameInfo != null && data.frameInfo.w > 0 && mIsRecPage) {
            // Applies only on rec pages with a positive frame width. For example, w = 1200 makes
            // designToScreen(1200) the new minimum, while the maximum stays as it was.
            mContentMinWidth = DimensionUtil.designToScreen(data.frameInfo.w);
        }
    }

    public FocusRecyclerView getRecyclerView(){
        // Default for rows without a recycler view, so callers must handle null.
        return null;
    }

    public abstract void doFocusView(FocusManagerLayout parentView,ResumeData data);
    public abstract View getFocusView();
    public abstract View getFirstView();
    public abstract int getListPosterItemFocusIndex();
    public abstract int getListPosterOffset();
}
