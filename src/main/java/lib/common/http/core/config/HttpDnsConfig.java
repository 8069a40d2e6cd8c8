package lib.common.http.core.config;

/** Whether the HTTP client resolves hosts through HttpDns's own table first. */
public class HttpDnsConfig {
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
