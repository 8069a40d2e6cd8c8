package video.vpm.monitor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The dimension values of one change, as commitOneChange commits them. */
@RunWith(RobolectricTestRunner.class)
public class OneChangeInfoTest {

    @Test
    public void extraValuesAreCommittedWithTheFixedOnes() {
        OneChangeInfo info = new OneChangeInfo();
        info.vid = "v1";
        info.extraValues = new HashMap<>();
        info.extraValues.put("streamType", "hls");
        Map map = info.toMap();
        assertEquals("hls", map.get("streamType"));
        assertEquals("v1", map.get("vid"));
    }
}
