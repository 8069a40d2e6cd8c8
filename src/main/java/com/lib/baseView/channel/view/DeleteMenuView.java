/*
 * A focusable two-item delete menu that inflates its layout into itself, styles the focus
 * highlight, and passes taps on the delete-one and delete-all items, plus MENU and BACK presses,
 * to a MenuClickListener set by the caller. Both items share one click listener that tells them
 * apart by view id. A focus listener on the delete-one item swaps the highlight color between the
 * two items. Until a listener is set, taps do nothing and MENU or BACK go on to the normal key
 * handling.
 */
package com.lib.baseView.channel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.focus.FocusConfig;
import app.focus.FocusDrawable;
import app.focus.FocusParams;

public class DeleteMenuView extends FocusManagerLayout {

    public DeleteMenuScrollLayout mScrollView; //滚动控件
    public FocusTextView mDeleteOneView;
    public FocusTextView mDeleteAllView;
    public MenuClickListener mMenuClickListener;

    public DeleteMenuView(Context context) {
        super(context);
        init(context);
    }

    public DeleteMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeleteMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The focus animation and focus drawable are set before inflating. The layout is attached to
     * this view, so the findViewById lookups below search the inflated children. mClickListener is
     * already assigned here because field initializers run right after super() and before init is
     * called.
     */
    private void init(Context context) {
        FocusConfig focusConfig = new FocusConfig(15, 200, 1f, 1f, 0f, 1f);
        setAnimationSetter(focusConfig);
        FocusDrawable focusDrawable = new FocusDrawable(context.getResources().getDrawable(R.drawable.common_focus));
        setFocusDrawable(focusDrawable);
        LayoutInflater.from(context).inflate(R.layout.channel_right_menu_view, this, true);
        ImageView focusView = (ImageView) findViewById(R.id.delete_menu_focus_view);
        Drawable drawable = new FocusBorderDrawable(context);
        focusView.setBackgroundDrawable(drawable);
        mScrollView = (DeleteMenuScrollLayout) findViewById(R.id.delete_menu_content_layout);

        mDeleteOneView = (FocusTextView) findViewById(R.id.delete_one_view);
        mDeleteOneView.setFocusParams(new FocusParams(1f, 1f, 0f, 0f, 15, 200));
        mDeleteOneView.setOnClickListener(mClickListener);

        mDeleteAllView = (FocusTextView) findViewById(R.id.delete_all_view);
        mDeleteAllView.setFocusParams(new FocusParams(1f, 1f, 0f, 0f, 15, 200));
        mDeleteAllView.setOnClickListener(mClickListener);

        // Only the delete-one item has a focus listener, so both colors are set here; on losing
        // focus the colors are flipped as if focus had moved to the delete-all item.
        mDeleteOneView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mDeleteAllView.setTextColor(getContext().getResources().getColor(R.color.white_40));
                    mDeleteOneView.setTextColor(getContext().getResources().getColor(R.color.notif_color));
                } else {
                    mDeleteOneView.setTextColor(getContext().getResources().getColor(R.color.white_40));
                    mDeleteAllView.setTextColor(getContext().getResources().getColor(R.color.notif_color));
                }
            }
        });

    }

    /**
     * 焦点背景
     */
    public static class FocusBorderDrawable extends GradientDrawable {
        /**
         * A transparent rounded rectangle with a 3 px white stroke and a 6 px radius on every
         * corner, used as the background of the focus indicator view.
         */
        public FocusBorderDrawable(Context context) {
            setStroke(3, context.getResources().getColor(R.color.white));
            setColor(context.getResources().getColor(R.color.transparent));

            setStroke(3, context.getResources().getColor(R.color.white));
            setColor(context.getResources().getColor(R.color.transparent));
            setCornerRadii(new float[]{6, 6, 6, 6, 6, 6, 6, 6});
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down MENU or BACK presses are intercepted: with a listener set, they close the
        // menu through disableMenuView and are consumed, while the matching key-up and all other
        // keys reach the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
                if (mMenuClickListener != null) {
                    mMenuClickListener.disableMenuView();
                    return true;
                } else {
                    return super.dispatchKeyEvent(event);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void resetView(){
        // Acts only when delete-all holds focus, moving focus back to delete-one and resetting the
        // scroll layout; in any other focus state the view is left unchanged.
        if (mDeleteAllView.isFocused()) {
            setFocusedView(mDeleteOneView, View.FOCUS_DOWN);
            mScrollView.resetView();
        }
    }


    public void setMenuClickListener(MenuClickListener listener) {
        this.mMenuClickListener = listener;
    }

    /**
     * onClickListener receives true for the delete-one item and false for delete-all, and
     * disableMenuView is called on MENU or BACK.
     */
    public interface MenuClickListener {
        void onClickListener(boolean isOneSelect);

        void disableMenuView();
    }

    public OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mMenuClickListener == null) {
                return;
            }
            if (v.getId() == R.id.delete_one_view) {
                mMenuClickListener.onClickListener(true);
            } else if (v.getId() == R.id.delete_all_view) {
                mMenuClickListener.onClickListener(false);
            }
        }
    };


}
