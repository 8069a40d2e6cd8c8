/*
 * Static helpers that read the current playback state from PlayInfoCenter to build menu data. They
 * turn the language code list into definition items and pick a menu item type from the play data
 * or the parent program code. They also copy extra video items, compare language items, test
 * whether most related items have titles, and number duplicate menu titles.
 */
package play.list;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.belravex.player.info.LanguageItem;

import app.play.info.model.PlayInfo2;
import app.channel.row.ChannelProgramInfo;
import app.player.model.PlayController;
import app.player.model.VideoItem;
import app.play.menu.item.MenuItem;
import app.play.util.DefinitionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayListUtil {

    /**
     * Returns null when there are no play params or the language list is empty.
     */
    public static List<PlayDefine.SortableItem> getPlayItems() {
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams == null) {
            return null;
        }
        List<String> videoList = playParams.languageList;
        List<PlayDefine.SortableItem>  items = null;
        if (videoList != null && videoList.size() > 0) {
            items = new ArrayList<PlayDefine.SortableItem>();
            for (int i = 0; i < videoList.size(); i++) {
                PlayDefine.SortableItem pi = new PlayDefine.SortableItem();
                // Name and order are both derived from the normalized code, not from the raw one.
                pi.id = DefinitionUtil.normalizeDefinitionCode(videoList.get(i));
                pi.name = DefinitionUtil.getDefinitionName(pi.id);
                pi.order = DefinitionUtil.getDefinitionIndex(pi.id);
                items.add(pi);
            }
        }
        return items;
    }

    public static List<LanguageItem> getLanguages(){
        return  PlayInfoCenter.getPlayParams().languageItems;
    }
    public  static MenuDefine.TYPE_MENU_ITEM getMenuItemType(){
        // Returns null without a playListHelper; a short-list play data wins over any program
        // code.
        if (PlayInfoCenter.getInstance().playListHelper == null){
            return null;
        }
        PlayData playData = PlayInfoCenter.getPlayData();
        if (playData!=null && playData.isShortListType()){
            return MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_SHORT;
        }
        MenuDefine.TYPE_MENU_ITEM type = null;
        // number and mixnumber map to UNIVERSAL_NUMBER, thumbnail and thumbnailSimple to
        // UNIVERSAL_PROGRAM, and text to UNIVERSAL_TITLE; any other code, an empty code or a
        // missing parent program gives null.
        if (PlayInfoCenter.getPlayInfo() instanceof ChannelProgramInfo){
            ChannelProgramInfo programInfo = ((ChannelProgramInfo)PlayInfoCenter.getPlayInfo()).parentProgram;
            if (programInfo!=null){
                if (!TextUtils.isEmpty(programInfo.programCode)){
                    if ("number".equals(programInfo.programCode) || "mixnumber".equals(programInfo.programCode)){
                        type = MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_NUMBER;
                    }else if("thumbnail".equals(programInfo.programCode)){
                        type = MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_PROGRAM;
                    }else if("text".equals(programInfo.programCode)){
                        type = MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_TITLE;
                    }else if("thumbnailSimple".equals(programInfo.programCode)){
                        type = MenuDefine.TYPE_MENU_ITEM.UNIVERSAL_PROGRAM;
                    }
                }
            }
        }
        return type;
    }

    public static List<VideoItem> getExtraItems() {
        // Always returns a new list, which is empty when there are no play params or no items.
        List<VideoItem> extralist = new ArrayList<VideoItem>();
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if((playParams != null) && (playParams.itemList != null) && (playParams.itemList.size() > 0)) {
            extralist.addAll(playParams.itemList);
        }
        return extralist;
    }

    public static boolean isSameLanguage(LanguageItem currentLanguage, LanguageItem languageItem) {
        // A null on either side gives false, even when both are null.
        if (currentLanguage == null || languageItem == null) {
            return false;
        }
        return TextUtils.equals(currentLanguage.langCode,languageItem.langCode);
    }
    public static String getLanguageCode(LanguageItem currentLanguage){
        return currentLanguage == null?"":currentLanguage.langCode;
    }
    public static boolean isMostlyNamed(ChannelProgramInfo programInfo) {
        // The total is the size of getPlayItems, but titles are counted over relatedInfos. For
        // example, 10 play items with 5 titled give 10 >= 10, which is true, while 4 titled give
        // false.
        int namedCnt = 0;
        int totalCnt = 0;
        if (programInfo != null && programInfo.programStatus == 0 &&
                programInfo.getPlayItems()!=null && programInfo.getPlayItems().size()>0){
            totalCnt = programInfo.getPlayItems().size();
            for (PlayInfo2 playInfo2:programInfo.relatedInfos){
                if (!TextUtils.isEmpty(playInfo2.getTitle())){
                    namedCnt++;
                }
            }
        }
        // If the program is null, has a non-zero status or has no play items, both counts stay 0
        // and the result is true.
        return namedCnt * 2 >= totalCnt;
    }
    //命名后动态添加序号
    public static void renameDuplicates(List<MenuItem> items) {
        // The first pass maps each title to its comma-joined indices: the titles A, B, A give A to
        // "0,2" and B to "1". The second pass suffixes only repeated titles, giving A1, B, A2.
        Map<String,String> dic=new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.get(i);
            String title = item.title;
            String v=dic.get(title);
            if (v!=null){
                v+=","+i;
                dic.put(title, v);
            }else {
                dic.put(title, i+"");
            }
        }
        for (String key : dic.keySet()){
            String v=dic.get(key);
            // A title seen once has no comma and keeps its text.
            if(v.indexOf(",")!=-1){
                String[] sv=v.split(",");
                for (int i = 0; i < sv.length; i++) {
                    int index=Integer.parseInt(sv[i]);
                    MenuItem item = items.get(index);
                    // The suffix is the 1-based position among the duplicates, not the list index.
                    item.title = items.get(index).title+(i+1);
                }
            }
        }
    }
}
