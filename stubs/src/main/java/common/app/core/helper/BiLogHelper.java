package common.app.core.helper;

/** Stand-in for the maker's BI page enter/exit log of a channel page, whose log service is not to be had. */
public class BiLogHelper {
    public static void logPage(String treeSite, String event, String channelType) {
    }
}
