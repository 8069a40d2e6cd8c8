/*
 * Logs ad-trade action ids and forwards them to AdActionUt with type "ad_trade", so the hit
 * carries the item parameters plus any extra arguments.
 */
package ad.track.constants;

import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;

import androidx.annotation.NonNull;

import java.util.Map;

public class AdTradeTracker {

    public static final String LOG_TAG = "AdTradeUt";

    public static void sendTradeAction(String actionId,@NonNull AdvItem item) {
        sendTradeActionWithExtra(actionId, item, null);
    }

    public static void sendTradeActionWithExtra(String actionId, @NonNull AdvItem item,
                                                Map<String, String> args) {
        // Logging comes before delegation, so the id is logged even when the item turns out null
        // and no hit is sent.
        LogUtils.d(LOG_TAG, "sendTradeAction : eventId = " + actionId);
        AdActionUt.reportItemActionWithExtra(AdActionUt.ACTION_TYPE_ADTRADE, actionId, item, args);
    }

}
