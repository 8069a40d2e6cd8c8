package app.video.info;

/**
 * The controller section of a play response: the definition to start with and the tips shown per
 * definition (JSON), which the player's video info reads.
 */
public class PlayControl {
    public String clarityTipsJson;
    public int startClarity;
}
