package app.ups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.model.OnRequestUpsInfoListerner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import ups.params.UpsConfig;
import ups.play.UpsResponse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpsInfoRequesterTest {

    @Test
    public void requestByVideoIdAloneReportsItsAnswer() throws Exception {
        UpsInfoRequester requester = new UpsInfoRequester();
        requester.init(new UpsConfig(RuntimeEnvironment.getApplication(), "", "c1", null, null, 0, null,
                null, false, 0, 0, AntiTheftChainClientType.Internal, null));
        requester.upsRequest = params -> {
            UpsResponse response = new UpsResponse();
            response.success = true;
            response.errorCode = 400;
            return response;
        };
        final AtomicInteger failCode = new AtomicInteger();
        requester.requesetUpsInfo("v1", null, new OnRequestUpsInfoListerner() {
            @Override
            public void onRequestSucc(UpsInfoDelegate delegate) {
            }

            @Override
            public void onRequestFail(ErrorCodeType type, int errorCode, String errorMsg, UpsInfoDelegate delegate) {
                failCode.set(errorCode);
            }
        });
        for (int i = 0; i < 100 && failCode.get() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(400, failCode.get());
    }
}
