/*
 * Holds one ad location item parsed from JSON by fastjson. Each public field and its getter and
 * setter carry the same @JSONField key, so a key maps to one property whether fastjson binds
 * through the field or through the accessors. Values are stored exactly as given: no accessor
 * checks, copies or converts anything, so a getter returns the same list object that is held.
 * SceneAdPositionInfo keeps a list of these under its ITEM key.
 */
package com.alimm.xadsdk.base.model.point;

import com.alibaba.fastjson.annotation.JSONField;
import com.alimm.xadsdk.base.model.BaseInfo;
import com.alimm.xadsdk.base.model.monitor.ExposureInfo;

import java.util.ArrayList;

public class FloatAdLocInfo implements BaseInfo {

    /**
     * Most keys are upper-case, but type, ResourceType, initWidth and initHeight are not. Renaming
     * a key means changing it on the field and on both accessors together; otherwise the field and
     * the accessors would bind to different keys.
     */
    @JSONField(name = "ITEMID")
    public String mItemId;
    /**
     * Holds the Integer values from the KFTS array. It stays null when the key is absent, so
     * callers must check it before iterating.
     */
    @JSONField(name = "KFTS")
    public ArrayList<Integer> mTimeList;
    @JSONField(name = "DURATION")
    public int mDuration;
    /**
     * X, Y, EXCURSION, HEIGHT and WIDTH are plain ints. An absent key leaves 0, which cannot be
     * told apart from a 0 that was actually sent.
     */
    @JSONField(name = "X")
    public int mXCoord;
    @JSONField(name = "Y")
    public int mYCoord;
    @JSONField(name = "EXCURSION")
    public int mExcursion;
    @JSONField(name = "HEIGHT")
    public int mAdHeight;
    @JSONField(name = "WIDTH")
    public int mAdWidth;
    /**
     * CSCENE and CPRODUCT are both read as lists of strings and kept as they are.
     */
    @JSONField(name = "CSCENE")
    public ArrayList<String> mSceneList;
    @JSONField(name = "CPRODUCT")
    public ArrayList<String> mProductLabelList;
    /**
     * Each element of the IMP array is parsed into an ExposureInfo object.
     */
    @JSONField(name = "IMP")
    public ArrayList<ExposureInfo> mMonitorList;
    /**
     * type and ResourceType are held as raw ints, and nothing in this class limits their values.
     */
    @JSONField(name = "type")
    public int mType;
    @JSONField(name = "ResourceType")
    public int mResourceType;
    /**
     * initWidth and initHeight are stored in mScreenWidth and mScreenHeight, so the Java names
     * differ from the JSON keys; search by key when tracing data.
     */
    @JSONField(name = "initWidth")
    public int mScreenWidth;
    @JSONField(name = "initHeight")
    public int mScreenHeight;

    @JSONField(name = "ITEMID")
    public String getItemId() {
        return mItemId;
    }

    @JSONField(name = "ITEMID")
    public void setItemId(String itemId) {
        mItemId = itemId;
    }

    @JSONField(name = "KFTS")
    public ArrayList<Integer> getTimeList() {
        return mTimeList;
    }

    @JSONField(name = "KFTS")
    public void setTimeList(ArrayList<Integer> timeList) {
        mTimeList = timeList;
    }

    @JSONField(name = "DURATION")
    public int getDuration() {
        return mDuration;
    }

    @JSONField(name = "DURATION")
    public void setDuration(int duration) {
        mDuration = duration;
    }

    @JSONField(name = "X")
    public int getXCoord() {
        return mXCoord;
    }

    @JSONField(name = "X")
    public void setXCoord(int XCoord) {
        mXCoord = XCoord;
    }

    @JSONField(name = "Y")
    public int getYCoord() {
        return mYCoord;
    }

    @JSONField(name = "Y")
    public void setYCoord(int YCoord) {
        mYCoord = YCoord;
    }

    @JSONField(name = "EXCURSION")
    public int getExcursion() {
        return mExcursion;
    }

    @JSONField(name = "EXCURSION")
    public void setExcursion(int excursion) {
        mExcursion = excursion;
    }

    @JSONField(name = "HEIGHT")
    public int getAdHeight() {
        return mAdHeight;
    }

    @JSONField(name = "HEIGHT")
    public void setAdHeight(int adHeight) {
        mAdHeight = adHeight;
    }

    @JSONField(name = "WIDTH")
    public int getAdWidth() {
        return mAdWidth;
    }

    @JSONField(name = "WIDTH")
    public void setAdWidth(int adWidth) {
        mAdWidth = adWidth;
    }

    @JSONField(name = "CSCENE")
    public ArrayList<String> getSceneList() {
        return mSceneList;
    }

    @JSONField(name = "CSCENE")
    public void setSceneList(ArrayList<String> sceneList) {
        mSceneList = sceneList;
    }

    @JSONField(name = "CPRODUCT")
    public ArrayList<String> getProductLabelList() {
        return mProductLabelList;
    }

    @JSONField(name = "CPRODUCT")
    public void setProductLabelList(ArrayList<String> productLabelList) {
        mProductLabelList = productLabelList;
    }

    @JSONField(name = "IMP")
    public ArrayList<ExposureInfo> getMonitorList() {
        return mMonitorList;
    }

    @JSONField(name = "IMP")
    public void setMonitorList(ArrayList<ExposureInfo> monitorList) {
        mMonitorList = monitorList;
    }

    @JSONField(name = "type")
    public int getType() {
        return mType;
    }

    @JSONField(name = "type")
    public void setType(int type) {
        mType = type;
    }

    @JSONField(name = "ResourceType")
    public int getResourceType() {
        return mResourceType;
    }

    @JSONField(name = "ResourceType")
    public void setResourceType(int resourceType) {
        mResourceType = resourceType;
    }

    @JSONField(name = "initWidth")
    public int getScreenWidth() {
        return mScreenWidth;
    }

    @JSONField(name = "initWidth")
    public void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }

    @JSONField(name = "initHeight")
    public int getScreenHeight() {
        return mScreenHeight;
    }

    @JSONField(name = "initHeight")
    public void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight;
    }
}
