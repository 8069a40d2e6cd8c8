/*
 * Probes every host of a domain in parallel on ProbeThreadPool, handing each HostProbe a latch
 * sized to the host count and a shared latency map. run waits up to ten seconds, sorts the hosts
 * present in the map by ascending latency, and passes a ProbeResult with the request id to the
 * callback.
 */
package j.d.b.a.b.t;

import androidx.annotation.NonNull;
import j.d.b.a.b.ProbeThreadPool;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ProbeTask implements Runnable {
  public long requestId;
  public String domain;
  public String[] hosts;
  public int port;
  public com.alibaba.sdk.android.httpdns.probe.f_2 callback = null;
  /**
   * Keyed by host; only hosts whose probe recorded a latency appear here.
   */
  public ConcurrentHashMap<String, Long> latencies = new ConcurrentHashMap<>();

  public ProbeTask(long requestId, @NonNull String domain, @NonNull String[] hosts, int port, com.alibaba.sdk.android.httpdns.probe.f_2 callback) {
    this.requestId = requestId;
    this.domain = domain;
    this.hosts = hosts;
    this.port = port;
    this.callback = callback;
  }

  @Override
  public void run() {
    if (hosts == null || hosts.length == 0) {
      return;
    }
    final CountDownLatch latch = new CountDownLatch(hosts.length);
    for (int i = 0; i < hosts.length; i++) {
      ProbeThreadPool.getInstance().execute(new HostProbe(hosts[i], port, latch, latencies));
    }
    try {
      // The result of await is ignored, so after the timeout the task goes on with whatever
      // latencies exist at that point.
      latch.await(10000, TimeUnit.MILLISECONDS);
      if (callback != null) {
        String[] sortedHosts = sortByLatency(latencies);
        // If no host recorded a latency, the callback is never invoked.
        if (sortedHosts == null || sortedHosts.length == 0) {
          return;
        }
        ProbeResult result = buildResult(sortedHosts);
        callback.a(requestId, result);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private ProbeResult buildResult(String[] sortedHosts) {
    if (hosts == null || hosts.length == 0 || sortedHosts == null || sortedHosts.length == 0) {
      return null;
    }
    String firstHost = hosts[0];
    String fastestHost = sortedHosts[0];
    // Integer.MAX_VALUE, widened to long, stands for no measurement; the first input host is
    // missing from the map when its probe did not report.
    long firstLatency = Integer.MAX_VALUE;
    if (latencies.containsKey(firstHost)) {
      firstLatency = latencies.get(firstHost);
    }
    long fastestLatency = Integer.MAX_VALUE;
    if (latencies.containsKey(fastestHost)) {
      fastestLatency = latencies.get(fastestHost);
    }
    return new ProbeResult(domain, sortedHosts, firstHost, fastestHost, firstLatency, fastestLatency);
  }

  private String[] sortByLatency(ConcurrentHashMap<String, Long> m) {
    if (m == null) {
      return null;
    }
    int index = 0;
    String[] sortedHosts = new String[m.size()];
    for (String host : m.keySet()) {
      sortedHosts[index] = new String(host);
      index++;
    }
    // 排序
    for(int i = 0; i < sortedHosts.length - 1; i++) {  // 外层循环控制排序趟数
      for(int j = 0; j < sortedHosts.length - i - 1; j++) {  // 内层循环控制每一趟排序多少次
        // The comparison is strict, so hosts with equal latencies keep the map's iteration order.
        if(m.get(sortedHosts[j]) > m.get(sortedHosts[j + 1])) {
          String temp = sortedHosts[j];
          sortedHosts[j] = sortedHosts[j + 1];
          sortedHosts[j + 1] = temp;
        }
      }
    }
    return sortedHosts;
  }

}
