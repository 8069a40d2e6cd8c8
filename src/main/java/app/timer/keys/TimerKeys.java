/*
 * Holds string key constants for definition, system error and parser result values; the three
 * getters return the same constants as the fields.
 */
package app.timer.keys;

public class TimerKeys {
    public static final String KEY_CURRENT_DEFINITION = "curDef";
    public static final String KEY_DEFINITION_LIST = "defList";
    public static final String KEY_SYS_ERROR_EXTRA = "extra";
    public static final String KEY_SYS_ERROR_TYPE = "type";
    public static final String KEY_SYS_ERROR_WHAT = "what";
    public static final String KEY_PARSER_RESULT_TYPE = "resultType";

    public static String getCurrentDefinitionKey() {
        return KEY_CURRENT_DEFINITION;
    }

    public static String getWhatKey() {
        return KEY_SYS_ERROR_WHAT;
    }

    public static String getExtraKey() {
        return KEY_SYS_ERROR_EXTRA;
    }
}
