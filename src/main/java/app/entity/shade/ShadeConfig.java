package app.entity.shade;

/**
 * The member-try popup ("shade") that MemberTryParser reads from the server and AppShareManager
 * keeps as the loaded plugin.
 */
public class ShadeConfig {
    public String shadeId;
    public int intervalDay;
    public String btnCancel;
    public String btnEnter;
    public String backImg;
    public String backImgMd5;
    public String backGif;
    public String backGifMd5;
    public String defaultDesc;
    public int linkType;
    public String linkValue;
    public int dataSource;
    public String parentSid;
    public String restUri;
    public String packageName;
}
