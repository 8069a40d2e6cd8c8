package app.media.player.core.view;

/**
 * Stand-in for the media player SDK's record of the size of its video view (not served by any
 * registry). The SDK's view sets it when laid out; without that view nothing does, so it stays 0.
 */
public class VideoViewSize {
    public static int width;
    public static int height;
}
