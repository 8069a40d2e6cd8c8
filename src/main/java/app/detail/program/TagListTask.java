/*
 * Parses a tag list response: when the HTTP code is 200 and the body's status is positive, each
 * element of the data array becomes a DetailTipBean with tagId in name, tagName in iconUrl and
 * index fixed at 5.
 */
package app.detail.program;

import app.detail.data.DetailTipBean;
import app.event.http.JsonParserStep;
import app.event.http.JsonResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagListTask extends JsonParserStep {

    @Override
    public boolean doTask() {
        // A fresh result replaces any earlier one; if the HTTP code, status or data array check
        // fails it stays without data.
        mJsonResult = new JsonResult<List<DetailTipBean>>();
        if (200 == mHttpTaskResult.getCode()) {
            try {
                JSONObject jsonObject = new JSONObject(mHttpTaskResult.getContent());
                if (jsonObject.optInt("status") > 0) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null) {
                        int size = jsonArray.length();
                        List<DetailTipBean> detailTipList = new ArrayList<>();
                        DetailTipBean detailTip;
                        JSONObject item;
                        for (int i = 0; i < size; i++) {
                            item = jsonArray.optJSONObject(i);
                            detailTip = new DetailTipBean();
                            detailTip.name = item.optString("tagId");
                            detailTip.iconUrl = item.optString("tagName");
                            detailTip.index = 5;
                            detailTipList.add(detailTip);
                        }
                        mJsonResult.data = detailTipList;
                        // Status 200 is set only once the whole list is built, whatever positive
                        // status the body carried.
                        mJsonResult.statusCode = 200;
                    }
                }
            } catch (Exception e) {
                // Parse errors mark -1; doTask returns true in every case.
                mJsonResult.statusCode = -1;
            }
        }

        return true;
    }
}
