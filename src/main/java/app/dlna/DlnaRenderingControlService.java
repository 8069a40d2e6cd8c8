/*
 * Answers Cling's audio RenderingControl actions with fixed values: no instance ids, no channels,
 * mute false and volume null, while both setters leave everything unchanged.
 */
package app.dlna;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.fourthline.cling.support.model.Channel;
import org.fourthline.cling.support.renderingcontrol.AbstractAudioRenderingControl;
import org.fourthline.cling.support.renderingcontrol.RenderingControlException;

public class DlnaRenderingControlService extends AbstractAudioRenderingControl {
    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        // Returns a new empty array on each call, never null.
        return new UnsignedIntegerFourBytes[0];
    }

    @Override
    public boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName) throws RenderingControlException {
        // Returns the same false for any instance id and channel name; neither argument is read.
        return false;
    }

    @Override
    public void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute) throws RenderingControlException {

    }

    @Override
    public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName) throws RenderingControlException {
        // Callers get null rather than a volume level and must handle the missing value
        // themselves.
        return null;
    }

    @Override
    public void setVolume(UnsignedIntegerFourBytes instanceId, String channelName, UnsignedIntegerTwoBytes desiredVolume) throws RenderingControlException {

    }

    @Override
    public Channel[] getCurrentChannels() {
        return new Channel[0];
    }
}
