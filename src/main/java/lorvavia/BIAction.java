/*
 * Holds timing and diagnostic values for one playback, kept per sid by BIActionManager. Timing
 * fields use -1 for unset: init runs from construction or startInit to finishInit, and request
 * runs from startRequest to finishRequest. Each instance gets a random play session id when it is
 * created.
 */
package lorvavia;

import com.lib.service.ServiceManager;

import app.play.util.PlayUtil;

import java.util.ArrayList;
import java.util.UUID;

public class BIAction {
    public String eventName;
    public String sid;//节目单sid
    public String videoId;//节目vid

    public long initStartTime = -1;
    public long initDuration = -1;

    public long requestStartTime = -1;
    public long requestEndTime = -1;
    public long requestDuration = -1;
    public String playSessionId = UUID.randomUUID().toString();

    public int sourceIndex;
    public ArrayList<String> requestUrls = new ArrayList<>();
    public String errorCode;
    public String errorMessage;
    public String referer;
    public long bufferDuration;
    public int retryCount;
    public String cdnHost;
    public String uvAdType;
    public double speed;
    public boolean reported;
    public String pageUrl;
    public String extraInfo;

    public BIAction() {
        //每个播放页面都是独立的实例
        initStartTime = ServiceManager.getTimeService().getMillis();
    }

    /**
     * Example: started at 1000 ms and finished at 1350 gives initDuration 350. initStartTime then
     * returns to -1, so a second finishInit without startInit logs an error and keeps 350.
     */
    public void finishInit() {
        if (initStartTime == -1) {
            PlayUtil.logError("BIAction--> error,no initDuration");
            return;
        }
        initDuration = ServiceManager.getTimeService().getMillis() - initStartTime;
        initStartTime = -1;
    }

    public void startInit() {
        initStartTime = ServiceManager.getTimeService().getMillis();
    }

    public void startRequest() {
        requestStartTime = ServiceManager.getTimeService().getMillis();
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void finishRequest(String url) {
        // Only the first call after construction or reset records a time; later calls log an error
        // and return, which is why reset is needed before a second request can be timed.
        if (requestEndTime != -1) {
            PlayUtil.logError("BIAction--> error,has getRequestInfo");
            return;
        }
        requestEndTime = ServiceManager.getTimeService().getMillis();
        requestDuration = requestEndTime - requestStartTime;
    }

    /** Clears the request timing, so that the next startRequest/finishRequest pair is recorded. */
    public void reset() {
        requestStartTime = -1;
        requestEndTime = -1;
        requestDuration = -1;
    }
}
