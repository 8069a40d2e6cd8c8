/*
 * Holds one exit-place ad item as ExitAdParser fills it from JSON; virtualProgram is set only for
 * items whose linkType is 86.
 */
package app.ad.play.parser;

import com.lib.ad.util.AdItemStruct;
import com.lib.data.model.GlobalModel;

public class AdLinkStruct extends AdItemStruct {
    public int level;
    public int linkType;
    public String linkValue;
    public String creativeUrl;
    public int supportLink;
    public String subType;
    public String copyLink;
    public String liveType;
    public String liveType2;
    public String isCloseBarrage;
    public String contentType;
    public GlobalModel.ProgramInfo virtualProgram;
    public String packageName;
}
