package app.common2;

import app.control.PageManager;
import com.lib.control.activity.SingleActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;

public class LicenseChecker {

    public static boolean licensePending;

    public static void scheduleLicenseRoute() {
        if (!licensePending)
            return;
        CommonUtil.getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!licensePending || PageManager.getInstance().getTopActivity() == null
                        || !(PageManager.getInstance().getTopActivity() instanceof SingleActivity))
                    return;
                licensePending = false;
                try {
                    ServiceManager.getLogService().publish("LicenseUtil", "routerLicensePageProxy");
                    AppRouterUtil.routerTo(CommonUtil.getAppContext(), new BasicRouterInfo.Builder().setLinkType(100032).build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
    }
}
