/*
 * Loads the default domain map once and caches it. It prefers the first line of domains.txt in the
 * app files directory, falls back to the first line of the bundled defaultdomain.txt asset, and
 * parses the text with DefaultDomainParser. If the file text fails to parse, the asset is parsed
 * instead. A null result is not cached, so the next call reads again.
 */
package com.dradavex.params;

import android.content.Context;
import android.text.TextUtils;

import com.dradavex.util.DomainLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

public class DefaultDomainCreator {

	public static final String TAG = "DomainCreator";
	
	public Map<String, List<String>> mDefaultList;
	
	private String readDomainFromAssets(Context context) {
		String result = "";
		BufferedReader breader = null;
		try {
			breader = new BufferedReader(new InputStreamReader(context.getAssets().open("defaultdomain.txt")));
			// Only the first line is read, so the JSON must sit on one line. A read failure leaves
			// the empty string.
			result = breader.readLine();
		} catch (IOException e) {
			DomainLog.e(TAG, "readDomainFromAssets has exception", e);
		} finally{
			if (breader != null) {
	            try {
	                breader.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
			}
		}
		return result;
	}

	private String readDomainFromFile(Context context) {
		String jsonString = null;
		BufferedReader breader = null;
		try {
		    File file = new File(context.getFilesDir().getPath() + "/domains.txt");
		    if (!file.exists()) {
		        // A missing file yields null, which getDomainList treats like empty text, so it
		        // falls back to the asset.
		        return null;
		    }
		    breader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		    jsonString = breader.readLine();
		} catch (IOException e) {
		    DomainLog.e(TAG, "readDomainFromFile has exception", e);
		} finally {
            if (breader != null) {
                try {
                    breader.close();
                } catch (IOException e) {
                }
            }		    
		}
		
		return jsonString;
	}
	
	public Map<String, List<String>> getDomainList(Context context){
		
		if(mDefaultList != null){
			return mDefaultList;
		}
		// Tracks whether the text came from the file. It turns false once the asset is used, so a
		// failed asset parse is not tried a second time.
		boolean success = true;
		String defaultJson = readDomainFromFile(context);
        DomainLog.d(TAG, "load domain from file");
        
		if(TextUtils.isEmpty(defaultJson)){
		    defaultJson = readDomainFromAssets(context);
		    DomainLog.d(TAG, "load domain from assets");
		    success = false;
		}
		
		try{
			mDefaultList = DefaultDomainParser.parseDomain(defaultJson);
		}catch(Exception e){
		    DomainLog.e(TAG, "parse default domain error", e);
		    // Content came from the file: fall back to the bundled assets
		    if(success){
	            try{
	                mDefaultList = DefaultDomainParser.parseDomain(readDomainFromAssets(context));
	            }catch(Exception e1){
	                DomainLog.e(TAG, "parse default asset domain error", e1);
	            }
		    }
		}
		return mDefaultList;
	}
}
