package com.lib.ad.adInterface;

/**
 * <p>
 * Description : <br>
 * {@link IAdRequest} 配置对象
 */

public interface IAdConfig {
}
