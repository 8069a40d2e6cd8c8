/*
 * Turns the body of an association (word suggestion) request into a SearchHotWordGroup, stores it
 * with PreferenceStore under KEY_ASSOCIATE_RESULT for the resolved host, and hands it out through
 * outputs(). doTask requires a resolved host, HTTP status 200, a non-empty body, a JSON "code" of
 * 200 and a "data" object, and each failed check logs a SearchErrorCode entry. doTask returns true
 * on every path, so success has to be read from associateData rather than from the return value.
 */
package app.search;

import android.text.TextUtils;

import com.app.basic.search.search.model.SearchDataModel;
import com.lib.service.ServiceManager;

import app.base.RequestTask;
import app.common2.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 汉子联想的结果解析
 */
public class AssociateParser extends RequestTask {

    public static final String TAG = AssociateParser.class.getName();

    /**
     * Stays null until the response passes the code and data checks. It is created before the
     * results are read, so a response without results still gives a group with an empty word list.
     */
    public SearchDataModel.SearchHotWordGroup associateData;

    @Override
    public boolean doTask() {
        try {
            if (!resolveHost()) {
                ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0006, associate is hasPageToken false");
                return true;
            }
            if ((inputParams.getStatusCode() == 200) && ((!TextUtils.isEmpty(inputParams.getMessage())))) {
                JSONObject result = new JSONObject(inputParams.getMessage());
                int code = result.optInt("code");
                if (code != 200) {
                    ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0002, is parser code != 200");
                    return true;
                }
                JSONObject dataObject = result.optJSONObject("data");
                if (dataObject == null) {
                    ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0002, is parser data null");
                    return true;
                }
                associateData = new SearchDataModel.SearchHotWordGroup();
                // Group fields come from data: searchKey becomes groupTitle, biz becomes groupCode
                // and alg becomes groupType.
                associateData.groupTitle = dataObject.optString("searchKey");
                associateData.groupCode = dataObject.optString("biz");
                associateData.groupType = dataObject.optString("alg");
                List<SearchDataModel.SearchHotWordGroup.SearchHotWord> hotWords = new ArrayList<>();
                JSONArray words = dataObject.optJSONArray("results");
                if (words != null && words.length() > 0) {
                    for (int i = 0; i < words.length(); i++) {
                        JSONObject child = words.optJSONObject(i);
                        SearchDataModel.SearchHotWordGroup.SearchHotWord hotWord = new SearchDataModel.SearchHotWordGroup.SearchHotWord();
                        // Each result's title is the word, and its highLight string is kept in
                        // pinyin.
                        hotWord.word = child.optString("title");
                        hotWord.pinyin = child.optString("highLight");
                        hotWords.add(hotWord);
                    }
                } else {
                    ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0002, is parser results null");
                }
                associateData.words = hotWords;
                // Written only after the words are attached, so the stored group carries the full
                // list.
                PreferenceStore.putExtra(hostInfo,
                        "KEY_ASSOCIATE_RESULT", associateData);
            } else {
                ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0002, is parser root null");
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "parser exception = " + e.toString());
            ServiceManager.getLogService().publish("SearchErrorCode", "009-001-0002, is parser exception!");
        }
        return true;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) associateData;
    }
}
