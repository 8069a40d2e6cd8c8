/*
 * Keeps one process-wide peer-to-peer player object, created by the factory when the singleton is
 * built, along with a play configuration and context stored by init. setP2pEnabled forwards the
 * flag to that player.
 */
package app.live.player;

import android.content.Context;

import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.p2p.AliPlayerP2p;

import app.media.player.p2p.params.PlayParams;

public class P2pManager2 {
    public static final String logTag = "AliPlayerP2PManager";
    public PlayParams domainConfig;
    public Context context;
    public AliPlayerP2p player;

    //单例调用
    public static final P2pManager2 getInstance(){return P2pInstanceHolder.getInstance();}

    public static class P2pInstanceHolder{
        /**
         * Created when the holder class is first loaded on the first getInstance call, which the
         * JVM does exactly once even under concurrent callers.
         */
        public static final P2pManager2 INSTANCE = new P2pManager2();
        public static P2pManager2 getInstance() {
            return INSTANCE;
        }
    }


    public P2pManager2(){
        player = AliPlayerFactory.createAliPlayerP2p();
    }

    public void init(PlayParams domainConfig, Context context){
        this.domainConfig = domainConfig;
        this.context = context;
    }

    public void setP2pEnabled(boolean enabled){
        if(player != null){
            player.enableP2p(enabled);
        }
    }
}
