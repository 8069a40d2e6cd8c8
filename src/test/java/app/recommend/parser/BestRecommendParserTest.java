package app.recommend.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.lib.control.activity.SingleActivity;
import com.lib.control.page.PageActivity;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.control.PageManager;
import app.core.AppBootstrap;
import app.event.http.HttpResult;

/**
 * The app recommendation page's tiles: the parser reads "items" (title from "app_title") and keeps
 * them in memory data for the page; a reply other than HTTP 200 gives nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class BestRecommendParserTest {

    public static class Page extends PageActivity {
        @Override
        public void initPageManager() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView2(new TextView(getSingleActivity()));
        }
    }

    static HttpResult reply(int status, String body) {
        HttpResult result = new HttpResult();
        result.setStatus(status);
        result.setMessage(body);
        return result;
    }

    @Test
    public void tilesAreParsedAndKeptForThePage() {
        SingleActivity host = Robolectric.buildActivity(SingleActivity.class).setup().get();
        PageManager.getInstance().startPage(host, Uri.parse("http://medusa.com?page=apps"), Page.class);
        shadowOf(Looper.getMainLooper()).idle();

        BestRecommendParser parser = new BestRecommendParser();
        parser.inputs(reply(200, "{\"items\":[{\"app_title\":\"Chess\",\"title\":\"x\",\"linkType\":4,"
                + "\"linkValue\":\"app1\",\"itemImage\":\"http://img/1.png\"}]}"));
        assertTrue(parser.doTask());
        ArrayList<AppData.RecommendItem> items = parser.outputs();
        assertEquals(1, items.size());
        assertEquals("Chess", items.get(0).title);
        assertEquals(4, items.get(0).linkType);
        assertEquals("app1", items.get(0).linkValue);
        assertSame(items, AppBootstrap.getStorageManager().getMemoryData(BestRecommendParser.APP_BEST_REC_MEMORY_DATA_KEY));

        BestRecommendParser failed = new BestRecommendParser();
        failed.inputs(reply(500, "{\"items\":[]}"));
        assertFalse(failed.doTask());
    }
}
