/*
 * Exposes the UPnP AVTransport service through Cling by forwarding most actions to the
 * DlnaAvTransportService returned by getInstance(). A single static LastChange object is passed
 * both to the superclass constructor and to that delegate, so both work on the same change record.
 * Setting the URI, play, pause, stop, seek, the instance id list and every info getter go to the
 * delegate; the remaining overrides have empty bodies.
 */
package app.dlna;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.avtransport.AbstractAVTransportService;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.model.DeviceCapabilities;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportAction;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportSettings;

public class DlnaAvTransportService2 extends AbstractAVTransportService {
    /**
     * Static, so every instance of this class shares one LastChange, built with the AVTransport
     * parser; a second instance would hand the delegate the same object again.
     */
    public static LastChange lastChange = new LastChange(new AVTransportLastChangeParser());
    /**
     * Set once in the constructor; every forwarding method reads it without a null check.
     */
    public DlnaAvTransportService transportDelegate;

    public DlnaAvTransportService2() {
        super(lastChange);//传入LastChange可以自动将状态变量变更通知订阅者
        transportDelegate = DlnaAvTransportService.getInstance();
        // Runs after super(), which Java requires to come first, and passes the same LastChange
        // object, so the delegate and the superclass refer to one record.
        transportDelegate.setLastChange(lastChange);
    }

    @Override
    public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData) {

        // Both strings reach the delegate unchanged; no check is made here.
        transportDelegate.setAVTransportURI(instanceId, currentURI, currentURIMetaData);
    }

    @Override
    public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI, String nextURIMetaData) {
    }


    @Override
    public void play(UnsignedIntegerFourBytes instanceId, String speed) {
        transportDelegate.play(instanceId, speed);
    }

    @Override
    public void pause(UnsignedIntegerFourBytes instanceId) {
        transportDelegate.pause(instanceId);
    }

    @Override
    public void previous(UnsignedIntegerFourBytes instanceId) {
    }

    @Override
    public void next(UnsignedIntegerFourBytes instanceId) {
    }

    @Override
    public void stop(UnsignedIntegerFourBytes instanceId) {
        transportDelegate.stop(instanceId);
    }

    @Override
    public void record(UnsignedIntegerFourBytes instanceId) {
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        // The ids come from the delegate, so the delegate decides which instances this service
        // answers for.
        return transportDelegate.getCurrentInstanceIds();
    }


    @Override
    public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) {
    }


    @Override
    public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode) {
    }


    @Override
    public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) {
        // unit and target are forwarded as the raw strings received, with no parsing here.
        transportDelegate.seek(instanceId, unit, target);
    }


    @Override
    public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) {

        return transportDelegate.getMediaInfo(instanceId);
    }


    @Override
    public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) {

        return transportDelegate.getTransportInfo(instanceId);
    }


    @Override
    public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) {
        return transportDelegate.getPositionInfo(instanceId);
    }

    @Override
    public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) {
        return transportDelegate.getDeviceCapabilities(instanceId);
    }


    @Override
    public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) {
        return transportDelegate.getTransportSettings(instanceId);
    }


    @Override
    public TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) {
        return transportDelegate.getCurrentTransportActions(instanceId);
    }

}
