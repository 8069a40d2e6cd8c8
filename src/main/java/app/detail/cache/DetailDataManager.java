/*
 * Holds the state of one program-detail page in a single process-wide instance and turns cached
 * server responses into the ordered list of rows the page shows. The route URI or setDetailInfo
 * fills the ids first, then combineRecommendList reads the layout and recommendation responses
 * from PreferenceStore's memory store and builds typed rows: section headers, plain layout rows,
 * recommendation slices, the person row, the titbits row and one optional ad row. The titbits step
 * also rewrites and stores back the shared TitbitsMemoryCache entry. The result is copied into
 * cachedModuleList, which buildModuleBeanList later merges by module title. getPlayInfo derives
 * the player's program and episode model from detailInfo and caches it until resetPlayInfo or
 * destroyInstance.
 */
package app.detail.cache;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.trans.page.bus.BasePageManager;
import com.lib.util.CollectionUtil;

import app.analytics.StatisticSdkHelper;
import app.channel.row.ChannelItem;
import app.channel.row.ChannelProgramInfo;
import app.channel.row.ChannelRowData;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.detail.data.DetailRowData;
import app.detail.data.DetailRowItemData;
import app.detail.data.EpisodeInfo;
import app.detail.data.ProgramInfo;
import app.detail.data.ProgramLayout;
import app.detail.stat.DetailUtils;
import app.event.http.JsonResult;
import app.play.info.model.PlayInfo2;
import app.player.settings.TitbitsMemoryCache;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared mutable state for the detail page; every field is public and written by several callers,
 * so values set by one step (sid, detailInfo, playingEpisodeSid) feed later calls such as
 * addTitbitsModule and getPlayInfo.
 */
public class DetailDataManager {
    public static final String TAG = "DetailDataManager";
    /**
     * Created on demand by getInstance and cleared by destroyInstance; a caller holding an old
     * reference after destroyInstance keeps a reset object that is no longer the shared one.
     */
    public static DetailDataManager instance;

    /**
     * Filled from the route URI; setRouteUri turns a missing value into "" so the statistics
     * upload in setDetailInfo gets a non-null id.
     */
    public String referSeriesId;
    public String referSeriesName;

    public Activity activity;

    /**
     * Program id; setRouteUri reads it from the "sid" query parameter, falling back to
     * "linkValue", and setDetailInfo replaces it with the loaded program's sid. It is also half of
     * the TitbitsMemoryCache key.
     */
    public String sid;
    public String contentType;
    public String algorithm;
    public String biz;

    public Uri uri;

    /**
     * Loaded program data; most builder methods return early or produce nothing while it is null.
     */
    public ProgramInfo detailInfo;

    public FocusManagerLayout focusLayout;
    public BasePageManager.EventListener eventListener;
    /**
     * Ad slots for the page; combineRecommendList reads the detail-home entries and then sets this
     * to null, so each list set here yields at most one ad row.
     */
    public List<AdDefine.AdTypePositionInfo> adPositionInfos;
    /**
     * Ad views registered through addAdView so notifyAdViewsScroll can forward scroll events;
     * reset sets it to null, after which both methods do nothing.
     */
    public List<IAdView> adViews;

    /**
     * While true, resetPlayInfo keeps the current playInfo instead of rebuilding it.
     */
    public boolean isRefreshing;
    /** Set by the launcher's detail expander as its page starts, resumes and pauses. */
    public boolean isStarted;
    public boolean isResumed;
    /**
     * Cached player model built lazily by getPlayInfo; null means it will be rebuilt on the next
     * call.
     */
    public ChannelProgramInfo playInfo;
    /**
     * Episode id the page treats as current; getPlayingEpisodeSid replaces it with the first
     * episode id when it is empty or matches no episode.
     */
    public String playingEpisodeSid;

    /**
     * Tags matched against each layout row's title field to choose how combineRecommendList
     * handles that row.
     */
    public static final String TYPE_NORMAL     = "normal";
    public static final String MODULE_SIMILAR  = "similar";
    public static final String MODULE_SUBJECT  = "subject";
    public static final String MODULE_THEME    = "theme";
    public static final String MODULE_PERSON   = "person";
    public static final String MODULE_TITBITS  = "titbits";
    public static final String MODULE_ALBUM_VIP_PAY  = "albumVipPay";

    /**
     * Copy of the last built row list, used as input by buildModuleBeanList.
     */
    public List<DetailRowData> cachedModuleList;

    /**
     * Set once addTitbitsModule runs for a program, even if it ends up adding no row.
     */
    public boolean hasTitbitsModule;
    /**
     * Index in the module list where the titbits block starts, or -1 before any titbits module;
     * the ad insertion step shifts it by one when the ad goes at or before it.
     */
    public int titbitsIndex;
    public String titbitsTitle, titbitsSubtitle;
    public boolean isInitialized = false;

    public String extraInfo = "";

    /**
     * Manager ids on the page bus; notifyViewManager always targets the main view manager id.
     */
    public static final int DETAIl_HOME_PAGE_MANAGER_ID     = 1000;
    public static final int DETAIl_MAIN_VIEW_MANAGER_ID     = 1001;
    public static final int DETAIl_LOAD_AD_MANAGER_ID       = 1002;

    /**
     * Starts with no titbits module (index -1), empty strings and an empty ad view list so
     * addAdView works before any reset.
     */
    public DetailDataManager()
    {
        isInitialized = false;
        hasTitbitsModule = false;
        titbitsIndex = -1;
        titbitsTitle = "";
        titbitsSubtitle = "";
        extraInfo = "";
        adViews = new ArrayList<IAdView>();
    }

    /**
     * Unsynchronized null check first, then initInstance repeats the check under the class lock so
     * concurrent first calls create only one instance.
     */
    public static DetailDataManager getInstance()
    {
        if(instance == null)
        {
            initInstance();
        }
        return instance;
    }

    public static synchronized void initInstance()
    {
        if(instance == null)
        {
            instance = new DetailDataManager();
        }
    }

    /**
     * Clears the instance's references before dropping it, so any old reference no longer holds
     * the activity, focus layout or ad views.
     */
    public static void destroyInstance()
    {
        if(instance != null)
        {
            instance.reset();
        }
        instance = null;
    }

    /**
     * Drops the references to the page's activity, views and data; the titbits fields, ids taken
     * from the URI and isRefreshing are left as they are.
     */
    private void reset()
    {
        this.activity = null;
        this.contentType = "";
        this.sid = "";
        this.detailInfo = null;
        this.focusLayout = null;
        this.eventListener = null;
        if(this.adViews != null)
        {
            this.adViews.clear();
            this.adViews = null;
        }
        playInfo = null;
        cachedModuleList = null;
    }

    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Validates the stored episode id against detailInfo.episodes and falls back to the first
     * episode; callers need detailInfo set first. For example, with episodes e1 and e2 and a
     * stored id e9, no eid matches, so the field becomes e1 and e1 is returned.
     */
    public String getPlayingEpisodeSid()
    {
        boolean found = false;
        if(TextUtils.isEmpty(playingEpisodeSid))
        {
            playingEpisodeSid = getFirstEpisodeSid();
        }
        else
        {
            // With no episodes found stays false, so any stored id is replaced by
            // getFirstEpisodeSid, which then gives "".
            if(!CollectionUtil.isEmpty(detailInfo.episodes))
            {
                for(EpisodeInfo episodeInfo : detailInfo.episodes)
                {
                    if(TextUtils.equals(playingEpisodeSid, episodeInfo.eid))
                    {
                        found = true;
                        break;
                    }
                }
            }

            if(!found){
                playingEpisodeSid = getFirstEpisodeSid();
            }
        }
        DetailUtils.publishLog(TAG, "playingEpisodeSid : " + playingEpisodeSid);
        return playingEpisodeSid;
    }



    /**
     * A layout counts only when the response exists, its status code is 200 and it carries at
     * least one row.
     */
    private boolean isLayoutValid(JsonResult<ProgramLayout> parsedLayout)
    {
        boolean valid = false;
        if(parsedLayout != null && 200 == parsedLayout.statusCode && parsedLayout.data != null && !CollectionUtil.isEmpty(parsedLayout.data.rows))
        {
            valid = true;
        }
        return valid;
    }

    /**
     * Same rule as the layout check: status 200 and a non-empty list of recommendation rows.
     */
    private boolean isRecommendValid(JsonResult<List<DetailRowData>> parsedRecommend)
    {
        return parsedRecommend != null && 200 == parsedRecommend.statusCode && !CollectionUtil.isEmpty(parsedRecommend.data);
    }

    /**
     * Builds the page's row list from the cached layout and recommendation responses, adds the ad
     * row and stores a copy in cachedModuleList. Returns null only when detailInfo is null,
     * otherwise a new list that may be empty.
     */
    public List<DetailRowData> combineRecommendList() {
        if (detailInfo == null) {
            return null;
        }
        String tag;

        List<DetailRowData> modules = new ArrayList<DetailRowData>();

        // Both responses are read from the in-memory store under fixed keys, so they must be
        // stored there before this call; a missing value gives null and fails validation.
        JsonResult<ProgramLayout> parsedLayout = (JsonResult<ProgramLayout>) PreferenceStore.getMemoryValue("key_memory_detail_layout_info");
        JsonResult<List<DetailRowData>> parsedRecommend = (JsonResult<List<DetailRowData>>) PreferenceStore.getMemoryValue("key_memory_detail_recommend_info");

        // Three paths: layout and recommendations together, layout alone, or neither, where only
        // the titbits and person rows are built.
        if(isLayoutValid(parsedLayout) && isRecommendValid(parsedRecommend))
        {
            DetailUtils.publishLog(TAG, "combinationRcmdListData with layout and recommend data");
            detailInfo.layoutCode = parsedLayout.data.layoutName;
            // Recommendation rows keyed by their title tag; a second row with the same tag
            // replaces the first. rangeHashMap tracks how many items of each tag earlier layout
            // rows have taken.
            Map<String ,DetailRowData> recmdHashMap = new HashMap<>();
            Map<String ,Integer> rangeHashMap = new HashMap<>();

            for(DetailRowData rcmd: parsedRecommend.data)
            {
                recmdHashMap.put(rcmd.title, rcmd);
                rangeHashMap.put(rcmd.title, 0);
            }

            // Reset for every layout row; only simplify mode turns it off, for the normal, theme
            // and subject tags.
            boolean needRecommend = true;

            for(DetailRowData rowData : parsedLayout.data.rows)
            {
                needRecommend = true;

                tag = rowData.title;
                String title = "";
                if(rowData.hasMore) // need title
                {
                    title = rowData.description;
                }
                DetailUtils.developLog(TAG, "module tag : "+tag + ", "+title);
                if(CommonUtil.isSimplifyMode())
                {
                    if (CollectionUtil.equalOfAny(tag, TYPE_NORMAL, MODULE_THEME, MODULE_SUBJECT))
                    {
                        needRecommend = false;
                    }
                }

                if(!needRecommend)
                {
                    continue;
                }
                // A normal row is used as it is; its description is rewritten to the title, so it
                // becomes "" when hasMore is false.
                if (TYPE_NORMAL.equals(tag))
                {
                    addSectionHeader(modules, title);
                    rowData.description = title;
                    modules.add(rowData);
                }
                else if(MODULE_ALBUM_VIP_PAY.equals(tag))
                {
                    // The album VIP pay row is kept on detailInfo instead of being added to the
                    // list.
                    detailInfo.albumVipPayRow = rowData;
                }
                else if (MODULE_PERSON.equals(tag))
                {
                    addPersonModule(modules, title, rowData.subtitle, tag);
                }
                else if (MODULE_TITBITS.equals(tag))
                {
                    addTitbitsModule(modules, title, rowData.subtitle);
                }
                else
                {
                    // Any other tag (similar, subject, theme and so on) takes a slice of the
                    // recommendation row with the same tag; unknown tags are only logged.
                    DetailRowData recmdData = recmdHashMap.get(tag);

                    if(recmdData == null){
                        DetailUtils.publishLog(TAG, "invalid module tag : "+tag);
                    }else {
                        // sortIndex plays two roles here: on the layout row it is how many items
                        // that row shows, on the recommendation row it is how many items are
                        // available.
                        int startIdx = rangeHashMap.get(tag);
                        int endIdx = startIdx + rowData.sortIndex;
                        DetailUtils.publishLog(TAG, String.format("data size:%d layout range:%d-%d",
                                recmdData.sortIndex,startIdx,endIdx));
                        // A layout row is built only when its whole slice fits. Example: 10
                        // similar items and two similar layout rows of 6 each; the first takes
                        // items 0 to 6 and stores 6, the second needs 6 to 12, which exceeds 10,
                        // so it is skipped.
                        if(endIdx <=  recmdData.sortIndex){
                            DetailRowData detailRowData = new DetailRowData();
                            detailRowData.setRowViewType(300);
                            detailRowData.description = TextUtils.isEmpty(recmdData.description) ?
                                    rowData.description : recmdData.description;
                            // The description is shown only when the layout row has hasMore;
                            // otherwise it is cleared so no section header is added.
                            detailRowData.description = rowData.hasMore ? detailRowData.description : "";
                            detailRowData.hasMore = rowData.hasMore;
                            detailRowData.title = rowData.title;
                            detailRowData.subtitle = rowData.subtitle;
                            detailRowData.imageUrl = recmdData.imageUrl;
                            // The slice holds the same item objects as the recommendation row, so
                            // the loop below also changes those items in the cached response.
                            detailRowData.actorItems = recmdData.actorItems.subList(startIdx, endIdx);
                            // Each item gets the view type, position and subtitle from the layout
                            // row's recommendItems at the same index, which needs at least
                            // sortIndex entries there.
                            for(int i = 0; i < rowData.sortIndex; i++){
                                detailRowData.actorItems.get(i).viewType = rowData.recommendItems.get(i).title;
                                detailRowData.actorItems.get(i).position = rowData.recommendItems.get(i).index;
                                detailRowData.actorItems.get(i).extra1 = rowData.subtitle;
                            }
                            addSectionHeader(modules, detailRowData.description);
                            modules.add(detailRowData);

                            // Moves this tag's start forward so the next layout row with the same
                            // tag continues after these items.
                            rangeHashMap.put(tag,endIdx);
                        }
                    }
                }

            }
        } else if(isLayoutValid(parsedLayout)){
            // Without recommendation data only normal, person, titbits and album VIP pay rows are
            // used; recommendation tags are dropped and simplify mode is not checked.
            DetailUtils.publishLog(TAG, "combinationRcmdListData with layout data");
            detailInfo.layoutCode = parsedLayout.data.layoutName;
            for (DetailRowData rowData : parsedLayout.data.rows){
                tag = rowData.title;
                String title = "";
                if(rowData.hasMore) // need title
                {
                    title = rowData.description;
                }

                DetailUtils.developLog(TAG, "module tag : "+tag + ", "+title);

                if(TYPE_NORMAL.equals(tag)){
                    addSectionHeader(modules, title);
                    rowData.description = title;
                    modules.add(rowData);
                }else if(MODULE_PERSON.equals(tag))
                {
                    addPersonModule(modules, title, rowData.subtitle, tag);
                }else if(MODULE_TITBITS.equals(tag)){
                    addTitbitsModule(modules,title, rowData.subtitle);
                }else if(MODULE_ALBUM_VIP_PAY.equals(tag)){
                    detailInfo.albumVipPayRow = rowData;
                }
            }
        } else {
            // Fallback when no valid layout exists: titbits with no title, then the person row
            // under a fixed title.
            DetailUtils.publishLog(TAG, "combinationRcmdListData only detail base info");
            addTitbitsModule(modules, "", "wonderful");
            addPersonModule(modules, "影人", "actor", MODULE_PERSON);
        }

        // Picks detail-home ad slots: member-recommend and top-banner slots are stored on
        // detailInfo, and the last middle-banner slot that passes the checks becomes the one list
        // ad.
        if(!CollectionUtil.isEmpty(adPositionInfos)){
            DetailRowData adModule = null;
            AdDefine.AdTypePositionInfo addInfo = null;
            boolean hasEpisode = !CollectionUtil.isEmpty(detailInfo.episodes);
            for (AdDefine.AdTypePositionInfo positionInfo : adPositionInfos){
                if (AdDefine.AdType.DETAIL_HOME_AD != positionInfo.adType){
                    continue;
                }
                if (AdDefine.AdViewType.DETAIL_AD_MEMBER_RECOMMEND == positionInfo.adViewType){
                    detailInfo.memberRecommendAdInfo = positionInfo;
                } else if (AdDefine.AdViewType.DETAIL_AD_TOP_BANNER == positionInfo.adViewType){
                    detailInfo.topBannerAdInfo = positionInfo;
                } else if (AdDefine.AdViewType.DETAIL_AD_MIDDLE_BANNER == positionInfo.adViewType){
                    // Position 2 is rejected for a middle banner when the program has episodes.
                    if (2 == positionInfo.position && hasEpisode){
                        DetailUtils.publishLog(TAG, "Eplisode program donot support AD_CENTER_UP");
                    } else {
                        addInfo = positionInfo;
                    }
                }
            }
            // The ad row holds a single item pointing at the chosen slot; the slot's position is
            // rewritten in place below.
            if (addInfo != null){
                adModule = new DetailRowData();
                adModule.setRowViewType(400);
                adModule.adItems = new ArrayList<DetailRowItemData>();
                DetailRowItemData temp = new DetailRowItemData();
                temp.adPosition = addInfo;
                adModule.adItems.add(temp);
                adModule.description = "";

                // With episodes the ad always goes to the top of the list.
                if(hasEpisode){
                    addInfo.position = 0;
                }

                // 判断排序应该在某一个section之后
                addInfo.position = addInfo.position > 2 ? addInfo.position-2 : 0;
                // The server position is shifted down by two, and moved one further when the row
                // before the target is a section header (type 500), so the ad does not separate a
                // header from its row. Example: position 5 becomes 3; if the row at index 2 is a
                // header, the ad goes to index 4.
                if(0 != addInfo.position && addInfo.position <= modules.size() && modules.get(addInfo.position - 1).getRowViewType() == 500){
                    addInfo.position++;
                }
                DetailUtils.publishLog(TAG, "combinationRcmdListData add ad info with index : "+addInfo.position);

                // When the index is past the end the ad is appended instead; titbitsIndex then
                // needs no change.
                if(modules.size() > addInfo.position){
                    modules.add(addInfo.position, adModule);
                    // Inserting at or before the titbits block moves it one row down, so its
                    // stored index follows.
                    if(hasTitbitsModule && titbitsIndex >= addInfo.position){
                        titbitsIndex++;
                        DetailUtils.publishLog(TAG, "titbis index change to : " + titbitsIndex);
                    }
                }else{
					// Too few rows for the index: the ad is appended at the end.
					modules.add(adModule);
				}
            }
            // Clearing the slots means a later call builds no ad row until new slots are set.
            adPositionInfos = null;
        }

        // The cache is a separate list, so later edits to the returned list do not change it,
        // though both share the row objects.
        cachedModuleList = new ArrayList<DetailRowData>();
        cachedModuleList.addAll(modules);
        return modules;
    }
    /**
     * Records where the titbits block starts, loads cached titbits rows for the current program
     * and episode, rewrites them for the thumbnailSimple style, stores them back in the cache and
     * adds a section header plus a type-200 row when rows remain.
     */
    private void addTitbitsModule(List<DetailRowData> modules, String title, String titbitsType){
        if (detailInfo == null){
            return;
        }
        // Set before any check on the data, so the index exists even when no row is added.
        hasTitbitsModule = true;
        // Taken before the section header is added, so the index points at the header when there
        // is a title and at the titbits row when there is none.
        titbitsIndex = modules.size();
        DetailUtils.publishLog(TAG, "titbits module index : " + titbitsIndex);

        // The cache key uses playingEpisodeSid as stored, not the value validated by
        // getPlayingEpisodeSid.
        List<ChannelRowData> titbitsList = TitbitsMemoryCache.getCache(sid, playingEpisodeSid);
        boolean hasValidData = !CollectionUtil.isEmpty(titbitsList);

        // A non-empty title on the first cached row replaces the title passed in.
        if(hasValidData){
            ChannelRowData tempData = titbitsList.get(0);
            if(tempData != null && !TextUtils.isEmpty(tempData.title)){
                title = tempData.title;
            }
        }
        titbitsTitle = title;
        titbitsSubtitle = titbitsType;

        // Only programs with the thumbnailSimple episode style get the list rewritten; for others
        // the cached rows are used unchanged.
        if("thumbnailSimple".equals(detailInfo.episodeStyle)){
            if(null == titbitsList){
                titbitsList = new ArrayList<ChannelRowData>();
            }
            // For a movie with a non-empty tail row, that row is appended at the end and the cache
            // is updated straight away.
            if (!TextUtils.isEmpty(detailInfo.contentType) && detailInfo.contentType.equals("movie"))
            {
                if(detailInfo.tailTitbitsRow != null && !CollectionUtil.isEmpty(detailInfo.tailTitbitsRow.items))
                {
                    titbitsList.add(titbitsList.size(),detailInfo.tailTitbitsRow);
                    TitbitsMemoryCache.addCache(sid, playingEpisodeSid, titbitsList);
                }
            }

            // Nothing to show and at most one episode: returns before adding any row, leaving
            // hasTitbitsModule and titbitsIndex set.
            if(CollectionUtil.isEmpty(titbitsList) && CollectionUtil.getSize(detailInfo.episodes) <= 1){
                return;
            }

            // When the program has a titbits group with items, the group is merged into or placed
            // before the cached rows; the result is stored in the cache afterwards.
            if(detailInfo.titbitsGroup != null && !CollectionUtil.isEmpty(detailInfo.titbitsGroup.items)) {
                // Movie with cached rows: the group is combined with the first row rather than
                // given its own header.
                if(titbitsList.size() > 0 && !TextUtils.isEmpty(detailInfo.contentType) && detailInfo.contentType.equals("movie"))
                {
                    // With a non-empty tail row the title is cleared so no section header is
                    // added, and the first row shows its own title instead.
                    if(detailInfo.tailTitbitsRow != null && !CollectionUtil.isEmpty(detailInfo.tailTitbitsRow.items))
                    {
                        titbitsTitle = "";
                        // A single row is replaced by the group when it is a header row; otherwise
                        // the group goes in front of it.
                        if (1 == titbitsList.size())
                        {
                            ChannelRowData temp = titbitsList.get(0);
                            if (temp != null && temp.isHeader){
                                titbitsList.remove(temp);
                            }
                            titbitsList.add(0, detailInfo.titbitsGroup);
                        } else
                        {
                            // merge the head items in front of the first row, replacing its type-96 items
                            ChannelRowData currentRow = titbitsList.get(0);
                            // Group items are placed at the front of the first row in their
                            // original order, and items with link type 96 are removed from that
                            // row first.
                            if(currentRow != null && !CollectionUtil.isEmpty(currentRow.items)){
                                currentRow.displayTitle = currentRow.title;
                                // Removal walks backwards so each index still refers to an item
                                // not yet checked.
                                for (int i = currentRow.items.size() - 1; i >= 0; i--){
                                    ChannelItem item = currentRow.items.get(i);
                                    if (96 == item.linkType){
                                        currentRow.items.remove(item);
                                    }
                                }
                                // Inserting from the last group item to the first at index 0 keeps
                                // the group order. Example: group A, B, C inserted as C, then B,
                                // then A gives A, B, C followed by the row's items.
                                for (int i = detailInfo.titbitsGroup.items.size() - 1; i >= 0; i--){
                                    currentRow.items.add(0, detailInfo.titbitsGroup.items.get(i));
                                }
                                // Positions are renumbered 0 to n-1 after the merge so they match
                                // each item's index.
                                for (int i = 0; i < currentRow.items.size(); i++){
                                    currentRow.items.get(i).position = i;
                                }
                            }
                        }
                        title = "";
                    } else {
                        // Movie without a usable tail row: the same merge into the first row,
                        // keeping the titles as they are.
                        ChannelRowData firstRow = titbitsList.get(0);
                        if(firstRow != null && !CollectionUtil.isEmpty(firstRow.items)){
                            for (int i = firstRow.items.size() - 1; i >= 0; i--){
                                ChannelItem item = firstRow.items.get(i);
                                if (96 == item.linkType){
                                    firstRow.items.remove(item);
                                }
                            }
                            for (int i = detailInfo.titbitsGroup.items.size() - 1; i >= 0; i--){
                                firstRow.items.add(0, detailInfo.titbitsGroup.items.get(i));
                            }
                            for (int i = 0; i < firstRow.items.size(); i++){
                                firstRow.items.get(i).position = i;
                            }
                        }
                    }
                } else {
                    // Not a movie or no cached rows: the group becomes its own first row and its
                    // title is used as the section title.
                    title = detailInfo.titbitsGroup.title;
                    titbitsTitle = title;
                    // A header row already at the front is removed so the group does not follow a
                    // second header.
                    if(!CollectionUtil.isEmpty(titbitsList)){
                        ChannelRowData currentRow = titbitsList.get(0);
                        if(currentRow != null && currentRow.isHeader){
                            titbitsList.remove(currentRow);
                        }
                    }
                    titbitsList.add(0, detailInfo.titbitsGroup);
                }
                TitbitsMemoryCache.addCache(sid, playingEpisodeSid, titbitsList);
            }
            else
            {
                // No group items: a movie with more than one row drops the section title and shows
                // the first row's own title.
                if (!TextUtils.isEmpty(detailInfo.contentType) && detailInfo.contentType.equals("movie") && titbitsList.size() > 1)
                {
                    titbitsTitle = "";
                    titbitsList.get(0).displayTitle = titbitsList.get(0).title;
                    TitbitsMemoryCache.addCache(sid, playingEpisodeSid, titbitsList);
                    title = "";
                }
            }
        }

        // The titbits row is added only when rows remain; its subtitle carries the titbits type
        // passed in.
        if(!CollectionUtil.isEmpty(titbitsList)){
            addSectionHeader(modules, title);
            DetailRowData titbitsData = new DetailRowData();
            titbitsData.setRowViewType(200);
            titbitsData.description = title;
            titbitsData.wonderfulItems = titbitsList;
            titbitsData.subtitle = titbitsType;
            modules.add(titbitsData);
        }
    }

    /**
     * Adds the person row (type 100) only when detailInfo has entries in its ads list, which
     * become the row's tag items; the module type goes into title, which buildModuleBeanList uses
     * to keep this row last.
     */
    private void addPersonModule(List<DetailRowData> modules,String title,String titbitsType, String moduleType){
        if(detailInfo != null && !CollectionUtil.isEmpty(detailInfo.ads)){
            addSectionHeader(modules, title);
            DetailRowData personData = new DetailRowData();
            personData.setRowViewType(100);
            personData.tagItems = detailInfo.ads;
            personData.description = title;
            personData.subtitle = titbitsType;
            personData.title = moduleType;
            modules.add(personData);
        }
    }

    /**
     * Adds a type-500 header row carrying the title; an empty or null title adds nothing, which is
     * how rows without hasMore get no header.
     */
    public void addSectionHeader(List<DetailRowData> modules, String title){
        if(!TextUtils.isEmpty(title)){
            DetailRowData rowData = new DetailRowData();
            rowData.setRowViewType(500);
            rowData.description = title;
            modules.add(rowData);
        }
    }

    /**
     * Requires detailInfo to be set; returns "" when there are no episodes.
     */
    public String getFirstEpisodeSid()
    {
        if(!CollectionUtil.isEmpty(detailInfo.episodes))
        {
            return detailInfo.episodes.get(0).eid;
        }
        return "";
    }

    /**
     * The loaded program's content type wins over the one taken from the route URI.
     */
    public String getContentType() {
        if(detailInfo != null){
            return detailInfo.contentType;
        }
        return contentType;
    }

    public Activity getActivity()
    {
        return activity;
    }

    public FocusManagerLayout getFocusLayout()
    {
        return focusLayout;
    }

    public void setFocusLayout(FocusManagerLayout focusLayout)
    {
        this.focusLayout = focusLayout;
    }

    /**
     * Returns null when no focus layout is set.
     */
    public View getFocusedView() {
        View view = null;
        if(focusLayout != null) {
            view = focusLayout.getFocusedView();
        }
        return view;
    }

    /**
     * Ignored when either the view or the focus layout is null.
     */
    public void setFocusedView(View view) {
        if(view != null && focusLayout != null) {
            focusLayout.setFocusedView(view, 0);
        }
    }

    public ProgramInfo getDetailInfo()
    {
        return detailInfo;
    }

    /**
     * Stores the program, optionally uploads a view statistic with the referring series and VIP
     * flag (vipType 1), then copies sid and contentType from it. A null program clears detailInfo
     * but leaves sid and contentType unchanged.
     */
    public void setDetailInfo(ProgramInfo detailInfo, boolean needReport)
    {
        this.detailInfo = detailInfo;
        if(detailInfo != null)
        {
            if(needReport)
            {
                StatisticSdkHelper.uploadViewSeriesDetail(referSeriesId, referSeriesName, detailInfo.sid, detailInfo.title, detailInfo.vipType == 1);
            }
            if(!TextUtils.equals(sid, detailInfo.sid))
            {
                sid = detailInfo.sid;
            }
            contentType = detailInfo.contentType;
        }
    }

    public String getSid() {
        return sid;
    }

    public void setAdPositionInfos(List<AdDefine.AdTypePositionInfo> adPositionInfos)
    {
        this.adPositionInfos = adPositionInfos;
    }

    /**
     * Reads the page ids from the route URI's query parameters; the uri must not be null. Missing
     * alg, biz, referSeriesId and referSeriesName become "", while sid and contentType can stay
     * null.
     */
    public void setRouteUri(Uri uri)
    {
        this.uri = uri;
        sid = uri.getQueryParameter("sid");
        if(TextUtils.isEmpty(sid))
        {
            // "linkValue" is the fallback id when "sid" is missing or empty.
            sid = uri.getQueryParameter("linkValue");
        }
        contentType = uri.getQueryParameter("contentType");
        algorithm = uri.getQueryParameter("alg");
        if(algorithm == null)
        {
            algorithm = "";
        }
        biz = uri.getQueryParameter("biz");
        if(biz == null)
        {
            biz = "";
        }
        referSeriesId = uri.getQueryParameter("referSeriesId");
        if(referSeriesId == null)
        {
            referSeriesId = "";
        }
        referSeriesName = uri.getQueryParameter("referSeriesName");
        if(!TextUtils.isEmpty(referSeriesName))
        {
            try {
                // Uses the one-argument URLDecoder.decode, which decodes with the platform default
                // charset; on an exception the undecoded value is kept.
                referSeriesName = URLDecoder.decode(referSeriesName);
            } catch (Exception e) {
                DetailUtils.publishLog(TAG, "setRouteUri preReferSeriesName exception = " + e);
            }
        }
        if(referSeriesName == null)
        {
            referSeriesName = "";
        }
    }

    /**
     * An empty or null list leaves the previous cache in place; otherwise the rows are copied into
     * a new list.
     */
    public void setCachedModuleList(List<DetailRowData> modules)
    {
        if(!CollectionUtil.isEmpty(modules))
        {
            cachedModuleList = new ArrayList<DetailRowData>();
            cachedModuleList.addAll(modules);
        }
    }

    /**
     * Sends the event to the main view manager through the page listener; without a listener the
     * event is dropped.
     */
    public void notifyViewManager(int eventType, Object data)
    {
        if(eventListener != null)
        {
            eventListener.handleViewManager(DETAIl_MAIN_VIEW_MANAGER_ID, eventType, data);
        }
    }

    /**
     * Forwards a scroll interaction to each registered ad view.
     */
    public void notifyAdViewsScroll()
    {
        if(adViews == null){
            return;
        }
        for(IAdView adView : adViews){
            adView.onInteractEvent(AdDefine.AdInteractEvent.SCROLLER);
        }
    }

    /**
     * Rebuilds the player model at once unless a refresh is running, in which case the current
     * model is kept.
     */
    public void resetPlayInfo()
    {
        if(!isRefreshing){
            playInfo = null;
            getPlayInfo();
        }
    }

    /**
     * Copies stills from the in-memory store into detailInfo, except in simplify mode; an empty or
     * missing list leaves the existing stills.
     */
    public void loadStillInfo()
    {
        if(!CommonUtil.isSimplifyMode()){
            List stills = (List) PreferenceStore.getMemoryValue("key_memory_detail_still_info");
            if(!CollectionUtil.isEmpty(stills)){
                detailInfo.stills = stills;
            }
        }
    }

    /**
     * Builds the player model from detailInfo once and returns the cached one afterwards; returns
     * null while both playInfo and detailInfo are null.
     */
    public ChannelProgramInfo getPlayInfo()
    {
        if(playInfo == null && detailInfo != null){
            ChannelProgramInfo info = new ChannelProgramInfo();
            // channelName carries the program id while sid carries the current episode id, which
            // getPlayingEpisodeSid may correct first.
            info.channelName = detailInfo.sid;
            info.contentType = detailInfo.contentType;
            info.sid = getPlayingEpisodeSid();
            info.title = detailInfo.title;
            info.imgUrl = detailInfo.verticalIcon;
            info.score = detailInfo.doubanScore;
            info.duration = detailInfo.duration;
            info.vipFlag = detailInfo.vipType;
            info.markCode = detailInfo.markCode;
            info.productCode = detailInfo.productCode;
            info.area = detailInfo.area;
            info.episodeCount = detailInfo.episodeCount;
            info.tags = detailInfo.tags;
            info.displayStyle = detailInfo.episodeStyle;
            info.sourceType = detailInfo.sourceType;
            info.copyrightCode = detailInfo.copyrightCode;
            info.relatedInfos = new ArrayList<>();
            if(!CollectionUtil.isEmpty(detailInfo.episodes)){
                convertEpisodeList(info.relatedInfos, detailInfo.episodes);
            }
            if(detailInfo.tailTitbitsRow != null){
                info.tailTitbitsRow = detailInfo.tailTitbitsRow;
            }
            playInfo = info;
        }
        return playInfo;
    }

    /**
     * Adds each view once, by contains check; does nothing after reset has cleared the list.
     */
    public void addAdView(IAdView adView){
        if(adViews == null){
            return;
        }
        if(!adViews.contains(adView)){
            adViews.add(adView);
        }
    }

    /**
     * Appends one PlayInfo2 per episode, each carrying the program's sid as channelName and its
     * content type, with the episode's own id, titles, images and source URL.
     */
    private void convertEpisodeList(List<PlayInfo2> destEpisodes, List<EpisodeInfo> sourceEpisodes){
        if(CollectionUtil.isEmpty(sourceEpisodes) || detailInfo == null){
            return;
        }
        for(EpisodeInfo episodeInfo : sourceEpisodes){
            PlayInfo2 playInfo = new PlayInfo2();
            playInfo.channelName = detailInfo.sid;
            playInfo.sid = episodeInfo.eid;
            playInfo.contentType = detailInfo.contentType;

            playInfo.title = episodeInfo.title;
            playInfo.totalCount = episodeInfo.totalCount;
            playInfo.subtitle = episodeInfo.episodeTitle;
            playInfo.description = episodeInfo.brief;
            playInfo.posterUrl = episodeInfo.horizontalIcon;
            playInfo.coverUrl = episodeInfo.verticalIcon;
            playInfo.markCode = episodeInfo.markCode;
            playInfo.sourceUrl = episodeInfo.sourceUrl;
            destEpisodes.add(playInfo);
        }
    }
    /**
     * True only after addTitbitsModule ran and set a non-negative index.
     */
    public boolean hasTitbitsIndex(){
        return hasTitbitsModule && titbitsIndex >= 0;
    }

    /**
     * Merges the cached rows into one entry per module title, concatenating actor and tag items of
     * rows that share a title, and puts the person module last. Returns null when the cache is
     * empty or any step throws.
     */
    public List<DetailRowData> buildModuleBeanList(){
        if(CollectionUtil.isEmpty(cachedModuleList)){
            return null;
        }

        try {
            String moduleName;
            Map<String, DetailRowData> moduleBeanMap = new HashMap<>();
            for (int i = 0; i < cachedModuleList.size(); i++){
                // Works on clones so merging lists does not replace lists on the cached rows
                // themselves.
                DetailRowData temp = (DetailRowData) cachedModuleList.get(i).clone();
                // Rows without a title or without actor and tag items are skipped, which drops
                // headers, ad and titbits rows because they get no title.
                if(temp == null || TextUtils.isEmpty(temp.title)||
                        (CollectionUtil.isEmpty(temp.actorItems) && CollectionUtil.isEmpty(temp.tagItems))){
                    continue;
                }
                moduleName = temp.title;

                // The first row with a title becomes that module's entry; later rows with the same
                // title add their items to it.
                if(!moduleBeanMap.containsKey(moduleName) || moduleBeanMap.get(moduleName) == null){
                    moduleBeanMap.put(moduleName, temp);
                }else{
                    DetailRowData moduleBean = moduleBeanMap.get(moduleName);
                    if(moduleBean != null){
                        if(!CollectionUtil.isEmpty(temp.actorItems)){
                            if(moduleBean.actorItems == null){
                                moduleBean.actorItems = new ArrayList<>();
                            }
                            // A new list is built for each merge instead of appending to the
                            // existing one, which may be a subList view or shared with another
                            // row.
                            List newList = new ArrayList(moduleBean.actorItems);
                            newList.addAll(temp.actorItems);
                            moduleBean.actorItems = newList;
                        }
                        if(!CollectionUtil.isEmpty(temp.tagItems)){
                            if(moduleBean.tagItems == null){
                                moduleBean.tagItems = new ArrayList<>();
                            }
                            List newList = new ArrayList(moduleBean.tagItems);
                            newList.addAll(temp.tagItems);
                            moduleBean.tagItems = newList;
                        }

                        moduleBeanMap.put(moduleName, moduleBean);
                    }
                }
            }

            // the person module always goes last
            List<DetailRowData> moduleBeanList = new ArrayList<>();
            DetailRowData personData = null;
            // Iterates a HashMap, so the order of non-person modules is not their order in the
            // cached list.
            for (Map.Entry<String, DetailRowData> entry : moduleBeanMap.entrySet()) {
                DetailRowData currentData = entry.getValue();
                if(currentData == null){
                    continue;
                }
                if(DetailDataManager.MODULE_PERSON.equals(currentData.title)){
                    personData = currentData;
                    continue;
                }

                moduleBeanList.add(currentData);
            }
            if(personData != null){
                moduleBeanList.add(personData);
            }
            return moduleBeanList;
        } catch (Exception e) {
            // Any exception, such as a failing clone, is logged and turns the whole result into
            // null.
            DetailUtils.publishLog(TAG, "buildDetailModuleBeanList error = " + e.getMessage());
            return null;
        }
    }
}
