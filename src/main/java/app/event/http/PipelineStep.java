/*
 * One step of a LinkedWork chain: inputs takes the previous output, doTask runs and returns
 * whether the chain goes on, and outputs yields the result.
 */
package app.event.http;

public abstract class PipelineStep {
    public abstract boolean doTask();

    public abstract <Params> void inputs(Params input);

    public abstract <TResult> TResult outputs();
}
