/*
 * Holds everything PlayerLoader.load hands to the player factory: context, app key and secret,
 * anti-theft-chain client type and key, P2P play settings, and merge-URL cache settings. Fields
 * are public and also exposed through plain getters and setters. Only clientType has a non-null
 * default (Unknown); the rest start null and are passed on unchanged.
 */
package app.player.params;

import android.content.Context;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;

import app.cache3.CacheSettings;
import app.media.player.p2p.params.PlayParams;

/**
 * describe：播放器资源加载参数
 */

public class LoadParams {
	//指定context
	public Context context = null;
	// 指定类型
	public AntiTheftChainClientType clientType = AntiTheftChainClientType.Unknown;
	//AK
	public String appKey = null;
	//SK
	public String appSecret = null;
	//指定鉴权加密key
	public String antiTheftChainKey;
	// P2P配置
	public PlayParams p2pConfig;
	// 指定合并URL配置
	public CacheSettings mergeUrlConfig;

	/**
	 * Read by load for initMergeUrlModule.
	 */
	public CacheSettings getMergeUrlConfig() {
		return mergeUrlConfig;
	}

	/**
	 * Read by load for startAliPlayerP2p.
	 */
	public PlayParams getP2pConfig() {
		return p2pConfig;
	}

	/**
	 * Returns Unknown unless a caller has set another type.
	 */
	public AntiTheftChainClientType getClientType() {
		return clientType;
	}

	/**
	 * Sent to initAntiTheftChain together with the client type.
	 */
	public String getAntiTheftChainKey() {
		return antiTheftChainKey;
	}

	/**
	 * The same context is passed to every factory call in load.
	 */
	public Context getContext() {
		return context;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setMergeUrlConfig(CacheSettings mergeUrlConfig) {
		this.mergeUrlConfig = mergeUrlConfig;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setP2pConfig(PlayParams p2pConfig) {
		this.p2pConfig = p2pConfig;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setClientType(AntiTheftChainClientType clientType) {
		this.clientType = clientType;
	}

	public void setAntiTheftChainKey(String antiTheftChainKey) {
		this.antiTheftChainKey = antiTheftChainKey;
	}
}
