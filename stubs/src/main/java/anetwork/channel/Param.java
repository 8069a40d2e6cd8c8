package anetwork.channel;

/** Stand-in for the network SDK's (ANetwork, outside SDK, not available) request parameter. */
public interface Param {
    String getKey();

    String getValue();
}
