/*
 * Reads memberCode, memberName and memberEffective from a JSON object string. A parse error is
 * logged rather than thrown.
 */
package com.lib.data.table;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import java.io.Serializable;

import org.json.JSONObject;

public class MemberItemData implements Cloneable, Serializable {

    public static final String TAG = "MemberItemData";

    public String memberCode;   // 会员编码
    public String memberName;   // 会员名称
    public String memberEffective;  // 会员是否生效

    /**
     * For null or empty input parsing is skipped, and all three fields stay null.
     */
    public MemberItemData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        parserMemberItemData(data);
    }

    private void parserMemberItemData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString returns an empty string for a missing key. So after a successful parse,
            // absent fields are "" rather than null.
            memberCode = jsonObject.optString("memberCode");
            memberName = jsonObject.optString("memberName");
            memberEffective = jsonObject.optString("memberEffective");

        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parserMemberItemData exception = " + e.toString());
        }
    }
}
