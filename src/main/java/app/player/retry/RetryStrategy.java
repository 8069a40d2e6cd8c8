/*
 * Remembers the last play (context hash, file id, proxy choice, error code). When the same file is
 * replayed in the same context after certain errors, the proxy choice is flipped. onPlay takes the
 * default choice from config and applies the flip. If config allows switching, it also records the
 * switch context and sets proxySwitched. onError stores the code, and for a play that switched,
 * reports the error.
 */
package app.player.retry;

import android.content.Context;

import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.PlaybackInfo;

import app.device.CloudPlayerConfig;
import app.tv.diagnostics.PlayerUtManager;

/**
 *
 *    重试策略控制器,用于管理重试逻辑
 */
public class RetryStrategy {
    public static final String TAG = "RetryStrategy";

    public int lastContextHash = 0;
    public String lastFileId = "";
    public int lastErrorCode = 0;
    public boolean lastProxyEnabled = false;
    public boolean proxySwitched = false;

    public void onPlay(final Context ctx, final PlaybackInfo info) {

        if (ctx == null || info == null) {
            return;
        }

        SLog.d(TAG, "switch proxy enable=" + CloudPlayerConfig.getInstance().isRetryProxySwitchEnable());
        int contextHash = ctx.hashCode();
        String fileId = info.getFiledId();
        boolean useProxy = CloudPlayerConfig.getInstance().isProxyEnabledWithBlacklist(info.getVideoType(), contextHash);
        // Cleared on every play, so onError reports only errors from the play that actually
        // switched.
        proxySwitched = false;


        // A changed context, a changed file or a null file id counts as a new play: the old error
        // is dropped and the config choice is kept.
        if (lastContextHash != contextHash || fileId == null || !fileId.equals(lastFileId)) {
            // diffrent play
            lastErrorCode = 0;
            lastProxyEnabled = useProxy;
        } else {
            // Example: 990000123 / 10000000 = 99, so it qualifies, as do the two exact codes.
            if (lastErrorCode == 110000001 || lastErrorCode == 101001004 || lastErrorCode / 10000000 == 99) {
                // proxy switch
                useProxy = !lastProxyEnabled;
                SLog.d(TAG, "switch proxy, mLastPlayFileId=" + lastFileId + " mLastErrorCode=" + lastErrorCode
                        + " mLastProxy=" + lastProxyEnabled);

                if (CloudPlayerConfig.getInstance().isRetryProxySwitchEnable()) {
                    SLog.d(TAG, "switch proxy, use_proxy=" + useProxy);
                    // The context hash is passed only when the previous play used the proxy;
                    // otherwise 0 is passed.
                    CloudPlayerConfig.getInstance().setProxySwitchContext(lastProxyEnabled ? contextHash : 0);
                    proxySwitched = true;
                    PlayerUtManager.getInstance().onProxyStatus(lastFileId, lastErrorCode, lastProxyEnabled, true);
                } else {
                    SLog.d(TAG, "switch proxy disabled");
                    PlayerUtManager.getInstance().onProxyStatus(lastFileId, lastErrorCode, lastProxyEnabled, false);
                }
                // The flipped value is stored even when switching is disabled, so another failure
                // flips it back.
                lastProxyEnabled = useProxy;

            } else {
                lastProxyEnabled = useProxy;
            }
        }
        lastContextHash = contextHash;
        lastFileId = fileId;
    }

    public void onError(IMediaError error) {
        if (error != null) {
            // This code is what the next onPlay for the same file and context checks.
            lastErrorCode = error.getCode();

            if (proxySwitched) {
                SLog.d(TAG, "onError after switch proxy");
                PlayerUtManager.getInstance().sendProxySwitchError(lastFileId, lastErrorCode, lastProxyEnabled);
            }
        }
    }
}
