/*
 * Carries one log record from LogManager to the appenders and renders it as plain text for
 * FileAppender.
 */
package app.log;

import android.text.TextUtils;

import com.lib.log.LogDefine;

public class LogEvent {


    /**
     * Must be set before toString, because a switch on a null enum throws NullPointerException.
     */
    public LogDefine.LEVEL level;
    public String tag = "";
    public String message = "";


    /**
     * These stay empty unless withMeta is on; source and meta are also set only for non-DEBUG
     * levels.
     */
    public String uploadDate = "";
    public String threadName = "";
    public String path = "";
    public LogDefine.SourceLocation source;
    public LogDefine.VersionInfo meta;

    @Override
    public String toString() {
        // DEBUG returns only the message plus CRLF, even if other fields are filled.
        switch (level){
            case DEBUG:
                return message + "\r\n";
            default:
                // Other levels add only the fields that are non-empty or non-null, in a fixed
                // order.
                StringBuffer sb = new StringBuffer();
                sb.append(message);

                if (!TextUtils.isEmpty(uploadDate)) {
                    sb.append('\'');
                    sb.append(", upLoadDate='" + uploadDate + "'");
                }

                if (!TextUtils.isEmpty(threadName)) {
                    sb.append(", threadName='" + threadName + "'");
                }

                if (!TextUtils.isEmpty(path)) {
                    sb.append(", \n path='" + path + "'");
                }

                if (source != null) {
                    sb.append(", \n source=" + source.toString());
                }

                // The closing brace and CRLF are added only here, so an entry without meta has no
                // line break.
                if (meta != null) {
                    sb.append(", \n meta=" + (meta == null ? "" : meta.toString()) + '}' + "\r\n");
                }
                return sb.toString();
        }

    }


}
