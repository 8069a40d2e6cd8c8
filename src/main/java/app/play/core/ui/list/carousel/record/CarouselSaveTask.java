/*
 * A pipeline step that takes a list of carousel records as input and replaces CarouselRecordUtil's
 * shared list and map with it. It then marks the cache loaded and hands the same list on as its
 * output.
 */
package app.play.core.ui.list.carousel.record;

import com.zalneren.define.DBDefine;

import app.event.http.PipelineStep;

import java.util.List;

public class CarouselSaveTask extends PipelineStep {
    public List<DBDefine.CarouselRecordInfo> records;

    @Override
    public boolean doTask() {

        // Both collections are cleared before the null check, so a null input leaves an empty
        // cache that is still flagged loaded.
        CarouselRecordUtil.recordMap.clear();
        CarouselRecordUtil.recordList.clear();
        if (records != null) {
            CarouselRecordUtil.recordList.addAll(records);
            CarouselRecordUtil.prepare();
            //record map
            for (int i = 0; i < CarouselRecordUtil.recordList.size(); i++) {
                DBDefine.CarouselRecordInfo info = CarouselRecordUtil.recordList.get(i);
                // A later entry with the same channelSid replaces an earlier one in the map, while
                // the list keeps both.
                CarouselRecordUtil.recordMap.put(info.channelSid, info);
            }
        }
        CarouselRecordUtil.loaded = true;
        return true;
    }

    @Override
    public <Params> void inputs(Params data) {
        // A non-List input fails here with a ClassCastException.
        records = (List<DBDefine.CarouselRecordInfo>) data;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) records;
    }

}
