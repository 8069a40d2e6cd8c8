/*
 * A LinearLayout that scrolls its own content with a Scroller when D-pad navigation is about to
 * move focus to a descendant near or past its visible edge, and that draws a focus frame and an
 * optional overlay for a focus framework. dispatchKeyEvent first lets the superclass handle the
 * key, then isNeedScroll finds the next focus target, converts its rect into this layout's content
 * coordinates and picks one of four compute methods by key and orientation. That method leaves a
 * signed distance in mScrollDistance, which either extends a running scroll or starts a new one.
 * computeScroll then advances the Scroller each frame. The frame is drawn only after
 * postDrawerAndItem has supplied both a drawer and an item, and mDrawFocusAboveContent decides
 * whether it goes over or under the children.
 */
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import androidx.annotation.IntDef;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.telvino.lib.uisdk.focus.FocusFinder;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.lib.service.ServiceManager;

import app.interpolator.BezierInterpolator;
import app.focus.FocusItem;
import app.focus.FocusParams;
import app.focus.drawer.FocusDrawer;
import ui.layout.util.DimensionUtil;
import ui.layout.util.DrawableDefaults;
import ui.layout.util.FocusUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 实现滚动的线性layout，同时实现了FocusListener接口。
 * **/
public class FocusScrollLinearLayout extends LinearLayout implements FocusListener, FocusDrawListener {

	/**
	 * Tag passed to every log call in this class.
	 */
	public static final String TAG = "FocusScrollLinearLayout";
	
	/**
	 * When true, drawing, scrolling and child ordering each write a line to the ServiceManager log
	 * service.
	 */
	public static final boolean DBG = true;

	/**
	 * 以下四个成员变量用来设置焦点与屏幕四个边框的预览距离，以像素为单位，也就是焦点和这四个边之间最少预留的长度
	 * 默认值是零，也就是焦点框可以移动到与屏幕四个边框相邻重叠的位置。一旦有大于零的数被设定，那么就，弱水三千，我只取一瓢了
	 * ****/
	public int mPreviewTopLength = 0;
	/**
	 * In CONTENT mode, computeDownDistance adds this margin to the target's bottom before
	 * comparing it with the container height; the left and right margins are used the same way in
	 * horizontal layouts.
	 */
	public int mPreviewBottomLength = 0;
	public int mPreviewLeftLength = 0;
	public int mPreviewRightLength = 0;

	/**
	 * 滚动的距离，用正负来表名是向下还是向上
	 * ****/
	public int mScrollDistance = 0;

	/**
	 * 标记是否有子视图重叠
	 * */
	public boolean mHasChildOverlappingRendering = false;

	/**
	 * Scroller对象，用来执行滚动操作
	 * */
	public Scroller mScroller;

	/**
	 * Kept so setScrollInterpolator can build a new Scroller later.
	 */
	public Context mContext;

	/**
	 * Last X position taken from the Scroller in computeScroll and passed to scrollTo; the
	 * key-handling code reads getScrollX instead.
	 */
	public int mScrollX;

	/**
	 * Last Y position taken from the Scroller in computeScroll; the key-handling code reads
	 * getScrollY instead.
	 */
	public int mScrollY;
	
	/**
	 * With NONE, dispatchKeyEvent returns right after the superclass call. CENTER scrolls so the
	 * target's center lines up with the container's center, and CONTENT scrolls only far enough to
	 * bring the target in with the preview margins.
	 */
	public static final int SCROLL_MODE_NONE = 1;
	public static final int SCROLL_MODE_CENTER = 2;
	public static final int SCROLL_MODE_CONTENT = 3;

	/**
	 * Source-retained IntDef, so lint checks the values passed to setScrollMode but nothing
	 * remains at runtime.
	 */
	@IntDef(value = {SCROLL_MODE_NONE, SCROLL_MODE_CENTER, SCROLL_MODE_CONTENT})
	@Retention(RetentionPolicy.SOURCE)
	public @interface FocusScroll {}

	/**
	 * 滚动的动画接口
	 * **/
	public Interpolator mInterpolator;
	/**
	 * 默认的滚动动画时长
	 * */
	public int mScrollDuration = 250;

	/**
	 * 滚动模式：
	 * 不滚动、居中滚动、按照内容进行滚动
	 * **/
	public int mScrollMode = SCROLL_MODE_NONE;
	
	/**
	 * 标示是否照顾到四个边缘，也就是，焦点的切换会不会到达边缘就停止
	 * **/
	public boolean mScrollIngoreEdge = false;
	
	/**
	 * 是否在内容之上绘制焦点，
	 * 有但不是所有情况下，焦点可能会被内容给挡住，所以都会提供配置API来进行处理
	 * **/
	public boolean mDrawFocusAboveContent = true;
	
	
	/**
	 * Set by postDrawerAndItem; while null, no frame is drawn and the overlay is a plain rectangle
	 * or rounded rectangle.
	 */
	public FocusItem mFocusItem;

	/**
	 * Used for the frame and, whenever mFocusItem is set, also for the overlay.
	 */
	public FocusDrawer mFocusDrawer;

	/**
	 * Reused for the plain overlay so no Paint is allocated per frame.
	 */
	public Paint mPaint;

	/**
	 * 非focusDrawConfig 样式的蒙层色彩，为0时不绘制蒙层
	 */
	public int mOverlayColor = 0;
	/**
	 * 非focusDrawConfig 样式的为圆角的时候需要设置
	 */
	public int mRoundedCornerRadius;
	
	/**
	 * Each constructor ends with init, so padding, Scroller and drawing flag are set up whichever
	 * inflation path is used.
	 */
	public FocusScrollLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public FocusScrollLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FocusScrollLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// setWillNotDraw(false) below is needed because a ViewGroup skips onDraw by default, and
		// drawing the frame under the children depends on onDraw.
		DimensionUtil.scalePadding(this);
		mInterpolator = new BezierInterpolator(0.4f, 0.28f, 0.29f, 1);
		mContext = context;
		mScroller = new Scroller(mContext, mInterpolator);
		this.setWillNotDraw(false);
		mPaint = new Paint();
	}

	/**
	 * 如果有重叠或者自定义view的顺序，那么就会被回调
	 * */
	@Override
	public int getChildDrawingOrder(int childCount, int i) {
		// Runs only after setHasChildOverlappingRendering(true) enables custom order. Positions
		// before the focused index map to themselves; from there on they are remapped so the
		// focused child is drawn last. Example with 5 children and focus at index 1: positions
		// 0..4 give 0, 4, 3, 2, 1.
		if (getFocusedChild() == null) {
			return super.getChildDrawingOrder(childCount, i);
		}else {
			int indexOfChild = indexOfChild(getFocusedChild());
			if(i >= indexOfChild){
				// 如果当前位置不合理，那么矫正
				if (i < childCount - 1) {
					i = indexOfChild + childCount - 1 - i;
				} else {
					i = indexOfChild;
				}
			}
			if(DBG){
				ServiceManager.getLogService().develop(TAG, "order is =>" + i);
			}
			return i;
		}
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	
	/**
	 * A null background is replaced with the DrawableDefaults drawable, so this call never leaves
	 * the view without one.
	 */
	@Override
	public void setBackground(Drawable background) {
		// 如果需要置空这些做处理，那么使用默认的
		super.setBackground(background == null ? DrawableDefaults
				.getDefaultDrawable() : background);
	}
	
	@Override
	public void setBackgroundDrawable(Drawable background) {
		// 如果需要置空这些做处理，那么使用默认的
		super.setBackgroundDrawable(background == null ? DrawableDefaults
				.getDefaultDrawable() : background);
	}
	
	/**
	 * Children are drawn first, then the overlay over them, then the frame over the overlay.
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		//这里把蒙层先绘制出来
		drawOverlayIfNeeded(canvas);
		//大部分的情况下，均是在这里绘制焦点
		if(mDrawFocusAboveContent){
			drawFrame(canvas);
		}
		if (DBG) {
			ServiceManager.getLogService().develop(TAG, "dispatchDraw");
		}
	}

	/**
	 * 绘制空心框，或者背景图片，以及描边
	 * **/
	private void drawFrame(Canvas canvas){
		// Both drawer and item must have come from postDrawerAndItem, otherwise nothing is drawn.
		if (mFocusDrawer != null && mFocusItem != null) {
			mFocusDrawer.drawItem(canvas, mFocusItem);
		}
	}
	
	/**
	 * onDraw runs before the children are dispatched, so a frame drawn here ends up underneath
	 * them.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if(!mDrawFocusAboveContent){
			//在这里绘制焦点会被内容挡住
			drawFrame(canvas);
		}
		super.onDraw(canvas);
	}
	
	/**
	 * 绘制焦点圈以外的区域，就是一个蒙层
	 * 这就要求焦点跟着的容器的背景必须是透明的
	 * **/
	private void drawOverlayIfNeeded(Canvas canvas){
		// An overlay color of 0 turns the overlay off. The rect comes from getItemRect, which
		// follows the scroll offset, so the overlay covers the visible area. With a focus item
		// set, the drawer paints the faded background itself, using the color and corner radius.
		if (mOverlayColor == 0) {
			return;
		}
		canvas.save();
		Rect rect = getItemRect();
		RectF rectF = new RectF(rect);
		if (mFocusItem == null) {
			// 绘制普通样式
			mPaint.setColor(mOverlayColor);
			if (mRoundedCornerRadius == 0) {
				canvas.drawRect(rectF, mPaint);
			} else {
				canvas.drawRoundRect(rectF, mRoundedCornerRadius,
						mRoundedCornerRadius, mPaint);
			}
		} else {
			// 绘制focusDrawConfig 样式,目前圆角样式 不给外部开放
			mFocusDrawer.drawFadeBackground(canvas, mFocusItem,
					mOverlayColor, mRoundedCornerRadius,mRoundedCornerRadius);
		}
		canvas.restore();
	}
	
	/**
	 * Called during drawing. While computeScrollOffset reports motion, the view jumps to the
	 * Scroller's current position and invalidates to get the next frame. mFrame counts those
	 * frames for logging and goes back to 0 once the scroll ends.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		// 如果滚动完成，那么不再更新
		if (mScroller.computeScrollOffset()) {
			int currX = mScroller.getCurrX();
			int currY = mScroller.getCurrY();
			mFrame++;
			if (DBG) {
				ServiceManager.getLogService().develop(TAG, "stepsY =>" + (mScrollY - currY));
				ServiceManager.getLogService().develop(TAG, "stepsX =>" + (mScrollX - currX));
			}
			mScrollX = currX;
			mScrollY = currY;
			scrollTo(mScrollX, mScrollY);
			invalidate();
		}else{
			if (DBG) {
				ServiceManager.getLogService().develop(TAG, "mFrame =>" + mFrame);
			}
			mFrame = 0;
		}
	}

	/**
	 * Frame counter for the running scroll, read only for logging.
	 */
	public int mFrame = 0;

	/**
	 * 开始进行滑动
	 * **/
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Unlike the three-argument overload, this does not stop a scroll already running;
		// invalidate makes computeScroll start stepping it.
		mScroller.startScroll(startX, startY, dx, dy, duration);
		invalidate();
	}

	public void setScrollIngoreEdge(boolean scrollIngoreEdge) {
		this.mScrollIngoreEdge = scrollIngoreEdge;
	}
	
	public void setDrawFocusAboveContent(boolean drawFocusAboveContent) {
		this.mDrawFocusAboveContent = drawFocusAboveContent;
	}
	
	/**
	 * 如果开启了子视图之间有重叠
	 * 由于View的绘制顺序，后绘制的会覆盖前面的
	 * 所以这里开启定制自定义绘制顺序
	 * 即：决定哪个View最后绘制
	 * **/
	public void setHasChildOverlappingRendering(
			boolean hasChildOverlappingRendering) {
		// Turning the flag on also enables custom drawing order, which is what makes
		// getChildDrawingOrder get called.
		this.mHasChildOverlappingRendering = hasChildOverlappingRendering;
		if (mHasChildOverlappingRendering) {
			setChildrenDrawingOrderEnabled(true);
		} else {
			setChildrenDrawingOrderEnabled(false);
		}
	}

	@Override
	public boolean hasChildOverlappingRendering() {
		return mHasChildOverlappingRendering;
	}

	@Override
	public boolean canInside() {
		return true;
	}

	public void setPreviewLeftLength(int mPreviewLeftLength) {
		this.mPreviewLeftLength = mPreviewLeftLength;
	}

	public void setPreviewTopLength(int mPreviewTopLength) {
		this.mPreviewTopLength = mPreviewTopLength;
	}

	public void setPreviewRightLength(int mPreviewRightLength) {
		this.mPreviewRightLength = mPreviewRightLength;
	}

	public void setPreviewBottomLength(int mPreviewBottomLength) {
		this.mPreviewBottomLength = mPreviewBottomLength;
	}

	/**
	 * The FocusDrawListener fade and before/after focus callbacks do nothing in this layout.
	 */
	@Override
	public void onDrawFadeInAnimation(int keyDirection, int duration) {
		
	}

	@Override
	public void onDrawFadeOutAnimation(int keyDirection, int duration) {
		
	}

	@Override
	public void drawBeforeFocus(Canvas canvas) {

	}

	@Override
	public void drawAfterFocus(Canvas canvas) {

	}

	/**
	 * 设置滚动动画的时长
	 * **/
	public void setScrollDuration(int scrollDuration) {
		this.mScrollDuration = scrollDuration;
	}


	public void setScrollMode(@FocusScroll int scrollMode) {
		this.mScrollMode = scrollMode;
	}
	
	
	/**
	 * 实现这个接口主要的目的就是，明确焦点可以到达的区域
	 * 用以控制正常滚动
	 * **/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The superclass handles the key first and its result is returned unchanged, so scrolling
		// never consumes the key. isNeedScroll fills in mScrollDistance as a side effect. If a
		// scroll is running, its end moves to the current position plus the distance, and
		// extendDuration gives it |distance/2| more milliseconds (200 px gives 100 ms). Otherwise
		// a new scroll of mScrollDuration starts. Key-up events and keys that need no scroll reset
		// the distance to 0.
		boolean dispatchKeyEvent = super.dispatchKeyEvent(event);
		if(mScrollMode == SCROLL_MODE_NONE){
			return dispatchKeyEvent;
		}
		
		if(isNeedScroll(event) && Math.abs(mScrollDistance) > 0){
			if(!mScroller.isFinished()){
				//没有完成
				if (isVerticalLayout()) {
					mScroller.setFinalY(getScrollY() + mScrollDistance);
				}else{
					mScroller.setFinalX(getScrollX() + mScrollDistance);
				}
				mScroller.extendDuration(Math.abs(mScrollDistance / 2));
			}else{
				if(isVerticalLayout()){
					startScroll(getScrollX(), getScrollY(), 0, mScrollDistance, mScrollDuration);
				}else{
					startScroll(getScrollX(), getScrollY(), mScrollDistance, 0, mScrollDuration);
				}
			}
		}else{
			mScrollDistance = 0;
			invalidate();
		}
		
		return dispatchKeyEvent;
	}

	@Override
	public void postDrawerAndItem(FocusDrawer drawer, FocusItem item) {
		// Stores what drawFrame and drawOverlayIfNeeded need; the next invalidate picks it up.
		this.mFocusDrawer = drawer;
		this.mFocusItem = item;
	}

	@Override
	public boolean isScrolling() {
		return !mScroller.isFinished();
	}
	
	/**
	 * 计算向上移动焦点时需要滚动的距离
	 * **/
	private boolean computeUpDistance(Rect childRect, Rect containerRect) {
		// childRect is in content coordinates, so subtracting getScrollY gives its place in the
		// visible area. In CENTER mode, scrollY 400, child top 200, height 100 and centerY 300
		// give 50+200-300 = -50, so the view scrolls up 50. The clamp to -scrollY stops it going
		// above 0, and a result that is not negative means no scroll. In CONTENT mode, scrollY
		// 100, top 120 and preview 40 give (120-100)-40 = -20.
		boolean needScroll = false;
		int centerY = containerRect.centerY();
		switch (mScrollMode) {
		case SCROLL_MODE_NONE:
			break;
		case SCROLL_MODE_CENTER:
			mScrollDistance = childRect.height() / 2 + childRect.top - centerY;
			if ((mScrollDistance + getScrollY() < 0)) {
				mScrollDistance = -getScrollY();
			}
			if (mScrollDistance < 0) {
				needScroll = true;
			} else {
				needScroll = false;
				mScrollDistance = 0;
			}
			break;
		case SCROLL_MODE_CONTENT:
			if (childRect.top - getScrollY() < mPreviewTopLength) {
				// 当前的已滚动的距离
				mScrollDistance = (childRect.top - getScrollY())
						- mPreviewTopLength;
				if (Math.abs(mScrollDistance) > getScrollY()) {
					// 超出边界
					mScrollDistance = -getScrollY();
				}
				needScroll = true;
			} else {
				needScroll = false;
			}
			break;
		default:
			break;
		}
		return needScroll;
	}

	/**
	 * The distance is positive for downward scrolls. Unless edges are ignored, it is capped so
	 * scrollY + distance + height stays within the last child's bottom edge. Example: edge 1000,
	 * height 600, scrollY 300, distance 200 gives 1100, so the distance becomes 100. CONTENT mode
	 * aligns the target's bottom plus its preview margin with the container bottom.
	 */
	private boolean computeDownDistance(Rect childRect, Rect containerRect) {
		boolean needScroll = false;
		// 获取最下方的childView，它的底部边缘，表示可以滚动多远
		int bottomEdge = getBottomEdge();
		int centerY = containerRect.centerY();
		int containerHeight = containerRect.height();
		switch (mScrollMode) {
		case SCROLL_MODE_NONE:
			break;
		case SCROLL_MODE_CENTER:
			// 中心模式，就是不管怎么样都一直在中线上面
			mScrollDistance = childRect.height() / 2 + childRect.top - centerY;
			if (!mScrollIngoreEdge) {
				// 如果不忽略边缘，那么限制在边缘以内
				int scrollLength = mScrollDistance + getScrollY()
						+ containerHeight;
				if (scrollLength > bottomEdge) {
					mScrollDistance = mScrollDistance
							- (scrollLength - bottomEdge);
				}
			}
			if (mScrollDistance > 0) {
				needScroll = true;
			} else {
				needScroll = false;
			}
			break;
		case SCROLL_MODE_CONTENT:
			if (childRect.bottom + mPreviewBottomLength - getScrollY() > containerHeight) {
				// 如果焦点的底部超出了边缘
				mScrollDistance = childRect.bottom + mPreviewBottomLength
						- getScrollY() - containerHeight;

				if (!mScrollIngoreEdge) {
					// 如果不忽略边缘，那么限制在边缘以内
					int scrollLength = mScrollDistance + getScrollY()
							+ containerHeight;
					if (scrollLength > bottomEdge) {
						mScrollDistance = bottomEdge
								- (getScrollY() + containerHeight);
					}
				}

				needScroll = true;
			} else {
				needScroll = false;
			}

			break;
		default:
			break;
		}
		return needScroll;
	}

	/**
	 * Takes the child at the last index plus its bottom margin as the scroll limit; returns 0 when
	 * there are no children.
	 */
	private int getBottomEdge() {
		View childAt = this.getChildAt(this.getChildCount() - 1);
		if (childAt == null) {
			return 0;
		}
		int padding = 0;
		//最后一个子视图的MarginBottom也应该被算进去
		ViewGroup.LayoutParams lp = childAt.getLayoutParams();
		if (lp instanceof MarginLayoutParams) {
			padding = ((MarginLayoutParams)lp).bottomMargin;
		}

		return childAt.getBottom() + padding;
	}

	/**
	 * Horizontal mirror of computeUpDistance: the target is centered (CENTER) or kept
	 * mPreviewLeftLength from the left (CONTENT), and the result is clamped so scrollX never goes
	 * below 0.
	 */
	private boolean computeLeftDistance(Rect childRect, Rect containerRect) {
		boolean needScroll = false;
		switch (mScrollMode) {
		case SCROLL_MODE_NONE:
			break;
		case SCROLL_MODE_CENTER:
			mScrollDistance = childRect.width() / 2 + childRect.left
					- containerRect.centerX();
			if ((mScrollDistance + getScrollX() < 0)) {
				mScrollDistance = -getScrollX();
			}
			if (mScrollDistance < 0) {
				needScroll = true;
			} else {
				needScroll = false;
				mScrollDistance = 0;
			}
			break;
		case SCROLL_MODE_CONTENT:
			if (childRect.left - getScrollX() < mPreviewLeftLength) {
				// 当前的已滚动的距离
				mScrollDistance = (childRect.left - getScrollX())
						- mPreviewLeftLength;
				if (Math.abs(mScrollDistance) > getScrollX()) {
					// 超出边界
					mScrollDistance = -getScrollX();
				}
				needScroll = true;
			} else {
				needScroll = false;
			}
			break;
		default:
			break;
		}
		return needScroll;
	}

	/**
	 * Horizontal mirror of computeDownDistance: the result is capped by getRightEdge unless
	 * mScrollIngoreEdge is set.
	 */
	private boolean computeRightDistance(Rect childRect, Rect containerRect) {
		boolean needScroll = false;
		// 获取最右方的childView，它的右边缘，表示可以滚动多远
		int rightEdge = getRightEdge();
		int centerX = containerRect.centerX();
		int containerWidth = containerRect.width();
		switch (mScrollMode) {
		case SCROLL_MODE_NONE:
			break;
		case SCROLL_MODE_CENTER:
			// 中心模式，就是不管怎么样都一直在中线上面
			mScrollDistance = childRect.width() / 2 + childRect.left - centerX;
			if (!mScrollIngoreEdge) {
				// 如果不忽略边缘，那么限制在边缘以内
				int scrollLength = mScrollDistance + getScrollX()
						+ containerWidth;
				if (scrollLength > rightEdge) {
					mScrollDistance = mScrollDistance
							- (scrollLength - rightEdge);
				}
			}
			if (mScrollDistance > 0) {
				needScroll = true;
			} else {
				needScroll = false;
			}
			break;
		case SCROLL_MODE_CONTENT:
			if (childRect.right + mPreviewRightLength - getScrollX() > containerWidth) {
				// 如果焦点的右边超出了边缘
				mScrollDistance = childRect.right + mPreviewRightLength
						- getScrollX() - containerWidth;
				if (!mScrollIngoreEdge) {
					// 如果不忽略边缘，那么限制在边缘以内
					int scrollLength = mScrollDistance + getScrollX()
							+ containerWidth;
					if (scrollLength > rightEdge) {
						mScrollDistance = rightEdge
								- (getScrollX() + containerWidth);
					}
				}
				needScroll = true;
			} else {
				needScroll = false;
			}
			break;
		default:
			break;
		}
		return needScroll;
	}

	/**
	 * Right edge of the child at the last index plus its right margin; 0 with no children.
	 */
	private int getRightEdge() {
		View childAt = this.getChildAt(this.getChildCount() - 1);
		if (childAt == null) {
			return 0;
		}
		int padding = 0;
		//最后一个子视图的MarginRight也应该被算进去
		ViewGroup.LayoutParams lp = childAt.getLayoutParams();
		if (lp instanceof MarginLayoutParams) {
			padding = ((MarginLayoutParams)lp).rightMargin;
		}

		return childAt.getRight() + padding;
	}

	/**
	 * 判断当前的移动，是否需要滚动
	 * 注意，这里不能做判断的是这个View有没有焦点，因为
	 * 有些时候这个View下可能没有可变的focus，但是它上面一层还是有多的
	 * **/
	public boolean isNeedScroll(KeyEvent event) {
		// Only D-pad keys on non-up actions can return true. A target outside this layout, or no
		// target, gives false. Vertical layouts react only to up/down and horizontal ones only to
		// left/right, and each key calls its own compute method, which writes mScrollDistance.
		boolean needScroll = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(event.getAction() == KeyEvent.ACTION_UP){
				return false;
			}
			int focusDirection = FocusUtils.keyCodeToDirection(event.getKeyCode());
			View nextFocusView = focusSearchInner(focusDirection);
			if (nextFocusView == null) {
				break;
			}
			Rect containerRect = new Rect();
			getLocalVisibleRect(containerRect);
			if (!childOfThis(nextFocusView)) {
				return false;
			}
			Rect childRect = offsetChildRectToMyCoords(nextFocusView);
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (isHorizontalLayout()) {
					//水平布局不上下滚动
					break;
				}
				needScroll = computeUpDistance(childRect, containerRect);;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (isHorizontalLayout()) {
					//水平布局不上下滚动
					break;
				}
				needScroll = computeDownDistance(childRect, containerRect);;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (isVerticalLayout()) {
					//垂直布局不左右滚动
					break;
				}
				needScroll = computeLeftDistance(childRect, containerRect);;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (isVerticalLayout()) {
					//垂直布局不左右滚动
					break;
				}
				needScroll = computeRightDistance(childRect, containerRect);;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return needScroll;
	}

	
	/**
	 * 获取下一个需要获得焦点的View
	 */
	private View focusSearchInner(int direction) {
		// A direction of -1 is treated as no direction, so no search is made.
		if(direction == -1){
			return null;
		}
		// The search starts from the view the nearest FocusManagerLayout ancestor reports as
		// focused, not from this layout's own focus state.
		View focusedView = getFocusedViewFromFocusManagerLayout();
		return FocusFinder.getInstance().focusSearch(this, focusedView, direction);
	}
	
	
	private View getFocusedViewFromFocusManagerLayout(){
		View focusedView = null;
		ViewParent viewParent = getParent();
		boolean find = false;
		// Walks up the parent chain to the first FocusManagerLayout; without one, null is passed
		// as the focused view.
		while(!(viewParent instanceof FocusManagerLayout) && viewParent != null){
			viewParent = viewParent.getParent();
		}
		if(viewParent instanceof FocusManagerLayout){
			find = true;
		}
		
		if(find){
			focusedView = ((FocusManagerLayout)viewParent).getFocusedView();
		}
		return focusedView;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Inflated params go through DimensionUtil's screen conversion before being returned as
		// LinearLayout params.
		return (LinearLayout.LayoutParams) DimensionUtil.toScreenLayoutParams(super.generateLayoutParams(attrs));
	}

	public void startScroll(int dx, int dy, int duration) {
		// Any running scroll is stopped where it is, and the new one starts from the current
		// scroll position, so dx and dy are relative to it.
		if(!mScroller.isFinished()){
			mScroller.abortAnimation();
			mScroller.forceFinished(true);
		}
		mScroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
		invalidate();
	}

	public void setScrollInterpolator(Interpolator interpolator) {
		if (mInterpolator == null) {
			throw new IllegalArgumentException("the interpolator can not be null");
		}
		// A new Scroller is built, so a scroll still running on the old one is no longer advanced
		// by computeScroll.
		mInterpolator = interpolator;
		mScroller = new Scroller(mContext,mInterpolator);
	}
	
	private boolean isHorizontalLayout() {
		return this.getOrientation() == HORIZONTAL;
	}
	
	private boolean isVerticalLayout() {
		return this.getOrientation() == VERTICAL;
	}
	
	@Override
	public FocusParams getFocusParams() {
		// Returns null, so no FocusParams are supplied for this layout.
		return null;
	}
	
	private boolean childOfThis(View view){
		if(view == null){
			return false;
		}
		// Returns true for any descendant, not only direct children, because it walks every
		// ancestor up to the root.
		ViewParent parent = view.getParent();
		if(parent == this){
			return true;
		}else{
			while(parent != null) {
				parent = parent.getParent();
				if(parent == this){
					return true;
				}
			}
			return false;
		}
	}
	
	private Rect offsetChildRectToMyCoords(View child){
		Rect childRect = new Rect();
		// The child's drawing rect is moved into this layout's content coordinates, so its own
		// scroll is included but this layout's is not.
		child.getDrawingRect(childRect);
		offsetDescendantRectToMyCoords(child, childRect);
		return childRect;
	}

	@Override
	public Rect getItemRect() {
		// getDrawingRect starts at the current scroll offset, so the rect covers whatever part of
		// the content is visible.
		Rect itemRect = new Rect();
		getDrawingRect(itemRect);
		return itemRect;
	}
	@Override
	public Rect getPaddingRect() {
		// Returns an empty rect, so no padding is reported to the focus framework.
		return new Rect();
	}
}
