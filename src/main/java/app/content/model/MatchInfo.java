package app.content.model;

/**
 * Sports and e-sports match records kept by the app: a reserved match (its reminder, the
 * reservation list, the live detail) and a collected match schedule.
 */
public class MatchInfo {

    /**
     * A reserved match. Times are milliseconds; the int flags are 1 for yes and 0 for no.
     */
    public static class LeagueReservationItem {
        public String id;
        public String sid;
        public String title;
        public String subtitle;
        public String subTitle;
        public String programId;
        public String channelId;
        public String contentType;
        public String contentName;
        public String templateCode;
        public String userId;
        public String source;
        public String pid;
        public String cid;
        public String playDate;
        public String date;
        public String dateText;
        public String scheduleDate;
        public String group;
        public int flag;
        public int type;
        public int channelType;
        public int scheduleType;
        public int linkType;
        public String linkValue;
        public long startTime;
        public long endTime;
        public long beginTime;
        public long sortTime;
        public int matchStatus;
        public int status;
        public int competeType;
        public int raceType;
        public int leagueRule;
        public int level;
        public int turn;
        public int vipFlag;
        public int payFlag;
        public int reserveType;
        public int lookBack;
        public int isLookBack;
        public int isHaveFullCourt;
        public int isHaveCollection;
        public int haveFullCourt;
        public int haveCollection;
        public String matchId;
        public String matchTag;
        public String matchType;
        public String matchDesc;
        public String matchPlace;
        public String itemName;
        public String itemRemark;
        public String leagueId;
        public String leagueName;
        public String leagueLogo;
        public String leagueIcon;
        public String roundName;
        public String integrateMatchName;
        public String integrateMatchLogo;
        public String majorEventsCode;
        public String majorEventsName;
        public String majorEventsIcon;
        public String minorTermCode;
        public String minorTermName;
        public String minorTermIcon;
        public String tagIconCode;
        public String tagUrl;
        public String homePlayerName;
        public String homePlayerLogo;
        public String awayPlayerName;
        public String awayPlayerLogo;
        public String homeTeamId;
        public String homeTeamName;
        public String homeTeamLogo;
        public String homeTeamScore;
        public String awayTeamId;
        public String awayTeamName;
        public String awayTeamLogo;
        public String awayTeamScore;
        public String masterTeamName;
        public String masterTeamLogo;
        public String slaveTeamName;
        public String slaveTeamLogo;
        public String programSid;
        public String programTitle;
        public String programPicUrl;
        public String liveType;
        public String liveUrl;
        public String playUrl;
        public String videoSource;
        public String commentator;
        public String extraInfo;
        public String tabTag;
        public int isHot;
        public int reservationStatus;
        public long reservationTime;
    }

    /**
     * A collected match of a day's schedule, stored under the user it belongs to.
     */
    public static class CollectInfo {
        public String id;
        public String sid;
        public String date;
        public String playDate;
        public String accountOrUserId;
        public String userId;
        public String matchTitle;
        public String matchTag;
        public String group;
        public String channelType;
        public String competitionMode;
        public String homePlayerName;
        public String homePlayerLogo;
        public String homePlayerScore;
        public String awayPlayerName;
        public String awayPlayerLogo;
        public String awayPlayerScore;
        public String leagueName;
        public String leagueLogo;
        public int leagueRule;
        public int level;
        public int turn;
        public int raceType;
        public int linkType;
        public String linkValue;
        public String majorEventsCode;
        public String majorEventsName;
        public String majorEventsIcon;
        public String minorTermCode;
        public String minorTermName;
        public String minorTermIcon;
        public String tagIconCode;
        public String tagUrl;
        public boolean wholeFieldBacktoSee;
    }
}
