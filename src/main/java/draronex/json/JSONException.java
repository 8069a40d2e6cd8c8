package draronex.json;

/**
 * Thrown when a text cannot be read into the objects asked for.
 */
public class JSONException extends Exception {

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
