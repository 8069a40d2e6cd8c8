package common.lib.util;

import com.lib.data.model.GlobalModel;

/** Stand-in for the maker's refresh of a cached list item on resume (its source is not in the tree): the item stays as parsed. */
public class ProgramItemUtil {
    public static void updateItem(GlobalModel.RouterDetailInfo item) {
    }
}
