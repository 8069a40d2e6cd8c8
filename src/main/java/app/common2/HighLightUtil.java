/*
 * Measures text against a pixel width and colors parts of a string for display. ellipsizeText and
 * fitsWidth both take per-character widths from a new Paint set to the given size and add them up
 * until the total passes maxWidth. ellipsizeText cuts the string at that point, while fitsWidth
 * only reports whether it was reached. highlightDigits colors every run of digits. highlightText
 * reads the highlight color from resources and hands off to highlightTextWithColor, which colors
 * the first match of the pattern and gives the rest the base color.
 */
package app.common2;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import app.context2.ResManager;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighLightUtil {

    /**
     * Returns the longest prefix whose summed widths stay within maxWidth, with no ellipsis
     * character added, or null for null or empty input. For example, with widths 10, 10, 10 and
     * maxWidth 25 the total reaches 30 at index 2, so only the first two characters are returned.
     */
    public static String ellipsizeText(String subTitle, int maxWidth, float textSize) {
        if (TextUtils.isEmpty(subTitle)) {
            return null;
        }

        // 长度是否装得下
        Paint paint = new Paint();
        paint.setTextSize(textSize);

        float tmpWidth = 0;
        int length = subTitle.length();

        float[] widths = new float[length];
        paint.getTextWidths(subTitle, widths);

        int overIndex = 0;
        int index = 0;
        for (; index < length; index++) {
            float charWidth = widths[index];
            tmpWidth = tmpWidth + charWidth;

            if (tmpWidth > maxWidth) {// 超出宽度了
                overIndex = index;
                break;
            }
        }

        // An overIndex of 0 means no overflow was found. Because of this, a string whose very
        // first character is already too wide is also returned whole.
        if (overIndex != 0) {
            subTitle = subTitle.substring(0, overIndex);
        }
        return subTitle;
    }

    /**
     * 宽度是否满足
     */
    public static boolean fitsWidth(String subTitle, int maxWidth, float textSize) {

        // Null or empty text counts as fitting.
        if (TextUtils.isEmpty(subTitle)) {
            return true;
        }

        // 长度是否装得下
        Paint paint = new Paint();
        paint.setTextSize(textSize);

        float tmpWidth = 0;
        int length = subTitle.length();

        float[] widths = new float[length];
        paint.getTextWidths(subTitle, widths);

        for (int index = 0; index < length; index++) {
            float charWidth = widths[index];
            tmpWidth = tmpWidth + charWidth;

            // The comparison is strict, so a total exactly equal to maxWidth still fits.
            if (tmpWidth > maxWidth) {// 超出宽度了
                return false;
            }
        }
        return true;
    }

    /**
     * 高亮显示数字
     */
    public static SpannableString highlightDigits(String content, int color) {
        SpannableString string = new SpannableString(content);
        // Each maximal run of digits gets its own span. In "a12b3", the spans cover "12" and "3".
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Inclusive-inclusive flags let text inserted at a span's edges take the same color.
            string.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return string;
    }

    /**
     * 高亮显示searchKeys
     */
    public static void highlightText(FocusTextView item, String content, String pattern, int color) {
        // The highlight color comes from the ResManager singleton. The caller's color is used for
        // the text around the match.
        int patternColor = ResManager.getInstance().getColor(R.color.search_item_highlight_title);
        HighLightUtil.highlightTextWithColor(item, content, pattern, color, patternColor);
    }

    public static void highlightTextWithColor(FocusTextView item, String content, String pattern, int color,
            int patternColor) {

        if (!TextUtils.isEmpty(pattern) && !TextUtils.isEmpty(content) && content.contains(pattern)) {

            // Only the first occurrence is highlighted. For content "abcab" and pattern "ab",
            // position is 0, so the spans are [0,0) base, [0,2) highlight and [2,5) base.
            int positon = content.indexOf(pattern);

            SpannableString string = new SpannableString(content);

            string.setSpan(new ForegroundColorSpan(color), 0, positon, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            string.setSpan(new ForegroundColorSpan(patternColor), positon, positon + pattern.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            string.setSpan(new ForegroundColorSpan(color), positon + pattern.length(), content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The spanned text is set with the SPANNABLE buffer type so the view keeps the spans.
            item.setText(new SpannableStringBuilder(string), TextView.BufferType.SPANNABLE);

        } else {
            // When there is no match or either string is empty, the whole text gets the base color
            // and no spans.
            item.setTextColor(color);
            item.setText(content);
        }
    }

}
