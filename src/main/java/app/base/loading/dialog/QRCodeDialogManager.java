/*
 * Keeps one shared full-screen QR code dialog for the app and sends each show request through it.
 * Every show method first calls dismiss(), which also clears the dialog field. A new QRCodeDialog
 * is therefore built with the given context each time, filled through one of its setters and then
 * shown. updateUrl only acts on a dialog that is still open, and onKeyEvent lets a global key
 * handler close it with the back key. The inner dialog hosts a single ShowQRCodeView that all of
 * its setters write to.
 */
package app.base.loading.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lib.baseView.qrView.ShowQRCodeView;

/**
 * 二维码提示,dialog
 */
public class QRCodeDialogManager {

    public QRCodeDialog dialog;

    public static QRCodeDialogManager instance;

    /**
     * Created on first use; later calls return the same manager.
     */
    public static QRCodeDialogManager getInstance() {
        if (instance == null)
            instance = new QRCodeDialogManager();
        return instance;
    }

    /**
     * 显示二维码dialog
     */
    public void showQRCode(Context c, String url, String txt) {
        // Closing first and clearing the field means the null check below always builds a new
        // dialog bound to the context passed in now.
        dismiss();
        if (dialog == null) {
            dialog = new QRCodeDialog(c);
        }
        dialog.setQRData(url, txt);
        dialog.show();
    }
    
    public boolean isShowing() {

        if(dialog != null ) {

            return dialog.isShowing();
        }
        return false;
    }
    
    public void showQRCodeWithCancel(Context c, String url, String txt, DialogInterface.OnCancelListener cancelListener) {
        dismiss();
        if (dialog == null) {
            dialog = new QRCodeDialog(c);
            // The cancel listener goes only on this freshly built dialog, so a later plain
            // showQRCode call creates a dialog without it.
            dialog.setOnCancelListener(cancelListener);
        }
        dialog.setQRData(url, txt);
        dialog.show();
    }
    
    /**
     * 设置二维码的图片
     */
    public void showDrawableQRCode(Context context, Drawable url, String content) {
        dismiss();
        if (dialog == null) {
            dialog = new QRCodeDialog(context);
        }
        dialog.setQRDrawable(url, content);
        dialog.show();
        
    }
    public void showDialog(final Context context) {
        dismiss();
        if(dialog == null) {
            dialog = new QRCodeDialog(context);
        }
        dialog.show();
    }
    
    public void showTextQRCode(Context c,String txt,DialogInterface.OnCancelListener cancelListener) {
        dismiss();
        if (dialog == null) {
            dialog = new QRCodeDialog(c);
            dialog.setOnCancelListener(cancelListener);
        }        
        // Only the text is set here; no url or image is passed to the view.
        dialog.setQRText(txt);
        dialog.show();
    }
    

    /**
     * 设置二维码的图片
     */
    public void showBitmapQRCode(Context context,Bitmap bitmap,String content) {
        dismiss();
        if (dialog == null) {
            dialog = new QRCodeDialog(context);
        }
         
        // Text is set before the image, and a null bitmap is skipped by setQRBitmap, leaving only
        // the text set.
        dialog.setQRText(content);
        dialog.setQRBitmap(bitmap);
        
        dialog.show();
        
    }
    /**
     * 更新值
     */
    public void updateUrl(String url) {
        // Does nothing once the dialog has been dismissed, since dismiss() clears the field;
        // show() keeps an open dialog visible after the new url is set.
        if(dialog != null) {
            dialog.setQRUrl(url);
            dialog.show();
        }
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 全局按键，要传一个实际KeyEvent 参数。
     */
    public void onKeyEvent(KeyEvent event) {

        // Acts on the down event only, so one press and its matching up event close the dialog
        // once; other keys are ignored.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK && dialog != null) {
                dismiss();
            }
        }
    }
    /**
    * 二维码实际呈现界面
    */
    public class QRCodeDialog extends Dialog {
        public ShowQRCodeView qrView;

        public QRCodeDialog(Context context) {
            // The translucent, fullscreen theme with no title bar lets the QR view cover the whole
            // screen over the current content.
            super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

            if(qrView == null) {

                qrView = new ShowQRCodeView(context);
            }

            setContentView(qrView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }

        public void setQRData(String url, String content) {

            if(qrView != null) {
                qrView.setData(url, content);
            }
        }

        public void setQRUrl(String url) {

            if(qrView != null) {
                qrView.setDataUrl(url);
            }
        }
        
        /**
         * 设置二维码的图片
         */
        public void setQRBitmap(Bitmap bitmap) {
            // A null bitmap leaves the view's earlier image unchanged.
            if(bitmap!=null){
                if(qrView != null) {
                    qrView.setData(bitmap);
                }
            }
        }
        
        public void setQRText(String txt) {
            
            if(qrView != null) {
                qrView.setDataTxt(txt);
            }
        }
        
        /**
         * 设置二维码的图片
         */
        public void setQRDrawable(Drawable url, String content) {
            if(qrView != null) {
                qrView.setDataDrawable(url, content); 
            }
        }
        
    }
}
