/*
 * A row view that shows the first element of a recommend-content row as one horizontal poster list
 * (ListPosterRecyclerView). The list is built once when the view is constructed. On the recommend
 * page it is added directly and shifted left; on other pages it is wrapped in a clipping frame.
 * setData hands the first element, the item listener and the converter to the list, then
 * initPosition sizes this row and its child from the element's design-space frame. Key, focus,
 * scroll, resume and exposure calls are forwarded to the list; after release the list reference is
 * null, so those calls return defaults or do nothing.
 */
package com.lib.baseView.rowview.templete.poster.cyclelist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.basic.detail.utils.IExposure;
import com.app.basic.vod.view.VodRectFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.rowview.resume.ResumeData;
import com.lib.baseView.rowview.templete.poster.base.AbstractListRowView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.daldadex.factory.RowViewFactory;
import app.analytics.RecExposureUtil;
import app.ui.poster.adapter.LayoutTypes;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

public class CycleListRowView extends AbstractListRowView implements IExposure {
    public static final String TAG = "CycleListRowView";
    /**
     * Element currently shown by the list; replaced on each setData that carries at least one
     * element.
     */
    public ElementInfo mItemBean;
    public VodRectFrameLayout mRecFrameLayout;
    public ListPosterRecyclerView mListPosterRecyclerView;
    /**
     * Set only from the first element this view receives and not replaced by later ones; cleared
     * on release.
     */
    public ElementInfo mParentElementInfo;
    /**
     * Each constructor calls initView, so this flag makes any later call return early and keeps
     * children from being added twice.
     */
    public boolean mIsInited;

    public CycleListRowView(Context context) {
        super(context);
        initView(context);
    }

    public CycleListRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CycleListRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void initView(Context context) {
        if (mIsInited) {
            return;
        }
        super.initView(context);
        mIsInited = true;
        // mIsRecPage decides the layout tree: off the recommend page the list sits inside
        // mRecFrameLayout, on it the list is a direct child.
        if (!mIsRecPage) {
            mRecFrameLayout = new VodRectFrameLayout(context);
            mRecFrameLayout.setFocusable(false);
            mRecFrameLayout.setId(R.id.multi_tag_poster_recycle_rec_view);
            mRecFrameLayout.setClipPaddingRect(new Rect(DimensionUtil.designToScreen(-90), DimensionUtil.designToScreen(-48),
                    0,
                    DimensionUtil.designToScreen(-200)));
            mRecFrameLayout.setClipChildren(false);
            mRecFrameLayout.setClipToPadding(false);
            RelativeLayout.LayoutParams recLayoutParams = new RelativeLayout.LayoutParams(mContentMinWidth,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            addView(mRecFrameLayout, recLayoutParams);
        }
        mListPosterRecyclerView = new ListPosterRecyclerView(context);
        // Called again in setData after super.setData, so the list also gets the widths as they
        // stand at that point.
        mListPosterRecyclerView.setPageData(mContentMaxWidth, mContentMinWidth, mIsRecPage);
        mListPosterRecyclerView.setId(R.id.multi_tag_poster_recycle_view);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (mIsRecPage) {
            // Shifts the list left by half the gap between the two widths; for example, a max of
            // 1800 and a min of 1600 give a left margin of -100.
            params.leftMargin = -(mContentMaxWidth - mContentMinWidth) / 2;
            addView(mListPosterRecyclerView, params);
        } else {
            // mRecFrameLayout is non-null here because it was created above under the same flag.
            mRecFrameLayout.addView(mListPosterRecyclerView, params);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Left key on the first item: consumed only on the recommend page
        if (KeyEvent.KEYCODE_DPAD_LEFT == KeyEventUtil.normalizeKey(event) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Fires only when the list holds focus on index 0; off the recommend page this returns
            // false without calling super, so the key is neither consumed nor passed to children.
            if (mListPosterRecyclerView != null && mListPosterRecyclerView.hasFocus() &&
                    mListPosterRecyclerView.getListPosterItemFocusIndex() == 0) {
                return mIsRecPage
                        ? true
                        : false;
            }
        }

        // Exceptions thrown during child dispatch are logged, and the event is reported as
        // unhandled.
        try {
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "dispatchKeyEvent exception = " + e.toString());
        }
        return false;
    }

    @Override
    public FocusRecyclerView getRecyclerView() {
        return mListPosterRecyclerView;
    }

    @Override
    public void setData(RecommendContentInfo recommendContentInfo, RowViewFactory<RecommendContentInfo,
            ElementInfo> converter) {
        super.setData(recommendContentInfo, converter);
        if (mListPosterRecyclerView != null) {
            mListPosterRecyclerView.setPageData(mContentMaxWidth, mContentMinWidth, mIsRecPage);
        }
        // Only the first element is used; a null info or empty list keeps whatever the list showed
        // before.
        if (recommendContentInfo != null && !CollectionUtil.isEmpty(recommendContentInfo.elementInfos)) {
            setData(recommendContentInfo.elementInfos.get(0));
        }
    }


    private void setData(ElementInfo elementInfo) {
        this.mItemBean = elementInfo;
        if (mParentElementInfo == null) {
            mParentElementInfo = mItemBean;
        }

        if (mListPosterRecyclerView != null) {
            // Listener, converter and parent element are handed over before the list's own
            // setData, then the row is resized from the new element.
            mListPosterRecyclerView.setContentListener(mRealPosterItemListener);
            mListPosterRecyclerView.setConverter(getConverter());
            mListPosterRecyclerView.setParentElementInfo(mItemBean);
            mListPosterRecyclerView.setData(mItemBean, null, 0, 0);
        }
        initPosition();
    }

    private void initPosition() {
        // Without a frame or a list the current layout params stay as they are.
        if (mItemBean == null || mItemBean.frameInfo == null || mListPosterRecyclerView == null) {
            return;
        }
        // The Rect's right and bottom are x + w and y + h, so rect.width() gives w and
        // rect.height() gives h.
        Rect rect = new Rect(mItemBean.frameInfo.x, mItemBean.frameInfo.y, mItemBean.frameInfo.x + mItemBean.frameInfo.w,
                mItemBean.frameInfo.y + mItemBean.frameInfo.h);
        int width = DimensionUtil.designToScreen(rect.width());
        // The width never drops below mContentMaxWidth; for example, a scaled width of 1200 with a
        // max of 1600 becomes 1600.
        width = width < mContentMaxWidth ? mContentMaxWidth : width;
        int height = DimensionUtil.designToScreen(rect.height());
        // Shape type 5 gets an extra 46 design units of height on top of the frame height.
        if (mItemBean.getShapeType() == 5) {
            int textHeight = DimensionUtil.designToScreen(46);
            height += textHeight;
        }
        int left = DimensionUtil.designToScreen(rect.left);
        int top = DimensionUtil.designToScreen(rect.top);
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        // Inside a LinearLayout parent only width and height change and existing margins are kept;
        // otherwise, including null params, new RelativeLayout params take their margins from the
        // frame position.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            layoutParams.width = width;
            layoutParams.height = height;
        } else {
            layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
        }
        this.setLayoutParams(layoutParams);

        if (!mIsRecPage) {
            if (mRecFrameLayout != null) {
                RelativeLayout.LayoutParams recLayoutParams = (RelativeLayout.LayoutParams) mRecFrameLayout.getLayoutParams();
                // Widens the frame to mContentMaxWidth, replacing the mContentMinWidth it was
                // created with.
                recLayoutParams.width = mContentMaxWidth;
                recLayoutParams.height = height;
                mRecFrameLayout.setLayoutParams(recLayoutParams);
            }
        } else if (mListPosterRecyclerView != null) {
            RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams) mListPosterRecyclerView.getLayoutParams();
            // Same left shift as in initView, reapplied because the widths may have changed since
            // then.
            listLayoutParams.leftMargin = -(mContentMaxWidth - mContentMinWidth) / 2;
            listLayoutParams.width = mContentMaxWidth;
            listLayoutParams.height = height;
            mListPosterRecyclerView.setLayoutParams(listLayoutParams);
        }
    }


    @Override
    public View getFirstView() {
        if (mListPosterRecyclerView != null) {
            // findViewByPosition only returns a view when position 0 is currently laid out.
            View view = mListPosterRecyclerView.getLayoutManager().findViewByPosition(0);
            return LayoutTypes.getFocusView(view);
        }
        return null;
    }

    @Override
    public View getFocusView() {
        if (mListPosterRecyclerView != null) {
            return mListPosterRecyclerView.getFocusView();
        }
        return null;
    }

    @Override
    public void resetToFirstFocus() {
        if (mListPosterRecyclerView != null) {
            // When the list is scrolled away from the start, it scrolls back and sets focus 250 ms
            // later. The runnable checks the list again because release may have nulled it in the
            // meantime.
            if (mListPosterRecyclerView.getFirstVisiblePosition() != 0) {
                mListPosterRecyclerView.smoothScrollToPositionWithOffset(0, 0, 100);
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListPosterRecyclerView == null) {
                            return;
                        }
                        View view = mListPosterRecyclerView.getLayoutManager().findViewByPosition(0);
                        view = LayoutTypes.getFocusView(view);
                        if (view != null) {
                            peekFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);
                        }
                    }
                }, 250);
            } else {
                View view = mListPosterRecyclerView.getLayoutManager().findViewByPosition(0);
                view = LayoutTypes.getFocusView(view);
                if (view != null) {
                    // Skips setting focus again when the first item already holds it.
                    if (view != peekFocusManagerLayout().getFocusedView()) {
                        peekFocusManagerLayout().setFocusedView(view, View.FOCUS_DOWN);
                    }
                }
            }

        }
    }

    @Override
    public int getListPosterOffset() {
        if (mListPosterRecyclerView != null) {
            return mListPosterRecyclerView.getLeftOffset();
        }
        return 0;
    }

    @Override
    public void onScrollState(int state) {
        if (mListPosterRecyclerView != null) {
            // Only children currently attached to the list get the scroll state.
            int childNum = mListPosterRecyclerView.getChildCount();
            for (int i = 0; i < childNum; i++) {
                View childView = mListPosterRecyclerView.getChildAt(i);
                IRowItemView rowItemView;
                if (childView instanceof IRowItemView) {
                    rowItemView = (IRowItemView) childView;
                } else {
                    // Children that are not row item views themselves are searched for one through
                    // LayoutTypes.
                    rowItemView = LayoutTypes.findRowItemView(childView);
                }
                if (rowItemView != null) {
                    rowItemView.onScrollState(state);
                }
            }
        }
    }

    @Override
    public int getListPosterItemFocusIndex() {
        if (mListPosterRecyclerView != null) {
            return mListPosterRecyclerView.getListPosterItemFocusIndex();
        }
        return 0;
    }

    @Override
    public void doFocusView(FocusManagerLayout focusManagerLayout, ResumeData resumeData) {
        // With no resume data the list keeps its current scroll and focus.
        if (mListPosterRecyclerView != null && resumeData != null) {
            mListPosterRecyclerView.scrollAndFocus(focusManagerLayout, resumeData.focusListChildIndex,
                    resumeData.focusListChildInnerOffset);
        }
    }

    @Override
    public void setContentListener(IRowItemListener IRowItemListener, int offset) {
        super.setContentListener(IRowItemListener, offset);
        // Kept so the next setData passes this listener to the list.
        mRealPosterItemListener = IRowItemListener;
    }

    @Override
    public void recycle() {
        super.recycle();
        if (mListPosterRecyclerView != null) {
            // Unlike release, recycle keeps the list and only clears its items, so the view can be
            // filled again.
            mListPosterRecyclerView.clearItems();
        }
    }

    @Override
    public void release() {
        super.release();
        if (mListPosterRecyclerView != null) {
            // The list is released and dropped; every later method finds it null and takes its
            // fallback path.
            mListPosterRecyclerView.release();
            mListPosterRecyclerView = null;
        }
        mRecFrameLayout = null;
        mItemBean = null;
        mParentElementInfo = null;
    }

    @Override
    public void onExposed(boolean exposed) {
        if (mListPosterRecyclerView != null) {
            // Exposure state is reset before forwarding, so the list starts each exposure change
            // from a cleared state.
            RecExposureUtil.resetExposure(mListPosterRecyclerView);

            mListPosterRecyclerView.onExposed(exposed);
        }
    }
}
