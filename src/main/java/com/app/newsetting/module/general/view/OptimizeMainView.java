/*
 * Wraps the view_setting_optimizemain layout in a focusable relative layout. Every constructor
 * inflates it into this view and attaches it, and no other behaviour is added.
 */
package com.app.newsetting.module.general.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class OptimizeMainView extends FocusRelativeLayout {

    public OptimizeMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public OptimizeMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OptimizeMainView(Context context) {
        super(context);
        init();
    }

    private void init(){
        ResManager.getInstance().inflate(R.layout.view_setting_optimizemain,this,true);
    }

}
