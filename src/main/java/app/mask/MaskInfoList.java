/*
 * Parses a mask-list response into its status, message, cache date and a map of MaskInfo entries
 * keyed by code, which getMask then looks up.
 */
package app.mask;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaskInfoList {

    public int status;
    public String msg;
    public String cacheDate;
    public HashMap<String, MaskInfo> masks = new HashMap<>();

    public MaskInfoList(JSONObject jsonObject){
        parse(jsonObject);
    }

    private void parse(JSONObject jsonObject){
        try{
            this.status = jsonObject.optInt("status");
            this.msg = jsonObject.optString("msg");
            this.cacheDate = jsonObject.optString("cacheDate");
            JSONArray array = jsonObject.optJSONArray("data");
            // A missing "data" array leaves the map empty. A later entry with the same code
            // replaces an earlier one.
            for(int i = 0; array != null && i < array.length(); ++i){
                JSONObject obj = array.optJSONObject(i);
                // A non-object element makes obj null, and the toString call throws; the catch
                // stops the loop but keeps the entries already added.
                MaskInfo mi = new MaskInfo(obj.toString());
                this.masks.put(mi.code, mi);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public MaskInfo getMask(String code){
        // A null or empty code returns null without touching the map.
        if(!TextUtils.isEmpty(code) && this.masks.containsKey(code)) {
            return this.masks.get(code);
        }

        return null;
    }
}
