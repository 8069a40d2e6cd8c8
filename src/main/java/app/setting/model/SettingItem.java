/*
 * Holds one settings row: title, summary, a display type that defaults to TEXT_TEXT_IMAGE, and a
 * pair of values plus a pair of indexes for the off and on states. getValue and getIndex pick from
 * a pair by a boolean, so callers pass whether the row is on.
 */
package app.setting.model;

import com.app.newsetting.entity.SettingDefine;

public class SettingItem
{
    public String title;
    public String summary;
    /**
     * The two-argument constructor leaves these values and indexes at 0 until setValues or the
     * index setters run.
     */
    public int offValue;
    public int onValue;
    public int offIndex;
    public int onIndex;

    public SettingDefine.CommonItemType itemType = SettingDefine.CommonItemType.TEXT_TEXT_IMAGE;

    public SettingItem(String title, String summary, int offValue, int onValue)
    {
        this.title = title;
        this.summary = summary;
        this.offValue = offValue;
        this.onValue = onValue;
    }

    public void setOnIndex(int onIndex)
    {
        this.onIndex = onIndex;
    }

    public void setOffIndex(int offIndex)
    {
        this.offIndex = offIndex;
    }
    
    public String getTitle()
    {
        return title;
    }

    public int getValue(boolean isOn)
    {
        return isOn ? onValue : offValue;
    }

    public int getIndex(boolean isOn)
    {
        return isOn ? onIndex : offIndex;
    }

    public void setValues(int offValue,int onValue)
    {
        this.offValue = offValue;
        this.onValue = onValue;
    }
    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public void setItemType(SettingDefine.CommonItemType itemType)
    {
        this.itemType = itemType;
    }

    public SettingItem(String title, String summary)
    {
        this.title = title;
        this.summary = summary;
    }

    public SettingDefine.CommonItemType getItemType()
    {
        return itemType;
    }
}
