/*
 * Adapts the player's P2P interface to static PcdnClient calls, gated by an enabled flag and by
 * the video type remembered from start. The constructor turns P2P off when a debug system property
 * reads nonzero, and enableP2p can change this later. start records the type and starts the
 * client; getP2pUrl and stop act only after that, and stop clears the type, so the calls are
 * expected in the order start, getP2pUrl, stop. While P2P is disabled, each call returns its
 * fallback: the input URL, the default value, or 0.
 */
package app.p2p;

import android.content.Context;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.p2p.AliPlayerP2p;

import app.log3.ApiLog;
import app.log3.PlayerUtils;
import app.media.player.p2p.params.PlayParams;
import app.media.player.p2p.pcdn.PcdnClient;

public class AliPlayerP2pImpl implements AliPlayerP2p {
    public static final String TAG = "Ap_Api_AliPlayerP2p";
    /**
     * Type from the last start that got through; null means no session, which makes getP2pUrl,
     * getVersion and stop fall back.
     */
    public AliPlayerP2p.VideoType currentType = null;
    public boolean enabled = true;

    public AliPlayerP2pImpl() {
        // Any nonzero value of the debug property disables P2P from construction onward.
        if (PlayerUtils.getSystemPropertyInt("debug.firekylin.p2p_close") == 0) {
            this.enabled = true;
        } else {
            this.enabled = false;
        }
    }

    @Override
    public void enableP2p(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public String getP2pUrl(String m3u8Url) {
        // Both checks are needed: even when P2P is enabled, there is no type to pass before start
        // has run, so the m3u8 URL is returned unchanged.
        if (!this.enabled || this.currentType == null) {
            ApiLog.logInfo(TAG, "getP2pUrl AliPlayerP2p bypass!");
            return m3u8Url;
        }
        ApiLog.logInfo(TAG, "getP2pUrl url ", m3u8Url);
        ApiLog.logInfo(TAG, "getP2pUrl type ", this.currentType.getValue());
        return PcdnClient.getPcdnAddress(this.currentType.getValue(), m3u8Url);
    }

    @Override
    public String getParams(AliPlayerP2p.VideoType videoType, String key, String defParamVale) {
        // Unlike getP2pUrl, this does not need start to have run, because the caller supplies the
        // type; videoType must be non-null, since it is dereferenced for logging.
        if (!this.enabled) {
            ApiLog.logVerbose(TAG, "getParams AliPlayerP2p bypass!");
            return defParamVale;
        }
        ApiLog.logVerbose(TAG, "getParams videoType ", videoType.toString(), " key ", key);
        return PcdnClient.getPcdnUrl(videoType.getValue(), key, defParamVale);
    }

    @Override
    public String getVersion() throws AliPlayerException {
        if (this.currentType == null) {
            return "";
        }
        // Goes through getParams with an empty default, so a disabled instance also returns an
        // empty string.
        return getParams(this.currentType, "version", "");
    }

    @Override
    public int setParams(AliPlayerP2p.VideoType videoType, String params) {
        if (!this.enabled) {
            ApiLog.logVerbose(TAG, "setParams AliPlayerP2p bypass!");
            return 0;
        }
        ApiLog.logVerbose(TAG, "setParams");
        return PcdnClient.setPcdnConfig(videoType.getValue(), params);
    }

    @Override
    public void start(Context context, PlayParams params) throws AliPlayerException {
        // When disabled, start returns without error and leaves currentType null, so later stop
        // and getP2pUrl calls also bypass.
        if (!this.enabled) {
            ApiLog.logInfo(TAG, "start AliPlayerP2p bypass!");
        } else if (params == null) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerP2p_Param_Error, "");
        } else {
            ApiLog.logVerbose(TAG, "start AliPlayerP2pParam " + params.getVideoType());
            // The type is stored so that stop can later pass the same value; the client is started
            // with the application context, not with the context passed in.
            this.currentType = params.getVideoType();
            PcdnClient.startPcdn(context.getApplicationContext(), params.getVideoType().getValue(), params.getToken(), null, null, params.getExtra());
        }
    }

    @Override
    public void stop() {
        if (!this.enabled || this.currentType == null) {
            ApiLog.logInfo(TAG, "stop AliPlayerP2p bypass!");
            return;
        }
        ApiLog.logInfo(TAG, "stop");
        PcdnClient.stopPcdn(this.currentType.getValue());
        // Clearing the type makes a second stop a logged no-op until start runs again.
        this.currentType = null;
    }

    // Logs the current P2P parameters every five seconds.
    private boolean startDumpThread(final AliPlayerP2p.VideoType videoType) {
        // The thread loops with no exit condition; an interrupt only prints a stack trace, and the
        // loop goes on.
        new Thread(new Runnable(){

            @Override
            public void run() {
                String current = "";
                String[] p2pKeys = new String[]{"version", "cache-mode", "max-disk-size", "max-memory-size", "upload-switch", "max-upload-bandwidth", "total-download-from-cdn", "total-download-from-p2p", "total-upload-size"};
                int iter;
                Thread.currentThread().setName("DumpP2PInfo");
                do {
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                    current = "";
                    // Appends all nine keys as key:value pairs separated by two spaces; the values
                    // come from getParams, so they are empty while P2P is disabled.
                    for (iter = 0; iter < 9; ++iter) {
                        current = current + p2pKeys[iter] + ":" + AliPlayerP2pImpl.this.getParams(videoType, p2pKeys[iter], "") + "  ";
                    }
                    ApiLog.logVerbose(TAG, "AliPlayerP2p Thread:" + Thread.currentThread().getId() + "  current params:" + current);
                } while (true);
            }
        }).start();
        return true;
    }

}
