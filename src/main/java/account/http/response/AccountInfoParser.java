/*
 * Parses the account-info response. When the status is 200 and a login account exists, it copies
 * the data fields onto that account and fills its default linked entries and its bound third-party
 * list. It then stores the account through StorageHelper. The returned JsonResult carries only the
 * status code. An exception that reaches the outer catch skips the store.
 */
package account.http.response;

import android.text.TextUtils;

import account.AccountManager;
import app.event.http.HttpTaskResult;
import app.event.http.JsonResult;
import app.member.AccountMemberHelper;
import app.history.cache.StorageHelper;
import com.lib.data.model.GlobalDBDefine;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountInfoParser extends BaseParser {
    @Override
    public JsonResult<?> parse(HttpTaskResult taskResult) {
        JsonResult<Object> result = new JsonResult<Object>();
        try {
            JSONObject root = new JSONObject(taskResult.getContent());
            result.statusCode = root.optInt("status");
            if (STATUS_OK == result.statusCode) {
                JSONObject dataObj = root.optJSONObject("data");
                // A 200 response with no data object, or with no logged-in account, returns the
                // status and writes nothing.
                GlobalDBDefine.AccountInfo accInfo = AccountManager.getInstance().getLoginAccountInfo();
                if (null != dataObj && null != accInfo) {
                    String appName = dataObj.optString("nickName");
                    // The raw value is assigned first, so if URL decoding throws on a malformed
                    // escape, the undecoded nickname stays in place.
                    accInfo.userName = appName;

                    try {
                        accInfo.userName = URLDecoder.decode(appName);
                    } catch (Exception e) {
                        AccountMemberHelper.publishLog(parserName, "parser nickname error : " + e.getMessage());
                    }
                    accInfo.portrait = dataObj.optString("avatar");
                    // Keys and fields differ here: nickName takes email, email takes mobile, and
                    // sex takes mobileIcon. fillAccountExtras reads email and sex back as the
                    // phone number and its icon, so it must run after these assignments.
                    accInfo.nickName = dataObj.optString("email");
                    accInfo.email = dataObj.optString("mobile");
                    accInfo.sex = dataObj.optString("mobileIcon");

                    fillAccountExtras(accInfo, dataObj);

                    JSONArray thirdAry = dataObj.optJSONArray("third_list");
                    // A missing or empty third_list still yields an empty list, so boundAccounts
                    // is always replaced.
                    List<GlobalDBDefine.AccountInfoThird> dtoList = new ArrayList<>();
                    if (null != thirdAry && thirdAry.length() > 0) {
                        for (int i = 0; i < thirdAry.length(); i++) {
                            // An entry that is not an object gives null here, and the exception on
                            // the next line reaches the outer catch, so the account is not stored.
                            JSONObject element = thirdAry.optJSONObject(i);
                            GlobalDBDefine.AccountInfoThird dto = new GlobalDBDefine.AccountInfoThird();
                            dto.source = element.optString("source");
                            String nickname = element.optString("nickname");
                            dto.nickname = nickname;

                            try {
                                dto.nickname = URLDecoder.decode(nickname);

                            } catch (Exception e) {
                                AccountMemberHelper.publishLog(parserName, "parseThirdAccountInfo nickname error : " + e.getMessage());
                            }

                            dto.icon = element.optString("icon");

                            dtoList.add(dto);
                        }
                    }
                    accInfo.boundAccounts = dtoList;

                    // 更新数据
                    StorageHelper.getInstance().updateAccountInfo(accInfo, null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds thirdAccounts as exactly two entries: the masked phone entry, then one from bestvIcon
     * and the decoded bestvTips. If decoding throws, thirdAccounts is left unchanged.
     */
    private void fillAccountExtras(GlobalDBDefine.AccountInfo accountInfo, JSONObject dataObj) {
        try {
            // 填充默认关联账号
            List<GlobalDBDefine.AccountInfoThird> thirdAccounts = new ArrayList<GlobalDBDefine.AccountInfoThird>();
            GlobalDBDefine.AccountInfoThird mobileAccount = new GlobalDBDefine.AccountInfoThird();
            mobileAccount.icon = accountInfo.sex;
            String mobile = accountInfo.email;
            // Values of 11 or more characters keep the first three characters and characters 7 to
            // 10, so 12345678901 becomes 123****8901. Characters past the eleventh are dropped,
            // and shorter values stay unmasked.
            if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
                mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
            }

            mobileAccount.nickname = mobile;

            GlobalDBDefine.AccountInfoThird bestvAccount = new GlobalDBDefine.AccountInfoThird();
            bestvAccount.icon = dataObj.optString("bestvIcon");
            bestvAccount.nickname = URLDecoder.decode(dataObj.optString("bestvTips"));

            thirdAccounts.add(mobileAccount);
            thirdAccounts.add(bestvAccount);

            accountInfo.thirdAccounts = thirdAccounts;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getParserName() {
        return "AccountInfoParser";
    }
}
