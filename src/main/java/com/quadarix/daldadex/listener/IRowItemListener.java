package com.quadarix.daldadex.listener;

import android.view.View;

/**
 * 行回调(组合式)
 */
public interface IRowItemListener extends View.OnClickListener, View.OnFocusChangeListener,
        View.OnKeyListener {

}
