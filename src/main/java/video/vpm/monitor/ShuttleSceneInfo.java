/*
 * JSON holder for shuttle values, seeded and serialised by PlaySceneInfo.
 */
package video.vpm.monitor;

/**
 * shuttle scene info
 */
public class ShuttleSceneInfo extends JsonStatisticsInfo {

    public ShuttleSceneInfo() throws Exception {
        super();
    }
}
