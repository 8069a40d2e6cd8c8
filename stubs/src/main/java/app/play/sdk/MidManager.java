package app.play.sdk;

/**
 * Stand-in for the manager of the maker's player plugins (one plugin per video source, fetched
 * from the maker's servers). No plugin is fetched here: the built-in player plays every source.
 */
public class MidManager {

    public static void prepareSource(String source) {
    }
}
