/*
 * Shows a rounded tip bar with an icon and text during a special pre-roll ad, and tells the caller
 * when the right key should count as a jump. eventAdStart reads the tip text and jump flag from
 * the ad params. It moves to start only when both allow a jump, and otherwise to error with the
 * bar hidden. The bar is shown only in start state and full screen; eventScreen follows screen
 * changes, and eventAdEnd hides it for good.
 */
package com.module.lib.ad.play;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.common2.BitmapCorners;
import app.context2.ResManager;

import java.util.Map;

public class PreAdSpecView extends FocusLinearLayout {
    public final static String TAG = "PreAdSpecView";
    /**
     * state init
     */
    public final static int STATE_INIT = 0;
    /**
     * state play special ad
     */
    public final static int STATE_START = 1;
    /**
     * state ad error
     */
    public final static int STATE_ERROR = 2;
    /**
     * state ad end
     */
    public final static int STATE_END = 3;
    /**
     * text view for the tip
     */
    public FocusTextView mTextView;
    /**
     * params
     */
    public Map<String, Object> mParams;
    /**
     * flag about full screen
     */
    public boolean mIsFullScreen;
    /**
     * state
     */
    public int mState;

    public PreAdSpecView(Context context) {
        super(context);
        init();
    }

    public PreAdSpecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreAdSpecView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * init, called by constructor
     */
    private void init() {
        //linear layout
        setOrientation(LinearLayout.HORIZONTAL);
        //background
        float radius = DimensionUtil.designToScreen(40.0F);
        // Eight equal radii give the same x and y rounding to all four corners. 0xB2000000 is
        // black at alpha 178 of 255, about 70 percent opaque.
        setBackgroundDrawable(BitmapCorners.createRoundRectDrawable(new float[]{
                radius, radius, radius, radius, radius, radius, radius, radius
        }, 0xB2000000));
        //padding
        setPadding(DimensionUtil.designToScreen(42), 0, DimensionUtil.designToScreen(42), 0);
        //variables
        Context context = getContext();
        //add hint drawable
        View hintView = new View(context);
        // The icon is a square of 36 design units, centred vertically beside the text.
        LinearLayout.LayoutParams MLP = new LinearLayout.LayoutParams(DimensionUtil.designToScreen(36), DimensionUtil.designToScreen(36));
        MLP.gravity = Gravity.CENTER_VERTICAL;
        addView(hintView, MLP);
        hintView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.play_ad_pre_spec_icon_right));
        //text view
        mTextView = new FocusTextView(context);
        MLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        MLP.gravity = Gravity.CENTER_VERTICAL;
        MLP.leftMargin = DimensionUtil.designToScreen(15);
        addView(mTextView, MLP);
        mTextView.setTextColor(0xFFD2AD5D);
        // The converted value is applied as raw pixels.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(36.0F));
        //init
        eventInit();
    }

    /**
     * event init
     */
    private void eventInit() {
        // Resets the state, hides the bar and clears the text. mParams and mIsFullScreen keep
        // their values until eventAdStart or eventScreen sets them.
        mState = STATE_INIT;
        setVisibility(INVISIBLE);
        mTextView.setText("");
    }

    /**
     * event ad start
     *
     * @param params params
     */
    public void eventAdStart(Map<String, Object> params, boolean isFullScreen) {
        eventInit();
        mParams = params;
        mIsFullScreen = isFullScreen;
        String tipText = (String) params.get("tipTxt");
        // params must be non-null and hold a Boolean under canJump; a missing entry throws a
        // NullPointerException when unboxed. A missing tipTxt gives null, which the next check
        // treats as empty.
        boolean canJump = (Boolean) params.get("canJump");
        ServiceManager.getLogService().develop(TAG, "tipText=" + tipText + ", canJump=" + canJump + ", mIsFullScreen=" + mIsFullScreen);
        // A missing or empty tip ends in error with the bar still hidden from eventInit.
        if (TextUtils.isEmpty(tipText)) {
            ServiceManager.getLogService().publish(TAG, "004-014-0005-no tip text for pre ad special");
            mState = STATE_ERROR;
            return;
        }
        //can jump
        if (!canJump) {
            // A special ad that cannot be jumped is also an error, so eventKey returns false for
            // it.
            ServiceManager.getLogService().publish(TAG, "004-014-0005-can not jump for pre ad special");
            mState = STATE_ERROR;
            return;
        }
        mState = STATE_START;
        mTextView.setText(tipText);
        // Outside full screen the bar stays hidden until eventScreen reports full screen.
        if (isFullScreen) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * event ad end
     */
    public void eventAdEnd() {
        // End state keeps eventScreen from showing the bar again; the text stays set.
        mState = STATE_END;
        mParams = null;
        setVisibility(INVISIBLE);
    }

    /**
     * event screen
     *
     * @param isFullScreen flag about full screen
     */
    public void eventScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        // Leaving full screen always hides the bar; entering full screen shows it only in start
        // state.
        if (!isFullScreen) {
            setVisibility(INVISIBLE);
        } else if (STATE_START == mState) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * event clear
     */
    public void eventClear() {
        eventInit();
    }

    /**
     * event key
     *
     * @param event event of key
     * @return true, if the right key is pressed while the special ad is shown in full screen
     */
    public boolean eventKey(KeyEvent event) {
        // normalizeKey maps the event to a key code before the comparison. These are the same
        // conditions under which this view shows the bar, so true means the right key was pressed
        // while the tip was on screen.
        return mIsFullScreen && STATE_START == mState && KeyEvent.KEYCODE_DPAD_RIGHT == KeyEventUtil.normalizeKey(event);
    }
}
