/*
 * Loads a subject's data and its advertising while a loading indicator shows, then routes to the
 * subject page. onCreate reads the router parameters and requests the data. dataFeedback validates
 * the result and routes directly. bgAdCallback and sequenceAdCallback record their ads and route
 * only once isReadyToJump reports that the needed ads were merged. Once onPageStop has set
 * stopped, the callbacks still record results but show no retry dialog and do not route.
 */
package com.module.subject.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.ad.subject.BgAdItemStruct;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.ad.subject.SequenceAdStruct;
import com.lib.ad.util.RequestCallback;
import com.lib.baseView.MedusaActivity;
import com.lib.control.PageRecord;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.control.PageManager;
import j.o.loading.LoadingUtil;
import app.playback2.BackPressHandler;
import app.common2.CommonUtil;
import app.common2.UiHelper;
import app.ui.dialog.DialogPresenter;
import app.cache2.AdSubjectCache;
import app.cache2.SubjectUtils;
import app.subject.parser.SubjectRequestManager;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectTransferActivity extends MedusaActivity {
    public static final String TAG = "SubjectTransferActivity";

    public static final int BIG_DATA_SOURCE = 1;

    /**
     * Only 0 issues a request; only 1 selects the big-data error codes in dataFeedback.
     */
    public int dataSource = 0;//默认是传统数据服务(1:大数据服务)

    public static final int LOAD_TIMEOUT = 72;

    public Context context;
    public FocusImageView bgImageView;

    public String subjectCode;//默认的数据专辑

    /**
     * The loaded flags are set by the three callbacks and cleared by isReadyToJump once consumed.
     * The applied flags stay set and decide readiness.
     */
    public boolean dataLoaded;
    public boolean bgAdLoaded;
    public boolean sequenceAdLoaded;
    public boolean bgAdApplied = false;
    public boolean sequenceAdApplied = false;
    public boolean stopped = false;

    public String selectSid = "";
    //算法
    public String algorithm = "";
    public String bizType = "";
    public String sourcePage = "";

    public BgAdItemStruct bgAd;
    public List<SequenceAdItemStruct> videoAdList;
    public SequenceAdItemStruct guidePicAd;
    public GlobalModel.ProgramDetail subjectModel;

    public EventParams.IFeedback dataFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int requestId, String msg, boolean status, T data) {
            ServiceManager.getLogService().develop(TAG, "subjectData request back-- result -- " + status);
            // Loading is hidden and dataLoaded is set on every outcome, whether success or
            // failure.
            LoadingUtil.hideLoading(PageManager.getInstance().getTopActivity());
            dataLoaded = true;
            if (status && data != null) {
                GlobalModel.ProgramDetail program = (GlobalModel.ProgramDetail) data;
                // Subjects with more than one navigation item are forced to content type 101
                // before the template check. The check and isSupportedModel therefore see 101, not
                // the server's value.
                if (hasMultiplePrograms(program)){
                    program.contentType = 101;
                }
                boolean templateEnabled = SubjectUtils.isTemplateEnabled(program.contentType, program.status);
                String errorCode;
                // This branch reports and shows the not-supported dialog even after onPageStop,
                // unlike the empty-list and request-failure branches.
                if (!templateEnabled) {
                    errorCode = "005-001-0007, not support, "
                            + "subjectModel=" + program.contentType + ", subModel=" + program.status;
                    SubjectUtils.reportErrorCode(errorCode);
                    AppRouterUtil.showRouterNotSupportDialog(singleActivity, dialogClickListener);
                    return;
                }

                if (!SubjectUtils.hasSubjectItems(program)) {
                    if (dataSource == 1) {
                        errorCode = "005-002-0004";
                    } else {
                        errorCode = "005-002-0002";
                    }
                    SubjectUtils.reportErrorCode(errorCode + ", program list is empty");
                    if (!stopped) {
                        showRetryDialog();
                    }
                    return;
                }
                // Routes without waiting for the ads. The ad callbacks have their own routing
                // path, guarded by isReadyToJump.
                subjectModel = program;
                if (!stopped) {
                    jumpToPage(subjectModel);
                }
            } else {
                String errorCode;
                if (dataSource == 1) {
                    errorCode = "005-002-0003";
                } else {
                    errorCode = "005-002-0001";
                }
                SubjectUtils.reportErrorCode(errorCode + ", data request error");
                if (!stopped) {
                    showRetryDialog();
                }
            }
        }
    };

    private boolean hasMultiplePrograms(GlobalModel.ProgramDetail programDetail) {
        return programDetail != null && programDetail.naviItems != null && programDetail.naviItems.size() > 1;
    }

    public RequestCallback<BgAdItemStruct> bgAdCallback = new RequestCallback<BgAdItemStruct>() {
        @Override
        public void onFinish(boolean isSuc, BgAdItemStruct bgAdStruct) {
            ServiceManager.getLogService().develop(TAG, "BgAd request back-- result -- " + isSuc);
            bgAdLoaded = true;
            if (isSuc && bgAdStruct != null) {
                bgAd = bgAdStruct;

                // The shared ad map receives the new entry under sourcePage:subjectCode and is
                // written back to memory data. If no map exists yet, a new one is started.
                Map<String, Object> bgAdMap = AdSubjectCache.getAdBgCache();
                if (bgAdMap == null) {
                    bgAdMap = new HashMap<>();
                }
                bgAdMap.put(sourcePage + ":" + subjectCode, bgAd);
                CommonUtil.putMemoryData("com.app.sub.bg.ad", bgAdMap);
            }
            // isReadyToJump is called for its merging side effects as well as its result. Routing
            // also needs subjectModel with items, so an ad that arrives before the data is only
            // recorded.
            if (isReadyToJump() && SubjectUtils.hasSubjectItems(subjectModel)) {
                if (!stopped) {
                    jumpToPage(subjectModel);
                }
            }
        }
    };

    public RequestCallback<SequenceAdStruct> sequenceAdCallback = new RequestCallback<SequenceAdStruct>() {
        @Override
        public void onFinish(boolean isSuc, SequenceAdStruct sequenceAdStruct) {
            ServiceManager.getLogService().develop(TAG, "SequenceAd request back-- result -- " + isSuc);
            sequenceAdLoaded = true;
            // Only the first guide picture ad is kept. A failed request leaves videoAdList and
            // guidePicAd unchanged, but sequenceAdLoaded is set either way.
            if (isSuc && sequenceAdStruct != null) {
                videoAdList = sequenceAdStruct.mVideoAdList;
                if (!CollectionUtil.isEmpty(sequenceAdStruct.mGuidePicAdList)) {//取出广告列表第一个
                    guidePicAd = sequenceAdStruct.mGuidePicAdList.get(0);
                } else {
                    guidePicAd = null;
                }
            }
            if (isReadyToJump() && SubjectUtils.hasSubjectItems(subjectModel)) {
                if (!stopped) {
                    jumpToPage(subjectModel);
                }
            }
        }
    };

    /**
     * Every dialog outcome (button, back or cancel) leaves the page through BackPressHandler.
     */
    public AppRouterUtil.DialogClickListener dialogClickListener = new AppRouterUtil.DialogClickListener() {
        @Override
        public void click() {
            BackPressHandler.onBackPressed();
        }

        @Override
        public void back() {
            BackPressHandler.onBackPressed();
        }

        @Override
        public void cancle() {
            BackPressHandler.onBackPressed();
        }
    };

    /**
     * Needs a non-null subjectModel, and callers reach it only inside that check. The first video
     * ad is compared with jumpUrl first; if it does not match, a matching guide picture ad still
     * counts.
     */
    private boolean isAdMatched() {
        boolean isMatched = false;
        if (!CollectionUtil.isEmpty(videoAdList) && videoAdList.get(0).sid.equals(subjectModel.jumpUrl)) {
            isMatched = true;
        } else if (guidePicAd != null && guidePicAd.sid.equals(subjectModel.jumpUrl)) {
            isMatched = true;
        }

        return isMatched;
    }

    /**
     * 背景广告、专题数据和序列广告处理完成后才可跳转，并在此合并广告内容到专题数据中
     */
    private boolean isReadyToJump() {
        // Background step, which needs both the data and the background ad. If the ad has an
        // image, the image replaces subjectModel.sid and the subject is cached under
        // sourcePage:jumpUrl. Clearing both loaded flags makes this step run once per pair of
        // results, while bgAdApplied stays true.
        if (dataLoaded && bgAdLoaded) {
            if (subjectModel != null && bgAd != null && !TextUtils.isEmpty(bgAd.backgroundImage)) {
                subjectModel.sid = bgAd.backgroundImage;//保留BgAd的背景图
                Map<String, Object> subjectMap = AdSubjectCache.getSubjectInfoCache();
                if (subjectMap == null) {
                    subjectMap = new HashMap<>();
                }
                subjectMap.put(sourcePage + ":" + subjectModel.jumpUrl, subjectModel);
                CommonUtil.putMemoryData("com.app.sub.subjectinfo", subjectMap);
            }
            bgAdApplied = true;

            //清除标记
            dataLoaded = false;
            bgAdLoaded = false;
        }

        // Sequence step, only for content types 7, 8 and 2. Video ads are merged into poster group
        // 0 only when an ad matches the subject. itemsMerged prevents a second merge, and an empty
        // merge result leaves the items as they were. sequenceAdApplied is set even when nothing
        // matched.
        if (subjectModel != null && isSupportedModel(subjectModel.contentType) && sequenceAdLoaded) {
            if (subjectModel != null && hasProgramItems(subjectModel) && isAdMatched()) {
                if (!subjectModel.itemsMerged) {
                    subjectModel.extra = guidePicAd;
                    ArrayList<GlobalModel.RouterDetailInfo> mergedList =
                            SubjectUtils.mergeAdItems(videoAdList, subjectModel.posterGroups.get(0).items);
                    if (mergedList != null && mergedList.size() > 0) {
                        subjectModel.posterGroups.get(0).items.clear();
                        subjectModel.posterGroups.get(0).items.addAll(mergedList);
                        subjectModel.itemsMerged = true;
                    }
                }
            }
            sequenceAdApplied = true;
            sequenceAdLoaded = false;
        }


        // Example: for content type 7 with the background ad handled first, bgAdApplied is true
        // but sequenceAdApplied is false. This returns false until the sequence callback runs. For
        // type 101 the background step alone is enough.
        if (subjectModel != null && isSupportedModel(subjectModel.contentType)) {//如果是支持的专辑，就需要广告全部处理完成，不管有无
            return bgAdApplied && sequenceAdApplied;
        } else {//如果不是支持的专辑模板，只需处理背景图
            return bgAdApplied;
        }
    }


    private boolean isSupportedModel(int contentType) {
        // Decides which subjects also wait for the sequence ad; the forced type 101 is not among
        // them.
        return contentType == 7 || contentType == 8 || contentType == 2;
    }

    @Override
    public void initPageManager() {
        // 获取到URI并设置到内存中
        CommonUtil.putMemoryData("com.app.main.router.params", getRouterUri());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stopped = false;
        // On a restore nothing is inflated and no request is made.
        if (savedInstanceState == null) {
            View view = ResManager.getInstance().inflate(R.layout.activity_transfer, null, false);
            context = view.getContext();
            setContentView2(view);
            bgImageView = (FocusImageView) findView(R.id.subject_transfer_bg);
            bgImageView.setImageDrawable(UiHelper.createSubjectBackground());

            LoadingUtil.showLoading(getSingleActivity());
            Uri uri = getRouterUri();
            subjectCode = uri.getQueryParameter("linkValue");

            selectSid = uri.getQueryParameter("selectSid");
            algorithm = uri.getQueryParameter("alg");
            bizType = uri.getQueryParameter("biz");

            // A non-numeric value is logged and dataSource stays 0. For example, "x" requests
            // normally, while "1" reaches the unsupported branch.
            String dataSourceString = uri.getQueryParameter("dataSource");
            if (!TextUtils.isEmpty(dataSourceString)) {
                try {
                    dataSource = Integer.parseInt(dataSourceString);//取出dataSource
                } catch (Exception err) {
                    ServiceManager.getLogService().develop(TAG, "parse dataSource(String) to int error:" + err);
                }
            }

            // An empty code is only reported; the request is still issued with it.
            if (TextUtils.isEmpty(subjectCode)) {
                SubjectUtils.reportErrorCode("005-001-0006, code is empty");
            }
            //保留请求专题的页面
            PageRecord currentRecord = getPageRecord();
            if (currentRecord != null) {
                sourcePage = currentRecord.uuid;
            }

            requestSubjectData();
        }
    }

    /**
     * 跳转到专题页面
     */
    private void jumpToPage(GlobalModel.ProgramDetail programInfo) {
        if (programInfo != null) {
            ServiceManager.getLogService().develop(TAG, "jumpToPage -- code = " + programInfo.jumpUrl);
            // The link type is chosen by the same more-than-one-navigation-item test as
            // hasMultiplePrograms.
            int linkType = 100005;
            if (programInfo.naviItems != null && programInfo.naviItems.size() > 1) {
                linkType = 100006;
            }
            BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
            builder.setLinkType(linkType);
            // Uses the requested subjectCode, not programInfo.jumpUrl. GroupSubjectActivity splits
            // this value at the first colon for its cache lookups.
            builder.setLinkValue(sourcePage + ":" + subjectCode);
            builder.setSelectSid(selectSid);
            builder.setAlg(algorithm);
            builder.setBiz(bizType);

            builder.setOperateMode("keyFinishAndStart");
            // context comes from the inflated view and is set only on a fresh creation.
            AppRouterUtil.routerTo(context, builder.build());
        }
    }

    private boolean hasProgramItems(GlobalModel.ProgramDetail program) {
        if (program != null) {
            SparseArray<GlobalModel.PosterGroup> posterGroups = program.posterGroups;
            // Checks the group stored under key 0 of the SparseArray, which is the group the merge
            // rewrites.
            if (posterGroups != null && posterGroups.size() > 0) {
                if (posterGroups.get(0).items != null && posterGroups.get(0).items.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showRetryDialog() {
        String dialogTitle = ResManager.getInstance().getString(R.string.dialog_title_prompt);
        String retryButton = ResManager.getInstance().getString(R.string.dialog_failed_get_content_try_again);
        String cancelButton = ResManager.getInstance().getString(R.string.dialog_back_btn);
        // The dialog is built on the top activity. Both the button and a cancel go back through
        // BackPressHandler.
        new DialogPresenter.Builder(PageManager.getInstance().getTopActivity())
                .setMessage(dialogTitle)
                .setTitle(retryButton)
                .setPositiveButton(cancelButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BackPressHandler.onBackPressed();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        BackPressHandler.onBackPressed();
                    }
                })
                .show();
    }

    private void requestSubjectData() {
        // Only here does a result arrive in dataFeedback. Any other value reports the big-data
        // code and shows the not-supported dialog without a request.
        if (dataSource == 0) {
            //传统模式请求方式
            SubjectRequestManager.requestSubjectData(subjectCode, sourcePage, -1, dataFeedback);
        } else {
            //暂不支持大数据情况
            SubjectUtils.reportErrorCode("005-002-0008, not support big data, subjectCode=" + subjectCode);
            AppRouterUtil.showRouterNotSupportDialog(singleActivity, dialogClickListener);
        }
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
        // Every callback checks this before showing the retry dialog or routing; onCreate resets
        // it.
        stopped = true;
        ServiceManager.getLogService().develop(TAG, "SubjectTransferActivity--onSop");
    }

}
