package com.yunos.tv.player.listener;

public interface IPlayPlugin {
    // try to request permission for the plugin.
    public void requestPermission(Object OnPermissionRequest);

    /**
     * Plugin lifecycle; callers should check isSupport before starting it.
     */
    public void startPlugin(final Object OnCapabilityListener);

    public void stopPlugin(final Object OnCapabilityListener);

    public boolean isSupport();

}
