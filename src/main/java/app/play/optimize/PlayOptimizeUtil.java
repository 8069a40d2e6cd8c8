package app.play.optimize;

import android.text.TextUtils;

import account.AccountManager;
import account.MemberManager;
import app.channel.row.ChannelItem;
import app.channel.row.ChannelProgramInfo;
import app.channel.row.ChannelRowData;
import app.common2.PreferenceStore;
import app.player.model.PlayController;
import app.player.model.VideoItem;
import play.message.PlayerStateMsg;
import app.player.msg.MsgCenter;
import app.player.settings.PlaySettings;
import app.play.info.model.PlayInfo2;
import app.play.util.DefinitionUtil;
import app.play.util.PlayInfoUtil;
import app.play.util.PlayUtil;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.am.MoreTvAMDefine;
import com.lib.data.model.GlobalModel;
import com.lib.util.CollectionUtil;
import com.belravex.player.info.PlayInfo;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless static helpers; the only shared state they read is the global current play data, info
 * and params in PlayInfoCenter.
 */
public class PlayOptimizeUtil
{
	public static final String TAG = "PlayOptimizeUtil";
	
	
	/**************************************** 连续播放 ****************************************/
	/**
	 * 获取播放完自动播放内容
	 */
	public static PlayData getNextPlayData()
	{
		// Without current play data there is no position to continue from, so no automatic next
		// item is offered.
		PlayData oldPlayData = PlayInfoCenter.getPlayData();
		PlayData newPlayData = null;
		if (oldPlayData == null)
		{
			return null;
		}
		
		// 剧集索引
		int playIndex = oldPlayData.getPlayIndex();
		
		// 获取频道信息
		PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
		// Any program info other than ChannelProgramInfo returns null here, before the preload
		// fallback below is ever tried.
		if (!(playInfo instanceof ChannelProgramInfo))
		{
			return null;
		}
		
		// 获取彩蛋信息
		if (oldPlayData.getJumpType() == 1)
		{
			ChannelProgramInfo channelInfo = (ChannelProgramInfo)playInfo;
			// Jump type 1 means a selreria is playing, so the next selreria is looked for first,
			// starting after the stored group and element index.
			newPlayData = getTitbitsInfo(channelInfo.rowDatas, channelInfo.tailTitbitsRow, oldPlayData.getTitbitsGroupIndex(), channelInfo.titbitsIndex);
		}
		if (newPlayData != null)
		{
			return newPlayData;
		}
		
		// 获取剧集信息
		if (oldPlayData.getJumpType() == 0
			|| oldPlayData.getJumpType() == 6)
		{
			// Only jump types 0 and 6 look for a next episode; a jump type 1 whose selreria search
			// found nothing goes straight to the preload step.
			int jumpType = oldPlayData.getJumpType();
			String contentType = oldPlayData.getContentType();
			
			// a flag of -1000 makes the search start before the first episode
			PlayController playParams = PlayInfoCenter.getPlayParams();
			if (playParams != null && -1000 == playParams.episodeIndexFlag)
			{
				playIndex = -1;
			}
			
			newPlayData = getEpisodeInfo(playIndex, jumpType, contentType);
		}
		if (newPlayData != null)
		{
			return newPlayData;
		}
		
		// 预加载剧集信息
		Object isPreloadProgramResult = MsgCenter.getInstance().dispatch(new PlayerStateMsg(56));
		// The preload step needs two messages in order: the first must answer Boolean true before
		// the second is sent to fetch data. A null or non-Boolean answer counts as false, and a
		// second answer that is not PlayData ends in null.
		if (isPreloadProgramResult instanceof Boolean && (Boolean)isPreloadProgramResult)
		{
			Object getPreloadDataResult = MsgCenter.getInstance().dispatch(new PlayerStateMsg(27));
			if (getPreloadDataResult instanceof PlayData)
			{
				PlayData playData = (PlayData) getPreloadDataResult;
				PlayUtil.logKeyValue(TAG, "getPreloadProgramData GET_PRELOAD_DATA seekTime = " + playData.getSeekTime());
				return playData;
			}
		}
		
		return null;
	}
	
	/**
	 * 判断是否为空中课堂课程内容
	 */
	public static boolean isAirClassRoomProgram(PlayDefine.PreloadProgramInfo preloadProgram)
	{
		if (preloadProgram == null)
		{
			PlayUtil.logWarnMessage(TAG, "isAirClassRoomProgram preloadProgram is null!");
			return false;
		}
		
		PlayInfo2 playInfo = preloadProgram.playInfo;
		if (playInfo == null)
		{
			PlayUtil.logWarnMessage(TAG, "isAirClassRoomProgram preloadProgram playInfo is null!");
			return false;
		}

		List<VideoItem> playList = playInfo.playItems;
		if (CollectionUtil.isEmpty(playList))
		{
			PlayUtil.logWarnMessage(TAG, "isAirClassRoomProgram preloadProgram playInfo playList is empty!");
			return false;
		}
		
		// Only the first play item decides; since one side is a literal, a null contentType yields
		// false.
		VideoItem videoItem = playList.get(0);
		if (videoItem != null && videoItem.playInfo != null)
		{
			GlobalModel.ProgramInfo mProgramInfo = videoItem.playInfo;
			return TextUtils.equals("airclassroom", mProgramInfo.contentType);
		}
		
		return false;
	}
	
	/**
	 * 判断是否为 PGC 内容
	 */
	public static boolean isPgcProgram(PlayDefine.PreloadProgramInfo preloadProgram)
	{
		if (preloadProgram == null)
		{
			PlayUtil.logWarnMessage(TAG, "isPGCProgram preloadProgram is null!");
			return false;
		}
		
		PlayInfo2 playInfo = preloadProgram.playInfo;
		if (playInfo == null)
		{
			PlayUtil.logWarnMessage(TAG, "isPGCProgram preloadProgram playInfo is null!");
			return false;
		}

		List<VideoItem> playList = playInfo.playItems;
		if (CollectionUtil.isEmpty(playList))
		{
			PlayUtil.logWarnMessage(TAG, "isPGCProgram preloadProgram playInfo playList is empty!");
			return false;
		}
		
		// Same null-guard chain as isAirClassRoomProgram, but the first item's region is compared
		// exactly with the string "25".
		VideoItem videoItem = playList.get(0);
		if (videoItem != null
				&& videoItem.playInfo != null)
		{
			PlayInfo2 mProgramInfo = videoItem.playInfo;
			return TextUtils.equals("25", mProgramInfo.region);
		}
		
		return false;
	}

	/**
	 * 获取剧集信息
	 */
	public static PlayData getEpisodeInfo(int playIndex, int jumpType, String contentType)
	{
		int nextIndex = playIndex;
		PlayData playData = null;
		PlayUtil.logWarnMessage(TAG, "getEpisodeInfo playingIndex = " + playIndex + ", jumpType = " + jumpType + ", contentType = " + contentType);

		// 是否有下一集
		PlayInfo2 nextProgramInfo = PlayUtil.getNextPlayInfo(nextIndex);
		// A next item keeps the caller's jump type and maps its fields into PlayData: playState
		// becomes the play index, channelName the pid and pageUrl the vid.
		if (nextProgramInfo != null)
		{
			PlayUtil.logWarnMessage(TAG, "getEpisodeInfo find next item");
			PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
			builder.setContentType(nextProgramInfo.contentType)
							.setJumpType(jumpType)
							.setLinkType(nextProgramInfo.linkType)
							.setTitle(nextProgramInfo.title)
							.setPlayIndex(nextProgramInfo.playState)
							.setPid(nextProgramInfo.channelName)
							.setSid(nextProgramInfo.sid)
							.setVid(nextProgramInfo.pageUrl);
			
			playData = builder.build();
			return playData;
		}
		
		// 分类 menutitbits 播放完全部影片，切换到彩蛋
		PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
		if (playInfo instanceof ChannelProgramInfo)
		{
			ChannelProgramInfo channelItemInfo = (ChannelProgramInfo) playInfo;
			if (!CollectionUtil.isEmpty(channelItemInfo.rowDatas))
			{
				boolean isMenuType = PlayUtil.isMenuDetailType() && !"movie".equals(contentType);
				// Menu detail pages that are not movies look up selreria group 1; everything else
				// looks up group 0.
				int titibitsIndex = PlayUtil.findTitbitsGroupIndex(isMenuType ? 1 : 0, channelItemInfo.rowDatas);
				
				// A negative return means no selreria group was found.
				if (titibitsIndex >= 0 && CollectionUtil.getSize(channelItemInfo.rowDatas) > titibitsIndex)
				{
					ChannelRowData rowData = channelItemInfo.rowDatas.get(titibitsIndex);
					if (rowData != null && !CollectionUtil.isEmpty(rowData.items))
					{
						ChannelItem channelItem = rowData.items.get(0);
						// only items with style 95 are played as titbits
						if (channelItem.showStyle == 95)
						{
							PlayInfo2 selreriaPlayinfo = channelItem.toPlayInfo();
					        PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
					        builder.setContentType(selreriaPlayinfo.contentType)
									.setJumpType(1)
									.setLinkType(selreriaPlayinfo.linkType)
									.setTitle(selreriaPlayinfo.title)
                                    .setPlayIndex(selreriaPlayinfo.playState)
									.setPid("")
									.setSid("")
									.setVid(selreriaPlayinfo.pageUrl);
					        playData = builder.build();
					        return playData;
						}
						
						// The first item is not a selreria, so the search continues with the
						// following items of this row and then with later rows.
						return getTitbitsInfo(channelItemInfo.rowDatas, rowData, titibitsIndex, 0);
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * @brief 获取彩蛋节目
	 * @param rowDatas 信息流数据
	 * @param rowData 当前行数
	 * @param index 当前索引
	 */
	public static PlayData getTitbitsInfo(List<ChannelRowData> rowDatas, ChannelRowData rowData, int index, int elementIndex)
	{
		// Searches first the items after elementIndex in rowData, then the row at index + 1 in
		// rowDatas, recursing past items whose style is not 95; rowData and index must describe
		// the same row for this to continue correctly. Example: a 3-item row with elementIndex 0
		// checks item 1, then item 2, then (2 + 1 < 3 fails) moves to the next row's item 0. Each
		// skipped item adds one level of recursion.
		PlayUtil.logWarnMessage(TAG, "getTitbitsInfo titbitsIndex = " + elementIndex);
		PlayData playData = null;
		
		// First branch: the item right after elementIndex in the same row, if one exists.
		if (rowData != null 
				&& !CollectionUtil.isEmpty(rowData.items)
				&& elementIndex + 1 < rowData.items.size())
		{
			ChannelItem channelItem = rowData.items.get(elementIndex + 1);
			if (channelItem.showStyle != 95)
			{
				return getTitbitsInfo(rowDatas, rowData, index, elementIndex + 1);
			}
			
			PlayInfo2 selreriaPlayinfo = channelItem.toPlayInfo();
			PlayUtil.logWarnMessage(TAG, "getTitbitsInfo next titbitsIndex = " + selreriaPlayinfo.playState);
			
	        PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
	        builder.setContentType(selreriaPlayinfo.contentType)
	                .setJumpType(1)
	                .setLinkType(selreriaPlayinfo.linkType)
	                .setTitle(selreriaPlayinfo.title)
                    .setPlayIndex(selreriaPlayinfo.playState)
	                .setPid("")
	                .setSid("")
	                .setVid(selreriaPlayinfo.pageUrl);
	        playData = builder.build();
		}
		else if (!CollectionUtil.isEmpty(rowDatas)
				&& index + 1 >= 0 && index + 1 < rowDatas.size())
		{
			// Second branch: move to the next row. The index + 1 >= 0 test lets an index of -1
			// start at row 0. A null or empty next row ends the search with null instead of
			// skipping ahead.
			rowData = rowDatas.get(index + 1);
			if (rowData != null && !CollectionUtil.isEmpty(rowData.items))
			{
				ChannelItem channelItem = rowData.items.get(0);
				
				if (channelItem.showStyle != 95)
				{
					return getTitbitsInfo(rowDatas, rowData, index + 1, 0);
				}
				
				PlayInfo2 selreriaPlayinfo = channelItem.toPlayInfo();
		        PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
		        builder.setContentType(selreriaPlayinfo.contentType)
		                .setJumpType(1)
		                .setLinkType(selreriaPlayinfo.linkType)
		                .setTitle(selreriaPlayinfo.title)
                        .setPlayIndex(selreriaPlayinfo.playState)
		                .setPid("")
		                .setSid("")
		                .setVid(selreriaPlayinfo.pageUrl);
		        playData = builder.build();
			}
		}
		
		// Null when neither branch reaches an item with style 95.
		return playData;
	}
	
	/**************************************** 统一数据处理 ****************************************/
	/**
	 * 获取播放SDK需要的数据
	 */
	public static PlayInfo getPlayInfo(PlayInfo2 playInfo, VideoItem videoItem, DBDefine.INFO_HISTORY historyData, int seconds)
	{
		PlayInfo midPlayInfo = null;
		
		// Both inputs are required; the SDK info is never built from only one of them.
		if (playInfo == null || videoItem == null)
		{//　pageUrl 不能为空
			PlayUtil.logKeyValue(TAG, "getPlayInfo playInfo or playUrl is null!");
			return midPlayInfo;
		}
		
		midPlayInfo = new PlayInfo();
		midPlayInfo.source = videoItem.source;
        midPlayInfo.vid = PlayInfoUtil.validOrEmpty(videoItem.videoId);
        midPlayInfo.cid = videoItem.coverId;
        midPlayInfo.pageUrl = videoItem.playUrl;
        midPlayInfo.playerType = "sys";
		// Both positions are stored in seconds and converted to milliseconds; the 1000L literal
		// makes the multiplication long, so large values do not overflow int. For example, 90
		// becomes 90000.
		midPlayInfo.startPostionMilsec = videoItem.sortIndex * 1000L;
		midPlayInfo.endPostionMilsec = videoItem.itemType * 1000L;
		
		midPlayInfo.isLive = false;
		
		String historyPreCode = null;
		// With play params present, the two codes come from playId and playName; otherwise both
		// come from the selected definition setting.
		if (PlayInfoCenter.getPlayParams() != null)
		{
			historyPreCode = PlayInfoCenter.getPlayParams().playId;
		}
		else
		{
			historyPreCode = DefinitionUtil.getDefinitionCode(PlaySettings.getSelectedCode());
		}
		
		String historyDefinitionCode = null; 
		if (PlayInfoCenter.getPlayParams() != null)
		{
			historyDefinitionCode = PlayInfoCenter.getPlayParams().playName;
		}
		else
		{
			historyDefinitionCode = DefinitionUtil.getDefinitionCode(PlaySettings.getSelectedCode());
		}
		
		long viewDuration = 0;
		if (historyData != null)
		{
			// History overrides both codes with the same normalized history definition.
			historyPreCode = DefinitionUtil.normalizeDefinitionCode(historyData.definition);
			historyDefinitionCode = DefinitionUtil.normalizeDefinitionCode(historyData.definition);
			// A resume point counts only if it is short of the full duration. For example, 125500
			// ms watched of 3600000 gives 125 s after integer division. A fully watched item gives
			// 0, so playback starts over.
			viewDuration = historyData.viewDuration < historyData.duration ? historyData.viewDuration / 1000 : 0; // sec
		}
		
		if (TextUtils.isEmpty(historyPreCode))
		{
			historyPreCode = historyDefinitionCode;
		}
		// The seconds argument is used only when history gives no positive position; for example,
		// history 0 and seconds 30 give seekTime 30000 ms.
		viewDuration = (viewDuration <= 0 && seconds > 0) ? seconds : viewDuration;
		midPlayInfo.seekTime = viewDuration * 1000; // ms
		PlayUtil.logKeyValue(TAG, "getPlayInfo historyDefinitionCode = " + historyPreCode + ", definitionCode = " + historyDefinitionCode);
		
		// After the fallback above, the pre code is empty only if both codes are empty.
		midPlayInfo.definition = DefinitionUtil.getDefinitionIndex(!TextUtils.isEmpty(historyPreCode) ? historyPreCode : historyDefinitionCode);
		midPlayInfo.isVip = MemberManager.getInstance().checkMemberRightsWithNotice(PlayUtil.getPlayProductCode(), PlayUtil.getCurrentPid(), true);
		
		PlayData playData = PlayInfoCenter.getPlayData();
		// Jump type 6 asks the SDK to request the play stream itself.
		if (playData != null &&  6 == playData.getJumpType())
		{
			midPlayInfo.needRequestPlayStream = true;
		}
		
        PlayUtil.logWarnMessage(TAG, "getPlayInfo midPlayInfo = " + midPlayInfo);
		return midPlayInfo;
	}
	
	/**
	 * 获取当前数据播放源索引
	 */
	public static int getSourceIndex(PlayInfo2 playInfo, DBDefine.INFO_HISTORY playHistory)
	{
		// A null program or an empty item list yields index 0; with no history, PlayUtil picks the
		// default source.
		if (playInfo == null)
		{
			return 0;
		}
		
		int defaultIndex = 0;
		List<VideoItem> playItems = playInfo.getPlayItems();
		if (CollectionUtil.isEmpty(playItems))
		{
			return defaultIndex;
		}
		
		if (playHistory == null)
		{
			return PlayUtil.getDefaultSourceIndex(playItems);
		}
		
		PlayUtil.logWarnMessage(TAG, "getSourceIndex sid = " + playHistory.sid
                                    + ", episodeSid = " + playHistory.episodeSid
                                    + ", source = " + playHistory.source
                                    + ", definition = " + playHistory.definition
                                    + ", videoScale = " + playHistory.videoScale
                                    + ", playTime = " + playHistory.viewDuration);

        String vid = playHistory.vid;
        // The history source is stored as a numeric string; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException, which is not caught here.
        int index = TextUtils.isEmpty(playHistory.source) ? 0 : Integer.parseInt(playHistory.source);
        boolean isFind = false;
        
        // 1、运营商有详情冲vid匹配
		if (!TextUtils.isEmpty(vid))
		{	
			VideoItem videoItem = null;
			// Step one first checks the stored index cheaply by comparing vid with that item's
			// pageUrl, then scans every item for a match.
			if (index >= 0 && index < playItems.size())
			{
				videoItem = playItems.get(index);
				if (videoItem != null && videoItem.playInfo != null &&
						TextUtils.equals(vid, videoItem.playInfo.pageUrl))
				{
					isFind = true;
				}
			}
			
			for (int i = 0; !isFind && i < playItems.size(); i++)
			{
				if (playItems.get(i).playInfo == null)
				{
					continue;
				}
				
				if (TextUtils.equals(vid, playItems.get(i).playInfo.pageUrl))
				{
					index = i;
					isFind = true;
					break;
				}
			}
		}
		
        // 2、运营商无详情根据播放源匹配
		if (!isFind)
		{
			// Step two takes the first item whose source equals the history's play source; null
			// items are skipped.
			String historyPlaySource = playHistory.playSource;
			for (int i = 0; i < playItems.size(); i++)
			{
				if (playItems.get(i) == null)
				{
					continue;
				}
				
				if (TextUtils.equals(historyPlaySource, playItems.get(i).source))
				{
					index = i;
					isFind = true;
					break;
				}
			}
		}
		
        // 3、取默认播放源
		if (!isFind || index >= playItems.size())
		{
			index = PlayUtil.getDefaultSourceIndex(playItems);
		}
		
		return index;
	}
	
	/**
	 * 自动获取清晰度不支持数据
	 */
	public static List<String> getNotSupportDefinitions(PlayDefine.PreloadProgramInfo preloadProgram)
	{
		// A fresh list is always returned, empty for null input; it holds at most two codes.
		List<String> notSupportDefinitionCodes = new ArrayList<String>();
		if (preloadProgram == null)
		{
			return notSupportDefinitionCodes;
		}
		
		if (!AccountManager.getInstance().isLoggedIn())
		{
			// A logged-out account excludes the definition code for index 0.
			notSupportDefinitionCodes.add(DefinitionUtil.getDefinitionCode(0));
		}
		
		// 分析是否需要查询
		String menberCode = getMemberCode(preloadProgram.playInfo, preloadProgram.playUrl);
		boolean isSupport = MemberManager.getInstance().checkMemberRights(menberCode, "");
		PlayUtil.logKeyValue(TAG, "getNotSupportDefinitionList hasRights:" + isSupport);
		if (!isSupport)
		{
			notSupportDefinitionCodes.add(DefinitionUtil.getDefinitionCode(-1));
		}
		
		return notSupportDefinitionCodes;
	}

	// 获取Menber code
	public static String getMemberCode(PlayInfo2 playInfo, VideoItem videoItem)
	{
		// "you_member" is the fallback returned whenever no more specific code can be found.
		if (videoItem == null)
		{
			return "you_member";
		}
		
		String copyRightCode = videoItem.stamp;
		if (TextUtils.isEmpty(copyRightCode) 
				&& videoItem.playInfo != null)
		{
			copyRightCode = videoItem.playInfo.copyrightCode;
		}
		
		if (TextUtils.isEmpty(copyRightCode))
		{
			return "you_member";
		}
		
		String productCode = getProductCode(playInfo);
		// A list that is missing from the store is handled like an empty list.
		List<MoreTvAMDefine.SignInfo> menberList = (List<MoreTvAMDefine.SignInfo>) PreferenceStore.getPreference("key_member_support_list", null);
		if (menberList == null)
		{
			return "you_member";
		}
		// 1、根据节目包名匹配，获取包名下对应的Menber Code
		for (MoreTvAMDefine.SignInfo memberInfo : menberList)
		{
			if (!TextUtils.isEmpty(productCode)
					&& TextUtils.equals(productCode, memberInfo.nonce)
					&& TextUtils.equals("member", memberInfo.timestamp))
			{
				return productCode;
			}
		}
		
		// 2、根据版权方信息获取MenberCode
		for (MoreTvAMDefine.SignInfo memberInfo : menberList)
		{
			List<String> contentCodes = memberInfo.params;
			if (CollectionUtil.isEmpty(contentCodes))
			{
				continue;
			}
			
			if (TextUtils.equals("member", memberInfo.timestamp)
					&& contentCodes.contains(copyRightCode))
			{
				return memberInfo.nonce;
			}
		}

		return "you_member";
	}
	// 获取节目的包名（内容提供商）
	public static String getProductCode(PlayInfo2 playInfo)
	{
		String productCode = "";
		// Only ChannelProgramInfo carries a product code; any other type gives "".
		if (playInfo instanceof ChannelProgramInfo)
		{
			productCode = ((ChannelProgramInfo) playInfo).getProductCode();
			if (TextUtils.isEmpty(productCode))
			{
				// An empty code on the given program falls back to the global current play info's
				// productCode.
				if (PlayInfoCenter.getPlayInfo() instanceof ChannelProgramInfo)
				{
					GlobalModel.ProgramInfo mProgramInfo = (ChannelProgramInfo) PlayInfoCenter.getPlayInfo();
					
					if (mProgramInfo != null)
					{
						productCode = mProgramInfo.productCode;
					}
				}
			}
		}
		
		// A null code is normalized to "", so callers never receive null.
		return TextUtils.isEmpty(productCode) ? "" : productCode;
	}
}
