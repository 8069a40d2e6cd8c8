/*
 * Pairs a CardInfo payload with its layout rectangle, shape type and row and navigation positions.
 * Its boolean checks tell a card view which marks and titles to show. getRect turns the layout
 * into a Rect for focus positioning, and the preview lengths start at Integer.MAX_VALUE until
 * setters supply real distances. clone gives the copy its own layout, card data and frame, but its
 * lists share their elements with the original.
 */
package com.lib.data.table;

import android.graphics.Rect;
import android.text.TextUtils;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.lib.util.CollectionUtil;
import com.quadarix.daldadex.data.IRowItemData;

import java.util.ArrayList;

public class ElementInfo implements Cloneable, IRowItemData, IItemFocusPositionListener {

    public String viewType;
    public FrameInfo frameInfo;
    public CardLayoutInfo mCardLayoutInfo;

    public int mShapeType;
    public ArrayList<CardLayoutInfo> cardLayoutInfoList = new ArrayList<>();
    public ArrayList<ElementInfo> elementInfoList = new ArrayList<>();

    public CardInfo data;

    public int mIndex;
    public int naviPosition;
    public boolean naviLinked;

    /**
     * -1 means no row position has been set yet.
     */
    public int mRowPosition = -1;
    public int mContentRowPosition = -1;
    public int mContentRowPositionInRecycleView = 0;
    /**
     * Integer.MAX_VALUE stands for a distance that has not been set yet.
     */
    public int mPreviewTopLength = Integer.MAX_VALUE;
    public int mPreviewBottomLength = Integer.MAX_VALUE;
    public int mPreviewLeftLength = Integer.MAX_VALUE;
    public int mPreviewRightLength = Integer.MAX_VALUE;

    public ElementInfo() {

    }

    /**
     * cardInfo must be non-null, because its locationIndex is written. It is one-based, so index 0
     * gives locationIndex 1.
     */
    public ElementInfo(CardLayoutInfo layoutInfo, CardInfo cardInfo, int shape, int index) {
        mShapeType = shape;
        mCardLayoutInfo = layoutInfo;
        data = cardInfo;
        data.locationIndex = index + 1;
        mIndex = index;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setShapeType(int shape) {
        mShapeType = shape;
    }

    /**
     * A card counts as virtual when its data has a non-empty virtualList. Null data gives false.
     */
    public boolean isVirtualCard() {

        if (data == null) {
            return false;
        } else {
            return !CollectionUtil.isEmpty(data.virtualList);
        }
    }

    public boolean needShowScore() {
        return false;
    }

    public boolean needShowVIPMark() {
        if (data == null) {
            return false;
        } else {
            return !TextUtils.isEmpty(data.markCode);
        }
    }

    public boolean needShowOperating() {
        if (data == null) {
            return false;
        } else {
            return !TextUtils.isEmpty(data.tagIconCode);
        }
    }

    public boolean needShowUpdateMark() {
        if (data == null) {
            return false;
        } else {
            // Both conditions are needed: updateInfoType must be 1 and programInfo must be
            // non-empty.
            return data.updateInfoType == 1 && !TextUtils.isEmpty(data.programInfo);
        }
    }

    public boolean needShowTitle() {
        if (data == null) {
            return false;
        }

        // Shapes 6, 3 and 5 and the three named style types show a title only when titleType is 1
        // and the title is non-empty. Shape 4 always shows one, whatever titleType is. Any other
        // shape also accepts recommandInfo as the text. For example, titleType 1 with an empty
        // title and a non-empty recommandInfo gives true for shape 1 but false for shape 3.
        if (mShapeType == 6 ||
                mShapeType == 3 ||
                mShapeType == 5 ||
                "smallVideoNoList".equals(data.styleType) ||
                "smallVideoList".equals(data.styleType) ||
                "playerListLayout".equals(data.styleType)) {
            return data.titleType == 1 && !TextUtils.isEmpty(data.title);
        } else if (mShapeType == 4) {
            return true;
        } else {
            return data.titleType == 1 && (!TextUtils.isEmpty(data.title) || !TextUtils.isEmpty(data.recommandInfo));
        }
    }

    public void setRowPosition(int rowPosition) {
        mRowPosition = rowPosition;
    }

    public int getRowPosition() {
        return mRowPosition;
    }

    /**
     * The value is also copied into data.rowPosition as text, so 3 becomes "3".
     */
    public void setContentRowPosition(int mContentRowPosition) {
        this.mContentRowPosition = mContentRowPosition;
        if (data != null) {
            data.rowPosition = mContentRowPosition + "";
        }
    }

    public int getContentRowPosition() {
        return mContentRowPosition;
    }

    public void setContentRowPositionInRecycleView(int position) {
        mContentRowPositionInRecycleView = position;
    }

    public int getContentRowPositionInRecycleView() {
        return mContentRowPositionInRecycleView;
    }

    public void setNaviPosition(int naviPosition) {
        this.naviPosition = naviPosition;
    }

    public int getNaviPosition() {
        return naviPosition;
    }

    @Override
    public Rect getRect() {
        if (mCardLayoutInfo != null) {
            // Right and bottom are computed as x + w and y + h. For example, x 10 and w 100 give
            // left 10 and right 110. Without a layout the result is an empty Rect at the origin.
            return new Rect(mCardLayoutInfo.x, mCardLayoutInfo.y, mCardLayoutInfo.x + mCardLayoutInfo.w, mCardLayoutInfo.y + mCardLayoutInfo.h);
        } else {
            return new Rect();
        }

    }

    @Override
    public int getPreviewTopLength() {
        return mPreviewTopLength;
    }

    @Override
    public int getPreviewLeftLength() {
        return mPreviewLeftLength;
    }

    @Override
    public int getPreviewRightLength() {
        return mPreviewRightLength;
    }

    @Override
    public int getPreviewBottomLength() {
        return mPreviewBottomLength;
    }

    public void setPreviewLeftLength(int previewLeftLength) {
        mPreviewLeftLength = previewLeftLength;
    }

    public void setPreviewTopLength(int previewTopLength) {
        mPreviewTopLength = previewTopLength;
    }

    public void setPreviewRightLength(int previewRightLength) {
        mPreviewRightLength = previewRightLength;
    }

    public void setPreviewBottomLength(int previewBottomTopLength) {
        mPreviewBottomLength = previewBottomTopLength;
    }

    public int getShapeType() {
        return mShapeType;
    }

    @Override
    public String getViewType() {
        return viewType;
    }

    public CardInfo getData() {
        return data;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        // super.clone copies every field by reference first. The steps below then replace the
        // references that need their own copies.
        ElementInfo copy = (ElementInfo) super.clone();
        if (mCardLayoutInfo != null) {
            copy.mCardLayoutInfo = (CardLayoutInfo) mCardLayoutInfo.clone();
        }

        if (data != null) {
            copy.data = (CardInfo) data.clone();
        }

        if (frameInfo != null) {
            copy.frameInfo = (FrameInfo) frameInfo.clone();
        }

        // The new lists hold the same element objects as the original's lists. An empty list is
        // not replaced, so the copy and the original share that same list instance.
        if (!CollectionUtil.isEmpty(elementInfoList)) {
            copy.elementInfoList = new ArrayList<>();
            copy.elementInfoList.addAll(elementInfoList);
        }

        if (!CollectionUtil.isEmpty(cardLayoutInfoList)) {
            copy.cardLayoutInfoList = new ArrayList<>();
            copy.cardLayoutInfoList.addAll(cardLayoutInfoList);
        }

        copy.mRowPosition = mRowPosition;
        copy.naviPosition = naviPosition;
        copy.naviLinked = naviLinked;

        copy.mPreviewTopLength = mPreviewTopLength;
        copy.mPreviewBottomLength = mPreviewBottomLength;
        copy.mPreviewLeftLength = mPreviewLeftLength;
        copy.mPreviewRightLength = mPreviewRightLength;

        return copy;
    }
}
