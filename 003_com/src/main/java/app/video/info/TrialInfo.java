package app.video.info;

/**
 * The trial section of a play response (how much of a paid video may be watched).
 */
public class TrialInfo {

    public String tt;

    public String getTt() {
        return tt;
    }
}
