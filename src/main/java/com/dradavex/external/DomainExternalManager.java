/*
 * Keeps one process-wide manager that holds at most one host-supplied listener, through which the
 * domain service asks about network state and reports updated domain groups. Registering replaces
 * any earlier listener. Without a listener, the network is reported as on and updates are dropped.
 */
package com.dradavex.external;

import com.dradavex.domainservice.define.DomainGroup;

import java.util.Map;

public class DomainExternalManager {

	public static DomainExternalManager mDomainExternalManager;
	
	public ExternalListener mExternalListener;
	
	//单例
	public static DomainExternalManager getInstance(){
		if(mDomainExternalManager == null){
			synchronized (DomainExternalManager.class) {
				if(mDomainExternalManager == null){
					mDomainExternalManager = new DomainExternalManager();
				}
			}
		}
		return mDomainExternalManager;
	}
	/**
	 * desc:用于获取当前网络状态
	 * @return
	 */
	public boolean isNetWorkOn(){
		if(mExternalListener != null){
			return mExternalListener.isNetWorkOn();
		}
		// With no listener registered, callers such as DomainDetector go on as if online.
		return true;
	}
	
	/**
	 * 注册外部接口
	 * @param listener
	 */
	public void registExternalListener(ExternalListener listener){
		this.mExternalListener = listener;
	}
	 /**
	  * 反注册外部接口
	  */
	public void unRegistExternalListener(){
		mExternalListener = null;
	}
	
	public void updateDomainGroup(Map<String, DomainGroup> groupArray,String jsonStr,String domainKey) {
		if(mExternalListener != null){
			mExternalListener.onDomainUpdate(groupArray,jsonStr,domainKey);
		}
	}
}
