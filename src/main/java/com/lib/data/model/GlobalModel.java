/*
 * Groups the app's shared data holders and key constants in one outer class. The nested classes
 * are filled and read directly through public mutable fields; apart from a few toString methods
 * and the INaviItemInfo getters they carry no behaviour, no validation and no synchronization, so
 * threads sharing an instance must arrange their own locking. None override equals or hashCode, so
 * two holders with the same field values are different map keys. Four holders extend
 * BasicRouterInfo so they can go straight to routing, and three implement INaviItemInfo. The
 * constants are string keys for the memory and preference stores, settings and page codes, plus
 * int codes for link, sub and race types.
 */
package com.lib.data.model;

import android.util.SparseArray;

import com.lib.router.BasicRouterInfo;
import com.lib.view.widget.navi.INaviItemInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared data types and key constants. Most nested classes are plain field holders with no
 * behaviour; the constants are used as keys or codes, so changing a string or number changes which
 * stored or sent value it matches.
 */
public class GlobalModel {

    /**
     * These keys hold string values only. Renaming a constant is harmless, but changing its value
     * breaks any lookup that uses the old string.
     */
    public static final String SUBJECT_ROUTER_PARAMS = "com.app.main.router.params";
    /**
     * Each key is matched as a whole string; the dots are only a naming habit and Java does not
     * read them as packages, so these keys share nothing but text.
     */
    public static final String SUBJECT_DETAILPAGE_DATA = "com.app.sub.subjectinfo";
    public static final String SUBJECT_BG_AD_DATA ="com.app.sub.bg.ad";
    /**
     * The value is spelled "mermory"; readers and writers should both go through this constant,
     * because a correctly spelled literal would miss the stored entry.
     */
    public static final String APP_DETAIL_MEMORY_DATA_KEY = "com.app.reco.mermory.data";
    /**
     * Unlike the keys above, this value has no "com.app" prefix, so any filter that selects keys
     * by that prefix will not include it.
     */
    public static final String SEQUENCE_AD_KEY = "subject.sequence.ad.key";

    /**
     * A source entry with no initializers: type and count start at 0 and the three strings start
     * null.
     */
    public static class SourceInfo {
        public int type;
        public String name;
        public String icon;
        public String url;
        public int count;
    }

    /**
     * These fields are static but not final, so they are not compile-time constants: they cannot
     * be switch case labels, and an assignment anywhere changes the value every later reader sees.
     */
    public static class TemplateType {
        /**
         * The codes are sparse (2, 6, 7, 16), so they cannot index a small array directly; compare
         * them with if tests or map them, since switch labels are not allowed here.
         */
        public static int typeTextList = 2;
        public static int typeImageList = 6;
        public static int typeGrid = 7;
        public static int typeBanner = 16;
    }

    /**
     * An int result code with its text; PageResult.code, by contrast, is a String, so the two
     * codes are not interchangeable without parsing.
     */
    public static class CodeMessage {
        public int code;
        public String message;
    }

    /**
     * row and column start at 0, which is also the first cell, so a fresh instance cannot be told
     * apart from one pointing at row 0, column 0. focused and selected are separate flags and can
     * both be true.
     */
    public static class PositionState {
        public int row;
        public int column;
        public boolean focused;
        public boolean selected;
    }

    public static class CopyrightLinkInfo {
        public String copyright;
        public String title;
        public int linkType;
        public String linkValue;

        @Override
        public String toString() {
            return "copyright=" + copyright + ", title=" + title + ", linkType=" + linkType + ", linkValue=" + linkValue;
        }
    }

    /**
     * 详情页活动按钮配置
     */
    public static class ActivityButtonOnDetailPageConfig {
        /**
         * Strings default to "" and ints to -1 (or 0), so an unset config never yields null
         * strings; -1 is the "not set" value for size and link type.
         */
        public String imageUrl = "";
        /**
         * A check such as imageWidth > 0 treats both the -1 default and an explicit 0 as unset,
         * while a check for != -1 lets a 0 width through.
         */
        public int imageWidth = -1;
        public int imageHeight = -1;
        public int linkType = -1;
        public String linkValue = "";
        /**
         * dataSource starts at 0, not -1 like the size and link fields, so 0 is the unset value
         * here and cannot also mean a real source.
         */
        public int dataSource = 0;
        public String parentSid = "";
        public String restUri = "";
        public String packageName = "";
        public String biz = "";
        public String contentId = "";
        public String sourceName = "";

        /**
         * For a fresh instance this gives "ActivityButtonOnDetailPageConfig={imageUrl=,
         * imageWidth=-1, imageHeight=-1, linkType=-1, linkValue=, dataSource=0, ...}", since the
         * empty string defaults print as nothing after "=".
         */
        @Override
        public String toString() {
            // The output has one "name=value" pair per field, in field order, wrapped in
            // "ActivityButtonOnDetailPageConfig={...}".
            return "ActivityButtonOnDetailPageConfig={" + new StringBuffer().append("imageUrl=").append(imageUrl).append(", ")
                    .append("imageWidth=").append(imageWidth).append(", ").append("imageHeight=").append(imageHeight).append(", ")
                    .append("linkType=").append(linkType).append(", ").append("linkValue=").append(linkValue).append(", ")
                    .append("dataSource=").append(dataSource).append(", ").append("parentSid=").append(parentSid).append(", ")
                    .append("restUri=").append(restUri).append(", ").append("packageName=").append(packageName).append("}").toString();
        }
    }

    /**
     * 优酷播放器配置
     */
    public static class YouKuPlayerConfig {
        /**
         * The 0/1 ints act as switches, so they can be read directly from numeric config fields.
         * P2P and start player type default to 1; the others default to off.
         */
        public int youkuDebugLogEnable = 0;
        public int youkuP2PEnable = 1;
        public int privatePlayerEnable = 0;
        public int youkuStartPlayerType = 1;
        public int youkuH265FormatEnable = 0;

        @Override
        public String toString() {
            // All five switches print in declaration order, so a fresh instance shows the values
            // 0, 1, 0, 1, 0 after their names, wrapped in braces.
            return "YouKuPlayerConfig={" + new StringBuffer().append("youkuDebugLogEnable=").append(youkuDebugLogEnable).append(", ")
                    .append("youkuP2PEnable=").append(youkuP2PEnable).append(", ").append("privatePlayerEnable=").append(privatePlayerEnable)
                    .append(", ").append("youkuStartPlayerType=").append(youkuStartPlayerType).append(", ")
                    .append("youkuH265FormatEnable=").append(youkuH265FormatEnable).append("}").toString();
        }
    }

    /**
     * 节目预加载缓存配置
     */
    public static class PlayPreLoadCacheData {
        /**
         * Matches the preloadStartTime default of 2 below, so a fresh instance starts at the
         * normal time.
         */
        public static final int PRELOAD_START_NORMAL_TIME = 2;
        /**
         * The three enable flags default to 0, so preloading stays off until config sets them to a
         * nonzero value.
         */
        public int preloadEnable = 0;
        public int preloadAuthParserEnable = 0;
        public int preloadCacheEnable = 0;
        /**
         * The default is the literal 2 rather than PRELOAD_START_NORMAL_TIME, so changing the
         * constant alone still leaves new instances starting at 2.
         */
        public int preloadStartTime = 2;
        /**
         * The defaults of 5 programs, 60 for the cache time and 50 for both max and buffer size
         * stay in force until config assigns new values; this class fixes no units for them.
         */
        public int preloadProgramCount = 5;
        public int programPreloadCacheTime = 60;
        public int preloadMaxSize = 50;
        public int preloadBufferSize = 50;

        @Override
        public String toString() {
            // The string ends with preloadMaxSize followed by "}". The last append chain is turned
            // into a String by concatenation rather than toString().
            return "PlayPreLoadCacheData={" + new StringBuffer().append("preloadEnable=").append(preloadEnable).append(", ")
                    .append("preloadAuthParserEnable=").append(preloadAuthParserEnable).append(", ").append("preloadCacheEnable=").append(preloadCacheEnable)
                    .append(", ").append("preloadStartTime=").append(preloadStartTime).append(", ").append("preloadProgramCount=")
                    .append(preloadProgramCount).append(", ").append("programPreloadCacheTime=").append(programPreloadCacheTime).append(", ")
                    .append("preloadMaxSize=").append(preloadMaxSize) + "}";
        }
    }

    /**
     * Unlike TemplateType, these are static final ints, so they are compile-time constants usable
     * as switch case labels; the compiler copies them into callers, so changing a value needs
     * every user recompiled.
     */
    public static class RaceType {
        /**
         * These values run from -1 to 2; -1 marks data that carries no race type.
         */
        public static final int RACE_TYPE_COMPREHENSIVE_PLAY = 2;
        public static final int RACE_TYPE_FIGHT_MATCH_PLAY = 1;
        public static final int RACE_TYPE_NORMAL_MATCH_PLAY = 0;
        public static final int RACE_TYPE_OLD_DATA = -1;
    }

    /**
     * Three nullable strings with no equals or hashCode, so two triples holding the same strings
     * are not equal and a HashSet treats them as different entries.
     */
    public static class StringTriple {
        public String first;
        public String second;
        public String third;
    }

    /**
     * A list row: type is an int code and every string starts null, as none has an initializer;
     * PageInfo.itemList holds these.
     */
    public static class ListItemInfo {
        public int type;
        public String sid;
        public String title;
        public String subTitle;
        public String imageUrl;
        public String contentType;
        public String linkValue;
        public String packageName;
        public String extraInfo;
        public String tag;
    }

    /**
     * Navigation item for the navi widget. Only the title reaches the widget, because both icon
     * URL getters return null whatever icon and focusIcon hold.
     */
    public static class NaviItemInfo implements INaviItemInfo{
        /**
         * position starts at 0, the same as the first slot, so an item whose position was never
         * set reads as the first.
         */
        public int position;
        public String id;
        public String title;
        public String icon;
        public String focusIcon;
        /**
         * A long, wide enough for a millisecond timestamp; ProgramDetailInfo.updateTime, by
         * contrast, is a String.
         */
        public long updateTime;

        /**
         * Returns the field itself, so a null title reaches the widget as null; no fallback text
         * is applied.
         */
        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public String getDefaultUrl() {
            // Always null; the icon field is not passed through this interface.
            return null;
        }

        @Override
        public String getFocusUrl() {
            // Always null; the focusIcon field is not passed through this interface.
            return null;
        }
    }

    /**
     * Result wrapper: code is a String, status a boxed Integer, and pageInfo stays null until
     * assigned, so readers null-check it before reaching into the page.
     */
    public static class PageResult {
        public String code;
        public PageInfo pageInfo;
        /**
         * The boxed Integer can be null when no status was set, unlike the int status in PageInfo.
         * Unboxing it without a check throws NullPointerException.
         */
        public Integer status;
        public String message;
    }

    /**
     * time is held as text, so sorting feedback by it compares characters, not dates.
     */
    public static class FeedbackInfo {
        public int code;
        public String title;
        public String content;
        public String time;
        public String contact;
    }

    /**
     * A channel and its items; items has no initializer and starts null, so calling add on it
     * before assigning a list throws NullPointerException.
     */
    public static class MainChannelInfo {
        public String name; // 名称
        /**
         * Null means no search map; unlike the item list, this field is never an empty string by
         * default.
         */
        public String searchMap = null;
        public ArrayList<ContentItemInfo> items; // 子项目
        /**
         * Starts at 0, so the first item counts as selected until set.
         */
        public int finalSelectPosition = 0;
    }

    /**
     * Detail text: tags is an array while director and actor are single strings; episodeCount is
     * the only number and starts at 0.
     */
    public static class DetailTextInfo {
        public String[] tags;
        public String title;
        public String subTitle;
        public String description;
        public String imageUrl;
        public String score;
        public String year;
        public String area;
        public String director;
        public int episodeCount;
        public String actor;
        public String contentType;
        public String sid;
        public String linkValue;
        public String packageName;
        public String extra;
    }

    /**
     * Catch-all page holder. Only refreshed has an initializer; every other object field starts
     * null and every number at 0, so lists such as itemList, naviList and channelArray need a null
     * check before use.
     */
    public static class PageInfo {
        /**
         * pageSize starts at 0, so dividing totalCount by it without a check throws
         * ArithmeticException in int division.
         */
        public int pageIndex;
        public int pageSize;
        public String templateCode;
        public String backgroundUrl;
        /**
         * totalCount and hasMore are set independently; nothing here keeps them consistent with
         * each other or with the size of itemList.
         */
        public int totalCount;
        public ArrayList<ListItemInfo> itemList;
        /**
         * Typed as Object, so readers cast; an instanceof check first avoids a ClassCastException
         * when the stored type differs.
         */
        public Object extraData;
        public String logoUrl;
        public String tagIconUrl;
        public boolean isVip;
        public boolean isCollected;
        public boolean isReserved;
        public boolean isLoaded;
        public String updateInfo;
        public String focusImageUrl;
        /**
         * SparseArray is keyed by int, so channels are looked up by integer index or id, not by
         * position in a list.
         */
        public SparseArray<MainChannelInfo> channelArray;
        /**
         * Navigation entries for the page, held as NaviItemInfo rather than
         * NaviPageInfo.NaviTabInfo.
         */
        public ArrayList<NaviItemInfo> naviList;
        public String sid;
        public String title;
        public String subTitle;
        public String description;
        public int linkType;
        public int contentIndex;
        public boolean hasMore;
        public boolean showTitle;
        /**
         * Reading this primitive on a fresh PageInfo simply yields 0.
         */
        public int status;
        public String linkValue;
        public String contentType;
        public String imageUrl;
        public String packageName;
        public boolean isNew;
        /**
         * code is a String here, the same type as PageResult.code.
         */
        public String code;
        public String parentSid;
        public String score;
        public String year;
        public int episodeCount;
        public String area;
        /**
         * width and height start at 0, so any scale computed by dividing by either must check for
         * 0 first.
         */
        public int width;
        public int height;
        public boolean autoPlay;
        public boolean needLogin;
        public String version;
        /**
         * A long here, while ProgramDetailInfo.updateTime is text, so copying between them needs a
         * conversion.
         */
        public long updateTime;
        /**
         * Starts false on every new PageInfo.
         */
        public boolean refreshed = false;
    }

    /**
     * One tab of the history page: its name and its type (count), from the "historyTabs" setting.
     */
    public static class TagInfo {
        /**
         * name starts null and count at 0.
         */
        public String name;
        public int count;
    }

    /**
     * One location record as the location service answers it, kept under "keyRawInfo" and
     * "keyKeepAliveInfo": weather code in name, area code in path, ISP code in url, province in
     * title, province code in key, city in value, city code in type, town in source, town code in
     * extra, and the source IP in defaultValue.
     */
    public static class LocationConfig2 implements java.io.Serializable {
        /**
         * No serialVersionUID is declared, so Java derives one from the class shape; adding,
         * removing or renaming a field changes it, and copies serialized earlier then fail with
         * InvalidClassException when read. All ten fields are Strings, which are serializable
         * themselves.
         */
        public String name;
        public String path;
        public String url;
        public String title;
        public String key;
        public String value;
        public String type;
        public String source;
        public String extra;
        public String defaultValue;
    }

    /**
     * A downloadable package that the settings name (the user-agreement page, the help
     * handbook): its md5, version and address.
     */
    public static class ImageInfo {
        /**
         * versionCode is a String, so compareTo orders versions by characters: "10" sorts before
         * "9". Convert to a number before comparing versions.
         */
        public String url;
        public String focusUrl;
        public String defaultUrl;
        public String md5;
        public String versionCode;
        public String packageUrl;
    }

    public static class LocationInfo {
        /**
         * Two mode constants: 1 for parameter-supplied location, 0 for raw location. They are
         * separate from the string fields below, which all default to "" so concatenation and
         * comparison never see null.
         */
        public static final int LOCATION_PARAM = 1;
        /**
         * The two mode constants are static, not instance state; a LocationInfo carries no field
         * saying which mode filled it.
         */
        public static final int LOCATION_RAW = 0;
        public String country = "";
        public String province = "";
        public String city = "";
        public String district = "";
        public String cityCode = "";
        /**
         * Coordinates are text, so they must be parsed before arithmetic, and Double.parseDouble
         * on the "" default throws NumberFormatException.
         */
        public String latitude = "";
        public String longitude = "";
        /**
         * ip starts as "", so one isEmpty check covers both a value never set and an explicit
         * empty answer.
         */
        public String ip = "";
        public String isp = "";
        public String address = "";
    }

    public static class InfoMessage {
        /**
         * msgType and liveType are ints, while LinkInfo.liveType is a String.
         */
        public int msgType;
        public String content;
        public String linkValue;
        /**
         * flag starts at 0.
         */
        public int flag;
        public String sid;
        public String createTime;
        public String title;
        public String msgId;
        public int liveType;
        /**
         * Only these fields and personSid default to ""; the others start as null or 0.
         */
        public String avatar = "";
        public String nickname = "";
        public String iconUrl = "";
        public String link = "";
        public String userId = "";
        /**
         * memberCode has no initializer and starts null, so toString prints memberCode='null' for
         * a fresh message.
         */
        public String memberCode;
        /**
         * -1 is the default before isNew is set, distinct from 0 and 1.
         */
        public int isNew = -1;
        /**
         * riskFlag starts at 0.
         */
        public int riskFlag;
        public String personSid = "";
        // Live-message and spare columns of messageRecord_new (MessageRecordOperation)
        public String beginTime, endTime, playDate, liveCode, temp1, temp2, temp3;
        /**
         * temp4 is the only int among the spare columns and starts at 0.
         */
        public int temp4;

        /**
         * For a fresh message, content and the other uninitialised strings print as 'null', while
         * userId and personSid print as '' and isNew as -1.
         */
        @Override
        public String toString() {
            // Avatar, nickname, iconUrl, link and flag are not in this output, so two messages
            // that differ only in those fields print the same.
            return "INFO_MESSAGE{" +
                    "msgType=" + msgType +
                    ", content='" + content + '\'' +
                    ", linkValue='" + linkValue + '\'' +
                    ", sid='" + sid + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", title='" + title + '\'' +
                    ", msgID='" + msgId + '\'' +
                    ", liveType=" + liveType +
                    ", userId='" + userId + '\'' +
                    ", memberCode='" + memberCode + '\'' +
                    ", isNew=" + isNew +
                    ", riskFlag=" + riskFlag +
                    ", personSid='" + personSid + '\'' +
                    '}';
        }
    }

    /**
     * cityCode and cityName have no initializer and start null, unlike the two level fields below.
     */
    public static class RiskCityInfo {
        public String cityCode;
        public String cityName;
        /**
         * Defaults are "a" and "10000", so an instance with no server data still carries a level
         * and a risk value.
         */
        public String levelCity = "a";
        public String programRiskLevel = "10000";

        @Override
        public String toString() {
            // Output is in query-string form, for example
            // "cityCode=x&cityName=y&levelCity=a&programRiskLevel=10000". Values are not
            // URL-encoded, and a null field prints as "null".
            return String.format("cityCode=%s&cityName=%s&levelCity=%s&programRiskLevel=%s"
                    , cityCode, cityName, levelCity, programRiskLevel);
        }
    }

    /**
     * Text with float position and size, with x and y as the origin and width and height as the
     * extent.
     */
    public static class TextRectInfo {
        public String text;
        public String color;
        public float x;
        public float y;
        public float width;
        public float height;
    }

    /**
     * Integer edges rather than a size, so width is right - left: left 10 and right 110 give a
     * width of 100.
     */
    public static class RectInfo {
        public String text;
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public static class AliasIconInfo {
        /**
         * Icon id with a time window; beginTime and endTime both start at 0 until set.
         */
        public String iconId;
        /**
         * Begin and end times are longs, so they can hold epoch-millisecond timestamps without
         * overflow.
         */
        public long beginTime;
        public long endTime;

        /**
         * iconId is quoted and the times print as raw numbers, for example
         * AliasIconInfo{iconId='a', beginTime=0, endTime=0}.
         */
        @Override
        public String toString() {
            return "AliasIconInfo{" +
                    "iconId='" + iconId + '\'' +
                    ", beginTime=" + beginTime +
                    ", endTime=" + endTime +
                    '}';
        }
    }

    public static class RecentWatchedKey{
        /**
         * The only key in this class; its value is camelCase with no key_ prefix.
         */
        public static final String KEY_RECENT_WATCHED = "launRecentWatched";
    }

    /**
     * Fields of an interface are implicitly public static final, so the written modifiers change
     * nothing; the same holds for CommonMemoryKey and CommonSpfKey.
     */
    public interface SpecialDomainUrlKey {
        /**
         * These key strings name URL settings. Their values are camelCase, unlike the snake_case
         * keys below.
         */
        public static final String BI_CONFIG_SERVER_URL = "biConfigServerUrl";
        public static final String ACRA_REPORT_URL = "acraReportUrl";
        public static final String YIGUAN_UPLOAD_URL = "yiguanUploadUrl";
    }

    /**
     * Keys for in-memory data. KEY_APP_GRAY_LAYER_CONFIG, KEY_SELF_PLAYER_ENABLE,
     * KEY_PLAYSPEED_RATIO_LIST and KEY_LOGIN_ACCOUNT_UID have the same string values as the
     * same-named keys in CommonSpfKey. Changing one side alone makes the two stores use different
     * names.
     */
    public interface CommonMemoryKey {
        /**
         * Most values here are "key_" plus snake_case, but this one, KEY_PLAYER_HIGH_CONFIG,
         * KEY_LOGIN_ACCOUNT_UID and KEY_CAN_SAVE_LOCATION_INFO do not follow that pattern, so no
         * key should be rebuilt from a naming rule.
         */
        public static final String KEY_OPEN_TIME = "device_login_open_time";
        public static final String KEY_LOCAL_USER_AGREEMENT_PRIVACY_VERSION = "key_local_user_agreement_privacy_version"; //APP本地的用户协议与隐私政策的服务器版本号
        public static final String KEY_LOCAL_HELP_MANUAL_VERSION = "key_local_help_manual_version";                        //APP本地的帮助手册服务器版本号
        public static final String KEY_USER_AGREEMENT_PRIVACY = "key_user_agreement_privacy";                              //用户协议与隐私政策信息
        public static final String KEY_HELP_HANDBOOK = "key_help_handbook";                                                //帮助手册信息
        /**
         * The string value is "player_hight_config", spelled differently from the constant name;
         * lookups match on the string.
         */
        public static final String KEY_PLAYER_HIGH_CONFIG = "player_hight_config";                                           //获取播放高配置

        public static final String KEY_APP_GRAY_LAYER_CONFIG = "key_app_gray_layer_config";                                 //APP灰层配置
        public static final String KEY_HOME_PAGE_THEME_DATA = "key_home_page_theme_data";                                  //首页主题换肤数据
        public static final String KEY_INDEPENDENT_THEME_DATA = "key_independent_theme_data";                              //独立主题换肤数据
        public static final String KEY_SEARCH_RESULT_PAGE_THEME_DATA = "key_search_result_page_theme_data";                //搜索结果页主题换肤数据

        public static final String KEY_PLAY_ACTIVITY = "key_play_activity";
        public static final String KEY_HISTORY_TABS_VISIBLE = "key_history_tabs_visible";                                  //历史页Tab显隐标志
        public static final String KEY_SELF_PLAYER_ENABLE = "key_self_player_enable";                                      //自播放器开关
        public static final String KEY_PROGRAM_PRELOAD_CACHE_DATA = "key_program_preload_cache_data";                      //节目预加载缓存数据
        /**
         * The constant names spell "DETALI" while the values spell "detail"; stored entries go by
         * the values.
         */
        public static final String KEY_DETALI_BUTTON_AD_CACHE_DATA = "key_detail_button_ad_cache_data";                    //播放详情页按钮缓存数据
        public static final String KEY_BESTV_DETALI_BUTTON_AD_CACHE_DATA = "key_bestv_detail_button_ad_cache_data";

        public static final String KEY_SIMPLE_MODEL_FLAG = "key_simple_model_flag";
        public static final String KEY_VOD_CLASSIFY_DATA = "key_vod_classify_data";
        public static final String KEY_VOD_FILTER_DATA = "key_vod_filter_data";

        public static final String KEY_TITBITS_SID = "key_titbits_sid";
        public static final String KEY_YOUKUPLAYER_START_PLAYER_TYPE = "key_youkuplayer_start_player_type";
        public static final String KEY_YOUKUPLAYER_CONFIG_CACHE_DATA = "key_youkuplayer_config_cache_data";

        public static final String KEY_PLAY_INDEX = "key_play_index";                                                      //视频播放记录位置
        public static final String KEY_THIRD_LAUNCH_FLAG = "key_third_launch_flag";                                        //第三方调起标志
        /**
         * The value leaves out the word "show" that the constant name has; lookups use the value.
         */
        public static final String KEY_SEARCH_DELETE_TIP_SHOW_FLAG = "key_search_delete_tip_flag"; //搜索页删除提示的显示标志
        public static final String KEY_TEMP_PLAYRECORD = "key_temp_playrecord";
        public static final String KEY_ALIAS_ICON_INFO = "key_alias_icon_info";                                            //别名图标
        public static final String KEY_PLAYSPEED_RATIO_LIST = "key_play_speed_ratio_list";                                 //视频播放倍速比例列表
        public static final String KEY_RECYCLER_VIEW_SCROLL_STATE = "key_recycler_view_scroll_state";
        public static final String KEY_ERROR_CODE  = "key_error_code";                                                     //播放错误码
        public static final String KEY_LOGIN_ACCOUNT_UID = "loginAccountUID";                                              //用户登录的UID
        /**
         * A camelCase value, unlike its snake_case neighbours; it must stay exactly as written.
         */
        public static final String KEY_CAN_SAVE_LOCATION_INFO = "canSaveLocationInfo";                                     //是否可以保存地址信息
        public static final String KEY_ACCOUNT_MEMBER_HTTP_CACHE_DATA = "key_account_member_http_cache_data";              //用户登录状态后获取的会员状态数据结果缓存
        public static final String KEY_BESTV_AUTH_INIT = "key_bestv_auth_init";
    }

    /**
     * Keys for persisted preferences. Each value must stay stable across app updates, or values
     * saved earlier are no longer found.
     */
    public interface CommonSpfKey {
        /**
         * Each value is a preference name; if two constants shared one string they would read and
         * overwrite the same stored entry.
         */
        public static final String KEY_SHOW_UPDATE_DIALOG_SWITCH = "key_show_update_dialog_switch";                            //显示“版本更新”弹框的开关
        public static final String KEY_TRAILER_CONFIG = "key_trailer_config";                                                   //预告片相关配置

        public static final String KEY_APP_GRAY_LAYER_CONFIG = "key_app_gray_layer_config";                                     //APP灰层配置
        public static final String KEY_TENCENT_SDK_LICENCE_CONFIG = "key_tencent_sdk_licence_config";                           //腾讯SDK授权配置
        public static final String KEY_SPECIAL_DOMAIN_URL_CONFIG = "key_special_domain_url_config";                             //特殊请求域名配置
        /**
         * Mixed case is part of the stored name; keys are case-sensitive, so
         * "key_preference_speeddetectionurl" would be a different entry.
         */
        public static final String KEY_PREFERENCE_SPEEDDETECTIONURL = "key_preference_speedDetectionUrl";                       //网络设置测速URL
        /**
         * camelCase with no key_ prefix; it must match the name already saved.
         */
        public static final String KEY_CHANNEL_NO = "commonChannelNo";
        public static final String KEY_YIGUAN_APP_KEY = "key_yiguan_app_key";

        public static final String KEY_DEFINITION_IN_SETTING = "key_definition_in_setting";                                     //设置中的清晰度
        public static final String KEY_CHECK_APP_VERSION_SWITCH = "key_check_app_version_switch";                               //检查APP版本更新的开关
        public static final String KEY_SIMPLIFY_HAS_SET = "key_simplify_has_set";                                               //简洁模式是否设置过
        public static final String KEY_LEFT_CHANGE_CHANNEL_TIP_SWITCH = "key_left_change_channel_tip_switch";                   //首页左切台提示开关
        public static final String KEY_HOME_NAVI_BACK_TO_HOME_TAB_TIP_SWITCH = "key_home_navi_back_to_home_tab_tip_switch";     //首页返回导航至首页Tab提示开关
        public static final String KEY_UP_LONG_VIDEO_SUBJECT_COLLECT_TIP_SWITCH = "key_up_long_video_subject_collect_tip_switch"; //长视频专题的收藏提示开关
        public static final String KEY_UP_BLOCKBUSTERS_SUBJECT_COLLECT_TIP_SWITCH = "key_up_blockbusters_subject_collect_tip_switch"; //大片专题的收藏提示开关
        public static final String KEY_HOME_NAVI_CLICK_TIP_SWITCH = "key_home_navi_click_tip_switch";                          //首页导航栏点按提示开关
        public static final String KEY_HOME_NAVI_LONG_CLICK_TIP_SWITCH = "key_home_navi_long_click_tip_switch";                //首页导航栏长按提示开关
        public static final String KEY_HOME_BACK_TO_TOP_TIP_SWITCH = "key_home_back_to_top_tip_switch";                         //首页返回顶部提示开关
        public static final String KEY_DETAIL_SUSPENDED_CLOSE_TIPS = "key_detail_suspended_close_tips";                         //详情悬浮窗关闭提示
        public static final String KEY_HISTORY_TAB = "key_history_tab";                                                   //历史页面的Tab
        public static final String KEY_PERSONALIZED_REC_SWITCH = "key_personalized_rec_switch";                                 //个性化推荐的开关
        public static final String KEY_HOME_PAGE_NAVI_CARD_INFO = "key_home_page_navi_card_info";                               //首页信息导航卡片数据
        public static final String KEY_HOME_PAGE_EDIT_NAVI_CARD_INFO = "key_home_page_edit_navi_card_info";                     //首页编辑信息导航卡片数据
        /**
         * The thumbnail "switch" and "enable" keys are two separate entries, read and written
         * independently.
         */
        public static final String KEY_PLAYTHUMBNAIL_SWITCH = "key_play_thumbnail_switch";                                      //播放器进度条上是否展示播放缩略图
        public static final String KEY_PLAYTHUMBNAIL_ENABLE = "key_play_thumbnail_enable";                                      //播放进度条上是否展示缩略图开关
        public static final String KEY_USER_AGREEMENT_PRIVACY_CONFIG = "key_user_agreement_privacy_config";                     //用户协议与隐私政策配置
        /**
         * A camelCase value, unlike the snake_case keys around it.
         */
        public static final String KEY_ALL_TIME_LOGCAT = "allTimeLogcat";                                                       //长logcat开关
        /**
         * Constant names say SCREENPROTECT while the values say "screen_protect";
         * SettingKey.KEY_SCREEN_PROTECT_TIME is a different string, "screenProtectTime", for a
         * different lookup.
         */
        public static final String KEY_SCREENPROTECT_TIME = "key_screen_protect_time";                                          //屏幕保护时间
        public static final String KEY_SCREENPROTECT_ENABLE = "key_screen_protect_enable";                                      //屏幕保护总开关
        public static final String KEY_SPREQUEST_GAPTIME = "key_sprequest_gaptime";                                             //特殊请求的间隔时间

        /**
         * These values are camelCase or unprefixed, unlike most keys here; they must match the
         * names already stored.
         */
        public static final String KEY_VERSION_CODE = "versionCode";                             //当前app的版本号
        public static final String KEY_LOGIN_ACCOUNT_UID = "loginAccountUID";                    //用户登录的UID
        public static final String KEY_LOGIN_ACCOUNT_TOKEN = "loginAccountToken";                //用户登录的Token
        public static final String KEY_DEVICE_ID = "key_device_id";
        public static final String KEY_UUID = "key_uuid";
        public static final String KEY_USER_ID = "userId";
        /**
         * No KEY_ prefix on the name, though the value is an ordinary snake_case key.
         */
        public static final String SNM_ACCOUNT_ID = "snm_account_id";
        public static final String KEY_HIGH_LEVEL_ENABLE = "key_high_level_enable";
        public static final String KEY_LOW_COMPONENT_FOR_DEFINITION = "key_low_component_for_definition";
        /**
         * The value's word order, "login_account_need_sync", differs from the constant name;
         * stored entries go by the value.
         */
        public static final String KEY_LOGIN_ACCOUNT_NEEDSYNC = "login_account_need_sync";
        public static final String KEY_WEBSOCKET_HOST = "key_websocket_host";
        /**
         * These two values have no key_ prefix.
         */
        public static final String KEY_PUSH_DEX_VERSION = "push_dex_version";
        public static final String KEY_BESTV_AUTH_DEX_VERSION = "bestv_auth_dex_version";
        public static final String KEY_PROGRAM_PRELOAD_CACHE_CONFIG = "key_program_preload_cache_config";                   //节目预加载缓存配置

        /**
         * The logged-in state has history, collect and reverse done flags, the logged-out state
         * only history and collect, so code pairing the two sets cannot assume matching members.
         */
        public static final String KEY_IS_LOGIN_HISTORY_UPDATE_DONE = "key_is_login_history_update_done";
        public static final String KEY_IS_LOGIN_COLLECT_UPDATE_DONE = "key_is_login_collect_update_done";
        public static final String KEY_IS_LOGIN_REVERSE_UPDATE_DONE = "key_is_login_reverse_update_done";
        public static final String KEY_IS_UNLOGIN_HISTORY_UPDATE_DONE = "key_is_unlogin_history_update_done";
        public static final String KEY_IS_UNLOGIN_COLLECT_UPDATE_DONE = "key_is_unlogin_collect_update_done"; //未登录状态下收藏同步结束标志
        public static final String KEY_RISK_INFO = "key_risk_info";
        public static final String KEY_HISTORY_CURRENT_FOCUSED_TAB_INDEX = "key_history_current_focused_tab_index";    //历史页当前聚焦的Tab索引
        public static final String KEY_OPEN_SCREEN_JUMP = "open_screen_jump";                                               //应用是由开屏页跳转进入
        public static final String KEY_FIRST_VIEW_MANAGER_ID = "key_first_view_manager_id";                                 //播放页面首次使用的view_manager的id

        /**
         * Two definition entries, for logged-in users and for members, separate from
         * KEY_DEFINITION_IN_SETTING above.
         */
        public static final String KEY_PLAY_LOGINED_DEFINITION = "key_play_logined_definition";                               //用户登录后播放的清晰度
        public static final String KEY_PLAY_MEMBER_DEFINITION = "key_play_member_definition";                                 //会员用户播放的清晰度
        public static final String KEY_POSTER_PLAY_BUTTON_ENABLE = "key_poster_play_button_enable";                          //海报播放按钮的开关
        public static final String KEY_IS_FIRST_ENTER_USER_CENTER = "key_is_first_enter_user_center";                        //用户是否第一次进入用户中心
        public static final String KEY_PLAYSPEED_RATIO_LIST = "key_play_speed_ratio_list";                                   //视频播放倍速比例列表
        public static final String KEY_SELF_PLAYER_ENABLE = "key_self_player_enable";                                            //自播放器开关
        public static final String KEY_FLOAT_WINDOW_ENABLE = "key_float_window_enable";                                     //小窗功能开关
        public static final String KEY_OUTPUT_PERFORMANCE_SWITCH = "output_performance_switch";                               //性能输出开关
        public static final String KEY_USER_AGREEMENT_PRIVACY_ENABLE = "key_user_agreement_privacy_enable";                  //用户协议与隐私政策的开关
        public static final String KEY_ACCOUNT_MEMBER_HTTP_ENABLE = "key_account_member_http_enable";                       //用户登录状态后获取的会员状态数据结果开关
        public static final String KEY_SUPPORT_SOURCE_DATA = "key_support_source_data";                                     //支持的来源数据
        public static final String KEY_LOG_UPLOAD_TYPE = "key_log_upload_type";                                             //日志上传方式
        public static final String KEY_TV_CUSTOMIZED_NAME = "key_tv_customized_name";                                       //定制化后的电视名称
        public static final String KEY_FORCE_UPDATE_HORIZONTAL_IMAGE = "key_force_update_horizontal_image";                 //强制更新横图的数据标记
        public static final String KEY_PREVIEW_VIEW_MANAGER_ID = "key_preview_view_manager_id";                              //播放页面预览使用的view_manager的id
        public static final String KEY_AD_SDK_CONFIG = "key_ad_sdk_config";                                                 //广告SDK配置
        public static final String KEY_HTTP_ENABLE = "key_http_enable";                                                     // HTTPDNS开关
        public static final String KEY_HTTP_DNS_STRATEGY = "key_http_dns_strategy";                                         // HTTPDNS配置策略
        /**
         * Both "simplify" and "simple_model" spellings occur; these three are distinct entries,
         * and CommonMemoryKey.KEY_SIMPLE_MODEL_FLAG is a further key in the memory store.
         */
        public static final String KEY_SIMPLIFY_MODEL = "key_simplify_model";                                         //简洁版开关
        public static final String KEY_SIMPLE_MODEL_MEMORY = "key_simple_model_memory";                               //简洁设置记忆
        public static final String KEY_SIMPLE_MODEL_STATUS = "key_simple_model_status";
        /**
         * Three creative-group keys share one prefix but are read independently; setting the
         * switch does not set the limits.
         */
        public static final String KEY_CREATIVE_GROUPS_AD_FRAME_LOST_LIMIT = "key_creative_groups_ad_frame_lost_limit";
        public static final String KEY_CREATIVE_GROUPS_AD_MEM_LIMIT = "key_creative_groups_ad_mem_limit";
        public static final String KEY_CREATIVE_GROUPS_AD_SUPPORT_SWITCH = "key_creative_groups_ad_support_switch";
        public static final String KEY_PLAYER_PLUGIN_CONFIG = "key_player_plugin_config";
        public static final String KEY_PLAYING_CRASHRECORD = "key_playing_crashrecord";
    }

    public static class ProgramInfo {
        /**
         * String fields default to "", so ids can be compared or concatenated without null checks.
         * virtualList has no default and may be null.
         */
        public String parentSid = "";
        /**
         * Because sid and parentSid start as "", isEmpty works on a fresh instance without a null
         * check, though any code can still assign null to these public fields.
         */
        public String sid = "";
        public String copyrightCode = "";
        public String supplyType = "";
        public String markCode = "";
        public String productCode = "";
        public String contentType = "";
        public String programInfo = "";
        public String linkValue = "";
        public String vid = "";
        public String cid = "";
        public String packageName = "";
        public String jumpParameter = "";
        public int linkType;
        public int copyrightPriority;
        /**
         * Self-referencing list: a program can hold nested ProgramInfo entries. Code that walks
         * the list recursively can loop if an entry points back to itself.
         */
        public List<ProgramInfo> virtualList;
    }

    /**
     * One programme of a content row as the detail recommend and layout parsers read it
     * (DetailUtils.parseContentInfo).
     */
    public static class ProgramItem extends ProgramInfo {
        /**
         * ProgramItem's own strings have no initializers and start null, while the fields
         * inherited from ProgramInfo start "", so a fresh item has sid "" but title null. No names
         * overlap with ProgramInfo, so no inherited field is hidden.
         */
        public String name;
        public String title;
        public String verticalIcon;
        public String imgUrl;
        public String gifUrl;
        public String tagIconCode;
        public String tagUrl;
        public String markUrl;
        public String cornerMarkCode;
        public String recommendInfo;
        public String recommendType;
        public String productName;
        public String dataSource;
        public String actionType;
        public String displayType;
        public String score;
    }

    /**
     * One position item of a subject page ("positionItems"), as SubjectParser fills it.
     */
    public static class ProgramSummary {
        /**
         * Every field starts null or 0; type is an int code.
         */
        public int type;
        public String linkValue;
        public String sid;
        public String title;
        public String subtitle;
        public String imageUrl;
        public String copyrightCode;
        public String packageName;
        public String description;
        public String linkUrl;
    }

    /**
     * A link shown in a subject's description.
     */
    public static class LinkInfo {
        /**
         * liveType and liveType2 are Strings here, while InfoMessage.liveType is an int.
         */
        public int linkType;
        public String linkValue;
        public String contentType;
        public String liveType;
        public String liveType2;
        public String packageName;
        public String parentSid;
    }

    /**
     * Network state values. Because this is an enum, code that stores the ordinal depends on this
     * declaration order.
     */
    public static enum TYPE_NETWORK {
        /**
         * Ordinals follow declaration order: TYPE_CABLE_CONNECTING is 0, TYPE_WIFI_CONNECT is 2
         * and TYPE_UNCONNECT is 3. Inserting a value before TYPE_WIFI_CONNECT moves it to 3, and a
         * saved 2 would then read back as the new value.
         */
        TYPE_CABLE_CONNECTING, // when Cable is connecting
        TYPE_CABLE_CONNECT, // when Cable is connect
        TYPE_WIFI_CONNECT, // when WIFI is connect
        TYPE_UNCONNECT // when unconnect
    }

    /**
     * SOURCE retention only affects where the annotation itself is kept. The String constants
     * inside are still ordinary compile-time constants available at runtime, and each value equals
     * its own name.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MemoryDataKey {
        /**
         * Annotation-type fields are implicitly public static final, so they are read as
         * MemoryDataKey.KEY_ACCOUNT_NUMBER like any constant; the annotation declares no elements,
         * so using it attaches no values.
         */
        String KEY_ACCOUNT_NUMBER = "KEY_ACCOUNT_NUMBER";
        String KEY_ACTOR_NEWS = "KEY_ACTOR_NEWS";
        String KEY_ACTOR_PROGLIST = "KEY_ACTOR_PROGLIST";
        String KEY_ACTOR_RELEVANCE = "KEY_ACTOR_RELEVANCE";
        String KEY_ACTOR_WEIBO = "KEY_ACTOR_WEIBO";
        String KEY_ASSOCIATE_RESULT = "KEY_ASSOCIATE_RESULT";
        String KEY_CHANNEL_GROUP_INFO = "KEY_CHANNEL_GROUP_INFO";
        String KEY_CHANNEL_INFO_LIST = "KEY_CHANNEL_INFO_LIST";
        String KEY_DANMU_DATAVALID = "KEY_DANMU_DATAVALID";
        String KEY_DANMU_DISPLAY = "KEY_DANMU_DISPLAY";
        String KEY_DANMU_LIVEDATA = "KEY_DANMU_LIVEDATA";
        String KEY_DANMU_LIVEPLAYINFO = "KEY_DANMU_LIVEPLAYINFO";
        String KEY_DANMU_LIVETIME = "KEY_DANMU_LIVETIME";
        String KEY_DANMU_PROGINFO = "KEY_DANMU_PROGINFO";
        String KEY_DANMU_PROGLIST = "KEY_DANMU_PROGLIST";
        String KEY_DANMU_QRCODE = "KEY_DANMU_QRCODE";
        String KEY_DANMU_QRCODE_DISPLAY = "KEY_DANMU_QRCODE_DISPLAY";
        String KEY_DANMU_VODDATA = "KEY_DANMU_VODDATA";
        String KEY_DETAIL_ACTOR = "KEY_DETAIL_ACTOR";
        String KEY_DETAIL_DOUBANCOMMENT = "KEY_DETAIL_DOUBANCOMMENT";
        String KEY_DETAIL_PLAY = "KEY_DETAIL_PLAY";
        String KEY_DETAIL_PROG = "KEY_DETAIL_PROG";
        String KEY_DETAIL_PROGQUARTER = "KEY_DETAIL_PROGQUARTER";
        String KEY_DETAIL_RESEMBLE = "KEY_DETAIL_RESEMBLE";
        String KEY_DETAIL_USERCOMMENT = "KEY_DETAIL_USERCOMMENT";
        String KEY_DETAIL_USERTAG = "KEY_DETAIL_USERTAG";
        String KEY_FLAG_PLAYTHUMBNAIL = "KEY_FLAG_PLAYTHUMBNAIL";
        String KEY_HOME_OTHERWATCH = "KEY_HOME_OTHERWATCH";
        String KEY_HOME_RECOMMEND_INFO = "KEY_HOME_RECOMMEND_INFO";
        String KEY_HOT_SEARCH_RECOMMEND = "KEY_HOT_SEARCH_RECOMMEND";
        String KEY_KIDS_HASENTER = "KEY_KIDS_HASENTER";
        String KEY_LIST_INFO = "KEY_LIST_INFO";
        String KEY_LIST_PROG = "KEY_LIST_PROG";
        String KEY_LIVE_INFO = "KEY_LIVE_INFO";
        String KEY_LIVE_PLAYSTATUS = "KEY_LIVE_PLAYSTATUS";
        String KEY_MEMBER_GOODS_ORDERS_LIST = "KEY_MEMBER_GOODS_ORDERS_LIST";
        String KEY_MESSAGELIST = "KEY_MESSAGELIST";
        String KEY_MUSIC_COLLECTION_LIST = "KEY_MUSIC_COLLECTION_LIST";
        String KEY_MUSIC_FM_DOUBAN_ACCOUNT = "KEY_MUSIC_FM_DOUBAN_ACCOUNT";
        String KEY_MUSIC_FM_QRCODEURL = "KEY_MUSIC_FM_QRCODEURL";
        String KEY_MUSIC_HOME_DATA = "KEY_MUSIC_HOME_DATA";
        String KEY_MUSIC_LIST_INFO = "KEY_MUSIC_LIST_INFO";
        String KEY_MUSIC_LIST_ITEM_INFO = "KEY_MUSIC_LIST_ITEM_INFO";
        String KEY_MUSIC_LIST_ITEM_PROG = "KEY_MUSIC_LIST_ITEM_PROG";
        String KEY_MUSIC_LIST_PROG = "KEY_MUSIC_LIST_PROG";
        String KEY_MUSIC_PERSONALIZED_RECOMMEND_LIST = "KEY_MUSIC_PERSONALIZED_RECOMMEND_LIST";
        String KEY_MUSIC_PROGSITE_LIST = "KEY_MUSIC_PROGSITE_LIST";
        String KEY_MUSIC_PROGSITE_SECONDTAG = "KEY_MUSIC_PROGSITE_SECONDTAG";
        String KEY_MUSIC_PROGSITE_TAG = "KEY_MUSIC_PROGSITE_TAG";
        String KEY_MUSIC_STATION_PROG = "KEY_MUSIC_STATION_PROG";
        String KEY_MVRANK_INFO = "KEY_MVRANK_INFO";
        String KEY_MVRANK_PROG = "KEY_MVRANK_PROG";
        String KEY_MVRANK_TIME = "KEY_MVRANK_TIME";
        String KEY_MVSTATION_INFO = "KEY_MVSTATION_INFO";
        String KEY_MVSTATION_PROG = "KEY_MVSTATION_PROG";
        String KEY_MVSUBJECT_INFO = "KEY_MVSUBJECT_INFO";
        String KEY_MVSUBJECT_PROG = "KEY_MVSUBJECT_PROG";
        String KEY_PEOPLE_ALSO_LIKE = "KEY_PEOPLE_ALSO_LIKE";
        String KEY_PLAYING_INDEX = "KEY_PLAYING_INDEX";
        String KEY_PLAY_PROGRELEVANCE = "KEY_PLAY_PROGRELEVANCE";
        String KEY_PROGSITE_LIST = "KEY_PROGSITE_LIST";
        String KEY_PROGSITE_SECONDTAG = "KEY_PROGSITE_SECONDTAG";
        String KEY_PROGSITE_TAG = "KEY_PROGSITE_TAG";
        String KEY_PROG_EXTENDINFO = "KEY_PROG_EXTENDINFO";
        String KEY_RETRIEVAL_INFO = "KEY_RETRIEVAL_INFO";
        String KEY_RETRIEVAL_PROG = "KEY_RETRIEVAL_PROG";
        String KEY_RETRIEVAL_SITE = "KEY_RETRIEVAL_SITE";
        String KEY_SEARCH_ASSOCIATE_RESULT = "KEY_SEARCH_ASSOCIATE_RESULT";
        String KEY_SEARCH_HOTKEY = "KEY_SEARCH_HOTKEY";
        String KEY_SEARCH_RESULT = "KEY_SEARCH_RESULT";
        String KEY_SEARCH_RESULT_TAB = "KEY_SEARCH_RESULT_TAB";
        String KEY_SEARCH_VOICE = "KEY_SEARCH_VOICE";
        String KEY_SINGER_INFO = "KEY_SINGER_INFO";
        String KEY_SINGER_PROG = "KEY_SINGER_PROG";
        String KEY_SUBJECTINFO = "KEY_SUBJECTINFO";
        String KEY_SUBJ_WEIBO = "KEY_SUBJ_WEIBO";
        String KEY_TAGPROG_INFO = "KEY_TAGPROG_INFO";
        String KEY_TAGPROG_LIST = "KEY_TAGPROG_LIST";
        String KEY_TAGPROG_SUBTIMES = "KEY_TAGPROG_SUBTIMES";
        String KEY_TOPRANK_PROGLIST = "KEY_TOPRANK_PROGLIST";
        String KEY_TOPRANK_UPDATETIME = "KEY_TOPRANK_UPDATETIME";
        String KEY_TRAILER_INFO = "KEY_TRAILER_INFO";
        String KEY_VERTIME_VOD = "KEY_VERTIME_VOD";
        String KEY_VIP_CLUB_DAILY_RECOMMEND_INFO = "KEY_VIP_CLUB_DAILY_RECOMMEND_INFO";
        String KEY_VIP_CLUB_HOME_PAGE_INFO = "KEY_VIP_CLUB_HOME_PAGE_INFO";
        String KEY_VIP_CLUB_SCHEDULE_INFO = "KEY_VIP_CLUB_SCHEDULE_INFO";
        String KEY_VIP_CLUB_SUBJECT_INFO = "KEY_VIP_CLUB_SUBJECT_INFO";
        String KEY_VOICE_COMMIT_RESPOND_INFO = "KEY_VOICE_COMMIT_RESPOND_INFO";
        /**
         * The only value without the KEY_ prefix; like the rest, it equals its own constant name.
         */
        String SPECIAL_UPGRADE_INFO = "SPECIAL_UPGRADE_INFO";
    }

    /**
     * Values are mostly camelCase, but KEY_FEEDBACK_TIMEOUT and KEY_SETTINGHOME use underscores;
     * each must match its exact string.
     */
    public static class SettingKey {
        public static final String KEY_ABOUT_US = "aboutUs";
        public static final String KEY_CUSTOMER_SERVICE_HELPER = "customerServiceHelp";
        public static final String KEY_DEFAULT = "default";
        /**
         * The value is "definiton", spelled as shown; matches use this exact string.
         */
        public static final String KEY_DEFINITON = "definiton";
        public static final String KEY_FEEDBACK = "feedback";
        public static final String KEY_FEEDBACK_TIMEOUT = "feedback_timeout";
        /**
         * The value ends in an uppercase K; String.equals is case-sensitive, so "helpBook" does
         * not match.
         */
        public static final String KEY_HELPBOOK = "helpBooK";
        public static final String KEY_MORE_INFO = "moreInfo";
        public static final String KEY_NET_DIAGNOSTIC = "netDiagnostic";
        public static final String KEY_NET_SPEED_TEST = "netSpeedTest";
        public static final String KEY_PLAY_TEST = "playTest";
        public static final String KEY_PLAY_VIEW_MANAGER = "playViewManager";
        /**
         * Differs from CommonSpfKey.KEY_SCREENPROTECT_TIME, whose value is
         * "key_screen_protect_time"; the two keys are not interchangeable.
         */
        public static final String KEY_SCREEN_PROTECT_TIME = "screenProtectTime";
        public static final String KEY_SETTINGHOME = "setting_home";
        public static final String KEY_SYS_GENERAL = "sysGeneral";
        public static final String KEY_TV_HELPER_BIND = "tvHelperBind";
        public static final String KEY_TV_NAME = "tvName";
        public static final String KEY_UPGRADE = "upgrade";
        public static final String KEY_USERAGREEMENT = "userAgreement";
    }

    /**
     * 跳转类型
     */
    public static class LinkTypeKey {
        /**
         * Link type codes sent with content items. Values under 200 and values from 100001 up are
         * both valid, and KEY_INVALID (0) means no jump. Two filter codes exist (109 and 100036);
         * they are distinct values.
         */
        public static final int KEY_ACTORRELEVANCE = 69;
        /**
         * Every value in this class is distinct, so all of them can serve as case labels in one
         * switch without a duplicate-label error.
         */
        public static final int KEY_ADACTIVITY = 100030;
        public static final int KEY_ADVERTISEMENT_PAGE = 119;
        public static final int KEY_ALARMCLOCK = 100002;
        public static final int KEY_APPRECOMMEND = 18;
        public static final int KEY_APP_DETAIL = 64;
        public static final int KEY_AUTHENTICAITON_ACTIVITY = 100032;
        public static final int KEY_CAROUSEL = 84;
        public static final int KEY_CONSUMERECORDACTIVITY = 100034;
        /**
         * The detail page's play and collect buttons use adjacent codes 20 and 21, while the
         * reserve button uses 115.
         */
        public static final int KEY_DETAIL_BTN_COLLECT = 21;
        public static final int KEY_DETAIL_BTN_PLAY = 20;
        public static final int KEY_DETAIL_BTN_RESERVE = 115;
        public static final int KEY_EXIT_APP = 107;
        public static final int KEY_FILTERACTIVITY = 100036;
        public static final int KEY_FILTER_ACTIVITY = 109;
        public static final int KEY_GENERAL_HOME = 102;
        public static final int KEY_GOODNIGHT = 100003;
        public static final int KEY_GROUPSUBJECT = 100006;
        public static final int KEY_INTEREST = 81;
        /**
         * 0 is also the int default, so an item whose linkType was never set reads as invalid.
         */
        public static final int KEY_INVALID = 0;
        public static final int KEY_JUMP_APP = 65;
        public static final int KEY_LAUNCHER = 98;
        public static final int KEY_LIVECHANNEL = 7;
        public static final int KEY_LIVEPAGE = 27;
        public static final int KEY_LIVE_DETAIL = 118;
        public static final int KEY_MAINHOMEACTIVITY = 100031;
        public static final int KEY_MEMBER_ACCOUNT_INFO = 113;
        public static final int KEY_MEMBER_CENTER_PAGE = 60;
        public static final int KEY_MEMBER_CHARGE_PAGE = 58;
        public static final int KEY_MEMBER_LOGIN_PAGE = 61;
        public static final int KEY_MEMBER_WEB_PAGE = 59;
        public static final int KEY_MESSAGE_CENTER = 85;
        /**
         * The focused and unfocused multi-tag items use the adjacent codes 100 and 101.
         */
        public static final int KEY_MULTI_TAG_FOCUS_ITEM = 100;
        public static final int KEY_MULTI_TAG_UNFOCUS_ITEM = 101;
        public static final int KEY_MYCENTER = 76;
        public static final int KEY_NAVI_EDIT = 117;
        public static final int KEY_PAGE_REFRESH = 116;
        public static final int KEY_PAIDPRODUCTACTIVITY = 100035;
        public static final int KEY_PICTURE = 28;
        public static final int KEY_PLAYACTIVITY = 100033;
        public static final int KEY_PLAY_FULLSCREEN = 114;
        /**
         * KEY_PROGRAM is 1, the smallest non-zero code here.
         */
        public static final int KEY_PROGRAM = 1;
        public static final int KEY_PROGRAM_LIST = 35;
        public static final int KEY_PUSH_PLAYACTIVITY = 100037;
        public static final int KEY_RANKING_HOME = 103;
        public static final int KEY_RECOMMEND_EPSIODE = 96;
        public static final int KEY_RECOMMEND_VIDEO = 95;
        public static final int KEY_RETURN_TOP = 106;
        public static final int KEY_SEARCH = 80;
        public static final int KEY_SEARCH_ITEM = 105;
        public static final int KEY_SEARCH_RESULT_MORE_ITEM = 104;
        public static final int KEY_SETTING = 78;
        public static final int KEY_SITETREESEARCH = 17;
        public static final int KEY_SMALL_VIDEO = 91;
        public static final int KEY_SPORTS_LIVE = 33;
        public static final int KEY_SPORTS_MATCH_LIVECENTER = 82;
        public static final int KEY_SPORTS_MATCH_REVIEW = 30;
        /**
         * 100001 is the lowest code of the high range, which runs up to 100037.
         */
        public static final int KEY_STARTAPAGE = 100001;
        public static final int KEY_SUBJECT = 4;
        public static final int KEY_SUBJECTHOME = 100005;
        public static final int KEY_TAGSUBSCRIBE = 100007;
        public static final int KEY_VIRTUAL_PROGRAM = 86;
        public static final int KEY_WEBPAGE = 12;
    }

    /**
     * Page and type code strings; the PAGE_ and TYPE_ prefixes only group names, and the values
     * follow no single style.
     */
    public static class KidsPageCode {

        public static final String PAGE_CATHOUSE = "kids_center"; //猫窝首页
        /**
         * The value spells "suject"; matches use this string.
         */
        public static final String CATHOUSE_SUBJECTCOLLECT = "kids_center_suject_collect"; //猫窝专辑已收藏页面
        public static final String CATHOUSE_FOCUSCOLLECT = "kids_center_focus_collect";  //猫窝关注已收藏页面

        public static final String PAGE_ANIM = "kidsAnim";  //动画片首页
        /**
         * Mixed-case value; TYPE_RHY below, "show_kidsSongSite", also begins with "show_kids", so
         * only equals tells them apart.
         */
        public static final String TYPE_ANIM = "show_kidsSite";  //动画片更多

        public static final String PAGE_LEARN_KNOW = "kidsLearnKnow";  //学知识首页
        public static final String TYPE_LEARN = "kids_knowledge"; //学知识更多

        public static final String TYPE_COLLECT = "cat_collect";//点播收藏

        public static final String TYPE_REC = "kids_scroll";//首页推荐位

        public static final String TYPE_RHY = "show_kidsSongSite";//儿歌更多

    }

    /**
     * Content type strings as they appear in data, for example "sports" for CONTENT_TYPE_SPORT.
     * Matching is exact and case-sensitive when compared with equals.
     */
    public interface ContentType {
        String CONTENT_TYPE_AIRCLASSROOM = "airclassroom";
        String CONTENT_TYPE_BESTV = "bestv";
        String CONTENT_TYPE_CAROUSEL = "carousel";
        String CONTENT_TYPE_COMIC = "comic";
        String CONTENT_TYPE_GAME = "game";
        String CONTENT_TYPE_HOT = "hot";
        String CONTENT_TYPE_JILU = "jilu";
        String CONTENT_TYPE_KIDS = "kids";
        String CONTENT_TYPE_LIVE = "live";
        String CONTENT_TYPE_MOVIE = "movie";
        String CONTENT_TYPE_MV = "mv";
        String CONTENT_TYPE_PGC = "pgc";
        String CONTENT_TYPE_RESERVATION = "reservation";
        String CONTENT_TYPE_SOHU = "sohu";
        String CONTENT_TYPE_SPORT = "sports";
        /**
         * "subject" is a prefix of the three SUB_TYPE_SUBJECT values below, so a
         * startsWith("subject") test matches all four; equals tells them apart.
         */
        String CONTENT_TYPE_SUBJECT = "subject";
        String CONTENT_TYPE_TV = "tv";
        String CONTENT_TYPE_VODLIVE = "vodlive";
        String CONTENT_TYPE_WEBCAST = "webcast";
        String CONTENT_TYPE_XIQU = "xiqu";
        String CONTENT_TYPE_ZONGYI = "zongyi";
        /**
         * Named KEY_ yet grouped with content types; "sportlive" differs from CONTENT_TYPE_SPORT,
         * "sports", though startsWith("sport") matches both.
         */
        String KEY_SPORTLIVE = "sportlive";
        String SUB_TYPE_SUBJECT_ANCHOR = "subject_anchor";
        String SUB_TYPE_SUBJECT_KIDS = "subject_kids";
        String SUB_TYPE_SUBJECT_NORMAL = "subject_normal";
    }

    public static class RecommendType {
        /**
         * 0 is normal and 1 is personalized. ContentItemInfo.recommendType is a String, so it does
         * not hold these ints directly.
         */
        public static final int NORMAL_RECOMMEND = 0;
        public static final int PERSONALIZED_RECOMMEND = 1;
    }

    /**
     * Detail holder carrying both list and single-string forms of director, actor, tags and area;
     * nothing here keeps directorList and director in step.
     */
    public static class ProgramDetailInfo {
        public boolean isVip;
        public boolean isSeries;
        public int riskFlag;
        public ArrayList<String> directorList;
        public ArrayList<String> actorList;
        public ArrayList<String> tagList;
        public ArrayList<String> areaList;
        public String programInfo;
        public int episodeCount;
        public int updateEpisode;
        /**
         * year is an int here but a String in DetailTextInfo, PageInfo and ContentItemInfo, so
         * copying it across needs a conversion.
         */
        public int year;
        public int duration;
        public int linkType;
        public String sid;
        public String title;
        public String subTitle;
        public String description;
        public String imageUrl;
        public String horizontalImageUrl;
        public String contentType;
        public String area;
        public String language;
        public String director;
        public String actor;
        public String tags;
        public String score;
        public String userScore;
        public String copyright;
        public String packageName;
        public String linkValue;
        public String markCode;
        public String productCode;
        public String source;
        /**
         * updateTime is text here but a long in PageInfo and NaviItemInfo.
         */
        public String updateTime;
    }

    /**
     * The int fields start at 0, so a fresh PlayInfo points at index 0 and time 0 with definition
     * 0.
     */
    public static class PlayInfo {
        public int playIndex;
        public int playTime;
        public int duration;
        public int definition;
        public int playType;
        public String sid;
        public String title;
        /**
         * Strings from vid on default to "". sid and title have no default and may be null.
         */
        public String vid = "";
        public String cid = "";
        public String contentType = "";
        public String linkValue = "";
        public String packageName = "";
        public String episodeSid = "";
    }

    /**
     * Content item that extends the router info base class so it can be passed to routing
     * directly. Every String field defaults to "", and numeric fields default to 0.
     */
    public static class ContentItemInfo extends BasicRouterInfo {
        /**
         * Numbers and lists have no initializers, so itemType, rowIndex and the counts start at 0
         * and tagList, actorList and directorList start null.
         */
        public int itemType;
        /**
         * templateCode has no initializer, so it starts null, unlike the String fields from
         * linkValue down.
         */
        public String templateCode;
        public int rowIndex;
        /**
         * duration, startTime and endTime are longs; PlayInfo.duration and
         * RouterDetailInfo.duration are ints, so copying into them needs a cast that wraps above
         * Integer.MAX_VALUE.
         */
        public long duration;
        public int ranking;
        public int episodeCount;
        /**
         * linkType starts at 0, the KEY_INVALID code.
         */
        public int linkType;
        /**
         * Typed as Object, so readers cast before use.
         */
        public Object extraData;
        public ArrayList<String> tagList;
        public ArrayList<String> actorList;
        public ArrayList<String> directorList;
        public boolean isVip;
        public int columnIndex;
        public int position;
        public boolean isNew;
        public int riskFlag;
        public long startTime;
        public long endTime;
        public int dataSource;
        public String linkValue = "";
        /**
         * -1 means no content index, so it can be told apart from the valid index 0.
         */
        public int contentIndex = -1;
        public String sid = "";
        public String title = "";
        public String subTitle = "";
        public String imageUrl = "";
        public String focusImageUrl = "";
        public String contentType = "";
        public String packageName = "";
        public String parentSid = "";
        public String description = "";
        public String tagIconUrl = "";
        public String markCode = "";
        public String productCode = "";
        public String copyrightCode = "";
        public String vid = "";
        public String cid = "";
        public String score = "";
        public String year = "";
        public String area = "";
        public String programInfo = "";
        public String jumpParameter = "";
        public String updateInfo = "";
        public String logoUrl = "";
        public String backgroundUrl = "";
        public String playUrl = "";
        public String liveType = "";
        public String channelCode = "";
        public String channelName = "";
        public String recommendType = "";
        public String alg = "";
        public String biz = "";
        public String supplyType = "";
        public String copyright = "";
        public String subjectCode = "";
        public String subjectTitle = "";
        public String groupId = "";
        public String groupName = "";
        /**
         * Starts as "" here, while RiskCityInfo.programRiskLevel starts as "10000", so fresh
         * instances of the two disagree.
         */
        public String programRiskLevel = "";
        public String tagCode = "";
        public String tagName = "";
        /**
         * extraInfo is text, separate from the extraData Object above; setting one leaves the
         * other unchanged.
         */
        public String extraInfo = "";
        public String jumpType = "";
        public String sourceType = "";
    }

    /**
     * Page holder with its tabs; defaultIndex starts at 0, the first tab, and tabList and
     * extraInfo start null.
     */
    public static class NaviPageInfo {
        public String id;
        public String title;
        public String code;
        public int type;
        public String imageUrl;
        public String backgroundUrl;
        public String logoUrl;
        public String packageName;
        public String linkValue;
        public ArrayList<NaviTabInfo> tabList;
        public int defaultIndex;
        public PageExtraInfo extraInfo;

        /**
         * Static nested, so it can be created without a NaviPageInfo instance.
         */
        public static class PageExtraInfo {
            public String title;
            public String subTitle;
            public String imageUrl;
            public String linkValue;
        }

        /**
         * Tab entry that serves as both routing info and a navi widget item. As with NaviItemInfo,
         * only the title reaches the widget; icons travel in the url fields or tabIcon.
         */
        public static class NaviTabInfo extends BasicRouterInfo implements INaviItemInfo {
            /**
             * The tab's own title field, which is what getTitle returns.
             */
            public String title;
            public String code;
            public String contentType;
            public String iconUrl;
            public String focusIconUrl;
            public String linkValue;
            public List<String> tagList;
            /**
             * linkType starts at 0, the KEY_INVALID code.
             */
            public int linkType;
            public int position;
            /**
             * tabIcon starts null; its URLs are separate from iconUrl and focusIconUrl, and both
             * sets may be filled at once.
             */
            public TabIconInfo tabIcon;

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public String getDefaultUrl() {
                // Always null, even when iconUrl or tabIcon is set.
                return null;
            }

            @Override
            public String getFocusUrl() {
                // Always null, even when focusIconUrl is set.
                return null;
            }

            /**
             * URLs for the normal, focused and selected tab states plus a background; each starts
             * null.
             */
            public static class TabIconInfo {
                public String normalUrl;
                public String focusUrl;
                public String selectUrl;
                public String backgroundUrl;
            }
        }
    }

    public static class SubType {
        /**
         * All final ints, so they can be switch labels; the values 1, 2, 4, 7, 8, 14 and 101 are
         * not contiguous.
         */
        public static final int SUB_VTIMELINE = 7;
        /**
         * 101 sits far above the other sub types, which are small ints from 1 to 14.
         */
        public static final int SUB_GROUP = 101;
        public static final int SUB_SHORTVIDEO = 2;
        public static final int SUB_LONGVIDEO = 1;
        public static final int SUB_HTIMELINE = 4;
        public static final int SUB_TRAILER = 8;
        public static final int SUB_BLOCKBUSTERS = 14;

    }

    /**
     * Kept apart from SubType; 11 equals no SubType constant, so the two cannot collide when both
     * are checked on one field.
     */
    public static class ShortVideoType {
        /**
         * Only this value is shown for short video type; it lies outside the SubType range.
         */
        public static final int SMALL_SHORTVIDEO = 11;
    }

    public static class JumpCode {
        /**
         * Page and template codes matched against server strings. Case must be kept exactly, for
         * example "short_Relevance" has an uppercase R.
         */
        public static final String CODE_WC_HOME = "arrange_item_shijiebei";
        public static final String CODE_WC_ADVANCE = "shijiebei_advance";
        public static final String CODE_WC_LIVE_GROUP = "channel_live_group";
        public static final String CODE_WC_LIVE_OUT = "channel_live_out";
        public static final String CODE_WC_LIVE_ALL = "channel_live_all";

        public static final String CODE_SPORT_PLAY_RELEVANCE = "sport_play_relevance";
        public static final String CODE_SPORT_RANKING_TENNIS = "ranking_tennis";
        public static final String CODE_SPORT_RANKING_F1GROUP = "ranking_f1group";
        public static final String CODE_SPORT_RANKING_CHESHOU = "ranking_cheshou";
        public static final String CODE_SPORT_PIC_SHOW = "sport_pic_show";
        public static final String CODE_MV_SINGER = "singer";
        public static final String CODE_MV_SUBJECT = "mv_subject";
        public static final String CODE_MV_STATION = "mv_station";
        public static final String CODE_MV_TOPRANK = "mv_top_list";
        public static final String CODE_MV_COLLECT = "mv_collect";
        public static final String CODE_PROGRAM_RECOMMENDDES = "program_recommenddescription";
        public static final String CODE_ARRANGE_PAGE = "arrange_page";
        public static final String CODE_HOT_STATION = "hot_station";
        public static final String CODE_CHILDREN_SONG_COLLECT = "children_song_collect";
        public static final String CODE_CHANNEL_LIVE = "channel_live";
        public static final String CODE_HIDDEN_SCORE_TAGICON = "hidden_score_tagIcon";
        public static final String CODE_SUBJECT_TIMEAXIS = "subject_time_axis";
        public static final String CODE_WC_REDIRECT = "redirect";
        /**
         * "position_page" and CODE_SPORT_LONG's "position_item" share the "position_" prefix.
         */
        public static final String CODE_POSITION_PAGE = "position_page";
        public static final String CODE_SHORT_COLLECT = "short_collect";
        public static final String CODE_SHORT_RELEVANCE = "short_Relevance";
        public static final String CODE_SPORT_SHORT = "arrange_item";
        public static final String CODE_JUMP_SPORT_HOME = "sport_homepage";
        public static final String CODE_JUMP_SPORT_WORLDCUP = "sport_shijiebei";
        public static final String CODE_KIDS_SONGS_TINGTING = "kids_songs_tingting";
        public static final String CODE_HIDDEN_FRAME = "hidden_frame";
        public static final String CODE_POSTER_NOFRAME = "no_frame";
        public static final String CODE_SPORT_LONG = "position_item";
        public static final String CODE_JUMP_KIDS_HOME = "kids_home";
        public static final String CODE_SPECAIL_SHOW = "special_show";
        public static final String CODE_SPORT_COLLECT = "sport_collect";
        /**
         * The value ends in "_old", which the constant name does not show.
         */
        public static final String CODE_PROGRAM_COLLECT = "program_collect_old";
        public static final String CODE_JUMP_OTHERWATCHMAP = "otherwatch_map";
        public static final String CODE_KIDS_SLEEP = "kids_sleep";
        public static final String CODE_DANMU_VOICE_CONTROL = "list_danmu";
        public static final String CODE_FOR_SPORT_PLAYER = "code_for_sport_player";
        public static final String CODE_SPORT_COURT = "sport_court";
        public static final String CODE_SPORT_COLLECTION = "sport_collection";
        public static final String CODE_SPORT_CHANNEL_MATCH = "channel_match";
        public static final String CODE_SPORT_MATCH_RESERVED = "sport_advance";
        public static final String CODE_SPORT_TEAM = "arrange_team";
        public static final String CODE_SPORT_TEAM_SCORE = "arrange_team_score";
        public static final String CODE_SPORT_MATCH_SHOW_TENNIS = "match_show_tennis";
        public static final String CODE_SPORT_MATCH_SHOW_F1 = "match_show_f1";
        public static final String CODE_KIDS_MUSIC_COLLECT = "kids_music_collect";
        public static final String CODE_KIDS_HOT_MUSIC_SONG = "kids_hot_music_song";
        public static final String CODE_KIDS_HOT_MUSIC_EPISODE = "kids_hot_music_episode";
        public static final String CODE_KIDS_SONGSTATION = "kids_station";

        /**
         * Template codes share this class with jump codes. A template code and a jump code must
         * not use the same string value, or a lookup cannot tell them apart.
         */
        public static final String TEMPLATE_HORIZONTAL_NORMAL = "template_horizontal_normal";
        public static final String TEMPLATE_HORIZONTAL_HAVE_TWO_LARGE = "template_horizontal_have_two_large";
        /**
         * The constant name says PREVEW while the value says "preview".
         */
        public static final String TEMPLATE_PROGRAM_PREVEW_NORMAL = "template_program_preview_normal";

    }

    /**
     * Wide detail holder; none of its fields has an initializer, so each starts null, 0 or false.
     */
    public static class ProgramDetail {
        public String cacheKey;
        public String channelCode;
        public String cid;
        public String copyrightCode;
        public String extraText;
        public String footerText;
        public String headerText;
        public String imageUrl;
        public String jumpUrl;
        public String linkValue;
        public String packageName;
        public String sid;
        public String subtitle;
        public String summary;
        public String title;
        public String vid;
        public String code;
        public String tag;
        public String coverUrl;
        public String shareUrl;
        public int category;
        /**
         * contentType is an int here but a String in the other holders, so values cannot be copied
         * across without a mapping.
         */
        public int contentType;
        public int count;
        public boolean isFinished;
        public boolean isPaid;
        public boolean isTrailer;
        public int level;
        public int mediaType;
        public int priority;
        public boolean selected;
        public int sourceType;
        public int status;
        /**
         * autoPlayFlag is an int, while PageInfo.autoPlay is a boolean.
         */
        public int autoPlayFlag;
        public boolean visible;
        public boolean enabled;
        public boolean hasNext;
        public boolean isFree;
        public boolean isLive;
        /**
         * itemsMerged and merged are separate flags, set and read independently.
         */
        public boolean itemsMerged;
        public boolean merged;
        public long updateTime;
        public Object extra;
        public ArrayList<NaviItemInfo> naviItems;
        public ArrayList<ProgramSummary> relatedItems;
        /**
         * Keyed by int; SparseArray.get returns null for an absent key, so each lookup needs a
         * null check.
         */
        public SparseArray<PosterGroup> posterGroups;
        /**
         * The element type is Object, so readers cast each element.
         */
        public ArrayList<Object> topButtonList;
    }

    /**
     * One group of a subject page's posters: its code (name), its title (id), its style
     * (sortOrder), the index to start playing at, and its programmes.
     */
    public static class PosterGroup {
        public String name;
        public String id;
        public int sortOrder;
        /**
         * startIndex starts at 0, the first item, when unset.
         */
        public int startIndex;
        /**
         * items starts null until a list is assigned.
         */
        public ArrayList<RouterDetailInfo> items;
    }

    public static class PlayStateInfo {
        /**
         * position and duration start at 0; paused and playing are independent flags, both false
         * on a fresh instance.
         */
        public int duration;
        public int position;
        public boolean paused;
        public boolean playing;
    }

    /**
     * Broad routable holder whose fields all start null, 0 or false; its duration is an int, while
     * ContentItemInfo.duration is a long.
     */
    public static class RouterDetailInfo extends BasicRouterInfo {
        public String actors;
        public String altImgUrl;
        public String authorName;
        public String category;
        public String channel;
        public String channelId;
        public String cornerMark;
        public String cover;
        public String dataType;
        public String desc;
        public String director;
        public String extraLinkValue;
        public String extraPackageName;
        public String extraParams;
        public String extraSid;
        public String genre;
        public String icon;
        public String image;
        public String jumpUrl;
        public String label;
        public String language;
        public String lastUpdate;
        public String link;
        public String markUrl;
        public String name;
        public String note;
        public String poster;
        public String posterUrl;
        public String publishTime;
        public String rating;
        public String region;
        public String remark;
        public String score;
        public String shareUrl;
        public String shortDesc;
        public String source;
        public String subTitle;
        public String subType;
        public String tag;
        public String tagCode;
        public String tagIconCode;
        public String tagLine;
        public String tagUrl;
        public String timeline;
        public String type;
        public String updateDesc;
        public String updateTime;
        public String version;
        public String writers;
        public String year;
        public String area;
        public String adId;
        public String pushId;
        /**
         * categoryId is an int, while category above is a String.
         */
        public int categoryId;
        public int duration;
        public int index;
        public int joinCount;
        public int level;
        public int ranking;
        public int sortOrder;
        public int status;
        public int totalEpisodes;
        public int vipType;
        public int pageNo;
        public int listType;
        /**
         * Four times are longs; lastUpdate, publishTime and updateTime above are separate text
         * fields.
         */
        public long createTime;
        public long endTime;
        public long itemCreateTime;
        public long startTime;
        public boolean isFollowed;
        public boolean isReserved;
        public boolean isEnabled;
        /**
         * adData and payload are Objects, so readers cast before use.
         */
        public Object adData;
        public Object payload;
        /**
         * Three String lists that start null.
         */
        public ArrayList<String> idList;
        public ArrayList<String> labelList;
        public ArrayList<String> tagsList;
    }

    /**
     * Position and size ints start at 0; count, pageCount, resultCount and total are separate
     * fields that nothing keeps in step.
     */
    public static class LiveInfo {
        public String alg;
        public String biz;
        public String channelName;
        public String logo;
        public String title;
        public String tvgId;
        public String tvgName;
        public String url;
        public int count;
        public int height;
        public int pageCount;
        public int rank;
        public int resultCount;
        public int total;
        public int width;
        public int x;
        public int y;
    }

    /**
     * No fields, so an instance carries no data; only its type and identity can mean anything.
     */
    public static class HomeRecommendInfo {
    }

    /**
     * Theme holder in which only items has an initializer; header and all strings start null.
     */
    public static class ThemeInfo {
        public String imageUrl;
        public String icon;
        public String id;
        public String linkValue;
        public String title;
        public String subtitle;
        public String color;
        public String bgColor;
        public int type;
        public int count;
        /**
         * Created with each ThemeInfo, so items is never null on a fresh instance and accepts add
         * calls at once; no other list field in this file has an initializer.
         */
        public ArrayList<ThemeItem> items = new ArrayList<>();
        /**
         * header starts null.
         */
        public ThemeHeader header;
        public static class ThemeHeader {
            public String title;
            public String subtitle;
            public String imageUrl;
            public String linkValue;
        }
        /**
         * Theme entry that is both routable and a navi item; listTitle is its own field, separate
         * from the title that getTitle returns.
         */
        public static class ThemeItem extends BasicRouterInfo implements INaviItemInfo {
            public String listTitle;
            public String desc;
            public String imageUrl;
            public String subtitle;
            public String tag;
            public int height;
            public int width;
            public ThemeItemExtra extra;
            public ArrayList<String> tags;

            /**
             * Reads a title field ThemeItem does not declare, so it comes from a supertype, not
             * from the outer ThemeInfo.title, which a static nested class cannot reach without an
             * instance.
             */
            @Override
            public String getTitle() {
                return title;
            }

            /**
             * Always null, as in the other two INaviItemInfo types here; imageUrl is not passed
             * on.
             */
            @Override
            public String getDefaultUrl() {
                return null;
            }

            /**
             * Always null as well.
             */
            @Override
            public String getFocusUrl() {
                return null;
            }

            /**
             * Four optional strings, all null by default.
             */
            public static class ThemeItemExtra {
                public String code;
                public String name;
                public String url;
                public String value;
            }
        }
    }

}
