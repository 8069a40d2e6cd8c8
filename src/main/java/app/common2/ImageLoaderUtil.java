package app.common2;

import android.view.KeyEvent;

import app.control.PageManager;
import com.lib.control.PageRecord;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderSettings;

public class ImageLoaderUtil {

    //响应上下键滑动翻页事件(一页最底端或最头部)，恢复图片加载
    public static void onScrollKeyUp(KeyEvent event, int firstVisiblePosition, int visibleItemCount, int totalItemCount){
        if (event.getAction() == KeyEvent.ACTION_UP
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
            if (firstVisiblePosition == 0 || (totalItemCount == visibleItemCount + firstVisiblePosition)) {
                //resume ImageLoader when slide to the top and bottom of page
                ImageLoader.getInstance().resume();
            }
        }
    }



    //重启ImageLoader
    public static void restartImageLoader(){
        ImageLoader.getInstance().stop();
        ImageLoader.getInstance().resume();
    }

    //重置ImageLoader的压缩比
    public static void applyCompressRatios(){
        if(!AppShareManager.getInstance().isHighLevelEnabled()
                && AppShareManager.getInstance().getCompressRatio()!=null
                && PageManager.getInstance().getCurrentRecord()!=null
                && PageManager.getInstance().getCurrentRecord().getActivity()!=null) {

            PageRecord pageRecord = PageManager.getInstance().getCurrentRecord().getActivity().getPageRecord();
            if (pageRecord == null) {
                return;
            }
            Class pageClass = pageRecord.pageClass;
            if (pageClass == null) {
                return;
            }

            String className = pageClass.toString();

            if (className.contains("com.app.home.activity.HomeActivity")) {
                //首页,做特殊判断
                ImageLoaderSettings.getInstance().setViewCompressRatio(AppShareManager.getInstance().getCompressRatio().launcherViewCompressRatio);
                ImageLoaderSettings.getInstance().setBitmapCompressRatio(AppShareManager.getInstance().getCompressRatio().launcherBitmapCompressRatio);
                ServiceManager.getLogService().develop("ImageloaderUtil", "HomeActivity");

            } else if (className.contains("com.app.sub.home.SubjectHomeActivity")) {
                //专题页
                ImageLoaderSettings.getInstance().setViewCompressRatio(AppShareManager.getInstance().getCompressRatio().subjectViewCompressRatio);
                ImageLoaderSettings.getInstance().setBitmapCompressRatio(AppShareManager.getInstance().getCompressRatio().subjectBitmapCompressRatio);
                ServiceManager.getLogService().develop("ImageloaderUtil", "SubjectHomeActivity");

            } else {
                //其他页面
                ImageLoaderSettings.getInstance().setViewCompressRatio(AppShareManager.getInstance().getCompressRatio().commonViewCompressRatio);
                ImageLoaderSettings.getInstance().setBitmapCompressRatio(AppShareManager.getInstance().getCompressRatio().commonBitmapCompressRatio);
                ServiceManager.getLogService().develop("ImageloaderUtil", "OtherActivity");

            }
        }
    }

}
