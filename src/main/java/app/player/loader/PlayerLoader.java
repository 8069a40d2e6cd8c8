/*
 * Brings up the player's native services from a LoadParams bundle and tears part of them down
 * again on unload. load makes four factory calls in a fixed order: core pre-init with the context,
 * app secret and app key, then the merge-URL module with its cache settings, then anti-theft-chain
 * setup with client type and key, then P2P start.
 */
package app.player.loader;

import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.loader.AliPlayerLoader;

import app.log3.ApiLog;
import app.player.params.LoadParams;

/**
 * describe：播放器资源加载器
 */

public class PlayerLoader implements AliPlayerLoader {

    public final String tag = "Ap_Api_" + PlayerLoader.class.getSimpleName();

	/**
	 * 资源加载接口
	 * @param loadParams 资源加载参数
	 * @throws AliPlayerException
	 */
	@Override
	public void load(LoadParams loadParams) throws AliPlayerException {
		ApiLog.logVerbose(tag, "AliPlayer load");
		AliPlayerFactory.preInitAliPlayer(loadParams.getContext(), loadParams.getAppSecret(), loadParams.getAppKey());
		AliPlayerFactory.initMergeUrlModule(loadParams.getContext(), loadParams.getMergeUrlConfig());
		AliPlayerFactory.initAntiTheftChain(loadParams.getContext(), loadParams.getClientType(), loadParams.getAntiTheftChainKey());
		AliPlayerFactory.startAliPlayerP2p(loadParams.getContext(), loadParams.getP2pConfig());
	}

	/**
	 * 资源卸载接口
	 */
	@Override
	public void unload() {
		ApiLog.logVerbose(tag, "unload");

		// Only the merge-URL module is released here; the core, anti-theft-chain and P2P setup
		// done in load get no matching call.
		AliPlayerFactory.releaseMergeUrlModule();
	}
}
