/*
 * Integer constants that select resolution methods; the FIRST and NEXT variants are shifted so
 * each sits on its own bit.
 */
package domain.cache;

public class ResolveConfig {

    /**
     * @noinspection SpellCheckingInspection
     */
    public static final String HTTP_DNS_PARSE = "http://119.29.29.29/d?dn=%s&id=%s";

    // 多种解析方式的逻辑和优先级控制配置项
    public static final int PARSE_TYPE_NONE = -1;
    public static final int PARSE_TYPE_DOMAIN = 1;
    /**
     * Shifting by zero leaves 1, so this flag equals PARSE_TYPE_DOMAIN; NEXT is 1 << 4 = 16.
     */
    public static final int PARSE_TYPE_DOMAIN_FIRST = PARSE_TYPE_DOMAIN << 0;
    public static final int PARSE_TYPE_DOMAIN_NEXT = PARSE_TYPE_DOMAIN << 4;
    public static final int PARSE_TYPE_DNS = 2;
    /**
     * 2 << 15 is 65536 and 2 << 19 is 1048576, distinct from 1 and 16, so the four flags can be
     * OR-ed together.
     */
    public static final int PARSE_TYPE_DNS_FIRST = PARSE_TYPE_DNS << 15;
    public static final int PARSE_TYPE_DNS_NEXT = PARSE_TYPE_DNS << 19;
}
