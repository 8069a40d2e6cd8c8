/*
 * Keeps downloaded GIFs in a gifDir folder under the app cache directory, each named by its URL's
 * hash code. loadGif downloads to the path from getGifPath, and once the file is made,
 * cleanListener trims the folder.
 */
package j.o.c.gif;

import android.content.Context;

import app.filedownload.FileDownLoader;
import app.filedownload.FileLoadCallback;
import com.lib.util.filedownload.FileMakeListener;

import java.io.File;

public class GifFileCache {

    public static String cachePath;
    public static final String DIR_NAME="gifDir";


    public synchronized static void initCacheDir(Context context){
        // Builds the path only once; synchronized stops two threads from creating it at the same
        // time, and later calls keep the first path.
        if(cachePath==null){
            File file= new File(context.getCacheDir(),DIR_NAME);
            if(!file.exists()){
                file.mkdirs();
            }
            cachePath=file.getAbsolutePath();
        }
    }

    public static String getGifPath(Context context,String url){
        initCacheDir(context);
        // The same URL always maps to the same file, so a hash of 12345 gives 12345.gif; different
        // URLs with equal hashes share one file.
        File file=new File(cachePath,""+url.hashCode()+".gif");
        return file.getAbsolutePath();
    }

    public static void loadGif(Context context,String url,String guid, FileLoadCallback listener){
        FileDownLoader.downloadToFile(url,cachePath,getGifPath(context,url),null,true,listener,cleanListener);
    }

    public static FileMakeListener cleanListener=new FileMakeListener(){

        @Override
        public void onFileMake(boolean success, String cacheType, String path) {
            try {
                File[] files=new File(cacheType).listFiles();
                long size=0;
                // 超过 5MB 时删除最旧的文件（刚生成的文件除外）
                File old=null;
                for (File f:files
                     ) {
                    size+=f.length();

                    if(old==null || old.lastModified()>f.lastModified()){
                        old=f;
                    }

                }
                // At most one file is removed per call: the oldest by modification time, and never
                // the file just written. Any exception is swallowed.
                if(size>5242880L){
                    if(old!=null && !old.getAbsolutePath().equals(path)){
                        old.delete();
                    }
                }
            } catch (Exception e) {
            }
        }


    };

}
