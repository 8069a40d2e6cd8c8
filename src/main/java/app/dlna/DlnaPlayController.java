/*
 * Turns DLNA playback requests into actions on the app's push-play page. If a play request arrives
 * and no page listener is registered, the page is opened on the main thread: through the start
 * activity when nothing is in front, or through the router from the current activity. Once the
 * page registers through setPlayEventListener, each command becomes a PushPlayEvent delivered to
 * it, and position queries are answered by the same listener. TV name changes are relayed to a
 * separately registered callback. Each public method catches and logs its own exceptions.
 */
package app.dlna;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.app.projection.business.play.IPushPlayEventListener;
import com.app.projection.business.play.PushPlayEvent;
import com.app.projection.global.PushPlayInfo;
import com.lib.am.activity.base.BaseAmActivity;
import com.lib.control.activity.BaseActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ITvNameChangedCallback;
import com.lib.service.ServiceManager;
import com.quadarix.android.App;
import com.quadarix.android.StartActivity;

import app.common2.CommonUtil;
import app.control.PageManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jetty.util.UrlEncoded;

public class DlnaPlayController {

    public static DlnaPlayController instance;

    /**
     * Set by the push-play page. Null means the page is not open: that picks pushPlay's launch
     * path and makes the other commands do nothing.
     */
    public IPushPlayEventListener playEventListener;

    /**
     * Receiver for notifyTvNameChanged; it must be set through setTvNameCallback first.
     */
    public ITvNameChangedCallback tvNameCallback;

    public final static String TAG = "Dlna--PlayController";

    public DlnaPlayController() {

    }

    public static DlnaPlayController getInstance() {
        //双重校验锁单例模式
        if (instance == null) {
            synchronized (DlnaPlayController.class) {
                if (instance == null) {
                    instance = new DlnaPlayController();
                }
            }
        }
        return instance;
    }

    public void setPlayEventListener(IPushPlayEventListener listener) {
        playEventListener = listener;
    }

    /**
     * Builds the JSON first and stops if it is empty, which includes the case where metadata
     * parsing failed.
     */
    public void pushPlay(String sid, String metaData) {
        try {
            String extra = buildPushPlayInfoJson(sid, metaData);
            if (TextUtils.isEmpty(extra)) {
                Log.e(TAG, "setAVTransportURI break for extra is empty");
                return;
            }
            Log.e(TAG, "setAVTransportURI in push page:" + (playEventListener != null));
            if (playEventListener == null) {
                //startPushActivity
                String finalExtra = extra;
                // Posted to the main handler because activity lookup, finishing and starting
                // belong on the main thread. The outer try does not cover this runnable, so it has
                // its own catch.
                CommonUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BaseActivity currentActivity = PageManager.getInstance().getTopActivity();
                            if (currentActivity == null) {
                                //current is at background
                                Log.e(TAG, "setAVTransportURI at background");
                                Intent intent = new Intent(App.instance, StartActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Bundle bundle = new Bundle();
                                // The JSON is URL-encoded so that characters such as & or = in a
                                // title cannot split this query-style string into extra fields.
                                bundle.putString("Data",
                                    String.format("page=push&sid=%s&ReturnMode=1", UrlEncoded.encodeString(finalExtra)));
                                intent.putExtras(bundle);
                                App.instance.startActivity(intent);
                            } else {
                                Log.e(TAG, "setAVTransportURI at foreground");
                                // The front activity is finished and removed from PageManager
                                // before routing, so it is no longer tracked as the top page.
                                if (currentActivity instanceof BaseAmActivity) {
                                    Log.e(TAG, "setAVTransportURI at foreground currentActivity is BaseAmActivity");
                                    currentActivity.finish();
                                    //从页面管理中移除
                                    PageManager.getInstance().removeActivity(currentActivity);
                                }
                                // Routing passes the raw JSON as the link value; only the
                                // background path encodes it.
                                BasicRouterInfo basicRouterInfo = new BasicRouterInfo();
                                basicRouterInfo.linkType = 100037;
                                basicRouterInfo.linkValue = finalExtra;
                                AppRouterUtil.routerTo(CommonUtil.getAppContext(), basicRouterInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "setAVTransportURI exception:" + e.getMessage());
                        }
                    }
                });
            }else {
                // When the page is open, the JSON travels to it as a PLAY event under the key
                // "extra".
                ServiceManager.getLogService().publish(TAG, "handle play event at PushPlayActivity");
                PushPlayEvent playEvent = PushPlayEvent.PLAY;
                Map<String, String> params = new HashMap<>(8);
                params.put("extra", extra);
                playEventListener.onPlayEvent(playEvent, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "setAVTransportURI exception:" + e.getMessage());
        }
    }

    /**
     * Does nothing when no page is open; the same holds for seekTo, resumePlay and pausePlay.
     */
    public void stopPlay() {
        try {
            if (playEventListener != null) {
                playEventListener.onPlayEvent(PushPlayEvent.STOP, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "stop exception:" + e.getMessage());
        }
    }

    /**
     * Returns the page's position string, or null when no page is open or the listener throws.
     */
    public String getPositionInfo() {
        try {
            if (playEventListener != null) {
                return playEventListener.getPositionInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getPositionInfo exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * The target is forwarded as given under "extra", with no unit conversion; unit is not sent.
     */
    public void seekTo(String unit, String target) {
        try {
            if (playEventListener != null) {
                PushPlayEvent playEvent = PushPlayEvent.SEEK;
                Map<String, String> params = new HashMap<>(8);
                params.put("extra", target);
                playEventListener.onPlayEvent(playEvent, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "seek exception:" + e.getMessage());
        }
    }

    /**
     * The RESUME event carries no parameters, so speed does not reach the page.
     */
    public void resumePlay(String speed) {
        try {
            if (playEventListener != null) {
                playEventListener.onPlayEvent(PushPlayEvent.RESUME, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "play exception:" + e.getMessage());
        }
    }

    public void pausePlay() {
        try {
            if (playEventListener != null) {
                playEventListener.onPlayEvent(PushPlayEvent.PAUSE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "pause exception:" + e.getMessage());
        }
    }

    /**
     * Builds a PushPlayInfo with pushType -1, the URI as id, and the text between the first
     * "<dc:title>" and the first "</dc:title>". The +10 skips the 10 characters of "<dc:title>":
     * for "<dc:title>News</dc:title>", the start is 10, the end 14 and the title "News". Missing
     * tags give an empty title. If the closing tag comes before the opening one, substring throws
     * and an empty string is returned.
     */
    private String buildPushPlayInfoJson(String uri, String metadata) {
        String extra = "";
        try {
            PushPlayInfo pushPlayInfo = new PushPlayInfo();
            pushPlayInfo.pushType = -1;
            pushPlayInfo.id = uri;
            String title = "";
            if (!TextUtils.isEmpty(metadata) && metadata.contains("<dc:title>") &&
                metadata.contains("</dc:title>")) {
                title = metadata.substring(metadata.indexOf("<dc:title>") + 10, metadata.indexOf("</dc:title>"));
            }
            Log.e(TAG, "getPushPlayInfo title:" + title);
            pushPlayInfo.title = title;
            extra = JSON.toJSONString(pushPlayInfo);
        } catch (Exception e) {
            Log.e(TAG, "seek exception:" + e.getMessage());
        }
        Log.e(TAG, "getPushPlayInfo:" + extra);
        return extra;
    }

    public void setTvNameCallback(ITvNameChangedCallback callback) {
        tvNameCallback = callback;
    }

    /**
     * Null names are ignored; other names go to the callback registered through setTvNameCallback,
     * and failures are only logged.
     */
    public void notifyTvNameChanged(String tvName) {
        Log.e(TAG, "notifyTvNameChanged:" + tvName);
        try {
            if (tvName != null) {
                tvNameCallback.onTvNameChanged(tvName);
            }
        } catch (Exception e) {
            Log.e(TAG, "notifyTvNameChanged exception:" + e.getMessage());
        }
    }
}
