package module.layout.inflate;

import android.view.LayoutInflater;

import com.quadarix.android.App;

/**
 * 提供应用级的 LayoutInflater
 */
public class LayoutInflaterProvider {

    public static LayoutInflater getInflater() {
        return LayoutInflater.from(App.instance);
    }
}
