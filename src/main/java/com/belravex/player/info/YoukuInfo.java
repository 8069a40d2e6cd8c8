package com.belravex.player.info;

/**
 * Youku play info.
 */
public class YoukuInfo {

    public String ClientId = "";
    /**
     * Credentials start empty, not null; Uri and Vid start null.
     */
    public String AccessToken ="";
    public String Uri;
    public String Vid;
    public long   StartPosition;
    public int    Definition;
    public boolean IsVip;
    public boolean IsLive;
    public boolean IsCarousel;
    public long CarouselId;
    public String  secret = "";
    /**
     * One retry unless the caller changes it.
     */
    public int    retryTimes = 1;
    public String  liveId = "";
    public String  liveName = "";

    public boolean IsSkipHeaderTail;

    public YoukuInfo() {
    }

    /**
     * @brief Get user ID.
     * @return user ID.
     */
    public String getClientId() {
        return ClientId;
    }


    /**
     * @brief Set user ID.
     */
    public void setClientId(String clientId) {
        this.ClientId = clientId;
    }


    /**
     * @brief Get user access token.
     * @return User access token.
     */
    public String getAccessToken() {
        return AccessToken;
    }


    /**
     * @brief Set user access token.
     */
    public void setAccessToken(String accessToken) {
        this.AccessToken = accessToken;
    }


    /**
     * @brief Get video identify.
     * @return youku video identify.
     */
    public String getVid() {
        return Vid;
    }


    /**
     * @brief Set video identify.
     *
     * @param Vid Youku video id.
     */
    public void setVid(String Vid) {
        this.Vid = Vid;
    }


    /**
     * @brief Get uri of video resource.
     * @return URI.
     */
    public String getUri() {
        return Uri;
    }


    /**
     * @brief Set uri.
     *
     * @param uri URI.
     */
    public void setUri(String uri) {
        this.Uri = uri;
    }


    /**
     * @brief  Get start position of playing.
     * @return Start position.
     */
    public long getStartPosition() {
        return StartPosition;
    }


    /**
     * @brief Set start position of playing.
     *
     * @param start_position  The start position of playing.
     */
    public void setStartPosition(long start_position) {
        this.StartPosition = start_position;
    }


    /**
     * @brief Get definition like 720P, 1080P etc.
     * @return Definition.
     */
    public int getDefinition() {
        return Definition;
    }


    /**
     * @brief Set definition.
     * @param definition Int format.
     */
    public void setDefinition(int definition) {
        this.Definition = definition;
    }


    /**
     * @brief If the video is live.
     * @return
     */
    public boolean isLive() {
        return IsLive;
    }


    /**
     * @brief Set live.
     *
     * @param live
     */
    public void setLive(boolean live) {
        IsLive = live;
    }


    /**
     * @brief If the video is carousel.
     * @return
     */
    public boolean isCarousel() {
        return IsCarousel;
    }


    /**
     * @brief Set the video if carousel.
     * @param carousel True, if carousel; otherwise, false.
     */
    public void setIsCarousel(boolean carousel) {
        IsCarousel = carousel;
    }


    /**
     * @brief Get carousel id.
     * @return Carousel id if carousel; otherwise, zero.
     */
    public long getCarouselId() {
        return CarouselId;
    }


    /**
     * @brief Set carousel id.
     * @param carouselId Carousel id.
     */
    public void setCarouselId(long carouselId) {
        this.CarouselId = carouselId;
    }


    /**
     * @brief If the video is VIP.
     * @return True, if it's vip; otherwise, false.
     */
    public boolean isVip() {
        return IsVip;
    }


    /**
     * @brief Set VIP.
     * @param vip
     */
    public void setVip(boolean vip) {
        IsVip = vip;
    }


    /**
     * @brief Get user secret.
     * @return User secret.
     */
    public String getSecret() {
        return secret;
    }


    /**
     * @brief Set user secret.
     *
     * @param secret User secret.
     */
    public void setSecret(String secret) {
        this.secret = secret;
    }


    /**
     * @brief The retry times while error occurred.
     * @return Retry times.
     */
    public int getRetryTimes() {
        return retryTimes;
    }


    /**
     * @brief Set retry times while error occurred.
     *
     * @param retryTimes Retry times.
     */
    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }


    public String getLiveId() {
        return liveId;
    }


    public void setLiveId(String _liveId) {
        liveId = _liveId;
    }


    public String getLiveName() {
        return liveName;
    }


    public void setLiveName(String _liveName) {
        liveName = _liveName;
    }

    /**
     * @brief Get if skip header and tail.
     * @return Skip header tail is true; otherwise, false.
     */
    public boolean isSkipHeaderTail() {
        return IsSkipHeaderTail;
    }


    /**
     * @brief Set to decide skip header or tail of the video.
     *
     * @param skipHeaderTail
     */
    public void setSkipHeaderTail(boolean skipHeaderTail) {
        IsSkipHeaderTail = skipHeaderTail;
    }


    /**
     * @brief Format info to string.
     * @return Format string.
     */
    @Override
    public String toString() {
        // Prints the client id and access token in the output.
        return "YoukuPlayInfo{" +
                "VID='" + Vid + '\'' +
                ", URI='" + Uri + '\'' +
                ", STARTPOSITION='" + StartPosition + '\'' +
                ", definition=" + Definition +
                ", LIVE=" + IsLive +
                ", IsCarousel=" + IsCarousel +
                ", CarouselID=" + CarouselId +
                ", isVIP=" + IsVip +
                ", retryTimes=" + retryTimes +
                ", liveid=" + liveId +
                ", livename=" + liveName +
                ", clientId='"+ClientId+'\''+
                ", accessToken='"+AccessToken+'\''+
                ", needSkipHeadTail="+IsSkipHeaderTail+
                '}';
    }
}
