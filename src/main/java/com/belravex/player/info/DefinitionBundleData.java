/*
 * Serializable holder for one map from integer keys to stream entries, read and written through a
 * getter and setter.
 */
package com.belravex.player.info;

import java.io.Serializable;
import java.util.Map;

public class DefinitionBundleData implements Serializable {
    /**
     * Null until setDefinitionMap is called; the setter stores the caller's map reference rather
     * than building a new map.
     */
    public Map<Integer, MsdPlayUrlInfo.MsdPlayStreamInfo> definitionMap;

    public DefinitionBundleData() {
    }

    public Map<Integer, MsdPlayUrlInfo.MsdPlayStreamInfo> getDefinitionMap() {
        return definitionMap;
    }

    public void setDefinitionMap(Map<Integer, MsdPlayUrlInfo.MsdPlayStreamInfo> definitionMap) {
        this.definitionMap = definitionMap;
    }
}
