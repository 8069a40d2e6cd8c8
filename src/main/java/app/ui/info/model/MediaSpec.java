/*
 * Holds a labeled media size plus thumbnail tiling data and URLs, with helpers for pixel area and
 * a completeness check.
 */
package app.ui.info.model;

import android.text.TextUtils;

import com.lib.util.CollectionUtil;

import java.util.List;

public class MediaSpec {

    public String label;
    public int width;
    public int height;
    public int tileWidth; //缩略图分割的单元宽
    public int tileHeight; //缩略图分割的单元高
    public int tileCount; //缩略图分割的单元个数
    public List<String> urls;

    public int getArea() {
        return width * height;
    }


    /**
     * 合理性
     */
    public boolean isValid() {
        // Any zero or negative number, an empty label or an empty URL list makes it invalid.
        return width > 0 && height > 0 && !TextUtils.isEmpty(label) &&
                tileWidth > 0 && tileHeight > 0 && tileCount > 0 && !CollectionUtil.isEmpty(urls);
    }
}
