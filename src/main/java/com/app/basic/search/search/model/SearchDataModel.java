/*
 * Holds the shared vocabulary of the search screen: plain public-field holders for hot-word
 * groups, keyword suggestions, result groups, result tabs and focus state, plus a rounded
 * background drawable, callback interfaces, error-code strings and constants for keys, view modes,
 * sizes and offsets. None of the holders has a constructor or validation, so every reference field
 * starts as null and every int as 0 until a caller fills it. The pixel constants are computed
 * once, when the class is first loaded, by scaling design values through
 * DimensionUtil.designToScreen.
 */
package com.app.basic.search.search.model;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.lib.data.table.CardInfo;
import com.lib.data.table.TableInfos;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchDataModel {
    /**
     * A titled hot-word group; groupCode and groupType are free strings that nothing here checks,
     * and words stays null until assigned.
     */
    public static class SearchHotWordGroup {
        public String groupTitle;
        public String groupCode;
        public String groupType;
        public List<SearchHotWord> words;

        public static class SearchHotWord {
            /**
             * Each hot word carries its pinyin spelling next to the displayed text.
             */
            public String word;
            public String pinyin;
        }
    }

    /**
     * One suggestion answer: keyword with its position index, an optional SearchSuggestion and a
     * TableInfos block; any of them may be null.
     */
    public static class SearchKeywordResult {
        public SearchSuggestion suggestion;
        public String keyword;
        public int position;
        public TableInfos tableInfo;

        /**
         * highlightText is kept apart from text so the matching part can be styled separately.
         */
        public static class SearchKeyword {
            public String text;
            public String highlightText;
        }

        public static class SearchSuggestion {
            /**
             * deleteTipImageUrl is a single image URL for the whole tip list, not one per entry.
             */
            public String deleteTipImageUrl;
            public List<SearchKeyword> tipList;
        }
    }

    /**
     * One group of a search answer; the programme rows show its videos, the star rows its actors.
     */
    public static class SearchGroup {
        /**
         * One programme of the group; highlight is the part of the title that matched the words.
         */
        public static class VideoInfo {
            public String title;
            public String highlight;
            public String posterUrl;
            public String markCode;
        }

        public static class ActorGroup {
            public static class ActorInfo {
                public String name;
                public String imageUrl;
            }
        }
    }

    /**
     * The subjects of a search answer, shown two to a column.
     */
    public static class ResultInfo {
        public static class SubjectInfo {
            public static class SubjectItem {
                public String title;
                public String imageUrl;
                public String tagIcon;
            }
        }
    }

    public static class SearchResultTabs {
        /**
         * Tabs are looked up by a string key; a Map keeps no display order, so order is held in
         * each tab's own order field.
         */
        public Map<String, SearchResultTab> tabs;
    }

    public static class SearchResultTab {
        public int order;
        public String title;
        public String keyword;
        public String source;
        public String code;
        public String subtitle;
        /**
         * Each key maps to a LinkedList of table blocks, so more blocks can be appended at the end
         * as further pages arrive.
         */
        public Map<String, LinkedList<TableInfos>> resultsByTab;
    }

    /**
     * A focus snapshot; all ints default to 0 when the object is created and left unset.
     */
    public static class SearchFocusState {
        public String keyword;
        public int focusMode;
        public int rightMode;
        public int row;
        public int column;
        public int count;
        public int offset;
    }

    public static class RoundCornerDrawable extends GradientDrawable {
        /**
         * Each instance reads the white_10 colour from ResManager when it is built and rounds all
         * four corners by the radius given in pixels.
         */
        public RoundCornerDrawable(int radius) {
            setColor(ResManager.getInstance().getColor(R.color.white_10));
            setCornerRadius(radius);
        }
    }

    public interface SearchContentListener {
        /**
         * These event codes arrive as the event argument of onSearchContentEvent; the Object
         * argument has no fixed type, so the receiver must cast it by event.
         */
        int EVENT_SEARCH_CONTENT_KEY_LEFT = 0;
        int EVENT_SEARCH_TAB_KEY_BACK = 1;
        int EVENT_SEARCH_PAGE_REQUEST_DATA = 2;

        void onFocusChanged(View v, boolean hasFocus, CardInfo tableInfo);

        void onClick(View v, CardInfo tableInfo);

        void onSearchContentEvent(int event, Object v);
    }

    public interface SearchErrorCode {
        /**
         * Interface fields are implicitly public static final, so these codes are compile-time
         * string constants.
         */
        String TAG = "SearchErrorCode";
        String CMS_REQUEST_HOT_EMPTY = "009-001-0001"; //热搜出错
        String CMS_REQUEST_ASSOCIATE_WORDS = "009-001-0002"; //联想返回为空
        String CMS_REQUEST_RESULT_PINYIN_WORDS_EMPTY = "009-001-0003"; //拼音搜索结果为空
        String CMS_REQUEST_RESULT_CHINESE_WORDS_EMPTY = "009-001-0004";//中文搜索结果返回为空
        String CMS_REQUEST_PAGETOKEN_EMPTY = "009-001-0006";//下页请求pagetoken为空
    }

    public static final String SEARCH_CONTENT_TYPE_DEFAULT = "default";
    public static final String SEARCH_KEYWORDS_TYPE_PINYIN = "pinyin";
    /**
     * The associate type's value is "recommend", not its name, so string comparisons must use the
     * constant.
     */
    public static final String SEARCH_KEYWORDS_TYPE_ASSOCIATE = "recommend";
    public static final String SEARCH_KEYWORDS_TYPE_HOT = "hot";
    public static final String SEARCH_KEYWORDS_TYPE_HISTORY = "history";

    /**
     * Each key below has as its value its own constant name in lower case.
     */
    public static final String SEARCH_KEY_BOARD_WORDS = "search_key_board_words";
    public static final String SEARCH_KEYBOARD_FOCUS_INDEX = "search_keyboard_focus_index";
    public static final String SEARCH_KEYBOARD_FOCUS_AREA = "search_keyboard_focus_area";
    public static final String SEARCH_KEYBOARD_FOCUS_AREA_KEYBOARD = "search_keyboard_focus_area_keyboard";
    public static final String SEARCH_KEYBOARD_FOCUS_AREA_TYPE = "search_keyboard_focus_area_type";
    public static final String SEARCH_KEYBOARD_FOCUS_AREA_INPUT_DELETE = "search_keyboard_focus_area_input_delete";
    public static final String SEARCH_PAGE_KEYWORDS_TYPE = "search_page_keywords_type";
    public static final String SEARCH_PAGE_KEY_WORDS = "search_page_key_words";
    public static final String SEARCH_PAGE_SEARCH_HISTORY_KEY = "search_page_search_history_key";
    public static final String SEARCH_PAGE_ASSOCIATE_WORDS = "search_page_associate_words";
    public static final String SEARCH_PAGE_HOT_IS_ASSOCIATE_WORDS = "search_page_hot_is_associate_words";
    public static final String SEARCH_PAGE_ASSOCIATE_LIST_KEY_WORDS = "search_page_associate_list_key_words";
    public static final String SEARCH_PAGE_RIGHT_VIEW_MODE = "search_page_right_view_mode";
    public static final String SEARCH_PAGE_FOCUS_VIEW_MODE = "search_page_focus_view_mode";
    public static final String SEARCH_PAGE_SEARCH_RESULT_TAB_CODE = "search_page_search_result_tab_code";
    public static final String SEARCH_PAGE_SEARCH_RESULT_REQUEST_INDEX = "search_page_search_result_request_index";
    public static final String SEARCH_PAGE_REAL_SEARCH_KEY_WORDS = "search_page_real_search_key_words";

    public static final String SEARCH_PAGE_IS_ASSOCIATE_SEARCH = "search_page_is_associate_search";
    public static final String SEARCH_PAGE_SEARCH_SAVE_HISTORY_FLAG = "search_page_search_save_history_flag";

    /**
     * RIGHT_MODE values 6–9 and FOCUS_MODE values 16–19 lie in separate ranges, so no value from
     * one set equals one from the other.
     */
    public static final int RIGHT_MODE_SEARCH_EMPTY = 6;
    public static final int RIGHT_MODE_SEARCH_ALL_HOT_VIEW = 7;
    public static final int RIGHT_MODE_SEARCH_ASSOCIATE_VIEW = 8;
    public static final int RIGHT_MODE_SEARCH_RESULT_VIEW = 9;

    public static final int FOCUS_MODE_SEARCH_KEYBOARD_VIEW = 16;
    public static final int FOCUS_MODE_SEARCH_ALL_HOT_VIEW = 17;
    public static final int FOCUS_MODE_SEARCH_ASSOCIATE_VIEW = 18;
    public static final int FOCUS_MODE_SEARCH_RESULT_VIEW = 19;
    /**
     * Upper bound on stored search history entries.
     */
    public static final int SEARCH_HISTORY_MAX_NUM = 12;

    public static final long SEARCH_VIEW_ANIMATION_TIME = 400;
    /**
     * Scaled once at class load; a change to the screen scaling afterwards is not reflected in
     * these values.
     */
    public static final int SEARCH_KEYBOARD_VIEW_RIGHT_HOT_TRANSLATION_X = DimensionUtil.designToScreen(446);//(1920 / 2 - 514)
    public static final int SEARCH_KEYBOARD_VIEW_RIGHT_ASSOCIATE_TRANSLATION_X = DimensionUtil.designToScreen(518);
    public static final int SEARCH_ASSOCIATE_WORD_VIEW_TRANSLATION_X = DimensionUtil.designToScreen(480);
    public static final int SEARCH_DEFAULT_PADDING = DimensionUtil.designToScreen(132);//搜索全屏页面左右边距

    public interface OnKeyBoardSelectedCallback {

        /**
         * index is the selected key's position and word its text, reported together.
         */
        void keySelected(int index, String word);

        void keyFocused(boolean hasFocus, View v);
    }

    public interface OnItemAssociateFocusChangeListener {

        /**
         * isHistory tells history entries from associate words; object carries the entry itself
         * with no fixed type.
         */
        void onFocusChangeListener(View v, boolean hasFocus, int position, boolean isHistory, Object object);
    }
}
