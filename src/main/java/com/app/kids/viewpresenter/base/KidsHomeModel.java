package com.app.kids.viewpresenter.base;

/**
 * 儿童桌面网络数据模型 接口
 */
public interface KidsHomeModel {

	/**
	 * 开始获取网络数据
	 */
	void onStart();

	/**
	 * 取消网络请求
	 */
	void onCancel();

	/**
	 * 数据使用完成，销毁数据
	 */
	void onRelease();

}
