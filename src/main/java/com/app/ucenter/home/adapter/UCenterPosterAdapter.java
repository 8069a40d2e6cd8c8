/*
 * Supplies the row views for one user-center tab's history list. The tab set through the
 * constructor or setSiteItemInfo fixes both the data, fetched with UCenterUtils.getHistoryList,
 * and the row view class that getView builds or reuses for it. getView then binds the entry at the
 * position, either through a holder stored as the view's tag (subject and short double video rows)
 * or through the row view's own setData, and hides any delete icon. getView reads mSiteItem.type
 * without a null check, so a non-null tab must have been set before the list asks for rows.
 */
package com.app.ucenter.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.ucenter.home.model.UCenterTabInfo;
import com.app.ucenter.home.view.UCenterShortVideoHistoryItemView;
import com.app.ucenter.home.view.UCenterWatchHistoryItemView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.BaseTagView;
import com.lib.baseView.widget.FocusShortDoubleVideoView;
import com.lib.baseView.widget.FocusStarView;
import com.lib.baseView.widget.FocusSubjectView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;
import com.zalneren.define.DBDefine;

import app.common2.CommonUtil;
import app.common2.DateUtil;
import poster.image.PosterImageLoader;
import ucenter.UCenterUtils;

import java.util.List;

/**
 * 用户中心海报Adapter
 */
public class UCenterPosterAdapter extends BaseAdapter {

    /**
     * The tab's type selects the row view class, its type value 3 changes how watch history rows
     * are bound, and its childCategoryId is passed to every watch history row.
     */
    public UCenterTabInfo mSiteItem;
    /**
     * Replaced either by setDataList, which notifies the list, or by setSiteItemInfo, which does
     * not.
     */
    public List<DBDefine.INFO_HISTORY> mDataList;
    public Context mContext;

    /**
     * Data list is loaded from the tab info at construction; a null tab leaves both mSiteItem and
     * mDataList null.
     */
    public UCenterPosterAdapter(Context context, UCenterTabInfo siteItem) {
        mContext = context;
        setSiteItemInfo(siteItem);
    }

    /**
     * Called once per bind, so each row gets its own placeholder built from the current config
     * value.
     */
    private Drawable getDefaultDrawable(int defWidth) {
        // 四个角使用相同的圆角半径
        return PosterImageLoader.createPlaceholder(new int[]{defWidth, defWidth, defWidth, defWidth});
    }

    /**
     * Created only when a new FocusSubjectView is made and stored as its tag, so reused rows skip
     * the findViewById lookups.
     */
    public static class SubjectHolder {
        public NetFocusImageView poster;
        public FocusTextView title;
        public BaseTagView tag;
        public FocusTextView updateTime;
    }

    private void setSubjectItemData(SubjectHolder holder, DBDefine.INFO_HISTORY historyInfo) {
        if (historyInfo != null) {
            holder.title.setText(historyInfo.title);
            // The one placeholder instance is passed for all three drawable arguments of
            // loadNetImg.
            Drawable defaultDrawable = getDefaultDrawable(CommonUtil.getConfigIntValue());
            holder.poster.loadNetImg(historyInfo.imgHorizentalUrl, CommonUtil.getConfigIntValue(),
                    defaultDrawable, defaultDrawable, defaultDrawable);
            holder.tag.setData(historyInfo.markCode, historyInfo.tagIconCode);
            // For any type other than the three below, updateTime is not touched, so a reused row
            // keeps the text from its previous bind.
            String type = historyInfo.type;
            // A null type throws here, since switch on a String calls hashCode; only hot, interest
            // and game set an update time.
            switch (type) {
                case "hot":
                case "interest":
                case "game":
                    if (!TextUtils.isEmpty(historyInfo.updateTime)) {
                        // updateTime must hold a numeric string, because Long.valueOf throws on
                        // anything else.
                        String time = DateUtil.formatDate(Long.valueOf(historyInfo.updateTime));
                        holder.updateTime.setText(time);
                    } else {
                        holder.updateTime.setText("");
                    }
                    break;
            }
        } else {
            // A null entry resets title, poster, tag and update time, so a reused row shows no
            // data from an earlier entry.
            holder.title.setText("");
            Drawable defaultDrawable = getDefaultDrawable(CommonUtil.getConfigIntValue());
            holder.poster.loadNetImg("", CommonUtil.getConfigIntValue(),
                    defaultDrawable, defaultDrawable, defaultDrawable);
            holder.tag.setData("", "");
            holder.updateTime.setText("");
        }
    }

    /**
     * Stored as the tag of each new FocusShortDoubleVideoView; setShortVideoItemData reads poster,
     * title and tag from it.
     */
    public static class ShortVideoHolder {
        public NetFocusImageView poster;
        public FocusTextView title;
        public FocusTextView time;
        public BaseTagView tag;
        public NetFocusImageView flag;
    }

    private void setShortVideoItemData(ShortVideoHolder holder, DBDefine.INFO_HISTORY historyInfo) {
        if (historyInfo != null) {
            holder.title.setText(historyInfo.title);
            Drawable defaultDrawable = getDefaultDrawable(CommonUtil.getConfigIntValue());
            // Only the first two corner radii use the config value; the other two are 0.
            CornerAdapterBitmapDisplayer displayer = new CornerAdapterBitmapDisplayer(CommonUtil.getConfigIntValue(),
                    CommonUtil.getConfigIntValue(), 0, 0);
            // This overload takes a displayer instead of a radius, so the poster gets the two
            // rounded corners set up above.
            holder.poster.loadNetImg(historyInfo.imgHorizentalUrl, defaultDrawable, defaultDrawable, defaultDrawable,
                    displayer);
            holder.tag.setData(historyInfo.markCode, historyInfo.tagIconCode);

        } else {
            // For a null entry only the title and poster are reset; the tag is not changed.
            holder.title.setText("");
            Drawable defaultDrawable = getDefaultDrawable(CommonUtil.getConfigIntValue());
            holder.poster.loadNetImg("", CommonUtil.getConfigIntValue(), defaultDrawable, defaultDrawable, defaultDrawable);

        }
    }

    /**
     * Returns the adapter's own list reference, so callers that change it alter the rows without a
     * notify.
     */
    public List<DBDefine.INFO_HISTORY> getHistoryList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not guard a null list, and an index past the end throws.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The tab type picks the row view: 8 star, 4 subject, 5 short double video, 6 short video
        // history, all others watch history. A recycled view of the wrong class is replaced.
        if (mSiteItem.type == 8) {
            if (!(convertView instanceof FocusStarView)) {
                convertView = new FocusStarView(parent.getContext());
            }
        } else if (mSiteItem.type == 4) {
            if (!(convertView instanceof FocusSubjectView)) {
                convertView = new FocusSubjectView(parent.getContext());
                SubjectHolder holder = new SubjectHolder();
                holder.poster = (NetFocusImageView) convertView.findViewById(R.id.focus_subject_item_view_poster);
                holder.title = (FocusTextView) convertView.findViewById(R.id.focus_subject_item_view_title);
                holder.tag = (BaseTagView) convertView.findViewById(R.id.focus_subject_item_view_base_tag);
                holder.updateTime = (FocusTextView) convertView.findViewById(R.id.focus_subject_item_view_update_time_view);
                // Update time starts hidden; setting its text later does not change that.
                holder.updateTime.setVisibility(View.INVISIBLE);
                convertView.setTag(holder);
            }
        } else if (mSiteItem.type == 5) {
            if (!(convertView instanceof FocusShortDoubleVideoView)) {

                convertView = new FocusShortDoubleVideoView(parent.getContext());

                ShortVideoHolder holder = new ShortVideoHolder();
                holder.poster = (NetFocusImageView) convertView.findViewById(R.id.focus_short_video_view_poster);
                holder.title = (FocusTextView) convertView.findViewById(R.id.focus_short_video_view_title);
                holder.time = (FocusTextView) convertView.findViewById(R.id.focus_short_video_view_time);
                holder.tag = (BaseTagView) convertView.findViewById(R.id.focus_short_double_video_view_base_tag);
                holder.flag = (NetFocusImageView) convertView.findViewById(R.id.focus_short_video_view_flag);

                convertView.setTag(holder);
            }
        } else {
            if (mSiteItem.type == 6) {
                if (!(convertView instanceof UCenterShortVideoHistoryItemView)) {
                    convertView = new UCenterShortVideoHistoryItemView(parent.getContext());
                }
            } else {
                if (!(convertView instanceof UCenterWatchHistoryItemView)) {
                    convertView = new UCenterWatchHistoryItemView(parent.getContext());
                }
            }
        }

        // Positions past the end return the view without data; a null list falls through to the
        // get call below.
        if (mDataList != null && position >= mDataList.size()) {
            return convertView;
        }

        // The entry itself may be null; the subject and short double video binders handle that,
        // while the star branch reads its fields directly.
        DBDefine.INFO_HISTORY historyInfo = mDataList.get(position);

        if (convertView instanceof FocusStarView) {
            FocusStarView postrView = (FocusStarView) convertView;
            postrView.setData(historyInfo.imgUrl, historyInfo.title);
        } else if (convertView instanceof FocusSubjectView) {
            setSubjectItemData((SubjectHolder) convertView.getTag(), historyInfo);
        } else if (convertView instanceof FocusShortDoubleVideoView) {
            setShortVideoItemData((ShortVideoHolder) convertView.getTag(), historyInfo);
        } else if (convertView instanceof UCenterShortVideoHistoryItemView) {
            ((UCenterShortVideoHistoryItemView) convertView).setData(historyInfo);
        } else {
            // 显示海报
            if (mSiteItem.type == 3) {
                ((UCenterWatchHistoryItemView) convertView).setUseRecord(false);
                ((UCenterWatchHistoryItemView) convertView).setData(historyInfo, mSiteItem.childCategoryId, true);
            } else {
                ((UCenterWatchHistoryItemView) convertView).setUseRecord(true);
                ((UCenterWatchHistoryItemView) convertView).setData(historyInfo, mSiteItem.childCategoryId, false);
            }
        }

        View mIconView = convertView.findViewById(R.id.item_delete_icon_view);
        // Not every row view has a delete icon, so a missing one is skipped; when present it is
        // always hidden here.
        if (mIconView != null) {
            mIconView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Stores the given list itself, not a copy, then notifies so the list rebuilds its rows.
     */
    public void setDataList(List<DBDefine.INFO_HISTORY> list) {
        // A null list is ignored and the old data and display stay.
        if (list == null) {
            return;
        }

        mDataList = list;
        notifyDataSetChanged();
    }

    public void setSiteItemInfo(UCenterTabInfo siteItem) {
        // A null tab keeps the current tab and data unchanged.
        if (siteItem == null) {
            return;
        }

        mSiteItem = siteItem;
        // Changing the tab reloads the list but does not notify, so the caller must refresh the
        // view itself.
        mDataList = UCenterUtils.getHistoryList(siteItem);
    }
}
