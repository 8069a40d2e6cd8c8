/*
 * Adapts a ConfigManager to the AliPlayerAbility interface: the constructor creates and
 * initialises the manager, and every getter and the setter delegate to it, turning update failures
 * into AliPlayerException.
 */
package app.core.ability;

import android.content.Context;

import com.youku.aliplayer.ability.AliPlayerAbility;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayercore.AliPlayerCoreFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.config.ConfigManager;
import com.youku.aliplayercore.config.exception.ConfigManagerException;

/**
 * 基于 ConfigManager 读写播放器能力配置
 */
public class ConfigBackedAbility implements AliPlayerAbility {
	/**
	 * Built from the class literal, so it is always "Ap_Api_ConfigBackedAbility", even in
	 * subclasses.
	 */
	public final String tag = "Ap_Api_"+ConfigBackedAbility.class.getSimpleName();
	public ConfigManager configManager_AliplayerCore;
	public ConfigBackedAbility(Context context){
		configManager_AliplayerCore = AliPlayerCoreFactory.createMockConfigManager();
		// The manager is initialised with the given context inside the constructor, so each
		// delegate call below reaches an initialised manager.
		configManager_AliplayerCore.init(context);
	}

	@Override
	public AliPlayerType getAliPlayerType() {
		return configManager_AliplayerCore.getAliPlayerType();
	}

	@Override
	public String getAbility() {
		return configManager_AliplayerCore.getConfig(null);
	}

	@Override
	public void setAbility(String ability)  throws AliPlayerException {
		try {
			configManager_AliplayerCore.updateConfig(ability);
		} catch (ConfigManagerException e) {
			// Wraps the checked ConfigManagerException with the internal-error code and keeps the
			// rejected string in the message, so callers handle only AliPlayerException.
			throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayerAbility_Internal_Error, "playerAbility="+ability);
		}
	}

}
