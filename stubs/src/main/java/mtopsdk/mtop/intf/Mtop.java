package mtopsdk.mtop.intf;

import mtopsdk.mtop.domain.MtopRequest;

/** Stand-in for the maker's MTop SDK instance (outside SDK, not available). */
public class Mtop {
    public Mtop registerDeviceId(String deviceId) { return this; }
    public Mtop registerSessionInfo(String sid, String userId) { return this; }
    public MtopBuilder build(MtopRequest request, String ttid) { return new MtopBuilder(); }
}
