/*
 * Wraps a router detail record as a program row of the live list. The copy constructor moves the
 * listed fields of a GlobalModel.RouterDetailInfo one by one into this subclass. The result can
 * then sit in the adapter's LiveItem list, where getType() routes it to the time-row holder. The
 * position field is only stored and returned through the LiveItem accessors.
 */
package app.live.list;

import com.app.basic.vod.live.LiveItem;
import com.lib.data.model.GlobalModel;

public class LiveProgramItem extends GlobalModel.RouterDetailInfo implements LiveItem{
    /**
     * Neither constructor fills this; it holds only what setPosition() last stored, 0 until then.
     */
    public int position;
    @Override
    public int getType() {
        // Makes the adapter create a LiveTimeViewHolder for this item and bind it through
        // bindData.
        return LiveListAdapter.CONTENT_TYPE;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position=position;
    }
    /**
     * These are plain assignments, so this is a shallow copy: objects such as programInfo are
     * shared with con rather than cloned, and any field not assigned here keeps its default.
     */
    public LiveProgramItem(GlobalModel.RouterDetailInfo con) {
        this.sid = con.sid;
        this.linkType = con.linkType;
        this.linkValue = con.linkValue;
        this.contentType = con.contentType;
        this.imgUrl = con.imgUrl;
        this.index = con.index;
        this.name = con.name;
        this.ranking = con.ranking;
        this.desc = con.desc;
        this.title = con.title;
        this.shortDesc = con.shortDesc;
        this.cover = con.cover;
        this.poster = con.poster;
        this.image = con.image;
        this.icon = con.icon;
        this.link = con.link;
        this.programInfo = con.programInfo;
        this.extraLinkValue = con.extraLinkValue;
        this.extraPackageName = con.extraPackageName;
        this.extraSid = con.extraSid;
        this.isEnabled = con.isEnabled;
        this.vid = con.vid;
        this.pageNo = con.pageNo;
        this.cid = con.cid;
        this.tag = con.tag;
        this.channel = con.channel;
        this.category = con.category;
        this.startTime = con.startTime;
        this.endTime = con.endTime;
        this.region = con.region;
        this.language = con.language;
        this.director = con.director;
        this.duration = con.duration;
        this.actors = con.actors;
        this.writers = con.writers;
        this.categoryId = con.categoryId;
        this.year = con.year;
        this.area = con.area;
        this.rating = con.rating;
        this.genre = con.genre;
        this.tagLine = con.tagLine;
        this.note = con.note;
        this.joinCount = con.joinCount;
        this.markCode = con.markCode;
        this.jumpUrl = con.jumpUrl;
        this.extraParams = con.extraParams;
        this.source = con.source;
        this.version = con.version;
        this.dataType = con.dataType;
        this.supplyType = con.supplyType;
        this.productCode = con.productCode;
        this.type = con.type;
        this.subType = con.subType;
        this.packageName = con.packageName;
        this.listType = con.listType;
        this.sortOrder = con.sortOrder;
        this.totalEpisodes = con.totalEpisodes;
        this.lastUpdate = con.lastUpdate;
        this.updateTime = con.updateTime;
        this.updateDesc = con.updateDesc;
        this.isFollowed = con.isFollowed;
    }

    /**
     * Leaves every inherited and own field at its declared default.
     */
    public LiveProgramItem() {

    }
}
