/*
 * Holds the context of one playback request in public mutable fields and turns it into a query
 * string. The nested builder writes into a single instance made in its constructor, and build
 * hands that same object back. Fields can be read through static accessors that take the report or
 * through a smaller set of instance getters. PlayReportParams.toQueryString reads a fixed list of
 * fields in a fixed order and joins them as name=value pairs with '&'. Each value type has its own
 * appendParam overload, which decides whether the field is skipped and how it is formatted.
 */
package app.playback2;

import android.graphics.Rect;

import java.util.Map;
import java.util.Set;

/**
 * specialDefine, expandData and playJson have no builder setter, so they can only be set by
 * assigning the public field directly.
 */
public class PlayReport {
	public PlayReport() {
	}

	public String contentType;
	
	public String getContentType() {
		return contentType;
	}

	public String sid;
	public String vid;
	public int playType;

	public int playMode;
	public String pid;

	public String title;

	public String listTitle;

	public String listContentType;

	// 播放所在列表的位置
	public int playIndex;

	public int episodeCount;

    public int titbitsGroupIndex;

	public String combination;

	public String subContentType;

	public Rect rect;

	// 标签tag
	public String tagCode;

	// 标签类型
	public int tagType;

	/**
	 * Defaults to true, and the boolean overload of appendParam never skips a value, so an
	 * untouched report still writes showLiveStatusImg=true.
	 */
	public boolean showLiveStatusImg = true;

	// 链接类型
	public int linkType;

	/**
	 * Serialized as a comma-separated key:value list by the Map overload of appendParam; null
	 * leaves the parameter out entirely.
	 */
	public Map<Integer, Integer> specialDefine;
	
	/**
	 * Has no static accessor; toQueryString reads the field directly and formats it like
	 * specialDefine.
	 */
	public Map<String, Object> expandData;

	public boolean followSetting = false;

	// 为true时，在本级需要弹出单曲循环菜单
	public boolean needSingleCycleMenu = false;

	/**
	 * Starts as "" rather than null, so the String overload does not skip it and a report that
	 * never sets it still writes "playJson=".
	 */
	public String playJson = "";

	/**
	 * The default 0 is dropped by the int overload, and toQueryString also drops -1.
	 */
	public int jumpType = 0;

	public static class PlayReportBuilder {

		/**
		 * Public, so callers can reach and change the report through the builder without calling
		 * build.
		 */
		public PlayReport playReport;

		public PlayReportBuilder() {
			this.playReport = new PlayReport();
		}

		public PlayReportBuilder setSid(String sid) {
			playReport.sid = sid;
			return this;
		}

		public PlayReportBuilder setVid(String vid) {
			playReport.vid = vid;
			return this;
		}

		public PlayReportBuilder setContentType(String contentType) {
			playReport.contentType = contentType;
			return this;
		}

		public PlayReportBuilder setPlayIndex(int index) {
			playReport.playIndex = index;
			return this;
		}

		public PlayReportBuilder setPlayType(int type) {
			playReport.playType = type;
			return this;
		}

		public PlayReportBuilder setPlayMode(int mode) {
			playReport.playMode = mode;
			return this;
		}

		public PlayReportBuilder setPid(String pid) {
			playReport.pid = pid;
			return this;
		}

		public PlayReportBuilder setSidAndContentType(String sid,
				String contentType) {
			playReport.sid = sid;
			playReport.contentType = contentType;

			return this;
		}

		/**
		 * The contentType argument fills listContentType, not contentType. index fills playIndex
		 * and len fills episodeCount, so this call describes the list being played rather than the
		 * item.
		 */
		public PlayReportBuilder setPlayInfo(String pid, String listTitle,
				String contentType, int index, int len) {
			playReport.pid = pid;
			playReport.listTitle = listTitle;
			playReport.playIndex = index;
			playReport.listContentType = contentType;
			playReport.episodeCount = len;
			return this;
		}

		public PlayReportBuilder setSidTitleAndSubContent(String sid,
				String contentType, String title, String subContent) {
			// Reusing setSidAndContentType keeps sid and contentType set the same way in both
			// methods.
			setSidAndContentType(sid, contentType);

			playReport.title = title;
			playReport.subContentType = subContent;

			return this;
		}

		public PlayReportBuilder setTitle(String title) {
			playReport.title = title;
			return this;
		}

		public PlayReportBuilder setTagCodeAndType(String tagCode, int tagType) {

			playReport.tagCode = tagCode;
			playReport.tagType = tagType;

			return this;
		}

		public PlayReportBuilder setTagCode(String tagCode) {
			playReport.tagCode = tagCode;

			return this;
		}

		/**
		 * linkType 7 forces playMode to 1. A later setPlayMode call overrides this, but
		 * setPlayMode followed by setLinkType(7) does not.
		 */
		public PlayReportBuilder setLinkType(int linkType) {
			playReport.linkType = linkType;
			// 链接类型为7时播放模式设为1
			if(7 == linkType) {
				playReport.playMode = 1;
			}
			return this;
		}

		public PlayReportBuilder setListContentType(String listContentType) {
			playReport.listContentType = listContentType;
			return this;
		}

		public PlayReportBuilder setListTitle(String listTitle) {
			playReport.listTitle = listTitle;
			return this;
		}

		public PlayReportBuilder setEpisodeCount(int episodeCount) {
			playReport.episodeCount = episodeCount;
			return this;
		}

        public PlayReportBuilder setTitbitsGroupIndex(int titbitsGroupIndex) {
            playReport.titbitsGroupIndex = titbitsGroupIndex;
            return this;
        }

		public PlayReportBuilder setCombination(String combination) {
			playReport.combination = combination;
			return this;
		}

		public PlayReportBuilder setSubContentType(String subContentType) {
			playReport.subContentType = subContentType;
			return this;
		}

		public PlayReportBuilder setRect(Rect rect) {
			playReport.rect = rect;
			return this;
		}

		public PlayReportBuilder setShowLiveStatusImg(boolean showLiveStatusImg) {
			playReport.showLiveStatusImg = showLiveStatusImg;
			return this;
		}

		public PlayReportBuilder setJumpType(int jumpType) {
			playReport.jumpType = jumpType;
			return this;
		}

		public PlayReportBuilder setFollowSetting(boolean followSetting) {
			playReport.followSetting = followSetting;
			return this;
		}

		public PlayReportBuilder setNeedSingleCycleMenu(boolean needSingleCycleMenu) {
			playReport.needSingleCycleMenu = needSingleCycleMenu;
			return this;
		}

		/**
		 * Returns the same instance on every call, so setters used after build still change
		 * reports already handed out.
		 */
		public PlayReport build() {
			return playReport;
		}
	}

	/**
	 * Like every static accessor here, this dereferences obj without a check, so a null report
	 * throws NullPointerException.
	 */
	public static int getPlayType(PlayReport obj){
		return obj.playType;
	}
	
	public static int getPlayMode(PlayReport obj){
		return obj.playMode;
	}

	public static String getPid(PlayReport obj){
		return obj.pid;
	}

	public static String getSid(PlayReport obj){
		return obj.sid;
	}

	public static String getVid(PlayReport obj){
		return obj.vid;
	}

	public static String getContentType(PlayReport obj){
		return obj.contentType;
	}

	public static String getSubContentType(PlayReport obj){
		return obj.subContentType;
	}

	public static String getTitle(PlayReport obj){
		return obj.title;
	}

	public static String getListTitle(PlayReport obj){
		return obj.listTitle;
	}

	public static String getListContentType(PlayReport obj){
		return obj.listContentType;
	}

	public static int getPlayIndex(PlayReport obj){
		return obj.playIndex;
	}

	public static int getTitbitsGroupIndex(PlayReport obj){
		return obj.titbitsGroupIndex;
	}

	public static int getEpisodeCount(PlayReport obj){
		return obj.episodeCount;
	}

	public static String getCombination(PlayReport obj){
		return obj.combination;
	}

	public static Rect getRect(PlayReport obj){
		return obj.rect;
	}

	public static String getTagCode(PlayReport obj){
		return obj.tagCode;
	}

	public static int getTagType(PlayReport obj){
		return obj.tagType;
	}

	public static boolean getShowLiveStatusImg(PlayReport obj){
		return obj.showLiveStatusImg;
	}

	public static int getLinkType(PlayReport obj){
		return obj.linkType;
	}

	/**
	 * Returns the raw Map type, which lets the call in toQueryString resolve to the Map overload
	 * of appendParam.
	 */
	public static Map getSpecialDefine(PlayReport obj){
		return obj.specialDefine;
	}

	public static int getJumpType(PlayReport obj){
		return obj.jumpType;
	}

	public static boolean getFollowSetting(PlayReport obj){
		return obj.followSetting;
	}

	public static boolean getNeedSingleCycleMenu(PlayReport obj){
		return obj.needSingleCycleMenu;
	}

	public static String getPlayJson(PlayReport obj){
		return obj.playJson;
	}

	public int getTitbitsGroupIndex() {
	    return titbitsGroupIndex;
    }

	public String getSidValue() {
		return sid;
	}

	public String getTitle() {
		return title;
	}

	public String getVid() {
		return vid;
	}

	public int getLinkType() {
		return linkType;
	}

	public int getPlayIndex() {
		return playIndex;
	}

	public int getPlayMode() {
		return playMode;
	}

	// 当前剧集包含子剧集的总数
	public int getEpisodeCount() {
		return episodeCount;
	}

	public String getSubContentType() {
		return subContentType;
	}

	public String getPid() {
		return pid;
	}

	public String getTagCodeValue() {
		return tagCode;
	}

	public Rect getRect() {
		return rect;
	}

	public int getJumpType() {
		return jumpType;
	}

	public static class PlayReportParams {
		/**
		 * Parameter values are appended without URL encoding, so '&', '=' or ',' inside titles or
		 * map entries are not escaped. int fields equal to 0 and null Strings or maps are left
		 * out. Booleans are always written.
		 */
		public static String toQueryString(PlayReport r) {
			StringBuilder sb = new StringBuilder();

			// The order of these calls is the order of the parameters in the output. Example: a
			// report with only playMode 1 and sid "s1" set gives
			// playMode=1&sid=s1&showLiveStatusImg=true&playJson=&isFollowSetting=false&isNeedSingleCycleMenu=false.
			appendParam(sb, "playType", PlayReport.getPlayType(r));
			appendParam(sb, "playMode", PlayReport.getPlayMode(r));
			appendParam(sb, "pid", PlayReport.getPid(r));
			appendParam(sb, "sid", PlayReport.getSid(r));
			appendParam(sb, "vid", PlayReport.getVid(r));
			appendParam(sb, "contentType", PlayReport.getContentType(r));
			appendParam(sb, "subContentType", PlayReport.getSubContentType(r));
			appendParam(sb, "title", PlayReport.getTitle(r));
			appendParam(sb, "listTitle", PlayReport.getListTitle(r));
			appendParam(sb, "listContentType", PlayReport.getListContentType(r));
			// The index is written as stored, with no conversion between 0-based and 1-based
			// values.
			appendParam(sb, "playIndex", PlayReport.getPlayIndex(r));
            appendParam(sb, "titbitsGroupIndex", PlayReport.getTitbitsGroupIndex(r));
			appendParam(sb, "episodeCount", PlayReport.getEpisodeCount(r));
			appendParam(sb, "combination", PlayReport.getCombination(r));
			// rect is written as "left,top,right,bottom", for example Rect(0,0,1920,1080) gives
			// rect=0,0,1920,1080.
			if (PlayReport.getRect(r) != null) {
				appendParam(
						sb,
						"rect",
						PlayReport.getRect(r).left + "," + PlayReport.getRect(r).top + ","
								+ PlayReport.getRect(r).right + ","
								+ PlayReport.getRect(r).bottom);
			}
			appendParam(sb, "tagCode", PlayReport.getTagCode(r));
			appendParam(sb, "tagType", PlayReport.getTagType(r));
			appendParam(sb, "linkType", PlayReport.getLinkType(r));
			// Booleans are written as the literal text true or false.
			appendParam(sb, "showLiveStatusImg", PlayReport.getShowLiveStatusImg(r));
			appendParam(sb, "specialDefine", PlayReport.getSpecialDefine(r));
			// expandData values are written with their toString form, so nested objects appear in
			// whatever text that produces.
			appendParam(sb, "expandData", r.expandData);
            appendParam(sb, "playJson", PlayReport.getPlayJson(r));
			appendParam(sb, "isFollowSetting", PlayReport.getFollowSetting(r));
			appendParam(sb, "isNeedSingleCycleMenu", PlayReport.getNeedSingleCycleMenu(r));
			// The -1 check is on top of the int overload, which already skips 0, so jumpType
			// appears only when it is neither 0 nor -1.
			if (PlayReport.getJumpType(r) != -1) {
				appendParam(sb, "jumpType", PlayReport.getJumpType(r));
			}

			return sb.toString();
		}

		/**
		 * A separator is added only once the buffer is non-empty, so the first parameter never has
		 * a leading '&'.
		 */
		public static void appendParam(StringBuilder sb, String name, String value) {
			if (value != null) {
				// The separator depends only on the buffer length, so these helpers assume sb
				// starts empty or already ends with a complete parameter.
				if (sb.length() != 0) {
					sb.append("&");
				}
				// An empty string passes the null check and produces "name=" with no value.
				sb.append(name).append("=").append(value);
			}
		}

		/**
		 * Zero means "absent" here, so a valid index or type of 0 cannot be told apart from an
		 * unset one.
		 */
		public static void appendParam(StringBuilder sb, String name, int value) {
			// Negative values pass this check, so -1 is written for every int field except
			// jumpType.
			if (value != 0) {
				if (sb.length() != 0) {
					sb.append("&");
				}
				sb.append(name).append("=").append(value);
			}
		}

		public static void appendParam(StringBuilder sb, String name, boolean value) {
			// There is no skip condition, so each boolean field always takes a slot in the output.
			if (sb.length() != 0) {
				sb.append("&");
			}
			sb.append(name).append("=").append(value);
		}

		/**
		 * Entries are joined as key:value with commas, for example {1=2, 3=4} gives
		 * specialDefine=1:2,3:4 in the map's iteration order. An empty map still writes "name=".
		 */
		public static void appendParam(StringBuilder sb, String name, Map<?, ?> map) {
			if (map != null) {
				if (sb.length() != 0) {
					sb.append("&");
				}
				// The Map.Entry wildcard types let one overload accept maps with any key and value
				// types, including Map<Integer, Integer> and Map<String, Object>.
				Set<? extends Map.Entry<?, ?>> entrys = map.entrySet();
				StringBuilder valueStringBuilder = new StringBuilder();
				for (Map.Entry<?, ?> item : entrys) {
					// A separate builder is used so the commas count only this map's entries and
					// not the outer parameters.
					if (valueStringBuilder.length() != 0) {
						valueStringBuilder.append(",");
					}
					// StringBuilder.append(Object) writes the text "null" for a null key or value,
					// so {5=null} gives 5:null.
					valueStringBuilder.append(item.getKey()).append(":").append(item.getValue());
				}
				// The name is appended only after the loop, so the value list is fully built
				// before it is added to the outer buffer.
				sb.append(name).append("=").append(valueStringBuilder.toString());
			}
		}
	}
}
