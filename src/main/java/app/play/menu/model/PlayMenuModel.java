/*
 * Builds a two-level play menu tree from the current playback state and the arguments passed in.
 * Each public add method checks its data source, builds a guide item, turns the data into children
 * through createItem, links them with addChildren, and hangs the guide under rootMenu through
 * addToRoot. addToRoot creates the root on first use, and the order of add calls sets the order of
 * root entries. An entry that replaces an earlier one with the same title moves to the end. The
 * collect and single-cycle entries share one "more" guide item kept in moreMenu, and clear() drops
 * both references so later adds start a fresh tree.
 */
package app.play.menu.model;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;
import com.belravex.player.info.LanguageItem;

import app.channel.row.ChannelProgramInfo;
import app.channel.row.ChannelRowData;
import app.common2.PreferenceStore;
import app.detail.data.DetailRowData;
import play.list.PlayListUtil;
import app.play.menu.item.MenuItem;
import app.play.util.PlayUtil;
import app.player.model.PlayController;
import app.player.model.VideoItem;
import play.message.ControllerExtraMsg;
import app.player.msg.MsgCenter;
import app.playback.webcast.WebCastPlayInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayMenuModel {
    /**
     * Untitled, keyless container created by the first addToRoot call; it stays null until then
     * and after clear(), so getRootMenu can return null.
     */
    public MenuItem rootMenu;
    /**
     * Shared "more" guide item. Whichever of addCollectMenu or addSingleCycleMenu runs first
     * creates it and adds it to the root, and later calls only append children to it.
     */
    public MenuItem moreMenu;

    public MenuItem getRootMenu() {
        return rootMenu;
    }

    /**
     * Only the references are dropped and the items themselves are left untouched, so a caller
     * still holding the old root keeps a complete tree.
     */
    public void clear() {
        if(rootMenu != null) {
            rootMenu = null;
        }
        if(moreMenu != null) {
            moreMenu = null;
        }
    }

    /**
     * Adds the episode entry only when the play-list helper reports at least one item. The label
     * is the short-list one for short-list play data and the episode-list one otherwise. The guide
     * is added with no children of its own.
     */
    public void addEpisodeMenu() {
        IPlayListHelper helper = PlayInfoCenter.getInstance().playListHelper;
        if(helper != null && helper.getTotleCount() > 0) {
            PlayData playData = PlayInfoCenter.getPlayData();
            MenuItem parent = createGuideItem(
                    playData != null && playData.isShortListType() ? MenuDefine.menuLabelShortList : MenuDefine.menuLabelEpisodeList
                    ,MenuDefine.MenuIndexFlags.unset, false, MenuDefine.MenuStateFlags.disabled);
            parent.key = "episode";
            parent.iconRes = R.drawable.play_menu_icon_list;
            addChildren(parent, new ArrayList<>());
            addToRoot(parent);
        }
    }

    /**
     * Reads detailInfo rather than the play info used by addTitbitsMenu, and needs a default group
     * with at least one item. The label falls back to menuLabelSeries when the group subtitle is
     * empty.
     */
    public void addSeriesMenu() {
        if(PlayInfoCenter.getInstance().detailInfo instanceof ChannelProgramInfo) {
            ChannelProgramInfo bean = (ChannelProgramInfo) PlayInfoCenter.getInstance().detailInfo;
            if(bean.defaultGroup != null && !CollectionUtil.isEmpty(bean.defaultGroup.items)) {
                String label = TextUtils.isEmpty(bean.defaultGroup.subtitle) ? MenuDefine.menuLabelSeries : bean.defaultGroup.subtitle;
                MenuItem parent = createGuideItem(label, MenuDefine.MenuIndexFlags.unset, false, MenuDefine.MenuStateFlags.disabled);
                parent.key = "series";
                parent.iconRes = R.drawable.play_menu_icon_series;
                List<MenuItem> children = new ArrayList<>();
                for (int i = 0; i < bean.defaultGroup.items.size(); i++) {
                    // Each group item becomes a program-type child titled with its contentTitle;
                    // none is selected or checked.
                    children.add(createItem(bean.defaultGroup.items.get(i)
                            , bean.defaultGroup.items.get(i).contentTitle
                            , "series"
                            , MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_PROGRAM, MenuDefine.MenuIndexFlags.set, false, false, MenuDefine.MenuStateFlags.disabled));
                }
                addChildren(parent, children);
                addToRoot(parent);
            }
        }
    }

    /**
     * The icon comes from the caller. The label is the highlights one unless
     * PlayUtil.isMenuDetailType() switches it to the short-list label.
     */
    public void addTitbitsMenu(int iconRes) {
        if(PlayInfoCenter.getPlayInfo() instanceof ChannelProgramInfo) {
            List<ChannelRowData> groups = ((ChannelProgramInfo)PlayInfoCenter.getPlayInfo()).groupList;
            if(!CollectionUtil.isEmpty(groups)) {
                String label = MenuDefine.menuLabelHighlights;
                if(PlayUtil.isMenuDetailType()) {
                    label = MenuDefine.menuLabelShortList;
                }
                MenuItem parent = createGuideItem(label, MenuDefine.MenuIndexFlags.unset, false, MenuDefine.MenuStateFlags.disabled);
                parent.key = "titbits";
                parent.iconRes = iconRes;
                List<MenuItem> children = new ArrayList<>();
                for (int i = 0; i < groups.size(); i++) {
                    ChannelRowData groupItem = groups.get(i);
                    // One child per group, titled with the group subtitle and carrying the whole
                    // ChannelRowData as payload.
                    children.add(createItem(groupItem, groupItem.subtitle, "titbits"
                            , MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_PROGRAM, MenuDefine.MenuIndexFlags.set, false, false, MenuDefine.MenuStateFlags.disabled));
                }
                addChildren(parent, children);
                addToRoot(parent);
            }
        }
    }

    /**
     * Marks at most one child as both selected and checked, the one whose position equals index.
     * For example, index 1 over three sources selects the second, while -1 or 3 selects none.
     */
    private List<MenuItem> getSourceMenuItems(List<VideoItem> videoItemList, int index, MenuDefine.TYPE_MENU_ITEM itemType) {
        List<MenuItem> children = new ArrayList<>();
        for(int i = 0 ; i < videoItemList.size() ; i++) {
            boolean selected = (index == i);
            VideoItem item = videoItemList.get(i);
            // Web-cast playback titles each source by its subtitle, while other playback uses the
            // display name derived from the source.
            String title = PlayInfoCenter.getPlayInfo() instanceof WebCastPlayInfo
                    ? item.subtitle : PlayUtil.getPlaySourceDisplayName(item.source);
            children.add(createItem(item, title, "source", itemType, MenuDefine.MenuIndexFlags.set, selected, selected, MenuDefine.MenuStateFlags.enabled));
        }
        return children;
    }

    public void addSourceMenu(List<VideoItem> videoItemList, int index, MenuDefine.TYPE_MENU_ITEM  itemType) {
        // A single source gives no entry, since there would be nothing to switch to.
        if(videoItemList != null && videoItemList.size() > 1) {
            MenuItem parent = createGuideItem(MenuDefine.menuLabelSource, MenuDefine.MenuIndexFlags.unset, false, MenuDefine.MenuStateFlags.enabled);
            parent.key = "source";
            parent.iconRes = R.drawable.play_menu_icon_source;
            List<MenuItem> children = getSourceMenuItems(videoItemList, index, itemType);
            PlayListUtil.renameDuplicates(children);
            addChildren(parent, children);
            addToRoot(parent);
        }
    }

    public void addDefinitionMenu(List<PlayDefine.SortableItem> sortedList, String currentDefinition, MenuDefine.TYPE_MENU_ITEM itemType) {
        // A null list adds nothing, but an empty list still adds a definition entry with no
        // children.
        if(sortedList != null) {
            MenuItem parent = createGuideItem(MenuDefine.menuLabelDefinition, MenuDefine.MenuIndexFlags.unset, false, MenuDefine.MenuStateFlags.enabled);
            parent.key = "definition";
            parent.iconRes = R.drawable.play_menu_icon_definition;
            List<MenuItem> children = new ArrayList<>();
            for(int i = 0 ; i <sortedList.size(); i++) {
                PlayDefine.SortableItem sortableItem = sortedList.get(i);
                // The isEmpty check runs before equals, so a null or empty current definition
                // selects no child instead of failing.
                boolean selected = (!TextUtils.isEmpty(currentDefinition)) && (currentDefinition.equals(sortableItem.id));
                children.add(createItem(sortableItem, sortableItem.name, "definition", itemType, MenuDefine.MenuIndexFlags.set, selected, selected, MenuDefine.MenuStateFlags.enabled));
            }
            addChildren(parent, children);
            addToRoot(parent);
        }
    }

    public void addLanguageMenu(List<LanguageItem> languageItems, LanguageItem currentLanguage, MenuDefine.TYPE_MENU_ITEM itemType) {
        // Both null and empty lists add nothing. Selection is decided per item by
        // PlayListUtil.isSameLanguage, so more than one child could be marked if it matches
        // several.
        if(languageItems != null && languageItems.size() > 0) {
            MenuItem parent = createGuideItem(MenuDefine.menuLabelLanguage, MenuDefine.MenuIndexFlags.unset, false, MenuDefine.MenuStateFlags.enabled);
            parent.key = "language";
            parent.iconRes = R.drawable.play_menu_icon_language;
            List<MenuItem> children = new ArrayList<>();
            for(int i = 0 ; i < languageItems.size() ; i++) {
                LanguageItem item = languageItems.get(i);
                boolean selected = PlayListUtil.isSameLanguage(item, currentLanguage);
                children.add(createItem(item, item.lang, "language", itemType, MenuDefine.MenuIndexFlags.set, selected, selected, MenuDefine.MenuStateFlags.enabled));
            }
            addChildren(parent, children);
            addToRoot(parent);
        }
    }

    public void addPlaySpeedMenu(float curSpeed, MenuDefine.TYPE_MENU_ITEM menuItemType) {
        MsgCenter msgCenter = MsgCenter.getInstance();
        // Any reply that is not a Boolean, including null, is treated as unsupported and no speed
        // entry is added.
        Object isSupportObj =  msgCenter.dispatch(new ControllerExtraMsg(8,"playSpeedIsSupport"));
        PlayUtil.logKeyValue("PlayMenuModel","addPlaySpeedData isSupport:"+isSupportObj);
        boolean isSupport = false;
        if (isSupportObj instanceof Boolean) {
            isSupport = (boolean) isSupportObj;
        }

        if (isSupport) {
            Object playSpeedStrObj = PreferenceStore.getPreference("key_play_speed_ratio_list", null);
            PlayUtil.logKeyValue("PlayMenuModel","addPlaySpeedData playSpeedObj:"+playSpeedStrObj);
            String playSpeedList = (playSpeedStrObj instanceof String && !TextUtils.isEmpty((String)playSpeedStrObj)) ? (String) playSpeedStrObj : null;
            String[] speedArray = null;
            if (playSpeedList != null) {
                // The pipe is escaped because split takes a regex. For example, "0.5|1.0|1.5"
                // yields three children titled "0.5X", "1.0X" and "1.5X".
                speedArray = playSpeedList.split("\\|");
            }
            boolean selected = false;
            if (speedArray != null && speedArray.length > 0) {
                MenuItem parent = createGuideItem(MenuDefine.menuLabelPlaySpeed, MenuDefine.MenuIndexFlags.unset, false, MenuDefine.MenuStateFlags.enabled);
                parent.key = "playSpeed";
                parent.iconRes = R.drawable.play_menu_icon_speed;
                List<MenuItem> children = new ArrayList<>();

                for (int i = 0; i < speedArray.length; i++) {
                    float menuSpeed = Float.parseFloat(speedArray[i]);
                    // Exact float comparison, so a curSpeed of 1.0 selects a child parsed from
                    // either "1" or "1.0", but a value absent from the list selects none.
                    selected = (curSpeed == menuSpeed) ? true : false;
                    children.add(createItem(Float.valueOf(menuSpeed), Float.valueOf(menuSpeed) + "X", "playSpeed", menuItemType
                            , MenuDefine.MenuIndexFlags.set, selected, selected, MenuDefine.MenuStateFlags.enabled));
                }
                addChildren(parent, children);
                addToRoot(parent);
            }
        }

    }

    public void addSortMenu(int sort, MenuDefine.TYPE_MENU_ITEM itemType) {
        PlayController playController = PlayInfoCenter.getPlayParams();
        int retryCount = sort;
        // A controller retryCount in 0..3 overrides the sort argument, and any other value falls
        // back to it. For example, a controller value of 2 selects episode cycle whatever sort
        // says, while 5 defers to sort.
        if ( playController != null && playController.retryCount >= 0 && playController.retryCount <= 3) {
            retryCount = playController.retryCount;
        }
        MenuItem parent = createGuideItem(MenuDefine.menuLabelPlayOrder,MenuDefine.MenuIndexFlags.unset,false, MenuDefine.MenuStateFlags.enabled);
        parent.key = "sort";
        parent.iconRes = R.drawable.play_menu_icon_sort;

        List<MenuItem> children = new ArrayList<>();
        // The four children carry payloads 0 to 3, and only the one equal to retryCount is
        // selected and checked; a sort argument outside 0..3 leaves all four unselected.
        children.add(createItem(0, MenuDefine.menuLabelSequentialPlay, "sort", itemType, MenuDefine.MenuIndexFlags.set, retryCount == 0, retryCount == 0, MenuDefine.MenuStateFlags.enabled));
        children.add(createItem(1, MenuDefine.menuLabelReversePlay, "sort", itemType, MenuDefine.MenuIndexFlags.set, retryCount == 1, retryCount == 1, MenuDefine.MenuStateFlags.enabled));
        children.add(createItem(2, MenuDefine.menuLabelEpisodeCycle, "sort", itemType, MenuDefine.MenuIndexFlags.set, retryCount == 2, retryCount == 2, MenuDefine.MenuStateFlags.enabled));
        children.add(createItem(3, MenuDefine.menuLabelListCycle, "sort", itemType, MenuDefine.MenuIndexFlags.set, retryCount == 3, retryCount == 3, MenuDefine.MenuStateFlags.enabled));
        addChildren(parent, children);
        addToRoot(parent);
    }

    /**
     * Contributes one child with payload true to the shared "more" entry. Its label and its
     * selected and checked state both follow isCollected, and unlike the single-cycle child its
     * index flag is unset.
     */
    public void addCollectMenu(boolean isCollected) {
        String menuLabel = null;
        if (isCollected) {
            menuLabel = MenuDefine.menuLabelCancelCollect;
        } else {
            menuLabel = MenuDefine.menuLabelCollect;
        }
        List<MenuItem> children = new ArrayList<>();
        children.add(createItem(true
                , menuLabel
                , "collect"
                , MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL, MenuDefine.MenuIndexFlags.unset, isCollected, isCollected, MenuDefine.MenuStateFlags.enabled));
        // The more guide is added to the root only when first created. Afterwards the child is
        // appended, so repeated calls without clear() accumulate collect children.
        if(moreMenu == null) {
            moreMenu = createGuideItem(MenuDefine.menuLabelMore, MenuDefine.MenuIndexFlags.unset, false, MenuDefine.MenuStateFlags.enabled);
            moreMenu.key = "more";
            moreMenu.iconRes = R.drawable.play_menu_icon_more;
            addChildren(moreMenu, children);
            addToRoot(moreMenu);
        }else{
            addChildren(moreMenu, children);
        }
    }

    /**
     * Adds the single-cycle toggle to the shared "more" entry, with selected and checked mirroring
     * singlecycle; it follows the same create-or-append rule as addCollectMenu.
     */
    public void addSingleCycleMenu(boolean singlecycle) {
        List<MenuItem> children = new ArrayList<>();
        children.add(createItem(true
                , MenuDefine.menuLabelSingleCycle
                , "single_cycle"
                , MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NORMAL, MenuDefine.MenuIndexFlags.set, singlecycle, singlecycle,MenuDefine.MenuStateFlags.enabled));
        if(moreMenu == null) {
            moreMenu = createGuideItem(MenuDefine.menuLabelMore, MenuDefine.MenuIndexFlags.unset, false, MenuDefine.MenuStateFlags.enabled);
            moreMenu.key = "more";
            moreMenu.iconRes = R.drawable.play_menu_icon_more;
            addChildren(moreMenu, children);
            addToRoot(moreMenu);
        }else{
            addChildren(moreMenu, children);
        }
    }

    public void addScaleMenu(int menuplaymode,  MenuDefine.TYPE_MENU_ITEM menuItemType) {
        PlayController playController = PlayInfoCenter.getPlayParams();
        int playmode = menuplaymode;
        // A controller playMode in 0..5 overrides the argument.
        if ( playController != null && playController.playMode >= 0 && playController.playMode <= 5) {
            playmode = playController.playMode;
        }
        MenuItem parent = createGuideItem(MenuDefine.menuLabelScale,MenuDefine.MenuIndexFlags.unset,false, MenuDefine.MenuStateFlags.enabled);
        parent.key = "scale";
        parent.iconRes = R.drawable.play_menu_icon_scale;

        List<MenuItem> children = new ArrayList<>();
        // Children exist only for modes 0, 2, 3 and 5 and carry that mode as payload, so a
        // resolved mode of 1 or 4 leaves every child unselected.
        children.add(createItem(0, MenuDefine.menuLabelScaleOriginal, "scale", menuItemType, MenuDefine.MenuIndexFlags.set, playmode == 0, playmode == 0, MenuDefine.MenuStateFlags.enabled));
        children.add(createItem(2, MenuDefine.menuLabelScale4x3, "scale", menuItemType, MenuDefine.MenuIndexFlags.set, playmode == 2, playmode == 2, MenuDefine.MenuStateFlags.enabled));
        children.add(createItem(3, MenuDefine.menuLabelScale16x9, "scale", menuItemType, MenuDefine.MenuIndexFlags.set, playmode == 3, playmode == 3, MenuDefine.MenuStateFlags.enabled));
        children.add(createItem(5, MenuDefine.menuLabelScaleFullScreen, "scale", menuItemType, MenuDefine.MenuIndexFlags.set, playmode == 5, playmode == 5, MenuDefine.MenuStateFlags.enabled));
        addChildren(parent, children);
        addToRoot(parent);
    }

    /**
     * Guide items have no payload, the HAVE_CHILD type, the key "guide" (each caller overwrites
     * it) and are never selected.
     */
    private MenuItem createGuideItem(String title, int index, boolean checked, int flags) {
        return createItem(null, title, "guide", MenuDefine.TYPE_MENU_ITEM.HAVE_CHILD, index, false, checked, flags);
    }

    /**
     * The type parameter only lets any payload be passed; it is stored as Object. Children stay
     * empty, while parent, position and iconRes keep their defaults until addChildren or the
     * caller sets them.
     */
    private <T> MenuItem createItem(T payload, String title, String key, MenuDefine.TYPE_MENU_ITEM itemType, int index, boolean selected, boolean checked, int flags) {
        MenuItem item = new MenuItem();
        item.payload = payload;
        item.key = key;
        item.itemType = itemType;
        item.title = title;
        item.index = index;
        item.selected = selected;
        item.checked = checked;
        item.flags = flags;
        return item;
    }

    /**
     * Appends rather than replaces, which is what lets moreMenu gather children over several
     * calls. A null parent or list is ignored, null entries are skipped, and each child gets its
     * parent back-link here.
     */
    private void addChildren(MenuItem parent, List<MenuItem> children) {
        if(parent != null && children != null) {
            for(MenuItem item : children) {
                if(item != null) {
                    item.parent = parent;
                    parent.children.add(item);
                }
            }
        }
    }

    /**
     * A null entry is ignored. Entries with empty titles are never matched, so they can pile up.
     */
    private void addToRoot(MenuItem parent) {
        if(parent==null) return;
        if(rootMenu == null) {
            rootMenu = new MenuItem();
        }
        // an entry with the same title is replaced by the new one
        for(int i=0; i<rootMenu.children.size(); i++){
            MenuItem k = rootMenu.children.get(i);
            String title = k.title;
            if(!TextUtils.isEmpty(title) && title.equals(parent.title)){
                // MenuItem does not override equals, so remove(Object) drops this exact node. The
                // break stops at the first match and avoids continuing an index loop over a list
                // that just shrank. For example, a second source entry removes the first and is
                // appended at the end.
                rootMenu.children.remove(k);
                break;
            }
        }
        rootMenu.children.add(parent);
        parent.parent = rootMenu;
    }

    /**
     * Only runs for ChannelProgramInfo play info. Each non-null row with a non-empty description
     * becomes one root entry titled by that description and keyed by the row's title, so two rows
     * with the same description leave only the later one.
     */
    public void addDetailMenus() {
        if(PlayInfoCenter.getPlayInfo() instanceof ChannelProgramInfo) {
            List<DetailRowData> listDatas = PlayInfoCenter.getInstance().detailModuleBeanList;
            if(!CollectionUtil.isEmpty(listDatas)) {
                for(int i=0; i<listDatas.size(); i++){
                    DetailRowData data = listDatas.get(i);
                    if(data != null){
                        if(!TextUtils.isEmpty(data.description)){
                            MenuItem parent = createGuideItem(data.description, MenuDefine.MenuIndexFlags.unset, false, MenuDefine.MenuStateFlags.disabled);
                            parent.key = data.title;
                            List<MenuItem> children = new ArrayList<>();
                            //名人key值为person
                            if("person".equals(parent.key) && !CollectionUtil.isEmpty(data.tagItems)) {
                                parent.iconRes = R.drawable.play_menu_icon_actors;
                                for(int j=0; j<data.tagItems.size(); j++){
                                    // Every child takes the row's description as its title rather
                                    // than a title of its own; tag items become circle-type
                                    // children.
                                    children.add(createItem(data.tagItems.get(j), data.description, "person", MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_CIRCLE, MenuDefine.MenuIndexFlags.set, false, false, MenuDefine.MenuStateFlags.disabled));
                                }
                            } else {
                                // When actorItems is also empty, the guide is still added, with no
                                // children and no icon.
                                if(!CollectionUtil.isEmpty(data.actorItems)) {
                                    parent.iconRes = R.drawable.play_menu_icon_similar;
                                    for (int j = 0; j < data.actorItems.size(); j++) {
                                        children.add(createItem(data.actorItems.get(j), data.description, "poster", MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_POSTER, MenuDefine.MenuIndexFlags.set, false, false, MenuDefine.MenuStateFlags.disabled));
                                    }
                                }
                            }
                            addChildren(parent, children);
                            addToRoot(parent);
                        }
                    }
                }
            }
        }
    }
}
