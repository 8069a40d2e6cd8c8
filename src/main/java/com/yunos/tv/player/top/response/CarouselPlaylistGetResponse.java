/*
 * Response types for a carousel playlist call, built on the Taobao SDK. Each `ApiField` or
 * `ApiListField` annotation names the response key mapped onto its field. The tree runs from the
 * response's `result` to `Result` (status code, message code and text, success flag, and `model`).
 * `model` is a `CarouselChannelRbo`, which holds a `current_video` and a `video_list`.
 * `current_video` is a `CarouselCurrentPlayRbo` pairing `point` with a `CarouselPlaylistVideoRbo`,
 * and `video_list` holds `Videolist` entries. Every field is public and has a plain getter and
 * setter, whose camel-case names differ from the underscore field names.
 */
package com.yunos.tv.player.top.response;

import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;
import com.taobao.api.internal.mapping.ApiListField;

import java.util.List;

public class CarouselPlaylistGetResponse extends TaobaoResponse
{
    /**
     * This is the Java serialization version id for the response class; each nested type declares
     * its own.
     */
    public static final long serialVersionUID = 8648979636656325185L;

    /**
     * `result` is the single mapped member of the response; everything else hangs beneath it.
     */
    @ApiField("result")
    public Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
    public static class Result extends TaobaoObject
    {
        public static final long serialVersionUID = 5441615499534465666L;

        /**
         * This is kept as a boxed `Long`, so a missing status reads as null rather than 0, and
         * unboxing it without a check throws.
         */
        @ApiField("http_status_code")
        public Long http_status_code;

        @ApiField("model")
        public CarouselChannelRbo model;

        @ApiField("msg_code")
        public String msg_code;

        @ApiField("msg_info")
        public String msg_info;

        /**
         * A boxed `Boolean`: callers testing success should treat null separately from false,
         * because unboxing null throws.
         */
        @ApiField("success")
        public Boolean success;

        public Long getHttpStatusCode()
        {
            return this.http_status_code;
        }

        public CarouselChannelRbo getModel()
        {
            return this.model;
        }

        public String getMsgCode()
        {
            return this.msg_code;
        }

        public String getMsgInfo()
        {
            return this.msg_info;
        }

        public Boolean getSuccess()
        {
            return this.success;
        }

        public void setHttpStatusCode(Long http_status_code)
        {
            this.http_status_code = http_status_code;
        }

        public void setModel(CarouselChannelRbo model)
        {
            this.model = model;
        }

        public void setMsgCode(String msg_code)
        {
            this.msg_code = msg_code;
        }

        public void setMsgInfo(String msg_info)
        {
            this.msg_info = msg_info;
        }

        public void setSuccess(Boolean success)
        {
            this.success = success;
        }
    }

    /**
     * Channel-level data: identifying fields, a picture, the item playing now and the full list of
     * videos.
     */
    public static class CarouselChannelRbo extends TaobaoObject
    {
        public static final long serialVersionUID = 2175162513489736552L;

        @ApiField("bcp")
        public Long bcp;

        /**
         * This is the current item, typed as `CarouselCurrentPlayRbo`, while the list below uses
         * the separate `Videolist` type even though both carry the same video keys.
         */
        @ApiField("current_video")
        public CarouselCurrentPlayRbo current_video;

        @ApiField("description")
        public String description;

        @ApiField("id")
        public Long id;

        @ApiField("name")
        public String name;

        @ApiField("pic")
        public String pic;

        @ApiField("serial_number")
        public Long serial_number;

        /**
         * This field carries both annotations under different names, `videolist` on `ApiField` and
         * `video_list` on `ApiListField`, the same pairing style the snapshot response uses for
         * its list.
         */
        @ApiField("videolist")
        @ApiListField("video_list")
        public List<CarouselPlaylistGetResponse.Videolist> video_list;

        public Long getBcp() {
            return this.bcp;
        }

        public CarouselCurrentPlayRbo getCurrentVideo() {
            return this.current_video;
        }
        public String getDescription() {
            return this.description;
        }

        public Long getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public String getPic() {
            return this.pic;
        }

        public Long getSerialNumber() {
            return this.serial_number;
        }

        public List<CarouselPlaylistGetResponse.Videolist> getVideoList() {
            return this.video_list;
        }

        public void setBcp(Long bcp) {
            this.bcp = bcp;
        }

        public void setCurrentVideo(CarouselCurrentPlayRbo current_video) {
            this.current_video = current_video;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setSerialNumber(Long serial_number) {
            this.serial_number = serial_number;
        }

        public void setVideoList(List<CarouselPlaylistGetResponse.Videolist> video_list) {
            this.video_list = video_list;
        }
    }


    /**
     * This type wraps one `CarouselPlaylistVideoRbo` together with a `point` value; both are boxed
     * and may be null.
     */
    public static class CarouselCurrentPlayRbo extends TaobaoObject
    {
        public static final long serialVersionUID = 3373556719281461194L;

        @ApiField("point")
        public Long point;

        @ApiField("video")
        public CarouselPlaylistGetResponse.CarouselPlaylistVideoRbo video;

        public Long getPoint()
        {
            return this.point;
        }

        public CarouselPlaylistVideoRbo getVideo()
        {
            return this.video;
        }

        public void setPoint(Long point)
        {
            this.point = point;
        }

        public void setVideo(CarouselPlaylistVideoRbo video)
        {
            this.video = video;
        }
    }

    /**
     * This type maps the same nine keys as `Videolist`, but the two share no base besides
     * `TaobaoObject`, so moving data between them must be done field by field.
     */
    public static class CarouselPlaylistVideoRbo extends TaobaoObject
    {
        public static final long serialVersionUID = 7196665873456359568L;

        @ApiField("duration")
        public Long duration;

        @ApiField("id")
        public Long id;

        @ApiField("name")
        public String name;

        @ApiField("pic")
        public String pic;

        /**
         * Unlike `Videolist`, this type keeps the underscore field name, though both expose the
         * value as `getPlayListId`.
         */
        @ApiField("play_list_id")
        public Long play_list_id;

        @ApiField("program_id")
        public Long program_id;

        @ApiField("sort")
        public Long sort;

        @ApiField("video_ext_type")
        public Long video_ext_type;

        @ApiField("video_id")
        public String video_id;

        public Long getDuration()
        {
            return this.duration;
        }

        public Long getId()
        {
            return this.id;
        }

        public String getName()
        {
            return this.name;
        }

        public String getPic()
        {
            return this.pic;
        }

        public Long getPlayListId()
        {
            return this.play_list_id;
        }

        public Long getProgramId()
        {
            return this.program_id;
        }

        public Long getSort()
        {
            return this.sort;
        }

        public Long getVideoExtType()
        {
            return this.video_ext_type;
        }

        public String getVideoId()
        {
            return this.video_id;
        }

        public void setDuration(Long duration)
        {
            this.duration = duration;
        }

        public void setId(Long id)
        {
            this.id = id;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public void setPic(String pic)
        {
            this.pic = pic;
        }

        public void setPlayListId(Long play_list_id)
        {
            this.play_list_id = play_list_id;
        }

        public void setProgramId(Long program_id)
        {
            this.program_id = program_id;
        }

        public void setSort(Long sort)
        {
            this.sort = sort;
        }

        public void setVideoExtType(Long video_ext_type)
        {
            this.video_ext_type = video_ext_type;
        }

        public void setVideoId(String video_id)
        {
            this.video_id = video_id;
        }
    }

    /**
     * This is the element type of the channel's `video_list`, mapped from the same keys as
     * `CarouselPlaylistVideoRbo`.
     */
    public static class Videolist extends TaobaoObject
    {

        public static final long serialVersionUID = 3678515324723726416L;

        @ApiField("duration")
        public Long duration;

        @ApiField("id")
        public Long id;

        @ApiField("name")
        public String name;

        @ApiField("pic")
        public String pic;

        /**
         * Here the field is camel-case `playListId`, unlike the underscore names of its siblings;
         * the `play_list_id` annotation still sets the key.
         */
        @ApiField("play_list_id")
        public Long playListId;

        @ApiField("program_id")
        public Long program_id;

        @ApiField("sort")
        public Long sort;

        @ApiField("video_ext_type")
        public Long video_ext_type;

        @ApiField("video_id")
        public String video_id;

        public Long getDuration() {
            return this.duration;
        }

        public Long getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public String getPic() {
            return this.pic;
        }

        public Long getPlayListId() {
            return this.playListId;
        }

        public Long getProgramId() {
            return this.program_id;
        }

        public Long getSort() {
            return this.sort;
        }

        public Long getVideoExtType() {
            return this.video_ext_type;
        }

        public String getVideoId() {
            return this.video_id;
        }

        public void setDuration(Long duration) {
            this.duration = duration;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPlayListId(Long playListId) {
            this.playListId = playListId;
        }

        public void setProgramId(Long program_id) {
            this.program_id = program_id;
        }

        public void setSort(Long sort) {
            this.sort = sort;
        }

        public void setVideoExtType(Long video_ext_type) {
            this.video_ext_type = video_ext_type;
        }

        public void setVideoId(String video_id) {
            this.video_id = video_id;
        }
    }
}
