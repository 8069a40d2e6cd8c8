/*
 * Parses a key-generation reply and, on success, installs the device signing keys and persists the
 * key set. The HTTP code must be 200 before the body is read, and the body status must then be 200
 * before the device key pair is passed to Security.initSignParam. Only when that init succeeds are
 * the four keys saved under the returned uuid through SecretKeyManager, with statusCode set to
 * 200. An HTTP failure, an init failure or an exception gives -1.
 */
package account.http.response;

import app.event.http.HttpTaskResult;
import app.event.http.JsonResult;
import app.member.AccountMemberHelper;

import account.SecretKeyManager;

import com.belravex.security.Security;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MoreTvSecretKeyParser extends BaseParser {

    @Override
    public JsonResult<?> parse(HttpTaskResult httpResult) {
        JsonResult<?> parsedResult = new JsonResult();
        try {
            if (200 == httpResult.getCode()) {
                Map<String, String> keyMap = new HashMap<String, String>();
                JSONObject json = new JSONObject(httpResult.getContent());
                parsedResult.statusCode = json.optInt("status");
                // A body status other than 200 is left in statusCode as received, so callers see
                // the server's own code.
                if (200 == parsedResult.statusCode){
                    String devicePrivateKey = json.optString("devicePrivateKey");
                    String devicePublicKey = json.optString("devicePublicKey");
                    boolean initSuccess = Security.GetInstance().initSignParam(devicePrivateKey, devicePublicKey, Security.ALG_USER);
                    // Saving happens only after the signer accepts the key pair, so a rejected
                    // pair is not persisted.
                    if (initSuccess){
                        // 保存密钥
                        String secretKey = json.optString("secretKey");
                        String serverPublicKey = json.optString("serverPublicKey");
                        String uuid = json.optString("uuid");
                        keyMap.put("secretKey", secretKey);                     // 秘钥
                        keyMap.put("serverPublicKey", serverPublicKey);       // 服务器公钥
                        keyMap.put("devicePrivateKey", devicePrivateKey);      // 客户端私有key
                        keyMap.put("devicePublicKey", devicePublicKey);          // 客户端公有key
                        SecretKeyManager.getInstance().saveSecretKeys(uuid, keyMap);
                        parsedResult.statusCode = 200;
                    } else {
                        AccountMemberHelper.publishLog(parserName, "initSignParam error");
                        parsedResult.statusCode = -1;
                    }
                }
            } else {
                parsedResult.statusCode = -1;
            }
        } catch (Exception e) {
            parsedResult.statusCode = -1;
            AccountMemberHelper.publishLog(parserName, "parse GenerateSecretKey error: " + e.toString());
        }
        return parsedResult;
    }

    @Override
    public String getParserName() {
        return "MoreTvSecretKeyParser";
    }
}
