// Stand-in for the xadsdk's network adapter hook (com.alimm.xadsdk.base.net), which is not
// served: the program's NetAdapterFactory answers it with OkHttp.
package com.alimm.xadsdk.base.net;

public interface INetAdapter {
    void asyncCall(AdNetworkOptions options, INetCallback callback);
}
