package com.lib.ad.util;

import static org.junit.Assert.assertEquals;

import com.module.lib.ad.util.AdAccessImpl;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class AdAccessTest {

    @Test
    public void theAdvertisePluginThatAppLoadsGivesTheImplementation() {
        assertEquals(AdAccessImpl.class, AdAccess.ins().getClass());
    }
}
