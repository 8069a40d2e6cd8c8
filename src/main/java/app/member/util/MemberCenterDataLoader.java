/*
 * Reads the member-type group list from the storage manager's in-memory data under a fixed key,
 * cast without checking.
 */
package app.member.util;

import app.core.AppBootstrap;
import plugin.config.member.MemberConfig.MemberTypeGroup;

import java.util.List;

public class MemberCenterDataLoader {
    public static List<MemberTypeGroup> getMemberTypes() {
        return (List<MemberTypeGroup>) AppBootstrap
                .getStorageManager()
                .getMemoryData("com.lib.am.task.parser.MEMBER_CENTER_PARSER");
    }
}
