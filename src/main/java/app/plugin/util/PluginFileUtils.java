package app.plugin.util;

import android.content.Context;
import android.text.TextUtils;

import com.jigsaw.loader.core.PluginException;
import com.lib.service.ServiceManager;

import app.plugin.info.PluginInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

import app.zip.ZipExtractor;

public class PluginFileUtils {
    public static final String TAG = "jigsaw.FileUtils";
    public static final int BUFFER_SIZE = 4096;
    public static final String APK_PATH = "apk";
    public static final String EXT_NAME_DEX = ".dex";
    public static final String DEX_PATH = "dex";
    public static final String OPT_PATH = "opt";
    public static final String APK_ASSETS_PATH = "plugins";
    public static final String ASSETS_PREFIX_APK = "file:///";

    public static final String RES_PATH = "res";
    public static final String LIBS_PATH = "libs";
    public static final String ASSETS_PATH = "assets";

    /**
     * Creates both plugin folders and the private config directory when missing, then runs a chmod
     * command over them; a failure to start that command is logged, not thrown.
     */
    public static void initPluginDirs(Context context) {

        String filesPath = context.getFilesDir().getAbsolutePath();
        String pluginDir = filesPath+ File.separator+ APK_ASSETS_PATH +File.separator+APK_PATH;
        File pluginApkDir = new File(pluginDir);
        if (! pluginApkDir.exists()) {
            pluginApkDir.mkdirs();
        }
        
        String opluginDir = filesPath+ File.separator+ APK_ASSETS_PATH +File.separator+OPT_PATH;
        File opluginApkDir = new File(opluginDir);
        if (! opluginApkDir.exists()) {
            opluginApkDir.mkdirs();
        }

        File filesDir = context.getDir("config", Context.MODE_PRIVATE);
        if (! filesDir.exists()) {
            filesDir.mkdir();
        }
        String cmd = "chmod -R 755 "+ pluginApkDir.getAbsolutePath();
        cmd += " && ";
        cmd += "chmod -R 755 "+ opluginApkDir.getAbsolutePath();
        cmd += " && ";
        cmd += "chmod -R 755 "+ filesDir.getAbsolutePath();
        
        try {
            Runtime.getRuntime().exec(cmd);
        } catch (Throwable e) {
        	ServiceManager.getLogService().publish("PluginManager", "-chmod : " + e.getMessage());
        }

    }

    public static void preparePlugin(Context context, PluginInfo pluginInfo) throws PluginException {
        String filesPath = context.getFilesDir().getAbsolutePath();
        String pluginDir = filesPath+ File.separator+ APK_ASSETS_PATH +File.separator+APK_PATH;
        // The folder name is the name followed by the version with no separator, so map and 1.2
        // give map1.2.
        String pluginPath = pluginDir + File.separator + pluginInfo.name+pluginInfo.versionName;
        // Rejects names that would resolve outside plugins/apk, such as a name beginning with ../.
        if (!isInsideDir(pluginDir, pluginPath)) {
            throw new PluginException("invalid plugin path: " + pluginPath);
        }
        if (pluginInfo.apkPath.startsWith(ASSETS_PREFIX_APK)) {
            copyAssetsApk(context, pluginInfo, pluginDir, pluginPath);
        } else {
            unpackPlugin(pluginInfo, pluginPath);
        }
    }


    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first. Because the
     * separator is appended to the base, the target must sit strictly below it and the base itself
     * does not count. An IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes children before the directory itself, since File.delete cannot remove a non-empty
     * directory; individual delete results are ignored.
     */
    public static void deleteRecursively(File target) {
        if (target.isDirectory()) {
            File[] files = target.listFiles();
            for (File file : files) {
                deleteRecursively(file);
            }
            target.delete();
        } else {
            target.delete();
        }
    }

    public static void copyAssetsApk(Context context, PluginInfo pluginInfo, String pluginDir, String pluginPath)
            throws PluginException {
        String assetsPath = pluginInfo.apkPath.split(ASSETS_PREFIX_APK)[1];
        String apkPath = pluginDir+ File.separator + pluginInfo.name+pluginInfo.versionName+".apk";
        // The APK copy sits next to the unpack folder as name+version.apk, the same file
        // deletePluginFiles removes.
        if (!isInsideDir(pluginDir, apkPath) || !isInsideDir(pluginDir, pluginPath)) {
            throw new PluginException("invalid plugin path: " + apkPath);
        }
        File outFile = new File(apkPath);
        if (!outFile.getParentFile().exists()) {
            outFile.getParentFile().mkdirs();
        }

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(assetsPath);
            fos = new FileOutputStream(outFile);
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            // apkPath points at the local copy only after a complete write, so unpackPlugin below
            // reads that file. On a copy error apkPath is cleared and the method throws before
            // unpacking.
            pluginInfo.apkPath = apkPath;
        } catch (IOException e) {
        	pluginInfo.apkPath = "";
        	ServiceManager.getLogService().publish("PluginManager", "-handleAssetsApk : " + e.getMessage());
            throw new PluginException("复制"+apkPath+"文件出错" + e.getMessage(), e);
        } finally {
            // Close errors are only logged, so a copy that was fully written still goes on to
            // unpacking.
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            	ServiceManager.getLogService().publish("PluginManager", "-handleAssetsApk : " + e.getMessage());
            }
        }
        unpackPlugin(pluginInfo, pluginPath);
    }

    public static void unpackPlugin(PluginInfo pluginInfo, String pluginPath) throws PluginException {
        // An empty apkPath returns silently, leaving the dex, res and lib paths as they were.
        if (TextUtils.isEmpty(pluginInfo.apkPath)) {
            return;
        }
        try {
        	//解压缩zip包
            new ZipExtractor(pluginInfo.apkPath).extractTo(pluginPath);
            //重命名Dex文件
            File classesDexFile = new File(pluginPath + File.separator + "classes.dex");
            // classes.dex is renamed to name+version.dex, the exact file loadPluginByName checks
            // for to decide whether preparing can be skipped.
            File dexFile = new File(pluginPath + File.separator+pluginInfo.name+pluginInfo.versionName + EXT_NAME_DEX);
            classesDexFile.renameTo(dexFile);
            //记录Dex文件路径
            pluginInfo.dexPath = dexFile.getAbsolutePath();
            //记录Res文件路径
            pluginInfo.resPath = pluginPath;
            //记录lib文件所有路径，遍历文件列表，并添加分割符
            File libFile = new File(pluginPath + File.separator + "lib");
            // libPath lists every file under lib, each followed by the platform path separator.
            // Two libraries a.so and b.so in lib/x give "P/lib/x/a.so:P/lib/x/b.so:", where P is
            // the plugin folder, with a trailing separator. With no lib folder the result is an
            // empty string.
            StringBuffer sb = new StringBuffer();
            if(libFile.exists()) {
            	collectLibPaths(libFile, sb);
            } 
            	
            pluginInfo.libPath = sb.toString();
        } catch (ZipException e) {
        	ServiceManager.getLogService().publish("PluginManager", "-handleNormalApk : " + e.getMessage());
            throw new PluginException("解压"+pluginInfo.apkPath+"出错" + e.getMessage(), e);
        }
    }
    
    
    /**
     * 遍历文件列表，并添加分割符
     * @param file   文件
     * @param sb	  路径
     */
    public static void collectLibPaths(File file, StringBuffer sb) {
		// Recurses through nested folders, so only regular files are appended, never directory
		// paths.
		if(file.isDirectory()) {
			File[] files = file.listFiles();
			for(File f : files) {
				collectLibPaths(f, sb);
			}
		} else {
			sb.append(file.getAbsolutePath());
			sb.append(File.pathSeparator);
		}
	}


    public static void deletePluginFiles(Context context, PluginInfo pluginInfo) {
        String filesPath = context.getFilesDir().getAbsolutePath();
        String pluginDir = filesPath + File.separator + APK_ASSETS_PATH  +File.separator+APK_PATH;
        String pluginPath = pluginDir + File.separator + pluginInfo.name+pluginInfo.versionName;
        // Both the folder and the .apk must resolve inside plugins/apk; otherwise nothing is
        // deleted.
        if (!isInsideDir(pluginDir, pluginPath) || !isInsideDir(pluginDir, pluginPath + ".apk")) {
            return;
        }
        File apkFile = new File(pluginPath + ".apk");
        apkFile.delete(); // 先删除apk文件，再删除解压的文件夹
        deletePath(pluginPath);
    }

    public static void deletePath(String path) {
        File pluginFile = new File(path);
        deleteRecursively(pluginFile);
        pluginFile.delete();
    }



	/**
	 * Writes to a .temp sibling and renames it onto the target when done, so the target name never
	 * holds a partly written file, and any existing target is deleted first. The input stream is
	 * closed here, so the caller must not reuse it.
	 */
	public static void copyStreamToFile(InputStream inputStream, File outputFile) throws IOException {
        if(outputFile.exists()) {
            outputFile.delete();
        } else {
        	outputFile.getParentFile().mkdirs();
        }

        File outputTempFile = new File(outputFile.getAbsolutePath()+".temp");

        FileOutputStream outputStream = new FileOutputStream(outputTempFile);
        byte[] buffer = new byte[1024];
        int len;

        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }

        outputStream.close();
        inputStream.close();
        outputTempFile.renameTo(outputFile);
    }

	/**
	 * Returns true for any non-null file, whether or not it existed or was actually removed.
	 */
	public static boolean deleteFile(File file) {
		if (file == null) {
			return false;
		}
		if (file.exists()) {
			file.delete();
		}
		return true;
	}

    /**
     * For each plugin, removes entries in plugins/apk and plugins/opt whose names start with the
     * plugin name but not with name+version, keeping the current version's .apk, folder and opt
     * files. With map at version 2, map1.apk and folder map1 are removed while map2.apk and map2
     * stay.
     */
    public static void cleanOldVersions(Context context, List<PluginInfo> plugins) {
        String filesPath = context.getFilesDir().getAbsolutePath();
        String pluginApkDir = filesPath + File.separator + APK_ASSETS_PATH  +File.separator+APK_PATH;
        String pluginDexDir = filesPath + File.separator + APK_ASSETS_PATH  +File.separator+OPT_PATH;

        File apkFile = new File(pluginApkDir);
        File dexFile = new File(pluginDexDir);

        for (PluginInfo pluginInfo : plugins) {

            String apkName = pluginApkDir + File.separator + pluginInfo.name+pluginInfo.versionName;
            String dexName = pluginInfo.name+pluginInfo.versionName ;
            //保护相关文件
            String pluginName = pluginInfo.name;
            //apk文件
            File[] files = apkFile.listFiles();
            for (File file : files) {
                // Protects plugins whose names extend this one. For plugins map and mapx, file
                // mapx1.apk starts with map but belongs to mapx, so it is skipped here and judged
                // in mapx's own pass.
                if (belongsToLongerName(file.getName(), pluginName, plugins)) {
                    continue;
                }
                if(file.isFile()  && file.getName().startsWith(pluginName)) {
                    if( !file.getName().startsWith(dexName)) {
                        deleteFile(file);
                    }
                } else if(file.isDirectory()  && file.getName().startsWith(pluginName)) {
                    if( !file.getName().startsWith(dexName)) {
                        deleteRecursively(file);
                    }
                }
            }
            //dex文件
            File[] Dexfiles = dexFile.listFiles();
            for (File file : Dexfiles) {
                if (belongsToLongerName(file.getName(), pluginName, plugins)) {
                    continue;
                }
                if(file.getName().startsWith(pluginName)  && !file.getName().startsWith(dexName)) {
                    deleteFile(file);
                }
            }
        }
    }

    /**
     * True when some other plugin has a longer name that begins with pluginName and fileName
     * begins with that longer name.
     */
    private static boolean belongsToLongerName(String fileName, String pluginName, List<PluginInfo> plugins) {
        for (PluginInfo other : plugins) {
            if (other.name.length() > pluginName.length() && other.name.startsWith(pluginName)
                    && fileName.startsWith(other.name)) {
                return true;
            }
        }
        return false;
    }

}
