package app.detail.data;

import java.util.List;

import app.channel.row.ChannelRowData;
import com.lib.ad.define.AdDefine;

/**
 * A programme's detail as ProgramInfoParserTask builds it: metadata, episodes with their positive
 * and reverse groups, season and titbits rows, cast names and ranking.
 */
public class ProgramInfo {
    public String sid;
    public String contentType;
    public String title;
    public String supplier;
    public int episodeCount;
    public String validEpisode;
    public String validEpisodes;
    public String period;
    public String detailText;
    public String information;
    public String year;
    public String area;
    public int duration;
    public String verticalIcon;
    public String horizontalIcon;
    public String tagIconCode;
    public String doubanScore;
    public int vipType;
    public String markCode;
    public String productCode;
    public String productName;
    public int isTimeItem;
    public String sort;
    public String episodeStyle;
    public String copyrightCode;
    public String brandCode;
    public List<String> tags;
    public int hotValue;
    public String recommendIconCode;

    public List<EpisodeInfo> episodes;
    public boolean reverseOrder;
    public String selectedEpisodeSid;
    public boolean hasGroups;
    public List<DetailItemState> positiveGroups;
    public List<DetailItemState> reverseGroups;
    public ChannelRowData titbitsGroup;
    public ChannelRowData seasonGroup;

    public List<String> actorNames;
    public List<String> otherNames;
    public List<AdItem> ads;
    public DetailInfoBean albumRanking;

    /** Set while the detail rows are combined with the layout and recommend data. */
    public String layoutCode;
    public ChannelRowData tailTitbitsRow;
    public DetailRowData albumVipPayRow;
    public DetailRowData btnArea;
    public List<String> stills;
    public AdDefine.AdTypePositionInfo adPositionInfo;
    public AdDefine.AdTypePositionInfo memberRecommendAdInfo;
    public AdDefine.AdTypePositionInfo topBannerAdInfo;

    public String vipTagKey;
    public String source;
    public String sourceType;
    public int memberTypeCode;
    public String memberType;
    public String contentCode;
    public String generalId;
    public String generalName;
}
