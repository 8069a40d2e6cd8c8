/*
 * Turns each domain update into two maps keyed by group key: one holds each group's original
 * domain names, the other the domains to offer, which fall back to the originals when a group has
 * no available list. When either map differs from the stored pair, the new maps replace the
 * fields. They are then broadcast, saved to files by a task on DomainExecutor, and passed to the
 * update listener. The save task reads the fields only when it runs.
 */
package com.dradavex.listener;

import android.content.Context;
import android.content.Intent;

import com.dradavex.domainservice.define.DomainGroup;
import com.dradavex.domainservice.define.DomainItem;
import com.dradavex.external.ExternalListener;
import com.dradavex.thread.DomainExecutor;
import com.dradavex.util.DomainLog;
import com.dradavex.util.DomainUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DomainListener implements ExternalListener {
	
	public static final String TAG = "DoaminListener";

	/**
	 * Last published map of group key to original domain names; null until the first call to
	 * onDomainUpdate.
	 */
	public HashMap<String, List<String>> mOriginMap;
	
	/**
	 * Last published map of group key to the domains offered for use; always replaced together
	 * with mOriginMap.
	 */
	public HashMap<String, List<String>> mVisiableMap;
	
	public Context mContext;
	
	public IDomainUpdateListener mUpdateListener;
	
	public DomainListener(Context context,IDomainUpdateListener updateListener){
		this.mContext = context;
		this.mUpdateListener = updateListener;
	}
	
	@Override
	public boolean isNetWorkOn() {
		if(mUpdateListener != null){
			return mUpdateListener.isNetWorkOn();
		} 
		// Without an update listener, the network counts as off.
		return false;
	}

	@Override
	public void onDomainUpdate(Map<String, DomainGroup> groupArray,String jsonStr,String key) {		
		// Built fresh each call so the stored maps are replaced, never edited in place.
		HashMap<String, List<String>> tmpOrign = new HashMap<String,List<String>>();
		HashMap<String, List<String>> tmpVisiable = new HashMap<String,List<String>>();
		for(Map.Entry<String, DomainGroup> cur : groupArray.entrySet()){
			String domainKey = cur.getKey();
			DomainGroup domainGroup = cur.getValue();
			if(domainGroup == null){
				continue;
			}
			
			Vector<DomainItem> visiable = domainGroup.availableDomainList;
			
			Vector<DomainItem> orign = domainGroup.originalDomainList;
			
			// Groups with no original domains are left out of both maps.
			if(orign == null || orign.size() == 0){
				continue;
			}
			
			List<String> originDomains = new ArrayList<String>();
			for(DomainItem item : orign){
				originDomains.add(item.domain);
			}
			tmpOrign.put(domainKey, originDomains);
			//获得待选域名
			if(visiable == null || visiable.size() == 0){
				// Example: a group with two original items and an empty available list publishes
				// both original domains as its visible list.
				visiable = orign;
			}
			
			List<String> visibleDomains = new ArrayList<String>();
			for(DomainItem item : visiable){
				// Null entries are skipped, so a visible list can be shorter than its source
				// vector.
				if(item != null){
					visibleDomains.add(item.domain);
				}
			}
			tmpVisiable.put(domainKey, visibleDomains);
		}
		
		// Broadcast, save and callback happen only when either map differs from the last published
		// one.
		if(tmpOrign.equals(mOriginMap) && tmpVisiable.equals(mVisiableMap)){
			DomainLog.d(TAG, "domain map has not update");
			return;
		}
		
		this.mOriginMap = tmpOrign;
		this.mVisiableMap = tmpVisiable;
		
		//广播
		Intent intent = new Intent("com.quadarix.domain.update");
		// HashMap is Serializable, so each map goes into the intent as a serializable extra.
		intent.putExtra("origin", mOriginMap);
		intent.putExtra("visiable", mVisiableMap);
		mContext.sendBroadcast(intent);
	
		//落地
		DomainExecutor.getExecutor().execute(new DomainSaveTask());
		
		//回调
		if(mUpdateListener != null){
			mUpdateListener.onDomainUpdate(mOriginMap, mVisiableMap);
		}	
	}
	
	public class DomainSaveTask implements Runnable{
		private DomainSaveTask() {}

		@Override
		public void run() {
			try {
				// If the first save throws, the error is only logged and the second file is not
				// written.
				DomainUtil.saveDomain(mContext, mOriginMap, "origin.data");
				DomainUtil.saveDomain(mContext, mVisiableMap, "visiable.data");
			} catch (Exception e) {
				DomainLog.e(TAG,"save domain error", e);
			}
			
		}
	}
}
