/*
 * Converts lengths between a fixed design resolution and the real screen. It does this by
 * multiplying or dividing by one static scale factor, which init sets. Until init runs, scale
 * stays 1 and every conversion returns its input unchanged. The layout-params helpers rewrite
 * margins, AbsoluteLayout x/y, width and height in place while leaving negative size flags alone.
 * cloneLayoutParams copies params so that a caller can scale a copy rather than the original.
 */
package ui.layout.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.v4.view.ViewPager;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.AbsSpinner;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

public class DimensionUtil {

    /**
     * Defined by the rule design size * scale = screen size. Every static conversion method reads
     * it, so calling init again changes the results of all later conversions.
     */
    public static double scale = 1;

    /**
     * Set only when init reaches its end; the early return for non-positive design sizes leaves
     * both values as they were.
     */
    public static int screenWidth, screenHeight;

    public static void init(Context context, double designWidth, double designHeight) {
        // A non-positive design dimension turns scaling off; this check runs before the null
        // check, so such a call accepts a null context.
        if (designWidth <= 0 || designHeight <= 0) {
            scale = 1;
            return;
        }

        if (context == null) {
            throw new IllegalArgumentException("the context is null, can not init LPUtils");
        }

        int w, h;
        // On API 17 and later, the full display size is read with getRealSize; older versions fall
        // back to the DisplayMetrics width and height.
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
            // real display size
            Point point = new Point();
            WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            mgr.getDefaultDisplay().getRealSize(point);
            w = point.x;
            h = point.y;
        } else {
            w = context.getResources().getDisplayMetrics().widthPixels;
            h = context.getResources().getDisplayMetrics().heightPixels;
        }

        // Picks the smaller of the two ratios w/designWidth and h/designHeight, so that the whole
        // design fits on screen. For example, with a 1920x1200 screen and a 1280x720 design,
        // 1382400 < 1536000, so scale = 1920/1280 = 1.5 and not 1200/720.
        if (w * designHeight < h * designWidth) {
            // base on width
            scale = w / designWidth;
        } else {
            // base on height
            scale = h / designHeight;
        }

        screenWidth = w;
        screenHeight = h;
    }

    /**
     * Changes the given object in place and returns the same instance. Applying it twice to the
     * same params scales their values twice.
     */
    public static ViewGroup.LayoutParams toScreenLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp == null) {
            return null;
        }

        scaleLayoutParamsToScreen(lp);
        
        return lp;
    }

    /**
     * <pre>
     * design resolution * scale = screen resolution
     * </pre>
     */
    public static int screenToDesign(int screenSize) {
        // Truncates toward zero, and keeps the input whenever the result truncates to 0. So a 1px
        // screen length at scale 2 stays 1 instead of vanishing.
        int pixels = (int) (screenSize / scale);
        return pixels == 0 ? screenSize : pixels;
    }

    public static ViewGroup.LayoutParams toDesignLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp == null) {
            return null;
        }

        scaleLayoutParamsToDesign(lp);

        return lp;
    }

    /**
     * Checks AbsoluteLayout params first, because they carry x/y instead of margins; other
     * MarginLayoutParams get all four margins scaled. A round trip is not exact: 101 at scale 1.5
     * becomes 151 on screen, and 151 / 1.5 truncates back to 100.
     */
    public static void scaleLayoutParamsToDesign(ViewGroup.LayoutParams lp) {
        if (lp instanceof android.widget.AbsoluteLayout.LayoutParams) {
            android.widget.AbsoluteLayout.LayoutParams alp = (android.widget.AbsoluteLayout.LayoutParams) lp;
            alp.x = screenToDesign(alp.x);
            alp.y = screenToDesign(alp.y);
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
            marginLp.leftMargin = screenToDesign(marginLp.leftMargin);
            marginLp.topMargin = screenToDesign(marginLp.topMargin);
            marginLp.rightMargin = screenToDesign(marginLp.rightMargin);
            marginLp.bottomMargin = screenToDesign(marginLp.bottomMargin);
        }

        // width -1 means match_parent, -2 means wrap_content
        lp.width = screenToDesignSize(lp.width);
        lp.height = screenToDesignSize(lp.height);
    }

    /**
     * just scale value of length type
     */
    public static float screenToDesign(float screenSize) {
        return (float)(screenSize / scale);
    }

    /**
     * just scale value of length type
     */
    public static double screenToDesign(double screenSize) {
        return screenSize / scale;
    }

    /**
     * for layoutParams, special: -1 means match_parent, -2 means wrap_content
     */
    public static int screenToDesignSize(int screenSize) {
        if (screenSize < 0) {
            return screenSize;
        }

        return screenToDesign(screenSize);
    }


    public static void scaleLayoutParamsToScreen(ViewGroup.LayoutParams lp) {
        if (lp instanceof android.widget.AbsoluteLayout.LayoutParams) {
            android.widget.AbsoluteLayout.LayoutParams alp = (android.widget.AbsoluteLayout.LayoutParams) lp;
            alp.x = designToScreen(alp.x);
            alp.y = designToScreen(alp.y);
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
            marginLp.leftMargin = designToScreen(marginLp.leftMargin);
            marginLp.topMargin = designToScreen(marginLp.topMargin);
            marginLp.rightMargin = designToScreen(marginLp.rightMargin);
            marginLp.bottomMargin = designToScreen(marginLp.bottomMargin);
        }

        // width -1 means match_parent, -2 means wrap_content
        lp.width = designToScreenSize(lp.width);
        lp.height = designToScreenSize(lp.height);
    }

    /**
     * Negative values pass through untouched, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) survive
     * the conversion.
     */
    public static int designToScreenSize(int designSize) {
        if (designSize < 0) {
            return designSize;
        }

        return designToScreen(designSize);
    }

    /**
     * Truncates toward zero, for example 101 * 1.5 = 151.5 becomes 151. A product that truncates
     * to 0 returns the input, so a 1px design line at scale 0.5 stays 1px.
     */
    public static int designToScreen(int designSize) {
        int pixels = (int) (designSize * scale);
        return pixels == 0 ? designSize : pixels;
    }
    
    /**
     * Reads the current padding and writes it back scaled, so each call compounds; it must run
     * only once per view.
     */
    public static void scalePadding(View view) {
        if (view == null)
            return;
        int l = view.getPaddingLeft();
        int r = view.getPaddingRight();
        int t = view.getPaddingTop();
        int b = view.getPaddingBottom();
        view.setPadding(designToScreen(l), designToScreen(t), designToScreen(r), designToScreen(b));
    }


    /**
     * Unlike the int overload, the float and double versions keep fractions and have no zero
     * fallback.
     */
    public static float designToScreen(float designSize) {
        return (float)(designSize * scale);
    }

    public static double designToScreen(double designSize) {
        return designSize * scale;
    }

    /**
     * Returns a new params object of the same concrete type, or null when p is null. Only the
     * fields named in each branch are copied.
     */
    public static ViewGroup.LayoutParams cloneLayoutParams(ViewGroup.LayoutParams p) {

        ViewGroup.LayoutParams newp = null;
        // The branch order matters: the four library layout types use their own clone and are
        // tested first, and each subclass comes before its superclass. For example,
        // FrameLayout.LayoutParams must be matched before the generic MarginLayoutParams branch
        // would catch it.
        if (p instanceof AbsListView.AbsListLayoutParams) {
            newp = ((AbsListView.AbsListLayoutParams) p).clone();
        } else if (p instanceof AbsSpinner.AbsSpinnerLayoutParams) {
            newp = ((AbsSpinner.AbsSpinnerLayoutParams) p).clone();
        } else if (p instanceof FocusRecyclerView.RecyclerLayoutParams) {
            newp = ((FocusRecyclerView.RecyclerLayoutParams) p).clone();
        } else if (p instanceof ViewPager.PagerLayoutParams) {
            newp = ((ViewPager.PagerLayoutParams) p).clone();
        } else if (p instanceof AbsoluteLayout.LayoutParams) {
            AbsoluteLayout.LayoutParams as = (AbsoluteLayout.LayoutParams) p;
            newp = new AbsoluteLayout.LayoutParams(as.width, as.height, as.x, as.y);
        } else if (p instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams as = (FrameLayout.LayoutParams) p;
            newp = new FrameLayout.LayoutParams(as.width, as.height, as.gravity);
            ((FrameLayout.LayoutParams) newp).setMargins(as.leftMargin, as.topMargin, as.rightMargin, as.bottomMargin);
        } else if (p instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams as = (LinearLayout.LayoutParams) p;
            newp = new LinearLayout.LayoutParams(as.width, as.height, as.weight);
            ((LinearLayout.LayoutParams) newp).gravity = as.gravity;
            ((LinearLayout.LayoutParams) newp).setMargins(as.leftMargin, as.topMargin, as.rightMargin, as.bottomMargin);
        } else if (p instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams as = (RelativeLayout.LayoutParams) p;
            newp = new RelativeLayout.LayoutParams(as.width, as.height);
            ((RelativeLayout.LayoutParams) newp).setMargins(as.leftMargin, as.topMargin,
                    as.rightMargin, as.bottomMargin);
            ((RelativeLayout.LayoutParams) newp).alignWithParent = as.alignWithParent;
            int[] _rules = as.getRules();
            int[] nrls = ((RelativeLayout.LayoutParams) newp).getRules();
            // Copies rules only up to the shorter of the two arrays, so arrays of different
            // lengths cannot overrun either one.
            System.arraycopy(_rules, 0, nrls, 0, _rules.length < nrls.length ? _rules.length : nrls.length);
        } else if (p instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams as = (ViewGroup.MarginLayoutParams) p;
            newp = new ViewGroup.MarginLayoutParams(as.width, as.height);
            ((ViewGroup.MarginLayoutParams) newp).setMargins(as.leftMargin, as.topMargin, as.rightMargin, as.bottomMargin);
        } else if (p instanceof ViewGroup.LayoutParams) {
            newp = new ViewGroup.LayoutParams(p);
        }

        return newp;
    }
}
