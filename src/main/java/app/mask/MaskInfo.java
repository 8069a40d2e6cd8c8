/*
 * Holds one mask entry parsed from a JSON object string: a code, a tag URL, and a position and
 * size as floats.
 */
package app.mask;

import org.json.JSONObject;

public class MaskInfo {

    public String code;
    public String maskTagUrl;
    public float posX;
    public float posY;
    public float lengthX;
    public float lengthY;

    public MaskInfo(String data){
        parse(data);
    }

    private void parse(String data){
        try{
            // A malformed string is caught, leaving strings null and floats 0. A missing numeric
            // key gives optDouble's NaN, which the cast keeps as float NaN.
            JSONObject jsonObject = new JSONObject(data);
            this.code = jsonObject.optString("code");
            this.maskTagUrl = jsonObject.optString("maskTagUrl");
            this.posX = (float)jsonObject.optDouble("posX");
            this.posY = (float)jsonObject.optDouble("posY");
            this.lengthX = (float)jsonObject.optDouble("lengthX");
            this.lengthY = (float)jsonObject.optDouble("lengthY");
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
