package ott.sdk.accs.client.message.dispatch;

/** Stand-in for the ACCS push SDK's message listener (not served by any registry). */
public interface AccsMessageListener {
    void onReceive(Object msg);
}
