package app.video.info;

/**
 * The uploader section of a play response; the response carries none (see UpsInfoResult).
 */
public class UploaderInfo {
}
