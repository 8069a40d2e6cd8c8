/*
 * Wraps one play response in the delegate interface that listeners receive, together with codec
 * rules, timing costs, the analytics bean and an R1 value. Most getters return a response field
 * directly, under a delegate name that often differs from the field name, and three getters return
 * null. The stream list can be swapped for a codec-filtered one, but filtering happens only in the
 * constructor and only when useFilteredStreams is already true, which it is not by default.
 */
package app.ups;

import com.youku.ups.UpsInfoDelegate;

import app.stream.filter.CodecRule;
import app.stream.filter.StreamCodecFilter;
import app.video.info.ChannelInfo;
import app.video.info.CodeName;
import app.video.info.CodecInfo;
import app.video.info.EpisodeNavigation;
import app.video.info.MarlinInfo;
import app.video.info.OverlayConfig;
import app.video.info.PayInfo;
import app.video.info.PlayControl;
import app.video.info.PlaybackProgress;
import app.video.info.PlayPrice;
import app.video.info.PriceInfo;
import app.video.info.RegionCode;
import app.video.info.SeriesInfo;
import app.video.info.ShowInfo;
import app.video.info.StatusInfo;
import app.video.info.ThumbInfo;
import app.video.info.TrialInfo;
import app.video.info.UpsInfo;
import app.video.info.UploaderInfo;
import app.video.info.UserInfo;
import app.video.info.VideoExtras;
import app.video.info.VideoInfo;
import app.video.info.VideoResult;
import app.video.info.VideoStream;
import app.video.info.VipInfo;
import app.video.info.PlayResponse;
import ups.params.CostBreakdown;
import ups.params.UtAtcBean;
import app.log4.UpsLog;

import java.util.List;

import org.json.JSONObject;

public class UpsInfoResult implements UpsInfoDelegate{

    /**
     * Every response-backed getter dereferences this, so it must be non-null.
     */
    public PlayResponse upsResponse = null;

    /**
     * Filled only by the constructor, and only when filtering is on.
     */
    public List<VideoStream> filteredStreams;
    public StreamCodecFilter codecFilter;
    public CostBreakdown upsTimeCosts;
    public UtAtcBean utAtcBean;

    /**
     * Set after construction by setR1Value; null until then.
     */
    public String r1Value;

    /**
     * Starts false, so the constructor skips filtering; setting it true later makes getStreamInfo
     * return filteredStreams, which only the constructor fills.
     */
    public boolean useFilteredStreams = false;

    public void setUpsResponse(PlayResponse upsResponse) {
        this.upsResponse = upsResponse;
    }

    /**
     * Builds a codec filter from the given rules; the requester passes its default rules when the
     * caller gave none.
     */
    public UpsInfoResult(PlayResponse response, List<CodecRule> codeDatas, CostBreakdown upsTimeCosts, UtAtcBean
            utAtcBean) {
        setUpsResponse(response);

        codecFilter = new StreamCodecFilter();
        codecFilter.setRules(codeDatas);
        this.upsTimeCosts = upsTimeCosts;
        this.utAtcBean = utAtcBean;
        if (useFilteredStreams) {
            UpsLog.info("will filter url");
            filteredStreams = codecFilter.filterStreams(response.streams);
        }
    }

    /**
     * Returns the response's raw JSON.
     */
    @Override
    public JSONObject getAd() {
        return upsResponse.rawJson;
    }

    @Override
    public SeriesInfo getAlbumInfo() {
        return upsResponse.playInfo;
    }

    @Override
    public PlayControl getController() {
        return upsResponse.cacheInfo;
    }

    @Override
    public VideoExtras getDvdInfo() {
        return upsResponse.bonus;
    }

    @Override
    public VideoResult getErrorInfo() {
        return upsResponse.videoResult;
    }

    /**
     * Always null; this wrapper holds no uploader data.
     */
    @Override
    public UploaderInfo getUploaderInfo() {
        return null;
    }

    @Override
    public String getExtInfo(String key, String defaultValue) {
        return upsResponse.getParam(key, defaultValue);
    }

    /**
     * Always null.
     */
    @Override
    public PriceInfo getZpdPayInfo() {
        return null;
    }

    @Override
    public ChannelInfo getFeeInfo() {
        return upsResponse.extraData;
    }

    @Override
    public List<CodecInfo> getMasterInfo() {
        return upsResponse.getHotPoints();
    }

    @Override
    public RegionCode getNetworkCode() {
        return upsResponse.subInfo;
    }

    @Override
    public List<VideoStream> getOriginStreamInfo() {
        return upsResponse.streams;
    }

    @Override
    public PlayPrice getPayInfo() {
        return upsResponse.adInfo;
    }

    @Override
    public PlaybackProgress getPlaylog() {
        return upsResponse.clarityInfo;
    }

    @Override
    public ThumbInfo getPreviewInfo() {
        return upsResponse.thumbInfo;
    }

    @Override
    public String getR1() {
        return r1Value;
    }

    @Override
    public ShowInfo getShowInfo() {
        return upsResponse.showInfo;
    }

    /**
     * Returns the filtered list only when the flag is set, otherwise the response's original
     * streams.
     */
    @Override
    public List<VideoStream> getStreamInfo() {
        if (useFilteredStreams) {
            return filteredStreams;
        }

        return upsResponse.streams;
    }

    @Override
    public StatusInfo getTicketInfo() {
        return upsResponse.statusInfo;
    }

    @Override
    public MarlinInfo getToken() {
        return upsResponse.marlinInfo;
    }

    @Override
    public TrialInfo getTrialInfo() {
        return upsResponse.config;
    }

    @Override
    public UpsInfo getUpsCkeyInfo() {
        return upsResponse.ups;
    }

    @Override
    public CostBreakdown getUpsTimeCosts() {
        return upsTimeCosts;
    }

    @Override
    public UserInfo getUserInfo() {
        return upsResponse.userInfo;
    }

    @Override
    public UtAtcBean getUtAtcBean() {
        return utAtcBean;
    }

    /**
     * Always null.
     */
    @Override
    public PayInfo getVipPayInfo() {
        return null;
    }

    @Override
    public VideoInfo getVideoInfo() {
        return upsResponse.extraInfo;
    }

    @Override
    public EpisodeNavigation getVideosListInfo() {
        return upsResponse.settings;
    }

    @Override
    public VipInfo getVipInfo() {
        return upsResponse.extras;
    }

    @Override
    public List<CodeName> getWarns() {
        return upsResponse.sdkInfos;
    }

    @Override
    public List<OverlayConfig> getWaterMarkInfo() {
        return upsResponse.getTags();
    }

    @Override
    public String getYkAd() {
        return upsResponse.getPlayToken();
    }

    /**
     * The requester calls this right after construction with the current R1 value.
     */
    public void setR1Value(String r1Value) {
        this.r1Value = r1Value;
    }
}
