/*
 * Router interceptor that acts on two values of the linkType query parameter: 61 starts a login
 * when nobody is logged in, and 58 builds ChargeParams from the URI and starts a charge through
 * MemberManager. routerTo returns 0 after it has started a login or a charge, and -1 otherwise.
 * This covers a 61 link while someone is already logged in, any other link type, and a failed
 * charge coming from an open-screen ad.
 */
package account;

import android.net.Uri;
import android.text.TextUtils;

import com.lib.am.MoreTvAMDefine;
import com.lib.router.AppRouterUtil;

import app.detail.cache.DetailDataManager;
import app.detail.data.ProgramInfo;

import java.util.HashMap;

/**
 * 会员链接跳转拦截
 */
public class LinkRouterInterrupter implements AppRouterUtil.RouterInterrupter {
    @Override
    public int routerTo(Uri uri) {
        String type = uri.getQueryParameter("linkType");
        if (TextUtils.equals(String.valueOf(61), type)) {//登录跳转
            if (!AccountManager.getInstance().isLoggedIn()) {
                int from = 0;
                try {
                    // A missing or non-numeric from makes parseInt throw; the exception is dropped
                    // and source 0 is kept.
                    from = Integer.parseInt(uri.getQueryParameter("from"));
                } catch (Exception e) {
                }
                AccountManager.getInstance().login(from);
                return 0;
            }
        } else if (TextUtils.equals(String.valueOf(58), type)) {
            MoreTvAMDefine.ChargeParams params = new MoreTvAMDefine.ChargeParams();
            String value = uri.getQueryParameter("linkValue");
            // A value with a pipe is split into a member code and a goods code: "vip|g1" gives
            // memberCode "vip" and goodsCode "g1". Without a pipe, the whole value becomes the
            // member code, even when it is null.
            if (!TextUtils.isEmpty(value) && value.contains("|")) {
                String[] pair = value.split("\\|");
                params.memberCode = pair[0];
                params.goodsCode = pair[1];
            } else {
                params.memberCode = value;
            }
            params.sid = uri.getQueryParameter("sid");
            params.fromKey = uri.getQueryParameter("from");
            String genenralId = uri.getQueryParameter("generalId");
            String generalName = uri.getQueryParameter("generalName");
            String location = uri.getQueryParameter("location");
            // For links from the detail-page ad, the current program's general id and name replace
            // the URI values when detail info exists, and location is forced to "detail_ad".
            if (!TextUtils.isEmpty(params.fromKey) && params.fromKey.contains("ad_detail_activity")) {
                //从详情页过来
                ProgramInfo programInfo = DetailDataManager.getInstance().getDetailInfo();
                if (programInfo != null) {
                    genenralId = programInfo.generalId;
                    generalName = programInfo.generalName;
                }
                location = "detail_ad";
            }
            // extraParams stays null unless both id and name are present or a location is set.
            if (!TextUtils.isEmpty(genenralId) && !TextUtils.isEmpty(generalName)) {
                params.extraParams = new HashMap<>();
                params.extraParams.put("general_id", genenralId);
                params.extraParams.put("general_name", generalName);
            }
            if (!TextUtils.isEmpty(location)) {
                if (params.extraParams == null) {
                    params.extraParams = new HashMap<>();
                }
                params.extraParams.put("location", location);
            }
            // Open-screen ad links charge with dialogs turned off, and only for those links does a
            // failed charge return -1.
            boolean adLaunch = "ad_open_screen".equals(uri.getQueryParameter("from"));
            boolean ret = MemberManager.getInstance().charge(params, !adLaunch);
            if (adLaunch && !ret) {
                return -1;
            }
            return 0;
        }
        return -1;
    }
}
