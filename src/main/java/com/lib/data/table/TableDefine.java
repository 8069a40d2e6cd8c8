/*
 * Holds the shared constants for tab data: string codes read from layout data, the integer codes
 * TableDataHelp maps them to, row and corner style codes, request type numbers and screen widths.
 * Most groups are interfaces of constants, read as for example TableDefine.DataType.ARTIFICIAL.
 * The width constants are computed once at class load from design sizes through
 * DimensionUtil.designToScreen.
 */
package com.lib.data.table;

import ui.layout.util.DimensionUtil;

public class TableDefine {

    /**
     * Values of a tab entry's actionType; the validation pass treats BUTTON entries specially and
     * handles every other value, null included, like a tab.
     */
    public interface NavigationBarType {
        String BUTTON = "button";
        String TAB = "tab";
        String DETAIL = "detail";
    }

    /**
     * Card style names as strings; several values differ from their constant names, for example
     * HORIZONTALMYVIEWREVERSE is "subscribeLayout", so match on the value.
     */
    public interface CARDSTYLETYPE {
        String ACCOUNTLAYOUT = "accountLayout";
        String SETTINGLAYOUT = "settinglayout";
        String MEMBERCARDLAYOUT = "horizontalMemberCenter";
        String LAUNCOLLECTBIGLAYOUT = "launCollectBigLayout";
        String LAUNCOLLECTLAYOUT = "launCollectLayout";
        String LAUNCOLLECTLAYOUTCONTAINER = "launCollectLayoutContainer";
        String FULLLISTFEEDSLAYOUT = "feedsSideElement";
        String FULLNOLISTFEEDSLAYOUT = "feedsFullElement";
        String WINDOWLISTFEEDSLAYOUT = "feedsWindowElement";

        String LAUNRECENTLYLAYOUT = "launRecentlyLayout";
        String KIDSRECENTLYLAYOUT = "kidsRecentlyLayout";
        String KIDSCOLLECTIONLAYOUT = "kidsCollectionLayout";
        String MEMBERACTIVITYLAYOUT = "horizontalMemberActivity";
        String LOGINCARD = "horizontalLoginIn";
        String HORIZONTALMYVIEWHISTORY = "horizontalMyViewHistory";
        String HORIZONTALMYVIEWREVERSE = "subscribeLayout";
        String ACCOUNTMESSAGELAYOUT = "accountMessagelayout";
        String BLOCKBUSTERLAYOUT = "blockbusterLayout";
        String PLAYERLISTLAYOUT = "playerListLayout";
        String FIGHTLISTLAYOUT = "fightListLayout";
        String SMALLVIDEOLIST = "smallVideoList";
        String SMALLVIDEONOLIST = "smallVideoNoList";

        String IMAGENOTFOCUS = "imgNotFocusOn";

        String IMAGETEXTLAYOUT = "imageTextLayout";
        String TEXTLAYOUT = "textLayout";
        String IMAGELAYOUT = "imageLayout";
        String INTERESTBTLAYOUT = "interestBtLayout";
        String AVATAR_TEXT_LAYOUT ="avatarTextLayout";
    }

    /**
     * Integer results of TableDataHelp.conversionDataType; ARTIFICIAL is the fallback, and
     * BIGDATATEMPLATE modules skip card validation.
     */
    public interface DataType {
        int ARTIFICIAL = 0;
        int BIGDATATEMPLATE = 1;
        int INTERESTRECOMMEND = 2;
        int AGGREGATION = 3;
        int CHANNEL_AGGREGATION = 4;
    }

    public interface VIEWTYPE {
        int NORMAL = 0; //普通的
        int POSITION = 1;
        int CYCLE = 2; // 轮播
        int SINGLE = 3;
        int TIP_CYCLE = 4;
        int CIRCLE = 5;
    }

    /**
     * Results of TableDataHelp.conversionShapeType, numbered 0 to 20 without gaps, with SQUARE
     * returned for empty or unknown names.
     */
    public interface LAYOUTSHAPETYPE {
        int SQUARE = 0; //方形
        int CIRCULAR = 1; //圆形
        int SMALLSQUARE = 2; //小方形
        int TEXTSQUARE = 3; //text
        int SHORTVIDEO = 4; //短视频
        int SQUARETITLEEND = 5; //方形(下标题）ott推荐栏目
        int CIRCULARTITLEEND = 6; //圆形(下标题）推荐栏目
        int SHORTVIDEO_MULTILINE = 7; // 短视频多行 无标题
        int NOSHADOWSQUARE = 8;//无阴影
        int TITLE_TEXT = 9;//没有图片只有标题
        int RECOMMEND_AND_TITLE_SQUARE = 10;// 推荐内容+标题，一行中间显示下标题海报
        int RECOMMEND_WHEN_FOCUS_SQUARE = 11; //推荐栏目获焦显示
        int ROUNDED_CORNERS = 12;//圆形方角推荐模块
        int TEXT_LEFT = 13;//标题靠左为对齐方式，与之前的海报布局不同
        int VERTICAL_IMG_HORIZONTAL_SQUARE = 14;//竖图（比例不固定高度固定宽度为425），样式为海报，图片为横图时会自动压缩填充
        int TEXT_CENTER = 15;//海报样式
        int TITLE_AND_PROGRAM_INFO_LINEUP = 16; //获焦后如果有，显示标题和节目单，未获焦只显示标题
        int PROGRAM_INFO_BELOW_TITLE = 17; //未获焦时标题显示多行，且下面显示节目单信息。获焦后标题显示一行，节目单信息在引导栏显示
        int ALWAYS_SHOW_TITLE = 18; //标题一直显示在图片上面，多行样式，具体以产品为准
        int NO_TITLE_AND_PROGRAM_INFO_WHEN_FOCUSED = 19; //获焦后标题和节目单不显示，显示在引导栏。未获焦时标题多行显示，节目单信息在下面。
        int SUBSCRIBE_REMIND_POSTER = 20; //预约提醒类型海报，样式待定
    }

    public interface ANIMATIONPOSITION {
        int CENTER = 0; //居中
        int BOTTOMLEFT = 1; //下左
        int BOTTOMCENTER = 2; //下中
        int BOTTOMRIGHT = 3; //下右
    }

    // RowView 布局类型
    public interface ROW_TYPE {
        /**
         * Every code except DEFAULT_ROW is negative and all are distinct; they are not listed in
         * numeric order, for example -801 and -802 come before -800.
         */
        int WINDOW_LIST_FEEDS = -801;//双列feeds流
        int FULL_NO_LIST_FEEDS = -802;//单列feeds流
        int REVERSE_CYCLE_LIST = -830;//reverse 轮播横列表 视频试看预览图
        int HISTORY_ROW = -820;//历史

        int FULL_LIST_FEEDS = -800;//全屏feeds流
        int BLOCKBUSTER_LAYOUT = -600;
        int HISTORY_CYCLE_LIST = -700;
        int CIRCLE_LIST = -500;
        int SEARCH_HISTORY = -400;
        int TIP_CYCLE_LIST = -300;
        int MULTI_TAG = -200;
        int CYCLE_LIST = -100;
        int TITLE_ROW = -1;
        int BRIEF_TEXT=-2;
        int DEFAULT_ROW = 0; //普通的
    }

    public static final String IMG_TAG = "launcherImg";
    public static final String IMG_TAG_KIDS = "launcherImgKids";

    public interface PAGE_TYPE {
        int PAGE_TYPE_BLOCKBUSTER = 9;//电影模板，特殊UI
    }

    public static final int HOME_MULTI_TAG_SUBJECT_LAYOUT_REQUEST_TYPE = 4;//主界面子专题瀑布流,多专题
    public static final int LAUNCHER_MULTI_TAG_SUBJECT_LAYOUT_REQUEST_TYPE = 1;//"推荐-播放器-三级页-我的,子专题瀑布流,多专题"
    public static final String KEY_MULTI_TAG_SUBJECT_LAYOUT_INFO = "key_multi_tag_subject_layout_info";
    /**
     * REC and VOD are derived from LAUNCHER as 1 + 1 = 2 and 1 + 2 = 3, so changing LAUNCHER
     * shifts both, while HOME stays at its own value 4.
     */
    public static final int REC_MULTI_TAG_SUBJECT_LAYOUT_REQUEST_TYPE = TableDefine.LAUNCHER_MULTI_TAG_SUBJECT_LAYOUT_REQUEST_TYPE + 1;//搜索结果-全局搜索-热播榜nextURL
    public static final int VOD_MULTI_TAG_SUBJECT_LAYOUT_REQUEST_TYPE = TableDefine.LAUNCHER_MULTI_TAG_SUBJECT_LAYOUT_REQUEST_TYPE + 2;//播放器菜单-子专题瀑布流,多专题
    public static final String KEY_QUIT_RECOMMEND_INFO = "key_quit_recommend_info";
    /**
     * Converted from design units at class load, so these widths depend on the screen scale known
     * when TableDefine is first used; the launcher and player pairs share the same design sizes,
     * 1630 max and 1540 origin.
     */
    public static final int LAUNCHER_RIGHT_MAX_WIDTH = DimensionUtil.designToScreen(1630);//推荐页面，全景推荐宽度标准
    public static final int LAUNCHER_RIGHT_ORIGIN_WIDTH = DimensionUtil.designToScreen(1540);//推荐页面，全景推荐宽度标准
    public static final int VOD_RIGHT_MAX_WIDTH = DimensionUtil.designToScreen(1630);//播放器，全景推荐宽度标准
    public static final int VOD_RIGHT_ORIGIN_WIDTH = DimensionUtil.designToScreen(1540);//播放器，全景推荐宽度标准
    public static final int REC_RIGHT_MAX_WIDTH = DimensionUtil.designToScreen(1920);//点播页面，全景推荐宽度标准
    public static final int REC_RIGHT_ORIGIN_WIDTH = DimensionUtil.designToScreen(1656);//点播页面，全景推荐原始宽度标准

    /** 海报圆角类型定义*/
    public interface POSTER_ROUND_CORNER_TYPE{
        /**
         * ROUND_CORNER_NOT uses 1000, outside the 0 to 3 range of the other codes.
         */
        int ROUND_CORNER_NORMAL = 0; //不做处理
        int ROUND_CORNER_LT_RT = 1; //左上右上
        int ROUND_CORNER_LT_LB = 2;//左上左下
        int ROUND_CORNER_LB_RB = 3;//左下右下
        int ROUND_CORNER_NOT = 1000;//全不 做圆角
    }

    /**
     * Integer codes paired with matching strings; conversionSpecialViewType maps MULTITAG_TEXT to
     * 1, SEARCH_HISTORY_TEXT to 2 and SEARCH_TAB_TEXT to 3, and conversionDataType treats the same
     * three strings as ARTIFICIAL data.
     */
    public interface SPECIALVIEWTYPE {
        int NORMAL = 0; //普通的
        int MULTITAG = 1; //multiTag
        int SEARCH_HISTORY = 2; //搜索历史类型
        int SEARCH_TAB = 3;

        String MULTITAG_TEXT = "multiTag"; // multiTag
        String SEARCH_HISTORY_TEXT = "hotSearchHistory"; // 热播榜及搜索历史类型
        String SEARCH_TAB_TEXT = "searchTab";
    }


}
