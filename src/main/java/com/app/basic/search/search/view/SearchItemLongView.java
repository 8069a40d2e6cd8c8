/*
 * Binds one video search result into a wide, focusable card that shows the poster, a VIP mark, the
 * highlighted title, a score, an intro line and up to two credit lines. initView inflates the
 * layout once and puts focus and click listeners on the inner focus layout. setData stores info,
 * index and the title/highlight state. Those listeners read that state when events fire, so they
 * report whatever the last setData call stored. The focus listener redraws the title with the
 * highlight and switches the four secondary text lines between white and white_40. The two
 * listener setters can be called before or after setData, because the fields are read only when an
 * event arrives.
 */
package com.app.basic.search.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.search.search.manager.SearchResultViewManager;
import com.app.basic.search.search.model.SearchDataModel;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.NetShadowFocusImageView;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.data.common.image.DefaultImage;
import app.data.common.search.result.text.SearchTextUtil;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.context2.ResManager;
import app.util.check.DataChecker;
import com.calbetra.m3u8Proxy.RuntimeConfig;

public class SearchItemLongView extends FocusRelativeLayout{
    public FocusDrawRelativeLayout mFocusLayout;
    public NetShadowFocusImageView mShadowFocusImageView;
    public NetFocusImageView mImagePoster;
    public FocusTextView mTextColumnTitle;
    public FocusTextView mTextTitle;
    public FocusTextView mTextTime;
    public SearchResultViewManager.OnItemViewFocusChangeListener mItemFocusChangeListener;
    public SearchResultViewManager.OnItemViewClickListener mItemClickListener;
    public SearchDataModel.SearchGroup.VideoInfo info;
    public int index;
    public NetFocusImageView mImageVip;
    public NetFocusImageView mImageOperate;
    public FocusImageView mImageDoubanIcon;
    public FocusTextView mTextDouban;
    public FocusTextView mTextDirector;
    public FocusTextView mTextActor;
    public FocusTextView mTextEpisodes;

    public Context mContext;
    /**
     * Title state shared between setData and the focus listener. setData replaces mTitle and
     * mHighlight only with non-empty values, so a reused card keeps the previous values when the
     * new item has none.
     */
    public String mTitle = "";
    public String mHighlight = "";
    /**
     * Stays -1 until setData runs indexOf. After that it is -1 when the highlight does not occur
     * in the title, and 0 when mHighlight is still the initial empty string.
     */
    public int mHighlightIndex = -1;

    public SearchItemLongView(Context context) {
        super(context);
        initView(context);
    }

    public SearchItemLongView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Unlike the shadow insets, these focus paddings go to setFocusPadding as raw numbers without
     * designToScreen. Bottom is 90 here against 86 in the short card.
     */
    public static final int FOCUS_PADDING_LEFT = 48;
    public static final int FOCUS_PADDING_TOP = 16;
    public static final int FOCUS_PADDING_RIGHT = 48;
    public static final int FOCUS_PADDING_BOTTOM = 90;

    private void initView(Context context) {
        setClipChildren(false);
        // rootView is final so both anonymous listeners can capture it; the focus listener passes
        // it on to the external callback.
        final View rootView = ResManager.getInstance().inflate(R.layout.search_item_long_view, this, true);
        mFocusLayout = (FocusDrawRelativeLayout) rootView.findViewById(R.id.search_item_long_focus_poster_layout);

        // The shadow insets are design units converted per screen, so 12, 4, 12, 16 scale with the
        // display.
        mFocusLayout.setShadow(ResManager.getInstance().getDrawable(R.drawable.search_list_bg_l),
                new Rect(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(16)));

        mFocusLayout.setClipChildren(false);
        mFocusLayout.setFocusable(true);

        mTextColumnTitle = (FocusTextView) rootView.findViewById(R.id.search_item_long_column_title);

        mImagePoster = (NetFocusImageView) rootView.findViewById(R.id.search_item_long_poster_img);

        mImageVip = (NetFocusImageView) rootView.findViewById(R.id.search_item_long_vip_icon);

        //角标
        mImageOperate = (NetFocusImageView) rootView.findViewById(R.id.search_item_long_operate_icon);

        mTextTitle = (FocusTextView) rootView.findViewById(R.id.search_item_long_poster_title);
        mTextEpisodes = (FocusTextView) rootView.findViewById(R.id.search_item_long_poster_episodes);
        mTextTime = (FocusTextView) rootView.findViewById(R.id.search_item_long_poster_time);

        //导演
        mTextDirector = (FocusTextView) rootView.findViewById(R.id.search_item_long_poster_director);
        //演员
        mTextActor = (FocusTextView) rootView.findViewById(R.id.search_item_long_poster_actor);

        mImageDoubanIcon = (FocusImageView) rootView.findViewById(R.id.search_item_long_douban_icon);
        mImageDoubanIcon.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_tag_douban));
        mTextDouban = (FocusTextView) rootView.findViewById(R.id.search_item_long_douban_score);

        mContext = mFocusLayout.getContext();

        FocusParams params = new FocusParams(1.1f, 1.1f, 0, 1f);
        FocusDrawable focusDrawable = new FocusDrawable((ResManager.getInstance().getDrawable(R.drawable.search_list_bg_l_focused)));
        params.setDrawable(focusDrawable);
        mFocusLayout.setFocusPadding(new Rect(FOCUS_PADDING_LEFT, FOCUS_PADDING_TOP, FOCUS_PADDING_RIGHT, FOCUS_PADDING_BOTTOM));
        mFocusLayout.setFocusParams(params);
        mFocusLayout.setDrawFocusAboveContent(false);
        // Forwards the event to the external listener first, then restyles this card. Because the
        // listener reads info, index and the title fields at event time, a focus change before any
        // setData reports null info and index 0.
        mFocusLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (mItemFocusChangeListener != null) {
                    mItemFocusChangeListener.onFocusChangeListener(view, hasFocus, info, index, rootView);
                }

                // Gaining focus redraws the title with the highlight flag true and makes the
                // intro, director, actor and episode lines fully white. Losing focus reverses
                // both, using white_40.
                if (hasFocus) {
                    SearchTextUtil.highlightTitle(mContext,
                            mTitle,
                            mHighlight,
                            mHighlightIndex,
                            true,
                            mTextTitle);
                    mTextTime.setTextColor(ResManager.getInstance().getColor(R.color.white));
                    mTextDirector.setTextColor(ResManager.getInstance().getColor(R.color.white));
                    mTextActor.setTextColor(ResManager.getInstance().getColor(R.color.white));
                    mTextEpisodes.setTextColor(ResManager.getInstance().getColor(R.color.white));
                } else {
                    SearchTextUtil.highlightTitle(mContext,
                            mTitle,
                            mHighlight,
                            mHighlightIndex,
                            false,
                            mTextTitle);
                    mTextTime.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                    mTextDirector.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                    mTextActor.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                    mTextEpisodes.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                }
            }
        });

        mFocusLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the VideoInfo and index stored by the most recent setData, not values
                // captured when the listener was attached.
                if (mItemClickListener != null) {
                    mItemClickListener.onClickListener(view, info, index);
                }
            }
        });
    }

    public View getFocusView() {
        return mFocusLayout;
    }


    /**
     * Builds "duration分钟 | year | tag" from whichever parts are usable. For example, a movie with
     * duration "120", year "2019" and tag "剧情" gives "120分钟 | 2019 | 剧情", while a tv item with the
     * same data gives "2019 | 剧情". contentType must be non-null, because equalsIgnoreCase is
     * called on it outside any try.
     */
    private void setIntro(SearchDataModel.SearchGroup.VideoInfo videoInfo) {
        StringBuilder introBuild = new StringBuilder();
        if(videoInfo.contentType.equalsIgnoreCase("movie")){
            try {
                // A duration that is not an integer (for example "abc") makes Integer.valueOf
                // throw. The empty catch then leaves nothing appended, just as it does for "0" or
                // a negative value.
                if(!TextUtils.isEmpty(videoInfo.duration) && Integer.valueOf(videoInfo.duration) > 0) {
                    introBuild.append(videoInfo.duration);
                }
            }catch (Exception e){}
            // The minutes suffix is added only if a duration was appended, since the builder is
            // empty otherwise.
            if(!TextUtils.isEmpty(introBuild)) {
                introBuild.append("分钟");
            }
        }
        try {
            // The year goes through the same rule: it is appended only if it parses to a positive
            // integer, and the separator is added only when something already precedes it.
            if(!TextUtils.isEmpty(videoInfo.year) && Integer.valueOf(videoInfo.year) > 0) {
                if(!TextUtils.isEmpty(introBuild)){
                    introBuild.append(" | ");
                }
                introBuild.append(videoInfo.year);
            }
        }catch (Exception e){}
        if(!TextUtils.isEmpty(videoInfo.tag)) {
            if(!TextUtils.isEmpty(introBuild)){
                introBuild.append(" | ");
            }
            introBuild.append(videoInfo.tag);
        }
        // With nothing to show, the line is hidden. Otherwise it is set visible again, so a
        // recycled view that once hid it shows the new intro.
        if(!TextUtils.isEmpty(introBuild)){
            mTextTime.setVisibility(VISIBLE);
            mTextTime.setText(introBuild);
        }else{
            mTextTime.setVisibility(GONE);
        }
    }


    /**
     * isTitle is a boxed Boolean that is unboxed in the if, so it must not be null. The first line
     * of a section passes true to show the column heading above the card.
     */
    public void setData(SearchDataModel.SearchGroup.VideoInfo videoInfo, Boolean isTitle, String titleString, int i) {
        DataChecker.check(videoInfo);
        info = videoInfo;
        index = i;

        //首行标题处理
        if (isTitle) {
            mTextColumnTitle.setText(titleString);
            mTextColumnTitle.setVisibility(VISIBLE);
        } else {
            mTextColumnTitle.setVisibility(GONE);
        }
        //海报图处理
        Drawable defaultImg = DefaultImage.getPosterDrawable();
        // A null info loads an empty URL, and the default poster drawable fills all three drawable
        // arguments.
        mImagePoster.loadNetImg(info == null ? "" : info.posterUrl, 0, defaultImg, defaultImg, defaultImg);
        //VIP角标处理
        String vipImgUrl = videoInfo == null ? "" : AppShareManager.getInstance().getMarkIconUrl(videoInfo.markCode);
        if (!TextUtils.isEmpty(vipImgUrl)) {
            mImageVip.setVisibility(VISIBLE);
            mImageVip.loadNetImg(vipImgUrl);
        } else {
            mImageVip.setVisibility(GONE);
        }
        //搜索结果角标处理
        mImageOperate.setVisibility(GONE);

        if (videoInfo != null) {
            if (!TextUtils.isEmpty(videoInfo.title)) {
                mTitle = videoInfo.title;
            }

            if (!TextUtils.isEmpty(videoInfo.highlight)) {
                mHighlight = videoInfo.highlight;
            }

            try {
                // Locates the highlight inside the title. For example, title "流浪地球" with highlight
                // "地球" gives index 2, which highlightTitle receives together with the strings.
                mHighlightIndex = mTitle.indexOf(mHighlight);
            } catch (Exception e) {
            }

            // The title is drawn first in the unfocused style. The focus listener redraws it later
            // from the same three fields.
            SearchTextUtil.highlightTitle(mContext,
                    mTitle,
                    mHighlight,
                    mHighlightIndex,
                    false,
                    mTextTitle);


            // The score icon and text are shown only when the score string parses to a value above
            // zero; otherwise both are hidden together.
            if (!TextUtils.isEmpty(videoInfo.score) && RuntimeConfig.parseFloat(videoInfo.score) > 0) {
                mImageDoubanIcon.setVisibility(VISIBLE);
                mTextDouban.setVisibility(VISIBLE);
                mTextDouban.setText(videoInfo.score);
            } else {
                mImageDoubanIcon.setVisibility(GONE);
                mTextDouban.setVisibility(GONE);
            }

            setIntro(videoInfo);


            // All three credit lines are reset to GONE before the checks below, so lines left by
            // the previous item on a reused card disappear unless this item fills them.
            mTextDirector.setVisibility(GONE);
            mTextActor.setVisibility(GONE);
            mTextEpisodes.setVisibility(View.GONE);
            //电影 显示导演+演员
            //电视剧 显示主演
            if (videoInfo.directors != null && !videoInfo.directors.isEmpty() && !videoInfo.directors.equals("")) {
                mTextDirector.setVisibility(VISIBLE);
                mTextDirector.setText("导演：" + SearchTextUtil.joinNames(videoInfo.directors));
            }
            if (videoInfo.actors != null && !videoInfo.actors.isEmpty() && !videoInfo.actors.equals("")) {
                mTextActor.setVisibility(VISIBLE);
                mTextActor.setText("主演：" + SearchTextUtil.joinNames(videoInfo.actors));
            }
            // Per type: movie keeps director and actor; tv hides the director and keeps the actor;
            // comic and kids hide the actor; zongyi and jilu turn the director line into a host
            // line and hide the actor. For example, a tv item with both directors and actors ends
            // up showing only "主演：…".
            if (videoInfo.contentType.equalsIgnoreCase("movie")) {
                mTextEpisodes.setVisibility(View.GONE);
            } else if (videoInfo.contentType.equalsIgnoreCase("tv")) {
                mTextDirector.setVisibility(GONE);
            } else if (videoInfo.contentType.equalsIgnoreCase("comic")
                    || videoInfo.contentType.equalsIgnoreCase("kids")) {
                mTextActor.setVisibility(GONE);
            } else if (videoInfo.contentType.equalsIgnoreCase("zongyi")
                    || videoInfo.contentType.equalsIgnoreCase("jilu")) {
                // The director view is reused for hosts. It is hidden when hosts is missing, even
                // if directors was set above.
                if (videoInfo.hosts != null && !videoInfo.hosts.isEmpty() && !videoInfo.hosts.equals("")) {
                    mTextDirector.setVisibility(VISIBLE);
                    mTextDirector.setText("主持人：" + videoInfo.hosts);
                } else {
                    mTextDirector.setVisibility(GONE);
                }
                mTextActor.setVisibility(GONE);
            } else {
                // Any other contentType keeps the director and actor lines as set above and adds
                // the episode line only when programInfo is non-empty.
                if (!TextUtils.isEmpty(videoInfo.programInfo)) {
                    mTextEpisodes.setVisibility(View.VISIBLE);
                    mTextEpisodes.setText("" + videoInfo.programInfo);
                }
            }

        }
    }

    public void setItemClickListener(SearchResultViewManager.OnItemViewClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public void setItemFocusChangeListener(SearchResultViewManager.OnItemViewFocusChangeListener onItemFocusChangeListener) {
        this.mItemFocusChangeListener = onItemFocusChangeListener;
    }
}
