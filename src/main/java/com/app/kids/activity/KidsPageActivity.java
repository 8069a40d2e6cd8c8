/*
 * Base activity for kids pages that turns an Enter key press into a router jump whenever
 * KidsRestartManager allows a restart and the stored "see_again" preference is true. In every
 * other case the event falls through to MedusaActivity.
 */
package com.app.kids.activity;

import android.view.KeyEvent;

import com.lib.baseView.MedusaActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.tc.storage.StorageManager;

import app.control.PageManager;
import shared.kids.home.restart.manager.KidsRestartManager;
import ui.layout.util.KeyEventUtil;

public class KidsPageActivity extends MedusaActivity {

    @Override
    public void initPageManager() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //按下确认键
        if (KeyEventUtil.normalizeKey(event) == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KidsRestartManager.getInstance().canRestart()) {
                // A missing "see_again" value defaults to true, so the redirect fires until that
                // preference is set false.
                boolean flag = (boolean) StorageManager.getInstance().getSharedPreferenceData("see_again",
                        true, 2);
                if (flag) {
                    AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), new BasicRouterInfo.Builder()
                                    .setLinkType(100003)
                                    .build());
                    // Consuming the key stops super from also handling this Enter press.
                    return true;
                }
            }
        }
        // When the redirect does not fire, the super result is returned.
        return super.dispatchKeyEvent(event);
    }

}
