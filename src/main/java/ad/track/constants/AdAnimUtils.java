/*
 * Builds and sends analytics events for the three stages of an ad item's resource animation:
 * start, error and end. Each method follows the same path. It returns on a null item, fills a map
 * with the item's common fields through AdUtUtils.putAdItemParams, layers the item's extend map
 * over them and adds stage-specific values. It then passes the map to AdUtTracker.sendUtPage with
 * the event name, the item type and its resource id.
 */
package ad.track.constants;

import com.alimm.xadsdk.base.model.AdvItem;

import java.util.HashMap;
import java.util.Map;

public class AdAnimUtils {
    public static final String XAD_UT_ARG_ANIM_FLOW = "anim_flow";
    public static final String XAD_UT_ARG_ANIM_SUCCESS = "anim_succ";
    public static final String ANIM_START_EVENT = "xad_anim_start";
    public static final String ANIM_ERROR_EVENT = "xad_anim_error";
    public static final String ANIM_END_EVENT = "xad_anim_end";
    public static final String TIME_ARG = "time";
    public static final String FRAME_ARG = "fr";

    /**
     * 资源动画开始
     */
    public static void reportAnimStart(AdvItem advItem,int fr,long time) {
        if (advItem == null) {
            return;
        }
        final Map<String, String> args = new HashMap<>(16);
        AdUtUtils.putAdItemParams(args,advItem);

        //item的扩展字段
        if (advItem.getAllExtend() != null) {
            args.putAll(advItem.getAllExtend());
        }

        args.put(FRAME_ARG, String.valueOf(fr));
        args.put(TIME_ARG, String.valueOf(time));

        AdUtTracker.getInstance().sendUtPage(ANIM_START_EVENT,
                String.valueOf(advItem.getType()), advItem.getResId(), args);
    }
    /**
     * 资源动画失败带失败参数
     */
    public static void reportAnimError(AdvItem advItem,int errorCode,String reason) {
        if (advItem == null) {
            return;
        }
        final Map<String, String> args = new HashMap<>(16);
        AdUtUtils.putAdItemParams(args,advItem);
        //item的扩展字段
        if (advItem.getAllExtend() != null) {
            args.putAll(advItem.getAllExtend());
        }

        // error_code and reason are written after the extend map, so they override extend entries
        // that use the same keys.
        args.put("error_code", String.valueOf(errorCode));
        args.put("reason", reason);

        AdUtTracker.getInstance().sendUtPage(ANIM_ERROR_EVENT,
                String.valueOf(advItem.getType()), advItem.getResId(), args);
    }
    /**
     * 资源动画结束
     */
    public static void reportAnimEnd(AdvItem advItem,long time) {
        if (advItem == null) {
            return;
        }
        final Map<String, String> args = new HashMap<>(16);
        AdUtUtils.putAdItemParams(args,advItem);

        //item的扩展字段
        if (advItem.getAllExtend() != null) {
            args.putAll(advItem.getAllExtend());
        }

        args.put(TIME_ARG, String.valueOf(time));

        AdUtTracker.getInstance().sendUtPage(ANIM_END_EVENT,
                String.valueOf(advItem.getType()), advItem.getResId(), args);
    }
}
