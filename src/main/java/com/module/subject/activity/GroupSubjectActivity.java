/*
 * Shows a grouped subject page whose data was prepared earlier and kept in AdSubjectCache. Before
 * calling super.onCreate, onCreate splits the router link value into a type and a code.
 * initPageManager looks the subject up by that pair, attaches the selectSid attributes and builds
 * a GroupSubjectPageManager. After super.onCreate the page restores saved state, reports an enter
 * event and sets up the focus layout. onPageDestroy reports the exit event and removes the cached
 * subject, the background ad and the router parameters.
 */
package com.module.subject.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.BasePlayActivity;
import com.lib.control.PageRecord;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.module.subject.manager.GroupSubjectPageManager;
import com.quadarix.app.library.R;

import app.control.PageManager;
import app.common2.CommonUtil;
import app.cache2.AdSubjectCache;
import app.cache2.SubjectTracker;
import app.page.state.ContentStateCache;
import app.context2.ResManager;
import app.focus.FocusConfig;

import java.util.HashMap;
import java.util.Map;

public class GroupSubjectActivity extends BasePlayActivity {
    public String subjectType;
    public String subjectCode;

    public FocusManagerLayout focusLayout;


    public String selectSid;
    public String algorithm = "";
    public String bizType = "";
    public GlobalModel.ProgramDetail subjectModel;
    public Map<String, String> attributes = new HashMap<>();
    /**
     * SubjectTransferActivity builds this value from its page record uuid, a colon and the subject
     * code, so when routed from there subjectType holds that uuid.
     */
    public String linkValue;//linkValue 的格式为 专题类型:code，或只有 code
    public boolean restoredFromBundle = false; // 标记是否从 Bundle 恢复

    /**
     * Must run after pageManager exists, because it calls initViews on it. onCreate calls it only
     * when subjectModel is set, which is the same branch that creates pageManager.
     */
    private void setupFocusLayout() {
        FocusConfig animationSetter = new FocusConfig(15,200,1.03f,1.03f,0f,1f);
        focusLayout = (FocusManagerLayout) findView(R.id.group_subject_root_layout);
        focusLayout.setAnimationSetter(animationSetter);
        pageManager.initViews();
    }




    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pageManager != null) {
            pageManager.onSaveBundle(outState);
        }
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
    }
    @Override
    public void initPageManager() {
        // When the cache has no entry for the pair, nothing is built: subjectModel and pageManager
        // stay null, and onCreate then skips reporting and view setup.
        GlobalModel.ProgramDetail subject = AdSubjectCache.getSubjectInfo(subjectType, subjectCode);
        if (subject != null) {
            //设置专辑内部的数据
            subjectModel = subject;

            // These attributes are parsed from selectSid. They are stored in shareUrl and coverUrl
            // and also handed to ContentStateCache. With no router URI the map is empty, so both
            // values are null.
            String defaultProgramCode = attributes.get("firstLevel");
            String fromTag = attributes.get("secondLevel");

            subjectModel.shareUrl = defaultProgramCode;
            subjectModel.coverUrl = fromTag;

            ContentStateCache.getInstance().setPageInfo(subjectModel);
            ContentStateCache.getInstance().putExtra(defaultProgramCode, fromTag);

            pageManager = new GroupSubjectPageManager(subjectType, restoredFromBundle);
            pageManager.bindActivity(getSingleActivity());
            pageManager.addViewManager();
        }

    }

    @Override
    public void onBackPressed() {
        //当前页面不是本页时不处理返回键
        PageRecord curPage = PageManager.getInstance().getCurrentRecord();
        // A null record falls through to the normal back handling; only a record owned by another
        // activity blocks it.
        if (curPage != null && curPage.getActivity() != GroupSubjectActivity.this) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        View view = ResManager.getInstance().inflate(R.layout.activity_group_subject, null, false);
        setContentView2(view);

        Uri uri = getRouterUri();
        if (uri != null){//判断传入值是否null
            linkValue = uri.getQueryParameter("linkValue");
            // Splitting with limit 2 keeps everything after the first colon in the code. For
            // example, "p1:abc:9" gives type "p1" and code "abc:9". Without a colon, subjectType
            // stays null and the whole value becomes the code.
            if (!TextUtils.isEmpty(linkValue) && linkValue.contains(":")){
                String[] parts = linkValue.split(":", 2);
                subjectType = parts[0];
                subjectCode = parts[1];
            } else {
                subjectCode = linkValue;
            }

            selectSid = uri.getQueryParameter("selectSid");
            algorithm = uri.getQueryParameter("alg");
            bizType = uri.getQueryParameter("biz");

            attributes.clear();
            attributes = AppRouterUtil.speAttributeConveToMap(selectSid);
        }

        // 判断是首次创建还是从 Bundle 恢复
        if (savedInstanceState != null) {
            // Set before super.onCreate because initPageManager passes this flag to the page
            // manager.
            restoredFromBundle = true;
        }

        // subjectModel and pageManager are only assigned in initPageManager, so the blocks below
        // rely on it having run during this call.
        super.onCreate(savedInstanceState);

        // 恢复专辑栏目管理器状态
        if (savedInstanceState != null && pageManager != null) {
            pageManager.onRevertBundle(savedInstanceState);
        }

        if (subjectModel != null) {
            // The enter event is reported only on a fresh creation, not on a restore. An empty alg
            // parameter falls back to the subject's headerText and footerText.
            if (!restoredFromBundle) {
                if ( TextUtils.isEmpty(algorithm) ) {
                    algorithm = subjectModel.headerText;
                    bizType = subjectModel.footerText;
                }
                SubjectTracker.reportSubjectView(subjectCode, "true", subjectModel.contentType, "enter", algorithm, bizType);
            }
            //初始化焦点布局和视图
            setupFocusLayout();
        }
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        if (subjectModel!=null) {
            // Same fallback as in onCreate, so an exit event sent without an alg parameter carries
            // the subject's own values.
            if ( TextUtils.isEmpty(algorithm) ) {
                algorithm = subjectModel.headerText;
                bizType = subjectModel.footerText;
            }
            SubjectTracker.reportSubjectView(subjectCode, "true", subjectModel.contentType, "exit", algorithm, bizType);
        }

        // ContentStateCache was given this page's info in initPageManager. The router-parameter
        // entry removed next is the one SubjectTransferActivity stored in its initPageManager.
        ContentStateCache.release();
        //清空内存中的路由解析参数
        CommonUtil.removeMemoryData("com.app.main.router.params");

        // 清理缓存中的专题信息与背景广告
        AdSubjectCache.removeSubjectInfo(subjectType, subjectCode);
        // Uses the type and code parsed from linkValue, which are the two parts
        // SubjectTransferActivity joined with a colon for the background ad key.
        AdSubjectCache.removeAdBgItem(subjectType, subjectCode);
    }
}
