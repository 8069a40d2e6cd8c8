/*
 * A bold white centered TextView used as a count or image badge drawn over another view.
 * targetView puts the badge inside a FrameLayout or RelativeLayout, wrapping other targets in a
 * new FrameLayout. The margin, size and gravity setters then edit the layout params that parent
 * assigned, so they must run after targetView. The count methods keep the number as the view's
 * text and parse it back, so any non-numeric text reads as no count. The badge removes itself from
 * its parent when detached from the window.
 */
package com.lib.view.widget.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.NormalViewAware;

public class BadgeView extends TextView {
	/**
	 * True between attach and the next detach; it stops onDetachedFromWindow from removing a view
	 * that was never attached.
	 */
	public boolean hasAttached;

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}


	private void init() {
		// apply defaults
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Creates a badge from the target's context and places it on that target in one call.
	 */
	public static BadgeView target(View target){
		return new BadgeView(target.getContext()).targetView(target);
	}

	public BadgeView targetView(View target) {
		// A badge can sit in only one parent, so it is detached from any previous target before
		// being placed again.
		if(getParent() != null){
			((ViewGroup) getParent()).removeView(this);
		}
		if(target == null){
			return this;
		}

		// These containers can overlay children directly, so the badge is added as their last
		// child and draws over the earlier ones.
		if(target instanceof FrameLayout || target instanceof RelativeLayout){
			//do not wrap
			((ViewGroup)target).addView(this);
		} else if(target.getParent() instanceof ViewGroup){
			// Wraps the target in a new FrameLayout at the target's old index with the target's
			// old layout params, so siblings keep their order and the space taken stays the same.
			// The target then fills the wrapper and the badge is added after it, on top.
			ViewGroup tragetParent = (ViewGroup) target.getParent();
			int target_index = tragetParent.indexOfChild(target);
			tragetParent.removeView(target);
			FrameLayout baseContainer = new FrameLayout(getContext());
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			baseContainer.setLayoutParams(targetParams);
			target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			tragetParent.addView(baseContainer, target_index, targetParams);
			baseContainer.addView(target);
			baseContainer.addView(this);

		}else{
			// With no parent there is nothing to wrap, so only an error is logged and the badge
			// stays unattached.
			if(target.getParent() == null) {
				Log.e("badgeview", "ParentView is needed");
			}
		}

		return this;
	}
	public BadgeView loadImgUrl(String uri){
		// The image loader decodes the uri into this view through NormalViewAware, separately from
		// the text count.
		ImageLoader.getInstance().displayImage(uri, new NormalViewAware(this));
		return this;
	}
	/**
	 * Increment the current badge count
	 * @param num notification number
	 */
	public void incrementBadgeCount(int num) {
		// A null count, from empty or non-numeric text, restarts from num. For example, text "5"
		// with num 2 gives 7, and text "new" with num 2 gives 2.
		Integer count = getBadgeCount();
		if(count == null){
			setBadgeCount(num);
		}else{
			setBadgeCount(count+num);
		}
	}

	/**
	 * Decrement the current badge count
	 * @param num notification number
	 */
	public void decrementBadgeCount(int num) {
		// Decrementing is adding the negative. Text "5" decremented by 2 gives 3, while
		// non-numeric text becomes "-2".
		incrementBadgeCount(-num);
	}

	/**
	 * Returns current value of the badge
	 * @return Integer current value of badge or null if it was not previously set
	 * 		   or was set to a custom string
	 */
	public Integer getBadgeCount() {
		if(getText() == null){
			return null;
		}
		String number = getText().toString();
		try{
			// Any text that does not parse as an int, including an empty string or a value beyond
			// the int range, yields null.
			return Integer.parseInt(number);
		}catch(NumberFormatException e){
			return null;
		}
	}
	public BadgeView setBadgeMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Margins apply only when the parent's params support them; otherwise the params are set
		// back unchanged.
		if(lp instanceof ViewGroup.MarginLayoutParams){
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			mlp.leftMargin = leftMargin;
			mlp.topMargin = topMargin;
			mlp.rightMargin = rightMargin;
			mlp.bottomMargin = bottomMargin;
		}
		setLayoutParams(lp);
		return this;
	}

	public BadgeView setSize(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// getLayoutParams is non-null only after the badge has a parent, as after targetView.
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
		return this;
	}

	public BadgeView setLayoutGravity(int gravity){
		ViewGroup.LayoutParams lp = getLayoutParams();
		// FrameLayout takes the gravity directly, but RelativeLayout has no gravity field, so the
		// gravity bits are mapped to alignment rules.
		if(lp instanceof FrameLayout.LayoutParams){
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
			flp.gravity = gravity;
		}else if(lp instanceof RelativeLayout.LayoutParams){
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
			// The gravity is split into its horizontal and vertical parts so each can be matched
			// to a single rule.
			int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
			if(horizontal == Gravity.LEFT){
				rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			if(vertical == Gravity.TOP){
				rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
			if(horizontal == Gravity.RIGHT){
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			if(vertical == Gravity.BOTTOM){
				rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			if(vertical == Gravity.CENTER_VERTICAL){
				rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			if(horizontal == Gravity.CENTER_HORIZONTAL){
				rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			// Gravity.CENTER contains both center bits, so it adds CENTER_VERTICAL,
			// CENTER_HORIZONTAL and CENTER_IN_PARENT together.
			if(horizontal == Gravity.CENTER_HORIZONTAL && vertical == Gravity.CENTER_VERTICAL){
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			}
		}
		setLayoutParams(lp);
		return this;
	}

	/**
	 * Set Badge with round rect background(&corner)
	 * @param cornerRaidus
	 * @param backgroundColor
	 */
	public BadgeView setBackground(int cornerRaidus,int backgroundColor){
		// RoundRectShape takes eight values, an x and y radius for each corner, so one radius on
		// every entry rounds all four corners equally.
		float[] raidus =new float[]{
				cornerRaidus,cornerRaidus,//left-top
				cornerRaidus,cornerRaidus,//right-top
				cornerRaidus,cornerRaidus,//right-buttom
				cornerRaidus,cornerRaidus//left-buttom
		};
		RoundRectShape rec=new RoundRectShape(raidus,null,null);
		ShapeDrawable sharpdraw=new ShapeDrawable(rec);
		sharpdraw.getPaint().setColor(backgroundColor);
		setBackgroundDrawable(sharpdraw);
		return this;
	}

	/**
	 * Sets the value of the badge
	 * @param badgeCount value to set
	 */
	public BadgeView setBadgeCount(int badgeCount) {
		// The count is stored only as text, which is what getBadgeCount parses back.
		String txt = String.valueOf(badgeCount);
		setText(txt);
		return this;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag is recorded so the detach handler knows this view was attached.
		hasAttached = true;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The flag is cleared before removeView, so a second detach callback does not try the
		// removal again.
		if (hasAttached && getParent() != null && getParent() instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) getParent();
			hasAttached = false;
			viewGroup.removeView(this);
		}
	}
}
