/*
 * Builds the suspended detail panel shown over a playing program: a title row with an optional tag
 * image, a subtitle line and an intro area, all drawn over a bottom shadow. setData fills the
 * title, tag and subtitle. The intro area is filled separately, on each switch to visible, by
 * initIntroAndTag. That happens either at once or ten seconds after a close-hint text, and a
 * stored counter limits how often the hint appears. initTitleAndVipTag must run before
 * initSubTitle, because it sets the tag visibility and mVipImgWidth that the subtitle width
 * depends on.
 */
package com.app.basic.detail.module.detailInfo.baseInfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.external.AppShareManager;
import com.lib.util.BaseTimer;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.detail.data.ProgramInfo;
import app.detail.stat.DetailUtils;
import ui.layout.util.DimensionUtil;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.context2.ResManager;
import app.base.loading.view.drawable.RoundCornerDrawable;

import java.util.List;

public class SuspendedPlayView extends FocusRelativeLayout {
    public static final String TAG = "SuspendedPlayView ";
    /**
     * Delay in milliseconds (10 000) before the close hint is replaced by the intro text.
     */
    public static final int CLOSE_SUSPENDED_TIPS_TIME = 1000 * 10;
    /**
     * Default number of times the close hint is shown when no stored count exists.
     */
    public static final int CLOSE_SUSPENDED_TIPS_COUNT = 3;
    public ProgramInfo mProgramInfo;
    /**
     * Width of the tag image in design units, as parsed from the tag; it is converted to pixels
     * only where it is used.
     */
    public int mVipImgWidth;
    public FocusTextView mTitleView;
    public NetFocusImageView mVipImg;
    public NetFocusImageView mFourKImg;
    public FocusTextView mDetailIntroView;
    public DetailBaseInfoSubTitleView mDetailBaseInfoSubTitleView;
    public FocusImageView mBgView;
    public Drawable mShadowDrawable;
    /**
     * Amount the shadow extends past each edge; only the bottom is non-zero, as set in init.
     */
    public Rect mShadowPaddingRect;

    public SuspendedPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuspendedPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates the layout into this view, caches its children and prepares the shadow; both
     * constructors call it, so the fields are ready before setData runs.
     */
    private void init() {
        setClipChildren(false);
        // Same default colour that setBackground falls back to.
        setBackgroundDrawable(new ColorDrawable(ResManager.getInstance().getColor(R.color.detail_page_suspend_bg_color)));
        View rootView = ResManager.getInstance().inflate(R.layout.suspended_play_view, this, true);

        mTitleView = (FocusTextView) rootView.findViewById(R.id.suspended_info_title_tv);
        mVipImg = (NetFocusImageView) rootView.findViewById(R.id.suspended_info_vip_img);
        mFourKImg = (NetFocusImageView) rootView.findViewById(R.id.suspended_info_fourk_img);
        mDetailIntroView = (FocusTextView) rootView.findViewById(R.id.suspended_info_intro_tv);
        mDetailIntroView.setLineSpacing(DimensionUtil.designToScreen(13), 1.0f);
        mDetailBaseInfoSubTitleView = (DetailBaseInfoSubTitleView) rootView.findViewById(R.id.suspended_info_sub_title_view);
        mBgView = (FocusImageView) rootView.findViewById(R.id.suspended_info_play_view_bg);
        // Black rounded backdrop whose corner value comes from CommonUtil.getConfigIntValue().
        RoundCornerDrawable drawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.black), CommonUtil.getConfigIntValue());
        mBgView.setBackgroundDrawable(drawable);

        int paddingBottom = DimensionUtil.designToScreen(30);
        mShadowPaddingRect = new Rect(0, 0, 0, paddingBottom);
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.suspended_info_bg_shadow);
    }

    /**
     * Writes the cast line and the intro into mDetailIntroView, capped at two lines; with no cast
     * names only the intro is shown. The first name is always appended. Each later name, prefixed
     * with " / ", is appended only if the measured running width stays below 741 minus 28 design
     * units. The loop does not stop at a name that overflows, so with names A, B, C where only B
     * would overflow, the line reads the label, then A / C.
     */
    private void initIntroAndTag() {
        if (mProgramInfo == null) {
            return;
        }
        mDetailIntroView.setMaxLines(2);
        if (TextUtils.isEmpty(mProgramInfo.information)) {
            // Writes the placeholder back into the shared ProgramInfo, so later calls see
            // non-empty information.
            mProgramInfo.information = ResManager.getInstance().getString(R.string.star_info_null);
        }
        List<String> castLst = mProgramInfo.actorNames;
        StringBuilder content = new StringBuilder();
        if (!CollectionUtil.isEmpty(castLst)) {
            //主演
            String actorTag = ResManager.getInstance().getString(R.string.detail_cast);
            // For this content type the guest label replaces the cast label.
            if ("zongyi".equals(mProgramInfo.contentType)) {
                //综艺
                actorTag = ResManager.getInstance().getString(R.string.detail_guest);
            }
            content.append(actorTag);
            //演员名
            content.append("：");
            content.append(castLst.get(0));
            int count = castLst.size();

            if (count > 1) {
                int maxWidth = DimensionUtil.designToScreen(741) - DimensionUtil.designToScreen(28);
                TextPaint paint = mDetailIntroView.getPaint();
                float width = paint.measureText(content.toString());

                for (int i = 1; i < count; i++) {
                    String name = " / " + castLst.get(i);
                    float itemWidth = paint.measureText(name);
                    float totalWidth = width + itemWidth;
                    if (totalWidth < maxWidth) {
                        content.append(name);
                        width = totalWidth;
                    }
                }
            }
            // The newline puts the intro on the second of the two allowed lines.
            content.append("\n");
        }
        content.append(mProgramInfo.information);
        mDetailIntroView.setText(content.toString());
    }

    /**
     * Gives the subtitle view its available width: 741 minus 28 design units, less the tag width
     * and a 16-unit gap when the tag is visible. With a 60-unit tag that is 713 − 60 − 16 = 637
     * units, each term converted to pixels separately.
     */
    private void initSubTitle() {
        mFourKImg.setVisibility(View.GONE);
        int maxWidth = DimensionUtil.designToScreen(741) - DimensionUtil.designToScreen(28);
        if (mVipImg.getVisibility() == View.VISIBLE) {
            maxWidth = maxWidth - DimensionUtil.designToScreen(mVipImgWidth) - DimensionUtil.designToScreen(16);
        }
        if (mFourKImg.getVisibility() == View.VISIBLE) {
            maxWidth = maxWidth - DimensionUtil.designToScreen(54) - DimensionUtil.designToScreen(18);
        }
        mDetailBaseInfoSubTitleView.setData(mProgramInfo, false, maxWidth);
    }

    private void initTitleAndVipTag() {
        // 设置标题
        String title = mProgramInfo.title.replace("\\（", "(").replace("\\）", ")").replace("（", " (").replace("）", ")");
        mTitleView.setText(title);

        //标签
        String tag = AppShareManager.getInstance().getTableValue(mProgramInfo.markCode, "detail_title");
        DetailUtils.developLog(TAG, "vip tag : " + mProgramInfo.markCode + " => " + tag);
        if (!TextUtils.isEmpty(tag)) {
            mVipImg.setVisibility(View.VISIBLE);

            int[] wh = DetailUtils.parseImageSize(tag);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVipImg.getLayoutParams();
            mVipImgWidth = wh[0];
            params.width = DimensionUtil.designToScreen(wh[0]);
            params.height = DimensionUtil.designToScreen(wh[1]);

            mVipImg.setLayoutParams(params);
            mVipImg.loadNetImg(tag);
        } else {
            mVipImg.setVisibility(View.GONE);
        }
    }

    /**
     * Paints the shadow first so the children appear on top of it; its bounds run from the view's
     * top-left corner to 30 design units below its bottom edge.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        Rect shadowRect = new Rect();
        shadowRect.left = 0 - mShadowPaddingRect.left;
        shadowRect.right = getWidth() + mShadowPaddingRect.right;
        shadowRect.top = 0 - mShadowPaddingRect.top;
        shadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;

        mShadowDrawable.setBounds(shadowRect);
        mShadowDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * Uses the given drawable only when hasCenterAd is true and the drawable is non-null;
     * otherwise restores the default panel colour.
     */
    public void setBackground(Drawable backgroundDrawable, boolean hasCenterAd) {
        if (hasCenterAd && (backgroundDrawable != null)) {
            setBackgroundDrawable(backgroundDrawable);
        } else {
            setBackgroundDrawable(new ColorDrawable(ResManager.getInstance().getColor(R.color.detail_page_suspend_bg_color)));
        }
    }

    /**
     * A null argument is ignored and the previous program stays shown; the intro is not refreshed
     * here but on the next switch to visible.
     */
    public void setData(ProgramInfo programInfo) {
        if (programInfo == null) {
            return;
        }
        mProgramInfo = programInfo;
        initTitleAndVipTag();
        initSubTitle();
    }

    /**
     * Only a change from another visibility to VISIBLE refreshes the intro; repeated VISIBLE calls
     * and hiding go straight to super.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility != getVisibility() && visibility == View.VISIBLE) {
            int invalidTime = CLOSE_SUSPENDED_TIPS_COUNT;
            // The stored count is a string that defaults to "3". While it is above zero the hint
            // is shown, the count is saved minus one, and the intro follows when the timer fires.
            // With the default, the first three showings get the hint and later ones show the
            // intro at once.
            Object obj = PreferenceStore.getPreference("key_detail_suspended_close_tips", CLOSE_SUSPENDED_TIPS_COUNT + "");
            if (obj instanceof String) {
                String value = (String) obj;
                if (!TextUtils.isEmpty(value)) {
                    invalidTime = Integer.parseInt(value);
                }
            }
            if (invalidTime > 0) {
                mDetailIntroView.setText(ResManager.getInstance().getString(R.string.detail_suspended_close_tips));
                PreferenceStore.savePreference("key_detail_suspended_close_tips", "" + (invalidTime - 1));
                BaseTimer baseTimer = new BaseTimer();
                baseTimer.startTimer(CLOSE_SUSPENDED_TIPS_TIME, new BaseTimer.TimerCallBack() {
                    @Override
                    public void callback() {
                        initIntroAndTag();
                    }
                });
            } else {
                initIntroAndTag();
            }
        }
        super.setVisibility(visibility);
    }
}
