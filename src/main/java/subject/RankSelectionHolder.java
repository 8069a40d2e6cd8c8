package subject;

import android.view.View;

import com.app.sub.rank.view.RankInfoTextView;
import com.telvino.lib.uisdk.widget.AdapterView;
import com.lib.data.model.GlobalModel;

import java.util.ArrayList;

public class RankSelectionHolder {

    private static RankSelectionHolder instance;

    private RankInfoTextView infoView;
    private ArrayList<GlobalModel.ProgramItem> items;

    public static RankSelectionHolder getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Drops the references first so a stale view or list is not reachable through an old instance.
     */
    public static void release() {
        if (instance != null) {
            instance.clearFields();
        }
        instance = null;
    }

    private synchronized static void createInstance() {
        if (instance == null) {
            instance = new RankSelectionHolder();
        }
    }

    /**
     * Non-ArrayList data is ignored and the previous items stay; element types are not checked.
     */
    public void setItems(Object data) {
        if (data instanceof ArrayList) {
            items = (ArrayList<GlobalModel.ProgramItem>)data;
        }
    }

    public void setInfoView(RankInfoTextView view) {
        infoView = view;
    }

    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Positions past the current list are ignored, so the view keeps its previous text.
            if (infoView != null && items != null && position < items.size()) {
                String title = items.get(position).title;
                String descript = items.get(position).description;
                String qrUrl = items.get(position).qrCodeUrl;
                infoView.setData(title, descript, qrUrl);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    public AdapterView.OnItemSelectedListener getItemSelectedListener() {
        return itemSelectedListener;
    }

    private void clearFields() {
        infoView = null;
        items = null;
    }

}
