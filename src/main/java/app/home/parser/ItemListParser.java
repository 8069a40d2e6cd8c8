/*
 * doTask only checks that the response message parses as a JSON object: it returns true if it does
 * and false on any exception. parseItems separately maps a JSON array into RouterDetailInfo
 * entries.
 */
package app.home.parser;

import com.lib.data.model.GlobalModel;
import com.lib.router.BasicRouterInfo;

import app.base.RequestTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemListParser extends RequestTask {

    @Override
    public boolean doTask() {
        try {
            String responseContent = this.inputParams.getMessage();
            JSONObject jsonObject = new JSONObject(responseContent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each element contributes its title and imgUrl. A null array gives an empty list. An
     * exception, for example from a non-object element, stops the loop silently and returns the
     * items gathered so far.
     */
    private ArrayList<GlobalModel.RouterDetailInfo> parseItems(JSONArray jsonItems) {
        ArrayList items = new ArrayList<>();
        if (jsonItems != null) {
            try {
                for (int i = 0; i < jsonItems.length(); i++) {
                    JSONObject jsonItem = jsonItems.optJSONObject(i);
                    BasicRouterInfo contentInfo = new GlobalModel.RouterDetailInfo();
                    contentInfo.title = jsonItem.optString("title");
                    contentInfo.imgUrl = jsonItem.optString("imgUrl");
                    items.add(contentInfo);
                }
            } catch (Exception e) {
            }
        }
        return items;
    }

    @Override
    public <TResult> TResult outputs() {
        // Defers to RequestTask unchanged.
        return super.outputs();
    }
}
