/*
 * Turns jump requests from a web page into in-app navigation. execute decodes the parameter string
 * and first lets tryHandleSpecialPage take the login and membership-purchase pages. Otherwise it
 * builds play data for a play page, or passes the whole string to the external router. The login
 * and purchase flows both report back by calling pushInfoToH5 on the shared FocusWebManagerLayout,
 * whose jump name is set on every request.
 */
package j.o.b0.c.jump;

import android.text.TextUtils;

import account.AccountManager;
import account.MemberManager;
import app.member.AccountMemberHelper;
import app.control.PageManager;
import web.module.WebModule;
import com.hm.playsdk.define.PlayData;
import com.lib.am.MoreTvAMDefine;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.web.view.FocusWebManagerLayout;
import com.quadarix.app.library.R;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class JumpHandler extends WebModule {

    public final static int TYPE_ROUTER_JUMP=1;
    public final static int TYPE_ROUTER_STOP=2;


    /**
     * Layout that stores the jump name and is told to push fresh info to the page after login or
     * purchase; the listeners below reach it through getWebLayout.
     */
    public final FocusWebManagerLayout webManagerLayout;
    public JumpHandler(FocusWebManagerLayout layout) {
        this.webManagerLayout=layout;
    }
    @Override
    public String getInfo(int pageId) {
        return "";
    }

    @Override
    public void execute(int eventId, String param) {
        String data= URLDecoder.decode(param);
        ServiceManager.getLogService().publish("RouterModule","handleEvent:"+data);
        // Only event id 4 is acted on; any other id is decoded and logged but otherwise ignored.
        if (eventId==4){
            if (tryHandleSpecialPage(data)){
                return;
            }
            String firstPageFlag=PageManager.getInstance().getTopActivity().getString(R.string.jump_account_home_page);
            // If the request names the account home page and setJumpName accepts it, handling
            // stops here; otherwise the stored name is cleared and the generic path runs.
            if (data.contains(firstPageFlag)){
                if (webManagerLayout.setJumpName(firstPageFlag))
                return;
            }else {
                webManagerLayout.setJumpName("");
            }

            //通用跳转
            String[] items=data.split("&");
            // Pairs without a value are dropped and later duplicate keys overwrite earlier ones. A
            // value holding its own '=' is cut there, so "a=b=c" stores a as b.
            Map<String,String> map=new HashMap<>();
            for (int i = 0; i < items.length; i++) {
                String[] kvs=items[i].split("=");
                if (kvs.length>1){
                    map.put(kvs[0],kvs[1]);
                }
            }
            if (map.containsKey("page") && "play".equals(map.get("page")) && map.containsKey("sid") && !TextUtils.isEmpty(map.get("sid"))) {

                String sid = map.get("sid");
                // A single id such as "123" becomes the vid. Two ids such as "p1|s1" give pid p1
                // and sid s1. With three or more parts, none of the id setters run.
                String[] sids = sid.split("\\|");
                if (sids != null) {
                    PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
                    builder.setContentType(map.get("contentType"));
                    if (1 == sids.length) { // vid
                        builder.setPid("");
                        builder.setSid("");
                        builder.setVid(sids[0]);
                    } else if (2 == sids.length) {
                        builder.setPid(sids[0]);
                        builder.setSid(sids[1]);
                        builder.setVid("");
                    }

                    BasicRouterInfo.Builder infoBuilder = new BasicRouterInfo.Builder();
                    infoBuilder.setLinkType(100033);
                    infoBuilder.setPlayDataInfo(PlayData.PlayDataCodec.toQueryString(builder.build()));
                    AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), infoBuilder.build());
                    return;
                }
            }
            // Anything not handled above goes to the external router as the full decoded string.
            AppRouterUtil.externalRouterTo(PageManager.getInstance().getTopActivity(),data,false);

        }
    }

    public static FocusWebManagerLayout getWebLayout(JumpHandler activity) {
        return activity.webManagerLayout;
    }
    /**
     * Keeps the page value apart from the other pairs and returns true only when it has consumed
     * the request.
     */
    private boolean tryHandleSpecialPage(String param){
        String data= URLDecoder.decode(param);
        String[] items=data.split("&");
        Map<String,String> map=new HashMap<>();
        String page="";
        for (int i = 0; i < items.length; i++) {
            String[] kvs=items[i].split("=");
            if (kvs.length>1){
                if (kvs[0].equals("page")){
                    page=kvs[1];
                }else {
                    map.put(kvs[0],kvs[1]);
                }
            }
        }

        // Runs before any page check, so the jump name is set even when false is returned; execute
        // then sets it again.
        webManagerLayout.setJumpName(page);

        if (!TextUtils.isEmpty(page) && page.equals(PageManager.getInstance().getTopActivity().getString(R.string.jump_tencent_login_page))){ //腾讯登录
            // The listener is registered before login starts so no state change is missed; it
            // removes itself afterwards.
            AccountManager.getInstance().addAccountListener(accountEventListener);
            AccountManager.getInstance().loginFromDefault();
            return true;
        } else if (!TextUtils.isEmpty(page) && page.equals(PageManager.getInstance().getTopActivity().getString(R.string.jump_tencent_vip_page))) { //腾讯开通会员
            String bid = "";
            try {
                // The parsed number is discarded: vipBid is read only when from parses as an
                // integer, otherwise bid stays empty.
                Integer.parseInt(map.get("from"));
                bid = map.get("vipBid");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String sid = "";
            if (map.get("sid") != null) {
                sid = map.get("sid");
            }
            MoreTvAMDefine.ChargeParams params = new MoreTvAMDefine.ChargeParams();
            params.memberCode = bid;
            params.sid = sid;
            params.fromKey = "from_h5";
            params.chargeListener=new MoreTvAMDefine.OnMemberChargeListener(){

                @Override
                public void onClosePage(int reason, int state, Object obj) {
                    // Only a close reason and state judged privileged refresh the page.
                    if (AccountMemberHelper.isPrivilegedCode(reason,state)){
                        getWebLayout(JumpHandler.this).pushInfoToH5();
                    }

                }
            };
            MemberManager.getInstance().chargeDefault(params);
            return true;
        }

        return false;
    }

    /**
     * State 2 refreshes the page and unregisters, and state 1 only unregisters; any other state
     * keeps the listener registered.
     */
    public MoreTvAMDefine.OnAccountEventListener accountEventListener=new MoreTvAMDefine.OnAccountEventListener(){

        @Override
        public void onStateChanged(int state) {
            if (state==2){
                getWebLayout(JumpHandler.this).pushInfoToH5();
                AccountManager.getInstance().removeAccountListener(this);
            }else if (1==state){
                AccountManager.getInstance().removeAccountListener(this);
            }

        }
    };
}
