package app.projection.play;

import app.event.http.JsonParseTask;

/**
 * Parses the HTTP result with the inherited JsonParseTask behaviour and adds nothing of its own.
 */
public class PlayTask extends JsonParseTask
{
    @Override
    public boolean doTask()
    {
        return super.doTask();
    }
}
