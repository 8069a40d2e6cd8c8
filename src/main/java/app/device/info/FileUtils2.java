/*
 * Static helpers for creating, deleting and emptying files and directories on local storage.
 * Failures are swallowed: exceptions are printed, and the caller gets null, false or nothing.
 * deleteDirectory calls clearDirectory to empty a folder first, because File.delete cannot remove
 * a non-empty directory. clearDirectory recurses into subfolders in the same way.
 */
package app.device.info;

import android.text.TextUtils;

import java.io.File;

public class FileUtils2 {

    /**
     * 创建文件(如果存在就删除重新创建一个)
     */
    public static File createFile(String filePath, String fileName) {

        try {
            File file = new File(filePath, fileName);
            // An existing file is replaced. If its deletion fails, createNewFile returns false and
            // the method returns null.
            if (file.exists()) {// 如果文件存在则先删除
                file.delete();
            }
            if (file.createNewFile()) {// 创建文件
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String filePath) {

        try {
            new File(filePath).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件夹,其中的文件也会一并删除
     */
    public static void deleteDirectory(String path) {

        try {
            clearDirectory(path);// 删除其中的文件
            new File(path).delete();// 删除文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建文件目录
     */
    public static boolean createDirectory(String Path) {

        if (TextUtils.isEmpty(Path)) {
            return false;
        }

        return ensureDirectory(new File(Path));
    }

    public static boolean ensureDirectory(File dir) {

        if (dir == null) {
            return false;
        }

        // Returns true when the directory already exists; otherwise mkdirs decides, and it also
        // returns false when the path exists as a plain file.
        return !(dir.exists() && dir.isDirectory()) ? dir.mkdirs() : true;
    }

    /**
     * 清空指定文件夹
     */
    public static void clearDirectory(String filePath) {

        File file = null;

        try {
            file = new File(filePath);
            if (!file.exists()) {
                return;
            }
            if (!file.isDirectory()) {
                return;
            }
            String[] tempList = file.list();
            // A missing path, a plain file, an empty folder or an unreadable listing all leave
            // nothing to do.
            if (tempList == null || tempList.length <= 0) {
                return;
            }
            // 删除文件夹中的文件，包括子目录
            for (int i = 0; i < tempList.length; i++) {
                // Avoids a doubled separator when filePath already ends with one.
                if (filePath.endsWith(File.separator)) {
                    file = new File(filePath + tempList[i]);
                } else {
                    file = new File(filePath + File.separator + tempList[i]);
                }

                if (file.isFile()) {// 删除文件
                    file.delete();
                }

                // Each subfolder is emptied and then removed, so the walk deletes the whole tree
                // below filePath but keeps filePath itself.
                if (file.isDirectory()) {// 递归删除
                    clearDirectory(filePath + "/" + tempList[i]);
                    deleteDirectory(filePath + "/" + tempList[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
