/*
 * Exposes the view an implementer reports as selected.
 */
package com.app.basic.rec.widget;

import android.view.View;

public interface IFocusSelected {
     View getSelectedView();
}
