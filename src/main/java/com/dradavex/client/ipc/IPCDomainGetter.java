/*
 * Gets domains through DomainServerProxy, which the constructor initialises with the given Context
 * before any lookup; both get overloads forward to the proxy singleton and turn a RemoteException
 * into a printed stack trace and a null result.
 */
package com.dradavex.client.ipc;

import android.content.Context;
import android.os.RemoteException;

import com.dradavex.client.DomainGetter;
import com.dradavex.client.server.DomainServerProxy;

public class IPCDomainGetter extends DomainGetter {
    public IPCDomainGetter(Context context) {
        DomainServerProxy.getInstance().init(context);
    }

    @Override
    public String get(String domain) {
        try {
            return DomainServerProxy.getInstance().get(domain);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String get(String domain, String clientId, int timeout) {
        try {
            return DomainServerProxy.getInstance().getAndPost(domain, clientId, timeout);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
}
