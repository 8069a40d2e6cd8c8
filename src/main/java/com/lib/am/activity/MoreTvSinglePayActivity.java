/*
 * Runs a single-item pay page. initPage binds the view, requests the item's pay info and works out
 * the page name and stats fields from the current page record and chargeParam. The reply stores
 * goodsInfo, asks the base class for the QR code, shows the pay info and uploads a view stat.
 * createQrcodeParams() sends one order for that item. showQrcode() stores the first entry's URL
 * and connectId, and that connectId becomes the only poll key. If the QR fails to load, Enter
 * reloads it.
 */
package com.lib.am.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lib.am.MoreTvAMDefine;
import com.lib.am.activity.base.BaseMorePayActivity;
import com.lib.am.activity.viewManager.MoreTvSinglePayViewManager;
import com.lib.control.PageRecord;
import com.lib.data.model.GlobalDBDefine;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import account.http.AccountMemberHttpRequest;
import app.member.AccountMemberHelper;
import app.analytics.StatisticSdkHelper;
import app.control.PageManager;
import app.event.http.JsonResult;
import app.setting.data.SettingPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreTvSinglePayActivity extends BaseMorePayActivity<MoreTvSinglePayViewManager> {
    /**
     * Item from the pay reply; getOrderIds, createQrcodeParams, onRecordReceived and showQrcode
     * all dereference it, so it must be set first.
     */
    private MoreTvAMDefine.ProductInfo goodsInfo;
    /**
     * Whether the view reported the QR as shown; while false, Enter triggers a reload.
     */
    private boolean qrcodeLoaded;

    /**
     * Stats fields default to empty and are filled in initPage, so any field whose source is
     * missing stays empty.
     */
    private String generalId = "";
    private String generalName = "";
    private String pageName = "";
    private String location = "";

    private EventParams.IFeedback singlePayFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int id, String msg, boolean success, T param) {
            if (isFinishing()) {
                AccountMemberHelper.publishLog(createTag(), "requestSinglePayInfo back with page finished");
                return;
            }

            // A missing presenter counts as a failure here and shows the request error.
            if (success && param instanceof JsonResult && ((JsonResult) param).data instanceof MoreTvAMDefine.ProductInfo
                    && payPresenter != null) {
                goodsInfo = (MoreTvAMDefine.ProductInfo) ((JsonResult) param).data;
                // The QR request goes out before the pay info is drawn.
                requestQrcode();
                payPresenter.showPayInfo(goodsInfo);

                StatisticSdkHelper.uploadViewVipPayDetail(generalId, generalName, pageName, location);
                return;
            }
            showRequestError();
        }
    };

    @Override
    public void onRecordReceived(GlobalDBDefine.PayStatusInfo info) {
        // loginPending acts as a once-only flag, so the scan stat is uploaded for the first record
        // only; the record's contents are not read.
        if (!loginPending) {
            loginPending = true;

            StatisticSdkHelper.uploadScanPayQrCode(generalId, generalName, pageName, location,
                    goodsInfo.productName, "\u5355\u7247", goodsInfo.originPrice);
        }
    }

    @Override
    public JSONArray createQrcodeParams() {
        JSONArray array = new JSONArray();
        JSONObject oder = new JSONObject();
        try {
            // Unlike the multi-product page, the sid is always included here.
            oder.putOpt("sid", chargeParam.sid);
            oder.putOpt("packageCode", goodsInfo.productName);
            oder.putOpt("bigAppDeviceName", SettingPrefs.getInstance().getTvName());

            appendRequestParams(oder, goodsInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
        array.put(oder);
        return array;
    }


    @Override
    public void initPage(Bundle savedInstanceState) {


        final View v = View.inflate(this, R.layout.activity_moretv_single_pay, null);
        setContentView(v);
        payPresenter = new MoreTvSinglePayViewManager();
        payPresenter.bindView(v);

        AccountMemberHttpRequest.singlePay(chargeParam.sid, chargeParam.memberCode, singlePayFeedback);

        {
            // Builds pageName from the current page's class, for example "class com.a.Foo" becomes
            // "Foo"; without a record or class it stays empty.
            PageRecord pr = PageManager.getInstance().getCurrentRecord();
            if (pr != null) {
                Class cls = pr.pageClass;
                if (cls != null) {
                    String clsName = cls.toString();
                    if (!TextUtils.isEmpty(clsName)) {
                        String[] names = clsName.split("\\.");
                        pageName = names[names.length - 1];
                    }
                }
            }

            // Both general keys must be present, or both stats fields stay empty.
            if (chargeParam.extraParams != null && chargeParam.extraParams.containsKey("general_id")
                    && chargeParam.extraParams.containsKey("general_name")) {
                generalId = chargeParam.extraParams.get("general_id");
                generalName = chargeParam.extraParams.get("general_name");
            }

            if (chargeParam.extraParams != null && chargeParam.extraParams.containsKey("location")) {
                location = chargeParam.extraParams.get("location");
            }
        }
    }


    @Override
    public String[] getOrderIds() {
        // tagText stays null until showQrcode has stored the entry's connectId.
        return new String[]{goodsInfo.tagText};
    }

    @Override
    public void showQrcode(MoreTvAMDefine.QrcodeReply rightsInfo) {
        if (payPresenter != null) {
            // Only the first entry is used. Its URL is kept in period and its connectId in
            // tagText, which getOrderIds returns.
            if (rightsInfo != null && !CollectionUtil.isEmpty(rightsInfo.entries)) {
                MoreTvAMDefine.QrcodeEntry rightItem = rightsInfo.entries.get(0);
                goodsInfo.period = rightItem.normalUrl;
                goodsInfo.tagText = rightItem.connectId;
                qrcodeLoaded = payPresenter.showQrcode(goodsInfo.period);
            }else{
                // With no entries the view gets an empty URL, and qrcodeLoaded keeps its previous
                // value.
                payPresenter.showQrcode("");
            }
        }
    }

    @Override
    public boolean dispatchKeyEventSuper(KeyEvent event) {
        // A reload needs a loaded item and a QR that is not yet shown; otherwise Enter goes to the
        // base class.
        if (!qrcodeLoaded && goodsInfo != null && matchesKey(KeyEvent.KEYCODE_ENTER, event)) {
            if (payPresenter != null) {
                MoreTvSinglePayViewManager viewManager = (MoreTvSinglePayViewManager) payPresenter;
                viewManager.reloadingQrcode();
                requestQrcode();
                return true;
            }
        }
        return super.dispatchKeyEventSuper(event);
    }

    @Override
    public String createTag() {
        return "MoreTvSinglePayActivity";
    }

}
