/*
 * Declares the exit views' callbacks: one receives a clicked recommendation, the other combines
 * focus-change, click and focus-draw listening.
 */
package com.hm.playsdk.viewModule.exit;

import android.view.View;

import com.telvino.lib.uisdk.focus.FocusDrawListener;

import app.play.info.model.PlayInfo2;

public class ExitProperty {

    public static interface ItemClickListener {
        void itemClick(PlayInfo2 info);
    }

    public static interface IExitListener extends View.OnFocusChangeListener, View.OnClickListener, FocusDrawListener{

    }
}
