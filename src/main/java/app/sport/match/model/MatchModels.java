/*
 * Plain data holders for sport match schedules: schedule dates, match programs, match results,
 * badges and team scores, plus two constant groups for data presence and match status. No class
 * here has behavior or constructors. Each field is public and set directly by whatever fills it;
 * unset fields keep Java defaults or the explicit defaults shown. MatchDateParser in this document
 * creates MatchDateInfo objects and sets only their date and matchNum from a "data" JSON array.
 */
package app.sport.match.model;

import java.util.List;

/**
 * Acts only as a namespace: every nested class is static, so each can be created on its own, as
 * the parser does with new MatchDateInfo().
 */
public class MatchModels {

    /**
     * Badge entries that are held in MatchDetail.badges. They have no validation, so color, icon
     * and text strings stay null unless a caller sets them.
     */
    public static class MatchBadge {
        /**
         * 角标类别
         */
        public int badgeType;
        /**
         * 角标图标
         */
        public String badgeIcon;
        /**
         * 是否高光显示
         */
        public boolean isHighlight;
        /**
         * 角标颜色
         */
        public String badgeColor;
        /**
         * 角标文本
         */
        public String badgeText;
        /**
         * 角标名称
         */
        public String badgeName;
        /**
         * Defaults to false when never set, like isHighlight.
         */
        public boolean fullCourt;
    }

    /**
     * 体育赛事赛程日期数据类
     */
    public static class MatchDateInfo {
        /**
         * 比赛日期时间戳
         */
        public long date;
        /**
         * 当日比赛总数
         */
        public int matchNum;
        /**
         * 日期导航标题
         */
        public String label;
        /**
         * 该日期项在列表中的起始索引（包括自身在内）
         */
        public int startPosition;
        /**
         * 该日期项在列表中的结束索引（包括自身在内）
         */
        public int endPosition;
        /**
         * 该日期在列表中有多少条目
         */
        public int matchCount;
        /**
         * 分组索引
         */
        public int sortIndex;
    }

    /**
     * 体育赛事详情接口内容
     */
    public static class MatchDetail {
        public String id;
        public String name;
        public String icon;
        public String subtitle;
        public String tag;
        public String url;
        /**
         * Both default to 0, and the class does not enforce any ordering between them.
         */
        public int startIndex;
        public int endIndex;
        /**
         * Null until a caller assigns a list, so check it before iterating.
         */
        public List<MatchBadge> badges;
        /**
         * TeamScore.score starts at -1, so a team whose score was never set reads -1 rather than
         * 0.
         */
        public TeamScore homeTeam;
        public TeamScore awayTeam;
    }

    /**
     * 体育赛事节目详情数据类
     */
    public static class MatchProgram {
        /**
         * 比赛 ID
         */
        public String matchId;
        /**
         * 比赛日期
         */
        public String scheduleDate;
        /**
         * 主标题
         */
        public String title;
        /**
         * 比赛开始时间戳
         */
        public long beginTime;
        /**
         * 比赛结束时间戳
         */
        public long endTime;
        /**
         * 联赛名称
         */
        public String leagueName;
        /**
         * 联赛图标地址
         */
        public String leagueIcon;
        /**
         * 大赛角标
         */
        public String majorEventsIcon;
        /**
         * 比赛标签
         */
        public String matchTag;
        /**
         * 比赛状态
         */
        public int status;
        /**
         * 赛事类型，缺省为 -1
         */
        public int competeType = -1;
        /**
         * 是否开启全场
         */
        public int haveFullCourt;
        /**
         * 是否开启集锦
         */
        public int haveCollection;
        /**
         * 是否开启回看
         */
        public int lookBack;
        /**
         * 主队
         */
        public TeamScore masterTeam;
        /**
         * 客队
         */
        public TeamScore slaveTeam;
        /**
         * 链接类型
         */
        public int linkType;
        /**
         * 链接地址
         */
        public String linkValue;
        /**
         * 当前比赛属于哪一天
         */
        public String date;
        /**
         * 是否是一个 header 项（日期行）
         */
        public boolean isHeader;
    }

    /**
     * 比赛结果数据类
     */
    public static class MatchInfo {
        /**
         * 比赛 ID
         */
        public String matchId;
        /**
         * 主队
         */
        public TeamScore masterTeam;
        /**
         * 客队
         */
        public TeamScore slaveTeam;
        /**
         * 比赛日期
         */
        public String date;
        /**
         * 比赛开始时间
         */
        public String startTime;
        /**
         * 比赛结束时间
         */
        public String endTime;
        /**
         * 比赛开始时间时间戳
         */
        public long timestamp;
        /**
         * 比赛标题
         */
        public String title;
        /**
         * 比赛状态
         */
        public int status;
        /**
         * 联赛名称
         */
        public String league;

        /**
         * 联赛图标地址
         */
        public String leagueIcon;

        /**
         * 大赛角标
         */
        public String majorIcon;
        /**
         * 比赛类型
         */
        public String competeType;
        /**
         * 是否开启集锦
         */
        public String collectIcon;
        /**
         * 是否开启全场
         */
        public String fullCourtIcon;

        /**
         * 链接地址
         */
        public String linkValue;

        /**
         * 比赛标签
         */
        public String matchTag;

        /**
         * 赛事类型
         */
        public int competeTypeDefault = -1;
        /**
         * 默认链接
         */
        public String defaultLink = "1";

        /**
         * 空回看文案
         */
        public String emptyText = "";

        /**
         * 页面引导语
         */
        public String emptyTip = "";

        /**
         * 空回看跳转地址
         */
        public String emptyLink = "";
        /**
         * Defaults to null, unlike the empty-string empty* fields just above, so callers cannot
         * treat the two groups the same way on absent data.
         */
        public String extra;
    }

    /**
     * 比分数据类
     */
    public static class TeamScore {
        /**
         * 比分
         */
        public int score = -1;
        /**
         * 队名和图标
         */
        public String teamName;
        /**
         * Shares the doc comment above with teamName; both default to null.
         */
        public String teamLogo;

        /**
         * An int that defaults to 0 when unset.
         */
        public int status;
    }

    /**
     * These type codes are Strings, not ints, so compare them with equals rather than ==.
     */
    public static class MatchType {
        /**
         * 有赛事数据
         */
        public final static String TYPE_HAS_MATCH_DATA = "2";
        /**
         * 无赛事数据
         */
        public final static String TYPE_NO_MATCH_DATA = "1";
    }

    /**
     * The values run 1 to 3, so an int status field left at its default 0, such as
     * MatchProgram.status or MatchInfo.status, matches none of them.
     */
    public static class MatchStatus {
        /**
         * 未开始
         */
        public static final int STATUS_UNSTART = 1;
        /**
         * 比赛中
         */
        public static final int STATUS_LIVING = 2;
        /**
         * 比赛结束
         */
        public static final int STATUS_FINISH = 3;
    }
}
