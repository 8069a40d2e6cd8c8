/*
 * Base activity that ties the page lifecycle to app-share state, image loading and page analytics.
 * The AppShareManager flags are read and cleared across the lifecycle: onActivityResume clears the
 * open-other-activity flag, and onPageStop turns sharing off and fires its stop callback.
 * onActivityDestroy exits the app unless another activity was opened or shared data is ready, then
 * clears dataReady.
 */
package com.lib.baseView;

import android.os.Bundle;

import com.lib.control.PageRecord;
import com.lib.control.page.PageActivity;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;

import app.analytics.BiLogHelper;
import app.playback2.BackPressHandler;
import app.common2.CommonUtil;
import app.common2.ImageLoaderUtil;

public abstract class MedusaActivity extends PageActivity {

    @Override
    public void onPageStop() {
        super.onPageStop();
        // Sharing is disabled before the callback runs, so a second stop does not fire it again.
        if (AppShareManager.getInstance().isEnabled()) {
            AppShareManager.getInstance().setEnabled(false);
            AppShareManager.getInstance().getStopListener().onStopCallback();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (!AppShareManager.getInstance().isOpenOtherActivity() && !AppShareManager.getInstance().dataReady) {
            AppShareManager.getInstance().exitApp();
        }

        if (AppShareManager.getInstance().dataReady) {
            AppShareManager.getInstance().dataReady = false;
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (AppShareManager.getInstance().isOpenOtherActivity()) {
            AppShareManager.getInstance().setOpenOtherActivity(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling; when the extra handler consumes the press, the
        // empty-stack exit check is skipped.
        if (BackPressHandler.extraBackPressed()) {
            return;
        }
        BackPressHandler.exitAppIfEmpty();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!AppShareManager.getInstance().isEnabled()) {
            ImageLoaderUtil.restartImageLoader();
        }

        // bi
        final PageRecord pageRecord = getPageRecord();
        if (pageRecord != null) {
            String tag = pageRecord.pageClass.getSimpleName();
            // A saved-state bundle means the page is being recreated, which is logged as a pop of
            // the existing record uuid; a fresh start pushes the record instead.
            if (bundle != null) {
                ServiceManager.getLogService().develop("MedusaActivity", "onCreate reStore : " + tag);

                BiLogHelper.getInstance().onPagePop(pageRecord.uuid);

            } else {
                ServiceManager.getLogService().develop("MedusaActivity", "onCreate : " + tag);

                BiLogHelper.getInstance().onPagePush(pageRecord);
            }
        }

        if (hostActivity != null) {
            hostActivity.setDestroyListener(CommonUtil.destroyListener);
        }

        /**
         * compress img ratio
         */
        ImageLoaderUtil.applyCompressRatios();
    }

}
