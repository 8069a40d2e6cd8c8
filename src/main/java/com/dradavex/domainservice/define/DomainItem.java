package com.dradavex.domainservice.define;

/**
 * The Class DomainItem.
 */
public class DomainItem{

	/** The domain. */
	public String domain;
	
	/** The last detect. */
	public long lastDetect;//记录最后探测时间
	
	/** The last update. */
	public long lastUpdate;//记录最后更新时间
	
	/**
	 * Instantiates a new domain item.
	 *
	 * @param domain the domain
	 * @param lastDetect the last detect
	 * @param lastUpdate the last update
	 */
	public DomainItem(String domain, long lastDetect, long lastUpdate) {
		// Stored as given; no copy or validation is made.
		this.domain = domain;
		this.lastDetect = lastDetect;
		this.lastUpdate = lastUpdate;
	}
}
