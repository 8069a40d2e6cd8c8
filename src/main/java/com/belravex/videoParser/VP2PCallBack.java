/*
 * Receives the P2P client's result for a media start and passes a parse outcome back to the outer
 * parse callback. When the result is non-empty, it adds the returned play URLs to the stored parse
 * info, either one per definition from a JSON object or as a single "HD" URL. It then sets the
 * page URL and reports success. A null or empty result still reports success if the parse info
 * already holds URLs, and otherwise reports a failure with the invalid result.
 */
package com.belravex.videoParser;

import android.util.Log;

import com.dranorix.peertopeer.client.P2PClient;
import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.result.ParsedResultInfo;

import java.util.Iterator;

import org.json.JSONObject;

public class VP2PCallBack  implements P2PClient.IP2PCallback {
    private static final String TAG = "VP2PCallBack";
    private String page = "";
    private IParseCallback ipcb = null;
    private ParsedResultInfo parse_info = null;
    /**
     * Chooses how onStartedCompleted reads the result: as a JSON map from definition to URL, or as
     * a single URL.
     */
    boolean mIsSupportMultiDefinition = false;
    public VP2PCallBack(ParsedResultInfo info,String page_,IParseCallback ipcb_,boolean isSurpoortMultiDefinition) {
        page = page_;
        ipcb = ipcb_;
        parse_info = info;
        mIsSupportMultiDefinition = isSurpoortMultiDefinition;
        Log.i(TAG,"VP2PCallBack construct");
    }

    // 在P2P准备 [前] 回调，保留
    @Override
    public void onPreStarted(String result){

    }

    @Override
    public void onP2pStop(){
    }

    // 在P2P准备状态结束（无论成功或失败）后调用
    @Override
    public void onStartedCompleted(String mediaId, String result){
        if (ipcb != null) {

            String playUrl = null;
            if (result != null && !"".equals(result) ) {
                playUrl = result;

                if(mIsSupportMultiDefinition){
                    try {
                        JSONObject obj = new JSONObject(playUrl);
                        Iterator<String> i = obj.keys();

                        while(i.hasNext()){
                            String k = i.next();
                            // The entry under MULTI_DEF_KEY_WORDS holds the page, not a stream, so
                            // it is skipped. Every other key names a definition: for example
                            // {"HD": u1, "SD": u2} adds u1 under HD and u2 under SD.
                            if (!k.equals(P2PVodParseCallbackProxy.MULTI_DEF_KEY_WORDS)) {
                                String playurl = (String)obj.getString(k);

                                parse_info.addUrlByBittype(k, playurl);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.w(TAG, "onStartedCompleted catch json exception");
                    }
                } else {
                    parse_info.addUrlByBittype("HD", playUrl);
                }

                parse_info.setPageUrl(page);
                Log.i(TAG, "p2pStart success:" + page );
                ipcb.onParseEvent(IParseCallback.ParseType.PARSE_OK,
                        IParseCallback.ErrorType.ERROR_PARSER_NOERROR, parse_info, page);
            } else {
                if(parse_info.getUrllist().size() > 0) {
                    ipcb.onParseEvent(IParseCallback.ParseType.PARSE_OK,
                            IParseCallback.ErrorType.ERROR_PARSER_NOERROR, parse_info, page);
                } else {
                    Log.w(TAG, "p2pStart fail for mediaId: " + mediaId + " failed, " + " playurl: " + page );
                    ipcb.onParseEvent(IParseCallback.ParseType.PARSE_FAILED,
                            IParseCallback.ErrorType.ERROR_PARSER_IO, ParsedResultInfo.InvalidParsedResult, page);
                }
            }
        }
    }
}
