/*
 * Drives focus effects on the focused views themselves rather than painting on the canvas, which
 * neither method uses. drawFocusIn steps the current item's animator, lets the base class compute
 * scale and pivot, applies them to the view and re-posts through drawAndInvalidate until the
 * animator finishes. drawFocusOut does the same under the shared lock for each fading item, then
 * detaches and removes items whose animator has finished.
 */
package app.focus.drawer;

import android.graphics.Canvas;
import android.view.View;

import com.telvino.lib.uisdk.focus.FocusDrawListener;
import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.service.ServiceManager;

import app.animation.Animator2;
import app.focus.FocusConfig;
import app.focus.FocusItem;

import java.util.ArrayList;

//没有去处理FocusDrawable
public class DirectFocusDrawer extends FocusDrawer{

	public DirectFocusDrawer(FocusManagerLayout layout,FocusConfig animationSetter) {
		super(layout,animationSetter);
	}

	@Override
	public void drawFocusIn(Canvas canvas) {
		if(focusItem == null){
			ServiceManager.getLogService().develop(tag, "FocusItem is null, check your code!!!");
			return;
		}
		FocusListener focusView = focusItem.listener;
		Animator2 animator = focusItem.animator;
		// An animator that is already running keeps going. An item that has not started yet
		// is switched to focusAnimator when animation is off.
		if(!animator.isStarted()){
			animator.start();
			// With animation off, the item's animator is marked at its end and the instant
			// focusAnimator takes over, so this frame goes straight to the final state.
			if(!animating){
				animator.setAtEnd(true);
				//不播放动画时改用focusAnimator
				animator = focusAnimator;
				animator.start();
			}
		}

		if(!animator.isFinished()){
			applyFocusAnimationIn(focusItem);

			//这里对孩子的事件进行回传.
			if(focusView != null && (focusView instanceof FocusDrawListener)){
				FocusDrawListener listener = (FocusDrawListener)focusView;
				listener.onDrawFadeInAnimation(animator.getCurrentFrame(), animator.getTotalCount());
			}

			// positionY and scaleValue carry the x and y scale; a value of -1, or a pivot of
			// 10000, leaves that view property unchanged.
			applyViewTransform((View) focusView, focusItem.positionY, focusItem.scaleValue, focusItem.pivotX, focusItem.pivotY);

			drawAndInvalidate(focusItem);
		}else{
			// After finishing, an item that is still scrolling keeps re-posting and invalidating
			// so its view redraws; otherwise the drawer is posted once without invalidating.
			if(focusItem.isScrolling()){
				drawAndInvalidate(focusItem);
			}else{
				focusView.postDrawerAndItem(this, focusItem);
			}
		}

		// When animation is off, both animators are finished each frame, so the next call finds
		// them done.
		if(!animating){
			animator.finish();
			focusAnimator.finish();
		}
	}

	public void drawFocusOut(Canvas canvas){
		synchronized(lock){
			ArrayList<FocusItem> temps = new ArrayList<FocusItem>();
			for(int i = 0;i<focusItems.size();i++){
				FocusItem item = focusItems.get(i);
				FocusListener focusView = item.listener;
				Animator2 animator = item.animator;
				if(!animator.isStarted()){
					animator.start();
					if(!animating){
						animator.setAtEnd(false);
						//不播放动画时改用unfocusAnimator
						animator = unfocusAnimator;
						animator.start();
					}
				}

				if(!animator.isFinished()){
					//这里对孩子的事件进行回传.

					applyFocusAnimationOut(item);
					if(focusView != null && (focusView instanceof FocusDrawListener)){
						FocusDrawListener listener = (FocusDrawListener)focusView;
						listener.onDrawFadeOutAnimation(animator.getCurrentFrame(), animator.getTotalCount());
					}

					applyViewTransform((View) focusView, item.positionY, item.scaleValue, item.pivotX, item.pivotY);

					drawAndInvalidate(item);
				}else{
					// A finished fade-out clears the drawer from the view and queues the item;
					// removal waits until after the loop so the list isn't changed while it is
					// indexed.
					focusView.postDrawerAndItem(null, null);
					temps.add(item);
				}
				if(!animating){
					animator.finish();
					unfocusAnimator.finish();
				}
			}

			for(int i = 0;i<temps.size();i++){
				FocusItem item = temps.get(i);
				removeItem(item);
			}
		}
	}
}
