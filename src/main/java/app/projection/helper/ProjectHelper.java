/*
 * Starts and stops all projection message handling as one unit. init registers the push, TV
 * helper, remote login, common message and sub-push controllers in that order; release undoes them
 * in the same order. Both run inside a single try, so an exception from one step skips every later
 * step and is only logged.
 */
package app.projection.helper;

import com.lib.service.ServiceManager;

import app.projection.play.PushMsgController;
import app.projection.play.SubPushMsgController;

public class ProjectHelper
{
    public final static String TAG = "Project--Helper";

    public static ProjectHelper instance;

    public static ProjectHelper getInstance(){
        if(instance==null){
            synchronized(ProjectHelper.class){
                if(instance==null){
                    instance=new ProjectHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each controller's own register method catches and logs its errors, so usually only
     * exceptions thrown outside those catches cut this sequence short.
     */
    public void init(){
        try {
            PushMsgController.getInstance().registerListener();

            TvHelperController.getInstance().register();

            RemoteLoginController.getInstance().register();

            CommonMsgController.getInstance().registerMessages();

            SubPushMsgController.getInstance().subscribe();

        }catch(Exception e){
            ServiceManager.getLogService().publish(TAG,"init exception:"+e.getMessage());
        }
    }

    public void release(){
        try {
            PushMsgController.getInstance().unregisterListener();

            TvHelperController.getInstance().unregister();

            RemoteLoginController.getInstance().unregister();

            CommonMsgController.getInstance().unregisterMessages();

            /*msg取消注册*/
            SubPushMsgController.getInstance().unsubscribe();

        }catch(Exception e){
            ServiceManager.getLogService().publish(TAG,"release exception:"+e.getMessage());
        }
    }

}
