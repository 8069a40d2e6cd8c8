/*
 * Logs the raw body of a login-state update reply and always reports success, even when logging
 * throws.
 */
package account.http.response;

import app.event.http.JsonParserStep;
import app.member.AccountMemberHelper;

public class UpdateLoginStateTask extends JsonParserStep {

    @Override
    public boolean doTask() {
        try {
            AccountMemberHelper.publishLog("UpdateLoginStateParser", "doTask HttpTaskResult:" + mHttpTaskResult.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
