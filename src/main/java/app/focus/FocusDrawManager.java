/*
 * Coordinates focus drawing for a FocusManagerLayout. A mode bit field picks the drawer,
 * DirectFocusDrawer for item mode or FadeFocusDrawer for parent mode, and the animator type built
 * for each new focus target. setFocusTarget hands the drawer a FocusItem whose animator takes
 * frames, duration and interpolators from the target's FocusParams, falling back to the shared
 * FocusConfig. drawFrame draws focus-out and then focus-in, can skip either one for a counted
 * number of frames, and invalidates the layout while counts remain.
 */
package app.focus;

import android.graphics.Canvas;
import android.view.animation.Interpolator;

import com.telvino.lib.uisdk.focus.FocusListener;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.service.ServiceManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.animation.Animator2;
import app.animation.FrameAnimator;
import app.animation.TimeAnimator;
import app.focus.drawer.DirectFocusDrawer;
import app.focus.drawer.FadeFocusDrawer;
import app.focus.drawer.FocusDrawer;

/**
 * 焦点的绘制管理器。
 * 它负责各种的焦点移动效果.对于同一种焦点移动效果,会配置相应的Animator动画,用以计算每一帧的显示的缩放值。
 * 传递给对应的焦点移动效果的drawer来进行实际的绘制.动画显示效果的抽象如下:
 * 
 * FocusDrawer（DirectFocusDrawer或者FadeFocusDrawer）##焦点移动效果
 * new TimeAnimator()或者new FrameAnimator()##动画类型TimeAnimator或者FrameAnimator
 * FocusConfig##透明度，放大缩小的倍数,动画的移动速度，放大缩小的速度，动画的持续时间或者时长（与动画类型有对应关系）
 * 
 */
public class FocusDrawManager {
	public final String TAG = FocusDrawManager.class.getSimpleName();
	public static final boolean DBG = false;

	public static final int FLAG_DRAW_MODE_ITEM = 1; // inner item
	public static final int FLAG_DRAW_MODE_PARENT = 1 << 1; // outer container

	/**
	 * The low nibble of mode holds the draw-mode flags and the high nibble the animation-timing
	 * flags; setMode replaces each nibble on its own.
	 */
	public static final int ANIM_MODE_MASK = 0xF0;
	public static final int MODE_MASK = 0x0F;

	public static final int FLAG_MODE_INTERPOLATED_FRAME = 0x10;
	public static final int FLAG_MODE_INTERPOLATED_TIME = 0x20;

	@Retention(RetentionPolicy.SOURCE)
	public @interface DrawMode {
	}

	public static final int FADE_IN_OUT_MODE = 0;
	public static final int MOVE_MODE = 1;
	@Retention(RetentionPolicy.SOURCE)
	public @interface AnimMode{}


	public FocusManagerLayout layout;
	public FocusDrawable drawable;
	public FocusConfig config;

	public FocusDrawer drawer;

	public int mode = FLAG_DRAW_MODE_ITEM | FLAG_MODE_INTERPOLATED_TIME;
	public int itemFrames = 0;
	public int parentFrames = 0;

	/**
	 * ORs the flag in without rebuilding the drawer. Because bits only accumulate, item and parent
	 * can both be set, and initDrawer and refreshDrawer then give item priority.
	 */
	public void addModeQuiet(@AnimMode int mode) {
		if ((this.mode & mode) != 0) {
			return;// has the flag
		}
		this.mode |= mode;
	}

	public void addMode(@AnimMode int mode) {
		if ((this.mode & mode) != 0) {
			return;// has the flag
		}
		this.mode |= mode;
		refreshDrawer();
	}

	public void setMode(@AnimMode int mode) {
		int itemDrawMode = mode & MODE_MASK;
		if (itemDrawMode != 0) {
			// A nibble is replaced only when the argument has bits in it: with mode 0x21,
			// setMode(0x10) yields 0x11.
			this.mode = (this.mode & ~MODE_MASK) | itemDrawMode;
		}
		int animMode = mode & ANIM_MODE_MASK;
		if (animMode != 0) {
			this.mode = (this.mode & ~ANIM_MODE_MASK) | animMode;
		}
		refreshDrawer();
	}

	private void initDrawer() {
		if ((mode & FLAG_DRAW_MODE_ITEM) != 0) {
			this.drawer = new DirectFocusDrawer(layout, config);
		} else if ((mode & FLAG_DRAW_MODE_PARENT) != 0) {
			this.drawer = new FadeFocusDrawer(layout, config);
		} else {
			// If neither draw flag is set this falls back to a direct drawer, whereas
			// refreshDrawer throws for the same case.
			this.drawer = new DirectFocusDrawer(layout, config);
		}
		if (this.drawable != null)
			drawer.setFocusDrawable(drawable);
	}

	private void refreshDrawer() {
		if ((mode & FLAG_DRAW_MODE_ITEM) != 0) {
			// Keeps an existing drawer of the right type, so its current focus item survives; only
			// a change of type builds a new drawer.
			if (!(drawer instanceof DirectFocusDrawer))
				this.drawer = new DirectFocusDrawer(layout, config);
		} else if ((mode & FLAG_DRAW_MODE_PARENT) != 0) {
			if (!(drawer instanceof FadeFocusDrawer))
				this.drawer = new FadeFocusDrawer(layout, config);
		} else {
			throw new IllegalArgumentException("can not support Draw Mode, "
					+ "now only support DRAW_MODE_ITEM and"
					+ "DRAW_MODE_PARENT");
		}
		if (this.drawable != null)
			drawer.setFocusDrawable(drawable);
	}

	public void setItemFrames(int itemFrames) {
		this.itemFrames = itemFrames;
	}

	public void setParentFrames(int parentFrames) {
		this.parentFrames = parentFrames;
	}

	public FocusDrawManager(FocusManagerLayout layout, FocusConfig config) {
		super();
		this.config = config;
		this.layout = layout;
		initDrawer();
	}

	public FocusDrawManager(FocusManagerLayout layout, FocusConfig config,
			FocusDrawable drawable) {
		super();
		this.config = config;
		this.drawable = drawable;
		this.layout = layout;
		initDrawer();
	}

	public void setConfig(FocusConfig config) {
		// refreshDrawer runs before config is replaced, so a drawer it creates here is built with
		// the previous config; setAnimationSetter then passes it the new one.
		refreshDrawer();
		this.config = config;
		drawer.setAnimationSetter(this.config);
	}

	public void drawFrame(Canvas canvas) {
		// A positive counter suppresses that layer for one frame and counts down: parentFrames 2
		// skips drawFocusOut on the next two frames and draws it on the third.
		if (parentFrames > 0) {
			this.parentFrames--;
		} else {
			drawer.drawFocusOut(canvas);
		}
		if (itemFrames > 0) {
			this.itemFrames--;
		} else {
			drawer.drawFocusIn(canvas);
		}
		// Asks for another frame only while a skip count remains.
		if (hasPendingFrames()) {
			layout.invalidate();
		}
	}

	private boolean hasPendingFrames() {
		// A redraw is requested while either counter is still positive.
		return parentFrames > 0 || itemFrames > 0;
	}

	public void drawStatic(Canvas canvas) {
		final String STATIC = "FocusDrawManager";
		ServiceManager.getLogService().develop(STATIC,
				"drawWithoutAnimation");
		// Turns animation off for this one draw and back on afterwards, whatever the drawer's
		// earlier setting was.
		drawer.setAnimating(false);
		drawer.drawFocusOut(canvas);
		drawer.drawFocusIn(canvas);
		drawer.setAnimating(true);
	}

	public void setFocusTarget(FocusListener listener) {
		// Reuses the item the drawer already holds for this listener, keeping its animator state.
		// A new item with a fresh animator is made only when none exists, and a null listener
		// passes null to changeFocusItem.
		FocusItem item = drawer.removeFocusItem(listener);
		if (item == null && listener != null) {

			item = new FocusItem(listener, createAnimator(listener));
			
			item.setSelected(true);
		}
		drawer.changeFocusItem(item);
	}

	private Animator2 createAnimator(FocusListener listener) {
		int frames = -1;
		int duration = -1;
		Interpolator moveInterpolator = null;
		Interpolator zoomInterpolator = null;

		FocusParams params = listener.getFocusParams();
		if (params != null) {
			moveInterpolator = params.getMoveInterpolator();
			zoomInterpolator = params.getZoomInterpolator();

			frames = params.getFrameCount();
			duration = params.getDurationMs();
		}
		if (moveInterpolator == null) {
			moveInterpolator = config.getMoveInterpolator();
		}
		if (zoomInterpolator == null) {
			zoomInterpolator = config.getZoomInterpolator();
		}
		// FocusParams defaults its counts to -1, so any negative value takes the config value:
		// durationMs -1 with a config of 200 gives TimeAnimator(200).
		if (frames < 0) {
			frames = config.getFrameCount();
		}
		if (duration < 0) {
			duration = config.getDurationMs();
		}
		// The frame flag wins over the time flag, and with neither set a FrameAnimator is built.
		if ((mode & FLAG_MODE_INTERPOLATED_FRAME) != 0) {
			return new FrameAnimator(frames, moveInterpolator,
					zoomInterpolator);
		} else if ((mode & FLAG_MODE_INTERPOLATED_TIME) != 0) {
			return new TimeAnimator(duration, moveInterpolator,
					zoomInterpolator);
		} else {
			return new FrameAnimator(frames, moveInterpolator,
					zoomInterpolator);
		}
	}

	public void setDrawable(FocusDrawable drawable) {
		refreshDrawer();
		this.drawable = drawable;
		drawer.setFocusDrawable(drawable);
	}

}
