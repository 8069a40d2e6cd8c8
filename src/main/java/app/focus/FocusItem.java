/*
 * Per-target focus state: the listener being focused, its animator from
 * FocusDrawManager.createAnimator, and the scale, pivot, position, selection and drawable the
 * drawer works with.
 */
package app.focus;

import com.telvino.lib.uisdk.focus.FocusListener;

import app.animation.Animator2;

public class FocusItem {
	/**
	 * pivotX and pivotY start at this value, as do FocusParams.fixedPivotX and fixedPivotY.
	 */
	public static final int NONE_PIVOTXY_NEEDED = 10000;
	public float scaleValue;
	public float pivotX = FocusItem.NONE_PIVOTXY_NEEDED;
	public float pivotY = FocusItem.NONE_PIVOTXY_NEEDED;
	public float positionX;
	public float positionY;
	public boolean selected = false;
	public FocusDrawable drawable;
	public FocusListener listener;
	public Animator2 animator;

	public FocusDrawable getDrawable() {
		return drawable;
	}

	public void setDrawable(FocusDrawable drawable) {
		this.drawable = drawable;
	}

	public FocusItem(FocusListener listener, Animator2 animator) {
		super();
		this.listener = listener;
		this.animator = animator;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Delegates to the listener, so the listener must be non-null; FocusDrawManager only builds
	 * items for non-null listeners.
	 */
	public boolean isScrolling() {
		return listener.isScrolling();
	}

}
