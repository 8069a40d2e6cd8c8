/*
 * Loads the program data for a sub page from router parameters held in memory. initViews reads the
 * Uri, splits a linkValue of the form type:value and fetches the ProgramDetail through
 * SubjectUtils. It then merges the first poster group into a virtual list and stores the selectSid
 * attributes firstLevel and secondLevel in shareUrl and coverUrl. It returns early, leaving
 * pageModel unchanged, when the Uri or the fetched data is missing.
 */
package com.app.sub.base;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.trans.page.bus.BasePageManager;
import com.quadarix.app.library.R;

import app.subject.util.SubjectUtils;
import j.o.y.b.page.PageBase;
import app.common2.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 二级页面基类
 */
public class BaseSubPageManager extends BasePageManager {

    /**
     * IDs of the view managers and message codes passed through handleViewManager;
     * BaseListViewManager sends LIST_VIEW_MANAGER_ID with MSG_ITEMCLICK_DATA on item clicks.
     */
    public static final int WINDOW_VIEW_MANAGER_ID = 1;
    public static final int LIST_VIEW_MANAGER_ID = 2;
    public static final int MSG_ITEMCLICK_DATA = 0x100;
    public static final int MSG_PLAYEVENT_PLAY_PROGRAM = 0x200;
    public static final int MSG_LIST_SWITCH = 0x300;

    public static final int MSG_LIST_UPDATE_DATA = 0x400;


    public GlobalModel.ProgramDetail pageModel;
    public FocusManagerLayout managerLayout;
    public Activity activity;
    public String linkValue;
    public Map<String, String> attributes = new HashMap<>();

    public String selectSid;

    /**
     * Used as is when linkValue has no colon; initViews replaces it when one is present.
     */
    public String linkType = "";


    public static final Integer IS_WEIBOLIST_SHOW = 1;

    public BaseSubPageManager(String linkType){
        this.linkType = linkType;
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
        managerLayout = (FocusManagerLayout) activity.findViewById(R.id.subject_manager_layout);
    }

    @Override
    public void initViews() {
        //获取页面所需的节目信息
        Uri data = (Uri) CommonUtil.getMemoryData("com.app.main.router.params");
        if (data == null)
            return;

         linkValue = data.getQueryParameter("linkValue");

        if(!TextUtils.isEmpty(linkValue) && linkValue.contains(":")){
            // A limit of 2 splits only at the first colon, e.g. "a:b:c" gives linkType "a" and
            // linkValue "b:c".
            String[] split = linkValue.split(":",2);
            linkType = split[0];
            linkValue = split[1];
        }
        selectSid = data.getQueryParameter("selectSid");
        attributes.clear();
        attributes = AppRouterUtil.speAttributeConveToMap(selectSid);
        GlobalModel.ProgramDetail subjectData = SubjectUtils.getSubjectInfo(linkType, linkValue);
        if (subjectData == null) {
            return;
        }
        pageModel = subjectData;

        if (SubjectUtils.hasPosters(pageModel)) {
            //将节目列表中生成虚拟列表,更新此类型
            pageModel.sourceType = 4;
            pageModel.posterGroups.get(0).items = SubjectUtils.mergeVirtualList(pageModel.posterGroups.get(0).items);
        }
        pageModel.shareUrl = attributes.get("firstLevel");
        // BaseListViewManager.setData reads this value to choose the playing row.
        pageModel.coverUrl = attributes.get("secondLevel");
    }

    @Override
    public void addViewManager(PageBase[] viewManagers) {

    }
}
