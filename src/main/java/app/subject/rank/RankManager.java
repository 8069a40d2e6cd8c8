/*
 * Keeps one shared RankManager that pairs a list of subject entries with one RankInfoTextView. Its
 * item-selected listener shows the title, actors and cover of the entry at the selected position.
 * The list and the view are set separately, and release() drops both together with the instance.
 */
package app.subject.rank;

import android.view.View;

import com.app.sub.rank.view.RankInfoTextView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.lib.data.model.GlobalModel;

import java.util.ArrayList;

public class RankManager {
    public static RankManager instance;
    public RankInfoTextView rankView;
    public ArrayList<GlobalModel.RouterDetailInfo> subjectList;

    /**
     * Checks without a lock first. Creation goes through the synchronized ensureInstance, which
     * checks again, so at most one instance is built.
     */
    public static RankManager getInstance() {
        if (instance == null) {
            ensureInstance();
        }
        return instance;
    }

    public static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new RankManager();
        }
    }

    public static void release() {
        if (instance != null) {
            instance.clear();
        }
        instance = null;
    }

    private void clear() {
        this.rankView = null;
        this.subjectList = null;
    }

    /**
     * Anything that is not an ArrayList, null included, leaves the current list in place.
     */
    public void setSubjectList(Object obj) {
        if (obj instanceof ArrayList) {
            this.subjectList = (ArrayList) obj;
        }
    }

    public void setRankView(RankInfoTextView rankView) {
        this.rankView = rankView;
    }

    /**
     * The listener reads this instance's fields. A listener fetched before release() therefore
     * sees the cleared fields and does nothing.
     */
    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // The position indexes subjectList directly, so the list must follow the adapter's
            // order. Positions at or past the end are ignored.
            if (rankView != null && subjectList != null && position < subjectList.size()) {
                rankView.setData(subjectList.get(position).title, subjectList.get(position).actors, subjectList.get(position).cover);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public AdapterView.OnItemSelectedListener getItemSelectedListener() {
        return itemSelectedListener;
    }
}
