/*
 * Integer constants that identify user-center categories; the values run 1 to 6, then 8.
 */
package com.app.ucenter.home.model;

public interface CategoryID {


    int CAT_ACCOUNT_MESSAGE = 1;
    int CAT_WATCH_HISTORY = 2;
    int CAT_USER_COLLECT = 3;
    int CAT_SPECIAL_TOPIC_COLLECT = 4;
    int CAT_SHORT_VIDEO_COLLECT = 5;
    int CAT_AIR_CLASSROOM = 6;
    int CAT_STAR_ATTENTION = 8;

}
