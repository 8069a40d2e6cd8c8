package plugin.config;

import com.lib.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 从配置中读取使用插件的内容类型和视频类型信息
 */
public class PluginContent {
    // 插件来源
    public String source;
    // 内容类型
    public List<String> contentTypes;
    // 视频类型
    public List<String> videoTypes;
    // 预览视频播放时间
    public int trailerTime;

    public static PluginContent fromJson(JSONObject object) {
        PluginContent content = new PluginContent();
        content.source = object.optString("source");
        String[] contentStrs = object.optString("contentType").split("\\|");
        content.contentTypes = new ArrayList<>();
        if (contentStrs != null && contentStrs.length > 0) {
            for (String str : contentStrs) {
                content.contentTypes.add(str);
            }
        }
        String[] videoTypeStrs = object.optString("videoType").split("\\|");
        content.videoTypes = new ArrayList<>();
        if (videoTypeStrs != null && videoTypeStrs.length > 0) {
            for (String str : videoTypeStrs) {
                content.videoTypes.add(str);
            }
        }
        content.trailerTime = object.optInt("trailerTime");
        return content;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(source).append(" ");
        if (!CollectionUtil.isEmpty(contentTypes)) {
            for (int i = 0; i < contentTypes.size(); i++) {
                builder.append(contentTypes.get(i)).append(" ");
            }
        }
        if (!CollectionUtil.isEmpty(videoTypes)) {
            for (int i = 0; i < videoTypes.size(); i++) {
                builder.append(videoTypes.get(i)).append(" ");
            }
        }
        builder.append(trailerTime);
        return builder.toString();
    }
}
