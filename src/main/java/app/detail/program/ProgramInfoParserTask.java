/*
 * Turns a program-detail response into a ProgramInfo held in mJsonResult, with statusCode -1 when
 * any step throws. doTask fills metadata first because isTimeItem decides whether episodes are
 * filtered as integer numbers or as 8-character dates. It then parses episodes and calls
 * arrangeEpisodes, which picks the episode style and either builds a titbits row or settles the
 * sort order and builds paired positive/reverse group lists. Their start/end values are indices
 * into the episode list. The chosen order is kept per program sid in the storage manager's memory
 * data and read back on the next parse.
 */
package app.detail.program;

import android.text.TextUtils;

import app.channel.row.ChannelItem;
import app.channel.row.ChannelRowData;
import app.context2.ResManager;
import app.core.AppBootstrap;
import app.detail.data.AdItem;
import app.detail.data.DetailInfoBean;
import app.detail.data.DetailItemState;
import app.detail.data.EpisodeInfo;
import app.detail.data.ProgramInfo;
import app.detail.stat.DetailUtils;
import app.event.http.JsonParserStep;
import app.event.http.JsonResult;

import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * the task handle all program information request 
 * the task handle program info Json in string
 * handle the content
 */
public class ProgramInfoParserTask extends JsonParserStep {

    public static final String TAG = "ProgramInfoParserTask";

    /** 分片时每一个分片的大小 */
    public final int groupSize = 10;

    /**
     * Unlike the layout parser, no HTTP code is checked: the body is parsed directly, so a
     * non-JSON body ends in statusCode -1. Returns true in every case.
     */
    @Override
    public boolean doTask() {
        JsonResult result = new JsonResult();
        try {
            JSONObject objJson = new JSONObject(mHttpTaskResult.getContent());
            result.statusCode = objJson.optInt("status");
            if (200 == (objJson.optInt("status"))) {
                // The order matters: parseMetadata must run first, because parseEpisodes uses
                // isTimeItem and arrangeEpisodes reads contentType, sort, sid and episodeStyle. A
                // missing "data" or "metadata" object throws in the calls below and is reported as
                // -1.
                result.data = new ProgramInfo();
                // 解析数据
                JSONObject objData = objJson.optJSONObject("data");
                // 解析节目基本信息
                parseMetadata((ProgramInfo)result.data, objData.optJSONObject("metadata"));
                ((ProgramInfo)result.data).episodes = parseEpisodes(objData.optJSONArray("episodes"), 1,
                        ((ProgramInfo)result.data).isTimeItem == 0);
                // 初始化剧集分片数据
                arrangeEpisodes((ProgramInfo)result.data);
                // Setp1 解析季团结构
                parseSeasonAlbums((ProgramInfo)result.data, objData);
                // Step2 解析演职人员
                parsePersons((ProgramInfo)result.data, objData.optJSONArray("persons"));
                // A missing albumRanking leaves the field unset, since parseAlbumRanking returns
                // early on null.
                parseAlbumRanking((ProgramInfo)result.data, objData.optJSONObject("albumRanking"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.statusCode = -1;// json 解析失败
        }
        mJsonResult = result;
        return true;
    }

    /**
     * 梳理节目详细信息
     * 
     * @param programInfo
     */

    @SuppressWarnings("unchecked")
    private void arrangeEpisodes(ProgramInfo programInfo) {
        // With no episodes nothing is arranged: episodeStyle, reverseOrder and both group lists
        // keep the values they already had.
        if (programInfo == null || CollectionUtil.isEmpty(programInfo.episodes)) {
            return;
        }
        // Default style when the API sends none: movies get thumbnailSimple, numbered programs
        // (isTimeItem 0) get number, and date programs get thumbnail.
        if (TextUtils.isEmpty(programInfo.episodeStyle)) {
            if ("movie".equals(programInfo.contentType)) {
                programInfo.episodeStyle = "thumbnailSimple";
            } else {
                if (programInfo.isTimeItem == 0) {
                    programInfo.episodeStyle = "number";
                } else {
                    programInfo.episodeStyle = "thumbnail";
                }
            }
        }
        // A thumbnail style, whether sent or defaulted, becomes text unless
        // DetailUtils.isMajorityTagged accepts the program.
        if ("thumbnail".equals(programInfo.episodeStyle) && !DetailUtils.isMajorityTagged(programInfo)) {
            programInfo.episodeStyle = "text";
        }
        DetailUtils.publishLog(TAG, "The final episode style : " + programInfo.episodeStyle);
        // The titbits row replaces ordering and grouping altogether, so reverseOrder, the stored
        // order and the group lists are not touched for this style.
        if ("thumbnailSimple".equals(programInfo.episodeStyle)) {
            buildTitbitsGroup(programInfo);
            return;
        }
        // 语视 针对原始数据的处理,按照降序的顺序(倒排)
        boolean bApiDesc = "desc".equalsIgnoreCase(programInfo.sort);
        boolean bApiPositive = "desc".equalsIgnoreCase(programInfo.sort);
        // 综艺单独处理
        if ("zongyi".equals(programInfo.contentType)) {
            // Content of type zongyi never starts reversed from the API alone; a stored choice
            // below can still turn reversal on.
            bApiPositive = false;
        }

        // 从缓存中获取排序顺序
        Object oMemoryData = AppBootstrap.getStorageManager().getMemoryData(programInfo.sid);
        DetailUtils.publishLog(TAG, "Memory sort is positive : " + oMemoryData + ", api sort : " + programInfo.sort + ", isTimeItem : "
                + programInfo.isTimeItem);
        // Without a stored choice, only programs with isTimeItem exactly 1 keep the API desc flag;
        // all others start in parsed order.
        if (!(oMemoryData instanceof Boolean)) { // 缓存中没有缓存数据
            // 是否倒排
            if (1 != programInfo.isTimeItem && bApiPositive) {
                bApiPositive = false;
            }
        } else { // 缓存中有缓存数据
            boolean bUserSetPositive = (Boolean)oMemoryData;
            // The flip makes bApiPositive equal to the stored value. For example, API desc gives
            // true, and a stored false turns it into false.
            if (bApiPositive != bUserSetPositive) { // 确认排序
                bApiPositive = !bApiPositive;
            }
        }
        programInfo.reverseOrder = bApiPositive;
        // Saved back so the same sid resolves to this order next time, even when the order came
        // from the API.
        AppBootstrap.getStorageManager().saveMemoryData(programInfo.sid, programInfo.reverseOrder);
        DetailUtils.publishLog(TAG, "The final data reverse state : " + bApiPositive);
        // 得到顺排，倒排分组
        programInfo.positiveGroups = new ArrayList<DetailItemState>();
        programInfo.reverseGroups = new ArrayList<DetailItemState>();
        // 大于10集 才分片
        if (programInfo.episodes.size() > 10) {
            // 建立顺排正序分组
            if (0 == programInfo.isTimeItem) { // 非历史数据
                // Numbered programs get ten-episode ranges, whose indices refer to the episode
                // list in parsed order.
                buildPositiveGroups(programInfo);
            } else { // 历史数据 依赖 日排序 进行每月分组
                buildDateGroups(programInfo, false);
            }
            // 建立顺排倒序分组
            Collections.reverse(programInfo.episodes);
            // The list is reversed at this point, so reverse-group start/end indices refer to the
            // reversed order; the second reverse below restores parsed order.
            if (0 == programInfo.isTimeItem) { // 非历史数据
                buildReverseGroups(programInfo);
            } else { // 历史数据 如果是日期排序 进行每月分组
                buildDateGroups(programInfo, true);
            }
            // Back to parsed order, so the positive indices built above match the list again.
            Collections.reverse(programInfo.episodes);
        }
        // 组标签 正/反序
        boolean bUserPositive = bApiPositive;
        // 增加分组的总体分组
        if (CollectionUtil.getSize((Collection<?>)programInfo.positiveGroups) > 10) {
            // Order toggles are prepended only when positiveGroups holds more than 10 entries.
            // Episodes 1 to 100 give ten ranges and no toggle, while 1 to 101 add a range "101"
            // and get one. For zongyi with API desc each list's toggle carries its own order's
            // label; otherwise the labels are swapped. Toggles set focused but not start or end.
            if ("zongyi".equals(programInfo.contentType) && bApiDesc) {
                DetailItemState desSelItem = new DetailItemState();
                desSelItem.focused = true;
                desSelItem.name = ResManager.getInstance().getString(R.string.detail_positive_order);
                programInfo.positiveGroups.add(0, desSelItem);
                DetailItemState ascSelItem = new DetailItemState();
                ascSelItem.focused = true;
                ascSelItem.name = ResManager.getInstance().getString(R.string.detail_reverse_order);
                programInfo.reverseGroups.add(0, ascSelItem);
            } else {
                DetailItemState ascSelItem = new DetailItemState();
                ascSelItem.focused = true;
                ascSelItem.name = ResManager.getInstance().getString(R.string.detail_reverse_order);
                programInfo.positiveGroups.add(0, ascSelItem);

                DetailItemState desSelItem = new DetailItemState();
                desSelItem.focused = true;
                desSelItem.name = ResManager.getInstance().getString(R.string.detail_positive_order);
                programInfo.reverseGroups.add(0, desSelItem);
            }
            // hasGroups is set true only together with the toggles.
            programInfo.hasGroups = true;
        }
        // Step3 ,最后描述数据倒序(得到真正的正序)
        // 如果用户的排序列表是正序(降序)，正序降序进行了正排，为了修改总体分组的标签，需要对EpisodeInfo进行逆转
        if (bUserPositive) {
            // When the final order is reversed, the episode list is left reversed, matching the
            // order the reverseGroups indices were built against.
            Collections.reverse(programInfo.episodes);
        }
    }

    /**
     * Builds program.titbitsGroup as one selected row holding a playable ChannelItem per episode,
     * in list order, with channelIndex counting from 0. Episode fields map to other names: eid to
     * channelName and contentSid, title to channelSid, horizontalIcon to channelImage, markCode to
     * contentImage, tagIconCode to contentDesc.
     */
    private void buildTitbitsGroup(ProgramInfo program) {
        DetailUtils.publishLog(TAG, "transEpisodeToTitbits");
        ChannelRowData rowData = new ChannelRowData();
        program.titbitsGroup = rowData;
        rowData.selected = true;
        rowData.items = new ArrayList<ChannelItem>();
        // This default subtitle holds for every content type except movie, which gets its own
        // title and subtitle.
        rowData.subtitle = "正片";
        if (TextUtils.equals("movie", program.contentType)) {
            rowData.title = "播放列表";
            rowData.subtitle = "播放列表";
        }
        int index = 0;
        for (EpisodeInfo episode : program.episodes) {
            ChannelItem item = new ChannelItem();
            item.linkType = 96;
            item.channelName = episode.eid;
            item.contentSid = episode.eid;
            item.channelSid = episode.title;
            item.channelImage = episode.horizontalIcon;
            item.contentImage = episode.markCode;
            item.contentDesc = episode.tagIconCode;
            item.channelType = program.contentType;
            item.isPlayable = true;
            item.channelIndex = index;
            rowData.items.add(item);
            index++;
        }
    }

    /** 构建倒排分组 */
    private void buildReverseGroups(ProgramInfo programInfo) {
        // Expects the episode list reversed (normally descending) and builds ranges counted down
        // from the highest number in steps of groupSize: 25..1 gives "25-16", "15-6" and "5-1".
        // Each episode must parse as an int, or a NumberFormatException reaches doTask and the
        // whole result becomes -1.
        programInfo.reverseGroups = new ArrayList<DetailItemState>();
        // 得到剧集数量
        int maxEpisode = programInfo.episodes.size();
        // 查询到实际的集数不为零的位置
        int startEpIndex = 0;
        // Leading entries whose episode is "0" are skipped and belong to no range. If every entry
        // is "0", the lookup below fails and doTask reports -1.
        for (EpisodeInfo episodeInfo : programInfo.episodes) {
            if ("0".equals(episodeInfo.episode)) {
                startEpIndex++;
            } else {
                break;
            }
        }
        // 最后一集
        int tempLastEpisode = Integer.parseInt(programInfo.episodes.get(startEpIndex).episode);
        int startFinal = tempLastEpisode - 10 + 1;

        // Holds the previous number seen inside the open range, while startSetIndex is the list
        // index where that range begins.
        int lastIndexEpisode = -1; // 上一集
        int startSetIndex = startEpIndex;
        for (int i = startEpIndex; i < maxEpisode; i++) {
            DetailItemState item = null;
            EpisodeInfo episodeInfo = programInfo.episodes.get(i);
            int episodeNum = Integer.parseInt(episodeInfo.episode);
            // Reaching the low end exactly closes the range [startSetIndex, i] and moves the
            // window ten lower.
            if (episodeNum == startFinal) {
                item = new DetailItemState();
                item.start = startSetIndex;
                item.end = i;
                item.width = startFinal + 10 - 1;
                item.height = startFinal;
                startFinal -= groupSize;
                startSetIndex = i + 1;
            } else if (episodeNum < startFinal) {
                // Numbering jumped past the low end, so the open range closes at the previous
                // index under the old window's label. startFinal is then recomputed from the top
                // episode so that windows stay aligned to it. With 25..17 then 12..1, reaching 12
                // closes "25-16" over indices 0 to 8 and sets startFinal to 6, giving "15-6" and
                // "5-1" next.
                if (lastIndexEpisode < startFinal + groupSize) {
                    item = new DetailItemState();
                    item.start = startSetIndex;
                    item.end = i - 1;
                    item.width = startFinal + groupSize - 1;
                    item.height = startFinal;
                    startSetIndex = i;
                } else if (lastIndexEpisode >= startFinal) {
                    lastIndexEpisode = episodeNum;
                } else { // 实现断层处理
                    item = new DetailItemState();
                    item.start = startSetIndex;
                    item.end = i - 1;
                    item.width = tempLastEpisode - (int) Math.ceil((tempLastEpisode - episodeNum) / groupSize + 1)
                            * groupSize + groupSize + 1;
                    item.height = item.width - groupSize + 1;
                    startSetIndex = i;
                }
                // (tempLastEpisode - episodeNum) / groupSize is integer division, so ceil changes
                // nothing. The result is the low end of the ten-wide window, counted from the top,
                // that holds episodeNum: top 25 and episode 12 give 25 - 20 + 1 = 6.
                startFinal = tempLastEpisode - (int) Math.ceil((tempLastEpisode - episodeNum) / groupSize + 1)
                        * groupSize + 1;
                // When the jump lands on the last entry, that entry closes a final range labelled
                // from episodeNum rounded down to a multiple of groupSize, so 12 gives "10-12".
                if (i == maxEpisode - 1) {
                    item = new DetailItemState();
                    item.start = startSetIndex;
                    item.end = i;
                    item.width = episodeNum / groupSize * groupSize;
                    item.height = episodeNum;
                }
            } else if (episodeNum != 0 && i != maxEpisode - 1) {
                lastIndexEpisode = episodeNum;
            } else if (episodeNum != 0 || startSetIndex != i) {
                // 当只有一集的时候
                item = new DetailItemState();
                // Reached for the last entry or any entry numbered 0, and closes the open range
                // [startSetIndex, i]. For a 0 entry the range ends at i - 1 and its low label is
                // that entry's number; nothing is built when such a range would be empty.
                item.start = startSetIndex;
                item.end = i;
                item.width = startFinal + groupSize - 1;
                item.height = episodeNum;
                if (episodeNum == 0) {
                    item.end = i - 1;
                    item.height = Integer.parseInt(programInfo.episodes.get(item.end).episode);
                }
            }
            // Labels read high to low here: a one-episode range shows a single number, otherwise
            // "width-height" such as "25-16".
            if (item != null) {
                if (item.width == item.height) {
                    item.name = item.width + "";
                } else {
                    item.name = item.width + "-" + item.height;
                }
                programInfo.reverseGroups.add(item);
            }
        }
    }

    /**
     * json conversion to episode info
     * <p>
     * 从json 转换到EpisodeInfo
     * 
     * @param jsonArrEpisode episode array
     * @return list of EpisodeInfo
     */
    private List<EpisodeInfo> parseEpisodes(JSONArray jsonArrEpisode, final int iDetaultStatus, final boolean bPositive) {

        // bPositive is true for numbered programs (isTimeItem 0) and picks the filter. Numbered
        // entries need a JSON integer "episode", while date entries need "0" or an 8-character
        // string; rejected entries yield null.
        return CollectionUtil.transForEachJSONObject(jsonArrEpisode, new CollectionUtil.IForeachTrans<JSONObject, EpisodeInfo>() {

            @Override
            public EpisodeInfo foreachTrans(JSONObject json) {
                if (bPositive) {
                    Object episodeNo = json.opt("episode");
                    if (!(episodeNo instanceof Integer)) {
                        return null;
                    }
                    // 过滤掉特殊的内容
                    String specialName = json.optString("specialName");
                    // Negative numbers are dropped unless they carry a specialName; 0 and positive
                    // numbers pass. A numeric string such as "3" is not an Integer and is dropped.
                    if (((Integer)episodeNo).intValue() < 0 && TextUtils.isEmpty(specialName)) {
                        return null;
                    }
                } else {
                    String episodeNo = json.optString("episode");
                    // Only the length is checked: "20131130" passes, while a 10-character string
                    // such as "2013-11-30" does not.
                    if ("0".equals(episodeNo) || (!TextUtils.isEmpty(episodeNo) && episodeNo.length() == 8)) {
                        // 当为日期分组的时候 例如 20131130
                    } else {
                        return null;
                    }
                }
                EpisodeInfo episodeInfo = new EpisodeInfo();
                episodeInfo.eid = json.optString("eid");
                episodeInfo.title = json.optString("title");
                // status falls back to iDetaultStatus, which doTask passes as 1.
                episodeInfo.status = json.optInt("status", iDetaultStatus);
                episodeInfo.specialName = json.optString("specialName");
                // The episode is stored as text in both modes, and the grouping code parses it
                // back to int.
                episodeInfo.episode = json.optString("episode");
                episodeInfo.episodeTitle = json.optString("episodeTitle");
                episodeInfo.episodeIndex = json.optString("episodeIndex");
                episodeInfo.verticalIcon = json.optString("verticalIcon");
                episodeInfo.horizontalIcon = json.optString("horizontalIcon");
                episodeInfo.markUrl = json.optString("markUrl");
                episodeInfo.markCode = json.optString("markCode");
                episodeInfo.tagIconCode = json.optString("tagIconCode");
                episodeInfo.brief = json.optString("brief");
                // 有新角标字段时覆盖
                String bizIconCode = json.optString("bizIconCode");
                String cpIconCode = json.optString("cpIconCode");
                // If either new badge code is present, both old codes are replaced, so a blank new
                // code clears its old value.
                if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)) {
                    episodeInfo.markCode = bizIconCode;
                    episodeInfo.tagIconCode = cpIconCode;
                }
                return episodeInfo;
            }
        });

    }

    /**
     * parsed actor from json to Java Bean
     * 
     * @param programInfo
     * @param jsonPersonData
     */
    private void parsePersons(final ProgramInfo programInfo, JSONArray jsonPersonData) {
        // Rebuilds both name lists and stores the accepted people as programInfo.ads. The lists
        // are filled from inside the callback, so they hold only people who pass the filter below.
        programInfo.actorNames = new ArrayList<String>();
        programInfo.otherNames = new ArrayList<String>();
        programInfo.ads = CollectionUtil.transForEachJSONObject(jsonPersonData, new CollectionUtil.IForeachTrans<JSONObject, AdItem>() {

            @Override
            public AdItem foreachTrans(JSONObject json) {
                String personName = json.optString("personName");
                String squareImg = json.optString("squareImg");
                // A person without a name or a square image yields null and is left out of both
                // name lists.
                if (TextUtils.isEmpty(personName) || TextUtils.isEmpty(squareImg)) {
                    return null;
                }
                AdItem item = new AdItem();
                item.personSid = json.optString("personSid");
                item.personName = json.optString("personName");
                item.roleName = json.optString("roleName");
                item.headImg = json.optString("headImg");
                item.roleImg = json.optString("roleImg");
                item.roleType = json.optInt("roleType");
                item.squareImg = json.optString("squareImg");
                // roleType 1 goes to actorNames; any other value, including a missing one read as
                // 0, goes to otherNames.
                if (1 == item.roleType) {
                    programInfo.actorNames.add(item.personName);
                } else {
                    programInfo.otherNames.add(item.personName);
                }
                return item;
            }
        });
    }

    /**
     * 构建正排分组 按每10集拆分
     * 
     * @param programInfo
     */

    private void buildPositiveGroups(ProgramInfo programInfo) {
        // Builds ascending ranges aligned to multiples of ten from the list in parsed order: 1..25
        // gives "1-10", "11-20" and "21-25". Each episode must parse as an int, or doTask reports
        // -1.
        int maxEpisode = programInfo.episodes.size(); // 集的数量
        int startEpIndex = 0; // 当前分组起始下标
        int finalEpIndex = 10; // 当前分组结束集数
        int preEpIndex = -1; // 上一集


        for (int i = 0; i < maxEpisode; i++) {
            EpisodeInfo episodeInfo = programInfo.episodes.get(i);
            DetailItemState item = null;
            int episodeNum = Integer.parseInt(episodeInfo.episode);
            // Hitting the window's multiple of ten closes the range [startEpIndex, i] and opens
            // the next window.
            if (episodeNum == finalEpIndex) {// 第10，20，30.。。。
                item = new DetailItemState();
                item.start = startEpIndex;
                item.end = i;
                item.width = finalEpIndex - 10 + 1;
                item.height = finalEpIndex;
                // 本分组结束，进入下一轮分组
                finalEpIndex += 10;
                startEpIndex = i + 1;
            } else if (episodeNum > finalEpIndex) {
                // Numbering skipped past the window's end; if the previous number lay inside the
                // window, the range closes at the previous index with the window's label. With
                // 1..8 then 12..25, reaching 12 makes "1-10" cover indices 0 to 7 and moves the
                // window to 20, giving "11-20" and "21-25" later.
                if (preEpIndex > finalEpIndex - 10) {
                    item = new DetailItemState();
                    item.start = startEpIndex;
                    item.end = i - 1;
                    item.width = finalEpIndex - 10 + 1;
                    item.height = finalEpIndex;
                    startEpIndex = i;
                } else if (preEpIndex <= finalEpIndex) {
                    preEpIndex = episodeNum;
                } else { // 实现断层处理 30,61,71。。。。。

                    item = new DetailItemState();
                    item.start = startEpIndex;
                    item.end = i - 1;
                    item.height = (preEpIndex + 10) / 10;
                    item.width = item.height - groupSize + 1;
                    startEpIndex = i;
                }
                // Integer division again makes ceil a no-op: the new window end is the next
                // multiple of ten above episodeNum, so 12 gives 20.
                finalEpIndex = (int)(Math.ceil(episodeNum / groupSize + 1) * groupSize);

                // A jump on the last entry closes a final range labelled from episodeNum rounded
                // down to a multiple of ten, so 25 gives "20-25".
                if (i == maxEpisode - 1) {// 设置最后一集为结束
                    item = new DetailItemState();
                    item.start = startEpIndex;
                    item.end = i;
                    item.width = episodeNum / groupSize * groupSize;
                    item.height = episodeNum;
                }
            } else if (episodeNum > 0 && i != maxEpisode - 1) {
                // Ordinary numbers inside the window only update the previous number.
                preEpIndex = episodeNum;
            } else if (i == maxEpisode - 1 && (episodeNum > 0 || startEpIndex != i)) {
                // 当只有一集的时候
                item = new DetailItemState();
                // Reached for the last entry when it lies inside the window, closing the tail
                // range such as "21-25". A zero or negative last entry ends the range one entry
                // earlier, taking that entry's number as the high label. Non-last entries numbered
                // 0 or below pass through with no effect.
                item.start = startEpIndex;
                item.end = i;
                item.width = finalEpIndex - 10 + 1;
                item.height = episodeNum;
                if (episodeNum <= 0) {
                    item.end = i - 1;
                    item.height = Integer.parseInt(programInfo.episodes.get(item.end).episode);
                }
            }
            // Labels read low to high, as in "1-10", or as one number when both ends match.
            if (item != null) {// 按需添加
                if (item.width == item.height) {
                    item.name = item.width + "";
                } else {
                    item.name = item.width + "-" + item.height;
                }
                programInfo.positiveGroups.add(item);
            }
        }

    }

    /**
     * Builds program.seasonGroup from seasonAlbums. getJSONObject throws when the key is absent;
     * the JSONException is printed, seasonGroup stays unset and the rest of the program still
     * parses.
     */
    private void parseSeasonAlbums(ProgramInfo programInfo, JSONObject json) {
        DetailUtils.publishLog(TAG, "processSeriesGroup");
        JSONObject jsonObject;
        try {
            jsonObject = json.getJSONObject("seasonAlbums");
            if (jsonObject == null) {
                return;
            }
            // 获取albumList
            JSONArray seasonAlbumsArray = jsonObject.optJSONArray("albumList");
            // 取出seasonTitle

            String title = jsonObject.optString("seasonTitle");
            // A season row needs a non-empty albumList and a non-empty seasonTitle; otherwise
            // seasonGroup is not set.
            if (seasonAlbumsArray == null || seasonAlbumsArray.length() <= 0 || TextUtils.isEmpty(title)) {
                return;
            }
            ChannelRowData rowData = new ChannelRowData();
            programInfo.seasonGroup = rowData;
            // Group的属性为选中隐藏
            rowData.selected = false;

            rowData.items = new ArrayList<ChannelItem>();
            // 构成组的子标题
            rowData.subtitle = title;
            // 获取为焦点元素
            rowData.focused = true;
            for (int i = 0; i < seasonAlbumsArray.length(); i++) {
                // An entry that is not a JSON object throws ClassCastException, which the
                // JSONException handler does not catch, so doTask reports -1 for the whole
                // program.
                JSONObject item = (JSONObject)seasonAlbumsArray.get(i);
                // 只是获取下列字段
                ChannelItem channelItem = new ChannelItem();
                // Album keys go into ChannelItem fields of other names, such as seasonSid to
                // channelTime, position to channelStatus, linkValue to contentSid, programTitle to
                // channelSid, vipType to channelRank and showType to channelWeight. Code reading
                // this row must use the same mapping.
                channelItem.channelTime = item.optString("seasonSid");
                channelItem.channelStatus = item.optString("position");
                channelItem.linkType = item.optInt("linkType");
                channelItem.contentSid = item.optString("linkValue");
                channelItem.channelSid = item.optString("programTitle");
                channelItem.channelTag = item.optString("programInfo");
                channelItem.channelType = item.optString("contentType");
                channelItem.channelRank = item.optInt("vipType");
                channelItem.contentDesc = item.optString("tagIconCode");
                channelItem.channelWeight = item.optInt("showType");
                channelItem.channelUrl = item.optString("verticalIcon");
                channelItem.channelImage = item.optString("horizontalIcon");
                channelItem.contentImage = item.optString("markCode");
                channelItem.contentUrl = item.optString("productCode");
                // 非显示定制内容，代码中内部
                channelItem.isReserved = false;
                // 不显示，设置item不可见
                channelItem.channelHidden = true;
                // 非可播放
                channelItem.isPlayable = false;
                // 数据源序号(在json中的顺序)
                channelItem.channelIndex = i;
                // 有新角标字段时覆盖
                String bizIconCode = item.optString("bizIconCode");
                String cpIconCode = item.optString("cpIconCode");
                // Same badge rule as for episodes: either new code present replaces both old ones.
                if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)) {
                    channelItem.contentImage = bizIconCode;
                    channelItem.contentDesc = cpIconCode;
                }
                rowData.items.add(channelItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取日期分组
     */
    private void buildDateGroups(ProgramInfo programInfo, boolean bPositive) {
        // Groups consecutive date entries by their yyyyMM prefix. bPositive false fills
        // positiveGroups in parsed order, and true fills reverseGroups on the reversed list.
        // 20131128, 20131130 and 20131202 give [0..1] and [2..2]. Entries that are not 8
        // characters are skipped but keep their index, so a group's span can enclose them.
        int nItemCount = programInfo.episodes.size();
        String strPreviousDate = null;
        int nPreItemIndex = 0;
        for (int i = 0; i < nItemCount; i++) {
            EpisodeInfo episodeInfo = programInfo.episodes.get(i);
            String strEpiName = episodeInfo.episode;
            if (strEpiName != null && strEpiName.length() == 8) { // 日历类型 例如 20131130
                // The first six characters, year and month, decide the group.
                String strCurEpiDate = episodeInfo.episode.substring(0, 6);
                if (strPreviousDate != null) {
                    // A month change closes the previous month's group [nPreItemIndex, i - 1], and
                    // the next group starts at i.
                    if (!TextUtils.equals(strPreviousDate, strCurEpiDate)) {
                        // 构建分组数据
                        DetailItemState subGroup = new DetailItemState();
                        subGroup.visible = true;
                        subGroup.name = getEpisodeGroupDateTitle(strPreviousDate);
                        subGroup.start = nPreItemIndex;
                        subGroup.end = i - 1;
                        if (!bPositive) {
                            programInfo.positiveGroups.add(subGroup);
                        } else {
                            programInfo.reverseGroups.add(subGroup);
                        }
                        // 分组增加完毕
                        nPreItemIndex = i;
                        strPreviousDate = strCurEpiDate;
                    } else {
                        // 日期相等
                    }
                } else {
                    strPreviousDate = strCurEpiDate;
                }
                // 最后一集
                if (i == nItemCount - 1) {
                    // 构建分组数据
                    DetailItemState subGroup = new DetailItemState();
                    // The last entry closes the open group [nPreItemIndex, i].
                    subGroup.visible = true;
                    subGroup.name = getEpisodeGroupDateTitle(strPreviousDate);
                    subGroup.start = nPreItemIndex;
                    subGroup.end = i;
                    if (!bPositive) {
                        programInfo.positiveGroups.add(subGroup);
                    } else {
                        programInfo.reverseGroups.add(subGroup);
                    }
                }
            } else {
                // 非日历类型格式
            }
        }
    }

    /**
     * 日期分组时，得到分组名称
     */
    private String getEpisodeGroupDateTitle(String strDateTitle) {
        // Turns a yyyyMM key into a label against the current date. The current month gets a fixed
        // string, another month of this year uses the month number, and other years use the
        // two-digit year and the month, so "201311" from another year formats with "13" and "11".
        // Any parse failure returns the key unchanged.
        int nEpisodeYear = 0;
        int nEpisodeMonth = 0;
        try {
            nEpisodeYear = Integer.parseInt(strDateTitle.substring(0, 4));
            nEpisodeMonth = Integer.parseInt(strDateTitle.substring(4, 6));
            int nCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, hence the +1 to compare with the 1-based month in the
            // key.
            int nCurrentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;// 0
            if (nEpisodeYear == nCurrentYear && nEpisodeMonth == nCurrentMonth) {
                strDateTitle = ResManager.getInstance().getString(R.string.detail_date_nav_curr_month);
            } else if (nEpisodeYear == nCurrentYear) { // 今年
                strDateTitle = String.format(ResManager.getInstance().getString(R.string.detail_date_nav_month), nEpisodeMonth);
            } else {
                strDateTitle = String.format(ResManager.getInstance().getString(R.string.detail_date_nav_year_month),
                        strDateTitle.substring(2, 4), nEpisodeMonth + "");
            }
        } catch (Exception e) {
            DetailUtils.publishLog(TAG, "getEpisodeGroupDateTitle exception = " + e.toString());
        }
        return strDateTitle;
    }
    
    /**
     * Copies the ranking fields into a DetailInfoBean under other names: linkType to id, linkValue
     * to name, rankingCategory to imageUrl, rankingOrder to count, rankingTagCode to text,
     * rankingTitle to subtitle.
     */
    private void parseAlbumRanking(ProgramInfo programinfo, JSONObject json) {
        if (json == null) return;
        programinfo.albumRanking = new DetailInfoBean();
        programinfo.albumRanking.id = json.optInt("linkType");
        programinfo.albumRanking.name = json.optString("linkValue");
        programinfo.albumRanking.imageUrl = json.optString("rankingCategory");
        programinfo.albumRanking.count = json.optInt("rankingOrder");
        programinfo.albumRanking.text = json.optString("rankingTagCode");
        programinfo.albumRanking.subtitle = json.optString("rankingTitle");
    }

    /**
     * A null json throws here, and doTask reports -1. Missing keys read as empty strings or 0
     * through the opt getters.
     */
    private void parseMetadata(ProgramInfo programinfo, JSONObject json) {
        programinfo.sid = json.optString("sid");
        programinfo.contentType = json.optString("contentType");
        programinfo.title = json.optString("title");
        programinfo.supplier = json.optString("supplier");
        programinfo.episodeCount = json.optInt("episodeCount");
        programinfo.validEpisode = json.optString("validEpisode");
        // The same validEpisode value fills both validEpisode and validEpisodes.
        programinfo.validEpisodes = json.optString("validEpisode"); // 总集数
        programinfo.period = json.optString("period"); // 更新期数
        programinfo.detailText = json.optString("programInfo"); // 节目信息
        programinfo.information = json.optString("information");
        // 对简介中的转义符进行转义
        if (!TextUtils.isEmpty(programinfo.information)) {
            // Turns a literal backslash followed by n, r or t into the real control character.
            programinfo.information = programinfo.information.replace("\\n", "\n") // 换行符
                    .replace("\\r", "\r")// 回车符
                    .replace("\\t", "\t") // 制表符
                    .trim(); // 简介
            // trim only strips characters up to U+0020, so this pass also removes leading and
            // trailing ideographic spaces (U+3000).
            programinfo.information = programinfo.information.replaceAll("^[\\s\u3000]*|[\\s\u3000]*$", "");
        }
        programinfo.year = json.optString("year");
        programinfo.area = json.optString("area");
        programinfo.duration = json.optInt("duration"); // 节目时长
        programinfo.verticalIcon = json.optString("verticalIcon");
        programinfo.horizontalIcon = json.optString("horizontalIcon");
        programinfo.tagIconCode = json.optString("tagIconCode");
        programinfo.doubanScore = json.optString("doubanScore");
        programinfo.vipType = json.optInt("vipType");
        programinfo.markCode = json.optString("markCode");
        programinfo.productCode = json.optString("productCode");
        programinfo.productName = json.optString("productName");
        // isTimeItem 0 means numbered episodes, and any other value selects the date filter and
        // month grouping. Only the value 1 keeps an API desc sort when no choice is stored.
        programinfo.isTimeItem = json.optInt("isTimeItem"); // 是否是日期组
        programinfo.sort = json.optString("sort"); // 节目排序方式
        programinfo.episodeStyle = json.optString("episodeStyle");
        programinfo.copyrightCode = json.optString("copyrightCode"); // 唯一版权
        programinfo.brandCode = json.optString("brandCode"); // 品牌角标
        programinfo.tags = CollectionUtil.parseStringArray(json.optJSONArray("tags"));
        programinfo.hotValue = json.optInt("hotValue", 0);
        programinfo.recommendIconCode = json.optString("recommendIconCode");

        // 有新角标字段时覆盖
        String bizIconCode = json.optString("bizIconCode");
        String cpIconCode = json.optString("cpIconCode");
        // Same badge override as for episodes and season items.
        if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)) {
            programinfo.markCode = bizIconCode;
            programinfo.tagIconCode = cpIconCode;
        }
    }
}
