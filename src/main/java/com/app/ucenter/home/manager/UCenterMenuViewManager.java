/*
 * Manages a delete menu pinned to the bottom of a focus layout for a user center tab, and reports
 * the user's choice through eventListener. bindView must run before the menu is built, since
 * focusLayout is its parent and supplies its context. A Boolean passed to handleMessage becomes a
 * Handler message: 0 builds the menu, 1 refreshes and shows an existing one, and 2 hides it. The
 * tab info given through setData picks the button and dialog text by tab type. Deleting one item
 * raises its event at once, while deleting everything first asks for confirmation in a dialog.
 */
package com.app.ucenter.home.manager;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.app.ucenter.home.model.UCenterTabInfo;
import com.app.ucenter.home.view.UCenterDeleteMenuView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.BasicTokenViewManager;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.control.PageManager;
import app.ui.dialog.DialogPresenter;
import ui.layout.util.DimensionUtil;

public class UCenterMenuViewManager extends BasicTokenViewManager {

  public static final int MENU_DELETE_ONE_EVENT = 1024;      // 删除单条记录事件
  public static final int MENU_DELETE_ALL_EVENT = 1040;      // 删除所有记录事件
  public static final int MENU_DELETE_CANCEL_EVENT = 1041;   // 取消删除所有记录事件
  public FocusManagerLayout focusLayout;
  public UCenterDeleteMenuView deleteMenuView;
  public UCenterTabInfo tabInfo;

  @Override
  public void bindView(View view) {
    super.bindView(view);
    // The bound view must be a FocusManagerLayout or the cast throws; createDeleteMenu later adds
    // the menu to this layout.
    focusLayout = (FocusManagerLayout) view;
  }

  @Override
  public <T> void handleMessage(int what, T data) {
    super.handleMessage(what, data);
    // The data is unboxed as a Boolean: true shows the menu and false hides it.
    boolean isShow = (Boolean) data;
    if (isShow) {
      // With no menu yet, message 0 builds it; otherwise message 1 reuses the existing menu and
      // refreshes its text.
      if (deleteMenuView == null) {
        messageHandler.sendEmptyMessage(0);
      } else {
        messageHandler.sendEmptyMessage(1);
      }
    } else {
      messageHandler.sendEmptyMessage(2);
    }
  }

  @Override
  public <T> void setData(T data) {
    // Data of any other type is ignored, so tabInfo keeps its previous value.
    if (data instanceof UCenterTabInfo) {
      this.tabInfo = (UCenterTabInfo) data;
    }
  }

  /**
   * A Handler built without a Looper binds to the thread that creates this manager, and
   * handleMessage posts all menu view work through it.
   */
  public Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 0:
          createDeleteMenu();
          break;
        case 1:
          // The text is set again because setData may have switched tabInfo since the menu was
          // built; for example, type 2 changing to type 5 swaps the single-delete label.
          deleteMenuView.setData(getDeleteButtonText(), ResManager.getInstance().getString(R.string.btn_delete_all));
          deleteMenuView.setVisibility(View.VISIBLE);
          deleteMenuView.obtainFocus();
          break;
        case 2:
          // INVISIBLE keeps the menu attached, so message 1 can show it again without rebuilding
          // it.
          deleteMenuView.setVisibility(View.INVISIBLE);
          break;
        default:
          break;
      }
    }
  };

  /**
   * 获取删除提示文本
   *
   * @return String 删除提示文本
   */
  private String getDialogTip() {
    // Type 1, unlisted types and a null tabInfo all give an empty dialog title.
    String textTip = "";
    if (tabInfo != null) {
      switch (tabInfo.type) {
        case 2:
          textTip = ResManager.getInstance().getString(R.string.dialog_tip_program_history);
          break;
        case 3:
          textTip = ResManager.getInstance().getString(R.string.dialog_tip_program_collect);
          break;
        case 4:
          textTip = ResManager.getInstance().getString(R.string.dialog_tip_subject_collect);
          break;
        case 5:
          textTip = ResManager.getInstance().getString(R.string.dialog_tip_short_video_collect);
          break;
        case 6:
          textTip = ResManager.getInstance().getString(R.string.dialog_tip_sky_class);
          break;
        case 8:
          textTip = ResManager.getInstance().getString(R.string.dialog_tip_star_attention);
          break;
        case 1:
        default:
          break;
      }
    }
    return textTip;
  }

  /**
   * 获取删除单条记录按钮文本
   *
   * @return String 文本内容
   */
  private String getDeleteButtonText() {
    // This default label stays for types 1 to 4, unlisted types and a null tabInfo.
    String textDel = ResManager.getInstance().getString(R.string.delete_btn_record);
    if (tabInfo != null) {
      switch (tabInfo.type) {
        case 1:
        case 2:
        case 3:
        case 4:
          textDel = ResManager.getInstance().getString(R.string.delete_btn_record);
          break;
        case 5:
          textDel = ResManager.getInstance().getString(R.string.delete_btn_short_video);
          break;
        case 6:
          textDel = ResManager.getInstance().getString(R.string.delete_btn_sky_class);
          break;
        case 8:
          textDel = ResManager.getInstance().getString(R.string.delete_btn_star_attention);
          break;
        default:
          break;
      }
    }
    return textDel;
  }

  /**
   * 创建删除弹窗菜单
   */
  private void createDeleteMenu() {
    // The null check makes repeated calls only refocus the existing menu instead of adding a
    // second one.
    if (deleteMenuView == null) {
      deleteMenuView = new UCenterDeleteMenuView(focusLayout.getContext());
      deleteMenuView.setMenuClickListener(menuClickListener);
      deleteMenuView.setData(getDeleteButtonText(), ResManager.getInstance().getString(R.string.btn_delete_all));
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
              DimensionUtil.designToScreen(540));
      layoutParams.gravity = Gravity.BOTTOM;
      focusLayout.addView(deleteMenuView, layoutParams);
    }
    deleteMenuView.obtainFocus();
  }

  public final UCenterDeleteMenuView.MenuClickListener menuClickListener = new UCenterDeleteMenuView.MenuClickListener() {
    @Override
    public void onDeleteOne() {
      deleteMenuView.setVisibility(View.INVISIBLE);
      // This manager passes no data; the eventListener receiver acts on the event.
      eventListener.handleViewManager(getViewManagerId(), MENU_DELETE_ONE_EVENT, null);
    }

    @Override
    public void onDeleteAll() {
      deleteMenuView.setVisibility(View.INVISIBLE);
      // Delete all only hides the menu here; an event is sent only once the dialog is answered or
      // dismissed.
      showDeleteConfirmDialog();
    }
  };

  /**
   * 弹出确认删除所有记录弹窗
   */
  private void showDeleteConfirmDialog() {
    // The dialog uses the top activity from PageManager as its context, not focusLayout's. Its
    // positive button is labelled cancel and its negative button delete.
    new DialogPresenter.Builder(PageManager.getInstance().getTopActivity())
            .setTitle(getDialogTip())
            .setPositiveButton(ResManager.getInstance().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                eventListener.handleViewManager(getViewManagerId(), MENU_DELETE_CANCEL_EVENT, null);
              }
            })
            .setNegativeButton(ResManager.getInstance().getString(R.string.dialog_btn_delete), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                eventListener.handleViewManager(getViewManagerId(), MENU_DELETE_ALL_EVENT, null);
              }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        // Dismissal also reports MENU_DELETE_CANCEL_EVENT, so closing the dialog without choosing
        // a button counts as cancelling.
        eventListener.handleViewManager(getViewManagerId(), MENU_DELETE_CANCEL_EVENT, null);
      }
    })
            .show();
  }
}
