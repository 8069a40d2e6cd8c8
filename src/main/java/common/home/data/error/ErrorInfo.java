package common.home.data.error;

/**
 * Why a home data request gave no data: the HTTP status code (or the answer's status) and its
 * message.
 */
public class ErrorInfo {

    public final int code;
    public final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

}
