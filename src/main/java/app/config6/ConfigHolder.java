/*
 * Holds parsed strategy-center settings in one CommonConfig whose field defaults match
 * AdConfigCenter's DEFAULT_ constants. fillConfig overwrites every int field but keeps the
 * politicsSensitive default when the map lacks that key.
 */
package app.config6;

/**
 * 该类用于持有策略中心配置参数信息
 */
public class ConfigHolder {

    /**
     * Created eagerly, so getCommonConfig returns a usable object without any setup.
     */
    public CommonConfig commonConfig = new CommonConfig();

    public CommonConfig getCommonConfig() {
        return commonConfig;
    }

    public static class CommonConfig {
        public int useHttps = 1;               //是否使用https
        public int sceneAdAl = 10;
        public int needGetIpV4 = 1;            //是否获取ipv4地址
        /**
         * AdUtils consults the politics keys only when this value is 1.
         */
        public int disableMethod = 1;
        public String politicsSensitive = "politics_sensitive";
        public int enableYkSsp = 1;
        public int useXcdnDownloader = 1;      //是否使用xcdn SDK下载


        @Override
        public String toString() {
            // Builds a single-line dump of all seven fields, for logging.
            return "CommonConfig{" +
                    "useHttps=" + useHttps +
                    ", sceneAdAl=" + sceneAdAl +
                    ", needGetIpV4=" + needGetIpV4 +
                    ", disableMethod=" + disableMethod +
                    ", politicsSensitive='" + politicsSensitive + '\'' +
                    ", enableYkSsp=" + enableYkSsp +
                    ", useXcdnDownloader=" + useXcdnDownloader +
                    '}';
        }
    }


}
