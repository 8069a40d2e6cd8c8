/*
 * Play list for the programs of one live content site, read from caches that a list page stored.
 * The three-argument constructor reads total count and page count from the page holder's
 * "KEY_LIST_INFO" extra. It then copies the holder's "KEY_LIST_PROG" map into a preference under
 * cacheKey + "_play". requestData either loads a page through ProgramLoader or, for the "collect"
 * site, goes straight to onDataLoaded. onDataLoaded and findItem both turn cached RouterDetailInfo
 * lists into PlayInfo2 entries and store them in the inherited pages map before deferring to
 * AbstractPlayList.
 */
package app.live.playlist;

import android.content.Context;

import com.lib.data.model.GlobalModel;

import app.common2.PreferenceStore;
import app.control.PageHolder;
import app.control.PageRegistry;
import app.home.parser.ProgramLoader;
import app.play.info.model.PlayInfo2;
import app.playlist.data.AbstractPlayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveProgramPlaylist extends AbstractPlayList {
    public String cacheKey;
    public int currentPage;
    public Context context;
    public GlobalModel.ThemeInfo.ThemeItem config;
    public String listId;
    public LiveProgramPlaylist(Context context, GlobalModel.ThemeInfo.ThemeItem config) {
        this.context = context;
        this.config = config;
        contentType = config.contentType;
        countPerPage = 50;
        // Site code and content type joined: siteCode "ab" with contentType "cd" gives "abcd",
        // which keys the info cache and the program map and names the "abcd_play" preference.
        cacheKey = this.config.siteCode + this.config.contentType;
        // listId is still null here, so no page is looked up and the counts stay unset.
        reportFailure();
    }
    private void reportFailure() {
        // No listId, or no holder registered for it, ends here with totalCount and maxPage
        // untouched.
        PageHolder pageHolder = listId == null ? null : PageRegistry.getInstance().getHolder(listId);
        if (pageHolder == null) {
            return;
        }
        Map<String, GlobalModel.LiveInfo> cache = PreferenceStore.getExtra(pageHolder, "KEY_LIST_INFO", Map.class);
        if (cache == null) {
            return;
        }
        GlobalModel.LiveInfo info = cache.get(cacheKey);
        // A key missing from the cache leaves the counts unset, as a missing cache does.
        if (info == null) {
            return;
        }
        totalCount = info.x;
        maxPage = info.y;
    }
    @Override
    public void onDataLoaded(Object result) {
        Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> cache = (Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>>)
                PreferenceStore.getPreference(cacheKey + "_play", null);
        // A page missing from the cache leaves pages as it was; the superclass receives the result
        // either way.
        if (cache != null) {
            Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>> infoMap = cache.get(cacheKey);
            if (infoMap != null) {
                List<PlayInfo2> playInfos = toPlayItems(infoMap.get(currentPage));
                pages.put(currentPage, playInfos);
            }
        }
        super.onDataLoaded(result);
    }

    @Override
    public void requestData(int pageIndex) {
        // The collect site never calls ProgramLoader and does not update currentPage, so
        // onDataLoaded reads whatever page currentPage already holds, 0 by default.
        if ("collect".equals(config.siteCode))
        {
            onDataLoaded(null);
        }
        else {
            currentPage = pageIndex;
            ProgramLoader.loadProgramList(context, config.contentType, config, pageIndex, feedback, -1, listId);
        }
    }
    @Override
    public PlayInfo2 findItem(int page, int countPerPage, int index) {
        Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> cache = (Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>>)
                PreferenceStore.getPreference(cacheKey + "_play", null);
        // A cached, non-empty list is converted, stored in pages and indexed directly; otherwise
        // the superclass lookup decides.
        if (cache != null && cache.get(cacheKey) != null) {
            List<PlayInfo2> playInfos = toPlayItems(cache.get(cacheKey).get(countPerPage));
            if (playInfos != null && playInfos.size() > 0) {
                this.pages.put(countPerPage, playInfos);
                return playInfos.get(index);
            }
        }
        return super.findItem(page, countPerPage, index);
    }
    public LiveProgramPlaylist (Context context, GlobalModel.ThemeInfo.ThemeItem config, String listId) {
        this.context = context;
        this.config = config;
        contentType = config.contentType;
        countPerPage = 50;
        cacheKey = this.config.siteCode + this.config.contentType;
        this.listId=listId;
        reportFailure();
        // For the collect site the page size becomes the cached total, so the whole list is one
        // page.
        if ("collect".equals(this.config.siteCode)) {
            countPerPage = totalCount;
        }
        // The old preference is removed before the holder's map is saved, so no program map from
        // an earlier list stays under this key.
        PreferenceStore.removePreference(cacheKey + "_play");
        Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> value = PreferenceStore.getExtra(PageRegistry.getInstance().getHolder(this.listId), "KEY_LIST_PROG", Map.class);
        PreferenceStore.savePreference(cacheKey + "_play", value);
    }
    private List<PlayInfo2> toPlayItems(List<GlobalModel.RouterDetailInfo> programs) {
        List<PlayInfo2> playItems = new ArrayList<>();
        // Null or empty input yields an empty list rather than null.
        if (programs != null && programs.size() > 0) {
            for (GlobalModel.RouterDetailInfo program : programs) {
                PlayInfo2 item = new PlayInfo2();
                int linkType = program.linkType;
                // Link type 96 takes channel and sid from the program, 95 takes a page URL, and
                // any other type leaves these three fields at their defaults.
                if (96 == linkType) {
                    item.channelName = program.parentSid;
                    item.sid = program.linkValue;
                    item.pageUrl = "";
                } else if (95 == linkType) {
                    item.channelName = "";
                    item.sid = "";
                    item.pageUrl = program.linkValue;
                }
                item.coverUrl = program.templateCode;
                item.contentType = program.contentType;
                item.title = program.title;
                item.productCode = program.productCode;
                item.logoUrl = program.type;
                item.category=program.alg;
                item.genre=program.biz;
                playItems.add(item);
            }
        }
        return playItems;
    }
}
