package com.dradavex.listener;

import java.util.HashMap;
import java.util.List;

/**
 * desc:提供给内部接口，用于回调获取域名值。
 *
 */
public interface IDomainUpdateListener {

	/**
	 * desc:通知新的域名回调
	 * @param origin :原始域名列表
	 * @param visialbe :探测成功的域名列表，如果探测成功的域名为空，则就等于origin
	 */
	public void onDomainUpdate(HashMap<String, List<String>> origin, HashMap<String, List<String>> visialbe);

	/**
	 * Its answer drives whether detection probes at all.
	 */
	public boolean isNetWorkOn();
}
