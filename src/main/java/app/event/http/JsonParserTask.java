/*
 * Parser task meant to map an HttpTaskResult to a JsonResult; doTask returns null for any input.
 */
package app.event.http;

public class JsonParserTask extends BaseTask<HttpTaskResult, JsonResult<?>> {
    @Override
    public JsonResult<?> doTask(HttpTaskResult httpResult) {
        return null;
    }
}
