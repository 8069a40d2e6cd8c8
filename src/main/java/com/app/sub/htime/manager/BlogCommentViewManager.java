/*
 * Shows a list of microblog comments below the timeline, with an up arrow that jumps back to the
 * top. setData with a ProgramDetail requests comments using the model's imageUrl and a URL string
 * resource. On success, feedbackListener first tells the page manager that comment data exists. It
 * then copies the list kept in memory storage under "com.app.sub.INFOWEIBO" and installs a
 * BlogListAdapter. The page manager calls noticeScrollEnd to switch between arrow and list, and
 * routes up/down keys here. bindView must run before setData or noticeScrollEnd, since both use
 * the views it finds.
 */
package com.app.sub.htime.manager;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusListView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.GlobalModel;
import com.lib.trans.event.EventParams;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.core.AppBootstrap;
import app.list.scroll.ImageLoaderScrollListener;
import j.o.y.b.page.PageBase;
import app.subject.feed.SubjectWeiboRequest;
import app.subject.util.SubjectLayoutDimens;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

public class BlogCommentViewManager extends PageBase {

    public Context context;
    public FocusManagerLayout layout;
    public FocusListView listView;
    public FocusImageView arrowUpView;
    public FocusTextView titleView;
    public List<GlobalModel.FeedbackInfo> weiboList;
    public BlogListAdapter adapter;
    public GlobalModel.ProgramDetail subjectModel;

    @Override
    public void bindView(View view) {
        context = view.getContext();
        layout = (FocusManagerLayout) view;
        listView = (FocusListView) view.findViewById(R.id.htimeline_blog_listview);
        titleView = (FocusTextView) view.findViewById(R.id.htime_line_hotblog_title);
        arrowUpView = (FocusImageView) view.findViewById(R.id.htimeline_blog_arrowup);
        arrowUpView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.arrow_up_icon_normal));
        arrowUpView.setFocusable(true);
        // focused view
        FocusDrawable focusedDrawable = new FocusDrawable(ResManager
                .getInstance().getDrawable(R.drawable.arrow_up_icon_focused));
        FocusParams params = new FocusParams(1.0f, 1.0f, 0.0f, 1.0f);
        params.setDrawable(focusedDrawable);
        arrowUpView.setFocusParams(params);
        arrowUpView.setFocusPadding(0, 0, 0, 0);

        arrowUpView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the arrow selects the first comment, bringing the list back to its top.
                listView.setSelection(0);
            }
        });

        listView.setIgnoreEdge(true);
        listView.setOffsetPreViewLength(true);
        listView.setFollowKeyEventToFastScrolling(true);
        listView.setDividerHeight(SubjectLayoutDimens.BLOGLIST_DIVIDER_HEIGHT);
        listView.setScrollMode(1);
        listView.setPreviewBottomLength(SubjectLayoutDimens.BLOGLIST_PREVIEW_BOTTOM_LENGTH);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down is handled. Up/down go to the list when it has focus, and the arrow
        // swallows them. Otherwise this returns false, which HTimeLinePageManager treats on UP as
        // the signal to return to the timeline.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (listView.hasFocus()) {
                        return listView.dispatchKeyEvent(event);
                    }
                    else if (arrowUpView.hasFocus()) {
                        return true;
                    }
                    break;
            }
        }

        return false;
    }

    /**
     * 通知滚动到底时的操作
     *
     * @param ifListToTop
     *            是否是滚动到顶部
     */
    public void noticeScrollEnd(boolean ifListToTop) {
        // With true, the arrow is shown and focus moves to the list's first visible child. With
        // false, the list is shown and the arrow hidden.
        if (ifListToTop) {// 列表滚动到顶部
            arrowUpView.setVisibility(View.VISIBLE);
            if (layout != null) {
                layout.setFocusedView(listView.getChildAt(0), 0);
            }
        } else {// 焦点转移到listview
            listView.setVisibility(View.VISIBLE);
            arrowUpView.setVisibility(View.INVISIBLE);
        }
    }

    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int code, String msg, boolean result, T obj) {
            // Only a successful result changes anything; on failure the list and title keep their
            // previous state.
            if (result == true) {
                eventListener.handleViewManager(getViewManagerId(),
                        HTimeLinePageManager.MSG_HASCOMMENTS_DATA, obj);// 将微博数据传给HTimeLinePageManager类
                // A new list is built on each success, so a repeated callback replaces the rows
                // instead of appending. The rows come from memory storage, not from obj.
                weiboList = new ArrayList<GlobalModel.FeedbackInfo>();
                List<GlobalModel.FeedbackInfo> list = (List<GlobalModel.FeedbackInfo>) AppBootstrap
                        .getStorageManager().getMemoryData(
                                "com.app.sub.INFOWEIBO");
                weiboList.addAll(list);
                titleView.setVisibility(View.VISIBLE);
                adapter = new BlogListAdapter(context, weiboList);
                listView.setAdapter(adapter);
                listView.setOnScrollListener(new ImageLoaderScrollListener(true, true, null));
            }
        }
    };

    @Override
    public <T> void setData(T data) {
        // Any other data type is ignored, so no request is made.
        if (data instanceof GlobalModel.ProgramDetail) {
            subjectModel = (GlobalModel.ProgramDetail) data;
            SubjectWeiboRequest.requestSubjectWeibo(subjectModel.imageUrl,
                    ResManager.getInstance().getString(R.string.weiboUrl), feedbackListener);
        }
    }
}
