/*
 * Holds one template code and image url parsed from a JSON string; missing keys read as "" and
 * unparseable input leaves both fields null.
 */
package app.image.tag;

import org.json.JSONObject;

/**
 * 具体图片信息
 */
public class ImageTemplate {
    public String templateCode; // 模板编码
    public String imageUrl;     // 标签Url

    public ImageTemplate(String data) {
        parse(data);
    }


    private void parse(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            templateCode = jsonObject.optString("templateCode");
            imageUrl = jsonObject.optString("imageUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
