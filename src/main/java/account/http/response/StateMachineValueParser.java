/*
 * Parses a payment state-machine poll into a list of PayStatusInfo, one per object in the extra
 * array. parse reads the shared status and walks the array, filling status fields for each item
 * and attaching order details for a paid order. It also keeps the raw item in jsonData and calls
 * parseAccountInfo, which may attach a logged-in account built from the same item.
 * parseAccountInfo in turn calls parseDisplayThirdInfo for the two display entries. An exception
 * escaping the loop sets statusCode to -1.
 */
package account.http.response;

import android.text.TextUtils;

import app.event.http.HttpTaskResult;
import app.event.http.JsonResult;
import app.member.AccountMemberHelper;

import com.lib.data.model.GlobalDBDefine;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StateMachineValueParser extends BaseParser {

    @Override
    public JsonResult<?> parse(HttpTaskResult httpResult) {
        JsonResult<List<GlobalDBDefine.PayStatusInfo>> parsedResult = new JsonResult<List<GlobalDBDefine.PayStatusInfo>>();
        try {
            JSONObject JSONRoot = new JSONObject(httpResult.getContent());
            parsedResult.statusCode = JSONRoot.optInt("status");
            if (200 == parsedResult.statusCode) {  // 解析返回的数据

                JSONArray extraArray = JSONRoot.optJSONArray("extra");
                // data is created only when the array has items, so callers must handle null data
                // even with status 200.
                if(extraArray != null && extraArray.length() > 0) {
                    //有状态数据返回
                    parsedResult.data = new ArrayList<GlobalDBDefine.PayStatusInfo>();
                    JSONObject itemObj;
                    GlobalDBDefine.PayStatusInfo statusInfo;
                    GlobalDBDefine.CodeNameValue codeNameValue;
                    int count = extraArray.length();
                    for (int i = 0; i < count; i++){
                        // For a non-object element, the get call or the cast throws; the catch
                        // below then sets status -1, while items already added stay in data.
                        itemObj = (JSONObject) extraArray.get(i);
                        if(itemObj == null)
                            continue;

                        statusInfo = new GlobalDBDefine.PayStatusInfo();
                        statusInfo.status = itemObj.optInt("qrReqBizType");
                        // A missing payState reads as -1 and a missing youkuBoundStatus reads as
                        // 1, not 0.
                        statusInfo.errorCode = itemObj.optInt("payState", -1);
                        statusInfo.retryCount = itemObj.optInt("youkuBoundStatus", 1);
                        //获取返回的订单号
                        if(2 == statusInfo.status && 1 == statusInfo.errorCode){
                            codeNameValue = new GlobalDBDefine.CodeNameValue();
                            codeNameValue.code = itemObj.optString("orderCode");
                            codeNameValue.name = itemObj.optString("orderPayMethod");
                            codeNameValue.extraValue = itemObj.optString("packageGoodsCode");
                            statusInfo.extraInfo = codeNameValue;
                        }

                        statusInfo.payOrderId = itemObj.optString("connectid");
                        statusInfo.bindStatus = itemObj.optInt("state");  //绑定状态
                        statusInfo.qrCode = itemObj.optString("clientType");

                        statusInfo.jsonData = itemObj;
                        // Attaches an account only when the item carries both accountId and
                        // accessToken.
                        parseAccountInfo(statusInfo, itemObj);  // 可能返回用户的登录信息
                        parsedResult.data.add(statusInfo);
                    }
                }
            }
        } catch (Exception e) {
            parsedResult.statusCode = -1;
            AccountMemberHelper.publishLog(parserName, "parse error : " + e.getMessage());
        }
        return parsedResult;
    }

    /**
     * Builds an AccountInfo from login keys in the same item, storing several JSON values in
     * fields named otherwise: accessToken in vipTitle, mobile in email, mobileIcon in sex,
     * expireTime in pointBalance, refreshToken in vipExpire and timestamp in deviceId. Session
     * data comes from tpid, cpToken and cpTime.
     */
    private void parseAccountInfo(GlobalDBDefine.PayStatusInfo statusInfo, JSONObject itemObj) {
        GlobalDBDefine.AccountInfo info = new GlobalDBDefine.AccountInfo();
        info.userId = itemObj.optString("accountId");
        info.vipTitle = itemObj.optString("accessToken");
        // Without both values, statusInfo.account stays unset, because it is assigned only at the
        // end.
        if (TextUtils.isEmpty(info.userId) || TextUtils.isEmpty(info.vipTitle))
            return;

        // 创建用户实例
        info.portrait = itemObj.optString("avatar");
        info.pointBalance = itemObj.optLong("expireTime");
        info.loginType = itemObj.optString("loginType");
        info.email = itemObj.optString("mobile");
        info.sex = itemObj.optString("mobileIcon");
        info.userName = itemObj.optString("nickname");
        try {
            // If decoding throws, userName keeps the raw nickname and a log line records the
            // error.
            info.userName = URLDecoder.decode(info.userName);
        }catch (Exception e){
            AccountMemberHelper.publishLog(parserName, "parseAccountInfo nickname error : " + e.getMessage());
        }
        info.vipExpire = itemObj.optString("refreshToken");
        info.account = itemObj.optString("registerType");
        info.deviceId = itemObj.optString("timestamp");
        info.session = new GlobalDBDefine.SessionInfo();
        info.session.sessionId = itemObj.optString("tpid");
        info.session.sessionKey = itemObj.optString("cpToken");
        info.session.expiresIn = itemObj.optInt("cpTime");

        // Must follow the mobile and mobileIcon reads, because the display entries are built from
        // info.email and info.sex.
        parseDisplayThirdInfo(info, itemObj);

        // Each third_list object becomes one AccountInfoThird with source, decoded nickname and
        // icon; an absent or empty list leaves boundAccounts null.
        JSONArray thirdListObj = itemObj.optJSONArray("third_list");
        if(thirdListObj != null && thirdListObj.length() > 0){
            info.boundAccounts = new ArrayList<GlobalDBDefine.AccountInfoThird>();
            JSONObject thirdItemObj;
            GlobalDBDefine.AccountInfoThird thirdInfo;
            int count = thirdListObj.length();
            for (int i = 0; i < count; i++){
                thirdItemObj = thirdListObj.optJSONObject(i);
                thirdInfo = new GlobalDBDefine.AccountInfoThird();
                thirdInfo.source = thirdItemObj.optString("source");
                thirdInfo.nickname = thirdItemObj.optString("nickname");
                try {
                    thirdInfo.nickname = URLDecoder.decode(thirdInfo.nickname);
                }catch (Exception e){
                    AccountMemberHelper.publishLog(parserName, "parseThirdAccountInfo nickname error : " + e.getMessage());
                }
                thirdInfo.icon = thirdItemObj.optString("icon");
                info.boundAccounts.add(thirdInfo);
            }
        }

        statusInfo.account = info;
    }

    /**
     * Produces two display entries: the mobile entry first, then the tips entry built from the
     * tips icon and text keys. If anything throws, including the tips decode, thirdAccounts is
     * left unset instead of holding a partial list.
     */
    private void parseDisplayThirdInfo(GlobalDBDefine.AccountInfo info, JSONObject itemObj) {
        try {
            List<GlobalDBDefine.AccountInfoThird> thirdAccounts = new ArrayList<GlobalDBDefine.AccountInfoThird>();
            GlobalDBDefine.AccountInfoThird thirdInfo = new GlobalDBDefine.AccountInfoThird();
            thirdInfo.icon = info.sex;
            thirdInfo.nickname = info.email;
            // Masks the middle of a number of 11 or more characters, so 13812345678 becomes
            // 138****5678; shorter values are shown unmasked.
            if(!TextUtils.isEmpty(info.email) && info.email.length() >= 11)
                thirdInfo.nickname = info.email.substring(0, 3) + "****" + info.email.substring(7, 11);

            GlobalDBDefine.AccountInfoThird tipsThirdInfo = new GlobalDBDefine.AccountInfoThird();
            tipsThirdInfo.icon = itemObj.optString("bestvIcon");
            tipsThirdInfo.nickname = URLDecoder.decode(itemObj.optString("bestvTips"));

            thirdAccounts.add(thirdInfo);
            thirdAccounts.add(tipsThirdInfo);
            info.thirdAccounts = thirdAccounts;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String getParserName() {
        return "StateMachineValueParserTask";
    }
}
