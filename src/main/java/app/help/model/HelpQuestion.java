/*
 * Single help question with its answer and its action buttons, each button a CardInfo holding a
 * link type, value and title.
 */
package app.help.model;

import com.lib.data.table.CardInfo;

import java.util.ArrayList;

public class HelpQuestion {
    public String title;
    public String categoryName;
    public String categoryCode;
    // 问题答案
    public String answer;
    public String code;
    public int sign;
    // 常见问题按钮列表
    public ArrayList<CardInfo> buttons = new ArrayList<>();
}
