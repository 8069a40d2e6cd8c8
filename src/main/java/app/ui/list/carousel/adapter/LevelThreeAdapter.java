/*
 * Lists one channel's programs as ThirdItemView rows in a focusable recycler. setChannelData takes
 * the first day's programs and decides whether rows are drawn on a timeline as past, current or
 * upcoming around currentIndex. findNearestPosition chooses which row to focus from the time of
 * day, preferring a given sid.
 */
package app.ui.list.carousel.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.viewModule.list.carousel.view.item.ThirdItemView;
import com.lib.service.ServiceManager;

import app.sport.model.ChannelInfo;
import app.common2.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 三级列表项适配器
 */
public class LevelThreeAdapter extends FocusRecyclerView.Adapter {

    public static String TAG = "LevelThreeRecyclerAdapter";
    public View.OnClickListener clickListener;
    public ArrayList<ChannelInfo.ChannelDayItem.ProgramItem> programs;

    public String channelSid;

    public String selectedSid;

    public boolean showTimeline = false;

    /**
     * At -1 no row is current, so with a timeline every row renders as upcoming (state 1).
     */
    public int currentIndex = -1;

    public String channelCode;

    public void setSelectedSid(String sid) {
        this.selectedSid = sid;

    }

    public void setChannelData(String channelCode, ChannelInfo channelInfo) {
        this.channelCode = channelCode;
        // programs is cleared first; null or empty channel data leaves the list empty while
        // showTimeline, currentIndex and channelSid keep their earlier values.
        this.programs = null;
        if (channelInfo != null && channelInfo.dayItems != null && channelInfo.dayItems.size() > 0) {

            // Only channel type "4" shows the timeline.
            this.showTimeline = "4".equals(channelInfo.type);
            this.currentIndex = channelInfo.currentIndex;
            ChannelInfo.ChannelDayItem channelDayItem = channelInfo.dayItems.get(0);
            this.programs = channelDayItem != null ? channelDayItem.programs : null;
            this.channelSid = channelInfo.sid;

        }

    }

    /**
     * 在这里创建RecyclerView.ViewHolder，此方法是在RecyclerView每次创建item的时候调用
     */
    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ThirdItemView thirdItemView = new ThirdItemView(parent.getContext());
        // The listener is read when each holder is created, so a later setClickListener does not
        // reach rows that already exist.
        thirdItemView.setOnClickListener(clickListener);
        return new ThirdViewHolder(thirdItemView);
    }

    public String getSidAt(int index) {

        // The index must lie within programs; a null entry gives an empty sid.
        ChannelInfo.ChannelDayItem.ProgramItem item = programs.get(index);
        return item == null ? "" : item.sid;
    }

    public ChannelInfo.ChannelDayItem.ProgramItem getItemAt(int index) {
        if (programs != null && index >= 0 && index < programs.size()) {
            return programs.get(index);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {

        // With a timeline, rows before currentIndex get state 3, the current row 2 and later rows
        // 1; otherwise every row is 0. With currentIndex 4, row 2 is 3 and row 6 is 1.
        int state = 0;
        if (showTimeline) {
            if (position < currentIndex) {
                state = 3;
            } else if (position == currentIndex) {
                state = 2;
            } else {
                state = 1;
            }
        }

        ((ThirdViewHolder) holder).bind(programs.get(position), selectedSid, state, showTimeline, channelSid);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * 返回 数目
     */
    @Override
    public int getItemCount() {
        return programs == null ? 0 : programs.size();

    }

    /**
     * 查找当前时间最接近的节目单
     */
    public int findNearestPosition(String sid, boolean forceUpdate) {
        //hitMap <index, item>
        SparseArray hitMap = new SparseArray();
        //获取本地时间
        String currTime = DateUtil.formatHourMinute(ServiceManager.getTimeService().getMillis());
        // Formatting as HH:mm and parsing back keeps only the hour and minute of now for
        // comparison with program times.
        long currTimeMillis = DateUtil.parseWithFormat(new SimpleDateFormat("HH:mm"), currTime);
        // The current epoch millis is a large first minimum, so the first nearer start replaces
        // it.
        long minDisMillis = ServiceManager.getTimeService().getMillis();

        int passPos = -1;
        int nearestPos = -1;
        if (programs != null && programs.size() > 0) {
            for (int i = 0; i < programs.size(); i++) {
                ChannelInfo.ChannelDayItem.ProgramItem period = programs.get(i);
                // Only programs with state 0 are considered.
                if (period != null && period.state == 0) {

                    if (forceUpdate && TextUtils.equals(sid, period.sid)) {
                        hitMap.put(i, period);
                    }

                    //当前时间在节目的开始时间和结束时间之间
                    boolean atTime = DateUtil.isNotAfter(period.startMillis, currTimeMillis) && DateUtil.isNotAfter(currTimeMillis, period.endMillis);
                    // If several programs contain the current time, the last in list order wins.
                    if (atTime) {
                        passPos = i;
                    }

                    //取开始时间距离当前时间最近的节目
                    long startDisMillis = timeDistance(currTimeMillis, period.startMillis);
                    // Strict less-than keeps the earlier listed program when two starts are
                    // equally near.
                    if (startDisMillis < minDisMillis) {
                        minDisMillis = startDisMillis;
                        nearestPos = i;
                    }
                }
            }
        }

        ServiceManager.getLogService().publish(TAG, "mChannelCode=" + channelCode + " ,inRangePos=" + passPos + " ,nearestPos=" + nearestPos);

        int res = 0;
        // Priority is a sid match starting nearest now, then the program airing now, then the
        // nearest start, else 0; if the sid matches rows 2 and 7 and row 7 starts nearer, 7 wins
        // even while row 3 airs.
        if (hitMap.size() > 0) {
            int i = 0;
            minDisMillis = ServiceManager.getTimeService().getMillis();
            int pos = -1;
            res = -1;
            while (i < hitMap.size()) {
                pos = hitMap.keyAt(i);
                ChannelInfo.ChannelDayItem.ProgramItem period = (ChannelInfo.ChannelDayItem.ProgramItem) hitMap.valueAt(i);
                long startDisMillis = timeDistance(currTimeMillis, period.startMillis);
                if (startDisMillis < minDisMillis) {
                    minDisMillis = startDisMillis;
                    res = pos;
                }
                i++;

            }

        } else if (passPos != -1) {
            res = passPos;
        } else if (nearestPos != -1) {

            res = nearestPos;
        }

        return res;
    }

    /**
     * 距离时间
     */
    private long timeDistance(long t1, long t2) {
        // Absolute difference, so a start 10 minutes ago is as near as one 10 minutes ahead.
        return Math.abs(t1 - t2);
    }

}
