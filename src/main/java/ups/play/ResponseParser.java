package ups.play;

import app.video.info.PlayEnvelope;

import com.alibaba.fastjson.JSON;

/** Turns the UPS reply text into a PlayEnvelope; bad JSON throws, which callers catch. */
public class ResponseParser {
    public static PlayEnvelope parse(String json) {
        return JSON.parseObject(json, PlayEnvelope.class);
    }
}
