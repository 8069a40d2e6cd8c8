package app.log.format;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonLogFormatTest {

    public static class Counted {
        private Integer count;

        public void setCount(Integer count) {
            this.count = count;
        }
    }

    public static class Marked {
        private char mark;

        public void setMark(char mark) {
            this.mark = mark;
        }
    }

    @Test
    public void boxedIntegerFieldIsReadAsANumber() throws Exception {
        Counted counted = (Counted) new JsonLogFormat().fromJson(Counted.class, new JSONObject("{\"count\":5}"));

        assertEquals(Integer.valueOf(5), counted.count);
    }

    @Test
    public void charFieldIsReadFromAOneCharacterString() throws Exception {
        Marked marked = (Marked) new JsonLogFormat().fromJson(Marked.class, new JSONObject("{\"mark\":\"x\"}"));

        assertEquals('x', marked.mark);
    }
}
