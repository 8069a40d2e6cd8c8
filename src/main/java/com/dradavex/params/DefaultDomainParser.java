/*
 * Turns domain JSON into a map from group name to its domain list, plus optional one-value entries
 * for polling period, group id and service token. The expected input is an object whose "domains"
 * holds an array of {name, group[]} objects. Errors are caught inside the method: text that is not
 * a JSON object gives null, and a failure part way through returns only what was added before it.
 */
package com.dradavex.params;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultDomainParser {
    public static final String TAG = "defaultdomainParser";
    
    public static Map<String, List<String>> parseDomain(String jsonStr) {
        Map<String, List<String>> result = null;
        
        try {
            JSONObject jdomainObj = new JSONObject(jsonStr);
            String domains = jdomainObj.optString("domains");
            result = new HashMap<String, List<String>>();
            // optString returns the array's text, which is parsed again here. A missing "domains"
            // gives an empty string, which throws and leaves an empty map.
            JSONArray array = new JSONArray(domains);
            int len = array.length() ;
            for(int i = 0; i < len; i ++){
            	List<String> list = new ArrayList<String>();
            	
	            JSONObject domainObj = array.getJSONObject(i);
	            String name = domainObj.optString("name");
	            JSONArray jarray = domainObj.optJSONArray("group");
	            int size = jarray.length();
	            
                for (int j = 0; j < size; j++) {
                    String domain = jarray.optString(j);
                    // Drops repeats but keeps the order in which domains first appear, e.g. [a, b,
                    // a] becomes [a, b].
                    if(list.contains(domain))
                    	continue;
                    
                    list.add(domain);
                }
	            
	            result.put(name, list);
	        }
            
            String time = jdomainObj.optString("pollingPeriodMinute");
            if(!TextUtils.isEmpty(time)){
            	List<String> list = new ArrayList<String>();
            	list.add(time);
            	// These values share the map with the groups and are stored as one-element lists
            	// under fixed keys.
            	result.put("domain_time",list);
            }

            String groupId = jdomainObj.optString("groupId");
            if(!TextUtils.isEmpty(groupId)){
            	List<String> list = new ArrayList<String>();
            	list.add(groupId);
            	result.put("domain_groupId",list);
            }
            
            String serviceToken = jdomainObj.optString("serviceToken");
            if(!TextUtils.isEmpty(serviceToken)){
            	List<String> list = new ArrayList<String>();
            	list.add(serviceToken);
            	result.put("domain_serviceToken",list);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    
}
