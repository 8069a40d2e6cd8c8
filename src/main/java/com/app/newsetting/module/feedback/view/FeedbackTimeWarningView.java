/*
 * Shows a floating warning panel with a clock icon and a short text that callers replace through
 * setTimeDotText, and opens the feedback page on a long press of the menu key. dispatchKeyEvent
 * records when the menu key first goes down. If a repeat or the release arrives 1500 ms or more
 * later, goToFeedback routes to the feedback link and then turns the warning off through
 * FeedbackHelper. When memory storage marks a play activity, the route also carries an operate
 * mode. lastDowntime is the only state kept between key events.
 */
package com.app.newsetting.module.feedback.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import ui.layout.util.KeyEventUtil;
import app.core.AppBootstrap;
import app.context2.ResManager;
import app.feedback.helper.FeedbackHelper;

public class FeedbackTimeWarningView extends AbsoluteLayout{




    /**
     * Kept for the router calls in goToFeedback.
     */
    public Context mContext;

    public FocusRelativeLayout mTipViewLayout;


    public FocusImageView mFeedBackClockImg;
    public FocusTextView mTimeView;



    public FeedbackTimeWarningView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FeedbackTimeWarningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init(){
        ResManager.getInstance().inflate(R.layout.view_feedback_time_warning, this, true);
        mTipViewLayout = (FocusRelativeLayout) findViewById(R.id.feedback_tipview_bg);
        Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.timing_bg);
        mTipViewLayout.setBackgroundDrawable(drawable);

        mFeedBackClockImg = (FocusImageView) findViewById(R.id.feedback_clock_img);
        mFeedBackClockImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.icon_clock));

        mTimeView = (FocusTextView) findViewById(R.id.feedback_warning_tips1);
        // Placeholder text until setTimeDotText replaces it.
        mTimeView.setText(".");
    }

    public void setTimeDotText(String text){
        mTimeView.setText(text);
    }

    /**
     * Time in milliseconds of the last first-press menu ACTION_DOWN; it starts at 0 until such a
     * press is seen.
     */
    public long lastDowntime;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key is normalized first, so any key that KeyEventUtil maps to menu is handled the
        // same way.
        if(KeyEvent.KEYCODE_MENU == KeyEventUtil.normalizeKey(event)){
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                if (event.getRepeatCount() == 0) {
                    lastDowntime = System.currentTimeMillis();
                    // The first press is not consumed, so the event still goes on to the default
                    // dispatch.
                    return false;
                }else {
                    // Each repeat arriving at or after the threshold calls goToFeedback; for
                    // example, a down at 1000 and a repeat at 2600 give 1600, which triggers it.
                    // Repeats are consumed either way.
                    if(System.currentTimeMillis() - lastDowntime >= 1500){
                        goToFeedback();
                    }
                    return true;
                }
            }else if(event.getAction() == KeyEvent.ACTION_UP){
                // On release, a hold of 1500 ms or more navigates and consumes the event; a
                // shorter press falls through and returns false.
                if(System.currentTimeMillis() - lastDowntime >= 1500) {
                    goToFeedback();
                    return true;
                }
            }
        }
        return false;
    }

    private void goToFeedback(){
        Object isPlayActivity = AppBootstrap.getStorageManager().getMemoryData("key_play_activity");
        ServiceManager.getLogService().publish("FeedbackTimeWarningView", "goToFeedback isPlayActivity:"+isPlayActivity);
        // Only a Boolean true selects the keyFinishAndStart mode; null or any other type takes the
        // plain route.
        if(isPlayActivity instanceof Boolean && (boolean)isPlayActivity){
            AppRouterUtil.routerTo(mContext, new BasicRouterInfo.Builder().setLinkType(78).
                    setLinkValue("feedback")
                    .setOperateMode("keyFinishAndStart")
                    .build());
        }else {
            AppRouterUtil.routerTo(mContext, new BasicRouterInfo.Builder().setLinkType(78).
                    setLinkValue("feedback")
                    .build());
        }
        // The warning is switched off after routing, whichever route was taken.
        FeedbackHelper.getInstance().toggleWarning(false);
    }
}
