package app.event.http;

/**
 * An event's parser task: turns the HTTP answer of its request into a JsonResult. Parsers extend
 * it (AbstractPlayRequestParser); EventParams carries one per event.
 */
public abstract class NullRunner extends BaseTask<HttpResult, JsonResult<?>> {
}
