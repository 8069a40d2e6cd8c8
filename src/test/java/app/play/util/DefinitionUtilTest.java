package app.play.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Definition codes during play: every form of a definition comes to one code and index. */
public class DefinitionUtilTest {

    @Test
    public void namesAndCodesComeToOneCode() {
        assertEquals("XD", DefinitionUtil.normalizeDefinitionCode("fhd"));
        assertEquals("4K", DefinitionUtil.normalizeDefinitionCode("uhd"));
        assertEquals("SD", DefinitionUtil.normalizeDefinitionCode("SD"));
        assertEquals("AUTO", DefinitionUtil.normalizeDefinitionCode("auto"));
        assertEquals("", DefinitionUtil.normalizeDefinitionCode(null));
        // an unknown definition plays as HD
        assertEquals("HD", DefinitionUtil.normalizeDefinitionCode("8K"));
    }

    @Test
    public void settingIndexesAndCodesMapBothWays() {
        String[] codes = {"4K", "XD", "HD", "SD", "ST"};
        for (int index = -1; index <= 3; index++) {
            String code = DefinitionUtil.getDefinitionCode(index);
            assertEquals(codes[index + 1], code);
            assertEquals(index, DefinitionUtil.getDefinitionIndex(code));
        }
        assertEquals(DefinitionUtil.getDefinitionCode(1), DefinitionUtil.toResolution(1));
    }
}
