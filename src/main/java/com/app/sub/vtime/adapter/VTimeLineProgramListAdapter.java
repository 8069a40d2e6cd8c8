/*
 * Adapts a list of RouterDetailInfo entries into VTimeLineListItemView rows for the vertical
 * timeline program list. getView reuses a recycled row through the ProgramViewHolder kept in its
 * tag, or builds a new one. It then fills the poster, the title, a time text chosen from
 * contentType, sid, joinCount and startTime, and a corner badge for ad or live rows. The row whose
 * position equals mCurrentPlayPosition is marked as playing. setCurrentPlayIndex only stores that
 * index, so the mark moves the next time getView draws each row.
 */
package com.app.sub.vtime.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.sub.base.BaseSubListAdapter;
import com.app.sub.vtime.view.VTimeLineListItemView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.PlayingImageView;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;

import poster.image.PosterImageLoader;
import app.common2.CommonUtil;
import app.common2.DateUtil;
import app.subject.util.SubjectUtils;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

import java.util.List;

public class VTimeLineProgramListAdapter extends BaseSubListAdapter {
    public Context mContext;
    public List<GlobalModel.RouterDetailInfo> mData;
    /**
     * Row drawn as playing; starts at the first row and is changed only by setCurrentPlayIndex.
     */
    public int mCurrentPlayPosition = 0;
    /**
     * getView compares these three states against itemData.joinCount to pick the time text of live
     * rows.
     */
    public static final int IS_NOT_START = 1;//直播节目状态直播未开始
    public static final int IS_LIVING = 2;//直播节目状态直播正在直播
    public static final int IS_END = 3;//直播节目状态直播结束

    public VTimeLineProgramListAdapter(Context context, List<GlobalModel.RouterDetailInfo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check: position must be below getCount().
        return (mData == null) ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GlobalModel.RouterDetailInfo itemData = (GlobalModel.RouterDetailInfo) getItem(position);
        ProgramViewHolder holder;
        View convertView;
        // A null view means there is no row to recycle, so one is built and its child views are
        // cached in a holder on its tag; reused rows read the holder back and skip findViewById.
        if (null == view) {
            convertView = new VTimeLineListItemView(mContext);
            holder = new ProgramViewHolder();
            holder.poster = (NetFocusImageView) convertView.findViewById(R.id.verticaltime_list_item_poster);
            holder.topTitle = (FocusTextView) convertView.findViewById(R.id.verticaltime_listitem_top_title);
            holder.playIcon = (PlayingImageView) convertView.findViewById(R.id.verticaltime_listitem_play_icon);
            holder.time = (FocusTextView) convertView.findViewById(R.id.verticaltime_listitem_time);
            holder.adTag = (NetFocusImageView) convertView.findViewById(R.id.sub_ad_tag);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (ProgramViewHolder) view.getTag();
        }
        
        if (null != itemData) {
            // The radius goes in the first and last of the four corner slots, with zero in the
            // middle two, for both the placeholder and the displayer, so the placeholder and the
            // loaded image get the same corner shape.
            int cornerRadius = CommonUtil.getConfigIntValue();
            Drawable normalDrawable = PosterImageLoader.createPlaceholder(new int[] { cornerRadius, 0, 0,
                    cornerRadius });
            // templateCode is the image source, and the same placeholder fills all three drawable
            // slots.
            holder.poster.loadNetImg(itemData.templateCode, normalDrawable, normalDrawable, normalDrawable, new CornerAdapterBitmapDisplayer(
                    cornerRadius, 0, 0, cornerRadius));
            holder.topTitle.setText(itemData.title);
            // Both strings are computed for every row but used only by the not-started branches
            // with a positive startTime.
            String startTimes = DateUtil.formatHourMinute(itemData.startTime);
            String startTimesDay = DateUtil.formatDate(itemData.startTime);
            // For live rows a non-empty sid replaces the built-in not-started and living labels,
            // while the ended state always shows the finish string. A joinCount outside 1 to 3
            // sets no time text. Example: with sid empty, joinCount 1 and startTime above 0, the
            // text is the hour-minute string followed by the normalized date.
            if (SubjectUtils.isLiveLinkType(itemData.contentType)) {
                if (!TextUtils.isEmpty(itemData.sid)) {
                    if (IS_NOT_START == itemData.joinCount) {
                        if (itemData.startTime > 0) {
                            holder.time.setText(startTimes + SubjectUtils.normalizeTime(startTimesDay));
                        } else {
                            holder.time.setText(itemData.sid);
                        }
                    } else if (IS_LIVING == itemData.joinCount) {
                        holder.time.setText(itemData.sid);
                    } else if (IS_END == itemData.joinCount) {
                        holder.time.setText(ResManager.getInstance().getString(
                                R.string.game_live_item_finish));
                    }
                } else {
                    // no text from the data: fall back to the built-in live state labels
                    if (IS_NOT_START == itemData.joinCount) {
                        if (itemData.startTime > 0) {
                            holder.time.setText(startTimes + SubjectUtils.normalizeTime(startTimesDay));
                        } else {
                            holder.time.setText(ResManager.getInstance().getString(
                                    R.string.sport_home_main_notbegin));
                        }
                    } else if (IS_LIVING == itemData.joinCount) {
                        holder.time.setText(ResManager.getInstance().getString(
                                R.string.sport_home_main_living));
                    } else if (IS_END == itemData.joinCount) {
                        holder.time.setText(ResManager.getInstance().getString(
                                R.string.game_live_item_finish));
                    }
                }
            } else {
                // Rows that are not live show sid as it is, whatever joinCount holds.
                holder.time.setText(itemData.sid);
            }

            // Each badge branch sets its own drawable, size and margin, because a recycled row may
            // still carry the other badge's layout.
            if ("ad_video".equals(itemData.contentType)) {
                holder.adTag.setImageDrawable(ResManager.getInstance().getDrawable(
                        R.drawable.ad_common_bg));
                RelativeLayout.LayoutParams adlLp = (RelativeLayout.LayoutParams) holder.adTag
                        .getLayoutParams();
                // Both badges end at design x 726 (678 + 48 and 642 + 84), so ad and live badges
                // share a right edge.
                adlLp.width = DimensionUtil.designToScreen(48);
                adlLp.height = DimensionUtil.designToScreen(27);
                adlLp.leftMargin = DimensionUtil.designToScreen(678);
                holder.adTag.setLayoutParams(adlLp);
                holder.adTag.setVisibility(View.VISIBLE);
            } else if (SubjectUtils.isLiveLinkType(itemData.contentType)) {
                holder.adTag.setImageDrawable(ResManager.getInstance().getDrawable(
                        R.drawable.tag_def_live));
                RelativeLayout.LayoutParams adlLp = (RelativeLayout.LayoutParams) holder.adTag
                        .getLayoutParams();
                adlLp.width = DimensionUtil.designToScreen(84);
                adlLp.height = DimensionUtil.designToScreen(30);
                adlLp.leftMargin = DimensionUtil.designToScreen(642);
                holder.adTag.setLayoutParams(adlLp);
                holder.adTag.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides the badge but keeps its layout space, so the other children do
                // not shift.
                holder.adTag.setVisibility(View.INVISIBLE);
            }
            ((VTimeLineListItemView) convertView).setNextFocusViewLeftId(R.id.view_subject_playview_bg);
        }

        // Set on every call, including rows with null data, so a recycled view drops the playing
        // state of the row it showed before.
        if (mCurrentPlayPosition == position) {
            ((VTimeLineListItemView) convertView).setPlayingStatus(true);
        } else {
            ((VTimeLineListItemView) convertView).setPlayingStatus(false);
        }

        return convertView;
    }

    /**
     * Caches the child views found once per created row. playIcon is looked up but not touched by
     * getView.
     */
    public class ProgramViewHolder {
        public NetFocusImageView poster;
        public FocusTextView topTitle;
        public PlayingImageView playIcon;
        public FocusTextView time;
        public NetFocusImageView adTag;
    }

    @Override
    public void setListItemFocusChangeListener(View.OnFocusChangeListener mOnFocusChangeListener) {
    }

    @Override
    public void setCurrentPlayIndex(int index) {
        // Takes effect only when rows are next drawn, since this method does not refresh the list.
        this.mCurrentPlayPosition = index;
    }
}
