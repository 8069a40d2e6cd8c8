/*
 * Picks the label and link for the buy-VIP prompt from server-sent VipTips. A null tip or an empty
 * field falls back to a string resource for the label and "" for the link.
 */
package app.ad.vip;

import android.text.TextUtils;
import android.view.View;

import com.zalmefen.ad.R;
import com.zalmefen.ad.pojo.VipTips;

public class VipTipsHelper {
    /**
     * 动态获取服务端下发的标签
     * @param container
     */
    public static String getBuyVipLabel(View container, VipTips vipTips) {
        // container is read only on the fallback path, so it may be null only when vipTips has a
        // non-empty label.
        if (null != vipTips && !TextUtils.isEmpty(vipTips.label)) {
            return vipTips.label;
        } else {
            // 默认值
            return container.getResources().getString(R.string.video_ad_click_buy_vip);
        }
    }

    /**
     * 获取服务端下发的跳转链接
     */
    public static String getVipLink(VipTips vipTips) {
        // Returns "" rather than null, so callers can test the result with isEmpty without a null
        // check.
        if (null != vipTips && !TextUtils.isEmpty(vipTips.link)) {
            return vipTips.link;
        }
        return "";
    }
}
