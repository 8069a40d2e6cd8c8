package com.lib.control.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lib.service.IScreenSaver;
import com.lib.service.ServiceManager;

import app.control.PageManager;

/**
 * Base of the program's activities: each is tracked by PageManager while it lives, tells the
 * screen saver when it shows and hides and of every key, and calls its destroy listener once
 * destroyed.
 */
public class BaseActivity extends Activity {

    public interface OnDestroyListener {
        void onDestroy();
    }

    public OnDestroyListener destroyListener;

    public void setDestroyListener(OnDestroyListener listener) {
        this.destroyListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IScreenSaver screenSaver = ServiceManager.getScreenSaver();
        if (screenSaver != null) {
            screenSaver.onActivityShow(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        IScreenSaver screenSaver = ServiceManager.getScreenSaver();
        if (screenSaver != null) {
            screenSaver.onActivityHide(this);
        }
    }

    /**
     * A key that closes a showing screen saver goes no further.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        IScreenSaver screenSaver = ServiceManager.getScreenSaver();
        if (screenSaver != null && screenSaver.onDispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PageManager.getInstance().removeActivity(this);
        if (destroyListener != null) {
            destroyListener.onDestroy();
        }
    }
}
