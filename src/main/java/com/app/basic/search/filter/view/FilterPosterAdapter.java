/*
 * Shows paged search-filter results as a grid of poster cards. getItem turns a flat position into
 * a 1-based page number and an index within that page. It then reads that page's group from a map
 * that PreferenceStore holds for mPageToken. getView renders the item in one of two card layouts,
 * chosen by mPostType. mCount is set by the caller and never taken from the map, so positions
 * whose page is not loaded yet yield a null item and a placeholder card.
 */
package com.app.basic.search.filter.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.score.ScoreTextView;
import com.lib.baseView.widget.BaseTagView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.FocusLongVideoView;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.control.PageHolder;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.common2.VirtualProgramHelper;
import app.search.bean.SearchDataHolder.SearchTabGroup;
import app.vod.common.TemplateHelper;

import java.util.List;
import java.util.Map;

public class FilterPosterAdapter extends BaseAdapter {
    /**
     * mPageSize is the divisor in getItem and must be nonzero. mPostType 1 selects the short-video
     * card, and any other value selects the long-video poster.
     */
    public int mCount, mPageSize, mPostType;
    public PageHolder mPageToken;

    public FilterPosterAdapter(int count, int pageSize, PageHolder pageToken , int postType){
        mCount = count;
        mPageSize = pageSize;
        mPostType = postType;
        mPageToken = pageToken;
    }

    public void setPostType(int postType) {
        this.mPostType = postType;
    }

    public void setCount(int count){
        mCount = count;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        // For example, with mPageSize 20, position 45 gives page 45 / 20 + 1 = 3 and index 45 % 20
        // = 5. Pages are therefore keyed from 1, not 0.
        int currentPage = position / mPageSize + 1;
        int index = position % mPageSize;
        // The map is fetched again on every call, so a page stored after the adapter was built is
        // picked up on the next getItem or getView.
        Map<Integer, SearchTabGroup> keyDigitList = PreferenceStore.getExtra(mPageToken, "KEY_RETRIEVAL_PROG", Map.class);
        if (keyDigitList == null){
            return null;
        }else {
            SearchTabGroup group = keyDigitList.get(currentPage);
            // A page that is missing, empty or shorter than the index gives null. So does a
            // negative position, whose remainder is negative.
            if (group != null && group.items != null && group.items.size() >0
                    && index <= group.items.size() - 1
                    && index >= 0 ){
                GlobalModel.RouterDetailInfo item = group.items.get(index);
                // The item goes through mergeVirtualProgram each time it is fetched, before the
                // caller sees it.
                VirtualProgramHelper.mergeVirtualProgram(item);
                return item;
            }else {
                return null;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GlobalModel.RouterDetailInfo detailInfo = (GlobalModel.RouterDetailInfo)getItem(position);

        // The recycled convertView is cast to the card class that matches the current mPostType.
        if (1 == mPostType){
            if (null == convertView){
                convertView = new FilterShortVideoItemView(parent.getContext());
            }

            ((FilterShortVideoItemView)convertView).setData(detailInfo);
        }else{
            ItemHolder holder;
            if (null == convertView){
                holder = new ItemHolder();
                convertView = new FocusLongVideoView(parent.getContext());
                holder.poster = (NetFocusImageView)convertView.findViewById(R.id.focus_long_video_view_poster);
                holder.title = (ScrollingTextView)convertView.findViewById(R.id.focus_long_video_view_title);
                holder.tag = (BaseTagView)convertView.findViewById(R.id.focus_long_video_base_tag);
                holder.score = (ScoreTextView)convertView.findViewById(R.id.focus_long_video_view_score_text);
                holder.focusLayout = (FocusDrawRelativeLayout)convertView.findViewById(R.id.focus_long_video_view);
                // The focus frame gets a fixed 246 x 370 design-unit size, scaled to the screen.
                holder.focusLayout.setLayoutParams(new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(246), DimensionUtil.designToScreen(370)));
                // The holder is kept in the view's tag so that recycled cards skip the
                // findViewById lookups.
                convertView.setTag(holder);
            }else{
                holder = (ItemHolder)convertView.getTag();
            }

            holder.bind(detailInfo);
        }

        return convertView;
    }

    /**
     * Caches the child views of one long-video card and fills them from an item.
     */
    public class ItemHolder{
        public NetFocusImageView poster;
        public ScrollingTextView title;
        public BaseTagView tag;
        public ScoreTextView score;
        public FocusDrawRelativeLayout focusLayout;

        public void bind(final GlobalModel.RouterDetailInfo item) {
            // One rounded placeholder serves as the loading, failure and empty image.
            Drawable placeholderDrawable = TemplateHelper.createCornerDrawable();
            // A null item clears the title and loads a null URL so the placeholder shows. The
            // score becomes INVISIBLE, which keeps its space, whereas a missing score on a real
            // item uses GONE.
            if (item == null){
                title.setText("");
                poster.loadNetImg(null, CommonUtil.getConfigIntValue(), placeholderDrawable, placeholderDrawable, placeholderDrawable);
                score.setVisibility(View.INVISIBLE);
            }else{
                title.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
                poster.loadNetImg(item.imgUrl, CommonUtil.getConfigIntValue(), placeholderDrawable, placeholderDrawable, placeholderDrawable);
                if (tag != null){
                    tag.setData(item.markCode, item.poster);
                }
                //评分为空或以0开头时不显示
                if (!TextUtils.isEmpty(item.shortDesc) && !item.shortDesc.startsWith("0")){
                    String shortDesc = item.shortDesc;
                    //小数部分多于一位且以0结尾时去掉末尾的0
                    String[] splitDesc = shortDesc.split("\\.");
                    // For example, "8.50" splits into "8" and "50"; the fraction has two digits
                    // and ends in 0, so the text becomes "8.5". "8.0" stays as it is because its
                    // fraction is one digit. "8.500" loses only one zero and becomes "8.50".
                    if (splitDesc.length > 1 && splitDesc[1].length() > 1 && splitDesc[1].endsWith("0")){
                        shortDesc = shortDesc.substring(0, shortDesc.length()-1);
                    }
                    score.setText(shortDesc);
                    score.setVisibility(View.VISIBLE);
                }else{
                    score.setVisibility(View.GONE);
                }
            }

            // The listener is replaced on each bind. While the frame has focus, the title scrolls
            // via start(500); on losing focus it is stopped with finish().
            focusLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus){
                        title.start(500);
                    }else{
                        title.finish();
                    }
                }
            });
        }
    }
}
