package com.belravex.preload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belravex.player.info.MsdPlayUrlInfo;
import com.belravex.player.info.PlayInfo;
import com.belravex.prepare.AuthParseEventCallback;
import com.belravex.prepare.auth.AuthRequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Pre-auth of a self-source item whose page URL needs no parse. */
@RunWith(RobolectricTestRunner.class)
public class PlayAuthParserPreloaderTest {

    @Test
    public void selfSourceWithStreamsGivesOneParseResult() {
        PlayInfo playInfo = new PlayInfo();
        playInfo.source = "tencent";
        playInfo.vid = "v1";
        playInfo.pageUrl = "http://cdn.example/v1.m3u8";
        AuthRequestParams params = new AuthRequestParams();
        params.setPageUrl(playInfo.pageUrl);
        List<MsdPlayUrlInfo.MsdPlayStreamInfo> streams = new ArrayList<>();
        MsdPlayUrlInfo.MsdPlayStreamInfo stream = new MsdPlayUrlInfo.MsdPlayStreamInfo();
        stream.url = playInfo.pageUrl;
        streams.add(stream);
        params.setPlayStreamList(streams);

        final List<Integer> parseEvents = new ArrayList<>();
        PlayAuthParserPreloader preloader = new PlayAuthParserPreloader();
        preloader.setAuthParseEventCallback(info -> {
            int type = info.getEventType();
            if (type == AuthParseEventCallback.EVENT_AUTH_PARSE_SUCCESS
                    || type == AuthParseEventCallback.EVENT_AUTH_PARSE_NO_MATCHING
                    || type == AuthParseEventCallback.EVENT_AUTH_PARSE_FAILURE) {
                parseEvents.add(type);
            }
        });
        preloader.preAuthParser(playInfo, params);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, parseEvents.size());
    }
}
