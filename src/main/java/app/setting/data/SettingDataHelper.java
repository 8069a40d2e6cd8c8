/*
 * Builds the rows, current values and choice lists shown on the settings pages, and maps localized
 * option texts to numeric positions. A caller asks buildItems for a view type. buildItems first
 * runs populateItems, which refills the title and icon lists and records the current preference
 * values and choice lists in shared maps. It then turns each title into a SettingEntry that
 * carries either an OptionGroup handler or a SettingItem. The general page instead reads its rows
 * from a JSON asset through parseItems, which uses the same two factory methods. getIndex and
 * getTitle answer lookups against maps that are filled once, when the shared singleton is
 * constructed.
 */
package app.setting.data;

import android.content.Context;
import android.text.TextUtils;

import com.app.newsetting.entity.SettingDefine;
import com.lib.external.AppShareManager;
import com.lib.ota.OtaUpdateManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import account.AccountManager;
import account.MemberManager;
import app.remoteconfig.AppConfig;
import app.common2.CommonUtil;
import device.info.DeviceInfo;
import device.info.NetUtils;
import app.setting.helper.SettingTextMapper;
import app.setting.helper.UrlBuilder;
import app.setting.model.SettingItem;
import app.setting.model.OptionGroup;
import app.helper.DefinitionHelper;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is passed through public fields: populateItems writes them, and createTextItem and
 * createItem read them. The factories therefore see the lists from the latest populate call
 * together with whatever earlier calls left in the maps, which are never cleared.
 */
public class SettingDataHelper {
    public static final String TAG = "SettingDataHelper";
    /**
     * Created lazily by getInstance; being public, it can also be read or replaced directly.
     */
    public static SettingDataHelper instance;

    /**
     * Titles of the current page in display order, cleared and refilled on every buildItems call.
     */
    public ArrayList<String> itemTitles = new ArrayList<>();
    /**
     * Normal-state icon resource ids, matched to itemTitles by position. Only the main page fills
     * this list, so on every other page createItem finds no icon for any index.
     */
    public ArrayList<Integer> itemIcons = new ArrayList<>();
    /**
     * Highlighted icon ids, parallel to itemIcons and filled only for the main page.
     */
    public ArrayList<Integer> highlightIcons = new ArrayList<>();
    /**
     * Row type keyed by text, not by page. Entries added for one page stay for later pages, and a
     * text used on two pages, such as the open and close choices, keeps a single type.
     */
    public Map<String, SettingDefine.CommonItemType> itemTypes = new HashMap<>();
    /**
     * Main page title to position. With flagD2 on, system update is 4, about us 5 and more info 6.
     * With flagD2 off, about us is 4 and more info 5.
     */
    public Map<String, Integer> mainIndexes = new HashMap<>();
    /**
     * General page title to position; the last one or two slots depend on flagV at construction
     * time.
     */
    public Map<String, Integer> generalIndexes = new HashMap<>();
    /**
     * Play page title to position, in the same order as the play titles built in populateItems.
     */
    public Map<String, Integer> playIndexes = new HashMap<>();
    /**
     * Definition text to index. The 4K text maps to -1 and exists only on high-definition devices,
     * so full HD stays 0 whether or not 4K is offered.
     */
    public Map<String, Integer> definitionIndexes = new HashMap<>();
    /**
     * The maps below key each choice list of a sub-page by its text, numbered from 0 in display
     * order.
     */
    public Map<String, Integer> ratioIndexes = new HashMap<>();
    public Map<String, Integer> selfPlayerIndexes = new HashMap<>();
    public Map<String, Integer> windowPlayIndexes = new HashMap<>();
    public Map<String, Integer> autostartIndexes = new HashMap<>();
    public Map<String, Integer> screenProtectIndexes = new HashMap<>();
    /**
     * Row type given by createItem to any title that has no entry in itemTypes.
     */
    public SettingDefine.CommonItemType defaultItemType = SettingDefine.CommonItemType.TEXT_TEXT_IMAGE;
    /**
     * Title to the current value text shown beside it; populateItems adds to it on each call and
     * nothing removes entries.
     */
    public Map<String, String> valueTexts = new HashMap<>();
    /**
     * Title to its list of choices. Several titles can point at one list instance, as with the
     * open/close lists built in populateItems.
     */
    public Map<String, ArrayList<String>> optionLists = new HashMap<>();
    /**
     * Path and text of the last asset read for the general page, kept after buildItems returns.
     */
    public String assetPath = "";
    public String assetContent = "";
    /**
     * Icon ids handed to each new SettingItem; setCheckStyle replaces both together.
     */
    public int normalIcon = R.drawable.common_icon_arrow_normal_right;
    public int focusIcon = R.drawable.common_icon_arrow_highlighted_right;
    public String defaultItemStyle = "commonItem";

    /**
     * The index maps are filled once, here. Flag values read by initMaps therefore stay fixed for
     * the singleton's life, while populateItems reads the same flags again on every call.
     */
    public SettingDataHelper() {
        initMaps();
    }

    /**
     * Double-checked creation. The first null test skips the lock once an instance exists; the
     * second test, inside the lock, stops two threads that both saw null from each building an
     * instance.
     */
    public static SettingDataHelper getInstance() {
        if (instance == null) {
            synchronized (SettingDataHelper.class) {
                if (instance == null) {
                    instance = new SettingDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Keys are localized resource strings, so callers of getIndex must pass the same resource
     * text. The main and play orders here match the title lists that populateItems builds for the
     * same flag values.
     */
    private void initMaps() {
        mainIndexes.put(ResManager.getInstance().getString(R.string.setting_title_video_play), 0);
        mainIndexes.put(ResManager.getInstance().getString(R.string.setting_title_general), 1);
        mainIndexes.put(ResManager.getInstance().getString(R.string.setting_title_feedback), 2);
        mainIndexes.put(ResManager.getInstance().getString(R.string.setting_title_customer_service_helper), 3);
        // flagD2 inserts system update at 4 and moves about us and more info up by one place.
        if (AppShareManager.getInstance().getPlayerSettings().flagD2) {
            mainIndexes.put(ResManager.getInstance().getString(R.string.setting_title_system_update), 4);
            mainIndexes.put(ResManager.getInstance().getString(R.string.setting_title_about_us), 5);
            mainIndexes.put(ResManager.getInstance().getString(R.string.setting_title_more_info), 6);
        } else {
            mainIndexes.put(ResManager.getInstance().getString(R.string.setting_title_about_us), 4);
            mainIndexes.put(ResManager.getInstance().getString(R.string.setting_title_more_info), 5);
        }
        // General positions follow the row order of the general page; the screen protect row is
        // counted only when flagV is on.
        generalIndexes.put(ResManager.getInstance().getString(R.string.sys_general_edit_navi), 0);
        generalIndexes.put(ResManager.getInstance().getString(R.string.sys_general_message), 1);
        generalIndexes.put(ResManager.getInstance().getString(R.string.sys_general_autostart), 2);
        generalIndexes.put(ResManager.getInstance().getString(R.string.sys_general_net_diagnosis), 3);
        generalIndexes.put(ResManager.getInstance().getString(R.string.sys_general_net_speed), 4);
        generalIndexes.put(ResManager.getInstance().getString(R.string.setting_title_clear_cache), 5);
        generalIndexes.put(ResManager.getInstance().getString(R.string.setting_title_simple_model), 6);
        // With flagV off, personalized recommendation takes 7. With it on, screen protect takes 7
        // and personalized recommendation moves to 8.
        if (!AppShareManager.getInstance().getPlayerSettings().flagV) {
            generalIndexes.put(ResManager.getInstance().getString(R.string.sys_general_personalized_rec), 7);
        } else {
            generalIndexes.put(ResManager.getInstance().getString(R.string.sys_general_screenprotect), 7);
            generalIndexes.put(ResManager.getInstance().getString(R.string.sys_general_personalized_rec), 8);
        }
        playIndexes.put(ResManager.getInstance().getString(R.string.setting_title_tv_name), 0);
        playIndexes.put(ResManager.getInstance().getString(R.string.setting_title_tv_helper_bind), 1);
        playIndexes.put(ResManager.getInstance().getString(R.string.setting_title_self_player), 2);
        playIndexes.put(ResManager.getInstance().getString(R.string.setting_title_definition), 3);
        playIndexes.put(ResManager.getInstance().getString(R.string.setting_title_videoratio), 4);
        playIndexes.put(ResManager.getInstance().getString(R.string.setting_title_skiptitle), 5);
        playIndexes.put(ResManager.getInstance().getString(R.string.setting_title_detail_scaleplayview), 6);
        playIndexes.put(ResManager.getInstance().getString(R.string.setting_title_detail_float_window_player), 7);
        playIndexes.put(ResManager.getInstance().getString(R.string.setting_title_remotevolume), 8);
        playIndexes.put(ResManager.getInstance().getString(R.string.setting_title_play_test), 9);
        // The thumbnail entry exists only while the share flag is on, matching the eleventh play
        // title added in populateItems.
        if (SettingPrefs.getInstance().isShareFlagOn()) {
            playIndexes.put(ResManager.getInstance().getString(R.string.setting_title_play_thumbnail), 10);
        }
        // 4K goes in front of full HD with -1, so the remaining definitions keep their numbers
        // whether or not it is present.
        if (CommonUtil.isHighDefinition()) {
            definitionIndexes.put(ResManager.getInstance().getString(R.string.setting_definition_4k), -1);
        }
        definitionIndexes.put(ResManager.getInstance().getString(R.string.setting_definition_fhd), 0);
        definitionIndexes.put(ResManager.getInstance().getString(R.string.setting_definition_shd), 1);
        definitionIndexes.put(ResManager.getInstance().getString(R.string.setting_definition_hd), 2);
        definitionIndexes.put(ResManager.getInstance().getString(R.string.setting_definition_st), 3);
        ratioIndexes.put(ResManager.getInstance().getString(R.string.setting_ratio_original), 0);
        ratioIndexes.put(ResManager.getInstance().getString(R.string.setting_ratio_16_9), 1);
        ratioIndexes.put(ResManager.getInstance().getString(R.string.setting_ratio_4_3), 2);
        ratioIndexes.put(ResManager.getInstance().getString(R.string.setting_ratio_fill), 3);
        selfPlayerIndexes.put(ResManager.getInstance().getString(R.string.setting_player_system), 0);
        selfPlayerIndexes.put(ResManager.getInstance().getString(R.string.setting_player_private), 1);
        windowPlayIndexes.put(ResManager.getInstance().getString(R.string.setting_window_play_auto), 0);
        windowPlayIndexes.put(ResManager.getInstance().getString(R.string.setting_window_play_close), 1);
        windowPlayIndexes.put(ResManager.getInstance().getString(R.string.setting_window_play_open), 2);
        autostartIndexes.put(ResManager.getInstance().getString(R.string.setting_general_autostart_home), 0);
        autostartIndexes.put(ResManager.getInstance().getString(R.string.setting_general_autostart_live), 1);
        // Screen protect choices in the same order as protectList in populateItems, with the close
        // choice last at 3.
        screenProtectIndexes.put(ResManager.getInstance().getString(R.string.setting_general_sp_5), 0);
        screenProtectIndexes.put(ResManager.getInstance().getString(R.string.setting_general_sp_15), 1);
        screenProtectIndexes.put(ResManager.getInstance().getString(R.string.setting_general_sp_60), 2);
        screenProtectIndexes.put(ResManager.getInstance().getString(R.string.setting_general_sp_close), 3);
    }

    /**
     * Produces one SettingEntry per title for the given page. The entry's title field holds a
     * style name ("switchItem" or "commonItem") and subtitle holds the visible text. Switch rows
     * get an OptionGroup handler and plain rows get a SettingItem in icon. titles is used only for
     * view types that populateItems has no branch for.
     */
    public ArrayList<SettingDefine.SettingEntry> buildItems(SettingDefine.VIEW_TYPE viewType, ArrayList<String> titles) {
        // Has to run first: it resets itemTitles and the icon lists and stores the value texts and
        // choice lists that the factories below read.
        populateItems(viewType, titles);
        if (itemTitles == null) {
            return null;
        }
        if (viewType == SettingDefine.VIEW_TYPE.SYS_GENERAL) {
            // the general page is described by a bundled JSON asset
            assetPath = "assets/setting/setting_general.json";
            UrlBuilder.AssetReader assetReader = null;
            assetContent = assetReader.readAssetText(assetPath);
            // The JSON rows take the place of the title loop below; populateItems has already
            // stored the values and choice lists their switch rows look up.
            return parseItems(assetContent);
        }
        // Only the play page uses switch rows; every other page handled here gets plain rows.
        String itemStyle = (viewType == SettingDefine.VIEW_TYPE.PLAY_SETTING)
                ? "switchItem"
                : "commonItem";
        int count = itemTitles.size();
        ArrayList<SettingDefine.SettingEntry> itemList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SettingDefine.SettingEntry settingItem = new SettingDefine.SettingEntry();
            // subtitle carries the visible text and drives each check below.
            settingItem.subtitle = itemTitles.get(i);
            // play test and helper binding always open as plain entries
            if (ResManager.getInstance().getString(R.string.setting_title_play_test).equals(settingItem.subtitle)) {
                settingItem.title = "commonItem";
            } else if (ResManager.getInstance().getString(R.string.setting_title_tv_helper_bind).equals(settingItem.subtitle)) {
                settingItem.title = "commonItem";
            } else {
                settingItem.title = itemStyle;
            }
            // A switch row carries its value and choices in an OptionGroup. Definition and TV name
            // start selected; every other switch row starts unselected.
            if ("switchItem".equals(settingItem.title)) {
                settingItem.handler = createTextItem(settingItem.subtitle);
                if (ResManager.getInstance().getString(R.string.setting_title_definition).equals(settingItem.subtitle)
                        || ResManager.getInstance().getString(R.string.setting_title_tv_name).equals(settingItem.subtitle)) {
                    settingItem.handler.setSelected(true);
                } else {
                    settingItem.handler.setSelected(false);
                }
            } else {
                // A plain row uses its position i to find icons, so on the main page the icon
                // lists must stay aligned with itemTitles. For example, with flagD2 off, position
                // 4 is about us and gets the contact icons.
                settingItem.icon = createItem(i, settingItem.subtitle);
            }
            itemList.add(settingItem);
        }
        return itemList;
    }

    /**
     * Builds the choice group for a switch row from valueTexts and optionLists. A title found in
     * neither map gets a group holding only its name.
     */
    private OptionGroup createTextItem(String title) {
        OptionGroup group = new OptionGroup(title);
        if (valueTexts.containsKey(title)) {
            group.setText(valueTexts.get(title));
        }
        if (optionLists.containsKey(title)) {
            group.setItems(optionLists.get(title));
        }
        return group;
    }

    /**
     * index picks icons by position; once it reaches the end of an icon list, that icon is left
     * unset, which happens for every index on pages whose icon lists stay empty. The row type
     * comes from itemTypes by title and otherwise from defaultItemType.
     */
    private SettingItem createItem(int index, String title) {
        SettingItem item = new SettingItem(title, "", normalIcon, focusIcon);
        if (valueTexts.containsKey(title)) {
            item.setSummary(valueTexts.get(title));
        }
        // The bounds checks let pages with fewer or no icons reuse this method without reading
        // past the lists.
        if (index < itemIcons.size()) {
            item.setOffIndex(itemIcons.get(index));
        }
        if (index < highlightIcons.size()) {
            item.setOnIndex(highlightIcons.get(index));
        }
        if (itemTypes.containsKey(title)) {
            item.setItemType(itemTypes.get(title));
        } else {
            item.setItemType(defaultItemType);
        }
        return item;
    }

    /**
     * Affects only SettingItems created afterwards. true switches to checkbox icons and false
     * restores the default arrow icons.
     */
    public void setCheckStyle(boolean checked) {
        if (checked) {
            normalIcon = R.drawable.common_icon_checkbox_normal;
            focusIcon = R.drawable.common_icon_checkbox_focused;
        } else {
            normalIcon = R.drawable.common_icon_arrow_normal_right;
            focusIcon = R.drawable.common_icon_arrow_highlighted_right;
        }
    }

    /**
     * With topTitle true, returns the page heading. With false, returns an empty string, except on
     * the feedback page, which returns a tip text. View types not listed return an empty string
     * either way.
     */
    public String getTitle(SettingDefine.VIEW_TYPE viewType, boolean topTitle) {
        String title = "";
        switch (viewType) {
            case All_SETTING:
                if (topTitle) {
                    title = ResManager.getInstance().getString(R.string.setting_main_pagetitle);
                }
                break;
            case PLAY_SETTING:
                if (topTitle) {
                    title = ResManager.getInstance().getString(R.string.setting_title_video_play);
                }
                break;
            case SYS_GENERAL:
                if (topTitle) {
                    title = ResManager.getInstance().getString(R.string.setting_title_general);
                }
                break;
            case FEEDBACK_MAIN:
                if (topTitle) {
                    title = ResManager.getInstance().getString(R.string.setting_title_feedback);
                } else {
                    title = ResManager.getInstance().getString(R.string.feedback_wechat_tip);
                }
                break;
            case MORE_INFO:
                if (topTitle) {
                    title = ResManager.getInstance().getString(R.string.setting_title_more_info);
                }
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Picks the index map that belongs to the view type and returns the stored position of key. A
     * missing or non-String key returns 0, the same value as the first option, so a miss looks
     * like a match on the first entry. For DEFINITION, the 4K text returns -1.
     */
    public int getIndex(SettingDefine.VIEW_TYPE viewType, Object key) {
        int index = 0;
        Map<String, Integer> indexMap = null;
        switch (viewType) {
            case All_SETTING:
                indexMap = mainIndexes;
                break;
            case PLAY_SETTING:
                indexMap = playIndexes;
                break;
            case SYS_GENERAL:
                indexMap = generalIndexes;
                break;
            case DEFINITION:
                indexMap = definitionIndexes;
                break;
            case VIDEO_SCALE:
                indexMap = ratioIndexes;
                break;
            case SELF_PLAYER:
                indexMap = selfPlayerIndexes;
                break;
            case DEF_AUTOSTART:
                indexMap = autostartIndexes;
                break;
            case SCREENPROTECT_TIME:
                indexMap = screenProtectIndexes;
                break;
            case WINDOW_PLAY_MODE:
                indexMap = windowPlayIndexes;
                break;
            default:
                break;
        }
        // Only String keys are looked up; any other key type leaves the default 0.
        if (key instanceof String) {
            if (indexMap.get(key) != null) {
                index = indexMap.get(key);
            }
        }
        return index;
    }

    /**
     * Resets the title and icon lists, then, for known pages, adds their titles and records the
     * current preference values and choice lists. valueTexts, optionLists and itemTypes are only
     * added to, so keys from pages built earlier remain. customTitles is copied in only when no
     * branch matches the view type.
     */
    private void populateItems(SettingDefine.VIEW_TYPE viewType, ArrayList<String> customTitles) {
        // Clearing here makes each buildItems call start from empty title and icon lists rather
        // than appending to the previous page.
        itemTitles.clear();
        highlightIcons.clear();
        itemIcons.clear();
        if (viewType == SettingDefine.VIEW_TYPE.All_SETTING) {
            // The flag is read on every call, so the main rows follow its current value, while
            // mainIndexes keeps the value seen at construction.
            boolean hasUpdate = AppShareManager.getInstance().getPlayerSettings().flagD2;
            if (hasUpdate) {
                Collections.addAll(itemTitles,
                        ResManager.getInstance().getString(R.string.setting_title_video_play),
                        ResManager.getInstance().getString(R.string.setting_title_general),
                        ResManager.getInstance().getString(R.string.setting_title_feedback),
                        ResManager.getInstance().getString(R.string.setting_title_customer_service_helper),
                        ResManager.getInstance().getString(R.string.setting_title_system_update),
                        ResManager.getInstance().getString(R.string.setting_title_about_us),
                        ResManager.getInstance().getString(R.string.setting_title_more_info));
            } else {
                Collections.addAll(itemTitles,
                        ResManager.getInstance().getString(R.string.setting_title_video_play),
                        ResManager.getInstance().getString(R.string.setting_title_general),
                        ResManager.getInstance().getString(R.string.setting_title_feedback),
                        ResManager.getInstance().getString(R.string.setting_title_customer_service_helper),
                        ResManager.getInstance().getString(R.string.setting_title_about_us),
                        ResManager.getInstance().getString(R.string.setting_title_more_info));
            }
            // Every main page row uses the text-text-image layout.
            for (String title : itemTitles) {
                itemTypes.put(title, SettingDefine.CommonItemType.TEXT_TEXT_IMAGE);
            }
            // Both icon lists must match the titles in length and order. Each drops the update
            // icon when the flag is off, leaving six entries to go with six titles.
            if (hasUpdate) {
                Collections.addAll(itemIcons,
                        R.drawable.settings_main_icon_play_normal,
                        R.drawable.settings_main_icon_system_normal,
                        R.drawable.settings_main_icon_feedback_normal,
                        R.drawable.settings_main_icon_service_normal,
                        R.drawable.settings_main_icon_update_normal,
                        R.drawable.settings_main_icon_contact_normal,
                        R.drawable.settings_main_icon_more_normal);
            } else {
                Collections.addAll(itemIcons,
                        R.drawable.settings_main_icon_play_normal,
                        R.drawable.settings_main_icon_system_normal,
                        R.drawable.settings_main_icon_feedback_normal,
                        R.drawable.settings_main_icon_service_normal,
                        R.drawable.settings_main_icon_contact_normal,
                        R.drawable.settings_main_icon_more_normal);
            }
            if (hasUpdate) {
                Collections.addAll(highlightIcons,
                        R.drawable.settings_main_icon_play_highlight,
                        R.drawable.settings_main_icon_system_highlight,
                        R.drawable.settings_main_icon_feedback_highlight,
                        R.drawable.settings_main_icon_service_highlight,
                        R.drawable.settings_main_icon_update_highlight,
                        R.drawable.settings_main_icon_contact_highlight,
                        R.drawable.settings_main_icon_more_highlight);
            } else {
                Collections.addAll(highlightIcons,
                        R.drawable.settings_main_icon_play_highlight,
                        R.drawable.settings_main_icon_system_highlight,
                        R.drawable.settings_main_icon_feedback_highlight,
                        R.drawable.settings_main_icon_service_highlight,
                        R.drawable.settings_main_icon_contact_highlight,
                        R.drawable.settings_main_icon_more_highlight);
            }
        } else if (viewType == SettingDefine.VIEW_TYPE.PLAY_SETTING) {
            // The thumbnail row is appended last, and only with the share flag on, in line with
            // its position 10 in playIndexes.
            if (SettingPrefs.getInstance().isShareFlagOn()) {
                Collections.addAll(itemTitles,
                        ResManager.getInstance().getString(R.string.setting_title_tv_name),
                        ResManager.getInstance().getString(R.string.setting_title_tv_helper_bind),
                        ResManager.getInstance().getString(R.string.setting_title_self_player),
                        ResManager.getInstance().getString(R.string.setting_title_definition),
                        ResManager.getInstance().getString(R.string.setting_title_videoratio),
                        ResManager.getInstance().getString(R.string.setting_title_skiptitle),
                        ResManager.getInstance().getString(R.string.setting_title_detail_scaleplayview),
                        ResManager.getInstance().getString(R.string.setting_title_detail_float_window_player),
                        ResManager.getInstance().getString(R.string.setting_title_remotevolume),
                        ResManager.getInstance().getString(R.string.setting_title_play_test),
                        ResManager.getInstance().getString(R.string.setting_title_play_thumbnail));
            } else {
                Collections.addAll(itemTitles,
                        ResManager.getInstance().getString(R.string.setting_title_tv_name),
                        ResManager.getInstance().getString(R.string.setting_title_tv_helper_bind),
                        ResManager.getInstance().getString(R.string.setting_title_self_player),
                        ResManager.getInstance().getString(R.string.setting_title_definition),
                        ResManager.getInstance().getString(R.string.setting_title_videoratio),
                        ResManager.getInstance().getString(R.string.setting_title_skiptitle),
                        ResManager.getInstance().getString(R.string.setting_title_detail_scaleplayview),
                        ResManager.getInstance().getString(R.string.setting_title_detail_float_window_player),
                        ResManager.getInstance().getString(R.string.setting_title_remotevolume),
                        ResManager.getInstance().getString(R.string.setting_title_play_test));
            }
            // The definition shown depends on membership and login state. DefinitionHelper turns
            // these into a level, and SettingPrefs maps that level to a string resource.
            int definition = DefinitionHelper.getInstance().getDefinition(
                    MemberManager.getInstance().hasEachMember(),
                    AccountManager.getInstance().isLoggedIn());
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_title_definition),
                    ResManager.getInstance().getString(SettingPrefs.getInstance().getDefinitionStringRes(definition)));
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_title_tv_name),
                    SettingPrefs.getInstance().getTvName());
            int playerMode = SettingPrefs.getInstance().getSelfPlayer();
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_title_self_player),
                    SettingTextMapper.getPlayerModeText(playerMode));
            int ratio = SettingPrefs.getInstance().getPlayScale();
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_title_videoratio),
                    SettingTextMapper.getRatioText(ratio));
            // getSelectTextRes turns each boolean setting into a text resource id, which is
            // resolved here into the value shown beside the row.
            boolean skipTrailer = SettingPrefs.getInstance().isSkipTitleTrailer();
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_title_skiptitle),
                    ResManager.getInstance().getString(SettingPrefs.getInstance().getSelectTextRes(skipTrailer, false)));
            int detailPlayState = SettingPrefs.getInstance().getDetailPlayStatus();
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_title_detail_scaleplayview),
                    SettingTextMapper.getWindowPlayText(detailPlayState));
            boolean floatPlay = SettingPrefs.getInstance().isDetailFloatPlayEnabled();
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_title_detail_float_window_player),
                    ResManager.getInstance().getString(SettingPrefs.getInstance().getSelectTextRes(floatPlay, true)));
            boolean remoteVol = SettingPrefs.getInstance().isRemoteVolModel();
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_title_remotevolume),
                    ResManager.getInstance().getString(SettingPrefs.getInstance().getSelectTextRes(remoteVol, false)));
            if (SettingPrefs.getInstance().isShareFlagOn()) {
                boolean thumbnail = SettingPrefs.getInstance().isThumbnailSwitchOn();
                valueTexts.put(ResManager.getInstance().getString(R.string.setting_title_play_thumbnail),
                        ResManager.getInstance().getString(SettingPrefs.getInstance().getSelectTextRes(thumbnail, false)));
            }
            // TV name choices: the configured shareUrl goes first when it is non-empty, followed
            // by six fixed names, so the list has six or seven entries.
            ArrayList<String> tvNameList = new ArrayList<>();
            AppConfig appSettings = AppShareManager.getInstance().getPlayerSettings();
            if (appSettings != null && !TextUtils.isEmpty(appSettings.shareUrl)) {
                tvNameList.add(appSettings.shareUrl);
            }
            tvNameList.add(ResManager.getInstance().getString(R.string.setting_tv_name_mine));
            tvNameList.add(ResManager.getInstance().getString(R.string.setting_tv_name_saloon));
            tvNameList.add(ResManager.getInstance().getString(R.string.setting_tv_name_bedroom));
            tvNameList.add(ResManager.getInstance().getString(R.string.setting_tv_name_study));
            tvNameList.add(ResManager.getInstance().getString(R.string.setting_tv_name_sub_bedroom));
            tvNameList.add(ResManager.getInstance().getString(R.string.setting_tv_name_canteen));
            // Each choice text is given the checked row type, so any row later built with one of
            // these texts as its title gets that layout.
            for (String name : tvNameList) {
                itemTypes.put(name, SettingDefine.CommonItemType.TEXT_CHECKED);
            }
            optionLists.put(ResManager.getInstance().getString(R.string.setting_title_tv_name), tvNameList);
            ArrayList<String> playerList = new ArrayList<>();
            playerList.add(ResManager.getInstance().getString(R.string.setting_player_system));
            playerList.add(ResManager.getInstance().getString(R.string.setting_player_private));
            for (String name : playerList) {
                itemTypes.put(name, SettingDefine.CommonItemType.TEXT_CHECKED);
            }
            optionLists.put(ResManager.getInstance().getString(R.string.setting_title_self_player), playerList);
            // Built in the same order as definitionIndexes: 4K first when supported, then full HD
            // down to standard.
            ArrayList<String> definitionList = new ArrayList<>();
            if (CommonUtil.isHighDefinition()) {
                definitionList.add(ResManager.getInstance().getString(R.string.setting_definition_4k));
            }
            definitionList.add(ResManager.getInstance().getString(R.string.setting_definition_fhd));
            definitionList.add(ResManager.getInstance().getString(R.string.setting_definition_shd));
            definitionList.add(ResManager.getInstance().getString(R.string.setting_definition_hd));
            definitionList.add(ResManager.getInstance().getString(R.string.setting_definition_st));
            for (String text : definitionList) {
                itemTypes.put(text, SettingDefine.CommonItemType.TEXT_CHECKED);
            }
            optionLists.put(ResManager.getInstance().getString(R.string.setting_title_definition), definitionList);
            ArrayList<String> ratioList = new ArrayList<>();
            ratioList.add(ResManager.getInstance().getString(R.string.setting_ratio_original));
            ratioList.add(ResManager.getInstance().getString(R.string.setting_ratio_16_9));
            ratioList.add(ResManager.getInstance().getString(R.string.setting_ratio_4_3));
            ratioList.add(ResManager.getInstance().getString(R.string.setting_ratio_fill));
            for (String text : ratioList) {
                itemTypes.put(text, SettingDefine.CommonItemType.TEXT_CHECKED);
            }
            optionLists.put(ResManager.getInstance().getString(R.string.setting_title_videoratio), ratioList);
            // One list instance is shared by skip title, remote volume and, with the share flag
            // on, thumbnail, so changing it changes the choices of all of them.
            ArrayList<String> onOffList = new ArrayList<>();
            onOffList.add(ResManager.getInstance().getString(R.string.setting_select_text_open));
            onOffList.add(ResManager.getInstance().getString(R.string.setting_select_text_close));
            for (String text : onOffList) {
                itemTypes.put(text, SettingDefine.CommonItemType.TEXT_CHECKED);
            }
            optionLists.put(ResManager.getInstance().getString(R.string.setting_title_skiptitle), onOffList);
            optionLists.put(ResManager.getInstance().getString(R.string.setting_title_remotevolume), onOffList);
            if (SettingPrefs.getInstance().isShareFlagOn()) {
                optionLists.put(ResManager.getInstance().getString(R.string.setting_title_play_thumbnail), onOffList);
            }
            // The float window row offers auto and close. The scale play view row below offers
            // auto, open and close.
            ArrayList<String> windowList = new ArrayList<>();
            windowList.add(ResManager.getInstance().getString(R.string.setting_select_text_auto));
            windowList.add(ResManager.getInstance().getString(R.string.setting_select_text_close));
            for (String text : windowList) {
                itemTypes.put(text, SettingDefine.CommonItemType.TEXT_CHECKED);
            }
            optionLists.put(ResManager.getInstance().getString(R.string.setting_title_detail_float_window_player), windowList);
            ArrayList<String> scaleList = new ArrayList<>();
            scaleList.add(ResManager.getInstance().getString(R.string.setting_select_text_auto));
            scaleList.add(ResManager.getInstance().getString(R.string.setting_select_text_open));
            scaleList.add(ResManager.getInstance().getString(R.string.setting_select_text_close));
            for (String text : scaleList) {
                itemTypes.put(text, SettingDefine.CommonItemType.TEXT_CHECKED);
            }
            optionLists.put(ResManager.getInstance().getString(R.string.setting_title_detail_scaleplayview), scaleList);
        } else if (viewType == SettingDefine.VIEW_TYPE.SYS_GENERAL) {
            // The general page takes its titles from the JSON asset, so this branch adds no
            // titles. It only records values and choice lists, which parseItems reaches through
            // createTextItem.
            boolean notification = SettingPrefs.getInstance().isNotificationEnabled();
            int notificationText = SettingPrefs.getInstance().getSelectTextRes(notification, false);
            valueTexts.put(ResManager.getInstance().getString(R.string.sys_general_message),
                    ResManager.getInstance().getString(notificationText));
            boolean autoStart = SettingPrefs.getInstance().isAutoStart();
            int autoStartText = SettingPrefs.getInstance().getSelectTextRes(autoStart, false);
            valueTexts.put(ResManager.getInstance().getString(R.string.sys_general_autostart),
                    ResManager.getInstance().getString(autoStartText));
            boolean simpleModel = SettingPrefs.getInstance().isSpecialModel();
            int simpleModelText = SettingPrefs.getInstance().getSelectTextRes(simpleModel, false);
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_title_simple_model),
                    ResManager.getInstance().getString(simpleModelText));
            boolean personalizedRec = SettingPrefs.getInstance().isPersonalizedRecOn();
            int personalizedRecText = SettingPrefs.getInstance().getSelectTextRes(personalizedRec, false);
            valueTexts.put(ResManager.getInstance().getString(R.string.sys_general_personalized_rec),
                    ResManager.getInstance().getString(personalizedRecText));
            // The same shared-list pattern as the play page: the four on/off rows all point to
            // this one list.
            ArrayList<String> onOffList = new ArrayList<>();
            onOffList.add(ResManager.getInstance().getString(R.string.setting_select_text_open));
            onOffList.add(ResManager.getInstance().getString(R.string.setting_select_text_close));
            optionLists.put(ResManager.getInstance().getString(R.string.sys_general_message), onOffList);
            optionLists.put(ResManager.getInstance().getString(R.string.sys_general_autostart), onOffList);
            optionLists.put(ResManager.getInstance().getString(R.string.setting_title_simple_model), onOffList);
            optionLists.put(ResManager.getInstance().getString(R.string.sys_general_personalized_rec), onOffList);
            for (String text : onOffList) {
                itemTypes.put(text, SettingDefine.CommonItemType.TEXT_CHECKED);
            }
            // The screen protect value and its four choices are stored even when flagV is off and
            // parseItems drops that row.
            int screenLevel = SettingPrefs.getInstance().getScreenProtectLevel();
            String protectText = SettingTextMapper.getTimeoutText(screenLevel);
            valueTexts.put(ResManager.getInstance().getString(R.string.sys_general_screenprotect), protectText);
            ArrayList<String> protectList = new ArrayList<>();
            protectList.add(ResManager.getInstance().getString(R.string.setting_general_sp_5));
            protectList.add(ResManager.getInstance().getString(R.string.setting_general_sp_15));
            protectList.add(ResManager.getInstance().getString(R.string.setting_general_sp_60));
            protectList.add(ResManager.getInstance().getString(R.string.setting_general_sp_close));
            optionLists.put(ResManager.getInstance().getString(R.string.sys_general_screenprotect), protectList);
            for (String text : protectList) {
                itemTypes.put(text, SettingDefine.CommonItemType.TEXT_CHECKED);
            }
        } else if (viewType == SettingDefine.VIEW_TYPE.FEEDBACK_MAIN) {
            // The feedback and more info pages show read-only rows; each value is stored under its
            // title and shown as the SettingItem summary.
            Collections.addAll(itemTitles,
                    ResManager.getInstance().getString(R.string.setting_feedback_device_model),
                    ResManager.getInstance().getString(R.string.setting_more_info_ver),
                    ResManager.getInstance().getString(R.string.setting_more_info_ip),
                    ResManager.getInstance().getString(R.string.setting_more_info_mac));
            Context context = CommonUtil.getAppContext();
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_feedback_device_model),
                    DeviceInfo.getModel());
            // formatVersion combines the version name and code read through the app context into
            // the text shown for the version row.
            String version = OtaUpdateManager.getInstance().formatVersion(
                    DeviceInfo.getAppVersionName(context),
                    DeviceInfo.getAppVersionCode(context));
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_more_info_ver), version);
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_more_info_ip),
                    NetUtils.getIpAddress2(CommonUtil.getAppContext()));
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_more_info_mac),
                    NetUtils.getMacAddress2(CommonUtil.getAppContext()));
        } else if (viewType == SettingDefine.VIEW_TYPE.MORE_INFO) {
            Collections.addAll(itemTitles,
                    ResManager.getInstance().getString(R.string.setting_more_info_name),
                    ResManager.getInstance().getString(R.string.setting_more_info_ver),
                    ResManager.getInstance().getString(R.string.setting_more_info_ip),
                    ResManager.getInstance().getString(R.string.setting_more_info_mac));
            // The name row shows a fixed app name resource rather than a device value.
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_more_info_name),
                    ResManager.getInstance().getString(R.string.app_setting_name));
            Context context = CommonUtil.getAppContext();
            String version = OtaUpdateManager.getInstance().formatVersion(
                    DeviceInfo.getAppVersionName(context),
                    DeviceInfo.getAppVersionCode(context));
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_more_info_ver), version);
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_more_info_ip),
                    NetUtils.getIpAddress2(CommonUtil.getAppContext()));
            valueTexts.put(ResManager.getInstance().getString(R.string.setting_more_info_mac),
                    NetUtils.getMacAddress2(CommonUtil.getAppContext()));
        } else if (customTitles != null) {
            // Fallback for other view types: the caller's titles are shown as plain rows, with no
            // values or icons unless earlier calls left matching map entries.
            itemTitles.addAll(customTitles);
        }
    }

    /**
     * Linear search by visible text, returning the first match. Returns -1 when CollectionUtil
     * reports the list empty or when no entry matches. TextUtils.equals treats two nulls as equal,
     * so a null title matches the first entry whose subtitle is null.
     */
    public int indexOfTitle(ArrayList<SettingDefine.SettingEntry> items, String title) {
        if (CollectionUtil.isEmpty(items)) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).subtitle, title)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Expects a root object with an "items" array whose elements give title, type and focusable;
     * missing fields fall back to empty text and false. A JSON error before the list is created
     * returns null. An error partway through the loop returns the rows built so far.
     */
    private ArrayList<SettingDefine.SettingEntry> parseItems(String json) {
        ArrayList<SettingDefine.SettingEntry> itemList = null;
        try {
            JSONObject root = new JSONObject(json);
            JSONArray dataArray = root.getJSONArray("items");
            itemList = new ArrayList<>(dataArray.length());
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = dataArray.getJSONObject(i);
                SettingDefine.SettingEntry settingItem = new SettingDefine.SettingEntry();
                settingItem.subtitle = obj.optString("title");
                // the screen saver entry is only listed when it is enabled
                if (TextUtils.equals(ResManager.getInstance().getString(R.string.sys_general_screenprotect), settingItem.subtitle)
                        && !AppShareManager.getInstance().getPlayerSettings().flagV) {
                    // The skipped row still advances i, so later rows pass their JSON position
                    // rather than their list position to createItem.
                    continue;
                }
                settingItem.title = obj.optString("type");
                // The focusable flag is stored in the entry's checked field.
                settingItem.checked = obj.optBoolean("focusable");
                // type picks the factory here in the same way the style does in buildItems.
                if ("switchItem".equals(settingItem.title)) {
                    settingItem.handler = createTextItem(settingItem.subtitle);
                } else {
                    settingItem.icon = createItem(i, settingItem.subtitle);
                }
                itemList.add(settingItem);
            }
        } catch (JSONException e) {
            // Errors are only printed, so callers receive null or a shortened list and no
            // exception.
            e.printStackTrace();
        }
        return itemList;
    }
}
