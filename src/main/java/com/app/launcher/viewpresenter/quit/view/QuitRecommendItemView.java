/*
 * Builds one focusable poster tile for the quit recommendation list and fills it from an
 * ElementInfo. Every constructor calls init once to build the view tree: a fixed-size focus
 * container holding the poster, two corner tag images and a bottom watch-record strip, with a
 * title and subtitle stacked below it. setData fills that tree and can be called again on the same
 * instance when it is reused. Focus changes start or stop title scrolling and pass the position to
 * the shared listener. The focus-draw fade callbacks brighten the title and subtitle, and a click
 * logs the item and hands its data to the listener.
 */
package com.app.launcher.viewpresenter.quit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import j.d.d.f.d.a;
import j.g.a.a.d.e;
import j.g.a.a.e.h_2;
import j.p.a.c;

/**
 * 退出推荐view
 *
 */
public class QuitRecommendItemView extends FocusRelativeLayout {
    /*数据信息*/
    public ElementInfo mItemBean;
    /**
     * Stays -1 until setData runs with a real item; the focus callback checks for a value of 0 or
     * more before notifying the listener.
     */
    public int mPosition = -1;
    /**
     * An empty or null value makes the click report "recommend" and hides the record strip; any
     * other text makes it "history" and shows the strip.
     */
    public String mRecordContent;

    /*主要view*/
    public FocusDrawRelativeLayout mFocusView;/*焦点view*/
    public NetFocusImageView mVipTagImg;/* vip标签图 */
    public NetFocusImageView mOperationsTagImg;/*运营标签图 */
    public NetFocusImageView mPosterImageView;/*海报view*/
    public ScrollingTextView mTitleView;/*center标题view*/
    public FocusTextView mSubTitleView;/*子标题view*/
    public FocusTextView mRecordView;/*观看进度信息*/

    /*回调相关*/
    public QuitRecommendView.IQuitRecommendItemListener mQuitRecommendItemListener;/*设置总的监听*/

    public QuitRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public QuitRecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuitRecommendItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化函数
     */
    private void init(Context context) {
        // Clipping is turned off on this tile and on the focus container so that the shadow and
        // focus drawing can reach past the tile's bounds.
        this.setDrawFocusAboveContent(false);
        this.setClipChildren(false);
        this.setClipToPadding(false);
        /*初始化焦点view*/
        mFocusView = new FocusDrawRelativeLayout(context);
        // This id is what the title's BELOW rule points at, so the title sits under the focus
        // container.
        mFocusView.setId(R.id.quit_recommend_item_focus_view);
        mFocusView.setClipChildren(false);
        LayoutParams params = new LayoutParams(h_2.a(361), h_2.a(203));
        this.addView(mFocusView, params);
        mFocusView.setFocusable(true);
        mFocusView.setShadow(c.b().getDrawable(R.drawable.common_normal_shadow), new Rect(h_2.a(12), h_2.a(4), h_2.a(12), h_2.a(20)));
        // This listener uses mTitleView, which is only created later in addTitleView; that works
        // because focus callbacks arrive only after init has finished.
        mFocusView.setOnFocusChangedListener(new FocusDrawRelativeLayout.OnFocusChangedListener() {
            @Override
            public void onFocusChanged(boolean haveFocus, int direction, Rect previouslyFocusedRect) {
                if (haveFocus) {
                    mTitleView.start();
                } else {
                    mTitleView.finish();
                }
                // Focus is still forwarded to the listener while no item is bound, only the
                // notification is dropped.
                if (mQuitRecommendItemListener != null && mPosition >= 0) {
                    mQuitRecommendItemListener.onFocusChange(haveFocus, direction, mPosition);
                }
            }
        });
        // 点击路由
        mFocusView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens on a click until setData has bound an item with data and a
                // listener has been set; the tracking call and the route always happen together.
                if (mQuitRecommendItemListener != null && mItemBean != null && mItemBean.data != null) {
                    String from_type = TextUtils.isEmpty(mRecordContent) ? "recommend" : "history";
                    a.a("0", "", "1", mItemBean.data.linkValue, String.valueOf(mPosition),
                            from_type, mItemBean.data.alg, mItemBean.data.biz, mItemBean.data.requestId);
                    mQuitRecommendItemListener.onRoute(mItemBean.data);
                }
            }
        });
        mPosterImageView = new NetFocusImageView(context);
        mPosterImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams poster_layout_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mFocusView.addView(mPosterImageView, poster_layout_params);

        // 观看记录view
        mRecordView = new FocusTextView(context);
        mRecordView.setGravity(Gravity.BOTTOM | Gravity.START);
        mRecordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, h_2.a(24));
        mRecordView.setIncludeFontPadding(true);
        mRecordView.setSingleLine();
        mRecordView.setTextColor(c.b().getColor(R.color.white_60));
        // It starts INVISIBLE rather than GONE; setData shows it only when record text is present.
        mRecordView.setVisibility(INVISIBLE);
        mRecordView.setPadding(h_2.a(15), 0, 0, h_2.a(10));
        LayoutParams recordParams = new LayoutParams(LayoutParams.MATCH_PARENT, h_2.a(62));
        // Anchored to the bottom of the poster, with bottom-start gravity and bottom padding, so
        // the text lies over the lower edge of the image on its background drawable.
        recordParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mFocusView.addView(mRecordView, recordParams);
        Drawable recordBg = c.b().getDrawable(R.drawable.long_video_mark_bg);
        mRecordView.setBackgroundDrawable(recordBg);
        /*初始化tag view*/
        addTagView(context);
        /*初始化标题view*/
        addTitleView(context);

        // 焦点框动画
        e scaleParams =
                new e(
                        1.1F,
                        1.1F,
                        0.0F,
                        1.0F,
                        0.0F,
                        0.0F,
                        12,
                        200);
        // 遮罩框
        Drawable lightDrawable = c.b().getDrawable(R.drawable.common_normal_focused);
        j.g.a.a.d.c drawable = new j.g.a.a.d.c(lightDrawable);
        scaleParams.a(drawable);
        // The parameters, overlay drawable and focus padding are set on the container here before
        // it ever gains focus.
        setOverlayRoundedConnerRadius(4);
        // 移动框
        mFocusView.setFocusPadding(new Rect(48, 16, 48, 90));
        mFocusView.setFocusParams(scaleParams);
        // 绘制title跟随focus
        mFocusView.setOnDrawFocusListener(mOnDrawFocusListener);
    }

    /**
     * 焦点框动画顺带着title变白
     */
    public final FocusDrawRelativeLayout.OnDrawFocusListener mOnDrawFocusListener = new FocusDrawRelativeLayout.OnDrawFocusListener() {
        @Override
        public void onFadeInAnimation(float v) {
            drawTitleWithAlpha(v);
        }

        @Override
        public void onFadeOutAnimation(float v) {
            drawTitleWithAlpha(v);
        }
    };

    /**
     * 随着焦点框动画进行，内容field改变颜色
     *
     * @param p 0~1
     */
    private void drawTitleWithAlpha(float p) {
        // Title alpha rises from 0.8 toward full opacity as p goes from 0 to 1: p=0 gives
        // (int)(255*0.8)=204 and p=0.5 gives about 229. The subtitle runs from 0.6 (153 at p=0)
        // toward full opacity, so it always starts dimmer.
        int alpha = (int) (255 * (0.8f + 0.19999999f * p));
        int color = Color.argb(alpha, 255, 255, 255);
        mTitleView.setTextColor(color);
        alpha = (int) (255 * (0.6f + 0.39999998f * p));
        color = Color.argb(alpha, 255, 255, 255);
        mSubTitleView.setTextColor(color);
    }

    /**
     * 设置数据
     */
    public void setData(ElementInfo itemBean, int position, String recordContent) {
        // A null item returns at once and keeps the earlier item, position, record text and views,
        // so a reused tile then shows its old content.
        if (itemBean == null) {
            return;
        }
        this.mItemBean = itemBean;
        this.mPosition = position;
        this.mRecordContent = recordContent;


        // 海报图
        Drawable loadingDrawable = j.d.b.m.a.a();
        // A null data field leaves only the loading drawable in place of the poster, with no
        // network load.
        if (mItemBean.data != null) {
            mPosterImageView.loadNetImg(mItemBean.data.imgUrl, h_2.a(0), loadingDrawable, loadingDrawable, loadingDrawable);
        } else {
            mPosterImageView.setImageDrawable(loadingDrawable);
        }

        // VIP 标签
        if (mItemBean.needShowVIPMark()) {
            // The VIP tag, like the operations tag, is switched between VISIBLE and INVISIBLE
            // rather than GONE, so hiding it never shifts the other views.
            mVipTagImg.setVisibility(View.VISIBLE);
            String vipTag = mItemBean.getData().markCode;
            String iconUrl = AppShareManager.E().b(vipTag);
            mVipTagImg.loadNetImg(iconUrl);
        } else {
            mVipTagImg.setVisibility(View.INVISIBLE);
        }
        // 运营标签
        if (mItemBean.needShowOperating()) {
            mOperationsTagImg.setVisibility(View.VISIBLE);
            mOperationsTagImg.loadNetImg(AppShareManager.E().b(mItemBean.getData().tagIconCode));
        } else {
            mOperationsTagImg.setVisibility(View.INVISIBLE);
        }
        /*标题*/
        if (mItemBean.data != null && !TextUtils.isEmpty(mItemBean.data.title)) {
            // The title and subtitle use GONE when their text is empty, so the subtitle moves up
            // when the title is absent, because its BELOW rule points at the title id.
            mTitleView.setVisibility(VISIBLE);
            mTitleView.setText(mItemBean.data.title);
        } else {
            mTitleView.setVisibility(View.GONE);
        }
        if (mItemBean.data != null && !TextUtils.isEmpty(mItemBean.data.recommandInfo)) {
            mSubTitleView.setVisibility(VISIBLE);
            mSubTitleView.setText(mItemBean.data.recommandInfo);
        } else {
            mSubTitleView.setVisibility(View.GONE);

        }

        //观看信息
        if (!TextUtils.isEmpty(mRecordContent)) {
            // Visibility and text are set in both branches, so a reused tile never keeps record
            // text from its previous item.
            mRecordView.setVisibility(VISIBLE);
            mRecordView.setText(mRecordContent);
        } else {
            mRecordView.setVisibility(INVISIBLE);
        }
    }

    /*设置监听*/
    public void setQuitRecommendItemListener(QuitRecommendView.IQuitRecommendItemListener quitRecommendItemListener) {
        // The listener is only read when a focus change or click happens, so it may be set before
        // or after setData.
        this.mQuitRecommendItemListener = quitRecommendItemListener;
    }

    /**
     * 增加角标view
     */
    private void addTagView(Context context) {
        // 添加VIP标签
        mVipTagImg = new NetFocusImageView(context);
        mVipTagImg.setScaleType(ImageView.ScaleType.FIT_XY);
        mVipTagImg.setVisibility(View.INVISIBLE);
        // No alignment rule is given, so the VIP tag sits in the top-left corner of the focus
        // container.
        LayoutParams vipTagParams = new LayoutParams(h_2.a(82), h_2.a(66));
        mFocusView.addView(mVipTagImg, vipTagParams);

        // 添加角标
        mOperationsTagImg = new NetFocusImageView(context);
        mOperationsTagImg.setScaleType(ImageView.ScaleType.FIT_XY);
        mOperationsTagImg.setVisibility(View.INVISIBLE);
        LayoutParams postPasterParams = new LayoutParams(h_2.a(84), h_2.a(30));
        // The operations tag is pinned to the top-right corner and inset by a margin on the top
        // and the right.
        postPasterParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        postPasterParams.topMargin = h_2.a(9);
        postPasterParams.rightMargin = h_2.a(9);
        mFocusView.addView(mOperationsTagImg, postPasterParams);
    }

    private void addTitleView(Context context) {

        mTitleView = new ScrollingTextView(context);
        // The subtitle's BELOW rule needs this id to place the subtitle under the title.
        mTitleView.setId(R.id.quit_recommend_item_title_view);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, h_2.a(28));
        mTitleView.setIncludeFontPadding(true);
        mTitleView.setSingleLine();
        // This starting colour is replaced by drawTitleWithAlpha once the focus animation runs.
        mTitleView.setTextColor(c.b().getColor(R.color.white_80));

        LayoutParams titleParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The title sits outside the focus container, as a direct child of this tile, so it is not
        // part of what the focus container draws.
        titleParams.addRule(BELOW,R.id.quit_recommend_item_focus_view);
        titleParams.topMargin = h_2.a(14);
        titleParams.leftMargin = h_2.a(10);
        titleParams.rightMargin = h_2.a(10);
        this.addView(mTitleView, titleParams);

        mSubTitleView = new FocusTextView(context);
        mSubTitleView.setGravity(Gravity.CENTER);
        mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, h_2.a(28));
        mSubTitleView.setTextColor(c.b().getColor(R.color.white_60));
        mSubTitleView.setIncludeFontPadding(true);
        mSubTitleView.setSingleLine();
        // The subtitle is cut with an ellipsis at the end, while the title is a ScrollingTextView
        // that scrolls only while the tile has focus.
        mSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams subTitleParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        subTitleParams.addRule(BELOW, R.id.quit_recommend_item_title_view);
        subTitleParams.topMargin = h_2.a(1);
        subTitleParams.leftMargin = h_2.a(10);
        subTitleParams.rightMargin = h_2.a(10);
        this.addView(mSubTitleView, subTitleParams);
    }
}
