package app.data.common.search.result.text;

import android.content.Context;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.common2.HighLightUtil;
import app.context2.ResManager;

/**
 * Text of the search result rows.
 */
public class SearchTextUtil {

    /**
     * Shows title in textView with the part that matched the search words (highlight, found at
     * highlightIndex, -1 when absent) in the highlight colour; the rest is white when the row has
     * focus, else 80% white.
     */
    public static void highlightTitle(Context context, String title, String highlight, int highlightIndex,
                                      boolean focused, FocusTextView textView) {
        int color = ResManager.getInstance().getColor(focused ? R.color.white : R.color.white_80);
        HighLightUtil.highlightText(textView, title, highlightIndex >= 0 ? highlight : "", color);
    }
}
