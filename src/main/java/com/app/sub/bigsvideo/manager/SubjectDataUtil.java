package com.app.sub.bigsvideo.manager;

/**
 * Content checks of the large window subject's programmes.
 */
public class SubjectDataUtil {

    /** An ad programme of a subject list has the content type "ad_video". */
    public static boolean isAdContent(String contentType) {
        return "ad_video".equals(contentType);
    }
}
