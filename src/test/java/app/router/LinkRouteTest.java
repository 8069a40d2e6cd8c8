package app.router;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A deep link as the program routes it: App reads app_config.json at start (AppBootstrap), and
 * the program's HashRouter finds the page of a link type's router uri in that config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LinkRouteTest {

    /** The router uri in the form AppRouterUtil.buildRouterUri gives it. */
    private static String pageOf(int linkType, String linkValue) {
        Uri uri = Uri.parse("http://medusa.com?keyScope=routerPageType:routerPageValue&routerPageType=" + linkType
                + "&routerPageValue=" + linkValue + "&operateMode=keyStart");
        HashRouter router = new HashRouter();
        return router.matchRoute(uri) == 0 ? router.routePath : null;
    }

    @Test
    public void linkTypesRouteToTheirPages() {
        assertEquals("com.app.home.activity.HomeActivity", pageOf(98, ""));
        assertEquals("com.app.basic.detail.DetailHomeActivity", pageOf(1, "sid123"));
        assertEquals("com.app.basic.search.search.SearchActivity", pageOf(80, ""));
    }

    @Test
    public void unknownLinkTypeFindsNoPage() {
        assertEquals(null, pageOf(99999, ""));
    }
}
