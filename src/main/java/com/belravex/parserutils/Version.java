/*
 * Reads update metadata from a JSON object into a Version holding a version string, a download
 * URL, an MD5 string and a valid flag. The two public factories pick the component or plugin
 * layout and go through genVersionInner, which never throws: a null object, an unknown type or any
 * exception during reading all yield a Version with valid false. valid is true only when every
 * required field was found.
 */
package com.belravex.parserutils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Version {
	public static final String TAG = "VideoParser-Version" ;
	public static final int TYPE_COMPONENT = 1 ;
	public static final int TYPE_PLUGIN = 2 ;
	public String version = "" ;
	public String downUrl = "" ;
	public String md5 = "" ;
	public boolean valid = false ;
	
	public Version(String version, String downUrl, String md5 ) {
		this.version = version ;
		this.downUrl = downUrl ;
		this.md5 = md5 ;
	}
	
	public Version() {
		
	}
	public static void checkGenArgument( JSONObject jsonObject ) {
		if( jsonObject == null ) {
			throw new IllegalArgumentException("jsonObject must not be null!") ;
		}
	} 
	
	public static Version genComponentVersion( JSONObject jsonObject ) {
		return genVersionInner(jsonObject, TYPE_COMPONENT) ;
	}
	public static Version genPluginVersion(JSONObject jsonObject) {
		return genVersionInner(jsonObject, TYPE_PLUGIN) ;
	}
	public static Version genVersionInner(JSONObject jsonObject, int type) {
		Version version = new Version();
		try {
			checkGenArgument(jsonObject) ;
			switch ( type ) {
			case TYPE_COMPONENT:
				setupComponentVersion(jsonObject, version) ;
				break;
			case TYPE_PLUGIN:
				setupPluginVersion(jsonObject, version) ;
				break ;
			default:
				break;
			}
			MLog.i(TAG, "genVersionInner valid: " + version.valid ) ;
			MLog.i(TAG, "latest version info: " + jsonObject.toString() );
		} catch( Throwable e ) {
			e.printStackTrace() ;
			// Fields read before the failure stay on the returned object, so callers must check
			// valid rather than the strings.
			version.valid = false ;
		}
		return version ;
	}
	
	public static void setupComponentVersion(JSONObject jsonObject, Version version)
			throws JSONException {
		boolean valid = true ;
		if( jsonObject.has("version") ) {
			version.version = jsonObject.getString("version") ;
		} else {
			valid = false ;
		}
		// "downUrl" wins over "url" when both exist; a missing key leaves its field empty but the
		// remaining keys are still read.
		if( jsonObject.has("downUrl") ) {
			version.downUrl = jsonObject.getString("downUrl") ;
		} else if( jsonObject.has("url") ) {
			version.downUrl = jsonObject.getString("url") ;
		} else {
			valid = false ;
		}
		if( jsonObject.has("md5") ) {
			version.md5 = jsonObject.getString("md5") ;
		} else {
			valid = false ;
		}
		version.valid = valid ;
	}
	public static void setupPluginVersion(JSONObject jsonObject, Version version)
			throws JSONException {
		boolean valid = true ;
		if( jsonObject.has("pluginVersion") ) {
			version.version = jsonObject.getString("pluginVersion") ;
		} else {
			valid = false ;
		}
		if( jsonObject.has("downloads") ) {
			
			JSONArray jsonArray = jsonObject.getJSONArray("downloads") ;
			JSONObject plugInfo = null ;
			JSONObject subPlugInfo = null ;
			// prefer the "default" cpu type, else fall back to the last entry
			for( int i = 0 ; i < jsonArray.length(); i ++ ) {
				// An element that is not a JSON object throws here, which genVersionInner catches
				// and reports as invalid.
				JSONObject obj = (JSONObject)jsonArray.get(i) ;
				if( "default".equals( obj.optString("cpuType")) ) {
					plugInfo = obj ;
					break ;
				}
				subPlugInfo = obj ;
			}
			// For cpuTypes ["arm", "default", "x86"] the loop stops at index 1; for ["arm", "x86"]
			// it keeps the x86 entry; an empty array leaves plugInfo null and the version invalid.
			if( plugInfo == null ) {
				plugInfo = subPlugInfo ;
			}
			if( plugInfo != null ) {
				if( plugInfo.has("fileMd5") ) {
					version.md5 = plugInfo.getString("fileMd5") ;
				} else {
					valid = false ;
				}
				if( plugInfo.has("fileUrl") ) {
					version.downUrl = plugInfo.getString("fileUrl") ;
				} else {
					valid = false ;
				}
			} else {
				valid = false ;
			}
			
		} else {
			valid = false ;
		}
		version.valid = valid ;
	}
}
