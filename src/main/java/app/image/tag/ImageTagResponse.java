/*
 * Parses a tag response into status, msg, cacheDate and a map from each tag's code to its
 * ImageTag, built from the "data" array. Lookups by code return null for unknown codes.
 */
package app.image.tag;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 响应
 */
public class ImageTagResponse {
    public int status;
    public String msg;
    public String cacheDate;
    public HashMap<String, ImageTag> itemMap = new HashMap<>();

    public ImageTagResponse(JSONObject jsonObject) {
        parse(jsonObject);
    }

    private void parse(JSONObject jsonObject) {
        try {
            status = jsonObject.optInt("status");
            msg = jsonObject.optString("msg");
            cacheDate = jsonObject.optString("cacheDate");

            JSONObject item;
            ImageTag imageTag;

            JSONArray array = jsonObject.optJSONArray("data");

            // A tag whose code repeats an earlier one overwrites it, and a tag without a code is
            // stored under "". A null element throws out of the loop, keeping the tags added
            // before it.
            for (int i = 0; array != null && i < array.length(); i++) {
                item = array.optJSONObject(i);
                imageTag = new ImageTag(item.toString());
                itemMap.put(imageTag.code, imageTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getImageUrl(String code) {

        ImageTag tag = itemMap.get(code);

        if (tag == null) {
            return null;
        }

        return tag.imageUrl;
    }

    public ImageTag getItemByCode(String code) {
        return this.itemMap.get(code);
    }

}
