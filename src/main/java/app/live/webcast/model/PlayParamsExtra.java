package app.live.webcast.model;

/**
 * The match of a sports live programme: schedule, the two teams, the league and the sport.
 */
public class PlayParamsExtra {
    public long scheduleDate;
    public String scheduleInfo;
    public int scheduleRounds;
    public int scheduleType;

    public String homeTeamName;
    public String homeTeamCode;
    public String homeTeamLogo;
    public String homeTeamInfo;

    public String awayTeamName;
    public String awayTeamCode;
    public String awayTeamLogo;
    public String awayTeamInfo;

    public String leagueName;
    public String leagueCode;
    public String leagueIcon;
    public String leagueInfo;

    public String mtvSportTypeName;
    public String mtvSportTypePic;
    public String mtvSportTypeCode;
}
