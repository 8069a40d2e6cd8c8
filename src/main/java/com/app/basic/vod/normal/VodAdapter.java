/*
 * Supplies the rows of a paged program list to an Android adapter view, drawing every row with one
 * of several card layouts picked by a single style number. setSiteItemInfo, called from the
 * constructor, reads the total row count, page size and page-keyed program map from
 * PreferenceStore under the page holder, using site code plus content type as the key, and takes
 * the style from TemplateHelper. getItem turns a flat position into a 1-based page number and an
 * index within that page, and an ad item from AdOperationUtil takes the place of the stored
 * program when one exists. getView hands off to handleStyle, which creates or recycles the card
 * for mStyle, keeps its child views in a holder stored in the view tag, and fills them from the
 * item. Because every position reports the same view type, the whole list shows one layout at a
 * time.
 */
package com.app.basic.vod.normal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.baseView.score.ScoreTextView;
import com.lib.baseView.widget.BaseTagView;
import com.lib.baseView.widget.FocusLargeLongVideoView;
import com.lib.baseView.widget.FocusLiveView;
import com.lib.baseView.widget.FocusLongVideoView;
import com.lib.baseView.widget.FocusShortDoubleVideoView;
import com.lib.baseView.widget.FocusShortVideoView;
import com.lib.baseView.widget.FocusStarView;
import com.lib.baseView.widget.FocusSubjectView;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;

import app.common2.CommonUtil;
import app.common2.DateUtil;
import app.common2.HighLightUtil;
import app.common2.PreferenceStore;
import app.common2.VirtualProgramHelper;
import poster.image.PosterImageLoader;
import app.control.PageHolder;
import app.context2.ResManager;
import app.vod.common.TemplateHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds the current site's list state in public fields. Only setSiteItemInfo replaces the data,
 * and getItem only fills in baseItems when it is missing.
 */
public class VodAdapter extends BaseAdapter {
    /**
     * Kept only when a non-null item is passed in. It supplies the site code and content type for
     * the data key, the template style, the ad lookup, and the content type check in style 3.
     */
    public GlobalModel.ThemeInfo.ThemeItem mSiteItem;
    public int mFocusedPosition;
    /**
     * Row count reported by getCount. It is reset to 0 on every setSiteItemInfo call, and it can
     * be non-zero while items is null, in which case every row binds with a null item.
     */
    public int mCount = 0;
    /**
     * Starts at 1, which selects the long-video card. It changes only when setSiteItemInfo finds
     * the program map, so otherwise it keeps its previous value.
     */
    public int mStyle = 1;
    public Context mContext;
    /**
     * Rows per page, used as the divisor in getItem. A value of 0 makes that division throw;
     * getItem catches this, logs it and returns null.
     */
    public int mPageSize;
    /**
     * Scope under which PreferenceStore.getExtra looks up both the list info map and the program
     * map.
     */
    public PageHolder mPageToken;
    /**
     * Lookup key built from siteCode followed by contentType, shared by the list info map and the
     * program map.
     */
    public String key;

    public Map<String, Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>>> items;// key为站点id+类型id
    /**
     * Maps a 1-based page number to that page's programs. getItem fetches it again from items if
     * it is null.
     */
    public Map<Integer, ArrayList<GlobalModel.RouterDetailInfo>> baseItems;//当前key的value

    public static final int ITEM_COUNT = 5;

    /**
     * The constructor loads the data immediately, so the adapter has its count and items as soon
     * as it is built.
     */
    public VodAdapter(Context context, GlobalModel.ThemeInfo.ThemeItem item, int focusedpos, PageHolder pageToken) {
        mContext = context;
        mFocusedPosition = focusedpos;
        // mPageToken must be assigned before setSiteItemInfo, because that call reads
        // PreferenceStore through it.
        mPageToken = pageToken;
        setSiteItemInfo(item);
    }

    /**
     * 根据风格显示不同样式
     *
     * @param view     View
     * @param position int
     * @return View
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private View handleStyle(View view, int position) {
        // The item can be null when the data is missing or the position falls outside its page
        // list. Each style below therefore has its own way of handling a null item.
        GlobalModel.RouterDetailInfo item = (GlobalModel.RouterDetailInfo) getItem(position);
        // The ad show event is reported every time a row is bound, so a row that scrolls back into
        // view reports it again.
        AdOperationUtil.checkIfNeedNofityAdEvent(item, AdDefine.AdInteractEvent.SHOW, mSiteItem, position);
        // The switch is on mStyle, since getItemViewType returns it for every position. A recycled
        // view therefore always comes from the same case.
        switch (getItemViewType(position)) {
            case 1:
                LongVideoHolder longVideoHolder;
                // Child views are looked up once, when the card is created, and cached in the
                // holder stored as the tag. Later binds only read the tag.
                if (view == null) {
                    longVideoHolder = new LongVideoHolder();
                    view = new FocusLongVideoView(mContext);
                    longVideoHolder.posterView = (NetFocusImageView) view.findViewById(R.id.focus_long_video_view_poster);
                    longVideoHolder.scoreView = (ScoreTextView) view.findViewById(R.id.focus_long_video_view_score_text);
                    longVideoHolder.tagView = (BaseTagView) view.findViewById(R.id.focus_long_video_base_tag);
                    longVideoHolder.titleView = (ScrollingTextView) view.findViewById(R.id.focus_long_video_view_title);
                    longVideoHolder.statusView = (FocusTextView) view.findViewById(R.id.focus_long_video_view_title_status);
                    view.setTag(longVideoHolder);
                } else {
                    // The cast holds because views are recycled per style: getItemViewType
                    // reports mStyle and getViewTypeCount covers every style number.
                    longVideoHolder = (LongVideoHolder) view.getTag();
                }
                if (item != null) {
                    // A missing title is replaced with "" rather than passed through, so a
                    // recycled card never keeps its previous title.
                    longVideoHolder.titleView.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
                    Drawable drawable = TemplateHelper.createCornerDrawable();
                    // The same corner drawable is passed in all three drawable slots of the image
                    // load.
                    longVideoHolder.posterView.loadNetImg(item.imgUrl, CommonUtil.getConfigIntValue(), drawable, drawable, drawable);
                    if (!TextUtils.isEmpty(item.programInfo)) {
                        longVideoHolder.statusView.setVisibility(View.VISIBLE);
                        SpannableString spanStr = HighLightUtil.highlightDigits(item.programInfo, -1);
                        longVideoHolder.statusView.setText(spanStr);
                    } else {
                        // INVISIBLE rather than GONE keeps the status line's space, so cards stay
                        // the same height whether or not they have program info.
                        longVideoHolder.statusView.setVisibility(View.INVISIBLE);
                    }
                    //标签
                    if (longVideoHolder.tagView != null) {
                        // Unlike the other styles, this one checks the tag view for null before
                        // setting the mark and tag codes.
                        longVideoHolder.tagView.setData(item.markCode, item.tagCode);
                    }
                    String score = item.score;
                    if (!TextUtils.isEmpty(score)) {
                        String scoreText = score;
                        // The score is trimmed to at most one decimal place. For example, "8.75"
                        // splits into "8" and "75" and becomes "8.7"; "8.5" stays as it is; and
                        // "10.0" becomes "10", because its first part is "10".
                        String[] scoreParts = scoreText.split("\\.");
                        if (scoreParts[0].equals("10")) {
                            scoreText = "10";
                        } else if (scoreParts.length > 1 && scoreParts[1].length() > 1) {
                            // keep one decimal place
                            scoreText = scoreParts[0] + "." + scoreParts[1].substring(0, 1);
                        }
                        // A score that parses to zero, such as "0" or "0.0", is hidden in the same
                        // way as a missing score.
                        if (0F != Float.valueOf(scoreText)) {
                            longVideoHolder.scoreView.setVisibility(View.VISIBLE);
                            longVideoHolder.scoreView.setText(scoreText);
                        } else {
                            longVideoHolder.scoreView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        longVideoHolder.scoreView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // With no item, every field is reset, so a recycled card does not show the
                    // previous row's data.
                    longVideoHolder.titleView.setText("");
                    Drawable drawable = TemplateHelper.createCornerDrawable();
                    longVideoHolder.posterView.loadNetImg("", CommonUtil.getConfigIntValue(), drawable, drawable, drawable);
                    longVideoHolder.statusView.setVisibility(View.INVISIBLE);
                    longVideoHolder.scoreView.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                SubjectTagHolder viewHolder;
                if (view == null) {
                    viewHolder = new SubjectTagHolder();
                    view = new FocusSubjectView(mContext);
                    viewHolder.posterView = (NetFocusImageView) view.findViewById(R.id.focus_subject_item_view_poster);
                    viewHolder.titleView = (FocusTextView) view.findViewById(R.id.focus_subject_item_view_title);
                    viewHolder.tagView = (BaseTagView) view.findViewById(R.id.focus_subject_item_view_base_tag);
                    viewHolder.updateTimeView = (FocusTextView) view.findViewById(R.id.focus_subject_item_view_update_time_view);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (SubjectTagHolder) view.getTag();
                }
                if (item != null) {
                    viewHolder.titleView.setText(item.title);
                    Drawable drawable = TemplateHelper.createCornerDrawable();
                    String posterPath;
                    // The alternate image is used when present; otherwise the main image is used.
                    if (!TextUtils.isEmpty(item.altImgUrl)) {
                        posterPath = item.altImgUrl;
                    } else {
                        posterPath = item.imgUrl;
                    }
                    viewHolder.posterView.loadNetImg(posterPath, CommonUtil.getConfigIntValue(), drawable, drawable, drawable);
                    viewHolder.tagView.setData(item.markCode, item.tagCode);
                    String contentType = mSiteItem.contentType;
                    // The relative update time is shown only for these four content types. All
                    // other types hide the field.
                    if (contentType.equals("hot") || contentType.equals("interest") || contentType.equals("game") || contentType.equals("sports")) {
                        if (!TextUtils.isEmpty(item.updateTime)) {
                            // updateTime is parsed as epoch-style milliseconds with Long.valueOf.
                            // If formatTimeAgo returns an empty string, the field is hidden and
                            // cleared.
                            String updateTime = DateUtil.formatTimeAgo(Long.valueOf(item.updateTime));
                            if (!TextUtils.isEmpty(updateTime)) {
                                viewHolder.updateTimeView.setVisibility(View.VISIBLE);
                                viewHolder.updateTimeView.setText(updateTime);
                            } else {
                                viewHolder.updateTimeView.setVisibility(View.INVISIBLE);
                                viewHolder.updateTimeView.setText("");
                            }
                        } else {
                            viewHolder.updateTimeView.setVisibility(View.INVISIBLE);
                            viewHolder.updateTimeView.setText("");
                        }
                    } else {
                        // This branch hides the field but leaves its text as it was, unlike the
                        // branches above, which also clear it.
                        viewHolder.updateTimeView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.titleView.setText("");
                    Drawable drawable = TemplateHelper.createCornerDrawable();
                    viewHolder.posterView.loadNetImg("", CommonUtil.getConfigIntValue(), drawable, drawable, drawable);
                    viewHolder.updateTimeView.setVisibility(View.INVISIBLE);
                    viewHolder.updateTimeView.setText("");
                }
                break;
            case 4:
                StarHolder starHolder;
                if (view == null) {
                    starHolder = new StarHolder();
                    view = new FocusStarView(mContext);
                    starHolder.posterView = (NetFocusImageView) view.findViewById(R.id.focus_star_image_view);
                    starHolder.titleView = (FocusTextView) view.findViewById(R.id.focus_star_title_view);
                    starHolder.cornerView = (NetFocusImageView) view.findViewById(R.id.focus_star_image_view_corner_image);
                    view.setTag(starHolder);
                } else {
                    starHolder = (StarHolder) view.getTag();
                }

                if (item != null) {
                    starHolder.titleView.setText(item.title);
                    // Star cards use a fully rounded placeholder and pass Integer.MAX_VALUE where
                    // the other styles pass the configured value.
                    Drawable drawable = TemplateHelper.createFullRoundDrawable();
                    starHolder.posterView.loadNetImg(item.imgUrl, Integer.MAX_VALUE, drawable, drawable, drawable);
                    // 获取角标图片地址
                    String tagPicPath = AppShareManager.getInstance().getTableValue(item.tagCode, "default_circular");
                    // The corner image comes from the shared table value for the item's tagCode,
                    // with "default_circular" as the default passed to the lookup.
                    starHolder.cornerView.loadNetImg(tagPicPath);
                } else {
                    starHolder.titleView.setText("");
                    Drawable drawable = TemplateHelper.createFullRoundDrawable();
                    starHolder.posterView.loadNetImg("", Integer.MAX_VALUE, drawable, drawable, drawable);
                    starHolder.cornerView.loadNetImg("");
                }
                break;
            case 5:
                // Style 5 builds the same FocusSubjectView as style 3 but fills only the poster
                // and title. With a null item it changes nothing, so a recycled card keeps its
                // previous content.
                SubjectHolder subjectHolder;
                if (view == null) {
                    subjectHolder = new SubjectHolder();
                    view = new FocusSubjectView(mContext);
                    subjectHolder.posterView = (NetFocusImageView) view.findViewById(R.id.focus_subject_item_view_poster);
                    subjectHolder.titleView = (FocusTextView) view.findViewById(R.id.focus_subject_item_view_title);
                    view.setTag(subjectHolder);
                } else {
                    subjectHolder = (SubjectHolder) view.getTag();
                }

                if (item != null) {
                    subjectHolder.titleView.setText(item.title);
                    Drawable drawable = TemplateHelper.createCornerDrawable();
                    subjectHolder.posterView.loadNetImg(item.imgUrl, CommonUtil.getConfigIntValue(), drawable, drawable, drawable);
                }
                break;
            case 7:
                ShortVideoHolder shortVideoHolder;
                if (view == null) {
                    shortVideoHolder = new ShortVideoHolder();
                    view = new FocusShortVideoView(mContext);
                    shortVideoHolder.posterView = (NetFocusImageView) view.findViewById(R.id.focus_short_video_view_poster);
                    shortVideoHolder.titleView = (FocusTextView) view.findViewById(R.id.focus_short_video_view_title);
                    shortVideoHolder.subTitleView = (FocusTextView) view.findViewById(R.id.focus_short_video_view_title_sub);
                    shortVideoHolder.timeView = (FocusTextView) view.findViewById(R.id.focus_short_video_view_time);
                    // The duration badge background is set only when the card is created, not on
                    // every bind.
                    shortVideoHolder.timeView.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.long_video_mark_bg));
                    shortVideoHolder.tagView = (BaseTagView) view.findViewById(R.id.focus_short_video_view_base_tag);
                    shortVideoHolder.flagView = (NetFocusImageView) view.findViewById(R.id.focus_short_video_view_flag);
                    view.setTag(shortVideoHolder);
                } else {
                    shortVideoHolder = (ShortVideoHolder) view.getTag();
                }
                if (item != null) {
                    ((FocusShortVideoView) view).useRealTitleSize(item.title);
                    shortVideoHolder.titleView.setText(item.title);
                    shortVideoHolder.subTitleView.setText(item.title);
                    // A duration of zero or less hides the badge; otherwise the duration is
                    // formatted with mode 2.
                    if (item.duration <= 0) {
                        shortVideoHolder.timeView.setVisibility(View.INVISIBLE);
                    } else {
                        shortVideoHolder.timeView.setVisibility(View.VISIBLE);
                        shortVideoHolder.timeView.setText(DateUtil.formatDuration(2, item.duration));
                    }
                    Drawable drawable = TemplateHelper.createCornerDrawable();
                    int width = CommonUtil.getConfigIntValue();
                    // The displayer is built from the configured value twice followed by two
                    // zeros, and the same arguments go into the placeholder in style 2.
                    CornerAdapterBitmapDisplayer bitmapDisplayer = new CornerAdapterBitmapDisplayer(width, width, 0, 0);
                    String picPath = TextUtils.isEmpty(item.altImgUrl) ? item.imgUrl : item.altImgUrl;
                    shortVideoHolder.posterView.loadNetImg(picPath, drawable, drawable, drawable,
                            bitmapDisplayer);

                    shortVideoHolder.tagView.setData(item.markCode, item.tagCode);

                    // Both branches clear the flag image, so vipType has no visible effect in this
                    // card.
                    if (1 == item.vipType) {
                        shortVideoHolder.flagView.setImageDrawable(null);
                    } else {
                        shortVideoHolder.flagView.setImageDrawable(null);
                    }
                } else {
                    shortVideoHolder.titleView.setText("");
                    shortVideoHolder.subTitleView.setText("");
                    shortVideoHolder.timeView.setText("");
                    Drawable drawable = TemplateHelper.createCornerDrawable();
                    shortVideoHolder.posterView.loadNetImg("", CommonUtil.getConfigIntValue(),
                            drawable, drawable, drawable);
                    shortVideoHolder.flagView.setImageDrawable(null);
                }
                break;
            case 2:
                // Style 2 works like style 7 but binds no subtitle and does not adjust the title
                // size. Its placeholder comes from PosterImageLoader rather than TemplateHelper.
                ShortDoubleVideoHolder shortDoubleVideoHolder;
                if (view == null) {
                    shortDoubleVideoHolder = new ShortDoubleVideoHolder();
                    view = new FocusShortDoubleVideoView(mContext);
                    shortDoubleVideoHolder.posterView = (NetFocusImageView) view.findViewById(R.id.focus_short_video_view_poster);
                    shortDoubleVideoHolder.titleView = (FocusTextView) view.findViewById(R.id.focus_short_video_view_title);
                    shortDoubleVideoHolder.timeView = (FocusTextView) view.findViewById(R.id.focus_short_video_view_time);
                    shortDoubleVideoHolder.tagView = (BaseTagView) view.findViewById(R.id.focus_short_double_video_view_base_tag);
                    shortDoubleVideoHolder.flagView = (NetFocusImageView) view.findViewById(R.id.focus_short_video_view_flag);
                    view.setTag(shortDoubleVideoHolder);
                } else {
                    shortDoubleVideoHolder = (ShortDoubleVideoHolder) view.getTag();
                }
                if (item != null) {
                    shortDoubleVideoHolder.titleView.setText(item.title);
                    if (item.duration <= 0) {
                        shortDoubleVideoHolder.timeView.setVisibility(View.INVISIBLE);
                    } else {
                        shortDoubleVideoHolder.timeView.setVisibility(View.VISIBLE);
                        shortDoubleVideoHolder.timeView.setText(DateUtil.formatDuration(2, item.duration));
                    }

                    int width = CommonUtil.getConfigIntValue();
                    Drawable drawable = PosterImageLoader.createPlaceholder(new int[]{width, width, 0, 0});
                    CornerAdapterBitmapDisplayer bitmapDisplayer = new CornerAdapterBitmapDisplayer(width, width, 0, 0);
                    String picPath = TextUtils.isEmpty(item.altImgUrl) ? item.imgUrl : item.altImgUrl;
                    shortDoubleVideoHolder.posterView.loadNetImg(picPath, drawable, drawable, drawable,
                            bitmapDisplayer);

                    shortDoubleVideoHolder.tagView.setData(item.markCode, item.tagCode);

                    if (1 == item.vipType) {
                        shortDoubleVideoHolder.flagView.setImageDrawable(null);
                    } else {
                        shortDoubleVideoHolder.flagView.setImageDrawable(null);
                    }
                } else {
                    shortDoubleVideoHolder.titleView.setText("");
                    shortDoubleVideoHolder.timeView.setText("");
                    int width = CommonUtil.getConfigIntValue();
                    Drawable drawable = PosterImageLoader.createPlaceholder(new int[]{width, width, 0, 0});
                    // In the null case, the configured value goes into the integer slot of the
                    // plain four-drawable load, as in the other styles.
                    shortDoubleVideoHolder.posterView.loadNetImg("", width,
                            drawable, drawable, drawable);
                    shortDoubleVideoHolder.flagView.setImageDrawable(null);
                }
                break;
            case 8:
                LiveHolder liveHolder;
                if (view == null) {
                    liveHolder = new LiveHolder();
                    view = new FocusLiveView(mContext);
                    liveHolder.posterView = (NetFocusImageView) view.findViewById(R.id.focus_live_item_view_poster);
                    liveHolder.titleView = (FocusTextView) view.findViewById(R.id.focus_live_item_view_title);
                    liveHolder.cornerView = (NetFocusImageView) view.findViewById(R.id.focus_live_item_view_corner_image);
                    liveHolder.vipView = (NetFocusImageView) view.findViewById(R.id.focus_live_item_view_vip);
                    liveHolder.updateTimeView = (FocusTextView) view.findViewById(R.id.focus_live_item_view_update_time_view);
                    liveHolder.markBgLayout = (FocusLinearLayout) view.findViewById(R.id.focus_live_item_bottom_mark_bg);
                    // The mark background and the default host head image are set once when the
                    // card is created. Later binds do not change them.
                    liveHolder.markBgLayout.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.long_video_mark_bg));
                    liveHolder.headNameView = (FocusTextView) view.findViewById(R.id.focus_live_item_head_name_view);
                    liveHolder.headView = (NetFocusImageView) view.findViewById(R.id.focus_live_item_head_view);
                    liveHolder.headView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.live_host_normal));
                    view.setTag(liveHolder);
                } else {
                    liveHolder = (LiveHolder) view.getTag();
                }

                if (item != null) {
                    liveHolder.titleView.setText(item.title);
                    Drawable drawable = TemplateHelper.createCornerDrawable();
                    liveHolder.posterView.loadNetImg(item.imgUrl, CommonUtil.getConfigIntValue(),
                            drawable, drawable, drawable);

                    //判断是否是回看
                    if (item.linkType == 1) {
                        liveHolder.cornerView.setVisibility(View.VISIBLE);
                        liveHolder.cornerView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.live_tag_replay));
                    } else if (item.linkType == 27) {
                        long live_end_time = item.endTime;
                        long nowTime = ServiceManager.getTimeService().getMillis();
                        //直播是否结束
                        if (live_end_time - nowTime >= 0) {
                            boolean isLiving = item.isReserved;
                            liveHolder.cornerView.setVisibility(View.VISIBLE);
                            if (isLiving) {
                                liveHolder.cornerView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.live_tag_reserved));
                            } else {
                                liveHolder.cornerView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.live_tag_reserve));
                            }

                        } else {
                            //不显示预约
                            liveHolder.cornerView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        liveHolder.cornerView.setVisibility(View.INVISIBLE);
                    }

                    if (TextUtils.isEmpty(item.authorName)) {
                        liveHolder.headNameView.setText("");
                        liveHolder.markBgLayout.setVisibility(View.INVISIBLE);
                    } else {
                        String authorName = item.authorName;
                        // Unless the author name is exactly 10 characters long, an ideographic
                        // space (U+3000) is appended to it before display.
                        if (authorName.length() != 10) {
                            authorName = item.authorName + "　";
                        }
                        liveHolder.headNameView.setText(authorName);
                        liveHolder.markBgLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    liveHolder.titleView.setText("");
                    Drawable drawable = TemplateHelper.createCornerDrawable();
                    liveHolder.posterView.loadNetImg("", CommonUtil.getConfigIntValue(),
                            drawable, drawable, drawable);
                    // With no item, the corner image is cleared but its visibility is left as it
                    // was. The host name text is also left unchanged.
                    liveHolder.cornerView.setImageDrawable(null);

                    liveHolder.markBgLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 9:
                // Styles 9 and 16 share FocusLargeLongVideoView and differ only in the boolean
                // passed to setData. That view binds itself, so no holder is used, and a null item
                // is passed straight to it.
                if (view == null) {
                    view = new FocusLargeLongVideoView(mContext);
                }
                ((FocusLargeLongVideoView) view).setData(item, false);
                break;
            case 16:
                if (view == null) {
                    view = new FocusLargeLongVideoView(mContext);
                }
                ((FocusLargeLongVideoView) view).setData(item, true);
                break;
        }
        // A style with no case here returns the incoming view without binding it.
        return view;
    }

    /**
     * 根据风格获取不同风格组件类型
     */
    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so the adapter view only recycles cards of the
        // current style. The value must stay below getViewTypeCount.
        return mStyle;
    }

    /**
     * 设置当前站点参数
     */
    public void setSiteItemInfo(GlobalModel.ThemeInfo.ThemeItem siteItem) {
        // A null site item clears the data but leaves mSiteItem, key and mStyle as they were.
        if (siteItem == null) {
            items = null;
            baseItems = null;
            mCount = 0;
            return;
        }
        try {
            mSiteItem = siteItem;
            // The data is cleared before the lookups, so any early return or exception leaves an
            // empty list rather than the previous site's rows.
            items = null;
            baseItems = null;
            mCount = 0;
            // If no list info is stored, the method returns with the list empty.
            Map siteInfo = PreferenceStore.getExtra(mPageToken, "KEY_LIST_INFO", Map.class);
            if (siteInfo == null) return;
            // For example, siteCode "a" and contentType "hot" give the key "ahot". That key must
            // match the keys under which the list info and program maps were stored.
            key = mSiteItem.siteCode + mSiteItem.contentType;
            if (siteInfo != null && siteInfo.get(key) != null) {
                // The count comes from the entry's x field and the page size from its width field.
                // Both are read before the program map is fetched.
                mCount = ((GlobalModel.LiveInfo) siteInfo.get(key)).x;
                mPageSize = ((GlobalModel.LiveInfo) siteInfo.get(key)).width;
                items = PreferenceStore.getExtra(mPageToken, "KEY_LIST_PROG", Map.class);
                // When the program map is missing, mCount is already set but items stays null.
                // getItem then returns null for every row.
                if (items == null) return;
                baseItems = items.get(key);
                // The template style is updated only after the program map has been found.
                mStyle = TemplateHelper.getTemplateType(mSiteItem);
            }
        } catch (Exception e) {
            // The exception is only logged, so fields set before the failure keep their new
            // values.
            ServiceManager.getLogService().publish("vod", "VodAdapter setSiteItemInfo: " + e.getMessage());
        }
    }

    @Override
    public int getCount() {
        // The count comes from the stored list info rather than from the loaded pages. Positions
        // whose page has not been loaded therefore bind as null items.
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        try {
            // baseItems can be null after setSiteItemInfo if the key had no entry then. It is
            // looked up again here in case the map has gained it since.
            if (baseItems == null) {
                baseItems = items.get(key);
            }
            // pages are numbered from 1
            int page = position / mPageSize + 1;
            // For example, with mPageSize 10, position 23 maps to page 3 and index 3, and position
            // 9 maps to page 1 and index 9.
            int index = position % mPageSize;
            if (baseItems != null) {
                ArrayList<GlobalModel.RouterDetailInfo> list = baseItems.get(page);
                if (list == null || list.isEmpty()) {
                    return null;
                } else {
                    // An index past the end of a short or partly loaded page returns null rather
                    // than throwing.
                    if (index > (list.size() - 1)) {
                        return null;
                    }
                    // An ad item for this position replaces the stored program, but only when the
                    // page list exists and the index is within it.
                    GlobalModel.RouterDetailInfo info = AdOperationUtil.getListPageAdItem(mSiteItem, position);
                    if (info != null) {
                        return info;
                    }
                    GlobalModel.RouterDetailInfo itemInfo = list.get(index);
                    // The virtual program merge is applied to the stored object on every getItem
                    // call, not to a copy made for this call.
                    VirtualProgramHelper.mergeVirtualProgram(itemInfo);
                    return itemInfo;
                }
            }

        } catch (Exception e) {
            // Failures such as a zero page size or a non-list value in the map are logged, and the
            // row is treated as having no item.
            ServiceManager.getLogService().publish("vod", "VodAdapter getItem: " + e.getMessage());
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; BaseAdapter's default of unstable ids is not overridden here.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The parent view is not used; the card's layout comes entirely from the style case.
        return handleStyle(view, position);
    }

    @Override
    public int getViewTypeCount() {
        // One view type per style number up to 16, so getItemViewType can return mStyle and
        // views of different styles are never recycled into each other.
        return 17;
    }

    /**
     * Cached child views of a long-video card. Each field is looked up once per card in
     * handleStyle.
     */
    public static class LongVideoHolder {
        public NetFocusImageView posterView;
        public ScoreTextView scoreView;
        public ScrollingTextView titleView;
        public BaseTagView tagView;
        public FocusTextView statusView;
    }

    /**
     * Child views of the style 7 short-video card. The title and subtitle receive the same text.
     */
    public static class ShortVideoHolder {
        public NetFocusImageView posterView; //海报
        public FocusTextView titleView; //标题
        public FocusTextView subTitleView; //标题展示
        public FocusTextView timeView;
        public BaseTagView tagView;
        public NetFocusImageView flagView; //角标
    }

    /**
     * Child views of the style 2 card. Binding fills every field except subTitleView.
     */
    public static class ShortDoubleVideoHolder {
        public NetFocusImageView posterView; //海报
        public FocusTextView titleView; //标题
        public FocusTextView subTitleView; //标题展示
        public FocusTextView timeView;
        public BaseTagView tagView;
        public NetFocusImageView flagView; //角标
    }

    /**
     * Child views of the style 3 subject card, including the update time line that only some
     * content types show.
     */
    public static class SubjectTagHolder {
        public NetFocusImageView posterView;
        public FocusTextView titleView;
        public BaseTagView tagView;
        public FocusTextView updateTimeView;

    }

    /**
     * Child views of the style 5 subject card, which binds only the poster and title.
     */
    public static class SubjectHolder {
        public NetFocusImageView posterView;
        public FocusTextView titleView;
    }

    /**
     * Child views of the style 4 star card, which uses a round poster and a corner image looked up
     * from the tag code.
     */
    public static class StarHolder {
        public NetFocusImageView posterView;
        public FocusTextView titleView;
        public NetFocusImageView cornerView;//角标
    }

    /**
     * Child views of the style 8 live card. Binding writes the poster, title, corner, host name
     * and mark background.
     */
    public static class LiveHolder {
        public NetFocusImageView posterView; //直播背景
        public FocusTextView titleView; //直播标题
        public NetFocusImageView cornerView; //角标
        public NetFocusImageView vipView; //VIP标签
        public FocusTextView updateTimeView;
        public FocusLinearLayout markBgLayout; //直播头像和标题背景
        public NetFocusImageView headView; //直播头像
        public FocusTextView headNameView; //直播头像标题
    }
}
