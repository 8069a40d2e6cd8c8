/*
 * Turns the help-page response into a list of HelpCategory objects. doTask falls back to the
 * bundled "setting_customer_service_helper.json" asset when the request failed or came back empty,
 * requires resolveHost() to succeed, then parses categories, their questions and each question's
 * buttons. outputs hands the parsed list on to the next pipeline stage.
 */
package app.help.loader;

import android.text.TextUtils;

import com.lib.data.table.CardInfo;
import com.quadarix.android.App;

import app.base.RequestTask;
import app.files.FileUtils2;
import app.help.model.HelpCategory;
import app.help.model.HelpQuestion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpLoader extends RequestTask {
    public ArrayList<HelpCategory> categories;

    public HelpLoader() {

    }

    @Override
    public <TResult> TResult outputs() {
        // Unchecked cast: the caller chooses TResult, and a mismatch shows up only where the
        // result is used.
        return (TResult) categories;
    }

    @Override
    public boolean doTask() {
        try {
            // 请求失败或无内容时使用本地内置的配置
            if (inputParams.getStatusCode() != 200 ||
                    TextUtils.isEmpty(inputParams.getMessage())) {
                String content = FileUtils2.readAsset(App.instance, "setting_customer_service_helper" +
                        ".json");

                inputParams.setMessage(content);
            }

            if (!resolveHost()) {
                return false;
            }

            // May store null here when the JSON cannot be parsed, and doTask still returns true.
            categories = parseCategories(inputParams.getMessage());
        } catch (Exception e) {

            return false;
        }

        return true;
    }

    private ArrayList<HelpCategory> parseCategories(String json) {
        try {
            ArrayList<HelpCategory> categories = new ArrayList<>();
            JSONObject root = new JSONObject(json);
            JSONObject data = root.optJSONObject("data");
            // A missing "data" object or an empty "categoryList" gives an empty list, not null.
            if (data != null) {
                JSONArray categoryList = data.optJSONArray("categoryList");
                if (categoryList != null && categoryList.length() > 0) {
                    for (int i = 0; i < categoryList.length(); i++) {
                        HelpCategory category = new HelpCategory();
                        JSONObject categoryObj = categoryList.optJSONObject(i);
                        category.sign = categoryObj.optInt("sign");
                        category.title = categoryObj.optString("title");
                        category.code = categoryObj.optString("code");
                        JSONArray questionList = categoryObj.optJSONArray("questionList");
                        // When "questionList" is absent, parseQuestions fails on the null array
                        // and returns null, which replaces the category's default empty list.
                        category.questions = parseQuestions(questionList);
                        categories.add(category);
                    }
                }
            }

            return categories;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    private ArrayList<HelpQuestion> parseQuestions(JSONArray questionList) {
        try {
            ArrayList<HelpQuestion> questions = new ArrayList<>();
            int length = questionList.length();
            HelpQuestion question;
            for (int i = 0; i < length; i++) {
                JSONObject questionObj = questionList.optJSONObject(i);
                question = new HelpQuestion();
                question.title = questionObj.optString("title");
                question.categoryName = questionObj.optString("categoryName");
                // The JSON key "questionAnswer" maps to the answer field.
                question.answer = questionObj.optString("questionAnswer");
                question.categoryCode = questionObj.optString("categoryCode");
                question.sign = questionObj.optInt("sign");
                question.code = questionObj.optString("code");
                // A missing "buttonList" makes parseButtons return null in the same way, replacing
                // the default empty list.
                question.buttons = parseButtons(questionObj.optJSONArray("buttonList"));
                questions.add(question);
            }

            return questions;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private ArrayList<CardInfo> parseButtons(JSONArray buttonList) {
        try {
            ArrayList<CardInfo> buttons = new ArrayList<>();
            int length = buttonList.length();
            for (int i = 0; i < length; i++) {
                JSONObject buttonObj = buttonList.optJSONObject(i);
                CardInfo btn = new CardInfo();
                btn.linkType = buttonObj.optInt("linkType");
                btn.linkValue = buttonObj.optString("linkValue");
                btn.title = buttonObj.optString("title");
                buttons.add(btn);
            }

            return buttons;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
