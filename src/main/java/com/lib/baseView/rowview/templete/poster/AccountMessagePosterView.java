package com.lib.baseView.rowview.templete.poster;

import android.content.Context;

import com.lib.baseView.rowview.templete.poster.base.PosterView;

/**
 * The account-message card of a row (layout "account_message_layout"): a poster like the others.
 */
public class AccountMessagePosterView extends PosterView {

    public AccountMessagePosterView(Context context) {
        super(context);
    }
}
