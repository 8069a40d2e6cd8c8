/*
 * Runs a shell command and returns its standard output as one string, logging both the command and
 * the result.
 */
package com.lanvezo.ott.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommandUtils {
    public static final String TAG = "CommandUtils";

    public static String doExec(String cmd){
        String result = "";
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(cmd);
            // Only standard output is read, and reading stops when that stream ends.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;
            while ((line=bufferedReader.readLine())!=null){
                // Each line gets a trailing newline, so output "a" then "b" becomes "a\nb\n".
                result += line+"\n";
            }
        } catch (IOException e) {
            // On an IOException the result keeps the lines read so far, or "" if exec itself
            // failed.
            LogUtils.error(TAG, e);
        }
        LogUtils.debug(TAG, "doExec '" + cmd + "' return " +result);
        return result;
    }

}
