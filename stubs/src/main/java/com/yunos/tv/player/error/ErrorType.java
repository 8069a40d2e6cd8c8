package com.yunos.tv.player.error;

/**
 * Stand-in for the OTT player SDK's error kinds, which are not served: no registry holds the SDK.
 * Only the kinds that the program names.
 */
public enum ErrorType {
    AUTH_ERROR,
    DATA_ERROR,
    NETWORK_ERROR,
    SERVER_ERROR,
    DNA_PLAYER_ERROR,
    SYSTEM_PLAYER_ERROR,
    DRM_MAKE_URL_ERROR,
    DRM_PLAY_ERROR
}
