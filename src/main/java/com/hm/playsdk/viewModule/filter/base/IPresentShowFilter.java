package com.hm.playsdk.viewModule.filter.base;

import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.viewModule.base.IPlayPresenter;

import java.util.List;

/**
 * 过滤提示F层
 */
public interface IPresentShowFilter extends IPlayBase {

    /**
     * 通过B层的显示状态 显示或者隐藏 F层提示
     * @param currentPresent 当前播放的B层F层提示
     * @param showList       列表当中所有的B层(不包含当前的)
     */
    boolean handPresenter(IPlayPresenter currentPresent, List<IPlayPresenter> showList);

}
