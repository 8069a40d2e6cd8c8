/*
 * Hosts one order panel, a View implementing IDialogView, as the full-screen content of a dialog
 * and forwards goods detail data to it. setDialogView must be called before setOrderData, which
 * otherwise does nothing.
 */
package com.app.basic.shop.detail.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.app.basic.shop.model.GoodsListModel;

/**
 * 商铺购买的弹框，通过setOrderData往里面填数据
 */
public class ShoppingOrderDialog extends Dialog {

    private IDialogView dialogView;

    public ShoppingOrderDialog(@NonNull Context context) {
        // Only this constructor applies the translucent full-screen theme and the sub-window type.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        getWindow().setType(WindowManager.LayoutParams.FIRST_SUB_WINDOW);
    }


    public ShoppingOrderDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }


    public ShoppingOrderDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setDialogView(IDialogView dialogView) {
        // An object that is not a View is ignored, and any earlier panel stays in place.
        if (dialogView instanceof View) {
            this.dialogView = dialogView;
            setContentView((View) this.dialogView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setOrderData(GoodsListModel.DetailData data) {
        if (dialogView != null) {
            dialogView.setData(data);
        }
    }

    /**
     * PhoneOrderView and QrCodeOrderView implement this; setData receives whatever is passed to
     * setOrderData.
     */
    public interface IDialogView{
         void setData(GoodsListModel.DetailData data);
    }
}
