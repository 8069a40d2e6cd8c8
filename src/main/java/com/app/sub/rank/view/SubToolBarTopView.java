/*
 * Builds the row of action buttons at the top of a subject detail page and routes a button press
 * to its linked content. setData turns the subject's related items into button views, tagging each
 * with its list position. The click listener, the focus save and restore methods and the stats
 * report all read that position tag back to find the matching item or button. dispatchKeyEvent can
 * stop a left key press on the first button, so focus stays in the row unless left border search
 * is enabled.
 */
package com.app.sub.rank.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.lib.am.activity.view.toolbar.ToolBarBtnView;
import com.quadarix.app.library.R;

import app.subject.util.StatsReporter;
import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;

/**
 * <b>视频专题-详情</b>  顶部工具栏-操作按钮区域
 *
 */
public class SubToolBarTopView extends FocusLinearLayout {
    public static final String TAG = "ToolBarTopView";

    /**
     * setData stops adding buttons once the layout holds this many children. With five related
     * items, only items 0 and 1 become buttons.
     */
    public final int MAX_NUM_BTN = 2;	// 最大显示按钮数量
    /** 使用数字下标作为按钮标识 **/
    public static final String FOCUS_TAG_TOP_BTNS_AREA = "focus_tag_toolbar_topview";
    /** 标识：    左侧边界焦点搜索控制 （默认开启） **/
    public boolean mIsEnableLeftBorderFocusSearch = true;

    /** 专题详情数据 **/
    public GlobalModel.ProgramDetail mSubjectInfo;
    /** 保存   专题顶部    按钮列表数据 **/
    public ArrayList<GlobalModel.ProgramSummary> mTopBtnListInfo;

    /**********************************************************************************************
     ********************************    构  造    ***********************************
     *********************************************************************************************/
    public SubToolBarTopView(Context context) {
        super(context);

        // Lays the buttons out side by side. With clipping off, a focused button that grows past
        // the row bounds is still drawn.
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    /**********************************************************************************************
     *****************************  顶部操作按钮        点击 事件监听   ****************************
     *********************************************************************************************/
    public View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // setData puts an Integer position on every button it creates. Any other tag, or none,
            // is logged and the click is ignored.
            Object tag = v.getTag(R.id.item_position_tag);
            if (!(tag instanceof Integer)) {
                ServiceManager.getLogService().publish(TAG, "Unkown btn postion tag : " + tag);
                return;
            }
            Integer index = (Integer) tag;

            // A null result, for example when the list is not set, ends the click without routing
            // or reporting.
            GlobalModel.ProgramSummary programSummary = CollectionUtil.getItem(mTopBtnListInfo, index);
            if (programSummary == null) {
                return;
            }

            // Copies the summary's fields into the router request field by field as assigned
            // below. The route is then chosen from linkType and linkValue.
            BasicRouterInfo routerInfo = new BasicRouterInfo();
            routerInfo.linkType = programSummary.type;
            routerInfo.linkValue = programSummary.sid;
            routerInfo.title = programSummary.sid;
            routerInfo.sid = programSummary.sid;
            routerInfo.parentSid = programSummary.copyrightCode;
            routerInfo.contentType = programSummary.title;
            routerInfo.liveType = programSummary.imageUrl;
            routerInfo.liveType2 = programSummary.linkUrl;
            routerInfo.packageName = programSummary.linkValue;

            if (mSubjectInfo != null) {
                // Reports a 1-based position. A click on the first button (index 0) sends "1". The
                // report is skipped when no subject detail has been bound, but routing still
                // happens.
                StatsReporter.reportSubjectClick(mSubjectInfo.code, "", mSubjectInfo.contentType, "function_button", String.valueOf(index + 1), programSummary.description, programSummary.type + "",
                        programSummary.sid, "", programSummary.copyrightCode, "", "");
            }


            AppRouterUtil.routerTo(getContext(), routerInfo);
        }
    };

    /**********************************************************************************************
     *****************************  取消 左侧边界焦点搜索控制  ****************************
     *********************************************************************************************/
    public void disableLeftBorderFocusSearch() {
        mIsEnableLeftBorderFocusSearch = false;
    }

    /**********************************************************************************************
     *********************************   KEY事件   控制  ******************************************
     *********************************************************************************************/
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Looks up the focus manager to learn which view has focus. Without a manager or child
        // buttons, the event goes straight to the superclass.
        int keyCode = KeyEventUtil.normalizeKey(event);
        FocusManagerLayout fl = FocusUtils.findFocusManagerLayout(this);
        if (fl != null) {
            if (getChildCount() > 0) {
                View currFocused = fl.getFocusedView();		// 当前聚焦按钮控件

                if (!mIsEnableLeftBorderFocusSearch
                        && KeyEvent.KEYCODE_DPAD_LEFT == keyCode
                        && currFocused == getChildAt(0) ) {     // 针对 最左边按钮 键值控制
                    // Returning true consumes the left press on the leftmost button, so focus
                    // cannot move out of the row to the left.
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**********************************************************************************************
     *********************************   SAVE/REVERT FOCUS   ***********************************
     *********************************************************************************************/
    public void onRevertFocus(Bundle bundle) {
        if (null == bundle) {
            return;
        }

        // The value is the string form of the position tag written by onSaveFocus. When the key is
        // absent or empty, focus is left unchanged.
        String tags = bundle.getString(FOCUS_TAG_TOP_BTNS_AREA);
        if (TextUtils.isEmpty(tags)) {
            return;
        }

        View realChild = null;
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View child = getChildAt(i);
            // The tag is an Integer, so it is turned into a string for the comparison. Tag 1
            // becomes "1" and matches a saved "1".
            String btnindex = String.valueOf(child.getTag(R.id.item_position_tag));

            if (TextUtils.equals(tags, btnindex)) {
                realChild = child;
                break;
            }
        }

        if (null != realChild) {
            FocusManagerLayout fl = FocusUtils.findFocusManagerLayout(this);
            if (null != fl) {
                // Focus moves through the focus manager, not requestFocus, so the manager's own
                // idea of the focused view stays in step.
                fl.setFocusedView(realChild, 0);
            }
        }

    }

    public void onSaveFocus(Bundle bundle) {
        if(null == bundle) {
            return;
        }

        String btnindex = null;
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View child = getChildAt(i);

            // Only the first child that has focus is recorded. If no button has focus, nothing is
            // written to the bundle.
            if (child.hasFocus()) {
                btnindex = String.valueOf(child.getTag(R.id.item_position_tag));
                break;
            }
        }

        if (null != btnindex) {
            bundle.putString(FOCUS_TAG_TOP_BTNS_AREA,  btnindex);
        }
    }

    /**********************************************************************************************
     *********************************   BIND-结构化数据   ***********************************
     *********************************************************************************************/
    public void setData(GlobalModel.ProgramDetail subjectInfo) {
        // Null or empty input returns before any state changes, leaving earlier data and buttons
        // in place.
        if (subjectInfo == null
                || CollectionUtil.isEmpty(subjectInfo.relatedItems)) {
            return;
        }

        mSubjectInfo = subjectInfo;
        mTopBtnListInfo = subjectInfo.relatedItems;
        int num = mTopBtnListInfo.size();

        for (int i = 0; i < num; ++i) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Only buttons after the first get a left margin, 24 design units scaled to the
            // screen, so the row starts flush with its left edge.
            if(0 != i) {
                lp.leftMargin = DimensionUtil.designToScreen(24);
            }

            GlobalModel.ProgramSummary btnInfo = mTopBtnListInfo.get(i);

            ToolBarBtnView btnView = new ToolBarBtnView(getContext());

            // The position tag set here is what the click listener, onSaveFocus and onRevertFocus
            // rely on to map a button back to its item.
            btnView.setTag(R.id.item_position_tag, i);
            btnView.setTag(R.id.item_data_tag, btnInfo.description);
            btnView.setOnClickListener(mBtnClickListener);
            btnView.setBtnText(btnInfo.description);
            // The button is still added with empty text; the empty title is only reported as an
            // error code.
            if (TextUtils.isEmpty(btnInfo.description)) {
                String logMsg = "005-004-0005, title is empty, item position=" + i;
                app.cache2.SubjectUtils.reportErrorCode(logMsg);
            }

            NetFocusImageView iconView = btnView.getIconView();
            if (iconView != null) {
                // The icon is hidden when there is no image URL, so the button shows text only.
                if (TextUtils.isEmpty(btnInfo.imageUrl)) {
                    iconView.setVisibility(View.GONE);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.loadNetImg(btnInfo.imageUrl);
                }
            }

            addView(btnView, lp);

            // Counted after addView, so the loop ends right after the button that brings the row
            // to MAX_NUM_BTN.
            if (getChildCount() == MAX_NUM_BTN) {
                break;
            }

        }
    }
}
