/*
 * Supplies items for the filter result grid, reading them lazily from pages stored under
 * "KEY_RETRIEVAL_PROG" for the given PageHolder. getItem maps a flat position to a page and an
 * offset within it. getView builds either a short-video item view or a long poster view, and the
 * poster's holder fills the title, image, tag and score through bind. The count is set separately
 * from the loaded data, so a position whose page is absent yields a null item that renders as a
 * blank placeholder.
 */
package com.app.basic.vod.view;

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

import app.search.bean.SearchDataHolder.SearchTabGroup;
import app.vod.common.TemplateHelper;
import app.control.PageHolder;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.common2.VirtualProgramHelper;
import ui.layout.util.DimensionUtil;

import java.util.Map;

public class VodFilterPosterAdapter extends BaseAdapter {

    public int mCount;
    /**
     * 1 selects the short-video item view; any other value selects the long poster view.
     */
    public int mPostType;
    /**
     * Items per page; getItem divides by it, so it must be nonzero.
     */
    public int mPageSize;
    public PageHolder mPageToken;

    public VodFilterPosterAdapter(int count, int pageSize, PageHolder pageToken, int posterType) {
        mCount = count;
        mPageSize = pageSize;
        mPostType = posterType;
        mPageToken = pageToken;
    }

    public class PosterViewHolder {
        public NetFocusImageView poster;
        public BaseTagView tag;
        public ScrollingTextView title;
        public ScoreTextView score;
        public FocusDrawRelativeLayout container;

        /**
         * When item is null, the view is cleared, but the tag keeps whatever it showed before.
         */
        public void bind(GlobalModel.RouterDetailInfo item) {
            Drawable placeholder = TemplateHelper.createCornerDrawable();
            if (item == null) {
                title.setText("");
                poster.loadNetImg(null, CommonUtil.getConfigIntValue(),
                        placeholder,
                        placeholder,
                        placeholder);
                score.setVisibility(View.INVISIBLE);
            } else {
                String titleString = "";
                titleString = !TextUtils.isEmpty(item.title) ? item.title : "";
                title.setText(titleString);
                poster.loadNetImg(item.imgUrl, CommonUtil.getConfigIntValue(),
                        placeholder,
                        placeholder,
                        placeholder);

                if (tag != null) {
                    tag.setData(item.markCode, item.poster);
                }

                // A missing score, or one starting with "0", is removed from the layout (GONE),
                // whereas a null item only hides the score (INVISIBLE) and keeps its space.
                if (TextUtils.isEmpty(item.shortDesc)
                        || item.shortDesc.startsWith("0")) {
                    score.setVisibility(View.GONE);
                } else {
                    String desc = item.shortDesc;
                    // A fraction longer than one digit and ending in zero loses that zero: "8.50"
                    // splits into "8" and "50" and is shown as "8.5". By contrast, "8.0" has a
                    // one-digit fraction and stays as it is.
                    String[] majors = desc.split("\\.");
                    if (majors.length > 1) {
                        String last = majors[1];
                        if (last.length() > 1 && last.endsWith("0")) {
                            desc = desc.substring(0, desc.length() - "0".length());
                        }
                    }
                    score.setText(desc);
                    score.setVisibility(View.VISIBLE);
                }

            }
            // Reattached on every bind, so title scrolling starts when the container gains focus
            // and finishes when it loses focus.
            container.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        title.start(500);
                    } else {
                        title.finish();
                    }
                }
            });
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        GlobalModel.RouterDetailInfo data = null;
        // Pages are keyed from 1: with a page size of 20, position 45 maps to page 3 at offset 5.
        int groupIndex = position / mPageSize + 1;
        int itemIndex = position % mPageSize;
        Map<Integer, SearchTabGroup> map = PreferenceStore.getExtra(mPageToken,
                "KEY_RETRIEVAL_PROG", Map.class);
        // Null results when no page map is stored, when the page is missing or empty, or when the
        // offset falls outside the page.
        if (map == null) {
            return null;
        }
        SearchTabGroup groups = map.get(groupIndex);
        if (groups != null && groups.items != null && groups.items.size() > 0) {
            if (itemIndex > groups.items.size() - 1 || itemIndex < 0) {
                return null;
            }
            data = groups.items.get(itemIndex);
            // Every lookup runs the virtual-program merge on the stored item before returning it.
            VirtualProgramHelper.mergeVirtualProgram(data);
        }
        return data;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GlobalModel.RouterDetailInfo item = (GlobalModel.RouterDetailInfo) getItem(position);
        View view = convertView;
        if (1 == mPostType) {
            if (view == null) {
                view = new VodFilterShortVideoItemView(parent.getContext());
            }
            VodFilterShortVideoItemView shortVideoView = (VodFilterShortVideoItemView) view;
            shortVideoView.setData(item);
        } else {
            PosterViewHolder holder;
            if (view == null) {
                holder = new PosterViewHolder();
                view = new FocusLongVideoView(parent.getContext());
                holder.poster = (NetFocusImageView) view
                        .findViewById(R.id.focus_long_video_view_poster);
                holder.title = (ScrollingTextView) view
                        .findViewById(R.id.focus_long_video_view_title);
                holder.tag = (BaseTagView) view
                        .findViewById(R.id.focus_long_video_base_tag);
                holder.score = (ScoreTextView) view
                        .findViewById(R.id.focus_long_video_view_score_text);
                FocusDrawRelativeLayout container = (FocusDrawRelativeLayout) view
                        .findViewById(R.id.focus_long_video_view);
                // The poster container is sized to 230 by 344 design units only when the view is
                // created; recycled views keep that size.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(230),
                        DimensionUtil.designToScreen(344));
                container.setLayoutParams(lp);
                holder.container = container;
                // The holder is kept in the view's tag so that a recycled view reuses the children
                // it already looked up.
                view.setTag(holder);
            } else {
                holder = (PosterViewHolder) view.getTag();
            }
            holder.bind(item);
        }
        return view;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setPostType(int postType) {
        mPostType = postType;
    }

}
