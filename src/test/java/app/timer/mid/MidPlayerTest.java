package app.timer.mid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.belravex.player.MoreTvPlayer;
import com.belravex.player.helper.PlayDataDefine;
import com.belravex.player.info.MsdPlayUrlInfo;
import com.belravex.player.info.PlayInfo;
import com.belravex.prepare.AuthParsedResultInfo;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.external.AppShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;

import app.playback.DefinitionOptimizeHelper;
import app.remoteconfig.AppConfig;
import app.player.model.PlayController;
import app.player.model.VideoItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MidPlayerTest {

    @Test
    public void resultArrivingWhilePreAdsAreAskedKeepsTheItemsOwnResult() {
        PlayController params = new PlayController();
        params.itemList = Collections.singletonList(new VideoItem());
        PlayInfoCenter.getManager().playParams = params;
        PlayInfoCenter.getInstance().isRelease = false;
        MidPlayer midPlayer = new MidPlayer();
        midPlayer.currentUrl = params.getCurrentItem();
        AuthParsedResultInfo own = new AuthParsedResultInfo();
        own.setEventType(809);
        midPlayer.authResult = own;
        // The item's result has asked its pre-roll; the previous item's parse ends meanwhile.
        params.adPlaying = true;

        AuthParsedResultInfo late = new AuthParsedResultInfo();
        late.setEventType(809);
        midPlayer.onAuthParseResult(late);

        assertSame(own, midPlayer.authResult);
    }

    @Test
    public void retryOfAnOtherSourceItemPlaysTheAutomaticallyChosenDefinition() {
        // Default definition priority (preference first), without reading stored settings.
        AppShareManager.getInstance().playerSettings = new AppConfig();
        PlayController params = new PlayController();
        VideoItem item = new VideoItem();
        item.source = "mogu";
        params.itemList = Collections.singletonList(item);
        // PlayData defaults to automatic definition; playId is empty and HD is the play name.
        params.playData = new PlayData();
        params.playName = "HD";
        params.preAdList = new ArrayList<>();
        PlayInfoCenter.getManager().playParams = params;
        PlayInfoCenter.getInstance().isRelease = false;
        MidPlayer midPlayer = new MidPlayer();
        midPlayer.player = (MoreTvPlayer) Proxy.newProxyInstance(MoreTvPlayer.class.getClassLoader(),
                new Class[]{MoreTvPlayer.class}, (proxy, method, args) -> null);
        midPlayer.playParams = params;
        midPlayer.currentUrl = item;
        midPlayer.midPlayInfo = new PlayInfo();
        // The source offers only SD, which the preference picks.
        MsdPlayUrlInfo urlInfo = new MsdPlayUrlInfo();
        MsdPlayUrlInfo.MsdPlayStreamInfo stream = new MsdPlayUrlInfo.MsdPlayStreamInfo();
        stream.brType = "sd";
        urlInfo.streamInfoList = Collections.singletonList(stream);
        AuthParsedResultInfo auth = new AuthParsedResultInfo();
        auth.setEventType(809);
        auth.setMsdPlayUrlInfo(urlInfo);
        midPlayer.authResult = auth;
        DefinitionOptimizeHelper.preferredDefinition = PlayDataDefine.DEFINITION_TYPE.DEFINITION_SD;
        try {
            midPlayer.doStartPlay(true);
        } finally {
            DefinitionOptimizeHelper.resetPreferredDefinition();
            AppShareManager.getInstance().playerSettings = null;
        }

        assertEquals(PlayDataDefine.DEFINITION_TYPE.DEFINITION_SD, midPlayer.midPlayInfo.definition);
    }
}
