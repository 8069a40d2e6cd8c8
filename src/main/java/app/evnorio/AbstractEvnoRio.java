/*
 * Base class for the QoS log records. Each subclass copies its values into the fields array in
 * fillFields, and toLogString joins that array with "|" for sending. fillFields has to run first;
 * until it does, toLogString returns null.
 */
package app.evnorio;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AbstractEvnoRio {

    public static final String TAG = "BuildParameter";
    public static final String LOG_SEPARATOR = "|";

    public String[] fields = null;
    public int headerCount = 5;
    /**
     * Subclasses size their fields array as fieldCount minus these two counts.
     */
    public int trailerCount = 3;

    public abstract void fillFields();

    // 把字符串中的旧字符替换为新字符
    public String replaceChar(String strIn,char chNew,char chOld){
        String strRet = null;
        if(strIn!=null){
            int intStrInLength;
            char[] chrTemp = strIn.toCharArray();
            intStrInLength = chrTemp.length;

            for(int i=0;i<intStrInLength;i++) {
                if(chrTemp[i]==chOld) {
                    chrTemp[i]=chNew;
                }
            }
            strRet = new String(chrTemp);
        }
        return strRet;
    }

    /**
     * Null entries become empty text, so {"A", null, "B"} gives "A||B".
     */
    public String toLogString(){
        StringBuffer sb = new StringBuffer();

        if (fields != null) {

            for (int i = 0;i < fields.length;i++) {
                if (i != 0) {
                    sb.append(LOG_SEPARATOR);
                }
                sb.append(QosProxy.nullToEmpty(fields[i]));
            }
        } else {
            return null;
        }

        return sb.toString();
    }

    /**
     * Turns epoch milliseconds into a fourteen-digit local-time string. It builds a new formatter
     * on each call because SimpleDateFormat is not thread-safe and so is not shared.
     */
    public String formatTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(time);
        return formatter.format(date);
    }
}
