package com.lib.baseView.rowview.templete.poster;

import android.content.Context;

import com.lib.baseView.rowview.templete.poster.base.PosterView;

/**
 * The sign-in card of a row (layout "horizontalLoginIn"): a poster like the others.
 */
public class AccountPosterView extends PosterView {

    public AccountPosterView(Context context) {
        super(context);
    }
}
