/*
 * Holds per-connection listing settings: a system key, which defaults to "UNIX", plus mutable
 * date-format, time-zone, language, month-name and parsing flags that start unset. A shared static
 * table maps two-letter language codes to either a Locale or a month-name string.
 */
package unnamed;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class FtpClientConfig {
    /**
     * Values are of mixed type, either a Locale or a pipe-separated string of twelve month
     * abbreviations, so readers must check the type before casting.
     */
    public static final Map<String, Object> LOCALES = new TreeMap<String, Object>();
    public final String systemKey;
    public String serverTimeZoneId = null;
    public String defaultDateFormat = null;
    /**
     * Lenient parsing is on by default. The other format fields stay null until a caller sets
     * them.
     */
    public boolean lenientParsing = true;
    public String recentDateFormat = null;
    public String serverLanguageCode = null;
    public String shortMonthNames = null;
    public boolean autoDetectFormat = false;

    public FtpClientConfig(String systemKey) {
        this.systemKey = systemKey;
    }

    public FtpClientConfig() {
        this("UNIX");
    }

    static {
        LOCALES.put("en", Locale.ENGLISH);
        LOCALES.put("de", Locale.GERMAN);
        LOCALES.put("it", Locale.ITALIAN);
        // Languages without a Locale constant are built from the language code alone, with an
        // empty country and variant.
        LOCALES.put("es", new Locale("es", "", ""));
        LOCALES.put("pt", new Locale("pt", "", ""));
        LOCALES.put("da", new Locale("da", "", ""));
        LOCALES.put("sv", new Locale("sv", "", ""));
        LOCALES.put("no", new Locale("no", "", ""));
        LOCALES.put("nl", new Locale("nl", "", ""));
        LOCALES.put("ro", new Locale("ro", "", ""));
        LOCALES.put("sq", new Locale("sq", "", ""));
        LOCALES.put("sh", new Locale("sh", "", ""));
        LOCALES.put("sk", new Locale("sk", "", ""));
        LOCALES.put("sl", new Locale("sl", "", ""));
        // "fr" maps to its month abbreviations as a string rather than to a Locale.
        LOCALES.put("fr", "jan|f\u00e9v|mar|avr|mai|jun|jui|ao\u00fb|sep|oct|nov|d\u00e9c");
    }
}
