/*
 * Supplies the cells of a paged program grid for one tag. getItem turns a flat position into a
 * 1-based page number and an index within that page. It reads that page's list from in-memory
 * storage, keyed by tag name and then by page number; the quarter flag uses another storage key
 * and always page 1. getView creates or recycles a FocusLongVideoView with a cached ViewHolder,
 * and bindData fills it. The count is set from outside and can exceed the loaded items, and cells
 * without data render empty.
 */
package com.app.basic.tag.home.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.score.ScoreTextView;
import com.lib.baseView.widget.BaseTagView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.FocusLongVideoView;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.vod.common.TemplateHelper;
import app.core.AppBootstrap;
import app.common2.CommonUtil;
import com.calbetra.m3u8Proxy.RuntimeConfig;

import java.util.ArrayList;
import java.util.Map;

public class TagGridViewAdapter extends BaseAdapter {
    /**
     * Number of cells the grid reports, independent of how many items are loaded; setCount
     * replaces it.
     */
    public int mCount;
    public String mTagName;
    public String mFlag;
    /**
     * Divides and takes the modulus of every position in getItem, so it must not be zero.
     */
    public int mPageSize;
    public int SCROLLING_TEXT_DELAY_TIME = 500;
    public TagGridViewAdapter(int count, int pageSize, String tagName, String flag) {
        this.mCount = count;
        this.mPageSize = pageSize;
        this.mTagName = tagName;
        this.mFlag = flag;
    }

    public static class ViewHolder {
        /**
         * Each holder owns one corner drawable and passes it to every placeholder slot of
         * loadNetImg.
         */
        public Drawable placeholder = TemplateHelper.createCornerDrawable();
        public NetFocusImageView poster;
        public ScrollingTextView title;
        public ScoreTextView score;
        public BaseTagView tag;
        public FocusDrawRelativeLayout focusView;

        public void bindData(GlobalModel.RouterDetailInfo data) {

            // A null item clears the whole cell so that a recycled view keeps nothing from its
            // previous item: the title is emptied, the poster gets a null URL and so shows only
            // the placeholder, and the tag and score are hidden.
            if (data == null) {
                if (title != null) {
                    title.setText("");
                }
                if (poster != null) {
                    poster.loadNetImg(null, CommonUtil.getConfigIntValue(), placeholder, placeholder, placeholder);
                }
                if (tag != null) {
                    tag.setVisibility(View.GONE);
                }
                if (score != null) {
                    score.setVisibility(View.GONE);
                }
            } else {
                if (title != null) {
                    title.setText(TextUtils.isEmpty(data.title) ? "" : data.title);
                }
                if (poster != null) {
                    String url = data.imgUrl;

                    poster.loadNetImg(url, CommonUtil.getConfigIntValue(), placeholder, placeholder, placeholder);
                }
                if (tag != null) {
                    tag.setData(data.markCode, data.poster);
                }
                // score is used here without a null check, unlike the other views; a shortDesc
                // that does not parse as a float hides the score.
                if (!TextUtils.isEmpty(data.shortDesc) && RuntimeConfig.parseFloat(data.shortDesc) > 0) {
                    // Reached only for a positive value, so "8.5" is shown while "0" or "-1" hide
                    // the score.
                    score.setText(data.shortDesc);
                    score.setVisibility(View.VISIBLE);
                } else {
                    score.setVisibility(View.GONE);
                }
            }
            // Gaining focus starts the title's scrolling and losing focus stops it; each bind sets
            // a new listener, which replaces the one from the view's previous item.
            if (focusView != null) {
                focusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (title != null) {
                            if (hasFocus) {
                                title.start(500);
                            } else {
                                title.finish();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        // Example with page size 50 and position 123: index 123 % 50 = 23 and pageNum 123 / 50 + 1
        // = 3, so the cell shows item 23 of page 3.
        int index = position % mPageSize;
        int pageNum = (position / mPageSize) + 1;
        Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> mProgList;
        // mFlag must be non-null; the match ignores case.
        if (mFlag.equalsIgnoreCase("quarter")) {
            mProgList = (Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>>)AppBootstrap.getStorageManager().getMemoryData("KEY_DETAIL_PROGQUARTER");
            //季度专场只有一页
            pageNum = 1;
        }
        else {
            mProgList = (Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>>)AppBootstrap.getStorageManager().getMemoryData("KEY_TAGPROG_LIST");
        }
        // Any missing level returns null and leaves the cell empty: no stored map, no entry for
        // the tag, or no list for the page.
        if (mProgList != null) {
            Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>> progCategory = mProgList.get(mTagName);
            if (progCategory != null) {
                ArrayList<GlobalModel.RouterDetailInfo> item = progCategory.get(pageNum);
                if (null != item && item.size() > 0) {
                    // Guards a short last page: if page 3 holds 30 items, index 35 yields null.
                    if (index > item.size()-1)
                        return null;
                    return item.get(index);
                }
            }
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return geHoldView(position, convertView, parent);
    }

    public View geHoldView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is built once per new view and kept in its tag, so recycled views skip the
        // child lookups.
        if (convertView == null) {
            convertView = new FocusLongVideoView(parent.getContext());
            holder = new ViewHolder();
            holder.poster = (NetFocusImageView) convertView.findViewById(R.id.focus_long_video_view_poster);
            holder.title = (ScrollingTextView) convertView.findViewById(R.id.focus_long_video_view_title);
            holder.tag = (BaseTagView) convertView.findViewById(R.id.focus_long_video_base_tag);
            holder.score = (ScoreTextView) convertView.findViewById(R.id.focus_long_video_view_score_text);
            holder.focusView = (FocusDrawRelativeLayout) convertView.findViewById(R.id.focus_long_video_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // May be null; bindData handles that case.
        GlobalModel.RouterDetailInfo data = (GlobalModel.RouterDetailInfo) this.getItem(position);

        holder.bindData(data);
        return convertView;
    }

    public void setCount(int Count) {
        this.mCount = Count;
    }
}
