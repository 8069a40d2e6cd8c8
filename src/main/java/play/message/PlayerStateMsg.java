/*
 * Defines player-state message ids, each value from 0 to 58 used exactly once though declared out
 * of order. The messages carry the same msgController type as ControllerMsg, whose ids overlap
 * these; for example, LIVE_BEFORE and onInfoReady are both 0. The type and the number alone
 * therefore do not show which set an id belongs to. The constructors mirror ControllerMsg's, apart
 * from the one taking arg1 together with an object.
 */
package play.message;

public class PlayerStateMsg extends ControllerMsg {

	/**
	 * Three stages of a live program: before, begin and end.
	 */
	public static final int LIVE_BEFORE = 0;
	public static final int LIVE_BEGIN = 1;
	public static final int LIVE_END = 2;

	/**
	 * Display-mode ids for full-screen and scaled views.
	 */
	public static final int FULLSCREEN_MODE = 3;
	public static final int SCALE_MODE = 4;
	public static final int CYCLE_PROGRAM = 5;

	public static final int STARTPLAY_SUCCESS = 10;
	public static final int CHANGE_SOURCE = 11;
	public static final int DO_NOCOPYRIGHT = 12;
	public static final int CHECK_PLAY_STATUS = 13;

	/**
	 * Declared here beside 14 and 16, while 15 is declared further down.
	 */
	public static final int PLAYVIEW_ISVISIBLE = 8;
	public static final int PEOPLE_ALSOLIKE = 9;
	public static final int NEED_SHOW_SWITCH_TOAST = 14;
	public static final int DEFINITIONLIST_PREPARED = 16;

	public static final int PLAYER_PARSER_RSP = 17;
	public static final int PLAY_TITBITS = 18;
	public static final int PLAY_PREPARED = 15;
	public static final int PLAY_PROGRAM = 7;

	/**
	 * The pause id, 6, comes right after the ids from 15 down to 7, and the run continues upward
	 * from 19.
	 */
	public static final int PLAY_PAUSE = 6;
	public static final int PLAY_SINGLE_CYCLE = 19;
	public static final int ITEM_START_PLAY = 20;
	public static final int ITEM_END_PLAY = 21;
	public static final int TRAILER_STATUS = 22;
	public static final int PRE_AD_START = 23;
	public static final int CYCLE_ITEM_LOOK = 24;

	public static final int SCALE_NEED_ENTERVIEW = 25;
	public static final int IS_QUERY_RECORD = 26;
	public static final int GET_PRELOAD_DATA = 27;
	public static final int SCALE_NEED_BRAND_LOGO = 28;
	public static final int CLICK_NOT_TITBITS_JUMP = 29;
	public static final int START_PLAY_DEFAULT_SCALE = 30;
	public static final int PRELOAD_VIEW_SHOW_CHANGETIP = 31;
	public static final int PLAY_ERROR_NEED_RETRY = 32;
	public static final int BRAND_LOGO_SCALE_PARAMS = 33;
	public static final int SUSPENDED_MODEL = 34;
	public static final int NOT_SHOW_AD_JUMP_BUY_TIP = 35; // 不显示广告跳过去购买的tips
	public static final int LIVE_BEGIN_IS_PLAY = 36;
	public static final int VIDEO_IS_CONTINUOUS = 37;
	public static final int VIDEO_CONTINUOUS_DATA = 38;
	public static final int GET_SUBJECT_CODE = 39;
	public static final int IS_HIDE_ALL_VIEW = 40;

	/**
	 * Ids 41 to 43 are flags that switch off the pre-info, the unsupported-source tip and the
	 * loading view.
	 */
	public static final int NOT_USE_PRE_INFO = 41;
	public static final int NOT_SUPPORT_SOURCE_TIP = 42;
	public static final int IS_NOT_NEED_LOADING_VIEW = 43;

	public static final int ACCOUNT_MULTI_LOGIN_TIP = 44;

	/**
	 * Two related ids: 45 asks whether the full play page needs key dispatch, and 46 performs it.
	 */
	public static final int PLAY_FULL_PAGE_NEED_DISPATCH_KEY_EVENT = 45;
	public static final int PLAY_FULL_PAGE_DISPATCH_KEY_EVENT = 46;

	/**
	 * Ids 47 to 58 extend the set contiguously and end with the preload program info request.
	 */
	public static final int PLAY_TOSEE_COMPLETE_TO_END = 47;
	public static final int PLAY_PAGE_SAVE_PID_HISTORY = 48;
	public static final int PLAY_PAGE_NEED_SPECIAL_BACKGROUND_VIEW = 49;
	public static final int LIVE_LOOK_BACK = 50;
	public static final int MENU_CLICK_JUMP = 51;
	public static final int PLAY_NOT_SHOW_TOSEE_TIP = 52;
	public static final int PLAY_NOT_SHOW_TOBEGIN_TIP = 53;
	public static final int PLAY_SHOW_PLAY_INFO_VIEW = 54;
	public static final int PLAY_SHOW_PLAY_MENU_VIEW = 55;
	public static final int PLAY_NEED_PRELOAD = 56;
	public static final int PLAY_IS_SUPPORT_SORT = 57;
	public static final int GET_PRELOAD_PROGRAM_INFO = 58;

	public PlayerStateMsg(int msgId) {
		super(msgId);
	}
	public PlayerStateMsg(int msgId, String arg1){
		super(msgId, arg1);
	}
	public PlayerStateMsg(int msgId, String arg1, String arg2) {
		super(msgId, arg1, arg2);
	}
	/**
	 * Passes only the object payload, leaving both string arguments null.
	 */
	public PlayerStateMsg(int msgId, Object obj) {
		super(msgId, obj);
	}
}
