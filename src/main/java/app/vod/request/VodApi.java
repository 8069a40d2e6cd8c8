/*
 * Builds the request URLs for on-demand video, episode, album, projection, short-video, live,
 * carousel channel, trailer and channel data, and hands each one to PlayInfoRequests. Every method
 * fills a fresh HttpTaskParams with a URL from the "vod" domain, or the "sports" domain for live
 * sports, and pairs it with a parser for that endpoint. The caller's feedback and -1 go along with
 * each request. Most queries add the risk city code as "desc" and an app version, but
 * requestLiveSports and requestChannel leave out some of these. The channel group, channel item
 * and trailer requests first check an in-memory cache and may answer the feedback without any
 * network call.
 */
package app.vod.request;

import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams.IFeedback;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.util.CollectionUtil;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.channel.row.ChannelRowData;
import app.channellive.ChannelLiveParser;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import app.context2.ResManager;
import app.play.info.parser.AlbumInfoParser;
import app.play.info.parser.EpisodePlayInfoParser;
import app.play.info.parser.PushPlayListParser;
import app.play.info.parser.PushVideoPlayInfoParser;
import app.play.info.parser.ShortVideoContinuousParser;
import app.play.info.parser.SportLiveParser;
import app.play.info.parser.TrailerInfoParser;
import app.play.info.parser.VideoPlayInfoParser;
import app.play.info.parser.WebcastParser;
import app.play.info.request.PlayInfoRequests;
import app.play.parser.carousel.CarouselGroupParser;
import app.play.parser.carousel.CarouselProgramParser;
import app.player.settings.TitbitsMemoryCache;
import app.sport.model.ChannelCatalog;
import app.play.core.ui.list.carousel.record.CarouselRecordUtil;
import device.info.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * VodApi has no fields, so its methods share no state and can be called in any order; each call
 * builds its own task params and parser.
 */
public class VodApi {

	/**
	 * 依据视频id请求其的详细信息
	 */
	public void requestVideoDetail(String id, IFeedback feedback, boolean isUpdateNetTime) {
		HttpTaskParams taskParams = new HttpTaskParams();
		// The id and other values are inserted without URL encoding, so they must already be
		// URL-safe.
		String url = String.format("%s/v/video/detail?vid=%s&desc=%s&appVersion=%s", DomainUtil.buildDomainUrl("vod"), id,
				AppShareManager.getInstance().getRiskCityCode(), CommonUtil.getAppVersion(CommonUtil.getAppContext()));
		taskParams.url = url;
		VideoPlayInfoParser parser = new VideoPlayInfoParser();
		// The detail requests use the synchronous variant and pass isUpdateNetTime through; the
		// list and live requests below use the asynchronous one.
		PlayInfoRequests.requestPlayInfoSync(PlaySDK.getContext(),taskParams,parser,feedback,-1,isUpdateNetTime);
	}

	/**
	 * Same shape as requestVideoDetail: the id goes out as "eid" to the episode detail endpoint
	 * and the body is parsed by EpisodePlayInfoParser.
	 */
	public void requestEpisodeDetail(String id, IFeedback feedback, boolean isUpdateNetTime) {
		HttpTaskParams taskParams = new HttpTaskParams();
		String url = String.format("%s/v/episode/detail?eid=%s&desc=%s&appVersion=%s", DomainUtil.buildDomainUrl("vod"), id,
				AppShareManager.getInstance().getRiskCityCode(), CommonUtil.getAppVersion(CommonUtil.getAppContext()));
		taskParams.url = url;
		EpisodePlayInfoParser parser = new EpisodePlayInfoParser();
		PlayInfoRequests.requestPlayInfoSync(PlaySDK.getContext(),taskParams,parser,feedback,-1,isUpdateNetTime);
	}

	/**
	 * The id is sent as "videoId" to the projection media endpoint, and the reply is parsed by
	 * PushVideoPlayInfoParser through the synchronous request.
	 */
	public void requestProjectionMedia(String id, IFeedback feedback, boolean isUpdateNetTime){
		HttpTaskParams taskParams = new HttpTaskParams();
		String url = String.format("%s/v/projection/playMediaDetail?videoId=%s&desc=%s&appVersion=%s",
				DomainUtil.buildDomainUrl("vod"), id, AppShareManager.getInstance().getRiskCityCode(),
				CommonUtil.getAppVersion(CommonUtil.getAppContext()));
		taskParams.url = url;
		PushVideoPlayInfoParser parser = new PushVideoPlayInfoParser();
		PlayInfoRequests.requestPlayInfoSync(PlaySDK.getContext(),taskParams,parser,feedback,-1,isUpdateNetTime);
	}

	/**
	 * Here the id is sent as "sid", and the caller's updateNetTime flag is forwarded the same way
	 * as isUpdateNetTime is in the other detail requests.
	 */
	public void requestAlbumDetail(String id, IFeedback feedback, boolean updateNetTime) {
		HttpTaskParams taskParams = new HttpTaskParams();
		String url = String.format("%s/v/album/detail?sid=%s&desc=%s&appVersion=%s", DomainUtil.buildDomainUrl("vod"), id,
				AppShareManager.getInstance().getRiskCityCode(), CommonUtil.getAppVersion(CommonUtil.getAppContext()));
		taskParams.url = url;
		AlbumInfoParser parser = new AlbumInfoParser();
		PlayInfoRequests.requestPlayInfoSync(PlaySDK.getContext(),taskParams,parser,feedback,-1,updateNetTime);
	}

	/**
	 * The path comes from a string resource rather than a literal, and parameters go through
	 * UrlBuilder.
	 */
	public void requestProjectionPlaylist(String videoId, IFeedback feedback) {
		HttpTaskParams params = new HttpTaskParams();
		// concatUrlSegments joins the domain, the path read from resources and the query built by
		// UrlBuilder, so changing the endpoint means editing the string resource, not this code.
		String url = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("vod"),
				ResManager.getInstance().getString(R.string.vod_projection_playlist),
				new UrlBuilder().appendParam("videoId", videoId)
						.appendParam("desc", AppShareManager.getInstance().getRiskCityCode())
						.appendParam("appVersion", CommonUtil.getAppVersion(CommonUtil.getAppContext())));
		params.url = url;
		PushPlayListParser infoParser = new PushPlayListParser();
		PlayInfoRequests.requestPlayInfo(PlaySDK.getContext(), params, infoParser, feedback,-1);
	}

	/**
	 * Returns without using its arguments, so the feedback is not called.
	 */
	public void requestStub(String sid, IFeedback feedback){
		//空实现
	}

	/**
	 * The page number is sent as pageIndex with a fixed pageSize of "20", together with the user,
	 * device and account ids. For example, page 3 produces pageIndex=3&pageSize=20.
	 */
	public void requestSubjectContinuous(String subjectCode, String vid, int page, IFeedback feedback) {
		HttpTaskParams params = new HttpTaskParams();
		String url = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("vod"),
				ResManager.getInstance().getString(R.string.subject_continuous),
				new UrlBuilder().appendParam("subjectCode", subjectCode).appendParam("vid", vid)
						.appendParam("userId", CommonUtil.getUserId()).appendParam("deviceId", CommonUtil.getDeviceId())
						.appendParam("accountId", CommonUtil.getAccountId()).appendParam("pageSize", "20")
						.appendParam("pageIndex", "" + page)
						.appendParam("desc", AppShareManager.getInstance().getRiskCityCode())
						.appendParam("appVersion", CommonUtil.getAppVersion(CommonUtil.getAppContext())));
		params.url = url;
		ShortVideoContinuousParser infoParser = new ShortVideoContinuousParser();
		PlayInfoRequests.requestPlayInfo(PlaySDK.getContext(),params,infoParser,feedback,-1);
	}

	/** 请求直播体育节目 */
	public void requestLiveSports(String sid, IFeedback feedback) {
		HttpTaskParams params = new HttpTaskParams();
		// This request uses the "sports" domain and sends only sid and desc, with no appVersion.
		String url = String.format("%s/Service/liveSports?sid=%s&desc=%s", DomainUtil.buildDomainUrl("sports"), sid,
				AppShareManager.getInstance().getRiskCityCode());
		params.url = url;
		// Parser mode 0 is used for this request and mode 1 for the status request below.
		SportLiveParser infoParser = new SportLiveParser(0);

		PlayInfoRequests.requestPlayInfo(PlaySDK.getContext(), params, infoParser, feedback,-1);
	}

	public void requestChannelGroups(IFeedback feedback){
		// A cached channel group catalog skips the network; the feedback then reports success with
		// code -1 and null data, so callers read the cache themselves.
		ChannelCatalog catalog = CarouselRecordUtil.getValue("carousel_channel_group_data", ChannelCatalog.class);
		if(catalog != null) {
			if(feedback != null) {
				feedback.processFeedback(-1, "use memory data..", true, null);
			}
			return;
		}
		UrlBuilder builder = new UrlBuilder();
		builder.appendParam("desc", AppShareManager.getInstance().getRiskCityCode());
		// The app version here comes from DeviceInfo.getAppVersionName, not from
		// CommonUtil.getAppVersion as in the detail requests, so the two sources must agree for
		// the server to see one version.
		builder.appendParam("appVersion",  DeviceInfo.getAppVersionName(CommonUtil.getAppContext()));
		String url = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("vod"), "/v/channelGroup/detail", builder);

		HttpTaskParams params = new HttpTaskParams();
		params.url = url;
		CarouselGroupParser carouselParser = new CarouselGroupParser();
		// On a cache miss the group list is fetched with the synchronous variant, and false is
		// passed as the last flag.
		PlayInfoRequests.requestPlayInfoSync(PlaySDK.getContext(), params, carouselParser, feedback,-1,false);
	}

	public void requestChannelItems(String groupSid, String channelSid, IFeedback feedback){
		// The raw Map from the one-day carousel cache is only checked with containsKey on the
		// channel sid; its values are not read here.
		Map catalogMap = CarouselRecordUtil.getValue("carousel_channel_one_day_data", Map.class);
		// Same cache shortcut, keyed by channel sid within the one-day map.
		if(catalogMap != null && catalogMap.containsKey(channelSid)) {
			if(feedback != null) {
				feedback.processFeedback(-1, "use memory data..", true, null);
			}
			return;
		}
		// Only month and day are sent, taken from the service clock rather than the device clock,
		// formatted with the default locale and time zone.
		String playDate = new SimpleDateFormat("MM-dd").format(ServiceManager.getTimeService().getMillis());
		UrlBuilder builder = new UrlBuilder();
		builder.appendParam("sid", channelSid);
		builder.appendParam("playDate", playDate);
		builder.appendParam("desc", AppShareManager.getInstance().getRiskCityCode());
		builder.appendParam("appVersion",  DeviceInfo.getAppVersionName(CommonUtil.getAppContext()));
		String url = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("vod"), "/v/channelItem/detail", builder);

		HttpTaskParams params = new HttpTaskParams();
		params.url = url;
		CarouselProgramParser carouselParser = new CarouselProgramParser();
		PlayInfoRequests.requestPlayInfo(PlaySDK.getContext(), params, carouselParser, feedback, -1);
	}

	public void requestLiveProgram(String programId, IFeedback feedback) {
		HttpTaskParams taskParams = new HttpTaskParams();
		String url = String.format("%s/v/liveProgram/detail?sid=%s&desc=%s&appVersion=%s", DomainUtil.buildDomainUrl("vod"),
				programId, AppShareManager.getInstance().getRiskCityCode(),
				CommonUtil.getAppVersion(CommonUtil.getAppContext()));
		taskParams.url = url;
		// Mode 0 and an empty date make WebcastParser handle the whole program rather than a
		// single dated item.
		WebcastParser infoParser = new WebcastParser(0, "");
		PlayInfoRequests.requestPlayInfo(PlaySDK.getContext(), taskParams, infoParser, feedback,-1);
	}

	public void requestLiveProgramItem(final String itemId, final String playDate, IFeedback feedback) {
		HttpTaskParams taskParams = new HttpTaskParams();
		String url = String.format("%s/v/liveProgramItem/detail?sid=%s&playDate=%s&desc=%s&appVersion=%s",
				DomainUtil.buildDomainUrl("vod"), itemId, playDate, AppShareManager.getInstance().getRiskCityCode(),
				CommonUtil.getAppVersion(CommonUtil.getAppContext()));
		taskParams.url = url;
		// Mode 1 with the play date lets the parser handle a single item of the program for that
		// day; the program request uses mode 0 with an empty date.
		WebcastParser infoParser = new WebcastParser(1, playDate);
		PlayInfoRequests.requestPlayInfo(PlaySDK.getContext(), taskParams, infoParser, feedback,-1);
	}

	public void requestLiveProgramStatus(String programId, IFeedback feedback) {
		HttpTaskParams taskParams = new HttpTaskParams();
		// The timestamp parameter takes the current service time, so each status URL differs from
		// the last one.
		String url = String.format("%s/v/liveProgram/status?sid=%s&desc=%s&appVersion=%s&timestamp=%s",
				DomainUtil.buildDomainUrl("vod"), programId, AppShareManager.getInstance().getRiskCityCode(),
				CommonUtil.getAppVersion(CommonUtil.getAppContext()), ServiceManager.getTimeService().getMillis());
		taskParams.url = url;
		// SportLiveParser mode 1 is shared with a webcast status endpoint on the "vod" domain,
		// while mode 0 serves the sports-domain live request.
		SportLiveParser infoParser = new SportLiveParser(1);
		PlayInfoRequests.requestPlayInfo(PlaySDK.getContext(), taskParams, infoParser, feedback,-1);
	}

	public void requestTrailers(String sid, String eid, IFeedback feedback){
		// Cached trailer rows are returned directly with success and the list as data; an empty
		// cache falls through to the network.
		List<ChannelRowData> rowDatas = TitbitsMemoryCache.getCache(sid,eid);
		if(!CollectionUtil.isEmpty(rowDatas)) {
			if(feedback != null) {
				// Unlike the carousel shortcuts, this hit reports code 0 with the cached rows as
				// data, so callers get the list straight from the feedback.
				feedback.processFeedback(0, "", true, rowDatas);
			}
			return;
		}
		UrlBuilder builder = new UrlBuilder();
		builder.appendParam("sid", sid);
		// eid is optional and omitted from the query when empty.
		if(!TextUtils.isEmpty(eid)) {
			builder.appendParam("eid", eid);
		}
		builder.appendParam("desc", AppShareManager.getInstance().getRiskCityCode());
		builder.appendParam("appVersion",  DeviceInfo.getAppVersionName(CommonUtil.getAppContext()));
		String url = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("vod"), "/v/trailer/list", builder);
		HttpTaskParams params = new HttpTaskParams();
		params.url = url;

		// The parser is built with the same sid and eid as the query, including an empty eid that
		// was left out of the URL.
		TrailerInfoParser parser = new TrailerInfoParser(sid,eid);
		PlayInfoRequests.requestPlayInfo(PlaySDK.getContext(), params, parser, feedback, -1);
	}

	/**
	 * This is the only request that sends neither desc nor appVersion.
	 */
	public void requestChannel(String channelSid, IFeedback feedback){
		HttpTaskParams params = new HttpTaskParams();
		String sid=channelSid;
		// The query carries fixed playDate, type and version values and an empty ispCode.
		String url = String.format("%s/Service/findChannel?playDate=1&type=1&sid=%s&version=2&ispCode=",
				DomainUtil.buildDomainUrl("vod"), sid);
		params.url = url;
		ChannelLiveParser parser=new ChannelLiveParser();
		PlayInfoRequests.requestPlayInfo(PlaySDK.getContext(), params, parser, feedback,-1);
	}

	/**
	 * Returns without using sid, eid, flag or feedback.
	 */
	public void requestFlaggedStub(String sid, String eid, boolean flag, IFeedback feedback){
		//空实现
	}

	/**
	 * Returns without using its arguments; the feedback is not called.
	 */
	public void requestPairStub(String sid, String eid, IFeedback feedback){
		//空实现
	}
}
