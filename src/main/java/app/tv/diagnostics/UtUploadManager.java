/*
 * Forwards diagnostic events to a listener supplied by the host, through one shared instance
 * obtained from the nested Holder. upload2 passes a label and alternating key/value strings to the
 * listener and drops the event when none is set. uploadError packs error details into that form
 * under a fixed label.
 */
package app.tv.diagnostics;

import android.content.Context;

import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.ut.IUtUploadListener;

public class UtUploadManager {
    public static final String TAG = "UtUploadManager";

    public IUtUploadListener listener;

    public UtUploadManager() {
    }

    public static final UtUploadManager getInstance() {
        return UtUploadManager.Holder.get();
    }

    public void setListener(IUtUploadListener listener) {
        this.listener = listener;
    }


    public void upload2(String label, String... args) {
        // Reading the field once means a concurrent setListener(null) between the check and the
        // call cannot cause a null dereference.
        IUtUploadListener current = listener;
        if (current != null) {
            current.upload(label, args);
        }
    }
    /**
     * label is only logged; the event is always sent as DNA_UPS_ERROR, and any exception from the
     * listener is caught and logged.
     */
    public void uploadError(String label, String errorCode, String errorMsg, String playUrl) {
        SLog.d(TAG, "upload() called with: label = [" + label + "], what = [" + errorCode + "], extra = [" + errorMsg + "], errorMsg = [" + playUrl + "]");
        try {
            upload2("DNA_UPS_ERROR",
                    "what", errorCode,
                    "extra", errorMsg,
                    "errorMsg", playUrl);
        } catch (Exception e) {
            SLog.w(TAG, "upload: ", e);
        }
    }

    /**
     * Treats errorCode as a string resource id, returning "" when context is null or the lookup
     * throws.
     */
    public String getErrorMessage(Context context, int errorCode) {
        String errorMessage = "";
        try {
            if (context != null) {
                errorMessage = context.getString(errorCode);
            }
        } catch (Exception e) {
            SLog.w(TAG, "getErrorMessage: ", e);
        }
        return errorMessage;

    }

    /**
     * The instance is created when Holder is first loaded, which happens on the first getInstance
     * call.
     */
    public static class Holder {
        public static final UtUploadManager INSTANCE = new UtUploadManager();

        public static UtUploadManager get() {
            return INSTANCE;
        }
    }
}
