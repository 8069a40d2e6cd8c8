/*
 * Shows the current video's source name, in up to two right-aligned lines, over a mask image
 * stretched across a strip 152 units tall. The text is set only in onShow: it is read from the
 * play parameters, URL-decoded and shortened to fit. When there are no play parameters or the
 * source name is empty, the view's visibility and text are left unchanged.
 */
package com.hm.playsdk.viewModule.tips.playlink;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.quadarix.app.library.R;

import app.common2.VersionUtil;
import app.player.model.PlayController;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

import java.net.URLDecoder;

/**
 * PlayLink View
 */
public class PlayLinkView extends AbstractPlayRelativeLayout implements IPlayView {

    /*item View*/
    public FocusTextView mPlayLinkView;

    public PlayLinkView(Context context) {
        super(context);
        init(context);
    }

    /**
     * init LinkView
     */
    private void init(Context mContext) {
        // Children are not clipped to this layout's bounds.
        setClipChildren(false);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(152)));
        ImageView mImage = new FocusImageView(mContext);
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mImage.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.playing_videolink_mask_bg));
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mPlayLinkView = new FocusTextView(mContext);
        mPlayLinkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(24));
        mPlayLinkView.setTextColor(PlayResColor.white_80);
        mPlayLinkView.setIncludeFontPadding(false);
        mPlayLinkView.setMaxLines(2);
        mPlayLinkView.setGravity(Gravity.RIGHT);
        // The text box is 1852 design units wide with 24-unit text. onShow ellipsizes using those
        // same two figures and the two-line cap, so the trimmed string fits this box.
        LayoutParams mLayout = new LayoutParams(DimensionUtil.designToScreen(1852), LayoutParams.WRAP_CONTENT);
        mLayout.topMargin = DimensionUtil.designToScreen(26);
        mLayout.leftMargin = DimensionUtil.designToScreen(690);
        mLayout.rightMargin = DimensionUtil.designToScreen(34);
        addView(mPlayLinkView, mLayout);
    }

    @Override
    public void onShow() {
        PlayController mParams = PlayInfoCenter.getPlayParams();
        if (mParams != null && !TextUtils.isEmpty(mParams.sourceName)) {
            String mSourcename = mParams.sourceName;
            try {
                // Malformed percent escapes make the decoder throw, and the catch then falls back
                // to the raw name, so text is still shown.
                mSourcename = URLDecoder.decode(mSourcename);
            } catch (Exception e) {
                mSourcename = mParams.sourceName;
            }
            mSourcename = VersionUtil.getEllipsizedText(mSourcename, DimensionUtil.designToScreen(24), DimensionUtil.designToScreen(1852), 2);
            mPlayLinkView.setText(mSourcename);
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onHide() {
        // GONE rather than INVISIBLE, so the strip takes no layout space while hidden.
        setVisibility(GONE);
    }

    @Override
    public void release() {

    }

    @Override
    public View getDefaultFocueView() {
        return null;
    }
}
