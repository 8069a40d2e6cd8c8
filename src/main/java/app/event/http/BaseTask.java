/*
 * Base for a task that turns one Params value into a TResult, with ERROR and SUCCESS as status
 * codes.
 */
package app.event.http;

public abstract class BaseTask<Params, TResult> {
    public static final int ERROR = -1;
    public static final int SUCCESS = 200;

    public abstract TResult doTask(Params params);
}
