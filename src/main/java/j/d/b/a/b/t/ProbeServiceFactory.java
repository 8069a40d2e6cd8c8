/*
 * Lazily creates one shared ProbeServiceImpl under the class lock and attaches the caller's
 * callback when it is created.
 */
package j.d.b.a.b.t;

import com.alibaba.sdk.android.httpdns.probe.IPProbeService;

public final class ProbeServiceFactory {

  public static IPProbeService service = null;

  public static synchronized IPProbeService getOrCreateService(com.alibaba.sdk.android.httpdns.probe.b callback) {
    if (service == null) {
      service = new ProbeServiceImpl();
      // Only the first caller's callback is registered; later callers get the existing service,
      // and their argument is ignored.
      service.setIPListUpdateCallback(callback);
    }
    return service;
  }
}
