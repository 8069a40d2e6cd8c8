/*
 * Pairs a host name with an int ttl, both set by the constructor.
 */
package j.d.b.a.b.t;

public class HostRecord {
  public String host;
  public int ttl;

  public HostRecord(String host, int ttl) {
    this.host = host;
    this.ttl = ttl;
  }

  public String getHost() {
    return host;
  }

  public int getTtl() {
    return ttl;
  }
}
