package com.lib.control;

/**
 * Optional per-page server kept in the page's PageHolder; BasePage tells it each lifecycle step of
 * its page.
 */
public interface IPageServer {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
