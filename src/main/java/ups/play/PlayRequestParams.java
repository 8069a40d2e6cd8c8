/*
 * Plain holder of play request settings whose public fields are written directly, with one
 * constructor filling only options and the other filling most top-level fields plus options.vid.
 */
package ups.play;

public class PlayRequestParams {
    public String videoId;
    /// 指定清晰度
    public String clarity;
    /// 语言code
    public String languageCode;
    /// 播放列表id
    public String playlistId;

    public String appVersion;

    public String channel;

    public String deviceName;

    public String sourceTag;

    public String tmallPid;

    /**
     * Refers to the same-named class in ups.params, which is why the name is fully qualified.
     */
    public ups.params.PlayRequestParams options;

    //Trace id
    public String traceId;

    /***
     * 默认配置
     */
    public PlayRequestParams() {
        super();
        options = new ups.params.PlayRequestParams();
    }

    /***
     * all params
     */
    public PlayRequestParams(String videoId,
                       String clarity,
                       String languageCode,
                       String playlistId,
                       String vid,
                       String pver,
                       String deviceName)
    {
        this.videoId = videoId;
        this.clarity = clarity;
        this.languageCode = languageCode;
        this.playlistId = playlistId;
        this.options = new ups.params.PlayRequestParams();
        // The vid argument goes into options.vid rather than videoId, and pver goes into
        // appVersion, while channel, sourceTag, tmallPid and traceId stay null.
        this.options.vid = vid;
        this.appVersion = pver;
        this.deviceName = deviceName;
    }
}
