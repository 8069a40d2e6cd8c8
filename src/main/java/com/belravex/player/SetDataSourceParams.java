/*
 * Mutable holder for what a data-source call needs: a start offset, the parsed result info and a
 * definition value, read and written through plain getters and setters.
 */
package com.belravex.player;

import com.belravex.videoParser.result.ParsedResultInfo;

public class SetDataSourceParams {
    public long offset = 0;
    public ParsedResultInfo resultInfo = null;
    public int definition = -200;

    public int getDefinition() {
        return definition;
    }

    public long getOffset() {
        return offset;
    }

    public ParsedResultInfo getResultInfo() {
        return resultInfo;
    }

    /**
     * After a reset, definition is 0 rather than its initial value of -200, and resultInfo is
     * null.
     */
    public void resetDataSourceParams() {
        offset = 0;
        resultInfo = null;
        definition = 0;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setResultInfo(ParsedResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }
}
