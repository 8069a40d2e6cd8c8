/* Stand-in for org.fourthline.cling (Cling UPnP), which is not served: only the members that the projection code calls. */
package org.fourthline.cling.support.avtransport;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.model.DeviceCapabilities;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportAction;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportSettings;

/** The AVTransport:1 actions that a renderer implements. */
public abstract class AbstractAVTransportService {
    protected final LastChange lastChange;

    protected AbstractAVTransportService(LastChange lastChange) {
        this.lastChange = lastChange;
    }

    public abstract void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData);

    public abstract void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI, String nextURIMetaData);

    public abstract MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId);

    public abstract TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId);

    public abstract PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId);

    public abstract DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId);

    public abstract TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId);

    public abstract void stop(UnsignedIntegerFourBytes instanceId);

    public abstract void play(UnsignedIntegerFourBytes instanceId, String speed);

    public abstract void pause(UnsignedIntegerFourBytes instanceId);

    public abstract void record(UnsignedIntegerFourBytes instanceId);

    public abstract void seek(UnsignedIntegerFourBytes instanceId, String unit, String target);

    public abstract void next(UnsignedIntegerFourBytes instanceId);

    public abstract void previous(UnsignedIntegerFourBytes instanceId);

    public abstract void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode);

    public abstract void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode);

    public abstract TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId);

    public abstract UnsignedIntegerFourBytes[] getCurrentInstanceIds();
}
