/*
 * Runs a multi-product membership pay page. initPage binds the view and requests the product list,
 * and the reply picks the product that matches chargeParam.goodsCode, then asks the base class to
 * refresh the QR codes. createQrcodeParams() builds one order per product. showQrcode() matches
 * the returned entries to products by index and keys goodsMap by each entry's connectId. Polling
 * uses those ids plus currentOrderId. Each new paid order id is recorded once and reported. A
 * second request type only refreshes the bound member fields. Logging in again, or accepting the
 * member binding, sends the page back through these requests.
 */
package com.lib.am.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lib.am.MoreTvAMDefine;
import com.lib.am.activity.base.BaseMorePayActivity;
import com.lib.am.activity.viewManager.MoreTvPayViewManager;
import com.lib.am.util.AMDialogUtil;
import com.lib.control.PageRecord;
import com.lib.data.model.GlobalDBDefine;
import com.lib.trans.event.EventParams;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import account.AccountManager;
import account.http.AccountMemberHttpRequest;
import app.member.AccountMemberHelper;
import app.analytics.StatisticSdkHelper;
import app.control.PageManager;
import app.event.http.JsonResult;
import app.common2.CommonUtil;
import app.setting.data.SettingPrefs;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreTvPayActivity extends BaseMorePayActivity<MoreTvPayViewManager> {

    /**
     * Last product list from the server; createQrcodeParams, showQrcode, requestMemberPayInfo and
     * requestBoundInfo all rely on it being loaded.
     */
    private MoreTvAMDefine.ProductList payInfo;
    /**
     * Maps a QR connectId to its product; filled by showQrcode and read for poll keys and pay
     * reports.
     */
    private Map<String, MoreTvAMDefine.ProductInfo> goodsMap = new HashMap<String, MoreTvAMDefine.ProductInfo>();
    /**
     * Set only by requestMemberPayInfo and cleared by both feedbacks, so a re-request cannot
     * overlap one already in flight; the first request from initPage does not set it.
     */
    private boolean requesting = false;
    /**
     * Product count from the last list, used by showQrcode to check that the QR entries line up
     * with products one to one.
     */
    private int goodsCount;


    private EventParams.IFeedback memberPayFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int requestId, String message, boolean success, T param) {
            // Cleared before the finishing check, so the flag resets even when the reply is
            // dropped.
            requesting = false;
            if (isFinishing()) {
                AccountMemberHelper.publishLog(createTag(), "requestMemberPayInfo back with page finished");
                return;
            }

            if (success && param instanceof JsonResult && ((JsonResult) param).data instanceof MoreTvAMDefine.ProductList) {
                payInfo = (MoreTvAMDefine.ProductList) ((JsonResult) param).data;
                youkuVipId = payInfo.memberName;
                // A loaded product list turns polling on; resetFinishFlag() turns it off again.
                pollEnabled = true;

                if (!CollectionUtil.isEmpty(payInfo.products)) {
                    // Chooses the product whose productName equals chargeParam.goodsCode, falling
                    // back to the first. For example, with products A, B, C and goodsCode "B",
                    // selectedIndex ends at 1; with no match it stays 0.
                    int selectedIndex = 0;
                    int i = 0;
                    for (MoreTvAMDefine.ProductInfo item : payInfo.products) {
                        if (TextUtils.equals(chargeParam.goodsCode, item.productName)) {
                            selectedIndex = i;
                            break;
                        }
                        i++;
                    }

                    goodsCount = payInfo.products.size();

                    if (payPresenter != null) {
                        payPresenter.setPayData(payInfo, chargeParam, selectedIndex);
                    }
                    // The QR refresh comes after setPayData, so the view already holds the list
                    // that showQrcode will fill with URLs.
                    refreshQrcode();
                    return;
                } else {
                    // An empty product list shows a dialog instead of the generic request error.
                    showDialog(ResManager.getInstance().getString(R.string.mpay_goods_empty));
                    return;
                }

            }
            showRequestError();
        }


    };

    /**
     * Reuses the memberPay request but copies only memberName and isDefault into the current
     * payInfo, so products, QR URLs and goodsMap stay as they are.
     */
    private EventParams.IFeedback boundFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int requestId, String message, boolean success, T param) {
            requesting = false;
            if (isFinishing()) {
                AccountMemberHelper.publishLog(createTag(), "requestMemberPayInfo back with page finished");
                return;
            }

            if (success && param instanceof JsonResult && ((JsonResult) param).data instanceof MoreTvAMDefine.ProductList) {
                payInfo.memberName = ((MoreTvAMDefine.ProductList) ((JsonResult) param).data).memberName;
                payInfo.isDefault = ((MoreTvAMDefine.ProductList) ((JsonResult) param).data).isDefault;
                youkuVipId = payInfo.memberName;

                if (payPresenter != null) {
                    payPresenter.refreshBoundInfo(payInfo);
                }
                return;
            }
            showRequestError();
        }
    };

    /**
     * Builds one order object per product, skipping the padding entries (isSelected) that the
     * goods list appends to payInfo.products; payInfo must already be loaded.
     */
    @Override
    public JSONArray createQrcodeParams() {
        JSONArray array = new JSONArray();
        // The account info returned by this call is not used in the orders.
        AccountManager.getInstance().getLoginAccountInfo();
        for (MoreTvAMDefine.ProductInfo item : payInfo.products) {
            // Entries skipped here still count in goodsCount, which showQrcode compares against
            // the number of QR entries.
            if (item.isSelected) continue;
            JSONObject order = new JSONObject();
            try {
                // Only products whose extraInfo is "sid" carry the charge sid in their order.
                if ("sid".equals(item.extraInfo)) {
                    order.putOpt("sid", chargeParam.sid);
                }
                order.putOpt("packageName", item.productId);
                order.putOpt("packageCode", item.productName);
                order.putOpt("bigAppDeviceName", SettingPrefs.getInstance().getTvName());


                appendRequestParams(order, item);

            } catch (Exception e) {
                e.printStackTrace();
            }
            array.put(order);
        }
        return array;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {

        final View v = View.inflate(this, R.layout.activity_moretv_pay, null);
        setContentView(v);

        payPresenter = new MoreTvPayViewManager();
        payPresenter.bindView(v);
        // Event 256 from the view starts listening for the pay result; all other events are
        // ignored.
        payPresenter.registerEventListener(new BasePageManager.EventListener() {
            @Override
            public <T> void handleViewManager(int category, int what, T param) {
                if (what == 256) {
                    listenPayResult();
                }
            }
        });

        // The first product request; its reply goes to memberPayFeedback, which sets up the list
        // and QR codes.
        AccountMemberHttpRequest.memberPay(chargeParam.memberCode, chargeParam.templateCode, chargeParam.sid, memberPayFeedback);

    }


    @Override
    public String[] getOrderIds() {
        // Without a logged-in account or a current order, the keys are just the connectIds in
        // goodsMap. Otherwise currentOrderId is added. For example, goodsMap keys c1 and c2 with
        // currentOrderId o give three keys in set order.
        String[] keys = new String[goodsMap.size()];
        if (
!TextUtils.isEmpty(CommonUtil.getAccountId()) && !TextUtils.isEmpty(currentOrderId)) {
            AccountMemberHelper.publishLog(createTag(), "getStateMachineKeys mLoginSuccessConnectId = " + currentOrderId);
            keys = new String[goodsMap.size() + 1];
            Map<String, MoreTvAMDefine.ProductInfo> tmpMap = new HashMap<String, MoreTvAMDefine.ProductInfo>(goodsMap);
            Set<String> keysSet = new HashSet<String>(tmpMap.keySet());
            keysSet.add(currentOrderId);
            keysSet.toArray(keys);
        } else {
            goodsMap.keySet().toArray(keys);
        }
        return keys;
    }

    @Override
    public void showQrcode(MoreTvAMDefine.QrcodeReply rightsInfo) {
        // A null reply, or one with no entries, neither refreshes the view nor starts polling.
        if (rightsInfo == null) {
            return;
        }
        if (!CollectionUtil.isEmpty(rightsInfo.entries)) {
            // The map is rebuilt only when the entry count equals goodsCount. Entry i then gives
            // product i its normalUrl (kept in period) and its connectId (kept in tagText and used
            // as the map key). For example, 3 products and 3 entries give 3 keys. On a mismatch
            // the old map is kept, but the view still refreshes and polling still starts.
            if (goodsCount == CollectionUtil.getSize(rightsInfo.entries)) {
                goodsMap = new HashMap<String, MoreTvAMDefine.ProductInfo>();
                for (int i = 0; i < goodsCount; i++) {
                    MoreTvAMDefine.ProductInfo item = payInfo.products.get(i);
                    MoreTvAMDefine.QrcodeEntry rightItem = rightsInfo.entries.get(i);
                    item.period = rightItem.normalUrl;
                    item.tagText = rightItem.connectId;
                    goodsMap.put(item.tagText, item);
                }
            }
            if (payPresenter != null) {
                ((MoreTvPayViewManager) payPresenter).refreshQrcodeUrl();
            }
            requestPollStatus();
        }
    }



    @Override
    public void onRecordReceived(GlobalDBDefine.PayStatusInfo info) {
        // Each payOrderId is handled once: the first time it is added to orderIds, which is
        // created if needed, and it is reported only when it is one of the QR connectIds in
        // goodsMap.
        if (info != null && !TextUtils.isEmpty(info.payOrderId)) {
            if (CollectionUtil.isEmpty(orderIds) || !orderIds.contains(info.payOrderId)) {
                if (orderIds == null) {
                    orderIds = new ArrayList<>();
                }
                orderIds.add(info.payOrderId);
                if (goodsMap != null && goodsMap.containsKey(info.payOrderId)) {
                    reportPayEvent(goodsMap.get(info.payOrderId));
                }
            }
        }
    }


    @Override
    public boolean shouldFinish(boolean loginSuccess) {
        // After a successful login the user info and product list are reloaded before the base
        // class decides whether to finish.
        if (loginSuccess && payPresenter != null) {
            AccountMemberHelper.publishLog(createTag(), "isFinishWithLoginSuccess refreshUserInfo and refreshBoxInfo");

            payPresenter.refreshUserInfo();
            requestMemberPayInfo();
        }
        return super.shouldFinish(loginSuccess);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The static reference points to this page only while it is in the foreground, and is
        // cleared in onPause.
        AMDialogUtil.payActivity = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        AMDialogUtil.payActivity = null;
    }

    /**
     * Once the member binding is accepted, this only waits for the pay result. Otherwise it
     * re-requests the list, but only after a first list has loaded and while no re-request is
     * pending.
     */
    public void requestMemberPayInfo() {
        if (youkuVipAccepted) {
            listenPayResult();
            return;
        }
        if (payInfo != null && !requesting) {
            requesting = true;
            AccountMemberHttpRequest.memberPay(chargeParam.memberCode, chargeParam.templateCode, chargeParam.sid, memberPayFeedback);
        }
    }

    public void requestBoundInfo() {
        // boundFeedback writes into payInfo, so the request is only sent once a list has loaded.
        if(payInfo != null) {
            AccountMemberHttpRequest.memberPay(chargeParam.memberCode, chargeParam.templateCode, chargeParam.sid, boundFeedback);
        }
    }

    public void showBoundH52() {
        if (payPresenter != null) {
            ((MoreTvPayViewManager) payPresenter).showBoundH5();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payPresenter != null) {
            payPresenter.unRegistEventListener();
        }
    }

    public void resetFinishFlag() {
        // Clears the pollEnabled flag that memberPayFeedback sets when the list arrives.
        pollEnabled = false;
    }

    @Override
    public boolean dispatchKeyEventSuper(KeyEvent event) {
        // The view gets each key first; the base class sees only keys the view did not consume.
        if (payPresenter != null && payPresenter.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEventSuper(event);
    }

    @Override
    public void acceptYoukuVip() {
        super.acceptYoukuVip();
        // After the base handling, the view is told to finish once the binding completes.
        if (payPresenter != null) {
            ((MoreTvPayViewManager) payPresenter).setNeedFinishAfterBound();
        }
    }

    private void reportPayEvent(MoreTvAMDefine.ProductInfo goodsInfo) {
        if (goodsInfo == null) {
            return ;
        }
        // pageName is the simple class name of the current page record. Class.toString() gives a
        // string like "class com.a.Foo", and splitting on dots leaves "Foo".
        String pageName = "";
        PageRecord pr = PageManager.getInstance().getCurrentRecord();
        if (pr != null) {
            Class<?> pageClass = pr.pageClass;
            if (pageClass != null) {
                String clsName = pageClass.toString();
                if (!TextUtils.isEmpty(clsName)) {
                    String[] names = clsName.split("\\.");
                    pageName = names[names.length - 1];
                }
            }
        }
        String generalId = "";
        String generalName = "";
        // The general id and name are used only when both keys are present; otherwise both stay
        // empty.
        if (chargeParam.extraParams != null && chargeParam.extraParams.containsKey("general_id")
                && chargeParam.extraParams.containsKey("general_name")) {
            generalId = chargeParam.extraParams.get("general_id");
            generalName = chargeParam.extraParams.get("general_name");
        }
        String location = "";
        if (chargeParam.extraParams != null && chargeParam.extraParams.containsKey("location")) {
            location = chargeParam.extraParams.get("location");
        }

        StatisticSdkHelper.uploadScanPayQrCode(generalId, generalName, pageName, location,
                goodsInfo.productName, goodsInfo.productId, goodsInfo.originPrice);
    }

    @Override
    public String createTag() {
        return "MoreTvPayActivity";
    }

}
