/*
 * Handles a back press by closing the current page, then, once no pages remain, routing to a
 * launcher link, exiting the app, or doing nothing. onBackPressed finishes the page first, so both
 * later checks see the reduced page count. extraBackPressed reads the stored open_screen_jump flag
 * and the router's extra return mode, and only when it handles nothing does exitAppIfEmpty run.
 */
package app.playback2;

import com.lib.external.AppShareManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;

import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.control.PageManager;

public class BackPressHandler {

	/**
	 * Finishing first lets a press on the last page drop the count to zero, which both helpers
	 * require before acting.
	 */
	public static void onBackPressed() {
		PageManager.getInstance().finishPage();
		if (extraBackPressed()) {
			return;
		} else {
			exitAppIfEmpty();
		}
	}
	
    public static void exitAppIfEmpty() {
        int pageCount = PageManager.getInstance().getPageCount();
        if (pageCount == 0) {
            ServiceManager.getLogService().develop("PageRouterProxy", "activity size is 0，exitApp!");
            AppShareManager.getInstance().exitApp();
        }
    }

	public static boolean extraBackPressed() {
		// The jump flag is checked before the return mode, so a set flag wins over mode 0; both
		// routing branches reset the mode to -1.
		if (PageManager.getInstance().getPageCount() == 0) {
			try {
				Object valObj = PreferenceStore.getPreference("open_screen_jump", null);
				if (valObj != null && valObj instanceof Boolean
						&& ((Boolean) valObj).booleanValue()) {
					ServiceManager.getLogService().publish("MedusaActivity", "adJump routerTo Launcher");
					AppRouterUtil.routerTo(
							CommonUtil.getAppContext(),
							new BasicRouterInfo.Builder()
									.setLinkType(98)
									.setOperateMode("keyStart")
									.build());
					// 清除跳转标记
					PreferenceStore.savePreference("open_screen_jump", false);
					AppRouterUtil.setExtraReturnMode(-1);
					return true;
				}
				else if (AppRouterUtil.getExtraReturnMode() == 0) {
					ServiceManager.getLogService().publish("MedusaActivity", "ExtraReturnMode==0&exitApp");
					AppShareManager.getInstance().exitApp();
					return true;
				} else if (AppRouterUtil.getExtraReturnMode() == 1) {
					ServiceManager.getLogService().publish("MedusaActivity", "ExtraReturnMode==1&routerTo Launcher");
					AppRouterUtil.routerTo(
							CommonUtil.getAppContext(),
							new BasicRouterInfo.Builder()
									.setLinkType(98)
									.setOperateMode("keyStart")
									.build());
					AppRouterUtil.setExtraReturnMode(-1);
					return true;
				}
			} catch (Exception e) {
				// The exception is only logged and the method falls through to return false, so
				// onBackPressed then reaches exitAppIfEmpty.
				ServiceManager.getLogService().develop("MedusaActivity", "extraBackPressed Exception");
			}
		}
		return false;
	}
}
