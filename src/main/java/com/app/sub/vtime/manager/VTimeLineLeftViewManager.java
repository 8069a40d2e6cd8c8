/*
 * Left-hand player panel of the vertical timeline subject page, built on BasePlayerViewManager.
 * bindView takes the panel root as the focus layout and hides the description-jump and guide-ad
 * images. setData lays the subject name over the avatar and, after a bundle restore, puts focus
 * back on the area held in mFocusArea. List clicks come in through listItemClickListener: a new
 * index switches the played item, and the current index goes full screen.
 */
package com.app.sub.vtime.manager;

import android.view.View;
import android.widget.RelativeLayout;

import com.app.sub.base.BasePlayerViewManager;
import com.app.sub.base.BaseSubPageManager;
import com.app.sub.util.ViewHelper;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.subject.util.SubjectUtils;
import ui.layout.util.DimensionUtil;

public class VTimeLineLeftViewManager extends BasePlayerViewManager {
    public NetFocusImageView avatarImage;

    @Override
    public void bindView(View parentView) {
        super.bindView(parentView);
        // parentView must be a FocusManagerLayout, or this cast throws ClassCastException.
        managerLayout = (FocusManagerLayout) parentView;
        avatarImage = (NetFocusImageView) parentView.findViewById(R.id.subject_column_avatar_img);
        // Both images may be absent from the layout, so each is hidden only when found.
        if (mDescriptionJumpImg != null) {
            mDescriptionJumpImg.setVisibility(View.GONE);
        }
        if (mGuideAdImg != null) {
            mGuideAdImg.setVisibility(View.GONE);
        }
    }

    /**
     * Sends right-key focus from the watch button to the blog list when focusId matches
     * IS_WEIBOLIST_SHOW, and to the vertical program list for any other value.
     */
    public void changePlayBtnRightFocusId(int focusId) {
        if (focusId == BaseSubPageManager.IS_WEIBOLIST_SHOW.intValue()) {
            mWatchFilmBtn.setNextFocusRightId(R.id.verticaltime_blog_listview);
        } else {
            mWatchFilmBtn.setNextFocusRightId(R.id.subject_vertical_listview);
        }
    }

    public ViewHelper.IListItemClickListener listItemClickListener = new ViewHelper.IListItemClickListener() {

        @Override
        public void onItemClick(int index) {
            showProgressBar(false);
            // Example: with mPlayIndex 3, clicking row 3 goes full screen and clicking row 5
            // switches playback to row 5. The progress bar is hidden in both cases.
            if (mPlayIndex != index) {
                changePlayItem(index);
            } else {
                switchToFullScreen();
            }
        }
    };

    public ViewHelper.IListItemClickListener getListItemClickListener() {
        return this.listItemClickListener;
    }


    @Override
    public <T> void onSaveBundle(T outState) {
        super.onSaveBundle(outState);
    }

    @Override
    public <T> void onRevertBundle(T inState) {
        super.onRevertBundle(inState);
    }

    @Override
    public <T> void setData(T model) {
        super.setData(model);
        // The name layout is changed only when the page model has posters, and avatarImage must
        // have been found by bindView.
        if (pageModel != null && SubjectUtils.hasPosters(pageModel)) {
            RelativeLayout.LayoutParams avatarLp = (RelativeLayout.LayoutParams) avatarImage.getLayoutParams();
            RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams) mSubjectNameView.getLayoutParams();
            // A negative left margin equal to the avatar width pulls the name back over the
            // avatar. For example, a 100 px avatar gives a margin of -100.
            nameLp.leftMargin = -avatarLp.width;
            mSubjectNameView.setMaxWidth(DimensionUtil.designToScreen(720));
            mSubjectNameView.setLayoutParams(nameLp);
            mSubjectNameView.setText(pageModel.title);
            // Focus is restored only after a bundle restore; unknown mFocusArea values fall back to
            // the play button.
            if (mRestored && updateCollectButton()) {
                if (1 == mFocusArea) {
                    managerLayout.setFocusedView((View) collectButton, 0);
                } else if (2 == mFocusArea) {
                    managerLayout.setFocusedView(mPlayBgView, 0);
                } else if (4 == mFocusArea) {
                    managerLayout.setFocusedView(mDescriptionLayout, 0);
                } else if (5 == mFocusArea) {
                    managerLayout.setFocusedView(mGuideLayout, 0);
                } else {
                    managerLayout.setFocusedView(mWatchFilmBtn, 0);
                }
            }
        }
    }
}
