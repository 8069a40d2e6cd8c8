package core.data.kids.goodnight.request;

import android.text.TextUtils;

import com.lib.data.model.GlobalModel;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.base.RequestTask;
import app.base.Requests;
import app.context2.ResManager;

/**
 * Asks the content server for the good-night songs; the feedback gets them as a list of programmes
 * (sid, title, content type), or fails.
 */
public class GoodNightRequester {

    public static void requestAlbumList(EventParams.IFeedback feedback) {
        String url = DomainUtil.buildDomainUrl("vod") + ResManager.getInstance().getString(R.string.kids_goodnight_album_list);
        Requests.getRequest(url, feedback, new AlbumListParser());
    }

    static class AlbumListParser extends RequestTask {
        ArrayList<GlobalModel.RouterDetailInfo> albums;

        @Override
        public boolean doTask() {
            if (inputParams == null || inputParams.getStatusCode() != 200 || TextUtils.isEmpty(inputParams.getMessage())) {
                return false;
            }
            try {
                JSONArray items = new JSONObject(inputParams.getMessage()).getJSONObject("data").getJSONArray("items");
                albums = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    GlobalModel.RouterDetailInfo album = new GlobalModel.RouterDetailInfo();
                    album.sid = item.optString("sid");
                    album.title = item.optString("title");
                    album.contentType = item.optString("contentType");
                    album.linkType = item.optInt("linkType", 1);
                    album.linkValue = item.optString("linkValue", album.sid);
                    albums.add(album);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public <TResult> TResult outputs() {
            return (TResult) albums;
        }
    }
}
