/*
 * Validates a downloaded config: the HttpResult message is parsed into a throwaway AppConfig. Only
 * if parsing succeeds is the raw text saved as app_config.json under the current config's file
 * path.
 */
package app.config3;

import app.event.http.HttpResult;
import app.event.http.JsonParserStep;
import app.files.FileUtils2;

public class ConfigLoadTask extends JsonParserStep {
    public HttpResult input;

    @Override
    public <Params> void inputs(Params i) {
        super.inputs(i);
        // The cast needs the step's input to be an HttpResult; any other type throws
        // ClassCastException.
        input = (HttpResult) i;
    }

    @Override
    public <TResult> TResult outputs() {
        return super.outputs();
    }

    @Override
    public boolean doTask() {
        super.doTask();
        AppConfig config = new AppConfig();
        boolean finished = ConfigParser.parseJson(config, input.getMessage());
        if (finished) {
            FileUtils2.writeDirFile(ConfigManager2.getInstance().getContext(),
                    ConfigManager2.getInstance().getConfig().file.path,
                    "app_config.json",
                    input.getMessage());
        }
        return finished;
    }
}
