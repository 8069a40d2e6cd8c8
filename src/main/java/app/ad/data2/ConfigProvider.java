package app.ad.data2;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.IVideoDataParams;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

/**
 * The local source of AdRepositoryData. It keeps no ads of its own: getAdInfo completes without
 * emitting, so the repository falls through to the remote source.
 */
public class ConfigProvider implements IAdData<JSONObject> {
    private static final ConfigProvider INSTANCE = new ConfigProvider();

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Observable<? extends AdResult> getAdInfo(@NonNull IVideoDataParams<JSONObject> params) {
        return Observable.empty();
    }

    @Override
    public void saveAdInfo(@NonNull IVideoDataParams params, @NonNull AdResult result) {
    }

    @Override
    public void invalid(@NonNull IVideoDataParams params) {
    }
}
