/*
 * A mutable node in a menu tree that holds a payload, display state, a parent link and a child
 * list; the constructor starts that list empty so callers can append children without a null
 * check.
 */
package app.play.menu.item;

import com.hm.playsdk.viewModule.menu.define.MenuDefine;

import java.util.ArrayList;
import java.util.List;

public class MenuItem {
    public Object payload;
    public String key;
    public MenuDefine.TYPE_MENU_ITEM itemType;
    public List<MenuItem> children;
    public MenuItem parent;
    public String title;
    public int index;
    public int position;
    public boolean selected;
    public boolean checked;
    public int flags;
    public int iconRes;

    public MenuItem() {
        children = new ArrayList<>();
        title = "";
    }
}
