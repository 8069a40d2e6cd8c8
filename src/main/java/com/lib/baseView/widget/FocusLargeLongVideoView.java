/*
 * Poster card for a long video. An outer non-focusable layout wraps an inner
 * FocusDrawRelativeLayout that takes focus, scales with a focus drawable and reports its focus
 * fade progress. On focus the title starts scrolling and, in star mode, a focus background
 * appears; on blur the title stops and the background hides. Fade progress sets the title's white
 * alpha between mTxtFromAlpha and mTxtEndAlpha. setData fills the poster, episode badge, corner
 * images and score from a RouterDetailInfo, or clears them through resetView when given null. Star
 * mode, set through setIsStar, hides the badge, corner images and score.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.score.ScoreTextView;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.common2.HighLightUtil;
import poster.image.PosterImageLoader;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import com.calbetra.m3u8Proxy.RuntimeConfig;
import ui.layout.util.BitmapLoader;

public class FocusLargeLongVideoView extends FocusRelativeLayout
{
    public NetFocusImageView mPosterView; // 海报
    public NetFocusImageView mMarkView; // 角标图片
    public NetFocusImageView mVipView; // 角标图片
    public FocusTextView mEpisodeView; // 更新至
    public ScrollingTextView mTitleView; // 标题
    public FocusImageView mFocusBg;
    public FocusDrawRelativeLayout mFocusView; // 焦点View
    public ScoreTextView mScoreView;
    /**
     * Start and end title alpha, as fractions of full opacity, used by drawTitleWithAlpha.
     */
    public float mTxtFromAlpha = 0.6f, mTxtEndAlpha = 1;

    /**
     * 标题文字从固定透明度渐变到固定透明度。
     */
    public FocusDrawRelativeLayout.OnDrawFocusListener mOnDrawFocusListener = new FocusDrawRelativeLayout.OnDrawFocusListener()
    {
        @Override
        public void onFadeInAnimation(float progress)
        {
            // Both fades use the same mapping, so the title's alpha follows whatever progress the
            // inner layout reports in either direction.
            drawTitleWithAlpha(progress);
        }

        @Override
        public void onFadeOutAnimation(float progress)
        {
            drawTitleWithAlpha(progress);
        }
    };

    private void drawTitleWithAlpha(float alpha)
    {
        // Alpha is interpolated from the start value to the end value, then scaled to 0-255. For
        // example, progress 0.5 gives 0.6 + 0.5 * 0.4 = 0.8, which is 204. The RGB part stays pure
        // white.
        int color = Color.argb((int)((mTxtFromAlpha + alpha * (mTxtEndAlpha - mTxtFromAlpha)) * 255f), 255, 255, 255);
        mTitleView.setTextColor(color);
    }

    private Drawable getDefaultDrawable()
    {
        // The same configured radius is applied to all four corners of the placeholder.
        int round = CommonUtil.getConfigIntValue();
        return PosterImageLoader.createPlaceholder(new int[]{round, round, round, round});
    }

    public FocusLargeLongVideoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    public FocusLargeLongVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public FocusLargeLongVideoView(Context context)
    {
        super(context);
        initView(context);
    }

    private void initView(Context context)
    {
        setClipChildren(false);
        // The outer layout is not focusable, so focus lands on mFocusView, whose listener drives
        // the title and the background.
        setFocusable(false);
        LayoutInflater.from(context).inflate(R.layout.focus_vertical_video_view, this, true);
        mFocusView = (FocusDrawRelativeLayout) findViewById(R.id.focus_vertical_video_view);
        mFocusBg = (FocusImageView) findViewById(R.id.focus_vertical_video_bg_view);
        mPosterView = (NetFocusImageView) findViewById(R.id.focus_vertical_video_view_poster);
        mMarkView = (NetFocusImageView) findViewById(R.id.focus_vertical_video_view_corner_image);
        mVipView = (NetFocusImageView) findViewById(R.id.focus_vertical_video_view_vip);
        mEpisodeView = (FocusTextView) findViewById(R.id.focus_vertical_video_view_title_status);
        mScoreView = (ScoreTextView) findViewById(R.id.focus_vertical_video_view_score_text);
        mTitleView = (ScrollingTextView) findViewById(R.id.focus_vertical_video_view_title);

        //阴影焦点
        mFocusView.setFocusable(true);
        // A null drawable means the inner layout draws no shadow, and the zero rect keeps the
        // padding non-null.
        mFocusView.setShadow(null, new Rect(0, 0, 0, 0));
        mFocusView.setOnFocusChangedListener(new FocusDrawRelativeLayout.OnFocusChangedListener()
        {
            @Override
            public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
            {
                if (gainFocus)
                {
                    mTitleView.start();
                    // mNeedBg is set by setIsStar, so the background appears only for star items.
                    if(mNeedBg) {
                        mFocusBg.setVisibility(VISIBLE);
                    }
                }
                else
                {
                    mTitleView.finish();
                    mFocusBg.setVisibility(INVISIBLE);
                }
            }
        });
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1, 0, -10, 12, 200);
        focusParams.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        // The radius call targets this outer layout, while the focus padding and focus params
        // below apply to the inner view.
        setOverlayRoundedConnerRadius(4);
        mFocusView.setFocusPadding(new Rect(48, 16, 48, 90));
        mFocusView.setFocusParams(focusParams);
        mFocusView.setOnDrawFocusListener(mOnDrawFocusListener);
    }

    private void resetView()
    {
        // Restores the empty state used when setData gets null. The title is blanked, the poster
        // is loaded with an empty URL and the placeholder drawable, and the badge and score are
        // hidden.
        mTitleView.setText("");
        Drawable drawable = getDefaultDrawable();
        mPosterView.loadNetImg("", CommonUtil.getConfigIntValue(), drawable, drawable, drawable);
        mEpisodeView.setVisibility(INVISIBLE);
        mMarkView.loadNetImg("");
        mVipView.loadNetImg("");
        mScoreView.setVisibility(INVISIBLE);
    }

    /**
     * Read by the focus listener; true only while the card is in star mode.
     */
    public boolean mNeedBg;
    /*
    *  bIsStar 是否为明星更多节目
    * */
    public void setData(GlobalModel.RouterDetailInfo info, boolean bIsStar)
    {
        if(info==null) {
            resetView();
            return;
        }
        // A null or empty title becomes an empty string.
        mTitleView.setText(TextUtils.isEmpty(info.title) ? "" : info.title);
        Drawable drawable = getDefaultDrawable();
        mPosterView.loadNetImg(info.imgUrl, CommonUtil.getConfigIntValue(), drawable, drawable, drawable);

        // Applies star mode first; the branches below also test bIsStar directly.
        setIsStar(bIsStar);
        if (!TextUtils.isEmpty(info.programInfo) && !bIsStar) {//明星的更多节目不显示 500+ 类似划纹的东西
            // The badge background gives the configured radius to the last two slots of the
            // four-corner array and leaves the first two square. Digits in the badge text are
            // highlighted in white.
            int round = CommonUtil.getConfigIntValue();
            Bitmap b = BitmapLoader.loadBitmap(getContext(), R.drawable.long_video_mark_bg);
            BitmapCorners.CornerBitmapDrawable cb = new BitmapCorners.CornerBitmapDrawable(b, new int[]{0, 0, round, round}, 0);
            mEpisodeView.setBackgroundDrawable(cb);
            mEpisodeView.setVisibility(VISIBLE);
            SpannableString spannbleString = HighLightUtil.highlightDigits(info.programInfo, Color.WHITE);
            mEpisodeView.setText(spannbleString);
        } else {
            mEpisodeView.setVisibility(INVISIBLE);
        }
        if(!bIsStar) {
            mMarkView.setVisibility(VISIBLE);
            mVipView.setVisibility(VISIBLE);
            // Values looked up from the poster and markCode fields are loaded as the two corner
            // images.
            mMarkView.loadNetImg(AppShareManager.getInstance().getTableValue(info.poster));
            mVipView.loadNetImg(AppShareManager.getInstance().getTableValue(info.markCode));
        }else{
            mMarkView.setVisibility(INVISIBLE);
            mVipView.setVisibility(INVISIBLE);
        }
        //if(shortDesc="") 则不显示
        if (!TextUtils.isEmpty(info.shortDesc) && !bIsStar) {
            // A shortDesc that does not parse as a float hides the score. It is cut to one
            // decimal: "8.75" becomes "8.7", "8.5" and "7" stay as they are, and any value whose
            // whole part is "10" becomes "10".
            String rating = info.shortDesc;
            String[] shortDescArray = rating.split("\\.");
            if (shortDescArray[0].equals("10")) {
                rating = "10";
            } else {
                if (shortDescArray.length > 1) {
                    if (shortDescArray[1].length() > 1) {
                        rating = shortDescArray[0] + "." + shortDescArray[1].substring(0, 1);
                    }
                }
            }
            // A rating that parses to 0, such as "0" or "0.0", is hidden as well.
            if (0f != RuntimeConfig.parseFloat(rating))
            {
                mScoreView.setVisibility(VISIBLE);
                mScoreView.setText(rating);
            } else {
                mScoreView.setVisibility(INVISIBLE);
            }
        }else{
            mScoreView.setVisibility(INVISIBLE);
        }
    }

    public void setIsStar(boolean bIsStar){
        // Both branches clear the inner shadow. Only star mode also loads the star background,
        // which stays invisible until the card gains focus.
        mNeedBg = bIsStar;
        if(bIsStar) {
            mFocusView.setShadow(null, new Rect(0, 0, 0, 0));
            mFocusBg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_anim_star_focus_bg));
            mFocusBg.setVisibility(INVISIBLE);
        }else{
            mFocusView.setShadow(null, new Rect(0, 0, 0, 0));
        }
    }
}
