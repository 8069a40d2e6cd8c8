/*
 * Loads a list of CMS screensaver materials, keeps their files cached and cycles through them for
 * playback. The constructor calls requestCms; CmsParser turns the answer into materials, and on
 * success a CleanupTask scans the cache, marking materials whose "cms_" file exists as ready and
 * deleting the other such files, then starts downloading. Each finished download advances
 * downloadIndex and starts the next material that is not ready, so downloads run one after another
 * until none is left within two passes over the list or stop is called. nextMaterial walks
 * playIndex over the ready materials only.
 */
package ad.screensaver;

import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.android.service.impl.screen.saver.IMaterial;
import com.quadarix.app.library.R;

import app.base.Requests;
import app.common2.UrlBuilder;
import app.context2.ResManager;
import app.core.AppBootstrap;
import app.event.http.PipelineStep;
import app.filedownload.FileDownLoader;
import app.filedownload.FileLoadCallback;
import app.filedownload.FileTaskParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CmsManager {
	private static final String TAG = "CmsManager";
	private File cacheDir;
	private List<IMaterial> materials = new ArrayList<>();
	/**
	 * Passed to CmsParser, which sends it with the request log.
	 */
	private long requestTime;
	/**
	 * True once any material became ready from the cache or a download; read through
	 * isCacheReused.
	 */
	private boolean cacheReused;
	private boolean stopped;
	private int playIndex; //[0 ~ size-1]
	/**
	 * Counts download positions over the list; its value modulo the list size picks the material
	 * being fetched.
	 */
	private int downloadIndex;

	public CmsManager(File cacheDir, long time) {
		this.cacheDir = cacheDir;
		this.requestTime = time;

		requestCms();
	}

	FileLoadCallback downloadListener = new FileLoadCallback() {
		@Override
		public void onFileLoad(boolean isSuccess, FileTaskParams params) {
			if (isSuccess) {
				ServiceManager.getLogService().develop(TAG, "download success: " + params.getPath());
				// downloadNextMaterial left the index on the material being fetched, so this marks
				// that one and the post-increment moves past it.
				materials.get(downloadIndex++ % materials.size()).setReady();
				cacheReused = true;
			} else {
				ServiceManager.getLogService().develop(TAG, "download fail: " + params.getPath());
				++downloadIndex;
			}

			downloadNextMaterial();
		}

		@Override
		public void onFileLoadEnd(boolean isSuccess, FileTaskParams params) {
		}
	};

	/**
	 * Scans before the first download so files already on disk are not fetched again.
	 */
	private class CleanupTask extends PipelineStep {
		@Override
		public boolean doTask() {
			scanCache();
			downloadNextMaterial();
			return true;
		}

		@Override
		public <Params> void inputs(Params params) {
		}

		@Override
		public <TResult> TResult outputs() {
			return null;
		}
	}

	private void downloadNextMaterial() {
		if (stopped) return;

		int size = materials.size();
		// Two passes let a material that failed once be tried again: with 3 materials indexes 0 to
		// 5 are used, so a failure at 0 is retried at 3. With an empty list end is 0 and the loop
		// never runs, so no modulo by zero happens.
		int end = size * 2;
		IMaterial material = null;

		while (downloadIndex < end) {
			//尝试着获取第n个材料 如果成功 就下载 并且终止查询过程
			IMaterial candidate = materials.get(downloadIndex % size);
			if (!candidate.isReady()) {
				material = candidate;
				break;
			}
			++downloadIndex;
		}

		if (material != null) {
			ServiceManager.getLogService().develop(TAG, "download start: " + material.getFileName());
			File dest = new File(cacheDir, material.getFileName());
			FileDownLoader.download(material.getUrl(), dest.getAbsolutePath(), downloadListener);
		}
	}

	private void requestCms() {
		UrlBuilder builder = new UrlBuilder();
		builder.appendParam("code", "ScreenServer1");
		builder.appendParam("desc", AppShareManager.getInstance().resolveRiskCityCode(true));

		String root = DomainUtil.buildDomainUrl("vod");
		String template = ResManager.getInstance().getString(R.string.screen_saver_service);
		String url = UrlBuilder.concatUrlSegments(root, template, builder);

		EventParams.IFeedback feedback = new EventParams.IFeedback() {
			@Override
			public <T> void processFeedback(int code, String message, boolean isSuccess, T data) {
				if (isSuccess) {
					ServiceManager.getLogService().develop(TAG, "cms json success");
					// The list comes from CmsParser.outputs; on failure the previous list stays
					// and nothing retries here.
					materials = (List<IMaterial>) data;
					EventParams params = new EventParams(null, null, EventParams.EVENT_PRIORITY.NORMAL, new CleanupTask());
					AppBootstrap.getEventHelper().executeLinkedEvent(params);
				} else {
					ServiceManager.getLogService().develop(TAG, "cms json error");
				}
			}
		};

		Requests.getRequest(url, feedback, new CmsParser(requestTime));
	}

	public IMaterial nextMaterial() {
		// An empty list has nothing to play, so it returns null before any modulo.
		int size = materials.size();
		if (size == 0) return null;
		// Each material is checked at most once. Example: 3 materials, playIndex 1, only index 2
		// ready: index 1 is skipped, index 2 is returned and playIndex becomes 3 % 3 = 0.
		int end = playIndex + size;
		IMaterial material = null;
		while (playIndex < end) {
			IMaterial candidate = materials.get(playIndex % size);
			if (candidate.isReady()) {
				material = candidate;
				break;
			}
			++playIndex;
		}
		// If nothing was ready the loop has moved playIndex by size, so this leaves it one past
		// where it started and null is returned.
		++playIndex;
		playIndex = playIndex % size;
		return material;
	}

	public void clearExposeFlags() {
		for (IMaterial m : materials) {
			m.clearExposeFlag();
		}
	}

	public void resetPlayIndex() {
		playIndex = 0;
	}

	public void stop() {
		stopped = true;
	}

	public void scanCache() {
		// toDelete loses each name a material uses, while unused stays complete, so a second
		// material with the same file name is still matched and marked ready.
		Map<String, File> toDelete = new HashMap<>();
		Map<String, File> unused = new HashMap<>();
		// listFiles returns null for a missing or unreadable directory; that is treated as an
		// empty cache.
		File[] files = cacheDir.listFiles();
		if (null == files) files = new File[0];
		for (File f : files) {
			if (f.isFile()) {
				String name = f.getName();
				if (name.startsWith("cms_")) {
					toDelete.put(name, f);
					unused.put(name, f);
				}
			}
		}

		for (IMaterial material : materials) {
			String name = material.getFileName();
			if (unused.containsKey(name)) {
				material.setReady();
				toDelete.remove(name);
				cacheReused = true;
				ServiceManager.getLogService().develop(TAG, "reuse cache: " + name);
			}
		}

		Iterator<Map.Entry<String, File>> iterator = toDelete.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, File> entry = iterator.next();
			ServiceManager.getLogService().develop(TAG, "delete unused: " + entry.getKey());
			// What remains belongs to no current material.
			entry.getValue().delete();
		}
	}

	public boolean isCacheReused() {
		return cacheReused;
	}
}
