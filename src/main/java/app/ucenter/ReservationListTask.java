/*
 * Builds the user-center reservation list for one page. It reads the stored live and league
 * reservations from the page's extras and copies both into UCenterTabInfo items. It then sorts
 * them by start time, drops any that have already ended, and puts a date-header item before the
 * first item of each calendar day. The finished list is written back to the page extras under
 * outputKey and is also what outputs returns, so outputs is meaningful only after doTask has
 * returned true.
 */
package app.ucenter;

import com.app.ucenter.home.model.UCenterTabInfo;
import com.lib.service.ServiceManager;
import com.zalneren.define.DBDefine;

import app.common2.DateUtil;
import app.common2.PreferenceStore;
import app.content.model.MatchInfo.LeagueReservationItem;
import app.content.model.LiveContent.LiveItem2;
import app.control.PageHolder;
import app.control.PageRegistry;
import app.event.http.PipelineStep;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReservationListTask extends PipelineStep {
    /**
     * Seconds in a day, multiplied by 1000 where an item has no end time.
     */
    public static final long DAY_SECONDS = 24*3600;

    public String outputKey;
    public String dbName;
    /**
     * Result list of header items of type 768 mixed with reservation items, rebuilt on each
     * doTask.
     */
    public List<UCenterTabInfo.ItemInfo> reservations;
    /**
     * Working list that collects converted live and league items before sorting.
     */
    public List<UCenterTabInfo.ItemInfo> tabs;
    public long todayStartMillis;
    public ArrayList<LiveItem2> liveReservations;
    public List<LeagueReservationItem> leagueReservations;

    public ReservationListTask(String outputKey, String dbName) {
        this.outputKey = outputKey;
        this.dbName = dbName;
    }

    /**
     * Returns the sign of the long difference rather than casting it to int. A cast would turn a
     * gap of 4,294,967,296 ms into 0.
     */
    public Comparator<UCenterTabInfo.ItemInfo> startTimeComparator = new Comparator<UCenterTabInfo.ItemInfo>() {

        @Override
        public int compare(UCenterTabInfo.ItemInfo o1, UCenterTabInfo.ItemInfo o2) {
            long ret = o1.startTime-o2.startTime;
            return ret > 0 ? 1 : (ret < 0 ? -1 : 0);
        }
    };

    @Override
    public boolean doTask() {
        // Without a registered page there is nowhere to read or store extras, so the task fails
        // and leaves the previous result untouched.
        PageHolder holder = PageRegistry.getInstance()
                .getPage(dbName);

        if (null == holder)
            return false;

        // Read as a raw ArrayList whose elements are used as LiveItem2; null means none are
        // stored.
        liveReservations = PreferenceStore.getExtra(holder,
                "ucenter_db_live_reservation", ArrayList.class);

        DBDefine.ItemListHolder leagueReservationHolder = PreferenceStore.getExtra(holder,
                "ucenter_db_live_league_reservation", DBDefine.ItemListHolder.class);
        // Reset so that a missing holder in this run does not leave the previous run's league list
        // in place.
        leagueReservations = null;
        if (leagueReservationHolder != null) {
            leagueReservations = leagueReservationHolder.items;
        }
        todayStartMillis = getTodayStartMillis();

        // Fresh lists on each run, so repeated calls do not pile up items.
        reservations = new ArrayList<>();
        tabs = new ArrayList<>();

        addLiveReservations();
        addLeagueReservations();

        int size = tabs.size();
        if (size > 0) {
            // Collections.sort is stable, so when start times are equal, live items stay ahead of
            // league items because they were added first.
            Collections.sort(tabs, startTimeComparator);
            for (int i = 0; i < size; i++) {
                UCenterTabInfo.ItemInfo itemInfo = tabs.get(i);
                addItemWithDateHeader(itemInfo);
            }
        }

        // The page extras receive the same list object that outputs returns.
        PreferenceStore.putExtra(holder,
                outputKey,
                reservations);
        return true;
    }

    /**
     * Appends one item in sorted order, or skips it if it has already ended, and puts a header in
     * front when its day differs from the last kept item's day. The last entry is always a real
     * item because each header is followed at once by its item. Example: items at 09:00 and 21:00
     * on one day, then 08:00 the next day, give header, item, item, header, item.
     */
    private void addItemWithDateHeader(UCenterTabInfo.ItemInfo itemInfo) {
        long startMillis = itemInfo.startTime;
        long endMillis = itemInfo.endTime;
        // A missing or non-positive end becomes start plus one day: a start of 1,000,000 ms gives
        // an end of 87,400,000 ms.
        if (endMillis <= 0) {
            endMillis = startMillis+DAY_SECONDS*1000;
        }
        long currentMillis = ServiceManager.getTimeService().getMillis();

        // An item whose end is not later than the time service's current clock is dropped without
        // a header.
        if ((endMillis-currentMillis) > 0) {

            if(reservations.size() > 0){
                // Days are compared as yyyy-MM-dd strings, so all items on one calendar date share
                // one header.
                String lastDate = DateUtil.formatDate(reservations.get(reservations.size()-1).startTime, "yyyy-MM-dd");
                if(!DateUtil.formatDate(itemInfo.startTime, "yyyy-MM-dd").equals(lastDate)){
                    UCenterTabInfo.ItemInfo tempItem = new UCenterTabInfo.ItemInfo();
                    tempItem.type = 768;
                    tempItem.dateText = formatDateLabel(itemInfo);
                    reservations.add(tempItem);
                }
                reservations.add(itemInfo);
            }else{
                UCenterTabInfo.ItemInfo tempItem = new UCenterTabInfo.ItemInfo();
                tempItem.type = 768;
                tempItem.dateText = formatDateLabel(itemInfo);
                reservations.add(tempItem);
                reservations.add(itemInfo);
            }
        }
    }

    /**
     * Uses the relative-day label alone when it is one of the three fixed words for today,
     * tomorrow or yesterday. Any other label gets the start time added after a space.
     */
    private String formatDateLabel(UCenterTabInfo.ItemInfo itemInfo) {
        String ret = DateUtil.getRelativeDay(itemInfo.startTime);
        return (!ret.equals("今天") && !ret.equals("明天") && !ret.equals("昨天"))
                ? ret + " " + DateUtil.formatTime(itemInfo.startTime) : ret;
    }

    /**
     * Copies each live reservation field by field into a new item of type 512, with contentName
     * taken from the name and tabTag fixed at 118. A null or empty list adds nothing.
     */
    private void addLiveReservations() {
        if (liveReservations != null && liveReservations.size() > 0) {
            for (int i = 0; i < liveReservations.size(); i++) {
                UCenterTabInfo.ItemInfo item = new UCenterTabInfo.ItemInfo();
                LiveItem2 liveItem = liveReservations.get(i);

                //from live item
                item.type = 512;
                item.itemId = liveItem.itemId;
                item.itemName = liveItem.itemName;
                item.itemRemark = liveItem.itemRemark;
                item.dateText = liveItem.dateText;
                item.tag = liveItem.tag;
                item.event = liveItem.event;
                item.isReservation = liveItem.isReservation;
                item.isNewChannel = liveItem.isNewChannel;
                item.channelName = liveItem.channelName;
                item.startTime = liveItem.startTime;
                item.endTime = liveItem.endTime;
                item.hotValue = liveItem.hotValue;
                item.attentionValue = liveItem.attentionValue;
                item.starLevel = liveItem.starLevel;
                item.picUrl = liveItem.picUrl;
                item.isHot = liveItem.isHot;
                item.channelCode = liveItem.channelCode;

                item.contentName = item.itemName;
                item.tabTag = 118;
                tabs.add(item);
            }
        }
    }

    /**
     * Copies each league reservation into a new item of type 256, keeping the source's own tabTag
     * and contentName. A null or empty list adds nothing.
     */
    private void addLeagueReservations() {
        if (leagueReservations != null && leagueReservations.size() > 0) {
            for (int i = 0; i < leagueReservations.size(); i++) {
                UCenterTabInfo.ItemInfo item = new UCenterTabInfo.ItemInfo();
                LeagueReservationItem leagueReservationItem = leagueReservations.get(i);
                item.type = 256;
                item.itemName = leagueReservationItem.itemName;
                item.startTime = leagueReservationItem.startTime;
                item.dateText = leagueReservationItem.dateText;
                item.matchId = leagueReservationItem.matchId;
                item.leagueId = leagueReservationItem.leagueId;
                item.leagueName = leagueReservationItem.leagueName;
                item.leagueLogo = leagueReservationItem.leagueLogo;
                item.roundName = leagueReservationItem.roundName;
                item.homeTeamId = leagueReservationItem.homeTeamId;
                item.homeTeamName = leagueReservationItem.homeTeamName;
                item.homeTeamLogo = leagueReservationItem.homeTeamLogo;
                item.homeTeamScore = leagueReservationItem.homeTeamScore;
                item.awayTeamId = leagueReservationItem.awayTeamId;
                item.awayTeamName = leagueReservationItem.awayTeamName;
                item.awayTeamLogo = leagueReservationItem.awayTeamLogo;
                item.awayTeamScore = leagueReservationItem.awayTeamScore;
                item.matchStatus = leagueReservationItem.matchStatus;
                item.matchType = leagueReservationItem.matchType;
                item.sid = leagueReservationItem.sid;
                item.linkType = leagueReservationItem.linkType;
                item.linkValue = leagueReservationItem.linkValue;
                item.contentType = leagueReservationItem.contentType;
                item.programSid = leagueReservationItem.programSid;
                item.programTitle = leagueReservationItem.programTitle;
                item.programPicUrl = leagueReservationItem.programPicUrl;
                item.liveType = leagueReservationItem.liveType;
                item.liveUrl = leagueReservationItem.liveUrl;
                item.isHot = leagueReservationItem.isHot;
                item.itemRemark = leagueReservationItem.itemRemark;
                item.endTime = leagueReservationItem.endTime;
                item.playUrl = leagueReservationItem.playUrl;
                item.reservationStatus = leagueReservationItem.reservationStatus;
                item.reservationTime = leagueReservationItem.reservationTime;
                item.matchDesc = leagueReservationItem.matchDesc;
                item.matchPlace = leagueReservationItem.matchPlace;
                item.commentator = leagueReservationItem.commentator;
                item.videoSource = leagueReservationItem.videoSource;
                item.extraInfo = leagueReservationItem.extraInfo;
                item.tabTag = leagueReservationItem.tabTag;
                item.contentName = leagueReservationItem.contentName;
                tabs.add(item);
            }
        }
    }

    /**
     * Local midnight, using the default time zone and the device clock.
     */
    private long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Override
    public <Params> void inputs(Params params) {

    }

    @Override
    public <TResult> TResult outputs() {
        // Unchecked cast that gives the list from the last run, or null if no run has built one
        // yet.
        return (TResult)reservations;
    }
}
