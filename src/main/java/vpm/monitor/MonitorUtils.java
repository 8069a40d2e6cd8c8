package vpm.monitor;

/**
 * @description: 工具类
 */

public final class MonitorUtils {
}
