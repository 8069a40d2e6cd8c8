/*
 * Helpers shared by on-demand template pages. They map a theme item's template name to a numeric
 * layout type or a canonical name, build placeholder drawables, and turn collection or history
 * records into RouterDetailInfo lists. They also copy detail records into LiveItem2 objects and
 * set a poster's clip area according to whether a nearby right toolbar is visible. getTemplateType
 * can rewrite themeItem.subtitle to LONG_VIDEO, so calling it first changes what getTemplateName
 * later returns for the same item. Sizes and the corner value are computed once at class load from
 * configuration and screen scale.
 */
package app.vod.common;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.app.basic.vod.view.VodRectFrameLayout;
import com.lib.data.model.GlobalModel;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import app.content.model.LiveContent;
import app.live.list.LiveProgramItem;
import app.common2.CommonUtil;
import ui.layout.util.DimensionUtil;
import poster.image.PosterImageLoader;

import java.util.ArrayList;
import java.util.List;

/*
* 点播模板相关的辅助方法
* */
public class TemplateHelper {
    /**
     * Holds 12 only until the static block below replaces it with CommonUtil.getConfigIntValue();
     * createCornerDrawable reads the replaced value.
     */
    public static int spacing = 12;
    public static int posterHeight = 230;

    public static int posterWidth = 344;
    static {
        spacing = CommonUtil.getConfigIntValue();
        posterHeight = DimensionUtil.designToScreen(230);
        posterWidth = DimensionUtil.designToScreen(344);
    }


    public static final String DEFAULT = "DEFAULT_STYLE";
    public static final String HOME = "template_layout_page";

    public static final String VOD_FILTER = "template_filter";

    public static final String MERCHANDISE = "template_shopping_goods";

    public static final String SUBJECT = "template_horizontal_three";

    public static final String LONG_VIDEO = "template_vertical_normal";

    public static final String LARGE_LONG_VIDEO = "template_vertical_large";

    public static final String SPECIAL_LONG_VIDEO = "template_vertical_background";

    public static final String SHORT_VIDEO = "template_horizontal_double_text";

    public static final String SHORT_LIVE_VIDEO = "template_horizontal_normal";
    public static final String SHORT_SINGLE_VIDEO = "template_horizontal_single_text";

    public static final String STAR = "template_round_five";

    public static final String WEBVIEW = "template_webview";
    public static final String PLAYER = "template_cantonese_play";
    public static final String LIVE_YUYUE = "template_program_preview_normal";
    public static final String TIME_LINE = "template_league_reservation";

    /**
     * getTemplateType takes only three of its return values from this numbering (TYPE_SINGER 9,
     * TYPE_SEARCH 2, TYPE_GUSESSYOULIKE 5); its other branches return literals.
     */
    public static class ContentType {
        public static final int TYPE_NOTYPE = -1;// 没有类型
        public static final int TYPE_CATEGORY = 0;
        public static final int TYPE_AREA = 1;
        public static final int TYPE_SEARCH = 2;// 搜索
        public static final int TYPE_NORMAL = 3;
        public static final int TYPE_BIANPAI = 4;
        public static final int TYPE_GUSESSYOULIKE = 5;// 猜你喜欢
        public static final int TYPE_MULTI_SEARCH = 6;// 多个条件的搜索
        public static final int TYPE_COLLECT = 7;// 收藏页面
        public static final int TYPE_SINGER = 9;
        public static final int TYPE_MY_APPOINTMENT = 16;// 我的预约
        public static final int TYPE_RECOMMEND = 18;
        public static final int TYPE_WEBCAST_PROGRAM = 31;
        public static final int TYPE_WEBCAST_PROGRAM_PREVUE = 32;
        public static final int TYPE_WEBCAST_PROGRAM_SECONDLEVEL = 33;
        public static final int TYPE_SUBSCRIPTION = 34;// 订阅页面
        public static final int TYPE_LIVE_SCHEDULE = 35;
        public static final int TYPE_PUBLIC_PAGE = 36;
        public static final int TYPE_ZONE_MATCH_PROJECT = 37;
        public static final int TYPE_CANTONESE = 38;
        public static final int TYPE_LIVE_LIST = 25;// 直播列表
        public static final int TYPE_ZONE_MATCH_LEAGUE = 44;
        public static final int TYPE_WEBVIEW = 45;// webview
    }

    // 根据模板名返回模板类型，未知模板回退为长视频模板
    public static int getTemplateType(GlobalModel.ThemeInfo.ThemeItem themeItem) {
        // The name is read from subtitle when it is non-empty, otherwise from imageUrl. The first
        // seven names must match exactly, while SHORT_SINGLE_VIDEO and SHORT_LIVE_VIDEO match
        // ignoring case, so "TEMPLATE_HORIZONTAL_NORMAL" gives 8 but "TEMPLATE_VERTICAL_NORMAL"
        // falls through to the default.
        if (!TextUtils.isEmpty(themeItem.subtitle)) {
            if (themeItem.subtitle.equals(LONG_VIDEO)) {
                return 1;
            } else if (themeItem.subtitle.equals(LARGE_LONG_VIDEO)) {
                return ContentType.TYPE_SINGER;
            } else if (themeItem.subtitle.equals(SPECIAL_LONG_VIDEO)) {
                return 16;
            } else if (themeItem.subtitle.equals(SHORT_VIDEO)) {
                return ContentType.TYPE_SEARCH;
            } else if (themeItem.subtitle.equals(SUBJECT)) {
                return 3;
            } else if (themeItem.subtitle.equals(STAR)) {
                return 4;
            } else if (themeItem.subtitle.equals(MERCHANDISE)) {
                return ContentType.TYPE_GUSESSYOULIKE;
            } else if (themeItem.subtitle.equalsIgnoreCase(SHORT_SINGLE_VIDEO)) {
                return 7;
            } else if (themeItem.subtitle.equalsIgnoreCase(SHORT_LIVE_VIDEO)) {
                return 8;
            } else {
                // Besides returning 1, the unknown name is overwritten in the shared item, so
                // later calls on the same item, including getTemplateName, see LONG_VIDEO.
                themeItem.subtitle = LONG_VIDEO;
                return 1;
            }
        } else {
            if (themeItem.imageUrl.equals(LONG_VIDEO)) {
                return 1;
            } else if (themeItem.imageUrl.equals(LARGE_LONG_VIDEO)) {
                return ContentType.TYPE_SINGER;
            } else if (themeItem.imageUrl.equals(SPECIAL_LONG_VIDEO)) {
                return 16;
            } else if (themeItem.imageUrl.equals(SHORT_VIDEO)) {
                return ContentType.TYPE_SEARCH;
            } else if (themeItem.imageUrl.equals(SUBJECT)) {
                return 3;
            } else if (themeItem.imageUrl.equals(STAR)) {
                return 4;
            } else if (themeItem.imageUrl.equals(MERCHANDISE)) {
                return ContentType.TYPE_GUSESSYOULIKE;
            } else if (themeItem.imageUrl.equalsIgnoreCase(SHORT_SINGLE_VIDEO)) {
                return 7;
            } else if (themeItem.imageUrl.equalsIgnoreCase(SHORT_LIVE_VIDEO)) {
                return 8;
            } else {
                // Although the name came from imageUrl, the fallback writes subtitle; a second
                // call on the same item then takes the subtitle branch and returns 1 from its
                // first test.
                themeItem.subtitle = LONG_VIDEO;
                return 1;
            }
        }
    }

    public static String getTemplateName(GlobalModel.ThemeInfo.ThemeItem themeItem) {
        // Only seven subtitle values are passed back as given; any other non-empty subtitle,
        // including LARGE_LONG_VIDEO and SPECIAL_LONG_VIDEO, yields LONG_VIDEO without changing
        // the item.
        if (!TextUtils.isEmpty(themeItem.subtitle)) {
            if (themeItem.subtitle.equals(LONG_VIDEO)) {
                return themeItem.subtitle;
            } else if (themeItem.subtitle.equals(SHORT_VIDEO)) {
                return themeItem.subtitle;
            } else if (themeItem.subtitle.equals(SUBJECT)) {
                return themeItem.subtitle;
            } else if (themeItem.subtitle.equals(STAR)) {
                return themeItem.subtitle;
            } else if (themeItem.subtitle.equals(MERCHANDISE)) {
                return themeItem.subtitle;
            } else if (themeItem.subtitle.equalsIgnoreCase(SHORT_SINGLE_VIDEO)) {
                return themeItem.subtitle;
            } else if (themeItem.subtitle.equalsIgnoreCase(SHORT_LIVE_VIDEO)) {
                return themeItem.subtitle;
            } else {
                return LONG_VIDEO;
            }
        } else {
            // With an empty subtitle, imageUrl is returned without comparison, so an unknown
            // imageUrl comes back as it is, unlike on the subtitle path.
            return themeItem.imageUrl;
        }
    }

    /**
     * Gives Integer.MAX_VALUE for all four entries of the placeholder array, where
     * createCornerDrawable gives the configured spacing.
     */
    public static Drawable createFullRoundDrawable() {
        return PosterImageLoader.createPlaceholder(
                new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE});
    }

    /**
     * 将收藏记录或历史记录列表转换为详情列表，无数据时返回 null
     *
     * @param object
     * @return
     */

    public static ArrayList<GlobalModel.RouterDetailInfo> convertToItems(Object object) {
        // Returns null, not an empty list, when the input is neither a collect store nor a List,
        // or when its list is null or empty, so callers must check for null.
        ArrayList<GlobalModel.RouterDetailInfo> itemList = null;
        ArrayList<DBDefine.INFO_HISTORY> list = null;
        if (object instanceof DBDefine.INFO_COLLECT_STORE) {
            list = ((DBDefine.INFO_COLLECT_STORE) object).mCollectList;
        } else if (object instanceof List) {
            // Any List is cast to an ArrayList of INFO_HISTORY without checking its elements;
            // collect store entries are read as the same record type.
            list = (ArrayList<DBDefine.INFO_HISTORY>) object;
        }
        //转换开始
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            // If every entry is null, the loop adds nothing and an empty, non-null list is
            // returned.
            itemList = new ArrayList<GlobalModel.RouterDetailInfo>();
            // 遍历解析历史记录数据
            for (int i = 0; i < list.size(); i++) {
                GlobalModel.RouterDetailInfo detailInfo = new GlobalModel.RouterDetailInfo();
                DBDefine.INFO_HISTORY history = list.get(i);
                // A null entry is skipped and adds nothing to the result.
                if (history == null) {
                    continue;
                }
                // imgUrl and dataSource are copied even when null, while the other fields are
                // copied only when non-null, so a null source field leaves the RouterDetailInfo
                // default in place; the score is stored as shortDesc.
                detailInfo.imgUrl = history.imgUrl;
                if (history.sid != null) {
                    detailInfo.sid = history.sid;
                }
                if (history.title != null) {
                    detailInfo.title = history.title;
                }
                if (history.score != null) {
                    detailInfo.shortDesc = history.score;
                }
                if (history.updateTime != null) {
                    detailInfo.updateTime = history.updateTime;
                }
                if (history.type != null) {
                    detailInfo.contentType = history.type;
                }
                detailInfo.recommendType = history.dataSource;
                itemList.add(detailInfo);

            }
        }
        return itemList;
    }

    /**
     * Uses spacing for all four entries, so its result follows the value the static block read at
     * class load.
     */
    public static Drawable createCornerDrawable() {
        return PosterImageLoader.createPlaceholder(new int[]{spacing, spacing, spacing, spacing});
    }

    /**
     * Returns null for null input; otherwise copies fields under different names, for example sid
     * to title, title to host, imgUrl to backupUrl and shortDesc to streamUrl, so readers of the
     * LiveItem2 must follow this mapping.
     */
    public static LiveContent.LiveItem2 convertToDetail(GlobalModel.RouterDetailInfo detailInfo) {

        LiveContent.LiveItem2 item2 = null;

        if (detailInfo != null) {
            item2 = new LiveContent.LiveItem2();
            item2.title = detailInfo.sid;
            item2.host = detailInfo.title;
            item2.subtitle = detailInfo.contentType;
            item2.backupUrl = detailInfo.imgUrl;
            item2.streamUrl = detailInfo.shortDesc;
            item2.startTime2 = detailInfo.startTime;
            item2.cover2 = detailInfo.language;
            item2.language3 = detailInfo.region;
            item2.viewers = detailInfo.ranking;
        }

        return item2;

    }

    /**
     * Applies the same field mapping as the RouterDetailInfo overload to a LiveProgramItem; both
     * overloads write the same nine LiveItem2 fields.
     */
    public static LiveContent.LiveItem2 convertToDetail(LiveProgramItem detailInfo) {

        LiveContent.LiveItem2 item2 = null;

        if (detailInfo != null) {
            item2 = new LiveContent.LiveItem2();
            item2.title = detailInfo.sid;
            item2.host = detailInfo.title;
            item2.subtitle = detailInfo.contentType;
            item2.backupUrl = detailInfo.imgUrl;
            item2.streamUrl = detailInfo.shortDesc;
            item2.startTime2 = detailInfo.startTime;
            item2.cover2 = detailInfo.language;
            item2.language3 = detailInfo.region;
            item2.viewers = detailInfo.ranking;
        }

        return item2;

    }

    /** 检查同级是否显示了右侧工具栏，applyClip 为 true 时据此设置裁剪区域
     * @param collectView
     * @param applyClip 是否更新 VodRectFrameLayout 的裁剪区域
     * @return 右侧工具栏未显示时返回 true
     */
    public static boolean applyClipPadding(View collectView, boolean applyClip) {
        // Starts as true, so a null view, or a parent that is not a ViewGroup, reports the toolbar
        // as hidden.
        boolean toolbarHidden = true;
        if (collectView != null) {
            ViewParent parent = collectView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                // findViewById on the parent searches the parent and all its descendants, so a
                // toolbar inside collectView also counts; a toolbar that is INVISIBLE or GONE
                // counts as hidden.
                View viewById = ((ViewGroup) parent).findViewById(R.id.poster_right_toolbar);
                if (viewById != null && viewById.getVisibility() == View.VISIBLE) {
                    toolbarHidden = false;
                }
            }

            // Only a VodRectFrameLayout is changed. A hidden toolbar clears the clip rect with
            // null, and a visible one sets a rect whose top is 90 design units scaled to the
            // screen and whose other sides are zero. The return value is the same whether or not
            // applyClip is set.
            if (applyClip) {
                if (collectView instanceof VodRectFrameLayout) {
                    ((VodRectFrameLayout) collectView).setClipPaddingRect(toolbarHidden ? null : new Rect(
                            0, DimensionUtil.designToScreen(90), 0, 0));

                }
            }

        }
        return toolbarHidden;

    }
}
