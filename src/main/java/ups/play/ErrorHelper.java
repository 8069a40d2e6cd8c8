package ups.play;

/**
 * Error codes of the UPS play request. A reply that arrived but could not be parsed is the
 * default local error; other codes pass through unchanged.
 */
public class ErrorHelper {
    /** Local code for a reply that could not be parsed (next to 28002, the ckey failure). */
    public static final int PARSE_ERROR = 28001;

    public static int defaultErrorCode() {
        return PARSE_ERROR;
    }

    public static int mapErrorCode(int code) {
        return code;
    }

    public static String errorMessage(int code) {
        return code == PARSE_ERROR ? "ups response parse error" : "ups error " + code;
    }

    /** Local code for a reply whose body could not be read to the end. */
    public static final int READ_ERROR = 28003;
    /** Local code for a request that timed out. */
    public static final int TIMEOUT_ERROR = 28004;
    /** Local code for any other failure to reach the server. */
    public static final int NETWORK_ERROR = 28005;

    public static int getReadErrorCode() {
        return READ_ERROR;
    }

    public static int getErrorCode(java.io.IOException e) {
        return e instanceof java.net.SocketTimeoutException ? TIMEOUT_ERROR : NETWORK_ERROR;
    }
}
