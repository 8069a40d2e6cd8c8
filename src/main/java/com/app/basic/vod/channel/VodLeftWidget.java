/*
 * Builds the left column of a VOD page: a text or image title, a container of head views and a
 * vertical focus list, inflated by each constructor through initView. The left-view managers bind
 * it, call setTitle, add head views and set the adapter, while focus tasks use getListView and
 * getFocusManagerLayout to scroll to and focus a row. A scroll listener keeps mIsScrolling in step
 * with the list so isScrolling can report it. dealPosition and resetLayoutPosition move the list
 * vertically through its top margin, and dispatchKeyEvent holds Up at the first row.
 */
package com.app.basic.vod.channel;

import app.common2.UiHelper;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.common2.CommonUtil;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.util5.NumberUtils;

//处理左部标题的自定义布局
public class VodLeftWidget extends FocusRelativeLayout {
    public static final String TAG = "VodLeftWidget";
    public FocusTextView mTitle;
    /**
     * 定制时显示的图片标题
     */
    public NetFocusImageView mTitleImg;
    public FocusTextView mSubTitle;
    public View mTitleView;
    public View mTitleLayout;
    public FocusLinearLayout mHeadView;

    public FocusRecyclerView mListView;
    public LinearLayoutManager mLayoutManager;
    /**
     * Written only by the scroll listener in initView and read through isScrolling; true from the
     * first non-idle state until the list reports idle again.
     */
    public boolean mIsScrolling = false;
    public boolean mIsSupportCustom = false;
    //左侧图片默认宽度
    public int mHeadImgWidth = DimensionUtil.designToScreen(230);
    //左侧图片最小高度
    public int mHeadImgHeigh = DimensionUtil.designToScreen(150);
    //左侧图片最大高度
    public int mHeadMaxImgHeight = DimensionUtil.designToScreen(230);
    //左侧两个字汉字的文字长度
    public int TWO_SIZE_WIDTH = DimensionUtil.designToScreen(96);
    //左侧三个字汉字的文字长度
    public int THREE_SIZE_WIDTH = DimensionUtil.designToScreen(144);
    //左侧四个字汉字的文字长度
    public int FOURTH_SIZE_WIDTH = DimensionUtil.designToScreen(192);
    //两个字的字构成
    public int TWO_TEXT_SIZE = 2;
    //三个字的字构成
    public int THREE_TEXT_SIZE = 3;
    //四个字的字构成
    public int FOUR_TEXT_SIZE = 4;
    //列表项高度
    public int ITEM_HEIGHT = DimensionUtil.designToScreen(90);

    public VodLeftWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setTag(R.id.find_focus_view, 1);
        ResManager.getInstance().inflate(R.layout.vod_left_widget, this, true);

        mTitleView = findViewById(R.id.poster_left_view_title);
        mTitleLayout = findViewById(R.id.poster_left_title_layout);
        mTitle = (FocusTextView) findViewById(R.id.poster_left_title);
        mSubTitle = (FocusTextView) findViewById(R.id.poster_left_sub_title);
        mTitleImg = (NetFocusImageView) findViewById(R.id.poster_left_title_img);
        // Starts hidden, so setTitleImg skips sizing until showImgTitle(true) has made the image
        // visible.
        mTitleImg.setVisibility(View.INVISIBLE);
        mHeadView = (FocusLinearLayout) findViewById(R.id.poster_left_button);
        mListView = (FocusRecyclerView) findViewById(R.id.poster_left_content);
        // Children are not clipped so focused items may draw past the list bounds.
        mListView.setClipToPadding(false);
        mListView.setClipChildren(false);
        mListView.setClipChildren(false);

        // Vertical and not reversed; dispatchKeyEvent asks this manager for position 0, so it must
        // remain the list's layout manager.
        mLayoutManager = new LinearLayoutManager(context, LinearLayout.VERTICAL, false);
        mListView.setLayoutManager(mLayoutManager);
        mListView.setTag(R.id.find_focus_view, 1);
        // Stops DPAD down at the last item from searching outside the list.
        mListView.setDisableVerticalBottomParentFocusSearch(true);
        mListView.setOnScrollListener(new FocusRecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 表示滚动已停止
                if(newState == FocusRecyclerView.SCROLL_STATE_IDLE){
                    mIsScrolling = false;
                }else{
                    mIsScrolling = true;
                }
            }
            @Override
            public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void setAdapter(FocusRecyclerView.Adapter adapter) {
        mListView.setAdapter(adapter);
    }

    public FocusRecyclerView getListView() {
        return mListView;
    }

    public FocusLinearLayout getHeadView() {
        return mHeadView;
    }

    /**
     * Appends to the end of the head container; the left-view managers remove what they added
     * before adding again, so repeated setData calls do not stack duplicates.
     */
    public void addHeadView(View child, LinearLayout.LayoutParams params) {
        mHeadView.addView(child, params);
    }

    public void setTitle(String title, String subtitle) {
        // The cast requires the title layout to sit in a RelativeLayout; this params object is
        // changed in place and then handed to testTitle.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleLayout.getLayoutParams();
        if (TextUtils.isEmpty(subtitle)) {
            // The rule is added but never removed, so switching from no subtitle to a subtitle
            // keeps vertical centering.
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mTitleLayout.setLayoutParams(params);
            mSubTitle.setVisibility(View.GONE);
        } else {
            // The 36 scaled top margin leaves room for the subtitle line under the title.
            params.setMargins(0, DimensionUtil.designToScreen(36), 0, 0);
            mTitleLayout.setLayoutParams(params);
            mSubTitle.setText(subtitle);
        }
        mTitle.setText(TextUtils.isEmpty(title)? "" : title);
        // Recomputes left padding from the measured title width; uses the same params so the
        // margin set above is kept.
        testTitle(title, params);
    }

    //根据左侧标题的宽度和字数调整标题的左内边距
    private void testTitle(String title, RelativeLayout.LayoutParams params) {

        // An empty or null title leaves the padding and layout params as the previous call set
        // them.
        if (TextUtils.isEmpty(title)) {
            mTitle.setText("");
        } else {
            mTitle.setText(title);
            // Width is measured at 48 scaled text size; the branches compare it against the exact
            // widths of 2, 3 and 4 full-width characters.
            int titleWidth = UiHelper.measureTextWidth(title, DimensionUtil.designToScreen(48));
            ServiceManager.getLogService().publish(VodLeftWidget.TAG, "testTitle title = " + title + " titleWidth = " + titleWidth);
            // Shorter titles get more left padding: 2 chars 44, 3 chars 20, 4 chars 0; longer
            // titles 20 if narrower than four chars, else 2.
            if ((titleWidth == TWO_SIZE_WIDTH) && title.length() == TWO_TEXT_SIZE) {
                mTitleLayout.setPadding(DimensionUtil.designToScreen(44), 0, 0, 0);
            } else if ((titleWidth == THREE_SIZE_WIDTH) && title.length() == THREE_TEXT_SIZE) {
                mTitleLayout.setPadding(DimensionUtil.designToScreen(20), 0, 0, 0);
            } else if ((titleWidth == FOURTH_SIZE_WIDTH) && title.length() == FOUR_TEXT_SIZE) {
                mTitleLayout.setPadding(DimensionUtil.designToScreen(0), 0, 0, 0);
            } else if ((titleWidth < FOURTH_SIZE_WIDTH) && title.length() > FOUR_TEXT_SIZE) {
                mTitleLayout.setPadding(DimensionUtil.designToScreen(20), 0, 0, 0);
            } else if ((titleWidth > FOURTH_SIZE_WIDTH) && title.length() > FOUR_TEXT_SIZE) {
                mTitleLayout.setPadding(DimensionUtil.designToScreen(2), 0, 0, 0);
            } else {
                mTitleLayout.setPadding(DimensionUtil.designToScreen(0), 0, 0, 0);
            }
            // Reapplies the params so the padding and any margin set in setTitle are laid out
            // together.
            mTitleLayout.setLayoutParams(params);
        }
    }

    public void setTitleSize(int titleSize) {
        // titleSize is in design units and applied in pixels after scaling; testTitle still
        // measures at 48 whatever size is set here.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimensionUtil.designToScreen(titleSize));
    }

    /**
     * 是否显示左侧标题
     */
    public void showTitle(boolean isShow) {
        if (isShow) {
            mTitle.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the title's space in the layout.
            mTitle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置定制化图片标题
     */
    public void setTitleImg(String titleImgUrl) {
        // Size is only applied while the image is visible, so showImgTitle(true) must come before
        // this call to get the sized layout.
        if (mTitleImg.getVisibility() == View.VISIBLE) {
            handleTitleImgSize(titleImgUrl);
        }
        // Loading runs whether or not sizing ran, so a hidden image still receives its picture.
        mTitleImg.loadNetImg(titleImgUrl);
    }

    /**
     * 支持定制化图片显示
     */
    public void setSupportCustom(boolean support) {
        // dealPosition does nothing while this flag is false.
        mIsSupportCustom = support;
    }

    /**
     * 设置图片title高度
     * 定制化图片标题以"_"分站，最后为图片尺寸，"x"分割宽高、"."分割后缀。例：VOD_L_1_指南针_690x265.png
     */
    private void handleTitleImgSize(String name) {
        // E.g. "a_b_230x150.png" gives the last part "230x150.png", then "230x150", so width 230
        // and height 150 in design units before scaling.
        String[] strArray = name.split("_");
        // Names without "_" skip sizing entirely and keep the current layout.
        if (strArray.length > 1) {
            if (TextUtils.isEmpty(strArray[strArray.length - 1])) {
                return;
            }
            String sizeStr = strArray[strArray.length - 1];
            sizeStr = sizeStr.split("\\.")[0];
            int w = mHeadImgWidth;
            int h = mHeadImgHeigh;
            // A missing "x" or a non-numeric part is swallowed here; h then keeps its default, and
            // w keeps either its default or an unscaled parsed value, which the width rule below
            // replaces anyway.
            try {
                w = Integer.valueOf(sizeStr.split("x")[0]);
                h = Integer.valueOf(sizeStr.split("x")[1]);
                w = DimensionUtil.designToScreen(w);
                h = DimensionUtil.designToScreen(h);
            } catch (Exception e) {
            }
            //宽度固定为默认宽度
            if (w > mHeadImgWidth || w < mHeadImgWidth) {
                w = mHeadImgWidth;
            }
            //高度大于最小高度时取最大高度，否则取最小高度
            if (h > mHeadMaxImgHeight || (h < mHeadMaxImgHeight && h > mHeadImgHeigh)) {
                h = mHeadMaxImgHeight;
            }
            if (h < mHeadImgHeigh) {
                h = mHeadImgHeigh;
            } else if (h > mHeadMaxImgHeight) {
                h = mHeadMaxImgHeight;
            }
            RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mTitleImg.getLayoutParams();
            mLayoutParams.width = w;
            mLayoutParams.height = h;
            mTitleImg.setLayoutParams(mLayoutParams);
            // Head buttons start below the image, using its final height as top padding.
            mHeadView.setPadding(DimensionUtil.designToScreen(40), h, 0, DimensionUtil.designToScreen(18));
        }
    }

    /**
     * 是否显示定制标题
     */
    public void showImgTitle(boolean isShow) {
        if (isShow) {
            // Both title views use INVISIBLE, so whichever is hidden keeps its space in the
            // layout.
            mTitleView.setVisibility(INVISIBLE);
            mTitleImg.setVisibility(VISIBLE);
        } else {
            mTitleView.setVisibility(VISIBLE);
            mTitleImg.setVisibility(INVISIBLE);
        }
    }

    /**
     * 根据列表的数量，重新设置列表的位置
     */
    public void dealPosition(int size) {
        //容错内容
        if (!mIsSupportCustom) {
            return;
        }
        if (size <= 0) {
            return;
        }
        // Screen height is in pixels, the same unit as the scaled ITEM_HEIGHT it is compared with.
        int screenHeight = CommonUtil.getScreenHeight(getContext().getApplicationContext());
        // Overflows the screen for large sizes; the check below then returns.
        int listViewHeight = size * ITEM_HEIGHT;
        // E.g. screen 1080 and 11 items at 90 leave 90, under the 180 needed, so the margin is
        // left alone; 10 items leave 180, pass the check, and give 90-150 = -60, a negative top
        // margin.
        int scaleH = (screenHeight - listViewHeight);
        ServiceManager.getLogService().publish(VodLeftWidget.TAG, "dealPosition screenHeight = " + screenHeight
                + " listViewHeight = " + listViewHeight + " diffHeight = " + scaleH);
        //剩余高度不足两项时不调整位置
        if (scaleH < (ITEM_HEIGHT * 2)) {
            return;
        }
        // E.g. screen 1080, 5 items at 90: (1080-450)/2-150 = 165 top margin.
        scaleH = scaleH / 2 - DimensionUtil.designToScreen(150);
        ServiceManager.getLogService().publish(VodLeftWidget.TAG, "dealPosition marginTopValue = " + scaleH);
        resetLayoutPosition(scaleH);

    }

    /**
     * 动态设置列表显示位置
     */
    public void resetLayoutPosition(int topMargint) {
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
        // Only topMargin is replaced; the other margins and rules in the list's RelativeLayout
        // params stay as they are.
        mLayoutParams.topMargin = topMargint;
        mListView.setLayoutParams(mLayoutParams);
    }

    @Override
    public boolean isScrolling() {
        return mIsScrolling;
    }

    public VodLeftWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VodLeftWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Walks up the parents to the nearest FocusManagerLayout; null when none is an ancestor.
     */
    public FocusManagerLayout getFocusManagerLayout() {
        ViewParent parent = getParent();
        boolean isParentFocusManagerLayout = parent instanceof FocusManagerLayout;
        // Climbs one parent per pass and stops at the first FocusManagerLayout, or when the chain
        // runs out at null.
        while (!isParentFocusManagerLayout) {
            if (parent == null) {
                break;
            } else {
                parent = parent.getParent();
                isParentFocusManagerLayout = parent instanceof FocusManagerLayout;
            }
        }
        if (isParentFocusManagerLayout) {
            return (FocusManagerLayout) parent;
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down is examined; key-up and other actions go straight to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (mLayoutManager != null) {
                    // Up on the focused first row is consumed so focus does not leave the top of
                    // the list.
                    View view = mLayoutManager.findViewByPosition(0);
                    // findViewByPosition gives null when row 0 is not laid out, e.g. scrolled off
                    // the top, and Up then takes the default path.
                    if (view != null && view.isFocused()) {
                        return true;
                    }
                }
            }
        }
        // Every other key, and Up when the first row lacks focus, gets default dispatch.
        return super.dispatchKeyEvent(event);
    }
}
