/*
 * Plain holder that pairs a scale value with a play response and its error detail.
 */
package app.video.info;

public class PlayEnvelope {

    public float scale;
    public PlayResponse response;
    public ErrorInfo detail;

}
