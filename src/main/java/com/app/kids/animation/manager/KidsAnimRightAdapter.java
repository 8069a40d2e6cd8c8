/*
 * Adapts cached program pages into the right-hand grid of FocusLongVideoView cells.
 * setSiteItemInfo reads the total count, page size and page-numbered program lists from
 * PreferenceStore through the page token, under a key built from the site item's siteCode and
 * contentType. getItem turns a flat position into a page number and an index within that page, and
 * lets a list-page ad take the position instead. getView binds the result into a recycled cell
 * through ViewHolder.
 */
package com.app.kids.animation.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.baseView.score.ScoreTextView;
import com.lib.baseView.widget.FocusLongVideoView;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.vod.common.TemplateHelper;
import app.control.PageHolder;
import app.common2.VirtualProgramHelper;
import app.common2.PreferenceStore;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.Map;

public class KidsAnimRightAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Total item count from the cache; getCount reports it even when some pages are not cached,
     * and getItem returns null for those positions.
     */
    public int mCount = 0;
    public int mPageSize;
    public PageHolder mPageToken;
    public GlobalModel.ThemeInfo.ThemeItem mSiteItem;
    /**
     * Pages of the current site keyed by page number starting at 1; items holds these page maps
     * for every site key.
     */
    public Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>> baseItems;
    public Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> items;
    public String key;
    public boolean isOnResume = false;

    public KidsAnimRightAdapter(Context context, GlobalModel.ThemeInfo.ThemeItem siteItem, boolean isOnResume,
                                PageHolder token) {
        mContext = context;
        mPageToken = token;
        setSiteItemInfo(siteItem, isOnResume);
    }

    public void setSiteItemInfo(GlobalModel.ThemeInfo.ThemeItem siteItem, boolean isOnResume) {
        // A null site item empties the list but leaves mSiteItem unchanged.
        if (siteItem == null) {
            items = null;
            baseItems = null;
            mCount = 0;
            return;
        } else {
            mSiteItem = siteItem;
            items = null;
            baseItems = null;
            mCount = 0;
        }
        Map<String, GlobalModel.LiveInfo> listInfos =
                PreferenceStore.getExtra(mPageToken, "KEY_LIST_INFO", Map.class);

        // Any missing cache entry returns early, leaving the list empty.
        // A call with no cached data resets the list.
        if (listInfos == null) {
            return;
        } else {
            // For example, siteCode "a1" with contentType "kids" gives the key "a1kids".
            key = mSiteItem.siteCode + mSiteItem.contentType;
        }
        if (listInfos == null || listInfos.get(key) == null) {
            return;
        } else {
            // The cached entry's x is used as the total count and its width as the page size.
            mCount = listInfos.get(key).x;
            mPageSize = listInfos.get(key).width;
        }
        items = PreferenceStore.getExtra(mPageToken, "KEY_LIST_PROG", Map.class);
        if (items == null) {
            return;
        } else {
            baseItems = items.get(key);
        }

        // Only when resuming is every cached program passed to mergeVirtualProgram.
        if (isOnResume && baseItems != null && baseItems.size() > 0) {
            for (Integer integer : baseItems.keySet()) {
                ArrayList<GlobalModel.RouterDetailInfo> progs = baseItems.get(integer);
                if (!CollectionUtil.isEmpty(progs)) {
                    for (GlobalModel.RouterDetailInfo item : progs) {
                        VirtualProgramHelper.mergeVirtualProgram(item);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        // Reloads this site's pages from items if they were not available when setSiteItemInfo
        // ran.
        if (baseItems == null) {
            baseItems = items.get(key);
        }
        // With mPageSize 20, position 45 gives page 3 and index 5.
        int page = position / mPageSize + 1;
        int index = position % mPageSize;
        if (baseItems != null) {
            ArrayList<GlobalModel.RouterDetailInfo> list = baseItems.get(page);
            if (list == null || list.isEmpty()) {
                return null;
            }
            if (index > (list.size() - 1)) {
                return null;
            } else {
                // An ad item replaces the program only where the page is loaded and the index
                // falls within it.
                GlobalModel.RouterDetailInfo adItem = AdOperationUtil.getListPageAdItem(mSiteItem, position);
                if (adItem != null) {
                    return adItem;
                }
                return list.get(index);
            }
        }
        return null;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GlobalModel.RouterDetailInfo item = (GlobalModel.RouterDetailInfo) getItem(i);

        // The SHOW ad event check runs for every bound position, including ones whose item is
        // null.
        AdOperationUtil.checkIfNeedNofityAdEvent(item, AdDefine.AdInteractEvent.SHOW, mSiteItem, i);

        ViewHolder holder;
        // A new cell looks up its child views once and stores them in a tag; recycled cells reuse
        // them.
        if (view == null) {
            holder = new ViewHolder();
            view = new FocusLongVideoView(mContext);
            holder.posterImage = view.findViewById(R.id.focus_long_video_view_poster);
            holder.scoreText = view.findViewById(R.id.focus_long_video_view_score_text);
            holder.cornerImage = view.findViewById(R.id.focus_long_video_view_corner_image);
            holder.vipImage = view.findViewById(R.id.focus_long_video_view_vip);
            holder.titleText = view.findViewById(R.id.focus_long_video_view_title);
            holder.titleStatusText = view.findViewById(R.id.focus_long_video_view_title_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (item != null) {
            // A "special_show" item hides the status text, corner image, VIP image and score.
            boolean isStar = "special_show".equals(item.type);
            ((FocusLongVideoView) view).setIsStar(isStar);

            holder.titleText.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
            //封面底图
            Drawable baseDrawable = TemplateHelper.createCornerDrawable();
            holder.posterImage.loadNetImg(item.imgUrl, DimensionUtil.designToScreen(8), baseDrawable, baseDrawable, baseDrawable);
            if (!TextUtils.isEmpty(item.programInfo) && !isStar) {
                holder.titleStatusText.setVisibility(View.VISIBLE);
                holder.titleStatusText.setText(item.programInfo);
            } else {
                holder.titleStatusText.setVisibility(View.INVISIBLE);
            }
            // For other items, the corner and VIP images load the table values looked up from
            // poster and markCode.
            if (!isStar) {
                holder.cornerImage.setVisibility(View.VISIBLE);
                holder.vipImage.setVisibility(View.VISIBLE);
                //角标
                holder.cornerImage.loadNetImg(AppShareManager.getInstance().getTableValue(item.poster));
                //VIP
                holder.vipImage.loadNetImg(AppShareManager.getInstance().getTableValue(item.markCode));
            } else {
                holder.cornerImage.setVisibility(View.INVISIBLE);
                holder.vipImage.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(item.score) || isStar) {
                holder.scoreText.setVisibility(View.INVISIBLE);
            } else {
                //评分展示
                Float score = Float.valueOf(item.score);
                // A score that parses to zero, such as "0" or "0.0", stays hidden.
                if (0f != score) {
                    holder.scoreText.setVisibility(View.VISIBLE);
                    holder.scoreText.setText(item.score);
                } else {
                    holder.scoreText.setVisibility(View.INVISIBLE);
                }
            }
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id.
        return 0;
    }

    public static class ViewHolder {
        public NetFocusImageView posterImage;
        public ScoreTextView scoreText;
        public NetFocusImageView cornerImage;
        public NetFocusImageView vipImage;
        public ScrollingTextView titleText;
        public FocusTextView titleStatusText;
    }
}
