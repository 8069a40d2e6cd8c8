/*
 * Shows a new-version screen: the version text, an install button, and a release description split
 * into pages of six lines that the D-pad left and right keys flip through. setData fills all of
 * it, and paging keys do nothing until it has produced two or more pages. Two text views take
 * turns. The view on screen slides out while the other one receives the next or previous page and
 * slides in. bIsFirst records which view is current and mPageIndex records the page shown. Keys
 * are handled on release only, going from dispatchKeyEvent through performKeyDown to keyLeft,
 * keyRight or keyOk.
 */
package com.app.newsetting.module.upgrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.app.newsetting.entity.SettingInterface;
import com.app.newsetting.view.SettingCommonButton;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.context2.ResManager;

import java.util.ArrayList;

/**
 * 系统-系统更新-有新版本的view
 */
public class SettingUpdateView extends FocusRelativeLayout implements SettingInterface.SettingViewDisplay {
    /**
     * The two page views take turns: after a page turn only one of them is VISIBLE, and bIsFirst
     * tells which.
     */
    public FocusTextView mTxtOne;
    public FocusTextView mTxtTwo;
    public FocusTextView mTxtUpdateVersion;

    public FocusImageView mImgPageLeftArrow;
    public FocusImageView mImgPageRightArrow;

    /**
     * Zero-based index into mTxtPageList of the page on screen; the page-turn bounds checks keep
     * it within 0 to size-1.
     */
    public int mPageIndex = 0;
    /**
     * Description pages built by setEachPageData, each holding up to six lines that each end in
     * \r\n.
     */
    public ArrayList<String> mTxtPageList = new ArrayList<String>();

    /**
     * True when the last setData produced two or more pages; while it is false, neither key
     * handler turns a page.
     */
    public boolean bHasToTurnUpPage;
    /**
     * True while mTxtOne is the view on screen and false while mTxtTwo is; each page turn flips
     * it.
     */
    public boolean bIsFirst;
    /**
     * Copy of mTxtPageList.size() from the last setData, used to gate the paging keys and to find
     * the last page in showArrow.
     */
    public int mTotalPageCount;

    /**
     * Horizontal slides of q pixels. The Left pair serves a right-key turn (outgoing to -q,
     * incoming from q). The Right pair serves a left-key turn (incoming from -q, outgoing to q).
     */
    public Animation mOneLeftTranslate;
    public Animation mOneRightTranslate;
    public Animation mTwoLeftTranslate;
    public Animation mTwoRightTranslate;

    /**
     * Animations for the outgoing page: each one wraps a slide together with an alpha animation
     * that holds full opacity.
     */
    public AnimationSet mOneLeftDismissSet;
    public AnimationSet mTwoRightDismissSet;

    public SettingCommonButton mUpdateBtn;

    public SettingUpdateView(Context context) {
        super(context);
        init();
    }

    public SettingUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SettingUpdateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * <p>
     * Description:  动画初始化
     * </p>
     *
     */
    private void animationInit() {
        // Alpha from 1 to 1 keeps the view fully opaque; this one instance goes into both dismiss
        // sets below.
        Animation alphaSelf = new AlphaAnimation(1f, 1f);
        alphaSelf.setDuration(500L);
        alphaSelf.setFillAfter(false);
        alphaSelf.setDuration(500L);

        // Slide distance, converted from design units to screen pixels by DimensionUtil.
        int q = DimensionUtil.designToScreen(652);
        mOneLeftTranslate = new TranslateAnimation(0, -q, 0, 0);
        mOneLeftTranslate.setDuration(500L);
        mOneLeftTranslate.setFillAfter(false);
        mOneLeftTranslate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        // The incoming page on a right-key turn enters from q pixels to the right.
        mTwoLeftTranslate = new TranslateAnimation(q, 0, 0, 0);
        mTwoLeftTranslate.setDuration(500L);
        mTwoLeftTranslate.setFillAfter(false);
        mTwoLeftTranslate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        // The incoming page on a left-key turn enters from q pixels to the left.
        mOneRightTranslate = new TranslateAnimation(-q, 0, 0, 0);
        mOneRightTranslate.setDuration(500L);
        mOneRightTranslate.setFillAfter(false);
        mOneRightTranslate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        // The outgoing page on a left-key turn leaves to the right; it is used only inside
        // mTwoRightDismissSet.
        mTwoRightTranslate = new TranslateAnimation(0, q, 0, 0);
        mTwoRightTranslate.setDuration(500L);
        mTwoRightTranslate.setFillAfter(false);
        mTwoRightTranslate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        // AnimationSet(true) makes the slide and the alpha share the set's interpolator.
        mOneLeftDismissSet = new AnimationSet(true);
        mOneLeftDismissSet.addAnimation(mOneLeftTranslate);
        mOneLeftDismissSet.addAnimation(alphaSelf);

        mTwoRightDismissSet = new AnimationSet(true);
        mTwoRightDismissSet.addAnimation(mTwoRightTranslate);
        mTwoRightDismissSet.addAnimation(alphaSelf);
    }


    /**
     * <p>
     * Description: 初始化
     * </p>
     *
     */
    private void init() {
        // Inflates the layout into this view and looks up the children through the returned view;
        // each cast expects the layout to hold that widget type under that id.
        View view = ResManager.getInstance().inflate(R.layout.view_setting_system_update_layout, this, true);
        mTxtOne = (FocusTextView) view.findViewById(R.id.first_tv);
        mTxtTwo = (FocusTextView) view.findViewById(R.id.second_tv);
        mTxtUpdateVersion = (FocusTextView) view.findViewById(R.id.updateVersion);
        mImgPageLeftArrow = (FocusImageView) view.findViewById(R.id.update_pageleft_arrow);
        // The arrow styles start as they would for page 0 (left disabled, right normal), matching
        // what showArrow(0) sets.
        mImgPageLeftArrow.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_left_disable));
        mImgPageRightArrow = (FocusImageView) view.findViewById(R.id.update_pageright_arrow);
        mImgPageRightArrow.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_right_normal));
        mUpdateBtn = (SettingCommonButton) view.findViewById(R.id.updateBtn);
        mUpdateBtn.setData(ResManager.getInstance().getString(R.string.APP_INSTALL_NOW));

        // Before setData, mTxtOne is the page view and the right arrow is hidden; setData makes
        // both arrows visible only when there are two or more pages.
        mTxtOne.setVisibility(View.VISIBLE);
        mTxtTwo.setVisibility(View.GONE);
        mImgPageRightArrow.setVisibility(INVISIBLE);

        // Start with mTxtOne current and paging off, consistent with the visibility set above.
        bIsFirst = true;
        bHasToTurnUpPage = false;
        animationInit();
    }



    @Override
    public void show() {
        this.setVisibility(View.VISIBLE);
    }



    @Override
    public void hide() {
        this.setVisibility(View.GONE);
    }


    /**
     * <p>
     * Description:  设置各页显示数据
     * </p>
     *
     * @param data string
     */
    private void setEachPageData(String data) {
        if (mTxtPageList != null) {
            mTxtPageList.clear();
        }
        // split takes a regex that splits on newline characters and drops trailing empty strings.
        // An empty description still yields one empty line and so one page, while a null
        // description throws NullPointerException.
        String[] vdata = data.split("\\n");

        // Collects the lines of the page being built.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < vdata.length; i++) {
            s.append(vdata[i]);
            s.append("\r\n");
            if ((i + 1) % 6 == 0 && (i + 1) / 6 != 0) {
                String pagestring = s.toString();
                mTxtPageList.add(pagestring);
                s.delete(0, s.length());
            }
            // On the last line any partial page is flushed. When the line count is a multiple of
            // six, the check above has already emptied the builder, so no empty page is added.
            if ((i + 1) % 6 != 0 && i == vdata.length - 1) {
                String pagestring = s.toString();
                mTxtPageList.add(pagestring);
            }
        }
        if (mTxtPageList.size() > 0) {
            mTxtOne.setText(mTxtPageList.get(0));
        }
        // Set after the list is complete so that the key gating and showArrow see the new count.
        mTotalPageCount = mTxtPageList.size();
    }


    /**
     * 按键事件分发
     *
     * @param keyCode KeyEvent
     * @return boolean true 处理该事件 。false 不处理
     */
    private boolean performKeyDown(int keyCode, KeyEvent event) {
        // Receives the normalized key code on key release; returning true consumes the key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // With fewer than two pages, left and right are consumed without any action.
                if (mTotalPageCount >= 2) {
                    return keyLeft(event);
                } else {
                    return true;
                }
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mTotalPageCount >= 2) {
                    return keyRight(event);
                } else {
                    return true;
                }

            // Up and down are always consumed.
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return true;

            // Enter is consumed only while the install button is visible; see keyOk.
            case KeyEvent.KEYCODE_ENTER:
                return keyOk(event);

            default:
                break;
        }
        // Any other key is left unhandled.
        return false;
    }

    /**
     * 向左事件处理
     *
     * @return boolean true 处理该事件 。false 不处理
     */
    private boolean keyLeft(KeyEvent event) {
        // Turns back one page. The branch is chosen by which view is on screen: here mTxtTwo
        // slides out to the right and mTxtOne enters from the left with page mPageIndex-1.
        if (!bIsFirst && bHasToTurnUpPage) {
            // Page 0 has no previous page, so the method returns false there. Example: with
            // mPageIndex 2 and mTxtTwo showing, mTxtTwo slides out, mPageIndex becomes 1, and
            // mTxtOne shows page 1.
            if (mPageIndex >= 1 && mPageIndex < mTxtPageList.size()) {
                mTxtTwo.clearAnimation();
                mTxtTwo.startAnimation(mTwoRightDismissSet);
                mTxtTwo.setText(mTxtPageList.get(mPageIndex));
                mTxtTwo.setVisibility(View.GONE);

                mTxtOne.setVisibility(View.VISIBLE);
                // mPageIndex is decremented before the text lookup, so the incoming view gets the
                // previous page.
                showArrowStyle(event, --mPageIndex);
                mTxtOne.setText(mTxtPageList.get(mPageIndex));
                mTxtOne.clearAnimation();
                mTxtOne.startAnimation(mOneRightTranslate);

                // Flips which view counts as current. The return stops the second branch, which
                // would now match, from turning a second page.
                bIsFirst = !bIsFirst;
                return true;
            }
        }
        // The same turn with the roles swapped: mTxtOne leaves and mTxtTwo enters.
        if (bIsFirst && bHasToTurnUpPage) {
            if (mPageIndex >= 1 && mPageIndex < mTxtPageList.size()) {
                mTxtOne.clearAnimation();
                mTxtOne.startAnimation(mTwoRightDismissSet);
                mTxtOne.setText(mTxtPageList.get(mPageIndex));
                mTxtOne.setVisibility(View.GONE);

                mTxtTwo.setVisibility(View.VISIBLE);
                showArrowStyle(event, --mPageIndex);
                mTxtTwo.setText(mTxtPageList.get(mPageIndex));
                mTxtTwo.clearAnimation();
                mTxtTwo.startAnimation(mOneRightTranslate);

                bIsFirst = !bIsFirst;
                return true;
            }
        }
        return false;
    }

    /**
     * 箭头样式显示控制
     *
     * @param event 按键动作
     * @param index 页码
     */
    private void showArrowStyle(KeyEvent event, int index) {
        // Arrow styles change only for a key-down event whose normalized key is left or right;
        // other events leave them as they are.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyID = KeyEventUtil.normalizeKey(event);
            switch (keyID) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    showArrow(index);
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    showArrow(index);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 箭头样式设置
     *
     * @param index 页码
     */
    private void showArrow(int index) {
        // Picks the arrow styles for a page index: the first page disables left, the last page
        // disables right, and any other page enables both. With a single page, index 0 matches the
        // first branch.
        if (index == 0) {
            mImgPageLeftArrow.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_left_disable));
            mImgPageRightArrow.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_right_normal));
        } else if (index == mTotalPageCount - 1) {
            mImgPageLeftArrow.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_left_normal));
            mImgPageRightArrow.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_right_disable));
        } else {
            mImgPageLeftArrow.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_left_normal));
            mImgPageRightArrow.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.common_icon_arrow_right_normal));
        }
    }

    /**
     * 向右事件处理
     *
     * @return boolean true 处理该事件 。false 不处理
     */
    private boolean keyRight(KeyEvent event) {
        // Turns forward one page, mirroring keyLeft. Here mTxtOne is on screen: it slides out to
        // the left and mTxtTwo enters from the right with page mPageIndex+1.
        if (bIsFirst && bHasToTurnUpPage) {
            // The last page has no next page. Example: with 3 pages, mPageIndex 1 passes (1 < 2)
            // but mPageIndex 2 fails, so the method returns false.
            if (mPageIndex >= 0 && mPageIndex < mTxtPageList.size() - 1) {
                mTxtOne.clearAnimation();
                mTxtOne.startAnimation(mOneLeftDismissSet);
                mTxtOne.setText(mTxtPageList.get(mPageIndex));
                mTxtOne.setVisibility(View.GONE);

                mTxtTwo.setVisibility(View.VISIBLE);
                // mPageIndex is incremented before the text lookup, so the incoming view gets the
                // next page.
                showArrowStyle(event, ++mPageIndex);
                mTxtTwo.setText(mTxtPageList.get(mPageIndex));
                mTxtTwo.clearAnimation();
                mTxtTwo.startAnimation(mTwoLeftTranslate);

                // Flipped before returning; without the return, the branch below would see the new
                // state and turn a second page.
                bIsFirst = !bIsFirst;
                return true;
            } else {
                return false;
            }
        }
        // The same turn with mTxtTwo on screen.
        if (!bIsFirst && bHasToTurnUpPage) {
            if (mPageIndex >= 0 && mPageIndex < mTxtPageList.size() - 1) {
                mTxtTwo.clearAnimation();
                mTxtTwo.startAnimation(mOneLeftDismissSet);
                mTxtTwo.setText(mTxtPageList.get(mPageIndex));
                mTxtTwo.setVisibility(View.GONE);

                mTxtOne.setVisibility(View.VISIBLE);
                showArrowStyle(event, ++mPageIndex);
                mTxtOne.setText(mTxtPageList.get(mPageIndex));
                mTxtOne.clearAnimation();
                mTxtOne.startAnimation(mTwoLeftTranslate);
                bIsFirst = !bIsFirst;
                return true;
            }
        }
        // Reached when paging is off, or when mTxtTwo is on screen showing the last page.
        return false;
    }

    /**
     * 运行状态下点击按钮
     *
     * @return boolean
     */
    private boolean keyOk(KeyEvent event) {
        // Only reports whether the button is VISIBLE. setData uses INVISIBLE when there is no
        // download, and that also returns false.
        if (mUpdateBtn.getVisibility() == View.VISIBLE) {
            return true;
        } else if (mUpdateBtn.getVisibility() == View.GONE) {
            return false;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key release is handled, after KeyEventUtil normalizes the key; key-down events
        // return false without reaching the superclass.
        if (KeyEvent.ACTION_UP == event.getAction()) {
            int keyID = KeyEventUtil.normalizeKey(event);
            return performKeyDown(keyID, event);
        }
        return false;
    }

    /**
     * <p>
     * Description: 给当前页面传递数据
     * </p>
     *
     * @param version String
     * @param versionDesc String
     * @param downloadStatus boolean
     */
    public void setData(String version, String versionDesc, boolean downloadStatus) {
        mTxtUpdateVersion.setText(version);
        if (downloadStatus) {
            // downloadStatus decides whether the install button shows; INVISIBLE still keeps its
            // layout space.
            mUpdateBtn.setVisibility(VISIBLE);
        } else {
            mUpdateBtn.setVisibility(INVISIBLE);
        }

        // Pages are built first so that the paging flag and the arrows below follow the new page
        // count.
        setEachPageData(versionDesc);
        // Two or more pages turn paging on. Example: 7 description lines give 2 pages, so paging
        // and both arrows are enabled.
        bHasToTurnUpPage = mTxtPageList.size() >= 2 ? true : false;
        if (bHasToTurnUpPage) {
            mImgPageLeftArrow.setVisibility(View.VISIBLE);
            mImgPageRightArrow.setVisibility(View.VISIBLE);
        }
    }

}
