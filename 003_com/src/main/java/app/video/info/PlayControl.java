package app.video.info;

/**
 * The controller section of a play response; no reader takes a value from it.
 */
public class PlayControl {
}
