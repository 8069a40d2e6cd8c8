/* Stand-in for org.fourthline.cling (Cling UPnP), which is not served: only the members that the projection code calls. */
package org.fourthline.cling.support.renderingcontrol;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.fourthline.cling.support.model.Channel;

/** The RenderingControl:1 audio actions that a renderer implements. */
public abstract class AbstractAudioRenderingControl {
    public abstract boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName) throws RenderingControlException;

    public abstract void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute) throws RenderingControlException;

    public abstract UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName) throws RenderingControlException;

    public abstract void setVolume(UnsignedIntegerFourBytes instanceId, String channelName, UnsignedIntegerTwoBytes desiredVolume) throws RenderingControlException;

    protected abstract Channel[] getCurrentChannels();

    public abstract UnsignedIntegerFourBytes[] getCurrentInstanceIds();
}
