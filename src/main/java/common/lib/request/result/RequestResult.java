package common.lib.request.result;

/**
 * The outcome of a page's data request as it reaches the page's presenters and views.
 */
public class RequestResult {

    /**
     * How a load ended: the first data, data that replaces shown data, or no data.
     */
    public enum LoadResult {
        SUCCESS,
        UPDATE,
        FAILURE
    }
}
