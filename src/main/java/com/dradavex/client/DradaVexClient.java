/*
 * Single entry point that initialises the DomainServerProxy singleton with a context.
 */
package com.dradavex.client;

import android.content.Context;

import com.dradavex.client.server.DomainServerProxy;

public class DradaVexClient {
    public static void init(Context context) {
        DomainServerProxy.getInstance().init(context);
    }
}
