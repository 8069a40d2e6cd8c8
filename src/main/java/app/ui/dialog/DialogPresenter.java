/*
 * Shows and hides a dialog built on a DialogRootLayout through TopWindowHelper, and provides the
 * Builder that callers use to configure it. The Builder fills a DialogController's params and
 * listeners. create() then makes a presenter and has the controller bind it, which sets the root
 * layout and listeners. show() builds the enter and exit animators, stores them as tags on the
 * root layout and passes the layout to TopWindowHelper.showDialog, and a button click ends in
 * attach(), which hides the layout. Listeners, animators and the cancelable flag reach other code
 * as view tags on the root layout.
 */
package app.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.lib.view.widget.dialog.view.DialogContentView;
import com.lib.view.widget.dialog.view.DialogRootLayout;
import com.quadarix.app.library.R;

import app.interpolator.BezierInterpolator;
import app.topwindow.TopWindowHelper;

public class DialogPresenter {

    public static final float START_ALPHA = 0.8f;
    /**
     * Vertical scale the layout grows from on enter.
     */
    public static final float START_SCALE = 0.97f;
    /**
     * Offset in pixels that the layout slides from on enter and toward on exit.
     */
    public static final float START_TRANSLATION = (float) 24;
    /**
     * 父 Activity
     */
    public Activity activity;

    /**
     * 外部 Decor 装饰布局 View
     */
    public DialogRootLayout rootLayout;
    /**
     * Set in show() from the root layout's message view. Until then it is null and handleKeyEvent
     * forwards nothing.
     */
    public DialogContentView contentView;

    public DialogInterface.OnCancelListener cancelListener;

    public DialogInterface.OnDismissListener dismissListener;

    public DialogPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds, but does not start, a 300 ms animator that runs value from 1 to 0: translation = 24
     * * value, scale = 1 - 0.03 * value on both axes, alpha = 1 - value. At value 0.5 that gives y
     * 12, scale 0.985 and alpha 0.5, and at the end the layout rests at 0, 1 and 1. The start
     * offset and scale are applied at once. The animator is only stored under the pop_in_anim tag.
     */
    private void playEnterAnimation() {
        final View root = rootLayout;
        root.setTranslationY(START_TRANSLATION);
        root.setScaleY(START_SCALE);
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setDuration(300);
        animator.setInterpolator(new BezierInterpolator(0.4, 0, 0.2, 1));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float y = START_TRANSLATION * value;
                root.setTranslationY(y);
                float scale = 1.0f - (1.0f - START_SCALE) * value;
                root.setScaleY(scale);
                root.setScaleX(scale);
                float alpha = (1 - value);
                root.setAlpha(alpha);
            }
        });
        rootLayout.setTag(R.id.pop_in_anim, animator);
    }


    /**
     * Builds, but does not start, a 250 ms animator that runs value from 0 to 1. It slides the
     * layout down by up to 24 px and fades alpha from 1 to 0, without any scaling. The animator is
     * only stored under the pop_out_anim tag.
     */
    public void playExitAnimation() {
        final View root = rootLayout;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.setDuration(250);
        animator.setInterpolator(new BezierInterpolator(0.4, 0, 0.2, 1));

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float y = START_TRANSLATION * value;
                root.setTranslationY(y);
                float alpha = 1f - value;
                root.setAlpha(alpha);
                if (value == 1) {
                    if (activity != null) {
                        if (activity instanceof Activity) {
                            if (activity.isFinishing()) {
                            }
                        }
                    }
                }
            }
        });
        rootLayout.setTag(R.id.pop_out_anim, animator);
    }

    /**
     * Requires setRootLayout first, which create() does through bindDialog. Both animators are
     * built and tagged before TopWindowHelper.showDialog receives the layout.
     */
    public void show() {
        contentView = rootLayout.mMessageContentView;
        playEnterAnimation();
        playExitAnimation();
        TopWindowHelper.showDialog(activity, rootLayout, 0);
    }

    // 接受键盘事件，KEYCODE_CALL 直接消费。
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_CALL) {
            return true;
        }
        // DPAD_UP is passed to the content view only while it is scrolled down (scrollY not 0), so
        // it scrolls back toward the top. At the top, or for any other key, false lets the caller
        // handle the event.
        if (contentView != null) {
            if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()
                    && contentView.getScrollY() != 0) {
                return contentView.dispatchKeyEvent(event);
            }
        }
        return false;
    }

    /**
     * 主动 Dismiss
     */
    public void attach() {
        // Reached from DialogController's MSG_SHOW message after each button click.
        TopWindowHelper.hide(activity, rootLayout);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        // Kept in the field and as a tag on the root layout, so rootLayout must already be set,
        // which bindDialog ensures.
        this.dismissListener = dismissListener;
        rootLayout.setTag(R.id.pop_dismiss_listener, dismissListener);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        // Same pattern as the dismiss listener, under the pop_cancle_listener tag.
        this.cancelListener = cancelListener;
        rootLayout.setTag(R.id.pop_cancle_listener, cancelListener);
    }

    public void setCancelable(boolean cancelable) {
        // The flag is stored as the string "1" for cancelable and "2" for not; create() sets it to
        // "1".
        rootLayout.setTag(R.id.pop_cancle_flag, cancelable ? "1" : "2");
    }

    public void setRootLayout(@NonNull DialogRootLayout rootLayout) {
        this.rootLayout = rootLayout;
        // Fills the parent in both dimensions.
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置背景
     *
     * @param drawable dialog 的背景
     */
    public void setBackground(Drawable drawable) {
        if (rootLayout != null) {
            View decorLayout = rootLayout.mDecorLayout;
            if (decorLayout != null) {
                decorLayout.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * 替换内容
     *
     * @param view 替换为 View
     */
    public void replaceContentView(View view) {
        if (rootLayout != null) {
            View contentView = rootLayout.mMessageContentView;
            if (contentView != null) {
                // Assumes the message view has a parent ViewGroup. The new view is inserted at the
                // old view's index so the order of siblings is kept.
                ViewGroup parent = (ViewGroup) contentView.getParent();
                int childIndex = parent.indexOfChild(contentView);
                parent.removeView(contentView);
                parent.addView(view, childIndex);
            }
        }
    }

    /**
     * Builder 模式, 作为提供给用户的构造对象。
     */
    public static class Builder {
        /**
         * Every setting goes into this controller; nothing reaches the views until create().
         */
        public DialogController controller;

        /**
         * 构造方法
         *
         * @param context 构造时传入 Context
         */
        public Builder(Activity context) {
            // The controller builds its root layout here, so every dialog created from one Builder
            // shares that layout.
            controller = new DialogController(context);
        }

        /**
         * bindDialog passes params.title to setMessage, so this text appears in the message
         * content view.
         */
        public Builder setTitle(CharSequence title) {
            controller.params.title = title;
            return this;
        }

        public Activity getActivity() {
            return controller.activity;
        }

        /**
         * Position among visible buttons; see focusButton for the fallback.
         */
        public Builder setFocusIndex(int index) {
            controller.params.focusIndex = index;
            return this;
        }

        /**
         * 设置对话框标题，从 values string 中获取
         */
        public Builder setTitle(@StringRes int titleId) {
            // getText keeps any styling of the resource, unlike the getString calls used for the
            // message and the buttons.
            controller.params.title = controller.activity.getText(titleId);
            return this;
        }

        public Builder setTitleColor(int color) {
            controller.params.titleColor = color;
            return this;
        }

        public Builder setTitleSize(int size) {
            controller.params.titleSize = size;
            return this;
        }

        public Builder setMessageBold(boolean isBold) {
            controller.params.messageBold = isBold;
            return this;
        }

        /**
         * 直接设置对话框标题
         */
        public Builder setMessage(CharSequence message) {
            // A non-String CharSequence such as a Spanned is stored as plain text. The same applies
            // to the button text setters and string resources below.
            controller.params.message = message != null ? message.toString() : null;
            return this;
        }

        /**
         * bindDialog shows params.message in the title view.
         */
        public Builder setMessage(@StringRes int messageId) {
            controller.params.message = controller.activity.getString(messageId);
            return this;
        }

        /**
         * Text and listener are stored together. An empty text leaves the button hidden even when
         * a listener is set.
         */
        public Builder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            controller.params.positiveText = controller.activity.getString(textId);
            controller.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            controller.params.positiveText = text != null ? text.toString() : null;
            controller.positiveListener = listener;
            return this;
        }

        public Builder setNeutralButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            controller.params.neutralText = controller.activity.getString(textId);
            controller.neutralListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            controller.params.neutralText = text != null ? text.toString() : null;
            controller.neutralListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            controller.params.negativeText = controller.activity.getString(textId);
            controller.negativeListener = listener;
            return this;
        }


        public Builder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            controller.params.negativeText = text != null ? text.toString() : null;
            controller.negativeListener = listener;
            return this;
        }

        public Builder setMessageSize(int size) {
            controller.params.messageSize = size;
            return this;
        }

        public Builder setBackgroundAlpha(float alpha) {
            controller.params.backgroundAlpha = alpha;
            return this;
        }

        public Builder setMessageColor(int color) {
            controller.params.messageColor = color;
            return this;
        }

        public Builder setTitleBold(boolean isBold) {
            controller.params.titleBold = isBold;
            return this;
        }

        /**
         * bindDialog passes it to the presenter only if it is non-null.
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            controller.cancelListener = onCancelListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            controller.dismissListener = onDismissListener;
            return this;
        }

        /**
         * 创建对话框
         *
         * @return dialog 对象
         */
        public DialogPresenter create() {
            // bindDialog must run before setCancelable, because setCancelable writes a tag onto
            // the root layout that bindDialog attaches.
            DialogPresenter dialog = new DialogPresenter(controller.activity);
            controller.bindDialog(dialog);
            dialog.setCancelable(true);//默认遥控器可以取消
            return dialog;
        }

        public void show() {
            // Posts to the main looper so that create and show run on the UI thread even when this
            // is called from elsewhere. The dialog is built on a later loop pass, not before this
            // method returns.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DialogPresenter dialog = create();
                    dialog.show();
                }
            });
        }

    }
}
