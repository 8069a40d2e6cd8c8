/*
 * A key-driven dialog view showing an OTA update image and a single update button. setData loads
 * the image from a file path, focuses the button and shows the view over the top activity.
 * Pressing Enter on the focused button hides the view and then calls the listener registered
 * through setUpdateOnClickListener. The dialog consumes nearly every key, so focus cannot leave
 * the button.
 */
package com.lib.ota;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import app.context2.DrawableUtil;
import app.context2.ResManager;
import app.control.PageManager;
import app.topwindow.TopWindowHelper;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.view.widget.dialog.view.DialogRootLayout;
import com.lib.view.widget.dialog.view.ShadowTextView;
import com.quadarix.app.library.R;

import ui.layout.util.KeyEventUtil;

/**
 * OTA更新的信息对话框
 */
public class OtaUpdateDialog extends DialogRootLayout {

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The call key is swallowed in both directions. Any other key-down only restores the
        // button's focus, so the Enter branch below is reached on key-up; key-ups other than Enter
        // go to the parent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_CALL) {
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mUpdateView.setFocusStatus(true);
            postInvalidate();
            return true;
        } else if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_ENTER) {
            // The click fires only if the button currently draws focus, which the key-down branch
            // has just set.
            if (mUpdateView.getDrawFocus()) {
                mUpdateView.performClick();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 更新视图
     */
    public ShadowTextView mUpdateView;

    public OtaUpdateDialog(Context context) {
        super(context);
        initView(context);
    }

    public OtaUpdateDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OtaUpdateDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化视图
     */
    private void initView(Context context) {
        // Inflation must come before the findViewById calls, which look inside the layout inflated
        // into this view.
        setFocusable(true);
        setTag(R.id.pop_cancle_flag, "1");
        LayoutInflater.from(context).inflate(R.layout.view_update_dialog, this, true);
        mBackgroundImageView = (FocusImageView) findViewById(R.id.dialog_updateInfo_img);
        mUpdateView = (ShadowTextView) findViewById(R.id.dialog_updateInfo_update);
        mUpdateView.setText(ResManager.getInstance().getString(R.string.APP_INSTALL_NOW));
        mUpdateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides this view first, then notifies the listener with a null dialog and 0 as
                // the button index.
                TopWindowHelper.hide(PageManager.getInstance().getTopActivity(), OtaUpdateDialog.this);
                if (mUpdateClickListener != null) {
                    mUpdateClickListener.onClick(null, 0);
                }
            }
        });
    }

    /**
     * 背景的图片显示
     */
    public FocusImageView mBackgroundImageView;

    /**
     * 更新按钮的点击事件
     */
    public DialogInterface.OnClickListener mUpdateClickListener;

    /**
     * 设置数据元素
     */
    public void setData(String backgroundSourcePath) {
        // Decodes the file into the background drawable; the view is then shown on the top
        // activity with 0 as the last argument.
        mBackgroundImageView.setImageDrawable(DrawableUtil.decodeFileDrawable(backgroundSourcePath));
        mUpdateView.setFocusStatus(true);
        TopWindowHelper.showDialog(PageManager.getInstance().getTopActivity(), this, 0);
    }

    /**
     * 设置点击事件的响应
     */
    public void setUpdateOnClickListener(DialogInterface.OnClickListener listener) {
        this.mUpdateClickListener = listener;
    }
}
