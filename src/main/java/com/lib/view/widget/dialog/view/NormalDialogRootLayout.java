/*
 * Dialog root in which every constructor runs initNormal, so a new instance already has its
 * background, title, message and hidden button row in place.
 */
package com.lib.view.widget.dialog.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 普通对话框 根 {@link RelativeLayout}
 */
public class NormalDialogRootLayout extends DialogRootLayout {

    public NormalDialogRootLayout(Context context) {
        super(context);
        init();
    }

    public NormalDialogRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NormalDialogRootLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        initNormal();
    }
}
