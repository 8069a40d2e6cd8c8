package dex.load;

import com.lib.trans.event.EventParams;

import app.event.http.JsonResult;

import dex.load.model.NorbeNexData;

/**
 * <pre>
 *     desc  : dex回调
 * </pre>
 */
public abstract class NorbeNexCallback implements EventParams.IFeedback {
    public static final int STATUS_REQUEST = 0;
    public static final int STATUS_DOWANLOAD = 1;
    public static final int STATUS_UNZIP = 2;
    public static final int STATUS_COPY = 3;

    private NorbeNexData unwrapData(Object data) {
        if (data instanceof JsonResult) {
            JsonResult parsedResult = (JsonResult) data;
            return (NorbeNexData) parsedResult.data;
        } else {
            return (NorbeNexData) data;
        }
    }

    @Override
    public <T> void processFeedback(int event, String url, boolean success, T data) {
        onLoadResult(success, unwrapData(data));
    }

    /**
     * 进度
     */
    public abstract void onStageChanged(int state, NorbeNexData loadData);

    /**
     * 加载结果
     */
    public abstract void onLoadResult(boolean success, NorbeNexData loadData);

}
