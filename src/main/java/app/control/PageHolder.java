/*
 * Pairs a page server with an attribute map wrapped by Collections.synchronizedMap, so each single
 * map call is synchronized.
 */
package app.control;

import com.lib.control.IPageServer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PageHolder {

	public IPageServer server;
	public Map<String, Object> attributes;
	
	public PageHolder() {
		
		attributes = Collections
				.synchronizedMap(new HashMap<String, Object>());
	}
}
