package anetwork.channel.statist;

/** Stand-in for the network SDK's (ANetwork, outside SDK, not available) figures of one request: the host asked and the address reached. */
public class StatisticData {
    public String host;
    public String ip_port;

    @Override
    public String toString() {
        return "StatisticData[host=" + host + ",ip_port=" + ip_port + "]";
    }
}
