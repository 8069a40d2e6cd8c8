/*
 * Callback that receives the type of presenter whose UI refresh has finished.
 */
package com.app.kids.viewpresenter.base;

import com.app.kids.entity.KidsDefine;

public interface IFinishRefreshUI {

	public void refreshUICallback(KidsDefine.PresenterType presenterType);
}
