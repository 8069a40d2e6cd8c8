package ups.play;

import java.util.Map;

public class RequestBase
{
    /**
     * Not set here; it stays null until a caller assigns it.
     */
    public String requestId;

    /***
     * Request http headers
     */
    public Map<String, String> headers;

    /***
     * Request http body
     */
    public String payload;
}
