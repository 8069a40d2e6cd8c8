/*
 * Holds a whole list as page 1 with countPerPage equal to totalCount, so every index maps to page
 * 1 at its own offset, and requests are answered at once from the cache.
 */
package app.playlist.data;

import app.play.info.model.PlayInfo2;

import java.util.ArrayList;
import java.util.List;

public class StaticPlayList extends AbstractPlayList {
    public StaticPlayList() {
        super();
    }

    public static StaticPlayList create(List<PlayInfo2> playList) {
        StaticPlayList r = new StaticPlayList();
        int size = 0;
        if (playList != null && playList.size() > 0) {
            r.storePages(playList);
            size = playList.size();
        }
        r.totalCount = size;
        r.countPerPage = size;
        return r;
    }

    private void storePages(List<PlayInfo2> list){
        this.pages.put(1, list);
    }

    @Override
    public void addPlayListData(List<PlayInfo2> data) {
        // Appends in place to the list already stored as page 1, or copies into a new list if
        // there is none, then resizes the single page to match.
        if (data == null) {
            return;
        }
        List<PlayInfo2> list = this.pages.get(1);
        if (list == null) {
            list = new ArrayList<>();
            list.addAll(data);
            this.pages.put(1, list);
        } else {
            list.addAll(data);
        }
        this.totalCount = list.size();
        this.countPerPage = this.totalCount;
    }

    @Override
    public void requestData(int index) {
        // Answers synchronously and always reports success, even when the page is missing and the
        // data is null.
        feedback.processFeedback(0, "", true, getPageData(index));// 返回请求的数据
    }

    @Override
    public List<PlayInfo2> getPageData(int index) {
        return super.getPageData(index);
    }
}
