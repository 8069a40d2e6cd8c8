package com.app.ucenter;

/**
 * 重置子页面的焦点接口
 * 
 */
public interface IResetFocus {
	
	/**
	 * 需要重置焦点则返回ture。否则返回false。
	 * @return
	 */
	public boolean restFocus();
}
