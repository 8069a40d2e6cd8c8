/*
 * Joins a play-info result with an ad result, which may arrive in either order, and invokes the
 * feedback at most once. A failure is passed on at once without waiting for the ad; a success
 * waits until the ad result is in.
 */
package app.vod.request;

import com.lib.ad.live.WebcastAdItemStruct;
import com.lib.trans.event.EventParams;

import app.player.model.VideoItem;
import app.playback.webcast.WebCastPlayInfo;

public class ResultHolder{

	public ResultHolder(EventParams.IFeedback feedback) {
		this.feedback = feedback;
	}

	public void onResult(int errorCode, String desc, boolean success, Object data){
		resultReady = true;
		resultCode = errorCode;
		resultMessage = desc;
		resultSuccess = success;

		// Success with data of any other type is turned into a failure.
		if(success&&data instanceof WebCastPlayInfo){
			resultData = (WebCastPlayInfo) data;
		}else{
			resultSuccess = false;
		}

		tryDispatch();
	}
	public void onAdLoaded(boolean needPlayUrl,WebcastAdItemStruct adItemStruct){
		adReady = true;
		adNeedsUrl = needPlayUrl;
		adItem = adItemStruct;

		tryDispatch();
	}

	private void tryDispatch(){
		// Keeps later calls from firing the callback again.
		if(dispatched){
			return;
		}
		if(resultReady){
			if(!resultSuccess){
				feedback.processFeedback(resultCode,resultMessage,resultSuccess,resultData);
				dispatched = true;
			}else{
				//广告结果也已返回时才回调
				if(adReady){
					// When the ad asks for it, every play item gets the ad's playUrl before
					// dispatch.
					if(adNeedsUrl){
						for(VideoItem videoItem:resultData.getPlayItems()){
							videoItem.playUrl = adItem.playUrl;
						}
					}
					feedback.processFeedback(resultCode,resultMessage,resultSuccess,resultData);
					dispatched = true;
				}
			}
		}

	}

	public EventParams.IFeedback feedback;
	public boolean dispatched;

	public boolean resultReady;
	public int resultCode;
	public String resultMessage;
	public boolean resultSuccess;
	public WebCastPlayInfo resultData;

	public boolean adReady;
	public boolean adNeedsUrl;
	public WebcastAdItemStruct adItem;
}
