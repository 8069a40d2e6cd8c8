/*
 * Shows an account poster whose avatar, title and background follow the login status in the bound
 * ElementInfo. addContentView builds the avatar and title views once and applies the not-logged-in
 * look, and setData then switches the status from accountPosterInfo. For a plain login, a finished
 * avatar load runs a BitmapColorTask through Requests. That task posts a ColorBackgroundTask to
 * the UI thread, which paints a gradient from the avatar's dominant hue. mStatus is shared by all
 * of these paths; changeStatus skips a repeated status, and recycleImg resets it to -1 so the next
 * bind starts over.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.baseView.widget.NetShadowFocusImageView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.base.Requests;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.event.http.PipelineStep;
import app.base.loading.view.drawable.GradientCornerDrawable;
import poster.image.PosterImageLoader;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import ext.color.palette.extract.DominantColorExtractor;

public class AccountcenterPosterView extends PosterView {

    /**
     * The constants are compared against accountPosterInfo.status; another value gets the white
     * title style, but no text or image is loaded for it.
     */
    public static final int STATUS_NO_LOGIN = 0;
    public static final int STATUS_LOGIN = 1;
    public static final int STATUS_LOGIN_VIP = 2;

    /**
     * -1 matches none of the status constants, so the first changeStatus call after construction
     * or recycle always runs.
     */
    public int mStatus = -1;

    public NetShadowFocusImageView mLogoView;
    public RelativeLayout.LayoutParams mLogoParams;
    public ScrollingTextView mTitleView;
    public RelativeLayout.LayoutParams mTitleParams;
    public IRowItemListener mContentItemKeyListener;

    public AccountcenterPosterView(Context context) {
        super(context);
    }

    public AccountcenterPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountcenterPosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void loadImg(ElementInfo data) {
        // 背景图在状态切换和设置数据时单独加载
    }

    @Override
    public void addContentView(CardInfo data) {
        // The avatar and title must be created before changeStatus, which styles mTitleView and
        // loads into mLogoView.
        super.addContentView(data);
        addLogoView();
        changeStatus(STATUS_NO_LOGIN);
    }

    @Override
    public void recycleImg() {
        // Resetting mStatus means a rebind with the same status still reloads its avatar, title
        // and background.
        super.recycleImg();
        if (mLogoView != null) {
            recycleView(mLogoView, false);
            mLogoView.setShadowDrawable(null, null);
        }
        mStatus = -1;
    }


    @Override
    public void setContentListener(IRowItemListener listener, int pos) {
        // The base class gets the wrapper, so every focus change also starts or stops the title
        // marquee; the caller's listener is kept and forwarded.
        super.setContentListener(mRealItemListener, pos);
        mContentItemKeyListener = listener;
    }

    public final IRowItemListener mRealItemListener = new IRowItemListener() {

        @Override
        public void onClick(View v) {
            if (mContentItemKeyListener != null) {
                mContentItemKeyListener.onClick(v);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mContentItemKeyListener != null) {
                mContentItemKeyListener.onFocusChange(v, hasFocus);
            }
            // mTitleView exists only after addContentView, which must run before this view can
            // take focus.
            if (hasFocus) {
                mTitleView.start();
            } else {
                mTitleView.finish();
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (mContentItemKeyListener != null) {
                // With no caller listener the key is reported unhandled, so it keeps propagating.
                return mContentItemKeyListener.onKey(v, keyCode, event);
            }
            return false;
        }
    };

    /**
     * Builds the views only once. Sizes are design units passed through designToScreen: the
     * 142-square avatar sits 40 from the top and ends at 182, so the title at 192 starts 10 units
     * below it.
     */
    private void addLogoView() {
        if (mLogoView == null) {
            mLogoView = new NetShadowFocusImageView(getContext());
            // The shadow stays off until a default image, an avatar or a colour background has
            // been applied.
            addLogoShadow(false);
            mLogoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mLogoParams = new RelativeLayout.LayoutParams(
                    DimensionUtil.designToScreen(142), DimensionUtil.designToScreen(142));
            mLogoParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            mLogoParams.topMargin = DimensionUtil.designToScreen(40);
            mLogoView.setLayoutParams(mLogoParams);
            addView(mLogoView, mLogoParams);

            mTitleView = new ScrollingTextView(getContext());
            mTitleView.setGravity(Gravity.CENTER);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
            mTitleView.setTextColor(Color.WHITE);
            mTitleView.setIncludeFontPadding(false);
            mTitleView.setSingleLine();
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            mTitleView.setShadowLayer(DimensionUtil.designToScreen(2), 0, DimensionUtil.designToScreen(2), Color.parseColor("#4C000000"));
            mTitleView.setPadding(DimensionUtil.designToScreen(5), 0, DimensionUtil.designToScreen(5), 0);
            mTitleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            mTitleParams.topMargin = DimensionUtil.designToScreen(192);
            addView(mTitleView, mTitleParams);
        }
    }

    /**
     * Passing true sets the avatar shadow drawable with its padding rect; false removes the
     * shadow.
     */
    private void addLogoShadow(boolean isAlive) {
        if (mLogoView != null) {
            if (isAlive) {
                mLogoView.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.user_avatar_shadow),
                        new Rect(DimensionUtil.designToScreen(42), DimensionUtil.designToScreen(7), DimensionUtil.designToScreen(42), DimensionUtil.designToScreen(78)));
            } else {
                mLogoView.setShadowDrawable(null);
            }
        }
    }

    private void changeStatus(int status) {
        if (mStatus == status) {
            return;
        }
        mStatus = status;

        // Pending loads on both views are cancelled, so a late image from the previous status
        // cannot overwrite the new one.
        ImageLoader.getInstance().cancelDisplayTask(mLogoView);

        ImageLoader.getInstance().cancelDisplayTask(mImgView);

        // VIP shows dark text with no shadow; every other status shows white text with a drop
        // shadow.
        if (status != STATUS_LOGIN_VIP) {
            mTitleView.setShadowLayer(DimensionUtil.designToScreen(2), 0, DimensionUtil.designToScreen(2), Color.parseColor("#4C000000"));
            mTitleView.setTextColor(Color.WHITE);
        } else {
            mTitleView.setShadowLayer(0, 0, 0, 0);
            mTitleView.setTextColor(Color.parseColor("#532B1E"));
        }

        if (mStatus == STATUS_NO_LOGIN) {
            // The default background URL is written back into the bound data, so later reads of
            // imgUrl see it.
            getData().getData().imgUrl = "medusa_default:launcher_user_bg_default.png";
            mTitleView.setText(ResManager.getInstance().getString(R.string.launcher_account_login_tip));
            loadDefaultImg();
        }
    }

    private void loadDefaultImg() {
        // This load goes through mListener. When called from onLoadingFailed in the logged-in
        // status, the default avatar then feeds the colour extraction.
        PosterImageLoader.displayPosterWithListener(getConverter(), mLogoView, "medusa_default:launcer_login_user_avatar_default.png", getImgRecyleTag(), mListener);
        loadDefaultbg();
    }

    private void loadDefaultbg() {
        loadImgUrl("medusa_default:launcher_user_bg_default.png");
        addLogoShadow(true);
    }

    @Override
    public void setData(ElementInfo data) {
        super.setData(data);

        // A missing accountPosterInfo is treated as not logged in.
        if (data.getData().accountPosterInfo != null) {
            ServiceManager.getLogService().publish("AccountcenterPosterView", "accountPosterInfo:" + data.getData().accountPosterInfo);

            String avatar = data.getData().accountPosterInfo.avatar;
            String name = data.getData().accountPosterInfo.name;

            // The status is switched first, so the title style is set and stale loads are
            // cancelled before the new avatar is requested.
            changeStatus(data.getData().accountPosterInfo.status);
            if (mStatus == STATUS_LOGIN) {
                // A logged-in user gets no background load here; it comes from the colour task
                // once the avatar loads, or from the defaults if the load fails.
                PosterImageLoader.displayPosterWithListener(getConverter(), mLogoView, avatar, getImgRecyleTag(), mListener);
                mTitleView.setText(name);
            } else if (mStatus == STATUS_LOGIN_VIP) {
                // VIP passes no listener, so no colour is extracted; the background is the fixed
                // VIP image stored into imgUrl.
                PosterImageLoader.displayPosterWithListener(getConverter(), (NetFocusImageView) mLogoView, avatar, getImgRecyleTag(), (ImageLoadingListener) null);
                mTitleView.setText(name);
                getData().getData().imgUrl = "medusa_default:launcher_user_bg_vip.png";
                loadImgUrl(getData().getData().imgUrl);
            }

        } else {
            changeStatus(STATUS_NO_LOGIN);
        }
    }

    /**
     * description:提取头像主色调，根据主色调生成背景色
     */
    public class BitmapColorTask extends PipelineStep {
        public Bitmap bitmap;

        @Override
        public <Params> void inputs(Params key_value) {
        }

        @Override
        public <TResult> TResult outputs() {
            return null;
        }

        public BitmapColorTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }


        @Override
        public boolean doTask() {
            DominantColorExtractor v = new DominantColorExtractor(bitmap);
            int color = v.getDominantColor();
            // post queues the colour step on this view's UI thread, since doTask runs inside the
            // Requests pipeline.
            post(new ColorBackgroundTask(color));
            return false;
        }
    }

    public class ColorBackgroundTask implements Runnable {
        public int color;

        public ColorBackgroundTask(int color) {
            this.color = color;
        }

        @Override
        public void run() {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            float colorH = hsv[0];
            float colorS = hsv[1];
            float colorV = hsv[2];
            // Example: a near-white avatar colour with S 0.1 and V 0.9 falls back to the default
            // background, while S 0.1 and V 0.5 still gets a gradient.
            if (colorS <= 0.2F && (colorV <= 0.2F || colorV >= 0.8F)) {  // 饱和度低且过暗或过亮时使用默认背景
                loadDefaultbg();
                return;
            }
            // Only the hue is kept. For hue 0 the top colour is roughly RGB(184,129,129) and the
            // bottom roughly RGB(122,47,47), so the gradient darkens downward.
            int topColor = Color.HSVToColor(new float[]{colorH, 0.3F, 0.72F});
            int bottomColor = Color.HSVToColor(new float[]{colorH, 0.62F, 0.48F});
            Drawable background = new GradientCornerDrawable(topColor, bottomColor, getConverter().getRound(getData()));

            Drawable[] layers = new Drawable[2];
            layers[0] = background;
            // The avatar overlay is drawn on top of the gradient, with the gradient's corner
            // radius taken from the converter for this card.
            layers[1] = ResManager.getInstance().getDrawable(R.drawable.common_user_avatar_login);
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            // If setting the drawable throws, the error is logged and the shadow is still added
            // below.
            try {
                mImgView.setImageDrawable(layerDrawable);
            } catch (Throwable throwable) {
                ServiceManager.getLogService().publish("accountPoster", "set account poster backgroud error");
            }
            addLogoShadow(true);
        }
    }

    public SimpleImageLoadingListener mListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Only the logged-in status extracts a colour; other statuses just get the avatar
            // shadow.
            if (mStatus == STATUS_LOGIN) {
                Requests.execute(null, new PipelineStep[]{new BitmapColorTask(loadedImage)});
            }
            addLogoShadow(true);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failed avatar in the logged-in status falls back to the default avatar and
            // background; other statuses do nothing.
            if (mStatus == STATUS_LOGIN) {
                loadDefaultImg();
            }
        }
    };

}
