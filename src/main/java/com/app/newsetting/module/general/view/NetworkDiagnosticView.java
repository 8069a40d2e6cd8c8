/*
 * Wraps the view_setting_detetion layout in a focusable relative layout. Every constructor
 * inflates it into this view and attaches it, and no other behaviour is added.
 */
package com.app.newsetting.module.general.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class NetworkDiagnosticView extends FocusRelativeLayout {

    public NetworkDiagnosticView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NetworkDiagnosticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetworkDiagnosticView(Context context) {
        super(context);
        init();
    }


    private void init(){
        ResManager.getInstance().inflate(R.layout.view_setting_detetion,this,true);
    }

}
