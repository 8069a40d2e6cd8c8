/*
 * Handles login push messages. On a MSG_LOGIN message, the message's extra is kept as loginToken
 * and a linked event runs loginTask. loginTask makes no network call and outputs an HttpResult
 * carrying that token with status 200; StateMachineValueParser parses it. The parsed result goes
 * to the feedback set by setFeedback, or to pollFeedback if none is set. pollFeedback picks the
 * first pay-status entry with bindStatus 2 and, when no one is logged in, saves its account.
 */
package app.projection.helper;

import com.app.projection.business.IBusMsgListener;
import com.app.projection.global.ProjectionConstants;
import com.app.projection.global.WsMsgEntity;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;

import account.AccountManager;
import account.http.response.StateMachineValueParser;
import app.base.Requests;
import app.event.http.HttpResult;
import app.event.http.JsonResult;
import app.event.http.PipelineStep;
import app.member.MemberStatsReporter;

import java.util.List;

public class RemoteLoginController
{
    public static final String TAG = "Project--RemoteLogin";

    public static RemoteLoginController instance;

    /**
     * When non-null, this replaces pollFeedback as the receiver of login results.
     */
    public EventParams.IFeedback feedback;
    /**
     * Shared between handleMsg and loginTask. It must be written before the event is executed,
     * because outputs reads it then.
     */
    public String loginToken;
    public final PipelineStep loginTask = new PipelineStep() {
        @Override
        public <T> void inputs(T o) {

        }

        @Override
        public <T> T outputs() {
            try {
                // Wraps the pushed token as if it were an HTTP response body, so the normal
                // parse-and-feedback pipeline can handle it.
                HttpResult result = new HttpResult();
                result.setMessage(loginToken);
                result.setStatusCode(200);
                return (T)result;
            }catch(Exception e){
                ServiceManager.getLogService().publish(TAG, "simulateHttpTask outputs exception:" + e.getMessage());
            }
            return null;
        }

        @Override
        public boolean doTask() {
            // No work is needed, so the step always reports success.
            return true;
        }
    };

    /**
     * 监听push（websocket）消息，以便处理相关操作
     * */
    public final IBusMsgListener busListener = new IBusMsgListener()
    {
        @Override
        public void onMessage(WsMsgEntity entity)
        {
            // Unlike the other controllers, this runs handleMsg directly on the dispatching thread
            // instead of posting to the main handler.
            handleMsg(entity);
        }
    };

    public final EventParams.IFeedback pollFeedback = new EventParams.IFeedback()
    {
        @Override
        public <T> void processFeedback(int what, String result, boolean isSuccess, T t)
        {
            try {
                // Failed results and non-JsonResult payloads are ignored.
                if (isSuccess && t instanceof JsonResult) {
                    JsonResult<List<GlobalDBDefine.PayStatusInfo>> parsedResult = (JsonResult) t;
                    if (CollectionUtil.isEmpty(parsedResult.data)) {
                        return;
                    }
                    for (GlobalDBDefine.PayStatusInfo item : parsedResult.data) {
                        // Only the first entry with bindStatus 2 is handled. For statuses [1, 2,
                        // 2], the second entry is used and the third is never looked at.
                        if (2 == item.bindStatus) {
                            handleLoginPoll(item);
                            break;
                        }
                    }
                }
            }catch(Exception e){
                ServiceManager.getLogService().publish(TAG,"processFeedback exception:"+e.getMessage());
            }
        }
    };


    public static RemoteLoginController getInstance(){
        if(instance==null){
            synchronized(RemoteLoginController.class){
                if(instance==null){
                    instance=new RemoteLoginController();
                }
            }
        }
        return instance;
    }

    public void unregister(){
        try {
            WsMsgDispatcher.getInstance().unsubscribe(ProjectionConstants.MSG_LOGIN, busListener);

        }catch(Exception e){
            ServiceManager.getLogService().publish(TAG,"init exception:"+e.getMessage());
        }
    }

    public void register(){
        try {
            WsMsgDispatcher.getInstance().subscribe(ProjectionConstants.MSG_LOGIN, busListener);

        }catch(Exception e){
            ServiceManager.getLogService().publish(TAG,"init exception:"+e.getMessage());
        }
    }

    /**
     * Passing null restores pollFeedback for later messages.
     */
    public void setFeedback(EventParams.IFeedback feedback) {
        this.feedback = feedback;
    }

    /**
     * 分发处理Push消息
     * */
    private void handleMsg(WsMsgEntity entity){
        try {
            // A message without detail is dropped before loginToken is touched, so the previous
            // token stays.
            if(entity==null
                    ||entity.msgDetailEntity==null)
                return;
            loginToken = entity.msgDetailEntity.extra;
            EventParams.IFeedback output = null!= this.feedback ? this.feedback : pollFeedback;

            // A new event is created per message, each reading the token current at execution.
            EventParams event = new EventParams("", output, EventParams.EVENT_PRIORITY.NORMAL, loginTask,new StateMachineValueParser());
            Requests.executeLinkedEvent(event);
        }catch(Exception e){
            ServiceManager.getLogService().publish(TAG,"handleMsg exception:"+e.getMessage());
        }
    }

    private void handleLoginPoll(GlobalDBDefine.PayStatusInfo payStatusInfo){
        try {
            // Acts only when the entry carries an account and no one is logged in yet, so an
            // existing login is never overwritten.
            if(payStatusInfo.account!=null&&!AccountManager.getInstance().isLoggedIn()){
                AccountManager.getInstance().saveAccountInfo(payStatusInfo.account);
                // Clearing the account after saving means a second pass over the same entry saves
                // nothing.
                payStatusInfo.account = null;
                AccountManager.getInstance().notifyAccountStatus(2);
                MemberStatsReporter.reportLoginProcess("login","login_success");
            }

        }catch(Exception e){
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG,"handleLoginPoll exception:"+e.getMessage());
        }
    }

}
