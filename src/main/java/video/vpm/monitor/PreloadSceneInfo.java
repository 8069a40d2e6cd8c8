/*
 * JSON holder for preload values, seeded and serialised by PlaySceneInfo.
 */
package video.vpm.monitor;

/**
 * preload scene info
 */
public class PreloadSceneInfo extends JsonStatisticsInfo {

    public PreloadSceneInfo() throws Exception {
        super();
    }
}
