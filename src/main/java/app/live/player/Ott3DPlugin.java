/*
 * Switches the display into a left-right or top-bottom 3D format when playback starts, and back to
 * off when it stops, using a platform system-control class that it finds and calls through
 * reflection. The constructor first reads a system property into supported. Only if that is true
 * does it build the control object and look up its two methods, with initialized recording whether
 * all of that succeeded. startPlugin and stopPlugin act only when both flags are true, so on
 * unsupported devices they just log.
 */
package app.live.player;

import android.content.Context;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.listener.IPlayPlugin;
import com.yunos.tv.player.log.SLog;

import app.util4.PlayerUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/****
 * 3D格式支持：起播时通过系统控制类开启3D设置，停止时取消3D设置
 */
public class Ott3DPlugin implements IPlayPlugin {

    public static final String logTag = "Ott3DPlayPlugin";

    /**
     * 13：left-right，14：top-bottom，0：关闭
     */
    public static final int FORMAT_3D_OFF = 0;
    /**
     * These values are passed unchanged as the int argument of setDisplayFormatMethod.
     */
    public static final int FORMAT_3D_LR_FORCE = 13;
    public static final int FORMAT_3D_TB_FORCE = 14;

    public boolean supported = false;                              /*是否支持3D ， 系统属性 media.ability.3d.support 为 “true” 表示支持*/
    public boolean initialized = false;                            /*初始化系统功能是否成功*/
    public Object systemControl = null;                         /*系统控制类示例*/
    public Method init3DMethod = null;                          /*初始化3D支持系统方法*/
    public Method setDisplayFormatMethod = null;                /*设置3D方法*/

    /**
     * isSupport must run first, because initPlugin returns early unless supported is already set.
     */
    public Ott3DPlugin(){
        isSupport();
        initPlugin();
    }

    private void initPlugin(){
        try{
            if(!supported) {
                SLog.i(logTag,"initPlugin isSupport=false");
                initialized = false;
                return;
            }
            // Any failure from here on, including a missing class or method, lands in a catch
            // below and leaves initialized false.
            Class<?> systemControlClass = Class.forName("com.droidlogic.app.SystemControlManager");
            Constructor<?> constructor = systemControlClass.getDeclaredConstructor(new Class[]{Context.class});
            systemControl = constructor.newInstance(new Object[]{OTTPlayer.getAppContext()});
            init3DMethod = systemControlClass.getDeclaredMethod("init3DSettings", new Class[]{});
            setDisplayFormatMethod = systemControlClass.getDeclaredMethod("setDisplay3DTo2DFormat", new Class[]{Integer.TYPE});
            // init3DSettings runs once, before initialized is set, so an exception it throws keeps
            // the plugin disabled.
            init3DMethod.invoke(systemControl);
            initialized = init3DMethod != null && setDisplayFormatMethod != null;
        }catch(ClassNotFoundException e){
            SLog.w(logTag, "initPlugin ClassNotFoundException ", e);
            initialized = false;
        }catch(NoSuchMethodException e){
            SLog.w(logTag, "initPlugin NoSuchMethodException ", e);
            initialized = false;
        }catch(InvocationTargetException e){
            SLog.w(logTag, "initPlugin InvocationTargetException ", e);
            initialized = false;
        }catch(IllegalAccessException e){
            SLog.w(logTag, "initPlugin IllegalAccessException ", e);
            initialized = false;
        }catch(Throwable e){
            SLog.w(logTag, "initPlugin Throwable ", e);
            initialized = false;
        }
    }


    private boolean isReady(){
        SLog.d(logTag, "isSupport=" + supported + ",initSucces=" + initialized);
        return supported && initialized;
    }

    /**
     * Calling this again re-reads the property but does not repeat initPlugin, so a device that
     * reported false at construction stays not ready.
     */
    @Override
    public boolean isSupport() {
        try{
            supported = "true".equalsIgnoreCase(PlayerUtils.getSystemProperty("media.ability.3d.support"));
        }catch(Exception e){
            SLog.w(logTag, "isSupport error ", e);
            supported = false;
        }
        SLog.i(logTag,"isSupport="+supported);
        return supported;
    }

    /***
     * start 3D mode
     * @param params if FORMAT_3D_TB_FORCE  top - bottom , else is left - right
     */
    @Override
    public void startPlugin(Object params) {
        SLog.d(logTag,"startPlugin param="+params);
        if(isReady()){
            int orientation = FORMAT_3D_LR_FORCE;
            // Only an Integer equal to 14 selects top-bottom. Null, 13, or any other value or type
            // falls back to left-right.
            if((params instanceof Integer) && ((int)params == FORMAT_3D_TB_FORCE) ){
                orientation = FORMAT_3D_TB_FORCE;
            }
            SLog.d(logTag,"startPlugin orientation="+orientation);
            setDisplayFormat(orientation);
        }
    }

    @Override
    public void stopPlugin(Object param) {
        SLog.d(logTag, "stopPlugin param=" + param);
        if(isReady()){
            // Sets value 0 through the same call path that startPlugin uses.
            setDisplayFormat(FORMAT_3D_OFF);
        }
    }

    @Override
    public void requestPermission(Object param) {

    }

    /**
     * Errors from the reflective call are logged and swallowed, so callers get no signal that the
     * format did not change.
     */
    private void setDisplayFormat(int value){
        try{
            setDisplayFormatMethod.invoke(systemControl, new Object[]{value});
        }catch(IllegalAccessException e){
            SLog.w(logTag, "stopPlugin IllegalAccessException ", e);
        }catch(InvocationTargetException e){
            SLog.w(logTag, "stopPlugin InvocationTargetException ", e);
        }catch(Throwable e){
            SLog.w(logTag, "stopPlugin Throwable ", e);
        }
    }

}
