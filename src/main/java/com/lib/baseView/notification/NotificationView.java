/*
 * A notification banner, inflated from a layout, with an icon, a top text line and a content line.
 * It is sized and placed in design units and shown as a top window over the current top activity.
 * init builds a pop-in animator that slides and fades in, and a fade-out animator, and stores both
 * as view tags instead of starting them. eventIn records the top activity and shows the banner
 * there; eventOut hides it from that same activity, so it expects a prior eventIn. setData fills
 * or hides each part from a NotificationItem.
 */
package com.lib.baseView.notification;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.control.PageManager;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import app.notification.NotificationConfig.NotificationItem;
import app.topwindow.TopWindowHelper;

/**
 * Notification View
 */

public class NotificationView extends FocusFrameLayout {

    public FocusImageView mViewIcon;
    public FocusTextView mViewTime;
    public FocusTextView mViewTitle;
    public Activity mParent;

    public NotificationView(Context context) {
        super(context);
        init(context);
    }

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_notification, this, true);
        mViewIcon = (FocusImageView) findViewById(R.id.view_notification_icon);
        mViewTime = (FocusTextView) findViewById(R.id.view_notification_time);
        mViewTitle = (FocusTextView) findViewById(R.id.view_notification_title);
        // The banner is 842 by 156 design units and sits 540 units from the left edge;
        // designToScreen scales each value to the current screen.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimensionUtil.designToScreen(842), DimensionUtil.designToScreen(156));
        lp.leftMargin = DimensionUtil.designToScreen(540);
        setLayoutParams(lp);

        AnimatorSet animIn = new AnimatorSet();
        // Moves from 101 design units above its layout position to 15 below it, while the alpha
        // animator fades it in over the same 500 ms.
        ObjectAnimator animInY = ObjectAnimator.ofFloat(this, "translationY",
                DimensionUtil.designToScreen(-101), DimensionUtil.designToScreen(15));

        ObjectAnimator animInAlpha = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        animIn.playTogether(animInY, animInAlpha);
        animIn.setDuration(500);

        Animator animOutAlpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        animOutAlpha.setDuration(500);

        // The animators are only stored under these tag ids here; code that reads these tags
        // decides when to run them.
        setTag(R.id.pop_in_anim, animIn);
        setTag(R.id.pop_out_anim, animOutAlpha);
    }

    public void eventIn() {
        // Stored so that eventOut hides the view from this activity even if another activity is on
        // top by then.
        mParent = PageManager.getInstance().getTopActivity();
        TopWindowHelper.showNormal(mParent, this, 0);
    }

    public void eventOut() {
        TopWindowHelper.hide(mParent, this);
        // Cleared after hiding so the view keeps no reference to the activity.
        mParent = null;
    }

    public void setData(NotificationItem data) {
        setBackgroundDrawable(ResManager.getInstance().getDrawable(data.background));

        // An icon resource id of 0 hides the icon but keeps its space, because INVISIBLE is used
        // rather than GONE.
        if (data.icon == 0) {
            mViewIcon.setVisibility(INVISIBLE);
        } else {
            mViewIcon.setImageDrawable(ResManager.getInstance().getDrawable(data.icon));
            mViewIcon.setVisibility(VISIBLE);
        }

        // The item's title goes into the time view; a null or empty title hides that view, and the
        // content always goes into the title view.
        if (TextUtils.isEmpty(data.title)) {
            mViewTime.setVisibility(INVISIBLE);
        } else {
            mViewTime.setText(data.title);
            mViewTime.setVisibility(VISIBLE);
        }
        mViewTitle.setText(data.content);
    }

}
