/*
 * Runs a command line and returns its standard output as one string, logging both failures and the
 * result.
 */
package app.file;

import com.lanvezo.ott.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommandUtils {
    public static final String TAG = "CommandUtils";
    
	/**
	 * Runtime.exec splits the command on whitespace and uses no shell. Only stdout is read, with
	 * each line plus "\n" appended. On IOException or with no output the result is "".
	 */
	public static String exec2(String command){
    	String ret ="";
    	Process process = null;
    	BufferedReader br = null;
    	String line = null;
    	try {
    		process = Runtime.getRuntime().exec(command);
    		br = new BufferedReader(new InputStreamReader(process.getInputStream()));
    		while ((line = br.readLine())!=null){
    			ret +=line +"\n";
    		}
    	}catch (IOException e){
    	    LogUtils.error(TAG, e);
    	}
        LogUtils.debug(TAG, "doExec '" + command + "' return " + ret);
        return ret;
    }
}
