package org.acra;

/**
 * Stand-in for the fields of the program's customised ACRA crash reporter (org.acra), which is not
 * served (Maven Central's ACRA has neither these fields nor this API).
 */
public enum ReportField {
    APP_VERSION_NAME,
    APP_VERSION_CODE,
    ANDROID_VERSION,
    STACK_TRACE,
    MAC,
    CRASH_KEY,
    USER_CRASH_DATE,
    MD5,
    THREAD_DETAILS,
    PRODUCT_CODE,
    DATE_CODE,
    CUSTOM_JSON_DATA,
    TOTAL_MEMORY_SIZE,
    CPU_ABI,
    log_type
}
