/*
 * Publishes this device on the local network as a UPnP MediaRenderer, using Cling's Android UPnP
 * service. onStartCommand reads deviceInfo and tvName from the intent and hands this service to
 * the DlnaAvTransportService singleton. It then replaces the registered device by calling
 * removeDevice and then addDevice. createLocalDevice builds the device from a UDN derived from
 * deviceInfo, details that name tvName, and three local services. onTvNameChanged repeats the
 * remove-then-add cycle, and onDestroy only removes the device; all of these share the localDevice
 * field.
 */
package com.app.projection.dlna;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.dlna.DlnaAvTransportService;
import app.dlna.DlnaAvTransportService2;
import app.dlna.DlnaConnectionManagerService;
import app.dlna.DlnaRenderingControlService;
import app.dlna.NetworkUtils;
import app.files.HashUtils;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.Icon;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.fourthline.cling.support.lastchange.LastChangeAwareServiceManager;
import org.fourthline.cling.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;

public class DlnaRenderService extends AndroidUpnpServiceImpl
{
    /**
     * The device most recently built by addDevice, kept so that removeDevice can unregister it
     * later; it stays null until the first addDevice call.
     */
    public LocalDevice localDevice;
    public static final String TAG = "Dlna-RenderService";
    static final String SOFTWARE_VERSION = "v1";
    /**
     * Used only to build the model URL in createModelDetails.
     */
    static final String LOCAL_PORT = "8191";

    public String deviceInfo;
    public String tvName;

    @Override public void onCreate()
    {
        super.onCreate();

        Log.e(TAG, "onCreate");
    }

    @Override public void onDestroy()
    {
        super.onDestroy();

        Log.e(TAG, "onDestroy");

        // removeDevice checks upnpService and its registry for null, so this call is harmless when
        // nothing was ever registered.
        removeDevice();
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.e(TAG, "onStartCommand");
        // With a null intent, deviceInfo, tvName and the registered device all stay as they were.
        if (intent != null)
        {
            this.deviceInfo = intent.getStringExtra("deviceInfo");
            this.tvName = intent.getStringExtra("tvName");
            DlnaAvTransportService.getInstance().setRenderService(this);

            // Removing first means a repeated start command swaps the advertised device for one
            // built from the new extras instead of adding a second one.
            removeDevice();
            addDevice();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void addDevice()
    {
        try
        {
            // Any exception from building or registering is caught below and logged, so the
            // service keeps running without an advertised device.
            localDevice = createLocalDevice();
            upnpService.getRegistry().addDevice(localDevice);

            Log.e(TAG, "addDevice successfully");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "addDevice exception:" + e.getMessage());
        }
    }

    private void removeDevice()
    {
        try
        {
            // The success message below is logged even when nothing was registered and no removal
            // took place.
            if ((localDevice != null) && (upnpService != null))
            {
                Registry registry = upnpService.getRegistry();
                if (registry != null)
                {
                    registry.removeDevice(localDevice);
                }
            }
            Log.e(TAG, "removeDevice successfully");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "removeDevice exception:" + e.getMessage());
        }
    }

    private UDN createUdn()
    {
        // The identity comes from HashUtils.hashString(deviceInfo) rather than a random value, so
        // it is tied to the deviceInfo extra.
        return new UDN(HashUtils.hashString(deviceInfo));
    }

    private Icon[] createIcons()
    {
        // No icons are advertised; an empty array is passed to the device rather than null.
        return new Icon[0];
    }

    /**
     * The ModelDetails provide generic information about this device model.
     */
    private ModelDetails createModelDetails(String ip)
    {
        String manufacturer = Build.MANUFACTURER;
        String baseUrl = String.format("http://%s:%s", ip, LOCAL_PORT);
        return new ModelDetails(
            manufacturer,
            "MPI MediaPlayer",
            SOFTWARE_VERSION,
            baseUrl
        );
    }

    private LocalService<?>[] createLocalServices()
    {
        // Each service is described by reading the annotations on its class. The manager's
        // createServiceInstance then supplies the object that serves its actions.
        AnnotationLocalServiceBinder AnnotationLocalServiceBinder1 = new AnnotationLocalServiceBinder();
        LocalService<DlnaConnectionManagerService> connectionManagerService = AnnotationLocalServiceBinder1.read(DlnaConnectionManagerService.class);

        // The connection manager gets a plain DefaultServiceManager, so it has no LastChange event
        // handling.
        connectionManagerService.setManager(new DefaultServiceManager<DlnaConnectionManagerService>(connectionManagerService, DlnaConnectionManagerService.class)
        {
            @Override public DlnaConnectionManagerService createServiceInstance()
            {
                return new DlnaConnectionManagerService();
            }
        });

        AnnotationLocalServiceBinder AnnotationLocalServiceBinder2 = new AnnotationLocalServiceBinder();
        LocalService<DlnaAvTransportService2> avTransportService = AnnotationLocalServiceBinder2.read(DlnaAvTransportService2.class);

        // AV transport and rendering control use LastChangeAwareServiceManager with a matching
        // parser, so their state changes can be reported as LastChange events.
        avTransportService.setManager(new LastChangeAwareServiceManager<DlnaAvTransportService2>(avTransportService, new AVTransportLastChangeParser())
        {
            @Override public DlnaAvTransportService2 createServiceInstance()
            {
                return new DlnaAvTransportService2();
            }
        });

        LocalService<DlnaRenderingControlService> renderingControlService = new AnnotationLocalServiceBinder().read(DlnaRenderingControlService.class);

        renderingControlService.setManager(new LastChangeAwareServiceManager<DlnaRenderingControlService>(renderingControlService, new RenderingControlLastChangeParser())
        {
            @Override public DlnaRenderingControlService createServiceInstance()
            {
                return new DlnaRenderingControlService();
            }
        });

        // This is the order in which the three services are attached to the LocalDevice.
        return new LocalService[] {connectionManagerService, avTransportService, renderingControlService};
    }

    private DeviceDetails createDeviceDetails(String ip)
    {
        String friendlyName = tvName;
        String manufacturerInfo = String.format("%s--%s", tvName, Build.MODEL);
        Log.e(TAG, "createDeviceDetails manufacturerInfo:" + deviceInfo);
        // The manufacturer field carries deviceInfo, while the friendly name shown to control
        // points is tvName.
        ManufacturerDetails manufacturerDetails = new ManufacturerDetails(deviceInfo);
        ModelDetails modelDetails = createModelDetails(ip);
        return new DeviceDetails(friendlyName, manufacturerDetails, modelDetails);
    }

    private LocalDevice createLocalDevice()
    {
        LocalDevice localDevice = null;

        String ip = NetworkUtils.getWifiIpAddress(getApplicationContext());
        UDN udn = createUdn();
        DeviceIdentity deviceIdentity = new DeviceIdentity(udn);
        // The standard UPnP MediaRenderer device type, which control points look for when listing
        // renderers.
        UDADeviceType type = new UDADeviceType("MediaRenderer");
        DeviceDetails deviceDetails = createDeviceDetails(ip);
        Icon[] icons = createIcons();
        LocalService<?>[] localServices = createLocalServices();

        // On a ValidationException only the stack trace is printed, and null is returned to
        // addDevice.
        try
        {
            localDevice = new LocalDevice(deviceIdentity, type, deviceDetails, icons,
                localServices);
        }
        catch (ValidationException e)
        {
            e.printStackTrace();
        }

        return localDevice;
    }

    /**
     * The device details are fixed once built, so a new name requires removing the device and
     * registering a freshly built one. The UDN stays the same because deviceInfo is unchanged.
     */
    public void onTvNameChanged(String tvName)
    {
        Log.e(TAG, "onTvNameChanged");
        this.tvName = tvName;

        removeDevice();
        addDevice();
    }
}
