/*
 * Caches one monitor entry: a key plus a fresh OneChangeInfo dimension holder and a PlayMeasures
 * measure holder, both created in the constructor and exposed through getters.
 */
package video.vpm.monitor;

/**
 * cache monitor data
 */
public class MonitorData {

    /**
     * monitor key
     */
    public String key;

    /**
     * monitor data
     */
    public OneChangeInfo oneChange;
    public PlayMeasures measures;

    public MonitorData(String key) {
        this.key = "";
        oneChange = null;
        this.key = key;
        oneChange = new OneChangeInfo();
        measures = new PlayMeasures();
    }


    public OneChangeInfo getOneChange() {
        return oneChange;
    }

    public PlayMeasures getMeasures() {
        return measures;
    }
}
