/*
 * Fills an ad request from a VideoInfo. The vid and vertical flag go straight onto the
 * PlayerAdRequestInfo, and the other metadata plus the site type go into an OttPlayerAdExtraInfo
 * that is then attached to it. Only the genre field is transformed: mapVideoGenre turns either a
 * positive numeric string or a known genre name into a numeric code string.
 */
package ad.net;

import android.text.TextUtils;

import com.alimm.xadsdk.request.builder.OttPlayerAdExtraInfo;
import com.alimm.xadsdk.request.builder.PlayerAdRequestInfo;
import com.zalmefen.ad.model.VideoInfo;

import androidx.annotation.NonNull;

/**
 * desc: 请求接口数据封装
 */
public class AdRequestInfoFiller {

    /**
     * All three arguments are dereferenced or forwarded without null checks.
     */
    public static void fillRequestInfo(@NonNull PlayerAdRequestInfo adRequestInfo,
                                       @NonNull VideoInfo videoInfo,
                                       @NonNull String siteType) {
        // Only the exact string "1" counts as vertical; null or any other value means not
        // vertical.
        final boolean vert = TextUtils.equals(videoInfo.isvert, "1");
        final String vid = videoInfo.vid;

        adRequestInfo.setVid(vid).setVert(vert);

        // OttPlayerAdExtraInfo.showId
        OttPlayerAdExtraInfo ottPlayerAdExtraInfo = new OttPlayerAdExtraInfo();
        // Every field here is forwarded unchanged except vit, which is converted so the request
        // always carries a numeric genre code string.
        ottPlayerAdExtraInfo.setShowId(videoInfo.s)
                .setVideoDuration(videoInfo.duration)
                .setClassifyFirst(videoInfo.ct)
                .setClassifySecondary(videoInfo.cs)
                .setUploadUser(videoInfo.u)
                .setKeyword(videoInfo.k)
                .setVideoTitle(videoInfo.title)
                .setPaid(videoInfo.paid)
                .setVr(videoInfo.vr)
                .setVideoGenre(mapVideoGenre(videoInfo.vit))
                .setFrom(videoInfo.from)
                .setBelong(videoInfo.belong)
                .setProgramId(videoInfo.programId)
                .setTags(videoInfo.tags)

                .setDeviceModel(videoInfo.deviceModel)
                .setCcode(videoInfo.ccode)
                .setSiteType(siteType);

        adRequestInfo.setOttPlayerAdRequestInfo(ottPlayerAdExtraInfo);
    }

    /**
     * A positive number is returned as is, for example "12" gives "12". Zero, negatives and
     * unparsable text fall through to the name table, and unknown names give "0".
     */
    public static String mapVideoGenre(String strGenre) {
        // The -1 start value keeps null or non-numeric input out of the positive branch below.
        int intGenre = -1;

        try {
            // A null argument also throws NumberFormatException here, which the broad catch
            // absorbs, so null ends up with "0".
            intGenre = Integer.parseInt(strGenre);
        } catch (Exception ignored) {
        }

        if (intGenre > 0) {
            return String.valueOf(intGenre);
        }

        String retGenre = "0";

        // Trace: "预告片" fails to parse, leaves intGenre at -1, matches here and returns "3". An
        // input of "0" parses to 0, is not positive, matches no name and returns "0".
        if (TextUtils.equals(strGenre, "未知")) {
            retGenre = "0";
        } else if (TextUtils.equals(strGenre, "未传")) {
            retGenre = "1";
        } else if (TextUtils.equals(strGenre, "正片")) {
            retGenre = "2";
        } else if (TextUtils.equals(strGenre, "预告片")) {
            retGenre = "3";
        } else if (TextUtils.equals(strGenre, "花絮")) {
            retGenre = "4";
        } else if (TextUtils.equals(strGenre, "普通视频")) {
            retGenre = "5";
        } else if (TextUtils.equals(strGenre, "资讯")) {
            retGenre = "6";
        } else if (TextUtils.equals(strGenre, "MV")) {
            retGenre = "7";
        } else if (TextUtils.equals(strGenre, "首映式")) {
            retGenre = "8";
        } else if (TextUtils.equals(strGenre, "伪正片")) {
            retGenre = "9";
        }

        return retGenre;
    }

}
