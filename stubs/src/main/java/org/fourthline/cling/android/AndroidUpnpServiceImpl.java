/* Stand-in for org.fourthline.cling (Cling UPnP), which is not served: only the members that the projection code calls. */
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.registry.Registry;

/** Android service holding the UPnP stack; here the stack is a local registry only (nothing is sent on the network). */
public class AndroidUpnpServiceImpl extends Service {
    protected UpnpService upnpService;
    protected Binder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        final Registry registry = new Registry();
        upnpService = new UpnpService() {
            @Override
            public Registry getRegistry() {
                return registry;
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (upnpService != null) {
            upnpService.getRegistry().removeAllLocalDevices();
        }
        upnpService = null;
        super.onDestroy();
    }

    /** The binder of a bound client: the stack's registry, as Cling's AndroidUpnpService gives it. */
    protected class Binder extends android.os.Binder implements AndroidUpnpService {
        @Override
        public Registry getRegistry() {
            return upnpService.getRegistry();
        }
    }
}
