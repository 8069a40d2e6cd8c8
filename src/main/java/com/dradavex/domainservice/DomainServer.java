/*
 * Holds the process-wide DomainProvider behind a static instance and exposes it to callers and,
 * through an AIDL binder, to other processes. init() releases the previous provider's pending
 * handler messages before replacing the instance. Lookups fall back to defaults or null when
 * uninitialized, log any provider exception, and after each lookup call refresh so an exhausted
 * group gets probed.
 */
package com.dradavex.domainservice;

import android.os.RemoteException;

import com.dradavex.aidl.IDomainAIDL;
import com.dradavex.define.DomainDefault;
import com.dradavex.util.DomainLog;

public class DomainServer {
	public static final String TAG = "DomainServer";

	public static DomainServer mServer;

	public DomainProvider mDomainProvider;
	public AbsServerParams mServerParams;

	public DomainServer(AbsServerParams serverParams) {
		this.initParams(serverParams);
	}

	/**
	 * 重置serverParams，重新创建服务域名提供者对象。
	 * 
	 * @param serverParams
	 *            服务域名参数类和参数值
	 */
	public static void init(AbsServerParams serverParams) {
		if (mServer != null) {
			mServer.release();
		}
		mServer = new DomainServer(serverParams);
	}

	/**
	 * Returns null until init() has run.
	 */
	public static DomainServer getInstance() {
		return mServer;
	}

	public void startAutoDetect(boolean force) {
		this.mDomainProvider.startAutoDetect(force);
	}

	private void initParams(AbsServerParams serverParams) {
		this.mServerParams = serverParams;

		// mDomainProvider is always null here because only the constructor calls initParams, so
		// each server builds a new provider, whose constructor throws on missing parameters.
		if (this.mDomainProvider == null) {
			this.mDomainProvider = new DomainProvider(this.mServerParams);
		}
	}

	private void release() {
		try {
			if (this.mDomainProvider != null) {
				this.mDomainProvider.release();
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * Binder calls arrive on binder threads and forward unchanged to this server's methods.
	 */
	public IDomainAIDL.Stub mDomainBinder = new IDomainAIDL.Stub() {

		@Override
		public String get(String domainKey) throws RemoteException {
			return getDomain(domainKey);
		}

		@Override
		public String getAndPost(String domainKey, String lastGet, int failedType) throws RemoteException {
			return getAndPostDomain(domainKey, lastGet, failedType);
		}

		@Override
		public void detectByUser(String domainKey) throws RemoteException {
			detectDomainByUser(domainKey);
		}
	};

	public IDomainAIDL.Stub getBinder() {
		return mDomainBinder;
	}

	// provider是否未初始化
	private boolean isNotInit() {
		if ((this.mDomainProvider == null) || (this.mServerParams == null)) {
			DomainLog.d(TAG, "has not init ,can not use");
			return true;
		}
		return false;
	}

	/**
	 * 获得服务域名，可用域名列表为空时触发探测
	 * 
	 * @return 未初始化时返回默认域名
	 */
	public String getDomain(String domainKey) {
		// Before init the caller gets the default domain for the key rather than null.
		if (isNotInit()) {
			return DomainDefault.getDefaultDomain(domainKey);
		}

		String domain = null;
		try {
			domain = this.mDomainProvider.get(domainKey);
		} catch (Exception getExp) {
			DomainLog.e(TAG, "get domain " + domainKey + " error ", getExp);
		}
		// Runs even when get threw, so an empty available list still triggers a probe.
		mDomainProvider.refresh(domainKey);
		DomainLog.d(TAG, domainKey + ":get:" + domain);
		return domain;
	}

	/**
	 * 获得上次使用域名之后的下一个可用服务域名，可用域名列表为空时触发探测
	 * 
	 * @param lastGet
	 *            last get domain
	 * @param failedTpye
	 *            -200时将上次使用的域名移入不可用列表
	 * @return 下一个可用的域名，没有时返回null
	 */
	public String getAndPostDomain(String domainKey, String lastGet, int failedTpye) {
		if (isNotInit()) {
			return null;
		}
		String domain = null;
		try {
			domain = this.mDomainProvider.get(domainKey, lastGet, failedTpye);
		} catch (Exception getExp) {
			DomainLog.e(TAG, "get domain " + domainKey + " error ", getExp);
		}
		// The three-argument refresh ignores lastGet and failedType and behaves like the
		// one-argument form.
		mDomainProvider.refresh(domainKey, lastGet, failedTpye);
		DomainLog.d(TAG, domainKey + ":getAndPost:" + domain);
		return domain;
	}

	/**
	 * 用户手动触发探测
	 * 
	 * @param domainKey
	 *            探测的域名组名字
	 */
	public void detectDomainByUser(String domainKey) {

		this.mDomainProvider.detectByUser(domainKey);
	}
}
