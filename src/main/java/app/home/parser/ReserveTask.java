/*
 * Sets or cancels a live program reservation and keeps the user's record in step. All state comes
 * from the constructor, and inputs ignores its argument. doTask starts the storage update with a
 * callback, then saves or clears the record and returns true. outputs yields null.
 */
package app.home.parser;

import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

import account.http.UserDataRequests;
import app.common2.CommonUtil;
import app.content.model.LiveContent;
import app.event.http.PipelineStep;
import app.history.cache.StorageHelper;

/**
 * 请求预约解析
 */
public class ReserveTask extends PipelineStep {

    public LiveContent.LiveItem2 program;
    public boolean reserve;
    public String tag;

    public ReserveTask(LiveContent.LiveItem2 program, boolean reserve, String tag) {
        this.program = program;
        this.reserve = reserve;
        this.tag = tag;
    }

    @Override
    public <Params> void inputs(Params params) {
        // nothing to do
    }

    @Override
    public boolean doTask() {
        // The callback logs the accept flag and notifies the order manager whenever one exists,
        // even when accept is false.
        StorageHelper.getInstance().setLiveReservation(this.program, this.reserve, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int what, String message, boolean accept, T value) {
                ServiceManager.getLogService().develop("ReserveTask", "reserve success : " + accept);
                if (CommonUtil.getOrderManager() != null)
                    CommonUtil.getOrderManager().orderChanged();
            }
        });

        // Reserving saves the program's record and cancelling clears it; this runs right away
        // without waiting for the callback above.
        if (this.reserve) {
            UserDataRequests.saveRecord(this.program);
        } else {
            UserDataRequests.clearRecord(this.program);
        }
        return true;
    }

    @Override
    public <TResult> TResult outputs() {
        return null;
    }

}
