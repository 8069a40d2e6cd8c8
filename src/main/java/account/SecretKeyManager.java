package account;

import com.lib.am.MoreTvAMDefine;
import com.lib.trans.event.EventParams;

import account.http.AccountMemberHttpRequest;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;

import java.util.Map;

/**
 * Holds the member service's key set (secret key, server and device keys) that
 * MoreTvSecretKeyParser saves after the device key pair is accepted; member requests wait
 * until it is there.
 */
public class SecretKeyManager {
    private static SecretKeyManager instance;

    public static synchronized SecretKeyManager getInstance() {
        if (instance == null) {
            instance = new SecretKeyManager();
        }
        return instance;
    }

    public void saveSecretKeys(String uuid, Map<String, String> keys) {
        CommonUtil.saveUuid(uuid);
        PreferenceStore.savePreference(MoreTvAMDefine.AMKeys.KEY_SECURITY_CENTER_SECRET_INFO, keys);
    }

    public boolean isInited() {
        return PreferenceStore.getPreference(MoreTvAMDefine.AMKeys.KEY_SECURITY_CENTER_SECRET_INFO, null) != null;
    }

    public void fetchSecretKey(EventParams.IFeedback feedback) {
        AccountMemberHttpRequest.getSecretKey(feedback);
    }
}
