package app.projection.play;

import app.event.http.JsonParserStep;

/**
 * Parses the HTTP result with the inherited JsonParserStep behaviour and adds nothing of its own.
 */
public class PlayTask extends JsonParserStep
{
    @Override
    public boolean doTask()
    {
        return super.doTask();
    }
}
