/*
 * Drives the star detail screen once data arrives: it shows the star header and poster grid in
 * StarDetailView, fills a stills pager in StagePhotoView, and toggles following. bindView must run
 * first to find the child views and attach the listeners. setData then fills the views, restores a
 * saved grid position, picks a background and queries the stored follow state. Selection updates
 * selectedIndex and introFocus, which dispatchKeyEvent reads to route D-pad keys between the grid
 * and the pager, and the bundle methods carry the selection, its top offset and the arrow flag
 * across recreation.
 */
package com.app.basic.star.home.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.star.home.view.stagePhotoView.StagePhotoView;
import com.app.basic.star.home.view.starDetailIntroduceView.StarDetailIntroduceView;
import com.app.basic.star.home.view.starDetailView.StarDetailView;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.trans.event.EventParams;
import com.lib.util.PattleHelper;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.define.DBDefine;

import account.http.UserDataRequests;
import app.common2.CommonUtil;
import app.star.log.model.StarDetailModel;
import app.star.log.model.StarInfoModel;
import app.star.log.StarLog;
import app.history.cache.StorageHelper;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

public class StarInfoViewManager extends BasicTokenViewManager {

    public static final String TAG = "StarInfoViewManager";
    public static final String BUNDLE_ITEM_INDEX_KEY = "star_bundle_item_index_key";
    public static final String BUNDLE_ITEM_TOP_INDEX = "star_bundle_item_top_index";

    /**
     * Position and pixel offset read back from a saved bundle, applied to the grid by the next
     * setData.
     */
    public int itemIndex;
    public int itemTopIndex;

    public static final String BUNDLE_LEFT_GUIDE_ARROW_SHOW = "star_bundle_left_guide_arrow_show";

    /**
     * Set by onRevertBundle and cleared by the next setData, which then restores the grid position
     * instead of doing a plain reveal.
     */
    public boolean bundleRestored = false;
    public boolean backgroundSet = false;

    public FocusManagerLayout focusManagerLayout;
    public Context context;
    public StarDetailView starDetailView;
    public StagePhotoView stagePhotoView;
    public FocusRelativeLayout loadingBar;
    public ItemClickListener itemClickListener;
    public ClickListener clickListener;
    public ItemSelectedListener itemSelectListener;
    public ScrollListener scrollListener;

    public StarInfoModel followInfo;
    public List<GlobalModel.RouterDetailInfo> movieList;
    public boolean leftGuideArrowShow = true;   //默认显示左侧导航
    public boolean hasStagePhoto = false;
    public boolean followed = false;
    public boolean isLoggedIn = false;

    /**
     * Current grid position. Position 0 is the intro header, so posters start at 1.
     */
    public int selectedIndex = 0;

    /**
     * True when the selection sits where position % 6 == 1 (1, 7, 13, ...); the left key uses it
     * to open the stills pager.
     */
    public boolean introFocus;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void bindView(View value) {
        super.bindView(value);
        // isLoggedIn holds the result of CommonUtil.isSimplifyMode. When it is true, setData skips
        // defaultBackground, and the value is also passed to StarDetailView.
        isLoggedIn = CommonUtil.isSimplifyMode();
        context = value.getContext();
        focusManagerLayout = (FocusManagerLayout) value;
        focusManagerLayout.setFindFirstFocusEnable(false);

        starDetailView = (StarDetailView) value.findViewById(R.id.star_detail_view);
        // Hidden until setData has data to show; the loading bar covers the gap.
        starDetailView.setVisibility(View.INVISIBLE);
        stagePhotoView = (StagePhotoView) value.findViewById(R.id.stage_photo_view_pager);
        loadingBar = (FocusRelativeLayout) value.findViewById(R.id.star_loading_bar);

        itemClickListener = new ItemClickListener();
        clickListener = new ClickListener();
        itemSelectListener = new ItemSelectedListener();
        scrollListener = new ScrollListener();
        starDetailView.setItemClickListener(itemClickListener);
        starDetailView.setClickListener(clickListener);
        starDetailView.setOnItemSelectListener(itemSelectListener);
        starDetailView.setOnScrollListener(scrollListener);
    }

    /*
    * 分发按键动作
    * */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = KeyEventUtil.normalizeKey(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Left is consumed while the pager is visible. Otherwise it opens the pager when
            // stills exist, the selection is in the first column or the intro has focus, and the
            // still button is visible; it is also swallowed whenever the intro view has focus, so
            // it never reaches super.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (isStagePhotoShown()) {
                    return true;
                }
                if (hasStagePhoto && (introFocus || starDetailView.isIntroduceViewHasFocus())
                        && starDetailView.getStillButtonVisibility() == View.VISIBLE) {
                    stagePhotoView.setStagePhotoViewInAnimaror();
                    return true;
                } else if (starDetailView.isIntroduceViewHasFocus()) {
                    return true;
                }
            } else if (!isStagePhotoShown() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right is swallowed at the end of a row. With six or more posters this happens
                // when selectedIndex is a multiple of six (6, 12, and also 0); with fewer it
                // happens when selectedIndex equals the poster count, as with 4 of 4.
                if (starDetailView.getPosterCount() >= 6 && (selectedIndex % 6 == 0)) {
                    return true;
                } else if (starDetailView.getPosterCount() < 6 && selectedIndex == starDetailView.getPosterCount()) {
                    return true;
                }

            } else if (isStagePhotoShown()) {
                // Any other key pressed while the pager is visible goes to the pager, and the
                // pager's result decides whether the key is consumed.
                return stagePhotoView.dispatchKeyEvent(event);
            }
        } else {
            // Runs on key events other than ACTION_DOWN, that is after the move, and only while
            // the grid is showing and the pager is hidden.
            if (starDetailView.getVisibility() == View.VISIBLE && !isStagePhotoShown()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    View curFocusChild = starDetailView.getGridView().getFocusedChild();
                    //简介头部获取焦点时不显示遮罩，否则海报超过6个时显示遮罩
                    if (curFocusChild != null && curFocusChild instanceof StarDetailIntroduceView) {
                        starDetailView.setIsShowMask(false);
                    } else if (starDetailView.getPosterCount() > 6) {
                        starDetailView.setIsShowMask(true);
                    }

                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean isStagePhotoShown() {
        return stagePhotoView.getVisibility() == View.VISIBLE;
    }

    @Override
    public <T> void onRevertBundle(T value) {
        super.onRevertBundle(value);
        if (value != null) {
            if (value instanceof Bundle) {
                bundleRestored = true;
                Bundle bundle = (Bundle) value;
                // Bundle.getInt returns 0 when a key is absent and getBoolean returns false, so a
                // bundle without these keys hides the still button later.
                int item = bundle.getInt(BUNDLE_ITEM_INDEX_KEY);
                itemIndex = item;
                int top = bundle.getInt(BUNDLE_ITEM_TOP_INDEX);
                itemTopIndex = top;
                leftGuideArrowShow = bundle.getBoolean(BUNDLE_LEFT_GUIDE_ARROW_SHOW);
            }
        }
    }

    @Override
    public <T> void onSaveBundle(T value) {
        super.onSaveBundle(value);
        if (value != null) {
            if (value instanceof Bundle) {
                Bundle bundle = (Bundle) value;
                bundle.putBoolean(BUNDLE_LEFT_GUIDE_ARROW_SHOW, leftGuideArrowShow);
                // Stores selectedIndex, not itemIndex, so the live selection is what the next
                // onRevertBundle reads into itemIndex.
                bundle.putInt(BUNDLE_ITEM_INDEX_KEY, selectedIndex);
                int top = 0;
                // The top of the selected child lets setSelectionFromTop put the row back at the
                // same height. It stays 0 if nothing is selected or if getTop throws.
                View item = starDetailView.getGridView().getSelectedView();
                if (item != null) {
                    try {
                        top = item.getTop();
                    } catch (Exception e) {
                    }
                }
                bundle.putInt(BUNDLE_ITEM_TOP_INDEX, top);
            }
        }
    }

    public void setBackgroundImg(String imgUrl) {
        // Only the first drawable of the result is used; a failure leaves the current background
        // untouched.
        new PattleHelper().loadFromUrl(imgUrl, new PattleHelper.OnPattleDrawableCallback() {
            @Override
            public void onDrawableCallback(Drawable[] result) {
                if (result != null && result.length > 0) {
                    starDetailView.setBackgroundImg(result[0]);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    public <T> void setData(T data) {
        StarDetailModel starDetailModel = (StarDetailModel) data;
        StarInfoModel starInfo = starDetailModel.info;
        ArrayList<GlobalModel.RouterDetailInfo> movies = starDetailModel.items;

        // With no info or no items nothing happens, and the loading bar stays visible.
        if (starInfo != null && movies != null) {
            followInfo = starInfo;
            movieList = movies;
            starDetailView.setData(focusManagerLayout, starInfo, movies, isLoggedIn);
            if (bundleRestored) {
                bundleRestored = false;
                // The 1 ms delay runs the reveal and setSelectionFromTop on a later pass of this
                // thread's looper, after setData has already handed the list to the grid.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingBar.setVisibility(View.INVISIBLE);
                        starDetailView.setVisibility(View.VISIBLE);
                        starDetailView.getGridView().setSelectionFromTop(itemIndex, itemTopIndex);
                    }
                }, 1);
                // leftGuideArrowShow comes from the bundle here, so a restored page hides the
                // still button when the saved flag was false.
                if (!leftGuideArrowShow) {
                    starDetailView.setStillButtonVisibility(View.INVISIBLE);
                }
            } else {
                loadingBar.setVisibility(View.INVISIBLE);
                starDetailView.setVisibility(View.VISIBLE);
            }
            // hasStagePhoto gates the left-key path into the pager in dispatchKeyEvent.
            if (starInfo.stills != null && starInfo.stills.size() > 0) {
                hasStagePhoto = true;
                stagePhotoView.setData(starInfo.stills);
            } else {
                hasStagePhoto = false;
            }

            // Background choice: defaultBackground when it is set and isLoggedIn is false,
            // otherwise doubanImage, then backgroundImage. With none of these the background is
            // left as it is.
            if (!TextUtils.isEmpty(starInfo.defaultBackground) && !isLoggedIn) {
                backgroundSet = true;
                starDetailView.setDefaultBackground(starInfo.defaultBackground);
            } else {
                if (!TextUtils.isEmpty(starInfo.doubanImage)) {
                    setBackgroundImg(starInfo.doubanImage);
                } else if (!TextUtils.isEmpty(starInfo.backgroundImage)) {
                    setBackgroundImg(starInfo.backgroundImage);
                }
            }

            // The answer lands in feedback, which sets followed and redraws the follow button.
            StorageHelper.getInstance().queryStarAttention(starInfo.name, feedback);
        }
    }

    // 设置关注数量显示
    public void setFollowNum(int followNum) {
        starDetailView.setFollowNum(followNum);
    }

    private void followStar() {
        // The button is updated with the new state before followed flips, and the stored record
        // and the server call then use that same new state.
        starDetailView.doFollow(!followed, true);
        DBDefine.DetailRecord entity = new DBDefine.DetailRecord();
        entity.sid = followInfo != null ? followInfo.sid : "";
        entity.title = followInfo != null ? followInfo.name : "";
        // The image is the first non-empty value of doubanImage, backgroundImage and image; if all
        // are empty, imgUrl is left unset.
        if (!TextUtils.isEmpty(followInfo.doubanImage)) {
            entity.imgUrl = followInfo.doubanImage;
        } else if (!TextUtils.isEmpty(followInfo.backgroundImage)) {
            entity.imgUrl = followInfo.backgroundImage;
        } else if (!TextUtils.isEmpty(followInfo.image)) {
            entity.imgUrl = followInfo.image;
        }
        StorageHelper.getInstance().setStarAttention(entity, !followed);
        followed = !followed;
        if (followed) {
            UserDataRequests.addStar(entity.title, null);
        } else {
            UserDataRequests.deleteStar(entity.title, null);
        }
    }

    public interface OnDismissClickListener {
        public void dismiss();
    }

    public class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the intro header, so posters map to movieList at position - 1; for
            // example, position 3 opens movieList[2]. The route always uses link type 1, while the
            // log records the item's own linkType.
            if (position > 0) {
                GlobalModel.RouterDetailInfo data = movieList.get(position - 1);
                StarLog.logStarClick("", "" + data.linkType, data.linkValue, "" + position, data.title);
                AppRouterUtil.routerTo(context,
                        new BasicRouterInfo.Builder().setLinkType(1).setLinkValue(data.linkValue).setContentType(data.contentType).setSid(data.sid).build());
            }
        }
    }

    // 简介文字与关注按钮的点击
    public class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clicks are matched by identity against the header's children, and opening the full
            // intro needs non-empty intro text.
            if (v == starDetailView.mHeadView.mStarIntroduceText) {
                if (!TextUtils.isEmpty(followInfo.intro)) {
                    starDetailView.showFullScreenIntro(focusManagerLayout, true);
                    StarLog.logStarClick("", "", "简介", "", "简介");
                }
            } else if (v == starDetailView.mHeadView.mStarFollowView) {
                followStar();
            }
        }
    }

    public class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            selectedIndex = position;
            if (position % 6 == 1) {
                introFocus = true;
            } else {
                introFocus = false;
            }

            // Only positions 1 to 6 pass their position to setIntroViewNextFocusId.
            if (position > 0 && position < 7) {
                starDetailView.setIntroViewNextFocusId(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    public class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滚动时暂停加载图片，停止后恢复
            switch (scrollState) {
                // States 1 and 2 pause the shared ImageLoader; 0 and any other value resume it.
                case 0:
                    ImageLoader.getInstance().resume();
                    break;
                case 2:
                    ImageLoader.getInstance().pause();
                    break;
                case 1:
                    ImageLoader.getInstance().pause();
                    break;
                default:
                    ImageLoader.getInstance().resume();
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * Follow state depends only on whether the query returned a body; isSuccess is not checked.
     * doFollow gets false here, where followStar passes true.
     */
    public EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int eventType, String tag, boolean isSuccess, T body) {
            if (body != null) {
                followed = true;
            } else
                followed = false;
            starDetailView.doFollow(followed, false);
        }
    };
}
