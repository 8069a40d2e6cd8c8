/*
 * Forwards web command codes 1003, 1006, 1007 and 1008 to the page as execCommonEvent(cmd, value),
 * after turning the string parameter into a JavaScript literal; other codes are ignored.
 */
package web.bridge.event;

import com.lib.web.view.FocusWebManagerLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import web.module.WebModule;

public class EventModule extends WebModule
{
    public FocusWebManagerLayout webLayout;

    public EventModule(FocusWebManagerLayout layout)
    {
        webLayout = layout;
    }

    @Override
    public void execute(int cmd, String param)
    {
        switch (cmd)
        {
            case 1003:
            case 1006:
            case 1007:
            case 1008:
                webLayout.getWebView().loadUrl("javascript:execCommonEvent(" + cmd + "," + toScriptLiteral(param) + ")");
                break;
        }
    }

    private static String toScriptLiteral(String param)
    {
        if (param == null)
            return "null";
        if (param.trim().length() == 0)
            return param;
        Object value;
        try
        {
            JSONTokener tokener = new JSONTokener(param);
            value = tokener.nextValue();
            // A complete JSON value keeps its form: "42" gives 42 and {"a":1} stays an object,
            // while "12 x" has trailing text after 12, so the whole input is quoted as the string
            // "12 x".
            if (tokener.nextClean() != 0)
                value = param;
        } catch (JSONException e)
        {
            value = param;
        }
        String literal = value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
        // A % would be percent-decoded in a javascript: URL, and U+2028/U+2029 end lines inside
        // older script string literals.
        return literal.replace("%", "\\u0025")
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }

    @Override
    public String getInfo(int key)
    {
        return "";
    }
}
