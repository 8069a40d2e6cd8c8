/*
 * Declares three one-method callback interfaces: an item click by index, a playing-state setter
 * and a current-play-index getter.
 */
package com.app.sub.util;

public class ViewHelper {

    public interface IListItemClickListener {
        public void onItemClick(int index);
    }

    public interface ISubListItem {
        public void setPlayingStatus(boolean isPlaying);
    }

    public interface OnFocusedChangeListener {
        public int getCurrentPlayIndex();
    }
}
