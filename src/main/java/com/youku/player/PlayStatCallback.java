package com.youku.player;

import java.util.Map;

/**
 * 播放统计信息回调
 */
public interface PlayStatCallback {

	//播放接口请求前
	void onVVBegin(String uuid, Map<String, String> oneHundredInfo);

	//点播：请求完播放地址之后，呼叫方可以更改一些字段，或者添加新字段
	//直播：在【拉取播放地址和真正播放】两个环节完成后才调用
	void onVVExtra(String uuid, Map<String, String> oneHundredInfo);

	//播放逻辑结束时调用， 注意：会在播放开始后叠加
	void onVVEnd(String uuid, Map<String, String> info);


}
