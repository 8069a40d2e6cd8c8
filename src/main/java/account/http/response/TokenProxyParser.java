/*
 * Wraps another parser step. parse checks the status first, and only on 200 hands the same
 * response to the delegate's doTask and takes its output. Other statuses pass through unchanged,
 * so the base doTask of this proxy still applies its logout check to them.
 */
package account.http.response;

import app.event.http.HttpTaskResult;
import app.event.http.JsonParserStep;
import app.event.http.JsonResult;
import app.member.AccountMemberHelper;

import org.json.JSONObject;

public class TokenProxyParser extends BaseParser {

    public JsonParserStep delegate;

    public TokenProxyParser(JsonParserStep delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getParserName() {
        // The inherited parserName is fixed at AccessTokenProxyParser because the base constructor
        // runs before delegate is assigned, so the error log below calls this method directly.
        if (delegate instanceof BaseParser) {
            return ((BaseParser) delegate).getParserName();
        }

        return delegate == null ? "AccessTokenProxyParser" : delegate.getClass().getSimpleName();
    }

    @Override
    public boolean shouldLogResponse() {
        // Content is logged here only on the non-200 path; a BaseParser delegate does its own
        // logging in doTask.
        return false;
    }

    @Override
    public JsonResult<?> parse(HttpTaskResult taskResult) {
        try {
            JSONObject root = new JSONObject(taskResult.getContent());
            int status = root.optInt("status");
            if (BaseParser.STATUS_OK == status) {
                JsonResult<?> result;
                if (delegate != null) {
                    delegate.mHttpTaskResult = taskResult;
                    boolean bRes = delegate.doTask();
                    result = (JsonResult<?>) delegate.outputs();
                    // With no delegate output, the result is built from the success flag: true
                    // gives 200, false gives -1.
                    if (null == result) {
                        result = new JsonResult<Object>();
                        result.statusCode = bRes ? BaseParser.STATUS_OK : BaseParser.STATUS_ERROR;
                    }
                } else {
                    result = new JsonResult<Object>();
                    result.statusCode = BaseParser.STATUS_OK;
                }

                return result;
            } else {
                AccountMemberHelper.developLog(getParserName(), taskResult.getContent());
                JsonResult<Object> result = new JsonResult<>();
                result.statusCode = status;
                return result;
            }

        } catch (Exception e) {
            e.printStackTrace();

            JsonResult<Object> result = new JsonResult<Object>();
            // A JSON failure sets both status and data to STATUS_ERROR.
            result.statusCode = BaseParser.STATUS_ERROR;
            result.data = BaseParser.STATUS_ERROR;
            return result;
        }
    }
}
