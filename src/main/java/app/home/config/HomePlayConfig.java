package app.home.config;

/**
 * 首页小窗播放配置：关闭时首页小窗只隐藏封面，不起播
 */
public class HomePlayConfig {

    public static HomePlayConfig instance;

    public boolean enabled = true;

    public static HomePlayConfig getInstance() {
        if (instance == null) {
            synchronized (HomePlayConfig.class) {
                if (instance == null) {
                    instance = new HomePlayConfig();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
