/*
 * Implements double-press-to-exit on the back key for a screen that only shows a fixed error
 * background. A back key-down opens a window of exitDelay milliseconds and schedules resetTask on
 * a main-looper handler. The matching key-up shows an exit toast and arms exitRequested. A second
 * key-down inside the window exits the app, and when the window lapses resetTask clears both
 * flags.
 */
package com.module.snmAuthentication;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.lib.baseView.MedusaActivity;
import com.lib.control.activity.BaseActivity;
import com.lib.external.AppShareManager;
import com.lib.ota.OtaUpdateManager;
import com.quadarix.app.library.R;

import app.control.PageManager;
import app.toast.ToastPopup;
import app.context2.ResManager;
import ui.layout.util.KeyEventUtil;

public class SNMAuthenticationActivity extends MedusaActivity{
    public static final String TAG = "SNMAuthenticationActivity";

    public boolean exitRequested = false;
    public int exitDelay = 2000;

    /**
     * Static, so the window state is shared by every instance, while exitRequested belongs to a
     * single instance.
     */
    public static boolean authenticating = false;
    public static boolean setAuthenticating(boolean authenticating) {
        SNMAuthenticationActivity.authenticating = authenticating;
        return authenticating;
    }

    public Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            setAuthenticating(false);
            setExitRequested(SNMAuthenticationActivity.this,false);
        }
    };

    public Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Key-down path. Example: a first press at t=0 opens the window and posts resetTask for
     * t=2000. After its key-up has armed exitRequested, a press at t=1500 exits, while a press at
     * t=2500 finds both flags cleared and opens a new window. Removing the pending task before
     * posting keeps only one reset in flight.
     */
    private void onBackKey() {
        if (!authenticating) {
            setAuthenticating(true);
            setExitRequested(this,false);
            handler.removeCallbacks(resetTask);
            handler.postDelayed(resetTask,exitDelay);
        }else if(exitRequested) {
            AppShareManager.getInstance().exitApp();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = KeyEventUtil.normalizeKey(event);
        if(KeyEvent.KEYCODE_BACK == keyCode){
            // This branch handles the key-up. It shows the exit hint and arms exitRequested, so
            // the first press's own key-up never exits on its own.
            if (event.getAction()!=KeyEvent.ACTION_DOWN) {
                if (authenticating) {
                    BaseActivity baseActivity = PageManager.getInstance().getTopActivity();
                    if (baseActivity != null) {
                        ToastPopup.show(baseActivity,R.string.launcher_exit,ToastPopup.LENGTH_SHORT).scheduleShow();
                    }
                    setExitRequested(this,true);
                }
            }else{
                onBackKey();
            }
            return true;
        }
        // Other keys are not passed to super.dispatchKeyEvent; returning false reports them as
        // unhandled.
        return false;
    }

    @Override
    public void initPageManager() {
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OtaUpdateManager.getInstance().setPageVisible(false);
        setContentView2(ResManager.getInstance().inflate(R.layout.activity_snm_authentication, null, false));
        RelativeLayout background = (RelativeLayout) findView(R.id.root_snm_authentication);
        background.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.guide_error));
    }

    /**
     * Takes the target instance explicitly so the anonymous resetTask can clear the flag of its
     * enclosing activity.
     */
    public static boolean setExitRequested(SNMAuthenticationActivity snmAuthenticationActivity, boolean exitRequested) {
        snmAuthenticationActivity.exitRequested = exitRequested;
        return exitRequested;
    }

}
