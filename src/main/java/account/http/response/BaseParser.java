/*
 * Base for the account response parsers: doTask logs the raw content, runs the subclass parse,
 * logs the user out when the status maps to 99999, and succeeds only on status 200.
 */
package account.http.response;

import account.AccountManager;
import app.event.http.HttpTaskResult;
import app.event.http.JsonParserStep;
import app.event.http.JsonResult;
import app.member.AccountMemberHelper;

public abstract class BaseParser extends JsonParserStep {
    public static final int STATUS_OK = 200;
    public static final int STATUS_ERROR = -1;

    public final String parserName;

    public BaseParser() {
        // Runs during construction, before subclass fields are assigned, so the name cannot
        // reflect those fields.
        parserName = getParserName();
    }

    public abstract JsonResult<?> parse(HttpTaskResult taskResult);
    public abstract String getParserName();


    public boolean shouldLogResponse() {
        return true;
    }

    @Override
    public boolean doTask() {
        try {
            if (shouldLogResponse()) {
                AccountMemberHelper.developLog(parserName, mHttpTaskResult.getContent());
            }

            mJsonResult = parse(mHttpTaskResult);

            // If parse returns null, this line throws and the catch returns false.
            if (99999 == AccountMemberHelper.mapErrorCode(mJsonResult.statusCode)) {
                AccountManager.getInstance().logoutOnTokenInvalid();
            }

            return null != mJsonResult && STATUS_OK == mJsonResult.statusCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
