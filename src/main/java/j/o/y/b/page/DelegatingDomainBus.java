/*
 * Bus wrapper that forwards each binding and lifecycle call unchanged to the wrapped bus, so
 * subclasses can override single methods and still forward the rest. Every call requires a
 * non-null delegate.
 */
package j.o.y.b.page;

import com.lib.trans.page.bus.BaseDomainBus;

public class DelegatingDomainBus implements BaseDomainBus {

	public BaseDomainBus delegate;

	public DelegatingDomainBus(BaseDomainBus delegate) {
		this.delegate = delegate;
	}

	@Override
	public void bindViewManager(PageBase viewManager) {
		this.delegate.bindViewManager(viewManager);
	}

	@Override
	public void onCreate() {
		this.delegate.onCreate();
	}

	@Override
	public void onStart() {
		this.delegate.onStart();
	};

	@Override
	public void onResume() {
		this.delegate.onResume();
	}

	@Override
	public void onPause() {
		this.delegate.onPause();
	}

	@Override
	public void onStop() {
		this.delegate.onStop();
	};
	
	@Override
	public void onDestroy() {
		this.delegate.onDestroy();
	};

	@Override
	public void unBindViewManager(PageBase viewManager) {
		this.delegate.unBindViewManager(viewManager);
	}

}
