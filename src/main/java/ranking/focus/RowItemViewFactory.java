/*
 * Assigns a view-type string to each recommendation element and builds the matching row item view.
 * setViewTypeByStyleType handles a few styleType values directly and otherwise defers to
 * setViewTypeByShapeType. That method maps the content's numeric shapeType, then, except for
 * shapes 12 and 15, lets setViewTypeByData override the result from the element's data.
 * createRowItemView later reads the stored type and creates the widget, falling back to
 * RecVerticalWidget for any unmatched type, so the type must be assigned before a view is created.
 * hasChildrenInfos checks only the first element of a table item for second-level data.
 */
package ranking.focus;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.app.basic.rec.widget.RecCarouselPosterWidget;
import com.app.basic.rec.widget.RecCircleWidget;
import com.app.basic.rec.widget.RecGifWidget;
import com.app.basic.rec.widget.RecHorizontalWidget;
import com.app.basic.rec.widget.RecListWidget;
import com.app.basic.rec.widget.RecPlayAreaWidget;
import com.app.basic.rec.widget.RecPlayWidget;
import com.app.basic.rec.widget.RecSmallHorizontalWidget;
import com.app.basic.rec.widget.RecTextWidget;
import com.app.basic.rec.widget.RecVSListWidget;
import com.app.basic.rec.widget.RecVerticalWidget;
import com.lib.ad.util.AdOperationUtil;
import com.lib.baseView.rowview.templete.poster.AlwaysShowTitlePosterView;
import com.lib.baseView.rowview.templete.poster.CollapsedContentPosterView;
import com.lib.baseView.rowview.templete.poster.FixedHeightTitlePosterView;
import com.lib.baseView.rowview.templete.poster.ImageNotFocusPosterView;
import com.lib.baseView.rowview.templete.poster.LayerPosterView;
import com.lib.baseView.rowview.templete.poster.ProgramInfoBelowTitlePosterView;
import com.lib.baseView.rowview.templete.poster.RoundCornerGifPosterView;
import com.lib.baseView.rowview.templete.poster.RoundCornerImageButtonPosterView;
import com.lib.baseView.rowview.templete.poster.RoundCornerImageTextButtonPosterView;
import com.lib.baseView.rowview.templete.poster.RoundCornerMultiContentPosterView;
import com.lib.baseView.rowview.templete.poster.RoundCornerTextButtonPosterView;
import com.lib.baseView.rowview.templete.poster.TextCenterButtonPosterView;
import com.lib.baseView.rowview.templete.poster.TextLeftPosterView;
import com.lib.baseView.rowview.templete.poster.TextPosterView;
import com.lib.baseView.rowview.templete.poster.TitleAndProgramInfoLineUpPosterView;
import com.lib.baseView.rowview.templete.poster.TitlePosterView;
import com.lib.baseView.rowview.templete.poster.VerticalImgHorizontalPosterView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableItemInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.daldadex.base.IRowItemView;

public class RowItemViewFactory {
    public static final String HORIZONTAL = "horizontal";//默认横海报
    public static final String VERTICAL = "vertical";//竖海报

    public static final String CIRCLE = "circle";//圆形海报
    public static final String SMALL_HORIZONTAL = "smallHorizontal";//小横海报
    public static final String TITLE_HORIZONTAL = "title_horizontal";//横海报，会有标题
    public static final String TEXT = "text";//文字

    public static final String NEST = "nest";//多层海报
    public static final String PLAYER = "player";//播放区域
    public static final String PLAYER_NO_TITLE = "playerNoTitle";//无标题播放视图
    public static final String PLAYER_LIST = "player_list";//播放列表
    public static final String RACE = "race";//赛事

    /**
     * GIF and CAROUSEL are never chosen from styleType or shapeType; only setViewTypeByData
     * assigns them.
     */
    public static final String GIF = "gif";
    public static final String CAROUSEL = "carousel";
    public static final String TITLE_TEXT = "titleText";//文字 <TextPoster>
    public static final String RECOMMEND_AND_TITLE = "recommendAndTitle";//固定高度标题海报
    public static final String RECOMMEND_WHEN_FOCUS = "recommendWhenFocus";//焦点时展示标题和描述
    public static final String ROUNDED_CORNERS = "roundedCorners";//圆角
    public static final String TEXT_LEFT = "textLeft";//文字居左
    public static final String TEXT_CENTER = "textCenter";//文字居中
    public static final String VERTICAL_IMG_HORIZONTAL_SQUARE = "verticalImgHorizontalSquare";//竖版图横向排版
    /**
     * For these three, the stored string differs from the constant name; comparisons use only the
     * string value.
     */
    public static final String TITLE_AND_PROGRAM_INFO_LINEUP = "onlyTitleWhenNotFocusOn";//非焦点态仅展示标题
    public static final String PROGRAM_INFO_BELOW_TITLE = "titleAndProgramInfoWhenNotFocusOn";//非焦点态在标题正下方展示描述信息
    public static final String ALWAYS_SHOW_TITLE = "titleAlwaysInPhoto";//标题始终展示在图片上
    public static final String IMAGE_NOT_FOCUS = "imageNotFocus";//非焦点态仅展示图片

    /**
     * A matched styleType branch sets the type and skips setViewTypeByData, so a smallVideoList
     * element with a gifUrl still gets PLAYER_NO_TITLE. An empty or unlisted styleType goes
     * through the shape mapping.
     */
    public static void setViewTypeByStyleType(RecommendContentInfo recommendContentInfo, ElementInfo item) {
        if (TextUtils.isEmpty(item.data.styleType)) {
            setViewTypeByShapeType(recommendContentInfo, item);
        } else if ("smallVideoList".equals(item.data.styleType)) {
            item.setViewType(PLAYER_NO_TITLE);
        } else if ("smallVideoNoList".equals(item.data.styleType)) {
            item.setViewType(PLAYER);
        } else if ("fightListLayout".equals(item.data.styleType)) {
            item.setViewType(RACE);
        } else if ("playerListLayout".equals(item.data.styleType)) {
            item.setViewType(PLAYER_LIST);
        } else if ("imgNotFocusOn".equals(item.data.styleType)) {
            item.setViewType(IMAGE_NOT_FOCUS);
        } else {
            setViewTypeByShapeType(recommendContentInfo, item);
        }
    }

    public static void setViewTypeByShapeType(RecommendContentInfo recommendContentInfo, ElementInfo item) {
        // Values without a case, such as 7, fall to the default HORIZONTAL. Shape 0 depends on
        // needShowTitle, while shapes 2 and 8 are always HORIZONTAL.
        switch (recommendContentInfo.shapeType) {
            case 0:
                if (item.needShowTitle()) {
                    item.setViewType(TITLE_HORIZONTAL);
                } else {
                    item.setViewType(HORIZONTAL);
                }
                break;
            case 1:
                item.setViewType(CIRCLE);
                break;
            case 2:
                item.setViewType(HORIZONTAL);
                break;
            case 3:
                item.setViewType(TEXT); //文字
                break;
            case 4:
                item.setViewType(SMALL_HORIZONTAL);//小横海报
                break;
            case 5:
                item.setViewType(VERTICAL); // 竖海报
                break;
            case 6:
                item.setViewType(CIRCLE); // 圆形
                break;
            case 8:
                item.setViewType(HORIZONTAL); // 横海报
                break;
            case 9:
                item.setViewType(TITLE_TEXT); // 文字 <TextPoster>
                break;
            case 10:
                item.setViewType(RECOMMEND_AND_TITLE);
                break;
            case 11:
                item.setViewType(RECOMMEND_WHEN_FOCUS);
                break;
            case 12://圆角
                item.setViewType(ROUNDED_CORNERS);
                break;
            case 13://文字居左
                item.setViewType(TEXT_LEFT);
                break;
            case 18://标题始终展示在图片上
                item.setViewType(ALWAYS_SHOW_TITLE);
                break;
            case 16://非焦点仅展示标题
                item.setViewType(TITLE_AND_PROGRAM_INFO_LINEUP);
                break;
            case 17://非焦点态在标题正下方展示描述信息
                item.setViewType(PROGRAM_INFO_BELOW_TITLE);
                break;
            case 14:
                item.setViewType(VERTICAL_IMG_HORIZONTAL_SQUARE);
                break;
            case 15://文字居中
                item.setViewType(TEXT_CENTER);
                break;
            case 9999:
                // A literal key not defined as a constant; createRowItemView matches the same
                // literal to build an ad item.
                item.setViewType("VIEW_TYPE_AD_REC");
                break;
            default:
                item.setViewType(HORIZONTAL);// 默认横海报
                break;
        }
        // 圆角和文字居中类型不再按数据覆盖
        if (recommendContentInfo.shapeType == 12) {
            return;
        }

        if (recommendContentInfo.shapeType == 15) {
            return;
        }

        setViewTypeByData(item);
    }

    /**
     * The checks run in order and a later match wins: gif, then nested posters, then carousel. An
     * element with both gifUrl and childrenInfos ends as CAROUSEL. If nothing matches, the
     * shape-based type stays, including the ad type from shape 9999.
     */
    public static void setViewTypeByData(ElementInfo item) {
        if (!TextUtils.isEmpty(item.data.gifUrl)) {
            item.setViewType(GIF);
        }

        if (!CollectionUtil.isEmpty(item.data.posterImgs)) {
            item.setViewType(NEST);
        }

        String styleType = TextUtils.isEmpty(item.data.styleType) ? "" : item.data.styleType;

        // Children under a playerListLayout styleType are not turned into a carousel.
        if (!CollectionUtil.isEmpty(item.data.childrenInfos) && !"playerListLayout".equals(styleType)) {
            item.setViewType(CAROUSEL);
        }
    }

    /**
     * Each call builds a new view from the element's stored type, so the type setters must have
     * run first.
     */
    public static IRowItemView<ElementInfo> createRowItemView(ViewGroup parent, ElementInfo info) {
        IRowItemView<ElementInfo> result;
        String type = info.getViewType();
        if (CIRCLE.equals(type)) {
            result = new RecCircleWidget(parent.getContext());
        } else if (HORIZONTAL.equals(type)) {
            result = new RecHorizontalWidget(parent.getContext());
        } else if (TITLE_HORIZONTAL.equals(type)) {
            result = new TitlePosterView(parent.getContext());
        } else if (NEST.equals(type)) {
            result = new LayerPosterView(parent.getContext());
        } else if (SMALL_HORIZONTAL.equals(type)) {
            result = new RecSmallHorizontalWidget(parent.getContext());
        } else if (VERTICAL.equals(type)) {
            result = new RecVerticalWidget(parent.getContext());
        } else if (PLAYER.equals(type)) {
            result = new RecPlayWidget(parent.getContext());
        } else if (PLAYER_NO_TITLE.equals(type)) {
            // This is the only widget constructed with the element itself, not just the context.
            result = new RecPlayAreaWidget(parent.getContext(), info);
        } else if (PLAYER_LIST.equals(type)) {
            result = new RecListWidget(parent.getContext());
        } else if (RACE.equals(type)) {
            result = new RecVSListWidget(parent.getContext());
        } else if (TEXT.equals(type)) {
            result = new RecTextWidget(parent.getContext());
        } else if (GIF.equals(type)) {
            result = new RecGifWidget(parent.getContext());
        } else if (CAROUSEL.equals(type)) {
            result = new RecCarouselPosterWidget(parent.getContext());
        } else if (TITLE_TEXT.equals(type)) {
            result = new TextPosterView(parent.getContext());
        } else if (RECOMMEND_AND_TITLE.equals(type)) {
            result = new FixedHeightTitlePosterView(parent.getContext());
        } else if (RECOMMEND_WHEN_FOCUS.equals(type)) {
            result = new CollapsedContentPosterView(parent.getContext());
        } else if (ROUNDED_CORNERS.equals(type)) {
            // Rounded-corner variants are chosen by data in priority order: gif, then children,
            // then styleType. An unknown or empty styleType, or missing data, gets the
            // image-and-text button variant.
            if (info.getData() != null && !TextUtils.isEmpty(info.getData().gifUrl)) {
                result = new RoundCornerGifPosterView(parent.getContext());
            } else if (info.getData() != null && !CollectionUtil.isEmpty(info.getData().childrenInfos)) {
                result = new RoundCornerMultiContentPosterView(parent.getContext());
            } else if (info.getData() != null && !TextUtils.isEmpty(info.getData().styleType)) {
                if (TextUtils.equals(info.getData().styleType, "imageTextLayout")) {
                    result = new RoundCornerImageTextButtonPosterView(parent.getContext());
                } else if (TextUtils.equals(info.getData().styleType, "imageLayout")) {
                    result = new RoundCornerImageButtonPosterView(parent.getContext());
                } else if (TextUtils.equals(info.getData().styleType, "textLayout")) {
                    result = new RoundCornerTextButtonPosterView(parent.getContext());
                } else {
                    result = new RoundCornerImageTextButtonPosterView(parent.getContext());
                }
            } else {
                result = new RoundCornerImageTextButtonPosterView(parent.getContext());
            }
        } else if (TEXT_LEFT.equals(type)) {
            result = new TextLeftPosterView(parent.getContext());
        } else if (TEXT_CENTER.equals(type)) {
            result = new TextCenterButtonPosterView(parent.getContext());
        } else if (VERTICAL_IMG_HORIZONTAL_SQUARE.equals(type)) {
            result = new VerticalImgHorizontalPosterView(parent.getContext());
        } else if ("VIEW_TYPE_AD_REC".equals(type)) {
            // The ad helper may return null. In that case the element is shown as a vertical
            // poster instead.
            result = AdOperationUtil.createChannelAdItem(parent, info);
            if (result != null) {
                return result;
            }
            result = new RecVerticalWidget(parent.getContext());
        } else if (TITLE_AND_PROGRAM_INFO_LINEUP.equals(type)) {
            result = new TitleAndProgramInfoLineUpPosterView(parent.getContext());
        } else if (PROGRAM_INFO_BELOW_TITLE.equals(type)) {
            result = new ProgramInfoBelowTitlePosterView(parent.getContext());
        } else if (ALWAYS_SHOW_TITLE.equals(type)) {
            result = new AlwaysShowTitlePosterView(parent.getContext());
        } else if (IMAGE_NOT_FOCUS.equals(type)) {
            result = new ImageNotFocusPosterView(parent.getContext());
        } else {
            // Any type not listed above, including one never set, gets a vertical poster.
            result = new RecVerticalWidget(parent.getContext());
        }
        return result;
    }

    // 是否含有2级数据
    public static boolean hasChildrenInfos(TableItemInfo tableItemInfo) {
        // Looks only at the first element of the first recommend content. Empty
        // recommendContentInfos or elementInfos lists make get(0) throw.
        return !CollectionUtil.isEmpty(tableItemInfo.recommendContentInfos.get(0).elementInfos.get(0).data.childrenInfos);
    }
}
