/*
 * Resolves host names to IP addresses from a cache that background HTTP DNS requests fill, behind
 * one holder-created singleton. setHttpDnsContext must run first, because requests are dropped
 * while no context is set. Hosts enter the cache table through setHosts, or through a lookup that
 * misses; either path queues a typed task on the thread pool. A lookup returns the cached entry,
 * queues a refresh once its TTL has passed, and returns nothing once the TTL plus a grace limit
 * has passed. Lookups and host registration also start a thread that reports the device if it has
 * not been reported yet.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HttpDns {
	/**
	 * The holder's field is set when the class is first loaded, which the JVM does once, so
	 * getInstance needs no locking.
	 */
	public static class Singleton {
		public static HttpDns instance = new HttpDns();
	}

	public static HttpDns getInstance() {
		return Singleton.instance;
	}
	
	public Context contextGloabl = null;
	/**
	 * Only setHttpDnsContext takes this lock.
	 */
	public final ReadWriteLock lock = new ReentrantReadWriteLock();
	public HttpDnsArgs serverArgs = HttpDnsArgs.getInstance();
	public HttpDnsCacheTable cacheTable = HttpDnsCacheTable.getInstance();
	public NetworkManager networkManager = NetworkManager.getInstance();
	public TaskThreadPool threadPool = new TaskThreadPool();

	public static void turnOnPersistenceStorage(){
		HttpDnsArgs.isPersistenceStorage.set(true);
	}
	
	public synchronized void enableHttpdnsLog(boolean enable){
		HttpDnsLog.enableLog(enable);
	}
	public void setApplicationNameVersion(String appNameVersion) {
		HttpDnsArgs.getInstance().setApplicationNameVersion(appNameVersion);
	}
	
	public void setHosts(ArrayList<String> hostStrings) {
		if (contextGloabl != null && contextGloabl != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (!HttpDnsReport.isDeviceReported()) {
						HttpDnsReport.report(contextGloabl);
					}
				}
			}).start();
		}
		
		// With client service disabled, hosts are not added to the table at all.
		if (!this.serverArgs.canClientService()) {
			return;
		}
		
		if (hostStrings == null || hostStrings.size() == 0) {
			return;
		}
		// addHosts returns a count, and a request is queued only when it is positive; if every
		// host is already known, the count is 0 and nothing is queued.
		int addHostsResult = cacheTable.addHosts(hostStrings);
		if (addHostsResult > 0) {
			HttpDnsLog.Logd("httpdns","httpdns1 it has host to check " + addHostsResult);
			httpDnsRequest(ThreadType.HTTPDNSREQUEST_INIT);
		}
	}
	
	private void setHost(String hostString) {
		if (contextGloabl != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (!HttpDnsReport.isDeviceReported()) {
						HttpDnsReport.report(contextGloabl);
					}
				}
			}).start();
		}

		// 检查接口调用权限
		if (!this.serverArgs.canClientService()) {
			return;
		}
		// Hosts that HttpDnsTools.IsLogicIP accepts are neither cached nor queued.
		if (HttpDnsTools.IsLogicIP(hostString)) {
			return;
		}
		// 检查插入的host是否已经初始化

		if (cacheTable.addHost(hostString) || this.serverArgs.clearFailCount()) {
			HttpDnsLog.Logd("httpdns","add no init host to query!" + hostString);
			httpDnsRequest(ThreadType.HTTPDNSREQUEST_NEWADD);
		}
	}

	public String getIpByHttpDns(String hostString) {
		if (contextGloabl != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (!HttpDnsReport.isDeviceReported()) {
						HttpDnsReport.report(contextGloabl);
					}
				}
			}).start();
		}

		// The origin is null when service is off, the host is not cached yet, or the entry has
		// expired past its grace limit.
		HttpDnsOrigin origin = getOriginByHttpDns(hostString);
		if (origin != null && origin.getOriginIP() != null) {
			return origin.getOriginIP();
		} else {
			return null;
		}
	}

	private HttpDnsOrigin getOriginByHttpDns(String hostString) {

		if(contextGloabl!=null){
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (!HttpDnsReport.isDeviceReported()) {
						HttpDnsReport.report(contextGloabl);
					}
				}
			}).start();
		}

		HttpDnsOrigin origin = null;
		if (!this.serverArgs.canClientService()) {
			return origin;
		}
		origin = cacheTable.getHttpDnsOrigin(hostString);
		// A miss still returns null now; registering the host lets a later call find it after the
		// request completes.
		if (origin == null) {
			HttpDnsLog.Loge("httpdns", "getOriginByHttpDns :host " + hostString + " origin null");

			// 缓存中找不到就添加到服务器请求队列
			setHost(hostString);
		} else {
			long currentTime = HttpDnsTools.currentTimeMillis();
			// The TTL is compared with the current millisecond time, so it holds an absolute
			// expiry time, not a duration.
			if (currentTime >= origin.getOriginTTL()) {
				HttpDnsArgs serverArgs = HttpDnsArgs.getInstance();
				// 刷新该缓存
				if (!serverArgs.getDomainTimeoutFlags()) {
					serverArgs.setDomainTimeoutFlags(true);
					httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
				}
				// Example: with a TTL at 1000 and a resultTimeoutLimit of 500, a lookup at 1200
				// still returns the stale entry, and one at 1500 returns null.
				if (currentTime >= (origin.getOriginTTL() + HttpDnsArgs.resultTimeoutLimit)) {
					origin = null;
				}
			}
			if (origin!=null&&origin.getOriginIP()!=null&&origin.getOriginIP()!=null) {
				HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + hostString+ origin.toString());
			}else{
				HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + hostString+" ip null");
			}

		}
		return origin;
	}

	public void setHttpDnsContext(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Context == null");
		}
		// tryLock does not wait: a call that cannot get the lock returns without setting anything,
		// and once a context is stored, later contexts are ignored.
		if (this.lock.writeLock().tryLock()) {
			try {
				if (this.contextGloabl == null) {
					this.serverArgs.setApplicationName(context);
					this.networkManager.setNetworkContext(context);
					// Stored results are read from file before the context is published, and only
					// then can httpDnsRequest queue work.
					HttpDnsTools.storageHandler(ThreadType.HTTPDNSFILE_READ,context);
					this.contextGloabl = context;
				}
			} finally {
				if (this.contextGloabl != null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (!HttpDnsReport.isDeviceReported()) {
								HttpDnsReport.report(contextGloabl);
							}
						}
					}).start();
				}
				// Unlocking in finally releases the lock even if one of the setup calls throws.
				this.lock.writeLock().unlock();
			}
		}
	}

	/**
	 * Service must be enabled and a context must be set; otherwise the request is dropped, not
	 * deferred.
	 */
	public void httpDnsRequest(ThreadType type) {
		if (!this.serverArgs.canClientService()) {
			return;
		}
		// context null, return
		if (this.contextGloabl == null) {
			HttpDnsLog.Loge("httpdns", "context null return,request type:" + type);
			return;
		}
		threadPool.addTaskToPool(type);
	}

	private HttpDns() {
	}
}
