/*
 * Prepares local-proxy playback for one video. When the info carries a non-empty origin URL, it
 * makes sure the TsProxyManager server is running and asks it for a local URL, passing extras
 * along. If a loopback http URL comes back, the player is Core or Soft, and config enables private
 * DRM decryption for the video type, the "source drm key" entry is removed from extras.
 */
package app.player.preload;

import android.net.Uri;
import android.text.TextUtils;

import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.media.entity.VideoPlaybackInfo;

import app.device.CloudPlayerConfig;
import app.player.proxy.TsProxyManager;

import java.util.HashMap;

/**
 * 本地代理
 * 
 */
public class ProxyPreloader {
    public static final String TAG = "ShuttlePreload";

    /**
     * 预处理
     * 
     * @param vInfo 视频信息
     * @param extras Player init tags, 输出
     */
    public static void prepareProxy(VideoPlaybackInfo vInfo, HashMap<String, String> extras) {

        // A null info leaves extras untouched.
        if (vInfo == null) {
            return;
        }

        Uri uri = vInfo.getUri();

        HashMap<String, String> configParams = new HashMap<String, String>();
        configParams.put("liveUseProxy", CloudPlayerConfig.getInstance().isLiveTsProxyEnabled() ? "1" : "0");

        // 加解密标志，安全策略
        AliPlayerType playerType = OttAbilityManager.getInstance().getAliPlayerType();
        // DRM key removal is only considered for these two player types.
        boolean useDrmFlag = playerType == AliPlayerType.AliPlayerType_Core
                || playerType == AliPlayerType.AliPlayerType_Soft;
        String originUrl = null;
        originUrl = vInfo.getOriginUri();
        // proxy
        if (!TextUtils.isEmpty(originUrl)) {
            TsProxyManager proxy = TsProxyManager.getInstance();
            // A fresh listener is set on every call. The server is started only if it is not
            // already running, so repeated calls reuse one server.
            proxy.setListener(new TsProxyManager.ProxyListener());
            if (!TsProxyManager.isStarted()) {
                proxy.startServer();
            }
            String proxyUrl = proxy.requestLocalUrl(originUrl, true,
                    extras, vInfo.isAd());
            SLog.i(" get proxy url: " + proxyUrl);
            if (!TextUtils.isEmpty(proxyUrl) && proxyUrl.startsWith("http://127.0.0.1")) {
                uri = Uri.parse(proxyUrl);

                String videoType = null;
                if (vInfo != null) {
                    videoType = vInfo.getVideoType();
                }
                // Defaults to 1 when the type is missing or not all digits. For example, "3" gives
                // 3 and "" gives 1. A digit string too long for an int throws inside the try and
                // keeps 1.
                int nVideoType = 1;
                if (!TextUtils.isEmpty(videoType) && TextUtils.isDigitsOnly(videoType)) {
                    try {
                        nVideoType = Integer.valueOf(videoType);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // A null extras map skips the removal even when the other conditions hold.
                if (useDrmFlag
                        && null != extras
                        && CloudPlayerConfig.getInstance().isPrivateDrmDecryptEnabled(nVideoType, 0)) {
                    extras.remove("source drm key");
                }
            }
        }
    }
}
