/*
 * Shows a pre-roll ad tip with a countdown and member-purchase text. The tipShown flag decides
 * when show really displays the view and whether a full-screen change should redisplay it. Member
 * tip parameters are read once at create and applied on each resume. Integer updates set the ad
 * time. Reset clears the flag and releases the view.
 */
package app.play.tips.ad;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.tips.ad.YoukuPreAdTipView;

import app.playback.AdBuyMemberHelper;
import app.play.tips.TipPresenter;

import java.util.HashMap;

public class YoukuPreAdTipPresenter extends TipPresenter<YoukuPreAdTipView> {

    /**
     * Read once in onCreate from AdBuyMemberHelper; later changes to the helper's map are not
     * picked up unless onCreate runs again.
     */
    public HashMap<String, Object> tipParams;

    /**
     * Set by show and cleared by hide and onReset. It records that a show request has been made
     * since the last hide.
     */
    public boolean tipShown = false;

    public YoukuPreAdTipPresenter() {
        super("youkupreadtip");
        animated = true;
    }

    @Override
    public void onCreate(Context context, RelativeLayout layout, int weight) {
        view = new YoukuPreAdTipView(context);
        tipParams = AdBuyMemberHelper.getInstance().getMemberTipMap();
        super.onCreate(context, layout, weight);
    }

    @Override
    public void onFullScreen(boolean full, Rect coord) {
        if (view != null) {
            // A tip that was requested but is not currently visible is shown again before the
            // layout switches, then the view is told the new full-screen state.
            if (tipShown && view.getVisibility() != View.VISIBLE) {
                view.onShow();
            }
            super.onFullScreen(full, coord);
            view.onFullScreenChange(full);
        }
    }

    @Override
    public void onResume(Object data) {
        super.onResume(data);
        // Member tips are applied only when "tipTxt" exists and maps to a String; a missing key, a
        // null value or a non-String value skips the call.
        if (tipParams != null && tipParams.containsKey("tipTxt") && tipParams.get("tipTxt") instanceof String && view != null) {
            view.setMemberTips(tipParams);
        }
    }

    @Override
    public void onUpdate(Object obj) {
        super.onUpdate(obj);
        if (obj instanceof Integer && view != null) {
            view.setAdTime((Integer) obj);
        }
    }

    @Override
    public void hide() {
        super.hide();
        tipShown = false;
    }

    /**
     * The first show after a hide or reset only sets the flag; the second call actually shows the
     * view. Starting from false, show() sets true without super.show(), and the next show() calls
     * super.show().
     */
    @Override
    public void show() {
        if (tipShown) {
            super.show();
        }
        tipShown = true;
    }

    @Override
    public void onReset(Object data) {
        // The flag is cleared as well as the view released, so the next show after a reset again
        // needs two calls.
        super.onReset(data);
        tipShown = false;
        if (view != null) {
            view.release();
        }
    }

}
