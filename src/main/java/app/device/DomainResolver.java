package app.device;

import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.callback.ITVComplianceCallback;

/**
 * Maps a default host of the player to the host that the device's compliance settings give for
 * it (ITVComplianceCallback); without a setting the default host stays.
 */
public class DomainResolver {

    /** The host that the compliance settings give for domain, or "" when there is none. */
    public static String resolveDomain(String domain) {
        ITVComplianceCallback callback = OTTPlayer.getTVComplianceCallback();
        if (callback == null || TextUtils.isEmpty(domain)) {
            return "";
        }
        String resolved = callback.getComplianceDomain(domain);
        return resolved == null ? "" : resolved;
    }

    /** The host to use for domain: its compliance host, else domain itself. */
    public static String resolve(String domain) {
        String resolved = resolveDomain(domain);
        return TextUtils.isEmpty(resolved) ? domain : resolved;
    }
}
