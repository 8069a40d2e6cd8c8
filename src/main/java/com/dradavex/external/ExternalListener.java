/*
 * Callbacks a host app implements to report network state and to receive updated domain groups
 * along with their source JSON.
 */
package com.dradavex.external;

import com.dradavex.domainservice.define.DomainGroup;

import java.util.Map;

/**
 * 提供给接入方的主动调用接口
 *
 */
public interface ExternalListener {
	
	public boolean isNetWorkOn();

	public void onDomainUpdate(Map<String, DomainGroup> groupArray,
			String jsonStr, String domainKey);

}
