/*
 * Shows a reservation's date text inside a focusable row. Each constructor runs init, so the
 * layout is inflated and the text view is found before setData is called.
 */
package com.app.ucenter.home.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.ucenter.R;
import com.app.ucenter.home.model.UCenterTabInfo;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import app.context2.ResManager;

public class UserCenterReservationDateItemView extends FocusRelativeLayout {

    private FocusTextView mDateTxtView;

    public UserCenterReservationDateItemView(Context context) {
        super(context);
        init();
    }

    public UserCenterReservationDateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserCenterReservationDateItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates with attach set to true, so the layout's views become children of this view and
     * findViewById can find the text view inside it. setData relies on this lookup, since
     * mDateTxtView stays null without it.
     */
    private void init() {
        ResManager.getInstance().inflate(R.layout.view_user_center_reservation_date_item, this, true);
        mDateTxtView = (FocusTextView) findViewById(R.id.reservation_date_txt_view);
    }

    /**
     * An empty date leaves the previous text in place, so a reused view keeps its old date.
     */
    public void setData(UCenterTabInfo.ReservationInfo info) {
        if (TextUtils.isEmpty(info.dateText))
            return;
        mDateTxtView.setText(info.dateText);
    }
}
