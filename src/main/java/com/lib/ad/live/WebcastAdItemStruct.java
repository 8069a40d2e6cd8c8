/*
 * Ad item data that adds sid and playUrl string fields.
 */
package com.lib.ad.live;

import com.lib.ad.util.AdItemStruct;

public class WebcastAdItemStruct extends AdItemStruct {

    public String sid;
    public String playUrl;
}
