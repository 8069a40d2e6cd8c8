/*
 * Builds a circular, focusable portrait card: it inflates a layout holding an inner focus frame, a
 * poster image, a corner icon and a scrolling title, and hands focus to the inner frame while this
 * outer layout stays unfocusable. When the inner frame gains focus the title starts scrolling, and
 * it stops on loss; after that any listener a caller registered is called. The frame's focus fade
 * reports its progress through mOnDrawFocusListener, which tints the title white with an alpha
 * between mTxtFromAlpha and mTxtEndAlpha. setData, setOperateIcon and setWidth fill and size the
 * card after construction.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.base.loading.view.drawable.PlaceholderDrawable;

/**
 * 明星视图
 */
public class FocusStarView extends FocusRelativeLayout {

    public FocusDrawRelativeLayout mFocusView;
    public NetFocusImageView mImgView;
    public ScrollingTextView mTitleView;
    public NetFocusImageView mOperateView;

    /**
     * Alpha range for the title during focus fades, read only in drawTitleWithAlpha; the fields
     * are public, so callers can change the range before the next fade.
     */
    public float mTxtFromAlpha = 0.6f;
    public float mTxtEndAlpha = 1.0f;
    /**
     * Caller's focus listener, kept so the inner frame's listener can forward to it; null until
     * setOnFocusChangeListener is called.
     */
    private OnFocusChangeListener mOuterFocusListener;

    public FocusStarView(Context context) {
        super(context);
        initView(context);
    }

    public FocusStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FocusStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The outer view gives up focus so the inner frame receives it, and unclipped children let
        // content drawn outside a child's bounds stay visible.
        setClipChildren(false);
        setFocusable(false);
        // Inflation must come before the findViewById lookups below, which read the children it
        // attaches to this view.
        LayoutInflater.from(context).inflate(R.layout.focus_star_view, this, true);

        mFocusView = (FocusDrawRelativeLayout) findViewById(R.id.focus_star_focus_view);
        mImgView = (NetFocusImageView) findViewById(R.id.focus_star_image_view);
        mOperateView = (NetFocusImageView) findViewById(R.id.focus_star_image_view_corner_image);
        mTitleView = (ScrollingTextView) findViewById(R.id.focus_star_title_view);

        // Focus goes to the inner frame, which is drawn as a circle and given an empty shadow.
        mFocusView.setFocusable(true);
        mFocusView.setIsCircle(true);

        mFocusView.setShadow(null, new Rect(0, 0, 0, 0));
        FocusParams params = new FocusParams(1.1F, 1.1F, 0, 1.0f, 0, -10.0f, 12, 200);
        params.setDrawable(new FocusDrawable(getContext(), R.drawable.common_actors_focused));
        // Default focus padding is left 44, top 16, right 44, bottom 90; the public
        // setFocusPadding override replaces it.
        mFocusView.setFocusPadding(new Rect(44, 16, 44, 90));
        mFocusView.setFocusParams(params);
        // Field initializers run before the constructor body, so mOnDrawFocusListener is already
        // non-null here, and fade progress reaches drawTitleWithAlpha.
        mFocusView.setOnDrawFocusListener(mOnDrawFocusListener);

        // The title scrolls only while the inner view holds focus. A listener set through
        // setOnFocusChangeListener below is called after this one.
        mFocusView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mTitleView.start();
                } else {
                    mTitleView.finish();
                }
                if (mOuterFocusListener != null) {
                    mOuterFocusListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    /**
     * 设置数据
     */
    public void setData(String posterUrl, String title) {
        //设置海报图片
        PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(new int[]{Integer.MAX_VALUE});
        // One placeholder drawable fills all three placeholder slots of the load.
        mImgView.loadNetImg(posterUrl, Integer.MAX_VALUE, placeholderDrawable, placeholderDrawable, placeholderDrawable);
        // An empty or null title leaves the previous text in place, so a reused view keeps its old
        // title.
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }

    @Override
    public void setFocusPadding(int left, int top, int right, int bottom) {
        // Applies to the inner frame rather than this layout, since that frame draws the focus.
        mFocusView.setFocusPadding(new Rect(left, top, right, bottom));
    }

    @Override
    public boolean canInside() {
        return true;
    }

    /**
     * 设置点击事件
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        // Registered on both this layout and the inner frame, so a click that reaches either one
        // calls the same listener.
        super.setOnClickListener(listener);
        mFocusView.setOnClickListener(listener);
    }


    /**
     * 设置焦点改变监听
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // The listener is set on this layout and also stored for forwarding, so it can hear both
        // this layout's own focus changes and the inner frame's; v tells them apart.
        super.setOnFocusChangeListener(l);
        mOuterFocusListener = l;
    }

    /**
     * 设置操作图标
     */
    public void setOperateIcon(String actorId) {
        // The icon URL is looked up by actorId; an empty or null result hides the corner view with
        // GONE, so it takes no layout space.
        String zhiBoIcon = AppShareManager.getInstance().getOperateIconUrl(actorId);
        if (!TextUtils.isEmpty(zhiBoIcon)) {
            mOperateView.setVisibility(VISIBLE);
            mOperateView.loadNetImg(zhiBoIcon);
        } else {
            mOperateView.setVisibility(GONE);
        }
    }

    /**
     * 设置宽度
     */
    public void setWidth(int imgWidth) {
        RelativeLayout.LayoutParams focusLP = (RelativeLayout.LayoutParams) mFocusView.getLayoutParams();
        // Width and height both take imgWidth, keeping the circular frame square; the cast relies
        // on the frame's layout params being RelativeLayout.LayoutParams.
        focusLP.width = imgWidth;
        focusLP.height = imgWidth;
        mFocusView.setLayoutParams(focusLP);
    }

    //绘制明星名字透明度
    private void drawTitleWithAlpha(float percent) {
        // Linear mix of the alpha range: with the defaults 0.6 and 1.0, percent 0 gives 0.6 (153
        // of 255), 0.5 gives 0.8 (204) and 1 gives 1.0 (255).
        float min = mTxtFromAlpha;
        float max = mTxtEndAlpha;
        float alpha = min + percent * (max - min);
        mTitleView.setTextColor(Color.argb((int) (alpha * 255), 0xff, 0xff, 0xff));
        mTitleView.invalidate();
    }

    /**
     * Both fade directions pass percent straight through, so the title's alpha follows the focus
     * animation's progress whichever way it runs.
     */
    public FocusDrawRelativeLayout.OnDrawFocusListener mOnDrawFocusListener = new FocusDrawRelativeLayout.OnDrawFocusListener() {

        @Override
        public void onFadeInAnimation(float percent) {
            drawTitleWithAlpha(percent);
        }

        @Override
        public void onFadeOutAnimation(float percent) {
            drawTitleWithAlpha(percent);
        }
    };

}
