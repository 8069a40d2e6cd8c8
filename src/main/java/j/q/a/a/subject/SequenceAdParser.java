/*
 * Parses a subject sequence ad response into a SequenceAdStruct for topic sid, with a video list
 * built from data.adSeq and a guide picture list built from data.guideSeq. Each non-object entry
 * is skipped. Every other entry goes through the overridden fillAdItem, which adds sequence
 * fields, a video URL and optional metadata on top of the base fields. An entry is dropped when it
 * asks to be hidden once installed and its package is installed at the given version. An empty
 * resulting list is logged but does not throw.
 */
package j.q.a.a.subject;

import android.text.TextUtils;

import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.ad.subject.SequenceAdStruct;
import com.lib.ad.util.AdItemStruct;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.ad.parser.AdRequestTask;
import app.ad.parser.AdTools;
import app.context2.ResManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题视频广告列表解析器
 */
public class SequenceAdParser extends AdRequestTask<SequenceAdStruct> {
    public String sid;    // 专题code
    /**
     * Chooses which stream key is tried first for the video URL; false, the default, tries 720P
     * first.
     */
    public boolean prefer1080p;

    public SequenceAdParser(String sid) {
        // Passes the parser name, a fixed code and the sequence ad place to the base task; sid is
        // also copied onto every item parsed.
        super("SequenceAdParser", "010", ResManager.getInstance().getString(R.string.ad_subject_sequence_place));
        this.sid = sid;
    }

    @Override
    public void parseExtra(JSONObject json) {
        // A missing data object logs and throws before adStruct is assigned.
        JSONObject jsonData = json.optJSONObject("data");
        if (jsonData == null) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0003-no data", requestName));
            throw new RuntimeException("no data");
        }
        JSONArray jsonAdSeq = jsonData.optJSONArray("adSeq");
        if (jsonAdSeq == null) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-no adSeq", requestName));
        }
        JSONArray jsonGuideSeq = jsonData.optJSONArray("guideSeq");
        if (jsonGuideSeq == null) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-no guideSeq", requestName));
        }
        adStruct = new SequenceAdStruct();
        adStruct.mCode = sid;
        // Items are added in array order, so positions in mVideoAdList shift when an entry is
        // skipped: skipping entry 1 of three puts entry 2 at position 1.
        for (int i = 0; i < jsonAdSeq.length(); i++) {
            if (jsonAdSeq.optJSONObject(i) == null) {
                continue;
            }
            SequenceAdItemStruct item = new SequenceAdItemStruct();
            fillAdItem(jsonAdSeq.optJSONObject(i), item);
            // The hide rule needs all three conditions: installedNotShowAd equal to 1, metadata
            // present, and the package installed at packageVersion. An item without metadata is
            // always kept.
            if (jsonAdSeq.optJSONObject(i).optInt("installedNotShowAd") == 1
                    && item.metaData != null
                    && AdTools.isApkInstalledAtVersion(item.metaData.linkType, item.metaData.packageName,
                    item.metaData.packageVersion)) {
                continue;
            }
            adStruct.mVideoAdList.add(item);
        }

        // An empty list is only logged; the struct is still kept, with no video items.
        if (adStruct.mVideoAdList.isEmpty()) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-subject sequence ad is invalid", requestName));
        }
        // Guide entries follow the same skip and hide rules as the video entries.
        for (int i = 0; i < jsonGuideSeq.length(); i++) {
            if (jsonGuideSeq.optJSONObject(i) == null) {
                continue;
            }
            SequenceAdItemStruct item = new SequenceAdItemStruct();
            fillAdItem(jsonGuideSeq.optJSONObject(i), item);
            if (jsonGuideSeq.optJSONObject(i).optInt("installedNotShowAd") == 1
                    && item.metaData != null
                    && AdTools.isApkInstalledAtVersion(item.metaData.linkType, item.metaData.packageName,
                    item.metaData.packageVersion)) {
                continue;
            }
            adStruct.mGuidePicAdList.add(item);
        }

        if (adStruct.mGuidePicAdList.isEmpty()) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-subject guide ad is invalid", requestName));
        }
    }

    /**
     * Fills the base fields first, then casts to SequenceAdItemStruct, so every caller must pass
     * that type; both calls in parseExtra pass a new SequenceAdItemStruct. It also stores this
     * parser's sid on the item.
     */
    @Override
    public void fillAdItem(JSONObject jsonAdItem, AdItemStruct adItemStruct) {
        super.fillAdItem(jsonAdItem, adItemStruct);
        ((SequenceAdItemStruct) adItemStruct).sid = this.sid;
        ((SequenceAdItemStruct) adItemStruct).adDuration = jsonAdItem.optInt("adDuration");
        ((SequenceAdItemStruct) adItemStruct).index = jsonAdItem.optInt("index");
        ((SequenceAdItemStruct) adItemStruct).level = jsonAdItem.optInt("level");
        ((SequenceAdItemStruct) adItemStruct).adCreativeUrlPic = jsonAdItem.optString("adCreativeURLHLSPic");
        ((SequenceAdItemStruct) adItemStruct).adCreativeURLGuidePic = jsonAdItem.optString("adCreativeURLGuidePic");
        ((SequenceAdItemStruct) adItemStruct).quietDownload = jsonAdItem.optInt("quietDownload");
        // Without an adCreativeURLHLS object, the video URL is left unset. With one, the preferred
        // key is read and the other is used only if that is empty; with prefer1080p false and
        // {"720P":"", "1080P":"u"}, the 720P read gives "" and the URL becomes "u".
        JSONObject jsonCreativeUrl = jsonAdItem.optJSONObject("adCreativeURLHLS");
        if (jsonCreativeUrl != null) {
            if (prefer1080p) {
                ((SequenceAdItemStruct) adItemStruct).adCreativeUrlVideo = jsonCreativeUrl.optString("1080P");
                if (TextUtils.isEmpty(((SequenceAdItemStruct) adItemStruct).adCreativeUrlVideo)) {
                    ((SequenceAdItemStruct) adItemStruct).adCreativeUrlVideo = jsonCreativeUrl.optString("720P");
                }
            } else {
                ((SequenceAdItemStruct) adItemStruct).adCreativeUrlVideo = jsonCreativeUrl.optString("720P");
                if (TextUtils.isEmpty(((SequenceAdItemStruct) adItemStruct).adCreativeUrlVideo)) {
                    ((SequenceAdItemStruct) adItemStruct).adCreativeUrlVideo = jsonCreativeUrl.optString("1080P");
                }
            }
        }
        // With no metadata object, the item keeps a null metaData, which the hide check in
        // parseExtra tests for. Otherwise a new MetaData is filled from this object, where the
        // keys recommandInfo and recommandType feed the recommend fields, while skipMode and
        // jumpParameter are read from the item object itself.
        JSONObject metaDataObj = jsonAdItem.optJSONObject("metadata");
        if (metaDataObj == null) {
            return;
        }
        ((SequenceAdItemStruct) adItemStruct).metaData = new SequenceAdItemStruct.MetaData();
        ((SequenceAdItemStruct) adItemStruct).metaData.imgUrl = metaDataObj.optString("imgURL");
        ((SequenceAdItemStruct) adItemStruct).metaData.tagIconCode = metaDataObj.optString("tagIconCode");
        ((SequenceAdItemStruct) adItemStruct).metaData.tagUrl = metaDataObj.optString("tagUrl");
        ((SequenceAdItemStruct) adItemStruct).metaData.title = metaDataObj.optString("title");
        ((SequenceAdItemStruct) adItemStruct).metaData.sid = metaDataObj.optString("sid");
        ((SequenceAdItemStruct) adItemStruct).metaData.score = metaDataObj.optString("score");
        ((SequenceAdItemStruct) adItemStruct).metaData.recommendInfo = metaDataObj.optString("recommandInfo");
        ((SequenceAdItemStruct) adItemStruct).metaData.programInfo = metaDataObj.optString("programInfo");
        ((SequenceAdItemStruct) adItemStruct).metaData.location = metaDataObj.optString("location");
        ((SequenceAdItemStruct) adItemStruct).metaData.contentType = metaDataObj.optString("contentType");
        ((SequenceAdItemStruct) adItemStruct).metaData.linkType = metaDataObj.optInt("linkType");
        ((SequenceAdItemStruct) adItemStruct).metaData.linkValue = metaDataObj.optString("linkValue");
        ((SequenceAdItemStruct) adItemStruct).metaData.recommendType = metaDataObj.optString("recommandType");
        ((SequenceAdItemStruct) adItemStruct).metaData.sign = metaDataObj.optString("sign");
        ((SequenceAdItemStruct) adItemStruct).metaData.subType = metaDataObj.optString("subType");
        ((SequenceAdItemStruct) adItemStruct).metaData.isCloseBarrage = metaDataObj.optString("isCloseBarrage");
        ((SequenceAdItemStruct) adItemStruct).metaData.liveType = metaDataObj.optString("liveType");
        ((SequenceAdItemStruct) adItemStruct).metaData.liveType2 = metaDataObj.optString("liveType2");
        ((SequenceAdItemStruct) adItemStruct).metaData.copyLink = metaDataObj.optString("copyLink");
        ((SequenceAdItemStruct) adItemStruct).metaData.supportLink = metaDataObj.optInt("supportLink");
        ((SequenceAdItemStruct) adItemStruct).metaData.packageName = metaDataObj.optString("packageName");
        ((SequenceAdItemStruct) adItemStruct).metaData.packageMd5 = metaDataObj.optString("packageMd5");
        ((SequenceAdItemStruct) adItemStruct).metaData.packageUrl = metaDataObj.optString("packageUrl");
        ((SequenceAdItemStruct) adItemStruct).metaData.packageVersion = metaDataObj.optInt("packageVersion");
        ((SequenceAdItemStruct) adItemStruct).metaData.skipMode = jsonAdItem.optInt("skipMode");
        ((SequenceAdItemStruct) adItemStruct).metaData.jumpParameter = jsonAdItem.optString("jumpParameter");
    }
}
