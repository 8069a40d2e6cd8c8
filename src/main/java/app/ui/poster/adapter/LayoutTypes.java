/*
 * Turns an ElementInfo into a layout type string and then into a layout key that adds shape-type
 * prefixes, used to pick poster row layouts. getLayoutKey feeds getLayoutType's result into
 * buildLayoutName, which can pass it through mapLayoutAlias. The remaining helpers locate the
 * IRowItemView inside a view tree so callers can reach its focus view.
 */
package app.ui.poster.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.daldadex.base.IRowItemView;

public class LayoutTypes {
    /**
     * Checks run in a fixed priority: a non-empty gifUrl wins, then specific styleType names, then
     * shape types 9 to 12 and 15 to 20, and only after those the content-based fallback.
     * Reordering them changes the result for elements that match several checks. A null element
     * gives "default".
     */
    public static String getLayoutType(ElementInfo elementInfo){
        if (null == elementInfo) {
            return "default";
        }

        // elementInfo.data may be null; the card checks below are skipped in that case.
        CardInfo layoutInfo = elementInfo.data;
        String styleType = null == layoutInfo ? null : layoutInfo.styleType;
        if (null != layoutInfo && !TextUtils.isEmpty(layoutInfo.gifUrl)) {
            return "gif";
        }

        if (TextUtils.equals("accountMessagelayout", styleType)) {
            return "account_message_layout";
        }

        if (TextUtils.equals("settinglayout", styleType)) {
            return "setting_layout";
        }

        if (TextUtils.equals("horizontalMemberCenter", styleType)) {
            return "horizontalMemberCenter";
        }

        if (TextUtils.equals("horizontalLoginIn", styleType)) {
            return "horizontalLoginIn";
        }

        if (TextUtils.equals("horizontalMemberActivity", styleType)) {
            return "horizontalMemberActivity";
        }

        // Style types are tested before shape types, so an element with styleType "settinglayout"
        // and shape type 9 gets "setting_layout", not "titleText".
        if (9 == elementInfo.getShapeType()) {
            return "titleText";
        }

        if (10 == elementInfo.getShapeType()) {
            return "recommendAndTitle";
        }

        if (11 == elementInfo.getShapeType()) {
            return "recommendWhenFocus";
        }

        if (12 == elementInfo.getShapeType()) {
            return "roundedCorners";
        }

        if (15 == elementInfo.getShapeType()) {
            return "textCenter";
        }

        if (16 == elementInfo.getShapeType()) {
            return "onlyTitleWhenNotFocusOn";
        }

        if (17 == elementInfo.getShapeType()) {
            return "titleAndProgramInfoWhenNotFocusOn";
        }

        if (18 == elementInfo.getShapeType()) {
            return "titleAlwaysInPhoto";
        }

        if (19 == elementInfo.getShapeType()) {
            return "noTitleAndProgramInfoWhenFocused";
        }

        if (20 == elementInfo.getShapeType()) {
            return "subscribeRemind";
        }

        String layoutType = "default";

        if (null != layoutInfo) {
            if (TextUtils.isEmpty(layoutInfo.gifUrl)) {
                // Fallback order: a non-empty children list gives "carousel" unless the style is
                // playerListLayout. Otherwise, poster images give "layer" unless the style is
                // blockbusterLayout or pageType is 9. Otherwise, a title to show gives "title",
                // ahead of any tag flag. If none of these applies, the type stays "default".
                if (!CollectionUtil.isEmpty(layoutInfo.childrenInfos) && !"playerListLayout".equals(layoutInfo.styleType)) {
                    layoutType = "carousel";
                }
                else if (!CollectionUtil.isEmpty(layoutInfo.posterImgs) && !TextUtils.equals("blockbusterLayout", layoutInfo.styleType)
                        && 9 != layoutInfo.pageType) {
                    layoutType = "layer";
                }
                else {
                    boolean isTitleToShow = elementInfo.needShowTitle();
                    boolean isTagToShow = elementInfo.needShowScore() || elementInfo.needShowVIPMark() ||
                            elementInfo.needShowOperating() || elementInfo.needShowUpdateMark() || elementInfo.isVirtualCard();
                    if (isTitleToShow) {
                        layoutType = "title";
                    }
                    else if (isTagToShow) {
                        layoutType = "tag";
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(layoutType)) {
            return layoutType;
        }

        return "default";
    }

    /**
     * Unlike getLayoutType, this calls getShapeType directly, so elementInfo must be non-null.
     */
    public static String getLayoutKey(ElementInfo elementInfo){
        String layoutType = getLayoutType(elementInfo);
        String layoutKey = buildLayoutName(elementInfo.getShapeType(), layoutType);

        return layoutKey;
    }

    /**
     * Depth-first search in child index order that returns the first match. A child is searched
     * inside only when it is not itself an IRowItemView, and the starting view itself is never
     * tested.
     */
    public static IRowItemView findRowItemView(View view) {
        if (!(view instanceof ViewGroup)) {
            return null;
        }

        ViewGroup parent = (ViewGroup)view;
        for (int i = 0; i < parent.getChildCount(); i++){
            View child = parent.getChildAt(i);
            if (child instanceof IRowItemView) {
                return (IRowItemView)child;
            }
            else if (child instanceof ViewGroup){
                IRowItemView itemView = findRowItemView(child);
                if (itemView != null) {
                    return itemView;
                }
            }
        }

        return null;
    }

    /**
     * Examples: shape 1 with "title" gives "R_title". Shape 6 with "title" becomes "R_title", then
     * "titleUnder,R_tag". Shape 4 with "title" gives "shortVideo,tag". Shape 3 with "layer" gives
     * "titleCenter,layer". Shapes 19 and 20 ignore the layout type and return fixed keys.
     */
    public static String buildLayoutName(int shapeType, String layoutType) {
        String shaped = TextUtils.isEmpty(layoutType) ? "default" : layoutType;
        // The R_ prefix is applied before the shape branches, so shape 6 carries both the prefix
        // and the titleUnder group.
        if (1 == shapeType || 6 == shapeType) {
            shaped = "R_" + shaped;
        }

        if (4 == shapeType) {
            shaped = "shortVideo," + mapLayoutAlias(shaped);
        } else if (7 == shapeType) {
            shaped = "shortVideoMulti," +  mapLayoutAlias(shaped);
        } else if (5 == shapeType || 6 == shapeType) {
            shaped = "titleUnder," +  mapLayoutAlias(shaped);
        } else if (19 == shapeType) {
            shaped = "noTitleAndProgramInfoWhenFocused,tag";
        } else if (3 == shapeType) {
            shaped = "titleCenter," + shaped;
        } else if (20 == shapeType) {
            shaped = "subscribeRemind,titleAtBottomCenter";
        }

        return shaped;
    }

    /**
     * Only the exact strings "title" and "R_title" are renamed; anything else, including null, is
     * returned unchanged.
     */
    public static String mapLayoutAlias(String original) {
        if ("title".equals(original)) {
            return  "tag";
        }

        if ("R_title".equals(original)) {
            return  "R_tag";
        }

        return original;
    }

    /**
     * A view that is itself an IRowItemView is used directly; otherwise its descendants are
     * searched. If none is found, the given view is returned as its own focus view.
     */
    public static View getFocusView(View view) {
        IRowItemView itemView = view instanceof IRowItemView ? (IRowItemView) view : findRowItemView(view);

        return itemView != null ? itemView.getFocusView() : view;
    }
}
