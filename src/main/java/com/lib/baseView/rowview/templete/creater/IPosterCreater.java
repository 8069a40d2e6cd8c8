package com.lib.baseView.rowview.templete.creater;

import android.view.ViewGroup;

import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.quadarix.daldadex.base.IRowItemView;

/**
 * Makes the poster views of one kind of element (an ad, for example) that PosterFactory hands
 * on: type names the template of an element, or null when this creater does not make it.
 */
public interface IPosterCreater {

    String type(RecommendContentInfo recommendContentInfo, ElementInfo elementInfo);

    IRowItemView<ElementInfo> createView(ViewGroup parent, ElementInfo elementInfo);
}
