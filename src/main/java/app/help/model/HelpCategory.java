/*
 * Help category model shown as a navigation item; it supplies only a title, and both image URLs
 * are empty strings.
 */
package app.help.model;

import com.lib.view.widget.navi.INaviItemInfo;

import java.util.ArrayList;

public class HelpCategory implements INaviItemInfo {
    public int sign;
    public String title;
    public String code;
    // 问题列表
    public ArrayList<HelpQuestion> questions = new ArrayList<>();

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDefaultUrl() {
        return "";
    }

    @Override
    public String getFocusUrl() {
        return "";
    }
}
