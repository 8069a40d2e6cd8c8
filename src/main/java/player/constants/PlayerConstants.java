package player.constants;

/**
 * Player constants
 *
 */
public class PlayerConstants {
	// youku play
	/**
	 * Play data type: youku
	 */
	public static final String PLAY_DATA_TYPE_YOUKU = "youku";
	
	/**
	 * Play data type: tudou
	 */
	public static final String PLAY_DATA_TYPE_TUDOU = "tudou";
	
	/**
	 * Player SDK version code.
	 */
	public static final int SDK_VERSION_CODE = 1;

	/**
	 * Default msg what: success
	 */
	public static final int MSG_WHAT_SUCCESS = 10086;
	/**
	 * Mutable despite living among constants; any code can change it.
	 */
	public static String playerTag = "";
	/**
	 * Same value as MSG_NETWORK_ERROR and VIDEO_TYPE_INVALID.
	 */
	public static final int PLAY_REQUEST_ERROR_DEFAULT = -1;

	/**
	 * Default msg what: failed
	 */
	public static final int MSG_WHAT_FAILED = 10010;

	/**
	 * Data from server
	 */
	public static final int MSG_FROMSERVER = 0;

	/**
	 * Data from cache
	 */
	public static final int MSG_FROMCACHE = 1;

	/**
	 * exception flag: network error
	 */
	public static final int MSG_NETWORK_ERROR = -1;

	/**
	 * exception flag: parse error
	 */
	public static final int MSG_PARSE_ERROR = -2;

	/**
	 * exception flag: security error
	 */
	public static final int MSG_SECURITY_ERROR = -3;
	
	/**
	 * Shares value 0 with MSG_FROMSERVER, so the two cannot be told apart by value alone.
	 */
	public static final int MSG_UNKNOWN_ERROR = 0;

	public static final String PLAYER_ADVERT_REQUEST_FORMAT_M3U8 = "m3u8";
	public static final String PLAYER_ADVERT_REQUEST_FORMAT_FLV = "flv";

	/**
	 * Video type: Invalid type
	 */
	public static final int VIDEO_TYPE_INVALID = -1;
	/**
	 * Video Type: Youku
	 */
	public static final int VIDEO_TYPE_YOUKU = 0;
	/**
	 * Video Type: live
	 */
	public static final int VIDEO_TYPE_LIVE = 1;
	/**
	 * Video Type: url
	 */
	public static final int VIDEO_TYPE_URI = 2;

	/**
	 * Video Type: video list.
	 */
	public static final int VIDEO_TYPE_LIST = 3;

	/**
	 * bundle name
	 */
	public static final String EXTRA_BUNDLE = "extra_bundle";
	/**
	 * value name: vid
	 */
	public static final String EXTRA_VID = "extra_vid";
	/**
	 * value name: tvid
	 */
	public static final String EXTRA_TVID = "extra_tvid";
	/**
	 * value name: id
	 */
	public static final String EXTRA_ID = "extra_id";
	/**
	 * value name: poster
	 */
	public static final String EXTRA_POSTER = "extra_poster";
	/**
	 * value name: sid
	 */
	public static final String EXTRA_SID = "extra_sid";
	/**
	 * value name: type
	 */
	public static final String EXTRA_TYPE = "extra_type";
	/**
	 * value name: uri
	 */
	public static final String EXTRA_URI = "extra_uri";
	/**
	 * value name: sub partner
	 */
	public static final String EXTRA_SUB_PARTNER = "extra_sub_partner";

	/**
	 * extra video source
	 */
	public static final String EXTRA_VIDEO_SOURCE = "extra_user_source";

	/**
	 * value name: title
	 */
	public static final String EXTRA_TITLE = "extra_title";
	/**
	 * value name: item list
	 */
	public static final String EXTRA_ITEM_LIST = "extra_item_list";
	/**
	 * value name: start position
	 */
	public static final String EXTRA_START_POSITION = "extra_start_position";

	/**
	 * Extra keys without the "extra_" convention in their value would not match; these follow it
	 * except the OAD advert key.
	 */
	public static final String EXTRA_VIDEO_4K= "extra_is_4k";
	public static final String EXTRA_VIDEO_VR= "extra_is_vr";
	public static final String EXTRA_SUMMARY= "extra_summary";
	public static final String EXTRA_TASK_ID = "extra_task_id";

	/**
	 * OAD广告链接
	 */
	public static final String EXTRA_BUNDLE_OAD_ADVERT_URL = "oad_advert_url";

	/** Video ad request ppid */
	public static final String PLAYER_SDK_PPID = "YOUR_PLAYER_SDK_PPID";

	/** Player pre-roll advert play event */
	public static final String YK_PLAYER_EVENT_AD_PRE_PLAY = "yk_player_event_ad_pre_play";
	/** Player advert detail event */
	public static final String YK_PLAYER_EVENT_AD_DETAIL = "yk_player_event_ad_detail";
	/** Player mid-roll advert play event */
	public static final String YK_PLAYER_EVENT_AD_MID_PLAY = "yk_player_event_ad_mid_play";
	/** Player pause advert play event */
	public static final String YK_PLAYER_EVENT_AD_PAUSE_PLAY = "yk_player_event_ad_pause_play";
	/** Player close pause advert event*/
	public static final String YK_PLAYER_EVENT_AD_PAUSE_CLOSE = "yk_player_event_ad_pause_close";
	/** Player pause advert detail event*/
	public static final String YK_PLAYER_EVENT_AD_PAUSE_DETAIL = "yk_player_event_ad_pause_detail";
	/** Tell player whether it is vip */
	public static final String YK_PLAYER_EVENT_AD_IS_VIP = "yk_player_event_ad_is_vip";

	/** player cdn domain type */
	public static class DomainType{
		/**
		 * CDN domain types start at 1, so 0 is not one of the defined types.
		 */
		public static final int DOMAIN_TYPE_YOUKU = 1;
		public static final int DOMAIN_TYPE_CIBN = 2;
		public static final int DOMAIN_TYPE_HUASHU = 3;
	}

	/**
	 * Video request format: H264 / H265
	 * */
	public static final String PLAYER_VIDEO_REQUEST_FORMAT_H264 = "0";
	/**
	 * Format values are strings, while the matching DEVICE_SUPPORT_DECODER_TYPE values are ints
	 * with the same numbers.
	 */
	public static final String PLAYER_VIDEO_REQUEST_FORMAT_H265 = "1";

    // H265==1, H264==0
	public static final int DEVICE_SUPPORT_DECODER_TYPE_H264 = 0;
	public static final int DEVICE_SUPPORT_DECODER_TYPE_H265 = 1;
	/**
	 * Definition levels ascend from 0 to 4, so a higher number means a higher definition.
	 */
	public static final int DEVICE_SUPPORT_DEFINITION_TYPE_FLVHD= 0;
	public static final int DEVICE_SUPPORT_DEFINITION_TYPE_HD = 1;
	public static final int DEVICE_SUPPORT_DEFINITION_TYPE_HD2 = 2;
	public static final int DEVICE_SUPPORT_DEFINITION_TYPE_HD3 = 3;
	public static final int DEVICE_SUPPORT_DEFINITION_TYPE_4K = 4;

	/**
	 * M3U8 version flags: 0 for V2 and 1 for V3.
	 */
	public static final int DEVICE_SUPPORT_M3U8_TYPE_V2 = 0;
	public static final int DEVICE_SUPPORT_M3U8_TYPE_V3 = 1;

	/**
	 * Open is 1 and close is 0, the reverse of the order they are declared in.
	 */
	public static final int DEVICE_SUPPORT_P2P_TYPE_OPEN = 1;
	public static final int DEVICE_SUPPORT_P2P_TYPE_CLOSE = 0;

	/**
	 * Intent action string; changing it breaks any component filtering on this value.
	 */
	public static final String ACTION_PLAY = "com.youku.player.intent.action.PLAY";
}
