/*
 * Read-only view of one play-info response, handed to the request listener on success and on
 * failure alike. Each getter exposes one section of the response as a typed model object, a list,
 * a raw JSON object or a string. Alongside the video data it also carries the request's timing
 * costs, its log bean and its error details.
 */
package com.youku.ups;

import app.video.info.ChannelInfo;
import app.video.info.CodeName;
import app.video.info.CodecInfo;
import app.video.info.OverlayConfig;
import app.video.info.PayInfo;
import app.video.info.PlayControl;
import app.video.info.PlayPrice;
import app.video.info.PlaybackProgress;
import app.video.info.PriceInfo;
import app.video.info.RegionCode;
import app.video.info.SeriesInfo;
import app.video.info.ShowInfo;
import app.video.info.StatusInfo;
import app.video.info.ThumbInfo;
import app.video.info.TrialInfo;
import app.video.info.UploaderInfo;
import app.video.info.UserInfo;
import app.video.info.VideoExtras;
import app.video.info.VideoInfo;
import app.video.info.VideoResult;
import app.video.info.VideoStream;
import app.video.info.VipInfo;
import app.video.info.EpisodeNavigation;
import app.video.info.MarlinInfo;
import app.video.info.UpsInfo;
import ups.params.CostBreakdown;
import ups.params.UtAtcBean;

import java.util.List;

import org.json.JSONObject;

public interface UpsInfoDelegate {
    public String getR1();
    public List<VideoStream> getStreamInfo();
    public List<VideoStream> getOriginStreamInfo();
    public List<CodecInfo> getMasterInfo();
    public UpsInfo getUpsCkeyInfo();
    public VideoExtras getDvdInfo();
    /**
     * Unlike most getters, the ad section comes back as an untyped org.json object, so callers
     * must read its fields by name.
     */
    public JSONObject getAd();
    public PlayControl getController();
    public PlayPrice getPayInfo();
    public PlaybackProgress getPlaylog();
    public SeriesInfo getAlbumInfo();
    public ThumbInfo getPreviewInfo();
    public CostBreakdown getUpsTimeCosts();
    public UtAtcBean getUtAtcBean();
    /**
     * Error details travel in the same object as the data, which is why onRequestFail can still
     * pass callers a delegate to inspect.
     */
    public VideoResult getErrorInfo();
    public TrialInfo getTrialInfo();
    public  EpisodeNavigation getVideosListInfo();
    public List<CodeName> getWarns();
    public UserInfo getUserInfo();
    public VipInfo getVipInfo();
    public ShowInfo getShowInfo();
    public PayInfo getVipPayInfo();
    public ChannelInfo getFeeInfo();
    public VideoInfo getVideoInfo();
    public UploaderInfo getUploaderInfo();
    public RegionCode getNetworkCode();
    public MarlinInfo getToken();
    public List<OverlayConfig> getWaterMarkInfo();
    public StatusInfo getTicketInfo();
    public PriceInfo getZpdPayInfo();
    public String getYkAd();
    /**
     * The only method here that takes arguments: callers pass a lookup key together with a
     * fallback string.
     */
    public String getExtInfo(String key, String defaultValue);
}
