package app.bi.log.kids;

/** Stand-in for the maker's kids BI logger (poster click), whose log service is not to be had. */
public class KidsBiLogger {
    public static void logItemClick(String siteCode, int position, String linkType, String source, String linkValue, String channel) {
    }
}
