package com.quadarix.android;

import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The start command's services (Start's shadow of the Instrumentation, through which Robolectric's
 * contexts start, bind and stop services): a service of the manifest that the program starts or
 * binds is run as Android runs it, on the main thread in the order asked: created once
 * (onCreate), then onStartCommand with each start's intent, or onBind (once per intent) and the
 * connection's onServiceConnected; a service stopped (stopService, stopSelf) with no connection
 * left, or unbound with no start, is destroyed. Robolectric still records each start and stop.
 */
@Implements(Instrumentation.class)
public class StartServices extends ShadowInstrumentation {

    /** A service instance that runs. */
    static class Running {
        Service service;
        boolean started;
        int startId;
        final Map<Intent.FilterComparison, IBinder> binders = new HashMap<>();
        final Set<ServiceConnection> connections = new HashSet<>();
    }

    final Map<ComponentName, Running> running = new LinkedHashMap<>();
    final Map<ServiceConnection, ComponentName> bound = new HashMap<>();
    final Handler main = new Handler(Looper.getMainLooper());

    static StartServices get() {
        return (StartServices) Shadow.extract(ShadowInstrumentation.getInstrumentation());
    }

    /** The manifest's service that the intent names, or null. */
    static ComponentName resolve(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        return info == null || info.serviceInfo == null ? null
                : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName started = super.startService(intent);
        ComponentName component = resolve(intent);
        if (component != null) {
            main.post(() -> {
                Running service = create(component, intent);
                if (service != null) {
                    service.started = true;
                    service.service.onStartCommand(intent, 0, ++service.startId);
                }
            });
        } else {
            System.out.println("service not found: " + intent);
        }
        return started;
    }

    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName component = resolve(intent);
        if (component == null) {
            System.out.println("service not found: " + intent);
            return super.bindService(intent, connection, flags);
        }
        bound.put(connection, component);
        main.post(() -> {
            Running service = create(component, intent);
            if (service != null && bound.get(connection) == component) {
                IBinder binder = service.binders.computeIfAbsent(new Intent.FilterComparison(intent),
                        key -> service.service.onBind(intent));
                // a connection bound again to the service it holds is not connected again
                if (service.connections.add(connection)) {
                    connection.onServiceConnected(component, binder);
                }
            }
        });
        return true;
    }

    @Override
    protected void unbindService(ServiceConnection connection) {
        ComponentName component = bound.remove(connection);
        if (component == null) {
            super.unbindService(connection);
            return;
        }
        main.post(() -> {
            Running service = running.get(component);
            if (service != null && service.connections.remove(connection) && service.connections.isEmpty()) {
                for (Intent.FilterComparison intent : service.binders.keySet()) {
                    service.service.onUnbind(intent.getIntent());
                }
                service.binders.clear();
                if (!service.started) {
                    destroy(component);
                }
            }
        });
    }

    /**
     * The stops that Robolectric recorded since the last call (stopService, a service's stopSelf):
     * each stopped service with no connection left is destroyed. The start command calls it as it
     * lets the program run.
     */
    void stops() {
        ShadowApplication application = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        for (Intent stopped = application.getNextStoppedService(); stopped != null; stopped = application.getNextStoppedService()) {
            ComponentName component = resolve(stopped);
            if (component != null && running.containsKey(component)) {
                running.get(component).started = false;
            }
        }
        for (Map.Entry<ComponentName, Running> entry : new ArrayList<>(running.entrySet())) {
            Running service = entry.getValue();
            if (((ShadowService) Shadow.extract(service.service)).isStoppedBySelf()) {
                service.started = false;
            }
            if (!service.started && service.connections.isEmpty()) {
                destroy(entry.getKey());
            }
        }
    }

    Running create(ComponentName component, Intent intent) {
        Running service = running.get(component);
        if (service == null) {
            Class<? extends Service> type;
            try {
                type = Class.forName(component.getClassName()).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                System.out.println("service: " + component.getClassName() + " is not in the build");
                return null;
            }
            System.out.println("service: " + component.getClassName());
            service = new Running();
            running.put(component, service);
            // attached by Robolectric; created here, as the controller's create() would run the
            // main looper's queue inside onCreate
            service.service = Robolectric.buildService(type, intent).get();
            service.service.onCreate();
        }
        return service;
    }

    void destroy(ComponentName component) {
        Running service = running.remove(component);
        if (service != null) {
            System.out.println("service ended: " + component.getClassName());
            service.service.onDestroy();
        }
    }
}
