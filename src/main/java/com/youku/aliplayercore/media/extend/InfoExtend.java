/*
 * Decodes one extended player info message into public fields, maps and report objects, from
 * either a Parcel or a semicolon-separated text record. The Parcel constructor reads a message
 * type int and a sub-code int, then type-specific ints, longs and length-prefixed byte strings.
 * The text constructor strips a leading report-time segment, then walks tokens of the form
 * "<tag>$<value>" through readStringToInt, readStringToLong, readStringToFloat and readNextString,
 * which all advance the shared cursor mSavedString. A third constructor turns comma-separated
 * key=value lists into the first-frame, seek first-frame, VPM or screen-debug maps. The static
 * fields mLastDownloadSpeed, mOnPrepareTime and mScreenDebugMap are shared by every instance, so
 * values set while building one message are visible when later messages are built.
 */
package com.youku.aliplayercore.media.extend;

import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;

import com.youku.aliplayercore.vpm.PattayaImpairmentInfo;
import com.youku.aliplayercore.vpm.PattayaOneChangeInfo;
import com.youku.aliplayercore.vpm.PlayAbnormalDetail;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import app.util4.AppLog;
import app.util4.PlayerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance is filled once by one of its constructors and then read through getters; the
 * public fields can also be read or written directly.
 */
public final class InfoExtend {
    public static final String TAG = "Ap_Core_InfoExtend";

    /**
     * Codes 300 to 399 are message types and 400 to 499 are sub-codes. isValidKey accepts only
     * these two closed ranges, so codes defined below such as 1032, 1100 or 1200 fall outside
     * them.
     */
    public static final int FIRST_TYPE_CODE         = 300;   // 第一个定制类型
    public static final int LAST_TYPE_CODE          = 399;   // 最后一个定制类型
    public static final int FIRST_MSG_CODE          = 400;   // 第一个定制消息
    public static final int LAST_MSG_CODE           = 499;   // 最后一个定制消息

    /**
     * Message type values are matched against the first int of a Parcel or the first token of a
     * text record in the switch of parseParcel or parseString. 306, 360, 370 and 389 are instead
     * passed as the msgType argument of the map-building constructor.
     */
    public static final int TYPE_MSG_STATISTICS_NETWORK     = 301;   // 网络
    public static final int TYPE_MSG_STATISTICS_PREPARED    = 302;   // 准备回调
    public static final int TYPE_MSG_STATISTICS_STOPED      = 303;   // 播放结束
    public static final int TYPE_MSG_DATASOURCE_STATE       = 304;   // 状态消息
    public static final int TYPE_MSG_VIDEO_BITRATE          = 305;   // 码率消息
    public static final int TYPE_MSG_FIRST_FRAME_TIME       = 306;   // 首帧时间
    public static final int TYPE_MSG_AVSYNC_DETECT          = 307;   // AVSYNC 检测
    public static final int TYPE_MSG_TRACE                  = 309;   // Trace
    public static final int TYPE_MSG_UPLAYER_UP             = 320;   // UPLAYER启动
    public static final int TYPE_MSG_VPM                    = 360;   // 性能统计
    public static final int TYPE_MSG_VIDEO_ABNORMAL_DETAIL  = 380;
    public static final int TYPE_MSG_ABR_SWITCH_INFO        = 381;
    public static final int TYPE_MSG_SCREEN_DEBUG           = 370;
    public static final int TYPE_MSG_SEEK_FIRST_FRAME_INFO  = 389;

    public static final int TYPE_MSG_DEVICE_MARK_INFO     = 388;

    /**
     * Sub-codes are read right after the message type, and each one selects which fields follow in
     * the payload; 407 and 408 carry no payload at all.
     */
    public static final int MEDIA_INFO_EXTEND_BUFFERING_RATE    = 401;
    public static final int MEDIA_INFO_EXTEND_BUFFERING_SPEED   = 402;
    public static final int MEDIA_INFO_EXTEND_ESTIMATE_BUFFERING_TIME   = 403;
    public static final int MEDIA_INFO_EXTEND_ESTIMATE_PLAY_TIME        = 404;
    public static final int MEDIA_INFO_EXTEND_UNSUPPORT_FORMAT          = 405;
    public static final int MEDIA_INFO_EXTEND_CODEC_INFO                = 406;
    public static final int MEDIA_INFO_EXTEND_NEWWORK_DISCONNECT        = 407;
    public static final int MEDIA_INFO_EXTEND_NEWWORK_RECONNECT         = 408;
    public static final int MEDIA_INFO_EXTEND_STOPED_INFO               = 409;
    public static final int MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE         = 410;
    public static final int MEDIA_INFO_EXTEND_NETWORK_RESPONSE          = 411;
    public static final int MEDIA_INFO_EXTEND_DATASOURCE_ABNORMAL       = 412;
    public static final int MEDIA_INFO_EXTEND_PREPARED_AUDIO_TRACKINFO  = 413;
    public static final int MEDIA_INFO_EXTEND_DATASOURCE_TS_SEGMENT_INFO    = 414;
    public static final int MEDIA_INFO_EXTEND_PREPARED_VIDEO_TRACKINFO  = 415;
    public static final int MEDIA_INFO_EXTEND_AVSYNC_DETECTINFO         = 416;
    public static final int MEDIA_INFO_EXTEND_PLAY_LIST_INFO            = 417;
    public static final int MEDIA_INFO_EXTEND_CHANGE_SOURCE_INFO        = 418;

    /**
     * 1032 is matched as a sub-code of TYPE_MSG_DATASOURCE_STATE, and only in the text path, where
     * seven int tokens follow it.
     */
    public static final int MEDIA_INFO_BUFFERSTATE_UPDATE = 1032;
    public static final int MEDIA_INFO_SWITCH_DATASOURCE_SUCCESS = 1100;

    /**
     * Both ABR sub-codes are handled only by parseString under TYPE_MSG_DATASOURCE_STATE, and each
     * is followed by one int token.
     */
    public static final int MEDIA_INFO_EXTEND_ABR_STREAM_TYPE   = 424;   // Pattaya Stream Level
    public static final int MEDIA_INFO_EXTEND_ABR_LIVE_GROUP    = 425;   // live group
    public static final int MEDIA_INFO_EXTEND_P2P_ERROR         = 1200;

    /**
     * These are sub-codes of TYPE_MSG_UPLAYER_UP. 81001 captures the connect status text, while
     * 1005 consumes its payload without storing it.
     */
    public static final int STATIC_CURRENT_INDEX = 1005;
    public static final int STATIC_SEQUENCE_FINISH = 81001;

    /**
     * This field is static, so it keeps the value from the most recent text BUFFERING_SPEED record
     * across all instances; the Parcel path does not update it.
     */
    public static long mLastDownloadSpeed = 0;
    public int tsInfoType;
    public int tsDownErrorCode = 0;
    /**
     * It stays -1 until a TS record with tsInfoType 1 is parsed. Until then the other ts-down
     * fields hold 0 or an empty IP string.
     */
    public int tsDownIndex = -1;
    public int tsDownReTryCount = 0;
    public String tsDownCdnIp = "";
    public long tsDownBw = 0;

    /**
     * These are filled only for tsInfoType 0. In the Parcel layout tsIp is the final value, read
     * as a byte string after the six longs.
     */
    public int tsSegmentNumber;
    public long tsFirstSendTime;
    public long tsFirstBackTime;
    public long tsLastBackTime;
    public long tsBitRate;
    public long tsDuration;
    public long tsLength;
    public String tsIp;

    public int tsDnsErrorCode;

    public String unSupportFormatName;
    public String codecInfo;
    /**
     * The ...All fields keep the full text as received. mVideoCodecInfo may later be narrowed to
     * just the codec name, but mAudioTrackInfo keeps the same text as mAudioTrackInfoAll.
     */
    public String mAudioTrackInfo;
    public String mAudioTrackInfoAll; // 音轨信息，抛给用户
    public String mVideoCodecInfo;
    public String mVideoCodecInfoAll; // 视频编码格式信息，比如H264，抛给用户
    public String avSyncMsg;
    public String traceId;
    /**
     * These flags are set to true from the first track's description in the audio track text.
     * Nothing in this class sets isDolbyAudio or isDtsAudio back to false.
     */
    public boolean isDolbyAudio;
    public boolean isDolbyPlusAudio;
    public boolean isDtsAudio;
    /**
     * Key under which the TYPE_MSG_VPM constructor inserts mOnPrepareTime into mVPMMap, only when
     * that static time is positive.
     */
    public static final String VpmOnPreparedKey = "player_onprepare_time";
    public static long mOnPrepareTime    = 0;

    /**
     * Only the Parcel and text constructors assign it, and nothing in this class reads it.
     */
    public Handler mHandler;

    public InfoExtend() {
    }

    /**
     * Both ranges are inclusive. For example, 300, 399, 450 and 499 pass, while 299, 500 and 1032
     * fail.
     */
    private boolean isValidKey(int key) {
        return ((key >= FIRST_TYPE_CODE) && (key <= LAST_TYPE_CODE))
            || ((key >= FIRST_MSG_CODE) && (key <= LAST_MSG_CODE));
    }

    /**
     * A key must lie in a valid range and also be present in mKeyObjectMap.
     */
    private boolean containsKey(int key) {
        return isValidKey(key) && mKeyObjectMap.containsKey(key);
    }

    /**
     * Throws IllegalArgumentException both for a key outside the valid ranges and for a valid key
     * with no entry, so a null result can only come from an entry stored as null.
     */
    private Object getObject(int key) {
        if (!containsKey(key)) {
            throw new IllegalArgumentException("Invalid key: " + key);
        }
        return mKeyObjectMap.get(key);
    }
    /**
     * Read only through containsKey and getObject. The Parcel and text constructors clear it
     * before throwing on a failed parse.
     */
    public final HashMap<Integer, Object> mKeyObjectMap = new HashMap<Integer, Object>();
    /**
     * Stays null until readVideoBitRateList builds a new list.
     */
    public List<String> mBitRateList = null;
    public String getTraceId(){
        return traceId;
    }

    public String getCodecInfo() {
        return codecInfo;
    }

    public String getUnSupportFormatName() {
        return unSupportFormatName;
    }

    /**
     * Parses the Parcel immediately. If parseParcel reports failure, the key map is cleared and
     * IllegalArgumentException is thrown; exceptions from the Parcel reads themselves propagate
     * unchanged.
     */
    public InfoExtend(Parcel parcel, Handler handler) {
        mHandler = handler;
        if (!parseParcel(parcel)) {
            mKeyObjectMap.clear();
            throw new IllegalArgumentException("parseParcel() fails");
        }
    }

    private boolean parseParcel(Parcel parcel) {
        // Rewinds to the start so the message type is read first, whatever position the caller
        // left the Parcel at. An empty Parcel yields an instance with every field at its default.
        parcel.setDataPosition(0);
        if (parcel.dataAvail() == 0) {
            return true;
        }

        // The layout is: message type int, sub-code int, then that sub-code's payload in exact
        // order, with strings read as byte arrays by parseStringFromParcel. Unknown types or
        // sub-codes read nothing more and still return true.
        int msgType = parcel.readInt();
        switch (msgType) {
        case TYPE_MSG_STATISTICS_PREPARED:
            AppLog.info(TAG, "type is :TYPE_MSG_STATISTICS_PREPARED " + msgType);
            int parValue = parcel.readInt();

            // Unlike the text path, the Parcel path has no extra int before each string, so the
            // byte array follows the sub-code directly.
            if (MEDIA_INFO_EXTEND_UNSUPPORT_FORMAT == parValue) {
                unSupportFormatName = parseStringFromParcel(parcel);
            } else if (MEDIA_INFO_EXTEND_CODEC_INFO == parValue) {
                codecInfo = parseStringFromParcel(parcel);
            } else if (MEDIA_INFO_EXTEND_PREPARED_AUDIO_TRACKINFO == parValue) {
                mAudioTrackInfoAll = mAudioTrackInfo = parseStringFromParcel(parcel);
                AppLog.info(TAG, "AudioTrack info:" + mAudioTrackInfo);
                // Only the text after the first "audio track" marker is checked, and ac3 is tested
                // before dts and eac3, so at most one flag is set per message. For example, "audio
                // track0 codec:eac3 ch:6" splits into "" and "0 codec:eac3 ch:6", and only the
                // eac3 test matches, which sets isDolbyPlusAudio.
                if (mAudioTrackInfo != null && mAudioTrackInfo.split("audio track").length > 1) {
                    String[] splitInfo = mAudioTrackInfo.split("audio track");
                    AppLog.info(TAG, "splitInfo[1]: " + splitInfo[1]);
                    if (splitInfo != null && splitInfo[1] != null) {
                        if (splitInfo[1].indexOf("codec:ac3") != -1) {
                            AppLog.info(TAG, "AudioTrack info contain ac3");
                            setDolby(true);
                        } else if (splitInfo[1].indexOf("codec:dts") != -1) {
                            setDts(true);
                        } else if (splitInfo[1].indexOf("codec:eac3") != -1) {
                            setDolbyPlus(true);
                        }
                    }
                }
            } else if (MEDIA_INFO_EXTEND_PREPARED_VIDEO_TRACKINFO == parValue) {
                mVideoCodecInfoAll = mVideoCodecInfo = parseStringFromParcel(parcel);
                AppLog.info(TAG, "Video codec info :" + mVideoCodecInfo);
                try {
                    // The third comma part, minus its six-character "codec:" prefix and trimmed,
                    // replaces mVideoCodecInfo. For example, "w:1920,h:1080,codec: hevc" gives
                    // "hevc". Fewer than three parts, or a third part without the prefix, keeps
                    // the full text. Null text makes split throw inside the try, and that
                    // exception is only logged.
                    String[] splitInfo = mVideoCodecInfo.split(",");
                    if (splitInfo != null && splitInfo.length >= 3 && splitInfo[2] != null
                            && splitInfo[2].startsWith("codec:")) {
                        String codecStr = splitInfo[2];
                        codecStr = codecStr.substring(6, codecStr.length()); // remove prefix "codec:"
                        codecStr = codecStr.trim();
                        AppLog.info(TAG, "After Parsed codec information : " + codecStr);
                        setVideoCodecInfo(codecStr);
                    }
                } catch (Exception e) {
                    AppLog.debug(TAG, "Parse codec info error");
                }
            }
            break;
        case TYPE_MSG_DATASOURCE_STATE:
            int tag = parcel.readInt();
            if (MEDIA_INFO_EXTEND_BUFFERING_SPEED == tag) {
                // The Parcel version of this record carries only the speed long and the percent
                // int. The text version reads six values.
                mCurDownLoadSpeed = parcel.readLong();
                mProgressPercent = parcel.readInt();
            } else if (MEDIA_INFO_EXTEND_DATASOURCE_ABNORMAL == tag) {
                AppLog.info(TAG, "type is :TYPE_MSG_DATASOURCE_STATE :" + tag);
                mAbnormalMainCode = parcel.readInt();
                mAbnormalSubCode = parcel.readInt();
            } else if (MEDIA_INFO_EXTEND_DATASOURCE_TS_SEGMENT_INFO == tag) {
                // Type 0 is segment timing, 1 is download error and 2 is a DNS error code. Any
                // other value reads nothing further.
                tsInfoType = parcel.readInt();
                if (tsInfoType == 0) {
                    tsSegmentNumber = parcel.readInt();
                    tsFirstSendTime = parcel.readLong();
                    tsFirstBackTime = parcel.readLong();
                    tsLastBackTime = parcel.readLong();
                    tsBitRate = parcel.readLong();
                    tsDuration = parcel.readLong();
                    tsLength = parcel.readLong();
                    tsIp = parseStringFromParcel(parcel); // 这个String放到最后
                } else if (tsInfoType == 1) {
                    AppLog.info(TAG, "Ts segment info, error info");
                    tsDownErrorCode = parcel.readInt();
                    tsDownIndex = parcel.readInt();
                    tsDownReTryCount = parcel.readInt();
                    tsDownCdnIp = PlayerUtils.intToIp(parcel.readInt());
                    tsDownBw = parcel.readLong();
                } else if (tsInfoType == 2) {
                    AppLog.info(TAG, "Ts segment info, http dns error info");
                    tsDnsErrorCode = parcel.readInt();
                }
            } else if (MEDIA_INFO_EXTEND_PLAY_LIST_INFO == tag) {
                mPlayNumber = parcel.readInt();
                AppLog.verbose(TAG, "mPlayNumber:"+mPlayNumber);
            } else if (MEDIA_INFO_EXTEND_CHANGE_SOURCE_INFO == tag) {
                mChangeDataSourceResult = parcel.readInt();
                mChangeDataSourceTag = parcel.readInt();
                AppLog.verbose(TAG, "ChgSourceProc: result:"+mChangeDataSourceResult+" ,tag:"+mChangeDataSourceTag);
            }
            break;
        case TYPE_MSG_STATISTICS_NETWORK:
            AppLog.info(TAG, "type is :TYPE_MSG_STATISTICS_NETWORK " + msgType);
            int statusTag = parcel.readInt();
            if (MEDIA_INFO_EXTEND_NEWWORK_DISCONNECT == statusTag
                    || MEDIA_INFO_EXTEND_NEWWORK_RECONNECT == statusTag) {
                // nothing to read for disconnect / reconnect
            } else if (MEDIA_INFO_EXTEND_NETWORK_RESPONSE == statusTag) {
                mNetServerStatus = parcel.readInt();
            }
            break;
        case TYPE_MSG_VIDEO_BITRATE:
            AppLog.info(TAG, "type is :TYPE_MSG_VIDEO_BITRATE " + msgType);
            statusTag = parcel.readInt();
            if (MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE == statusTag) {
                mCurVideoBitRate = parcel.readLong();
                AppLog.info(TAG, "MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE" + mCurVideoBitRate);
            }
            break;
        case TYPE_MSG_STATISTICS_STOPED:
            AppLog.info(TAG, "type is :TYPE_MSG_STATISTICS_STOPED " + msgType);
            statusTag = parcel.readInt();
            if (MEDIA_INFO_EXTEND_STOPED_INFO == statusTag) {
                // The stop info text is only logged; no field keeps it.
                AppLog.info(TAG, "MEDIA_INFO_EXTEND_STOPED_INFO" + parseStringFromParcel(parcel));
            }
            break;
        case TYPE_MSG_AVSYNC_DETECT:
            AppLog.info(TAG, "type is :TYPE_MSG_AVSYNC_DETECT " + msgType);
            statusTag = parcel.readInt();
            if (MEDIA_INFO_EXTEND_AVSYNC_DETECTINFO == statusTag) {
                avSyncMsg = parseStringFromParcel(parcel);
            }
            break;
        default:
            AppLog.notice(TAG, "no handle message type, ignore it " + msgType);
            break;
        }
        return true;
    }

    /**
     * Reads a length-prefixed byte array with Parcel.createByteArray and decodes it with the
     * platform default charset. A null or zero-length array gives null, so callers cannot tell an
     * empty string from an absent one.
     */
    private String parseStringFromParcel(Parcel parcel) {
        byte[] bytes = parcel.createByteArray();
        if (bytes != null && bytes.length != 0) {
            String text = new String(bytes);
            AppLog.info(TAG, "Parse String from parcel string =" + text);
            return text;
        }
        AppLog.debug(TAG, "text length is 0");
        return null;
    }

    /**
     * Discards one leading int, reads a count, then reads that many strings with readString,
     * replacing any earlier mBitRateList. A count of zero or less leaves an empty list.
     */
    private void readVideoBitRateList(Parcel parcel) {
        parcel.readInt();
        int count = parcel.readInt();
        mBitRateList = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            mBitRateList.add(parcel.readString());
        }
    }

    public String mStr;
    /**
     * Strips the report-time segment first, so the first token parseString sees is the message
     * type. mStr keeps the text after that segment, not the raw input. A null str, or one with no
     * ';', throws from parseReportTime.
     */
    public InfoExtend(String str, Handler handler) {
        mHandler = handler;
        str = parseReportTime(str);
        if (!parseString(str)) {
            mKeyObjectMap.clear();
            throw new IllegalArgumentException("parseString() fails");
        }
        mStr = str;
    }

    /**
     * Returns the text that followed the report-time segment. For instances built by the other
     * constructors it is null.
     */
    public String getInfoExtendStr() {
        AppLog.verbose(TAG, "getInfoExtendStr: "+mStr);
        return mStr;
    }

    /**
     * Cuts at the first ';' and always drops that first segment, but parses a time only if the
     * segment contains "reportTime:". For example, "reportTime:1500;1$305;1$410;2$800000" sets
     * mInfoReportTime to 1500 and returns "1$305;1$410;2$800000". A malformed number is printed
     * and leaves 0. With no ';' at all, substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    private String parseReportTime(String str) {
        String timeStr = str.substring(0, str.indexOf(";"));
        str = str.substring(str.indexOf(";") + 1);
        if (timeStr.contains("reportTime:")) {
            try {
                mInfoReportTime = Long.parseLong(timeStr.substring(timeStr.indexOf(":") + 1));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Builds one of four maps from text of the form "reportTime:<n>;key=value,key=value", chosen
     * by msgType. A null str or an unmatched msgType leaves the maps empty and mHandler null. For
     * an unmatched type, the text is never inspected.
     */
    public InfoExtend(String str, int msgType) {
        if (null == str) {
            return;
        }
        switch (msgType) {
        case TYPE_MSG_FIRST_FRAME_TIME:
            {
                String newString = parseReportTime(str);
                mFirstframeMap.clear();
                {
                    // Pairs are split on ',' and each pair on '='. A pair with no '=' is skipped,
                    // a value containing '=' keeps only the part before the next '=', and a
                    // repeated key keeps its last value. For example, "a=1,b,c=2=3,a=4" yields
                    // {a=4, c=2}.
                    String[] sp = newString.split(",");
                    if (sp != null && sp.length>0) {
                        for (String s : sp) {
                            String[] spc = s.split("=");
                            if (spc != null && spc.length>=2) {
                                mFirstframeMap.put(spc[0], spc[1]);
                            }
                        }
                        AppLog.verbose(TAG, "mFirstframeMap: "+mFirstframeMap);
                    }
                }
            }
            break;
        case TYPE_MSG_SEEK_FIRST_FRAME_INFO:
        {
            String newString = parseReportTime(str);
            mSeekFirstframeMap.clear();
            {
                // The same pair rules as the first-frame case apply, written to
                // mSeekFirstframeMap.
                String[] sp = newString.split(",");
                if (sp != null && sp.length>0) {
                    for (String s : sp) {
                        String[] spc = s.split("=");
                        if (spc != null && spc.length>=2) {
                            mSeekFirstframeMap.put(spc[0], spc[1]);
                        }
                    }
                    AppLog.verbose(TAG, "mSeekFirstframeMap: "+mSeekFirstframeMap);
                }
            }
        }
        break;
        case TYPE_MSG_VPM:
            {
                String newString = parseReportTime(str);
                mVPMMap.clear();
                // The static prepare time goes in before the parsed pairs, so a parsed pair with
                // the same key replaces it.
                if (mOnPrepareTime > 0) {
                    mVPMMap.put(VpmOnPreparedKey, String.valueOf(mOnPrepareTime));
                }
                {
                    String[] sp = newString.split(",");
                    if (sp != null && sp.length>0) {
                        for (String s : sp) {
                            String[] spc = s.split("=");
                            if (spc != null && spc.length>=2) {
                                mVPMMap.put(spc[0], spc[1]);
                            }
                        }
                        AppLog.verbose(TAG, "mVPMMap: "+mVPMMap);
                    }
                }
            }
            break;
        case TYPE_MSG_SCREEN_DEBUG: {
            String newString = parseReportTime(str);
            // mScreenDebugMap is static and is not cleared here, so pairs accumulate across
            // messages until clearScreenDebugMap runs. If that method has set the map to null, it
            // is recreated here.
            if (mScreenDebugMap == null) {
                mScreenDebugMap = new HashMap<>();
            }
            String[] sp = newString.split(",");
            if (sp != null && sp.length>0) {
                for (String s : sp) {
                    String[] spc = s.split("=");
                    if (spc != null && spc.length>=2) {
                        mScreenDebugMap.put(spc[0], spc[1]);
                    }
                }
                AppLog.verbose(TAG, "mScreenDebugMap: "+mScreenDebugMap);
            }
        }
        break;
        default:
            break;
        }
        return;
    }

    /**
     * Stays null unless a TYPE_MSG_UPLAYER_UP record with sub-code 81001 is followed by both a
     * string token and more text.
     */
    public String mConnectStat = null;
    public int mNetServerStatus;
    public int mAbnormalMainCode;
    public int mAbnormalSubCode;
    public int mPlayNumber;
    public int mChangeDataSourceResult;
    public int mChangeDataSourceTag;

    public long mCurDownLoadSpeed;

    public int mProgressPercent;
    public int mBitrate;
    public long mEstimatedBuffer;
    public String mCurM3u8;

    public long mCurVideoBitRate;

    /**
     * This is the cursor for the text path and holds the unread rest of the record. Each read
     * helper replaces it with the text after the first ';', or with null after the last token, so
     * the order of calls fixes which field each token lands in.
     */
    public String mSavedString = null;
    public int mMaxBufferInMs;
    public int mCurrentBufferInMs;
    public int mMinBufferInMs;
    public int mMaxBufferInBytes;
    public int mCurrentBufferInBytes;
    public int mConfigSpeed;
    public int mActualSpeed;
    public int mPattayaStreamLevel;

    public PattayaOneChangeInfo pattayaOneChangeInfo;
    /**
     * Stays 0 unless the stripped first segment held a parseable reportTime value.
     */
    public long mInfoReportTime = 0;
    public HashMap<String, String> mVPMMap = new HashMap<String, String>();
    public HashMap<String, String> mFirstframeMap = new HashMap<String, String>();
    public HashMap<String, String> mSeekFirstframeMap = new HashMap<String, String>();
    /**
     * Returns the instance's own map rather than a copy, so the caller's changes are seen by this
     * object.
     */
    public HashMap<String, String> getVPMMap() {
        return mVPMMap;
    }
    public HashMap<String, String> getFirstframeMap() {
        return mFirstframeMap;
    }
    public HashMap<String, String> getSeekFirstframeMap() {
        return mSeekFirstframeMap;
    }
    public long getInfoReportTime() {
        return mInfoReportTime;
    }

    public PattayaOneChangeInfo getPattayaOneChangeInfo() {
        return pattayaOneChangeInfo;
    }
    public PattayaImpairmentInfo pattayaImpairmentInfo;
    public PattayaImpairmentInfo getPattayaImpairmentInfo() {
        return pattayaImpairmentInfo;
    }
    public PlayAbnormalDetail getPlayAbnormalDetail() {
        return playAbnormalDetail;
    }
    public PlayAbnormalDetail playAbnormalDetail = null;
    /**
     * Parses a separate text record into a new PlayAbnormalSummary, reusing and overwriting
     * mSavedString, so it must not interleave with another text parse on the same instance. No
     * leading type or status tokens are consumed; the first token is eventType. Empty or null
     * input returns null and leaves playAbnormalSummary unchanged.
     */
    public PlayAbnormalSummary getPlayAbnormalSummary(String str) {
        if (TextUtils.isEmpty(str)) {
            AppLog.debug(TAG, "str is null, can not getPlayAbnormalSummary");
            return null;
        }

        mSavedString = str;
        playAbnormalSummary = new PlayAbnormalSummary();

        playAbnormalSummary.eventType = readNextString(mSavedString);
        playAbnormalSummary.videoCodec = readNextString(mSavedString);
        playAbnormalSummary.decodingType = readNextString(mSavedString);

        // The four dropped-frame totals come in the order video decode, audio decode, video
        // render, audio render. This differs from the detail record parsed under
        // TYPE_MSG_VIDEO_ABNORMAL_DETAIL.
        playAbnormalSummary.videoDecodeDroppedFramesTotal = readStringToInt(mSavedString);
        playAbnormalSummary.audioDecodeDroppedFramesTotal = readStringToInt(mSavedString);
        playAbnormalSummary.videoRenderDroppedFramesTotal = readStringToInt(mSavedString);
        playAbnormalSummary.audioRenderDroppedFramesTotal = readStringToInt(mSavedString);
        playAbnormalSummary.avgVideoDecodeFrameRate = readStringToFloat(mSavedString);
        playAbnormalSummary.avgAudioDecodeFrameRate = readStringToFloat(mSavedString);
        playAbnormalSummary.avgVideoRenderFrameRate = readStringToFloat(mSavedString);
        playAbnormalSummary.avgAudioRenderFrameRate = readStringToFloat(mSavedString);
        playAbnormalSummary.avgVideoRenderCost = readStringToFloat(mSavedString);
        playAbnormalSummary.videoDecodeInputTotal = readStringToInt(mSavedString);
        playAbnormalSummary.videoDecodeOutputTotal = readStringToInt(mSavedString);
        playAbnormalSummary.audioDecodeInputTotal = readStringToInt(mSavedString);
        playAbnormalSummary.audioDecodeOutputTotal = readStringToInt(mSavedString);
        playAbnormalSummary.playTimeTotal = readStringToInt(mSavedString);
        playAbnormalSummary.videoStuckTotal = readStringToInt(mSavedString);
        playAbnormalSummary.imageStuckTotal = readStringToInt(mSavedString);
        playAbnormalSummary.noVideoAudioTotal = readStringToInt(mSavedString);
        playAbnormalSummary.blackScreenTotal = readStringToInt(mSavedString);
        playAbnormalSummary.blurredScreenTotal = readStringToInt(mSavedString);
        playAbnormalSummary.greenScreenTotal = readStringToInt(mSavedString);
        playAbnormalSummary.noAudioTotal = readStringToInt(mSavedString);
        playAbnormalSummary.audioStuckTotal = readStringToInt(mSavedString);
        playAbnormalSummary.avUnSynchronizedTotal = readStringToInt(mSavedString);
        playAbnormalSummary.sampleRate = readStringToInt(mSavedString);
        playAbnormalSummary.frameRate = readStringToInt(mSavedString);

        AppLog.info(TAG, "[ImageDetect] playAbnormalSummary msg: " + playAbnormalSummary.toString());
        return playAbnormalSummary;
    }

    public PlayAbnormalSummary playAbnormalSummary = null;

    /**
     * Tokens are "<tag>$<value>" separated by ';', where tag 1 is int, 2 is long, 3 is string and
     * 4 is float, as the read helpers check. For example, "1$305;1$410;2$800000" gives msgType
     * 305, statusTag 410 and mCurVideoBitRate 800000. Empty input returns true with all fields at
     * their defaults, and once the cursor runs out every further read yields 0 or null.
     */
    private boolean parseString(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }

        mSavedString = str;
        int msgType = readStringToInt(mSavedString);
        int statusTag = 0;
        switch (msgType) {
        case TYPE_MSG_STATISTICS_PREPARED:
            AppLog.info(TAG, "type is :TYPE_MSG_STATISTICS_PREPARED " + msgType);
            // Each string in this branch is preceded by an int token that is read into parValue
            // and not used. For example, "1$302;1$405;1$3;3$abc" sets unSupportFormatName to
            // "abc".
            int parValue = readStringToInt(mSavedString);

            if (MEDIA_INFO_EXTEND_UNSUPPORT_FORMAT == parValue) {
                parValue = readStringToInt(mSavedString);
                unSupportFormatName = readNextString(mSavedString);
            } else if (MEDIA_INFO_EXTEND_CODEC_INFO == parValue) {
                parValue = readStringToInt(mSavedString);
                codecInfo = readNextString(mSavedString);
            } else if (MEDIA_INFO_EXTEND_PREPARED_AUDIO_TRACKINFO == parValue) {
                parValue = readStringToInt(mSavedString);
                mAudioTrackInfoAll = mAudioTrackInfo = readNextString(mSavedString);
                AppLog.info(TAG, "AudioTrack info:" + mAudioTrackInfo);

                // The track text is split on the literal "audio track". Index 1 is the first
                // track's description, and only that track decides the Dolby, DTS or Dolby Plus
                // flag. If the marker is missing, the split has length 1 and no flag is set.
                if (mAudioTrackInfo != null && mAudioTrackInfo.split("audio track").length > 1) {
                    String[] splitInfo = mAudioTrackInfo.split("audio track");
                    AppLog.info(TAG, "splitInfo[1]: " + splitInfo[1]);
                    if (splitInfo != null && splitInfo[1] != null) {
                        // ac3 is tested first, then dts, then eac3, so at most one flag is set. A
                        // description containing "codec:eac3" does not match "codec:ac3", because
                        // the character after "codec:" differs.
                        if (splitInfo[1].indexOf("codec:ac3") != -1) {
                            AppLog.info(TAG, "AudioTrack info contain ac3");
                            setDolby(true);
                        } else if (splitInfo[1].indexOf("codec:dts") != -1) {
                            setDts(true);
                        } else if (splitInfo[1].indexOf("codec:eac3") != -1) {
                            setDolbyPlus(true);
                        }
                    }
                }
            } else if (MEDIA_INFO_EXTEND_PREPARED_VIDEO_TRACKINFO == parValue) {
                parValue = readStringToInt(mSavedString);
                mVideoCodecInfoAll = mVideoCodecInfo = readNextString(mSavedString);
                AppLog.info(TAG, "Video codec info: " + mVideoCodecInfo);
                try {
                    // This follows the same narrowing as the Parcel path: a matching third comma
                    // part replaces mVideoCodecInfo with the trimmed codec name, and null text
                    // throws inside the try and is only logged.
                    String[] splitInfo = mVideoCodecInfo.split(",");
                    if (splitInfo != null && splitInfo.length >= 3 && splitInfo[2] != null
                            && splitInfo[2].startsWith("codec:")) {
                        String codecStr = splitInfo[2];
                        codecStr = codecStr.substring(6, codecStr.length()); // remove prefix "codec:"
                        codecStr = codecStr.trim();
                        AppLog.info(TAG, "After Parsed codec information : " + codecStr);
                        setVideoCodecInfo(codecStr);
                    }
                } catch (Exception e) {
                    AppLog.debug(TAG, "Parse codec info error");
                }

            }
            break;
        case TYPE_MSG_DATASOURCE_STATE:
            int tag = readStringToInt(mSavedString);
            if (MEDIA_INFO_EXTEND_BUFFERING_SPEED == tag) {
                // There are six tokens in fixed order. The fifth goes to the static
                // mLastDownloadSpeed, which later instances report through getLastDownloadSpeed.
                mCurDownLoadSpeed = readStringToLong(mSavedString);
                mProgressPercent = readStringToInt(mSavedString);
                mEstimatedBuffer = readStringToLong(mSavedString);
                mBitrate = readStringToInt(mSavedString);
                mLastDownloadSpeed = readStringToLong(mSavedString);
                mCurM3u8 = readNextString(mSavedString);
            } else if (MEDIA_INFO_EXTEND_DATASOURCE_ABNORMAL == tag) {
                AppLog.info(TAG, "type is :TYPE_MSG_DATASOURCE_STATE :" + tag);
                mAbnormalMainCode = readStringToInt(mSavedString);
                mAbnormalSubCode = readStringToInt(mSavedString);
            } else if (MEDIA_INFO_EXTEND_DATASOURCE_TS_SEGMENT_INFO == tag) {
                tsInfoType = readStringToInt(mSavedString);
                if (tsInfoType == 0) {
                    tsSegmentNumber = readStringToInt(mSavedString);
                    tsFirstSendTime = readStringToLong(mSavedString);
                    tsFirstBackTime = readStringToLong(mSavedString);
                    tsLastBackTime = readStringToLong(mSavedString);
                    tsBitRate = readStringToLong(mSavedString);
                    tsDuration = readStringToLong(mSavedString);
                    tsLength = readStringToLong(mSavedString);
                    readStringToInt(mSavedString); // skip the int value before the ip string
                    tsIp = readNextString(mSavedString);
                } else if (tsInfoType == 1) {
                    AppLog.info(TAG, "Ts segment info, error info");
                    tsDownErrorCode = readStringToInt(mSavedString);
                    tsDownIndex = readStringToInt(mSavedString);
                    tsDownReTryCount = readStringToInt(mSavedString);
                    tsDownCdnIp = PlayerUtils.intToIp(readStringToInt(mSavedString));
                    tsDownBw = readStringToLong(mSavedString);
                } else if (tsInfoType == 2) {
                    AppLog.info(TAG, "Ts segment info, http dns error info");
                    tsDnsErrorCode = readStringToInt(mSavedString);
                }
            } else if (MEDIA_INFO_EXTEND_PLAY_LIST_INFO == tag) {
                mPlayNumber = readStringToInt(mSavedString);
                AppLog.verbose(TAG, "mPlayNumber:"+mPlayNumber);
            } else if (MEDIA_INFO_EXTEND_CHANGE_SOURCE_INFO == tag) {
                mChangeDataSourceResult = readStringToInt(mSavedString);
                mChangeDataSourceTag = readStringToInt(mSavedString);
                AppLog.verbose(TAG, "ChgSourceProc: result:"+mChangeDataSourceResult+" ,tag:"+mChangeDataSourceTag);
            } else if (MEDIA_INFO_BUFFERSTATE_UPDATE == tag) {
                AppLog.info(TAG, "type is :MEDIA_INFO_BUFFERSTATE_UPDATE " + msgType);
                // Each of the seven values must be a "1$" token. A token with another tag is still
                // consumed, but logs and stores 0.
                mCurrentBufferInMs = readStringToInt(mSavedString);
                mMaxBufferInMs = readStringToInt(mSavedString);
                mMinBufferInMs = readStringToInt(mSavedString);
                mCurrentBufferInBytes = readStringToInt(mSavedString);
                mMaxBufferInBytes = readStringToInt(mSavedString);
                mConfigSpeed = readStringToInt(mSavedString);
                mActualSpeed = readStringToInt(mSavedString);
            } else if (MEDIA_INFO_EXTEND_ABR_STREAM_TYPE == tag) {
                AppLog.info(TAG, "OTT_pattaya type is :MEDIA_INFO_EXTEND_ABR_STREAM_TYPE");
                mPattayaStreamLevel = readStringToInt(mSavedString);
            } else if (MEDIA_INFO_EXTEND_ABR_LIVE_GROUP == tag) {
                AppLog.info(TAG, "OTT_live_abr type is :MEDIA_INFO_EXTEND_ABR_LIVE_GROUP");
                mLiveGroup = readStringToInt(mSavedString);
            } else {
                AppLog.info(TAG, "remaining stateMsg: " + tag);
            }
            break;
        case TYPE_MSG_STATISTICS_NETWORK:
            AppLog.info(TAG, "type is :TYPE_MSG_STATISTICS_NETWORK " + msgType);
            statusTag = readStringToInt(mSavedString);
            if (MEDIA_INFO_EXTEND_NEWWORK_DISCONNECT == statusTag
                    || MEDIA_INFO_EXTEND_NEWWORK_RECONNECT == statusTag) {
                // nothing to read for disconnect / reconnect
            } else if (MEDIA_INFO_EXTEND_NETWORK_RESPONSE == statusTag) {
                mNetServerStatus = readStringToInt(mSavedString);
            } else {
                AppLog.info(TAG, "remaining netMsg: " + statusTag);
            }
            break;
        case TYPE_MSG_VIDEO_BITRATE:
            AppLog.info(TAG, "type is :TYPE_MSG_VIDEO_BITRATE " + msgType);
            statusTag = readStringToInt(mSavedString);
            if (MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE == statusTag) {
                mCurVideoBitRate = readStringToLong(mSavedString);
                AppLog.info(TAG, "MEDIA_INFO_EXTEND_VIDEO_CUR_BITRATE" + mCurVideoBitRate);
            }
            break;
        case TYPE_MSG_AVSYNC_DETECT:
            AppLog.info(TAG, "type is :TYPE_MSG_AVSYNC_DETECT " + msgType);
            statusTag = readStringToInt(mSavedString);
            if (MEDIA_INFO_EXTEND_AVSYNC_DETECTINFO == statusTag) {
                avSyncMsg = readNextString(mSavedString);
            }
            break;
        case TYPE_MSG_VIDEO_ABNORMAL_DETAIL:
            // statusTag is read only to move past it. The dropped-frame totals here run video
            // decode, video render, audio decode, audio render.
            statusTag = readStringToInt(mSavedString);
            playAbnormalDetail = new PlayAbnormalDetail();

            playAbnormalDetail.eventType = readNextString(mSavedString);
            playAbnormalDetail.videoCodec = readNextString(mSavedString);
            playAbnormalDetail.decodingType = readNextString(mSavedString);
            playAbnormalDetail.errorCode = readNextString(mSavedString);

            playAbnormalDetail.videoDecodeDroppedFramesTotal = readStringToInt(mSavedString);
            playAbnormalDetail.videoRenderDroppedFramesTotal = readStringToInt(mSavedString);
            playAbnormalDetail.audioDecodeDroppedFramesTotal = readStringToInt(mSavedString);
            playAbnormalDetail.audioRenderDroppedFramesTotal = readStringToInt(mSavedString);

            playAbnormalDetail.avgVideoDecodeFrameRate = readStringToFloat(mSavedString);
            playAbnormalDetail.avgAuidoDecodeFrameRate = readStringToFloat(mSavedString);
            playAbnormalDetail.avgVideoRenderFrameRate = readStringToFloat(mSavedString);
            playAbnormalDetail.avgAudioRenderFrameRate = readStringToFloat(mSavedString);
            playAbnormalDetail.avgVideoRenderCost = readStringToFloat(mSavedString);

            playAbnormalDetail.videoDecodeInputTotal = readStringToInt(mSavedString);
            playAbnormalDetail.videoDecodeOutputTotal = readStringToInt(mSavedString);
            playAbnormalDetail.audioDecodeInputTotal = readStringToInt(mSavedString);
            playAbnormalDetail.audioDecodeOutputTotal = readStringToInt(mSavedString);
            playAbnormalDetail.currentDropFrames = readStringToInt(mSavedString);
            playAbnormalDetail.currentUnsyncCount = readStringToInt(mSavedString);
            playAbnormalDetail.currentIndex = readStringToInt(mSavedString);
            playAbnormalDetail.currentPlaytime = readStringToInt(mSavedString);
            playAbnormalDetail.sampleRate = readStringToInt(mSavedString);
            playAbnormalDetail.frameRate = readStringToInt(mSavedString);
            AppLog.info(TAG, "[ImageDetect] playAbnormalDetail msg: " + playAbnormalDetail.toString());
            break;
        case TYPE_MSG_ABR_SWITCH_INFO:
            statusTag = readStringToInt(mSavedString);
            // The field order is fixed: fifteen string tokens, then mixed int, float, string and
            // long tokens. Any extra or missing token shifts every later value onto the wrong
            // field.
            pattayaOneChangeInfo = new PattayaOneChangeInfo();

            pattayaOneChangeInfo.isSuccess = readNextString(mSavedString);
            pattayaOneChangeInfo.curDownloadChunkIndex = readNextString(mSavedString);
            pattayaOneChangeInfo.curPlayingChunkIndex = readNextString(mSavedString);
            pattayaOneChangeInfo.gearBeforeSwitch = readNextString(mSavedString);
            pattayaOneChangeInfo.gearAfterSwitch = readNextString(mSavedString);
            pattayaOneChangeInfo.curChunkSpeed = readNextString(mSavedString);
            pattayaOneChangeInfo.curChunkAvgSpeed = readNextString(mSavedString);
            pattayaOneChangeInfo.curChunkVariance = readNextString(mSavedString);
            pattayaOneChangeInfo.speedShakeLevel = readNextString(mSavedString);
            pattayaOneChangeInfo.currentBufferInMs = readNextString(mSavedString);
            pattayaOneChangeInfo.safeHoldBufferInMs = readNextString(mSavedString);
            pattayaOneChangeInfo.predictChunkBitrate = readNextString(mSavedString);
            pattayaOneChangeInfo.predictChunkSpeed = readNextString(mSavedString);
            pattayaOneChangeInfo.timeAfterPlay = readNextString(mSavedString);
            pattayaOneChangeInfo.timeAfterSeek = readNextString(mSavedString);

            pattayaOneChangeInfo.abrDownLoadM3u8Time = readStringToInt(mSavedString);
            pattayaOneChangeInfo.abrGearSwitchUpFactor = readStringToFloat(mSavedString);
            pattayaOneChangeInfo.abrGearSwitchDwonFactor = readStringToFloat(mSavedString);
            pattayaOneChangeInfo.abrGearImpairmentCount = readStringToInt(mSavedString);
            pattayaOneChangeInfo.maxBufferInMs = readNextString(mSavedString);
            pattayaOneChangeInfo.minBufferInMs = readNextString(mSavedString);
            pattayaOneChangeInfo.abrSwitchID = readStringToInt(mSavedString);
            pattayaOneChangeInfo.abrSwitchMethod = readStringToInt(mSavedString);
            pattayaOneChangeInfo.abrDurationFromStart = readStringToLong(mSavedString);
            pattayaOneChangeInfo.abrTimeoutIndex = readStringToInt(mSavedString);
            pattayaOneChangeInfo.abrTimeoutCount = readStringToInt(mSavedString);
            pattayaOneChangeInfo.abrTimeoutDurationFromStart = readStringToLong(mSavedString);
            pattayaOneChangeInfo.abrTimeoutCurrentSetting = readStringToInt(mSavedString);
            pattayaOneChangeInfo.abrChangeGearNumber = readStringToInt(mSavedString);
            pattayaOneChangeInfo.abrChangeGearOnSeekNumber = readStringToInt(mSavedString);
            pattayaOneChangeInfo.abrScheme = readNextString(mSavedString);
            pattayaOneChangeInfo.isAuto = readNextString(mSavedString);
            AppLog.info(TAG, "OTT_pattaya pattayaOneChangeInfo msg: " + pattayaOneChangeInfo.toString());
            break;
        case TYPE_MSG_UPLAYER_UP:
            statusTag = readStringToInt(mSavedString);
            // The status string is joined with the whole unread remainder. For example,
            // "1$320;1$81001;3$up;1$5;2$9" gives "up;1$5;2$9". If the string token was the last
            // one, the cursor is null and mConnectStat stays null.
            if (STATIC_SEQUENCE_FINISH == statusTag) {
                String connectStat = readNextString(mSavedString);
                if (null != connectStat && null != mSavedString) {
                    mConnectStat = connectStat + ";" + mSavedString;
                }
            } else if (STATIC_CURRENT_INDEX == statusTag) {
                // Consumes two ints and a string without storing them.
                readStringToInt(mSavedString);
                readStringToInt(mSavedString);
                readNextString(mSavedString);
            }
            break;
        case 701: // impairment info
            // After a status token that is read and discarded, sixteen values follow in fixed
            // order, mostly strings with float and long tokens in between.
            statusTag = readStringToInt(mSavedString);
            pattayaImpairmentInfo = new PattayaImpairmentInfo();
            pattayaImpairmentInfo.abrInfo = readNextString(mSavedString);
            pattayaImpairmentInfo.abrScheme = readNextString(mSavedString);
            pattayaImpairmentInfo.abrStreamType = readNextString(mSavedString);
            pattayaImpairmentInfo.netSpeed = readStringToFloat(mSavedString);
            pattayaImpairmentInfo.rangeDuration = readStringToLong(mSavedString);
            pattayaImpairmentInfo.impairmentPoint = readStringToLong(mSavedString);
            pattayaImpairmentInfo.httpDnsVal = readNextString(mSavedString);
            pattayaImpairmentInfo.loadingState = readNextString(mSavedString);
            pattayaImpairmentInfo.cdnIP = readNextString(mSavedString);
            pattayaImpairmentInfo.currentTargetBuffer = readStringToLong(mSavedString);
            pattayaImpairmentInfo.via = readNextString(mSavedString);
            pattayaImpairmentInfo.seekInBuffer = readStringToLong(mSavedString);
            pattayaImpairmentInfo.bufferAfterSeek = readStringToLong(mSavedString);
            pattayaImpairmentInfo.impairmentCurTsIp = readNextString(mSavedString);
            pattayaImpairmentInfo.impairmentCurTsHeader = readNextString(mSavedString);
            pattayaImpairmentInfo.impairmentCurTsUrl = readNextString(mSavedString);

            AppLog.info(TAG, "OTT_pattaya pattayaImpairmentInfo msg: " + pattayaImpairmentInfo.toString());
            break;
        default:
            // Unknown types return true, so the text constructor does not throw for them.
            AppLog.notice(TAG, "no handle message type, ignore it " + msgType);
            return true;
        }
        return true;
    }

    /**
     * Takes the token before the first ';', advances mSavedString past it, and returns the text
     * after the first '$' when the token contains "3$". A token containing "n*u*l*l" yields null.
     * For example, a cursor of "3$abc;1$2" returns "abc" and leaves "1$2". A token without "3$" is
     * still consumed and logged, and null is returned.
     */
    private String readNextString(String string) {
        String resultStr = null;
        if (TextUtils.isEmpty(string)) {
            return resultStr;
        }

        if (string.indexOf(";") >= 0) {
            String strGet = string.substring(0, string.indexOf(";"));
            mSavedString = string.substring(string.indexOf(";") + 1);
            if (strGet.contains("3$")) {
                String tempStr = strGet.substring(strGet.indexOf("$") + 1);
                if (!tempStr.contains("n*u*l*l")) {
                    resultStr = tempStr;
                }
            } else {
                AppLog.debug(TAG, "readNextString : should not be here !");
            }
        } else {
            // This is the final token, with no ';' after it. The cursor becomes null, so later
            // reads return their defaults.
            if (string.contains("3$")) {
                try {
                    resultStr = string.substring(string.indexOf("$") + 1);
                    if (resultStr.contains("n*u*l*l")) {
                        resultStr = null;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            mSavedString = null;
        }

        return resultStr;
    }

    /**
     * Uses the same cursor handling as readNextString, for "4$" tokens. For example, "4$1.5;..."
     * returns 1.5f. A non-numeric value is printed and yields 0, but the token is still consumed.
     */
    private float readStringToFloat(String string) {
        float intResult = 0;
        if (TextUtils.isEmpty(string)) {
            return intResult;
        }

        if (string.indexOf(";") >= 0) {
            String strGet = string.substring(0, string.indexOf(";"));
            mSavedString = string.substring(string.indexOf(";") + 1);
            if (strGet.contains("4$")) {
                try {
                    intResult = Float.parseFloat(strGet.substring(strGet.indexOf("$") + 1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                AppLog.debug(TAG, "readStringToFloat : should not be here !");
            }
        } else {
            if (string.contains("4$")) {
                try {
                    intResult = Float.parseFloat(string.substring(string.indexOf("$") + 1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            mSavedString = null;
        }

        return intResult;
    }

    /**
     * Uses the same cursor handling, for "1$" tokens, via Integer.parseInt. A value beyond int
     * range, such as "1$3000000000", makes parseInt throw NumberFormatException, which is caught,
     * so 0 is returned.
     */
    private int readStringToInt(String string) {
        int intResult = 0;
        if (TextUtils.isEmpty(string)) {
            return intResult;
        }

        if (string.indexOf(";") >= 0) {
            String strGet = string.substring(0, string.indexOf(";"));
            mSavedString = string.substring(string.indexOf(";") + 1);
            if (strGet.contains("1$")) {
                try {
                    intResult = Integer.parseInt(strGet.substring(strGet.indexOf("$") + 1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                AppLog.debug(TAG, "readStringToInt : should not be here !");
            }
        } else {
            if (string.contains("1$")) {
                try {
                    intResult = Integer.parseInt(string.substring(string.indexOf("$") + 1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // After the last token the cursor is null, so TextUtils.isEmpty makes every later read
            // return 0.
            mSavedString = null;
        }

        return intResult;
    }

    /**
     * Uses the same cursor handling, for "2$" tokens. For example, "2$3000000000" returns
     * 3000000000L, a value the int reader would reject.
     */
    private long readStringToLong(String string) {
        long intResult = 0;
        if (TextUtils.isEmpty(string)) {
            return intResult;
        }

        if (string.indexOf(";") >= 0) {
            String strGet = string.substring(0, string.indexOf(";"));
            mSavedString = string.substring(string.indexOf(";") + 1);
            if (strGet.contains("2$")) {
                try {
                    intResult = Long.parseLong(strGet.substring(strGet.indexOf("$") + 1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                AppLog.debug(TAG, "readStringToLong : should not be here !");
            }
        } else {
            if (string.contains("2$")) {
                try {
                    intResult = Long.parseLong(string.substring(string.indexOf("$") + 1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            mSavedString = null;
        }

        return intResult;
    }

    public long getCurrentVideoBitRate() {
        return mCurVideoBitRate;
    }

    /**
     * Overwrites the parsed download speed; getCurrentDownRatio returns whichever value was set
     * last.
     */
    public void setCurrentDownRatio(long downratio) {
        mCurDownLoadSpeed = downratio;
    }

    public long getCurrentDownRatio() {
        return mCurDownLoadSpeed;
    }

    public long getEstimatedBuffer() {
        return mEstimatedBuffer;
    }

    public int getCurBitrate() {
        return mBitrate;
    }

    public String getCurM3u8() {
        return mCurM3u8;
    }

    public int getProgressPrecent() {
        return mProgressPercent;
    }

    public void setProgressPrecent(int percent) {
        mProgressPercent = percent;
    }

    public int getChangeDataSourceTag() {
        return mChangeDataSourceTag;
    }

    public void setChangeDataSourceTag(int tag) {
        mChangeDataSourceTag = tag;
    }

    public int getChangeDataSourceResult() {
        return mChangeDataSourceResult;
    }

    public void setChangeDataSourceResult(int result) {
        mChangeDataSourceResult = result;
    }

    public int getPlayNumber(){
        return mPlayNumber;
    }
    public void setPlayNumber(int playNumber){
        mPlayNumber = playNumber;
    }

    /**
     * Set only by the NETWORK_RESPONSE sub-code; otherwise it stays 0.
     */
    public int getNetServerStatus() {
        return mNetServerStatus;
    }

    public int getAbnormalMainCode() {
        return mAbnormalMainCode;
    }

    public int getAbnormalSubCode() {
        return mAbnormalSubCode;
    }

    /**
     * Returns null unless a UPLAYER_UP record with sub-code 81001 was parsed with text remaining.
     */
    public String getConnectStat() {
        return mConnectStat;
    }

    public boolean isDolbyAudio() {
        return isDolbyAudio;
    }

    public boolean isDtsAudio() {
        return isDtsAudio;
    }

    public String getAvSyncMsg() {
        return avSyncMsg;
    }

    /**
     * Both audio getters return the same text, because the audio path never narrows
     * mAudioTrackInfo.
     */
    public String getAudioCodecInfo() {
        return mAudioTrackInfo;
    }

    public String getAudioCodecInfoAll() {
        return mAudioTrackInfoAll;
    }

    /**
     * Returns just the codec name when the third comma part of the video track text started with
     * "codec:", otherwise the full text. getVideoCodecInfoAll returns the text as received.
     */
    public String getVideoCodecInfo() {
        return mVideoCodecInfo;
    }

    public String getVideoCodecInfoAll() {
        return mVideoCodecInfoAll;
    }

    private void setDolby(boolean isdolby) {
        isDolbyAudio = isdolby;
    }

    public boolean isDolbyPlusAudio() {
        return isDolbyPlusAudio;
    }

    public void setDolbyPlus(boolean isdolbyPlus) {
        isDolbyPlusAudio = isdolbyPlus;
    }

    private void setDts(boolean isdts) {
        isDtsAudio = isdts;
    }

    /**
     * Replaces only mVideoCodecInfo. The parse paths call it with the narrowed codec name.
     */
    public void setVideoCodecInfo(String codecinfo) { mVideoCodecInfo = codecinfo; }

    /**
     * Static; returns the value from the latest text BUFFERING_SPEED record parsed by any
     * instance, or 0 if none has been parsed.
     */
    public static long getLastDownloadSpeed() {
        return mLastDownloadSpeed;
    }

    public long getTsFirstSendTime() {
        return tsFirstSendTime;
    }

    public long getTsFirstBackTime() {
        return tsFirstBackTime;
    }

    public long getTsLastBackTime() {
        return tsLastBackTime;
    }

    public long getTsBitRate() {
        return tsBitRate;
    }

    public long getTsDuration() {
        return tsDuration;
    }

    public long getTsLength() {
        return tsLength;
    }

    public String getTsIp() {
        return tsIp;
    }

    public int getTsSegmentNumber() { return tsSegmentNumber; }

    /**
     * Returns 0, 1 or 2 from the last TS record, telling which group of ts getters holds parsed
     * values.
     */
    public int getTsDownInfoType() {
        return tsInfoType;
    }

    public int getTsDownErrorCode() {
        return tsDownErrorCode;
    }

    /**
     * Returns -1 unless a TS record with tsInfoType 1 was parsed.
     */
    public int getTsDownErrorIndex() {
        return tsDownIndex;
    }

    public int getTsDownReTryCount() {
        return tsDownReTryCount;
    }

    /**
     * Returns an empty string until a TS record with tsInfoType 1 is parsed.
     */
    public String getTsDownCdnIp() {
        return tsDownCdnIp;
    }

    public long getTsDownErrorBW() {
        return tsDownBw;
    }

    public int getTsDownDnsCode() {
        return tsDnsErrorCode;
    }

    /**
     * Sets the shared prepare time that later TYPE_MSG_VPM messages copy into their map; a value
     * of 0 or less is left out.
     */
    public static void setOnPreparedTime(long onPreparedTime ) {
        mOnPrepareTime = onPreparedTime;
    }

    public int getPattayaStreamLevel() {
        AppLog.verbose(TAG, "OTT_pattaya getPattayaStreamLevel: " + mPattayaStreamLevel);
        return mPattayaStreamLevel;
    }

    public int mLiveGroup;
    /**
     * mLiveGroup is set only by the text ABR_LIVE_GROUP sub-code; otherwise it stays 0.
     */
    public int getLiveGroup() {
        AppLog.verbose(TAG, "OTT getLiveGroup: " + mPattayaStreamLevel);
        return mLiveGroup;
    }

    /**
     * Empties and drops the shared map, so getScreenDebugMap returns null until the next
     * TYPE_MSG_SCREEN_DEBUG message recreates it.
     */
    public static void clearScreenDebugMap() {
        if (mScreenDebugMap != null) {
            mScreenDebugMap.clear();
            mScreenDebugMap = null;
        }
    }

    /**
     * Returns the shared static map itself, not a copy, or null after clearScreenDebugMap.
     */
    public static HashMap<String,String> getScreenDebugMap() {
        return mScreenDebugMap;
    }
    /**
     * Created once when the class loads, and shared by every instance until clearScreenDebugMap
     * drops it.
     */
    public static HashMap<String, String> mScreenDebugMap = new HashMap<String, String>();
}
