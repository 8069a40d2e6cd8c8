/*
 * Holds launcher start-up state in a single, lazily created instance and runs the steps before the
 * home screen is shown. preLoad builds the root layout and may prepare the start-up creative ad. A
 * worker thread then registers the theme, setting and history listeners, loads the widget
 * presenter and the theme, and finally marks preload done and posts the callback. startLoading
 * registers a one-shot CMS listener, starts the RouterTask and loads config in the background. The
 * loading overlay is removed by hideLoadingView or by a 15 s timeout, and a 7 s check falls back
 * to cached data.
 */
package com.app.launcher.dao.dataManage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.launcher.entity.LauncherDefine;
import com.app.launcher.theme.ThemeManager;
import com.app.launcher.viewpresenter.base.CMSDataListener;
import com.app.launcher.viewpresenter.base.LauncherRootLayout;
import com.app.launcher.viewpresenter.widget.LauncherWidgetPresenter;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.ad.open.OpenScreenAdManager;
import com.lib.ad.open.define.AdDefine;
import com.lib.baseView.widget.ProgressBar;
import com.lib.data.table.TableInfos;
import com.lib.data.table.ThemeData;
import com.lib.external.AppShareManager;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.quadarix.android.App;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import core.common.app.AppCore;
import core.common.util.HandlerUtil;
import core.event.center.EventCenter;
import core.home.launcher.ad.CreativeGroupsParam;
import core.home.launcher.data.preload.DataPreloader;
import core.home.launcher.presenter.PresenterManager;
import core.home.launcher.presenter.base.BasePresenter;
import core.home.launcher.presenter.router.RouterTask;
import core.res.helper.ResHelper;
import ui.layout.util.DimensionUtil;

import java.io.File;

/**
 * 首页Launcher初始化预加载，loading处理
 *
 */
public class LauncherInitHelp {

	public static final String TAG = "LauncherInitHelp";

	/**
	 * Created on the first getInstance call; every static helper at the end of the class takes the
	 * instance as an explicit argument.
	 */
	public static LauncherInitHelp instance;
	//首页根布局
	public LauncherRootLayout rootLayout;
	//预加载监听
	public PreLoadListener preLoadListener;
	//是否已完成预加载
	public boolean preloadDone;
	//接口拿到数据监听
	public RouterLauncherListener routerListener;
	//是否CMS数据已接收
	public boolean cmsDataReceived;
	//CMS开关
	public boolean cmsEnabled = true;
	//接口处理
	public RouterTask launcherPresenter;
	//Launcher启动的进入方式
	public String launchSource;
	//是否Launcher第一次启动的标记
	public boolean firstOnCreate = true;
	//启动计数
	public int launchCount;
	/**
	 * The URI the launcher was started with; getSid reads its sid query parameter.
	 */
	public Uri launchUri;
	//首页背景主题数据
	public ThemeData themeData;
	//当前背景是否为图片背景
	public boolean themeApplied;
	//loading视图
	public FocusRelativeLayout loadingView;
	public boolean showLoading;


	/**
	 * Double-checked locking: the outer null test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from creating two instances.
	 */
	public static LauncherInitHelp getInstance() {
		if (instance == null) {
			synchronized (LauncherInitHelp.class) {
				if (instance == null) {
					instance = new LauncherInitHelp();
				}
			}
		}
		return instance;
	}


	/**
	 * On receipt, sets cmsDataReceived and passes the event to the current router listener once.
	 * The listener is then cleared, so a later CMS callback does not notify it again. A router
	 * listener set after the data arrived is not called by this path and has to check
	 * isCmsDataReceived.
	 */
	public void listenCmsData() {
		PresenterManager.getInstance().addCmsListener(new CMSDataListener() {
			@Override
			public void onReceive() {
				cmsDataReceived = true;
				if (getRouterListenerOf(LauncherInitHelp.this) != null) {
					getRouterListenerOf(LauncherInitHelp.this).routerReadyed();
					assignRouterListener(LauncherInitHelp.this, null);
				}
			}
		});
	}


	/**
	 * 监听CMS数据并开始后台加载
	 */
	public void startLoading() {
		// The CMS listener is registered before the RouterTask starts, so it is in place before
		// any work the task begins.
		listenCmsData();
		launcherPresenter = new RouterTask();
		launcherPresenter.onStart();
		loadInBackground();
	}


	/**
	 * 后台加载配置信息
	 */
	private void loadInBackground() {
		// Config loading and data preloading run one after the other on a new thread. If
		// loadConfig throws, preload is skipped and the exception is only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AppShareManager.getInstance().loadConfig();
					DataPreloader.getInstance().preload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}


	/**
	 * Only logs that setting info arrived; preLoad registers it with AppShareManager.
	 */
	public AppShareManager.SettingConfigListener settingListener = new AppShareManager.SettingConfigListener() {
		@Override
		public void onReceiveSettingInfo() {
			try {
				ServiceManager.getLogService().develop(TAG, "onReceiveSettingInfo");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};


	/**
	 * 首页背景相关监听
	 */
	private void setupThemeListener() {
		// Keeps the shown background in step with the latest theme. themeApplied true means an
		// image from pageBackGroundUrl is showing, and false means a drawable built from
		// pageColorInfo. Callbacks with a null theme, or that arrive before rootLayout exists, are
		// ignored and do not update the stored theme.
		ThemeManager.getInstance(App.instance).addListener(new ThemeManager.OnThemeChangedListener() {
			@Override
			public void onThemeChanged(final ThemeData themeData, final boolean isLocal, final boolean isAssign) {
				if (themeData == null || rootLayout == null) {
					return;
				}
				ServiceManager.getLogService().publish(TAG, "themeData:" + themeData.toString());
				// No stored theme yet (first callback, or after resetBackground or
				// clearThemeData): applies the image if a URL is present, otherwise the colour
				// drawable, but the colour drawable only when its colour list is non-empty.
				if (LauncherInitHelp.this.themeData == null) {
					if (!TextUtils.isEmpty(themeData.pageBackGroundUrl)) {
						applyBackground(LauncherInitHelp.this, themeData.pageBackGroundUrl, isLocal);
						setThemeApplied(LauncherInitHelp.this, true);
						ServiceManager.getLogService().publish(TAG, "themeData setPageBackGroundUrl first");
					} else {
						if (themeData.pageColorInfo != null && !CollectionUtil.isEmpty(themeData.pageColorInfo.pageItemColorInfos)) {
							rootLayout.setBackgroundDrawable(ThemeManager.getInstance(App.instance).createPageDrawable(themeData.pageColorInfo));
							setThemeApplied(LauncherInitHelp.this, false);
							ServiceManager.getLogService().publish(TAG, "themeData setBackgroundDrawable first");
						}
					}
				} else {
					if (!TextUtils.isEmpty(themeData.pageBackGroundUrl)) {
						// For an assigned theme, the image is reapplied only when the URL changed,
						// or when the URL is the same but a colour background is showing. A
						// non-assigned theme always reapplies.
						if (isAssign) {
							if (!themeData.pageBackGroundUrl.equals(LauncherInitHelp.this.themeData.pageBackGroundUrl)) {
								applyBackground(LauncherInitHelp.this, themeData.pageBackGroundUrl, isLocal);
								setThemeApplied(LauncherInitHelp.this, true);
								ServiceManager.getLogService().publish(TAG, "themeData setPageBackGroundUrl--");
							} else {
								if (!isThemeAppliedOf(LauncherInitHelp.this)) {
									applyBackground(LauncherInitHelp.this, themeData.pageBackGroundUrl, isLocal);
									setThemeApplied(LauncherInitHelp.this, true);
								}
							}
						} else {
							applyBackground(LauncherInitHelp.this, themeData.pageBackGroundUrl, isLocal);
							setThemeApplied(LauncherInitHelp.this, true);
							ServiceManager.getLogService().publish(TAG, "themeData setPageBackGroundUrl--");
						}
					} else {
						// The colour case mirrors the image case: with isAssign, an equal
						// pageColorInfo is reapplied only when an image background is currently
						// active.
						if (themeData.pageColorInfo != null) {
							if (isAssign) {
								if (!themeData.pageColorInfo.equals(LauncherInitHelp.this.themeData.pageColorInfo)) {
									rootLayout.setBackgroundDrawable(ThemeManager.getInstance(App.instance).createPageDrawable(themeData.pageColorInfo));
									setThemeApplied(LauncherInitHelp.this, false);
									ServiceManager.getLogService().publish(TAG, "themeData setBackgroundDrawable--");
								} else {
									if (isThemeAppliedOf(LauncherInitHelp.this)) {
										rootLayout.setBackgroundDrawable(ThemeManager.getInstance(App.instance).createPageDrawable(themeData.pageColorInfo));
										setThemeApplied(LauncherInitHelp.this, false);
									}
								}
							} else {
								rootLayout.setBackgroundDrawable(ThemeManager.getInstance(App.instance).createPageDrawable(themeData.pageColorInfo));
								setThemeApplied(LauncherInitHelp.this, false);
								ServiceManager.getLogService().publish(TAG, "themeData setBackgroundDrawable--");
							}
						}
					}
				}
				// The incoming theme is stored even when nothing was applied, so the next callback
				// is compared against it.
				assignThemeData(LauncherInitHelp.this,themeData);
			}
		});
	}


	private void registerHistoryRecordListener() {
		try {
			// A failed subscription is caught, so the preload thread goes on with the rest of its
			// set-up.
			EventCenter.getInstance().subscribe("newHistoryRecord", new EventParams.IFeedback() {
				@Override
				public <T> void processFeedback(int msgType, String nameSpace, boolean isLocal, T msg) {
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Picks how to set the image background. A local, non-empty URL goes straight to
	 * rootLayout.setBackground with the theme's default drawable. A URL already in the image
	 * loader's disk cache is decoded on a new thread and posted back to rootLayout. Any other URL
	 * is handed to setBackground with the default drawable. An exception leaves only the default
	 * drawable.
	 */
	private void setBackgroundImage(final String url, boolean isLocal) {
		if (rootLayout == null) {
			return;
		}
		if (isLocal && !TextUtils.isEmpty(url)) {
			ServiceManager.getLogService().publish(TAG, "themeData isStart true");
			rootLayout.setBackground(url, ThemeManager.getInstance(App.instance).getBackgroundDrawable());
			return;
		}
		//其余情况则设置本地缓存图片
		try {
			if(ImageLoader.getInstance().getDiscCache().get(url) != null){
				new Thread(new Runnable() {
					@Override
					public void run() {
						// loadImageSync blocks, which is why this runs on a worker thread; the
						// result is applied through rootLayout.post so the view is changed on its
						// own thread.
						final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
						rootLayout.post(new Runnable() {
							@Override
							public void run() {
								if (bitmap != null) {
									ServiceManager.getLogService().publish(TAG, "themeData discCache not null && bitmap not null");
									rootLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
								} else {
									// A cache hit that still decodes to null falls back to passing
									// the URL to setBackground.
									ServiceManager.getLogService().publish(TAG, "themeData discCache not null && bitmap is null");
									rootLayout.setBackground(url, ThemeManager.getInstance(App.instance).getBackgroundDrawable());
								}
							}
						});
					}
				}).start();
			} else {
				ServiceManager.getLogService().publish(TAG, "themeData discCache null");
				rootLayout.setBackground(url, ThemeManager.getInstance(App.instance).getBackgroundDrawable());
			}
		} catch (Exception e) {
			rootLayout.setBackgroundDrawable(ThemeManager.getInstance(App.instance).getBackgroundDrawable());
			ServiceManager.getLogService().publish(TAG, "themeData setBackgroundDrawable exception");
		}
	}


	private void scheduleLoadingTimeout() {
		// Hides the overlay 15000 ms after scheduling, whether or not data has arrived, so the
		// loading view does not stay up indefinitely.
		HandlerUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ServiceManager.getLogService().publish("loading", "countdownHideLoading 15 seconds");
				hideLoadingView();
			}
		}, 15000);
	}


	/**
	 * 等待 7秒 后没有cms数据回调，使用缓存兜底
	 */
	public void showLoadingWithTimeout() {
		ServiceManager.getLogService().publish("loading", "loadingWaiting");
		// After 7000 ms, if no CMS callback has set cmsDataReceived, the widget presenter is asked
		// to load cached data instead. Nothing happens if that presenter is missing or of another
		// type.
		HandlerUtil.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isCmsDataReceived()) {
					ServiceManager.getLogService().publish("loading", "loadingWaiting cmsData not callback and hideLoadingView");
					BasePresenter presenter = PresenterManager.getInstance().getPresenter(LauncherDefine.PresenterType.LAUNCHERWIDGETPRESENTER);
					if (presenter != null && presenter instanceof LauncherWidgetPresenter) {
						//拿不到CMS数据回调，缓存读取历史 兜底
						ServiceManager.getLogService().publish("loading", "loadingWaiting cmsData not callback loadCacheForSpecialScenario");
						((LauncherWidgetPresenter) presenter).loadCacheForSpecialScenario();
					}
				}
			}
		}, 7000);

		// Both timers are posted in the same call, so the 7 s cache fallback runs before the 15 s
		// forced hide.
		scheduleLoadingTimeout();
	}


	/**
	 * The removal is posted to the handler, and loadingView is set to null once it has run, so a
	 * call made after that does nothing. Errors during removal are logged and swallowed.
	 */
	public void hideLoadingView() {
		if (null != loadingView) {
			HandlerUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					try {
						ServiceManager.getLogService().publish("loading", "hideLoadingView and remove loadingView");
						rootLayout.removeView(loadingView);
						loadingView = null;
					} catch (Exception e) {
						ServiceManager.getLogService().publish("loading", "hideLoadingView Exception");
						e.printStackTrace();
					}
				}
			});
		}
	}


	/**
	 * 重置背景
	 */
	public void resetBackground() {
		try {
			// Clearing themeData makes the next theme callback take the first-theme branch.
			if (themeData != null) {
				themeData = null;
			}
			rootLayout.setBackgroundColor(ResHelper.getResources().getColor(R.color.transparent));
			ThemeManager.getInstance(App.instance).clearBackground();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 清空背景主题数据
	 */
	public void clearThemeData() {
		themeData = null;
	}


	/**
	 * 释放开机创意广告
	 */
	public void release() {
		// rootLayout may be null here, but the open-screen ad data is released in every case.
		ServiceManager.getLogService().develop(TAG, "releaseCrazyAd");
		if (rootLayout != null)
			rootLayout.releaseCrazyAd();
		OpenScreenAdManager.getInstance().releaseData();
	}


	/**
	 * 新版首页是否首次启动
	 */
	public boolean isFirstOnCreate() {
		return firstOnCreate;
	}


	public void showLoadingView() {
		ServiceManager.getLogService().publish("loading", "showLoadingView");
		// Builds the loading overlay in code: a 90-unit progress bar at top 495 and a 28-unit
		// caption at top 615. Sizes go through DimensionUtil.scale. Must run after rootLayout exists.
		loadingView = new FocusRelativeLayout(AppCore.getInstance().getContext());
		FrameLayout.LayoutParams loadingViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		loadingView.setLayoutParams(loadingViewParams);
		loadingView.setBackgroundColor(ResHelper.getResources().getColor(R.color.transparent));
		// add progress
		ProgressBar progressView = new ProgressBar(AppCore.getInstance().getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(90), DimensionUtil.designToScreen(90));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.topMargin = DimensionUtil.designToScreen(495);
		progressView.setLayoutParams(layoutParams);
		loadingView.addView(progressView);
		// add text
		TextView loadingText = new TextView(AppCore.getInstance().getContext());
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.topMargin = DimensionUtil.designToScreen(615);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadingText.setLayoutParams(textParams);
		loadingText.setText(ResHelper.getResources().getString(R.string.launcher_loading_text));
		// setTextSize with COMPLEX_UNIT_PX takes raw pixels, so the design size 28 is converted
		// with designToScreen first.
		loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
		loadingText.setTextColor(ResHelper.getResources().getColor(R.color.white_40));
		loadingView.addView(loadingText);
		// Attached at full size on top of rootLayout's existing children; rootLayout must already
		// exist, so preLoad has to have run first.
		rootLayout.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}


	/**
	 * Read under the instance lock; the 7 s timeout runnable calls it.
	 */
	public boolean isCmsDataReceived() {
		synchronized (this) {
			return cmsDataReceived;
		}
	}


	public boolean isPreloadDone() {
		return preloadDone;
	}


	public boolean isCmsEnabled() {
		return cmsEnabled;
	}


	public void setCmsEnabled(boolean cmsEnabled) {
		this.cmsEnabled = cmsEnabled;
	}


	public void setLaunchSource(String launchSource) {
		this.launchSource = launchSource;
	}


	/**
	 * Also passes the flag to AppRouterUtil, so both copies match when they are set through this
	 * method.
	 */
	public void setFirstOnCreate(boolean launchOnCreate) {
		this.firstOnCreate = launchOnCreate;
		AppRouterUtil.setLauncherFirstOnCreate(firstOnCreate);
	}


	public void incrementLaunchCount() {
		this.launchCount++;
	}


	public void setLaunchUri(Uri uri) {
		this.launchUri = uri;
	}


	public Uri getLaunchUri() {
		return launchUri;
	}


	/**
	 * Returns the sid query parameter of launchUri. It returns an empty string when there is no
	 * URI, no sid parameter, or the lookup throws (Uri.getQueryParameter throws for
	 * non-hierarchical URIs). For example, a launch URI ending in ?sid=abc gives "abc", and one
	 * with no query gives "".
	 */
	public String getSid() {
		String path = "";
		try {
			if (launchUri != null) {
				path = launchUri.getQueryParameter("sid");
				if (path == null) {
					path = "";
				}
			}
		} catch (Exception e) {
		}
		return path;
	}


	public void setRouterListener(RouterLauncherListener routerListener) {
		this.routerListener = routerListener;
	}


	public interface RouterLauncherListener {

		/**
		 * CMS数据已接收
		 */
		public void routerReadyed();
	}


	/**
	 * Runs startLoading on first access, which also registers the CMS listener and starts the
	 * background config load; later calls return the same task.
	 */
	public RouterTask getLauncherPresenter() {
		if (launcherPresenter == null) {
			startLoading();
		}
		return launcherPresenter;
	}


	public int getLaunchCount() {
		return launchCount;
	}


	public void setPreLoadListener(PreLoadListener preLoadListener) {
		this.preLoadListener = preLoadListener;
	}


	public interface PreLoadListener {

		public void preLoadCallback();
	}


	public String getLaunchSource() {
		return launchSource;
	}


	/**
	 * 预加载响应活动数据
	 */
	public void preLoad(final Context context) {
		ServiceManager.getLogService().publish("HomeRecommendTask", "launcherPreLoad");
		// Only the first call does any work. Once rootLayout exists, later calls return at once,
		// so the listeners are not registered twice.
		if (rootLayout == null) {
			rootLayout = new LauncherRootLayout(context);
			//开机图广告信息
			AdDefine.OpenScreenAdInfo adInfo = OpenScreenAdManager.getInstance().getAdInfo();
			// The creative ad is set up only when the ad info is marked as creative groups and its
			// material is ready; otherwise the layout starts without it.
			if (adInfo != null && adInfo.isCreativeGroups) {
				AdDefine.CreativeGroupsInfo creativeGroupsInfo = adInfo.creativeGroupsInfo;
				if (creativeGroupsInfo != null && creativeGroupsInfo.checkMaterialIsReady()) {
					CreativeGroupsParam creativeGroupsParam = new CreativeGroupsParam();
					//素材包压缩包路径
					creativeGroupsParam.zipFile = new File(creativeGroupsInfo.creativeZipPath);
					//素材包视频路径
					creativeGroupsParam.videoFile = new File(creativeGroupsInfo.creativeVideoPath);
					//是否可跳过(0不可跳过,1可跳过)
					creativeGroupsParam.skippable = adInfo.skipCreativity == 1 ? true : false;
					//广告是否支持链接(0-不允许，1-允许)
					creativeGroupsParam.supportLink = adInfo.supportLink == 1 ? true : false;
					//是否支持复制
					creativeGroupsParam.copyLink = adInfo.copyLink;
					//链接投放类型
					creativeGroupsParam.linkType = adInfo.linkType;
					//链接投放值
					creativeGroupsParam.linkValue = adInfo.linkValue;
					//内容类型
					creativeGroupsParam.contentType = adInfo.contentType;
					//直播信号源投放类型
					creativeGroupsParam.liveType = adInfo.liveType;
					//二级投放类型
					creativeGroupsParam.liveType2 = adInfo.liveType2;

					//位置信息
					com.lib.ad.define.AdDefine.AdTypePositionInfo homeRecAdInfo = creativeGroupsInfo.homeRecAdInfo;
					// The placement is copied only when the element index is at least 0 and the
					// template code is non-empty; otherwise the param keeps its defaults.
					if (homeRecAdInfo != null && homeRecAdInfo.elementIndex >= 0 && !TextUtils.isEmpty(homeRecAdInfo.templeteCode)) {
						//坑位位置
						creativeGroupsParam.elementIndex = homeRecAdInfo.elementIndex;
						//版式code
						creativeGroupsParam.templateCode = homeRecAdInfo.templeteCode;
					}

					//开屏素材不存在时需要下载
					if (!TextUtils.isEmpty(creativeGroupsInfo.openScreenMaterialPath) && new File(creativeGroupsInfo.openScreenMaterialPath).exists()) {
						// needDownload is false only when the open-screen material path is
						// non-empty and that file exists on disk.
						creativeGroupsParam.needDownload = false;
					} else {
						creativeGroupsParam.needDownload = true;
					}

					//初始化素材包
					rootLayout.initCrazyAd(creativeGroupsParam);
				}
			}

			// Listener registration, presenter set-up and theme loading run off the calling
			// thread, and preloadDone is set only after all of them return.
			new Thread() {
				@Override
				public void run() {
					setupThemeListener();//监听主题设置回调
					AppShareManager.getInstance().addSettingListener(settingListener);
					registerHistoryRecordListener();//注册播放历史
					PresenterManager.getInstance().attach(context, LauncherDefine.PresenterType.LAUNCHERWIDGETPRESENTER, rootLayout);
					PresenterManager.getInstance().initPresenter(LauncherDefine.PresenterType.LAUNCHERWIDGETPRESENTER);
					PresenterManager.getInstance().onLoad(LauncherDefine.PresenterType.LAUNCHERWIDGETPRESENTER, AppShareManager.getInstance().buildSettingData(AppShareManager.getInstance().getConfig(), true));
					// The null argument is cast so that the TableInfos overload of loadTheme is
					// chosen.
					ThemeManager.getInstance(context).loadTheme((TableInfos) null);
					//标记预加载完成
					setPreloadDone(LauncherInitHelp.this, true);
					// The listener field is read after the work finishes, so a listener set while
					// the thread runs is still called. One set after this point is not called, so
					// callers should check isPreloadDone. The callback is posted to the handler
					// instead of running on this worker thread.
					if (preLoadListener != null) {
						//回调监听
						HandlerUtil.getHandler().post(new Runnable() {
							@Override
							public void run() {
								preLoadListener.preLoadCallback();
							}
						});
					}
				}
			}.start();
		}
	}


	public LauncherRootLayout getRootLayout() {
		return rootLayout;
	}


	/**
	 * These static setters and getters take the instance as a parameter and return the stored
	 * value, so the anonymous listeners above can update a field in one expression.
	 */
	public static boolean setPreloadDone(LauncherInitHelp help, boolean value) {
		help.preloadDone = value;
		return value;
	}


	public static boolean setThemeApplied(LauncherInitHelp help, boolean value) {
		help.themeApplied = value;
		return value;
	}


	public static FocusRelativeLayout assignLoadingView(LauncherInitHelp help, FocusRelativeLayout view) {
		help.loadingView = view;
		return view;
	}


	public static RouterLauncherListener assignRouterListener(LauncherInitHelp help, RouterLauncherListener listener) {
		help.routerListener = listener;
		return listener;
	}


	public static ThemeData assignThemeData(LauncherInitHelp help, ThemeData data) {
		help.themeData = data;
		return data;
	}


	public static boolean setCmsDataReceived(LauncherInitHelp help, boolean value) {
		help.cmsDataReceived = value;
		return value;
	}


	public static FocusRelativeLayout getLoadingViewOf(LauncherInitHelp help) {
		return help.loadingView;
	}


	public static boolean isThemeAppliedOf(LauncherInitHelp help) {
		return help.themeApplied;
	}


	public static ThemeData getThemeDataOf(LauncherInitHelp help) {
		return help.themeData;
	}


	public static PreLoadListener getPreLoadListenerOf(LauncherInitHelp help) {
		return help.preLoadListener;
	}


	public static LauncherRootLayout getRootLayoutOf(LauncherInitHelp help) {
		return help.rootLayout;
	}


	public static void applyBackground(LauncherInitHelp help, String url, boolean isLocal) {
		help.setBackgroundImage(url, isLocal);
	}


	public static void invokeHistoryRegistration(LauncherInitHelp help) {
		help.registerHistoryRecordListener();
	}


	public static RouterLauncherListener getRouterListenerOf(LauncherInitHelp help) {
		return help.routerListener;
	}


	public static AppShareManager.SettingConfigListener getSettingListener(LauncherInitHelp help) {
		return help.settingListener;
	}


	public static void invokeSetupTheme(LauncherInitHelp help) {
		help.setupThemeListener();
	}
}
