/*
 * Sets an image on a View, using the image slot for an ImageView and the background for other
 * views. It takes the first source that applies: a positive resource id, then an asset named
 * defaultKey plus ".png", then a drawable from ResManager. That last lookup uses defaultKey and a
 * resource key found through mappings, which putMapping fills beforehand.
 */
package app.resource;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.context2.DrawableUtil;
import app.context2.ResManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DrawableLoader {
    public Map<String, String> mappings = null;

    public DrawableLoader(){
        this.mappings = new HashMap<String, String>();
    }

    public void putMapping(String key, String value){
        this.mappings.put(key, value);
    }

    public void setImage(View imgView, String defaultKey, int defaultValue, String mappingKey) {
        // An id of zero or less means no resource was given, so the lookup moves on to assets.
        if(defaultValue > 0){
            if(imgView instanceof ImageView)
                ((ImageView)imgView).setImageResource(defaultValue);
            else
                imgView.setBackgroundResource(defaultValue);
            return;
        }
        if(loadAssetImage(imgView, defaultKey))
            return;

        // A mappingKey with no entry gives a null resKey, which is still passed to loadDrawable.
        String resKey = this.mappings.get(mappingKey);
        // Without a defaultKey nothing is loaded, and the view keeps its current image.
        if(!TextUtils.isEmpty(defaultKey)) {
            Drawable drawable = ResManager.getInstance().loadDrawable(defaultKey, resKey);
            if(drawable != null){
                if(imgView instanceof ImageView)
                    ((ImageView)imgView).setImageDrawable(drawable);
                else
                    imgView.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Returns true whenever the asset opens, even if decoding gives null and nothing is set, so
     * the ResManager path is then skipped. Only an IOException, such as a missing file, returns
     * false.
     */
    private boolean loadAssetImage(View imgView, String defaultKey){
        try {
            InputStream ins = imgView.getContext().getAssets().open(defaultKey + ".png");
            Drawable drawable = DrawableUtil.decodeStreamDrawable(ins);
            if (drawable != null) {
                if (imgView instanceof ImageView)
                    ((ImageView) imgView).setImageDrawable(drawable);
                else
                    imgView.setBackgroundDrawable(drawable);
            }
        }catch(IOException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
