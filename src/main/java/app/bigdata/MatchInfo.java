/*
 * Holds the data for one match entry, together with the name, score and logo of each of its two
 * teams. All fields are public and are set once by a constructor that copies each argument into
 * the field of the same name, except extra, which callers assign directly.
 */
package app.bigdata;

public class MatchInfo {
    /**
     * Arguments are positional, and many neighbouring ones share a type (runs of Strings and ints,
     * two booleans, two longs), so a swapped pair still compiles; keep call sites in the declared
     * order. Nothing is checked, so null strings or team objects are stored as given.
     */
    public MatchInfo(String imgUrl, String title, String scheduleDate, String leagueIcon, int linkType,
                     String linkValue, int playingStatus, String tagCode, String subTitle, int index,
                     int recommendType, TeamScore masterTeam, TeamScore slaveTeam, String templateCode, int competeType,
                     boolean hasFullCourt, boolean hasCollection, String leagueName, String integrateMatchName,
                     String integrateMatchLogo, String tagIconCode, String tagUrl, String minorTermName, String matchTag,
                     long beginTime, long endTime, int lookBack) {
        this.imgUrl = imgUrl;
        this.title = title;
        this.scheduleDate = scheduleDate;
        this.leagueIcon = leagueIcon;
        this.linkType = linkType;
        this.linkValue = linkValue;
        this.playingStatus = playingStatus;
        this.tagCode = tagCode;
        this.subTitle = subTitle;
        this.index = index;
        this.recommendType = recommendType;
        this.masterTeam = masterTeam;
        this.slaveTeam = slaveTeam;
        this.templateCode = templateCode;
        this.competeType = competeType;
        this.hasFullCourt = hasFullCourt;
        this.hasCollection = hasCollection;
        this.leagueName = leagueName;
        this.integrateMatchName = integrateMatchName;
        this.integrateMatchLogo = integrateMatchLogo;
        this.tagIconCode = tagIconCode;
        this.tagUrl = tagUrl;
        this.minorTermName = minorTermName;
        this.matchTag = matchTag;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.lookBack = lookBack;
    }

    // not set by the constructor
    public String extra;
    public String imgUrl;//图片地址
    public String title;
    public String scheduleDate;//比赛时间
    public String leagueIcon;
    public int linkType;
    public String linkValue;
    public int playingStatus;//比赛状态
    public String tagCode;
    public String subTitle;
    public int index;
    public int recommendType;
    public TeamScore masterTeam;//主队信息
    public TeamScore slaveTeam;//客队信息
    public String templateCode;//标识显示类型
    public int competeType;
    public boolean hasFullCourt;//是否有全场
    public boolean hasCollection;
    public String leagueName;//联赛名称
    public String integrateMatchName;//比赛名称
    public String integrateMatchLogo;//比赛logo图标
    public String tagIconCode;// 标签code
    public String tagUrl;// 角标icon
    public String minorTermName;// 二级小标题
    public String matchTag;

    /**
     * Both times are kept exactly as passed; nothing in this class compares them or converts them
     * against scheduleDate.
     */
    public long beginTime;
    public long endTime;
    public int lookBack;


    /**
     * Static, so it can be created without a MatchInfo; its constructor stores its three arguments
     * without any checks.
     */
    public static class TeamScore {
        public TeamScore(String teamName, int score, String logo) {
            this.teamName = teamName;
            this.score = score;
            this.logo = logo;
        }

        public String teamName;
        public int score;
        public String logo;
    }
}
