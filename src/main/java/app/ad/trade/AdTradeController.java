/*
 * Drives the shoppable "add to cart" banner of one ad. show2 binds the ad's trade data and starts
 * loading the banner image once. handleTradeClick, when the banner is visible, starts a QR-code
 * add-to-cart through plugin 1 of AdTradeManager and passes itself as the callback. The four
 * onTrade and onAuth callbacks then send tracking events, show toasts, update the shared flags and
 * forward the result to the caller's listener. The flags imageLoading, tradeInProgress and
 * tradeSucceeded gate repeated loads and clicks until reset clears them.
 */
package app.ad.trade;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.detail.GoodsInfo;
import com.alimm.xadsdk.base.model.detail.TradeInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.R;
import com.zalmefen.ad.trade.onTradeResultListener;

import ad.trade.AdTradeManager;
import ad.track.constants.AdTradeTracker;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 此类用于处理每一步交易行为
 * 实现onTradeResultListener接口以接收底层的交易结果，
 * 而resultListener成员用来把结果转达给使用方。
 */
public class AdTradeController implements onTradeResultListener {

    public static final int ACTION_TYPE_ADDCART = 26;
    public static final int ACTION_TYPE_NEW_AUTH = 27;
    public static final int ACTION_TYPE_CLICK_ADDCART = 28;
    public static final int ACTION_TYPE_HISTORY_AUTH = 29;

    /**
     * onAuthFailure compares the message with this text so that no "auth failed" toast appears for
     * an expired session; the failure is still tracked and forwarded.
     */
    public static final String SESSION_EXPIRED = "FAIL_SYS_SESSION_EXPIRED";

    public static final int TYPE_TRADE_ADD_CART = 26;

    public static final String RESULT_TYPE_IMAGE = "img";

    public static final String TAG = "AdTrade";

    @Override
    public void onAuthFailure(int code, String msg) {
        // Sends event 1202 with the numeric code under error_code. It then clears tradeInProgress,
        // so the next click can start a new attempt.
        LogUtils.b(TAG, "AdTrade : onAuthFailure: code=" + code + ",msg="
                + msg);
        if(!TextUtils.equals(msg, SESSION_EXPIRED)) {

            Toast.makeText(
                    context,
                    context.getResources().getString(R.string.xadsdk_ad_auth_failed),
                    Toast.LENGTH_LONG).show();
        }

        Map<String, String> extras = new HashMap<>();
        extras.put("error_code", String.valueOf(code));

        AdTradeTracker.sendTradeActionWithExtra("1202",
                advItem, extras);
        tradeInProgress = false;
        if (resultListener != null) {
            resultListener.onAuthFailure(code, msg);
        }
    }

    @Override
    public void onAuthSuccess(boolean hasHistoryAuth) {
        // Event 1203 marks an earlier authorization and 1201 a new one. tradeInProgress stays set
        // here, so clicks keep getting the "trading" toast until a trade success or failure
        // callback clears it.
        if (hasHistoryAuth) {

            AdTradeTracker.sendTradeAction("1203",
                    advItem);
        } else {

            AdTradeTracker.sendTradeAction("1201",
                    advItem);
        }
        if (resultListener != null) {
            resultListener.onAuthSuccess(hasHistoryAuth);
        }
    }

    @Override
    public void onTradeFailure(boolean fromHistory, int code, String msg) {
        LogUtils.b(TAG, "AdTrade : onTradeFailure: code=" + code + ",msg="
                + msg);
        Map<String, String> extras = new HashMap<>();
        // fromHistoryAuth is encoded as "1" or "0" on both trade events, 1205 for failure and 1204
        // for success.
        extras.put("fromHistoryAuth", fromHistory ? "1" : "0");
        extras.put("error_code", String.valueOf(code));

        AdTradeTracker.sendTradeActionWithExtra("1205",
                advItem, extras);

        Toast.makeText(
                context,
                context.getResources().getString(R.string.xadsdk_ad_trade_failed),
                Toast.LENGTH_LONG).show();
        tradeInProgress = false;
        if (resultListener != null) {
            resultListener.onTradeFailure(fromHistory, code, msg);
        }
    }

    @Override
    public void onTradeSuccess(boolean fromHistory) {
        LogUtils.b(TAG, "AdTrade : onTradeSuccess");
        Map<String, String> extras = new HashMap<>();
        extras.put("fromHistoryAuth", fromHistory ? "1" : "0");

        AdTradeTracker.sendTradeActionWithExtra("1204",
                advItem, extras);

        Toast.makeText(
                context,
                context.getResources().getString(R.string.xadsdk_ad_trade_success),
                Toast.LENGTH_LONG).show();
        tradeInProgress = false;
        // With tradeSucceeded set, show2 stops loading the banner for any ad until reset clears
        // the flag.
        tradeSucceeded = true;
        if (resultListener != null) {
            resultListener.onTradeSuccess(fromHistory);
        }
    }

    /**
     * The controller only reads and writes these fields on the calling thread, with no
     * synchronization. imageLoading is cleared only by reset, so after one load has started, later
     * show2 calls do not load again, even if that load failed.
     */
    public TradeImageView bannerView;
    public Context context;
    public TradeInfo tradeInfo;
    public AdvItem advItem;
    public onTradeResultListener resultListener;
    public boolean imageLoading = false;
    public boolean tradeInProgress = false;
    public boolean tradeSucceeded = false;

    /**
     * 创建初始化交易控制类
     * @param context 全局上下文
     * @param container 广告视图容器
     * @param listener 交易结果接口
     */
    public AdTradeController(Context context, RelativeLayout container, onTradeResultListener listener) {
        // One TradeImageView is created per controller and tied to the given container; reset
        // removes its ImageView but keeps the object.
        this.context = context;
        bannerView = new TradeImageView(context, container);
        resultListener = listener;
    }

    /**
     * 展示一个推广加购的Banner条
     * @param advItem 传入交易Banner对应的advItem
     * @param bannerShowLayout 当前是否应当显示
     */
    public void show2(@NonNull AdvItem advItem, boolean bannerShowLayout) {
        // The ad is bound before the guard, so advItem and tradeInfo always point to the newest ad
        // even when loading is skipped. The ad must carry trade interaction data, because
        // tradeInfo is dereferenced without a null check. With an empty URL nothing loads and
        // imageLoading stays false.
        bindAdvItem(advItem);
        if (imageLoading || tradeSucceeded) {
            return;
        }
        if (!TextUtils.isEmpty(tradeInfo.getUrl())) {
            imageLoading = true;
            bannerView.loadImage(tradeInfo.getUrl(), bannerShowLayout, advItem);
        }
    }

    /**
     * 当用户与加购行为进行交互时，点击事件响应方法
     */
    public void handleTradeClick() {
        LogUtils.b(TAG, "AdTrade : onTradeClick");
        // Clicks are ignored unless the banner ImageView exists and is VISIBLE, so a click on a
        // hidden or still-loading banner does nothing.
        if (bannerView.isImageShowing()) {
            if (!tradeInProgress) {
                // The flag is set before the plugin call, so a second click during a trade gets
                // the "trading" toast instead of starting a duplicate trade.
                tradeInProgress = true;

                AdTradeTracker.sendTradeAction("1200",
                        advItem);

                GoodsInfo goodsInfo = tradeInfo.getGoodsInfo();
                // This writes the ad's impression id into the GoodsInfo object held by tradeInfo
                // before that object is handed to the plugin.
                goodsInfo.setImpId(advItem.getImpId());
                // Any exception from the plugin clears tradeInProgress and is passed on to the
                // listener as a trade failure.
                try {
                    LogUtils.b(TAG, "AdTrade : addToCartByQrCode before");
                    AdTradeManager.getInstance()
                            .getPlugin(1)
                            .addToCartByQrCode(context,
                                    tradeInfo.getLandingUrl(), goodsInfo, this);
                    LogUtils.b(TAG, "AdTrade : addToCartByQrCode after");
                } catch (Exception e) {
                    e.printStackTrace();
                    tradeInProgress = false;
                    if (resultListener != null) {
                        resultListener.onTradeFailure(false, -1, e.getMessage());
                    }
                }
            } else {
                Toast.makeText(context,
                        context.getResources().getString(R.string.xadsdk_ad_trading), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * 从广告信息AdvItem中提取TradeInfo信息
     * @param advItem 广告请求返回的AdvItem对象
     */
    private void bindAdvItem(AdvItem advItem) {
        // The banner size is applied only when both dimensions are positive; otherwise the
        // ImageView keeps its current or default size. An ImageView is added only when the result
        // type is "img". Without it, isImageShowing stays false and a successful load does
        // nothing.
        this.advItem = advItem;
        tradeInfo = advItem.getTradeInteraction();
        if (tradeInfo.getWidth() > 0 && tradeInfo.getHeight() > 0) {
            bannerView.setImageSize(tradeInfo.getWidth(), tradeInfo.getHeight());
        }
        if (TextUtils.equals(RESULT_TYPE_IMAGE, tradeInfo.getRst())) {
            bannerView.addImageView();
        }
    }

    /**
     * 处理重置操作
     */
    public void reset() {
        // reset clears imageLoading and tradeSucceeded but not tradeInProgress, so a trade still
        // running keeps blocking clicks until its callback arrives.
        if (bannerView != null) {
            bannerView.removeImageView();
        }

        imageLoading = false;
        tradeSucceeded = false;
    }

    /**
     * 根据传入的状态，确定是否可视
     * @param status 是否可视
     */
    public void setBannerVisible(boolean status) {
        bannerView.setImageVisible(status);
    }
}
