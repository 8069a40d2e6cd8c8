/*
 * Turns the settings collected in AlertParams and the three button listeners into a configured
 * dialog view, and hands that view to a DialogPresenter. bindDialog is the one entry point: it
 * creates a DialogHandler, wires the buttons, copies texts, sizes, colours and background onto the
 * NormalDialogRootLayout built in the constructor, picks the focused button, gives the layout and
 * listeners to the presenter, and finally adjusts button widths. A click goes through
 * buttonClickListener, which sends the button's prepared Message to its listener and then a
 * MSG_SHOW message that makes the presenter call attach().
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.lib.view.widget.dialog.view.DialogRootLayout;
import com.lib.view.widget.dialog.view.NormalDialogRootLayout;
import com.lib.view.widget.dialog.view.ShadowTextView;

import ui.layout.util.DimensionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DialogController {

    /**
     * Design width of one button, converted with DimensionUtil.designToScreen. It is the fixed
     * width of a lone button, and BUTTON_WIDTH minus 52 is the text room that adjustButtonTextSize
     * checks.
     */
    public static final int BUTTON_WIDTH = 340;
    /**
     * 父 Activity
     */
    public Activity activity;

    /**
     * 公共的 Root 布局 View
     */
    public DialogRootLayout rootLayout;

    /**
     * 设置数据的 AlertParams
     */
    public AlertParams params;

    /**
     * Created in bindDialog. The button Message templates are obtained from it, and it also
     * receives the MSG_SHOW message sent after each click.
     */
    public Handler handler;

    /**
     * The presenter given to bindDialog. It is sent along with MSG_SHOW so the handler can call
     * attach() on it.
     */
    public DialogPresenter dialog;

    /**
     * params and rootLayout exist from construction on, so Builder setters can fill params before
     * bindDialog. Every bindDialog call on this controller reuses the same root layout.
     */
    public DialogController(Activity activity) {
        this.activity = activity;
        params = new AlertParams();
        createRootLayout();
    }

    private void createRootLayout() {
        rootLayout = new NormalDialogRootLayout(activity);
    }

    public void bindDialog(DialogPresenter dialog) {
        this.dialog = dialog;
        // Must come before setupButtons, which calls handler.obtainMessage to build the button
        // templates.
        handler = new DialogHandler(dialog);
        //先设置按钮，然后再添加窗口，这样才知道有多少按钮存在
        setupButtons();
        // params.title goes into the message content view and params.message into the title view.
        // An empty title is replaced by a single space, which keeps the message view visible,
        // while an empty message hides the title view.
        if (TextUtils.isEmpty(params.title)) {
            setMessage(" ");
        } else {
            setMessage(params.title);
        }

        setTitle(params.message);
        setTitleSize(params.titleSize);
        setTitleBold(params.titleBold);
        setTitleColor(params.titleColor);
        setMessageTextSize(params.messageSize);
        setMessageBold(params.messageBold);
        setMessageColor(params.messageColor);
        setBackgroundAlpha(params.backgroundAlpha);
        // Runs after setupButtons so that only the buttons made visible there are counted.
        focusButton(params.focusIndex);
        // Must come before the listener setters, because they store the listeners as tags on this
        // root layout.
        dialog.setRootLayout(rootLayout);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        // Runs last because it reads the button visibility that setupButtons set.
        updateButtonLayout();
    }

    public final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Message.obtain(template) sends a copy, so the stored template itself is never sent
            // and can be reused on the next click.
            Message m = null;
            if (v == rootLayout.mButtonPositive) {
                if (positiveMessage != null) {
                    m = Message.obtain(positiveMessage);
                }
            } else if (v == rootLayout.mButtonNegative && negativeMessage != null) {
                if (negativeMessage != null) {
                    m = Message.obtain(negativeMessage);
                }
            } else if (v == rootLayout.mButtonNeutral) {
                if (neutralMessage != null) {
                    m = Message.obtain(neutralMessage);
                }
            }
            // A button that has text but no listener has no template, so a click on it sends only
            // the MSG_SHOW message below.
            if (m != null) {
                m.sendToTarget();
            }

            // Post a message so we dismiss after the above handlers are executed
            handler.obtainMessage(DialogHandler.MSG_SHOW, dialog)
                    .sendToTarget();
        }
    };

    /**
     * 根据按钮文本设置，来决定按钮View是否显示和加载布局等
     */

    private void setupButtons() {

        // A button is shown and wired only when its text is non-empty, and its template is created
        // only when a listener is also set. A listener set without text is never used.
        if (!TextUtils.isEmpty(params.positiveText)) {
            rootLayout.mButtonPositive.setText(params.positiveText);
            adjustButtonTextSize(rootLayout.mButtonPositive, params.positiveText);
            rootLayout.mButtonPositive.setVisibility(View.VISIBLE);
            rootLayout.mButtonPositive.setOnClickListener(buttonClickListener);
            if (positiveListener != null) {
                positiveMessage = handler.obtainMessage(DialogInterface.BUTTON_POSITIVE,
                        positiveListener);
            }
        }

        if (!TextUtils.isEmpty(params.neutralText)) {
            rootLayout.mButtonNeutral.setText(params.neutralText);
            adjustButtonTextSize(rootLayout.mButtonNeutral, params.neutralText);
            rootLayout.mButtonNeutral.setVisibility(View.VISIBLE);
            rootLayout.mButtonNeutral.setOnClickListener(buttonClickListener);
            if (neutralListener != null) {
                neutralMessage = handler.obtainMessage(DialogInterface.BUTTON_NEUTRAL,
                        neutralListener);
            }
        }

        if (!TextUtils.isEmpty(params.negativeText)) {
            rootLayout.mButtonNegative.setText(params.negativeText);
            adjustButtonTextSize(rootLayout.mButtonNegative, params.negativeText);
            rootLayout.mButtonNegative.setVisibility(View.VISIBLE);
            rootLayout.mButtonNegative.setOnClickListener(buttonClickListener);
            if (negativeListener != null) {
                negativeMessage = handler.obtainMessage(DialogInterface.BUTTON_NEGATIVE,
                        negativeListener);
            }
        }
    }

    public void setTitleBold(boolean isBold) {
        rootLayout.mTitleTextView.getPaint().setFakeBoldText(isBold);
    }

    /**
     * Counts only visible ShadowTextView children of mFocusLayout, in child order, and focuses the
     * one at position index after clearing focus on all three buttons. If index is never reached,
     * the last visible button gets focus. With two buttons visible and the default index 1, the
     * second one is focused; with one button visible, index 1 is never reached, so that single
     * button is focused.
     */
    public void focusButton(int index) {
        View v;
        boolean find = false;
        int realIndex = 0;
        int count = rootLayout.mFocusLayout.getChildCount();
        List<ShadowTextView> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            v = rootLayout.mFocusLayout.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE && (v instanceof ShadowTextView)) {
                list.add((ShadowTextView) v);
                if (realIndex == index) {
                    find = true;
                    clearButtonFocus();
                    ((ShadowTextView) v).setFocusStatus(true);
                    break;
                }
                realIndex++;
            }
        }

        if (!find && list.size() > 0) {
            ShadowTextView buttonView = list.get(list.size() - 1);
            buttonView.setFocusStatus(true);
        }
    }

    /**
     * size is taken as pixels, so callers pass values already converted, as AlertParams does with
     * designToScreen.
     */
    public void setTitleSize(int size) {
        rootLayout.mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTitle(String sc) {
        if (!TextUtils.isEmpty(sc)) {
            rootLayout.mTitleTextView.setVisibility(View.VISIBLE);
            rootLayout.mTitleTextView.setText(sc);
        } else {
            rootLayout.mTitleTextView.setVisibility(View.GONE);
        }
    }

    public void setMessageTextSize(int size) {
        rootLayout.mMessageContentView.setContentTextSize(size);
    }

    public void setMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            rootLayout.mMessageContentView.setVisibility(View.VISIBLE);
            rootLayout.mMessageContentView.setContentText(message);
        } else {
            rootLayout.mMessageContentView.setVisibility(View.GONE);
        }
    }

    public void setMessageBold(boolean isBold) {
        rootLayout.mMessageContentView.setContentTextBold(isBold);
    }

    public void setTitleColor(int color) {
        rootLayout.mTitleTextView.setTextColor(color);
    }

    public void setMessageColor(int color) {
        rootLayout.mMessageContentView.setContentTextColor(color);
    }

    /**
     * alpha, expected from 0 to 1, is scaled to the 0 to 255 alpha of a fixed dark colour. The
     * default 0.8 gives 204.
     */
    public void setBackgroundAlpha(float alpha) {
        rootLayout.setBackgroundColor(Color.argb((int) (255 * alpha), 14, 16, 26));
    }

    /**
     * A single visible button gets the fixed BUTTON_WIDTH and weight 0. With all three visible,
     * their text drops to 30 design px. With exactly two visible, nothing changes.
     */
    private void updateButtonLayout() {
        // 更新按钮的布局显示
        boolean hasPositive = rootLayout.mButtonPositive.getVisibility() == View.VISIBLE;
        boolean hasNeutral = rootLayout.mButtonNeutral.getVisibility() == View.VISIBLE;
        boolean hasNegative = rootLayout.mButtonNegative.getVisibility() == View.VISIBLE;
        if (hasPositive && !hasNeutral && !hasNegative) {
            setButtonFullWidth(rootLayout.mButtonPositive);
        } else if (!hasPositive && hasNeutral && !hasNegative) {
            setButtonFullWidth(rootLayout.mButtonNeutral);
        } else if (!hasPositive && !hasNeutral && hasNegative) {
            setButtonFullWidth(rootLayout.mButtonNegative);
        } else if (hasPositive && hasNeutral && hasNegative) {
            rootLayout.mButtonPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
            rootLayout.mButtonNeutral.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
            rootLayout.mButtonNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
        }
    }

    private void clearButtonFocus() {
        if (rootLayout.mButtonPositive != null) {
            rootLayout.mButtonPositive.setFocusStatus(false);
        }
        if (rootLayout.mButtonNegative != null) {
            rootLayout.mButtonNegative.setFocusStatus(false);
        }
        if (rootLayout.mButtonNeutral != null) {
            rootLayout.mButtonNeutral.setFocusStatus(false);
        }
    }

    private void setButtonFullWidth(View view) {
        // The cast requires the button to sit in a LinearLayout. Weight 0 stops weight
        // distribution from overriding the fixed width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = DimensionUtil.designToScreen(BUTTON_WIDTH);
        params.weight = 0;
        view.setLayoutParams(params);
    }

    /**
     * Measures the text at the normal 36 design px. If it is wider than BUTTON_WIDTH - 52 = 288
     * design px, the button uses 30 design px instead.
     */
    private void adjustButtonTextSize(ShadowTextView buttonView, String text) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(DimensionUtil.designToScreen(36));
        int buttonTextWidth = DimensionUtil.designToScreen(BUTTON_WIDTH - 52);
        if (textPaint.measureText(text) > buttonTextWidth) {
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
        }
    }


    /**
     * 设置按钮 BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE 三个常量的监听
     */
    public DialogInterface.OnClickListener positiveListener, neutralListener, negativeListener;
    /**
     * Templates created in setupButtons: what is the button constant and obj is its listener. Each
     * stays null when its button has no text or no listener.
     */
    public Message negativeMessage, positiveMessage, neutralMessage;

    /**
     * 设置用户主动 Dismiss 的回调监听
     */
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * 设置用户主动 Cancel 的回调监听
     */
    public DialogInterface.OnCancelListener cancelListener;


    /**
     * 辅助类，用于 DialogInterface.OnClickListener 的 Message。
     */
    public static final class DialogHandler extends Handler {
        /**
         * DialogInterface button constants are negative, so the value 1 cannot clash with them in
         * handleMessage.
         */
        public static final int MSG_SHOW = 1;
        /**
         * handleMessage reads the dialog from msg.obj, not from this reference.
         */
        public WeakReference<DialogPresenter> dialogRef;

        /**
         * The no-argument Handler constructor binds to the looper of the thread that runs
         * bindDialog; when the dialog comes from Builder.show, that is the main thread.
         */
        public DialogHandler(DialogPresenter dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The listener receives null as its DialogInterface argument and the button
                // constant as which.
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(null, msg.what);
                    break;
                // attach() hides the root layout through TopWindowHelper.hide.
                case MSG_SHOW:
                    ((DialogPresenter) msg.obj).attach();
                    break;
            }
        }
    }

    /**
     * 持有一些数据，用来设置视图对应的布局、标题等
     */
    public class AlertParams {
        public String positiveText = "";

        public String neutralText = "";

        public String negativeText = "";

        /**
         * Position among the visible buttons as focusButton counts them. The default 1 means the
         * second visible button, or the last one if fewer are visible.
         */
        public int focusIndex = 1;

        /**
         * bindDialog shows this text in the title view.
         */
        public String message = "";

        /**
         * Sizes are in pixels, already converted from design units.
         */
        public int titleSize = DimensionUtil.designToScreen(44);

        public boolean titleBold = false;

        public int titleColor = Color.WHITE;

        /**
         * Kept as a CharSequence so styled text from a string resource survives. bindDialog shows
         * it in the message content view.
         */
        public CharSequence title = "";

        public int messageSize = DimensionUtil.designToScreen(30);

        public boolean messageBold = false;

        public int messageColor = Color.parseColor("#b2ffffff");

        public float backgroundAlpha = 0.8f;

        public AlertParams() {

        }
    }
}
