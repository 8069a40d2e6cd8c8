/*
 * Manages an overlay FrameLayout stacked over an activity's content, where popups, toasts and
 * dialogs are added as children above the screen. The show methods all go through one lazily
 * created instance, which also tracks the current dialog view and the hide listeners. Hiding plays
 * a view's tagged out animator when present, then detaches the view, fires its dismiss listener
 * and hands focus back to the topmost focusable overlay or to the activity content. Back key
 * events are offered to overlay children from top to bottom, and views flagged as cancellable are
 * removed on key up.
 */
package app.topwindow;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.service.ServiceManager;
import com.lib.view.widget.topwindow.TopWindowListener;
import com.quadarix.library.R;

import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

public class TopWindowHelper {

    public static final String TAG = "TopWindowHelper";

    /**
     * handleBackKey compares the R.id.pop_cancle_flag tag with these constants by reference, so a
     * view must be tagged with these constant objects; any other value, IGNORE included, lets back
     * pass to the view below.
     */
    public static final String CACLE_FLAG_IGNORE = "0";
    public static final String CACLE_FLAG_ENABLE = "1";
    public static final String CACLE_FLAG_DISABLE = "2";

    /**
     * Only TOP_TYPE_DIALOG changes how showView behaves; normal and toast views are added the same
     * way.
     */
    public final static int TOP_TYPE_NORMAL = 0;

    public final static int TOP_TYPE_TOAST = 1;

    public final static int TOP_TYPE_DIALOG = 2;


    public static TopWindowHelper instance;

    /**
     * Creates the helper on first use; every static method goes through this one instance, so
     * listeners and currentDialogView are shared by all activities.
     */
    public static TopWindowHelper getInstance() {
        if (instance == null) {
            instance = new TopWindowHelper();
        }
        return instance;
    }

    public List<TopWindowListener> listeners = new ArrayList<>();

    /**
     * Last view shown as a dialog; a new dialog removes it first, and it is cleared when removed
     * through removeView2 or when its container is cleared.
     */
    public View currentDialogView = null;

    public TopWindowHelper() {
    }

    public static void showNormal(Activity activity, View view, int topMargin) {

        String message = "show pop view  = " + view;
        getInstance().showView(activity, TOP_TYPE_NORMAL, view, topMargin);
    }

    public static void showToast(Activity activity, View view, int topMargin) {

        String message = "show pop view  = " + view;
        getInstance().showView(activity, TOP_TYPE_TOAST, view, topMargin);
    }

    public static void showDialog(Activity activity, View view, int topMargin) {

        String message = "show pop view  = " + view;
        getInstance().showView(activity, TOP_TYPE_DIALOG, view, topMargin);
    }

    public static void hide(Activity activity, View view) {

        String message = "hide pop view  = " + view;
        // Listeners run straight away, even when the view is still playing its out animation.
        getInstance().removeView2(activity, view);
        // onHide fires for any view passed in, even null or one that was not attached, because the
        // result of the removal is not checked.
        if (getInstance().listeners != null && getInstance().listeners.size() > 0) {
            for (TopWindowListener listener : getInstance().listeners) {
                listener.onHide(view);
            }
        }
        // With an out animation running, focus is restored once the view is detached.
        if (view == null || view.getParent() == null) {
            restoreFocus(activity);
        }
    }

    /**
     * Null and duplicate listeners are ignored, so each listener gets one onHide per hide.
     */
    public static void addListener(TopWindowListener listener) {

        if (getInstance().listeners == null) {
            getInstance().listeners = new ArrayList<>();
        }
        if (listener != null && !getInstance().listeners.contains(listener)) {
            getInstance().listeners.add(listener);

        }

    }


    public static void removeListener2(TopWindowListener listener) {

        if (getInstance().listeners != null && listener != null) {
            getInstance().listeners.remove(listener);
        }
    }


    public static View getCurrentDialogView() {
        return getInstance().currentDialogView;
    }

    /**
     * Offers the event to overlay children from the topmost (last added) down, and returns true as
     * soon as one takes it; it returns false when there is no container, no child, or no child
     * takes it.
     */
    public static boolean handleBackKey(Activity activity, KeyEvent keyEvent) {
        boolean back = false;
        FrameLayout container = getInstance().getContainer(activity, false);
        if (container == null) {
            return back;
        }
        int childCount = container.getChildCount();
        if (childCount == 0) {
            return back;
        }
        for (int i = childCount - 1; i >= 0; i--) {
            View childAt = container.getChildAt(i);
            // A child that consumes the event stops the walk before its cancel flag is read, and
            // lower children never see the event.
            if (childAt.dispatchKeyEvent(keyEvent)) {
                return true;
            }
            int keyCode = KeyEventUtil.normalizeKey(keyEvent);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Object cancelable = childAt.getTag(R.id.pop_cancle_flag);
                // ENABLE and DISABLE both consume back on key down and key up, so lower children
                // and the activity never see it; only ENABLE on ACTION_UP removes the child.
                // Example: with a DISABLE view above an ENABLE one, back is swallowed and neither
                // view is removed.
                if (cancelable == CACLE_FLAG_ENABLE || cancelable == CACLE_FLAG_DISABLE) {
                    if (cancelable == CACLE_FLAG_ENABLE && keyEvent.getAction() == KeyEvent
                            .ACTION_UP) {
                        getInstance().removeView2(activity, childAt);
                        if (getInstance().listeners != null && getInstance().listeners.size() > 0) {
                            for (TopWindowListener listener : getInstance().listeners) {
                                listener.onHide(childAt);
                            }
                        }
                        // The cancel listener is called with null, after the removal has started,
                        // so an animated view may still be on screen.
                        Object cancelListener = childAt.getTag(R.id.pop_cancle_listener);
                        if (cancelListener != null && cancelListener instanceof DialogInterface
                                .OnCancelListener) {
                            ((DialogInterface.OnCancelListener) cancelListener).onCancel(null);
                        }
                    }
                    return true;
                }
            }
        }
        return back;

    }

    /**
     * Removes every overlay child at once: no out animation, dismiss listener, onHide or focus
     * restore runs.
     */
    public static void clear(Activity activity) {
        getInstance().clearContainer(activity);
    }

    /**
     * Gives focus to the remembered focused view of the topmost FocusManagerLayout overlay child
     * that has one; other overlay children are skipped.
     */
    public static void restoreFocus(Activity activity) {
        FrameLayout container = getInstance().getContainer(activity, false);
        if (container == null) {
            return;
        }
        int childCount = container.getChildCount();
        if (childCount != 0) {
            for (int i = childCount - 1; i >= 0; i--) {
                View child = container.getChildAt(i);
                if (child != null && child instanceof FocusManagerLayout) {
                    View focusedView = ((FocusManagerLayout) child).getFocusedView();
                    if (focusedView != null) {
                        focusedView.requestFocus();
                        return;
                    }
                }
            }
        }

        // no focusable top window left, give focus back to the activity content
        View contentView = activity.findViewById(android.R.id.content);
        // Falls back to the content's first child only when the content holds no focus and has
        // children, and only if that child is a FocusManagerLayout.
        if (contentView == null || !(contentView instanceof ViewGroup)) {
            return;
        }
        ViewGroup contentViewGroup = (ViewGroup) contentView;
        if (contentViewGroup.getFocusedChild() != null || contentViewGroup.getChildCount()
                <= 0) {
            return;
        }
        View childAt = contentViewGroup.getChildAt(0);
        if (childAt instanceof FocusManagerLayout) {
            View focusedView = ((FocusManagerLayout) childAt).getFocusedView();
            if (focusedView != null) {
                focusedView.requestFocus();
            }
        }
    }

    private void showView(Context context, int type, View contentView, int topMargin) {

        // Null views and views already attached anywhere are ignored, so showing a visible popup
        // again neither re-adds it nor restarts its in animation.
        if (contentView == null) {
            return;
        }
        if (contentView.getParent() != null) {
            return;
        }
        // A non-Activity context throws only after the null and attached checks, so those cases
        // return quietly even with a wrong context.
        if (context instanceof Activity) {
            if (type == TOP_TYPE_DIALOG) {
                // The previous dialog is removed, animated if tagged, before the new one is
                // tracked, so a new dialog replaces the old one.
                if (currentDialogView != null) {
                    removeView2(((Activity) context), currentDialogView);
                }
                currentDialogView = contentView;
            }
            addToContainer(((Activity) context), contentView, topMargin);

            // A view without an in animator simply appears at once.
            if (contentView.getTag(R.id.pop_in_anim) != null) {
                Object anim = contentView.getTag(R.id.pop_in_anim);
                if (anim instanceof Animator) {
                    ((Animator) anim).start();
                }
            }
        } else {
            throw new RuntimeException("context must use an activity in this version.");
        }

    }


    private void notifyDismiss(View view) {
        // Dismiss listeners get null as their DialogInterface argument.
        Object listener = view.getTag(R.id.pop_dismiss_listener);
        if (listener != null && listener instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) listener).onDismiss(null);
        }
    }

    private boolean removeView2(Activity activity, View view) {

        boolean removeAnimated = removeViewAnimated(activity, view);
        // The dialog reference is dropped even when removal returns false, for example for a view
        // that is already detached.
        if (view == currentDialogView) {
            currentDialogView = null;
        }
        return removeAnimated;
    }

    private boolean removeViewAnimated(final Activity activity, final View view) {

        // Returns false only for a null or detached view; it returns true whether the view leaves
        // through its out animator or at once.
        if (view == null) {
            return false;
        }
        ViewParent parent = view.getParent();
        if (parent == null || !(parent instanceof ViewGroup)) {
            return false;
        }

        // Only views with both an in animation and an out animator are animated out; others are
        // removed at once.
        if (view.getTag(R.id.pop_in_anim) != null && view.getTag(R.id.pop_out_anim) instanceof Animator) {
            Object outAnim = view.getTag(R.id.pop_out_anim);
            if (outAnim instanceof Animator) {
                ((Animator) outAnim).setTarget(view);
                ((Animator) outAnim).start();
                // The same animator is reused on every hide of this view, so the listener below
                // removes itself once it has run.
                final Object finalRemoveAnim = outAnim;
                ((Animator) outAnim).addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // If the view was detached meanwhile, for example by clear(), nothing is
                        // removed, notified or refocused.
                        ViewParent parent = view.getParent();
                        if (parent != null && parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(view);
                            notifyDismiss(view);
                            restoreFocus(activity);

                        }
                        ((Animator) finalRemoveAnim).removeListener(this);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled out animation detaches the view the same way a finished one
                        // does.
                        ViewParent parent = view.getParent();
                        if (parent != null && parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(view);
                            notifyDismiss(view);
                            restoreFocus(activity);

                        }
                        ((Animator) finalRemoveAnim).removeListener(this);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                return true;
            }
        } else {

            ((ViewGroup) parent).removeView(view);

            // Focus is not restored on this path; hide() does that when it finds the view
            // detached.
            notifyDismiss(view);
        }
        return true;
    }

    private FrameLayout getContainer(Activity activity, boolean create) {
        FrameLayout container = null;
        // The container is found by id in the activity's view tree; handleBackKey, restoreFocus
        // and clear pass create as false and never make one.
        View view = activity.findViewById(R.id.top_frame_container);
        if (view instanceof FrameLayout) {
            container = (FrameLayout) view;
        }
        if (container == null && create) {
            container = createContainer(activity);
        }
        return container;
    }

    private boolean clearContainer(Activity activity) {
        FrameLayout container = getContainer(activity, false);
        if (container == null) {
            return false;
        }
        // Because the helper is shared, the tracked dialog may sit in another activity's
        // container; it is forgotten only when it lives in this one.
        if (currentDialogView != null && container == this.currentDialogView.getParent()) {
            currentDialogView = null;
        }
        container.removeAllViews();
        return true;
    }

    private void addToContainer(Activity activity, View view, int topMargin) {
        FrameLayout container = getContainer(activity, true);
        if (container != null) {

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            FrameLayout.LayoutParams lpCopy;
            // An existing FrameLayout.LayoutParams object is reused, so its gravity and margins
            // stay and its topMargin is overwritten in place; other params keep only width and
            // height, and missing params become wrap_content.
            if (layoutParams != null) {
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    lpCopy = (FrameLayout.LayoutParams) layoutParams;
                } else {
                    lpCopy = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
                }
            } else {
                lpCopy = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lpCopy.topMargin = topMargin;
            container.addView(view, lpCopy);


        } else {
            // Reached only when the content view or its parent could not be found.
            ServiceManager.getLogService().publish(TAG, "top window , container is empty");
        }
    }

    private FrameLayout createContainer(Activity activity) {
        FrameLayout container = null;
        View contentView = activity.findViewById(android.R.id.content);
        // The container becomes the last child of the content view's parent, so it draws above the
        // activity content.
        if (contentView != null && contentView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            container = new FrameLayout(activity);

            container.setId(R.id.top_frame_container);

            // -1 is MATCH_PARENT for both sides; once the parent has been laid out, its pixel size
            // replaces that value.
            parent.addView(container, -1, -1);
            ViewGroup.LayoutParams containerLayoutParams = container.getLayoutParams();
            if (containerLayoutParams != null) {
                int pw = parent.getWidth();
                int ph = parent.getHeight();

                if (pw > 0) {
                    containerLayoutParams.width = pw;
                }
                if (ph > 0) {
                    containerLayoutParams.height = ph;
                }

                // For a LinearLayout parent, a negative top margin equal to the parent's height
                // shifts the container up by one parent height; before layout the height falls
                // back to 1920 / 16 * 9 = 1080 design units.
                if (containerLayoutParams instanceof LinearLayout.LayoutParams) {
                    int topHeight = ph <= 0 ? DimensionUtil.designToScreen(1920 / 16 * 9) : ph;
                    ((LinearLayout.LayoutParams) containerLayoutParams).topMargin = -topHeight;
                }
                container.setLayoutParams(containerLayoutParams);

            }

        }
        return container;
    }
}
