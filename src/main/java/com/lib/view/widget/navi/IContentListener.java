/*
 * One listener type for a tab's click, focus-change and key callbacks.
 */
package com.lib.view.widget.navi;

import android.view.View;

public interface IContentListener extends View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener{

}
