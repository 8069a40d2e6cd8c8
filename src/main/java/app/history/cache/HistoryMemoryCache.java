/*
 * Keeps the current account's records in memory: watch history, favourites (split into normal,
 * subject and anchor lists, each with a matching sid set), and live, air classroom and plain video
 * records. It turns them into store objects or filtered lists ordered newest first. Setters fill
 * each list in place and must run before the add methods, which do nothing while their list is
 * null; clearAll sets every list back to null. Add methods move an entry with the same sid or vid
 * to the end, or otherwise append under a 200-entry cap. Removals and sid lookups only match
 * entries whose userId equals CommonUtil.getAccountOrUserId().
 */
package app.history.cache;

import android.text.TextUtils;

import app.common2.CommonUtil;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.zalneren.define.DBDefine.INFO_COLLECT_STORE;
import com.zalneren.define.DBDefine.INFO_HISTORY;
import com.zalneren.define.DBDefine.INFO_HISTORY_STORE;
import com.zalneren.define.DBDefine.ProgramDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *内存缓存
 */
public class HistoryMemoryCache {
    /**
     * Used as the log tag for the developer logs written by buildHistoryStore.
     */
    public final String TAG = "MemoryCacheHelper";
    /**
     * The shared instance that getInstance creates on first use. It is public and the constructor
     * is public too, so code can hold or build other instances that do not share this state.
     */
    public static HistoryMemoryCache instance = null;
    /**
     * Group size for the comma-joined sid strings that buildCollectStore and buildHistoryStore put
     * into updateSidGroupList. For 45 accepted sids this gives groups of 20, 20 and 5.
     */
    public static final int batch = 20;//20个一组
    //历史记录表
    public ArrayList<INFO_HISTORY> historyList;
    //普通视频电影列表
    public ArrayList<INFO_HISTORY> normalList;
    //专题视频列表
    public ArrayList<INFO_HISTORY> subjectList;
    //秀场视频列表
    public ArrayList<INFO_HISTORY> anchorList;
    //直播视频列表
    public ArrayList<INFO_HISTORY> liveList;
    //观看视频列表
    public ArrayList<INFO_HISTORY> videoList;
    //空中课堂
    public ArrayList<INFO_HISTORY> airClassroomList;
    //普通视频电影sid set
    public Set<String> normalSids;
    //专题视频sid set
    public Set<String> subjectSids;
    //秀场视频sid set
    public Set<String> anchorSids;
    //按照入库时间排序的
    public Comparator<INFO_HISTORY> addTimeComparator = new Comparator<INFO_HISTORY>() {
        @Override
        public int compare(INFO_HISTORY oldestItem, INFO_HISTORY latestItem) {
            // Orders by addDateTime ascending, oldest first, and maps the sign of the difference
            // to -1, 0 or 1. For example, 100 against 250 gives -1, so the item at 100 sorts
            // first. Readers sort with this and then insert each item at index 0, which reverses
            // the order to newest first.
            long m = oldestItem.addDateTime - latestItem.addDateTime;
            if (m > 0) {
                return 1;
            } else if (m < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    public HistoryMemoryCache(){}
    /**
     * Creates the instance on the first call and returns the same object afterwards. Its lists
     * stay null until a setter runs.
     */
    public static HistoryMemoryCache getInstance() {
        if(null == instance) {
            instance = new HistoryMemoryCache();
        }
        return instance;
    }

    /**
     *
     * 汇总处理收藏列表的数据
     * @return INFO_COLLECT_STORE
     * mCollectList:收藏列表,curProgramSidList:收藏sid的合集，programList，programSidList 剧集列表及对应的剧集sid列表
     * updateSidList： 需要更新的节目sid列表
     */
    public Object buildCollectStore() {
        // Merges the normal, subject and anchor favourites into one INFO_COLLECT_STORE. It keeps
        // each sid once, keeps only the current user's entries, and lists them newest first.
        INFO_COLLECT_STORE mStore = new INFO_COLLECT_STORE();
        Map<String, ArrayList<INFO_HISTORY>> programList = new HashMap<String, ArrayList<INFO_HISTORY>>();
        Map<String, ArrayList<String>> programSidList = new HashMap<String, ArrayList<String>>();
        // Nothing is ever added to this map, so the store always receives an empty collectSidList.
        HashMap<String, ArrayList<String>> collectSidList = new HashMap<String, ArrayList<String>>();
        ArrayList<String> curProgramSidList = new ArrayList<String>();
        ArrayList<String> updateSidList = new ArrayList<String>();
        StringBuilder updateCollectSids = new StringBuilder();
        ArrayList<INFO_HISTORY> updatedList = new ArrayList<INFO_HISTORY>();
        ArrayList<String> updateSidGroupList = new  ArrayList<String>();
        // When this id is empty the ownership test below fails for every item, so the store comes
        // back with all lists empty.
        String userId = CommonUtil.getAccountOrUserId();
        // The merge goes into a new list, so the sort below does not change the order of the
        // cached lists. The items are shared objects, though, so the field changes made further
        // down do reach the cached entries.
        ArrayList<INFO_HISTORY> allList = new ArrayList<INFO_HISTORY>();
        if(null != normalList) {
            allList.addAll(normalList);
        }
        if(null != subjectList) {
            allList.addAll(subjectList);
        }
        if(null != anchorList) {
            allList.addAll(anchorList);
        }
        // Sorting oldest first and then inserting at index 0 makes every output list newest first.
        // The comma strings and groups, by contrast, stay oldest first.
        Collections.sort(allList, addTimeComparator);

        //对收藏按每20个元素进行分组
        ArrayList<String> sidArr = new ArrayList<String>();
        int count = 0;
        StringBuilder sb = new StringBuilder();
        int listSize = allList.size();
        for (int i = 0; i < listSize; i++) {
            INFO_HISTORY item = allList.get(i);
            // sidArr drops a repeated sid by keeping its first occurrence in the sorted list,
            // which is the oldest copy. An empty sid is never treated as a repeat. The contains
            // check is a linear scan per item.
            if (TextUtils.isEmpty(item.sid) || !sidArr.contains(item.sid)) {
                // An item with an empty userId counts as the current user's. An item that belongs
                // to another account is skipped entirely and is not recorded in sidArr.
                if ((TextUtils.isEmpty(item.userId) || item.userId.equals(userId)) && !TextUtils.isEmpty(userId)) {
                    sidArr.add(item.sid);
                    updateSidList.add(item.sid);
                    updateCollectSids.append((i > 0) ? "," : "");
                    count++;
                    // count runs 1..20 and goes back to 0 after each full group. At 1 a new group
                    // starts, at 0 the group of 20 is closed and sb is dropped, and otherwise the
                    // sid is appended. A partial group is flushed when the item is the last of the
                    // input, else after the loop.
                    int mod20 = count % batch;
                    // Trace with 21 accepted items. On count 1 the group starts with the first
                    // sid, because sb is created non-null before the loop. Counts 2 to 19 append
                    // ",sid". On count 20 the group is added and sb becomes null. Item 21 then
                    // sees count 1 and starts a fresh builder.
                    if(1 == mod20) {
                        if(null == sb) {
                            sb = new StringBuilder();
                        }
                        sb.append(item.sid);
                        // A group of one is added here only when its item is the last input item.
                        // In any other case the check after the loop flushes it.
                        if( i == (listSize-1)) {
                            updateSidGroupList.add(sb.toString());
                        }
                    } else if(0 == mod20) {
                        if(null != sb) {
                            sb.append(",");
                            sb.append(item.sid);
                            String  updateSids = sb.toString();
                            updateSidGroupList.add(updateSids);
                            sb = null;
                        }
                        count = 0;//置0
                    } else {
                        if(null != sb) {
                            sb.append(",");
                            sb.append(item.sid);
                            if( i == (listSize-1)) {
                                updateSidGroupList.add(sb.toString());
                            }
                        }
                    }
                    // updateCollectSids keeps every accepted sid in one string, oldest first. Its
                    // separators are chosen separately from the grouped strings.
                    updateCollectSids.append(item.sid);

                    String code = item.tagIconCode;
                    // Only an empty, non-null code on an item with isHD equal to 1 is replaced. A
                    // null code is left as it is.
                    if (code != null && code.length() == 0 && item.isHD == 1) {
                        item.tagIconCode = "LG";
                    }
                    // These changes are made on the cached objects themselves, so the normal,
                    // subject and anchor lists see the new tagIconCode and offLineFlag as well.
                    item.offLineFlag = false;
                    updatedList.add(0, item);

                    curProgramSidList.add(0, item.sid);
                    // Every accepted item goes under this same key, so programList and
                    // programSidList each hold a single entry that mirrors mCollectList and
                    // curProgramSidList.
                    String sid = "";
                    if (programList.get(sid) == null) {
                        programList.put(sid, new ArrayList<INFO_HISTORY>());
                    }
                    programList.get(sid).add(0, item);

                    if (programSidList.get(sid) == null) {
                        programSidList.put(sid, new ArrayList<String>());
                    }
                    programSidList.get(sid).add(0, item.sid);
                }
            }
        }
        // Flushes a partial group that the loop left open. updatedList.get(0) is the last accepted
        // item. If it is the final input item, the loop has already added the group, and the
        // identity check stops it being added twice. count above 0 means at least one item was
        // accepted, so get(0) has an element. After exactly 20 items count is back to 0 and sb is
        // null, so nothing is flushed.
        if (count > 0 && null != sb && updatedList.get(0) != allList.get(listSize - 1)) {
            updateSidGroupList.add(sb.toString());
        }
        mStore.collectSidList = collectSidList;
        mStore.curProgramSidList = curProgramSidList;
        mStore.programList = programList;
        mStore.programSidList = programSidList;
        mStore.updateSidList = updateSidList;
        mStore.updateCollectSids = updateCollectSids.toString();
        mStore.mCollectList = updatedList;
        mStore.updateSidGroupList = updateSidGroupList;
        return  mStore;
    }

    /**
     *
     * 根据cateId 过滤指定类品的数据
     * @param object 过滤条件cateId
     */
    public Object getFilteredList(Object object) {
        // Returns the favourites for one category as a new list, newest first. Input that is not
        // an Integer becomes -1 and gives an empty list.
        String userId = CommonUtil.getAccountOrUserId();
        ArrayList<String> sidList = new ArrayList<String>();
        ArrayList<INFO_HISTORY> filterList = new ArrayList<INFO_HISTORY>();
        ArrayList<INFO_HISTORY> list = null;
        int cateId = -1;
        if(object instanceof Integer){
            cateId = (int)object;
        }
        switch (cateId) {
            // 512 and 769 copy the whole normal or anchor list as it is. There is no sorting,
            // deduplication or user filter, and the order is the order stored in the cache.
            case 512:
                filterList.addAll(normalList);
                break;

            // 513, 770 and 772 only pick a source list here. The loop below sorts it, filters it
            // and applies the per-category test.
            case 513://Kids
                list = normalList;
                break;

            case 770:
                list = subjectList;
                break;

            case 772:
                list = subjectList;
                break;

            case 769://秀场
                filterList.addAll(anchorList);
                break;

            default:
                break;
        }
        if (null != list && list.size() > 0) {
            // Sorts the cached list in place, so later readers of normalList or subjectList see it
            // ordered oldest first.
            Collections.sort(list, addTimeComparator);
            for (int i = 0; i < list.size(); i++) {
                INFO_HISTORY item = list.get(i);
                // Skips a repeated non-empty sid and keeps the oldest copy. The sid is recorded
                // even when the category test below rejects the item, so a later copy with the
                // same sid is still skipped.
                if (!TextUtils.isEmpty(item.sid) && sidList.contains(item.sid)) {
                    continue;
                }

                String pUserId = item.userId;
                // A null userId passes, but an empty string that differs from the current id is
                // skipped. This is stricter than buildCollectStore, which accepts empty ids.
                if (pUserId != null && !pUserId.equals(userId)) {
                    continue;
                }
                sidList.add(item.sid);
                String code = item.tagIconCode;
                if (code != null && code.length() == 0 && item.isHD == 1) {
                    item.tagIconCode = "LG";
                }
                item.offLineFlag = false;
                //此处通过分类使用不同的判定方式
                switch (cateId) {
                    case 513://Kids
                        if ("kids".equals(item.type)){
                            filterList.add(0, item);
                        }
                        break;

                    case 770:
                        if ("subject_kids".equals(item.subType)){
                            filterList.add(0, item);
                        }
                        break;

                    case 772:
                        if (!"subject_anchor".equals(item.subType)){
                            filterList.add(0, item);
                        }
                        break;

                    default:
                        break;
                }

            }
        }

        return  filterList;
    }

    /**
     * 汇总历史记录数据
     * @return params为null时返回INFO_HISTORY_STORE，否则返回Kids记录列表
     */
    public Object buildHistoryStore(Object params) {
        // Builds an INFO_HISTORY_STORE from historyList, or a list of kids records, depending on
        // params. The lists built here are new, but the item objects are the cached ones.
        INFO_HISTORY_STORE mStore = new INFO_HISTORY_STORE();
        ArrayList<INFO_HISTORY> updatedList = new ArrayList<INFO_HISTORY>();
        ArrayList<INFO_HISTORY> kidsList = new ArrayList<INFO_HISTORY>();
        ArrayList<String> sidArr = new ArrayList<String>();
        ArrayList<String> sidList = new ArrayList<String>();
        ArrayList<String> updateSidList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        Map<String, String> map = new HashMap<String, String>();
        ArrayList<String> updateSidGroupList = new ArrayList<String>();
        if(null != historyList) {
            // Sorts the cached historyList in place, oldest first. This order is also what the
            // 200-entry cap in addHistory depends on when it tests the first two entries.
            Collections.sort(historyList,addTimeComparator);
            StringBuilder sb2 = null;
            int size = historyList.size();
            int count = 0;
            String titleList = "";
            String updateTimestampList = "";
            for (int i = 0; i < size; i++) {
                INFO_HISTORY item = historyList.get(i);
                // A null item would not reach this code safely, and empty sids always pass.
                // Otherwise only the first, oldest occurrence of each sid is used.
                if (null == item || TextUtils.isEmpty(item.sid) || !sidArr.contains(item.sid)) {
                    sidArr.add(item.sid);
                    updateSidList.add(item.sid);
                    // updateHistorySids and updateSidList stay oldest first. history and sid are
                    // filled at index 0, so they come out newest first.
                    sb.append((i > 0) ? "," : "");
                    sb.append(item.sid);
                    updatedList.add(0, item);
                    count++;
                    // Uses the same 20-per-group scheme as buildCollectStore. Here sb2 starts null
                    // and is created on count 1. There is no flush after the loop, so a partial
                    // group is added only when it contains the final input item.
                    int mod20 = count % batch;
                    if(1 == mod20) {
                        if(null == sb2) {
                            sb2 = new StringBuilder();
                        }
                        sb2.append(item.sid);
                        if( i == (size-1)) {
                            updateSidGroupList.add(sb2.toString());
                        }
                    } else if(0 == mod20) {
                       if(null != sb2) {
                           sb2.append(",");
                           sb2.append(item.sid);
                           String  updateSids = sb2.toString();
                           updateSidGroupList.add(updateSids);
                           sb2 = null;
                       }
                        count = 0;//置0
                    } else {
                        if(null != sb2) {
                            sb2.append(",");
                            sb2.append(item.sid);
                            if( i == (size-1)) {
                                updateSidGroupList.add(sb2.toString());
                            }
                        }
                    }
                    sidList.add(0, item.sid);
                    // Kids records are gathered only when params is the Integer 257. Any other
                    // params value returns an empty kidsList.
                    if (params instanceof Integer && 257 == (int)params) {
                        if ("kids".equals(item.type)) {
                            kidsList.add(0, item);
                        }
                    }
                    if (item != null) {
                        if (item.title != null) {
                            // titleList and updateTimestampList exist only for the two developer
                            // log lines below. Each entry ends with a comma.
                            titleList += item.title + ",";
                        }
                        updateTimestampList += item.dbUpdateTime + ",";
                    }

                    // Maps each kept sid to its viewEpisode. Since repeated sids are skipped, the
                    // oldest record's value wins. Empty sids all share one key, and the last of
                    // them wins.
                    map.put(item.sid, item.viewEpisode);
                }
            }

            mStore.history = updatedList;
            mStore.sid = sidList;
            mStore.updateSidList = updateSidList;
            mStore.updateHistorySids = sb.toString();
            mStore.historySidViewEpisodeMap = map;
            mStore.updateSidGroupList = updateSidGroupList;
            ServiceManager.getLogService().develop( TAG, "titleList: "+titleList);
            ServiceManager.getLogService().develop( TAG, "updateTimestampList: "+updateTimestampList);
        }
      // A null params returns the store. Any other value returns kidsList instead. When
      // historyList is null the store is returned with none of its fields set.
      if(null == params) {
          return  mStore;
      }
        return kidsList;
    }

    /**
     * 获取按入库时间倒序排列的观看记录（空中课堂或普通视频）
     * @return
     */
    public Object getSortedHistoryList(Object type) {
        // A String equal to "airclassroom" selects airClassroomList. Anything else, including
        // null, selects videoList.
        ArrayList<INFO_HISTORY> list = new ArrayList<INFO_HISTORY>();
        if( type instanceof String && TextUtils.equals("airclassroom",(String)type)) {
            if(null != airClassroomList) {
                // Sorts the cached list in place, oldest first, and then fills a new list at index
                // 0, so the caller gets newest first. Times 3, 1, 2 become 1, 2, 3 in the cache
                // and 3, 2, 1 in the result.
                Collections.sort(airClassroomList,addTimeComparator);
                int size = airClassroomList.size();
                for (int i = 0; i < size; i++) {
                    INFO_HISTORY item = airClassroomList.get(i);
                    list.add(0, item);
                }
            }
        } else {
         if(null != videoList) {
             Collections.sort(videoList,addTimeComparator);
             int size = videoList.size();
             for (int i = 0; i < size; i++) {
                 INFO_HISTORY item = videoList.get(i);
                 list.add(0, item);
             }
         }
        }
        return list;
    }

    /**
     * 根据sid查找某个记录
     * @param obj
     * @return
     */
    public INFO_HISTORY findHistoryBySid(Object obj) {
        // Finds a favourite by sid. The sid sets decide which list is searched, so they must agree
        // with the lists. addCollect, removeCollectBySid and the setters keep them matched.
        String sid = "";
        INFO_HISTORY info = null;
        if ( obj != null && obj instanceof String) {
            sid = (String) obj;
        } else {
            return info;
        }
        // The sets are checked in the order normal, subject, anchor, and only the first set that
        // holds the sid is searched. findBySidInList then also requires the entry to belong to the
        // current user, so the result can be null even when a set contains the sid.
        if (normalSids != null && normalSids.contains(sid)) {
            info = findBySidInList(sid, normalList);
        } else if (subjectSids != null && subjectSids.contains(sid)) {
            info = findBySidInList(sid, subjectList);
        } else if (anchorSids != null && anchorSids.contains(sid)) {
            info = findBySidInList(sid, anchorList);
        }
        return info;
    }

    /**
     * 获取直播
     * @return livelist
     */
    public ArrayList<INFO_HISTORY> getLiveList() {
        // Returns the cached list object itself, not a copy. A setter refills this same object,
        // and clearAll drops it.
        return liveList;
    }

    /**
     * 获取按入库时间倒序排列的直播记录
     * @return
     */
    public Object getSortedLiveList() {
        // Same newest-first copy as getSortedHistoryList, but over liveList. The cached list is
        // left sorted oldest first.
        ArrayList<INFO_HISTORY> list = new ArrayList<INFO_HISTORY>();
        if(null != liveList) {
            Collections.sort(liveList,addTimeComparator);
            int size = liveList.size();
            for (int i = 0; i < size; i++) {
                INFO_HISTORY item = liveList.get(i);
                list.add(0, item);
            }
        }
        return list;
    }

    /**
     * 根据vid查找直播记录
     */
    public INFO_HISTORY findLiveByVid(Object obj) {
        String vid = "";
        // Returns null when liveList is null or obj is not a String. An empty vid never matches,
        // and the first match is returned whoever owns it.
        if (liveList != null && obj != null && obj instanceof String) {
            vid = (String) obj;
        } else {
            return null;
        }
        for (int i = 0; i < liveList.size(); i++) {
            INFO_HISTORY info = liveList.get(i);
            if (!TextUtils.isEmpty(vid) && vid.equals(info.vid)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 根据vid查找空中课堂或普通视频记录
     */
    public INFO_HISTORY findVideoByVid(Object obj) {
        // Searches air classroom records first and plain video records second. The first entry
        // with an equal vid is returned, whatever its userId.
        if (airClassroomList != null && obj != null && obj instanceof String) {
            String vid = (String) obj;
            for (int i = 0; i < airClassroomList.size(); i++) {
                INFO_HISTORY info = airClassroomList.get(i);
                if (!TextUtils.isEmpty(vid) && vid.equals(info.vid)) {
                    return info;
                }
            }
        }
        if (videoList != null && obj != null && obj instanceof String) {
            String vid = (String) obj;
            for (int i = 0; i < videoList.size(); i++) {
                INFO_HISTORY info = videoList.get(i);
                if (!TextUtils.isEmpty(vid) && vid.equals(info.vid)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * 根据sid或剧集sid查找历史记录
     */
    public INFO_HISTORY findHistoryByEpisodeSid(Object obj) {
        // Each history entry is tested in list order against both keys: detail.sid against the
        // entry's sid, then detail.channelName against its episodeSid. The first entry that
        // matches either one is returned.
        if (historyList != null && obj != null && obj instanceof ProgramDetail) {
            ProgramDetail detail = (ProgramDetail) obj;
            for (int i = 0; i < historyList.size(); i++) {
                INFO_HISTORY info = historyList.get(i);
                if (!TextUtils.isEmpty(detail.sid) && detail.sid.equals(info.sid)) {
                    return info;
                }
                if (!TextUtils.isEmpty(detail.channelName) && detail.channelName.equals(info.episodeSid)) {
                    return info;
                }
            }

        }
        return null;
    }

    /**
     * 添加收藏记录，按linkType及subType放入普通、专题或秀场列表
     * @param info
     */
    public boolean addCollect(INFO_HISTORY info) {
        // Adds or refreshes a favourite and returns true only when the entry is actually stored.
        boolean re = false;
        if (null == info) {
            return re;
        }
        // Entries flagged with isSubjectAddFlag have databaseUpdateTime reset to 0 before they are
        // stored.
        if (info.isSubjectAddFlag) {
            info.databaseUpdateTime = 0L;
        }
        int lt = info.linkType;
        ArrayList<INFO_HISTORY> tempList;
        Set<String> tempSids;
        // linkType 4 or 91 goes to the anchor list when subType is subject_anchor, and to the
        // subject list otherwise. Every other linkType goes to the normal list.
        if (lt != 4 && lt != 91) {
            tempList = normalList;
            tempSids = normalSids;
        } else if ("subject_anchor".equals(info.subType)) {
            tempList = anchorList;
            tempSids = anchorSids;
        } else {
            tempList = subjectList;
            tempSids = subjectSids;
        }
        if (TextUtils.isEmpty(info.userId)) {
            info.userId = CommonUtil.getAccountOrUserId();
        }
        // removeAndAdd first replaces an entry with the same sid and moves it to the end,
        // returning true. That path skips the cap and leaves the sid set unchanged, because the
        // sid is already in it. If the list is null, nothing is stored and false is returned.
        if (!removeAndAdd(tempList, info) && null != tempList) {
            //最多200条，早于最老记录则抛弃，否则覆盖最老记录
            boolean isExist = true;
            boolean isLastDate = true;
            // Cap at 200, traced for two cases. If the list is oldest first (get(0)=100 is not
            // above get(1)=105), firstDate is 100: an item at 90 is dropped and false is returned,
            // while an item at 500 removes index 0 and is appended. If the head is newer than the
            // next entry (900 and 890), firstDate comes from index 199 and that index is the one
            // removed.
            if (tempList.size() >= 200) {
                long firstDate = tempList.get(0).addDateTime;
                isExist = false;
                if (tempList.get(0).addDateTime > tempList.get(1).addDateTime) {
                    firstDate = tempList.get(199).addDateTime;
                    isLastDate = false;
                }
                if (info.addDateTime < firstDate) {
                    isLastDate = false;
                } else {
                    //删除老的
                    if (isLastDate) {
                        tempList.remove(0);
                    } else {
                        tempList.remove(199);
                    }
                    isExist = true;
                }
            }
            if (isExist) {
                tempList.add(info);
                tempSids.add(info.sid);
                re = true;
            }
        }
        return re;
    }

    /**
     *添加记录
     * @param info
     */
    public boolean addHistory(INFO_HISTORY info) {
        // Adds a history entry or refreshes one with the same sid. It returns true when the entry
        // is stored either way.
        boolean re = false;
        if (null == info) {
            return  re;
        }
        if (TextUtils.isEmpty(info.userId)) {
            info.userId = CommonUtil.getAccountOrUserId();
        }
        // updateHistory replaces an entry with the same sid and moves it to the end. When it
        // returns false, the new sid goes through the cap below.
        if(!updateHistory(info)) {
            //忽略已存在的
            if(null != historyList) {
                //历史记录表，最多200条，早于最老记录则抛弃，否则覆盖最老记录
                boolean isExist = true;
                boolean isLastDate = true;
                // The same 200-entry cap as addCollect. An entry older than the chosen boundary is
                // dropped and false is returned. Otherwise one entry, at index 0 or index 199, is
                // removed before the append.
                if(historyList.size() >= 200) {
                    long firstDate = historyList.get(0).addDateTime;
                    isExist = false;
                    if(historyList.get(0).addDateTime > historyList.get(1).addDateTime)
                    {
                        firstDate = historyList.get(199).addDateTime;
                        isLastDate = false;
                    }
                    if (info.addDateTime < firstDate) {
                        isLastDate = false;
                    } else  {
                        //删除老的
                        if (isLastDate) {
                            historyList.remove(0);
                        }else {
                            historyList.remove(199);
                        }
                        isExist = true;
                    }
                }
                if(isExist) {
                    // A playerType of 1000 on a brand-new entry becomes 1. On a replaced entry,
                    // updateHistory instead inherits the old value.
                    if (1000 == info.playerType) {//记录为非正常退出
                        info.playerType = 1;
                    }

                    // A new entry starts its episode list fresh. For episodeSid "e1" the list
                    // becomes "#e1#", and any earlier value on info is ignored.
                    info.episodeSidList = appendEpisodeSid("", info.episodeSid);
                    historyList.add(info);
                    re = true;
                }
            }
        }
       return re;
    }

    /**
     * 添加直播记录
     * @param info
     * @return
     */
    public boolean addLiveHistory(INFO_HISTORY info) {
        // Adds a live record or replaces one with the same vid. It returns true when the record is
        // stored.
        boolean re = false;
        if (null == info) {
            return  re;
        }
        if (TextUtils.isEmpty(info.userId)) {
            info.userId = CommonUtil.getAccountOrUserId();
        }
        // replaceLiveHistory returns false for an empty vid or an empty list. Records with an
        // empty vid are therefore always appended under the cap and never replace one another.
        if(!replaceLiveHistory(info)) {
            //忽略已存在的
            if(null != liveList) {
                //最多200条，早于最老记录则抛弃，否则覆盖最老记录
                boolean isExist = true;
                boolean isLastDate = true;
                // The same 200-entry cap as addCollect. The boundary comes from index 0 or from
                // index 199, depending on the order of the first two entries.
                if(liveList.size() >= 200) {
                    long firstDate = liveList.get(0).addDateTime;
                    isExist = false;
                    if(liveList.get(0).addDateTime > liveList.get(1).addDateTime)
                    {
                        firstDate = liveList.get(199).addDateTime;
                        isLastDate = false;
                    }
                    if (info.addDateTime < firstDate) {
                        isLastDate = false;
                    } else  {
                        //删除老的
                        if (isLastDate) {
                            liveList.remove(0);
                        }else {
                            liveList.remove(199);
                        }
                        isExist = true;
                    }
                }
                if(isExist) {
                    liveList.add(info);
                    re = true;
                }
            }
        }
        return re;
    }

    /**
     * 添加空中课堂或普通视频记录
     * @param info
     * @return
     */
    public boolean addVideoHistory(INFO_HISTORY info) {
        boolean re = false;
        if (null == info) {
            return  re;
        }
        if (TextUtils.isEmpty(info.userId)) {
            info.userId = CommonUtil.getAccountOrUserId();
        }
        // The type "airclassroom" sends the record to airClassroomList, and every other type,
        // including null, to videoList. Each branch repeats the replace-by-vid step followed by
        // the 200-entry cap.
        String type = info.type;
        if(TextUtils.equals("airclassroom",type)) {
            if(!replaceAirClassroomHistory(info)) {
                //忽略已存在的
                if(null != airClassroomList) {
                    //最多200条，早于最老记录则抛弃，否则覆盖最老记录
                    boolean isExist = true;
                    boolean isLastDate = true;
                    // At 200 or more entries, a record older than the boundary is dropped and
                    // false is returned. Otherwise one old entry is removed before the append.
                    if(airClassroomList.size() >= 200) {
                        long firstDate = airClassroomList.get(0).addDateTime;
                        isExist = false;
                        if(airClassroomList.get(0).addDateTime > airClassroomList.get(1).addDateTime)
                        {
                            firstDate = airClassroomList.get(199).addDateTime;
                            isLastDate = false;
                        }
                        if (info.addDateTime < firstDate) {
                            isLastDate = false;
                        } else  {
                            //删除老的
                            if (isLastDate) {
                                airClassroomList.remove(0);
                            }else {
                                airClassroomList.remove(199);
                            }
                            isExist = true;
                        }
                    }
                    if(isExist) {
                        airClassroomList.add(info);
                        re = true;
                    }
                }
            }
        } else {
            if(!replaceVideoHistory(info)) {
                //忽略已存在的
                if(null != videoList) {
                    //最多200条，早于最老记录则抛弃，否则覆盖最老记录
                    boolean isExist = true;
                    boolean isLastDate = true;
                    // The same cap applied to videoList. If videoList is null, nothing is stored
                    // and false is returned.
                    if(videoList.size() >= 200) {
                        long firstDate = videoList.get(0).addDateTime;
                        isExist = false;
                        if(videoList.get(0).addDateTime > videoList.get(1).addDateTime)
                        {
                            firstDate = videoList.get(199).addDateTime;
                            isLastDate = false;
                        }
                        if (info.addDateTime < firstDate) {
                            isLastDate = false;
                        } else  {
                            //删除老的
                            if (isLastDate) {
                                videoList.remove(0);
                            }else {
                                videoList.remove(199);
                            }
                            isExist = true;
                        }
                    }
                    if(isExist) {
                        videoList.add(info);
                        re = true;
                    }
                }
            }
        }
        return re;
    }

    /**
     * 删除当前用户指定sid的历史记录
     * @param result
     */
    public void removeHistoryBySid(Object result) {
       // Removes at most one entry: the first one whose sid matches and whose userId equals the
       // current id. Records of other accounts, records with an empty userId, and later duplicates
       // stay.
       if(null == historyList|| null == result || !(result instanceof String)) {
           return;
       }
        String _sid= (String)result;
        int index = -1;
        String userId = CommonUtil.getAccountOrUserId();
        for (int i = 0; i < historyList.size(); i++) {
            INFO_HISTORY info = historyList.get(i);
            // An empty current user id makes this test fail for every entry, so nothing is
            // removed.
            if (!TextUtils.isEmpty(_sid) && _sid.equals(info.sid) && !TextUtils.isEmpty(userId) && userId.equals(info.userId)) {
                index = i;
                break;
            }
        }
        if (-1 != index) {
            historyList.remove(index);
        }
    }

    /**
     * 删除当前用户指定vid的直播记录
     * @param obj
     */
    public void removeLiveByVid(Object obj) {
        // Removes the first live record with this vid that belongs to the current user. Other
        // accounts' records are left in place.
        if (liveList == null || obj == null || !(obj instanceof String)) {
            return;
        }
        String vid = (String) obj;
        int index = -1;
        String userId = CommonUtil.getAccountOrUserId();
        for (int i = 0; i < liveList.size(); i++) {
            INFO_HISTORY info = liveList.get(i);
            if (!TextUtils.isEmpty(vid) && vid.equals(info.vid) && !TextUtils.isEmpty(userId) && userId.equals(info.userId)) {
                index = i;
                break;
            }
        }
        if (-1 != index) {
            liveList.remove(index);
        }
    }

    /**
     * 删除当前用户指定vid的空中课堂及普通视频记录
     * @param obj
     */
    public void removeVideoByVid(Object obj) {
        // Each list is searched on its own, so one call can remove one matching record from
        // airClassroomList and another from videoList.
        if(null != airClassroomList && null != obj && obj instanceof String) {
        String vid = (String)obj;
        int index = -1;
        String userId = CommonUtil.getAccountOrUserId();
        for (int i = 0; i < airClassroomList.size(); i++) {
            INFO_HISTORY info = airClassroomList.get(i);
            if (!TextUtils.isEmpty(vid) && vid.equals(info.vid) && !TextUtils.isEmpty(userId) && userId.equals(info.userId)) {
                index = i;
                break;
            }
        }
        if (-1 != index) {
            airClassroomList.remove(index);
        }
       }
        if (null != videoList && null != obj && obj instanceof String) {
            String vid = (String)obj;
            int index = -1;
            String userId = CommonUtil.getAccountOrUserId();
            for (int i = 0; i < videoList.size(); i++) {
                INFO_HISTORY info = videoList.get(i);
                if (!TextUtils.isEmpty(vid) && vid.equals(info.vid) && !TextUtils.isEmpty(userId) && userId.equals(info.userId)) {
                    index = i;
                    break;
                }
            }
            if (-1 != index) {
                videoList.remove(index);
            }
        }
    }

    /**
     * 删除当前用户指定sid的收藏记录，并同步sid set
     * @param obj
     */
    public void removeCollectBySid(Object obj) {
        // The sid sets pick the list, checked in the order subject, normal, anchor. A sid missing
        // from all three sets returns without scanning any list.
        if (!(obj instanceof String)) {
            return;
        }
        String sid = (String) obj;
        ArrayList<INFO_HISTORY> tempList = null;
        Set<String> tempSids = null;
        if (subjectSids != null && subjectSids.contains(sid)) {
            tempList = subjectList;
            tempSids = subjectSids;
        } else if (normalSids != null && normalSids.contains(sid)) {
            tempList = normalList;
            tempSids = normalSids;
        } else if (anchorSids != null && anchorSids.contains(sid)) {
            tempList = anchorList;
            tempSids = anchorSids;
        }
        if (tempList == null || tempSids == null) {
            return;
        }
        String userId = CommonUtil.getAccountOrUserId();
        int index = -1;
        for (int i = 0; i < tempList.size(); i++) {
            INFO_HISTORY info = tempList.get(i);
            if (!TextUtils.isEmpty(sid) && sid.equals(info.sid) && !TextUtils.isEmpty(userId) && userId.equals(info.userId)) {
                index = i;
                break;
            }
        }
        // The sid leaves its set only when an entry owned by the current user is removed.
        // Otherwise the list and the set both stay as they were.
        if (-1 != index) {
            tempSids.remove(tempList.get(index).sid);
            tempList.remove(index);
        }
    }

    /**
     * 根据cateId 清除或过滤收藏数据
     * @param obj cateId
     */
    public void clearCollectByType(Object obj) {
        // Clears or trims favourites for one category. Input that is not an Integer becomes -1 and
        // does nothing.
        int cateId = -1;
        if (obj instanceof Integer) {
            cateId = (int) obj;
        }
        switch (cateId) {
            // 512 empties normal, 768 empties anchor and subject, and 769 empties anchor. Each
            // list is cleared together with its sid set, so findHistoryBySid and
            // removeCollectBySid stay consistent. 513, 770 and 772 remove only part of a list.
            case 512:
                if (null != normalList) {
                    normalList.clear();
                }
                if (null != normalSids) {
                    normalSids.clear();
                }
                break;

            case 513:
                filterCollectList(normalList, cateId);
                break;

            case 768:
                if (null != anchorList) {
                    anchorList.clear();
                }
                if (null != anchorSids) {
                    anchorSids.clear();
                }
                if (null != subjectList) {
                    subjectList.clear();
                }
                if (null != subjectSids) {
                    subjectSids.clear();
                }
                break;

            case 769:
                if (null != anchorList) {
                    anchorList.clear();
                }
                if (null != anchorSids) {
                    anchorSids.clear();
                }
                break;

            case 770:
                filterCollectList(subjectList, cateId);
                break;

            case 772:
                filterCollectList(subjectList, cateId);
                break;

            default:
                break;
        }
    }

    /**
     * 按cateId去掉对应分类的数据，其余数据写回普通或专题列表
     */
    private void filterCollectList(List<INFO_HISTORY> list, int cateId) {
        // Keeps the items that do not match cateId and writes them back through setNormalData or
        // setSubjectData, which also rebuilds the sid set from the kept items. 513 drops type kids
        // from normalList. 770 drops subType subject_kids from subjectList. 772 drops subject_kids
        // and subject_normal.
        if (list == null || list.size() == 0) {
            return;
        }
        ArrayList<INFO_HISTORY> tempList = new ArrayList<INFO_HISTORY>();
        Set<String> sidSet = new HashSet<String>();
        //setter会清空原列表，故遍历副本
        List<INFO_HISTORY> source = new ArrayList<INFO_HISTORY>(list);
        // The setter runs on every pass with the items kept so far, and each call replaces the
        // whole cached list. After the last pass the cache holds exactly the kept items. If none
        // are kept, the cache is left empty, not null.
        for (int i = 0; i < source.size(); i++) {
            INFO_HISTORY item = source.get(i);
            String type = item.type;
            if (cateId == 513) {
                if (!"kids".equals(type)) {
                    tempList.add(item);
                    sidSet.add(item.sid);
                }
                setNormalData(tempList, sidSet);
            } else if (cateId == 770) {
                if (!"subject_kids".equals(item.subType)) {
                    tempList.add(item);
                    sidSet.add(item.sid);
                }
                setSubjectData(tempList, sidSet);
            } else if (cateId == 772) {
                if (!"subject_kids".equals(item.subType)
                        && !"subject_normal".equals(item.subType)) {
                    tempList.add(item);
                    sidSet.add(item.sid);
                }
                setSubjectData(tempList, sidSet);
            }
        }
    }

    /**
     * Returns the cached object itself, so a caller sees later refills made by setVideoList.
     */
    public ArrayList<INFO_HISTORY> getVideoList() {
        return videoList;
    }

    public  ArrayList<INFO_HISTORY> getAirClassroomList() {
        return airClassroomList;
    }

    /**
     * 更新历史记录
     * @param info
     * @return true if update success
     */
    private boolean updateHistory(INFO_HISTORY info) {
        // Called by addHistory. It replaces the first entry with the same non-empty sid and
        // reports whether it did.
        boolean re = false;
        boolean isExist = false; //在表中累计存在与否判定
        if (historyList == null || info == null) {
            return re;
        }

        for (int i = 0; i < historyList.size(); i++) {
            INFO_HISTORY item = historyList.get(i);
            if (!TextUtils.isEmpty(info.sid) && info.sid.equals(item.sid)){
                // A playerType of 1000 means no normal exit was recorded, so the old entry's value
                // is kept. An empty definition also falls back to the old entry's value.
                if (1000 == info.playerType) {//未记录正常退出
                    info.playerType = item.playerType;
                }
                //着重处理此处definition
                if(TextUtils.isEmpty(info.definition)){
                    info.definition = item.definition;
                }
                historyList.remove(i);
                isExist = true;
                break;
            }
        }
        if (isExist) {
            // The episode list carries on from info.episodeSidList, not from the removed entry.
            // Given "#a#" and episodeSid "b", it becomes "#a#b#".
            info.episodeSidList = appendEpisodeSid(info.episodeSidList, info.episodeSid);
            historyList.add(info);
        }

        return isExist;
    }

    /**
     * 按vid替换已存在的空中课堂记录
     * @param info
     * @return 是否已存在
     */
    private boolean replaceAirClassroomHistory(INFO_HISTORY info) {
        // Returns false, which lets the caller append under the cap, when the list is null or
        // empty, info is null, or the vid is empty. Otherwise the first record with the same vid
        // is removed and info is appended at the end.
        if (CollectionUtil.isEmpty(airClassroomList) || info == null || TextUtils.isEmpty(info.vid)) {
            return false;
        }
        boolean isExisted = false;
        for (int i = 0; i < airClassroomList.size(); i++) {
            INFO_HISTORY item = airClassroomList.get(i);
            if (!TextUtils.isEmpty(info.vid) && info.vid.equals(item.vid)) {
                airClassroomList.remove(i);
                isExisted = true;
                break;
            }
        }
        if (isExisted) {
            airClassroomList.add(info);
        }
        return isExisted;
    }

    /**
     * 按vid替换已存在的直播记录
     * @param info
     * @return 是否已存在
     */
    private boolean replaceLiveHistory(INFO_HISTORY info) {
        // Same replace-by-vid step as for air classroom, over liveList. When a record is replaced
        // it moves to the end of the list.
        if (CollectionUtil.isEmpty(liveList) || info == null || TextUtils.isEmpty(info.vid)) {
            return false;
        }
        boolean isExisted = false;
        for (int i = 0; i < liveList.size(); i++) {
            INFO_HISTORY item = liveList.get(i);
            if (!TextUtils.isEmpty(info.vid) && info.vid.equals(item.vid)) {
                liveList.remove(i);
                isExisted = true;
                break;
            }
        }
        if (isExisted) {
            liveList.add(info);
        }
        return isExisted;
    }

    /**
     * 按vid替换已存在的普通视频记录
     * @param info
     * @return 是否已存在
     */
    private boolean replaceVideoHistory(INFO_HISTORY info) {
        // Same replace-by-vid step over videoList. Only the first match is replaced, so later
        // records with the same vid stay.
        if (CollectionUtil.isEmpty(videoList) || info == null || TextUtils.isEmpty(info.vid)) {
            return false;
        }
        boolean isExisted = false;
        for (int i = 0; i < videoList.size(); i++) {
            INFO_HISTORY item = videoList.get(i);
            if (!TextUtils.isEmpty(info.vid) && info.vid.equals(item.vid)) {
                videoList.remove(i);
                isExisted = true;
                break;
            }
        }
        if (isExisted) {
            videoList.add(info);
        }
        return isExisted;
    }

    /**
     * 将剧集sid以"#sid#"形式追加到列表串中
     * @param appendStr
     * @param episodeSid
     * @return
     */
    public String appendEpisodeSid(String appendStr, String episodeSid) {
        // Keeps each episode sid wrapped in # marks, so the contains test checks whole tokens.
        // From null or "" with "b" the result is "#b#". "#a#" with "b" becomes "#a#b#". "#a#b#"
        // with "a" is returned unchanged. A null episodeSid is written as the text "null".
        if (appendStr != null) {
            if (appendStr.length() == 0) {
                appendStr = "#" + episodeSid + "#";
            } else if (!appendStr.contains("#" + episodeSid + "#")) {
                appendStr += (episodeSid + "#");
            }
        } else {
            appendStr = "#" + episodeSid + "#";
        }
        return appendStr;
    }

    /**
     * 删除指定type的历史记录，type为null时清空
     * @param type
     */
    public void removeHistoryByType(Object type) {
     // A null type clears all history. A String type keeps every entry of a different type and
     // writes them back through setHistoryList, which refills the same list object. Any other
     // object changes nothing.
     if (null == historyList) {
       return;
     }
     if(null == type) {
         historyList.clear();
     } else{
         ArrayList<INFO_HISTORY> tempList = new ArrayList<INFO_HISTORY>();
         if(type instanceof String) {
             String _type = (String)type;
             for (int i = 0; i < historyList.size(); i++) {
                 INFO_HISTORY item = historyList.get(i);
                 if (!_type.equals(item.type)) {
                     tempList.add(item);
                 }
             }
             setHistoryList(tempList);
         }
     }
    }

    /**
     * Leaves liveList as an empty list rather than null, so addLiveHistory can still append to it
     * afterwards.
     */
    public  void clearLiveList() {
        if(null != liveList) {
            liveList.clear();
            setLiveList(liveList);
        }
    }

    /**
     * 清空空中课堂或普通视频记录
     */
    public void resetByType(Object obj) {
        // The string "airclassroom" empties airClassroomList, and any other value empties
        // videoList. Both lists stay non-null, so later adds still work.
        if(obj instanceof  String&& TextUtils.equals("airclassroom", (String)obj)) {
            if( null != airClassroomList) {
                airClassroomList.clear();
                setAirClassroomList(airClassroomList);
            }
        } else if(null != videoList) {
            videoList.clear();
            setVideoList(videoList);
        }
    }

    /**
     * 合并到历史记录表中已存在的记录
     * @param info
     * @param isCollect
     */
    private boolean mergeHistory(INFO_HISTORY info, boolean isCollect) {
        // Updates the first history entry with the same sid in place and returns whether it found
        // one. It never adds or reorders entries.
        boolean re = false;
        if (historyList == null || info == null) {
            return re;
        }

        boolean isExist = false;
        for (int i = 0; i < historyList.size(); i++) {
            INFO_HISTORY item = historyList.get(i);
            if (!TextUtils.isEmpty(info.sid) && info.sid.equals(item.sid)){
                // Collect mode overwrites the display fields, even with null. The other mode
                // copies a field only when it is non-empty or positive. A playerType of 0 or more
                // counts as set, and tagIconCode is always copied.
                if (isCollect) {
                    item.sid = info.sid;
                    item.title = info.title;
                    item.imgUrl = info.imgUrl;
                    item.score = info.score;
                    item.updateEpisode = info.updateEpisode;
                    item.episodeCount = info.episodeCount;
                    item.imgHorizentalUrl = info.imgHorizentalUrl;
                } else {
                    if (!TextUtils.isEmpty(info.episodeSid)) {
                        item.episodeSid = info.episodeSid;
                    }
                    if (!TextUtils.isEmpty(info.updateEpisode)) {
                        item.updateEpisode = info.updateEpisode;
                    }
                    if (!TextUtils.isEmpty(info.browseEpisode)) {
                        item.browseEpisode = info.browseEpisode;
                    }
                    if (info.viewDuration > 0) {
                        item.viewDuration = info.viewDuration;
                    }
                    if (info.duration > 0) {
                        item.duration = info.duration;
                    }
                    if (info.playerType >= 0) {
                        item.playerType = info.playerType;
                    }

                    if (!TextUtils.isEmpty(info.playSource)) {
                        item.playSource = info.playSource;
                    }
                    if (!TextUtils.isEmpty(info.userId)) {
                        item.userId = info.userId;
                    }
                    if (!TextUtils.isEmpty(info.updateTime)) {
                        item.updateTime = info.updateTime;
                    }
                    if (info.markCode != null) {
                        item.markCode = info.markCode;
                    }
                    if (!TextUtils.isEmpty(info.imgHorizentalUrl)) {
                        item.imgHorizentalUrl = info.imgHorizentalUrl;
                    }
                    item.tagIconCode = info.tagIconCode;
                }
                isExist = true;
                break;
            }
        }
        re = isExist;
        return re;
    }

    /**
     * 合并到普通或专题收藏列表中已存在的记录
     * @param info
     * @param isCollect
     * @param isSubscribe
     * @return
     */
    private boolean mergeNormalHistory(INFO_HISTORY info, boolean isCollect, boolean isSubscribe) {

        // Searches subjectList when linkType is 4 or 91, and normalList otherwise. It updates the
        // first entry with the same sid in place and returns whether it found one.
        String episodeSid = info.type;
        int lt = info.linkType;

        ArrayList<INFO_HISTORY> tempList = normalList;
        if (lt == 4 || lt == 91) {
            tempList =	subjectList;
        }

        if (null == tempList || info == null) {
            return false;
        }

        boolean isExist = false;
        for (int i = 0; i < tempList.size(); i++) {
            INFO_HISTORY item = tempList.get(i);
            if (!TextUtils.isEmpty(info.sid) && info.sid.equals(item.sid)) {
                if (isCollect) {
                    item.sid = info.sid;
                    item.title = info.title;
                    item.imgUrl = info.imgUrl;
                    item.score = info.score;
                    item.updateEpisode = info.updateEpisode;
                    item.episodeCount = info.episodeCount;
                    item.imgHorizentalUrl = info.imgHorizentalUrl;
                } else {
                    // A subscribe update touches only updateFlag and a non-empty browseEpisode.
                    // Other updates copy the episode, time, mark and image fields only when they
                    // are non-empty, and always copy tagIconCode.
                    if (isSubscribe) {
                        item.updateFlag = info.updateFlag;
                        if (!TextUtils.isEmpty(info.browseEpisode)) {
                            item.browseEpisode = info.browseEpisode;
                        }
                    } else {
                        if (!TextUtils.isEmpty(info.updateEpisode)) {
                            item.updateEpisode = info.updateEpisode;
                        }
                        if (!TextUtils.isEmpty(info.browseEpisode)) {
                            item.browseEpisode = info.browseEpisode;
                        }
                        if (!TextUtils.isEmpty(info.updateTime)) {
                            item.updateTime = info.updateTime;
                        }
                        if (!TextUtils.isEmpty(info.markCode)) {
                            item.markCode = info.markCode;
                        }
                        item.tagIconCode = info.tagIconCode;
                        if (!TextUtils.isEmpty(info.imgHorizentalUrl)) {
                            item.imgHorizentalUrl = info.imgHorizentalUrl;
                        }
                    }
                }
                isExist = true;
                break;
            }
        }

        return isExist;
    }

    /**将节目数据合并到历史记录表。
     *
     * @param detail
     */
    public void updateHistoryFromItem(ProgramDetail detail) {
        // Builds a partial INFO_HISTORY from the detail and merges it into an existing history
        // entry with the same sid. A detail with no history entry for its sid changes nothing.
        if (TextUtils.isEmpty(detail.sid)) {
            return;
        }

        String title = detail.title;
        INFO_HISTORY infoHistory = new INFO_HISTORY();
        infoHistory.sid = detail.sid;

        // A non-empty title selects collect mode. Otherwise each field is filled only when the
        // detail has a value, so mergeHistory leaves the other fields of the existing entry
        // untouched.
        if (!TextUtils.isEmpty(title)) {
            infoHistory.title = detail.imgUrl;
            infoHistory.imgUrl = detail.imgHorizentalUrl;
            infoHistory.score = detail.tagCode;
            infoHistory.updateEpisode = detail.programName;
            infoHistory.episodeCount = detail.channelCode;
            infoHistory.imgHorizentalUrl = detail.subjectName;

            mergeHistory(infoHistory, true);
        } else {
            if (!TextUtils.isEmpty(detail.channelName)) {
                infoHistory.episodeSid = detail.channelName;
            }
            if (!TextUtils.isEmpty(detail.viewEpisode)) {
                infoHistory.viewEpisode = detail.viewEpisode;
            }
            if (!TextUtils.isEmpty(detail.programName)) {
                infoHistory.updateEpisode = detail.programName;
            }
            if (!TextUtils.isEmpty(detail.browseEpisode)) {
                infoHistory.browseEpisode = detail.browseEpisode;
            }
            if (detail.dataSource > 0) {
                infoHistory.viewDuration = detail.dataSource;
            }
            if (detail.flag > 0) {
                infoHistory.duration = detail.flag;
            }
            if (detail.position >= 0) {
                infoHistory.playerType = detail.position;
            }

            if (!TextUtils.isEmpty(detail.summary)) {
                infoHistory.playSource = detail.summary;
            }
            if (!TextUtils.isEmpty(detail.type)) {
                infoHistory.userId = detail.type;
            }
            if (!TextUtils.isEmpty(detail.programSid)) {
                infoHistory.updateTime = detail.programSid;
            }
            // markCode is set even when it is null. mergeHistory then skips null, so the existing
            // markCode stays.
            if (detail.score != null) {
                infoHistory.markCode = detail.score;
            } else {
                infoHistory.markCode = null;
            }
            infoHistory.tagIconCode = detail.subType;
            if (!TextUtils.isEmpty(detail.subjectName)) {
                infoHistory.imgHorizentalUrl = detail.subjectName;
            }

            mergeHistory(infoHistory, false);
        }
    }

    /**将节目数据合并到收藏列表。
     *
     * @param detail
     */
    public void addHistoryFromItem(ProgramDetail detail) {
        // Works the same way as updateHistoryFromItem, but merges into the normal favourites
        // instead of the history. The new INFO_HISTORY gets no linkType, so mergeNormalHistory
        // chooses its list from the field's initial value.
        if (TextUtils.isEmpty(detail.sid)) {
            return;
        }
        INFO_HISTORY infoHistory = new INFO_HISTORY();
        String title = detail.title;
        infoHistory.sid = detail.sid;
        if (!TextUtils.isEmpty(title)) {
            infoHistory.title = detail.imgUrl;
            infoHistory.imgUrl = detail.imgHorizentalUrl;
            infoHistory.score = detail.tagCode;
            infoHistory.updateEpisode = detail.programName;
            infoHistory.episodeCount = detail.channelCode;
            infoHistory.imgHorizentalUrl = detail.subjectName;
            mergeNormalHistory(infoHistory, true, detail.isSubscribed);
        } else {
            // For a subscribed detail, isFavorite goes into updateFlag, and any browse episode is
            // carried over. The other fields are left for the non-subscribe path.
            if (detail.isSubscribed) {
                infoHistory.updateFlag = detail.isFavorite;
                if (!TextUtils.isEmpty(detail.browseEpisode)) {
                    infoHistory.browseEpisode = detail.browseEpisode;
                }
            } else {
                if (!TextUtils.isEmpty(detail.programName)) {
                    infoHistory.updateEpisode = detail.programName;
                }
                if (!TextUtils.isEmpty(detail.browseEpisode)) {
                    infoHistory.browseEpisode = detail.browseEpisode;
                }
                if (!TextUtils.isEmpty(detail.programSid)) {
                    infoHistory.updateTime = detail.programSid;
                }
                if (detail.score != null) {
                    infoHistory.markCode = detail.score;
                } else {
                    infoHistory.markCode = null;
                }
                infoHistory.tagIconCode = detail.subType;

                if (!TextUtils.isEmpty(detail.subjectName)) {
                    infoHistory.imgHorizentalUrl = detail.subjectName;
                }
            }
            mergeNormalHistory(infoHistory, false, detail.isSubscribed);
        }
    }

    /**
     *  normalList setter
     * @param normalList
     */
    public void setNormalData(ArrayList<INFO_HISTORY> normalList, Set<String> sidSet) {
        // Refills the existing list object instead of replacing it, so references from
        // getNormalList see the new data. Passing this.normalList itself would clear it before the
        // copy, which is why filterCollectList hands over a separate list. The sid set is rebuilt
        // only from sidSet and is not derived from the list.
        if(null == this.normalList) {
            this.normalList = new ArrayList<INFO_HISTORY>();
        } else {
            this.normalList.clear();
        }
        if(null != normalList) {
            this.normalList.addAll(normalList);
        }
        if(null == normalSids) {
            normalSids = new HashSet<String>();
        }else {
            normalSids.clear();
        }
        if(null != sidSet) {
            normalSids.addAll(sidSet);
        }
    }

    /**
     *  subjectList setter
     * @param subjectList
     */
    public void setSubjectData(ArrayList<INFO_HISTORY> subjectList ,Set<String> sidSet) {
        // The same refill as setNormalData, applied to subjectList and subjectSids. The caller
        // must pass a sid set that matches the list, or findHistoryBySid and removeCollectBySid
        // will search the wrong list.
        if(null == this.subjectList) {
            this.subjectList = new ArrayList<INFO_HISTORY>();
        } else {
            this.subjectList.clear();
        }
        if(null != subjectList) {
            this.subjectList.addAll(subjectList);
        }

        if(null == subjectSids ) {
            subjectSids = new HashSet<String>();
        } else {
            subjectSids.clear();
        }
        if(null != sidSet) {
            subjectSids.addAll(sidSet);
        }
    }

    /**
     *  setLiveList setter
     * @param liveList
     */
    public void setLiveList(ArrayList<INFO_HISTORY> liveList) {
        // Creates liveList when it is null, otherwise clears it, and then copies the given entries
        // in. Passing liveList itself, as clearLiveList does, leaves it empty.
        if(null == this.liveList) {
            this.liveList = new ArrayList<INFO_HISTORY>();
        } else {
            this.liveList.clear();
        }
        if(null != liveList) {
            this.liveList.addAll(liveList);
        }
    }

    /**
     *  videoList setter
     * @param videoList
     */
    public void setVideoList(ArrayList<INFO_HISTORY> videoList) {
        // Refills videoList in place. After this call the list is non-null, so addVideoHistory can
        // append to it.
        if(null == this.videoList) {
            this.videoList = new ArrayList<INFO_HISTORY>();
        } else {
            this.videoList.clear();
        }
        if(null != videoList) {
            this.videoList.addAll(videoList);
        }
    }

    /**
     *  airClassroomList setter
     * @param airClassroomList
     */
    public void setAirClassroomList(ArrayList<INFO_HISTORY> airClassroomList) {
        // Refills airClassroomList in place, with the same create-or-clear step as the other
        // setters.
        if(null == this.airClassroomList) {
            this.airClassroomList = new ArrayList<INFO_HISTORY>();
        } else {
            this.airClassroomList.clear();
        }
        if(null != airClassroomList) {
            this.airClassroomList.addAll(airClassroomList);
        }
    }

    /**
     *  historyList setter
     * @param historyList
     */
    public void setHistoryList(ArrayList<INFO_HISTORY> historyList) {
        // Refills historyList in place. removeHistoryByType relies on this, passing a new filtered
        // list.
        if(null == this.historyList) {
            this.historyList = new ArrayList<INFO_HISTORY>();
        } else {
            this.historyList.clear();
        }
        if(null != historyList) {
            this.historyList.addAll(historyList);
        }
    }

    /**
     *  anchorList setter
     * @param anchorList
     */
    public void setAnchorData(ArrayList<INFO_HISTORY> anchorList,Set<String> sidSet) {
        // The same refill as setNormalData, applied to anchorList and anchorSids. sidSet should
        // hold exactly the sids of the entries in the list.
        if(null == this.anchorList) {
            this.anchorList = new ArrayList<INFO_HISTORY>();
        } else {
            this.anchorList.clear();
        }
        if(null != anchorList) {
            this.anchorList.addAll(anchorList);
        }

        if(null == anchorSids ) {
            anchorSids = new HashSet<String>();
        } else {
            anchorSids.clear();
        }
        if(null != sidSet) {
            anchorSids.addAll(sidSet);
        }
    }

    /**
     *  subjectSids getter
     * @return subjectSids
     */
    public Set<String> getSubjectSids() {
        // Returns the cached set itself, so changes made through it affect the lookups in this
        // class.
        return subjectSids;
    }

    /**
     *  normalList getter
     * @return normalList
     */
    public ArrayList<INFO_HISTORY> getNormalList() {
        return normalList;
    }

    /**
     *  subjectList getter
     * @return subjectList
     */
    public ArrayList<INFO_HISTORY> getSubjectList() {
        return subjectList;
    }

    /**
     *  AnchorList getter
     * @return AnchorList
     */
    public ArrayList<INFO_HISTORY> getAnchorList() {
        return anchorList;
    }

    /**
     *  AnchorSids getter
     * @return AnchorSids
     */
    public Set<String> getAnchorSids() {
        return anchorSids;
    }

    /**
     *  historyList getter
     * @return historyList
     */
    public ArrayList<INFO_HISTORY> getHistoryList() {
        // Returns the cached object itself. Its order is whatever the last sort left, which is
        // oldest first after buildHistoryStore.
        return historyList;
    }

   /**
     * 清除所有
     */
   public void clearAll() {
       // Sets every reference to null instead of clearing the lists. Lists that callers already
       // hold keep their contents, and every add method returns false until the setters run again.
       this.normalSids = null;
       this.normalList = null;
       this.subjectSids = null;
       this.subjectList = null;
       this.anchorList = null;
       this.anchorSids = null;
       this.historyList = null;
       this.liveList = null;
       this.airClassroomList = null;
       this.videoList = null;
   }

    /**
     * 按sid移除已存在的记录并把新记录加到末尾
     * @param item
     * @param list
     * @return 是否已存在
     */
    private boolean removeAndAdd(ArrayList<INFO_HISTORY> list, INFO_HISTORY item) {
        // Replaces the first entry with the same non-empty sid and moves the new item to the end.
        // It returns false, without adding anything, when there is no match or an argument is
        // null.
        boolean isExisted = false;
        if (list == null || item == null) {
            return isExisted;
        }
        for (int i = 0; i < list.size(); i++) {
            INFO_HISTORY tempItem = list.get(i);
            if (!TextUtils.isEmpty(item.sid) && item.sid.equals(tempItem.sid)) {
                list.remove(i);
                isExisted = true;
                break;
            }
        }
        if (isExisted) {
            list.add(item);
        }
        return isExisted;
    }

    /**
     * 在列表中查找当前用户指定sid的记录
     * @param sid
     * @param list
     * @return
     */
    private INFO_HISTORY findBySidInList(String sid, List<INFO_HISTORY> list) {
        // Returns the first entry in list order whose sid matches and whose userId equals the
        // current id. It returns null when the sid is empty, the list is null or the current id is
        // empty.
        if (TextUtils.isEmpty(sid) || list == null) {
            return null;
        }

        INFO_HISTORY targetItem = null;
        String userId = CommonUtil.getAccountOrUserId();
        for (int i = 0; i < list.size(); i++) {
            INFO_HISTORY item = list.get(i);
            if (!TextUtils.isEmpty(userId) && userId.equals(item.userId) && sid.equals(item.sid)) {
                targetItem = item;
                break;
            }
        }
        return targetItem;
    }

}
