package app.common2;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel.ProgramInfo;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.AccountMemberProxy;
import com.lib.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VirtualProgramHelper {

    public static void applyVirtualList(ProgramInfo entry, JSONObject obj) {
        if (entry == null || obj == null) {
            return;
        }

        JSONArray array = obj.optJSONArray("virtualList");

        if (array == null || array.length() == 0) {
            return;
        }

        // Any existing virtualList is replaced only when the JSON has a non-empty array. Otherwise
        // the entry is left untouched.
        entry.virtualList = parseVirtualPrograms(array);
        // Parsing comes first because merge reads entry.virtualList; if parsing failed, the list
        // is null and merge leaves the entry as it was.
        VirtualProgramHelper.mergeVirtualProgram(entry);
    }

    /**
     * A null element in the array throws on optString. That is caught, logged, and the whole list
     * becomes null.
     */
    public static List<ProgramInfo> parseVirtualPrograms(JSONArray virtualArray) {
        try {
            if (virtualArray == null || virtualArray.length() == 0) {
                return null;
            }
            List<ProgramInfo> list = new ArrayList<ProgramInfo>();

            for (int j = 0, len = virtualArray.length(); j < len; ++j) {
                JSONObject virtualItem = virtualArray.optJSONObject(j);
                ProgramInfo virtualProgram = new ProgramInfo();
                // optString gives an empty string for a missing key, so absent fields become ""
                // rather than null.
                virtualProgram.sid = virtualItem.optString("sid");
                virtualProgram.copyrightCode = virtualItem.optString("copyrightCode");
                // The priority is fixed at parse time, so later config changes do not re-rank an
                // already parsed list.
                virtualProgram.copyrightPriority = getCopyrightPriority(virtualProgram.copyrightCode);
                virtualProgram.supplyType = virtualItem.optString("supplyType");
                virtualProgram.markCode = virtualItem.optString("markCode");
                virtualProgram.productCode = virtualItem.optString("productCode");
                virtualProgram.contentType = virtualItem.optString("contentType");
                virtualProgram.programInfo = virtualItem.optString("programInfo");

                // 角标Code优先取字段bizIconCode
                String markCode = virtualItem.optString("bizIconCode");
                if (!TextUtils.isEmpty(markCode)) {
                    // A missing or empty bizIconCode keeps the markCode read above.
                    virtualProgram.markCode = markCode;
                }

                list.add(virtualProgram);
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(
                    "CardInfo",
                    "001-001-0002-CardInfo parseVirtualProgram error");
        }
        return null;
    }

    public static void mergeVirtualProgram(ProgramInfo entry) {
        if (entry == null) {
            return;
        }

        ProgramInfo virtualProgram = pickVirtualProgram(entry.virtualList);
        if (virtualProgram != null) {
            // The old sid is kept so the same value can be swapped inside linkValue. replace
            // changes every occurrence, including ones inside longer strings.
            String old = entry.sid;

            entry.sid = virtualProgram.sid;
            entry.copyrightCode = virtualProgram.copyrightCode;
            entry.supplyType = virtualProgram.supplyType;
            entry.markCode = virtualProgram.markCode;
            entry.contentType = virtualProgram.contentType;
            entry.programInfo = virtualProgram.programInfo;

            // linkType is set to 1 whenever a variant is picked, whatever it was before.
            entry.linkType = 1;
            if (!TextUtils.isEmpty(entry.linkValue)) {
                entry.linkValue = entry.linkValue.replace(old, entry.sid);
            }
        }
    }

    /**
     * Returns null only when the list is empty or no candidate is found; the member step may pick
     * a charged item over a free one.
     */
    public static ProgramInfo pickVirtualProgram(List<ProgramInfo> virtualList) {
        if (CollectionUtil.isEmpty(virtualList)) {
            return null;
        }

        ProgramInfo result = null;
        List<ProgramInfo> freeList = new ArrayList<ProgramInfo>();
        List<ProgramInfo> chargedList = new ArrayList<ProgramInfo>();
        Map<String, ProgramInfo> map = new HashMap<String, ProgramInfo>();

        for (ProgramInfo item : virtualList) {
            map.put(item.copyrightCode, item);
            // Anything other than "free", ignoring case, counts as charged, including an empty
            // supplyType.
            if ("free".equalsIgnoreCase(item.supplyType)) {
                freeList.add(item);
            } else {
                chargedList.add(item);
            }
        }

        Comparator<ProgramInfo> comparator = new Comparator<ProgramInfo>() {
            @Override
            public int compare(ProgramInfo lhs, ProgramInfo rhs) {
                // Subtraction is safe here only while priorities stay small. The default of 100000
                // and config values cannot overflow an int difference.
                return lhs.copyrightPriority - rhs.copyrightPriority;
            }
        };
        // Collections.sort is stable, so items with equal priority keep their list order.
        Collections.sort(freeList, comparator);
        Collections.sort(chargedList, comparator);

        // 先看看有没有会员权益
        List<String> memberList2 = AccountMemberProxy.getInstance().getMemberCopyrightCodeList2();

        if (!CollectionUtil.isEmpty(memberList2)) {
            List<ProgramInfo> memberList3 = new ArrayList<ProgramInfo>();
            for (String code : memberList2) {
                if (map.containsKey(code))
                    memberList3.add(map.get(code));
            }

            // Duplicate codes in the member list add the same item twice. That does not change
            // which item sorts first.
            if (!CollectionUtil.isEmpty(memberList3)) {
                Collections.sort(memberList3, comparator);
                // Example: A is free with priority 5 and code X, B is charged with priority 1 and
                // code Y; with member codes [Y] the result is B, and with no member codes it is A.
                result = memberList3.get(0);
            }
        }

        // 没有排序优先策略才走下面的逻辑
        if (result == null) {
            // 有免费用免费，没有免费用付费
            if (!CollectionUtil.isEmpty(freeList)) {
                result = freeList.get(0);
            } else if (!CollectionUtil.isEmpty(chargedList)) {
                result = chargedList.get(0);
            }
        }

        if (result != null) {
            // Only a successful pick is logged; a null result leaves no trace here.
            ServiceManager.getLogService().develop("VirtualProgramHelper",
                    "userCopyrightList : " + memberList2 + " ; final result : sid = " + result.sid + " , copyright = " + result.copyrightCode);
        }
        return result;
    }

    public static int getCopyrightPriority(String copyrightCode) {
        // Lower numbers sort first. With a config of {X: 2}, code X gives 2 and code Z gives
        // 100000.
        final Map<String, Integer> priorityMap = AppShareManager.getInstance().getCmsConfig().copyrightPriorities;

        // Unknown or unconfigured codes get 100000, which sorts them after every configured
        // priority below that value.
        int result = 100000;

        if (priorityMap != null && !priorityMap.isEmpty()) {
            Integer priority = priorityMap.get(copyrightCode);

            if (priority != null) {
                result = priority.intValue();
            }
        }

        return result;
    }
}
