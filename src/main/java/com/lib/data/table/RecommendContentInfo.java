/*
 * Holds one table row parsed from a server JSON string: row metadata plus a Vector of ElementInfo
 * cells, each pairing a CardLayoutInfo with a CardInfo. Constructors first store the table, page
 * and request identifiers, then call a parser that builds cells from "layout.items" matched with
 * "contents" or "signGroups". Cells styled "playerListLayout" are then merged into one element by
 * fusionPlayListData, and for some view types all cells are folded into the first. When
 * specialViewType is 1, parsing also starts a subject-layout HTTP request, and its callback
 * mMultiTagLayoutFeedback later filters or empties elementInfos using a map read from
 * PreferenceStore.
 */
package com.lib.data.table;

import android.text.TextUtils;

import com.lib.control.PageRecord;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.quadarix.daldadex.data.IRowData;

import app.control.PageManager;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.network.dao.GeneralHttpDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类为从服务器获取到的表数据信息，一般对应于每一行
 *
 */
public class RecommendContentInfo implements Cloneable , IRowData {
    /**
     * Cells of the row, in display order. After folding, this holds a single head element whose
     * elementInfoList carries every cell, the head included. The multi-tag callback may filter or
     * clear it after parsing has returned.
     */
    public Vector<ElementInfo> elementInfos = new Vector<ElementInfo>();
    public String elementName;
    public String tableCode;
    public int shapeType;
    public String elementCode;
    public int dataType;
    public int specialViewType;
    public int rowViewType;
    public int showTitle;
    public int viewType;
    public int mRowPosition;
    public String bottomBrief;
    /**
     * Filled from the JSON "titleList" array by appending, so parsing twice into the same instance
     * repeats the titles.
     */
    public List<String> titleList = new ArrayList<>();
    public boolean addFromAd;
    public boolean needRemove;
    public String bigDataElementCode;
    public String bigDataCategory;//大数据的业务子类型categroy
    /**
     * Index of the first cell whose styleType is "playerListLayout", or -1 when there is none.
     * fusionPlayListData inserts the merged playlist element at this index and does nothing while
     * it is -1.
     */
    public int playListWindowIndex = -1;
    /**
     * Comma-joined linkValue of every linkType 100 cell, with the trailing comma removed. The
     * callback uses it as the key into the stored subject map and returns early while it is empty.
     */
    public String multiTagCodes;
    /**
     * Height of the last "smallVideoList" layout seen while parsing. When non-zero it replaces the
     * height of the merged playlist element.
     */
    public int smallVideoListHeight;

    /**
     * Stays null unless the seven-argument constructor is used; it is passed to every CardInfo
     * together with alg and biz.
     */
    public String requestId;
    public String alg = "";
    public String biz = "";
    /**
     * Built from the whole "layout" object by the single-argument parser and copied onto each cell
     * it creates.
     */
    public FrameInfo frameInfo;
    public String pageCode;
    public int pageType;


    /**
     * Compares the string forms of the two element lists position by position, for as many
     * positions as newContentInfo has. Extra elements on this side are ignored, and an empty new
     * list yields true. Any exception, such as this row having fewer elements or a null layout,
     * makes the result false.
     */
    public boolean compareLayout(RecommendContentInfo newContentInfo) {
        try {
            for (int i = 0; i < newContentInfo.elementInfos.size(); i++) {
                if (!newContentInfo.elementInfos.get(i).mCardLayoutInfo.toString().equals(this.elementInfos.get(i).toString())) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Replaces all "playerListLayout" cells with one merged element. Its CardInfo is a clone of
     * the first playlist card and holds every playlist card and layout as children. Its layout
     * takes x, y and w from the first playlist cell and h from the last one, or from
     * smallVideoListHeight. Exceptions are printed and swallowed; for example, with no playlist
     * cell, get(0) throws before anything is removed, so elementInfos stays unchanged.
     */
    public void fusionPlayListData() {
        try {
            int lastH = 0;
            int firstW = 0;
            int firstX = 0;
            int firstY = 0;
            ArrayList<CardInfo> childrenInfos = new ArrayList<>();
            ArrayList<CardLayoutInfo> childrenLayoutInfos = new ArrayList<CardLayoutInfo>();
            if (playListWindowIndex != -1) {
                int lastX = -1;
                int playerListCount = 0;
                int itemCount = 0;
                int row = 0;
                // lastRow starts at -1, so the first counted cell opens row 1. A new row begins
                // whenever a cell's x differs from the previous counted cell's x; for example, x
                // values 0, 0, 300 give locationIndex 1, 1, 2. Playlist and small-video cells
                // share this counter.
                int lastRow = lastX;
                // A local that shadows the field; it ends up holding the first non-null frameInfo
                // among the cells.
                FrameInfo frameInfo = null;
                for (ElementInfo elementInfo : elementInfos) {
                    if (frameInfo == null)
                        frameInfo = elementInfo.frameInfo;
                    if (elementInfo.data != null && "playerListLayout".equals(elementInfo.data.styleType)) {
                        childrenLayoutInfos.add(elementInfo.mCardLayoutInfo);
                        playerListCount++;
                        if (lastRow != elementInfo.mCardLayoutInfo.x) {
                            lastRow = elementInfo.mCardLayoutInfo.x;
                            row++;
                        }
                        // Only the first playlist cell supplies the origin, width and
                        // contentIndex, and that contentIndex is then written into every playlist
                        // card.
                        if (playerListCount == 1) {
                            firstX = elementInfo.mCardLayoutInfo.x;
                            firstY = elementInfo.mCardLayoutInfo.y;
                            firstW = elementInfo.mCardLayoutInfo.w;
                            itemCount = elementInfo.data.contentIndex;
                        }
                        lastH = elementInfo.mCardLayoutInfo.h;
                        elementInfo.data.locationIndex = row;
                        elementInfo.data.contentIndex = itemCount;
                        childrenInfos.add(elementInfo.data);
                    } else if (elementInfo.data != null && "smallVideoList".equals(elementInfo.data.styleType)) {
                        if (lastRow != elementInfo.mCardLayoutInfo.x) {
                            lastRow = elementInfo.mCardLayoutInfo.x;
                            row++;
                        }
                        elementInfo.data.locationIndex = row;
                    }
                }

                // A small-video list below the playlist sets the merged height in place of the
                // last playlist cell's height.
                if (smallVideoListHeight != 0) {
                    lastH = smallVideoListHeight;
                }
                CardLayoutInfo layoutInfo = new CardLayoutInfo(firstW,lastH,firstX,firstY);
                // The children list also holds the card that was cloned, so the merged card
                // contains a copy of its own first child's data.
                CardInfo cardInfo = (CardInfo) childrenInfos.get(0).clone();
                cardInfo.childrenInfos = childrenInfos;
                cardInfo.childrenLayoutInfos = childrenLayoutInfos;
                ElementInfo elementInfo = new ElementInfo(layoutInfo, cardInfo, shapeType, playListWindowIndex);
                elementInfo.frameInfo = frameInfo;

                // The removal goes through the iterator so the Vector can be changed while it is
                // being traversed. It drops every playlist cell, because all of them now live in
                // the merged card.
                Iterator<ElementInfo> it = elementInfos.iterator();
                while (it.hasNext()) {
                    ElementInfo info = it.next();
                    if ((info != null) && (info.data != null) && ("playerListLayout".equals(info.data.styleType))) {
                        it.remove();
                    }
                }
                // The range is checked after the removal, and index equal to size appends. When
                // the index is out of range, the original playlist cells are already gone and the
                // merged element is not added.
                if (playListWindowIndex > elementInfos.size() || playListWindowIndex < 0) {
                    return;
                }
                elementInfos.add(playListWindowIndex, elementInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Leaves every field at its default; callers fill it through setContentInfo or direct
     * assignment.
     */
    public RecommendContentInfo() {

    }

    /**
     * tableCode is assigned before parsing because the parser copies it into each card it builds.
     */
    public RecommendContentInfo(String info, Class<? extends CardLayoutInfo> layoutInfoClass, Class<? extends CardInfo> cardInfoClass, String tableCode,String pageCode,int pageType) {
        this.tableCode = tableCode;
        this.pageCode = pageCode;
        this.pageType = pageType;
        parserRecommendContentInfo(info, layoutInfoClass, cardInfoClass);
    }

    /**
     * Uses the built-in CardLayoutInfo and CardInfo parsing; requestId stays null and alg and biz
     * stay empty.
     */
    public RecommendContentInfo(String info,String tableCode,String pageCode,int pageType) {
        this.tableCode = tableCode;
        this.pageCode = pageCode;
        this.pageType = pageType;
        parserRecommendContentInfo(info);
    }

    /**
     * requestId, alg and biz are set before parsing because the parser hands them to each CardInfo
     * constructor.
     */
    public RecommendContentInfo(String info,String tableCode,String requestId,String alg,String biz, String pageCode, int pageType) {
        this.tableCode = tableCode;
        this.requestId = requestId;
        this.alg = alg;
        this.biz = biz;
        this.pageCode = pageCode;
        this.pageType = pageType;
        parserRecommendContentInfo(info);
    }

    /**
     * Copies the fields of another row. Unlike clone(), the new row shares the same ElementInfo
     * objects with the source.
     */
    public RecommendContentInfo(RecommendContentInfo clone) {
        setContentInfo(clone);
    }

    /**
     * A null argument changes nothing. Elements and titles are appended rather than replaced, so
     * calling this on a filled row accumulates entries. frameInfo and the other objects are shared
     * by reference.
     */
    public void setContentInfo(RecommendContentInfo info) {
        if (info == null) return;
        if (elementInfos == null) {
            elementInfos = new Vector<ElementInfo>();
        }
        if (!CollectionUtil.isEmpty(info.elementInfos)) {
            elementInfos.addAll(info.elementInfos);
        }
        elementName = info.elementName;
        shapeType = info.shapeType;
        tableCode = info.tableCode;
        elementCode = info.elementCode;
        dataType = info.dataType;
        specialViewType = info.specialViewType;
        rowViewType = info.rowViewType;
        showTitle = info.showTitle;
        viewType = info.viewType;
        mRowPosition = info.mRowPosition;
        bottomBrief = info.bottomBrief;
        if (!CollectionUtil.isEmpty(info.titleList)) {
            titleList.addAll(info.titleList);
        }
        addFromAd = info.addFromAd;
        needRemove = info.needRemove;
        bigDataElementCode = info.bigDataElementCode;
        bigDataCategory = info.bigDataCategory;
        playListWindowIndex = info.playListWindowIndex;
        smallVideoListHeight = info.smallVideoListHeight;
        multiTagCodes = info.multiTagCodes;
        requestId =info.requestId;
        alg = info.alg;
        biz = info.biz;
        frameInfo = info.frameInfo;
        pageCode = info.pageCode;
        pageType = info.pageType;
    }

    /**
     * Builds cells through reflection, so layoutInfoClass needs a public String constructor, and
     * cardInfoClass needs a public String constructor and a public no-argument one. Layout item i
     * is paired with contents item i; layout items without content get a default card, and surplus
     * contents are ignored. A missing "contents" array throws on the first item, and the catch
     * leaves elementInfos empty and skips fusion.
     */
    public void parserRecommendContentInfo(String info, Class<? extends CardLayoutInfo> layoutInfoClass, Class<? extends CardInfo> cardInfoClass) {
        try {
            JSONObject jsonObj = new JSONObject(info);
            elementName = jsonObj.optString("title");
            elementCode = jsonObj.optString("code");

            String dataType = jsonObj.optString("dataType");
            // The same raw dataType string is mapped to two separate codes by TableDataHelp.
            this.specialViewType = TableDataHelp.getInstance().conversionSpecialViewType(dataType);
            this.dataType = TableDataHelp.getInstance().conversionDataType(dataType);

            showTitle = jsonObj.optInt("showTitle");
            viewType = jsonObj.optInt("viewType");
            bottomBrief = jsonObj.optString("bottomBrief");

            JSONArray titleArray = jsonObj.optJSONArray("titleList");
            if (titleArray != null && titleArray.length() > 0) {
                for (int i = 0; i < titleArray.length(); i++) {
                    titleList.add(titleArray.get(i).toString());
                }
            }

			JSONObject layOutJsonObj = jsonObj.optJSONObject("layout");
			JSONArray layoutArray = null;
			if (layOutJsonObj != null) {
				this.shapeType = TableDataHelp.getInstance().conversionShapeType(layOutJsonObj.optString("shapeType"));
				layoutArray = layOutJsonObj.optJSONArray("items");
			}
            JSONArray contentsArray = jsonObj.optJSONArray("contents");
            if (layoutArray != null) {
                for (int i = 0; i < layoutArray.length(); i++) {
                    CardLayoutInfo layoutInfo = layoutInfoClass.getConstructor(String.class).newInstance(layoutArray.get(i).toString());
                    CardInfo cardInfo;
                    if (contentsArray.length() > i) {
                        cardInfo = cardInfoClass.getConstructor(String.class).newInstance(contentsArray.get(i).toString());
                    } else {
                        cardInfo = cardInfoClass.getConstructor().newInstance();
                    }
					cardInfo.elementCode = this.elementCode;
					cardInfo.elementName = this.elementName;
					cardInfo.elementShowTitle = this.showTitle;
					cardInfo.tableCode = this.tableCode;
					// locationIndex is 1-based; the ElementInfo gets the 0-based index i.
					cardInfo.locationIndex = i + 1;
                    ElementInfo elementInfo = new ElementInfo(layoutInfo, cardInfo, this.shapeType, i);
                    elementInfos.add(elementInfo);
                    // Only the first playlist position is kept, while each later small-video cell
                    // overwrites the stored height.
                    if ("playerListLayout".equals(cardInfo.styleType)) {
                        if (playListWindowIndex == -1) {
                            playListWindowIndex = i;
                        }
                    }else if("smallVideoList".equals(cardInfo.styleType)){
                        smallVideoListHeight = layoutInfo.h;
                    }
                }

                fusionPlayListData();

            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish("RecommendContentInfo", "parserRecommendContentInfo Exception");
            e.printStackTrace();
        }
    }

    /**
     * Parser for rows whose cards come from "signGroups". View types 2, 4 and 5 produce one cell
     * per group; all others produce one cell per layout item. Afterwards the cells may be folded
     * into the head element, the multi-tag request may be started, and playlist cells are merged.
     */
    public void parserRecommendContentInfo(String info){
        try {
            JSONObject jsonObj = new JSONObject(info);
            elementName = jsonObj.optString("title");
            elementCode = jsonObj.optString("code");

            String dataType = jsonObj.optString("dataType");
            this.specialViewType = TableDataHelp.getInstance().conversionSpecialViewType(dataType);
            this.dataType = TableDataHelp.getInstance().conversionDataType(dataType);

            bigDataCategory = jsonObj.optString("bigDataCategory","");

            showTitle = jsonObj.optInt("showTitle");
            viewType = jsonObj.optInt("viewType");
            bottomBrief = jsonObj.optString("bottomBrief");

            JSONArray titleArray = jsonObj.optJSONArray("titleList");
            if (titleArray != null && titleArray.length() > 0) {
                for (int i = 0; i < titleArray.length(); i++) {
                    titleList.add(titleArray.get(i).toString());
                }
            }

            // Rows with dataType 1 keep only their metadata: no cells are built, and shapeType and
            // frameInfo stay at their defaults.
            if (this.dataType == 1) {
                return;
            }

            JSONObject layOutJsonObj = jsonObj.optJSONObject("layout");
            JSONArray layoutArray = null;
            if (layOutJsonObj != null) {
                this.shapeType = TableDataHelp.getInstance().conversionShapeType(layOutJsonObj.optString("shapeType"));
                layoutArray = layOutJsonObj.optJSONArray("items");
                frameInfo = new FrameInfo(layOutJsonObj.toString());
            }
            // When "signGroups" is absent this is null, so the first length() call throws. The
            // catch then logs it and leaves the row without cells.
            JSONArray groupArray = jsonObj.optJSONArray("signGroups");
            if (layoutArray != null) {
                ArrayList<CardLayoutInfo> layoutList = new ArrayList<>();
                // One cell per group. When there are fewer layouts than groups, the last layout is
                // reused; for example, with 3 layouts and 5 groups, groups 3 and 4 both use layout
                // 2.
                if (2 == viewType || 4 == viewType || 5 == viewType){
                    for (int i = 0; i < groupArray.length(); i++) {
                        CardLayoutInfo layoutInfo;
                        if (layoutArray.length() <= i){
                            layoutInfo = new CardLayoutInfo(layoutArray.get(layoutArray.length()-1).toString());
                        }else{
                            layoutInfo = new CardLayoutInfo(layoutArray.get(i).toString());
                        }
                        layoutList.add(layoutInfo);
                        // The card receives its 1-based position, the row's shapeType and the
                        // request identifiers.
                        CardInfo cardInfo = new CardInfo(groupArray.get(i).toString(), false, i+1, shapeType, requestId, alg, biz, pageType);
                        cardInfo.elementCode = this.elementCode;
                        cardInfo.elementName = this.elementName;
                        cardInfo.elementShowTitle = this.showTitle;
                        cardInfo.tableCode = this.tableCode;
                        // Child cards get the same element and table identifiers so that they are
                        // attributed to this row.
                        if (!CollectionUtil.isEmpty(cardInfo.childrenInfos)){
                            for (CardInfo childInfo: cardInfo.childrenInfos) {
                                childInfo.elementCode = this.elementCode;
                                childInfo.elementName = this.elementName;
                                childInfo.elementShowTitle = this.showTitle;
                                childInfo.tableCode = this.tableCode;
                            }
                        }
                        ElementInfo elementInfo = new ElementInfo(layoutInfo, cardInfo,this.shapeType, i);
                        elementInfo.frameInfo = frameInfo;
                        elementInfos.add(elementInfo);
                        if ("playerListLayout".equals(cardInfo.styleType)) {
                            if (playListWindowIndex == -1) {
                                playListWindowIndex = i;
                            }
                        }else if("smallVideoList".equals(cardInfo.styleType)){
                            smallVideoListHeight = layoutInfo.h;
                        }
                    }
                }else{
                    // One cell per layout item. Layout items without a matching group get a
                    // CardInfo(true, pageType) card.
                    for (int i = 0; i < layoutArray.length(); i++) {
                        CardLayoutInfo layoutInfo = new CardLayoutInfo(layoutArray.get(i).toString());
                        layoutList.add(layoutInfo);
                        CardInfo cardInfo;
                        if (groupArray.length() > i) {
                            cardInfo = new CardInfo(groupArray.get(i).toString(), false, i+1, shapeType, requestId, alg, biz, pageType);
                        } else {
                            cardInfo = new CardInfo(true, pageType);
                        }
                        cardInfo.elementCode = this.elementCode;
                        cardInfo.elementName = this.elementName;
                        cardInfo.elementShowTitle = this.showTitle;
                        cardInfo.tableCode = this.tableCode;
                        if (!CollectionUtil.isEmpty(cardInfo.childrenInfos)){
                            for (CardInfo childInfo: cardInfo.childrenInfos) {
                                childInfo.elementCode = this.elementCode;
                                childInfo.elementName = this.elementName;
                                childInfo.elementShowTitle = this.showTitle;
                                childInfo.tableCode = this.tableCode;
                            }
                        }
                        ElementInfo elementInfo = new ElementInfo(layoutInfo, cardInfo,this.shapeType, i);
                        elementInfo.frameInfo = frameInfo;
                        elementInfos.add(elementInfo);
                        if ("playerListLayout".equals(cardInfo.styleType)) {
                            if (playListWindowIndex == -1) {
                                playListWindowIndex = i;
                            }
                        }else if("smallVideoList".equals(cardInfo.styleType)){
                            smallVideoListHeight = layoutInfo.h;
                        }
                    }
                }

                // Folding: the first element receives every cell, itself included, in
                // elementInfoList and every layout in cardLayoutInfoList. elementInfos is then
                // left with that single element. specialViewType 2 folds as well, whatever the
                // viewType.
                if ((2 == viewType || 4 == viewType || 2 == specialViewType || 5 == viewType) && !CollectionUtil.isEmpty(elementInfos)) {
                    ElementInfo headElement = elementInfos.get(0);
                    headElement.elementInfoList.addAll(elementInfos);//第一个elementInfo中用来放多个elementInfo
                    elementInfos.clear();
                    headElement.cardLayoutInfoList.addAll(layoutList);
                    elementInfos.add(headElement);
                }

                // Multi-tag rows: linkValues of linkType 100 cells are collected; for example, "a"
                // and "b" give "a,b,". With no such cell the row is emptied and no request is
                // sent. Otherwise the cells are folded as above, and the request passes
                // getPageRequestType() and mMultiTagLayoutFeedback.
                if (1 == this.specialViewType) {
                    StringBuilder codes = new StringBuilder();
                    for (int i = 0; i < elementInfos.size(); i++) {
                        ElementInfo element = elementInfos.get(i);
                        if (element != null && element.data != null) {
                            final GlobalModel.ProgramInfo data = element.data;
                            if ((100 == data.linkType) && !TextUtils.isEmpty(data.linkValue)) {
                                codes.append(data.linkValue);
                                codes.append(",");
                            }
                        }
                    }

                    if (TextUtils.isEmpty(codes.toString())){
                        elementInfos.clear();
                    }else{
                        ElementInfo headElement = elementInfos.get(0);
                        headElement.elementInfoList.addAll(elementInfos);
                        elementInfos.clear();
                        headElement.cardLayoutInfoList.addAll(layoutList);
                        elementInfos.add(headElement);

                        multiTagCodes = codes.toString();
                        // Each code is followed by a comma, so when codes exist the last character
                        // is always one; "a,b," becomes "a,b".
                        if(multiTagCodes.lastIndexOf(",") == multiTagCodes.length()-1){
                            multiTagCodes = multiTagCodes.substring(0, multiTagCodes.length()-1);
                        }
                        //先布局，后请求接口；在回调中重新布局
                        GeneralHttpDao.getInstance().requestSubjectLayout(multiTagCodes, pageCode, getPageRequestType(), mMultiTagLayoutFeedback);
                    }
                }
                //合并播放列表数据
                fusionPlayListData();

            }

        } catch (Exception e) {
            // Parsing errors are logged and swallowed, so the caller gets a row filled up to the
            // failing step.
            ServiceManager.getLogService().publish("RecommendContentInfo", "parserRecommendContentInfo Exception");
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a row with no cells; otherwise returns each non-null element's getData()
     * result in order.
     */
    public ArrayList<CardInfo> getCardInfos(){
        if (elementInfos == null || elementInfos.size() == 0){
            return null;
        }
        ArrayList<CardInfo> cardInfos = new ArrayList<>();
        for (int i = 0; i < elementInfos.size(); i++) {
            ElementInfo elementInfo = elementInfos.get(i);
            if (elementInfo != null){
                cardInfos.add(elementInfo.getData());
            }
        }
        return cardInfos;
    }

    /**
     * True only when showTitle is exactly 1 and the title text is non-empty.
     */
    public boolean needShowTitle(){
        if (showTitle == 1 && !TextUtils.isEmpty(elementName)){
            return true;
        }
        return false;
    }

    /**
     * 是否需要显示底部的标题
     */
    public boolean needShowBottomTitle(){
        // True whenever bottomBrief is non-empty, with no flag like showTitle.
        if (!TextUtils.isEmpty(bottomBrief)){
            return true;
        }
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        RecommendContentInfo cloneResult = (RecommendContentInfo)super.clone();
        cloneResult.elementInfos = new Vector<ElementInfo>();
        for (int i = 0; i < elementInfos.size(); i++) {
            ElementInfo clone = (ElementInfo)elementInfos.get(i).clone();
            cloneResult.elementInfos.add(clone);
        }
        return cloneResult;
    }

    /**
     * Passes the position down to every cell so that cells and row agree.
     */
    public void setRowPosition(int rowPosition) {
        mRowPosition = rowPosition;
        if (elementInfos != null && elementInfos.size() > 0){
            for (ElementInfo info: elementInfos) {
                info.setRowPosition(rowPosition);
            }
        }
    }

    public int getRowPosition() {
        return mRowPosition;
    }

    @Override
    public void setRowViewType(int rowViewType) {
        this.rowViewType = rowViewType;
    }

    @Override
    public int getRowViewType() {
        return rowViewType;
    }

    @Override
    public List<ElementInfo> getRowDataList() {
        return elementInfos;
    }

    /**
     * Maps the current page class to a request type: "RecHomeActivity" gives 2, "VodActivity" 3,
     * "LauncherActivity" 1 and "HomeActivity" 4. It defaults to 1 when there is no current record
     * or the name is not recognised. The callback's action values 1 to 4 select the launcher, rec,
     * vod and home key prefixes.
     */
    public int getPageRequestType(){
        int pageRequestType = 1;
        PageRecord record = PageManager.getInstance().getCurrentRecord();
        if(record != null && record.pageClass != null){
            String fromPage = CommonUtil.getLastSegment(record.pageClass.toString());
            ServiceManager.getLogService().publish("RecommentContentInfo", "getPageRequestType fromPage = " + fromPage);
            if (TextUtils.equals(fromPage, "RecHomeActivity")){
                pageRequestType = 2;
            }else if(TextUtils.equals(fromPage, "VodActivity")){
                pageRequestType = 3;
            }else if(TextUtils.equals(fromPage, "LauncherActivity")){
                pageRequestType = 1;
            }else if(TextUtils.equals(fromPage, "HomeActivity")){
                pageRequestType = 4;
            }
        }
        return pageRequestType;
    }

    /**
     * Callback for the subject-layout request. It reads a map of TableInfos keyed by code strings
     * from PreferenceStore and saves qualifying sub-rows under per-page keys. The head element's
     * cells are then filtered. Every path that does not end in a successful filter clears
     * elementInfos, so the row shows nothing.
     */
    public final EventParams.IFeedback mMultiTagLayoutFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int action, String id, boolean success, T result) {
            ServiceManager.getLogService().publish("RecommentContentInfo", "mMultiTagLayoutFeedback processFeedback type = " + action + ", success = " + success
                    + ", multiTagCodes = " + multiTagCodes + ", elementName = " + elementName + ", elementCode = " + elementCode);
            // Returns without clearing; the parser only sends the request with non-empty codes.
            if(TextUtils.isEmpty(multiTagCodes)){
                return;
            }
            if(success){
                Map<String, TableInfos> map = (Map<String, TableInfos>) PreferenceStore.getPreference("key_multi_tag_subject_layout_info", null);
                if(map == null || !map.containsKey(multiTagCodes)){
                    elementInfos.clear();
                    return;
                }
                // Unknown actions keep the launcher prefix. For example, action 3 with elementCode
                // "X" saves under "vod_X_" followed by the sub-row's elementCode.
                String keyPrefix = "launcher_"+elementCode+"_";
                if(1 == action){
                    keyPrefix = "launcher_"+elementCode+"_";
                }else if(2 == action){
                    keyPrefix = "rec_"+elementCode+"_";
                }else if(3 == action){
                    keyPrefix = "vod_"+elementCode+"_";
                }else if(4 == action){
                    keyPrefix = "home_"+elementCode+"_";
                }
                TableInfos subject = map.get(multiTagCodes);
                if(subject != null && !CollectionUtil.isEmpty(subject.tables)){
                    ArrayList<String> codes = new ArrayList<>();
                    Vector<TableItemInfo> tables = subject.tables;
                    for (int i = 0; i < tables.size(); i++) {
                        TableItemInfo tableItemInfo = tables.get(i);
                        if (!CollectionUtil.isEmpty(tableItemInfo.recommendContentInfos)){
                            for (int j = 0; j < tableItemInfo.recommendContentInfos.size(); j++) {
                                RecommendContentInfo recommendContentInfo = tableItemInfo.recommendContentInfos.get(j);
                                if (!CollectionUtil.isEmpty(recommendContentInfo.elementInfos) && !TextUtils.isEmpty(recommendContentInfo.elementCode)){
                                    for (int k = 0; k < recommendContentInfo.elementInfos.size(); k++) {
                                        ElementInfo elementInfo = recommendContentInfo.elementInfos.get(k);
                                        // A sub-row qualifies through a folded element with cells
                                        // and more than one layout. Its code is added once for
                                        // each such element, so duplicates can occur.
                                        if (!CollectionUtil.isEmpty(elementInfo.elementInfoList) && !CollectionUtil.isEmpty(elementInfo.cardLayoutInfoList)
                                                && (elementInfo.cardLayoutInfoList.size() > 1)){
                                            codes.add(recommendContentInfo.elementCode);
                                            PreferenceStore.savePreference(keyPrefix + recommendContentInfo.elementCode, recommendContentInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (CollectionUtil.isEmpty(codes) || CollectionUtil.isEmpty(elementInfos)){
                        elementInfos.clear();
                        return;
                    }
                    // Only cells in the head's elementInfoList are filtered. linkType 100 cells
                    // are kept when their linkValue is among the qualifying codes, linkType 101
                    // cells are always kept, and the rest are dropped.
                    ElementInfo headElement = elementInfos.get(0);
                    if(headElement != null && !CollectionUtil.isEmpty(headElement.elementInfoList)){
                        ArrayList<ElementInfo> elementInfoList = new ArrayList<>();
                        for (int i = 0; i < headElement.elementInfoList.size(); i++) {
                            ElementInfo elementInfo = headElement.elementInfoList.get(i);
                            if(elementInfo != null){
                                final GlobalModel.ProgramInfo data = elementInfo.data;
                                if(data != null){
                                    if((100 == data.linkType) && !TextUtils.isEmpty(data.linkValue)){
                                        // 多标签处理
                                        if(codes.contains(data.linkValue)){
                                            elementInfoList.add(elementInfo);
                                            // Once any tag cell survives, a negative multiTagIndex
                                            // on the head is raised to 0.
                                            if(headElement.data != null && headElement.data.multiTagIndex < 0){
                                                headElement.data.multiTagIndex = 0;
                                            }

                                        }
                                    }else if(101 == data.linkType){
                                        elementInfoList.add(elementInfo);
                                    }
                                }
                            }
                        }
                        // The head's list is replaced only by a non-empty result; an empty result
                        // falls through to the final clear.
                        if(!CollectionUtil.isEmpty(elementInfoList)){
                            headElement.elementInfoList.clear();
                            headElement.elementInfoList.addAll(elementInfoList);
                            return;
                        }
                    }
                }
            }
            // Reached on request failure, on a missing map or key, and on an empty filter result.
            elementInfos.clear();
        }
    };

}
