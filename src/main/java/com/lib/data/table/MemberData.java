/*
 * Turns a JSON array string into a list of MemberItemData, one for each element, each built from
 * that element's text. For null or empty input the list stays null. If the array does not parse,
 * the error is logged and the list also stays null.
 */
package com.lib.data.table;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MemberData implements Cloneable, Serializable {

    public static final String TAG = "MemberData";

    public List<MemberItemData> memberItemDataList;

    public MemberData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        parserMemberData(data);
    }

    private void parserMemberData(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            // The list is created only after the array parses, so callers must handle a null list.
            memberItemDataList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // optString gives each element as text. A non-object element such as 5 yields an
                // item whose own parse fails, so its fields stay null.
                String itemDataStr = jsonArray.optString(i);
                MemberItemData memberItemData = new MemberItemData(itemDataStr);
                memberItemDataList.add(memberItemData);
            }

        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parserMemberData exception = " + e.toString());
        }
    }
}
