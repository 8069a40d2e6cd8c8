/*
 * Converts a program detail into what the player uses, a ChannelProgramInfo with one PlayInfo2 per
 * episode and a PlayData for the chosen episode, and merges trailer and titbit rows into
 * TitbitsMemoryCache for the album. toPlayDetail stores the detail that handleMovieSelreria later
 * reads, so it must first run with a non-null detail. handleMovieSelreria records the album id so
 * that clearSelreriaCache can drop every cache entry under that prefix when the push ends.
 */
package app.projection.play;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayData;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.detail.data.EpisodeInfo;
import app.detail.data.ProgramInfo;
import app.player.settings.TitbitsMemoryCache;
import app.channel.row.ChannelItem;
import app.channel.row.ChannelProgramInfo;
import app.channel.row.ChannelRowData;
import app.play.info.model.PlayInfo2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/*
完成播放Detail播放参数(ProgramInfo,ChannelProgramInfo,PlayData,剧集信息)的转换,
并进行片花处理
 */
public class PlayDataManager {
    private static final String TAG = "Project--PlayData";
    private static PlayDataManager sInstance;
    /**
     * Last detail passed to toPlayDetail; handleMovieSelreria requires it to be non-null.
     */
    private ProgramInfo detailInfo;
    /**
     * Album of the last titbit merge; null when there is nothing to clear.
     */
    private PlayList selreriaRecord;

    public static PlayDataManager getInstance() {
        if (sInstance == null) {
            synchronized (PlayDataManager.class) {
                if (sInstance == null) {
                    sInstance = new PlayDataManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Detailed information to parameters for playing and saving
     * 详情信息到用于播放和保存的参数
     */
    public ChannelProgramInfo toPlayDetail(ProgramInfo item) {
        // The detail is stored before the null check, so a null item clears the detail that
        // handleMovieSelreria will read.
        this.detailInfo = item;

        if (item == null) {
            return null;
        }

        ChannelProgramInfo detail = new ChannelProgramInfo();
        detail.channelName = item.sid;
        detail.contentType = item.contentType;
        detail.title = item.title;
        detail.imgUrl = item.verticalIcon;
        detail.score = item.doubanScore;
        detail.year = item.year;
        detail.tags = item.tags;
        detail.markCode = item.markCode;
        detail.productCode = item.productCode;
        detail.area = item.area;
        detail.duration = item.duration;
        detail.programType = item.episodeCount;
        detail.programCode = item.episodeStyle;
        detail.programStatus = item.isTimeItem;
        detail.copyrightCode = item.copyrightCode;

        // relatedInfos is always a new list, empty when the detail has no episodes.
        detail.relatedInfos = new ArrayList<>();
        if (!CollectionUtil.isEmpty(item.episodes)) {
            copyEpisodes(item, detail.relatedInfos, item.episodes);
        }
        return detail;
    }

    /**
     * Clean up titbits
     * 清除片花
     */
    public void clearSelreriaCache() {
        // Forgetting the album afterwards makes a second call do nothing.
        if (selreriaRecord != null) {
            TitbitsMemoryCache.removeCacheByPrefix(selreriaRecord.albumId);
            selreriaRecord = null;
        }
    }

    /**
     * Empty string when the detail has no episodes.
     */
    private String getFirstSid(ProgramInfo info) {
        String sid = "";
        if (!CollectionUtil.isEmpty(info.episodes)) {
            sid = info.episodes.get(0).eid;
        }
        return sid;
    }

    /**
     * Construction parameters
     * 构造参数
     */
    public PlayData buildPlayData(ProgramInfo detailInfo, String episodeSid) {
        // pid is the album sid. Unlike the push paths in PlayController, this uses jump type 0 and
        // writes play history.
        PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
        builder.setPid(detailInfo.sid);
        //Episode sid to play, if there is none then the first one
        //playing剧集sid 如果没有 那么就获取第一个
        if (!TextUtils.isEmpty(episodeSid)) {
            builder.setSid(episodeSid);
        } else {
            builder.setSid(getFirstSid(detailInfo));
        }
        builder.setContentType(detailInfo.contentType);
        builder.setShortListType(false);
        //Jump type
        builder.setJumpType(0);
        builder.setListTitle(detailInfo.title);
        //Write the playback history
        //写播放历史记录
        builder.setSavePlayRecord(true);

        return builder.build();
    }

    /**
     * Processing of film trailers
     * 电影预告片的处理
     */
    public void handleMovieSelreria() {
        // Only details with episodeStyle "thumbnailSimple" are changed. Cached rows for the album
        // and selected episode are loaded; a movie's tail trailer row is appended; the titbit
        // group is merged into the first row or placed in front; the result is cached again under
        // the same key.
        ServiceManager.getLogService().publish(TAG, "handleMovieSelreria");
        ProgramInfo info = detailInfo;
        String aid = info.sid;
        // Remembers the album so clearSelreriaCache drops its titbits when the push play ends.
        selreriaRecord = new PlayList();
        selreriaRecord.albumId = aid;
        String hash = info.selectedEpisodeSid;
        // A miss gives null, replaced by an empty list only on the thumbnailSimple path.
        List<ChannelRowData> list = TitbitsMemoryCache.getCache(aid, hash);
        String contentType = info.episodeStyle;
        if ("thumbnailSimple".equals(contentType)) {
            if (list == null) {
                list = new ArrayList<>();
            }
            //Handling of movie trailers
            //电影预告片的处理
            if (!TextUtils.isEmpty(info.contentType) && info.contentType.equals("movie")) {
                if (info.tailTitbitsRow != null && !CollectionUtil.isEmpty(info.tailTitbitsRow.items)) {
                    // The tail row goes last and is cached at once, before the titbit steps below
                    // may change the list again.
                    list.add(list.size(), info.tailTitbitsRow);
                    //Cache trailer
                    //缓存预告片
                    TitbitsMemoryCache.addCache(aid, hash, list);
                }
            }
            //Nothing to merge when there are no rows and at most one episode
            if (CollectionUtil.isEmpty(list) && CollectionUtil.getSize((Collection) info.episodes) <= 1) {
                return;
            }
            //片花
            if (info.titbitsGroup != null && !CollectionUtil.isEmpty(info.titbitsGroup.items)) {
                // Merging into the first row needs a movie with at least one row present;
                // otherwise the group becomes its own row in front.
                if (list.size() > 0 && !TextUtils.isEmpty(info.contentType) && info.contentType.equals("movie")) {
                    if (info.tailTitbitsRow != null && !CollectionUtil.isEmpty(info.tailTitbitsRow.items)) {
                        // A single cached row that is a selreria row is replaced by the new selreria
                        // row, which goes to the front.
                        if (1 == list.size()) {
                            ChannelRowData rowData = list.get(0);
                            if (rowData != null && rowData.isHeader == true) {
                                list.remove(rowData);
                            }
                            list.add(0, info.titbitsGroup);
                        } else {
                            // Merges in place: items of linkType 96 are dropped, the group items
                            // go to the front in their own order, and positions are renumbered.
                            // Example: row [A(96), B] with group [T1, T2] becomes [T1, T2, B],
                            // positions 0, 1, 2.
                            ChannelRowData first = list.get(0);
                            if (first != null && !CollectionUtil.isEmpty(first.items)) {
                                first.displayTitle = first.title;
                                //Drop items of type 96
                                for (int i = first.items.size() - 1; i >= 0; i--) {
                                    // Walking backwards keeps the remaining indices valid while
                                    // items are removed.
                                    ChannelItem channelItem = first.items.get(i);
                                    if (96 == channelItem.linkType) {
                                        first.items.remove(channelItem);
                                    }
                                }
                                // Inserting from the last group item to the first, each at index
                                // 0, keeps the group's order.
                                for (int i = info.titbitsGroup.items.size() - 1; i >= 0; i--) {
                                    first.items.add(0, info.titbitsGroup.items.get(i));
                                }
                                for (int i = 0; i < first.items.size(); i++) {
                                    // Renumbering is needed because removal and insertion both
                                    // shift indices.
                                    first.items.get(i).position = i;
                                }
                            }
                        }
                    } else {
                        // Same merge for a movie without a tail row, except the first row's
                        // display title is left as it is.
                        ChannelRowData first = list.get(0);
                        if (first != null && !CollectionUtil.isEmpty(first.items)) {
                            //Drop items of type 96
                            for (int i = first.items.size() - 1; i >= 0; i--) {
                                ChannelItem channelItem = first.items.get(i);
                                if (96 == channelItem.linkType) {
                                    first.items.remove(channelItem);
                                }
                            }
                            for (int i = info.titbitsGroup.items.size() - 1; i >= 0; i--) {
                                first.items.add(0, info.titbitsGroup.items.get(i));
                            }
                            for (int i = 0; i < first.items.size(); i++) {
                                first.items.get(i).position = i;
                            }
                        }
                    }
                } else {
                    // When it is not a movie with rows, a selreria row already at the front is
                    // replaced and not duplicated.
                    if (!CollectionUtil.isEmpty(list)) {
                        ChannelRowData first = list.get(0);
                        if (first != null && first.isHeader == true) {
                            list.remove(first);
                        }
                    }
                    list.add(0, info.titbitsGroup);
                }
                //缓存片花
                TitbitsMemoryCache.addCache(aid, hash, list);
            } else {
                // Without titbits, a movie with more than one row only has its first row's display
                // title set to its title before caching; every other detail leaves the cache
                // unchanged.
                if (!TextUtils.isEmpty(info.contentType) && info.contentType.equals("movie")) {
                    if (list.size() > 1) {
                        //修改header
                        list.get(0).displayTitle = list.get(0).title;
                        //缓存
                        TitbitsMemoryCache.addCache(aid, hash, list);
                    }
                }
            }
        }
    }

    /**
     * One PlayInfo2 per episode, in order, with sid and contentType from the album and the rest
     * from the episode; a null detail or empty list adds nothing.
     */
    private void copyEpisodes(ProgramInfo detail, List<PlayInfo2> list, List<EpisodeInfo> episodes) {
        if (!CollectionUtil.isEmpty(episodes) && detail != null) {
            for (EpisodeInfo episodeInfo : episodes) {
                PlayInfo2 episode = new PlayInfo2();
                episode.channelName = detail.sid;
                episode.sid = episodeInfo.eid;
                episode.contentType = detail.contentType;
                episode.title = episodeInfo.title;
                episode.totalCount = episodeInfo.totalCount;
                episode.subtitle = episodeInfo.episode;
                episode.description = episodeInfo.episodeTitle;
                episode.posterUrl = episodeInfo.specialName;
                episode.coverUrl = episodeInfo.horizontalIcon;
                episode.markCode = episodeInfo.markCode;
                episode.sourceUrl = episodeInfo.sourceUrl;
                list.add(episode);
            }
        }
    }
}
