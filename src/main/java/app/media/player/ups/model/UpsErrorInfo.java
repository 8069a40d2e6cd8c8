package app.media.player.ups.model;

import app.stream.PlayUrlResolver;

/**
 * A failed play-address (UPS) request: the error code and message, and the resolver of the
 * response, which may still hold streams.
 */
public class UpsErrorInfo {
    public int subCode;
    public String errorMsg;
    public PlayUrlResolver delegate;
}
