/*
 * Base for the play screens: it calls setPageVisible(false) on the OTA update manager when a
 * screen is created and setPageVisible(true) when it is paused.
 */
package com.app.basic.play;

import android.os.Bundle;

import com.hm.playsdk.BasePlayActivity;
import com.lib.ota.OtaUpdateManager;

public abstract class ScreenPlayActivity extends BasePlayActivity {
    @Override
    public void onActivityPause() {
        super.onActivityPause();
        OtaUpdateManager.getInstance().setPageVisible(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OtaUpdateManager.getInstance().setPageVisible(false);
    }
}
