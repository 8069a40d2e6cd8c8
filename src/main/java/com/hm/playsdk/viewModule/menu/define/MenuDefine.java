/*
 * Holds constants for the player menu: index and state flags, string keys for kinds of menu data,
 * menu item layout kinds, displayed label text, focus targets and update message codes. Everything
 * is a static field, an interface constant or an enum value; there is no behaviour.
 */
package com.hm.playsdk.viewModule.menu.define;

public class MenuDefine {

	public static class MenuIndexFlags{
		/**
		 * Takes the default int value 0, against 1 for set.
		 */
		public static int unset;
		public static int set = 1;
	}

	public static class MenuStateFlags{
		/**
		 * Also defaults to 0, against 1 for enabled.
		 */
		public static int disabled;
		public static int enabled = 1;
	}

	/**
	 * Each constant's value is its string key, and the spellings are not uniform: PLAY_SPEED is
	 * "playSpeed" but SINGLE_CYCLE is "single_cycle", so match values exactly.
	 */
	public interface TYPE_MENU_DATA {
		String EPISODE = "episode";
		/**   系列数据*/
		String SERIES = "series";
		String PERSON = "person";
		/**   收藏数据*/
		String COLLECT = "collect";
		/**   清晰度*/
		String DEFINITION = "definition";
		/**   视频源*/
		String SOURCE = "source";
		/**   循环播放开关*/
		String SINGLE_CYCLE = "single_cycle";
		/**  排序*/
		String SORT = "sort";
		String POSTER = "poster";
		/**   花絮 预告片*/
		String TITBITS = "titbits";
		String MORE = "more";
		/**   播放器类型*/
		String PLAYER = "player";
		String GUIDE ="guide";
		/**   画面比例*/
		String SCALE = "scale";
		/**   播放速度*/
		String PLAY_SPEED = "playSpeed";
        /**   语言*/
        String LANGUAGE = "language";

	}
    /**
     * HAVE_CHILD is the only kind without the UNIVERSAL_ prefix. Enum ordinals follow declaration
     * order, so inserting a constant shifts every later ordinal.
     */
    public enum TYPE_MENU_ITEM {
        HAVE_CHILD,
        UNIVERSAL_NORMAL,
        UNIVERSAL_NUMBER,
        UNIVERSAL_PROGRAM,
        UNIVERSAL_TITLE,
        UNIVERSAL_SHORT,
        UNIVERSAL_CIRCLE,
        UNIVERSAL_POSTER,

    }
	/*
	 *  菜单显示文字
	 */
	public static String menuLabelPlayOrder ="播放顺序";
	/**
	 * Display labels are plain static strings holding the on-screen Chinese text.
	 */
	public static String menuLabelEpisodeList ="剧集列表";
	public static String menuLabelPlayList ="播放列表";
	public static String menuLabelHighlights ="精彩看点";
	public static String menuLabelSource ="视频源";
	public static String menuLabelDefinition ="清晰度";
	public static String menuLabelLanguage ="语言";
	public static String menuLabelScale ="画面比例";
	public static String menuLabelDecodeSetting ="解码设置";
	public static String menuLabelMore ="更多";
	/**
	 * The four scale options: original, 4:3, 16:9 and full screen.
	 */
	public static String menuLabelScaleOriginal ="原始";
	public static String menuLabelScale4x3 ="4:3";
	public static String menuLabelScale16x9 ="16:9";
	public static String menuLabelScaleFullScreen ="全屏";
	public static String menuLabelSingleCycle ="单曲循环";
	public static String menuLabelCollect ="收藏节目";
	public static String menuLabelCancelCollect ="取消收藏";
	public static String menuLabelPlaySpeed ="播放速度";
	public static String menuLabelSeries ="系列节目";
	public static String menuLabelSequentialPlay ="顺序播放";
	public static String menuLabelReversePlay ="逆序播放";
	public static String menuLabelEpisodeCycle ="单集循环";
	public static String menuLabelListCycle ="列表循环";
	public static String menuLabelFunction ="功能";
	public static String menuLabelSetting ="设置";
	public static String menuLabelPlayer ="播放器";
	public static String menuLabelDefault ="默认";
	public static String menuLabelShortList ="短视频列表";
	public static String menuLabelShortEpisode ="短视频";
	public static String menuLabelMovieList ="影片列表";

    /**
     * Which part of the menu should receive focus when it opens, numbered 1 to 3.
     */
    public interface SHOW_MENU_FOCUS_TYPE{
        int FOCUS_MENU_LIST_UP = 1;
        int FOCUS_MENU_LIST_DOWN = 2;
        int FOCUS_MENU_DEFINITION = 3;

    }
    /**
     * Codes are not in declaration order: definition is 2 and collect is 3. Together they cover
     * each value from 0 to 13 exactly once, so a new code should take 14.
     */
    public interface UPDATE_MENU_TYPE{
        int UPDATE_MENU_KEY = 0;
        int UPDATE_MENU_VALUE = 1;
        int UPDATE_COLLECT_MENU=3;
        int UPDATE_DEFINITION_MENU=2;
        int UPDATE_SOURCE_MENU = 4;//视频源
        int UPDATE_SINGLECYCLE_MENU = 5;
        int UPDATE_SCALE_MENU = 6;//画面比例
        int UPDATE_PLAYER_MENU = 7;
        int CLEAR_MENU_DATA = 8;
        int UPDATE_DEFINITIONLIST_MENU=9;
        int UPDATE_PLAYSPEED_MENU=10;
        int UPDATE_LANGUAGELIST_MENU=11;
        int UPDATE_LANGUAGE_MENU=12;
        int UPDATE_PLAY_SORT_MENU=13;
    }

    /**
     * Style name string compared under the key value "thumbnailSimple".
     */
    public static String thumbnailSimpleStyle="thumbnailSimple";

}
