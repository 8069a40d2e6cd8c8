/*
 * Describes one order: ids, product and channel references, type and service codes, count bounds,
 * price, currency and pay mode, plus the start and end of the period the order covers. Apart from
 * isValid, each method only reads or writes one public field; isValid compares the two dates with
 * the current clock.
 */
package app.user;

import java.util.Date;

public class OrderItem
{
    public String orderId;
    public String productId;
    public String productName;
    public int orderType;
    public String channelId;
    public String code;
    public String subCode;
    public String serviceType;
    /**
     * Stored as given; nothing here checks that minCount is at most maxCount.
     */
    public int minCount;
    public int maxCount;
    public Date startTime;         // 订购生效日期
    public Date endTime;           // 订购失效日期

	/**
	 * A float, so amounts such as 0.1 are held only approximately.
	 */
	public float price;
	public String currency;
	public String payMode;
	public String extra;
	
	public int getOrderType() {
        return orderType;
    }
    public String getProductName() {
        return productName;
    }
    public String getProductId() {
        return productId;
    }
    public Date getEndTime() {
        return endTime;
    }
    public String getExtra() {
        return extra;
    }
    public String getChannelId() {
        return channelId;
    }
    public String getCode() {
        return code;
    }
    public String getSubCode() {
        return subCode;
    }
    public String getOrderId() {
        return orderId;
    }
    public int getMinCount() {
        return minCount;
    }
    public int getMaxCount() {
        return maxCount;
    }
    public float getPrice() {
        return price;
    }
    public String getServiceType() {
        return serviceType;
    }
    public Date getStartTime() {
        return startTime;
    }
    public String getCurrency() {
        return currency;
    }
    public String getPayMode() {
        return payMode;
    }
    
    // Valid only when both dates are set and now lies in [startTime, endTime)
    public boolean isValid() 
    {
    	try 
    	{
			// Reads the clock once, so both bounds are compared with the same instant.
			final Date currentDate = new Date();			
			// Each null check comes before the matching getTime call, so a missing date ends the
			// && chain with false before it can be dereferenced. With startTime 10:00 and endTime
			// 12:00, a check at 10:00 returns true and one at 12:00 returns false, because the end
			// is exclusive.
			return this.endTime != null && currentDate.getTime() < this.endTime.getTime()
					&& this.startTime != null && currentDate.getTime() >= this.startTime.getTime();
    	} catch (Throwable ex) {
    		ex.printStackTrace();
    	}

        return true;
    }
    
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
    public void setProductId(String productId) {
        this.productId = productId;
    }
    public void setExtra(String extra) {
        this.extra = extra;
    }
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setSubCode(String sub_code) {
        this.subCode = sub_code;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }
    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }
    public void setProductName(String productName) {
        this.productName = productName;
    }
    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
    public void setPrice(float price) {
        this.price = price;
    }
}
