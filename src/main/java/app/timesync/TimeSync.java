/*
 * Builds the time-sync request URL and hands it to Requests.getRequest together with the caller's
 * callback and a new TimeSyncParser that reads the reply.
 */
package app.timesync;

import android.text.TextUtils;

import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.base.Requests;
import app.context2.ResManager;

public class TimeSync {

    public static void syncTime(String main_path, EventParams.IFeedback callback) {
        String url;
        if (TextUtils.isEmpty(main_path)) {
            url = DomainUtil.buildDomainUrl("api") + ResManager.getInstance().getString(R.string.time_sync);
        } else {
            url = "http://" + main_path + ResManager.getInstance().getString(R.string.time_sync);
        }
        Requests.getRequest(url, callback, new TimeSyncParser());
    }
}
