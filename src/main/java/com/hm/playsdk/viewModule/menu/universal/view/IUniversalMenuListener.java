/*
 * A single listener type that receives both clicks and focus changes from menu cells.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import android.view.View;

public interface IUniversalMenuListener extends View.OnFocusChangeListener, View.OnClickListener {}
