/*
 * Stores the last playback error and related video details in a private SharedPreferences file,
 * and turns the stored error back into a localized tip string. Instance methods write through one
 * shared editor. The static getErrorTips reads the err_msg entry as JSON and maps its code and
 * extension through getErrorTipText. A useful tip comes back only after saveErrMsg has stored a
 * JSON object with err_code and err_extend fields.
 */
package app.player.tips;

import android.content.Context;
import android.content.SharedPreferences;

import com.yunos.tv.player.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorTips {
    public static final String LOG_TAG                      = "a";
    public static final String NETWORK_DETECT_NAME          = "network_detect";
    public static final String YUNOS_YINGSHI_NAME     		= "yunostv_yingshi";
    public static final String KEY_ERR_EXTEND				= "err_extend";
    public static final String KEY_ERR_CODE               	= "err_code";
    public static final String KEY_ERR_MSG               	= "err_msg";
    public static final String KEY_VIDEO_TYPE               = "video_type";
    public static final String KEY_VIDEO_ID              	= "video_id";
    public static final String KEY_PLAY_URL                 = "m3u8_url";
    public static final String KEY_BASIC_INFO				= "basic_info";
    /**
     * The preferences file is named with KEY_ERR_MSG, the same string used as the key of the error
     * entry inside it.
     */
    public SharedPreferences prefs                          = null;
    public SharedPreferences.Editor prefsEditor             = null;

    public ErrorTips(Context context) {
        prefs       = context.getSharedPreferences(KEY_ERR_MSG, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    public void saveBasicInfo(String basicInfo) {
        prefsEditor.putString(KEY_BASIC_INFO, basicInfo);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read in the same process right after this sees the new value.
        prefsEditor.apply();
    }
    
    public void saveErrMsg(String err_msg) {
        prefsEditor.putString(KEY_ERR_MSG, err_msg);
        prefsEditor.apply();
    }

    public void saveM3u8Url(String m3u8Url) {
        prefsEditor.putString(KEY_PLAY_URL, m3u8Url);
        prefsEditor.apply();
    }

    public void saveVideoInfo(String id, String type) {
        prefsEditor.putString(KEY_VIDEO_ID, id);
        prefsEditor.putString(KEY_VIDEO_TYPE, type);
        prefsEditor.apply();
    }
    
    public static String getErrorTips(Context context) {
    	if (null == context) {
    		return null;
    	}

    	String errMsg = "";
    	String errTips = null;
    	
    	SharedPreferences prefs = context.getSharedPreferences(KEY_ERR_MSG, Context.MODE_PRIVATE);
    	// An empty or non-JSON entry makes the JSONObject constructor throw, and the method then
    	// returns null. Missing err_code or err_extend fields read as 0 through optInt.
    	errMsg = prefs.getString(KEY_ERR_MSG, "");
    	try {
            JSONObject json = new JSONObject(errMsg);
            int errExt = json.optInt(KEY_ERR_EXTEND);
            int errCode = json.optInt(KEY_ERR_CODE);
            errTips = getErrorTipText(errCode, errExt, context);
    	} catch (JSONException e) {
            e.printStackTrace();
    	}

        return errTips;
    }

    // maps an error code (and its extra) to a user-facing tip
    public static String getErrorTipText(int code, int extend, Context context) {
        // Conditions are checked in order and the first match picks the string. Any code not
        // listed keeps the normal tip. For example, 100000400 gives the reboot tip only when
        // extend is -880 and the normal tip with any other extend, while 101000110 gives the
        // reboot tip whatever extend is.
        int strId = R.string.error_tips_normal;

        if (((code == 100000400) && (extend == -880))
                || (code == 101000110)) {
            strId = R.string.error_tips_reboot;
        } else if ((code == 44) ) {
            strId = R.string.error_tips_account;
        } else if ((code == 201001000) ) {
            strId = R.string.error_tips_transcoding;
        } else if ((code == 201001001) ) {
            strId = R.string.error_tips_audit;
        } else if ((code == 201001002) || (code == 201001004) || (code == 201003003) ) {
            strId = R.string.error_tips_offline;
        } else if ((code == 201004001) ) {
            strId = R.string.error_tips_copyright;
        } else if ((code == 201004005) ) {
            strId = R.string.error_tips_other;
        } else if (
                (code == 110000001) ||
                        (code == 110000100) ||
                        (code == 111001004) ||
                        (code == 111000038) ||
                        (code == 111001007) ) {
            strId = R.string.error_tips_system_player;
        }

        // Looks up the chosen resource through the context's resources, so the text follows the
        // device's current language.
        return context.getResources().getString(strId);
    }
}
