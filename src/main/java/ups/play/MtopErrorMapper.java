package ups.play;

/**
 * Maps the MTop gateway's return code to the UPS client's error code. The SDK's own local codes
 * (ANDROID_SYS_*: no network, network error, timeout) are failures below the API: NETWORK_ERROR,
 * for which the client reports the HTTP status instead; any other code is an API failure.
 */
public class MtopErrorMapper {
    public static final int NETWORK_ERROR = 4060;
    public static final int API_ERROR = 4000;

    public static int toErrorCode(String retCode) {
        return retCode != null && retCode.startsWith("ANDROID_SYS_") ? NETWORK_ERROR : API_ERROR;
    }
}
