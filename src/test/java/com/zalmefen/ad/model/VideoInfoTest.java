package com.zalmefen.ad.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONObject;
import org.junit.Test;

/**
 * A VideoInfo handed on as Serializable (an intent's extra, an object stream) comes back with its
 * ad info and dvd.
 */
public class VideoInfoTest {

    @Test
    public void adInfoAndDvdSurviveSerialization() throws Exception {
        VideoInfo info = new VideoInfo();
        info.vid = "v1";
        info.adInfo = new JSONObject("{\"BFVAL\": \"7\"}");
        info.dvd = new JSONObject("{\"point\": 30}");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(info);
        out.close();
        VideoInfo read = (VideoInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals("v1", read.vid);
        assertEquals("7", read.adInfo.getString("BFVAL"));
        assertEquals(30, read.dvd.getInt("point"));
    }
}
