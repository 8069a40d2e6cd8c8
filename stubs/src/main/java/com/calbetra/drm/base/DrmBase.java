// Stand-in for the DRM engine behind the proxy (com.calbetra.drm: the Irdeto and Ali DRM clients
// with their native decrypting cores), which is not served: one engine's session calls that the
// proxy makes. No engine is present, so DrmWrapper hands none out and these calls are never reached.
package com.calbetra.drm.base;

public abstract class DrmBase {

    public abstract void startup();

    public abstract void createSession(String drmValue, String extra);

    public abstract void destroyDrmSessionAsync(String drmInfo);

    public abstract void destroyCurrDrmSessionAsync();

    public abstract void forceQuit();

    public abstract void shutdown();
}
