/*
 * Bundles a SparseArray of HomeTableInfos, keyed by int, with a timestamp; the constructor keeps
 * the given array reference without copying it.
 */
package com.app.home.entity;

import android.util.SparseArray;

import java.io.Serializable;

public class HomeContentCacheInfo implements Cloneable, Serializable {

    public SparseArray<HomeTableInfos> homeTableInfoArray;
    public long timeStamp;

    public HomeContentCacheInfo(SparseArray<HomeTableInfos> infoArray, long time) {
        this.homeTableInfoArray = infoArray;
        this.timeStamp = time;
    }
}
