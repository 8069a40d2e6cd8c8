/*
 * Routes numbered web-page commands to one of six handler modules. Commands go through postMessage
 * onto a main-looper Handler, so execute runs them on the main thread in the order posted. Info
 * queries go through getInfo, which answers at once on the caller's thread. Both pick a module by
 * finding the id in static id sets, kept separate for commands and queries, so the same number can
 * mean different things in each. The setters must supply a module before any id routed to it
 * arrives, because the module fields start null.
 */
package app.webbridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.webbridge.account.AccountModule;
import web.module.WebModule;
import web.bridge.event.EventModule;
import j.o.b0.c.jump.JumpHandler;
import web.bridge.music.MusicModule;
import web.bridge.scaleplay.ScalePlayModule;
import web.bridge.system.SystemModule;

/**
 * 命令调度器, 用来处理命令逻辑
 * <p/>
 */
public class CommandDispatcher {

    /**
     * Each setter appends here, so calling a setter twice lists that module twice; the routing
     * below reads the typed fields instead.
     */
    public List<WebModule> modules = new ArrayList<>();
    // 执行
    public static final Set<Integer> sExecCommenInfos = new HashSet<>();
    public static final Set<Integer> sExecAccountInfos = new HashSet<>();
    public static final Set<Integer> sExecMusicInfos = new HashSet<>();
    public static final Set<Integer> sExecPlayInfos = new HashSet<>();
    public static final Set<Integer> sExecRouteInfos = new HashSet<>();
    public static final Set<Integer> sExecJsInfos = new HashSet<>();
    // 获取
    public static final Set<Integer> sGetCommenInfos = new HashSet<>();
    public static final Set<Integer> sGetAccountInfos = new HashSet<>();
    public static final Set<Integer> sGetMusicInfos = new HashSet<>();
    public static final Set<Integer> sGetPlayInfos = new HashSet<>();
    public static final Set<Integer> sGetRouteInfos = new HashSet<>();
    public static final Set<Integer> sGetJsInfos = new HashSet<>();

    public CommandDispatcher() {

    }

    public SystemModule commonModule;
    public AccountModule accountModule;
    public MusicModule musicModule;
    public ScalePlayModule playModule;
    public JumpHandler routeModule;
    public EventModule jsModule;

    static {
        // As loaded, no id appears in two sets of the same table, so the if-else order does not
        // change the result for these values. The music, route and js query sets start empty, so
        // those queries return "" unless filled elsewhere. Ids above 100000 are play ids shifted
        // by PlayWebController.
        Collections.addAll(sGetCommenInfos, 1, 3, 4, 7, 9, 12, 13, 14, 15, 22, 30, 31, 32);
        Collections.addAll(sGetAccountInfos, 2, 6, 20, 21);
        Collections.addAll(sGetPlayInfos, 19, 100001, 100002, 100003, 100004, 100005);

        Collections.addAll(sExecCommenInfos, 1009, 1010, 1011);
        Collections.addAll(sExecAccountInfos, 1001, 1004, 1005);
        Collections.addAll(sExecMusicInfos, 1, 2, 3);
        Collections.addAll(sExecPlayInfos, 100001, 100002, 100003, 100004, 100005, 100006, 100007, 100008,
                100200, 100201, 100202);
        Collections.addAll(sExecRouteInfos, 4, 100100);
        Collections.addAll(sExecJsInfos, 1003, 1006, 1007, 1008);
    }

    public void setAccountModule(AccountModule accountModule) {
        this.accountModule = accountModule;
        this.modules.add(accountModule);
    }

    public void setCommonModule(SystemModule commonModule) {
        this.commonModule = commonModule;
        this.modules.add(commonModule);
    }

    public void setJsModule(EventModule jsModule) {
        this.jsModule = jsModule;
        this.modules.add(jsModule);
    }

    public void setMusicModule(MusicModule musicModule) {
        this.musicModule = musicModule;
        this.modules.add(musicModule);
    }

    public void setPlayModule(ScalePlayModule playModule) {
        this.playModule = playModule;
        this.modules.add(playModule);
    }

    public void setRouteModule(JumpHandler routeModule) {
        this.routeModule = routeModule;
        this.modules.add(routeModule);
    }

    /**
     * Bound to the main looper so execute runs on the UI thread whatever thread posted; only what
     * 0 is handled.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // String.valueOf turns a null value into the text "null" rather than passing
                    // null on.
                    execute(msg.arg1, String.valueOf(msg.obj));
                    break;

                }
            }
        }
    };

    /**
     * 处理web中的事件，在主线程处理，由handler消息循环保证顺序
     */
    private void execute(int eventId, String value) {
        // Sets are checked in this order and the first one containing the id wins; an id in no set
        // is dropped silently.
        if (sExecAccountInfos.contains(eventId)) {
            accountModule.execute(eventId, value);
        } else if (sExecCommenInfos.contains(eventId)) {
            commonModule.execute(eventId, value);
        } else if (sExecMusicInfos.contains(eventId)) {
            musicModule.execute(eventId, value);
        } else if (sExecPlayInfos.contains(eventId)) {
            playModule.execute(eventId, value);
        } else if (sExecRouteInfos.contains(eventId)) {
            routeModule.execute(eventId, value);
        } else if (sExecJsInfos.contains(eventId)) {
            jsModule.execute(eventId, value);
        }
    }

    /**
     * Returns right after queuing; the command runs later, after messages already waiting in the
     * main queue.
     */
    public void postMessage(int eventId, String value) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = eventId;
        msg.obj = value;
        handler.sendMessage(msg);
    }

    /**
     * Runs synchronously on the caller's thread, such as a JavaScript bridge thread, so module
     * getInfo code is called off the main thread; an unknown id gives "".
     */
    public String getInfo(int infoId) {
        String commonInfo = "";
        if (sGetAccountInfos.contains(infoId)) {
            commonInfo = accountModule.getInfo(infoId);
        } else if (sGetCommenInfos.contains(infoId)) {
            commonInfo = commonModule.getInfo(infoId);
        } else if (sGetMusicInfos.contains(infoId)) {
            commonInfo = musicModule.getInfo(infoId);
        } else if (sGetPlayInfos.contains(infoId)) {
            commonInfo = playModule.getInfo(infoId);
        } else if (sGetRouteInfos.contains(infoId)) {
            commonInfo = routeModule.getInfo(infoId);
        } else if (sGetJsInfos.contains(infoId)) {
            commonInfo = jsModule.getInfo(infoId);
        }
        return commonInfo;
    }
}
