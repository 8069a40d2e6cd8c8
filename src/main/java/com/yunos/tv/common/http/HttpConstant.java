package com.yunos.tv.common.http;

public class HttpConstant {

    /** 编码 UTF8 */
    public static final String ENCODING_UTF8 = "UTF8";
    /** POST */
    public static final String POST = "POST";
    /** GET */
    public static final String GET = "GET";

    /** 默认的4个cookie名 */
    public static final String[] DEFAULT_COOKIES = new String[] {
            "JSESSIONID",
            "ali_apache_sid",
            "ali_apache_id",
            "BIGipServeraliyun-maps_80_pool",
    };

    /**
     * HTTP 请求方法
     */
    public enum HttpMethod {
        /** for get method */
        GET("GET"),
        /** for push method */
        PUSH("PUSH"),
        /** for delete method */
        DELETE("DELETE"),
        /** for post method */
        POST("POST");
        /**
         * Wire name of the method; toString returns it so the constant can be concatenated or
         * passed where a string method name is expected.
         */
        public String method;

        HttpMethod(String method) {
            this.method = method;
        }

        @Override
        public String toString() {
            return this.method;
        }

    }

}
