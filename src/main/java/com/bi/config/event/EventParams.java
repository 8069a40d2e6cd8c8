/*
 * Bundles a payload, a result callback and a ConfigSource into one object passed along with an
 * event; the fields are public and the getters return them unchanged.
 */
package com.bi.config.event;

import app.bi.dispatch.ConfigSource;

/**
 * 事件参数。包含数据、回调接口和配置信息。
 */
public class EventParams {
    public Object data;
    public IFeedback feedback;
    public ConfigSource config;
    
    public EventParams(Object data, IFeedback feedback, ConfigSource config) {
        this.data = data;
        this.feedback = feedback;
        this.config = config;
    }
    
    /**
     * 处理结果反馈接口
     */
    public interface IFeedback {
        /**
         * Flag values a caller passes as the first argument of processFeedback; only these two are
         * defined here.
         */
        public static final int SUCCESS = 1;
        public static final int ERROR = 2;

        /**
         * 处理结果回调
         */
        public <T> void processFeedback(int flag, String message, boolean success, T data);
    }
    
    public IFeedback getFeedback() {
        return feedback;
    }
    
    public Object getData() {
        return data;
    }
    
    public ConfigSource getConfig() {
        return config;
    }
}
