/*
 * Parses the site tree response into ThemeInfo groups, plus the left navigation tabs. doTask
 * validates the response and resolves the host. It then walks the tree through parseTree, which
 * turns leaf nodes into ThemeItems via parseSiteItem and registers each node that has a non-empty
 * key in siteMap. parseLeftNavigation separately saves the tab list as a preference. Finally
 * siteMap goes into the host's extras under KEY_PROGSITE_LIST, and the host becomes the result's
 * data.
 */
package app.home.parser;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel.ThemeInfo;
import com.lib.data.model.GlobalModel.ThemeInfo.ThemeItem;
import com.lib.service.ServiceManager;

import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.base.RequestTask;
import app.control.PageHolder;
import app.event.http.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节目站点列表解析
 */
public class ProgramSiteParser extends RequestTask {

    public static final String TAG = "ProgramSiteParser";

    /**
     * A fresh result is created on each doTask call. On failure, outputs returns a result whose
     * data was never set.
     */
    public JsonResult<PageHolder> result;
    /**
     * parseTree writes into this map, so it must be created before the tree walk starts.
     */
    public Map<String, ThemeInfo> siteMap = null;

    @Override
    public boolean doTask() {
        // The result is reset before any check, so even the early returns leave a non-null result
        // for outputs.
        this.result = new JsonResult<>();

        if (this.inputParams.getStatusCode() != 200) {
            return false;
        }

        if (TextUtils.isEmpty(this.inputParams.getMessage())) {
            return false;
        }

        if (!resolveHost()) {
            return false;
        }

        try {
            JSONObject root = new JSONObject(this.inputParams.getMessage());
            JSONObject dataObject = root.optJSONObject("data");

            // A response without a "data" object makes dataObject null. The resulting exception is
            // caught below and doTask returns false.
            JSONArray channels = dataObject.optJSONArray("children");
            // The root must have at least one child node for the response to count as valid.
            if (channels == null || channels.length() == 0) {
                return false;
            }

            // A new map per call means entries from an earlier response never mix with this one.
            this.siteMap = new HashMap<>();

            // 解析届面列表
            parseTree(dataObject);

            // 解析左标签TAB
            parseLeftNavigation(dataObject);

            // Reached only if both parses return without throwing. parseTree's boolean result is
            // not checked.
            PreferenceStore.putExtra(this.hostInfo, "KEY_PROGSITE_LIST", siteMap);
            this.result.data = this.hostInfo;
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) this.result;
    }

    // 构建站点树
    private boolean parseTree(JSONObject parentObject) {
        // Recursively registers parentObject and its branch descendants in siteMap. Branch
        // children are handled first, so they are stored before their parent. Returns true for a
        // node without children. Otherwise it returns the result of the last branch child, or
        // false when an exception stops this node.
        if (parentObject == null) {
            return true;
        }

        JSONArray children = parentObject.optJSONArray("children");
        if (children == null || children.length() == 0) {
            return true;
        }

        // Starts false, so an exception inside the try returns false and this node is not
        // registered.
        boolean result = false;

        try {
            int total = children.length();
            // The parent's templateCode and code are handed to each leaf, which stores them as
            // imageUrl and tag.
            String layoutPositionCode = parentObject.optString("templateCode", "");
            String rootCode = parentObject.optString("code");
            ArrayList siteList = new ArrayList<>();
            // 子树解析结果，无子树时为true
            boolean childResult = true;

            for (int i = 0; i < total; i++) {
                JSONObject itemObject = children.optJSONObject(i);
                // A non-object element makes itemObject null; the exception aborts this node and
                // drops the leaves gathered so far.
                JSONArray siteItems = itemObject.optJSONArray("children");
                if (siteItems != null && siteItems.length() > 0) {
                    // Each branch child overwrites childResult, so only the last branch's outcome
                    // is returned. Branch children never enter siteList.
                    childResult = parseTree(itemObject);
                } else {
                    // parseSiteItem returns null only for an item hidden in simplify mode, and
                    // such items are skipped.
                    ThemeInfo.ThemeItem logo = parseSiteItem(itemObject, layoutPositionCode, rootCode);
                    if (logo == null) {
                        continue;
                    }
                    logo.treeSite = parentObject.optString("code");
                    siteList.add(logo);
                }
            }

            ThemeInfo data = new ThemeInfo();
            data.imageUrl = parentObject.optString("code");
            data.icon = parentObject.optString("subTitle");
            data.id = parentObject.optString("name");
            data.linkValue = parentObject.optString("bgImage", "");
            data.title = parentObject.optString("contentType", "");
            data.subtitle = parentObject.optString("templateCode", "");
            data.type = parentObject.optInt("type", 0);
            data.color = parentObject.optString("background", "");
            data.bgColor = parentObject.optString("layoutPositionCode");
            data.count = parentObject.optInt("showInSimpleModel", 1);

            ThemeInfo.ThemeHeader header = new ThemeInfo.ThemeHeader();
            JSONObject themeObject = parentObject.optJSONObject("theme");
            // Without a theme object, the fixed colours below are used, the same as the optString
            // fallbacks.
            if (themeObject != null) {
                header.title = themeObject.optString("tabTextFocusColor", "#1e2931");
                header.subtitle = themeObject.optString("tabTextColor", "#ffffff");
                header.imageUrl = themeObject.optString("tabSelectBackGroundColor", "#FFFFFF");
                header.linkValue = themeObject.optString("tabFocusBackGroundColor", "#FFFFFF");
            } else {
                header.title = "#1e2931";
                header.subtitle = "#ffffff";
                header.imageUrl = "#FFFFFF";
                header.linkValue = "#FFFFFF";
            }

            data.header = header;
            data.items = siteList;
            // The key is contentType followed by code: "movie" and "100" give "movie100". If
            // either part is empty the key becomes "", and the node is not stored. Nodes with
            // equal keys overwrite earlier ones.
            String treeCode = data.title + data.imageUrl;
            if (TextUtils.isEmpty(data.title) || TextUtils.isEmpty(data.imageUrl)) {
                treeCode = "";
            }

            ServiceManager.getLogService().publish(TAG, "parseTree treeCode = " + treeCode);
            if (!TextUtils.isEmpty(treeCode)) {
                siteMap.put(treeCode, data);
            }
            result = childResult;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 解析站点
     */
    private ThemeItem parseSiteItem(JSONObject siteInfo, String treeIcon, String titleText) {
        // Returns null only when simplify mode is on and showInSimpleModel is 0. Otherwise it
        // returns an item, filled only partly if reading throws. treeIcon is the parent's
        // templateCode and titleText is the parent's code.
        ThemeItem sideItem = new ThemeItem();
        try {
            int showInSimpleModel = siteInfo.optInt("showInSimpleModel", 1);
            int menuCode = siteInfo.optInt("type");
            if (CommonUtil.isSimplifyMode() && showInSimpleModel == 0) {
                return null;
            }

            sideItem.height = showInSimpleModel;
            sideItem.title = siteInfo.optString("name");
            sideItem.siteCode = siteInfo.optString("code");
            sideItem.itemType = menuCode;
            // imageUrl is the parent's templateCode in both branches. Type 6 gets the fixed
            // subtitle; other types use their own templateCode, falling back to the parent's.
            if (menuCode == 6) {
                sideItem.imageUrl = treeIcon;
                sideItem.subtitle = "template_filter";
            } else {
                sideItem.imageUrl = treeIcon;
                sideItem.subtitle = siteInfo.optString("templateCode", treeIcon);
            }
            sideItem.linkValue = siteInfo.optString("bgImage", "");
            sideItem.contentType = siteInfo.optString("contentType", "");
            sideItem.desc = siteInfo.optString("subTitle", "");
            sideItem.canReorder = siteInfo.optInt("canReorder", 0);
            sideItem.tag = titleText;
            sideItem.width = siteInfo.optInt("playModel", 0);

            // tags is set only when showArea has entries; otherwise it keeps the value a new
            // ThemeItem holds.
            JSONArray tags = siteInfo.optJSONArray("showArea");
            if (tags != null && tags.length() > 0) {
                int count = tags.length();
                sideItem.tags = new ArrayList<>(count);
                for (int index = 0; index < count; index++) {
                    sideItem.tags.add(tags.optString(index));
                }
            }
        } catch (Exception e) {
        }

        return sideItem;
    }

    /**
     * 解析左标签TAB
     */
    private void parseLeftNavigation(JSONObject dataObject) {
        // Builds one ThemeInfo whose items are the left navigation tabs and saves it as a
        // preference. A missing or empty array saves nothing, so any value saved earlier stays. A
        // JSONException is rethrown as a RuntimeException before the save, and doTask's catch
        // turns it into a false result.
        if (dataObject == null) {
            return;
        }

        JSONArray leftNavigationArray = dataObject.optJSONArray("leftNavigation");
        if (leftNavigationArray != null && leftNavigationArray.length() > 0) {
            ThemeInfo data = new ThemeInfo();
            data.items = new ArrayList<>();

            for (int leftNavigationArrayIndex = 0; leftNavigationArrayIndex < leftNavigationArray.length(); leftNavigationArrayIndex++) {
                try {
                    ThemeItem themeItem = new ThemeItem();
                    JSONObject navigationItem = (JSONObject) leftNavigationArray.get(leftNavigationArrayIndex);
                    String name = navigationItem.optString("name");
                    if (!TextUtils.isEmpty(name)) {
                        // Titles are cut to the first five UTF-16 units, so "ABCDEFG" becomes
                        // "ABCDE". An empty name leaves the title unset.
                        if (name.length() > 5) { //左标签字数最多5个字
                            name = name.substring(0, 5);
                        }
                        themeItem.title = name;
                    }

                    themeItem.contentType = navigationItem.optString("contentType");
                    themeItem.treeSite = navigationItem.optString("siteCode");

                    ThemeItem.ThemeItemExtra itemExtra = new ThemeItem.ThemeItemExtra();
                    JSONObject themeObject = navigationItem.optJSONObject("theme");
                    if (themeObject != null) {
                        itemExtra.code = themeObject.optString("tabTextFocusColor", "#ffffff"); // 焦点标签字体颜色
                        itemExtra.name = themeObject.optString("tabTextColor", "#ffffff"); // 标签字体颜色
                        itemExtra.url = themeObject.optString("tabSelectBackGroundColor", "#ffffff"); // 选中背景色
                        // These fallbacks differ from parseTree's header defaults, notably
                        // "#e15055" for the focused background.
                        itemExtra.value = themeObject.optString("tabFocusBackGroundColor", "#e15055"); // 焦点背景色
                    } else {
                        itemExtra.code = "#ffffff";
                        itemExtra.name = "#ffffff";
                        itemExtra.url = "#ffffff";
                        itemExtra.value = "#e15055";
                    }

                    themeItem.extra = itemExtra;
                    data.items.add(themeItem);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            PreferenceStore.savePreference("key_vod_classify_data", data);
        }
    }

}
