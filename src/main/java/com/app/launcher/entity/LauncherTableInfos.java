/*
 * Turns home page data into a list of tables, either from an already parsed EXHomeTableInfos
 * (converte) or from a JSON string (parserInfo), by cutting the flat row list at every row that
 * carries an anchor point. Each finished table is passed to tablesAddItem, which keeps or drops it
 * depending on simple mode. After tables are built or shrunk, initSpecialCardInfos rescans them
 * and keeps references to the account, recently watched, message and setting cards. The other
 * methods search the inherited tables list by dataType, element code or table code, merge or
 * remove big data rows, and collect card data for templates. Ad rows are removed in two calls:
 * markAdRecommendData first, then clearAdRecommendData.
 */
package com.app.launcher.entity;

import android.text.TextUtils;

import com.lib.data.table.AnchorPointInfo;
import com.lib.data.table.BigDataMouldInfo;
import com.lib.data.table.CardInfo;
import com.lib.data.table.EXHomeTableInfos;
import com.lib.data.table.EXInnerData;
import com.lib.data.table.EXRecommendRowInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableInfos;
import com.lib.data.table.TableItemInfo;
import com.lib.data.table.ThemeData;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import launcher.home.data.table.ElementRowInfo;
import launcher.home.data.table.AnchorTableItemInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home page tables split at anchor points, plus references to the account, recently watched,
 * message and setting cards found in those tables.
 */
public class LauncherTableInfos extends TableInfos {

    public boolean mResourceFromCache;
    /**
     * Set by initSpecialCardInfos to the last accountLayout card found in table order. A rescan
     * never sets it back to null, so it keeps its old card when none is found.
     */
    public ElementInfo mAccoutElement;
    /**
     * Holds the last launRecentlyLayout card from the latest scan, or the earlier value when the
     * scan finds none.
     */
    public ElementInfo mRecentlyWatchedElement;
    /**
     * Holds the last card for which isRedPointMessageCard is true, unless that card also matched
     * an earlier check.
     */
    public ElementInfo mMessageElement;
    /**
     * Holds the last card for which isRedPointUpdateCard is true and no earlier check matched.
     */
    public ElementInfo mSettingElement;
    /**
     * Element codes waiting for an update; clone() gives each copy its own set.
     */
    public Set<String> updateElementCodes = new HashSet(); //更新elementcodes
    /**
     * Set by joinBigData to stop a second merge. cloneBasicTypes copies it onto another instance.
     */
    public boolean hasJoinBigDataMudel; //是否融入大数据标识
    public boolean hasRefreshUI; //UI是否已经刷新过一次
    public boolean startBigDataTemplateFlag = true;//是否启动BIGDATATEMPLATE标示
    public boolean startInterestFlag = true;//是否启动有兴趣都在看标示

    public ElementInfo getAccoutElement() {
        return mAccoutElement;
    }

    public ElementInfo getRecentlyWatchedElement() {
        return mRecentlyWatchedElement;
    }

    public ElementInfo getMessageElement() {
        return mMessageElement;
    }

    public ElementInfo getSettingElement() {
        return mSettingElement;
    }

    //保存特殊处理的数据
    private void initSpecialCardInfos() {
        // With no tables, the four card fields keep whatever they held before.
        if (CollectionUtil.isEmpty(this.tables)) {
            return;
        }
        try {
            for (TableItemInfo tableInfo : this.tables) {
                // The vector is not null checked. A null vector throws, and the catch below ends
                // the whole scan, so later tables are not looked at.
                Vector<RecommendContentInfo> recommendContentInfos = tableInfo.recommendContentInfos;
                for (RecommendContentInfo recommendContentInfo : recommendContentInfos) {
                    if (recommendContentInfo == null
                            || recommendContentInfo.elementInfos == null
                            || recommendContentInfo.elementInfos.size() <= 0) {
                        continue;
                    }
                    // elementInfo.data is read without a null check. A later card of the same kind
                    // overwrites an earlier one, so for each kind the last card in table order
                    // wins.
                    for (ElementInfo elementInfo : recommendContentInfo.elementInfos) {
                        // The checks are else-if, so a card that matches several kinds is stored
                        // only under the first one that matches.
                        if ("accountLayout".equals(elementInfo.data.styleType)) {
                            mAccoutElement = elementInfo;
                        } else if ("launRecentlyLayout".equals(elementInfo.data.styleType)) {
                            mRecentlyWatchedElement = elementInfo;
                        } else if (elementInfo.isRedPointMessageCard()) {
                            mMessageElement = elementInfo;
                        } else if (elementInfo.isRedPointUpdateCard()) {
                            mSettingElement = elementInfo;
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Fields set before the error keep their new values; the rest keep their old ones.
            e.printStackTrace();
        }
    }

    public LauncherTableInfos() {

    }

    /**
     * Parsing runs at once. See parserInfo for how errors are handled.
     */
    public LauncherTableInfos(String launcherTableInfos) throws Exception {
        parserInfo(launcherTableInfos);
    }

    //将新版接口的数据转换为老接口的数据结构
    public boolean converte(EXHomeTableInfos exHomeTableInfos) {
        if (exHomeTableInfos != null
                && exHomeTableInfos.data != null
                && !CollectionUtil.isEmpty(exHomeTableInfos.data.elements)) {
            // These header fields are copied before any table is built, so they stay set even if
            // building fails later and false is returned.
            this.cacheDate = exHomeTableInfos.cacheDate;
            this.licenseUrl = exHomeTableInfos.data.licenseUrl;
            this.windowHighLowRuleFlag = exHomeTableInfos.data.windowHighLowRuleFlag;
            this.tipsImgUrl = exHomeTableInfos.data.tipsImgUrl;
            this.layoutPositionCode = exHomeTableInfos.data.layoutPositionCode;
            this.gradientBackGroundStartCode = exHomeTableInfos.data.gradientBackGroundStartCode;

            try {
                //保存有锚点的位置
                ArrayList<Integer> anchorPointIndexs = new ArrayList<Integer>();
                // Only rows that are not null and have a non-null anchorPoint are recorded.
                // Because of this, every index in anchorPointIndexs refers to a real anchor row.
                for (int tableIndex = 0; tableIndex < exHomeTableInfos.data.elements.size(); tableIndex++) {
                    EXRecommendRowInfo elementJson = exHomeTableInfos.data.elements.get(tableIndex);
                    if (elementJson == null) {
                        continue;
                    }
                    if (elementJson.anchorPoint != null) {
                        anchorPointIndexs.add(tableIndex);
                    }
                }

                // If no row has an anchor point, no table is added, but the theme is still set.
                if (anchorPointIndexs.size() > 0) {

                    // Used later to find the last pass of the loop, where the remaining rows
                    // become the final table.
                    int lastAnchorPointIndex = anchorPointIndexs.get(anchorPointIndexs.size() - 1);
                    // With a single anchor, every row goes into one table, including the rows
                    // before the anchor.
                    if (anchorPointIndexs.size() == 1) {
                        ArrayList<ElementRowInfo> itemlist = new ArrayList<>();
                        AnchorPointInfo anchorPointInfo = null;
                        // That anchor's action type, code and title are stamped onto every row in
                        // the single table.
                        EXRecommendRowInfo rootJson = exHomeTableInfos.data.elements.get(anchorPointIndexs.get(0));
                        if (rootJson != null) {
                            anchorPointInfo = rootJson.anchorPoint;
                        }
                        // Null rows are not skipped here; each one is passed to setData as is.
                        for (int i = 0; i < exHomeTableInfos.data.elements.size(); i++) {
                            EXRecommendRowInfo json = exHomeTableInfos.data.elements.get(i);
                            ElementRowInfo elementRowInfo = new ElementRowInfo();
                            // anchorPointInfo is null when the anchor row is null, and then this
                            // call throws and the method returns false.
                            elementRowInfo.setData(json, anchorPointInfo.actionType, anchorPointInfo.code, anchorPointInfo.title);
                            itemlist.add(elementRowInfo);
                        }
                        tablesAddItem(itemlist, anchorPointInfo);
                    } else {
                        // Each table runs from the previous anchor up to the row before the next
                        // anchor. Anchors at 0 and 5 in 8 rows give rows 0-4 and rows 5-7. If the
                        // first anchor is not at 0, rows 0 up to that anchor go into a table that
                        // takes that first anchor, since row 0 has none.
                        int oldIndex = 0; //要把锚点那一行也放在前个TABLE内
                        // 锚点信息在循环间保留，取不到时沿用上一个
                        AnchorPointInfo anchorPointJson = null;
                        for (Integer anchorIndex : anchorPointIndexs) {
                            ArrayList<ElementRowInfo> itemlist = new ArrayList<>();
                            // When the first anchor is at 0, this check is false, so no empty
                            // table is added before it.
                            if (anchorIndex > oldIndex) {

                                // A table takes its anchor from its own first row. The first row
                                // is an anchor row every time except when the first table starts
                                // at 0 with no anchor.
                                EXRecommendRowInfo rootJson = exHomeTableInfos.data.elements.get(oldIndex);
                                if (rootJson != null) {
                                    anchorPointJson = rootJson.anchorPoint;
                                }
                                if (anchorPointJson == null) {
                                    // This row was recorded as an anchor row, so it is not null
                                    // and its anchorPoint is set. The fallback therefore always
                                    // gives an anchor.
                                    anchorPointJson = exHomeTableInfos.data.elements.get(anchorIndex).anchorPoint;
                                }
                                // Copies anchorIndex - oldIndex rows, from oldIndex up to the row
                                // before the anchor. For example, with anchors at 2 and 6 in 9
                                // rows, the first pass copies rows 0 and 1 using row 2's anchor,
                                // and the second pass copies rows 2 to 5.
                                for (int i = 0; i < anchorIndex - oldIndex; i++) {
                                    EXRecommendRowInfo json = exHomeTableInfos.data.elements.get(i + oldIndex);
                                    ElementRowInfo elementRowInfo = new ElementRowInfo();
                                    elementRowInfo.setData(json, anchorPointJson.actionType, anchorPointJson.code, anchorPointJson.title);
                                    itemlist.add(elementRowInfo);
                                }
                                tablesAddItem(itemlist, anchorPointJson);
                            }
                            // The current anchor row becomes the first row of the next table, not
                            // the last row of this one.
                            oldIndex = anchorIndex;
                            // After the last anchor, the remaining rows up to the end of the list
                            // make the final table.
                            if (anchorIndex == lastAnchorPointIndex) { //最后一个锚点
                                itemlist = new ArrayList<>();
                                // This is the last anchor row, which is known to be non-null, so
                                // the final table always gets the last anchor.
                                EXRecommendRowInfo rootJson = exHomeTableInfos.data.elements.get(anchorIndex);
                                if (rootJson != null) {
                                    anchorPointJson = rootJson.anchorPoint;
                                }
                                // Copies size - anchorIndex rows. In the example with 9 rows and
                                // the last anchor at 6, that is rows 6, 7 and 8.
                                for (int i = 0; i < exHomeTableInfos.data.elements.size() - anchorIndex; i++) {
                                    EXRecommendRowInfo json = exHomeTableInfos.data.elements.get(i + anchorIndex);
                                    ElementRowInfo elementRowInfo = new ElementRowInfo();
                                    elementRowInfo.setData(json, anchorPointJson.actionType, anchorPointJson.code, anchorPointJson.title);
                                    itemlist.add(elementRowInfo);
                                }
                                tablesAddItem(itemlist, anchorPointJson);
                            }
                        }
                    }
                }
                // The theme is replaced on every successful pass, even when no anchor was found
                // and no table was added.
                this.themeData = new ThemeData();
                this.themeData.converte(exHomeTableInfos.data.theme);
                // This runs inside the try, so an exception while building tables or the theme
                // skips it and the method returns false. Tables added before the exception stay in
                // the list.
                initSpecialCardInfos();
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Appends a clone of each non-null card in tempInfos to newcardInfos. Nothing is appended when
     * the target is null or the source is empty, and a card whose clone throws
     * CloneNotSupportedException is skipped.
     */
    private void cloneCardInfos(Vector<CardInfo> tempInfos, Vector<CardInfo> newcardInfos) {
        if (newcardInfos == null || CollectionUtil.isEmpty(tempInfos)) {
            return;
        }
        for (int i = 0; i < tempInfos.size(); i++) {
            CardInfo cardInfo = tempInfos.get(i);
            if (cardInfo != null) {
                try {
                    newcardInfos.add((CardInfo) cardInfo.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Copies only these two flags onto the given instance; the caller takes care of the other
     * fields.
     */
    private void cloneBasicTypes(LauncherTableInfos newTables) {
        newTables.isFaulttoleranced = this.isFaulttoleranced;
        newTables.hasJoinBigDataMudel = this.hasJoinBigDataMudel;
    }


    /**
     * Tables whose showInSimpleModel is 0 are left out while simple mode is on; all other values
     * are always added.
     */
    private void tablesAddItem(ArrayList<ElementRowInfo> itemlist, AnchorPointInfo anchorPointInfo) {

        TableItemInfo tableItemInfo = new AnchorTableItemInfo(itemlist, anchorPointInfo);
        // The condition comes down to showInSimpleModel != 0 || !isSimpleMode(). Simple mode is
        // read when the table is built, so switching modes later does not add or drop tables that
        // already exist.
        if (tableItemInfo.showInSimpleModel != 0 ||
                (tableItemInfo.showInSimpleModel == 0 //简单版数据
                        && !AppShareManager.getInstance().isSimpleMode())) { //非简单版本
            this.tables.add(tableItemInfo);
        }
    }

    /**
     * Overload used by parserInfo: the rows are raw JSON objects, and AnchorTableItemInfo builds
     * the table from them. The keep-or-drop rule is the same as for the row-list overload.
     */
    private void tablesAddItem(AnchorPointInfo anchorPointInfo, ArrayList<JSONObject> jsonlist) {

        TableItemInfo tableItemInfo = new AnchorTableItemInfo(anchorPointInfo, jsonlist);
        if (tableItemInfo.showInSimpleModel != 0 || // 非简单版数据
                (tableItemInfo.showInSimpleModel == 0 // 简单版数据
                        && !AppShareManager.getInstance().isSimpleMode())) { //非简单版
            this.tables.add(tableItemInfo);
        }
    }


    /**
     * Returns true at the first table whose hasInterestRecommend reports true, and false for an
     * empty list.
     */
    public boolean hasInterestRecommend() {
        if (CollectionUtil.isEmpty(this.tables)) {
            return false;
        }
        for (TableItemInfo anchorTableItemInfo : this.tables) {
            // This cast assumes every table is an AnchorTableItemInfo, which holds for tables
            // built by tablesAddItem.
            if (((AnchorTableItemInfo) anchorTableItemInfo).hasInterestRecommend()) {
                return true;
            }
        }
        return false;
    }

    public boolean resourceDataRecentlyWatched() {
        if (CollectionUtil.isEmpty(this.tables)) {
            return false;
        }
        for (TableItemInfo anchorTableItemInfo : this.tables) {
            Vector<RecommendContentInfo> recommendContentInfos = anchorTableItemInfo.recommendContentInfos;
            // Rows that are not ElementRowInfo are never counted. The result is true only when
            // some row has a non-empty recently watched list.
            for (RecommendContentInfo recommendContentInfo : recommendContentInfos) {
                if (recommendContentInfo != null && recommendContentInfo instanceof ElementRowInfo && !CollectionUtil.isEmpty(((ElementRowInfo) recommendContentInfo).getRecentlyWatchedInfos())) {
                    return true;
                }
            }
        }
        return false;
    }




    /**
     * dataType 1 marks a big data template row.
     */
    public boolean hasBigDataTemplate() {
        if (CollectionUtil.isEmpty(this.tables)) {
            return false;
        }
        for (TableItemInfo anchorTableItemInfo : this.tables) {
            Vector<RecommendContentInfo> recommendContentInfos = anchorTableItemInfo.recommendContentInfos;
            for (RecommendContentInfo recommendContentInfo : recommendContentInfos) {
                // Rows are not null checked here, and there is no catch, so a null row throws to
                // the caller.
                if (recommendContentInfo.dataType == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The flag stops a second merge. It is set only when at least one table is not null, so a list
     * that holds only null tables can be merged again later.
     */
    public void joinBigData(BigDataMouldInfo mBigDataMouldInfo) {
        // After the first merge the flag makes later calls return at once, even if the tables have
        // changed since.
        if (hasJoinBigDataMudel || CollectionUtil.isEmpty(this.tables)) {
            return;
        }
        for (int i = 0; i < this.tables.size(); i++) {
            // Every table is cast to AnchorTableItemInfo, and each non-null table merges the same
            // template info.
            AnchorTableItemInfo anchorTableItemInfo = (AnchorTableItemInfo) this.tables.get(i);
            if (anchorTableItemInfo != null) {
                anchorTableItemInfo.joinBigData(mBigDataMouldInfo);
                hasJoinBigDataMudel = true;
            }
        }
    }

    /**
     * Removes rows in place through the iterator, so the loop does not fail with a concurrent
     * modification error while it runs. An event is published for each row removed.
     */
    public void removeBigData(int dataType) {
        // Matching rows are removed from every table, not only the first one. initSpecialCardInfos
        // is not called here, so the card fields are not rescanned.
        if (CollectionUtil.isEmpty(this.tables)) {
            return;
        }
        for (TableItemInfo tableItemInfo : this.tables) {
            Iterator<RecommendContentInfo> infoIterator = tableItemInfo.recommendContentInfos.iterator();
            while (infoIterator.hasNext()) {
                RecommendContentInfo item = infoIterator.next();
                if (item != null && item.dataType == dataType) {
                    ServiceManager.getLogService().publish("LauncherTableInfos", "removeBigData:" + dataType);
                    infoIterator.remove();
                }
            }
        }
    }

    @Override
    public void removeTables(List<TableItemInfo> removeTables) {
        // After the tables are removed, the special cards are rescanned. Kinds that are no longer
        // found keep their earlier references, because the scan never clears fields.
        super.removeTables(removeTables);
        initSpecialCardInfos();
    }

    @Override
    public void removeRecommendContentInfos(
            List<RecommendContentInfo> removeBigDataCardItemInfos,
            List<RecommendContentInfo> removeBigItems) {

        // The same rescan as in removeTables follows row removal.
        super.removeRecommendContentInfos(removeBigDataCardItemInfos, removeBigItems);
        initSpecialCardInfos();
    }

    /**
     * Returns the first row in table order whose dataType matches, or null. Null rows are skipped.
     */
    public RecommendContentInfo getRecommendContentInfo(int dataType) {
        if (CollectionUtil.isEmpty(this.tables)) {
            return null;
        }
        Iterator<TableItemInfo> tableItemInfoIterator = this.tables.iterator();
        while (tableItemInfoIterator.hasNext()) {
            TableItemInfo tableItemInfo = tableItemInfoIterator.next();
            Vector<RecommendContentInfo> recommendContentInfos = tableItemInfo.recommendContentInfos;
            for (RecommendContentInfo recommendContentInfo : recommendContentInfos) {
                if (recommendContentInfo != null && recommendContentInfo.dataType == dataType) {
                    return recommendContentInfo;
                }
            }
        }
        return null;
    }

    public RecommendContentInfo getRecommendContentInfo(String elementCode) {
        // An empty or null code returns null before the tables are looked at.
        if (TextUtils.isEmpty(elementCode)) {
            return null;
        }

        if (CollectionUtil.isEmpty(this.tables)) {
            return null;
        }
        Iterator<TableItemInfo> tableItemInfoIterator = this.tables.iterator();
        while (tableItemInfoIterator.hasNext()) {
            TableItemInfo tableItemInfo = tableItemInfoIterator.next();
            Vector<RecommendContentInfo> recommendContentInfos = tableItemInfo.recommendContentInfos;
            for (RecommendContentInfo recommendContentInfo : recommendContentInfos) {
                // Calling equals on the argument means rows whose elementCode is null do not match
                // and do not throw.
                if (recommendContentInfo != null && elementCode.equals(recommendContentInfo.elementCode)) {
                    return recommendContentInfo;
                }
            }
        }
        return null;
    }

    /**
     * Collects the cards of every row whose code matches. Mode 1 takes all cards, mode 2 skips
     * interestBtLayout cards, and mode 3 keeps only cards with recommendType 1 and a tag. Any
     * other mode returns an empty list.
     */
    public ArrayList<CardInfo> getBigDataCardInfos(int bigdatatemplate, String elementCode) {
        // The list is never null; callers get an empty list when nothing matches.
        ArrayList<CardInfo> templatecardinfos = new ArrayList<>();
        if (CollectionUtil.isEmpty(this.tables)) {
            return templatecardinfos;
        }
        try {
            for (TableItemInfo itemInfo : this.tables) {
                if (itemInfo.recommendContentInfos == null || itemInfo.recommendContentInfos.size() <= 0) {
                    continue;
                }
                for (RecommendContentInfo contentInfo : itemInfo.recommendContentInfos) {
                    // A row whose elementCode is null throws here; the catch then returns the
                    // cards collected up to that point.
                    if (contentInfo != null && contentInfo.elementCode.equals(elementCode)) {
                        if (contentInfo.elementInfos != null && contentInfo.elementInfos.size() > 0) {
                            for (ElementInfo element : contentInfo.elementInfos) {
                                // The mode is checked for each card. For example, in mode 3 a row
                                // with cards (recommendType 1, tag "a") and (recommendType 1,
                                // empty tag) adds only the first card.
                                switch (bigdatatemplate) {
                                    case 1:
                                        // The list holds the same CardInfo objects as the rows,
                                        // not copies, so changing them also changes the tables.
                                        templatecardinfos.add(element.data);
                                        ServiceManager.getLogService().publish("LauncherTableInfos", "BIGDATATEMPLATE title:" + element.data.title);
                                        break;
                                    case 2:
                                        if (!"interestBtLayout".equals(element.data.styleType)) {
                                            templatecardinfos.add(element.data);
                                            ServiceManager.getLogService().publish("LauncherTableInfos", "INTERESTRECOMMEND title:" + element.data.title);
                                        }
                                        break;
                                    case 3:
                                        if (element.data.recommendType == 1 && !TextUtils.isEmpty(element.data.tag)) { //使用关联推荐算法的实时特殊要求数据
                                            ServiceManager.getLogService().publish("LauncherTableInfos", "AGGREGATIONInfo title:" + element.data.title);
                                            templatecardinfos.add(element.data);
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return templatecardinfos;
    }

    /**
     * For big_type 1, or for rows with dataType 2, a row is listed when its dataType equals
     * big_type. Otherwise a row is listed if any of its cards has recommendType 1 and a tag, and
     * the row is added only once.
     */
    public ArrayList<String> getBigDataCodes(int big_type) {
            ArrayList<String> mCodelist  = new ArrayList<>();
        if (CollectionUtil.isEmpty(this.tables)) {
            return mCodelist;
        }
            try{
        for(TableItemInfo tableItemInfo: tables){
                        for(RecommendContentInfo titem: tableItemInfo.recommendContentInfos){
                                if(titem == null){
                                        continue;
                                    }
                                // Example with big_type 3: a row with dataType 2 takes this
                                // branch, fails 2 == 3 and is not listed, while a row with
                                // dataType 0 goes on to the card scan. With big_type 2, only rows
                                // with dataType 2 are listed.
                                if(big_type == 1 || titem.dataType == 2){// 查找被使用过大数据的codes
                                        if(titem.dataType ==big_type){
                                                mCodelist.add(titem.elementCode);
                                            }
                                    }else{ //关联推荐算法 ,检查所有CardInfos ,查看是否有模板需要就关联推荐算法参数
                                        // The array and its cards are not null checked. A null
                                        // makes the empty catch return the codes collected so far.
                                        CardInfo[] allRowcards =  titem.getCardInfos();
                                        for(CardInfo rowcard :allRowcards){
                                            if(rowcard.recommendType == 1 && !TextUtils.isEmpty(rowcard.tag)){
                                                    // The break adds each row at most once. Two rows
                                                    // with the same code still give two entries, because
                                                    // the list is not a set.
                                                    mCodelist.add(titem.elementCode);
                                                    ServiceManager.getLogService().publish("getBigDataCodes", "AGGREGATION elementCode:" + titem.elementCode);
                                                    break;
                                                }
                                        }
                                    }
                            }
                    }
            }catch(Exception ex ){

            }
        return mCodelist;
    }


    /**
     * Returns the table and its last row, or null when no table matches. A matching table with no
     * rows also gives null.
     */
    public Object[] findTableLastInfo(String tablecodes){
        // An empty code or an empty table list returns null.
        if(TextUtils.isEmpty(tablecodes)|| CollectionUtil.isEmpty(tables)){
                return null;
            }
        for(TableItemInfo tableitem :tables){
                if(tableitem.tableCode.equals(tablecodes)){
                        // Only the first table with a matching code counts. If it has no rows,
                        // null is returned even when a later table with the same code has rows.
                        if(tableitem.recommendContentInfos.isEmpty()){
                                return null;
                            }
                        // Index 0 holds the TableItemInfo and index 1 the RecommendContentInfo, so
                        // callers must cast each one.
                        return new Object[]{tableitem,tableitem.recommendContentInfos.get(tableitem.recommendContentInfos.size()-1)};
                    }
            }
        return null;
    }

    /**
     * Returns the table and row that have the given element code, matching the first one in table
     * order, or null when nothing matches.
     */
    public Object[] findTableInfo(String row_code) {
        // An empty code or an empty table list returns null.
        if (TextUtils.isEmpty(row_code) || CollectionUtil.isEmpty(tables)) {
            return null;
        }
        for (TableItemInfo tableInfo : tables) {
            Vector<RecommendContentInfo> mRecommendContentInfos = tableInfo.recommendContentInfos;
            for (RecommendContentInfo recommendContentInfo : mRecommendContentInfos) {
                if (recommendContentInfo == null) {
                    continue;
                }
                if (row_code.equals(recommendContentInfo.elementCode)) {
                    // Same layout as findTableLastInfo: the table at index 0 and the matching row
                    // at index 1.
                    return new Object[]{tableInfo, recommendContentInfo};
                }
            }
        }
        return null;
    }

    public Set<String> getAllElementCodes() {
        // A set, so codes shared by several rows appear once. A row whose elementCode is null adds
        // null to the set.
        Set<String> allCodeSets = new HashSet<>();
        if (CollectionUtil.isEmpty(this.tables)) {
            return allCodeSets;
        }
        try {
            for (TableItemInfo tableItemInfo : this.tables) {
                for (RecommendContentInfo info : tableItemInfo.recommendContentInfos) {
                    // Rows are not null checked. A null row throws, and the catch returns the
                    // codes gathered before it.
                    allCodeSets.add(info.elementCode);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return allCodeSets;
    }


    /**
     * Parses the old JSON format. Tables are split at anchors the same way as in converte. Errors
     * are caught and published and not thrown, so the constructor that declares throws Exception
     * never throws from here.
     */
    @Override
    public void parserInfo(String jsonStr) {
        try {
            // Unlike converte, the header is read key by key. optString gives an empty string and
            // optInt gives 0 for missing keys.
            JSONObject jsonObj = new JSONObject(jsonStr);
            this.status = jsonObj.optInt("status");
            this.message = jsonObj.optString("message");
            this.cacheDate = jsonObj.optString("cacheDate");
            // A missing data object makes the next line throw, so only status, message and
            // cacheDate are set, and the error is logged below.
            JSONObject jsonData = jsonObj.optJSONObject("data");
            this.pageCode = jsonData.optString("code");
            this.pageTitle = jsonData.optString("title");
            this.tipsImgUrl = jsonData.optString("tipsImgUrl");
            this.licenseUrl = jsonData.optString("licenseUrl");
            this.layoutPositionCode = jsonData.optString("layoutPositionCode");
            this.gradientBackGroundStartCode = jsonData.optString("gradientBackGroundStartCode");
            JSONObject jsonObjTheme = jsonData.optJSONObject("theme");
            // Without a theme key, themeData keeps its previous value. converte instead replaces
            // it on every successful pass.
            if (jsonObjTheme != null) {
                this.themeData = new ThemeData(jsonObjTheme.toString());
            }
            JSONArray jsonElements = jsonData.optJSONArray("elements");

            // A missing or empty element list only logs, and tables are left as they were.
            if (jsonElements != null && jsonElements.length() > 0) {
                //保存有锚点的位置
                ArrayList<Integer> anchorPointIndexs = new ArrayList<Integer>();
                for (int tableIndex = 0; tableIndex < jsonElements.length(); tableIndex++) {
                    JSONObject elementJson = jsonElements.optJSONObject(tableIndex);
                    if (elementJson == null) {
                        continue;
                    }
                    JSONObject oAnchorPoint = elementJson.optJSONObject("anchorPoint");

                    // An empty anchorPoint object does not count as an anchor.
                    if (oAnchorPoint != null && oAnchorPoint.length() > 0) {
                        anchorPointIndexs.add(tableIndex);
                    }
                }

                if (anchorPointIndexs.size() > 0) {
                    ServiceManager.getLogService().publish("LauncherTableInfos", "anchorPointIndexs size:" + anchorPointIndexs.size());
                    int lastAnchorPointIndex = anchorPointIndexs.get(anchorPointIndexs.size() - 1);
                    // With a single anchor, every entry goes into one JSON list, as in converte.
                    if (anchorPointIndexs.size() == 1) {
                        ArrayList<JSONObject> itemlist = new ArrayList<>();
                        AnchorPointInfo anchorPointInfo = null;
                        JSONObject rootJson = jsonElements.optJSONObject(anchorPointIndexs.get(0));
                        if (rootJson != null) {
                            anchorPointInfo = parseAnchorPoint(rootJson.optJSONObject("anchorPoint"));
                        }
                        for (int i = 0; i < jsonElements.length(); i++) {
                            JSONObject json = jsonElements.optJSONObject(i);
                            // optJSONObject gives null for entries that are not objects, and those
                            // nulls go into the list as is.
                            itemlist.add(json);
                        }
                        tablesAddItem(anchorPointInfo, itemlist);
                    } else {
                        int oldIndex = 0; //要把锚点那一行也放在前个Table内
                        // 锚点信息在循环间保留，取不到时沿用上一个
                        AnchorPointInfo anchorPointInfo = null;
                        for (Integer anchorIndex : anchorPointIndexs) {
                            ArrayList<JSONObject> itemlist = new ArrayList<>();
                            // The same cut as in converte: each table runs from oldIndex up to the
                            // row before anchorIndex.
                            if (anchorIndex > oldIndex) {
                                JSONObject rootJson = jsonElements.optJSONObject(oldIndex);
                                if (rootJson != null) {
                                    // Unlike converte, there is no fallback to the anchor row.
                                    // When the first table starts at a row without an anchorPoint,
                                    // parseAnchorPoint receives the null that optJSONObject
                                    // returns.
                                    anchorPointInfo = parseAnchorPoint(rootJson.optJSONObject("anchorPoint"));
                                }
                                for (int i = 0; i < anchorIndex - oldIndex; i++) {
                                    JSONObject json = jsonElements.optJSONObject(i + oldIndex);
                                    itemlist.add(json);
                                }

                                tablesAddItem(anchorPointInfo, itemlist);
                            }

                            oldIndex = anchorIndex;
                            if (anchorIndex == lastAnchorPointIndex) { //最后一个锚点
                                itemlist = new ArrayList<>();
                                JSONObject rootJson = jsonElements.optJSONObject(anchorIndex);
                                if (rootJson != null) {
                                    anchorPointInfo = parseAnchorPoint(rootJson.optJSONObject("anchorPoint"));
                                }
                                // The last table holds length - anchorIndex entries, from the last
                                // anchor to the end of the array.
                                for (int i = 0; i < jsonElements.length() - anchorIndex; i++) {
                                    JSONObject json = jsonElements.optJSONObject(i + anchorIndex);
                                    itemlist.add(json);
                                }

                                tablesAddItem(anchorPointInfo, itemlist);
                            }

                        }
                    }
                    // Special cards are scanned only when at least one anchor was found.
                    initSpecialCardInfos();
                } else {
                    // Without anchors no table is added, and special cards are not rescanned.
                    ServiceManager.getLogService().publish("LauncherTableItemInfo", "no anchor");// 没有锚点
                }
            } else {
                ServiceManager.getLogService().publish("LauncherTableItemInfo", "001-001-0004-CMSTables is null");
            }

        } catch (Exception e) {
            // The error is logged and not rethrown. Tables added before the failure stay in the
            // list.
            e.printStackTrace();
            ServiceManager.getLogService().publish("LauncherTableInfos", "001-001-0002-LauncherTableInfos parserInfo error");
        }
    }

    /**
     * Copies card data into the source row card by card, at the same index. Ad cards are left as
     * they are, and extra source cards that have no card at the same index are not touched.
     */
    public void fusionRecommendContentInfo(RecommendContentInfo mSourceContentInfo, RecommendContentInfo mCardContentInfo) {
        try {
            // A null elementInfos in either row throws, and the catch ends the merge with the
            // earlier cards already merged.
            for (int i = 0; i < mSourceContentInfo.elementInfos.size(); i++) {
                ElementInfo info = mSourceContentInfo.elementInfos.get(i);
                if (info == null) {
                    continue;
                }
                // A null card at this index in mCardContentInfo, or a source card with null data,
                // also throws and stops the loop at this index.
                if (mCardContentInfo.elementInfos.size() > i &&
                        (mCardContentInfo.elementInfos.get(i)).data != null
                        && !(mSourceContentInfo.elementInfos.get(i)).data.isAdCard) {
                    (mSourceContentInfo.elementInfos.get(i)).data.cast(
                            (mCardContentInfo.elementInfos.get(i)).data, true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * First phase of removing ad rows: rows added from ads are marked here, and
     * clearAdRecommendData then removes the marked rows.
     */
    public void markAdRecommendData() {
        if (CollectionUtil.isEmpty(this.tables)) {
            return;
        }
        for (TableItemInfo tableInfo : this.tables) {
            Vector<RecommendContentInfo> mRecommendContentInfos = tableInfo.recommendContentInfos;
            for (RecommendContentInfo recommendContentInfo : mRecommendContentInfos) {
                // Every row is overwritten, so rows that are not from ads are reset to false. A
                // null row throws, since there is no catch here.
                recommendContentInfo.needRemove = recommendContentInfo.addFromAd;
            }
        }
    }

    /**
     * Returns true when at least one row was removed.
     */
    public boolean clearAdRecommendData() {
        if (CollectionUtil.isEmpty(this.tables)) {
            return false;
        }
        boolean isChange = false;
        for (TableItemInfo tableInfo : this.tables) {
            Vector<RecommendContentInfo> mRecommendContentInfos = tableInfo.recommendContentInfos;
            Iterator<RecommendContentInfo> iContentInfos = mRecommendContentInfos.iterator();
            while (iContentInfos.hasNext()) {
                RecommendContentInfo mContentInfo = iContentInfos.next();
                // Any row with needRemove set is removed, whoever set it; only right after
                // markAdRecommendData does this match addFromAd. The card fields are not rescanned
                // afterwards.
                if (mContentInfo.needRemove) {
                    iContentInfos.remove();
                    isChange = true;
                }
            }
        }
        return isChange;
    }

    /**
     * The set is rebuilt so that the copy's changes to updateElementCodes do not affect this
     * object. Other fields are copied by super.clone().
     */
    @Override
    public LauncherTableInfos clone() throws CloneNotSupportedException {
        LauncherTableInfos mInfos;
        mInfos= (LauncherTableInfos) super.clone();
        // Even if the original's set is null, the copy gets a new, empty set and never a null one.
        mInfos.updateElementCodes = new HashSet();
        if(null != updateElementCodes){
                for(String code:updateElementCodes){
                        mInfos.updateElementCodes.add(code);
                    } //复制
            }
        return mInfos;
    }

}
