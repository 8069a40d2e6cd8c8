/*
 * Holds the focus state shared by the drawer subclasses and the arithmetic they use each frame.
 * changeFocusItem moves the old item into the fade-out list and selects the new one. A subclass
 * then calls drawFocusIn and drawFocusOut each frame; these use applyFocusAnimationIn or
 * applyFocusAnimationOut to turn animator progress and the FocusConfig or per-view FocusParams
 * into scale, pivot and alpha values stored on the FocusItem. drawFocusItem and computeDrawRect
 * turn those values into a drawable's bounds in layout coordinates, and applyViewTransform pushes
 * them onto the view. The fade-out list is guarded by a static lock shared by every drawer
 * instance.
 */
package app.focus.drawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.service.ServiceManager;

import app.animation.Animator2;
import app.animation.InstantAnimator;
import app.focus.FocusConfig;
import app.focus.FocusDrawable;
import app.focus.FocusItem;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;

/**
 * 真正绘制焦点的地方<BR>
 */
public abstract class FocusDrawer {
	public static final boolean DEBUG = false;

	public String tag = getClass().getSimpleName();

	public static Object lock = new Object();

	public FocusItem focusItem;
	public FocusDrawable focusDrawable;
	public FocusConfig animationSetter;

	public ArrayList<FocusItem> focusItems = new ArrayList<FocusItem>();

	/**
	 * When false, drawing uses the instant animators below instead of each item's own animator.
	 */
	public boolean animating = true;

	public Animator2 focusAnimator = new InstantAnimator();
	public Animator2 unfocusAnimator = new InstantAnimator();

	public Paint paint = new Paint();

	public RectF rectF = new RectF();
	public FocusManagerLayout layout;

	public FocusDrawer(FocusManagerLayout layout,FocusConfig animationSetter){
		this.animationSetter = animationSetter;
		this.layout = layout;
	}

	/**
	 * Unlike the two-argument constructor, this one rejects null arguments, though only after the
	 * fields are assigned.
	 */
	public FocusDrawer(FocusManagerLayout layout,FocusDrawable focusDrawable,FocusConfig animationSetter){
		this.animationSetter = animationSetter;
		this.layout = layout;
		this.focusDrawable = focusDrawable;

		if(animationSetter == null){
			throw new IllegalArgumentException("animationSetter can not be null!!!");
		}


		if(layout == null){
			throw new IllegalArgumentException("FocusManagerLayout can not be null!!!");
		}


		if(focusDrawable == null){
			throw new IllegalArgumentException("FocusDrawable can not be null!!!");
		}
	}



	/**
	 * 设置是否播放动画
	 * @param animating
	 */
	public void setAnimating(boolean animating){
		this.animating = animating;
	}

	/**
	 * 切换当前的焦点项
	 * @param focusItem
	 */
	public void changeFocusItem(FocusItem focusItem){
		// The outgoing item joins the fade-out list only if its animator has started, and that
		// animator is then marked finished.
		if(this.focusItem != null && this.focusItem.animator.isStarted()){

			this.focusItem.setSelected(false);
			//加入淡出列表
			addItem(this.focusItem);

			this.focusItem.animator.setFinished(true);
		}

		if(focusItem != null && focusItem.animator.isStarted()){
			focusItem.animator.setFinished(true);
		}

		if(focusItem != null && !focusItem.isSelected()){

			focusItem.setSelected(true);
		}

		this.focusItem = focusItem;
	}


	public abstract void drawFocusIn(Canvas canvas);

	public abstract void drawFocusOut(Canvas canvas);



	/**
	 * Posts this drawer and the item to the view, then forces a redraw; clearing willNotDraw is
	 * needed because a view flagged that way skips its own drawing.
	 */
	public void drawAndInvalidate(FocusItem item){
		FocusListener listener = item.listener;
		listener.postDrawerAndItem(this, item);
		if(listener instanceof View){
			View view = (View)listener;
			if (view.willNotDraw()) {
				view.setWillNotDraw(false);
			}
			view.invalidate();
		}
	}


	/**
	 * 计算获得焦点时的缩放、中心点和透明度
	 * @param item
	 */
	public void applyFocusAnimationIn(FocusItem item){

		float scaleX = animationSetter.getScaleX();
		float scaleY = animationSetter.getScaleY();
		float offset = animationSetter.getOffsetX();
		float alpha = animationSetter.getAlpha();

		float pivotX = animationSetter.getPivotX();
		float pivotY = animationSetter.getPivotY();

		Rect rect = item.listener.getItemRect();

		// baseScale is the y growth beyond 1, so scaleY 1.1 gives 0.1; pivot offsets are divided
		// by it, which is why pivots are only set when it is nonzero.
		float baseScale = scaleY - 1.0f;

		Animator2 animator = animating?item.animator:focusAnimator;
		FocusParams focusParams = item.listener.getFocusParams();
		// Per-view FocusParams replace every FocusConfig value and may also swap the item's
		// drawable.
		if(focusParams != null){
			scaleX = focusParams.getScaleX();
			scaleY = focusParams.getScaleY();
			offset = focusParams.getOffsetX();
			alpha = focusParams.getAlpha();
			pivotX = focusParams.getPivotX();
			pivotY = focusParams.getPivotY();
			baseScale = scaleY - 1.0f;
			//更新Drawable.
			FocusDrawable drawable = focusParams.getDrawable();
			if(drawable != null)
			item.setDrawable(drawable);
		}


		// factor is the animator's forward progress; with scaleX 1.2 and factor 0.5, positionY
		// becomes 1 + 0.2*0.5 = 1.1.
		float factor = animator.getForwardScale();

		// A scale of exactly 1 on both axes stores -1, which applyViewTransform and
		// computeDrawRect treat as no scaling because both require positive values.
		if(scaleX == 1.0f && scaleY == 1.0f){
			item.positionY = -1;//标志现在不用进行Scale了.
			item.scaleValue = -1;
		}else{
			//比例扩散
			item.positionY = (1.0f + (scaleX-1.0f)*factor);
			item.scaleValue = (1.0f + baseScale*factor);
		}


		// When both fixed pivots differ from 10000, the pivot is that fixed point minus the
		// configured pivot divided by baseScale; otherwise pivotMode picks an anchor inside the
		// item's rect.
		if(focusParams != null && focusParams.getFixedPivotX() != 10000 && focusParams.getFixedPivotY() != 10000){//固定像素点
			if(baseScale != 0){
				float py = pivotY/baseScale;
				float px = pivotX/baseScale;
				if(rect != null){
					item.pivotY = focusParams.getFixedPivotY() - py;
					item.pivotX = focusParams.getFixedPivotX() - px;
				}
			}
		}else{
			if(baseScale != 0){
				float py = pivotY/baseScale;
				float px = pivotX/baseScale;

				if(rect != null){
					if(focusParams != null){
						// Mode 1 and unknown modes anchor at the center, 2 at bottom-left, 3 at
						// bottom-right and 4 at bottom-center; for example, height 200, pivotY 5
						// and baseScale 0.1 give py 50 and a centered pivotY of 100 - 50 = 50.
						switch(focusParams.getPivotMode()){
							case 1:
								item.pivotY = rect.height()/2.0f - py;
								item.pivotX = rect.width()/2.0f - px;
								break;
							case 2:
								item.pivotY = rect.height() - py;
								item.pivotX = 0 - px;
								break;
							case 3:
								item.pivotY = rect.height() - py;
								item.pivotX = rect.width() - px;
								break;
							case 4:
								item.pivotY = rect.height() - py;
								item.pivotX = rect.width()/2.0f - px;
								break;
							default: //中心
								item.pivotY = rect.height()/2.0f - py;
								item.pivotX = rect.width()/2.0f - px;
								break;
						}
					}else{
						item.pivotY = rect.height()/2.0f - py;
						item.pivotX = rect.width()/2.0f - px;
					}
				}
			}

		}
		// Unless positionX is negative, it is interpolated from offset toward alpha: offset 0,
		// alpha 1 and factor 0.25 give 0.25, and drawFocusItem uses this as the drawable's alpha
		// fraction.
		if (item.positionX>=0) {
			item.positionX = offset + (alpha - offset) * factor;
		}


	}

	public void applyFocusAnimationOut(FocusItem item){

		float scaleX = animationSetter.getScaleX();
		float scaleY = animationSetter.getScaleY();
		float offset = animationSetter.getOffsetX();
		float alpha = animationSetter.getAlpha();

		Animator2 animator = animating?item.animator:unfocusAnimator;
		FocusParams focusParams = item.listener.getFocusParams();
		if(focusParams != null){
			scaleX = focusParams.getScaleX();
			scaleY = focusParams.getScaleY();
			offset = focusParams.getOffsetX();
			alpha = focusParams.getAlpha();
			//更新Drawable.
			FocusDrawable drawable = focusParams.getDrawable();
			if(drawable != null)
			item.setDrawable(drawable);
		}

		// Fade-out runs the same interpolation with factor set to 1 minus the reverse progress; no
		// pivot is computed here, so the item keeps the pivot from its last fade-in.
		float factor = 1.0f-animator.getReverseScale();

		if(scaleX == 1.0f && scaleY == 1.0f){
			item.positionY = -1;//标志现在不用进行Scale了.
			item.scaleValue = -1;
		}else{
			//比例扩散
			item.positionY = (1.0f + (scaleX-1.0f)*factor);
			item.scaleValue = (1.0f + (scaleY-1.0f)*factor);
		}

		if (item.positionX>=0) {
			item.positionX = offset + (alpha - offset) * factor;
		}
	}

	//相对于View画的背景
	public void drawFadeBackground(Canvas canvas,FocusItem item,int color,int rx,int ry){
		//从新画背景
		if(item != null){
			// Background opacity is the inverse of positionX: positionX 0.75 and color alpha 200
			// give da = (int)(200*0.25) = 50, and a result of 0 draws nothing.
			float alpha = 1-item.positionX;
			int ca = Color.alpha(color);
			int cr = Color.red(color);
			int cg = Color.green(color);
			int cb = Color.blue(color);

			int da = (int)(ca*alpha);

			if(da == 0)return;

			color = Color.argb(da, cr, cg, cb);
			paint.setColor(color);
			Rect local = item.listener.getItemRect();
			toRectF(local,rectF);
			if(rx == 0 && ry == 0){
				canvas.drawRect(rectF,paint);
			}else{
				canvas.drawRoundRect(rectF, rx, ry, paint);
			}

			if(item.isSelected()){
				//画图
			}
		}

	}


	public void drawItem(Canvas canvas,FocusItem item){
		drawFocusItem(true,false,canvas,item);
	}

	/**
	 * invlidate 是否无效化当前View
	 * withOffset 是否有动画偏移. 
	 * @param invalidate
	 * @param withOffset
	 * @param canvas
	 * @param item
	 */
	public void drawFocusItem(boolean invalidate,boolean withOffset,Canvas canvas,FocusItem item){

		// A positionX of exactly 0 draws nothing, but the layout can still be invalidated so
		// frames keep coming.
		if(item.positionX == 0){//排除

			if(invalidate){
				layout.invalidate();
			}

			return;
		}

		float positionY = item.positionY;
		float scaleValue = item.scaleValue;

		Rect local = computeDrawRect(item, layout, positionY, scaleValue,withOffset);

		FocusDrawable drawable = item.getDrawable();
		// The item's own drawable takes precedence over the drawer-wide one; with neither set,
		// nothing is drawn or invalidated.
		if (drawable == null) {
			drawable = focusDrawable;
			if (drawable == null) {
				return;
			}
		}

		drawable.setBounds(local);
		// positionX 0.5 gives alpha (int)127.5 = 127.
		drawable.setAlpha((int)(item.positionX*255));
		drawable.draw(canvas);

		if(invalidate){
			// The dirty rect is recomputed with the offset forced on, so it is in layout
			// coordinates even when the drawing itself was not offset.
			Rect rect = computeDrawRect(item, layout, positionY, scaleValue, true);//强制包含了offset.
			if(rect != null){
				layout.invalidate(rect);
			}else{
				layout.invalidate();
			}
		}
	}

	public Rect computeDrawRect(FocusItem item,FocusManagerLayout layout,float positionY,float scaleValue,boolean withOffset){
		Rect local;
		Rect source = item.listener.getItemRect();
		Rect rect = item.listener.getPaddingRect();

		Rect paddingRect = null;
		if(rect != null){
			// The padding rect is in design units and is converted to screen pixels before it
			// widens the result on each side.
			paddingRect = new Rect(DimensionUtil.designToScreen(rect.left), DimensionUtil.designToScreen(rect.top), DimensionUtil.designToScreen(rect.right),
					DimensionUtil.designToScreen(rect.bottom));
		}
		if(source == null){
			throw new IllegalArgumentException("getItemRect can not return null!!!");
		}
		local = source;
		// offsetDescendantRectToMyCoords maps the view's rect into layout coordinates; a detached
		// view throws, and the error is logged while the rect stays as it was.
		if (withOffset) {
			try {
				layout.offsetDescendantRectToMyCoords((View) item.listener, local);
			} catch (IllegalArgumentException e) {
				ServiceManager.getLogService().develop(tag, "the focus view has been detach from FocusManagerLayout, view =" + item.listener);
				e.printStackTrace();
			}
			// Growth is split evenly between both sides: width 200 and positionY 1.1 give cx =
			// (int)(200*0.1/2) = 10, so left moves out by 10 and right by 10.
			if(positionY > 0 && scaleValue > 0){
				int cw = local.right - local.left;
				int ch = local.bottom - local.top;
				int cx = (int)(cw*(positionY - 1)/2);
				int cy = (int)(ch*(scaleValue - 1)/2);
				local.left -= cx;
				local.top -= cy;
				local.right += cx;
				local.bottom += cy;
			}
		}
		if(rect == null){
			return local;
		}
		return new Rect(local.left - paddingRect.left, local.top - paddingRect.top, local.right + paddingRect.right, local.bottom + paddingRect.bottom);
	}

	/**
	 * A null temp returns a fresh empty RectF without copying; a null rect zeroes temp.
	 */
	private RectF toRectF(Rect rect,RectF temp){
		if(temp == null){
			return new RectF();
		}

		if(rect == null){
			temp.left = temp.top = temp.right = temp.bottom = 0;
			return temp;
		}

		temp.left = rect.left;
		temp.right = rect.right;
		temp.top = rect.top;
		temp.bottom = rect.bottom;

		return temp;
	}

	public void addItem(FocusItem item) {
		synchronized (lock) {
			focusItems.add(item);
		}
	}
	public void removeItem(FocusItem item){
		synchronized (lock) {
			focusItems.remove(item);
		}
	}


	/**
	 * Non-positive scales and pivots equal to 10000 leave the matching view property untouched, so
	 * the -1 set by the apply methods means no scale change.
	 */
	public void applyViewTransform(View view,float scaleX,float scaleY,float pivotX,float pivotY){

		if (scaleX > 0) {
			view.setScaleX(scaleX);
		}

		if (scaleY > 0) {
			view.setScaleY(scaleY);
		}

		if (pivotX != 10000) {
			view.setPivotX(pivotX);
		}

		if (pivotY != 10000) {
			view.setPivotY(pivotY);
		}
	}

	/**
	 * 	移除与focusView对应的FocusItem
	 * @param focusView
	 */
	public FocusItem removeFocusItem(FocusListener focusView) {

		if (focusView == null)
			return null;
		// Only the first item for this listener is removed, matched by reference identity.
		for (int i = 0; i < focusItems.size(); i++) {
			FocusItem temp = focusItems.get(i);
			if (temp.listener == focusView) {
				removeItem(temp);
				return temp;
			}
		}
		return null;
	}

	public void setFocusDrawable(FocusDrawable focusDrawable) {
		this.focusDrawable = focusDrawable;
	}

	public void setAnimationSetter(FocusConfig animationSetter) {
		this.animationSetter = animationSetter;
	}
}
