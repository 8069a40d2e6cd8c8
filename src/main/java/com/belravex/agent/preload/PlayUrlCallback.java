package com.belravex.agent.preload;

import com.belravex.player.info.PlayInfo;
import com.belravex.prepare.auth.AuthRequestParms;
import com.belravex.videoParser.result.ParsedResultInfo;

import java.util.HashMap;

/** Told the play address that a preload task's programme resolved to. */
public interface PlayUrlCallback {
    void onGetPlayUrl(PlayInfo playInfo, AuthRequestParms authRequestParms, ParsedResultInfo parsedResultInfo, HashMap<String, String> headers);
}
