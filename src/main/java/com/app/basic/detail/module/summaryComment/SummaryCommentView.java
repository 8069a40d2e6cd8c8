/*
 * Panel that shows a program's title, tags, director and cast lines and its introduction, and
 * closes on the back key. init inflates the layout and looks up the child views, and the comment
 * layout starts hidden. setAllData then fills those views from a ProgramInfo. dispatchKeyEvent
 * consumes every key except volume up and down. On back release it hides the panel and calls the
 * dismiss listener set through setOnDismissListener.
 */
package com.app.basic.detail.module.summaryComment;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.detail.module.detailInfo.baseInfo.DetailBaseInfoSubTitleView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.detail.data.ProgramInfo;
import app.detail.stat.DetailUtils;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

/**
 * 详情页"剧情/影评"页面view
 */
public class SummaryCommentView extends FocusRelativeLayout {
    public SummaryCommentView(Context context) {
        this(context, null);
    }

    public SummaryCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SummaryCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Design width 1008 converted to screen pixels. It is both the wrap width for the intro line
     * count and the width given to the tags view, so the count only matches the real intro view
     * when that view is this wide.
     */
    public int INFO_VIEW_WIDTH = DimensionUtil.designToScreen(1008);

    public FocusRelativeLayout mIntroLayout;
    public FocusTextView mTitleView;
    public FocusTextView mDirectorView;
    public FocusTextView mCastsView;
    public FocusTextView mIntroView;
    public DetailBaseInfoSubTitleView mTagsView;
    public FocusRelativeLayout mCommentLayout;

    //计算字符串显示行数
    private int getLineCount(String text, FocusTextView focusTextView) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int lineCount;
        StaticLayout layout = new StaticLayout(text, focusTextView.getPaint(), INFO_VIEW_WIDTH, Layout.Alignment.ALIGN_NORMAL, 1.0F, DimensionUtil.designToScreen(10), false);
        lineCount = layout.getLineCount();
        return lineCount;
    }

    private void init() {
        setClipChildren(false);
        setFocusable(true);
        // The layout has to be inflated into this view before the findViewById lookups below can
        // find any child.
        ResManager.getInstance().inflate(R.layout.detail_summary_comment_view, this, true);

        //剧情布局 + 影评布局
        mIntroLayout = (FocusRelativeLayout) findViewById(R.id.detail_summary_comment_intro_layout);
        mIntroLayout.setGravity(Gravity.CENTER_VERTICAL);

        mTitleView = (FocusTextView) findViewById(R.id.detail_summary_comment_intro_title_view);
        mDirectorView = (FocusTextView) findViewById(R.id.detail_summary_comment_intro_director_view);
        mCastsView = (FocusTextView) findViewById(R.id.detail_summary_comment_intro_casts_view);

        //简介
        mIntroView = (FocusTextView) findViewById(R.id.detail_summary_comment_intro_view);
        mIntroView.setLineSpacing(DimensionUtil.designToScreen(10), 1);
        //subtitleView
        mTagsView = (DetailBaseInfoSubTitleView) findViewById(R.id.detail_summary_comment_intro_subtitle_view);
        mCommentLayout = (FocusRelativeLayout) findViewById(R.id.detail_summary_comment_layout);
        // The comment layout starts hidden, and nothing in this class makes it visible again.
        mCommentLayout.setVisibility(View.GONE);
    }

    public OnDismissListener mDismissListener;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys go to the normal dispatch, so system volume still works while the panel has
        // focus.
        if (KeyEvent.KEYCODE_VOLUME_DOWN == event.getKeyCode()
                || KeyEvent.KEYCODE_VOLUME_UP == event.getKeyCode()) {
            return super.dispatchKeyEvent(event);
        } else {
            int keycode = KeyEventUtil.normalizeKey(event);
            if (KeyEvent.KEYCODE_BACK == keycode) {  //只处理back
                // Only the key release closes the panel. The matching down event is still
                // consumed, so one press closes it once.
                if (KeyEvent.ACTION_UP == event.getAction()) {
                    setVisibility(View.GONE);
                    if (mDismissListener != null) {
                        mDismissListener.onDismiss();
                    }
                }
            }
        }

        // Every key other than volume ends here as handled, including back-key down, so child
        // views never receive them.
        return true;
    }

    public void setAllData(ProgramInfo pinfo) {
        // A null program leaves every view exactly as it was.
        if (pinfo == null) {
            return;
        }
        //标题
        mTitleView.setText(pinfo.title);
        //角标
        mTagsView.setData(pinfo, false, INFO_VIEW_WIDTH);
        //导演
        String directors = DetailUtils.join(pinfo.otherNames, " / ");
        if (!TextUtils.isEmpty(directors)) {
            String dText = ResManager.getInstance().getString(R.string.detail_director) + "：" + directors;
            mDirectorView.setText(dText);
        } else {
            // With no directors the director line is hidden, and the cast line gets a
            // 28-design-unit top margin so it moves into that space.
            mDirectorView.setVisibility(GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCastsView.getLayoutParams();
            params.topMargin = DimensionUtil.designToScreen(28);
        }
        //主演or嘉宾
        String actors = DetailUtils.join(pinfo.actorNames, " / ");
        if (!TextUtils.isEmpty(actors)) {
            int resId = R.string.detail_cast;
            // A content type of "zongyi" labels the names with the guest string instead of the
            // cast string.
            if ("zongyi".equals(pinfo.contentType)) {
                resId = R.string.detail_guest;
            }
            String starText = ResManager.getInstance().getString(resId) + "：" + actors;
            mCastsView.setText(starText);
        } else {
            mCastsView.setVisibility(GONE);
        }
        //简介
        if (TextUtils.isEmpty(pinfo.information)) {
            // With no introduction, one centred line shows the empty-info placeholder.
            mIntroView.setLines(1);
            mIntroView.setText(ResManager.getInstance().getString(R.string.star_info_null));
            mIntroView.setGravity(Gravity.CENTER);
        } else {
            int lineCount = getLineCount(pinfo.information, mIntroView);
            String description = pinfo.information;
            mIntroView.setText(description);
            // A one-line introduction is centred. Longer text fixes the view height to its line
            // count capped at 12; for example, 20 measured lines show as 12, and 5 show as 5.
            if (lineCount == 1) {
                mIntroView.setGravity(Gravity.CENTER);
            } else {
                mIntroView.setLines((lineCount > 12 ? 12 : lineCount));
            }
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
