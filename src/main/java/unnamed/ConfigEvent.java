/*
 * Event carrying either a numeric code or a text detail, each with a message, with textBased
 * telling which form it holds.
 */
package unnamed;

import java.util.EventObject;

/**
 * 数据获取的时候发生的事件类型，对其的事件进行处理
 *
 */

public class ConfigEvent extends EventObject {

    public static final long serialVersionUID = 403743538418947240L;

    public final int code;
    public final String message;
    public final boolean textBased;
    public final String detail;
    /**
     * Text form: code is fixed at 0 and textBased is true.
     */
    public ConfigEvent(Object source, String detail, String message) {
        super(source);
        this.code = 0;
        this.message = message;
        this.textBased = true;
        this.detail = detail;
    }
    /**
     * Numeric form: detail is null and textBased is false.
     */
    public ConfigEvent(Object source, int code, String message) {
        super(source);
        this.code = code;
        this.message = message;
        this.textBased = false;
        this.detail = null;
    }
}
