/*
 * Builds parameter maps and sends them as BI events through BiLogHelper under three event names.
 * The purchase-page reporters each start a fresh map, add their event-specific keys through
 * putIfNotEmpty and funnel into reportPurchasePage, which appends flow id and member code from the
 * charge params. reportVipEntrance assembles its own map from the current route's query, the
 * charge params and a rewritten entrance key. reportLoginProcess combines a stored login-origin
 * preference with the logged-in account info.
 */
package app.member;

import android.net.Uri;
import android.text.TextUtils;

import com.lib.am.MoreTvAMDefine;
import com.lib.data.model.GlobalDBDefine;
import com.lib.router.AppRouterUtil;

import account.AccountManager;
import app.analytics.BiLogHelper;
import app.common2.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员相关统计上报
 */
public class MemberStatsReporter {


    /**
     * 会员入口点击上报事件
     */
    public static final String VIP_ENTRANCE_CLICK_EVENT = "vipentrance_click";

    /**
     * 购买页事件
     */
    public static final String PURCHASE_PAGE_EVENT = "purchase_page";

    /**
     * 会员中心-登录流程事件
     */
    public static final String LOGIN_PROCESS_EVENT = "accountcenter_login_process";


    public static void reportLoginProcess(String event, String process) {
        // Null when nobody is logged in; the account keys are then left out below.
        GlobalDBDefine.AccountInfo info = AccountManager.getInstance().getLoginAccountInfo();
        String arouseType = "active";

        // Only an Integer preference counts: 1, 2 and 3 map to definition, history and vod, while
        // any other number, a non-Integer value or no value keeps "active".
        Object loginFrom = PreferenceStore.getPreference("key_moretv_login_from", null);
        if (loginFrom instanceof Integer) {
            if (1 == (int) loginFrom) {
                arouseType = "definition";
            } else if (2 == (int) loginFrom) {
                arouseType = "history";
            } else if (3 == (int) loginFrom) {
                arouseType = "vod";
            }
        }

        Map<String, String> params = BiLogHelper.getInstance().newParamMap();
        params.put("event", event);
        params.put("process", process);
        params.put("arouse_type", arouseType);

        if (null != info) {
            params.put("login_type", info.loginType);
            params.put("current_account_id", info.userId);
        }

        // Always sent as "true", whatever the login state.
        params.put("is_agree", "true");

        BiLogHelper.getInstance().reportLog(LOGIN_PROCESS_EVENT, false, params);

    }


    public static void reportPageView(MoreTvAMDefine.ChargeParams p) {
        HashMap<String, String> statsParams = new HashMap<>();
        // The literal is never empty, so "event" is always set; putIfNotEmpty matters only for the
        // caller-supplied values such as url or goodsCode.
        putIfNotEmpty(statsParams, "event", "view");

        reportPurchasePage(p, statsParams);
    }

    public static void reportLinkClick(MoreTvAMDefine.ChargeParams p, String url) {
        HashMap<String, String> statsParams = new HashMap<>();
        putIfNotEmpty(statsParams, "link_value", url);
        putIfNotEmpty(statsParams, "event", "click");

        reportPurchasePage(p, statsParams);
    }

    public static void reportScan(MoreTvAMDefine.ChargeParams p, String goodsCode) {
        HashMap<String, String> statsParams = new HashMap<>();
        putIfNotEmpty(statsParams, "goods_code", goodsCode);
        putIfNotEmpty(statsParams, "event", "scan");

        reportPurchasePage(p, statsParams);
    }

    public static void reportVipEntrance(MoreTvAMDefine.ChargeParams pageParams) {
        // Without charge params nothing is reported at all.
        if (pageParams == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("landing_page", "purchase");

        Uri pageRoute = AppRouterUtil.getCurrPageRouteUri();
        if (pageRoute != null) {
            // Only null is filtered, so a query key present with an empty value is still reported
            // as an empty string.
            String alg = pageRoute.getQueryParameter("alg");
            if (alg != null) {
                params.put("alg", alg);
            }

            java.lang.String biz = pageRoute.getQueryParameter("biz");
            if (biz != null) {
                params.put("biz", biz);
            }
        }
        // This sid can be overwritten below by one embedded in an "ad_" entrance.
        putIfNotEmpty(params, "sid", pageParams.sid);
        putIfNotEmpty(params, "sid_title", pageParams.title);
        putIfNotEmpty(params, "flow_id", pageParams.sessionId);
        putIfNotEmpty(params, "member_code", pageParams.memberCode);

        String entrance = pageParams.fromKey;
        // 鉴权过来的，entrance 上报为 authentication，并附带 authentication_status
        if (pageParams.isAuth) {
            entrance = "authentication";
            String authentication_status = "";
            // A missing extras map or an empty status both fall back to "end".
            if (pageParams.extraParams != null) {
                authentication_status = pageParams.extraParams
                        .get("authentication_status");
            }

            if (TextUtils.isEmpty(authentication_status)) {
                authentication_status = "end";
            }

            params.put(
                    "authentication_status", authentication_status
            );
        }

        if (!TextUtils.isEmpty(entrance)) {
            // Put first as the raw value, then replaced for the "ad_" and from_vip_activity cases;
            // the pre/mid play cases keep it and only add ad_type.
            params.put("entrance", entrance);

            if (entrance.startsWith("ad_")) {
                params.put("entrance", "ad");
                // 组织参数
                String adType = entrance.replace("ad_", "");
                if (adType.contains("_fromSid_")) {
                    // "ad_banner_fromSid_s1" gives ad_type "banner" and sid "s1"; "ad_x_fromSid_"
                    // splits to one part (trailing empties dropped), so only ad_type "x" is set;
                    // more than one marker yields over two parts and the sid is not replaced.
                    String[] adTypeInfos = adType.split("_fromSid_");
                    if (adTypeInfos != null) {
                        params.put("ad_type", adTypeInfos[0]);

                        if (adTypeInfos.length == 2) {
                            params.put("sid", adTypeInfos[1]);
                        }
                    }
                } else {
                    params.put("ad_type", adType);
                }
            } else if ("from_vip_activity".equals(entrance)) {
                params.put("entrance", "floating_layer");
            } else if ("pre_play_ad".equals(entrance)) {
                params.put("ad_type", "pre_play");
            } else if ("mid_play_ad".equals(entrance)) {
                params.put("ad_type", "mid_play");
            }
        }

        BiLogHelper.getInstance().reportLog(
                VIP_ENTRANCE_CLICK_EVENT, true, params
        );
    }

    public static void reportFocus(MoreTvAMDefine.ChargeParams p, String goodsCode) {
        HashMap<String, String> statsParams = new HashMap<>();
        putIfNotEmpty(statsParams, "goods_code", goodsCode);
        putIfNotEmpty(statsParams, "event", "focus");

        reportPurchasePage(p, statsParams);
    }

    public static void reportPaySuccess(MoreTvAMDefine.ChargeParams p, GlobalDBDefine.CodeNameValue selectedGoods) {
        HashMap<String, String> statsParams = new HashMap<>();

        // With no selected goods only the event is sent; otherwise extraValue, name and code
        // become goods_code, pay_type and order_code.
        if (selectedGoods != null) {
            putIfNotEmpty(statsParams, "goods_code", selectedGoods.extraValue);
            putIfNotEmpty(statsParams, "pay_type", selectedGoods.name);
            putIfNotEmpty(statsParams, "order_code", selectedGoods.code);
        }

        putIfNotEmpty(statsParams, "event", "pay_success");

        reportPurchasePage(p, statsParams);
    }

    /**
     * A non-null map is filled in place, so the caller's map gains flow_id and member_code; with
     * null params only the given keys are sent.
     */
    public static void reportPurchasePage(MoreTvAMDefine.ChargeParams p, Map<String, String> statsParams) {
        if (statsParams == null) {
            statsParams = new HashMap<>();
        }

        if(p != null) {
            putIfNotEmpty(statsParams, "flow_id", p.sessionId);
            putIfNotEmpty(statsParams, "member_code", p.memberCode);
        }

        BiLogHelper.getInstance().reportLog(
                PURCHASE_PAGE_EVENT, false, statsParams
        );
    }

    public static void putIfNotEmpty(Map<String, String> statsParams, String key, String value) {
        // TextUtils.isEmpty skips both null and "", so an existing key is never overwritten by an
        // empty value.
        if (!TextUtils.isEmpty(value)) {
            statsParams.put(key, value);
        }
    }
}
