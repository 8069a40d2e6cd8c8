/*
 * Locates storage on an Android device: the external storage root, the app's external files
 * directory with an internal fallback, a second SD card found through a hidden Environment method,
 * and removable mounts picked out of /proc/mounts. The SD-card and mount lookups pass command
 * strings such as df and cat /proc/mounts to CommandUtils.exec2 and parse the returned text.
 * getFirstMountPath takes the head of getMountedPaths, and no state is kept between calls.
 */
package app.file;

import android.os.Environment;

import app.context.AppContextHolder;

import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Android 设备存储工具类
 */
public class StorageUtils2 {

	public static final String TAG = "StorageUtils";
	/**
	 * These keywords are matched as plain substrings against whole /proc/mounts lines, so they can
	 * hit any column.
	 */
	public static final String KEY_WORD_VOLD = "vold";
	public static final String KEY_WORD_EMULATED = "emulated";
	public static final String KEY_WORD_USB_1 = "sd";
	public static final String KEY_WORD_USB_2 = "usb";
	public static final String KEY_WORD_SDCARD = "sdcard";
	public static final String KEY_WORD_FUSE = "fuse";
	public static final String KEY_WORD_MEDIA = "storage";

	/**
	 * @Description: 设备外存储根目录
	 * @return 内存路径
	 */
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * @Description: 应用外存储目录
	 * @return 外部存储文件目录
	 */
	public static String getExternalFilesPath() {
		// getExternalFilesDir returns null when shared storage is unavailable, and the internal
		// files directory is returned instead.
		File externalFilesDir = AppContextHolder.getInstance().getContext().getExternalFilesDir(null);
		if (externalFilesDir != null) {
			return externalFilesDir.getAbsolutePath();
		} else {
			File fileDir = AppContextHolder.getInstance().getContext().getFilesDir();
			return fileDir.getAbsolutePath();
		}
	}

	/**
	 * @Description: 外置Sd卡目录
	 * @return Sd卡路径，没sd卡就返回空
	 */
	public static String getExternalSdPath() {
		String sdPath = "";
		try {
			Environment environment = new Environment();
			Class environmentClazz = environment.getClass();
			// Looked up by reflection because it is not public Environment API; where it is
			// absent, sdPath stays empty.
			Method getExternalStorage2DirectoryMethod = environmentClazz.getDeclaredMethod("getExternalStorage2Directory");
			File externalStorage2Directory = (File) getExternalStorage2DirectoryMethod.invoke(environmentClazz);
			sdPath = externalStorage2Directory.getAbsolutePath();
			LogUtils.debug(TAG, "sdPath : " + sdPath, new Object[0]);
		} catch (NoSuchMethodException noSuchMethodException) {
			noSuchMethodException.printStackTrace();
		} catch (IllegalArgumentException illegalArgumentException) {
			illegalArgumentException.printStackTrace();
		} catch (IllegalAccessException illegalAccessException) {
			illegalAccessException.printStackTrace();
		} catch (InvocationTargetException invocationTargetException) {
			invocationTargetException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String out = CommandUtils.exec2("df");
		// The reflected path is kept only if df lists it as mounted; a null or blank listing also
		// yields the empty string.
		if(out == null || out.trim().equals("") || !out.contains(sdPath)) {
			sdPath = "";
		}
		return sdPath;
	}

	/**
	 * @Description: U盘目录,只返回获取的第一个 目前暂时只支持只插一个u盘/sd卡
	 * @return U盘存储目录
	 */
	public static String getFirstMountPath() {
		String path = null;
		try {
			List<String> mountedPaths = getMountedPaths();
			// An empty list makes get(0) throw, which the catch swallows, so null means nothing is
			// mounted.
			path = mountedPaths.get(0);
		} catch (Throwable e) {
		}
		return path;
	}

	/**
	 * @Description: U盘目录(可插多个U盘)
	 * @return U盘或Sd卡存储目录
	 */
	public static List<String> getMountedPaths() {
		List<String> items = new ArrayList<>();
		String text = CommandUtils.exec2("cat /proc/mounts");
		String[] split = text.split("\n");
		for (String item : split) {
			// Since && binds tighter than ||, a line matches as a non-emulated vold device
			// containing usb or containing sd but not sdcard, or as a non-emulated line mentioning
			// both fuse and storage.
			if (item.contains(KEY_WORD_VOLD) && !item.contains(KEY_WORD_EMULATED) && (item.contains(KEY_WORD_USB_1) && !item.contains(KEY_WORD_SDCARD) || item.contains(KEY_WORD_USB_2))
					|| item.contains(KEY_WORD_FUSE) && item.contains(KEY_WORD_MEDIA) && !item.contains(KEY_WORD_EMULATED)) {
				// 挂载点为每行的第二列
				String ux = item.substring(item.indexOf(" ") + 1);
				// For /dev/block/vold/8:1 /mnt/usb/sda1 vfat rw 0 0 the first cut leaves
				// /mnt/usb/sda1 vfat rw 0 0 and this cut keeps /mnt/usb/sda1.
				String uPath = ux.substring(0, ux.indexOf(" "));
				if (uPath != null && !uPath.trim().equals("")) {
					LogUtils.debug(TAG, "uPath : " + uPath, new Object[0]);
					items.add(uPath);
				}

			}
		}

		return items;
	}
}
