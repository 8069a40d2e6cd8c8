package mtopsdk.mtop.intf;

import mtopsdk.mtop.domain.MtopRequest;

/** Stand-in for the maker's MTop SDK instance (outside SDK, not available). */
public class Mtop {
    private static final java.util.Map<String, Mtop> INSTANCES = new java.util.HashMap<>();

    /** The SDK instance of the given id (one per id). */
    public static synchronized Mtop instance(String instanceId, android.content.Context context) {
        Mtop mtop = INSTANCES.get(instanceId);
        if (mtop == null) {
            mtop = new Mtop();
            INSTANCES.put(instanceId, mtop);
        }
        return mtop;
    }

    public MtopBuilder build(mtopsdk.mtop.domain.IMTOPDataObject request, String ttid) { return new MtopBuilder(); }

    public Mtop registerDeviceId(String deviceId) { return this; }
    public Mtop registerSessionInfo(String sid, String userId) { return this; }
    public MtopBuilder build(MtopRequest request, String ttid) { return new MtopBuilder(); }
}
