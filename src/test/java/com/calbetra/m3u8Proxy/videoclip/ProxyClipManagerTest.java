package com.calbetra.m3u8Proxy.videoclip;

import static org.junit.Assert.assertEquals;

import app.device.CloudPlayerConfig;
import com.calbetra.m3u8Proxy.file.ClipTotalSizeLruDiskUsage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The clip cache's size from the cloud config, given in megabytes. */
@RunWith(RobolectricTestRunner.class)
public class ProxyClipManagerTest {

    @After
    public void tearDown() {
        CloudPlayerConfig.getInstance().configValues.remove("video_clip_cache_size");
    }

    @Test
    public void configuredMegabytesSetTheCacheSize() {
        CloudPlayerConfig.getInstance().configValues.put("video_clip_cache_size", "200");

        ClipTotalSizeLruDiskUsage usage = (ClipTotalSizeLruDiskUsage) new ProxyClipManager().diskUsage;

        assertEquals(200L * 1024 * 1024, usage.maxSize);
    }
}
