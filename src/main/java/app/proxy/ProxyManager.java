/*
 * Holds one shared set of service proxies, created lazily by init3. getInstance builds the
 * singleton on first use without synchronization. Each getter returns null until init3 has run
 * with a non-null context.
 */
package app.proxy;

import android.content.Context;

import com.lanvezo.ott.intf.IAuth;
import com.lanvezo.ott.intf.IConfig;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.intf.IRes;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.qos.IQos;

import app.evnorio.QosManagerProxy;
import app.evnorio.QosProxy;
import weather.WeatherManager;

/**
 * 代理管理器
 */
public class ProxyManager {

    public static ProxyManager instance;
    public IAuth authen = null;
    public IConfig config = null;
    public IQos qos = null;
    public IRes res = null;
    public IQosManagerProxy qosManager = null;

    public static ProxyManager getInstance(){
        if(instance == null){
            instance = new ProxyManager();
        }
        return instance;
    }

    public IAuth getAuthen() {
        return authen;
    }


    public IQos getQos() {
        return qos;
    }

    public IQosManagerProxy getQosManager(){
        return qosManager;
    }

    public IRes getRes(){
        return res;
    }

    public void init3 (Context context) {
        if(context == null){
            return;
        }
        // config is never assigned in this class, so it is initialized only if other code has set
        // the public field first.
        if (this.config != null) {
            this.config.init(context);
        }
        // Each proxy is created and initialized only while its field is null. A repeated init3
        // call re-runs config.init but leaves existing proxies untouched.
        if (this.authen == null) {
            this.authen = AuthenProxy.getInstance();
            this.authen.init(context);
        }

        if (this.qos == null) {
            this.qos = QosProxy.getInstance();
            this.qos.init(context);
        }

        if(this.res == null){
            this.res = WeatherManager.getInstance();
            this.res.init(context);
        }

        if(this.qosManager == null){
            this.qosManager = QosManagerProxy.getInstance();
            // Unlike the other proxies, qosManager is initialized without the context.
            this.qosManager.init();
        }
    }
}
