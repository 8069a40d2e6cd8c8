/*
 * Pause-place ad item: base fields plus level and creative URL.
 */
package app.ad.play.parser;

import com.lib.ad.util.AdItemStruct;

public class PauseAdItemStruct extends AdItemStruct {
    public int level;
    public String creativeUrl;
}
