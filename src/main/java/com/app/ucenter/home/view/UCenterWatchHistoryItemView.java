/*
 * Renders one watch-history card: a poster, a title that scrolls while focused, a "new" icon or
 * corner tag, a progress bar and two text lines for watched and updated episodes. initView
 * inflates the layout once and fixes the sizes, the bottom background and the focus styling.
 * setData first resets the reused child views through revertView, then loads the poster. It hands
 * text, progress and layout heights to setTitleAndUpdateInfo, whose output depends on item.type,
 * sourceType and the mIsUseRecord flag set by setUseRecord. Focus changes start or stop title
 * scrolling and store mIsFocused, which dispatchDraw reads so it paints an optional shadow behind
 * the children only while the card is unfocused.
 */
package com.app.ucenter.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.HighLightFocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.videoProgressBar.HorizontalProgressBar;
import com.lib.baseView.widget.BaseTagView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import poster.image.PosterImageLoader;
import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.common2.DateUtil;
import app.common2.UiHelper;
import app.context2.ResManager;

@SuppressWarnings("deprecation")
public class UCenterWatchHistoryItemView extends HighLightFocusRelativeLayout {
    public NetFocusImageView mImgView;
    public ScrollingTextView mTitleView;
    public FocusTextView mRecordView;
    public FocusImageView mTipNewView;
    public FocusTextView mUpdateView;
    public HorizontalProgressBar mWatchProgress;
    public FocusRelativeLayout mBottomContentLayout;
    public LinearLayout.LayoutParams mBottomContentParams;
    public FocusLinearLayout mLlContent;
    public RelativeLayout.LayoutParams mLlContentParams;
    /**
     * Offsets passed to changeColor: the colored span starts at index 0 or 4 of the formatted
     * string.
     */
    public static final int START_NUMBER_ZERO = 0;
    public static final int START_NUMBER_FOUR = 4;
    /**
     * An episode value equal to this string is treated like an empty one, so the update label is
     * hidden.
     */
    public static final String EPISODE_ZERO = "0";
    public Drawable mShadowDrawable;
    /**
     * Extra margins by which the shadow extends past each edge of the view; all zero unless
     * reassigned.
     */
    public Rect mShadowPaddingRect;
    /**
     * Reused on every draw so dispatchDraw does not allocate a new Rect.
     */
    public Rect mShadowRect = new Rect();
    /**
     * Written only in onFocusChanged and read in dispatchDraw to suppress the shadow while
     * focused.
     */
    public boolean mIsFocused;
    @Override
    public boolean canInside() {
        return false;
    }

    /**
     * Created lazily by setData on the first item that carries a mark or tag-icon code, then
     * reused for later items.
     */
    public BaseTagView mBaseTagView;
    /**
     * Chooses between the tall layout with the record line and the short one without it; read only
     * inside setTitleAndUpdateInfo.
     */
    public boolean mIsUseRecord = false;

    public UCenterWatchHistoryItemView(Context context) {
        super(context);
        mIsFocused = false;
        initView();
    }

    public UCenterWatchHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsFocused = false;
        initView();
    }

    public UCenterWatchHistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mIsFocused = false;
        initView();
    }

    private void initView() {
        setClipChildren(false);
        setFocusable(true);
        ResManager.getInstance().inflate(R.layout.view_watch_history_item, this, true);
        mLlContent = (FocusLinearLayout) findViewById(R.id.ll_content);
        // These 361x311 and 361x108 sizes are the record-mode sizes; setTitleAndUpdateInfo
        // rewrites both heights on every bind.
        mLlContentParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(361), DimensionUtil.designToScreen(311));
        mLlContent.setLayoutParams(mLlContentParams);
        mImgView = (NetFocusImageView) findViewById(R.id.watch_history_video_view_poster);
        mTipNewView = (FocusImageView) findViewById(R.id.watch_history_tip_new_img_view);
        mUpdateView = (FocusTextView) findViewById(R.id.watch_history_update_txt_view);
        mWatchProgress = (HorizontalProgressBar) findViewById(R.id.watch_history_video_progress_view);
        mWatchProgress.setColor(ResManager.getInstance().getColor(R.color.color_history_watch_progress), ResManager.getInstance().getColor(R.color.black_15));
        mWatchProgress.setIsNeedSpaceAndRound(false, true);
        // Hidden until setTitleAndUpdateInfo finds a positive duration and viewDuration.
        mWatchProgress.setVisibility(INVISIBLE);
        mBottomContentLayout = (FocusRelativeLayout) findViewById(R.id.bottom_content);
        mBottomContentParams = new LinearLayout.LayoutParams(DimensionUtil.designToScreen(361), DimensionUtil.designToScreen(108));
        mBottomContentLayout.setLayoutParams(mBottomContentParams);
        mTitleView = (ScrollingTextView) findViewById(R.id.watch_history_video_view_title);
        mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white));
        mRecordView = (FocusTextView) findViewById(R.id.watch_history_video_view_info);
        final int corner = CommonUtil.getConfigIntValue();

        // The first four entries are zero and the last four use the configured corner, while
        // setData gives the poster radii {corner, corner, 0, 0}.
        final float[] corners = new float[]{0, 0, 0, 0, corner, corner, corner, corner};
        Drawable cornerDrawable = BitmapCorners.createRoundRectDrawable(corners, Color.parseColor("#16ffffff"));
        mBottomContentLayout.setBackgroundDrawable(cornerDrawable);

        //焦点参数 and 焦点背景
        FocusParams params = new FocusParams(
                1.1f, 1.1f,
                0, 1.0f,
                0, 0,
                12, 200
        );
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        params.setDrawable(focusDrawable);
        //焦点半径
        setOverlayRoundedConnerRadius(4);
        //焦点 padding
        setFocusPadding(new Rect(46, 16, 46, 88));
        setFocusParams(params);

        // No shadow by default, so dispatchDraw draws nothing extra until a caller assigns
        // mShadowDrawable.
        mShadowDrawable = null;
        mShadowPaddingRect = new Rect(0, 0, 0, 0);
    }

    /**
     * Colors the characters from num up to num+length with the given color, e.g. msg of length 9,
     * num 4 and length 5 colors indices 4 to 8; SpannableString.setSpan throws if num+length
     * exceeds msg.length(), so callers rely on the value sitting at that offset in the formatted
     * resource string.
     */
    private SpannableString changeColor(String msg, int length, int color, int num) {
        SpannableString spanString = new SpannableString(msg);
        spanString.setSpan(new ForegroundColorSpan(color), num, length + num, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanString;
    }

    public void setData(DBDefine.INFO_HISTORY item, int sourceType, boolean isFavorite) {
        // Clears text, icons and progress left over from the item this view showed before, since
        // the same view is rebound to new items.
        revertView();
        final int corner = CommonUtil.getConfigIntValue();
        int[] radius = {corner, corner, 0, 0};
        Drawable mAlbumplaceHolder = PosterImageLoader.createPlaceholder(new int[]{corner, corner, 0, 0});
        // Prefers the horizontal image URL and falls back to imgUrl only when it is empty.
        if (!TextUtils.isEmpty(item.imgHorizentalUrl)) {
            mImgView.loadNetImg(item.imgHorizentalUrl, radius, mAlbumplaceHolder, mAlbumplaceHolder, mAlbumplaceHolder, null);
        } else {
            mImgView.loadNetImg(item.imgUrl, radius, mAlbumplaceHolder, mAlbumplaceHolder, mAlbumplaceHolder, null);
        }
        mTitleView.setText(item.title);
        setTitleAndUpdateInfo(item, sourceType);
        boolean tipNewUpdate = false;
        // The ternary binds looser than ||, so a movie (or null item) yields false and anything
        // else compares episodes, e.g. browse "10" and update "12" gives true.
        boolean isUpdate = "movie".equals(item.type) || item == null ? false : isUpdateEpisode(item.browseEpisode, item.updateEpisode);
        // The server updateFlag alone can also show the new icon, even for movies.
        if (item.updateFlag || isUpdate) {
            mTipNewView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_history_tag_new));
            mTipNewView.setVisibility(View.VISIBLE);
            tipNewUpdate = true;
        }
        // The corner tag is shown only when the new icon is not, so the two never show together.
        if (!tipNewUpdate && (!TextUtils.isEmpty(item.markCode) || !TextUtils.isEmpty(item.tagIconCode))) {
            if (mBaseTagView == null) {
                mBaseTagView = UiHelper.addCornerTag(this);
            }
            mBaseTagView.setData(item.markCode, item.tagIconCode);
        }
    }

    /**
     * Returns true only when both strings parse as integers and the update number is greater; null
     * or non-numeric input throws NumberFormatException, which yields false.
     */
    private boolean isUpdateEpisode(String browseEpisode, String updateEpisode) {
        boolean ret = false;
        try {
            int browseSeq = Integer.valueOf(browseEpisode);
            int updateSeq = Integer.valueOf(updateEpisode);
            if (updateSeq > browseSeq) {
                ret = true;
            }
        } catch (NumberFormatException e) {
            //非数字集数视为未更新
        }
        return ret;
    }

    private void setTitleAndUpdateInfo(DBDefine.INFO_HISTORY item, int sourceType) {
        // Movies and sourceType 9 get the progress bar and watched-time line; sourceType 9 also
        // stops after the layout step below.
        if ("movie".equals(item.type) || sourceType == 9) {
            if (item.duration > 0 && item.viewDuration > 0) {
                if (item.viewDuration > item.duration) {
                    // Caps viewDuration at duration on the item itself, so the change persists on
                    // the passed object.
                    item.viewDuration = item.duration;
                }
                // Example: duration 5400000 and viewDuration 2700000 give progress 0.5.
                float progress = (float) item.viewDuration / item.duration;
                if (progress > 1) {
                    progress = 1;
                }
                mWatchProgress.setProgress(progress);
                mWatchProgress.setVisibility(View.VISIBLE);
                String watchTime = "";
                // The integer quotient is nonzero only when viewDuration is at least 3600000, so
                // 2700000 gives 0 and uses format mode 2.
                if (item.viewDuration / 1000 / 3600 > 0) {
                    watchTime = DateUtil.formatDuration(1, item.viewDuration / 1000);
                } else {
                    watchTime = DateUtil.formatDuration(2, item.viewDuration / 1000);
                }
                mRecordView.setText(changeColor(String.format(ResManager.getInstance().getString(R.string.text_account_short_watch_set), watchTime), watchTime.length(), ResManager.getInstance().getColor(R.color.white_80), START_NUMBER_FOUR));
            }
        }
        // Runs after the progress block, so in the short layout it hides a progress bar just made
        // visible; setUseRecord must be called before setData for the chosen mode to apply.
        if (mIsUseRecord) {
            mRecordView.setVisibility(VISIBLE);
            mBottomContentParams.height = DimensionUtil.designToScreen(108);
            mBottomContentLayout.setLayoutParams(mBottomContentParams);
            mTitleView.setPadding(DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(15), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0));
            mLlContentParams.height = DimensionUtil.designToScreen(311);
            mLlContent.setLayoutParams(mLlContentParams);
        } else {
            mWatchProgress.setVisibility(GONE);
            mRecordView.setVisibility(GONE);
            mBottomContentParams.height = DimensionUtil.designToScreen(60);
            mBottomContentLayout.setLayoutParams(mBottomContentParams);
            mTitleView.setPadding(DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(10), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(0));
            // The short mode cuts the bottom area from 108 to 60 and the content from 311 to 263,
            // the same 48 units each.
            mLlContentParams.height = DimensionUtil.designToScreen(263);
            mLlContent.setLayoutParams(mLlContentParams);
        }
        // Stops after layout, so items from sourceType 9 never get episode text.
        if (sourceType == 9) {
            return;
        }
        if ("zongyi".equals(item.type) || "jilu".equals(item.type)) {
            //集数超过4位时只取后4位
            String dataEpisode = "";
            if (TextUtils.isEmpty(item.updateEpisode)) {
                dataEpisode = "";
            } else if (item.updateEpisode.length() >= 4) {
                dataEpisode = item.updateEpisode.substring(item.updateEpisode.length() - 4);
            } else {
                dataEpisode = item.updateEpisode;
            }
            String viewEpisode = "";
            if (TextUtils.isEmpty(item.viewEpisode)) {
                viewEpisode = "";
            } else if (item.viewEpisode.length() >= 4) {
                viewEpisode = item.viewEpisode.substring(item.viewEpisode.length() - 4);
            } else {
                viewEpisode = item.viewEpisode;
            }
            // Without a viewed episode only the update label is filled; the record line keeps the
            // empty text set by revertView.
            if (TextUtils.isEmpty(item.viewEpisode)) {
                mUpdateView.setText(changeColor(String.format(ResManager.getInstance().getString(R.string.text_account_zongyi_new_set), dataEpisode), dataEpisode.length(), ResManager.getInstance().getColor(R.color.update_info_color), START_NUMBER_FOUR));
            } else {
                mRecordView.setText(changeColor(String.format(ResManager.getInstance().getString(R.string.text_account_zongyi_view_set), viewEpisode), viewEpisode.length(), ResManager.getInstance().getColor(R.color.white_80), START_NUMBER_FOUR));
                mUpdateView.setText(changeColor(String.format(ResManager.getInstance().getString(R.string.text_account_zongyi_new_set), dataEpisode), dataEpisode.length(), ResManager.getInstance().getColor(R.color.update_info_color), START_NUMBER_FOUR));
            }
            // Hides the label and drops its background when the trimmed update value is empty or
            // "0".
            mUpdateView.setVisibility((EPISODE_ZERO.equals(dataEpisode) || TextUtils.isEmpty(dataEpisode)) ? View.GONE : View.VISIBLE);
            mUpdateView.setBackgroundDrawable((EPISODE_ZERO.equals(dataEpisode) || TextUtils.isEmpty(dataEpisode)) ? null : ResManager.getInstance().getDrawable(R.drawable.update_info_bg));
        }
        if ("tv".equals(item.type) || "comic".equals(item.type) || "kids".equals(item.type)) {
            // Here viewEpisode is empty, so only the update label is set; if updateEpisode is
            // empty, both branches are skipped.
            if (TextUtils.isEmpty(item.viewEpisode) && !TextUtils.isEmpty(item.updateEpisode) ) {
                // When the latest episode equals episodeCount the all-episodes string is used and
                // colored from index 0; otherwise the new-episode string is colored from index 4.
                if (item.updateEpisode.equals(item.episodeCount)) {
                    mUpdateView.setText(changeColor(String.format(ResManager.getInstance().getString(R.string.text_account_tv_all_set), item.updateEpisode), item.updateEpisode.length(), ResManager.getInstance().getColor(R.color.update_info_color), START_NUMBER_ZERO));
                } else {
                    mUpdateView.setText(changeColor(String.format(ResManager.getInstance().getString(R.string.text_account_tv_new_set), item.updateEpisode), item.updateEpisode.length(), ResManager.getInstance().getColor(R.color.update_info_color), START_NUMBER_FOUR));
                }
            } else if (!TextUtils.isEmpty(item.updateEpisode)){
                if (item.updateEpisode.equals(item.episodeCount)) {
                    mUpdateView.setText(changeColor(String.format(ResManager.getInstance().getString(R.string.text_account_tv_all_set), item.updateEpisode), item.updateEpisode.length(), ResManager.getInstance().getColor(R.color.update_info_color), START_NUMBER_ZERO));
                } else {
                    mUpdateView.setText(changeColor(String.format(ResManager.getInstance().getString(R.string.text_account_tv_new_set), item.updateEpisode), item.updateEpisode.length(), ResManager.getInstance().getColor(R.color.update_info_color), START_NUMBER_FOUR));
                }
                mRecordView.setText(changeColor(String.format(ResManager.getInstance().getString(R.string.text_account_tv_view_set), item.viewEpisode), item.viewEpisode.length(), ResManager.getInstance().getColor(R.color.white_80), START_NUMBER_FOUR));
            }
            // Unlike the zongyi branch, this tests the untrimmed updateEpisode against "0" or
            // empty.
            mUpdateView.setVisibility((EPISODE_ZERO.equals(item.updateEpisode) || TextUtils.isEmpty(item.updateEpisode)) ? View.GONE : View.VISIBLE);
            mUpdateView.setBackgroundDrawable((EPISODE_ZERO.equals(item.updateEpisode) || TextUtils.isEmpty(item.updateEpisode)) ? null : ResManager.getInstance().getDrawable(R.drawable.update_info_bg));
        }
    }

    /**
     * Clears the child views' contents and hides the progress bar; layout heights and visibility
     * of the other views are set again by setTitleAndUpdateInfo.
     */
    private void revertView() {
        mUpdateView.setText("");
        mUpdateView.setBackgroundDrawable(null);
        mRecordView.setText("");
        mTitleView.setText("");
        mTipNewView.setImageDrawable(null);
        mWatchProgress.setVisibility(INVISIBLE);
        if (mBaseTagView != null) {
            // Only the tag's children are removed; the tag view itself stays attached for reuse.
            mBaseTagView.removeAllViews();
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mIsFocused = gainFocus;

        if (gainFocus) {
            // The title scrolls only while this card holds focus and stops when focus leaves.
            mTitleView.start();
        } else {
            mTitleView.finish();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Draws before super.dispatchDraw so the shadow sits under the children; bounds are the
        // view's size grown by mShadowPaddingRect, e.g. all-zero padding gives exactly
        // 0,0,width,height.
        if (!mIsFocused && mShadowDrawable != null && mShadowPaddingRect != null) {
            mShadowRect.left = 0 - mShadowPaddingRect.left;
            mShadowRect.right = getWidth() + mShadowPaddingRect.right;
            mShadowRect.top = 0 - mShadowPaddingRect.top;
            mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
            mShadowDrawable.setBounds(mShadowRect);
            mShadowDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    public void setUseRecord(boolean isUseRecord) {
        mIsUseRecord = isUseRecord;
    }
}
