/*
 * Starts DomainService with the given class placed in the "serverparams" extra, for the service to
 * read.
 */
package com.dradavex.server;

import android.content.Context;
import android.content.Intent;

import com.dradavex.domainservice.DomainService;

public class DradaVexServer {

    public static void init(Context context, Class params){
        Intent service = new Intent(context, DomainService.class);
        service.putExtra("serverparams", params);
        context.startService(service);
    }
}
