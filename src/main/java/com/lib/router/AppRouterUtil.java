/*
 * Turns route requests into an internal router Uri and launches the target page, falling back to
 * toasts, a "not supported" dialog or a redirect to the home route when that fails. Callers either
 * pass a BasicRouterInfo to routerTo, or pass an external key=value string or RouteInfo to
 * externalRouterTo, which maps a page name or numeric type onto a BasicRouterInfo and then calls
 * routerTo. routerTo filters by network state and link type, builds RouterParams and then the Uri
 * with buildRouterParams and buildRouterUri, offers the Uri to the registered interceptors, and
 * otherwise hands it to the router manager or starts SingleActivity. Shared static state covers
 * the interceptor list, the return mode set from external links, and the flag that makes the first
 * home route use "keyStart".
 */
package com.lib.router;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.lib.control.PageRecord;
import com.lib.control.activity.SingleActivity;
import com.lib.data.table.CardInfo;
import com.lib.external.AppShareManager;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import device.info.NetUtils;
import app.manager.AppManager;
import app.common2.CommonUtil;
import app.common2.LicenseChecker;
import app.common2.PreferenceStore;
import app.core.AppBootstrap;
import app.files.HashUtils;
import app.control.PageManager;
import app.playback2.RouteInfo;
import app.playback2.PlayReport;
import app.toast.ToastPopup;
import app.context2.ResManager;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers only; all state lives in public static fields that any caller can read or
 * overwrite.
 */
public class AppRouterUtil {
    public static final String TAG = "AppRouterUtil";

    public static final String TARGET_PAGE_SITE_DETAIL = "detail";
    public static final String TARGET_PAGE_SITE_LIST = "list";
    public static final String TARGET_PAGE_SITE_ACTOR = "actor";
    public static final String TARGET_PAGE_SITE_SUBJECT = "subject";
    public static final String TARGET_PAGE_SITE_HISTORY = "history";
    public static final String TARGET_PAGE_SITE_SEARCH = "search";
    public static final String TARGET_PAGE_SITE_HOME = "home";
    public static final String TARGET_PAGE_SITE_SETTING = "setting";
    public static final String TARGET_PAGE_SITE_APP = "app";

    public static final String TARGET_PAGE_ACCOUNT = "AccountHomePage";
    public static final String TARGET_PAGE_SETTING_UPDATE = "SettingUpdatePage";
    public static final String TARGET_PAGE_RANKING = "ranking";
    public static final String TARGET_PAGE_NEWSINFO = "NewsInfoHomePage";

    public static final String TARGET_PAGE_SITE_APP_DETAIL = "app_detail";
    public static final String TARGET_PAGE_SITE_APP_WEB_PAGE = "webPage";
    public static final String TARGET_PAGE_SITE_PUSH = "push";

    //首页是否首次创建，为true时跳转首页使用keyStart模式
    public static boolean launcherFirstOnCreate = true;
    // 从外部跳转时设置的返回模式
    public static int extraReturnMode = -1;

    /**
     * Hook consulted by routerTo after the Uri is built, in registration order. The first
     * interceptor that returns 0 ends the chain and the default dispatch is skipped.
     */
    public interface RouterInterrupter {
        /**
         * 路由拦截
         *
         * @param uri Uri
         * @return 0 表示已拦截处理，非0交由下一个拦截器处理。
         */
        int routerTo(Uri uri);
    }

    /**
     * Stays null until the first addRouterInterrupter call; routerTo treats both null and empty as
     * "no interceptors".
     */
    public static List<RouterInterrupter> routerInterrupters;

    /**
     * 设置拦截器
     */
    public static void addRouterInterrupter(RouterInterrupter interrupter) {
        // Created lazily, so registering is the only path that allocates the list.
        if (routerInterrupters == null) {
            routerInterrupters = new ArrayList<>();
        }

        // A null interceptor is ignored, and one already present by equals() is not added twice,
        // so each registered instance runs at most once per route.
        if (interrupter != null && !routerInterrupters.contains(interrupter)) {
            routerInterrupters.add(interrupter);
        }
    }

    /**
     * Returns 0 when the request was handled: opened, intercepted, or redirected home. Returns -1
     * after a toast or dialog. On a failed dispatch while the request is not flagged as coming
     * from an external launch, it returns the last nonzero code from the interceptors or the
     * router manager. Mutates pageRouterInfo along the way: fromPage, operateMode, sid and the
     * fields that buildRouterParams rewrites.
     */
    public static int routerTo(Context context, BasicRouterInfo pageRouterInfo) {
        try {
            // Records the class of the page on top as the origin. Any failure here is only logged
            // and routing carries on.
            PageRecord pageTop = PageManager.getInstance().getCurrentRecord();
            if (pageTop != null && pageTop.pageClass != null && pageRouterInfo != null) {
                //设置跳转前的页面节点
                pageRouterInfo.fromPage = pageTop.pageClass.toString();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG,"routerTo getTopActivity Exception = " + e.toString());
        }
        // Has to run before buildRouterParams, which copies operateMode into RouterParams.
        applyLauncherOperateMode(pageRouterInfo);
        //将linkValue的值赋值给sid
        if(103 != pageRouterInfo.linkType) {
            // Every type except 103 gets an empty sid filled from linkValue. For example, linkType
            // 1 with linkValue "abc" and sid "" leaves sid "abc"; type 103 keeps its own sid.
            if (TextUtils.isEmpty(pageRouterInfo.sid)) {
                pageRouterInfo.sid = pageRouterInfo.linkValue;
            }
        }
        // 外部应用跳转
        if (tryOpenOtherApp(context, pageRouterInfo)) return 0;

        // True when the info is null or routerLauncherActivity is false. Those requests get a
        // toast or dialog on failure. Requests flagged routerLauncherActivity are instead sent to
        // goToLauncher, which only acts on that flag.
        boolean topIsLauncher = isNotLauncherRoute(pageRouterInfo);
        boolean isNetworkAvailable = NetUtils.isNetworkAvailable(context);
        // Offline, only types 78 and 98, and type 12 whose linkValue equals "helpBooK" exactly,
        // may continue. Because 98 is exempt, the home route started by goToLauncher still goes
        // through without a network.
        if (!isNetworkAvailable) {//无网络时只放行不需要联网的链接类型

            // A null request offline can only be answered with a toast.
            if (pageRouterInfo == null) {
                showToast(context, R.string.network_connection_unusual);
                return -1;
            } else if (pageRouterInfo.linkType != 78
                    && pageRouterInfo.linkType != 98
                    && (pageRouterInfo.linkType != 12 || !"helpBooK".equals(pageRouterInfo.linkValue))) {

                if (topIsLauncher) {
                    // 当前为首页，则toast
                    showToast(context, R.string.network_connection_unusual);
                    return -1;
                } else {
                    // 当前不是首页，则跳转首页并做相应处理(行为后续处理)
                    goToLauncher(context, pageRouterInfo);
                    return 0;
                }
            }
        }

        // The dispatch below needs both a context and a request; otherwise the final else branch
        // decides between a dialog and the home route.
        if (context != null && pageRouterInfo != null) {
            //根据类型跳转
            if (pageRouterInfo instanceof CardInfo && ((CardInfo) pageRouterInfo).isDefault) {
                if (topIsLauncher) {
                    // 当前为首页，则toast
                    showToast(context, R.string.content_empty_try_again);
                    return -1;
                } else {
                    // 当前不是首页，则跳转首页并做相应处理(行为后续处理)
                    goToLauncher(context, pageRouterInfo);
                    return 0;
                }
            } else if (pageRouterInfo.linkType == 28) {
                if (topIsLauncher) {
                    // 当前为首页，则toast
                    showToast(context, R.string.current_content_not_support);
                    return -1;
                } else {
                    // 当前不是首页，则跳转首页并做相应处理(行为后续处理)
                    goToLauncher(context, pageRouterInfo);
                    return 0;
                }
            }

            // Starts at -1 so that, with no interceptors, the default dispatch below still runs.
            int ret = -1;

            // A null Uri means the page type or page value part came out empty. For example, a
            // negative linkType together with an empty linkValue gives neither routerPageType nor
            // routerPageValue.
            Uri uri = buildRouterUri(buildRouterParams(pageRouterInfo));
            if (uri == null) {
                if (topIsLauncher) {
                    showRouterNotSupportDialog(context);
                    return -1;
                } else {
                    // 当前不是首页，则跳转首页并做相应处理
                    goToLauncher(context, pageRouterInfo);
                    return 0;
                }
            }

            ServiceManager.getLogService().publish(TAG,"routerTo uri=" + uri);
            // After a full pass with no 0, ret holds the code from the last interceptor, and the
            // default dispatch runs.
            if (!CollectionUtil.isEmpty(routerInterrupters)) {
                for (RouterInterrupter rit : routerInterrupters) {
                    ret = rit.routerTo(uri);
                    if (0 != ret) {
                        continue;
                    }
                    break;
                }
            }
            // Inside SingleActivity the router manager resolves the Uri in place. From any other
            // activity, SingleActivity is started with an intent that carries the Uri.
            if (0 != ret) {
                if (PageManager.getInstance().getTopActivity() != null
                        && PageManager.getInstance().getTopActivity() instanceof SingleActivity) {
                    // Only a 0 from the router manager schedules the gray layer below. The layer
                    // is applied to whichever activity is on top once 100 ms have passed.
                    ret = AppBootstrap.getRouterManager().routeTo(context, uri);
                    if(ret == 0){
                        /*目标单一页面拉起后，layer延时执行绑定*/
                        CommonUtil.getMainHandler().postDelayed(new Runnable() {
                            @Override public void run() {
                                CommonUtil.setAppGrayLayer(PageManager.getInstance().getTopActivity());
                            }
                        } , 100);
                    }
                } else {
                    // startActivity rebuilds the Uri from the same info that buildRouterParams has
                    // already changed once. For example, a type 7 request now reads 84, which
                    // still maps to 84.
                    ServiceManager.getLogService().publish(TAG,"currentActivity not SingleActivity");
                    //当前页面不是SingleActivity时直接用startActivity打开
                    startActivity(context , SingleActivity.class.getName() , pageRouterInfo);
                    // startActivity returns nothing, so this branch always counts as handled.
                    ret = 0;
                }
            }
            // Failure handling: a type 119 request on a non-flagged route fails silently, other
            // non-flagged routes get the dialog, and flagged requests go home and report 0.
            if (0 != ret) {
                if(topIsLauncher){//当前为首页
                    //119类型不弹失败弹窗
                    if(pageRouterInfo.linkType == 119){
                        ServiceManager.getLogService().publish(TAG,"119 type, do not show dialog!");
                    }else {
                        showRouterNotSupportDialog(context);
                    }
                }else{//当前不是首页，则跳转首页并做相应处理(行为后续处理)
                    goToLauncher(context, pageRouterInfo);
                    return 0;
                }
            }
            // Runs after every dispatch that reaches this point, including a non-flagged failure
            // whose nonzero ret is returned next.
            LicenseChecker.scheduleLicenseRoute();
            return ret;
        } else {
            // Reached when context or pageRouterInfo is null, after the network checks have
            // passed.
            if(topIsLauncher){//当前为首页
                showRouterNotSupportDialog(context);

                return -1;
            }else{//当前不是首页，则跳转首页并做相应处理(行为后续处理)
                goToLauncher(context, pageRouterInfo);
                return 0;
            }
        }

    }

    /**
     * 首页首次创建时，跳转首页使用keyStart模式
     */
    public static void applyLauncherOperateMode(BasicRouterInfo pageRouterInfo) {
        // Only type 98 requests are changed, and only while launcherFirstOnCreate is true;
        // setLauncherFirstOnCreate clears or sets that flag.
        if (pageRouterInfo != null && pageRouterInfo.linkType == 98 && launcherFirstOnCreate) {
            pageRouterInfo.operateMode = "keyStart";
        }
    }

    /**
     * Null params yield a null Uri, which routerTo treats as an unsupported route.
     */
    public static Uri buildRouterUri(RouterParams params) {
        if (params == null) return null;
        return buildRouterUri(params.pageTypeParam, params.pageValueParam, params.extraParams, params.operateMode);
    }

    /**
     * Example: type "routerPageType:routerPageValue", value "routerPageType=1&routerPageValue=x",
     * extras "sid=1" and action "keyStart" give
     * "?keyScope=routerPageType:routerPageValue&routerPageType=1&routerPageValue=x&sid=1&operateMode=keyStart"
     * on the fixed base. Nothing is URL-encoded here.
     */
    public static Uri buildRouterUri(String pageTypeParam, String pageValueParam, String extraParams, String actionType) {
        if (TextUtils.isEmpty(pageTypeParam) || TextUtils.isEmpty(pageValueParam)) return null;

        StringBuilder sb = new StringBuilder();
        sb.append("http://medusa.com?");

        sb.append("keyScope");
        sb.append("=");
        sb.append(pageTypeParam);
        sb.append("&");
        // pageValueParam already has key=value form, so it is appended with no key of its own.
        sb.append(pageValueParam);

        if (!TextUtils.isEmpty(extraParams)) {
            sb.append("&").append(extraParams);
        }

        // A null actionType is appended by StringBuilder as the text "null". RouterParams avoids
        // this by defaulting to "keyStart".
        sb.append("&");
        sb.append("operateMode");
        sb.append("=");
        sb.append(actionType);

        return Uri.parse(sb.toString());
    }

    /**
     * Expects a non-null info and mutates it: channelType, treeSite, siteCode, and for some types
     * linkType, sid, eid, vid and playDataInfo. Produces the keyScope names in pageTypeParam, the
     * matching key=value pairs in pageValueParam, and the extras from conversionToParams.
     */
    public static RouterParams buildRouterParams(BasicRouterInfo pageRouterInfo) {
        // Shortcut for type 17 with a bare site value. "site_tv" gives treeSite "site_tv" and
        // channelType "tv".
        if (pageRouterInfo.linkType == 17
                && !TextUtils.isEmpty(pageRouterInfo.linkValue)
                && pageRouterInfo.linkValue.contains("site_") && !pageRouterInfo.linkValue.contains(":")) {
            pageRouterInfo.treeSite = pageRouterInfo.linkValue;
            pageRouterInfo.channelType = pageRouterInfo.linkValue.replace("site_", "");
        } else {
            try {
                // Otherwise linkValue is read as '&'-separated key:value pairs.
                // "treeSite:site_tv&contentType:tv&siteCode:" gives treeSite and contentType.
                // "siteCode:" splits into one part, so siteCode ends up null.
                HashMap<String, String> pageRouterLinkValue = parseKeyValues(pageRouterInfo.linkValue, ":", null);
                // Any non-empty parse overwrites all three fields, so a key missing from linkValue
                // sets its field to null. A thrown exception leaves the fields as they were.
                if (pageRouterLinkValue.size() > 0) {
                    pageRouterInfo.channelType = pageRouterLinkValue.get("contentType");
                    pageRouterInfo.treeSite = pageRouterLinkValue.get("treeSite");
                    pageRouterInfo.siteCode = pageRouterLinkValue.get("siteCode");
                }
            } catch (Exception e) {

            }
        }

        String pageLinkValue = pageRouterInfo.linkValue;
        int pageRouterType = 0;
        StringBuilder routerType = new StringBuilder();
        StringBuilder pageRouterTypeVal = new StringBuilder();

        // A negative linkType, such as the -1000 set by externalRouterTo, adds no routerPageType
        // at all.
        if (pageRouterInfo.linkType >= 0) {
            routerType.append("routerPageType");
            pageRouterType = pageRouterInfo.linkType;

            // Type 7 is rewritten to 84 in the info too. Type 65 is mapped to 64 only locally, and
            // that local value goes to conversionToParams. Types 95 and 27 become 100033 with a
            // play-report query string built when none is present.
            if (pageRouterInfo.linkType == 7) {
                pageRouterType = 84;
                pageRouterInfo.linkType = 84;
            } else if (pageRouterInfo.linkType == 65) {
                pageRouterType = 64;
            } else if (pageRouterInfo.linkType == 95) {
                pageRouterInfo.vid = pageRouterInfo.linkValue;
                if (!TextUtils.isEmpty(pageRouterInfo.vid) && TextUtils.isEmpty(pageRouterInfo.playDataInfo)) {
                    PlayReport.PlayReportBuilder reportBuilder = new PlayReport.PlayReportBuilder();
                    reportBuilder.setVid(pageRouterInfo.vid);
                    pageRouterInfo.playDataInfo = PlayReport.PlayReportParams.toQueryString(reportBuilder.build());
                }
                pageRouterType = 100033;
            } else if (pageRouterInfo.linkType == 96) {
                // Type 96 takes its sid from parentSid and uses linkValue as eid.
                pageRouterInfo.sid = pageRouterInfo.parentSid;
                pageRouterInfo.eid = pageRouterInfo.linkValue;
            } else if (pageRouterInfo.linkType == 1) {
                pageRouterInfo.sid = pageRouterInfo.linkValue;
            } else if (pageRouterInfo.linkType == 27) {
                pageRouterInfo.sid = pageRouterInfo.linkValue;
                if (!TextUtils.isEmpty(pageRouterInfo.sid) && TextUtils.isEmpty(pageRouterInfo.playDataInfo)) {
                    PlayReport.PlayReportBuilder reportBuilder = new PlayReport.PlayReportBuilder();
                    reportBuilder.setSid(pageRouterInfo.sid);
                    reportBuilder.setPlayMode(5);
                    reportBuilder.setContentType("webcast");
                    pageRouterInfo.playDataInfo = PlayReport.PlayReportParams.toQueryString(reportBuilder.build());
                }
                pageRouterType = 100033;
            }

            // A positive itemType replaces the type: 2 gives 80 and 6 gives 100036. Any other
            // positive itemType leaves pageRouterTypeVal empty. In that case the branch below
            // resets routerType to just "routerPageValue".
            if (pageRouterInfo.itemType > 0) {
                switch (pageRouterInfo.itemType) {
                    case 2:
                        pageRouterTypeVal.append("routerPageType=");
                        pageRouterTypeVal.append(80);
                        break;
                    case 6:
                        pageRouterTypeVal.append("routerPageType=");
                        pageRouterTypeVal.append(100036);
                        break;
                }
            } else {
                pageRouterTypeVal.append("routerPageType=");
                pageRouterTypeVal.append(pageRouterType);
            }
        }

        if (!TextUtils.isEmpty(pageLinkValue)) {
            ServiceManager.getLogService().publish(TAG,"pageLinkValue=" + pageLinkValue);
            // The raw linkValue is replaced by channelType and treeSite only. If both are empty,
            // the value part becomes "routerPageValue=" with nothing after it.
            pageLinkValue = buildPageLinkValue(pageRouterInfo);
            ServiceManager.getLogService().publish(TAG,"after pageLinkValue=" + pageLinkValue);
            String base64link = "";
            // Removes '=', ':', '&' and the full-width colon so the value cannot break the query.
            // For example, "channelType:tvtreeSite:site_tv" becomes
            // "channelTypetvtreeSitesite_tv".
            Pattern p = Pattern.compile("[=:&：]");
            Matcher m = p.matcher(pageLinkValue);
            base64link = m.replaceAll("").trim();

            // With a type present the scope reads "routerPageType:routerPageValue", and both pairs
            // are joined with '&'.
            if (!TextUtils.isEmpty(pageRouterTypeVal.toString())) {
                routerType.append(":routerPageValue");
                pageRouterTypeVal.append("&routerPageValue=" + base64link);
            } else {
                routerType.setLength(0);
                routerType.append("routerPageValue");
                pageRouterTypeVal.append("routerPageValue=" + base64link);
            }
            ServiceManager.getLogService().publish(TAG,"pattern pageLinkValue=" + base64link);
        }

        RouterParams params = new RouterParams();
        params.pageTypeParam = routerType.toString();
        params.pageValueParam = pageRouterTypeVal.toString();
        // Only a non-empty mode overrides the "keyStart" default of RouterParams.
        if (!TextUtils.isEmpty(pageRouterInfo.operateMode)) {
            params.operateMode = pageRouterInfo.operateMode;
        }

        if (pageRouterInfo.linkType == 65) {
            params.extraParams = pageRouterInfo.conversionToParams(pageRouterType);
        } else {
            params.extraParams = pageRouterInfo.conversionToParams();
        }

        return params;
    }

    /**
     * Concatenates the two pairs with no separator between them. Returns "" when neither field is
     * set.
     */
    public static String buildPageLinkValue(BasicRouterInfo pageRouterInfo) {
        StringBuilder tmpLinkValue = new StringBuilder();
        if (!TextUtils.isEmpty(pageRouterInfo.channelType)) {
            tmpLinkValue.append("channelType:");
            tmpLinkValue.append(pageRouterInfo.channelType);
        }
        if (!TextUtils.isEmpty(pageRouterInfo.treeSite)) {
            tmpLinkValue.append("treeSite:");
            tmpLinkValue.append(pageRouterInfo.treeSite);
        }
        return tmpLinkValue.toString();
    }

    /**
     * Splits on '&', then each segment on `equal`, which String.split treats as a regex. When key
     * is given, any segment containing key+"=" stores everything after that text under key, so
     * "sid=a=b" gives "a=b". Otherwise only two-part segments are kept. A later duplicate key
     * overwrites an earlier one.
     */
    public static HashMap<String, String> parseKeyValues(String str, String equal, String key) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        // Empty or null input yields an empty, non-null map.
        if(TextUtils.isEmpty(str)){
            return keyValues;
        }
        if (!TextUtils.isEmpty(str)) {
            String[] params = str.split("&");
            if (params != null && params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                    if (TextUtils.isEmpty(params[i])) continue;

                    if(!TextUtils.isEmpty(key) && params[i].contains(key+"=")){
                        String[] kvs = params[i].split(key+"=");
                        if (kvs != null && kvs.length == 2) {
                            ServiceManager.getLogService().publish(TAG,"externalRouterTo sid value:" + kvs[1]);
                            keyValues.put(key, kvs[1]);
                        }
                    }else {
                        String[] kvs = params[i].split(equal);
                        if (kvs != null && kvs.length == 2) {
                            keyValues.put(kvs[0], kvs[1]);
                        }

                        //针对含带有:的链接
                        if (kvs != null && kvs.length == 3 && kvs[1].contains("http")) {
                            keyValues.put(kvs[0], kvs[1] + ":" + kvs[2]);
                        }
                    }

                }
            }
        }
        return keyValues;
    }

    /**
     * Parses the external string with "sid" as the special key, so a sid value keeps any '=' it
     * contains.
     */
    public static int externalRouterTo(Context context, String routeInfo, boolean allowLuanchIsMediaCenter){
        RouteInfo tmpRouteInfo = parseExternalRouterInfo(routeInfo, "sid");
        return externalRouterTo(context, tmpRouteInfo, allowLuanchIsMediaCenter);
    }


    /**
     * Maps query keys onto RouteInfo fields. channelName wins over title for target, and the sid
     * value lands in title.
     */
    public static RouteInfo parseExternalRouterInfo(String externalint, String key){
        HashMap<String, String> keyValues = parseKeyValues(externalint, "=", key);
        RouteInfo tmpRouteInfo = new RouteInfo();
        String clickNodeParam = keyValues.get("channelName");
        tmpRouteInfo.routeName = keyValues.get("page"); // the page for app to enter.
        tmpRouteInfo.source = keyValues.get("keyword");
        tmpRouteInfo.extraLabel = keyValues.get("eid"); //eid
        tmpRouteInfo.extraText = keyValues.get("vid"); //vid

        // A non-numeric linkType is only logged and leaves routeType at its default.
        String rType = keyValues.get("linkType");
        if (!TextUtils.isEmpty(rType)) {
            try {
                tmpRouteInfo.routeType = Integer.valueOf(rType);
            } catch (Exception e) {
                ServiceManager.getLogService().develop(TAG, "parseExternalRouterInfo error:"+e);
            }
        }

        tmpRouteInfo.tag = keyValues.get("contentType");
        if (!TextUtils.isEmpty(clickNodeParam)) {
            tmpRouteInfo.target = clickNodeParam;
        } else {
            tmpRouteInfo.target = keyValues.get("title");
        }

        tmpRouteInfo.title = keyValues.get("sid"); // the detail for app to enter.
        tmpRouteInfo.jumpTarget = keyValues.get("siteCode");

        // Besides filling the RouteInfo, a numeric ReturnMode overwrites the global
        // extraReturnMode during parsing. A non-numeric one is logged, and the log below then
        // shows -1.
        String returnModeStr = keyValues.get("ReturnMode");
        if(!TextUtils.isEmpty(returnModeStr)){
            int returnModeInt = -1;
            try {
                returnModeInt = Integer.parseInt(returnModeStr);
                setExtraReturnMode(returnModeInt);
                tmpRouteInfo.extraReturnMode = returnModeInt;
            } catch (NumberFormatException e) {
                ServiceManager.getLogService().develop(TAG, "parseExternalRouterInfo ReturnMode error:"+e);
            }
            ServiceManager.getLogService().develop(TAG, "parseExternalRouterInfo setExtraReturnMode:" + returnModeInt);
        }

        return tmpRouteInfo;
    }

    /**
     * A page name takes precedence over the numeric type. Type 96 is forced to the detail page. An
     * unknown page name leaves linkType 0, which becomes -1000 below. Everything is marked
     * routerLauncherActivity, so a failure redirects home instead of showing a dialog.
     */
    public static int externalRouterTo(Context context, RouteInfo routeInfo, boolean allowLuanchIsMediaCenter) {
        if (context == null)
            return -1;

        if (routeInfo == null) {
            showRouterNotSupportDialog(context);
            return -1;
        }

        BasicRouterInfo basicRouterInfo = new BasicRouterInfo();
        //如果是详情页跳转，本地装载路由指令
        if (96 == routeInfo.routeType) {
            routeInfo.routeName = TARGET_PAGE_SITE_DETAIL;
        }
        if (!TextUtils.isEmpty(routeInfo.routeName)) {
            if (TARGET_PAGE_SITE_LIST.equals(routeInfo.routeName)) {
                basicRouterInfo.linkType = 17;

                // With tag "tv" and no siteCode, linkValue is
                // "treeSite:site_tv&contentType:tv&siteCode:". Because it contains ':',
                // buildRouterParams parses it as pairs rather than taking the site_ shortcut.
                String tabSite = String.format("site_%s", routeInfo.tag);

                String siteCode = routeInfo.jumpTarget;
                // Both a missing siteCode and the literal text "null" become an empty string.
                if (siteCode == null || "null".equalsIgnoreCase(siteCode)) {
                    siteCode = "";
                }
                basicRouterInfo.linkValue = String.format("treeSite:%s&contentType:%s&siteCode:%s", tabSite, routeInfo.tag, siteCode);

                ServiceManager.getLogService().publish(TAG,"list page basicRouterInfo.linkValue:" + basicRouterInfo.linkValue);
                basicRouterInfo.title = routeInfo.target;
            } else if (TARGET_PAGE_SITE_HISTORY.equals(routeInfo.routeName)) {
                basicRouterInfo.linkType = 76;
                basicRouterInfo.linkValue = "launRecentWatched";
                basicRouterInfo.title = routeInfo.target;
            } else if (TARGET_PAGE_SITE_SEARCH.equals(routeInfo.routeName)) {
                basicRouterInfo.linkType = 80;
                basicRouterInfo.title = routeInfo.target;
            } else if (TARGET_PAGE_SITE_ACTOR.equals(routeInfo.routeName)) {
                basicRouterInfo.linkType = 69;
                basicRouterInfo.title = routeInfo.source;
            } else if (TARGET_PAGE_SITE_SUBJECT.equals(routeInfo.routeName)) {
                basicRouterInfo.linkType = 4;
                basicRouterInfo.linkValue = routeInfo.source;
            } else if (TARGET_PAGE_SITE_HOME.equals(routeInfo.routeName)) {
                basicRouterInfo.linkType = 98;
            } else if (TARGET_PAGE_SITE_DETAIL.equals(routeInfo.routeName)) {
                basicRouterInfo.linkValue = routeInfo.title;
                basicRouterInfo.linkType = 1;
            } else if (TARGET_PAGE_SITE_APP_WEB_PAGE.equals(routeInfo.routeName)) {
                basicRouterInfo.linkType = 12;
                basicRouterInfo.linkValue = routeInfo.title;
            } else if (TARGET_PAGE_SITE_SETTING.equals(routeInfo.routeName)) {
                basicRouterInfo.linkType = 78;
            } else if(TARGET_PAGE_SITE_APP.equals(routeInfo.routeName)){
                basicRouterInfo.linkType = 18;
            }else if(TARGET_PAGE_ACCOUNT.equals(routeInfo.routeName)){
                basicRouterInfo.linkType = 60;
            }else if(TARGET_PAGE_SETTING_UPDATE.equals(routeInfo.routeName)){
                basicRouterInfo.linkType = 78;
                basicRouterInfo.linkValue = "upgrade";
            }else if(TARGET_PAGE_RANKING.equals(routeInfo.routeName)){
                basicRouterInfo.linkType = 103;
                basicRouterInfo.linkValue = routeInfo.source;
            }else if(TARGET_PAGE_NEWSINFO.equals(routeInfo.routeName)){
                basicRouterInfo.linkType = 17;
                // Bare "site_" form, so buildRouterParams takes the type 17 shortcut.
                basicRouterInfo.linkValue = "site_" + routeInfo.tag;
            }
            else if(TARGET_PAGE_SITE_APP_DETAIL.equals(routeInfo.routeName)){
                basicRouterInfo.linkType = 64;
            }
            else if(TARGET_PAGE_SITE_PUSH .equals(routeInfo.routeName)){
                basicRouterInfo.linkType = 100037;
                basicRouterInfo.linkValue = routeInfo.title;
            }
        } else {
           // Without a page name, the numeric type, the sid and the title are used as they stand. The
           // global return mode is also overwritten with routeInfo.extraReturnMode.
           basicRouterInfo.linkType = routeInfo.routeType;
            setExtraReturnMode(routeInfo.extraReturnMode);
            basicRouterInfo.linkValue = routeInfo.title;
            basicRouterInfo.title = routeInfo.target;
        }
        // 0 is turned into a negative type, so buildRouterParams emits no routerPageType for it.
        if (basicRouterInfo.linkType == 0) {
            basicRouterInfo.linkType = -1000;
        }
        // sid is always set from the RouteInfo title, whatever branch was taken above.
        basicRouterInfo.sid = routeInfo.title;
        basicRouterInfo.eid = routeInfo.extraLabel;
        basicRouterInfo.vid = routeInfo.extraText;
        basicRouterInfo.contentType = routeInfo.tag;
        basicRouterInfo.keyword = routeInfo.source;
        basicRouterInfo.routerLauncherActivity = true;
        basicRouterInfo.siteCode = routeInfo.jumpTarget;
        return routerTo(context, basicRouterInfo);
    }

    /**
     * True for null or for requests without routerLauncherActivity; routerTo uses it to choose
     * between a toast or dialog and the home redirect.
     */
    public static boolean isNotLauncherRoute(BasicRouterInfo pageRouterInfo) {
        return null == pageRouterInfo || !pageRouterInfo.routerLauncherActivity;
    }


    /**
     * Linear scan over all installed applications. packageName must be non-null.
     */
    public static boolean checkApkInstalled(String packageName){
        final PackageManager packageManager = CommonUtil.getAppContext().getPackageManager();
        List<ApplicationInfo> pInfo = packageManager.getInstalledApplications(0);
        Iterator it = pInfo.iterator();
        while(it.hasNext()){
            ApplicationInfo app = (ApplicationInfo) it.next();
            if(packageName.equals(app.packageName)){//查找到该应用
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false at once if the package is already installed. Otherwise it looks for
     * files/rec/<package>-<version>.apk, e.g. "com.x" and 12 give "rec/com.x-12.apk". Only when
     * the file hash equals packageMd5, ignoring case, is the installer opened on it, dataReady
     * set, and true returned.
     */
    public static boolean checkInstallApk(String packageName, int packageVersion, String packageMd5) {
        final PackageManager packageManager = CommonUtil.getAppContext().getPackageManager();
        List<ApplicationInfo> pInfo = packageManager.getInstalledApplications(0);

        Iterator it = pInfo.iterator();
        while (it.hasNext()) {
            ApplicationInfo app = (ApplicationInfo) it.next();
            if (packageName.equals(app.packageName)) {

                return false;
            }
        }

        String apkname = packageName + "-" + packageVersion + ".apk";
        File apkfile = new File(AppManager.getInstance().context.getFilesDir() + File.separator + "rec" + File.separator + apkname);
        ServiceManager.getLogService().publish("checkInstallApk", apkfile.getAbsolutePath());
        if (apkfile.exists()) {
            try {
                String fileMD5 = HashUtils.hashFile(apkfile);

                if (fileMD5.equalsIgnoreCase(packageMd5)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");

                    CommonUtil.getAppContext().startActivity(intent);

                    AppShareManager.getInstance().dataReady = true;
                    return true;
                }
            } catch (Exception e) {
                // Hashing or launch failures are printed and fall through to false.
                e.printStackTrace();
            }
        }

        return false;

    }

    /**
     * Only type 65 is handled; every other type returns false so routerTo continues. The order is:
     * local APK install, then an ACTION_VIEW on jumpParameter, then the package's launch intent.
     */
    public static boolean tryOpenOtherApp(Context context, BasicRouterInfo pageRouterInfo) {
        if (pageRouterInfo.linkType == 65) {
            try {
                if (checkInstallApk(pageRouterInfo.packageName, pageRouterInfo.packageVersion, pageRouterInfo.packageMd5))
                    return true;
                try {

                    Uri uri = Uri.parse(pageRouterInfo.jumpParameter);
                    // 创建Intent意图
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    showToast(context, R.string.enter_other_app);

                    context.getApplicationContext().startActivity(intent);

                    AppShareManager.getInstance().dataReady = true;

                    return true;
                } catch (Exception e) {
                    // getLaunchIntentForPackage returns null for a package with no launcher entry.
                    // The NullPointerException on the next lines then reaches the outer catch.
                    Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(pageRouterInfo.packageName);
                    // One specific package gets a custom action plus channelCode and actionFrom
                    // extras instead of its plain launch intent.
                    if ("com.eagle.live".equals(pageRouterInfo.packageName)) {
                        intent.setAction("com.eagleapp.live.PlayChannel");
                        intent.putExtra("channelCode", pageRouterInfo.jumpParameter);
                        intent.putExtra("actionFrom", "moretv");
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    showToast(context, R.string.enter_other_app);

                    context.getApplicationContext().startActivity(intent);

                    AppShareManager.getInstance().dataReady = true;

                    return true;
                }

            } catch (Exception e) {
                // With no sid the user gets the not-found toast and the method still returns true.
                // With a sid it returns false, so routerTo goes on to route internally.
                if (TextUtils.isEmpty(pageRouterInfo.sid))
                    showToast(context, R.string.app_not_found);
                else
                    return false;
            }

            return true;
        }
        return false;
    }

    public static void showToast(Context context, int resID) {
        if (context != null) {
            // A non-Activity context is replaced by the top activity, and the result is cast to
            // Activity.
            ToastPopup.show((Activity) (!(context instanceof Activity) ? PageManager.getInstance().getTopActivity() : context), resID,
                    Toast.LENGTH_SHORT).scheduleShow();
        }
    }

    public static void showRouterNotSupportDialog(Context context) {
        showRouterNotSupportDialog(context, null);
    }


    /**
     * Exact, case-sensitive match against six fixed content types; empty or null input gives
     * false.
     */
    public static boolean isVideoCategory(String contentType) {
        if (TextUtils.isEmpty(contentType)) {
            return false;
        }
        return contentType.equals("movie") ||
                contentType.equals("tv") ||
                contentType.equals("zongyi") ||
                contentType.equals("jilu") ||
                contentType.equals("comic") ||
                contentType.equals("kids");
    }


    /**
     * back fires from the back or neutral button, click from the update button before the upgrade
     * route starts, and cancle when the dialog is cancelled.
     */
    public interface DialogClickListener {
        public void back();

        public void cancle();

        public void click();
    }

    public static void showRouterNotSupportDialog(Context context, DialogClickListener clickListener) {
        showRouterNotSupportDialog(context, false, clickListener);
    }

    /**
     * A non-Activity context is swapped for the top activity. With an OTA update available the
     * dialog also offers an update button, which routes type 78 with linkValue "upgrade".
     * Otherwise only a back button is shown.
     */
    public static void showRouterNotSupportDialog(Context context, final boolean finishAndStart, final DialogClickListener clickListener) {
        if (context != null) {
            if (!(context instanceof Activity)) {
                context = PageManager.getInstance().getTopActivity();
            }
            if (OtaUpdateManager.getInstance().isUpdateAvailable()) {
                new AlertDialog.Builder((Activity)context)
                        .setMessage(ResManager.getInstance().getString(R.string.title_router_open_fail))
                        .setTitle(ResManager.getInstance().getString(R.string.current_version_not_supported_update))
                        .setPositiveButton(ResManager.getInstance().getString(R.string.dialog_back_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null)
                                    dialog.dismiss();
                                if(clickListener != null){
                                    clickListener.back();
                                }
                            }
                        })
                        .setNegativeButton(ResManager.getInstance().getString(R.string.dialog_update_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) dialog.dismiss();
                                if(clickListener != null){
                                    clickListener.click();
                                }
                                BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                                builder.setLinkType(78);
                                builder.setLinkValue("upgrade");
                                // finishAndStart only changes the operate mode of that upgrade
                                // route to "keyFinishAndStart".
                                if(finishAndStart){
                                    builder.setOperateMode("keyFinishAndStart");
                                }
                                AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), builder.build());
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if(clickListener != null){
                                    clickListener.cancle();
                                }
                            }
                        })
                        .show();
            } else {
                new AlertDialog.Builder((Activity)context)
                        .setMessage(ResManager.getInstance().getString(R.string.title_router_open_fail))
                        .setTitle(ResManager.getInstance().getString(R.string.current_version_not_supported_update))
                        .setNeutralButton(ResManager.getInstance().getString(R.string.dialog_back_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null)
                                    dialog.dismiss();
                                if(clickListener != null){
                                    clickListener.back();
                                }
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if(clickListener != null){
                                    clickListener.cancle();
                                }
                            }
                        })
                        .show();
            }

        }
    }

    /**
     * 外部隐式跳转链接中如果携带key:value类型的透传参数，解析为map
     */
    public static HashMap<String, String> speAttributeConveToMap(String spetAttributionValue){
        // Decodes the value and then parses it as '&'-separated key:value pairs. The
        // single-argument URLDecoder.decode uses the platform default charset and turns '+' into a
        // space.
        HashMap<String, String> map = new HashMap<>();
        if(TextUtils.isEmpty(spetAttributionValue)){
            return map;
        }
        map = parseKeyValues(URLDecoder.decode(spetAttributionValue), ":", null);
        return map;
    }



    /**
     * With the empty defaults buildRouterUri returns null, so both page fields must be filled.
     * operateMode defaults to "keyStart".
     */
    public static class RouterParams {
        public String pageTypeParam  = "";
        public String pageValueParam = "";
        public String extraParams    = "";
        public String operateMode    = "keyStart";
    }


    /**
     * Does nothing when the Uri cannot be built. Otherwise the Uri goes to the named activity as
     * the "uri" extra, and the license route is scheduled.
     */
    public static void startActivity(Context context, String className, BasicRouterInfo pageRouterInfo) {
        Uri uri = buildRouterUri(buildRouterParams(pageRouterInfo));
        if (uri == null) return;

        Intent intent = new Intent();
        intent.putExtra("uri", uri);
        intent.setClassName(context, className);
        context.startActivity(intent);
        LicenseChecker.scheduleLicenseRoute();
    }

    /**
     * 跳转到Launcher首页
     * @param context context
     * @param pageRouterInfo 路由信息
     */
    public static void goToLauncher(Context context, BasicRouterInfo pageRouterInfo) {
        // Acts only for requests flagged routerLauncherActivity; any other request leaves this a
        // no-op. It clears the external return mode and the "open_screen_jump" preference, then
        // routes a fresh type 98 request, which the offline filter lets through.
        if (null != pageRouterInfo && pageRouterInfo.routerLauncherActivity ) {
            // 设置返回入参
            setExtraReturnMode(-1);
            // 设置跳转状态为false
            PreferenceStore.savePreference("open_screen_jump", false);

            ServiceManager.getLogService().publish("AppRouterUtil","routerToLauncher");
            BasicRouterInfo info = new BasicRouterInfo.Builder().setLinkType(98).build();
            // 跳转动态首页
            routerTo(context, info);
        }
    }

    /**
     * 设置外部跳转的返回模式
     */
    public static void setExtraReturnMode(int mode) {
        // Written by parseExternalRouterInfo, by externalRouterTo for routes with no page name,
        // and reset to -1 by goToLauncher.
        AppRouterUtil.extraReturnMode = mode;
    }

    public static int getExtraReturnMode() {
        return extraReturnMode;
    }

    /**
     * While this stays true, every type 98 route gets "keyStart" from applyLauncherOperateMode.
     */
    public static void setLauncherFirstOnCreate(boolean launcherFirstOnCreate) {
        AppRouterUtil.launcherFirstOnCreate = launcherFirstOnCreate;
    }

    /**
     * 获取当前页routeUri
     */
    public static Uri getCurrPageRouteUri() {
        // Prefers the current page record's Uri and falls back to the Uri kept in memory storage;
        // null when neither exists.
        Uri uri = null;
        if (PageManager.getInstance().getCurrentRecord() != null) {
            uri = PageManager.getInstance().getCurrentRecord().getUri();
        }
        if (uri == null) {
            uri = (Uri) AppBootstrap.getStorageManager().getMemoryData("com.jigsaw.loader.adapter.KEY_ROUTER_URI");
        }
        return uri;
    }

    /**
     * 获得Apk的版本的编号
     */
    public static int getApkVersion(String packageName) {
        // Returns 0 for an empty name, or when the lookup throws, for example for a package that
        // is not installed.
        int versionCode = 0;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                versionCode = CommonUtil.getAppContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG,"getAppPackageInfo Exception!");
            }
        }
        return versionCode;
    }
}
