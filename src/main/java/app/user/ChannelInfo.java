/*
 * Describes one channel with eight string fields and plain getters and setters; there is no
 * constructor, so every field is null until it is set.
 */
package app.user;

public class ChannelInfo
{
	public String id;
	public String code;
	public String name;
	public String type;
	public String logo;
	public String icon;
	public String remark;
	public String extra;
	
	/**
	 * The accessors only read and write the public fields, which callers can also assign directly
	 * without going through them.
	 */
	public String getCode() {
        return code;
    }
    public String getIcon() {
        return icon;
    }
    public String getType() {
        return type;
    }
    public String getName() {
        return name;
    }
    public String getId() {
        return id;
    }
    public String getLogo() {
        return logo;
    }
    public String getRemark() {
        return remark;
    }
    public String getExtra() {
        return extra;
    }
    
    public void setCode(String code) {
        this.code = code;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setLogo(String logo) {
        this.logo = logo;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setExtra(String extra) {
        this.extra = extra;
    }
}
