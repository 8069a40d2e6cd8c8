/*
 * Turns an ad's content info into router info and opens the target page with it. routeToAdDetail
 * calls buildRouterInfo, which takes the per-link-type field mapping from createRouterInfoBuilder
 * and then overlays alg, biz and a from tag read from the current page's route query.
 * fillDefaultFields works separately, setting sid on the passed object for some link types.
 */
package app.ad.data;

import android.net.Uri;
import android.text.TextUtils;

import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;

import app.common2.CommonUtil;

public class AdRouter {

    /**
     * 跳转到广告详情页
     */
    public static void routeToAdDetail(AdData.AdContentInfo adContentInfo) {
        BasicRouterInfo routerInfo = buildRouterInfo(adContentInfo);
        // Navigation uses the application context from CommonUtil, so it does not depend on an
        // activity being at hand.
        AppRouterUtil.routerTo(CommonUtil.getAppContext(), routerInfo);
    }

    /**
     * 构造路由对象
     */
    public static BasicRouterInfo buildRouterInfo(AdData.AdContentInfo adContentInfo) {
        // Link-type fields go in first, so the query-derived alg, biz and from below can overwrite
        // values that createRouterInfoBuilder set.
        BasicRouterInfo.Builder builder = createRouterInfoBuilder(adContentInfo);

        // With no current route URI, alg and biz are left alone and sid stays empty, giving the
        // plain from tag.
        Uri uri = AppRouterUtil.getCurrPageRouteUri();
        String sid = "";
        if (uri != null) {
            String alg = uri.getQueryParameter("alg");
            // alg and biz are set only when present, leaving the builder's defaults otherwise.
            if (alg != null) {
                builder.setAlg(alg);
            }
            String biz = uri.getQueryParameter("biz");
            if (biz != null) {
                builder.setBiz(biz);
            }
            sid = uri.getQueryParameter("sid");
        }
        // getQueryParameter returns null when sid is absent, which isEmpty treats like an empty
        // string; sid "abc" gives "ad_detail_activity_fromSid_abc".
        String from =
                TextUtils.isEmpty(sid) ? "ad_detail_activity" : "ad_detail_activity" + "_fromSid_" + sid;
        // Only a type 65 ad with its own non-empty from keeps the value copied in
        // createRouterInfoBuilder; every other ad gets the page-derived tag.
        if (adContentInfo.linkType != 65 || TextUtils.isEmpty(adContentInfo.from)) {
            builder.setFrom(from);
        }

        return builder.build();
    }

    /**
     * 创建路由构建对象
     */
    public static BasicRouterInfo.Builder createRouterInfoBuilder(AdData.AdContentInfo adContentInfo) {
        BasicRouterInfo.Builder routerInfoBuilder = new BasicRouterInfo.Builder();
        routerInfoBuilder.setLinkType(adContentInfo.linkType);
        // Expects a non-null adContentInfo, unlike fillDefaultFields; the linkType set above
        // stands unless the case for 86 replaces it.
        switch (adContentInfo.linkType) {
            // Types 12 and 64 pass linkValue only as sid, with no link value or content type.
            case 12:
                routerInfoBuilder.setSid(adContentInfo.linkValue);
                break;
            case 86:
                // Type 86 is always rewritten to link type 1; the attached program info, when
                // present, supplies sid and content type instead of linkValue.
                if (adContentInfo.virtualProgram != null) {// 有数据对象时，完全用数据对象的字段
                    routerInfoBuilder.setLinkType(1);//变成跳转详情页
                    routerInfoBuilder.setSid(adContentInfo.virtualProgram.sid);
                    routerInfoBuilder.setContentType(adContentInfo.virtualProgram.contentType);
                } else {
                    routerInfoBuilder.setLinkType(1);//变成跳转详情页
                    routerInfoBuilder.setLinkValue(adContentInfo.linkValue);
                    routerInfoBuilder.setSid(adContentInfo.linkValue);
                    routerInfoBuilder.setContentType(adContentInfo.contentType);
                }
                break;
            case 64:
                routerInfoBuilder.setSid(adContentInfo.linkValue);
                break;
            // Type 1 uses linkValue as both link value and sid.
            case 1:
                routerInfoBuilder.setLinkValue(adContentInfo.linkValue);
                routerInfoBuilder.setSid(adContentInfo.linkValue);
                routerInfoBuilder.setContentType(adContentInfo.contentType);
                break;
            // App links carry package, jump parameter, source and package hash; contentType here
            // comes from appContentType.
            case 65:
                routerInfoBuilder.setSid(adContentInfo.linkValue);
                routerInfoBuilder.setPackageName(adContentInfo.packageName);
                routerInfoBuilder.setContentType(adContentInfo.appContentType);
                routerInfoBuilder.setJumpParameter(adContentInfo.jumpParameter);
                routerInfoBuilder.setFrom(adContentInfo.from);
                routerInfoBuilder.setPackageMd5(adContentInfo.packageMd5);
                break;
            // Other types take sid from the ad's own sid field instead of linkValue.
            default:
                routerInfoBuilder.setLinkValue(adContentInfo.linkValue);
                routerInfoBuilder.setContentType(adContentInfo.contentType);
                routerInfoBuilder.setSid(adContentInfo.sid);
                break;
        }

        return routerInfoBuilder;
    }

    /**
     * 设置默认字段
     */
    public static void fillDefaultFields(AdData.AdContentInfo adContentInfo) {
        if (adContentInfo == null) {
            return;
        }

        // Mutates the passed object: for types 1, 12 and 64, sid becomes linkValue, so linkValue
        // "42" gives sid "42"; other types keep their sid.
        switch (adContentInfo.linkType) {
            case 1:
            case 12:
            case 64:
                adContentInfo.sid = adContentInfo.linkValue;
                break;
            default:
                break;
        }
    }
}
