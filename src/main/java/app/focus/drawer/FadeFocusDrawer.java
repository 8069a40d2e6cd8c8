/*
 * Paints the focus drawable on the supplied canvas, fading and scaling it in for the current item
 * and out for each item in the fade-out list. Each frame drives the item's animator, notifies a
 * FocusDrawListener of the frame and updates scale and pivot through the base class. It then draws
 * with drawFocusItem, which also invalidates the drawn area while the animation runs. Items whose
 * fade-out animator has finished are removed after the loop, under the shared lock.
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

public class FadeFocusDrawer extends FocusDrawer{

	public FadeFocusDrawer(FocusManagerLayout layout,FocusConfig animationSetter) {
		super(layout,animationSetter);
	}

	@Override
	public void drawFocusIn(Canvas canvas) {
		if(focusItem == null){
			ServiceManager.getLogService().develop(tag, "FocusItem is null, check your code!!!");
			return;
		}

		Animator2 animator = focusItem.animator;
		FocusListener focusView = focusItem.listener;

		if(!animator.isStarted()){
			animator.start();
			if(!animating){
				animator.setAtEnd(true);
				//不播放动画时改用focusAnimator
				animator = focusAnimator;
				animator.start();
			}
		}else if(!animating){
			animator.finish();
			animator = focusAnimator;
			animator.finish();
		}

		if(!animator.isFinished()){
			//这里对孩子的事件进行回传.
			if(focusView != null && (focusView instanceof FocusDrawListener)){
				FocusDrawListener listener = (FocusDrawListener)focusView;
				listener.onDrawFadeInAnimation(animator.getCurrentFrame(), animator.getTotalCount());
			}
			applyFocusAnimationIn(focusItem);
			applyViewTransform((View) focusView, focusItem.positionY, focusItem.scaleValue, focusItem.pivotX, focusItem.pivotY);

			drawFocusItem(true, true, canvas, focusItem);

		}else{
			if(focusItem.isScrolling()){
				drawFocusItem(true, true, canvas, focusItem);
			}else{
				// Once settled and not scrolling, the item is drawn without invalidating, so no
				// further frames are requested.
				drawFocusItem(false, true, canvas, focusItem);
			}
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
				}else if(!animating){
					animator.finish();
					animator = unfocusAnimator;
					animator.finish();
				}

				if(!animator.isFinished()){

					//这里对孩子的事件进行回传.
					if(focusView != null && (focusView instanceof FocusDrawListener)){
						FocusDrawListener listener = (FocusDrawListener)focusView;
						listener.onDrawFadeOutAnimation(animator.getCurrentFrame(), animator.getTotalCount());
					}

					applyFocusAnimationOut(item);
					applyFocusAnimationOut(item);

					applyViewTransform((View) focusView, item.positionY, item.scaleValue, item.pivotX, item.pivotY);

					drawFocusItem(true, true, canvas, item);

				}else{
					// Finished items are collected and removed after the loop so indices stay
					// valid during iteration.
					temps.add(item);
				}
			}

			for(int i = 0;i<temps.size();i++){
				FocusItem item = temps.get(i);
				removeItem(item);
			}
		}
	}

}
