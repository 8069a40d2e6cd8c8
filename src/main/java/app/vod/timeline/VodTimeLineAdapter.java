/*
 * Drives a focusable list of match programs grouped by date. Each date contributes one header row
 * followed by its programs. loadData reads the page size, the current day's page and the date list
 * from in-memory storage. refreshIndexes then assigns each date its row range and builds the
 * header flags, and the cached programs are loaded per page. Row lookups convert a list position
 * into a zero-based program index by subtracting the number of headers up to that row, then split
 * it into a 1-based page and an offset using pageSize.
 */
package app.vod.timeline;

import android.view.View;
import android.view.ViewGroup;

import com.app.basic.sport.match.view.MatchDateItemView;
import com.app.basic.sport.match.view.MatchProgramItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.service.ServiceManager;

import app.sport.match.holder.MatchDateViewHolder;
import app.sport.match.holder.MatchProgramViewHolder;
import app.sport.match.model.MatchModels;
import app.sports.match.util.SportMatchUtils;
import app.core.AppBootstrap;
import app.common2.DateUtil;
import app.common2.PreferenceStore;
import app.control.PageRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赛事节目时间线列表适配器
 */
public class VodTimeLineAdapter extends FocusRecyclerView.Adapter {

    public final static String TAG = "VodTimeLineAdapter";

    public final static String VOD_TIME_LINE_INFO = "vod_time_line_info";

    public final static int VIEW_TYPE_DATE = 0;
    public final static int VIEW_TYPE_PROGRAM = 1;

    public List<MatchModels.MatchDateInfo> navigationList;
    public int pageSize;
    public int pageCount;
    public int dayPageIndex;
    /**
     * Programs keyed by 1-based page number, with at most pageSize entries per page.
     */
    public Map<Integer, List<MatchModels.MatchProgram>> pagePrograms;

    public View.OnClickListener clickListener;
    /**
     * headerFlags[i] is true when row i is a date header; only the first itemCount entries are
     * meaningful.
     */
    public Boolean[] headerFlags;
    public int itemCount = 0;

    public String cacheKey;

    public VodTimeLineAdapter(View.OnClickListener onClickListener, String cacheKey) {
        this.clickListener = onClickListener;
        this.cacheKey = cacheKey;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < itemCount) {
            // Positions outside 0..itemCount-1 default to the program type.
            return headerFlags[position] ? VIEW_TYPE_DATE : VIEW_TYPE_PROGRAM;
        } else {
            return VIEW_TYPE_PROGRAM;
        }
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FocusRecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_DATE:
                holder = new MatchDateViewHolder(new MatchDateItemView(parent.getContext()));
                break;
            case VIEW_TYPE_PROGRAM:
                MatchProgramItemView view = new MatchProgramItemView(parent.getContext());
                // Only program rows get the click listener; the row's position is stored in its
                // view tag during binding.
                view.setOnClickListener(clickListener);
                holder = new MatchProgramViewHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Position 0 and below map to page 1, and positions at or past the end map to the last page.
     * Otherwise the enclosing date's sortIndex is subtracted: with dates of 3 and 2 matches and
     * pageSize 2, row 5 gives 5 - 2 = 3, which is page 3/2 + 1 = 2. A header row lands on the page
     * of the program just before it.
     */
    public int getPageForPosition(int position) {
        if (position <= 0) {
            return 1;
        }
        if (position >= itemCount) {
            return pageCount;
        }

        for (int i = 0, size = navigationList.size(); i < size; i++) {
            MatchModels.MatchDateInfo dateInfo = navigationList.get(i);
            if (dateInfo.startPosition <= position && position <= dateInfo.endPosition) {
                position -= dateInfo.sortIndex;
                break;
            }
        }

        return position / pageSize + 1;
    }

    public void loadData() {
        // Leaves all state unchanged when the time-line info has not been put into memory storage.
        HashMap<String, Object> navi = (HashMap<String, Object>) AppBootstrap.getStorageManager().getMemoryData(VOD_TIME_LINE_INFO);
        if (navi == null) {
            return;
        }
        pageSize = (int) navi.get("pageSize");
        dayPageIndex = (int) navi.get("dayPageIndex");
        navigationList = (List<MatchModels.MatchDateInfo>) navi.get("naviList");
        // Must run after navigationList and pageSize are set, since it divides by pageSize and
        // builds the positions that the binding lookups depend on.
        refreshIndexes();
        pagePrograms = PreferenceStore.getExtra(PageRegistry.getInstance().getHolder(cacheKey), "vod_match_programs", Map.class);
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder viewHolder, int position) {
        viewHolder.itemView.setTag(position);
        if (viewHolder instanceof MatchDateViewHolder) {
            ((MatchDateViewHolder) viewHolder).bind(getProgramItem(position));
        } else if (viewHolder instanceof MatchProgramViewHolder) {
            ((MatchProgramViewHolder) viewHolder).bind(getProgramItem(position));
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Each date takes matchNum + 1 rows: the header at startPosition and the programs at
     * startPosition+1 through endPosition. sortIndex is the 1-based count of headers up to and
     * including this date. For example, match counts 3 and 2 give the ranges 0..3 and 4..6, with
     * itemCount 7.
     */
    private void refreshIndexes() {
        if (navigationList == null || navigationList.size() <= 0) {
            return;
        }
        int startPos = 0;
        int totalMatchNum = 0;
        for (int i = 0, sortIndex = 1; i < navigationList.size(); i++, sortIndex++) {
            MatchModels.MatchDateInfo dateInfo = navigationList.get(i);
            dateInfo.label = DateUtil.formatRelativeDay(dateInfo.date);
            dateInfo.sortIndex = sortIndex;
            dateInfo.startPosition = startPos;
            dateInfo.endPosition = startPos + dateInfo.matchNum;
            startPos += dateInfo.matchNum + 1;
            totalMatchNum += dateInfo.matchNum;
        }

        itemCount = startPos;
        // Rounds up: 5 matches with pageSize 2 give 3 pages. pageSize must be non-zero here.
        if (totalMatchNum % pageSize == 0) {
            pageCount = totalMatchNum / pageSize;
        } else {
            pageCount = totalMatchNum / pageSize + 1;
        }

        // The array is reused when it is already large enough; stale entries beyond itemCount are
        // never read, because getItemViewType checks the range first.
        if (headerFlags == null || headerFlags.length < itemCount) {
            headerFlags = new Boolean[itemCount];
        }

        for (int k = 0; k < navigationList.size(); k++) {
            MatchModels.MatchDateInfo dateInfo = navigationList.get(k);
            int startPosition = dateInfo.startPosition;
            int endPosition = dateInfo.endPosition;
            for (int position = startPosition; position <= endPosition; position++) {
                if (position == startPosition) {
                    headerFlags[position] = true;
                } else {
                    headerFlags[position] = false;
                }
            }
        }
    }

    // 定位最近的节目在列表中的位置（含日期标题项）
    public int locateRecentProgram() {
        if (navigationList != null && navigationList.size() > 0) {
            // Forms a zero-based program index: the start of the day's page plus the current
            // item's index within that page. Without cached programs it points to the first
            // program on that page.
            int position = (dayPageIndex - 1) * pageSize;
            if (pagePrograms != null) {
                position += SportMatchUtils.findCurrentIndex(pagePrograms.get(dayPageIndex));
            }

            ServiceManager.getLogService().publish(TAG, "定位最近的节目， position=" + position);

            int count = 0;
            int realPos = 0;
            // Counts the header rows at or before that program by walking dates until the running
            // match count exceeds the index. For counts 3 and 2 and index 3, two dates are
            // visited, so the result is 2 + 3 = 5.
            for (int i = 0; i < navigationList.size(); i++) {
                if (count > position) {
                    break;
                }
                MatchModels.MatchDateInfo dateInfo = navigationList.get(i);
                count += dateInfo.matchNum;
                realPos++;
            }
            realPos += position;
            ServiceManager.getLogService().publish(TAG, "列表中实际位置， realPos=" + realPos);
            return realPos;
        }
        return -1;
    }

    /**
     * Returns a synthetic header item for a date's first row, or the cached program for the page
     * and offset derived from the position. It returns null when the position matches no date or
     * the page data is missing or too short. navigationList must already be loaded.
     */
    public MatchModels.MatchProgram getProgramItem(int position) {
        MatchModels.MatchProgram item = null;
        for (int i = 0, size = navigationList.size(); i < size; i++) {
            MatchModels.MatchDateInfo dateInfo = navigationList.get(i);
            if (position == dateInfo.startPosition) {
                item = new MatchModels.MatchProgram();
                item.isHeader = true;
                item.scheduleDate = dateInfo.label;
                break;
            }

            if (dateInfo.startPosition < position && position <= dateInfo.endPosition) {
                int p = position - dateInfo.sortIndex;
                int pageIndex = p / pageSize + 1;
                int index = p % pageSize;
                if (pagePrograms != null) {
                    ArrayList<MatchModels.MatchProgram> programs = (ArrayList<MatchModels.MatchProgram>) pagePrograms.get(pageIndex);
                    if (programs != null && programs.size() > 0 && index < programs.size()) {
                        item = programs.get(index);
                    }
                }
                break;
            }
        }
        return item;
    }
}
