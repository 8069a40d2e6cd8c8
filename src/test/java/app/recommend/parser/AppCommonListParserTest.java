package app.recommend.parser;

import static org.junit.Assert.assertFalse;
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

import app.control.PageManager;

/** The common apps list of the app recommendation page, parsed from the server's "applications". */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class AppCommonListParserTest {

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

    @Test
    public void anAppWithoutImageListIsNotASuccess() {
        SingleActivity host = Robolectric.buildActivity(SingleActivity.class).setup().get();
        PageManager.getInstance().startPage(host, Uri.parse("http://medusa.com?page=apps"), Page.class);
        shadowOf(Looper.getMainLooper()).idle();

        AppCommonListParser parser = new AppCommonListParser();
        parser.inputs(BestRecommendParserTest.reply(200,
                "{\"applications\":[{\"sid\":\"a1\",\"title\":\"Chess\",\"packageName\":\"com.chess\"}]}"));
        assertFalse(parser.doTask());
    }
}
