package app.media.player.ups.client;

import android.content.Context;

import com.youku.aliplayer.ups.AliPlayerUpsClient;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.ups.UpsClient;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.model.OnRequestUpsInfoListerner;
import com.youku.ups.model.UpsRequestCase;

import app.media.player.ups.model.UpsConfig;
import app.media.player.ups.model.UpsErrorInfo;
import app.stream.PlayUrlResolver;
import app.ups.SecurityInitializer;
import ups.params.PlayRequestParams;
import ups.params.UtAtcBean;

import java.io.IOException;

/**
 * The player factory's play-address (UPS) client: asks the UPS requester for a video's play info
 * with the domain settings given, and hands the answer on as a PlayUrlResolver, or as error info
 * with the resolver of what came back.
 */
public class UpsPlayerClient implements AliPlayerUpsClient {
    public UpsClient upsClient;

    public UpsPlayerClient(Context context, UpsConfig upsConfig) {
        // The requester reads the host from the app key and sends the device id as the client code.
        ups.params.UpsConfig config = new ups.params.UpsConfig(context, upsConfig.getHost(), upsConfig.clientCode,
                null, null, 0, null, null, false, 0, 0, AntiTheftChainClientType.Internal, null);
        config.setHttpClient(upsConfig.httpClient);
        upsClient = SecurityInitializer.createUpsClient();
        upsClient.init(config);
    }

    @Override
    public void getVideoMetaByUpsParams(PlayRequestParams pParams, final Callback callback) {
        upsClient.requesetUpsInfo(pParams, null, new OnRequestUpsInfoListerner() {
            @Override
            public void onRequestSucc(UpsInfoDelegate upsInfoDelegate) {
                try {
                    callback.onUpsOk(resolver(upsInfoDelegate));
                } catch (IOException e) {
                    onRequestFail(null, -1, e.getMessage(), upsInfoDelegate);
                }
            }

            @Override
            public void onRequestFail(ErrorCodeType errorCodeType, int errorCode, String errorMsg, UpsInfoDelegate upsInfoDelegate) {
                UpsErrorInfo info = new UpsErrorInfo();
                info.subCode = errorCode;
                info.errorMsg = errorMsg;
                info.delegate = resolver(upsInfoDelegate);
                callback.onUpsFailed(info);
            }
        });
    }

    private static PlayUrlResolver resolver(UpsInfoDelegate upsInfoDelegate) {
        PlayUrlResolver resolver = new PlayUrlResolver();
        resolver.setUpsInfo(upsInfoDelegate);
        return resolver;
    }

    @Override
    public void reportAtcVVLog(UpsRequestCase requestCase, UtAtcBean utAtcBean) {
        upsClient.reportAtcVVLog(requestCase, utAtcBean);
    }

    @Override
    public void reportAtcLog(AtcLogType utAtcRequestType, UtAtcBean utAtcBean) {
        upsClient.reportAtcLog(utAtcRequestType, utAtcBean);
    }

    @Override
    public void release() {
        // The requester holds no connection or thread of its own to free.
    }
}
