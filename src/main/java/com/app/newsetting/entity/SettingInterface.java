/*
 * Groups four single-purpose callback interfaces for settings pages: show or hide a sub-page,
 * switch to grid display, update the title or jump by title, and jump by title with the index to
 * focus.
 */
package com.app.newsetting.entity;

/**
 * 设置的相关接口
 */
public class SettingInterface {

    /**
     * 设置子页面内容展示
     */
    public interface SettingViewDisplay {
        void show();

        void hide();
    }

    /**
     * 切换为网格列表展示
     */
    public interface ChangeDisplayListener {
        void changeToGridListView();
    }

    /**
     * 用于跳转子页面及更新页面标题
     */
    public interface INotice {
        void updatePageTitle(String pageTitle);
        void jumpPage(String pageTitle);
    }

    public interface JumpPageByIndex{
        void jumpPageIndex(String pageTitle,int index);//参数是跳转页面标题，所应该获取焦点项的索引位置
    }


}
