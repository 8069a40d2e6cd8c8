/*
 * Builds cache and request keys for a play request by joining its non-empty fields in a fixed
 * order and hashing the text with MD5. One private builder serves all four key methods and
 * toString. It switches on whether login tokens are included and whether the vid replaces the show
 * id. The builder also tracks login state in two static flags shared by every instance. It stops
 * the ad presenter once it has seen both a call with tokens and a call without.
 */
package app.ad.data2;

import android.text.TextUtils;

import app.device.CloudPlayerConfig;

import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;

import java.security.MessageDigest;

import ups.params.PlayRequestParams;

public class UpsCacheKey extends VideoParamsHolder<PlayRequestParams> {


    /**
     * Read once from the cloud config in the constructor. When true, the generated keys also
     * include the login tokens, while cacheKey and cacheKeyByVid never do.
     */
    public  boolean        useGenerateKey = false;

    public UpsCacheKey(PlayRequestParams params) {
        super(params);
        useGenerateKey = CloudPlayerConfig.getInstance().getConfigBoolValue("ottsdk_ups_generat_key", false);
    }

    /**
     * Static login trackers: a call with any token sets loginFlag to 1, and a call with none sets
     * lastLoginFlag to -1.
     */
    public static int  loginFlag     = 0;
    public static int  lastLoginFlag = 0;

    /**
     * Field order is playerMode, pid, show id plus sequence or vid, optional tokens, clientId,
     * then player type. Empty fields are skipped without separators, so different requests whose
     * fields join to the same text share a key.
     */
    private String buildKeySource(boolean withLogin, boolean isForVID) {
        StringBuffer builder = new StringBuffer();
        if (params == null) {
            return "";
        }

        if(!TextUtils.isEmpty(params.playerMode)) {
            builder.append(params.playerMode);
        }

        if (!TextUtils.isEmpty(params.pid)) {
            builder.append(params.pid);
        }
        // 用于vid缓存时只使用vid，否则优先使用ShowId
        if(!isForVID) {
            if (!TextUtils.isEmpty(params.showId)) {
                builder.append(params.showId);
                if (!TextUtils.isEmpty(params.showVideoSeq)) {
                    builder.append(params.showVideoSeq);
                }
            } else if (!TextUtils.isEmpty(params.vid)) {
                builder.append(params.vid);
            }
        } else {
            if(!TextUtils.isEmpty(params.vid)){
                builder.append(params.vid);
            } else {
                // Without a vid there is no vid-based key, and md5Hex passes the empty string
                // through unhashed.
                return "";
            }
        }

        if(!TextUtils.isEmpty(params.ykTk)||!TextUtils.isEmpty(params.ptoken)||!TextUtils.isEmpty(params.stoken)||!TextUtils.isEmpty(params.atoken)){
            loginFlag = 1;
          }else{
              lastLoginFlag = -1;
          }
        // Example: a logged-in request sets loginFlag to 1 while lastLoginFlag is 0, giving a sum
        // of 1. A later logged-out one sets lastLoginFlag to -1, the sum becomes 0, the presenter
        // is stopped and both flags reset.
        if((loginFlag+lastLoginFlag) == 0){

            lastLoginFlag = 0;
            loginFlag = 0;

            if(SLog.isEnable()){
                SLog.d("ups","login state change");
            }
            try{
                // A failure while stopping the presenter is only printed, so key building still
                // finishes.
                TopAdDataManager.getInstance().getAdDnaPresenter().stop();
            }catch(Exception e){
                e.printStackTrace();
            }
        }


        if (withLogin) {
            if (!TextUtils.isEmpty(params.ykTk)) {
                builder.append(params.ykTk);
            }
            if (!TextUtils.isEmpty(params.ptoken)) {
                builder.append(params.ptoken);
            }
            if (!TextUtils.isEmpty(params.stoken)) {
                builder.append(params.stoken);
            }
            if (!TextUtils.isEmpty(params.atoken)) {
                builder.append(params.atoken);
            }
        }
        if (!TextUtils.isEmpty(params.clientId)) {
            builder.append(params.clientId);
        }
        AliPlayerType type = OttAbilityManager.getInstance().getAliPlayerType();
        if(type != null) {
            builder.append(type.getType());
        }
        if(SLog.isEnable()){
            // 含登录凭证时不输出内容
            SLog.d("ups","buildString="+(withLogin ? "<hidden>" : builder.toString()));
        }
        return builder.toString();
    }

    @Override
    public String cacheKey() {
        return md5Hex(buildKeySource(false, false));
    }

    @Override
    public String cacheKeyByVid() {
        return md5Hex(buildKeySource(false, true));
    }

    @Override
    public String generatKey() {
            return md5Hex(buildKeySource(useGenerateKey, false));
    }

    @Override
    public String generatKeyByVid() {
        return md5Hex(buildKeySource(useGenerateKey, true));
    }

    @Override
    public String toString() {
        // Runs the same builder, so it also updates the static login flags.
        return buildKeySource(false, false);
    }

    /**
     * Empty input returns the empty string, and a digest failure returns the unhashed source. Each
     * digest byte is masked to 0..255 before hex conversion so negative bytes do not sign-extend.
     */
    private String md5Hex(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "";
            return str;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte[] m = digest.digest();

            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < m.length; ++i) {
                buffer.append(Integer.toHexString(0xff & m[i]));
            }
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();

            return str;
        }
    }

}
