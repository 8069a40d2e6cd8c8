package j.d.b.a.b;

/**
 * Stand-in for the Aliyun HTTP-DNS SDK's network monitor (outside SDK, not available). The SDK
 * is not started here, so nothing watches the network: the name is empty and the type 0
 * (unknown).
 */
public class NetworkMonitor {
    public static final NetworkMonitor instance = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public String getNetworkName() {
        return "";
    }

    public int getNetworkType() {
        return 0;
    }
}
