package com.app.basic.shop.detail;

import static org.junit.Assert.assertTrue;

import com.lib.control.activity.SingleActivity;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.module.subject.OpenPage;
import com.quadarix.android.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.control.PageManager;
import stubs.server.StubServer;

/**
 * The shopping detail page started as the router starts a page (no link type names it): the
 * goods' detail, its order ways and the goods like it from the shop server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ShoppingDetailActivityTest {

    @After
    public void restore() throws Exception {
        StubServer.get().restoreProgram();
    }

    @Test
    public void showsTheGoodsFromTheServer() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(98).build(), 2);
        AppRouterUtil.RouterParams params = AppRouterUtil.buildRouterParams(new BasicRouterInfo.Builder().build());
        params.extraParams += "&gid=pp8sthjm7sts9";
        PageManager.getInstance().startPage(host, AppRouterUtil.buildRouterUri(params), ShoppingDetailActivity.class);
        OpenPage.settle(20);

        assertTrue(host.getPageActivity() instanceof ShoppingDetailActivity);
        assertTrue(StubServer.get().requests().toString(), OpenPage.requested("GET /shop/goods/detail?gid=pp8sthjm7sts9"));
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("Bamboo Tea Set\n") && shown.contains("¥199\n") && shown.contains("400-000-0199\n"));
        assertTrue(shown, shown.contains("More tea things\n") && shown.contains("Clay Teapot\n"));
    }

    @Test
    public void showsTheGoodsThatTheRouteNames() throws Exception {
        SingleActivity host = OpenPage.open(new BasicRouterInfo.Builder().setLinkType(98).build(), 2);
        AppRouterUtil.RouterParams params = AppRouterUtil.buildRouterParams(new BasicRouterInfo.Builder().build());
        params.extraParams += "&gid=phia1fgaboqxz";
        PageManager.getInstance().startPage(host, AppRouterUtil.buildRouterUri(params), ShoppingDetailActivity.class);
        OpenPage.settle(20);

        assertTrue(StubServer.get().requests().toString(), OpenPage.requested("GET /shop/goods/detail?gid=phia1fgaboqxz"));
        String shown = OpenPage.text(host);
        assertTrue(shown, shown.contains("Wool Travel Blanket\n") && !shown.contains("Bamboo Tea Set\n"));
    }
}
