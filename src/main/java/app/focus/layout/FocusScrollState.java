package app.focus.layout;

import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;

import java.lang.ref.WeakReference;

/**
 * Whether the list that the user moves through is scrolling, as that list's scroll listener
 * reports it; posters hold back work (image loads, focus effects) while it scrolls.
 */
public class FocusScrollState {

    public static boolean sScrolling;
    public static WeakReference<View> sScrollingView;

    public static void setScrolling(boolean scrolling, View list) {
        sScrolling = scrolling;
        sScrollingView = list == null ? null : new WeakReference<>(list);
    }

    public static boolean isScrolling() {
        return sScrolling;
    }

    /**
     * The scrolling list is gliding to its end position rather than following the keys.
     */
    public static boolean isSettling() {
        View list = sScrollingView == null ? null : sScrollingView.get();
        return sScrolling && list instanceof FocusRecyclerView
                && ((FocusRecyclerView) list).getScrollState() == FocusRecyclerView.SCROLL_STATE_SETTLING;
    }
}
