/*
 * Extends the polling base for QR-code purchase pages. onCreate reads the charge parameters from
 * an in-memory store and then shows an error, closes at once when the member already holds the
 * rights, or lets the subclass build the page. Subclasses request a QR code through requestQrcode,
 * and its reply shows the code, starts status polling and arms a timeout that fetches a fresh
 * code. Payment records are handled in onRecord, the page ends through a rights refresh, and
 * finish reports finishType through the charge listener.
 */
package com.lib.am.activity.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.lib.am.MoreTvAMDefine;
import com.lib.am.activity.MoreTvPayActivity;
import com.lib.data.model.GlobalDBDefine;
import com.lib.trans.event.EventParams;
import com.quadarix.app.library.R;
import com.yunos.tv.player.config.OttSystemConfig;

import account.AccountManager;
import account.MemberManager;
import account.http.AccountMemberHttpRequest;
import app.member.AccountMemberHelper;
import app.member.MemberStatsReporter;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.event.http.JsonResult;
import j.o.y.b.page.PageBase;
import app.ui.dialog.DialogPresenter;
import device.info.DeviceInfo;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BaseMorePayActivity: 支付活动基类
 */
public abstract class BaseMorePayActivity <T extends PageBase> extends BaseAmActivity {

    public T payPresenter;
    public MoreTvAMDefine.ChargeParams chargeParam;
    /**
     * Result code sent to the charge listener: it starts at 100, becomes 101 when the member
     * rights check passes and 102 after a paid order.
     */
    public int finishType = 100;
    public List<String> orderRecordIds = new ArrayList<>();
    /**
     * Order ids already reported as paid; orderRecordIds does the same for scans, so repeated poll
     * replies report each order once.
     */
    public List<String> payRecordIds = new ArrayList<>();
    /**
     * Guards requestQrcode against overlapping requests; it is cleared when the QR reply arrives.
     */
    public boolean requestSent = false;
    public boolean vipDialogShown = false;
    public String youkuVipId;
    public boolean hasVip;
    public boolean youkuVipAccepted = false;

    @Override
    public void onPollTimeout() {
        requestQrcode();
    }

    @Override
    public void finish() {
        // The base finish runs release first, so polling and the timeout are already stopped
        // before the listener is told.
        super.finish();
        AccountMemberHelper.publishLog(createTag(), "finish with type : " + finishType);

        if (chargeParam != null && chargeParam.chargeListener != null) {
            chargeParam.chargeListener.onClosePage(201, finishType, null);
            // Nulling the listener means onClosePage is delivered at most once, even if finish is
            // called again.
            chargeParam.chargeListener = null;
        }

        chargeParam = null;
        if (payPresenter != null) {
            payPresenter.onDestroy();
        }
    }

    public void acceptYoukuVip() {
        youkuVipAccepted = true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing value leads to showRequestError, whose dialog finishes the page when it is
        // dismissed.
        chargeParam = (MoreTvAMDefine.ChargeParams) PreferenceStore.getMemoryValue("key_member_pay_params");
        if (chargeParam == null) {
            AccountMemberHelper.publishLog(createTag(), "onCreate with ChargeParam is null");
            showRequestError();
        } else if (chargeParam.hasFlag(1) &&
                MemberManager.getInstance().checkMemberRights(chargeParam.memberCode, chargeParam.sid)) // 权益有效，无需额外支付
        {
            // Flag 1 plus valid member rights closes the page with 101 before initPage ever runs.
            finishType = 101;

            AccountMemberHelper.publishLog(createTag(), "onCreate rights check success");
            finish();
        } else {
            MemberStatsReporter.reportPageView(chargeParam);

            initPage(savedInstanceState);
        }
    }

    @Override
    public boolean shouldFinish(boolean isPollSuccess) {
        // Always returns false, so the base never finishes directly on login. With flag 1 the
        // rights are refreshed, and the page closes with 101 only once they check out; otherwise
        // polling goes on.
        if (isPollSuccess) {
            if (chargeParam.hasFlag(1)) {
                MemberManager.getInstance().refreshRights2(new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int i, String s, boolean b, T t) {
                        if (isFinishing()) {
                            AccountMemberHelper.publishLog(createTag(), "account login refreshRights with page is finished");
                            return;
                        }

                        if (MemberManager.getInstance().checkMemberRightsWithNotice(chargeParam.memberCode, chargeParam.sid, true)) {
                            finishType = 101;
                            finish();
                        }
                    }
                });
            }
        }

        return false;
    }

    public void listenPayResult() {
        // The page closes with 102 once the refresh answers, whatever its result, unless it has
        // already finished.
        MemberManager.getInstance().refreshRights2(new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int errorCode, String message, boolean successful, T data) {
                if (isFinishing()) {
                    AccountMemberHelper.publishLog(createTag(), "poll pay success, but page is finished");
                    return;
                }


                finishType = 102;
                finish();
            }
        });
    }

    public EventParams.IFeedback qrcodeFeedback = new EventParams.IFeedback(){
        @Override
        public <T2> void processFeedback(int errorCode, String message, boolean successful, T2 data) {
            if (isFinishing()) {
                AccountMemberHelper.publishLog(createTag(), "requestMPayQrcode back with page finished");
                return;
            }

            // Cleared first so that both a failed and a successful reply allow the next
            // requestQrcode call.
            requestSent = false;
            if (successful && data instanceof JsonResult) {
                JsonResult result = (JsonResult) data;
                showQrcode((MoreTvAMDefine.QrcodeReply) result.data);

                requestPollStatus();
                // The timeout is armed 15 seconds short of availableTime minutes; for example, 5
                // gives 285 seconds.
                scheduleTimeout(((MoreTvAMDefine.QrcodeReply) result.data).availableTime, 15);
            } else {
                // On failure the subclass receives null, and no polling or timeout is started.
                showQrcode(null);
            }
        }
    };

    @Override
    public boolean onRecord(GlobalDBDefine.PayStatusInfo result) {
        super.onRecord(result);

        // errorCode 1 is a paid order. The method returns true, so the base cancels the timeout
        // and stops polling, even when the gift dialog was already shown.
        if (1 == result.errorCode) { // 支付成功
            // 上报支付成功信息
            if (!payRecordIds.contains(result.payOrderId)) {
                payRecordIds.add(result.payOrderId);
                MemberStatsReporter.reportPaySuccess(chargeParam, result.extraInfo);
            }

            // hasVip is true only when retryCount is 1. In that case, or with no youkuVipId, or on
            // any page other than MoreTvPayActivity, the page goes straight to listenPayResult.
            hasVip = result.retryCount == 1;
            //检测是不是需要弹出优酷VIP赠送
            if (TextUtils.isEmpty(youkuVipId) || hasVip || !(this instanceof MoreTvPayActivity)) {
                listenPayResult();
            } else if (!vipDialogShown) {
                String title = ResManager.getInstance().getString(R.string.mpay_receive_youku_vip);
                String confirm = ResManager.getInstance().getString(R.string.mpay_receive_youku_vip_confirm);
                String cancel = ResManager.getInstance().getString(R.string.dialog_btn_cancel);
                DialogPresenter.Builder builder = new DialogPresenter.Builder(this);
                builder.setMessage(title);
                builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptYoukuVip();
                        ((MoreTvPayActivity)BaseMorePayActivity.this).showBoundH52();

                    }
                });
                builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listenPayResult();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listenPayResult();
                    }
                });
                builder.setFocusIndex(0);
                builder.show();
                vipDialogShown = true;
            }

            return true;
        } else if (5 == result.errorCode) { // 重新请求二维码
            requestQrcode();
        } else if (0 == result.errorCode) { // 收到扫码结果
            if (!orderRecordIds.contains(result.payOrderId)) {
                orderRecordIds.add(result.payOrderId);
                MemberStatsReporter.reportScan(chargeParam, result.jsonData.optString("goods_code"));
            }
        }
        return false;
    }

    public void requestQrcode() {
        if (!requestSent) {
            requestSent = true;
            AccountMemberHttpRequest.getMPayQrcode(createQrcodeParams(), qrcodeFeedback);
        }
    }

    /**
     * Unlike requestQrcode, this neither checks nor sets the in-flight flag, so it can overlap a
     * pending request.
     */
    public void refreshQrcode() {
        AccountMemberHttpRequest.getMPayQrcode(createQrcodeParams(), qrcodeFeedback);
    }

    /**
     * Fills the QR request body with account, device, channel and member fields; a null body is
     * ignored.
     */
    public void appendRequestParams(JSONObject requestBody, MoreTvAMDefine.ProductInfo product) {
        if (requestBody == null) {
            return;
        }

        try {
            //
            // 用户信息
            GlobalDBDefine.AccountInfo account = AccountManager.getInstance().getLoginAccountInfo();
            if (account != null) {
                // putOpt skips null values, so a missing field is left out of the body instead of
                // being written as null.
                requestBody.putOpt("accountId", account.userId);
                requestBody.putOpt("accessToken", account.vipTitle);
                requestBody.putOpt("nickname", account.userName);
                requestBody.putOpt("avatar", account.portrait);
            }
            requestBody.putOpt("deviceId", CommonUtil.getDeviceId());

            //
            // 推广渠道信息
            requestBody.putOpt("appVersion", DeviceInfo.getAppVersionName(CommonUtil.getAppContext()));
            requestBody.putOpt("userId", CommonUtil.getUserId());
            requestBody.putOpt("uuidYouku", OttSystemConfig.getUUID());
            requestBody.putOpt("promotionChannel", CommonUtil.getChannelNo());

            //
            // 会员信息
            if (chargeParam != null) {
                requestBody.putOpt("member_code", chargeParam.memberCode);
                requestBody.putOpt("flow_id", chargeParam.sessionId);
            }
            if (product != null) {
                requestBody.putOpt("goods_code", product.productName);
            }

            //
            // 设备信息
            requestBody.putOpt("productModel", DeviceInfo.getModel());
            requestBody.putOpt("mac", CommonUtil.getLanMacAddress());
            requestBody.putOpt("deviceBrand", DeviceInfo.getBrand());
            requestBody.put("qrReqBizType", 2);
        } catch (Exception e) {
        }
    }

    public abstract JSONArray createQrcodeParams();

    /**
     * Called with the reply on success and with null when the request fails.
     */
    public abstract void showQrcode(MoreTvAMDefine.QrcodeReply result);

    /**
     * Called from onCreate only when the charge parameters are present and the up-front rights
     * check did not close the page.
     */
    public abstract void initPage(Bundle savedInstanceState);

}
