package netcore.runtime;

/** Stand-in for the Alibaba network SDK's runtime settings (not served by any registry): it keeps the app's ttid. */
public class AppRuntimeInfo {
    private static volatile String ttid = "";

    public static void setTtid(String value) {
        ttid = value;
    }

    public static String getTtid() {
        return ttid;
    }
}
