/*
 * Builds one actor entry for a horizontal detail row. It is a square head image with a scrolling
 * name placed below it, all created in code when the view is constructed. Gaining focus starts the
 * name scrolling and brightens its colour to white; losing focus stops the scrolling and restores
 * the white_60 colour. Preview lengths resolve against the ActorStarView ancestor, and recycling
 * swaps the head image for a placeholder drawable.
 */
package com.app.basic.detail.module.actorStar;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.module.BaseDetailModuleItemView;
import com.app.basic.detail.module.BaseDetailModuleView;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.widget.NetShadowFocusImageView;
import com.quadarix.app.library.R;

import app.common2.UiHelper;
import app.context2.ResManager;
import app.base.loading.view.drawable.PlaceholderDrawable;
import ui.layout.util.DimensionUtil;

public class ActorStarItemView extends BaseDetailModuleItemView {

    public NetShadowFocusImageView ivHeadimg;
    public ScrollingTextView tvName;

    public ActorStarItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Uses the same DetailDefine width that ActorStarView uses to compute restored selection
        // offsets, so the two must stay in step.
        setLayoutParams(new AbsListView.AbsListLayoutParams(DetailDefine.ACTOR_ITEM_WIDTH, DetailDefine.ACTOR_ITEM_HEIGHT));
        // Without this, children drawn outside this view's bounds would be clipped.
        setClipChildren(false);
        setFocusable(true);
        setDrawFocusAboveContent(false);
        setGravity(Gravity.CENTER_HORIZONTAL);

        ivHeadimg = new NetShadowFocusImageView(context);
        // The name's layout params place it BELOW this id, so the id must be set before the name
        // is added.
        ivHeadimg.setId(R.id.detail_actor_item_image);
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(206), DimensionUtil.designToScreen(206));
        addView(ivHeadimg, headParams);
        ivHeadimg.setScaleType(ImageView.ScaleType.FIT_XY);
        // The focus drawable and padding are applied to the whole item, not just the image.
        UiHelper.FocusParamsBuilder.create()
                .setPadding(45, 16, 45, 35)
                .setFocusDrawable(R.drawable.common_actors_focused)
                .applyFocus(this);

        ivHeadimg.setShadowDrawable(null);
        tvName = new ScrollingTextView(context);
        tvName.setGravity(Gravity.CENTER_HORIZONTAL);

        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(198), DimensionUtil.designToScreen(185));
        // Without the image's id set earlier, this rule would have no anchor.
        nameParams.addRule(RelativeLayout.BELOW, R.id.detail_actor_item_image);
        nameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        nameParams.setMargins(0, DimensionUtil.designToScreen(16), 0, 0);

        addView(tvName, nameParams);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
        tvName.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        tvName.setIncludeFontPadding(false);

        // Pairs start and finish so the name scrolls only while the item holds focus.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvName.start();
                    tvName.setTextColor(ResManager.getInstance().getColor(R.color.white));
                } else {
                    tvName.finish();
                    tvName.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                }
            }
        });

    }

    @Override
    public Class<? extends BaseDetailModuleView> getModuleViewClass(){
        // getParentView in the base class searches the ancestors for this class when it computes
        // top and bottom room.
        return ActorStarView.class;
    }

    @Override
    public void recycleImg() {
        super.recycleImg();
        // After the inherited recycling, the head image shows a fresh placeholder drawable.
        PlaceholderDrawable errorDrawable = new PlaceholderDrawable(
                new int[]{Integer.MAX_VALUE});
        ivHeadimg.setImageDrawable(errorDrawable);
    }

    @Override
    public void setIsCircle(boolean isAll) {
        // Only delegates to the inherited behaviour.
        super.setIsCircle(isAll);
    }

    @Override
    public void setFocusRect(Rect rect) {
        super.setFocusRect(rect);
    }
}
