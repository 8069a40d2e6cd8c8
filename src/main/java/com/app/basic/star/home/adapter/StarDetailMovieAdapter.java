/*
 * Feeds a grid of star-related titles, building one poster card per RouterDetailInfo entry.
 * getView reuses recycled cards through a ViewHolder kept in the view tag, runs each entry through
 * VirtualProgramHelper.mergeVirtualProgram, and then lets ViewHolder.bind fill the title, poster,
 * tag and score. The list is set from outside with setData; with no list the adapter reports zero
 * items.
 */
package com.app.basic.star.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.score.ScoreTextView;
import com.lib.baseView.widget.BaseTagView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.FocusLongVideoView;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.common2.CommonUtil;
import app.common2.VirtualProgramHelper;
import app.vod.common.TemplateHelper;
import com.calbetra.m3u8Proxy.RuntimeConfig;
import ui.layout.util.DimensionUtil;

import java.util.List;

public class StarDetailMovieAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * Null until setData is called; every accessor treats null as an empty list.
     */
    public List<GlobalModel.RouterDetailInfo> mStarInfoList;

    public StarDetailMovieAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mStarInfoList != null ? mStarInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mStarInfoList != null ? mStarInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh card is created only when no recycled view is offered. The child lookups and the
        // size change happen once here, and later calls just read the holder back from the tag.
        if (convertView == null) {
            convertView = new FocusLongVideoView(mContext);
            holder = new ViewHolder();
            holder.poster = (NetFocusImageView) convertView
                    .findViewById(R.id.focus_long_video_view_poster);
            holder.title = (ScrollingTextView) convertView
                    .findViewById(R.id.focus_long_video_view_title);
            holder.tag = (BaseTagView) convertView
                    .findViewById(R.id.focus_long_video_base_tag);
            holder.score = (ScoreTextView) convertView
                    .findViewById(R.id.focus_long_video_view_score_text);
            holder.layout = (FocusDrawRelativeLayout) convertView.findViewById(R.id.focus_long_video_view);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.layout.getLayoutParams();
            // Fixed card width and height given in design units and scaled to the current screen
            // by DimensionUtil.designToScreen.
            layoutParams.width = DimensionUtil.designToScreen(246);
            layoutParams.height = DimensionUtil.designToScreen(369);
            holder.layout.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GlobalModel.RouterDetailInfo movies = (GlobalModel.RouterDetailInfo) getItem(position);
        // Applied to the entry before binding, so the card shows whatever the helper leaves in it.
        VirtualProgramHelper.mergeVirtualProgram(movies);

        holder.bind(movies);

        return convertView;
    }

    public static class ViewHolder {

        public NetFocusImageView poster;
        public ScrollingTextView title;
        public BaseTagView tag;
        public ScoreTextView score;
        public FocusImageView focusImage;
        public FocusDrawRelativeLayout layout;
        /**
         * Built once per holder in the instance initializer and passed for all three drawable
         * arguments of loadNetImg.
         */
        public Drawable placeholder;

        {
            placeholder = TemplateHelper.createCornerDrawable();
        }

        /**
         * A null item resets the card: the title is emptied, the tag and score are hidden, and the
         * poster is loaded with a null URL and the placeholder drawables.
         */
        public void bind(GlobalModel.RouterDetailInfo item) {
            if (item == null) {
                if (this.title != null) {
                    this.title.setText("");
                }
                if (this.tag != null) {
                    this.tag.setVisibility(View.GONE);
                }
                if (this.poster != null) {
                    int posterType = CommonUtil.getConfigIntValue();
                    this.poster.loadNetImg(null, posterType, this.placeholder, this.placeholder, this.placeholder);
                }
                if (this.score != null) {
                    this.score.setVisibility(View.GONE);
                }
            } else {
                if (this.title != null) {
                    this.title.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
                }
                if (this.poster != null) {
                    String posterUrl = item.imgUrl;
                    int posterType = CommonUtil.getConfigIntValue();
                    this.poster.loadNetImg(posterUrl, posterType, this.placeholder, placeholder, placeholder);
                }
                if (tag != null) {
                    tag.setData(item.markCode, item.poster);
                }
                // The score appears only when shortDesc is non-empty and parses above zero. For
                // example, "8.5" is shown, while "0" or "0.0" hides it.
                if (!TextUtils.isEmpty(item.shortDesc) && RuntimeConfig.parseFloat(item.shortDesc) > 0) {
                    score.setText(item.shortDesc);
                    score.setVisibility(View.VISIBLE);
                } else {
                    score.setVisibility(View.GONE);
                }

            }
            // The listener is replaced on every bind, so a recycled card never keeps the listener
            // from an earlier item. Gaining focus starts the title scroll with 500, and losing
            // focus stops it.
            if (layout != null) {
                layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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

    /**
     * Only swaps the list reference; it does not call notifyDataSetChanged itself.
     */
    public void setData(List<GlobalModel.RouterDetailInfo> list) {
        this.mStarInfoList = list;
    }

}
