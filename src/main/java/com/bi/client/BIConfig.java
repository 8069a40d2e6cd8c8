package com.bi.client;

import com.bi.server.db.BIConstants;

/**
 * Settings of the in-process BI client, handed to the provider that records its events. The
 * fields carry BiApi.configure's arguments in its order: debug (upload through the domain
 * client), enableLogging (fetch the configuration from the config server), eventKey (log server
 * address), postURL (test log server address), launcherAction (config server address),
 * partnerAction (test environment check address), packageName (domain key of the log server),
 * version (configuration name) and hostVersion (platform).
 */
public class BIConfig {
    public boolean debug;
    public boolean enableLogging;
    public String eventKey;
    public String postURL;
    public String launcherAction;
    public String partnerAction;
    public String packageName;
    public String version;
    public String hostVersion;
    /**
     * The appender type of every recorded event (com.bi.server.strategy.AppenderStrategy).
     */
    public int productName;
    public BIConstants.API_VERSION apiVersion = BIConstants.API_VERSION.BISDK_2;
    /**
     * The shape of an uploaded BISDK_2 log: the event goes under "logs", the base info under
     * "base_info".
     */
    public String reportTemplate = "{\"logs\":{},\"base_info\":{}}";
    /**
     * The base info of the latest event that carried one; an empty object until then.
     */
    public String baseInfo = "{}";

    public static class Builder {
        private final BIConfig config = new BIConfig();

        public Builder setMode(int mode) {
            config.productName = mode;
            return this;
        }

        public Builder setReportEnabled(boolean enabled) {
            config.debug = enabled;
            return this;
        }

        public Builder setLogServerUrl(String url) {
            config.eventKey = url;
            return this;
        }

        public Builder setTestLogServerUrl(String url) {
            config.postURL = url;
            return this;
        }

        public Builder setConfigServerUrl(String url) {
            config.launcherAction = url;
            return this;
        }

        public Builder setEnvDetectUrl(String url) {
            config.partnerAction = url;
            return this;
        }

        public Builder setConfigName(String name) {
            config.version = name;
            return this;
        }

        public Builder setLogName(String name) {
            config.packageName = name;
            return this;
        }

        public Builder setProductName(String name) {
            config.hostVersion = name;
            return this;
        }

        public Builder setConfigEnabled(boolean enabled) {
            config.enableLogging = enabled;
            return this;
        }

        public BIConfig build() {
            return config;
        }
    }
}
