package com.belravex.videoParser.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The parser's output read into a ParsedResultInfo: its url list, one entry per bittype, with
 * the segments of dullist.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsedResultInfoTest {

    @Test
    public void aSegmentWithoutUrlIsReadAsNotCached() {
        ParsedResultInfo info = new ParsedResultInfo().DeSerialize(
                "[{\"urllist\": [{\"bittype\": \"hd\", \"dullist\": [{\"duration\": 10, \"index\": 0}]}]}]");

        assertTrue(info.isParsedInfo);
        assertEquals(1, info.urlList.size());
        assertFalse(info.urlList.get(0).isCached);
    }

    @Test
    public void anEntryWithoutDullistPrintsAnEmptyOne() {
        ParsedResultInfo info = new ParsedResultInfo().DeSerialize("[{\"urllist\": [{\"bittype\": \"hd\"}]}]");

        assertTrue(info.toString().contains("\"bittype\": \"hd\", \"dullist\": []"));
    }
}
