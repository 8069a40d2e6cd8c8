/*
 * Holds one codec's filtering settings, which StreamCodecFilter reads; a minResolution of -1 lifts
 * the width limit.
 */
package app.stream.filter;

import com.youku.ups.common.CodecType;

public class CodecRule {
    public CodecType codec = CodecType.UNDEFINED;
    public boolean enabled = false;
    public boolean m5vEnabled = true;
    public boolean hlsEnabled = true;

    public int minResolution = -1;
    public int maxBitrate = -1;
    public int sort = 0;
}
