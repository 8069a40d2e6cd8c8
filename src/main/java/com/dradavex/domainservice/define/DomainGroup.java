package com.dradavex.domainservice.define;

import java.util.Vector;

/**
 * The Class DomainGroup.
 */
public class DomainGroup {
	
	/** The available domain list. */
	public Vector<DomainItem> availableDomainList ;
	
	/** The unavailable domain list. */
	public Vector<DomainItem> unavailableDomainList;
	
	/** The domain key. */
	public String domainKey;
	
	/** The last detected. */
	public long lastDetected;
	/**
	 * Snapshot of the available list at construction; later changes to availableDomainList do not
	 * touch it, and it stays empty when available was null.
	 */
	public Vector<DomainItem> originalDomainList = new Vector<DomainItem>();
	
	/**
	 * Instantiates a new domain group.
	 *
	 * @param available the available
	 * @param unavailable the unavailable
	 * @param key the key
	 * @param lastDecteced the last decteced
	 */
	public DomainGroup(Vector<DomainItem> available ,Vector<DomainItem> unavailable, String key,long lastDecteced){
		this.availableDomainList = available;
		if(available != null){
			originalDomainList.addAll(available);
		}
		this.unavailableDomainList = unavailable;
		this.domainKey = key;
		this.lastDetected = lastDecteced;
	}
}
