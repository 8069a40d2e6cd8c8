/*
 * Base parser for a play-info HTTP reply. doTask turns the reply text into JSON and may broadcast
 * it. It rejects negative status values, and otherwise hands the JSON to handResponse, which
 * builds the result. processRspData runs before the status check, so a subclass that names a parse
 * type has its JSON dispatched even for error replies.
 */
package com.hm.playsdk.info.parser;

import androidx.annotation.Keep;

import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.service.ServiceManager;

import play.message.PlayerStateMsg;
import play.message.BaseMsg;
import app.player.msg.MsgCenter;
import app.play.util.PlayUtil;
import app.event.http.NullRunner;
import app.event.http.HttpResult;
import app.event.http.JsonResult;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public abstract class AbstractPlayRequestParser extends NullRunner {
    @Override
    public JsonResult<?> doTask(HttpResult result) {
        JSONObject jsonObject;
        String msg = result.getMessage();
        try {
            PlayUtil.logDebugMessage("onGetData", msg);
            jsonObject = processRspData(msg);
            // optInt gives 0 when status is missing or not numeric, so such replies are treated as
            // success and go to handResponse.
            int status = jsonObject.optInt("status");
            if (status < 0) {
                // -1404 gets its own log text, and every other negative value logs the generic
                // request error.
                if (status == -1404) {
                    ServiceManager.getLogService().publish("play--", "Play requestInfo expired 002-001-0001");
                } else {
                    ServiceManager.getLogService().publish("play--", "Play requestInfo request error 002-001-0002");
                }
                JsonResult result2 = new JsonResult<>();
                result2.statusCode = -1;
                // Errors come back as statusCode -1 with the server status in data, for example
                // -1404.
                result2.data = status;
                return result2;
            }
            return handResponse(jsonObject);
        } catch (Exception e) {
            PlayUtil.logErrorMessage("JsonParser", "parse info error", e);
            JsonResult<?> result2 = new JsonResult<>();
            result2.statusCode = -1;
            result2.message = "JSON Paraser error " + e.getMessage();
            ServiceManager.getLogService().publish("play--", "Play requestInfo parser error 002-001-0003");
            return result2;
        }
    }

    /**
     * Returning null, as here, skips the broadcast in processRspData.
     */
    public String getParseType() {
        return null;
    }

    /**
     * This version returns null, so doTask yields null for a successful reply unless a subclass
     * overrides it.
     */
    public JsonResult<?> handResponse(JSONObject jsonObj) {
        return null;
    }

    public JSONObject processRspData(String msg) throws JSONException {
        JSONObject jsonObject = new JSONObject(msg);
        if (null != getParseType()) {
            // The message carries the parse type in arg1 and the parsed JSON in obj. It is sent
            // only when PlayInfoCenter has a msgCenter.
            BaseMsg refreshMsg = new PlayerStateMsg(17);
            refreshMsg.setArg1(getParseType());
            refreshMsg.setObj(jsonObject);
            MsgCenter msgCenter = PlayInfoCenter.getInstance().msgCenter;
            if (null != msgCenter) {
                msgCenter.dispatch(refreshMsg);
            }
        }
        return jsonObject;
    }
}
