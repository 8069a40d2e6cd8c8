/*
 * Carries one probe outcome built by ProbeTask: the domain, its hosts ordered by measured latency,
 * the first host of the task's input with its latency, and the lowest-latency host with its
 * latency. A latency of Integer.MAX_VALUE marks a host that has no recorded measurement.
 */
package j.d.b.a.b.t;

public class ProbeResult {
  /**
   * Lists only hosts that reported a latency, so it can be shorter than the probed list.
   */
  public String[] ips;
  public String domain;
  public String firstIp;
  public String fastestIp;
  public long firstLatency;
  public long fastestLatency;

  public ProbeResult(String domain, String[] ips, String firstIp, String fastestIp, long firstLatency, long fastestLatency) {
    this.domain = domain;
    this.ips = ips;
    this.firstIp = firstIp;
    this.fastestIp = fastestIp;
    this.firstLatency = firstLatency;
    this.fastestLatency = fastestLatency;
  }

  public String[] getIps() {
    return ips;
  }

  public long getFirstLatency() {
    return firstLatency;
  }

  public long getFastestLatency() {
    return fastestLatency;
  }

  public String getDomain() {
    return domain;
  }

  public String getFirstIp() {
    return firstIp;
  }

  public String getFastestIp() {
    return fastestIp;
  }

}
