package app.detail.data;

/**
 * One person of a programme's cast and crew (the detail response's "persons").
 */
public class AdItem {
    public String personSid;
    public String personName;
    public String roleName;
    public String headImg;
    public String roleImg;
    public int roleType;
    public String squareImg;
    public String moduleCode;
}
