/*
 * A circular focusable cell for a cast member, with a 206-unit head image and a name below it.
 * setData binds an AdItem, shows the name with a director prefix for roleType 1 and loads the head
 * image with placeholders. The focus listener swaps the text: on focus an actor with both names
 * gets the formatted "acts as" text, which scrolls. On focus loss the plain name and end ellipsis
 * come back. Clicks and focus events are passed on to the IRowItemListener given to
 * setContentListener. setData must have bound an AdItem before the cell can take focus, because
 * the listener reads actorStarBean.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.basic.detail.DetailDefine;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.HighLightFocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.lib.baseView.widget.NetShadowFocusImageView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.data.IRowItemData;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.base.loading.view.drawable.PlaceholderDrawable;
import app.base.loading.view.drawable.RoundCornerDrawable;
import app.common2.UiHelper;
import app.detail.data.AdItem;
import app.context2.ResManager;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class MenuActorItemView extends HighLightFocusRelativeLayout
	implements View.OnClickListener, IShakeView{

	/**
	 * Optional. When it is null, clicks and focus changes are not passed on.
	 */
	public IRowItemListener mItemListener;
	/**
	 * Set only by setData, and only when the argument is an AdItem.
	 */
	public AdItem actorStarBean;
    public ScrollingTextView tvName;
    public NetShadowFocusImageView ivHeadimg;

    public MenuActorItemView(Context context) {
		super(context);
		initView(context);
	}

    public MenuActorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MenuActorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

	private void initView(final Context context) {
		setIsCircle(true);
		// Uses AbsListView's layout params because the cell is placed inside that list widget.
		AbsListView.AbsListLayoutParams layoutParams = new AbsListView.AbsListLayoutParams(DetailDefine.ACTOR_ITEM_WIDTH, DetailDefine.ACTOR_ITEM_HEIGHT);
		setLayoutParams(layoutParams);
		setClipChildren(false);
		setFocusable(true);
		setDrawFocusAboveContent(false);

		setGravity(Gravity.CENTER_HORIZONTAL);

		ivHeadimg = new NetShadowFocusImageView(context);
		// The id lets tvName be placed BELOW the image.
		ivHeadimg.setId(R.id.detail_actor_item_image);
		ivHeadimg.setShadowDrawable(new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_10),
				DimensionUtil.designToScreen(103)), new Rect(0, 0, 0, 0));
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(206), DimensionUtil.designToScreen(206));
		addView(ivHeadimg, layoutParams1);
		ivHeadimg.setScaleType(ImageView.ScaleType.FIT_XY);
		UiHelper.FocusParamsBuilder.create().setPadding(45, 16,45, 35).setFocusDrawable(R.drawable.common_actors_focused).attach(this);

		tvName = new ScrollingTextView(context);
		tvName.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(198),
				DimensionUtil.designToScreen(185));
		layoutParams2.addRule(RelativeLayout.BELOW, R.id.detail_actor_item_image);
		layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams2.setMargins( 0, DimensionUtil.designToScreen(16), 0, 0);
		addView(tvName, layoutParams2);

		tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
		tvName.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
		tvName.setIncludeFontPadding(false);

		setOnClickListener(this);
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Recomputed on every focus change from the image's rect, so the highlight
				// surrounds the head image and not the whole cell.
				setFocusRect(ivHeadimg.getItemRect());

				// roleType 2 is the only role that gets the formatted "acts as" text.
				final boolean isActor = 2 == actorStarBean.roleType;

				if (hasFocus) {
					tvName.setTextColor(ResManager.getInstance().getColor(R.color.white));
					tvName.setEllipsize(null);
					tvName.setTextColor(ResManager.getInstance().getColor(R.color.white));
					tvName.start(500);
					if (isActor) {
						// Needs both names to be non-empty. Otherwise the text set by setData
						// stays. The format string gets personName first and roleName second.
						if (!(TextUtils.isEmpty(actorStarBean.personName)) && !(TextUtils.isEmpty(actorStarBean.roleName))) {
							String starNameTemplate = ResManager.getInstance().getString(R.string.detail_act_as_format);
							String starName = String.format(starNameTemplate, actorStarBean.personName,
									actorStarBean.roleName);
							tvName.setText(starName);
						}
					}
				} else {
					tvName.finish();
					tvName.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
					// Only actors get personName back. A director keeps the prefixed text from
					// setData, and other role types keep whatever text they have.
					if (isActor) {
						tvName.setText(actorStarBean.personName);
					}
					tvName.setEllipsize(TextUtils.TruncateAt.END);
				}
				if (mItemListener != null) {
					mItemListener.onFocusChange(v, hasFocus);
				}
			}
		});
	}

	// 清理 imageView 里面的图片
	public void recycleImg() {
		// Swaps the loaded head image for a new placeholder drawable.
		PlaceholderDrawable holderDrawable = new PlaceholderDrawable(new int[]{Integer.MAX_VALUE});
		ivHeadimg.setImageDrawable(holderDrawable);
	}

	@Override
	public void onClick(View v) {
		if (mItemListener != null) {
			mItemListener.onClick(v);
		}
	}

	@Override
	public void setFocusRect(final Rect focusRect) {
		super.setFocusRect(focusRect);
	}

    public void setContentListener(IRowItemListener listener, int index) {
        mItemListener = listener;
    }

	public void setData(Object rowItemData, int index) {
		if (rowItemData instanceof AdItem) {
			actorStarBean = (AdItem) rowItemData;

			// roleType 1 gets the director label and a space before the name. Any other value
			// shows the plain name.
			if (1 == actorStarBean.roleType) {  //导演
				tvName.setText(ResManager.getInstance().getString(R.string.detail_director) + " " + actorStarBean.personName);
			} else {  //演员
				tvName.setText(actorStarBean.personName);
			}

			PlaceholderDrawable holderDrawable = new PlaceholderDrawable(new int[]{Integer.MAX_VALUE});
            // The same placeholder instance is passed for all three placeholder slots.
            ivHeadimg.loadNetImg(actorStarBean.headImg, Integer.MAX_VALUE, holderDrawable, holderDrawable, holderDrawable);
		}
    }

	@Override
	public boolean isShakeAble(int direction) {
		// Same border rule as the episode cell: up and down are refused only when the matching tag
		// is exactly Boolean.FALSE.
		if (direction == KeyEvent.KEYCODE_DPAD_UP) {
			Object tag = getTag(R.id.play_menu_up_border_tag);
			if (tag instanceof Boolean && Boolean.FALSE.equals(tag)) {
				return false;
			}
		}

		if (direction == KeyEvent.KEYCODE_DPAD_DOWN) {
			Object tag = getTag(R.id.play_menu_down_border_tag);
			if (tag instanceof Boolean && Boolean.FALSE.equals(tag)) {
				return false;
			}
		}
		return true;
	}

    @Override
	public View getShakeView() {
		return this;
	}

    @Override
    public FocusParams getShakeFocusParams() {
        return this.mFocusParams;
    }

    @Override
    public void onShakeCancle() {
        // Puts the scale and offset back to neutral after a cancelled shake.
        setScaleX(1.0F);
        setScaleY(1.0F);
        setTranslationX(0.0F);
        setTranslationY(0.0F);
    }
}
