/*
 * Keeps one shared implementation of the httpdns Net64Service that stores IPv6 address lists per
 * host in a concurrent map, along with an enable flag. cacheAddresses fills the map, and
 * getIPv6ByHostAsync answers from it only while enabled, returning the first cached address
 * without performing any lookup.
 */
package j.d.b.a.b.r;

import com.alibaba.sdk.android.httpdns.net64.Net64Service;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class Ipv6Cache implements Net64Service {
  public volatile boolean ready;
  public boolean ipv6Enabled;
  public Ipv6Options options = new Ipv6Options();
  public ConcurrentHashMap<String, List<String>> cache = new ConcurrentHashMap<>();

  public Ipv6Cache(){ }
  public static final class InstanceHolder {
    public static final Ipv6Cache instance = new Ipv6Cache();
    public static Ipv6Cache getInstance() {
      return instance;
    }
  }
  public static Ipv6Cache getInstance() {
    return InstanceHolder.getInstance();
  }



  public List<String> getAddresses(String host) {
    return cache.get(host);
  }
  /**
   * put replaces any earlier list for the host; ConcurrentHashMap rejects a null host or list with
   * a NullPointerException.
   */
  public void cacheAddresses(String host, List<String> addresses) {
    cache.put(host, addresses);
  }
  public boolean isIPv6Enabled() {
    return ipv6Enabled;
  }
  public boolean isReady() {
    return ready;
  }

  @Override
  public void enableIPv6(boolean enable) {
    ipv6Enabled = enable;
  }

  @Override
  public String getIPv6ByHostAsync(String host) {
    // ipv6Enabled starts false, so this returns null until enableIPv6(true) is called, even when
    // addresses are cached.
    if (!ipv6Enabled) {
      return null;
    }
    List<String> addresses = cache.get(host);
    // An empty or absent list gives null, and the address order is whatever the cached list holds.
    if (addresses != null && addresses.size() > 0) {
      return addresses.get(0);
    }
    return null;
  }
}
