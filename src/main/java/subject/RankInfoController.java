package subject;

import android.view.View;

import com.app.sub.rank.view.RankInfoTextView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.lib.data.model.GlobalModel;

import java.util.ArrayList;

/**
 * Holds the rank page's item list and its info text view as a process-wide singleton. It hands out
 * a selection listener that shows the title, subtitle and description of whichever item is
 * selected. The list and the view are set separately, in any order; release drops both and the
 * instance.
 */
public class RankInfoController{
    private ArrayList<GlobalModel.RouterDetailInfo> items;
    private RankInfoTextView rankInfoView;
    private static RankInfoController instance;

    public static RankInfoController getInstance(){
        // This null check is not locked, but createInstance is synchronized and checks again, so
        // concurrent first calls still create a single instance.
        if (instance == null){
            createInstance();
        }
        return instance;
    }

    /**
     * After release, the next getInstance builds a fresh controller with no items and no view.
     */
    public static void release(){
        if (instance != null) {
            instance.clear();
        }
        instance = null;
    }

    private static synchronized void createInstance() {
        if (null == instance){
            instance = new RankInfoController();
        }
    }

    /**
     * Anything that is not an ArrayList is ignored and the previous list stays; the cast does not
     * check the element type.
     */
    public void setItems(Object obj){
        if (obj instanceof ArrayList) {
            items = (ArrayList<GlobalModel.RouterDetailInfo>) obj;
        }
    }

    public void setRankInfoView(RankInfoTextView rankInfoView){
        this.rankInfoView = rankInfoView;
    }
    
    public AdapterView.OnItemSelectedListener getItemSelectedListener(){
    	return itemSelectedListener;
    }
    
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selection is ignored until both the view and the list are set, and for positions at
            // or beyond the list size.
            if(rankInfoView != null && items != null && position < items.size()){
                String title = items.get(position).title;
                String subTitle = items.get(position).subTitle;
                String description = items.get(position).description;

                rankInfoView.setData(title, subTitle, description);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
        
    };

    private void clear(){
        this.rankInfoView = null;
        this.items = null;
    }
}
