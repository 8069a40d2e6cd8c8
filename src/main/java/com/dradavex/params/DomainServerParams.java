/*
 * Supplies the concrete settings that AbsServerParams asks for: durations in milliseconds, the
 * default domain map from one cached DefaultDomainCreator, and a new DomainDetector or
 * DomainUpdater on each call.
 */
package com.dradavex.params;

import android.content.Context;

import com.dradavex.domainservice.AbsServerParams;
import com.dradavex.domainservice.IPC.IDetector;
import com.dradavex.domainservice.IPC.IDomainUpdater;

import java.util.List;
import java.util.Map;

public class DomainServerParams extends AbsServerParams{
	
	public DefaultDomainCreator domainGetter;
	
	public DomainServerParams(Context context) {
		this.mContext = context;
		domainGetter = new DefaultDomainCreator();
	}


	@Override
	public long getProtectManualActive() {
		return 60 * 1000;//60秒保护
	}
	
	@Override
	public long getProtectAutoActive() {
		// 10 * 60 * 1000 ms is ten minutes.
		return 10 * 60 * 1000;
	}

	@Override
	public long getMaxUpdateActive() {
		return 60000;
	}
	
	@Override
	public Map<String, List<String>> getDefaultDomainList() {
		return domainGetter.getDomainList(mContext);
	}


	@Override
	public IDetector getDomainDetector() {
		return new DomainDetector();
	}


	@Override
	public IDomainUpdater getDomainUpdater() {
		return new DomainUpdater(mContext);
	}

	
	@Override
	public long getAutoDetectActive() {
		// Twelve hours in milliseconds, which is 43,200,000. The L suffix makes the product a
		// long.
		return 12*60*60*1000L;
	}


	@Override
	public long getFirstAutoUpdate() {
		return 0;
	}
}
