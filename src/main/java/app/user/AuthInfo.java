/*
 * Carries the outcome of one authentication for a user: result codes, tokens, times, and the
 * user's addresses, channels, orders, products and tags, held in public fields with matching
 * accessors. The constructor starts the object as failed and unbound with empty lists, callers
 * then fill it through setters or direct field writes, and readers get status from isAuthorized,
 * isResultSuccess, isLimited and isFreed. setSessionId also writes to the channel list, so the
 * order in which sessionId and channels are set changes what channels ends up holding.
 */
package app.user;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AuthInfo
{
    /**
     * Values for authResult; isAuthorized treats only 1 and 2 (AUTH_SUCCESS and ORDER_SUCCESS) as
     * authorized, and every other value, including the default -1, as not.
     */
    public final static int AUTH_RESULT_FAILED = -1;
    public final static int AUTH_RESULT_NOT_ORDERED = 0;
    public final static int AUTH_RESULT_AUTH_SUCCESS = 1;
    public final static int AUTH_RESULT_ORDER_SUCCESS = 2;
    public final static int AUTH_RESULT_ORDER_NOT_ENOUGH = 3;
    public final static int AUTH_RESULT_AUTH_EXCEPTION = 4;
    public final static int AUTH_RESULT_ORDER_EXCEPTION = 5;
    public final static int AUTH_RESULT_OPERAUTH_FIALED = 10;
    /**
     * Equals the literal 1 that isFreed compares freed against.
     */
    public final static int LIMITED_FREED = 1;

	public int authResult;
	public String userId;
	public String sessionId;
    
    public int resultCode;
    public Date authTime;
    public String phoneNumber;
    public String authToken;
    public String operToken;
    public String userGroup;
    public Date orderTime;
    public List<String> addresses;
    public List<String> channels;
    public List<OrderItem> orders;
    public List<ProductItem> products;
    public List<TagItem> tags;
    public int bindStatus;
    public int limited;
    public int freed;
    
    
	public AuthInfo()
	{
	    // A fresh object counts as failed, with authResult -1 and bindStatus -1, while the five
	    // lists are empty rather than null so callers can add to or iterate them at once;
	    // resultCode starts at 0, so isResultSuccess returns true before any result is stored.
	    authResult = AuthInfo.AUTH_RESULT_FAILED;
	    userId = "";
	    sessionId = "";
	    
	    addresses = new ArrayList<String>();
	    channels = new ArrayList<String>();
	    orders = new ArrayList<OrderItem>();
	    products = new ArrayList<ProductItem>();
	    tags = new ArrayList<TagItem>();
	    bindStatus = -1;
	    
	    resultCode = 0;
	    authToken = null;
	    operToken = null;
	    phoneNumber = null;
	    
	    userGroup = null;
	    limited = 0;
	    freed = 0;
	}
	public int getResultCode() {
        return resultCode;
    }
    public String getOperToken() {
        return operToken;
    }
    /**
     * Returns the stored list itself, so changes the caller makes to it appear in this object.
     */
    public List<ProductItem> getProductList() {
        return products;
    }
    public List<OrderItem> getOrderList() {
        return orders;
    }
    public Date getOrderTime() {
        return orderTime;
    }
    public Date getAuthTime() {
        return authTime;
    }
    public String getAuthToken() {
        return authToken;
    }
    public String getSessionId() {
        return sessionId;
    }
    public List<String> getAddresses() {
        return addresses;
    }
    public List<String> getChannels() {
        return channels;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }
    public int getAuthResult() {
        return authResult;
    }
    public String getUserId() {
        return userId;
    }
    public List<TagItem> getTagList() {
        return tags;
    }
    public int getBindStatus() {
        return bindStatus;
    }
    public String getUserGroup() {
        return userGroup;
    }
    /**
     * Any nonzero limited counts as limited, while isFreed below accepts only exactly 1; for
     * example, limited = 2 gives true here, but freed = 2 gives false there.
     */
    public boolean isLimited() {
        return (limited != 0);
    }
    public boolean isResultSuccess() {
        return resultCode == 0;
    }
    public boolean isFreed() {
        return (freed == 1);
    }
    /**
     * Both checks must pass: resultCode must be exactly 1 and authResult 1 or 2, so resultCode 1
     * with authResult 3 (ORDER_NOT_ENOUGH) returns false.
     */
    public boolean isAuthorized() {
        if (resultCode == 1)
        {
            if (authResult == 1 || authResult == 2) {
                return true;
            }
        }
        return false;
    }
    public void setResultCode(int i) {
        this.resultCode = i;
    }
    public void setOrderList(List<OrderItem> list) {
        this.orders = list;
    }
    public void setSessionId(String sessionId) {
        // Also seeds channels with the session id, but only while that list is empty: a later
        // setChannels replaces the seeded list, and a non-empty list is left as it is. If channels
        // was set to null, size() throws, the stack trace is printed, and sessionId stays stored.
        this.sessionId = sessionId;
        try {
            if (this.channels.size() == 0) {
                this.channels.add(sessionId);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
    public void setChannels(List<String> channels) {
        this.channels = channels;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }
    public void setOperToken(String operToken) {
        this.operToken = operToken;
    }
    public void setAuthTime(Date authTime) {
        this.authTime = authTime;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    public void setProductList(List<ProductItem> products) {
        this.products = products;
    }
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }
    public void setAuthResult(int authResult) {
        this.authResult = authResult;
    }
    public void setAddresses(List<String> addrs) {
        this.addresses = addrs;
    }
    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }
}
