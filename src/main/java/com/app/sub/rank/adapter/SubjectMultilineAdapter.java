/*
 * Builds the list items for a rank subject grid in one of two poster styles chosen by the sub
 * type: vertical long-video cards or horizontal short-video cards. getView picks a builder from
 * mSubType. Each builder creates a focus view when no recycled view is given, caches its child
 * widgets in a holder kept as the view tag, then fills them from the RouterDetailInfo at that
 * position. Both builders attach focus listeners that climb the view tree to the child of the
 * enclosing MultilineContentView. They then report that child's index to the row listener on both
 * focus gain and focus loss.
 */
package com.app.sub.rank.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.app.sub.rank.view.MultilineContentView;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.score.ScoreTextView;
import com.lib.baseView.widget.BaseTagView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.FocusLongVideoView;
import com.lib.baseView.widget.FocusShortVideoView;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.subject.util.SubjectLayoutDimens;
import ui.layout.util.DimensionUtil;
import app.common2.CommonUtil;
import poster.image.PosterImageLoader;

import java.util.ArrayList;

public class SubjectMultilineAdapter extends BaseAdapter {

    public static final String TAG = "SubjectMultilineAdapter";
    public ArrayList<GlobalModel.RouterDetailInfo> mListData;
    /**
     * A value of 0 selects vertical posters and 1 selects horizontal posters. Any other value
     * makes getView return convertView as it is, with no data bound.
     */
    public int mSubType;
    /**
     * Called without a null check from every item focus change, so it must be set before items can
     * take focus.
     */
    public IRowFocusChangeListener mRowFocusChangeListener;

    public class VerticalPosterHolder {
        /* 图片 */
        public NetFocusImageView poster;
        /* 标题 */
        public ScrollingTextView title;
        /* 分数 */
        public ScoreTextView score;
        /* 背景框 */
        public FocusDrawRelativeLayout focusContainer;
        /*基础标签*/
        public BaseTagView baseTag;
    }

    public class HorizontalPosterHolder {
        /* 图片 */
        public NetFocusImageView poster;
        /* 标题 */
        public FocusTextView title;
        /* 组图标题 */
        public FocusTextView titleSub;
        /* 时间 */
        public FocusTextView time;
        /*基础标签*/
        public BaseTagView baseTag;
    }

    /**
     * Receives the index of the row, within MultilineContentView, that holds the item whose focus
     * changed.
     */
    public interface IRowFocusChangeListener {
        void focusRow(int row);
    }

    public SubjectMultilineAdapter(ArrayList<GlobalModel.RouterDetailInfo> listData
            , int subType, IRowFocusChangeListener listener) {
        mListData = listData;
        mSubType = subType;
        mRowFocusChangeListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null, which each builder treats as an empty item.
        if (mListData != null && position < mListData.size()) {
            return mListData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (mSubType == 0) {
            // 竖图
            view = getVerticalPosterView(position, convertView, parent);
        } else if (mSubType == 1) {
            // 横图
            view = getHorizontalPosterView(position, convertView, parent);
        }
        return view;
    }

    /**
     * 竖图
     */
    private View getVerticalPosterView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        //final 持有 组件
        final VerticalPosterHolder holder;
        // The holder is reused from the tag only for recycled views, so convertView must have come
        // from this same builder.
        if (view == null) {
            FocusLongVideoView focusLongVideoView = new FocusLongVideoView(parent.getContext());
            // 设置长视频焦点控件大小
            focusLongVideoView.setLayoutParams(new AbsListView.AbsListLayoutParams(
                    SubjectLayoutDimens.posterWidthLarge, ViewGroup.LayoutParams.WRAP_CONTENT));
            focusLongVideoView.setClickable(false);
            view = focusLongVideoView;

            holder = new VerticalPosterHolder();
            holder.poster = (NetFocusImageView) focusLongVideoView.findViewById(R.id.focus_long_video_view_poster);
            holder.title = (ScrollingTextView) focusLongVideoView.findViewById(R.id.focus_long_video_view_title);
            holder.baseTag = (BaseTagView) focusLongVideoView.findViewById(R.id.focus_long_video_base_tag);
            holder.score = (ScoreTextView) focusLongVideoView.findViewById(R.id.focus_long_video_view_score_text);
            holder.focusContainer = (FocusDrawRelativeLayout) focusLongVideoView.findViewById(R.id.focus_long_video_view);
            // Forces the focus frame to 246x370 design units, scaled to the screen.
            holder.focusContainer.setLayoutParams(new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(246), DimensionUtil.designToScreen(370)));
            view.setTag(holder);
        } else {
            holder = (VerticalPosterHolder) view.getTag();
        }

        GlobalModel.RouterDetailInfo item = (GlobalModel.RouterDetailInfo) getItem(position);
        // The same configured value is used for all four placeholder entries and as the size
        // passed to loadNetImg.
        int resetWH = CommonUtil.getConfigIntValue();
        Drawable placeholder = PosterImageLoader.createPlaceholder(
                new int[]{resetWH, resetWH, resetWH, resetWH});
        if (item != null) {
            holder.title.setText(item.title);
            holder.poster.loadNetImg(item.imgUrl, resetWH,
                    placeholder, placeholder, placeholder);

            if (holder.baseTag != null) {
                holder.baseTag.setData(item.markCode, item.poster);
            }

            // The score is shown only for a non-empty text that does not start with "0". For
            // example, "8.5" is shown and "0.0" is hidden.
            if (!TextUtils.isEmpty(item.shortDesc) && !item.shortDesc.startsWith("0")) {
                holder.score.setText(item.shortDesc);
                holder.score.setVisibility(View.VISIBLE);
            } else {
                holder.score.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE keeps the score's space in the layout, while GONE removes the tag
            // entirely.
            holder.title.setText("");
            holder.poster.loadNetImg(null, resetWH, placeholder, placeholder, placeholder);
            holder.baseTag.setVisibility(View.GONE);
            holder.score.setVisibility(View.INVISIBLE);
        }

        // Set again on each bind. It starts the title scroll on focus gain and stops it on loss,
        // then reports the row either way.
        holder.focusContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                View layout_View = getViewParent(v);
                if (hasFocus) {
                    holder.title.start();
                } else {
                    holder.title.finish();
                }

                if (layout_View != null) {
                    // The cast holds because getViewParent only stops at a view whose parent is a
                    // MultilineContentView.
                    int index = ((MultilineContentView) layout_View.getParent()).indexOfChild(layout_View);
                    mRowFocusChangeListener.focusRow(index);
                }
            }
        });
        return view;
    }

    /**
     * 横图
     */
    private View getHorizontalPosterView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final HorizontalPosterHolder holder;

        if (view == null) {
            FocusShortVideoView focusShortVideoView = new FocusShortVideoView(parent.getContext());
            // 设置短视频焦点控件大小
            focusShortVideoView.setLayoutParams(new AbsListView.AbsListLayoutParams(
                    SubjectLayoutDimens.posterWidthXLarge,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view = focusShortVideoView;
            focusShortVideoView.setClickable(false);

            holder = new HorizontalPosterHolder();
            holder.baseTag = (BaseTagView) focusShortVideoView.findViewById(R.id.focus_short_video_view_base_tag);
            holder.poster = (NetFocusImageView) focusShortVideoView.findViewById(R.id.focus_short_video_view_poster);
            holder.time = (FocusTextView) focusShortVideoView.findViewById(R.id.focus_short_video_view_time);
            holder.title = (FocusTextView) focusShortVideoView.findViewById(R.id.focus_short_video_view_title);
            holder.titleSub = (FocusTextView) focusShortVideoView.findViewById(R.id.focus_short_video_view_title_sub);
            view.setTag(holder);
        } else {
            holder = (HorizontalPosterHolder) view.getTag();
        }

        GlobalModel.RouterDetailInfo item = (GlobalModel.RouterDetailInfo) getItem(position);
        if (item != null) {
            //设置焦点图显示标题大小
            ((FocusShortVideoView) view).useRealTitleSize(item.title);
            holder.title.setText(item.title);
            holder.titleSub.setText(item.title);
            int resetWH = CommonUtil.getConfigIntValue();
            Drawable placeholder = PosterImageLoader.createPlaceholder(new int[]{resetWH, resetWH, resetWH, resetWH});
            // The image is loaded from templateCode, not imgUrl as in the vertical card.
            holder.poster.loadNetImg(item.templateCode, resetWH, placeholder, placeholder, placeholder);
            holder.baseTag.setData(item.markCode, item.poster);

        }

        // This listener sits on the whole card rather than an inner container, and it only reports
        // the row.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                View layout_View = getViewParent(v);
                if (layout_View != null) {
                    int index = ((MultilineContentView) layout_View.getParent()).indexOfChild(layout_View);
                    mRowFocusChangeListener.focusRow(index);
                }
            }
        });

        return view;
    }

    /**
     * Walks up from the given view until it reaches one whose direct parent is a
     * MultilineContentView and returns it. It returns null if the chain ends without finding one.
     */
    private View getViewParent(View childView) {
        while (childView != null) {
            if (childView.getParent() instanceof MultilineContentView) {
                break;
            }
            childView = (View) childView.getParent();
        }
        return childView;
    }
}
