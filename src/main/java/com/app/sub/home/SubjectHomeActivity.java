/*
 * Hosts one subject page and keeps it tied to a single subject code. onCreate takes the page type,
 * subject code, selected SID, alg and biz from the router URI, and lets a saved bundle override
 * the code. It then calls the base onCreate. subjectModel is filled only by initPageManager, which
 * looks up cached subject info and picks a page manager from the page type, content type and
 * status. When the model is set, onCreate reports an "enter" view and builds the layout.
 * onPageDestroy reports "exit" and clears the router params, subject info and background ad cached
 * under the same page type and code.
 */
package com.app.sub.home;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.BasePlayActivity;
import com.lib.ad.subject.BgAdItemStruct;
import com.lib.ad.util.AdAccess;
import com.lib.control.PageRecord;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.common2.CommonUtil;
import app.control.PageManager;
import app.playback2.BackPressHandler;
import app.subject.pages.PageManagerFactory;
import app.subject.util.StatsReporter;
import app.subject.util.SubjectUtils;
import app.focus.FocusConfig;

public class SubjectHomeActivity extends BasePlayActivity {
	/**
	 * Bundle key for the subject code; onSaveInstanceState writes it and onCreate reads it back
	 * before calling super.onCreate.
	 */
	public static final String SUBJECT_CODE_KEY = "subject_code_key";
	public String pageType = "";
	public String subjectCode;
	public String selectedSid; //选中指定SID

	public GlobalModel.ProgramDetail subjectModel; // 专题对象
	public FocusManagerLayout subjectManagerLayout;

	/**
	 * Set only in onCreate when savedInstanceState is non-null; it makes onCreate expose the
	 * background ad again.
	 */
	public boolean restoredFromBundle; //activity通过bundle参数的restored
	// 每个page的play log需要
	public String alg = "";
	public String biz = "";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putString(SUBJECT_CODE_KEY, subjectCode);
		}
		// pageManager stays null when initPageManager found no subject info or the factory had no
		// match, so every use is guarded.
		if (pageManager != null) {
			pageManager.onSaveBundle(outState);
		}

	}

	@Override
	public void onPagePause() {
		super.onPagePause();
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
	}

	@Override
	public void onPageStop() {
		super.onPageStop();
	}

	@Override
	public void initPageManager() {
		// Without cached info this returns with no page manager and subjectModel still null, so
		// onCreate skips the stats report and setupLayout.
		GlobalModel.ProgramDetail model = SubjectUtils.getSubjectInfo(pageType, subjectCode);
		if (model==null){
			return;
		}
		subjectModel = model;
		// The selected SID from the router is stored on the model's coverUrl field.
		subjectModel.coverUrl = selectedSid;
		// A null result means the page type, content type and status combination has no page
		// manager.
		pageManager = PageManagerFactory.createPageManager(pageType,model.contentType,model.status);
		if (pageManager!=null){
			pageManager.bindActivity(getSingleActivity());
			pageManager.addViewManager();
		}else{
			// The unsupported case reports an error code and shows a dialog whose buttons all run
			// the back handler.
			app.cache2.SubjectUtils.reportErrorCode("005-001-0007, not support, subjectModel=" + subjectModel.contentType +
					", subModel=" + subjectModel.status);
			AppRouterUtil.showRouterNotSupportDialog(singleActivity,routerDialogListener);
		}
	}

	private void setupLayout() {
		subjectManagerLayout = (FocusManagerLayout) findView(R.id.subject_manager_layout);
		subjectManagerLayout.setAnimationSetter(new FocusConfig(15,200,1.03f,1.03f,0.0f,1.00f));
		if(pageManager != null){
			pageManager.initViews();
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored when the current page record belongs to another activity; with no
		// record, normal back handling runs.
		PageRecord pageRecord = PageManager.getInstance().getCurrentRecord();
		if(pageRecord!=null){
			if(pageRecord.getActivity()!=this) {
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView2(ResManager.getInstance().inflate(R.layout.activity_subject, null, false));
		Uri routerUri = getRouterUri();
		if(routerUri != null){
			String value = routerUri.getQueryParameter("linkValue");
			// The split is at the first colon only: "topic:abc:1" gives pageType "topic" and
			// subjectCode "abc:1". Without a colon the whole value (possibly null) becomes
			// subjectCode and pageType keeps "".
			if (!TextUtils.isEmpty(value) && value.contains(":")){
				String[] parts = value.split(":",2);
				pageType = parts[0];
				subjectCode = parts[1];
			}else {
				subjectCode = value;
			}
			selectedSid = routerUri.getQueryParameter("selectSid");
			alg = routerUri.getQueryParameter("alg");
			biz = routerUri.getQueryParameter("biz");
		}
		/*
		 * 时刻注意onCreate()中的savedInstanceState参数,这个参数很"坑"! 页面异常销毁重启的时候，如果把subjectId
		 * 默认值设为固定值,当subjectId已经变化，如果没有用bundle中的值，就会出现subjectModel
		 * 跟subjectId对应不上的问题
		 */
		if (savedInstanceState != null) {
			// This is assigned before super.onCreate, so anything the base class does during
			// creation already sees the restored code.
			subjectCode = savedInstanceState.getString(SUBJECT_CODE_KEY);
		}
		super.onCreate(savedInstanceState);
		// Router URI kept in shared memory data; onPageDestroy removes the same key.
		CommonUtil.putMemoryData("com.app.main.router.params", routerUri);
		if (savedInstanceState!=null){
			restoredFromBundle = true;
			if (pageManager!=null){
				pageManager.onRevertBundle(savedInstanceState);
			}
		}
		if (subjectModel != null) {
			if (TextUtils.isEmpty(alg)){
				alg = subjectModel.headerText;
				biz = subjectModel.footerText;
			}
			// "enter" pairs with the "exit" report in onPageDestroy, and both use the same alg/biz
			// fallback.
			StatsReporter.reportSubjectView(subjectCode, "false", subjectModel.contentType, "enter", alg, biz);
			// 如果是被系统activity回收，bg ad不会重新回传
			if (restoredFromBundle){
				BgAdItemStruct subjectBgAd = SubjectUtils.getBgAdItem(pageType, subjectCode);
				if (subjectBgAd != null) {
					AdAccess.ins().actionSubjectBgExpose(subjectBgAd);
				}
			}
			// Runs only when a model exists, because setupLayout calls initViews on the page
			// manager.
			setupLayout();
		}
	}

	@Override
	public void onPageDestroy() {
		super.onPageDestroy();
		// 离开统计
		if (subjectModel != null) {
			if (TextUtils.isEmpty(alg)){
				alg = subjectModel.headerText;
				biz = subjectModel.footerText;
			}
			StatsReporter.reportSubjectView(subjectCode, "false", subjectModel.contentType, "exit", alg, biz);
		}
		CommonUtil.removeMemoryData("com.app.main.router.params");
		// These caches are keyed by pageType and subjectCode, so the code must not change between
		// onCreate and here.
		SubjectUtils.removeSubjectInfo(pageType, subjectCode);
		SubjectUtils.removeBgAd(pageType, subjectCode);
	}

	/**
	 * All three dialog actions do the same thing: leave through the back handler.
	 */
	public AppRouterUtil.DialogClickListener routerDialogListener = new AppRouterUtil.DialogClickListener() {

		@Override
		public void cancle() {
			BackPressHandler.onBackPressed();
		}

		@Override
		public void back() {
			BackPressHandler.onBackPressed();
		}

		@Override
		public void click() {
			BackPressHandler.onBackPressed();
		}
	};
}
