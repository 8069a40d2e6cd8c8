/*
 * Rewrites an HLS playlist so that variant, segment and key URIs go through a local agent address,
 * and records one segment URL to prebuffer. getM3u8PreBuffer reads the stream into text and counts
 * the #EXTINF segments that end before the start offset stored for the source URL. It takes a base
 * directory from that URL with GetDomainFromUrl and passes the text, prefix, base and count to the
 * four-argument modifyRemoteM3u8String. That method resolves each URI with toAbsUrl,
 * Base64-encodes it into an agent query and adds the segment at the counted index to
 * prebufferTsUrls. prebufferTsUrls and mDomain are instance state that each getM3u8PreBuffer call
 * clears or replaces.
 */
package com.belravex.agent.preload;

import android.util.Base64;

import com.belravex.agent.HttpAgent;
import com.belravex.log.AgentLog;
import com.belravex.log.PreprogressLog;
import com.belravex.player.info.SecurityInfo;
import com.belravex.player.m3u8.M3u8File;
import com.belravex.player.utils.StringUtils;
import com.belravex.security.Security;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class M3u8DataUtil {

    public static final String TAG = "M3u8DataUtil";

    // 修改后的M3U8列表文件，本地服务器接收请求的IP地址
    public String mBindIp = "127.0.0.1";
    // 修改后的M3U8列表文件，本地服务器接收请求端口
    public String mBindPort = "12580";

    /**
     * Caps prebufferTsUrls; with a value of 1, each rewrite records at most one segment URL.
     */
    public static final int PREBUFFER_TS_COUNT = 1;

    /**
     * Built once, when the object is constructed, from the mBindIp and mBindPort values declared
     * above it; assigning those fields later does not change this string.
     */
    public String urlPrefix = "http://" + mBindIp + ":" + mBindPort + "/?Action=agent";
    /**
     * Base directory of the playlist URL last given to getM3u8PreBuffer, used to resolve relative
     * URIs.
     */
    public String mDomain;

    /**
     * Set only by the isMoguv branch of the five-argument modifyRemoteM3u8String, to the line that
     * follows #EXT-X-STREAM-INF after the token is appended.
     */
    public String prebufferMoguvM3u8Url;

    /**
     * Both overloads append to this list inside synchronized(this).
     */
    public List<String> prebufferTsUrls = new ArrayList<String>(PREBUFFER_TS_COUNT);

    private String GetDomainFromUrl(String strEmbedUrl) {

        String strDomain = "";
        if (strEmbedUrl == null || strEmbedUrl.equals("")) {
            return strDomain;
        }
        String temp = "";
        int index;
        if (strEmbedUrl.startsWith("http")) {
            index = strEmbedUrl.indexOf("?");
        } else {
            index = strEmbedUrl.lastIndexOf("/");
        }
        if (index == -1) {
            strDomain = strEmbedUrl.substring(0, strEmbedUrl.lastIndexOf("/"));
        } else {
            temp = strEmbedUrl.substring(0, index);
            strDomain = temp.substring(0, temp.lastIndexOf("/"));
        }
        if (!strDomain.endsWith("/")) {
            strDomain += "/";
        }

        return strDomain;
    }

    /**
     * Rewrites the playlist using URL-encoded agent queries and appends SecurityInfo.getToken() to
     * variant and segment URLs, with '&' or '?'. When isMoguv is set, it also stores the variant
     * URL and passes each segment URL through Security with ALG_MOGUV_CDN.
     */
    private String modifyRemoteM3u8String(boolean isMoguv, String strData, String prefix, String baseUrl)
            throws IOException {
        PreprogressLog.debug("[ modifyRemoteM3u8String ] modify begain  1");
        String tempStr = "";
        double tempDuration = 0.0;
        BufferedReader reader = new BufferedReader(new StringReader(strData));
        M3u8File m3u8 = new M3u8File();
        while ((tempStr = reader.readLine()) != null) {
            if (tempStr.startsWith("#EXT-X-STREAM-INF")) {
                m3u8.setType(M3u8File.M3u8Type.Index);
                m3u8.addLine(tempStr);
                PreprogressLog.info("[ modifyRemoteM3u8String ] line ==>" + tempStr);
                tempStr = reader.readLine();
                if (SecurityInfo.getToken().length() > 0) {
                    if (tempStr.indexOf("?") > 0) {
                        tempStr = tempStr + "&" + SecurityInfo.getToken();
                    } else {
                        tempStr = tempStr + "?" + SecurityInfo.getToken();
                    }
                }
                if (isMoguv) {
                    prebufferMoguvM3u8Url = tempStr;
                    PreprogressLog.debug("[ modifyRemoteM3u8String ] prebuffer moguv m3u8 target url = " + prebufferMoguvM3u8Url);
                }

                // A blank line or a tag in the variant-URI position adds nothing, and that line is
                // not copied.
                if (tempStr == null || tempStr.equals("") || tempStr.startsWith("#")) {
                    continue;
                }
                m3u8.addLine(prefix + "&" + "url=" + URLEncoder.encode(toAbsUrl(tempStr, baseUrl), "UTF-8") + "&" + "curExt=m3u8");
            } else if (tempStr.startsWith("#EXTINF:")) {
                m3u8.setType(M3u8File.M3u8Type.Url);
                m3u8.addLine(tempStr);
                // TempArr[1] is the text between the first and second colon of the #EXTINF line.
                String[] TempArr = tempStr.split(":");
                double tempDurTion = StringUtils.StringToDouble(TempArr[1]);

                tempStr = reader.readLine();
                if (tempStr == null || tempStr.equals("") || tempStr.startsWith("#")) {
                    continue;
                }

                String strAbs = toAbsUrl(tempStr, baseUrl);
                if (SecurityInfo.getToken().length() > 0) {
                    if (strAbs.indexOf("?") > 0) {
                        strAbs = strAbs + "&" + SecurityInfo.getToken();
                    } else {
                        strAbs = strAbs + "?" + SecurityInfo.getToken();
                    }
                }
                if (isMoguv) {
                    strAbs = Security.GetInstance().GetUrl(strAbs, Security.ALG_MOGUV_CDN);
                }
                synchronized (this) {
                    if (prebufferTsUrls != null && prebufferTsUrls.size() < PREBUFFER_TS_COUNT) {
                        prebufferTsUrls.add(strAbs);
                    }
                }
                // preDur is the sum of the durations before this segment: with durations 10 and 6,
                // the second segment gets preDur=10.0 and duration=6.0.
                tempStr = prefix + "&" + "url=" + URLEncoder.encode(strAbs, "UTF-8") + "&" + "preDur=" + tempDuration + "&" + "duration=" + tempDurTion + "&" + "curExt=ts";
                tempDuration += tempDurTion;

                m3u8.addLine(tempStr);
            } else if (tempStr.indexOf("#EXT-X-ENDLIST") != -1) {
                m3u8.setIsLive(false);
                m3u8.addLine(tempStr);
                break;
            } else {
                m3u8.addLine(tempStr);
            }
        }

        PreprogressLog.info("[ modifyRemoteM3u8String ] ParserString end =======> " + m3u8.toString());
        return m3u8.toString();
    }

    /**
     * Offsets are compared in milliseconds because each #EXTINF duration is multiplied by 1000.
     * With an offset of 15000 and three 10-second segments, the first leaves 5000 (tsIndex becomes
     * 1) and the second leaves -5000, so segment 1 is the one prebuffered. Any exception inside
     * the try returns null.
     */
    public ByteBuffer getM3u8PreBuffer(boolean isMoguv, InputStream inputStream, String originalUrl) {
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer();
        PreprogressLog.i(TAG, "getM3u8PreBuffer() called with: url = [" + originalUrl + "]");
        long offset = PreLoadParserParams.getInstance().getSourceParamsMap(originalUrl).getOffset();
        int tsIndex = 0;

        try {
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#EXTINF")) {
                    // Strips "#EXTINF:" and everything from the comma on, when there is one.
                    // "#EXTINF:10.0," gives "10.0".
                    String ss = line.substring(8);
                    int commaIndex = ss.indexOf(',');
                    if (commaIndex >= 0) {
                        ss = ss.substring(0, commaIndex);
                    }
                    ss = ss.trim();
                    String t = "M3u8DataUtil ---------getM3u8PreBuffer:    ss   " + ss;
                    // 剩余偏移量，仍大于0时说明该分片整体位于起播位置之前
                    double offsetRemain = offset - Double.parseDouble(ss) * 1000;
                    // Once the remainder reaches zero or below, it stays negative for the rest of
                    // the list, so tsIndex stops growing.
                    if (offsetRemain <= 0) {
                        String s = "M3u8DataUtil ---------getM3u8PreBuffer:      ii " + tsIndex;
                    } else {
                        tsIndex++;
                    }
                    offset = (long) offsetRemain;

                }
                // readLine drops the original line endings, so CRLF is written before every line
                // except an #EXTM3U header line.
                if (!line.startsWith("#EXTM3U")) {
                    sb.append("\r\n");
                }
                sb.append(line);
            }
            PreprogressLog.debug("[ getM3u8PreBuffer ]m3u8 origin = " + sb);
            PreprogressLog.debug("[ getM3u8PreBuffer ]m3u8 length = " + sb.length());
            reader.close();
            // Cleared before the rewrite, so the list holds only the segment chosen for this
            // playlist.
            prebufferTsUrls.clear();
            String size = "M3u8DataUtil ---------getM3u8PreBuffer:      prebufferTsUrls " + prebufferTsUrls.size();
            mDomain = GetDomainFromUrl(originalUrl);
            // The prefix comes from HttpAgent's current address, not from the urlPrefix field.
            String prefix = HttpAgent.getInstance().getAgentAddr() + "/?Action=agent";
            String dd = "M3u8DataUtil ---------getM3u8PreBuffer:     getOffset " + PreLoadParserParams.getInstance().getSourceParamsMap(originalUrl).getOffset();
            String modifiedM3u8String = modifyRemoteM3u8String(sb.toString(), prefix, mDomain, tsIndex);
            PreprogressLog.debug("[ getM3u8PreBuffer ]m3u8 modified = " + modifiedM3u8String);
            PreprogressLog.debug("[ getM3u8PreBuffer ]prebufferTsUrls = " + prebufferTsUrls.toString());
            // The rewritten text is turned into bytes with the platform default charset.
            return ByteBuffer.wrap(modifiedM3u8String.getBytes());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toAbsUrl(String url, String location) {
        String strRel = "";

        if (url == null || url.equals("")) {
            return strRel;
        }
        if (url.startsWith("http")) {
            strRel = url;
            return strRel;
        }
        if (url.startsWith("/")) {
            strRel = location.substring(0, location.indexOf("/", 8)) + url;
        } else {
            strRel = location + url;
        }

        PreprogressLog.info("[ toAbsUrl ] url " + url + " \nlocation " + location + "\n ret " + strRel);
        return strRel;
    }

    /**
     * Unlike the other overload, URIs are encoded as URL-safe Base64 with no line wrap, and no
     * token is appended. Security is applied to segments when SecurityInfo.isMoguv() is true, and
     * key URIs are also sent through the agent.
     */
    private String modifyRemoteM3u8String(String strData, String prefix, String baseUrl, int tsIndex)
            throws IOException {
        String tempStr = "";
        double tempDuration = 0.0;
        // The whole text is checked up front because segment lines come before the end tag;
        // without this, the preDur and duration parameters could not be chosen per segment.
        boolean isHasEndList = strData.contains("#EXT-X-ENDLIST");
        BufferedReader reader = new BufferedReader(new StringReader(strData));
        M3u8File m3u8 = new M3u8File();
        while ((tempStr = reader.readLine()) != null) {
            if (tempStr.startsWith("#EXT-X-STREAM-INF")) {
                m3u8.setType(M3u8File.M3u8Type.Index);
                m3u8.addLine(tempStr);
                PreprogressLog.info("[ modifyRemoteM3u8String ] line ==>" + tempStr);
                tempStr = reader.readLine();
                AgentLog.i(TAG, "modifyRemoteM3u8String EXT-X-STREAM-INF line: " + tempStr);

                if (tempStr == null || tempStr.equals("") || tempStr.startsWith("#")) {
                    continue;
                }
                m3u8.addLine(prefix + "&" + "url=" + new String(Base64.encode(toAbsUrl(tempStr, baseUrl).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)) + "&" + "curExt=m3u8");
            } else if (tempStr.startsWith("#EXTINF:")) {
                m3u8.setType(M3u8File.M3u8Type.Url);
                m3u8.addLine(tempStr);
                String[] TempArr = tempStr.split(":");
                double tempDurTion = StringUtils.StringToDouble(TempArr[1]);

                tempStr = reader.readLine();
                // Tag lines between #EXTINF and its URI are copied in order, so the next non-tag
                // line is still taken as the segment URI.
                while (tempStr != null && tempStr.startsWith("#")) {
                    m3u8.addLine(tempStr);
                    tempStr = reader.readLine();
                }
                if (tempStr == null || tempStr.equals("")) {
                    continue;
                }

                AgentLog.i(TAG, "modifyRemoteM3u8String: EXTINF line =XXX " + tempStr);
                String strAbs = toAbsUrl(tempStr, baseUrl);
                if (SecurityInfo.isMoguv()) {
                    strAbs = Security.GetInstance().GetUrl(strAbs, Security.ALG_MOGUV_CDN);
                }
                synchronized (this) {
                    String tt = "M3u8DataUtil ---------modifyRemoteM3u8String:     prebufferTsUrls.size() " + prebufferTsUrls.size();
                    if (prebufferTsUrls != null && prebufferTsUrls.size() < PREBUFFER_TS_COUNT) {
                        // tsIndex counts down once per segment until it goes below zero. With
                        // tsIndex 1, the first segment brings it to 0 and the second to -1, and
                        // that second segment is recorded.
                        --tsIndex;
                        if (tsIndex < 0) {
                            String url = "M3u8DataUtil ---------modifyRemoteM3u8String:      add " + strAbs;
                            prebufferTsUrls.add(strAbs);
                        }
                    }
                }
                strAbs = new String(Base64.encode(strAbs.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                // preDur and duration are added only when the playlist has #EXT-X-ENDLIST;
                // otherwise a segment query carries only url and curExt=ts.
                tempStr = isHasEndList ? prefix + "&" + "url=" + strAbs + "&" + "preDur=" + tempDuration + "&" + "duration=" + tempDurTion + "&" + "curExt=ts" : prefix + "&" + "url=" + strAbs + "&" + "curExt=ts";
                tempDuration += tempDurTion;

                m3u8.addLine(tempStr);
            } else if (tempStr.indexOf("#EXT-X-ENDLIST") != -1) {
                m3u8.setIsLive(false);
                m3u8.addLine(tempStr);
                break;
            } else if (tempStr.startsWith("#EXT-X-KEY")) {
                AgentLog.i(TAG, "modifyRemoteM3u8String: EXT-X-KEY origin " + tempStr);
                String strURI = "";
                // Finds the quoted URI attribute of the key line; the last match is the one used.
                String strRegex = "URI=\"([^\"]*)\"";
                Pattern p = Pattern.compile(strRegex);
                Matcher m = p.matcher(tempStr);
                while (m.find()) {
                    strURI = m.group(1);
                }

                // A key line with no quoted URI is copied unchanged.
                if (!strURI.isEmpty()) {
                    String strEncodeURI = new String(Base64.encode(toAbsUrl(strURI, baseUrl).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                    // Key URIs are given curExt=ts, the same marker that segments use.
                    String newURI = prefix + "&" + "url=" + strEncodeURI + "&" + "curExt=ts";
                    AgentLog.i(TAG, "modifyRemoteM3u8String: strURI " + strURI + ", agentUri " + newURI);
                    // Replaces every exact occurrence of the quoted URI attribute in the line with
                    // the agent URI.
                    tempStr = tempStr.replace("URI=\"" + strURI + "\"", "URI=\"" + newURI + "\"");
                    AgentLog.i(TAG, "modifyRemoteM3u8String: EXT-X-KEY modified " + tempStr);
                }
                m3u8.addLine(tempStr);
            } else {
                m3u8.addLine(tempStr);
            }
        }

        return m3u8.toString();
    }

}
