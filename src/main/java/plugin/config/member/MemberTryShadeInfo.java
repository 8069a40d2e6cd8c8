package plugin.config.member;

/**
 * The member-try popup that comes as the metadata of the launcher shade ad
 * (LauncherShadeAdParserTask) and that AppShareManager keeps as the pending plugin.
 */
public class MemberTryShadeInfo {
    public String backImg;
    public String backImgMd5;
    public String btnA;
    public String btnB;
    public String description;
    public int linkType;
    public String linkValue;
    public boolean enabled;
}
