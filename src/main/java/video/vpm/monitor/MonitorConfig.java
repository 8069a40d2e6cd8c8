/*
 * Holds one mutable public static status value, starting at 1.
 */
package video.vpm.monitor;

/**
 * monitor config
 */
public class MonitorConfig {

    public static int status = 1;
}
