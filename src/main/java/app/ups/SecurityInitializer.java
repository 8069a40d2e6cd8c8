/*
 * Provides two static entry points: one builds a UPS client, and the other runs anti-theft-chain
 * security setup on the shared player executor so that the caller is not blocked.
 */
package app.ups;

import android.content.Context;

import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChain;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.ups.UpsClient;

import antitheft.config.AntiTheftChainFactory;
import app.common3.PlayerExecutor;
import app.log4.UpsLog;

public class SecurityInitializer {
	/**
	 * Each call creates a new UpsInfoRequester and keeps no reference to it.
	 */
	public static UpsClient createUpsClient() {
			return new UpsInfoRequester();
	}
	
	public static void initAntiTheftChain(final Context context, final AntiTheftChainClientType clientType, final String publicKey) {
		// Returns at once, and initialization finishes later on the executor thread; a failure
		// there is only logged and printed and is never reported back to the caller.
		PlayerExecutor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				AntiTheftChain antiTheftChain = AntiTheftChainFactory.getInstance();
				try {
					antiTheftChain.initSecurityGuard(context, clientType, publicKey);
				} catch (AntiTheftChainException e1) {
					UpsLog.notice("initSecurityGuard error:" + e1.getMessage());
					e1.printStackTrace();
				}
			}
		});
	}
}
