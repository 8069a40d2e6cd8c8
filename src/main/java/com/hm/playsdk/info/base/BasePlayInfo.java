package com.hm.playsdk.info.base;

import androidx.annotation.Keep;

import app.player.model.VideoItem;
import com.lib.data.model.GlobalModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep
public class BasePlayInfo extends GlobalModel.ProgramInfo implements IPlayInfo{
    /**
     * The sid read by getSid is not declared here; it is the inherited field, and setSid writes
     * that same field.
     */
    public String pid;
    public String title;
    public String vid;
    public String imgUrl;
    public int vipType;
    public String mProductName;
    public String source;
    public String type;//产品的type
    /**
     * Has no default, so getExpandData returns null until setExpandData or a direct write assigns
     * a map.
     */
    public Map<String,Object> expandData;
    public String episode;
    public int episodeIndex;
    public String episodeTitle;
    public String algorithmType;
    public String timeStamp;
    public String score;
    public String moduleCode;
    public String tagIconCode;
    public String recommendType;
    public int status;
    public String horizontalIcon;//横图
    public String verticalIcon;//竖图

    //播放信息（内部参数定义）
    public int playIndex = -1;
    public int playingStatus = 0;
    /**
     * Created empty, so getPlayList does not return null unless the public field is reassigned to
     * null.
     */
    public List<VideoItem> playList = new ArrayList<VideoItem>();

    @Override
    public String getSid() {
        return sid;
    }

    @Override
    public String getPid() {
        return pid;
    }

    @Override
    public String getVid() {
        return vid;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Delegates rather than reading title directly, so a subclass that overrides getTitle changes
     * both titles at once.
     */
    @Override
    public String getPTitle() {
        return getTitle();
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    @Override
    public String getEpisode() {
        return episode;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    @Override
    public int getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    @Override
    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    /**
     * The parameter name differs in case from the inherited productCode field, so the plain
     * assignment writes the field without needing this.
     */
    public void setProductCode(String productcode) {
        productCode = productcode;
    }

    @Override
    public String getProductCode() {
        return productCode;
    }

    /**
     * Stored in mProductName rather than an inherited field, and read back by getProductName.
     */
    public void setProductName(String productName) {
        mProductName = productName;
    }

    @Override
    public String getProductName() {
        return mProductName;
    }

    @Override
    public List<VideoItem> getPlayList() {
        return playList;
    }

    public void setMarkCode(String markCode) {
        this.markCode = markCode;
    }

    @Override
    public String getMarkCode() {
        return markCode;
    }

    public void setAlgorithmType(String algorithmType) {
        this.algorithmType = algorithmType;
    }

    public String getAlgorithmType(){
        return algorithmType;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setLinkType(int linkType){
        this.linkType = linkType;
    }

    public int getLinkType(){
        return linkType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTagIconCode() {
        return tagIconCode;
    }

    public void setTagIconCode(String tagIconCode) {
        this.tagIconCode = tagIconCode;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }

    @Override
    public Map<String, Object> getExpandData() {
        return expandData;
    }

    public void setExpandData(Map<String, Object> expandData) {
        this.expandData = expandData;
    }

    public String getCopyrightCode() {
        return copyrightCode;
    }


}
