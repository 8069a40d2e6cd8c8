/*
 * Integer levels for how much of a view's content recycling releases, from nothing (0) to
 * everything (2).
 */
package com.quadarix.daldadex.data;

public interface RecycleLevel {

    /**
     * Reserve All View's content include Image
     */
    int RecycleNone = 0;

    /**
     * Recycle ViewHolder image field, reserving other field
     */
    int RecycleImg = 1;

    /**
     * Recycle all content to null
     */
    int RecycleAll = 2;
}
