/*
 * Fetches one screensaver ad at a time and keeps its image file in a cache directory. refresh
 * clears the current material and calls requestAd; on success the callback stores the material,
 * scanCache reuses a matching "ams_" file or prunes older ones, and startDownload fetches the file
 * if it is still not ready. requestAllowed is cleared by refresh and set again on a failed
 * request, on cache reuse or when a download callback fires, so refresh calls in between are
 * ignored.
 */
package ad.screensaver;

import com.lib.ad.util.AdAccess;
import com.lib.ad.util.RequestCallback;
import com.lib.service.ServiceManager;
import com.quadarix.android.service.impl.screen.saver.IMaterial;

import app.filedownload.FileDownLoader;
import app.filedownload.FileLoadCallback;
import app.filedownload.FileTaskParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class AmsManager {
	private static final String TAG = "AmsManager";
	private File cacheDir;
	private boolean requestAllowed = true;
	private AmsMaterial material;
	/**
	 * True once the current material's file is in the cache, either reused or freshly downloaded;
	 * callers poll it through isMaterialReady.
	 */
	private boolean materialReady;

	public AmsManager(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public boolean isMaterialReady() {
		return materialReady;
	}

	/**
	 * Hands the material out once, so a second call before the next refresh yields null and
	 * isMaterialReady reports false.
	 */
	public IMaterial takeMaterial() {
		IMaterial material = this.material;
		this.material = null;
		materialReady = false;
		return material;
	}

	public void refresh() {
		if (!requestAllowed) return;

		requestAllowed = false;
		material = null;
		materialReady = false;
		requestAd();
	}

	/**
	 * Both callbacks reopen the gate, so a later refresh can request again whether or not the
	 * download worked.
	 */
	FileLoadCallback downloadListener = new FileLoadCallback() {
		@Override
		public void onFileLoad(boolean isSuccess, FileTaskParams params) {
			requestAllowed = true;
			if (isSuccess) {
				ServiceManager.getLogService().develop(TAG, "download success: " + params.getPath());
				materialReady = true;
			} else {
				ServiceManager.getLogService().develop(TAG, "download fail: " + params.getPath());
				materialReady = false;
			}
		}

		@Override
		public void onFileLoadEnd(boolean isSuccess, FileTaskParams params) {
			requestAllowed = true;
		}
	};

	private void scanCache() {
		//start clean up job
		Map<String, File> listCache = new HashMap<>();
		// listFiles returns null if the directory is missing or unreadable; that is treated as an
		// empty cache.
		File[] files = cacheDir.listFiles();
		if (null == files) files = new File[0];
		for (File f : files) {
			if (f.isFile()) {
				String name = f.getName();
				if (name.startsWith("ams_")) listCache.put(name, f);
			}
		}

		//reuse cache file
		String fileName = material.getFileName();
		// On a match the material is marked ready and the gate reopened here, because
		// startDownload will skip it and no download callback will do that.
		if (listCache.containsKey(fileName)) {
			ServiceManager.getLogService().develop("AmsManager", "reuse cache: " + fileName);
			material.setReady();
			listCache.remove(fileName);
			requestAllowed = true;
			materialReady = true;
			return;
		}

		//clean up
		int size = listCache.size();
		// Reached only on a cache miss; with fewer than two files there is nothing to prune.
		if (size < 2) return;

		ArrayList<File> list = new ArrayList<>(listCache.values());
		Collections.sort(list, new Comparator<File>() { //按修改时间从新到旧排序
			@Override
			public int compare(File f1, File f2) {
				// A negative difference means f1 is older, so it sorts after f2: times 300, 100,
				// 200 end up as 300, 200, 100.
				long diff = f1.lastModified() - f2.lastModified();
				if (diff < 0) {
					return 1;
				} else if (0 == diff) {
					return 0;
				} else {
					return -1;
				}
			}
		});

		// Keeps the two newest files; in the example above the file at 100 is deleted.
		for (int i = 2; i < list.size(); ++i) {
			File f = list.get(i);
			ServiceManager.getLogService().develop(TAG, "delete unused: " + f.getName());
			f.delete();
		}
	}

	private void startDownload() {
		if (null != material && !material.isReady()) {
			ServiceManager.getLogService().develop(TAG, "download start: " + material.getFileName());
			File dest = new File(cacheDir, material.getFileName());
			FileDownLoader.downloadNamed(material.getUrl(), dest.getAbsolutePath(), material.getMd5(), downloadListener);
		}
	}

	private void requestAd() {
		RequestCallback<AmsMaterial> requestCallback = new RequestCallback<AmsMaterial>() {
			@Override
			public void onFinish(boolean isSuccess, AmsMaterial mate) {
				if (isSuccess) {
					ServiceManager.getLogService().develop(TAG, "ams json success");
					material = mate;
					scanCache();
					startDownload();
				} else {
					// A failed request downloads nothing, so the gate is reopened here.
					requestAllowed = true;
					ServiceManager.getLogService().develop(TAG, "ams json error");
				}
			}
		};

		AdAccess.ins().requestScreenSaverAd(requestCallback);
	}
}
