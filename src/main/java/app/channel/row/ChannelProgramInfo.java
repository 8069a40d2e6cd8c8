/*
 * Holds the data of one program in a channel row as plain public fields on top of PlayInfo2; the
 * only behaviour it adds is choosing the display title from a parent program when one is set.
 */
package app.channel.row;

import java.util.List;

import app.play.info.model.PlayInfo2;
import app.player.model.ItemInfo;
import app.player.model.VideoItem;

/**
 * Program entry of a channel row; may point to a parent program whose title is shown instead.
 */
public class ChannelProgramInfo extends PlayInfo2 {

    /**
     * Both flags start false; the other primitive fields start at 0 and the references at null
     * until a caller fills them.
     */
    public boolean isLocked = false;
    public boolean isLive = false;
    public int programType;
    public int programStatus;
    public String programSid;
    public String programCode;
    public int programIndex;

    public List<ItemInfo> programLinks;
    public List<PlayInfo2> relatedInfos;

    /**
     * Only its getTitle() is used, not its own display title, so a parent's parent is never
     * consulted.
     */
    public ChannelProgramInfo parentProgram;
    public List<ChannelRowData> groupList;
    public ChannelRowData defaultGroup;
    public ChannelRowData currentGroup;
    public List<ChannelItem> channelItems;
    public VideoItem channelInfo;

    public String imgUrl;
    public String score;
    public int vipFlag;
    public String area;
    public int episodeCount;
    public List<String> tags;
    public String displayStyle;
    public String sourceType;
    public ChannelRowData tailTitbitsRow;
    public List<ChannelRowData> rowDatas;
    public int titbitsIndex;
    public String episodeType;
    public String templateType;
    public boolean isCollected;
    public boolean isCollectable;

    @Override
    public String getDisplayTitle() {
        // A set parent program overrides this program's own display title.
        if(parentProgram != null){
            return parentProgram.getTitle();
        }
        return super.getDisplayTitle();
    }
}
