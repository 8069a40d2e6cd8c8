package core.module.common.request;

import android.content.Context;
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
import app.common2.PreferenceStore;
import app.common2.UrlBuilder;
import app.control.PageHolder;

/**
 * The songs of a kids "listen" site (played one after another in the page's small player): the
 * site's first page of programmes, kept in the page's store under the site code.
 */
public class DataRequestUtil {

    public static final int PAGE_SIZE = 50;

    public static void requestTingTingSite(PageHolder pageToken, GlobalModel.ThemeInfo.ThemeItem site, Context context,
                                           EventParams.IFeedback feedback, int type) {
        UrlBuilder builder = new UrlBuilder()
                .appendParam("code", site.siteCode)
                .appendIntParam("pageSize", PAGE_SIZE)
                .appendIntParam("pageIndex", 1);
        String url = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("vod"), context.getString(R.string.vod_listProg_other), builder);
        Requests.getRequest(url, feedback, type, new SongListParser(pageToken, site.siteCode));
    }

    static class SongListParser extends RequestTask {
        final PageHolder pageToken;
        final String siteCode;
        ArrayList<GlobalModel.RouterDetailInfo> songs;

        SongListParser(PageHolder pageToken, String siteCode) {
            this.pageToken = pageToken;
            this.siteCode = siteCode;
        }

        @Override
        public boolean doTask() {
            if (inputParams == null || inputParams.getStatusCode() != 200 || TextUtils.isEmpty(inputParams.getMessage())) {
                return false;
            }
            try {
                JSONArray items = new JSONObject(inputParams.getMessage()).getJSONObject("data").getJSONArray("positionItems");
                songs = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    GlobalModel.RouterDetailInfo song = new GlobalModel.RouterDetailInfo();
                    song.sid = item.optString("sid");
                    song.title = item.optString("title");
                    song.contentType = item.optString("contentType");
                    songs.add(song);
                }
                PreferenceStore.putExtra(pageToken, siteCode, songs);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public <TResult> TResult outputs() {
            return (TResult) songs;
        }
    }
}
