package com.lib.trans.page.bus;

import j.o.y.b.page.PageBase;

/**
 * A domain bus of a page or of the application: view managers bind to it, and it follows the
 * lifecycle of what owns it.
 */
public interface BaseDomainBus {

    void bindViewManager(PageBase viewManager);

    void unBindViewManager(PageBase viewManager);

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
