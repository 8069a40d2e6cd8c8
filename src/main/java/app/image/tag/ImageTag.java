/*
 * Holds one tag entry parsed from a JSON string: name, code, default image url, type, and one
 * ImageTemplate for each element of "items". Parsing runs in the constructor and catches
 * exceptions, so on bad input the fields keep whatever was set before the failure.
 */
package app.image.tag;

import com.lib.service.ServiceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 返回单个运营位信息
 */

public class ImageTag {

    public String name;     // 名称
    public String code;     // 标签编码
    public String imageUrl ;    // 默认标签Url
    public int type;        // 标签类型
    public ArrayList<ImageTemplate> items = new ArrayList<>();

    public ImageTag(String data) {
        parse(data);
    }

    /**
     * Through the opt getters, missing string keys read as "" and a missing type reads as 0.
     */
    private void parse(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            code = jsonObject.optString("code");
            name = jsonObject.optString("name");
            imageUrl = jsonObject.optString("imageUrl");

            type = jsonObject.optInt("type");


            JSONArray array = jsonObject.optJSONArray("items");
            JSONObject object;
            ImageTemplate template;

            // A null element in items makes object.toString throw, which ends the loop in the
            // catch and keeps the templates added so far. An empty or missing array is only
            // logged.
            if( array!=null && array.length() > 0 ){
                for(int i=0; i<array.length(); i++ ){
                    object = array.optJSONObject(i);
                    template = new ImageTemplate(object.toString());
                    items.add(template);
                }
            }else{
                ServiceManager.getLogService().publish("ImageTagItem","items is null");
            }




        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
