/*
 * Checked IOException subtype for configuration errors, carrying a message and optionally the
 * underlying cause.
 */
package unnamed;

import java.io.IOException;

/**
 * 配置的异常信息，输出信息提示使用
 *
 */

public class ConfigException extends IOException{
    public static final long serialVersionUID = 6006765264250543945L;

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
