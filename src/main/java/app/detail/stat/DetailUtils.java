/*
 * Static helpers for detail pages: prefixed logging, list joining, reading a width and height from
 * an image file name, turning programs into history records, parsing content JSON into
 * DetailItemData, and loading episode stills into NetFocusImageView. playFirstPlayable reads the
 * current program from the DetailDataManager singleton and the cached titbit rows from
 * TitbitsMemoryCache, then reports back to DetailDataManager through notifyViewManager with action
 * 27 or 28. Nothing else holds state, so the other helpers can be called in any order.
 */
package app.detail.stat;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.hm.playsdk.define.PlayData;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.PosterImg;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import app.common2.VirtualProgramHelper;
import app.channel.row.ChannelItem;
import app.channel.row.ChannelRowData;
import app.context2.ResManager;
import app.detail.cache.DetailDataManager;
import app.detail.data.DetailItemData;
import app.detail.data.EpisodeInfo;
import app.detail.data.ProgramInfo;
import app.player.settings.TitbitsMemoryCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailUtils implements GlobalModel.ContentType {
	public static final String TAG = "DetailUtils";

	/**
	 * developLog and publishLog both put "DetailInfo-" before the tag, so a tag "Play" is logged
	 * as "DetailInfo-Play".
	 */
	public static void developLog(String tag, String msg) {
		ServiceManager.getLogService().develop("DetailInfo-" + tag, msg);
	}

	public static void publishLog(String tag, String msg) {
		ServiceManager.getLogService().publish("DetailInfo-" + tag, msg);
	}

	/**
	 * Returns null, not an empty string, for a null or empty list, and replaces an empty separator
	 * with one space; empty items are skipped, so ["a", "", "b"] gives "a b".
	 */
	public static String join(List<String> list, String join) {
		if (null == list || list.size() <= 0) {
			return null;
		}

		if (TextUtils.isEmpty(join)) {
			join = " ";
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (!TextUtils.isEmpty(list.get(i))) {
				sb.append(list.get(i));
				if (i < list.size() - 1)
					sb.append(join);
			}
		}
		// With the default space separator, trim drops the separator left behind when the list
		// ends in empty items, e.g. ["a", "b", ""] builds "a b " and returns "a b".
		return sb.toString().trim();
	}

	/**
	 * The empty separator is replaced with a single space by the two-argument form.
	 */
	public static String join(List<String> list) {
		return join(list, "");
	}

	/**
	 * True when at least half the episodes have a tagIconCode: with 5 episodes, 3 tagged gives 6
	 * >= 5 (true) and 2 tagged gives 4 >= 5 (false). A null program or one with no episodes leaves
	 * both counts at 0, so the result is true.
	 */
	public static boolean isMajorityTagged(ProgramInfo programInfo) {
		int totalCount = 0;
		int tagCount = 0;
		if (programInfo != null && !CollectionUtil.isEmpty(programInfo.episodes)) {
			for (EpisodeInfo sub : programInfo.episodes) {
				if (!TextUtils.isEmpty(sub.tagIconCode)) {
					tagCount++;
				}
			}
			totalCount = programInfo.episodes.size();
		}
		return tagCount * 2 >= totalCount;
	}

	/**
	 * Defaults to 93 by 32 when the name carries no size.
	 */
	public static int[] parseImageSize(String imageUrl) {
		return parseImageSize(imageUrl, 93, 32);
	}

	/**
	 * Reads the text between the last '_' and the last '.', e.g. "poster_320x180.png" gives
	 * "320x180" and returns {320, 180}. Any exception is swallowed and the array is returned as
	 * filled so far.
	 */
	public static int[] parseImageSize(String imageUrl, int defaultWidth, int defaultHeight) {
		int[] result = {
				defaultWidth, defaultHeight
		};
		try {
			if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains(".")) {
				int index = imageUrl.lastIndexOf(".");
				String name = imageUrl.substring(0, index);
				if (!TextUtils.isEmpty(name) && name.contains("_")) {
					int sizeindex = name.lastIndexOf("_") + 1;
					String size = name.substring(sizeindex);
					// Only exactly two parts are used, so "320x180x2" keeps the defaults.
					String[] sizes = size.split("x");
					if (sizes != null && 2 == sizes.length) {
						result[0] = Integer.parseInt(sizes[0]);
						result[1] = Integer.parseInt(sizes[1]);

					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static <T> boolean isListEmpty(List<T> list) {
		return null == list || list.size() == 0;
	}

	/**
	 * Builds a history record for a program that has not been watched yet: view position, viewed
	 * episode and link data are empty, episodeCount becomes a string, and both updateEpisode and
	 * browseEpisode take validEpisode. Returns null for a null program.
	 */
	public static DBDefine.INFO_HISTORY toHistory(ProgramInfo program, String tagCode) {
		if (program == null) {
			return null;
		}

		DBDefine.INFO_HISTORY me = new DBDefine.INFO_HISTORY();
		me.linkData = "";
		me.episodeSid = "";
		me.duration = program.duration;
		me.sid = program.sid;
		me.title = program.title;
		me.score = program.doubanScore;
		me.imgUrl = program.verticalIcon;
		me.imgHorizentalUrl = program.horizontalIcon;
		me.updateEpisode = program.validEpisode;
		me.episodeCount = program.episodeCount + "";
		me.type = program.contentType;
		me.viewDuration = 0;
		me.viewEpisode = "";
		me.offLineFlag = false;
		me.playOver = false;
		me.tagCode = tagCode;
		me.browseEpisode = program.validEpisode;
		me.markCode = program.markCode;
		me.tagIconCode = program.tagIconCode;
		me.addDateTime = System.currentTimeMillis();

		return me;
	}

	/**
	 * optString returns "" for missing keys, so the string fields hold "" rather than null.
	 * verticalIcon falls back to the "imgUrl" key when empty.
	 */
	public static DetailItemData parseContentInfo(JSONObject jsonObj) {
		DetailItemData data = new DetailItemData();
		data.verticalIcon = jsonObj.optString("verticalIcon");
		data.gifUrl = jsonObj.optString("gifUrl");

		data.tagIconCode = jsonObj.optString("tagIconCode");
		if (TextUtils.isEmpty(data.verticalIcon)) {
			data.verticalIcon = jsonObj.optString("imgUrl");
		}

		data.tagUrl = jsonObj.optString("tagUrl");
		data.recommendInfo = jsonObj.optString("recommendInfo");
		data.recommendType = jsonObj.optString("recommendType");

		data.title = jsonObj.optString("title");
		data.sid = jsonObj.optString("sid");
		data.parentSid = jsonObj.optString("parentSid");
		data.score = jsonObj.optString("score", "");

		// Scores starting with "0" are cleared, and four-character scores are cut to three, e.g.
		// "8.75" becomes "8.7".
		if (data.score.startsWith("0")) {
			data.score = "";
		} else if (4 == data.score.length()) {
			data.score = data.score.substring(0, 3);
		}

		// 这里的type是内容的type
		data.contentType = jsonObj.optString("contentType");
		data.linkType = jsonObj.optInt("linkType");
		data.linkValue = jsonObj.optString("linkValue");

		data.markCode = jsonObj.optString("markCode");
		data.markUrl = jsonObj.optString("markUrl");

		// supplyType is read from the "vipType" key.
		data.supplyType = jsonObj.optString("vipType");
		data.productCode = jsonObj.optString("productCode");
		data.productName = jsonObj.optString("productName");
		data.dataSource = jsonObj.optString("dataSource");
		data.packageName = jsonObj.optString("packageName");
		data.jumpParameter = jsonObj.optString("jumpParameter");
		data.actionType = jsonObj.optString("actionType");

		String bizIconCode = jsonObj.optString("bizIconCode");
		String cpIconCode = jsonObj.optString("cpIconCode");
		// If either icon code is present, both markCode and tagIconCode are overwritten. With
		// bizIconCode "x" and cpIconCode "", tagIconCode becomes "".
		if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)) {
			data.markCode = bizIconCode;
			data.tagIconCode = cpIconCode;
		}

		JSONArray jsonArray = jsonObj.optJSONArray("posterImg");
		parsePosterImgs(jsonArray, data);

        // Runs last, after every other field of data has been filled from the object.
        VirtualProgramHelper.applyVirtualList(data, jsonObj);

		return data;
	}

	/**
	 * posters is only created for a non-empty array, otherwise data.posters is left unchanged. An
	 * exception ends the loop but keeps the posters already added.
	 */
	public static void parsePosterImgs(JSONArray jsonArray,
			DetailItemData data) {
		if (jsonArray != null && jsonArray.length() != 0) {
			data.posters = new ArrayList<PosterImg>();
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject temp = jsonArray.getJSONObject(i);
					if (temp == null) {
						continue;
					}
					PosterImg img = new PosterImg();
					img.childrenViewUrl = temp.optString("childrenViewUrl");
					img.index = temp.optInt("index");
					img.animationPosition = temp.optInt("animationPosition");
					data.posters.add(img);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 展示详情集的剧照
	public static void showDetailImage(NetFocusImageView imageView,
			EpisodeInfo info) {
		showDetailImage(imageView, info, "default");
	}

	/**
	 * Hides and clears the view first, so a reused view never shows an older image. When the
	 * episode fails isValidInfo, a "lack" placeholder is shown instead, using the small variant
	 * for style "detail_mixnumber".
	 */
	public static void showDetailImage(final NetFocusImageView imageView,
			EpisodeInfo info, String style) {
		imageView.setVisibility(View.INVISIBLE);
		imageView.setImageDrawable(null);
		if (info == null) {
			return;
		}
		if (!isValidInfo(info.eid, info.episodeIndex)) {
			imageView.setVisibility(View.VISIBLE);
			if (TextUtils.equals(style, "detail_mixnumber")) {
				imageView.setImageDrawable(ResManager.getInstance()
						.getDrawable(R.drawable.tag_detail_lack_small));
			} else {
				imageView.setImageDrawable(ResManager.getInstance()
						.getDrawable(R.drawable.tag_detail_lack));
			}
		} else {
			loadPosterImage(imageView, info.horizontalIcon, info.verticalIcon, style);
		}
	}

	/**
	 * The primary image is resolved through AppShareManager with the given style. The fallback
	 * always uses the "detail_episode" style, and the view stays invisible if neither resolves to
	 * a URL.
	 */
	public static void loadPosterImage(NetFocusImageView imageView, String primaryImage, String defaultImage, String style) {
		imageView.setVisibility(View.INVISIBLE);
		String url = AppShareManager.getInstance().getTableValue(primaryImage, style);
		if (!TextUtils.isEmpty(url)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.loadNetImg(url);
		} else if (!TextUtils.isEmpty(defaultImage)) {
			String urlNew = AppShareManager.getInstance().getTableValue(defaultImage, "detail_episode");
			if (!TextUtils.isEmpty(urlNew)) {
				imageView.setVisibility(View.VISIBLE);
				imageView.loadNetImg(urlNew);
			}
		}
	}

	/**
	 * Only an index of exactly "0" is rejected, so a null or empty index still counts as valid
	 * when sid is set.
	 */
	public static boolean isValidInfo(String sid, String index) {
		return !TextUtils.isEmpty(sid) && !"0".equals(index);
	}

	/**
	 * 是否包含选集
	 */
	public static boolean hasEpisodes(ProgramInfo programInfo) {
		// programInfo must not be null.
		return !CollectionUtil.isEmpty(programInfo.episodes);
	}

	/**
	 * 播放第一可播放组的一个数据
	 * */
	public static void playFirstPlayable(String subType, boolean backToDetailFromPlayer) {
		if (!DetailDataManager.getInstance().isRefreshing) {
			return;
		}
		ProgramInfo programInfo = DetailDataManager.getInstance().getDetailInfo();
		if (programInfo == null) {
			return;
		}
		List<ChannelRowData> channelRows = TitbitsMemoryCache.getCache(programInfo.sid, subType);
		List<ChannelRowData> channelRowsCopy = channelRows;

		boolean hasData = !CollectionUtil.isEmpty(channelRowsCopy);
		if (!hasData) {
			if (backToDetailFromPlayer) {
				DetailDataManager.getInstance().notifyViewManager(28, null);
			}
			return;
		}

		int rowIndex = -1;
		ChannelItem playableData = null;
		for (int i = 0; i < channelRowsCopy.size(); i++) {
			ChannelRowData rowDataItem = channelRowsCopy.get(i);
			if (!CollectionUtil.isEmpty(rowDataItem.items)) {
				// 每一组数据中查找一条可以播放的数据
				for (int index = 0; index < rowDataItem.items.size(); index++) {
					ChannelItem data = rowDataItem.items.get(index);
					if (95 == data.linkType || data.isPlayable) {
						playableData = data;
						break;
					}
				}
				// Set for every non-empty row scanned. The outer loop stops right after a match,
				// so rowIndex ends on the row holding playableData.
				rowIndex = i;
			}
			if (playableData != null) {
				break;
			}
		}

		if (playableData != null) {
			PlayData.PlayDataBuilder play = new PlayData.PlayDataBuilder();
			play.setPid(DetailDataManager.getInstance().getSid());
			play.setContentType(DetailDataManager.getInstance().getContentType());
			// Playable items carry their own contentSid. A linkType 95 item keeps the episode now
			// playing and passes its channelName as the vid.
			if (playableData.isPlayable) {
				play.setSid(playableData.contentSid);
			} else {
				play.setSid(DetailDataManager.getInstance().playingEpisodeSid);
				play.setVid(playableData.channelName);
			}
			play.setLinkType(playableData.linkType);
			play.setTitle(playableData.channelSid);
			play.setPlayIndex(playableData.channelIndex);
			play.setTitbitsGroupIndex(rowIndex);
			play.setTitbitsGroupTitle(channelRowsCopy.get(rowIndex).subtitle);
			play.setJumpType(1);
			DetailDataManager.getInstance().notifyViewManager(27, play.build());
		}
	}

	public static Drawable createBackgroundDrawable() {
		// Vertical gradient from the top color to the bottom color.
		GradientDrawable _backGoundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
		        ResManager.getInstance().getColor(R.color.detail_page_bg_top_color),
		        ResManager.getInstance().getColor(R.color.detail_page_bg_bottom_color) });
		return _backGoundDrawable;
	}
}
