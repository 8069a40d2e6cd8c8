/*
 * A two-button delete menu for the user center: the left button reports deleting one item and the
 * right button reports deleting all, through a MenuClickListener that the caller sets. init
 * inflates the layout and wires both buttons to one shared click listener and one shared focus
 * listener, which restyle the text and swap the background of the shadow view on the same side.
 * Key handling keeps focus inside the menu. obtainFocus puts focus on the left button and updates
 * the nearest FocusManagerLayout ancestor. setData(String) switches the menu to a single centred
 * button.
 */
package com.app.ucenter.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.focus.FocusParams;
import app.context2.ResManager;

public class UCenterDeleteMenuView extends FocusRelativeLayout {

    public FocusTextView mLeftTxtView;
    public FocusTextView mRightTxtView;
    public FocusRelativeLayout mLeftShadowView;
    public FocusRelativeLayout mRightShadowView;
    /**
     * Receives the button clicks; it may stay null, and then clicks do nothing.
     */
    public MenuClickListener mMenuClickListener;

    public interface MenuClickListener {
        public void onDeleteOne();

        public void onDeleteAll();
    }

    /**
     * Shared by both buttons; it chooses the callback by view id, so a click from a view with any
     * other id is ignored.
     */
    public View.OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ucenter_delete_left_btn_view) {
                if (mMenuClickListener != null) {
                    mMenuClickListener.onDeleteOne();
                }
            } else if (v.getId() == R.id.ucenter_delete_right_btn_view) {
                if (mMenuClickListener != null) {
                    mMenuClickListener.onDeleteAll();
                }
            }
        }
    };

    /**
     * Shared by both buttons: focused text is fake-bold in the notif colour and unfocused text is
     * plain white_60, and the shadow view on the same side gets the focused or normal button
     * background.
     */
    public OnFocusChangeListener mFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof FocusTextView) {
                FocusTextView textView = (FocusTextView)v;
                if (hasFocus) {
                    textView.getPaint().setFakeBoldText(true);
                    textView.setTextColor(ResManager.getInstance().getColor(R.color.notif_color));
                } else {
                    textView.getPaint().setFakeBoldText(false);
                    textView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                }

                if (v.getId() == R.id.ucenter_delete_left_btn_view) {
                    if (hasFocus) {
                        mLeftShadowView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg));
                    } else {
                        mLeftShadowView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg));
                    }

                }  else if (v.getId() == R.id.ucenter_delete_right_btn_view) {
                    if (hasFocus) {
                        mRightShadowView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg));
                    } else {
                        mRightShadowView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg));
                    }
                }
            }
        }
    };

    public UCenterDeleteMenuView(Context context) {
        super(context);
        init();
    }

    public UCenterDeleteMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UCenterDeleteMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Must run before any other method, because every view field used by the listeners and setters
     * is looked up here from the inflated layout.
     */
    private void init() {
        ResManager.getInstance().inflate(R.layout.view_user_center_delete_menu, this, true);

        FocusRelativeLayout parentLayout = (FocusRelativeLayout) findViewById(R.id.ucenter_delete_parent_layout_view);
        parentLayout.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.bg_vod_list_edit));

        FocusParams focusParams = new FocusParams(1.0f, 1.0f, 1.0f, 1.0f, 0, 0, 12, 200);

        mLeftTxtView = (FocusTextView) findViewById(R.id.ucenter_delete_left_btn_view);
        mLeftTxtView.setOnClickListener(mClickListener);
        mLeftTxtView.setOnFocusChangeListener(mFocusListener);
        mLeftTxtView.setFocusParams(focusParams);

        mRightTxtView = (FocusTextView) findViewById(R.id.ucenter_delete_right_btn_view);
        mRightTxtView.setOnClickListener(mClickListener);
        mRightTxtView.setOnFocusChangeListener(mFocusListener);
        mRightTxtView.setFocusParams(focusParams);

        mLeftShadowView = (FocusRelativeLayout) findViewById(R.id.ucenter_delete_left_shadow_view);
        mLeftShadowView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg));
        mRightShadowView = (FocusRelativeLayout) findViewById(R.id.ucenter_delete_right_shadow_view);
        mRightShadowView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg));

        // These later calls set the starting state: the left shadow shows the focused background
        // and the right one the normal background, which matches obtainFocus putting focus on the
        // left button.
        mLeftShadowView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg));
        mRightShadowView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg));

        this.setFocusable(true);
    }

    /**
     * Walks up the parent chain and returns the first FocusManagerLayout ancestor, or null when
     * the chain ends without one.
     */
    private FocusManagerLayout peekFocusManagerLayout() {
        ViewParent temp = this.getParent();
        boolean result;

        // The type check runs first: when temp becomes null, instanceof is false, the null test
        // stops the loop, and result stays false, so null is returned.
        while (!(result = temp instanceof FocusManagerLayout) && temp != null) {
            temp = temp.getParent();
        }

        return result ? (FocusManagerLayout) temp : null;
    }

    /**
     * 拦截上下方向键，左右方向键只在两个按钮之间切换焦点
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Up and down are consumed so focus can never leave the menu vertically.
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left on the left button is swallowed so focus stays put; from the right button,
                // focus is moved left explicitly. If neither button has focus, the event goes to
                // the normal dispatch.
                if (mLeftTxtView.hasFocus()) {
                    return true;
                } else if (mRightTxtView.hasFocus()) {
                    mLeftTxtView.requestFocus();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Mirrors the left case. In single-button mode the right button is GONE, so its
                // requestFocus fails, but the key is still consumed and focus stays on the left
                // button.
                if (mRightTxtView.hasFocus()) {
                    return true;
                } else if (mLeftTxtView.hasFocus()) {
                    mRightTxtView.requestFocus();
                    return true;
                }
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    public void obtainFocus() {
        // Focus is requested first, and then the FocusManagerLayout ancestor, if there is one, is
        // told which view now has focus so that its focus drawing follows; with no ancestor, only
        // the plain request happens.
        mLeftTxtView.requestFocus(View.FOCUS_DOWN);
        FocusManagerLayout temp = peekFocusManagerLayout();
        if (temp != null) {
            temp.setFocusedView(mLeftTxtView, View.FOCUS_DOWN);
        }
    }

    public void setData(String leftText, String rightText) {
        mLeftTxtView.setText(leftText);
        mRightTxtView.setText(rightText);
    }

    public void setMenuClickListener(MenuClickListener listener) {
        mMenuClickListener = listener;
    }

    /**
     * Single-button mode: the left shadow is centred horizontally, and the right button and its
     * shadow are hidden with GONE. Nothing here undoes this, so a later setData(String, String)
     * changes the right text but leaves it hidden.
     */
    public void setData(String leftText) {
        mLeftTxtView.setText(leftText);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLeftShadowView.getLayoutParams();
        // The rule is added to the existing params object, and setLayoutParams is then called so
        // the change is applied in a new layout pass.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLeftShadowView.setLayoutParams(layoutParams);
        mRightTxtView.setVisibility(View.GONE);
        mRightShadowView.setVisibility(View.GONE);
    }
}
