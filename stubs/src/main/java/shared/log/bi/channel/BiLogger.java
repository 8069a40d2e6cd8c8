package shared.log.bi.channel;

/** Stand-in for the maker's channel BI logger (kids site tab report), whose log service is not to be had. */
public class BiLogger {
    public static void report(String siteCode, String category, String subCategory, String title) {
    }
}
