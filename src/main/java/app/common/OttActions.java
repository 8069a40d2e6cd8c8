/*
 * Holds the intent action strings that the app's components use to address one another, plus one
 * undotted word constant, two int constants and a package name read from AuthenSdk. Actions match
 * only as exact, case-sensitive strings, so a sender and a receiver must use the same value, and a
 * string that extends another, such as an ".init" or ".plus" form, is a separate action. Three
 * pairs of identifiers share a value, so either name of a pair reaches the same receivers. Members
 * set from literals are compile-time constants inlined into callers, so changing one needs a
 * rebuild of the code that uses it.
 */
package app.common;

import auth.sdk.AuthenSdk;

public class OttActions {
	
	/**
	 * The value sits in the android.settings namespace rather than under the prefixes most other
	 * actions here use.
	 */
	public static final String ACTION_START_CHINAMOBILE_SETTING = "android.settings.chinamobile.SETTINGS";
	
	public static final String OTT_ACTION_WEB					= "bestv.ott.action.web";
	public static final String OTT_ACTION_WEB_ALBUM				= "bestv.ott.action.online.album";
	public static final String OTT_ACTION_WEB_NEWS				= "bestv.ott.action.online.news";
	/**
	 * The value spells its last segment "spuersports"; only that exact text is compared, so a
	 * sender writing "supersports" reaches no receiver of this action.
	 */
	public static final String OTT_ACTION_WEB_SUPER_SPORTS		= "bestv.ott.action.online.spuersports";
	public static final String OTT_ACTION_WEB_NBA				= "bestv.ott.action.online.nba";
	public static final String OTT_ACTION_WEB_KIDS				= "bestv.ott.action.online.kids";
	public static final String OTT_ACTION_TOPIC_MAIN			= "bestv.ott.action.online.topic";
	/**
	 * OTT_ACTION_TOPIC_MAIN above ends in "online.topic" while this constant ends in "topicmain";
	 * the two names suggest one page but address different actions.
	 */
	public static final String OTT_ACTION_TOPIC_HOME_PAGE		= "bestv.ott.action.topicmain";
	public static final String OTT_ACTION_TOPIC_MIX_PAGE		= "bestv.ott.action.topicmix";
	public static final String OTT_ACTION_TOPIC_NEWS_PAGE		= "bestv.ott.action.topicnews";
	public static final String OTT_ACTION_TOPIC_VIDOE_PAGE		= "bestv.ott.action.topicvideo";
	/**
	 * Appending ".plus" yields a separate action from OTT_ACTION_TOPIC_VIDOE_PAGE, so a filter for
	 * one never receives the other; both values spell "topicvideo" although the identifiers spell
	 * VIDOE.
	 */
	public static final String OTT_ACTION_TOPIC_VIDOE_PAGE_PLUS	= "bestv.ott.action.topicvideo.plus";
	/**
	 *  on demand search
	 */
	public static final String OTT_ACTION_SEARCH                = "bestv.ott.action.search";
	/**
	 * Actions above use the "bestv.ott.action." prefix while some further down use "com.lanvezo."; a
	 * receiver must list the exact full string, not just the prefix.
	 */
	public static final String OTT_ACTION_LOGINED				= "bestv.ott.action.logined";
	/**
	 * Same value as OTT_ACTION_START_USERCENTER, so the two identifiers address the same receivers
	 * and either can be used to send.
	 */
	public static final String OTT_ACTION_USER_CENTER			= "bestv.ott.action.usercenter";
	public static final String OTT_ACTION_PAY 					= "bestv.ott.action.pay";
	
	public static final String OTT_ACTION_SETTING 				= "bestv.ott.action.setting";
	/**
	 * Each setting action here extends OTT_ACTION_SETTING with a dotted suffix, yet each is its
	 * own action: a receiver of "setting" does not get "setting.net".
	 */
	public static final String OTT_ACTION_SETTING_SYS 			= "bestv.ott.action.setting.sys";
	public static final String OTT_ACTION_SETTING_NET 			= "bestv.ott.action.setting.net";
	public static final String OTT_ACTION_SETTING_ABOUT			= "bestv.ott.action.setting.about";
	public static final String OTT_ACTION_SETTING_UPGRADE		= "bestv.ott.action.setting.upgrade";
	
	// mediacenter
	public static final String LAUNCHER_MODE_CHOOSE_ACTION      = "bestv.ott.action.modechoose";
	public static final String LAUNCHER_OPEN_ACTION             = "bestv.ott.action.launcher.complete";
	public static final String OTT_ACTION_INSIDE_OPEN_FAIL      = "bestv.ott.action.insideopenfail";
	public static final String OTT_ACTION_MYMEDIA				= "bestv.ott.action.mymedia";
	public static final String OTT_ACTION_RANK_LIST				= "bestv.ott.action.ranklist";
	
	public static final String OTT_ACTION_FAVORITE				= "bestv.ott.action.favorite";
	public static final String OTT_ACTION_RECORD				= "bestv.ott.action.record";
	public static final String OTT_ACTION_MOVIE_PLAY			= "bestv.ott.action.movieplay";
	
	public static final String OTT_ACTION_MYTV					= "com.lanvezo.ott.mytv";
	
	public static final String OTT_ACTION_ALL_CATS				= "bestv.ott.action.categories";
	
	public static final String OTT_ACTION_SMART							= "bestv.ott.action.online.stream";
	public static final String OTT_ACTION_ONLINE_MAIN					= "bestv.ott.action.online.main";
	public static final String OTT_ACTION_TO_FILTER							= "bestv.ott.action.online.entertainment.filter";
	
	public static final String OTT_ACTION_WEATHER				= "bestv.ott.action.weather";

	public static final String OTT_ACTION_USER_EXPERIENCE		= "com.lanvezo.msg.userexperience";
	
	public static final String OTT_ACTION_MYAPPS				= "bestv.ott.action.myapps";
	
	public static final String OTT_ACTION_PROGRAMME_POSTER_PAGE 	= "com.lanvezo.online.onlineposter";  // 节目海报页
	
	public static final String OTT_ACTION_PROGRAM_DETAIL_PAGE		= "com.lanvezo.online.detail"; // 节目详情页
	
	public static final String OTT_ACTION_BROADCAST_PAGE			= "com.lanvezo.online.chainbroadcast"; // 联播海报页面
	
	public static final String OTT_ACTION_TIPS_PLAY_PAGE			="com.lanvezo.online.tipsactivity";    //播放tips页面
	
	public static final String OTT_ACTION_VIDEO_PLAYER_ERROR       = "com.lanvezo.ott.video.playerror";

	public static final String OTT_ACTION_ACTIVITY_FINISHED       = "com.lanvezo.ott.activity.finished";
	public static final String MULTISCREEN_PLAYER_ACTION = "bestv.ott.action.multiscreen.play";
	public static final String MULTISCREEN_LOADING_ACTION = "bestv.ott.action.multiscreen.loading";
	/**
	 * The value lies in a namespace outside this app's own prefixes and is compared exactly as
	 * written.
	 */
	public static final String AML_ACTION_CHANNELCHANGE          = "com.amlogic.channel.SWAP_CHANGED";

	/**
	 * Matching is case-sensitive, so the mixed-case "WebStartMsg" must be sent exactly so; the
	 * service variants further down append "Service" and are separate actions.
	 */
	public static final String OTT_ACTION_WEB_START_MSG			= "bestv.ott.action.WebStartMsg";
	public static final String OTT_ACTION_WEB_VOD				= "bestv.ott.action.webvod";
	public static final String OTT_ACTION_WEB_APP				= "bestv.ott.action.webapp";
	public static final String OTT_ACTION_WEB_MYORDER			= "bestv.ott.action.myorder";
	/**
	 * Same value as OTT_ACTION_START_SERVICESHOP, so either identifier reaches the same receivers.
	 */
	public static final String OTT_ACTION_WEB_SERVICE_SHOP		= "bestv.ott.action.serviceshop";
	
	public static final String OTT_ACTION_GUIDE					= "bestv.ott.action.guide";

	public static final String OTT_ACTION_LOGIN_SERVICE    = "bestv.ott.action.service.login";
	public static final String OTT_ACTION_WEB_START_MSG_SERVICE	= "bestv.ott.action.WebStartMsgService";
	public static final String OTT_ACTION_WEB_ACT_MSG_SERVICE	= "bestv.ott.action.WebActMsgService";
	public static final String OTT_ACTION_WEB_ACT_MSG           = "bestv.ott.action.WebActMsg";
	public static final String OTT_ACTION_USER_CENTER_SIGN_STATUS    	= "bestv.ott.action.usercenter.status";
	public static final String OTT_ACTION_START_APP_STORE		= "bestv.ott.action.appstore";
	/**
	 * The added "1" makes a distinct action from OTT_ACTION_START_APP_STORE, not a variant that
	 * its filter would also catch.
	 */
	public static final String OTT_ACTION_START_APP_STORE_OLD     = "bestv.ott.action.appstore1";
	public static final String OTT_ACTION_START_LOCAL_MEDIA		= "bestv.ott.action.localmedia";
	public static final String OTT_ACTION_START_PAYCENTER       = "bestv.ott.action.paycenter";

	public static final String OTT_ACTION_START_MAIN_SETTING    = "bestv.ott.action.bestvsetting";
	public static final String OTT_ACTION_START_USERCENTER      = "bestv.ott.action.usercenter";
	public static final String OTT_ACTION_START_NET_SETTING     = "com.lanvezo.setting.netSetting";
	public static final String OTT_ACTION_WEB_ACTIVATECODE		= "bestv.ott.action.activatecode";
	/**
	 * Unlike the actions, this value is a single undotted word, and the two ints below that share
	 * its prefix are 1 and 2.
	 */
	public static final String LAUNCHER_ACTION_EXTRA			= "startFrom";
	public static final int LAUNCHER_ACTION_EXTRA_START_FROM_INNER = 0x1;
	public static final int LAUNCHER_ACTION_EXTRA_START_FROM_OUTER = 0x2;
	
	public static final String GUIDE_REG_ACTIVITY_ACTION = "bestv.ott.action.guide.reg";
	
	public static final String OTT_ACTION_DATA_SERVICE = "bestv.ott.action.dataservice";
	public static final String OTT_ACTION_DATA_TRIGGER_SERVICER = "bestv.ott.action.data_trigger_service";

	public static final String OTT_ACTION_WEB_HELP				= "bestv.ott.action.help";
	/**
	 * Same value as OTT_ACTION_WEB_HELP; the two identifiers are interchangeable.
	 */
	public static final String OTT_ACTION_START_HELP			= "bestv.ott.action.help";

	public static final String OTT_ACTION_START_WEBMSG       = "bestv.ott.action.service.webmsg";

	/**
	 * The only member not set from a literal: its value is read from
	 * AuthenSdk.frameworkPackageName, which is why the class imports auth.sdk.
	 */
	public static final String OTT_PACKAGE_NAME      = AuthenSdk.frameworkPackageName;

	public static final String OTT_ACTION_START_LIVETV  = "bestv.ott.action.livetv";
	public static final String OTT_ACTION_START_APK_PLUGIN = "com.lanvezo.plugin.apk";
	public static final String OTT_ACTION_CLEAR_ALL_APK_PLUGINS = "bestv.ott.action.plugin.apk.clearall";
	public static final String OTT_ACTION_BEANS_UPGRADE = "bestv.ott.action.beansupgrade";
	/**
	 * The segment here is "beanupgrade" without the s used by OTT_ACTION_BEANS_UPGRADE and
	 * OTT_ACTION_INIT_BEANS_UPGRADE, and that exact text decides which receiver matches.
	 */
	public static final String OTT_ACTION_BEANS_UPGRADE_SERVICE = "bestv.ott.action.beanupgrade.service.beanupgrade";
	public static final String OTT_ACTION_UPGRADE       = "bestv.ott.action.upgrade";
	public static final String OTT_ACTION_INIT_UPGRADE  = "bestv.ott.action.init_upgrade";
	public static final String OTT_ACTION_INSIDE_UPGRADE_SERVICE = "bestv.ott.action.inside.upgrade.service.upgrade";
	/**
	 * Appending "_force" to the inside upgrade service value gives a separate action, so a filter
	 * listing only the plain service action does not catch this one.
	 */
	public static final String OTT_ACTION_FORCE_UPGRADE = "bestv.ott.action.inside.upgrade.service.upgrade_force";
    /**
     * Extends OTT_ACTION_BEANS_UPGRADE with ".init"; being a separate action, it is not delivered
     * to a filter that lists only the shorter value.
     */
    public static final String OTT_ACTION_INIT_BEANS_UPGRADE      = "bestv.ott.action.beansupgrade.init";
	public static final String OTT_ACTION_UPGRADE_SERVICE      = "bestv.ott.action.upgradeservice";
	public static final String OTT_ACTION_NOVICE_GUIDE = "bestv.ott.action.noviceguide";
	public static final String OTT_ACTION_SYSTEM_WAKEUP = "com.lanvezo.msg.wakeup";
	public static final String OTT_ACTION_SYSTEM_SUSPEND = "com.lanvezo.msg.suspend";
	public static final String OTT_ACTION_SYSTEM_SHUTDOWN = "com.lanvezo.msg.shutdown";
	public static final String OTT_ACTION_REACT_NATIVE_MAIN = "bestv.ott.action.react.native.main";
	public static final String OTT_ACTION_RN_PLUGIN_UPGRADE_SERVICE = "bestv.ott.action.react.upgrade.service";
	public final static String ACTION_START_LAUNCHER_PERSONALCENTER = "bestv.ott.action.launcher.personalcenter";
	public static final String OTT_ACTION_DIRECTOR_ACTOR_PAGE = "bestv.ott.action.personalvideo";
    public static final String OTT_ACTION_BC_USERCENTER_CLOSE = "bestv.ott.action.bc.usercenter.close";

	public static final String OTT_ACTION_BC_USER_INFO_UPDATE = "bestv.ott.action.bc.userinfo.update";
	
	public static final String OTT_ACTION_UPDATE_MEMBER_INFO = "bestv.ott.action.update.member.info";
	/**
	 * The uppercase OTT_STARTED segment has to match in case as well.
	 */
	public static final String OTT_ACTION_OTT_STARTED = "bestv.ott.action.OTT_STARTED";
	public static final String OTT_ACTION_DIAGNOSIS = "bestv.ott.action.diagnosis";
	/**
	 * The ".dns" suffix makes this a separate action from OTT_ACTION_DIAGNOSIS.
	 */
	public static final String OTT_ACTION_DNS_DIAGNOSE = "bestv.ott.action.diagnosis.dns";

	public static final String OTT_ACTION_AD_CONTENT = "com.lanvezo.msg.adcontent";
	public static final String OTT_ACTION_PAGE_VISIT = "com.lanvezo.msg.pagevisit";
	public static final String OTT_ACTION_POS_CLICKED = "com.lanvezo.msg.positionclick";
	public static final String OTT_ACTION_REPORT_VIDEO_PLAY = "com.lanvezo.msg.video.play";
	/**
	 * OTT_ACTION_REPORT_VIDEO_PLAY, this ".start" form and the two "play." detail actions below
	 * share a stem, but each is matched on its own.
	 */
	public static final String OTT_ACTION_REPORT_VIDEO_START_PLAY = "com.lanvezo.msg.video.play.start";
	public static final String OTT_ACTION_VIDEO_PLAYER_LOADING_DETAIL = "com.lanvezo.msg.video.play.loadingdetail";
	public static final String OTT_ACTION_VIDEO_PLAYER_DOWNLOADSLICE_DETAIL = "com.lanvezo.msg.video.play.downloaddetail";
	public static final String OTT_ACTION_REPORT_ERR_LOG = "com.lanvezo.msg.errorinfo";
	public static final String OTT_ACTION_REPORT_BEANS_UPGRADE_LOG = "com.lanvezo.msg.logup.beansupgrade";
	public static final String OTT_ACTION_REPORT_UPGRADE_LOG = "com.lanvezo.msg.logupload.upgrade";
	public static final String OTT_ACTION_USE_APP_OPEN="com.lanvezo.msg.appopen";
	/**
	 * The value ends in "Publish" with a capital P and does not echo the identifier; senders must
	 * use this text.
	 */
	public static final String OTT_ACTION_MESSAGE_UPADTED = "com.lanvezo.msg.Publish";
	public static final String OTT_ACTION_GUIDEVIDEOUPDATE = "com.lanvezo.ott.guidevideo.updated";
	public static final String OTT_ACTION_APPUPDATE = "com.lanvezo.msg.apps.updated";
	public static final String OTT_ACTION_MARKETING_VISIT = "com.lanvezo.ott.marketing.visit";
	public static final String OTT_ACTION_CLOCK = "bestv.ott.action.clock";
	/**
	 * One of two literal values here with no dots, along with LAUNCHER_ACTION_EXTRA; it is
	 * compared as given.
	 */
	public static final String OTT_ACTION_PARENT_CONTROL_CHANGE = "PARENT_CONTROL_CHANGE_ACTION";
	public static final String OTT_ACTION_START_SERVICESHOP = "bestv.ott.action.serviceshop";
	public static final String OTT_ACTION_START_WATCHLIST = "bestv.ott.action.watchlist";
	/**
	 * Uses "intent.action" where most other values use "action", so building this string from the
	 * common prefix would miss it.
	 */
	public static final String OTT_ACTION_MSG_CENTER    = "bestv.ott.intent.action.message";
	public static final String OTT_ACTION_START_GUESSLIKE    = "bestv.ott.action.guesslike";
	public static final String OTT_ACTION_SETTING_ABOUT_CUSTOM  = "bestv.ott.action.bestvsetting.custom";
	public static final String OTT_ACTION_SETTING_ABOUT_SYSINFO = "bestv.ott.action.bestvsetting.about";
	/**
	 * Extends the OTT_ACTION_RANK_LIST value with ".main" and is matched separately from it.
	 */
	public static final String OTT_ACTION_RANK_LIST_MAIN		= "bestv.ott.action.ranklist.main";
	public static final String OTT_ACTION_HISFAV_CLOUD = "bestv.ott.action.hisfav.cloud";

	public static final String OTT_ACTION_HISFAV_LOCAL = "bestv.ott.action.hisfav.local";
	/**
	 * The start-update and updated values differ only in their last segment, so each needs its own
	 * filter entry.
	 */
	public static final String OTT_ACTION_USER_DATA_START_UPDATE = "bestv.ott.action.data.start.update";
	public static final String OTT_ACTION_USER_DATA_UPDATED = "bestv.ott.action.data.updated";
	/**upload logcat*/
	public static final String OTT_ACTION_UPLOAD_SYSTEM_LOG = "bestv.ott.action.uploadlogcat";
	/**config switch toggle*/
	public static final String OTT_ACTION_LOG_SWITCH_TOGGLE = "bestv.ott.action.log_switch_toggle";

}
