/*
 * Keeps the current rank items and info view in a lazily created shared instance. It supplies a
 * selection listener that shows the selected item's title, subtitle and extra info in that view.
 * setItems and setRankInfoView must both be called before selections update anything. release
 * nulls both fields and drops the instance.
 */
package subject;

import android.view.View;

import com.app.sub.rank.view.RankInfoTextView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.lib.data.model.GlobalModel;

import java.util.ArrayList;

/**
 * 绑定排行榜选中项监听，以便实时更新榜单标题
 */
public class RankSelectionHolder {

    private static RankSelectionHolder instance;
    private ArrayList<GlobalModel.ContentItem> items;
    private RankInfoTextView rankInfoView;


    public static RankSelectionHolder getInstance() {

        if (instance == null) {
            ensureInstance();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.clearData();
        }
        instance = null;
    }

    private static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new RankSelectionHolder();
        }
    }

    public void setItems(Object listItems) {
        // Anything that isn't an ArrayList, including null, is ignored, and the earlier items
        // stay.
        if (listItems instanceof ArrayList) {
            items = (ArrayList<GlobalModel.ContentItem>) listItems;
        }
    }

    public void setRankInfoView(RankInfoTextView rankInfoView) {
        this.rankInfoView = rankInfoView;
    }


    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            // A selection past the end of items, or made before both fields are set, does nothing;
            // index 5 with 5 items is skipped.
            if (rankInfoView != null && items != null && i < items.size()) {

                String title = items.get(i).title;
                String subTitile = items.get(i).subTitle;
                String tv_mtext1 = items.get(i).extraInfo;
                rankInfoView.setData(title, subTitile, tv_mtext1);
            }
        }

        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * The listener belongs to this instance, so one fetched before release keeps reading the
     * nulled fields and stops updating.
     */
    public AdapterView.OnItemSelectedListener getItemSelectedListener() {
        return itemSelectedListener;
    }


    private void clearData() {
        rankInfoView = null;
        items = null;
    }
}
