/*
 * Selects which engine EngineFactory builds; EventHelper asks for TASKPOOL.
 */
package com.lib.trans.event.adapter;

/**
 * Description:引擎类型
 */
public enum  WorkEngineType {
    TASKPOOL,TRANS;
}
