/*
 * Plain data holder for one selectable settings group: a key set at construction, a display text,
 * a list of item strings and a selected flag. Fields are public and the accessors only read or set
 * them.
 */
package app.setting.model;

import java.util.ArrayList;

public class OptionGroup
{
    public String key;
    public String text;
    public ArrayList<String> items;
    public boolean selected = false;

    public OptionGroup(String key)
    {
        this.key = key;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public String getKey()
    {
        return key;
    }

    public ArrayList<String> getItems()
    {
        return items;
    }

    public void setItems(ArrayList<String> items)
    {
        this.items = items;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
}
