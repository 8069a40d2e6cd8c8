package app.detail.data;

/**
 * One episode of a programme, as ProgramInfoParserTask reads it from the detail response.
 */
public class EpisodeInfo {
    public String eid;
    public String title;
    public int status;
    public String specialName;
    public String episode;
    public String episodeTitle;
    public String episodeIndex;
    public String verticalIcon;
    public String horizontalIcon;
    public String markUrl;
    public String markCode;
    public String tagIconCode;
    public String brief;
    public String mixNumber;
    public boolean isPlaying;
    public int totalCount;
    public String sourceUrl;
    public String locationIndex;
}
