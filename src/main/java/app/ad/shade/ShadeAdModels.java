/*
 * Plain data holder for one shade ad as built by LauncherShadeAdParserTask, with its ids, creative
 * details, monitor entries and the member-try popup config.
 */
package app.ad.shade;

import com.lib.ad.open.define.AdDefine;

import plugin.config.member.MemberTryShadeInfo;

import java.util.ArrayList;

public class ShadeAdModels {
    public static class ShadeAdInfo {
        public int puttingId;
        public int ownerId;//广告主Id
        public int projectId;//项目Id
        public int creativeId;//创意Id
        /**
         * The string fields default to "", so any left unset are never null; monitorList and
         * metadata stay null until the parser fills them.
         */
        public String creativeUrl = "";//投放内容
        public int flag;//广告标识
        public String source = "";//广告源
        public String template = "";//广告模板
        public int monitorTime;//监控次数
        public int castedCount;//已播次数
        public int level;
        public String purchaseWay = "";
        // 监控
        public ArrayList<AdDefine.AdMonitor> monitorList;

        public MemberTryShadeInfo metadata;
    }
}
