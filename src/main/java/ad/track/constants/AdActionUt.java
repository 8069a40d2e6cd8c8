/*
 * Turns ad objects into UT action events and hands them to AdUtTracker. Each report method builds
 * a string map from an AdvItem or AdvInfo and calls sendUtPage. That call queues a hit with no
 * page, event 19999, arg1 "xad_action", arg2 the action type and arg3 the action id on the
 * tracker's single-thread executor. The constants supply the type and id values that callers pass
 * in.
 */
package ad.track.constants;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;

import app.ad.util.AdUtils;

import java.util.HashMap;
import java.util.Map;

public class AdActionUt {

    public static final String ACTION_MODULE = "xad_action";
    public static final String ACTION_TYPE_MULTI_SCREEN = "multiScreen";
    public static final String ACTION_TYPE_PPSDK = "ppsdk";
    public static final String ACTION_TYPE_FEED = "feed";
    public static final String ACTION_TYPE_ADTRADE = "ad_trade";

    // multi screen click
    public static final String ACTION_ID_MULTI_SCREEN_CLICK = "1101";

    // ppsdk confirm dialog action
    public static final String ACTION_ID_PPSDK_CONFIRM_DIALOG_CANCEL = "1001";
    public static final String ACTION_ID_PPSDK_CONFIRM_DIALOG_OK = "1002";


    /**
     * Ad Trade open ut.
     * auth ut.
     */
    public static final String ACTION_ID_ADTRADE_CLICK = "1200";
    public static final String ACTION_ID_ADTRADE_AUTH = "1201";
    public static final String ACTION_ID_ADTRADE_AUTH_FAILED = "1202";
    public static final String ACTION_ID_ADTRADE_AUTH_HISTORY = "1203";

    /**
     * Ad trade cart ut.
     * */
    public static final String ACTION_ID_ADTRADE_ADDCART = "1204";
    public static final String ACTION_ID_ADTRADE_ADDCART_FAILED = "1205";
    public static final String ACTION_ID_ADTRADE_DRAG = "1206";

    /**
     * Ad trade goods and text show.
     * */
    public static final String ACTION_ID_ADTRADE_SHOW = "1207";
    public static final String ACTION_ID_ADTRADE_REMOVE = "1208";

    /**
     * Ad Trade Separate scene ut, Click Goods.
     */
    public static final String ACTION_ID_SCENE_TRADE_CLICK = "1209";

    /**
     * Ad Trade Loss Ut. Goods Show Failed.
     */
    public static final String ACTION_ID_SCENE_TRADECARD_SHOW_LOSS = "1210";
    /**
     * Feed page close.
     */
    public static final String ACTION_ID_FEED_FOLLOW_CLOSE = "1300";

    /**
     * Same as the extra variant with no caller arguments.
     */
    public static void reportItemAction(String type, String actionId, AdvItem item) {
        reportItemActionWithExtra(type, actionId, item, null);
    }

    public static void reportItemActionWithExtra(String type, String actionId, AdvItem item, Map<String, String>
            args) {
        // A null item sends nothing and raises no error, so a dropped event leaves no trace.
        if (item != null) {
            Map<String, String> params = new HashMap<>(16);
            // The fixed item fields go in first, so any later put with the same key overwrites
            // them.
            AdUtUtils.putAdItemParams(params, item);
            params.put("cuf", String.valueOf(item.getNavType()));
            params.put("url", item.getNavUrl());
            // Extend entries can replace the cuf and url values set just above.
            if (item.getAllExtend() != null) {
                params.putAll(item.getAllExtend());
            }
            // Caller arguments come after the extend map, so a caller key wins over an extend key
            // of the same name.
            if (args != null) {
                params.putAll(args);
            }
            //ad trade
            if (AdUtils.isGoodsTradeAd(item)) {
                params.put("interaction", String.valueOf(item.getTradeInteraction().getType()));
                params.put("itemId", item.getTradeInteraction().getGoodsInfo().getImpId());
                params.put("skuId", item.getTradeInteraction().getGoodsInfo().getSkuId());

            }

            AdUtTracker.getInstance().sendUtPage(ACTION_MODULE,
                    type, actionId, params);
        }
    }

    /**
     * Sends only the request id and ad type, with no item fields, and sends nothing when info is
     * null.
     */
    public static void reportInfoAction(String type, String actionId, AdvInfo info) {
        if (info != null) {
            Map<String, String> params = new HashMap<>(16);
            params.put("reqid", info.getRequestId());
            params.put("ad_type", String.valueOf(info.getType()));
            AdUtTracker.getInstance().sendUtPage(ACTION_MODULE, type, actionId, params);
        }
    }
}
