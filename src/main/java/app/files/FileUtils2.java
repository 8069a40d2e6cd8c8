package app.files;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text files of the app: an asset, and a file in one of the app's private directories
 * ({@link Context#getDir}), which holds what was downloaded to replace the asset.
 */
public class FileUtils2 {

    /**
     * The asset's text, or null when the asset is missing.
     */
    public static String readAsset(Context context, String fileName) {
        try {
            return readStream(context.getAssets().open(fileName));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The text of dir/fileName in the app's private directory "dir", or null when it is missing.
     */
    public static String readDirFile(Context context, String dir, String fileName) {
        File file = new File(context.getDir(dir, Context.MODE_PRIVATE), fileName);
        if (!file.isFile()) {
            return null;
        }
        try {
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the text to dir/fileName in the app's private directory "dir", replacing it.
     */
    public static boolean writeDirFile(Context context, String dir, String fileName, String text) {
        File file = new File(context.getDir(dir, Context.MODE_PRIVATE), fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
