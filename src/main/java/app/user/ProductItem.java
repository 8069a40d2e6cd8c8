/*
 * Describes one product: identifiers, name, description, URL, service code, type, state, tag,
 * price and three dates. Apart from isValid, the methods only read or write single public fields;
 * isValid checks the current time against startTime and endTime.
 */
package app.user;

import java.util.Date;

public class ProductItem 
{
	public String itemId;
	public String name;
	public String code;
	public String description;
	
	public String url;
    public String serviceCode;
    public int type;

    public int state;
    
	public Date startTime;
	public Date endTime;

	/**
	 * Separate from startTime; isValid never reads beginTime, so setting it does not affect
	 * validity.
	 */
	public Date beginTime;

    /**
     * Set to null explicitly; the other fields rely on Java defaults, null for objects and 0 for
     * type, state and price.
     */
    public String tag = null;
	public float price;
	
	public int getType() {
        return type;
    }
    public String getDescription() {
        return description;
    }
    public String getUrl() {
        return url;
    }
    public String getServiceCode() {
        return serviceCode;
    }
    public Date getEndTime() {
        return endTime;
    }
    public int getState() {
        return state;
    }
    public Date getBeginTime() {
        return beginTime;
    }
    public String getItemId() {
        return itemId;
    }
    public float getPrice() {
        return price;
    }
    public String getCode() {
        return code;
    }
    public String getName() {
        return name;
    }
    public Date getStartTime() {
        return startTime;
    }
    public String getTag() {
        return tag;
    }
    
    // Valid only when both dates are set and now lies in [startTime, endTime)
    public boolean isValid()
    {
    	try 
    	{
			final Date currentDate = new Date();			
			// Same rule as OrderItem.isValid: a null date gives false before any dereference, and
			// the window includes startTime but excludes endTime, so with endTime 12:00 a check at
			// 11:59 passes and one at 12:00 fails.
			return this.endTime != null && currentDate.getTime() < this.endTime.getTime()
					&& this.startTime != null && currentDate.getTime() >= this.startTime.getTime();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

        return true;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setState(int state) {
        this.state = state;
    }
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }
    public void setPrice(float price) {
        this.price = price;
    }
}
