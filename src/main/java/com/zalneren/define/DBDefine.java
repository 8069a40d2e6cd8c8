/*
 * Holds shared constants and plain data classes for a local database and contains almost no logic.
 * Fixed strings and ints give the database name and version, table names, column and key names,
 * default value lists and a row cap, while ENUM_DBOPERATION lists the operations a request can
 * name. OperationRequest pairs one of those operations with an untyped payload, and the record and
 * store classes carry the data those operations read and write. The only declared methods are
 * CarouselRecordInfo.toString and CollectConstants.isSpecialType, and no state is shared between
 * instances.
 */
package com.zalneren.define;

import app.content.model.MatchInfo;
import com.lib.data.model.GlobalModel;
import com.lib.util.classToJson.JsonAnnotation;
import com.lib.util.classToJson.JsonAnnotation.Type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 数据库定义结构
 */
public class DBDefine {
	/**
	 * These are compile-time constants, so Java copies their values into every class that reads
	 * them; after changing the name or version, those classes must be recompiled or they keep the
	 * old value.
	 */
	public static final String DB_NAME = "utv_data_release";
	public static final int DB_VERSION = 3;

	public static final String MSG_UNREAD_COUNT = "unread_count";
	public static final String MSG_UNREAD = "unread";

	public static final String COL_KEY = "key";
	/**
	 * The value column is named sportsReviewMatchData, not value, so code that names this column
	 * should go through COL_VALUE rather than spell the column out.
	 */
	public static final String COL_VALUE = "sportsReviewMatchData";

	/**
	 * Three of these strings hold five entries each and end with a comma, while DEFAULT_LONG_VALUE
	 * holds two and has none; joining TEXT then LONG gives '','','','','',0,0, whereas putting
	 * LONG first gives 0,0'','','','','', with no comma between the parts.
	 */
	public static final String DEFAULT_LONG_VALUE = "0,0";
	public static final String DEFAULT_TEXT_VALUE = "'','','','','',";
	public static final String DEFAULT_BOOLEAN_VALUE = "0,0,0,0,0,";
	public static final String DEFAULT_INTEGER_VALUE = "0,0,0,0,0,";

	/**
	 * A row cap of 200 kept as a constant; nothing in this class enforces it, so the limit applies
	 * only where readers check it.
	 */
	public static final int MAX_ROW = 200;

	/*
	 * 存储处理部分的数据定义 数据库表名
	 */
	public static class TableNames {
		/**
		 * Each value is the stored table name; changing a string points readers and writers at a
		 * different table, and nothing here moves rows that sit under the old name.
		 */
		static final public String TABLE_HISTORYRECORD = "newHistoryRecord"; // 播放历史记录表
	  static final public String TABLE_VIDEO_HISTORYRECORD = "newVideoHistoryRecord"; // 小视频播放表

		static final public String TABLE_COLLECTRECORD = "collectRecord"; // 收藏历史记录表
		static final public String TABLE_MYRESERVETAG = "myReserveTag"; // 我的预约标签表
		static final public String TABLE_STARATTENTION_NEW = "starAttention_new"; // 明星关注表
		static final public String TABLE_PROGRAMRESERVATION = "programReservation"; // 节目预约表
		static final public String TABLE_LIVE_RESERVATION_NEW = "liveReservation_new"; // 生活页直播预约表
		static final public String TABLE_SPORTS_LIVE_RESERVATION_NEW = "sportsLiveReservation_new"; // 体育直播预约表
		static final public String TABLE_MATCH_COLLECTION_NEW = "matchCollection_new"; // 生活页赛事收藏表
		static final public String TABLE_SHORT_VIDEO_COLLECT_NEW = "shortVideoCollect_new"; // 小视频收藏表
		static final public String TABLE_MESSAGERECORD_NEW = "messageRecord_new"; // 消息记录表
		static final public String TABLE_EPISODE_SORT = "episodeSort"; // 剧集正反排序表
		static final public String TABLE_SHORT_VIDEO_HISTORY = "shortVideoHistory"; // 小视频播放记录表

		static final public String TABLE_PLAYRECORD = "playRecord";  //续播记录信息
		static final public String TABLE_COMMENTPARISE = "commentParise";  //评论赞表
		/**
		 * The old and the _new account table names are separate constants, so the two tables can
		 * exist side by side and each is addressed by its own name.
		 */
		static final public String TABLE_ACCOUNT_INFO = "accountInfo";  //账号表
		static final public String TABLE_ACCOUNT_INFO_NEW = "accountInfo_new";  //账号新表
		static final public String TABLE_MY_CHANNEL = "myChannel";  //我的频道
		static final public String TABLE_LIVE_PLAY = "livePlay";  //直播播放记录表
		static final public String TABLE_APP_STORE_RECORD = "appStoreRecTable";  //应用商店推荐表
		static final public String TABLE_MYTVRECOMMANDITEM = "myTVRecommandItem";  //推荐选项表
		static final public String TABLE_CAROUSEL_RECODE = "carouselRecordTable";  //轮播图表
		static final public String TABLE_SHARE_PREFERENCE = "share_preference";  //共享信息表
		static final public String TABLE_ADVERTISEMENT = "advertisementTable";  //广告表

		static final public String TABLE_CACHE_MAINDATA = "cache_mainHttpData"; // mainact
		static final public String TABLE_CACHE_LISTDATA = "cache_listHttpData"; // listact
	}

	/*
	 * 操作类型
	 */
	public static enum ENUM_DBOPERATION {
		/**
		 * Constants are grouped by record kind, many groups with add, delete-one, delete-all,
		 * update, query-one and query-all; ordinals follow declaration order, so inserting a
		 * constant mid-list shifts the ordinal of every constant after it, which matters to any
		 * code that stores or compares ordinals.
		 */
		OPERATION_HISTORYRECORD_ADD, // 添加一项播放历史记录
		OPERATION_HISTORYRECORD_DEL_ITEM, // 删除一项播放历史记录
		OPERATION_HISTORYRECORD_DEL_ALL, // 清除所有播放历史记录
		OPERATION_HISTORYRECORD_UPDATE, // 更新一项播放历史记录
		OPERATION_HISTORYRECORD_QUERY_ITEM, // 查询一项播放历史记录
		OPERATION_HISTORYRECORD_QUERY_ALL, // 查询所有播放历史记录

		OPERATION_SHORT_COLLECT_ADD, //添加小视频收藏记录
		OPERATION_SHORT_COLLECT_DEL, //删除小视频收藏记录
		OPERATION_SHORT_COLLECT_DEL_ALL, //清空所有小视频收藏记录
		OPERATION_SHORT_COLLECT_UPDATE, // 更新一项小视频收藏记录
		OPERATION_SHORT_COLLECT_QUERY_ITEM, // 查询一项小视频收藏记录
		OPERATION_SHORT_COLLECT_QUERY_ALL, // 查询所有小视频收藏记录

		OPERATION_COLLECTRECORD_ADD, // 添加一项收藏记录
		OPERATION_COLLECTRECORD_DEL_ITEM, // 删除一项收藏记录
		OPERATION_COLLECTRECORD_DEL_ALL, // 清除所有收藏记录
		OPERATION_COLLECTRECORD_UPDATE, // 更新一项收藏记录
		OPERATION_COLLECTRECORD_QUERY_ITEM, // 查询一项收藏记录
		OPERATION_COLLECTRECORD_QUERY_ALL, // 查询所有收藏记录

        OPERATION_RESERVETAG_ADD, //添加我的预约标签
        OPERATION_RESERVETAG_DEL_ITEM,  //删除我的预约标签
        OPERATION_RESERVETAG_DEL_ALL,  //清空我的预约标签
        OPERATION_RESERVETAG_UPDATE,  //更新我的预约标签
        OPERATION_RESERVETAG_QUERY_ITEM, //查询我的预约标签
        OPERATION_RESERVETAG_QUERY_ALL, //查询全部我的预约标签

		OPERATION_MESSAGE_ADD, // 添加一项消息记录
		OPERATION_MESSAGE_DEL_ITEM, // 删除一项消息记录
		OPERATION_MESSAGE_DEL_ALL, // 清除所有消息记录
		OPERATION_MESSAGE_UPDATE, // 更新一项消息记录
		OPERATION_MESSAGE_QUERY_ITEM, // 查询一项消息记录
		OPERATION_MESSAGE_QUERY_ALL, // 查询所有消息记录

		OPERATION_COLLECTRECORD_SUBJECT_QUERY, //查询app订阅内容
		OPERATION_COLLECTRECORD_SUBJECT_DEL, //删除app订阅内容
		OPERATION_COLLECTRECORD_OTHER_QUERY, //查询第三方数据
		OPERATION_COLLECTRECORD_OTHER_DEL, //删除第三方数据

		OPERATION_STARATTENTION_ADD, // 添加一项明星关注
		OPERATION_STARATTENTION_DEL_ITEM, // 删除一项明星关注
		OPERATION_STARATTENTION_DEL_ALL, // 清除所有明星关注
		OPERATION_STARATTENTION_UPDATE, // 更新一项明星关注
		OPERATION_STARATTENTION_QUERY_ITEM, // 查询一项明星关注
		OPERATION_STARATTENTION_QUERY_ALL, // 查询所有明星关注

		OPERATION_PROGRAMRESERVATION_ADD, // 添加一项节目预约
		OPERATION_PROGRAMRESERVATION_DEL_ITEM, // 删除一项节目预约
		OPERATION_PROGRAMRESERVATION_DEL_ALL, // 清除所有节目预约
		OPERATION_PROGRAMRESERVATION_UPDATE, // 更新一项节目预约
		OPERATION_PROGRAMRESERVATION_QUERY_ITEM, // 查询一项节目预约
		OPERATION_PROGRAMRESERVATION_QUERY_ALL, // 查询所有节目预约

		/**
		 * Unlike the per-table groups around it, this run holds one query-by-mac constant for each
		 * of several record kinds.
		 */
		OPERATION_COLLECT_QUERY_MAC,  //根据mac查询数据
		OPERATION_HISTORY_QUERY_MAC,  //根据mac查询历史数据
        OPERATION_TAG_QUERY_MAC,  //根据mac查询预约数据
		OPERATION_STAR_QUERY_MAC, //根据mac查询明星
		OPERATION_PROGRAM_QUERY_MAC, //根据mac查询节目预约
		OPERATION_LIVERESERVATION_QUERY_MAC, //根据mac查询生活页直播预约
		OPERATION_MATCHCOLLECT_QUERY_MAC, //根据mac查询生活页赛事收藏
		OPERATION_SHORT_COLLECT_QUERY_MAC, //根据mac查询小视频收藏
		OPERATION_MYCHANNEL_QUERY_MAC, //根据mac查询我的频道

		//评论赞：
		OPERATION_COMMENTPARISE_ADD, // 添加一项评论赞
		OPERATION_COMMENTPARISE_DEL_ITEM, // 删除一项评论赞
		OPERATION_COMMENTPARISE_DEL_ALL, // 清除所有评论赞
		OPERATION_COMMENTPARISE_UPDATE, // 更新一项评论赞
		OPERATION_COMMENTPARISE_QUERY_ITEM, // 查询一项评论赞
		OPERATION_COMMENTPARISE_QUERY_ALL, // 查询全部评论赞

		//续播记录：
		OPERATION_PLAYRECORD_ADD, // 添加一项续播记录
		OPERATION_PLAYRECORD_DEL_ITEM, // 删除一项续播记录
		OPERATION_PLAYRECORD_DEL_ALL, // 清除所有续播记录
		OPERATION_PLAYRECORD_UPDATE, // 更新一项续播记录
		OPERATION_PLAYRECORD_QUERY_ITEM, // 查询一项续播记录
		OPERATION_PLAYRECORD_QUERY_ALL, // 查询全部续播记录

		//应用商店列表缓存信息
		OPERATION_APPRECINFO_INSERT,   //添加推荐的应用信息
		OPERATION_APPRECINFO_DEL_ITEM, // 删除一条应用缓存信息
		OPERATION_APPRECINFO_DEL_ALL,  // 清除所有应用缓存信息
		OPERATION_APPRECINFO_UPDATE,   // 更新一条应用缓存信息
		OPERATION_APPRECINFO_QUERY_ALL,   // 查询所有的应用缓存信息
		OPERATION_APPRECINFO_QUERY_BY_PKG, // 根据包名查询应用


		// 首页数据缓存信息
		OPERATION_CACHE_DATA_HOMEMAIN, // 添加首页缓存数据
		OPERATION_CACHE_DATA_HOMEMAIN_QUERY_ITEM,//查询一条首页缓存信息

		//我的频道编辑表
		OPERATION_MYTVEDITMODE_INSERT,   // 添加一条数据
		OPERATION_MYTVEDITMODE_DEL_ITEM, // 删除一条数据
		OPERATION_MYTVEDITMODE_DEL_ALL,  // 清除所有数据
		OPERATION_MYTVEDITMODE_UPDATE,   // 更新一条数据
		OPERATION_MYTVEDITMODE_QUERY_BY_ITEM,  //根据条件查询数据
		OPERATION_MYTVEDITMODE_QUERY_ALL,   // 查询所有的数据

		//页面显示内容的缓存
		OPERATION_CACHE_DATA_MAIN, //添加MainFragment缓存数据
		OPERATION_CACHE_DATA_PROGLIST, //添加展示页面缓存数据

		// 新播放记录表
		OPERATION_PLAYRECORD_INSERT, // 插入一项播放记录
		OPERATION_PLAYRECORD_QUERY_BY_SID, // 根据SID查找

		// 新多片播放记录表
		OPERATION_PLAYMULTIRECORD_INSERT, // 插入一项播放记录
		OPERATION_PLAYMULTIRECORD_DEL_ITEM, // 删除一项播放记录
		OPERATION_PLAYMULTIRECORD_DEL_ALL, // 清除所有播放记录
		OPERATION_PLAYMULTIRECORD_UPDATE, // 更新一项播放记录
		OPERATION_PLAYMULTIRECORD_QUERY_BY_SID, // 根据SID查找

		// 新评论赞表
		OPERATION_COMMENT_INSERT, // 插入一项评论赞
		OPERATION_COMMENT_DEL_ITEM, // 删除一项评论赞
		OPERATION_COMMENT_QUERY_BY_SID, // 根据EpisodeSid查找

		//帐号信息
		OPERATION_ACCOUNT_ADD_ACCOUNT, //添加帐号
		OPERATION_ACCOUNT_DEL_ITEM,  //删除某个帐号
		OPERATION_ACCOUNT_DEL_ALLITEM, //删除所有帐号
		OPERATION_ACCOUNT_DEL_INVALID_ITEMS, //删除无效帐号
		OPERATION_ACCOUNT_UPDATE_ITEM, //更新帐号信息
		OPERATION_ACCOUNT_QUERY_COUNT,  // 获取帐号数量
		OPERATION_ACCOUNT_QUERY_ITEM_EXIST,  //查询某个帐号信息是否存在
		OPERATION_ACCOUNT_QUERY_ALL_ITEM,    //查询所有帐号信息
		OPERATION_ACCOUNT_QUERY_ITEM_INFO,  //查询某个帐号信息

        //我的频道列表
		OPERATION_MYCHANNEL_ADD_CHANNEL,   //添加一条数据
		OPERATION_MYCHANNEL_DEL_CHANNEL,    //删除一条数据
		OPERATION_MYCHANNEL_DEL_ALL,   //删除所有数据
		OPERATIOIN_MYCHANNEL_QUERY_SID_LIST, //查询所有的SID
		OPERATION_MYCHANNEL_QUERY_ALLCHANNEL,  //查询所有数据

		//直播表
		OPERATION_LIVEPLAY_ADD_CHANNEL_RECORD,  //插入一条频道记录
		OPERATION_LIVEPLAY_QUERY_LATEST_ITEM,    //查询最新一条
		OPERATION_LIVEPLAY_QUERY_TOPIC_SIX,      //查询最后的6个
		OPERATION_LIVEPLAY_REPAIR,     //修复数据

		//生活页直播预约
		OPERATION_LIVERESERVATION_ADD_ONE_ITEM,   //添加一条数据
		OPERATION_LIVERESERVATION_DEL_ONE_ITEM,    //删除一条数据
		OPERATION_LIVERESERVATION_DEL_ALL,   //删除所有数据
		OPERATION_LIVERESERVATION_QUERY_ITEM, //根据预约标签查询数据
		OPERATION_LIVERESERVATION_QUERY_ALL,  //查询所有数据

		//生活页赛事收藏
		OPERATION_MATCHCOLLECT_ADD,   //添加一条数据
		OPERATION_MATCHCOLLECT_DEL_ITEM,    //删除一条数据
		OPERATION_MATCHCOLLECT_DEL_ALL,   //删除所有数据
		OPERATION_MATCHCOLLECT_UPDATE,   //更新数据
		OPERATION_MATCHCOLLECT_QUERY_ITEM, //查询一条数据
		OPERATION_MATCHCOLLECT_QUERY_ALL,  //查询所有数据

		//共享信息表
		OPERATION_SHARE_PREFERENCE_ADD_ITEM,  //添加一条数据
		OPERATION_SHARE_PREFERENCE_DEL_ITEM,  //删除一条数据
		OPERATION_SHARE_PREFERENCE_DEL_ALL,  //清空所有数据
		OPERATION_SHARE_PREFERENCE_QUERY_ITEM, //根据key查询数据
		OPERATION_SHARE_PREFERENCE_QUERY_ALL,  //查询所有数据

		// 剧集正反排序
		OPERATION_EPISODE_SORT_ADD_ITEM,  //添加一条数据
		OPERATION_EPISODE_SORT_DEL_ITEM,  //删除一条数据
		OPERATION_EPISODE_SORT_DEL_ALL,  //清空所有数据
		OPERATION_EPISODE_SORT_QUERY_ITEM, //根据key查询数据

		OPERATION_SPORTS_LIVE_RESERVATION_ADD_ITEM,  //添加一条数据
		OPERATION_SPORTS_LIVE_RESERVATION_DEL_ITEM,  //删除一条数据
		OPERATION_SPORTS_LIVE_RESERVATION_DEL_ALL,  //清空所有数据
		OPERATION_SPORTS_LIVE_RESERVATION_QUERY_ALL,  //查询所有数据
		OPERATION_SPORTS_LIVE_RESERVATION_QUERY_MAC, //根据mac查询数据

	    //广告表
		OPERATION_ADVERTISEMENT_ADD_ITEM, //插入一条广告
		OPERATION_ADVERTISEMENT_DEL_ITEM, //删除一条广告
		OPERATION_ADVERTISEMENT_DEL_ALL, //删除所有
		OPERATION_ADVERTISEMENT_QUERY_ITEM, //查询一条广告
		OPERATION_ADVERTISEMENT_QUERY_ALL;  //查询所有广告
	}

	// 历史记录结构体
	@JsonAnnotation(classID = "INFO_HISTORY")
	public static class INFO_HISTORY implements Serializable {
		/**
		 * The name in each JsonAnnotation is the key recorded for that field and type gives its
		 * kind (String, Long, Int or Bool). The class declares no serialVersionUID, so Java
		 * derives one from the class shape, and adding or removing a field makes earlier
		 * serialized instances unreadable.
		 */
		@JsonAnnotation(name = "sid", type = Type.String)
		public String sid = ""; // 历史记录sid
		@JsonAnnotation(name = "episodeSid", type = Type.String)
		public String episodeSid="";		//节目剧集
		@JsonAnnotation(name = "episodeSidList", type = Type.String)
		public String episodeSidList="";		//节目剧集列表
		@JsonAnnotation(name = "vid", type = Type.String)
		public String vid="";		//vid
		/**
		 * Here the JSON key and the field name differ: key browseEpisode maps to field
		 * episodeCount, updateEpisode to browseEpisode, and episodeCount to updateEpisode, so code
		 * using the fields and code using the JSON refer to the same value by different names.
		 */
		@JsonAnnotation(name = "browseEpisode", type = Type.String)
		public String episodeCount="";						//浏览剧集,已经观看的最大集数
		@JsonAnnotation(name = "updateEpisode", type = Type.String)
		public String browseEpisode="";						//更新剧集
		@JsonAnnotation(name = "episodeCount", type = Type.String)
		public String updateEpisode="";						//最大集数
		@JsonAnnotation(name = "viewEpisode", type = Type.String)
		public String viewEpisode = ""; // 当前播放集
		@JsonAnnotation(name = "linkData", type = Type.String)
		public String linkData = ""; // 跳转链接
		@JsonAnnotation(name = "score", type = Type.String)
		public String score = ""; // 影片评分
		@JsonAnnotation(name = "title", type = Type.String)
		public String title = ""; // 影片名称
		@JsonAnnotation(name = "imgUrl", type = Type.String)
		public String imgUrl = ""; // 图片链接
		@JsonAnnotation(name = "imgHorizentalUrl", type = Type.String)
		public String imgHorizentalUrl = ""; // 横图链接
		@JsonAnnotation(name = "tagIconCode", type = Type.String)
		public String tagIconCode = ""; // 标签code值
		@JsonAnnotation(name = "type", type = Type.String)
		public String type = ""; // 影片类型
		@JsonAnnotation(name = "source", type = Type.String)
		public String source = ""; // 影片来源
		/**
		 * Numeric fields without an initializer start at 0, and strings start as empty strings
		 * rather than null, so a fresh record never has null text.
		 */
		@JsonAnnotation(name = "addDateTime", type = Type.Long)
		public long addDateTime; // 添加日期
		@JsonAnnotation(name = "duration", type = Type.Int)
		public int duration; // 影片时长
		@JsonAnnotation(name = "viewDuration", type = Type.Int)
		public int viewDuration; // 当前看到时长
		@JsonAnnotation(name = "playOver", type = Type.Bool)
		public boolean playOver; // 是否播放完毕
		@JsonAnnotation(name = "isAppointment", type = Type.Bool)
		public boolean isAppointment; // 是否预约过
		@JsonAnnotation(name = "linkType", type = Type.Int)
		public int linkType; // 链接
		@JsonAnnotation(name = "markCode", type = Type.String)
		public String markCode = ""; // 内容细分
		@JsonAnnotation(name = "supplyType", type = Type.String)
		public String supplyType = ""; // 来源细分

		@JsonAnnotation(name = "productCode", type = Type.String)
		public String productCode = "";
		@JsonAnnotation(name = "productName", type = Type.String)
		public String productName = "";
		
		@JsonAnnotation(name = "flag", type = Type.Int)
		public int flag=0; // 标识位
		
		@JsonAnnotation(name = "dataSource", type = Type.Int)
		public int dataSource=0; // 数据来源
		
		
		@JsonAnnotation(name = "columnSubject", type = Type.Int)
		public int columnSubject=0; // 订阅类型，历史记录为0
		
		@JsonAnnotation(name = "subType", type = Type.String)
		public String subType=""; // 细分节目类型
		
		@JsonAnnotation(name = "databaseUpdateTime", type = Type.Long)
		public long databaseUpdateTime = 0L; // 数据库更新时间

		@JsonAnnotation(name = "isHD", type = Type.Int)
		public int isHD = 0;  // 清晰度等级

		@JsonAnnotation(name = "videoScale", type = Type.Int)
		public int videoScale = 0;  // 视频比例

		/**
		 * dbUpdateTime and databaseUpdateTime are separate fields with separate JSON keys; setting
		 * one leaves the other at its own value.
		 */
		@JsonAnnotation(name = "dbUpdateTime", type = Type.Long)
		public long dbUpdateTime; // 数据库时间戳
		
		@JsonAnnotation(name = "programUpdateTime", type = Type.Long)
		public long programUpdateTime; // 节目集更新时间
		
		@JsonAnnotation(name = "tagIconUrl", type = Type.String)
		public String tagIconUrl = ""; // tag图标URL
		@JsonAnnotation(name = "tagCode", type = Type.String)
		public String tagCode = ""; // tag标识
		@JsonAnnotation(name = "updateTime", type = Type.String)
		public String updateTime = ""; // 更新时间
		@JsonAnnotation(name = "playSource", type = Type.String)
		public String playSource = ""; // 播放源
		@JsonAnnotation(name = "definition", type = Type.String)
		public String definition = ""; // 清晰度
		
		// 云端信息的合并部分
		@JsonAnnotation(name = "uploadSuccessFlag", type = Type.Bool)
		public boolean uploadSuccessFlag; // 是否上传成功, false 表示没有, true表示上传成功
		@JsonAnnotation(name = "offLineFlag", type = Type.Bool)
		public boolean offLineFlag; // 是否离线, false 表示在线, true 表示离线
		@JsonAnnotation(name = "updateFlag", type = Type.Bool)
		public boolean updateFlag; // 是否更新. false-无更新, true-有更新

		@JsonAnnotation(name = "praiseState", type = Type.Int)
		public int praiseState = 0; // 评论点赞状态码

		/**
		 * Unlike the other booleans in this class, it starts true, so a new record counts as added
		 * from the subscription page unless a caller clears it.
		 */
		@JsonAnnotation(name = "isSubjectAddFlag", type = Type.Bool)
		public boolean isSubjectAddFlag = true; // 是否从订阅页面添加

		@JsonAnnotation(name = "userId", type = Type.String)
		public String userId = ""; // User ID

		@JsonAnnotation(name = "singer", type = Type.String)
		public String singer = ""; // 歌手

		@JsonAnnotation(name = "playerType", type = Type.Int)
		public int playerType = 0; // 播放器类型，默认为0

		@JsonAnnotation(name = "language", type = Type.String)
		public String language = ""; // 语言名称

		@JsonAnnotation(name = "sourceVideoType", type = Type.Int)
		public int sourceVideoType = 0; // 本源片类型
	}
	
	// 轮播图记录
	@JsonAnnotation(classID = "CarouselRecordInfo")
	public static class CarouselRecordInfo{
		/**
		 * This class does not implement Serializable and has no initializers, so every string
		 * starts null and linkType and timeStamp start at 0.
		 */
		@JsonAnnotation(name = "groupCode", type = Type.String) // 轮播图所在集合的标识
		public String groupCode;
		
		@JsonAnnotation(name = "groupName", type = Type.String) // 集合名字
		public String groupName;
		
		@JsonAnnotation(name = "channelCode", type = Type.String) // 频道标识
		public String channelCode;
		
		@JsonAnnotation(name = "channelSid", type = Type.String) // 点播节目或者频道的id
		public String channelSid;
		
		@JsonAnnotation(name = "channelType", type = Type.String) // 频道类型
		public String channelType;
		
		@JsonAnnotation(name = "linkType", type = Type.String) // 链接类型
		public int linkType;
		
		
		@JsonAnnotation(name = "channelName", type = Type.String) // 频道名称
		public String channelName;
		
		@JsonAnnotation(name = "channelNum", type = Type.String) // 频道号
		public String channelNum;
		
		@JsonAnnotation(name = "programName", type = Type.String) // 点播节目的名称
		public String programName;
		
		@JsonAnnotation(name = "programSid", type = Type.String) // 点播节目的id
		public String programSid;
		
		@JsonAnnotation(name = "timeStamp", type = Type.Long) // 修改/删除时间
		public long timeStamp;
		
		@JsonAnnotation(name = "imgUrl", type = Type.String) // 图片URL
		public String imgUrl;
		
		@JsonAnnotation(name = "contentType", type = Type.String) // 内容类型
		public String contentType;
		
		@JsonAnnotation(name = "description", type = Type.String) // 描述
		public String description;	
		
		@Override
		public String toString() {
			// Prints only two fields; a fresh instance gives "channelCode=null , timeStamp=0"
			// because string concatenation renders null as the text null.
			return "channelCode=" + channelCode + " , timeStamp="+ timeStamp;
		}
	}

	// 我的预约标签
	public static class ReservationInfo {
		/**
		 * A plain holder with no JSON annotations and no Serializable; only extra starts as an
		 * empty string, while every other string field starts null.
		 */
		public String sid; // 影片ID
		public String startTime; // 开始时间
		public String endTime; // 结束时间
		public String programSid; //分组标识
		public String programName; //分组名称
		public String title;  //标题
		public String channelCode; //频道号
		public String channelName; //频道名称
		public String groupCode; //集合标识
		public String groupName; //集合名称
		public int type;  //标签类型
		public String imgUrl; //封面URL
		public String imgHorizentalUrl; //横图封面URL
		public String markCode;  //内容细分
		public String supplyType; //来源细分
		public String subType;  //细分类型

		public long timeStamp;   //时间戳
		public boolean isReserved; //是否预约过
		public String extra = ""; //备用字段
		public String description;
		// Programme reservation rows (ProgramReservationOperation)
		public String updateTime, contentType, iconCode, iconUrl, linkValue, location, programInfo, recInfo, score, userId;
		public int linkType;
		public long updateTimeStamp;
		public boolean uploadSuccessFlag;
	}

	// 数据库操作请求
	public static class OperationRequest {
		/**
		 * operation selects the action and payload carries its argument as a bare Object, so the
		 * receiver has to cast payload to the type that operation expects; both fields start null
		 * and nothing here checks that they match.
		 */
		public ENUM_DBOPERATION operation;
		public Object payload;
	}

	/**
	 * The maps, the update lists and updateHistorySids start empty, but history and sid start
	 * null, so a caller must assign those two lists before adding to them.
	 */
	public static class INFO_HISTORY_STORE implements Serializable {

		/**
		 * Serializing a store also serializes each element of its maps and lists, so each element
		 * type must itself be Serializable for that to succeed.
		 */
		public Map<String, String> historySidViewEpisodeMap = new HashMap<String, String>();
		public ArrayList<String> updateSidList = new ArrayList<String>();
		public String updateHistorySids = "";
		public ArrayList<INFO_HISTORY> history;
		public ArrayList<String> sid;
		public ArrayList<String> updateSidGroupList = new ArrayList<String>();

	}

	public static class INFO_COLLECT_STORE implements Serializable {
		/**
		 * Every field here is created non-null at construction, so callers can add to any map or
		 * list straight away.
		 */
		public Map<String, ArrayList<GlobalModel.HomeRecommendInfo>> programCollectList = new HashMap<String, ArrayList<GlobalModel.HomeRecommendInfo>>();
		public Map<String, ArrayList<INFO_HISTORY>> programList = new HashMap<String, ArrayList<INFO_HISTORY>>();
		public Map<String, ArrayList<String>> programSidList = new HashMap<String, ArrayList<String>>();
		public Map<String, ArrayList<String>> collectSidList = new HashMap<String, ArrayList<String>>();
		public ArrayList<String> curProgramSidList = new ArrayList<String>();
		public String updateCollectSids = "";
		public ArrayList<String> updateSidList = new ArrayList<String>();
		public ArrayList<INFO_HISTORY> mCollectList = new ArrayList<INFO_HISTORY>();
		public ArrayList<String> updateSidGroupList = new ArrayList<String>();

	}

	public static class INFO_RESERVATION_STORE implements Serializable {
		public String updateReservationSids = "";
		/**
		 * Starts null, unlike updateReservationSids, which starts as an empty string.
		 */
		public ArrayList<ReservationInfo> reservation;
	}

	//订阅的频道或节目信息
	public static class ProgramDetail {
		public String sid;
		public String title; //名称
		public String programName; //所属组
		public String programSid; //所属组串号
		public String type; //频道类型/节目类型
		public String channelCode; //频道号
		public String imgUrl; //封面图片URL
		public String imgHorizentalUrl; //横图封面URL
		/**
		 * Starts at -1 rather than 0, so a detail whose position was never set differs from one
		 * placed first at 0.
		 */
		public int position = -1; //插入数据的顺序
		public String channelName; //频道名称

		public String subjectName; //所属专辑名称

		public String episodeSid;
		public String episodeCount;
		/**
		 * Both ints start at 0 and are declared in one statement.
		 */
		public int dataSource, flag; //来源

		public String browseEpisode;
		public String viewEpisode;
		public String source; //影片来源
		public String markCode; //内容细分
		public String subType; //细分类型

		public long timeStamp; //更新时间

		public String summary, score; //简介，评分
		public String cover, tagCode; //封面，tag标签
		public boolean isLive; //true为直播，false为点播

		public boolean isFavorite = false; //true:已收藏 false:未收藏
		public boolean isFinished = false; //是否完结
		public boolean isSubscribed = false; //是否已订阅
	}

	/**
	 * sid and name start null while extra starts empty; isChecked starts false.
	 */
	public static class TitleFlagRecord {
		public String sid;
		public String name;
		public boolean isChecked;
		public String extra = "";
	}

	public static class DetailRecord {
		/**
		 * All strings start empty and addTime starts at 0.
		 */
		public String sid = "";
		public String title = "";
		public String imgUrl = "";
		public String description = "";
		public long addTime;
	}

	public static class ProgramStatus {
		/**
		 * Strings start empty, and status, count, level and timeStamp start at 0, with all three
		 * flags false.
		 */
		public String sid = "";
		public String name = "";
		public String imgUrl = "";
		public String url = "";
		public String code = "";

		public int status; //播放状态
		public long timeStamp; //更新时间
		public boolean isDeleted; //是否删除
		public boolean isHidden; //是否隐藏
		public boolean isFlag; //是否是系统标识

		public int count;  //播放集数
		public int level;

		public String tag = "";
		public String source = "";

		public String extra = "";
	}

	public static class QuadTextRecord {
		/**
		 * All four strings start empty, so none of them is ever null on a new instance.
		 */
		public String name = "";
		public String code = "";
		public String url = "";
		public String title = "";
	}

	public static class TextCountRecord {
		/**
		 * Unlike most small holders here, both strings start null; count starts at 0.
		 */
		public String name;
		public String code;
		public int count;
	}

	public static class IndexedTextRecord {
		/**
		 * position starts at -1, so an unset entry is distinguishable from the one at index 0.
		 */
		public String value = "";
		public String label = "";
		public int position = -1;
	}

	public static class TextFlagRecord {
		/**
		 * text starts empty and flag false.
		 */
		public String text = "";
		public boolean flag = false;
	}

	public static class RowEpisodeSortKeys {
		/**
		 * Readers and writers that use these two constants share the same key spellings, sid and
		 * isAsc.
		 */
		public static final String ROW_EPISODE_SORT_SID = "sid";
		public static final String ROW_EPISODE_SORT_ASC = "isAsc";
	}

	//收藏记录涉及的类型
	public static class CollectConstants {
		/**
		 * Codes are grouped by their top hex digit: 0x1xx for history, 0x2xx for collect, 0x3xx
		 * for subject, with each _ALL code at the base of its range; for example 0x201 is 513 and
		 * 0x302 is 770.
		 */
		public static final int COLLECT_VIDEO_ALL = 0x200; //全部云端数据
		public static final int COLLECT_VIDEO_KIDS = 0x201; //通通看业务数据
		public static final int COLLECT_VIDEO_OTHER = 0x202; //点播部分其他数据

		public static final int HISTORY_PROGRAM_ALL = 0x100; //全部播放记录
		public static final int HISTORY_PROGRAM_KIDS = 0x101; //通通看播放记录

		/**
		 * Declared from 0x304 down to 0x300; order here has no effect on the values.
		 */
		public static final int COLLECT_SUBJECT_KIDS_NORMAL = 0x304; //通通看业务数据
		public static final int COLLECT_SUBJECT_NORMAL = 0x303; //绑定数据
		public static final int COLLECT_SUBJECT_KIDS = 0x302; //通通看业务数据
		public static final int COLLECT_SUBJECT_ANCHOR = 0x301; //host
		public static final int COLLECT_SUBJECT_ALL = 0x300;

		// 类型为4或91时返回true
		public static boolean isSpecialType(int type) {
			// Compares only against the two literals, so every code from 0x100 to 0x304 above
			// returns false; for example 4 and 91 give true, 5 gives false.
			return (type == 4 || type == 91);
		}
	}

	public static class SecondItemListHolder {
		/**
		 * The list is created empty and the title starts empty, so neither is null on a new
		 * holder.
		 */
		public ArrayList<MatchInfo.CollectInfo> items = new ArrayList<MatchInfo.CollectInfo>();
		public String title = "";
	}

	public static class ItemListHolder {
		/**
		 * Same shape as SecondItemListHolder but holds LeagueReservationItem entries; items and
		 * title are non-null from the start.
		 */
		public ArrayList<MatchInfo.LeagueReservationItem> items = new ArrayList<MatchInfo.LeagueReservationItem>();
		public String title = "";
	}

	public enum LiveReservationType {
		/**
		 * Ordinals are 0, 1 and 2 in this order, with ALL last.
		 */
		RESERVATION_SPORT, RESERVATION_GAME, ALL
	}
}
