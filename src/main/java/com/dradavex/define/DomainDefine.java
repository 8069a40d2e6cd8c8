package com.dradavex.define;

/**
 * @Desc: 域名相关的定义
 */
public class DomainDefine {
    /**
     * Broadcast action DetectTask sends to request a domain refresh.
     */
    public final static String DOMAIN_ACTION = "com.domain.medusa.DomainService";
    /**
     * Format takes the domain name, then the id, in that order. A setting may point it elsewhere.
     */
    public static String HTTP_DNS_PARSE = "http://119.29.29.29/d?dn=%s&id=%s";

    public final static int PARSE_TYPE_NONE = -1;
    /**
     * DNS values sit in higher bits than the domain values, so the two groups can be combined
     * without overlapping.
     */
    public final static int PARSE_TYPE_DNS_FIRST = 0x10000;
    public final static int PARSE_TYPE_DNS_NEXT = 0x100000;

    public final static int PARSE_TYPE_DOMAIN_FIRST = 0x01;
    public final static int PARSE_TYPE_DOMAIN_NEXT = 0x10;
    public final static int PARSE_TYPE_DNS = 0x02;
    public final static int PARSE_TYPE_DOMAIN = 0x0001;
}
