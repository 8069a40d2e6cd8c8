package app.video.info;

/**
 * The trial section of a play response: how a paid video may be previewed ("cannot", or a type
 * with a preview length).
 */
public class TrialInfo {

    public String trialType;
    public String trialTime;

    public String getTrialType() {
        return trialType;
    }

    public String getTrialTime() {
        return trialTime;
    }
}
