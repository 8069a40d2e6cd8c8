/*
 * Turns the data of one row element into a poster type string and then into the view that shows
 * it. getPosterType asks the optional posterCreater hook first, falls back to resolveType, and
 * passes the result through applyShapeLayout, which can add an "R_" prefix and wrap it as
 * "outer,inner". createView asks the same hook for a ready view and otherwise hands the element's
 * view type to createViewOfType. createViewOfType undoes that encoding: it strips the prefix,
 * builds a proxy view for the outer part, and recurses to build the inner poster. The hook is a
 * single static field shared by all callers, so setting it changes both the type and the view for
 * every element.
 */
package app.poster.factory;

import android.text.TextUtils;
import android.view.ViewGroup;

import account.AccountManager;
import com.app.basic.rec.widget.RecListWidget;
import com.app.basic.rec.widget.RecPlayAreaWidget;
import com.app.basic.rec.widget.RecPlayWidget;
import com.app.basic.rec.widget.RecVSListWidget;
import com.app.home.widget.content.HistoryRecentLayout;
import com.lib.baseView.rowview.templete.creater.IPosterCreater;
import com.lib.baseView.rowview.templete.poster.AccountMessagePosterView;
import com.lib.baseView.rowview.templete.poster.AccountPosterView;
import com.lib.baseView.rowview.templete.poster.AccountcenterPosterView;
import com.lib.baseView.rowview.templete.poster.AlwaysShowTitlePosterView;
import com.lib.baseView.rowview.templete.poster.CarouselPosterView;
import com.lib.baseView.rowview.templete.poster.CollapsedContentPosterView;
import com.lib.baseView.rowview.templete.poster.FixedHeightTitlePosterView;
import com.lib.baseView.rowview.templete.poster.GifPosterView;
import com.lib.baseView.rowview.templete.poster.ImageNotFocusPosterView;
import com.lib.baseView.rowview.templete.poster.InterestRecommendPosterView;
import com.lib.baseView.rowview.templete.poster.KidsRecentPosterView;
import com.lib.baseView.rowview.templete.poster.LayerPosterView;
import com.lib.baseView.rowview.templete.poster.MemberCardPosterView;
import com.lib.baseView.rowview.templete.poster.ProgramInfoBelowTitlePosterView;
import com.lib.baseView.rowview.templete.poster.RecentPosterView;
import com.lib.baseView.rowview.templete.poster.RoundCornerAvatarTextButtonPosterView;
import com.lib.baseView.rowview.templete.poster.RoundCornerGifPosterView;
import com.lib.baseView.rowview.templete.poster.RoundCornerImageButtonPosterView;
import com.lib.baseView.rowview.templete.poster.RoundCornerImageTextButtonPosterView;
import com.lib.baseView.rowview.templete.poster.RoundCornerMultiContentPosterView;
import com.lib.baseView.rowview.templete.poster.RoundCornerTextButtonPosterView;
import com.lib.baseView.rowview.templete.poster.SmallHistoryCollectPosterView;
import com.lib.baseView.rowview.templete.poster.TagPosterView;
import com.lib.baseView.rowview.templete.poster.TextCenterButtonPosterView;
import com.lib.baseView.rowview.templete.poster.TextLeftPosterView;
import com.lib.baseView.rowview.templete.poster.TextPosterView;
import com.lib.baseView.rowview.templete.poster.TitleAndProgramInfoLineUpPosterView;
import com.lib.baseView.rowview.templete.poster.TitleAtBottomCenterPosterView;
import com.lib.baseView.rowview.templete.poster.TitleCenterPosterView;
import com.lib.baseView.rowview.templete.poster.TitlePosterView;
import com.lib.baseView.rowview.templete.poster.UpgradePosterView;
import com.lib.baseView.rowview.templete.poster.VerticalImgHorizontalPosterView;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.baseView.rowview.templete.poster.base.ShortVideoMultiProxyView;
import com.lib.baseView.rowview.templete.poster.base.ShortVideoProxyView;
import com.lib.baseView.rowview.templete.poster.base.TitleAndSubTitleProxyView;
import com.lib.baseView.rowview.templete.poster.base.TitleUnderProxyView;
import com.lib.baseView.rowview.templete.poster.base.TwoFocusedElementProxyView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.daldadex.base.IRowItemView;

public class PosterFactory {
    /**
     * Optional shared hook that can replace both the type resolution and the view creation. Null
     * means only the built-in rules apply; set through setPosterCreater.
     */
    public static IPosterCreater posterCreater;

    /**
     * Type strings returned by resolveType and applyShapeLayout and matched again in
     * createViewOfType; changing a value changes both sides at once. Several card constants use
     * the same text as the styleType they are mapped from.
     */
    public static final String RECENTLYWATCHLINKVALUE = "recentlyWatched";//最近观看
    public static final String RECENTLYWATCHLINKVALUE_KIDS = "recentlyWatchedKids";//最近观看
    public static final String IMAGE_NOT_FOCUS = "imageNotFocus";
    public static final String LOGIN_CARD = "horizontalLoginIn";
    public static final String MEMBER_CARD = "horizontalMemberCenter";
    public static final String MEMBER_ACTIVITY_CARD = "horizontalMemberActivity";
    public static final String PLAYER_NO_TITLE = "playerNoTitle";
    public static final String PLAYER = "player";
    public static final String PLAYER_LIST = "player_list";
    public static final String RACE = "race";
    public static final String TITLE = "title";
    public static final String TAG = "tag";
    public static final String CAROUSEL = "carousel";//轮播
    public static final String LAYER = "layer";//层次海报样式类型
    public static final String DEFAULT = "default";
    public static final String GIF = "gif";
    public static final String SHORTVIDEO = "shortVideo";
    public static final String SHORTVIDEOMULTI = "shortVideoMulti";
    public static final String TITLE_UNDER = "titleUnder";
    public static final String TITLE_CENTER = "titleCenter";
    public static final String TITLE_TEXT = "titleText";
    public static final String RECOMMEND_AND_TITLE = "recommendAndTitle";
    public static final String RECOMMEND_WHEN_FOCUS = "recommendWhenFocus";
    public static final String ROUNDED_CORNERS = "roundedCorners";
    public static final String TEXT_LEFT = "textLeft";
    public static final String TEXT_CENTER = "textCenter";
    public static final String VERTICAL_IMG_HORIZONTAL_SQUARE = "verticalImgHorizontalSquare";
    public static final String TITLE_AND_PROGRAM_INFO_LINEUP = "onlyTitleWhenNotFocusOn";//不聚焦时角标和单标题
    public static final String PROGRAM_INFO_BELOW_TITLE = "titleAndProgramInfoWhenNotFocusOn";//不聚焦时角标和双标题
    public static final String ALWAYS_SHOW_TITLE = "titleAlwaysInPhoto";//标题在图元走马灯
    public static final String NO_TITLE_AND_PROGRAM_INFO_WHEN_FOCUSED = "noTitleAndProgramInfoWhenFocused";//聚焦时收起图元和双标
    public static final String ACCOUNTCENTER = "accountcenter";//账号中心
    public static final String SETTING_LAYOUT = "setting_layout";

    public static final String TITLE_AT_BOTTOM_CENTER = "titleAtBottomCenter";//标题下方居中
    public static final String SUBSCRIBE_REMIND_POSTER = "subscribeRemind";//订阅提醒
    public static final String ACCOUNT_MESSAGE_LAYOUT = "account_message_layout";

    public static final String HISTORY_COLLECT_SMALL = "historyCollectSmall";//最近-收藏小海报样式
    public static final String HISTORY_COLLECT_CONTAINER = "historyCollectContainer";//最近-收藏海报容器
    public static final String INTERESTRECOMMEND = "interestRecommend";//兴趣推荐

    /**
     * Picks a single type, with no prefix and no comma, for an element by checking four things in
     * turn: a gif, the card's styleType, the recommendation's shapeType, and finally what the card
     * contains. The first match wins.
     */
    public static String resolveType(RecommendContentInfo recommendInfo, ElementInfo elementInfo) {
        // elementInfo itself must not be null because data is read from it directly; a null data
        // card skips the first and last groups of checks.
        CardInfo cardInfo = elementInfo.data;
        String posterStyleLinkValue = GIF;
        if (cardInfo != null) {
            // A non-empty gif URL takes priority over every styleType, so a "launRecentlyLayout"
            // card that has a gif still becomes GIF.
            if (!TextUtils.isEmpty(cardInfo.gifUrl)) {
                return GIF;
            } else if ("launCollectLayout".equals(cardInfo.styleType)) {
                return HISTORY_COLLECT_SMALL;
            } else if ("launCollectBigLayout".equals(cardInfo.styleType)) {
                return DEFAULT;
            } else if ("launRecentlyLayout".equals(elementInfo.data.styleType)) {
                return RECENTLYWATCHLINKVALUE;
            } else if ("launCollectLayoutContainer".equals(elementInfo.data.styleType)) {
                //历史收藏容器
                return HISTORY_COLLECT_CONTAINER;
            } else if ("interestBtLayout".equals(elementInfo.data.styleType)) {
                return INTERESTRECOMMEND;
            } else if ("kidsRecentlyLayout".equals(elementInfo.data.styleType)) {//儿童版
                return RECENTLYWATCHLINKVALUE_KIDS;
            } else if ("accountLayout".equals(elementInfo.data.styleType)) {
                return ACCOUNTCENTER;
            } else if ("horizontalLoginIn".equals(elementInfo.data.styleType)) {
                return LOGIN_CARD;
            } else if ("horizontalMemberCenter".equals(elementInfo.data.styleType)) {
                return MEMBER_CARD;
            } else if ("horizontalMemberActivity".equals(elementInfo.data.styleType)) {
                return MEMBER_ACTIVITY_CARD;
            } else if ("smallVideoList".equals(elementInfo.data.styleType)) {
                return PLAYER_NO_TITLE;
            } else if ("smallVideoNoList".equals(elementInfo.data.styleType)) {
                return PLAYER;
            } else if ("playerListLayout".equals(elementInfo.data.styleType)) {
                return PLAYER_LIST;
            } else if ("settinglayout".equals(elementInfo.data.styleType)) {
                return SETTING_LAYOUT;
            } else if ("accountMessagelayout".equals(elementInfo.data.styleType)) {
                return ACCOUNT_MESSAGE_LAYOUT;
            } else if ("imgNotFocusOn".equals(elementInfo.data.styleType)) {
                return IMAGE_NOT_FOCUS;
            } else if ("fightListLayout".equals(elementInfo.data.styleType)) {
                return RACE;
            }
        }

        // The shapeType codes are only used when no gif or known styleType matched, and a null
        // recommendInfo skips them all. For example, shapeType 13 with styleType "foo" gives
        // TEXT_LEFT.
        if (recommendInfo != null && 9 == recommendInfo.shapeType) {
            return TITLE_TEXT;
        } else if (recommendInfo != null && 10 == recommendInfo.shapeType) {
            return RECOMMEND_AND_TITLE;
        } else if (recommendInfo != null && 11 == recommendInfo.shapeType) {
            return RECOMMEND_WHEN_FOCUS;
        } else if (recommendInfo != null && 12 == recommendInfo.shapeType) {
            return ROUNDED_CORNERS;
        } else if (recommendInfo != null && 13 == recommendInfo.shapeType) {
            return TEXT_LEFT;
        } else if (recommendInfo != null && 15 == recommendInfo.shapeType) {
            return TEXT_CENTER;
        } else if (recommendInfo != null && 16 == recommendInfo.shapeType) {
            return TITLE_AND_PROGRAM_INFO_LINEUP;
        } else if (recommendInfo != null && 17 == recommendInfo.shapeType) {
            return PROGRAM_INFO_BELOW_TITLE;
        } else if (recommendInfo != null && 18 == recommendInfo.shapeType) {
            return ALWAYS_SHOW_TITLE;
        } else if (recommendInfo != null && 19 == recommendInfo.shapeType) {
            return NO_TITLE_AND_PROGRAM_INFO_WHEN_FOCUSED;
        } else if (recommendInfo != null && 14 == recommendInfo.shapeType) {
            return VERTICAL_IMG_HORIZONTAL_SQUARE;
        } else if (recommendInfo != null && 20 == recommendInfo.shapeType) {
            return SUBSCRIBE_REMIND_POSTER;
        } else if (cardInfo != null) {
            if (TextUtils.isEmpty(cardInfo.gifUrl)) {
                if (!CollectionUtil.isEmpty(cardInfo.childrenInfos) && !"playerListLayout".equals(cardInfo.styleType)) {
                    posterStyleLinkValue = CAROUSEL;
                } else if ((!CollectionUtil.isEmpty(cardInfo.posterImgs)) && 9 != cardInfo.pageType) {
                    posterStyleLinkValue = LAYER;
                } else if (elementInfo.needShowTitle()) {
                    posterStyleLinkValue = TITLE;
                } else if (elementInfo.needShowScore() || elementInfo.needShowVIPMark() || elementInfo.needShowOperating() || elementInfo.needShowUpdateMark() || elementInfo.isVirtualCard()) {
                    posterStyleLinkValue = TAG;
                } else {
                    posterStyleLinkValue = DEFAULT;
                }
            }

            //posterStyleLinkValue不为空，返回
            if (!TextUtils.isEmpty(posterStyleLinkValue)) {
                return posterStyleLinkValue;
            }
        }
        // Reached only when data is null and no shapeType code matched.
        return DEFAULT;
    }

    /**
     * Public entry for the full type string. The hook's answer is used as is when it is non-empty;
     * otherwise resolveType decides. Either way the result then goes through applyShapeLayout.
     */
    public static String getPosterType(RecommendContentInfo recommendInfo, ElementInfo elementInfo) {
        String linkValue = null;
        if (posterCreater != null) {
            linkValue = posterCreater.type(recommendInfo, elementInfo);
            // An empty string from the hook counts as no answer, so resolveType still runs.
            if (TextUtils.isEmpty(linkValue)) {
                linkValue = null;
            }
        }
        if (linkValue == null) {
            linkValue = resolveType(recommendInfo, elementInfo);
        }
        // Hook results are wrapped as well, so a custom type can end up as the inner part of
        // "titleUnder,…".
        linkValue = applyShapeLayout(recommendInfo, linkValue);
        return linkValue;
    }

    /**
     * Adds the shape-based prefix and wrapper to a base type. recommendInfo is read without a null
     * check, so callers must pass a non-null value, even though resolveType itself accepts null. A
     * null base type becomes DEFAULT.
     */
    public static String applyShapeLayout(RecommendContentInfo recommendInfo, String linkValue) {
        if (linkValue == null) {
            linkValue = PosterFactory.DEFAULT;
        }
        // "R_" 前缀表示圆形海报
        if (recommendInfo.shapeType == 1 || recommendInfo.shapeType == 6) {
            linkValue = "R_" + linkValue;
        }
        // Worked example: shapeType 1 with base "title" becomes "R_title", then mapTitleToTag
        // makes it "R_tag", and the branch for 1 wraps it as "titleUnder,R_tag". For shape 4,
        // "layer" becomes "shortVideo,layer".
        if (4 == recommendInfo.shapeType) {
            linkValue = SHORTVIDEO + "," + mapTitleToTag(linkValue);//映射
        } else if (7 == recommendInfo.shapeType) {
            linkValue = SHORTVIDEOMULTI + "," + mapTitleToTag(linkValue);//映射
        } else if (5 == recommendInfo.shapeType
                || 6 == recommendInfo.shapeType
                || 1 == recommendInfo.shapeType) {//标题在图元下方
            linkValue = TITLE_UNDER + "," + mapTitleToTag(linkValue);//映射, 当前标题映射为tag
        } else if (3 == recommendInfo.shapeType) {//标题居中
            // Title-centred shapes keep the base type unmapped. createViewOfType builds
            // TitleCenterPosterView for this outer part and never reads the inner one.
            linkValue = TITLE_CENTER + "," + linkValue;
        } else if (19 == recommendInfo.shapeType) {
            // Shape 19 throws the computed type away and always uses "tag" as the inner poster, so
            // the hook's answer has no effect here.
            linkValue = NO_TITLE_AND_PROGRAM_INFO_WHEN_FOCUSED + ",tag";
        } else if (20 == recommendInfo.shapeType) {
            // Shape 20 always pairs the subscribe wrapper with a bottom-centred title poster,
            // whatever type came in.
            linkValue = SUBSCRIBE_REMIND_POSTER + ",titleAtBottomCenter";
        }
        return linkValue;
    }

    /**
     * Only exactly "title" and "R_title" are changed. Every other value, including an already
     * wrapped "a,title", comes back unchanged.
     */
    public static String mapTitleToTag(String linkValue) {
        if (TITLE.equals(linkValue)) {
            linkValue = TAG;
        } else if (("R_" + TITLE).equals(linkValue)) {
            linkValue = "R_" + TAG;
        }
        return linkValue;
    }

    /**
     * Builds the view for one element. A non-null view from the hook is returned without further
     * processing; otherwise the element's own view type string decides.
     */
    public static IRowItemView<ElementInfo> createView(ViewGroup container, ElementInfo elementInfo) {
        IRowItemView<ElementInfo> elementInfoIRowItemView = null;
        if (posterCreater != null) {
            elementInfoIRowItemView = posterCreater.createView(container, elementInfo);
        }
        if (elementInfoIRowItemView != null) {
            return elementInfoIRowItemView;
        }
        return createViewOfType(container, elementInfo.getViewType(), elementInfo);
    }

    /**
     * Decodes a type string into a view. An "R_" prefix at this level sets circle mode, and a
     * comma splits it into a proxy part and an inner part that is built by recursion. Worked
     * example: for "titleUnder,R_tag" there is no prefix at the top level, the proxy is
     * TitleUnderProxyView, and the recursive call on "R_tag" makes a TagPosterView with
     * setCircle(true).
     */
    public static IRowItemView<ElementInfo> createViewOfType(ViewGroup container, String linkValue, ElementInfo elementInfo) {
        IRowItemView<ElementInfo> baseView = null;

        // 默认海报
        if (linkValue == null) {
            linkValue = DEFAULT;
        }
        boolean isR = false;
        // The prefix is checked before the split. In "titleUnder,R_tag" it therefore belongs to
        // the inner poster, not the proxy.
        if (linkValue.startsWith("R_")) {
            linkValue = linkValue.substring(2);
            isR = true;
        }
        String sonLinkValue = DEFAULT;
        // Only the first two comma parts are used and any further parts are dropped. Without a
        // comma, the inner type stays DEFAULT, which matters only for the proxy branches.
        if (linkValue != null && linkValue.contains(",")) {
            String[] splits = linkValue.split(",");
            linkValue = splits[0];
            sonLinkValue = splits[1];
        }
        if (TITLE.equals(linkValue)) {
            baseView = new TitlePosterView(container.getContext());
        } else if (TAG.equals(linkValue)) {
            baseView = new TagPosterView(container.getContext());
        } else if (DEFAULT.equals(linkValue)) {
            baseView = new PosterView(container.getContext());
        } else if (GIF.equals(linkValue)) {
            baseView = new GifPosterView(container.getContext());
        } else if (CAROUSEL.equals(linkValue)) {
            baseView = new CarouselPosterView(container.getContext());
        } else if (LAYER.equals(linkValue)) {
            baseView = new LayerPosterView(container.getContext());
        } else if (INTERESTRECOMMEND.equals(linkValue)) {//兴趣推荐
            baseView = new InterestRecommendPosterView(container.getContext());
        } else if (RECENTLYWATCHLINKVALUE.equals(linkValue)) {//最近观看
            baseView = new RecentPosterView(container.getContext());
        } else if (RECENTLYWATCHLINKVALUE_KIDS.equals(linkValue)) {//儿童版最近观看
            baseView = new KidsRecentPosterView(container.getContext());
        } else if (HISTORY_COLLECT_SMALL.equals(linkValue)) {//最近-收藏小海报
            baseView = new SmallHistoryCollectPosterView(container.getContext());
        } else if (HISTORY_COLLECT_CONTAINER.equals(linkValue)) {//最近-收藏海报容器
            baseView = new HistoryRecentLayout(container.getContext());
        } else if (ACCOUNTCENTER.equals(linkValue)) {
            baseView = new AccountcenterPosterView(container.getContext());
        } else if (SHORTVIDEO.equals(linkValue)) {
            // Proxy branches build their inner poster recursively from sonLinkValue and attach it.
            // The inner poster gets its own circle flag from its own prefix.
            baseView = new ShortVideoProxyView(container.getContext());
            ((ShortVideoProxyView) baseView).attachPosterView(createViewOfType(container, sonLinkValue, elementInfo));
        } else if (SHORTVIDEOMULTI.equals(linkValue)) {
            baseView = new ShortVideoMultiProxyView(container.getContext());
            ((ShortVideoMultiProxyView) baseView).attachPosterView(createViewOfType(container, sonLinkValue, elementInfo));
        } else if (TITLE_UNDER.equals(linkValue)) {
            baseView = new TitleUnderProxyView(container.getContext());
            ((TitleUnderProxyView) baseView).attachPosterView(createViewOfType(container, sonLinkValue, elementInfo));//映射
        } else if (TITLE_CENTER.equals(linkValue)) {
            baseView = new TitleCenterPosterView(container.getContext());
        } else if (TITLE_TEXT.equals(linkValue)) {
            baseView = new TextPosterView(container.getContext());
        } else if (RECOMMEND_AND_TITLE.equals(linkValue)) {
            baseView = new FixedHeightTitlePosterView(container.getContext());
        } else if (RECOMMEND_WHEN_FOCUS.equals(linkValue)) {
            baseView = new CollapsedContentPosterView(container.getContext());
        } else if (ROUNDED_CORNERS.equals(linkValue)) {
            // The rounded-corner style is chosen again from the card. A gif wins first, then child
            // items, then the styleType sub-layout. A missing card or unknown styleType gives the
            // image-text button poster.
            if (elementInfo.getData() != null && !TextUtils.isEmpty(elementInfo.getData().gifUrl)) {
                // gif
                baseView = new RoundCornerGifPosterView(container.getContext());
            } else if (elementInfo.getData() != null && !CollectionUtil.isEmpty(elementInfo.getData().childrenInfos)) {
                // 多个子内容
                baseView = new RoundCornerMultiContentPosterView(container.getContext());
            } else if (elementInfo.getData() != null && !TextUtils.isEmpty(elementInfo.getData().styleType)) {
                // 按子类型选择不同的海报样式
                if (TextUtils.equals(elementInfo.getData().styleType, "imageTextLayout")) {
                    baseView = new RoundCornerImageTextButtonPosterView(container.getContext());
                } else if (TextUtils.equals(elementInfo.getData().styleType, "imageLayout")) {
                    baseView = new RoundCornerImageButtonPosterView(container.getContext());
                } else if (TextUtils.equals(elementInfo.getData().styleType, "textLayout")) {
                    baseView = new RoundCornerTextButtonPosterView(container.getContext());
                } else if (TextUtils.equals(elementInfo.getData().styleType, "avatarTextLayout")) {
                    // The avatar layout needs a logged-in account at creation time; otherwise it
                    // uses the plain image button poster. The view is not rebuilt here if the
                    // login state changes later.
                    if (AccountManager.getInstance().isLoggedIn()) {
                        baseView = new RoundCornerAvatarTextButtonPosterView(container.getContext());
                    } else {
                        baseView = new RoundCornerImageButtonPosterView(container.getContext());
                    }
                } else {
                    baseView = new RoundCornerImageTextButtonPosterView(container.getContext());
                }
            } else {
                baseView = new RoundCornerImageTextButtonPosterView(container.getContext());
            }
        } else if (TEXT_LEFT.equals(linkValue)) {
            baseView = new TextLeftPosterView(container.getContext());
        } else if (VERTICAL_IMG_HORIZONTAL_SQUARE.equals(linkValue)) {
            baseView = new VerticalImgHorizontalPosterView(container.getContext());
        } else if (TEXT_CENTER.equals(linkValue)) {
            baseView = new TextCenterButtonPosterView(container.getContext());
        } else if (TITLE_AND_PROGRAM_INFO_LINEUP.equals(linkValue)) {
            baseView = new TitleAndProgramInfoLineUpPosterView(container.getContext());
        } else if (PROGRAM_INFO_BELOW_TITLE.equals(linkValue)) {
            baseView = new ProgramInfoBelowTitlePosterView(container.getContext());
        } else if (ALWAYS_SHOW_TITLE.equals(linkValue)) {
            baseView = new AlwaysShowTitlePosterView(container.getContext());
        } else if (NO_TITLE_AND_PROGRAM_INFO_WHEN_FOCUSED.equals(linkValue)) {
            baseView = new TitleAndSubTitleProxyView(container.getContext());
            ((TitleAndSubTitleProxyView) baseView).attachPosterView(createViewOfType(container, sonLinkValue, elementInfo));
        } else if (MEMBER_CARD.equals(linkValue)) {
            baseView = new MemberCardPosterView(container.getContext());
        } else if (LOGIN_CARD.equals(linkValue)) {
            baseView = new AccountPosterView(container.getContext());
        } else if (MEMBER_ACTIVITY_CARD.equals(linkValue)) {
            // The member-activity card uses the same view class as ALWAYS_SHOW_TITLE.
            baseView = new AlwaysShowTitlePosterView(container.getContext());
        } else if (PLAYER.equals(linkValue)) {
            // The player and race widgets return at once. This skips the unknown-type fallback and
            // the setCircle step below.
            return new RecPlayWidget(container.getContext());
        } else if (PLAYER_NO_TITLE.equals(linkValue)) {
            return new RecPlayAreaWidget(container.getContext(), elementInfo);
        } else if (PLAYER_LIST.equals(linkValue)) {
            return new RecListWidget(container.getContext());
        } else if (RACE.equals(linkValue)) {
            return new RecVSListWidget(container.getContext());
        } else if (SETTING_LAYOUT.equals(linkValue)) {
            baseView = new UpgradePosterView(container.getContext());
        } else if (ACCOUNT_MESSAGE_LAYOUT.equals(linkValue)) {
            baseView = new AccountMessagePosterView(container.getContext());
        } else if (IMAGE_NOT_FOCUS.equals(linkValue)) {
            // The image-not-focus poster also returns directly, so an "R_" prefix on it has no
            // effect here.
            return new ImageNotFocusPosterView(container.getContext());
        } else if (SUBSCRIBE_REMIND_POSTER.equals(linkValue)) {
            baseView = new TwoFocusedElementProxyView(container.getContext());
            ((TwoFocusedElementProxyView) baseView).attachPosterView(createViewOfType(container, sonLinkValue, elementInfo));
        } else if (TITLE_AT_BOTTOM_CENTER.equals(linkValue)) {
            // In this file that type is produced only as the inner part of the shape-20 wrapper.
            baseView = new TitleAtBottomCenterPosterView(container.getContext());
        }

        // 未知海报，返回普通海报
        if (baseView == null) {
            baseView = new PosterView(container.getContext());
        }

        // The circle flag applies only to PosterView subclasses. A proxy or widget that is not one
        // silently ignores the prefix at its own level.
        if (baseView instanceof PosterView) {
            ((PosterView) baseView).setCircle(isR);
        }
        return baseView;
    }

    /**
     * Replaces the shared hook for all later calls to getPosterType and createView. Passing null
     * restores the built-in rules.
     */
    public static void setPosterCreater(IPosterCreater posterCreater) {
        PosterFactory.posterCreater = posterCreater;
    }
}
