package app.timer.mid;

import static org.junit.Assert.assertSame;

import android.app.Application;

import com.belravex.prepare.AuthParsedResultInfo;
import com.hm.playsdk.info.PlayInfoCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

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
}
